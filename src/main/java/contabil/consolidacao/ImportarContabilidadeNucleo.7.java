package contabil.consolidacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;
import contabil.consolidacao.xml.Abertura;
import contabil.consolidacao.xml.Cabecalho;
import contabil.consolidacao.xml.Diario;
import contabil.consolidacao.xml.MovimentoBancario;
import contabil.consolidacao.xml.Razao;
import contabil.consolidacao.xml.TransferenciaBancaria;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ImportarContabilidadeNucleo {

    private Acesso acesso;
    private Interface interf;
    private int id_exercicio;
    private String id_orgao;

    /**
     * This deletes the existing movements for the header's órgão and exercise, then re-inserts
     * every movement from the header. It all runs on the caller's transaction, so a failure rolls
     * back the delete as well.
     */
    private void importarMovimentosBancarios(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " "
                + "AND ID_EXERCICIO = " + cabecalho.getId_exercicio();
        // A month of -1 means the whole year is replaced. Any other value limits the delete to
        // rows whose DATA falls in that month.
        if (cabecalho.getMes() != -1) {
            sql += " AND EXTRACT(MONTH FROM DATA) = " + cabecalho.getMes();
        }
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();

        List movimentos = cabecalho.getMovimentos_bancarios();
        interf.setMaxProgress(movimentos.size());
        interf.setStatus("Importando movimentos bancários...");

        // Progress is set before each row is processed, so it shows the number of rows already
        // completed.
        for (int i = 0; i < movimentos.size(); i++) {
            MovimentoBancario m = (MovimentoBancario) movimentos.get(i);
            interf.setProgress(i);

            ArrayList dados = new ArrayList(15);

            int id_regbanco = 0;
            // Outside SQL Server the key comes from the GEN_MOVIMENTO_BANCO generator. On SQL
            // Server the column is left out so the database fills it.
            if (!acesso.getSgbd().equals("sqlserver")) {
                id_regbanco = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");
                String[] val_campo = {"ID_REGBANCO", Util.parseSqlInt(id_regbanco)};
                dados.add(val_campo);
            }

            String[] val_campo = {"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);
            
            // The cash day for this date is opened before the movement row is inserted. The date
            // is passed exactly as received.
            abrirCaixa(transacao, m.getData(), cabecalho.getId_orgao(), cabecalho.getId_exercicio());            

            val_campo = new String[]{"DATA", Util.parseSqlStr(m.getData())};
            dados.add(val_campo);

            val_campo = new String[]{"TIPO", Util.parseSqlStr(m.getTipo())};
            dados.add(val_campo);

            // Imported movements are not tied to any launch, so ID_LANCTO is always NULL.
            val_campo = new String[]{"ID_LANCTO", Util.parseSqlInt(null)};
            dados.add(val_campo);

            val_campo = new String[]{"ID_CONTA", Util.parseSqlInt(m.getId_conta())};
            dados.add(val_campo);

            val_campo = new String[]{"ESPECIE", Util.parseSqlStr(m.getEspecie())};
            dados.add(val_campo);

            // VALOR is concatenated as a raw number rather than quoted. Its text form must already
            // be valid SQL.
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

    private void importarTranferenciasBancarias(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        // The exercise in this filter comes from the instance field, not from the header. The
        // insert below uses the header's exercise.
        String sql = "DELETE FROM CONTABIL_TRANSF_BANCARIA "
                + "WHERE ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " "
                + "AND ID_EXERCICIO = " + id_exercicio;
        // As with bank movements, -1 replaces the whole year, and any other month deletes only
        // that month's rows.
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
            // Only transfers whose origin and destination both differ from this instance's
            // id_orgao field are written. A transfer that touches this órgão on either side is
            // skipped and gets no progress update.
            if (!t.getId_origem().equals(id_orgao) && !t.getId_destino().equals(id_orgao)) {
                interf.setProgress(i);

                ArrayList dados = new ArrayList(15);

                // On SQL Server the ID_TRANSFERE column is omitted, leaving the database to assign
                // it. Elsewhere it is the table-wide max plus one, read inside the same
                // transaction. For example, an empty table yields 1.
                if (!acesso.isSqlServer()) {
                    // Each iteration issues a fresh query. The row inserted in the previous
                    // iteration is therefore visible, and keys keep increasing within one run.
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
                
                // The cash day for the transfer date is opened before the insert, so the row never
                // references an unopened day.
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

    private void importarAberturas(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        // Openings are replaced for the whole exercise each time, with no month filter.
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

            // The next ID_ABERTURA is the current max plus one within the same TIPO_ABERTURA.
            // Numbering therefore restarts for each opening type. Example: if the type's max is 7,
            // this row gets 8, and an empty table yields 1.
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

            // If getPlanoConta fails, id_regplano stays null and ID_REGPLANO is written as NULL.
            // The user gets an alert, and the opening row is still inserted.
            String id_regplano = null;
            // A blank plan here only triggers an alert and does not stop the lookup below. That
            // lookup then runs with the blank or null value.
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

            val_campo = new String[]{"ID_DESPESA", Util.parseSqlStr(a.getId_receita())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_EXERCICIO_FICHA", Util.parseSqlInt(a.getId_exercicio_ficha())};
            dados.add(val_campo);

            sql = Util.montarInsert(dados, "CONTABIL_ABERTURA");

            s = transacao.createEddyStatement();
            s.executeUpdate(sql);
            s.close();
        }
    }

    private void importarRazao(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        // The ledger for the órgão and the instance's exercise is wiped in full on every run, with
        // no month filter, even when the header carries a month.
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

            // The -1 default is stored in ID_REGPLANO whenever getPlanoConta throws. The error is
            // reported through interf.erro and the import continues.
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

            // Insert failures for ledger rows are only printed, so a bad row is skipped silently.
            // Every other table in this class propagates the SQLException instead.
            try {
                s = transacao.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void importarDiario(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {
        // The journal is wiped for the whole exercise regardless of the header month. Every entry
        // must therefore be present in the file.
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

            // Outside SQL Server the key comes from the GEN_DIARIO generator. On SQL Server it is
            // left to the database.
            if (!acesso.isSqlServer()) {
                int id_diario = Acesso.generator(transacao, "GEN_DIARIO");
                String[] val_campo = {"ID_DIARIO", Util.parseSqlInt(id_diario)};
                dados.add(val_campo);
            }

            // Imported journal entries always carry launch 0.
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

            // From here on, an empty string from the file becomes NULL in the column. Calling
            // length() requires every getter to return a non-null string, or a
            // NullPointerException aborts the import.
            String id_conta = d.getId_conta().length() == 0 ? null : d.getId_conta();
            val_campo = new String[]{"ID_CONTA", Util.parseSqlInt(id_conta)};
            dados.add(val_campo);

            String id_ficha = d.getId_ficha().length() == 0 ? null : d.getId_ficha();
            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(id_ficha)};
            dados.add(val_campo);

            String id_fornecedor = d.getId_fornecedor().length() == 0 ? null : d.getId_fornecedor();
            val_campo = new String[]{"ID_FORNECEDOR", Util.parseSqlInt(id_fornecedor)};
            dados.add(val_campo);

            // An empty empenho number or ficha year becomes "0" so Long.parseLong does not throw
            // on blank input. A non-numeric value still throws NumberFormatException, which aborts
            // the whole import.
            String id_empenho = d.getId_empenho().length() == 0 ? "0" : d.getId_empenho();
            String ano = d.getId_exercicio_ficha().length() == 0 ? "0" : d.getId_exercicio_ficha();
            // Only empenhos of type EMO are matched, by number, ficha year and órgão. When several
            // match, the first row returned is used.
            sql = "select ID_REGEMPENHO from CONTABIL_EMPENHO \n"
                    + "where TIPO_DESPESA = 'EMO' AND ID_EMPENHO = " + Long.parseLong(id_empenho.trim()) + "\n"
                    + "and ID_EXERCICIO = " + Long.parseLong(ano.trim()) + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            // The literal "null" is the fallback when no matching empenho row exists. It is
            // inserted as-is, so ID_REGEMPENHO ends up SQL NULL instead of a quoted value.
            String id_regempenho = "null";
            if (rs.next()) {
                id_regempenho = rs.getString(1);
                // The key read back is numeric and goes through parseSqlInt like the other integer
                // columns.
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

            // Unlike the empenho lookup above, an empty ficha year is stored as NULL here, not
            // "0".
            String id_exercicio_ficha = d.getId_exercicio_ficha().length() == 0 ? null : d.getId_exercicio_ficha();
            val_campo = new String[]{"ID_EXERCICIO_FICHA", Util.parseSqlStr(id_exercicio_ficha)};
            dados.add(val_campo);

            String previsao_especie = d.getPrevisao_especie().length() == 0 ? null : d.getPrevisao_especie();
            val_campo = new String[]{"PREVISAO_ESPECIE", Util.parseSqlStr(previsao_especie)};
            dados.add(val_campo);

            String id_credito = d.getId_credito().length() == 0 ? null : d.getId_credito();
            val_campo = new String[]{"ID_CREDITO", Util.parseSqlInt(id_credito)};
            dados.add(val_campo);

            // The same id_regplano variable is reused for the credit and debit accounts. If the
            // debit lookup throws, ID_DEVEDORA keeps the credit account's value, or -1 if the
            // credit lookup also failed.
            int id_regplano = -1;
            // A blank credit account only raises an alert. The lookup is still attempted, and the
            // row is inserted even if that lookup fails.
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

            // Unlike the credit account, a blank debit account raises no alert beforehand. Any
            // failure is only reported through interf.erro.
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
}
