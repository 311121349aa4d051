/*
 * Turns three user choices into one report call: comboRel picks the report by its list index,
 * comboMes picks the period, and the two radio buttons pick the scope. Choosing a report refills
 * comboMes with bimesters or quadrimesters. Choosing a period stores month numbers, a month list
 * and year-month reference strings in fields, so the period is worked out from the comboMes index
 * when it changes rather than when the report is built. ok() is reached from the Visualizar button
 * or F7. It reads those fields, chooses the report class by index, by scope and sometimes by
 * Global.exercicio, shows the report and disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.balanco.syriria.RptSyririaAlienacao;
import relatorio.balanco.syriria.RptSyririaAlienacaoConsolidado;
import relatorio.balanco.syriria.RptSyririaAnexoI;
import relatorio.balanco.syriria.RptSyririaAnexoIConsolidado;
import relatorio.balanco.syriria.RptSyririaAnexoII;
import relatorio.balanco.syriria.RptSyririaAnexoIIConsolidado;
import relatorio.balanco.syriria.RptSyririaAnexoIII;
import relatorio.balanco.syriria.RptSyririaAnexoIIIConsolidado;
import relatorio.balanco.syriria.RptSyririaAnexoIIIConsolidado_2019;
import relatorio.balanco.syriria.RptSyririaAnexoIII_2019;
import relatorio.balanco.syriria.RptSyririaAnexoVI;
import relatorio.balanco.syriria.RptSyririaAnexoVIConsolidado;
import relatorio.balanco.syriria.RptSyririaDisponibilidadeFinanceira;
import relatorio.balanco.syriria.RptSyririaDividaLiquida;
import relatorio.balanco.syriria.RptSyririaDividaLiquidaConsolidado;
import relatorio.balanco.syriria.RptSyririaGestaoFiscal;
import relatorio.balanco.syriria.RptSyririaGestaoFiscalConsolidado;
import relatorio.balanco.syriria.RptSyririaGestaoFiscalConsolidado_2020;
import relatorio.balanco.syriria.RptSyririaGestaoFiscal_2020;
import relatorio.balanco.syriria.RptSyririaNominal;
import relatorio.balanco.syriria.RptSyririaNominalConsolidado;
import relatorio.balanco.syriria.RptSyririaOperacaoCredito;
import relatorio.balanco.syriria.RptSyririaOperacaoCreditoConsolidado;
import relatorio.balanco.syriria.RptSyririaPessoal;
import relatorio.balanco.syriria.RptSyririaPessoalConsolidado;
import relatorio.balanco.syriria.RptSyririaPessoal_2020;
import relatorio.balanco.syriria.RptSyririaReceitaDespConsolidado;
import relatorio.balanco.syriria.RptSyririaResPrimario;
import relatorio.balanco.syriria.RptSyririaResPrimarioConsolidado;
import relatorio.balanco.syriria.RptSyririaResPrimario_2020;

/**
 * Dialog that picks one SYRIRIA report, a period and the Isolado or Consolidado scope, then builds
 * and shows that report and closes itself.
 */
public class DlgRelatorioXml extends HotkeyDialog {

