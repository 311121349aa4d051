/*
 * Passes lists of Despesa entries to the fixed-expense ficha balance dialog and reads its table as
 * ficha|balance lines. Empenho entries carry a ficha and a value; retenção entries carry only a
 * value and ficha 0. saldos recreates the fichas of the empenhos for órgão GTX019 and exercise
 * 2088. It then builds the dialog on the event thread and copies the first two model columns of
 * every row.
 */
package contabil.gastofixo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;

import contabil.Global;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** The fichas' balance left by the fixed-expense file, each empenho less the retenções that follow it. */
class DlgGastoTxtConsultarFichasDespesaTest {

    private static final String ORGAO = "GTX019";
    private static final int EXERCICIO = 2088;

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
    }

    /** An empenho of 100,00 on ficha 8 and two retenções of 40,00: 20,00 is left. */
    @Test
    void duasRetencoesQueCabemNoEmpenhoSaemDoMesmoEmpenho() throws Exception {
        List<Despesa> despesas = new ArrayList<>();
        despesas.add(despesa(true, 100, 8));
        despesas.add(despesa(false, 40, 0));
        despesas.add(despesa(false, 40, 0));
        // 100 - 40 - 40 leaves 20 on ficha 8.
        assertEquals(List.of("8|20.0"), saldos(despesas));
    }

    /**
     * Empenhos of 100,00 (ficha 8) and 50,00 (ficha 9) with retenções of 30,00 and 80,00: the
     * 80,00 goes first, to the 100,00, and the 30,00 then to the 50,00.
     */
    @Test
    void retencoesDoUltimoGrupoSaemDaMaiorParaAMenor() throws Exception {
        List<Despesa> despesas = new ArrayList<>();
        despesas.add(despesa(true, 100, 8));
        despesas.add(despesa(true, 50, 9));
        despesas.add(despesa(false, 30, 0));
        despesas.add(despesa(false, 80, 0));
        // Had the 30 gone first to the 100, the 80 would not fit the 50. Taking 80 first leaves
        // 100 - 80 = 20 and 50 - 30 = 20.
        assertEquals(List.of("8|20.0", "9|20.0"), saldos(despesas));
    }

    /** Saldo per ficha shown by the dialog, as "ficha|valor". */
    private static List<String> saldos(List<Despesa> despesas) throws Exception {
        // Clears this órgão's fichas first, so a ficha left by an earlier call is not inserted
        // twice.
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        for (Despesa d : despesas) {
            if (d.isEmpenho()) {
                // Only empenho entries get a ficha row; retenções carry ficha 0 and none is
                // inserted for them.
                executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO) VALUES (?, ?, ?)", d.getId_ficha(), EXERCICIO, ORGAO);
            }
        }
        Global.Orgao.id = ORGAO;
        Global.exercicio = EXERCICIO;
        List<String> linhas = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            DlgGastoTxtConsultarFichasDespesa dlg = new DlgGastoTxtConsultarFichasDespesa(null, BaseDadosTeste.acesso(), despesas);
            JTable tabela = achar(dlg, JTable.class).get(0);
            for (int i = 0; i < tabela.getRowCount(); i++) {
                // Column 0 holds the ficha and column 1 the balance; a double balance prints as,
                // for example, 20.0.
                linhas.add(tabela.getModel().getValueAt(i, 0) + "|" + tabela.getModel().getValueAt(i, 1));
            }
            dlg.dispose();
        });
        return linhas;
    }

    /**
     * Sets only the empenho flag, value and ficha, which are the fields these tests vary.
     */
    private static Despesa despesa(boolean empenho, double valor, int ficha) {
        Despesa d = new Despesa();
        d.setEmpenho(empenho);
        d.setVl(valor);
        d.setId_ficha(ficha);
        return d;
    }
}
