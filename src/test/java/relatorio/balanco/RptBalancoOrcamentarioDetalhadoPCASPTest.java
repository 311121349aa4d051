package relatorio.balanco;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

class RptBalancoOrcamentarioDetalhadoPCASPTest {

    @Test
    void despesaChegaPeloSubRelatorio() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        executar("DELETE FROM EXERCICIO WHERE ID_EXERCICIO = 1933");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (1933)");
        executar("DELETE FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = 1933 AND ID_ORGAO = '993301'");
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO) VALUES (1933, '993301')");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 993301");
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO) VALUES (993301, '522110101')");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 993301");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (993301, '31901100', 'VENCIMENTOS DO TESTE')");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = 1933 AND ID_ORGAO = '993301'");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA) VALUES (1, 1933, '993301', 993301)");
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = 1933 AND ID_ORGAO = '993301'");
        executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, ID_DEVEDORA, ID_FICHA, ID_EXERCICIO_FICHA, MES, VALOR) "
                + "VALUES (1933, '993301', 993301, 1, 1933, 1, 700)");
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1933;
        Global.Orgao.id = "993301";
        try (Dialogos d = new Dialogos()) {
            new RptBalancoOrcamentarioDetalhadoPCASP(acesso, true, 12, "'993301'", null, "BO").exibirRelatorio();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            assertTrue(textos.contains("|31901100 - VENCIMENTOS DO TESTE|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
