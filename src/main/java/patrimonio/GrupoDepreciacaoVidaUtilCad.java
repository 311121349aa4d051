/*
 * Edits the useful life and residual value of every account under one asset group and stores them
 * in PATRIMONIO_VIDA_UTIL. The constructor builds the grid and fills the group and
 * depreciation-account combos from contabil_plano_conta for Global.exercicio. When a key is given,
 * it also selects the stored group, and that selection loads the grid through the combo's action
 * listener. Saving has two steps: salvar only validates, and when it returns true salvarDVU
 * inserts or updates one row per grid line in its own transaction. Closing then notifies the
 * callback.
 */
package patrimonio;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Registration form built on ModeloCadastro. chave_valor sets the mode: null means a new group,
 * and otherwise its first element is the group code being edited, which also locks the group
 * combo.
 */
public class GrupoDepreciacaoVidaUtilCad extends ModeloCadastro {

    // -------------------- Código padrão - VER INTERFACE --------------------
    
    private Acesso acesso;

    
    /**
     * Null for a new entry. When present, its first element is the stored group code.
     * preencherPatrimonio reads it to choose its filter and salvarDVU reads it to choose between
     * insert and update, so it must be set before either runs.
     */
    private String[] chave_valor;

    
    /**
     * Optional listener; fechar calls its acao only when it is not null, after the superclass has
     * closed the form.
     */
    private Callback callback;

    
    /**
     * Set only in edit mode, from chave_valor[0]. It is placed as-is in preencherChave's WHERE
     * clause and used as the key into valorGrupoChave.
     */
    private String ID_GRUPO_PATRIMONIO;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Validation gate that writes nothing; btnSalvarFecharActionPerformed calls it before
     * salvarDVU. It shows a message and returns false at the first rule that fails. It returns
     * true once both combos have a selection, the Ficha passes the event check and every grid row
     * has valid numbers.
     */
    public boolean salvar() {
        boolean out = true;
        
        if (txtPatrimonio.getModel().getSelectedItem() == null) {
            Util.mensagemAlerta("Selecione um Grupo de Patrimônio!");
            return false;
        }               
        
        if (txtDepreciacao.getModel().getSelectedItem() == null) {
            Util.mensagemAlerta("Selecione uma Conta de Depreciação!");
            return false;
        }
        
        // Counts this exercise's CONTABIL_EVENTO rows whose plan account starts with 123 and whose
        // ficha equals the typed number. A count of zero rejects the save.
        if (txtFicha != null) {
        String sql = "select count(1) as total from CONTABIL_EVENTO e \n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO \n" +
                    "where e.ID_EXERCICIO = " + Global.exercicio + " and substring(P.id_plano , 1 , 3) = '123'\n" +
                    "and e.id_ficha = " + Util.extrairInteiro(txtFicha.getText());
            try {
                ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
                qry.next();
                if (qry.getInt(1) == 0) {
                    Util.mensagemAlerta("Ficha de Variação digitada não é de Patrimônio!");
                    return false;
                }
                
                qry.getStatement().close();
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            } 
        }
        
        // Rows are checked in order and the first bad row stops the save. Column 2 is vida util
        // and column 3 is the residual percentage, and a blank cell is rejected before its number
        // is tested. For example, residual 100 passes while 101 or -1 fail, and vida util 0 passes
        // while -1 fails.
        for (int i = 0; i < mdl.getRowCount(); i++) { 
            if (mdl.getValueAt(i, 2) != null && !Util.extrairStr(mdl.getValueAt(i, 2)).trim().isEmpty()) {
                if (mdl.getValueAt(i, 3) != null && !Util.extrairStr(mdl.getValueAt(i, 3)).trim().isEmpty()) {
                    if ((Util.extrairDouble(mdl.getValueAt(i, 3)) > 100) || (Util.extrairDouble(mdl.getValueAt(i, 3)) < 0)) {
                        Util.mensagemAlerta("Valor residual " + mdl.getValueAt(i, 3) + " inválido!");
                        return false;                      
                    }
                    if (Util.extrairDouble(mdl.getValueAt(i, 2)) < 0) {
                        Util.mensagemAlerta("Valor de vida útil " + mdl.getValueAt(i, 2) + " inválido!");
                        return false;                      
                    }
                } else {
                    Util.mensagemAlerta("Digite um Valor Residual para todos os itens!");
                    return false;                    
                }
            } else {
                Util.mensagemAlerta("Digite um Valor de Vida útil para todos os itens!");
                return false;
            }
        }
        
        return out;
    }

