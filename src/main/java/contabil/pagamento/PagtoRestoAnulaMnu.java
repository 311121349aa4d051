/*
 * Side menu for the restos-a-pagar annulment screen, offering a single "Imprimir Anulação" link. A
 * click runs imprimirAnulacao, which reads the selected key from the PagtoRestoAnula screen,
 * builds the report query around that payment id and opens RptEmissaoPagtoAnula with the dialog
 * given at construction as owner. The constructor only lays out the widgets and stores its three
 * references, which are read later, at click time.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

import relatorio.RptEmissaoPagtoAnula;

public class PagtoRestoAnulaMnu extends JPanel {

    private Acesso acesso;
    /**
     * Screen whose current selection decides which annulment is printed.
     */
    private PagtoRestoAnula pagto;
    /**
     * Owner passed to the report.
     */
    private Dialog dlg;
    private JLabel jLabel6;
    private JPanel jPanel9;
    private EddyLinkLabel labImprimir1;

    /**
     * Creates new form PagtoRestoAnulaMnu
     */
    public PagtoRestoAnulaMnu(Dialog dlg, Acesso acesso, PagtoRestoAnula pagto) {
        // Widgets are built first; the references stored after are read only when the link is
        // clicked.
        initComponents();
        this.acesso = acesso;
        this.pagto = pagto;
        this.dlg = dlg;
    }

    public void imprimirAnulacao() {
        // Without a selected row, only an alert is shown and no query runs.
        if (pagto.getChaveSelecao() == null) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        // Joins the commitment to its ficha, expense, executing unit, supplier and the selected
        // payment row; the parent unit is a LEFT JOIN, so a missing parent leaves UNIDADE null,
        // while a missing ficha, expense, unit or supplier drops the row and the report gets
        // nothing. The payment id is appended unquoted.
        String sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
                + "E.ID_CONVENIO, E.VENCIMENTO, FH.ID_APLICACAO, E.HISTORICO, E.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n"
                + "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, \n"
                + "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, "
                + "E.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, NULL AS APLICACAO, FH.ID_REGFUNCAO, "
                + "F.NUMERO AS NUM_FORNECEDOR, PA.VL_LIQUIDO AS VL_ANULADO, PA.VALOR, PA.VL_RETENCAO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PAGAMENTO PA ON PA.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO \n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE PA.ID_PAGTO = " + pagto.getChaveSelecao()[0];
        // Report gets the owner dialog, the access object, the built query and the printed title.
        RptEmissaoPagtoAnula rpt = new RptEmissaoPagtoAnula(dlg, acesso, true, sql, "ANULAÇÃO DE PAGAMENTO DE RESTO A PAGAR", "SER");
        rpt.exibirRelatorio();
    }

    /**
     * Lays out a tinted header strip with the "Opções" label, an 18-pixel gap, and the print link
     * below it.
     */
    private void initComponents() {

        jPanel9 = new JPanel();
        jLabel6 = new JLabel();
        labImprimir1 = new EddyLinkLabel();

        setBackground(new Color(255, 255, 255));

        jPanel9.setBackground(new Color(230, 225, 216));

        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setText("Opções");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(115, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labImprimir1.setBackground(new Color(255, 255, 255));
        // Icon is loaded from the classpath at /img/imprimir_16.png.
        labImprimir1.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        labImprimir1.setText("Imprimir Anulação");
        labImprimir1.setFont(new Font("Dialog", 0, 12));
        // A click on the link label is routed through labImprimir1MouseClicked to
        // imprimirAnulacao.
        labImprimir1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labImprimir1MouseClicked(evt);
            }
        });

        // The horizontal group stretches the header strip across the full width, while the link
        // keeps its preferred size.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labImprimir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(27, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(labImprimir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(44, Short.MAX_VALUE))
        );
    }

    private void labImprimir1MouseClicked(MouseEvent evt) {
        imprimirAnulacao();
    }
}
