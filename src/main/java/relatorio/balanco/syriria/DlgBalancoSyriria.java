/*
 * A modal Swing dialog for printing or previewing one report from a family of balance-sheet
 * statements. The constructor builds the widgets, stores the access object and the integer tipo,
 * swaps in the caller's title and centers the window. The buttons and the F5/F6/F7 keys lead
 * either to fechar, which disposes the dialog, or to ok. ok picks one report class from tipo, the
 * selected radio button and Global.exercicio, and calls exibirRelatorio on it. It then disposes
 * the dialog, so each dialog instance produces at most one report.
 */
package relatorio.balanco.syriria;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog, whose eventoF5/F6/F7 hooks are overridden below so the function keys
 * mirror the three buttons.
 */
public class DlgBalancoSyriria extends HotkeyDialog {

    /**
     * Holds the three scope radio buttons so they are mutually exclusive. Because rdIsolado starts
     * selected, exactly one option is selected whenever ok reads them.
     */
    private ButtonGroup Group; 
    private JButton btnCancelar;
    private JButton btnImprimir; 
    private JButton btnVisualizar; 
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdConjunto;
    private JRadioButton rdConsolidado;
    private JRadioButton rdIsolado;
    /**
     * Passed unchanged as the first argument to every report constructor in ok.
     */
    private Acesso acesso;
    /**
     * Selects the report family in ok: 1 to 7 each have their own branch, and any other value,
     * including 0 or a negative number, falls into the final anexo XII 2 branch.
     */
    private int tipo;