    private void aposSalvar() {
    }

    public CampoValor[] camposExtrasInserir() {
        // Returns an array of length three whose entries are all null.
        return new CampoValor[3];
    }

    /**
     * Both the Cancel and the save buttons end here; the superclass closes the form first and the
     * callback runs afterwards.
     */
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    // -------------------- fim Código padrão --------------------
    
    
    public void exibirPnlInferior(boolean exibir) {
        // Shows or hides the bottom panel that holds the Salvar & Fechar and Cancelar buttons.
        pnlBaixo.setVisible(exibir);
    }
    
    /**
     * Creates new form GrupoDepreciacaoVidaUtilCad
     */
    public GrupoDepreciacaoVidaUtilCad(Acesso acesso, String[] chave_valor) {
        // The order matters. initComponents creates scrlRetencao, which
        // iniciarTabelaGrupoDepreciacao needs to host the new table, and mdl can only be read once
        // that table exists. Both combos and their index maps must also be filled before
        // preencherChave selects from them.
        super(acesso);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
         
        initComponents();
                
        iniciarTabelaGrupoDepreciacao();
        
        // mdl and eddyModel are the same model object: eddyModel builds rows and sets cell
        // editability, while salvar and salvarDVU read cell values through mdl.
        mdl = (DefaultTableModel) tblGrupoDepreciacao.getModel();
        
        setRoot(pnlCorpo);                
        
        // chave_valor is already set here, so preencherPatrimonio knows whether to hide groups
        // that already have stored rows.
        preencherPatrimonio();
        preencherDepreciacao();
        
        if (chave_valor != null) {    
            ID_GRUPO_PATRIMONIO = Util.extrairStr(this.chave_valor[0]);
            // Selecting the stored group inside preencherChave fires txtPatrimonio's action
            // listener, and that listener is what loads the grid for an existing entry.
            preencherChave();            
            // The group identifies the record being edited, so it cannot be switched; the
            // depreciation account, Ficha and grid values stay editable.
            txtPatrimonio.setEnabled(false);
        }
    }  
    
    
    /**
     * Grid mode kept in statusGrid; alterarStatusGrid and preecherGridDVU both set it to
     * NAVEGACAO.
     */
    enum StatusGrid {INSERCAO, ALTERACAO, NAVEGACAO}
    
    /**
     * Each editor is shared by every row of its column; iniciarTabelaGrupoDepreciacao restricts
     * the two numeric ones to whole numbers.
     */
    private final EddyFormattedTextField editorCodigoContabil = new EddyFormattedTextField();
    private final EddyFormattedTextField editorNome = new EddyFormattedTextField();
    private final EddyNumericField editorVidaUtil = new EddyNumericField();
    private final EddyNumericField editorValorResidual = new EddyNumericField();
    /**
     * Holds the last row that preecherGridDVU marked editable.
     */
    private EddyTableModel.Row linhaEdicao;
    private DefaultTableModel mdl;
    
    
    final JComboBox edtPatrimonio = new JComboBox();
    final JComboBox edtDepreciacao = new JComboBox();    
    /**
     * Maps a group code, quoted with Util.quotarStr, to its position in txtPatrimonio. Positions
     * start at 1 because index 0 holds the null item, so the first query row maps to 1 and the
     * second to 2. A lookup must pass the code in the same quoted form.
     */
    private Map<String, Integer> valorGrupoChave = new HashMap<String, Integer>();
    /**
     * Same scheme for txtDepreciacao; preencherChave uses it to reselect the stored depreciation
     * account.
     */
    private Map<String, Integer> valorDepreciacaoChave = new HashMap<String, Integer>(); 
    
    private EddyTableModel eddyModel;
    private StatusGrid statusGrid;
    
