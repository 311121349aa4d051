/*
 * Edits one CONTABIL_EMPENHO row, keyed by ID_REGEMPENHO, through ModeloCadastro. For an existing
 * row, loading fills the fields, reads the number, value and sub-element, and refreshes the ficha
 * and supplier labels. Leaving the ficha or supplier field queries the database again and updates
 * the labels, the sub-element list and the balances in the side menu. salvar runs its checks in
 * order and tests the ficha balance, adding back the old value when the ficha is unchanged; the
 * extra insert and save columns come from camposExtrasInserir and camposExtrasSalvar. Closing also
 * closes the menu and then runs the callback.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Form of a budget empenho (CONTABIL_EMPENHO of type EMO) of the organ and exercise: the expense
 * ficha and its sub-element, supplier, value and the purchase data (modality, licitação, process,
 * contract, convênio, work). The value must fit in the balance of the ficha (its allocation less
 * what is already committed) at the date; the balances are shown in the side menu, whose links
 * register suppliers, contracts, convênios, works and credits and bring them back to the form.
 */
public class EmpenhoOrcamentarioCad extends ModeloCadastro {

    private final Acesso acesso;
    private Callback callback;
    private final EmpenhoOrcamentarioCadMnu menu;
    private final JPanel pnlCorpo = new JPanel(new GridBagLayout());
    private final JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    /** The side panel of the form, holding its menu while no other container takes it. */
    public final JPanel pnlLateral = new JPanel(new BorderLayout());
    private final JLabel lblNumero = new JLabel();
    /**
     * The name passed to each field factory is that field's column in CONTABIL_EMPENHO.
     */
    private final EddyFormattedTextField txtData = data("DATA");
    private final EddyFormattedTextField txtVencimento = data("VENCIMENTO");
    private final EddyNumericField txtFicha = inteiro("ID_FICHA");
    private final JLabel lblFicha = new JLabel();
    /**
     * The sub-element combo is emptied and refilled from the ficha's expense each time
     * selecionarFicha runs.
     */
    private final JComboBox txtSubelemento = new JComboBox();
    private final EddyNumericField txtFornecedor = inteiro("ID_FORNECEDOR");
    private final JLabel lblFornecedor = new JLabel();
    private final EddyNumericField txtValor = new EddyNumericField();
    private final JComboBox txtTipoEmpenho = new JComboBox();
    private final JComboBox txtModalidade = new JComboBox();
    private final JTextField txtLicitacao = texto("ID_LICITACAO");
    private final JTextField txtProcesso = texto("ID_PROCESSO");
    private final JTextField txtContrato = texto("ID_CONTRATO");
    /** The convênio of the empenho; the side menu writes in it the one just registered. */
    public final JTextField txtConvenio = texto("ID_CONVENIO");
    private final JTextField txtObra = texto("ID_OBRA");
    private final JTextField txtDocumento = texto("DOCUMENTO");
    private final JTextArea txtHistorico = new JTextArea(3, 50);
    private final JButton btnSalvar = new JButton("F6 - Salvar & Fechar");
    private final JButton btnNovo = new JButton("Salvar & Novo");
    /**
     * Value stored before editing; salvar credits it back to the balance while the ficha is
     * unchanged, so re-saving does not count the empenho twice.
     */
    private double valorAnterior;
    /**
     * Ficha of the stored row, read once at load; comparing it with the current ficha decides
     * whether valorAnterior is credited.
     */
    private int fichaAnterior;

