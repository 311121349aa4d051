/*
 * Lets the user pick a path and choose import options with checkboxes, then hands those choices,
 * plus the global user login, organ id and exercise, to ImportarContabilidadeNucleo, which
 * performs the import. The core reports back through the anonymous Interface adapter held in
 * interf. That adapter forwards status text and progress values to a DlgProgresso instance, and
 * messages and errors to the Util helpers. The buttons and the F5/F6 hotkeys share the same fechar
 * and importar paths. Checkbox handlers keep the budget-only option apart from the normal and
 * ledger options.
 */
package contabil.consolidacao;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog para importar uma contabilidade.
 */
public class DlgImportarContabilidade extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImportar;
    private JButton btnProcurar;
    private JCheckBox chkBancoSubElemSubAlinea;
    private JCheckBox chkOrcamento;
    private JCheckBox chkRazao;
    private JCheckBox chkTudo;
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
    private JTextField txtCaminho;

    /**
     * Builds every widget and wires each button and checkbox to its handler. It then lays out
     * three regions in the content pane: a header at NORTH, the options body at CENTER and the
     * button bar at SOUTH. The final pack() sizes the dialog from these layouts.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnImportar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();
        chkOrcamento = new JCheckBox();
        chkRazao = new JCheckBox();
        chkTudo = new JCheckBox();
        chkBancoSubElemSubAlinea = new JCheckBox();

        // Closing from the title bar disposes the dialog, which leaves it in the same state as
        // fechar().
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importar");

        jPanel1.setPreferredSize(new Dimension(100, 65));

        // Style 1 is Font.BOLD; the 0 used on the other widgets is Font.PLAIN.
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("Importar contabilidade");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a importação");

        // The icon is loaded from the classpath, so the image must be packaged under /img.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/mail_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack at the left, while the growable gap, preferred 130, pushes the
        // icon to the right edge as the dialog widens.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 130, Short.MAX_VALUE)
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

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        // The F5 and F6 in the button labels match the eventoF5 and eventoF6 overrides below,
        // which call the same fechar and importar methods.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        btnImportar.setBackground(new Color(204, 204, 204));
        btnImportar.setFont(new Font("Dialog", 0, 12));
        btnImportar.setMnemonic('O');
        btnImportar.setText("F6 - Importar");
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading gap of 204 that can grow keeps Importar and Cancelar right-aligned, while the
        // separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(204, Short.MAX_VALUE)
                .add(btnImportar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
        );
        // Both buttons are fixed at height 25 and aligned on their baseline.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImportar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Caminho a importar:");

        txtCaminho.setFont(new Font("Dialog", 0, 11));

        btnProcurar.setBackground(new Color(204, 204, 204));
        btnProcurar.setFont(new Font("Dialog", 0, 11));
        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        chkOrcamento.setBackground(new Color(254, 254, 254));
        chkOrcamento.setFont(new Font("Dialog", 0, 11));
        chkOrcamento.setText("Importar somente o orçamento");
        chkOrcamento.setOpaque(false);
        chkOrcamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkOrcamentoActionPerformed(evt);
            }
        });

        chkRazao.setBackground(new Color(254, 254, 254));
        chkRazao.setFont(new Font("Dialog", 0, 11));
        // Normal import, ledger and bank/sub-element/sub-alínea start checked and budget-only
        // starts unchecked. An untouched dialog therefore passes false, true, true for
        // budget-only, ledger and normal, and true for the bank registries flag.
        chkRazao.setSelected(true);
        chkRazao.setText("Importar o razão e diário");
        chkRazao.setOpaque(false);
        chkRazao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkRazaoActionPerformed(evt);
            }
        });

        chkTudo.setBackground(new Color(254, 254, 254));
        chkTudo.setFont(new Font("Dialog", 0, 11));
        chkTudo.setSelected(true);
        chkTudo.setText("Importação normal");
        chkTudo.setOpaque(false);
        chkTudo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkTudoActionPerformed(evt);
            }
        });

        chkBancoSubElemSubAlinea.setBackground(new Color(254, 254, 254));
        chkBancoSubElemSubAlinea.setFont(new Font("Dialog", 0, 11));
        chkBancoSubElemSubAlinea.setSelected(true);
        chkBancoSubElemSubAlinea.setText("Importar Cadastros Bancos/SubElementos/SubAlínea");
        chkBancoSubElemSubAlinea.setOpaque(false);
        chkBancoSubElemSubAlinea.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkBancoSubElemSubAlineaActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The path field takes the spare width, preferred 341, beside the fixed-size Navegar
        // button. The checkbox column is followed by a growable gap, preferred 151, so it stays
        // left-aligned. Add order inside this parallel group does not set the on-screen order; the
        // vertical group decides that.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnProcurar))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkBancoSubElemSubAlinea)                            
                            .add(chkOrcamento)
                            .add(chkRazao)
                            .add(chkTudo)
                            .add(jLabel1))
                        .add(0, 151, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // From top to bottom: separator, label, path row, then the checkboxes in the order normal,
        // ledger, budget-only, bank registries. A final growable gap absorbs extra height.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnProcurar)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkTudo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkRazao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkOrcamento)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkBancoSubElemSubAlinea)                
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnProcurarActionPerformed(ActionEvent evt) {
        selecionarDiretorio();
    }

    private void btnImportarActionPerformed(ActionEvent evt) {
        importar();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Checking or unchecking the normal import clears budget-only and leaves the ledger option as
     * it is.
     */
    private void chkTudoActionPerformed(ActionEvent evt) {
        chkOrcamento.setSelected(false);
    }

    /**
     * Any click on budget-only, whether it checks or unchecks the box, clears both normal and
     * ledger. Unchecking budget-only later does not restore them, so the user may end up with all
     * three off.
     */
    private void chkOrcamentoActionPerformed(ActionEvent evt) {
        chkTudo.setSelected(false);
        chkRazao.setSelected(false);
    }

    /**
     * Like the normal option, the ledger option clears budget-only on any click.
     */
    private void chkRazaoActionPerformed(ActionEvent evt) {
        chkOrcamento.setSelected(false);
    }

    private void chkBancoSubElemSubAlineaActionPerformed(ActionEvent evt) {
    }

    /**
     * Field initializers run after the superclass constructor and before initComponents, so the
     * progress dialog is created with this dialog as its first argument before any widget exists.
     */
    private DlgProgresso dlg = new DlgProgresso(this, 0, 0);
    private Acesso acesso;
    /**
     * Adapter handed to the import core. Status, progress, maximum, indeterminate mode, visibility
     * and disposal go to dlg, while the message and error calls delegate to the matching Util
     * helpers.
     */
    private ImportarContabilidadeNucleo.Interface interf = new ImportarContabilidadeNucleo.Interface() {

        @Override
        public void setStatus(String status) {
            dlg.getLabel().setText(status);
        }

        @Override
        public void setDlgProgressVisible(boolean visible) {
            dlg.setVisible(visible);
        }

        @Override
        public void setProgress(int progress) {
            dlg.setProgress(progress);
        }

        @Override
        public void setMaxProgress(int progress) {
            dlg.setMaxProgress(progress);
        }

        @Override
        public void setIndeterminate(boolean indeterminate) {
            dlg.setIndeterminado(indeterminate);
        }

        @Override
        public void disposeDlgProgress() {
            dlg.dispose();
        }

        @Override
        public void mensagemErro(String msg) {
            Util.mensagemErro(msg);
        }

        @Override
        public void mensagemAlerta(String msg) {
            Util.mensagemAlerta(msg);
        }

        @Override
        public void mensagemInformacao(String msg) {
            Util.mensagemInformacao(msg);
        }

        @Override
        public void erro(String msg, Exception ex) {
            Util.erro(msg, ex);
        }

        // Overload that takes the cause as text instead of an exception.
        @Override
        public void erro(String msg, String causa) {
            Util.erro(msg, causa);
        }
    };

    /**
     * HotkeyDialog hook for the F5 key, matching the Cancelar button label.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 runs the same import as the Importar button.
     */
    @Override
    protected void eventoF6() {
        importar();
    }

    /**
     * Executa a importacao da contabilidade.
     */
    private void importar() {

        // A new core object is built on every import from the path text and checkbox states at
        // that moment. The three adjacent booleans are positional (budget-only, ledger, then
        // normal), so swapping them still compiles but changes the import. The bank registries
        // flag comes last, after the global login, organ id and exercise. An empty path field
        // gives new File(""), which is passed on as is.
        ImportarContabilidadeNucleo imp = new ImportarContabilidadeNucleo(
                new File(txtCaminho.getText()),
                acesso,
                interf,
                chkOrcamento.isSelected(),
                chkRazao.isSelected(),
                chkTudo.isSelected(),
                Global.Usuario.login,
                Global.Orgao.id,
                Global.exercicio,
                chkBancoSubElemSubAlinea.isSelected());
        imp.importar();
    }

    /**
     * Seleciona o caminho a importar.
     */
    private void selecionarDiretorio() {

        // In its default mode JFileChooser offers files. Approving stores the absolute path in the
        // text field; cancelling leaves the field as it was.
        JFileChooser arquivo = new JFileChooser();
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }

    /**
     * Construtor.
     */
    public DlgImportarContabilidade(Acesso acesso) {

        super(null, true);
        initComponents();
        // Runs after initComponents, whose pack() has already given the dialog its size.
        centralizar();
        // acesso is set last; it is read only in importar, which runs from a button or hotkey
        // after construction.
        this.acesso = acesso;
    }

    /**
     * Fecha o dialog.
     */
    private void fechar() {
        // Releases this dialog's window. Within this class, dlg is disposed only through the
        // adapter's disposeDlgProgress.
        this.dispose();
    }
}
