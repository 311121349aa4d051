/*
 * Swing dialog that asks for a due date and one of two radio options, then builds an SQL query
 * over liquidation records joined to commitment, supplier, expense and payment-order data, and
 * passes it to RptPagtoRelacionado to print or preview. The Acesso constructor lays out the
 * widgets first and then stores the access object that the report later receives. The buttons and
 * the F5, F6 and F7 hotkeys all route to fechar, which disposes the window, or to ok, which
 * assembles the SQL from the current field values. Printing disposes the dialog before building
 * the report; previewing keeps it open so the user can preview again with other options.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptPagtoRelacionado;

public class DlgPagtoRelacionado extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JRadioButton ckNaoBaixado;
    private JRadioButton ckRelacionadoOP;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Masked dd/MM/yyyy date field; its text is read three times in ok: as the SQL due-date limit,
     * in the subtitle, and parsed into a Date for the report.
     */
    private EddyFormattedTextField txtVenc1;
    /**
     * Set after initComponents and read only in ok, where it is handed to the report.
     */
    Acesso acesso;

    /**
     * Builds three regions of the content pane: a header in NORTH, a button bar in SOUTH and the
     * option body in CENTER. It then packs the window to the preferred sizes given in the
     * GroupLayouts.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        txtVenc1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        ckNaoBaixado = new JRadioButton();
        ckRelacionadoOP = new JRadioButton();
 
        // Closing through the window frame disposes the dialog, just as fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("PAGTOS NÃO VENCIDOS RELACIONADOS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); 
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); 
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); 
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(45, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtVenc1.setForeground(new java.awt.Color(0, 0, 255));
        txtVenc1.setFont(new java.awt.Font("Dialog", 0, 11)); 
        // The mask fixes the day/month/year layout that Util.brToJavaDate and
        // Util.parseBrStrToDate read in ok.
        txtVenc1.setMask("##/##/####");
        txtVenc1.setName(""); 
        txtVenc1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtVenc1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); 
        jLabel3.setText("Data de Vencimento:");

        ckNaoBaixado.setBackground(new java.awt.Color(255, 255, 255));	
        // Both radio buttons share this group, so only one is selected at a time; ok tests only
        // ckNaoBaixado and treats any other state as the second option.
        buttonGroup.add(ckNaoBaixado);
        ckNaoBaixado.setFont(new java.awt.Font("Dialog", 0, 11)); 
        // Preselected, so the else branch in ok runs only when the user picks ckRelacionadoOP.
        ckNaoBaixado.setSelected(true);
        ckNaoBaixado.setText("Empenhos não baixados em ordem de pagamento");

        ckRelacionadoOP.setBackground(new java.awt.Color(255, 255, 255));	
        buttonGroup.add(ckRelacionadoOP);
        ckRelacionadoOP.setFont(new java.awt.Font("Dialog", 0, 11)); 
        ckRelacionadoOP.setText("Empenhos não relacionados em OP e relacionando em cheque");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckRelacionadoOP)
                    .add(ckNaoBaixado)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtVenc1, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(23, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtVenc1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(ckNaoBaixado)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(ckRelacionadoOP)
                .addContainerGap(17, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void txtVenc1KeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        // Disposing first does not stop ok from reading the date field and radio buttons, because
        // the component objects remain referenced by this instance.
        fechar();
        ok(false);
    }

    /**
     * Hotkey equivalents of the three buttons: F5 cancels, F6 closes and prints, and F7 previews
     * with the dialog kept open.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        fechar();
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * The modal argument is not used; super always receives false, so the dialog is created
     * non-modal.
     */
    public DlgPagtoRelacionado(java.awt.Frame parent, boolean modal) {
        super(parent, false);
    }

    public DlgPagtoRelacionado(Acesso acesso) {
        // Chains to the frame constructor with no parent, and only then builds the widgets.
        this(null, false);
        initComponents();
        this.acesso = acesso;
    }

    private void fechar() {
        dispose();
    }

    /**
     * Builds one SQL string from four parts in a fixed order (sql, where, cmd, ord) and hands it
     * to the report. The visualizar flag is passed through unchanged to choose between preview and
     * print.
     */
    private void ok(Boolean visualizar){

    	// Its leading AND continues the WHERE clause that ends the sql string, so it must be
    	// appended after sql and before ord. It limits rows to the current organ and to
    	// liquidations from 2012 onward. It keeps EMO/SEO commitments of the current exercise and
    	// EMR/SER commitments of earlier exercises.
    	String where = "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND extract(year from l.DATA) >= 2012" 
    			+ " AND ((E.TIPO_DESPESA in ('EMO', 'SEO') AND E.ID_EXERCICIO = "+Global.exercicio+") OR (E.TIPO_DESPESA IN ('EMR', 'SER') AND E.ID_EXERCICIO < "+Global.exercicio+"))";
        // cmd stays empty; it is still concatenated into the final query between where and ord.
        String cmd = "", ord = "";

    	String where2="";
    	String titulo="";
    	
    	 if (ckNaoBaixado.isSelected()) {
    		// Keeps a commitment that has no payment rows at all. It also keeps one whose payment
    		// rows include an annulment equal to the negated commitment value, provided the number
    		// of payment rows is even. For example, one payment plus its reversal gives 2 rows, 2
    		// % 2 = 0, so it is kept; a third payment makes 3 rows, which fails. In every case the
    		// commitment must not appear in any payment-order item.
    		where2
    	    	="\nand (l.ID_REGEMPENHO not in\n" +
    	    	"(select pg.ID_REGEMPENHO\n" +
    	    	"from CONTABIL_PAGAMENTO pg\n" +
    	    	"where pg.ID_REGEMPENHO = l.ID_REGEMPENHO)\n"+
    	    	
    	    	"or(l.id_regempenho in (select pg.ID_REGEMPENHO\n"+
    	    	"from CONTABIL_PAGAMENTO pg\n" +
    	    	"where pg.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
    	    	"and e.valor = (pg.valor*-1) and pg.anulacao = 'S' \n"+
    	    	"and ((select count(*) from contabil_pagamento cp \n"+
    	    	"where cp.id_regempenho = l.id_regempenho) %2) = 0)))\n" +
    	    	"and l.ID_REGEMPENHO not in\n" +
    	    	"(select i.ID_REGEMPENHO\n" +
    	    	"from CONTABIL_ORDEM_ITEM i\n" +
    	    	"where i.ID_REGEMPENHO = l.ID_REGEMPENHO)";
    		    titulo="Empenhos não baixados em ordem de pagamento";
    	 }else{
    		 // Lists commitments that are in a cheque but not in any payment order, and whose
    		 // liquidation value differs from the sum of their payments. If there are no payment
    		 // rows, the sum counts as zero, so those rows are included.
    		 where2 
    		 ="\nand l.ID_REGEMPENHO  not in\n" +
    		 "( select i.ID_REGEMPENHO\n" +
    		 "from CONTABIL_ORDEM_ITEM i\n" +
    		 "where i.ID_REGEMPENHO = l.ID_REGEMPENHO)\n" +
    		 "and l.ID_REGEMPENHO  in\n" +
    		 "( select C.ID_REGEMPENHO\n" +
    		 "from CONTABIL_CHEQUE C\n" +
    		 "where C.ID_REGEMPENHO = l.ID_REGEMPENHO)\n" +
    		 
    		 "--verifica se realmente nao foi pago\n" +
    		 "and l.valor  <>  (select coalesce(SUM(pg.VALOR), 0)\n" +
    		 "from CONTABIL_PAGAMENTO pg\n" +
    		 "where pg.ID_REGEMPENHO = l.ID_REGEMPENHO)";

    		titulo= "Empenhos não relacionados em OP e relacionando em cheque";
    	 }
 
        // The ID_EMPENHO column shows the bare commitment id when NUMERO is 0, and id/numero
        // otherwise, for example 45/2. DISTINCT removes duplicate rows that the left join to
        // CONTABIL_ORDEM_ITEM can produce.
        String sql = "SELECT DISTINCT E.DATA, E.ID_REGEMPENHO, case e.NUMERO when 0 then cast( E.ID_EMPENHO as varchar)  else E.ID_EMPENHO||'/'||e.NUMERO end as ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA||' '||D.NOME AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, L.VALOR, L.VENCIMENTO, FH.ID_APLICACAO as ID_RECURSO, E.TIPO_DESPESA, E.ID_EMPENHO as NUM_EMPENHO, E.NUMERO, E.ID_EXERCICIO"
                + "\n,OI.ID_ORDEM, E.VALOR AS VALOR_EMPENHO, E.ID_ORGAO"
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nLEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO" 
                + "\nLEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nLEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO" 
                + "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                + "\nLEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO"             
                + "\nwhere l.anulacao = 'N' "
                + where2
                + "\nand (select sum(li.VALOR) from CONTABIL_LIQUIDACAO li where li.ID_REGEMPENHO = l.ID_REGEMPENHO) > 0"
                + "\nand l.vencimento <= " + Util.quotarStr(Util.brToJavaDate(txtVenc1.getText()))
                + "\nand (l.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = l.ID_REGEMPENHO and LL.ANULACAO = 'S'), l.ID_LIQUIDACAO) or l.ID_LIQUIDACAO is null)";
                
        // Uses the raw masked text, so the subtitle shows the date exactly as typed.
        String subtitulo = "VENCIMENTO - " + txtVenc1.getText();
     
        // Orders by due date, then supplier name, then commitment number; it must stay last in the
        // concatenation.
        ord = "ORDER BY l.vencimento, f.nome,  E.ID_EMPENHO\n";

        // Writes the complete query to standard output before the report runs.
        System.out.println(sql +  where +  cmd + ord);

        String sqlrel = sql +  where +  cmd + ord;

        // The report receives the access object, the preview flag, the finished SQL, the title
        // chosen by the radio option, the subtitle and the parsed due date. exibirRelatorio then
        // produces the output.
        RptPagtoRelacionado rpt = new RptPagtoRelacionado(acesso, visualizar, sqlrel, titulo, subtitulo, Util.parseBrStrToDate(txtVenc1.getText()));
        rpt.exibirRelatorio();
    }

}
