/*
 * Looks up a client, by code or by name, and lists that client's invoice installments for the
 * current organ and fiscal year, with each installment's value and the amount already received,
 * plus totals for both. The constructor opens one read-only transaction that every lookup and
 * query shares; eventoF12 or finalize closes it. Leaving the code field runs buscarCliente(int);
 * leaving the name field or pressing the search button runs buscarCliente(String). Both set
 * cliente_encontrado and then call preencherTabela, which rebuilds the rows from the code in
 * txtCodCliente. The checkbox runs the same query again with or without fully paid installments.
 */
package contabil.faturamento.obra;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;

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

public class PesquisarDividaCliente extends HotkeyPanel{
    private EddyTableModel mdl;
    /**
     * Set by both buscarCliente overloads before they call preencherTabela; while it is false the
     * table stays empty and both totals stay at zero.
     */
    private boolean cliente_encontrado = false;
    /**
     * Read-only connection created in the constructor and used by every client lookup and by the
     * installment query; finalizarTransacao closes it.
     */
    private EddyConnection transacao;
    /**
     * Run by eventoF12 after the panel has closed its transaction and removed itself; may be null.
     */
    private Callback callback;
    /**
     * Last code looked up when the code field lost focus, so leaving the field with the same code
     * again does not repeat the query; -1 means no code yet, so the first integer always triggers
     * a lookup.
     */
    private int ultCodigo = -1;
    
    private JButton btnFechar;
    private JCheckBox ckExibirPago;
    private JButton jButton1;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable tblPrincipal;
    private JTextField txtCliente;
    private EddyNumericField txtCodCliente;
    private EddyNumericField txtDividaPaga;
    private EddyNumericField txtDividaTotal;
    
    /**
     * initComponents must run before iniciarTabela because it creates tblPrincipal, which
     * iniciarTabela gives its model; a failure to set read-only is rethrown unchecked, so the
     * panel is not built.
     */
    public PesquisarDividaCliente(Callback callback, Acesso acesso) {
        this.callback = callback;
        transacao = acesso.novaTransacao();
        
        try {
            transacao.setReadOnly(true);
        } catch (SQLException ex) {
           throw new RuntimeException(ex);
        }

        initComponents();
        iniciarTabela();
    }

    /**
     * Column order here fixes the cell indices 0 to 5 that preencherTabela writes, and the widths
     * in tamanhoColunas follow the same order.
     */
    private void iniciarTabela() {
        mdl = new EddyTableModel();

        Column c;

        c = new Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DATE);
        mdl.addColumn(c);
        
