/*
 * Swing panel that builds a chronological-order export for one semester of the current fiscal
 * year, shows it in a text area and saves that text to a file. Pressing "Gerar arquivo" runs
 * gerarArquivo, which turns the selected semester and Global.exercicio into a date range and hands
 * that range, the semester number, acesso and the text area to cronologico. Pressing "Salvar" runs
 * salvarArquivo, which writes whatever the text area holds at that moment, user edits included, to
 * the path chosen in a save dialog. The text area is the only state shared between the two steps,
 * so generating must come before saving for the file to hold the export. The Fechar button or the
 * F12 key removes the panel and asks the main window to show its default body.
 */
package contabil;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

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

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import txt.cronologico.cronologico;

public class ExportarCronologico extends HotkeyPanel {

    /**
     * Access object received from the caller and passed unchanged to cronologico on every
     * generation.
     */
    private Acesso acesso;
    /**
     * Main window that fechar notifies after removing the panel; it may be null, and then closing
     * only detaches the panel.
     */
    private FrmPrincipal principal;
    private int bim1;
    private int bim2;
    private JButton btnFechar;
    private JButton btnInserir;
    private JButton jButton1;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator7;
    /**
     * Help link at the bottom right; a click opens this screen's help page in the browser through
     * Util.abrirURL.
     */
    public EddyLinkLabel labAjuda1;
    private JLabel labArquivo;
    private JLabel labArquivo1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    /**
     * Output of gerarArquivo and input of salvarArquivo. The saved file is the area's current
     * text, not a fresh generation.
     */
    private JTextArea txtArq;
    /**
     * Its text is joined to the fixed data directory to preselect a file in the save dialog. The
     * file actually written is whatever path the dialog returns.
     */
    private JTextField txtCaminho;
    /**
     * Item index 0 is the first semester and index 1 the second; gerarArquivo adds 1 to get the
     * semester number.
     */
    private JComboBox txtSemestre;

    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    /**
     * F12 shortcut for the Fechar button. It checks isEnabled so that a disabled button also
     * blocks the key.
     */
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * Stores the collaborators before initComponents, so every listener wired there can use them.
     */
    public ExportarCronologico(FrmPrincipal principal, Acesso acesso) {
        this.principal = principal;
        this.acesso = acesso;

        initComponents();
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
     * Maps the semester choice to dd/MM/yyyy bounds of the fiscal year held in Global.exercicio.
     * With the second item selected, the index is 1, the semester is 2 and the range is "01/07/" +
     * exercicio to "31/12/" + exercicio. The result lands in txtArq through montaAnexo01, not in a
     * file.
     */
    private void gerarArquivo() {
        String data1;
        String data2;
        // Period of the selected semester within the current fiscal year
        if (((txtSemestre.getSelectedIndex()) + 1) == 1) {
            data1 = "01/01/" + Global.exercicio;
            data2 = "30/06/" + Global.exercicio;
        } else {
            data1 = "01/07/" + Global.exercicio;
            data2 = "31/12/" + Global.exercicio;
        }
        // The semester number (1 or 2) is passed along with the dates, computed again from the
        // current selection.
        cronologico ane01 = new cronologico(acesso, data1, data2, (txtSemestre.getSelectedIndex()) + 1);

        ane01.montaAnexo01(txtArq);
    }

    /**
     * Detaches the panel from its container first. The panel must have a parent at this point, or
     * getParent() returns null and the call fails.
     */
    private void fechar() {
        getParent().remove(this);

        if (principal != null) {
            // Lets the main window fill the area the panel just left.
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Writes txtArq's text to a file chosen by the user. Cancelling the dialog writes nothing. A
     * FileNotFoundException, such as for a folder that does not exist or a file that cannot be
     * opened, is printed and reported in an error dialog with its message, and the panel stays
     * open.
     */
    private void salvarArquivo() {
        JFileChooser fcArquivo = new JFileChooser();

        fcArquivo.setDialogType(JFileChooser.SAVE_DIALOG);
        fcArquivo.setDialogTitle("Salvar arquivo...");
        fcArquivo.setApproveButtonText("Salvar");

        // Fixed Windows-style starting directory for the preselected file; the user can still
        // browse elsewhere in the dialog.
        String dataDirectory = "c:\\sistemadata";
        String defaultFileName = txtCaminho.getText();
        File defaultFile = new File(dataDirectory, defaultFileName);
        fcArquivo.setSelectedFile(defaultFile);

        if (fcArquivo.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                String caminho = fcArquivo.getSelectedFile().getPath();
                // Saves the area's text exactly as shown, so a save before any generation writes
                // whatever the area holds, possibly nothing.
                Util.criarArquivoTexto(caminho, txtArq.getText());

            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "Não foi possível salvar o arquivo: " + ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Builds the panel as three BorderLayout regions: title bar at the top, semester, path and
     * text area in the centre, and buttons at the bottom. It also attaches every listener. All
     * component fields are null until it runs, which is why the constructor calls it last.
     */
    private void initComponents() {
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        labArquivo = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtArq = new JTextArea();
        labArquivo1 = new JLabel();
        txtCaminho = new JTextField();
        txtSemestre = new JComboBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        btnInserir = new JButton();
        jButton1 = new JButton();
        labAjuda1 = new EddyLinkLabel();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("Dialog", 1, 11));
        jLabel9.setForeground(new Color(0, 153, 153));
        jLabel9.setText("Exportar Ordem Cronológica");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 153, 153));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        // The separator stretches across the full width, and the title keeps a trailing gap of at
        // least 420 pixels.
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator7, GroupLayout.DEFAULT_SIZE, 594, Short.MAX_VALUE).add(pnlTopo1Layout.createSequentialGroup().addContainerGap().add(jLabel9).addContainerGap(420, Short.MAX_VALUE)));
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup().add(jLabel9).addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE).add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        labArquivo.setFont(new Font("Dialog", 1, 11));
        labArquivo.setText("Arquivo:");

