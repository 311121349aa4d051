/*
 * Lets a user tick which numbered "CC" codes apply to one plan record (regplano) and stores those
 * ticks as rows of CONTABIL_CONTA_CORRENTE. The constructor builds the form and a two-column
 * table, with a checkbox and a label. It then starts a background thread that appends 35 fixed
 * rows, ticks the ones already stored for regplano, records their codes in selecionados, and only
 * then enables Salvar. Salvar visits every row in its own transaction: a ticked row gets an UPDATE
 * if its code was stored before and an INSERT otherwise, and an unticked row gets a DELETE. The
 * code is read from the label text in salvar but mapped to a row index by hand in
 * preencherSelecao, so the row order, the label prefixes and the switch cases must change
 * together.
 */
package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.TableCellEditor;

/**
 * Frame that edits the code set for one regplano; it disposes itself after saving or cancelling,
 * so each instance serves a single edit.
 */
public class DlgContaContabilCorrenteCad extends JFrame {

    /**
     * Supplies the transactions, statements and update calls used by salvar and preencherSelecao.
     */
    private final Acesso acesso;
    /**
     * Model behind tblPrincipal, taken after initComponents installs it. Column 0 holds a Boolean
     * tick and column 1 the read-only "CC nn - ..." label.
     */
    private final EddyTableModel mdlPrincipal;
    /**
     * Loader thread; while non-null, preencherTabela starts no other loader, and only the thread's
     * own interrupt override sets it back to null.
     */
    private Thread threadExportar;
    /**
     * In the shown code, used only to place the frame relative to it.
     */
    private PlanoContaCad parent;
    /**
     * Written verbatim into every SQL statement as the ID_REGPLANO value, so it must be text the
     * database reads as that value, e.g. "42".
     */
    private final String regplano;
    /**
     * Codes already stored for regplano when the screen loaded, filled only by preencherSelecao.
     * salvar checks it to choose UPDATE over INSERT and never changes it.
     */
    List <Integer> selecionados = new ArrayList<Integer>();
    
    
    
    /**
     * Order matters: initComponents creates tblPrincipal and its model, so it must run before the
     * model is fetched, and the columns must exist before the loader adds rows that use cells 0
     * and 1.
     */
    public DlgContaContabilCorrenteCad(Acesso acesso, PlanoContaCad parent, String regplano) {
        this.acesso       = acesso;
        this.parent       = parent;
        this.regplano = regplano;
        initComponents();
        // Placed after initComponents because its pack() has already given the frame the size
        // needed to centre it.
        this.setLocationRelativeTo(parent);
        // The cast holds because initComponents always sets a new EddyTableModel on tblPrincipal.
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        // Returns as soon as the loader thread starts, so the constructor finishes with an empty
        // table; rows and ticks appear later, and Salvar stays disabled until they do.
        preencherTabela();
        
    }

