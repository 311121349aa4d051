/*
 * Shows a small window that collects a number range and a date period, then opens one of four
 * reports picked by the integer code given at construction (1 to 4). Only the (Acesso, int)
 * constructor builds the widgets; it stores the code and database access that ok reads later. The
 * Imprimir and Visualizar buttons, the F6 key hook and the Cancelar path all end in either
 * ok(visualizar) or dispose. ok checks the range fields, except for code 4, and then passes the
 * raw date text and the range to the matching report class, whose exibirRelatorio does the
 * printing or preview.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptFichaDespesa;
import relatorio.RptFichaExtra;
import relatorio.RptFichaReceita;
import relatorio.RptRazaoDespesa;

/**
 * Permite a parametrização da impressão de vários relatórios.
 * 
 * <p>Esta classe cria uma janela que permite ao usuário informar os parametros
 * para a impressão/visualização dos seguintes relatórios:</p>
 * 
 * <ul>
 *  <li>Ficha de Controle Empenho Despesa
 *  <li>Ficha de Controle Despesa Extra-Orçamentária
 *  <li>Ficha de Controle Receita Orçamentária
 * </ul>
 */

public class DlgFichaControle extends HotkeyDialog {

    // Componente de acesso ao banco de dados
    Acesso acesso;
    // Relatório a ser executado
    private int relatorio;    
    
    // Variables declaration - do not modify                     
    private ButtonGroup GroupOrdem;
    /**
     * The three buttons share one handling path: each listener calls a private handler, which
     * calls ok or fechar.
     */
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Start and end of the period; both are given the mask ##/##/#### and their text is passed to
     * the reports unchanged.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Start and end of the range; for codes 1 to 3 they are parsed as ints, and for code 4 their
     * text is passed as it is.
     */
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;

    /**
     * Construtor padrão.
     * @param parent Objeto Frame Principal.
     * @param modal Se false não segura o foco.
     */
    public DlgFichaControle(java.awt.Frame parent, boolean modal) {
        // Creates the dialog without any components; initComponents runs only in the other
        // constructor.
        super(parent, modal);
    }
    
    /**
     * Construtor utilizado para a criação da caixa de diálogo.
     *
     * @param acesso Objeto contendo a conexão com o banco de dados
     * @param relatorio Código para a identificação do relatório selecionado
     */
    public DlgFichaControle (Acesso acesso, int relatorio) {
        // Passing null and false gives a dialog with no owner frame that does not block other
        // windows.
        this(null, false);
        initComponents();
        
        // Both fields are set after initComponents, which does not read them; ok reads them when
        // the user acts.
        this.relatorio = relatorio;
        this.acesso = acesso;
        // The razão da despesa takes the first six digits of the element (339030), not fichas.
        if (relatorio == 4) {
            // This must run after initComponents, because jLabel4 is created there; only the label
            // text changes, and both range fields stay on screen.
            jLabel4.setText("Elemento:");
        }
    }
    
    /** 
     * Método responsável pela inicialização dos componentes gráficos.
     * 
     * Inicia os componentes.
     * 
     */
    private void initComponents() {

        // Every widget is created before any of them is configured or placed in a layout, so the
        // layout code below never meets a null component.
        buttonGroup = new ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        txtFicha1 = new EddyNumericField();
        txtFicha2 = new EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();

        // Closing the window from the title bar releases it in the same way as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("FICHA DE CONTROLE");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is loaded as a resource from /img on the classpath.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The title and subtitle are stacked on the left, and the icon is pushed to the right edge
        // by a flexible gap of at least 72 pixels.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 72, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        // The icon takes the full height of the header next to the two stacked labels.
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

        // The header sits in the NORTH region of the content pane, the button bar in SOUTH and the
        // form in CENTER.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        // The button bar gets a preferred height of 50.
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // The listener forwards to a named handler, so the button and the F5 hook close the window
        // the same way.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Imprimir calls ok(false), the same call eventoF6 makes.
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
        // Visualizar is the only path that calls ok(true).
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The trailing group keeps the buttons against the right edge, in the order Imprimir,
        // Visualizar, Cancelar; a gap of at least 85 fills the space to the left, and the
        // separator spans the whole width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(85, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)
        );
        // The buttons share one baseline at 25 pixels high, below a 10-pixel separator strip.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        // The two range fields accept integers only and have a blank decimal format.
        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("à");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The mask fixes the layout of the date text, for example 01/02/2024, which the report
        // receives as typed.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        jLabel4.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel4.setText("Ficha Nº:");

