/*
 * Checks cell values computed by the budget balance variants: before 2018, 2018, journal and
 * journal 2018. Each test calls preenchimento or preenchimento1 on a map and reads keys from it,
 * without opening a report. @BeforeEach sets Global.exercicio to 1962 and keeps the old value.
 * @AfterEach restores it and deletes the rows the tests insert for organ 996201, children before
 * parents. Each test inserts only what its own cells need.
 */
package relatorio.balancete.mcasp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptBalancoOrcamentarioMCASPTest {

    /**
     * The exercise and organ of the inserted rows. The ids 996201 and 996202, reused across
     * tables, are the ones limpar deletes.
     */
    static final int EXERCICIO = 1962;
    static final String ORGAO = "996201";

    /**
     * Global.exercicio as it was before each test; guardarExercicio fills it and limpar puts it
     * back.
     */
    private int exercicio;

    @BeforeEach
    void guardarExercicio() {
        exercicio = Global.exercicio;
        Global.exercicio = EXERCICIO;
    }

    @AfterEach
    void limpar() throws Exception {
        Global.exercicio = exercicio;
        executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 996201");
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = 996201");
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO IN (996201, 996202)");
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = 996201");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 996201");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO = 996201");
        executar("DELETE FROM CONTABIL_PREVISAO_RECEITA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", EXERCICIO, ORGAO);
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA IN (996201, 996202)");
    }

    /**
     * The ficha takes the revenue's register id as its number, so reg must differ between the
     * fichas of one test.
     */
    static void receita(int reg, String codigo, double orcada) throws Exception {
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA) VALUES (?, ?)", reg, codigo);
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, VL_ORCADA) VALUES (?, ?, ?, ?, ?)",
                EXERCICIO, ORGAO, reg, reg, orcada);
    }

    /** The same revenue rows for the reports before and from 2018 and the journal one before 2018. */
    @Test
    void previsaoAtualizadaDaLinha23EReceita2119UmaVez() throws Exception {
        receita(996201, "133000000", 1000);
        // An 'A' entry of 200 in month 1 on ficha 996201; d23 expects it on top of the 1000
        // forecast, 1000 + 200 = 1200.
        executar("INSERT INTO CONTABIL_PREVISAO_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ESPECIE, MES, VALOR) VALUES (?, ?, ?, 'A', 1, 200)",
                EXERCICIO, ORGAO, 996201);
        receita(996202, "211900000", 500);
        Acesso acesso = BaseDadosTeste.acesso();

        Map param = new HashMap();
        // The map's toString is the failure message, so a wrong value comes with every key the
        // method computed.
        new RptBalancoOrcamentarioMCASP(acesso, 1, "'" + ORGAO + "'", "A12").preenchimento(param);
        assertEquals(1200.0, param.get("d23"), param.toString());
        // The 500 forecast of revenue 211900000 must be in c53 with c54 at 0.0, so it is counted
        // once.
        assertEquals(500.0, param.get("c53"), param.toString());
        assertEquals(0.0, param.get("c54"), param.toString());

        param = new HashMap();
        new RptBalancoOrcamentarioMCASP_2018(acesso, 1, "'" + ORGAO + "'", "A12").preenchimento(param);
        assertEquals(1200.0, param.get("d23"), param.toString());
        assertEquals(500.0, param.get("c53"), param.toString());
        assertEquals(0.0, param.get("c54"), param.toString());

        param = new HashMap();
        // The journal variant is checked only on d23, using the same rows.
        new RptBalancoOrcamentarioMCASP_Diario(acesso, 1, "'" + ORGAO + "'", "A12").preenchimento(param);
        assertEquals(1200.0, param.get("d23"), param.toString());
    }

    /** One payment of a commitment liquidated in two parts is paid once in column G. */
    @Test
    void pagamentoDeEmpenhoComDuasLiquidacoesContaUmaVez() throws Exception {
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA) VALUES (996201, '31900000')");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO) VALUES (996201, '04')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, ID_REGFUNCAO, TIPO_FICHA, VL_ORCADA) VALUES (?, ?, 996201, 996201, 996201, 'O', 1000)",
                EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR) VALUES (996201, ?, ?, 996201, ?, 300)",
                EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-01-10"));
        // Two liquidations of 150 each, together the 300 committed, both dated 1962-01-15.
        for (int id = 996201; id <= 996202; id++) {
            executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR) VALUES (?, 996201, ?, 150)",
                    id, java.sql.Date.valueOf(EXERCICIO + "-01-15"));
        }
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, DATA, VALOR) VALUES (996201, 996201, ?, ?, ?, 120)",
                EXERCICIO, ORGAO, java.sql.Date.valueOf(EXERCICIO + "-01-20"));
        Acesso acesso = BaseDadosTeste.acesso();

        Map param = new HashMap();
        // G11 must be 120, the payment counted once; pairing it with each of the two liquidations
        // would give 240.
        new RptBalancoOrcamentarioMCASP(acesso, 1, "'" + ORGAO + "'", "A12").preenchimento1(param);
        assertEquals(120.0, param.get("G11"), param.toString());

        param = new HashMap();
        new RptBalancoOrcamentarioMCASP_2018(acesso, 1, "'" + ORGAO + "'", "A12").preenchimento1(param);
        assertEquals(120.0, param.get("G11"), param.toString());
    }

    /** The budget of a 469072 expense is row 26 in the journal reports, and not row 27 as well. */
    @Test
    void dotacaoDa469072FicaSoNaLinha26DoDiario() throws Exception {
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA) VALUES (996201, '46907200')");
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, TIPO_FICHA, VL_ORCADA) VALUES (?, ?, 996201, 996201, 'O', 700)",
                EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (996201, '522110100', 'DOTACAO DO TESTE')");
        // A journal row of 700 in month 1 with debit account 522110100 and ficha 996201 of the
        // same exercise.
        executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, ID_DEVEDORA, ID_FICHA, ID_EXERCICIO_FICHA, MES, VALOR) VALUES (?, ?, 996201, 996201, ?, 1, 700)",
                EXERCICIO, ORGAO, EXERCICIO);
        Acesso acesso = BaseDadosTeste.acesso();

        Map param = new HashMap();
        new RptBalancoOrcamentarioMCASP_Diario(acesso, 1, "'" + ORGAO + "'", "A12").preenchimento1(param);
        assertEquals(700.0, param.get("CC26"), param.toString());
        // CC27 must stay 0.0, so the 700 budget of row 26 is not repeated in row 27.
        assertEquals(0.0, param.get("CC27"), param.toString());

        param = new HashMap();
        new RptBalancoOrcamentarioMCASP_Diario_2018(acesso, 1, "'" + ORGAO + "'", "A12").preenchimento1(param);
        assertEquals(700.0, param.get("CC26"), param.toString());
        assertEquals(0.0, param.get("CC27"), param.toString());
    }

    /** A 21180161 revenue of row 74 is not repeated in row 75 of the 2018 journal report (from 2017). */
    @Test
    void receitaDaLinha74NaoSeRepeteNaLinha75DoDiario2018() throws Exception {
        // EXERCICIO + 1000 = 2962, an exercise after 2017. A bare CONTABIL_PARAMETRO row is
        // created for it and removed in finally.
        int ano = EXERCICIO + 1000;
        executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", ano, ORGAO);
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO) VALUES (?, ?)", ano, ORGAO);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME) VALUES (996201, '621200000', 'RECEITA REALIZADA DO TESTE')");
        executar("INSERT INTO CONTABIL_DIARIO (ID_EXERCICIO, ID_ORGAO, ID_CREDORA, ID_RECEITA, MES, VALOR) VALUES (?, ?, 996201, '21180161', 1, 800)",
                ano, ORGAO);
        String orgao = Global.Orgao.id;
        // Global.exercicio is overwritten here and reset by @AfterEach; only the organ needs
        // saving locally.
        Global.exercicio = ano;
        Global.Orgao.id = ORGAO;
        try {
            Map param = new HashMap();
            new RptBalancoOrcamentarioMCASP_Diario_2018(BaseDadosTeste.acesso(), 1, "'" + ORGAO + "'", "A12").preenchimento(param);
            assertEquals(800.0, param.get("e74"), param.toString());
            // e75 must be 0.0, so the 800 shown in e74 is not added to row 75 as well.
            assertEquals(0.0, param.get("e75"), param.toString());
        } finally {
            Global.Orgao.id = orgao;
            // The 2962 journal and parameter rows are deleted here, since limpar removes only 1962
            // rows; account 996201 is left for limpar.
            executar("DELETE FROM CONTABIL_DIARIO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", ano, ORGAO);
            executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", ano, ORGAO);
        }
    }
}
