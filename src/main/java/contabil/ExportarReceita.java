/*
 * Shows a panel that lists the current exercise's budget revenue items for the logged-in organ,
 * each with its full revenue-classification path, and fills in per-item amounts for a date range
 * the user picks. The constructor builds the Swing layout, then the twenty-column table model, and
 * defaults the range to the whole exercise year. Nothing is loaded until the Filtrar button calls
 * preencherTabela. That method runs grid_sql once, then for each row runs helper queries for
 * additions, cancellations, collected revenue, PASEP groups and SIOPE code. Those helpers read the
 * two date fields, so the dates in effect at the click drive every figure.
 */
package contabil;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ExportarReceita extends HotkeyPanel {
    //Parâmetros principais
    private String grid_sql = "SELECT FH.ID_FICHA, \n" +
    "C.ID_RECEITA||' '||C.NOME AS CATEGORIA,\n" +
    "U.ID_RECEITA||' '||U.NOME AS SUB_CATEGORIA,\n" +
    "F.ID_RECEITA||' '||F.NOME AS FONTE,\n" +
    "R.ID_RECEITA||' '||R.NOME AS RUBRICA,\n" +
    "A.ID_RECEITA||' '||A.NOME AS ALINEA,\n" +
    "S.ID_RECEITA||' '||S.NOME AS SUB_ALINEA,\n" +
    "D.ID_RECEITA||' '||D.NOME AS DESDOBRAMENTO,\n" +
    "RO.ID_RECURSO||' '||RO.NOME AS RECURSO,\n" +
    "FH.VL_ORCADA, NULL, NULL, NULL, D.ID_RECEITA, FH.ID_CONVENIO AS CONVENIO\n" +
    ",FH.ID_ORGAO,  replace(FH.Ensino, '.' , ',' ), D.ID_REGRECEITA \n" +
    ",R.ID_RECEITA_SIOPE\n" +
    ",FH.OBSERVACAO \n" +
    "FROM CONTABIL_FICHA_RECEITA FH\n" +
    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
    "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
    "INNER JOIN CONTABIL_RECURSO RO ON RO.ID_RECURSO = FH.ID_APLICACAO\n" +
    "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Key column names handed to ModeloAbstratoBusca.preencherGrid together with chaveValor.
     */
    private String[] chave = {"ID_FICHA","ID_ORGAO"};
    private EddyTableModel eddyModel;
    private JTable tblPrincipal;
    /**
     * Replaced with a fresh Vector on every preencherTabela call before preencherGrid receives it,
     * so keys from an earlier filter do not carry over.
     */
    private java.util.Vector chaveValor = new java.util.Vector();
    private Acesso acesso;
    private FrmPrincipal principal;
    private boolean mudando_valor = false;
    private double vlOrcada = 0;
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnFechar1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    public EddyLinkLabel labAjuda1;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    private javax.swing.JScrollPane scrlPlano;
    private javax.swing.JTable tblMain;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;

    @Override
    protected void eventoF3() {
    }

    @Override
    protected void eventoF4() {
    }

    @Override
    protected void eventoF5() {
    }

    @Override
    protected void eventoF7() {
    }

    @Override
    protected void eventoF8() {
    }

    /**
     * F12 closes the panel only while the close button is enabled, so the hotkey obeys the same
     * state as the button.
     */
    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) fechar();
    }

    /**
     * initComponents must run before iniciarTabela, because iniciarTabela puts its table into
     * scrlPlano, which initComponents creates.
     */
    public ExportarReceita(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        initComponents();
        iniciarTabela();
        mudando_valor = true;
        // The range defaults to 01/01 through 31/12 of Global.exercicio, in the dd/MM/yyyy form
        // the masked fields expect.
        txtData1.setText("01/01/"+Global.exercicio);
        txtData2.setText("31/12/"+Global.exercicio);
    }

    /**
     * Rebuilds the table for the current date range: it clears the model, loads the base rows
     * ordered by ficha, then runs per-row queries and overwrites the computed cells by column
     * index. Those indices (9 to 13, 15, 18) must match the column order in iniciarTabela and
     * grid_sql.
     */
    private void preencherTabela() {
        eddyModel.clearRows();
        String sql = grid_sql + "\n" + "ORDER BY FH.ID_FICHA";        
        System.out.println(sql);
        chaveValor = new java.util.Vector();
        // After this call the model holds one row per ficha from grid_sql, with column 0 holding
        // ID_FICHA, which the loop below reads as the ficha number.
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql,chave,chaveValor);
        for (int i=0; i<eddyModel.getRowCount(); i++) {
            double orcada = Util.extrairDouble(eddyModel.getRow(i).getCell(9).getData());
            // Additions ("A") and cancellations ("E") are summed from the forecast table for every
            // month up to the month of the end date. The start date does not restrict them.
            double adicional = getAdicionalAnulacao(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()),"A");
            double anulacao = getAdicionalAnulacao(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()),"E");
            // Updated forecast equals budgeted plus additions minus cancellations. For example,
            // 1000 + 200 − 50 gives 1150 in "Previsão Atualizada".
            double dotacao = orcada + adicional - anulacao;
            
            // Writes the category cell back as the string from Util.extrairStr, so that cell holds
            // text and not the raw value from the query.
            eddyModel.setValueAt(Util.extrairStr(eddyModel.getRow(i).getCell(1).getData()),i,1);
            
            // The four amounts are stored as Brazilian-formatted text from Util.parseSqlToBrFloat,
            // with orcada rewritten in that form as well.
            eddyModel.setValueAt(Util.parseSqlToBrFloat(orcada),i,9);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(adicional),i,10);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(anulacao),i,11);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(dotacao),i,12);
            // Collected revenue is the only amount bounded by both dates of the range.
            eddyModel.setValueAt(Util.parseSqlToBrFloat(getArrecadada(Util.extrairInteiro(eddyModel.getRow(i).getCell(0).getData()))),i,13);

            // O código da receita é o trecho antes do primeiro espaço em "ID_RECEITA NOME"
            String desdobramento = Util.extrairStr(eddyModel.getRow(i).getCell(7).getData());
            int posFin = desdobramento.indexOf(" ");
            // The PASEP group list and SIOPE code are both looked up by the bare revenue code cut
            // from the desdobramento label, not by the ficha.
            eddyModel.setValueAt(getPasep(desdobramento.substring(0, posFin)),i,15);
            eddyModel.setValueAt(getIdReceitaSiope(desdobramento.substring(0, posFin)),i,18);            
        }
    }   

    /**
     * Creates the table that actually shows data and sets it as scrlPlano's viewport, replacing
     * tblMain there. It then defines the twenty columns in the order preencherTabela and grid_sql
     * depend on.
     */
    private void iniciarTabela() {
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblPrincipal);
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c;
        c = new EddyTableModel.Column(); c.setColumn("Ficha");c.setAlign(SwingConstants.RIGHT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Categoria");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Sub-Categoria");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Fonte");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Rubrica");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Alinea");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Sub-Alinea");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Desdobramento");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Recurso");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);

        // From here on the columns hold amounts. Their NUMERIC type and right alignment go with
        // the formatted values preencherTabela writes into them.
        c = new EddyTableModel.Column(); c.setColumn("Orcada");c.setAlign(SwingConstants.RIGHT);c.setDataType(Types.NUMERIC);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Adicional");c.setAlign(SwingConstants.RIGHT);c.setDataType(Types.NUMERIC);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Anulação");c.setAlign(SwingConstants.RIGHT);c.setDataType(Types.NUMERIC);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Previsão Atualizada");c.setAlign(SwingConstants.RIGHT);c.setDataType(Types.NUMERIC);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Arrecadada");c.setAlign(SwingConstants.RIGHT);c.setDataType(Types.NUMERIC);eddyModel.addColumn(c);        
        c = new EddyTableModel.Column(); c.setColumn("Convênio");c.setAlign(SwingConstants.RIGHT);c.setDataType(Types.NUMERIC);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Grupo PASEP");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Ensino");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);        
        c = new EddyTableModel.Column(); c.setColumn("ID Receita");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("ID Receita SIOPE");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        c = new EddyTableModel.Column(); c.setColumn("Observação");c.setAlign(SwingConstants.LEFT);c.setDataType(Types.VARCHAR);eddyModel.addColumn(c);
        
        tblPrincipal.setModel(eddyModel);
        // Widths are read by column index, so this array needs at least as many entries as the
        // model has columns (twenty here), or the loop below runs past its end.
        int[] tamanhoColunas = { 65, 400, 400, 400, 400, 400, 400, 400, 400, 120, 120, 120, 120, 120, 90, 400, 120, 70, 70, 100 };
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        instalarListenersEditores();
    }

    /**
     * Attaches key and mouse listeners to the table whose handlers have empty bodies, so table
     * input triggers no extra action.
     */
    private void instalarListenersEditores() {
        tblPrincipal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
            }
        });
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
            }
        });        
    }
    
    /**
     * Takes the panel out of its container first, then asks the main frame to show its default
     * body. The null check lets the panel run without a main frame.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null) principal.exibirCorpoPadrao();
    }

    /**
     * Sums launches of types 'REO' and 'ROA' for the ficha, organ and exercise whose DATA lies
     * between the two fields. BETWEEN includes both ends, so launches on 01/01 and 31/12 count in
     * the default range. Dates are rendered through Util.parseSqlDate for the connection's
     * database kind.
     */
    private double getArrecadada(int id_ficha) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
                " AND ID_EXERCICIO = " + Global.exercicio + " AND TIPO IN ('REO', 'ROA')  AND ID_FICHA = " + id_ficha + 
                " AND DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(),acesso.getSgbd()) + 
                " AND " + Util.parseSqlDate(txtData2.getText(),acesso.getSgbd());
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The aggregate query yields exactly one row, so a single next() positions on the sum.
        qry.next();
        return qry.getDouble(1);
    }

    /**
     * Sums forecast entries of the given kind ("A" or "E" in preencherTabela) for the ficha. The
     * join on ficha, organ and exercise ties each entry to the organ's own item. Only the month of
     * txtData2 bounds it: an end date of 30/06 includes months 1 through 6.
     */
    private double getAdicionalAnulacao(int id_ficha, String especie) {
        String sql = "SELECT SUM(P.VALOR) \n" +
        "FROM CONTABIL_PREVISAO_RECEITA P\n" +
        "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = P.ID_FICHA AND FH.ID_ORGAO = P.ID_ORGAO AND FH.ID_EXERCICIO = P.ID_EXERCICIO \n" + 
        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA \n" + 
        "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
        "AND FH.ID_FICHA = " + id_ficha + "\n" + 
        "AND P.MES <= " + Util.getMes(Util.parseBrStrToDate(txtData2.getText())) + "\n" + 
        "AND P.ID_EXERCICIO = " + Global.exercicio + "\n" + 
        "AND P.ESPECIE = " + Util.quotarStr(especie);        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getDouble(1);
    }

    /**
     * Sums the forecast entries of kind 'I' for a ficha in the current organ and exercise, by the
     * same single-row aggregate pattern as the other amount helpers.
     */
    private double getOrcada(int id_ficha) {
        String sql = "SELECT SUM(VALOR) \n" +
        "FROM CONTABIL_PREVISAO_RECEITA \n" +
        "WHERE ID_FICHA = " + id_ficha + "\n" + 
        "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
        "AND ID_EXERCICIO = " + Global.exercicio + "\n" + 
        "AND ESPECIE = 'I'"; 
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getDouble(1);
    }

    /**
     * Finds every revenue group in the exercise that has an item whose code, cut to that item's
     * NIVEL leading characters, is a prefix of the given code. For example, an item at level 4
     * with code 11120000 matches any code starting 1112. The matching groups are returned as "ID -
     * NOME" entries separated by ", ".
     */
    private String getPasep(String receita) {
        String sql = "SELECT CGR.ID_GRUPO_RECEITA || ' - ' || CGR.NOME\n" + 
        "FROM CONTABIL_GRUPO_RECEITA CGR \n" + 
        " INNER JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CGRI.ID_GRUPO_RECEITA = CGR.ID_GRUPO_RECEITA\n" + 
        " INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = CGRI.ID_REGRECEITA\n" + 
        " WHERE " + Util.quotarStr(receita) + " LIKE SUBSTRING(CR.ID_RECEITA FROM 1 FOR CGRI.NIVEL)||'%' and CGR.ID_EXERCICIO = " + Global.exercicio; 
         EddyDataSource.Query qry = acesso.newQuery(sql);
        String result = "";
        while (qry.next()) result += qry.getString(1) + ", ";
        // Removes the trailing ", " added after the last match. With no match the result stays
        // empty and is returned as "".
        if (result.length() != 0) result = result.substring(0,result.length()-2);
        return result;
    }

    /**
     * Looks up the SIOPE code linked to the revenue code in the current exercise, keeping only
     * codes registered for the current organ. Several matches are joined with ", " the same way
     * getPasep joins them, and none gives "".
     */
    private String getIdReceitaSiope(String receita) {
        String sql = "SELECT\n" +
        "   CRS.ID_RECEITA_SIOPE\n" +
        "FROM CONTABIL_RECEITA CR\n" +
        "INNER JOIN CONTABIL_RECEITA_SIOPE CRS\n" +
        "   ON CRS.ID_RECEITA_SIOPE = CR.ID_RECEITA_SIOPE\n" +
        "WHERE CR.ID_RECEITA = " + Util.quotarStr(receita) + "\n" +
        "   AND CR.ID_EXERCICIO = " + Global.exercicio + "\n" +
        "   AND CRS.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id); 
         EddyDataSource.Query qry = acesso.newQuery(sql);
        String result = "";
        while (qry.next()) result += qry.getString(1) + ", ";
        if (result.length() != 0) result = result.substring(0,result.length()-2);
        return result;
    }    
    /**
     * Builds the fixed layout: a white title bar holding the heading and help link at the north,
     * and a centre area holding the date-range row above the scrolling table. Only the Filtrar and
     * close buttons and the help link trigger actions.
     */
    private void initComponents() {
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        labAjuda1 = new EddyLinkLabel();
        pnlCentro = new JPanel();
        scrlPlano = new JScrollPane();
        tblMain = new JTable();
        jLabel6 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        btnFechar1 = new JButton();
        btnFechar = new JButton();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 43));

        jLabel9.setFont(new Font("SansSerif", 0, 24)); // NOI18N
        jLabel9.setText("Receitas Orçamentarias");

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        // Clicking the help label opens a help page in the browser through labAjuda1MouseClicked.
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED, 369, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlTopo1Layout.setVerticalGroup(pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(pnlTopo1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        scrlPlano.setFont(new Font("Dialog", 0, 11)); // NOI18N

        tblMain.setFont(new Font("Dialog", 0, 11)); // NOI18N
        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblMain);

        jLabel6.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel6.setText("Informe o Período de Arrecadação:");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // The mask holds input to two digits, two digits and four digits, the layout the date
        // helpers parse as day, month and year.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        btnFechar1.setBackground(new Color(204, 204, 204));
        btnFechar1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnFechar1.setMnemonic('F');
        btnFechar1.setText("Filtrar");
        btnFechar1.setMaximumSize(new Dimension(90, 25));
        btnFechar1.setMinimumSize(new Dimension(90, 25));
        btnFechar1.setPreferredSize(new Dimension(110, 25));
        // Despite its name, this button is "Filtrar". It reloads the table for the dates currently
        // typed.
        btnFechar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFechar1ActionPerformed(evt);
            }
        });

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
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

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrlPlano, GroupLayout.DEFAULT_SIZE, 673, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(jLabel3)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlPlano, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Makes the two buttons and both date fields share one height, so the filter row lines up.
        pnlCentroLayout.linkSize(new Component[] {btnFechar, btnFechar1, txtData1, txtData2}, GroupLayout.VERTICAL);

        add(pnlCentro, BorderLayout.CENTER);
    }

    /**
     * The only path that fills the table. Each press re-runs every query with the current dates.
     */
    private void btnFechar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFechar1ActionPerformed
        preencherTabela();
    }//GEN-LAST:event_btnFechar1ActionPerformed

    /**
     * Key releases in the start-date field reach this handler, which has an empty body, so typing
     * a date does not refresh the table until Filtrar is pressed.
     */
    private void txtData1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyReleased
    }//GEN-LAST:event_txtData1KeyReleased

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    /**
     * Hands a fixed help page address to Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://www2.empresa.example/helpwiki/index.php/Contabilidade/Exportação de Receitas");
    }//GEN-LAST:event_labAjuda1MouseClicked

}
