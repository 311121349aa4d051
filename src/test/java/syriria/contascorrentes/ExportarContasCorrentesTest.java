/*
 * Builds a complete month of postings for one organ, posts it with ContabilizacaoNucleo2022, then
 * runs both monthly exports and checks the text of each saved XML. The inserted rows are six
 * plan-account chains and their current-account links, the ficha with its classification, a
 * supplementary credit, a commitment with its liquidation and partial payment, a revenue ficha
 * with its entry, and five events. recontabilizar for month 1 must succeed and is committed.
 * ExportarContasCorrentes then writes the current-account file, and its result goes to
 * ExportarContasContabeis for the contábil file.
 */
package syriria.contascorrentes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import contabil.ContabilizacaoNucleo2022;
import contabil.Global;
import contabil.TipoItemLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.contascontabeis.ExportarContasContabeis;

import testes.BaseDadosTeste;

/** The monthly isolated Syriria export of a posted month (2023: commitment, supplementary credit, liquidation, payment, revenue): the current-account and the contábil XML. */
class ExportarContasCorrentesTest {

    private static final String ORGAO = "923001";
    private static final int EX = 2023;

    /**
     * Log that prints every item to standard output, so exporter messages appear in the test run.
     * It answers false to podeExibirErro and haProblemaCritico and ignores progress updates.
     */
    private final LogInterface log = new LogInterface() {
        public void addLogItem(Object crivo, String mensagem, TipoItemLog tipo) {
            System.out.println(tipo + " " + crivo + ": " + mensagem);
        }

        public void addLogItem(Object crivo, String campo, String mensagem, TipoItemLog tipo) {
            System.out.println(tipo + " " + crivo + ": " + campo + " " + mensagem);
        }

        public void setAndamento(String andamento) {
        }

        public boolean podeExibirErro() {
            return false;
        }

        public boolean haProblemaCritico() {
            return false;
        }
    };

