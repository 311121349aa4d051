/*
 * Lists issued cheques in a selectable grid and prints the chosen ones through a JasperReports
 * layout whose field positions come from the bank's row in CONTABIL_CHEQUE_LAYOUT. The constructor
 * builds the table and opens DlgFiltroCheque at once; that dialog calls back with a SQL condition,
 * which refills the grid and the parallel list of cheque ids. On printing, the first listed cheque
 * picks the bank, the layout fills placeholders in the /rpt/cheque.xml template, and the compiled
 * report is filled with one bean per grouped cheque. Layout flags read before filling steer how
 * those beans are built, and the selected cheques are then flagged as printed.
 */
package contabil.cheque;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Conjunto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog; F12 and the close button both dispose it, and printing disposes it as well once
 * the report is handed to the viewer.
 */
public class DlgEmissaoCheque extends HotkeyDialog {

    /**
     * Four-column model set on tblPrincipal; row i always matches chaves entry i because both are
     * cleared and appended together in preencherGrid.
     */
    private EddyTableModel eddyModel;
    private Acesso acesso;
    private boolean agrupado;
    private boolean variosPorEmpenho;
    /**
     * Set from the bank layout's USAR_CANHOTO column in emitirRelatorio before getRelatorio runs,
     * so the stub fields are filled only when that column is "S".
     */
    private boolean usarCanhoto;
    /**
     * Set from DOIS_DIGITOS_ANO in the same pass; it must be set before getRelatorio, which reads
     * it for every cheque's year.
     */
    private boolean doisDigitosAno;


    /**
     * Setup order matters: components must exist before iniciarTabela replaces the table model,
     * and the model must exist before the filter callback fills rows.
     */
    public DlgEmissaoCheque(Acesso acesso, boolean variosPorEmpenho) {
        super(null, true);
        this.acesso = acesso;
        this.variosPorEmpenho = variosPorEmpenho;
        initComponents();
        setLocationRelativeTo(null);
        iniciarTabela();
        // Opens the filter right away, so the grid is filled only through the callback and stays
        // empty if the filter dialog never calls it.
        btnFiltroActionPerformed(null);
    }

    private void fechar() {
        dispose();
    }

    /**
     * Maps the F12 hotkey to the same close action as the "F12 - Fechar" button.
     */
    @Override
    protected void eventoF12() {
        fechar();
    }

