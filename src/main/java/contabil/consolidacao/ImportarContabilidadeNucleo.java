/*
 * Reads an XStream XML export of another organ's accounting data and writes it into this database,
 * replacing or upserting rows for that organ and exercise. importar parses the Cabecalho header,
 * refuses files it cannot accept, then runs a fixed sequence of importarX steps on one
 * EddyConnection and commits after each step. The order lets later steps find rows that earlier
 * ones wrote: accounts, suppliers and fichas come before the entries that point at them, and
 * empenhos come before advances. Many steps collect column/value pairs and pass them to
 * Util.montarInsert or Util.montarUpdate after a count(*) check. Lookup helpers map codes from the
 * file to this database's register ids, and progress and messages go to the Interface callbacks
 * and to Util.
 */
package contabil.consolidacao;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.consolidacao.xml.Cabecalho;
import contabil.consolidacao.xml.Credito;
import contabil.consolidacao.xml.Decreto;
import contabil.consolidacao.xml.Lei;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import componente.EddyStatement;
import contabil.consolidacao.xml.Adiantamento;
import contabil.consolidacao.xml.Banco;
import contabil.consolidacao.xml.Convenio;
import contabil.consolidacao.xml.DesdobraSubElemento;
import contabil.consolidacao.xml.Reserva;
import contabil.consolidacao.xml.Conta;
import contabil.consolidacao.xml.DesdobraSubAlinea;
import contabil.consolidacao.xml.Fornecedor;
import contabil.consolidacao.xml.FichaDespesa;
import contabil.consolidacao.xml.FichaExtra;
import contabil.consolidacao.xml.FichaReceita;
import contabil.consolidacao.xml.Programa;
import contabil.consolidacao.xml.Projeto;
import contabil.consolidacao.xml.TituloExtra;
import comum.Funcao;
import contabil.consolidacao.xml.Despesa;
import contabil.consolidacao.xml.LanctoReceita;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import contabil.consolidacao.xml.Liquidacao;
import contabil.consolidacao.xml.Pagamento;
import contabil.consolidacao.xml.Retencao;
import contabil.consolidacao.xml.Abertura;
import contabil.consolidacao.xml.Diario;
import contabil.consolidacao.xml.MovimentoBancario;
import contabil.consolidacao.xml.Razao;
import contabil.consolidacao.xml.TransferenciaBancaria;
import contabil.consolidacao.xml.Compra;
import contabil.consolidacao.xml.Contrato;
import contabil.consolidacao.xml.PrevisaoReceita;
import contabil.consolidacao.xml.RecursoSaldo;
import contabil.consolidacao.xml.Variacao;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Imports accounting consolidation data from an XML file into the database.
 */
public class ImportarContabilidadeNucleo {

    /**
     * Unchecked exception named in the throws clauses of the plan lookups; it carries only a
     * message.
     */
    public static class ImportarConsolidacaoException extends RuntimeException {
        public ImportarConsolidacaoException(String msg) {
            super(msg);
        }
    }

    /**
     * Callbacks the importer uses to report to its caller: a status text, a progress range, dialog
     * visibility, and error, alert and information messages. Each step calls setMaxProgress with
     * its list size and then setProgress with the current index, so progress restarts for every
     * section. Some messages in this class go to Util directly instead of through this interface.
     */
    public interface Interface {
        void setStatus(String status);

        void setDlgProgressVisible(boolean visible);

        void setProgress(int progress);

        void setMaxProgress(int max);

        void setIndeterminate(boolean indeterminate);

        void disposeDlgProgress();

        void mensagemErro(String mensagem);

        void mensagemAlerta(String mensagem);

        void mensagemInformacao(String mensagem);

        void erro(String mensagem, Exception e);

        void erro(String mensagem, String detalhe);
    }

    /**
     * Database access used to open the import transaction and the separate short transactions, and
     * to tell SQL Server from other databases. That choice decides whether ids are generated here
     * or left out of the insert.
     */
    private Acesso acesso;
    private File file;
    private Interface interf;
    /**
     * Selects budget mode in importar, which imports only the revenue and expense fichas and takes
     * precedence over the other two flags.
     */
    private boolean orcamento;
    /**
     * With orcamento false, selects the full import of every section.
     */
    private boolean tudo;
    /**
     * Adds the razão and diário steps to the full import; with orcamento and tudo both false it
     * runs only those two steps.
     */
    private boolean razao;
    /**
     * Compared case-insensitively in importar: two specific logins may consolidate an organ code
     * that is otherwise refused.
     */
    private String login;
    /**
     * Exercise of the working session, set by the caller. Several deletes (transfers, razão,
     * diário, variações) and some inserts filter by it rather than by the header's exercise.
     */
    private int id_exercicio;
    /**
     * Organ being worked in. A file from this organ is refused, transfers that touch it are
     * skipped, and abrirExercicio writes it into EXERCICIO.
     */
    private String id_orgao;
    /**
     * Plan codes that getPlanoConta has already reported as missing. The vector lives for the
     * whole import, so a code missing in several sections raises only one alert.
     */
    private Vector<String> controle = new Vector<String>();

    /**
     * Liquidation values already alerted for a blank plan code, stored as formatted by
     * Util.parseSqlToBrFloat, so each value is reported once per import.
     */
    private Vector<String> controleValor = new Vector<>();
    /**
     * When true, the full import first brings in banks and the expense and revenue breakdown
     * codes. The nine-argument constructor leaves it false.
     */
    private boolean bancoSubEleAlinea = false;

    /**
     * Stores the settings only; nothing is read or written until importar runs.
     */
    public ImportarContabilidadeNucleo(File file, Acesso acesso, Interface interf, boolean orcamento,
            boolean razao, boolean tudo, String login, String id_orgao, int id_exercicio,
            boolean bancoSubEleAlinea) {
        this.acesso = acesso;
        this.interf = interf;
        this.file = file;
        this.orcamento = orcamento;
        this.tudo = tudo;
        this.razao = razao;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.login = login;
        this.bancoSubEleAlinea = bancoSubEleAlinea;
    }

    /**
     * Same as the ten-argument constructor, but bancoSubEleAlinea stays false, so banks and
     * breakdown codes are not imported.
     */
    public ImportarContabilidadeNucleo(File file, Acesso acesso, Interface interf, boolean orcamento,
            boolean razao, boolean tudo, String login, String id_orgao, int id_exercicio) {
        this.acesso = acesso;
        this.interf = interf;
        this.file = file;
        this.orcamento = orcamento;
        this.tudo = tudo;
        this.razao = razao;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.login = login;
    }

    /**
     * Runs the import with XStream's default class loader.
     */
    public void importar() {
        importar(null);
    }