    /**
     * Adds the checkbox and label columns, then gives each column a renderer and a preferred
     * width. Column 0 also gets a Boolean editor.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Selecionar");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Conta Contabil Corrente");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One preferred width per column, in pixels: 45 for the checkbox and 450 for the label.
        // The loop indexes this array by column, so adding a column without adding a width here
        // would throw ArrayIndexOutOfBoundsException.
        int t[] = {45,450};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            if (i == 0) {
                // Uses JTable's Boolean renderer, so the Boolean cell data shows as a checkbox
                // instead of the text "true" or "false".
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            } else {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            }
            // Looks the column up by its header name; the two headers differ, so each lookup finds
            // the column at index i.
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }

        TableCellEditor editor;
        // The Boolean editor lets a click toggle the tick. It only works on cells the loader marks
        // editable, which is column 0 of every row.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(editor = tblPrincipal.getDefaultEditor(Boolean.class));

    

    }

    /**
     * Fills the table on a separate thread and loads the saved ticks; does nothing if a loader has
     * already been created.
     */
    private void preencherTabela() {
        if (threadExportar == null) {
            threadExportar = new Thread() {

                // start is overridden so that Salvar is disabled on the caller's thread before
                // loading begins, leaving no moment when a save could run on a half-built table.
                @Override
                public void start() {
                    btnSalvar.setEnabled(false);
                    super.start();
                }

                @Override
                public void run() {

                    // Each block appends one row, unticked and editable in column 0, with a fixed
                    // label in column 1. Row index follows the order of the blocks, so CC 01 to CC
                    // 12 fill rows 0 to 11. Each label must start with "CC " and two digits
                    // because salvar parses characters 3 and 4: "CC 07 - ..." gives "07", which
                    // Integer.parseInt reads as 7.
                    EddyTableModel.Row r1 = mdlPrincipal.addRow();
                    r1.setCellData(0, false);
                    r1.getCell(0).setEditable(true);
                    r1.setCellData(1, "CC 01 - Dsiponibilidade Financeira");
                    r1.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r2 = mdlPrincipal.addRow();
                    r2.setCellData(0, false);
                    r2.getCell(0).setEditable(true);
                    r2.setCellData(1, "CC 02 - Domicílio Bancário");
                    r2.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r3 = mdlPrincipal.addRow();
                    r3.setCellData(0, false);
                    r3.getCell(0).setEditable(true);
                    r3.setCellData(1, "CC 03 - Credor/Fornecedor/Devedor");
                    r3.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r4 = mdlPrincipal.addRow();
                    r4.setCellData(0, false);
                    r4.getCell(0).setEditable(true);
                    r4.setCellData(1, "CC 04 - Identificador de Receitas");
                    r4.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r5 = mdlPrincipal.addRow();
                    r5.setCellData(0, false);
                    r5.getCell(0).setEditable(true);
                    r5.setCellData(1, "CC 05 - Receita a Arrecadar");
                    r5.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r6 = mdlPrincipal.addRow();
                    r6.setCellData(0, false);
                    r6.getCell(0).setEditable(true);
                    r6.setCellData(1, "CC 06 - Previsão/Arrecadação da Receita Orçamentária");
                    r6.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r7 = mdlPrincipal.addRow();
                    r7.setCellData(0, false);
                    r7.getCell(0).setEditable(true);
                    r7.setCellData(1, "CC 07 - Dotação Orçamentária");
                    r7.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r8 = mdlPrincipal.addRow();
                    r8.setCellData(0, false);
                    r8.getCell(0).setEditable(true);
                    r8.setCellData(1, "CC 08 - Alteração da Dotação Orcamentária");
                    r8.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r9 = mdlPrincipal.addRow();
                    r9.setCellData(0, false);
                    r9.getCell(0).setEditable(true);
                    r9.setCellData(1, "CC 09 - Emissão de Empenho");
                    r9.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r10 = mdlPrincipal.addRow();
                    r10.setCellData(0, false);
                    r10.getCell(0).setEditable(true);
                    r10.setCellData(1, "CC 10 - Reforço do Empenho");
                    r10.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r11 = mdlPrincipal.addRow();
                    r11.setCellData(0, false);
                    r11.getCell(0).setEditable(true);
                    r11.setCellData(1, "CC 11 - Anulação do Empenho");
                    r11.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r12 = mdlPrincipal.addRow();
                    r12.setCellData(0, false);
                    r12.getCell(0).setEditable(true);
                    r12.setCellData(1, "CC 12 - Cronograma de Desembolso Mensal");
                    r12.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r13 = mdlPrincipal.addRow();
                    r13.setCellData(0, false);
                    r13.getCell(0).setEditable(true);
                    // There is no CC 13 row, so from here on the row index is the code minus 2: CC
                    // 14 sits at row 12 and CC 36 at row 34, matching the cases in
                    // preencherSelecao.
                    r13.setCellData(1, "CC 14 - Vencimento do Empenho");
                    r13.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r14 = mdlPrincipal.addRow();
                    r14.setCellData(0, false);
                    r14.getCell(0).setEditable(true);
                    r14.setCellData(1, "CC 15 - Incrição de Restos a Pagar");
                    r14.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r15 = mdlPrincipal.addRow();
                    r15.setCellData(0, false);
                    r15.getCell(0).setEditable(true);
                    r15.setCellData(1, "CC 16 - Pagamento de Empenho");
                    r15.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r16 = mdlPrincipal.addRow();
                    r16.setCellData(0, false);
                    r16.getCell(0).setEditable(true);
                    r16.setCellData(1, "CC 17 - Cancelamento de Restos a Pagar");
                    r16.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r17 = mdlPrincipal.addRow();
                    r17.setCellData(0, false);
                    r17.getCell(0).setEditable(true);
                    r17.setCellData(1, "CC 18 - Arrecadação Diária");
                    r17.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r18 = mdlPrincipal.addRow();
                    r18.setCellData(0, false);
                    r18.getCell(0).setEditable(true);
                    r18.setCellData(1, "CC 19 - Adiantamentos-Concessão");
                    r18.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r19 = mdlPrincipal.addRow();
                    r19.setCellData(0, false);
                    r19.getCell(0).setEditable(true);
                    r19.setCellData(1, "CC 20 - Adiantamentos-Utilizados");
                    r19.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r20 = mdlPrincipal.addRow();
                    r20.setCellData(0, false);
                    r20.getCell(0).setEditable(true);
                    r20.setCellData(1, "CC 21 - Adiantamentos-Devolução");
                    r20.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r21 = mdlPrincipal.addRow();
                    r21.setCellData(0, false);
                    r21.getCell(0).setEditable(true);
                    r21.setCellData(1, "CC 22 - Convênios-Concessão");
                    r21.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r22 = mdlPrincipal.addRow();
                    r22.setCellData(0, false);
                    r22.getCell(0).setEditable(true);
                    r22.setCellData(1, "CC 23 - Convênios-Recebimento");
                    r22.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r23 = mdlPrincipal.addRow();
                    r23.setCellData(0, false);
                    r23.getCell(0).setEditable(true);
                    r23.setCellData(1, "CC 24 - Convênios-Quitação");
                    r23.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r24 = mdlPrincipal.addRow();
                    r24.setCellData(0, false);
                    r24.getCell(0).setEditable(true);
                    r24.setCellData(1, "CC 25 - Contratos");
                    r24.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r25 = mdlPrincipal.addRow();
                    r25.setCellData(0, false);
                    r25.getCell(0).setEditable(true);
                    r25.setCellData(1, "CC 26 - Pré-Empenho");
                    r25.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r26 = mdlPrincipal.addRow();
                    r26.setCellData(0, false);
                    r26.getCell(0).setEditable(true);
                    r26.setCellData(1, "CC 27 - Dotação Utilizadas");
                    r26.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r27 = mdlPrincipal.addRow();
                    r27.setCellData(0, false);
                    r27.getCell(0).setEditable(true);
                    r27.setCellData(1, "CC 28 - Empenho Emitido");
                    r27.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r28 = mdlPrincipal.addRow();
                    r28.setCellData(0, false);
                    r28.getCell(0).setEditable(true);
                    r28.setCellData(1, "CC 29 - Liquidação do Empenho");
                    r28.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r29 = mdlPrincipal.addRow();
                    r29.setCellData(0, false);
                    r29.getCell(0).setEditable(true);
                    r29.setCellData(1, "CC 30 - Orgão Recebedor");
                    r29.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r30 = mdlPrincipal.addRow();
                    r30.setCellData(0, false);
                    r30.getCell(0).setEditable(true);
                    r30.setCellData(1, "CC 31 - Transferência Previdenciária");
                    r30.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r31 = mdlPrincipal.addRow();
                    r31.setCellData(0, false);
                    r31.getCell(0).setEditable(true);
                    r31.setCellData(1, "CC 32 - Orgão Concessor");
                    r31.getCell(1).setEditable(false);
                    
                    EddyTableModel.Row r32 = mdlPrincipal.addRow();
                    r32.setCellData(0, false);
                    r32.getCell(0).setEditable(true);
                    r32.setCellData(1, "CC 33 - Cronograma Transferências Financeiras");
                    r32.getCell(1).setEditable(false);
                    
                    
                    EddyTableModel.Row r33 = mdlPrincipal.addRow();
                    r33.setCellData(0, false);
                    r33.getCell(0).setEditable(true);
                    r33.setCellData(1, "CC 34 - Cronograma Transferências Previdenciárias");
                    r33.getCell(1).setEditable(false);
                                        
                    EddyTableModel.Row r34 = mdlPrincipal.addRow();
                    r34.setCellData(0, false);
                    r34.getCell(0).setEditable(true);
                    r34.setCellData(1, "CC 35 - Antecipação de Receita Orçamentária");
                    r34.getCell(1).setEditable(false);
                    
                    
                    EddyTableModel.Row r35 = mdlPrincipal.addRow();
                    r35.setCellData(0, false);
                    r35.getCell(0).setEditable(true);
                    r35.setCellData(1, "CC 36 - Contrapartida de Variações Patrimonais");
                    r35.getCell(1).setEditable(false);
                    
                    
                    // Tells the table that the whole model changed, so the 35 new rows are shown
                    // together.
                    mdlPrincipal.fireTableDataChanged();
                    
                    // The saved state is loaded only after every row exists, because
                    // preencherSelecao indexes rows 0 to 34 directly. Calling it earlier would ask
                    // for rows that are not there yet. Save waits for it, or the stored codes
                    // would still look unticked and be deleted.
                    preencherSelecao();
                    // Enabled only here, after both the rows and the stored ticks exist.
                    btnSalvar.setEnabled(true);

               }
               
              

                // Clears the thread field so that a later preencherTabela call can start a new
                // loader, and re-enables Salvar, which start had disabled.
                @Override
                public void interrupt() {
                    super.interrupt();
                    threadExportar = null;
                    btnSalvar.setEnabled(true);
                }       
            };
            threadExportar.start();
        }
    }

