/*
 * Builds a Swing panel that generates fixed-layout text reports of public accounts, shows them in
 * an editable text area and saves that text to disk. The user picks a report from a grouped list,
 * a year, and for some reports a month or a bimester. In that list, header and separator rows
 * share one index space with the real reports. gerarArquivo maps the selected index to a report
 * class that fills the text area, and getNome maps the same index to a default file name. The
 * list's listener switches the period combo between months and bimesters, and the period combo's
 * listener keeps the bim1/bim2 month pair in step.
 */
package contabil;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import txt.contaspublicas.anexo01;
import txt.contaspublicas.anexo10;
import txt.contaspublicas.anexo11;
import txt.contaspublicas.execucaoCompra;
import txt.contaspublicas.execucaoFuncao;
import txt.contaspublicas.execucaoGrupo;
import txt.contaspublicas.execucaoReceita;
import txt.contaspublicas.execucaoRecurso;
import txt.contaspublicas.execucaoUnidade;
import txt.contaspublicas.orcamentoFuncao;
import txt.contaspublicas.orcamentoGrupo;
import txt.contaspublicas.orcamentoReceita;
import txt.contaspublicas.orcamentoRecurso;
import txt.contaspublicas.orcamentoUnidade;
import txt.contaspublicas.tributoArrecadado;

/**
 * Subclass of HotkeyPanel, whose function-key hooks are overridden below; on this screen only F12
 * has an action.
 */
public class ContaPublica extends HotkeyPanel {

    /**
     * Passed unchanged to every report generator and to the refund dialog.
     */
    private Acesso acesso;
    /**
     * May be null; fechar checks it before asking the main frame to restore its default body.
     */
    private FrmPrincipal principal;
    /**
     * First month of the selected bimester, paired with bim2 as its second month (for example, the
     * 3rd bimester gives 5 and 6). Both stay 0 until comboMesActionPerformed sets them, and only
     * the execution reports at list indexes 16 to 20 read them.
     */
    private int bim1;
    private int bim2;
    private JButton btnFechar;
    private JButton btnInserir;
    /**
     * Holds either twelve months or six bimesters as Valor entries. preencherMes and
     * preencherBimestre refill it, depending on the chosen report.
     */
    private JComboBox comboMes;
    private JButton jButton1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    private JLabel labArquivo;
    private JLabel labArquivo1;
    private JLabel labMes;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JSpinner txtAno;
    /**
     * Both the preview of the last generated report and the exact text that salvarArquivo writes,
     * including any edits the user made.
     */
    private JTextArea txtArq;
    /**
     * Despite its name this is the report list. Its selected index drives gerarArquivo, getNome
     * and both combo listeners, so the item order set in preencherCombo is part of their logic.
     */
    private JComboBox txtArquivo;

    /**
     * F3, F4, F5, F7 and F8 have no action on this screen.
     */
    @Override
    protected void eventoF3() {
    }

    @Override
    protected void eventoF4() {
    }

    @Override
    protected void eventoF5() {
    }

    @Override
    protected void eventoF7() {
    }

    @Override
    protected void eventoF8() {
    }

    /**
     * F12 mirrors the Close button. It checks the button's enabled state, so disabling the button
     * also disables the key.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * Needs the main frame, which may be null, and the access object that the report generators
     * use.
     */
    public ContaPublica(FrmPrincipal principal, Acesso a) {
        this.principal = principal;
        acesso = a;

        // Must run first, because the calls below fill and set combos and the spinner created
        // inside initComponents.
        initComponents();
        preencherCombo();
        preencherMes();
        // The year spinner starts at the current exercise year held in Global.
        txtAno.setValue(Global.exercicio);
    }

    private void SalvarArquivo() {
        Object[] linha = new Object[4];
        JFileChooser fcArquivo = new JFileChooser();
        fcArquivo.setDialogTitle("Salvar arquivo...");
        fcArquivo.setApproveButtonText("Salvar");
        fcArquivo.setDialogType(JFileChooser.SAVE_DIALOG);
        if (fcArquivo.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        }
    }

