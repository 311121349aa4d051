/*
 * Swing form for entering or editing a liquidação of an empenho together with its grid of
 * retenções, reading and writing CONTABIL_* tables through Acesso. Leaving the empenho number or
 * year field runs selecionarEmpenho, which loads supplier, ficha and balances and sets shared
 * state (id_regempenho, subelemento, tipo_pessoa, isINSS) that salvar(), the INSS/IRRF
 * calculations and retention saving need first. A retention cannot be stored before the liquidação
 * row exists, so on a new record the header is inserted first and id_liquidacao captured. The grid
 * runs as a three-state machine, with posicaoEdicao marking the edited row; closing an unfinished
 * insertion deletes the rows created.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Parceiro;
import componente.Util;

import comum.Funcao;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import java.awt.Container;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Objects;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import eddydata.modelo.tabela.EddyTableModel;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JTextArea;
import comum.cadastro.Despesa;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import javax.swing.JScrollPane;
import contabil.DlgGPS;
import javax.swing.JSeparator;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.sql.SQLException;
import java.sql.Types;
import javax.swing.DefaultCellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import java.util.ArrayList;
import java.util.List;
import eddydata.modelo.tabela.CorTabela;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.ImageIcon;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import componente.EddydataRuntimeException;

public class LiquidacaoCad extends ModeloCadastro {
    
    /**
     * Retention grid; its eight columns are, by index, ficha code, ficha description, percentage,
     * value, vencimento, GPS code, CEI and contract, and every listener and save path below
     * addresses cells by those indexes.
     */
    private JTable tblRetencao;
    public JButton btnIncluir;
    private JButton btnSalvarDocFiscal;
    private JButton btnSalvarFechar;
    private JComboBox cbNumMedicao;
    private JComboBox cbUFDocumentoFiscal;
    private JCheckBox chkEnviadoFaseIV;
    private JCheckBox chkIncorporar;
    private JCheckBox chkRecolhimento;
    private JTabbedPane jTabbedPane1;
    private JLabel labAno;
    //==================BOTOES===================================
    public EddyLinkLabel lblAlterar;
    private JLabel lblEmissao;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JLabel lblSerie;
    private JLabel lblSubempenho;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JPanel pnlSaldo;
    private EddyNumericField txtAno;
    //==================CAMPOS===================================
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtEmissao;
    private EddyNumericField txtNumero;
    private EddyNumericField txtRfEmpenhoAlmoxarifado;
    private EddyNumericField txtSaldo;
    private JTextField txtSerie;
    private EddyNumericField txtSubempenho;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;


    private Acesso acesso;                                              // Acesso ao banco
    /**
     * Primary key passed in by the caller; null means a new liquidação, otherwise element 0 holds
     * ID_LIQUIDACAO and is read by exibirEmpenho, selecionarCheck and getEnviadoFaseIVSyriria,
     * which all assume an existing row.
     */
    private String[] chave_valor;
    private Callback callback;
    /**
     * True while the constructor loads an existing record; selecionarEmpenho then skips the
     * existence, sub-empenho and expired-contract checks so a saved liquidação can load. Insert
     * mode clears it at once, edit mode only after the grid is filled.
     */
    private boolean iniciando = true;
    private Container containerMenu;
    private LiquidacaoCadMnu menu;                                      // Menu superior

    /**
     * Set by selecionarEmpenho from the chosen empenho row and 0 until then; almost every query
     * and update in the form is keyed on it, so those methods need an empenho selected first.
     */
    private int id_regempenho;                                          // Id unico empenho
    /**
     * Header id: taken from chave_valor when editing, generated in camposExtrasInserir, or
     * returned by the direct insert in permitirCadastroRetencoes and salvarRetencaoAutomatica.
     * novoRegistro sets it to -1, and fechar deletes rows only when it is not 0.
     */
    private int id_liquidacao;                                          // Id unico liquidacao
    /**
     * When true, teclaPrecionada ignores every key, so the grid cannot be edited from the
     * keyboard; set by setSomente_leitura or setSomenteLeitura.
     */
    private boolean somente_leitura = false;

    private String tipo_despesa;                                        // Tipo da despesa
  /**
   * Six-character code from the first six characters of the ficha's despesa in selecionarEmpenho;
   * substring(4, 6) gives the two-digit element compared with 30, 32, 36, 39 and others, so 339039
   * yields 39. It stays null until an empenho is chosen.
   */
  private String subelemento;

    /**
     * Type code for sub-empenhos of tipo_despesa, derived by Funcao.getTipoDespesaSubEmpenho; the
     * empenho queries accept either code, so an empenho and its sub-empenhos are both found.
     */
    private String tipo_despesa_sub;
    private int id_fornecedor;                                          // Id fornecedor
    /**
     * S when the supplier's MEI flag is S or its classificacao_porte is 1, otherwise N;
     * verificarMEI asks its question only when this is S.
     */
    private String mei;                                                 // mei
    /**
     * The user's answer to the verificarMEI prompt, written as the MEI column by
     * camposExtrasSalvar; it keeps its previous value when no prompt is shown.
     */
    private boolean isMEI = false;                                     // isMEI
    /**
     * True while the form is creating a new liquidação; novoRegistro offers extra empenhos and
     * e-mails only in this state, and fechar uses it to delete what was already inserted.
     */
    private boolean esta_inserindo;
    /**
     * Starts false and becomes true once calculoINSS has chosen its ficha; the ficha listeners
     * take the vencimento from the note emission date only while it is true, otherwise from the
     * liquidação date.
     */
    private boolean pode_testar = false;
    /**
     * Row index to the GPS and CEI that fillGps wrote into that row by default; the table listener
     * compares edits against it, and novoRegistro clears it together with the grid.
     */
    private HashMap<Integer, CEIGPSContainer> mapCEIGPS = new HashMap<>();
    /**
     * Supplier ID_TIPO loaded by selecionarEmpenho; the code distinguishes 1 and 2 for the
     * emission-date rules, automatic INSS/IRRF and GPS printing, and it is 0 before any empenho is
     * loaded.
     */
    private int tipo_pessoa;
    /**
     * Convênio id of the empenho, null when the column is empty; passed to
     * Funcao.gerarEmpenhoExtra in novoRegistro.
     */
    private String id_convenio;
    /**
     * Supplier INSS flag as S or N text; it is compared with equals, so selecionarEmpenho must
     * have loaded it before salvar or the INSS calculation run.
     */
    private String isINSS;
    /**
     * Supplier SERVIDOR flag; inserirCalculoINSS skips the calculation when it is S.
     */
    private String isServidor;
    /**
     * Supplier SIMPLES_NACIONAL flag; when it is S, inserirCalculoINSS asks before calculating.
     */
    private String isSimplesNacional;
    /**
     * When true, calculoINSS and calculoIRRF add the current valor to the month's liquidated total
     * even outside insert mode; setInsercaoResto sets it and reruns both calculations.
     */
    private boolean insercaoResto;
    /**
     * Pre-liquidação id found by estaPreLiquidado; selecionarEmpenho resets it to 0 before each
     * lookup, and atualizarPreLiquidacao writes through it.
     */
    private int id_pre_liquidacao = 0;
    /**
     * Measurement number saved on the liquidação, read by selecionarCheck and reselected after
     * preencherNumeroMedicao refills the combo.
     */
    private String Numeromedicao;
    private Integer idPreLiquidacaoEscolhida;
    /**
     * Date text of the pre-liquidação linked by verificaPreLiquidacao; isDataValida rejects a
     * liquidação dated before it, and novoRegistro passes it to Funcao.atualizaPreliquidacao.
     */
    private String dataPreliq;
    /**
     * Message built by verificaDataContrato for the expired-contract confirmation;
     * selecionarEmpenho clears it before each check.
     */
    private String msgContratoVencido;
    /**
     * Result of the last conference dialog; both save buttons go on to save only while it is true.
     */
    private boolean conferencia = true;
    /**
     * Set from DlgConfereDados.isAtualiza; when true, btnSalvarFechar first writes the form
     * straight to CONTABIL_LIQUIDACAO with atualizarDadosLiquidacao.
     */
    private boolean atualiza = false;
    /**
     * Two-decimal format used by validaAlmoxarifado to round the stock balance before comparing it
     * with the value to liquidate.
     */
    private final DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Default GPS and CEI that fillGps wrote into a retention row, kept so the table listener can
     * tell whether the user changed them.
     */
    private static class CEIGPSContainer
    {
        String gps;
        String cei;
    }
    
    /**
     * Also recomputes tipo_despesa_sub so both codes stay consistent for the empenho queries.
     */
    public void setTipoDespesa(String tipoDespesa) {
        tipo_despesa = tipoDespesa;
        tipo_despesa_sub = Funcao.getTipoDespesaSubEmpenho(tipoDespesa);
    }
    
    /**
     * A null container leaves the menu where the constructor placed it, inside pnlSaldo.
     */
    public void setMenuContainer(Container container) {
        containerMenu = container;
        if (container != null) {
            containerMenu.add(menu);
            pnlSaldo.add(menu);
            menu.setVisible(true);
        }
    }
    
    public void exibirPnlInferior(boolean exibir) {
        pnlBaixo.setVisible(exibir);
    }
    
    /**
     * Fills number, sub-empenho and year from the empenho linked to the stored liquidação:
     * ID_EMPENHO goes to the number, NUMERO to the sub-empenho and ID_EXERCICIO to the year. Row 0
     * is read unchecked, so it needs an existing liquidação.
     */
    private void exibirEmpenho() {
        String sql = "SELECT E.ID_EMPENHO, E.NUMERO, E.ID_REGEMPENHO, E.ID_EXERCICIO, L.ID_APLICACAO13 FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "WHERE L.ID_LIQUIDACAO = " + Util.extrairInteiro(chave_valor[0]);
        Vector v = acesso.getVector(sql);
        Object[] lin = (Object[]) v.get(0);
        txtNumero.setText(Util.extrairStr(lin[0]) + "");
        txtSubempenho.setText(Util.extrairStr(lin[1]));
        txtAno.setText(Util.extrairStr(lin[3]));
    }
    
    // Retorna o valor da pré-liquidação ainda não liquidada com o mesmo valor e guarda o seu id.
    private double estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor) {
        double resultado = 0.0;
        // Only pre-liquidações not marked IMPRESSO L whose VALOR equals the given value exactly,
        // for this empenho, orgão and year, qualify; with no row the result is 0.0 and
        // id_pre_liquidacao keeps its value.
        String sql = "select a.id_preliquidacao, a.valor \n" +
                "from CONTABIL_PRELIQUIDACAO a\n" +
                "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = a.ID_REGEMPENHO\n" +
                "where a.IMPRESSO <> 'L' and  e.ID_EMPENHO = " + id_empenho + "\n" +
                "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                " and e.ID_EXERCICIO = " + ano + "\n" +
                " and a.VALOR = " + valor;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                resultado = qry.getDouble(2);
                // Only the first matching pre-liquidação is used.
                id_pre_liquidacao = qry.getInt(1);
            }
            qry.getStatement().close();
            return resultado;
        } catch (Exception e) {
            // Any SQL failure is rethrown unchecked, so the caller selecionarEmpenho stops at this
            // point.
            throw new RuntimeException(e);
        }
    }
    
    public void setSomente_leitura(boolean somente_leitura) {
        this.somente_leitura = somente_leitura;
    }
    
    /**
     * Both branches set somente_leitura, which makes teclaPrecionada ignore grid keys; the two
     * privileged logins match neither branch and keep full access.
     */
    public void setSomenteLeitura(String msg) {
        // SUPERVISOR and EDDYDATA logins are exempt from read-only mode; for any other login outside
        // an inSystem partner the include and save-and-close buttons are disabled while the fiscal
        // document save stays available, and inSystem partners also have the retention grid locked.
        if (!Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("EDDYDATA") && Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) {
            if (msg != null) {
                JOptionPane.showMessageDialog(this, msg+" Modo somente-leitura.", "Informação", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            }
            somente_leitura = true;
            btnIncluir.setEnabled(false);
            btnSalvarFechar.setEnabled(false);
            btnSalvarDocFiscal.setVisible(true);
        } else if(!Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("EDDYDATA") && Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
            somente_leitura = true;
            lblInserir.setEnabled(false);
            lblAlterar.setEnabled(false);
            lblSalvar.setEnabled(false);
            lblRemover.setEnabled(false);
            tblRetencao.setEnabled(false);
            btnIncluir.setEnabled(false);
            btnSalvarFechar.setEnabled(true);
            btnSalvarDocFiscal.setVisible(true);
        }
    }
    
    /** Padrão **/
    public LiquidacaoCad(Acesso acesso, String[] chave_valor) {
        this(acesso, chave_valor, "EMO"); // liquidacao para empenhos ordinarios.
    }
    
    /**
     * Construtor a partir do regempenho desejado.
     */
    public LiquidacaoCad(Acesso acesso, int id_regempenho, String tipo_despesa, Callback callback) {
        // Passing a null key puts the form in insert mode, where the constructor clears iniciando,
        // so the empenho checks in selecionarEmpenho do run.
        this(acesso, null, tipo_despesa);
        this.callback = callback;
        // Busca dados do empenho no banco. //
        String sql = "SELECT ID_EMPENHO, NUMERO, ID_EXERCICIO, DATA, RF_EMPENHO_ALMOXARIFADO FROM CONTABIL_EMPENHO E\n" +
                "WHERE ID_REGEMPENHO = " + id_regempenho;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // When the empenho row is missing the form stays empty and no lookup runs.
        if (!qry.next()) {
            return;
        }
        
        txtNumero.setText(qry.getString(1));
        txtSubempenho.setText(qry.getString(2));
        txtAno.setText(qry.getString(3));
        txtData.setText(Util.parseSqlToBrDate(qry.getDate(4)));
        txtRfEmpenhoAlmoxarifado.setText(qry.getString(5));
        // Runs the same lookup as leaving the number field; it acts only for EMO, so other types
        // rely on their own trigger.
        txtNumeroFocusLost(null);
    }
    
    public LiquidacaoCad(Acesso acesso, String[] chave_valor, String tipo_despesa) {
        // The base class gets the table, the key column and the key; a null key is the insert case
        // used by isInsercao throughout.
        super(acesso, "CONTABIL_LIQUIDACAO", new String[]{"ID_LIQUIDACAO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        this.tipo_despesa = tipo_despesa;
        this.tipo_despesa_sub = Funcao.getTipoDespesaSubEmpenho(tipo_despesa);
        // initComponents must run first: iniciarTabelaRetencao uses scrlRetencao and the grid link
        // labels, and preencherTipoDocumento fills txtTipoDocumento.
        initComponents();
        
        iniciarTabelaRetencao();
        
        preencherTipoDocumento();
        
        setRoot(jTabbedPane1);
        int id = 0;
        if (this.chave_valor != null) {
            id = Util.extrairInteiro(this.chave_valor[0]);
            id_liquidacao = id;
        }
        // The callback reads id_liquidacao and the date fields each time the menu asks, so it
        // reports the current id after an insert rather than the id known at construction.
        menu = new LiquidacaoCadMnu(acesso, isInsercao(), id, new LiquidacaoCadMnu.Callback() {
            @Override
            public String[] acao() {
                String[] out = new String[5];
                out[0] = String.valueOf(id_liquidacao);
                out[1] = String.valueOf(Global.exercicio);
                out[2] = txtData.getText();
                out[3] = txtVencimento.getText();
                out[4] = Global.Orgao.id;
                
                return out;
            }
        });
        pnlSaldo.add(menu);
        preencherCombos();
        if (isInsercao()) {
            // In insert mode the sub-empenho field is hidden but set to 0, because
            // selecionarEmpenho and getVlEmpenho parse it as an integer.
            Util.limparCampos(pnlCorpo);
            iniciando = false;
            lblSubempenho.setVisible(false);
            txtSubempenho.setVisible(false);
            txtSubempenho.setText("0");
            chkIncorporar.setVisible(false);
            esta_inserindo = true;
        } else {
            // VALOR is the field name only around inserirValoresCampos, so the stored value is
            // loaded into txtValor; outside that call the field carries no name.
            txtValor.setName("VALOR");
            inserirValoresCampos();
            this.selecionarCheck();
            txtValor.setName(null);
            
            // An existing liquidação cannot move to another empenho, so number and year are
            // locked.
            txtNumero.setEditable(false);
            txtNumero.setFocusable(false);
            txtAno.setEditable(false);
            txtAno.setFocusable(false);
            
            // A paid or annulled liquidação keeps its retentions read-only: grid links, grid and
            // save buttons are hidden.
            if (isPago() || isAnulado()) {
                lblInserir.setVisible(false);
                lblAlterar.setVisible(false);
                lblRemover.setVisible(false);
                lblSalvar.setVisible(false);
                tblRetencao.setEnabled(false);
                btnIncluir.setVisible(false);
                btnSalvarFechar.setVisible(false);
            }
            // exibirEmpenho refills number and sub-empenho from the database; a sub-empenho other
            // than 0 makes its field visible.
            exibirEmpenho();
            if (txtSubempenho.getText().equals("0")) {
                lblSubempenho.setVisible(false);
                txtSubempenho.setVisible(false);
            } else {
                lblSubempenho.setVisible(true);
                txtSubempenho.setVisible(true);
            }
            // With iniciando still true the empenho loads without the insert checks;
            // txtAnoFocusLost handles EMR and then calls txtNumeroFocusLost for EMO. The grid is
            // filled only after that, because it needs id_regempenho.
            txtAnoFocusLost(null);
            preencherGridRetencao();
            iniciando = false;
            calcularSaldo();
            esta_inserindo = false;
            // Shows the pre-liquidação already linked to this liquidação, if any.
            buscaIdPreLiquidacao();
        }
        // Verifica se é um empenho da dívida //
        if (!this.tipo_despesa.equals("EMR")) {
            // Only EMR lets the user choose the year; other types hide it and default it to the
            // current exercise on insert.
            labAno.setVisible(false);
            txtAno.setVisible(false);
            if (isInsercao()) {
                txtAno.setText(Global.exercicio+"");
            }
        }
        
        // Element is the two characters after the fourth of subelemento, or empty in insert mode
        // where no empenho is loaded yet.
        String elemento = subelemento != null ? subelemento.substring(4, 6) : "";
        // With emissaoNota false the middle clause is true, so the fields are hidden exactly when
        // the partner is not inSystem and emissaoNota is false; with emissaoNota true they are
        // shown.
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem &&
                ((!Global.emissaoNota || tipo_pessoa != 2) && (!Global.emissaoNota || tipo_pessoa != 1 || !isINSS.equals("S")) ||
                !elemento.equals("30") && !elemento.equals("36") && !elemento.equals("39") && !elemento.equals("32")) &&
                !Global.emissaoNota) {
            lblEmissao.setVisible(false);
            txtEmissao.setVisible(false);
            lblSerie.setVisible(false);
            txtSerie.setVisible(false);
        } else {
            lblEmissao.setVisible(true);
            txtEmissao.setVisible(true);
            lblSerie.setVisible(true);
            txtSerie.setVisible(true);
        }
        // The fiscal-document button starts hidden; setSomenteLeitura shows it when the form
        // becomes read-only.
        btnSalvarDocFiscal.setVisible(false);
        
        // An empty reference is filled from the empenho's stored reference; in insert mode
        // id_regempenho is still 0 when this runs.
        if (txtRfEmpenhoAlmoxarifado.getText().equals("")) {
            txtRfEmpenhoAlmoxarifado.setText(getRfEmpenhoAlmoxarifado());
        }
    }
    
    /**
     * Fills the measurement combo from CONTABIL_CONTRATO_EXEC: rows of the given contract (tipo 0)
     * or ata (any other tipo), plus any row for the typed empenho number in the current orgão. An
     * empty number field makes Integer.parseInt throw, which is printed and leaves the combo
     * empty.
     */
    private void preencherNumeroMedicao(String numeroContratoAta, int tipo) {
        cbNumMedicao.removeAllItems();
        try {
            
            // O tipo == 0 é referente ao contrato.
            String sql = "SELECT NUMERO_MEDICAO \n" +
                    "FROM CONTABIL_CONTRATO_EXEC \n" +
                    "WHERE " + (tipo == 0 ? "(ID_CONTRATO" : "(ID_ATAREGISTRO") + " = " + Util.quotarStr(numeroContratoAta) +") \n" + 
                    " OR ((ID_EMPENHO = "+Integer.parseInt(txtNumero.getText()) +") \n" +
                    " AND (ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ")) \n";
            
            ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                String numero_medicao = rs.getString("NUMERO_MEDICAO");
                cbNumMedicao.addItem(new CampoValor(numero_medicao, numero_medicao));
            }
            // No measurement is selected after filling; the callers select the saved one.
            cbNumMedicao.setSelectedIndex(-1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Loads the checkbox and combo state of a saved liquidação: INCORPORAR,
     * RECOLHIMENTO_ENCARGOS_PREV and ENVIADO_FASE_IV as S/N flags, the UF, and NUMERO_MEDICAO into
     * Numeromedicao for later reselection. Objects.equals makes a null ENVIADO_FASE_IV count as
     * unchecked.
     */
    private void selecionarCheck() {
        String sql = "SELECT L.INCORPORAR, L.RECOLHIMENTO_ENCARGOS_PREV, L.NUMERO_MEDICAO, L.UF_DOC_FISCAL, L.ENVIADO_FASE_IV FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "WHERE L.ID_LIQUIDACAO = " + Util.extrairInteiro(chave_valor[0]);
        Vector qry = acesso.getVector(sql);
        boolean selecionar = Util.extrairStr(((Object[]) qry.get(0))[0]).equals("S");
        boolean enviadoFaseIV = Objects.equals(((Object[]) qry.get(0))[4], "S");
        boolean recolhimento = Util.extrairStr(((Object[]) qry.get(0))[1]).equals("S");
        Numeromedicao = Util.extrairStr(((Object[]) qry.get(0))[2]);
        String ufFiscal = Util.extrairStr(((Object[]) qry.get(0))[3]);
        chkIncorporar.setSelected(selecionar);
        chkRecolhimento.setSelected(recolhimento);
        cbUFDocumentoFiscal.setSelectedItem(new CampoValor(ufFiscal, ufFiscal));
        chkEnviadoFaseIV.setSelected(enviadoFaseIV);
    }
    
    /**
     * Latest liquidação date in the current competence month, orgão and exercise, formatted as a
     * Brazilian date.
     */
    public String getData() {
        String sql = "SELECT MAX(L.DATA) FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "WHERE MONTH(L.DATA) = " + Global.Competencia.mes + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND E.ID_EXERCICIO = " + Global.exercicio;
        Vector qry = acesso.getVector(sql);
        return Util.parseSqlToBrDate(((Object[]) qry.get(0))[0]);
    }
    
    /**
     * Only subelemento 339030 is checked: zero stock movements for the empenho's compra raise an
     * alert and return false; any other subelemento passes.
     */
    private boolean checarEstoque(int id_empenho, int ano, int numero) {
        if (subelemento.equals("339030")) {
            String sql = "select count(e.ID_REGEMPENHO)\n" +
                    "from CONTABIL_EMPENHO e\n" +
                    "inner join ESTOQUE_MOVIMENTO c on c.ID_COMPRA = e.ID_COMPRA and c.ID_EXERCICIOOF = e.ID_EXERCICIO and c.ID_ORGAO = e.ID_ORGAO \n" +
                    "WHERE e.ID_EMPENHO  = " + id_empenho + " and e.ID_EXERCICIO = " + ano + " and e.NUMERO = " + numero + " and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector qry = acesso.getVector(sql);
            int out = Util.extrairInteiro(((Object[]) qry.get(0))[0]);
            // Compra não entrou no estoque.
            if (out == 0) {
                Util.mensagemAlerta("Não houve entrada no almoxarifado para esta liquidação! Favor verificar.");
                return false;
            }
        }
        return true;
    }
    
    // Verifica se a data de termino do contrato expirou //
    public boolean verificaDataContrato() {
        // Contracts are matched on the first eight characters of ID_CONTRATO within the orgão and
        // only the one ending last is tested; it counts as expired when its end time is at or
        // before now, and the message built here is then shown by selecionarEmpenho.
        String sql = "SELECT first 1 C.DT_TERMINO, C.ID_CONTRATO, E.ID_EXERCICIO\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_CONTRATO C ON substring(C.ID_CONTRATO from 1 for 8) = substring(E.ID_CONTRATO from 1 for 8) AND C.ID_ORGAO = E.ID_ORGAO\n" +
                "WHERE E.ID_REGEMPENHO  = " + id_regempenho + "\n" +
                "order by C.DT_TERMINO desc";
        
        Vector qry = acesso.getVector(sql);
        if (qry.size() > 0) {
            if (Util.extrairDate(((Object[]) qry.get(0))[0], Global.gAcesso.getSgbd()).getTime() <= Util.agora()) {
                String contrato = Util.mascarar("####/####-#", Util.extrairStr(((Object[]) qry.get(0))[1]));
                msgContratoVencido = "Empenho "+txtNumero.getText()+"/"+ Util.extrairStr(((Object[]) qry.get(0))[2])
                        +" de contrato "+contrato+" vencido em "+Util.parseSqlToBrDate(Util.extrairDate(((Object[]) qry.get(0))[0], acesso.getSgbd()))+"\n Contate a divisão de compras.\n"
                        + " \n Deseja continuar?";
                return true;
            }
            return false;
        }
        return false;
    }
    
    public LiquidacaoCad(Acesso acesso, String[] chave_valor, Callback callback) {
        this(acesso, chave_valor);
        this.callback = callback;
    }
    
    public LiquidacaoCad(Acesso acesso, String[] chave_valor, Callback callback, String tipo_despesa) {
        this(acesso, chave_valor, tipo_despesa);
        this.callback = callback;
        
        // With a vencimento filled and a positive saldo, INSS and IRRF retentions are proposed
        // right away; INSS runs first because calculoIRRF opens a new row when the current one
        // already holds a ficha.
        if (Util.desmascarar("/", txtVencimento.getText()).trim().length() > 0) {
            if (Util.parseBrStrToDouble(txtSaldo.getText()) > 0) {
                inserirCalculoINSS();
                inserirCalculoIRRF();
            }
        }
    }
    
    public LiquidacaoCad(Acesso acesso, String[] chave_valor, Callback callback, String tipo_despesa, boolean sugerirDetalhamento) {
        this(acesso, chave_valor, tipo_despesa);
        this.callback = callback;
        
        if (Util.desmascarar("/", txtVencimento.getText()).trim().length() > 0) {
            if (Util.parseBrStrToDouble(txtSaldo.getText()) > 0) {
                inserirCalculoINSS();
                inserirCalculoIRRF();
            }
        }
        
        // For EMR the empenho is looked up by number, year and sub-empenho; an empty number or
        // year only prints the trace, any other failure clears the empenho fields.
        if (tipo_despesa.equals("EMR")) {
            try {
                selecionarEmpenho(Integer.parseInt(txtNumero.getText()), Integer.parseInt(txtAno.getText()), Integer.parseInt(txtSubempenho.getText()));
            } catch (Exception e) {
                if (txtNumero.getText().length() == 0 || txtAno.getText().length() == 0) {
                } else {
                    limparEmpenho();
                }
                e.printStackTrace();
            }
        }
        txtNumeroFocusLost(null);
    }
    
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    /**
     * The first item has a null id and a blank label, so index 0 means no UF; salvar and
     * salvarDocFiscal treat any index below 1 as no UF chosen.
     */
    private void preencherUF() {
        cbUFDocumentoFiscal.addItem(new CampoValor(null, ""));
         for (int i = 0; i < UFs.length; i++) {
            cbUFDocumentoFiscal.addItem(new CampoValor(UFs[i], UFs[i]));
        }
    }
    
    /**
     * The 27 UF codes offered after the blank entry, in this order.
     */
    private String[] UFs = {"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG", "MS", "MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RS", "RO", "RR", "SC", "SE", "SP", "TO"};
    /**
     * State of the retention grid: NAVEGACAO is browsing with no row in edit, INSERCAO a new row
     * at posicaoEdicao not yet stored, ALTERACAO a stored row being edited with its old values in
     * linhaAntiga.
     */
    enum StatusGrid {

        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }
  private EddyTableModel mdlRetencao;
  /**
   * One String[] holding ID_RETENCAO per stored grid row, index-aligned with mdlRetencao; the save
   * paths add at posicaoEdicao and removerRetencao deletes by the selected index.
   */
  private Vector chaveValorRetencao = new Vector();
        /**
         * Model index of the row being inserted or edited, -1 when none; every editor listener
         * writes into this row.
         */
        private int posicaoEdicao = -1;
  private EddyFormattedTextField txtDataDocumentoFiscal;
  private JTextField txtDocumento;
  private JTextField txtDocumentoFiscal;
  private JTextArea txtHistorico;
  private JTextField txtModeloNF;
  private JTextField txtPatrimonio;
  private JTextField txtPreLiquidacao;
  private JComboBox txtTipoDocumento;

  /**
   * Runs after aplicar() succeeds, to prepare the next entry. On an insertion it may create
   * extra-budget empenhos for the retentions and queues the supplier e-mail, then links the chosen
   * pre-liquidação while id_liquidacao still holds the saved id, and finally clears the form but
   * keeps the date.
   */
  private void novoRegistro() {
    if (esta_inserindo) {
      // Funcao decides from the empenho whether extra-budget empenhos apply at all.
      boolean fazer = Funcao.precisaGerarEmpenhoExtra(acesso.getEddyConexao(), id_regempenho);
      // Saldo differing from valor as text means retentions were deducted; valor 1.000,00 and
      // saldo 890,00 differ, so the prompt appears when Funcao says extra empenhos are needed and
      // Global.emp_extra is off.
      if (!txtSaldo.getText().equals(txtValor.getText()) && fazer && !Global.emp_extra) {
        if (Util.confirmado("Gerar empenhos extra-orçamentarios para as retenções?")) {
          Funcao.gerarEmpenhoExtra(
              acesso.getEddyConexao(), id_liquidacao, Global.exercicio, txtData.getText(), txtVencimento.getText(), Global.Orgao.id, Global.Usuario.login, "O", txtHistorico.getText(), id_convenio);
        }
      }
      // The supplier notice reads the form's date, documento and the menu saldo, so it must run
      // before the fields are cleared below.
      if (!txtNumero.getText().trim().isEmpty()) {
        enviarEmail(txtNumero.getText());
      }
    }

    // The update uses the saved id and dataPreliq, so it must come before the reset below.
    if (!txtPreLiquidacao.getText().equals("")) {
      Date data = Util.parseBrStrToDate(txtData.getText());
      Funcao.atualizaPreliquidacao(acesso,
          Util.extrairInteiro(txtPreLiquidacao.getText()),
          id_regempenho,
          data,
          dataPreliq,
          id_liquidacao,
          "LE_");
    }

    // The date is saved and restored around the clearing so consecutive entries keep the same
    // date.
    String ultData = txtData.getText();
    setChaveValor(null);
    Util.limparCampos(jTabbedPane1);
    txtNumero.setEditable(true);
    txtNumero.setFocusable(true);
    // Sub-empenho 0 and, for EMO, the current exercise are restored because the empenho lookup
    // parses both.
    txtSubempenho.setText("0");
    txtSaldo.setText("");
    if (tipo_despesa.equals("EMO")) {
      txtAno.setText(Global.exercicio + "");
    }
    limparRetencoes();
    txtNumero.requestFocus();
    txtData.setText(ultData);
    // -1 marks that no header exists for the next entry; fechar's delete then targets id -1.
    id_liquidacao = -1;
    mapCEIGPS.clear();
  }

  /**
   * Empties the grid and its key list, returns to browsing and opens a fresh insertion row, so the
   * grid offers an editable row after a reset.
   */
  private void limparRetencoes() {
    /// limpar dados das retençoes
    mdlRetencao.clearRows(true);
    chaveValorRetencao.clear();
    posicaoEdicao = -1;
    alterarStatusGrid(StatusGrid.NAVEGACAO);
    inserirRetencao();
  }

  /**
   * Checks run in this order and the first failure shows a warning and returns false: parseable
   * date and vencimento, neither before the original empenho's date, date not before the linked
   * pre-liquidação, note emission date when required, and competence month and year for non-EMR. A
   * vencimento before the date only warns.
   */
  private boolean isDataValida() {

    Date data;

    try {
      data = Util.parseBrStrToDate(txtData.getText());
    } catch (java.lang.Exception e) {
      JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    Date vencimento;
    try {
      vencimento = Util.parseBrStrToDate(txtVencimento.getText());
    } catch (java.lang.Exception e) {
      JOptionPane.showMessageDialog(null, "Vencimento digitado inválido!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // getDataEmpenho returns the date of the EMO empenho with the same number, so a sub-empenho is
    // compared with its parent's date.
    Date data_empenho = Util.parseBrStrToDate(getDataEmpenho());
    // Without a linked pre-liquidação dataPre is null, and the EMR vencimento limit below applies
    // instead of the pre-liquidação check.
    Date dataPre = (dataPreliq != null) ? Util.parseBrStrToDate(dataPreliq) : null;

    if (data_empenho.getTime() > data.getTime()) {
      JOptionPane.showMessageDialog(null, "Data inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    if (data_empenho.getTime() > vencimento.getTime()) {
      JOptionPane.showMessageDialog(null, "Vencimento inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // Without a linked pre-liquidação, EMR liquidações reject a vencimento whose difference to
    // today is below -1800 days, about five years as the message says.
    if (dataPre != null) {
      if (data.getTime() < dataPre.getTime()) {
        JOptionPane.showMessageDialog(null,
            "Data da liquidação inferior a data da pré-liquidação!",
            "Atenção",
            JOptionPane.WARNING_MESSAGE);
        return false;
      }
    } else {
      if (tipo_despesa.equals("EMR")) {
        if (Funcao.diferencaEntreDatas(Util.parseBrStrToDate(Util.hoje()), Util.parseBrStrToDate(txtVencimento.getText())) < -1800) {
          Util.mensagemAlerta("O vencimento não pode ser inferior a 5 anos do ano atual!");
          return false;
        }
      }
    }
    // Needs subelemento from selecionarEmpenho; for 339039 the element is 39.
    String elemento = subelemento.substring(4, 6);
    // The emission date is required and must not precede the empenho for type-1 suppliers with
    // INSS flag S and element 30, 32, 36 or 39 when emissaoNota is on.
    if (Global.emissaoNota && (tipo_pessoa == 1) && (elemento.equals("30") || elemento.equals("36")
        || elemento.equals("39") || elemento.equals("32")) && isINSS.equals("S")) {
      Date data_nota;
      try {
        data_nota = Util.parseBrStrToDate(txtEmissao.getText());
      } catch (java.lang.Exception e) {
        JOptionPane.showMessageDialog(null, "É necessário informar a data de emissão da nota.", "Atenção", JOptionPane.WARNING_MESSAGE);
        return false;
      }
      if (data_nota.getTime() < data_empenho.getTime()) {
        JOptionPane.showMessageDialog(null, "Data da nota inferior a data do empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }

    // Non-EMR liquidações must fall in the open competence; with competence month 3, a date in
    // month 4 is rejected.
    if (!tipo_despesa.equals("EMR")) {
      if (Util.getMes(data) != Global.Competencia.mes) {
        JOptionPane.showMessageDialog(null,
            "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!",
            "Atenção",
            JOptionPane.WARNING_MESSAGE);
        return false;
      }

      if (Util.getAno(data) != Global.Competencia.ano) {
        JOptionPane.showMessageDialog(null,
            "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!",
            "Atenção",
            JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }

    // A date after the vencimento only warns; the method still returns true.
    if (data.getTime() > vencimento.getTime()) {
      JOptionPane.showMessageDialog(
          null,
          "O prazo para pagamento está vencido.!",
          "Atenção",
          JOptionPane.WARNING_MESSAGE);
    }

    return true;
  }

  /**
   * Subelements that need a patrimony number in salvar; selecionarEmpenho shows the patrimony
   * field for the same two codes.
   */
  private boolean obrigarPatrimonio() {
    return (subelemento.equals("449052") || subelemento.equals("449152"));
  }

  /**
   * Asks the user to confirm when an expected retention is missing. Retentions already on this
   * empenho are collected by plan code, then the supplier row is tested: a GPS code with an active
   * CEI, or INSS flag S, expects the INSS plan; IRRF flag S with ID_TIPO 1 expects the IRRF plan
   * of the exercise. The first prompt shown decides the result, and answering no makes salvar
   * stop.
   */
  private boolean notificarCasoNecessitarRetencao() {
    try {
      ResultSet rs = null;
      String sql = "select P.ID_PLANO from CONTABIL_EMPENHO E\n"
          + "inner join CONTABIL_RETENCAO R on R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
          + "inner join CONTABIL_FICHA_EXTRA F on F.ID_EXTRA = R.ID_EXTRA and  F.ID_EXERCICIO = R.ID_EXERCICIO and F.TIPO_FICHA = R.TIPO_FICHA and  F.ID_ORGAO = R.ID_ORGAO\n"
          + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = F.ID_REGPLANO\n" + "where E.ID_REGEMPENHO = "
          + id_regempenho;
      // Plan codes of all retentions of the empenho, not only those of this liquidação.
      Set<String> retencoes = new HashSet<String>();
      try {
        rs = acesso.createEddyStatement().executeQuery(sql);
        while (rs.next()) {
          retencoes.add(rs.getString(1));
        }
      } finally {
        if (rs != null) {
          rs.getStatement().close();
        }
      }

      rs = null;

      sql = "select F.COD_GPS, (select count(1) from FORNECEDOR_CEI FC where FC.ID_ORGAO = F.ID_ORGAO and FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ATIVO = 'S') "
          + "as CEI_QTDE, F.INSS, F.IRRF, F.ID_TIPO from CONTABIL_EMPENHO E\n"
          + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and  F.ID_ORGAO = E.ID_ORGAO\n"
          + "where E.ID_REGEMPENHO = " + id_regempenho;
      try {
        rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
        rs.next();

        // A GPS code together with at least one active CEI makes the INSS plan expected.
        if ((rs.getObject(1) != null) && (rs.getInt(2) != 0)) {
          ///confirmar com o usuário caso não tenha retenção do inss
          if (!retencoes.contains("218810102")) {
            return Util.confirmado("Não houve retenção de INSS. Deseja continuar?");
          }
        }
        if ((rs.getString("IRRF") != null) && rs.getString("IRRF").equals("S")) {
          ///confirmar com o usuário caso não tenha retenção do irrf
          if (((Global.exercicio <= 2012) && !retencoes.contains("411210300"))
              || ((Global.exercicio >= 2013) && !retencoes.contains("411220300"))) {
            if (rs.getInt("ID_TIPO") == 1) {
              return Util.confirmado("Não houve retenção de IRRF. Deseja continuar?");
            }
          }
        }
        if ((rs.getString("INSS") != null) && rs.getString("INSS").equals("S")) {
          ///confirmar com o usuário caso não tenha retenção do inss
          if (!retencoes.contains("218810102")) {
            return Util.confirmado("Não houve retenção de INSS. Deseja continuar?");
          }
        }
        return true;
      } finally {
        if (rs != null) {
          rs.getStatement().close();
        }
      }
    } catch (java.lang.Exception ex) {
      throw new java.lang.RuntimeException(ex);
    }
  }

  /**
   * True only when the supplier's SIMPLES_NACIONAL is S; COALESCE turns null into N, and a missing
   * row gives false.
   */
  private boolean verificarSimplesNacional() {
    try {
      String sql = "select COALESCE(SIMPLES_NACIONAL,'N') as SIMPLES_NACIONAL, COALESCE(INSS,'N') as INSS, COALESCE(IRRF,'N') as IRRF\n"
          + "from CONTABIL_EMPENHO E\n"
          + "inner join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and \n"
          + "F.ID_ORGAO = E.ID_ORGAO\n" + "where E.ID_REGEMPENHO = " + id_regempenho;
      ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
      if (rs.next() && rs.getString("SIMPLES_NACIONAL").equals("S")) {
        return true;
      }
      return false;
    } catch (java.lang.Exception ex) {
      throw new java.lang.RuntimeException(ex);
    }
  }

  /**
   * Validates the form and returns whether saving may go on. The else-if chain stops at the first
   * failing rule with its message; the fiscal-document check after it runs in every call, the
   * stock-reference check only if all passed, and verificarMEI last, even after a failure.
   */
  @Override
  public boolean salvar() {
    boolean out = true;
    // A purely numeric document is taken as a note number, so inSystem partners must then give its
    // series.
    boolean isnum = Util.isInteger(txtDocumento.getText());
    String elemento = subelemento.substring(4, 6);

    if (txtNumero.getText().length() == 0) {
      JOptionPane.showMessageDialog(this, "É necessário selecionar um empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (((Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem)) && isnum && (txtSerie.getText().length() == 0)) {
      JOptionPane.showMessageDialog(this, "É necessário digitar a série da nota fiscal!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (!isDataValida()) {
      out = false;
    } else if (txtDocumento.getText().length() == 0) {
      JOptionPane.showMessageDialog(this, "É necessário digitar um documento para a liquidação!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (txtHistorico.getText().length() == 0) {
      JOptionPane.showMessageDialog(this, "É necessário digitar um histórico para a liquidação!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (isInsercao() && (Util.parseBrStrToDouble(txtSaldo.getText()) <= 0)) {
      JOptionPane.showMessageDialog(this, "O valor da liquidação deve ser maior que zero!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (obrigarPatrimonio() && (txtPatrimonio.getText().trim().length() == 0)) {
      JOptionPane.showMessageDialog(this, "É necessário informar o patrimônio!", "Atenção", JOptionPane.WARNING_MESSAGE);
      out = false;
    } else if (Util.desmascarar("/", txtVencimento.getText()).trim().length() == 0) {
      Util.mensagemAlerta("Informe o vencimento para a liquidação!");
      out = false;
    } else if (!notificarCasoNecessitarRetencao()) {
      out = false;
    } else if (verificarSimplesNacional() && (elemento.equals("36") || elemento.equals("39") || elemento.equals("51"))
        && !Util.confirmado("Empresa optante pelo simples nacional, dispensada da retenção de IRRF e INSS desde que apresente declaração.\n"
            + " Se a mesma estiver  enquadrada no ANEXO IV da LEI 123/06, porém, haverá retenção de INSS. "
            + "Deseja continuar?")) {
      out = false;
    } else if (Global.emissaoNota && (tipo_pessoa == 1) && (elemento.equals("30") || elemento.equals("36")
        || elemento.equals("39") || elemento.equals("32")) && (Util.desmascarar("/", txtEmissao.getText()).trim().length() == 0)
        && isINSS.equals("S")) {
      Util.mensagemAlerta("É necessário informar a data de emissão da nota.");
      out = false;
    } else if ((Global.Orgao.uf != null) && Global.Orgao.uf.equals("RO") && (txtTipoDocumento.getSelectedIndex() == -1)) {
      Util.mensagemAlerta("Selecione um tipo de documento");
      out = false;
    } else if ((Global.Orgao.uf != null) && Global.Orgao.uf.equals("RO") && (txtTipoDocumento.getSelectedIndex() == 0)
        && txtModeloNF.getText().trim().isEmpty()) {
      Util.mensagemAlerta("Digite Modelo NF");
      out = false;
    } else if (Global.bloquearDataLiquidacao && !dataLiquidacaoValida()) {
      Util.mensagemAlerta(
          "Data da nova liquidação não pode ser menor que a data da última anulação!\nData de anulação: "
              + Util.parseSqlToBrDate(verificaExisteAnulacao()));
      out = false;
    } else if (chkEnviadoFaseIV.isSelected()) {
        Util.mensagemAlerta("Empenho Enviado para fase IV SYRIRIA sem realizar a execução. ");
    }


    // The SYRIRIA fiscal-document check runs even when an earlier rule already failed, so the user
    // may see a second message. It can only turn out to false.
    try {
      // The process is taken from the empenho's EMO original (NUMERO 0) when it exists, otherwise
      // from this empenho; with no process row the fiscal fields are not checked.
      String sql = "SELECT P.ENVIAR_SYRIRIA \n" +
                   "FROM CONTABIL_EMPENHO E \n" +
                   "	LEFT JOIN CONTABIL_EMPENHO O ON O.ID_EMPENHO = E.ID_EMPENHO \n" +
                   "		AND O.ID_ORGAO = E.ID_ORGAO \n" +
                   "		AND O.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                   "		AND O.NUMERO = 0 \n" +
                   "		AND O.TIPO_DESPESA ='EMO' \n" +
                   "	INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = (CASE WHEN O.ID_REGEMPENHO IS NOT NULL THEN O.ID_LICITACAO ELSE E.ID_LICITACAO END) \n" +
                   "		AND P.ID_MODALIDADE = E.ID_MODALIDADE \n" +
                   "		AND P.ID_ORGAO = E.ID_ORGAO \n" +
                   "		AND P.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                   "WHERE E.ID_REGEMPENHO = " + id_regempenho + "\n" +
                   "    AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
      if (!rs.next()) {
        // ignorar verificação
      } else {
        // When the process flag is S, date, number and UF of the fiscal document are required; UF
        // index 0 is the blank entry.
        if (Objects.equals(rs.getString(1), "S")){
          if (!Util.isDate(txtDataDocumentoFiscal.getText(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Data Documento Fiscal invalida!");
            out = false;
          }else if (txtDocumentoFiscal.getText().trim().isEmpty()){
            Util.mensagemAlerta("Digite o Documento Fiscal!");
            out = false;
          }else if (cbUFDocumentoFiscal.getSelectedIndex() < 1){
            Util.mensagemAlerta("Selecione a UF do Documento Fiscal!");
            out = false;
          }
        }
      }
    }
    catch (Exception ex) {
      // An error in this check blocks the save.
      ex.printStackTrace();
      Util.mensagemErro("Erro ao verificar empenho!");
      out = false;
    }

    if (Global.checarEstoque) {

    }

    // The stock check uses the reference empenho when one is typed, with numero 0 so no
    // sub-empenho filter applies, otherwise this empenho and its sub-empenho; reference 1234
    // checks (1234, 0).
    if (out) {
      String refEmpenhoAlmox = txtRfEmpenhoAlmoxarifado.getText();
      int empenho = 0;
      int numero = 0;
      if (Util.extrairInteiro(refEmpenhoAlmox) > 0) {
        empenho = Util.extrairInteiro(refEmpenhoAlmox);
      } else {
        empenho = Util.extrairInteiro(txtNumero.getText());
        numero = Util.extrairInteiro(txtSubempenho.getText());
      }

      // validaAlmoxarifado restricts only subelemento 339030; other subelements pass.
      if (!validaAlmoxarifado(empenho, numero)) {
        Util.mensagemAlerta(
            "Não encontrado entrada no almoxarifado do item referente ao empenho: " +
            txtNumero.getText() + "/" + txtSubempenho.getText() + ", com valor exato de: " + txtValor.getText() + " \n Verifique antes de tentar novamente.");
        out = false;
      }
    }


    // Runs on every call, so the MEI question may appear even after a failed validation; the
    // answer is saved by camposExtrasSalvar.
    verificarMEI();

    return out;
  }

  /**
   * False only when an annulment exists and the liquidação date is strictly before it; a date
   * equal to the annulment date passes, and with no annulment the date passes.
   */
  private boolean dataLiquidacaoValida() {
    boolean data_valida = true;
    Date data_liquidacao = Util.extrairDate(txtData.getText(), acesso.getSgbd());

    // verificar data de anulação
    String data_anulacao = Util.parseSqlToBrDate(verificaExisteAnulacao());

    if (data_anulacao != null) {
      Date data_anu = Util.extrairDate(data_anulacao, acesso.getSgbd());
      if (data_liquidacao.before(data_anu)) {
        data_valida = false;
      }
    }


    return data_valida;
  }

  /**
   * True when the EMO empenho behind this liquidação, in the current exercise, has ENVIADO_FASE_IV
   * S and no execution row for its contract; it needs chave_valor of a saved record.
   */
  private boolean getEnviadoFaseIVSyriria() {

    boolean out = false;
    String sql = "SELECT E.ID_EMPENHO FROM CONTABIL_LIQUIDACAO L\n"
        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
        + "WHERE L.ID_LIQUIDACAO = " + chave_valor[0];
    EddyDataSource.Query qry = acesso.newQuery(sql);
    if (qry.next()) {
      sql = "SELECT coalesce(E.ENVIADO_FASE_IV,'N'), E.ID_EMPENHO, E.ID_CONTRATO FROM CONTABIL_EMPENHO E\n" +
            " WHERE E.TIPO_DESPESA ='EMO' AND E.ID_EMPENHO = " + qry.getString("ID_EMPENHO") + "\n" +
            "AND E.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      EddyDataSource.Query qry2 = acesso.newQuery(sql);
      qry2.next();
      // This returns true only when the empenho was sent to SYRIRIA phase IV and has no recorded
      // execution.
      if (qry2.getString(1).equals("S") && !getExecucaoEmpenho(qry2.getString("ID_EMPENHO"), qry2.getString("ID_CONTRATO"))) {
        out = true;
      }
    }
    return out;
  }
    private JLabel lblPatrimonio;
    private JScrollPane scrlRetencao;
    private JLabel txtDetalhamento;
    private JLabel txtFicha;
    private JLabel txtFornecedor;
    private JLabel txtRecurso;
    private JLabel txtSubelemento;

    /**
     * True when contabil_contrato_exec holds any row for this empenho number and contract.
     */
    private boolean getExecucaoEmpenho(String empenho, String idcontrato)
    {
        boolean out = false;
        String sql = "SELECT * FROM contabil_contrato_exec\n"
                + "WHERE ID_EMPENHO = " + Util.quotarStr(empenho) + "\n"
                + "AND id_contrato = " + Util.quotarStr(idcontrato);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            out = true;
        }
        return out;
    }

    /**
     * Latest date among liquidações of this empenho marked ANULACAO S, as the raw database string;
     * null when there is none or the query fails, whose error is only printed.
     */
    private String verificaExisteAnulacao()
    {
        String data = null;
        String sql = "SELECT MAX(L.DATA) AS DATA_ANULACAO FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE L.ANULACAO = 'S'\n"
                + "AND E.ID_REGEMPENHO = " + id_regempenho;
        try
        {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql, false);
            if (rs.next())
            {
                data = rs.getString("DATA_ANULACAO");
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Asks the MEI service question only when mei is S and stores the answer in isMEI; otherwise
     * isMEI keeps its value.
     */
    private void verificarMEI()
    {
        if (mei.equals("S"))
        {
            isMEI = Util.confirmado("O fornecedor deste empenho esta marcado como MEI.\n"
                    + " O serviço objeto deste empenho é: pintura, alvenaria, carpintaria ou de manutenção ou reparo de veículos?");
        }
    }

    // Preenche combos
    private void preencherCombos()
    {
        // Only the UF combo is filled here; the ficha combo is filled by iniciarTabelaRetencao.
        preencherUF();
    }

    // Retorna campos extras para insercao
    public CampoValor[] camposExtrasInserir()
    {
        // Extra columns for a new CONTABIL_LIQUIDACAO row: VALOR is the empenho's remaining
        // balance from Funcao.getSaldoEmpenhado, ANULACAO and IMPRESSO start as N, OPERADOR is the
        // login. Outside SQL Server the id comes from GEN_LIQUIDACAO and becomes the key; on SQL
        // Server campos[1] stays null and no key is set here.
        CampoValor[] campos = new CampoValor[6];
       
        double vl = Funcao.getSaldoEmpenhado(acesso, id_regempenho);
        String valor = Util.parseSqlToBrFloat(vl);
 
        campos[0] = new CampoValor(valor, "VALOR");
        if (!acesso.getSgbd().equals("sqlserver"))
        {
            // The generator is called on a new transaction.
            id_liquidacao = Acesso.generator(acesso.novaTransacao(), "GEN_LIQUIDACAO");
            campos[1] = new CampoValor(id_liquidacao + "", "ID_LIQUIDACAO");
            setChaveValor(new String[] { id_liquidacao + "" });
        }
        campos[2] = new CampoValor("N", "ANULACAO");
        campos[3] = new CampoValor(id_regempenho + "", "ID_REGEMPENHO");
        campos[4] = new CampoValor(Global.Usuario.login, "OPERADOR");
        campos[5] = new CampoValor("N", "IMPRESSO");
        return campos;
    }

    // Retorna campos extras para salvar
    public CampoValor[] camposExtrasSalvar()
    {
        //recuperando id liquidacao (chave primaria)
        if (getChaveValor() != null)
        {
            // The key may have been set by camposExtrasInserir or a direct insert, so
            // id_liquidacao is refreshed from it.
            id_liquidacao = Integer.parseInt(getChaveValor()[0]);
        }
        // Extra columns written on each save: S/N flags from the three checkboxes, the MEI answer,
        // and the measurement and UF values, null when nothing is selected.
        String incorporar = chkIncorporar.isSelected() ? "S" : "N";
        String recolhimento = chkRecolhimento.isSelected() ? "S" : "N";
        String enviadoFaseIV = chkEnviadoFaseIV.isSelected() ? "S" : "N";
        CampoValor cv = (CampoValor) (cbNumMedicao.getSelectedItem() != null ? cbNumMedicao.getSelectedItem() : null);
        CampoValor cv1 = (CampoValor) (cbUFDocumentoFiscal.getSelectedItem() != null ? cbUFDocumentoFiscal.getSelectedItem() : null);
        CampoValor[] campos = new CampoValor[6];
        campos[0] = new CampoValor(incorporar, "INCORPORAR");
        campos[1] = new CampoValor(isMEI ? "S" : "N", "MEI");
        campos[2] = new CampoValor(recolhimento, "RECOLHIMENTO_ENCARGOS_PREV");
        campos[3] = new CampoValor(cv != null ? cv.getValor() : null, "NUMERO_MEDICAO");
        campos[4] = new CampoValor(cv1 != null ? cv1.getValor() : null, "UF_DOC_FISCAL");
        campos[5] = new CampoValor(enviadoFaseIV, "ENVIADO_FASE_IV");

        return campos;
    }

    // Remove informacoes criadas durante o processo
    public void fechar()
    {
        // Closing during an insertion removes what was already stored: retentions first, then the
        // liquidação they reference. A failed delete throws and the close stops there; otherwise
        // menu and base close and the callback runs.
        if (esta_inserindo)
        {
            if (id_liquidacao != 0)
            {
                String sql = "DELETE FROM CONTABIL_RETENCAO WHERE ID_LIQUIDACAO = " + id_liquidacao;
                if (!acesso.executarSQL(sql))
                {
                    throw new RuntimeException("Falha ao remover retenção relacionado! Remova-o manualmente.\n" + acesso.getUltimaMensagem());
                }

                sql = "DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = " + id_liquidacao;
                if (!acesso.executarSQL(sql))
                {
                    throw new RuntimeException("Falha ao remover liquidação! Remova-o manualmente.\n" + acesso.getUltimaMensagem());
                }
            }
        }

        menu.fechar();
        super.fechar();
        if (callback != null)
        {
            // Runs after the form is closed, whether or not anything was saved.
            callback.acao();
        }
    }

    // Verifica se existe um empenho ja cadastrado
    private boolean isEmpExiste(int id_empenho, int ano)
    {
        // True only when exactly one row with NUMERO 0 and this tipo_despesa exists for the
        // number, orgão and year; zero or several rows give false.
        String cond = "ID_EMPENHO = " + id_empenho
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + ano
                + " AND TIPO_DESPESA = '" + tipo_despesa + "'"
                + " AND NUMERO = 0";
        return acesso.nItens("CONTABIL_EMPENHO", cond) == 1;
    }

    // Retorna a data do empenho no formato brasileiro
    private String getDataEmpenho()
    {
        // Date of the EMO empenho sharing number, orgão and exercise with id_regempenho, so a
        // sub-empenho gets its parent's date; row 0 is read unchecked.
        String sql = "SELECT E.DATA \n"
                + "FROM CONTABIL_EMPENHO S\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = S.ID_EMPENHO AND E.ID_ORGAO = S.ID_ORGAO \n"
                + "AND E.ID_EXERCICIO = S.ID_EXERCICIO \n"
                + "WHERE S.ID_REGEMPENHO = " + id_regempenho + "\n"
                + "AND E.TIPO_DESPESA = 'EMO'";
        Vector v = acesso.getMatrizPura(sql);
        return Util.parseSqlToBrDate(((Object[]) v.get(0))[0]);
    }

    // Verifica se existe um subempenho através do id empenho
    private boolean isEmpSubEmpenhado(int id_empenho)
    {
        // True when any row of the sub-empenho type exists for this number in the current
        // exercise.
        String cond = "ID_EMPENHO = " + id_empenho
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio
                + " AND TIPO_DESPESA = '" + tipo_despesa_sub + "'";
        return acesso.nItens("CONTABIL_EMPENHO", cond) != 0;
    }

    // Limpar informacoes do empenho
    private void limparEmpenho()
    {
        // Clears the empenho fields, the menu balances and the grid; the year is kept for EMO
        // because it is fixed to the exercise there.
        txtNumero.setText("");
        txtFornecedor.setText("");
        txtFicha.setText("");
        txtSubelemento.setText("");
        txtValor.setText("");
        txtVencimento.setText("");
        txtHistorico.setText("");
        txtDetalhamento.setText("");
        txtPatrimonio.setText("");
        txtDocumento.setText("");
        txtRecurso.setText("");
        txtSaldo.setText("");
        menu.txtVlEmp.setText("");
        menu.txtVlLiquidacao.setText("");
        menu.txtSaldo.setText("");
        limparRetencoes();
        if (!tipo_despesa.equals("EMO"))
        {
            txtAno.setText("");
        }
    }

    // Retorna o valor do empenho
    private double getVlEmpenho(boolean subempenho)
    {
        // Empenhado value for the typed number, sub-empenho and year, read with the sub type when
        // the selected row is a sub-empenho; empty fields make Integer.parseInt throw.
        String tipo = subempenho ? tipo_despesa_sub : tipo_despesa;
        return Funcao.getSaldoEmpenhado(acesso, Integer.parseInt(txtNumero.getText()), Integer
                .parseInt(txtSubempenho.getText()), tipo, Global.Orgao.id, Integer.parseInt(txtAno.getText()));
    }

    // Verifica se empenho ja possui um sub-empenho através do id do registro do empenho
    private boolean isSubempenhado(int id_regempenho)
    {
        // True when Funcao reports a nonzero sub-empenho total for the empenho, which blocks
        // liquidating it directly.
        return Funcao.getSaldoSubempenhos(acesso, id_regempenho) != 0;
    }

    /**
     * On Enter, a new liquidação first checks for a matching pre-liquidação, which may clear the
     * form, and focus then moves to the next component.
     */
    private void proximoFoco(char tecla)
    {
        if (tecla == KeyEvent.VK_ENTER)
        {
            if (isInsercao())
            {
                verificaPreLiquidacao();
            }

            // Needs the form to be inside a Window to find the focus owner.
            java.awt.Component c = ((Window) this.getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * True for four despesa codes; any other despesa gives false.
     */
    public static boolean despesaPrecisaDetalhamento(String desp)
    {
        return desp.equals("469071") || desp.equals("469073") || desp.equals("469072") || desp.equals("469091");
    }

    // Seleciona empenho
    private void selecionarEmpenho(int id_empenho, int ano, int numero)
    {
        // Loads the chosen empenho and sets the shared fields that validation and retentions use.
        // Outside initialization it rejects unknown, sub-empenhado or differently pre-liquidated
        // empenhos by clearing the form, and asks about expired contracts. Vencimento, histórico,
        // documento and valor are filled only when inserting.
        txtDetalhamento.setText("");
        boolean continuar = false;
        // Nothing is loaded while the number field is hidden.
        if (!txtNumero.isVisible())
        {
            return;
        }
        if (!iniciando)
        {
            if (!isEmpExiste(id_empenho, ano))//isEmpExiste pesquisa se o numero de empenho digitado é valido.
            {
                JOptionPane.showMessageDialog(this, "Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limparEmpenho();
                txtNumero.requestFocus();
            } else
            {
                continuar = true;
            }
        } else
        {
            continuar = true;
        }

        if (continuar)
        {
            // Seleciona dados do empenho
            String sql = "SELECT E.VENCIMENTO, E.ID_FORNECEDOR, F.NOME, FD.ID_FICHA || ' - ' || FDD.NOME AS FICHA, "
                    + "SE.ID_DESPESA || ' - ' || SE.NOME AS SUBELEMENTO, FD.ID_FICHA, E.ID_REGEMPENHO, E.HISTORICO, E.DATA, "
                    + "E.DOCUMENTO,E.TIPO_DESPESA, SUBSTRING(FDD.ID_DESPESA FROM 1 FOR 6) AS ELEMENTO, PR.ID_PROJETO|| ' ' || PR.NOME AS PROJETO, SE.ID_DESPESA, FD.CONSORCIO, FD.CONVENIO, E.ID_FORNECEDOR, FD.ID_APLICACAO AS ID_RECURSO, E.ID_REGEMPENHO, E.ID_EMPENHO, E.ID_EXERCICIO, F.ID_TIPO, E.ID_CONVENIO, F.MEI, F.INSS, F.SERVIDOR, F.SIMPLES_NACIONAL, e.ADIANTAMENTO, fd.id_aplicacao || ' - ' || rec.nome as recurso, f.classificacao_porte, "
                    + "E.ID_CONTRATO, E.ID_ATAREGISTRO "
                    + " FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_DESPESA FDD ON FDD.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FD.ID_PROJETO AND PR.ID_EXERCICIO = FD.ID_EXERCICIO AND PR.ID_ORGAO = FD.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join contabil_recurso rec on fd.id_aplicacao = rec.id_recurso\n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + ano + " AND E.NUMERO = " + numero + " AND (E.TIPO_DESPESA = '" + tipo_despesa + "' OR E.TIPO_DESPESA = '" + tipo_despesa_sub + "')";
            Vector v = new Vector();
            acesso.getMatrizPura(sql, v);
            // With no matching row v.get(0) throws; the focus-lost callers catch it and clear the
            // form when number and year are filled.
            Object[] lin = (Object[]) v.get(0);

            id_regempenho = Util.extrairInteiro(lin[6]);
            // The row is a sub-empenho when its type equals tipo_despesa_sub, and the value is
            // then read with that type.
            boolean subempenho = tipo_despesa_sub.equals(Util.extrairStr(lin[10]));

            /*
             * Fora da inicializacao, se o empenho estiver subempenhado
             * não permite liquidação
             */
            if (!iniciando && isSubempenhado(id_regempenho))
            {
                JOptionPane.showMessageDialog(this, "O empenho digitado foi sub-empenhado!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limparEmpenho();
                txtNumero.requestFocus();
                return;
            }
            msgContratoVencido = "";
            // Declining the expired-contract question calls fechar(); the method then goes on
            // filling the form.
            if (!iniciando && verificaDataContrato())
            {
                if (!Util.confirmado(msgContratoVencido))
                {
                    fechar();
                }
            }
            // When editing, the saved liquidação values stay; a new one takes the empenho's
            // vencimento, histórico, convênio and documento.
            if (isInsercao())
            {
                if (lin[0] != null)
                {
                    txtVencimento.setText(Util.parseSqlToBrDate(lin[0])); // Data vencimento
                }
            }

            txtFornecedor.setText(lin[1] + " " + lin[2]); // Fornecedor
            txtFicha.setText(lin[3].toString() + "/" + Util.extrairStr(lin[12])); // Ficha

            if (isInsercao())
            {
                txtHistorico.setText(Util.extrairStr(lin[7])); // Historico
                if (Util.extrairStr(lin[22]).isEmpty())
                {
                    id_convenio = null;
                } else
                {
                    id_convenio = Util.extrairStr(lin[22]);
                }
            }
            txtSubelemento.setText(Util.mascarar(Despesa.mascara + '*', Util.extrairStr(lin[4]))); // Subelemento
            txtRecurso.setText(Util.extrairStr(lin[28]));
            if (isInsercao())
            {
                // A documento typed before choosing the empenho is kept.
                if (txtDocumento.getText().equals(""))
                {
                    txtDocumento.setText(Util.extrairStr(lin[9])); // Documento
                }
            }

            double vl_emp;	// Vl empenho
            // vl_emp is the empenhado value for the row's type, shown in the menu.
            menu.txtVlEmp.setText(Util.parseSqlToBrFloat(vl_emp = getVlEmpenho(subempenho)));

            double vl_liquidacao;	// Vl liquidado
            menu.txtVlLiquidacao.setText(Util.parseSqlToBrFloat(vl_liquidacao = Funcao.getSaldoLiquidado(acesso, id_regempenho)));

            // The liquidated total is used as a positive amount: empenhado 1.000,00 with
            // liquidated -300,00 gives a saldo of 700,00.
            if (vl_liquidacao < 0)
            {
                vl_liquidacao = vl_liquidacao * -1;
            }

            menu.txtSaldo.setText(Util.parseSqlToBrFloat(vl_emp - vl_liquidacao)); // Saldo
            subelemento = Util.extrairStr(lin[11]); // Subelemento
            // Reset before the lookup so an id left from a previous empenho is not reused.
            id_pre_liquidacao = 0;

            // The pre-liquidação lookup matches on the liquidated total as value, in its own
            // transaction.
            double valor_preliquidado = estaPreLiquidado(acesso.novaTransacao(), id_empenho, ano, vl_liquidacao);

            if (valor_preliquidado > 0 && valor_preliquidado != vl_liquidacao)
            {
                JOptionPane.showMessageDialog(this, "O empenho digitado foi pré liquidado é necessário fazer sub-empenho, favor verificar!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limparEmpenho();
                txtNumero.requestFocus();
                return;
            }
            // The detalhamento needs id_regempenho, which was set from this row above.
            exibirDetalhamento();

            id_fornecedor = Util.extrairInteiro(lin[16]);
            if ("S".equals(Util.extrairStr(lin[23])) || Util.extrairInteiro(lin[29]) == 1)
            {
                mei = "S";
            } else
            {
                mei = "N";
            }

            // The measurement combo follows the contract, or the ata when both are set, since each
            // fill starts by clearing the combo; the saved measurement is then reselected.
            String id_contrato = Util.extrairStr(lin[30]);
            if (!id_contrato.equals(""))
            {
                preencherNumeroMedicao(id_contrato, 0);
                cbNumMedicao.setSelectedItem(new CampoValor(Numeromedicao, Numeromedicao));
            }
            String id_ataregistro = Util.extrairStr(lin[31]);
            if (!id_ataregistro.equals(""))
            {
                preencherNumeroMedicao(id_ataregistro, 1);
                cbNumMedicao.setSelectedItem(new CampoValor(Numeromedicao, Numeromedicao));
            }
            id_regempenho = Util.extrairInteiro(lin[18]);
            // These supplier attributes drive the INSS/IRRF rules, so they are reloaded with each
            // empenho.
            tipo_pessoa = Util.extrairInteiro(lin[21]);
            isINSS = Util.extrairStr(lin[24]);
            isServidor = Util.extrairStr(lin[25]);
            isSimplesNacional = Util.extrairStr(lin[26]);

            //Exibe o checkbox caso seja um subelemento relacionado ao patrimonio.
            if (subelemento.equals("449051") || subelemento.equals("449151") || subelemento.equals("449061") || subelemento.equals("449161") || subelemento.equals("449092") || subelemento.equals("449192") || subelemento.equals("459061") || subelemento.equals("459161"))
            {
                chkIncorporar.setVisible(true);
            } else
            {
                chkIncorporar.setVisible(false);
            }

            //Exibe o número de patrimonio para os subelementos 449052 e 449152.
            if (subelemento.equals("449052") || subelemento.equals("449152"))
            {
                lblPatrimonio.setVisible(true);
                txtPatrimonio.setVisible(true);
            } else
            {
                lblPatrimonio.setVisible(false);
                txtPatrimonio.setVisible(false);
                // When the year is hidden, focus jumps straight to the date.
                if (!txtAno.isVisible())
                {
                    txtData.requestFocus();
                }
            }

            if (isInsercao())
            {
                // A new liquidação starts with the empenho's remaining saldo as its value.
                txtValor.setText(menu.txtSaldo.getText());
            }

            // calcularSaldo must follow the value set above, and preencherCEI needs id_fornecedor
            // set earlier in this method.
            calcularSaldo();
            preencherCEI();
            // The grid is reloaded here only when Global.imprimirRetencao is on.
            if (Global.imprimirRetencao && isInsercao())
            {
                preencherGridRetencao();
            }

            String elemento = subelemento.substring(4, 6);
            // Every branch of the first clause also requires emissaoNota, so emission and series
            // are shown exactly when Global.emissaoNota is true.
            if ((((Global.emissaoNota && tipo_pessoa == 2) || (Global.emissaoNota && tipo_pessoa == 1 && isINSS.equals("S"))) && ((elemento.equals("30")) || (elemento.equals("32")) || (elemento.equals("36")) || (elemento.equals("39")))) || (Global.emissaoNota))
            {
                lblEmissao.setVisible(true);
                txtEmissao.setVisible(true);
                lblSerie.setVisible(true);
                txtSerie.setVisible(true);
            } else
            {
                lblEmissao.setVisible(false);
                txtEmissao.setVisible(false);
                lblSerie.setVisible(false);
                txtSerie.setVisible(false);
            }
            txtRfEmpenhoAlmoxarifado.setText(getRfEmpenhoAlmoxarifado());
        }
    }

    //preenche o combo com os tipos de documentos fiscais
    private void preencherTipoDocumento()
    {
        // The order fixes indexes used elsewhere: 0 Nota fiscal, 1 Recibo, 5 Outros; salvar checks
        // index 0, verificaPreLiquidacao selects 0, 1 or 5, and atualizarDadosLiquidacao stores
        // the index.
        try
        {
            CampoValor campo = new CampoValor("Nota fiscal", "1");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Recibo", "2");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Diária", "3");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Folha de Pagamento", "4");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Bilhete de Passagem", "5");
            txtTipoDocumento.addItem(campo);
            campo = new CampoValor("Outros", "99");
            txtTipoDocumento.addItem(campo);
        } catch (Exception exception)
        {
            throw new RuntimeException(exception);
        }
    }

    public void antesAlterar()
    {
    }

    /**
     * After an update the empenho gets vencimento and documento, unlinked retentions are tied to
     * this liquidação, and the GPS print may be offered, in this order so the GPS count sees the
     * linked retentions.
     */
    public void aposAlterar()
    {
        atualizarVencimentoEmpenho();
        atualizarIdLiquidacaoRetencao();
        imprimirGps();
    }
    
    /**
     * Offers the GPS dialog when this liquidação carries a retention on the INSS plan of its
     * exercise, the subelement label does not start with 3.1, the element is not 36, the supplier
     * is not type 2 and an id exists. EMR uses the empenho's year and the EMR/SER types.
     */
    private void imprimirGps() {
        String where_inss;
        if (Global.exercicio < 2013) {
            where_inss = "where p.ID_PLANO in ('211110100', '211110200') ";
        } else {
            where_inss = "where p.ID_PLANO in ('218810102') ";
        }
        String sql = "select count(r.ID_RETENCAO) from CONTABIL_RETENCAO R"
                + "\ninner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = R.ID_EXTRA and     "
                + " FE.ID_ORGAO = R.ID_ORGAO and FE.ID_EXERCICIO = R.ID_EXERCICIO and     FE.TIPO_FICHA = R.TIPO_FICHA"
                + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fe.ID_REGPLANO\n"
                + where_inss + "\nand R.ID_LIQUIDACAO = " + id_liquidacao;
        
        if (!txtSubelemento.getText().startsWith("3.1")
                && !subelemento.substring(4, 6).equals("36")
                && (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) != 0)
                && (tipo_pessoa != 2)
                && (id_liquidacao != 0)) {
            if (Util.confirmado("Deseja imprimir a GPS?")) {
                int ano = Global.exercicio;
                String where_sql;
                if (!tipo_despesa.equals("EMR")){
                    where_sql = " AND E.TIPO_DESPESA in ('EMO', 'SEO')";                    
                } else {
                    // Restos a pagar: usa o ano do empenho.
                    where_sql = " AND E.TIPO_DESPESA in ('EMR', 'SER')";
                    ano = Util.extrairInteiro(txtAno.getText());
                }
                
                
                // The dialog is built for the chosen types and year and searches this empenho
                // before it is shown.
                DlgGPS dlg = new DlgGPS(acesso, where_sql, ano);
                dlg.txtCodEmpenho.setText(txtNumero.getText());
                dlg.rdEmpenho.setSelected(true);
                // Months are zero-based in the combo, so competence month 3 selects index 2.
                dlg.comboMes.setSelectedIndex(Global.Competencia.mes - 1);
                dlg.buscarEmpenho(where_sql);
                dlg.setVisible(true);
            }
        }
    }

    /**
     * Copies vencimento and documento back to the empenho; a failure is reported but does not stop
     * the save.
     */
    private void atualizarVencimentoEmpenho() {
        String sql = "update CONTABIL_EMPENHO set VENCIMENTO = " + Util.parseSqlDate(txtVencimento.getText(), Global.gAcesso.getSgbd())
                + ", DOCUMENTO = " + Util.quotarStr( txtDocumento.getText())
                + " where ID_REGEMPENHO = " + id_regempenho;
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao atualizar vencimento do empenho.",
                    acesso.getUltimaMensagem());
        }
    }

    /**
     * When a retention of this empenho sits on the IRRF plan of the exercise and the supplier is
     * still IRRF N, the supplier is switched to S so later saves expect the retention. Despesas
     * starting with 31 are excluded.
     */
    private void atualizarIRRF() {
        String where_sql;
        if (Global.exercicio < 2013) {
            where_sql = "\nand P.ID_PLANO in ('411120434', '411120431')";
        } else {
            where_sql = "\nand P.ID_PLANO in ('411210300')"
                    + "\nAND FH.ID_RTCE = '10000013'";
        }
        String sql = "select F.IRRF, F.ID_FORNECEDOR "
                + "\nfrom CONTABIL_RETENCAO R"
                + "\njoin CONTABIL_EMPENHO E on E.ID_REGEMPENHO = R.ID_REGEMPENHO"
                + "\njoin CONTABIL_DESPESA D on D.id_regdespesa = E.id_subelemento"
                + "\njoin FORNECEDOR F on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao"
                + "\njoin CONTABIL_FICHA_EXTRA FH on FH.ID_EXTRA = R.ID_EXTRA and FH.ID_EXERCICIO = R.ID_EXERCICIO and FH.ID_ORGAO = R.ID_ORGAO and FH.TIPO_FICHA = R.TIPO_FICHA"
                + "\njoin CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FH.ID_REGPLANO"
                + "\nwhere R.ID_EXERCICIO = " + Global.exercicio
                + "\nand substring(d.id_despesa from 1 for 2) <> '31' "
                + where_sql
                 + "\nand R.ID_REGEMPENHO = " + id_regempenho;

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                // Only the first returned row is checked.
                if (qry.getString(1).equals("N")){
                    String sql_update = "update FORNECEDOR set IRRF = 'S'  "
                            + "where ID_FORNECEDOR = " + qry.getString(2) + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    if (!acesso.executarSQL(sql_update)) {
                        System.out.println("Falha ao atualizar fornecedor IRRF: " + acesso.getUltimaMensagem());
                    }
                }
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

    }

     /**
      * Creates a fleet maintenance record for empenhos whose requisition has a vehicle plate: the
      * latest fueling of that plate gives vehicle, driver and odometer, and each compra item
      * becomes a maintenance item. All of it runs in one transaction committed in finally, so
      * early returns and statements done before an error are committed.
      */
     private void salvarManutencaoFrota() {
        try {
            EddyConnection c = acesso.novaTransacao();
            try {
                String sql = "select r.PLACA_VEICULO \n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "inner join COMPRA c on c.ID_COMPRA = e.ID_COMPRA and c.ID_EXERCICIO = e.ID_EXERCICIO and c.ID_ORGAO = e.ID_ORGAO\n"
                        + "inner join RCMS r on r.ID_RCMS = c.ID_RCMS and r.ID_EXERCICIO = c.ID_EXERCICIO and r.ID_ORGAO = c.ID_ORGAO\n"
                        + "where e.ID_REGEMPENHO = " + this.id_regempenho;
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                String placa = "";
                if (rs.next()) {
                    placa = rs.getString("PLACA_VEICULO");
                }
                if (placa.trim().equals("")) {
                    return;
                }
                // A plate ending in ; has every ; removed before matching FROTA_VEICULO.
                if (placa.endsWith(";")) {
                    placa = placa.replaceAll(";", "");
                }
                // The most recent fueling of the plate supplies vehicle, driver and odometer; with
                // no fueling the method ends without a maintenance record.
                sql = "select top 1 a.VEICULO, a.MOTORISTA, a.KM_ATUAL\n"
                        + "from FROTA_ABASTECIMENTO a\n"
                        + "inner join FROTA_VEICULO v on v.ID = a.VEICULO\n"
                        + "where v.PLACA = " + Util.quotarStr(placa) + "\n"
                        + "order by a.ID desc";
                rs = c.createEddyStatement().executeQuery(sql);
                int idManutencao = 0;
                if (rs.next()) {
                    idManutencao = acesso.gerarChave("FROTA_MANUTENCAO", "ID", "");
                    // A 0 id is written as NULL.
                    String veiculo = rs.getInt("VEICULO") == 0 ? "NULL" : Util.extrairStr(rs.getInt("VEICULO"));
                    String motorista = rs.getInt("MOTORISTA") == 0 ? "NULL" : Util.extrairStr(rs.getInt("MOTORISTA"));
                    int kmAtual = rs.getInt("KM_ATUAL");

                    sql = "INSERT INTO FROTA_MANUTENCAO (DATA_CADASTRO, VEICULO, MOTORISTA, KM_ATUAL) VALUES (current_timestamp, " + veiculo + ", " + motorista + ", " + kmAtual + ")";
                    c.createEddyStatement().executeUpdate(sql);
                } else {
                    return;
                }
                // Each compra item becomes a maintenance item of the record just inserted.
                sql = "select i.QUANTIDADE, i.VL_UNITARIO, i.ID_MATERIAL\n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "inner join COMPRA c on c.ID_COMPRA = e.ID_COMPRA and c.ID_EXERCICIO = e.ID_EXERCICIO and c.ID_ORGAO = e.ID_ORGAO\n"
                        + "inner join COMPRA_ITEM i on i.ID_COMPRA = c.ID_COMPRA and i.ID_EXERCICIO = c.ID_EXERCICIO and i.ID_ORGAO = c.ID_ORGAO\n"
                        + "where e.ID_REGEMPENHO = " + this.id_regempenho;
                rs = c.createEddyStatement().executeQuery(sql);
                while (rs.next()) {
                    double quantidade = rs.getDouble("QUANTIDADE");
                    double valorUnitario = rs.getDouble("VL_UNITARIO");
                    String material = rs.getString("ID_MATERIAL");

                    sql = "INSERT INTO FROTA_MANUTENCAO_ITEM (QUANTIDADE, VL_UNITARIO, MATERIAL, MANUTENCAO) VALUES (" + quantidade + ", " + valorUnitario + ", " + Util.quotarStr(material) + ", " + idManutencao + ")";
                    c.createEddyStatement().executeUpdate(sql);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Commit and close run even after an early return or an error inside the try.
                c.commit();
                c.close();
            }
        }
        catch (Exception ex) {
        }
    }


    /**
     * Same as atualizarIRRF for the INSS plan: a retention there switches an INSS N supplier to S.
     */
    private void atualizarINSS() {
        String where_sql;
        if (Global.exercicio < 2013) {
            where_sql = "\nand P.ID_PLANO in ('211110200')";
        } else {
            where_sql = "\nand P.ID_PLANO in ('218810102')";
        }
        String sql = "select F.INSS, F.ID_FORNECEDOR "
                + "\nfrom CONTABIL_RETENCAO R"
                + "\njoin CONTABIL_EMPENHO E on E.ID_REGEMPENHO = R.ID_REGEMPENHO"
                + "\njoin CONTABIL_DESPESA D on D.id_regdespesa = E.id_subelemento"
                + "\njoin FORNECEDOR F on f.id_fornecedor = e.id_fornecedor and f.ID_ORGAO = e.ID_ORGAO"
                + "\njoin CONTABIL_FICHA_EXTRA FH on FH.ID_EXTRA = R.ID_EXTRA and FH.ID_EXERCICIO = R.ID_EXERCICIO and FH.ID_ORGAO = R.ID_ORGAO and FH.TIPO_FICHA = R.TIPO_FICHA"
                + "\njoin CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FH.ID_REGPLANO"
                + "\nwhere R.ID_EXERCICIO = " + Global.exercicio
                + "\nand substring(d.id_despesa from 1 for 2) <> '31' "
                + where_sql
                + "\nand R.ID_REGEMPENHO = " + id_regempenho;

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                if (qry.getString(1).equals("N")){
                    String sql_update = "update FORNECEDOR set INSS = 'S'  "
                            + "where ID_FORNECEDOR = " + qry.getString(2) + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    if (!acesso.executarSQL(sql_update)) {
                        System.out.println("Falha ao atualizar fornecedor INSS: " + acesso.getUltimaMensagem());
                    }
                }
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

    }

    /**
     * Marks the pre-liquidação found by estaPreLiquidado with status LE_ and this liquidação's id;
     * a failure is only printed.
     */
    private void atualizarPreLiquidacao() {
        String sql = "UPDATE CONTABIL_PRELIQUIDACAO "
                + "SET STATUS =  'LE_',"
                + "ID_LIQUIDACAO = " + id_liquidacao + "\n"
                + "WHERE ID_PRELIQUIDACAO = " + this.id_pre_liquidacao;
        if (!acesso.executarSQL(sql)) {
            System.out.println( "Falha ao atualizar pré liquidação " + acesso.getUltimaMensagem());
        }
    }

    /**
     * Retentions of this empenho typed before the liquidação existed have no ID_LIQUIDACAO; this
     * gives every such row the current id.
     */
    private void atualizarIdLiquidacaoRetencao() {
        String sql = "update CONTABIL_RETENCAO set ID_LIQUIDACAO = " + id_liquidacao
                + " where ID_REGEMPENHO = " + id_regempenho
                + " and ID_LIQUIDACAO is null" ;
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao atualizar relacionamento da retenção.",
                    acesso.getUltimaMensagem());
        }
    }

    public void antesInserir() {
    }

    /**
     * Retentions are linked before the supplier flags and GPS steps, which query retentions by
     * empenho or by ID_LIQUIDACAO; imprimirGps comes last since it may open a dialog.
     */
    @Override
    public void aposInserir() {
        atualizarVencimentoEmpenho();
        atualizarIdLiquidacaoRetencao();
        atualizarIRRF();
        atualizarINSS();
        salvarManutencaoFrota();
        imprimirGps();
    }


    /**
     * Select whose first eight columns match the grid columns, with an empty string in the
     * percentage slot; later columns are not shown, and ID_RETENCAO feeds chaveValorRetencao. The
     * orgão id is read when the form is created.
     */
    private String gridRetencao_sql = "SELECT FR.ID_EXTRA, FR.NOME, "
            + "'' AS VAZIO, "
            + "R.VALOR, "
            + "R.VENCIMENTO, "
            + "R.COD_GPS, "
            + "fc.CEI, "
            + "R.ID_CONTRATO, "
            + "R.ID_EXERCICIO, "
            + "R.ID_ORGAO, "
            + "R.ID_REGEMPENHO, "
            + "R.TIPO_FICHA, \n"
            
            + "ID_RETENCAO from CONTABIL_RETENCAO R \n"
            + "inner join CONTABIL_FICHA_EXTRA FR ON FR.ID_EXTRA = R.ID_EXTRA "
            + "AND FR.ID_ORGAO = R.ID_ORGAO AND FR.ID_EXERCICIO = R.ID_EXERCICIO AND FR.TIPO_FICHA = R.TIPO_FICHA \n"
            + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n"
            + "where R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    //==================GRIDRETENCAO==================================

    private String[] chaveRetencao = {"ID_RETENCAO"};
        /**
         * One editor per grid column; editorFicha also serves as the lookup list that the
         * listeners and calculations select in before copying its label into the row.
         */
        private final EddyNumericField editorCodFicha = new EddyNumericField();
        private final JComboBox editorFicha = new JComboBox();
        private final EddyNumericField editorPercentual = new EddyNumericField();
        private final EddyNumericField editorValor = new EddyNumericField();
        private final EddyFormattedTextField editorVencto = new EddyFormattedTextField();
        private final EddyFormattedTextField editorContrato = new EddyFormattedTextField();
        private final JComboBox editorGPS = new JComboBox();
        private final JComboBox editorCEI = new JComboBox();
        private StatusGrid statusGrid;
        /**
         * Copy of the row's cells taken by alterarRetencao; cancel and remove restore it, and
         * salvarRetencao reads the old value from it.
         */
        private EddyTableModel.Row linhaAntiga;
        private JButton btnCancelar;
        private JLabel jLabel1;
        private JLabel jLabel16;
        private JLabel jLabel17;
        private JLabel jLabel18;
        private JLabel jLabel19;
        private JLabel jLabel2;
        private JLabel jLabel25;
        private JLabel jLabel26;
        private JLabel jLabel27;
        private JLabel jLabel28;
        private JLabel jLabel29;
        private JLabel jLabel3;
        private JLabel jLabel31;
        private JLabel jLabel39;
        private JLabel jLabel4;
        private JLabel jLabel40;
        private JLabel jLabel41;
        private JPanel jPanel1;
        private JPanel jPanel3;
        private JScrollPane jScrollPane1;
        private JSeparator jSeparator1;
        public EddyLinkLabel labAjuda1;
        private JLabel labNumero;
        public EddyLinkLabel lblCancelar;
        private JLabel lblPreLiquidacao;
        private JLabel lblRfEmpenhoAlmoxarifado;
        private JPanel pnlCentro;
        public JPanel pnlLateral;
        private JPanel pnlSepara1;
        private JPanel pnlSepara2;
        private JPanel pnlTitulo2;
        private JPanel tab2;

    /**
     * Counts as paid when payments on the empenho of this liquidação sum to anything other than
     * zero.
     */
    private boolean isPago() {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE L.ID_LIQUIDACAO = " + id_liquidacao;        
        return (Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]) != 0.0);

    }

    private boolean isAnulado() {
        return Funcao.possuiAnulacaoLiquidacao(acesso.getEddyConexao(), id_liquidacao);
    }

    /**
     * Builds the retention grid: columns, widths, one editor per column and the listeners that
     * keep value, percentage, vencimento and GPS consistent. In insert mode it opens the first row
     * for typing.
     */
    private void iniciarTabelaRetencao() {

        // Set before the table exists; it only enables and disables the grid links.
        alterarStatusGrid(StatusGrid.NAVEGACAO);

        tblRetencao = new JTable();
        tblRetencao.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblRetencao.setFont(new Font("Dialog", 0, 11));
        scrlRetencao.setViewportView(tblRetencao);

        mdlRetencao = new EddyTableModel();

        // Guards the defaults fillGps wrote: for rows listed in mapCEIGPS, a GPS changed away from
        // the stored code is blanked and a CEI changed away from the stored one resets the GPS to
        // 2682. Errors inside are ignored.
        mdlRetencao.addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {

                try {

                    int row = e.getFirstRow();
                    int col = e.getColumn();

                    CEIGPSContainer cg = mapCEIGPS.get(row);

                    if (cg != null) {

                        // Columns 5 and 6 hold GPS and CEI.
                        String cei = Util.extrairStr(tblRetencao.getValueAt(row, 6));
                        String gps = Util.extrairStr(tblRetencao.getValueAt(row, 5));

                        switch (col) {

                            case 5:

                                if (!gps.equals(cg.gps)) {

                                    tblRetencao.setValueAt(null, row, 5);
                                }

                                break;

                            case 6:

                                if (!cei.equals(cg.cei)) {

                                    tblRetencao.setValueAt("2682", row, 5);
                                }

                                break;
                        }

                    }

                } catch (Exception ex) {

                }
            }
        });

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.INTEGER);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição da retenção");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("%");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.DATE);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cód. GPS");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.INTEGER);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CEI");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Contrato");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRetencao.addColumn(c);

        tblRetencao.setModel(mdlRetencao);

        // Widths in column order; the loop assumes one entry per column.
        int[] tamanhoColunas = {45, 380, 45, 95, 70, 55, 100, 120};

        for (int i = 0; i < tblRetencao.getColumnModel().getColumnCount(); i++) {

            tblRetencao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRetencao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        editorCodFicha.setSelectAllOnFocus(false);
        editorPercentual.setSelectAllOnFocus(false);
        editorValor.setSelectAllOnFocus(false);

        editorCodFicha.setFont(tblRetencao.getFont());
        editorFicha.setFont(tblRetencao.getFont());
        editorPercentual.setFont(tblRetencao.getFont());
        editorValor.setFont(tblRetencao.getFont());
        editorVencto.setFont(tblRetencao.getFont());
        editorGPS.setFont(tblRetencao.getFont());
        editorCEI.setFont(tblRetencao.getFont());
        editorContrato.setFont(tblRetencao.getFont());

        tblRetencao.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorCodFicha));
        tblRetencao.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorFicha));
        tblRetencao.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editorPercentual));
        tblRetencao.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(editorValor));
        tblRetencao.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(editorVencto));
        tblRetencao.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(editorGPS));
        tblRetencao.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(editorCEI));
        tblRetencao.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(editorContrato));

        // Vencimento uses dd/mm/yyyy and contract the ####/#### mask that aposPreencherGrid and
        // isContratoExiste reuse.
        editorVencto.setMask("##/##/####");
        editorContrato.setMask("####/####");

        instalarListenersEditores();

        preencherCombosRetencao();

        editorCodFicha.setIntegerOnly(true);

        // GPS can be typed freely unless fillGps locks it.
        editorGPS.setEditable(true);

        tblRetencao.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {

                teclaPrecionada(e);
            }
        });

        if (isInsercao()) {

            inserirRetencao();
        }
    }

    /**
     * Wires the cell editors. Stopping an edit on the code column looks up the ficha and on the
     * ficha column copies its code, both then set vencimento and GPS; percentage and value
     * recompute each other from txtValor, and the contract column checks the contract exists.
     */
    private void instalarListenersEditores() {

        DefaultCellEditor ed0 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(0).getCellEditor();

        ed0.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

                String val = ed0.getCellEditorValue().toString();

                if (Util.isInteger(val)) {

                    String id_extra = val;
                    // Codes are padded to three digits, so typing 7 looks up 007, the prefix
                    // preencherFicha uses in its labels.
                    val = Util.formatar("000", Integer.parseInt(val));

                    Util.buscarItemCombo(val, editorFicha);

                    val = "";

                    if (editorFicha.getSelectedItem() != null) {

                        val = editorFicha.getSelectedItem().toString();

                        if (val == null) {

                            val = "";
                        }
                    }

                    // The ficha's label, or empty when none matched, goes into column 1.
                    mdlRetencao.getRow(posicaoEdicao).getCell(1).setData(val);
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 1);

                    // vencto stays null, leaving column 4 empty, when an INSS ficha has no
                    // liquidação date or another ficha has no form vencimento.
                    String vencto = null;
                    String elemento = subelemento.substring(4, 6);

                    //se for INSS
                    if (isFichaInss(Integer.parseInt(id_extra))) {

                        String dataLiquidacao = txtData.getText();
                        String dataNota = txtEmissao.getText();

                        if (Util.desmascarar("/", dataLiquidacao).trim().length() > 0) { //se possui data de liquidacao

                            int mes, ano;

                            // The note's emission month replaces the liquidação month only with
                            // emissaoNota, a type-1 supplier, pode_testar true and element 32, 36
                            // or 39; without a note date the row is dropped.
                            if (Global.emissaoNota && tipo_pessoa == 1 && pode_testar && (elemento.equals("36") || elemento.equals("39") || elemento.equals("32"))) {

                                //data de vencimento = dia 20 do mes seguinte ao da emissao da nota
                                if (Util.desmascarar("/", dataNota).trim().length() == 0) {

                                    Util.mensagemAlerta("É necessário informar a data de emissão da nota.");

                                    // Dropping the row makes the user fill the note date before
                                    // retrying.
                                    removerRetencao();

                                    return;

                                } else {

                                    mes = Util.getMes(dataNota, Global.gAcesso.getSgbd());
                                    ano = Global.exercicio;

                                    if (mes == 12) {

                                        ano++;
                                        mes = 1;

                                    } else {

                                        mes++;
                                    }
                                }

                            } else {

                                //data de vencimento = dia 20 do mes seguinte ao da data de liquidacao
                                mes = Util.getMes(dataLiquidacao, Global.gAcesso.getSgbd());
                                ano = Global.exercicio;

                                if (mes == 12) {

                                    ano++;
                                    mes = 1;

                                } else {

                                    mes++;
                                }
                            }

                            // Day 20 of the following month, in the exercise or, after December,
                            // the next one: with exercise N, month 5 gives 20/06/N and month 12
                            // gives 20/01/N+1.
                            vencto = "20/" + Util.Texto.strZero(mes, 2) + "/" + ano;
                        }

                        try {

                            // INSS retentions get their GPS and CEI from the supplier.
                            fillGps(mdlRetencao.getRow(posicaoEdicao), false);

                            mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);

                        } catch (SQLException ex) {

                            Util.erro("Falha ao preencher GPS.", ex);
                        }

                        // se nao é ficha de INSS, usa o vencimento informado no formulario
                    } else if (Util.desmascarar("/", txtVencimento.getText()).trim().length() > 0) {

                        vencto = txtVencimento.getText();
                    }

                    mdlRetencao.getRow(posicaoEdicao).getCell(4).setData(vencto);

                    mdlRetencao.getRow(posicaoEdicao).getCell(5).setEditable(true);

                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 4);
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed1 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(1).getCellEditor();

        // Acts only while inserting or editing: an empty selection clears the code, otherwise the
        // ficha's ID_EXTRA goes to column 0 and the form vencimento to column 4, which an INSS
        // ficha then replaces with the computed day-20 date.
        CellEditorListener cel = new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

                if (statusGrid != StatusGrid.NAVEGACAO) {

                    if (editorFicha.getSelectedItem() == null) {

                        // Without a ficha the code column is cleared.
                        mdlRetencao.getRow(posicaoEdicao).setCellData(0, null);

                    } else {

                        CampoValor cv = (CampoValor) editorFicha.getSelectedItem();

                        mdlRetencao.getRow(posicaoEdicao).setCellData(0, cv.getMultId()[0]);
                        mdlRetencao.fireTableCellUpdated(posicaoEdicao, 0);

                        mdlRetencao.getRow(posicaoEdicao).getCell(4).setData(txtVencimento.getText());
                        mdlRetencao.fireTableCellUpdated(posicaoEdicao, 4);

                        String vencto = null;
                        String elemento = subelemento.substring(4, 6);

                        if (isFichaInss(Util.extrairInteiro(cv.getMultId()[0]))) {

                            String dataLiquidacao = txtData.getText();
                            String dataNota = txtEmissao.getText();

                            if (Util.desmascarar("/", dataLiquidacao).trim().length() > 0) { //se possui data de liquidacao

                                int mes, ano;

                                // Same note-date rule as the code-column listener; here the day-20
                                // date is written only when a liquidação date exists.
                                if (Global.emissaoNota && tipo_pessoa == 1 && pode_testar && (elemento.equals("36") || elemento.equals("39") || elemento.equals("32"))) {

                                    //data de vencimento = dia 20 do mes seguinte ao da emissao da nota
                                    if (Util.desmascarar("/", dataNota).trim().length() == 0) {

                                        Util.mensagemAlerta("É necessário informar a data de emissão da nota.");

                                        removerRetencao();

                                        return;

                                    } else {

                                        mes = Util.getMes(dataNota, Global.gAcesso.getSgbd());
                                        ano = Global.exercicio;

                                        if (mes == 12) {

                                            ano++;
                                            mes = 1;

                                        } else {

                                            mes++;
                                        }
                                    }

                                } else {

                                    //data de vencimento = dia 20 do mes seguinte ao da data de liquidacao
                                    mes = Util.getMes(dataLiquidacao, Global.gAcesso.getSgbd());
                                    ano = Global.exercicio;

                                    if (mes == 12) {

                                        ano++;
                                        mes = 1;

                                    } else {

                                        mes++;
                                    }
                                }

                                vencto = "20/" + Util.Texto.strZero(mes, 2) + "/" + ano;

                                mdlRetencao.getRow(posicaoEdicao).getCell(4).setData(vencto);

                                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 4);
                            }

                            try {

                                fillGps(mdlRetencao.getRow(posicaoEdicao), false);

                                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);

                            } catch (SQLException ex) {

                                Util.erro("Falha ao preencher GPS.", ex);
                            }

                        } else {

                            // Non-INSS fichas leave the GPS open for typing.
                            mdlRetencao.getRow(posicaoEdicao).getCell(5).setEditable(true);

                            mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);
                        }
                    }
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        };

        ed1.addCellEditorListener(cel);

        DefaultCellEditor ed2 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(2).getCellEditor();

        // Percentage to value: value = txtValor / 100 × percentage, so 1.000,00 at 11 gives
        // 110,00.
        ed2.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

                double perc = Util.parseBrStrToDouble(ed2.getCellEditorValue().toString());
                double val = Util.parseBrStrToDouble(txtValor.getText());

                double val_ret = ((val / 100d) * perc);

                mdlRetencao.setValueAt(Util.parseSqlToBrFloat(val_ret), posicaoEdicao, 3);
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 3);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed3 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(3).getCellEditor();

        // Value to percentage: percentage = value × 100 / txtValor, so 110,00 of 1.000,00 gives
        // 11,00.
        ed3.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

                double val_ret = Util.parseBrStrToDouble(ed3.getCellEditorValue().toString());
                double val = Util.parseBrStrToDouble(txtValor.getText());

                double perc = ((val_ret * 100d) / val);

                mdlRetencao.getRow(posicaoEdicao).setCellData(2, Util.parseSqlToBrFloat(perc));

                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 2);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed4 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(7).getCellEditor();

        // An unknown contract number is blanked after an alert.
        ed4.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

                if (!isContratoExiste()) {

                    Util.mensagemAlerta("Contrato não encontrado!");

                    mdlRetencao.getRow(posicaoEdicao).setCellData(7, "");

                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 7);
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    /**
     * Counts contracts with the unmasked editor text in the current orgão; a query error is shown
     * and counts as not found.
     */
    private boolean isContratoExiste() {

        try {

            String id_contrato = Util.desmascarar(editorContrato.getMask(), editorContrato.getText());

            String sql = "SELECT COUNT(ID_CONTRATO) \n"
                    + "FROM CONTABIL_CONTRATO \n"
                    + "WHERE ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            Integer qtd = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);

            if (qtd == null || qtd.intValue() <= 0) {

                return false;
            }

            return true;

        } catch (Exception ex) {

            Util.erro("Falha ao verificar contrato!", ex);
        }

        return false;
    }

    /**
     * True when the ficha is a receita ficha of this orgão and exercise whose receita code starts
     * with 23; the save paths then demand a contract. Errors count as false.
     */
    private boolean fichaRequerContrato(String idFicha) {

        try {

            String sql = "select count(f.ID_FICHA)\n"
                    + "from CONTABIL_FICHA_RECEITA f\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                    + "where f.ID_FICHA = " + idFicha + "\n"
                    + "and f.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and f.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and r.ID_RECEITA like '23%'";

            Integer qtd = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);

            if (qtd == null || qtd.intValue() <= 0) {

                return false;
            }

            return true;

        } catch (Exception ex) {

            Util.erro("Falha ao verificar contrato!", ex);
        }

        return false;
    }
    
    /**
     * Sets GPS options for an INSS row from the supplier's active CEIs and COD_GPS. A GPS without
     * CEIs is written and locked; a GPS with CEIs defaults to 2682 with the first CEI, remembered
     * in mapCEIGPS, and offers the supplier's code plus 2640 and 2682; no GPS leaves the cell
     * free. With naoPreencher the row's cells are left as saved.
     */
    private void fillGps(final EddyTableModel.Row row, final boolean naoPreencher) throws SQLException
    {
        final String sql = "select CEI from FORNECEDOR_CEI where ID_FORNECEDOR = " + id_fornecedor + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ATIVO = 'S'";
        ResultSet rs = acesso.getQuery(sql);
        List<String> ceiList = new ArrayList<String>();
        try
        {
            while ( rs.next() )
            {
                ceiList.add( rs.getString(1) );
            }
        }
        finally
        {
            rs.getStatement().close();
        }
        final Integer gps = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), "select COD_GPS from FORNECEDOR where ID_FORNECEDOR = " + id_fornecedor + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) );
        editorGPS.removeAllItems();
        if ( gps != null && gps != 0 && ceiList.isEmpty() )
        {
            if ( !naoPreencher )
            {
                editorGPS.addItem( gps );
                row.getCell( 5 ).setData( String.valueOf( gps ) );
                row.getCell( 5 ).setEditable( false );            
            }
            // The GPS combo is locked to the single supplier code.
            editorGPS.setEditable(false);            
        }
        else if ( gps != null && gps != 0 && ! ceiList.isEmpty() )
        {
            if ( ! naoPreencher )
            {
                row.getCell( 5 ).setData( "2682" );
                row.getCell( 6 ).setData( ceiList.get(0) );

                final CEIGPSContainer cg = new CEIGPSContainer();
                cg.cei = ceiList.get(0);
                cg.gps = String.valueOf(gps);
                // Defaults are remembered by row index so the table listener can detect changes.
                mapCEIGPS.put( mdlRetencao.getRowIndex( row ), cg );
            }
            if ( gps != 2640 && gps != 2682 ) // Não adiciona, tendo em vista que o default será um desses
            {
                editorGPS.addItem( String.valueOf(gps) );
            }
            editorGPS.addItem( "2640" );
            editorGPS.addItem( "2682" );
            
            row.getCell( 5 ).setEditable( true );
            editorGPS.setEditable(false);            
        }
        else
        {
            editorGPS.setEditable(true);            
        }
    }

    /**
     * Proposes the INSS retention for the current row. The supplier's liquidated total in the
     * month up to the date, plus this value when inserting, gives 11% or, above getTetoInss,
     * getTetoMaximoInss; what was already retained is subtracted. Total 2.000,00, ceiling 5.000,00
     * and 100,00 retained give 220,00 − 100,00 = 120,00. A positive result is saved at once.
     */
    private void calculoINSS(final EddyTableModel.Row row) throws SQLException
    {
        if ( Util.desmascarar("/", txtData.getText()).trim().length() > 0 )
        {
            String sql = "select sum(l.VALOR) AS TOTAL \n" +
                   "from CONTABIL_LIQUIDACAO l\n" +
                   "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                   "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.ID_FORNECEDOR = " + id_fornecedor + " and e.ID_EXERCICIO = " + Global.exercicio + " and extract(month from l.DATA) = " +  Util.getMes(Util.extrairDate(txtData.getText(), acesso.getSgbd())) +   
                   "\nand l.DATA <= " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
            Vector matriz = acesso.getMatrizPura( sql );
            double vl_total_liquidado = Util.extrairDouble( ((Object[])matriz.get(0))[0] );
            
            if ( isInsercao() || insercaoResto )
            {
                // On insert the current value is not in the table yet, so it is added here.
                vl_total_liquidado += Util.parseBrStrToDouble( txtValor.getText() );
            }
            
            String where_sql;
            if ( Global.exercicio < 2013 )
            {
                where_sql = "\nand p.ID_PLANO = '211110200'";
            }
            else
            {
                where_sql = "\nand p.ID_PLANO = '218810102'";
            }
            // INSS already retained for the supplier in the same month window, on the exercise's
            // INSS plan.
            sql = "select sum(r.VALOR) AS TOTAL \n" +
                   "from CONTABIL_RETENCAO r\n" +
                   "inner join CONTABIL_LIQUIDACAO l on l.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
                   "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
                   "inner join CONTABIL_FICHA_EXTRA fe on fe.ID_EXTRA = r.ID_EXTRA and fe.ID_ORGAO = r.ID_ORGAO and fe.ID_EXERCICIO = r.ID_EXERCICIO and fe.TIPO_FICHA = r.TIPO_FICHA\n" +
                   "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fe.ID_REGPLANO\n\n" +
                   "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.ID_FORNECEDOR = " + id_fornecedor + " and e.ID_EXERCICIO = " + Global.exercicio + 
                   where_sql + " and extract(month from l.DATA) = " +  Util.getMes(Util.extrairDate(txtData.getText(), acesso.getSgbd())) +   
                   "\nand l.DATA <= " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
            matriz = acesso.getMatrizPura( sql );
            double vl_total_inss_retido = Util.extrairDouble( ((Object[])matriz.get(0))[0] );
            
            double vl_inss;
            final double vl_percentual;
            if ( vl_total_liquidado > getTetoInss() )
            {
                // Adding 0.005 before truncating to two places rounds half up: 119.996 becomes
                // 120.00.
                vl_inss = Util.truncarValor(getTetoMaximoInss() - vl_total_inss_retido + 0.005 , 2);
            }
            else
            {
                vl_percentual = vl_total_liquidado * 11 / 100;
                vl_inss = Util.truncarValor((vl_percentual - vl_total_inss_retido) + 0.005, 2);                
            }            
            // Having already retained more than is due gives zero, not a negative retention.
            if ( vl_inss < 0 )
            {
                vl_inss = 0;
            }
            
            if (vl_inss > 0)
            {
                if ( Global.exercicio < 2013 )
                {
                    where_sql = "\nand p.ID_PLANO = '211110200'";
                }
                else
                {
                    where_sql = "\nand p.ID_PLANO = '218810102'";
                }
                // First extra ficha of type E on the INSS plan that is not a RETENCAO_EXTRA ficha.
                sql = "select fe.ID_EXTRA from CONTABIL_FICHA_EXTRA FE\n" +
                       "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                       "where fe.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and fe.ID_EXERCICIO = " + Global.exercicio + 
                       " and (fe.RETENCAO_EXTRA = 'N' or fe.RETENCAO_EXTRA IS NULL)" + where_sql + " and fe.TIPO_FICHA = 'E' ";                
                
                String id_fichaextra = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql));
                
                // pode_testar is false while editorFicha is repositioned and true afterwards,
                // which the ficha listeners read.
                pode_testar = false;
                
                // With no ficha found, id_fichaextra is empty and Integer.parseInt throws
                // NumberFormatException.
                String id_extra = Util.formatar("000", Integer.parseInt(id_fichaextra));
                Util.buscarItemCombo( id_extra, editorFicha );
                id_extra = "";
                if ( editorFicha.getSelectedItem() != null )
                {
                    id_extra = editorFicha.getSelectedItem().toString();
                    if (id_extra == null)
                    {
                        id_extra = "";
                    }
                }
                
                pode_testar = true;                                                
                
                row.getCell(0).setData( Util.formatar("000", Integer.parseInt(id_fichaextra)) );
                row.getCell(1).setData( id_extra );
                row.getCell(3).setData( Util.parseSqlToBrFloat( Util.truncarValor(vl_inss,2) ) );
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 0);
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 1);
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 3);
                
                // Stores the row right away, inserting the liquidação first if it is new.
                salvarRetencaoAutomatica();
            }
        }
    }
    
    /**
     * Proposes IRRF in a new row. Liquidações of the supplier whose vencimento falls in this
     * vencimento's month give the total; the full INSS, ceiling or 11%, is deducted to form the
     * base, calculoTabelaIRRF gives the tax and IRRF already retained is subtracted. Total
     * 2.000,00 gives INSS 220,00 and base 1.780,00; at 10% less 100,00 the tax is 78,00.
     */
    private void calculoIRRF(EddyTableModel.Row row) throws SQLException
    {
        if ( Util.desmascarar("/", txtData.getText()).trim().length() > 0 )
        {
            String sql = "select sum(l.VALOR) AS TOTAL \n" +
                   "from CONTABIL_LIQUIDACAO l\n" +
                   "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                   "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.ID_FORNECEDOR = " + id_fornecedor + " and e.ID_EXERCICIO = " + Global.exercicio + " and extract(month from l.VENCIMENTO) = " +  Util.getMes(Util.extrairDate(txtVencimento.getText(), acesso.getSgbd())) +   
                   "\nand l.DATA <= " + Util.parseSqlDate(txtVencimento.getText(), Global.gAcesso.getSgbd());
            Vector matriz = acesso.getMatrizPura( sql );
            double vl_total_liquidado = Util.extrairDouble( ((Object[])matriz.get(0))[0] );
            
            if ( isInsercao() || insercaoResto )
            {
                vl_total_liquidado += Util.parseBrStrToDouble( txtValor.getText() );
            }
            
            String where_sql;
            if ( Global.exercicio < 2013 )
            {
                where_sql = "\nand p.ID_PLANO = '411120434'";
            }
            else
            {
                // 2013 e 2014
                String idPlano = ((Global.exercicio == 2013 || Global.exercicio == 2014) ? "411210300" : "411210301");
                where_sql = "\nand p.ID_PLANO = " + Util.quotarStr(idPlano) + "\nAND FE.ID_RTCE = '10000013'";
            }
            sql = "select sum(r.VALOR) AS TOTAL \n" +
                   "from CONTABIL_RETENCAO r\n" +
                   "inner join CONTABIL_LIQUIDACAO l on l.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
                   "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
                   "inner join CONTABIL_FICHA_EXTRA fe on fe.ID_EXTRA = r.ID_EXTRA and fe.ID_ORGAO = r.ID_ORGAO and fe.ID_EXERCICIO = r.ID_EXERCICIO and fe.TIPO_FICHA = r.TIPO_FICHA\n" +
                   "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fe.ID_REGPLANO\n\n" +
                   "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.ID_FORNECEDOR = " + id_fornecedor + " and e.ID_EXERCICIO = " + Global.exercicio + 
                   where_sql + " and extract(month from l.VENCIMENTO) = " + Util.getMes(Util.extrairDate(txtVencimento.getText(), acesso.getSgbd())) + 
                   "\nand l.VENCIMENTO <= " + Util.parseSqlDate(txtVencimento.getText(), Global.gAcesso.getSgbd());
            matriz = acesso.getMatrizPura( sql );
            double vl_total_irrf_retido = Util.extrairDouble( ((Object[])matriz.get(0))[0] );
            
            double vl_inss;
            double vl_percentual;
            double vl_base_irrf;
            if ( vl_total_liquidado > getTetoInss() )
            {
                vl_inss = Util.truncarValor(getTetoMaximoInss() + 0.005 , 2);
                vl_base_irrf = vl_total_liquidado - vl_inss;
            }
            else
            {
                vl_percentual = vl_total_liquidado * 11 / 100;
                vl_inss = Util.truncarValor((vl_percentual + 0.005), 2);                
                vl_base_irrf = vl_total_liquidado - vl_inss;
            }   
            
            final double valor_retido = calculoTabelaIRRF(vl_base_irrf);
            final double valor_retido_final = valor_retido - vl_total_irrf_retido;
            
            // Amounts of 10,00 or less are not retained.
            if (valor_retido_final > 10.00)
            {
                // A row that already holds a ficha, such as the INSS just proposed, is kept and a
                // new row opened.
                if ( row.getCell(0).getData() != null && ! row.getCell(0).getData().toString().isEmpty() )
                {
                    inserirRetencao();
                    row = mdlRetencao.getRow(posicaoEdicao);
                }
                
                if ( Global.exercicio < 2013 )
                {
                    where_sql = "\nand p.ID_PLANO = '411120434'";
                }
                else
                {
                    // 2013 e 2014
                    String idPlano = ((Global.exercicio == 2013 || Global.exercicio == 2014) ? "411210300" : "411210301");
                    where_sql = "\nand p.ID_PLANO = " + Util.quotarStr(idPlano) + "\nAND FE.ID_RTCE = '10000013'";
                }
                // IRRF uses a budget ficha, TIPO_FICHA O, on the exercise's IRRF plan.
                sql = "select fe.ID_EXTRA from CONTABIL_FICHA_EXTRA FE\n" +
                       "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                       "where fe.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and fe.ID_EXERCICIO = " + Global.exercicio + 
                       where_sql + " and fe.TIPO_FICHA = 'O' ";                
                
                String id_fichaorcamentaria = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql));
                // Without a budget ficha the row is left unchanged after an alert.
                if ( id_fichaorcamentaria.isEmpty() )
                {
                    Util.mensagemAlerta("Ficha de retenção orçamentária não encontrada!");
                }
                else
                {
                    String id_orcamentaria = Util.formatar("000", Integer.parseInt(id_fichaorcamentaria));
                    final String[] chave_ficha = {id_fichaorcamentaria,"O"};
                    // Selected by both ID_EXTRA and TIPO_FICHA, matching the two-part id
                    // preencherFicha gives each item.
                    Util.selecionarItemCombo( chave_ficha, editorFicha );
                    id_orcamentaria = "";
                    if ( editorFicha.getSelectedItem() != null )
                    {
                        id_orcamentaria = editorFicha.getSelectedItem().toString();
                        if (id_orcamentaria == null)
                        {
                            id_orcamentaria = "";
                        }
                    }
                    row.getCell(0).setData( Util.formatar("000", Integer.parseInt(id_fichaorcamentaria)) );
                    row.getCell(1).setData( id_orcamentaria );
                    row.getCell(3).setData( Util.parseSqlToBrFloat(Util.truncarValor(valor_retido_final,2)) );
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 0);
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 1);
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 3);                    
                    
                    salvarRetencaoAutomatica();
                }
            }
        }
    }
    
    /**
     * Finds the bracket with DE ≤ base ≤ ATE for the exercise and returns base × VALOR / 100 −
     * DEDUCAO; base 1.780,00 at 10 with deduction 100,00 gives 78,00. A zero rate or no bracket
     * gives 0.
     */
    private double calculoTabelaIRRF(double vl_base_irrf) throws SQLException
    {
        String sql = "select VALOR, DEDUCAO from CONTABIL_RETENCAO_IRRF where " + vl_base_irrf + " >=  DE and " + vl_base_irrf + " <= ATE and ID_EXERCICIO = " + Global.exercicio;
        ResultSet rs = acesso.getQuery(sql);
        if ( rs.next() )
        {
            if ( rs.getDouble(1) > 0 )
            {
                return (vl_base_irrf * rs.getDouble(1) / 100) - rs.getDouble( 2 );
            }else    
            {      
                return 0;
            }      
        }        
        return 0;
    }
    
    /**
     * Lists active extra fichas of the orgão and exercise with ID_TITULO above 1, labelled with
     * the code padded to three digits and the name, as in 007 - name, and carrying the id pair
     * ID_EXTRA and TIPO_FICHA.
     */
    private void preencherFicha()
    {
        editorFicha.removeAllItems();
        String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n" +
                        "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + 
                                    " AND ID_TITULO > 1 AND (INATIVO is null or INATIVO = '' or INATIVO = 'N') ORDER BY FR.ID_EXTRA";
        Vector matriz = acesso.getMatrizPura(sql);
        
        for (int i=0;i<matriz.size();i++)
        {
            Object[] linha = (Object[]) matriz.get(i);
            CampoValor cv = new CampoValor(Util.formatar("000",linha[0]) + " - " + linha[1], new String[]{linha[0].toString(), linha[2].toString()});
            editorFicha.addItem(cv);
        }

    }
    
    /**
     * The blank first entry has an empty id, which the save paths turn into NULL for ID_CEI; the
     * others show the CEI and carry ID_CEI.
     */
    private void preencherCEI()
    {
        editorCEI.removeAllItems();
        String sql = "SELECT FC.CEI, FC.ID_CEI FROM FORNECEDOR_CEI FC\n" +
                        "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_FORNECEDOR = " + id_fornecedor + 
                                    " AND FC.ATIVO = 'S' ORDER BY FC.CEI";
        Vector matriz = acesso.getVector(sql);
        CampoValor cv = new CampoValor("", "");
        editorCEI.addItem(cv);
        for (int i=0;i<matriz.size();i++)
        {
            Object[] linha = (Object[]) matriz.get(i);
            cv = new CampoValor(Util.extrairStr(linha[0]), Util.extrairStr(linha[1]));
            editorCEI.addItem(cv);
        }

    }
    
    /**
     * True when the ficha's plan is one of the three INSS plan codes used elsewhere; a ficha
     * missing for the exercise makes get(0) throw.
     */
    private boolean isFichaInss(final int id)
    {
        final String sql = "select p.ID_PLANO\n" +
        "from CONTABIL_FICHA_EXTRA FR\n" +
        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fr.ID_REGPLANO\n" +
        "where fr.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and fr.ID_EXERCICIO = " + Global.exercicio + " and fr.ID_EXTRA = " + id;
        final Vector matriz = acesso.getVector(sql);
        Object[] linha = (Object[]) matriz.get(0);
        return Util.extrairStr(linha[0]).equals("211110100") || Util.extrairStr(linha[0]).equals("211110200") || Util.extrairStr(linha[0]).equals("218810102");
    }
    
    private void preencherCombosRetencao()
    {
        preencherFicha();
    }
    
    /**
     * Loads retentions of this empenho that belong to this liquidação or to none yet; EMR includes
     * earlier exercises. In insert mode id_liquidacao is 0, so unlinked rows appear. An empty grid
     * gets an insertion row.
     */
    private void preencherGridRetencao() 
    {       
        mdlRetencao.clearRows();
        statusGrid = StatusGrid.NAVEGACAO;
        
        posicaoEdicao = -1;
        
        String where_sql = "";
        if ( tipo_despesa.equals("EMR") )
        {
            where_sql = "\nAND R.ID_EXERCICIO <= " + Global.exercicio;
        }
        else
        {
            where_sql = "\nAND R.ID_EXERCICIO = " + Global.exercicio;
        }
        
        String sql = gridRetencao_sql + " AND (R.ID_LIQUIDACAO = " + id_liquidacao + " or R.ID_LIQUIDACAO is null)\n" +
                     "and R.ID_REGEMPENHO = " + id_regempenho + where_sql;
        Vector qry = acesso.getVector(sql);            
        if ( qry.size() > 0 )
        {
            chaveValorRetencao = new Vector();
            ModeloAbstratoBusca.preencherGrid(acesso, mdlRetencao, sql, chaveRetencao, chaveValorRetencao);
        }
        
        // Formatting runs after the fill because the grid cells arrive as raw database values.
        aposPreencherGrid();
        
        if ( mdlRetencao.getRowCount() == 0 )
        {
            inserirRetencao();
        }
        
    }
    
    /**
     * Formats loaded rows for display: percentage from value and txtValor (0 when valor is 0),
     * contract masked, value as Brazilian decimal, date as dd/mm/yyyy and GPS as text. The
     * percentage is computed before column 3 is reformatted because it reads the raw number.
     */
    private void aposPreencherGrid()
    {
        
        for (int i = 0; i < mdlRetencao.getRowCount(); i++)
        {
            final double val_ret = Util.extrairDouble( mdlRetencao.getCellAt(i, 3).getData() );
            final double val = Util.parseBrStrToDouble(txtValor.getText());
            final double perc;
            if ( val != 0 )
            {
                perc  = ((val_ret * 100) / val);
            }
            else
            {
                perc = 0;
            }
            mdlRetencao.setValueAt( Util.parseSqlToBrFloat(perc), i, 2 );
            mdlRetencao.setValueAt(Util.mascarar(editorContrato.getMask(), Util.extrairStr(mdlRetencao.getCellAt(i, 7).getData())), i, 7);            
            
            Object oldValue = mdlRetencao.getCellAt(i, 3).getData();
            mdlRetencao.setValueAt( Util.parseSqlToBrFloat(oldValue), i, 3 );
            mdlRetencao.setValueAt( Util.parseSqlToBrDate( mdlRetencao.getRow(i).getCell(4).getData() ), i, 4 );
            mdlRetencao.setValueAt( Util.extrairStr( mdlRetencao.getRow(i).getCell(5).getData() ), i, 5 );
        }
        
        mdlRetencao.fireTableDataChanged();
    }
    
    
    
    //============================ RETENÇÕES =================================

    private void calcularSaldo() {
        // Saldo is valor minus retentions of this empenho linked to this liquidação or still
        // unlinked, for the current orgão and exercise; 1.000,00 with 110,00 retained gives
        // 890,00.
        String sql = "SELECT SUM(VALOR) AS RETENCOES FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO = " + id_regempenho + "\n" +
                    "and (ID_LIQUIDACAO is null or ID_LIQUIDACAO = "+id_liquidacao+") AND "+
                    "ID_ORGAO = " + Util.quotarStr( Global.Orgao.id ) + " AND ID_EXERCICIO = " + Global.exercicio;
        Vector v = (Vector) acesso.getMatrizPura(sql);
        double vl_ret = Util.extrairDouble(((Object[]) v.get(0))[0]);
        double vl = Util.parseBrStrToDouble(txtValor.getText());
        double saldo = vl - vl_ret;
        txtSaldo.setText(Util.parseSqlToBrFloat(saldo));
    }

    /**
     * While browsing it deletes the selected stored retention after confirmation and recomputes
     * saldo; during insert or edit it discards the edit instead: a new row is removed, an edited
     * one restored from linhaAntiga.
     */
    private void removerRetencao() {
        if (tblRetencao.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {

            if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO) {
                String[] opcoes = {"Sim", "Não"};

                // Declining keeps the row.
                if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
                    return;
                }

                // posicaoEdicao is set to the selected row here and used by the removal below.
                String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao = tblRetencao.getSelectedRow());
                String sql = "DELETE FROM CONTABIL_RETENCAO WHERE ID_RETENCAO = " + chave[0];

                if (acesso.executarSQL(sql)) {
                    chaveValorRetencao.remove(posicaoEdicao);
                    mapCEIGPS.remove(posicaoEdicao);
                    calcularSaldo();
                } else {
                    Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                }
            }

            tblRetencao.editCellAt(-1, -1);
            if (statusGrid != StatusGrid.ALTERACAO) {
                mdlRetencao.removeRow(posicaoEdicao);
            } else {
                EddyTableModel.Row row = mdlRetencao.getRow(posicaoEdicao);

                for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                    row.setCellData(i, linhaAntiga.getCell(i).getData());
                }
                mdlRetencao.fireTableDataChanged();
                row.setRowEditable(false);
                row.setRowForeground(null);
                mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            }
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        }
    }

    /**
     * Starts editing the selected stored row: it snapshots the cells, selects the saved ficha in
     * the editors, colours the row and switches to ALTERACAO; INSS fichas reload GPS options
     * without overwriting the saved code.
     */
    private void alterarRetencao() {
        if (tblRetencao.getSelectedRow() != -1) {
            EddyTableModel.Row row = mdlRetencao.getRow(posicaoEdicao = tblRetencao.getSelectedRow());
            // linhaAntiga is a separate row, so later edits to the grid row do not change it.
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }

            String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
            String sql = "select ID_EXTRA, TIPO_FICHA from CONTABIL_RETENCAO where ID_RETENCAO = " + chave[0];
            Vector<Object[]> v = acesso.getVector(sql);

            // The ficha is selected by the stored ID_EXTRA and TIPO_FICHA, not by the displayed
            // label.
            Util.selecionarItemCombo(new String[]{String.valueOf(v.get(0)[0]), String.valueOf(v.get(0)[1])}, editorFicha);
            editorCodFicha.setText(String.valueOf(v.get(0)[0]));

            editorValor.setText(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 3)));
            editorGPS.setSelectedItem(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 5)));

            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);

            tblRetencao.setEditingRow(posicaoEdicao);

            mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);

            //ficha de INSS: a coluna GPS passa por fillGps; demais fichas liberam a coluna GPS para edição.
            CampoValor cv = ((CampoValor) editorFicha.getSelectedItem());
            if (isFichaInss(Util.extrairInteiro(cv.getMultId()[0]))) {
                try {
                    fillGps(mdlRetencao.getRow(posicaoEdicao), true);
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);
                } catch (SQLException ex) {
                    Util.erro("Falha ao preencher GPS.", ex);
                }

            }else{
                mdlRetencao.getRow(posicaoEdicao).getCell(5).setEditable(true);
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);
            }
            
            tblRetencao.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Insert and edit enable only save and cancel; browsing enables insert, edit and remove.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case ALTERACAO:
            case INSERCAO:
                lblAlterar.setEnabled(false);
                lblInserir.setEnabled(false);
                lblCancelar.setEnabled(true);
                lblRemover.setEnabled(false);
                lblSalvar.setEnabled(true);
                break;
            case NAVEGACAO:
                lblAlterar.setEnabled(true);
                lblInserir.setEnabled(true);
                lblCancelar.setEnabled(false);
                lblRemover.setEnabled(true);
                lblSalvar.setEnabled(false);
                break;
        }
    }

    /**
     * Same discard as removerRetencao without touching the database; an emptied grid gets a new
     * insertion row.
     */
    private void cancelarRetencao() {

        tblRetencao.editCellAt(-1, -1);
        if (statusGrid != StatusGrid.ALTERACAO) {
            mdlRetencao.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = mdlRetencao.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            mdlRetencao.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);        
        if(mdlRetencao.getRowCount() == 0){
            inserirRetencao();
        }
    }

    /**
     * On a new liquidação the header is saved and inserted first, so id_liquidacao exists before
     * any retention refers to it; returns false when salvar() or the insert fails.
     */
    private boolean permitirCadastroRetencoes() {
        if (isInsercao()) {
            if (salvar()) {
                String sql = getSqlInsercao();
                try {
                    // On SQLException the error is shown and false is returned before
                    // aposInserir runs.
                    id_liquidacao = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                    setChaveValor(new String[]{Util.extrairStr(id_liquidacao)});
                } catch (SQLException e) {
                    System.out.println("Erro -> " + e);
                    Util.erro("Falha ao salvar liquidação.", e);
                    return false;
                }
                // This path inserts the header with its own statement, so it calls aposInserir
                // itself and locks the number as an edit would.
                aposInserir();
                txtNumero.setEditable( false );
                txtNumero.setFocusable( false );
                
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs calculoINSS on the current row for type-2 suppliers with INSS S, emissaoNota on and
     * element 30, 32, 36 or 39; servidor suppliers are skipped and Simples Nacional ones are asked
     * first.
     */
    private void inserirCalculoINSS() {

        String elemento = subelemento.substring(4, 6);

        //INSS

        if ((tipo_pessoa == 2) && isINSS.equals("S") && Global.emissaoNota &&
                (elemento.equals("30") || elemento.equals("32") || elemento.equals("36") || elemento.equals("39"))) {

            try {

                if ((isServidor == null || !isServidor.equals("S"))) {
                    if (isSimplesNacional.equals("S")) {
                        if (Util.confirmado("Empresa optante pelo simples nacional, dipensada da retenção de IRRF e INSS \n" +
                                "desde que apresente declaração. Se a mesma estiver  enquadrada no ANEXO IV da LEI 123/06, \n" +
                                "porém, haverá retenção de INSS?")) {
                            calculoINSS(mdlRetencao.getRow(posicaoEdicao));
                        }
                    } else {
                        calculoINSS(mdlRetencao.getRow(posicaoEdicao));
                    }
                }

            } catch (SQLException ex) {
                Util.erro("Falha ao calcular INSS.", ex);
            }
        }
    }

    /**
     * Same gate as inserirCalculoINSS without the servidor and Simples Nacional checks.
     */
    private void inserirCalculoIRRF() {

        String elemento = subelemento.substring(4, 6);

        //IRRF
        if ((tipo_pessoa == 2) && isINSS.equals("S") && Global.emissaoNota
                && (elemento.equals("30") || elemento.equals("32") || elemento.equals("36") || elemento.equals("39"))) {

            try {
                calculoIRRF(mdlRetencao.getRow(posicaoEdicao));
            } catch (SQLException ex) {
                Util.erro("Falha ao calcular IRRF.", ex);
            }
        }
    }

    /**
     * Cancels any pending edit, appends a row and makes it the insertion row. With a date filled
     * its vencimento defaults to day 20 of the next month: exercise N with a date in month 12
     * gives 20/01/N+1.
     */
    private void inserirRetencao() {

        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelarRetencao();
        }

        EddyTableModel.Row row = mdlRetencao.addRow();

        // The new row is the last one in the model.
        posicaoEdicao = mdlRetencao.getRowCount() - 1;

        mdlRetencao.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblRetencao.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblRetencao.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);
        editorCodFicha.requestFocus();
        
        if(Util.desmascarar("/", txtData.getText() ).trim().length() > 0){
            
            /*Vencimento no dia 20 do mes seguinte; em dezembro passa para
             *janeiro do exercicio seguinte.
             */
            int mes = Util.getMes( txtData.getText(), Global.gAcesso.getSgbd() );
            int ano = Global.exercicio;
            
            if(mes == 12){
               ano = ano + 1;
               mes = 1;
            }else{
               mes = mes + 1;
            }        
            String vencto = "20/" + Util.Texto.strZero( mes, 2 ) + "/" + ano;
            mdlRetencao.getRow(posicaoEdicao).getCell(4).setData( vencto );
            mdlRetencao.fireTableCellUpdated( posicaoEdicao, 4 );
        }        
        
        tblRetencao.requestFocus();
    }

    /**
     * Validates and stores the row at posicaoEdicao. The header is created first if needed, the
     * cell edit stopped so the typed value reaches the model, and the value must be positive and
     * fit saldo plus the row's old value. INSS plan rows need a GPS unless element 36 or a type-2
     * supplier.
     */
    private void salvarRetencao() {

        if (!permitirCadastroRetencoes()) {
            return;
        }
        
        // Stopping the editor commits the typed cell; with no active editor the exception is
        // ignored.
        try {
            tblRetencao.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        String sql;
        double valor;
        double valorAntigo = 0.0d;

        if (statusGrid == StatusGrid.ALTERACAO) {
            // The old value is parsed from the snapshot as Brazilian text.
            valorAntigo = Util.parseBrStrToDouble((String)linhaAntiga.getCell(3).getData());
        }
        
        try{
            valor = Util.parseBrStrToDouble(mdlRetencao.getValueAt(posicaoEdicao, 3).toString());
        }catch( Exception ex){
            Util.mensagemAlerta( "Digite um valor válido para a retenção!" );
            return;
        }
        
        calcularSaldo();

        // A ficha must be chosen in the ficha editor.
        if (editorFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha de receita.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (Util.parseBrStrToDouble(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 3))) <= 0.0d) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser maior que zero.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // When editing, the old value is added back: saldo 890,00 with old 110,00 allows up to
        // 1.000,00.
        if (valor > Util.parseBrStrToDouble(txtSaldo.getText()) + valorAntigo) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser menor que o valor disponivel.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // GPS 2682 exige o campo CEI
        
        if ( Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 5)).trim().equals( "2682" ) 
                && Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 6)).trim().isEmpty() ) {
            Util.mensagemAlerta( "É necessário preencher o campo CEI!" );
            return;
        }

        // multId holds ID_EXTRA and TIPO_FICHA, the two parts of a ficha's key.
        String id_extra = ((CampoValor) editorFicha.getSelectedItem()).getMultId()[0];
        String tipo_ficha = Util.quotarStr(((CampoValor) editorFicha.getSelectedItem()).getMultId()[1]);
      
        // PEGA O ID_PLANO DA FICHA SELECIONADA
        sql = "select P.ID_PLANO from CONTABIL_FICHA_EXTRA FE\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "where FE.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FE.ID_EXERCICIO = " + Global.exercicio
                + " and FE.ID_EXTRA = " + id_extra + " and TIPO_FICHA = " + tipo_ficha;

        String id_plano = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql));

        //FICHAS DOS PLANOS ABAIXO EXIGEM O CAMPO GPS, SALVO ELEMENTO 36 OU TIPO_PESSOA 2.
        String elemento = subelemento.substring(4, 6);
        // The block runs when the ficha is not on one of the three INSS plans, or a GPS is filled,
        // or the element is 36, or the supplier is type 2; otherwise the GPS message at the end is
        // shown.
        if (!(id_plano.equals("211110200") || id_plano.equals("211110100") || id_plano.equals("218810102"))
                || !Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 5)).isEmpty() || elemento.equals("36") || tipo_pessoa == 2
                ) {

            if (id_plano.equals("211110200")) {
            }
            if (id_plano.equals("411120434")) {
            }

            // Tipo_pessoa 1 com ficha do plano 211110200 exige a data de emissao da nota.
            if (tipo_pessoa == 1 && Util.desmascarar("/", txtEmissao.getText()).trim().length() == 0 && Global.emissaoNota && id_plano.equals("211110200")) {
                Util.mensagemAlerta("Informe a data de emissão da nota!");
                removerRetencao();
                return;
            }

            String id_cei;
            // The blank CEI entry, or no selection, stores NULL.
            if (editorCEI.getSelectedIndex() != -1 && !((CampoValor) editorCEI.getSelectedItem()).getId().equals("")) {
                id_cei = ((CampoValor) editorCEI.getSelectedItem()).getId();
            } else {
                id_cei = "NULL";
            }

            int cod_gps = Util.extrairInteiro(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 5)).trim());
            String idContrato = Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 7));
            // An empty contract is stored as NULL unless the ficha requires one.
            if (idContrato.isEmpty()) {
                if (fichaRequerContrato(id_extra)) {
                    Util.mensagemAlerta("Ficha requer contrato!");
                    return;
                }
                idContrato = null;
            } else {
                idContrato = Util.quotarStr(Util.desmascarar(editorContrato.getMask(), idContrato));
            }
            
            //INSERÇÃO
            if (statusGrid == StatusGrid.INSERCAO) {

                Integer id_retencao = 0;
                // Outside SQL Server the id comes from a generator and is part of the insert; on
                // SQL Server the column is left out.
                if (!acesso.getSgbd().equals("sqlserver")) {
                    id_retencao = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
                }

                sql = "INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, VENCIMENTO, COD_GPS, ID_CEI, ID_LIQUIDACAO, " + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_RETENCAO, ") + "ID_CONTRATO) VALUES ("
                        + id_regempenho + ", "
                        + Global.exercicio + ", "
                        + Util.quotarStr(Global.Orgao.id) + ", "
                        + id_extra + ", "
                        + valor + ", "
                        + tipo_ficha + ", "
                        + Util.parseSqlDate(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 4)), Global.gAcesso.getSgbd()) + ", "
                        + cod_gps + ", "
                        + id_cei + ", "
                        + id_liquidacao + ", "
                        + (acesso.getSgbd().equals("sqlserver") ? "" : (id_retencao + ", ")) + idContrato + ")";
                System.out.println("SQL para inserir retencao: " + sql);
                String[] chave = new String[chaveRetencao.length];

                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
                }

                // The key is read back as the highest ID_RETENCAO of this liquidação, taken as the
                // row just inserted.
                String sqlmax = "select max(id_retencao) from CONTABIL_RETENCAO where id_liquidacao = " + id_liquidacao;

                EddyDataSource.Query qry = acesso.newQuery(sqlmax);
                qry.next();
                id_retencao = qry.getInt(1);

                chave[0] = id_retencao + "";

                chaveValorRetencao.add(posicaoEdicao, chave);
            } else if (statusGrid == StatusGrid.ALTERACAO) { // ALTERACAO
                // The stored key is reused; the update rewrites every editable column.
                String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);

                sql = "update CONTABIL_RETENCAO \n"
                        + "SET ID_EXTRA = " + id_extra + "\n"
                        + ", VALOR = " + valor + "\n"
                        + ", VENCIMENTO = " + Util.parseSqlDate(mdlRetencao.getValueAt(posicaoEdicao, 4).toString(), Global.gAcesso.getSgbd()) + "\n"
                        + ", COD_GPS = " + cod_gps + "\n"
                        + ", ID_CEI = " + id_cei
                        + "\n, TIPO_FICHA = " + tipo_ficha
                        + "\n, ID_CONTRATO = " + idContrato
                        + "\nWHERE ID_RETENCAO = " + chave[0];

                chaveValorRetencao.set(posicaoEdicao, chave);
                System.out.println("SQL para alterar retencao: " + sql);


                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
                }
            }

            // Saldo is recomputed after the write so it includes the new value.
            calcularSaldo();
            EddyTableModel.Row row = mdlRetencao.getRow(posicaoEdicao);

            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        } else {
            Util.mensagemAlerta("É necessário preencher o campo GPS!");
        }

    }

  /**
   * Stores an automatically calculated retention without the manual checks. A new liquidação is
   * inserted first, with a failure only printed. Outside SQL Server the key comes from the
   * generator and is added before the insert runs; on SQL Server it is the auto-increment value
   * returned by the insert.
   */
  private void salvarRetencaoAutomatica()
  {

    if(isInsercao())
    {
      String sql = getSqlInsercao();
      try
      {
        id_liquidacao = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
        setChaveValor(new String[]
        {
          Util.extrairStr(id_liquidacao)
        });
      } catch(SQLException e)
      {
        System.out.println("Erro -> " + e);
      }
      aposInserir();
      txtNumero.setEditable(false);
      txtNumero.setFocusable(false);
    }

    double valor;

    try
    {
      valor = Util.parseBrStrToDouble(mdlRetencao.getValueAt(posicaoEdicao, 3).toString());
    } catch(Exception ex)
    {
      Util.mensagemAlerta("Digite um valor válido para a retenção!");
      return;
    }
    calcularSaldo();

    String id_extra = ((CampoValor) editorFicha.getSelectedItem()).getMultId()[0];
    String tipo_ficha = Util.quotarStr(((CampoValor) editorFicha.getSelectedItem()).getMultId()[1]);
    String id_cei;
    if(editorCEI.getSelectedIndex() != -1 && !((CampoValor) editorCEI.getSelectedItem()).getId().equals(""))
    {
      id_cei = (((CampoValor) editorCEI.getSelectedItem()).getId());
    } else
    {
      id_cei = "NULL";
    }
    int cod_gps = Util.extrairInteiro(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 5)));
    String idContrato = Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 7));

    if(idContrato.isEmpty())
    {
      if(fichaRequerContrato(id_extra))
      {
        Util.mensagemAlerta("Ficha requer contrato!");
        return;
      }
      idContrato = null;
    } else
    {
      idContrato = Util.quotarStr(Util.desmascarar(editorContrato.getMask(), idContrato));
    }

    int id_retencao = 0;

    if(!acesso.getSgbd().equals("sqlserver"))
    {
      id_retencao = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
    }

    String sql = "INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, "
            + "TIPO_FICHA, VENCIMENTO, COD_GPS, ID_CEI, ID_LIQUIDACAO, " + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_RETENCAO, ")
            + "ID_CONTRATO) VALUES ("
            + id_regempenho + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", "
            + id_extra + ", " + valor + ", " + tipo_ficha + ", "
            + Util.parseSqlDate(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 4)), Global.gAcesso.getSgbd())
            + ", " + cod_gps + ", " + id_cei + ", " + id_liquidacao + ", "
            + (acesso.getSgbd().equals("sqlserver") ? "" : id_retencao + ", ")
            + idContrato + ")";

    System.out.println("SQL para inserir retencao: " + sql);
    if(!acesso.getSgbd().equals("sqlserver"))
    {
      String[] chave = new String[chaveRetencao.length];
      chave[0] = id_retencao + "";

      chaveValorRetencao.add(posicaoEdicao, chave);
      if(!acesso.executarSQL(sql))
      {
        Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
      }
    } else
    {
      try
      {
        id_retencao = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
      } catch(SQLException e)
      {
        System.out.println("Erro ->" + e);
        Util.erro("Falha ao salvar retenção.", e);
        return;
      }
      String[] chave = new String[chaveRetencao.length];
      chave[0] = id_retencao + "";
      chaveValorRetencao.add(posicaoEdicao, chave);
    }

    calcularSaldo();
    EddyTableModel.Row row = mdlRetencao.getRow(posicaoEdicao);
    row.setRowEditable(false);
    row.setRowBackground(null);
    row.setRowForeground(null);
    mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
    alterarStatusGrid(StatusGrid.NAVEGACAO);
  }

  /**
   * Keyboard control of the grid, ignored entirely when read-only.
   */
  private void teclaPrecionada(KeyEvent evt)
  {
    if(somente_leitura)
    {
      return;
    }
    // Pressing down on the last row while navigating opens a new retention row.
    if(evt.getKeyCode() == KeyEvent.VK_DOWN && mdlRetencao.getRowCount() == tblRetencao.getSelectedRow() + 1 && statusGrid == StatusGrid.NAVEGACAO)
    {
      inserirRetencao();
    } else if((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
            && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) 
            && posicaoEdicao == tblRetencao.getSelectedRow())
    {
      // Up or down on the row being edited saves it.
      salvarRetencao();
    } else if(evt.getKeyCode() == KeyEvent.VK_ESCAPE && statusGrid != StatusGrid.NAVEGACAO)
    {
      // Escape discards the pending edit.
      cancelarRetencao();
    } else if(statusGrid == StatusGrid.NAVEGACAO && evt.getKeyCode() == KeyEvent.VK_DELETE && mdlRetencao.getRowCount() > 0)
    {
      // Delete removes the selected stored row.
      removerRetencao();
    } else if(statusGrid == StatusGrid.NAVEGACAO && mdlRetencao.getRowCount() > 0 && evt.getKeyCode() != KeyEvent.VK_TAB && evt.getKeyCode() != KeyEvent.VK_UP && evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_ESCAPE && evt.getKeyCode() != KeyEvent.VK_LEFT && evt.getKeyCode() != KeyEvent.VK_RIGHT)
    {
      // Any other non-navigation key starts editing the selected row.
      alterarRetencao();
    }
  }

  /**
   * Queues a liquidação notice for each supplier of this empenho number with ENVIAR_EMAIL S in the
   * current exercise. The message uses the form's date, documento and the menu's saldo, so it must
   * run before novoRegistro clears them.
   */
  private void enviarEmail(String empenho)
  {
    try
    {
      try(EddyConnection c = acesso.novaTransacao())
      {
        String sql = "SELECT F.E_MAIL, F.NOME FROM FORNECEDOR F\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FORNECEDOR = F.ID_FORNECEDOR AND E.ID_ORGAO = F.ID_ORGAO\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND F.ENVIAR_EMAIL = 'S'\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_EMPENHO = " + Util.extrairInteiro(empenho);

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        while(rs.next())
        {
          String message = "<p><i>Esse e-mail foi gerado automaticamente. Por favor, não responda.</i></p><br>\n"
                  + "<p><b>Orgão: </b>" + Global.Orgao.nome
                  + "\n<br><b>Foi liquidado no dia: </b>" + txtData.getText()
                  + "\n<br><b>Referente ao empenho: </b>" + empenho
                  + "\n<br><b>Nota: </b>" + txtDocumento.getText()
                  + "\n<br><b>Valor de : </b> R$ " + menu.txtSaldo.getText()
                  + "\n<br><b>Para o fornecedor: </b>" + rs.getString(2) + "\n</p>";
          salvarEmail(message, "Liquidação de Empenho", rs.getString(1));
        }
      }
    } catch(Exception ex)
    {
      Util.erro("Falha ao efetuar consulta.", ex);
    }
  }

  /**
   * Writes one row to CONTABIL_EMAIL; SQL Server fills REGEMAIL itself, other databases take it
   * from GEN_CONTABIL_EMAIL. The insert has its own transaction, committed in finally.
   */
  private void salvarEmail(String mensagem, String assunto, String dest)
  {
    try
    {
      EddyConnection c = acesso.novaTransacao();
      try
      {
        String sql;
        if(acesso.isSqlServer())
        {
          sql = "INSERT INTO CONTABIL_EMAIL ( DESTINATARIO, ASSUNTO, MENSAGEM) VALUES (\n"
                  + Util.quotarStr(dest) + ", " + Util.quotarStr(assunto) + ",\n"
                  + Util.quotarStr(mensagem) + ")";
        } else
        {
          int id_email = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_EMAIL");
          sql = "INSERT INTO CONTABIL_EMAIL (REGEMAIL, DESTINATARIO, ASSUNTO, MENSAGEM) VALUES ("
                  + id_email + ", \n" + Util.quotarStr(dest) + ", " + Util.quotarStr(assunto) + ",\n"
                  + Util.quotarStr(mensagem) + ")";
        }
        c.createEddyStatement().executeUpdate(sql);
      } finally
      {
        c.commit();
        c.close();
      }
    } catch(Exception ex)
    {
      Util.erro("Falha ao inserir e-mail.", ex);
    }
  }

  public boolean isInsercaoResto()
  {
    return insercaoResto;
  }

  /**
   * Sets the flag and, with a vencimento and positive saldo, reruns the INSS and IRRF proposals so
   * the flag takes effect.
   */
  public void setInsercaoResto(boolean insercaoResto)
  {
    this.insercaoResto = insercaoResto;
    if(Util.desmascarar("/", txtVencimento.getText()).trim().length() > 0
            && Util.parseBrStrToDouble(txtSaldo.getText()) > 0)
    {
      inserirCalculoINSS();
      inserirCalculoIRRF();
    }
  }

  /**
   * TETO_INSS of the exercise and orgão; 0 when there is no row or the query fails. With 0 any
   * positive total is above the ceiling, so calculoINSS uses the maximum.
   */
  private double getTetoInss() throws SQLException
  {
    try
    {
      try(EddyConnection c = acesso.novaTransacao())
      {
        String sql = "SELECT TETO_INSS FROM CONTABIL_PARAMETRO \n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        if(rs.next())
        {
          return rs.getDouble(1);
        }
      }
    } catch(Exception ex)
    {
      Util.erro("Falha ao consultar Teto INSS", ex);
    }
    return 0;
  }

  /**
   * Highest ID_LIQUIDACAO in the table, or 0 when empty or on error.
   */
  private int getIdLiquidacao()
  {
    EddyConnection c = acesso.novaTransacao();
    int id = 0;
    try
    {
      String sql = "SELECT COALESCE(MAX(ID_LIQUIDACAO), 0)\n"
              + "FROM CONTABIL_LIQUIDACAO";
      ResultSet rs = c.createEddyStatement().executeQuery(sql);
      if(rs.next())
      {
        id = rs.getInt(1);
      }
    } catch(SQLException ex)
    {
      // falha na consulta: devolve o valor obtido até aqui
    } finally
    {
      try
      {
        c.close();
      } catch(SQLException ex)
      {
      }
    }
    return id;
  }

  /**
   * TETO_MAXIMO_INSS, the amount used when the total exceeds TETO_INSS; 0 on no row or error.
   */
  private double getTetoMaximoInss() throws SQLException
  {
    try
    {
      try(EddyConnection c = acesso.novaTransacao())
      {
        String sql = "SELECT TETO_MAXIMO_INSS FROM CONTABIL_PARAMETRO \n"
                + " WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        if(rs.next())
        {
          return rs.getDouble(1);
        }
      }
    } catch(Exception ex)
    {
      Util.erro("Falha ao consultar Teto INSS", ex);
    }
    return 0;
  }

  /**
   * Shows the contrapartida account of the subelement's level-6 despesa in the current exercise,
   * the restos column for EMR, or a message when none is found.
   */
  private void exibirDetalhamento()
  {
    EddyConnection c = acesso.novaTransacao();
    try
    {
      String sql = "SELECT P.id_plano || ' - ' || P.nome AS contrapartida, PR.id_plano || ' - ' || PR.nome AS contrapartida_resto\n"
              + "FROM contabil_empenho E\n"
              + "INNER JOIN contabil_despesa D_ ON D_.id_regdespesa = E.id_subelemento\n"
              + "INNER JOIN contabil_despesa D ON D.id_despesa = D_.id_despesa AND D.id_exercicio = " + Global.exercicio + "\n"
              + "INNER JOIN contabil_plano_conta P ON P.id_regplano = D.id_contrapartida\n"
              + "INNER JOIN contabil_plano_conta PR ON PR.id_regplano = D.id_contrapartida_resto\n"
              + "WHERE E.id_regempenho = " + id_regempenho + "\n"
              + "and d.nivel = 6";
      ResultSet rs = c.createEddyStatement().executeQuery(sql);

      if(rs.next())
      {
        if(!tipo_despesa.equals("EMR"))
        {
          txtDetalhamento.setText(rs.getString("contrapartida"));
        } else
        {
          txtDetalhamento.setText(rs.getString("contrapartida_resto"));
        }
      } else
      {
        txtDetalhamento.setText("Detalhamento não encontrado, verifique na classificação da despesa!");
      }
    } catch(Exception ex)
    {
      Util.erro("Falha ao verificar detalhamento!", ex);
    } finally
    {
      try
      {
        c.close();
      } catch(SQLException ex)
      {
      }
    }
  }

  /**
   * Looks for a pre-liquidação matching the typed date, value and empenho. When one is found,
   * documento, emission, series, document type and a vencimento of its date plus the empenho's
   * prazo are copied, and its id and date stored. When none is found the user must answer Sim, to
   * go on unlinked, or Não, which clears the empenho and date.
   */
  public void verificaPreLiquidacao()
  {
    Date data = Util.parseBrStrToDate(txtData.getText());
    Double valor = Util.parseBrStrToDouble(txtValor.getText());
    Integer idEmpenho = Util.extrairInteiro(txtNumero.getText());
    int anoEmp = Util.extrairInteiro(txtAno.getText());

    Object[] dadosPreLiq = Funcao.verificaExistenciaPreliquidacao(acesso, data, valor, idEmpenho, anoEmp, Global.Orgao.id, "liquidacao");
    if(dadosPreLiq != null
            && Util.extrairInteiro(dadosPreLiq[0]) != 0)
    {
      if(!dadosPreLiq[0].equals("SIM"))
      {
        int prazo = Funcao.buscaPrazo(acesso, id_regempenho, Global.exercicio, Global.Orgao.id);
        Integer idPreLiq = Util.extrairInteiro(dadosPreLiq[0]);
        String dataPre = String.valueOf(dadosPreLiq[1]) != null ? String.valueOf(dadosPreLiq[1]) : "";

        // The pre-liquidação date is parsed with the SQLSERVER format.
        Date dataRef = Util.extrairDate(dataPre, "SQLSERVER");
        Date dataCalculada = Util.calculaPrazoVencimento(dataRef, prazo);
        String dia = Util.extrairStr(Util.getDia(dataCalculada));
        // Day and month are zero-padded: day 5 of month 3 gives 05/03.
        dia = dia.length() == 1 ? "0" + dia : dia;
        String mes = Util.extrairStr(Util.getMes(dataCalculada));
        mes = mes.length() == 1 ? "0" + mes : mes;
        String ano = Util.extrairStr(Util.getAno(dataCalculada));
        String dataVencimento = dia + "/" + mes + "/" + ano;

        String doc = String.valueOf(dadosPreLiq[2]) != null ? String.valueOf(dadosPreLiq[2]) : "";
        String docEmissao = Util.parseSqlToBrDate(String.valueOf(dadosPreLiq[3]) != null ? String.valueOf(dadosPreLiq[3]) : "");
        String docSerie = String.valueOf(dadosPreLiq[4]) != null ? String.valueOf(dadosPreLiq[4]) : "";
        String docTipoNF = String.valueOf(dadosPreLiq[5]) != null ? String.valueOf(dadosPreLiq[5]) : "";
        String docTipoRec = String.valueOf(dadosPreLiq[6]) != null ? String.valueOf(dadosPreLiq[6]) : "";
        String docTipoOutro = String.valueOf(dadosPreLiq[7]) != null ? String.valueOf(dadosPreLiq[7]) : "";
        // Index 0 is the invoice, 1 the receipt and 5 any other type. If none of the flags is
        // "S", the index is -1 and no type is selected.
        Integer indexTipoDoc = docTipoNF.equals("S") ? 0 : docTipoRec.equals("S") ? 1 : docTipoOutro.equals("S") ? 5 : -1;

        idPreLiquidacaoEscolhida = idPreLiq;
        dataPreliq = dataPre;
        txtDocumento.setText(doc);
        txtEmissao.setText(docEmissao);
        txtSerie.setText(docSerie);
        txtVencimento.setText(Util.extrairStr(dataVencimento));
        txtPreLiquidacao.setText(Util.extrairStr(idPreLiquidacaoEscolhida));
        txtTipoDocumento.setSelectedIndex(indexTipoDoc);

        return;
      }
    } else
    {
      String msg = "Não foi(ram) encontrada(s) pré-liquidação(ões) para esse empenho/sub-empenho \n"
              + "com o mesmo valor e data inferior ou igual a da liquidação. \n"
              + "É necessário incluí-la(s). \n"
              + "Deseja continuar sem a vinculação com a pré-liquidação?";
      int opcao = -2;
      String[] opcoes = new String[2];
      opcoes[0] = "Sim";
      opcoes[1] = "Não";

      // repete a pergunta enquanto o diálogo for fechado sem escolha
      while(opcao == JOptionPane.CLOSED_OPTION || opcao == -2)
      {
        opcao = JOptionPane.showOptionDialog(null, msg, "Confirmação",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null, opcoes, opcoes[0]);
      }
      if(opcao == JOptionPane.YES_OPTION)
      {
        return;
      }
    }
    // Reached on Não, or when the outer test passes with a first element of SIM; the form is
    // cleared for another empenho.
    limparEmpenho();
    txtData.setText("");
    txtNumero.setFocusable(true);
    txtNumero.grabFocus();

  }

	/**
	 * Shows the pre-liquidação linked to this liquidação, if any; errors are printed.
	 */
	private void buscaIdPreLiquidacao()
	{
		try
		{
			String sql = "SELECT PL.ID_PRELIQUIDACAO \n"
					+ "FROM CONTABIL_PRELIQUIDACAO PL\n"
					+ "WHERE PL.ID_LIQUIDACAO = " + id_liquidacao;

			ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

			if ( rs.next() )
				txtPreLiquidacao.setText(rs.getString("ID_PRELIQUIDACAO"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Saves only the fiscal-document fields of a stored liquidação and closes the form. Unlike
	 * salvar, it also requires a measurement and reads the process from this empenho's own
	 * licitação.
	 */
	private void salvarDocFiscal()
	{
		try
		{
			String sql = "SELECT LP.ENVIAR_SYRIRIA FROM LICITACAO_PROCESSO LP\n" +
					"INNER JOIN CONTABIL_EMPENHO E ON E.ID_LICITACAO = LP.ID_PROCESSO \n" +
					"AND E.ID_MODALIDADE = LP.ID_MODALIDADE AND E.ID_ORGAO = LP.ID_ORGAO\n" +
					"AND LP.ID_EXERCICIO = E.ID_EXERCICIO\n" +
					"WHERE E.ID_REGEMPENHO = "+ id_regempenho +"\n"+
					"AND E.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);

			ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

			// The fiscal document fields are required only when the licitação process is flagged
			// to go to SYRIRIA ("S"); with no linked process they are saved unchecked.
			if ( rs.next() &&  Objects.equals(rs.getString(1), "S"))
			{
				if (!Util.isDate(txtDataDocumentoFiscal.getText(), Global.gAcesso.getSgbd()))
				{
					Util.mensagemAlerta("Data Documento Fiscal invalida!");
					return;
				}
				if (txtDocumentoFiscal.getText().trim().isEmpty())
				{
					Util.mensagemAlerta("Digite o Documento Fiscal!");
					return;
				}
				if (cbUFDocumentoFiscal.getSelectedIndex() < 1)
				{
					Util.mensagemAlerta("Selecione a UF do Documento Fiscal!");
					return;
				}
				if (cbNumMedicao.getSelectedIndex() == -1)
				{
					Util.mensagemAlerta("Selecione o Número da Medição!");
					return;
				}
			}
			// Without the flag the update still writes whatever is typed, blank fields included.
			sql = "UPDATE CONTABIL_LIQUIDACAO SET DATA_DOC_FISCAL = "+ Util.parseSqlDate(txtDataDocumentoFiscal.getText()) + ", " +
					"NUMERO_DOC_FISCAL = "+ Util.quotarStr(txtDocumentoFiscal.getText()) +", " +
					"UF_DOC_FISCAL = "+ Util.quotarStr(cbUFDocumentoFiscal.getSelectedItem()) +", " +
					"NUMERO_MEDICAO = "+ Util.quotarStr(cbNumMedicao.getSelectedItem()) +", " +
					"RECOLHIMENTO_ENCARGOS_PREV = "+ Util.quotarStr((chkRecolhimento.isSelected()?"S":"N"))+ ", " +
					"ENVIADO_FASE_IV = "+ Util.quotarStr((chkEnviadoFaseIV.isSelected()?"S":"N")) + "\n" +
					"WHERE ID_LIQUIDACAO = "+ id_liquidacao;

			// Written on a new transaction that is committed before the form closes.
			EddyConnection c = acesso.novaTransacao();
											
			c.createEddyStatement().execute(sql);
			
			c.commit();

			Util.mensagemInformacao("Dados do Documento Fiscal salvos com sucesso!");
			
			fechar();
		}
		catch (Exception ex)
		{
			Util.mensagemErro("Erro ao salvar dados do Documento Fiscal");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stock check for subelemento 339030; any other passes. With a compra and a plan account other
	 * than 113110400, the check fails unless stock entries minus what other empenhos and
	 * liquidações already used cover txtValor: stock 10.000,00 with 7.500,00 used allows up to
	 * 2.500,00. A SQL error keeps the result reached so far.
	 */
	private boolean validaAlmoxarifado(int empenho, int numero)
	{
		// Validar Almoxarifado para verificar se o Empenho já não teve os itens entrado ou saido do Estoque;
		boolean out = true;

		int idCompra = 0;
		int idExercicioof = Global.exercicio;
		int idSubElemento = 0;
		double valorEstMov = 0;
		double valorSubEmpOf = 0;
		double valorLiquidar = Util.parseBrStrToDouble(txtValor.getText());

		// PRIMEIRO -> SE SUBELEMENTO 339030 -> BUSCA EMPENHO ID_COMPRA
		if(subelemento.equals("339030"))
		{
			// Verifica qual o Id_compra e o id_exercicio do EMPENHO 
			String sql = "select ce.id_compra, ce.id_exercicio, ce.id_subelemento \n"
				+ "from contabil_empenho ce \n"
				+ "where ce.id_exercicio = "+ Global.exercicio +" \n"
				+ "and ce.id_orgao = "+ Util.quotarStr(Global.Orgao.id) +"\n"
				+ "and ce.id_empenho = "+ empenho +" \n";
				if(numero > 0)
					sql += "and ce.numero = "+ numero +"\n";

			try
			{
				// Each query opens a new transaction.
				ResultSet rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

				if (rs.next())
				{
					idCompra = rs.getInt(1);
					idExercicioof = rs.getInt(2);
					idSubElemento = rs.getInt(3);
				}

				// SEGUNDO se encontrou o ID_COMPRA -> BUSCA SEU VALOR NO ESTOQUE
				if( idCompra > 0)
				{
					// Busca o plano de conta do elemento do despesa
					String planoContaSubElem = getPlanoContaDesdob(idSubElemento);
					
					// The 113110400 plan skips the stock comparison and passes.
					if(!planoContaSubElem.equals("113110400"))
					{
						out = false;
						
						// Total value of stock entries for the compra in the empenho's exercise.
						sql = "select coalesce(sum(i.vl_total),0)\n" +
								"from estoque_movimento_item i \n" +
								"inner join estoque_movimento e on e.id_movimento=i.id_movimento\n" +
								"where e.entrada = 'S'\n" +
								"and e.id_orgao = "+ Util.quotarStr(Global.Orgao.id) +"\n" +
								"and e.id_exercicioof = "+ idExercicioof +"\n" +
								"and e.id_compra = "+ idCompra +"\n";


						rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

						if (rs.next())
						{
							// TERCEIRO se retornar 0 aplica a TRAVA -> "Almoxarifado Não há entrada no almoxarifado para a Compra referente ao Empenho"
							if(rs.getInt(1) == 0)
								out = false;
							else // SE ENCONTROU SOMA VALOR ESTOQUE MOVIMENTO
							{
								// The zero test above reads the sum with getInt, so a total below
								// 1 also counts as no entry.
								valorEstMov = rs.getDouble(1);

								// BUSCA O VALOR DE TODOS OS EMPENHOS APENAS DA UNIDADE GESTORA E REFERENCIA DO ALMOXARIFADO QUE ENTROU EM ALGUMA LIQUIDAÇÃO
								sql = "select sum(valor) from (\n"
										+ "select distinct ce.id_regempenho, ce.tipo_despesa, ce.valor as valor\n"
										+ "from contabil_empenho ce \n"
										+ "left join contabil_liquidacao cl on cl.id_regempenho=ce.id_regempenho \n"
										+ "where ce.id_exercicio = "+ idExercicioof +"\n"
										+ "and ce.id_orgao = "+ Util.quotarStr(Global.Orgao.id) +"\n"
										+ "and ce.id_compra = "+ idCompra +" \n"
										+ "and ce.tipo_despesa in ('SOA', 'SEO')\n";

								// Em alteração, desconsidera a própria liquidação
								if(id_liquidacao > 0)
									sql += "and coalesce(cl.id_liquidacao,0) <> "+ id_liquidacao +"\n";
								
								sql += ") a ";

								rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

								if (rs.next())
								{
									// QUARTO SOME O VALOR DE TODOS OS EMPENHOS RELACIONADO A  UNIDADE GESTORA E A REFERENCIA
									valorSubEmpOf = rs.getDouble(1);
								}

								// QUINTO BUSCAR O VALOR EM TODAS AS LIQUIDACOES relacionadas a GESTORA E A REFERENCIA E DESCONTAR OS VALORES DE ANULACOES
								sql = "select (valor_liq - valor_anul) as valor from ( \n"
										+ "select coalesce(sum(cl.valor),0) as valor_liq, coalesce(sum(abs(anl.valor)),0) as valor_anul \n"
										+ "from contabil_liquidacao cl \n"
										+ "inner join contabil_empenho ce on ce.id_regempenho=cl.id_regempenho\n"
										+ "left join contabil_liquidacao anl on anl.ID_ANULACAO=cl.id_liquidacao \n"
										+ "where (cl.RF_EMPENHO_ALMOXARIFADO = "+ idCompra +") \n"
										+ "and ce.id_exercicio = "+ idExercicioof +"\n"
										+ "and ce.id_orgao = "+ Util.quotarStr(Global.Orgao.id) +"\n"
										+ "and ce.id_compra <> "+ idCompra +" \n";

								// Em alteração, desconsidera a própria liquidação
								if(id_liquidacao > 0)
									sql += "and coalesce(cl.id_liquidacao,0) <> "+ id_liquidacao +"\n";

								sql += " and cl.anulacao = 'N' ) a";

								rs = acesso.novaTransacao().createEddyStatement().executeQuery(sql);

								if (rs.next())
								{
									// QUINTO SOME O VALOR EM TODAS AS LIQUIDACOES relacionadas a GESTORA E A REFERENCIA
									valorSubEmpOf += rs.getDouble(1); // SOMAR SUB EMPENHO COM -> (SOMA DE TODAS NORMAIS E MENOS TODAS ANULADAS) 
								}

								// SEXTO SE A SOMA DE TODAS LIQUIDACOES VINCULADAS FOR MENOR QUE O VALOR DO ESTOQUE -> VERIFICA O SALDO
								if( ( valorEstMov - valorSubEmpOf ) > 0 )
								{
									// B) VAMOS SUBTRAIR AS LIQUIDAÇÕES VINCULADAS COM O SOMATÓRIO VALOR DA NOTA (ARREDONDA VALORES COM 2 CASAS DECIMAIS)
									double saldoAlmox = (valorEstMov - valorSubEmpOf );
									
									// C) ARREDONDA O RESULTADO DA SUBTRAÇÃO PARA 2 CASAS DECIMAIS
									saldoAlmox = Util.extrairDouble(df.format(saldoAlmox).replace(".", "").replace(",", "."));
									
									// D) SE O SALDO COBRE O VALOR A LIQUIDAR
									if(saldoAlmox >= valorLiquidar)									
										out = true;
								}
							}
						}
					}
				}
				rs.getStatement().close();
			} catch (SQLException ex) {
				Util.mensagemErro("Erro ao validar referência com almoxarifado.");
				ex.printStackTrace();
			}
		}

		return out;
	}
	
	/**
	 * Plan code of the given despesa row, or empty when not found or on error.
	 */
	private String getPlanoContaDesdob(int idRegDespesa)
	{
		String out = "";		
		String sql = "select pc.id_plano\n"
				+ "from contabil_despesa cd \n"
				+ "inner join contabil_plano_conta pc on pc.id_regplano=cd.id_regplano\n"
				+ "where cd.id_regdespesa = "+ idRegDespesa;
			
		try
		{
			ResultSet rs = acesso.createEddyStatement().executeQuery(sql, true);
			
			if (rs.next())
			{
				out = rs.getString(1);
			}
		} catch (SQLException ex) {
			Logger.getLogger(LiquidacaoCad.class.getName()).log(Level.SEVERE, null, ex);
		}
		
		return out;
	}
	
	/**
	 * Stores the almoxarifado reference, or NULL when blank, on every liquidação of the empenho
	 * and on the empenho. The RuntimeExceptions after a failure are caught by this method's own
	 * catch, so a failure shows the message and prints the trace.
	 */
	private void salvarRfEmpenhoAlmoxarifado()
	{
		String rfEmpenho = null;

		if (!txtRfEmpenhoAlmoxarifado.getText().equals(""))
			rfEmpenho = txtRfEmpenhoAlmoxarifado.getText();

		try
		{
			String sql = "UPDATE CONTABIL_LIQUIDACAO SET RF_EMPENHO_ALMOXARIFADO = "+ (rfEmpenho == null ? "null" : Util.parseSqlInt(rfEmpenho)) + " where ID_REGEMPENHO = "+ id_regempenho;

			if (!acesso.executarSQL(sql))
			{
				Util.mensagemErro("Falha ao atualizar Referência Empenho no Almoxarifado!");
				throw new RuntimeException("Falha ao salvar Referência Empenho no Almoxarifado!");
			}

			sql = "UPDATE CONTABIL_EMPENHO SET RF_EMPENHO_ALMOXARIFADO = "+ (rfEmpenho == null ? "null" : Util.parseSqlInt(rfEmpenho)) + " where ID_REGEMPENHO = "+ id_regempenho;

			if (!acesso.executarSQL(sql))
			{
				Util.mensagemErro("Falha ao atualizar Referência Empenho no Almoxarifado!");
				throw new RuntimeException("Falha ao salvar Referência Empenho no Almoxarifado!");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a summary of the form in DlgConfereDados; its atualiza answer is kept for
	 * btnSalvarFechar and its confirmation becomes the result.
	 */
	private boolean exibirTelaConferencia()
	{
		boolean confere = true;

		String dados = "";

		dados += "OS DADOS ESTÃO CORRETOS?\n\n";
		dados += "EMPENHO Nº: "+ txtNumero.getText() +"\n";
		dados += "ANO: "+ txtAno.getText() +"\n";
		dados += "DATA: "+ txtData.getText() +"\n";
		dados += "VENCIMENTO: "+ txtVencimento.getText() +"\n";
		dados += "PATRIMÔNIO: "+ txtPatrimonio.getText() +"\n";
		dados += "DOCUMENTO: "+ txtDocumento.getText() +"\n";
		dados += "DATA DOCUMENTO FISCAL: "+ txtDataDocumentoFiscal.getText() +"\n";
		dados += "REFERÊNCIA EMPENHO NO ALMOXARIFADO: "+ txtRfEmpenhoAlmoxarifado.getText() +"\n";
		dados += "DOCUMENTO FISCAL: "+ txtDocumentoFiscal.getText() +"\n";
		dados += "UF DOCUMENTO FISCAL: "+ (cbUFDocumentoFiscal.getSelectedIndex() == -1?"":cbUFDocumentoFiscal.getSelectedItem()) +"\n";
		dados += "Nº MEDIÇÃO: "+ (cbNumMedicao.getSelectedIndex() == -1?"":cbNumMedicao.getSelectedItem()) +"\n";
		dados += "RECOLHIMENTO ENCARGOS PREVIDENCIÁRIOS: "+ (chkRecolhimento.isSelected()?"Sim":"Não") +"\n";
		dados += "ENVIADO PARA FASE IV - SYRIRIA: "+ (chkEnviadoFaseIV.isSelected()?"Sim":"Não") +"\n";
		dados += "HISTÓRICO: "+ txtHistorico.getText() +"\n";
		dados += "\n";
		dados += "OUTRAS INFORMAÇÕES\n";
		dados += "\n";
		dados += "EMISSÃO NOTA: "+ txtEmissao.getText() +"\n";
		dados += "SÉRIE: "+ txtSerie.getText() +"\n";
		dados += "TIPO DOCUMENTO: "+ txtTipoDocumento.getSelectedItem() +"\n";
		dados += "MODELO NF: "+ txtModeloNF.getText() +"\n";
		dados += "PRÉ-LIQUIDAÇÃO: "+ txtPreLiquidacao.getText() +"\n";
		dados += "\n";
		dados += "\n";

		String valor = txtValor.getText();

		DlgConfereDados dlg = new DlgConfereDados(acesso, dados, tipo_despesa, id_liquidacao, id_regempenho, valor, chaveRetencao);
		dlg.setVisible(true);
		atualiza = dlg.isAtualiza();
		confere = dlg.isRetorno();

		return confere;
	}

	/**
	 * Writes every editable field straight to the liquidação row. DT_EMISSAO becomes an empty
	 * string when only the mask is shown, and TIPO_DOCUMENTO gets the combo's zero-based index.
	 */
	private void atualizarDadosLiquidacao()
	{
		txtVencimento.getText().trim().equals("/  /");
		txtEmissao.getText().trim().equals("/  /");

		String sql = "UPDATE CONTABIL_LIQUIDACAO SET"
				+ " DATA = "+ Util.parseSqlDate(txtData.getText())
				+ ", VENCIMENTO = "+ Util.parseSqlDate(txtVencimento.getText())
				+ ", DOCUMENTO = "+ Util.quotarStr(txtDocumento.getText())
				+ ", RF_EMPENHO_ALMOXARIFADO = "+ Util.parseSqlInt(txtRfEmpenhoAlmoxarifado.getText())
				+ ", DATA_DOC_FISCAL = "+ Util.parseSqlDate(txtDataDocumentoFiscal.getText())
				+ ", NUMERO_DOC_FISCAL = "+ Util.quotarStr(txtDocumentoFiscal.getText())
				+ ", UF_DOC_FISCAL = "+ Util.quotarStr(cbUFDocumentoFiscal.getSelectedItem())
				+ ", NUMERO_MEDICAO = "+ Util.quotarStr(cbNumMedicao.getSelectedItem())
				+ ", RECOLHIMENTO_ENCARGOS_PREV = "+ Util.quotarStr((chkRecolhimento.isSelected()?"S":"N"))
				+ ", ENVIADO_FASE_IV = "+ Util.quotarStr((chkEnviadoFaseIV.isSelected()?"S":"N"))
				+ ", DT_EMISSAO = "+ (txtEmissao.getText().trim().equals("/  /") ? "''" : Util.parseSqlDate(txtEmissao.getText()))
				+ ", SERIE = "+ Util.quotarStr(txtSerie.getText())
				+ ", TIPO_DOCUMENTO = "+ Util.parseSqlInt(txtTipoDocumento.getSelectedIndex())
				+ ", MODELO_NF = "+ Util.quotarStr(txtModeloNF.getText())
				+ ", ID_PRELIQUIDACAO = "+ Util.quotarStr(txtPreLiquidacao.getText())
			+ "\nWHERE ID_LIQUIDACAO = "+ id_liquidacao;

		// Uses executarSQLDireto and reports failure without throwing.
		if (!acesso.executarSQLDireto(sql))
			Util.erro("Falha ao alterar liquidação.", acesso.getUltimaMensagem());
	}

	/**
	 * Reference stored on the empenho, or null when no row exists.
	 */
	private String getRfEmpenhoAlmoxarifado()
	{
		String sql = "select RF_EMPENHO_ALMOXARIFADO \n"
				+ "from CONTABIL_EMPENHO \n"
				+ "WHERE ID_REGEMPENHO = "+ id_regempenho;

		EddyDataSource.Query qry = acesso.newQuery(sql);

		if (qry.next())
		{
			return qry.getString(1);
		}
		return null;
	}

	/**
	 * The reference must be an empenho number of the current exercise and orgão with at least one
	 * row from the same supplier; otherwise an alert is shown, the field cleared and false
	 * returned. A query error counts as valid.
	 */
	private boolean validaRfEmpenhoAlmoxarifado()
	{
		String sql = "select id_fornecedor from contabil_empenho where id_empenho = "+ Util.parseSqlInt(txtRfEmpenhoAlmoxarifado.getText()) +" and id_exercicio = "+ Global.exercicio +" and id_orgao = "+ Util.quotarStr(Global.Orgao.id);

		ResultSet rs;

		try
		{
			rs = acesso.createEddyStatement().executeQuery(sql, true);

			if (rs.next())
			{
				boolean fornecedor_diferente = true;

				do
				{
					// Each row with the same supplier clears the mismatch flag, so one match is
					// enough.
					if (Util.extrairStr(id_fornecedor).equals(rs.getString(1)))
					{
						fornecedor_diferente = false;
					}
				} while (rs.next());

				if (fornecedor_diferente)
				{
					Util.mensagemAlerta("O empenho informado no campo Referência Empenho no Almoxarifado não é do mesmo fornecedor!");
					txtRfEmpenhoAlmoxarifado.setText("");
					return false;
				}
			}
			else
			{
				Util.mensagemAlerta("O empenho informado no campo Referência Empenho no Almoxarifado não existe!");
				txtRfEmpenhoAlmoxarifado.setText("");
				return false;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return true;
	}
    
     /**
     * Inicializa o formulário de Edição.
     */
    private void initComponents() {
        pnlCentro = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        pnlCorpo = new JPanel();
        labNumero = new JLabel();
        txtNumero = new EddyNumericField();
        txtData = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        txtVencimento = new EddyFormattedTextField();
        jLabel25 = new JLabel();
        jLabel26 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel1 = new JLabel();
        jLabel27 = new JLabel();
        jLabel28 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtHistorico = new JTextArea();
        scrlRetencao = new JScrollPane();
        jLabel31 = new JLabel();
        txtSaldo = new EddyNumericField();
        txtSubempenho = new EddyNumericField();
        lblSubempenho = new JLabel();
        labAno = new JLabel();
        txtAno = new EddyNumericField();
        txtDocumento = new JTextField();
        lblPatrimonio = new JLabel();
        txtPatrimonio = new JTextField();
        chkIncorporar = new JCheckBox();
        jLabel19 = new JLabel();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        jSeparator1 = new JSeparator();
        txtDetalhamento = new JLabel();
        pnlLateral = new JPanel();
        pnlTitulo2 = new JPanel();
        jLabel3 = new JLabel();
        pnlSaldo = new JPanel();
        pnlSepara1 = new JPanel();
        pnlSepara2 = new JPanel();
        txtFicha = new JLabel();
        txtSubelemento = new JLabel();
        jPanel1 = new JPanel();
        txtFornecedor = new JLabel();
        jLabel29 = new JLabel();
        txtRecurso = new JLabel();
        chkRecolhimento = new JCheckBox();
        chkEnviadoFaseIV = new JCheckBox();
        jLabel18 = new JLabel();
        txtDataDocumentoFiscal = new EddyFormattedTextField();
        jLabel39 = new JLabel();
        txtDocumentoFiscal = new JTextField();
        jLabel40 = new JLabel();
        cbUFDocumentoFiscal = new JComboBox<>();
        jLabel41 = new JLabel();
        cbNumMedicao = new JComboBox<>();
        txtRfEmpenhoAlmoxarifado = new EddyNumericField();
        lblRfEmpenhoAlmoxarifado = new JLabel();
        tab2 = new JPanel();
        lblEmissao = new JLabel();
        txtEmissao = new EddyFormattedTextField();
        lblSerie = new JLabel();
        txtSerie = new JTextField();
        jLabel2 = new JLabel();
        txtTipoDocumento = new JComboBox<>();
        jLabel4 = new JLabel();
        txtModeloNF = new JTextField();
        lblPreLiquidacao = new JLabel();
        txtPreLiquidacao = new JTextField();
        jPanel3 = new JPanel();
        pnlBaixo = new JPanel();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        btnSalvarDocFiscal = new JButton();

        // Focus on the form moves to the empenho number.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new java.awt.Font("Dialog", 1, 11));
        
        labNumero.setFont(new java.awt.Font("Dialog", 1, 11));
        labNumero.setText("Empenho N°:");

        txtNumero.setDecimalFormat("");
        txtNumero.setDisabledTextColor(new Color(0, 0, 0));
        txtNumero.setFont(new java.awt.Font("Dialog", 1, 16));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("");
        txtNumero.setOpaque(false);
        // Leaving the number loads the empenho for EMO.
        txtNumero.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        txtData.setForeground(new Color(255, 0, 0));
        txtData.setFont(new java.awt.Font("Dialog", 1, 13));
        txtData.setMask("##/##/####");
        // Field names equal the CONTABIL_LIQUIDACAO columns used in the SQL elsewhere in this
        // class, such as DATA, VENCIMENTO and DOCUMENTO.
        txtData.setName("DATA");
        txtData.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDataFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel16.setForeground(new Color(255, 0, 0));
        jLabel16.setText("Data:");

        jLabel17.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel17.setText("Vencimento:");

        txtVencimento.setFont(new java.awt.Font("Dialog", 1, 13));
        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("VENCIMENTO");
        txtVencimento.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtVencimentoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtVencimentoFocusLost(evt);
            }
        });
        txtVencimento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVencimentoKeyPressed(evt);
            }
        });

        jLabel25.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel25.setText("Fornecedor:");

        jLabel26.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel26.setText("Valor Empenho:");

        // Valor is set by code from the empenho saldo, so it cannot be edited.
        txtValor.setEditable(false);
        txtValor.setFocusable(false);
        txtValor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtValor.setName("");

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel1.setText("Documento:");

        jLabel27.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel27.setText("Ficha Despesa:");

        jLabel28.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel28.setText("Sub-elemento:");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new java.awt.Font("Courier", 0, 11));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setName("HISTORICO");
        txtHistorico.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }
        });
        txtHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(txtHistorico);

        jLabel31.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel31.setForeground(new Color(0, 0, 204));
        jLabel31.setText("Saldo:");

        // Saldo is set by calcularSaldo and cannot be edited.
        txtSaldo.setEditable(false);
        txtSaldo.setForeground(new Color(0, 0, 204));
        txtSaldo.setFocusable(false);
        txtSaldo.setFont(new java.awt.Font("Dialog", 1, 11));
        txtSaldo.setName("");
        txtSaldo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSaldoKeyPressed(evt);
            }
        });

        txtSubempenho.setEditable(false);
        txtSubempenho.setDecimalFormat("");
        txtSubempenho.setDisabledTextColor(new Color(0, 0, 0));
        txtSubempenho.setFocusable(false);
        txtSubempenho.setFont(new java.awt.Font("Dialog", 1, 13));
        txtSubempenho.setIntegerOnly(true);
        txtSubempenho.setName("");
        txtSubempenho.setOpaque(false);

        lblSubempenho.setFont(new java.awt.Font("Dialog", 1, 11));
        lblSubempenho.setText("-");

        labAno.setFont(new java.awt.Font("Dialog", 1, 11));
        labAno.setText("Ano:");

        txtAno.setDecimalFormat("");
        txtAno.setFont(new java.awt.Font("Dialog", 1, 13));
        txtAno.setIntegerOnly(true);
        txtAno.setName("");
        // Leaving the year loads the empenho for EMR and then tries the EMO lookup.
        txtAno.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtAnoFocusLost(evt);
            }
        });
        txtAno.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });

        txtDocumento.setFont(new java.awt.Font("Dialog", 1, 13));
        txtDocumento.setName("DOCUMENTO");
        txtDocumento.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDocumentoFocusGained(evt);
            }
        });
        txtDocumento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDocumentoKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDocumentoKeyReleased(evt);
            }
        });

        lblPatrimonio.setFont(new java.awt.Font("Dialog", 0, 11));
        lblPatrimonio.setText("Patrimônio:");

        txtPatrimonio.setFont(new java.awt.Font("Dialog", 0, 13));
        txtPatrimonio.setName("ID_PATRIMONIO");
        txtPatrimonio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPatrimonioKeyPressed(evt);
            }
        });

        chkIncorporar.setBackground(new Color(255, 255, 255));
        chkIncorporar.setFont(new java.awt.Font("Dialog", 0, 11));
        chkIncorporar.setText("Clique aqui para fazer a incorporação");
        chkIncorporar.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel19.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel19.setText("Detalhamento:");

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setToolTipText("Incluir");
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setToolTipText("Salvar");
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setToolTipText("Cancelar");
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setToolTipText("Remover");
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        jSeparator1.setForeground(new Color(153, 204, 255));

        txtDetalhamento.setFont(new java.awt.Font("Dialog", 1, 11));
        txtDetalhamento.setForeground(new Color(102, 0, 102));
        txtDetalhamento.setText("DETALHAMENTO");

        pnlLateral.setBackground(new Color(255, 255, 255));

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabel3.setText("Saldos");

        GroupLayout pnlTitulo2Layout = new GroupLayout(pnlTitulo2);
        pnlTitulo2.setLayout(pnlTitulo2Layout);
        pnlTitulo2Layout.setHorizontalGroup(
            pnlTitulo2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel3, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        );
        pnlTitulo2Layout.setVerticalGroup(
            pnlTitulo2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel3, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        pnlSaldo.setBackground(new Color(255, 255, 255));
        pnlSaldo.setLayout(new BorderLayout());

        GroupLayout pnlLateralLayout = new GroupLayout(pnlLateral);
        pnlLateral.setLayout(pnlLateralLayout);
        pnlLateralLayout.setHorizontalGroup(
            pnlLateralLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlTitulo2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlLateralLayout.setVerticalGroup(
            pnlLateralLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlLateralLayout.createSequentialGroup()
                .add(pnlTitulo2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlSepara1.setBackground(new Color(204, 204, 204));

        GroupLayout pnlSepara1Layout = new GroupLayout(pnlSepara1);
        pnlSepara1.setLayout(pnlSepara1Layout);
        pnlSepara1Layout.setHorizontalGroup(
            pnlSepara1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 2, Short.MAX_VALUE)
        );
        pnlSepara1Layout.setVerticalGroup(
            pnlSepara1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        pnlSepara2.setBackground(new Color(204, 204, 204));

        GroupLayout pnlSepara2Layout = new GroupLayout(pnlSepara2);
        pnlSepara2.setLayout(pnlSepara2Layout);
        pnlSepara2Layout.setHorizontalGroup(
            pnlSepara2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 2, Short.MAX_VALUE)
        );
        pnlSepara2Layout.setVerticalGroup(
            pnlSepara2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        txtFicha.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFicha.setForeground(new Color(204, 0, 51));
        txtFicha.setText("DESCRIÇÃO DA FICHA DE DESPESA");

        txtSubelemento.setFont(new java.awt.Font("Dialog", 1, 11));
        txtSubelemento.setText("DESCRIÇÃO DO SUBELEMENTO");

        jPanel1.setBackground(new Color(255, 255, 255));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 9, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtFornecedor.setForeground(new Color(0, 102, 204));
        txtFornecedor.setText("RAZÃO SOCIAL");

        jLabel29.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel29.setText("Recurso:");

        txtRecurso.setFont(new java.awt.Font("Dialog", 1, 11));
        txtRecurso.setText("DESCRIÇÃO DO RECURSO");

        chkRecolhimento.setBackground(new Color(255, 255, 255));
        chkRecolhimento.setFont(new java.awt.Font("Dialog", 0, 11));
        chkRecolhimento.setText("Recolhimento Encargos Previdenciários");
        chkRecolhimento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkEnviadoFaseIV.setBackground(new Color(255, 255, 255));
        chkEnviadoFaseIV.setFont(new java.awt.Font("Dialog", 0, 11));
        chkEnviadoFaseIV.setText("Enviado para Fase IV - SYRIRIA");
        chkEnviadoFaseIV.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        jLabel18.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel18.setText("Data Documento Fiscal:");
        
        txtDataDocumentoFiscal.setFont(new java.awt.Font("Dialog", 1, 12));
        txtDataDocumentoFiscal.setMask("##/##/####");
        txtDataDocumentoFiscal.setName("DATA_DOC_FISCAL");
        txtDataDocumentoFiscal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataDocumentoFiscalKeyPressed(evt);
            }
        });
        
        jLabel39.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel39.setText("Documento Fiscal:");

        txtDocumentoFiscal.setName("NUMERO_DOC_FISCAL");
        txtDocumentoFiscal.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDocumentoFiscalFocusGained(evt);
            }
        });
        txtDocumentoFiscal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDocumentoFiscalKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDocumentoFiscalKeyReleased(evt);
            }
            public void keyTyped(KeyEvent evt) {
                txtDocumentoFiscalKeyTyped(evt);
            }
        });

        jLabel40.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel40.setText("UF Documento Fiscal:");
        
        cbUFDocumentoFiscal.setBackground(new Color(254, 254, 254));
        cbUFDocumentoFiscal.setFont(new java.awt.Font("Dialog", 0, 12));
        cbUFDocumentoFiscal.setName("");
        cbUFDocumentoFiscal.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                cbUFDocumentoFiscalFocusGained(evt);
            }
        });
        cbUFDocumentoFiscal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbUFDocumentoFiscalActionPerformed(evt);
            }
        });
        cbUFDocumentoFiscal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cbUFDocumentoFiscalKeyPressed(evt);
            }
        });
        
        jLabel41.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel41.setText("Número Medição:");

        cbNumMedicao.setBackground(new Color(254, 254, 254));
        cbNumMedicao.setFont(new java.awt.Font("Dialog", 0, 12));
        cbNumMedicao.setName("");
        cbNumMedicao.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                cbNumMedicaoFocusGained(evt);
            }
        });
        cbNumMedicao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cbNumMedicaoKeyPressed(evt);
            }
        });

        txtRfEmpenhoAlmoxarifado.setDecimalFormat("");
        txtRfEmpenhoAlmoxarifado.setDisabledTextColor(new Color(0, 0, 0));
        txtRfEmpenhoAlmoxarifado.setFont(new java.awt.Font("Dialog", 1, 16));
        txtRfEmpenhoAlmoxarifado.setIntegerOnly(true);
        txtRfEmpenhoAlmoxarifado.setName("RF_EMPENHO_ALMOXARIFADO");
        txtRfEmpenhoAlmoxarifado.setOpaque(false);

        lblRfEmpenhoAlmoxarifado.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRfEmpenhoAlmoxarifado.setText("Referência Empenho no Almoxarifado:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1)
                    .add(jSeparator1)
                    .add(scrlRetencao)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel26)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel31)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSaldo, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel27)
                            .add(jLabel19)
                            .add(jLabel28)
                            .add(jLabel25)
                            .add(jLabel1)
                            .add(labNumero)
                            .add(jLabel16)
                            .add(jLabel29)
                            .add(jLabel39)
                            .add(jLabel41))
                        .add(9, 9, 9)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(GroupLayout.LEADING, txtDetalhamento)
                                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                            .add(txtData, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                                            .add(txtNumero, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                .add(jLabel17)
                                                .addPreferredGap(LayoutStyle.RELATED))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(lblSubempenho)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtSubempenho, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                                .add(28, 28, 28)))
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(labAno)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtAno, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                                            .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE))))
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(lblRfEmpenhoAlmoxarifado)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtRfEmpenhoAlmoxarifado, GroupLayout.PREFERRED_SIZE, 174, GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(lblPatrimonio)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(txtPatrimonio, GroupLayout.PREFERRED_SIZE, 398, GroupLayout.PREFERRED_SIZE)
                                            .add(chkIncorporar)))))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtRecurso)
                                    .add(txtFicha)
                                    .add(txtSubelemento)
                                    .add(txtFornecedor)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                            .add(txtDocumento)
                                            .add(txtDocumentoFiscal)
                                            .add(cbNumMedicao, 0, 115, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(chkRecolhimento)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(chkEnviadoFaseIV))
                                            .add(jLabel40)
                                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                .add(cbUFDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                                    .add(jLabel18)
                                                    .addPreferredGap(LayoutStyle.RELATED)
                                                    .add(txtDataDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))))))
                                .add(0, 0, Short.MAX_VALUE)))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlSepara1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlLateral, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlSepara2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(1, 1, 1))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlSepara2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlSepara1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlLateral, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(labNumero)
                            .add(lblSubempenho)
                            .add(txtSubempenho, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                            .add(txtAno, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                            .add(txtNumero, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                            .add(labAno)
                            .add(chkIncorporar))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(lblPatrimonio)
                                    .add(txtPatrimonio, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                                .add(3, 3, 3))
                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(txtData, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel17)
                                    .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel16))
                                .addPreferredGap(LayoutStyle.RELATED)))
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(GroupLayout.TRAILING, pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(jLabel18)
                                    .add(txtDataDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel1)))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtRfEmpenhoAlmoxarifado, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                .add(lblRfEmpenhoAlmoxarifado)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel39)
                            .add(jLabel40)
                            .add(cbUFDocumentoFiscal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(cbNumMedicao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel41)
                            .add(chkRecolhimento)
                            .add(chkEnviadoFaseIV))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel25)
                            .add(txtFornecedor))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel19)
                            .add(txtDetalhamento))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel27)
                            .add(txtFicha))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel28)
                            .add(txtSubelemento))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel29)
                            .add(txtRecurso))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(scrlRetencao, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtSaldo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel31)
                                .add(txtValor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel26))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(GroupLayout.TRAILING, lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(GroupLayout.TRAILING, lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(GroupLayout.TRAILING, lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(GroupLayout.TRAILING, lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The first tab holds the liquidação; the second holds emission, series, document type,
        // model and pre-liquidação.
        jTabbedPane1.addTab("Liquidação", pnlCorpo);

        tab2.setBackground(new Color(255, 255, 255));

        lblEmissao.setFont(new java.awt.Font("Dialog", 1, 11));
        lblEmissao.setText("Emissão Nota:");

        txtEmissao.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmissao.setMask("##/##/####");
        txtEmissao.setName("DT_EMISSAO");
        txtEmissao.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtEmissaoFocusGained(evt);
            }
        });
        txtEmissao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtEmissaoKeyPressed(evt);
            }
        });

        lblSerie.setFont(new java.awt.Font("Dialog", 1, 11));
        lblSerie.setText("Série:");

        txtSerie.setFont(new java.awt.Font("Dialog", 0, 11));
        txtSerie.setName("SERIE");
        txtSerie.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSerieKeyPressed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel2.setText("Tipo de Documento:");

        txtTipoDocumento.setBackground(new Color(251, 251, 251));
        txtTipoDocumento.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTipoDocumento.setName("TIPO_DOCUMENTO");

        jLabel4.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel4.setText("Modelo NF:");

        txtModeloNF.setFont(new java.awt.Font("Dialog", 1, 11));
        txtModeloNF.setName("MODELO_NF");
        txtModeloNF.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtModeloNFFocusGained(evt);
            }
        });
        txtModeloNF.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtModeloNFKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtModeloNFKeyReleased(evt);
            }
        });

        lblPreLiquidacao.setFont(new java.awt.Font("Dialog", 1, 11));
        lblPreLiquidacao.setText("Pré-Liquidação:");

        // Filled by verificaPreLiquidacao and buscaIdPreLiquidacao, not typed.
        txtPreLiquidacao.setEditable(false);
        txtPreLiquidacao.setFont(new java.awt.Font("Dialog", 1, 11));
        txtPreLiquidacao.setName("ID_PRELIQUIDACAO");
        txtPreLiquidacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtPreLiquidacaoActionPerformed(evt);
            }
        });

        GroupLayout tab2Layout = new GroupLayout(tab2);
        tab2.setLayout(tab2Layout);
        tab2Layout.setHorizontalGroup(
            tab2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(tab2Layout.createSequentialGroup()
                .addContainerGap()
                .add(tab2Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(GroupLayout.TRAILING, txtModeloNF)
                    .add(txtEmissao, GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
                    .add(lblEmissao)
                    .add(lblSerie)
                    .add(txtSerie)
                    .add(jLabel2)
                    .add(GroupLayout.TRAILING, txtTipoDocumento, 0, 231, Short.MAX_VALUE)
                    .add(jLabel4)
                    .add(lblPreLiquidacao)
                    .add(txtPreLiquidacao))
                .addContainerGap(908, Short.MAX_VALUE))
        );
        tab2Layout.setVerticalGroup(
            tab2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(tab2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblEmissao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtEmissao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblSerie)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtSerie, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTipoDocumento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtModeloNF, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(lblPreLiquidacao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtPreLiquidacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(304, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Outras Informações", tab2);

        pnlCentro.add(jTabbedPane1, BorderLayout.CENTER);

        jTabbedPane1.getAccessibleContext().setAccessibleName("Liquidacao");

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 102, 0));
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        //Botão para gravar o documento fiscal digitado.
        btnSalvarDocFiscal.setBackground(new Color(204, 204, 204));
        btnSalvarDocFiscal.setFont(new java.awt.Font("Dialog", 0, 12));
        btnSalvarDocFiscal.setMnemonic('F');
        btnSalvarDocFiscal.setText("Salvar Doc. Fiscal");
        btnSalvarDocFiscal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarDocFiscalActionPerformed(evt);
            }
        });
        
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(btnSalvarDocFiscal)
                .addPreferredGap(LayoutStyle.RELATED, 282, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(239, 239, 239))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvarDocFiscal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .add(0, 0, Short.MAX_VALUE)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pnlCentro.add(jPanel3, BorderLayout.PAGE_END);
    }

    private void lblRemoverMouseClicked(MouseEvent evt) {
        removerRetencao();
    }

    private void lblCancelarMouseClicked(MouseEvent evt) {
        cancelarRetencao();
    }

    private void lblSalvarMouseClicked(MouseEvent evt) {
        salvarRetencao();
    }

    private void lblAlterarMouseClicked(MouseEvent evt) {
        alterarRetencao();
    }

    private void lblInserirMouseClicked(MouseEvent evt) {
        inserirRetencao();
    }

    private void txtPatrimonioKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDocumentoFocusGained(FocusEvent evt) {
        txtDocumento.selectAll();
    }

    /**
     * Without an empenho number, focus goes back to the number field.
     */
    private void txtVencimentoFocusGained(FocusEvent evt) {
        txtVencimento.selectAll();

        if (txtNumero.getText().equals("")) {
            txtNumero.grabFocus();
        }
    }

    private void txtDataFocusGained(FocusEvent evt) {
        txtData.selectAll();
    }

    private void txtSaldoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtHistoricoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDocumentoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtVencimentoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDataKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtAnoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtNumeroKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDocumentoKeyReleased(KeyEvent evt) {
    }

    /**
     * EMR empenhos are chosen by number and year, so the lookup runs here; on failure the form is
     * cleared when both fields are filled and the trace printed. The EMO lookup follows.
     */
    private void txtAnoFocusLost(FocusEvent evt) {

        if (tipo_despesa.equals("EMR")) {

            try {
                selecionarEmpenho(Integer.parseInt(txtNumero.getText()), Integer.parseInt(txtAno.getText()),
                        Integer.parseInt(txtSubempenho.getText()));
            } catch (Exception e) {
                if (txtNumero.getText().length() != 0 && txtAno.getText().length() != 0) {
                    limparEmpenho();
                }
                e.printStackTrace();
            }

        }

        txtNumeroFocusLost(null);
    }

    private void formFocusGained(FocusEvent evt) {
        txtNumero.requestFocus();
    }

    /**
     * EMO empenhos are chosen by number with the year fixed; a failure clears the form when number
     * and year are filled, and only non-parse errors are printed.
     */
    private void txtNumeroFocusLost(FocusEvent evt) {

        if (tipo_despesa.equals("EMO")) {

            try {
                selecionarEmpenho(Integer.parseInt(txtNumero.getText()), Integer.parseInt(txtAno.getText()),
                        Integer.parseInt(txtSubempenho.getText()));
            } catch (Exception e) {
                if (txtNumero.getText().length() != 0 && txtAno.getText().length() != 0) {
                    limparEmpenho();
                }

                if (!(e instanceof NumberFormatException)) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void txtHistoricoFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
    }

    private void txtDataKeyReleased(KeyEvent evt) {

        // Once the day is typed, completes the date with the current month and year
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            // With competence month 3, typing 05 yields 05, 03 and the exercise, which the mask
            // shows as a full date.
            txtData.setText(txtData.getText().substring(0, 2)
                    + Util.formatar("00", Global.Competencia.mes)
                    + Global.exercicio);
        }
    }

    private void txtEmissaoFocusGained(FocusEvent evt) {
    }

    private void txtEmissaoKeyPressed(KeyEvent evt) {
    }

    private void txtSerieKeyPressed(KeyEvent evt) {
    }

    private void txtVencimentoFocusLost(FocusEvent evt) {
        try {

            String datVenc = txtVencimento.getText().trim().equals("/  /") ? Util.hoje() : txtVencimento.getText();
            Funcao.days(Util.extrairDate(txtData.getText(), acesso.getSgbd()), Util.extrairDate(datVenc, acesso.getSgbd()));
        } catch (EddydataRuntimeException ex) {
            System.out.println("contabil.liquidacao.LiquidacaoCad.txtVencimentoFocusLost() - ERRO ---> " + ex);
        }
        // After the vencimento changes, a new liquidação with positive saldo gets INSS and IRRF
        // proposals.
        if (isInsercao() && Util.parseBrStrToDouble(txtSaldo.getText()) > 0) {
            inserirCalculoINSS();
            inserirCalculoIRRF();
        }
    }

    /**
     * Leaving the date on a new liquidação looks for a matching pre-liquidação.
     */
    private void txtDataFocusLost(FocusEvent evt) {
        if (isInsercao()) {
            verificaPreLiquidacao();
        }
    }

    /**
     * Opens the help page for this form.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Cadastro de Liquidações");
    }

    /**
     * Salvar & Novo: a typed almoxarifado reference must be valid; when aplicar() returns true and
     * conferencia is true, the reference is stored and the form reset for the next entry.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {

        if (!Util.extrairStr(txtRfEmpenhoAlmoxarifado).equals("") && !validaRfEmpenhoAlmoxarifado()) {
            return;
        }

        if (aplicar() && conferencia) {
            salvarRfEmpenhoAlmoxarifado();
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Salvar & Fechar: validates the reference, applies a pending conference update and refuses a
     * late vencimento; salvar() and aplicar() must then both pass before the reference is stored
     * and the form reset. With Global.conferenciaDadosCadastro the conference dialog runs and the
     * form closes in any case.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {

        if (!Util.extrairStr(txtRfEmpenhoAlmoxarifado).equals("") && !validaRfEmpenhoAlmoxarifado()) {
            return;
        }

        if (atualiza) {
            atualizarDadosLiquidacao();
        }

        // The vencimento year may be at most exercise + 1: with exercise N, a year of N+2 is
        // refused.
        if (Util.getAno(Util.parseBrStrToDate(txtVencimento.getText())) > Global.exercicio + 1) {
            Util.mensagemErro("A data não pode ser superior ao exercício seguinte!");
            txtVencimento.requestFocus();
            return;
        }

        if (salvar() && conferencia) {

            if (aplicar()) {
                salvarRfEmpenhoAlmoxarifado();
                novoRegistro();
            } else if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }

        if (Global.conferenciaDadosCadastro) {
            conferencia = exibirTelaConferencia();
            fechar();
        }

    }

    private void txtModeloNFFocusGained(FocusEvent evt) {
    }

    private void txtModeloNFKeyReleased(KeyEvent evt) {
    }

    private void txtModeloNFKeyPressed(KeyEvent evt) {
    }

    private void txtEmissaoActionPerformed(ActionEvent evt) {
    }

    private void jTabbedPane1StateChanged(ChangeEvent evt) {

    }

    private void txtDataDocumentoFiscalKeyPressed(KeyEvent evt) {
    }

    private void txtDocumentoFiscalFocusGained(FocusEvent evt) {
    }

    private void txtDocumentoFiscalKeyPressed(KeyEvent evt) {
    }

    private void txtDocumentoFiscalKeyReleased(KeyEvent evt) {
    }

    private void cbUFDocumentoFiscalFocusGained(FocusEvent evt) {
    }

    private void cbUFDocumentoFiscalActionPerformed(ActionEvent evt) {
    }

    private void cbUFDocumentoFiscalKeyPressed(KeyEvent evt) {
    }

    private void cbNumMedicaoFocusGained(FocusEvent evt) {

    }

    private void cbNumMedicaoKeyPressed(KeyEvent evt) {
    }

    private void btnSalvarDocFiscalActionPerformed(ActionEvent evt) {
        salvarDocFiscal();

    }

    private void txtDocumentoFiscalKeyTyped(KeyEvent evt) {

        // Only digits are accepted
        String numeros = "0987654321";
        // The check runs in keyTyped, so a consumed character never reaches the field.
        if (!numeros.contains(evt.getKeyChar() + "")) {
            evt.consume();
        }

    }

    private void txtPreLiquidacaoActionPerformed(ActionEvent evt) {
    }
}
