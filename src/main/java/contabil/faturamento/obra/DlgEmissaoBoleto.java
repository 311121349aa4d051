/*
 * Dialog, non-modal, that issues boletos for the parcelas of an obra's faturamento. On creation it
 * fills the account combo with the órgão's accounts whose bank has BOLETO set. When the obra field
 * loses focus, exibirFaturamento finds that obra's faturamento for the current órgão and
 * exercício, keeps its id in id_faturamento and proposes parcelas 1 to the count. ok checks that a
 * faturamento and an account are chosen, passes id, parcela range, preview flag and account id to
 * RptEmissaoBoleto, then closes. The buttons and the F5, F6 and F7 keys lead to the same methods.
 */
package contabil.faturamento.obra;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.PreparedStatement;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

import relatorio.faturamento.RptEmissaoBoleto;

/** The boletos of a faturamento's parcelas: the obra, the range of parcelas and the account of the bank that issues them. */
public class DlgEmissaoBoleto extends HotkeyDialog {
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * Holds only Valor items, whose value is the ID_CONTA; ok relies on that cast.
     */
    private JComboBox txtConta;
    private JTextField txtNomeObra;
    private EddyFormattedTextField txtObra;
    private EddyNumericField txtParcela1;
    private EddyNumericField txtParcela2;

    private Acesso acesso;
    /**
     * Null means no faturamento is currently found; each lookup resets it first, so a blank or
     * unknown obra blocks ok.
     */
    private Integer id_faturamento = null;

    public DlgEmissaoBoleto(Frame parent, Acesso acesso) {
        super(parent, false);
        // initComponents must run first because it creates txtConta, which preencherContas fills;
        // it also calls pack, so the centering on the next line uses the final size.
        this.initComponents();
        this.setLocationRelativeTo(null);
        // Assigned before preencherContas, which queries through it.
        this.acesso = acesso;
        preencherContas();
    }

    private void fechar() {
        dispose();
    }

