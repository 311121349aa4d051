package relatorio.reo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import contabil.Global;
import testes.BaseDadosTeste;

class RptREO_AnexoIII_2020Test {

    static final String ORGAO = "994500";

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EVOLUCAO_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA BETWEEN 994501 AND 994508");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    /** With referencia 3, the typed December of 1945 goes to slot 8 (12/1945) and slot 11 (03/1946) keeps its posting. */
    @Test
    void evolucaoDoAnoAnteriorVaiParaAsColunasDoAnoAnterior() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, UF, TIPO_ORGAO, FUNCAO) VALUES (?, 'FUNDO 1945', 'SP', 'P', 'F')", ORGAO);
        String[] codigos = {"19221001", "19221000", "19221000", "1922", "192", "19", "1", "1"};
        for (int i = 0; i < codigos.length; i++) {
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE) VALUES (?, ?, ?)", 994501 + i, codigos[i], i < 7 ? 994502 + i : null);
        }
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA) VALUES (1946, ?, 994501, 994501, 1)", ORGAO);
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES ('REO', 994501, 1946, ?, 994501, ?, 30)",
                ORGAO, java.sql.Date.valueOf("1946-03-10"));
        executar("INSERT INTO CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO, ID_EXERCICIO, ID_ORGAO, ID_REGRECEITA, VL_MAR, VL_DEZ) VALUES (994501, 1945, ?, 994501, 70, 500)", ORGAO);
        RptREO_AnexoIII_2020 rpt = new RptREO_AnexoIII_2020(null, BaseDadosTeste.acesso(), false, "3", "'X'", "'P'", "'X'", "'X'", false, 1946);
        Field where = RptREO_AnexoIII_2020.class.getDeclaredField("where_orgao");
        where.setAccessible(true);
        where.set(rpt, "'P'");
        boolean antes = Global.lancto_reo;
        Global.lancto_reo = true;
        Map param = new HashMap();
        try {
            rpt.getCompensacao(param);
        } finally {
            Global.lancto_reo = antes;
        }
        assertEquals(500.0, param.get("p8192210"), param.toString());
        assertEquals(30.0, param.get("p11192210"), param.toString());
    }
}
