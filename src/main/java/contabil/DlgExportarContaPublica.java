/*
 * Swing dialog that produces public-accounts reports (balance annexes, collected taxes, annual
 * budget, budget execution, purchases and the fiscal management report) as PDF or HTML files. The
 * constructor builds the widgets, loads the organs from CONTABIL_ORGAO into a checkbox list with
 * every entry ticked, and fills the report list. Picking a report refills the period combo with
 * months, bimesters or quadrimesters, toggles the tax options and rebuilds the output path.
 * Exportar runs ok, which turns the ticked organs into a quoted, comma-separated list, picks the
 * report class by list position and saves the chosen path to the global properties. State shared
 * across methods includes bim1/bim2 (set by the period combo listener), the organ list model, and
 * Global.caminhoContaPublica (updated by the folder picker).
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.contapublica.RptCPAnexo01;
import relatorio.contapublica.RptCPAnexo10;
import relatorio.contapublica.RptCPAnexo11;
import relatorio.contapublica.RptCPCompra;
import relatorio.contapublica.RptCPExecucaoFuncao;
import relatorio.contapublica.RptCPExecucaoGrupo;
import relatorio.contapublica.RptCPExecucaoReceita;
import relatorio.contapublica.RptCPExecucaoRecurso;
import relatorio.contapublica.RptCPExecucaoUnidade;
import relatorio.contapublica.RptCPOrcamentoFuncao;
import relatorio.contapublica.RptCPOrcamentoGrupo;
import relatorio.contapublica.RptCPOrcamentoReceita;
import relatorio.contapublica.RptCPOrcamentoRecurso;
import relatorio.contapublica.RptCPOrcamentoUnidade;
import relatorio.contapublica.RptCPTributo;
import relatorio.reo.RptPessoalGestao1;

/**
 * Hotkey-enabled dialog; the widget fields below are laid out once by initComponents, and the
 * constructor must run initComponents before touching any of them.
 */
public class DlgExportarContaPublica extends HotkeyDialog {

    /**
     * Database access handle, used both for the organ query in preencherOrgao and as the
     * connection handed to every report class.
     */
    private Acesso acesso;
    /**
     * Report code captured once in the constructor; comboMesActionPerformed compares against this
     * stored value, not against the current list selection.
     */
    private String tipo = "";
    private String nome_arquivo = "";
    /**
     * First and last month of the chosen bimester, recomputed by the period combo listener; the
     * execution reports read them in ok. Example: the third bimester gives bim1 5 and bim2 6.
     */
    private int bim1, bim2;
    /**
     * Model of the organ checkbox list, assigned in preencherOrgao; ok walks it to collect the
     * ticked organs, so it is null until preencherOrgao has run.
     */
    ListModel model;
    /**
     * Groups the PDF and HTML radio buttons so exactly one is selected; selecionarArquivo and ok
     * read it to choose between format code 1 (PDF) and 2 (HTML).
     */
    private ButtonGroup Group;
    private JButton btnLocalizar;
    private JCheckBox chkPublicacao;
    private JCheckBox chkTributaria;
    private JComboBox comboMes;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JRadioButton jRadioButton2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labArquivo;
    private JLabel labMes;
    private JLabel labMes1;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdPDF;
    private JSpinner spiAno;
    private JScrollPane srcOrgao;
    /**
     * Report list; its item positions (fixed by preencherCombo) drive getNome,
     * txtArquivoActionPerformed and the dispatch in ok.
     */
    private JComboBox txtArquivo;
    /**
     * Full output path including file name and extension; the report classes write to exactly this
     * text, and ok stores it in the properties.
     */
    private JTextField txtCaminho;