    /**
     * Replaces the table with a fresh JTable on an EddyTableModel with four columns: code,
     * description, vida util in years and residual percentage. These match the indexes 0 to 3 that
     * salvar, salvarDVU and preecherGridDVU read.
     */
    private void iniciarTabelaGrupoDepreciacao() {
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        
        tblGrupoDepreciacao = new JTable();
        tblGrupoDepreciacao.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlRetencao.setViewportView(tblGrupoDepreciacao);        
         
        eddyModel = new EddyTableModel();
        
        EddyTableModel.Column c;
        
        c = new EddyTableModel.Column();
        c.setColumn("Cod Contábil");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);             

        c = new EddyTableModel.Column();
        c.setColumn("Vida Útil (Anos)");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Valor Residual (%)");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        
        tblGrupoDepreciacao.setModel(eddyModel);               
        
        editorValorResidual.setSelectAllOnFocus(false);
        
        // One preferred width per column, read by index in the loop below; adding a column without
        // adding a width here throws ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = new int[]{
            20, 100, 15, 15
            };        
        
        for (int i = 0; i < tblGrupoDepreciacao.getColumnModel().getColumnCount(); i++) {
            tblGrupoDepreciacao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblGrupoDepreciacao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        
        // The editors take the table's 11-point font so that a cell being edited looks like the
        // rendered cells.
        editorCodigoContabil.setFont(tblGrupoDepreciacao.getFont());
        editorNome.setFont(tblGrupoDepreciacao.getFont());
        editorVidaUtil.setFont(tblGrupoDepreciacao.getFont());       
        editorValorResidual.setFont(tblGrupoDepreciacao.getFont());
        
        tblGrupoDepreciacao.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorCodigoContabil));
        tblGrupoDepreciacao.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorNome));
        tblGrupoDepreciacao.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editorVidaUtil));
        tblGrupoDepreciacao.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(editorValorResidual));
        
        // Only whole numbers can be typed for vida util and residual, matching the INTEGER data
        // type declared for those two columns.
        editorVidaUtil.setIntegerOnly(true);
        editorValorResidual.setIntegerOnly(true);
    }
    
    /**
     * Reloads the grid for the group selected in txtPatrimonio. It lists every level-6 plan
     * account of Global.exercicio whose code shares the group's first seven characters, with any
     * stored vida util and residual joined in. Rows are cleared first, so reselecting a group
     * discards unsaved edits. Callers must ensure a group is selected, because cv is dereferenced.
     */
    private void preecherGridDVU() {
        eddyModel.clearRows();
        StatusGrid statusGrid = this.statusGrid;
        
        this.statusGrid = StatusGrid.NAVEGACAO;
                
        CampoValor cv = (CampoValor) txtPatrimonio.getSelectedItem();                
        // Java's substring(0, 7) takes the same characters as SQL's substring(cpc.id_plano, 1, 7),
        // which is one-based, so the prefix compares like with like.
        String conta = cv.getCampo().substring(0, 7);
        
        String sql = "select cpc.id_plano, cpc.nome, pvu.VIDA_UTIL_ANOS, pvu.VALOR_RESIDUAL "
                + "from contabil_plano_conta cpc \n" +
                  "left join patrimonio_vida_util pvu on cpc.id_plano = pvu.CONTA_CONTABIL \n" +  
                    "where cpc.id_exercicio = " + Global.exercicio + " and cpc.nivel = 6\n" +
                      "and substring(cpc.id_plano , 1 , 7) = " + conta +                        
                " ORDER BY cpc.id_plano";

        // getMatrizPura returns each row as an Object[] in select order: code, name, years,
        // residual. The left join keeps accounts that have no stored row yet, so their last two
        // entries can be null.
        Vector matriz = acesso.getMatrizPura(sql);
        if (matriz.size() > 0) {
            for (int i = 0; i < matriz.size(); i++) {
                Object[] item = (Object[]) matriz.get(i);
                EddyTableModel.Row r = eddyModel.addRow();
          
                r.setCellData(0, Util.extrairStr(item[0].toString()));
                r.setCellData(1, item[1].toString());
                r.setCellData(2, Util.extrairInteiro(item[2]) );
                r.setCellData(3, Util.extrairInteiro(item[3]) );
                // Fired after each added row. The new row is then fetched by the loop index so
                // that only its two numeric cells become editable.
                eddyModel.fireTableDataChanged();
                linhaEdicao = eddyModel.getRow(i);
                // apenas vida útil e valor residual podem ser editados
                linhaEdicao.getCell(2).setEditable(true);
                linhaEdicao.getCell(3).setEditable(true);
            }
        }   
    }
    
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
    }
    
    /**
     * Fills txtPatrimonio with the level-5 accounts of Global.exercicio that start with 123, each
     * shown as code - name with the code as its value, and records each index in valorGrupoChave.
     * For a new entry, groups already present in PATRIMONIO_VIDA_UTIL are left out so that a group
     * is not registered twice.
     */
    private void preencherPatrimonio() {
        
        String sql = "select distinct id_plano , nome from contabil_plano_conta cpc \n" +
                     "where id_exercicio = " + Global.exercicio + " and nivel = 5 \n" +
                     "and substring(id_plano , 1 , 3) = '123'"; 
        
         if (chave_valor == null) {
            sql += "AND id_plano NOT IN (SELECT DISTINCT GRUPO FROM PATRIMONIO_VIDA_UTIL) \n";              
         }  
        
        sql += "\nORDER BY id_plano";
        
        valorGrupoChave.clear();
        
        int i = 0;
        try {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);

            // The null first item gives the combo an empty choice and shifts every real item to
            // index 1 or higher.
            txtPatrimonio.addItem(null);
            while (qry.next()) {
                String label = Util.extrairStr(qry.getString(1)) + " - " + Util.extrairStr(qry.getString(2));
                txtPatrimonio.addItem(new CampoValor(label, Util.extrairStr(qry.getString(1))));
                valorGrupoChave.put(Util.quotarStr(Util.extrairStr(qry.getString(1))), i + 1);
                i++;
            }

            qry.getStatement().close();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        } finally {
            // Runs on success and on failure alike and leaves nothing selected; with no selection,
            // the action listener skips loading the grid.
            txtPatrimonio.setSelectedIndex(-1);
        }

    }   
    
    /**
     * Fills txtDepreciacao the same way from level-5 and level-6 accounts that start with 1238,
     * recording indexes in valorDepreciacaoChave. Unlike the group list, it applies no filter in
     * either mode.
     */
    private void preencherDepreciacao() {
        
        String sql = "select distinct id_plano , nome from contabil_plano_conta cpc where "
                + "id_exercicio = " + Global.exercicio + " and nivel in (6,5) \n" 
                + "and substring(id_plano , 1 , 4) = '1238'\n"
                + "ORDER BY id_plano";

        int i = 0;
        try {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);

            txtDepreciacao.addItem(null);
            while (qry.next()) {
                // Codes here are read with getString for the label, value and map key, so all use
                // the text form of the account.
                String label = Util.extrairStr(qry.getString(1)) + " - " + Util.extrairStr(qry.getString(2));
                txtDepreciacao.addItem(new CampoValor(label, Util.extrairStr(qry.getString(1))));
                valorDepreciacaoChave.put(Util.quotarStr(Util.extrairStr(qry.getString(1))), i + 1);
                i++;
            }

            qry.getStatement().close();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        } finally {
             txtDepreciacao.setSelectedIndex(-1);
        }
    }       
    
    /**
     * Loads the stored depreciation account and Ficha for the group being edited and selects them.
     * It depends on both combos and maps being filled first, and when no row matches, the controls
     * stay blank.
     */
    private void preencherChave() {
        
        String sql = "SELECT GRUPO, CONTA_DEPRECIACAO, FICHA_VARIACAO from PATRIMONIO_VIDA_UTIL pvu \n" +
                                     "where grupo = " + ID_GRUPO_PATRIMONIO;                                   
    try {
        ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);

            if (qry.next()) {
                // Each setSelectedIndex fires that combo's listener; for txtPatrimonio this
                // reloads the grid with the group's accounts.
                txtPatrimonio.setSelectedIndex(valorGrupoChave.get(ID_GRUPO_PATRIMONIO));
                txtDepreciacao.setSelectedIndex(valorDepreciacaoChave.get(Util.quotarStr(qry.getString(2))));                                   
                // JDBC getInt returns 0 for a NULL FICHA_VARIACAO, so a missing Ficha shows as 0.
                txtFicha.setValue(Util.extrairInteiro(qry.getInt(3)));
            }
        qry.getStatement().close(); 
        } catch (Exception exception) {
            throw new RuntimeException(exception);  
        }                                
    }
    
    /**
     * Writes the grid on a new connection from acesso.novaTransacao and commits once after all
     * rows. A new entry inserts one row per grid line, carrying the shared group, depreciation
     * account and Ficha. An existing entry updates the row for each account code. Statements run
     * only when acesso.isSqlServer() is true; otherwise the loops issue nothing before the commit.
     */
    private void salvarDVU() throws SQLException {        
        
        EddyConnection c = acesso.novaTransacao();          
        
        CampoValor cv = (CampoValor) txtPatrimonio.getSelectedItem();
        // Group and depreciation codes go through Util.desmascarar with the dotted account mask
        // before they are stored.
        String grupo = Util.extrairStr(Util.desmascarar("0.0.0.0.00.0.0.000", cv.getCampo()));
        
        cv = (CampoValor) txtDepreciacao.getSelectedItem();
        String conta_depreciacao = Util.extrairStr(Util.desmascarar("0.0.0.0.00.0.0.000", cv.getCampo()));
        
        Integer ficha_variacao = Util.extrairInteiro(txtFicha.getText());
        
        if (chave_valor == null) {             
            for (int i = 0; i < mdl.getRowCount(); i++) {
            if (acesso.isSqlServer()) {
                // The years are read as a double and cast to int, which truncates, so 5.9 would
                // become 5.
                int vida_util_anos = (int) Util.extrairDouble(mdl.getValueAt(i, 2));

                // VIDA_UTIL_MESES is twelve times the years, so 5 years stores 60 months.
                String sql = "insert into PATRIMONIO_VIDA_UTIL (GRUPO, CONTA_CONTABIL, NOME, VALOR_RESIDUAL, VIDA_UTIL_ANOS, VIDA_UTIL_MESES, CONTA_DEPRECIACAO, FICHA_VARIACAO) values ( "
                        + Util.quotarStr(grupo) + ", "
                        + Util.quotarStr(Util.desmascarar("0.0.0.0.00.0.0.000", Util.extrairStr(mdl.getValueAt(i, 0)))) + ", "
                        + Util.quotarStr(mdl.getValueAt(i, 1)) + ", "
                        + Util.extrairInteiro(mdl.getValueAt(i, 3)) + ", "
                        + Util.extrairInteiro(vida_util_anos) + ", "
                        + (Util.extrairInteiro(vida_util_anos) * 12) + ", "
                        + Util.quotarStr(conta_depreciacao) + ", "                        
                        + ficha_variacao + " )";

                c.createEddyStatement().executeUpdate(sql);
            }
            }
        } else {
            for (int i = 0; i < mdl.getRowCount(); i++) {
            if (acesso.isSqlServer()) {
                
                // The update path reads years with extrairInteiro rather than casting a double,
                // and derives months the same way.
                int vida_util_anos = Util.extrairInteiro(mdl.getValueAt(i, 2));
                                                                          
            // Rows are matched by CONTA_CONTABIL on the grid's code as displayed, and the
            // depreciation account and Ficha are rewritten on every row of the group.
            String sql = "UPDATE PATRIMONIO_VIDA_UTIL set VIDA_UTIL_ANOS = " + Util.extrairInteiro(vida_util_anos) + ", "
                        + "VIDA_UTIL_MESES = " + (Util.extrairInteiro(vida_util_anos) * 12) + ", "
                        + "CONTA_DEPRECIACAO = " + Util.quotarStr(Util.extrairStr(conta_depreciacao)) + ", "                        
                        + "FICHA_VARIACAO = " + Util.extrairInteiro(ficha_variacao) + ", "
                        + "VALOR_RESIDUAL = " +  Util.extrairInteiro(mdl.getValueAt(i, 3)) + " where CONTA_CONTABIL = "
                        + Util.quotarStr(Util.extrairStr(mdl.getValueAt(i, 0)));

                c.createEddyStatement().execute(sql);
            }
            }
        }           

        // An SQLException raised before this commit propagates to the button handler.
        c.commit();
        c.close();
    }
        
    
    
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JLabel jLabel30;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JLabel labNumero;
    private JLabel lblPatrimonio;
    private JLabel lblPatrimonio1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private JScrollPane scrlRetencao;
    private JTable tblGrupoDepreciacao;
    private JComboBox txtDepreciacao;
    private EddyNumericField txtFicha;
    private JComboBox txtPatrimonio;
    // End of variables declaration                   

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Builds the generated layout: a header, pnlCorpo with the three controls above the scroll
        // pane, and the button panel. The table is placed in the scroll pane later by
        // iniciarTabelaGrupoDepreciacao, and pnlCorpo is later passed to setRoot.
        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        jLabel8 = new JLabel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        scrlRetencao = new JScrollPane();
        lblPatrimonio = new JLabel();
        jLabel30 = new JLabel();
        txtPatrimonio = new JComboBox<>();
        lblPatrimonio1 = new JLabel();
        txtDepreciacao = new JComboBox<>();
        labNumero = new JLabel();
        txtFicha = new EddyNumericField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();

        // Focus arriving at the form is forwarded to the group combo by formFocusGained.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setForeground(new Color(0, 153, 153));

        jLabel8.setFont(new Font("Dialog", 1, 11)); 
        jLabel8.setForeground(new Color(0, 102, 204));
        jLabel8.setText("Dados da Depreciação e Vida Útil de Bens");

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 1, 11)); // NOI18N

        lblPatrimonio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblPatrimonio.setText("Grupo de Patrimônio:");

        jLabel30.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel30.setForeground(new Color(204, 0, 0));
        jLabel30.setText("Contas:");

        txtPatrimonio.setBackground(new Color(254, 254, 254));
        txtPatrimonio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtPatrimonio.setName(""); // NOI18N
        // A selection in this combo is what loads the grid; see txtPatrimonioActionPerformed.
        txtPatrimonio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtPatrimonioActionPerformed(evt);
            }
        });

        lblPatrimonio1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblPatrimonio1.setText("Conta Depreciação:");

        txtDepreciacao.setBackground(new Color(254, 254, 254));
        txtDepreciacao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDepreciacao.setName(""); // NOI18N

        labNumero.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labNumero.setText("Ficha Variação:");

        // The Ficha field accepts whole numbers only; salvar and salvarDVU read it back through
        // Util.extrairInteiro.
        txtFicha.setDecimalFormat("");
        txtFicha.setDisabledTextColor(new Color(0, 0, 0));
        txtFicha.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtFicha.setIntegerOnly(true);
        txtFicha.setName(""); // NOI18N
        txtFicha.setOpaque(false);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrlRetencao)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblPatrimonio1)
                            .add(labNumero))
                        .add(23, 23, 23)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtDepreciacao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtFicha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(0, 340, Short.MAX_VALUE))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel30)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblPatrimonio)
                        .add(18, 18, 18)
                        .add(txtPatrimonio, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPatrimonio)
                    .add(txtPatrimonio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPatrimonio1)
                    .add(txtDepreciacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtFicha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labNumero))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel30)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlRetencao, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setForeground(new Color(0, 102, 153));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 10, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar))
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>                        

    private void formFocusGained(FocusEvent evt) {                                 
        txtPatrimonio.requestFocus();
    }                                

    /**
     * Cancel writes nothing, but fechar still notifies the callback.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {                                            
        fechar();
    }                                           

    /**
     * salvar must pass before anything is written. After salvarDVU the form closes whether or not
     * the write failed; a failure first shows Util.erro with getUltimaMsgErro's message.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {                                                
        if (salvar()) {
            try {
                salvarDVU();
            } catch (SQLException ex) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }            
            fechar();
        }
    }                                               

    private void txtPatrimonioActionPerformed(ActionEvent evt) {                                              
        // With no selection there is nothing to load, and the fill methods clear the selection
        // with setSelectedIndex(-1).
        if (txtPatrimonio.getModel().getSelectedItem() != null) {
            preecherGridDVU();
        }
    }                                             
}
