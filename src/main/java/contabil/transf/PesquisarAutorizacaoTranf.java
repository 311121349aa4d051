/*
 * Lists transfer authorizations for the current exercise in which the current órgão is either
 * origin or destination, filtered by one criterion picked in a combo box, and shows a selected
 * record read-only in a second tab. Pressing Enter in the search field or clicking Filtrar appends
 * one AND clause to the base query. ModeloAbstratoBusca.preencherGrid then fills the table model
 * and a parallel key list, and the date and value columns are reformatted for display. Opening the
 * second tab reads the selected row's key from that list and builds a read-only
 * TransferenciaAutorizaCad there. Returning to the first tab empties it.
 */
package contabil.transf;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

public class PesquisarAutorizacaoTranf extends HotkeyPanel {

    /**
     * Global.exercicio and Global.Orgao.id are read once, when the instance is created, so later
     * changes to them do not reach this panel. The first six selected columns line up in order
     * with the six table columns: id, date, duodécimo (shown as Tipo Transferência), origin,
     * destination and value. Origin and destination are each shown as account name and number
     * joined by a space.
     */
    private String grid_sql_tranferencia = "SELECT T.ID_TRANSFAUT, T.DATA, T.DUODECIMO, O.NOME||' '||O.NUMERO, D.NOME||' '||D.NUMERO, T.VALOR, T.ID_EXERCICIO, T.ID_ORGAO\n"
            + "FROM CONTABIL_TRANSF_AUTORIZA T\n"
            + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
            + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n\n"
            + " WHERE T.ID_EXERCICIO = " + Global.exercicio + "\n"
            + "AND (T.ID_ORIGEM = " + Util.quotarStr(Global.Orgao.id) + " OR T.ID_DESTINO = " + Util.quotarStr(Global.Orgao.id) + ")";
    /**
     * Key column passed to preencherGrid; each entry it yields in chavesTranferencia is read back
     * as a String[] whose index 0 holds this id.
     */
    private String[] chave = new String[]{"ID_TRANSFAUT"};
    private EddyTableModel mdlTranferencia;
    private JTable tblTranferencia;
    /**
     * Holds one key per grid row, in row order, so the selected table row index picks the matching
     * authorization id.
     */
    private ArrayList chavesTranferencia = new ArrayList();
    private Acesso acesso;
    /**
     * May be null; fechar checks it before calling.
     */
    private Callback callback;
    private JButton btnFechar;
    private JButton btnFechar1;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JSeparator jSeparator7;
    private JTabbedPane jTabbedPane1;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane pnlTransf;
    private JScrollPane scrlTranferencia;
    private JTextField txtBusca;
    private JComboBox txtFiltrar;

    /**
     * initComponents must run first, because iniciarTabelaTranferencia places the table inside
     * scrlTranferencia, which it creates. No query runs here, so the grid stays empty until the
     * first search.
     */
    public PesquisarAutorizacaoTranf(Callback callback, Acesso a) {
        this.acesso = a;
        this.callback = callback;
        initComponents();
        iniciarTabelaTranferencia();
        txtBusca.setText("");
    }

    /**
     * Rows are cleared before the filter is checked, so an early return leaves the grid empty
     * rather than showing stale results. Each selected index matches the item order of the combo
     * model set in initComponents.
     */
    private void preencherGridTranferencia() {

        String where = "";
        mdlTranferencia.clearRows();

        // Index 0 (Nº Autorização) needs an integer; for text such as "12a", or an empty field,
        // the method returns with no query and an empty grid.
        if (txtFiltrar.getSelectedIndex() == 0) {
            if (!Util.isInteger(txtBusca.getText())) {
                return;
            }
            where = " AND T.ID_TRANSFAUT = " + Util.parseSqlInt(txtBusca.getText());

        } else if (txtFiltrar.getSelectedIndex() == 1) {
            where = " AND T.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());

        } else if (txtFiltrar.getSelectedIndex() == 2) {
            where = " AND O.ID_CONTA = " + Util.quotarStr(txtBusca.getText());

        } else if (txtFiltrar.getSelectedIndex() == 3) {
            where = " AND D.ID_CONTA = " + Util.quotarStr(txtBusca.getText());

        } else if (txtFiltrar.getSelectedIndex() == 4) {
            where = "\nAND T.VALOR = " + Util.parseBrStrToDouble(txtBusca.getText());

        } else if (txtFiltrar.getSelectedIndex() == 5) {
            where = "\n AND T.DUODECIMO = " + Util.quotarStr(txtBusca.getText().toUpperCase());

        }

        // Ordering by id keeps the grid rows and the key list in the same predictable order.
        String sql = grid_sql_tranferencia + where
                + "\nORDER BY T.ID_TRANSFAUT";

        System.out.println(sql);

        // A new, empty list is handed to preencherGrid on every search, so the keys pair with the
        // rows just loaded.
        chavesTranferencia = new ArrayList();
        ModeloAbstratoBusca.preencherGrid(acesso, mdlTranferencia, sql, chave, chavesTranferencia);

        // Columns 1 (date) and 5 (value) arrive in SQL form and are overwritten in place with
        // Brazilian-format text. Those indices depend on the column order built in
        // iniciarTabelaTranferencia.
        for (int i = 0; i < mdlTranferencia.getRowCount(); i++) {
            mdlTranferencia.setValueAt(Util.parseSqlToBrDate(mdlTranferencia.getRow(i).getCell(1).getData()), i, 1);
            mdlTranferencia.setValueAt(Util.parseSqlToBrFloat(mdlTranferencia.getRow(i).getCell(5).getData()), i, 5);
        }
    }