	/**
	 * Period state filled by comboMesActionPerformed. bim1 and bim2 are the first and last month
	 * of the selected bimester, so the 3rd bimester gives 5 and 6. quad is the quadrimester number
	 * 1 to 3 and is read only by the debt and fiscal management reports.
	 */
	private int bim1,bim2,quad,tri;
	private int qtdTri;
	private ArrayList lstCorrente = new ArrayList();
	/**
	 * Comma-separated months of the bimester, such as "5,6", passed to the reports whose
	 * constructors take a month list.
	 */
	private String meses;
	/**
	 * Year followed by the two-digit last month of the bimester. With Global.exercicio 2021 and
	 * the 2nd bimester it is "202104". Anexo III and the personnel report receive it instead of
	 * meses.
	 */
	private String refBimestral;
	private String refTrimestral;
	/**
	 * Year followed by "04", "08" or "12" for the 1st to 3rd quadrimester, passed with quad to the
	 * debt and fiscal management reports.
	 */
	private String refQuadrimestral;
	private String refAnual = (Global.exercicio-1)+"13";
	private String refAnual14 = (Global.exercicio-1)+"14";
	/**
	 * Holds both scope radio buttons so exactly one of Isolado and Consolidado is selected. ok()
	 * tests rdConsolidado in most branches and rdIsolado where a report takes the scope as a
	 * boolean.
	 */
	private ButtonGroup GroupTipo;
	private JButton btnCancelar;
	private JButton btnVisualizar;
	/**
	 * Once the Acesso constructor has run, it holds Valor items from preencherBimestre or
	 * preencherQuadrimestre. Only its selected index and the selected item's toString text are
	 * read.
	 */
	private JComboBox comboMes;
	/**
	 * Its item order is the contract with comboRelActionPerformed and ok(), which both branch on
	 * the selected index. Inserting or moving an entry shifts every report mapping after it.
	 */
	private JComboBox comboRel;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JSeparator jSeparator1;
	private JSeparator jSeparator3;
	private JLabel labMes;
	private JLabel labMes1;
	private JLabel labSubTitulo;
	private JLabel labTitulo;
	private JPanel pnlCorpo;
	private JRadioButton rdConsolidado;
	private JRadioButton rdIsolado;
                                          
