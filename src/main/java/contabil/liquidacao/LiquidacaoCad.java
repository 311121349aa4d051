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

public class LiquidacaoCad extends ModeloCadastro {
    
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
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtEmissao;
    private EddyNumericField txtNumero;
    private EddyNumericField txtRfEmpenhoAlmoxarifado;
    private EddyNumericField txtSaldo;
    private JTextField txtSerie;
    private EddyNumericField txtSubempenho;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;
    
    private Acesso acesso;
    private String[] chave_valor;
    private Callback callback;
    private boolean iniciando = true;
    private Container containerMenu;
    private LiquidacaoCadMnu menu;
    private int id_regempenho, id_liquidacao;
    private boolean somente_leitura = false;
    private String tipo_despesa, tipo_despesa_sub, subelemento;
    private int id_fornecedor;
    private String mei;
    private boolean isMEI = false;
    private boolean esta_inserindo;
    private boolean pode_testar = false;
    private HashMap<Integer, CEIGPSContainer> mapCEIGPS = new HashMap<>();
    private int tipo_pessoa;
    private String id_convenio;
    private String isINSS;
    private String isServidor;
    private String isSimplesNacional;
    private boolean insercaoResto;
    private int id_pre_liquidacao = 0;
    private String Numeromedicao;
    private Integer idPreLiquidacaoEscolhida;
    private String dataPreliq;
    private String msgContratoVencido;
    private boolean conferencia = true;
    private boolean atualiza = false;
    private final DecimalFormat df = new DecimalFormat("#.00");
    
    private static class CEIGPSContainer {
        String gps;
        String cei;
    }
    
