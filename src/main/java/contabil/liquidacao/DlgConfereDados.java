/*
 * Shows the data of one liquidation so the user can confirm it. The caller's preformatted text
 * goes into a text area on the first tab, and the retentions recorded for the commitment are
 * loaded from the database into a grid on the second tab. The constructor stores the identifiers,
 * builds the components, appends the text, then creates the grid model and fills it, in that
 * order. The Salvar button, the Cancelar button and the F5 hook close the window, each setting the
 * retorno flag before dispose. The caller reads isRetorno afterwards to learn the outcome, because
 * the title-bar close button is turned off by the setDefaultCloseOperation override.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.ActionEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Overrides the eventoF5, eventoF6 and eventoF7 hooks of HotkeyDialog; of these only eventoF5 has
 * a body here.
 */
public class DlgConfereDados extends HotkeyDialog {

    private ButtonGroup GroupConta;
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.ButtonGroup buttonGroup1;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JTextArea jTextArea1;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JScrollPane pnlLiquidacao;
    private JScrollPane scrlRetencao;
    private JTabbedPane tblLiquidacao;
    private Acesso acesso;
    /**
     * Expense type code. The value EMR widens the retention query to every exercise up to the
     * current one instead of the current one alone.
     */
    private String tipo_despesa;
    private String valor;
    /**
     * Liquidation whose retentions are listed; rows with no liquidation at all also match the
     * query.
     */
    private int id_liquidacao;
    /**
     * Commitment the retentions must belong to; unlike id_liquidacao, this filter has no null
     * alternative.
     */
    private int id_regempenho;
    /**
     * Created in iniciarTabelaRetencao, so it is null until then, and preencherGridRetencao must
     * run after it.
     */
    private EddyTableModel mdlRetencao;
    private JTable tblRetencao;
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupTipo = new ButtonGroup();
        GroupOpcao = new ButtonGroup();
        GroupConta = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        tblLiquidacao = new JTabbedPane();
        pnlLiquidacao = new JScrollPane();
        jTextArea1 = new JTextArea();
        scrlRetencao = new JScrollPane();

        // The value set here does not stick, because the override at the end of the class replaces
        // any argument.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        jPanel1.addAncestorListener(new javax.swing.event.AncestorListener() {

            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
                jPanel1AncestorAdded(evt);
            }

            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
            }

            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("Conferência dados Liquidação/retenção");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/monitor_48.png")));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo, GroupLayout.PREFERRED_SIZE, 304, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labTitulo, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The header with title and icon goes north, the button bar (jPanel2 holding jPanel4) goes
        // south, and the tabbed body goes in the center of the content pane's BorderLayout.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Salvar");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        pnlLiquidacao.setBorder(null);
        pnlLiquidacao.addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentHidden(java.awt.event.ComponentEvent evt) {
                pnlLiquidacaoComponentHidden(evt);
            }

            public void componentShown(java.awt.event.ComponentEvent evt) {
                pnlLiquidacaoComponentShown(evt);
            }
        });

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        pnlLiquidacao.setViewportView(jTextArea1);

        tblLiquidacao.addTab("Dados da liquidação", pnlLiquidacao);      
        // scrlRetencao is still empty here; iniciarTabelaRetencao later sets the retention JTable
        // as its viewport.
        tblLiquidacao.addTab("Dados da Retenção", scrlRetencao);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(19, 19, 19)
                .add(tblLiquidacao, GroupLayout.DEFAULT_SIZE, 673, Short.MAX_VALUE)
                .add(21, 21, 21))
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(tblLiquidacao, GroupLayout.PREFERRED_SIZE, 462, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(15, Short.MAX_VALUE))
        );
        tblLiquidacao.getAccessibleContext().setAccessibleName("Dados da retenção");

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the window from the preferred sizes, including the fixed 462-pixel tab
        // height, before the constructor calls centralizar.
        pack();
    }

    /**
     * Cancels through fechar(false), which leaves retorno false for the caller.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {

        fechar(false);

    }

    /**
     * Has the same effect as fechar(true): it marks retorno before disposing, so the caller sees
     * true once the window is gone.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {

        setRetorno(true);

        dispose();

    }

///FIM DOS EVENTOS       
    private void jPanel1AncestorAdded(javax.swing.event.AncestorEvent evt) {

    }

    private void pnlLiquidacaoComponentShown(java.awt.event.ComponentEvent evt) {

    }

    private void pnlLiquidacaoComponentHidden(java.awt.event.ComponentEvent evt) {

    }
    /**
     * F5 behaves like the Cancelar button.
     */
    protected void eventoF5() {
        fechar(false);
    }

    protected void eventoF6() {
    }

    @Override
    protected void eventoF7() {
    }
