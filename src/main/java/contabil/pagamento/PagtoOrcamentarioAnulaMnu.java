/*
 * Side panel of the reversal list with one 'Imprimir Anulação' link, which prints the payment
 * reversal selected in the parent list. On click it reads the selected key from the
 * PagtoOrcamentarioAnula it was built with. It embeds that payment id in a query over the
 * commitment, its expense record, units, supplier and payment, and hands the SQL to
 * RptEmissaoPagtoAnula, with the parent's dialog as owner. Without a selection it only shows an
 * alert.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Util;

import java.awt.Dialog;

import relatorio.RptEmissaoPagtoAnula;

public class PagtoOrcamentarioAnulaMnu extends javax.swing.JPanel {

    private Acesso acesso;
    /**
     * Parent list whose current selection decides which reversal is printed.
     */
    private PagtoOrcamentarioAnula pagto;
    /**
     * Owner passed on to the report, supplied by the parent list's constructor.
     */
    private java.awt.Dialog dlg;

    public PagtoOrcamentarioAnulaMnu(Dialog dlg, Acesso acesso, PagtoOrcamentarioAnula pagto) {
        // The components are built first, before the references are stored.
        initComponents();
        this.acesso = acesso;
        this.pagto = pagto;
        this.dlg = dlg;
    }
        

      public void imprimirAnulacao(){
        // getChaveSelecao is read again below; its first element is ID_PAGTO, the parent's only
        // key column.
        if(pagto.getChaveSelecao() == null){
            Util.mensagemAlerta("Selecione um item!");
        }else{
            // The INNER joins require the ficha, expense, executing unit, payment and supplier to
            // exist, otherwise the report gets no row. Only the parent unit U is LEFT joined, so
            // an executing unit without a parent still prints. The payment's own columns come out
            // as VL_LIQUIDO, VL_ANULADO and VL_RETENCAO.
            String sql =
                "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n" +
                "E.ID_CONVENIO, E.VENCIMENTO, FH.ID_APLICACAO, E.HISTORICO, E.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n" +
                "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, \n" +
                "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, E.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, NULL AS APLICACAO, FH.ID_REGFUNCAO, F.NUMERO AS NUM_FORNECEDOR, PA.VL_LIQUIDO AS VL_LIQUIDO, PA.VALOR as VL_ANULADO, PA.VL_RETENCAO\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_PAGAMENTO PA ON PA.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO \n" +
                "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                "WHERE PA.ID_PAGTO = "+pagto.getChaveSelecao()[0];

            // The report title and the type code 'EMO' are fixed arguments here, passed alongside
            // the SQL.
            RptEmissaoPagtoAnula rpt = new RptEmissaoPagtoAnula(dlg, acesso, true, sql, "ANULAÇÃO DE PAGAMENTO ORÇAMENTÁRIO", "EMO");
            rpt.exibirRelatorio();
        }
    }
    
    

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds a beige 'Opções' header band across the top with the print link beneath it.
        jPanel9 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        labImprimir1 = new componente.EddyLinkLabel();

        setBackground(new java.awt.Color(255, 255, 255));

        jPanel9.setBackground(new java.awt.Color(230, 225, 216));

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel6.setText("Opções");

        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(115, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labImprimir1.setBackground(new java.awt.Color(255, 255, 255));
        labImprimir1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
        labImprimir1.setText("Imprimir Anulação");
        labImprimir1.setFont(new java.awt.Font("Dialog", 0, 12));
        // Only a mouse click triggers printing; no keyboard action is set on the link here.
        labImprimir1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labImprimir1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the link keeps its preferred size after a container gap, while the header
        // band stretches across the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labImprimir1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(27, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically the layout is the header, an 18-pixel gap, the link, then stretchable space.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(labImprimir1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(44, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Delegates to imprimirAnulacao, so a click and a direct call behave alike.
     */
    private void labImprimir1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labImprimir1MouseClicked
        imprimirAnulacao();
    }//GEN-LAST:event_labImprimir1MouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel9;
    private componente.EddyLinkLabel labImprimir1;
    // End of variables declaration//GEN-END:variables

}
