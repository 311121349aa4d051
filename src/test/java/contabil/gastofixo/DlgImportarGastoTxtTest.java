package contabil.gastofixo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Movimento > Importação de gastos fixos (TXT): the check that the listed empenhos cover an expense. */
class DlgImportarGastoTxtTest {

    private static final String ORGAO = "GTX062";
    private static final int EXERCICIO = 2086;

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", ORGAO);
    }

    /** An expense of 0,90 covered by empenhos with balances of 0,30 and 0,60 is not blocked. */
    @Test
    void despesaCobertaPorDoisEmpenhosNaoEhBloqueada() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.Competencia.mes = 3;
        Global.Competencia.ano = EXERCICIO;
        Global.gAcesso = acesso;
        // The two empenhos take this key and the next one, emp and emp + 1.
        int emp = acesso.gerarChave("CONTABIL_EMPENHO", "ID_REGEMPENHO", "");
        ArrayList<DespesaEmpenho> lista = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Balances of 0,30 and 0,60 add up to exactly the 0,90 expense, a sum that double
            // arithmetic may not produce as exactly 0.90.
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, VALOR, DATA) VALUES (?, ?, 0, ?, ?, 'EMO', ?, ?)",
                    emp + i, 41 + i, EXERCICIO, ORGAO, i == 0 ? 0.30 : 0.60, java.sql.Date.valueOf(EXERCICIO + "-03-01"));
            DespesaEmpenho de = new DespesaEmpenho();
            de.setId_empenho(41 + i);
            de.setId_regempenho(emp + i);
            lista.add(de);
        }
        DlgImportarGastoTxt dlg = new DlgImportarGastoTxt(acesso);
        Field data = DlgImportarGastoTxt.class.getDeclaredField("dt_str");
        data.setAccessible(true);
        // The date the imported row carries, dd/MM/yyyy, inside the competência of March.
        data.set(dlg, "15/03/" + EXERCICIO);
        // As choosing a file does, the empenhos start with nothing taken by earlier rows.
        Field usados = DlgImportarGastoTxt.class.getDeclaredField("listaEmpenho_");
        usados.setAccessible(true);
        usados.set(dlg, new ArrayList<>());
        Method validar = DlgImportarGastoTxt.class.getDeclaredMethod("EmpenhoValido", ArrayList.class, double.class, int.class);
        validar.setAccessible(true);
        // The empenhos that cover the expense come back as their ID_EMPENHO, each followed by ",
        // ".
        assertEquals("41, 42, ", validar.invoke(dlg, lista, 0.90, 1));
        Field bloqueado = DlgImportarGastoTxt.class.getDeclaredField("bloqueado");
        bloqueado.setAccessible(true);
        // Covering the whole expense must leave the import unblocked.
        assertEquals(false, bloqueado.get(dlg));
        dlg.dispose();
    }
}