    /**
     * Builds and lays out all widgets: a header strip at the top, the Exportar/Cancelar buttons at
     * the bottom and the form in the centre, using the org.jdesktop GroupLayout. Only listeners
     * are wired here; lists and period items are filled later by the constructor.
     */
    private void initComponents() {
        Group = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        labMes1 = new JLabel();
        spiAno = new JSpinner();
        txtCaminho = new JTextField();
        jLabel7 = new JLabel();
        rdPDF = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        labMes = new JLabel();
        comboMes = new JComboBox<>();
        btnLocalizar = new JButton();
        srcOrgao = new JScrollPane();
        jSeparator2 = new JSeparator();
        txtArquivo = new JComboBox<>();
        labArquivo = new JLabel();
        chkTributaria = new JCheckBox();
        chkPublicacao = new JCheckBox();
        // Closing the window disposes the dialog, the same effect as the Cancelar button through
        // fechar.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("CONTAS PÚBLICAS");
        labSubTitulo.setFont(new Font("Dialog", 0, 11));
        labSubTitulo.setText("Selecione o mês e ano");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Header row: title and subtitle stacked on the left, icon pushed to the right by a
        // stretchable gap of at least 405 pixels.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(labSubTitulo)).addPreferredGap(LayoutStyle.RELATED, 405, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(labSubTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jButton3.setFont(new Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        // Cancelar only disposes the dialog; nothing is saved.
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jButton2.setFont(new Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        jButton2.setText("F6 - Exportar");
        // Exportar delegates to ok, which validates the organ selection and generates the report.
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(395, Short.MAX_VALUE).add(jButton2).addPreferredGap(LayoutStyle.RELATED).add(jButton3).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(255, 255, 255));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        labMes1.setFont(new Font("Dialog", 0, 11));
        labMes1.setText("Exercício:");
        spiAno.setFont(new Font("Dialog", 1, 11));
        txtCaminho.setFont(new Font("Dialog", 0, 11));
        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Caminho:");
        rdPDF.setBackground(new Color(250, 250, 250));
        Group.add(rdPDF);
        rdPDF.setFont(new Font("Dialog", 1, 11));
        // PDF starts selected, which matches the .PDF extension the constructor puts on the path
        // at its end.
        rdPDF.setSelected(true);
        rdPDF.setText("PDF");
        rdPDF.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Both format buttons only swap the extension of the current path; the report format
        // itself is read from the button group when ok runs.
        rdPDF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdPDFActionPerformed(evt);
            }
        });
        jRadioButton2.setBackground(new Color(250, 250, 250));
        Group.add(jRadioButton2);
        jRadioButton2.setFont(new Font("Dialog", 1, 11));
        jRadioButton2.setText("HTML");
        jRadioButton2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });
        labMes.setFont(new Font("Dialog", 1, 11));
        labMes.setText("Mês:");
        comboMes.setBackground(new Color(254, 254, 254));
        comboMes.setFont(new Font("Dialog", 0, 11));
        comboMes.setForeground(new Color(0, 0, 153));
        // Each change of period recomputes bim1/bim2, so the execution reports see the pair
        // matching the visible selection.
        comboMes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboMesActionPerformed(evt);
            }
        });
        btnLocalizar.setBackground(new Color(204, 204, 204));
        btnLocalizar.setText("...");
        btnLocalizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLocalizarActionPerformed(evt);
            }
        });
        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));
        txtArquivo.setBackground(new Color(254, 254, 254));
        txtArquivo.setFont(new Font("Dialog", 1, 11));
        txtArquivo.setForeground(new Color(255, 0, 0));
        // Each report change reconfigures the period combo, tax checkboxes and output path.
        txtArquivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtArquivoActionPerformed(evt);
            }
        });
        labArquivo.setFont(new Font("Dialog", 1, 11));
        labArquivo.setText("Arquivo:");
        chkTributaria.setBackground(new Color(255, 255, 255));
        chkTributaria.setText("Somente as receitas tributárias");
        chkPublicacao.setBackground(new Color(255, 255, 255));
        chkPublicacao.setText("Versão Publicação");
        // Handler has no body; the publication checkbox is only read when ok runs.
        chkPublicacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkPublicacaoActionPerformed(evt);
            }
        });
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Centre form rows: year spinner, separator, report list, period combo with the two tax
        // checkboxes, separator, format buttons, organ list (the only part that stretches
        // vertically) and the path row with its browse button.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE).add(GroupLayout.TRAILING, jSeparator2, GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, srcOrgao, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().add(jLabel7).add(2, 2, 2).add(txtCaminho, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(btnLocalizar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(labArquivo).add(labMes)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtArquivo, GroupLayout.PREFERRED_SIZE, 492, GroupLayout.PREFERRED_SIZE).add(pnlCorpoLayout.createSequentialGroup().add(comboMes, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(chkTributaria).addPreferredGap(LayoutStyle.UNRELATED).add(chkPublicacao)))).add(pnlCorpoLayout.createSequentialGroup().add(rdPDF).add(18, 18, 18).add(jRadioButton2)).add(pnlCorpoLayout.createSequentialGroup().add(labMes1).add(3, 3, 3).add(spiAno, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))).add(0, 18, Short.MAX_VALUE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(spiAno, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(labMes1)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator1, GroupLayout.PREFERRED_SIZE, 3, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(labArquivo).add(txtArquivo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(comboMes, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(labMes).add(chkTributaria).add(chkPublicacao)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(rdPDF).add(jRadioButton2)).addPreferredGap(LayoutStyle.RELATED).add(srcOrgao, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel7).add(btnLocalizar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        pack();
    }

    private void btnLocalizarActionPerformed(ActionEvent evt) {
        selecionarArquivo();
    }

    private void comboMesActionPerformed(ActionEvent evt) {
        // Bimester bounds are only computed when the stored report code is not one of the monthly,
        // annual or quadrimester codes. Each combo index i maps to months 2i+1 and 2i+2; example:
        // index 4 gives bim1 9 and bim2 10. Indices outside 0 to 5 leave the previous pair
        // unchanged.
        if (!tipo.equals("TA") && !tipo.equals("OF") && !tipo.equals("BAAN") && !tipo.equals("BACR") && !tipo.equals("BACD") && !tipo.equals("OARP") && !tipo.equals("OADU") && !tipo.equals("OAFR") && !tipo.equals("OAGD") && !tipo.equals("OADF") && !tipo.equals("RGF")) {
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

    private void jRadioButton2ActionPerformed(ActionEvent evt) {
        // Keeps the directory of the current path and rebuilds the file name from the selected
        // report with the .HTM extension.
        txtCaminho.setText(Util.extrairDiretorio(txtCaminho.getText()) + getNome() + ".HTM");
    }

    private void rdPDFActionPerformed(ActionEvent evt) {
        // Same as the HTML handler but ends the path with .PDF.
        txtCaminho.setText(Util.extrairDiretorio(txtCaminho.getText()) + getNome() + ".PDF");
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        ok();
    }

    private void txtArquivoActionPerformed(ActionEvent evt) {
        // The trailing else on the final line of this chain belongs to the outer test, so items 6
        // and 22 fill months. Every other item goes through the inner chain: 16 to 21 fill
        // bimesters, 24 fills quadrimesters, and anything else hides the period combo and its
        // label. Example: choosing item 18 shows "Bimestre:" with six entries, and refilling the
        // combo can trigger comboMesActionPerformed, which resets bim1/bim2.
        if (txtArquivo.getSelectedIndex() != 6 && txtArquivo.getSelectedIndex() != 22) if (txtArquivo.getSelectedIndex() >= 16 && txtArquivo.getSelectedIndex() < 22) {
            preencherBimestre();
            comboMes.setVisible(true);
            labMes.setText("Bimestre:");
            labMes.setVisible(true);
        } else if (txtArquivo.getSelectedIndex() == 24) {
            preencherQuadrimestre();
            comboMes.setVisible(true);
            labMes.setText("Quadrimestre:");
            labMes.setVisible(true);
        } else {
            comboMes.setVisible(false);
            labMes.setVisible(false);
        } else { // 6 = TRIBUTOS ARRECADADOS, 22 = COMPRAS
            preencherMes();
            comboMes.setVisible(true);
            labMes.setText("Mês:");
            labMes.setVisible(true);
        }

        // The "only tax revenue" and "publication version" options apply only to the
        // collected-taxes report, so they are hidden for every other item.
        if (txtArquivo.getSelectedIndex() == 6) { // TRIBUTOS ARRECADADOS
            chkTributaria.setVisible(true);
            chkPublicacao.setVisible(true);
        } else {
            chkTributaria.setVisible(false);
            chkPublicacao.setVisible(false);
        }

        // The extension follows the selected format. This also replaces any directory picked
        // earlier with Global.caminhoContaPublica.
        txtCaminho.setText(Global.caminhoContaPublica + getNome() + (rdPDF.isSelected() ? ".PDF" : ".HTM"));
    }

    private void chkPublicacaoActionPerformed(ActionEvent evt) {
    }

  /**
   * Initialised before the constructor body runs, so it holds the global year as it was when the
   * dialog was created; only the fiscal management report uses it, while the others read the
   * spinner.
   */
  private int exercicioGlobal = Util.extrairInteiro(Global.exercicio);

  /**
   * Order matters: widgets first, then the access handle (needed by preencherOrgao), then the
   * lists. The report list is still empty when tipo is taken, so getNome returns the empty string
   * here and the bimester branch below is the one taken.
   */
  public DlgExportarContaPublica(Acesso acesso) {
        initComponents();
        this.acesso = acesso;
        txtCaminho.setText(Global.caminhoContaPublica + getNome() + ".HTM");
        spiAno.setValue(Global.exercicio);
        chkTributaria.setVisible(false);
        tipo = getNome();

        // Monthly reports (TA, OF) get months, RGF gets quadrimesters, the annual codes hide the
        // period combo, and every other code gets bimesters.
        if (!tipo.equals("TA") && !tipo.equals("OF")) {
            if (!tipo.equals("TA") && !tipo.equals("OF") && !tipo.equals("BAAN") && !tipo.equals("BACR") && !tipo.equals("BACD") && !tipo.equals("OARP") && !tipo.equals("OADU") && !tipo.equals("OAFR") && !tipo.equals("OAGD") && !tipo.equals("OADF") && !tipo.equals("RGF")) {
                preencherBimestre();
                comboMes.setVisible(true);
                labMes.setText("Bimestre:");
                labMes.setVisible(true);
            } else if (tipo.equals("RGF")) {
                preencherQuadrimestre();
                comboMes.setVisible(true);
                labMes.setText("Quadrimestre:");
                labMes.setVisible(true);
            } else {
                comboMes.setVisible(false);
                labMes.setVisible(false);
            }
        } else {
            preencherMes();
            comboMes.setVisible(true);
            labMes.setText("Mês:");
            labMes.setVisible(true);
        }

        // Organs are loaded before the report list is filled; adding the first report item makes
        // it the selection, so the getNome call on the last line sees item 0.
        preencherOrgao();
        preencherCombo();
        // Rebuilds the path with .PDF to match the default radio selection, keeping whatever
        // directory the path already holds.
        txtCaminho.setText(Util.extrairDiretorio(txtCaminho.getText()) + getNome() + ".PDF");
    }

    /**
     * Maps a report list position to the short code used as the file name. Headings and separators
     * (4, 5, 7, 8, 14, 15, 21, 23) and an empty list fall through to the empty string, giving a
     * file name that is only the extension, such as ".PDF".
     */
    private String getNome() {
        if (txtArquivo.getSelectedIndex() == 0 || txtArquivo.getSelectedIndex() == 1) { // BALANÇO / ANEXO 01
            return "BAAN";
        } else if (txtArquivo.getSelectedIndex() == 2) { // ANEXO 10 - RECEITA
            return "BACR";
        } else if (txtArquivo.getSelectedIndex() == 3) { // ANEXO 11 - DESPESA
            return "BACD";
        } else if (txtArquivo.getSelectedIndex() == 6) { // TRIBUTOS ARRECADADOS
            return "TA";
        } else if (txtArquivo.getSelectedIndex() == 9) { // RECEITA
            return "OARP";
        } else if (txtArquivo.getSelectedIndex() == 10) { // DESPESA - UNIDADES
            return "OADU";
        } else if (txtArquivo.getSelectedIndex() == 11) { // DESPESA - FUNCAO
            return "OADF";
        } else if (txtArquivo.getSelectedIndex() == 12) { // DESPESA - FONTE DE RECURSO
            return "OAFR";
        } else if (txtArquivo.getSelectedIndex() == 13) { // DESPESA - GRUPOS
            return "OAGD";
        } else if (txtArquivo.getSelectedIndex() == 16) { // EXECUCAO - RECEITA
            return "RA";
        } else if (txtArquivo.getSelectedIndex() == 17) { // EXECUCAO - DESPESA - UNIDADES
            return "DU";
        } else if (txtArquivo.getSelectedIndex() == 18) { // EXECUCAO - DESPESA - FUNCAO
            return "DF";
        } else if (txtArquivo.getSelectedIndex() == 19) { // EXECUCAO - DESPESA - FONTE DE RECURSO
            return "FR";
        } else if (txtArquivo.getSelectedIndex() == 20) { // EXECUCAO - DESPESA - GRUPOS
            return "GD";
        } else if (txtArquivo.getSelectedIndex() == 22) { // COMPRAS
            return "OF";
        } else if (txtArquivo.getSelectedIndex() == 24) { // RGF - RELATÓRIO DE GESTÃO FISCAL
            return "RGF";
        }
        return "";
    }

    /**
     * Positions here are the contract for getNome, txtArquivoActionPerformed and ok; inserting or
     * reordering an entry shifts every index compared there. Indented lines are reports;
     * unindented lines and dashes are headings and separators.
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
        txtArquivo.addItem("-------------------------------------------------------------------");
        txtArquivo.addItem("   RGF - RELATÓRIO DE GESTÃO FISCAL");
    }

    private void preencherOrgao() {
        // Lists every organ, ordered by id; the id and name become the checkbox label.
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The array is sized by the row count, so the loop fills it exactly once per row.
        Object[] orgao = new Object[qry.getRowCount()];

        int i = 0;
        while (qry.next()) {
            // The id is masked as ##.##.## and followed by the name; only the entry's toString()
            // survives createData, and ok later reads the first two characters of that text.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        JList lstOrgao = new JList<>(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        // A click anywhere on a row flips that row's tick and repaints only its cell; the list's
        // own selection highlight plays no part in which organs are exported.
        lstOrgao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                // The cast holds because the model was built from createData's CheckableItem
                // array.
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });

        // ok depends on this field, so preencherOrgao has to run before the Exportar button can be
        // used.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each object's text in a CheckableItem and ticks it, so by default every organ is
     * included in the export.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            items[i].setSelected(true);
        }
        return items;
    }

    /**
     * List entry pairing a display string with a tick flag; the flag is changed by the list's
     * mouse listener and read by the renderer and by ok.
     */
    class CheckableItem {

        private String str;
        private boolean isSelected;

        public CheckableItem(String str) {
            this.str = str;
            isSelected = false;
        }

        public void setSelected(boolean b) {
            isSelected = b;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public String toString() {
            return str;
        }
    }

    /**
     * One checkbox instance renders every cell: each call copies the item's tick state, font and
     * text onto it and returns the same component.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            // The tick comes from the item, not from the list's selection argument, which is
            // ignored.
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }

    private void fechar() {
        dispose();
    }

    /**
     * Replaces the period choices with six bimesters whose values run 1 to 6; ok and the bimester
     * listener use the combo index, not these values.
     */
    private void preencherBimestre() {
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
     * Replaces the period choices with the twelve months; ok turns the selected index into the
     * month number by adding 1 (JANEIRO gives 1).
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
     * Replaces the period choices with three quadrimesters; ok translates the index into a month
     * range and closing month for the fiscal management report.
     */
    private void preencherQuadrimestre() {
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

    /**
     * Lets the user pick an output folder starting at the global default folder, then rebuilds the
     * path as folder plus backslash plus report code plus the extension of the selected format.
     */
    private void selecionarArquivo() {
        String cam = "";
        int opcao = (Group.isSelected(rdPDF.getModel())) ? 1 : 2;

        JDirectoryChooser dlg = new JDirectoryChooser(Global.caminhoContaPublica);
        dlg.setVisible(true);
        // Cancelling leaves cam empty, so neither the path nor the global default changes.
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {

            // A backslash separator is appended, so the code builds Windows-style paths.
            cam = dlg.getSelectedFile().getAbsoluteFile().toString() + "\\";

            if (opcao == 1) {
                txtCaminho.setText(cam + getNome() + ".PDF");
            } else {
                txtCaminho.setText(cam + getNome() + ".HTM");
            }
        }
        // Storing the chosen folder makes it the start folder for later pickers and for paths
        // rebuilt by txtArquivoActionPerformed.
        if (cam.length() > 0) {
            Global.caminhoContaPublica = cam;
        }
    }

    /**
     * Collects the ticked organs, aborts with an alert if none are ticked, then creates and runs
     * the report class that matches the list position, passing the output path and format code.
     * The last path is saved afterwards even when the selected item is a heading that runs no
     * report.
     */
    private void ok() {

        // Newline-separated labels of the ticked organs, passed to the reports alongside the
        // condition.
        String orgaos = "";
        String condicao = "";

        int n = model.getSize();
        // monta a condição com os órgãos marcados
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Each ticked organ contributes its first two characters followed by four zeros.
                // Example: entries whose text starts with 01 and 02 produce '010000','020000',
                // once the trailing comma is removed.
                condicao += "'" + item.toString().substring(0, 2) + "0000',"; //CONSIDERANDO SEMPRE 2 PRIMEIROS DIGITOS DO ORGAO
                orgaos += item.toString() + "\n";
            }
        }

        // With no organ ticked the export stops here and no report or properties change happens.
        if (condicao.length() == 0) {
            Util.mensagemAlerta("Selecione um órgão!");
            return;
        }

        // retira a última vírgula
        condicao = condicao.substring(0, condicao.length() - 1);
        System.out.println(condicao);

        // Format code 1 means PDF and 2 means HTML; every report receives it together with the
        // path text.
        int opcao = (Group.isSelected(rdPDF.getModel())) ? 1 : 2;
        nome_arquivo = opcao == 1 ? getNome() + ".PDF" : getNome() + ".HTM";
        // Month number for the monthly reports, taken from the combo position, so it relies on
        // preencherMes having filled the months in order.
        int mes = comboMes.getSelectedIndex() + 1;

        if (txtArquivo.getSelectedIndex() == 1) { //Anexo 01 - balanço
            // The Anexo 01 report also gets the year from the spinner; Anexo 10 and 11 below
            // receive no year.
            RptCPAnexo01 rpt = new RptCPAnexo01(this, acesso, txtCaminho.getText(), opcao, Util.extrairInteiro(spiAno.getValue()), condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 2) { //Anexo 10 - balanço
            RptCPAnexo10 rpt = new RptCPAnexo10(this, acesso, txtCaminho.getText(), opcao, condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 3) { //Anexo 11 - balanço
            RptCPAnexo11 rpt = new RptCPAnexo11(this, acesso, txtCaminho.getText(), opcao, condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 6) { //TRIBUTOS ARRECADADOS
            // Collected taxes gets the month number, the selected period's text and the tax-only
            // flag; publication mode is switched on only when that box is ticked.
            RptCPTributo rpt = new RptCPTributo(this, acesso, txtCaminho.getText(), opcao, mes, comboMes.getSelectedItem().toString(), condicao, chkTributaria.isSelected(), orgaos);
            if (chkPublicacao.isSelected()) {
                rpt.setPublicacao(true);
            }

            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 9) { //ORÇAMENTO - RECEITA
            RptCPOrcamentoReceita rpt = new RptCPOrcamentoReceita(this, acesso, txtCaminho.getText(), opcao, condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 10) { //ORÇAMENTO - DESPESA - Unidade
            RptCPOrcamentoUnidade rpt = new RptCPOrcamentoUnidade(this, acesso, txtCaminho.getText(), opcao, condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 11) { //ORÇAMENTO - DESPESA - FUNCAO
            RptCPOrcamentoFuncao rpt = new RptCPOrcamentoFuncao(this, acesso, txtCaminho.getText(), opcao, condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 12) { //ORÇAMENTO - DESPESA - Recurso
            RptCPOrcamentoRecurso rpt = new RptCPOrcamentoRecurso(this, acesso, txtCaminho.getText(), opcao, condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 13) { //ORÇAMENTO - DESPESA - Grupo
            RptCPOrcamentoGrupo rpt = new RptCPOrcamentoGrupo(this, acesso, txtCaminho.getText(), opcao, condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 16) { //EXECUÇÃO - RECEITA
            // Execution reports take the bimester month pair kept up to date by the period combo
            // listener, plus the spinner year.
            RptCPExecucaoReceita rpt = new RptCPExecucaoReceita(this, acesso, txtCaminho.getText(), opcao, bim1, bim2, comboMes.getSelectedItem().toString(), Util.extrairInteiro(spiAno.getValue()), condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 17) { //EXECUÇÃO - DESPESA - Unidades
            RptCPExecucaoUnidade rpt = new RptCPExecucaoUnidade(this, acesso, txtCaminho.getText(), opcao, bim1, bim2, comboMes.getSelectedItem().toString(), Util.extrairInteiro(spiAno.getValue()), condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 18) { //EXECUÇÃO - DESPESA - Funcao
            RptCPExecucaoFuncao rpt = new RptCPExecucaoFuncao(this, acesso, txtCaminho.getText(), opcao, bim1, bim2, comboMes.getSelectedItem().toString(), Util.extrairInteiro(spiAno.getValue()), condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 19) { //EXECUÇÃO - DESPESA - Recurso
            RptCPExecucaoRecurso rpt = new RptCPExecucaoRecurso(this, acesso, txtCaminho.getText(), opcao, bim1, bim2, comboMes.getSelectedItem().toString(), Util.extrairInteiro(spiAno.getValue()), condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 20) { //EXECUÇÃO - DESPESA - Grupo
            RptCPExecucaoGrupo rpt = new RptCPExecucaoGrupo(this, acesso, txtCaminho.getText(), opcao, bim1, bim2, comboMes.getSelectedItem().toString(), Util.extrairInteiro(spiAno.getValue()), condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 22) { //COMPRAS
            // Purchases is monthly, like collected taxes, and takes the same month number and
            // label.
            RptCPCompra rpt = new RptCPCompra(this, acesso, txtCaminho.getText(), opcao, mes, comboMes.getSelectedItem().toString(), condicao, orgaos);
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 24) { //RGF - RELATÓRIO DE GESTÃO FISCAL
            // Translates the quadrimester position into a month-range SQL fragment and its closing
            // month. Example: index 1 gives "between 5 and 8" and mes 8. An index outside 0 to 2
            // leaves the range empty and mes at index plus 1.
            String quadrimestre = "";
            if (comboMes.getSelectedIndex() == 0) {
                quadrimestre = "between 1 and 4";
                mes = 4;
            } else if (comboMes.getSelectedIndex() == 1) {
                quadrimestre = "between 5 and 8";
                mes = 8;
            } else if (comboMes.getSelectedIndex() == 2) {
                quadrimestre = "between 9 and 12";
                mes = 12;
            }

            // This report is built without the dialog as parent and uses the year captured at
            // construction; format and output path are set through setters before it runs.
            RptPessoalGestao1 rpt = new RptPessoalGestao1(acesso, false, mes, condicao, comboMes.getSelectedItem().toString(), quadrimestre, 0.0, exercicioGlobal);
            rpt.setOpcao(opcao);
            rpt.setFileName(txtCaminho.getText());
            rpt.exibirRelatorio();
        }

        // salva o caminho no properties
        Global.propriedades.setProperty("ultimo_caminho_conta_publica", txtCaminho.getText());
        // A failure to write the properties is only printed; the generated report is unaffected.
        try {
            Global.propriedades.salvar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
