/*
 * Builds a one-row xls in which the subelement and desdobramento codes are text cells and the two
 * accounts are numeric cells, then runs the update screen on it inside the event thread. The
 * desdobramento row must then point to its subelement through ID_PARENTE_2 and to the two accounts
 * through ID_REGPLANO and ID_CONTRAPARTIDA. The finally block deletes the rows and the file and
 * restores Global.exercicio whatever the outcome.
 */
package contabil.abertura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Atualizar desdobramentos pela planilha: the accounting account may come as a number cell. */
class AtualizarDesdobramentoSubelementoXlsTest {

    @Test
    void contaContabilEmCelulaNumerica() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        int exercicio = contabil.Global.exercicio;
        contabil.Global.exercicio = 2072;
        // The free keys are used as follows: id is the level-5 subelement, id + 1 the level-6
        // desdobramento, and plano + 1 and plano + 2 the two accounts.
        int id = acesso.gerarChave("CONTABIL_DESPESA", "ID_REGDESPESA", "");
        int plano = acesso.gerarChave("CONTABIL_PLANO_CONTA", "ID_REGPLANO", "");
        File xls = File.createTempFile("desdobramento", ".xls");
        try {
            executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NIVEL) VALUES (?, '39999801', ?, 5)", id, id - 1);
            executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL) VALUES (?, '39999801001', 6)", id + 1);
            for (int i = 1; i <= 2; i++) {
                // Codes are 1 or 2 followed by 99980101, giving 199980101 and 299980101, which are
                // the numbers written into columns 3 and 4.
                executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, ID_EXERCICIO) VALUES (?, ?, 6, 2072)", plano + i, i + "99980101");
            }
            try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
                HSSFSheet folha = wb.createSheet();
                HSSFRow r = folha.createRow(0);
                // Text columns hold the dotted subelement code with its name, the dotted
                // desdobramento code with its name, and the name alone.
                String[] c = {"3.9.99.98.01 SUB", "3.9.99.98.01.001 DESD", "DESD"};
                for (int k = 0; k < c.length; k++) {
                    r.createCell(k).setCellValue(c[k]);
                }
                // Written as doubles, so these cells are numeric. Column 3 must resolve to plano +
                // 1 and column 4 to plano + 2.
                r.createCell(3).setCellValue(199980101d);
                r.createCell(4).setCellValue(299980101d);
                wb.write(out);
            }
            try (Dialogos d = new Dialogos()) {
                // invokeAndWait returns only after the button's listeners have returned on the
                // event thread.
                SwingUtilities.invokeAndWait(() -> {
                    AtualizarDesdobramentoSubelementoXls tela = new AtualizarDesdobramentoSubelementoXls(acesso);
                    Telas.achar(tela, JTextField.class).get(0).setText(xls.getPath());
                    Telas.botao(tela, "Executar atualização").doClick();
                    tela.dispose();
                });
            }
            assertEquals(1, acesso.nItens("CONTABIL_DESPESA", "ID_REGDESPESA = " + (id + 1) + " AND ID_PARENTE_2 = " + id
                    + " AND ID_REGPLANO = " + (plano + 1) + " AND ID_CONTRAPARTIDA = " + (plano + 2)));
        } finally {
            // Rows are deleted by code prefix and by exercise rather than by key, which covers
            // both despesas and both accounts.
            executar("DELETE FROM CONTABIL_DESPESA WHERE ID_DESPESA LIKE '39999801%'");
            executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = 2072");
            xls.delete();
            contabil.Global.exercicio = exercicio;
        }
    }
}
