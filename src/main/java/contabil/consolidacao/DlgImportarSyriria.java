/*
 * Loads accounting XML exports into a Swing dialog table and turns the table rows into
 * opening-balance records for the current Global.Orgao and Global.exercicio. Choosing a month
 * starts a background read of a registration file. The file is deserialized with XStream, checked
 * against CONTABIL_ORGAO and the selected organ, and shown as rows; two other readers fill the
 * same five-column table from current-account and ledger files. The Import button runs
 * importarSYRIRIA, which stages each row in CONTABIL_ABERTURA_SYRIRIA with a derived reference
 * code, commits, then sums the staged rows into CONTABIL_ABERTURA. The Remove button deletes the
 * organ's CONTABIL_ABERTURA rows for the exercise, and the table model, both combos and the Global
 * organ and exercise are the state all these steps share.
 */
package contabil.consolidacao;

import syriria.CadastroSyriria;
import syriria.cadastroscontabeis.ExportarCadastrosContabeis;
import syriria.cadastroscontabeis.xml.CadastrosContabeis_;
import syriria.cadastroscontabeis.xml.DomicilioBancario_;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
import syriria.contascorrentes.xml.CredorFornecedor_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.LiquidacaoEmpenho_;
import syriria.contascorrentes.xml.PagamentoEmpenho_;
import syriria.contascorrentes.xml.ReceitaArrecadar_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Row;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

/**
 * A JDialog whose work all runs from its button and combo handlers, with database access through
 * the Acesso given to the constructor.
 */
public class DlgImportarSyriria extends javax.swing.JDialog  {

    /**
     * Source of database access: novaTransacao opens the transactions for reads and writes,
     * getEddyConexao serves the open-abertura check, and getVector serves the organ lookups in the
     * validators.
     */
    private Acesso acesso;
    /**
     * Model behind tblPrincipal; each row holds plan code, identification, name, amount text and
     * D/C nature in columns 0 to 4, and importarSYRIRIA reads them back by those indexes.
     */
    private EddyTableModel mdlPrincipal;
    /**
     * Read only to name the month in the validators' month-mismatch alert.
     */
    private int mes;
    boolean cancelar;
    Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior = null;
    String observacao = null;
    BalanceteContabilGeral_ [] balancetesAconsolidar = null;
    /**
     * Filled lazily by mapaContas on the first getConta call and shared by all instances; each key
     * maps to itself, so it works as a set of accepted plan codes.
     */
    private static HashMap <Integer, Integer> mapa;
    
    /**
     * initComponents must run first because preencherCombos and the model cast below use the
     * components it creates, and inicializarTabela needs mdlPrincipal already fetched because it
     * adds the columns to it.
     */
    public DlgImportarSyriria(Acesso acesso) {
        this.acesso = acesso;
        initComponents();
        
        preencherCombos(acesso.novaTransacao());
        
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
                
        
    }
    
    /**
     * Adds the five columns, then gives every column one shared renderer and a preferred width;
     * the width array t is indexed by column, so it needs at least as many entries as the table
     * has columns or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c;
        
        c = new EddyTableModel.Column();
        c.setColumn("Cód. Plano");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Identificação");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(JLabel.LEFT);
        mdlPrincipal.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.RIGHT);
        mdlPrincipal.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("D/C");
        c.setAlign(JLabel.CENTER);
        mdlPrincipal.addColumn(c);
        
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        int t[] = {50, 60, 180, 45, 4};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }
    
    /**
     * Deletes every CONTABIL_ABERTURA row of the current organ and exercise inside the caller's
     * transaction; it neither commits nor closes the connection, so the caller decides whether the
     * delete persists.
     */
    private void removerAbertura(EddyConnection c) throws SQLException {
        String sql = "delete from CONTABIL_ABERTURA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
        Statement s = c.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }
    
    /**
     * Returns true when the organ already has at least one CONTABIL_ABERTURA row for the exercise;
     * a count query always yields one row, so the unchecked rs.next() is enough.
     */
    private boolean possuiAberturaExercicio(EddyConnection c) throws SQLException {
        String sql = "select count(*) from CONTABIL_ABERTURA where ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int qtde = rs.getInt(1);
        rs.getStatement().close();
        return qtde != 0;
    }
    
    /**
     * Writes one CONTABIL_ABERTURA row of type ABE for each table row whose column 0 matches a
     * level-6 CONTABIL_PLANO_CONTA entry, asking before it replaces an existing opening. Declining
     * throws inside the try, so the catch rolls back and rethrows the refusal wrapped in a
     * RuntimeException. Rows without a level-6 match are skipped silently, and the progress dialog
     * is disposed on every path.
     */
    private void importar(int id_exercicio) {
        EddyConnection c = null;
        DlgProgresso dlg = new DlgProgresso(this, 0, mdlPrincipal.getRowCount());
        dlg.getLabel().setText("Importando abertura do razão...");
        dlg.setVisible(true);
        
        String sql_select = "select ID_REGPLANO, NATUREZA from CONTABIL_PLANO_CONTA ";
        String sql_insert = "insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ABERTURA, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR) values (?, ?, ?, ?, ?, ?, ?)";
        
        try {
            c = acesso.novaTransacao();
            if (possuiAberturaExercicio(c)) {
                if (! Util.confirmado("Deseja remover a abertura do exercício de " + Global.exercicio + "?")) {
                    throw new RuntimeException("Importação cancelada!");
                }
                removerAbertura(c);
            }
            
            for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
                dlg.setProgress(i);
                // The plan code is concatenated without quotes, so column 0 must hold text the
                // database accepts as an ID_PLANO literal.
                ResultSet rs = c.createEddyStatement().executeQuery(sql_select + " where ID_PLANO = " + mdlPrincipal.getValueAt(i, 0) + 
                    " and NIVEL = 6");
                if (rs.next()) {
                    PreparedStatement ps = c.prepareStatement(sql_insert);
                    ps.setInt(1, Global.exercicio);
                    ps.setInt(2, gerarId(c));
                    ps.setString(3, Global.Orgao.id);
                    ps.setString(4, "ABE");
                    ps.setString(5, rs.getString(2));
                    ps.setString(6, rs.getString(1));
                    ps.setDouble(7, Util.parseBrStrToDouble((String)mdlPrincipal.getValueAt(i, 2)));
                    ps.executeUpdate();
                }
            }
            
            c.commit();
            Util.mensagemInformacao("Importação concluída!");
        } catch (Exception ex) {
            try {
                c.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            dlg.dispose();
        }
    }
    