    /**
     * Replaces the placeholder model from initComponents with the four columns Seleção,
     * Fornecedor, Número do cheque and Valor; column 0 holds Boolean data shown as a checkbox.
     */
    private void iniciarTabela() {
        // configurar EddyTableModel
        eddyModel = new EddyTableModel();

        eddyModel.addColumn(new EddyTableModel.Column() {{
            setColumn("Seleção");
            setAlign(JLabel.LEFT);
            setDataType(Types.VARCHAR);
        }});

        eddyModel.addColumn(new EddyTableModel.Column() {{
            setColumn("Fornecedor");
            setAlign(JLabel.LEFT);
            setDataType(Types.VARCHAR);
        }});

        eddyModel.addColumn(new EddyTableModel.Column() {{
            setColumn("Número do cheque");
            setAlign(JLabel.RIGHT);
            setDataType(Types.VARCHAR);
        }});

        eddyModel.addColumn(new EddyTableModel.Column() {{
            setColumn("Valor");
            setAlign(JLabel.RIGHT);
            setDataType(Types.NUMERIC);
        }});

        // copiar dados para tabela
        tblPrincipal.setModel(eddyModel);

        // formatacao das celulas
        int[] tamanhoColunas = new int[]{60, 250, 150, 120};
        // tamanhoColunas has exactly four widths, one per column added above, so adding a column
        // needs a matching width here.
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            // Column 0 uses the table's Boolean renderer so the selection flag shows as a checkbox
            // instead of text; the others use the shared EddyTableCellRenderer.
            if (i == 0) tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            else tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());

            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // The Boolean editor lets a click toggle the selection flag; getRelatorio casts this
        // cell's data to Boolean.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(tblPrincipal.getDefaultEditor(Boolean.class));
    }

    /**
     * Holds the ID_CHEQUE of each grid row in row order; getRelatorio reads the id by row index
     * and emitirRelatorio uses element 0 to find the bank.
     */
    private ArrayList chaves = new ArrayList();
    /**
     * Runs the cheque query restricted to the current órgão plus the filter's condition and
     * rebuilds both the grid and chaves from the result.
     */
    private void preencherGrid(String condicaoSql) {
        // Grouping by name, number and id gives one grid row per cheque id, ordered by the second
        // column, the payee name.
        String groupby = "\nGROUP BY coalesce(C.NOME, F.NOME), C.NUMERO, C.ID_CHEQUE ORDER BY 2";
        // The name falls back to the supplier's name when the cheque has none, and the amount is
        // the gross total minus retentions, a null retention counting as zero.
        String sql = "SELECT coalesce(C.NOME, F.NOME) as NOME, C.NUMERO, SUM(C.VALOR) - SUM(COALESCE(C.VL_RETENCAO, 0.00)), C.ID_CHEQUE FROM CONTABIL_CHEQUE C\n";
        sql += "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO\n" +
                "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_CONTA CONTA ON C.ID_CONTA = CONTA.ID_CONTA AND CONTA.ID_ORGAO = C.ID_ORGAO\n" +
                "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND " + condicaoSql + groupby;
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Both lists are cleared before refilling so that row indexes and chaves indexes stay
        // aligned.
        chaves.clear();
        eddyModel.clearRows();
        while(qry.next()) {
            EddyTableModel.Row r = eddyModel.addRow();
            r.getCell(0).setEditable(true);
            // Every fetched cheque starts selected; the user unticks the ones not to print.
            r.setCellData(0, true);
            r.setCellData(1, qry.getString(1));
            r.setCellData(2, qry.getString(2));
            // Adds half a cent before cutting to two places with truncarValor, so that if that
            // call truncates, 10.456 gives 10.46 and 10.454 gives 10.45; the result is then shown
            // in Brazilian number format.
            double vl = Util.truncarValor(qry.getDouble(3) + 0.005, 2);
            r.setCellData(3, Util.parseSqlToBrFloat(vl));
            // Column 4 of the query is the cheque id kept for this row.
            chaves.add(qry.getInt(4));
        }
        // Tells the table to repaint after all rows are added.
        eddyModel.fireTableDataChanged();
    }

    /**
     * Handed to DlgFiltroCheque; each time the filter is applied it passes its SQL condition here
     * and the grid is rebuilt from scratch.
     */
    private DlgFiltroCheque.Callback callback = new DlgFiltroCheque.Callback() {
        @Override
        public void acao(String condicaoSql) {
            agrupado = agrupado;
            preencherGrid(condicaoSql);
        }
    };

    /**
     * Builds one relatorio.tesouraria.Cheque bean per grouped selected cheque for the report data
     * source, then flags those cheques as printed in the database.
     */
    private ArrayList getRelatorio() {
        ArrayList saida = new ArrayList(30);
        Conjunto cheques = new Conjunto();
        // Collects ids only from rows whose checkbox is ticked, taking each id from the same index
        // in chaves.
        for (int i = 0; i < eddyModel.getRowCount(); i++ ) {
            if ((Boolean)eddyModel.getCellAt(i, 0).getData())
                cheques.addElemento(Util.parseSqlInt(chaves.get(i)));
        }

        // Groups selected cheques by payee, city, date, number and account, so several ids with
        // the same number and account print as one cheque with their net amounts summed; ORDER BY
        // NUMERO sets the print order.
        String sql = "SELECT coalesce(C.NOME, F.NOME) as NOME, O.CIDADE, C.DATA, SUM(C.VALOR) - COALESCE(SUM(C.VL_RETENCAO), 0.00) AS VALOR, C.NUMERO, C.ID_CONTA FROM CONTABIL_CHEQUE C\n" +
                "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO\n" +
                "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "WHERE C.ID_CHEQUE in " + cheques + "\n" +
                "GROUP BY coalesce(C.NOME, F.NOME), O.CIDADE, C.DATA, C.NUMERO, C.ID_CONTA\n" +
                "ORDER BY C.NUMERO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()){

            // Same half-cent rounding as the grid; the rounded value feeds both the written-out
            // amount from Extenso and the numeric text.
            double vl = Util.truncarValor(qry.getDouble("VALOR") + 0.005, 2);
            Extenso extenso = new Extenso();
            extenso.setNumber(vl);
            String valor = Util.parseSqlToBrFloat(vl);
            String textoExtenso = extenso.toString();

            relatorio.tesouraria.Cheque cheque = new relatorio.tesouraria.Cheque();
            Date data = Util.extrairDate(qry.getString("DATA"), acesso.getSgbd());
            // With two-digit years the four-digit year string keeps only its last two characters,
            // substring(2, 4).
            if(doisDigitosAno) {
                cheque.setAno(String.valueOf(Util.getAno(data)).substring(2, 4));
            } else {
                cheque.setAno(Util.getAno(data) + "");
            }

            // The month is printed by name, while the day and year are printed as numbers.
            cheque.setMes(Util.getNomeMes((byte) Util.getMes(data)));
            cheque.setDia(Util.getDia(data) + "");
            // The asterisk tail pads out the payee line after the name.
            cheque.setBeneficiario(qry.getString("NOME") +"* * *");
            cheque.setCidade(qry.getString("CIDADE"));
            // The amount in words is split across the two extenso lines of the layout and padded
            // with asterisks by quebrarExtenso.
            String[] partesExtenso = quebrarExtenso(textoExtenso);
            cheque.setValor_extenso1(partesExtenso[0]);
            cheque.setValor_extenso2(partesExtenso[1]);
            cheque.setValor("*"+valor+"*");
            // Stub fields are filled only when the layout enables a stub; otherwise they stay
            // unset on the bean.
            if(usarCanhoto) {
                cheque.setCanhoto_data(Util.parseSqlToBrDate(data));
                cheque.setCanhoto_valor(valor);
                // The stub line is the empenho ids for this cheque number and account followed by
                // the padded payee name.
                cheque.setCanhoto_fornecedor(getEmpenho(qry.getString("NUMERO"), qry.getString("ID_CONTA")) + " " + cheque.getBeneficiario());
            }
            saida.add(cheque);
        }
        // marcar como impresso
        sql = "update CONTABIL_CHEQUE set IMPRESSO = 'S' where ID_CHEQUE in " + cheques;
        // Runs after all beans are built and before the report is filled or shown, so cheques
        // count as printed even if the viewer is closed without printing.
        acesso.executarSQL(sql);
        return saida;
    }

    /**
     * Returns every ID_EMPENHO linked to cheques with this number in this account, each followed
     * by a space; on a query error it logs and returns whatever was collected so far, possibly an
     * empty string.
     */
    private String getEmpenho(String cheque, String conta) {
        String out = "";
        String sql = "SELECT E.ID_EMPENHO FROM CONTABIL_CHEQUE C\n" +
                "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = C.ID_REGEMPENHO\n" +
                "WHERE C.NUMERO = " + Util.quotarStr(cheque) + " AND C.ID_CONTA = " + conta;
        try {
            // Several cheque rows can share a number and account, so all their empenho ids are
            // joined.
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) out += qry.getString(1) + " ";
        } catch (Exception ex) {
            // Errors are only printed to the console, so the stub still prints without the empenho
            // list.
            System.out.print(out);
            ex.printStackTrace();
        }
        return out;
    }

    /**
     * Does nothing when the grid has no rows; otherwise it loads the bank's layout, fills the
     * template, compiles it and shows the filled report in a viewer, warning and returning early
     * when no bank or layout row is found.
     */
    private void emitirRelatorio() throws IOException  {
        // VALIDACOES
        if(chaves.isEmpty()) return ;

        // obter layout a partir do banco deste cheque
        String sql = "SELECT B.ID_BANCO FROM CONTABIL_CHEQUE C\n" +
                "LEFT JOIN CONTABIL_CONTA CC ON CC.ID_CONTA = C.ID_CONTA AND CC.ID_ORGAO = C.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = CC.ID_BANCO\n" +
                "WHERE C.ID_CHEQUE = " + chaves.get(0);
        // The bank is taken from the first row in the grid, selected or not, and its layout is
        // used for every cheque printed in this run.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(!qry.next()) {
            Util.mensagemAlerta("Nenhum layout de cheque foi encontrado para o banco selecionado.");
            return ;
        }
        
        // A cheque with no bank through the left joins yields a null id here, which then finds no
        // layout and triggers the second warning.
        int id_banco = qry.getInt(1);
        // obter layout do banco
        sql = "SELECT \n" +
                "VALOR_X, VALOR_Y, VALOR_EXTENSO1_X, VALOR_EXTENSO1_Y, BENEFICIARIO_X, \n" +
                "BENEFICIARIO_Y, CIDADE_X, CIDADE_Y, DIA_X, DIA_Y, MES_X, MES_Y, ANO_X, ANO_Y, \n" +
                "CANHOTO_DATA_X, CANHOTO_DATA_Y, CANHOTO_BENEFICIARIO_X, CANHOTO_BENEFICIARIO_Y, \n" +
                "CANHOTO_VALOR_X, CANHOTO_VALOR_Y, VALOR_EXTENSO2_X, VALOR_EXTENSO2_Y, CHEQUE_ALTURA,\n" +
                "LARGURA_FOLHA, ALTURA_FOLHA, MARGEM_SUPERIOR, MARGEM_ESQUERDA, USAR_CANHOTO, DOIS_DIGITOS_ANO\n" +
                "FROM CONTABIL_CHEQUE_LAYOUT WHERE ID_BANCO = " + id_banco;

        qry = acesso.newQuery(sql);
        // The template holds placeholders such as **valor_x** that are replaced by the layout's
        // stored coordinates and sizes.
        String xml = Util.lerTxt("/rpt/cheque.xml", getClass());
        if(qry.next()) {
            // Both flags treat only the exact value "S" as enabled.
            usarCanhoto = qry.getString("USAR_CANHOTO").equals("S");
            doisDigitosAno = qry.getString("DOIS_DIGITOS_ANO").equals("S");

            // Each replace swaps one placeholder with the stored text of the matching layout
            // column, so the template and layout table must use the same set of placeholders.
            xml = xml.replace("**valor_x**", qry.getString("VALOR_X"));
            xml = xml.replace("**valor_y**", qry.getString("VALOR_Y"));

            xml = xml.replace("**valor_extenso1_x**", qry.getString("VALOR_EXTENSO1_X"));
            xml = xml.replace("**valor_extenso1_y**", qry.getString("VALOR_EXTENSO1_Y"));
            xml = xml.replace("**valor_extenso2_x**", qry.getString("VALOR_EXTENSO2_X"));
            xml = xml.replace("**valor_extenso2_y**", qry.getString("VALOR_EXTENSO2_Y"));


            xml = xml.replace("**beneficiario_x**", qry.getString("BENEFICIARIO_X"));
            xml = xml.replace("**beneficiario_y**", qry.getString("BENEFICIARIO_Y"));

            xml = xml.replace("**cidade_x**", qry.getString("CIDADE_X"));
            xml = xml.replace("**cidade_y**", qry.getString("CIDADE_Y"));

            xml = xml.replace("**dia_x**", qry.getString("DIA_X"));
            xml = xml.replace("**dia_y**", qry.getString("DIA_Y"));

            xml = xml.replace("**mes_x**", qry.getString("MES_X"));
            xml = xml.replace("**mes_y**", qry.getString("MES_Y"));

            xml = xml.replace("**ano_x**", qry.getString("ANO_X"));
            xml = xml.replace("**ano_y**", qry.getString("ANO_Y"));

            xml = xml.replace("**canhoto_data_x**", qry.getString("CANHOTO_DATA_X"));
            xml = xml.replace("**canhoto_data_y**", qry.getString("CANHOTO_DATA_Y"));

            xml = xml.replace("**canhoto_fornecedor_x**", qry.getString("CANHOTO_BENEFICIARIO_X"));
            xml = xml.replace("**canhoto_fornecedor_y**", qry.getString("CANHOTO_BENEFICIARIO_Y"));

            xml = xml.replace("**canhoto_valor_x**", qry.getString("CANHOTO_VALOR_X"));
            xml = xml.replace("**canhoto_valor_y**", qry.getString("CANHOTO_VALOR_Y"));

            // Cheque height and sheet width come straight from the layout, while the sheet height
            // depends on the individual-cheque checkbox below.
            xml = xml.replace("**cheque_altura**", qry.getString("CHEQUE_ALTURA"));
            xml = xml.replace("**largura_folha**", qry.getString("LARGURA_FOLHA"));
            // For a single cheque the page is just one cheque tall plus the top margin, for
            // example 250 + 20 = 270, instead of the full sheet height.
            if(chkIndividual.isSelected()) { // cheque unitário
                xml = xml.replace("**altura_folha**", (qry.getInt("CHEQUE_ALTURA") + qry.getInt("MARGEM_SUPERIOR")) + "");
            } else xml = xml.replace("**altura_folha**", qry.getString("ALTURA_FOLHA"));
            xml = xml.replace("**margem_esquerda**", qry.getString("MARGEM_ESQUERDA"));
            xml = xml.replace("**margem_superior**", qry.getString("MARGEM_SUPERIOR"));
            // The column width is the sheet width minus the left margin, for example 600 - 20 =
            // 580.
            xml = xml.replace("**largura_coluna**", (qry.getInt("LARGURA_FOLHA") - qry.getInt("MARGEM_ESQUERDA")) + "");
        } else {
            // Without a layout row for the bank nothing is compiled and no cheque is flagged as
            // printed.
            Util.mensagemAlerta("Não foi encontrado layout para o banco selecionado!");
            return ;
        }
        // The anonymous stream below needs an effectively final copy of the filled template.
        final String xmlLayout = xml;
        // Feeds the filled template to the report compiler one byte at a time by position,
        // returning -1 after the last one.
        InputStream dis = new InputStream() {
            private int pos = -1;
            @Override
            public int read() throws IOException {
                pos++;
                if(pos >= xmlLayout.length())
                    return -1;
                return xmlLayout.getBytes()[pos];
            }
        };
        JasperReport jr = null;
        try {
            // A compile error shows a message and stops before getRelatorio runs, so no cheque is
            // flagged as printed.
            jr = JasperCompileManager.compileReport(dis);
        } catch (JRException ex) {
            Util.erro("Falha ao compilar relatório.", ex.getMessage());
            return ;
        }
        // preencher dataSource
        try {
            Map parametros = new HashMap();
            // getRelatorio runs here, after the layout flags are set, and its database update
            // happens before filling starts.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getRelatorio());
            JasperPrint jp = JasperFillManager.fillReport(jr, parametros, ds);
            // The false argument keeps the application running when the viewer window is closed.
            JasperViewer viewer = new JasperViewer(jp, false);
            viewer.setVisible(true);
        } catch (JRException ex) {
            Util.erro("Falha ao gerar relatório.", ex);
        }
    }

    /**
     * Appends "* " pairs while the loop index runs from length - 1 up to 54, which is 56 - length
     * pairs: 40 characters get 16 pairs and reach 72, an empty string gets 56 pairs, and text of
     * 56 characters or more gets none.
     */
    private static String preencherExtenso(String val) {
        String saida = val;
        for (int i = val.length() - 1; i < 55; i++) {
            saida += "* ";
        }
        return saida;
    }

    // ajusta um extenso para duas linhas e preenche com mais *
    public static String[] quebrarExtenso(String val) {
        String[] saida = new String[2];
        int idx_qbra = -1;
        // Only text longer than 55 characters is split; the search starts at index 55 and walks
        // back to the nearest space.
        if(val.length() > 55){
            for (int i = 55; i >=0 ; i--) {
                if (val.charAt(i) == ' '){
                    idx_qbra = i;
                    break;
                }
            }
        }

        // The space at the split point is dropped: a 70-character text with its last space within
        // the first 56 characters at index 50 gives a 50-character first line and a 19-character
        // second line before padding.
        if(idx_qbra != -1) {
            saida[0] = preencherExtenso(val.substring(0, idx_qbra));
            saida[1] = preencherExtenso(val.substring(idx_qbra + 1));
        } else {
            saida[0] = preencherExtenso(val);
            // When there is nothing to split, or no space in the first 56 characters, the whole
            // text stays on the first line and the second line is all padding.
            saida[1] = preencherExtenso("");
        }
        return saida;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the form: a white header with title and icon at the top, the table with the
        // individual-cheque checkbox in the centre, and the Filtro, Imprimir seleção and Fechar
        // buttons at the bottom.
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnImprimir = new JButton();
        btnFiltro = new JButton();
        pnlCorpo = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        chkIndividual = new JCheckBox();

        // Closing the window disposes the dialog, the same as the F12 action.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("EMISSÃO DE CHEQUES");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione os cheques a serem emitidos");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 192, Short.MAX_VALUE)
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

        // The header panel goes NORTH, the buttons SOUTH and the table body CENTER of the content
        // pane.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F12 - Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        btnImprimir.setMnemonic('m');
        btnImprimir.setText("Imprimir seleção");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        btnFiltro.setFont(new java.awt.Font("Dialog", 0, 12));
        btnFiltro.setIcon(new ImageIcon(getClass().getResource("/img/filtro_16.png")));
        btnFiltro.setMnemonic('F');
        btnFiltro.setText("Filtro");
        btnFiltro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFiltroActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnFiltro)
                .addPreferredGap(LayoutStyle.RELATED, 126, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnFiltro, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jScrollPane1.setBackground(new Color(255, 255, 255));
        jScrollPane1.setBorder(null);
        jScrollPane1.setFont(new java.awt.Font("Dialog", 0, 11));

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // This empty model is replaced by iniciarTabela right after initComponents returns.
        tblPrincipal.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(tblPrincipal);

        // The checkbox's state is read only when printing, to choose between a single-cheque page
        // height and the full sheet height.
        chkIndividual.setFont(new java.awt.Font("Dialog", 0, 11));
        chkIndividual.setText("Cheque individual");
        chkIndividual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkIndividual.setOpaque(false);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE)
                    .add(chkIndividual))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkIndividual)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to its preferred layout before the constructor centres it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the filter dialog wired to the callback that refills the grid; it also runs once from
     * the constructor with a null event.
     */
    private void btnFiltroActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFiltroActionPerformed
        DlgFiltroCheque dlg = new DlgFiltroCheque(acesso, callback);
        // The flag from the constructor is passed on to the filter dialog before it is shown.
        dlg.variosPorEmpenho = variosPorEmpenho;
        dlg.setVisible(true);
}//GEN-LAST:event_btnFiltroActionPerformed

    /**
     * Prints the current selection; an IOException is reported through Util.erro.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        try {
            emitirRelatorio();
        } catch (IOException ex) {
            Util.erro("Falha ao emitir relatório.", ex);
        }
        // The dialog is disposed after every print attempt, including early returns for an empty
        // grid or a missing layout.
        dispose();
}//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Same close action as F12.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
}//GEN-LAST:event_btnCancelarActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnFiltro;
    private JButton btnImprimir;
    /**
     * Public, unlike the other components, so code outside the class can read or set the
     * individual-cheque option before printing.
     */
    public JCheckBox chkIndividual;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JTable tblPrincipal;
    // End of variables declaration//GEN-END:variables

}
