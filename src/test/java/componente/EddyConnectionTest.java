/*
 * Checks that SQL written in SQL Server's forms still runs on Firebird once it goes through
 * EddyConnection, by driving real program code (the accounting engine, the DIRF report, screen
 * queries and two reports) against seeded rows and comparing what comes back. Each test seeds rows
 * whose keys come from the per-instance values ex and orgao, mostly negated (for example -ex and
 * -ex - 1). The first and third tests write through one transaction and roll it back in finally.
 * The second and fourth write through executar with no connection and delete their rows in
 * finally. The fourth also saves and restores Global.exercicio and Global.Orgao.id around its
 * work.
 */
package componente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.botao;

import contabil.ContabilizacaoNucleo2022;
import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import relatorio.RptPagtoDirf;
import relatorio.educacao.syriria.RptDespesaEducacao_2020;
import relatorio.msc.DlgREOMSC;
import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** The program's SQL written in SQL Server's forms, run on Firebird through the connection. */
class EddyConnectionTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * A random órgão id, fixed for one test instance; for example, a nanoTime of 1234567890 gives
     * 1234567890 % 99999 = 80235, so "D80235".
     */
    private final String orgao = "D" + (System.nanoTime() % 99999);
    /**
     * An exercise year of 3100 to 3899 when nanoTime is non-negative; with ex = 3150 the seeded
     * keys are -3150, -3151 and so on.
     */
    private final int ex = 3100 + (int) (System.nanoTime() % 800);

    /**
     * Calls a private or protected engine method by name on a new ContabilizacaoNucleo2022 built
     * for this test's exercise and órgão, so no engine state carries from one call to the next.
     * With overloads, the first name match returned by getDeclaredMethods is used. An exception
     * thrown inside the method reaches the caller wrapped in InvocationTargetException.
     */
    private Object motor(String metodo, Object... args) throws Exception {
        for (Method m : ContabilizacaoNucleo2022.class.getDeclaredMethods()) {
            if (m.getName().equals(metodo)) {
                m.setAccessible(true);
                return m.invoke(new ContabilizacaoNucleo2022(ex, orgao, true, false, true, null), args);
            }
        }
        throw new NoSuchMethodException(metodo);
    }

    /**
     * Turns every remaining row into its columns joined by "|", for example
     * "EME|3|-3151|-3150|110.00"; a NULL column is appended as the text "null". The result set is
     * read to its end but not closed.
     */
    private static List<String> linhas(ResultSet rs) throws Exception {
        List<String> out = new ArrayList<>();
        while (rs.next()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                sb.append(i > 1 ? "|" : "").append(rs.getString(i));
            }
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Refazer contabilização: the extra-budget retentions (ee.[data]), a revenue entry with no
     * reference date, the bank blocks (a UNION of parenthesized SELECTs, YEAR, MONTH, CONCAT) and the
     * annulled liquidation's date (TOP 1).
     */
    @Test
    void motorDaContabilizacaoRodaNoFirebird() throws Exception {
        Global.gAcesso = acesso;
        // Every insert and every engine call below uses this one transaction, so the rollback in
        // finally discards both the fixtures and the diary rows the engine writes.
        EddyConnection c = acesso.novaTransacao();
        try {
            // Two level-6 plan accounts, -ex and -ex - 1, which the event items below debit and
            // credit.
            executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL) VALUES (?, '218810100', ?, 6)", -ex, ex);
            executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL) VALUES (?, '213110100', ?, 6)", -ex - 1, ex);
            // The EME and EEA events share the id -ex and differ by TIPO_EVENTO; EME debits -ex -
            // 1 and credits -ex, and EEA does the reverse.
            executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ESTORNO) VALUES (?, 'EME', ?, ?, 'N')", -ex, ex, -ex);
            executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'EME', ?, ?)", -ex, -ex, -ex - 1, -ex);
            executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ESTORNO) VALUES (?, 'EEA', ?, ?, 'N')", -ex, ex, -ex);
            executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'EEA', ?, ?)", -ex - 1, -ex, -ex, -ex - 1);
            // Extra-budget ficha 1 of type 'E' on account -ex, which both retention rows below
            // point at through ID_EXTRA and TIPO_FICHA.
            executar(c, "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_EXERCICIO, ID_ORGAO, TIPO_FICHA, ID_REGPLANO, ID_RECURSO) VALUES (1, ?, ?, 'E', ?, '01000000')", ex, orgao, -ex);
            // Each row holds the id, NUMERO, TIPO_DESPESA, day of March and value of one
            // retention; the EEA value is -10, yet the diary expects 10.00 for it.
            Object[][] retencoes = {{-ex, 0, "EME", "15", 110}, {-ex - 1, 1, "EEA", "25", -10}};
            for (Object[] r : retencoes) {
                // For ex = 3150 and day "15" this is 3150-03-15, used as both DATA and
                // DT_RETENCAO.
                Date data = Date.valueOf(ex + "-03-" + r[3]);
                executar(c, "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA, DATA, DT_RETENCAO, "
                        + "VALOR, ID_EXTRA, TIPO_FICHA) VALUES (?, 7, ?, ?, ?, ?, ?, ?, ?, 1, 'E')", r[0], r[1], orgao, ex, r[2], data, data, r[4]);
                executar(c, "INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, VALOR) VALUES (?, ?, ?, ?, ?)", r[0], r[0], orgao, ex, r[4]);
            }
            executar(c, "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA, DATA, VALOR) "
                    + "VALUES (?, 8, 0, ?, ?, 'EMO', ?, 500)", -ex - 2, orgao, ex, Date.valueOf(ex + "-03-02"));
            executar(c, "INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO) VALUES (?, ?, ?, 500, 'N')",
                    -ex, -ex - 2, Date.valueOf(ex + "-03-04"));

            // a revenue entry with no reference date (its forecast date is then the entry's own)
            executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, '411210100', ?, 6, 'IPTU')", -ex - 2, ex);
            // A REO event debiting -ex and crediting the IPTU account -ex - 2, which gives the
            // expected REO diary row.
            executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ESTORNO) VALUES (?, 'REO', ?, ?, 'N')", -ex - 2, ex, -ex - 2);
            executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'REO', ?, ?)", -ex - 2, -ex - 2, -ex, -ex - 2);
            // Builds a three-level revenue chain: i = 3 is the root 11125003, i = 4 and i = 5 each
            // point at the row before, and only the leaf (i = 5) carries the plan account -ex - 2.
            for (int i = 3; i <= 5; i++) {
                executar(c, "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_EXERCICIO, ID_PARENTE, ID_REGPLANO) VALUES (?, ?, ?, ?, ?)",
                        -ex - i, "1112500" + i, ex, i == 3 ? null : -ex - i + 1, i == 5 ? -ex - 2 : null);
            }
            // The revenue ficha sits on the leaf -ex - 5, so the entry's account is reached only
            // through that leaf.
            executar(c, "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, ID_APLICACAO, ID_RECURSO, REDUTOR) "
                    + "VALUES (1, ?, ?, ?, '01110000', '01000000', 'N')", ex, orgao, -ex - 5);
            // Entry of 150 on the 5th of March; this fixture gives the REO diary row with MES 3.
            executar(c, "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR, ID_CONTA) "
                    + "VALUES ('REO', 1, ?, ?, 1, ?, 150, 1)", orgao, ex, Date.valueOf(ex + "-03-05"));

            // The EME filter uses alias A and leading newlines; the REO filter below uses alias L,
            // matching what each method is given.
            motor("recontabilizarEME", c, "\nA.ID_ORGAO = " + Util.quotarStr(orgao) + "\nAND A.ID_EXERCICIO = " + ex, orgao, ex, "");
            motor("recontabilizarREO", c, "L.ID_ORGAO = " + Util.quotarStr(orgao) + " AND L.ID_EXERCICIO = " + ex, orgao, ex);
            motor("recontabilizarBLQ", c, orgao, ex, 3);
            assertEquals(Date.valueOf(ex + "-03-04"), motor("getDataLiquidacaoAnulada", c, 8, "EMO", ex, 0));

            // Ordering by TIPO puts EEA before EME before REO, the order of the expected list.
            ResultSet rs = c.createEddyStatement().executeQuery("SELECT TIPO, MES, ID_DEVEDORA, ID_CREDORA, VALOR FROM CONTABIL_DIARIO "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " ORDER BY TIPO");
            assertEquals(List.of("EEA|3|" + -ex + "|" + (-ex - 1) + "|10.00", "EME|3|" + (-ex - 1) + "|" + -ex + "|110.00",
                    "REO|3|" + -ex + "|" + (-ex - 2) + "|150.00"), linhas(rs));
        } finally {
            // Rollback comes before close so that nothing from the test is committed.
            c.rollback();
            c.close();
        }
    }

    /** Relatório DIRF: payments of a 339014 subelement summed by supplier and month (MONTH, YEAR, SUBSTRING). */
    @Test
    void dirfSomaOsPagamentosPorFornecedorEMes() throws Exception {
        // The DIRF report runs for Global.Orgao.id, so it is pointed at this test's órgão.
        Global.Orgao.id = orgao;
        // These writes go through executar without a test connection, so the finally block deletes
        // them explicitly, children before parents.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ) VALUES (1, ?, 'DIARISTA', '12345678901')", orgao);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO) VALUES (?, '33901414', ?)", -ex, ex);
        try {
            // For i = 0 and 1 this seeds commitments dated the 10th of April and May ("-04-",
            // "-05-") with payments of 40 and 41; the string building of the month holds only
            // while 4 + i stays a single digit.
            for (int i = 0; i < 2; i++) {
                executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA, DATA, VALOR, "
                        + "ID_FORNECEDOR, ID_SUBELEMENTO) VALUES (?, ?, 0, ?, ?, 'EMO', ?, 100, 1, ?)", -ex - i, i, orgao, ex, Date.valueOf(ex + "-0" + (4 + i) + "-10"), -ex);
                executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ANULACAO, VALOR) VALUES (?, ?, 'N', 100)", -ex - i, -ex - i);
                executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, VALOR) VALUES (?, ?, ?)", -ex - i, -ex - i, 40 + i);
            }
            List<String> meses = new ArrayList<>();
            // Each element of the report is a RptPagtoDirf.Tabela and is flattened to subelement,
            // name, month/year and payment.
            for (Object o : new RptPagtoDirf(null, acesso, true, String.valueOf(ex)).getRelatorio()) {
                RptPagtoDirf.Tabela t = (RptPagtoDirf.Tabela) o;
                meses.add(t.getSubelemento() + " " + t.getNome() + " " + t.getData() + " " + t.getPagamento());
            }
            assertEquals(List.of("33901414 DIARISTA ABRIL/" + ex + " 40.0", "33901414 DIARISTA MAIO/" + ex + " 41.0"), meses);
        } finally {
            // Closes any progress dialog left open by the report, whether it passed or failed.
            for (Window w : Window.getWindows()) {
                if (w instanceof DlgProgresso) {
                    w.dispose();
                }
            }
            executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO IN (?, ?)", -ex, -ex - 1);
            executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO IN (?, ?)", -ex, -ex - 1);
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
            executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", -ex);
            executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", orgao);
        }
    }

    /**
     * Screens' statements: CONVERT, CONCAT (NULL taken as ''), CAST AS VARCHAR with no length
     * (Consulta > Anulações > Pagamentos orçamentários, > Pagamentos orçamentários), dbo., (NOLOCK)
     * and a (SELECT ...) with no FROM (Movimento > Tesouraria > Saldo e movimento das contas), the
     * month references of the stored Syriria files (REPLICATE, +) and a FEBRABAN sequence (LEN); and
     * Firebird's own SQL, literals and comments, that stay as written.
     */
    @Test
    void consultasDasTelasEFirebirdComoEscrito() throws Exception {
        EddyConnection c = acesso.novaTransacao();
        try {
            // Commitment 12/0 with an annulled payment of -90 on account 5; no annulled
            // liquidation is seeded, so the L columns of the first query are NULL.
            executar(c, "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA, VALOR) VALUES (?, 12, 0, ?, ?, 'EMO', 90)", -ex, orgao, ex);
            executar(c, "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_CONTA, ID_ORGAO, DOCUMENTO, ANULACAO, VALOR) VALUES (?, ?, 5, ?, 'OP 9', 'S', -90)", -ex, -ex, orgao);
            // AGENCIA and DIGITO_AGENCIA carry spaces on purpose, so the fifth query finds account
            // 5 only if LTrim and RTrim run.
            executar(c, "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME, NUMERO, AGENCIA, DIGITO_AGENCIA) VALUES (5, ?, 'MOVIMENTO', '123', ' 0456 ', 'X ')", orgao);
            // COMPACTADO '12 ' has a trailing space; SQL Server's LEN ignores trailing spaces, so
            // the expected pad is REPLICATE('0', 4 - 2) + '12' = "0012".
            executar(c, "INSERT INTO CONTABIL_TRIBUNAL_ARQUIVO (ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, COMPACTADO) VALUES (?, ?, 3, '12 ')", orgao, ex);
            // PesquisarPagtoAnulado's grid, PesquisarPagamento's ID_EMPENHO, SubEmpenhoOrcamentarioCad.isAnulado, DlgParametro,
            // ContaSaldoMovimento, the bank account of a FEBRABAN return (LTrim, RTrim) and DlgPagtoRelacionado's count (%).
            String[] sql = {
                "SELECT P.ID_PAGTO, case CONVERT(VARCHAR, E.NUMERO) when '0' then CONVERT(VARCHAR, E.ID_EMPENHO) else CONCAT(E.ID_EMPENHO, '/', E.NUMERO) end as ID_EMPENHO, \n"
                + "CONCAT(L.DOCUMENTO, ' ', P.DOCUMENTO), CONCAT(C.ID_CONTA, ' ', C.NOME), case E.NUMERO when 0 then cast( E.ID_EMPENHO as varchar) else E.ID_EMPENHO || '/' || E.NUMERO end\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO AND L.ANULACAO = 'S'\n"
                + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND P.ANULACAO = 'S' AND E.ID_ORGAO = " + Util.quotarStr(orgao),
                "SELECT COUNT(*) FROM dbo.CONTABIL_EMPENHO C\n"
                + "INNER JOIN dbo.CONTABIL_EMPENHO E ON E.id_empenho = C.id_empenho AND E.NUMERO = C.numero AND E.tipo_despesa = 'SEO'\n"
                + "WHERE C.id_empenho = 12 \nAND C.ID_ORGAO = " + Util.quotarStr(orgao) + "\nAND C.numero = 0\nAND C.tipo_despesa = 'SOA'",
                "SELECT\n  id_perfil\n  ,nome\n  ,eh_default\nFROM usuario_perfil (NOLOCK)\nWHERE id_orgao = " + Util.quotarStr(orgao) + "\nORDER BY nome",
                "select c.id_conta, concat(c.numero, '-', c.digito_conta) as conta,\n"
                + "( select (select coalesce(sum(io.valor), 0) from contabil_transf_recurso_item io where io.id_orgao = c.id_orgao) +"
                + " (select coalesce( Sum(tad.valor), 0) from contabil_transf_autoriza tad where tad.id_conta_destino = c.id_conta\n"
                + "and tad.id_orgao = c.id_orgao)\t\t\t\t) \n as creditar from contabil_conta c where c.id_orgao = " + Util.quotarStr(orgao),
                "SELECT ID_CONTA \nFROM CONTABIL_CONTA \nWHERE cast(LTrim(RTrim(AGENCIA)) AS INTEGER) = 456\n"
                + "AND COALESCE(cast(LTrim(RTrim(DIGITO_AGENCIA)) AS VARCHAR), '0') = 'X'\nAND ID_ORGAO = " + Util.quotarStr(orgao),
                "SELECT P.ID_PAGTO FROM CONTABIL_PAGAMENTO P WHERE P.ID_ORGAO = " + Util.quotarStr(orgao) + " and ((select count(*) from contabil_pagamento cp \n"
                + "where cp.id_regempenho = P.id_regempenho) %2) = 1",
                "SELECT TOP (12) concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2))) AS REFERENCIA, REPLICATE('0', 4 - LEN(COMPACTADO)) + RTrim(COMPACTADO)\n"
                + "FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND concat(ID_EXERCICIO,(right(replicate('0',2) + CONVERT(VARCHAR,MES_REFERENCIA),2)))  <= " + ex + "12 ORDER BY REFERENCIA DESC"};
            // Rows of all seven statements are gathered in order; the usuario_perfil query has no
            // matching rows and adds nothing.
            List<String> out = new ArrayList<>();
            for (String s : sql) {
                out.addAll(linhas(c.createEddyStatement().executeQuery(s)));
            }
            // " OP 9" shows the NULL liquidation document joined as ''; "123-" shows the NULL
            // check digit joined as '' and 0 + 0 summed to 0.00; for ex = 3150 the reference is
            // "315003", kept because it is <= "315012".
            assertEquals(List.of(-ex + "|12| OP 9|5 MOVIMENTO|12", "0", "5|123-|0.00", "5", String.valueOf(-ex), ex + "03|0012"), out);
        } finally {
            c.rollback();
            c.close();
        }
        // Firebird's own syntax, plus SQL Server words that appear only inside a string literal, a
        // "--" comment or a quoted identifier, must come back from adaptar character for
        // character.
        String firebird = "SELECT FIRST 1 SUBSTRING(x FROM 1 FOR 2), EXTRACT(YEAR FROM d), DATEADD(MONTH, 1, d), a.YEAR_X, CAST(x AS VARCHAR(10)),\n"
                + "'YEAR(x) [data] (NOLOCK) dbo.x CONCAT(a, b)', x IS NULL -- don't TOP 1\nFROM T WHERE \"MONTH\"(x) = 1";
        assertEquals(firebird, new EddyConnection(null, "firebird").adaptar(firebird, true));
    }

    /**
     * Reports that open with the test's rows: Aplicação no ensino > Quadro 3 (a UNION ordered by the
     * names and qualified names of its columns) and RREO / RGF > Matriz de saldo contábil > RREO -
     * Anexo I (SUBSTRING, the current órgão checked in a list that the dialog never shows).
     */
    @Test
    void quadroDoEnsinoEAnexoIDaMscAbrem() throws Exception {
        // For ex = 3157 this gives "M70000".
        String org = "M" + ex % 10 + "0000";
        // The current globals are saved here and restored in finally, since the reports below read
        // Global.exercicio and Global.Orgao.id.
        int exercicio = Global.exercicio;
        String orgaoGlobal = Global.Orgao.id;
        Global.exercicio = ex;
        Global.Orgao.id = org;
        Global.gAcesso = acesso;
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO DO ENSINO')", org);
        // Removes any earlier row for this year before inserting it, so the insert does not
        // collide with one.
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", ex);
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (?)", ex);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME) VALUES (?, '12', 'EDUCACAO')", -ex);
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE) VALUES (?, '361', 'ENSINO FUNDAMENTAL', ?)", -ex - 1, -ex);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES (?, 'TESOURO')", "TE0" + ex);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES (?, 'ENSINO')", "TE2" + ex);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (?, '33903000', ?, 'CONSUMO')", -ex, ex);
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NOME) VALUES (?, '33903001', ?, 'COMBUSTIVEIS')", -ex - 1, ex);
        // Ficha 1 uses "TE0" + ex as its resource and "TE2" + ex as its application.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_RECURSO, ID_APLICACAO, ID_REGFUNCAO) VALUES (1, ?, ?, ?, ?, ?, ?)",
                ex, org, -ex, "TE0" + ex, "TE2" + ex, -ex - 1);
        // The 400 committed here is expected in the report as "400,00", in the Brazilian number
        // format.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA, VALOR, ID_FICHA, ID_SUBELEMENTO) "
                + "VALUES (?, 1, 0, ?, ?, 'EMO', 400, 1, ?)", -ex, org, ex, -ex - 1);
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_EXERCICIO, NOME) VALUES (?, '11125001', ?, 'IPTU')", -ex, ex);
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, VL_ORCADA) VALUES (1, ?, ?, ?, 1234.56)", ex, org, -ex);
        // Dialogos collects the messages dialogs show, and they become the failure text when a
        // report does not open.
        try (Dialogos d = new Dialogos()) {
            new RptDespesaEducacao_2020(null, acesso, true, 1, 3, false, "", "", false, "").exibirRelatorio();
            // Takes the report that exibirRelatorio opened; it is null when none opened.
            JasperPrint quadro = RelatorioAberto.tomar();
            assertNotNull(quadro, d.mensagens().toString());
            String textos = RelatorioAberto.textos(quadro);
            assertTrue(textos.contains("|12 - EDUCACAO|TIPICA |361 - ENSINO FUNDAMENTAL|") && textos.contains("|400,00|"), textos);

            // The dialog is built and clicked on the Swing event thread, and invokeAndWait returns
            // only after the click has run.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    DlgREOMSC dlg = new DlgREOMSC(acesso, "RREO - ANEXO I", "A1BO");
                    // comboBim is private, so reflection sets its third entry (index 2) before "F7
                    // - Visualizar" is clicked.
                    Field bim = DlgREOMSC.class.getDeclaredField("comboBim");
                    bim.setAccessible(true);
                    ((JComboBox) bim.get(dlg)).setSelectedIndex(2);
                    botao(dlg, "F7 - Visualizar").doClick();
                    dlg.dispose();
                } catch (ReflectiveOperationException ex) {
                    // A lambda passed to invokeAndWait cannot throw checked exceptions, so
                    // reflective failures are rethrown unchecked; invokeAndWait then reports them
                    // wrapped in InvocationTargetException.
                    throw new IllegalStateException(ex);
                }
            });
            JasperPrint anexo = RelatorioAberto.tomar();
            assertNotNull(anexo, d.mensagens().toString());
            assertTrue(RelatorioAberto.textos(anexo).contains("|1.234,56|"), RelatorioAberto.textos(anexo));
        } finally {
            // Restores the saved globals, closes any progress dialog left open, then deletes the
            // seeded rows, dependents before the rows they point at.
            Global.exercicio = exercicio;
            Global.Orgao.id = orgaoGlobal;
            for (Window w : Window.getWindows()) {
                if (w instanceof DlgProgresso) {
                    w.dispose();
                }
            }
            executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = ?", org);
            executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = ?", -ex);
            executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", org);
            executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", org);
            executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (?, ?)", -ex, -ex - 1);
            executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO IN (?, ?)", "TE0" + ex, "TE2" + ex);
            executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (?, ?)", -ex, -ex - 1);
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", org);
            executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", ex);
        }
    }
}