    /** One plan account with its levels 0 to 6 (ID_PARENTE the level above), named by its code. */
    private int conta(int id, String... planos) throws Exception {
        for (int n = 0; n < planos.length; n++) {
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, ID_PARENTE, NATUREZA, ESCRITURACAO, NOME) VALUES (?, ?, ?, ?, ?, 'C', ?, ?)",
                    id + n, planos[n], EX, n, n == 0 ? null : id + n - 1, n == 6 ? "S" : "N", planos[n]);
        }
        return id + 6;
    }

    /** An event of the exercise whose items debit and credit the given accounts, two by two. */
    private void evento(int id, String tipo, Integer conta, int... contas) throws Exception {
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ESTORNO, ATIVO, ID_REGPLANO) VALUES (?, ?, ?, 'N', 'S', ?)", id, tipo, EX, conta);
        for (int i = 0; i < contas.length; i += 2) {
            executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, ?, ?, ?)", id + i, id, tipo, contas[i], contas[i + 1]);
        }
    }

    /**
     * Counts literal occurrences by splitting on the quoted text. The -1 limit keeps trailing
     * empty pieces: "a<b>a" split on "a" gives "", "<b>", "" and so 2, whereas the default limit
     * would drop the last piece and give 1.
     */
    private static int vezes(String texto, String trecho) {
        return texto.split(java.util.regex.Pattern.quote(trecho), -1).length - 1;
    }

    @Test
    void exportaOMesContabilizadoComSuasContas() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.gAcesso = acesso;
        Global.exercicio = EX;
        // A temporary directory holds both XML files.
        File dir = Files.createTempDirectory("syriria").toFile();
        try {
            executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL, ID_SIAFI, TIPO_ORGAO) VALUES (?, 'TESTE', 92, 9230, 'P')", ORGAO);
            // Each chain is seven codes, levels 0 to 6. The returned level-6 row is the one that
            // events and links use.
            int dotacao = conta(923100, "600000000", "620000000", "622000000", "622100000", "622110000", "622110000", "622110000");
            int empenhado = conta(923110, "600000000", "620000000", "622000000", "622100000", "622130000", "622130100", "622130100");
            int liquidado = conta(923120, "600000000", "620000000", "622000000", "622900000", "622920000", "622920100", "622920103");
            int realizada = conta(923130, "600000000", "620000000", "621000000", "621200000", "621200000", "621200000", "621200000");
            int credito = conta(923140, "500000000", "520000000", "522000000", "522100000", "522120000", "522120100", "522120100");
            int banco = conta(923150, "100000000", "110000000", "111000000", "111100000", "111110000", "111110200", "111110200");
            // Pairs of a level-6 account and its current-account number; the number is stored as a
            // string.
            int[][] correntes = {{dotacao, 7}, {empenhado, 27}, {liquidado, 29}, {realizada, 6}};
            for (int[] cc : correntes) {
                executar("INSERT INTO CONTABIL_CONTA_CORRENTE (ID_REGPLANO, CONTA_CORRENTE) VALUES (?, ?)", cc[0], String.valueOf(cc[1]));
            }
            executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, ID_TRIBUNAL) VALUES ('9201', ?, ?, 31)", EX, ORGAO);
            executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, ID_EXERCICIO) VALUES (923200, '33903900', 4, ?)", EX);
            executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, ID_EXERCICIO, ID_PARENTE, MATERIAL) VALUES (923201, '3390390500', 6, ?, 923200, 'N')", EX);
            executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL) VALUES (923600, '04', 0)");
            executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, ID_PARENTE) VALUES (923601, '122', 1, 923600)");
            // Ficha 7 ties together unit '9201', despesa 923200 and function 923601. The credit,
            // the commitment and the liquidation below all go through it.
            executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, ID_RECURSO, TIPO_FICHA, ID_UNIDADE, ID_REGDESPESA, ID_REGFUNCAO, ID_PROGRAMA, ID_PROJETO) "
                    + "VALUES (7, ?, ?, '011000000', '01000000', 'O', '9201', 923200, 923601, '0001', '2001')", EX, ORGAO);
            executar("INSERT INTO CONTABIL_DECRETO (ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO, ID_TIPOCRED, CREDITO_ADICIONAL) VALUES ('9233', '9233', ?, ?, 1, 1)", EX, ORGAO);
            // Supplementary credit of 5000 on ficha 7.
            executar("INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO, ID_TIPOCRED, CREDITO_ADICIONAL, ID_FICHA, DATA, VALOR) "
                    + "VALUES (923210, '9233', '9233', ?, ?, 1, 1, 7, ?, 5000)", EX, ORGAO, Date.valueOf(EX + "-01-05"));
            // Commitment 41 of 1500, liquidated in full. The payment below covers 1000 of it and
            // names liquidation 923310.
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, DATA, VALOR, ID_SUBELEMENTO) "
                    + "VALUES (923300, 41, 0, ?, ?, 'EMO', 7, ?, 1500, 923201)", EX, ORGAO, Date.valueOf(EX + "-01-10"));
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO) VALUES (923310, 923300, ?, ?, ?, 1500, 'N')",
                    EX, ORGAO, Date.valueOf(EX + "-01-15"));
            // Bank account 9231 maps to the level-6 bank plan account, and both the payment and
            // the revenue entry use it.
            executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_RECURSO, ID_REGPLANO) VALUES (9231, ?, '011000000', ?)", ORGAO, banco);
            executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR, ANULACAO, VL_RETENCAO, ID_CONTA, ID_RECURSO, ID_LIQUIDACAO) "
                    + "VALUES (923320, 923300, ?, ?, ?, 1000, 'N', 0, 9231, '011000000', 923310)", EX, ORGAO, Date.valueOf(EX + "-01-25"));
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NIVEL, ID_EXERCICIO) VALUES (923400, '11120000', 4, ?)", EX);
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NIVEL, ID_EXERCICIO, ID_PARENTE) VALUES (923401, '1112010000', 5, ?, 923400)", EX);
            // Only the level-6 revenue row carries ID_REGPLANO, and it points at the realizada
            // account.
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NIVEL, ID_EXERCICIO, ID_PARENTE, ID_REGPLANO) VALUES (923402, '111201010000', 6, ?, 923401, ?)", EX, realizada);
            executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, ID_RECURSO, ID_APLICACAO, REDUTOR, SAUDE, ENSINO) "
                    + "VALUES (3, ?, ?, 923402, '01000000', '011000000', 'N', 0, 0)", EX, ORGAO);
            executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR, ID_CONTA) VALUES ('REO', 923330, ?, ?, 3, ?, 2500, 9231)",
                    EX, ORGAO, Date.valueOf(EX + "-01-12"));
            // Pairs are listed debit first. EMO debits dotação and credits empenhado, CRE debits
            // the credit account and credits dotação, LEO moves empenhado to liquidado, PGO
            // credits the bank against liquidado, and REO debits the bank and credits realizada.
            // Only REO names an account of its own.
            evento(923500, "EMO", null, dotacao, empenhado);
            evento(923510, "CRE", null, credito, dotacao);
            evento(923520, "LEO", null, empenhado, liquidado);
            evento(923530, "PGO", null, liquidado, banco);
            evento(923540, "REO", realizada, banco, realizada);
            EddyConnection c = acesso.novaTransacao();
            try {
                ContabilizacaoNucleo2022 nucleo = new ContabilizacaoNucleo2022(EX, ORGAO, true, false, true, null);
                nucleo.setAcesso(acesso);
                nucleo.setRetornoAgendador(new StringBuilder());
                // Month 1 is posted on c and committed before exporting, since the exporters
                // receive acesso as well as c.
                assertTrue(nucleo.recontabilizar(c, 1));
                c.commit();

                // The exercise and organ are set on the class before it is constructed or asked to
                // export.
                ExportarContasCorrentes.setId_exercicio(EX);
                ExportarContasCorrentes.setId_orgao(ORGAO);
                ExportarContasCorrentes corrente = new ExportarContasCorrentes(acesso, TipoBalancete.isolado, "A");
                syriria.contascorrentes.xml.DetalheMovimentoMensal_ b = ExportarContasCorrentes.exportar(acesso, c, false, null, 1,
                        TipoBalancete.isolado, log, null, false, new HashMap<>(), "A");
                // The exported current accounts are kept on corrente, which is passed to the
                // contábil export below.
                corrente.setContasCorrentes(b.getContasCorrentes());
                File xml = new File(dir, "corrente.xml");
                ExportarContasCorrentes.salvar(b, xml.getPath(), log, false);
                // The saved file is read back as ISO-8859-1. The patterns below that contain "\n
                // " depend on the line break and six-space indent the writer produces. texto is
                // the failure message, so the whole file is shown when a count is off.
                String texto = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.ISO_8859_1);
                // the dotação in one current account (the ficha's classification), the commitment's use, its liquidation
                // met by the payment (the date of the liquidation paid) and the revenue of the month
                assertEquals(List.of(1, true, 1, 1, 1, 1), List.of(vezes(texto, "<ContaContabil>622110000<"), texto.contains("<DotacaoUtilizada>"),
                        vezes(texto, "<DataLiquidacao>" + EX + "-01-15</DataLiquidacao>\n      <ContaContabil>622920103<"), vezes(texto, "<ContaContabil>622920103<"),
                        vezes(texto, "<gen:Numero>41</gen:Numero>"), vezes(texto, "<Mes>1</Mes>\n      <ContaContabil>621200000<")), texto);

                // Same order for the contábil export: exercise and organ are set first.
                ExportarContasContabeis.setId_exercicio(EX);
                ExportarContasContabeis.setId_orgao(ORGAO);
                File contabil = new File(dir, "contabil.xml");
                ExportarContasContabeis.salvar(ExportarContasContabeis.exportar(acesso, c, false, null, 1, TipoBalancete.isolado, log, null, corrente, "A"),
                        contabil.getPath(), log);
                // These checks look for the codes and the figure anywhere in the file, not within
                // particular elements.
                texto = new String(Files.readAllBytes(contabil.toPath()), StandardCharsets.ISO_8859_1);
                assertTrue(texto.contains("622110000") && texto.contains("622920103") && texto.contains("3500"), texto);
            } finally {
                c.close();
            }
        } finally {
            // Organ-keyed tables, including the diary and razão, which the test does not insert
            // into itself.
            for (String t : new String[]{"CONTABIL_DIARIO", "CONTABIL_RAZAO", "CONTABIL_PAGAMENTO", "CONTABIL_LIQUIDACAO", "CONTABIL_EMPENHO", "CONTABIL_CREDITO", "CONTABIL_DECRETO",
                "CONTABIL_LANCTO_RECEITA", "CONTABIL_FICHA_RECEITA", "CONTABIL_FICHA_DESPESA", "CONTABIL_UNIDADE", "CONTABIL_CONTA"}) {
                executar("DELETE FROM " + t + " WHERE ID_ORGAO = ?", ORGAO);
            }
            executar("DELETE FROM CONTABIL_CONTA_CORRENTE WHERE ID_REGPLANO BETWEEN 923100 AND 923199");
            executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO BETWEEN 923500 AND 923599");
            executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO BETWEEN 923500 AND 923599");
            executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA IN (923201, 923200)");
            executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (923601, 923600)");
            executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (923402, 923401, 923400)");
            // Plan accounts are deleted by exercise, which covers every level row the conta calls
            // inserted.
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", EX);
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