	/**
	 * Builds the window in three BorderLayout regions: a title header at NORTH, the Visualizar and
	 * Cancelar buttons at SOUTH, and the report, period and scope selectors at CENTER, then packs
	 * it. Only the constructor taking Acesso calls it.
	 */
	private void initComponents() {
	
	    GroupTipo = new ButtonGroup();
	    jPanel1 = new JPanel();
	    labTitulo = new JLabel();
	    labSubTitulo = new JLabel();
	    jLabel6 = new JLabel();
	    jPanel2 = new JPanel();
	    jPanel4 = new JPanel();
	    btnCancelar = new JButton();
	    jSeparator3 = new JSeparator();
	    btnVisualizar = new JButton();
	    pnlCorpo = new JPanel();
	    jSeparator1 = new JSeparator();
	    comboMes = new JComboBox<>();
	    labMes = new JLabel();
	    comboRel = new JComboBox<>();
	    labMes1 = new JLabel();
	    rdIsolado = new JRadioButton();
	    rdConsolidado = new JRadioButton();
	
	    // Closing through the window frame disposes the dialog just as fechar() does, without
	    // building a report.
	    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	    setTitle("Imprimir");
	
	    jPanel1.setBackground(new Color(237, 237, 237));
	    jPanel1.setPreferredSize(new Dimension(100, 65));
	
	    labTitulo.setFont(new Font("Dialog", 1, 14));
	    labTitulo.setText("ANEXOS");
	
	    labSubTitulo.setFont(new Font("Dialog", 0, 12));
	    labSubTitulo.setText("Selecione o relat\u00F3rio e o per\u00EDodo");
	
	    jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N
	
	    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
	    jPanel1.setLayout(jPanel1Layout);
	    jPanel1Layout.setHorizontalGroup(
	        jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
	        .add(jPanel1Layout.createSequentialGroup()
	            .addContainerGap()
	            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
	                .add(labTitulo)
	                .add(labSubTitulo))
	            .addPreferredGap(LayoutStyle.RELATED, 273, Short.MAX_VALUE)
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
	                    .add(labSubTitulo))
	                .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	            .addContainerGap())
	    );
	
	    getContentPane().add(jPanel1, BorderLayout.NORTH);
	
	    jPanel2.setPreferredSize(new Dimension(100, 50));
	    jPanel2.setLayout(new BorderLayout());
	
	    jPanel4.setBackground(new Color(237, 237, 237));
	    jPanel4.setOpaque(false);
	
	    btnCancelar.setBackground(new Color(255, 255, 255));
	    btnCancelar.setFont(new Font("Dialog", 0, 11));
	    btnCancelar.setMnemonic('C');
	    btnCancelar.setText("F5 - Cancelar");
	    // Both buttons delegate to the same methods that the F5 and F7 overrides call, so mouse
	    // and keyboard take one path.
	    btnCancelar.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent evt) {
	            btnCancelarActionPerformed(evt);
	        }
	    });
	
	    jSeparator3.setBackground(new Color(238, 238, 238));
	    jSeparator3.setForeground(new Color(183, 206, 228));
	
	    btnVisualizar.setBackground(new Color(250, 250, 250));
	    btnVisualizar.setFont(new Font("Dialog", 0, 11));
	    btnVisualizar.setMnemonic('O');
	    btnVisualizar.setText("F7 - Visualizar");
	    btnVisualizar.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent evt) {
	            btnVisualizarActionPerformed(evt);
	        }
	    });
	
	    GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
	    jPanel4.setLayout(jPanel4Layout);
	    jPanel4Layout.setHorizontalGroup(
	        jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
	        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
	            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	            .add(btnVisualizar)
	            .addPreferredGap(LayoutStyle.RELATED)
	            .add(btnCancelar)
	            .addContainerGap())
	        .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE)
	    );
	    jPanel4Layout.setVerticalGroup(
	        jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
	        .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
	            .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
	            .addPreferredGap(LayoutStyle.RELATED)
	            .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
	                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
	                .add(btnVisualizar))
	            .addContainerGap())
	    );
	
	    jPanel2.add(jPanel4, BorderLayout.CENTER);
	
	    getContentPane().add(jPanel2, BorderLayout.SOUTH);
	
	    pnlCorpo.setBackground(new Color(255, 255, 255));
	
	    jSeparator1.setBackground(new Color(239, 243, 231));
	    jSeparator1.setForeground(new Color(183, 206, 228));
	
	    comboMes.setBackground(new Color(250, 250, 250));
	    // This string list lasts only until the Acesso constructor calls preencherBimestre, which
	    // replaces every entry with Valor items. The listener added below stays attached across
	    // those refills.
	    comboMes.setModel(new DefaultComboBoxModel<>(new String[] { " ","1\u00BA BIMESTRE ","2\u00BA BIMESTRE ","3\u00BA BIMESTRE ","4\u00BA BIMESTRE ","5\u00BA BIMESTRE ","6\u00BA BIMESTRE"," ","1\u00BA QUADRIMESTRE","2\u00BA QUADRIMESTRE","3\u00BA QUADRIMESTRE" }));
	    comboMes.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent evt) {
	            comboMesActionPerformed(evt);
	        }
	    });
	
	    labMes.setFont(new Font("Dialog", 0, 11));
	    labMes.setText("Selecione o periodo:");
	
	    comboRel.setBackground(new Color(250, 250, 250));
	    // Thirteen entries, indexed 0 to 12. ok() maps index 0 to Anexo I, 2 to Anexo III, 3 to
	    // debt, 10 to fiscal management and 12 to financial availability, among others.
	    comboRel.setModel(new DefaultComboBoxModel<>(new String[] { "RELAT\u00D3RIO RESUMIDO DA EXECU\u00C7\u00C3O OR\u00C7AMENT\u00C1RIA - VER. 05/03/2013", "DESPESAS POR FUN\u00C7\u00C3O E SUBFUN\u00C7\u00C3O - VER. 08/03/2021", "RECEITA CORRENTE L\u00CDQUIDA -  VER. 07/04/2020","DIVIDA CONSOLIDADA L\u00CDQUIDA - VER. 27/02/2014","RESTOS A PAGAR - VER. 22/04/2013","RESULTADO NOMINAL - VER. 06/06/2013","RESULTADO PRIM\u00C1RIO - VER. 07/04/2020","APURA\u00C7\u00C3O DAS DESPESAS COM PESSOAL -  VER. 07/04/2020","RECEITAS E DESPESAS PREVIDENCI\u00C1RIAS - VER. 30/04/2013","OPERA\u00C7\u00C3O DE CR\u00C9DITO - VER. 07/04/2020","GEST\u00C3O FISCAL   - VER . 23/06/2020","ALIENA\u00C7\u00C3O DE ATIVOS - VER. 07/04/2020","DISPONIBILIDADE FINANCEIRA - VER. 07/04/2020"}));
	    comboRel.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent evt) {
	            comboRelActionPerformed(evt);
	        }
	    });
	
	    labMes1.setFont(new Font("Dialog", 0, 11));
	    labMes1.setText("Selecione o relat\u00F3rio:");
	
	    rdIsolado.setBackground(new Color(255, 255, 255));
	    GroupTipo.add(rdIsolado);
	    rdIsolado.setFont(new Font("Dialog", 0, 11));
	    // Isolado starts selected, so the isolated scope is used unless the user switches.
	    rdIsolado.setSelected(true);
	    rdIsolado.setText("Isolado");
	    rdIsolado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	
	    rdConsolidado.setBackground(new Color(255, 255, 255));
	    GroupTipo.add(rdConsolidado);
	    rdConsolidado.setFont(new Font("Dialog", 0, 11));
	    rdConsolidado.setText("Consolidado");
	    rdConsolidado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	
	    GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
	    pnlCorpo.setLayout(pnlCorpoLayout);
	    pnlCorpoLayout.setHorizontalGroup(
	        pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
	        .add(jSeparator1)
	        .add(pnlCorpoLayout.createSequentialGroup()
	            .addContainerGap()
	            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
	                .add(comboMes, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                .add(pnlCorpoLayout.createSequentialGroup()
	                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
	                        .add(labMes1)
	                        .add(pnlCorpoLayout.createSequentialGroup()
	                            .add(rdIsolado)
	                            .add(18, 18, 18)
	                            .add(rdConsolidado))
	                        .add(labMes))
	                    .add(0, 0, Short.MAX_VALUE))
	                .add(GroupLayout.TRAILING, comboRel, 0, 499, Short.MAX_VALUE))
	            .addContainerGap())
	    );
	    pnlCorpoLayout.setVerticalGroup(
	        pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
	        .add(pnlCorpoLayout.createSequentialGroup()
	            .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
	            .addPreferredGap(LayoutStyle.RELATED)
	            .add(labMes1)
	            .addPreferredGap(LayoutStyle.RELATED)
	            .add(comboRel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
	            .addPreferredGap(LayoutStyle.RELATED, 14, Short.MAX_VALUE)
	            .add(labMes)
	            .addPreferredGap(LayoutStyle.RELATED)
	            .add(comboMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
	            .addPreferredGap(LayoutStyle.UNRELATED)
	            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
	                .add(rdIsolado)
	                .add(rdConsolidado))
	            .addContainerGap())
	    );
	
	    getContentPane().add(pnlCorpo, BorderLayout.CENTER);
	
	    // Sizes the dialog from the layouts' preferred sizes. The constructor then turns resizing
	    // off and calls centralizar.
	    pack();
	}

	/**
	 * Closes without building any report.
	 */
	private void btnCancelarActionPerformed(ActionEvent evt) {
            fechar();
    }

    /**
     * Translates the comboMes index into period fields. The index means a bimester or a
     * quadrimester depending on which list comboRelActionPerformed last loaded, and the first
     * three branches set the fields for both meanings. Example with Global.exercicio 2021 and
     * index 1: bim1 3, bim2 4, meses "3,4", quad 2, refBimestral "202104" and refQuadrimestral
     * "202108". Refilling comboMes also fires this listener: the removal leaves index -1, which
     * matches no branch, and adding the first item selects index 0.
     */
    private void comboMesActionPerformed(ActionEvent evt) {
		if (comboMes.getSelectedIndex() == 0){   // 1 Bimestre
			bim1 = 1;
			bim2 = 2;
			quad = 1;
			tri = 1;
			qtdTri = 3;
			meses = "1,2";
			refBimestral = (Global.exercicio+"02");
			refTrimestral = (Global.exercicio+"03");
			refQuadrimestral = (Global.exercicio+"04");
		} else if (comboMes.getSelectedIndex() == 1){ // 2 Bimestre
			bim1 = 3;
			bim2 = 4;
			quad = 2;
			tri = 2;
			qtdTri = 6;
			meses = "3,4";
			refBimestral = (Global.exercicio+"04");
			refTrimestral = (Global.exercicio+"06");
			refQuadrimestral = (Global.exercicio+"08");
		} else if (comboMes.getSelectedIndex() == 2){ // 3 Bimestre
			bim1 = 5;
			bim2 = 6;
			quad = 3;
			tri = 3;
			qtdTri = 9;
			meses = "5,6";
			refBimestral = (Global.exercicio+"06");
			refTrimestral = (Global.exercicio+"09");
			refQuadrimestral = (Global.exercicio+"12");
		} else if (comboMes.getSelectedIndex() == 3){ // 4 Bimestre
			bim1 = 7;
			bim2 = 8;
			tri = 4;
			qtdTri = 12;
			meses = "7,8";
			refBimestral = (Global.exercicio+"08");
			refTrimestral = (Global.exercicio+"12");
		} else if (comboMes.getSelectedIndex() == 4){ // 5 Bimestre
			bim1 = 9;
			bim2 = 10;
			meses = "9,10";
			refBimestral = (Global.exercicio+"10");
		}else if (comboMes.getSelectedIndex() == 5){ //6 Bimestre
			bim1 = 11;
			bim2 = 12;
			meses = "11,12";
			refBimestral = (Global.exercicio+"12");
		}
		
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
      ok();
    }

    /**
     * Reloads comboMes for the chosen report. Indices 0 to 2 and 4 to 9 get the six bimesters, and
     * 3 (debt) and 10 (fiscal management) get the three quadrimesters. Indices 11 and 12 keep
     * whichever list is loaded. Each reload resets the period fields, through
     * comboMesActionPerformed, to the first entry of the new list.
     */
    private void comboRelActionPerformed(ActionEvent evt) {
    	// Index 10 fails the <= 9 test, so it falls to the quadrimester branch along with 3.
    	if (comboRel.getSelectedIndex() != 3 && comboRel.getSelectedIndex() <= 9){
    		preencherBimestre();
    	}else if (comboRel.getSelectedIndex() == 3 || comboRel.getSelectedIndex() == 10){
    		preencherQuadrimestre();
    	}    	
    }
    

	/**
	 * Same action as the Cancelar button, whose label names F5.
	 */
	@Override
	protected void eventoF5() {
		   fechar();		
	}

	/**
	 * Same action as the Visualizar button, whose label names F7.
	 */
	@Override
	protected void eventoF7() {
		 ok();	
	}
    
	/**
	 * Passed unchanged as the first argument to every report constructor in ok(). Only the
	 * constructor taking Acesso assigns it.
	 */
	private Acesso acesso;
	
	/**
	 * Creates the dialog non-modal with resizing off and builds no components. The Acesso
	 * constructor chains here with a null owner and then builds them.
	 */
	public DlgRelatorioXml(java.awt.Frame parent, boolean modal) {
		super(parent,false);
		setResizable(false);
	}


	/**
	 * initComponents must come before preencherBimestre, because the refill needs comboMes and its
	 * listener. The bimester list matches comboRel's initial index 0, and filling it selects the
	 * 1st bimester, which sets the period fields before the user acts.
	 */
	public DlgRelatorioXml(Acesso acesso) {
		this(null, true);
		initComponents();
		setResizable(false);
		this.acesso = acesso;
		centralizar();
		preencherBimestre();  // começa com Bimestre
	}
	
	
	/**
	 * Loads the six bimesters as Valor items, each with its number as value.
	 * comboMesActionPerformed reads only the selected position, so the entries must stay in order
	 * from 1st to 6th.
	 */
	private void preencherBimestre(){
		comboMes.removeAllItems();
		Valor valor = new Valor();
		valor.setAlias("1º BIMESTRE");
		valor.setValor("1");
		comboMes.addItem(valor);
		valor = new Valor();
		valor.setAlias("2º BIMESTRE");
		valor.setValor("2");
		comboMes.addItem(valor);	
		valor = new Valor();
		valor.setAlias("3º BIMESTRE");
		valor.setValor("3");
		comboMes.addItem(valor);
		valor = new Valor();
		valor.setAlias("4º BIMESTRE");
		valor.setValor("4");
		comboMes.addItem(valor);
		valor = new Valor();
		valor.setAlias("5º BIMESTRE");
		valor.setValor("5");
		comboMes.addItem(valor);
		valor = new Valor();
		valor.setAlias("6º BIMESTRE");
		valor.setValor("6");
		comboMes.addItem(valor);
	}
	
	/**
	 * Loads the three quadrimesters. Positions 0 to 2 map to quad 1 to 3 in
	 * comboMesActionPerformed.
	 */
	private void preencherQuadrimestre(){
		comboMes.removeAllItems();
		Valor valor = new Valor();
		valor.setAlias("1º QUADRIMESTRE");
		valor.setValor("1");
		comboMes.addItem(valor);
		valor = new Valor();
		valor.setAlias("2º QUADRIMESTRE");
		valor.setValor("2");
		comboMes.addItem(valor);	
		valor = new Valor();
		valor.setAlias("3º QUADRIMESTRE");
		valor.setValor("3");
		comboMes.addItem(valor);
	}
	
	
	private void preencherTrimestre(){
		comboMes.removeAllItems();
		Valor valor = new Valor();
		valor.setAlias("1º TRIMESTRE");
		valor.setValor("1");
		comboMes.addItem(valor);
		valor = new Valor();
		valor.setAlias("2º TRIMESTRE");
		valor.setValor("2");
		comboMes.addItem(valor);	
		valor = new Valor();
		valor.setAlias("3º TRIMESTRE");
		valor.setValor("3");
		comboMes.addItem(valor);
		valor = new Valor();
		valor.setAlias("4º TRIMESTRE");
		valor.setValor("4");
		comboMes.addItem(valor);
	}
	
	/**
	 * Shared exit for Cancelar, F5 and the end of ok().
	 */
	private void fechar() {
		dispose();
	}

	/**
	 * Builds and shows the report chosen by comboRel's index. It reads the period fields set by
	 * comboMesActionPerformed and the scope radio buttons, and for Anexo III, primary result,
	 * personnel and fiscal management it also reads Global.exercicio. Except for financial
	 * availability, each report receives acesso, true and the selected period's text. Bimester
	 * reports add bim1 and bim2 plus meses or refBimestral, and quadrimester reports add quad and
	 * refQuadrimestral.
	 */
	private void ok() {	
		// Anexo I
		if (comboRel.getSelectedIndex() == 0){
			if(rdConsolidado.isSelected()){
				RptSyririaAnexoIConsolidado rpt = new RptSyririaAnexoIConsolidado(acesso,true,bim1,bim2, comboMes.getSelectedItem().toString(),meses);
				rpt.exibirRelatorio();
			}else{				
				RptSyririaAnexoI rpt = new RptSyririaAnexoI(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), meses);
				rpt.exibirRelatorio();
			}
		// Anexo II	
		} else if (comboRel.getSelectedIndex() == 1){
			if(rdConsolidado.isSelected()){
				RptSyririaAnexoIIConsolidado rpt = new RptSyririaAnexoIIConsolidado(acesso,true,bim1,bim2, comboMes.getSelectedItem().toString(),meses);
				rpt.exibirRelatorio();
			}else {				
				RptSyririaAnexoII rpt = new RptSyririaAnexoII(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), meses);
				rpt.exibirRelatorio();
			}
		} 
		
		// Anexo III	
		if (comboRel.getSelectedIndex() == 2){
			// Index 2 starts a new if chain after the chain for 0 and 1. The indices exclude each
			// other, so at most one report is built per call.
			if(rdConsolidado.isSelected()){
				// Before exercicio 2019 the older Anexo III classes are used, and from 2019 on the
				// _2019 ones. Both take refBimestral, such as "201906" for the 3rd bimester of
				// 2019.
				if(Global.exercicio<2019){
					RptSyririaAnexoIIIConsolidado rpt = new RptSyririaAnexoIIIConsolidado(acesso,true,bim1,bim2, comboMes.getSelectedItem().toString(),refBimestral);
					rpt.exibirRelatorio();
				}else{
					RptSyririaAnexoIIIConsolidado_2019 rpt = new RptSyririaAnexoIIIConsolidado_2019(acesso,true,bim1,bim2, comboMes.getSelectedItem().toString(),refBimestral);
					rpt.exibirRelatorio();
				}
				
			}else {		
				if(Global.exercicio<2019){
					RptSyririaAnexoIII rpt = new RptSyririaAnexoIII(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), refBimestral);
					rpt.exibirRelatorio();
				}else{
					RptSyririaAnexoIII_2019 rpt = new RptSyririaAnexoIII_2019(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), refBimestral);
					rpt.exibirRelatorio();
				}				
			}
		}
		
		// Dividas
		else if (comboRel.getSelectedIndex() == 3){
			if(rdConsolidado.isSelected()){
				// Debt uses the quadrimester list loaded for index 3. With exercicio 2021 and the
				// 3rd quadrimester it passes quad 3 and "202112".
				RptSyririaDividaLiquidaConsolidado rpt = new RptSyririaDividaLiquidaConsolidado(acesso,true,quad, comboMes.getSelectedItem().toString(),refQuadrimestral);
				rpt.exibirRelatorio();
			}else {
				RptSyririaDividaLiquida rpt = new RptSyririaDividaLiquida(acesso, true, quad,comboMes.getSelectedItem().toString(), refQuadrimestral);
				rpt.exibirRelatorio();
			}
		}
		
		// Restos a Pagar
		else if (comboRel.getSelectedIndex() == 4){
			if(rdConsolidado.isSelected()){
				RptSyririaAnexoVIConsolidado rpt = new RptSyririaAnexoVIConsolidado(acesso,true,bim1,bim2, comboMes.getSelectedItem().toString(),meses);
				rpt.exibirRelatorio();
			}else {
				RptSyririaAnexoVI rpt = new RptSyririaAnexoVI(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), meses);
				rpt.exibirRelatorio();
			}
		}
		
		// Resultado Nominal
		else if (comboRel.getSelectedIndex() == 5){
			if(rdConsolidado.isSelected()){
				RptSyririaNominalConsolidado rpt = new RptSyririaNominalConsolidado(acesso,true,bim1,bim2, comboMes.getSelectedItem().toString(),meses);
				rpt.exibirRelatorio();
			}else {
				RptSyririaNominal rpt = new RptSyririaNominal(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), meses);
				rpt.exibirRelatorio();
			}
			
		// Resultado Primario
		}else if (comboRel.getSelectedIndex() == 6){
			// From exercicio 2020 one class serves both scopes, taking the rdIsolado flag and this
			// dialog. Earlier years keep separate consolidated and isolated classes.
			if(Global.exercicio >= 2020){
				RptSyririaResPrimario_2020 rpt = new RptSyririaResPrimario_2020(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), meses, rdIsolado.isSelected(), this);
				rpt.exibirRelatorio();
			}else{
				if(rdConsolidado.isSelected()){
					RptSyririaResPrimarioConsolidado rpt = new RptSyririaResPrimarioConsolidado(acesso,true,bim1,bim2, comboMes.getSelectedItem().toString(),meses);
					rpt.exibirRelatorio();
				}else {
					RptSyririaResPrimario rpt = new RptSyririaResPrimario(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), meses);
					rpt.exibirRelatorio();
				}
			}
			
		// Despesas com Pessoal
		}else if (comboRel.getSelectedIndex() == 7){
			// The consolidated personnel report uses the same class in every year. Only the
			// isolated scope switches to the _2020 class from exercicio 2020 on.
			if(rdConsolidado.isSelected()){
				RptSyririaPessoalConsolidado rpt = new RptSyririaPessoalConsolidado(acesso,true,bim1,bim2, comboMes.getSelectedItem().toString(),refBimestral);
				rpt.exibirRelatorio();
			}else {
				if(Global.exercicio >= 2020){
					RptSyririaPessoal_2020 rpt = new RptSyririaPessoal_2020(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), refBimestral, this);
					rpt.exibirRelatorio();
				}else{
					RptSyririaPessoal rpt = new RptSyririaPessoal(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), refBimestral);
					rpt.exibirRelatorio();
				}
			}
			
		// Receitas e Despesas Previdenciárias
		}else if (comboRel.getSelectedIndex() == 8){
			// Only the Consolidado scope has a branch here. With Isolado no report is built, and
			// ok() goes straight to fechar().
			if(rdConsolidado.isSelected()){
				RptSyririaReceitaDespConsolidado rpt = new RptSyririaReceitaDespConsolidado(acesso,true,bim1,bim2, comboMes.getSelectedItem().toString(),meses);
				rpt.exibirRelatorio();
			}
			
		// Operações de Crédito
		}else if (comboRel.getSelectedIndex() == 9){
			if(rdConsolidado.isSelected()){
				RptSyririaOperacaoCreditoConsolidado rpt = new RptSyririaOperacaoCreditoConsolidado(acesso,true,bim1,bim2, comboMes.getSelectedItem().toString(), meses);
				rpt.exibirRelatorio();
			}else {
				RptSyririaOperacaoCredito  rpt = new RptSyririaOperacaoCredito(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), meses);
				rpt.exibirRelatorio();
			}
		// Gestão Fiscal
		}else if (comboRel.getSelectedIndex() == 10){
			// Fiscal management switches both scopes to the _2020 classes from exercicio 2020 on.
			// All four variants take quad and refQuadrimestral.
			if(Global.exercicio >= 2020){
				if(rdConsolidado.isSelected()){
					RptSyririaGestaoFiscalConsolidado_2020 rpt = new RptSyririaGestaoFiscalConsolidado_2020(acesso,true,quad, comboMes.getSelectedItem().toString(),refQuadrimestral);
					rpt.exibirRelatorio();
				}else {
					RptSyririaGestaoFiscal_2020 rpt = new RptSyririaGestaoFiscal_2020(acesso, true, quad,comboMes.getSelectedItem().toString(), refQuadrimestral);
					rpt.exibirRelatorio();
				}
				
			} else if (rdConsolidado.isSelected()){
				RptSyririaGestaoFiscalConsolidado rpt = new RptSyririaGestaoFiscalConsolidado(acesso,true,quad, comboMes.getSelectedItem().toString(),refQuadrimestral);
				rpt.exibirRelatorio();
				
			}else {
				RptSyririaGestaoFiscal rpt = new RptSyririaGestaoFiscal(acesso, true, quad,comboMes.getSelectedItem().toString(), refQuadrimestral);
				rpt.exibirRelatorio();
			}
		}else if (comboRel.getSelectedIndex() == 11){
			if(rdConsolidado.isSelected()){
				// Both asset disposal reports also receive this dialog, besides the bimester
				// fields and meses.
				RptSyririaAlienacaoConsolidado rpt = new RptSyririaAlienacaoConsolidado(acesso,true,bim1,bim2, comboMes.getSelectedItem().toString(), meses, this);
				rpt.exibirRelatorio();
			}else{
				RptSyririaAlienacao rpt = new RptSyririaAlienacao(acesso, true, bim1, bim2,comboMes.getSelectedItem().toString(), meses, this);
				rpt.exibirRelatorio();
			}			
		}else if(comboRel.getSelectedIndex() == 12){	
			// Financial availability takes no period text or month list. It receives the scope as
			// the rdIsolado flag, then this dialog, bim2 as the end month and Global.exercicio.
			// bim2 is whatever the last period selection set, so if comboMes still holds
			// quadrimesters from an earlier choice, the 2nd quadrimester at index 1 gives 4.
			RptSyririaDisponibilidadeFinanceira rpt = new RptSyririaDisponibilidadeFinanceira(acesso, true, rdIsolado.isSelected(),this,bim2, Global.exercicio);
			rpt.exibirRelatorio();
		}
		// Runs after every branch, including when no report was built, so each Visualizar or F7
		// closes the dialog.
		fechar();
	}

}
