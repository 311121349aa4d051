package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.sql.CampoValor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JTable;

public class EventoContabilCad extends ModeloCadastro
{
    private boolean somenteLeitura = false;
    private componente.Callback callback;
    private Acesso acesso;
    private ModeloCadastro.TipoOperacao operacao;
    private Callback callbackNovoRegistro;
    private boolean iniciando=true;
    private int id_evento;
    private boolean inserindoPrimeiroItem;
    private boolean inserindo;
    private boolean variacao;
    
    private CampoValor campoId_regplano;
    private CampoValor campoId_evento;
    private CampoValor campoId_ficha;
    private CampoValor campoExercicio;
    private CampoValor campoRequer_contrato;
    private CampoValor campoRequer_referencia;
    private CampoValor campoRequer_referencia2;
    private CampoValor campoEstorno;
    private CampoValor campoRequer_ficha_despesa;
    private CampoValor campoRequer_fornecedor;
    private CampoValor campoRequer_ficha_extra;
    private CampoValor campoRequer_empenho;
    private CampoValor campoRequer_conta_contabil;
    private CampoValor campoRequer_receita;
    private CampoValor campoRequer_despesa;
    private CampoValor campoRequer_aplicacao, campoRequer_aplic_deb, campoRequer_aplic_cred;
    private CampoValor campoRequer_convenio;
    private CampoValor campoRequer_domicilio;
    private CampoValor campoTipo_conta_contabil;
    private CampoValor cadastro_contrato;
    private CampoValor campoRequer_processo;
    private CampoValor campoAtivo;
    private CampoValor campoDados_dotacao;
    private CampoValor campoDecreto;
    private CampoValor campoOrgao_recebedor;

