/*
 * Records the annulment of a liquidation against a commitment (empenho) as a new
 * CONTABIL_LIQUIDACAO row with ANULACAO 'S' and a negated VALOR, inside a Swing form built on
 * ModeloCadastro. The user types number, year and optionally sub; the focus-lost handlers call
 * selecionarEmpenho to load the registry id, supplier, balance and copied liquidation fields, then
 * preencheDataVencto fills the due-date and reference-date combos plus the id vector kept parallel
 * to the reference combo. On save, salvar validates in a fixed order, camposExtrasInserir or
 * camposExtrasSalvar supplies the columns the form cannot bind itself, and aposInserir then splits
 * old-year values, clears the commitment's due date, negates its retentions and rewrites the
 * chosen dates. The fields id_regempenho, subempenho, chave_valor and idsLiqReferencia carry state
 * between these steps, so a lookup must have run before any save.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Despesa;

import contabil.Global;
import contabil.empenho.DlgParcelarSubempenho;

import eddydata.modelo.ModeloCadastro;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Screen for one annulment record; the same instance serves insertion (empty key) and editing an
 * existing annulment (key in chave_valor), and after a "Salvar & Novo" it is reset to insertion
 * mode by novoRegistro.
 */
public class LiquidacaoAnulaCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Local copy of the record key, null while inserting; camposExtrasInserir fills it with the
     * generated id so aposInserir and aposAlterar can address the new row, and getEmpenho reads
     * element 0 to load an existing one.
     */
    private String[] chave_valor;
    /**
     * Set true by the "Salvar & Novo" button and false by "Salvar & Fechar" just before aplicar
     * runs.
     */
    private boolean _novoRegistro;
    private Callback callback;
    /**
     * True only while the constructor runs; selecionarDespesa returns immediately while it is set,
     * so label queries are not issued before the form is populated.
     */
    private boolean iniciando = true;
    /**
     * Result of isSubEmpenho from the last successful lookup; it decides whether queries filter on
     * E.NUMERO from txtSub and whether the sub field is shown.
     */
    private boolean subempenho;
    /**
     * Registry id of the commitment found by selecionarEmpenho, or -1 after a failed lookup;
     * almost every query and the saved ID_REGEMPENHO depend on it.
     */
    private int id_regempenho;
    /**
     * Expense type used for rows with E.NUMERO = 0; tipo_despesa_sub is the type required for rows
     * with a non-zero NUMERO, and the queries accept either pairing.
     */
    private String tipo_despesa;
    private String tipo_despesa_sub;
    /**
     * ID_APLICACAO and ID_DETALHE are copied from the liquidation row found by selecionarEmpenho
     * into the annulment record.
     */
    private int id_aplicacao;
    private int id_detalhe;
    /**
     * Due date in dd/MM/yyyy, rebuilt from comboDataVecnto each time the extra insert or save
     * fields are produced.
     */
    private String vencto;
    private String dataReferencia;
    /**
     * Balance that may still be annulled: liquidated balance minus paid-annulled amount and, for
     * EMR, minus retentions; shown in txtSaldo and used as the default value on insertion.
     */
    private double saldo;
    /**
     * txtVl's value forced to be negative or zero, computed at each lookup.
     */
    private double saldo_atual;
    /**
     * TIPO_DOCUMENTO and MODELO_NF are copied unchanged from the liquidation row into the
     * annulment.
     */
    private String tipo_documento;
    private String modelo_nf;
    /**
     * Registry id returned by getIdRegemepenho and passed to parcelarLiquidacao.
     */
    private int id_regempenho_ant;
    /**
     * Pre-liquidation id read from the liquidation; a value above zero makes aposInserir annul the
     * linked pre-liquidation too.
     */
    private int idPreLiquidacao;
    /**
     * Id of the liquidation this annulment reverses, saved as ID_ANULACAO; taken from
     * idsLiqReferencia on insert and from the stored row when editing.
     */
    private int idLiqOrigem;
    /**
     * Holds one ID_LIQUIDACAO per entry of comboDataReferencia, in the same order, so the combo's
     * selected index picks the matching id.
     */
    private Vector<Integer> idsLiqReferencia = new Vector<Integer>();

    /**
     * Any value set here is replaced when camposExtrasInserir or camposExtrasSalvar rebuilds it
     * from the combo.
     */
    public void setVencto(String vencto) {
        this.vencto = vencto;
    }

    /**
     * Keeps the two type fields in step, deriving the sub type through
     * Funcao.getTipoDespesaSubEmpenho.
     */
    private void setTipoDespesa(String tipoDespesa) {
        tipo_despesa = tipoDespesa;
        tipo_despesa_sub = Funcao.getTipoDespesaSubEmpenho(tipoDespesa);
    }

    /**
     * Opens the screen for expense type "EMO".
     */
    public LiquidacaoAnulaCad(Acesso acesso, String[] chave_valor) {
        this(acesso, chave_valor, "EMO");
    }

    /**
     * Builds the form and then either prepares an empty insertion or loads the record in
     * chave_valor, locking its key fields. setTipoDespesa runs before initComponents because the
     * queries triggered during loading need both type fields.
     */
    public LiquidacaoAnulaCad(Acesso acesso, String[] chave_valor, String tipoDespesa) {
        // Binds the form to CONTABIL_LIQUIDACAO with ID_LIQUIDACAO as its key.
        super(acesso, "CONTABIL_LIQUIDACAO", new String[]{"ID_LIQUIDACAO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        setTipoDespesa(tipoDespesa);
        // Widgets must exist before setRoot and before any lookup touches them.
        initComponents();
        setRoot(pnlCorpo);
        preencherCombos();
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            // A sub of "0" means the commitment itself, which is the value every query uses when
            // no sub-commitment applies.
            txtSub.setText("0");
            iniciando = false;

            // Only the three user names listed may change the reference date; everyone else works
            // with the combo's default first entry, the most recent date.
            if (Global.Usuario.nome.equals("ADMINISTRADOR") || Global.Usuario.nome.equals("SUPERVISOR") || Global.Usuario.nome.equals("EDDYDATA")) {
                comboDataReferencia.setEnabled(true);
            } else {
                comboDataReferencia.setEnabled(false);
            }

        } else {
            // txtVl is named VALOR only while inserirValoresCampos runs and unnamed right after,
            // while txtData, txtDocumento and txtHistorico carry their column names permanently.
            txtVl.setName("VALOR");
            inserirValoresCampos();
            txtVl.setName(null);
            // When editing, value, number, sub and year are locked so the annulment stays tied to
            // the same commitment and amount.
            txtVl.setEditable(false);
            txtVl.setFocusable(false);
            iniciando = false;
            txtNumero.setEditable(false);
            txtSub.setEditable(false);
            txtNumero.setFocusable(false);
            txtSub.setFocusable(false);
            txtAno.setEditable(false);
            txtAno.setFocusable(false);
            txtSub.setVisible(false);
            labSub.setVisible(false);
            // getEmpenho first copies number, sub and year from the stored row so
            // selecionarEmpenho can query; at this point the combos are empty, so its
            // date-selection loops do nothing until preencheDataVencto calls it again.
            getEmpenho();
            selecionarEmpenho();
            preencheDataVencto(subempenho);
            exibirSubempenho(subempenho);

            // In edit mode both date combos stay disabled for all but the three listed user names.
            if (Global.Usuario.nome.equals("ADMINISTRADOR") || Global.Usuario.nome.equals("SUPERVISOR") || Global.Usuario.nome.equals("EDDYDATA")) {
                comboDataVecnto.setEnabled(true);
                comboDataReferencia.setEnabled(true);
            } else {
                comboDataVecnto.setEnabled(false);
                comboDataReferencia.setEnabled(false);
            }
        }

        // Only EMR lets the user see and type a year; for other types the year field is hidden
        // and, on insertion, preset to Global.exercicio.
        if (!tipo_despesa.equals("EMR")) {
            labAno.setVisible(false);
            txtAno.setVisible(false);
            if (isInsercao()) {
                txtAno.setText(Global.exercicio + "");
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Appends to comboDataVecnto the distinct due dates of positive liquidations of the typed
     * commitment, then rebuilds comboDataReferencia and idsLiqReferencia from their liquidation
     * dates; both lists are newest first. comboDataVecnto is not emptied here, so
     * txtNumeroFocusLost clears it before calling. With subempenho true the queries also match
     * E.NUMERO against txtSub.
     */
    public void preencheDataVencto(boolean subempenho) {
        String sql = "";
        if (subempenho) {
            // The type clause accepts the main row (NUMERO 0) only with tipo_despesa and sub-rows
            // only with tipo_despesa_sub; "l.valor > 0" keeps original liquidations and drops
            // annulments, which are stored negative.
            sql = "select distinct L.VENCIMENTO FROM CONTABIL_EMPENHO E "
                    + " LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                    + " WHERE E.ID_EMPENHO = " + Util.extrairInteiro(txtNumero.getText())
                    + " AND E.ID_EXERCICIO = " + Util.extrairInteiro(txtAno.getText())
                    + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.NUMERO = " + Util.extrairInteiro(txtSub.getText())
                    + " AND (E.TIPO_DESPESA = '" + tipo_despesa + "' and E.NUMERO = 0"
                    + " OR E.TIPO_DESPESA = '" + tipo_despesa_sub + "' and E.NUMERO <> 0)\n"
                    + "and l.valor > 0\n"
                    + "order by 1 desc";
        } else {
            sql = "select distinct L.VENCIMENTO FROM CONTABIL_EMPENHO E "
                    + " LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                    + " INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                    + " WHERE E.ID_EMPENHO = " + Util.extrairInteiro(txtNumero.getText())
                    + " AND E.ID_EXERCICIO = " + Util.extrairInteiro(txtAno.getText())
                    + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND (E.TIPO_DESPESA = '" + tipo_despesa + "' and E.NUMERO = 0"
                    + " OR E.TIPO_DESPESA = '" + tipo_despesa_sub + "' and E.NUMERO <> 0)\n"
                    + "and l.valor > 0\n"
                    + "order by 1 desc";
        }

        EddyDataSource.Query qry = acesso.newQuery(sql);
        int i = 1;
        while (qry.next()) {
            // Dates are stored through Util.brToJavaDate; later code turns its yyyy-MM-dd form
            // into dd/MM/yyyy by cutting substrings.
            comboDataVecnto.addItem(Util.brToJavaDate(qry.getString(1)));
            i++;
        }

        // The combo and the id vector are cleared together so index i of one always matches index
        // i of the other.
        this.comboDataReferencia.removeAllItems();
        idsLiqReferencia.clear();

        // DISTINCT covers date and id together, so two liquidations on the same day produce two
        // combo entries with the same date but different ids.
        sql = "SELECT DISTINCT L.DATA, L.ID_LIQUIDACAO FROM CONTABIL_EMPENHO E \n"
                + "LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                + "WHERE E.ID_EMPENHO = " + Util.extrairInteiro(txtNumero.getText()) + "\n"
                + "AND E.ID_EXERCICIO = " + Util.extrairInteiro(txtAno.getText()) + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        if (subempenho) {
            sql += " AND E.NUMERO = " + Util.extrairInteiro(txtSub.getText());
        }

        sql += " AND (E.TIPO_DESPESA = '" + tipo_despesa + "' and E.NUMERO = 0 OR E.TIPO_DESPESA = '" + tipo_despesa_sub + "' and E.NUMERO <> 0)\n"
                + "and l.valor > 0\n"
                + "order by 1 desc";

        qry = acesso.newQuery(sql);
        i = 1;
        while (qry.next()) {
            comboDataReferencia.addItem(Util.brToJavaDate(qry.getString(1)));
            // Each id is kept at the same position as its date in the combo, so the id of the
            // selected date can be written as ID_ANULACAO on save.
            idsLiqReferencia.add(qry.getInt("ID_LIQUIDACAO"));
            i++;
        }

        // When editing, this second call selects the stored due and reference dates in the
        // now-filled combos; when inserting chave_valor is null and it does nothing.
        getEmpenho();
    }

    /**
     * Lets a caller hide the save and cancel buttons.
     */
    public void exibirPnlInferior(boolean b) {
        pnlBaixo.setVisible(b);
    }

    /**
     * Looks for a positive liquidation under an EMR commitment with the same number and year and
     * returns its registry id; without such a row it returns the id passed in. The result is also
     * stored in id_regempenho_ant.
     */
    private int getIdRegemepenho(int id_regempenho) {
        String sql = "select l.id_regempenho from contabil_empenho e\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "where e.id_empenho = " + Util.extrairInteiro(txtNumero.getText()) + "\n"
                + "and e.id_exercicio = " + Util.extrairInteiro(txtAno.getText()) + "\n"
                + "and e.TIPO_DESPESA = 'EMR'\n"
                + "and l.valor > 0.0 ";
        try {
            ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                id_regempenho_ant = qry.getInt("id_regempenho");
            } else {
                id_regempenho_ant = id_regempenho;
            }
            // The statement is closed through the result set before the value is returned.
            qry.getStatement().close();
        } catch (Exception e) {
            // Any database failure is rethrown unchecked, so aposInserir stops before its later
            // steps run.
            throw new RuntimeException(e);
        }
        return id_regempenho_ant;
    }

    /**
     * Puts the form back into insertion mode after a successful save, keeping only the date typed
     * last so consecutive annulments reuse it.
     */
    private void novoRegistro() {
        String ultData = txtData.getText();
        // Both the base-class key and the local copy are cleared; aposAlterar and getEmpenho test
        // the local one.
        setChaveValor(null);
        chave_valor = null;
        Util.limparCampos(pnlCorpo);
        txtNumero.setEditable(true);
        txtSub.setEditable(true);
        txtNumero.setFocusable(true);
        txtSub.setFocusable(true);
        txtSub.setText("0");
        txtVl.setEditable(true);
        txtVl.setFocusable(true);
        txtHistorico.setText("");
        limparLabs();
        labFornecedor.setText("");
        // For EMO the year is fixed to the current exercise; other types let the user type it
        // again.
        if (tipo_despesa.equals("EMO")) {
            txtAno.setText(Global.exercicio + "");
        } else {
            txtAno.setEditable(true);
            txtAno.setFocusable(true);
        }
        txtNumero.requestFocus();
        txtData.setText(ultData);

    }

    /**
     * Checks the annulment date in order: month equal to Global.Competencia.mes, year equal to
     * Global.Competencia.ano, not earlier than the selected reference date, and not rejected by
     * the pre-liquidation check. The first failure shows its message and returns false; an
     * unparsable date or an empty reference combo (null selection) ends in the "Data inválida"
     * message through the catch.
     */
    private boolean isDataValida() {
        try {
            Date data_anula = Util.parseBrStrToDate(txtData.getText());
            // Reference items use '-' separators, so they are switched to '/' before the
            // Brazilian-format parse.
            Date data_ref = Util.parseBrStrToSqlDate(comboDataReferencia.getSelectedItem().toString().replace("-", "/"));
            if (Util.getMes(data_anula) != Global.Competencia.mes) {
                JOptionPane.showMessageDialog(null, "O m\u00eas da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                return false;
            } else if (Util.getAno(data_anula) != Global.Competencia.ano) {
                JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                return false;
            } else if (data_anula.getTime() < data_ref.getTime()) {
                JOptionPane.showMessageDialog(this, "Data inferior \u00e0 ultima data liquidada\\anulada!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            
            // Funcao.verificaDataPreLiquidacao returning false means the date passes; true falls
            // through to the warning and refocuses the date field.
            if (Funcao.verificaDataPreLiquidacao(acesso, id_regempenho, "'LST','LS_','LET','LE_'", txtData.getText()) == false) {
                return true;
            }
            
            JOptionPane.showMessageDialog(this, "Data da anula\u00e7\u00e3o deve ser maior que a data da pr\u00e9-liquida\u00e7\u00e3o vinculada!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            txtData.grabFocus();
            return false;
            
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Data inv\u00e1lida!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }

    /**
     * Runs the checks in order: number filled, nothing paid, not in a payment order, not in a
     * settled retention order, valid date, and then, on insertion only, a value above zero and not
     * above txtSaldo. The first failing check shows its message and stops.
     */
    @Override
    public boolean salvar() {
        if (txtNumero.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio informar o n\u00b1 do empenho!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (isPago()) {
            JOptionPane.showMessageDialog(this, "Empenho j\u00e1 est\u00e1 pago, anule primeiro o pagamento!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (isEmOP("N") == true) {
            JOptionPane.showMessageDialog(this, "Empenho inclu\u00eddo em OP!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (isEmOP("S") == true) {
            JOptionPane.showMessageDialog(this, "Empenho inclu\u00eddo em OP de reten\u00e7\u00e3o baixada!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (isDataValida() == false) {
            return false;
        } else {
            double vl;
            // Example: with txtSaldo at 500,00 an annulment of 0,00 fails the first test, 600,00
            // fails the second and 500,00 passes; in edit mode neither value test applies.
            if ((vl = Util.parseBrStrToDouble(txtVl.getText())) <= 0.0 && isInsercao()) {
                JOptionPane.showMessageDialog(this, "O valor da anula\u00e7\u00e3o n\u00e3o pode ser menor ou igual a zero!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                return false;
            } else if (isInsercao() && vl > Util.parseBrStrToDouble(txtSaldo.getText())) {
                JOptionPane.showMessageDialog(this, "O valor da anula\u00e7\u00e3o n\u00e3o pode ser maior que o saldo do empenho!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns true as soon as any payment exists for id_regempenho. Otherwise it writes into txtVl
     * the summed liquidations (annulments count negative) minus, for EMR, earlier-year retentions;
     * e.g. liquidations 800 and -300 with retention 50 give 450.
     */
    private boolean isPago() {
        String sql = "SELECT SUM(VALOR) \n"
                + "FROM CONTABIL_PAGAMENTO \n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho;
        Vector matriz = acesso.getVector(sql);
        double vl_pago = Util.extrairDouble(((Object[]) matriz.get(0))[0]);
        sql = "select sum(VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO \n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho;
        matriz = acesso.getVector(sql);
        double vl_liquidado = matriz.size() > 0 ? Util.extrairDouble(((Object[]) matriz.get(0))[0]) : 0d;
        if (vl_pago > 0d) {
            return true;
        } else {
            double vl_retencao = 0d;
            if (tipo_despesa.equals("EMR")) {
                vl_retencao = getSomaRetencao();
            }
            txtVl.setText(Util.parseSqlToBrFloat(vl_liquidado - vl_retencao - vl_pago));
            return false;
        }
    }

    /**
     * A commitment counts as liquidated when its liquidated balance is anything other than zero.
     */
    private boolean isLiquidado() {
        return Funcao.getSaldoLiquidado(acesso, id_regempenho) != 0.0;
    }

    /**
     * Fills the unit, resource, expense and project labels from the expense record linked to
     * id_regempenho, or clears them when the id is -1 or the join returns no row.
     */
    private void selecionarDespesa() {
        if (iniciando) {
            return;
        }

        boolean limpar = false;
        limpar = id_regempenho == -1;

        if (!limpar) {
            String sql = "SELECT U.ID_UNIDADE || ' - ' || U.NOME AS UNIDADE, \n"
                    + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n"
                    + "D.ID_DESPESA || ' - ' || D.NOME AS DESPESA, \n"
                    + "PJ.ID_PROJETO || ' - ' || PJ.NOME AS PROJETO \n"
                    + "FROM CONTABIL_FICHA_DESPESA F\n"
                    + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_RECURSO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "LEFT JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = F.ID_PROJETO AND PJ.ID_EXERCICIO = F.ID_EXERCICIO AND PJ.ID_ORGAO = F.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = F.ID_FICHA AND E.ID_ORGAO = F.ID_ORGAO AND E.ID_EXERCICIO = F.ID_EXERCICIO\n"
                    + "WHERE E.ID_REGEMPENHO = " + id_regempenho;
            Vector matriz = acesso.getVector(sql);
            if (!matriz.isEmpty()) {
                Object[] lin = (Object[]) matriz.get(0);
                // The unit code is masked with "##.##.##*" and the expense code with
                // Despesa.mascara plus '*'.
                labUnidade.setText(Util.mascarar("##.##.##*", lin[0].toString()));
                labRecurso.setText(lin[1].toString());
                labProjeto.setText(lin[3].toString());
                labFicha.setText(Util.mascarar(Despesa.mascara + '*', Util.extrairStr(lin[2])));
            } else {
                limpar = true;
            }
        }

        if (limpar) {
            limparLabs();
        }

    }

    private void limparLabs() {
        labUnidade.setText("");
        labRecurso.setText("");
        labFicha.setText("");
        labProjeto.setText("");
    }

    private void preencherCombos() {
    }

    /**
     * Runs after the annulment row is inserted: splits old-year values through parcelarLiquidacao,
     * clears the commitment's due date and document, writes negated retentions, rewrites the two
     * dates through aposAlterar, and finally annuls a linked pre-liquidation. Each step reads
     * fields filled by the last lookup, so they must still describe the same commitment.
     */
    @Override
    public void aposInserir() {
        parcelarLiquidacao(getIdRegemepenho(id_regempenho));
        atualizarVencimentoEmpenho();
        anularTotalRetencao();
        aposAlterar();
        String origem = "liquidacao";
        if (idPreLiquidacao > 0) {
            // The pre-liquidation is annulled with the annulment date and origin "liquidacao".
            Funcao.anularPreLiquidacao(acesso, id_regempenho, Util.parseSqlDate(txtData.getText()), origem, Global.exercicio, Global.Orgao.id);
        }
    }

    /**
     * Writes the two combo dates onto the record in chave_valor; in this class that field is
     * assigned only by the constructor, novoRegistro and camposExtrasInserir, so the update runs
     * only when one of them set a key.
     */
    @Override
    public void aposAlterar() {
        String sqlSelect;

        if (subempenho) {
            sqlSelect = "select first 1 (l.id_liquidacao)\n"
                    + "from contabil_empenho e\n"
                    + "inner join contabil_liquidacao l on e.id_regempenho = l.id_regempenho\n"
                    + "where e.id_empenho = " + Util.extrairInteiro(txtNumero.getText()) + "\n"
                    + "  AND E.NUMERO = " + Util.extrairInteiro(txtSub.getText()) + " and e.id_exercicio = " + Util.extrairInteiro(txtAno.getText()) + "\n"
                    + " and e.id_orgao = " + Util.quotarStr(Global.Orgao.id)
                    + "\n and e.numero = " + Util.extrairInteiro(txtSub.getText()) + "\n and l.anulacao = 'S'";
        } else {
            sqlSelect = "select first 1 (l.id_liquidacao)\n"
                    + "from contabil_empenho e\n"
                    + "inner join contabil_liquidacao l on e.id_regempenho = l.id_regempenho\n"
                    + "where e.id_empenho = " + Util.extrairInteiro(txtNumero.getText()) + "\n"
                    + " and e.id_exercicio = " + Util.extrairInteiro(txtAno.getText()) + "\n"
                    + " and e.id_orgao = " + Util.quotarStr(Global.Orgao.id)
                    + "\n and e.numero = 0\n and l.anulacao = 'S'";
        }
        try {
            if (chave_valor != null) {
                sqlSelect = "(" + acesso.parserFirebirdToSqlServer(sqlSelect) + ")";
                // Both dates are taken from the combos through Util.brToJavaDate and quoted, then
                // committed on the shared connection.
                String sql = "update contabil_liquidacao set "
                        + "vencimento = " + Util.quotarStr(Util.brToJavaDate(comboDataVecnto.getSelectedItem().toString()))
                        + ", data_referencia = " + Util.quotarStr(Util.brToJavaDate(comboDataReferencia.getSelectedItem().toString()))
                        + "\nwhere id_liquidacao = " + chave_valor[0];

                System.out.println("SQL alteracao Data de vencimento: " + sql);
                acesso.executarUpdate(acesso.getEddyConexao(), sql);
                acesso.getEddyConexao().commit();
            }
        } catch (Exception ex) {
            // Failures are only logged, so the save that triggered this still counts as
            // successful.
            Logger.getLogger(LiquidacaoAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Supplies the fourteen columns of a new annulment row. Slot 0 stays null on sqlserver;
     * elsewhere the id comes from GEN_LIQUIDACAO and is also kept in chave_valor for aposInserir.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[14];
        if (!acesso.getSgbd().equals("sqlserver")) {
            int id_liquidacao = Acesso.generator(acesso.novaTransacao(), "GEN_LIQUIDACAO");
            chave_valor = new String[]{id_liquidacao + ""};
            campos[0] = new CampoValor(id_liquidacao + "", "ID_LIQUIDACAO");
        }
        campos[1] = new CampoValor("S", "ANULACAO");
        campos[2] = new CampoValor(id_regempenho + "", "ID_REGEMPENHO");
        // Prefixing '-' makes the stored value negative, e.g. text "150,00" becomes "-150,00"; the
        // "valor > 0" filters elsewhere rely on this sign.
        campos[3] = new CampoValor('-' + txtVl.getText(), "VALOR");
        campos[4] = new CampoValor(id_aplicacao + "", "ID_APLICACAO");
        campos[5] = new CampoValor(id_detalhe + "", "ID_DETALHE");
        // Cuts yyyy-MM-dd into dd/MM/yyyy: characters 8-10 are the day, 5-7 the month, 0-4 the
        // year; an empty combo makes getSelectedItem null and the call fails.
        vencto = Util.brToJavaDate(comboDataVecnto.getSelectedItem().toString());
        vencto = vencto.substring(8, 10) + "/" + vencto.substring(5, 7) + "/" + vencto.substring(0, 4);
        dataReferencia = Util.brToJavaDate(comboDataReferencia.getSelectedItem().toString());
        dataReferencia = dataReferencia.substring(8, 10) + "/" + dataReferencia.substring(5, 7) + "/" + dataReferencia.substring(0, 4);
        campos[6] = new CampoValor(vencto, "VENCIMENTO");
        campos[7] = new CampoValor(Global.Usuario.login, "OPERADOR");
        campos[8] = new CampoValor(tipo_documento, "TIPO_DOCUMENTO");
        campos[9] = new CampoValor(modelo_nf, "MODELO_NF");
        campos[10] = new CampoValor(dataReferencia, "DATA_REFERENCIA");
        campos[11] = new CampoValor(idPreLiquidacao + "", "ID_PRELIQUIDACAO");
        // Today's date as produced by Util.parseSqlDate with its quote characters removed.
        String parseSqlDate = Util.parseSqlDate(new Date());
        campos[12] = new CampoValor(parseSqlDate.replaceAll("'", ""), "DT_INCLUSAO");
        // The selected reference index maps to the liquidation id stored at the same position by
        // preencheDataVencto; an empty combo gives index -1 and the lookup fails.
        idLiqOrigem = idsLiqReferencia.get(comboDataReferencia.getSelectedIndex());
        campos[13] = new CampoValor(this.idLiqOrigem + "", "ID_ANULACAO");
        return campos;
    }

    /**
     * In edit mode returns the due date, reference date and ID_ANULACAO to save, in dd/MM/yyyy for
     * the dates; returns null on insertion. idLiqOrigem is the value getEmpenho read from the
     * stored row, so choosing another reference date here does not change ID_ANULACAO.
     */
    public CampoValor[] camposExtrasSalvar() {
        if (!isInsercao()) {
            CampoValor[] campos = new CampoValor[3];
            vencto = Util.brToJavaDate(comboDataVecnto.getSelectedItem().toString()).toString();
            vencto = vencto.substring(8, 10) + "/" + vencto.substring(5, 7) + "/" + vencto.substring(0, 4);
            dataReferencia = Util.brToJavaDate(comboDataReferencia.getSelectedItem().toString()).toString();
            dataReferencia = dataReferencia.substring(8, 10) + "/" + dataReferencia.substring(5, 7) + "/" + dataReferencia.substring(0, 4);
            campos[0] = new CampoValor(vencto, "VENCIMENTO");
            campos[1] = new CampoValor(dataReferencia, "DATA_REFERENCIA");
            campos[2] = new CampoValor(this.idLiqOrigem + "", "ID_ANULACAO");
            return campos;
        }
        return null;
    }

    /**
     * The callback runs after the base close, so the caller can refresh its own view.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * True when txtSub holds a non-zero number or Funcao reports the registry as sub-committed; a
     * blank or non-numeric sub makes Integer.parseInt throw, which selecionarEmpenho catches.
     */
    private boolean isSubEmpenho() {
        return (Integer.parseInt(txtSub.getText()) != 0 || Funcao.isSubEmpenhado(acesso, id_regempenho));
    }

    private void exibirSubempenho(boolean subempenho) {
        if (subempenho) {
            txtSub.setVisible(true);
            labSub.setVisible(true);
        } else {
            txtSub.setVisible(false);
            labSub.setVisible(false);
        }
    }

    /**
     * Only acts when editing: loads number, sub, year, document and the stored dates of the
     * annulment in chave_valor, selects the matching combo entries and reads the pre-liquidation
     * and source ids. A missing row makes qry.get(0) throw.
     */
    private void getEmpenho() {
        if (chave_valor != null) {
            String sql = "SELECT E.ID_EMPENHO, E.NUMERO, E.ID_EXERCICIO, L.DOCUMENTO, L.VENCIMENTO, L.DATA_REFERENCIA, L.ID_PRELIQUIDACAO, L.ID_ANULACAO FROM CONTABIL_EMPENHO E "
                    + " LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO WHERE L.ID_LIQUIDACAO = " + chave_valor[0];
            Vector qry = acesso.getMatrizPura(sql);
            txtNumero.setText(Util.extrairStr(((Object[]) qry.get(0))[0]));
            txtSub.setText(Util.extrairStr(((Object[]) qry.get(0))[1]));
            txtAno.setText(Util.extrairStr(((Object[]) qry.get(0))[2]));
            txtDocumento.setText(Util.extrairStr(((Object[]) qry.get(0))[3]));
            if (comboDataVecnto != null) {
                for (int i = 0; i < comboDataVecnto.getItemCount(); i++) {
                    // Items are compared after switching '-' to '/' against the stored date
                    // normalised by Funcao.getDataSqltoPadrao; when several items match, the last
                    // one stays selected, and with no match the selection is left as it was.
                    String campo = comboDataVecnto.getItemAt(i).toString().replace("-", "/");
                    if (campo.equals(Funcao.getDataSqltoPadrao(Util.extrairStr(((Object[]) qry.get(0))[4])))) {
                        comboDataVecnto.setSelectedIndex(i);
                    }
                }
            }
            if (comboDataReferencia != null) {
                for (int i = 0; i < comboDataReferencia.getItemCount(); i++) {
                    String campo = comboDataReferencia.getItemAt(i).toString().replace("-", "/");
                    if (campo.equals(Funcao.getDataSqltoPadrao(Util.extrairStr(((Object[]) qry.get(0))[5])))) {
                        comboDataReferencia.setSelectedIndex(i);
                    }
                }
            }
            idPreLiquidacao = Util.extrairInteiro(((Object[]) qry.get(0))[6]);
            idLiqOrigem = Util.extrairInteiro(((Object[]) qry.get(0))[7]);
        }
    }

    /**
     * Finds the first non-annulment liquidation of the typed commitment and sub that is not
     * already fully annulled, then fills id_regempenho, copied liquidation fields, supplier,
     * history, balance and the sub flag. Returns true on a match; without one it sets
     * id_regempenho to -1, clears labels and returns false; any exception shows "Falha ao buscar
     * empenho." and returns false.
     */
    private boolean selecionarEmpenho() {
        String orgao = Global.Orgao.id;
        int numEmp = Util.extrairInteiro(txtNumero.getText());
        int exercicio = Util.extrairInteiro(txtAno.getText());
        int numSub = Util.extrairInteiro(txtSub.getText());

        // The NOT IN subquery groups existing annulments by ID_ANULACAO and excludes a liquidation
        // once its annulments sum to minus the commitment value, e.g. VALOR 1000 with annulments
        // -400 and -600 pointing at it; in edit mode the record being edited is left out of that
        // sum.
        String sql = "SELECT F.NOME, E.HISTORICO, E.ID_REGEMPENHO, L.ID_APLICACAO, \n"
                + "L.ID_DETALHE, L.DOCUMENTO, L.VENCIMENTO, l.TIPO_DOCUMENTO, \n"
                + "l.MODELO_NF, L.ID_PRELIQUIDACAO\n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "LEFT JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                + "WHERE E.ID_EMPENHO = " + numEmp + "\n"
                + "AND E.ID_EXERCICIO = " + exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND E.NUMERO = " + numSub + "\n"
                + "AND ((E.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa) + " AND E.NUMERO = 0) \n"
                + "             OR (E.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa_sub) + " AND E.NUMERO <> 0))\n"
                + "AND L.ANULACAO <> 'S' \n"
                + "AND L.ID_LIQUIDACAO NOT IN (SELECT l2.id_anulacao FROM contabil_liquidacao l2 \n"
                + "INNER JOIN contabil_empenho ep ON ep.id_regempenho = l2.id_regempenho\n"
                + "WHERE Ep.ID_EMPENHO = " + numEmp + "\n"
                + "AND Ep.ID_EXERCICIO = " + exercicio + "\n"
                + "AND Ep.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND Ep.NUMERO = " + numSub + "\n"
                + "AND ((Ep.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa) + " AND Ep.NUMERO = 0) \n"
                + "                   OR (Ep.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa_sub) + " AND Ep.NUMERO <> 0)) \n"
                + "AND L.ANULACAO <> 'S' \n"
                + (chave_valor != null ? "AND l2.ID_LIQUIDACAO <> " + Util.extrairInteiro(chave_valor[0]) + "\n" : "")
                + "AND l2.data_referencia IS NOT NULL group by l2.ID_ANULACAO\n"
                + "HAVING sum(l2.valor) = -e.valor) ";

        Vector matriz = acesso.getMatrizPura(sql);

        try {
            if (!matriz.isEmpty()) {
                Object[] lin = (Object[]) matriz.get(0);
                id_regempenho = Util.extrairInteiro(lin[2]);
                id_aplicacao = Util.extrairInteiro(lin[3]);
                id_detalhe = Util.extrairInteiro(lin[4]);
                labFornecedor.setText(lin[0].toString());

                // Example: a liquidated balance of 800 with 300 in the paid sum gives 500; for EMR
                // a further 50 of retentions leaves 450.
                double vlPagtoAnula = getVlPagoAnulado();
                if (vlPagtoAnula == 0.0) {
                    saldo = Funcao.getSaldoLiquidado(acesso, id_regempenho);
                } else {
                    saldo = Funcao.getSaldoLiquidado(acesso, id_regempenho) - vlPagtoAnula;
                }
                double vl_retencao = getSomaRetencao();
                if (tipo_despesa.equals("EMR")) {
                    saldo -= vl_retencao;
                }
                // Only a new annulment is prefilled with the full balance; an edited one keeps its
                // loaded value.
                if (isInsercao()) {
                    txtVl.setValue(saldo);
                }
                txtSaldo.setValue(saldo);

                if (txtVl.getDoubleValue() > 0.0) {
                    saldo_atual = txtVl.getDoubleValue() * -1;
                } else {
                    saldo_atual = txtVl.getDoubleValue();
                }

                txtHistorico.setText(Util.extrairStr(lin[1]));
                txtDocumento.setText(Util.extrairStr(lin[5]));
                tipo_documento = Util.extrairStr(lin[7]);
                modelo_nf = Util.extrairStr(lin[8]);
                idPreLiquidacao = Util.extrairInteiro(lin[9]);
                // The sub flag is recomputed here and drives the sub field's visibility; without a
                // sub-commitment txtSub is forced back to "0" for later queries.
                exibirSubempenho(subempenho = isSubEmpenho());
                if (!subempenho) {
                    txtSub.setText("0");
                }
                selecionarDespesa();
                return true;
            }
            // A failed lookup marks the registry as -1, which selecionarDespesa treats as the
            // signal to clear the labels.
            id_regempenho = -1;
            selecionarDespesa();
            return false;
        } catch (Exception e) {
            Util.erro("Falha ao buscar empenho.", e);
            return false;
        }

    }

    /**
     * Reads the date of a non-annulment liquidation of the given registry; when its year is before
     * Global.exercicio, opens DlgParcelarSubempenho with the annulled value, the annulment date
     * and the selected due date.
     */
    private void parcelarLiquidacao(int id_regempenho_ant) {
        String sql;
        Date dataLiquidacao = null;
        sql = "SELECT l.DATA \n"
                + "from CONTABIL_LIQUIDACAO l \n"
                + "where l.ID_REGEMPENHO = " + id_regempenho_ant + "\n"
                + "and l.anulacao = 'N'";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            dataLiquidacao = Util.extrairDate(qry.getString("DATA"), acesso.getSgbd());
        }
        if (dataLiquidacao != null && Util.getAno(dataLiquidacao) < Global.exercicio) {
            double valor = Util.parseBrStrToDouble(txtVl.getText());
            DlgParcelarSubempenho dlg = new DlgParcelarSubempenho(acesso, id_regempenho_ant, valor, Util.extrairDate(txtData.getText()));
            dlg.setDataVencimento(Util.brToJavaDate(comboDataVecnto.getSelectedItem().toString()));
            dlg.setVisible(true);
        }
    }

    /**
     * Sums CONTABIL_PAGAMENTO values for the typed number and sub within Global.exercicio, limited
     * to EMO/SEO or, for EMR, EMR/SER commitments.
     */
    private double getVlPagoAnulado() {
        String sql;
        String where_tipo = "";

        if (!tipo_despesa.equals("EMR")) {
            where_tipo = "\nAND E.TIPO_DESPESA IN ('EMO', 'SEO')";
        } else {
            where_tipo = "\nAND E.TIPO_DESPESA IN ('EMR', 'SER')";
        }

        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + " INNER JOIN CONTABIL_PAGAMENTO P ON E.ID_REGEMPENHO = P.ID_REGEMPENHO WHERE E.ID_EMPENHO = "
                + Util.extrairInteiro(txtNumero.getText()) + " AND E.ID_EXERCICIO = "
                + Global.exercicio + " AND E.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND E.NUMERO = "
                + Util.extrairInteiro(txtSub.getText()) + where_tipo;

        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
    }

    /**
     * Only EMR has retentions deducted: it sums CONTABIL_RETENCAO for the registry in exercises
     * before Global.exercicio; every other type returns 0.
     */
    private double getSomaRetencao() {
        if (tipo_despesa.equals("EMR")) {
            String sql = "SELECT SUM(VALOR) FROM CONTABIL_RETENCAO \n"
                    + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                    + "AND ID_EXERCICIO < " + Global.exercicio;
            return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
        } else {
            return 0.0;
        }
    }

    /**
     * Clears VENCIMENTO and DOCUMENTO on the commitment after an annulment; a failure only shows
     * the database message and aposInserir carries on.
     */
    private void atualizarVencimentoEmpenho() {
        String sql = "UPDATE CONTABIL_EMPENHO SET VENCIMENTO = null, DOCUMENTO = null WHERE ID_REGEMPENHO = " + id_regempenho;
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao atualizar vencimento e documento do empenho.", acesso.getUltimaMensagem());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates the widgets, attaches the listeners that drive lookups (focus lost on number,
        // year and sub), date autocompletion and the three buttons, and lays everything out with
        // GroupLayout.
        pnlCorpo = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        txtNumero = new componente.EddyNumericField();
        txtData = new componente.EddyFormattedTextField();
        jLabel16 = new javax.swing.JLabel();
        jLabel27 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtHistorico = new javax.swing.JTextArea();
        txtVl = new componente.EddyNumericField();
        jLabel29 = new javax.swing.JLabel();
        labSub = new javax.swing.JLabel();
        txtSub = new componente.EddyNumericField();
        txtSaldo = new componente.EddyNumericField();
        jLabel26 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        labFornecedor = new javax.swing.JLabel();
        labRecurso = new javax.swing.JLabel();
        labUnidade = new javax.swing.JLabel();
        labFicha = new javax.swing.JLabel();
        labProjeto = new javax.swing.JLabel();
        labAno = new javax.swing.JLabel();
        txtAno = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtDocumento = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        comboDataVecnto = new javax.swing.JComboBox<>();
        lblDataVencto = new javax.swing.JLabel();
        lblDataVencto1 = new javax.swing.JLabel();
        comboDataReferencia = new javax.swing.JComboBox<>();
        pnlBaixo = new javax.swing.JPanel();
        btnSalvar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();

        setPreferredSize(new java.awt.Dimension(1024, 768));
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        pnlCorpo.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setText("Empenho N\u00b0:");

        // Number, year and sub accept integers only, which the handlers confirm again with
        // Util.isInteger before querying.
        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName(""); // NOI18N
        txtNumero.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtNumeroKeyReleased(evt);
            }
        });

        txtData.setForeground(new java.awt.Color(0, 51, 255));
        txtData.setFont(new java.awt.Font("Dialog", 1, 11));
        // Named DATA so the base class binds the annulment date; the mask keeps the dd/MM/yyyy
        // text isDataValida parses.
        txtData.setMask("##/##/####");
        txtData.setName("DATA"); // NOI18N
        txtData.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel16.setForeground(new java.awt.Color(0, 51, 255));
        jLabel16.setText("Data anula\u00e7\u00e3o:");

        jLabel27.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel27.setText("Hist\u00f3rico:");

        // History is display only, filled from the commitment by selecionarEmpenho.
        txtHistorico.setEditable(false);
        txtHistorico.setColumns(20);
        txtHistorico.setFont(new java.awt.Font("Courier", 0, 11));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setFocusable(false);
        txtHistorico.setName("HISTORICO"); // NOI18N
        txtHistorico.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }
        });
        jScrollPane1.setViewportView(txtHistorico);

        // The value starts read-only; only novoRegistro makes it editable.
        txtVl.setEditable(false);
        txtVl.setFont(new java.awt.Font("Dialog", 1, 11));
        txtVl.setName(""); // NOI18N
        txtVl.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtVlFocusLost(evt);
            }
        });

        jLabel29.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel29.setText("Valor anulado:");

        labSub.setFont(new java.awt.Font("Dialog", 1, 11));
        labSub.setText("Sub:");

        txtSub.setDecimalFormat("");
        txtSub.setFont(new java.awt.Font("Dialog", 0, 11));
        txtSub.setIntegerOnly(true);
        txtSub.setName(""); // NOI18N
        txtSub.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtSubFocusLost(evt);
            }
        });
        txtSub.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtSubKeyReleased(evt);
            }
        });

        // Balance is display only; salvar compares the typed value against its text.
        txtSaldo.setEditable(false);
        txtSaldo.setFocusable(false);
        txtSaldo.setFont(new java.awt.Font("Dialog", 1, 11));
        txtSaldo.setName(""); // NOI18N

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel26.setText("Saldo:");

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));

        labFornecedor.setFont(new java.awt.Font("Dialog", 1, 14));
        labFornecedor.setText("Benef\u00edciario");

        labRecurso.setFont(new java.awt.Font("Dialog", 0, 14));
        labRecurso.setForeground(new java.awt.Color(0, 102, 0));
        labRecurso.setText("Recurso");

        labUnidade.setFont(new java.awt.Font("Dialog", 0, 14));
        labUnidade.setForeground(new java.awt.Color(0, 0, 153));
        labUnidade.setText("Unidade");

        labFicha.setFont(new java.awt.Font("Dialog", 0, 14));
        labFicha.setForeground(new java.awt.Color(204, 0, 0));
        labFicha.setText("Despesa");

        labProjeto.setFont(new java.awt.Font("Dialog", 0, 14));
        labProjeto.setForeground(new java.awt.Color(255, 153, 0));
        labProjeto.setText("Proj./Ativ./Op.:");

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(3, 3, 3)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labProjeto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(labFicha, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, labFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(labUnidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, labRecurso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(3, 3, 3)
                .add(labFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labProjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labUnidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(44, Short.MAX_VALUE))
        );

        labAno.setFont(new java.awt.Font("Dialog", 1, 11));
        labAno.setText("Ano:");

        txtAno.setDecimalFormat("");
        txtAno.setFont(new java.awt.Font("Dialog", 0, 11));
        txtAno.setIntegerOnly(true);
        txtAno.setName(""); // NOI18N
        // Leaving the year re-runs the number lookup, because the commitment is identified by
        // number and year together.
        txtAno.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtAnoFocusLost(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel1.setText("Documento:");

        txtDocumento.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDocumento.setName("DOCUMENTO"); // NOI18N
        txtDocumento.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtDocumentoFocusGained(evt);
            }
        });
        // Key release on the document field caps its length.
        txtDocumento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDocumentoKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtDocumentoKeyReleased(evt);
            }
        });

        jPanel3.setBackground(new java.awt.Color(250, 249, 249));
        jPanel3.setPreferredSize(new java.awt.Dimension(31, 0));

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 509, Short.MAX_VALUE)
        );

        // The due-date combo is filled by preencheDataVencto and read by camposExtrasInserir,
        // camposExtrasSalvar and aposAlterar.
        comboDataVecnto.setBackground(new java.awt.Color(255, 255, 251));
        comboDataVecnto.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        comboDataVecnto.setName(""); // NOI18N

        lblDataVencto.setFont(new java.awt.Font("Dialog", 1, 11));
        lblDataVencto.setForeground(new java.awt.Color(0, 51, 255));
        lblDataVencto.setText("Data Vencimento:");

        lblDataVencto1.setFont(new java.awt.Font("Dialog", 1, 11));
        lblDataVencto1.setForeground(new java.awt.Color(0, 51, 255));
        lblDataVencto1.setText("Data Refer\u00eancia:");

        // Entries of the reference combo stay aligned with idsLiqReferencia.
        comboDataReferencia.setBackground(new java.awt.Color(255, 255, 251));
        comboDataReferencia.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        comboDataReferencia.setName(""); // NOI18N

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel27)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel29)
                            .add(jLabel26)
                            .add(jLabel16)
                            .add(jLabel15))
                        .add(12, 12, 12)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 56, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(labAno)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 58, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(labSub)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtSub, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtData, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtSaldo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtVl, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(jLabel1)
                                            .add(lblDataVencto))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(txtDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 183, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                            .add(comboDataVecnto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 151, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(lblDataVencto1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 96, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(comboDataReferencia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 151, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))))
                    .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jScrollPane1)
                        .add(57, 57, 57)))
                .add(575, 575, 575)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel15)
                            .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labAno)
                            .add(txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labSub)
                            .add(txtSub, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(7, 7, 7)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel16)
                            .add(comboDataVecnto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lblDataVencto))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtSaldo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel26)
                            .add(jLabel1)
                            .add(txtDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtVl, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel29)
                            .add(lblDataVencto1)
                            .add(comboDataReferencia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel27)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 132, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        // "Salvar & Fechar" saves and closes; "Cancelar" only closes; "Salvar & Novo" saves and
        // keeps the form open for another entry.
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(759, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);

    }//GEN-END:initComponents

    /**
     * Cuts the document to its first 25 characters on each key release, so pasting 30 characters
     * leaves 25.
     */
    private void txtDocumentoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDocumentoKeyReleased
        if (txtDocumento.getText().length() > 25) {
            txtDocumento.setText(txtDocumento.getText().substring(0, 25));

        }
    }//GEN-LAST:event_txtDocumentoKeyReleased

    private void txtDocumentoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDocumentoKeyPressed

    }//GEN-LAST:event_txtDocumentoKeyPressed

    /**
     * Selecting the whole text lets the next keystroke replace it.
     */
    private void txtDocumentoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDocumentoFocusGained
        txtDocumento.selectAll();
    }//GEN-LAST:event_txtDocumentoFocusGained

    private void txtVlFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtVlFocusLost
    }//GEN-LAST:event_txtVlFocusLost

    /**
     * The number handler does not use its event, so passing null is accepted.
     */
    private void txtAnoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtAnoFocusLost
        txtNumeroFocusLost(null);
    }//GEN-LAST:event_txtAnoFocusLost

    /**
     * If the sub field was shown and has been emptied, it is hidden again and reset to "0" so
     * queries target the commitment itself.
     */
    private void txtNumeroKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyReleased
        if (subempenho && txtSub.getText().length() == 0) {
            exibirSubempenho(false);
            txtSub.setText("0");
        }
    }//GEN-LAST:event_txtNumeroKeyReleased

    /**
     * Focus on the form is moved to the number field.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtNumero.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Clears the due-date combo and, when number and year are integers, looks up the commitment.
     * On insertion without a sub it also requires a liquidated, unpaid commitment before filling
     * the combos; with a sub it opens the sub field and leaves the lookup to txtSubFocusLost. Any
     * failure resets the fields and focus.
     */
    private void txtNumeroFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtNumeroFocusLost

        boolean limpar = false;
        comboDataVecnto.removeAllItems();

        if (Util.isInteger(txtNumero.getText()) && Util.isInteger(txtAno.getText())) {
            if (!selecionarEmpenho()) {
                JOptionPane.showMessageDialog(this, "Empenho n\u00e3o existe!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                limpar = true;
            } else if (isInsercao() && !subempenho) {
                // Both checks run even when the first fails, so two warnings can appear; isPago
                // also rewrites txtVl when nothing is paid.
                if (!isLiquidado()) {
                    JOptionPane.showMessageDialog(this, "Empenho n\u00e3o liquidado!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                    limpar = true;
                }
                if (isPago()) {
                    JOptionPane.showMessageDialog(this, "Empenho est\u00e1 pago!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                    limpar = true;
                } else {
                    preencheDataVencto(subempenho);
                }
            } else if (subempenho) {
                // The sub field is shown blank and focused so the user must pick a sub before the
                // date combos are filled.
                exibirSubempenho(true);
                txtSub.setText("");
                txtSub.requestFocus();
                comboDataVecnto.setVisible(!limpar);
                lblDataVencto.setVisible(!limpar);
            }
            // Resetting sets id_regempenho to -1 before selecionarDespesa so its labels clear; the
            // year is cleared only for EMR, the type that lets the user type it.
            if (limpar) {
                txtNumero.setText("");
                id_regempenho = -1;
                selecionarDespesa();
                txtSub.setText("0");
                txtNumero.requestFocus();
                txtVl.setText("");
                txtSaldo.setText("");
                labFornecedor.setText("");
                if (tipo_despesa.equals("EMR")) {
                    txtAno.setText("");
                }
                exibirSubempenho(false);
            }
        }
    }//GEN-LAST:event_txtNumeroFocusLost

    /**
     * Looks up the typed sub; on insertion rejects it when paid or not liquidated. The date combos
     * are then rebuilt filtered by sub when the sub is valid, or at the commitment level when it
     * is not, and an invalid sub is blanked and refocused. A blank or non-numeric sub skips
     * everything.
     */
    private void txtSubFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtSubFocusLost
        boolean limpar = false;
        if (Util.isInteger(txtSub.getText())) {
            if (!selecionarEmpenho()) {
                JOptionPane.showMessageDialog(this, "Sub-empenho n\u00e3o existe !", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                limpar = true;
            } else if (isInsercao() && isPago()) {
                JOptionPane.showMessageDialog(this, "Sub-empenho est\u00e1 pago!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                limpar = true;
            } else if (isInsercao()) {
                if (!isLiquidado()) {
                    JOptionPane.showMessageDialog(this, "Sub-empenho n\u00e3o liquidado!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                    limpar = true;
                }
                if (isPago()) {
                    JOptionPane.showMessageDialog(this, "Empenho est\u00e1 pago!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                    limpar = true;
                }
            }
            preencheDataVencto(!limpar);
        }
        if (limpar) {
            txtSub.setText("");
            txtSub.requestFocus();
        }
    }//GEN-LAST:event_txtSubFocusLost

    private void txtSubKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtSubKeyReleased
    }//GEN-LAST:event_txtSubKeyReleased

    /**
     * Scrolls the panel so the history area is visible when it gains focus.
     */
    private void txtHistoricoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtHistoricoFocusGained
        pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
    }//GEN-LAST:event_txtHistoricoFocusGained

    /**
     * aplicar comes from ModeloCadastro; on success the form is reset for another annulment,
     * otherwise the base error message, if any, is shown.
     */
    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        _novoRegistro = true;

        if (aplicar()) {
            novoRegistro();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * On success the form is reset and then closed, which also fires the callback.
     */
    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed

        _novoRegistro = false;
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    /**
     * When exactly two digits (the day) have been typed, the rest of the date is filled from
     * Global.Competencia.mes padded to two digits and Global.exercicio, e.g. month 3 appends "03"
     * and the year.
     */
    private void txtDataKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDataKeyReleased

        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
        }
    }//GEN-LAST:event_txtDataKeyReleased

    /**
     * For every retention row of id_regempenho, inserts a copy with VALOR negated, ID_EXERCICIO
     * set to Global.exercicio and ID_LIQUIDACAO set to the registry's highest liquidation id. Off
     * sqlserver ID_RETENCAO comes from GEN_CONTABIL_RETENCAO. A failed insert shows a message and
     * the loop continues with the next row.
     */
    private void anularTotalRetencao() {
        String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, \n"
                + "TIPO_FICHA, VENCIMENTO, USUARIO, COD_GPS, ID_CONTRATO, ID_CEI, ID_LIQUIDACAO\n"
                + "FROM CONTABIL_RETENCAO \n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho;
        EddyDataSource.Query qry_retencao = acesso.newQuery(sql);

        while (qry_retencao.next()) {
            int id_retencao = 0;
            if (!acesso.getSgbd().equals("sqlserver")) {
                id_retencao = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
            }

            // Example: a stored VALOR of 120.5 is written as -120.5, since a Java double
            // concatenates with a dot.
            double valor_retencao = qry_retencao.getDouble("VALOR") * -1;
            sql = "INSERT INTO CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, \n"
                    + "ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, VENCIMENTO, \n"
                    + "USUARIO, COD_GPS, ID_CONTRATO, ID_CEI, ID_LIQUIDACAO "
                    + (acesso.getSgbd().equals("sqlserver") ? "" : ", ID_RETENCAO") + ") VALUES ("
                    + id_regempenho + "\n"//ID_REGEMPENHO
                    + ", " + Global.exercicio + ", " //ID_EXERCICIO
                    + Util.quotarStr(qry_retencao.getObject("ID_ORGAO")) + ", " //ID_ORGAO
                    + qry_retencao.getInt("ID_EXTRA") + ", \n" //ID_EXTRA
                    + valor_retencao + ", \n" //VALOR
                    + Util.parseSqlStr(qry_retencao.getString("TIPO_FICHA")) + ", \n" //TIPO_FICHA
                    + Util.parseSqlDate(qry_retencao.getString("VENCIMENTO"), acesso.getSgbd()) + ", \n" //VENCIMENTO
                    + Util.parseSqlStr(qry_retencao.getString("USUARIO")) + ", \n" //USUARIO
                    + (qry_retencao.getObject("COD_GPS") != null ? qry_retencao.getInt("COD_GPS") : "null") + "\n" //COD_GPS
                    + ", " + (qry_retencao.getObject("ID_CONTRATO") != null ? Util.quotarStr(qry_retencao.getObject("ID_CONTRATO")) : "null") + ", " //ID_CONTRATO
                    + qry_retencao.getInt("ID_CEI") + "\n" //ID_CEI
                    + ", " + getIdLiquidacao(id_regempenho)//ID_LIQUIDACAO
                    + (acesso.getSgbd().equals("sqlserver") ? "" : ", " + id_retencao) + ")";
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao anular reten\u00e7\u00e3o Termine o processo manualmente.", acesso.getUltimaMensagem());
            }
        }
    }

    /**
     * Returns the highest ID_LIQUIDACAO of the registry, or 0 when it has none.
     */
    private int getIdLiquidacao(int idRegempenho) {
        int idLiquidacao = 0;
        String sql = "SELECT ID_LIQUIDACAO FROM CONTABIL_LIQUIDACAO "
                + "WHERE ID_REGEMPENHO = " + idRegempenho + " ORDER BY ID_LIQUIDACAO DESC";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            idLiquidacao = qry.getInt("ID_LIQUIDACAO");
        }
        return idLiquidacao;
    }

    /**
     * Returns true when payments of the commitment and sub appear in payment orders with baixado
     * equal to the argument, for orders up to the commitment's year. With "S" it also requires
     * both order and payment to be retention payments; a sum of zero counts as not in an order.
     */
    private boolean isEmOP(String baixado) {
        int exercicio = Util.extrairInteiro(txtAno.getText());
        int empenho = Util.extrairInteiro(txtNumero.getText());
        int numero = Util.extrairInteiro(txtSub.getText());
        String orgao = Global.Orgao.id;
        String condicao = "";
        condicao = baixado.equalsIgnoreCase("S") ? "\nand p.pagamento_retencao = 'S' and pg.pagamento_retencao = 'S'" : "";

        String sql = "SELECT sum(pg.valor) AS SOMA FROM contabil_ordem_item i\n"
                + "INNER JOIN contabil_ordem_pagto p ON p.id_ordem = i.id_ordem AND p.id_exercicio = i.id_exercicio AND p.id_orgao = i.id_orgao\n"
                + "INNER JOIN contabil_empenho e on e.id_regempenho = i.id_regempenho\n"
                + "INNER JOIN contabil_pagamento pg on pg.id_regempenho = e.id_regempenho\n"
                + "WHERE i.id_orgao = " + Util.quotarStr(orgao) + "\n"
                + "AND i.id_exercicio <= " + exercicio + "\n"
                + "AND p.baixado = " + Util.quotarStr(baixado) + "\n"
                + "AND e.id_empenho = " + empenho + "\n"
                + "AND e.numero = " + numero + "\n"
                + "AND e.id_exercicio = " + exercicio + "\n"
                + "AND e.id_orgao = " + Util.quotarStr(orgao) + "\n"
                + "AND e.tipo_despesa in ('EMO','SEO','EMR','SER')" + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() && qry.getDouble("soma") != 0.0;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvar;
    /**
     * Its entries are kept at the same positions as the ids in idsLiqReferencia.
     */
    private javax.swing.JComboBox comboDataReferencia;
    private javax.swing.JComboBox comboDataVecnto;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel labAno;
    private javax.swing.JLabel labFicha;
    private javax.swing.JLabel labFornecedor;
    private javax.swing.JLabel labProjeto;
    private javax.swing.JLabel labRecurso;
    private javax.swing.JLabel labSub;
    private javax.swing.JLabel labUnidade;
    private javax.swing.JLabel lblDataVencto;
    private javax.swing.JLabel lblDataVencto1;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCorpo;
    private componente.EddyNumericField txtAno;
    private componente.EddyFormattedTextField txtData;
    private javax.swing.JTextField txtDocumento;
    private javax.swing.JTextArea txtHistorico;
    private componente.EddyNumericField txtNumero;
    private componente.EddyNumericField txtSaldo;
    private componente.EddyNumericField txtSub;
    /**
     * Holds the annulled amount as a positive number; camposExtrasInserir adds the minus sign when
     * saving.
     */
    private componente.EddyNumericField txtVl;
    // End of variables declaration//GEN-END:variables

}
