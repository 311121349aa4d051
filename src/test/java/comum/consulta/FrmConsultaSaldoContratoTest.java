/*
 * Builds a 9.800,00 contract with one aditamento of 1.250,75 and an EMO commitment on it dated
 * 10/03/2047, opens Consulta > Saldo de contratos from the main window, prints the first contract
 * and inspects the first page of the JasperPrint. The date is found as a left-aligned text
 * element; the value is the element on the same line whose right edge meets the date's left edge.
 * Rows are inserted before and deleted after each test by orgao SC4700, the commitment before the
 * contracts.
 */
package comum.consulta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.clicar;

import componente.Acesso;

import contabil.menuprincipal.FrmPrincipal;

import java.sql.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.type.HorizontalTextAlignEnum;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Principal;
import testes.RelatorioAberto;

/** Consulta > Saldo de contratos: Imprimir prints the contract with its aditamento's value apart from the commitment's date. */
class FrmConsultaSaldoContratoTest {

    private static final String ORGAO = "SC4700";
    private static final int EXERCICIO = 2047;
    /** Key of the commitment, out of the other tests' ranges. */
    private static final int N = -47000000;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        for (String tabela : new String[]{"CONTABIL_EMPENHO", "CONTABIL_CONTRATO", "CONTABIL_ASSINATURAS", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
    }

    @BeforeEach
    void dados() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO SC47')", ORGAO);
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO, ID_PORTARIA) VALUES (?, ?, '1')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, VALOR, OBJETO) VALUES ('047/2047', ?, 9800, 'LIMPEZA URBANA')", ORGAO);
        executar("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PARENTE, VALOR, OBJETO) VALUES ('047/2047-1', ?, '047/2047', 1250.75, 'ADITAMENTO')", ORGAO);
        // The commitment points at the parent contract '047/2047', not at the aditamento.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, TIPO_DESPESA, ID_CONTRATO, DATA, VALOR) "
                + "VALUES (?, 7, 0, ?, ?, 'EMO', '047/2047', ?, 3000)", N, EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-10"));
    }

    /** Imprimir prints the aditamento's value 1.250,75 apart from the commitment's date after it (not "1.250,7510/03/2047"). */
    @Test
    void saldoImpressoMostraAditamentoEDataSeparados() throws Exception {
        FrmPrincipal principal = Principal.abrir(acesso, ORGAO, EXERCICIO);
        FrmConsultaSaldoContrato frm = Principal.janela(FrmConsultaSaldoContrato.class, Principal.item(principal, "Consulta", "Saldo de contratos"));
        try {
            JTable grade = achar(frm.getContentPane(), JTable.class).get(0);
            // The parent contract is expected in the first row.
            assertEquals("047/2047", grade.getValueAt(0, 0));
            // Selection and click run on the event thread.
            SwingUtilities.invokeAndWait(() -> {
                grade.setRowSelectionInterval(0, 0);
                clicar(achar(frm.getContentPane(), JLabel.class).stream().filter(l -> "Imprimir".equals(l.getText())).findFirst().get());
            });
            JasperPrint impressao = RelatorioAberto.tomar();
            List<JRPrintText> textos = impressao.getPages().get(0).getElements().stream().filter(JRPrintText.class::isInstance).map(JRPrintText.class::cast).toList();
            JRPrintText data = textos.stream().filter(t -> ("10/03/" + EXERCICIO).equals(t.getFullText()) && t.getHorizontalTextAlign() == HorizontalTextAlignEnum.LEFT).findFirst().get();
            // Adjacent cells: same Y, and the value's X plus width equals the date's X.
            JRPrintText valor = textos.stream().filter(t -> t.getY() == data.getY() && t.getX() + t.getWidth() == data.getX()).findFirst().get();
            assertEquals("1.250,75", valor.getFullText());
            // The value's text ends at its right edge less right padding, the date's text starts
            // at its X plus left padding: value X 100, width 60, padding 2 ends at 158; date X
            // 160, padding 2 starts at 162, and 158 < 162 passes, while zero paddings give 160 <
            // 160 and fail.
            assertTrue(valor.getX() + valor.getWidth() - valor.getLineBox().getRightPadding() < data.getX() + data.getLineBox().getLeftPadding(), "1.250,75 e 10/03/" + EXERCICIO + " juntos");
        } finally {
            // Both windows are disposed even when an assertion fails.
            frm.dispose();
            principal.dispose();
        }
    }
}
