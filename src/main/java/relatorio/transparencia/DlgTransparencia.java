package relatorio.transparencia;

import componente.EddyDataSource;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.balancete.RptBalanceteReceitaPrevista;

/**
 * Keyboard-driven dialog; the F5 and F6 labels on the buttons point to keys that HotkeyDialog maps
 * to fechar and ok, while the buttons themselves call those same methods on click.
 */
public class DlgTransparencia extends componente.HotkeyDialog {
    /**
     * Database access used to load the órgãos and handed to every report; it must be set before
     * preencherOrgao runs, since that method queries through it.
     */
    private componente.Acesso acesso;
	/**
	 * File name with extension, set by ok from getNome and the chosen format, and read by
	 * selecionarArquivo when it builds a path in the chosen directory.
	 */
	private String nome_arquivo = "";
    
    /**
     * Model of the órgão checkbox list, captured in preencherOrgao; ok walks it to find checked
     * items, so ok needs preencherOrgao to have run first.
     */
    ListModel model;
    
    /**
     * Holds rdPDF and jRadioButton2 so only one format is on at a time; callers test
     * Group.isSelected(rdPDF.getModel()) to derive opcao 1 (PDF) or 2 (HTML).
     */
    private ButtonGroup Group;
    private JButton btnLocalizar;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JRadioButton jRadioButton2;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labArquivo;
    private JLabel labMes;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdPDF;
    private JScrollPane srcOrgao;
    private JComboBox txtArquivo;
    private JTextField txtCaminho;
    private componente.EddyFormattedTextField txtData;
    /**
     * Builds the form: header panel at NORTH, Cancel and Export buttons at SOUTH, and the body
     * with date, report combo, format radios, órgão list and path at CENTER. Each listener only
     * forwards to a private handler below, so behaviour lives in those handlers rather than here.
     */
    private void initComponents() {

        Group = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        txtCaminho = new JTextField();
        jLabel7 = new JLabel();
        rdPDF = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        labMes = new JLabel();
        btnLocalizar = new JButton();
        srcOrgao = new JScrollPane();
        jSeparator2 = new JSeparator();
        txtArquivo = new JComboBox();
        labArquivo = new JLabel();
        txtData = new componente.EddyFormattedTextField();
        jSeparator4 = new JSeparator();

        // Closing the window disposes the dialog, the same as fechar does for the Cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Balancetes");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("TRANSPARÊNCIA PÚBLICA");
        jLabel6.setIcon(new ImageIcon(this.getClass().getResource("/img/imprimir_48.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo).addPreferredGap(LayoutStyle.RELATED, 207, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).add(0, 0, Short.MAX_VALUE)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jButton3.setBackground(new Color(250, 250, 250));
        jButton3.setFont(new Font("Dialog", 0, 12));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jButton2.setBackground(new Color(250, 250, 250));
        jButton2.setFont(new Font("Dialog", 0, 12));
        jButton2.setMnemonic('O');
        jButton2.setText("F6 - Exportar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(226, Short.MAX_VALUE).add(jButton3).addPreferredGap(LayoutStyle.RELATED).add(jButton2).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jButton3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).add(16, 16, 16)));
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(255, 255, 255));
        txtCaminho.setFont(new Font("Dialog", 0, 11));
        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Caminho:");
        rdPDF.setBackground(new Color(250, 250, 250));
        // Adding both radios to Group makes them mutually exclusive, which the opcao tests rely
        // on.
        Group.add(rdPDF);
        rdPDF.setFont(new Font("Dialog", 0, 11));
        // PDF starts selected, so opcao is 1 and every initial path ends in .pdf until the user
        // switches to HTML.
        rdPDF.setSelected(true);
        rdPDF.setText("PDF");
        rdPDF.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdPDF.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdPDFActionPerformed(evt);
            }
        });
        jRadioButton2.setBackground(new Color(250, 250, 250));
        Group.add(jRadioButton2);
        jRadioButton2.setFont(new Font("Dialog", 0, 11));
        jRadioButton2.setText("HTML");
        jRadioButton2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });
        labMes.setFont(new Font("Dialog", 0, 11));
        labMes.setText("Data:");
        btnLocalizar.setBackground(new Color(204, 204, 204));
        btnLocalizar.setText("...");
        btnLocalizar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnLocalizarActionPerformed(evt);
            }
        });
        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));
        txtArquivo.setBackground(new Color(250, 250, 250));
        txtArquivo.setFont(new Font("Dialog", 0, 11));
        // Changing the report type rebuilds the path from the saved directory with the new prefix
        // and a .pdf extension.
        txtArquivo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                txtArquivoActionPerformed(evt);
            }
        });
        labArquivo.setFont(new Font("Dialog", 0, 11));
        labArquivo.setText("Arquivo:");
        txtData.setFont(new Font("Dialog", 0, 11));
        // The slashes in this mask are stripped by getNome, so the file name holds only the eight
        // date digits.
        txtData.setMask("##/##/####");
        txtData.setName("");
        // Leaving the date field rebuilds the path so the file name carries the new date.
        txtData.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });
        jSeparator4.setBackground(new Color(239, 243, 231));
        jSeparator4.setForeground(new Color(183, 206, 228));
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator2, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE).add(jSeparator4, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(labArquivo).addPreferredGap(LayoutStyle.RELATED).add(txtArquivo, 0, 390, Short.MAX_VALUE)).add(GroupLayout.TRAILING, srcOrgao, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(jLabel7).addPreferredGap(LayoutStyle.RELATED).add(txtCaminho, GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(btnLocalizar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(labMes).addPreferredGap(LayoutStyle.UNRELATED).add(txtData, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)).add(pnlCorpoLayout.createSequentialGroup().add(rdPDF).add(18, 18, 18).add(jRadioButton2))).add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(labMes).add(txtData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator4, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(labArquivo).add(txtArquivo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(rdPDF).add(jRadioButton2)).addPreferredGap(LayoutStyle.RELATED).add(srcOrgao, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel7).add(btnLocalizar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        pack();
    }

    private void btnLocalizarActionPerformed(ActionEvent evt) {
        selecionarArquivo();
    }

    private void jRadioButton2ActionPerformed(ActionEvent evt) {
        // Keeps the directory part of the current path and swaps in the current name with the HTML
        // extension, so a directory typed by hand survives the format change.
        txtCaminho.setText(componente.Util.extrairDiretorio(txtCaminho.getText()) + getNome() + ".HTM");
    }

    private void rdPDFActionPerformed(ActionEvent evt) {
        // Same as the HTML handler but with the PDF extension.
        txtCaminho.setText(componente.Util.extrairDiretorio(txtCaminho.getText()) + getNome() + ".pdf");
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        ok();
    }

    private void txtArquivoActionPerformed(ActionEvent evt) {
        // Starts again from the saved directory property, not from what is typed in txtCaminho,
        // and always appends .pdf.
        txtCaminho.setText(Global.propriedades.getProperty("caminho_transparencia", "./") + getNome() + ".pdf");
    }

    private void txtDataFocusLost(FocusEvent evt) {
        // Same rebuild as for a combo change, so the date digits in the file name follow the
        // field.
        txtCaminho.setText(Global.propriedades.getProperty("caminho_transparencia", "./") + getNome() + ".pdf");
    }


    /** Creates new form DlgTransparencia */
    public DlgTransparencia(componente.Acesso acesso) {
        // initComponents must run first because every widget field is null until then; acesso is
        // stored before preencherOrgao, which queries through it. txtCaminho is set here while the
        // combo is still empty and the date not yet filled, so getNome sees index -1 and returns
        // an empty name; the path is rebuilt later by the handlers.
        initComponents();
        this.acesso = acesso;
        txtCaminho.setText(Global.propriedades.getProperty("caminho_transparencia", "./") + getNome() + ".pdf");
        txtData.setText(componente.Util.hoje());
        preencherOrgao();
        preencherCombo();
    }

    private String getNome() {
        if (txtArquivo.getSelectedIndex() == 0) {
            return "RO" + txtData.getText().replaceAll("/", "");
        }
        if (txtArquivo.getSelectedIndex() == 1) {
            return "RE" + txtData.getText().replaceAll("/", "");
        }
        if (txtArquivo.getSelectedIndex() == 2) {
            return "EOE" + txtData.getText().replaceAll("/", "");
        }
        if (txtArquivo.getSelectedIndex() == 3) {
            return "EEE" + txtData.getText().replaceAll("/", "");
        }
        if (txtArquivo.getSelectedIndex() == 4) {
            return "EOL" + txtData.getText().replaceAll("/", "");
        }
        if (txtArquivo.getSelectedIndex() == 5) {
            return "ERL" + txtData.getText().replaceAll("/", "");
        }
        if (txtArquivo.getSelectedIndex() == 6) {
            return "EOP" + txtData.getText().replaceAll("/", "");
        }
        if (txtArquivo.getSelectedIndex() == 7) {
            return "EEP" + txtData.getText().replaceAll("/", "");
        }
        if (txtArquivo.getSelectedIndex() == 8) {
            return "ERP" + txtData.getText().replaceAll("/", "");
        }
        if (txtArquivo.getSelectedIndex() == 10) {
            return "BPR" + txtData.getText().replaceAll("/", "");
        }
        if (txtArquivo.getSelectedIndex() == 11) {
            return "TOD" + txtData.getText().replaceAll("/", "");
        }
        return "";
    }
    
    private void preencherCombo() {
        txtArquivo.addItem("RECEITA ORÇAMENTARIA");
        txtArquivo.addItem("RECEITA EXTRA-ORÇAMENTARIA");
        txtArquivo.addItem("EMPENHOS ORÇAMENTARIOS");
        txtArquivo.addItem("EMPENHOS EXTRA-ORÇAMENTARIOS");
        txtArquivo.addItem("LIQUIDAÇÃO ORÇAMENTARIA");
        txtArquivo.addItem("LIQUIDAÇÃO DE RESTOS A PAGAR");
        txtArquivo.addItem("PAGAMENTOS ORÇAMENTARIOS");
        txtArquivo.addItem("PAGAMENTOS EXTRA-ORÇAMENTARIOS");
        txtArquivo.addItem("PAGAMENTOS DE RESTOS A PAGAR");
        txtArquivo.addItem("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
        txtArquivo.addItem("BALANCETE PREVISÃO DE RECEITA");
        txtArquivo.addItem("TODOS");
    }

    private void preencherOrgao() {
        // Ordering by ID_ORGAO fixes the order in which the órgãos show up in the list and
        // therefore in the condition string built by ok.
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from getRowCount and filled by walking the same query, so it assumes
        // the count equals the number of rows next visits.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;
        while (qry.next()) {
            // Each entry pairs a label, the id masked as ##.##.## followed by the name, with the
            // raw id; createData works only from each object's toString().
            orgao[i] = new componente.CampoValor(componente.Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }
        // Declared final so the mouse listener below can reach it.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // Single selection only governs the JList highlight; the checked state lives in each
        // CheckableItem and is toggled by the mouse listener.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));
        lstOrgao.addMouseListener(new MouseAdapter() {

            // A click anywhere on a row flips that item's flag; only that row's cell is repainted,
            // because the renderer reads the flag straight from the item.
            public void mouseClicked(MouseEvent e) {
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected());
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });
        // Kept so ok can read the check flags without a reference to the JList.
        model = lstOrgao.getModel();
        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each object's toString() in a CheckableItem and pre-checks the one whose first eight
     * characters, passed through Util.desmascarar with ".", equal Global.Orgao.id. substring(0, 8)
     * throws if a string is shorter than eight characters, so every label must start with the full
     * masked id.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            if (Util.desmascarar(".", items[i].toString().substring(0, 8)).equals(Global.Orgao.id)) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * List entry holding the displayed text and a check flag that is separate from the JList's own
     * selection.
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
     * One JCheckBox instance is reused to paint every cell; each call overwrites its enabled
     * state, check mark, font and text, so nothing carries over between rows. The check mark comes
     * from CheckableItem, not from the isSelected argument.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colours come from the look-and-feel list defaults so the checkboxes blend with the
            // list background.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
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
     * opcao is read before the chooser opens so the extension matches the radio chosen at that
     * moment. On approval the chosen directory plus a trailing slash is saved to the property file
     * and any IOException is dropped. Whatever the chooser returns, the path is rebuilt at the end
     * from the saved property, getNome and the format's extension.
     */
    private void selecionarArquivo() {
        String cam = "";
        int opcao;
        opcao = this.Group.isSelected(this.rdPDF.getModel()) ? 1 : 2;
        JDirectoryChooser dlg = new JDirectoryChooser(Global.propriedades.getProperty("caminho_transparencia", "./"));
        dlg.setVisible(true);
        // On cancel the saved directory is left unchanged.
        if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
            // The trailing slash lets the file name be appended straight onto the directory
            // string.
            cam = dlg.getSelectedFile().getAbsoluteFile().toString() + "/";
            Global.propriedades.setProperty("caminho_transparencia", cam);
            try {
                Global.propriedades.salvar();
            } catch (java.io.IOException e) {
            }
            if (opcao == 1) {
                txtCaminho.setText(cam + nome_arquivo);
            } else {
                txtCaminho.setText(cam + nome_arquivo);
            }
        }
        // Runs on both approve and cancel, so after a cancel the path still reflects the saved
        // directory and the current report and date.
        txtCaminho.setText(Global.propriedades.getProperty("caminho_transparencia", "./") + getNome() + ".pdf");
        if (opcao == 2) {
            txtCaminho.setText(Global.propriedades.getProperty("caminho_transparencia", "./") + getNome() + ".htm");
        }

    }

    private void ok() {
        String condicao = "";
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Only the first two characters of each label are kept and padded with 0000; for a
                // label that begins 01.02.03 this gives '010000',. Two checked items that share
                // those two characters add the same code twice.
                condicao += "'" + item.toString().substring(0, 2) + "0000',";
            }
        }
        // This drops the trailing comma. With no órgão checked, the user is alerted instead.
        if (condicao.isEmpty()) {
            Util.mensagemAlerta("Selecione um órgão.");
            return;
        }
        // For example '010000','020000', becomes '010000','020000'.
        condicao = condicao.substring(0, condicao.length() - 1);
        System.out.println(condicao);
        int opcao;

        opcao = this.Group.isSelected(this.rdPDF.getModel()) ? 1 : 2;
        // The extension here is uppercase .HTM for HTML, matching the HTML radio handler.
        nome_arquivo = opcao == 1 ? getNome() + ".pdf" : getNome() + ".HTM";
        // Month number of the typed date, parsed with the database dialect from acesso; only the
        // revenue-forecast balancete uses mes and nome_mes.
        int mes = Util.getMes(Util.extrairDate(this.txtData.getText(), acesso.getSgbd()));
        String nome_mes = Util.getNomeMes((byte)mes);
        // Each index from 0 to 8 runs one report class with the same arguments: this dialog,
        // acesso, the output path, opcao, the órgão list and the date text.
        if (txtArquivo.getSelectedIndex() == 0) {
            RptTransparenciaRO rpt = new RptTransparenciaRO(this,
                    acesso,
                    txtCaminho.getText(),
                    opcao,
                    condicao,
                    txtData.getText());
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 1) {
            RptTransparenciaRE rpt = new RptTransparenciaRE(this, acesso,
                    txtCaminho.getText(),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 2) {
            RptTransparenciaEO rpt = new RptTransparenciaEO(this, acesso,
                    txtCaminho.getText(),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 3) {
            RptTransparenciaEE rpt = new RptTransparenciaEE(this, acesso,
                    txtCaminho.getText(),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 4) {
            RptTransparenciaLO rpt = new RptTransparenciaLO(this, acesso,
                    txtCaminho.getText(),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 5) {
            RptTransparenciaLR rpt = new RptTransparenciaLR(this, acesso,
                    txtCaminho.getText(),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt.exibirRelatorio();
        } else if (txtArquivo.getSelectedIndex() == 6) {
            RptTransparenciaPO rpt = new RptTransparenciaPO(this, acesso,
                    txtCaminho.getText(),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt.exibirRelatorio();

	    } else if (txtArquivo.getSelectedIndex() == 7) {
            RptTransparenciaPE rpt = new RptTransparenciaPE(this ,acesso,
                    txtCaminho.getText(),
                    opcao,
                    condicao,txtData.getText());
    
            rpt.exibirRelatorio();
	    } else if (txtArquivo.getSelectedIndex() == 8) {
            RptTransparenciaPR rpt = new RptTransparenciaPR(this, acesso,
                    txtCaminho.getText(),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt.exibirRelatorio();
	    }else if (txtArquivo.getSelectedIndex() == 9) {
            // The separator row runs nothing, and this early return also skips saving the
            // directory at the end of the method.
            return;
	    }else if (txtArquivo.getSelectedIndex() == 10) {
            // The balancete takes month, exercise year and month name instead of the date text;
            // its two boolean flags are passed as they stand.
            RptBalanceteReceitaPrevista rpt = new RptBalanceteReceitaPrevista(
                    this,
                    acesso,
                    false,
                    mes,
                    String.valueOf(Global.exercicio),
                    nome_mes,
                    condicao,
                    true,
                    txtCaminho.getText(),
                    opcao);
            rpt.exibirRelatorio();
	    }else if (txtArquivo.getSelectedIndex() == 11) { // TODOS
            RptTransparenciaRO rpt = new RptTransparenciaRO(this,
                    acesso,
                    txtCaminho.getText().replace("TOD", "RO"),
                    opcao,
                    condicao,
                    txtData.getText());
            rpt.exibirRelatorio();
		    // Stores the parent directory of the path just used, with backslashes turned into
		    // slashes, and saves it right away; a failure to save is reported and the next report
		    // still runs.
		    Global.propriedades.setProperty("caminho_transparencia", new java.io.File(txtCaminho.getText().replace("TOD", "RO").replace("\\", "/")).getParent().toString() + "/");
            try {
                Global.propriedades.salvar();
            } catch (Exception ex) {
                Util.erro("Falha ao exportar", ex);
            }

            RptTransparenciaRE rpt1 = new RptTransparenciaRE(this, acesso,
                    txtCaminho.getText().replace("TOD", "RE"),
                    opcao,
                    condicao,
                    txtData.getText());
            rpt1.exibirRelatorio();
		    Global.propriedades.setProperty("caminho_transparencia", new java.io.File(txtCaminho.getText().replace("TOD", "RE").replace("\\", "/")).getParent().toString() + "/");
            try {
                Global.propriedades.salvar();
            } catch (Exception ex) {
                Util.erro("Falha ao exportar", ex);
            }
            RptTransparenciaEO rpt2 = new RptTransparenciaEO(this, acesso,
                    txtCaminho.getText().replace("TOD", "EOE"),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt2.exibirRelatorio();
		    Global.propriedades.setProperty("caminho_transparencia", new java.io.File(txtCaminho.getText().replace("TOD", "EOE").replace("\\", "/")).getParent().toString() + "/");
            try {
                Global.propriedades.salvar();
            } catch (Exception ex) {
                Util.erro("Falha ao exportar", ex);
            }
            RptTransparenciaEE rpt3 = new RptTransparenciaEE(this, acesso,
                    txtCaminho.getText().replace("TOD", "EEE"),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt3.exibirRelatorio();
		    Global.propriedades.setProperty("caminho_transparencia", new java.io.File(txtCaminho.getText().replace("TOD", "EEE").replace("\\", "/")).getParent().toString() + "/");
            try {
                Global.propriedades.salvar();
            } catch (Exception ex) {
                Util.erro("Falha ao exportar", ex);
            }
            RptTransparenciaLO rpt4 = new RptTransparenciaLO(this, acesso,
                    txtCaminho.getText().replace("TOD", "EOL"),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt4.exibirRelatorio();
		    Global.propriedades.setProperty("caminho_transparencia", new java.io.File(txtCaminho.getText().replace("TOD", "EOL").replace("\\", "/")).getParent().toString() + "/");
            try {
                Global.propriedades.salvar();
            } catch (Exception ex) {
                Util.erro("Falha ao exportar", ex);
            }
            RptTransparenciaLR rpt5 = new RptTransparenciaLR(this, acesso,
                    txtCaminho.getText().replace("TOD", "ERL"),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt5.exibirRelatorio();
		    Global.propriedades.setProperty("caminho_transparencia", new java.io.File(txtCaminho.getText().replace("TOD", "ERL").replace("\\", "/")).getParent().toString() + "/");
            try {
                Global.propriedades.salvar();
            } catch (Exception ex) {
                Util.erro("Falha ao exportar", ex);
            }
            RptTransparenciaPO rpt6 = new RptTransparenciaPO(this, acesso,
                    txtCaminho.getText().replace("TOD", "EOP"),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt6.exibirRelatorio();
		    Global.propriedades.setProperty("caminho_transparencia", new java.io.File(txtCaminho.getText().replace("TOD", "EOP").replace("\\", "/")).getParent().toString() + "/");
            try {
                Global.propriedades.salvar();
            } catch (Exception ex) {
                Util.erro("Falha ao exportar", ex);
            }

            RptTransparenciaPE rpt7 = new RptTransparenciaPE(this ,acesso,
                    txtCaminho.getText().replace("TOD", "EEP"),
                    opcao,
                    condicao,txtData.getText());
    
            rpt7.exibirRelatorio();
		    Global.propriedades.setProperty("caminho_transparencia", new java.io.File(txtCaminho.getText().replace("TOD", "EEP").replace("\\", "/")).getParent().toString() + "/");
            try {
                Global.propriedades.salvar();
            } catch (Exception ex) {
                Util.erro("Falha ao exportar", ex);
            }

            RptTransparenciaPR rpt8 = new RptTransparenciaPR(this, acesso,
                    txtCaminho.getText().replace("TOD", "ERP"),
                    opcao,
                    condicao,
                    txtData.getText());
    
            rpt8.exibirRelatorio();
		    Global.propriedades.setProperty("caminho_transparencia", new java.io.File(txtCaminho.getText().replace("TOD", "ERP").replace("\\", "/")).getParent().toString() + "/");
            try {
                Global.propriedades.salvar();
            } catch (Exception ex) {
                Util.erro("Falha ao exportar", ex);
            }
            RptBalanceteReceitaPrevista rpt9 = new RptBalanceteReceitaPrevista(
                    this,
                    acesso,
                    false,
                    mes,
                    String.valueOf(Global.exercicio),
                    nome_mes,
                    condicao,
                    true,
                    txtCaminho.getText().replace("TOD", "BPR"),
                    opcao);
            
            rpt9.exibirRelatorio();
	
		    Global.propriedades.setProperty("caminho_transparencia", new java.io.File(txtCaminho.getText().replace("TOD", "BPR").replace("\\", "/")).getParent().toString() + "/");
            try {
                Global.propriedades.salvar();
            } catch (Exception ex) {
                Util.erro("Falha ao exportar", ex);
            }
	    }
	    if (txtArquivo.getSelectedIndex() != 11) {
		    Global.propriedades.setProperty("caminho_transparencia", new java.io.File(txtCaminho.getText()).getParent().toString() + "/");
		    try {
		        Global.propriedades.salvar();
		    } catch (Exception e) {
		    }
	    }
    }
}
