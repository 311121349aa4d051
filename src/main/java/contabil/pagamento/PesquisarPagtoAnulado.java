/*
 * Shows a searchable list of annulled budget payments for the current fiscal year and organ, plus
 * a read-only detail view of the selected one. A fixed SQL base query gets one extra WHERE clause,
 * chosen by the filter combo. The query runs through ModeloAbstratoBusca into an EddyTableModel,
 * and then dates, amounts and the sub-element code are reformatted in place. A search runs when
 * the Filtrar button is pressed or Enter is released in the search field. Switching to the
 * Cadastro tab builds a new PagtoOrcamentarioAnulaCad for the selected row's payment id, and
 * closing removes the panel from its parent and then notifies the callback.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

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
import org.jdesktop.layout.LayoutStyle;

public class PesquisarPagtoAnulado extends HotkeyPanel
{
    /**
     * Base query for the grid, built when the instance is created, so the fiscal year and organ id
     * are whatever Global holds at that moment. It selects only payments flagged as annulments
     * whose commitment has one of four expense types. The second column shows the commitment id
     * alone when NUMERO is 0 and otherwise joins id and number with a slash: id 15 with number 2
     * gives "15/2". The select-list order fixes the column indexes used in preencherGrid and
     * iniciarTabela.
     */
    private String grid_sql = "SELECT P.ID_PAGTO, case CONVERT(VARCHAR, E.NUMERO) when '0' then CONVERT(VARCHAR, E.ID_EMPENHO) else CONCAT(E.ID_EMPENHO, '/', E.NUMERO) end as ID_EMPENHO, \n" +
                               "P.DATA, P.ID_RECURSO, F.NOME, CONCAT(L.DOCUMENTO, ' ', P.DOCUMENTO), E.VALOR, P.VALOR, E.ID_FICHA, E.HISTORICO, D.ID_DESPESA, E.ID_CONVENIO, \n"+
                               "CONCAT(C.ID_CONTA, ' ', C.NOME)\n" +
                               "FROM CONTABIL_PAGAMENTO P\n" +
                               "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                               "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO AND L.ANULACAO = 'S'\n" +
                               "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                               "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                               "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                               "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                               "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                               "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND P.ANULACAO = 'S'\n" +
                               "AND E.ID_EXERCICIO = "+Global.exercicio+"\n" +
                               "AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);

    /**
     * Key column name handed to ModeloAbstratoBusca.preencherGrid together with chaveValor.
     */
    private String[] chave = {"ID_EMPENHO"};

    private int ano;
    private double val_anterior;
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    /**
     * Receives key values from ModeloAbstratoBusca.preencherGrid and is replaced by a new Vector
     * before each search.
     */
    private Vector chaveValor = new Vector();
    private Acesso acesso;
    private boolean mudando_valor = false;
    private double vlOrcada = 0;
    /**
     * Notified by fechar after the panel has removed itself; may be null, in which case nothing is
     * called.
     */
    private Callback callback;
    /**
     * Detail panel currently on the Cadastro tab, or null before the first selection; it is
     * replaced, after finalizarTransacao, each time that tab is shown with a row selected.
     */
    private PagtoOrcamentarioAnulaCad cad;

    /**
     * The F3 to F8 hotkeys do nothing on this screen.
     */
    protected void eventoF3(){};
    protected void eventoF4(){};
    protected void eventoF5(){}; 
    protected void eventoF7(){};
    protected void eventoF8(){};
    /**
     * F12 closes the screen only while the Fechar button is enabled.
     */
    protected void eventoF12()
    {
        if (btnFechar.isEnabled())
            fechar();
    };

    public PesquisarPagtoAnulado(Callback callback, Acesso acesso)
    {
        this.acesso = acesso;
        this.callback = callback;

        // initComponents must run first, because iniciarTabela puts its table into the scroll pane
        // created there.
        initComponents();
        iniciarTabela();

        mudando_valor = true;
        // setText fires no key event, so no search runs here and the grid stays empty until the
        // user filters.
        txtBusca.setText("");
    }

    /**
     * Rebuilds the grid from the base query plus one filter chosen by combo index, and the index
     * order must match the combo items set in initComponents. Indexes 0 to 4 and 9 add a filter
     * only when the search text is not empty, while 5 to 8 add one even for empty text. Text-match
     * filters uppercase the input and append a wildcard, so typing "abc" matches values that start
     * with "ABC".
     */
    private void preencherGrid()
    {
        String where = "";
        // Rows are cleared before the input is validated, so input rejected below leaves an empty
        // grid instead of the previous results.
        eddyModel.clearRows();

        if(txtFiltrar.getSelectedIndex() == 0 && txtBusca.getText().length() > 0) //id_empenho
        {
            // A non-integer commitment number ends the search with no query and no message.
            if(!Util.isInteger(txtBusca.getText()))
                return;
            where = " AND E.ID_EMPENHO =  " + Util.parseSqlInt(txtBusca.getText());
        }
        else if(txtFiltrar.getSelectedIndex() == 1 && txtBusca.getText().length() > 0) //data do pagamento
        {
            where = " AND P.DATA = " + Util.parseSqlDate(txtBusca.getText(),Global.gAcesso.getSgbd());
        }
        else if(txtFiltrar.getSelectedIndex() == 2 && txtBusca.getText().length() > 0) //fornecedor
        {
            where = " AND UPPER(F.NOME) LIKE " + Util.quotarStr( txtBusca.getText().toUpperCase() + "%");
        }
        else if(txtFiltrar.getSelectedIndex() == 3 && txtBusca.getText().length() > 0) // valor
        {
            // Input that does not parse as a number ends the search the same way. Valid input is
            // converted from the Brazilian number format and compared with E.VALOR, the amount
            // shown in the Liquidado column.
            if(!Util.isFloat(Util.parseSqlFloat(txtBusca.getText())))
                return;
            where = " AND E.VALOR = " + Util.brToJavaFloat(txtBusca.getText());
        }
        else if(txtFiltrar.getSelectedIndex() == 4 && txtBusca.getText().length() > 0) // documento
        {
            where = " AND UPPER(P.DOCUMENTO) LIKE " + Util.quotarStr( txtBusca.getText().toUpperCase() + "%");
        }
        else if(txtFiltrar.getSelectedIndex() == 5) // ficha
        {
            where = " AND E.ID_FICHA = " + Util.parseSqlInt(txtBusca.getText());
        }
        else if(txtFiltrar.getSelectedIndex() == 6) // historico
        {
            where = " AND E.HISTORICO LIKE " + Util.quotarStr( txtBusca.getText().toUpperCase() + "%");
        }
        else if(txtFiltrar.getSelectedIndex() == 7) // sub-elemento
        {
            where = " AND D.ID_DESPESA LIKE " + Util.quotarStr( txtBusca.getText().toUpperCase() + "%");
        }
        else if(txtFiltrar.getSelectedIndex() == 8) // Convenio
        {
            where = " AND E.ID_CONVENIO LIKE " + Util.quotarStr( txtBusca.getText().toUpperCase() + "%");
        }        
        else if(txtFiltrar.getSelectedIndex() == 9 && txtBusca.getText().length() > 0) // id_conta
        {
            where = " AND P.ID_CONTA LIKE " + Util.quotarStr( txtBusca.getText().toUpperCase() + "%");
        }        

        // Ordering by commitment id and then number keeps the parcels of one commitment together.
        String sql = grid_sql + where + " ORDER BY E.ID_EMPENHO, E.NUMERO";

        System.out.println(sql);

        // A new vector per search keeps key values from an earlier result from carrying over.
        chaveValor = new Vector();

        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);

        // The query returns raw database formats, and the indexes follow the select list: 2 is the
        // payment date, 6 and 7 are the commitment and payment amounts, and 10 is the sub-element
        // code.
        for (int i = 0; i < eddyModel.getRowCount(); i++)
        {
            //DANDO NOVO FORMATO A DATA RETORNADO DO BANCO DE DADOS
            eddyModel.setValueAt(Util.parseSqlToBrDate(eddyModel.getRow(i).getCell(2).getData()),i,2);
            //DANDO NOVO FORMATO AOS FLOATS RETORNADO DO BANCO DE DADOS
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(6).getData()),i,6);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(7).getData()),i,7);
            // Null sub-element codes, which the LEFT JOINs can produce, are left untouched. The
            // mask depends on the year: before 2013 it has 8 digit positions, and from 2013 on it
            // has 11.
            if(eddyModel.getRow(i).getCell(10).getData() != null)
                if(Global.exercicio < 2013)
                    eddyModel.setValueAt(Util.mascarar("#.#.##.##.##",eddyModel.getRow(i).getCell(10).getData().toString()),i,10);
                else
                    eddyModel.setValueAt(Util.mascarar("#.#.##.##.##.###",eddyModel.getRow(i).getCell(10).getData().toString()),i,10);

        }
    }

    /**
     * Runs whenever the Cadastro tab becomes visible. With no row selected it sends the user back
     * to the Listagem tab with a warning instead of building a detail panel.
     */
    private void exibirCadastroSelecao()
    {
        if (tblPrincipal.getSelectedRow() == -1)
        {
            jTabbedPane1.setSelectedIndex(0);
            Util.mensagemAlerta("Selecione um item!");
        }
        else
        {
                    // The previous detail panel ends its transaction and is detached before the
                    // new one is added, so pnlCad holds at most one of them.
                    if (cad != null)
                    {
                        cad.finalizarTransacao();
                        pnlCad.remove(cad);
                    }

                    // Column 0 holds P.ID_PAGTO, so the detail view is opened by payment id, not
                    // by commitment.
                    String id_lancto = Util.extrairStr(eddyModel.getValueAt(tblPrincipal.getSelectedRow(),0));

                    cad = new PagtoOrcamentarioAnulaCad( acesso,
                                                new String[] { id_lancto });

                    // Opened in consult-only mode, matching this screen's title.
                    cad.somenteConsulta();

                    pnlCad.add(cad, BorderLayout.CENTER);
                    cad.setVisible(false);
                    cad.setVisible(true);
        }
    }

    /**
     * Builds the grid table that replaces the placeholder tblMain in the scroll pane. Columns are
     * added in the order of the query's select list, because preencherGrid fills and reformats
     * cells by index.
     */
    private void iniciarTabela()
    {
        tblPrincipal = new JTable();
        
        //SETANDO FONTE menor
        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlPlano.setViewportView(tblPrincipal);

        eddyModel = new EddyTableModel();

        /*colunas na mesma ordem da query principal*/
        Column c = new Column();
        c.setColumn("ID.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Recurso");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Documento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new Column();
        // "Liquidado" shows E.VALOR, the commitment amount, and the next column, "Anulado", shows
        // P.VALOR, the annulled payment amount.
        c.setColumn("Liquidado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Anulado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Histórico");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Sub-Elemento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Convênio");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Conta");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);

        // One width per column, in column order. The loop below indexes this array by column
        // number, so a column added without a width here raises ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = new int[] { 65, 65, 80, 70, 300, 120, 80, 80, 70, 300, 90, 100, 130 };

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
        {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // With auto-resize off, the fixed widths are kept and the wide grid scrolls horizontally
        // inside its scroll pane.
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        instalarListenersEditores();
    }

    private void instalarListenersEditores()
    {
        tblPrincipal.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent evt)
                {
                }
            }
        );



        tblPrincipal.addMouseListener(new MouseAdapter()
        {
             @Override
             public void mouseClicked(MouseEvent evt)
             {
             }
        });
    }

    /**
     * Requires the panel to be inside a container. It detaches itself first and only then runs the
     * callback, if one was given.
     */
    private void fechar()
    {
        this.getParent().remove(this);

        if (callback != null)
            callback.acao();
    }

    // <editor-fold defaultstate="collapsed" desc=" Gerated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {//GEN-BEGIN:initComponents
        // Layout built here: a title bar at the top and, in the centre, the filter row above a
        // two-tab pane, with Listagem holding the grid and Cadastro holding the detail panel.
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFechar1 = new JButton();
        txtFiltrar = new JComboBox<>();
        txtBusca = new JTextField();
        btnFechar = new JButton();
        jTabbedPane1 = new JTabbedPane();
        scrlPlano = new JScrollPane();
        tblMain = new JTable();
        pnlCad = new JPanel();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("Dialog", 1, 11));
        jLabel9.setForeground(new Color(0, 102, 0));
        jLabel9.setText("Consulta de Anulações de Pagamentos Orçamentarios");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator7, GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(229, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");

        btnFechar1.setBackground(new Color(204, 204, 204));
        btnFechar1.setFont(new Font("Dialog", 0, 11));
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        // btnFechar1 is the button labelled Filtrar, and it starts a search.
        btnFechar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // Item positions are the indexes tested in preencherGrid, so reordering items changes
        // which filter each one applies.
        txtFiltrar.setModel(new DefaultComboBoxModel<>(new String[] { "No. de Empenho", "Data do Pagamento", "Razão Social", "Valor do Empenho", "Documento", "Nº Ficha", "Histórico", "Sub-elemento", "Nº Convênio", "Conta Bancária" }));
        txtFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFiltrarActionPerformed(evt);
            }
        });

        txtBusca.setFont(new Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        // tblMain only fills the scroll pane until iniciarTabela sets tblPrincipal as its view.
        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblMain);

        jTabbedPane1.addTab("Listagem", scrlPlano);

        // Selecting the Cadastro tab shows pnlCad, which fires componentShown and loads the
        // selected row into the detail panel.
        pnlCad.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                pnlCadComponentShown(evt);
            }
        });
        pnlCad.setLayout(new BorderLayout());
        jTabbedPane1.addTab("Cadastro", pnlCad);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);
    }//GEN-END:initComponents

    private void btnFechar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFechar1ActionPerformed
        preencherGrid();

    }//GEN-LAST:event_btnFechar1ActionPerformed

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void txtFiltrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFiltrarActionPerformed

    }//GEN-LAST:event_txtFiltrarActionPerformed

    /**
     * Releasing Enter in the search field runs the same search as the Filtrar button; other keys
     * do nothing.
     */
    private void txtBuscaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        if (evt.getKeyChar() == '\n')
            preencherGrid();
    }//GEN-LAST:event_txtBuscaKeyReleased

    private void pnlCadComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlCadComponentShown
          exibirCadastroSelecao();
    }//GEN-LAST:event_pnlCadComponentShown

    private void exibirPrevisao()
    {
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnFechar;
    /**
     * The Filtrar button.
     */
    private JButton btnFechar1;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JSeparator jSeparator7;
    /**
     * Tab 0 is Listagem with the grid, and tab 1 is Cadastro with the detail panel.
     */
    private JTabbedPane jTabbedPane1;
    private JPanel pnlCad;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrlPlano;
    private JTable tblMain;
    private JTextField txtBusca;
    /**
     * Filter selector whose selected index picks the WHERE clause added in preencherGrid.
     */
    private JComboBox txtFiltrar;
    // End of variables declaration//GEN-END:variables

}
