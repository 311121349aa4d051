/*
 * Shows a lookup panel for one record chosen by code or by name in the field labeled
 * "Fornecedor:", and lists that record's CONTABIL_EMPENHO rows in a twelve-column grid with
 * per-row and overall sums of payments, liquidations and variations. Every query runs on one
 * read-only connection opened in the constructor. That connection is also handed to the printing
 * report and is closed by eventoF12 or finalize. A lookup sets fornecedor_encontrado and then
 * calls preencherTabela, which clears the grid and, only when that flag is true, runs the main
 * query and calls the private sum helpers once per row. The "Exibir empenhos pagos" check box
 * switches between two row filters and two ways of computing the debt columns.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptDividaFornecedor;

public class PesquisarDividaFornecedor2 extends HotkeyPanel
{
    /**
     * Grid model whose twelve columns are defined in iniciarTabela. preencherTabela writes cells
     * by column index, so the column order there is a contract with that method and with the
     * report that receives this model.
     */
    private EddyTableModel eddyModel;
    /**
     * Gate read by preencherTabela: while false, the grid is only cleared and no query runs. Both
     * buscarFornecedor overloads set it from their lookup result, and the code field's focus-lost
     * handler clears it for non-integer input.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Single read-only connection used by every query here and handed to the report in imprimir.
     * After finalizarTransacao closes it, no further lookup or refill can succeed.
     */
    private EddyConnection transacao;
    /**
     * Notified after the panel closes in eventoF12. It may be null, in which case nothing is
     * called.
     */
    private Callback callback;
    /**
     * Last code looked up from the code field, so leaving the field again with the same code skips
     * the query and the refill. -1 is the reset value written after a name search or invalid
     * input, and it forces the next code lookup to run.
     */
    private int ultCodigo = -1;
    private JButton btnFechar;
    private JButton btnImprimir;
    private JCheckBox ckExibirPago;
    private JButton jButton1;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel30;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable tblPrincipal;
    private EddyNumericField txtCodFornecedor;
    private JTextField txtFornecedor;
    private EddyNumericField txtTotalDivEmpenhada;
    private EddyNumericField txtTotalDivLiquidada;
    private EddyNumericField txtTotalEmpenhado;
    private EddyNumericField txtTotalLiquidado;
    private EddyNumericField txtTotalPago;

    public PesquisarDividaFornecedor2(Callback callback, Acesso acesso)
    {
        this.callback = callback;
        // The connection is taken from acesso before any widget exists. If setting read-only
        // fails, the SQLException is wrapped in a RuntimeException, so the constructor never
        // returns a panel without a read-only connection.
        this.transacao = acesso.novaTransacao();
        try {
            this.transacao.setReadOnly(true);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        // initComponents must run first: iniciarTabela installs the model into tblPrincipal, which
        // stays null until initComponents creates it.
        initComponents();
        iniciarTabela();
    }

    /**
     * Defines the columns in this index order: 0 Empenho (id/exercise), 1 Sub (NUMERO), 2 Data, 3
     * Vencto, 4 Doc., 5 Doc. pagto, 6 Empenhado, 7 Liquidado, 8 Dat. Pag., 9 Vl. Pag., 10 Div.
     * Empenhada, 11 Div. Liquidada. preencherTabela writes by these indices, so inserting or
     * reordering a column shifts every value written there.
     */
    private void iniciarTabela()
    {
        eddyModel = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Sub");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);        
        
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Vencto");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);      
        
        c = new EddyTableModel.Column();
        c.setColumn("Doc.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Doc. pagto");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenhado");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Liquidado");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Dat. Pag.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);       
        
        c = new EddyTableModel.Column();
        c.setColumn("Vl. Pag.");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Div. Empenhada");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Div. Liquidada");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        // Replaces the empty placeholder DefaultTableModel that initComponents set.
        tblPrincipal.setModel(eddyModel);

        // Holds one width per column, twelve entries. The loop indexes this array by the table's
        // column count, so a column added without a matching width here throws
        // ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = {60, 60, 60, 80, 80, 80, 80, 80, 80, 80, 80, 80};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own EddyTableCellRenderer instance.
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Closes the shared connection. A SQLException is printed and not rethrown, so closing never
     * interrupts eventoF12 or finalize, which both call this.
     */
    private void finalizarTransacao()
    {
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    protected void eventoF12()
    {
        // The connection is closed before the panel is hidden and removed. The callback runs last,
        // after the panel has left its parent.
        finalizarTransacao();
        setVisible(false);
        // The panel may be shown without a parent container; in that case the removal is skipped.
        if (getParent() != null) {
            getParent().remove(this);
        }
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Name search: Funcao.buscarFornecedor receives the connection, Global.Orgao.id, the typed
     * text and a dialog title. It returns a pair read here as [0] code and [1] name, or null. A
     * null result clears both fields and the flag, so the refill below only empties the grid.
     */
    private void buscarFornecedor(String nome)
    {
        String[] fornecedor;
        fornecedor = Funcao.buscarFornecedor(transacao, Global.Orgao.id, nome, "Fornecedores similares");

        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
        // Resetting ultCodigo makes the next focus loss on the code field look the code up again,
        // even if it equals the one just chosen. That runs a second refill.
        ultCodigo = -1;
        preencherTabela();
    }

    /**
     * Code search: returns the name found by Funcao.buscarNomeFornecedor, or "" when that returns
     * null, and sets the flag to match.
     */
    private String buscarFornecedor(int id_fornecedor)
    {
        String saida = Funcao.buscarNomeFornecedor(transacao, Global.Orgao.id, id_fornecedor);
        try {
            if (saida != null) {
                fornecedor_encontrado = true;
                return saida;
            } else {
                fornecedor_encontrado = false;
                return "";
            }
        } finally {
            // The finally block refills the grid after the return value is computed but before the
            // caller puts the name into txtFornecedor. This order does not matter, because
            // preencherTabela reads only txtCodFornecedor. If the name lookup throws, the refill
            // still runs with the flag's earlier value.
            preencherTabela();
        }
    }

    /**
     * Rebuilds the grid and the five total fields for the code in txtCodFornecedor. The main query
     * yields candidate rows. For each one, helper queries fetch its first payment, its amounts and
     * its sums; the check box decides whether the row is shown, and TIPO_DESPESA decides which of
     * columns 6, 7, 10 and 11 carry values. Totals are sums over shown rows only.
     */
    private void preencherTabela()
    {
        // Clearing comes first and is unconditional, so a refill with the flag false leaves an
        // empty grid. The total fields are written only on the flag-true path.
        eddyModel.clearRows(true);
        if (fornecedor_encontrado) {
            // The progress dialog needs the top-level ancestor to be a Frame, so the panel must be
            // shown inside one. Progress is 0 before the query, 1 after it, and 3 after the loop.
            DlgProgresso dlg = new DlgProgresso((Frame) getTopLevelAncestor());
            dlg.getLabel().setText("Aguarde...");
            dlg.setMaxProgress(3);
            dlg.setVisible(true);
            dlg.setProgress(0);
            // Union of two selects for the same code and Global.Orgao.id. Codes EMR and SER come
            // from exercises before Global.exercicio, and codes EMO and SEO from exactly
            // Global.exercicio. With Global.exercicio 2020, an EMR row of 2019 is listed while an
            // EMO row of 2019 is not. ORDER BY 8, 1, 2 sorts by ID_EXERCICIO, then ID_EMPENHO,
            // then NUMERO.
            String sql = "SELECT E.ID_EMPENHO, E.NUMERO, E.DATA, E.VENCIMENTO, E.DOCUMENTO, \n"
                    + "E.TIPO_DESPESA, E.ID_REGEMPENHO, E.ID_EXERCICIO \n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_FORNECEDOR = " + txtCodFornecedor.getText() + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER')\n"
                    + "AND E.ID_EXERCICIO < " + Global.exercicio + "\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "UNION \n"
                    + "SELECT E.ID_EMPENHO, E.NUMERO, E.DATA, E.VENCIMENTO, E.DOCUMENTO, \n"
                    + "E.TIPO_DESPESA, E.ID_REGEMPENHO, E.ID_EXERCICIO \n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_FORNECEDOR = " + txtCodFornecedor.getText() + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMO', 'SEO')\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "ORDER BY 8, 1, 2";

            // Any exception in the query or the loop, whether from SQL or from parsing, is
            // rethrown as a RuntimeException.
            try {
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
                dlg.setProgress(1);

                // Running sums over the rows that reach the grid. Rows skipped by continue or by
                // the check-box filters add nothing.
                double total_divempenhada = 0;
                double total_divliquidada = 0;
                double total_empenhado = 0;
                double total_liquidado = 0;
                double total_pago = 0;
                while (qry.next()) {
                    // The same ID_EMPENHO, ID_EXERCICIO and NUMERO feed every helper for this row.
                    // valores holds the document and date of the first matching payment; a null
                    // date means the row's own code has no payment. vl_empenhado is the VALOR sum
                    // for the row's code and the second code paired with it in getEmpenhado.
                    String despesa = qry.getString("TIPO_DESPESA");
                    String[] valores = getDocDataPagto(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), qry.getInt("NUMERO"), despesa);
                    double vl_empenhado = getEmpenhado(qry.getInt("ID_EMPENHO"), qry.getInt("NUMERO"), qry.getInt("ID_EXERCICIO"), despesa);
                    // Stays 0 unless the box is unticked, the row has no payment date and its code
                    // is EMO or EMR. The subtractions below rely on that.
                    double totalSubempenhos = 0;
                    // With the box unticked, an EMO or EMR row without its own payment is dropped
                    // when the sub-payment sum exactly equals vl_empenhado. Example: an EMR row
                    // with 1000 committed and 1000 paid before Global.exercicio on EMR and SER
                    // rows of the same id is skipped. With 600 paid, it continues.
                    if (!ckExibirPago.isSelected()) {
                        if (valores[1] == null) {
                            if (despesa.equals("EMO") || despesa.equals("EMR")) {
                                totalSubempenhos = getTotalSubEmpenhos(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), despesa, false);
                                if (vl_empenhado == totalSubempenhos) {
                                    continue;
                                }
                            }
                        }
                    }
                    // For EMR rows with the box unticked, all payments on EMR and SER rows of this
                    // id dated up to and including Global.exercicio are subtracted. Example: 1000
                    // committed, 300 paid last year and 200 paid this year leaves 500.
                    if (despesa.equals("EMR")) {
                        if (!ckExibirPago.isSelected()) {
                            vl_empenhado -= getTotalSubEmpenhos(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), despesa, true);
                        } else {
                            vl_empenhado -= totalSubempenhos;
                        }
                    }
                    // For EMO rows with the box unticked, the current-year payments on EMO and SEO
                    // rows are subtracted; they were fetched above only when the row has no
                    // payment date. Example: 800 committed and 200 paid this year leaves 600. If
                    // the row has its own payment, totalSubempenhos is 0 and nothing changes.
                    if (!ckExibirPago.isSelected() && despesa.equals("EMO")) {
                        vl_empenhado -= totalSubempenhos;
                    }

                    // Box ticked: a row is shown when it has no payment or when its first payment
                    // falls in Global.exercicio. The date string from getDocDataPagto is parsed
                    // back with Util.parseBrStrToDate before its year is taken. With
                    // Global.exercicio 2020, a row first paid in 2019 is hidden.
                    if (ckExibirPago.isSelected()) {
                        if (valores[1] == null || (valores[1] != null && Util.getAno(Util.parseBrStrToDate(valores[1])) == Global.exercicio)) {
                            // isSubempenho decides whether the liquidation sum is fetched below
                            // and which payment codes getDividaEmpenhada sums. vl_pago counts
                            // payments of any year, while vl_dividaEmp counts only payments dated
                            // in Global.exercicio.
                            boolean isSubempenho = possuiSubempenho(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), despesa);
                            double vl_pago = getPago(qry.getInt("ID_EMPENHO"), qry.getInt("NUMERO"), qry.getInt("ID_EXERCICIO"), despesa);
                            double vl_dividaEmp = getDividaEmpenhada(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), despesa, isSubempenho);

                            total_pago += vl_pago;
                            EddyTableModel.Row r = eddyModel.addRow();
                            r.setCellData(0, qry.getInt("ID_EMPENHO") + "/" + qry.getInt("ID_EXERCICIO"));
                            r.setCellData(1, qry.getInt("NUMERO"));
                            r.setCellData(2, Util.parseSqlToBrDate(qry.getObject("DATA")));
                            r.setCellData(3, Util.parseSqlToBrDate(qry.getObject("VENCIMENTO")));
                            r.setCellData(4, qry.getString("DOCUMENTO"));
                            // SEO and SER rows put their amount in Liquidado (column 7) and the
                            // unpaid remainder in Div. Liquidada (column 11), leaving columns 6
                            // and 10 at zero. Example: vl_empenhado 500 and vl_pago 200 show 500
                            // and 300, and both values are added to the liquidated totals.
                            if (despesa.equals("SEO") || despesa.equals("SER")) {
                                r.setCellData(6, Util.parseSqlToBrFloat(0));
                                r.setCellData(7, Util.parseSqlToBrFloat(vl_empenhado));
                                r.setCellData(10, Util.parseSqlToBrFloat(0));
                                r.setCellData(11, Util.parseSqlToBrFloat(vl_empenhado - vl_pago));
                                total_divliquidada += vl_empenhado - vl_pago;
                                total_liquidado += vl_empenhado;
                            } else {
                                // EMR rows show and total the committed sum plus getVariacao for
                                // the row's exercise, but column 10 is computed without the
                                // variation. Example: 1000 committed, a variation of -100 and 250
                                // paid this year show 900 in column 6 and 750 in column 10.
                                if (despesa.equals("EMR")) {
                                    double variacao = getVariacao(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"));
                                    r.setCellData(6, Util.parseSqlToBrFloat(vl_empenhado + variacao));
                                    total_empenhado += vl_empenhado + variacao;
                                } else {
                                    total_empenhado += vl_empenhado;
                                    r.setCellData(6, Util.parseSqlToBrFloat(vl_empenhado));
                                }
                                r.setCellData(7, Util.parseSqlToBrFloat(0));                                
                                // The debt is the committed sum minus the current-exercise
                                // payments returned by getDividaEmpenhada.
                                r.setCellData(10, Util.parseSqlToBrFloat(vl_empenhado - vl_dividaEmp));
                                total_divempenhada += vl_empenhado - vl_dividaEmp;
                                r.setCellData(11, Util.parseSqlToBrFloat(0));
                            }
                            r.setCellData(9, Util.parseSqlToBrFloat(vl_pago));
                            // For rows without sub rows, the liquidation sum overwrites the zero
                            // in column 7, column 11 becomes liquidated minus paid, and both
                            // liquidated totals grow. SEO and SER rows never get here, because
                            // possuiSubempenho is true for them, so their column 7 value stays in
                            // place.
                            if (!isSubempenho) {
                                double vl_liquidado = getLiquidado(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), despesa);
                                r.setCellData(7, Util.parseSqlToBrFloat(vl_liquidado));
                                r.setCellData(11, Util.parseSqlToBrFloat(vl_liquidado - vl_pago));     
                                total_liquidado += vl_liquidado;
                                total_divliquidada += vl_liquidado - vl_pago;
                            }
                            // Both values are null when the row has no payment, which leaves those
                            // cells empty.
                            r.setCellData(5, valores[0]);
                            r.setCellData(8, valores[1]);
                        }
                    } else if (valores[1] == null) {
                        boolean isSubempenho = possuiSubempenho(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), despesa);
                        double vl_pago = getPago(qry.getInt("ID_EMPENHO"), qry.getInt("NUMERO"), qry.getInt("ID_EXERCICIO"), despesa);
                        double vl_dividaEmp = getDividaEmpenhada(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), despesa, isSubempenho);
                        total_pago += vl_pago;
                        EddyTableModel.Row r = eddyModel.addRow();
                        r.setCellData(0, qry.getInt("ID_EMPENHO") + "/" + qry.getInt("ID_EXERCICIO"));
                        r.setCellData(1, qry.getInt("NUMERO"));
                        r.setCellData(2, Util.parseSqlToBrDate(qry.getObject("DATA")));
                        r.setCellData(3, Util.parseSqlToBrDate(qry.getObject("VENCIMENTO")));
                        r.setCellData(4, qry.getString("DOCUMENTO"));
                        if (despesa.equals("SEO") || despesa.equals("SER")) {
                            r.setCellData(6, Util.parseSqlToBrFloat(0));
                            r.setCellData(7, Util.parseSqlToBrFloat(vl_empenhado));
                            r.setCellData(10, Util.parseSqlToBrFloat(0));
                            r.setCellData(11, Util.parseSqlToBrFloat(vl_empenhado - vl_pago));
                            total_divliquidada += vl_empenhado - vl_pago;
                            total_liquidado += vl_empenhado;
                        } else {
                            if (despesa.equals("EMR")) {
                                double variacao = getVariacao(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"));
                                r.setCellData(6, Util.parseSqlToBrFloat(vl_empenhado + variacao));
                                total_empenhado += vl_empenhado + variacao;
                            } else {
                                total_empenhado += vl_empenhado;
                                r.setCellData(6, Util.parseSqlToBrFloat(vl_empenhado));
                            }
                            r.setCellData(7, Util.parseSqlToBrFloat(0));                            
                            r.setCellData(10, Util.parseSqlToBrFloat(vl_empenhado));
                            total_divempenhada += vl_empenhado;
                            r.setCellData(11, Util.parseSqlToBrFloat(0));
                        }
                        r.setCellData(9, Util.parseSqlToBrFloat(vl_pago));
                        if (!isSubempenho) {
                            double vl_liquidado = getLiquidado(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), despesa);
                            r.setCellData(7, Util.parseSqlToBrFloat(vl_liquidado));
                            r.setCellData(11, Util.parseSqlToBrFloat(vl_liquidado - vl_pago));
                            total_liquidado += vl_liquidado;
                            total_divliquidada += vl_liquidado - vl_pago;
                        }
                        r.setCellData(5, valores[0]);
                        r.setCellData(8, valores[1]);
                    }
                }
                // Closing the statement also closes its result set, as JDBC requires.
                qry.getStatement().close();
                dlg.setProgress(3);
                // Totals are written once, after every row has been processed.
                txtTotalDivEmpenhada.setValue(total_divempenhada);
                txtTotalDivLiquidada.setValue(total_divliquidada);
                txtTotalEmpenhado.setValue(total_empenhado);
                txtTotalLiquidado.setValue(total_liquidado);
                txtTotalPago.setValue(total_pago);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Notifies the table once, after all rows have been added; the dialog is closed
            // afterwards.
            eddyModel.fireTableDataChanged();
            dlg.dispose();
        }
    }
    
    /**
     * Sums E.VALOR over CONTABIL_EMPENHO rows with the same id, Global.Orgao.id, NUMERO and
     * exercise, limited to a pair of codes chosen from despesa: EMO with EOA, EMR with ERA, SEO
     * with SOA, SER with SRA. Any other code adds no type filter. An empty sum comes back as SQL
     * NULL, which getDouble reads as 0. A caught SQLException also leaves 0.
     */
    private double getEmpenhado(int id_empenho, int numero, int exercicio, String despesa)
    {
        double valor = 0;
        String and = "";
        if(despesa.equals("EMO")){
            and = "\nand E.TIPO_DESPESA IN ('EMO', 'EOA')";
        } else if(despesa.equals("EMR")){
            and = "\nand E.TIPO_DESPESA IN ('EMR', 'ERA')";
        } else if(despesa.equals("SEO")){
            and = "\nand E.TIPO_DESPESA IN ('SEO', 'SOA')";
        } else if(despesa.equals("SER")){
            and = "\nand E.TIPO_DESPESA IN ('SER', 'SRA')";
        } 
        String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO E\n" +
                    "where E.ID_EMPENHO = "+id_empenho+"\n" +
                    "and E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "and E.NUMERO = "+numero+"\n" +
                    "and E.ID_EXERCICIO = "+exercicio+ and;
        try{
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                valor = rs.getDouble(1);
            }
            rs.getStatement().close();
        } catch(SQLException e){}
        return valor;
    }
    
    /**
     * Returns true when the count of matching CONTABIL_EMPENHO rows is above zero. For EMO it
     * counts SEO rows, and for EMR it counts SER rows, with the same id, Global.Orgao.id and
     * exercise. For SEO or SER no type filter is added. The row passed in from preencherTabela
     * already meets the other conditions, so the count is at least one and the result is true.
     */
    private boolean possuiSubempenho(int id_empenho, int exercicio, String despesa)
    {
        boolean valor = false;
        String and = "";
        if(despesa.equals("EMO")){
            and = "\nand E.TIPO_DESPESA = 'SEO'";
        } else if(despesa.equals("EMR")){
            and = "\nand E.TIPO_DESPESA = 'SER'";
        }
        String sql = "select count(E.ID_EMPENHO) from CONTABIL_EMPENHO E \n" +
                    "where E.ID_EMPENHO = "+id_empenho+"\n" +
                    "and E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "and E.ID_EXERCICIO = "+exercicio+ and;
        
        try{
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                if(rs.getInt(1) > 0){
                    valor = true;
                }
            }
            rs.getStatement().close();
        } catch(SQLException e){}
        return valor;
    }
    
    /**
     * Sums payments dated in Global.exercicio for every CONTABIL_EMPENHO row with this id and
     * exercise, matched through ID_REGEMPENHO, with no NUMERO filter. For EMO the codes are EMO
     * and EOA, or SEO and SOA when sub rows exist; EMR likewise uses EMR and ERA, or SER and SRA.
     * SEO and SER get no type filter. Example: an EMO row with sub rows and 300 of SEO payments
     * this year returns 300.
     */
    private double getDividaEmpenhada(int id_empenho, int exercicio, String despesa, boolean isSubempenho)
    {
        double valor = 0;
        String and = "";
        if(despesa.equals("EMO")){
            and = "\nand E.TIPO_DESPESA IN ('EMO', 'EOA')";
            if(isSubempenho){
               and = "\nand E.TIPO_DESPESA IN ('SEO', 'SOA')";
            }
        } else if(despesa.equals("EMR")){
            and = "\nand E.TIPO_DESPESA IN ('EMR', 'ERA')";
            if(isSubempenho){
               and = "\nand E.TIPO_DESPESA IN ('SER', 'SRA')";
            }
        }
     
        String sql = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P \n" +
                    "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                    "where E.ID_EMPENHO = "+id_empenho+"\n" +
                    "and E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "and E.ID_EXERCICIO = "+exercicio+"\n" +
                    "AND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio + and;
        try{
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                valor = rs.getDouble(1);
            }
            rs.getStatement().close();
        } catch(SQLException e){}
        return valor;
    }    
    
    /**
     * Returns the document and date of the first payment found for this exact id, exercise, NUMERO
     * and code. The query has no ORDER BY, so when there are several payments the database decides
     * which comes first. Both elements stay null when there is no payment, and preencherTabela
     * treats a null date as not paid.
     */
    private String[] getDocDataPagto(int id_empenho, int exercicio, int numero, String despesa)
    {
        String[] valor = new String[2];
        String sql = "select P.DOCUMENTO, P.DATA from CONTABIL_PAGAMENTO P \n" +
                    "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                    "where E.ID_EMPENHO = "+id_empenho+"\n" +
                    "and E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "and E.ID_EXERCICIO = "+exercicio+"\n" +
                    "and E.NUMERO = "+numero+"\n" +
                    "and E.TIPO_DESPESA = "+Util.quotarStr(despesa);

        try{
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                valor[0] = rs.getString(1);
                // The date becomes a display string here; preencherTabela parses it back with
                // Util.parseBrStrToDate to compare its year.
                valor[1] = Util.parseSqlToBrDate(rs.getDate(2));
            }
            rs.getStatement().close();
        } catch(SQLException e){}
        return valor;
    } 
    
    /**
     * Sums all payments of any year for this id, NUMERO and exercise, limited to the same code
     * pairs as getEmpenhado. Example: an EMR row with payments of 300 and 200 on EMR or ERA rows
     * returns 500.
     */
    private double getPago(int id_empenho, int numero, int exercicio, String despesa)
    {
        double valor = 0;
        String and = "";
        if(despesa.equals("EMO")){
            and = "\nand E.TIPO_DESPESA IN ('EMO', 'EOA')";
        } else if(despesa.equals("EMR")){
            and = "\nand E.TIPO_DESPESA IN ('EMR', 'ERA')";
        } else if(despesa.equals("SEO")){
            and = "\nand E.TIPO_DESPESA IN ('SEO', 'SOA')";
        } else if(despesa.equals("SER")){
            and = "\nand E.TIPO_DESPESA IN ('SER', 'SRA')";
        } 
        String sql = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P\n" +
                    "inner join CONTABIL_EMPENHO E on P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                    "where E.ID_EMPENHO = "+id_empenho+"\n" +
                    "and E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "and E.NUMERO = "+numero+"\n" +
                    "and E.ID_EXERCICIO = "+exercicio+ and;
        try{
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                valor = rs.getDouble(1);
            }
            rs.getStatement().close();
        } catch(SQLException e){}
        return valor;
    }    
    
    /**
     * Sums payments on rows of this id and exercise across main and sub codes. EMO covers EMO and
     * SEO rows with payments dated in Global.exercicio, and atual is ignored. EMR covers EMR and
     * SER rows with payments before Global.exercicio, or up to and including it when atual is
     * true. Other codes get neither filter. Example: with Global.exercicio 2020 and EMR payments
     * of 300 in 2019 and 200 in 2020, false gives 300 and true gives 500.
     */
    private double getTotalSubEmpenhos(int id_empenho, int exercicio, String despesa, boolean atual)
    {
        double valor = 0;
        String and = "";
        if(despesa.equals("EMO")){
            and = "\nand E.TIPO_DESPESA IN ('EMO', 'SEO')"+ "\nAND EXTRACT(YEAR FROM P.DATA) = " + Global.exercicio;
        } else if(despesa.equals("EMR")){
            if(atual){
                and = "\nand E.TIPO_DESPESA IN ('EMR', 'SER')"+ "\nAND EXTRACT(YEAR FROM P.DATA) <= " + Global.exercicio;
            } else{
                and = "\nand E.TIPO_DESPESA IN ('EMR', 'SER')"+ "\nAND EXTRACT(YEAR FROM P.DATA) < " + Global.exercicio;
            } 
         } 
        String sql = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P\n" +
                    "inner join CONTABIL_EMPENHO E on P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                    "where E.ID_EMPENHO = "+id_empenho+"\n" +
                    "and E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "and E.ID_EXERCICIO = "+exercicio+ and;
        try{
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                valor = rs.getDouble(1);
            }
            rs.getStatement().close();
        } catch(SQLException e){}
        return valor;
    }
    
    /**
     * Sums CONTABIL_LIQUIDACAO values for this id and Global.Orgao.id, matched through
     * ID_REGEMPENHO, with no NUMERO filter. The exercise filter sits inside the EMO and EMR
     * branches, so for any other code the sum spans all exercises. preencherTabela calls this only
     * when possuiSubempenho is false, which excludes SEO and SER.
     */
    private double getLiquidado(int id_empenho, int exercicio, String despesa)
    {
        double valor = 0;
        String and = "";
        
        if(despesa.equals("EMO")){
            and = "\nand E.TIPO_DESPESA IN ('EMO', 'EOA')"
                    + "\nand E.ID_EXERCICIO = "+exercicio;
        } else if(despesa.equals("EMR")){
            and = "\nand E.TIPO_DESPESA IN ('EMR', 'ERA')"
                    + "\nand E.ID_EXERCICIO = "+exercicio;
        } 
        String sql = "select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n" +
                     "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                     "where E.ID_EMPENHO = "+id_empenho+"\n" +
                     "and E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+ and;
        try{
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                valor = rs.getDouble(1);
            }
            rs.getStatement().close();
        } catch(SQLException e){}
        return valor;
    } 
    
    /**
     * Sums CONTABIL_VARIACAO values of this empenho in year exercicio and Global.Orgao.id. A row
     * counts when its event's debit or credit account is in the chosen list or in a second fixed
     * pair, and its history does not contain 'ACERTO CONTA CORRENTE'. This is called only for EMR
     * rows.
     */
    private double getVariacao(int id_empenho, int exercicio)
    {
        double valor = 0;
        String conta = "";
        
        // From 2017 on, the account list comes from Funcao.getListaContaCorrente for
        // Global.exercicio, not for the row's exercise; before 2017 a fixed list is used. Either
        // way the string goes inside IN (...), so it must be a comma-separated list of quoted
        // values like the fixed one.
        if(exercicio >= 2017){
            conta = Funcao.getListaContaCorrente(transacao, "17", Global.exercicio);
        } else{
            conta = "'631990000', '632910100'";
        }
         
        // LEFT JOINs reach the debit and credit accounts through the event's items. The OR across
        // PD and PC lets a variation count when either side matches.
        String sql = "SELECT SUM(V.VALOR)\n" +
                     "FROM CONTABIL_VARIACAO V\n" +
                     "LEFT JOIN CONTABIL_EVENTO ev" + " on ev.ID_FICHA = v.ID_FICHA\n" +
                     "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
                     "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
                     "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
                     "WHERE ((PD.ID_PLANO IN (" +conta+ ") OR PC.ID_PLANO IN (" +conta+ "))\n" 
                     + "OR (PD.ID_PLANO IN ( '195920000', '195910000') OR PC.ID_PLANO IN ('195920000', '195910000')))\n" +
                     "AND V.ID_EMPENHO = " + id_empenho +"\n" +
                     "AND V.HISTORICO NOT LIKE '%ACERTO CONTA CORRENTE%'\n" +
                     "AND V.ANO = " + exercicio + "\n" +
                     "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                     
        try{
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                valor = rs.getDouble(1);
            }
            rs.getStatement().close();
        } catch(SQLException e){}
        return valor;
    }    
    
    /**
     * Prints only when a name is shown. The report receives the shared connection, the grid model
     * as currently filled and the displayed name, and any failure is shown through Util.erro with
     * the exception message.
     */
    private void imprimir()
    {
        if (txtFornecedor.getText().length() > 0) {
            RptDividaFornecedor rpt = new RptDividaFornecedor(transacao, eddyModel, txtFornecedor.getText(), true);
            try {
                rpt.exibirRelatorio();
            } catch (Exception e) {
                Util.erro("Falha ao imprimir.", e.getMessage());
            }
        } else {
            Util.mensagemInformacao("Nenhum fornecedor selecionado!");
        }
    }

    /**
     * Closes the shared connection here as well, and finalizarTransacao catches any SQLException
     * on this path too.
     */
    @Override
    protected void finalize() throws Throwable
    {
        finalizarTransacao();
        super.finalize();
    }

    /**
     * Enter moves focus to the next component. The top-level ancestor must be a Window that
     * currently has a focus owner.
     */
    private void proximoFoco(char tecla)
    {
        if (tecla == '\n') {
            Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Builds all widgets and both GroupLayouts and routes every listener to the private handlers
     * below. tblPrincipal gets a placeholder model here, which iniciarTabela later replaces.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jPanel1 = new JPanel();
        jLabel25 = new JLabel();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        jButton1 = new JButton();
        btnFechar = new JButton();
        txtTotalDivLiquidada = new EddyNumericField();
        jLabel26 = new JLabel();
        jLabel27 = new JLabel();
        txtTotalDivEmpenhada = new EddyNumericField();
        btnImprimir = new JButton();
        ckExibirPago = new JCheckBox();
        jLabel28 = new JLabel();
        txtTotalPago = new EddyNumericField();
        txtTotalLiquidado = new EddyNumericField();
        jLabel29 = new JLabel();
        txtTotalEmpenhado = new EddyNumericField();
        jLabel30 = new JLabel();

        setBackground(new Color(255, 255, 255));
        // Focus given to the panel itself is passed on to the code field.
        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                formFocusGained(evt);
            }
        });

        tblPrincipal.setFont(new Font("Dialog", Font.PLAIN, 11));
        tblPrincipal.setModel(new DefaultTableModel(new Object[][]{
            {},
            {},
            {},
            {},},
                new String []{

        }));
        jScrollPane1.setViewportView(tblPrincipal);

        jPanel1.setBackground(new Color(255, 255, 255));

        jLabel25.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel25.setText("Fornecedor:");

        // The code field accepts integers only and has an empty decimal format. Leaving the field
        // triggers the code lookup.
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", Font.BOLD, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        txtCodFornecedor.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                txtCodFornecedorKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt)
            {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", Font.BOLD, 11));
        // Leaving the name field always runs a name search, even when the text has not changed.
        txtFornecedor.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                txtFornecedorFocusLost(evt);
            }
        });
        txtFornecedor.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                txtFornecedorKeyPressed(evt);
            }
        });

        jButton1.setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath resource /img/localizar_16.png. The button runs a
        // name search with empty text.
        jButton1.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png")));
        jButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, 602, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel25))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel25)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jButton1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(26, 26, 26))
        );

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnFecharActionPerformed(evt);
            }
        });

        // The five total fields are read-only outputs written by preencherTabela. The two debt
        // totals are also reset by the code field's focus-lost handler.
        txtTotalDivLiquidada.setEditable(false);
        txtTotalDivLiquidada.setForeground(new Color(0, 0, 204));
        txtTotalDivLiquidada.setFont(new Font("Dialog", Font.BOLD, 11));
        txtTotalDivLiquidada.setName("ID_FORNECEDOR");

        jLabel26.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel26.setForeground(new Color(0, 0, 204));
        jLabel26.setText("Div. Liquidada");

        jLabel27.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel27.setForeground(new Color(0, 0, 204));
        jLabel27.setText("Div. Empenhada:");

        txtTotalDivEmpenhada.setEditable(false);
        txtTotalDivEmpenhada.setForeground(new Color(0, 0, 204));
        txtTotalDivEmpenhada.setFont(new Font("Dialog", Font.BOLD, 11));
        txtTotalDivEmpenhada.setName("ID_FORNECEDOR");

        btnImprimir.setBackground(new Color(204, 204, 204));
        btnImprimir.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        btnImprimir.setMnemonic('F');
        btnImprimir.setText("Imprimir");
        btnImprimir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }
        });

        // Toggling the box refills the grid at once in the other filter mode.
        ckExibirPago.setBackground(new Color(255, 255, 255));
        ckExibirPago.setFont(new Font("Dialog", Font.PLAIN, 11));
        ckExibirPago.setText("Exibir empenhos pagos");
        ckExibirPago.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckExibirPago.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                ckExibirPagoActionPerformed(evt);
            }
        });

        jLabel28.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel28.setForeground(new Color(0, 0, 204));
        jLabel28.setText("Vl. Pag.");

        txtTotalPago.setEditable(false);
        txtTotalPago.setForeground(new Color(0, 0, 204));
        txtTotalPago.setFont(new Font("Dialog", Font.BOLD, 11));
        txtTotalPago.setName("ID_FORNECEDOR");

        txtTotalLiquidado.setEditable(false);
        txtTotalLiquidado.setForeground(new Color(0, 0, 204));
        txtTotalLiquidado.setFont(new Font("Dialog", Font.BOLD, 11));
        txtTotalLiquidado.setName("ID_FORNECEDOR");

        jLabel29.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel29.setForeground(new Color(0, 0, 204));
        jLabel29.setText("Liquidado");

        txtTotalEmpenhado.setEditable(false);
        txtTotalEmpenhado.setForeground(new Color(0, 0, 204));
        txtTotalEmpenhado.setFont(new Font("Dialog", Font.BOLD, 11));
        txtTotalEmpenhado.setName("ID_FORNECEDOR");

        jLabel30.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel30.setForeground(new Color(0, 0, 204));
        jLabel30.setText("Empenhado");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(btnFechar, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
                            .add(ckExibirPago))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, txtTotalEmpenhado, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.TRAILING, jLabel30))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, txtTotalLiquidado, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.TRAILING, jLabel29))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, jLabel28)
                            .add(GroupLayout.TRAILING, txtTotalPago, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(txtTotalDivEmpenhada, 0, 1, Short.MAX_VALUE)
                            .add(jLabel27, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, txtTotalDivLiquidada, 0, 1, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, jLabel26, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The search panel keeps a fixed height of 56, and the grid is the only part that grows
        // vertically.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(btnFechar)
                            .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ckExibirPago))
                    .add(layout.createParallelGroup(GroupLayout.TRAILING)
                        .add(layout.createSequentialGroup()
                            .add(jLabel28)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtTotalPago, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .add(layout.createSequentialGroup()
                            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel26)
                                .add(jLabel27))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtTotalDivLiquidada, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .add(txtTotalDivEmpenhada, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                        .add(layout.createSequentialGroup()
                            .add(jLabel29)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtTotalLiquidado, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .add(layout.createSequentialGroup()
                            .add(jLabel30)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtTotalEmpenhado, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
    }

    private void ckExibirPagoActionPerformed(ActionEvent evt)
    {
        preencherTabela();
    }

    private void txtFornecedorKeyPressed(KeyEvent evt)
    {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Whenever the panel itself gains focus, focus moves to the code field.
     */
    private void formFocusGained(FocusEvent evt)
    {
        txtCodFornecedor.requestFocus();
    }

    private void txtCodFornecedorKeyPressed(KeyEvent evt)
    {
        proximoFoco(evt.getKeyChar());
    }

    private void btnImprimirActionPerformed(ActionEvent evt)
    {
        imprimir();
    }

    private void btnFecharActionPerformed(ActionEvent evt)
    {
        eventoF12();
    }

    private void jButton1ActionPerformed(ActionEvent evt)
    {
        buscarFornecedor("");
    }

    /**
     * Each focus loss on the name field repeats the search and the refill.
     */
    private void txtFornecedorFocusLost(FocusEvent evt)
    {
        buscarFornecedor(txtFornecedor.getText());
    }

    private void txtCodFornecedorKeyReleased(KeyEvent evt)
    {

    }

    /**
     * A non-integer or empty code clears the name, the two debt totals and the found flag, and
     * resets ultCodigo. The grid and the other totals are left as they were.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt)
    {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            int cod = Integer.parseInt(txtCodFornecedor.getText());
            // When the code matches the last one, nothing is queried and the grid is kept.
            // Example: enter code 15, leave the field, return and leave again; only the first exit
            // looks the code up.
            if (cod != ultCodigo) {
                // buscarFornecedor(cod) refills the grid before it returns the name that is
                // written here.
                txtFornecedor.setText(buscarFornecedor(cod));
                ultCodigo = cod;
            }
        } else {
            fornecedor_encontrado = false;
            ultCodigo = -1;
            txtFornecedor.setText("");
            txtTotalDivEmpenhada.setValue(0L);
            txtTotalDivLiquidada.setValue(0L);
        }
    }



}
