/*
 * Edits one CONTABIL_FATURAMENTO record in a Swing panel: a header with date, obra and cliente, an
 * item grid stored in CONTABIL_FATURAMENTO_ITEM, and a retention grid stored in
 * CONTABIL_FATURAMENTO_RETENCAO. The constructor builds the widgets and sets up both grids, then
 * either starts a new record or loads an existing one with its items, retentions and total. The
 * header is written through the ModeloCadastro base class and committed by salvarRegistro, while
 * each item and each retention row is written and committed on its own when it is saved. A new
 * header is inserted the first time an item or retention needs its id, which switches operacao
 * from insercao to alteracao and fixes idFaturamento. Each grid keeps a key list index-aligned
 * with its rows; txtTotal is summed from stored items, and the retention percentages and txtSaldo
 * are derived from that total.
 */
package contabil.faturamento.obra;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaMaterial;
import comum.cadastro.DlgBuscaCliente;

import contabil.Global;
import contabil.contrato.DlgGerarContrato;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Built on ModeloCadastro: getTransacao supplies the connection that the queries and commits here
 * use, the base calls in iniciarCadastro register the header table, key and fields, and
 * gerarSqlInsercao and gerarSqlAlteracao return the SQL that salvarRegistro and
 * permitirCadastroItem run.
 */
public class FaturamentoCad extends ModeloCadastro {

    /**
     * Database helper used for the item and retention writes (executarUpdate, executarSQL) and the
     * retention reads (getVector, getMatrizPura), and handed to the parcel and contract dialogs.
     */
    private Acesso acesso;
    /**
     * Key values of the record to edit; null means a new record, and this decides between insercao
     * and alteracao in iniciarCadastro.
     */
    private String[] chavePrimaria;
    /**
     * Optional listener that fechar runs after the panel closes; it stays null when setCallback
     * was never called.
     */
    private Callback callback;
    /**
     * Insert or update mode of the header. It starts as insercao for a new record and becomes
     * alteracao once salvarRegistro or permitirCadastroItem has written the header row, so later
     * saves issue an update.
     */
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Internal header columns with no widget. salvarRegistro and permitirCadastroItem set
     * ID_ORGAO, ID_EXERCICIO and ID_FATURAMENTO from Global and the new key just before the insert
     * SQL is generated.
     */
    private CampoValor campoId_orgao;
    /**
     * Its value is the faturamento id read by the item, parcel and stock queries once the header
     * exists.
     */
    private CampoValor campoId_faturamento;
    private CampoValor campoId_exercicio;
    /**
     * Assigned only in setCliente_encontrado. permitirSalvar refuses to save while it is false,
     * and txtCodClienteFocusLost clears the cliente fields.
     */
    private boolean cliente_encontrado;
    /**
     * Id of the client that was found, or -1 when there is none.
     */
    private int id_cliente;
    /**
     * Faturamento id spliced into the retention SQL; it is 0 after novoRegistro until a new header
     * is inserted.
     */
    private int idFaturamento;
    /**
     * exibirObra sets it to true only when the typed obra exists for the current exercise and
     * órgão and no other faturamento uses it. Saving is blocked while it is false.
     */
    private boolean obra_encontrada;
    /**
     * True when the faturamento already has parcels. Item insert, save, change, cancel and remove
     * then return the current status without acting, and pnlAcoesGrid is hidden.
     */
    private boolean somenteLeitura;

    /**
     * Order matters: initComponents creates scrlItem, scrlRetencao and the labels that the grid
     * setups use, and both grids must exist before iniciarCadastro loads rows into them.
     */
    public FaturamentoCad(Acesso acesso, String[] chavePrimaria) {
        super(acesso);
        initComponents();
        this.acesso = acesso;
        this.chavePrimaria = chavePrimaria;
        somenteLeitura = false;
        iniciarTabela();
        iniciarTabelaRetencao();
        iniciarCadastro();
    }

