package contabil.consolidacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.consolidacao.xml.Cabecalho;
import contabil.consolidacao.xml.Despesa;
import contabil.consolidacao.xml.Liquidacao;
import contabil.consolidacao.xml.Pagamento;
import contabil.consolidacao.xml.Retencao;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Imports consolidated accounting data (empenhos with their liquidations, payments and retentions)
 * for one órgão into CONTABIL_* tables, all through the caller's transaction.
 */
public class ImportarContabilidadeNucleo {

    private Acesso acesso;
    private Interface interf;

    /**
     * Month -1 means a full-year import: every empenho of the órgão and exercise is wiped first.
     * Any other month replaces only the empenhos present in the file.
     */
    private void importarDespesas(EddyConnection transacao, Cabecalho cabecalho) throws SQLException {

        List despesas = cabecalho.getDespesas();

        interf.setMaxProgress(despesas.size());
        interf.setStatus("Importando despesas...");

        if (cabecalho.getMes() == -1) {

            String sql;
            Statement s = transacao.createEddyStatement();

            // Child rows go before CONTABIL_EMPENHO because they reference it by ID_REGEMPENHO.
            // Deleting the empenho first would leave orphans or break a foreign key.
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
            

            // Empenhos of types EMR, SER, ERA and SRA from earlier exercises are also removed with
            // their children. These rows are not caught by the ID_EXERCICIO equality delete below.
            sql = "select ID_REGEMPENHO from CONTABIL_EMPENHO"
                    + " where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                    + " and TIPO_DESPESA in ('EMR', 'SER', 'ERA', 'SRA')"
                    + " and ID_EXERCICIO < " + cabecalho.getId_exercicio();

            // This result set stays open while the loop runs deletes on separate statements.
            // Reusing s here would close the cursor being iterated.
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

            // Runs last, after every child table of this exercise has been cleared above.
            sql = "delete from CONTABIL_EMPENHO where ID_ORGAO = "
                    + Util.quotarStr(cabecalho.getId_orgao())
                    + " and ID_EXERCICIO = " + cabecalho.getId_exercicio() + ";";

            s.executeUpdate(sql);
            s.close();
        }
        for (int i = 0; i < despesas.size(); i++) {
            interf.setProgress(i);

            Despesa despesa = (Despesa) despesas.get(i);

            // In a monthly import only empenhos matching this despesa are replaced. The match is
            // on its own type or its annulment type, so a re-imported annulment is removed too.
            if (cabecalho.getMes() != -1) {
                String sql;
                Statement s = transacao.createEddyStatement();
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
                    
                    // Sub-empenhos are removed before the parent empenho row is deleted, keeping
                    // the same child-first order.
                    removerSubempenhos(transacao, cabecalho, despesa);

                    sql = "delete from CONTABIL_EMPENHO where ID_REGEMPENHO = "
                            + id_regempenho;
                    s.executeUpdate(sql);
                }
                s.close();
                rs.getStatement().close();
            }
            // A despesa is inserted whether or not a previous copy existed. The deletes above are
            // what prevent duplicates.
            importarDespesa(transacao, despesa, cabecalho.getId_exercicio(), cabecalho.getId_orgao());

            ArrayList subempenhos = despesa.getSubempenhos();
            for (int j = 0; j < subempenhos.size(); j++) {
                Despesa subempenho = (Despesa) subempenhos.get(j);
                importarDespesa(transacao, subempenho, cabecalho.getId_exercicio(), cabecalho.getId_orgao());
            }

            ArrayList anulacoes = despesa.getAnulacoes();
            for (int j = 0; j < anulacoes.size(); j++) {
                Despesa anulacao = (Despesa) anulacoes.get(j);
                // Annulments use their own exercise rather than the header's. The header exercise
                // is used for the main despesa and its sub-empenhos.
                importarDespesa(transacao, anulacao, anulacao.getId_exercicio(), cabecalho.getId_orgao());
            }
        }
    }

    /**
     * Values already warned about for a blank plano de contas. Because it is an instance field,
     * each value is reported once per importer instance, across all despesas.
     */
    private Vector<String> controleValor = new Vector<>();

    /**
     * Inserts each liquidation of the despesa under id_regempenho. A failing insert is reported
     * and skipped, so the remaining liquidations still run.
     */
    private void importarLiquidacao(EddyConnection transacao, Despesa despesa, int id_regempenho) throws SQLException {

        ArrayList liquidacoes = despesa.getLiquidacoes();

        String sql = null;
        for (int i = 0; i < liquidacoes.size(); i++) {
            Liquidacao l = (Liquidacao) liquidacoes.get(i);

            ArrayList dados = new ArrayList(15);

            // On non-SQL Server databases the key comes from a generator. On SQL Server
            // ID_LIQUIDACAO is left out of the insert.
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

            String documento = l.getDocumento();
            // DOCUMENTO is cut to 25 characters. For example, a 30-character document keeps only
            // its first 25.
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

                // The first branch and the contains() check compare the same formatted value. Each
                // distinct amount triggers one alert; repeats stay silent.
                if (controleValor.size() == 0) {
                    controleValor.add(Util.parseSqlToBrFloat(Double.valueOf(l.getValor())));
                    Util.mensagemAlerta("Plano de contas em branco detalhamento da liquidação valor: " + Util.parseSqlToBrFloat(Double.valueOf(l.getValor())));
                } else if (!controleValor.contains(Util.parseSqlToBrFloat(l.getValor()))) {
                    controleValor.add(Util.parseSqlToBrFloat(Double.valueOf(l.getValor())));
                    Util.mensagemAlerta("Plano de contas em branco detalhamento da liquidação valor: " + Util.parseSqlToBrFloat(Double.valueOf(l.getValor())));
                }

            }

            // Exercises before 2013 store the account in ID_APLICACAO, later ones in
            // ID_APLICACAO13. getPlanoConta is called with the same arguments either way.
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

            String venc;
            // An empty due date becomes SQL NULL, not an empty quoted string.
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

                // Any failure here is reported as a missing account, whatever its cause. It does
                // not propagate and does not roll back the transaction.
                System.out.println(sql);
                ex.printStackTrace();

                Util.mensagemAlerta(
                        "Conta não foi encontrada: "
                        + l.getId_aplicacao());
            }

        }

    }

    /**
     * Inserts payments for the empenho. A payment whose bank account is not registered for the
     * órgão is skipped with an alert.
     */
    private void importarPagamento(EddyConnection transacao, Despesa despesa, int id_exercicio,
            String id_orgao, int id_regempenho) throws SQLException {

        ArrayList pagamentos = despesa.getPagamentos();

        for (int i = 0; i < pagamentos.size(); i++) {
            Pagamento p = (Pagamento) pagamentos.get(i);

            ArrayList dados = new ArrayList(15);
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

            // The date must be yyyy-MM-dd. Its year becomes ID_EXERCICIO, so a "2012-12-30"
            // payment books in 2012 even when the empenho belongs to another exercise.
            String[] dt_split = p.getData().split("-");
            int exercicio = new Integer(dt_split[0]).intValue();
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(exercicio)};
            dados.add(val_campo);

            // The day's cash register is opened before the payment is written. This happens even
            // if the payment is then skipped for a missing account or recurso.
            abrirCaixa(transacao, p.getData(), id_orgao, exercicio);

            val_campo = new String[]{"DATA", Util.parseSqlStr(p.getData())};
            dados.add(val_campo);

            val_campo = new String[]{"ID_CONTA", Util.parseSqlInt(p.getId_conta())};
            dados.add(val_campo);

            if (!getContaExiste(p.getId_conta(), id_orgao, transacao)) {
                Util.mensagemAlerta(
                        "Adicione a Conta " + p.getId_conta()
                        + " no cadastro de Contas do Órgão " + id_orgao);

            } else {
                if (p.getId_recurso().length() != 0) {
                    String sql = "select count(*) from CONTABIL_RECURSO"
                            + " where ID_RECURSO = " + Util.quotarStr(p.getId_recurso());
                    ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
                    qry.next();

                    if (qry.getInt(1) == 0) {
                        interf.mensagemErro("Recurso: " + p.getId_recurso() + " do orgão " + id_orgao + " não esta cadastrada!");
                        // An unregistered recurso stops the whole method, so later payments of
                        // this despesa are not imported either.
                        return;
                    }
                }

                // Empty origem and recurso become null before conversion, so they are not stored
                // as empty strings.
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

                // COMP_CADASTRO combines the payment month with the exercise passed in, not the
                // year taken from the date. If parsing fails, data stays null.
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
     * Creates at most one CONTABIL_CAIXA row per date, exercise and órgão, with ID_CAIXA 0 and
     * FECHADO 'N'. Existing rows are left untouched.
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
     * Inserts retentions only when the matching ficha extra exists for the órgão, type and
     * exercise. Otherwise an alert shows the unimported value.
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

            // On non-SQL Server databases the key comes from the Firebird generator. This happens
            // before the ficha-extra check, so a skipped retention still consumes a generator
            // value.
            if (!acesso.isSqlServer()) {
                val_campo = new String[]{"ID_RETENCAO",
                        Util.parseSqlInt(Acesso.generatorFirebird(transacao, "GEN_CONTABIL_RETENCAO"))};
                dados.add(val_campo);
            }

            // The insert is built before validation and executed only in the else branch below.
            String sql = Util.montarInsert(dados, "CONTABIL_RETENCAO");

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
     * Returns the ID_REGEMPENHO of the exact type in the given exercise and órgão. Returns null
     * for a null despesa, a blank empenho or number, or no match; with several matches, the first
     * row wins.
     */
    private String getDespesa(EddyConnection transacao, Despesa despesa, int id_exercicio, String id_orgao) throws SQLException {

        if (despesa == null) {
            return null;
        }

        // Blank values return early because valorInteiro would throw NumberFormatException on an
        // empty string.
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
     * Trims, then parses as long, so " 42 " becomes 42. Non-numeric input throws
     * NumberFormatException.
     */
    private static long valorInteiro(String valor) {
        return Long.parseLong(valor.trim());
    }

}