////FIM Metodos do HotkeyDialog
    
    private Vector chaveValorRetencao = new Vector();
    /**
     * Caller-supplied array, handed unchanged to ModeloAbstratoBusca.preencherGrid together with
     * chaveValorRetencao when the grid is filled.
     */
    private String[] chaveRetencao;
    /**
     * Stays false unless the Salvar button was pressed.
     */
    private boolean retorno;
    /**
     * Exposed to callers; nothing in this class reads it.
     */
    private boolean atualiza;

    /**
     * dados is shown verbatim in the first tab. tipo_despesa, id_liquidacao and id_regempenho
     * drive the retention query.
     */
    public DlgConfereDados(Acesso acesso, String dados, String tipo_despesa, int id_liquidacao, int id_regempenho, String valor, String[] chaveRetencao) {

        super(null, true);

        this.tipo_despesa = tipo_despesa;
        this.id_liquidacao = id_liquidacao;
        this.id_regempenho = id_regempenho;
        this.valor = valor;
        this.chaveRetencao = chaveRetencao;
        this.acesso = acesso;
         // atualiza starts true; after this only callers change it, through setAtualiza.
         setAtualiza(true);
  
        // Every component, including jTextArea1 and scrlRetencao, is created here, so all later
        // steps depend on this call coming first.
        initComponents();

        centralizar();

        // The area is new and empty, so dados becomes its whole content.
        jTextArea1.append(dados);

        iniciarTabelaRetencao();
        // This call must follow iniciarTabelaRetencao, which creates mdlRetencao; in the reverse
        // order clearRows would be called on a null model.
        preencherGridRetencao();

    }

    /**
     * Read by the caller after the dialog has closed.
     */
    public boolean isRetorno() {
        return retorno;
    }

    public void setRetorno(boolean retorno) {
        this.retorno = retorno;
    }
    
    public boolean isAtualiza() {
        return atualiza;
    }

    public void setAtualiza(boolean atualiza) {
        this.atualiza = atualiza;
    }

    /**
     * This is the shared close path for cancel actions. It records the outcome before dispose, so
     * the value is in place when the caller resumes.
     */
    private void fechar(boolean retorno_fechar) {

        setRetorno(retorno_fechar);

        dispose();
    }
  
   
    private void iniciarTabelaRetencao() {

        tblRetencao = new JTable();
        // With auto-resize off, the widths set below are kept as given. Together they come to 910
        // pixels, wider than the roughly 673-pixel tab, so the scroll pane scrolls sideways.
        tblRetencao.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblRetencao.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlRetencao.setViewportView(tblRetencao);
        
        mdlRetencao = new EddyTableModel();

        // The columns match, in order, the first eight fields the SELECT in preencherGridRetencao
        // returns: ID_EXTRA, NOME, porcentagem, VALOR, VENCIMENTO, COD_GPS, CEI and ID_CONTRATO.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição da retenção");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("%");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DATE);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cód. GPS");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CEI");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Contrato");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRetencao.addColumn(c);

        tblRetencao.setModel(mdlRetencao);

        // ajustar tamanho da coluna da tela
        int[] tamanhoColunas = new int[]{45, 380, 45, 95, 70, 55, 100, 120};

        // There is one width per model column. The loop runs to the column count, so a ninth
        // column added above without a ninth width would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tblRetencao.getColumnModel().getColumnCount(); i++) {
            tblRetencao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRetencao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    
    private void preencherGridRetencao() {

        // Clearing first means the grid shows nothing when the query returns no rows.
        mdlRetencao.clearRows();

        String where_sql = "";    
    
        // porcentagem is the retention's share of the liquidation value, converted to
        // decimal(18,2); for example, a retention of 150 on a liquidation of 1000 gives
        // 150*100/1000 = 15.00. Because the liquidation is left-joined, a retention without one
        // gets a null percentage, and a retention without a CEI gets a null CEI. The five trailing
        // fields have no grid column.
        String gridRetencao_sql = "SELECT FR.ID_EXTRA, FR.NOME,  convert(decimal(18,2),((R.valor * 100) / L.VALOR)) AS porcentagem, R.VALOR, R.VENCIMENTO, R.COD_GPS, fc.CEI, R.ID_CONTRATO, R.ID_EXERCICIO, R.ID_ORGAO, R.ID_REGEMPENHO, R.TIPO_FICHA, \n" +
        "ID_RETENCAO from CONTABIL_RETENCAO R \n" +
        "inner join CONTABIL_FICHA_EXTRA FR ON FR.ID_EXTRA = R.ID_EXTRA AND FR.ID_ORGAO = R.ID_ORGAO \n" +
        "AND FR.ID_EXERCICIO = R.ID_EXERCICIO AND FR.TIPO_FICHA = R.TIPO_FICHA \n" +
        "left join contabil_liquidacao l on l.id_liquidacao = r.id_liquidacao\n" +
        "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n" +
        "where R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // EMR includes retentions from earlier exercises (ID_EXERCICIO <= current), while any
        // other value, even lowercase emr, keeps only the current exercise. A null tipo_despesa
        // throws NullPointerException here.
        if (this.tipo_despesa.equals("EMR")) {

            where_sql = ("\nAND R.ID_EXERCICIO <= " + Global.exercicio);

        } else {

            where_sql = ("\nAND R.ID_EXERCICIO = " + Global.exercicio);
        }
        
        // Matches retentions tied to this liquidation or to none, within the given commitment. The
        // exercise filter is appended last, so every condition stays in the one WHERE clause.
        String sql = gridRetencao_sql + " AND (R.ID_LIQUIDACAO = "+ this.id_liquidacao +" or R.ID_LIQUIDACAO is null)\n"+
            "and R.ID_REGEMPENHO = " + this.id_regempenho 
            + where_sql;
        
        // This first run only tests whether any rows exist; preencherGrid executes the same sql
        // again to fill the model.
        Vector qry = acesso.getVector(sql);

        // With no rows, chaveValorRetencao keeps its previous contents. Since this method runs
        // only from the constructor, that is the empty vector from the field initializer.
        if (qry.size() > 0) {

            // A fresh vector receives the key values for the rows about to be loaded, so values
            // from an earlier fill are not carried over.
            chaveValorRetencao = new Vector();

            ModeloAbstratoBusca.preencherGrid(acesso, mdlRetencao, sql, chaveRetencao, chaveValorRetencao);

        }
    }
    
    // o diálogo só fecha pelos botões ou atalhos
    @Override
    public void setDefaultCloseOperation(int operation){
        // The argument is ignored, so even the DISPOSE_ON_CLOSE passed in initComponents ends up
        // as DO_NOTHING_ON_CLOSE.
        super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
   
}