    /** The accounts of the órgão whose bank issues boletos. */
    private void preencherContas() {
        // Keeps only accounts of the current órgão whose bank has a non-null BOLETO, ordered by
        // ID_CONTA.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("select C.ID_CONTA, B.NOME, C.NOME, C.NUMERO from CONTABIL_CONTA C\n"
                + "inner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                + "where C.ID_ORGAO = ? and B.BOLETO is not null order by 1")) {
            ps.setString(1, Global.Orgao.id);
            for (Object[] o : acesso.getMatrizPura(ps.executeQuery())) {
                // The label pads the id with the pattern "0000" (id 7 shows as 0007) before the
                // bank name, account name and account number. The first item added becomes the
                // selection, so the index stays -1 only when no account was loaded.
                txtConta.addItem(new Valor(o[0], Util.formatarDecimal("0000", o[0]) + " - " + o[1] + " " + o[2] + " - Conta num.: " + o[3]));
            }
        } catch (Exception ex) {
            // On failure the dialog still opens with whatever accounts were added; ok then refuses
            // to go on if none is selected.
            Util.erro("Falha ao buscar contas.", ex);
        }
    }

    /** The faturamento of the obra typed, with its parcelas: the first and the last are proposed. */
    private void exibirFaturamento() {
        id_faturamento = null;
        // A blank obra field leaves nothing once '/' and spaces are removed; the name is cleared
        // and no query runs.
        if (Util.desmascarar("/ ", txtObra.getText()).length() == 0) {
            txtNomeObra.setText("");
            return;
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("select F.ID_FATURAMENTO, O.DESC_SUCINTA, "
                + "(select count(P.ID_PARCELA) from CONTABIL_FATURAMENTO_PARCELA P where P.ID_FATURAMENTO = F.ID_FATURAMENTO) "
                + "from CONTABIL_FATURAMENTO F\n"
                + "inner join CONTABIL_OBRA O on O.ID_OBRA = F.ID_OBRA and O.ID_EXERCICIO = F.ID_EXERCICIO and O.ID_ORGAO = F.ID_ORGAO\n"
                + "where F.ID_OBRA = ? and F.ID_ORGAO = ? and F.ID_EXERCICIO = ?")) {
            // The obra id is sent without the mask's '/' and spaces, e.g. "0012/0001" becomes
            // "00120001".
            ps.setString(1, Util.desmascarar("/ ", txtObra.getText()));
            ps.setString(2, Global.Orgao.id);
            ps.setInt(3, Global.exercicio);
            Vector<Object[]> v = acesso.getMatrizPura(ps.executeQuery());
            // No faturamento for this obra, órgão and exercício: id_faturamento stays null, so
            // printing stays blocked until a valid obra is typed.
            if (v.size() == 0) {
                txtNomeObra.setText("");
                Util.mensagemAlerta("O faturamento da obra digitada não existe!");
                return;
            }
            // Only the first row is used if more than one comes back.
            id_faturamento = Util.extrairInteiro(v.get(0)[0]);
            txtNomeObra.setText(Util.extrairStr(v.get(0)[1]));
            // Proposes the whole range from 1 to the parcela count: with 12 parcelas the fields
            // show 1 à 12; with none, 1 à 0.
            txtParcela1.setText("1");
            txtParcela2.setText(Util.extrairStr(v.get(0)[2]));
        } catch (Exception ex) {
            // A failing query is reported and the dialog stays open; the fields keep what they
            // had.
            Util.erro("Falha ao buscar faturamento.", ex);
        }
    }

    /**
     * visualizar is true from Visualizar/F7 and false from Imprimir/F6.
     */
    private void ok(boolean visualizar) {
        if (id_faturamento == null) {
            Util.mensagemAlerta("Selecione uma obra para a emissão de boletos!");
            return;
        } else if (txtConta.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma conta!");
            return;
        }
        // Empty or non-integer text becomes null and is passed on as such; nothing here checks
        // that the first parcela is not greater than the last.
        Integer parcela1 = Util.isInteger(txtParcela1.getText()) ? Integer.valueOf(txtParcela1.getText()) : null;
        Integer parcela2 = Util.isInteger(txtParcela2.getText()) ? Integer.valueOf(txtParcela2.getText()) : null;
        // The cast holds because preencherContas adds only Valor items.
        int id_conta = Util.extrairInteiro(((Valor) txtConta.getSelectedItem()).getValor());
        new RptEmissaoBoleto(acesso, id_faturamento, parcela1, parcela2, visualizar, id_conta).emitir();
        // The dialog closes once emitir returns, whatever the report did.
        fechar();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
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
        txtObra = new EddyFormattedTextField();
        txtNomeObra = new JTextField();
        jLabel2 = new JLabel();
        txtParcela1 = new EddyNumericField();
        jLabel3 = new JLabel();
        txtParcela2 = new EddyNumericField();
        jLabel4 = new JLabel();
        txtConta = new JComboBox();

        // Closing by the window frame disposes the dialog, as fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("EMISSÃO DE BOLETOS");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        // The icon is read from the classpath; getResource returns null if the image is not
        // bundled.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 153, Short.MAX_VALUE)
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
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ok(false);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ok(true);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(156, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Obra:");

        txtObra.setFont(new Font("Dialog", 0, 11));
        // Four digits, a slash and four more; exibirFaturamento strips the slash and spaces before
        // querying.
        txtObra.setMask("####/####");
        // The lookup runs only when the field loses focus, not while typing, so id_faturamento and
        // the parcela range change only then.
        txtObra.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                exibirFaturamento();
            }
        });

        // Read-only and skipped by focus traversal; only exibirFaturamento writes it.
        txtNomeObra.setEditable(false);
        txtNomeObra.setFont(new Font("Dialog", 0, 11));
        txtNomeObra.setFocusable(false);

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Parcelas:");

        // Integer-only input with no decimal pattern, so Util.isInteger in ok can read the text as
        // a parcela number.
        txtParcela1.setDecimalFormat("");
        txtParcela1.setFont(new Font("Dialog", 0, 11));
        txtParcela1.setIntegerOnly(true);

        jLabel3.setFont(new Font("Dialog", 0, 12));
        jLabel3.setText("à");

        txtParcela2.setDecimalFormat("");
        txtParcela2.setFont(new Font("Dialog", 0, 11));
        txtParcela2.setIntegerOnly(true);

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Conta:");

        // Filled by preencherContas after initComponents; nothing is added here.
        txtConta.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtObra, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtNomeObra, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtParcela1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtParcela2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                    .add(txtConta, 0, 346, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtObra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtNomeObra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtParcela1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtParcela2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(40, Short.MAX_VALUE))
        );

        // The form sits in the centre, between the title panel at the top and the buttons at the
        // bottom.
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * The F5, F6 and F7 hooks of HotkeyDialog mirror the Cancelar, Imprimir and Visualizar
     * buttons: close, print, preview.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }
}
