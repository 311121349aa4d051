/*
 * Edits a row of CONTABIL_VARIACAO through ModeloCadastro. Most input fields carry their column
 * name through setName, and regPlano holds ID_REGPLANO as an internal field. The constructor
 * builds the layout, then either presets date and year for a new row, or loads the row and turns
 * regPlano back into the account code shown. salvar validates the input against the VAR event of
 * the typed ficha and checks that the referenced records exist. camposExtrasInserir and
 * camposExtrasSalvar add the key, organ, exercise, printed flag and operator. Both save buttons go
 * through aplicar, and closing runs the optional callback.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Form of a patrimonial variation (CONTABIL_VARIACAO) of the organ and exercise: the variation
 * ficha (an active event of type VAR), date, value and history, and the data the ficha asks for
 * (supplier, contract, convênio, resource, revenue, account, the empenho of restos a pagar it
 * cancels, reference dates...). The books are written from it by the posting engines.
 */
public class VariacaoCad extends ModeloCadastro {

    private final Acesso acesso;
    /**
     * The callback is optional and set after construction, so it may stay null.
     */
    private Callback callback;
    private final JPanel pnlCorpo = new JPanel(new GridBagLayout());
    private final JLabel lblFicha = new JLabel();
    private final EddyNumericField txtFicha = inteiro("ID_FICHA");
    private final EddyFormattedTextField txtData = data("DATA");
    private final EddyNumericField txtValor = new EddyNumericField();
    private final JTextArea txtHistorico = new JTextArea(3, 40);
    private final EddyNumericField txtFornecedor = inteiro("ID_FORNECEDOR");
    private final JTextField txtContrato = texto("ID_CONTRATO");
    private final JTextField txtConvenio = texto("ID_CONVENIO");
    private final JTextField txtRecurso = texto("ID_RECURSO");
    private final JTextField txtRecurso2 = texto("ID_RECURSO2");
    private final JTextField txtReceita = texto("ID_RECEITA");
    /**
     * The account code field has no column name: the user types ID_PLANO, while the stored column
     * is ID_REGPLANO through regPlano.
     */
    private final JTextField txtPlano = new JTextField(15);
    private final EddyNumericField txtConta = inteiro("ID_CONTA");
    private final EddyNumericField txtEmpenho = inteiro("ID_EMPENHO");
    private final EddyNumericField txtAno = inteiro("ANO");
    private final EddyNumericField txtNumero = inteiro("NUMERO");
    private final EddyNumericField txtFichaDespesa = inteiro("ID_FICHA_DESPESA");
    private final EddyNumericField txtExtra = inteiro("ID_EXTRA");
    private final JTextField txtTipoFicha = texto("TIPO_FICHA");
    private final JTextField txtProcesso = texto("ID_PROCESSO");
    private final EddyFormattedTextField txtVencimento = data("VENCIMENTO");
    private final EddyFormattedTextField txtReferencia = data("DT_REFERENCIA");
    private final EddyFormattedTextField txtReferencia2 = data("DT_REFERENCIA2");
    private final eddydata.sql.CampoValor regPlano;