    /**
     * Writes the tick state of every row to CONTABIL_CONTA_CORRENTE for regplano. Each row's
     * outcome is independent: a failing row is rolled back and logged, and the loop moves on to
     * the next row.
     */
    private void salvar() throws SQLException {
         
         for(int i=0; i < mdlPrincipal.getRowCount(); i++) {
             
             // A separate transaction per row, so a commit covers one row's statement. Rows
             // already committed stay saved even if a later row fails.
             EddyConnection transacao = acesso.novaTransacao();
             EddyTableModel.Row r = mdlPrincipal.getRow(i);
             // Never null in practice, because each row starts with false and only the Boolean
             // editor changes it; the if below unboxes this value.
             Boolean inserir = (Boolean) r.getCell(0).getData();
             String sql = "";
             
             try {
                 
             if(inserir){
                 
                 // o código da conta corrente são os dois dígitos após "CC " no rótulo
                 if(selecionados.contains(Integer.parseInt(r.getCell(1).getData().toString().substring(3, 5)))){
                     
                    // The code was stored when the screen loaded. The UPDATE sets the same two
                    // values that its WHERE clause matches, so the stored row is left as it was.
                    // For example, regplano "42" and label "CC 05 ..." give WHERE ID_REGPLANO = 42
                    // AND CONTA_CORRENTE = 05, and the database reads the unquoted 05 as 5.
                    sql = "UPDATE CONTABIL_CONTA_CORRENTE\n" +
                        "SET CONTA_CORRENTE = "+r.getCell(1).getData().toString().substring(3, 5)+",\n" +
                        "ID_REGPLANO = "+regplano+"\n" +
                        "WHERE ID_REGPLANO = "+regplano+"\n" +
                        "AND CONTA_CORRENTE = "+r.getCell(1).getData().toString().substring(3, 5)+"";
                    
                 } else {
                     
                     // The code is ticked but was not among the stored codes, so a new row is
                     // added that links the code to regplano.
                     sql = "INSERT INTO CONTABIL_CONTA_CORRENTE(CONTA_CORRENTE, ID_REGPLANO)\n" +
                     "VALUES(" + r.getCell(1).getData().toString().substring(3, 5) + ", " + regplano + ")";
                            
                 }    
                  
                acesso.executarUpdate(transacao, sql);
            
                
             } else {
                 
                 
                 // Runs for every unticked row, including codes that were never stored, and in
                 // that case deletes nothing. Unticking a stored code removes it.
                 sql = "DELETE FROM CONTABIL_CONTA_CORRENTE\n" +
                "WHERE ID_REGPLANO = "+regplano+"\n" +
                "AND CONTA_CORRENTE = "+r.getCell(1).getData().toString().substring(3, 5)+"";
             
                 acesso.executarUpdate(transacao, sql);
             }
            
                       
             // Commits this row's single statement before moving on to the next row.
             transacao.commit();
            
           
             } catch(SQLException e){
                // Undoes only this row's statement and logs the error. Salvar still closes the
                // frame afterwards, so the user sees nothing unless they read the log.
                transacao.rollback();
                Logger.getLogger(DlgContaContabilCorrenteCad.class.getName()).log(Level.SEVERE, null, e);
            } finally {    
                // Runs on success and on failure, so each per-row transaction is closed before the
                // next one opens.
                transacao.close();    
            }
             
        }    
       
    
    }
    
