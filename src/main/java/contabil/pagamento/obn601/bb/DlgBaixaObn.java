/*
 * Reads bank return files for payment orders, checks each credit entry against the accounting
 * database and then records the payments. Files picked through the link label go to
 * carregarArquivo, which parses fixed-width lines. It adds one row per file to the file table and
 * one row per credit entry to the payment table, and stores problem rows in index sets that the
 * two cell renderers use for colouring. The same pass fills listObObn and the date map, which
 * efetuarBaixa reads when F7 runs. Only if efetuarBaixa returns true does efetuarBaixaRecurso
 * process the transfer ids. Limpar resets the tables and the sets so a new batch can be loaded.
 */
package contabil.pagamento.obn601.bb;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog, since the constructor passes true to the superclass. The footer buttons call
 * eventoF5 to close it and eventoF7 to run the settlement; all other state lives in the fields
 * below and is filled by loading files.
 */
public class DlgBaixaObn extends componente.HotkeyDialog {

    /**
     * Created on the first click of the insert label and then reused, so the chooser keeps the
     * folder the user last browsed between selections.
     */
    JFileChooser arquivo;
    private componente.Acesso acesso;
    /**
     * Parses the eight-character day-month-year payment date of each credit line. SimpleDateFormat
     * is lenient by default, so an out-of-range day or month rolls into the next month instead of
     * throwing.
     */
    private SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
    /**
     * Row indexes in the file table, meaning one index per loaded file, whose header line did not
     * begin with the expected block of zeros; the file renderer paints these rows red.
     */
    private HashSet<Integer> arqInvalido = new HashSet<Integer>();
    /**
     * File-table row indexes whose header status field was neither "00" nor "01"; painted with the
     * green background of jLabel13, which the legend pairs with "Remessa recusada".
     */
    private HashSet<Integer> arqRecusado = new HashSet<Integer>();
    /**
     * File-table row indexes that the file renderer checks first, painting them olive ahead of the
     * invalid and refused colours.
     */
    private HashSet<Integer> arqContaInvalida = new HashSet<Integer>();
    /**
     * Payment-table row indexes that take the olive colour ahead of every other payment colour;
     * efetuarBaixa refuses to settle anything while this set holds any entry.
     */
    private HashSet<Integer> problemaConta = new HashSet<Integer>();
    /**
     * Payment-table row indexes whose empenho already has a non-retention payment with a non-zero
     * liquid sum at load time; painted blue but not blocking, because efetuarBaixa skips such
     * empenhos on its own.
     */
    private HashSet<Integer> jaPago = new HashSet<Integer>();
    /**
     * Payment-table row indexes whose order account held less available balance than the returned
     * value at load time; efetuarBaixa re-reads the balance live instead of consulting this set.
     */
    private HashSet<Integer> semSaldo = new HashSet<Integer>();
    /**
     * Payment-table row indexes where the order value and the returned value differ after
     * two-decimal truncation; any entry here makes efetuarBaixa stop before writing.
     */
    private HashSet<Integer> inconsistenciaValor = new HashSet<Integer>();
    /**
     * Payment-table row indexes whose bank occurrence code was not "01"; any entry blocks
     * efetuarBaixa, and the matching message is shown in the last column.
     */
    private HashSet<Integer> probleOcorrencia = new HashSet<Integer>();
    /**
     * Holds id_regempenho values, not OB ids, in file order, one per credit line that matched an
     * order item. The same empenho can appear twice if two files carry it.
     */
    private ArrayList<Integer> listObObn = new ArrayList<Integer>();
    /**
     * Maps each id_regempenho to the file-table row it came from; a later file with the same
     * empenho overwrites the earlier mapping.
     */
    private HashMap<Integer, Integer> mapIdRegIdxArq = new HashMap<Integer, Integer>();
    /**
     * Payment date per id_regempenho as the string returned by Util.parseSqlToBrDate. efetuarBaixa
     * uses it both for the open-cash check and as the payment date written to the database.
     */
    private HashMap<Integer, String> mapIdRegDtBr = new HashMap<Integer, String>();
    /**
     * Transfer ids that efetuarBaixaRecurso walks in order. For each id it reads the date from
     * mapIdTransfDtBr and the amount from mapIdTransfValor, so all three collections have to be
     * filled together.
     */
    private ArrayList<Integer> idTransferBaixar = new ArrayList<Integer>();
    private HashMap<Integer, String> mapIdTransfDtBr = new HashMap<Integer, String>();
    private HashMap<Integer, Double> mapIdTransfValor = new HashMap<Integer, Double>();
    /**
     * Numeric bank return code to message text, filled once by setCodRetorno. Keys are plain ints,
     * so the two-digit field "07" is looked up as 7.
     */
    private HashMap<Integer, String> mapCodRetorno = new HashMap<Integer, String>();
    /**
     * Count of listObObn entries that efetuarBaixa found already paid. It is reset at the start of
     * each run and compared with the list size to detect a batch with nothing left to settle.
     */
    private Integer contPagos = 0;
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnCancelar1;
    private javax.swing.JButton btnLimpar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    public componente.EddyLinkLabel labAjuda3;
    private javax.swing.JLabel labTitulo;
    public componente.EddyLinkLabel lblInserir;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblArquivo;
    private javax.swing.JTable tblPagto;

    /**
     * Builds the components first, because the renderer loops below need the two tables to exist.
     * It fills the return-code map before any file can be loaded, then installs one colouring
     * renderer on every column of each table.
     */
    public DlgBaixaObn(java.awt.Window parent, componente.Acesso acesso) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        setCodRetorno();

        // Renderer for the file table. It reads the three file-level sets by the row index Swing
        // passes in, which matches the model row because no sorter is installed on the table.
        javax.swing.table.DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {
            @Override
            public java.awt.Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {

                java.awt.Component comp = super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
                // File-row colours: conta inválida takes precedence over invalid, which takes
                // precedence over refused. This renderer is used by the file table.
                if (arqContaInvalida.contains(row)) {
                    comp.setBackground(new Color(153, 153, 0));
                } else if (arqInvalido.contains(row)) {
                    comp.setBackground(Color.red);
                    comp.setForeground(Color.white);
                } else if (arqRecusado.contains(row)) {
                    comp.setBackground(jLabel13.getBackground());
                    comp.setForeground(Color.white);
                } else {
                    // The same renderer component draws every cell, so colours from a highlighted
                    // row would leak into the next cell painted. Clearing them here returns normal
                    // rows to the table defaults, and the selection background is left alone so
                    // selected rows still show.
                    if (!isSelected) {
                        comp.setBackground(null);
                    }
                    comp.setForeground(null);
                }

                return comp;
            }
        };

        // Set per column instead of per class, so the colouring also covers columns whose declared
        // class would otherwise pick a different default renderer.
        for (int i = 0; i < tblArquivo.getColumnCount(); i++) {
            tblArquivo.getColumnModel().getColumn(i).setCellRenderer(dtcr);
        }

        // Renderer for the payment table. It colours by the payment-level sets and also formats
        // and aligns the amount columns.
        dtcr = new javax.swing.table.DefaultTableCellRenderer() {
            @Override
            public java.awt.Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {

                // Columns 6 and 7 hold the Double values of the order and of the bank return; they
                // are turned into display text here before the superclass renders them as a label.
                if (column >= 6 && column <= 7) {
                    value = componente.Util.parseSqlToBrFloat(value);
                }
                java.awt.Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Only one colour is shown per row, chosen in this order: account problem, already
                // paid, no balance, value mismatch, occurrence problem. A row that is both without
                // balance and mismatched therefore shows only red.
                if (problemaConta.contains(row)) {
                    comp.setBackground(new Color(153, 153, 0));
                } else if (jaPago.contains(row)) {
                    comp.setBackground(Color.blue);
                    comp.setForeground(Color.white);
                } else if (semSaldo.contains(row)) {
                    comp.setBackground(Color.red);
                    comp.setForeground(Color.white);
                } else if (inconsistenciaValor.contains(row)) {
                    comp.setBackground(Color.orange);
                } else if (probleOcorrencia.contains(row)) {
                    comp.setBackground(Color.black);
                    comp.setForeground(Color.white);
                } else {
                    // Resets colours as in the file renderer, so that a plain row drawn after a
                    // highlighted one does not inherit its colours.
                    if (!isSelected) {
                        comp.setBackground(null);
                    }
                    comp.setForeground(null);
                }

                // The index column 0 and the two amounts align right and the supplier name aligns
                // left; every other column is centred. setHorizontalAlignment acts on the same
                // component the superclass just returned, so it takes effect for this cell.
                switch (column) {
                    case 0:
                    case 6:
                    case 7:
                        setHorizontalAlignment(SwingConstants.RIGHT);
                        break;
                    case 4:
                        setHorizontalAlignment(SwingConstants.LEFT);
                        break;
                    default:
                        setHorizontalAlignment(SwingConstants.CENTER);
                }

                return comp;
            }
        };