    public VariacaoCad(Acesso acesso, String[] chave) {
        super(acesso, "CONTABIL_VARIACAO", new String[]{"ID_VARIACAO"}, chave);
        this.acesso = acesso;
        initComponents();
        setRoot(pnlCorpo);
        // regPlano is registered before the row is loaded, so the loaded ID_REGPLANO is available
        // to the lookup below.
        regPlano = addCampoInterno("ID_REGPLANO", Types.INTEGER, null);
        if (isInsercao()) {
            txtData.setText(Util.hoje());
            // The year of the restos a pagar empenho defaults to the previous exercise: exercise N
            // gives N - 1.
            txtAno.setText(String.valueOf(Global.exercicio - 1));
        } else {
            inserirValoresCampos();
            // This turns the stored ID_REGPLANO back into the account code. When regPlano holds
            // null, the '= ?' comparison matches no row and the lookup gives null.
            txtPlano.setText(Util.extrairStr(valor("SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", regPlano.getValor())));
            // The label shows the event name of the loaded ficha.
            exibirFicha();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * This is an integer-only field with no decimal pattern, named after its column.
     */
    private static EddyNumericField inteiro(String coluna) {
        EddyNumericField f = new EddyNumericField();
        f.setIntegerOnly(true);
        f.setDecimalFormat("");
        f.setColumns(8);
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
        JTextField f = new JTextField(15);
        f.setName(coluna);
        return f;
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        JLabel lblTitulo = new JLabel(" Variação patrimonial");
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(lblTitulo, BorderLayout.NORTH);
        pnlCorpo.setBackground(Color.WHITE);
        txtValor.setName("VALOR");
        txtValor.setColumns(12);
        txtHistorico.setName("HISTORICO");
        txtTipoFicha.setColumns(3);
        txtHistorico.setLineWrap(true);
        // Leaving the ficha field refreshes the label with the event name, or clears it when no
        // VAR event matches.
        txtFicha.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                exibirFicha();
            }
        });
        linha("Ficha de variação", txtFicha, lblFicha);
        linha("Data", txtData);
        linha("Valor", txtValor);
        linha("Histórico", new JScrollPane(txtHistorico));
        linha("Fornecedor", txtFornecedor);
        linha("Contrato", txtContrato);
        linha("Convênio", txtConvenio);
        linha("Recurso", txtRecurso, new JLabel("Recurso 2"), txtRecurso2);
        linha("Receita", txtReceita);
        linha("Conta contábil", txtPlano);
        linha("Conta bancária", txtConta);
        linha("Empenho de resto", txtEmpenho, new JLabel("Ano"), txtAno, new JLabel("Sub"), txtNumero);
        linha("Ficha de despesa", txtFichaDespesa, new JLabel("Ficha extra"), txtExtra, new JLabel("Tipo"), txtTipoFicha);
        linha("Processo", txtProcesso, new JLabel("Vencimento"), txtVencimento);
        linha("Data de referência", txtReferencia, new JLabel("Data de referência 2"), txtReferencia2);
        JPanel pnlTopoCorpo = new JPanel(new BorderLayout());
        pnlTopoCorpo.setBackground(Color.WHITE);
        pnlTopoCorpo.add(pnlCorpo, BorderLayout.NORTH);
        add(new JScrollPane(pnlTopoCorpo), BorderLayout.CENTER);
        JButton btnSalvar = new JButton("F6 - Salvar & Fechar");
        btnSalvar.addActionListener(e -> eventoF6());
        JButton btnNovo = new JButton("Salvar & Novo");
        btnNovo.addActionListener(e -> salvarNovo());
        JButton btnCancelar = new JButton("F5 - Cancelar");
        btnCancelar.addActionListener(e -> eventoF5());
        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBaixo.add(btnSalvar);
        pnlBaixo.add(btnNovo);
        pnlBaixo.add(btnCancelar);
        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void linha(String rotulo, JComponent... itens) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        // Each call adds two components, so the row index grows 0, 2, 4 and so on. The indexes are
        // unique and increasing, so the rows keep the order of the linha calls.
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
        // The same constraints are reused for the second column, and its weight sends the extra
        // width to the fields panel.
        g.weightx = 1;
        pnlCorpo.add(p, g);
    }

    /** The first column of the first row of a query with the given parameters, or null. */
    private Object valor(String sql, Object... parametros) {
        // A SQL error is reported and then null is returned. Callers treat this like an empty
        // result, so salvar would then report the record as not found.
        try (PreparedStatement ps = acesso.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException ex) {
            Util.erro("Falha ao consultar o banco de dados.", ex);
            return null;
        }
    }

    /** The variation event of the ficha typed: NOME, ATIVO and what it requires; null when there is none. */
    private String[] evento() {
        // A blank ficha gives null without querying.
        if (txtFicha.getText().trim().isEmpty()) {
            return null;
        }
        String[] campos = {"NOME", "ATIVO", "REQUER_FORNECEDOR", "REQUER_CONTRATO_FORNECEDOR", "REQUER_CONVENIO", "REQUER_APLICACAO",
            "REQUER_RECEITA", "REQUER_CONTA_CONTABIL", "REQUER_DOMICILIO", "REQUER_EMPENHO", "REQUER_DESPESA", "REQUER_FICHA_EXTRA",
            "REQUER_REFERENCIA", "REQUER_REFERENCIA2"};
        // The select list is built from campos, so out[i] is campos[i]: 0 is NOME, 1 is ATIVO, and
        // 2 to 13 are the REQUER flags by position, which exigidos reads.
        try (PreparedStatement ps = acesso.prepareStatement("SELECT " + String.join(", ", campos)
                + " FROM CONTABIL_EVENTO WHERE ID_FICHA = ? AND ID_EXERCICIO = ? AND TIPO_EVENTO = 'VAR'")) {
            ps.setInt(1, Util.extrairInteiro(txtFicha.getText()));
            ps.setInt(2, Global.exercicio);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            String[] out = new String[campos.length];
            for (int i = 0; i < campos.length; i++) {
                // Values are trimmed so that a padded "S " still compares equal to "S".
                out[i] = Util.extrairStr(rs.getString(i + 1)).trim();
            }
            return out;
        } catch (SQLException ex) {
            Util.erro("Falha ao ler a ficha de variação.", ex);
            return null;
        }
    }

    private void exibirFicha() {
        String[] ev = evento();
        lblFicha.setText(ev == null ? "" : ev[0]);
    }

    @Override
    protected boolean salvar() {
        // The checks run as an else-if chain, so only the first failing one produces the message.
        String[] ev = evento();
        String erro = null;
        if (ev == null) {
            erro = "Ficha de variação não encontrada!";
        } else if (!"S".equals(ev[1])) {
            erro = "A ficha de variação não está ativa!";
        } else if (!Util.isBrDate(txtData.getText())) {
            erro = "Informe a data!";
        } else if (Util.getAno(Util.parseBrStrToDate(txtData.getText())) != Global.exercicio) {
            erro = "A data deve ser do exercício " + Global.exercicio + "!";
        } else if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Util.getMes(Util.parseBrStrToDate(txtData.getText())))) {
            erro = "Mês encerrado!";
        } else if (Util.parseBrStrToDouble(txtValor.getText().isEmpty() ? "0" : txtValor.getText()) == 0) {
            erro = "Valor não pode ser zero!";
        } else {
            erro = exigidos(ev);
        }
        // A typed account code is resolved to its ID_REGPLANO for the exercise. A blank code
        // clears regPlano. When an earlier check already failed, a typed code leaves regPlano as
        // it was.
        if (erro == null && !txtPlano.getText().trim().isEmpty()) {
            regPlano.setValor(valor("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ? AND ID_EXERCICIO = ?",
                    txtPlano.getText().trim(), Global.exercicio));
            if (regPlano.getValor() == null) {
                erro = "Conta contábil não encontrada!";
            }
        } else if (txtPlano.getText().trim().isEmpty()) {
            regPlano.setValor(null);
        }
        // The supplier must exist for the current organ.
        if (erro == null && !txtFornecedor.getText().trim().isEmpty()
                && valor("SELECT ID_FORNECEDOR FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?",
                        Util.extrairInteiro(txtFornecedor.getText()), Global.Orgao.id) == null) {
            erro = "Fornecedor não encontrado!";
        }
        // The resource is looked up by code alone, without exercise or organ.
        if (erro == null && !txtRecurso.getText().trim().isEmpty()
                && valor("SELECT ID_RECURSO FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", txtRecurso.getText().trim()) == null) {
            erro = "Recurso não encontrado!";
        }
        // The empenho is matched by number, by the typed Ano used as its exercise, by the organ
        // and by the sub number, and only among the types EMR and SER.
        if (erro == null && !txtEmpenho.getText().trim().isEmpty()
                && valor("SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND NUMERO = ? AND TIPO_DESPESA IN ('EMR', 'SER')",
                        Util.extrairInteiro(txtEmpenho.getText()), Util.extrairInteiro(txtAno.getText()), Global.Orgao.id,
                        Util.extrairInteiro(txtNumero.getText())) == null) {
            erro = "Empenho de restos a pagar não encontrado!";
        }
        // All failures end in one alert, and false stops the save.
        if (erro != null) {
            Util.mensagemAlerta(erro);
            return false;
        }
        return true;
    }

    /** The first datum the ficha requires and the form lacks, as a message; null when nothing lacks. */
    private String exigidos(String[] ev) {
        // Each rule pairs a REQUER flag (positions 2 to 11) with its field and the name used in
        // the message. For example, when ev[2] is "S" and the supplier is blank, the result is "A
        // ficha de variação exige fornecedor!".
        Object[][] regras = {
            {ev[2], txtFornecedor, "fornecedor"}, {ev[3], txtContrato, "contrato"}, {ev[4], txtConvenio, "convênio"},
            {ev[5], txtRecurso, "recurso"}, {ev[6], txtReceita, "receita"}, {ev[7], txtPlano, "conta contábil"},
            {ev[8], txtConta, "conta bancária"}, {ev[9], txtEmpenho, "empenho de restos a pagar"},
            {ev[10], txtFichaDespesa, "ficha de despesa"}, {ev[11], txtExtra, "ficha extra"}};
        for (Object[] r : regras) {
            if ("S".equals(r[0]) && ((JTextField) r[1]).getText().trim().isEmpty()) {
                return "A ficha de variação exige " + r[2] + "!";
            }
        }
        // The reference dates must parse as dates, not just be non-blank.
        if ("S".equals(ev[12]) && !Util.isBrDate(txtReferencia.getText())) {
            return "A ficha de variação exige data de referência!";
        }
        if ("S".equals(ev[13]) && !Util.isBrDate(txtReferencia2.getText())) {
            return "A ficha de variação exige data de referência 2!";
        }
        return null;
    }

    @Override
    protected CampoValor[] camposExtrasInserir() {
        // A new id is drawn from the GEN_ID_VARIACAO generator each time this runs. The row is
        // stored with the current organ and exercise and with IMPRESSO set to N.
        return new CampoValor[]{
            new CampoValor(String.valueOf(Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_VARIACAO")), "ID_VARIACAO"),
            new CampoValor(Global.Orgao.id, "ID_ORGAO"),
            new CampoValor(String.valueOf(Global.exercicio), "ID_EXERCICIO"),
            new CampoValor("N", "IMPRESSO")
        };
    }

    @Override
    protected CampoValor[] camposExtrasSalvar() {
        // The logged-in user's login is written as OPERADOR on every save, insert or change.
        return new CampoValor[]{new CampoValor(Global.Usuario.login, "OPERADOR")};
    }

    private void salvarNovo() {
        if (aplicar()) {
            // Clearing the key turns the form back into an insertion for the next variation.
            setChaveValor(null);
            Util.limparCampos(pnlCorpo);
            // The account code and the ficha label are reset here, and the date goes back to
            // today.
            txtPlano.setText("");
            lblFicha.setText("");
            txtData.setText(Util.hoje());
            txtFicha.requestFocus();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    @Override
    protected void eventoF6() {
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    public void fechar() {
        // The callback runs after the base close, both after saving and after cancelling with F5.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }
}