        txtArq.setColumns(20);
        txtArq.setFont(new Font("DialogInput", 0, 12));
        txtArq.setRows(5);
        jScrollPane1.setViewportView(txtArq);

        labArquivo1.setFont(new Font("Dialog", 1, 11));
        labArquivo1.setText("Semestre:");

        txtCaminho.setFont(new Font("Dialog", 0, 11));
        txtCaminho.setText("C:\\Ordem_Cronologica.txt");

        txtSemestre.setFont(new Font("Dialog", 0, 11));
        txtSemestre.setForeground(new Color(0, 0, 153));
        // The order of these two items defines the index-to-semester mapping that gerarArquivo
        // relies on.
        txtSemestre.setModel(new DefaultComboBoxModel(new String[]{"1° SEMESTRE", "2° SEMESTRE"}));
        // Changing the selection triggers no generation; the semester is read only when "Gerar
        // arquivo" is pressed.
        txtSemestre.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                txtSemestreActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The two labels share one column and the semester box and path field share the next, so
        // the fields line up. The text area takes the full width and grows with the panel.
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE).add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(labArquivo1).add(labArquivo)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(txtCaminho, GroupLayout.DEFAULT_SIZE, 505, Short.MAX_VALUE).add(txtSemestre, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)))).addContainerGap()));
        // Vertically, the semester row comes first, then the path row with the field fixed at 21
        // pixels, then the text area, which absorbs all extra height.
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(labArquivo1).add(txtSemestre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(labArquivo).add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE).addContainerGap()));

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 153, 153));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        // Alt+F also triggers this button, which closes the panel like F12.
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

        // Labelled "Salvar"; its listener runs salvarArquivo.
        btnInserir.setBackground(new Color(204, 204, 204));
        btnInserir.setFont(new Font("Dialog", 0, 11));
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

        // The "Gerar arquivo" button; its listener runs gerarArquivo, which refills the text area
        // for the current semester.
        jButton1.setBackground(new Color(204, 204, 204));
        jButton1.setFont(new Font("Dialog", 0, 11));
        jButton1.setText("Gerar arquivo");
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath, so the image must be packaged with the
        // application or building the panel fails.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // Generate and save buttons sit on the left, and a flexible gap of at least 165 pixels
        // pushes the help link and Fechar button to the right edge.
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 594, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(jButton1, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 165, Short.MAX_VALUE).add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(jButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void txtSemestreActionPerformed(ActionEvent evt) {
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        gerarArquivo();
    }

    private void btnInserirActionPerformed(ActionEvent evt) {
        salvarArquivo();
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        // Opens this screen's help page in the browser; the panel's own state is not touched.
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Exportação de Ordem Cronológica");
    }

    private void exibirPrevisao() {
    }
}