    public void setTipoDespesa(String tipoDespesa) {
        tipo_despesa = tipoDespesa;
        tipo_despesa_sub = Funcao.getTipoDespesaSubEmpenho(tipoDespesa);
    }
    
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
                id_pre_liquidacao = qry.getInt(1);
            }
            // Closing the statement through the result set releases it on the caller's
            // transaction, which stays open.
            qry.getStatement().close();
            return resultado;
        } catch (Exception e) {
            // Any SQL failure is rethrown unchecked so the caller's transaction flow sees it.
            throw new RuntimeException(e);
        }
    }
    
    public void setSomente_leitura(boolean somente_leitura) {
        this.somente_leitura = somente_leitura;
    }
    
    public void setSomenteLeitura(String msg) {
        // SUPERVISOR and EDDYDATA logins are exempt from read-only mode; for any other login the
        // include and save-and-close buttons are disabled while the fiscal document save stays
        // available.
        if (!Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("EDDYDATA")) {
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
        // Without a tipo de despesa the form handles ordinary empenhos, "EMO".
        this(acesso, chave_valor, "EMO"); // liquidacao para empenhos ordinarios.
    }
    
    /**
     * Construtor a partir do regempenho desejado.
     */
    public LiquidacaoCad(Acesso acesso, int id_regempenho, String tipo_despesa, Callback callback) {
        // Delegating with null chave_valor makes the form start in insertion mode before the
        // empenho fields are filled.
        this(acesso, null, tipo_despesa);
        this.callback = callback;
        // Busca dados do empenho no banco. //
        String sql = "SELECT ID_EMPENHO, NUMERO, ID_EXERCICIO, DATA, RF_EMPENHO_ALMOXARIFADO FROM CONTABIL_EMPENHO E\n" +
                "WHERE ID_REGEMPENHO = " + id_regempenho;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // If the regempenho is not found the form stays blank in insertion mode.
        if (!qry.next()) {
            return;
        }
        
        txtNumero.setText(qry.getString(1));
        txtSubempenho.setText(qry.getString(2));
        txtAno.setText(qry.getString(3));
        txtData.setText(Util.parseSqlToBrDate(qry.getDate(4)));
        txtRfEmpenhoAlmoxarifado.setText(qry.getString(5));
        // Triggers the same lookup as leaving the number field, loading the empenho data for the
        // values just set.
        txtNumeroFocusLost(null);
    }
    
    public LiquidacaoCad(Acesso acesso, String[] chave_valor, String tipo_despesa) {
        super(acesso, "CONTABIL_LIQUIDACAO", new String[]{"ID_LIQUIDACAO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        this.tipo_despesa = tipo_despesa;
        this.tipo_despesa_sub = Funcao.getTipoDespesaSubEmpenho(tipo_despesa);
        initComponents();
        
        iniciarTabelaRetencao();
        
        preencherTipoDocumento();
        
        setRoot(jTabbedPane1);
        int id = 0;
        // A null key means a new liquidation; the id 0 is then passed to the menu.
        if (this.chave_valor != null) {
            id = Util.extrairInteiro(this.chave_valor[0]);
            id_liquidacao = id;
        }
        // The menu reads id, dates and órgão through this callback at action time, so it always
        // sees the current field values rather than those at construction.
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
        // In insertion mode the subempenho is hidden and fixed at "0", meaning no subempenho.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            iniciando = false;
            lblSubempenho.setVisible(false);
            txtSubempenho.setVisible(false);
            txtSubempenho.setText("0");
            chkIncorporar.setVisible(false);
            esta_inserindo = true;
        } else {
            // The value field is named only while the stored values are loaded, so the generic
            // loader fills it but later generic saves skip it.
            txtValor.setName("VALOR");
            inserirValoresCampos();
            this.selecionarCheck();
            txtValor.setName(null);
            
            txtNumero.setEditable(false);
            txtNumero.setFocusable(false);
            txtAno.setEditable(false);
            txtAno.setFocusable(false);
            
            // Paid or annulled liquidations lose all edit controls, including the retention grid.
            if (isPago() || isAnulado()) {
                lblInserir.setVisible(false);
                lblAlterar.setVisible(false);
                lblRemover.setVisible(false);
                lblSalvar.setVisible(false);
                tblRetencao.setEnabled(false);
                btnIncluir.setVisible(false);
                btnSalvarFechar.setVisible(false);
            }
            exibirEmpenho();
            if (txtSubempenho.getText().equals("0")) {
                lblSubempenho.setVisible(false);
                txtSubempenho.setVisible(false);
            } else {
                lblSubempenho.setVisible(true);
                txtSubempenho.setVisible(true);
            }
            // The order matters: the empenho must be shown before the year lookup, and iniciando
            // is cleared only after the grid is filled, just before the balance is computed.
            txtAnoFocusLost(null);
            preencherGridRetencao();
            iniciando = false;
            calcularSaldo();
            esta_inserindo = false;
            buscaIdPreLiquidacao();
        }
        // Verifica se é um empenho da dívida //
        if (!this.tipo_despesa.equals("EMR")) {
            labAno.setVisible(false);
            txtAno.setVisible(false);
            if (isInsercao()) {
                txtAno.setText(Global.exercicio+"");
            }
        }
        
        // The element is characters 4 and 5 of the subelement, e.g. "339039" gives "39"; a null
        // subelement yields "", which matches none of the listed elements.
        String elemento = subelemento != null ? subelemento.substring(4, 6) : "";
        // The notary/serial fields stay hidden only for non-inSystem partners with emissaoNota
        // off; when emissaoNota is on, or the partner is inSystem, they are always shown, so the
        // pessoa type, INSS flag and element checks only matter inside this combination. isINSS is
        // dereferenced here when emissaoNota is on and tipo_pessoa is 1, so it must be set by
        // then.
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
        btnSalvarDocFiscal.setVisible(false);
        
        // An empty almoxarifado reference is filled from the database after all other fields are
        // loaded.
        if (txtRfEmpenhoAlmoxarifado.getText().equals("")) {
            txtRfEmpenhoAlmoxarifado.setText(getRfEmpenhoAlmoxarifado());
        }
    }
    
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
            // No measurement is preselected after filling.
            cbNumMedicao.setSelectedIndex(-1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void selecionarCheck() {
        String sql = "SELECT L.INCORPORAR, L.RECOLHIMENTO_ENCARGOS_PREV, L.NUMERO_MEDICAO, L.UF_DOC_FISCAL, L.ENVIADO_FASE_IV FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "WHERE L.ID_LIQUIDACAO = " + Util.extrairInteiro(chave_valor[0]);
        Vector qry = acesso.getVector(sql);
        boolean selecionar = Util.extrairStr(((Object[]) qry.get(0))[0]).equals("S");
        // Objects.equals is used here, so a null flag reads as false, like the other flags read
        // through extrairStr.
        boolean enviadoFaseIV = Objects.equals(((Object[]) qry.get(0))[4], "S");
        boolean recolhimento = Util.extrairStr(((Object[]) qry.get(0))[1]).equals("S");
        Numeromedicao = Util.extrairStr(((Object[]) qry.get(0))[2]);
        String ufFiscal = Util.extrairStr(((Object[]) qry.get(0))[3]);
        chkIncorporar.setSelected(selecionar);
        chkRecolhimento.setSelected(recolhimento);
        // Selection by a new CampoValor relies on its equality to match the item added by
        // preencherUF.
        cbUFDocumentoFiscal.setSelectedItem(new CampoValor(ufFiscal, ufFiscal));
        chkEnviadoFaseIV.setSelected(enviadoFaseIV);
    }
    
    public String getData() {
        // Returns the latest liquidation date in the current competence month for the órgão and
        // exercise; the MAX of no rows gives a null date.
        String sql = "SELECT MAX(L.DATA) FROM CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "WHERE MONTH(L.DATA) = " + Global.Competencia.mes + "\n" +
                "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "AND E.ID_EXERCICIO = " + Global.exercicio;
        Vector qry = acesso.getVector(sql);
        return Util.parseSqlToBrDate(((Object[]) qry.get(0))[0]);
    }
    
    private boolean checarEstoque(int id_empenho, int ano, int numero) {
        // Only subelement "339030" requires a stock entry; subelemento must be set before this
        // call.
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
        String sql = "SELECT first 1 C.DT_TERMINO, C.ID_CONTRATO, E.ID_EXERCICIO\n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_CONTRATO C ON substring(C.ID_CONTRATO from 1 for 8) = substring(E.ID_CONTRATO from 1 for 8) AND C.ID_ORGAO = E.ID_ORGAO\n" +
                "WHERE E.ID_REGEMPENHO  = " + id_regempenho + "\n" +
                "order by C.DT_TERMINO desc";
        
        Vector qry = acesso.getVector(sql);
        if (qry.size() > 0) {
            // An end date equal to or before now counts as expired; the message is kept for the
            // caller, which asks whether to continue.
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
        
        // Taxes are suggested only when a due date is filled and the balance is positive.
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
        
        if (tipo_despesa.equals("EMR")) {
            try {
                selecionarEmpenho(Integer.parseInt(txtNumero.getText()), Integer.parseInt(txtAno.getText()), Integer.parseInt(txtSubempenho.getText()));
            } catch (Exception e) {
                // With number or year blank the empenho is kept as is; only a non-numeric entry
                // clears it.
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
    
    private void preencherUF() {
        // The first item holds a null value so no UF can be selected.
        cbUFDocumentoFiscal.addItem(new CampoValor(null, ""));
         for (int i = 0; i < UFs.length; i++) {
            cbUFDocumentoFiscal.addItem(new CampoValor(UFs[i], UFs[i]));
        }
    }
    
    private String[] UFs = {"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG", "MS", "MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RS", "RO", "RR", "SC", "SE", "SP", "TO"};
    
}