    /**
     * Closes through the base class first and then runs the callback, if one was set, so the
     * caller hears about it after the close.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Rolls back what is still uncommitted in the panel's transaction and then closes. Items that
     * salvarItem and removerItem already committed on that transaction stay as they are. A
     * rollback failure is rethrown unchecked and the panel stays open.
     */
    private void cancelar() {
        try {
            getTransacao().rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        fechar();
    }

    /**
     * Returns the current maximum ID_FATURAMENTO plus one over the whole table, or 1 when the
     * table is empty, because coalesce turns the null maximum into 0. With a maximum of 41 it
     * returns 42. The statement is closed in finally, and a failure to close is only printed.
     */
    private int gerarChave() {
        String sql = "select coalesce(max(ID_FATURAMENTO), 0) + 1 from CONTABIL_FATURAMENTO";
        ResultSet rs = null;
        try {
            rs = getTransacao().createEddyStatement().executeQuery(sql);
            rs.next();
            return rs.getInt(1);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            if (rs != null) {
                try {
                    rs.getStatement().close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private boolean isSomenteLeituraItens() {
        return somenteLeitura;
    }

    /**
     * Stores the flag that the item operations check. When the flag is true the grid's action
     * links are hidden; when false they are shown again.
     */
    private void setSomenteLeituraItens(boolean somenteLeitura) {
        this.somenteLeitura = somenteLeitura;
        boolean b = !somenteLeitura;
        pnlAcoesGrid.setVisible(b);
    }

    /**
     * Registers CONTABIL_FATURAMENTO with ID_FATURAMENTO as its key and passes the given key
     * values to the base class before any field is read.
     */
    private void iniciarCadastro() {
        super.setTabela("CONTABIL_FATURAMENTO");
        super.getChavePrimaria().addCampo("ID_FATURAMENTO", Types.INTEGER, null);
        super.setValor(chavePrimaria);

        // pnlCabecalho holds the widgets named DATA, ID_OBRA and ID_CLIENTE, and those names match
        // header columns.
        super.addContainer(pnlCabecalho);

        // These columns have no widget. Their values are set in code before an insert, and
        // campoId_faturamento is read back after loading.
        campoId_orgao = super.addCampoInterno("ID_ORGAO", Types.VARCHAR, null);
        campoId_exercicio = super.addCampoInterno("ID_EXERCICIO", Types.INTEGER, null);
        campoId_faturamento = super.addCampoInterno("ID_FATURAMENTO", Types.INTEGER, null);

        // A new record only gets today's date. The grids stay empty apart from the blank retention
        // row that iniciarTabelaRetencao started.
        if (chavePrimaria == null) {
            txtData.setText(Util.hoje());
            operacao = ModeloCadastro.TipoOperacao.insercao;
        } else {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            // Loads the stored header into the widgets and internal fields; idFaturamento is then
            // taken from the loaded ID_FATURAMENTO.
            preencherCampos(true);
            idFaturamento = Util.extrairInteiro(campoId_faturamento.getValor());
            txtNumObraKeyReleased(null); // necessario para buscar a obra
            String numObra = Util.desmascarar("/ ", txtNumObra.getText()); // completa o numero da obra com zeros a esquerda
            // Left-pads the digits to eight so the "####/####" mask shows them fully; a stored
            // 32020 becomes "00032020", shown as "0003/2020".
            while (numObra.length() < 8) {
                numObra = "0" + numObra;
            }
            txtNumObra.setText(numObra);
            txtCodClienteKeyReleased(null); // necessario para buscar o cliente
            // Items are loaded before the total is shown, because exibirTotal sums the stored item
            // values.
            preencherTabelaItem();
            preencherGridRetencao();

            // somente leitura dos itens
            setSomenteLeituraItens(possuiParcelas());

            // Fills txtTotal from the database once the grids are loaded.
            exibirTotal();
        }
    }

    /**
     * Sets the listener that fechar will run.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Three checks, run in this order, each rejecting with a message: Util.isDate must accept the
     * text for the current SGBD, the month must equal Global.Competencia.mes, and the year must
     * equal Global.exercicio. A valid date in month 3 while the working month is 4 fails the
     * second check.
     */
    private boolean isDataValida() {
        String dtstr = txtData.getText();
        if (!Util.isDate(dtstr, Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Data inválida!");
            return false;
        }
        if (Util.getMes(dtstr, Global.gAcesso.getSgbd()) != Global.Competencia.mes) {
            Util.mensagemAlerta("O mês do faturamento é diferente do mês de trabalho!");
            return false;
        }
        if (Util.getAno(Util.parseBrStrToDate(dtstr)) != Global.exercicio) {
            Util.mensagemAlerta("O ano do faturamento é diferente do exercício!");
            return false;
        }
        return true;
    }

    /**
     * Checks run in the order date, obra, cliente. The first failure shows its own message and
     * returns false, so at most one message appears per attempt.
     */
    private boolean permitirSalvar() {
        // validacao data
        if (!isDataValida()) {
            return false;
        }
        if (!obra_encontrada) {
            Util.mensagemAlerta("É necessário selecionar uma obra!");
            return false;
        }
        if (!cliente_encontrado) {
            Util.mensagemAlerta("É necessário selecionar um cliente!");
            return false;
        }
        return true;
    }

    /**
     * First refuses an obra that another faturamento already references, then loads its
     * description and value from CONTABIL_OBRA for the current exercise and órgão. A miss on
     * either step clears the display fields and leaves obra_encontrada false. A query error is
     * reported and leaves the flag as it was.
     */
    private void exibirObra(Integer id_obra) {
        try {
            // With a null id the text becomes "ID_OBRA = null", which in SQL matches no row. The
            // count is then 0, and the null branch further down clears the fields.
            String sql = "select count(ID_OBRA) from CONTABIL_FATURAMENTO where ID_OBRA = " + id_obra;
            // When editing, the record's own row is excluded, so keeping its current obra is not
            // treated as a duplicate.
            if (operacao == ModeloCadastro.TipoOperacao.alteracao) {
                sql += " and ID_FATURAMENTO <> " + getValor()[0];
            }
            ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql);
            try {
                rs.next();
                if (rs.getInt(1) != 0) {
                    Util.mensagemAlerta("A obra digitada já está sendo utilizada em outra fatura!");
                    txtObra.setText("");
                    txtValorObra.setText("");
                    obra_encontrada = false;
                    return;
                }
            } finally {
                rs.getStatement().close();
            }

            if (id_obra != null) {
                // Only an obra of the logged-in órgão and exercise is accepted; Util.quotarStr
                // quotes the órgão id.
                sql = "select ID_OBRA, DESC_SUCINTA, VALOR from CONTABIL_OBRA where " +
                        "ID_OBRA = " + id_obra + " and ID_EXERCICIO = " + Global.exercicio +
                        " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                rs = getTransacao().createEddyStatement().executeQuery(sql);
                try {
                    if (rs.next()) {
                        txtObra.setText(rs.getString(2));
                        txtValorObra.setValue(rs.getDouble("VALOR"));
                        obra_encontrada = true;
                    } else {
                        txtObra.setText("");
                        txtValorObra.setText("");
                        obra_encontrada = false;
                    }
                } finally {
                    if (rs != null) {
                        rs.getStatement().close();
                    }
                }
            } else {
                // When no number is typed, both the obra display and the number field are cleared.
                obra_encontrada = false;
                txtObra.setText("");
                txtNumObra.setText("");
            }
        } catch (Exception ex) {
            Util.erro("Falha ao buscar obra.", ex);
        }
    }

    /**
     * Writes the header and commits only when exactly one row was affected. In insert mode it
     * first takes a new key from gerarChave and fills the internal fields. After the commit it
     * switches to alteracao and hands the new key to the base class, so the next save updates that
     * row. Zero or several rows, or any exception, lead to a rollback and an error dialog, and
     * false is returned.
     */
    private boolean salvarRegistro() {
        int registrosAfetados = 0;
        boolean salvouRegistro = false;
        try {
            switch (operacao) {
                case insercao:
                    idFaturamento = gerarChave();
                    campoId_faturamento.setValor(idFaturamento);
                    campoId_orgao.setValor(Global.Orgao.id);
                    campoId_exercicio.setValor(Global.exercicio);
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // Zero rows throws, so the catch below rolls back and reports the failure.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
                if (operacao == ModeloCadastro.TipoOperacao.insercao) {
                    operacao = ModeloCadastro.TipoOperacao.alteracao;
                    super.setValor(new String[]{idFaturamento + ""});
                }
                salvouRegistro = true;
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro!", e);
        }
        return salvouRegistro;
    }

    /**
     * Public save entry used by both save buttons: validate, write, then either clear the form for
     * another record or close. Nothing further happens after a failed validation or write.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        if (!salvarRegistro()) {
            return;
        }

        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Resets the form for a fresh insert. Grid rows and their key list are cleared together so
     * their indexes stay aligned. cache_estoque is dropped so the next record resolves its stock
     * again. The retention grid returns to navigation before a blank insertion row is started.
     */
    private void novoRegistro() {
        Util.limparCampos(pnlCorpo);
        txtData.setText(Util.hoje());
        eddyModel.clearRows(true);
        chaveValorItem.clear();
        setValor(null);
        operacao = ModeloCadastro.TipoOperacao.insercao;
        obra_encontrada = false;
        setCliente_encontrado(false, -1);
        idFaturamento = 0;
        cache_estoque = null;
        mdlRetencao.clearRows();
        chaveValorRetencao.clear();
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        inserirRetencao();
    }

    /**
     * Returns the client's NOME for the given órgão, or null when no row matches; SQL errors are
     * rethrown unchecked. It is static and takes the connection as a parameter.
     */
    public static String buscarNomeCliente(EddyConnection transacao, String id_orgao, int id) {
        String sql = "SELECT NOME FROM CONTABIL_CLIENTE WHERE ID_CLIENTE = " + id +
                " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        ResultSet qry = null;
        try {
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getString(1);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                qry.getStatement().close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
        return null;
    }

    /**
     * Opens the client search with the typed name as its filter. A chosen client fills the code,
     * the name and, through setCliente_encontrado, the address; no choice clears them and the
     * found flag.
     */
    private void buscarCliente(String nome) {
        String[] cliente = buscarCliente(getTransacao(), Global.Orgao.id, nome);
        if (cliente != null) {
            setCliente_encontrado(true, new Integer(cliente[0]));
            txtCodCliente.setText(cliente[0]);
            txtCliente.setText(cliente[1]);
        } else {
            setCliente_encontrado(false, -1);
            txtCodCliente.setText("");
            txtCliente.setText("");
        }
    }

    /**
     * Shows DlgBuscaCliente and returns {id, nome, cnpj_cpf, fone_ddd, fone} for the chosen
     * client, or null. The array is read right after setVisible returns, so a result exists only
     * if the callback has run by then. A null client, or no callback at all, leaves element 0
     * null, and the method returns null.
     */
    public static String[] buscarCliente(EddyConnection transacao, String id_orgao, String nome) {
        final String[] saida = new String[5];
        DlgBuscaCliente.Callback callback = new DlgBuscaCliente.Callback() {
            @Override
            public void acao(DlgBuscaCliente.Cliente cliente) {
                if (cliente == null) {
                    saida[0] = null;
                } else {
                    saida[0] = cliente.id_cliente + "";
                    saida[1] = cliente.nome;
                    saida[2] = cliente.cnpj_cpf;
                    saida[3] = cliente.fone_ddd;
                    saida[4] = cliente.fone;
                }
            }
        };
        DlgBuscaCliente dlg = new DlgBuscaCliente(transacao, id_orgao, callback);
        // An empty or null name opens the search without a preset filter.
        if (nome != null && nome.length() != 0) {
            dlg.setBusca(nome);
        }
        dlg.setVisible(true);
        return saida[0] == null ? null : saida;
    }

    /**
     * Looks up the name by code for the current órgão and updates the found flag. An unknown code
     * returns "", which blanks the name field.
     */
    private String buscarCliente(int id_cliente) {
        String saida = buscarNomeCliente(getTransacao(), Global.Orgao.id, id_cliente);
        if (saida != null) {
            setCliente_encontrado(true, id_cliente);
            return saida;
        } else {
            setCliente_encontrado(false, -1);
            return "";
        }
    }

    /**
     * Enter arrives as the key char '\n' and moves focus to the next component of the top-level
     * window; other keys are ignored.
     */
    private void proximoFoco(char tecla) {
        if (tecla == '\n') {
            Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    private boolean isCliente_encontrado() {
        return cliente_encontrado;
    }

    /**
     * Records whether a client is selected and fills the read-only address fields from
     * CONTABIL_CLIENTE, where ENDERECO is street and number joined with ", ". With no matching
     * row, rs.next is false, getString throws, and the error is only printed, so the address
     * fields keep their old text. Passing false blanks them.
     */
    private void setCliente_encontrado(boolean cliente_encontrado, int id_cliente) {
        this.cliente_encontrado = cliente_encontrado;
        this.id_cliente = id_cliente;
        if (cliente_encontrado) {
            String sql = "select C.ENDERECO || ', ' || C.NUMERO as ENDERECO, C.BAIRRO, C.CIDADE from CONTABIL_CLIENTE C\n" +
                    "where C.ID_CLIENTE = " + id_cliente + " and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            try {
                ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql);
                try {
                    rs.next();
                    txtEndereco.setText(rs.getString("ENDERECO"));
                    txtBairro.setText(rs.getString("BAIRRO"));
                    txtCidade.setText(rs.getString("CIDADE"));
                } finally {
                    if (rs != null) {
                        rs.getStatement().close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            txtEndereco.setText("");
            txtBairro.setText("");
            txtCidade.setText("");
        }
    }

    /**
     * A new record is validated and saved first, so the contract dialog receives a stored
     * faturamento id. An existing record opens the dialog directly.
     */
    private void gerarContrato() {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            if (!permitirSalvar()) {
                return;
            } else if (!salvarRegistro()) {
                return;
            }
        }
        DlgGerarContrato dlg = new DlgGerarContrato(acesso);
        dlg.setFaturamento((Integer) campoId_faturamento.getValor());
        dlg.setVisible(true);
    }

    /**
     * True when at least one CONTABIL_FATURAMENTO_PARCELA row refers to this faturamento; errors
     * are rethrown unchecked.
     */
    private boolean possuiParcelas() {
        String sql = "select count(*) from CONTABIL_FATURAMENTO_PARCELA where ID_FATURAMENTO = " + campoId_faturamento.getValor();
        try {
            ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql);
            rs.next();
            try {
                return rs.getInt(1) != 0;
            } finally {
                // em caso de erro, fecha tambem
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Shows the parcel dialog, then recomputes the read-only state after it returns, since parcels
     * may have been added or removed there.
     */
    private void exibirParcelas() {
        int id_faturamento = (Integer) campoId_faturamento.getValor();
        DlgParcela dlg = new DlgParcela(Global.principal, acesso, getTransacao(), id_faturamento);
        dlg.setVisible(true);
        setSomenteLeituraItens(possuiParcelas());
    }

    /** Métodos referentes a tabela */

    protected void eventoF5() {
        // F5 behaves like the parcels button, including saving a new record first.
        btnPacelaActionPerformed(null);
    }

    /**
     * The column order matches the eight grid columns, with ID_ITEM last as the key that chaveItem
     * picks out. The left join keeps items that have no material, and the stored DESCRICAO is used
     * whenever the material has no NOME. The text ends at "ID_FATURAMENTO = ", so the caller
     * appends the id and the ORDER BY.
     */
    private String grid_sql =
            "select IC.QUANTIDADE, IC.ID_MATERIAL, IC.UNIDADE, case when M.NOME is null then IC.DESCRICAO else M.NOME end as DESCRICAO, IC.ICMS, IC.IPI, IC.VL_UNITARIO, IC.VALOR, IC.ID_ITEM\n" +
            "from CONTABIL_FATURAMENTO_ITEM IC\n" +
            "left join ESTOQUE_MATERIAL M on M.ID_MATERIAL = IC.ID_MATERIAL\n" +
            "WHERE IC.ID_FATURAMENTO = ";
    /**
     * Name of the key column collected for each row into chaveValorItem.
     */
    private String[] chaveItem = {"ID_ITEM"};
    /**
     * Item grid model, created by iniciarEddyModel with the recalculating setValueAt.
     */
    private EddyTableModel eddyModel;
    private JTable tblItem;
    /**
     * One key array per grid row, in the same order as the rows. salvarItem inserts at the row's
     * index and removerItem removes at it, so rows and keys must always change together.
     */
    private List<String[]> chaveValorItem = new ArrayList<String[]>();
    /**
     * Cell editors of the item grid. edtValor is a single instance shared by columns 4 to 7, which
     * works because a JTable edits one cell at a time.
     */
    private final EddyNumericField edtQuant = new EddyNumericField();
    private final EddyFormattedTextField edtMaterial = new EddyFormattedTextField();
    private final JTextField edtUnidade = new JTextField();
    private final JTextField edtDescricao = new JTextField();
    private final EddyNumericField edtValor = new EddyNumericField();
    /**
     * Copy of the row's data taken by alterarItem and written back by desfazerEdicaoLinha on
     * cancel.
     */
    private Row linhaAntiga;
    /**
     * Dispatches the item grid's keys and action links to inserirItem, salvarItem, cancelarItem,
     * removerItem and alterarItem, and tracks the grid status.
     */
    private ModeloTeclas modeloTeclas;
    /**
     * The row being inserted or altered; it is null while navigating.
     */
    private Row linhaEdicao;
    // impede os calculos do setValueAt enquanto a tabela e preenchida
    private boolean iniciandoTabela;

    /**
     * Builds the item JTable. The order of the addColumn calls fixes the indexes 0 to 7 that
     * setValueAt, salvarItem and the loaders use.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        iniciarEddyModel();
        edtQuant.setFont(new java.awt.Font("Dialog", 0, 11));
        edtMaterial.setFont(new java.awt.Font("Dialog", 0, 11));
        edtUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
        edtDescricao.setFont(new java.awt.Font("Dialog", 0, 11));
        edtValor.setFont(new java.awt.Font("Dialog", 0, 11));

        // adicionando colunas
        Column c = null;

        // 0 quantidade
        c = new Column();
        c.setColumn("Quantidade");
        c.setAlign(SwingConstants.RIGHT); // sem isso não alinha
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        // 1 material
        c = new Column();
        c.setColumn("Material");
        c.setAlign(SwingConstants.LEFT); // sem isso não alinha
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        // 2 unidade
        c = new Column();
        c.setColumn("Unid.");
        c.setAlign(SwingConstants.LEFT); // sem isso não alinha
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        // 3 descrição
        c = new Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT); // sem isso não alinha
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        // 4 icms
        c = new Column();
        c.setColumn("ICMS (%)");
        c.setAlign(SwingConstants.RIGHT); // sem isso não alinha
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        // 5 ipi
        c = new Column();
        c.setColumn("IPI (%)");
        c.setAlign(SwingConstants.RIGHT); // sem isso não alinha
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        // 6 valor_unitario
        c = new Column();
        c.setColumn("Valor Unitário");
        c.setAlign(SwingConstants.RIGHT); // sem isso não alinha
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        // 7 valor_total
        c = new Column();
        c.setColumn("Valor Total");
        c.setAlign(SwingConstants.RIGHT); // sem isso não alinha
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        // "setando" a EddyTableModel
        tblItem.setModel(eddyModel);

        // One width per column. The loop runs over the column model, so adding a column needs a
        // width here as well.
        int[] tamanhoColunas = new int[]{150, 80, 90, 500, 120, 120, 120, 120};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Quantity shows four decimals; the percentage and money editors show two.
        edtQuant.setSelectAllOnFocus(false);
        edtValor.setSelectAllOnFocus(false);
        // Material ids are typed as "###.####" and are unmasked before lookup and storage.
        edtMaterial.setMask("###.####");
        edtQuant.setDecimalFormat("#,##0.0000");
        edtQuant.setMaximumFractionDigits(4);
        edtValor.setMaximumFractionDigits(2);
        edtValor.setDecimalFormat("#,##0.00");

        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtQuant));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtMaterial));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtUnidade));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtDescricao));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtValor));
        tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtValor));
        tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtValor));
        tblItem.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(edtValor));

        // Each handler returns the status the grid should take: the new one after a successful
        // action, or the current one when nothing changed.
        modeloTeclas = new ModeloTeclas() {

            public StatusTabela inserir() {
                return inserirItem();
            }

            public StatusTabela salvar() {
                return salvarItem();
            }

            public StatusTabela cancelar() {
                return cancelarItem();
            }

            public StatusTabela remover() {
                return removerItem();
            }

            public StatusTabela alterar() {
                return alterarItem();
            }

            public StatusTabela personalizado(KeyEvent e) {
                // F9 opens the material search only while the grid is not navigating, because the
                // search writes into linhaEdicao.
                if (e.getKeyCode() == KeyEvent.VK_F9 && modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
                    pesquisarMaterial();
                }
                return this.getStatusTabela();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                // Acts only on a real change. The editing states disable insert, change and remove
                // and enable save and cancel; navigation does the opposite.
                if (statusTabela != this.getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };

        modeloTeclas.instalar(tblItem);
    }

    /**
     * When a material is chosen, its masked id, unit and name go straight into the editing row's
     * cells through setCellData, so setValueAt's lookup is not repeated. When none is chosen,
     * setValueAt is called with null on column 1, and its override clears the unit and
     * description.
     */
    private void pesquisarMaterial() {
        DlgBuscaMaterial.Callback callback_busca = new DlgBuscaMaterial.Callback() {
            @Override
            public void acao(DlgBuscaMaterial.Material material) {
                if (material != null) {
                    int idx = eddyModel.getRowIndex(linhaEdicao);
                    linhaEdicao.setCellData(1, Util.mascarar("###.####", material.getId_material())); // id material
                    eddyModel.fireTableCellUpdated(idx, 1);
                    linhaEdicao.setCellData(2, material.getUnidade()); // unidade
                    eddyModel.fireTableCellUpdated(idx, 2);
                    linhaEdicao.setCellData(3, material.getNome()); // descrição
                    eddyModel.fireTableCellUpdated(idx, 3);
                } else {
                    int idx = eddyModel.getRowIndex(linhaEdicao);
                    eddyModel.setValueAt(null, idx, 1);
                }
            }
        };
        // chamar a busca
        DlgBuscaMaterial dlg = new DlgBuscaMaterial((Frame) getTopLevelAncestor(), getTransacao(), getIdEstoque(), -1, false, callback_busca, Global.exercicio, Global.Orgao.id, false, false, null, "00000000", false, false);
        dlg.requestFocus();
        dlg.setVisible(true);
    }
    /**
     * Stock id that getIdEstoque resolves once per record; novoRegistro resets it.
     */
    private Integer cache_estoque = null;
    /**
     * For a new record it returns Global.id_estoque. For an existing record it returns the first
     * non-null ID_ESTOQUE among its items, or Global.id_estoque when there is none. The result is
     * cached in both cases, and SQL errors are rethrown unchecked.
     */
    private int getIdEstoque() {
        try {
            if (cache_estoque != null) {
                return cache_estoque;
            }
            if (operacao == ModeloCadastro.TipoOperacao.insercao) {
                cache_estoque = Global.id_estoque;
                return Global.id_estoque;
            } else {
                String sql = "SELECT FIRST 1 ID_ESTOQUE FROM CONTABIL_FATURAMENTO_ITEM WHERE ID_FATURAMENTO = " + campoId_faturamento.getValor() + " AND ID_ESTOQUE IS NOT NULL";
                ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql);
                try {
                    if (rs.next()) {
                        cache_estoque = rs.getInt(1);
                        return rs.getInt(1);
                    } else {
                        cache_estoque = Global.id_estoque;
                        return Global.id_estoque;
                    }
                } finally {
                    rs.getStatement().close();
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Makes sure a header row exists before an item or retention is written. On a new record it
     * validates the header, generates a key, sets the internal fields, switches to alteracao, then
     * inserts and commits. It returns false only when validation fails; for an existing record it
     * returns true at once.
     */
    public boolean permitirCadastroItem() {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            if (permitirSalvar()) {
                try {
                    operacao = ModeloCadastro.TipoOperacao.alteracao;
                    int id_faturamento = gerarChave();
                    idFaturamento = id_faturamento;
                    campoId_faturamento.setValor(id_faturamento);
                    campoId_orgao.setValor(Global.Orgao.id);
                    campoId_exercicio.setValor(Global.exercicio);
                    super.setValor(new String[]{id_faturamento + ""});
                    String sql = super.gerarSqlInsercao();
                    // falta garantir o rollback aqui
                    acesso.executarUpdate(getTransacao(), sql);
                    getTransacao().commit();
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Normal insertion, which may first store a new header.
     */
    private StatusTabela inserirItem() {
        return inserirItem(false);
    }

    /**
     * forcado skips the header check; removerItem and cancelarItem use it to reopen an empty grid.
     * The new row is appended, all eight of its cells are colored, and it is selected and made
     * editable.
     */
    private StatusTabela inserirItem(boolean forcado) {
        if (somenteLeitura) {
            return modeloTeclas.getStatusTabela();
        }
        if (!forcado && !permitirCadastroItem()) {
            return modeloTeclas.getStatusTabela();
        }
        linhaEdicao = eddyModel.addRow();
        int posicao = eddyModel.getRowIndex(linhaEdicao);
        // definindo cor
        for (int i = 0; i <= 7; i++) {
            linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
        }
        eddyModel.fireTableRowsInserted(posicao, posicao);
        tblItem.setRowSelectionInterval(posicao, posicao);
        tblItem.setEditingRow(posicao);
        definirCamposEditaveisNaTabela();
        return StatusTabela.INSERCAO;
    }

    /**
     * Quantity must be non-empty and the description non-blank, and the first failure shows a
     * warning. Other cells may be left empty.
     */
    private boolean podeSalvarItem(){
        boolean out = true;
        if (Util.extrairStr(linhaEdicao.getCell(0).getData()).length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma quantidade!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (Util.extrairStr(linhaEdicao.getCell(3).getData()).trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar descrição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        return out;
    }

    /**
     * Writes linhaEdicao as an INSERT or an UPDATE depending on the grid status, and commits it at
     * once.
     */
    private StatusTabela salvarItem() {
        if (somenteLeitura) {
            return modeloTeclas.getStatusTabela();
        }

        // Pushes the value still held in the cell editor into the model first. When no cell is
        // being edited, getCellEditor returns null and the resulting exception is ignored.
        try {
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        try {
            if (!permitirCadastroItem()) {
                return modeloTeclas.getStatusTabela();
            }
            if (!podeSalvarItem()) {
                return modeloTeclas.getStatusTabela();
            }
            // The item id is the maximum over all faturamentos plus one; for instance, 150 when
            // the largest ID_ITEM is 149.
            String sql = "select coalesce(max(ID_ITEM), 0) + 1 from CONTABIL_FATURAMENTO_ITEM";
            ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql);
            rs.next();
            int id_item = rs.getInt(1);
            rs.getStatement().close();

            double quantidade = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(0).getData()));
            String material = Util.desmascarar("###.####", Util.extrairStr(linhaEdicao.getCell(1).getData()));
            String id_estoque;
            // With no material, ID_MATERIAL and ID_ESTOQUE are written as SQL NULL; with a
            // material, the stock id comes from getIdEstoque.
            if (material.length() == 0) {
                material = "NULL";
                id_estoque = "NULL";
            } else {
                material = Util.quotarStr(material);
                id_estoque = getIdEstoque() + "";
            }
            String unidade = Util.extrairStr(linhaEdicao.getCell(2).getData());
            String descricao = Util.extrairStr(linhaEdicao.getCell(3).getData());
            double icms = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(4).getData()));
            double ipi = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(5).getData()));
            double unitario = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(6).getData()));
            double valor = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(7).getData()));
            int idx_edicao = eddyModel.getRowIndex(linhaEdicao);

            if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
                sql = "INSERT INTO CONTABIL_FATURAMENTO_ITEM (ID_ITEM, QUANTIDADE, ID_MATERIAL, UNIDADE, DESCRICAO, VL_UNITARIO, VALOR, ID_FATURAMENTO, ID_ESTOQUE, ICMS, IPI) VALUES (" +
                        id_item + ", " + quantidade + ", " + material + ", " + Util.quotarStr(unidade) + ", " + Util.quotarStr(descricao) +
                        ", " + unitario + ", " + valor + ", " + campoId_faturamento.getValor() + ", " + id_estoque + ", " + icms + ", " + ipi + ")";
                // The new key is inserted at the row's index, so chaveValorItem stays aligned with
                // the grid.
                String[] chave = new String[chaveItem.length];
                chave[0] = id_item + "";
                chaveValorItem.add(idx_edicao, chave);
            } else if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                // The update targets the key stored for this row index.
                String[] chave = chaveValorItem.get(idx_edicao);
                sql = "UPDATE CONTABIL_FATURAMENTO_ITEM SET ID_MATERIAL = " + material + ", QUANTIDADE = " + quantidade + ", VALOR = " + valor +
                        ", VL_UNITARIO = " + unitario + ", UNIDADE = " + Util.quotarStr(unidade) + ", DESCRICAO = " + Util.quotarStr(descricao) +
                        ", ID_ESTOQUE = " + id_estoque + ", ICMS = " + icms + ", IPI = " + ipi +
                        " WHERE ID_ITEM = " + chave[0];
            }

            int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
            // Zero or several rows show an error and keep the current status, leaving the row open
            // for another attempt.
            if (itensAfetados == 0) {
                Util.mensagemErro("Nenhum item inserido.");
                return modeloTeclas.getStatusTabela();
            }
            if (itensAfetados > 1) {
                Util.mensagemErro("Múltiplos itens afetados.");
                return modeloTeclas.getStatusTabela();
            }

            try {
                getTransacao().commit();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
            exibirTotal();
            // Locks the saved row, resets its color and leaves editing; the total is reread from
            // the database.
            Row row = eddyModel.getRow(idx_edicao);
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            linhaEdicao = null;
            exibirTotal();
            return StatusTabela.NAVEGACAO;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sums VALOR over the stored items, not the grid cells, so unsaved rows do not count. With no
     * items the sum is SQL NULL, and getDouble returns 0. Errors are only printed.
     */
    private void exibirTotal() {
        String sql = "select sum(VALOR) from CONTABIL_FATURAMENTO_ITEM where ID_FATURAMENTO = " + getValor()[0];
        try {
            ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql);
            try {
                rs.next();
                txtTotal.setText(Util.parseSqlToBrFloat(rs.getDouble(1)));
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns {unidade, nome} only when the material has an ESTOQUE_SALDO row in the record's
     * stock. Otherwise it returns null, which makes setValueAt clear the material.
     */
    private String[] buscarMaterial(String id) {
        try {
            String[] out = new String[2];
            String sql = "SELECT M.UNIDADE, M.NOME FROM ESTOQUE_MATERIAL M " +
                    "INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL " +
                    "WHERE S.ID_MATERIAL = " + Util.quotarStr(id) + " AND S.ID_ESTOQUE = " + getIdEstoque() + " " +
                    "ORDER BY M.NOME";
            ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql);
            try {
                if (!rs.next()) {
                    return null;
                }
                out[0] = Util.extrairStr(rs.getString(1));
                out[1] = Util.extrairStr(rs.getString(2));
                return out;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * setValueAt keeps derived cells in step unless iniciandoTabela is set. A change to quantity
     * (0) or unit price (6) recomputes the total (7) as quantity times price: 2.5 units at 10.00
     * give 25.00. A material id (1) fills unit (2) and description (3) from buscarMaterial or
     * clears them, and an unknown id is itself replaced by null. The possibly changed value is
     * stored last, through super.
     */
    private void iniciarEddyModel() {
        eddyModel = new EddyTableModel() {

            @Override
            public void setValueAt(Object novoValor, int linha, int coluna) {
                if (!iniciandoTabela) {
                    switch (coluna) {
                        case 0:
                            double valor = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(linha, 6).getData()));
                            double quantidade = Util.parseBrStrToDouble(Util.extrairStr(novoValor));
                            double vl_total = valor * quantidade;
                            getCellAt(linha, 7).setData(Util.parseSqlToBrFloat(vl_total));
                            eddyModel.fireTableCellUpdated(linha, 7);
                            break;
                        case 1:
                            String id_material = Util.desmascarar("###.####", Util.extrairStr(novoValor)).trim();
                            if (id_material.length() != 0) {
                                String[] dados = buscarMaterial(id_material);
                                if (dados != null) {
                                    getCellAt(linha, 2).setData(dados[0]);
                                    getCellAt(linha, 3).setData(dados[1]);
                                } else {
                                    novoValor = null;
                                    getCellAt(linha, 2).setData(null);
                                    getCellAt(linha, 3).setData(null);
                                }
                            } else {
                                getCellAt(linha, 2).setData(null);
                                getCellAt(linha, 3).setData(null);
                            }
                            eddyModel.fireTableCellUpdated(linha, 1);
                            eddyModel.fireTableCellUpdated(linha, 2);
                            eddyModel.fireTableCellUpdated(linha, 3);
                            break;
                        case 6:
                            valor = Util.parseBrStrToDouble(Util.extrairStr(novoValor));
                            quantidade = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(linha, 0).getData()));
                            vl_total = valor * quantidade;
                            getCellAt(linha, 7).setData(Util.parseSqlToBrFloat(vl_total));
                            eddyModel.fireTableCellUpdated(linha, 7);
                    }
                }
                super.setValueAt(novoValor, linha, coluna);
            }
        };
    }

    /**
     * Public way to set the item grid status through modeloTeclas, so the link labels follow it.
     */
    public void setStatusTabela(StatusTabela statusTabela) {
        modeloTeclas.setStatusTabela(statusTabela);
    }

    /**
     * Reloads the items of the current faturamento with their keys, then rewrites numbers as
     * formatted text and masks material ids. iniciandoTabela is on meanwhile, so the rewriting
     * triggers no total recalculation or material lookup.
     */
    private void preencherTabelaItem() {
        String sql = grid_sql + campoId_faturamento.getValor() + "\n" +
                "ORDER BY IC.ID_ITEM";
        chaveValorItem.clear();
        iniciandoTabela = true;
        ModeloAbstratoBusca.preencherGrid(getTransacao(), eddyModel, sql, chaveItem, null, chaveValorItem, acesso.getSgbd());
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            Object oldValue = eddyModel.getCellAt(i, 0).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 0);
            String id_material = Util.extrairStr(eddyModel.getCellAt(i, 1).getData());
            eddyModel.setValueAt(Util.mascarar("###.####", id_material), i, 1);
            oldValue = eddyModel.getCellAt(i, 4).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 4);
            oldValue = eddyModel.getCellAt(i, 5).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 5);
            oldValue = eddyModel.getCellAt(i, 6).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 6);
            oldValue = eddyModel.getCellAt(i, 7).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 7);
        }
        eddyModel.fireTableDataChanged();
        iniciandoTabela = false;
    }

    /**
     * Asks for confirmation, deletes the selected row's item by its key and commits. It then
     * removes the key and the grid row at the same index and refreshes the total. An emptied grid
     * reopens with a forced insertion row.
     */
    private StatusTabela removerItem() {
        if (somenteLeitura) {
            return modeloTeclas.getStatusTabela();
        }
        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
        } else {
            String[] opcoes = {"Sim", "Não"};
            // Index 0 is the "Sim" option.
            if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
                int lineEdicao;
                String[] chave = chaveValorItem.get(lineEdicao = tblItem.getSelectedRow());
                String sql = "DELETE FROM CONTABIL_FATURAMENTO_ITEM WHERE ID_ITEM = " + chave[0];
                int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                // Zero or several deleted rows show an error and leave the grid and the key list
                // unchanged.
                if (itensAfetados == 0) {
                    Util.mensagemErro("Nenhum item removido!");
                    return modeloTeclas.getStatusTabela();
                } else if (itensAfetados > 1) {
                    Util.mensagemErro("Múltiplos itens afetados!");
                    return modeloTeclas.getStatusTabela();
                }
                try {
                    getTransacao().commit();
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
                chaveValorItem.remove(lineEdicao);
                exibirTotal();
                eddyModel.removeRow(lineEdicao);
                eddyModel.fireTableRowsDeleted(lineEdicao, lineEdicao);
                if (eddyModel.isEmpty()) {
                    modeloTeclas.setStatusTabela(inserirItem(true));
                }
            }
        }
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Puts the selected row into alteration: it keeps a copy of every cell for cancel, colors
     * columns 0 to 5 and unlocks the editable cells. Without a selection it warns and keeps the
     * current status.
     */
    private StatusTabela alterarItem() {
        if (somenteLeitura) {
            return modeloTeclas.getStatusTabela();
        }
        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());

            // salvando ultimo estado
            linhaAntiga = new Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }

            // definindo cor
            for (int i = 0; i <= 5; i++) {
                linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
            }

            int i = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(i, i);
            definirCamposEditaveisNaTabela();
            return StatusTabela.ALTERACAO;
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Columns 0 to 6 become editable. The total in column 7 stays locked, since setValueAt derives
     * it.
     */
    private void definirCamposEditaveisNaTabela() {
            if (linhaEdicao != null) {
                linhaEdicao.getCell(0).setEditable(true);
                linhaEdicao.getCell(1).setEditable(true);
                linhaEdicao.getCell(2).setEditable(true);
                linhaEdicao.getCell(3).setEditable(true);
                linhaEdicao.getCell(4).setEditable(true);
                linhaEdicao.getCell(5).setEditable(true);
                linhaEdicao.getCell(6).setEditable(true);
                linhaEdicao.getCell(7).setEditable(false);
            }

        int lineEdicao = eddyModel.getRowIndex(linhaEdicao);
        eddyModel.fireTableRowsUpdated(lineEdicao, lineEdicao);
    }

    /**
     * Copies linhaAntiga back into linhaEdicao cell by cell; it needs the copy that alterarItem
     * made.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * Drops the current edit. A row being inserted is removed, since it has no stored key. A row
     * being altered gets its old values back, is locked and loses its color. An emptied grid
     * reopens with a forced insertion row.
     */
    private StatusTabela cancelarItem() {
        if (somenteLeitura) {
            return modeloTeclas.getStatusTabela();
        }

        if (linhaEdicao != null) {
            // With row -1, JTable stops the current cell editor and opens no new one.
            tblItem.editCellAt(-1, -1);
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();

                linhaEdicao.setRowEditable(false);
                // definindo cor
                for (int i = 0; i <= 5; i++) {
                    linhaEdicao.getCell(i).setForeground(null);
                }
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);

                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }
            linhaEdicao = null;
            if (eddyModel.getRowCount() == 0) {
                return inserirItem(true);
            }
        }
        return StatusTabela.NAVEGACAO;
    }

    /** Tabela de Retencao */
    enum StatusGrid {INSERCAO, ALTERACAO, NAVEGACAO};
    /**
     * The empty VAZIO column fills the percentage slot, so the first five columns match the grid;
     * the remaining columns carry the key values for keyRetencao. The órgão id is fixed when the
     * panel is constructed, because this is an instance field initializer.
     */
    private String gridRetencao_sql =
            "SELECT FR.ID_EXTRA, FR.NOME, '' AS VAZIO, R.VALOR, R.VENCIMENTO, R.ID_EXERCICIO, R.ID_ORGAO, R.ID_FATURAMENTO, R.TIPO_FICHA FROM CONTABIL_FATURAMENTO_RETENCAO R\n" +
            "INNER JOIN CONTABIL_FICHA_EXTRA FR ON FR.ID_EXTRA = R.ID_EXTRA AND FR.ID_ORGAO = R.ID_ORGAO AND FR.ID_EXERCICIO = R.ID_EXERCICIO AND FR.TIPO_FICHA = R.TIPO_FICHA\n" +
            "WHERE R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    /**
     * Key order behind chave[0] to chave[4] in the DELETE and UPDATE statements.
     */
    private String keyRetencao[] = {"ID_FATURAMENTO", "ID_EXERCICIO", "ID_ORGAO", "ID_EXTRA", "TIPO_FICHA"};
            private EddyTableModel mdlRetencao;
            private JTable tblRetencao;
            /**
             * One String[] key per retention row, index-aligned with mdlRetencao.
             */
            private Vector chaveValorRetencao = new Vector();
            /**
             * Editors for the ficha code, ficha combo, percentage, value and due date. Their
             * listeners keep code, name, percentage and value consistent.
             */
            private final EddyNumericField editorCodFicha = new EddyNumericField();
            private final JComboBox editorFicha = new JComboBox();
            private final EddyNumericField editorPercentual = new EddyNumericField();
            private final EddyNumericField editorValor = new EddyNumericField();
            private final EddyFormattedTextField editorVencto = new EddyFormattedTextField();
            /**
             * Index of the retention row being inserted or altered; it is -1 right after a reload.
             */
            private int posicaoEdicao = -1;
            /**
             * Retention grid mode. It is assigned only in alterarStatusGrid and in the temporary
             * switch in preencherGridRetencao.
             */
            private StatusGrid statusGrid;
            /**
             * Copy of the row taken by alterarRetencao and written back on cancel.
             */
            private Row oldLine;

            /**
             * Setting the status first gives statusGrid a value before anything switches on or
             * compares it, and sets the link labels. Columns are added in index order 0 to 4, the
             * editors and listeners are installed, the ficha combo is filled, and a new record
             * starts with a blank row.
             */
            private void iniciarTabelaRetencao() {
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblRetencao = new JTable();
        tblRetencao.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlRetencao.setViewportView(tblRetencao);
        mdlRetencao = new EddyTableModel();
        Column c;
        // 0 id ficha
        c = new Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdlRetencao.addColumn(c);
        // 1 ficha nome
        c = new Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRetencao.addColumn(c);
        // 2 percentual
        c = new Column();
        c.setColumn("%");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlRetencao.addColumn(c);
        // 3 valor
        c = new Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlRetencao.addColumn(c);
        // 4 data vencimento
        c = new Column();
        c.setColumn("Vencimento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DATE);
        mdlRetencao.addColumn(c);
        // "setando" a EddyTableModel
        tblRetencao.setModel(mdlRetencao);
        // tamanho coluna
        int[] tamanhoColunas = new int[]{55, 280, 50, 75, 80};
        // The loop reads one width per column from the array above.
        for (int i = 0; i < tblRetencao.getColumnModel().getColumnCount(); i++) {
            tblRetencao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRetencao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        editorCodFicha.setSelectAllOnFocus(false);
        editorPercentual.setSelectAllOnFocus(false);
        editorValor.setSelectAllOnFocus(false);
        tblRetencao.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorCodFicha));
        tblRetencao.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorFicha));
        tblRetencao.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editorPercentual));
        tblRetencao.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(editorValor));
        tblRetencao.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(editorVencto));
        editorVencto.setMask("##/##/####");
        instalarListenersEditores();
        preencherCombosRetencao();
        editorCodFicha.setIntegerOnly(true);
        // All retention keyboard actions go through teclaPrecionada.
        tblRetencao.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent e) {
                teclaPrecionada(e);
            }
        });
        if (isInsercao()) {
            inserirRetencao();
        }
    }

    /**
     * Keeps the cells of the editing row consistent when an editor closes. Each listener writes
     * into the row at posicaoEdicao.
     */
    private void instalarListenersEditores() {
        // editor ficha digitada
        final DefaultCellEditor ed0 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                // A typed code such as 7 is formatted to "007" and passed to Util.buscarItemCombo
                // with editorFicha. Whatever item is selected afterwards supplies the name for
                // column 1, and the faturamento date goes into column 4. Non-numeric text changes
                // nothing.
                String val = ed0.getCellEditorValue().toString();
                if (Util.isInteger(val)) {
                    val = Util.formatar("000", Integer.parseInt(val));
                    Util.buscarItemCombo(val, editorFicha);
                    val = "";
                    if (editorFicha.getSelectedItem() != null) {
                        val = editorFicha.getSelectedItem().toString();
                        if (val == null) {
                            val = "";
                        }
                    }
                    mdlRetencao.getRow(posicaoEdicao).getCell(1).setData(val);
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 1);
                    mdlRetencao.getRow(posicaoEdicao).getCell(4).setData(txtData.getText());
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 4);
                }
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        // editor combobox (ficha selecionada)
        final DefaultCellEditor ed1 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                // para não altera a tabela quando inicializar
                if (statusGrid != StatusGrid.NAVEGACAO) {
                    if (editorFicha.getSelectedItem() == null) {
                        mdlRetencao.getRow(posicaoEdicao).setCellData(0, null);
                    } else {
                        // The item's value is the {ID_EXTRA, TIPO_FICHA} array built by
                        // preencherFicha; a String[] can be cast to Object[].
                        Valor cv = (Valor) editorFicha.getSelectedItem();
                        Object[] obj = (Object[]) cv.getValor();
                        mdlRetencao.getRow(posicaoEdicao).setCellData(0, obj[0]); // alterando o código da ficha
                        mdlRetencao.fireTableCellUpdated(posicaoEdicao, 0);
                        mdlRetencao.getRow(posicaoEdicao).getCell(4).setData(txtData.getText());
                        mdlRetencao.fireTableCellUpdated(posicaoEdicao, 4);
                    }
                }
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        // editor percentual
        final DefaultCellEditor ed2 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(2).getCellEditor();
        ed2.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                // The value is the total divided by 100, times the percentage: 5 percent of
                // 2000.00 gives 100.00.
                double perc = Util.parseBrStrToDouble(ed2.getCellEditorValue().toString());
                double val = Util.parseBrStrToDouble(txtTotal.getText());
                double val_ret = (val / 100.0) * perc;
                // atualiza item
                mdlRetencao.setValueAt(Util.parseSqlToBrFloat(val_ret), posicaoEdicao, 3);
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 3);
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
        // editor valor
        final DefaultCellEditor ed3 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(3).getCellEditor();
        ed3.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent e) {
                // The percentage is the value times 100, divided by the total: 150.00 of 3000.00
                // gives 5.
                double val_ret = Util.parseBrStrToDouble(ed3.getCellEditorValue().toString());
                double val = Util.parseBrStrToDouble(txtTotal.getText());
                // apenas para impedir dividir por zero
                double perc = val != 0 ? (val_ret * 100.0) / val : 0.0;
                // atualiza item
                mdlRetencao.getRow(posicaoEdicao).setCellData(2, Util.parseSqlToBrFloat(perc));
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 2);
            }

            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    /**
     * Fills the combo with fichas of the órgão and exercise that have ID_TITULO above 1 and are
     * not marked inactive, ordered by ID_EXTRA. Each item shows "NNN - name" and holds {ID_EXTRA,
     * TIPO_FICHA} as text.
     */
    private void preencherFicha() {
        editorFicha.removeAllItems();
        String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n" +
                "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_TITULO > 1 AND (INATIVO is null or INATIVO = '' or INATIVO = 'N') ORDER BY FR.ID_EXTRA";
        Vector v = acesso.getMatrizPura(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] lin = (Object[]) v.get(i);
            Valor cv = new Valor();
            cv.setAlias(Util.formatar("000", lin[0]) + " - " + lin[1]);
            cv.setValor(new String[]{lin[0].toString(), lin[2].toString()});
            editorFicha.addItem(cv);
        }
    }

    private void preencherCombosRetencao() {// preencher combos de retencao
        preencherFicha();
    }

    /**
     * Reloads the retention rows of idFaturamento. statusGrid is set to NAVEGACAO during the load
     * so the combo listener writes nothing. The rows are then reformatted, and an empty grid gets
     * a blank insertion row.
     */
    private void preencherGridRetencao() {
        mdlRetencao.clearRows();
        StatusGrid statusGrid = this.statusGrid;
        this.statusGrid = StatusGrid.NAVEGACAO;
        posicaoEdicao = -1;
        String sql = gridRetencao_sql + " AND R.ID_FATURAMENTO = " + this.idFaturamento;
        // The query first runs only to see whether rows exist; preencherGrid then reruns it and
        // fills a fresh key list.
        Vector qry = acesso.getVector(sql);
        if (qry.size() > 0) {
            chaveValorRetencao = new Vector();
            ModeloAbstratoBusca.preencherGrid(acesso, mdlRetencao, sql, keyRetencao, chaveValorRetencao);
        }
        aposPreencherGrid();
        if (mdlRetencao.getRowCount() == 0) {
            inserirRetencao();
        }
    }

    /**
     * Derives each row's percentage from its stored value and txtTotal, then formats the value and
     * date as text. A value of 200 on a total of 4000 shows 5, and a zero total gives 0 instead of
     * dividing.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i < mdlRetencao.getRowCount(); i++) {
            double val_ret = Util.extrairDouble(mdlRetencao.getCellAt(i, 3).getData());
            double val = Util.parseBrStrToDouble(txtTotal.getText());
            // apenas para impedir dividir por zero
            double perc = val != 0 ? (val_ret * 100.0) / val : 0.0;
            mdlRetencao.setValueAt(Util.parseSqlToBrFloat(perc), i, 2);
            Object oldValue = mdlRetencao.getCellAt(i, 3).getData();
            mdlRetencao.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 3);
            mdlRetencao.setValueAt(Util.parseSqlToBrDate(mdlRetencao.getRow(i).getCell(4).getData()), i, 4);
        }
        mdlRetencao.fireTableDataChanged();
    }

    /**
     * Saldo is txtTotal minus the sum of this faturamento's stored retentions: 1000.00 minus
     * 150.00 shows 850.00.
     */
    private void calcularSaldo() {
        String sql = "SELECT SUM(VALOR) AS RETENCOES FROM CONTABIL_FATURAMENTO_RETENCAO WHERE " +
                "ID_FATURAMENTO = " + this.idFaturamento + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                " AND ID_EXERCICIO = " + Global.exercicio;
        Vector v = acesso.getMatrizPura(sql);
        double vl_ret = Util.extrairDouble(((Object[]) v.get(0))[0]);
        double vl = Util.parseBrStrToDouble(txtTotal.getText());
        double saldo = vl - vl_ret;
        txtSaldo.setText(Util.parseSqlToBrFloat(saldo));
    }

    /**
     * While navigating, it asks for confirmation, deletes the selected retention by its five key
     * parts, removes its key and recomputes the saldo before removing the row. During insertion or
     * alteration nothing is deleted: the pending row is dropped or restored, as in
     * cancelarRetencao.
     */
    private void removerRetencao() {
        if (tblRetencao.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            // no meio de uma insercao ou alteracao apenas descarta a linha em edicao
            if (statusGrid != StatusGrid.INSERCAO && statusGrid != StatusGrid.ALTERACAO) {
                String[] opcoes = {"Sim", "Não"};
                if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) != 0) {
                    return;
                }
                posicaoEdicao = tblRetencao.getSelectedRow();
                String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
                String sql = "DELETE FROM CONTABIL_FATURAMENTO_RETENCAO WHERE ID_FATURAMENTO = " + chave[0] + " AND ID_EXERCICIO = " + chave[1] + " AND ID_ORGAO = " + chave[2] + " AND ID_EXTRA = " + chave[3] + " AND TIPO_FICHA = " + chave[4];
                System.out.println("SQL para remover retencao: " + sql);
                // On failure, the message from acesso is shown and the grid is left as it was.
                if (acesso.executarSQL(sql)) {
                    chaveValorRetencao.remove(posicaoEdicao);
                    calcularSaldo();
                } else {
                    Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                    return;
                }
            }
            tblRetencao.editCellAt(-1, -1);
            // This acts on posicaoEdicao, which during an edit is the editing row rather than the
            // selected one.
            if (statusGrid != StatusGrid.ALTERACAO) {
                mdlRetencao.removeRow(posicaoEdicao);
            } else {
                Row row = mdlRetencao.getRow(posicaoEdicao);
                for (int i = 0; i < oldLine.getCellCount(); i++) {
                    row.setCellData(i, oldLine.getCell(i).getData());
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
     * Starts altering the selected retention. It copies the row for cancel, selects the combo item
     * from key parts 3 and 4 with the quotes removed from the type, and preloads the code and
     * value editors. Then it colors and unlocks the row.
     */
    private void alterarRetencao() {
        if (tblRetencao.getSelectedRow() != -1) {
            Row row = mdlRetencao.getRow(posicaoEdicao = tblRetencao.getSelectedRow());
            // duplicando a linha
            oldLine = new Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                oldLine.setCellData(i, row.getCell(i).getData());
            }
            // preenchendo componentes
            String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
            Util.selecionarItemCombo(new String[]{chave[3], Util.desmascarar("'", chave[4])}, editorFicha);

            editorCodFicha.setText(chave[3]); // extra id
            editorValor.setText(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 3)));

            // ativando a linha
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblRetencao.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblRetencao.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Stores the mode and toggles the retention links: editing enables only save and cancel, and
     * navigation enables the other three.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case INSERCAO:
            case ALTERACAO:
                lblAlterar1.setEnabled(false);
                lblInserir1.setEnabled(false);
                lblCancelar1.setEnabled(true);
                lblRemover1.setEnabled(false);
                lblSalvar1.setEnabled(true);
                break;
            case NAVEGACAO:
                lblAlterar1.setEnabled(true);
                lblInserir1.setEnabled(true);
                lblCancelar1.setEnabled(false);
                lblRemover1.setEnabled(true);
                lblSalvar1.setEnabled(false);
                break;
        }
    }

    /**
     * Stops the cell editor, then removes a row being inserted or restores a row being altered,
     * and returns to navigation. An emptied grid gets a new row and insertion mode.
     */
    private void cancelarRetencao() {
        tblRetencao.editCellAt(-1, -1);
        if (statusGrid != StatusGrid.ALTERACAO) {
            mdlRetencao.removeRow(posicaoEdicao);
        } else {
            Row row = mdlRetencao.getRow(posicaoEdicao);
            for (int i = 0; i < oldLine.getCellCount(); i++) {
                row.setCellData(i, oldLine.getCell(i).getData());
            }
            mdlRetencao.fireTableDataChanged();

            row.setRowEditable(false);
            row.setRowForeground(null);

            mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        if (mdlRetencao.getRowCount() == 0) {
            mdlRetencao.addRow();
            alterarStatusGrid(StatusGrid.INSERCAO);
        }
    }

    /**
     * On a new record the header must be stored first, as for items.
     */
    private boolean permitirCadastroRetencoes() {
        if (isInsercao()) {
            if (!permitirCadastroItem()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any pending edit is cancelled first. Then a row is appended, made editable, colored and
     * selected, and the grid enters insertion mode.
     */
    private void inserirRetencao() {
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelarRetencao();
        }

        Row row = mdlRetencao.addRow();
        posicaoEdicao = mdlRetencao.getRowCount() - 1;
        mdlRetencao.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblRetencao.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblRetencao.setEditingRow(posicaoEdicao);
        alterarStatusGrid(StatusGrid.INSERCAO);
        editorCodFicha.requestFocus();
        // preenche automaticamente a data do faturamento
        mdlRetencao.getRow(posicaoEdicao).getCell(4).setData(txtData.getText());
        mdlRetencao.fireTableCellUpdated(posicaoEdicao, 4);
        tblRetencao.requestFocus();
    }

    /**
     * Validates the editing row and writes it as an INSERT or UPDATE, then recomputes the saldo
     * and locks the row. insercao is read before permitirCadastroRetencoes, which may store the
     * header, so the saldo limit applies when the record was new at the start of the call.
     */
    private void salvarRetencao() {
        boolean insercao = isInsercao();
        if (!permitirCadastroRetencoes()) {
            return;
        }

        try {
            // Commits the open cell editor into the model. With no editor, getCellEditor returns
            // null and the exception is ignored.
            tblRetencao.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        double valor;
        try {
            // A null or unparsable value ends the save without a message.
            valor = Util.parseBrStrToDouble(mdlRetencao.getValueAt(posicaoEdicao, 3).toString());
        } catch (Exception ex) {
            return;
        }
        if (editorFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha de receita.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (Util.parseBrStrToDouble(Util.extrairStr(mdlRetencao.getValueAt(posicaoEdicao, 3))) <= 0.0) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser maior que zero.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // With a saldo of 500.00, a retention of 600.00 is refused and one of 500.00 passes.
        if (insercao && valor > Util.parseBrStrToDouble(txtSaldo.getText())) {
            JOptionPane.showMessageDialog(this, "O valor da retenção deve ser menor que o valor disponivel.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String sql = null;
        // dados retenção
        Valor cv = (Valor) editorFicha.getSelectedItem();
        Object[] obj = (Object[]) cv.getValor(); // id_ficha, tipo_ficha
        String id_extra = Util.extrairStr(obj[0]);
        // The type is quoted here and stays quoted in the key, so later SQL can splice it in
        // directly.
        String tipo_ficha = Util.quotarStr(obj[1]);

        if (statusGrid == StatusGrid.INSERCAO) {
            sql = "INSERT INTO CONTABIL_FATURAMENTO_RETENCAO (ID_FATURAMENTO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, VENCIMENTO) " +
                    "VALUES (" + this.idFaturamento + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + id_extra + ", " + valor + ", " + tipo_ficha + ", " +
                    Util.parseSqlDate(mdlRetencao.getValueAt(posicaoEdicao, 4).toString(), Global.gAcesso.getSgbd()) + ")";
            System.out.println("SQL para inserir retencao: " + sql);
            // The key follows the keyRetencao order and is inserted at the row's index, keeping
            // chaveValorRetencao aligned.
            String[] chave = new String[keyRetencao.length];
            chave[0] = idFaturamento + "";
            chave[1] = Global.exercicio + "";
            chave[2] = Util.quotarStr(Global.Orgao.id);
            chave[3] = id_extra;
            chave[4] = tipo_ficha;
            chaveValorRetencao.add(posicaoEdicao, chave);
        } else if (statusGrid == StatusGrid.ALTERACAO) {
            String[] chave = (String[]) chaveValorRetencao.get(posicaoEdicao);
            // The WHERE clause uses the old key. The key is then updated to the new ficha, so the
            // next update or delete finds the row.
            sql = "UPDATE CONTABIL_FATURAMENTO_RETENCAO SET ID_EXTRA = " + id_extra + ", VALOR = " + valor + ", VENCIMENTO = " +
                    Util.parseSqlDate(mdlRetencao.getValueAt(posicaoEdicao, 4).toString(), Global.gAcesso.getSgbd()) + ", TIPO_FICHA = " + tipo_ficha +
                    " WHERE ID_FATURAMENTO = " + chave[0] + " AND ID_EXERCICIO = " + chave[1] + " AND ID_ORGAO = " + chave[2] + " AND ID_EXTRA = " +
                    chave[3] + " AND TIPO_FICHA = " + chave[4];
            chave[3] = id_extra;
            chave[4] = tipo_ficha;
            chaveValorRetencao.set(posicaoEdicao, chave);
            System.out.println("SQL para alterar retencao: " + sql);
        }

        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar retenção.", acesso.getUltimaMensagem());
        }
        // Saldo is reread from the stored retentions.
        calcularSaldo();

        Row row = mdlRetencao.getRow(posicaoEdicao);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        mdlRetencao.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Down on the last row while navigating appends a row; Up or Down on the editing row saves it;
     * Escape cancels; Delete removes. Any other key except Tab, the arrows and Escape starts
     * altering the selected row. The checks run in this order, so Down on the last row never
     * reaches the later cases.
     */
    private void teclaPrecionada(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN && mdlRetencao.getRowCount() == tblRetencao.getSelectedRow() + 1 && statusGrid == StatusGrid.NAVEGACAO) {
            inserirRetencao();
        } else if ((evt.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN || evt.getKeyCode() == java.awt.event.KeyEvent.VK_UP) && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) && posicaoEdicao == tblRetencao.getSelectedRow()) {
            salvarRetencao();
        } else if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE && statusGrid != StatusGrid.NAVEGACAO) {
            cancelarRetencao();
        } else if (statusGrid == StatusGrid.NAVEGACAO && evt.getKeyCode() == java.awt.event.KeyEvent.VK_DELETE && mdlRetencao.getRowCount() > 0) {
            removerRetencao();
        } else if (statusGrid == StatusGrid.NAVEGACAO && mdlRetencao.getRowCount() > 0 && evt.getKeyCode() != java.awt.event.KeyEvent.VK_TAB && evt.getKeyCode() != java.awt.event.KeyEvent.VK_UP && evt.getKeyCode() != java.awt.event.KeyEvent.VK_DOWN && evt.getKeyCode() != java.awt.event.KeyEvent.VK_ESCAPE && evt.getKeyCode() != java.awt.event.KeyEvent.VK_LEFT && evt.getKeyCode() != java.awt.event.KeyEvent.VK_RIGHT) {
            alterarRetencao();
        }
    }

    /** Inicializa os componentes do formulário. */
     @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Only widgets are created here. The grid JTables are created later, in iniciarTabela and
        // iniciarTabelaRetencao, which put them into scrlItem and scrlRetencao.
        pnlCentro = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        pnlCorpo = new JPanel();
        pnlCabecalho = new JPanel();
        jLabel27 = new JLabel();
        jLabel26 = new JLabel();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        jLabel25 = new JLabel();
        txtCodCliente = new EddyNumericField();
        txtCliente = new JTextField();
        jButton1 = new JButton();
        txtData = new EddyFormattedTextField();
        txtNumObra = new EddyFormattedTextField();
        txtObra = new JTextField();
        txtEndereco = new JTextField();
        txtBairro = new JTextField();
        jLabel28 = new JLabel();
        txtCidade = new JTextField();
        jLabel29 = new JLabel();
        txtValorObra = new EddyNumericField();
        pnlGrid = new JPanel();
        scrlItem = new JScrollPane();
        jLabel31 = new JLabel();
        txtTotal = new EddyNumericField();
        pnlAcoesGrid = new JPanel();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        eddyLinkLabel1 = new EddyLinkLabel();
        jPanel1 = new JPanel();
        scrlRetencao = new JScrollPane();
        jLabel32 = new JLabel();
        txtSaldo = new EddyNumericField();
        lblInserir1 = new EddyLinkLabel();
        lblAlterar1 = new EddyLinkLabel();
        lblSalvar1 = new EddyLinkLabel();
        lblCancelar1 = new EddyLinkLabel();
        lblRemover1 = new EddyLinkLabel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        btnPacela = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Title at the top, tabs in the centre and buttons at the bottom.
        setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 1, 11)); // NOI18N

        pnlCabecalho.setOpaque(false);

        jLabel27.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel27.setText("Bairro:");

        jLabel26.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel26.setText("Endereço:");

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Obra:");

        jLabel1.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel1.setText("Data:");

        jLabel25.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel25.setText("Cliente:");

        // The client code accepts integers only, and its name matches the ID_CLIENTE column.
        txtCodCliente.setDecimalFormat("");
        txtCodCliente.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtCodCliente.setIntegerOnly(true);
        txtCodCliente.setName("ID_CLIENTE");
        txtCodCliente.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodClienteFocusLost(evt);
            }
        });
        // Every key release looks the code up again; see txtCodClienteKeyReleased.
        txtCodCliente.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodClienteKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodClienteKeyReleased(evt);
            }
        });

        txtCliente.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Leaving the name field opens the client search with the typed name.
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
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        txtData.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // The date is typed as "##/##/####" and validated by isDataValida on save.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        txtNumObra.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Eight digits sit behind the mask, matching the padding in iniciarCadastro.
        txtNumObra.setMask("####/####");
        txtNumObra.setName("ID_OBRA");
        txtNumObra.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNumObraFocusLost(evt);
            }
        });
        txtNumObra.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumObraKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtNumObraKeyReleased(evt);
            }
        });

        // Display-only fields, filled by lookups and not focusable.
        txtObra.setEditable(false);
        txtObra.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtObra.setFocusable(false);

        txtEndereco.setEditable(false);
        txtEndereco.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtEndereco.setFocusable(false);

        txtBairro.setEditable(false);
        txtBairro.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtBairro.setFocusable(false);

        jLabel28.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel28.setText("Cidade:");

        txtCidade.setEditable(false);
        txtCidade.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtCidade.setFocusable(false);

        GroupLayout pnlCabecalhoLayout = new GroupLayout(pnlCabecalho);
        pnlCabecalho.setLayout(pnlCabecalhoLayout);
        pnlCabecalhoLayout.setHorizontalGroup(
            pnlCabecalhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCabecalhoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCabecalhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel26)
                    .addComponent(jLabel27)
                    .addComponent(jLabel25)
                    .addComponent(jLabel3)
                    .addComponent(jLabel1))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlCabecalhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlCabecalhoLayout.createSequentialGroup()
                        .addComponent(txtCodCliente, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtCliente, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                    .addComponent(txtData, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlCabecalhoLayout.createSequentialGroup()
                        .addComponent(txtNumObra, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtObra, GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE))
                    .addComponent(txtEndereco, GroupLayout.DEFAULT_SIZE, 529, Short.MAX_VALUE)
                    .addGroup(pnlCabecalhoLayout.createSequentialGroup()
                        .addComponent(txtBairro, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel28)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtCidade, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCabecalhoLayout.setVerticalGroup(
            pnlCabecalhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCabecalhoLayout.createSequentialGroup()
                .addGroup(pnlCabecalhoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlCabecalhoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtNumObra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtObra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlCabecalhoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlCabecalhoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(txtCodCliente, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtCliente, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel25))
                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlCabecalhoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel26)
                    .addComponent(txtEndereco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlCabecalhoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel28)
                    .addComponent(txtBairro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtCidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel27)))
        );

        jLabel29.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel29.setText("Valor da obra:");

        txtValorObra.setEditable(false);
        txtValorObra.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtValorObra.setName("ID_CLIENTE");
        txtValorObra.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtValorObraKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtValorObraKeyReleased(evt);
            }
        });

        pnlGrid.setBackground(new Color(255, 255, 255));
        pnlGrid.setFont(new Font("Dialog", 1, 11)); // NOI18N

        scrlItem.setBackground(new Color(250, 250, 250));

        jLabel31.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel31.setForeground(new Color(0, 0, 204));
        jLabel31.setText("Total:");

        // Read-only total, filled by exibirTotal.
        txtTotal.setBackground(new Color(250, 250, 250));
        txtTotal.setEditable(false);
        txtTotal.setForeground(new Color(0, 0, 204));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtTotal.setName(""); // NOI18N

        // Hidden by setSomenteLeituraItens when parcels exist.
        pnlAcoesGrid.setOpaque(false);

        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        // The item links route through modeloTeclas, like the grid keys.
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        GroupLayout pnlAcoesGridLayout = new GroupLayout(pnlAcoesGrid);
        pnlAcoesGrid.setLayout(pnlAcoesGridLayout);
        pnlAcoesGridLayout.setHorizontalGroup(
            pnlAcoesGridLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlAcoesGridLayout.createSequentialGroup()
                .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(lblAlterar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(116, Short.MAX_VALUE))
        );
        pnlAcoesGridLayout.setVerticalGroup(
            pnlAcoesGridLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlAcoesGridLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblAlterar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout pnlGridLayout = new GroupLayout(pnlGrid);
        pnlGrid.setLayout(pnlGridLayout);
        pnlGridLayout.setHorizontalGroup(
            pnlGridLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlGridLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlGridLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrlItem, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 594, Short.MAX_VALUE)
                    .addGroup(pnlGridLayout.createSequentialGroup()
                        .addComponent(pnlAcoesGrid, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel31)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtTotal, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlGridLayout.setVerticalGroup(
            pnlGridLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlGridLayout.createSequentialGroup()
                .addComponent(scrlItem, GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlGridLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlGridLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel31)
                        .addComponent(txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(pnlAcoesGrid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        eddyLinkLabel1.setIcon(new ImageIcon(getClass().getResource("/img/convenio_16.png"))); // NOI18N
        eddyLinkLabel1.setText("Gerar contrato");
        eddyLinkLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        eddyLinkLabel1.setOpaque(false);
        // This link saves a new record if needed and then opens the contract dialog.
        eddyLinkLabel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyLinkLabel1MouseClicked(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, 269, Short.MAX_VALUE)
                .addComponent(jLabel29)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(txtValorObra, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(pnlGrid, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(pnlCabecalho, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlCabecalho, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(pnlGrid, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(txtValorObra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel29))
                    .addComponent(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The first tab holds the header and items; the second holds the retentions.
        jTabbedPane1.addTab("tab1", pnlCorpo);

        jPanel1.setBackground(new Color(255, 255, 255));

        jLabel32.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel32.setForeground(new Color(0, 0, 204));
        jLabel32.setText("Saldo:");

        // Read-only saldo, filled by calcularSaldo.
        txtSaldo.setEditable(false);
        txtSaldo.setForeground(new Color(0, 0, 204));
        txtSaldo.setFocusable(false);
        txtSaldo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtSaldo.setName(""); // NOI18N
        txtSaldo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSaldoKeyPressed(evt);
            }
        });

        lblInserir1.setBackground(new Color(255, 255, 255));
        lblInserir1.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir1.setToolTipText("Incluir");
        lblInserir1.setName(""); // NOI18N
        lblInserir1.setOpaque(false);
        // The retention links call the retention methods directly.
        lblInserir1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserir1MouseClicked(evt);
            }
        });

        lblAlterar1.setBackground(new Color(255, 255, 255));
        lblAlterar1.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar1.setToolTipText("Alterar");
        lblAlterar1.setName(""); // NOI18N
        lblAlterar1.setOpaque(false);
        lblAlterar1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterar1MouseClicked(evt);
            }
        });

        lblSalvar1.setBackground(new Color(255, 255, 255));
        lblSalvar1.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar1.setToolTipText("Salvar");
        lblSalvar1.setName(""); // NOI18N
        lblSalvar1.setOpaque(false);
        lblSalvar1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvar1MouseClicked(evt);
            }
        });

        lblCancelar1.setBackground(new Color(255, 255, 255));
        lblCancelar1.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar1.setToolTipText("Cancelar");
        lblCancelar1.setName(""); // NOI18N
        lblCancelar1.setOpaque(false);
        lblCancelar1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelar1MouseClicked(evt);
            }
        });

        lblRemover1.setBackground(new Color(255, 255, 255));
        lblRemover1.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover1.setToolTipText("Remover");
        lblRemover1.setName(""); // NOI18N
        lblRemover1.setOpaque(false);
        lblRemover1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemover1MouseClicked(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrlRetencao, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 594, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblInserir1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblAlterar1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblSalvar1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblCancelar1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblRemover1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, 325, Short.MAX_VALUE)
                        .addComponent(jLabel32)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtSaldo, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrlRetencao, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel32)
                        .addComponent(txtSaldo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblAlterar1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblSalvar1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblCancelar1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblRemover1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblInserir1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jTabbedPane1.addTab("tab2", jPanel1);

        pnlCentro.add(jTabbedPane1, BorderLayout.CENTER);

        add(pnlCentro, BorderLayout.CENTER);

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 40));

        jLabel8.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel8.setForeground(new Color(0, 102, 51));
        jLabel8.setText("Faturamento de Obra");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator6, GroupLayout.DEFAULT_SIZE, 643, Short.MAX_VALUE)
            .addGroup(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8)
                .addContainerGap(514, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8)
                .addPreferredGap(ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
                .addComponent(jSeparator6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(230, 230, 230));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(230, 230, 230));
        btnCancelar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(230, 230, 230));
        btnIncluir.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        // Parcels button; F5 also triggers it through eventoF5.
        btnPacela.setBackground(new Color(230, 230, 230));
        btnPacela.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnPacela.setIcon(new ImageIcon(getClass().getResource("/img/dinheiro_16.png"))); // NOI18N
        btnPacela.setMnemonic('P');
        btnPacela.setText("F5 - Parcelas");
        btnPacela.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPacelaActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator5, GroupLayout.DEFAULT_SIZE, 643, Short.MAX_VALUE)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnIncluir)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnSalvarFechar)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, 90, Short.MAX_VALUE)
                .addComponent(btnPacela)
                .addGap(68, 68, 68))
            .addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(580, Short.MAX_VALUE)
                    .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnSalvarFechar)
                    .addComponent(btnCancelar)
                    .addComponent(btnIncluir)
                    .addComponent(btnPacela))
                .addContainerGap(-1, Short.MAX_VALUE))
            .addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlBaixoLayout.createSequentialGroup()
                    .addGap(15, 15, 15)
                    .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(15, Short.MAX_VALUE)))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>

    /**
     * Saves, then closes the panel.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        salvarRegistro(false);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        cancelar();
    }

    /**
     * Saves, then starts a new record.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        salvarRegistro(true);
    }

    /**
     * Leaving the code field with no client found clears the code and the name.
     */
    private void txtCodClienteFocusLost(FocusEvent evt) {
        if (!isCliente_encontrado()) {
            txtCodCliente.setText("");
            txtCliente.setText("");
        }
    }

    private void txtCodClienteKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * An integer code has its name looked up on each keystroke; any other text blanks the name
     * field.
     */
    private void txtCodClienteKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodCliente.getText())) {
            txtCliente.setText(buscarCliente(Integer.parseInt(txtCodCliente.getText())));
        } else {
            txtCliente.setText("");
        }
    }

    /**
     * Leaving the name field opens the client search, filtered by the typed text.
     */
    private void txtClienteFocusLost(FocusEvent evt) {
        buscarCliente(txtCliente.getText());
    }

    private void txtClienteKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * The search button opens the client search without a filter.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        buscarCliente("");
    }

    private void txtDataKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtNumObraKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Each key release strips the slash and spaces and looks the obra up. The mask allows at most
     * eight digits, for instance 99999999, which fits in an int.
     */
    private void txtNumObraKeyReleased(KeyEvent evt) {
        String cod = Util.desmascarar("/ ", txtNumObra.getText());
        Integer id;
        if (cod.length() == 0) {
            id = null;
        } else {
            id = new Integer(cod);
        }
        exibirObra(id);
    }

    /**
     * Clears the number when no valid obra was found.
     */
    private void txtNumObraFocusLost(FocusEvent evt) {
        if (!obra_encontrada) {
            txtNumObra.setText("");
        }
    }

    private void txtValorObraKeyPressed(KeyEvent evt) {
    }

    private void txtValorObraKeyReleased(KeyEvent evt) {
    }

    /**
     * A new record is validated and saved before the parcels are shown; an existing one shows them
     * at once.
     */
    private void btnPacelaActionPerformed(ActionEvent evt) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            if (permitirSalvar()) {
                if (salvarRegistro()) {
                    exibirParcelas();
                }
            }
        } else {
            exibirParcelas();
        }
    }

    private void eddyLinkLabel1MouseClicked(MouseEvent evt) {
         gerarContrato();
    }

    /**
     * The item links call modeloTeclas, which runs the matching item method.
     */
    private void lblRemoverMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarRemover();
    }

    private void lblCancelarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarCancelar();
    }

    private void lblSalvarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarSalvar();
    }

    private void lblAlterarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarAlterar();
    }

    private void lblInserirMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarInserir();
    }

    private void txtSaldoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * The retention links call the retention methods.
     */
    private void lblInserir1MouseClicked(MouseEvent evt) {
        inserirRetencao();
    }

    private void lblAlterar1MouseClicked(MouseEvent evt) {
        alterarRetencao();
    }

    private void lblSalvar1MouseClicked(MouseEvent evt) {
        salvarRetencao();
    }

    private void lblCancelar1MouseClicked(MouseEvent evt) {
        cancelarRetencao();
    }

    private void lblRemover1MouseClicked(MouseEvent evt) {
        removerRetencao();
    }

    /**
     * Opens the help page through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Faturamento da Obra");
    }
    // Variables declaration - do not modify
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnPacela;
    private JButton btnSalvarFechar;
    private EddyLinkLabel eddyLinkLabel1;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JTabbedPane jTabbedPane1;
    public EddyLinkLabel labAjuda1;
    /**
     * Item grid links, toggled by modeloTeclas.setStatusTabela.
     */
    public EddyLinkLabel lblAlterar;
    /**
     * The links ending in 1 belong to the retention grid and are toggled by alterarStatusGrid.
     */
    public EddyLinkLabel lblAlterar1;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblCancelar1;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblInserir1;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblRemover1;
    public EddyLinkLabel lblSalvar;
    public EddyLinkLabel lblSalvar1;
    private JPanel pnlAcoesGrid;
    private JPanel pnlBaixo;
    private JPanel pnlCabecalho;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlGrid;
    private JPanel pnlTopo;
    private JScrollPane scrlItem;
    private JScrollPane scrlRetencao;
    private JTextField txtBairro;
    private JTextField txtCidade;
    private JTextField txtCliente;
    private EddyNumericField txtCodCliente;
    private EddyFormattedTextField txtData;
    private JTextField txtEndereco;
    public EddyFormattedTextField txtNumObra;
    private JTextField txtObra;
    private EddyNumericField txtSaldo;
    /**
     * Filled by exibirTotal and read by the retention percentage, value and saldo calculations.
     */
    private EddyNumericField txtTotal;
    private EddyNumericField txtValorObra;
    // End of variables declaration
}