    /**
     * F7 previews, the same as clicking btnVisualizar.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Creates and lays out every widget. It must run before the constructor touches labTitulo,
     * because labTitulo is still null until this method assigns it.
     */
    private void initComponents() {
        Group = new ButtonGroup();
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
        jLabel1 = new JLabel();
        rdConjunto = new JRadioButton();        
        rdIsolado = new JRadioButton();
        rdConsolidado = new JRadioButton();

        // Closing the window from its frame disposes it without running any report, the same as
        // Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        // Only a placeholder; the three-argument constructor replaces it with the caller's titulo.
        labTitulo.setText("BALANÇO - SYRIRIA");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is looked up on the classpath from its root, so the image must be packaged at
        // that exact path.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked at the left and the icon sits at the right. A stretchable
        // gap of at least 74 pixels between them absorbs any extra width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 74, Short.MAX_VALUE)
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

        // The content pane uses BorderLayout: header at NORTH, the button bar at SOUTH and the
        // options panel at CENTER.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Buttons are right-aligned in the order Imprimir, Visualizar, Cancelar. jSeparator3 spans
        // the full width of the bar above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(18, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        // The separator is pinned to 10 pixels high. Visualizar and Cancelar are fixed at 25
        // pixels, while Imprimir may stretch vertically.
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

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Balancetes");

        rdConjunto.setBackground(new Color(255, 255, 255));
        // Adding to Group before the text is set has no effect on behavior. Membership only
        // matters for exclusivity.
        Group.add(rdConjunto);
        rdConjunto.setFont(new Font("Dialog", 0, 11));        
        rdConjunto.setText("Conjunto");
        rdConjunto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdIsolado.setBackground(new Color(255, 255, 255));
        Group.add(rdIsolado);
        rdIsolado.setFont(new Font("Dialog", 0, 11));
        // Default selection, so without user action every non-consolidated report receives true
        // for its isolado flag. Choosing Conjunto makes that flag false.
        rdIsolado.setSelected(true);
        rdIsolado.setText("Isolado");
        rdIsolado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdConsolidado.setBackground(new Color(255, 255, 255));
        Group.add(rdConsolidado);
        rdConsolidado.setFont(new Font("Dialog", 0, 11));        
        rdConsolidado.setText("Consolidado");
        rdConsolidado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The separator stretches across the panel from a 359-pixel preferred width. The label and
        // the row Isolado, Conjunto, Consolidado, with 18-pixel gaps, follow at the left, and a
        // trailing gap of at least 126 pixels takes the slack.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdIsolado)
                        .add(18, 18, 18)
						.add(rdConjunto)
						.add(18, 18, 18)
						.add(rdConsolidado)))
                .addContainerGap(126, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdIsolado)
					.add(rdConjunto)
					.add(rdConsolidado))
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of everything added above. The constructor's
        // centralizar call runs after this, so centering uses the final size.
        pack();
    }

    /**
     * Preview path: ok(true) asks the report for on-screen display rather than printing.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Cancel only disposes the dialog; no report is created.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: ok(false) is the same dispatch as preview with visualizar false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * F5 cancels, matching the "F5 - Cancelar" button text.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 prints, matching the "F6 - Imprimir" button text.
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }
    
    /**
     * Only forwards to HotkeyDialog and builds no components. Used on its own, it leaves labTitulo
     * and the radio buttons null, and ok would fail when it reads them.
     */
    public DlgBalancoSyriria (java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The constructor callers use. It builds an ownerless modal dialog whose header shows titulo
     * and whose ok dispatch is driven by tipo.
     */
    public DlgBalancoSyriria(Acesso acesso, int tipo, String titulo) {

        // A null parent makes the dialog ownerless, and true makes it modal.
        this(null, true);

        initComponents();

        this.acesso = acesso;
        this.tipo = tipo;
        // Overwrites the fixed header text set in initComponents, which is why initComponents must
        // run first.
        labTitulo.setText(titulo);

        centralizar();
    }

    /**
     * Shared by Cancel, F5 and the end of ok. After dispose this instance is not reused.
     */
    private void fechar() {
        dispose();
    }

    /**
     * visualizar is forwarded unchanged to every report constructor, true for preview and false
     * for print. The choice of report class depends on tipo, the consolidated option and
     * Global.exercicio, checked in that order.
     */
    private void ok(Boolean visualizar) {
        // Fixed at 13 and passed only to RptSyririaPatrimonial_2019 as its month argument.
        int mes = 13;

        //Insercao de quotas em volta de cada entidade do conjunto de entidades
        String orgao = Util.quotarStr(Global.Orgao.id);
        // Splits the quoted id string on commas, so a value with n comma-separated entries gives n
        // elements and one without commas gives a one-element array. It is computed for every tipo
        // but used only by the 2019 patrimonial report.
        String[] orgaos = orgao.split(",");

        // tipo 1 is the patrimonial balance sheet. The consolidated version has no year split,
        // while the normal version has three.
        if (tipo == 1) {
        	
            if (rdConsolidado.isSelected()) { //relatorio de balanco patrimonial consolidado

                RptSyririaPatrimonialConsolidado rpt = new RptSyririaPatrimonialConsolidado(acesso, visualizar);
                rpt.exibirRelatorio();
            } else { //relatorio de balanco patrimonial normal
            	// Year dispatch: an exercicio of 2020 or 2019 uses the _2019 class, exactly 2018
            	// uses _2018, and 2017 or earlier uses the base class.
            	if (Global.exercicio >= 2019){
	                // Unlike the other reports, this one also receives the dialog itself, the
	                // fixed month and the split organ list.
	                RptSyririaPatrimonial_2019 rpt = new RptSyririaPatrimonial_2019(acesso, visualizar, rdIsolado.isSelected(), this, mes, orgaos);
	                rpt.exibirRelatorio();
            	} else if (Global.exercicio == 2018){
            		RptSyririaPatrimonial_2018 rpt = new RptSyririaPatrimonial_2018(acesso, visualizar, rdIsolado.isSelected());
            		rpt.exibirRelatorio();
            	}
            	else {
	                RptSyririaPatrimonial rpt = new RptSyririaPatrimonial(acesso, visualizar, rdIsolado.isSelected());
	                rpt.exibirRelatorio();
            	} 
            }
        } else if (tipo == 2) {

            // tipo 2 is the financial balance sheet. Only the consolidated version changes class
            // by year, at 2018.
            if (rdConsolidado.isSelected()) { //relatorio de balanco financeiro consolidado
            	if (Global.exercicio >= 2018) {
                    RptSyririaFinanceiroConsolidado_2018 rpt = new RptSyririaFinanceiroConsolidado_2018(acesso, visualizar);
	                rpt.exibirRelatorio();
                } else {
	                RptSyririaFinanceiroConsolidado rpt = new RptSyririaFinanceiroConsolidado(acesso, visualizar);
	                rpt.exibirRelatorio();
            	}
            } else { //relatorio de balanco de financeiro normal
                // Both branches build the same RptSyririaFinanceiro with the same arguments, so the
                // year does not change the non-consolidated financial report.
                if (Global.exercicio >= 2018){
	            	RptSyririaFinanceiro rpt = new RptSyririaFinanceiro(acesso, visualizar, rdIsolado.isSelected());
	                rpt.exibirRelatorio();                  
                }
                else {
                	RptSyririaFinanceiro rpt = new RptSyririaFinanceiro(acesso, visualizar, rdIsolado.isSelected());
	                rpt.exibirRelatorio();
                }
            }
        } else if (tipo == 3) {

            // tipo 3 is the variation statement. The consolidated version has a single class, and
            // the normal version switches to _2018 for an exercicio of 2018 or later.
            if (rdConsolidado.isSelected()) { //relatorio de variacao consolidado

                RptSyririaVariacaoConsolidado rpt = new RptSyririaVariacaoConsolidado(acesso, visualizar);
                rpt.exibirRelatorio();
            } else { //relatorio de variacao normal

            	if (Global.exercicio >= 2018){
                    RptSyririaVariacao_2018 rpt = new RptSyririaVariacao_2018(acesso, visualizar, rdIsolado.isSelected());
                    rpt.exibirRelatorio();
	                
	            }
	            else {
            	RptSyririaVariacao rpt = new RptSyririaVariacao(acesso, visualizar, rdIsolado.isSelected());
                rpt.exibirRelatorio();
	            } 
            }
        } else if (tipo == 4) {

            // tipo 4 is the floating debt statement. It has no year check, so the same two classes
            // serve every exercicio.
            if (rdConsolidado.isSelected()) { //relatorio de divida flutuante consolidado

                RptSyririaDividaFlutuanteConsolidado rpt = new RptSyririaDividaFlutuanteConsolidado(acesso, visualizar);
                rpt.exibirRelatorio();
            } else { //relatorio de divida flutuante normal

                RptSyririaDividaFlutuante rpt = new RptSyririaDividaFlutuante(acesso, visualizar, rdIsolado.isSelected());
                rpt.exibirRelatorio();
            }
        } else if (tipo == 5) {

            // tipo 5 is the funded debt statement. Like tipo 4, it chooses only between
            // consolidated and normal.
            if (rdConsolidado.isSelected()) { //relatorio de divida fundada consolidado

                RptSyririaDividaFundadaConsolidado rpt = new RptSyririaDividaFundadaConsolidado(acesso, visualizar);
                rpt.exibirRelatorio();
            } else { //relatorio de divida fundada normal

                RptSyririaDividaFundada rpt = new RptSyririaDividaFundada(acesso, visualizar, rdIsolado.isSelected());
                rpt.exibirRelatorio();
            }
        } else if (tipo == 6) {

            // tipo 6 is the budget balance sheet. The consolidated version splits at 2018, and the
            // normal version splits three ways like tipo 1 (2019 and later, exactly 2018,
            // earlier).
            if (rdConsolidado.isSelected()) { //relatorio de balanco orcamentario consolidado
            	
            	if (Global.exercicio >= 2018) {

	                RptSyririaOrcamentarioConsolidado_2018 rpt = new RptSyririaOrcamentarioConsolidado_2018(acesso, visualizar);
	                rpt.exibirRelatorio();
            	}
            	else {
            		RptSyririaOrcamentarioConsolidado rpt = new RptSyririaOrcamentarioConsolidado(acesso, visualizar);
                	rpt.exibirRelatorio();
            	}
            } else { //relatorio de balanco orcamentario normal

            	if (Global.exercicio >= 2019){
	                RptSyririaOrcamentario_2019 rpt = new RptSyririaOrcamentario_2019(acesso, visualizar, rdIsolado.isSelected());
	                rpt.exibirRelatorio();
            	} else if(Global.exercicio == 2018) {
            			RptSyririaOrcamentario_2018 rpt = new RptSyririaOrcamentario_2018(acesso, visualizar, rdIsolado.isSelected());
            			rpt.exibirRelatorio();
            	}
            	else {
            		
	                RptSyririaOrcamentario rpt = new RptSyririaOrcamentario(acesso, visualizar, rdIsolado.isSelected());
	                rpt.exibirRelatorio();
            	}
            }
        }else if (tipo == 7) {

            // tipo 7 is the anexo XII 1 unpaid-commitments statement. For an exercicio below 2018
            // no report is built, and only an alert is shown in either scope.
            if (rdConsolidado.isSelected()) { //demonstrativo de restos a pagar (anexo XII 1) consolidado
            	
            	if (Global.exercicio >= 2018) {

	            	RptDemonsRestosPagarAnexoXII_1_consolidado rpt = new RptDemonsRestosPagarAnexoXII_1_consolidado(acesso, visualizar);
	                rpt.exibirRelatorio();
            	}
            	else {

            		// Only a message is shown here; execution still reaches fechar, so the dialog
            		// closes without a report.
            		Util.mensagemAlerta("Relatório emitido apenas para exericio maior que 2018!");
            	}
            } else { //demonstrativo de restos a pagar (anexo XII 1) normal

            	if (Global.exercicio >= 2018) {
	                RptDemonsRestosPagarAnexoXII_1 rpt = new RptDemonsRestosPagarAnexoXII_1(acesso, visualizar, rdIsolado.isSelected());
	                rpt.exibirRelatorio();
            	}
            	else {

            		Util.mensagemAlerta("Relatório emitido apenas para exericio maior que 2018!");
            	}
            }
        } else {
        	
        	// Reached for any tipo outside 1 to 7 and produces the anexo XII 2 statement, with the
        	// same 2018 cutoff and alert as tipo 7.
        	if (rdConsolidado.isSelected()) { //demonstrativo de restos a pagar (anexo XII 2) consolidado
        		
        		if (Global.exercicio >= 2018) {
	                RptDemonsRestosPagarAnexoXII_2_consolidado rpt = new RptDemonsRestosPagarAnexoXII_2_consolidado(acesso, visualizar);
	                rpt.exibirRelatorio();
        		}
        		else {

            		Util.mensagemAlerta("Relatório emitido apenas para exericio maior que 2018!");
            	}
        	} else { //demonstrativo de restos a pagar (anexo XII 2) normal

        		if (Global.exercicio >= 2018) {
	                RptDemonsRestosPagarAnexoXII_2 rpt = new RptDemonsRestosPagarAnexoXII_2(acesso, visualizar, rdIsolado.isSelected());
	                rpt.exibirRelatorio();
        		}
        		else {

            		Util.mensagemAlerta("Relatório emitido apenas para exericio maior que 2018!");
            	}
        	}			
		}
        
        // Runs after every branch, including the alert-only ones, so the dialog is disposed once
        // exibirRelatorio returns or the alert is dismissed.
        fechar();
    }
}