    /**
     * Two-phase import. Phase one clears the organ's opening for the exercise in both
     * CONTABIL_ABERTURA and CONTABIL_ABERTURA_SYRIRIA, then stages each table row whose plan code
     * has a level-6 plan entry, deriving a reference code (CC) and a signed value per plan code.
     * After a commit, phase two sums the staged values per plan entry and CC and inserts the
     * totals into CONTABIL_ABERTURA. Any exception rolls back the open transaction and is rethrown
     * wrapped.
     */
    private void importarSYRIRIA() {
        EddyConnection c = null;
        DlgProgresso dlg = new DlgProgresso(this, 0, mdlPrincipal.getRowCount());
        dlg.getLabel().setText("Importando abertura do razão...");
        dlg.setVisible(true);
        
        String sql_select = "select ID_REGPLANO, NATUREZA from CONTABIL_PLANO_CONTA ";
        String sql_insert = "insert into CONTABIL_ABERTURA_SYRIRIA (ID_EXERCICIO, ID_ABERTURA, ID_ORGAO, CC, ESPECIE, ID_REGPLANO, VALOR) values (?, ?, ?, ?, ?, ?, ?)";
        
        try {
            c = acesso.novaTransacao();
            // Unlike importar, no confirmation is asked here: the existing opening is always
            // replaced.
            removerAbertura(c);
            Statement st = c.createEddyStatement();
            // The staging table is cleared too, so phase two's grouping sees only rows staged by
            // this run for this organ and exercise.
            st.executeUpdate("delete from CONTABIL_ABERTURA_SYRIRIA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio);
            st.close();
            
            for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
                dlg.setProgress(i);
                // Rows whose column 0 matches no level-6 ID_PLANO are skipped without notice, so
                // they are neither staged nor carried into CONTABIL_ABERTURA.
                ResultSet rs = c.createEddyStatement().executeQuery(sql_select + " where ID_PLANO = " + mdlPrincipal.getValueAt(i, 0) + 
                    " and NIVEL = 6");
                if (rs.next()) {
                    // A new statement per row; parameters 4, 5 and 7 get defaults right away and
                    // the branches below may overwrite CC and value, while 1, 2, 3 and 6 are bound
                    // just before executeUpdate.
                    PreparedStatement ps = c.prepareStatement(sql_insert);
                    // Default CC is an empty string, kept when the plan code matches no branch or
                    // a lookup finds nothing; phase two turns a non-integer CC into a null
                    // supplier.
                    ps.setString(4, "");
                    ps.setString(5, Util.extrairStr(mdlPrincipal.getValueAt(i, 4)));
                    // Default value is the parsed column 3 with no sign applied, whatever the D/C
                    // column says; only the branches below change it.
                    ps.setDouble(7, Util.parseBrStrToDouble((String)mdlPrincipal.getValueAt(i, 3))); 
                        // For this supplier code the identification is cut after its first five
                        // characters and the rest is used as a CPF/CNPJ, so 'ABCDE123' gives
                        // '123'; a matching FORNECEDOR id becomes the CC. An identification
                        // shorter than five characters throws and aborts the whole import.
                        if (Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("122490200")){
                            String cpf_cnpj = Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).substring(5);
                            String sql = "select ID_FORNECEDOR from FORNECEDOR WHERE CPF_CNPJ = "+ Util.quotarStr(cpf_cnpj);
                            ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
                            if(rs1.next()) {
                                ps.setString(4, rs1.getString(1));
                            }
                        rs1.getStatement().close();
                           }
                    
                        else if (Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("122110220")){
                            String cpf_cnpj = Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).substring(5);
                            String sql = "select ID_FORNECEDOR from FORNECEDOR WHERE CPF_CNPJ = "+ Util.quotarStr(cpf_cnpj);
                            ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
                            if(rs1.next()) {
                                ps.setString(4, rs1.getString(1));
                            }
                        rs1.getStatement().close();
                           }
                            
                        else if (Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("222440100") ||
                                Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("222440200") ||
                                Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("222440300") ||
                                Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("222440400") ||
                                Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("222440500") ||
                                Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("141110100") ||
                                Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("222470203") ||
                                Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("122310000") ||
                                Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("122510000")){
                            // Same supplier lookup for the listed plan codes, each of which phase
                            // two also routes to ID_FORNECEDOR.
                            String cpf_cnpj = Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).substring(5);
                            String sql = "select ID_FORNECEDOR from FORNECEDOR WHERE CPF_CNPJ = "+ Util.quotarStr(cpf_cnpj);
                            ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
                            if(rs1.next()) {
                                ps.setString(4, rs1.getString(1));
                            }
                        rs1.getStatement().close();
                            
                        }else if (Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("122110100")){
                            // CC is the first nine characters of the identification, trimmed, with
                            // '01' appended, so 'ABCDEFGHIxyz' gives 'ABCDEFGHI01'; an
                            // identification shorter than nine characters throws.
                            String id_receita = (Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).substring(0, 9).trim()) + "01";
                            ps.setString(4, id_receita);
                            double vl = 0.0;
                            String especie  = (Util.extrairStr(mdlPrincipal.getValueAt(i, 4)));
                            // Credit-nature rows of this code are staged as zero, and every other
                            // nature keeps the parsed column 3 amount.
                            if(especie.trim().equals("C")){ vl = 0;}else{vl = Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 3));}
                            ps.setDouble(7, vl); 
                            }
                            
                        else if (Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("199110601")){
                            // Characters 9 to 13 of the identification are taken as the commitment
                            // number and looked up among the previous exercise's EMO commitments
                            // of this organ; only a match sets the CC, and an identification
                            // shorter than 14 characters throws.
                            String id_empenho = Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).substring(9, 14);
                            int ano = Global.exercicio - 1;
                            String sql = "select ID_EMPENHO from CONTABIL_EMPENHO \n" +
                                        "WHERE TIPO_DESPESA = 'EMO' AND ID_EXERCICIO = "+ ano +"\n" +
                                        "AND ID_ORGAO = "+Global.Orgao.id +" AND ID_EMPENHO = "+ Util.quotarStr(id_empenho);
                            ResultSet rs1 = c.createEddyStatement().executeQuery(sql);
                            if(rs1.next()) {
                                ps.setString(4, rs1.getString(1));
                            }
                        rs1.getStatement().close();
                            }
                        else if (Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("199610100")){
                            // CC is the first nine characters of the identification, not trimmed.
                            String id_convenio = Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).substring(0, 9);
                            ps.setString(4, id_convenio);
                            double vl = 0.0;
                            String especie  = (Util.extrairStr(mdlPrincipal.getValueAt(i, 4)));
                            // Credit rows are negated so that phase two's sum nets debits against
                            // credits: a C row parsed as 150.00 is staged as -150.00, a D row as
                            // 150.00.
                            if(especie.trim().equals("C")){ vl = Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 3)) * -1;}else{vl = Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 3));}
                            ps.setDouble(7, vl);
                            }
                        
                        else if (Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("199620200")){
                            // tamanho is the start index of the last ten characters: a
                            // 14-character identification gives 4 and keeps characters 4 to 13,
                            // while one shorter than ten gives a negative index and substring
                            // throws.
                            int tamanho =  Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).length()-10;
                            String id_convenio =  (Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).substring(tamanho));
                            ps.setString(4, id_convenio);
                            double vl = 0.0;
                            String especie  = (Util.extrairStr(mdlPrincipal.getValueAt(i, 4)));
                            if(especie.trim().equals("C")){ vl = Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 3))* -1;}else{vl = Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 3));}
                            ps.setDouble(7, vl);
                            }
                        
                        else if (Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("199729900")){
                            // Same last-ten-character extraction and credit negation as the branch
                            // above, here taken as a contract reference.
                            int tamanho =  Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).length()-10;
                            String id_contrato =  (Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).substring(tamanho));
                            ps.setString(4, id_contrato);
                            double vl = 0.0;
                            String especie  = (Util.extrairStr(mdlPrincipal.getValueAt(i, 4)));
                            if(especie.trim().equals("C")){ vl = Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 3))* -1;}else{vl = Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 3));}
                            ps.setDouble(7, vl);
                            }
                        else if (Util.extrairStr(mdlPrincipal.getValueAt(i, 0)).equals("199720500")){
                            // Second contract code, handled exactly like 199729900.
                            int tamanho =  Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).length()-10;
                            String id_contrato =  (Util.extrairStr(mdlPrincipal.getValueAt(i, 1)).substring(tamanho));
                            ps.setString(4, id_contrato);
                            double vl = 0.0;
                            String especie  = (Util.extrairStr(mdlPrincipal.getValueAt(i, 4)));
                            if(especie.trim().equals("C")){ vl = Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 3))* -1;}else{vl = Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 3));}
                            ps.setDouble(7, vl);
                            }                       
                        
                    // Parameters common to every branch are bound last, after any branch has set
                    // CC and value.
                    ps.setInt(1, Global.exercicio);
                    ps.setInt(2, gerarId(c));
                    ps.setString(3, Global.Orgao.id);
                    // ID_REGPLANO comes from the level-6 plan lookup, not from the table.
                    ps.setString(6, rs.getString(1));
                    ps.executeUpdate();
                }
            }
            
            // Commits phase one before phase two reads the staged rows back through the aggregate
            // query below.
            c.commit();
            
            String sql_insert_abertura = "insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ABERTURA, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR, ID_FORNECEDOR, ID_CONVENIO, ID_RECEITA, ID_CONTRATO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            
            // Sums the staged values per plan entry, nature, plan code and CC, so two staged rows
            // with the same plan entry and CC, say 100.00 and -40.00, become one opening row of
            // 60.00, while different CCs stay separate rows.
            String sql2 = "select p.id_regplano, p.natureza, p.id_plano, a.cc, sum(a.valor) from contabil_abertura_syriria a\n" +
                            "inner join contabil_plano_conta p on p.id_regplano = a.id_regplano\n" +
                            "where a.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n" +
                            "and a.ID_EXERCICIO = "+Global.exercicio+"\n" +
                            "group by 1,2,3,4";
            ResultSet rs2 = c.createEddyStatement().executeQuery(sql2);
            while(rs2.next()){
                // All four reference columns start null, and at most one is set below, chosen by
                // the plan code in column 3 of the result.
                PreparedStatement ps2 = c.prepareStatement(sql_insert_abertura);
                ps2.setInt(1, Global.exercicio);
                ps2.setInt(2, gerarId(c));
                ps2.setString(3, Global.Orgao.id);
                ps2.setString(4, "ABE");
                ps2.setString(5, rs2.getString(2));
                ps2.setString(6, rs2.getString(1));
                ps2.setDouble(7, rs2.getDouble(5));
                ps2.setString(8, null);
                ps2.setString(9, null);
                ps2.setString(10, null);
                ps2.setString(11, null);

                // Supplier codes: the CC goes to ID_FORNECEDOR only when it is an integer, so the
                // empty default from phase one or an unmatched identification leaves the column
                // null.
                if (rs2.getString(3).equals("222440100") ||
                    rs2.getString(3).equals("122110220") ||
                    rs2.getString(3).equals("122490200") ||
                    rs2.getString(3).equals("222440200") ||
                    rs2.getString(3).equals("222440300") ||
                    rs2.getString(3).equals("222440400") ||
                    rs2.getString(3).equals("222440500") ||
                    rs2.getString(3).equals("141110100") ||
                    rs2.getString(3).equals("222470203") ||
                    rs2.getString(3).equals("122310000") ||
                    rs2.getString(3).equals("122510000")){
                        if(Util.isInteger(rs2.getString(4))){
                            ps2.setString(8, rs2.getString(4));
                        }else{
                            ps2.setString(8, null);
                        } 
                    
                }
                else if (rs2.getString(3).equals("122110100")){
                    
                        // The CC built in phase one, nine characters plus '01', goes to ID_RECEITA
                        // unchanged.
                        ps2.setString(10, rs2.getString(4));
                    }
                else if (rs2.getString(3).equals("199110601")||
                        rs2.getString(3).equals("199610100") ||
                        rs2.getString(3).equals("199620200")){
                        // These codes have '/' stripped from the CC by Util.desmascarar and the
                        // result trimmed before it goes to ID_CONVENIO; 199110601, staged with a
                        // commitment number, is routed here as well.
                        String convenio = Util.desmascarar("/",rs2.getString(4)).trim();
                        System.out.println(convenio);
                        ps2.setString(9, convenio);
                }else if (rs2.getString(3).equals("199729900")||
                          rs2.getString(3).equals("199720500")){
                        
                        // Contract codes get the same unmasking and trimming, into ID_CONTRATO.
                        String id_contrato =  (Util.desmascarar("/",rs2.getString(4))).trim();
                        ps2.setString(11, id_contrato);
                }
                       
                ps2.executeUpdate();
            } 
            // Second commit makes the aggregated opening rows permanent.
            c.commit();
            Util.mensagemInformacao("Importação concluída!");
        } 
        
        catch (Exception ex) {
            try {
                // Undoes what the current transaction holds since its last commit; the wrapped
                // exception then propagates out of the button handler.
                c.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            dlg.dispose();
        }
    }
    
    /**
     * Next opening id as one more than the largest ID_ABERTURA in the whole table, regardless of
     * organ or exercise, or 1 when the table is empty: a maximum of 41 gives 42. It runs on the
     * caller's connection, so rows inserted earlier in the same transaction count toward the
     * maximum.
     */
    private int gerarId(EddyConnection c) throws SQLException {
        String sql = "select coalesce(max(ID_ABERTURA), 0) + 1 from CONTABIL_ABERTURA";
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        rs.next();
        int id = rs.getInt(1);
        rs.getStatement().close();
        return id;
    }
    
    /**
     * Runs lerCadastroContabil on a new thread, disabling Import, Remove and the month combo
     * meanwhile; the finally block re-enables them even when reading throws.
     */
    private void recuperarContaContabilAnteriorDoArquivo() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                btImportar.setEnabled(false);
                btRemover.setEnabled(false);
                txtExercicio.setEnabled(false);
                
                try {
                    lerCadastroContabil();
                } finally {
                    btImportar.setEnabled(true);
                    btRemover.setEnabled(true);
                    txtExercicio.setEnabled(true);
                }
            }
                    
        };
        thread.start();
    }
    
    /**
     * Reads a current-account XML file chosen by the user and appends one table row per recognized
     * entry once isArquivoValido accepts its month, municipality and entity. A cancelled chooser
     * does nothing, and a parse failure shows an alert and leaves the table as it was. Amounts
     * come from each entry's final balance and the D/C column from its final nature.
     */
    private void lerContaCorrente(){
        DlgProgresso dlg = new DlgProgresso(this, 0, 0);
        JFileChooser arquivo = new JFileChooser();
        arquivo.setDialogTitle("Selecione o Conta Corrente");
        
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            File f = new File(arquivo.getSelectedFile().getAbsoluteFile().toString());
            FileInputStream fis = null;
            DetalheMovimentoMensal_ balancete = null;
            Integer id_tribunal = null;
            try {
                dlg.setIndeterminado(true);
                dlg.getLabel().setText("Aguarde...");
                dlg.setVisible(true);
                System.out.println(Util.extrairStr(((Valor)txtOrgao.getSelectedItem()).getValor()));
                id_tribunal = Util.extrairInteiro(((Valor)txtOrgao.getSelectedItem()).getValor());
                fis = new FileInputStream(f);
                XStream xstream = new XStream();
                // Security setup must come before prepararXStream and fromXML; see
                // restringirTipos.
                restringirTipos(xstream);
                ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
                // The cast expects the root element to deserialize to DetalheMovimentoMensal_; any
                // other root throws ClassCastException, which the catch reports with the same
                // invalid-format alert.
                balancete = (DetalheMovimentoMensal_)xstream.fromXML(fis);
                
            }catch (Exception ex) {
            Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");
          }finally {
            dlg.dispose();
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            }  
           
            // balancete stays null when the file was chosen but reading or casting failed, and the
            // alert has already been shown.
            if (balancete == null) {
                    return;
            }
            if (!isArquivoValido(balancete)) {
                    return;
            }  
            dlg.setIndeterminado(true);
            dlg.getLabel().setText("Verificando contas...");
            dlg.setVisible(true);
            Set<String> contasNaoEncontradas = new HashSet<>();
            try{
                for (ContaCorrente cc :balancete.getContasCorrentes()){
                    // Commitment-type entries each add a row labelled by their kind, with the
                    // commitment number as identification.
                    if (cc instanceof EmissaoEmpenho_) {
                        Row r = mdlPrincipal.addRow();
                        EmissaoEmpenho_ ee =  (EmissaoEmpenho_)cc;
                        r.setCellData(0, ee.getContaContabil());
                        r.setCellData(1, ee.getNumeroEmpenho());
                        r.setCellData(2, "Empenhos Orçamentarios");
                        r.setCellData(3,Util.parseSqlToBrFloat(ee.getMovimentoContabil().getSaldoFinal()));
                        r.setCellData(4, ee.getMovimentoContabil().getNatFinal());
                        
                    }else if (cc instanceof AnulacaoEmpenho_) {
                        Row r = mdlPrincipal.addRow();
                        AnulacaoEmpenho_ ee =  (AnulacaoEmpenho_)cc;
                        r.setCellData(0, ee.getContaContabil());
                        r.setCellData(1, ee.getNumeroEmpenho());
                        r.setCellData(2, "Anulação de Empenhos");
                        r.setCellData(3, Util.parseSqlToBrFloat(ee.getMovimentoContabil().getSaldoFinal()));
                        r.setCellData(4, ee.getMovimentoContabil().getNatFinal());
                         
                    }else if (cc instanceof ReceitaArrecadar_) {
                        Row r = mdlPrincipal.addRow();
                        ReceitaArrecadar_ ee =  (ReceitaArrecadar_)cc;
                        r.setCellData(0, ee.getContaContabil());
                        // Revenue entries use the resource source as identification instead of a
                        // commitment number.
                        r.setCellData(1, ee.getFonteRecursos());
                        r.setCellData(2, "Receitas Orçamentarios");
                        r.setCellData(3, Util.parseSqlToBrFloat(ee.getMovimentoContabil().getSaldoFinal()));
                        r.setCellData(4, ee.getMovimentoContabil().getNatFinal()); 
                         
                    }else if (cc instanceof LiquidacaoEmpenho_) {
                        Row r = mdlPrincipal.addRow();
                        LiquidacaoEmpenho_ ee =  (LiquidacaoEmpenho_)cc;
                        r.setCellData(0, ee.getContaContabil());
                        r.setCellData(1, ee.getNumeroEmpenho());
                        r.setCellData(2, "Liquidação Empenhos");
                        r.setCellData(3, Util.parseSqlToBrFloat(ee.getMovimentoContabil().getSaldoFinal()));
                        r.setCellData(4, ee.getMovimentoContabil().getNatFinal());
                        
                    }else if (cc instanceof PagamentoEmpenho_) {
                        Row r = mdlPrincipal.addRow();
                        PagamentoEmpenho_ ee =  (PagamentoEmpenho_)cc;
                        System.out.println(ee.getContaCorrente());
                        r.setCellData(0, ee.getContaContabil());
                        r.setCellData(1, ee.getNumeroEmpenho());
                        r.setCellData(2, "Pagamento Empenhos");
                        r.setCellData(3, Util.parseSqlToBrFloat(ee.getMovimentoContabil().getSaldoFinal()));
                        r.setCellData(4, ee.getMovimentoContabil().getNatFinal());                        
                         
                    }else if (cc instanceof CredorFornecedor_) {
                        CredorFornecedor_ ee =  (CredorFornecedor_)cc;
                        // Only creditor entries whose account code starts with 211 or 112 become
                        // rows, and the final nature picks the label: C for extra-budget payments,
                        // anything else for extra-budget revenue. A code shorter than three
                        // characters throws.
                        if(ee.getContaContabil().substring(0,3).equals("211") || ee.getContaContabil().substring(0,3).equals("112")){
                            Row r = mdlPrincipal.addRow();
                            r.setCellData(0, ee.getContaContabil());
                            r.setCellData(1, ee.getIdFornedor());
                            if (ee.getMovimentoContabil().getNatFinal().equals("C")){
                                r.setCellData(2,"Pagamentos Extra-Orçamentario");
                            }else{
                                r.setCellData(2,"Receita Extra-Orçamentario");
                            }

                            r.setCellData(3, Util.parseSqlToBrFloat(ee.getMovimentoContabil().getSaldoFinal()));
                            r.setCellData(4, ee.getMovimentoContabil().getNatFinal()); 
                        }        
                    };
                }
            }finally{
                dlg.dispose();
            }

            if (contasNaoEncontradas.size() != 0) {
                StringBuffer sb = new StringBuffer();
                for (String s : contasNaoEncontradas) {
                    sb.append("\n - " + s);
                }

                Util.mensagemAlerta("As seguintes contas não foram encontradas no sistema:\n" + sb);
                mdlPrincipal.clearRows();
                return;
            }
        }

    }
    
    /**
     * Reads a general-ledger XML file and adds a row for each monthly movement with a positive
     * final balance, a plan code accepted by getConta and the selected organ's entity; the
     * identification column is left empty. Validation goes through isArquivoValidoContabil.
     */
    private void lerContaContabil(){
        DlgProgresso dlg = new DlgProgresso(this, 0, 0);
        JFileChooser arquivo = new JFileChooser();
        arquivo.setDialogTitle("Selecione o Conta Contabil");        
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
           
            File f = new File(arquivo.getSelectedFile().getAbsoluteFile().toString());
            FileInputStream fis = null;
            BalanceteContabilGeral_ balancete = null;
            Integer id_tribunal = null;
          try {
            dlg.setIndeterminado(true);
            dlg.getLabel().setText("Aguarde...");
            dlg.setVisible(true);
            fis = new FileInputStream(f);
            XStream xstream = new XStream();
            restringirTipos(xstream);
            // Prepared with an exercise of zero, unlike the current-account reader, which passes
            // Global.exercicio.
            ExportarContasContabeis.prepararXStream(xstream, null, 0);
            balancete = (BalanceteContabilGeral_)xstream.fromXML(fis);
            // Read after parsing; if parsing fails, the early return below on a null balancete
            // means this value is never used.
            id_tribunal = Util.extrairInteiro(((Valor)txtOrgao.getSelectedItem()).getValor());
          }catch (Exception ex) {
            System.out.println(ex);
            Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");
          }
          finally{
            dlg.dispose();
            try {
            if (fis != null) {
                    fis.close();
                    }
             } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        
        if (balancete == null) {
            return;
        }
        if (!isArquivoValidoContabil(balancete)) {
            return;
        }
        
        for (MovimentoMensal_ mm : balancete.getMovimentoContabil()){
            if (mm.getMovimentoContabil().getSaldoFinalDbl() > 0){
                    if(getConta(mm.getCodigoContabil().getContaContabil())> 0 ){
                        if(mm.getCodigoContabil().getEntidadeCtb() == id_tribunal){
                            Row r = mdlPrincipal.addRow();
                            r.setCellData(0, mm.getCodigoContabil().getContaContabil());
                            r.setCellData(1, "");
                            // Both branches store the credit movement as the amount; only the
                            // label differs by nature.
                            if (mm.getMovimentoContabil().getNatFinal().equals("C")){
                                r.setCellData(2, "Receita Extra-Orçamentaria");
                                r.setCellData(3, Util.parseSqlToBrFloat(mm.getMovimentoContabil().getMovimentoCreditoDbl()));
                                r.setCellData(4, mm.getMovimentoContabil().getNatFinal());
                            }else{
                                r.setCellData(2,"Pagamento Extra-Orçamentaria");
                                r.setCellData(3, Util.parseSqlToBrFloat(mm.getMovimentoContabil().getMovimentoCreditoDbl()));
                                r.setCellData(4, mm.getMovimentoContabil().getNatFinal());
                            }
                        }
                    } 
            }               
        }  
        // Rows added through Row.setCellData are announced to the table with one change event
        // here.
        mdlPrincipal.fireTableDataChanged();
        } 
    }
    
    /**
     * Reads a registration XML file, checks municipality and entity with isArquivoValidoCadastro,
     * and lists each DomicilioBancario_ entry, ignoring other entry types. Column 0 joins the id
     * and the current account with ' -> ', column 1 joins the resource-source and application
     * codes, and column 2 holds the account name, leaving the amount and D/C columns empty.
     */
    private void lerCadastroContabil(){
        DlgProgresso dlg = new DlgProgresso(this, 0, 0);
        JFileChooser arquivo = new JFileChooser();
        arquivo.setDialogTitle("Selecione o Cadastro Contabil");        
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
           
            File f = new File(arquivo.getSelectedFile().getAbsoluteFile().toString());
            FileInputStream fis = null;
            CadastrosContabeis_ cadastro = null;
            Integer id_tribunal = null;
          try {
            dlg.setIndeterminado(true);
            dlg.getLabel().setText("Aguarde...");
            dlg.setVisible(true);
            fis = new FileInputStream(f);
            XStream xstream = new XStream();
            restringirTipos(xstream);
            ExportarCadastrosContabeis.prepararXStream(xstream);
            cadastro = (CadastrosContabeis_)xstream.fromXML(fis);
            id_tribunal = Util.extrairInteiro(((Valor)txtOrgao.getSelectedItem()).getValor());
          }catch (Exception ex) {
            System.out.println(ex);
            Util.mensagemAlerta("Não foi possível importar do arquivo selecionado. Verifique se o formato do arquivo é válido!");
          }
          finally{
            dlg.dispose();
            try {
            if (fis != null) {
                    fis.close();
                    }
             } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        
        if (cadastro == null) {
            return;
        }
        if (!isArquivoValidoCadastro(cadastro)) {
            return;
        }

        for (CadastroSyriria cc : cadastro.getEntradas()){
                if (cc instanceof DomicilioBancario_) {
                    Row r = mdlPrincipal.addRow();
                    DomicilioBancario_ db =  (DomicilioBancario_)cc;
                    r.setCellData(0, db.getId()+" -> "+db.getContaCorrente());
                    r.setCellData(1,db.getCodigoFonteRecursos()+db.getCodigoAplicacao());
                    r.setCellData(2, db.getNomeContaCorrente());
                }        
            };       
        mdlPrincipal.fireTableDataChanged();
        } 
    }
    
    /**
     * Applies XStream's default security and then allows any class in the syriria package tree, so
     * fromXML rejects other types by throwing; each reader's catch turns that into the
     * invalid-format alert.
     */
    private static void restringirTipos(XStream xstream) {
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] {"syriria.**"});
    }
    
    /**
     * Fills the static map with the accepted plan codes, each mapped to itself: eleven codes
     * beginning with 211 and ten beginning with 112.
     */
    private static void mapaContas() {
        mapa = new HashMap();
        mapa.put(211110100, 211110100);
        mapa.put(211110200, 211110200);
        mapa.put(211120000, 211120000);
        mapa.put(211130100, 211130100);
        mapa.put(211130300, 211130300);
        mapa.put(211140100, 211140100);
        mapa.put(211140200, 211140200);
        mapa.put(211149900, 211149900);
        mapa.put(211230100, 211230100);
        mapa.put(211290000, 211290000);
        mapa.put(211490200, 211490200);
        mapa.put(112190100, 112190100);
        mapa.put(112190200, 112190200);
        mapa.put(112190300, 112190300);
        mapa.put(112190400, 112190400);
        mapa.put(112190500, 112190500);
        mapa.put(112190600, 112190600);
        mapa.put(112190700, 112190700);
        mapa.put(112190800, 112190800);
        mapa.put(112190900, 112190900);
        mapa.put(112219000, 112219000);
    }
    
    /**
     * Returns the mapped code for id_plano, or 0 when the text is not an integer or the code is
     * absent: '211120000' returns 211120000, while '999' returns 0 because the missing entry makes
     * the Integer constructor unbox null and throw, which the second catch absorbs. Callers treat
     * any value above 0 as accepted.
     */
    public static Integer getConta(String id_plano){
        
        Integer out = 0;
        if (mapa == null)
            mapaContas();

        try{
            Integer p = Integer.parseInt(id_plano);
            out  = new Integer(mapa.get(p));
        }catch(NumberFormatException ex){
            return 0;
        }catch(Exception ex){
            return 0;
        }
        return out;
    }
    
    /**
     * Accepts a ledger file only if its month equals the month combo's index, its municipality
     * equals the organ's ID_SIAFI and its entity equals the selected organ's ID_TRIBUNAL; each
     * failure shows its own alert and returns false. The combo index works as the month number
     * because index 0 is the blank entry, so March is index 3.
     */
    private boolean isArquivoValidoContabil(BalanceteContabilGeral_ balancete) {
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // The first row is read without a check, so Global.Orgao.id must exist in CONTABIL_ORGAO;
        // an empty result makes v.get(0) throw.
        Vector<Object[]> v = acesso.getVector(sql);
     
        if (balancete.getDescritor().getMesExercicio() != txtExercicio.getSelectedIndex()) {
            Util.mensagemAlerta("O mês do arquivo não é " + Util.getNomeMes((byte) (mes - 1)).toLowerCase() + ".");
            return false;
        }
   
        
        // ID_SIAFI must equal the descriptor's Municipio, so a null ID_SIAFI rejects every file.
        if (v.get(0)[0] == null || (! v.get(0)[0].equals(balancete.getDescritor().Municipio))) {
            Util.mensagemAlerta("O documento selecionado não pertence ao município!");
            return false;
        }

        // The selected organ's ID_TRIBUNAL, read as an integer, must match the descriptor's
        // Entidade.
        if (Util.extrairInteiro(((Valor)txtOrgao.getSelectedItem()).getValor()) != balancete.getDescritor().Entidade) {
            Util.mensagemAlerta("A entidade do documento não é a mesma do sistema!");
            return false;
        }

        

        return true;
    }
    
    
     /**
      * Municipality and entity checks as in the other validators, with no month check.
      */
     private boolean isArquivoValidoCadastro(CadastrosContabeis_ cadastro) {
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);
     
        if (v.get(0)[0] == null || (! v.get(0)[0].equals(cadastro.getDescritor().Municipio))) {
            Util.mensagemAlerta("O documento selecionado não pertence ao município!");
            return false;
        }

        if (Util.extrairInteiro(((Valor)txtOrgao.getSelectedItem()).getValor()) != cadastro.getDescritor().Entidade) {
            Util.mensagemAlerta("A entidade do documento não é a mesma do sistema!");
            return false;
        }
        return true;
    }
    
    /**
     * Current-account variant, checking month, municipality and entity in the same order as
     * isArquivoValidoContabil.
     */
    private boolean isArquivoValido(DetalheMovimentoMensal_ balancete) {
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);
     
        if (balancete.getDescritor().getMesExercicio() != txtExercicio.getSelectedIndex()) {
            Util.mensagemAlerta("O mês do arquivo não é " + Util.getNomeMes((byte) (mes - 1)).toLowerCase() + ".");
            return false;
        }
   
        
        if (v.get(0)[0] == null || (! v.get(0)[0].equals(balancete.getDescritor().Municipio))) {
            Util.mensagemAlerta("O documento selecionado não pertence ao município!");
            return false;
        }

        if (Util.extrairInteiro(((Valor)txtOrgao.getSelectedItem()).getValor()) != balancete.getDescritor().Entidade) {
            Util.mensagemAlerta("A entidade do documento não é a mesma do sistema!");
            return false;
        }
        return true;
    }
    
    /**
     * Reloads the organ combo from CONTABIL_ORGAO in id order; each item shows the id masked as
     * ##.##.## plus the name, carries ID_TRIBUNAL as its value, and a null item comes first. It
     * then appends a null and the twelve month names to the month combo, so month n sits at index
     * n, which the validators rely on.
     */
    public void preencherCombos(EddyConnection transacao) {
        Valor v;
            
        txtOrgao.removeAllItems();
        try {
            String sql = "select ID_ORGAO, NOME, ID_TRIBUNAL from CONTABIL_ORGAO order by 1";
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            txtOrgao.addItem(null);
            while (rs.next()) {
                v = new Valor();
                v.setAlias(Util.mascarar("##.##.##", rs.getString(1)) + " - " + rs.getString(2));
                v.setValor(rs.getString(3));
                txtOrgao.addItem(v);
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        
        txtExercicio.addItem(null);
        for (byte i = 1; i <= 12; i++) {
            txtExercicio.addItem(Util.getNomeMes(i));
        }
        
    }
                            

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        btImportar = new JButton();
        btRemover = new JButton();
        jPanel1 = new JPanel();
        txtOrgao = new JComboBox<>();
        jLabel1 = new JLabel();
        txtExercicio = new JComboBox<>();
        jLabel2 = new JLabel();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Importação de razão de abertura");

        // This is the model the constructor casts back into mdlPrincipal and fills with columns.
        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        btImportar.setBackground(new Color(250, 250, 250));
        btImportar.setFont(new Font("Dialog", 0, 12));
        btImportar.setText("Importar");
        btImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btImportarActionPerformed(evt);
            }
        });

        btRemover.setBackground(new Color(250, 250, 250));
        btRemover.setFont(new Font("Dialog", 0, 12));
        btRemover.setText("Remover");
        btRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btRemoverActionPerformed(evt);
            }
        });

        txtOrgao.setBackground(new Color(250, 250, 250));
        txtOrgao.setFont(new Font("Dialog", 1, 11));

        jLabel1.setText("Mês:");

        // Changing the month fires txtExercicioActionPerformed, which clears the table and starts
        // a file read.
        txtExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtExercicioActionPerformed(evt);
            }
        });

        jLabel2.setText("Orgão:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addGap(10, 10, 10)
                .addComponent(txtOrgao, 0, 372, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btImportar, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btRemover, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btRemover)
                    .addComponent(btImportar))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * After confirmation, deletes the organ's opening for the exercise in its own transaction and
     * clears the table only once the commit succeeds; SQL errors are rolled back and shown as an
     * error message rather than thrown. CONTABIL_ABERTURA_SYRIRIA is left untouched.
     */
    private void btRemoverActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btRemoverActionPerformed
        if (! Util.confirmado("Deseja remover as fichas extras do exercício de " + Global.exercicio + "?")) {
            return;
        }
        
        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();
            removerAbertura(c);
            c.commit();
            mdlPrincipal.clearRows();
        } catch (SQLException ex) {
            try {
                c.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            Util.mensagemErro(ex.getMessage());
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }//GEN-LAST:event_btRemoverActionPerformed

    /**
     * Any selection index of 0 or more starts the import, the blank month entry included; only -1,
     * no selection at all, shows the nothing-to-import alert. The import itself runs on the event
     * thread.
     */
    private void btImportarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btImportarActionPerformed
       if (txtExercicio.getSelectedIndex() >= 0) {
            importarSYRIRIA();
        } else {
            Util.mensagemAlerta("Não há nada para importar!");
        }
    }//GEN-LAST:event_btImportarActionPerformed

    private void txtExercicioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtExercicioActionPerformed
       // Only a real month, index above 0, triggers a reload: the table is cleared, an existing
       // opening gives a warning without stopping, and the registration file read starts in the
       // background, so each month change replaces the table with a fresh file.
       if (txtExercicio.getSelectedIndex() > 0) {
            mdlPrincipal.clearRows();
            
            try {
                if (possuiAberturaExercicio(acesso.getEddyConexao())) {
                    Util.mensagemAlerta("Há registros cadastrados na abertura do exercício atual!");
                }
                recuperarContaContabilAnteriorDoArquivo();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }

    }//GEN-LAST:event_txtExercicioActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btImportar;
    private JButton btRemover;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable tblPrincipal;
    /**
     * Holds the blank entry plus the twelve month names; its selected index is used as the month
     * number.
     */
    private JComboBox txtExercicio;
    /**
     * Items are Valor objects whose value is the organ's ID_TRIBUNAL, after a leading null entry.
     */
    private JComboBox txtOrgao;
    // End of variables declaration//GEN-END:variables

}
