/*
 * A Swing panel for exporting "adiantamento" data. It collects an exercise year, a generation
 * date, a responsible person, an accountant and a suggested file name. "Gerar arquivo" passes
 * those values, the access object and the shared text area to adiantamento.montaAdiantamento.
 * "Salvar" writes whatever text the area currently holds to a path picked in a save dialog, so
 * saving before generating writes the area's current, possibly empty, contents. Closing, by button
 * or by F12, removes the panel from its container and asks the main window, when one was given, to
 * show its default body.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.DefaultComboBoxModel;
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

import txt.cronologico.adiantamento;

public class ExportarAdiantamento extends HotkeyPanel {
  private Acesso acesso;
  private FrmPrincipal principal;
  private JButton btnFechar;
  private JButton btnSalvar;
  private JButton jButton1;
  private JLabel jLabel9;
  private JScrollPane jScrollPane1;
  private JSeparator jSeparator5;
  private JSeparator jSeparator7;
  private JLabel labArquivo;
  private JLabel labArquivo1;
  private JLabel labArquivo2;
  private JLabel labArquivo3;
  private JLabel labArquivo4;
  private JPanel pnlBaixo;
  private JPanel pnlCentro;
  private JPanel pnlTopo1;
  private JComboBox txtAno;
  private JTextArea txtArq;
  private JTextField txtCaminho;
  private JTextField txtContador;
  private EddyFormattedTextField txtData;
  private JTextField txtResponsavel;

  /**
   * F12 closes the panel only while the close button is enabled, so the hotkey follows the same
   * enabled state as the "F12 - Fechar" button.
   */
  protected void eventoF12() {
    if (btnFechar.isEnabled())
      fechar();
  }

  /**
   * The main window is kept only for fechar, which tolerates null. The access object is handed on
   * to adiantamento each time a file is generated. Both are stored before initComponents builds
   * the widgets.
   */
  public ExportarAdiantamento(FrmPrincipal principal, Acesso acesso)
  {
    this.principal = principal;
    this.acesso = acesso;
    initComponents();
  }

  private void gerarArquivo(){
    // Values go to adiantamento as raw field text with no checks here. The year cannot be null: a
    // DefaultComboBoxModel built from a non-empty array selects its first entry, so with no change
    // the year is "2007".
    adiantamento exp = new adiantamento(acesso,txtData.getText(),txtResponsavel.getText(),txtContador.getText(),txtAno.getSelectedItem().toString());
    exp.montaAdiantamento(txtArq);   
  }
  private void fechar()
  {
    // Removes this panel from whatever container currently hosts it. The main window, if present,
    // then restores its default content in place of the removed panel.
    getParent().remove(this);
    if (this.principal != null)
      principal.exibirCorpoPadrao();
  }

  /**
   * Builds a save dialog that starts on the default folder with the name from the "Arquivo" field
   * preselected, then writes the text area to the chosen path.
   */
  private void salvarArquivo() {
    JFileChooser fcArquivo = new JFileChooser();
    fcArquivo.setDialogType(JFileChooser.SAVE_DIALOG);
    // Define um título para o dialog
    fcArquivo.setDialogTitle("Salvar arquivo...");
    // Altera o texto do botão de aprovação
    fcArquivo.setApproveButtonText("Salvar");
    // Define o diretório default
    String dataDirectory = "c:\\eddydata";
    // Define o nomo do arquivo default
    String defaultFileName =  txtCaminho.getText();
    // Cria o objeto File para ser passado
    File defaultFile = new File(dataDirectory, defaultFileName);
    // Configura o selectedFile
    fcArquivo.setSelectedFile(defaultFile);
    // Exibe o dialog com o FileChooser
    int option = fcArquivo.showSaveDialog(this);
    // Testa se a opção selecionada
    if (option == JFileChooser.APPROVE_OPTION) {
      // A FileNotFoundException is printed to the console and reported to the user in a message
      // saying the file was not written.
      try {
        // The chosen path is used exactly as the dialog returns it; no extension is added. If the
        // dialog is cancelled or closed, nothing is written.
        String caminho = fcArquivo.getSelectedFile().getPath();
        Util.criarArquivoTexto(caminho, txtArq.getText());
      } catch (FileNotFoundException ex) {
        ex.printStackTrace();
        // The exception's own message is appended so the user sees why the file could not be
        // created.
        JOptionPane.showMessageDialog(this, "Não foi possível salvar o arquivo: " + ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
      }
    }

  }
  /**
   * Builds three white panels inside a BorderLayout: a title strip at NORTH, the form and text
   * area at CENTER, and the button row at SOUTH. All widgets are created first because the
   * GroupLayout groups below reference them.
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
    txtAno = new JComboBox();
    labArquivo2 = new JLabel();
    txtResponsavel = new JTextField();
    labArquivo3 = new JLabel();
    txtContador = new JTextField();
    labArquivo4 = new JLabel();
    txtData = new EddyFormattedTextField();
    pnlBaixo = new JPanel();
    jSeparator5 = new JSeparator();
    btnFechar = new JButton();
    btnSalvar = new JButton();
    jButton1 = new JButton();

    setLayout(new BorderLayout());

    pnlTopo1.setBackground(new Color(255, 255, 255));
    // A preferred height of 23 px keeps the title strip thin; its width comes from the
    // BorderLayout.
    pnlTopo1.setPreferredSize(new Dimension(100, 23));

    // Font style 1 is Font.BOLD; the same bold Dialog 11 is used for every label in the form.
    jLabel9.setFont(new Font("Dialog", 1, 11));
    jLabel9.setForeground(new Color(0, 102, 255));
    jLabel9.setText("Exportar Adiantamento");

    jSeparator7.setBackground(new Color(238, 238, 238));
    jSeparator7.setForeground(new Color(0, 102, 255));

    GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
    pnlTopo1.setLayout(pnlTopo1Layout);
    // The separator spans the full width. The title sits between container gaps, and the trailing
    // gap (at least 438 px) absorbs any extra width so the title stays left-aligned.
    pnlTopo1Layout.setHorizontalGroup(
      pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jSeparator7, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)
      .add(pnlTopo1Layout.createSequentialGroup()
        .addContainerGap()
        .add(jLabel9)
        .addContainerGap(438, Short.MAX_VALUE))
    );
    // The title is at the top and the separator at the bottom; the flexible gap between them takes
    // up any leftover height.
    pnlTopo1Layout.setVerticalGroup(
      pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
        .add(jLabel9)
        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    );

    add(pnlTopo1, BorderLayout.NORTH);

    pnlCentro.setBackground(new Color(255, 255, 255));

    labArquivo.setFont(new Font("Dialog", 1, 11));
    labArquivo.setText("Arquivo:");

    txtArq.setColumns(20);
    // DialogInput is Java's logical monospaced font, so columns in the generated text stay aligned
    // in the preview.
    txtArq.setFont(new Font("DialogInput", 0, 12));
    txtArq.setRows(5);
    jScrollPane1.setViewportView(txtArq);

    labArquivo1.setFont(new Font("Dialog", 1, 11));
    labArquivo1.setText("Exercicio:");

    txtCaminho.setFont(new Font("Dialog", 0, 11));
    // The default suggested name; salvarArquivo joins this text to its default directory to form
    // the dialog's initial selection.
    txtCaminho.setText("c:\\sisadi.txt");

    txtAno.setFont(new Font("Dialog", 0, 11));
    txtAno.setForeground(new Color(0, 0, 153));
    // Only these three years can be chosen; supporting another exercise means changing this model.
    txtAno.setModel(new DefaultComboBoxModel(new String[] { "2007", "2008", "2009" }));
    txtAno.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        txtAnoActionPerformed(evt);
      }
    });

    labArquivo2.setFont(new Font("Dialog", 1, 11));
    labArquivo2.setText("Responsável:");

    txtResponsavel.setFont(new Font("Dialog", 0, 11));

    labArquivo3.setFont(new Font("Dialog", 1, 11));
    labArquivo3.setText("Contador:");

    txtContador.setFont(new Font("Dialog", 0, 11));

    labArquivo4.setFont(new Font("Dialog", 1, 11));
    labArquivo4.setText("Data Geração do Arquivo:");

    txtData.setForeground(new Color(0, 0, 255));
    txtData.setFont(new Font("Dialog", 1, 11));
    // The mask fixes the date layout as two digits, two digits, four digits separated by slashes;
    // gerarArquivo passes the field's text on without parsing it.
    txtData.setMask("##/##/####");
    txtData.setName("");

    GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
    pnlCentro.setLayout(pnlCentroLayout);
    // Horizontally, the labels form one column and the inputs a second. Year, date label and date
    // field share one row. The responsável and contador fields share that row's width plus a fixed
    // 185 px gap. The name field and the text area stretch to the right edge.
    pnlCentroLayout.setHorizontalGroup(
      pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCentroLayout.createSequentialGroup()
        .addContainerGap()
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
          .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 554, Short.MAX_VALUE)
          .add(pnlCentroLayout.createSequentialGroup()
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
              .add(labArquivo2)
              .add(labArquivo1)
              .add(labArquivo3)
              .add(labArquivo))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
              .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                  .add(pnlCentroLayout.createSequentialGroup()
                    .add(txtAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(18, 18, 18)
                    .add(labArquivo4)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                  .add(txtResponsavel, GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE)
                  .add(txtContador))
                .add(185, 185, 185))
              .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE))))
        .addContainerGap())
    );
    // Vertically, the rows run year/date, responsável, contador, file name and then the text area.
    // The text area is the only element given Short.MAX_VALUE, so it takes all extra height when
    // the panel grows.
    pnlCentroLayout.setVerticalGroup(
      pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCentroLayout.createSequentialGroup()
        .addContainerGap()
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(labArquivo1)
          .add(txtAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(labArquivo4)
          .add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(labArquivo2)
          .add(txtResponsavel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(labArquivo3)
          .add(txtContador, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(labArquivo)
          .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
        .addContainerGap())
    );

    add(pnlCentro, BorderLayout.CENTER);

    pnlBaixo.setBackground(new Color(255, 255, 255));

    jSeparator5.setBackground(new Color(238, 238, 238));
    jSeparator5.setForeground(new Color(0, 102, 255));

    btnFechar.setBackground(new Color(204, 204, 204));
    btnFechar.setFont(new Font("Dialog", 0, 11));
    // Alt+F triggers the same close path as F12.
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

    btnSalvar.setBackground(new Color(204, 204, 204));
    btnSalvar.setFont(new Font("Dialog", 0, 11));
    btnSalvar.setMnemonic('I');
    // Saves the preview to disk; its mnemonic is Alt+I, not Alt+S.
    btnSalvar.setText("Salvar");
    btnSalvar.setMaximumSize(new Dimension(90, 25));
    btnSalvar.setMinimumSize(new Dimension(90, 25));
    btnSalvar.setPreferredSize(new Dimension(110, 25));
    btnSalvar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnSalvarActionPerformed(evt);
      }
    });

    jButton1.setBackground(new Color(204, 204, 204));
    jButton1.setFont(new Font("Dialog", 0, 11));
    // This button has no mnemonic, so generation is started only by clicking it.
    jButton1.setText("Gerar arquivo");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
    pnlBaixo.setLayout(pnlBaixoLayout);
    // The button row runs generate, save, then a stretchable gap of at least 212 px that pushes
    // the close button to the right edge.
    pnlBaixoLayout.setHorizontalGroup(
      pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)
      .add(pnlBaixoLayout.createSequentialGroup()
        .addContainerGap()
        .add(jButton1, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED, 212, Short.MAX_VALUE)
        .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );
    // The separator is fixed at 2 px and all three buttons share one baseline at 25 px height; the
    // trailing container gap absorbs any spare height.
    pnlBaixoLayout.setVerticalGroup(
      pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlBaixoLayout.createSequentialGroup()
        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
          .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
          .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
          .add(jButton1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

    add(pnlBaixo, BorderLayout.SOUTH);
  }

  private void txtAnoActionPerformed(ActionEvent evt) {
    
  }

  /**
   * Each click regenerates from the current field values; this handler does not clear the text
   * area first.
   */
  private void jButton1ActionPerformed(ActionEvent evt) {
    gerarArquivo();
  }

  private void btnSalvarActionPerformed(ActionEvent evt) {
    salvarArquivo();
  }

  /**
   * Unlike eventoF12 there is no enabled check here, because Swing fires no action events from a
   * disabled button.
   */
  private void btnFecharActionPerformed(ActionEvent evt) {
    fechar();
  }

  /**
   * F3, F4, F5, F7 and F8 are overridden with empty bodies, so pressing those keys has no effect
   * on this panel.
   */
  protected void eventoF3() {
  }

  protected void eventoF5() {
  }

  protected void eventoF7() {
  }

  protected void eventoF8() {
  }

  protected void eventoF4() {
  }

  private void exibirPrevisao() 
  {
  }

}