        // Installs the payment renderer on all nine columns defined in initComponents.
        for (int i = 0; i < tblPagto.getColumnCount(); i++) {
            tblPagto.getColumnModel().getColumn(i).setCellRenderer(dtcr);
        }

        // Centres the dialog over the caller after pack has given it its final size in
        // initComponents.
        setLocationRelativeTo(parent);
    }

    /**
     * Releases the window; the loaded sets and lists go with the instance because nothing else
     * holds them.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Bound to the "F5 - Cancelar" button; closes without writing anything.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Runs the two settlement stages in order. A false result from the first stage, whether from a
     * failed check, an error or a batch that was already fully paid, stops here with the dialog
     * still open, and transfers are not processed.
     */
    @Override
    protected void eventoF7() {
        //1) Baixar os empenhos
        if (efetuarBaixa() == false) {
            return;
        }

        //Efetuar a baixa das transferências de contas entre bancos
        if (efetuarBaixaRecurso() == false) {
            return;
        }

        //Todas as baixas estão consistidas
        //-atualizar as baixas de ordens de pagamento
        //-atualizar a baixa das transferências entre contas banco
        componente.Util.mensagemInformacao("Baixa efetuada por sucesso!");
        fechar();
    }

    /**
     * Loads one return file: appends a row for it, then reads it line by line inside a new
     * transaction connection. Header lines mark the file row as invalid or refused. Each credit
     * line is matched to its order item, checked for balance, value, earlier payment and bank
     * occurrence, and shown as one payment row. An unknown order aborts the load and clears every
     * loaded file.
     */
    private void carregarArquivo(File f) {
        DefaultTableModel mdlArq = (DefaultTableModel) tblArquivo.getModel();
        DefaultTableModel mdlPag = (DefaultTableModel) tblPagto.getModel();

        //Colocar o registro do arquivo na tela
        mdlArq.addRow(new Object[]{f.getName()});
        // Index of the row just added, used as the key in arqInvalido and arqRecusado. Files keep
        // counting up across several selections until Limpar is pressed.
        int idxArq = mdlArq.getRowCount() - 1;

        // Any parse or database error on any line, including a line shorter than the substrings
        // below need, ends up in the outer catch. The rows added before the failing line stay in
        // the tables.
        try {
            BufferedReader fr = new BufferedReader(new FileReader(f));
            // A single connection serves every lookup for this file and is closed in the finally
            // block even when the load returns early.
            componente.EddyConnection c = acesso.novaTransacao();
            try {
                String linha;
                int rowNum = 0;
                // Each line is handled alone; record types other than 0 and 2 fall to the default
                // branch and are ignored.
                while ((linha = fr.readLine()) != null) {
                    // The record type is the first character. A non-digit there throws
                    // NumberFormatException and stops the whole file through the outer catch.
                    int tipoRegistro = Integer.parseInt(linha.substring(0, 1));
                    switch (tipoRegistro) {
                        //Header
                        case 0:
                            // A header whose first 35 characters are not all zeros marks the file
                            // invalid and skips the status check; later detail lines are still
                            // processed.
                            if (!linha.substring(0, 35).equals("00000000000000000000000000000000000")) {
                                arqInvalido.add(idxArq);
                                break;
                            }

                            // Characters 72 to 73 carry the remittance status. Anything except
                            // "00" or "01" marks the file as refused, but its credit lines are
                            // still loaded and listed.
                            if (!linha.substring(72, 74).equals("00") && !linha.substring(72, 74).equals("01")) {
                                arqRecusado.add(idxArq);
                            }

                            break;
                        //OB Crédito
                        case 2:
                            boolean naoAdd = false;
                            // Read before addRow, so it equals the index the new row will get.
                            // This keeps the set entries made below aligned with the rendered row.
                            int idxPagto = mdlPag.getRowCount();
                            // Characters 33 to 38 hold the six-digit number this system sent as
                            // the OB id. Parsing it as an int drops leading zeros, so "000123"
                            // becomes 123.
                            String seuNumero = linha.substring(33, 39);
                            Date dtPagto = dt.parse(linha.substring(39, 47));
                            // The seventeen-character amount field carries cents with no
                            // separator, so "00000000000012345" parses to 12345 and becomes 123.45
                            // after the division.
                            double vlRetorno = Double.parseDouble(linha.substring(63, 80)) / 100;
                            int idObObn = Integer.parseInt(seuNumero);

                            //Selecionar o obobn
                            String sql = "SELECT id_regempenho FROM contabil_ordem_item "
                                    + " WHERE id_ob_obn = " + idObObn;

                            int idRegempenho = 0;
                            // An OB id that matches no order item sends control to the else branch
                            // below, which abandons the file.
                            ResultSet rs = c.createEddyStatement().executeQuery(sql);
                            if (rs.next()) {
                                idRegempenho = rs.getInt("id_regempenho");

                                // Pulls the empenho label, formed as id, then "-numero" when
                                // numero is not 0, then "/exercise". It also pulls the ficha,
                                // supplier, item value, supplier bank data and the order's account
                                // and id, for both the checks and the displayed row.
                                sql = "SELECT CONCAT (e.id_empenho  ,  ( \n"
                                        + "\tCASE WHEN e.numero = 0 \n"
                                        + "\tTHEN '' ELSE CONCAT('-'  ,  e.numero) END)  , '/'  ,  e.id_exercicio) AS emp, e.id_ficha\n"
                                        + "\t, f.nome as fornecedor, i.valor, f.febraban as fav_cod_banco, f.banco_agencia as fav_agencia_com_dv, \n"
                                        + "\tf.banco_conta as fav_cc_com_dv, op.id_conta, op.id_ordem \n"
                                        + "FROM contabil_ordem_item i \n"
                                        + "INNER JOIN contabil_ordem_pagto op ON op.id_ordem = i.id_ordem AND op.id_exercicio = i.id_exercicio AND op.id_orgao = i.id_orgao \n"
                                        + "INNER JOIN contabil_empenho e ON e.id_regempenho = i.id_regempenho \n"
                                        + "INNER JOIN fornecedor f ON f.id_fornecedor = e.id_fornecedor AND f.id_orgao = e.id_orgao \n"
                                        + "WHERE i.id_ob_obn = " + idObObn;

                                rs = c.createEddyStatement().executeQuery(sql);
                                if (rs.next()) {
                                    int id_conta_op = rs.getInt("ID_CONTA");
                                    double vlOP = rs.getDouble("VALOR");
                                    // Compares the account's current available balance with the
                                    // returned value truncated to two decimals. A shortfall only
                                    // flags the row here; efetuarBaixa repeats the check at
                                    // settlement time.
                                    if (getVlContaDisponivel(id_conta_op) < componente.Util.truncarValor(vlRetorno, 2)) {
                                        semSaldo.add(idxPagto);
                                        naoAdd = true;
                                    }

                                    // Both amounts are truncated to two decimals before comparing,
                                    // so 100.00 against a return of 100.004 counts as equal, while
                                    // 100.00 against 99.99 flags a value mismatch.
                                    if (componente.Util.truncarValor(vlOP, 2)
                                            != componente.Util.truncarValor(vlRetorno, 2)) {
                                        inconsistenciaValor.add(idxPagto);
                                        naoAdd = true;
                                    }

                                    // Any non-retention payment with a non-zero liquid sum for
                                    // this empenho marks the row as already paid.
                                    sql = "select sum(VL_LIQUIDO) from CONTABIL_PAGAMENTO where ID_REGEMPENHO = " + idRegempenho + " \n"
                                            + "AND PAGAMENTO_RETENCAO = 'N' ";
                                    double vlPago = acesso.getPrimeiroValorDbl(c, sql);
                                    if (vlPago != 0) {
                                        jaPago.add(idxPagto);
                                        naoAdd = true;
                                    }

                                    //Ocorrencia
                                    String msg = "";
                                    // Characters 341 and 342 carry the bank occurrence. "01" is
                                    // treated as success; any other code puts the row in
                                    // probleOcorrencia and the message goes into the last column.
                                    if (!linha.substring(341, 343).equals("01")) {
                                        // Integer.parseInt turns "07" into 7 so it matches the map
                                        // keys. A code with no entry gets a generic message
                                        // instead of leaving the cell empty.
                                        if (mapCodRetorno.get(Integer.parseInt(linha.substring(341, 343))) == null) {
                                            msg = "Mensagem do cod. retorno não encontrada";
                                        } else {
                                            msg = mapCodRetorno.get(Integer.parseInt(linha.substring(341, 343)));
                                        }

                                        probleOcorrencia.add(idxPagto);
                                        naoAdd = true;
                                    }

                                    // The row is added whatever the checks found, so flagged
                                    // entries stay visible with their colour. The date column uses
                                    // the same string that is stored in mapIdRegDtBr below.
                                    mdlPag.addRow(new Object[]{rs.getString("EMP"), rs.getInt("ID_FICHA"), rs.getString("id_ordem"), id_conta_op, rs.getString("FORNECEDOR"),
                                        componente.Util.parseSqlToBrDate(dtPagto), rs.getDouble("VALOR"), vlRetorno, msg});

                                    // Every matched credit line is queued for settlement,
                                    // including flagged ones. efetuarBaixa relies on the flag sets
                                    // and its own payment check to keep them from being written.
                                    listObObn.add(idRegempenho);
                                    mapIdRegIdxArq.put(idRegempenho, idxArq);
                                    mapIdRegDtBr.put(idRegempenho, componente.Util.parseSqlToBrDate(dtPagto));

                                }

                            } else {
                                // An unknown order makes the whole batch unusable. The alert names
                                // the OB id, and the Limpar click wipes all tables and sets,
                                // including rows from files loaded earlier, before returning.
                                componente.Util.mensagemAlerta("Ordem de pagamento não encontrada!\n"
                                        + "(ID_OB_OBN = " + idObObn + ")");
                                btnLimpar.doClick();
                                return;
                            }

                            break;
                        default:
                            break;

                    }
                    rowNum++;

                }
            } finally {
                // Reader and connection are closed here on every exit path: normal end, early
                // return or exception.
                fr.close();
                c.close();
            }
        } catch (Exception ex) {
            // Parse errors, short lines and SQL failures all end here with the file name in the
            // message; the rows already added remain.
            componente.Util.erro("Falha ao carregar arquivo: " + f.getName(), ex);
        }
    }

    /**
     * Sums every liquidation for the empenho, then passes the total through the display string and
     * back to a double. That gives it the same precision as values compared against it elsewhere.
     */
    private double getVlLiquidado(int id_regempenho) {
        String sql;
        sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = "
                + id_regempenho;
        double vl_liq = componente.Util.extrairDouble(acesso.getVector(sql).get(0)[0]);
        String trunc = componente.Util.parseSqlToBrFloat(vl_liq);
        vl_liq = componente.Util.parseBrStrToDouble(trunc);

        return vl_liq;

    }

    /**
     * Decides whether an empenho counts as paid. Under split payments in SP, it is paid once the
     * liquidated total minus the non-retention paid total reaches zero: 1000 liquidated with 400
     * paid leaves 600 and returns false. Otherwise any positive paid total returns true.
     */
    private boolean isPago(int id_regempenho) {
        String sql;
        sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = "
                + id_regempenho + " \n"
                + "AND PAGAMENTO_RETENCAO = 'N' ";
        java.util.Vector v = acesso.getVector(sql);

        boolean out;
        // Split payments are only honoured when the global flag is on and the active body is in
        // SP; everywhere else a single payment settles the empenho.
        if (Global.parcelarPagto && Global.Orgao.uf.equals("SP")) {
            double vl_processado = getVlLiquidado(id_regempenho);
            out = vl_processado - componente.Util.extrairDouble(((Object[]) v.get(0))[0]) <= 0.0;
        } else {
            out = componente.Util.extrairDouble(((Object[]) v.get(0))[0]) > 0.0;
        }

        return out;
    }

    /**
     * Settles every queued empenho. Those already paid are skipped and counted. Any missing open
     * cash date, lack of balance or pending flag aborts the run, and earlier empenhos written in
     * this run are not undone by this method. Each remaining order item gets a payment row, a
     * bookkeeping entry, an advance update and its order marked as settled.
     */
    private boolean efetuarBaixa() {
        try {
            // Reset per run so that pressing F7 again after an aborted run does not count earlier
            // skips twice.
            contPagos = 0;
            for (int idRegempenho : this.listObObn) {
                String sql = "";
                sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = " + idRegempenho + " \n"
                        + "AND P.PAGAMENTO_RETENCAO = 'N' ";
                // A non-zero non-retention total means this empenho was paid before or earlier in
                // this run, for example when two files carry it. It is counted and nothing is
                // written for it.
                if (acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql) != 0.00) {
                    contPagos++;
                    continue;
                }

                // Base query for the order items of the current exercise and body whose order is
                // not a retention payment. The account, resource and value it returns drive both
                // the balance check and the insert.
                String gridSql = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
                        + "IO.VL_RETENCAO, IO.VALOR, IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_ORDEM, IO.ID_RECURSO, O.ID_CONTA\n"
                        + "FROM CONTABIL_ORDEM_ITEM IO\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = IO.ID_ORDEM and O.ID_EXERCICIO = IO.ID_EXERCICIO\n"
                        + "     and O.ID_ORGAO = IO.ID_ORGAO\n"
                        + "WHERE IO.ID_EXERCICIO = " + Global.exercicio + " "
                        + "AND IO.ID_ORGAO = " + componente.Util.quotarStr(Global.Orgao.id) + ""
                        + "AND O.PAGAMENTO_RETENCAO = 'N' \n";

                String sqlOrdem = gridSql + " AND IO.ID_REGEMPENHO = " + idRegempenho + "\n"
                        + "ORDER BY IO.ID_REGEMPENHO";

                // Payment date from the file for this empenho; a cash day must exist for it before
                // anything is written.
                String dataCx = mapIdRegDtBr.get(idRegempenho);

                // Returning false here leaves every later empenho unprocessed, so one missing cash
                // day blocks the rest of the batch.
                if (!existeCaixa(dataCx)) {
                    componente.Util.mensagemAlerta("Não exite caixa aberto nesta data (" + dataCx + ")!");
                    return false;
                }

                // Two independent queries over the same SQL: qrySaldo is consumed by the
                // validation loop, and qry is kept unread for the writing loop so that no write
                // happens before all rows pass.
                componente.EddyDataSource.Query qry = acesso.newQuery(sqlOrdem);
                componente.EddyDataSource.Query qrySaldo = acesso.newQuery(sqlOrdem);
                // The balance is read live for each item's account; the value compared is the item
                // value, not the returned amount used at load time.
                while (qrySaldo.next()) {
                    int id_conta = qrySaldo.getInt("ID_CONTA");

                    if (getVlContaDisponivel(id_conta) < qrySaldo.getDouble("VALOR")) {
                        componente.Util.mensagemAlerta("Existem registros sem saldo para realizar a baixa. \n" + "Favor providenciar os ajustes necessários antes de executar a baixa");
                        return false;
                    }

                    // These batch-wide flags are checked inside the loop, so they only block when
                    // the query returns at least one item. Any flagged row in any loaded file then
                    // stops the empenho being processed.
                    if (inconsistenciaValor.size() > 0) {
                        componente.Util.mensagemAlerta("Existem registros no arquivo com Inconsistência no valor. \n" + "Favor providenciar o devido ajuste antes de executar a baixa");
                        return false;
                    }

                    if (problemaConta.size() > 0 || (probleOcorrencia.size() > 0)) {
                        componente.Util.mensagemAlerta("Existem registros no arquivo que exigem ajustes do setor. \n" + "Favor providenciar estes ajustes antes de executar a baixa");
                        return false;
                    }
                }

                componente.EddyDataSource.Query qryEmp;
                // Writing loop. All rows belong to the same empenho, so after the first successful
                // insert the paid-total check below makes later rows of that empenho skip.
                while (qry.next()) {
                    String id_recurso = qry.getString("ID_RECURSO");
                    int idOrdem = qry.getInt("ID_ORDEM");
                    int idConta = qry.getInt("ID_CONTA");
                    String data = mapIdRegDtBr.get(idRegempenho);

                    // Ordinary and "restos" expense types need the budget ficha and its
                    // application. Every other type is read through the extra ficha, which
                    // supplies ID_REGPLANO for the extra-budgetary entry.
                    if (qry.getString("TIPO_DESPESA").equals("EMO") || qry.getString("TIPO_DESPESA").equals("SEO")
                            || qry.getString("TIPO_DESPESA").equals("EMR") || qry.getString("TIPO_DESPESA").equals("SER")) {

                        sql = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA, FH.ID_APLICACAO, E.ADIANTAMENTO "
                                + "FROM CONTABIL_EMPENHO E "
                                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR "
                                + "AND F.ID_ORGAO = E.ID_ORGAO "
                                + "INNER JOIN CONTABIL_FICHA_DESPESA FH "
                                + "ON FH.ID_FICHA = E.ID_FICHA "
                                + "AND FH.ID_ORGAO = E.ID_ORGAO "
                                + "AND FH.ID_EXERCICIO = E.ID_EXERCICIO WHERE ID_REGEMPENHO = "
                                + qry.getString("ID_REGEMPENHO");
                        qryEmp = acesso.newQuery(sql);
                        qryEmp.next();
                    } else {
                        sql = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA, FE.ID_REGPLANO "
                                + "FROM CONTABIL_EMPENHO E "
                                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR "
                                + "AND F.ID_ORGAO = E.ID_ORGAO "
                                + "LEFT JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO "
                                + "AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA WHERE ID_REGEMPENHO = "
                                + qry.getString("ID_REGEMPENHO");
                        qryEmp = acesso.newQuery(sql);
                        qryEmp.next();
                    }

                    // Rechecked per item because an earlier item of this loop may have inserted
                    // the payment. A row that continues here also skips the order update at the
                    // end of the loop.
                    sql = "select sum(P.VALOR) from CONTABIL_PAGAMENTO P where P.ID_REGEMPENHO = " + idRegempenho + " \n"
                            + "AND PAGAMENTO_RETENCAO = 'N' ";
                    if (acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql) != 0.00) {
                        continue;
                    }

                    //1 - Lançar o pagamento e escriturar
                    int id_pagto = 0;

                    //Verifica se já foi pago
                    double vl_retencao = qry.getDouble("VL_RETENCAO") - qry.getDouble("VALOR");
                    // The value in the insert is the item value for both gross and liquid, with
                    // zero retention. ID_LIQUIDACAO comes from preencheLiquidacao, which gives the
                    // latest non-annulled liquidation or 0.
                    if (!isPago(qry.getInt("ID_REGEMPENHO"))) {
                        sql = "INSERT INTO CONTABIL_PAGAMENTO (ANULACAO, ID_REGEMPENHO, ID_EXERCICIO,\n"
                                + " ID_ORGAO, DATA, ID_CONTA, DOCUMENTO, HISTORICO, VALOR, VL_LIQUIDO, VL_RETENCAO,\n"
                                + " ID_RECURSO, COMP_CADASTRO, PAGAMENTO_RETENCAO, ID_ANULACAO, ID_LIQUIDACAO)\n"
                                + " VALUES ('N', " + qry.getString("ID_REGEMPENHO") + ", " + Global.exercicio + ", " + componente.Util.quotarStr(qry.getString("ID_ORGAO")) + ", " + componente.Util.quotarStr(componente.Util.brToJavaDate(data)) + ", "
                                + idConta + ", " + componente.Util.quotarStr("OP " + componente.Util.formatar("000", idOrdem)) + ", "
                                + componente.Util.quotarStr("PAGTO EMP." + qryEmp.getString("ID_EMPENHO") + " " + qryEmp.getString("NOME")) + ", "
                                + qry.getDouble("VALOR") + ", " + qry.getDouble("VALOR") + ", " + "0.0, "
                                + componente.Util.quotarStr(id_recurso) + ", " + Global.Competencia.getValue() + ", 'N', NULL,"
                                + preencheLiquidacao(qry.getInt("ID_REGEMPENHO")) + ")";

                        // A failed insert shows an error and skips the bookkeeping entry and the
                        // marking of the order as paid for this item.
                        if (!acesso.executarSQLDireto(sql)) {
                            componente.Util.erro("Falha ao efetuar baixa do empenho No. " + qryEmp.getString("ID_EMPENHO"), acesso.getUltimaMensagem());
                            continue;
                        }

                        // Failures in the bookkeeping or the advance update are only reported. The
                        // payment row inserted above stays, and the order is still marked as
                        // settled below.
                        try {
                            Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                            lancto.data = data;
                            lancto.id_exercicio = Global.exercicio;
                            lancto.id_lancto = id_pagto;
                            lancto.id_orgao = Global.Orgao.id;

                            // The event follows the expense type: ordinary gives PGO, "restos"
                            // gives PGR, and extra-budgetary gives PGE. Extra-budgetary entries
                            // use ID_EXTRA as the sheet and the extra ficha's plan account.
                            if (qry.getString("TIPO_DESPESA").equals("EMO") || qry.getString("TIPO_DESPESA").equals("SEO")) {
                                lancto.tipo_evento = "PGO";
                                lancto.evento = "PGO";
                                lancto.id_ficha = qryEmp.getInt("ID_FICHA");
                                lancto.id_regplano = getId_regplano(qry.getInt("ID_REGEMPENHO"));
                            } else if (qry.getString("TIPO_DESPESA").equals("EMR") || qry.getString("TIPO_DESPESA").equals("SER")) {
                                lancto.tipo_evento = "PGR";
                                lancto.evento = "PGR";
                                lancto.id_ficha = qryEmp.getInt("ID_FICHA");
                                lancto.id_regplano = getId_regplano(qry.getInt("ID_REGEMPENHO"));
                            } else if (qry.getString("TIPO_DESPESA").equals("EME") || qry.getString("TIPO_DESPESA").equals("SEE")) {
                                lancto.tipo_evento = "PGE";
                                lancto.evento = "PGE";
                                lancto.id_ficha = qryEmp.getInt("ID_EXTRA");
                                lancto.id_regplano = qryEmp.getInt("ID_REGPLANO");
                            }

                            // The entry reuses the same value, document and history text as the
                            // payment row, so bank movement and payment describe the item
                            // identically.
                            lancto.valor = qry.getDouble("VALOR");
                            lancto.documento = "OP " + componente.Util.formatar("000", idOrdem);
                            lancto.historico = "PAGTO EMP." + qryEmp.getString("ID_EMPENHO") + " " + qryEmp.getString("NOME");
                            lancto.historico_banco = "PAGTO EMP." + qryEmp.getString("ID_EMPENHO") + " " + qryEmp.getString("NOME");
                            lancto.id_conta = idConta;
                            lancto.vl_retencao = 0;

                            //Chegou aqui, insere no movimento bancário
                            Contabilizacao.escriturarPagto_inserir(acesso, lancto, Global.gAcesso.getSgbd());
                            // Called after the entry is posted, with the file's payment date and
                            // the order account.
                            atualizarAdiantamento(qry.getInt("ID_REGEMPENHO"), data, idConta);
                        } catch (Exception e) {
                            e.printStackTrace();
                            componente.Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente novamente.", e.getMessage());
                        }
                    }

                    // Marks the order as settled even when the payment was skipped by isPago, so
                    // an order already paid under split rules is closed as well.
                    sql = "UPDATE CONTABIL_ORDEM_PAGTO SET BAIXADO = 'S' WHERE ID_ORDEM = " + idOrdem
                            + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + componente.Util.quotarStr(Global.Orgao.id);
                    if (!acesso.executarSQLDireto(sql)) {
                        componente.Util.erro("Falha ao atualizar ordem de pagamento como baixada ", acesso.getUltimaMensagem());
                    }

                } // loop do recordset dos pagamentos
            } // loop do arraylist dos empenhos
            // Equality also holds when no empenho was queued, since 0 equals 0. Returning false
            // keeps the dialog open and prevents the transfer stage.
            if (listObObn.size() == contPagos) {
                componente.Util.mensagemAlerta("Todos os registros do arquivo estão pagos!");
                return false;
            }
            return true;
        } catch (Exception ex) {
            componente.Util.erro("Falha ao efetuar baixa.", ex);
            return false;
        }
    }

    /**
     * Available balance is the first figure from Funcao.getVlConta minus the second. The result
     * goes through the display string and back so that it compares at the same precision as the
     * truncated amounts.
     */
    private double getVlContaDisponivel(int id_conta) {
        double[] vl = Funcao.getVlConta(acesso, id_conta, Global.Orgao.id, Global.exercicio);
        double vl_conta = vl[0] - vl[1];
        String trunc = componente.Util.parseSqlToBrFloat(vl_conta);
        vl_conta = componente.Util.parseBrStrToDouble(trunc);

        return vl_conta;
    }

    /**
     * Only acts when the empenho has an advance record in the current exercise and body. It sets
     * the due date 30 days after the payment date and the final date 30 days after that, and
     * builds an UPDATE that also copies the account number, agency and bank code of the paying
     * account by subqueries.
     */
    private void atualizarAdiantamento(int id_regempenho, String data, int id_conta) {
        String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_ORGAO, A.ID_REGEMPENHO FROM CONTABIL_ADIANTAMENTO A \n"
                + "WHERE A.ID_ORGAO = " + componente.Util.quotarStr(Global.Orgao.id) + " AND A.ID_EXERCICIO = " + Global.exercicio + " \n"
                + "AND A.ID_REGEMPENHO = " + id_regempenho;
        java.util.Vector v = acesso.getMatrizPura(sql);
        if (v.size() > 0) {
            // somarData rolls over month and year ends, so the final date always lands 60 calendar
            // days after the payment date.
            Date dtVcto = somarData(componente.Util.parseBrStrToDate(data), 30);
            Date dtFinal = somarData(dtVcto, 30);

            // Only the first matching advance is used; its body id and advance id form the key of
            // the update.
            Object[] l = (Object[]) v.get(0);
            sql = "UPDATE CONTABIL_ADIANTAMENTO SET DT_LIBERACAO = " + componente.Util.parseSqlDate(data, Global.gAcesso.getSgbd())
                    + ", CONTA_NUMERO = (SELECT NUMERO || '-' || DIGITO_CONTA "
                    + "                                  FROM CONTABIL_CONTA "
                    + "                                  WHERE ID_ORGAO = " + componente.Util.quotarStr(Global.Orgao.id)
                    + "                                  AND ID_CONTA = " + id_conta + "), "
                    + "AGENCIA = (SELECT AGENCIA || '-' || DIGITO_AGENCIA "
                    + "                      FROM CONTABIL_CONTA "
                    + "                      WHERE ID_ORGAO = " + componente.Util.quotarStr(Global.Orgao.id)
                    + "                      AND ID_CONTA = " + id_conta + "), "
                    + "DT_VENCIMENTO = " + componente.Util.parseSqlDate(dtVcto, Global.gAcesso.getSgbd()) + ", "
                    + "DT_FINAL = " + componente.Util.parseSqlDate(dtFinal, Global.gAcesso.getSgbd()) + ", "
                    + "FEBRABAN = (SELECT CB.FEBRABAN "
                    + "                         FROM CONTABIL_BANCO CB "
                    + "                         INNER JOIN CONTABIL_CONTA CC ON CC.ID_BANCO = CB.ID_BANCO "
                    + "                         WHERE CC.ID_ORGAO = " + componente.Util.quotarStr(Global.Orgao.id)
                    + "                         AND CC.ID_CONTA = " + id_conta + ") WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + componente.Util.quotarStr(l[1]) + " "
                    + "AND ID_ADIANTAMENTO = " + l[0];
        }
    }

    /**
     * Settles pending bank transfers queued in idTransferBaixar. A transfer already settled,
     * without an open cash day, or dated outside the current exercise is skipped with a message.
     * Each remaining one is inserted as a bank transfer, marked as settled and posted through
     * aposInserir. Returns false only when an exception escapes.
     */
    private boolean efetuarBaixaRecurso() {
        try {
            for (int id_transfere : this.idTransferBaixar) {
                String data = mapIdTransfDtBr.get(id_transfere);
                // The condition BAIXADO <> 'S' makes a transfer that was settled before return no
                // row, so running the stage twice does not duplicate it.
                String sql = "SELECT T.ID_ORIGEM, T.ID_CONTA_ORIGEM, T.ID_DESTINO, T.ID_CONTA_DESTINO, T.ID_ORDEM, T.ID_TRANSFERE \n"
                        + "FROM CONTABIL_TRANSF_RECURSO T \n"
                        + "WHERE T.BAIXADO <> 'S' AND T.ID_TRANSFERE = " + id_transfere + " \n"
                        + "AND T.ID_ORGAO = " + componente.Util.quotarStr(Global.Orgao.id) + " \n"
                        + "ORDER BY T.ID_TRANSFERE";

                componente.EddyDataSource.Query qry = acesso.newQuery(sql);

                //Verifica se foi encontrado registro
                if (qry.next()) {
                    //Inserir a transferência no banco
                    int chave = acesso.gerarChave("CONTABIL_TRANSF_BANCARIA", "ID_TRANSFERE", "");
                    // Amount taken from the file data, not from the transfer record.
                    Double valor = mapIdTransfValor.get(id_transfere);

                    //Verificar se existe caixa na data
                    if (!existeCaixa(data)) {
                        // Skips only this transfer, unlike the payment stage, where a missing cash
                        // day aborts everything.
                        componente.Util.mensagemAlerta("Não exite caixa aberto na data " + componente.Util.parseSqlToBrDate(data) + ", para a transferência de recursos " + componente.Util.Texto.strZero(id_transfere, 5));
                        continue;
                    }

                    //Verificar se é do mesmo exercício
                    if (componente.Util.getAno(componente.Util.extrairDate(data, acesso.getSgbd())) != Global.exercicio) {
                        // The transfer year must equal the open exercise, because the insert below
                        // stores Global.exercicio as its exercise.
                        componente.Util.mensagemAlerta("Transferência de recursos " + componente.Util.Texto.strZero(id_transfere, 5) + " não é do execício corrente!");
                        continue;
                    }

                    // Records the movement with type 1, a fixed document text, a history naming
                    // the order, and the original transfer id, so the new row points back to the
                    // resource transfer it settles.
                    sql = "INSERT INTO CONTABIL_TRANSF_BANCARIA (ID_TRANSFERE, DATA, ID_EXERCICIO, ID_ORGAO,\n"
                            + " ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO, ID_TIPO, DOCUMENTO, HISTORICO,"
                            + "\n VALOR, COMP_CADASTRO, DUODECIMO, ID_TRANSF_RECURSO)\n VALUES ("
                            + chave + ", "
                            + componente.Util.quotarStr(componente.Util.brToJavaDate(data)) + ", " + Global.exercicio + ", " + componente.Util.quotarStr(Global.Orgao.id) + ", "
                            + componente.Util.quotarStr(qry.getString("ID_ORIGEM")) + ", " + componente.Util.quotarStr(qry.getString("ID_CONTA_ORIGEM")) + ", "
                            + componente.Util.quotarStr(qry.getString("ID_DESTINO")) + ", " + componente.Util.quotarStr(qry.getString("ID_CONTA_DESTINO"))
                            + ", 1, 'TRANSF.AUTOMATICA', 'TRANF. RECURSOS (ARQUIVO BANCO) ORDEM PAGTO " + qry.getString("ID_ORDEM") + "', " + valor
                            + "," + Global.Competencia.getValue() + ", 'OUTRAS', + " + id_transfere + ")";

                    if (!acesso.executarSQLDireto(sql)) {
                        componente.Util.erro("Falha ao efetuar baixa do transferencia No. " + qry.getString("ID_TRANSFERE"), acesso.getUltimaMensagem());
                    }

                    // Flagging the transfer as settled keeps the query above from picking it up
                    // again.
                    sql = "UPDATE CONTABIL_TRANSF_RECURSO SET BAIXADO = 'S' WHERE ID_TRANSFERE = " + id_transfere
                            + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + componente.Util.quotarStr(Global.Orgao.id);
                    if (!acesso.executarSQLDireto(sql)) {
                        componente.Util.erro("Falha ao atualizar transferencia como baixada ", acesso.getUltimaMensagem());
                    }

                    //Pedir pro contabil gravar o lancto automatico
                    aposInserir(qry.getInt("ID_CONTA_ORIGEM"), qry.getInt("ID_CONTA_DESTINO"),
                            valor, chave, data);
                }
            }
            // Reached even when transfers were skipped; the skips were already reported one by
            // one.
            return true;
        } catch (Exception ex) {
            componente.Util.erro("Falha ao efetuar baixa.", ex);
            return false;
        }
    }

    /**
     * Builds a transfer entry of event type "TRB", event "1", between two accounts of the same
     * body, keyed by the new bank-transfer id. Posting errors are reported and not rethrown, so
     * the caller carries on.
     */
    private void aposInserir(int id_conta_origem, int id_conta_destino, double valor, int id_lancto, String data) {
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.id_conta_origem = id_conta_origem;
        lancto.id_conta_destino = id_conta_destino;
        lancto.data = data;
        lancto.historico = "TRANSF.AUTOMATICA - Banco origem: " + id_conta_origem + " Banco destino: " + id_conta_destino;

        lancto.tipo_evento = "TRB";
        lancto.evento = "" + 1;
        lancto.valor = valor;

        lancto.id_origem = Global.Orgao.id;
        lancto.id_destino = Global.Orgao.id;

        // Plan ids for both sides come from getId_regplano with the account ids as argument.
        lancto.id_plano_destino = getId_regplano(lancto.id_conta_destino);
        lancto.id_plano_origem = getId_regplano(lancto.id_conta_origem);

        lancto.id_orgao = Global.Orgao.id;
        lancto.id_exercicio = Global.exercicio;

        lancto.id_lancto = id_lancto;
        lancto.documento = "TRANSF.AUTOMATICA";

        try {
            try {
                Contabilizacao.escriturarTransferencia_inserir(acesso, lancto, Global.gAcesso.getSgbd());
            } catch (Exception ex) {
                componente.Util.erro("", ex);
            }
        } catch (Contabilizacao.ContabilizacaoException e) {
            componente.Util.erro("Nao foi possível fazer os lançamentos no movimento bancário.\n\nMotivo: ", e);
        }

    }

    /**
     * True when CONTABIL_CAIXA has at least one row for the body on that date. The string is
     * converted for the active database by Util.parseSqlDate.
     */
    private boolean existeCaixa(String data) {
        String sql = "SELECT DATA FROM CONTABIL_CAIXA \n"
                + "WHERE DATA = " + componente.Util.parseSqlDate(data, Global.gAcesso.getSgbd())
                + " AND ID_ORGAO = " + componente.Util.quotarStr(Global.Orgao.id);

        java.util.Vector matriz = acesso.getVector(sql);
        if (matriz.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds whole days through GregorianCalendar, so 30 days from the last day of a month lands in
     * the following month with the correct day.
     */
    private Date somarData(Date dt, int quant) {
        java.util.GregorianCalendar dt_pagto = new java.util.GregorianCalendar();
        dt_pagto.setTime(dt);
        dt_pagto.add(java.util.Calendar.DAY_OF_MONTH, quant);
        return dt_pagto.getTime();
    }

    /**
     * Returns the ID_DESPESA of the empenho's subelement, "0" when no row matches, and an empty
     * string after an error has been shown.
     */
    private String getSubelemento(int id_regempenho) {
        String sql = "SELECT D.ID_DESPESA FROM CONTABIL_DESPESA D\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_SUBELEMENTO = D.ID_REGDESPESA\n"
                + "WHERE E.ID_REGEMPENHO = " + id_regempenho;
        try {
            componente.EddyDataSource.Query qry = acesso.newQuery(sql);
            String out;
            if (qry.next()) {
                out = qry.getString(1);
            } else {
                out = "0";
            }

            return out;
        } catch (Exception ex) {
            componente.Util.erro("Falha ao executar a baixa", ex);
        }
        return "";
    }

    /**
     * Finds the plan account of an empenho's expense. For exercises before 2013 it matches plan id
     * '3' followed by the first eight characters of the subelement at level 6. From 2013 on it
     * reads ID_REGPLANO from the expense row. Returns -1 when nothing matches and 0 after an
     * error.
     */
    private int getId_regplano(int id_regempenho) {
        String id_subelemento = getSubelemento(id_regempenho);

        String sql;
        // The subelement looked up above is used only in this pre-2013 query; the later query
        // joins the empenho directly.
        if (Global.exercicio < 2013) {
            sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) \n"
                    + "WHERE P.NIVEL = 6 AND D.ID_DESPESA = " + componente.Util.quotarStr(id_subelemento);
        } else {
            sql = "SELECT D.ID_REGPLANO FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON d.ID_REGDESPESA = e.ID_SUBELEMENTO \n"
                    + "WHERE e.ID_REGEMPENHO = " + id_regempenho;
        }

        try {
            componente.EddyDataSource.Query qry = acesso.newQuery(sql);
            int id_regplano;
            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                // -1 is how the caller can tell "not found" apart from the 0 returned after an
                // error.
                id_regplano = -1;
            }

            return id_regplano;
        } catch (Exception ex) {
            componente.Util.erro("Falha ao executar a baixa", ex);
        }
        return 0;
    }

    /**
     * Fills the occurrence-message map used by carregarArquivo. Each key may hold several
     * newline-separated reasons, because the bank reuses one code for several causes. A code not
     * listed here gets the generic text in carregarArquivo.
     */
    private void setCodRetorno() {
        mapCodRetorno.put(2, "OB cancelada em razão do prazo de expurgo vencido.\n");
        mapCodRetorno.put(3, "O número do CPF/CNPJ não conferiu durante a validação da conta (OB crédito BB).\n"
                + "O código de UG/Gestão é inválido - validação do GRU (OB GRU).\n"
                + "O código do tipo de identificador é igual a 1, e o CNPJ é inválido (OB pagamento caixa).\n"
                + "O código do tipo de identificador é igual a 2, e o CPF é inválido (OB pagamento caixa).\n"
                + "O número do CPF/CNPJ não conferiu durante a validação da conta (OB crédito BB).\n"
                + "Destino - GRU inválida.\n");
        mapCodRetorno.put(4, "Relação já enviada anteriormente ao banco. Registros com mesmo número na relação foram cancelados.\n");
        mapCodRetorno.put(6, "OB cancelada através de comando.\n");
        mapCodRetorno.put(7, "Saldo insuficiente.\n");
        mapCodRetorno.put(8, "Destino - Conta Corrente inválida.\n"
                + "Destino - Poupança inválida.\n");
        mapCodRetorno.put(11, "O número da conta do beneficiário está zerado (OB crédito BB).\n"
                + "O número da conta do beneficiário não foi localizado (OB crédito BB).\n"
                + "O número da conta do beneficiário está zerado (OB crédito BB).\n"
                + "O número da conta do beneficiário não foi localizado (OB crédito BB).\n"
                + "O número da conta do beneficiário não foi localizado (OB crédito BB).\n");
        mapCodRetorno.put(15, "O código de banco beneficiário é igual a 0 ou 1 (OB crédito outros bancos).\n"
                + "O código de banco beneficiário é igual a 0 ou 1 (OB crédito outros bancos).\n");
        mapCodRetorno.put(16, "OB 12/32 - Indicador de pagamento pessoal diferente de 0 e 1.\n"
                + "O valor da 'OB Crédito outros bancos-DOC/TED' é menor que o valor da tarifa.\n"
                + "O código do tipo de identificador é diferente de 1 e 2 (OB pagamento caixa).\n");
        mapCodRetorno.put(17, "O código da agência é inexistente (OB crédito BB).\n"
                + "O código da agência é inexistente (OB crédito BB).\n");
        mapCodRetorno.put(18, "O contrato é inexistente no PGT (pagamento salário ou títulos).\n"
                + "Destino - Contrato inexistente no PGT (OB Pagamento Títulos).\n"
                + "Destino - Contrato inexistente no PAG (OB Pagamento Salário).\n");
        mapCodRetorno.put(19, "O valor é inválido (602E-2-VL).\n");
        mapCodRetorno.put(21, "O código do DV da agência do beneficiário é inválido (OB crédito BB).\n");
        mapCodRetorno.put(22, "O DV da conta do beneficiário é inválido (OB crédito BB).\n"
                + "O DV da conta do beneficiário é inválido (OB crédito BB).\n");
        mapCodRetorno.put(26, "A Unidade Gestora é inválida. Verifique se o código está zerado ou possui valor não numérico.\n"
                + "OB21 - A Unidade Gestora não foi cadastrada ou encontra-se inativa.\n"
                + "Conta Única - A Unidade Gestora não foi cadastrada ou encontra-se inativa.\n"
                + "Convênio - A Unidade Gestora não foi cadastrada ou encontra-se inativa.\n"
                + "A agência da UG/Gestão é igual a zero.\n"
                + "O DV da agência da UG/Gestão é inválido.\n"
                + "A agência da UG/Gestão é inexistente ou inválida.\n"
                + "Conta Única - A Unidade Gestora não foi cadastrada ou encontra-se inativa.\n");
        mapCodRetorno.put(27, "O tipo da OB informada é inválido.\n"
                + "Tipo de OB inválido para OB 17/37 (OB Lista).\n"
                + "Tipo de Pagamento inválido para OB 17/37 (OB Lista).\n"
                + "Tipo de OB inválido para OB 18/38 (Pagamento de OB Fatura com código de barra).\n"
                + "Tipo de Fatura inválida para OB 18/38 (Pagamento de OB Fatura com código de barra).\n"
                + "Tipo de Pagamento inválido para OB 19/39 (Pagamento de OB Fatura sem código de barra).\n"
                + "Tipo de Fatura inválida para OB 19/39 (Pagamento de OB Fatura sem código de barra).\n");
        mapCodRetorno.put(28, "O código de agência beneficiária é igual a 0 (OB crédito outros bancos).\n"
                + "O código de agência beneficiária é inexistente (OB crédito outros bancos).\n"
                + "O código de banco beneficiário é inválido (OB crédito outros bancos).\n"
                + "O código de conta beneficiária é igual a 0 (OB crédito outros bancos).\n"
                + "O banco do beneficiário está zerado (OB crédito outros bancos).\n"
                + "A conta de beneficiário está zerada (OB crédito outros bancos).\n"
                + "O código de agência beneficiária é igual a 0 (OB crédito outros bancos).\n"
                + "O código de agência beneficiária é inexistente (OB crédito outros bancos).\n"
                + "O código de banco beneficiário é inválido (OB crédito outros bancos).\n"
                + "O código de banco beneficiário é inválido (OB crédito outros bancos).\n"
                + "O código de conta beneficiária é igual a 0 (OB crédito outros bancos).\n");
        mapCodRetorno.put(29, "O código do tipo de identificador é diferente do CPF/CNPJ (OB crédito outros bancos).\n"
                + "O código do tipo de identificador é igual a 1, e o CNPJ é igual a 0 (OB crédito outros bancos).\n"
                + "O código do tipo de identificador é igual a 2, e o CPF é igual a 0 (OB crédito outros bancos).\n"
                + "O tipo identificador é igual a 1, e o CNPJ está zerado (OB crédito outros bancos).\n"
                + "O código do tipo de identificador é diferente do CPF/CNPJ (OB crédito outros bancos).\n"
                + "BB crd.outros bcos-Radical Inv.p/ IF.\n"
                + "O código do tipo de identificador é igual a 1, e o CNPJ é igual a 0 (OB crédito outros bancos).\n"
                + "O código do tipo de identificador é igual a 2, e o CPF é igual a 0 (OB crédito outros bancos).\n");
        mapCodRetorno.put(35, "Registro do tipo 2 com tipo de OB diferente de 17 e 37 - detalhe reg. 3.\n"
                + "Registro do tipo 2 com tipo de OB diferente de 18 e 38 - detalhe reg. 4.\n"
                + "Registro do tipo 2 com tipo de OB diferente de 19 e 39 - detalhe reg. 5.\n"
                + "Tipo de registro 3 sem tipo de registro 2.\n"
                + "Tipo de registro 4 sem tipo de registro 2.\n"
                + "Tipo de registro 5 sem tipo de registro 2.\n"
                + "Registro tipo 3 misturado com outros tipos de registro.\n"
                + "Registro tipo 3 com chaves OB diferentes - tipo 2 gerado.\n"
                + "Registro tipo 4 misturado com outros tipos de registro.\n"
                + "Registro tipo 4 com chaves OB diferentes - tipo 2 gerado.\n"
                + "Registro tipo 5 misturado com outros tipos de registro.\n"
                + "Registro tipo 5 com chaves OB diferentes - tipo 2 gerado.\n");
        mapCodRetorno.put(37, "O código de banco é diferente de 001 (OB crédito BB).\n");
        mapCodRetorno.put(41, "Remessa recusada - a qtde. de registros no arq. OBNF560 não confere. O prog. OBNP0106 cancelou reg.\n");
        mapCodRetorno.put(43, "O número de remessa não segue  a sequência ou está duplicado.\n");
        mapCodRetorno.put(52, "Débito agendado pelo cliente com data de referência igual a dia não útil.\n"
                + "Débito agendado pelo cliente com data de referência menor que data atual.\n"
                + "Débito agendado pelo cliente com data de referência maior que prazo de agendamento permitido.\n");
        mapCodRetorno.put(53, "O código de barras informado no título está em branco ou zerado (OB fatura com barra).\n"
                + "O código de barras informado no convênio é inválido (OB fatura com barra).\n"
                + "Destino - Convênio - o código de barras é inválido.\n");
        mapCodRetorno.put(54, "A data informada no título está zerada (OB fatura com barra).\n"
                + "A data informada no título é inválida (OB fatura com barra).\n"
                + "A data de pagamento informada no convênio é inválida (OB fatura com barra).\n"
                + "A data de pagamento informada na GPS está zerada (OB fatura com barra).\n"
                + "A data de pagamento informada na GPS é inválida (OB fatura com barra).\n"
                + "A data de pagamento informada na GPS é menor que a data de float (OB fatura com barra).\n"
                + "A data de pagamento constante na guia de DARF é inválida (OB fatura sem barra).\n"
                + "A data de pagamento constante na guia de DARF SIMPLES está zerada (OB fatura sem barra).\n"
                + "A data de pagamento constante na guia de DARF SIMPLES é inválida (OB fatura sem barra).\n"
                + "Destino - Convênio - a data de pagamento é inválida.\n");
        mapCodRetorno.put(55, "O valor informado no título é inválido (OB fatura com barra).\n"
                + "O valor de pagamento informado no convênio é inválido (OB fatura com barra).\n"
                + "O valor informado na GPS é inválido (OB fatura com barra).\n");
        mapCodRetorno.put(56, "O mês de competência informado para o pagamento da GPS está zerado (OB fatura com barra).\n"
                + "O mês de competência informado para o pagamento da GPS é inválido (OB fatura com barra).\n"
                + "O ano de competência informado para o pagamento da GPS está zerado (OB fatura com barra).\n"
                + "O ano de competência informado para o pagamento da GPS é inválido (OB fatura com barra).\n");
        mapCodRetorno.put(57, "O código de receita para o pagamento da GPS é inválido ou está em branco (OB fatura com barra).\n"
                + "O código de receita para pagamento DARF é inválido (OB fatura com barra).\n"
                + "O código da receita federal constante na guia de DARF SIMPLES é inválido (OB fatura sem barra).\n");
        mapCodRetorno.put(58, "O código identificador para o pagamento da GPS é inválido (OB fatura com barra).\n"
                + "O código de identificador para pagamento DARF é inválido (OB fatura com barra).\n"
                + "O código identificador constante na guia de DARF SIMPLES é inválido (OB fatura sem barra).\n");
        mapCodRetorno.put(59, "A data de vencimento informada no título é menor que a data de float (OB fatura com barra).\n"
                + "A data de vencimento constante na guia de DARF está zerada (OB fatura com barra).\n"
                + "A data de vencimento constante na guia de DARF é inválida (OB fatura com barra).\n"
                + "A data de pagamento constante na guia de DARF está zerada (OB fatura sem barra).\n"
                + "A data de vencimento constante na guia de DARF é menor que a data de float (OB fatura sem barra).\n"
                + "A data de vencimento constante na guia de DARF SIMPLES é menor que data float (OB fatura s/ barra).\n");
        mapCodRetorno.put(61, "O número de referência na guia de DARF é inválido (OB fatura com barra).\n");
        mapCodRetorno.put(62, "O período de apuração constante na guia de DARF é inválido (OB fatura com barra).\n"
                + "O período de apuração constante na guia de DARF SIMPLES está zerado (OB fatura sem barra).\n");
        mapCodRetorno.put(63, "O contrato é inexistente no IED (pagamento salário ou títulos).\n"
                + "Destino - Contrato inexistente no IED (OB Pagamento Títulos).\n"
                + "Destino - Contrato inexistente no IED (OB Pagamento Salário).\n");
        mapCodRetorno.put(99, "O Contrato é inexistente.\n"
                + "O Contrato é inativo.\n"
                + "Remessa recusada - somatório do arq OBNF560 não confere. O programa OBNP0106 cancelou registros.\n"
                + "A conta de débito não aceita lançamentos.\n"
                + "OB21 - A conta indicada para débito é diferente do cadastro BB.\n"
                + "Registros duplicados numa mesma relação no arquivo.\n"
                + "Foram encontradas contas de débito diferentes numa mesma relação, qdo. a relação admite apenas uma.\n"
                + "Déb. agendado p/ cliente onde há mesma relação (contrato, UG e RE iguais) c/ data de Ref. Diferente.\n"
                + "O somatório dos itens da OB (registro tipo 3) não confere.\n"
                + "Todos os itens da OB (registro tipo 3) foram cancelados.\n"
                + "O somatório dos itens da OB (registro tipo 4) não confere.\n"
                + "Todos os itens da OB (registro tipo 4) foram cancelados.\n"
                + "O somatório dos itens da OB (registro tipo 5) não confere.\n"
                + "Todos os itens da OB (registro tipo 5) foram cancelados.\n"
                + "O código do tipo de identificador é diferente de 1 e 2 (OB crédito BB).\n"
                + "O código do tipo de identificador é igual a 1, e o CNPJ é inválido (OB crédito BB).\n"
                + "O código do tipo de identificador é igual a 2, e o CPF é inválido (OB crédito BB).\n"
                + "O código do tipo de identificador é igual a 5, e o GRU é inválido (OB crédito BB).\n"
                + "Pgto de salario não pode ser CNPJ.\n"
                + "O tipo de identificador do beneficiário (CNPJ) possui DV inválido.\n"
                + "O tipo de identificador do beneficiário (CPF) possui DV inválido.\n"
                + "A agência da Conta para débito está zerada.\n"
                + "OB pagamento salário inválida.\n"
                + "O tipo de identificador é inválido (OB fatura sem barra).\n"
                + "A conta de débito não aceita lançamentos.\n"
                + "OB Lista ou OB Fatura sem itens.\n"
                + "O código do tipo de identificador é diferente de 1e 2 (OB crédito BB).\n"
                + "O código do tipo de identificador é igual a 1, e o CNPJ é inválido (OB crédito BB).\n"
                + "O código do tipo de identificador é igual a 2, e o CPF é inválido (OB crédito BB).\n"
                + "OB fatura (sem barra) inválida.\n"
                + "OB fatura (sem barra) inválida.\n"
                + "OB fatura (sem barra) inválida.\n"
                + "OB fatura (sem barra) inválida.\n"
                + "A OB foi recusada pelo sistema CARTÃO (OB cartão).\n"
                + "A OB foi recusada pelo sistema CARTÃO (OB cartão).\n"
                + "Não foi encontrado o benefício no cadastro BB (OB cartão).\n"
                + "OB foi enviada com prioridade somente no processamento noturno.\n"
                + "Destino - Contabilização recusada.\n"
                + "Destino - Convênio - o pagamento é inválido.\n"
                + "Destino - Contrato inexistente no PAG (OB Pagamento Tributo).\n"
                + "Destino - Contrato inexistente no IED (OB Pagamento Tributo).\n"
                + "Destino - TFI devolvida pela COMPE-BB.\n"
                + "Destino - TFI devolvida pela COMPE-Outros.\n"
                + "Destino - Pagamento de salário recusado pelo PGT.\n");

    }

    /**
     * Layout produced with the GroupLayout library. Title panel north, buttons south, and in the
     * centre the insert link, the file list beside the payment table, and a colour legend below
     * them.
     */
    private void initComponents() {
        Group = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnLimpar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnCancelar1 = new javax.swing.JButton();
        labAjuda3 = new componente.EddyLinkLabel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPagto = new javax.swing.JTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblArquivo = new javax.swing.JTable();
        lblInserir = new componente.EddyLinkLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();

        // Closing through the window frame disposes the dialog just as F5 does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Baixa de OP - OBN - 350/601");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setText("BAIXA DE ORDEM DE PAGAMENTO - OBN - 350/601");

        jLabel2.setText("Entre com os arquivos a baixar");

        jLabel6.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/img/financial_48.png")));

        // Title and subtitle stacked on the left, icon pushed to the right by a stretchable gap.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 539, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnLimpar.setBackground(new java.awt.Color(255, 255, 255));
        btnLimpar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnLimpar.setMnemonic('C');
        btnLimpar.setText("Limpar");
        // Limpar, F5 and F7 each forward to their handler below.
        btnLimpar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLimparActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar1.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar1.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar1.setMnemonic('C');
        btnCancelar1.setText("F7 -  Efetuar baixa");
        btnCancelar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelar1ActionPerformed(evt);
            }
        });

        labAjuda3.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda3.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/img/ajuda_16.png")));
        labAjuda3.setText("Ajuda");
        labAjuda3.setName(""); // NOI18N
        labAjuda3.setOpaque(false);
        labAjuda3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda3MouseClicked(evt);
            }
        });

        // Limpar sits on the left; help, cancel and settle sit on the right, with a flexible gap
        // between the groups.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnLimpar)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(310, 310, 310)
                        .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 231, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(labAjuda3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar1)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(16, 16, 16)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(32, 32, 32))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(btnCancelar1)
                        .add(btnCancelar)
                        .add(labAjuda3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(btnLimpar))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        tblPagto.setFont(new java.awt.Font("Dialog", 0, 11));
        // Nine read-only columns: empenho label, ficha, order, order account, supplier, date,
        // order value, returned value and occurrence message. The Double classes on 6 and 7 match
        // what the renderer formats.
        tblPagto.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Empenho", "Ficha", "OP", "Banco OP", "Fornecedor", "Data", "Vl. emp", "Vl. pago", "Ocorrência"
            }
        ) {
            // getColumnClass and isCellEditable index these arrays by column, so a new column
            // needs an entry in both arrays as well.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Double.class, java.lang.Double.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(tblPagto);
        // Preferred widths are set only when the model created the columns, as the model above
        // always does.
        if (tblPagto.getColumnModel().getColumnCount() > 0) {
            tblPagto.getColumnModel().getColumn(0).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(1).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(2).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(3).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(4).setPreferredWidth(200);
            tblPagto.getColumnModel().getColumn(5).setPreferredWidth(120);
            tblPagto.getColumnModel().getColumn(6).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(7).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(8).setPreferredWidth(100);
        }

        tblArquivo.setFont(new java.awt.Font("Dialog", 0, 11));
        // Single read-only column holding each loaded file's name; its row index is the key used
        // by the file-level sets.
        tblArquivo.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Arquivo"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane2.setViewportView(tblArquivo);
        if (tblArquivo.getColumnModel().getColumnCount() > 0) {
            tblArquivo.getColumnModel().getColumn(0).setPreferredWidth(100);
        }

        // Clicking this label opens the chooser for one or more return files.
        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/img/clip.png")));
        lblInserir.setText("Inserir arquivo(s)");
        lblInserir.setFont(new java.awt.Font("Dialog", 0, 11));
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        jPanel3.setOpaque(false);

        // Legend swatches with their captions: red with "Sem Saldo", green with "Remessa
        // recusada", olive with the supplier-account problem, blue with "Já foi pago", orange with
        // the value mismatch, black with the occurrence problem.
        jLabel1.setBackground(new java.awt.Color(255, 0, 0));
        jLabel1.setOpaque(true);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Remessa recusada");

        jLabel4.setBackground(new java.awt.Color(153, 153, 0));
        jLabel4.setOpaque(true);

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Problema na conta do fornecedor");

        jLabel7.setBackground(java.awt.Color.blue);
        jLabel7.setOpaque(true);

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel8.setText("Já foi pago");

        jLabel9.setBackground(new java.awt.Color(255, 200, 0));
        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel9.setOpaque(true);

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel10.setText("Inconsistência no valor");

        jLabel11.setBackground(new java.awt.Color(0, 0, 0));
        jLabel11.setOpaque(true);

        jLabel12.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel12.setText("Problem. (ver ocorrência)");

        // The refused-file renderer borrows this swatch's background, so changing it here also
        // changes how refused files are drawn.
        jLabel13.setBackground(new java.awt.Color(0, 153, 0));
        jLabel13.setOpaque(true);

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel14.setText("Sem Saldo");

        // Swatches are fixed at 17 pixels wide, each followed by its caption, in one horizontal
        // row.
        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 86, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel13, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel10)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel12)
                .add(34, 34, 34))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel12, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel10, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel13, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel11, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel14, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The file list is fixed at 188 pixels wide and the payment table takes the remaining
        // width; both grow vertically from 339 pixels.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 188, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane1))
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes above before the constructor positions it.
        pack();
    }

    /**
     * Same path as the F5 key handler.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    /**
     * Same path as the F7 key handler.
     */
    private void btnCancelar1ActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF7();
    }

    /**
     * Loads every selected file in the order the chooser returns them; file-table indexes continue
     * after files already loaded.
     */
    private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {

        if (arquivo == null) {
            arquivo = new JFileChooser();
        }
        // Set on each click, so several files can be picked in one dialog.
        arquivo.setMultiSelectionEnabled(true);

        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            for (File f : arquivo.getSelectedFiles()) {
                carregarArquivo(f);
            }
        }
    }

    /**
     * Opens the online help page for this screen through Util.abrirURL.
     */
    private void labAjuda3MouseClicked(java.awt.event.MouseEvent evt) {
        componente.Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Contabilidade/Baixas de Ordens de Pagamento (OBN - 350/601)");
    }

    /**
     * Empties both tables and notifies their views, then clears every flag set and the settlement
     * queue. The id maps and contPagos are left as they are; reloading an empenho overwrites its
     * map entries.
     */
    private void btnLimparActionPerformed(java.awt.event.ActionEvent evt) {
        ((DefaultTableModel) tblArquivo.getModel()).getDataVector().removeAllElements();
        ((DefaultTableModel) tblPagto.getModel()).getDataVector().removeAllElements();
        ((DefaultTableModel) tblArquivo.getModel()).fireTableDataChanged();
        ((DefaultTableModel) tblPagto.getModel()).fireTableDataChanged();
        // Clearing the sets along with the rows matters because they are keyed by row index; stale
        // indexes would colour the next batch's rows wrongly.
        arqInvalido.clear();
        arqRecusado.clear();
        arqContaInvalida.clear();
        problemaConta.clear();
        jaPago.clear();
        semSaldo.clear();
        inconsistenciaValor.clear();
        probleOcorrencia.clear();
        listObObn.clear();
    }

    /**
     * Returns the highest non-annulled liquidation id of the empenho; 0 is kept when the query
     * returns no row.
     */
    private Integer preencheLiquidacao(int id_regempenho) {
        int id_liquidacao = 0;
        String sql = "SELECT MAX(id_liquidacao) FROM CONTABIL_LIQUIDACAO\n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                + "AND ANULACAO = 'N'";

        componente.EddyDataSource.Query qry = acesso.newQuery(sql);
        // MAX returns one row even without matches, so the value read here is whatever
        // Query.getInt gives for a null result.
        if (qry.next()) {
            id_liquidacao = qry.getInt(1);
        }
        return id_liquidacao;
    }

}
