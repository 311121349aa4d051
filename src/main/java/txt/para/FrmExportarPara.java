/*
 * Runs an ExportarPara export from a dialog where the user picks a target folder, a period (one of
 * four entries in txtQuadrimestre) and an item to export. The export runs on a background thread
 * while an indeterminate progress bar shows and the exporter writes to the shared log area. The
 * constructor reads the organ's tribunal id from CONTABIL_ORGAO, and that id and Global.exercicio
 * build the default folder. The field threadExportar serves as the running flag: exportar starts a
 * thread only when it is null, and the thread's finally block clears it. Through Processo, outside
 * callers can attach start, finish and close callbacks, stop the export and show the window.
 */
package txt.para;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.DlgTermoCaixa;
import contabil.Global;

import eddydata.Processo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FrmExportarPara extends HotkeyDialog implements Processo {

  private JButton btnExportar;
  private JButton btnProcurar;
  private JCheckBox ckRetificador;
  private JButton jButton3;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel4;
  private JScrollPane jScrollPane1;
  private JSeparator jSeparator1;
  private JSeparator jSeparator3;
  private JToggleButton jToggleButton1;
  private JLabel lblAno;
  private JLabel lblAno1;
  private JProgressBar pbProgresso;
  private JPanel pnlCorpo;
  private JTextField txtCaminho;
  /**
   * Its selected index chooses the branch of the switch in run(). Index 0 runs every export step,
   * and each other index runs one step.
   */
  private JComboBox txtItem;
  private JTextArea txtLog;
  /**
   * Entries sit at indexes 0 to 3, and run() adds 1 to get the period number it passes to the
   * exporter.
   */
  private JComboBox txtQuadrimestre;
  /**
   * Written by the export thread just before the exporter is built. For example, selecting "2o.
   * Quadrimestre" (index 1) stores 2.
   */
  private int quadrimestre;
  private Acesso acesso;
  /**
   * Loaded once in the constructor and used for the default folder and for every exporter built
   * later.
   */
  private String id_tribunal;
  /**
   * Non-null from exportar until the thread's finally block runs. Because exportar checks it for
   * null, a second Exportar click or F6 press while a thread exists starts nothing.
   */
  private Thread threadExportar;
  /**
   * Each of the three callbacks is optional, and a null value means no hook runs at that point.
   */
  private Callback callbackAoFinalizarProcesso;
  private Callback callbackAoFechar;
  private Callback callbackAoIniciarProcesso;

  /**
   * Builds the header panel (north), the button bar with the hidden progress bar (south) and the
   * form body (center). The constructor must call this before preencherMeses and before it sets
   * txtCaminho, because those use components created here. pack() at the end fixes the size that
   * the constructor uses for centering.
   */
  private void initComponents() {

    jPanel1 = new JPanel();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    jPanel2 = new JPanel();
    jPanel4 = new JPanel();
    jButton3 = new JButton();
    btnExportar = new JButton();
    jSeparator3 = new JSeparator();
    pbProgresso = new JProgressBar();
    pnlCorpo = new JPanel();
    jSeparator1 = new JSeparator();
    lblAno = new JLabel();
    txtCaminho = new JTextField();
    lblAno1 = new JLabel();
    btnProcurar = new JButton();
    jScrollPane1 = new JScrollPane();
    txtLog = new JTextArea();
    txtQuadrimestre = new JComboBox<>();
    jLabel3 = new JLabel();
    txtItem = new JComboBox<>();
    jLabel4 = new JLabel();
    jToggleButton1 = new JToggleButton();
    ckRetificador = new JCheckBox();

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle("Exportar Sagres");
    // With DISPOSE_ON_CLOSE, windowClosed fires after dispose(), so closing through the title bar,
    // fechar or pararProcesso all reach formWindowClosed.
    addWindowListener(new WindowAdapter() {

      public void windowClosed(WindowEvent evt) {
        formWindowClosed(evt);
      }
    });

    jPanel1.setBackground(new Color(255, 255, 255));
    jPanel1.setPreferredSize(new Dimension(100, 65));

    jLabel1.setFont(new Font("Dialog", 1, 14));
    jLabel1.setText("EXPORTAR TCE-PA");

    jLabel2.setFont(new Font("Dialog", 0, 12));
    jLabel2.setText("Digite o caminho a exportar");

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
      .addContainerGap()
      .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jLabel1)
      .add(jLabel2))
      .addContainerGap(399, Short.MAX_VALUE))
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
      .addContainerGap()
      .add(jLabel1)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(jLabel2)
      .add(15, 15, 15))
    );

    getContentPane().add(jPanel1, BorderLayout.NORTH);

    jPanel2.setPreferredSize(new Dimension(100, 50));
    jPanel2.setLayout(new BorderLayout());

    jPanel4.setBackground(new Color(237, 237, 237));
    jPanel4.setOpaque(false);

    jButton3.setFont(new Font("Dialog", 0, 12));
    jButton3.setMnemonic('C');
    jButton3.setText("F5 - Cancelar");
    jButton3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton3ActionPerformed(evt);
      }
    });

    btnExportar.setFont(new Font("Dialog", 0, 12));
    btnExportar.setMnemonic('O');
    btnExportar.setText("F6 - Exportar");
    btnExportar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnExportarActionPerformed(evt);
      }
    });

    jSeparator3.setForeground(new Color(183, 206, 228));

    // Indeterminate because the dialog tracks no percentage (getProgresso returns -1). The bar
    // stays hidden until the thread's start() shows it.
    pbProgresso.setIndeterminate(true);
    pbProgresso.setVisible(false);

    GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
    jPanel4.setLayout(jPanel4Layout);
    jPanel4Layout.setHorizontalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 572, Short.MAX_VALUE)
      .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
      .addContainerGap()
      .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(jButton3)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(btnExportar)
      .addContainerGap())
    );
    jPanel4Layout.setVerticalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel4Layout.createSequentialGroup()
      .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(jPanel4Layout.createParallelGroup(GroupLayout.TRAILING)
      .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
      .add(btnExportar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .add(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
      .addContainerGap())
    );

    jPanel2.add(jPanel4, BorderLayout.CENTER);

    getContentPane().add(jPanel2, BorderLayout.SOUTH);

    pnlCorpo.setBackground(new Color(250, 250, 250));

    jSeparator1.setBackground(new Color(239, 243, 231));
    jSeparator1.setForeground(new Color(183, 206, 228));

    lblAno.setFont(new Font("Dialog", 0, 11));
    lblAno.setText("Informe Caminho:");

    txtCaminho.setFont(new Font("Dialog", 0, 11));

    lblAno1.setFont(new Font("Dialog", 0, 11));
    lblAno1.setText("Log:");

    btnProcurar.setText("...");
    btnProcurar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnProcurarActionPerformed(evt);
      }
    });

    jScrollPane1.setEnabled(false);

    txtLog.setColumns(20);
    txtLog.setEditable(false);
    txtLog.setFont(new Font("Dialog", 0, 10));
    txtLog.setLineWrap(true);
    txtLog.setRows(5);
    txtLog.setWrapStyleWord(true);
    jScrollPane1.setViewportView(txtLog);

    txtQuadrimestre.setFont(new Font("Dialog", 0, 11));

    jLabel3.setFont(new Font("Dialog", 0, 11));
    jLabel3.setText("Quadrimestre");

    txtItem.setFont(new Font("Dialog", 0, 11));
    // The order of these five entries gives indexes 0 to 4, which match the switch cases in run().
    // For example, "Ordenadores/Contadores" at index 4 calls tcepa.Ordenador().
    txtItem.setModel(new DefaultComboBoxModel<>(new String[] { "Todos os arquivos", "Identificação das Informações", "Fontes de recurso", "Unidades orçamentarias", "Ordenadores/Contadores" }));
    // The selection is only read when the export thread runs, so changing the item needs no work
    // here.
    txtItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        txtItemActionPerformed(evt);
      }
    });

    jLabel4.setFont(new Font("Dialog", 0, 11));
    jLabel4.setText("Item:");

    jToggleButton1.setBackground(new Color(255, 255, 255));
    jToggleButton1.setFont(new Font("Dialog", 0, 11));
    jToggleButton1.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png"))); // NOI18N
    jToggleButton1.setText("Imprimir Termo de Caixa");
    jToggleButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jToggleButton1ActionPerformed(evt);
      }
    });

    ckRetificador.setBackground(new Color(250, 250, 250));
    ckRetificador.setFont(new Font("Dialog", 0, 11));
    ckRetificador.setText("Retificadora");

    GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
    pnlCorpo.setLayout(pnlCorpoLayout);
    pnlCorpoLayout.setHorizontalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .addContainerGap()
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
      .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(btnProcurar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
      .add(6, 6, 6))
      .add(lblAno))
      .addPreferredGap(LayoutStyle.RELATED)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(txtQuadrimestre, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
      .add(jLabel3))
      .addPreferredGap(LayoutStyle.RELATED))
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(lblAno1)
      .add(327, 327, 327)))
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(ckRetificador)
      .add(GroupLayout.TRAILING, pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(txtItem, 0, 198, Short.MAX_VALUE)
      .add(jLabel4)))
      .addContainerGap())
      .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 572, Short.MAX_VALUE)
      .add(pnlCorpoLayout.createSequentialGroup()
      .addContainerGap()
      .add(jToggleButton1)
      .addContainerGap(397, Short.MAX_VALUE))
      .add(pnlCorpoLayout.createSequentialGroup()
      .addContainerGap()
      .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
      .addContainerGap())
    );
    pnlCorpoLayout.setVerticalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(jLabel3)
      .add(lblAno)
      .add(jLabel4))
      .addPreferredGap(LayoutStyle.RELATED)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(txtQuadrimestre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
      .add(txtItem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
      .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
      .add(btnProcurar))
      .add(6, 6, 6)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(lblAno1)
      .add(ckRetificador))
      .addPreferredGap(LayoutStyle.RELATED)
      .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(jToggleButton1)
      .addContainerGap())
    );

    getContentPane().add(pnlCorpo, BorderLayout.CENTER);

    pack();
  }

  private void jToggleButton1ActionPerformed(ActionEvent evt) {
    imprimirTermo();
  }

  private void formWindowClosed(WindowEvent evt) {
    // The close callback fires only when no live export exists. Since isExecutando turns false as
    // soon as the thread is interrupted, closing after a Cancel still fires it.
    if (callbackAoFechar != null && !isExecutando()) {
      callbackAoFechar.acao();
    }
  }

  private void txtItemActionPerformed(ActionEvent evt) {
  }

  private void btnProcurarActionPerformed(ActionEvent evt) {
    selecionarArquivo();
  }

  /**
   * Cancel has two roles. When idle it disposes the dialog. While exporting it only interrupts the
   * thread and leaves the dialog open. After that interrupt isExecutando is false, so a second
   * click closes the dialog even if the thread is still finishing.
   */
  private void jButton3ActionPerformed(ActionEvent evt) {
    if (!isExecutando()) {
      fechar();
    }
    else {
      threadExportar.interrupt();
    }
  }

  private void btnExportarActionPerformed(ActionEvent evt) {
    exportar();
  }

  /**
   * F5 disposes the dialog directly, without the interrupt step the Cancel button takes while an
   * export runs.
   */
  public void eventoF5() {
    fechar();
  }

  /**
   * Same path as the Exportar button, so repeated presses while a thread exists are ignored by the
   * null check in exportar.
   */
  public void eventoF6() {
    exportar();
  }
  
  /**
   * Builds no components and sets no acesso, so every field stays null. The form and export
   * methods work only after the Acesso constructor.
   */
  public FrmExportarPara(Frame parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Order matters here. initComponents and its pack() give the size used for centering,
   * preencherMeses fills the period combo, and the tribunal query must finish before the default
   * path can be built.
   */
  public FrmExportarPara(Acesso acesso) {
    super(null, false);
    this.acesso = acesso;
    initComponents();
    Dimension dimension = getToolkit().getScreenSize();
    // The cast applies to the difference before the division. For example, a screen width of 1366
    // and a dialog width of 600 give (int) 766.0 / 2 = 383.
    int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
    int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
    setLocation(x, y);
    preencherMeses();
    // Util.quotarStr quotes the organ id inside the SQL text. qry.next() moves to the first row so
    // that getString(1) can read its first column.
    String sql = "SELECT ID_TRIBUNAL FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    EddyDataSource.Query qry = acesso.newQuery(sql);
    qry.next();
    id_tribunal = qry.getString(1);
    // The default path is c:\Sagres with Global.exercicio appended directly (no separator), then
    // the tribunal id folder, then Importar.
    txtCaminho.setText("c:\\Sagres" + Global.exercicio + "\\" + id_tribunal + "\\Importar");
    // Puts the selection start at the beginning of the prefilled path before focus is requested.
    txtCaminho.setSelectionStart(0);
    txtCaminho.requestFocus();
  }

  /**
   * Adds four entries; run() turns an entry's index plus one into the period number.
   */
  private void preencherMeses() {
    txtQuadrimestre.addItem("1o. Quadrimestre");
    txtQuadrimestre.addItem("2o. Quadrimestre");
    txtQuadrimestre.addItem("3o. Quadrimestre");
    txtQuadrimestre.addItem("4o. Quadrimestre");
  }

  /**
   * Only disposes the dialog. The close callback then runs from windowClosed through
   * formWindowClosed, not from here.
   */
  private void fechar() {
    dispose();
  }

  private void exportar() {
    // Starts a thread only if none exists. The field is reset to null in the thread's finally
    // block, which allows the next export.
    if (threadExportar == null) {
      threadExportar = new Thread() {

        // start() runs on the caller's thread (the event thread when triggered by a button or
        // hotkey) before the new thread begins. Exportar is therefore disabled, the bar shown and
        // the start callback run before any export step.
        @Override
        public void start() {
          btnExportar.setEnabled(false);
          pbProgresso.setVisible(true);
          if(callbackAoIniciarProcesso != null) {
            callbackAoIniciarProcesso.acao();
          }
          super.start();
        }

        public void run() {
          try {
            quadrimestre = txtQuadrimestre.getSelectedIndex() + 1;
            // The exporter receives the same log area, so its steps write into the log this dialog
            // shows and that addLogRow appends to.
            ExportarPara tcepa = new ExportarPara(txtLog, acesso, txtCaminho.getText(), quadrimestre, Global.exercicio, id_tribunal );
              // Prints the chosen item index to standard output before dispatching on it.
              System.out.println(txtItem.getSelectedIndex());
            switch (txtItem.getSelectedIndex()) {
              case 0:
                // In all-files mode a failed credit check returns before any file is written. The
                // finally block still runs, so the button and progress bar are restored.
                if(! tcepa.ValidarCreditos()) return;

                // The steps run one after another in this fixed order. If one throws, the
                // remaining steps are skipped, the finally block runs, and the exception leaves
                // run().
                tcepa.Identificacao();
                tcepa.FonteRecurso();
                tcepa.unidadeOrcamentaria();
                tcepa.orcamento();
                tcepa.programas();
                tcepa.acao();
                tcepa.dotacao();
                tcepa.receitaPrevista();
                tcepa.relacionamentoReceitaOrcamentaria();
                tcepa.relacionamentoReceitaExtra();
                tcepa.relacionamentoDespesaExtra();
                tcepa.cadastroContas();
                tcepa.atualizacaoOrcamentaria();
                tcepa.decretos();
                tcepa.empenhos();
                tcepa.estorno();
                tcepa.liquidacao();
                tcepa.pagamentos();
                tcepa.retencao();
                tcepa.receitaOrcamentaria();
                tcepa.receitaExtra();
                tcepa.despesaExtra();
                tcepa.transfRecebida();
                tcepa.transfConcedida();
                tcepa.cancelamentoRestos();
                tcepa.pagamentosRestos();
                tcepa.retencaoRestos();
                tcepa.conciliacaoBancaria();
                tcepa.saldoInicial();
                tcepa.saldoMensal();
                tcepa.diarioFinanceiro();
                tcepa.fornecedor();
                tcepa.Ordenador();
                tcepa.obraSituacao();
                break;
              // Indexes 1 to 4 each run the single step named by the matching txtItem entry.
              case 1:
                tcepa.Identificacao();
                break;
              case 2:
                tcepa.FonteRecurso();
                break;
              case 3:
                tcepa.unidadeOrcamentaria();
                break;
              case 4:
                tcepa.Ordenador();
                break;
              case 5:
                tcepa.acao();
                break;
              case 6:
                tcepa.dotacao();
                break;
              case 7:
                tcepa.receitaPrevista();
                break;
              case 8:
                tcepa.relacionamentoReceitaOrcamentaria();
                break;
              case 9:
                tcepa.relacionamentoReceitaExtra();
                break;
              case 10:
                tcepa.relacionamentoDespesaExtra();
                break;
              case 11:
                tcepa.cadastroContas();
                break;
              case 12:
                tcepa.atualizacaoOrcamentaria();
                break;
              case 13:
                tcepa.decretos();
                break;
              case 14:
                tcepa.empenhos();
                break;
              case 15:
                tcepa.estorno();
                break;
              case 16:
                tcepa.liquidacao();
                break;
              case 17:
                tcepa.pagamentos();
                break;
              case 18:
                tcepa.retencao();
                break;
              case 19:
                tcepa.receitaOrcamentaria();
                break;
              case 20:
                tcepa.receitaExtra();
                break;
              case 21:
                tcepa.despesaExtra();
                break;
              case 22:
                tcepa.transfRecebida();
                break;
              case 23:
                tcepa.transfConcedida();
                break;
              case 24:
                tcepa.cancelamentoRestos();
                break;
              case 25:
                tcepa.pagamentosRestos();
                break;
              case 26:
                tcepa.retencaoRestos();
                break;
              case 27:
                tcepa.conciliacaoBancaria();
                break;
              case 28:
                tcepa.saldoInicial();
                break;
              case 29:
                tcepa.saldoMensal();
                break;
              case 30:
                tcepa.diarioFinanceiro();
                break;
              case 31:
                tcepa.fornecedor();
                break;
              case 33:
                tcepa.Ordenador();
                break;
              case 34:
                tcepa.obraSituacao();
            }
          }
          finally {
            // Runs on every exit: a full or single-step run, a failed credit check, an exception,
            // or an export cut short after Cancel.
            pbProgresso.setVisible(false);
            btnExportar.setEnabled(true);
            setVisible(true);
            // The field is cleared before the finish callback, so a callback that calls
            // isExecutando sees false and a new exportar call can start a thread.
            threadExportar = null;
            if(callbackAoFinalizarProcesso != null) {
              callbackAoFinalizarProcesso.acao();
            }
          }
        }

        // Overridden so that Cancel hides the progress bar at once and logs the cancellation.
        // super.interrupt() only sets the thread's flag, so the export calls already running go
        // on until they check it. The finally block in run() then clears the field and
        // re-enables Exportar.
        public void interrupt() {
          super.interrupt();
          pbProgresso.setVisible(false);
          addLogRow("");
          addLogRow("------------------------------------------------------");
          addLogRow("Exportação cancelada.");
        }
      };
      // Calls the overridden start() above, which prepares the UI and then begins run() on the new
      // thread.
      threadExportar.start();
    }
  }

  /**
   * Appends the row plus a newline at the current end of the log document. The offset is always
   * the document's own length, which is a valid insert position.
   */
  private void addLogRow(String row) {
    Document d = txtLog.getDocument();
    try {
      d.insertString(d.getLength(), row + "\n", null);
    }
    catch (BadLocationException e) {
    }
  }

  /**
   * Opens the folder chooser at c:\ and replaces the path only when the user approves. On cancel,
   * the typed or default path stays as it was.
   */
  private void selecionarArquivo() {
    JDirectoryChooser dlg = new JDirectoryChooser("c:\\");
    dlg.setVisible(true);
    if (dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION) {
      String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
      txtCaminho.setText(cam);
    }
  }

  /**
   * Opens the cash term dialog with the same Acesso, positioned relative to this dialog. It does
   * not depend on the export state.
   */
  private void imprimirTermo() {
    DlgTermoCaixa dlg = new contabil.DlgTermoCaixa(acesso);
    dlg.setLocationRelativeTo(this);
    dlg.setVisible(true);
  }

  /**
   * Expects a running export, because threadExportar is null when idle. After the interrupt,
   * isExecutando is false, so the dispose that follows lets formWindowClosed fire the close
   * callback.
   */
  public void pararProcesso() {
    threadExportar.interrupt();
    fechar();
  }

  /**
   * Running means a thread exists and has not been interrupted. Because Cancel sets the thread's
   * interrupt flag, this becomes false right after Cancel.
   */
  public boolean isExecutando() {
    // Covers the window between the interrupt and the end of run(): the thread may still be
    // running while this already returns false.
    return threadExportar != null && ! threadExportar.isInterrupted();
  }

  /**
   * Returns -1 on every call; the dialog has no count of finished steps to report.
   */
  public int getProgresso() {
    return -1;
  }

  /**
   * Exports here start only through exportar (the Exportar button or F6), so the Processo entry
   * point refuses to run.
   */
  public void iniciarProcesso() {
    throw new UnsupportedOperationException("Operação não suportada.");
  }

  @Override
  public String getDescricao() {
    return "Exportando TCE-PA";
  }

  /**
   * Shows this dialog itself; progress is visible only in its log and bar.
   */
  public void exibirJanelaProcesso() {
    setVisible(true);
  }

  /**
   * The start callback runs in the thread's start(), the finish callback in run()'s finally after
   * the field is cleared, and the close callback from formWindowClosed.
   */
  public Callback getCallbackAoFinalizarProcesso() {
    return callbackAoFinalizarProcesso;
  }

  public void setCallbackAoFinalizarProcesso(Callback callbackAoFinalizarProcesso) {
    this.callbackAoFinalizarProcesso = callbackAoFinalizarProcesso;
  }

  public Callback getCallbackAoFechar() {
    return callbackAoFechar;
  }

  public void setCallbackAoFechar(Callback callbackAoFechar) {
    this.callbackAoFechar = callbackAoFechar;
  }

  public Callback getCallbackAoIniciarProcesso() {
    return callbackAoIniciarProcesso;
  }

  public void setCallbackAoIniciarProcesso(Callback callbackAoIniciarProcesso) {
    this.callbackAoIniciarProcesso = callbackAoIniciarProcesso;
  }
  
  
}
