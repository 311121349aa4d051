/*
 * Reuses RptRazaoDespesaTest.ficha() for ficha 7 of organ 993707. It then adds a parent and child
 * unit, a function and subfunction, a programme and a project, classifies the ficha with them, and
 * commits 300 in January. The ficha report for March must return one line saying there was no
 * movement, with balance 700 and committed total 300. These figures fit an appropriation of 1000
 * less the 300 committed before the period.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptFichaDespesaTest {

    /** Removes the unit, function, programme and project that classify ficha 7. */
    private static void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_UNIDADE WHERE ID_ORGAO = '993707'");
        executar("DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO IN (993707, 993708)");
        executar("DELETE FROM CONTABIL_PROGRAMA WHERE ID_REGFUNCAO = 993708");
        executar("DELETE FROM CONTABIL_PROJETO WHERE ID_ORGAO = '993707'");
    }

    @Test
    void fichaSemMovimentoMostraDotacaoMenosEmpenhado() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // ficha() runs before this class's limpar, which only touches unit, function, programme
        // and project rows, so the ficha it creates is kept.
        RptRazaoDespesaTest.ficha();
        limpar();
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('993707', 1937, '993707', 'SECRETARIA')");
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, ID_PARENTE, NOME) VALUES ('993708', 1937, '993707', '993707', 'DEPARTAMENTO')");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME) VALUES (993707, '04', 'ADMINISTRACAO')");
        executar("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NOME, ID_PARENTE) VALUES (993708, '122', 'ADMINISTRACAO GERAL', 993707)");
        executar("INSERT INTO CONTABIL_PROGRAMA (ID_PROGRAMA, ID_EXERCICIO, ID_REGFUNCAO, NOME) VALUES ('0001', 1937, 993708, 'GESTAO')");
        executar("INSERT INTO CONTABIL_PROJETO (ID_PROJETO, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('2001', 1937, '993707', 'MANUTENCAO')");
        // The update points ficha 7 at the child unit, the subfunction, the programme and the
        // project just inserted.
        executar("UPDATE CONTABIL_FICHA_DESPESA SET ID_UNIDADE = '993708', ID_PROGRAMA = '0001', ID_REGFUNCAO = 993708, ID_PROJETO = '2001' "
                + "WHERE ID_ORGAO = '993707'");
        // The commitment is dated January, before the March period, so the period has no movement
        // but the balance already reflects the 300.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, "
                + "TIPO_DESPESA, DATA, VALOR) VALUES (993707, 1, 0, 1937, '993707', 7, 993707, 'EMO', ?, 300)", Date.valueOf("1937-01-10"));
        // Global access, exercise and organ are saved so that finally can restore them for other
        // tests.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.gAcesso = acesso;
        Global.exercicio = 1937;
        Global.Orgao.id = "993707";
        try {
            // The ficha range 7 to 7 selects the single seeded ficha.
            List lista = new RptFichaDespesa(null, acesso, true, "01/03/1937", "31/03/1937", 7, 7).getRelatorio(new HashMap());
            assertEquals(1, lista.size());
            RptFichaDespesa.Tabela tab = (RptFichaDespesa.Tabela) lista.get(0);
            assertEquals("NÃO HOUVE MOVIMENTAÇÃO NESTE PERÍODO", tab.getHistorico());
            assertEquals(700.0, tab.getSaldo(), 0.001);
            assertEquals(700.0, tab.getVl_total_saldo(), 0.001);
            assertEquals(300.0, tab.getVl_total_empenho(), 0.001);
        } finally {
            Global.gAcesso = gAcesso;
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            limpar();
            // The other class's cleanup runs after this class's own, so the ficha is removed last.
            RptRazaoDespesaTest.limpar();
        }
    }
}
