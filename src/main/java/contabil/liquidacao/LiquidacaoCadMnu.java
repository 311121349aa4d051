/*
 * Builds the side panel of the liquidation form. It holds three read-only amount fields
 * (commitment value, liquidations and balance left to liquidate), an ID label, and a link that
 * generates extra-budgetary commitments for retentions. The link appears only when editing a
 * liquidation that has no annulment. Clicking it pulls five strings from the owner's Callback,
 * checks them, asks for confirmation, reads the liquidation's history and the commitment's
 * convenio id, and passes everything to Funcao.gerarEmpenhoExtra. The amount fields are public so
 * the owner can write their values, and fechar detaches the panel from its container.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class LiquidacaoCadMnu extends JPanel {

    private Callback callback;
    /**
     * These five fields are overwritten on each click from the callback's array and are read only
     * by that click handler.
     */
    private int id_regempenho;
    private int exercicio;
    private String data;
    private String vencto;
    private String id_orgao;
    private Acesso acesso;

    public abstract static class Callback {

        /**
         * Must return at least five strings in this order: the id, the exercise, the liquidation
         * date, the due date and the organ id. The first two must be integer text.
         */
        public abstract String[] acao();
    }

    public LiquidacaoCadMnu(Acesso acesso, boolean isInserir, int id, Callback callback) {
        this.callback = callback;
        this.acesso = acesso;
        // Must run before labExportar is touched below, since that is where it is created.
        initComponents();
        // The link shows only in edit mode. It is hidden again when
        // Funcao.possuiAnulacaoLiquidacao, checked on a fresh transaction, finds an annulment for
        // this id.
        labExportar.setVisible(!isInserir);
        if (Funcao.possuiAnulacaoLiquidacao(acesso.novaTransacao(), id)) {
            labExportar.setVisible(false);
        }
        lblID.setText("ID.: " + Util.formatar("00000", id));
    }

    public void fechar() {
        // Does nothing when the panel is not attached to a container.
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        lblID = new JLabel();
        labExportar = new EddyLinkLabel();
        txtVlLiquidacao = new EddyNumericField();
        jLabel19 = new JLabel();
        txtSaldo = new EddyNumericField();
        jLabel20 = new JLabel();
        txtVlEmp = new EddyNumericField();
        jLabel17 = new JLabel();
        setBackground(new Color(255, 255, 255));
        setLayout(new BorderLayout());
        jPanel1.setBackground(new Color(255, 255, 255));
        lblID.setText("id:");
        labExportar.setBackground(new Color(255, 255, 255));
        labExportar.setIcon(new ImageIcon(getClass().getResource("/img/registrar_16.png")));
        labExportar.setText("Gerar emp. extras");
        labExportar.setFont(new Font("Dialog", 0, 12));
        labExportar.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                labExportarMouseClicked(evt);
            }
        });
        txtVlLiquidacao.setEditable(false);
        txtVlLiquidacao.setFocusable(false);
        txtVlLiquidacao.setFont(new Font("Tahoma", 1, 12));
        txtVlLiquidacao.setName("");
        jLabel19.setFont(new Font("Dialog", 0, 10));
        jLabel19.setText("Liquidações");
        txtSaldo.setEditable(false);
        txtSaldo.setForeground(new Color(0, 102, 204));
        txtSaldo.setFocusable(false);
        txtSaldo.setFont(new Font("Tahoma", 1, 12));
        txtSaldo.setName("");
        jLabel20.setFont(new Font("Dialog", 0, 10));
        jLabel20.setText("Saldo a liquidar:");
        txtVlEmp.setEditable(false);
        txtVlEmp.setFocusable(false);
        txtVlEmp.setFont(new Font("Tahoma", 1, 12));
        txtVlEmp.setName("");
        jLabel17.setFont(new Font("Dialog", 0, 10));
        jLabel17.setText("Valor do empenho:");
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Fields stretch with the panel width, with a 12-pixel right margin. Labels and the link
        // share a left column followed by a gap preferring 83.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(txtVlEmp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(txtSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(txtVlLiquidacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel17).add(jLabel19).add(jLabel20).add(labExportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblID)).add(0, 83, Short.MAX_VALUE))).add(12, 12, 12)));
        // Top to bottom, each label sits above its field, and fields are 28 high. An 18 gap comes
        // before the link, then a stretchable gap preferring 17 pushes the ID label down.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jLabel17).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtVlEmp, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel19).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtVlLiquidacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel20).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtSaldo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(labExportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 17, Short.MAX_VALUE).add(lblID)));
        // "First" is the value of BorderLayout.PAGE_START, so the panel sits at the top.
        add(jPanel1, "First");
    }

    private void labExportarMouseClicked(MouseEvent evt) {
        String[] out = callback.acao();
        // Integer.parseInt throws NumberFormatException if either of the first two values is not
        // integer text.
        id_regempenho = Integer.parseInt(out[0]);
        exercicio = Integer.parseInt(out[1]);
        data = out[2];
        vencto = out[3];
        id_orgao = out[4];
        // A zero id means the owner found no retentions. The checks run in this order, and the
        // first failure stops with an alert before anything is generated.
        if (id_regempenho == 0) {
            Util.mensagemAlerta("Não foi encontrado retenções para fazer para fazer os empenhos extras");
            return;
        }
        if (data.equals("")) {
            Util.mensagemAlerta("Informe a data da liquidação!");
            return;
        }
        if (vencto.equals("")) {
            Util.mensagemAlerta("Informe o vencimento para a liquidação!");
            return;
        }
        // Generation proceeds only after the user confirms; the message asks them to be sure the
        // extras were not already generated.
        if (Util.confirmado("Atenção, ao usar essa opção tenha certeza que os empenhos extras ja não tenham sido gerados.\nGerar empenhos extra-orçamentarios para as retenções?")) {
            // The first callback value is used as ID_LIQUIDACAO here and in the convenio query
            // below.
            String sql = "select HISTORICO from CONTABIL_LIQUIDACAO where ID_LIQUIDACAO = " + id_regempenho;
            String historicoExtra = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);
            sql = "select e.id_convenio \n"
                  + "from CONTABIL_LIQUIDACAO l \n"
                  + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                  + "where l.ID_LIQUIDACAO = " + id_regempenho;
            String id_convenio = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);
            // Passes the values gathered above plus the current user's login.
            Funcao.gerarEmpenhoExtra(acesso.getEddyConexao(), id_regempenho, exercicio, data, vencto, id_orgao, Global.Usuario.login, "O",
                                     historicoExtra, id_convenio);
        }
    }
    private JLabel jLabel17;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JPanel jPanel1;
    private EddyLinkLabel labExportar;
    private JLabel lblID;
    /**
     * Public so the owner can set the amounts; all three are read-only and unfocusable.
     */
    public EddyNumericField txtSaldo;
    public EddyNumericField txtVlEmp;
    public EddyNumericField txtVlLiquidacao;

}