        jLabel5.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel5.setText("Período:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The form is built as rows: the range label, then from, "à" and to fields, then the
        // period label with the two date fields; the trailing gaps stretch, so extra width goes to
        // the right of each row.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel4)
                .addContainerGap(304, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(226, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel5))
                .addContainerGap(147, Short.MAX_VALUE))
        );
        // From top to bottom come the separator, a fixed 14-pixel gap, the range rows and the
        // period rows; the rows of each pair share a baseline, and the bottom gap of at least 22
        // can grow.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack must come last, because it sizes the window from the preferred sizes of everything
        // added above.
        pack();
    }

     /**
     * Evento ocorrido ao se pressionar o botão Visualizar.
     *
     * @param evt Evento de click do mouse.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        // Preview path: ok(true).
        ok(true);
    }

    /**
     * Evento ocorrido ao se pressionar o botão Cancelar.
     *
     * @param evt Evento de click do mouse.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        // Cancel just disposes; no report is opened and no input is read.
        fechar();
    }

    /**
     * Evento ocorrido ao se pressionar o botão Imprimir.
     *
     * @param evt Evento de click do mouse.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        // Print path: ok(false).
        ok(false);
    }
    
    /**
     * Método ocorrido ao se pressionar a tecla F5.
     * - Cancelar a impressão de parâmetros
     */
    @Override
    protected void eventoF5() {
        // Override of the F5 hook from HotkeyDialog; it does the same as the Cancelar button.
        fechar();
    }
    
    /**
     * Método ocorrido ao se pressionar a tecla F6.
     * - Imprime Relatório
     */
    @Override
    protected void eventoF6() {
        // Override of the F6 hook; it does the same as the Imprimir button.
        ok(false);
    }

    /**
     * Fecha a janela e libera os recursos por ela ocupados.
     */
    private void fechar() {
        // Disposing frees the window, so the dialog cannot be shown again afterwards.
        dispose();
    }

    /** Método responsável pela impressão ou visualização de um determinado relatório
     */
    private void ok(Boolean visualizar) {
        
        // Acesso ao relatório selecionado.
        // Instancia o objeto correspondente e executa o método de
        // abertura do relatório.
        // Reports 1 to 3 parse both range fields with Integer.parseInt, so an empty field or a
        // value past the int range stops here with a message and no report opens.
        if (relatorio != 4 && (!Util.isInteger(txtFicha1.getText()) || !Util.isInteger(txtFicha2.getText()))) {
            // After the warning the dialog stays open, so the user can correct the fields and try
            // again.
            Util.mensagemAlerta("Digite uma ficha!");
            return;
        }
        // Each branch builds the report object and at once calls exibirRelatorio, with visualizar
        // deciding between print and preview. Example: code 1, with ranges "10" and "25" and
        // Visualizar pressed, builds RptFichaDespesa(this, acesso, true, date1, date2, 10, 25). ok
        // never disposes the dialog, so it stays open after the report. A code outside 1 to 4
        // still passes the check above but then matches no branch, so nothing happens.
        if(relatorio == 1) {
            // The dates go on as the raw masked text, for example "01/02/2024", with no check that
            // they are filled or that the first is not after the second.
            RptFichaDespesa rpt = new RptFichaDespesa(this, acesso, visualizar, txtData1.getText(), txtData2.getText(), 
                    Integer.parseInt(txtFicha1.getText()), Integer.parseInt(txtFicha2.getText()));

            rpt.exibirRelatorio();
        } else if(relatorio == 2) {
            // Same range parsing and date passing as code 1, but the report is the one for fichas
            // outside the budget.
            RptFichaExtra rpt = new RptFichaExtra(this, acesso, visualizar, txtData1.getText(), txtData2.getText(), 
                    Integer.parseInt(txtFicha1.getText()), Integer.parseInt(txtFicha2.getText()));

            rpt.exibirRelatorio();
        } else if(relatorio == 3) {
            // Same inputs as codes 1 and 2, for the revenue report.
            RptFichaReceita rpt = new RptFichaReceita(this, acesso, visualizar, txtData1.getText(), txtData2.getText(), 
                    Integer.parseInt(txtFicha1.getText()), Integer.parseInt(txtFicha2.getText()));

            rpt.exibirRelatorio();
        } else if(relatorio == 4) {
            // Code 4 skips the integer check, so the range text reaches RptRazaoDespesa as typed,
            // for example "339030"; an empty field is passed on as well.
            new RptRazaoDespesa(this, acesso, visualizar, txtData1.getText(), txtData2.getText(), txtFicha1.getText(), txtFicha2.getText()).exibirRelatorio();
        }

    }

}