    /**
     * Builds six columns in the same order as the first six SQL columns. Reordering or inserting a
     * column here without changing the query puts values under the wrong headings and breaks the
     * fixed indices 1 and 5 used after each fill.
     */
    private void iniciarTabelaTranferencia() {
        tblTranferencia = new JTable();
        tblTranferencia.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlTranferencia.setViewportView(tblTranferencia);
        mdlTranferencia = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("N° Tranferência");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlTranferencia.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlTranferencia.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo Transferência");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlTranferencia.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Conta Origem");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlTranferencia.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Conta Destino");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlTranferencia.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlTranferencia.addColumn(c);
        tblTranferencia.setModel(mdlTranferencia);

        // Widths are looked up by column index, so this array needs an entry for every column; a
        // seventh column without a width would throw ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = new int[]{65, 75, 75, 370, 370, 100};
        for (int i = 0; i < tblTranferencia.getColumnModel().getColumnCount(); i++) {
            tblTranferencia.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblTranferencia.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * The panel must still sit in a container, since getParent() is dereferenced. It is removed
     * before the callback runs, so the caller is notified after the screen is gone.
     */
    private void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * F12 mirrors the Fechar button and closes only while that button is enabled.
     */
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * F8, F7, F5, F4 and F3 take no action on this screen.
     */
    protected void eventoF8() {
    }

    protected void eventoF7() {
    }

    protected void eventoF5() {
    }

    protected void eventoF4() {
    }

    protected void eventoF3() {
    }

    /**
     * With no row selected nothing is added, so the detail tab stays empty. Otherwise the row
     * index reads the id from chavesTranferencia, a new editor is built for that id, and it is
     * added to the viewport before being made read-only. Repeated visits do not pile up panels,
     * because the list tab clears the viewport when it is shown again.
     */
    private void exibirTranferenciaOrcamentario() {
        if (tblTranferencia.getSelectedRow() != -1) {
            String id_regtranferencia = ((String[]) chavesTranferencia.get(tblTranferencia.getSelectedRow()))[0];

            contabil.transf.TransferenciaAutorizaCad pan = new contabil.transf.TransferenciaAutorizaCad(acesso, new String[]{id_regtranferencia});
            pnlTransf.getViewport().add(pan);
            pan.setSomenteLeitura();
            pan.setVisible(true);
        }
    }

    private void initComponents() {
        this.pnlTopo1 = new JPanel();
        this.jLabel9 = new JLabel();
        this.jSeparator7 = new JSeparator();
        this.pnlCentro = new JPanel();
        this.jLabel6 = new JLabel();
        this.btnFechar1 = new JButton();
        this.txtFiltrar = new JComboBox();
        this.txtBusca = new JTextField();
        this.jTabbedPane1 = new JTabbedPane();
        this.jPanel1 = new JPanel();
        this.scrlTranferencia = new JScrollPane();
        this.pnlTransf = new JScrollPane();
        this.btnFechar = new JButton();
        setLayout(new BorderLayout());
        this.pnlTopo1.setBackground(new Color(255, 255, 255));
        this.pnlTopo1.setPreferredSize(new Dimension(100, 23));
        this.jLabel9.setFont(new Font("Dialog", 1, 11));
        this.jLabel9.setForeground(new Color(0, 153, 204));
        this.jLabel9.setText("Consulta de Autorização de Transferência");
        this.jSeparator7.setBackground(new Color(238, 238, 238));
        this.jSeparator7.setForeground(new Color(0, 153, 204));
        GroupLayout pnlTopo1Layout = new GroupLayout(this.pnlTopo1);
        this.pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(this.jSeparator7, GroupLayout.DEFAULT_SIZE, 690, Short.MAX_VALUE).add(pnlTopo1Layout.createSequentialGroup().addContainerGap().add(this.jLabel9).addContainerGap(449, Short.MAX_VALUE)));
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup().add(this.jLabel9).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        add(this.pnlTopo1, "North");
        this.pnlCentro.setBackground(new Color(255, 255, 255));
        this.jLabel6.setFont(new Font("Dialog", 0, 11));
        this.jLabel6.setText("Filtrar:");
        this.btnFechar1.setFont(new Font("Dialog", 0, 11));
        this.btnFechar1.setMnemonic('F');
        this.btnFechar1.setText("Filtrar");
        this.btnFechar1.setMaximumSize(new Dimension(90, 25));
        this.btnFechar1.setMinimumSize(new Dimension(90, 25));
        this.btnFechar1.setPreferredSize(new Dimension(110, 25));
        // The button named btnFechar1 is the Filtrar button and only reruns the search.
        this.btnFechar1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });
        this.txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // Item order here sets the indices tested in preencherGridTranferencia; moving an item
        // changes which SQL clause it produces.
        this.txtFiltrar.setModel(new DefaultComboBoxModel(new String[]{"Nº Autorização", "Data", "Conta Origem", "Conta Destino", "Valor", "Tipo Transferência"}));
        this.txtBusca.setFont(new Font("Dialog", 0, 11));
        // Search runs on key release of Enter, handled in txtBuscaKeyReleased.
        this.txtBusca.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });
        this.jPanel1.setOpaque(false);
        // Showing the list tab triggers the cleanup of the detail tab.
        this.jPanel1.addComponentListener(new ComponentAdapter() {

            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.scrlTranferencia, GroupLayout.DEFAULT_SIZE, 665, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.scrlTranferencia, GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE));
        this.jTabbedPane1.addTab("Listagem de Autorização de Transferência", this.jPanel1);
        // Showing the detail tab loads the currently selected authorization into it.
        this.pnlTransf.addComponentListener(new ComponentAdapter() {

            public void componentHidden(ComponentEvent evt) {
                pnlTransfComponentHidden(evt);
            }

            public void componentShown(ComponentEvent evt) {
                pnlTransfComponentShown(evt);
            }
        });
        this.jTabbedPane1.addTab("Dados da Autorização", this.pnlTransf);
        this.btnFechar.setBackground(new Color(204, 204, 204));
        this.btnFechar.setFont(new Font("Dialog", 0, 11));
        this.btnFechar.setText("Fechar");
        this.btnFechar.setMaximumSize(new Dimension(90, 25));
        this.btnFechar.setMinimumSize(new Dimension(90, 25));
        this.btnFechar.setPreferredSize(new Dimension(110, 25));
        this.btnFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });
        GroupLayout pnlCentroLayout = new GroupLayout(this.pnlCentro);
        this.pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.jTabbedPane1).add(pnlCentroLayout.createSequentialGroup().add(this.jLabel6).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.txtBusca, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(this.btnFechar, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel6).add(this.txtFiltrar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(this.btnFechar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).add(this.btnFechar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(this.jTabbedPane1).addContainerGap()));
        add(this.pnlCentro, "Center");
    }

    /**
     * Emptying the viewport here means each return to the detail tab builds a fresh panel for
     * whatever row is selected then.
     */
    private void jPanel1ComponentShown(ComponentEvent evt) {
        pnlTransf.getViewport().removeAll();
    }

    /**
     * Only Enter, seen as key char '\n', triggers a search; other keys just edit the text.
     */
    private void txtBuscaKeyReleased(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            preencherGridTranferencia();
        }
    }

    private void pnlTransfComponentHidden(ComponentEvent evt) {
    }

    /**
     * The detail content is created lazily on each show, not when the selection changes.
     */
    private void pnlTransfComponentShown(ComponentEvent evt) {
        exibirTranferenciaOrcamentario();
    }

    /**
     * Same search path as pressing Enter in the search field.
     */
    private void btnFechar1ActionPerformed(ActionEvent evt) {
        preencherGridTranferencia();
    }

    /**
     * Closes the panel and fires the callback through fechar, the same as F12.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }
}