    /**
     * Runs the whole import. Budget mode (orcamento) wins over the other flags. With orcamento
     * false and tudo true every step runs, and razão and diário are added when razao is set. With
     * both false and razao true only razão and diário run; with all three false nothing is
     * imported, yet success is still reported. Any exception is printed, the dialog hidden, the
     * connection closed and a failure message shown. Steps committed before the failure remain in
     * the database.
     */
    public void importar(ClassLoader classLoader) {
        // One transaction is shared by every step, and importar commits it after each step.
        EddyConnection transacao = acesso.novaTransacao();
        try {
            XStream xstream = new XStream();

            // An explicit class loader lets XStream resolve the xml classes when they are not
            // visible to its default loader.
            if (classLoader != null) {
                xstream.setClassLoader(classLoader);
            }
            // Default security limits which types XStream will build. The wildcard then admits
            // every class of contabil.consolidacao.xml and its subpackages, which the header and
            // its lists are made of.
            XStream.setupDefaultSecurity(xstream);
            xstream.allowTypesByWildcard(new String[]{"contabil.consolidacao.xml.**"});
            // Aliases and converters come from DlgExportarContabilidade.prepararXStream, so
            // element names in the file resolve to the same classes.
            DlgExportarContabilidade.prepararXStream(xstream);

            // A missing file shows an alert and returns before any status or dialog change.
            FileInputStream fstream = null;
            try {
                fstream = new FileInputStream(file);
            } catch (FileNotFoundException ex) {
                interf.mensagemAlerta("Caminho inválido!");
                return;
            }

            interf.setStatus("Carregando XML...");
            interf.setDlgProgressVisible(true);
            interf.setProgress(0);
            Cabecalho cabecalho = null;
            // A parse failure is reported through interf.erro with the exception's message.
            try {
                cabecalho = (Cabecalho) xstream.fromXML(fstream);
            } catch (Exception e) {
                interf.erro("Falha ao carregar XML. Verifique se o arquivo apontado é válido!", e.getMessage());
            }

            // The organ code '020000' may be consolidated only by the two logins named here, in
            // any letter case. For everyone else the dialog closes, an error is shown and nothing
            // is imported.
            if (cabecalho.getId_orgao().equals("020000") && !this.login.equalsIgnoreCase("SUPERVISOR") && !this.login.equalsIgnoreCase("EDDYDATA")) {
                interf.disposeDlgProgress();
                interf.mensagemErro("Não é possível consolidar o órgão '02.00.00'!");
                return;
            }

            // A file exported from the organ being worked in is refused.
            if (cabecalho.getId_orgao().equals(id_orgao)) {
                interf.disposeDlgProgress();
                interf.mensagemErro("Não é possível consolidar o órgão em trabalho!");
                return;
            }
            // Only header version "8.5.1" is accepted; a missing version counts as unsupported.
            if (cabecalho.getVersao() == null || !cabecalho.getVersao().equals("8.5.1")) {
                interf.disposeDlgProgress();
                interf.mensagemErro("Versão do arquivo não suportada!");
                return;
            }
            if (!orcamento && tudo) {
                // Banks come before accounts because importarContas looks up ID_BANCO by FEBRABAN
                // code in CONTABIL_BANCO.
                if (bancoSubEleAlinea) {
                    importarBancos(transacao, cabecalho);
                    transacao.commit();
                    importarDesdobraSubElementos(transacao, cabecalho);
                    transacao.commit();
                    importarDesdobraSubAlineas(transacao, cabecalho);
                    transacao.commit();
                }
                // Accounts go first because revenue entries and payments skip rows whose account
                // is not in CONTABIL_CONTA for the organ.
                importarContas(transacao, cabecalho);
                transacao.commit();
                importarFornecedores(transacao, cabecalho);
                transacao.commit();
                // Fichas are written before the credits, purchases, empenhos and openings that
                // carry ficha ids.
                importarFichasReceita(transacao, cabecalho);
                transacao.commit();
                importarFichasDespesa(transacao, cabecalho);
                transacao.commit();
                importarFichasExtra(transacao, cabecalho);
                transacao.commit();
                importarConvenios(transacao, cabecalho);
                transacao.commit();
                importarContratos(transacao, cabecalho);
                transacao.commit();
                importarCompras(transacao, cabecalho);
                transacao.commit();
                // Empenhos are imported before revenue entries and advances, because
                // importarLanctoReceita and importarAdiantamento look them up by number to fill
                // ID_REGEMPENHO.
                importarDespesas(transacao, cabecalho);
                transacao.commit();
                importarLanctoReceita(transacao, cabecalho);
                transacao.commit();
                importarReservaDotacao(transacao, cabecalho);
                transacao.commit();
                importarDecretos(transacao, cabecalho);
                transacao.commit();
                importarMovimentosBancarios(transacao, cabecalho);
                transacao.commit();
                importarTranferenciasBancarias(transacao, cabecalho);
                transacao.commit();
                importarAberturas(transacao, cabecalho);
                transacao.commit();
                importarVariacoes(transacao, cabecalho);
                transacao.commit();
                importarAdiantamento(transacao, cabecalho);
                transacao.commit();
                importarPrevisaoReceita(transacao, cabecalho);
                transacao.commit();
                importarPrevisaoDespesa(transacao, cabecalho);
                transacao.commit();
                importarRecursoSaldo(transacao, cabecalho);
                transacao.commit();
                // razão and diário join the full import only when razao is set.
                if (razao) {
                    importarRazao(transacao, cabecalho);
                    transacao.commit();
                    importarDiario(transacao, cabecalho);
                    transacao.commit();
                }
            } else if (orcamento) {
                importarFichasReceita(transacao, cabecalho);
                transacao.commit();
                importarFichasDespesa(transacao, cabecalho);
                transacao.commit();
            } else if (!orcamento && !tudo && razao) {
                importarRazao(transacao, cabecalho);
                transacao.commit();
                importarDiario(transacao, cabecalho);
                transacao.commit();
            }
            // Success is shown through Util directly, not through interf.
            interf.setDlgProgressVisible(false);
            Util.mensagemAlerta("Importação realizada com sucesso!");
            System.out.println("Importação realizada com sucesso");
            transacao = null;

        } catch (Exception e) {
            e.printStackTrace();
            interf.setDlgProgressVisible(false);
            try {
                transacao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            Util.mensagemErro("Falha ao importar." + e);
        }
    }

    /**
     * Replaces every credit and decree of the header's organ and exercise. Credits are deleted
     * before decrees; then each decree's law is upserted, the decree inserted and its credits
     * inserted right after it. A null list returns before the deletes, so the existing rows stay.
     */
    private void importarDecretos(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        List decretos = cabecalho.getDecretos();
        if (decretos == null) {
            return;
        }
        // Progress counts decrees, though the status text speaks of credits.
        interf.setMaxProgress(decretos.size());
        interf.setStatus("Importando créditos...");

        // Credits go first so that no credit is left carrying the ID_DECRETO of a deleted decree.
        String sql = "delete from CONTABIL_CREDITO where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " and ID_EXERCICIO = " + cabecalho.getId_exercicio();
        // One statement serves both deletes and every decree insert, and it is closed after the
        // loop.
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        sql = "delete from CONTABIL_DECRETO where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " and ID_EXERCICIO = " + cabecalho.getId_exercicio();
        s.executeUpdate(sql);

        for (int i = 0; i < decretos.size(); i++) {
            interf.setProgress(i);
            Decreto d = (Decreto) decretos.get(i);
            ArrayList dados = new ArrayList(16);
            // The law is written before the decree that names it in ID_LEI.
            importarLei(transacao, cabecalho, d.getLei());
            
            String[] val_campo = {"ID_DECRETO", Util.parseSqlStr(d.getDecreto())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_TIPOCRED", Util.parseSqlInt(d.getId_tipocred())};
            dados.add(val_campo);
            val_campo = new String[]{"OBSERVACAO", Util.parseSqlStr(d.getObservacao())};
            dados.add(val_campo);
            val_campo = new String[]{"DATA",  Util.parseSqlStr(d.getData())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_LEI", Util.parseSqlStr(d.getLei().getId_lei())};
            dados.add(val_campo);
            val_campo = new String[]{"CREDITO_ADICIONAL", Util.parseSqlInt(d.getCredito_adicional())};
            dados.add(val_campo);
            // The publication id comes from a separate short transaction that matches the year and
            // month of the decree date; it is 0 when that lookup fails.
            Integer idPublicaDecreto = getIdPublicaDecreto(d.getData());
            val_campo = new String[]{"ID_PLUBLICA_DESCRETO", Util.extrairStr(idPublicaDecreto)};
            dados.add(val_campo);
            
            sql = Util.montarInsert(dados, "CONTABIL_DECRETO");
            s.executeUpdate(sql);
            // Credits take their type, additional-credit flag and law from the decree, not from
            // the credit itself.
            importarCreditos(transacao, cabecalho, d.getCreditos(), d);
        }
        s.close();
    }

    /**
     * Inserts each credit of one decree. Value, ficha and date come from the credit; the decree
     * number, type, additional flag and law come from the decree; organ and exercise come from the
     * header.
     */
    private void importarCreditos(EddyConnection transacao, Cabecalho cabecalho, List creditos, Decreto decreto) throws SQLException {
        for (int i = 0; i < creditos.size(); i++) {
            Credito c = (Credito) creditos.get(i);
            ArrayList dados = new ArrayList(15);
            
            String sql = "";
            // outside SQL Server the next ID_CREDITO is computed here
            if(!acesso.isSqlServer()){
                // max + 1 is read inside the same transaction before each insert, so consecutive
                // credits get consecutive ids: with 41 as the highest id, the next three credits
                // receive 42, 43 and 44. On SQL Server the column is left out of the insert.
                sql = "select coalesce(max(ID_CREDITO), 0) + 1 from CONTABIL_CREDITO";
                ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
                rs.next();
                int id_credito = rs.getInt(1);
                rs.getStatement().close();    
                
                String[] val_campo = {"ID_CREDITO", id_credito + ""};
                dados.add(val_campo);
            }
            
            String val_campo[] = {"VALOR", c.getValor() + ""};
            dados.add(val_campo);
            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(c.getId_ficha())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
            dados.add(val_campo);
            val_campo = new String[]{"DATA", Util.parseSqlStr(c.getData())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_DECRETO", Util.parseSqlStr(decreto.getDecreto())};
            dados.add(val_campo);
            val_campo = new String[]{"CREDITO_ADICIONAL", Util.parseSqlInt(decreto.getCredito_adicional())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_TIPOCRED", Util.parseSqlInt(decreto.getId_tipocred())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_LEI", Util.parseSqlStr(decreto.getLei().getId_lei())};
            dados.add(val_campo);

            sql = Util.montarInsert(dados, "CONTABIL_CREDITO");
            // Each credit uses its own statement, closed right after the insert.
            Statement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
    }

    /**
     * Upserts a law keyed by ID_LEI alone. The count decides between insert and update, and an
     * update overwrites the date, note, organ and exercise of a law already present, whichever
     * organ wrote it.
     */
    private void importarLei(EddyConnection transacao, Cabecalho cabecalho, Lei lei) throws SQLException {
        ArrayList dados = new ArrayList(15);
        
        String[] val_campo = {"ID_LEI", Util.parseSqlStr(lei.getId_lei())};
        dados.add(val_campo);
        val_campo = new String[]{"DATA", Util.parseSqlStr(lei.getData())};
        dados.add(val_campo);
        val_campo = new String[]{"OBSERVACAO", Util.parseSqlStr(lei.getObservacao())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
        dados.add(val_campo);
        
        // Existence is checked on the law code only, matching the update condition below.
        String sql = "select count(*) from CONTABIL_LEI where ID_LEI = " + Util.quotarStr(lei.getId_lei());
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        if (qry.getInt(1) == 0) {
            sql = Util.montarInsert(dados, "CONTABIL_LEI");
        } else {
            String cond = "ID_LEI = " + Util.quotarStr(lei.getId_lei());
            sql = Util.montarUpdate(dados, "CONTABIL_LEI", cond);
        }
        qry.getStatement().close();
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

    /**
     * Maps a plan code to the ID_REGPLANO of its level-6 row in Global.exercicio. If there is
     * none, CONTABIL_PLANO_CONTA_ANTERIOR is tried as a map from that code to a current register.
     * Otherwise it returns 0, and an alert naming tipo and the code is shown once per code for the
     * whole import, tracked in controle. Callers read 0 as not found.
     */
    private int getPlanoConta(EddyConnection transacao, String id_plano, String tipo) throws ImportarConsolidacaoException, SQLException {
        String sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA " + "where ID_EXERCICIO = " + Global.exercicio + " AND ID_PLANO = " + Util.quotarStr(id_plano) + " and NIVEL = 6";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

        try {
            if (qry.next()) {
                return qry.getInt(1);
            } else {
                // The fallback has no exercise or level filter; it joins the older code to
                // whichever current register it points at.
                String sqlAnterior = "select C.ID_REGPLANO from CONTABIL_PLANO_CONTA_ANTERIOR A\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA C ON C.ID_REGPLANO = A.ID_REGPLANO\n"
                        + "where A.ID_PLANO = " + Util.quotarStr(id_plano);
                ResultSet qry1 = transacao.createEddyStatement().executeQuery(sqlAnterior);
                if (qry1.next()) {
                    return qry1.getInt(1);
                } else {
                    // each missing account is reported only once
                    if (controle.size() == 0) {
                        controle.add(id_plano);
                        Util.mensagemAlerta(tipo + " Plano de contas '" + id_plano + "' não encontrado no exercicio  ");
                        return 0;
                    }
                    // Example: a code missing while contas are imported alerts once, and later
                    // lookups of the same code in liquidações or razão return 0 silently.
                    if (controle.contains(id_plano)) {
                        return 0;
                    } else {
                        controle.add(id_plano);
                        Util.mensagemAlerta(tipo + " Plano de contas '" + id_plano + "' não encontrado no exercicio  ");
                        return 0;
                    }
                }
            }
        } finally {
            qry.getStatement().close();
        }
    }

    /**
     * Finds the ficha of the event linked to a level-6 plan code in Global.exercicio. It returns
     * the first match, or 0 after printing a console line when no event exists.
     */
    private int getFichaVariacao(EddyConnection transacao, String id_plano) throws ImportarConsolidacaoException, SQLException {
        String sql = "select ID_FICHA \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where p.ID_EXERCICIO = " + Global.exercicio
                + " AND p.ID_PLANO = " + Util.quotarStr(id_plano)
                + " and p.NIVEL = 6";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

        try {
            if (qry.next()) {
                return qry.getInt(1);
            } else {
                System.out.println("Evento '" + id_plano + "' não encontrado.");
                return 0;
            }
        } finally {
            qry.getStatement().close();
        }
    }

    /**
     * Returns the ID_REGRECEITA of a level-7 revenue code in Global.exercicio, or -1 after an
     * alert. importarFichasReceita skips the ficha on -1.
     */
    private int getReceita(EddyConnection transacao, String id_receita) throws SQLException {
        String sql = "select ID_REGRECEITA \n"
                + "from CONTABIL_RECEITA "
                + "where ID_EXERCICIO = " + Global.exercicio + " and ID_RECEITA = " + Util.quotarStr(id_receita) + " and NIVEL = 7";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        try {
            if (qry.next()) {
                return qry.getInt(1);
            } else {
                Util.mensagemAlerta("Classificação da receita '" + id_receita + "' não encontrada. Operação cancelada.");
                return -1;
            }
        } finally {
            qry.getStatement().close();
        }
    }

    /**
     * Returns the ID_REGDESPESA of a level-4 expense code in Global.exercicio, or -1 after an
     * alert. importarFichasDespesa skips the ficha on -1. The String overload further down finds
     * empenhos instead.
     */
    private int getDespesa(EddyConnection transacao, String id_despesa) throws SQLException {
        String sql = "select ID_REGDESPESA \n"
                + "from CONTABIL_DESPESA \n"
                + "where ID_EXERCICIO = " + Global.exercicio + "\nand ID_DESPESA = " + Util.quotarStr(id_despesa) + " and NIVEL = 4";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        try {
            if (qry.next()) {
                return qry.getInt(1);
            } else {
                Util.mensagemAlerta("Classificação da despesa '" + id_despesa + "' não encontrada. Operação cancelada.");
                return -1;
            }
        } finally {
            qry.getStatement().close();
        }
    }

    /**
     * Returns the ID_REGDESPESA of a sub-element code as text. It returns null when the code is
     * null or empty, and also when no row matches, the latter after an error message. Before 2013
     * the query uses the first eight characters at level 5. From 2013 on it uses the full code at
     * level 6: in idExercicio when that differs from Global.exercicio, otherwise in the session
     * exercise.
     */
    private String getSubelemento(EddyConnection transacao, String id_subelemento, int idExercicio) throws SQLException {
        if (id_subelemento == null || id_subelemento.equals("")) {
            return null;
        }

        int exercicio = Global.exercicio;
        // These two codes are searched in exercise 2013 instead of the session exercise. This
        // affects only the first and last branches below, because the middle branch uses
        // idExercicio.
        if (id_subelemento.equals("31900901001") || id_subelemento.equals("31900902001")) {
            exercicio = 2013;
        }

        String sql;
        // subSequence(0, 8) needs at least eight characters; a shorter code throws
        // StringIndexOutOfBoundsException.
        if (Global.exercicio < 2013) {
            sql = "select ID_REGDESPESA from CONTABIL_DESPESA where ID_EXERCICIO = " + exercicio + " and ID_DESPESA = " + Util.quotarStr(id_subelemento.subSequence(0, 8)) + " and NIVEL = 5";
        } else if (Global.exercicio != idExercicio) {
            sql = "select ID_REGDESPESA from CONTABIL_DESPESA where ID_EXERCICIO = " + idExercicio + " and ID_DESPESA = " + Util.quotarStr(id_subelemento) + " and NIVEL = 6";
        } else {
            sql = "select ID_REGDESPESA from CONTABIL_DESPESA where ID_EXERCICIO = " + exercicio + " and ID_DESPESA = " + Util.quotarStr(id_subelemento) + " and NIVEL = 6";
        }

        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        try {
            if (qry.next()) {
                return qry.getString(1);
            } else {
                Util.mensagemErro("Classificação do sub-elemento '" + id_subelemento + "' não encontrado. Operação cancelada.");
                return null;
            }
        } finally {
            qry.getStatement().close();
        }
    }

    /**
     * Returns the ID_REGFUNCAO of a level-1 function code, or -1 after reporting through
     * interf.erro. Unlike the other lookups it does not filter by exercise.
     */
    private int getFuncao(EddyConnection transacao, String id_funcao) throws SQLException {
        String sql = "select ID_REGFUNCAO from CONTABIL_FUNCAO where ID_FUNCAO = " + Util.quotarStr(id_funcao) + " and NIVEL = 1";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        try {
            if (qry.next()) {
                return qry.getInt(1);
            } else {
                interf.erro("Classificação da função '" + id_funcao + "' não encontrada. Operação cancelada.", "");
                return -1;
            }
        } finally {
            qry.getStatement().close();
        }
    }

 
  /**
   * Upserts advances keyed by advance number, exercise and organ, all three taken from each
   * advance rather than from the header. It runs after importarDespesas, so the empenho lookup can
   * find empenhos written earlier in this run.
   */
  private void importarAdiantamento(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
  { List adiantamento = cabecalho.getAdiantamentos();
    interf.setMaxProgress(adiantamento.size());
    interf.setStatus("Importando adiantamentos...");
    for (int i=0; i<adiantamento.size(); i++)
    { interf.setProgress(i);
      Adiantamento c = (Adiantamento)adiantamento.get(i);
      ArrayList dados = new ArrayList(15);
      // A supplier id of 0 becomes a Java null value instead of a number.
      String val_campo[] = new String[] {"ID_FORNECEDOR", c.getId_fornecedor()==0?null:Util.parseSqlInt(c.getId_fornecedor())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(c.getId_orgao())};
      dados.add(val_campo);
      // Empty dates are written as the SQL text null, and the others go through parseSqlStr; the
      // same rule applies to the other date fields below.
      val_campo = new String[] {"DATA", c.getData().equals("") ? "null" : Util.parseSqlStr(c.getData())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_TERMINO", c.getDt_termino().equals("") ? "null" : Util.parseSqlStr(c.getDt_termino())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_VENCIMENTO", c.getDt_vencimento().equals("") ? "null" : Util.parseSqlStr(c.getDt_vencimento())};
      dados.add(val_campo);
      // The advance is tied to the ordinary empenho (TIPO_DESPESA 'EMO') with the same number,
      // exercise and organ. When none exists, ID_REGEMPENHO is not added to the column list.
      String sql = "select ID_REGEMPENHO from CONTABIL_EMPENHO \n"
                 + "where TIPO_DESPESA = 'EMO' AND ID_EMPENHO = "+c.getId_empenho()+"\n"
                 + "and ID_EXERCICIO = "+c.getId_exercicio()+"\n"
                 + "and ID_ORGAO = "+Util.quotarStr(c.getId_orgao());
      ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
      String id_regempenho = "null";
      if (rs.next())
      { id_regempenho = rs.getString(1);
        val_campo = new String[] {"ID_REGEMPENHO", Util.parseSqlInt(id_regempenho)};
        dados.add(val_campo);
      }
      else
        val_campo = new String[] {"ID_REGEMPENHO", id_regempenho};
      rs.getStatement().close();
      val_campo = new String[] {"VALOR", c.getValor()+""};
      dados.add(val_campo);
      val_campo = new String[] {"VL_COMPLEMENTO", c.getVl_complemento()+""};
      dados.add(val_campo);
      val_campo = new String[] {"SITUACAO", Util.parseSqlStr(c.getSituacao())};
      dados.add(val_campo);
      val_campo = new String[] {"OFICIO", Util.parseSqlStr(c.getOficio())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_MOTIVO", Util.parseSqlStr(c.getId_motivo())};
      dados.add(val_campo);
      val_campo = new String[] {"MOTIVO", Util.parseSqlStr(c.getMotivo())};
      dados.add(val_campo);
      val_campo = new String[] {"OBS", Util.parseSqlStr(c.getObs())};
      dados.add(val_campo);
      val_campo = new String[] {"CONTA_NUMERO", Util.parseSqlStr(c.getConta_numero())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlStr(c.getId_exercicio())};
      dados.add(val_campo);
      val_campo = new String[] {"AGENCIA", Util.parseSqlStr(c.getAgencia())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_LIBERACAO", c.getDt_liberacao().equals("") ? "null" : Util.parseSqlStr(c.getDt_liberacao())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_PRESTACAO", c.getDt_prestacao().equals("") ? "null" : Util.parseSqlStr(c.getDt_prestacao())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_FINAL", c.getDt_final().equals("") ? "null" : Util.parseSqlStr(c.getDt_final())};
      dados.add(val_campo);
      // Existence is checked on the same three keys that later form the update condition.
      sql =  "select count(*) from CONTABIL_ADIANTAMENTO \n"
           + "where ID_ADIANTAMENTO = "+c.getId_adiantamento()+"\n"
           +"and ID_EXERCICIO = "+c.getId_exercicio()+"\n"
           +"and ID_ORGAO = "+Util.quotarStr(c.getId_orgao());
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      // ID_ADIANTAMENTO is supplied only on insert; an update leaves the stored id as it is.
      if (qry.getInt(1) == 0)
      {  val_campo = new String[] {"ID_ADIANTAMENTO", Util.parseSqlInt(c.getId_adiantamento())};
         dados.add(val_campo);
         sql = Util.montarInsert(dados, "CONTABIL_ADIANTAMENTO");
      }
      else
      { String cond = "ID_ADIANTAMENTO = "+c.getId_adiantamento()+"\n"
                     +"and ID_EXERCICIO = "+c.getId_exercicio()+"\n"
                     +"and ID_ORGAO = "+Util.quotarStr(c.getId_orgao());
        sql = Util.montarUpdate(dados, "CONTABIL_ADIANTAMENTO", cond);
      }
      qry.getStatement().close();
      EddyStatement s = transacao.createEddyStatement();
      // On SQL Server, IDENTITY_INSERT must be on for the insert to carry the file's
      // ID_ADIANTAMENTO, and it is switched off again right after the statement.
      if (acesso.isSqlServer())
         s.execute("SET IDENTITY_INSERT CONTABIL_ADIANTAMENTO ON", false);
      s.executeUpdate(sql);
      if (acesso.isSqlServer())
         s.execute("SET IDENTITY_INSERT CONTABIL_ADIANTAMENTO OFF", false);
      s.close();
    }
  }
  /**
   * Replaces the reservations of the header's organ and exercise. A null list returns before the
   * delete and keeps the old rows. Otherwise every reservation is inserted, outside SQL Server
   * with a max + 1 id read before each insert, so ids follow one another.
   */
  private void importarReservaDotacao(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
  { List reservas = cabecalho.getReservas();
    if (reservas == null)
      return;
    interf.setMaxProgress(reservas.size());
    interf.setStatus("Importando reservas de dotação...");
    String sql = "delete from CONTABIL_RESERVA where ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao())+" and ID_EXERCICIO = "+cabecalho.getId_exercicio();
    Statement s = transacao.createEddyStatement();
    s.executeUpdate(sql);
    s.close();
    for (int i=0; i<reservas.size(); i++)
    { interf.setProgress(i);
      Reserva r = (Reserva)reservas.get(i);
      ArrayList dados = new ArrayList(15);
      // On SQL Server ID_RESERVA is left out of the insert.
      if (!acesso.isSqlServer())
      { sql = "select coalesce(max(ID_RESERVA), 0) + 1 from CONTABIL_RESERVA";
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        int id_reserva = rs.getInt(1);
        rs.getStatement().close();
        String val_campo[] = new String[] {"ID_RESERVA", id_reserva+""};
        dados.add(val_campo);
      }
      String val_campo[] = new String[] {"VALOR", r.getValor()+""};
      dados.add(val_campo);
      val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(r.getId_ficha())};
      dados.add(val_campo);
      val_campo = new String[] {"OBSERVACAO", Util.parseSqlStr(r.getObservacao())};
      dados.add(val_campo);
      val_campo = new String[] {"ATIVO", Util.parseSqlStr(r.getAtivo())};
      dados.add(val_campo);
      val_campo = new String[] {"DATA", Util.parseSqlStr(r.getData())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
      dados.add(val_campo);
      sql = Util.montarInsert(dados, "CONTABIL_RESERVA");
      s = transacao.createEddyStatement();
      s.executeUpdate(sql);
      s.close();
    }
  }
  /**
   * Upserts agreements keyed by ID_CONVENIO and the header's organ. Empty application and resource
   * codes become null values, and a non-empty resource code is first registered in
   * CONTABIL_RECURSO when missing. Dates are formatted for the active database by
   * Util.parseSqlDate.
   */
  private void importarConvenios(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
  { List convenios = cabecalho.getConvenios();
    interf.setMaxProgress(convenios.size());
    interf.setStatus("Importando convênios...");
    for (int i=0; i<convenios.size(); i++)
    { interf.setProgress(i);
      Convenio c = (Convenio)convenios.get(i);
      ArrayList dados = new ArrayList(15);
      String val_campo[] = new String[] {"ID_CONVENIO", Util.parseSqlStr(c.getId_convenio())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_CONTA", Util.parseSqlInt(c.getId_conta())};
      dados.add(val_campo);
      String id_aplicacao = c.getId_aplicacao()==null || c.getId_aplicacao().equals("") ? null : c.getId_aplicacao();
      val_campo = new String[] {"ID_APLICACAO", Util.parseSqlStr(id_aplicacao)};
      dados.add(val_campo);
      // Surrounding spaces in the agreement type are trimmed before it is written.
      val_campo = new String[] {"TIPO_CONVENIO", Util.parseSqlStr(c.getTipo_convenio().trim())};
      dados.add(val_campo);
      val_campo = new String[] {"FINALIDADE", Util.parseSqlStr(c.getFinalidade())};
      dados.add(val_campo);
      val_campo = new String[] {"CONVENENTE", Util.parseSqlStr(c.getConvenente())};
      dados.add(val_campo);
      val_campo = new String[] {"NUM_PROCESSO", Util.parseSqlStr(c.getNum_processo())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_CONVENENTE", Util.parseSqlDate(c.getDt_convenente(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_VIGENCIA_INICIAL", Util.parseSqlDate(c.getDt_vigencia_inicial(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_VIGENCIA_FINAL", Util.parseSqlDate(c.getDt_vigencia_final(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_PRORROGA_INICIAL", Util.parseSqlDate(c.getDt_prorroga_inicial(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_PRORROGA_FINAL", Util.parseSqlDate(c.getDt_prorroga_final(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"VALOR", c.getValor()+""};
      dados.add(val_campo);
      val_campo = new String[] {"NUM_AUTORIZACAO", Util.parseSqlStr(c.getNum_autorizacao())};
      dados.add(val_campo);
      val_campo = new String[] {"VALOR_CONTRA", c.getValor_contra()+""};
      dados.add(val_campo);
      val_campo = new String[] {"TIPO_LEGISLACAO", Util.parseSqlStr(c.getTipo_legislacao())};
      dados.add(val_campo);
      val_campo = new String[] {"DT_ASSINATURA", Util.parseSqlDate(c.getDt_assinatura(), Global.gAcesso.getSgbd())};
      dados.add(val_campo);
      val_campo = new String[] {"ID_TIPO_FORNECEDOR", Util.parseSqlInt(c.getId_tipo_fornecedor())};
      dados.add(val_campo);
      val_campo = new String[] {"CPF_CNPJ", Util.parseSqlStr(c.getCpf_cnpj())};
      dados.add(val_campo);
      val_campo = new String[] {"VALOR_CONVENENTE", c.getValor_convenente()+""};
      dados.add(val_campo);
      val_campo = new String[] {"OBSERVACAO", Util.parseSqlStr(c.getObservacao())};
      dados.add(val_campo);
      val_campo = new String[] {"TRANSITA", Util.parseSqlStr(c.getTransita())};
      dados.add(val_campo);
      val_campo = new String[] {"PRESTA_CONTA", Util.parseSqlStr(c.getPresta_conta())};
      dados.add(val_campo);
      String id_recurso = c.getId_recurso()==null || c.getId_recurso().equals("") ? null : c.getId_recurso();
      val_campo = new String[] {"ID_RECURSO", Util.parseSqlStr(id_recurso)};
      dados.add(val_campo);
      // The resource is created when missing, so the agreement's ID_RECURSO names a registered
      // resource.
      if (id_recurso != null)
        importarRecurso(transacao, cabecalho, id_recurso);
      val_campo = new String[] {"ID_RECURSO_CONTRA", Util.parseSqlInt(c.getId_recurso_contra())};
      dados.add(val_campo);
      val_campo = new String[] {"CONTROLE_ARQUIVO", Util.parseSqlStr(c.getControle_arquivo())};
      dados.add(val_campo);
      val_campo = new String[] {"CLASSIFICACAO_ORCAMENTARIA", Util.parseSqlStr(c.getClassificacao_orcamentaria())};
      dados.add(val_campo);
      val_campo = new String[] {"COMP_CADASTRO", Util.parseSqlInt(c.getComp_cadastro())};
      dados.add(val_campo);
      val_campo = new String[] {"COMP_ALTERACAO", Util.parseSqlInt(c.getComp_alteracao())};
      dados.add(val_campo);
      val_campo = new String[] {"TIPO_FORNECEDOR", Util.parseSqlStr(c.getTipo_fornecedor())};
      dados.add(val_campo);
      // The existence check uses the same two keys as the update condition.
      String sql = "select count(*) from CONTABIL_CONVENIO where ID_CONVENIO = "+Util.quotarStr(c.getId_convenio())+" and ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao());
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      if (qry.getInt(1) == 0)
      { sql = Util.montarInsert(dados, "CONTABIL_CONVENIO");
      }
      else
      { String cond = "ID_CONVENIO = "+Util.quotarStr(c.getId_convenio())+" and ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao());
        sql = Util.montarUpdate(dados, "CONTABIL_CONVENIO", cond);
      }
      qry.getStatement().close();
      Statement s = transacao.createEddyStatement();
      s.executeUpdate(sql);
      s.close();
    }
  }

  /**
   * Adds the banks whose FEBRABAN code is not yet in CONTABIL_BANCO. Banks already present are
   * never updated, and ID_BANCO is not part of the inserted columns.
   */
  private void importarBancos(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
  { List bancos = cabecalho.getBancos();
    interf.setMaxProgress(bancos.size());
    interf.setStatus("Importando Bancos...");
    for (int i=0; i<bancos.size(); i++)
    { interf.setProgress(i);
          Banco b = (Banco)bancos.get(i);
          ArrayList dados = new ArrayList(5);
          String val_campo[] = new String[] {"NOME", Util.parseSqlStr(b.getNOME())};
          dados.add(val_campo);
          val_campo = new String[] {"FEBRABAN", Util.parseSqlStr(b.getFEBRABAN())};
          dados.add(val_campo);
          val_campo = new String[] {"COD_BANCO", Util.parseSqlInt(b.getCOD_BANCO())};
          dados.add(val_campo);
          val_campo = new String[] {"BOLETO", Util.parseSqlStr(b.getBOLETO())};
          dados.add(val_campo);
          val_campo = new String[] {"COD_CONVENIO_FEBRABAN", Util.parseSqlStr(b.getCOD_CONVENIO_FEBRABAN())};
          dados.add(val_campo);
          String sql_consulta = "SELECT count(*) \n"
          + "FROM CONTABIL_BANCO cb \n"
          + "WHERE cb.FEBRABAN = "+Util.quotarStr(b.getFEBRABAN());
          ResultSet qry = transacao.createEddyStatement().executeQuery(sql_consulta);
          qry.next();
          int qtde_reg = qry.getInt(1);
          qry.getStatement().close();
          if (qtde_reg == 0) {
            String sql = Util.montarInsert(dados, "CONTABIL_BANCO");
            EddyStatement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
          } 
    }
  }

    /**
     * Brings expense breakdown codes into CONTABIL_DESPESA for the session exercise. A code absent
     * at its level is inserted whole. A code present exactly once gets only its SIOPE code
     * updated, and only when the file's code is non-empty and differs from the stored one.
     */
    private void importarDesdobraSubElementos(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        List subElementos = cabecalho.getDesdobraSubElementos();
        interf.setMaxProgress(subElementos.size());
        interf.setStatus("Importando Desdobramento do Sub_Elemento...");
        // The default portaria is read once, from its own transaction, before the loop.
        String id_portaria_ = getIdPortaria();
        for (int i = 0; i < subElementos.size(); i++) {
            interf.setProgress(i);
            DesdobraSubElemento se = (DesdobraSubElemento) subElementos.get(i);
            ArrayList dados = new ArrayList(18);
            String val_campo[] = new String[]{"ID_DESPESA", Util.parseSqlStr(se.getID_DESPESA())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_PARENTE", Util.parseSqlInt(se.getID_PARENTE())};
            dados.add(val_campo);
            // preferencia por utilizar o numero da portaria da linha, se linha nao trouxer, utilizar portaria do cabecalho.            
            String id_portaria = "";
            if (se.getID_PORTARIA() != null && !se.getID_PORTARIA().trim().equals("")) {
                id_portaria = se.getID_PORTARIA();
            } else {
                id_portaria = id_portaria_;
            }
            val_campo = new String[]{"ID_PORTARIA", Util.parseSqlStr(id_portaria)};
            dados.add(val_campo);
            val_campo = new String[]{"NOME", Util.parseSqlStr(se.getNOME())};
            dados.add(val_campo);
            val_campo = new String[]{"NIVEL", Util.parseSqlStr(se.getNIVEL())};
            dados.add(val_campo);
            val_campo = new String[]{"DISCRIMINACAO", Util.parseSqlStr(se.getDISCRIMINACAO())};
            dados.add(val_campo);
            val_campo = new String[]{"ATIVO", Util.parseSqlStr(se.getATIVO())};
            dados.add(val_campo);
            val_campo = new String[]{"MATERIAL", Util.parseSqlStr(se.getMATERIAL())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_REGPLANO", Util.parseSqlInt(se.getID_REGPLANO())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_PARENTE_2", Util.parseSqlInt(se.getID_PARENTE_2())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_CONTRAPARTIDA", Util.parseSqlInt(se.getID_CONTRAPARTIDA())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_VPDADIANTA", Util.parseSqlInt(se.getID_VPDADIANTA())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_FINALIDADE", Util.parseSqlInt(se.getID_FINALIDADE())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(se.getID_EXERCICIO())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_REGDESPESA14", Util.parseSqlInt(se.getID_REGDESPESA14())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_CONTRAPARTIDA_RESTO", Util.parseSqlInt(se.getID_CONTRAPARTIDA_RESTO())};
            dados.add(val_campo);
            // ID_DESPESA_SIOPE 
            val_campo = new String[]{"ID_DESPESA_SIOPE", Util.parseSqlStr(se.getID_DESPESA_SIOPE())};
            dados.add(val_campo);
                    
            // The file's SIOPE code is trimmed, so a code of only spaces counts as empty and never
            // triggers an update.
            String despesaSIOPE_atualizar = se.getID_DESPESA_SIOPE().trim();
            
            // Existence is checked in the session exercise at the row's level, not in the row's
            // own ID_EXERCICIO.
            String sql_consulta = "SELECT count(*) \n" + "FROM CONTABIL_DESPESA cd \n" + "WHERE cd.ID_EXERCICIO = " + Global.exercicio + " \nAND cd.NIVEL = " + Util.parseSqlInt(se.getNIVEL()) + " \nAND cd.ID_DESPESA = " + Util.quotarStr(se.getID_DESPESA());
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql_consulta);
            qry.next();
            int qtde_reg = qry.getInt(1);
            qry.getStatement().close();
            
            // Example: count 0 inserts the row; count 1 with a different non-empty file code
            // updates only ID_DESPESA_SIOPE; equal codes, an empty file code or a count above 1
            // change nothing.
            if (qtde_reg == 0) {
                String sql = Util.montarInsert(dados, "CONTABIL_DESPESA");
                EddyStatement s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            }
            else if (qtde_reg == 1 && !despesaSIOPE_atualizar.equals("")){

                // coalesce turns a null stored SIOPE code into an empty string, so any non-empty
                // file code differs from it and gets written.
                String sql_siope =  "SELECT cd.id_despesa, coalesce(cd.ID_DESPESA_SIOPE, '') as despesa_siope \n"+
                                    "FROM CONTABIL_DESPESA cd \n"+
                                    "WHERE cd.ID_EXERCICIO =  " + Global.exercicio + "\nAND cd.NIVEL = " 
                                    + Util.parseSqlInt(se.getNIVEL()) + "\nAND cd.ID_DESPESA = " + Util.quotarStr(se.getID_DESPESA());

                ResultSet rs_siope = transacao.createEddyStatement().executeQuery(sql_siope);
                String despesaSiope = "";
                if(rs_siope.next())
                    despesaSiope = rs_siope.getString(2).trim();
                    
                rs_siope.getStatement().close();

                if (!despesaSIOPE_atualizar.equals(despesaSiope)){

                String update_siope = "update contabil_despesa \n"
                                 + "set ID_DESPESA_SIOPE = "+Util.quotarStr(despesaSIOPE_atualizar)+"  \n"
                                 +"WHERE ID_EXERCICIO = " +Global.exercicio+ "\n"
                                 + "AND NIVEL = "+ Util.parseSqlInt(se.getNIVEL()) + "\n"
                                 +"AND ID_DESPESA = "+Util.quotarStr(se.getID_DESPESA());

                    EddyStatement s = transacao.createEddyStatement();
                    s.executeUpdate(update_siope);
                    s.close();                
                }
            }
        }
    }

    /**
     * Works like the sub-element step, for revenue breakdowns in CONTABIL_RECEITA. A code missing
     * at its level is inserted; a code present once gets only ID_RECEITA_SIOPE updated, when the
     * file has a different non-empty value. The default portaria from getIdPortaria fills rows
     * that carry none.
     */
    private void importarDesdobraSubAlineas(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        List subAlineas = cabecalho.getDesdobraSubAlineas();
        interf.setMaxProgress(subAlineas.size());
        interf.setStatus("Importando Desdobramento do Sub_Alínea...");
        String id_portaria_ = getIdPortaria();
        for (int i = 0; i < subAlineas.size(); i++) {
            interf.setProgress(i);
            DesdobraSubAlinea sa = (DesdobraSubAlinea) subAlineas.get(i);
            ArrayList dados = new ArrayList(13);
            if (Util.parseSqlStr(sa.getID_RECEITA()).equals("13100111002")) {
                System.out.print("");
            }
            String[] val_campo = { "ID_RECEITA", Util.parseSqlStr(sa.getID_RECEITA()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_PARENTE", Util.parseSqlInt(sa.getID_PARENTE()) };
            dados.add(val_campo);
            String id_portaria = "";
            if ((sa.getID_PORTARIA() == null) || (sa.getID_PORTARIA().trim().equals("")))
                id_portaria = id_portaria_;
            else
                id_portaria = sa.getID_PORTARIA();
            val_campo = new String[] { "ID_PORTARIA", Util.parseSqlStr(id_portaria) };
            dados.add(val_campo);
            val_campo = new String[] { "NOME", Util.parseSqlStr(sa.getNOME()) };
            dados.add(val_campo);
            val_campo = new String[] { "NIVEL", Util.parseSqlStr(sa.getNIVEL()) };
            dados.add(val_campo);
            val_campo = new String[] { "DISCRIMINACAO", Util.parseSqlStr(sa.getDISCRIMINACAO()) };
            dados.add(val_campo);
            val_campo = new String[] { "ATIVO", Util.parseSqlStr(sa.getATIVO()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_REGPLANO", Util.parseSqlInt(sa.getID_REGPLANO()) };
            dados.add(val_campo);
            val_campo = new String[] { "COMPETENCIA", Util.parseSqlStr(sa.getCOMPETENCIA()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_EXERCICIO", Util.parseSqlInt(sa.getID_EXERCICIO()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_REGRECEITA14", Util.parseSqlInt(sa.getID_REGRECEITA14()) };
            dados.add(val_campo);
            val_campo = new String[] { "DEDUCAO", Util.parseSqlStr(sa.getDEDUCAO()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_RECEITA_SIOPE", Util.parseSqlStr(sa.getID_RECEITA_SIOPE()) };
            dados.add(val_campo);

            // Trimmed before comparing, so blank file codes never cause an update.
            String receitaSIOPE_atualizar = sa.getID_RECEITA_SIOPE().trim();
            String sql_consulta = "SELECT count(*)\n"
                    + "FROM CONTABIL_RECEITA cr\n"
                    + "WHERE cr.ID_EXERCICIO = " + Global.exercicio + " \n"
                    + "AND cr.NIVEL = " + Util.quotarStr(sa.getNIVEL()) + "\n"
                    + "AND cr.ID_RECEITA = " + Util.quotarStr(sa.getID_RECEITA());
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql_consulta);
            qry.next();
            int qtde_reg = qry.getInt(1);
            qry.getStatement().close();
            // Same decision as for sub-elements: insert on 0, SIOPE-only update on exactly 1,
            // nothing otherwise.
            if (qtde_reg == 0) {
                String sql = Util.montarInsert(dados, "CONTABIL_RECEITA");
                EddyStatement s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            } else if (qtde_reg == 1 && !receitaSIOPE_atualizar.equals("")) {
                String sql_siope = "SELECT distinct cr.id_receita, cr.ID_RECEITA_SIOPE\n"
                        + "FROM CONTABIL_RECEITA cr\n"
                        + "WHERE cr.ID_EXERCICIO = " + Global.exercicio
                        + "\nAND cr.NIVEL = " + Util.quotarStr(sa.getNIVEL())
                        + "\nAND cr.ID_RECEITA = " + Util.quotarStr(sa.getID_RECEITA());
                ResultSet rs_siope = transacao.createEddyStatement().executeQuery(sql_siope);
                String receitaSiope = "";
                if (rs_siope.next()) {
                    receitaSiope = rs_siope.getString(2).trim();
                }
                rs_siope.getStatement().close();
                if (!receitaSIOPE_atualizar.equals(receitaSiope)) {
                    String update_siope = "update CONTABIL_RECEITA \n"
                            + "set ID_RECEITA_SIOPE = " + Util.quotarStr(receitaSIOPE_atualizar) + " \n"
                            + "WHERE ID_EXERCICIO = " + Global.exercicio
                            + "\nAND NIVEL = " + Util.quotarStr(sa.getNIVEL())
                            + "\nAND ID_RECEITA = " + Util.quotarStr(sa.getID_RECEITA());
                    EddyStatement s = transacao.createEddyStatement();
                    s.executeUpdate(update_siope);
                    s.close();
                }
            }
        }
    }

    /**
     * Upserts suppliers keyed by ID_FORNECEDOR and the header's organ. The file's supplier id is
     * kept: it is added to the columns only on insert, and on SQL Server IDENTITY_INSERT is
     * switched on around the statement so the explicit id is accepted.
     */
    private void importarFornecedores(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        List fornecedores = cabecalho.getFornecedores();
        interf.setMaxProgress(fornecedores.size());
        interf.setStatus("Importando fornecedores...");
        for (int i = 0; i < fornecedores.size(); i++) {
            interf.setProgress(i);
            Fornecedor f = (Fornecedor) fornecedores.get(i);
            ArrayList dados = new ArrayList(15);
            // Only the digits of the bank code are kept: "033-7" becomes "0337", and a missing
            // code stays "0".
            String id_banco = "0";
            if (f.getId_banco() != null)
                id_banco = f.getId_banco().replaceAll("[^0-9]", "");

            String[] val_campo = { "ID_BANCO", Util.parseSqlInt(id_banco) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_TIPO", Util.parseSqlInt(f.getId_tipo()) };
            dados.add(val_campo);
            val_campo = new String[] { "CPF_CNPJ", Util.parseSqlStr(f.getCpf_cnpj()) };
            dados.add(val_campo);
            val_campo = new String[] { "NOME", Util.parseSqlStr(f.getNome()) };
            dados.add(val_campo);
            val_campo = new String[] { "ENDERECO", Util.parseSqlStr(f.getEndereco()) };
            dados.add(val_campo);
            // Same digit filter for the street number: "12A" becomes "12", and a number with no
            // digits at all becomes an empty string.
            String numero = "0";
            if (f.getNumero() != null) {
                numero = f.getNumero().replaceAll("[^0-9]", "");
            }
            val_campo = new String[] { "NUMERO", Util.parseSqlInt(numero) };
            dados.add(val_campo);
            val_campo = new String[] { "BAIRRO", Util.parseSqlStr(f.getBairro()) };
            dados.add(val_campo);
            val_campo = new String[] { "CEP", Util.parseSqlStr(f.getCep()) };
            dados.add(val_campo);
            val_campo = new String[] { "CIDADE", Util.parseSqlStr(f.getCidade()) };
            dados.add(val_campo);
            val_campo = new String[] { "ESTADO", Util.parseSqlStr(f.getEstado()) };
            dados.add(val_campo);
            val_campo = new String[] { "FONE_DDD", Util.parseSqlStr(f.getFone_ddd()) };
            dados.add(val_campo);
            val_campo = new String[] { "FONE", Util.parseSqlStr(f.getFone()) };
            dados.add(val_campo);
            val_campo = new String[] { "TIPO_CREDOR", Util.parseSqlStr(f.getTipo_credor()) };
            dados.add(val_campo);
            val_campo = new String[] { "TIPO_FORNECE", Util.parseSqlStr(f.getTipo_fornece()) };
            dados.add(val_campo);
            val_campo = new String[] { "BANCO_AGENCIA", Util.parseSqlStr(f.getBanco_agencia()) };
            dados.add(val_campo);
            val_campo = new String[] { "BANCO_CONTA", Util.parseSqlStr(f.getBanco_conta()) };
            dados.add(val_campo);
            val_campo = new String[] { "E_MAIL", Util.parseSqlStr(f.getE_mail()) };
            dados.add(val_campo);
            val_campo = new String[] { "COMP_CADASTRO", Util.parseSqlInt(f.getComp_cadastro()) };
            dados.add(val_campo);
            val_campo = new String[] { "COMP_ALTERACAO", Util.parseSqlInt(f.getComp_alteracao()) };
            dados.add(val_campo);
            val_campo = new String[] { "CREDOR", Util.parseSqlStr(f.getCredor()) };
            dados.add(val_campo);
            val_campo = new String[] { "SALARIO", f.getSalario() + "" };
            dados.add(val_campo);
            val_campo = new String[] { "RETENCAO", Util.parseSqlStr(f.getRetencao()) };
            dados.add(val_campo);
            val_campo = new String[] { "FAX", Util.parseSqlStr(f.getFax()) };
            dados.add(val_campo);
            val_campo = new String[] { "INS_MUNICIPAL", Util.parseSqlStr(f.getIns_municipal()) };
            dados.add(val_campo);
            val_campo = new String[] { "INS_ESTADUAL", Util.parseSqlStr(f.getIns_estadual()) };
            dados.add(val_campo);
            val_campo = new String[] { "CONTATO", Util.parseSqlStr(f.getContato()) };
            dados.add(val_campo);
            val_campo = new String[] { "URL", Util.parseSqlStr(f.getUrl()) };
            dados.add(val_campo);
            val_campo = new String[] { "FANTASIA", Util.parseSqlStr(f.getFantasia()) };
            dados.add(val_campo);
            val_campo = new String[] { "PIS", Util.parseSqlStr(f.getPis()) };
            dados.add(val_campo);
            val_campo = new String[] { "FEBRABAN", Util.parseSqlStr(f.getFebraban()) };
            dados.add(val_campo);
            val_campo = new String[] { "INSS", Util.parseSqlStr(f.getInss()) };
            dados.add(val_campo);
            val_campo = new String[] { "IRRF", Util.parseSqlStr(f.getIrrf()) };
            dados.add(val_campo);
            val_campo = new String[] { "ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao()) };
            dados.add(val_campo);
            val_campo = new String[] { "AUTORIZADO", Util.parseSqlStr(f.getAutorizado()) };
            dados.add(val_campo);

            // The existence check formats the id with parseSqlInt, the same way as the update
            // condition.
            String sql = "select count(*) from FORNECEDOR where ID_FORNECEDOR = " + Util.parseSqlInt(f.getId_fornecedor())
                    + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // ID_FORNECEDOR is added only on insert; on update it appears in the condition
            // instead.
            if (qry.getInt(1) == 0) {
                val_campo = new String[] { "ID_FORNECEDOR", Util.parseSqlInt(f.getId_fornecedor()) };
                dados.add(val_campo);
                sql = Util.montarInsert(dados, "FORNECEDOR");
            } else {
                String cond = "ID_FORNECEDOR = " + Util.parseSqlInt(f.getId_fornecedor()) + " and ID_ORGAO = "
                        + Util.quotarStr(cabecalho.getId_orgao());
                sql = Util.montarUpdate(dados, "FORNECEDOR", cond);
            }
            qry.getStatement().close();
            EddyStatement s = transacao.createEddyStatement();
            if (acesso.isSqlServer()) {
                s.execute("SET IDENTITY_INSERT FORNECEDOR ON", false);
            }
            s.executeUpdate(sql);
            if (acesso.isSqlServer()) {
                s.execute("SET IDENTITY_INSERT FORNECEDOR OFF", false);
            }
            s.close();
        }
    }

    /**
     * Works in two passes. The first upserts every account whose plan code resolves (getPlanoConta
     * not 0) and commits after each one; accounts with an unknown plan are skipped. The second
     * links each account that now exists to its plan register through importarContaRegplano.
     * Repeated plan lookups there raise no new alerts, because controle already holds any missing
     * codes.
     */
    private void importarContas(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        List contas = cabecalho.getContas();
        interf.setMaxProgress(contas.size());
        interf.setStatus("Importando contas...");
        for (int i = 0; i < contas.size(); i++) {
            interf.setProgress(i);
            Conta c = (Conta) contas.get(i);
            // An account whose plan code is unknown is not imported; getPlanoConta has already
            // raised the alert.
            if (getPlanoConta(transacao, c.getId_plano(), "Contas Bancárias") != 0) {
                ArrayList dados = new ArrayList(15);
                String[] val_campo = { "AGENCIA", Util.parseSqlStr(c.getAgencia()) };
                dados.add(val_campo);
                val_campo = new String[] { "AGENCIA_NOME", Util.parseSqlStr(c.getAgencia_nome()) };
                dados.add(val_campo);
                val_campo = new String[] { "ATIVO", Util.parseSqlStr(c.getAtivo()) };
                dados.add(val_campo);
                val_campo = new String[] { "CAIXA", Util.parseSqlStr(c.getCaixa()) };
                dados.add(val_campo);
                val_campo = new String[] { "COMP_ALTERACAO", Util.parseSqlInt(c.getComp_alteracao()) };
                dados.add(val_campo);
                val_campo = new String[] { "COMP_CADASTRO", Util.parseSqlInt(c.getComp_cadastro()) };
                dados.add(val_campo);
                val_campo = new String[] { "GERENTE", Util.parseSqlStr(c.getGerente()) };
                dados.add(val_campo);

                // The bank is matched by the FEBRABAN code passed through Util.Texto.strZero with
                // width 3; with no match ID_BANCO is written as 0.
                String sql = "select ID_BANCO from CONTABIL_BANCO where FEBRABAN = "
                        + Util.quotarStr(Util.Texto.strZero(c.getFebraban(), 3));
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
                int cod_banco = 0;
                if (qry.next()) {
                    cod_banco = qry.getInt(1);
                }

                val_campo = new String[] { "ID_BANCO", Util.parseSqlInt(cod_banco) };
                dados.add(val_campo);
                val_campo = new String[] { "ID_CAIXA", Util.parseSqlInt(c.getId_caixa()) };
                dados.add(val_campo);
                val_campo = new String[] { "ID_CONTA", Util.parseSqlInt(c.getId_conta()) };
                dados.add(val_campo);
                val_campo = new String[] { "ID_RECURSO", Util.parseSqlStr(c.getId_recurso()) };
                dados.add(val_campo);
                // The account's resource code is registered in CONTABIL_RECURSO when missing.
                importarRecurso(transacao, cabecalho, c.getId_recurso());
                val_campo = new String[] { "NOME", Util.parseSqlStr(c.getNome()) };
                dados.add(val_campo);
                val_campo = new String[] { "NUMERO", Util.parseSqlStr(c.getNumero()) };
                dados.add(val_campo);
                val_campo = new String[] { "TIPO_CONTA", Util.parseSqlStr(c.getTipo_conta()) };
                dados.add(val_campo);
                val_campo = new String[] { "ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao()) };
                dados.add(val_campo);

                // Existence is keyed by account number and header organ.
                sql = "select count(*) from CONTABIL_CONTA where ID_CONTA = " + c.getId_conta()
                        + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                if (qry.getInt(1) == 0) {
                    sql = Util.montarInsert(dados, "CONTABIL_CONTA");
                } else {
                    String cond = "ID_CONTA = " + c.getId_conta() + " and ID_ORGAO = "
                            + Util.quotarStr(cabecalho.getId_orgao());
                    sql = Util.montarUpdate(dados, "CONTABIL_CONTA", cond);
                }

                qry.getStatement().close();

                Statement s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
                // Each account is committed on its own, so the accounts written before a later
                // failure stay.
                transacao.commit();
            }
        }

        // Runs after all upserts, so accounts that already existed before this import are linked
        // as well as the new ones.
        for (int i = 0; i < contas.size(); i++) {
            interf.setProgress(i);
            Conta c = (Conta) contas.get(i);
            if (getContaExiste(c.getId_conta(), cabecalho.getId_orgao(), transacao)) {
                importarContaRegplano(transacao, cabecalho.getId_orgao(), c.getId_conta(),
                        getPlanoConta(transacao, c.getId_plano(), "Conta Bancária"));
            }
        }
    }

    /**
     * Returns true when CONTABIL_CONTA has a row for the account and organ. An SQL error is
     * printed and counts as absent.
     */
    private boolean getContaExiste(int conta, String orgao, EddyConnection transacao) {
        ResultSet rs;
        boolean existe = false;
        String sql = "select * from contabil_conta c where id_conta = " + conta + " and id_orgao = " + Util.quotarStr(orgao);
        try {
            rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                existe = true;
            }
        } catch (SQLException ex) {
            System.out.println("Erro -> " + ex);
            existe = false;
        }
        return existe;
    }
    /**
     * Returns true when a ficha extra with this id, organ, type and exercise exists. An SQL error
     * is printed and counts as absent. importarRetencao uses it to skip retentions whose ficha is
     * missing.
     */
    private boolean existeFichaExtra(int idExtra, String orgao, EddyConnection transacao, String tipoFicha, int idExercicio) {
        ResultSet rs;
        boolean existe = false;
        String sql = "select * from contabil_ficha_extra f where id_extra = " + idExtra + " and id_orgao = " + Util.quotarStr(orgao) + " and tipo_ficha = " + Util.quotarStr(tipoFicha) + " and id_exercicio = " + idExercicio;
        try {
            rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                existe = true;
            }
        } catch (SQLException ex) {
            System.out.println("Erro -> " + ex);
            existe = false;
        }
        return existe;
    }

    /**
     * Registers a resource code that is not yet known, naming it after the header's organ. Its
     * competence comes from Global.Competencia using the header month and the session exercise. An
     * existing code is left untouched, and the code is quoted exactly as the caller passes it.
     */
    private void importarRecurso(EddyConnection transacao, Cabecalho cabecalho, String id_recurso) throws SQLException {
        String sql = "select count(*) from CONTABIL_RECURSO where ID_RECURSO = " + Util.quotarStr(id_recurso);
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        if (rs.getInt(1) == 0) {
            sql = "insert into CONTABIL_RECURSO (ID_RECURSO, NOME, COMP_CADASTRO) values ("
                    + Util.quotarStr(id_recurso) + ", " + Util.quotarStr("Importado do órgão "
                    + cabecalho.getId_orgao()) + ", " + Global.Competencia.getValue((byte) cabecalho.getMes(), id_exercicio) + ")";
            Statement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
        rs.getStatement().close();
    }

    /**
     * Adds the account–plan link for the session exercise when no row with this exercise, organ,
     * account and register exists. Outside SQL Server the id comes from the
     * GEN_CONTABIL_CONTA_PLANO generator, drawn through acesso.getEddyConexao() rather than the
     * import transaction; on SQL Server the id column is omitted. The inserted row takes its
     * exercise from the constructor's id_exercicio.
     */
    private void importarContaRegplano(EddyConnection transacao, String id_orgao, int id_conta, int id_regplano)
            throws SQLException {
        String sql_consulta = "SELECT count(*) \n" +
                "from CONTABIL_CONTA_PLANO \n" +
                "where id_exercicio = " + Global.exercicio + "\n" +
                "and id_orgao = " + Util.quotarStr(id_orgao) + " \n" +
                "and id_conta = " + id_conta + " \n" +
                "and id_regplano = " + id_regplano;
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql_consulta);
        int qtde_reg = 0;
        if (rs.next()) {
            qtde_reg = rs.getInt(1);
        }
        if (qtde_reg == 0) {
            int id_conta_plano = 0;
            if (!acesso.getSgbd().equals("sqlserver")) {
                id_conta_plano = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_CONTA_PLANO");
            }
            String sql = "insert into CONTABIL_CONTA_PLANO " +
                    "(" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_CONTA_PLANO, ") + "ID_CONTA, ID_REGPLANO, ID_EXERCICIO, ID_ORGAO) \n" +
                    "values (" +
                    (acesso.getSgbd().equals("sqlserver") ? "" : id_conta_plano + ", ") +
                    id_conta + ", " + id_regplano + ", " +
                    id_exercicio + ", " +
                    Util.quotarStr(id_orgao) + ")";
            Statement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
    }

    /**
     * Upserts revenue fichas keyed by ficha, header organ and header exercise. Both resource codes
     * are registered first. A ficha whose revenue code is not found at level 7 is skipped after
     * getReceita's alert. A failing statement prints its SQL and the exception propagates, which
     * ends the import.
     */
    private void importarFichasReceita(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
    {
        List fichas = cabecalho.getFichas_receita();

        Statement s;

        ResultSet qry;
        String sql;

        interf.setMaxProgress(fichas.size());
        interf.setStatus("Importando fichas de receita...");

        int regreceita = 0;

        for (int i = 0; i < fichas.size(); i++)
        {
            interf.setProgress(i);

            FichaReceita f = (FichaReceita) fichas.get(i);
            ArrayList<String[]> dados = new ArrayList(15);

            String[] val_campo = {"ENSINO", f.getEnsino() + ""};
            dados.add(val_campo);

            // The application code is registered as a resource before the row refers to it.
            importarRecurso(transacao, cabecalho, f.getId_aplicacao());

            val_campo = new String[]{"ID_APLICACAO", Util.parseSqlStr(f.getId_aplicacao())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(f.getId_ficha())};
            dados.add(val_campo);

            regreceita = getReceita(transacao, f.getId_receita());

            // receita não encontrada: a ficha é ignorada
            if (regreceita == -1)
            {
                continue;
            }

            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(regreceita)};
            dados.add(val_campo);

            val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(f.getId_recurso())};
            dados.add(val_campo);

            importarRecurso(transacao, cabecalho, f.getId_recurso());

            val_campo = new String[]{"SAUDE", f.getSaude() + ""};
            dados.add(val_campo);

            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
            dados.add(val_campo);

            val_campo = new String[]{"VL_ORCADA", f.getVl_orcada() + ""};
            dados.add(val_campo);

            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);

            sql = "select count(*) from CONTABIL_FICHA_RECEITA where ID_FICHA = " + f.getId_ficha()
                    + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                    + " and ID_EXERCICIO = " + cabecalho.getId_exercicio();
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            // Insert when the ficha is new for this organ and exercise, otherwise update the same
            // row.
            if (qry.getInt(1) == 0)
            {
                sql = Util.montarInsert(dados, "CONTABIL_FICHA_RECEITA");
            } else
            {
                String cond = "ID_FICHA = " + f.getId_ficha()
                        + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                        + " and ID_EXERCICIO = " + cabecalho.getId_exercicio();
                sql = Util.montarUpdate(dados, "CONTABIL_FICHA_RECEITA", cond);
            }

            qry.getStatement().close();

            s = transacao.createEddyStatement();

            // The SQL is printed before rethrowing, so the failing statement can be read in the
            // console.
            try
            {
                s.executeUpdate(sql);
            } catch (SQLException ex)
            {
                System.out.println(sql);
                throw ex;
            }

            s.close();
        }
    }

    /**
     * Creates the EXERCICIO row when missing, with an empty AUT_DESPESA and the working organ from
     * the constructor rather than the header's organ.
     */
    private void abrirExercicio(EddyConnection transacao, int id_exercicio) throws SQLException
    {
        Statement s;

        ResultSet qry;
        String sql;

        sql = "select count(*) from EXERCICIO where ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();

        if (qry.getInt(1) == 0)
        {
            sql = "insert into EXERCICIO (ID_EXERCICIO, AUT_DESPESA, ID_ORGAO)"
                    + " values (" + id_exercicio + ", '', " + Util.quotarStr(id_orgao) + ")";

            s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }

        qry.getStatement().close();
    }

    /**
     * Upserts expense fichas keyed by ficha, header organ and the ficha's own exercise. For each
     * ficha it first ensures the exercise, program, project and both resources, then resolves the
     * level-4 expense code. When that fails (-1) the ficha is skipped, but the program, project
     * and resources already written stay.
     */
    private void importarFichasDespesa(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
    {
        List fichas = cabecalho.getFichas_despesa();

        Statement s;

        ResultSet qry;
        String sql;

        interf.setMaxProgress(fichas.size());
        interf.setStatus("Importando fichas de despesa...");

        int idDespesa = 0;

        for (int i = 0; i < fichas.size(); i++)
        {
            interf.setProgress(i);

            FichaDespesa f = (FichaDespesa) fichas.get(i);

            // A ficha from an exercise other than the session's shows an error through Util.erro,
            // and the loop then carries on with that ficha.
            if (f.getId_exercicio() != Global.exercicio)
            {
                Util.erro("Falha ao importar, verificar o exercicio do arquivo!", new Exception());
            }

            // The exercise row is ensured before program and project, which are keyed by the same
            // exercise.
            abrirExercicio(transacao, f.getId_exercicio());

            importarPrograma(transacao, f, f.getId_exercicio());

            importarProjeto(transacao, f, f.getId_exercicio(), cabecalho.getId_orgao());

            ArrayList<String[]> dados = new ArrayList(15);

            String[] val_campo = {"CONSORCIO", Util.parseSqlStr(f.getConsorcio())};
            dados.add(val_campo);

            val_campo = new String[]{"CONTROLAR_COTA", Util.parseSqlStr(f.getControlarCota())};
            dados.add(val_campo);

            val_campo = new String[]{"CONVENIO", Util.parseSqlStr(f.getConvenio())};
            dados.add(val_campo);

            val_campo = new String[]{"ENSINO", f.getEnsino() + ""};
            dados.add(val_campo);

            importarRecurso(transacao, cabecalho, f.getId_aplicacao());

            val_campo = new String[]{"ID_APLICACAO", Util.parseSqlStr(f.getId_aplicacao())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(f.getId_exercicio())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(f.getId_ficha())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);

            // Program and project ids come from the ficha's nested objects, which importarPrograma
            // and importarProjeto have just written.
            val_campo = new String[]{"ID_PROGRAMA", Util.parseSqlStr(f.getPrograma().getId_programa())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_PROJETO", Util.parseSqlStr(f.getProjeto().getId_projeto())};
            dados.add(val_campo);

            importarRecurso(transacao, cabecalho, f.getId_recurso());

            val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(f.getId_recurso())};
            dados.add(val_campo);

            idDespesa = getDespesa(transacao, f.getId_despesa());
            
            if(idDespesa != -1)
            {
                val_campo = new String[]{"ID_REGDESPESA", Util.parseSqlInt(idDespesa)};
                dados.add(val_campo);
                
                // The function register is looked up again here; importarPrograma already resolved
                // it for the program's key.
                val_campo = new String[]{"ID_REGFUNCAO", Util.parseSqlInt(getFuncao(transacao, f.getPrograma().getId_funcao()))};
                dados.add(val_campo);
                
                val_campo = new String[]{"ID_UNIDADE", Util.parseSqlStr(f.getId_unidade())};
                dados.add(val_campo);
                
                // The unit is upserted with the ficha's exercise and the unit name carried by the
                // ficha.
                importarUnidade(transacao, f.getId_unidade(), f.getId_exercicio(), f.getUnidade_nome());
                
                val_campo = new String[]{"SAUDE", f.getSaude() + ""};
                dados.add(val_campo);
                
                val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
                dados.add(val_campo);
                
                val_campo = new String[]{"VL_COTA", f.getVl_cota() + ""};
                dados.add(val_campo);
                
                val_campo = new String[]{"VL_ORCADA", f.getVl_orcada() + ""};
                dados.add(val_campo);
                
                val_campo = new String[]{"ID_SUBCLA_SIOPE", f.getIdSubClaSIOPE() + ""};
                dados.add(val_campo);
                
                val_campo = new String[]{"ID_SUBFUNCAO_SIOPE", Util.parseSqlStr(f.getIdSubFuncaoSIOPE())};
                dados.add(val_campo);
                
                val_campo = new String[]{"IS_SIOPE", Util.parseSqlStr(f.getIsSIOPE())};
                dados.add(val_campo);
                
                // Keyed by the ficha's own exercise, matching the ID_EXERCICIO written above.
                sql = "select count(*) from CONTABIL_FICHA_DESPESA where ID_FICHA = " + f.getId_ficha()
                        + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                        + " and ID_EXERCICIO = " + f.getId_exercicio();
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                if (qry.getInt(1) == 0)
                {
                    sql = Util.montarInsert(dados, "CONTABIL_FICHA_DESPESA");
                } else
                {
                    String cond = "ID_FICHA = " + f.getId_ficha()
                            + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                            + " and ID_EXERCICIO = " + f.getId_exercicio();
                    sql = Util.montarUpdate(dados, "CONTABIL_FICHA_DESPESA", cond);
                }
                
                qry.getStatement().close();
                
                s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            }
        }
    }

    /**
     * Upserts a budget unit keyed by unit code and exercise. Every call writes ID_TRIBUNAL as 0,
     * so an update resets that column too.
     */
    private void importarUnidade(EddyConnection transacao, String id_unidade, int id_exercicio, String nome) throws SQLException
    {
        Statement s;

        ResultSet qry;
        String sql;

        ArrayList<String[]> dados = new ArrayList(3);

        String[] val_campo = {"ID_UNIDADE", Util.parseSqlStr(id_unidade)};
        dados.add(val_campo);

        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
        dados.add(val_campo);

        val_campo = new String[]{"NOME", Util.parseSqlStr(nome)};
        dados.add(val_campo);
        
        val_campo = new String[]{"ID_TRIBUNAL", Util.parseSqlInt(0)};
        dados.add(val_campo);

        sql = "select count(*) from CONTABIL_UNIDADE where ID_UNIDADE = " + Util.quotarStr(id_unidade)
                + " and ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();

        if (qry.getInt(1) == 0)
        {
            sql = Util.montarInsert(dados, "CONTABIL_UNIDADE");
        } else
        {
            String cond = "ID_UNIDADE = " + Util.quotarStr(id_unidade)
                    + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_UNIDADE", cond);
        }

        qry.getStatement().close();

        s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

    /**
     * Upserts the ficha's program keyed by program code, function register and exercise. The
     * function register is captured in id_regfuncao while the first pair is built, so the
     * existence check and the update condition use the same value.
     */
    private void importarPrograma(EddyConnection transacao, FichaDespesa ficha, int id_exercicio) throws SQLException
    {
        Programa p = ficha.getPrograma();

        Statement s;

        ResultSet qry;
        String sql;

        ArrayList<String[]> dados = new ArrayList(3);

        int id_regfuncao;

        String[] val_campo = {"ID_REGFUNCAO", Util.parseSqlInt(id_regfuncao = getFuncao(transacao, p.getId_funcao()))};
        dados.add(val_campo);

        val_campo = new String[]
        {
            "ID_PROGRAMA", Util.parseSqlStr(p.getId_programa())
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "ID_EXERCICIO", Util.parseSqlInt(id_exercicio)
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "NOME", Util.parseSqlStr(p.getNome())
        };
        dados.add(val_campo);

        sql = "select count(*) from CONTABIL_PROGRAMA where ID_PROGRAMA = " + Util.quotarStr(p.getId_programa())
                + " and ID_REGFUNCAO = " + id_regfuncao + " and ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();

        if (qry.getInt(1) == 0)
        {
            sql = Util.montarInsert(dados, "CONTABIL_PROGRAMA");
        } else
        {
            String cond = "ID_PROGRAMA = " + Util.quotarStr(p.getId_programa())
                    + " and ID_REGFUNCAO = " + id_regfuncao + " and ID_EXERCICIO = " + id_exercicio;

            sql = Util.montarUpdate(dados, "CONTABIL_PROGRAMA", cond);
        }

        qry.getStatement().close();

        s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

    /**
     * Upserts the title of a ficha extra keyed only by ID_TITULO, writing its name. On failure the
     * SQL is printed and the exception rethrown.
     */
    private void importarTituloExtra(EddyConnection transacao, FichaExtra ficha) throws SQLException
    {
        TituloExtra t = ficha.getTitulo();

        Statement s;

        ResultSet qry;
        String sql;

        ArrayList<String[]> dados = new ArrayList(2);

        String[] val_campo = new String[]
        {
            "ID_TITULO", Util.parseSqlStr(t.getId_titulo())
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "NOME", Util.parseSqlStr(t.getNome())
        };
        dados.add(val_campo);

        sql = "select count(*) from CONTABIL_TITULO_EXTRA where ID_TITULO = " + Util.quotarStr(t.getId_titulo());
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();

        if (qry.getInt(1) == 0)
        {
            sql = Util.montarInsert(dados, "CONTABIL_TITULO_EXTRA");
        } else
        {
            String cond = "ID_TITULO = " + Util.quotarStr(t.getId_titulo());
            sql = Util.montarUpdate(dados, "CONTABIL_TITULO_EXTRA", cond);
        }

        qry.getStatement().close();

        s = transacao.createEddyStatement();

        try
        {
            s.executeUpdate(sql);
            s.close();
        } catch (SQLException ex)
        {
            System.out.println(sql);
            throw ex;
        }
    }

    /**
     * Upserts the ficha's project keyed by project code, the given organ and the exercise.
     */
    private void importarProjeto(EddyConnection transacao, FichaDespesa ficha, int id_exercicio, String id_orgao) throws SQLException
    {
        Projeto p = ficha.getProjeto();

        Statement s;

        ResultSet qry;
        String sql;

        ArrayList<String[]> dados = new ArrayList(3);

        String[] val_campo = new String[]
        {
            "ID_PROJETO", Util.parseSqlStr(p.getId_projeto())
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "NOME", Util.parseSqlStr(p.getNome())
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "ID_EXERCICIO", Util.parseSqlInt(id_exercicio)
        };
        dados.add(val_campo);

        val_campo = new String[]
        {
            "ID_ORGAO", Util.parseSqlStr(id_orgao)
        };
        dados.add(val_campo);

        sql = "select count(*) from CONTABIL_PROJETO where ID_PROJETO = " + Util.quotarStr(p.getId_projeto())
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();

        if (qry.getInt(1) == 0)
        {
            sql = Util.montarInsert(dados, "CONTABIL_PROJETO");
        } else
        {
            String cond = "ID_PROJETO = " + Util.quotarStr(p.getId_projeto())
                    + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
            sql = Util.montarUpdate(dados, "CONTABIL_PROJETO", cond);
        }

        qry.getStatement().close();

        s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

    /**
     * Upserts fichas extra keyed by id, header organ, the ficha's exercise and its type. The title
     * is written first so the ficha's ID_TITULO names a stored title. A blank plan code alerts; an
     * unknown plan, or any exception during the lookup, writes ID_REGPLANO from a null value.
     */
    private void importarFichasExtra(EddyConnection transacao, Cabecalho cabecalho) throws SQLException
    {
        List fichas = cabecalho.getFichas_extra();

        Statement s;

        ResultSet qry;
        String sql;

        interf.setMaxProgress(fichas.size());
        interf.setStatus("Importando fichas extra...");

        for (int i = 0; i < fichas.size(); i++)
        {
            interf.setProgress(i);

            FichaExtra f = (FichaExtra) fichas.get(i);

            importarTituloExtra(transacao, f);

            ArrayList<String[]> dados = new ArrayList(15);

            String[] val_campo = new String[]
            {
                "ID_EXTRA", Util.parseSqlInt(f.getId_extra())
            };

            dados.add(val_campo);

            String id_regplano;

            // The blank-code alert does not stop the row; the lookup below still runs with the
            // empty code.
            if(f.getId_plano().equals(""))
            {
                Util.mensagemAlerta("Plano de contas em branco Ficha extra Ficha " + f.getId_extra());
            }
            
            // plano de contas inexistente ou com falha fica nulo
            try
            {
                if(getPlanoConta(transacao, f.getId_plano(), "Ficha Extra") == 0)
                {
                    id_regplano = null;
                }
                else
                {
                    // A resolved plan is looked up a second time to read its register; the same
                    // query runs again.
                    id_regplano = getPlanoConta(transacao, f.getId_plano(), "Ficha Extra") + "";
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                id_regplano = null;
            }

            val_campo = new String[]
            {
                "ID_REGPLANO", Util.parseSqlInt(id_regplano)
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "ID_TITULO", Util.parseSqlStr(f.getTitulo().getId_titulo())
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "NOME", Util.parseSqlStr(f.getNome())
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "ID_EXERCICIO", Util.parseSqlInt(f.getId_exercicio())
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "VL_ANTERIOR", f.getVl_anterior() + ""
            };
            dados.add(val_campo);

            val_campo = new String[]
            {
                "ID_FORNECEDOR", Util.parseSqlInt(f.getId_fornecedor())
            };
            dados.add(val_campo);

            // The type is part of the key, so fichas extra with the same id but different types
            // are separate rows.
            sql = "select count(*) from CONTABIL_FICHA_EXTRA where ID_EXTRA = " + f.getId_extra()
                    + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                    + " and ID_EXERCICIO = " + f.getId_exercicio()
                    + " and TIPO_FICHA = " + Util.quotarStr(f.getTipo_ficha());
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            if (qry.getInt(1) == 0)
            {

                sql = Util.montarInsert(dados, "CONTABIL_FICHA_EXTRA");
            } else
            {
                String cond = "ID_EXTRA = " + f.getId_extra()
                        + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                        + " and ID_EXERCICIO = " + f.getId_exercicio()
                        + " and TIPO_FICHA = " + Util.quotarStr(f.getTipo_ficha());
                sql = Util.montarUpdate(dados, "CONTABIL_FICHA_EXTRA", cond);
            }

            qry.getStatement().close();

            s = transacao.createEddyStatement();

            // The SQL is printed before rethrowing, which ends the import.
            try
            {
                s.executeUpdate(sql);
                s.close();
            } catch (SQLException ex)
            {
                System.out.println(sql);
                throw ex;
            }
        }
    }

    /**
     * Replaces the revenue entries of the header's organ and exercise. When the header month is -1
     * every entry goes; otherwise only entries dated in that month, so a monthly file leaves other
     * months alone. Each entry then gets a generated id outside SQL Server, a cashbox row for its
     * date and, when found, a link to the empenho it refers to.
     */
    private void importarLanctoReceita(EddyConnection transacao, Cabecalho cabecalho)
            throws SQLException {
        List receitas = cabecalho.getLanctos_receita();
        interf.setMaxProgress(receitas.size());
        interf.setStatus("Importando receitas...");
        String sql;
        // Example: header month 3 deletes only rows whose DATA falls in month 3 of that exercise;
        // -1 deletes the whole exercise.
        if (cabecalho.getMes() == -1) {
            sql = "delete from CONTABIL_LANCTO_RECEITA where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " and ID_EXERCICIO = " + Util.extrairInteiro(cabecalho.getId_exercicio());
        } else {
            sql = "delete from CONTABIL_LANCTO_RECEITA where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " and ID_EXERCICIO = " + Util.extrairInteiro(cabecalho.getId_exercicio()) + " and extract(month from DATA) = " + Util.extrairInteiro(cabecalho.getMes());
        }
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
        for (int i = 0; i < receitas.size(); i++) {
            interf.setProgress(i);
            LanctoReceita l = (LanctoReceita) receitas.get(i);
            ArrayList dados = new ArrayList(15);
            String val_campo[] = {"TIPO", Util.parseSqlStr(l.getTipo())};
            dados.add(val_campo);
            // Outside SQL Server ID_LANCTO comes from the GEN_LANCTO_RECEITA generator inside the
            // import transaction; on SQL Server the column is omitted.
            if (!acesso.isSqlServer()) {
                int id_lancto = Acesso.generator(transacao, "GEN_LANCTO_RECEITA");
                val_campo = new String[]{"ID_LANCTO", Util.parseSqlInt(id_lancto)};
                dados.add(val_campo);
            }
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);
            // The account is checked against the header's organ, under which accounts are imported. A missing
            // account only raises an alert, and the entry is skipped while the import carries on.
            if (!getContaExiste(Util.extrairInteiro(l.getId_conta()), cabecalho.getId_orgao(), transacao)) {
                Util.mensagemAlerta("Adicione a Conta "+l.getId_conta()+" no cadastro de Contas do Órgão "+cabecalho.getId_orgao());
                continue;
            }   
            val_campo = new String[]{"ID_CONTA", Util.parseSqlInt(l.getId_conta())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(l.getId_ficha())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_FORNECEDOR", Util.parseSqlInt(l.getId_fornecedor())};
            dados.add(val_campo);
            // The cashbox day is opened before the entry that falls on it is inserted.
            abrirCaixa(transacao, l.getData(), cabecalho.getId_orgao(), cabecalho.getId_exercicio());
            val_campo = new String[]{"DATA", Util.parseSqlStr(l.getData())};
            dados.add(val_campo);
            val_campo = new String[]{"VALOR", l.getValor() + ""};
            dados.add(val_campo);
            val_campo = new String[]{"HISTORICO", Util.parseSqlStr(l.getHistorico())};
            dados.add(val_campo);
            val_campo = new String[]{"CREDOR", Util.parseSqlStr(l.getCredor())};
            dados.add(val_campo);
            val_campo = new String[]{"NUM_GUIA", Util.parseSqlInt(l.getNum_guia())};
            dados.add(val_campo);
            val_campo = new String[]{"COMP_CADASTRO", Util.parseSqlInt(l.getComp_cadastro())};
            dados.add(val_campo);
            val_campo = new String[]{"COMP_ALTERACAO", Util.parseSqlInt(l.getComp_alteracao())};
            dados.add(val_campo);
            // Empty agreement and ficha type become null values instead of empty strings.
            String id_convenio = l.getId_convenio().length() == 0 ? null : l.getId_convenio();
            val_campo = new String[]{"ID_CONVENIO", Util.parseSqlStr(id_convenio)};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXTRA", Util.parseSqlInt(l.getId_extra())};
            dados.add(val_campo);
            String tipo_ficha = l.getTipo_ficha().length() == 0 ? null : l.getTipo_ficha();
            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(tipo_ficha)};
            dados.add(val_campo);
            // The empenho is searched with the despesa's own exercise and the header organ.
            // ID_REGEMPENHO is written only when one is found.
            String id_regempenho = getDespesa(transacao, l.getDespesa(), l.getDespesa().getId_exercicio(), cabecalho.getId_orgao());
            if (id_regempenho != null && !id_regempenho.equals("")) {
                val_campo = new String[]{"ID_REGEMPENHO", Util.parseSqlInt(id_regempenho)};
                dados.add(val_campo);
            }
            sql = Util.montarInsert(dados, "CONTABIL_LANCTO_RECEITA");

            s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
    }

    /**
     * Inserts one empenho, then its liquidations, payments and retentions under the new
     * ID_REGEMPENHO. Outside SQL Server the id is generated before the insert; on SQL Server the
     * value returned by executeInsertGetValueAutoIncrement is used. The transaction is committed
     * right after the empenho insert, before any child rows. An empenho without a resolvable
     * sub-element is dropped together with its children, unless its type is SEE, SEA, EME or EEA,
     * which are inserted with a null sub-element.
     */
    private void importarDespesa(EddyConnection transacao, Despesa d, int id_exercicio, String id_orgao)
            throws SQLException {

        ArrayList dados = new ArrayList(15);
        String subelemento = "";
        String tipoDespesa = "";

        if (new Integer(d.getId_empenho()) == 1228) {
            System.out.println(d.getId_empenho());
        }

        int id_regempenho = 0;

        // The generated id is kept in id_regempenho so that the child rows below can reference it.
        if (!acesso.getSgbd().equals("sqlserver")) {
            id_regempenho = Acesso.generatorFirebird(transacao, "GEN_ID_REGEMPENHO");
            String[] val_campo = new String[]{"ID_REGEMPENHO", Util.parseSqlInt(id_regempenho)};
            dados.add(val_campo);
        }
        String val_campo[] = new String[]{"ID_EMPENHO", Util.parseSqlInt(d.getId_empenho())};
        dados.add(val_campo);
        val_campo = new String[]{"TIPO_DESPESA", Util.parseSqlStr(d.getTipo_despesa())};
        dados.add(val_campo);
        // The value from parseSqlStr may carry quotes, so they are stripped into tipoDespesaAux
        // before the type comparison below.
        tipoDespesa = Util.parseSqlStr(d.getTipo_despesa());
        val_campo = new String[]{"NUMERO", Util.parseSqlInt(d.getNumero())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(d.getId_exercicio())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(id_orgao)};
        dados.add(val_campo);

        val_campo = new String[]{"ID_MODALIDADE", Util.parseSqlInt(d.getId_modalidade())};
        dados.add(val_campo);

        // The sub-element is resolved in the empenho's own exercise when that differs from the
        // session's.
        subelemento = getSubelemento(transacao, d.getId_subelemento(), d.getId_exercicio());
        String tipoDespesaAux = tipoDespesa.replace("'", "");
        if (subelemento != null && !subelemento.equals("")) {
            val_campo = new String[]{"ID_SUBELEMENTO", Util.parseSqlInt(subelemento)};
            dados.add(val_campo);
        }else if(tipoDespesaAux.equals("SEE") || tipoDespesaAux.equals("SEA") || tipoDespesaAux.equals("EME") || tipoDespesaAux.equals("EEA")){
            if (subelemento == null) {
                val_campo = new String[]{"ID_SUBELEMENTO", null};
                dados.add(val_campo);
            } else {
                return;
            }
        } else {
            return;
        }

            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(d.getId_ficha())};
        dados.add(val_campo);
            val_campo = new String[]{"ID_COMPRA", Util.parseSqlInt(d.getId_compra())};
        dados.add(val_campo);
            val_campo = new String[]{"ID_FORNECEDOR", Util.parseSqlInt(d.getId_fornecedor())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_META", Util.parseSqlInt(d.getId_meta())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_OBRA", Util.parseSqlInt(d.getId_obra())};
        dados.add(val_campo);
        // An empty or blank contract id becomes a null value.
        val_campo = new String[]{"ID_CONTRATO", Util.parseSqlStr(Util.extrairStr(d.getId_contrato()).trim().length() == 0 ? null : d.getId_contrato())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_LICITACAO", Util.parseSqlStr(d.getId_licitacao())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_PROCESSO", Util.parseSqlStr(d.getId_processo())};
        dados.add(val_campo);
        // A missing empenho type defaults to "O".
        String tipo_empenho = d.getTipo_empenho() == null ? "O" : d.getTipo_empenho();
        val_campo = new String[]{"TIPO_EMPENHO", Util.parseSqlStr(tipo_empenho)};
        dados.add(val_campo);
        val_campo = new String[]{"DATA", Util.parseSqlStr(d.getData())};
        dados.add(val_campo);
        val_campo = new String[]{"VENCIMENTO", Util.parseSqlStr(d.getVencimento())};
        dados.add(val_campo);
        val_campo = new String[]{"VALOR", d.getValor() + ""};
        dados.add(val_campo);
        val_campo = new String[]{"VL_ORIGINAL", d.getVl_original() + ""};
        dados.add(val_campo);
        String historico = d.getHistorico();
        // The history is cut to its first 255 characters.
        if (historico.length() > 255) {
            historico = historico.substring(0, 255);
        }
        val_campo = new String[]{"HISTORICO", Util.parseSqlStr(historico)};
        dados.add(val_campo);
        val_campo = new String[]{"DOCUMENTO", Util.parseSqlStr(d.getDocumento())};
        dados.add(val_campo);
        val_campo = new String[]{"ADIANTAMENTO", Util.parseSqlStr(d.getAdiantamento())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_APLICA", Util.parseSqlStr(d.getId_aplica())};
        dados.add(val_campo);
        val_campo = new String[]{"ORIGEM", Util.parseSqlStr(d.getOrigem())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_ORIGEM", Util.parseSqlInt(d.getId_origem())};
        dados.add(val_campo);

        // The date is parsed as yyyy-MM-dd only to take its month for COMP_CADASTRO; a parse
        // failure is printed and data stays null.
        String formato = "yyyy-MM-dd";
        SimpleDateFormat f = new SimpleDateFormat(formato);
        Date data = null;
        try {
            data = f.parse(d.getData());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // The competence combines the month of the empenho date with the exercise passed in, which
        // for annulments is their own exercise.
        val_campo = new String[]{"COMP_CADASTRO", Util.parseSqlInt(Global.Competencia.getValue((byte) Util.getMes(data), id_exercicio))};
        dados.add(val_campo);

        val_campo = new String[]{"ID_EXTRA", Util.parseSqlInt(d.getId_extra())};
        dados.add(val_campo);
        String tipo_ficha = d.getTipo_ficha().length() == 0 ? null : d.getTipo_ficha();
        val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(tipo_ficha)};
        dados.add(val_campo);

        String id_convenio = d.getId_convenio().length() == 0 ? null : d.getId_convenio();
        val_campo = new String[]{"ID_CONVENIO", Util.parseSqlStr(id_convenio)};
        dados.add(val_campo);

        val_campo = new String[]{"ID_APLICACAO", Util.parseSqlInt(d.getId_aplicacao())};
        dados.add(val_campo);

        // Imported empenhos are marked as not printed.
        val_campo = new String[]{"IMPRESSO", "'N'"};
        dados.add(val_campo);

        val_campo = new String[]{"REFORCO", Util.parseSqlStr(d.getReforco())};
        dados.add(val_campo);

        // Extra types carry a link to the budget empenho they come from, found by origin number,
        // type, exercise, sub-number and organ. With no match and no origin number, an alert says
        // no link exists (except for EEA); with an origin number, the missing origin is reported.
        // ID_ORIGEM_EXTRA is written only for a positive id.
        if (d.getTipo_despesa().equals("EME") || d.getTipo_despesa().equals("SEE") || d.getTipo_despesa().equals("EEA") || d.getTipo_despesa().equals("SEA")) {
            String sql = "select ID_REGEMPENHO from CONTABIL_EMPENHO\n"
                    + " where ID_EMPENHO = " + Util.extrairInteiro(d.getNum_emp_origem())
                    + "\n and TIPO_DESPESA = " + Util.quotarStr(d.getTipo_despesa_origem())
                    + "\n and ID_EXERCICIO = " + Util.extrairInteiro(d.getId_exercicio_origem())
                    + "\n and NUMERO = " + Util.extrairInteiro(d.getNum_sub_origem())
                    + "\n AND ID_ORGAO = " + Util.quotarStr(d.getId_orgao_origem());

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            int id_origem_extra = 0;
            if (qry.next()) {
                id_origem_extra = qry.getInt(1);
            } else if (d.getNum_emp_origem() == null) {
                if(!d.getTipo_despesa().equals("EEA")){
                    Util.mensagemAlerta("O empenho extra número: "+d.getId_empenho()+" - Tipo: "+d.getTipo_despesa()+" não possui vínculo com empenho orçamentário");
                }
            } else {
                Util.mensagemAlerta("Não foi possível encontrar empenho número: " + d.getNum_emp_origem() + " - Tipo: " + d.getTipo_despesa_origem());
            }
            if (id_origem_extra > 0) {
                val_campo = new String[]{"ID_ORIGEM_EXTRA", Util.parseSqlStr(id_origem_extra)};
                dados.add(val_campo);
            }
        }

        String sql = Util.montarInsert(dados, "CONTABIL_EMPENHO");

        // On SQL Server the generated key is read back here, since the id was not supplied in the
        // insert.
        if (acesso.isSqlServer()) {
            id_regempenho = (Integer) transacao.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
            transacao.commit();
        } else {

            Statement s = transacao.createEddyStatement();
            try {
                s.executeUpdate(sql);
            } catch (SQLException ex) {
                System.out.println(sql);
                throw ex;
            }
            transacao.commit();
            s.close();
        }

        // Children are written under the register id assigned to this empenho just above.
        importarLiquidacao(transacao, d, id_regempenho);
        importarPagamento(transacao, d, id_exercicio, id_orgao, id_regempenho);

        importarRetencao(transacao, d, id_exercicio, id_orgao, id_regempenho);
    }

    /**
     * Deletes the sub-empenhos of a despesa: rows with the same number, organ and exercise, NUMERO
     * above 0, and either the sub-empenho type Funcao maps the parent to or that type's annulment
     * type. Each one's retentions, liquidations and payments are deleted before the empenho row
     * itself.
     */
    private void removerSubempenhos(EddyConnection transacao, Cabecalho cabecalho, Despesa despesa) throws SQLException {
        String operador = despesa.getTipo_despesa().equals("EMR") ? " = " : " = ";
        String tipo_sub = Funcao.getTipoDespesaSubEmpenho(despesa.getTipo_despesa());
        String tipo_sub_anula = Funcao.getTipoDespesaAnula(tipo_sub);
        String sql = "select ID_REGEMPENHO"
                + " from CONTABIL_EMPENHO "
                + "where ID_EMPENHO = " + Util.extrairInteiro(despesa.getId_empenho())
                + " and NUMERO > 0"
                + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                + " and ID_EXERCICIO" + operador + Util.extrairInteiro(despesa.getId_exercicio())
                + " and TIPO_DESPESA in (" + Util.quotarStr(tipo_sub) + ", " + Util.quotarStr(tipo_sub_anula) + ")";

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        Statement s = transacao.createEddyStatement();

        // A second statement performs the deletes while the result set of the first is still being
        // read.
        while (rs.next()) {
            int id_regempenho = rs.getInt(1);
            sql = "delete from CONTABIL_RETENCAO where ID_REGEMPENHO = " + id_regempenho;
            s.executeUpdate(sql);

            sql = "delete from CONTABIL_LIQUIDACAO  where ID_REGEMPENHO = " + id_regempenho;
            s.executeUpdate(sql);

            sql = "delete from CONTABIL_PAGAMENTO  where ID_REGEMPENHO = " + id_regempenho;
            s.executeUpdate(sql);

            sql = "delete from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
            s.executeUpdate(sql);
        }
        s.close();
    }

    /**
     * Replaces the empenhos of the header organ. With header month -1 everything of the exercise
     * is removed in bulk first; with a month set, each despesa in the file removes only its own
     * earlier copy. Each despesa is then imported with importarDespesa, followed by its
     * sub-empenhos and its annulments, which take the same insert path.
     */
    private void importarDespesas(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {

        List despesas = cabecalho.getDespesas();

        interf.setMaxProgress(despesas.size());
        interf.setStatus("Importando despesas...");

        if (cabecalho.getMes() == -1) {

            String sql;
            Statement s = transacao.createEddyStatement();

            // Children of the exercise's empenhos go first: retentions, liquidations, payments and
            // advances, all found through ID_REGEMPENHO. The empenhos themselves are deleted last.
            sql = "delete from CONTABIL_RETENCAO where ID_REGEMPENHO in ("
                    + "\n    select e.ID_REGEMPENHO from contabil_empenho E "
                    + "\n    where e.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                    + " and"
                    + "\n    e.ID_EXERCICIO = " + cabecalho.getId_exercicio() + ")";

            s.executeUpdate(sql);

            sql = "delete from CONTABIL_LIQUIDACAO where ID_REGEMPENHO in ("
                    + "\n    select e.ID_REGEMPENHO from contabil_empenho E "
                    + "\n    where e.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                    + " and"
                    + "\n    e.ID_EXERCICIO = " + cabecalho.getId_exercicio() + ")";

            s.executeUpdate(sql);

            sql = "delete from CONTABIL_PAGAMENTO where ID_REGEMPENHO in" + 
                    "\n(" + 
                    "\n    select e.ID_REGEMPENHO from contabil_empenho E " +
                    "\n\tinner join contabil_pagamento p on e.ID_REGEMPENHO = P.ID_REGEMPENHO" + 
                    "\n\twhere E.ID_ORGAO = " +  Util.quotarStr(cabecalho.getId_orgao())   +  " and" + 
                    "\n    E.ID_EXERCICIO = " + cabecalho.getId_exercicio() + ")";

            s.executeUpdate(sql);
            
            sql= " delete from CONTABIL_ADIANTAMENTO where ID_REGEMPENHO in ("
                    + "\n"
                    + "\n    select e.ID_REGEMPENHO from contabil_empenho E "
                    + "\n\tinner join CONTABIL_ADIANTAMENTO A on e.ID_REGEMPENHO = A.ID_REGEMPENHO"
                    + "\n\twhere E.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())   +  " and"
                    + "\n    E.ID_EXERCICIO = " + cabecalho.getId_exercicio()
                    + "\n ) ";
                    
            s.executeUpdate(sql);
            

            // Empenhos of types EMR, SER, ERA and SRA from earlier exercises of this organ are
            // also removed one by one, each after its children.
            sql = "select ID_REGEMPENHO from CONTABIL_EMPENHO"
                    + " where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                    + " and TIPO_DESPESA in ('EMR', 'SER', 'ERA', 'SRA')"
                    + " and ID_EXERCICIO < " + cabecalho.getId_exercicio();

            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

            while (rs.next()) {
                sql = "delete from CONTABIL_RETENCAO where ID_REGEMPENHO = "
                        + rs.getInt(1);
                Statement statement = transacao.createEddyStatement();
                statement.executeUpdate(sql);
                statement.close();

                sql = "delete from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = "
                        + rs.getInt(1);
                statement = transacao.createEddyStatement();
                statement.executeUpdate(sql);
                statement.close();

                sql = "delete from CONTABIL_PAGAMENTO where ID_REGEMPENHO = "
                        + rs.getInt(1);
                statement = transacao.createEddyStatement();
                statement.executeUpdate(sql);
                statement.close();
                
                sql = "delete from CONTABIL_ADIANTAMENTO where ID_REGEMPENHO = "
                        + rs.getInt(1);
                statement = transacao.createEddyStatement();
                statement.executeUpdate(sql);
                statement.close();
 
                sql = "delete from CONTABIL_EMPENHO where ID_REGEMPENHO = "
                        + rs.getInt(1);
                statement = transacao.createEddyStatement();
                statement.executeUpdate(sql);
                statement.close();
            }

            // Finally every empenho of the exercise itself is deleted.
            sql = "delete from CONTABIL_EMPENHO where ID_ORGAO = "
                    + Util.quotarStr(cabecalho.getId_orgao())
                    + " and ID_EXERCICIO = " + cabecalho.getId_exercicio() + ";";

            s.executeUpdate(sql);
            s.close();
        }
        for (int i = 0; i < despesas.size(); i++) {
            interf.setProgress(i);

            Despesa despesa = (Despesa) despesas.get(i);

            // Monthly mode: an existing empenho with the same number, sub-number, organ, exercise
            // and either the same type or its annulment type is removed, with its children and
            // sub-empenhos, before it is imported again. Re-running a month therefore does not
            // duplicate it.
            if (cabecalho.getMes() != -1) {
                String sql;
                Statement s = transacao.createEddyStatement();
                // valorInteiro throws NumberFormatException on an empty or non-numeric number,
                // which aborts the import.
                sql = "select ID_REGEMPENHO from CONTABIL_EMPENHO"
                        + " where ID_EMPENHO = " + valorInteiro(despesa.getId_empenho())
                        + " and NUMERO = " + valorInteiro(despesa.getNumero())
                        + " and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                        + " and ID_EXERCICIO = " + despesa.getId_exercicio()
                        + " and TIPO_DESPESA in ("
                        + Util.quotarStr(despesa.getTipo_despesa()) + ", "
                        + Util.quotarStr(Funcao.getTipoDespesaAnula(despesa.getTipo_despesa()))
                        + ")";

                ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

                while (rs.next()) {
                    int id_regempenho = rs.getInt(1);

                    sql = "delete from CONTABIL_RETENCAO where ID_REGEMPENHO = "
                            + id_regempenho;
                    s.executeUpdate(sql);

                    sql = "delete from CONTABIL_LIQUIDACAO  where ID_REGEMPENHO = "
                            + id_regempenho;
                    s.executeUpdate(sql);

                    sql = "delete from CONTABIL_PAGAMENTO  where ID_REGEMPENHO = "
                            + id_regempenho;
                    s.executeUpdate(sql);

                    sql = "delete from CONTABIL_ADIANTAMENTO  where ID_REGEMPENHO = "
                            + id_regempenho;
                    s.executeUpdate(sql);
                    
                    // Sub-empenhos are removed before the parent row is deleted.
                    removerSubempenhos(transacao, cabecalho, despesa);

                    sql = "delete from CONTABIL_EMPENHO where ID_REGEMPENHO = "
                            + id_regempenho;
                    s.executeUpdate(sql);
                }
                s.close();
                rs.getStatement().close();
            }
            importarDespesa(transacao, despesa, cabecalho.getId_exercicio(), cabecalho.getId_orgao());

            // Sub-empenhos are inserted after their parent and under the header exercise.
            ArrayList subempenhos = despesa.getSubempenhos();
            for (int j = 0; j < subempenhos.size(); j++) {
                Despesa subempenho = (Despesa) subempenhos.get(j);
                importarDespesa(transacao, subempenho, cabecalho.getId_exercicio(), cabecalho.getId_orgao());
            }

            ArrayList anulacoes = despesa.getAnulacoes();
            for (int j = 0; j < anulacoes.size(); j++) {
                Despesa anulacao = (Despesa) anulacoes.get(j);
                // Annulments are imported with their own exercise, not the header's.
                importarDespesa(transacao, anulacao, anulacao.getId_exercicio(), cabecalho.getId_orgao());
            }
        }
    }

    /**
     * Inserts the liquidations of one empenho under id_regempenho. Each row gets a generated id
     * outside SQL Server, a document cut to 25 characters, NULL for an empty due date, and the
     * plan register from getPlanoConta. A failing insert is printed and reported as a missing
     * account, and the loop continues with the next liquidation.
     */
    private void importarLiquidacao(EddyConnection transacao, Despesa despesa, int id_regempenho) throws SQLException {

        ArrayList liquidacoes = despesa.getLiquidacoes();

        String sql = null;
        for (int i = 0; i < liquidacoes.size(); i++) {
            Liquidacao l = (Liquidacao) liquidacoes.get(i);

            ArrayList dados = new ArrayList(15);

            // Outside SQL Server ID_LIQUIDACAO comes from the GEN_LIQUIDACAO generator; on SQL
            // Server the column is omitted.
            if (!acesso.isSqlServer()) {
                int id_liquidacao = Acesso.generator(transacao, "GEN_LIQUIDACAO");
                String[] val_campo = {"ID_LIQUIDACAO", Util.parseSqlInt(id_liquidacao)};
                dados.add(val_campo);
            }

            String[] val_campo = {"ID_REGEMPENHO", Util.parseSqlInt(id_regempenho)};
            dados.add(val_campo);

            val_campo = new String[]{"ANULACAO", Util.parseSqlStr(l.getAnulacao())};
            dados.add(val_campo);

            val_campo = new String[]{"DATA", Util.parseSqlStr(l.getData())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_PATRIMONIO", Util.parseSqlStr(l.getId_patrimonio())};
            dados.add(val_campo);

            // Example: a 30-character document keeps its first 25 characters.
            String documento = l.getDocumento();
            if (documento.length() > 25) {
                documento = documento.substring(0, 25);
            }

            val_campo = new String[]{"DOCUMENTO", Util.parseSqlStr(documento)};
            dados.add(val_campo);

            val_campo = new String[]{"HISTORICO", Util.parseSqlStr(l.getHistorico())};
            dados.add(val_campo);

            val_campo = new String[]{"VALOR", l.getValor() + ""};
            dados.add(val_campo);

            val_campo = new String[]{"INCORPORAR", Util.parseSqlStr(l.getIncorporar())};
            dados.add(val_campo);

            // Avisa uma única vez por valor quando o plano de contas vem em branco
            if (l.getId_aplicacao().equals("")) {

                // Example: two liquidations of the same value with a blank plan raise one alert; a
                // third of another value raises a second one.
                if (controleValor.size() == 0) {
                    controleValor.add(Util.parseSqlToBrFloat(Double.valueOf(l.getValor())));
                    Util.mensagemAlerta("Plano de contas em branco detalhamento da liquidação valor: " + Util.parseSqlToBrFloat(Double.valueOf(l.getValor())));
                } else if (!controleValor.contains(Util.parseSqlToBrFloat(l.getValor()))) {
                    controleValor.add(Util.parseSqlToBrFloat(Double.valueOf(l.getValor())));
                    Util.mensagemAlerta("Plano de contas em branco detalhamento da liquidação valor: " + Util.parseSqlToBrFloat(Double.valueOf(l.getValor())));
                }

            }

            // The session exercise picks the column: ID_APLICACAO before 2013, ID_APLICACAO13 from
            // 2013 on. A missing plan writes 0.
            if (Global.exercicio < 2013) {
                val_campo = new String[]{"ID_APLICACAO", Util.parseSqlInt(
                            this.getPlanoConta(
                                transacao, l.getId_aplicacao(), "Liquidação"))
                    };
            } else {
                val_campo = new String[]{"ID_APLICACAO13", Util.parseSqlInt(
                            this.getPlanoConta(
                                transacao, l.getId_aplicacao(), "Liquidação"))
                    };

            }
            dados.add(val_campo);

            val_campo = new String[]{"ID_DETALHE", Util.parseSqlInt(l.getId_detalhe())};
            dados.add(val_campo);

            // An empty due date is written as the SQL text NULL.
            String venc;
            if (l.getVencimento().equals("")) {
                venc = "NULL";
            } else {
                venc = Util.parseSqlStr(l.getVencimento());
            }

            val_campo = new String[]{"VENCIMENTO", venc};
            dados.add(val_campo);

            val_campo = new String[]{"IMPRESSO", Util.parseSqlStr("N")};
            dados.add(val_campo);

            try {
                sql = Util.montarInsert(dados, "CONTABIL_LIQUIDACAO");

                Statement s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            } catch (Exception ex) {

                System.out.println(sql);
                ex.printStackTrace();

                Util.mensagemAlerta(
                        "Conta não foi encontrada: "
                        + l.getId_aplicacao());
            }

        }

    }

    /**
     * Inserts the payments of one empenho. The payment's exercise is the year before the first
     * dash of its date, and the cashbox for that date and year is opened. A payment whose account
     * is not registered for the organ is skipped with an alert. A non-empty resource that is not
     * registered shows an error and returns, so the remaining payments of this empenho are not
     * imported.
     */
    private void importarPagamento(EddyConnection transacao, Despesa despesa, int id_exercicio,
            String id_orgao, int id_regempenho) throws SQLException {

        ArrayList pagamentos = despesa.getPagamentos();

        for (int i = 0; i < pagamentos.size(); i++) {
            Pagamento p = (Pagamento) pagamentos.get(i);

            ArrayList dados = new ArrayList(15);
            // Outside SQL Server ID_PAGTO comes from the GEN_PAGAMENTO generator.
            if (!acesso.isSqlServer()) {
                int id_pagto = Acesso.generator(transacao, "GEN_PAGAMENTO");
                String[] val_campo = {"ID_PAGTO", Util.parseSqlInt(id_pagto)};
                dados.add(val_campo);
            }

            String[] val_campo = {"ANULACAO", Util.parseSqlStr(p.getAnulacao())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_REGEMPENHO", Util.parseSqlInt(id_regempenho)};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(id_orgao)};
            dados.add(val_campo);

            // Example: a date whose part before the first dash is 2015 gives ID_EXERCICIO 2015,
            // even when the empenho belongs to an earlier exercise.
            String[] dt_split = p.getData().split("-");
            int exercicio = new Integer(dt_split[0]).intValue();
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(exercicio)};
            dados.add(val_campo);

            abrirCaixa(transacao, p.getData(), id_orgao, exercicio);

            val_campo = new String[]{"DATA", Util.parseSqlStr(p.getData())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_CONTA", Util.parseSqlInt(p.getId_conta())};
            dados.add(val_campo);

            // The account is checked against the organ passed in, which is the header's organ.
            if (!getContaExiste(p.getId_conta(), id_orgao, transacao)) {
                Util.mensagemAlerta(
                        "Adicione a Conta " + p.getId_conta()
                        + " no cadastro de Contas do Órgão " + id_orgao);

            } else {
                // An empty resource skips the check and is later written as a null value.
                if (p.getId_recurso().length() != 0) {
                    String sql = "select count(*) from CONTABIL_RECURSO"
                            + " where ID_RECURSO = " + Util.quotarStr(p.getId_recurso());
                    ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
                    qry.next();

                    if (qry.getInt(1) == 0) {
                        interf.mensagemErro("Recurso: " + p.getId_recurso() + " do orgão " + id_orgao + " não esta cadastrada!");
                        return;
                    }
                }

                // An empty origin becomes a null value.
                String id_origem = p.getId_origem().length() == 0 ? null : p.getId_origem();
                val_campo = new String[]{"ID_ORIGEM", Util.parseSqlInt(id_origem)};
                dados.add(val_campo);

                val_campo = new String[]{"DOCUMENTO", Util.parseSqlStr(p.getDocumento())};
                dados.add(val_campo);

                val_campo = new String[]{"HISTORICO", Util.parseSqlStr(p.getHistorico())};
                dados.add(val_campo);

                val_campo = new String[]{"VALOR", p.getValor() + ""};
                dados.add(val_campo);

                val_campo = new String[]{"VL_LIQUIDO", p.getVl_liquido() + ""};
                dados.add(val_campo);

                val_campo = new String[]{"VL_RETENCAO", p.getVl_retencao() + ""};
                dados.add(val_campo);

                String id_recurso = p.getId_recurso().length() == 0 ? null : p.getId_recurso();
                val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(id_recurso)};
                dados.add(val_campo);

                String formato = "yyyy-MM-dd";
                SimpleDateFormat f = new SimpleDateFormat(formato);
                Date data = null;
                try {
                    data = f.parse(p.getData());
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

                // The competence uses the month of the payment date with the id_exercicio
                // argument, while ID_EXERCICIO uses the year of the date.
                val_campo = new String[]{"COMP_CADASTRO", Global.Competencia.getValue((byte) Util.getMes(data), id_exercicio) + ""};
                dados.add(val_campo);

                String sql = Util.montarInsert(dados, "CONTABIL_PAGAMENTO");

                Statement s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            }
        }
    }

    /**
     * Inserts a CONTABIL_CAIXA row with ID_CAIXA 0 and FECHADO 'N' when none exists for the date,
     * exercise and organ. Callers run it before they insert dated entries.
     */
    private void abrirCaixa(EddyConnection transacao, String data, String id_orgao, int id_exercicio) throws SQLException {
        // Abre o caixa do dia se ainda não existir
        String sql = "select count(*) from CONTABIL_CAIXA"
                + " where DATA = " + Util.quotarStr(data)
                + " and ID_EXERCICIO = " + id_exercicio
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

        qry.next();

        if (qry.getInt(1) == 0) {
            sql = "insert into CONTABIL_CAIXA (ID_EXERCICIO, ID_ORGAO, DATA, ID_CAIXA, FECHADO)"
                    + " values (" + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", "
                    + Util.quotarStr(data) + ", 0, 'N')";
            Statement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
        qry.getStatement().close();

    }

    /**
     * Inserts the retentions of one empenho, each against a ficha extra of the given exercise and
     * organ. The insert is built first but runs only when existeFichaExtra finds that ficha;
     * otherwise an alert names the ficha, type and value, and the retention is not imported.
     */
    private void importarRetencao(EddyConnection transacao, Despesa despesa, int id_exercicio, String id_orgao, int id_regempenho) throws SQLException {

        ArrayList retencoes = despesa.getRetencoes();

        for (int i = 0; i < retencoes.size(); i++) {
            Retencao r = (Retencao) retencoes.get(i);

            ArrayList dados = new ArrayList(15);

            String[] val_campo = {"ID_REGEMPENHO", Util.parseSqlInt(id_regempenho)};
            dados.add(val_campo);

            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(id_exercicio)};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(id_orgao)};
            dados.add(val_campo);

            val_campo = new String[]{"ID_EXTRA", Util.parseSqlInt(r.getId_extra())};
            dados.add(val_campo);

            val_campo = new String[]{"VALOR", r.getValor() + ""};
            dados.add(val_campo);

            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(r.getTipo_ficha())};
            dados.add(val_campo);

            // Outside SQL Server ID_RETENCAO comes from the GEN_CONTABIL_RETENCAO generator; on
            // SQL Server the column is omitted.
            if (!acesso.isSqlServer()) {
                val_campo = new String[]{"ID_RETENCAO",
                        Util.parseSqlInt(Acesso.generatorFirebird(transacao, "GEN_CONTABIL_RETENCAO"))};
                dados.add(val_campo);
            }

            String sql = Util.montarInsert(dados, "CONTABIL_RETENCAO");

            // The ficha is matched on id, organ, type and exercise, all four from the retention
            // and the arguments.
            boolean verificaFichaExtra = this.existeFichaExtra(
                    Util.extrairInteiro(r.getId_extra()), id_orgao,
                    transacao, r.getTipo_ficha(), id_exercicio);

            if (!verificaFichaExtra) {
                Util.mensagemAlerta(
                        "Não existe a ficha extra :"
                        + r.getId_extra() + " do Tipo " + r.getTipo_ficha()
                        + " no exercício " + id_exercicio + " no órgão: "
                        + id_orgao + "\n Retencão no valor de " + r.getValor()
                        + " não importada!");

            } else {

                Statement s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            }

        }

    }

    /**
     * Finds the ID_REGEMPENHO of the empenho that a revenue entry refers to, matching number,
     * sub-number, type, exercise and organ. It returns null for a null despesa, for an empty
     * number or sub-number, or when nothing matches, and the first match otherwise.
     */
    private String getDespesa(EddyConnection transacao, Despesa despesa, int id_exercicio, String id_orgao) throws SQLException {

        if (despesa == null) {
            return null;
        }

        // The empty checks come before valorInteiro, which would throw on an empty string.
        if (despesa.getId_empenho().length() == 0 || despesa.getNumero().length() == 0) {
            return null;
        }

        String sql = "select ID_REGEMPENHO from CONTABIL_EMPENHO"
                + " where ID_EMPENHO = " + valorInteiro(despesa.getId_empenho())
                + " and NUMERO = " + valorInteiro(despesa.getNumero())
                + " and TIPO_DESPESA = " + Util.quotarStr(despesa.getTipo_despesa())
                + " and ID_EXERCICIO = " + id_exercicio
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao);

        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        try {
            if (!qry.next()) {
                return null;
            }

            return qry.getString(1);
        } finally {
            qry.getStatement().close();
        }
    }

    /**
     * Parses a trimmed id as a long: " 12 " gives 12. Empty or non-numeric text throws
     * NumberFormatException.
     */
    private static long valorInteiro(String valor) {
        return Long.parseLong(valor.trim());
    }

    /**
     * Replaces the bank movements of the header organ and exercise, only for the header month when
     * it is not -1. Each movement is then inserted with a generated id outside SQL Server,
     * ID_LANCTO taken from parseSqlInt(null), and a cashbox opened for its date.
     */
    private void importarMovimentosBancarios(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " "
                + "AND ID_EXERCICIO = " + cabecalho.getId_exercicio();
        if (cabecalho.getMes() != -1) {
            sql += " AND EXTRACT(MONTH FROM DATA) = " + cabecalho.getMes();
        }
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();

        List movimentos = cabecalho.getMovimentos_bancarios();
        interf.setMaxProgress(movimentos.size());
        interf.setStatus("Importando movimentos bancários...");

        for (int i = 0; i < movimentos.size(); i++) {
            MovimentoBancario m = (MovimentoBancario) movimentos.get(i);
            interf.setProgress(i);

            ArrayList dados = new ArrayList(15);

            int id_regbanco = 0;
            // Outside SQL Server ID_REGBANCO comes from the GEN_MOVIMENTO_BANCO generator.
            if (!acesso.getSgbd().equals("sqlserver")) {
                id_regbanco = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");
                String[] val_campo = {"ID_REGBANCO", Util.parseSqlInt(id_regbanco)};
                dados.add(val_campo);
            }

            String[] val_campo = {"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);
            
            abrirCaixa(transacao, m.getData(), cabecalho.getId_orgao(), cabecalho.getId_exercicio());            

            val_campo = new String[]{"DATA", Util.parseSqlStr(m.getData())};
            dados.add(val_campo);

            val_campo = new String[]{"TIPO", Util.parseSqlStr(m.getTipo())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_LANCTO", Util.parseSqlInt(null)};
            dados.add(val_campo);

            val_campo = new String[]{"ID_CONTA", Util.parseSqlInt(m.getId_conta())};
            dados.add(val_campo);

            val_campo = new String[]{"ESPECIE", Util.parseSqlStr(m.getEspecie())};
            dados.add(val_campo);

            val_campo = new String[]{"VALOR", m.getValor() + ""};
            dados.add(val_campo);

            val_campo = new String[]{"DOCUMENTO", Util.parseSqlStr(m.getDocumento())};
            dados.add(val_campo);

            val_campo = new String[]{"COMP_CADASTRO", Util.parseSqlInt(m.getComp_cadastro())};
            dados.add(val_campo);

            val_campo = new String[]{"COMP_ALTERACAO", Util.parseSqlInt(m.getComp_alteracao())};
            dados.add(val_campo);

            val_campo = new String[]{"HISTORICO", Util.parseSqlStr(m.getHistorico())};
            dados.add(val_campo);

            val_campo = new String[]{"TRANSF_ANTERIOR", Util.parseSqlStr(m.getTransf_anterior())};
            dados.add(val_campo);

            sql = Util.montarInsert(dados, "CONTABIL_MOVIMENTO_BANCO");

            s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
    }

    /**
     * Replaces the transfers of the header organ in the session exercise (id_exercicio from the
     * constructor), only for the header month when it is set. A transfer with the working organ as
     * origin or destination is skipped, and progress advances only for transfers that are
     * imported.
     */
    private void importarTranferenciasBancarias(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        String sql = "DELETE FROM CONTABIL_TRANSF_BANCARIA "
                + "WHERE ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " "
                + "AND ID_EXERCICIO = " + id_exercicio;
        if (cabecalho.getMes() != -1) {
            sql += " AND EXTRACT(MONTH FROM DATA) = " + cabecalho.getMes();
        }
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();

        List transferencias = cabecalho.getTransferencias_bancarias();
        interf.setMaxProgress(transferencias.size());
        interf.setStatus("Importando transferências bancárias...");

        for (int i = 0; i < transferencias.size(); i++) {
            TransferenciaBancaria t = (TransferenciaBancaria) transferencias.get(i);
            if (!t.getId_origem().equals(id_orgao) && !t.getId_destino().equals(id_orgao)) {
                interf.setProgress(i);

                ArrayList dados = new ArrayList(15);

                if (!acesso.isSqlServer()) {
                    // max + 1 is read before each insert in this transaction, so the inserted
                    // transfers get consecutive ids.
                    sql = "select coalesce(max(ID_TRANSFERE), 0) + 1 from CONTABIL_TRANSF_BANCARIA";
                    ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
                    rs.next();
                    int id_transfere = rs.getInt(1);
                    rs.getStatement().close();

                    String[] val_campo = {"ID_TRANSFERE", Util.parseSqlInt(id_transfere)};
                    dados.add(val_campo);
                }

                String[] val_campo = {"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
                dados.add(val_campo);
                
                val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
                dados.add(val_campo);

                val_campo = new String[]{"ID_ORIGEM", Util.parseSqlStr(t.getId_origem())};
                dados.add(val_campo);

                val_campo = new String[]{"ID_CONTA_ORIGEM", Util.parseSqlInt(t.getId_conta_origem())};
                dados.add(val_campo);

                val_campo = new String[]{"ID_DESTINO", Util.parseSqlStr(t.getId_destino())};
                dados.add(val_campo);

                val_campo = new String[]{"ID_CONTA_DESTINO", Util.parseSqlInt(t.getId_conta_detino())};
                dados.add(val_campo);

                val_campo = new String[]{"ID_TIPO", Util.parseSqlInt(t.getId_tipo())};
                dados.add(val_campo);

                val_campo = new String[]{"DOCUMENTO", Util.parseSqlStr(t.getDocumento())};
                dados.add(val_campo);

                val_campo = new String[]{"HISTORICO", Util.parseSqlStr(t.getHistorico())};
                dados.add(val_campo);

                val_campo = new String[]{"VALOR", t.getValor() + ""};
                dados.add(val_campo);
                
                // The cashbox is opened under the header organ and exercise.
                abrirCaixa(transacao, t.getData(), cabecalho.getId_orgao(), cabecalho.getId_exercicio());                

                val_campo = new String[]{"DATA", Util.parseSqlStr(t.getData())};
                dados.add(val_campo);

                sql = Util.montarInsert(dados, "CONTABIL_TRANSF_BANCARIA");

                s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            }
        }
    }

    /**
     * Replaces the opening balances of the header exercise and organ. Outside SQL Server ids are
     * numbered per TIPO_ABERTURA: if a type's highest id is 5, its next row gets 6 while other
     * types keep their own sequence. A blank plan code alerts. An exception during the plan lookup
     * alerts and leaves ID_REGPLANO null, while an unknown code gives 0.
     */
    private void importarAberturas(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        String sql = "delete from CONTABIL_ABERTURA "
                + "where ID_EXERCICIO = " + cabecalho.getId_exercicio() + " "
                + "and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();

        List aberturas = cabecalho.getAbertura();
        interf.setMaxProgress(aberturas.size());
        interf.setStatus("Importando abertura de exercício...");

        for (int i = 0; i < aberturas.size(); i++) {
            Abertura a = (Abertura) aberturas.get(i);
            interf.setProgress(i);

            ArrayList dados = new ArrayList(15);

            if (!acesso.isSqlServer()) {
                sql = "select coalesce(max(ID_ABERTURA), 0) + 1 from CONTABIL_ABERTURA\n"
                        + "where TIPO_ABERTURA = " + Util.quotarStr(a.getTipo_abertura());
                ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
                rs.next();
                int id_abertura = rs.getInt(1);
                rs.getStatement().close();

                String[] val_campo = {"ID_ABERTURA", Util.parseSqlInt(id_abertura)};
                dados.add(val_campo);
            }

            String[] val_campo = new String[]{"TIPO_ABERTURA", Util.parseSqlStr(a.getTipo_abertura())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
            dados.add(val_campo);

            val_campo = new String[]{"ESPECIE", Util.parseSqlStr(a.getEspecie())};
            dados.add(val_campo);

            // id_regplano stays null only when getPlanoConta throws.
            String id_regplano = null;
            if ((a.getId_plano() == null) || a.getId_plano().equals("")) {
                Util.mensagemAlerta("Plano de contas em branco ABERTURA DO EXERCÍCIO valor: " + Util.parseSqlToBrFloat(a.getValor()));
            }
            try {
                id_regplano = getPlanoConta(transacao, a.getId_plano(), "Abertura") + "";
            } catch (Exception ex) {
                ex.printStackTrace();
                Util.mensagemAlerta("Plano de contas " + a.getId_plano() + " em branco ABERTURA DO EXERCÍCIO valor: " + Util.parseSqlToBrFloat(a.getValor()));
            }
            val_campo = new String[]{"ID_REGPLANO", Util.parseSqlInt(id_regplano)};
            dados.add(val_campo);

            val_campo = new String[]{"VALOR", a.getValor() + ""};
            dados.add(val_campo);

            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(a.getId_ficha())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_CONTA", Util.parseSqlInt(a.getId_conta())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_FORNECEDOR", Util.parseSqlInt(a.getId_fornecedor())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(a.getId_recurso())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_APLICACAO", Util.parseSqlStr(a.getId_aplicacao())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_RECEITA", Util.parseSqlStr(a.getId_receita())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_DESPESA", Util.parseSqlStr(a.getId_despesa())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_EXERCICIO_FICHA", Util.parseSqlInt(a.getId_exercicio_ficha())};
            dados.add(val_campo);

            sql = Util.montarInsert(dados, "CONTABIL_ABERTURA");

            s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
    }

    /**
     * Replaces the ledger rows of the header organ in the session exercise, then inserts one row
     * per entry with its month, plan register, debit and credit. A blank plan code alerts. An
     * exception in the lookup is reported through interf.erro and leaves -1. A failed insert is
     * printed and skipped, so the remaining rows still go in.
     */
    private void importarRazao(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        String sql = "DELETE FROM CONTABIL_RAZAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " "
                + "AND ID_EXERCICIO = " + id_exercicio;
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();

        List razao = cabecalho.getRazao();
        interf.setMaxProgress(razao.size());
        interf.setStatus("Importando razão...");

        for (int i = 0; i < razao.size(); i++) {
            Razao r = (Razao) razao.get(i);
            interf.setProgress(i);

            ArrayList dados = new ArrayList(15);

            String[] val_campo = {"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
            dados.add(val_campo);

            val_campo = new String[]{"MES", Util.parseSqlInt(r.getMes())};
            dados.add(val_campo);

            int id_regplano = -1;
            if (r.getId_plano().equals("")) {
                Util.mensagemAlerta("Plano de contas em branco Razao " + Util.parseSqlToBrFloat(r.getVl_credito()) + " " + Util.parseSqlToBrFloat(r.getVl_debito()));
            }
            try {
                id_regplano = getPlanoConta(transacao, r.getId_plano(), "");
            } catch (Exception ex) {
                interf.erro(ex.getMessage(), "");
            }
            val_campo = new String[]{"ID_REGPLANO", Util.parseSqlInt(id_regplano)};
            dados.add(val_campo);

            val_campo = new String[]{"VL_DEBITO", r.getVl_debito() + ""};
            dados.add(val_campo);

            val_campo = new String[]{"VL_CREDITO", r.getVl_credito() + ""};
            dados.add(val_campo);

            sql = Util.montarInsert(dados, "CONTABIL_RAZAO");

            // Insert failures do not stop the loop.
            try {
                s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Replaces the journal rows of the header organ in the session exercise. Each entry is
     * inserted with ID_LANCTO 0, a generated id outside SQL Server, and empty optional fields
     * written as null values. The credit and debit sides are resolved separately through
     * getPlanoConta, and the linked 'EMO' empenho is looked up by number and ficha exercise.
     */
    private void importarDiario(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        String sql = "DELETE FROM CONTABIL_DIARIO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " "
                + "AND ID_EXERCICIO = " + id_exercicio;
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();

        List diario = cabecalho.getDiario();
        interf.setMaxProgress(diario.size());
        interf.setStatus("Importando diário...");

        for (int i = 0; i < diario.size(); i++) {
            Diario d = (Diario) diario.get(i);
            interf.setProgress(i);

            ArrayList dados = new ArrayList(16);

            // Outside SQL Server ID_DIARIO comes from the GEN_DIARIO generator.
            if (!acesso.isSqlServer()) {
                int id_diario = Acesso.generator(transacao, "GEN_DIARIO");
                String[] val_campo = {"ID_DIARIO", Util.parseSqlInt(id_diario)};
                dados.add(val_campo);
            }

            String[] val_campo = {"ID_LANCTO", Util.parseSqlInt(0)};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
            dados.add(val_campo);

            val_campo = new String[]{"TIPO", Util.parseSqlStr(d.getTipo())};
            dados.add(val_campo);

            val_campo = new String[]{"DATA", Util.parseSqlStr(d.getData())};
            dados.add(val_campo);

            val_campo = new String[]{"VALOR", d.getValor() + ""};
            dados.add(val_campo);

            val_campo = new String[]{"HISTORICO", Util.parseSqlStr(d.getHistorico())};
            dados.add(val_campo);

            val_campo = new String[]{"MES", Util.parseSqlInt(d.getMes())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(d.getId_recurso())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_APLICACAO", Util.parseSqlStr(d.getId_aplicacao())};
            dados.add(val_campo);

            String id_conta = d.getId_conta().length() == 0 ? null : d.getId_conta();
            val_campo = new String[]{"ID_CONTA", Util.parseSqlInt(id_conta)};
            dados.add(val_campo);

            String id_ficha = d.getId_ficha().length() == 0 ? null : d.getId_ficha();
            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(id_ficha)};
            dados.add(val_campo);

            String id_fornecedor = d.getId_fornecedor().length() == 0 ? null : d.getId_fornecedor();
            val_campo = new String[]{"ID_FORNECEDOR", Util.parseSqlInt(id_fornecedor)};
            dados.add(val_campo);

            // An empty empenho number or exercise becomes "0", so Long.parseLong does not fail.
            // When nothing matches, ID_REGEMPENHO is written as the SQL text null.
            String id_empenho = d.getId_empenho().length() == 0 ? "0" : d.getId_empenho();
            String ano = d.getId_exercicio_ficha().length() == 0 ? "0" : d.getId_exercicio_ficha();
            sql = "select ID_REGEMPENHO from CONTABIL_EMPENHO \n"
                    + "where TIPO_DESPESA = 'EMO' AND ID_EMPENHO = " + Long.parseLong(id_empenho.trim()) + "\n"
                    + "and ID_EXERCICIO = " + Long.parseLong(ano.trim()) + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            String id_regempenho = "null";
            if (rs.next()) {
                id_regempenho = rs.getString(1);
                val_campo = new String[]{"ID_REGEMPENHO", Util.parseSqlInt(id_regempenho)};
            } else {
                val_campo = new String[]{"ID_REGEMPENHO", id_regempenho};
            }
            dados.add(val_campo);
            rs.getStatement().close();

            String id_conta_dest = d.getId_conta_dest().length() == 0 ? null : d.getId_conta_dest();
            val_campo = new String[]{"ID_CONTA_DEST", Util.parseSqlInt(id_conta_dest)};
            dados.add(val_campo);

            String id_orgao_conta = d.getId_orgao_conta().length() == 0 ? null : d.getId_orgao_conta();
            val_campo = new String[]{"ID_ORGAO_CONTA", Util.parseSqlStr(id_orgao_conta)};
            dados.add(val_campo);

            String id_orgao_conta_dest = d.getId_orgao_conta_dest().length() == 0 ? null : d.getId_orgao_conta_dest();
            val_campo = new String[]{"ID_ORGAO_CONTA_DEST", Util.parseSqlStr(id_orgao_conta_dest)};
            dados.add(val_campo);

            String id_convenio = d.getId_convenio().length() == 0 ? null : d.getId_convenio();
            val_campo = new String[]{"ID_CONVENIO", Util.parseSqlStr(id_convenio)};
            dados.add(val_campo);

            String dt_previsao = d.getDt_previsao().length() == 0 ? null : d.getDt_previsao();
            val_campo = new String[]{"DT_PREVISAO", Util.parseSqlStr(dt_previsao)};
            dados.add(val_campo);

            String id_contrato = d.getId_contrato().length() == 0 ? null : d.getId_contrato();
            val_campo = new String[]{"ID_CONTRATO", Util.parseSqlStr(id_contrato)};
            dados.add(val_campo);

            String id_despesa = d.getId_despesa().length() == 0 ? null : d.getId_despesa();
            val_campo = new String[]{"ID_DESPESA", Util.parseSqlStr(id_despesa)};
            dados.add(val_campo);

            String id_receita = d.getId_receita().length() == 0 ? null : d.getId_receita();
            val_campo = new String[]{"ID_RECEITA", Util.parseSqlStr(id_receita)};
            dados.add(val_campo);

            String id_exercicio_ficha = d.getId_exercicio_ficha().length() == 0 ? null : d.getId_exercicio_ficha();
            val_campo = new String[]{"ID_EXERCICIO_FICHA", Util.parseSqlStr(id_exercicio_ficha)};
            dados.add(val_campo);

            String previsao_especie = d.getPrevisao_especie().length() == 0 ? null : d.getPrevisao_especie();
            val_campo = new String[]{"PREVISAO_ESPECIE", Util.parseSqlStr(previsao_especie)};
            dados.add(val_campo);

            String id_credito = d.getId_credito().length() == 0 ? null : d.getId_credito();
            val_campo = new String[]{"ID_CREDITO", Util.parseSqlInt(id_credito)};
            dados.add(val_campo);

            int id_regplano = -1;
            // A blank credit code alerts before the lookup; lookup exceptions are reported through
            // interf.erro.
            if (d.getId_credora().equals("")) {
                Util.mensagemAlerta("Plano de contas em branco Diário " + Util.parseSqlToBrFloat(d.getValor()));
            }
            try {
                id_regplano = getPlanoConta(transacao, d.getId_credora(), "");
            } catch (Exception ex) {
                interf.erro(ex.getMessage(), "");
            }
            val_campo = new String[]{"ID_CREDORA", Util.parseSqlInt(id_regplano)};
            dados.add(val_campo);

            try {
                id_regplano = getPlanoConta(transacao, d.getId_devedora(), "");
            } catch (Exception ex) {
                interf.erro(ex.getMessage(), "");
            }
            val_campo = new String[]{"ID_DEVEDORA", Util.parseSqlInt(id_regplano)};
            dados.add(val_campo);

            sql = Util.montarInsert(dados, "CONTABIL_DIARIO");

            s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
    }

	/**
	 * Replaces the variations of the header organ in the session exercise, only for the header
	 * month when it is set. The ficha of each row is chosen as the comment below says. Outside SQL
	 * Server the id comes from GEN_ID_VARIACAO, drawn through acesso.getEddyConexao() rather than
	 * the import transaction.
	 */
	private void importarVariacoes(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		String sql = "DELETE FROM CONTABIL_VARIACAO "+
				"WHERE ID_ORGAO = "+
				Util.quotarStr(cabecalho.getId_orgao())+
				" AND ID_EXERCICIO = "+id_exercicio;
		if (cabecalho.getMes() != -1) {
			sql += " AND EXTRACT(MONTH FROM DATA) = "+cabecalho.getMes();
		}
		Statement s = transacao.createEddyStatement();
		s.executeUpdate(sql);
		s.close();
		
		List variacoes = cabecalho.getVariacoes();
		
		interf.setMaxProgress(variacoes.size());
		interf.setStatus("Importando variações...");
		
		for (int i=0; i<variacoes.size(); i++) {
			Variacao v = (Variacao) variacoes.get(i);
			interf.setProgress(i);
			
			ArrayList dados = new ArrayList(15);
			String val_campo[];
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
			dados.add(val_campo);
			// Dates are formatted for the active database by Util.parseSqlDate.
			val_campo = new String[] {"DATA", Util.parseSqlDate(v.getData(), Global.gAcesso.getSgbd())};
			dados.add(val_campo);
			
			// Usa a ficha ligada ao plano da variação, se houver; senão a ficha da própria variação
			int id_ficha_variacao = getFichaVariacao(transacao, v.getId_regplano());
			// getFichaVariacao receives the row's plan code and returns 0 when no event matches,
			// which selects the row's own ficha.
			if (id_ficha_variacao == 0) {
				val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(v.getId_ficha())};
			} else {
				val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(id_ficha_variacao)};
			}
			dados.add(val_campo);
			val_campo = new String[] {"ID_EMPENHO", Util.parseSqlInt(v.getId_empenho())};
			dados.add(val_campo);
			val_campo = new String[] {"HISTORICO", Util.parseSqlStr(v.getHistorico())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR", v.getValor()+""};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXTRA", Util.parseSqlInt(v.getId_extra())};
			dados.add(val_campo);
			val_campo = new String[] {"TIPO_FICHA", Util.parseSqlStr(v.getTipo_ficha())};
			dados.add(val_campo);
			val_campo = new String[] {"ANO", Util.parseSqlInt(v.getAno())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_REGPLANO", Util.parseSqlInt(v.getId_regplano())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FORNECEDOR", Util.parseSqlInt(v.getId_fornecedor())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_CONTRATO", Util.parseSqlStr(Util.extrairStr(v.getId_contrato()).trim().length() == 0 ? null : v.getId_contrato())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_RECEITA", Util.parseSqlStr(v.getId_receita())};
			dados.add(val_campo);
			
		
			if (! acesso.getSgbd().equals("sqlserver")) {
				int id_variacao = 0;
				id_variacao = Acesso.generatorFirebird(acesso.getEddyConexao(),"GEN_ID_VARIACAO");
				val_campo = new String[] {"ID_VARIACAO", Util.parseSqlInt(id_variacao)};
				dados.add(val_campo);
			}
			
			sql = Util.montarInsert(dados, "CONTABIL_VARIACAO");
			s = transacao.createEddyStatement();
			s.executeUpdate(sql);
			s.close();
		}
	}

	/**
	 * Replaces the purchase orders of the header organ and exercise, only for the header month
	 * when it is set, and inserts each one with the file's ID_COMPRA. A failed insert is reported
	 * through interf.erro and the loop continues.
	 */
	private void importarCompras(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		String sql = "DELETE FROM COMPRA "+
		"WHERE ID_ORGAO = "+
		Util.quotarStr(cabecalho.getId_orgao())+
		" AND ID_EXERCICIO = "+cabecalho.getId_exercicio();
		if (cabecalho.getMes() != -1) {
			sql += " AND EXTRACT(MONTH FROM DATA) = "+cabecalho.getMes();
		}
		EddyStatement s = transacao.createEddyStatement();
		s.executeUpdate(sql);
		s.close();

		List compras = cabecalho.getCompras();
		
		interf.setMaxProgress(compras.size());
		interf.setStatus("Importando compras...");
		
		for (int i=0; i<compras.size(); i++) {
			Compra c = (Compra) compras.get(i);
			
			interf.setProgress(i);
			
			ArrayList dados = new ArrayList(15);
			String val_campo[];
			val_campo = new String[] {"ID_COMPRA", Util.parseSqlInt(c.getId_compra())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
			dados.add(val_campo);
			// ID_RCMS is written from parseSqlInt(null).
			val_campo = new String[] {"ID_RCMS", Util.parseSqlInt(null)};
			dados.add(val_campo);
			val_campo = new String[] {"ID_META", Util.parseSqlInt(c.getId_meta())};
			dados.add(val_campo);
			val_campo = new String[] {"DATA", Util.parseSqlDate(c.getData(), Global.gAcesso.getSgbd())};
			dados.add(val_campo);
			val_campo = new String[] {"VENCIMENTO", Util.parseSqlDate(c.getVencimento(), Global.gAcesso.getSgbd())};
			dados.add(val_campo);
			val_campo = new String[] {"TIPO_COMPRA", Util.parseSqlStr(c.getTipo_compra())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(c.getId_ficha())};
			dados.add(val_campo);
			
			// O subelemento gravado na compra é obtido por getSubelemento para o exercício do cabeçalho
			val_campo = new String[]{"ID_SUBELEMENTO",Util.parseSqlInt(getSubelemento(transacao, c.getId_subelemento(), cabecalho.getId_exercicio()))};
			dados.add(val_campo);
			
			
			val_campo = new String[] {"ID_MODALIDADE", Util.parseSqlInt(c.getId_modalidade())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_LICITACAO", Util.parseSqlStr(c.getId_licitacao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_PROCESSO", Util.parseSqlStr(c.getId_processo())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FORNECEDOR", Util.parseSqlInt(c.getId_fornecedor())};
			dados.add(val_campo);
			val_campo = new String[] {"VL_DESCONTO", c.getVl_desconto()+""};
			dados.add(val_campo);
			// An empty agreement id and a blank contract id become null values.
			String id_convenio = (c.getId_convenio() == null || c.getId_convenio().equals("")) ? null
					: c.getId_convenio();
			val_campo = new String[] {"ID_CONVENIO", Util.parseSqlStr(id_convenio)};
			dados.add(val_campo);
			val_campo = new String[] {"EXCLUIDA", Util.parseSqlStr(c.getExcluida())};
			dados.add(val_campo);
			String id_contrato = (c.getId_contrato() == null || c.getId_contrato().trim().equals("")) ? null
					: c.getId_contrato();
			
			val_campo = new String[] {"ID_CONTRATO", Util.parseSqlStr(id_contrato)};
			dados.add(val_campo);
			val_campo = new String[] {"REFORCO", Util.parseSqlStr(c.getReforco())};
			dados.add(val_campo);
			val_campo = new String[] {"VL_IPI", c.getVl_ipi()+""};
			dados.add(val_campo);
			val_campo = new String[] {"DOCUMENTO", Util.parseSqlStr(c.getDocumento())};
			dados.add(val_campo);
			val_campo = new String[] {"ADIANTAMENTO", Util.parseSqlStr(c.getAdiantamento())};
			dados.add(val_campo);
			
			sql = Util.montarInsert(dados, "COMPRA");
			s = transacao.createEddyStatement();
			try {
				s.executeUpdate(sql);
			} catch (Exception ex) {
				System.out.println(sql);
				interf.erro("Falha ao importar OF.", ex);
			}
			s.close();
		}
	}

	/**
	 * Upserts contracts keyed by contract id and the contract's own organ, not the header's. An
	 * empty parent becomes a null value; a missing or blank type becomes "2", otherwise the
	 * integer extracted from it. A failed statement is printed and rethrown as RuntimeException,
	 * which ends the import in importar's catch.
	 */
	private void importarContratos(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		List contratos = cabecalho.getContratos();
		
		interf.setMaxProgress(contratos.size());
		interf.setStatus("Importando contratos...");
		
		for (int i=0; i<contratos.size(); i++) {
			interf.setProgress(i);
			
			Contrato c = (Contrato) contratos.get(i);
			ArrayList dados = new ArrayList(15);
			String val_campo[];
			val_campo = new String[] {"ID_CONTRATO", Util.parseSqlStr(c.getId_contrato())};
			dados.add(val_campo);
			// A non-empty parent is quoted with quotarStr; otherwise a Java null is stored.
			val_campo = new String[] {"ID_PARENTE", c.getId_parente() != null && ! c.getId_parente().equals("") ? Util.quotarStr(c.getId_parente()) : null};
			dados.add(val_campo);
			val_campo = new String[] {"ANO", Util.parseSqlInt(c.getAno())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_CONTRATACAO", Util.parseSqlInt(c.getId_contratacao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_IDENTIFICA", Util.parseSqlInt(c.getId_identifica())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FORNECEDOR", Util.parseSqlInt(c.getId_fornecedor())};
			dados.add(val_campo);
			// Processo vazio é gravado como "0"
			String id_processo = (c.getId_processo() == null || c.getId_processo().trim().equals("")) ? "0"
					:c.getId_processo();
			val_campo = new String[] {"ID_PROCESSO", Util.parseSqlStr(id_processo)};
			dados.add(val_campo);
			val_campo = new String[] {"OBJETO", Util.parseSqlStr(c.getObjeto())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR", c.getValor()+""};
			dados.add(val_campo);
			val_campo = new String[] {"DT_INICIO", Util.parseSqlDate(c.getDt_inicio(), Global.gAcesso.getSgbd())};
			dados.add(val_campo);
			
			// A null end date is passed as a Java null; other dates are formatted by
			// Util.parseSqlDate.
			val_campo = new String[] {"DT_TERMINO", (c.getDt_termino() == null) ? null : Util.parseSqlDate(c.getDt_termino(), Global.gAcesso.getSgbd())};
			dados.add(val_campo);
			
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(c.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR_CALCAO", c.getValor_calcao()+""};
			
			// Example: a blank type gives "2"; otherwise the integer extracted by
			// Util.extrairInteiro is written as text.
			val_campo = new String[] {"TIPO", (c.getTipo() == null || c.getTipo().trim().equals("")) ? "2":String.valueOf(Util.extrairInteiro(c.getTipo()))};
			dados.add(val_campo);
			// Se existir, substituir o registro de contrato, senão inserir novo.
			String sql = "select count(*) from CONTABIL_CONTRATO where " +
					"ID_CONTRATO = " + Util.quotarStr(c.getId_contrato()) + " and ID_ORGAO = " + Util.quotarStr(c.getId_orgao());
			// Existence uses the same two keys as the update condition.
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql); 
			qry.next();
			if (qry.getInt(1) == 0)
				sql = Util.montarInsert(dados, "CONTABIL_CONTRATO");
			else {
				String cond = "ID_CONTRATO = " + Util.quotarStr(c.getId_contrato()) + " and ID_ORGAO = " + Util.quotarStr(c.getId_orgao());
				sql = Util.montarUpdate(dados, "CONTABIL_CONTRATO", cond);
			}			
			qry.getStatement().close();
			
			Statement s = transacao.createEddyStatement();
			try {
				s.executeUpdate(sql);
			}catch(Exception ex) {
				System.out.println(sql);
				throw new RuntimeException(ex);
			}
			s.close();
		}
	}
	
	/**
	 * Deletes the revenue forecasts of the header organ and exercise, only MES equal to the header
	 * month when that is not -1. The delete runs before the list is checked, so a null list still
	 * clears them. Rows are inserted with max + 1 ids outside SQL Server and with the organ and
	 * exercise carried by each forecast; failed inserts are reported and skipped.
	 */
	private void importarPrevisaoReceita(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		String sql = "delete from CONTABIL_PREVISAO_RECEITA \n"+
					"where ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao())+"\n"+
					"and ID_EXERCICIO = "+cabecalho.getId_exercicio();
		if (cabecalho.getMes() != -1) {
			sql += "\nand MES = "+cabecalho.getMes();
		}

		Statement s = transacao.createEddyStatement();
		s.executeUpdate(sql);
		s.close();

		List previsao = cabecalho.getPrevisao_receita();
		if (previsao == null)
			return;

		interf.setMaxProgress(previsao.size());
		interf.setStatus("Importando previsão de receitas...");

		for (int i=0; i<previsao.size(); i++) {

			interf.setProgress(i);

			PrevisaoReceita c = (PrevisaoReceita) previsao.get(i);
			ArrayList dados = new ArrayList(15);
			if (! acesso.isSqlServer()) {
				sql = "select coalesce(max(ID_PREVISAO), 0) + 1 \n" +
					"from CONTABIL_PREVISAO_RECEITA";
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
				rs.next();
				int id_previsao = rs.getInt(1);
				rs.getStatement().close();
				String val_campo[] = {"ID_PREVISAO", Util.parseSqlInt(id_previsao)};
				dados.add(val_campo);
			}

			// The forecast type is quoted directly with quotarStr.
			String val_campo[] = {"TIPO_PREVISAO", Util.quotarStr(c.getTipoPrevisao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(c.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(c.getId_exercicio())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(c.getId_ficha())};
			dados.add(val_campo);
			val_campo = new String[] {"MES", Util.parseSqlInt(c.getMes())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR", c.getValor()+""};
			dados.add(val_campo);
			val_campo = new String[] {"ESPECIE", Util.parseSqlStr(c.getEspecie())};
			dados.add(val_campo);

			sql = Util.montarInsert(dados, "CONTABIL_PREVISAO_RECEITA");
			s = transacao.createEddyStatement();
			try {
				s.executeUpdate(sql);
			}catch(Exception ex) {
				System.out.println(sql);
				interf.erro("Falha ao importar Previsão Receita.", ex);
			}
			s.close();
		}
	}

	/**
	 * Follows the revenue forecast step for CONTABIL_PREVISAO_DESPESA: delete by organ, exercise
	 * and optional month, then insert each entry. The entries are read as PrevisaoReceita objects
	 * through the same getters.
	 */
	private void importarPrevisaoDespesa(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		String sql = "delete from CONTABIL_PREVISAO_DESPESA \n"+
					"where ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao())+"\n"+
					"and ID_EXERCICIO = "+cabecalho.getId_exercicio();
		if (cabecalho.getMes() != -1) {
			sql += "\nand MES = "+cabecalho.getMes();
		}

		Statement s = transacao.createEddyStatement();
		s.executeUpdate(sql);
		s.close();

		List previsao = cabecalho.getPrevisao_despesa();
		if (previsao == null)
			return;

		interf.setMaxProgress(previsao.size());
		interf.setStatus("Importando previsão de despesa...");

		for (int i=0; i<previsao.size(); i++) {

			interf.setProgress(i);

			PrevisaoReceita c = (PrevisaoReceita) previsao.get(i);
			ArrayList dados = new ArrayList(15);
			if (! acesso.isSqlServer()) {
				sql = "select coalesce(max(ID_PREVISAO), 0) + 1 \n" +
					"from CONTABIL_PREVISAO_DESPESA";
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
				rs.next();
				int id_previsao = rs.getInt(1);
				rs.getStatement().close();
				String val_campo[] = {"ID_PREVISAO", Util.parseSqlInt(id_previsao)};
				dados.add(val_campo);
			}

			String val_campo[] = {"TIPO_PREVISAO", Util.quotarStr(c.getTipoPrevisao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(c.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(c.getId_exercicio())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_FICHA", Util.parseSqlInt(c.getId_ficha())};
			dados.add(val_campo);
			val_campo = new String[] {"MES", Util.parseSqlInt(c.getMes())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR", c.getValor()+""};
			dados.add(val_campo);
			val_campo = new String[] {"ESPECIE", Util.parseSqlStr(c.getEspecie())};
			dados.add(val_campo);

			sql = Util.montarInsert(dados, "CONTABIL_PREVISAO_DESPESA");
			s = transacao.createEddyStatement();
			try {
				s.executeUpdate(sql);
			}catch(Exception ex) {
				System.out.println(sql);
				interf.erro("Falha ao importar Previsão Despesa.", ex);
			}
			s.close();
		}
	}
	
	/**
	 * Deletes the resource balances of the header organ for the whole exercise, whatever the
	 * header month, then inserts each balance with a max + 1 id outside SQL Server. Failures are
	 * reported and skipped.
	 */
	private void importarRecursoSaldo(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
		String sql = "delete from CONTABIL_RECURSO_SALDO \n"+
					"where ID_ORGAO = "+Util.quotarStr(cabecalho.getId_orgao())+"\n"+
					"and ID_EXERCICIO = "+cabecalho.getId_exercicio();

		Statement s = transacao.createEddyStatement();
		s.executeUpdate(sql);
		s.close();

		List recurso_saldo = cabecalho.getRecurso_saldo();
		if (recurso_saldo == null)
			return;

		interf.setMaxProgress(recurso_saldo.size());
		interf.setStatus("Importando Saldo de recursos...");

		for (int i=0; i<recurso_saldo.size(); i++) {

			interf.setProgress(i);

			RecursoSaldo c = (RecursoSaldo) recurso_saldo.get(i);
			ArrayList dados = new ArrayList(15);
			if (! acesso.isSqlServer()) {
				sql = "select coalesce(max(ID_RECURSOSALDO), 0) + 1 \n" +
					"from CONTABIL_RECURSO_SALDO";
				ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
				rs.next();
				int id_recursosaldo = rs.getInt(1);
				rs.getStatement().close();
				String val_campo[] = {"ID_RECURSOSALDO", Util.parseSqlInt(id_recursosaldo)};
				dados.add(val_campo);
			}

			// The resource code is quoted directly with quotarStr.
			String val_campo[] = {"ID_RECURSO", Util.quotarStr(c.getId_recurso())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(c.getId_orgao())};
			dados.add(val_campo);
			val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(c.getId_exercicio())};
			dados.add(val_campo);
			val_campo = new String[] {"VALOR", c.getValor()+""};
			dados.add(val_campo);

			sql = Util.montarInsert(dados, "CONTABIL_RECURSO_SALDO");
			s = transacao.createEddyStatement();
			try {
				s.executeUpdate(sql);
			}catch(Exception ex) {
				System.out.println(sql);
				interf.erro("Falha ao importar Saldos de recursos.", ex);
			}
			s.close();
		}
	}
	
	/**
	 * Finds the decree publication with the same year and month as a yyyy-MM-dd date, on its own
	 * short transaction that is closed in finally. Characters 0–3 give the year and 5–6 the month.
	 * It returns the first row's id, or 0 when the query fails; the failure is logged.
	 */
	private Integer getIdPublicaDecreto(String data) {
        EddyConnection transacao = this.acesso.novaTransacao();
        Integer id=0;
        int mesData = Util.extrairInteiro(data.substring(5,7));
        int anoData = Util.extrairInteiro(data.substring(0, 4));
        
        String sql = "SELECT Id_PLUBLICA_DESCRETO FROM CONTABIL_PUBLICA_DECRETO " +
        		"\nWHERE YEAR(DT_PUBLICACAO) = "+anoData+"" +
        		"\nAND MONTH(DT_PUBLICACAO) = "+mesData;
        try {
          ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
          rs.next();
          id= rs.getInt(1);
          rs.getStatement().close();
        } catch (SQLException ex) {
          Logger.getLogger(ImportarContabilidadeNucleo.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
          try {
            transacao.close();
          } catch (SQLException ex) {
            Logger.getLogger(ImportarContabilidadeNucleo.class.getName()).log(Level.SEVERE, null, ex);
          }
        }
        return id;
      }
	
	/**
	 * Reads the portaria of the session exercise from CONTABIL_ASSINATURAS on a separate
	 * transaction, taking the first row. A failing query is logged and the empty string is
	 * returned. Both breakdown steps call it once and use its value for rows that carry no
	 * portaria.
	 */
	private String getIdPortaria(){
		EddyConnection transacao = this.acesso.novaTransacao();
        String id_portaria = "";
        
        String sql = "SELECT id_portaria " +
        		"\nFROM CONTABIL_ASSINATURAS " +
        		"\nwhere id_exercicio="+Global.exercicio;
        
        try {
          ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
          rs.next();
          id_portaria= rs.getString(1);
          
        } catch (SQLException ex) {
          Logger.getLogger(ImportarContabilidadeNucleo.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
          try {
            transacao.close();
          } catch (SQLException ex) {
            Logger.getLogger(ImportarContabilidadeNucleo.class.getName()).log(Level.SEVERE, null, ex);
          }
        }
        return id_portaria;
	}
}
