package contabil.consolidacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.consolidacao.xml.Cabecalho;
import contabil.consolidacao.xml.Despesa;
import contabil.consolidacao.xml.LanctoReceita;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImportarContabilidadeNucleo {

    private Acesso acesso;
    private Interface interf;
    private String id_orgao;

    private void importarLanctoReceita(EddyConnection transacao, Cabecalho cabecalho)
            throws SQLException {
        List receitas = cabecalho.getLanctos_receita();
        interf.setMaxProgress(receitas.size());
        interf.setStatus("Importando receitas...");
        String sql;
        // A month of -1 means the whole exercise, so every revenue entry of the organ and exercise
        // is deleted. Otherwise only entries whose DATA falls in that month are removed. Deleting
        // first lets a re-import replace rows instead of duplicating them.
        if (cabecalho.getMes() == -1) {
            sql = "delete from CONTABIL_LANCTO_RECEITA where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " and ID_EXERCICIO = " + Util.extrairInteiro(cabecalho.getId_exercicio());
        } else {
            sql = "delete from CONTABIL_LANCTO_RECEITA where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " and ID_EXERCICIO = " + Util.extrairInteiro(cabecalho.getId_exercicio()) + " and extract(month from DATA) = " + Util.extrairInteiro(cabecalho.getMes());
        }
        Statement s = transacao.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
        // Progress is set before each row is handled, so the bar ends one short of the maximum set
        // above.
        for (int i = 0; i < receitas.size(); i++) {
            interf.setProgress(i);
            LanctoReceita l = (LanctoReceita) receitas.get(i);
            ArrayList dados = new ArrayList(15);
            String val_campo[] = {"TIPO", Util.parseSqlStr(l.getTipo())};
            dados.add(val_campo);
            // On SQL Server ID_LANCTO is omitted from the insert, so the column value comes from
            // the database. On other databases it is drawn from the generator here, before the
            // account check, so a skipped row still uses up a generator value.
            if (!acesso.isSqlServer()) {
                int id_lancto = Acesso.generator(transacao, "GEN_LANCTO_RECEITA");
                val_campo = new String[]{"ID_LANCTO", Util.parseSqlInt(id_lancto)};
                dados.add(val_campo);
            }
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(cabecalho.getId_exercicio())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(cabecalho.getId_orgao())};
            dados.add(val_campo);
            // The account is checked against the id_orgao field, not the header's organ. A missing
            // account only raises an alert, and the entry is skipped while the import carries on.
            if (!getContaExiste(Util.extrairInteiro(l.getId_conta()), id_orgao, transacao)) {
                Util.mensagemAlerta("Adicione a Conta "+l.getId_conta()+" no cadastro de Contas do Órgão "+id_orgao);
                continue;
            }   
            val_campo = new String[]{"ID_CONTA", Util.parseSqlInt(l.getId_conta())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(l.getId_ficha())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_FORNECEDOR", Util.parseSqlInt(l.getId_fornecedor())};
            dados.add(val_campo);
            // The cash register for the entry's date, organ and exercise is opened before the row
            // is inserted, once per entry.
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
            // An empty convenio code is stored as NULL rather than as an empty string. The same
            // applies to TIPO_FICHA below.
            String id_convenio = l.getId_convenio().length() == 0 ? null : l.getId_convenio();
            val_campo = new String[]{"ID_CONVENIO", Util.parseSqlStr(id_convenio)};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXTRA", Util.parseSqlInt(l.getId_extra())};
            dados.add(val_campo);
            String tipo_ficha = l.getTipo_ficha().length() == 0 ? null : l.getTipo_ficha();
            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(tipo_ficha)};
            dados.add(val_campo);
            // The linked commitment is resolved in the target database. ID_REGEMPENHO is left out
            // of the insert when no id comes back.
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

    private void importarDespesa(EddyConnection transacao, Despesa d, int id_exercicio, String id_orgao)
            throws SQLException {

        ArrayList dados = new ArrayList(15);
        String subelemento = "";
        String tipoDespesa = "";

        if (new Integer(d.getId_empenho()) == 1228) {
            System.out.println(d.getId_empenho());
        }

        int id_regempenho = 0;

        // Outside SQL Server the register id comes from a generator, so it is known before the
        // insert. On SQL Server it stays 0 until the auto-increment value is read back after the
        // insert.
        if (!acesso.getSgbd().equals("sqlserver")) {
            id_regempenho = Acesso.generatorFirebird(transacao, "GEN_ID_REGEMPENHO");
            String[] val_campo = new String[]{"ID_REGEMPENHO", Util.parseSqlInt(id_regempenho)};
            dados.add(val_campo);
        }
        String val_campo[] = new String[]{"ID_EMPENHO", Util.parseSqlInt(d.getId_empenho())};
        dados.add(val_campo);
        val_campo = new String[]{"TIPO_DESPESA", Util.parseSqlStr(d.getTipo_despesa())};
        dados.add(val_campo);
        // parseSqlStr returns the value already quoted for SQL, so the quotes are stripped below
        // before comparing with the plain type codes.
        tipoDespesa = Util.parseSqlStr(d.getTipo_despesa());
        val_campo = new String[]{"NUMERO", Util.parseSqlInt(d.getNumero())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(d.getId_exercicio())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(id_orgao)};
        dados.add(val_campo);

        val_campo = new String[]{"ID_MODALIDADE", Util.parseSqlInt(d.getId_modalidade())};
        dados.add(val_campo);

        // The commitment is inserted only if the subelement resolves to a non-empty id. For the
        // extra types SEE, SEA, EME and EEA, a null lookup is also accepted and stored as NULL. An
        // empty string for those types, or any unresolved subelement of another type, makes the
        // method return without inserting anything.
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
        val_campo = new String[]{"ID_CONTRATO", Util.parseSqlStr(Util.extrairStr(d.getId_contrato()).trim().length() == 0 ? null : d.getId_contrato())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_LICITACAO", Util.parseSqlStr(d.getId_licitacao())};
        dados.add(val_campo);
        val_campo = new String[]{"ID_PROCESSO", Util.parseSqlStr(d.getId_processo())};
        dados.add(val_campo);
        // A missing commitment type defaults to "O".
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
        // The description is cut to its first 255 characters before it is stored.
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

        // The commitment date is expected as yyyy-MM-dd. A parse failure is only printed, and data
        // stays null when the competence is worked out below.
        String formato = "yyyy-MM-dd";
        SimpleDateFormat f = new SimpleDateFormat(formato);
        Date data = null;
        try {
            data = f.parse(d.getData());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // The registration competence is built from the month of the commitment date and the
        // exercise passed in, not the one in the record.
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

        val_campo = new String[]{"IMPRESSO", "'N'"};
        dados.add(val_campo);

        val_campo = new String[]{"REFORCO", Util.parseSqlStr(d.getReforco())};
        dados.add(val_campo);

        // Extra commitments are linked to their budget commitment, which is found by number, type,
        // exercise, sub-number and organ of origin. When no match exists and no origin number was
        // given, only types other than EEA raise an alert. When an origin number was given but not
        // found, the alert names it. ID_ORIGEM_EXTRA is added only for a found id greater than 0.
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

        // The commitment is committed before its settlements, payments and withholdings are
        // imported. Those rows reference id_regempenho, which on SQL Server is only known from the
        // auto-increment value returned here.
        if (acesso.isSqlServer()) {
            id_regempenho = (Integer) transacao.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
            transacao.commit();
        } else {

            Statement s = transacao.createEddyStatement();
            try {
                s.executeUpdate(sql);
            } catch (SQLException ex) {
                // The failing statement is printed and the exception rethrown, so the caller still
                // sees the error.
                System.out.println(sql);
                throw ex;
            }
            transacao.commit();
            s.close();
        }

        // Children are imported in this order, all keyed by the register id of the commitment just
        // inserted.
        importarLiquidacao(transacao, d, id_regempenho);
        importarPagamento(transacao, d, id_exercicio, id_orgao, id_regempenho);

        importarRetencao(transacao, d, id_exercicio, id_orgao, id_regempenho);
    }

    /**
     * Removes the sub-commitments (NUMERO > 0) of a commitment, both the sub type and its
     * annulment type. For each one, the withholdings, settlements and payments are deleted before
     * the commitment row itself.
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

        // A separate statement runs the deletes so that the open result set is not reused while it
        // is still being read.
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
}
