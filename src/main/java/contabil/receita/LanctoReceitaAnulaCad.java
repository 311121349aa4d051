/*
 * Swing form for entering and editing revenue annulments, which are rows of
 * CONTABIL_LANCTO_RECEITA with TIPO ROA, built on ModeloCadastro with the key columns TIPO and
 * ID_LANCTO. The constructor builds the widgets and fills the ficha, bank/cash and detail combos
 * from the database. It then either proposes a date for a new row or loads the stored row for
 * editing. Choosing or leaving a ficha runs lookups that set shared flags and fields (creditor,
 * convênio, detail and FUNDEB-reducer requirements, id_receita), and the save buttons, salvar and
 * the after-save hooks read them later. The save buttons normalise the value's sign and call the
 * inherited aplicar(). salvar validates, camposExtrasInserir and camposExtrasSalvar add key and
 * link columns, and aposInserir and aposAlterar post the accounting entry through Contabilizacao
 * with the value negated, possibly also writing convênio notice rows into CONTABIL_EMAIL on a
 * background thread.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.EddyStatement;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;
import contabil.PlanoConta;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Each instance edits one row of CONTABIL_LANCTO_RECEITA, and the key columns handed to the base
 * class are TIPO and ID_LANCTO in that order, matching chave_valor. Most fields below are filled
 * by widget handlers while the user works and are read again by salvar and the after-save hooks.
 * Those hooks therefore see whatever the last ficha lookup left behind.
 */
public class LanctoReceitaAnulaCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Key values in the order TIPO, ID_LANCTO. saldoConta, antesAlterar, aposAlterar and
     * preencherComboReceita put index 0 and 1 into SQL text as they are, with no quoting added
     * here, and they read them only on paths that run for an existing row.
     */
    private String[] chave_valor;
    private boolean _novoRegistro;
    private Callback callback;
    /**
     * Raised while a typed code is being matched against a combo. It makes
     * txtReceitaActionPerformed, txtContaActionPerformed and txtCodReceitaFocusLost skip writing
     * the combo's id back into the code field the user is still typing in.
     */
    private boolean mudando_valor = false;
    /**
     * Outcome of the last creditor lookup, by code or by name. salvar refuses to save a ficha that
     * demands a creditor while this is false, and txtCodFornecedorFocusLost empties both creditor
     * fields when it is false.
     */
    private boolean fornecedor_encontrado = false;
    private boolean iniciando = true;
    /**
     * Stored VALOR of the row being edited, multiplied by -1 in antesAlterar. aposAlterar hands it
     * to Contabilizacao.escriturarReceita_alterar as the previous amount, in the same sign
     * convention as the new lancto.valor.
     */
    private double val_anterior;
    /**
     * Key generated in camposExtrasInserir and reused by aposInserir for the accounting entry. On
     * sqlserver no key is generated here, so the field keeps its earlier value, which is 0 for a
     * fresh form.
     */
    private int id_lancto;
    /**
     * Revenue code derived from the selected ficha, and whichever routine ran last sets it.
     * getIdreceita stores a single leading character and verificaRedutor stores a full code.
     * aposInserir tests it for the prefix 132, and aposAlterar tests it for a leading 9.
     */
    private String id_receita;
    /**
     * Application code read from FR.ID_APLICACAO as a side effect of getId_regplano, so that
     * method must run before this is used. The resource code keeps its first two characters and
     * appends five zeros; for example, 0120000 gives 0100000.
     */
    private String id_recurso;
    /**
     * Set by verificaRedutor when the first eight characters of the ficha's revenue code equal one
     * fixed code. It shows pnlImovel and makes salvar demand a selection in txtImovel.
     */
    private boolean isImovelObrigatorio = false;
    private boolean isRedutor = false;
    /**
     * True once a convênio is known. buscarConvenio and verificaRedutor set it, and the
     * constructor forces it true in edit mode; only buscarConvenio sets it back to false. salvar
     * blocks fichas that need a convênio while it is false.
     */
    private boolean convenio_encontrado;
    /**
     * A second form constructed with the same key and used here only for its isConvenioObrigatorio
     * answer. That answer decides whether the convênio panel is shown and whether salvar demands a
     * convênio.
     */
    private LanctoReceitaCad lanctoReceitaCad;
    /**
     * Whether the selected ficha is a FUNDEB reducer, as decided by isFichaRedutoraFundeb. It
     * flips the expected sign of the value in inverteValorRedutFundeb and salvar and sets
     * previsao_especie in aposInserir. For exercises before 2013 it also picks the grandparent
     * revenue in getId_regplano.
     */
    private boolean isRedutorFundeb;
    /**
     * Value shown when an existing row was loaded. salvar re-checks the account balance only when
     * the edited value differs from this.
     */
    private double valorAnterior = 0;

    /**
     * Widgets must exist before anything below touches them, hence initComponents runs first,
     * followed by the F-key bindings and setRoot(pnlCorpo). The creditor and detail panels start
     * hidden, and the ficha handlers show them again when a ficha requires them.
     */
    public LanctoReceitaAnulaCad(Acesso acesso, String[] chave_valor) {
        super(acesso, "CONTABIL_LANCTO_RECEITA", new String[]{"TIPO", "ID_LANCTO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        initComponents();
        pnlFornecedor.setVisible(false);
        pnlImovel.setVisible(false);
        configurarAtalhos();
        setRoot(pnlCorpo);
        // Built before preencherCombos because adding the first item to the empty ficha combo
        // selects it and fires txtReceitaActionPerformed. That handler calls
        // lanctoReceitaCad.isConvenioObrigatorio, so without this object construction would fail
        // there.
        lanctoReceitaCad = new LanctoReceitaCad(acesso, chave_valor);
        preencherCombos();
        // Insert mode clears every field under pnlCorpo and proposes the latest annulment date of
        // the competence month from getData.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            iniciando = false;
            txtData.setText(getData());

        } else {
            // Edit mode loads the stored row through the base class and then resolves the loaded
            // creditor code to a name; the handler ignores its event, so null is accepted. It also
            // treats the stored convênio as found and remembers the loaded value for the balance
            // re-check in salvar.
            inserirValoresCampos();
            iniciando = false;
            txtCodFornecedorKeyReleased(null);
            convenio_encontrado = true;
            valorAnterior = Util.parseBrStrToDouble(txtValor.getText());
        }
        // Handlers fired while the combos were filled or the row was loaded may have changed
        // isImovelObrigatorio, so the detail panel visibility is synced here.
        pnlImovel.setVisible(isImovelObrigatorio);
        // Fills the annulled-entry combo, and in edit mode also selects the entry the stored row
        // points to.
        preencherComboReceita();
    }

    /**
     * Hides the button bar for read-only viewing. The F3 and F6 save shortcuts are bound on
     * pnlCorpo, not on this panel.
     */
    public void somenteConsulta() {
        pnlBaixo.setVisible(false);
    }

    /**
     * Reads EXIGE_CREDOR of the selected ficha for the current exercise and órgão, and returns
     * true only when it is exactly "S". No selection or no matching row gives false, and a
     * database failure surfaces as RuntimeException. A non-numeric item id throws
     * NumberFormatException from the parse.
     */
    private boolean isFornecedorObrigatorio() {
        if (txtReceita.getSelectedItem() == null) {
            return false;
        }
        CampoValor cv = (CampoValor) txtReceita.getSelectedItem();
        int id_ficha = Integer.parseInt(cv.getId());
        String id_conta;
        String sql
                = "SELECT fh.exige_credor "
                + " FROM CONTABIL_FICHA_RECEITA FH "
                + "JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND FH.ID_FICHA = " + id_ficha;
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (!qry.next()) {
                return false;
            }
            id_conta = qry.getString(1);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return "S".equals(id_conta);
    }

    /**
     * Looks up the creditor's name by code within the current órgão. When
     * Funcao.buscarNomeFornecedor gives a name, it returns that name and raises
     * fornecedor_encontrado. When it gives null, it returns an empty string and lowers the flag.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Name search through Funcao.buscarFornecedor, whose result carries the code at index 0 and
     * the name at index 1. Both creditor fields are filled from it, or both are cleared with the
     * flag lowered when it returns null.
     */
    private void buscarFornecedor(String nome) {
        String fornecedor[] = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Latest DATA among ROA rows of the órgão and exercise whose month equals the competence
     * month, formatted as a Brazilian date string. An aggregate without GROUP BY yields one row
     * even when nothing matches, so row 0 exists; in that case its value is null.
     */
    public String getData() {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_LANCTO_RECEITA\n"
                + "WHERE TIPO = 'ROA' AND EXTRACT(MONTH FROM DATA) = " + Global.Competencia.mes + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;
        Vector qry = acesso.getMatrizPura(sql);
        return Util.parseSqlToBrDate(((Object[]) qry.get(0))[0]);
    }

    /**
     * Fills txtReceita with every ficha of the órgão and exercise. The label formats the ficha id
     * with the 000 pattern, while the item id keeps the raw value. For example, ficha 7 named
     * Taxas is listed as "007 - Taxas" with id "7", and txtCodReceitaKeyReleased searches for that
     * padded form.
     */
    private void preencherReceitas() {
        String sql = "SELECT F.ID_FICHA, R.NOME FROM CONTABIL_FICHA_RECEITA F\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND F.ID_EXERCICIO = " + Global.exercicio;
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] lin = (Object[]) qry.get(i);
            txtReceita.addItem(new CampoValor(Util.formatar("000", lin[0]) + " - " + lin[1], lin[0].toString()));
        }
    }

    /**
     * Fills txtConta with the órgão's active accounts; the inner joins drop any account without a
     * matching bank or resource row. Account 0 gets a fixed cash label. Other accounts show the
     * padded code, bank name, account name and resource name, so account 12 is labelled starting
     * with 012.
     */
    private void preencherContas() {
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ATIVO = 'S'";
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] lin = (Object[]) qry.get(i);
            String conta;
            if (Util.extrairInteiro(lin[0]) == 0) {
                conta = "000 - CAIXA";
            } else {
                conta = Util.formatar("000", lin[0]) + " - " + lin[3] + " " + lin[1] + " " + lin[2];
            }
            txtConta.addItem(new CampoValor(conta, lin[0].toString()));
        }
    }

    /**
     * Reloads txtImovel with level-6 plan accounts whose code starts with one fixed five-digit
     * prefix, ordered by code. The label shows the code through PlanoConta.mascara plus the name,
     * and the item id is ID_REGPLANO, not the code.
     */
    private void preencherImoveis() {
        txtImovel.removeAllItems();
        String sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE (SUBSTRING(ID_PLANO FROM 1 FOR 5) = '14211') AND NIVEL = 6 ORDER BY ID_PLANO";
        Vector v = acesso.getVector(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] tb = (Object[]) v.get(i);
            CampoValor cv = new CampoValor(Util.mascarar(PlanoConta.mascara, tb[0].toString()) + " - " + tb[1], tb[2].toString());
            txtImovel.addItem(cv);
        }
    }

    /**
     * Climbs from the ficha's revenue to its parent and then its grandparent, and returns the
     * first character of the grandparent's ID_RECEITA. The ficha id goes into the SQL unquoted,
     * and SQL errors are rethrown unchecked.
     */
    private String getIdreceita(String id) {
        String out = "";
        String sql
                = "SELECT SUBSTRING(A.ID_RECEITA FROM 1 FOR 1)  "
                + "FROM CONTABIL_FICHA_RECEITA FH "
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE "
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "WHERE FH.ID_FICHA  = " + id + " AND FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry = acesso.getQuery(sql);
            qry.next();
            out = qry.getString(1);
            qry.close();
            return out;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Callback run after the form closes; see fechar.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the form for the next annulment after a successful save-and-new. It clears the key
     * handed to the base class, empties the fields under pnlCorpo and puts focus on the date.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        String dt_movimento = txtData.getText();
        txtData.setText(dt_movimento);
        txtData.requestFocus();
    }

    /**
     * The launch date must parse and fall in the competence month and year, and each failure shows
     * its own warning and returns false. For example, with competence month 3, a day typed in
     * month 4 is refused even in the right year.
     */
    private boolean isDataValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getMes(data) != Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The reference date only has to be in the competence year, in a month no later than the
     * competence month. With competence month 5, any day in months 1 to 5 passes and a day in
     * month 6 is refused.
     */
    private boolean isDataReferenciaValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData1.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data de referência digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getMes(data) > Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data de referência deve ser obrigatoriamente menor ou igual a data do mês" + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data de referência deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks that a CONTABIL_CAIXA row exists for the launch date. When none does, the user may
     * create one through Global.cadastrarCaixa and the check runs again by recursion. The question
     * therefore repeats until a row exists or the user answers No, and a query error is rethrown
     * unchecked.
     */
    private boolean isCaixaAberto() {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
        int qtde;
        try {
            ResultSet qry = acesso.getQuery(sql);
            qry.next();
            qtde = qry.getInt(1);
            qry.close();
        } catch (SQLException ex) {
            throw new RuntimeException("Falha ao verificar caixa. " + ex);
        }
        if (qtde == 0) {
            String opcoes[] = new String[]{"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
                Global.cadastrarCaixa(acesso, txtData.getText());
                return isCaixaAberto();
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns false with a warning when the annulment would leave the selected account negative.
     * In edit mode, the row's stored VALOR is taken out of the balance before the typed value is
     * added, so only the new amount counts.
     */
    private boolean saldoConta() {
        double vl_anterior, deposito, retirada;

        try {
            if (isInsercao()) {
                vl_anterior = 0;
            } else {
                // Stored value of this row, read with the key exactly as given. For a new row
                // there is nothing to take out.
                String sql = "select VALOR from CONTABIL_LANCTO_RECEITA where ID_LANCTO = " + chave_valor[1] + " and TIPO = " + chave_valor[0] + " and ID_EXERCICIO = " + Global.exercicio;
                vl_anterior = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);
            }

            CampoValor cv = (CampoValor) txtConta.getSelectedItem();
            // salvar reaches this method only after its account check has passed, so a selected
            // item exists here.
            String id_conta = cv.getId();

            String sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO where ID_CONTA = " + id_conta + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and ESPECIE = 'D' and DATA <= " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd())
                    + " and ID_EXERCICIO = " + Global.exercicio;
            deposito = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);

            sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO where ID_CONTA = " + id_conta + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and ESPECIE = 'R' and DATA <= " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd())
                    + " and ID_EXERCICIO = " + Global.exercicio;
            retirada = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);

            // Balance up to the launch date is deposits minus withdrawals, minus the stored value,
            // plus the typed negative value. Adding 0.005 before truncating to two places rounds
            // the result. For example, 1000 - 950 - (-30) + (-90) = -10 becomes -9.995 and is
            // still refused, while -0.004 becomes 0.001, truncates to 0.00 and is accepted.
            if (Util.truncarValor(deposito - retirada - vl_anterior + txtValor.getDoubleValue() + 0.005, 2) < 0) {
                Util.mensagemAlerta("Não há saldo em conta para a anulação!");
                return false;
            }

            // Same test over the whole exercise, so movements dated after the launch date also
            // count against the balance.
            sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO where ID_CONTA = " + id_conta + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and ESPECIE = 'D' and ID_EXERCICIO = " + Global.exercicio;
            deposito = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);

            sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO where ID_CONTA = " + id_conta + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and ESPECIE = 'R' and ID_EXERCICIO = " + Global.exercicio;
            retirada = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);

            if ((Util.truncarValor(deposito - retirada - vl_anterior + txtValor.getDoubleValue() + 0.005, 2) < 0)) {
                Util.mensagemAlerta("Não há saldo (datas posteriores) em conta para a anulação!");
                return false;
            }

            return true;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Validation hook for the base class: it returns false after showing a message for a failed
     * rule. isDataValida runs on its own, so a bad launch date is reported and the chain below
     * still runs. isCaixaAberto runs before the ficha and account checks and may create a cash
     * record even when a later rule fails.
     */
    @Override
    public boolean salvar() {
        boolean out = true;
        CampoValor cv = (CampoValor) txtReceitaAnulada.getSelectedItem();

        if (!isDataValida()) {
            out = false;
        }

        if (!isDataReferenciaValida()) {
            out = false;
        } else if (!isCaixaAberto()) {
            out = false;
        } else if (txtReceita.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma ficha de receita!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtConta.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um banco ou caixa!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!(Util.parseBrStrToDouble(txtValor.getText()) > 0) && Util.parseBrStrToDouble(txtValor.getText()) != 0 || isRedutorFundeb) {
            if (txtHistorico.getText().length() == 0) {
                JOptionPane.showMessageDialog(this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE);
                out = false;
            } else {
                // Creditor rules apply only when the ficha's EXIGE_CREDOR is "S". A creditor must
                // then have been found and be authorised, and the authorisation may be done on the
                // spot inside isFornecedorAutorizado.
                boolean fornecedorObrigatorio = isFornecedorObrigatorio();
                if (fornecedorObrigatorio && !fornecedor_encontrado) {
                    Util.mensagemAlerta("É necessário selecionar um credor para a receita orçamentária!");
                    out = false;
                } else if (fornecedorObrigatorio && !isFornecedorAutorizado()) {
                    out = false;
                } else if ((!convenio_encontrado && lanctoReceitaCad.isConvenioObrigatorio())) {
                    Util.mensagemAlerta("É necessário selecionar um convênio para a receita orçamentária!");
                    out = false;
                } else if (isImovelObrigatorio && txtImovel.getSelectedIndex() == -1) {
                    Util.mensagemAlerta("É necessário selecionar uma conta!");
                    out = false;
                } else if ((!convenio_encontrado && isFichaConvenio())) {
                    Util.mensagemAlerta("Recurso da ficha exige cadastro de convênio. Contate a divisão de orçamento.");
                    out = false;
                } else if (!isInsercao() && valorAnterior != Util.parseBrStrToDouble(txtValor.getText())
                        && !saldoConta()) {
                    out = false;
                } else if (!existeDtLancmento()) {
                    Util.mensagemAlerta("Não existe data de Lançamento para esta Ficha. \nAltere a ficha ou a Data de Referência!");
                    out = false;
                } else if (!anulacaoVinculada()) {
                    Util.mensagemAlerta("Selecione a receita que será anulada para este convênio!");
                    out = false;
                } else if (!txtData1.getText().equals("  /  /    ") && (cv == null || cv.getCampo().equals(""))) {
                    Util.mensagemAlerta("Preencher campo receita anulada!");
                    out = false;
                } else if (Math.abs(Util.parseBrStrToDouble(txtValor.getText())) > Math.abs(getValorReceita())) {
                    Util.mensagemAlerta("Valor anulado é maior que o valor da receita!");
                    out = false;
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "O valor deve ser menor que zero!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        return out;
    }

    /**
     * Reads VALOR of the entry chosen in txtReceitaAnulada, or returns 0 when nothing or the blank
     * item is chosen. The item id packs a three-character TIPO followed by ID_LANCTO; for example,
     * "REO57" gives TIPO REO and ID_LANCTO 57.
     */
    private double getValorReceita() {
        double valorReceita = 0;
        CampoValor cv = (CampoValor) txtReceitaAnulada.getSelectedItem();
        if (cv != null && !cv.getCampo().equals("")) {
            String anulacao = Util.extrairStr(cv.getId());
            String tipo_anulacao = anulacao.equals("") ? null : anulacao.substring(0, 3);
            int id_lancto_anulado = anulacao.equals("") ? 0 : Util.extrairInteiro(anulacao.substring(3, anulacao.length()));
            String sql = "SELECT VALOR FROM CONTABIL_LANCTO_RECEITA "
                    + " WHERE TIPO = " + Util.quotarStr(tipo_anulacao)
                    + " AND ID_LANCTO = " + id_lancto_anulado;
            Vector qry = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry.get(0);
            valorReceita = Util.extrairDouble(lin[0]);
        }
        return valorReceita;
    }

    /**
     * True when the reference date equals the effective date of some REO launch of the selected
     * ficha. For fichas with REDUTOR = 'S' that date is DT_REFERENCIA, falling back to DATA, and
     * for other fichas it is DATA. Rows are scanned until the first match, and any exception,
     * including one from a null date, is printed and the answer is false.
     */
    private boolean existeDtLancmento() {
        boolean existe = false;

        String dtRef = txtData1.getText();
        Date data = Util.parseBrStrToDate(dtRef);
        CampoValor cv = (CampoValor) txtReceita.getSelectedItem();
        int idFicha = Integer.parseInt(cv.getId());
        String sql = "select case  when fr.redutor ='S' then coalesce(clr.dt_referencia, clR.DATA) else clr.data end as data from contabil_lancto_receita clr\n"
                + "left join contabil_ficha_receita fr on fr.id_ficha = clr.id_ficha and fr.id_exercicio = clr.id_exercicio and clr.id_orgao = fr.id_orgao "
                + " where clr.id_exercicio = " + Global.exercicio + "\n"
                + "and clr.id_ficha = " + idFicha + "\n"
                + "and clr.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and clr.tipo = 'REO'";
        try {
            ResultSet qry = acesso.getEddyConexao().createStatement().executeQuery(sql);
            while (qry.next()) {
                Date dataLr = qry.getDate(1);
                if (dataLr.compareTo(data) == 0) {
                    existe = true;
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }

        return (existe);
    }

    /**
     * Loops until Funcao reports the creditor as authorised. Each Yes calls
     * Funcao.alterarCadastroFornecedor with the competence value and user login, then tests again.
     * A No shows a warning and returns false.
     */
    private boolean isFornecedorAutorizado() {
        int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
        while (!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id)) {
            if (!Util.confirmado("O fornecedor  não foi autorizado! Deseja autorizá-lo agora?")) {
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes de salvar a receita!");
                return false;
            } else {
                Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id, Global.Competencia.getValue(), Global.Usuario.login);
            }
        }
        return true;
    }

    /**
     * True when the selected ficha's CONVENIO column is "S", which makes salvar demand a convênio
     * and shows the convênio panel. With no ficha selected it returns false.
     */
    private boolean isFichaConvenio() {
        int id_ficha = 0;
        if (txtReceita.getSelectedItem() == null) {
            return false;
        }
        CampoValor cv = (CampoValor) txtReceita.getSelectedItem();
        id_ficha = Integer.parseInt(cv.getId());
        String sql = "select CONVENIO from CONTABIL_FICHA_RECEITA where "
                + "ID_FICHA = " + id_ficha
                + " and ID_EXERCICIO = " + Global.exercicio
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        return Util.extrairStr(acesso.getVector(sql).get(0)[0]).equals("S");
    }

    /**
     * Decides whether the contract panel is shown. It returns false with no selection or when the
     * partner's parceria is inSystem. Otherwise it compares the first eight characters of the
     * ficha's revenue code with two fixed codes and one fixed six-character prefix; no row gives
     * false, and SQL failures are rethrown unchecked.
     */
    private boolean isFichaContrato() {
        String id_conta = "";
        int id_ficha = 0;
        if (txtReceita.getSelectedItem() == null || Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
            return false;
        }
        CampoValor cv = (CampoValor) txtReceita.getSelectedItem();
        id_ficha = Integer.parseInt(cv.getId());
        String sql
                = "SELECT substring(R.ID_RECEITA from 1 for 8), A.ID_RECEITA, S.ID_RECEITA\n"
                + "FROM CONTABIL_FICHA_RECEITA FH JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE "
                + "JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND FH.ID_FICHA = " + id_ficha;
        try {
            EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
            ResultSet qry = stm.executeQuery(sql);
            if (!qry.next()) {
                return false;
            }
            id_conta = qry.getString(1);
            qry.getStatement().close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return id_conta.equals("23009900") || id_conta.equals("19972050") || id_conta.substring(0, 6).equals("230070");
    }

    /**
     * Refreshes convênio, reducer and detail state from the selected ficha. When the grandparent
     * revenue code starts with 9, id_receita takes that code and isRedutor is set. Otherwise
     * id_receita is the ficha's own eight-character code and isRedutor is cleared.
     */
    private void verificaRedutor() {
        String id_conta = "";
        int id_ficha = 0;
        if (txtReceita.getSelectedItem() == null) {
            return;
        }
        CampoValor cv = (CampoValor) txtReceita.getSelectedItem();
        id_ficha = Integer.parseInt(cv.getId());
        String sql
                = "SELECT substring(R.ID_RECEITA from 1 for 8), A.ID_RECEITA, S.ID_RECEITA, FH.ID_CONVENIO\n"
                + "FROM CONTABIL_FICHA_RECEITA FH JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA "
                + "JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE "
                + "JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio
                + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND FH.ID_FICHA = " + id_ficha;
        try {
            EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
            ResultSet qry = stm.executeQuery(sql);
            if (qry.next()) {
                // The ficha's ID_CONVENIO is copied into the field, and a non-blank one raises
                // convenio_encontrado. A blank one leaves the flag as it was.
                txtConvenio.setText(qry.getString(4));
                if (qry.getString(4) != null && !qry.getString(4).trim().isEmpty()) {
                    convenio_encontrado = true;
                }
                id_conta = qry.getString(1);
                if (qry.getString(2).substring(0, 1).equals("9")) {
                    id_receita = qry.getString(2);
                    isRedutor = true;
                } else {
                    id_receita = qry.getString(1);
                    isRedutor = false;
                }

                // The detail requirement is reset for each ficha and turned on for one fixed
                // revenue code. Any other ficha also has its detail selection cleared.
                isImovelObrigatorio = false;
                if (id_conta.equals("22250000")) {
                    isImovelObrigatorio = true;
                } else {
                    txtImovel.setSelectedIndex(-1);
                }
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A filled convênio requires an annulled entry to be chosen. The convênio text is unmasked
     * with the field's own mask and trimmed before the emptiness test.
     */
    private boolean anulacaoVinculada() {
        String convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
        if (!convenio.trim().isEmpty()) {
            CampoValor cv = (CampoValor) txtReceitaAnulada.getSelectedItem();
            if (cv == null || cv.getCampo().equals("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads fichas, accounts and detail accounts in turn; it is called once, from the constructor.
     */
    private void preencherCombos() {
        preencherReceitas();
        preencherContas();
        preencherImoveis();
    }

    public void antesInserir() {
    }

    /**
     * Looks up the typed convênio id within the órgão. A hit writes the stored id back and raises
     * convenio_encontrado. A miss clears the field and lowers the flag, which then blocks saving
     * fichas that need a convênio.
     */
    private void buscarConvenio(String id) {
        String sql = "SELECT ID_CONVENIO FROM CONTABIL_CONVENIO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND ID_CONVENIO = "
                + Util.quotarStr(id);
        try {
            EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
            ResultSet qry = stm.executeQuery(sql);
            if (qry.next()) {
                convenio_encontrado = true;
                txtConvenio.setText(qry.getString(1));
            } else {
                convenio_encontrado = false;
                txtConvenio.setText("");
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Finds the level-6 plan account used for posting. Before exercise 2013 it joins on '4'
     * followed by the first eight digits of the parent (S) revenue code, or of the grandparent (A)
     * code for FUNDEB reducers. From 2013 on it uses the revenue's own ID_REGPLANO. It returns -1
     * when nothing matches, and id_recurso then keeps its previous value.
     */
    private int getId_regplano(int id_ficha) {
        String sql;
        String alias;
        if (isRedutorFundeb) {
            alias = "A";
        } else {
            alias = "S";
        }
        sql = "SELECT P.ID_REGPLANO, FR.ID_APLICACAO FROM CONTABIL_FICHA_RECEITA FR\n"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + (Global.exercicio < 2013 ? "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR 8)\n" : "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO")
                + "\nWHERE P.NIVEL = 6 AND FR.ID_FICHA = " + id_ficha
                + " AND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND FR.ID_EXERCICIO = " + Global.exercicio;
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            int id_regplano;
            if (qry.next()) {
                id_regplano = qry.getInt(1);
                id_recurso = qry.getString(2);
            } else {
                id_regplano = -1;
            }
            return id_regplano;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Posts the accounting entry for the row just inserted, with the value negated. For example,
     * an annulment typed as -250.00 is posted as 250.00, and a FUNDEB reducer value of 80.00 as
     * -80.00. Any failure is shown through Util.erro and is not rethrown.
     */
    @Override
    public void aposInserir() {
        try {
            String convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
            // The convênio notice is sent only for a filled convênio whose id_receita does not
            // start with 132. It is started before posting and runs on its own thread.
            if (!convenio.trim().isEmpty() && !id_receita.startsWith("132")) {
                enviarEmail(convenio, txtValor.getText(), txtData.getText());
            }
            Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
            CampoValor cv = (CampoValor) txtConta.getSelectedItem();
            lancto.id_conta = Integer.parseInt(cv.getId());
            lancto.data = txtData.getText();
            lancto.historico = txtHistorico.getText();
            cv = (CampoValor) txtReceita.getSelectedItem();
            lancto.id_ficha = Integer.parseInt(cv.getId());
            lancto.id_lancto = id_lancto;
            lancto.tipo_evento = "ROA";
            lancto.evento = "REO";
            // Here previsao_especie follows the FUNDEB reducer flag, while aposAlterar derives it
            // from id_receita.
            if (isRedutorFundeb) {
                lancto.previsao_especie = "S";
            } else {
                lancto.previsao_especie = "N";
            }
            lancto.nguia = txtGuia.getText();
            lancto.valor = (Util.parseBrStrToDouble(txtValor.getText()) * (-1));
            lancto.id_exercicio = Global.exercicio;
            lancto.id_orgao = Global.Orgao.id;
            lancto.mes = Global.Competencia.mes;
            // Must run before id_recurso is read below, because this call refreshes that field.
            lancto.id_regplano = getId_regplano(lancto.id_ficha);
            // Without an application code, the entry is posted with no application or resource set
            // here.
            if (id_recurso != null && id_recurso.length() > 0) {
                lancto.id_aplicacao = id_recurso;
                lancto.id_recurso = id_recurso.substring(0, 2) + "00000";
            }
            Contabilizacao.escriturarReceita_inserir(acesso, lancto);
        } catch (Exception e) {
            Util.erro("Falha ao anular verifique se o codigo da receita esta correto!", e.getMessage());
        }
    }

    /**
     * Captures the stored value, negated, before the row is overwritten; for example, a stored
     * -250.00 gives 250.00. It relies on chave_valor, so it only applies to an existing row.
     */
    protected void antesAlterar() {
        String sql = "SELECT VALOR FROM CONTABIL_LANCTO_RECEITA WHERE TIPO = " + chave_valor[0] + " AND ID_LANCTO = " + chave_valor[1];
        try {
            ResultSet qry = acesso.getQuery(sql);
            qry.next();
            val_anterior = qry.getDouble(1) * -1;
            qry.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts the accounting entry for an edited row. It passes the amount captured by
     * antesAlterar to escriturarReceita_alterar, together with the new negated value.
     */
    @Override
    protected void aposAlterar() {
        try {
            Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
            CampoValor cv = (CampoValor) txtConta.getSelectedItem();
            lancto.id_conta = Integer.parseInt(cv.getId());
            lancto.data = txtData.getText();
            lancto.historico = txtHistorico.getText();
            cv = (CampoValor) txtReceita.getSelectedItem();
            lancto.id_ficha = Integer.parseInt(cv.getId());
            // The launch id comes from the key, because id_lancto is only set when a row is
            // inserted.
            lancto.id_lancto = Integer.parseInt(chave_valor[1].toString());

            lancto.tipo_evento = "ROA";
            lancto.evento = "REO";

            lancto.nguia = txtGuia.getText();
            lancto.valor = (Util.parseBrStrToDouble(txtValor.getText()) * (-1));
            lancto.id_exercicio = Global.exercicio;
            lancto.id_orgao = Global.Orgao.id;
            lancto.mes = Global.Competencia.mes;
            lancto.id_regplano = getId_regplano(lancto.id_ficha);
            lancto.id_aplicacao = id_recurso;
            lancto.id_recurso = id_recurso.substring(0, 2) + "00000";
            // id_receita holds either the first digit of the grandparent revenue code or a full
            // code, depending on which routine set it last, so this test checks the first digit.
            if (id_receita.startsWith("9")) {
                lancto.previsao_especie = "S";
            } else {
                lancto.previsao_especie = "N";
            }
            Contabilizacao.escriturarReceita_alterar(acesso, lancto, val_anterior);
        } catch (Exception e) {
            Util.erro("Falha ao alterar movimento bancário.", e.getMessage());
        }
    }

    /**
     * Extra columns for a new row: exercise, órgão, TIPO ROA, a generated ID_LANCTO and the
     * competence of registration. On sqlserver slot 3 stays null and id_lancto is not updated.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[5];
        campos[0] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[2] = new CampoValor("ROA", "TIPO");
        if (!acesso.getSgbd().equals("sqlserver")) {
            id_lancto = Acesso.generator(acesso.getEddyConexao(), "GEN_LANCTO_RECEITA");
            campos[3] = new CampoValor(id_lancto + "", "ID_LANCTO");
        }
        campos[4] = new CampoValor(Global.Competencia.obterCompetencia() + "", "COMP_CADASTRO");
        return campos;
    }

    /**
     * Writes the link to the annulled entry. The selected id is split into TIPO and ID_LANCTO, so
     * "REO57" becomes REO and 57. With no entry, or only the blank first item, both columns are
     * written as null.
     */
    public CampoValor[] camposExtrasSalvar() {
        CampoValor[] campos = new CampoValor[2];
        CampoValor cv = (CampoValor) txtReceitaAnulada.getSelectedItem();
        if (cv != null && !cv.getCampo().equals("")) {
            String anulacao = Util.extrairStr(cv.getId());
            String tipo_anulacao = anulacao.equals("") ? null : anulacao.substring(0, 3);
            int id_lancto_anulado = anulacao.equals("") ? 0 : Util.extrairInteiro(anulacao.substring(3, anulacao.length()));
            campos[0] = new CampoValor(tipo_anulacao, "TIPO_LANCTO_ANULADO");
            campos[1] = new CampoValor();
            campos[1].setCampoValor("ID_LANCTO_ANULADO", String.valueOf(id_lancto_anulado));
        } else {
            campos[0] = new CampoValor(null, "TIPO_LANCTO_ANULADO");
            campos[1] = new CampoValor(null, "ID_LANCTO_ANULADO");
        }
        return campos;
    }

    /**
     * Runs the base close first, then the registered callback when one is set.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }
    /**
     * Created as field initialisers, which run before the constructor body, so configurarAtalhos
     * can bind them.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlContrato;
    private JPanel pnlConvenio;
    private JPanel pnlCorpo;
    private JPanel pnlFornecedor;
    private JPanel pnlImovel;
    private JScrollPane scrlHistorico;
    private JTextField txtCodConta;
    private EddyNumericField txtCodFornecedor;
    private JTextField txtCodReceita;
    private JComboBox txtConta;
    private EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtData1;
    private JTextField txtFornecedor;
    private EddyNumericField txtGuia;
    private JTextArea txtHistorico;
    public JComboBox txtImovel;
    private JComboBox txtReceita;
    private JComboBox txtReceitaAnulada;
    private EddyNumericField txtValor;

    /**
     * Binds F3, F4, F5, F6, F12 and Enter on pnlCorpo in all three input maps, so each key reaches
     * its action whether focus is on the panel, inside it or elsewhere in the window. F3 saves and
     * starts a new entry, F5 closes, and F6 saves and closes. F4, F12 and Enter map to actions
     * whose bodies are empty.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }

    /**
     * Keyboard counterpart of the save-and-new button. It calls aplicar without first refreshing
     * the FUNDEB flag or normalising the sign, which the button handler does.
     */
    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            _novoRegistro = true;
            if (aplicar()) {
                novoRegistro();
            } else if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * Keyboard counterpart of the save-and-close button: it saves, clears and closes. Like F3, it
     * skips the FUNDEB refresh and the sign normalisation.
     */
    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            _novoRegistro = false;
            if (aplicar()) {
                novoRegistro();
                fechar();
            } else if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Moves focus to the next component when the typed character is Enter. keyPressed reports
     * Enter's key char as the newline character, whose code equals VK_ENTER.
     */
    private void proximoFoco(char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Builds the widgets, listeners and GroupLayout. Most input widgets are named after columns:
     * DATA, ID_FICHA, ID_CONTA, VALOR, HISTORICO, ID_FORNECEDOR, ID_CONTRATO, ID_APLICACAO,
     * DT_REFERENCIA and ID_CONVENIO. The guia and annulled-entry fields get empty names, and the
     * annulled link is written through camposExtrasSalvar instead.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        txtGuia = new EddyNumericField();
        jLabel17 = new JLabel();
        txtReceita = new JComboBox<>();
        jLabel18 = new JLabel();
        txtCodConta = new JTextField();
        txtConta = new JComboBox<>();
        jLabel19 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel22 = new JLabel();
        txtCodReceita = new JTextField();
        scrlHistorico = new JScrollPane();
        txtHistorico = new JTextArea();
        pnlFornecedor = new JPanel();
        jLabel30 = new JLabel();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        pnlContrato = new JPanel();
        jLabel32 = new JLabel();
        txtContrato = new EddyFormattedTextField();
        pnlImovel = new JPanel();
        jLabel21 = new JLabel();
        txtImovel = new JComboBox<>();
        jLabel33 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        jPanel2 = new JPanel();
        pnlConvenio = new JPanel();
        jLabel31 = new JLabel();
        txtConvenio = new EddyFormattedTextField();
        jPanel3 = new JPanel();
        jLabel20 = new JLabel();
        txtReceitaAnulada = new JComboBox<>();
        jLabel34 = new JLabel();

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setOpaque(false);

        jLabel15.setFont(new Font("Dialog", 0, 11));
        jLabel15.setText("Data:");

        txtData.setForeground(new Color(255, 0, 0));
        txtData.setFont(new Font("Dialog", 1, 12));
        // Masked as day/month/year; txtDataKeyReleased completes month and year once two digits
        // are typed.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtDataFocusGained(evt);
            }
        });
        txtData.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setText("Nº da guia/BAR:");

        txtGuia.setDecimalFormat("");
        txtGuia.setFont(new Font("Dialog", 0, 11));
        txtGuia.setIntegerOnly(true);
        txtGuia.setName("");
        txtGuia.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtGuiaKeyPressed(evt);
            }
        });

        jLabel17.setFont(new Font("Dialog", 1, 11));
        jLabel17.setText("Ficha N°:");

        txtReceita.setBackground(new Color(254, 254, 254));
        txtReceita.setFont(new Font("Dialog", 1, 11));
        txtReceita.setName("ID_FICHA");
        txtReceita.setOpaque(false);
        // Choosing a ficha in the combo runs the lighter refresh in txtReceitaActionPerformed. The
        // full refresh, including verificaRedutor and the FUNDEB check, runs when txtCodReceita
        // loses focus.
        txtReceita.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtReceitaActionPerformed(evt);
            }
        });
        txtReceita.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtReceitaKeyPressed(evt);
            }
        });

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setText("Banco/Caixa:");

        txtCodConta.setFont(new Font("Dialog", 0, 11));
        txtCodConta.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodContaFocusLost(evt);
            }
        });
        txtCodConta.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtCodContaKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
        });

        txtConta.setBackground(new Color(254, 254, 254));
        txtConta.setFont(new Font("Dialog", 1, 11));
        txtConta.setName("ID_CONTA");
        txtConta.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });
        txtConta.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtContaKeyPressed(evt);
            }
        });

        jLabel19.setFont(new Font("Dialog", 0, 11));
        jLabel19.setText("Valor Anulado:");

        txtValor.setForeground(new Color(255, 0, 0));
        txtValor.setFont(new Font("Dialog", 1, 14));
        txtValor.setName("VALOR");
        // Leaving the value field normalises its sign for the selected ficha.
        txtValor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtValorFocusLost(evt);
            }
        });
        txtValor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel22.setFont(new Font("Dialog", 0, 11));
        jLabel22.setText("Histórico:");

        txtCodReceita.setFont(new Font("Dialog", 1, 11));
        txtCodReceita.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodReceitaFocusLost(evt);
            }
        });
        txtCodReceita.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodReceitaKeyReleased(evt);
            }
        });

        scrlHistorico.setName("");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier New", 0, 11));
        txtHistorico.setRows(5);
        txtHistorico.setName("HISTORICO");
        txtHistorico.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        scrlHistorico.setViewportView(txtHistorico);

        pnlFornecedor.setBackground(new Color(250, 250, 250));
        pnlFornecedor.setOpaque(false);

        jLabel30.setFont(new Font("Dialog", 0, 11));
        jLabel30.setForeground(new Color(153, 0, 0));
        jLabel30.setText("Credor:");

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        txtFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        GroupLayout pnlFornecedorLayout = new GroupLayout(pnlFornecedor);
        pnlFornecedor.setLayout(pnlFornecedorLayout);
        pnlFornecedorLayout.setHorizontalGroup(
                pnlFornecedorLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlFornecedorLayout.createSequentialGroup()
                        .add(jLabel30)
                        .add(41, 41, 41)
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFornecedor))
        );
        pnlFornecedorLayout.setVerticalGroup(
                pnlFornecedorLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlFornecedorLayout.createSequentialGroup()
                        .add(pnlFornecedorLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel30, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlContrato.setBackground(Color.white);
        pnlContrato.setOpaque(false);

        jLabel32.setFont(new Font("Dialog", 1, 11));
        jLabel32.setText("Contrato:");

        txtContrato.setFont(new Font("Dialog", 0, 11));
        txtContrato.setMask("####/####-########");
        txtContrato.setName("ID_CONTRATO");
        txtContrato.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtContratoFocusLost(evt);
            }
        });
        txtContrato.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtContratoKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                txtContratoKeyReleased(evt);
            }
        });

        GroupLayout pnlContratoLayout = new GroupLayout(pnlContrato);
        pnlContrato.setLayout(pnlContratoLayout);
        pnlContratoLayout.setHorizontalGroup(
                pnlContratoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlContratoLayout.createSequentialGroup()
                        .add(jLabel32)
                        .add(27, 27, 27)
                        .add(txtContrato, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlContratoLayout.setVerticalGroup(
                pnlContratoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlContratoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel32, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                        .add(txtContrato, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
        );

        pnlImovel.setBackground(new Color(250, 250, 250));
        pnlImovel.setOpaque(false);

        jLabel21.setFont(new Font("Dialog", 0, 11));
        jLabel21.setText("Detalhamento:");

        txtImovel.setBackground(new Color(251, 251, 251));
        txtImovel.setFont(new Font("Dialog", 0, 11));
        // Named ID_APLICACAO; its items carry ID_REGPLANO values from preencherImoveis.
        txtImovel.setName("ID_APLICACAO");
        txtImovel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtImovelKeyPressed(evt);
            }
        });

        GroupLayout pnlImovelLayout = new GroupLayout(pnlImovel);
        pnlImovel.setLayout(pnlImovelLayout);
        pnlImovelLayout.setHorizontalGroup(
                pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlImovelLayout.createSequentialGroup()
                        .add(jLabel21)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(txtImovel, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlImovelLayout.setVerticalGroup(
                pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE, false)
                        .add(jLabel21)
                        .add(txtImovel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
        );

        jLabel33.setFont(new Font("Dialog", 0, 11));
        jLabel33.setText("Dt. Referência:");

        txtData1.setFont(new Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        // When the reference date loses focus, the annulled-entry list is rebuilt for the new
        // date.
        txtData1.setName("DT_REFERENCIA");
        txtData1.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtData1FocusGained(evt);
            }

            @Override
            public void focusLost(FocusEvent evt) {
                txtData1FocusLost(evt);
            }
        });
        txtData1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 102, 0));
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnIncluir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSalvarFechar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnSalvarFechar)
                                        .add(btnCancelar)
                                        .add(btnIncluir))
                                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setMinimumSize(new Dimension(200, 0));
        jPanel2.setPreferredSize(new Dimension(10, 412));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 206, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 0, Short.MAX_VALUE)
        );

        pnlConvenio.setBackground(new Color(255, 255, 255));

        jLabel31.setFont(new Font("Dialog", 1, 11));
        jLabel31.setText("Convênio:");

        txtConvenio.setFont(new Font("Dialog", 0, 11));
        // Same mask that txtConvenioFocusLost strips before looking the convênio up.
        txtConvenio.setMask("####/####");
        txtConvenio.setName("ID_CONVENIO");
        txtConvenio.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtConvenioFocusLost(evt);
            }
        });
        txtConvenio.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtConvenioKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                txtConvenioKeyReleased(evt);
            }
        });

        GroupLayout pnlConvenioLayout = new GroupLayout(pnlConvenio);
        pnlConvenio.setLayout(pnlConvenioLayout);
        pnlConvenioLayout.setHorizontalGroup(
                pnlConvenioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlConvenioLayout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(jLabel31)
                        .add(8, 8, 8)
                        .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
        );
        pnlConvenioLayout.setVerticalGroup(
                pnlConvenioLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlConvenioLayout.createSequentialGroup()
                        .add(pnlConvenioLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlConvenioLayout.createSequentialGroup()
                                        .add(6, 6, 6)
                                        .add(jLabel31, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                                .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .add(0, 12, Short.MAX_VALUE))
        );

        jLabel20.setFont(new Font("Dialog", 0, 11));
        jLabel20.setText("* Caso esta anulação seja proveniente de Retenção por favor informe o número do empenho no campo \"Empenho Origem\". ");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel20)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel20)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        txtReceitaAnulada.setBackground(new Color(254, 254, 254));
        txtReceitaAnulada.setFont(new Font("Dialog", 1, 11));
        txtReceitaAnulada.setForeground(new Color(0, 0, 153));
        txtReceitaAnulada.setName("");
        txtReceitaAnulada.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtReceitaAnuladaActionPerformed(evt);
            }
        });
        txtReceitaAnulada.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtReceitaAnuladaFocusLost(evt);
            }
        });

        jLabel34.setFont(new Font("Dialog", 0, 11));
        jLabel34.setText("Receita anulada:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(16, 16, 16)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.TRAILING, scrlHistorico)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jLabel18)
                                                .add(jLabel17)
                                                .add(jLabel15)
                                                .add(jLabel19))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                        .add(txtData, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(jLabel16)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtGuia, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                .add(txtCodReceita, GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE)
                                                                .add(txtCodConta))
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(txtReceita, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .add(txtConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(jLabel33)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                                        .add(jLabel34)
                                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                                        .add(txtReceitaAnulada, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(pnlConvenio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .add(0, 0, Short.MAX_VALUE))))
                                .add(GroupLayout.TRAILING, pnlFornecedor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(pnlImovel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jLabel22)
                                                .add(pnlContrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .add(0, 0, Short.MAX_VALUE))
                                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel2, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                        .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(jLabel15)
                                                .add(jLabel16)
                                                .add(txtGuia, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                                .add(txtData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(jLabel17)
                                                .add(txtCodReceita, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                                .add(txtReceita, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(jLabel18)
                                                .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                                .add(txtConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel19)
                                                        .add(jLabel33, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                                                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                                        .add(txtReceitaAnulada, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                                        .add(jLabel34, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                                                .add(pnlConvenio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlFornecedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(pnlImovel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(pnlContrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel22)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(scrlHistorico, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(0, 74, Short.MAX_VALUE))
                                .add(jPanel2, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE))
                        .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.CENTER);
    }

    /**
     * Full refresh after the ficha code field loses focus. The code field takes the combo's id,
     * id_receita is reloaded, and the creditor, contract and convênio panels are shown or hidden.
     * verificaRedutor must run before the detail panel visibility is set, because it recomputes
     * isImovelObrigatorio.
     */
    private void txtCodReceitaFocusLost(FocusEvent evt) {
        if (!mudando_valor && txtReceita.getSelectedItem() != null) {
            CampoValor cv = (CampoValor) txtReceita.getSelectedItem();
            txtCodReceita.setText(cv.getId());
            id_receita = getIdreceita(cv.getId());
            boolean exibirFornecedor = isFornecedorObrigatorio();
            pnlFornecedor.setVisible(exibirFornecedor);
            boolean exibirContrato = isFichaContrato();
            pnlContrato.setVisible(exibirContrato);
            boolean exibirConvenio = lanctoReceitaCad.isConvenioObrigatorio();
            verificaRedutor();
            pnlConvenio.setVisible(exibirConvenio || isFichaConvenio());
            pnlImovel.setVisible(isImovelObrigatorio);
            preencherComboReceita();
            // The FUNDEB flag is recomputed last, from the code just written into txtCodReceita.
            isRedutorFundeb = isFichaRedutoraFundeb(Util.parseSqlInt(txtCodReceita.getText()));
        }
    }

    /**
     * Leaving the name field starts a name search, which replaces both creditor fields with the
     * result or clears them.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Runs a lookup on every key release, and a non-numeric code clears the name and marks the
     * creditor as not found. The event is not used, so the constructor passes null.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
            fornecedor_encontrado = false;
        }
    }

    /**
     * Clears a code that matched no creditor, so no unresolved code stays on screen.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Selecting everything lets the user overwrite the proposed date by typing.
     */
    private void txtDataFocusGained(FocusEvent evt) {
        txtData.selectAll();
    }

    /**
     * Enter here moves focus to the next field, the same as in the other key handlers below.
     */
    private void txtHistoricoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtValorKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtContaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodContaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtReceitaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodReceitaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtGuiaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDataKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * An empty field is left alone; otherwise the sign is made to fit the ficha.
     */
    private void txtValorFocusLost(FocusEvent evt) {
        if (txtValor.getText().length() == 0) {
            return;
        }
        inverteValorRedutFundeb();
    }

    /**
     * Forces the value's sign: negative for ordinary fichas and positive for FUNDEB reducers. For
     * example, 120 becomes -120 on an ordinary ficha and -80 becomes 80 on a reducer. Zero and
     * values already of the right sign are untouched, and a parse failure is only printed.
     */
    public void inverteValorRedutFundeb() {
        try {
            if (txtValor.getDoubleValue() > 0 && !isRedutorFundeb) {
                txtValor.setValue(txtValor.getDoubleValue() * (-1));
            } else if (txtValor.getDoubleValue() < 0 && isRedutorFundeb) {
                txtValor.setValue(txtValor.getDoubleValue() * (-1));
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches a typed ficha code against the combo: "7" is formatted with the 000 pattern to
     * "007", the form the labels start with, and Util.buscarItemCombo searches with it.
     * Non-numeric text leaves the combo as it was. mudando_valor is raised meanwhile so the
     * combo's action handler does not write the id back into this field.
     */
    private void txtCodReceitaKeyReleased(KeyEvent evt) {
        mudando_valor = true;
        String val = txtCodReceita.getText();
        if (Util.isInteger(val)) {
            val = Util.formatar("000", Integer.parseInt(val));
            Util.buscarItemCombo(val, txtReceita);
        }
        mudando_valor = false;
    }

    /**
     * Keeps the account code field in step with a combo choice, except while the code field itself
     * is driving the combo.
     */
    private void txtContaActionPerformed(ActionEvent evt) {
        if (!mudando_valor && txtConta.getSelectedItem() != null) {
            CampoValor cv = (CampoValor) txtConta.getSelectedItem();
            txtCodConta.setText(cv.getId());
        }
    }

    /**
     * Account counterpart of txtCodReceitaKeyReleased: the code is padded with the 000 pattern and
     * looked up in txtConta. Account 0 therefore becomes 000, the prefix of the cash label.
     */
    private void txtCodContaKeyReleased(KeyEvent evt) {
        mudando_valor = true;
        String val = txtCodConta.getText();
        if (Util.isInteger(val)) {
            val = Util.formatar("000", Integer.parseInt(val));
            Util.buscarItemCombo(val, txtConta);
        }
        mudando_valor = false;
    }

    /**
     * Lighter refresh when a ficha is chosen in the combo: the code field, id_receita and the
     * creditor, convênio and contract panels are updated. verificaRedutor, the detail panel, the
     * annulled-entry list and the FUNDEB flag wait for txtCodReceita to lose focus; the save
     * buttons also refresh the FUNDEB flag.
     */
    private void txtReceitaActionPerformed(ActionEvent evt) {
        if (!mudando_valor && txtReceita.getSelectedItem() != null) {
            CampoValor cv = (CampoValor) txtReceita.getSelectedItem();
            txtCodReceita.setText(cv.getId());
            id_receita = getIdreceita(cv.getId());
            boolean exibirFornecedor = isFornecedorObrigatorio();
            pnlFornecedor.setVisible(exibirFornecedor);
            boolean exibirConvenio = lanctoReceitaCad.isConvenioObrigatorio();
            boolean exibirContrato = isFichaContrato();
            pnlConvenio.setVisible(exibirConvenio || isFichaConvenio());
            pnlContrato.setVisible(exibirContrato);
        }
    }

    /**
     * Focus given to the form goes straight to the date field.
     */
    private void formFocusGained(FocusEvent evt) {
        txtData.requestFocus();
    }

    /**
     * The order matters: the FUNDEB flag is refreshed for the current ficha, the value's sign is
     * set from it, and then aplicar runs. On success the form is cleared for another annulment;
     * otherwise the base class's last error message, if any, is shown.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        _novoRegistro = true;
        atualizarRedutorFundeb();
        inverteValorRedutFundeb();
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Closes without saving, and the callback still runs through fechar.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same sequence as save-and-new, except that the form is closed after a successful save.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        _novoRegistro = false;
        atualizarRedutorFundeb();
        inverteValorRedutFundeb();
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    // Both save buttons re-read the FUNDEB reducer flag of the selected ficha before the sign is
    // normalised; with no ficha selected the flag is left as it was.
    private void atualizarRedutorFundeb() {
        if (txtReceita.getSelectedItem() != null) {
            isRedutorFundeb = isFichaRedutoraFundeb(((CampoValor) txtReceita.getSelectedItem()).getId());
        }
    }

    private void txtDataKeyReleased(KeyEvent evt) {
        // Ao digitar o dia, completa com o mês e o exercício correntes
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            // For example, typing day 15 with competence month 3 sets the text to 15, then 03,
            // then the exercise year.
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Byte.valueOf(Global.Competencia.mes)) + Global.exercicio);
        }
    }

    private void txtContratoFocusLost(FocusEvent evt) {
    }

    private void txtContratoKeyPressed(KeyEvent evt) {
    }

    private void txtContratoKeyReleased(KeyEvent evt) {
    }

    /**
     * Opens the help page for this form through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://www2.orbisoft.example/helpwiki/index.php/Contabilidade/Anulações de Receitas Orçamentárias");
    }

    private void txtImovelKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtData1FocusGained(FocusEvent evt) {
    }

    private void txtData1KeyPressed(KeyEvent evt) {
    }

    private void txtData1KeyReleased(KeyEvent evt) {
    }

    private void txtReceitaAnuladaFocusLost(FocusEvent evt) {
    }

    private void txtConvenioKeyReleased(KeyEvent evt) {
    }

    private void txtConvenioKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Strips the convênio mask and looks the id up, which updates convenio_encontrado.
     */
    private void txtConvenioFocusLost(FocusEvent evt) {
        buscarConvenio(Util.desmascarar("####/####", txtConvenio.getText()));
    }

    /**
     * A new reference date changes which original entries can be annulled, so the list is rebuilt.
     */
    private void txtData1FocusLost(FocusEvent evt) {
        preencherComboReceita();
    }

    private void txtReceitaAnuladaActionPerformed(ActionEvent evt) {
    }

    /**
     * The account code filters the annulled-entry list, so leaving the field rebuilds the list.
     */
    private void txtCodContaFocusLost(FocusEvent evt) {
        preencherComboReceita();
    }

    /**
     * Runs on a new thread so the save does not wait for it. For every e-mail address registered
     * for the convênio in the órgão, it composes an HTML notice with the convênio's purpose,
     * partner, object and numbers, plus the typed value and launch date, and passes it to
     * salvarEmail. Failures are reported with Util.erro from that thread.
     */
    private void enviarEmail(final String convenio, final String valor, final String data) {
        Thread t1 = new Thread() {
            @Override
            public void run() {
                try {
                    EddyConnection c = acesso.novaTransacao();
                    try {
                        String sql = "select C.FINALIDADE, C.CONVENENTE,\n"
                                + "C.OBJETO, CE.EMAIL, C.ID_CONVENIO, C.ID_CODIGO FROM CONTABIL_CONVENIO C\n"
                                + "\n"
                                + "INNER JOIN CONTABIL_CONVENIO_EMAIL CE on C.ID_CONVENIO = CE.ID_CONVENIO AND C.ID_ORGAO = CE.ID_ORGAO\n"
                                + "WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ID_CONVENIO = " + Util.quotarStr(convenio);
                        EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
                        ResultSet rs = stm.executeQuery(sql);
                        while (rs.next()) {
                            String message = "<p><i>Esse e-mail foi gerado automaticamente. Por favor, não responda.</i></p><br>\n"
                                    + "<p><b>Convênio: </b>" + rs.getString(1) + "\n"
                                    + "<br><b>Celebrado com: </b>" + rs.getString(2) + "\n"
                                    + "<br><b>Objeto: </b>" + rs.getString(3) + "\n"
                                    + "<br><b>Nº do Convênio: </b>" + rs.getString(6) + "\n"
                                    + "<br><b>Nº Orbisoft: </b>" + Util.mascarar("####/####", rs.getString(5)) + "\n"
                                    + "</p><br><p><b>At. Gestores, responsáveis e demais relacionados</b></p>\n"
                                    + "<br><p>Comunicamos o lançamento de <b>anulação</b> de receita, no valor de R$ " + valor + ". A anulação de receita foi registrada na Contabilidade na data de " + data + ".</p>\n"
                                    + "<br><p><b>Cadastro de Convênios<br>Secretaria de Finanças</b></p>";
                            salvarEmail(message, "Anulação Receita de Convênio", rs.getString(4));
                        }
                    } finally {
                        c.close();
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao efetuar consulta.", ex);
                }
            }
        };
        t1.start();
    }

    /**
     * Stores one message in CONTABIL_EMAIL using a new transaction. Outside sqlserver, REGEMAIL
     * comes from the GEN_CONTABIL_EMAIL generator; on sqlserver that column is left out of the
     * INSERT. Failures are reported, not rethrown.
     */
    private void salvarEmail(String mensagem, String assunto, String dest) {
        try {
            EddyConnection c = acesso.novaTransacao();
            try {
                int id_email = 0;
                if (!acesso.getSgbd().equals("sqlserver")) {
                    id_email = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_EMAIL");
                }
                String sql = "INSERT INTO CONTABIL_EMAIL (" + (acesso.getSgbd().equals("sqlserver") ? "" : "REGEMAIL, ")
                        + "DESTINATARIO, ASSUNTO, MENSAGEM) VALUES ("
                        + (acesso.getSgbd().equals("sqlserver") ? "" : id_email + ", ")
                        + "\n" + Util.quotarStr(dest) + ", "
                        + Util.quotarStr(assunto) + ",\n"
                        + Util.quotarStr(mensagem) + ")";
                c.createEddyStatement().executeUpdate(sql);
            } finally {
                c.commit();
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao inserir e-mail.", ex);
        }
    }

    /**
     * Rebuilds txtReceitaAnulada only when both the ficha code and the reference date are filled.
     * In edit mode it then selects the entry the stored row links to.
     */
    private void preencherComboReceita() {
        String labelJointData = "";
        if (!txtCodReceita.getText().trim().equals("") && !txtData1.getText().equals("  /  /    ")) {
            this.txtReceitaAnulada.removeAllItems();
            // Blank first item that salvar, getValorReceita and camposExtrasSalvar treat as no
            // choice.
            this.txtReceitaAnulada.addItem(new CampoValor());
            Date data;
            try {
                data = Util.parseBrStrToDate(txtData1.getText());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Data de referência digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }

            int idConta = Util.extrairInteiro(txtCodConta.getText().trim());
            // Lists non-ROA launches of this ficha dated on the reference date. For reducer fichas
            // it also lists launches whose DT_REFERENCIA is that date.
            String sql = "SELECT R.TIPO, R.ID_LANCTO, case "
                    + " when fr.redutor ='S'"
                    + " then coalesce(r.dt_referencia, R.DATA)"
                    + " else r.data end as data,"
                    + " R.VALOR, E.ID_EMPENHO, E.NUMERO FROM CONTABIL_LANCTO_RECEITA R \n "
                    + "LEFT JOIN CONTABIL_EMPENHO E ON R.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "left join contabil_ficha_receita fr on fr.id_ficha = r.id_ficha "
                    + "and fr.id_exercicio = r.id_exercicio and r.id_orgao = fr.id_orgao "
                    + " \n WHERE R.TIPO <> 'ROA'\n"
                    + " AND R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + " AND R.ID_FICHA = " + Util.extrairInteiro(txtCodReceita.getText().trim()) + "\n "
                    + "AND (R.DATA = " + Util.parseSqlDate(data) + "\n"
                    + " OR (R.DT_REFERENCIA  = " + Util.parseSqlDate(data) + " AND FR.REDUTOR = 'S'))";

            // The account filter applies only to a positive code, so cash account 0 or an empty
            // code lists launches of every account.
            if (idConta > 0) {
                sql += "\n AND R.ID_CONTA = " + Util.extrairInteiro(txtCodConta.getText().trim());
            }
            try {
                EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
                ResultSet rs = stm.executeQuery(sql);
                while (rs.next()) {
                    // The label is ID_LANCTO and VALOR, plus the commitment id and, when present
                    // and not 0, its number, for example "57 - 120.00 - Emp. 33/2". The item id
                    // packs TIPO and ID_LANCTO as "REO57".
                    labelJointData = Util.extrairStr(Integer.valueOf(rs.getInt("ID_LANCTO"))) + " - " + Util.extrairStr(rs.getString("VALOR"));
                    if (!Util.extrairStr(rs.getString("ID_EMPENHO")).equals("")) {
                        labelJointData += " - Emp. " + rs.getString("ID_EMPENHO");
                        if (!Util.extrairStr(rs.getString("NUMERO")).equals("") && !Util.extrairStr(rs.getString("NUMERO")).equals("0")) {
                            labelJointData += "/" + rs.getString("NUMERO");
                        }

                    }
                    this.txtReceitaAnulada.addItem(new CampoValor(labelJointData, Util.extrairStr(rs.getString("TIPO")) + Util.extrairStr(Integer.valueOf(rs.getInt("ID_LANCTO")))));
                }
                rs.getStatement().close();
            } catch (Exception exception) {
                Util.erro("Falha realizar consulta!", exception);
            } finally {
                // The selection is cleared even after a failure, so nothing is preselected.
                this.txtReceitaAnulada.setSelectedIndex(-1);
            }
        }

        // In edit mode, the stored TIPO_LANCTO_ANULADO and ID_LANCTO_ANULADO are joined to the
        // annulled row to rebuild its label and id, and that item is then selected.
        if (!isInsercao()) {
            String receitaAnulada = "";
            int i = 0;
            String sql = "select A.TIPO_LANCTO_ANULADO, A.ID_LANCTO_ANULADO, R.DATA, R.VALOR \n from CONTABIL_LANCTO_RECEITA A inner join CONTABIL_LANCTO_RECEITA R \n"
                    + " on R.TIPO = A.TIPO_LANCTO_ANULADO AND R.ID_LANCTO = A.ID_LANCTO_ANULADO\n where A.ID_LANCTO = " + chave_valor[1] + "\n and A.TIPO = " + chave_valor[0] + "\n and A.ID_EXERCICIO = " + Global.exercicio;
            try {
                EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
                ResultSet rs = stm.executeQuery(sql);
                if (rs.next()) {
                    receitaAnulada = Util.extrairStr(rs.getString(1)) + Util.extrairStr(Integer.valueOf(rs.getInt(2)));

                    receitaAnulada = receitaAnulada.trim();
                    if (!receitaAnulada.equals("")) {
                        txtReceitaAnulada.setSelectedItem(new CampoValor(Util.extrairStr(Integer.valueOf(rs.getInt(2))) + " - " + Util.extrairStr(rs.getString(4)), Util.extrairStr(rs.getString(1)) + Util.extrairStr(Integer.valueOf(rs.getInt(2)))));
                    }
                }
                rs.getStatement().close();
            } catch (Exception exception) {
                Util.erro("Falha realizar consulta!", exception);
            }
        }
    }

    /**
     * Reads REDUTOR and REDUTOR_FUNDEB of the ficha from the dbo-qualified table, with the ficha
     * id inserted unquoted. A missing row gives false; a query error also gives false and is shown
     * through Util.erro.
     */
    private boolean isFichaRedutoraFundeb(String ficha) {
        String sql = "SELECT redutor, REDUTOR_FUNDEB "
                + "\nFROM dbo.contabil_ficha_receita"
                + "\nWHERE id_orgao = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND id_exercicio = " + Global.exercicio
                + "\nAND id_ficha = " + ficha;

        try {
            ResultSet qry = acesso.getQuery(sql);
            if (qry.next()) {
                // A ficha counts as a FUNDEB reducer if either the REDUTOR or the REDUTOR_FUNDEB
                // column is "S"; either may be null.
                if ("S".equals(qry.getString(1)) || "S".equals(qry.getString(2))) {
                    return true;
                }
            }
            qry.close();
        } catch (SQLException e) {
            Util.erro("Falha realizar consulta da ficha! ", e);
        }
        return false;
    }

}