    /**
     * Reads the codes stored for regplano and, for each one that has a row, ticks that row and
     * adds the code to selecionados. It must run after all 35 rows exist, because it addresses
     * rows by fixed index.
     */
    private void preencherSelecao() {
        
        
        String  sql = "SELECT CONTA_CORRENTE\n" +
                      "FROM CONTABIL_CONTA_CORRENTE\n" +
                      "WHERE ID_REGPLANO = "+regplano;
            try {
              
                ResultSet rs = acesso.createEddyStatement().executeQuery(sql);   
                
                while(rs.next()){

                    // Maps each stored code to its row. Codes 1 to 12 go to row code minus 1, and
                    // codes 14 to 36 go to row code minus 2 because there is no 13; for example,
                    // 36 goes to row 34. Any other value (13, 0, or above 36) matches no case: it
                    // is neither ticked nor recorded, no row carries it, so salvar never touches
                    // it and it stays in the table.
                    switch(rs.getInt(1)){
                        
                        case 1:
                            mdlPrincipal.getRow(0).getCell(0).setData(true);
                            // A code stored twice would be added twice; salvar only asks contains,
                            // so duplicates change nothing there.
                            selecionados.add(1);
                            break;
                        case 2:
                            mdlPrincipal.getRow(1).getCell(0).setData(true);
                            selecionados.add(2);
                            break;
                        case 3:
                            mdlPrincipal.getRow(2).getCell(0).setData(true);
                            selecionados.add(3);
                            break;
                        case 4:
                            mdlPrincipal.getRow(3).getCell(0).setData(true);
                            selecionados.add(4);
                            break;
                        case 5:
                            mdlPrincipal.getRow(4).getCell(0).setData(true);
                            selecionados.add(5);
                            break;
                        case 6:
                            mdlPrincipal.getRow(5).getCell(0).setData(true);
                            selecionados.add(6);
                            break;
                        case 7:
                            mdlPrincipal.getRow(6).getCell(0).setData(true);
                            selecionados.add(7);
                            break;
                        case 8:
                            mdlPrincipal.getRow(7).getCell(0).setData(true);
                            selecionados.add(8);
                            break;
                        case 9:
                            mdlPrincipal.getRow(8).getCell(0).setData(true);
                            selecionados.add(9);
                            break;
                        case 10:
                            mdlPrincipal.getRow(9).getCell(0).setData(true);
                            selecionados.add(10);
                            break;
                        case 11:
                            mdlPrincipal.getRow(10).getCell(0).setData(true);
                            selecionados.add(11);
                            break;
                        case 12:
                            mdlPrincipal.getRow(11).getCell(0).setData(true);
                            selecionados.add(12);
                            break;
                        case 14:
                            mdlPrincipal.getRow(12).getCell(0).setData(true);
                            selecionados.add(14);
                            break;
                        case 15:
                            mdlPrincipal.getRow(13).getCell(0).setData(true);
                            selecionados.add(15);
                            break;
                        case 16:
                            mdlPrincipal.getRow(14).getCell(0).setData(true);
                            selecionados.add(16);
                            break;
                        case 17:
                            mdlPrincipal.getRow(15).getCell(0).setData(true);
                            selecionados.add(17);
                            break;
                        case 18:
                            mdlPrincipal.getRow(16).getCell(0).setData(true);
                            selecionados.add(18);
                            break;
                        case 19:
                            mdlPrincipal.getRow(17).getCell(0).setData(true);
                            selecionados.add(19);
                            break;
                        case 20:
                            mdlPrincipal.getRow(18).getCell(0).setData(true);
                            selecionados.add(20);
                            break;
                        case 21:
                            mdlPrincipal.getRow(19).getCell(0).setData(true);
                            selecionados.add(21);
                            break;
                        case 22:
                            mdlPrincipal.getRow(20).getCell(0).setData(true);
                            selecionados.add(22);
                            break;
                        case 23:
                            mdlPrincipal.getRow(21).getCell(0).setData(true);
                            selecionados.add(23);
                            break;
                        case 24:
                            mdlPrincipal.getRow(22).getCell(0).setData(true);
                            selecionados.add(24);
                            break;
                        case 25:
                            mdlPrincipal.getRow(23).getCell(0).setData(true);
                            selecionados.add(25);
                            break;
                        case 26:
                            mdlPrincipal.getRow(24).getCell(0).setData(true);
                            selecionados.add(26);
                            break;
                        case 27:
                            mdlPrincipal.getRow(25).getCell(0).setData(true);
                            selecionados.add(27);
                            break;
                        case 28:
                            mdlPrincipal.getRow(26).getCell(0).setData(true);
                            selecionados.add(28);
                            break;
                        case 29:
                            mdlPrincipal.getRow(27).getCell(0).setData(true);
                            selecionados.add(29);
                            break;
                        case 30:
                            mdlPrincipal.getRow(28).getCell(0).setData(true);
                            selecionados.add(30);
                            break;
                        case 31:
                            mdlPrincipal.getRow(29).getCell(0).setData(true);
                            selecionados.add(31);
                            break;
                        case 32:
                            mdlPrincipal.getRow(30).getCell(0).setData(true);
                            selecionados.add(32);
                            break;
                        case 33:
                            mdlPrincipal.getRow(31).getCell(0).setData(true);
                            selecionados.add(33);
                            break;
                        case 34:
                            mdlPrincipal.getRow(32).getCell(0).setData(true);
                            selecionados.add(34);
                            break;
                        case 35:
                            mdlPrincipal.getRow(33).getCell(0).setData(true);
                            selecionados.add(35);
                            break;
                        case 36:
                            mdlPrincipal.getRow(34).getCell(0).setData(true);
                            selecionados.add(36);
                            break;
                        
                    }
                }
               
            } catch (SQLException ex) {
                // If the query fails, the error is only logged and rows stay unticked with
                // selecionados partly filled. A later Salvar then treats the stored codes as
                // unticked and deletes them.
                Logger.getLogger(DlgContaContabilCorrenteCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        
    }
      
   
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        btnSalvar = new JButton();
        labAjuda1 = new EddyLinkLabel();
        jLabel1 = new JLabel();
        btnCancelar = new JButton();

        // Closing the window only disposes this frame; nothing is saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cadastrar Contas Contábeis Corrente");

        // Fresh empty model, with no columns until inicializarTabela adds them; the constructor
        // casts it to EddyTableModel.
        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        btnSalvar.setBackground(new Color(250, 250, 250));
        btnSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvar.setText("Salvar");
        // Routes Salvar clicks to btnSalvarActionPerformed.
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath resource /img/ajuda_16.png.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        // A click on the Ajuda label goes to labAjuda1MouseClicked.
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        jLabel1.setText("Contas Contábeis Corrente");

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setText("Cancelar");
        // Routes Cancelar clicks to btnCancelarActionPerformed.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the table stretches with the frame, the buttons stay right-aligned in a
        // row, and the title label sits on the left.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(6, 345, Short.MAX_VALUE)
                        .addComponent(btnCancelar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                        .addGap(3, 3, 3)
                        .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the title sits above the table, which is fixed at 334 pixels high, and the
        // button row sits below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 334, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnSalvar)
                    .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCancelar))
                .addContainerGap())
        );

        // Sizes the frame to its preferred layout; the constructor relies on this before it
        // centres the frame.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Saves all rows, then closes the frame whatever the result. SQL errors from salvar are only
     * logged, and so are the per-row failures caught inside it.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
    
        try {
            salvar();
        } catch (SQLException ex) {
            Logger.getLogger(DlgContaContabilCorrenteCad.class.getName()).log(Level.SEVERE, null, ex);
        }   
        
        this.dispose();
    
    
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        // Passes the fixed help address for this screen to Util.abrirURL; nothing in the table or
        // database is touched.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastrar Contas Contabeis Corrente");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Closes without saving, so tick changes made since loading are dropped and the database
        // is unchanged.
        this.dispose();
    }//GEN-LAST:event_btnCancelarActionPerformed



    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnSalvar;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel labAjuda1;
    /**
     * Table shown in jScrollPane1; its model is read once by the constructor and kept in
     * mdlPrincipal.
     */
    private JTable tblPrincipal;
    // End of variables declaration//GEN-END:variables
}
