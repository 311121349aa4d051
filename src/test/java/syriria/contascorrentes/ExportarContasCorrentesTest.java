package syriria.contascorrentes;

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

import org.junit.jupiter.api.Test;

import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.contascontabeis.ExportarContasContabeis;

import testes.BaseDadosTeste;

/** The monthly isolated Syriria export of a posted month (2023): the current-account and the contábil XML. */
class ExportarContasCorrentesTest {

    private static final String ORGAO = "923001";
    private static final int EX = 2023;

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
            return true;
        }

        public boolean haProblemaCritico() {
            return false;
        }
    };

    /** Plan accounts 6 / 62 / 622 / 6221 / 62213 / 622130100 (levels 0 to 6), the last one of credit nature. */
    private int conta(int id, String... planos) throws Exception {
        for (int n = 0; n < planos.length; n++) {
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, ID_PARENTE, NATUREZA, ESCRITURACAO) VALUES (?, ?, ?, ?, ?, 'C', ?)",
                    id + n, planos[n], EX, n, n == 0 ? null : id + n - 1, n == 6 ? "S" : "N");
        }
        return id + 6;
    }

    @Test
    void exportaOMesContabilizadoComSuasContas() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.gAcesso = acesso;
        Global.exercicio = EX;
        File dir = Files.createTempDirectory("syriria").toFile();
        try {
            executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL, ID_SIAFI, TIPO_ORGAO) VALUES (?, 'TESTE', 92, 9230, 'P')", ORGAO);
            int disponivel = conta(923100, "600000000", "620000000", "622000000", "622100000", "622110000", "622110000", "622110000");
            int empenhado = conta(923200, "600000000", "620000000", "622000000", "622100000", "622130000", "622130100", "622130100");
            executar("INSERT INTO CONTABIL_CONTA_CORRENTE (ID_REGPLANO, CONTA_CORRENTE) VALUES (?, '28')", empenhado);
            executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, ID_TRIBUNAL) VALUES ('9201', ?, ?, 31)", EX, ORGAO);
            executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_APLICACAO, TIPO_FICHA, ID_UNIDADE) VALUES (7, ?, ?, '011000000', 'O', '9201')", EX, ORGAO);
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_FICHA, DATA, VALOR) "
                    + "VALUES (923300, 41, 0, ?, ?, 'EMO', 7, ?, 1500)", EX, ORGAO, Date.valueOf(EX + "-01-10"));
            executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ESTORNO, ATIVO) VALUES (923400, 'EMO', ?, 'N', 'S')", EX);
            executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (923401, 923400, 'EMO', ?, ?)", disponivel, empenhado);
            EddyConnection c = acesso.novaTransacao();
            try {
                ContabilizacaoNucleo2022 nucleo = new ContabilizacaoNucleo2022(EX, ORGAO, true, false, true, null);
                nucleo.setAcesso(acesso);
                nucleo.setRetornoAgendador(new StringBuilder());
                assertTrue(nucleo.recontabilizar(c, 1));
                c.commit();

                ExportarContasCorrentes.setId_exercicio(EX);
                ExportarContasCorrentes.setId_orgao(ORGAO);
                ExportarContasCorrentes corrente = new ExportarContasCorrentes(acesso, TipoBalancete.isolado, "A");
                syriria.contascorrentes.xml.DetalheMovimentoMensal_ b = ExportarContasCorrentes.exportar(acesso, c, false, null, 1,
                        TipoBalancete.isolado, log, null, false, new HashMap<>(), "A");
                corrente.setContasCorrentes(b.getContasCorrentes());
                File xml = new File(dir, "corrente.xml");
                ExportarContasCorrentes.salvar(b, xml.getPath(), log, false);
                String texto = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.ISO_8859_1);
                assertTrue(texto.contains("622130100") && texto.contains("1500") && texto.contains("41"), texto);

                ExportarContasContabeis.setId_exercicio(EX);
                ExportarContasContabeis.setId_orgao(ORGAO);
                File contabil = new File(dir, "contabil.xml");
                ExportarContasContabeis.salvar(ExportarContasContabeis.exportar(acesso, c, false, null, 1, TipoBalancete.isolado, log, null, corrente, "A"),
                        contabil.getPath(), log);
                texto = new String(Files.readAllBytes(contabil.toPath()), StandardCharsets.ISO_8859_1);
                assertTrue(texto.contains("622110000") && texto.contains("622130100") && texto.contains("1500"), texto);
            } finally {
                c.close();
            }
        } finally {
            for (String t : new String[]{"CONTABIL_DIARIO", "CONTABIL_RAZAO", "CONTABIL_EMPENHO", "CONTABIL_FICHA_DESPESA", "CONTABIL_UNIDADE"}) {
                executar("DELETE FROM " + t + " WHERE ID_ORGAO = ?", ORGAO);
            }
            executar("DELETE FROM CONTABIL_CONTA_CORRENTE WHERE ID_REGPLANO BETWEEN 923100 AND 923299");
            executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = 923400");
            executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 923400");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", EX);
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        }
    }
}