    /**
     * Replaces the period entries with six bimesters whose stored values are "1" to "6".
     * comboMesActionPerformed turns the selected position into the month pair bim1/bim2.
     */
    private void preencherBimestre() {
        // Clearing first keeps repeated switches between report types from stacking duplicate
        // entries.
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
     * Replaces the period entries with the twelve months, stored as "1" to "12". The tribute and
     * purchase reports use the combo position plus one rather than this stored value, so the order
     * must stay January to December.
     */
    private void preencherMes() {
        comboMes.removeAllItems();
        Valor valor = new Valor();
        valor.setAlias("JANEIRO");
        valor.setValor("1");
        comboMes.addItem(valor);
        valor = new Valor();
        valor.setAlias("FEVEREIRO");
        valor.setValor("2");
        comboMes.addItem(valor);
        valor = new Valor();
        valor.setAlias("MARÇO");
        valor.setValor("3");
        comboMes.addItem(valor);
        valor = new Valor();
        valor.setAlias("ABRIL");
        valor.setValor("4");
        comboMes.addItem(valor);
        valor = new Valor();
        valor.setAlias("MAIO");
        valor.setValor("5");
        comboMes.addItem(valor);
        valor = new Valor();
        valor.setAlias("JUNHO");
        valor.setValor("6");
        comboMes.addItem(valor);
        valor = new Valor();
        valor.setAlias("JULHO");
        valor.setValor("7");
        comboMes.addItem(valor);
        valor = new Valor();
        valor.setAlias("AGOSTO");
        valor.setValor("8");
        comboMes.addItem(valor);
        valor = new Valor();
        valor.setAlias("SETEMBRO");
        valor.setValor("9");
        comboMes.addItem(valor);
        valor = new Valor();
        valor.setAlias("OUTUBRO");
        valor.setValor("10");
        comboMes.addItem(valor);
        valor = new Valor();
        valor.setAlias("NOVEMBRO");
        valor.setValor("11");
        comboMes.addItem(valor);
        valor = new Valor();
        valor.setAlias("DEZEMBRO");
        valor.setValor("12");
        comboMes.addItem(valor);
    }

    /**
     * Dispatches on the report list's index. Each branch builds the matching report object with
     * the access object and the year taken from the spinner, then lets it write its text into
     * txtArq. Header and separator rows (0, 4, 5, 7, 8, 14, 15 and 21) match no branch, so nothing
     * happens when one is selected.
     */
    private void gerarArquivo() {

        // Indexes 1 to 3 are the annual balance annexes and need only the year.
        if (txtArquivo.getSelectedIndex() == 1) {
            anexo01 ane01 = new anexo01(acesso, Util.extrairInteiro(txtAno.getValue()));
            ane01.montaAnexo01(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 2) {
            anexo10 ane10 = new anexo10(acesso, Util.extrairInteiro(txtAno.getValue()));
            ane10.montaAnexo10(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 3) {
            anexo11 ane11 = new anexo11(acesso, Util.extrairInteiro(txtAno.getValue()));
            ane11.montaAnexo11(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 6) {
            // The month number is the combo position plus one; for example, MARÇO at position 2 is
            // passed as month 3.
            tributoArrecadado trib = new tributoArrecadado(acesso, Util.extrairInteiro(txtAno.getValue()), comboMes.getSelectedIndex() + 1);
            trib.montaTributo(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 9) {
            // Indexes 9 to 13 are the annual budget reports and also need only the year.
            orcamentoReceita orcR = new orcamentoReceita(acesso, Util.extrairInteiro(txtAno.getValue()));
            orcR.montarTxt(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 10) {
            orcamentoUnidade orcU = new orcamentoUnidade(acesso, Util.extrairInteiro(txtAno.getValue()));
            orcU.montarTxt(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 11) {
            orcamentoFuncao orcF = new orcamentoFuncao(acesso, Util.extrairInteiro(txtAno.getValue()));
            orcF.montarTxt(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 12) {
            orcamentoRecurso orcR = new orcamentoRecurso(acesso, Util.extrairInteiro(txtAno.getValue()));
            orcR.montarTxt(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 13) {
            orcamentoGrupo orcG = new orcamentoGrupo(acesso, Util.extrairInteiro(txtAno.getValue()));
            orcG.montarTxt(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 16) {
            // The execution reports receive the bimester's two months and the selected entry's
            // string form. For example, the 2nd bimester passes bim1 = 3 and bim2 = 4.
            execucaoReceita exeR = new execucaoReceita(acesso, Util.extrairInteiro(txtAno.getValue()), bim1, bim2, comboMes.getSelectedItem().toString());
            exeR.montarTxt(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 17) {
            execucaoUnidade exeU = new execucaoUnidade(acesso, Util.extrairInteiro(txtAno.getValue()), bim1, bim2, comboMes.getSelectedItem().toString());
            exeU.montarTxt(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 18) {
            execucaoFuncao exeF = new execucaoFuncao(acesso, Util.extrairInteiro(txtAno.getValue()), bim1, bim2, comboMes.getSelectedItem().toString());
            exeF.montarTxt(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 19) {
            execucaoRecurso exeR = new execucaoRecurso(acesso, Util.extrairInteiro(txtAno.getValue()), bim1, bim2, comboMes.getSelectedItem().toString());
            exeR.montarTxt(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 20) {
            execucaoGrupo exeG = new execucaoGrupo(acesso, Util.extrairInteiro(txtAno.getValue()), bim1, bim2, comboMes.getSelectedItem().toString());
            exeG.montarTxt(txtArq);
        } else if (txtArquivo.getSelectedIndex() == 22) {
            // Purchases get both the month number (position plus one) and the selected entry's
            // string form.
            execucaoCompra exeC = new execucaoCompra(acesso, Util.extrairInteiro(txtAno.getValue()), comboMes.getSelectedIndex() + 1, comboMes.getSelectedItem().toString());
            exeC.montarTxt(txtArq);
        }
    }

    /**
     * Fills the report list. Each item's position is the index that gerarArquivo, getNome and
     * txtArquivoActionPerformed test. Inserting or removing a row shifts every later index, so all
     * four methods must then be updated together.
     */
    private void preencherCombo() {
        txtArquivo.addItem("BALANÇO");
        txtArquivo.addItem("   ANEXO 01 - BALANÇO DO EXERCÍCIO");
        txtArquivo.addItem("   ANEXO 10 - COMPARATIVO DA RECEITA PREVISTA COM A REALIZADA");
        txtArquivo.addItem("   ANEXO 11 - COMPARATIVO DA DESPESA AUTORIZADA COM A REALIZADA");
        txtArquivo.addItem("-------------------------------------------------------------------");
        txtArquivo.addItem("TRIBUTOS");
        txtArquivo.addItem("   TRIBUTOS ARRECADADOS");
        txtArquivo.addItem("-------------------------------------------------------------------");
        txtArquivo.addItem("ORÇAMENTO ANUAL");
        txtArquivo.addItem("   DEMONSTRAÇÃO DA RECEITA");
        txtArquivo.addItem("   DEMONSTRAÇÃO DA DESPESA SEGUNDO AS UNIDADES DE DESPESAS");
        txtArquivo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FUNÇÕES E SUB-FUNÇÕES");
        txtArquivo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FONTES DE RECURSOS");
        txtArquivo.addItem("   DEMONSTRAÇÃO DA DESPESA POR GRUPOS");
        txtArquivo.addItem("-------------------------------------------------------------------");
        txtArquivo.addItem("EXECUÇÃO DO ORÇAMENTO");
        txtArquivo.addItem("   DEMONSTRAÇÃO DA RECEITA SEGUNDO AS CATEGORIAS ECONÔMICAS");
        txtArquivo.addItem("   DEMONSTRAÇÃO DA DESPESA SEGUNDO AS UNIDADES DE DESPESAS ");
        txtArquivo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FUNÇÕES E SUB-FUNÇÕES ");
        txtArquivo.addItem("   DEMONSTRAÇÃO DA DESPESA POR FONTES DE RECURSOS ");
        txtArquivo.addItem("   DEMONSTRAÇÃO DA DESPESA POR GRUPOS ");
        txtArquivo.addItem("-------------------------------------------------------------------");
        txtArquivo.addItem("   COMPRAS");
    }

    /**
     * Detaches this panel from its container, then, if a main frame was given, asks it to show its
     * default body again.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Opens the revenue-refund dialog centred on this panel, passing along the same access object.
     */
    private void estornoReceita() {
        DlgEstornarReceita dlg = new DlgEstornarReceita(acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    /**
     * Gives the default file name for the selected report, using the same index mapping as
     * gerarArquivo; for example, index 16 yields RA.txt.
     */
    private String getNome() {
        if (txtArquivo.getSelectedIndex() == 1) {
            return "BAAN.txt";
        } else if (txtArquivo.getSelectedIndex() == 2) {
            return "BACR.txt";
        } else if (txtArquivo.getSelectedIndex() == 3) {
            return "BACD.txt";
        } else if (txtArquivo.getSelectedIndex() == 6) {
            return "TA.txt";
        } else if (txtArquivo.getSelectedIndex() == 9) {
            return "OARP.txt";
        } else if (txtArquivo.getSelectedIndex() == 10) {
            return "OADU.txt";
        } else if (txtArquivo.getSelectedIndex() == 11) {
            return "OADF.txt";
        } else if (txtArquivo.getSelectedIndex() == 12) {
            return "OAFR.txt";
        } else if (txtArquivo.getSelectedIndex() == 13) {
            return "OAGD.txt";

        } else if (txtArquivo.getSelectedIndex() == 16) {
            return "RA.txt";
        } else if (txtArquivo.getSelectedIndex() == 17) {
            return "DU.txt";
        } else if (txtArquivo.getSelectedIndex() == 18) {
            return "DF.txt";
        } else if (txtArquivo.getSelectedIndex() == 19) {
            return "FR.txt";
        } else if (txtArquivo.getSelectedIndex() == 20) {
            return "GD.txt";
        } else if (txtArquivo.getSelectedIndex() == 22) {
            return "OF.txt";
        }

        // Header and separator rows get an empty name, so the save dialog then proposes only the
        // fixed directory.
        return "";
    }

    /**
     * This writes whatever is currently in the text area, so it saves the last generated report,
     * or text the user edited, whatever the combo now shows. A FileNotFoundException is printed
     * and reported to the user in an error message.
     */
    private void salvarArquivo() {

        final JFileChooser fcArquivo = new JFileChooser();
        
        // Uses the save dialog type and a custom approve label; the default file set below
        // pre-fills both folder and name.
        fcArquivo.setDialogType(JFileChooser.SAVE_DIALOG);
        fcArquivo.setDialogTitle("Salvar arquivo...");
        fcArquivo.setApproveButtonText("Salvar");
        
        // Fixed default folder; the user can still browse anywhere in the dialog.
        String dataDirectory = "c:\\sistema";
        String defaultFileName = getNome();
        File defaultFile = new File(dataDirectory, defaultFileName);
        fcArquivo.setSelectedFile(defaultFile);
        
        if (fcArquivo.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // The chosen path is used as is: no extension is added and no overwrite prompt is
                // shown here.
                String caminho = fcArquivo.getSelectedFile().getPath();
                Util.criarArquivoTexto(caminho, txtArq.getText());
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "Não foi possível salvar o arquivo: " + ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * Creates and lays out the widgets: a central panel with the report list, year, period and
     * text area, and a bottom bar with generate, save, help and close. It also wires each widget's
     * listener to its handler method.
     */
    private void initComponents() {

        pnlCentro = new JPanel();
        labArquivo = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtArq = new JTextArea();
        txtArquivo = new JComboBox<>();
        labArquivo1 = new JLabel();
        txtAno = new JSpinner();
        labMes = new JLabel();
        comboMes = new JComboBox<>();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        btnInserir = new JButton();
        jButton1 = new JButton();
        labAjuda1 = new EddyLinkLabel();

        setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));

        labArquivo.setFont(new Font("Dialog", Font.BOLD, 11)); // NOI18N
        labArquivo.setText("Arquivo:");

        txtArq.setColumns(20);
        txtArq.setFont(new Font("DialogInput", Font.PLAIN, 12)); // NOI18N
        txtArq.setRows(5);
        jScrollPane1.setViewportView(txtArq);

        txtArquivo.setBackground(new Color(255, 255, 255));
        txtArquivo.setFont(new Font("Courier New", Font.BOLD, 12)); // NOI18N
        // Selecting a report reconfigures the period combo through txtArquivoActionPerformed.
        txtArquivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtArquivoActionPerformed(evt);
            }
        });

        labArquivo1.setFont(new Font("Dialog", Font.BOLD, 11)); // NOI18N
        labArquivo1.setText("Exercício:");

        txtAno.setFont(new Font("Dialog", Font.BOLD, 11)); // NOI18N
        txtAno.setToolTipText("");

        labMes.setFont(new Font("Dialog", Font.BOLD, 11)); // NOI18N
        labMes.setText("Mês:");

        comboMes.setBackground(new Color(255, 255, 255));
        comboMes.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        comboMes.setForeground(new Color(0, 0, 153));
        // Changing the period updates bim1/bim2 through comboMesActionPerformed.
        comboMes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboMesActionPerformed(evt);
            }
        });

        // Horizontally, the labels form one column. The report list stretches to the right edge,
        // and the year, period label and period combo sit in a row with fixed widths of 69 and
        // 145. The text area spans the full width below.
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(labArquivo1)
                .add(labArquivo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtAno, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labMes)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtArquivo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()))
                )
                .add(pnlCentroLayout.createSequentialGroup()
                .add(jScrollPane1)
                .addContainerGap())))
        );
        // Vertically: the report row, then the year/period row, each 28 pixels tall, then the text
        // area, which starts at 183 pixels and takes all extra height.
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(labArquivo)
                .add(txtArquivo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtAno, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(labArquivo1)
                .add(labMes)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The form fills the centre, and the button bar is added to the south at the end of this
        // method.
        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnInserir.setBackground(new Color(204, 204, 204));
        btnInserir.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        btnInserir.setMnemonic('I');
        btnInserir.setText("Salvar");
        btnInserir.setMaximumSize(new Dimension(90, 25));
        btnInserir.setMinimumSize(new Dimension(90, 25));
        btnInserir.setPreferredSize(new Dimension(110, 25));
        btnInserir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnInserirActionPerformed(evt);
            }
        });

        jButton1.setBackground(new Color(204, 204, 204));
        jButton1.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        jButton1.setText("Gerar arquivo");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The help icon is loaded from the classpath image folder.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // Generate, Save and Help are packed at the left. A stretchable gap of at least 35 pixels
        // pushes Close to the right edge, all under a full-width 2-pixel separator.
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator5)
                .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jButton1, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 35, Short.MAX_VALUE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(jButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    /**
     * Converts the selected bimester position into its two months: position p gives bim1 = 2p + 1
     * and bim2 = 2p + 2. For example, position 4 (5th bimester) gives 9 and 10. The mapping is
     * applied only while an execution report (list index 16 to 21) is selected, so month picks for
     * other reports leave bim1/bim2 unchanged.
     */
    private void comboMesActionPerformed(ActionEvent evt) {
        if (txtArquivo.getSelectedIndex() >= 16 && txtArquivo.getSelectedIndex() < 22) {
            if (comboMes.getSelectedIndex() == 0) {
                bim1 = 1;
                bim2 = 2;
            } else if (comboMes.getSelectedIndex() == 1) {
                bim1 = 3;
                bim2 = 4;
            } else if (comboMes.getSelectedIndex() == 2) {
                bim1 = 5;
                bim2 = 6;
            } else if (comboMes.getSelectedIndex() == 3) {
                bim1 = 7;
                bim2 = 8;
            } else if (comboMes.getSelectedIndex() == 4) {
                bim1 = 9;
                bim2 = 10;
            } else if (comboMes.getSelectedIndex() == 5) {
                bim1 = 11;
                bim2 = 12;
            }
        }
    }

    /**
     * Index 6 (tributes) and 22 (purchases) need a month, and 16 to 21 need a bimester. Every
     * other row hides the period combo and its label, because those reports use only the year.
     */
    private void txtArquivoActionPerformed(ActionEvent evt) {
        //preencher o combo com os meses ou bimestre
        if (txtArquivo.getSelectedIndex() == 6 || txtArquivo.getSelectedIndex() == 22) {
            preencherMes();
            comboMes.setVisible(true);
            labMes.setText("Mês:");
            labMes.setVisible(true);
        } else if (txtArquivo.getSelectedIndex() >= 16 && txtArquivo.getSelectedIndex() < 22) {
            preencherBimestre();
            comboMes.setVisible(true);
            labMes.setText("Bimestre:");
            labMes.setVisible(true);
        } else {
            comboMes.setVisible(false);
            labMes.setVisible(false);
        }
    }

    /**
     * The Generate button only rebuilds the text area; saving is a separate step through the Save
     * button.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {

        gerarArquivo();

    }

    /**
     * Despite its name, this button saves the text area to a file.
     */
    private void btnInserirActionPerformed(ActionEvent evt) {
        salvarArquivo();
    }

    /**
     * Same path as the F12 key, but without the enabled check, since a click implies the button is
     * enabled.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Opens the accounting help page for this screen through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Contas Públicas");
    }
    
    private void exibirPrevisao() {
    }
}
