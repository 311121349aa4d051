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

/**
 * Imports accounting consolidation data from an XML file into the database.
 */
public class ImportarContabilidadeNucleo {

    public static class ImportarConsolidacaoException extends RuntimeException {
        public ImportarConsolidacaoException(String msg) {
            super(msg);
        }
    }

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

    private Acesso acesso;
    private File file;
    private Interface interf;
    private boolean orcamento;
    private boolean tudo;
    private boolean razao;
    private String login;
    private int id_exercicio;
    private String id_orgao;
    private Vector<String> controle = new Vector<String>();
    private Vector<String> controleValor = new Vector<String>();
    private boolean bancoSubEleAlinea = false;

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

    public void importar() {
        importar(null);
    }

    public void importar(ClassLoader classLoader) {
        EddyConnection transacao = acesso.novaTransacao();
        try {
            XStream xstream = new XStream();

            if (classLoader != null) {
                xstream.setClassLoader(classLoader);
            }
            // Default security is applied before allowing the consolidation XML package, so only
            // types under that package (plus whatever the shared preparation registers) can be
            // deserialized from the file.
            XStream.setupDefaultSecurity(xstream);
            xstream.allowTypesByWildcard(new String[]{"contabil.consolidacao.xml.**"});
            DlgExportarContabilidade.prepararXStream(xstream);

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
            try {
                // If deserialization fails the error is shown but execution continues with a null
                // header, so the next check throws and lands in the outer catch, which closes the
                // transaction.
                cabecalho = (Cabecalho) xstream.fromXML(fstream);
            } catch (Exception e) {
                interf.erro("Falha ao carregar XML. Verifique se o arquivo apontado é válido!", e.getMessage());
            }

            // The header's organ code must differ from the fixed protected code unless the login
            // is one of the two named accounts, compared ignoring case; any other user is stopped
            // before anything is written.
            if (cabecalho.getId_orgao().equals("020000") && !this.login.equalsIgnoreCase("SUPERVISOR") && !this.login.equalsIgnoreCase("EDDYDATA")) {
                interf.disposeDlgProgress();
                interf.mensagemErro("Não é possível consolidar o órgão '02.00.00'!");
                return;
            }

            if (cabecalho.getId_orgao().equals(id_orgao)) {
                interf.disposeDlgProgress();
                interf.mensagemErro("Não é possível consolidar o órgão em trabalho!");
                return;
            }
            // Only files whose header version is exactly "8.5.1" are accepted; a missing version
            // is rejected the same way as a different one.
            if (cabecalho.getVersao() == null || !cabecalho.getVersao().equals("8.5.1")) {
                interf.disposeDlgProgress();
                interf.mensagemErro("Versão do arquivo não suportada!");
                return;
            }
            // Mode selection: orcamento takes precedence and imports only the revenue and expense
            // records; razao without tudo imports only the ledger and journal; orcamento false
            // with both tudo and razao false imports nothing yet still reports success.
            if (!orcamento && tudo) {
                if (bancoSubEleAlinea) {
                    importarBancos(transacao, cabecalho);
                    // Each step commits on its own, so a failure in a later step leaves every
                    // earlier step's data in place; only the failing step's uncommitted work is
                    // lost when the transaction is closed.
                    transacao.commit();
                    importarDesdobraSubElementos(transacao, cabecalho);
                    transacao.commit();
                    importarDesdobraSubAlineas(transacao, cabecalho);
                    transacao.commit();
                }
                importarContas(transacao, cabecalho);
                transacao.commit();
                importarFornecedores(transacao, cabecalho);
                transacao.commit();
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
            interf.setDlgProgressVisible(false);
            Util.mensagemAlerta("Importação realizada com sucesso!");
            System.out.println("Importação realizada com sucesso");
            // Clearing the reference marks the normal path; the transaction is closed only in the
            // catch block.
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
     * Replaces all decrees and their credits for the header's organ and year; a file with no
     * decree list leaves the existing rows untouched, while an empty list still deletes them.
     */
    private void importarDecretos(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        List decretos = cabecalho.getDecretos();
        if (decretos == null) {
            return;
        }
        interf.setMaxProgress(decretos.size());
        interf.setStatus("Importando créditos...");

        // Credits are deleted before decrees for the same organ and year, so child rows
        // referencing a decree are gone before the decree rows are removed.
        String sql = "delete from CONTABIL_CREDITO where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " and ID_EXERCICIO = " + cabecalho.getId_exercicio();
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        sql = "delete from CONTABIL_DECRETO where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " and ID_EXERCICIO = " + cabecalho.getId_exercicio();
        s.executeUpdate(sql);

        for (int i = 0; i < decretos.size(); i++) {
            interf.setProgress(i);
            Decreto d = (Decreto) decretos.get(i);
            ArrayList dados = new ArrayList(16);
            // The law is written before its decree so the decree's ID_LEI refers to an existing
            // row.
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
            Integer idPublicaDecreto = getIdPublicaDecreto(d.getData());
            val_campo = new String[]{"ID_PLUBLICA_DESCRETO", Util.extrairStr(idPublicaDecreto)};
            dados.add(val_campo);
            
            sql = Util.montarInsert(dados, "CONTABIL_DECRETO");
            s.executeUpdate(sql);
            importarCreditos(transacao, cabecalho, d.getCreditos(), d);
        }
        s.close();
    }

    /**
     * Inserts one CONTABIL_CREDITO row per credit, copying decree number, type, additional-credit
     * flag and law from the parent decree rather than from the credit.
     */
    private void importarCreditos(EddyConnection transacao, Cabecalho cabecalho, List creditos, Decreto decreto) throws SQLException {
        for (int i = 0; i < creditos.size(); i++) {
            Credito c = (Credito) creditos.get(i);
            ArrayList dados = new ArrayList(15);
            
            String sql = "";
            // outside SQL Server the next ID_CREDITO is computed here
            if(!acesso.isSqlServer()){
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
            Statement s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
    }

    /**
     * Upsert by ID_LEI alone: the same law arriving under a different organ or year overwrites the
     * existing row's date, note, organ and year.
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
     * Looks up the level-6 account of the current global year, then falls back to the
     * previous-plan mapping; an unresolved account returns 0 and is alerted only the first time
     * its code is seen during this import.
     */
    private int getPlanoConta(EddyConnection transacao, String id_plano, String tipo) throws ImportarConsolidacaoException, SQLException {
        String sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA " + "where ID_EXERCICIO = " + Global.exercicio + " AND ID_PLANO = " + Util.quotarStr(id_plano) + " and NIVEL = 6";
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

        try {
            if (qry.next()) {
                return qry.getInt(1);
            } else {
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
     * Returns the first event record's ficha for the level-6 account of the global year, or 0 when
     * none exists, logging only to the console.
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
     * Returns -1 when the level-7 revenue classification is missing for the global year, after
     * alerting the user; callers must treat -1 as not found.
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
     * Same contract as the revenue lookup but for level-4 expense classifications, returning -1
     * when absent.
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
     * Returns the key as a string, or null for a null or empty code or when no row matches; only
     * the no-match case shows an error.
     */
    private String getSubelemento(EddyConnection transacao, String id_subelemento, int idExercicio) throws SQLException {
        if (id_subelemento == null || id_subelemento.equals("")) {
            return null;
        }

        int exercicio = Global.exercicio;
        // These two codes are always resolved against year 2013 instead of the global year, except
        // when the idExercicio branch below applies.
        if (id_subelemento.equals("31900901001") || id_subelemento.equals("31900902001")) {
            exercicio = 2013;
        }

        String sql;
        // Before 2013 the lookup uses only the first 8 characters at level 5, e.g. "31900901001"
        // becomes "31900901"; codes shorter than 8 characters throw here.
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
     * Function lookup has no year filter; a missing function is reported through the interface and
     * yields -1.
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
}
