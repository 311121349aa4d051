/*
 * Swing panel for finding resource transfers of the current organ and exercise and showing one of
 * them read-only. The user picks a field in the combo box, types a value and presses Enter or
 * Filtrar. preencherGridTranferencia then appends a matching condition to a fixed query and fills
 * the table model, storing each row's key in chavesTranferencia. The panel has two tabs. Showing
 * the second tab builds a read-only TransferenciaRecursoCad for the selected row, and showing the
 * first tab empties that viewport again so the next visit rebuilds the form. Closing removes the
 * panel from its parent and then runs the callback.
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

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PesquisarTranferencia extends HotkeyPanel {

    /**
     * Base query. The origin and destination labels are built from bank name, account name and
     * account number. The fifth column sums the items with the same transfer, organ and exercise
     * through a correlated subquery. ID_EXERCICIO and ID_ORGAO come after the five shown columns
     * so they can serve as keys. Global.Orgao.id and Global.exercicio are read once, when the
     * field is initialised, so the filter keeps the values current at construction.
     */
    private String grid_sql_tranferencia = "SELECT O.ID_TRANSFERE, O.DATA, BO.NOME||' '||CO.NOME||' - '||CO.NUMERO AS ORIGEM, BD.NOME||' '||CD.NOME||' - '||CD.NUMERO AS DESTINHO,\n"
        + "(SELECT SUM(IO.VALOR) FROM CONTABIL_TRANSF_RECURSO_ITEM IO\n"
        + "WHERE IO.ID_TRANSFERE = O.ID_TRANSFERE AND IO.ID_ORGAO = O.ID_ORGAO AND IO.ID_EXERCICIO = O.ID_EXERCICIO  ), \n"
        + "O.ID_EXERCICIO, O.ID_ORGAO\n"
        + "FROM CONTABIL_TRANSF_RECURSO O\n"
        + "INNER JOIN CONTABIL_CONTA CO ON CO.ID_CONTA = O.ID_CONTA_ORIGEM AND CO.ID_ORGAO = O.ID_ORIGEM\n"
        + "INNER JOIN CONTABIL_BANCO BO ON BO.ID_BANCO = CO.ID_BANCO\n"
        + "INNER JOIN CONTABIL_CONTA CD ON CD.ID_CONTA = O.ID_CONTA_DESTINO AND CD.ID_ORGAO = O.ID_DESTINO\n"
        + "INNER JOIN CONTABIL_BANCO BD ON BD.ID_BANCO = CD.ID_BANCO\n"
        + "where O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND O.ID_EXERCICIO = " + Global.exercicio;
    /**
     * Key column names passed to preencherGrid, in this order. Index 0 (ID_TRANSFERE) is the one
     * read back when a transfer is opened.
     */
    private String[] chave = new String[]{"ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"};
    private EddyTableModel mdlTranferencia;
    private JTable tblTranferencia;
    /**
     * Holds one key array per grid row. The entry is read by the selected row index and cast to
     * String[], and the list is replaced on every search.
     */
    private ArrayList chavesTranferencia = new ArrayList();
    private Acesso acesso;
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
     * F12 closes the panel only while the Fechar button is enabled, so the key obeys the same
     * state as the button.
     */
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * initComponents must run first because it creates scrlTranferencia, which
     * iniciarTabelaTranferencia uses as the table's viewport.
     */
    public PesquisarTranferencia(Callback callback, Acesso a) {
        this.acesso = a;
        this.callback = callback;
        initComponents();
        iniciarTabelaTranferencia();
        txtBusca.setText("");
    }

    /**
     * Rebuilds the grid from the current filter. The rows are cleared before any check, so an
     * invalid search leaves the table empty rather than stale. The combo index selects the branch,
     * in the order of the labels set in initComponents. For example, index 0 with text "12" adds
     * "AND o.ID_TRANSFERE = ..." built from 12, while text "abc" returns at once with an empty
     * grid. The other indexes filter on date, origin account, destination account, summed value or
     * O.ID_ORDEM.
     */
    private void preencherGridTranferencia() {
        String where = "";
        mdlTranferencia.clearRows();
        // Transfer number: a non-integer entry ends the search, so no query runs.
        if (txtFiltrar.getSelectedIndex() == 0) {
            if (!Util.isInteger(txtBusca.getText())) {
                return;
            }
            where = "\nAND o.ID_TRANSFERE = " + Util.parseSqlInt(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 1) {
            where = "\nAND o.DATA = " + Util.parseSqlDate(txtBusca.getText(), Global.gAcesso.getSgbd());
        } else if (txtFiltrar.getSelectedIndex() == 2) {
            where = "\nAND CO.ID_CONTA = " + Util.quotarStr(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 3) {
            where = "\nAND CD.ID_CONTA = " + Util.quotarStr(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 4) {
            where = "\nAND (SELECT SUM(IO.VALOR) FROM CONTABIL_TRANSF_RECURSO_ITEM IO \n"
                + "WHERE IO.ID_TRANSFERE = O.ID_TRANSFERE AND IO.ID_ORGAO = O.ID_ORGAO AND IO.ID_EXERCICIO = O.ID_EXERCICIO) = " + Util.parseBrStrToDouble(txtBusca.getText());
        } else if (txtFiltrar.getSelectedIndex() == 5) {
            where = " \nAND O.ID_ORDEM = " + Util.extrairInteiro(txtBusca.getText());
        }

        // The filter goes between the base WHERE clause and ORDER BY, so every condition must
        // start with AND.
        String sql = grid_sql_tranferencia + where + "\nORDER BY O.ID_TRANSFERE";
        System.out.println(sql);
        // A fresh list, so that keys from an earlier search cannot pair with the new rows.
        chavesTranferencia = new ArrayList();
        ModeloAbstratoBusca.preencherGrid(acesso, mdlTranferencia, sql, chave, chavesTranferencia);

        // converte data e valor para o formato brasileiro
        for (int i = 0; i < mdlTranferencia.getRowCount(); i++) {
            // Columns 1 and 4 are the date and the summed value, per the SELECT order. They are
            // rewritten in place after loading.
            mdlTranferencia.setValueAt(Util.parseSqlToBrDate(mdlTranferencia.getRow(i).getCell(1).getData()), i, 1);
            mdlTranferencia.setValueAt(Util.parseSqlToBrFloat(mdlTranferencia.getRow(i).getCell(4).getData()), i, 4);
        }
    }

    /**
     * Creates the table and its model with five columns in the order of the first five SELECT
     * columns. Value is the only NUMERIC column; the rest are VARCHAR.
     */
    private void iniciarTabelaTranferencia() {
        tblTranferencia = new JTable();
        tblTranferencia.setFont(new Font("Dialog", 0, 11));
        scrlTranferencia.setViewportView(tblTranferencia);
        mdlTranferencia = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("N° Tranferência");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlTranferencia.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlTranferencia.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Conta Origem");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlTranferencia.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Conta Destino");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlTranferencia.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdlTranferencia.addColumn(c);

        tblTranferencia.setModel(mdlTranferencia);
        // One width per column. The loop indexes this array by column position, so adding a column
        // needs another width here.
        int[] tamanhoColunas = new int[]{65, 75, 370, 370, 100};
        for (int i = 0; i < tblTranferencia.getColumnModel().getColumnCount(); i++) {
            tblTranferencia.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblTranferencia.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Detaches the panel from its container before notifying the callback, which is optional. The
     * panel must have a parent when this runs.
     */
    private void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Opens the selected transfer in the second tab. It only uses key index 0 from the stored row
     * key; exercise and organ come from Global. The form is made read-only with a null message.
     * With no row selected nothing is added and the tab stays empty.
     */
    private void exibirTranferenciaOrcamentario() {
        if (tblTranferencia.getSelectedRow() != -1) {
            String id_regtranferencia = ((String[]) chavesTranferencia.get(tblTranferencia.getSelectedRow()))[0];
            TransferenciaRecursoCad pan = new TransferenciaRecursoCad(acesso, new String[]{id_regtranferencia, "" + Global.exercicio, Global.Orgao.id});
            pnlTransf.getViewport().add(pan);
            pan.setSomenteLeitura(null);
            pan.setVisible(true);
        }
    }

    /**
     * Builds a header strip and a centre area with the filter row and two tabs: the list, and the
     * detail viewport. The component listeners registered here tie tab switching to loading and
     * clearing the detail form.
     */
    private void initComponents() {
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFechar1 = new JButton();
        txtFiltrar = new JComboBox();
        txtBusca = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        scrlTranferencia = new JScrollPane();
        pnlTransf = new JScrollPane();
        btnFechar = new JButton();
        setLayout(new BorderLayout());
        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));
        jLabel9.setFont(new Font("Dialog", 1, 11));
        jLabel9.setForeground(new Color(0, 153, 204));
        jLabel9.setText("Consulta de Transferência de Recursos");
        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 153, 204));
        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator7, GroupLayout.DEFAULT_SIZE, 690, Short.MAX_VALUE).add(pnlTopo1Layout.createSequentialGroup().addContainerGap().add(jLabel9).addContainerGap(461, Short.MAX_VALUE)));
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup().add(jLabel9).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        add(pnlTopo1, BorderLayout.NORTH);
        pnlCentro.setBackground(new Color(255, 255, 255));
        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");
        btnFechar1.setFont(new Font("Dialog", 0, 11));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        // The button labelled Filtrar runs the same search as pressing Enter in the text field.
        btnFechar1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });
        txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // Option order must match the index branches in preencherGridTranferencia: 0 number, 1
        // date, 2 origin, 3 destination, 4 value, 5 O.P.
        txtFiltrar.setModel(new DefaultComboBoxModel(new String[]{"Nº Transf.", "Data", "Conta Origem", "Conta Destino", "Valor", "O.P."}));
        txtBusca.setFont(new Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });
        jPanel1.setOpaque(false);
        // When the list tab becomes visible again, the detail viewport is emptied so a later
        // selection gets a new form.
        jPanel1.addComponentListener(new ComponentAdapter() {

            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(scrlTranferencia, GroupLayout.DEFAULT_SIZE, 665, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().add(scrlTranferencia, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE).add(38, 38, 38)));
        jTabbedPane1.addTab("Listagem de Transferência", jPanel1);
        // Showing the detail tab loads the transfer selected in the list.
        pnlTransf.addComponentListener(new ComponentAdapter() {

            public void componentHidden(ComponentEvent evt) {
                pnlTransfComponentHidden(evt);
            }

            public void componentShown(ComponentEvent evt) {
                pnlTransfComponentShown(evt);
            }
        });
        jTabbedPane1.addTab("Dados da Transferência", pnlTransf);
        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(jTabbedPane1).add(pnlCentroLayout.createSequentialGroup().add(jLabel6).addPreferredGap(LayoutStyle.RELATED).add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtBusca, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(btnFechar, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel6).add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(btnFechar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).add(btnFechar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jTabbedPane1).addContainerGap()));
        add(pnlCentro, BorderLayout.CENTER);
    }

    private void jPanel1ComponentShown(ComponentEvent evt) {
        pnlTransf.getViewport().removeAll();
    }

    /**
     * Only the Enter key starts a search; other keystrokes just edit the text.
     */
    private void txtBuscaKeyReleased(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            preencherGridTranferencia();
        }
    }

    private void pnlTransfComponentHidden(ComponentEvent evt) {
    }

    private void pnlTransfComponentShown(ComponentEvent evt) {
        exibirTranferenciaOrcamentario();
    }

    private void btnFechar1ActionPerformed(ActionEvent evt) {
        preencherGridTranferencia();
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }
}