        c = new Column();
        c.setColumn("Fatura");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);
        
        c = new Column();
        c.setColumn("Sucinta");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Parcela");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);
        
        c = new Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);
        
        c = new Column();
        c.setColumn("Valor pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);
        
        tblPrincipal.setModel(mdl);

        // ajuste -- larguras das colunas
        int[] tamanhoColunas = new int[]{80, 120, 200, 100, 100, 100};
        // The loop runs over the columns of the table's column model and indexes tamanhoColunas by
        // position, so any new column also needs a width entry there.
        for (int i = 0;i < tblPrincipal.getColumnModel().getColumnCount();i++){
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Close errors are only printed, so eventoF12 still goes on to hide the panel and run the
     * callback.
     */
    private void finalizarTransacao(){
        try{
            transacao.close();
        }catch (SQLException ex) {
            ex.printStackTrace();
        }
    
    }

    /**
     * Closes the shared transaction first, then hides the panel, detaches it from its parent and
     * notifies the caller; after this the panel cannot run more queries, since its transaction is
     * closed.
     */
    protected void eventoF12() {
        finalizarTransacao();
        setVisible(false);
        if (getParent() != null){
            getParent().remove(this);
        }
        if (callback != null) 
            callback.acao();
    }
       
    /**
     * FaturamentoCad.buscarCliente returns an array with the code at index 0 and the name at index
     * 1, or null when nothing matches; null clears both fields. Resetting ultCodigo makes the next
     * exit from the code field look the code up again, even if it is the same number. The search
     * button passes an empty name.
     */
    private void buscarCliente(String nome){
        String[] cliente = FaturamentoCad.buscarCliente(transacao, Global.Orgao.id, nome);
        ultCodigo = -1;
            if (cliente != null){
                cliente_encontrado = true;
                txtCodCliente.setText(cliente[0]);
                txtCliente.setText(cliente[1]);
            }else{
                cliente_encontrado = false;
                txtCodCliente.setText("");
                txtCliente.setText("");
            } 
            preencherTabela();   
    }
    
    /**
     * Returns the client's name, or "" when none is found, and sets the flag; the finally block
     * reloads the table after the flag is set and before the caller writes the returned name,
     * which is fine because the query only reads the code field.
     */
    private String buscarCliente(int id_cliente){
        String saida = FaturamentoCad.buscarNomeCliente(transacao,Global.Orgao.id, id_cliente);
        try{
            if (saida!=null){
                cliente_encontrado = true;
                return saida;
            }else{
                cliente_encontrado = false;
                return "";
            } 
        }finally{
            preencherTabela();
        }
    }
    
    /**
     * Rows and totals are cleared first, so an unknown client leaves an empty table showing zero.
     * The progress dialog goes from 0 to 3 and is set to 0, 1 (query executed) and 3 (rows
     * loaded).
     */
    private void preencherTabela(){
        mdl.clearRows(true);
        txtDividaTotal.setValue(0L);
        txtDividaPaga.setValue(0L);
        if (cliente_encontrado){
            DlgProgresso dlg = new DlgProgresso((Frame) getTopLevelAncestor());
            dlg.getLabel().setText("Aguarde...");
            dlg.setMaxProgress(3);
            dlg.setVisible(true);
            dlg.setProgress(0);

            // Correlated subquery that sums the revenue entries booked against one invoice
            // installment; coalesce turns "no entries" into 0. For example, an installment of 500
            // with no entries compares as 0 < 500.
            String sql_pago = "(select coalesce(sum(LR.VALOR), 0) "+
                              "from CONTABIL_LANCTO_RECEITA LR "+
                              "where LR.ID_FATURAMENTO = P.ID_FATURAMENTO and LR.ID_PARCELA = P.ID_PARCELA)";

            // Each invoice joins to its installments, giving one row per installment, and to its
            // work on work id, fiscal year and organ; rows are limited to the client code in the
            // field, the current organ id (quoted) and the current fiscal year.
            String sql = "select F.DATA, F.ID_FATURAMENTO, F.ID_OBRA, O.DESC_SUCINTA, "+
             "P.ID_PARCELA, P.VALOR, "+sql_pago+" as VL_PAGO from CONTABIL_FATURAMENTO F\n"+
             "inner join CONTABIL_FATURAMENTO_PARCELA P on P.ID_FATURAMENTO = F.ID_FATURAMENTO\n"+
             "inner join CONTABIL_OBRA O on O.ID_OBRA = F.ID_OBRA and O.ID_EXERCICIO = F.ID_EXERCICIO and O.ID_ORGAO = F.ID_ORGAO\n"+
             "where F.ID_CLIENTE = "+txtCodCliente.getText()+
             " and F.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
             " and F.ID_EXERCICIO = "+Global.exercicio;
            // sem "exibir pagas": apenas parcelas ainda não quitadas
            if (!ckExibirPago.isSelected()) sql += " and "+sql_pago+" < P.VALOR ";
            // Sorting by date, then invoice, then installment keeps the installments of one
            // invoice together and in order.
            sql += "\norder by F.DATA, F.ID_FATURAMENTO, P.ID_PARCELA";
            
            System.out.println(sql);
            // Totals add up only the rows returned, so with paid installments hidden the totals
            // cover only installments still open. With rows of 500 and 300, paid 200 and 0, the
            // total is 800 and the paid amount 200.
            double vl_parcela, vl_pago, total_divida = 0.0, total_pago=0.0;
            ResultSet rs ;
            
            try{
                rs = transacao.createEddyStatement().executeQuery(sql);
                dlg.setProgress(1);
                while (rs.next()){
                    Row r = mdl.addRow(false);
                    r.setCellData(0, Util.parseSqlToBrDate(rs.getDate("DATA")));
                    
                    // The work id is padded with zeros to eight digits and then masked. For
                    // example, 12024 becomes "00012024" and then "0001/2024".
                    String id_obra = rs.getString("ID_OBRA");
                    while (id_obra.length() < 8) id_obra = "0"+id_obra;
                    id_obra = Util.mascarar("####/####", id_obra);
                    
                    // The cell combines the invoice id and the formatted work id, e.g. "15 -
                    // 0001/2024".
                    r.setCellData(1, rs.getString("ID_FATURAMENTO")+" - "+id_obra);
                    r.setCellData(2, rs.getString("DESC_SUCINTA"));
                    r.setCellData(3, rs.getString("ID_PARCELA"));
                    
                    // Amounts are read as double and summed in double before being formatted for
                    // display.
                    vl_parcela = rs.getDouble("VALOR"); 
                    total_divida += vl_parcela;
                    vl_pago = rs.getDouble("VL_PAGO"); total_pago+= vl_pago;
                    
                    r.setCellData(4, Util.parseSqlToBrFloat(vl_parcela));
                    r.setCellData(5, Util.parseSqlToBrFloat(vl_pago));
                }
               // Closes the statement that produced the result set, since the statement itself is
               // never kept in a variable.
               rs.getStatement().close();
               // The rows are added without any other notice in this loop; this call tells the
               // table that its data changed.
               mdl.fireTableDataChanged();
               dlg.setProgress(3);
               txtDividaTotal.setText(Util.parseSqlToBrFloat(total_divida));
               txtDividaPaga.setText(Util.parseSqlToBrFloat(total_pago));
             }catch(Exception e){
               throw new RuntimeException(e);
             }
            
            mdl.fireTableDataChanged();
            dlg.dispose();
    
        }
    }
    
    
    
    /**
     * Runs finalizarTransacao when the panel is collected, so the transaction is closed even if
     * eventoF12 never ran; close errors are only printed.
     */
    @Override
    protected void finalize() throws Throwable {
        finalizarTransacao();
        super.finalize();
    }

    /**
     * Only Enter moves focus, from the window's current focus owner to the next component; both
     * text fields route key presses here, so Enter on the code field also fires its focus-lost
     * lookup.
     */
    private void proximoFoco(char tecla) {
        if (tecla==KeyEvent.VK_ENTER) {
            Component c = ((Window)getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jPanel1 = new JPanel();
        jLabel25 = new JLabel();
        txtCodCliente = new EddyNumericField();
        txtCliente = new JTextField();
        jButton1 = new JButton();
        btnFechar = new JButton();
        txtDividaPaga = new EddyNumericField();
        jLabel26 = new JLabel();
        jLabel27 = new JLabel();
        txtDividaTotal = new EddyNumericField();
        ckExibirPago = new JCheckBox();

        setBackground(new Color(255, 255, 255));
        // When the panel itself gains focus, focus is passed on to the client code field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        tblPrincipal.setFont(new Font("Dialog", 0, 11)); // NOI18N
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

        jPanel1.setBackground(new Color(255, 255, 255));

        jLabel25.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel25.setText("Cliente:");

        // The code field takes whole numbers only and has no decimal format, so its text can be
        // parsed as an int and placed directly into the query.
        txtCodCliente.setDecimalFormat("");
        txtCodCliente.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtCodCliente.setIntegerOnly(true);
        txtCodCliente.setName("ID_FORNECEDOR"); // NOI18N
        // Leaving the code field is what triggers a lookup by code.
        txtCodCliente.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodClienteFocusLost(evt);
            }
        });
        txtCodCliente.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodClienteKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodClienteKeyReleased(evt);
            }
        });

        txtCliente.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // Leaving the name field triggers a lookup by name with whatever text it holds.
        txtCliente.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtClienteFocusLost(evt);
            }
        });
        txtCliente.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtClienteKeyPressed(evt);
            }
        });

        jButton1.setBackground(new Color(255, 255, 255));
        jButton1.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        // The search button starts a lookup by name with an empty string.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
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
                        .add(txtCodCliente, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCliente, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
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
                    .add(txtCodCliente, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jButton1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtCliente, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(26, 26, 26))
        );

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 12));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        // Read-only field that preencherTabela fills with the sum of the amounts received.
        txtDividaPaga.setEditable(false);
        txtDividaPaga.setForeground(new Color(0, 0, 204));
        txtDividaPaga.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDividaPaga.setName("ID_FORNECEDOR"); // NOI18N

        jLabel26.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel26.setForeground(new Color(0, 0, 204));
        jLabel26.setText("Dívida paga:");

        jLabel27.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel27.setForeground(new Color(204, 0, 0));
        jLabel27.setText("Dívida total:");

        // Read-only field that preencherTabela fills with the sum of the installment values.
        txtDividaTotal.setEditable(false);
        txtDividaTotal.setForeground(new Color(204, 0, 0));
        txtDividaTotal.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDividaTotal.setName("ID_FORNECEDOR"); // NOI18N

        ckExibirPago.setFont(new Font("Dialog", 0, 11));
        ckExibirPago.setText("Exibir faturas pagas");
        ckExibirPago.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Toggling the checkbox reruns the query for the current client, with or without fully
        // paid installments.
        ckExibirPago.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckExibirPagoActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckExibirPago)
                    .add(btnFechar))
                .addPreferredGap(LayoutStyle.RELATED, 296, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtDividaTotal, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel27))
                .add(6, 6, 6)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtDividaPaga, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26))
                .addContainerGap())
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 630, Short.MAX_VALUE)
                .addContainerGap())
        );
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
                            .add(jLabel26)
                            .add(jLabel27))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtDividaTotal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(txtDividaPaga, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .add(layout.createSequentialGroup()
                        .add(btnFechar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ckExibirPago)))
                .addContainerGap())
        );
    }

    private void ckExibirPagoActionPerformed(ActionEvent evt) {
        preencherTabela();
    }

    private void txtClienteKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void formFocusGained(FocusEvent evt) {
       txtCodCliente.requestFocus();
    }

    private void txtCodClienteKeyPressed(KeyEvent evt) {
      proximoFoco(evt.getKeyChar());
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        eventoF12();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        buscarCliente("");
    }

    private void txtClienteFocusLost(FocusEvent evt) {
        buscarCliente(txtCliente.getText());
    }

    private void txtCodClienteKeyReleased(KeyEvent evt) {
    }

    /**
     * A valid integer that differs from ultCodigo is looked up, its name is written to the name
     * field and the code is remembered; repeating the same code skips the query. Empty or
     * non-numeric text clears the name and both totals but leaves the table rows as they were.
     */
    private void txtCodClienteFocusLost(FocusEvent evt) {
        if (Util.isInteger(txtCodCliente.getText())){
            int cod = Integer.parseInt(txtCodCliente.getText());
            if (cod!=ultCodigo){
                txtCliente.setText(buscarCliente(cod));
                ultCodigo = cod;
            }
        }else{
            txtCliente.setText("");
            txtDividaTotal.setValue(0L);
            txtDividaPaga.setValue(0L);
        }
    }


}