    private void iniciarCadastro(String[] valorChavePrimaria) 
    {
        try {
            super.setTabela(" CONTABIL_EVENTO");
            super.getChavePrimaria().addCampo("ID_EVENTO", Types.INTEGER, null);
            super.getChavePrimaria().addCampo("TIPO_EVENTO", Types.CHAR, null);
            // The key values are set before any field is registered. A null array means insertion,
            // a non-null one means editing an existing event.
            super.setValor(valorChavePrimaria);
            super.addContainer(pnlCentro);
            // Campos interno.
            if(valorChavePrimaria == null && ! acesso.isSqlServer())
                campoId_evento = super.addCampoInterno("ID_EVENTO", Types.INTEGER, null);
            campoId_regplano = super.addCampoInterno("ID_REGPLANO", Types.INTEGER, null);
            campoId_ficha = super.addCampoInterno("ID_FICHA", Types.INTEGER, null);
            campoExercicio = super.addCampoInterno("ID_EXERCICIO", Types.INTEGER, null);
            campoRequer_aplicacao = addCampoInterno("REQUER_APLICACAO", Types.CHAR, null);
            campoRequer_aplic_deb = addCampoInterno("REQUER_APLICACAO_DEBITO", Types.CHAR, null);
            campoRequer_aplic_cred = addCampoInterno("REQUER_APLICACAO_CREDITO", Types.CHAR, null);
            campoRequer_conta_contabil = addCampoInterno("REQUER_CONTA_CONTABIL", Types.CHAR, null);
            campoRequer_contrato = addCampoInterno("REQUER_CONTRATO_FORNECEDOR", Types.CHAR, null);
            campoRequer_fornecedor = addCampoInterno("REQUER_FORNECEDOR", Types.CHAR, null);
            cadastro_contrato = addCampoInterno("REQUER_CAD_CONTRATO", Types.CHAR, null);
            campoRequer_domicilio = addCampoInterno("REQUER_DOMICILIO", Types.CHAR, null);
            campoRequer_empenho = addCampoInterno("REQUER_EMPENHO", Types.CHAR, null);
            campoRequer_ficha_extra = addCampoInterno("REQUER_FICHA_EXTRA", Types.CHAR, null);
            campoRequer_receita = addCampoInterno("REQUER_RECEITA", Types.CHAR, null);
            campoRequer_despesa = addCampoInterno("REQUER_DESPESA", Types.CHAR, null);
            campoRequer_convenio = addCampoInterno("REQUER_CONVENIO", Types.CHAR, null);
            campoTipo_conta_contabil = addCampoInterno("TIPO_CONTA_CONTABIL", Types.INTEGER, null);
            campoRequer_referencia = addCampoInterno("REQUER_REFERENCIA", Types.CHAR, null);
            campoRequer_referencia2 = addCampoInterno("REQUER_REFERENCIA2", Types.CHAR, null);
            campoEstorno = addCampoInterno("ESTORNO", Types.CHAR, null);
            campoRequer_ficha_despesa = addCampoInterno("REQUER_FICHA_DESPESA", Types.CHAR, null);
            campoRequer_processo = addCampoInterno("REQUER_PROCESSO", Types.CHAR, null);
            campoAtivo = addCampoInterno("ATIVO", Types.CHAR, null);
            campoDados_dotacao= addCampoInterno("REQUER_DADOSDOTACAO",Types.CHAR,null);
            campoDecreto= addCampoInterno("REQUER_DECRETO",Types.CHAR,null);
            campoOrgao_recebedor = addCampoInterno("ORGAO_RECEBEDOR", Types.CHAR, null);
            preencherTipoEvento();
            // Dados do grid.
            iniciarTabela();
            if (valorChavePrimaria == null)
                operacao = TipoOperacao.insercao;
            else {
                // Only the first key element (ID_EVENTO) is kept. The second one, TIPO_EVENTO, is
                // not stored here.
                id_evento=Integer.parseInt(valorChavePrimaria[0].toString());
                // Passes true so the loaded record is locked, as requested from the superclass.
                preencherCampos(true);
            }
            viewCredito();
        } catch (Exception ex) {
            Logger.getLogger(EventoContabilCad.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    @Override
    public void preencherCampos(boolean travarRegistro)
    {
        // Shows the raw key first. If the account lookup below succeeds, it replaces this with
        // ID_PLANO.
        txtCodigo.setText(super.getValor()[0]);
        // Must run before the query below, because it loads campoId_regplano, which that query
        // reads.
        super.preencherCampos(travarRegistro);
        operacao = TipoOperacao.alteracao;
        // Turns the stored ID_REGPLANO back into the account code shown to the user, limited to
        // the current exercise.
        String sql = "select ID_PLANO from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio + " and ID_REGPLANO = " + campoId_regplano.getValor().toString();
        ResultSet rs=null;
        try {
            rs=getTransacao().createStatement().executeQuery(sql);
            rs.next();
            txtCodigo.setText(rs.getString(1));
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        
        if(variacao) {
            if(campoId_ficha.getValor() != null)
                txtFicha.setText(campoId_ficha.getValor().toString());
            else
                Util.mensagemAlerta("Digite uma ficha!");
        }
        preencherTabelaItem();
        // Guarded because campoId_evento is only created for non-SQL Server insertions. Otherwise
        // the field stays untouched.
        if(campoId_evento!=null)
            txtIdEvento.setText(campoId_evento.getValor()+"");
        // Flags are stored as "S"/"N". Any other value, including null, leaves the box unchecked.
        chkAplicacao.setSelected(Util.extrairStr(campoRequer_aplicacao.getValor()).equals("S"));
        chkAplicacaoDeb.setSelected(Util.extrairStr(campoRequer_aplic_deb.getValor()).equals("S"));
        chkAplicacaoCred.setSelected(Util.extrairStr(campoRequer_aplic_cred.getValor()).equals("S"));
        chkContaContabil.setSelected(Util.extrairStr(campoRequer_conta_contabil.getValor()).equals("S"));
        chkContrato.setSelected(Util.extrairStr(campoRequer_contrato.getValor()).equals("S"));
        chkFornecedor.setSelected(Util.extrairStr(campoRequer_fornecedor.getValor()).equals("S"));
        chkCadContrato.setSelected(Util.extrairStr(cadastro_contrato.getValor()).equals("S"));
        chkDomicilio.setSelected(Util.extrairStr(campoRequer_domicilio.getValor()).equals("S"));
        chkEmpenho.setSelected(Util.extrairStr(campoRequer_empenho.getValor()).equals("S"));
        chkFichaExtra.setSelected(Util.extrairStr(campoRequer_ficha_extra.getValor()).equals("S"));
        chkReceita.setSelected(Util.extrairStr(campoRequer_receita.getValor()).equals("S"));
        chkDespesa.setSelected(Util.extrairStr(campoRequer_despesa.getValor()).equals("S"));
        chkConvenio.setSelected(Util.extrairStr(campoRequer_convenio.getValor()).equals("S"));
        chkReferencia.setSelected(Util.extrairStr(campoRequer_referencia.getValor()).equals("S"));
        chkReferencia2.setSelected(Util.extrairStr(campoRequer_referencia2.getValor()).equals("S"));
        chkEstorno.setSelected(Util.extrairStr(campoEstorno.getValor()).equals("S"));
        // A null type leaves the combo with no selection (-1). Otherwise the stored integer is
        // used directly as the combo index, mirroring how salvarRegistro saves it.
        txtTipoContaContabil.setSelectedIndex(campoTipo_conta_contabil.getValor() == null ? -1 : (Integer)campoTipo_conta_contabil.getValor());
        chkFichaDespesa.setSelected(Util.extrairStr(campoRequer_ficha_despesa.getValor()).equals("S"));
        chkProcesso.setSelected(Util.extrairStr(campoRequer_processo.getValor()).equals("S"));
        chkAtivo.setSelected(Util.extrairStr(campoAtivo.getValor()).equals("S"));
        chkDadosDotacao.setSelected(Util.extrairStr(campoDados_dotacao.getValor()).equals("S"));
        chkDecreto.setSelected(Util.extrairStr(campoDecreto.getValor()).equals("S"));
        chkOrgaoRecebedor.setSelected(Util.extrairStr(campoOrgao_recebedor.getValor()).equals("S"));
    }

    private void cancelar()
    {
        try {
            // Discards everything done in this window's transaction before closing. A rollback
            // failure is rethrown unchecked, so fechar is not reached.
            getTransacao().rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        fechar();
    }
    
    private int gerarChave() throws SQLException {
        String sql;
        // The next key is the highest existing ID_EVENTO plus one, and an empty table yields 1.
        // For example, a max of 41 gives 42. The query runs inside the current transaction.
        sql = "select coalesce(max(ID_EVENTO), 0) + 1 from CONTABIL_EVENTO";
        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        rs.next();
        try {
            return rs.getInt(1);
        } finally {
            // The statement is closed only after the value has been read, because closing it also
            // closes the ResultSet.
            rs.getStatement().close();
        }
    }
    
    private int gerarChaveItem() throws SQLException {
        String sql;
        // Same rule for items: max(ID_ITEM) + 1, starting at 1 on an empty table.
        sql = "select coalesce(max(ID_ITEM), 0) + 1 from CONTABIL_EVENTO_ITEM";
        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        rs.next();
        try {
            return rs.getInt(1);
        } finally {
            rs.getStatement().close();
        }
    }

    public void salvarRegistro(boolean inserirNovo) {
        // In read-only mode saving is silently ignored, with no message and no close.
        if (somenteLeitura)
            return;
        // An event type must be chosen before anything is queried or written.
        if (txtEvento.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione um tipo de evento!");
            return;
        }
        int registrosAfetados = 0;
        try {
            
            // Strips the display mask "#.#.#.#.#.##.####" so the code matches ID_PLANO as stored.
            String id_plano = Util.desmascarar("#.#.#.#.#.##.####", txtCodigo.getText());
            // Only level-6 accounts of the current exercise are accepted. Any other code is
            // rejected as nonexistent.
            String sql = "select id_regplano from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + Global.exercicio + " and NIVEL = 6 AND ID_PLANO = " + Util.quotarStr(id_plano);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // ID_REGPLANO must be set before the INSERT/UPDATE SQL is generated, since that SQL is
            // built from the field values.
            if (rs.next())
                campoId_regplano.setValor(rs.getInt(1));
            else {
                Util.mensagemAlerta("Conta contábil não existe!");
                rs.getStatement().close();
                return;
            }
            rs.getStatement().close();
            // Each checkbox is written as "S" or "N", the same convention preencherCampos reads
            // back.
            campoRequer_aplicacao.setValor(chkAplicacao.isSelected() ? "S" : "N");
            campoRequer_aplic_deb.setValor(chkAplicacaoDeb.isSelected() ? "S" : "N");
            campoRequer_aplic_cred.setValor(chkAplicacaoCred.isSelected() ? "S" : "N");
            campoRequer_conta_contabil.setValor(chkContaContabil.isSelected() ? "S" : "N");
            campoRequer_contrato.setValor(chkContrato.isSelected() ? "S" : "N");
            campoRequer_referencia.setValor(chkReferencia.isSelected() ? "S" : "N");
            campoRequer_referencia2.setValor(chkReferencia2.isSelected() ? "S" : "N");
            campoEstorno.setValor(chkEstorno.isSelected() ? "S" : "N");
            campoRequer_fornecedor.setValor(chkFornecedor.isSelected() ? "S" : "N");
            campoRequer_domicilio.setValor(chkDomicilio.isSelected() ? "S" : "N");
            campoRequer_empenho.setValor(chkEmpenho.isSelected() ? "S" : "N");
            campoRequer_ficha_extra.setValor(chkFichaExtra.isSelected() ? "S" : "N");
            campoRequer_receita.setValor(chkReceita.isSelected() ? "S" : "N");
            campoRequer_despesa.setValor(chkDespesa.isSelected() ? "S" : "N");
            campoRequer_convenio.setValor(chkConvenio.isSelected() ? "S" : "N");
            // Stores the combo's selected index, so -1 is saved when nothing is selected.
            campoTipo_conta_contabil.setValor(txtTipoContaContabil.getSelectedIndex());
            cadastro_contrato.setValor(chkCadContrato.isSelected() ? "S" : "N");
            campoRequer_ficha_despesa.setValor(chkFichaDespesa.isSelected() ? "S" : "N");
            campoRequer_processo.setValor(chkProcesso.isSelected() ? "S" : "N");
            campoAtivo.setValor(chkAtivo.isSelected() ? "S" : "N");
            campoDados_dotacao.setValor(chkDadosDotacao.isSelected() ? "S" : "N");
            campoDecreto.setValor(chkDecreto.isSelected() ? "S" : "N");
            campoExercicio.setValor(Global.exercicio);
            campoOrgao_recebedor.setValor(chkOrgaoRecebedor.isSelected() ? "S" : "N");
            switch (operacao) {
                case insercao:
                    // On SQL Server the key is an identity column. The insert returns the
                    // generated value, and a non-null id counts as one affected row.
                    if(acesso.isSqlServer()) {
                        campoId_ficha.setValor(Util.extrairInteiro(txtFicha.getText()));
                        sql=super.gerarSqlInsercao();
                        Integer idEvento
                                = (Integer)getTransacao().createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                        id_evento = idEvento;
                        registrosAfetados = idEvento == null ? 0 : 1;
                    }
                    else {
                        // On other databases the key is computed and placed in the field before
                        // the SQL is generated, so the INSERT includes it.
                        int cont = gerarChave();
                        id_evento = cont;
                        campoId_evento.setValor(id_evento);
                        campoId_ficha.setValor(Util.extrairInteiro(txtFicha.getText()));
                        sql = super.gerarSqlInsercao();
                        registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    }
                    break;
                case alteracao:
                    campoId_ficha.setValor(Util.extrairInteiro(txtFicha.getText()));
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // Zero rows fails only for an alteration. For an insertion the transaction is
            // committed anyway.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao)
                    throw new Exception("O registro não foi salvo.", null);
                else if(operacao == TipoOperacao.insercao){
                    getTransacao().commit();
                }
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                // More than one affected row is undone before reporting, so nothing partial is
                // kept.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
            // This check runs after the commit. Returning here skips the callback, the new-record
            // reset and the closing of the window.
            if (variacao) {
                if (txtFicha.getText().trim().isEmpty()) {
                    Util.mensagemErro("Digite uma ficha!");
                    return;
                }
            }
        } catch (Exception e) {
            try {
                // Any failure, including the two thrown above, rolls back the transaction.
                // Execution still continues to the callback/close logic below.
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
        }
        // When a new-record callback is registered, only the general callback runs and the window
        // stays open. Otherwise the window either resets for another record or closes.
        if (callbackNovoRegistro != null) {
            if (callback != null)
                callback.acao();
        } else if (inserirNovo)
            novoRegistro();
        else
            fechar();
    }

    private void novoRegistro() {
        // iniciando stays true while the form is being reset and the first item inserted. It is
        // cleared only after that.
        iniciando=true;
        operacao = TipoOperacao.insercao;
        // Clearing the key makes the next save behave as an insertion.
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        // A fresh transaction is opened, because the previous one was already committed or rolled
        // back.
        novaTransacao();
        eddyModel.clearRows(true);
        // The item keys are cleared together with the grid rows, so the two stay aligned.
        chaveValorItem.removeAllElements();
        // Insere o primeiro item.
        inserirItem(true);
        inserindoPrimeiroItem = true;
        inserindo = true;
        txtCodigo.requestFocus();
        iniciando=false;
        // For a variation with no event id shown, the ficha is suggested as the highest ID_FICHA
        // of the exercise plus one. For example, 17 suggests 18. With no rows the field stays
        // empty.
        if(variacao && "".equals(txtIdEvento.getText()))
            try {
            // "first 1" is Firebird row-limit syntax.
            String sql="select first 1 e.id_ficha from CONTABIL_EVENTO e\n" +
                       "where e.id_exercicio = " + Global.exercicio + "\n" +
                       "order by e.id_ficha  desc";
            ResultSet rs=getTransacao().createEddyStatement().executeQuery(sql);
                if(rs.next())
                txtFicha.setText((rs.getInt(1)+1) + "");
                rs.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(EventoContabilCad.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void fechar() {
        // The callback runs after the window is closed. Every exit path that reaches fechar
        // notifies it.
        super.fechar();
        if(callback != null)
            callback.acao();
    }

    public componente.Callback getCallback() {
        return callback;
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    /**
     * The LEFT JOINs keep items whose debit or credit account has no match in the chart of
     * accounts. The inner join limits the rows to items whose event and event type exist.
     */
    private final String grid_sql =
            "SELECT PD.ID_PLANO AS DEVEDORA, PD.NOME AS NOME_DEVEDORA, PC.ID_PLANO AS CREDITO, PC.NOME AS CREDOR, E.ID_ITEM\n" +
            "FROM CONTABIL_EVENTO_ITEM E\n" +
            "inner join CONTABIL_EVENTO ev on ev.ID_EVENTO = e.ID_EVENTO and ev.TIPO_EVENTO = e.TIPO_EVENTO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = E.ID_DEBITO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = E.ID_CREDITO";

    private String[] chaveItem = new String[] {"ID_ITEM"};

    /* Configuração do grid e campos de edições. */
    private EddyTableModel eddyModel;
    private JTable tblItem;
    /**
     * These are the item keys, in the same order as the grid rows.
     */
    private Vector chaveValorItem = new Vector();
    private final EddyFormattedTextField edtDebito = new EddyFormattedTextField();
    private final EddyFormattedTextField edtCredito = new EddyFormattedTextField();
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;
    private EddyTableModel.Row linhaEdicao;
    
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JCheckBox chkAplicacao;
    private javax.swing.JCheckBox chkAplicacaoCred;
    private javax.swing.JCheckBox chkAplicacaoDeb;
    private javax.swing.JCheckBox chkAtivo;
    private javax.swing.JCheckBox chkCadContrato;
    private javax.swing.JCheckBox chkContaContabil;
    private javax.swing.JCheckBox chkContrato;
    private javax.swing.JCheckBox chkConvenio;
    private javax.swing.JCheckBox chkDadosDotacao;
    private javax.swing.JCheckBox chkDecreto;
    private javax.swing.JCheckBox chkDespesa;
    private javax.swing.JCheckBox chkDomicilio;
    private javax.swing.JCheckBox chkEmpenho;
    private javax.swing.JCheckBox chkEstorno;
    private javax.swing.JCheckBox chkFichaDespesa;
    private javax.swing.JCheckBox chkFichaExtra;
    private javax.swing.JCheckBox chkFornecedor;
    private javax.swing.JCheckBox chkOrgaoRecebedor;
    private javax.swing.JCheckBox chkProcesso;
    private javax.swing.JCheckBox chkReceita;
    private javax.swing.JCheckBox chkReferencia;
    private javax.swing.JCheckBox chkReferencia2;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    private javax.swing.JLabel labOcorrencia;
    private javax.swing.JLabel labTipoCred;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    private javax.swing.JLabel lblCodigo;
    private javax.swing.JLabel lblEvento;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private javax.swing.JLabel lblVariacao;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlGrid;
    private javax.swing.JPanel pnlVariacao;
    private javax.swing.JScrollPane scrlItem;
    private componente.EddyFormattedTextField txtCodigo;
    private javax.swing.JTextField txtConta;
    private javax.swing.JComboBox txtEvento;
    private componente.EddyNumericField txtFicha;
    private javax.swing.JTextField txtIdEvento;
    private javax.swing.JComboBox txtOcorrencia;
    private javax.swing.JComboBox txtTipo;
    private javax.swing.JComboBox txtTipoContaContabil;
}