    /** somenteLeitura: the month of the empenho is closed, so it is only shown. */
    public EmpenhoOrcamentarioCad(Acesso acesso, String[] chave, boolean somenteLeitura) {
        // The row is located by ID_REGEMPENHO alone, whose value comes in chave[0].
        super(acesso, "CONTABIL_EMPENHO", new String[]{"ID_REGEMPENHO"}, chave);
        this.acesso = acesso;
        menu = new EmpenhoOrcamentarioCadMnu(acesso);
        // The menu gets a reference back to the form so that its links can fill fields of this
        // form.
        menu.setEmpenhoCad(this);
        initComponents();
        setRoot(pnlCorpo);
        // A new empenho starts with today's date and the ORDINÁRIO type.
        if (isInsercao()) {
            txtData.setText(Util.hoje());
            ModeloCadastro.selecionarItemCombo(txtTipoEmpenho, "O");
        } else {
            // Fields are filled first, because fichaAnterior and selecionarFicha read the ficha
            // from txtFicha.
            inserirValoresCampos();
            fichaAnterior = getFicha();
            // Value and sub-element are read directly from the row: the value becomes the balance
            // credit, and the sub-element can only be chosen after the combo is refilled.
            Object[] emp = consultar("SELECT ID_EMPENHO, VALOR, ID_SUBELEMENTO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?",
                    Util.extrairInteiro(chave[0]));
            // With avisar false, a ficha that is no longer found is not announced while loading.
            selecionarFicha(false);
            if (emp != null) {
                lblNumero.setText("Empenho nº " + Util.formatar("0000", emp[0]) + "  ");
                valorAnterior = Util.extrairDouble(emp[1]);
                // Must come after selecionarFicha, which empties and refills the combo.
                ModeloCadastro.selecionarItemCombo(txtSubelemento, emp[2]);
            }
            setFornecedor(Util.extrairInteiro(txtFornecedor.getText()));
        }
        if (somenteLeitura) {
            // A null message changes only the buttons, and only for users other than SUPERVISOR
            // and SUPORTE; no dialog is shown.
            setSomenteLeitura(null);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private static EddyNumericField inteiro(String coluna) {
        EddyNumericField f = new EddyNumericField();
        f.setIntegerOnly(true);
        f.setDecimalFormat("");
        f.setColumns(7);
        f.setName(coluna);
        return f;
    }

    private static EddyFormattedTextField data(String coluna) {
        EddyFormattedTextField f = new EddyFormattedTextField();
        f.setMask("##/##/####");
        f.setColumns(8);
        f.setName(coluna);
        return f;
    }

    private static JTextField texto(String coluna) {
        JTextField f = new JTextField(12);
        f.setName(coluna);
        return f;
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        JLabel lblTitulo = new JLabel(" Empenho orçamentário");
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel pnlTopo = new JPanel(new BorderLayout());
        pnlTopo.add(lblTitulo, BorderLayout.WEST);
        pnlTopo.add(lblNumero, BorderLayout.EAST);
        add(pnlTopo, BorderLayout.NORTH);
        pnlCorpo.setBackground(Color.WHITE);
        txtSubelemento.setName("ID_SUBELEMENTO");
        txtSubelemento.setPrototypeDisplayValue(new CampoValor("3.3.90.30.01 - MATERIAL DE CONSUMO E COMBUSTIVEIS", ""));
        txtModalidade.setPrototypeDisplayValue(new CampoValor("00 - CONCORRENCIA PUBLICA", ""));
        txtValor.setName("VALOR");
        txtValor.setColumns(12);
        txtTipoEmpenho.setName("TIPO_EMPENHO");
        txtTipoEmpenho.addItem(new CampoValor("ORDINÁRIO", "O"));
        txtTipoEmpenho.addItem(new CampoValor("ESTIMATIVA", "E"));
        txtTipoEmpenho.addItem(new CampoValor("GLOBAL", "G"));
        txtModalidade.setName("ID_MODALIDADE");
        try (PreparedStatement ps = acesso.prepareStatement("SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE ORDER BY ID_MODALIDADE")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Each item shows the id padded to two digits, for example '05 - name', and
                // carries the raw id as its value.
                txtModalidade.addItem(new CampoValor(Util.formatar("00", rs.getInt(1)) + " - " + rs.getString(2), rs.getString(1)));
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler as modalidades.", ex);
        }
        // No modality is preselected, so the check in salvar makes the user pick one.
        txtModalidade.setSelectedIndex(-1);
        txtHistorico.setName("HISTORICO");
        txtHistorico.setLineWrap(true);
        txtFicha.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Leaving the field reloads the ficha and warns when the typed ficha does not
                // exist.
                selecionarFicha(true);
            }
        });
        txtFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                setFornecedor(Util.extrairInteiro(txtFornecedor.getText()));
            }
        });
        linha("Data", txtData, new JLabel("Vencimento"), txtVencimento);
        linha("Ficha", txtFicha, lblFicha);
        linha("Sub-elemento", txtSubelemento);
        linha("Fornecedor", txtFornecedor, lblFornecedor);
        linha("Valor", txtValor, new JLabel("Tipo"), txtTipoEmpenho);
        linha("Modalidade", txtModalidade, new JLabel("Licitação"), txtLicitacao, new JLabel("Processo"), txtProcesso);
        linha("Contrato", txtContrato, new JLabel("Convênio"), txtConvenio, new JLabel("Obra"), txtObra);
        linha("Documento", txtDocumento);
        linha("Histórico", new JScrollPane(txtHistorico));
        JPanel pnlTopoCorpo = new JPanel(new BorderLayout());
        pnlTopoCorpo.setBackground(Color.WHITE);
        pnlTopoCorpo.add(pnlCorpo, BorderLayout.NORTH);
        add(new JScrollPane(pnlTopoCorpo), BorderLayout.CENTER);
        pnlLateral.add(menu, BorderLayout.CENTER);
        add(pnlLateral, BorderLayout.EAST);
        btnSalvar.addActionListener(e -> eventoF6());
        btnNovo.addActionListener(e -> salvarNovo());
        JButton btnCancelar = new JButton("F5 - Cancelar");
        btnCancelar.addActionListener(e -> eventoF5());
        pnlBaixo.add(btnSalvar);
        pnlBaixo.add(btnNovo);
        pnlBaixo.add(btnCancelar);
        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void linha(String rotulo, JComponent... itens) {
        GridBagConstraints g = new GridBagConstraints();
        // Each call adds two components, so the component count gives rows 0, 2, 4 and so on;
        // GridBagLayout ignores the gaps and keeps the rows in order.
        g.gridy = pnlCorpo.getComponentCount();
        g.anchor = GridBagConstraints.WEST;
        g.insets = new Insets(3, 8, 3, 8);
        pnlCorpo.add(new JLabel(rotulo + ":"), g);
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        p.setOpaque(false);
        for (JComponent c : itens) {
            p.add(c);
        }
        g.gridx = 1;
        // The second column takes all the extra width, so the labels stay compact on the left.
        g.weightx = 1;
        pnlCorpo.add(p, g);
    }

    /** The first row of a query with the given parameters, or null. */
    private Object[] consultar(String sql, Object... parametros) {
        try (PreparedStatement ps = acesso.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                // Parameters are bound by position from 1; only the first row of the result is
                // read.
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            Object[] out = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < out.length; i++) {
                out[i] = rs.getObject(i + 1);
            }
            return out;
        } catch (SQLException ex) {
            Util.erro("Falha ao consultar o banco de dados.", ex);
            // A database failure is shown to the user and then handled the same as no row.
            return null;
        }
    }

    private int getFicha() {
        return Util.extrairInteiro(txtFicha.getText());
    }

    /**
     * Reads the ficha typed: its classification, the sub-elements of its element and its
     * balances in the side menu; avisar tells the user when there is no such ficha.
     */
    public void selecionarFicha(boolean avisar) {
        // An empty field skips the query; the ficha is matched within the current organ and
        // exercise.
        Object[] f = txtFicha.getText().trim().isEmpty() ? null : consultar("SELECT FD.ID_REGDESPESA, D.ID_DESPESA || ' - ' || D.NOME, FD.ID_UNIDADE, FD.ID_APLICACAO, FD.VL_COTA\n"
                + "FROM CONTABIL_FICHA_DESPESA FD LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "WHERE FD.ID_FICHA = ? AND FD.ID_ORGAO = ? AND FD.ID_EXERCICIO = ?", getFicha(), Global.Orgao.id, Global.exercicio);
        // The current choice is kept so it can be offered back to the combo after the refill.
        Object selecionado = txtSubelemento.getSelectedItem();
        txtSubelemento.removeAllItems();
        // With no ficha the label is cleared and the combo left empty, which makes salvar reject
        // the form.
        if (f == null) {
            lblFicha.setText("");
            if (avisar && !txtFicha.getText().trim().isEmpty()) {
                Util.mensagemAlerta("Ficha não encontrada!");
            }
            return;
        }
        lblFicha.setText(Util.extrairStr(f[1]) + "  Unid.: " + Util.extrairStr(f[2]) + "  Aplic.: " + Util.extrairStr(f[3]));
        // Sub-elements are the children of the ficha's expense register whose ATIVO is 'S' or
        // null, ordered by code.
        try (PreparedStatement ps = acesso.prepareStatement("SELECT ID_DESPESA || ' - ' || NOME, ID_REGDESPESA FROM CONTABIL_DESPESA\n"
                + "WHERE ID_PARENTE = ? AND (ATIVO = 'S' OR ATIVO IS NULL) ORDER BY ID_DESPESA")) {
            ps.setObject(1, f[0]);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                txtSubelemento.addItem(new CampoValor(rs.getString(1), rs.getString(2)));
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler os sub-elementos.", ex);
        }
        txtSubelemento.setSelectedItem(selecionado);
        // Balances are read at the empenho date; available is saldo[0] less saldo[1], for example
        // 10.000,00 less 7.500,00 shows 2.500,00.
        double[] saldo = Funcao.getOrcadaDespesaContabil(acesso, Global.Orgao.id, Global.exercicio, getFicha(), dataSql());
        double reserva = Funcao.getReserva(acesso, Global.Orgao.id, Global.exercicio, getFicha(), dataSql(), true);
        menu.txtDotacao.setText(Util.parseSqlToBrFloat(saldo[0]));
        menu.txtAnterior.setText(Util.parseSqlToBrFloat(saldo[1]));
        menu.txtReserva.setText(Util.parseSqlToBrFloat(reserva));
        menu.txtDisponivel.setText(Util.parseSqlToBrFloat(saldo[0] - saldo[1]));
        menu.txtCota.setText(Util.parseSqlToBrFloat(Util.extrairDouble(f[4])));
    }

    /** The date of the empenho (yyyy-MM-dd), today when none is typed. */
    private String dataSql() {
        // An invalid or empty date falls back to today, so balances can be read before a date is
        // typed.
        return Util.brToJavaDate(Util.isBrDate(txtData.getText()) ? txtData.getText() : Util.hoje());
    }

    public void setFornecedor(int id_fornecedor) {
        // Zero or a negative id, as an empty field gives, only clears the label.
        if (id_fornecedor <= 0) {
            lblFornecedor.setText("");
            return;
        }
        // The id is written back to the field, so a supplier set from outside the form also
        // appears there.
        txtFornecedor.setText(String.valueOf(id_fornecedor));
        String nome = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        lblFornecedor.setText(nome == null ? "Fornecedor não encontrado" : nome);
    }

    public void setContrato(String id_contrato) {
        txtContrato.setText(id_contrato);
    }

    public void setObra(String id_obra) {
        txtObra.setText(id_obra);
    }

    /** Puts the side menu in the container (the side menu of the browse screen). */
    public void setMenuContainer(Container container) {
        if (container != null) {
            // The menu is moved, not copied: a Swing component has only one parent, so it is taken
            // out of pnlLateral and the now empty panel is hidden.
            pnlLateral.remove(menu);
            pnlLateral.setVisible(false);
            container.add(menu);
            menu.setVisible(true);
        }
    }

    /** Only shows the empenho: saving is left to SUPERVISOR and SUPORTE, after telling the reason. */
    public void setSomenteLeitura(String msg) {
        // Only these two logins keep the save buttons enabled.
        boolean supervisor = Global.Usuario.login.equals("SUPERVISOR") || Global.Usuario.login.equals("SUPORTE");
        if (msg != null) {
            Util.mensagemInformacao(msg + (supervisor ? " Caso haja alguma alteração no empenho, altere também a liquidação e o pagamento."
                    : " Modo somente-leitura."));
        }
        if (!supervisor) {
            btnSalvar.setEnabled(false);
            btnNovo.setEnabled(false);
        }
    }

    public void exibirPnlInferior(boolean exibir) {
        pnlBaixo.setVisible(exibir);
    }

    @Override
    protected boolean salvar() {
        String erro = null;
        double valor = txtValor.getText().trim().isEmpty() ? 0 : Util.parseBrStrToDouble(txtValor.getText());
        // A disabled save button, as left by read-only mode, makes salvar refuse without showing a
        // message.
        if (!btnSalvar.isEnabled()) {
            return false;
        } else if (!Util.isBrDate(txtData.getText()) || Util.getAno(Util.parseBrStrToDate(txtData.getText())) != Global.exercicio) {
            erro = "Informe uma data do exercício " + Global.exercicio + "!";
        } else if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Util.getMes(Util.parseBrStrToDate(txtData.getText())))) {
            erro = "Mês encerrado!";
        } else if (lblFicha.getText().isEmpty()) {
            erro = "Informe uma ficha de despesa!";
        } else if (txtSubelemento.getSelectedIndex() == -1) {
            erro = "Selecione o sub-elemento da despesa!";
        } else if (txtFornecedor.getText().trim().isEmpty()
                || Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, Util.extrairInteiro(txtFornecedor.getText())) == null) {
            erro = "Informe um fornecedor cadastrado!";
        } else if (valor <= 0) {
            erro = "Informe o valor do empenho!";
        } else if (txtModalidade.getSelectedIndex() == -1) {
            erro = "Selecione a modalidade da licitação!";
        } else if (txtHistorico.getText().trim().isEmpty()) {
            erro = "Digite o histórico do empenho!";
        } else if (!txtContrato.getText().trim().isEmpty() && consultar("SELECT ID_CONTRATO FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = ? AND ID_ORGAO = ?",
                txtContrato.getText().trim(), Global.Orgao.id) == null) {
            erro = "Contrato digitado não existe!";
        } else if (!txtConvenio.getText().trim().isEmpty() && consultar("SELECT ID_CONVENIO FROM CONTABIL_CONVENIO WHERE ID_CONVENIO = ? AND ID_ORGAO = ?",
                txtConvenio.getText().trim(), Global.Orgao.id) == null) {
            erro = "Convênio digitado não existe!";
        } else {
            // Example: saldo[0] of 1.000,00, saldo[1] of 800,00, an unchanged ficha with a stored
            // value of 300,00 and a new value of 450,00 give 1.000 - (800 - 300 + 450) = 50, which
            // passes.
            double[] saldo = Funcao.getOrcadaDespesaContabilReservaAnual(acesso, Global.Orgao.id, Global.exercicio, getFicha(), Integer.MAX_VALUE, dataSql());
            // The stored value is credited only when editing the same ficha; a new empenho, or one
            // moved to another ficha, is measured in full.
            double credito = isInsercao() || getFicha() != fichaAnterior ? 0 : valorAnterior;
            // The -0.005 tolerance lets a result that rounds to zero cents pass.
            if (saldo[0] - (saldo[1] - credito + valor) < -0.005) {
                erro = "Não há saldo na ficha para o empenho! Disponível: " + Util.parseSqlToBrFloat(saldo[0] - saldo[1] + credito);
            }
        }
        if (erro != null) {
            Util.mensagemAlerta(erro);
            return false;
        }
        // After every check passes, the supplier must also be authorized, either already or by the
        // user's consent now.
        return Funcao.isFornecedorAutorizado(acesso, Util.extrairInteiro(txtFornecedor.getText()), Global.Orgao.id)
                || autorizarFornecedor();
    }

    /** Offers to authorize the supplier, as the empenho asks for an authorized one. */
    private boolean autorizarFornecedor() {
        int id_fornecedor = Util.extrairInteiro(txtFornecedor.getText());
        // Repeats until the supplier is authorized: each yes runs alterarCadastroFornecedor and
        // checks again, and a no ends with a warning and false.
        while (!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id)) {
            if (!Util.confirmado("O fornecedor não foi autorizado! Deseja autorizá-lo agora?")) {
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes de salvar o empenho!");
                return false;
            }
            Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id, Global.Competencia.getValue(), Global.Usuario.login);
        }
        return true;
    }

    @Override
    protected CampoValor[] camposExtrasInserir() {
        int id_empenho;
        try {
            // The number is generated on the save transaction by Funcao.gerarIdEmpenho; an SQL
            // failure becomes an unchecked exception carrying the SQL message.
            id_empenho = Funcao.gerarIdEmpenho(getTransacao(), 0, Global.exercicio, Global.Orgao.id);
        } catch (SQLException ex) {
            throw new IllegalStateException("Falha ao numerar o empenho: " + ex.getMessage(), ex);
        }
        // Columns not on the form: the register id from the GEN_ID_REGEMPENHO generator, type EMO,
        // sub number 0, exercise, organ, competence, printed flag N and the operator.
        return new CampoValor[]{
            new CampoValor(String.valueOf(Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_REGEMPENHO")), "ID_REGEMPENHO"),
            new CampoValor(String.valueOf(id_empenho), "ID_EMPENHO"),
            new CampoValor("EMO", "TIPO_DESPESA"),
            new CampoValor("0", "NUMERO"),
            new CampoValor(String.valueOf(Global.exercicio), "ID_EXERCICIO"),
            new CampoValor(Global.Orgao.id, "ID_ORGAO"),
            new CampoValor(String.valueOf(Global.Competencia.getValue()), "COMP_CADASTRO"),
            new CampoValor("N", "IMPRESSO"),
            new CampoValor(Global.Usuario.login, "OPERADOR")
        };
    }

    /** The original value follows the value while the empenho has no annulment. */
    @Override
    protected CampoValor[] camposExtrasSalvar() {
        // COMP_ALTERACAO is set to today's competence on every save.
        return new CampoValor[]{
            new CampoValor(txtValor.getText(), "VL_ORIGINAL"),
            new CampoValor(String.valueOf(Funcao.getCompetenciaHoje(acesso)), "COMP_ALTERACAO")
        };
    }

    private void salvarNovo() {
        if (aplicar()) {
            setChaveValor(null);
            // The cleared key and the zeroed valorAnterior stop any balance credit from carrying
            // over to the next empenho.
            valorAnterior = 0;
            // limparCampos empties the fields of pnlCorpo; the labels and the default date and
            // type are then set again one by one.
            Util.limparCampos(pnlCorpo);
            lblFicha.setText("");
            lblFornecedor.setText("");
            lblNumero.setText("");
            txtData.setText(Util.hoje());
            ModeloCadastro.selecionarItemCombo(txtTipoEmpenho, "O");
            txtFicha.requestFocus();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar o empenho.", getUltimaMsgErro());
        }
    }

    @Override
    protected void eventoF6() {
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar o empenho.", getUltimaMsgErro());
        }
    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    public void fechar() {
        // The menu is closed before the form, and the callback runs last so the caller can refresh
        // after the form has closed.
        menu.fechar();
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }
}
