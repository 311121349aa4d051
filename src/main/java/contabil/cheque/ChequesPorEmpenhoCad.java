/*
 * A Swing form that records a group of cheques paying one or more empenhos together. The user
 * looks up empenhos by type, number and sub-number and adds them to a list; the net liquidated
 * amounts in that list set the ceiling for the cheques, which are typed or imported from a file
 * into a table. A lookup runs isSubempenho, then selecionarEmpenho, then adicionarEmpenho. A save
 * runs aplicar, salvar, a check of every row, then salvarCheques. The list model, mapEmpenhos and
 * the two running totals must always change together, and every saved row shares one GRUPO_CHEQUE
 * value.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.pagamento.DlgBarra;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.ModeloTeclasPadrao;
import eddydata.sql.Conjunto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ChequesPorEmpenhoCad extends ModeloCadastro
{
    private String num_anterior = "";
    // <editor-fold defaultstate="collapsed" desc=" Atributos ">
    private boolean iniciando = true;
    private Acesso acesso;
    private String[] chave_valor;
    private boolean _novoRegistro;
    private Callback callback;
    private Callback callbackCheque;
    private ChequeLayout principal;
    /**
     * Set while txtCodContaKeyReleased moves the account combo, so txtContaActionPerformed ignores
     * that change. The key handler then calls it once itself.
     */
    private boolean mudando_valor = false;
    /**
     * ID_REGEMPENHO of the empenho found by the last lookup. A value of -1 means there is no
     * usable empenho, and adicionarEmpenho then adds nothing. It is reset by limparValores, by a
     * declined liquidation and by a failed retention check.
     */
    private int id_regempenho = -1;
    /**
     * Expense type code set by atualizaTipoEmpenho (EMO, EME or EMR). isSubempenho may replace it
     * with the matching sub type (SEO, SEE or SER) when sub-empenhos exist. The replaced value
     * stays until the type combo fires again or getSubempenho refreshes it.
     */
    public String tipo_despesa = null;
    /**
     * Results of the last lookup. valorBruto is the open liquidated balance, or the empenho value
     * for extra types. valorRetencao is the retention, and valorLiquidado is their difference,
     * which adicionarEmpenho stores for the empenho.
     */
    private double valorBruto;
    private double valorRetencao;
    private double valorLiquidado;
    private ModeloTeclasPadrao modeloTeclas;
    
    private DefaultListModel mdlEmpenhos;
    /**
     * Keyed by the position of the empenho in mdlEmpenhos, so list index i and map key i always
     * describe the same empenho. removerEmpenho shifts the keys down to keep this true after a
     * removal, and salvarCheques walks the keys in list order.
     */
    private Map<Integer, Empenho> mapEmpenhos = new HashMap<Integer, Empenho>();
    /**
     * Running sums over mapEmpenhos. The liquid total caps the cheque total in
     * podeInserirNovaLinha and is shown in txtValor. The retained total is spread across the
     * cheques in salvarCheques. Both are changed at each add or remove and are zeroed by
     * novoRegistro.
     */
    private double valorLiquidoTotal;
    private double valorRetidoTotal;
    /**
     * GRUPO_CHEQUE shared by every row this form saves. It is null for a new group until
     * salvarCheques draws one from GEN_GRUPO_CHEQUE, and novoRegistro sets it back to null.
     */
    private Integer grupo_cheque;
    private boolean locked = false;
    private File arquivo;
    /**
     * Import state. primeiroCheque makes the first imported line take the typed starting number.
     * bloqueado records an invalid CPF, so the imported rows are discarded once the whole file has
     * been read.
     */
    private boolean primeiroCheque;
    private boolean bloqueado = false;
    /**
     * Replaced by a new dialog bound to this form each time the barcode box is ticked in barra.
     */
    private DlgBarra dlg = new DlgBarra(null,null);
    // </editor-fold>
    
    private class EmpenhoExcessao extends Exception
    {
        public EmpenhoExcessao(String msg)
        {
            super(msg);
        }
    }
    
    private class Empenho
    {
        int id_regempenho;
        double vl_liquido;
        double vl_retido;
    }
    
    /**
     * Builds the form, installs the cell editors, the table listener and the key model, and fills
     * the combos. It then either clears the panel for a new group or loads the group that holds
     * the ID_CHEQUE given in chave_valor[0].
     */
    public ChequesPorEmpenhoCad(Acesso a, String[] chave_valor)
    {
        super(a, "CONTABIL_CHEQUE", new String[]
        {
            "ID_CHEQUE"
        }, chave_valor);
        initComponents();        
        mdlEmpenhos = (DefaultListModel)lstEmpenhos.getModel();
        
        // Column 4 (cancellation date) gets a masked date editor and column 3 (value) a double
        // editor. The Double casts used when the rows are summed rely on that editor.
        Util.addOnColumnEddyFormattedEditor( "##/##/####", tblCheques.getFont(), tblCheques.getColumnModel().getColumn(4));
        Util.addOnColumnEddyDoubleEditor( tblCheques.getFont(), tblCheques.getColumnModel().getColumn(3));
        
        ((DefaultTableModel)tblCheques.getModel()).addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent e) 
            {
                try
                {
                    // A removal of the last row can report an index that is no longer in the
                    // model, so such events are skipped before the row vector is read.
                    int row = e.getFirstRow();
                    DefaultTableModel mdl = (DefaultTableModel) tblCheques.getModel();                    
                    if (row >= mdl.getRowCount())
                        return;

                    Vector vRow = mdl.getDataVector().get(row);
                    
                    switch(e.getColumn())
                    {
                        // Typing a supplier code looks up its name for the current órgão. If no
                        // name is found, the code is cleared as well. fireTableRowsUpdated raises
                        // an event for all columns, which matches no case below, so this edit does
                        // not loop back into itself.
                        case 1: //Fornecedor
                            if(vRow.get(1) != null && !Util.extrairStr(vRow.get(1)).trim().isEmpty())
                            {
                                String sql = "select F.NOME from FORNECEDOR F where F.ID_FORNECEDOR = "+Util.extrairInteiro(vRow.get(1))+" and F.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
                                String nome = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);
                                vRow.set(2, nome);
                                if(nome == null)
                                    vRow.set(1, null);
                                mdl.fireTableRowsUpdated(row, row);
                            }
                        break;
                        // Editing the name by hand drops the supplier code, so a saved cheque
                        // carries either a looked-up supplier or a free name, never a mismatched
                        // pair.
                        case 2:
                            vRow.set(1, null);
                            mdl.fireTableRowsUpdated(row, row);
                        break;
                        case 3: //Valor
                            somarTotal();
                        break;
                    }
                }
                finally
                {
                    // Runs for every change, including inserts, removals and whole-row updates
                    // that match no case, so labTotal always reflects the table contents.
                    somarTotal();
                }
                
                
            }
        });
        // Row helper for the table; its hooks delegate to this form's own row checks. A new row's
        // cheque number continues the row above: 1500 above gives 1501. A blank number above
        // leaves the new number blank.
        modeloTeclas = new ModeloTeclasPadrao(tblCheques)
        {
            @Override
            public boolean podeInserirNovaLinha(Vector ultimaLinha)
            {
                return ChequesPorEmpenhoCad.this.podeInserirNovaLinha(ultimaLinha);
            }

            @Override
            public boolean podeRemoverLinha(Vector selecao)
            {
                return ChequesPorEmpenhoCad.this.podeRemoverLinha(selecao);
            }
            
            @Override
            public void aposInserirNovaLinha(Vector novaLinha, int rowIndex)
            {
                if(rowIndex > 0)
                {
                    DefaultTableModel mdl = (DefaultTableModel) tblCheques.getModel();
                    Long numAnterior = (Long)mdl.getValueAt(rowIndex - 1, 0);
                    if(numAnterior != null)
                        novaLinha.set(0, numAnterior + 1);
                }
            }
        };
        lblSub.setVisible( false );
        txtSubempenho.setVisible( false );
        this.requestFocus();
        acesso = a;
        this.chave_valor = chave_valor;
        setRoot( pnlCorpo );
        preencherCombos();
        if( isInsercao() )
        {
            txtSubempenho.setVisible( false );
            Util.limparCampos( pnlCorpo );
            iniciando = false;
        }
        else
        {
            // Loading comes before iniciando is cleared. The sub-number field was hidden above, so
            // getSubempenho takes its hidden path: it refreshes tipo_despesa from the combo and
            // returns 0, and the sub-number fields stay hidden.
            inserirValoresCampos();
            iniciando = false;
            try
            {
                if( getSubempenho() != 0 )
                {
                    lblSub.setVisible( true );
                    txtSubempenho.setVisible( true );
                }
            }
            catch (EmpenhoExcessao excessao)
            {
            }
        }
    }
    
    /**
     * Adds column 3 of every row, counting an empty cell as zero, and shows the sum in labTotal.
     */
    private void somarTotal()
    {
        double total = 0;
        DefaultTableModel mdl = (DefaultTableModel) tblCheques.getModel();
        for(int i = 0; i < mdl.getRowCount(); i++)
        {
            Vector v = mdl.getDataVector().get(i);
            Double valorCelula = (Double) v.get(3);                
            double vl = (valorCelula == null ? 0.0d : valorCelula);
            total += vl;
        }
        labTotal.setText(Util.parseSqlToBrFloat(total));
    }
    
    /**
     * Checks one row in this order: cheque number, name, a non-zero value, the whole table total
     * against valorLiquidoTotal, a complete or empty cancellation date, then the CPF. It shows a
     * message and returns false at the first failure. Besides the key model, aplicar runs it on
     * every row before saving.
     */
    private boolean podeInserirNovaLinha(Vector ultimaLinha)
    {                
        try
        {
            // Commits any cell still being edited so the values read below are current. With no
            // active editor, getCellEditor gives null and the resulting exception is ignored.
            tblCheques.getCellEditor().stopCellEditing();
        }
        catch (Exception e)
        {
        }
        
        
        // The number is held as Long in the model and turned into a plain digit string through
        // BigDecimal, e.g. 1501 stays "1501".
        String numCheque = ((ultimaLinha.get(0) == null ? null : new BigDecimal((Long)ultimaLinha.get(0)).toString()));
        Integer idFornecedor = (Integer)ultimaLinha.get(1);
        String nomeFornecedor = (String)ultimaLinha.get(2);
        Double valor = (Double)ultimaLinha.get(3);
        String dataCancelamento;
        if (ultimaLinha.get(4) == null)
        {
            dataCancelamento = "";
        }
        else
        {
            dataCancelamento = Util.desmascarar("##/##/####", ultimaLinha.get(4).toString().trim());
        }
        String cpf;
        if (ultimaLinha.get(6) == null)
        {
            cpf = "";            
        }
        else
        {
            cpf = Util.desmascarar("###.###.###-##", ultimaLinha.get(6).toString().trim());
        }
        
        DefaultTableModel mdl = (DefaultTableModel) tblCheques.getModel();
        // The whole table is summed here, not just the given row, so the ceiling check covers
        // every cheque typed so far.
        double total = 0;
        for(int i = 0; i < mdl.getRowCount(); i++)
        {
            Double vl = (Double) mdl.getDataVector().get(i).get(3);
            if(vl != null)
                total += vl;
        }
                
        if(numCheque == null || numCheque.trim().length() == 0)
        {
            Util.mensagemAlerta("Digite um número de cheque!");
            return false;
        }
        else
        if(nomeFornecedor == null || nomeFornecedor.trim().length() == 0)
        {
            Util.mensagemAlerta("Digite um fornecedor!");
            return false;
        }
        else
        if(valor == null || valor == 0)
        {
            Util.mensagemAlerta("Digite um valor maior que zero!");
            return false;
        }
        else
        if(Util.parseBrStrToDouble(Util.parseSqlToBrFloat(valorLiquidoTotal)) < Util.parseBrStrToDouble(Util.parseSqlToBrFloat(total)))
        {
            Util.mensagemAlerta("A soma dos cheques ultrapassa o valor liquidado!");
            return false;
        }
        else 
            
        if (dataCancelamento.trim().length() < 8 && dataCancelamento.trim().length() != 0)
        {
           Util.mensagemAlerta("Digite uma data de cancelamento válida!");
           return false;
        }
        else if ((cpf.trim().length() < 3 && cpf.trim().length() != 0) || cpf.equals("00000000000"))
        {
            Util.mensagemAlerta("Verifique o CPF do fornecedor "+nomeFornecedor+". Cheque n°"+numCheque);
            return false;
        }
        else
        {
            labTotal.setText(Util.parseSqlToBrFloat(total));
            return true;
        }
    }
    
    /**
     * Asks for confirmation first. When the table has a single row, a blank row is appended
     * beforehand so one empty row is left after the selected one goes.
     */
    private boolean podeRemoverLinha(Vector selecao)
    {
        boolean b = Util.confirmado("Tem certeza que deseja remover o cheque selecionado?");
        if(b)
        {
            if(tblCheques.getRowCount() == 1)
                ((DefaultTableModel)tblCheques.getModel()).addRow(new Vector());
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public void inserirValoresCampos()
    {
        // The component names set in initComponents (DATA, ID_CONTA, ID_RECURSO, HISTORICO) match
        // CONTABIL_CHEQUE columns. The empenho list and the cheque rows are rebuilt from the group
        // below.
        super.inserirValoresCampos();
        
        String sql;
        
        // The opened row only supplies GRUPO_CHEQUE. Every other row of the group is found through
        // that value.
        sql = "SELECT GRUPO_CHEQUE FROM CONTABIL_CHEQUE C WHERE C.ID_CHEQUE = " + chave_valor[0];
        Vector<Object[]> v = acesso.getVector(sql);
        grupo_cheque = Util.extrairInteiro(v.get(0)[0]);
        
        // Every row in the group, including the placeholder rows written per empenho, joins to its
        // empenho. distinct then leaves one line per empenho, with its total liquidated and total
        // retained amounts from the subqueries.
        sql = "select distinct C.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, "
            + "(select sum(L.VALOR) from CONTABIL_LIQUIDACAO L \n"
            + "where L.ID_REGEMPENHO = E.ID_REGEMPENHO) as VL_LIQUIDADO, \n"
            + "(select sum(R.VALOR) from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = \n"
            + "E.ID_REGEMPENHO \n) as VL_RETIDO, " +
                    "E.TIPO_DESPESA, E.VALOR " +
                    "from CONTABIL_CHEQUE C\n"
            + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = C.ID_REGEMPENHO\n" +
                    "where C.GRUPO_CHEQUE = " + grupo_cheque;
        v = acesso.getVector(sql);
        int posicao = 0;
        for( int i = 0; i < v.size(); i++ )
        {
            Object[] obj = v.get( i );
            Empenho emp = new Empenho();
            emp.id_regempenho =  Util.extrairInteiro(obj[0]);
            double vl_liquido = Util.extrairDouble(obj[3]);
            double vl_retido = Util.extrairDouble(obj[4]);
            String tipo_despesa = Util.extrairStr(obj[5]);
            double valor = Util.extrairDouble(obj[6]);
            // For extra types the net amount is the empenho value itself. Otherwise it is
            // liquidated minus retained, e.g. 1000 liquidated and 150 retained give 850.
            if(tipo_despesa.equals("EME") || tipo_despesa.equals("SEE"))
                emp.vl_liquido = valor;
            else
                emp.vl_liquido = vl_liquido - vl_retido;
            emp.vl_retido = vl_retido;
            int id_empenho = Util.extrairInteiro( obj[1] );
            int numero = Util.extrairInteiro( obj[2] );
            String str;
            // The label is the six-digit empenho number, plus the three-digit sub-number when that
            // is not zero: 42 and 3 give 000042 - 003, and 42 and 0 give 000042.
            if( numero == 0 )
                str = Util.formatarDecimal( "000000", id_empenho );
            else
                str = Util.formatarDecimal( "000000", id_empenho ) + " - " + Util.formatarDecimal( "000", numero );

            // List position and map key come from the same counter, so mdlEmpenhos and mapEmpenhos
            // stay aligned.
            mdlEmpenhos.add( posicao, str );
            mapEmpenhos.put( posicao++, emp );
            valorLiquidoTotal += emp.vl_liquido;
            valorRetidoTotal += emp.vl_retido;
        }
        
        txtValor.setValue( valorLiquidoTotal );
        
        // Only rows with a cheque number are read. This leaves out the per-empenho placeholders
        // saved with an empty NUMERO and lets NUMERO be parsed as Long below. The stored VALOR
        // includes the retention, so VL_RETENCAO is subtracted to get back the net amount the user
        // typed. SQL Server sorts by NUMERO as text; the other database sorts by the DIGITSONLY
        // result.
        if(acesso.isSqlServer())
            sql = "select distinct C.NUMERO, C.ID_FORNECEDOR, C.NOME, C.VALOR - coalesce(C.VL_RETENCAO, 0) as VALOR, C.DATA_CANCELAMENTO, C.DT_REGULARIZACAO, CPF from CONTABIL_CHEQUE C\n" +
                    "where C.GRUPO_CHEQUE = "+grupo_cheque+" and C.NUMERO <> '' order by C.NUMERO";
        else
            sql = "select distinct C.NUMERO, C.ID_FORNECEDOR, C.NOME, C.VALOR - coalesce(C.VL_RETENCAO, 0) as VALOR, C.DATA_CANCELAMENTO, C.DT_REGULARIZACAO, CPF from CONTABIL_CHEQUE C\n" +
                    "where C.GRUPO_CHEQUE = "+grupo_cheque+" and C.NUMERO <> '' order by (select RESULT from DIGITSONLY(C.NUMERO))";
        
        v = acesso.getVector(sql);
        
        DefaultTableModel mdl = (DefaultTableModel) tblCheques.getModel();
        // The form's default blank row is kept when the group has no cheques yet.
        if(!v.isEmpty())
            mdl.getDataVector().clear();
        double total =0.0;
        for(Object[] o : v)
        {
            Vector row = new Vector();
            row.add(new Long((String)o[0]));
            row.add(o[1]);
            row.add(o[2]);
            // Adding 0.005 before truncarValor to two places keeps floating residues from losing a
            // cent: 499.999 becomes 500.004 and shows as 500.00, not 499.99.
            double vl = Util.truncarValor(Util.extrairDouble(o[3]) + 0.005, 2);
            row.add(vl);
            // The label total adds the amounts before that adjustment, so it can differ in the
            // last place from the sum of the cells.
            total += Util.extrairDouble(o[3]);
            String dataCancelamento;
            if (o[4] == null)
            {
            
                dataCancelamento = null;
            
            }
            else
            {
                dataCancelamento = String.valueOf(Util.parseSqlToBrDate(o[4]));
            }
            row.add(dataCancelamento);
            String dataRegularizacao;
            if (o[5] == null)
            {
                dataRegularizacao = null;
            }
            else 
            {
                dataRegularizacao = String.valueOf(Util.parseSqlToBrDate(o[5]));
            }
            row.add(dataRegularizacao);
            String cpf;
            if (o[6] == null)
            {
                cpf = null;
            }
            else
            {
                // The CPF is stored unmasked and masked here for display; salvarCheques removes
                // the mask again before writing.
                cpf = Util.mascarar("###.###.###-##", String.valueOf(o[6]));
            }
            row.add(cpf);
            mdl.addRow(row);
        }
        labTotal.setText(Util.parseSqlToBrFloat(total));
    }

    @Override
    public void fechar()
    {
        // The caller's callback runs before the base class closes the form.
        if( callback != null )
            callback.acao();
        super.fechar();
    }

    public void setCallback( Callback callback )
    {
        this.callback = callback;
    }
    
    
    
    /**
     * Form validation and then every table row are checked before anything is written. A failure
     * inside salvarCheques is reported and returns false, so the form keeps its data.
     */
    @Override
    public boolean aplicar()
    {
        if(salvar())
        {
            DefaultTableModel mdl = (DefaultTableModel) tblCheques.getModel();            
            for(int i = 0; i < mdl.getRowCount(); i++)
            {
                // A failing row stops the save with the message already shown by
                // podeInserirNovaLinha, and nothing is written.
                if(!podeInserirNovaLinha(mdl.getDataVector().get(i)))
                    return false;
            }            
            try
            {
                salvarCheques();
            }
            catch(Exception ex)
            {
                Util.erro("Falha ao salvar cheques.", ex);
                return false;
            }
            return true;
        }
        return false;
    }
    

    /**
     * Rewrites the whole group in one transaction. It deletes the group's rows, inserts one
     * placeholder per empenho (empty NUMERO, zero VALOR), then inserts one row per cheque. It
     * commits only after every insert has succeeded, and close runs in every case.
     * inserirValoresCampos relies on these placeholders to rebuild the empenho list.
     */
    private void salvarCheques()throws SQLException
    {        
        EddyConnection conexao = acesso.novaTransacao();
        
        // A new group draws its number from GEN_GRUPO_CHEQUE on the same connection. The value
        // stays in grupo_cheque, so later saves from this form reuse it and replace the same rows.
        if(grupo_cheque == null)
        {
            if(acesso.isSqlServer())
                grupo_cheque = Acesso.sequenciadorSqlServer(conexao, "GEN_GRUPO_CHEQUE");
            else
                grupo_cheque = Acesso.generatorFirebird(conexao, "GEN_GRUPO_CHEQUE");
        }
        
        try
        {
            DefaultTableModel mdlCheques = (DefaultTableModel) tblCheques.getModel();
            // Only rows flagged VARIOS_POR_EMPENHO = 'S' are removed, which is the flag every
            // insert below sets.
            String sql = "delete from CONTABIL_CHEQUE where GRUPO_CHEQUE = "+grupo_cheque+" and VARIOS_POR_EMPENHO = 'S'";
            Statement stmt = conexao.createEddyStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            // On the other database, ID_CHEQUE is computed inside the insert as the current
            // maximum plus one; on SQL Server the column is left out of the list. The same 18
            // parameters follow in both cases.
            sql = "insert into CONTABIL_CHEQUE ("+(acesso.isSqlServer() ? "" : "ID_CHEQUE, ")+"ID_REGEMPENHO, ID_ORGAO, ID_CONTA, DATA, NUMERO, VALOR, HISTORICO, " +
                    "ID_RECURSO, IMPRESSO, VL_RETENCAO, VARIOS_POR_EMPENHO, NOME, ID_FORNECEDOR, GRUPO_CHEQUE, DATA_CANCELAMENTO, DT_REGULARIZACAO, CPF, registrado) values " +
                    "("+(acesso.isSqlServer() ? "" : "(select coalesce(max(ID_CHEQUE), 0) + 1 from CONTABIL_CHEQUE), ")+"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
            // Ends up holding the last empenho visited, and every cheque row below is linked to
            // that one.
            int id_regempenho = -1;
            for(int i = 0; i < mdlEmpenhos.getSize(); i++)
            {
                // Keys follow list positions, so walking 0 to size-1 visits each empenho in list
                // order.
                if(mapEmpenhos.get(i) != null)
                {
                    Empenho emp = mapEmpenhos.get(i);
                    id_regempenho = emp.id_regempenho;
                    PreparedStatement ps = conexao.prepareStatement(sql);
                    int j = 1;
                    ps.setInt(j++,emp.id_regempenho);
                    ps.setString(j++,Global.Orgao.id);
                    ps.setInt(j++,new Integer(((CampoValor) txtConta.getSelectedItem()).getId()));
                    ps.setDate(j++,new java.sql.Date(Util.parseBrStrToDate(txtData.getText()).getTime()));
                    // The placeholder row has no number, zero value and zero retention, and no
                    // supplier. It only records that the empenho belongs to the group.
                    ps.setString(j++,"");
                    ps.setDouble(j++,0);
                    ps.setString(j++,txtHistorico.getText());
                    ps.setString(j++,((CampoValor) txtRecurso.getSelectedItem()).getId());
                    ps.setString(j++,"N");
                    ps.setDouble(j++,0);
                    ps.setString(j++,"S");
                    ps.setString(j++,null);
                    ps.setObject(j++, null);
                    ps.setObject(j++, grupo_cheque);
                    ps.setDate(j++, null);
                    ps.setDate(j++, null);
                    ps.setString(j++, null);
                    ps.setString(j++, "N");
                    ps.executeUpdate();
                    ps.close();
                }
            }
            for(int i = 0; i < mdlCheques.getRowCount(); i++)
            {
                Vector row = mdlCheques.getDataVector().get(i);
                String numCheque = (row.get(0) == null ? null : new BigDecimal((Long)row.get(0)).toString());
                Integer idFornecedor = (Integer)row.get(1);
                String nomeFornecedor = (String)row.get(2);
                Double valor = (Double)row.get(3);
                String dataCancelamento = (String) row.get(4);
                String dataRegularizacao = (String) row.get(5);
                String cpf = (String) row.get(6);
                // A missing cell, or one whose trimmed text has length 4, is stored as null.
                // Otherwise the Brazilian date text is converted before being bound as a string.
                if (row.get(4) == null || dataCancelamento.trim().length() == 4)
                {
                    dataCancelamento = null;
                }
                else
                {
                    dataCancelamento = String.valueOf(Util.brToJavaDate((String) row.get(4)));
                }
                // Same idea for the regularization date, but here a trimmed length of 5 is the
                // case stored as null.
                if (row.get(5) != null && dataRegularizacao.trim().length()!=5)
                {
                    dataRegularizacao = String.valueOf(Util.brToJavaDate((String) row.get(5)));
                }
                else
                {
                    dataRegularizacao = null;
                }
                // The CPF is unmasked unless it is missing or its trimmed length is 3; those cases
                // are stored as null.
                if (row.get(6) != null && cpf.trim().length() != 3)
                {
                    cpf = Util.desmascarar("###.###.###-##", (String) row.get(6));
                }
                else
                {
                    cpf = null;
                }
                
                // Retention is spread in proportion to the cheque's share of the liquid total,
                // then added back so VALOR holds the gross amount. With 100 retained over 1000
                // liquid, a 500 cheque gets 50.00 retention and VALOR 550.00, which loading turns
                // back into 500.
                double vlRetido = Util.truncarValor((valorRetidoTotal*valor)/valorLiquidoTotal,2);
                PreparedStatement ps = conexao.prepareStatement(sql);
                int j = 1;
                ps.setInt(j++,id_regempenho);
                ps.setString(j++,Global.Orgao.id);
                ps.setInt(j++,new Integer(((CampoValor) txtConta.getSelectedItem()).getId()));
                ps.setDate(j++,new java.sql.Date(Util.parseBrStrToDate(txtData.getText()).getTime()));
                ps.setString(j++,numCheque);
                ps.setDouble(j++,Util.truncarValor(valor+vlRetido+0.005,2));
                ps.setString(j++,txtHistorico.getText());
                ps.setString(j++,((CampoValor) txtRecurso.getSelectedItem()).getId());
                ps.setString(j++,"N");
                ps.setDouble(j++,vlRetido);
                ps.setString(j++,"S");
                ps.setString(j++,nomeFornecedor);
                ps.setObject(j++, idFornecedor);
                ps.setObject(j++, grupo_cheque);
                ps.setString(j++, dataCancelamento);
                ps.setString(j++, dataRegularizacao);
                ps.setString(j++, cpf);
                ps.setString(j++, "N");
                
                ps.executeUpdate();
                ps.close();
            }
            // Nothing is committed if any statement above throws; aplicar catches the exception
            // and reports it.
            conexao.commit();
        }
        finally 
        {
            conexao.close();
        }
    }
    
    private void proximoFoco( char tecla )
    {
        // Enter (line feed) moves focus to the next component.
        if( tecla == KeyEvent.VK_ENTER )
        {
            // The focus owner is read from the top-level window, so this assumes the form sits
            // inside a Window.
            Component campo = ((Window) getTopLevelAncestor()).getFocusOwner();
            campo.transferFocus();
        }
    }
    
    /**
     * Prepares the form for the next group after a successful save. Date, type index and account
     * index are carried over, and everything else is cleared. Totals, table, list and map are
     * reset together, and grupo_cheque goes back to null so the next save starts a new group.
     */
    private void novoRegistro()
    {
        String ult_data = txtData.getText();
        int ult_tipo = txtTipoEmpenho.getSelectedIndex();
        int ult_conta = txtConta.getSelectedIndex();
        setChaveValor( null );
        Util.limparCampos( pnlCorpo );
        limparValores();
        txtTipoEmpenho.requestFocus();
        txtEmpenho.setEditable( true );
        txtEmpenho.setFocusable( true );
        txtSubempenho.setEditable( true );
        txtSubempenho.setFocusable( true );
        txtTipoEmpenho.setEnabled( true );
        txtData.setText(ult_data);
        txtTipoEmpenho.setSelectedIndex(ult_tipo);
        txtConta.setSelectedIndex(ult_conta);
        txtEmpenho.requestFocus();
        valorLiquidoTotal = 0;
        valorRetidoTotal = 0;
        DefaultTableModel mdl = (DefaultTableModel) tblCheques.getModel();
        mdl.getDataVector().clear();
        mdl.addRow(new Vector());
        mdlEmpenhos.clear();
        grupo_cheque = null;
        mapEmpenhos.clear();
    }

    // <editor-fold defaultstate="collapsed" desc=" GETSET ">

    private int getSubempenho() throws EmpenhoExcessao
    {
        // When the sub-number field is hidden, tipo_despesa is refreshed from the combo and 0 is
        // returned. Text in a visible field that does not parse, including empty text, becomes
        // EmpenhoExcessao.
        if( txtSubempenho.isVisible() )
        {
            try
            {
                return Integer.parseInt( txtSubempenho.getText() );
            }
            catch( Exception e )
            {
                throw new EmpenhoExcessao( "Digite um sub-empenho!" );
            }
        }
        txtTipoEmpenhoActionPerformed(null);
        return 0;
    }

    private int getEmpenho() throws EmpenhoExcessao
    {
        try
        {
            // Text that does not parse as an int, including an empty field, becomes
            // EmpenhoExcessao carrying the message that selecionarEmpenho may show.
            return Integer.parseInt( txtEmpenho.getText() );
        }
        catch( Exception e )
        {
            throw new EmpenhoExcessao( "Digite um empenho!" );
        }
    }

    private String getTipoDespesa() throws EmpenhoExcessao
    {
        if (tipo_despesa == null)
        {
            throw new EmpenhoExcessao("Selecione um tipo de empenho!");
        }
        return tipo_despesa;
    }

// </editor-fold>
   
    public boolean isSubempenho()
    {
        // Maps the main type to its sub type and counts empenhos of that sub type with a positive
        // NUMERO and the typed empenho number, in the current exercise or the typed year for resto
        // a pagar. A positive count switches tipo_despesa to the sub type as a side effect.
        // Otherwise it returns false and leaves the type as it was; SER is first reset to EMR.
        if( tipo_despesa == null )
            return false;
        String tipoDespesaSub = null;
        if( tipo_despesa.equals("EMO") )
            tipoDespesaSub = "SEO";
        else if( tipo_despesa.equals("EME") )
            tipoDespesaSub = "SEE";
        else if( tipo_despesa.equals("EMR") )
            tipoDespesaSub = "SER";
        else if( tipo_despesa.equals("SER") )
        {
            tipo_despesa = "EMR";
            tipoDespesaSub = "SER";
        } 
        else
            tipoDespesaSub = tipo_despesa;
        String exercicio;
        String sql;
        if( tipo_despesa.equals( "EMR" ) )
        {
            if( txtAno.getText() == null || txtAno.getText().length() == 0 )
            {
                Util.mensagemAlerta( "Digite um ano para o resto a pagar!" );
                return false;
            }
            exercicio = txtAno.getText();
        }
        else
            exercicio = Global.exercicio + "";
        try
        {
            sql = "SELECT COUNT(*) FROM CONTABIL_EMPENHO WHERE TIPO_DESPESA = " 
                    + Util.quotarStr( tipoDespesaSub ) + " AND ID_ORGAO = " 
                    + Util.quotarStr( Global.Orgao.id ) + " AND ID_EXERCICIO = " 
                    + Integer.parseInt( exercicio ) + " AND NUMERO > 0 AND ID_EMPENHO = " 
                    + getEmpenho();
        }
        catch( EmpenhoExcessao | NumberFormatException ex ) { return false; }
        // The count comes back in the first cell. For example, two existing sub-empenhos make
        // saida true and switch the type.
        boolean saida = ( Util.extrairInteiro( acesso.getMatrizPura( sql ).get( 0 )[ 0 ] ) != 0 );
        if( saida )
        {
            tipo_despesa = tipoDespesaSub;
            return true;
        }
        return false;
    }

    /**
     * When sub-empenhos exist, shows the sub-number field and moves focus there, leaving the
     * lookup to its focus-lost handler. Otherwise it hides the field and looks the empenho up at
     * once.
     */
    public void buscarEmpenho()
    {
        if( isSubempenho() )
        {
            lblSub.setVisible( true );
            txtSubempenho.setVisible( true );
            txtSubempenho.requestFocus();
        }
        else
        {
            lblSub.setVisible( false );
            txtSubempenho.setVisible( false );
            selecionarEmpenho();
        }
    }

    /**
     * Looks up the typed empenho and sets id_regempenho, valorBruto, valorRetencao, valorLiquidado
     * and the history text, which adicionarEmpenho reads afterwards.
     */
    private void selecionarEmpenho()
    {
        String sql = null;
        int empenho;
        int subempenho;
        String tipoDespesa;
        try
        {
            empenho = getEmpenho();
            subempenho = getSubempenho();
            tipoDespesa = getTipoDespesa();
        }
        catch( EmpenhoExcessao e )
        {
            // Input errors are shown only when something was typed, so leaving empty fields causes
            // no message.
            if (!txtEmpenho.getText().trim().isEmpty())
            {
                JOptionPane.showMessageDialog( null, e.getMessage(), "Atenção", JOptionPane.WARNING_MESSAGE );
            }
            else if(!txtSubempenho.getText().trim().isEmpty() && txtSubempenho.isVisible())
            {
                JOptionPane.showMessageDialog( null, e.getMessage(), "Atenção", JOptionPane.WARNING_MESSAGE );
            }
            
            return;
        }
        String exercicio = Global.exercicio + "";
        // The extra query puts four empty columns first so both queries share positions: index 6
        // is ID_REGEMPENHO and 7 the supplier. Here 8 and 9 are VALOR and HISTORICO; in the other
        // query they are HISTORICO and ID_LIQUIDACAO.
        if( tipoDespesa.equals( "EME" ) || tipoDespesa.equals( "SEE" ) )  /* EMPENHO EXTRA */
        {
            sql = "SELECT '', '', '', '', FE.NOME, F.NOME, E.ID_REGEMPENHO, "
                    + "E.ID_FORNECEDOR, E.VALOR, \n"
                    + "E.HISTORICO FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND "
                    + "FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr( Global.Orgao.id ) 
                    + " AND E.NUMERO = " + subempenho 
                    + " AND E.ID_EXERCICIO = " + Global.exercicio 
                    + " AND E.ID_EMPENHO = "
                    + empenho + " AND E.TIPO_DESPESA = " 
                    + Util.quotarStr( tipoDespesa );
        }
        else
        {
            // Resto a pagar types read the exercise year from txtAno; the other types keep
            // Global.exercicio.
            if( tipoDespesa.equals( "EMR" ) || tipoDespesa.equals( "SER" ) )
            {
                if( txtAno.getText() == null || txtAno.getText().length() == 0 )
                {
                    Util.mensagemAlerta( "Digite um ano para o resto a pagar!" );
                    return;
                }
                exercicio = txtAno.getText();
            }
            // The liquidation join keeps only liquidations from the latest annulled one onward, or
            // all of them when none is annulled. A null ID_LIQUIDACAO in column 9 therefore means
            // nothing is liquidated.
            sql = "SELECT U.ID_UNIDADE|| ' - ' ||U.NOME AS UNIDADE, \n"
                    + "FU.ID_FUNCAO || SF.ID_FUNCAO || PR.ID_PROGRAMA || ' . ' || FD.ID_PROJETO, \n"
                    + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n"
                    + "D.ID_DESPESA, D.NOME, F.NOME, E.ID_REGEMPENHO, "
                    + "E.ID_FORNECEDOR, L.HISTORICO, L.ID_LIQUIDACAO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA "
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE AND U.ID_ORGAO = FD.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FD.ID_PROGRAMA AND PR.ID_EXERCICIO = "
                    + "FD.ID_EXERCICIO AND PR.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE \n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FD.ID_RECURSO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and L.ID_LIQUIDACAO >= "
                    + "coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = "
                    + "L.ID_REGEMPENHO and LL.ANULACAO = 'S'), L.ID_LIQUIDACAO)\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr( Global.Orgao.id ) 
                    + " AND E.NUMERO = " + subempenho 
                    + " AND E.ID_EXERCICIO = " + Integer.parseInt( exercicio ) 
                    + " AND E.ID_EMPENHO = " + empenho 
                    + " AND E.TIPO_DESPESA = " + Util.quotarStr( tipoDespesa );
        }
        Vector v = acesso.getMatrizPura( sql );
        // No match clears the lookup values and the typed number, naming the sub-empenho or the
        // empenho in the message.
        if( v.isEmpty() )
        {
            limparValores();
            String emp;
            if( txtSubempenho.isVisible() )
            {
                emp = "Sub-empenho";
                txtSubempenho.setText( "" );
            }
            else 
            {
                emp = "Empenho";
                txtSubempenho.setText( "" );
                txtEmpenho.setText( "" );
            }
            JOptionPane.showMessageDialog( null, emp + " não existe!", "Atenção", JOptionPane.WARNING_MESSAGE );
        }
        else
        {
            Object[] l = (Object[]) v.get( 0 );
            id_regempenho = Util.extrairInteiro( l[ 6 ] );
            boolean liquidado = false;
                        
            // For orçamentário and resto a pagar, the usable amount is the liquidated balance
            // minus what has already been paid: 1000 liquidated and 400 paid leave 600.
            if( tipo_despesa.charAt( 2 ) == 'O' || tipo_despesa.charAt( 2 ) == 'R' ) //Orcamentario OU Resto a pagar
            {
                valorBruto = Funcao.getSaldoLiquidadoBruto( acesso, empenho, subempenho, tipo_despesa, Global.Orgao.id, Integer.parseInt( exercicio ) );
                valorBruto -= Funcao.getSaldoLiquidoPago( acesso, empenho, subempenho, tipo_despesa, Global.Orgao.id, Integer.parseInt( exercicio ) );
                liquidado = true;
                // Without a liquidation the user may create one. The method then runs again to
                // read the new state, and afterwards this call still finishes with the row it read
                // first. If the user declines, id_regempenho is set to -1 so the empenho cannot be
                // added.
                if( l[ 9 ] == null && Util.confirmado( "Empenho não liquidado! Deseja liquidá-lo agora?" ) )
                {
                    Global.novaLiquidacao( acesso, id_regempenho, "EMO" );
                    selecionarEmpenho();
                }
                else
                {
                    liquidado = false;
                    if( l[ 9 ] == null )
                        id_regempenho = -1;
                }
            }
            else
            {
                valorBruto = Util.extrairDouble( l[ 8 ] );
                liquidado = true;
            }            
            
            // An empenho with retention must already be in a retention OP. Otherwise the lookup is
            // undone, the number is cleared and id_regempenho becomes -1.
            valorRetencao = Funcao.getRetencaoPorEmpenho( acesso, id_regempenho, tipo_despesa );
            if(valorRetencao> 0 && !Funcao.verificaOpRetencao(acesso, id_regempenho))
            {
                Util.mensagemInformacao("O empenho digitado possui retenção mas não foi incluído em uma OP de retenção.\nFavor incluir o empenho em uma OP de retenção antes de incluí-lo no cheque!");
                txtEmpenho.setText("");
                txtEmpenho.requestFocus();
                id_regempenho = -1;
                return;
            }
            
            // A zero open balance is only reported; nothing here stops the empenho from being
            // added with that amount.
            if( valorBruto == 0 && liquidado )
                Util.mensagemInformacao( "O empenho digitado já foi pago!" );
            txtHistorico.setText( Util.extrairStr( ( tipo_despesa.charAt( 2 ) == 'O' || tipo_despesa.charAt( 2 ) == 'R' ) ? l[ 8 ] : l[ 9 ] ) );
            // Net amount added to the group on adicionarEmpenho: 600 open and 90 retained give
            // 510.
            valorLiquidado = valorBruto - valorRetencao;
        }
    }

    /**
     * Resets only the lookup result; the callers clear the typed numbers where needed.
     */
    private void limparValores()
    {
        txtHistorico.setText( "" );
        id_regempenho = -1;
        valorBruto = 0;
    }   

    /**
     * Lists the órgão's active non-cash accounts. Each item's id is ID_CONTA, which txtCodConta,
     * txtContaActionPerformed and salvarCheques read back.
     */
    private void preencherConta()
    {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO  "
                + "WHERE C.ID_ORGAO = " + Util.quotarStr( Global.Orgao.id ) + " AND C.ATIVO = 'S'  AND C.CAIXA = 'N'\n"
                + "ORDER BY C.ID_CONTA";
        EddyDataSource.Query qry = acesso.newQuery( sql );
        while( qry.next() )
        {
            txtConta.addItem( new CampoValor( qry.getCurrentRow().getInt( 1 ) + " - " + qry.getCurrentRow().getString( 3 ) + " " + qry.getCurrentRow().getString( 2 ) + " " + qry.getCurrentRow().getString( 4 ), qry.getCurrentRow().getString( 1 ) ) );
        }
    }

    /**
     * Each item shows id and name and carries ID_RECURSO as its id, which salvarCheques and
     * empenhoIsFundeb read.
     */
    private void preencherRecurso()
    {
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO ORDER BY ID_RECURSO";
        Vector matriz = acesso.getMatrizPura( sql );
        for( int i = 0; i < matriz.size(); i++ )
        {
            Object[] lin = (Object[]) matriz.get( i );
            CampoValor cv = new CampoValor( lin[ 0 ] + " - " + lin[ 1 ], lin[ 0 ].toString() );
            txtRecurso.addItem( cv );
        }
    }

    public void buscarSubempenho()
    {        
        selecionarEmpenho();
    }
    
    
    /**
     * Appends the last looked-up empenho to the list and the map under the same index and adds its
     * amounts to the running totals. An empenho already present is refused and the lookup is
     * cleared. The label here uses a hyphen without spaces, unlike loaded labels; empenhoIsFundeb
     * splits on the hyphen, so both forms work.
     */
    private void adicionarEmpenho()
    {
        if(id_regempenho != -1)
        {
            String sql = "select ID_EMPENHO, NUMERO from CONTABIL_EMPENHO where ID_REGEMPENHO = "+id_regempenho;
            Vector<Object[]> v = acesso.getVector(sql);
            Conjunto conjunto = new Conjunto();
            for(Empenho emp : mapEmpenhos.values())
            {
                if(emp.id_regempenho == id_regempenho)
                {
                    limparValores();
                    txtEmpenho.setText("");
                    txtSubempenho.setText("");
                    Util.mensagemAlerta("Empenho já incluído!");
                    return;
                }
                conjunto.addElemento(String.valueOf(emp.id_regempenho));
            }
            String emp;
            // Empenho 42 with sub-number 3 becomes 000042-003; a zero sub-number gives just
            // 000042.
            if(Util.extrairInteiro(v.get(0)[1]) != 0)
                emp = Util.formatarDecimal("000000", v.get(0)[0])+"-"+Util.formatarDecimal("000", v.get(0)[1]);
            else
                emp = Util.formatarDecimal("000000", v.get(0)[0]);
            int idx = mdlEmpenhos.getSize();
            mdlEmpenhos.add(idx, emp);
            Empenho empenho = new Empenho();
            empenho.vl_liquido = valorLiquidado;
            empenho.id_regempenho = id_regempenho;
            empenho.vl_retido = valorRetencao;
            mapEmpenhos.put(idx, empenho);
            limparValores();
            txtEmpenho.setText("");
            txtSubempenho.setText("");
            valorLiquidoTotal += valorLiquidado;
            valorRetidoTotal += valorRetencao;
            txtValor.setValue( valorLiquidoTotal );
        }
    }
    
    /**
     * Removes the selected empenho from the list and the map and subtracts its amounts from both
     * totals. Cheques already typed in the table are left unchanged.
     */
    private void removerEmpenho()
    {
        if(lstEmpenhos.getSelectedIndex() == -1)
            Util.mensagemAlerta("Selecione um empenho!");
        else
        {
            boolean b = Util.confirmado("Tem certeza que deseja remover o empenho selecionado?");
            if(b)
            {
                int idx = lstEmpenhos.getSelectedIndex();
                Empenho empenho = mapEmpenhos.remove(idx);
                mdlEmpenhos.remove(idx);
                // mantém as chaves do mapa alinhadas às posições da lista
                for(int k = idx + 1; k <= mdlEmpenhos.getSize(); k++)
                {
                    // With four entries and index 1 removed, keys 2 and 3 become 1 and 2, matching
                    // the new list positions.
                    Empenho seguinte = mapEmpenhos.remove(k);
                    if(seguinte != null)
                        mapEmpenhos.put(k - 1, seguinte);
                }
                valorLiquidoTotal -= empenho.vl_liquido;
                valorRetidoTotal -= empenho.vl_retido;
                txtValor.setValue( valorLiquidoTotal );
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel5 = new JLabel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCorpo = new JPanel();
        jLabel25 = new JLabel();
        txtTipoEmpenho = new JComboBox<>();
        jLabel15 = new JLabel();
        txtEmpenho = new EddyNumericField();
        lblSub = new JLabel();
        txtSubempenho = new EddyNumericField();
        jLabel36 = new JLabel();
        txtCodConta = new EddyFormattedTextField();
        txtConta = new JComboBox<>();
        jLabel27 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtHistorico = new JTextArea();
        txtRecurso = new JComboBox<>();
        jLabel24 = new JLabel();
        jLabel26 = new JLabel();
        txtData = new EddyFormattedTextField();
        txtAno = new EddyNumericField();
        labAno = new JLabel();
        jScrollPane2 = new JScrollPane();
        tblCheques = new JTable();
        lblInserir = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        txtValor = new EddyNumericField();
        labTotal = new JLabel();
        labTotal1 = new JLabel();
        jScrollPane3 = new JScrollPane();
        lstEmpenhos = new JList<>();
        jLabel29 = new JLabel();
        lblInserir1 = new EddyLinkLabel();
        lblRemover1 = new EddyLinkLabel();
        lblInserir2 = new EddyLinkLabel();
        chkBarra = new JCheckBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Número:");

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setText("Dados do Pagamento");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(597, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jLabel25.setFont(new Font("Dialog", 0, 11));
        jLabel25.setText("Tipo de empenho:");

        txtTipoEmpenho.setFont(new Font("Dialog", 0, 11));
        txtTipoEmpenho.setName("");
        txtTipoEmpenho.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtTipoEmpenhoActionPerformed(evt);
            }
        });
        txtTipoEmpenho.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTipoEmpenhoKeyPressed(evt);
            }
        });

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Empenho N°:");

        txtEmpenho.setDecimalFormat("");
        txtEmpenho.setFont(new Font("Dialog", 0, 11));
        txtEmpenho.setIntegerOnly(true);
        txtEmpenho.setName("");
        txtEmpenho.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtEmpenhoFocusLost(evt);
            }
        });
        txtEmpenho.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtEmpenhoKeyPressed(evt);
            }
        });

        lblSub.setFont(new Font("Dialog", 1, 11));
        lblSub.setText("/");

        txtSubempenho.setDecimalFormat("");
        txtSubempenho.setFont(new Font("Dialog", 0, 11));
        txtSubempenho.setIntegerOnly(true);
        txtSubempenho.setName("");
        txtSubempenho.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtSubempenhoFocusLost(evt);
            }
        });
        txtSubempenho.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSubempenhoKeyPressed(evt);
            }
        });

        jLabel36.setFont(new Font("Dialog", 0, 11));
        jLabel36.setText("Conta Bancária:");

        txtCodConta.setFont(new Font("Dialog", 0, 11));
        txtCodConta.setName("");
        txtCodConta.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodContaFocusGained(evt);
            }
        });
        txtCodConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodContaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
        });

        txtConta.setFont(new Font("Dialog", 0, 11));
        txtConta.setName("ID_CONTA");
        txtConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });
        txtConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContaKeyPressed(evt);
            }
        });

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("Histórico:");

        txtHistorico.setColumns(20);
        // History is read-only and unfocusable; the empenho lookup fills it, and it is saved with
        // each row.
        txtHistorico.setEditable(false);
        txtHistorico.setFont(new Font("Courier", 0, 11));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setFocusable(false);
        txtHistorico.setName("HISTORICO");
        txtHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(txtHistorico);

        txtRecurso.setFont(new Font("Dialog", 0, 11));
        txtRecurso.setName("ID_RECURSO");
        txtRecurso.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtRecursoKeyPressed(evt);
            }
        });

        jLabel24.setFont(new Font("Dialog", 0, 11));
        jLabel24.setText("Fonte recurso:");

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setForeground(new Color(0, 51, 255));
        jLabel26.setText("Data:");

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 1, 11));
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        txtAno.setDecimalFormat("");
        txtAno.setFont(new Font("Dialog", 0, 11));
        txtAno.setIntegerOnly(true);
        txtAno.setName("");
        txtAno.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });

        labAno.setFont(new Font("Dialog", 0, 11));
        labAno.setText("Ano:");

        tblCheques.setFont(new Font("Dialog", 0, 11));
        // Seven columns: number as Long, supplier code as Integer, name, value as Double, and
        // cancellation date, regularization date and CPF as strings. The casts throughout the
        // class depend on these types. Only the regularization column is read-only, so it changes
        // only through loading.
        tblCheques.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null, null, null, null}
            },
            new String[] {
                "Núm. cheque", "Cód. fornecedor", "Nome", "Valor", "Data de Cancelamento", "Data Regularização", "CPF"
            }
        ) {
            Class[] types = new Class [] {
                Long.class, Integer.class, String.class, Double.class, String.class, String.class, String.class
            };
            boolean[] canEdit = new boolean [] {
                true, true, true, true, true, false, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tblCheques.setColumnSelectionAllowed(true);
        tblCheques.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        tblCheques.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane2.setViewportView(tblCheques);
        tblCheques.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (tblCheques.getColumnModel().getColumnCount() > 0) {
            tblCheques.getColumnModel().getColumn(0).setPreferredWidth(100);
            tblCheques.getColumnModel().getColumn(1).setPreferredWidth(80);
            tblCheques.getColumnModel().getColumn(2).setPreferredWidth(180);
            tblCheques.getColumnModel().getColumn(3).setPreferredWidth(100);
        }

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir cheque");
        lblInserir.setFont(new Font("Dialog", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover cheque");
        lblRemover.setFont(new Font("Dialog", 0, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        // Read-only display of valorLiquidoTotal, the ceiling for the cheque total.
        txtValor.setEditable(false);
        txtValor.setForeground(new Color(255, 0, 0));
        txtValor.setFont(new Font("Dialog", 1, 11));
        txtValor.setName("");
        txtValor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        labTotal.setFont(new Font("Dialog", 1, 11));
        labTotal.setForeground(new Color(0, 0, 153));
        labTotal.setText("0,00");

        labTotal1.setFont(new Font("Dialog", 1, 11));
        labTotal1.setForeground(new Color(0, 0, 153));
        labTotal1.setText("Total:");

        lstEmpenhos.setFont(new Font("Dialog", 0, 11));
        // The constructor casts this model to DefaultListModel, so the list must keep this model
        // type.
        lstEmpenhos.setModel(new DefaultListModel<>());
        jScrollPane3.setViewportView(lstEmpenhos);

        jLabel29.setFont(new Font("Dialog", 0, 11));
        jLabel29.setText("Empenhos:");

        lblInserir1.setBackground(new Color(255, 255, 255));
        lblInserir1.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir1.setText("Adicionar empenho");
        lblInserir1.setFont(new Font("Dialog", 0, 11));
        lblInserir1.setName("");
        lblInserir1.setOpaque(false);
        lblInserir1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserir1MouseClicked(evt);
            }
        });

        lblRemover1.setBackground(new Color(255, 255, 255));
        lblRemover1.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover1.setText("Remover empenho");
        lblRemover1.setFont(new Font("Dialog", 0, 11));
        lblRemover1.setName("");
        lblRemover1.setOpaque(false);
        lblRemover1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemover1MouseClicked(evt);
            }
        });

        lblInserir2.setBackground(new Color(255, 255, 255));
        lblInserir2.setIcon(new ImageIcon(getClass().getResource("/img/save_new.png"))); // NOI18N
        lblInserir2.setText("Importar arquivo");
        lblInserir2.setFont(new Font("Dialog", 0, 11));
        lblInserir2.setName("");
        lblInserir2.setOpaque(false);
        lblInserir2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserir2MouseClicked(evt);
            }
        });

        chkBarra.setBackground(new Color(255, 255, 255));
        chkBarra.setFont(new Font("Dialog", 0, 11));
        chkBarra.setText("Inserir empenho por código de barras");
        chkBarra.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkBarra.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkBarraActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jLabel36)
                    .add(jLabel15)
                    .add(jLabel25)
                    .add(jLabel24)
                    .add(jLabel27)
                    .add(jLabel29)
                    .add(lblRemover1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jScrollPane3, 0, 0, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblInserir2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(labTotal1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labTotal))
                    .add(GroupLayout.LEADING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtConta, 0, 514, Short.MAX_VALUE))
                    .add(txtRecurso, 0, 567, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtEmpenho, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblSub)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtSubempenho, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblInserir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(chkBarra))
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtTipoEmpenho, GroupLayout.PREFERRED_SIZE, 204, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel26)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labAno)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtAno, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE))
                            .add(GroupLayout.LEADING, txtValor, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtTipoEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtAno, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labAno))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblSub)
                    .add(txtSubempenho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel15)
                    .add(txtEmpenho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblInserir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(chkBarra))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel36)
                    .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel24)
                    .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel27)
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel29)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE))
                    .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labTotal)
                    .add(labTotal1)
                    .add(lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblInserir2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        add(pnlCorpo, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 12));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.setToolTipText("Salvar & Fechar - F6");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 12));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.setToolTipText("Salvar & Novo - F3");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(364, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(655, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnIncluir)
                    .add(btnSalvar)
                    .add(btnCancelar))
                .addContainerGap(14, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(17, Short.MAX_VALUE)))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void txtCodContaKeyPressed( KeyEvent evt )//GEN-FIRST:event_txtCodContaKeyPressed
    {//GEN-HEADEREND:event_txtCodContaKeyPressed
        // Each key handler below only forwards the key to proximoFoco, so Enter walks through the
        // fields in focus order.
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtCodContaKeyPressed

    private void txtAnoKeyPressed( KeyEvent evt )//GEN-FIRST:event_txtAnoKeyPressed
    {//GEN-HEADEREND:event_txtAnoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtAnoKeyPressed

    private void txtHistoricoKeyPressed( KeyEvent evt )//GEN-FIRST:event_txtHistoricoKeyPressed
    {//GEN-HEADEREND:event_txtHistoricoKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtHistoricoKeyPressed

    private void txtRecursoKeyPressed( KeyEvent evt )//GEN-FIRST:event_txtRecursoKeyPressed
    {//GEN-HEADEREND:event_txtRecursoKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtRecursoKeyPressed

    private void txtContaKeyPressed( KeyEvent evt )//GEN-FIRST:event_txtContaKeyPressed
    {//GEN-HEADEREND:event_txtContaKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtContaKeyPressed

    private void txtSubempenhoKeyPressed( KeyEvent evt )//GEN-FIRST:event_txtSubempenhoKeyPressed
    {//GEN-HEADEREND:event_txtSubempenhoKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtSubempenhoKeyPressed

    private void txtEmpenhoKeyPressed( KeyEvent evt )//GEN-FIRST:event_txtEmpenhoKeyPressed
    {//GEN-HEADEREND:event_txtEmpenhoKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtEmpenhoKeyPressed

    private void txtDataKeyPressed( KeyEvent evt )//GEN-FIRST:event_txtDataKeyPressed
    {//GEN-HEADEREND:event_txtDataKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtDataKeyPressed

    private void txtTipoEmpenhoKeyPressed( KeyEvent evt )//GEN-FIRST:event_txtTipoEmpenhoKeyPressed
    {//GEN-HEADEREND:event_txtTipoEmpenhoKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtTipoEmpenhoKeyPressed

    private void txtEmpenhoFocusLost( FocusEvent evt )//GEN-FIRST:event_txtEmpenhoFocusLost
    {//GEN-HEADEREND:event_txtEmpenhoFocusLost
        // Unless locked, leaving the number field without a chosen type discards the number. With
        // a type chosen, it starts the lookup.
        if (!locked) 
        {
            if (tipo_despesa == null) 
            {
                Util.mensagemAlerta("Selecione um tipo de empenho!");
                txtEmpenho.setText(null);
            }
            else 
            {
                buscarEmpenho();
            }
        }
    }//GEN-LAST:event_txtEmpenhoFocusLost

    private void txtTipoEmpenhoActionPerformed( ActionEvent evt )//GEN-FIRST:event_txtTipoEmpenhoActionPerformed
    {//GEN-HEADEREND:event_txtTipoEmpenhoActionPerformed
        atualizaTipoEmpenho(txtTipoEmpenho.getSelectedIndex());
    }//GEN-LAST:event_txtTipoEmpenhoActionPerformed
    
    /**
     * Maps the combo index to an expense code: 0 gives EMO, 1 gives EME and 2 gives EMR. Only
     * resto a pagar shows the year field. Index -1, or any other index, clears the type.
     */
    public void atualizaTipoEmpenho(int idx)
    {
        switch(idx)
        {
            case -1:
                tipo_despesa = null;
                labAno.setVisible( false );
                txtAno.setVisible( false );
                break;
            case 0:
                tipo_despesa = "EMO";
                labAno.setVisible( false );
                txtAno.setVisible( false );
                break;
            case 1:
                tipo_despesa = "EME";
                labAno.setVisible( false );
                txtAno.setVisible( false );
                break;
            case 2:
                tipo_despesa = "EMR";
                labAno.setVisible( true );
                txtAno.setVisible( true );
                break;
            default:
                tipo_despesa = null;
                labAno.setVisible( false );
                txtAno.setVisible( false );
                break;
        }
    }

    private void txtContaActionPerformed( ActionEvent evt )//GEN-FIRST:event_txtContaActionPerformed
    {//GEN-HEADEREND:event_txtContaActionPerformed
        // Choosing an account copies its id to txtCodConta and selects the resource linked to that
        // account for the órgão.
        if( !mudando_valor && txtConta.getSelectedItem() != null )
        {
            String val = ( (CampoValor) txtConta.getSelectedItem() ).getId();
            txtCodConta.setText( val );
            String id_recurso = Funcao.getIdRecurso( acesso, Global.Orgao.id, Integer.parseInt( val ) );
            Util.selecionarItemCombo( id_recurso, txtRecurso );
        }
    }//GEN-LAST:event_txtContaActionPerformed

    private boolean isRecursoFundeb( String recurso )
    {
        if( recurso.substring( 2, 8 ).equals( "261" ) || 
            recurso.substring( 2, 8 ).equals( "262" ) ||
            recurso.substring( 2, 8 ).equals( "264" ) ||
            recurso.substring( 2, 8 ).equals( "265" ) )
            return true;
        else
            return false;
    }

    private void txtCodContaKeyReleased( KeyEvent evt )//GEN-FIRST:event_txtCodContaKeyReleased
    {//GEN-HEADEREND:event_txtCodContaKeyReleased
        // Typing a code selects the matching account, or clears the selection when the field is
        // empty. mudando_valor is set so the combo handler skips this change; the handler then
        // runs once to sync the code and the resource.
        mudando_valor = true;
        String val = txtCodConta.getText();
        if( val.length() == 0 )
            txtConta.setSelectedIndex( -1 );
        else
            Util.selecionarItemCombo( val, txtConta );
        mudando_valor = false;
        txtContaActionPerformed( null );
    }//GEN-LAST:event_txtCodContaKeyReleased

    private void txtCodContaFocusGained( FocusEvent evt )//GEN-FIRST:event_txtCodContaFocusGained
    {//GEN-HEADEREND:event_txtCodContaFocusGained
        pnlCorpo.scrollRectToVisible(txtCodConta.getBounds());
    }//GEN-LAST:event_txtCodContaFocusGained

    private void txtSubempenhoFocusLost( FocusEvent evt )//GEN-FIRST:event_txtSubempenhoFocusLost
    {//GEN-HEADEREND:event_txtSubempenhoFocusLost
        // Leaving the sub-number field runs the lookup with the sub-number now visible.
        buscarSubempenho();
    }//GEN-LAST:event_txtSubempenhoFocusLost

    private void formFocusGained( FocusEvent evt )//GEN-FIRST:event_formFocusGained
    {//GEN-HEADEREND:event_formFocusGained
        // Whenever the panel itself gains focus, focus is handed on to the type combo.
        txtTipoEmpenho.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnIncluirActionPerformed( ActionEvent evt )//GEN-FIRST:event_btnIncluirActionPerformed
    {//GEN-HEADEREND:event_btnIncluirActionPerformed
        // Saves, and on success clears the form for a new group. On failure it shows the base
        // class's last error, if there is one.
        _novoRegistro = true;
        if( aplicar() )
        {
            novoRegistro();
        }
        else
        {
            if( getUltimaMsgErro() != null )
                Util.erro( "Falha ao salvar.", getUltimaMsgErro() );
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed( ActionEvent evt )//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarActionPerformed( ActionEvent evt )//GEN-FIRST:event_btnSalvarActionPerformed
    {//GEN-HEADEREND:event_btnSalvarActionPerformed
        _novoRegistro = false;
        if( aplicar() )
        {
            fechar();
        }
        else
        {
            if( getUltimaMsgErro() != null )
                Util.erro( "Falha ao salvar.", getUltimaMsgErro() );
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void lblInserirMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblInserirMouseClicked
    {//GEN-HEADEREND:event_lblInserirMouseClicked
        // Goes through the key model so the same row checks as the keyboard shortcut apply.
        modeloTeclas.invocarInserir();
    }//GEN-LAST:event_lblInserirMouseClicked

    private void lblRemoverMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblRemoverMouseClicked
    {//GEN-HEADEREND:event_lblRemoverMouseClicked
        modeloTeclas.invocarRemover();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void txtValorKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtValorKeyPressed
    {//GEN-HEADEREND:event_txtValorKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtValorKeyPressed

    private void labAjuda1MouseClicked( MouseEvent evt )//GEN-FIRST:event_labAjuda1MouseClicked
    {//GEN-HEADEREND:event_labAjuda1MouseClicked
        Util.abrirURL( "http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Cheques do Empenho" );
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void lblInserir1MouseClicked( MouseEvent evt )//GEN-FIRST:event_lblInserir1MouseClicked
    {//GEN-HEADEREND:event_lblInserir1MouseClicked
        inserirEmpenho();
    }//GEN-LAST:event_lblInserir1MouseClicked
    /**
     * Repeats the lookup for the typed numbers, then adds the result. adicionarEmpenho uses
     * id_regempenho as the lookup left it, and a value of -1 adds nothing.
     */
    public void inserirEmpenho()
    {
        if (txtSubempenho.isVisible())
        {
            buscarSubempenho();
        }
        else
        {
            buscarEmpenho();
        }
        adicionarEmpenho();
    }

    private void lblRemover1MouseClicked( MouseEvent evt )//GEN-FIRST:event_lblRemover1MouseClicked
    {//GEN-HEADEREND:event_lblRemover1MouseClicked
        removerEmpenho();
    }//GEN-LAST:event_lblRemover1MouseClicked

    private void lblInserir2MouseClicked(MouseEvent evt)//GEN-FIRST:event_lblInserir2MouseClicked
    {//GEN-HEADEREND:event_lblInserir2MouseClicked
        processarArquivo();
    }//GEN-LAST:event_lblInserir2MouseClicked

    private void chkBarraActionPerformed(ActionEvent evt)//GEN-FIRST:event_chkBarraActionPerformed
    {//GEN-HEADEREND:event_chkBarraActionPerformed
        barra();
    }//GEN-LAST:event_chkBarraActionPerformed

    private void barra()
    {
        // Opens a new barcode dialog each time the box becomes ticked; unticking does nothing.
        if( chkBarra.isSelected() )
        {
            dlg = new DlgBarra( acesso, this );
            dlg.setLocationRelativeTo( this );
            dlg.setVisible( true );
        }

    }
    
    protected void antesInserir()
    {
        
    }

    protected void antesAlterar()
    {
        
    }

    @Override
    protected void aposAlterar()
    {
        
    }

    protected CampoValor[] camposExtrasSalvar()
    {
        return null;
    }

    /**
     * Compares the cheque date with the latest empenho date for extra (combo index 1), or with the
     * latest non-annulled liquidation date of all listed empenhos. An empty result returns false
     * with no message, so salvar stops silently.
     */
    private boolean isDataCorreta()
    {
        Conjunto conj = new Conjunto();
        for(Empenho emp : mapEmpenhos.values())
            conj.addElemento(String.valueOf(emp.id_regempenho));
        String sql;
        boolean extra;
        if(txtTipoEmpenho.getSelectedIndex() == 1) //Extra
        {
            sql = "select max(DATA) from CONTABIL_EMPENHO where ID_REGEMPENHO in "+conj;
            extra = true;
        }
        else //Orcamentario/RaP
        {
            sql = "select max(DATA) from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO in "+conj+" and ANULACAO = 'N'";
            extra = false;
        }
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        java.util.Date dt = null;
        if(!qry.getString(1).equals(""))
        {
            dt = Util.extrairDate(qry.getString(1), acesso.getSgbd());
            java.util.Date dt_cheque = Util.parseBrStrToDate(txtData.getText());
            if(dt_cheque.getTime() < dt.getTime())
            {
                if (!extra)
                    Util.mensagemAlerta("A data do cheque é inferior à data de liquidação!");
                else
                    Util.mensagemAlerta("A data do cheque é inferior à data do empenho!");
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean salvar()
    {
        // Checks run in order and stop at the first failure: at least one empenho, a valid date,
        // isDataCorreta, an account, a resource, and for orçamentário the FUNDEB rule.
        if(mapEmpenhos == null || mapEmpenhos.isEmpty())
        {
            JOptionPane.showMessageDialog( this, "Adicione um empenho!",
                            "Atenção", JOptionPane.WARNING_MESSAGE );
            return false;
        }
        else
        if(!Util.isDate( txtData.getText(), Global.gAcesso.getSgbd()  ))
        {
            JOptionPane.showMessageDialog( this, "Digite uma data válida!",
                            "Atenção", JOptionPane.WARNING_MESSAGE );
            return false;
        }
        else
        if(!isDataCorreta())
        {
            return false;
        }
        else
        if(txtConta.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog( this, "Selecione uma conta!",
                            "Atenção", JOptionPane.WARNING_MESSAGE );
            return false;
        }
        else
        if(txtRecurso.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog( this, "Selecione um recurso!",
                            "Atenção", JOptionPane.WARNING_MESSAGE );
            
            return false;
        }  
        else if(txtTipoEmpenho.getSelectedIndex() == 0 && empenhoIsFundeb())
        {
            Util.mensagemAlerta("Selecione um recurso diferente de 9 para empenhos do FUNDEB");
            return false;
        }
        else
        {
            return true;
        }
    }

    private boolean empenhoIsFundeb()
    {
        // Builds an IN list from the part of each label before its first hyphen, so 000042 - 003
        // and 000042-003 both give 000042. Only the first returned row is tested. An ID_APLICACAO
        // such as 11260000, whose text from the third character starts with 26, is refused when
        // the payment resource id starts with 9.
        String id_recurso_pagto = ((CampoValor)txtRecurso.getSelectedItem()).getId();
        String id_exercicio = txtAno.isVisible() ? txtAno.getText() : String.valueOf(Global.exercicio);
        String id_emp = "";
        for(int i = 0; i < mdlEmpenhos.size(); i++)
        {
            String rotulo = String.valueOf(mdlEmpenhos.get(i)).split("-")[0].trim();
            if(i==0)
            {
                id_emp = id_emp + rotulo;
            }
            else
            {
                id_emp = id_emp + (", "+rotulo);
            }
        }
        
        String sql = "SELECT FH.ID_APLICACAO FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA "
                + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
                + "WHERE E.ID_EMPENHO in ("+ id_emp + ") AND E.ID_EXERCICIO = "+
                Integer.parseInt(id_exercicio) + " AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if(qry.next())
        {
            String id_recurso_empenho = qry.getString(1);
            
            if(id_recurso_empenho.substring(2).startsWith("26") && id_recurso_pagto.startsWith("9"))
            {
                return true;
            }
        }
        return false;
    }   
    
    private void preencherCombos()
    {
        preencherTipoEmpenho();
        preencherConta();
        preencherRecurso();
    }

    private void preencherTipoEmpenho()
    {
        txtTipoEmpenho.addItem("Orçamentário");
        txtTipoEmpenho.addItem("Extra-orçamentário");
        txtTipoEmpenho.addItem("Resto a pagar");
    }

    protected void eventoF3()
    {
        _novoRegistro = true;
        if( aplicar() )
        {
            novoRegistro();
        }
        else
        {
            if( getUltimaMsgErro() != null )
                Util.erro( "Falha ao salvar.", getUltimaMsgErro() );
        }
    }

    protected void eventoF5()
    {
        fechar();
    }

    protected void eventoF6()
    {
        // F6 saves, resets the form through novoRegistro and then closes. The Salvar & Fechar
        // button only closes after saving.
        _novoRegistro = false;
        if( aplicar() )
        {
            novoRegistro();
            fechar();
        }
        else
        {
            if( getUltimaMsgErro() != null )
                Util.erro( "Falha ao salvar.", getUltimaMsgErro() );
        }
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Procedimentos para registro do arquivo ">
    private void processarArquivo()
    {
        // Resets the import state for each file, so a previous file's invalid CPF or numbering
        // does not carry over.
        bloqueado = false;
        primeiroCheque = true;
        JFileChooser fcArquivo = new JFileChooser();
        fcArquivo.setDialogType( JFileChooser.OPEN_DIALOG );
        fcArquivo.setDialogTitle( "Abrir arquivo..." );
        fcArquivo.setApproveButtonText( "Abrir" );
        //abre o JFileChooser em modo de selecionar um arquivo
        if( fcArquivo.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
        {
            // seta o obj destino como o arquivo selecionado
            arquivo = fcArquivo.getSelectedFile();
            try
            {
                BufferedReader entrada = new BufferedReader( new FileReader( arquivo ) );
                String conteudo = "";
                // Cria a caixa de diálogo para informar o n de cheque inicial
                ChequePorEmpenhoImport importador = new ChequePorEmpenhoImport( null );
                importador.setModal(true);
                importador.setVisible(true);
                // When the dialog yields no starting number, the file is not read at all.
                if( importador.getnCheque() != null )
                {
                    while( ( conteudo = entrada.readLine() ) != null )
                    {
                        System.out.println( conteudo );
                        // Blank lines are skipped; every other line adds one table row.
                        if( !conteudo.trim().isEmpty() )
                        {
                            // Método para importar o arquivo selecionado e jogar na tabela
                            inserirTabela( conteudo, importador.getnCheque() );
                        }
                    }
                    entrada.close(); // fecha o arquivo
                    // An invalid CPF anywhere in the file discards every row, including rows typed
                    // before the import, and leaves one blank row.
                    if( bloqueado )
                    {
                        DefaultTableModel mdl = (DefaultTableModel) tblCheques.getModel();
                        mdl.getDataVector().clear();
                        mdl.addRow( new Vector() );
                    }
                }
            }
            catch( FileNotFoundException ex )  // mensagem de erro caso nao encontre o arquivo
            {
                JOptionPane.showMessageDialog( this, "Erro na abertura do arquivo!",
                        "Erro na Abertura!", JOptionPane.ERROR_MESSAGE );  
            }
            catch( IOException ex )            // mensagem de erro caso nao consiga ler o arquivo
            {
                JOptionPane.showMessageDialog( this, "Erro na leitura dos dados!",
                        "Erro na Leitura!", JOptionPane.ERROR_MESSAGE );    
            }
            catch( Exception ex )            // mensagem de erro caso o conteúdo do arquivo seja inválido
            {
                // Other failures end up here, such as a line too short for the fixed positions
                // that inserirTabela reads. Rows added before the failing line stay in the table.
                JOptionPane.showMessageDialog( this, "Erro na leitura dos dados. Verifique o arquivo!",
                        "Erro na Leitura!", JOptionPane.ERROR_MESSAGE );    
            }
        }
    }
    
    /**
     * Appends one cheque row from a fixed-width line: the name from character 6 to 65, the whole
     * value from 65 to 75, the cents from 75 to 77, and the CPF digits from 94 to 105. The first
     * line takes the typed starting number, and each later line takes the last row's number plus
     * one.
     */
    private void inserirTabela( String linha, Long chequeInicial ) throws Exception
    {
        DefaultTableModel mdl = (DefaultTableModel) tblCheques.getModel();
        Vector row = new Vector();
        Vector ultimaLinha = mdl.getDataVector().get( mdl.getRowCount() - 1 );
        // The form's lone blank row is removed before the first import. The last row was read
        // above only for numbering, which the first line does not use.
        if( mdl.getRowCount() == 1 && ultimaLinha.get( 0 ) == null )
            mdl.removeRow( 0 );
        if( primeiroCheque )
        {
            row.add( chequeInicial ); // Número do cheque
            primeiroCheque = false;
        }
        else
            row.add( ( (Long) ultimaLinha.get(0) ) + 1 ); // Número do cheque
        row.add( null );                        // Código do fornecedor
        row.add( linha.substring( 6, 65).trim() );     // Nome do fornecedor
        // The whole and cents digits are joined with a comma and parsed in Brazilian format:
        // 0000012345 and 67 become 0000012345,67, which is 12345.67.
        double valor = Util.parseBrStrToDouble( linha.substring( 65, 75 ) + ","  + linha.substring( 75, 77 ) );
        row.add( valor );                       // Valor
        row.add( null );                        // Data de cancelamento
        row.add( null );                        // Data de regularização
        // An invalid CPF is reported and the row is still added; bloqueado then makes
        // processarArquivo discard the rows after the file is read.
        if( !Util.cpfValido( Util.mascarar( "###.###.###-##", linha.substring( 94, 105 ) ) ) )
        {            
            Util.mensagemAlerta( "CPF inválido \n( "+linha+" )" );
            this.bloqueado = true;
        }
        row.add( Util.mascarar( "###.###.###-##", linha.substring( 94, 105 ) ) ); // CPF com mascara
        mdl.addRow( row );
    }
    
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Variables Declaration ">//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkBarra;
    private JLabel jLabel15;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel29;
    private JLabel jLabel36;
    private JLabel jLabel5;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel labAjuda1;
    public JLabel labAno;
    private JLabel labTotal;
    private JLabel labTotal1;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblInserir1;
    public EddyLinkLabel lblInserir2;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblRemover1;
    private JLabel lblSub;
    private JList lstEmpenhos;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private JTable tblCheques;
    public EddyNumericField txtAno;
    private EddyFormattedTextField txtCodConta;
    private JComboBox txtConta;
    private EddyFormattedTextField txtData;
    public EddyNumericField txtEmpenho;
    private JTextArea txtHistorico;
    private JComboBox txtRecurso;
    public EddyNumericField txtSubempenho;
    public JComboBox txtTipoEmpenho;
    private EddyNumericField txtValor;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>

    public EddyNumericField getTxtAno()
    {
        // Returns the form's own component, so a caller that sets text on it changes this form
        // directly. The three accessors below work the same way.
        return txtAno;
    }

    public EddyNumericField getTxtEmpenho()
    {
        return txtEmpenho;
    }

    public EddyNumericField getTxtSubempenho()
    {
        return txtSubempenho;
    }

    public JComboBox getTxtTipoEmpenho()
    {
        return txtTipoEmpenho;
    }
    
}
