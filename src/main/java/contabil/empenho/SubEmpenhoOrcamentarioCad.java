/*
 * Registers a sub-empenho, a CONTABIL_EMPENHO row with TIPO_DESPESA 'SEO', against a parent
 * empenho row ('EMO', NUMERO 0), and after the insert writes its liquidation to
 * CONTABIL_LIQUIDACAO. On insertion the user types the parent number, and its focus-lost handler
 * runs selecionarEmpenho, which copies supplier, ficha, ids and balances into shared fields and
 * the side menu. Leaving the value field then either links a pre-liquidation or unlocks the
 * document, emission and due-date fields. The save buttons check the almoxarifado reference and
 * call aplicar, which inserts through the base class, commits and runs liquidar before
 * salvarRfEmpenhoAlmoxarifado writes the reference. Opened on an existing key, the form loads the
 * record and locks nearly every field, leaving only the almoxarifado reference savable; later
 * steps read fields set by earlier ones, so the code relies on the order number, date, value,
 * save.
 */
package contabil.empenho;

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
import comum.cadastro.Despesa;
import comum.cadastro.Projeto;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form bound to CONTABIL_EMPENHO with ID_REGEMPENHO as key, as passed to the base constructor. The
 * same table holds the parent empenho, its numbered sub-empenhos and the 'SOA' rows that isAnulado
 * and temSubEmpDepois pair with them. These rows are told apart by TIPO_DESPESA and NUMERO within
 * órgão and exercise.
 */
public class SubEmpenhoOrcamentarioCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * In edit mode chave_valor[0] is parsed as the ID_REGEMPENHO of the shown sub-empenho by the
     * constructor, inserirValoresCampos, isPago, getRetencao and liquidar, so those paths need it
     * non-null.
     */
    private String[] chave_valor;
    private Callback callback;
    /**
     * Copied from the parent empenho by selecionarEmpenho and written into the new row by
     * camposExtrasInserir. id_fornecedor is also the supplier that validaRfEmpenhoAlmoxarifado
     * demands on the referenced empenho.
     */
    private String id_fornecedor = null, id_ficha = null,
            tipo_empenho = null;
    /**
     * While true, selecionarFicha returns at once. The constructor clears it before its first
     * selecionarEmpenho call, so the ficha labels get filled.
     */
    private boolean iniciando = true;
    private Container containerMenu;
    /**
     * Side panel whose balance fields (empenhado, sub-empenhado, liquidado, pré-liquidado,
     * disponível) are written by selecionarEmpenho and partly cleared by selecionarFicha. It is
     * created in the constructor and placed by setMenuContainer.
     */
    private SubEmpenhoOrcamentarioCadMnu menu;
    /**
     * Set only through setLiquidado. When true, aposAlterar updates the existing liquidation; when
     * false, it offers to create one.
     */
    private boolean liquidado = false;
    /**
     * id_regempenho is the parent empenho's key, set by selecionarEmpenho and used by the balance,
     * date and history queries. id_regempenho_novo is this sub-empenho's own key: chave_valor[0]
     * in edit mode, GEN_ID_REGEMPENHO in camposExtrasInserir, or IdEmpenhoInserido in liquidar on
     * sqlserver. liquidar and salvarRfEmpenhoAlmoxarifado write rows against it.
     */
    private int id_regempenho_novo, id_regempenho;
    /**
     * Parent empenho date from selecionarEmpenho; isDataValida rejects a sub-empenho dated before
     * it.
     */
    private Date data_emp;
    /**
     * When true, aplicar throws instead of saving.
     */
    private boolean consulta;
    private String isConvenio, isConsorcio;
    /**
     * Parent sub-element's despesa id as a String. despNTemPreliquidacao reads characters 1 to 8
     * of it by position, so it must be at least eight characters long.
     */
    private Object id_subelemento;
    /**
     * Copied from the parent by selecionarEmpenho. Modalidade, compra and processo go into the new
     * row through camposExtrasInserir; adianta equal to 'S' makes selecionarEmpenho reject the
     * empenho.
     */
    private String id_modalidade, id_compra, id_processo, adianta;
    private String id_aplicacao;
    /**
     * Value the record had when the form opened: 0 on insertion, the loaded txtValor in edit mode.
     * isEmpenhoComSaldo adds it back because the stored sub-empenho total already counts this
     * record's old value.
     */
    private double vl_anterior;
    /**
     * First six characters of the parent sub-element's despesa id; obrigarPatrimonio and
     * despNTemPreliquidacao test it.
     */
    private String elemento;
    /**
     * Key returned by aplicarComRetornoChave. Both 0 and -1 skip the commit and the liquidation.
     * On sqlserver, liquidar uses this value as the new sub-empenho's ID_REGEMPENHO.
     */
    private Integer IdEmpenhoInserido = Integer.valueOf(0);
    /**
     * Pre-liquidation linked by verificaPreLiquidacao, with 0 meaning none. novoRegistro resets
     * it, and liquidar turns 0 into SQL NULL for ID_PRELIQUIDACAO.
     */
    private Integer idPreLiquidacaoEscolhida = Integer.valueOf(0);
    /**
     * Set together with idPreLiquidacaoEscolhida by verificaPreLiquidacao. The date goes to
     * Funcao.atualizaPreliquidacao; the series and document type go into the liquidation row. Only
     * idPreLiquidacaoEscolhida is reset by novoRegistro, so these keep their last values until the
     * next match.
     */
    private String dataPreliq;
    private String serieDocPreLiq;
    private Integer tipoDocPreLiqEscolhida = Integer.valueOf(0);
    /**
     * Message built by verificaDataContrato when the contract has ended. txtNumeroFocusLost resets
     * it and shows it in its confirmation.
     */
    private String msgContratoVencido;
    /**
     * Two-decimal pattern that validaAlmoxarifado uses to round the almoxarifado balance before
     * comparing it with the typed value.
     */
    private final DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Makes Enter act like Tab: the window's current focus owner passes focus to the next
     * component, and any other key does nothing. The cast requires the form to sit inside a
     * Window.
     */
    private void proximoFoco(char tecla) {
        if (tecla == '\n') {
            final Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Places the balance menu; a null container leaves it unplaced. A Swing component has a single
     * parent, so the second add moves menu from containerMenu into pnlSaldo, where it stays.
     */
    public void setMenuContainer(Container container) {
        containerMenu = container;
        if (container != null) {
            containerMenu.add(menu);
            pnlSaldo.add(menu);
            menu.setVisible(true);
        }
    }

    /**
     * Latest date among this órgão's 'SEO' rows in the exercise, used by novoRegistro as the
     * default date. Returns null when the query returns no row.
     */
    private Date getUltimaData() {

        final String sql = "SELECT MAX(DATA) FROM CONTABIL_EMPENHO\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND TIPO_DESPESA = 'SEO'";
        final Vector v = acesso.getMatrizPura(sql);
        return !v.isEmpty() ? Util.extrairDate(((Object[]) v.get(0))[0], acesso.getSgbd()) : null;
    }

    /**
     * History of the parent row keyed by id_regempenho, so selecionarEmpenho must have run first.
     * Returns an empty string when no row matches; it prefills txtHistorico on insertion.
     */
    private String getHistorico() {
        final String sql = "SELECT HISTORICO FROM CONTABIL_EMPENHO\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND NUMERO = 0 \n"
                + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND TIPO_DESPESA = 'EMO' \n"
                + "AND ID_REGEMPENHO = " + id_regempenho;
        final Vector v = acesso.getMatrizPura(sql);
        return !v.isEmpty() ? Util.extrairStr(((Object[]) v.get(0))[0]) : "";
    }

    /**
     * Rereads the parent row's date for isDataValida. get(0) is taken without a check, so
     * id_regempenho must point at an existing row.
     */
    private Date getDataEmpenho() {
        final String sql = "SELECT DATA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + id_regempenho;
        return Util.extrairDate(acesso.getMatrizPura(sql).get(0)[0], acesso.getSgbd());
    }

    @Override
    public void inserirValoresCampos() {
        super.inserirValoresCampos();
        // The base fill covers the column-named fields. Patrimony lives in CONTABIL_LIQUIDACAO and
        // txtPatrimonio has an empty name, so it is loaded by hand from this sub-empenho's
        // liquidation.
        String sql = "SELECT ID_PATRIMONIO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + chave_valor[0];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            txtPatrimonio.setText(qry.getString(1));
        }
        // Patrimony cannot be changed once the record exists.
        txtPatrimonio.setEnabled(false);

        // Pre-liquidation id stored on this sub-empenho, shown read-only in txtPreLiquidacao.
        sql = "SELECT ID_PRELIQUIDACAO FROM CONTABIL_EMPENHO \n"
                + "WHERE ID_REGEMPENHO = " + chave_valor[0];

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            txtPreLiquidacao.setText(qry.getString(1));
        }
    }

    public SubEmpenhoOrcamentarioCad(Acesso acesso, String[] chave_valor, boolean consulta) {
        super(acesso, "CONTABIL_EMPENHO", new String[]{"ID_REGEMPENHO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        this.consulta = consulta;
        // The components must exist before setRoot runs and before the menu and field settings
        // below touch them.
        initComponents();
        setRoot(pnlCorpo);
        menu = new SubEmpenhoOrcamentarioCadMnu();
        preencherCombos();
        // Emission, due date and document start locked. After the value is typed,
        // verificaPreLiquidacao fills them from a pre-liquidation or habilitaCampos unlocks them.
        txtEmissao.setEditable(false);
        txtEmissao.setFocusable(false);
        txtVencimento.setEditable(false);
        txtVencimento.setFocusable(false);
        txtDocumento.setEditable(false);
        txtDocumento.setFocusable(false);
        // Insertion: iniciando is cleared first, so the empenho lookup triggered from the number
        // field fills the ficha labels.
        if (isInsercao()) {
            iniciando = false;
            novoRegistro();
            labRetencao.setVisible(false);
            // None of this record's value is in the stored totals yet, so isEmpenhoComSaldo adds
            // back 0.
            vl_anterior = 0;
            // On insertion the save buttons write the reference after aplicar, so the separate
            // button is hidden.
            btnSalvarRfAlmoxarifado.setVisible(false);
        } else {
            // Edit mode, where order matters. The key is stored first and the fields are loaded
            // while iniciando is still true. Then iniciando is cleared and selecionarEmpenho
            // reloads the parent from the number just loaded, setting id_regempenho, labels and
            // balances.
            id_regempenho_novo = Integer.parseInt(chave_valor[0]);
            txtNumero.setEditable(false);
            txtNumero.setFocusable(false);
            inserirValoresCampos();
            iniciando = false;
            selecionarEmpenho(Integer.parseInt(txtNumero.getText()));
            // Remembering the loaded date keeps txtDataFocusLost from reloading balances until the
            // date actually changes.
            ult_data = txtData.getText();
            labRetencao.setVisible(true);
            // The old value is kept so the saldo check does not count this record twice.
            vl_anterior = Util.parseBrStrToDouble(txtValor.getText());
            txtNumero.setFocusable(false);

            // With emission hidden, isDataValida skips its emission checks and liquidar leaves
            // DT_EMISSAO out of the insert.
            txtEmissao.setVisible(false);
            lblEmissao.setVisible(false);

            txtData.setEditable(false);
            txtData.setFocusable(false);
            txtVencimento.setEditable(false);
            txtVencimento.setFocusable(false);
            txtContrato.setEditable(false);
            txtContrato.setFocusable(false);
            txtConvenio.setEditable(false);
            txtConvenio.setFocusable(false);

            txtPatrimonio.setEditable(false);
            txtPatrimonio.setFocusable(false);

            txtValor.setEditable(false);
            txtValor.setFocusable(false);
            txtHistorico.setEditable(false);
            txtHistorico.setFocusable(false);
            // Both save-and-close paths are off in edit mode. btnSalvarRfAlmoxarifado remains the
            // only save control unless isAnulado hides it below.
            btnSalvar.setEnabled(false);
            btnSalvar.setFocusable(false);

            btnIncluir.setEnabled(false);
            btnIncluir.setFocusable(false);
        }
        // Logins other than two specific ones see contract and convênio disabled.
        if (!Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("EDDYDATA")) {
            txtContrato.setEnabled(false);
            txtConvenio.setEnabled(false);
        }
        // isAnulado shows its own alert. An annulled sub-empenho has its save buttons and
        // reference field turned off.
        if (isAnulado()) {
            btnSalvar.setEnabled(false);
            btnIncluir.setEnabled(false);
            txtRfEmpenhoAlmoxarifado.setEnabled(false);
            btnSalvarRfAlmoxarifado.setVisible(false);
        }
        // Fills the reference from the stored row when the loaded field is empty. On insertion
        // id_regempenho_novo is still 0 at this point.
        if (Util.extrairStr(txtRfEmpenhoAlmoxarifado).equals("")) {
            txtRfEmpenhoAlmoxarifado.setText(getRfEmpenhoAlmoxarifado(id_regempenho_novo));
        }
    }
    
    @Override
    public boolean aplicar() {
        // A read-only form refuses to save by throwing an exception rather than showing a message.
        if (consulta) {
            throw new RuntimeException("CONSULTA SOMENTE!!!");
        }
        // Both -1 and 0 count as no new key for the commit and liquidation below. Only 0 makes
        // aplicar return false; -1 returns true.
        IdEmpenhoInserido = super.aplicarComRetornoChave();
        if (IdEmpenhoInserido != -1 && IdEmpenhoInserido != 0) {
            try {
                // The insert is committed before liquidar, which writes on a separate transaction.
                // A commit failure is only printed, and liquidation still runs.
                acesso.getEddyConexao().commit();
            } catch (SQLException ex) {
                System.out.println("Erro - > " + ex);
            }
            aposInserir();
        }
        return IdEmpenhoInserido != 0;
    }

    /**
     * Two listed element codes require a patrimony number; salvar blocks them when txtPatrimonio
     * is blank.
     */
    private boolean obrigarPatrimonio() {
        if (elemento.equals("449052")
                || elemento.equals("449152")) {
            return true;
        }
        return false;
    }

    /**
     * The empenhado balance plus vl_anterior must cover existing sub-empenhos plus the typed
     * value. Example on insertion: empenhado 1000, sub-empenhado 600, typed 300 and vl_anterior 0
     * give 1000 + 0 - 900 = 100, so the result is true; a typed 500 gives -100, so false. Each sum
     * goes through parseSqlToBrFloat and back, so the test runs on the formatted amounts.
     */
    private boolean isEmpenhoComSaldo() {
        final double vl_empenhada = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(Funcao.getSaldoEmpenhado(acesso, id_regempenho)));
        final double vl_subempenho = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(Funcao.getSaldoSubempenhos(acesso, id_regempenho)));
        final double vl = Util.parseBrStrToDouble(txtValor.getText());
        final double total_sub = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl + vl_subempenho));
        return Util.parseBrStrToDouble(Util.parseSqlToBrFloat(vl_empenhada + vl_anterior - total_sub)) >= 0;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Sub-number for this parent, requested from gerarChave on NUMERO among the 'SEO' rows with
     * this ID_EMPENHO, exercise and órgão. It is called on selection and again in
     * camposExtrasInserir, so the saved number reflects rows added in between.
     */
    private int getNsubEmpenho(int id) {
        return acesso.gerarChave("CONTABIL_EMPENHO", "NUMERO", "ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND TIPO_DESPESA = 'SEO' AND ID_EMPENHO = " + id);
    }

    /**
     * Resets the form for a new record: the key is cleared, every field in pnlCorpo is emptied,
     * and the number, date, patrimony and value fields are unlocked.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        // Keeps the previous record's pre-liquidation from being linked to the next liquidation.
        idPreLiquidacaoEscolhida = 0;
        // Defaults the date to the latest sub-empenho date, or blank when there is none.
        final Date data = getUltimaData();
        if (data == null) {
            txtData.setText("");
        } else {
            txtData.setText(Util.parseSqlToBrDate(data));
        }

        txtNumero.setEnabled(true);
        txtNumero.setFocusable(true);
        txtNumero.setEditable(true);
        // The sub-number stays 0 until a parent is selected. liquidar only updates the
        // pre-liquidation when the number is above 0.
        txtSub.setText("0");
        txtData.setEditable(true);
        txtData.setFocusable(true);
        // On insertion, contract and convênio are filled only from the parent empenho.
        txtContrato.setEditable(false);
        txtContrato.setFocusable(false);
        txtConvenio.setEditable(false);
        txtConvenio.setFocusable(false);
        txtPatrimonio.setEnabled(true);
        txtPatrimonio.setEditable(true);
        txtPatrimonio.setFocusable(true);
        txtValor.setEditable(true);
        txtValor.setFocusable(true);
        txtNumero.grabFocus();
    }

    /**
     * Parses the date fields, then checks in this order: not before the parent date; month and
     * year equal to the competence; due date not before the parent date; date not before data_emp;
     * no earlier sub-empenho dated later; emission not before the parent date. Finally it asks
     * before accepting a due date that has already passed. The first failure shows its message and
     * returns false.
     */
    private boolean isDataValida() {
        Date emissao = null;
        final Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        final Date vencimento;
        try {
            vencimento = Util.parseBrStrToDate(txtVencimento.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Vencimento digitado inválido!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Emission is only checked while visible, which is on insertion. Otherwise emissao stays
        // null, and the only later use sits under the same guard.
        if (txtEmissao.isVisible()) {
            try {
                emissao = Util.parseBrStrToDate(txtEmissao.getText());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Data de emissão digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        // Reread from the database rather than taken from data_emp, though both come from the
        // parent row.
        final Date data_empenho = getDataEmpenho();

        if (data_empenho.getTime() > data.getTime()) {

            JOptionPane.showMessageDialog(null, "Data inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Example: with competence month 3, a date in April fails here even if the year matches.
        if (Util.getMes(data) != Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // A due date before the parent date is rejected outright. A due date that is merely before
        // the sub-empenho date is asked about at the end.
        if (data_empenho.getTime() > vencimento.getTime()) {
            JOptionPane.showMessageDialog(null, "Vencimento inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // A second check against the parent date, this time using data_emp from selecionarEmpenho.
        if (data.getTime() < data_emp.getTime()) {
            JOptionPane.showMessageDialog(null, "Data do sub-empenho inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Rejects the date when an earlier-numbered, non-annulled sub-empenho of the same parent
        // is dated after it; see temSubEmpDepois.
        if (temSubEmpDepois()) {
            String numero = txtNumero.getText() + "-" + txtSub.getText();
            Util.mensagemAlerta("A data do sub-empenho " + numero + " é inferior a data do último sub-empenho!");
            return false;
        }

        if (txtEmissao.isVisible()) {
            if (data_empenho.getTime() > emissao.getTime()) {
                JOptionPane.showMessageDialog(null, "Data de emissão da NF é inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
                // Unlocks emission so the user can correct it.
                txtEmissao.setFocusable(true);
                txtEmissao.requestFocus();
                return false;
            }
        }

        // Example: a date of day 15 with a due date of day 10 in the same month asks whether to
        // continue. Sim returns true; Não moves focus to the due date and returns false.
        if (data.getTime() > vencimento.getTime()) {
            final String[] opcoes = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "O prazo para pagamento está vencido! Deseja continuar com a liquidação?", "Confirmação",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
                return true;
            } else {
                txtVencimento.setFocusable(true);
                txtVencimento.requestFocus();
                return false;
            }
        } else {

            return true;
        }
    }

    /**
     * True when CONTABIL_CONVENIO has a row of this órgão for the unmasked convênio id.
     */
    private boolean convenioExiste() {
        final String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
        return acesso.nItens("CONTABIL_CONVENIO", "ID_CONVENIO = " + Util.quotarStr(id) + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)) != 0;
    }

    /**
     * True when CONTABIL_CONTRATO has a row of this órgão for the unmasked, trimmed contract id.
     */
    private boolean contratoExiste() {
        final String id = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        return acesso.nItens("CONTABIL_CONTRATO", "ID_CONTRATO = " + Util.quotarStr(id) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)) != 0;
    }

    @Override
    public boolean salvar() {
        // The checks run as one else-if chain, so only the first failing rule shows its message.
        // Example: a blank number and a blank history report only the number.
        boolean out = true;

        if (txtNumero.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "É necessário informar o numero do empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (obrigarPatrimonio() && txtPatrimonio.getText().trim().length() == 0) {

            JOptionPane.showMessageDialog(this, "É necessário informar o patrimônio!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isDataValida()) {
            out = false;
        } else if (Util.parseBrStrToDouble(txtValor.getText()) <= 0) {
            JOptionPane.showMessageDialog(this, "O valor do sub-empenho deve ser maior que zero!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtDocumento.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um documento para o sub-empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtHistorico.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um histó para o sub-empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isEmpenhoComSaldo()) {

            JOptionPane.showMessageDialog(this, "Saldo insuficiente para sub-empenhar!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (
                Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().length() != 0
                && !contratoExiste()) {
            // Reached only when the unmasked contract text is not blank and no matching contract
            // exists for the órgão. Convênio gets the same test below.
            Util.mensagemAlerta("O contrato digitado não existe!");
            out = false;
        } else if (
                Util.desmascarar("/", txtConvenio.getText()).trim().length() != 0
                && !convenioExiste()) {
            JOptionPane.showMessageDialog(this, "Convênio digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }

        // The almoxarifado stock check runs only after every field rule has passed. It uses the
        // referenced empenho number when one above 0 is typed, otherwise the parent number.
        // Example: reference 57 checks the compra of empenho 57, while an empty reference checks
        // the typed number.
        if (out) {
            String refEmpenhoAlmox = txtRfEmpenhoAlmoxarifado.getText();
            int empenho = 0;
            if (Util.extrairInteiro(refEmpenhoAlmox) > 0) {
                empenho = Util.extrairInteiro(refEmpenhoAlmox);
            } else {
                empenho = Util.extrairInteiro(txtNumero.getText());
            }
            if (!validaAlmoxarifado(empenho)) {
                Util.mensagemAlerta("Não encontrado entrada no almoxarifado do item referente ao empenho: "
                        + txtNumero.getText() + ", com valor exato de: " + txtValor.getText()
                        + " \n Verifique antes de tentar novamente.");
                out = false;
            }
        }
        return out;
    }

    /**
     * True when the parent row's ENVIADO_FASE_IV is 'S' (NULL reads as 'N') and
     * contabil_contrato_exec has no row for its empenho and contract.
     */
    private boolean getEnviadoFaseIVSyriria() {
        boolean out = false;
        final String sql = "SELECT coalesce(E.ENVIADO_FASE_IV,'N'), E.ID_EMPENHO, E.ID_CONTRATO FROM CONTABIL_EMPENHO E\n"
                + " WHERE E.ID_REGEMPENHO = " + this.id_regempenho;
        final EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next() && qry.getString(1).equals("S") && !getExecucaoEmpenho(qry.getString("ID_EMPENHO"), qry.getString("ID_CONTRATO"))) {
            out = true;
        }
        return out;
    }

    /**
     * True when any execution row exists for this empenho number and contract id; both values are
     * placed into the SQL as given.
     */
    private boolean getExecucaoEmpenho(String empenho, String idcontrato) {
        boolean out = false;
        final String sql = "SELECT * FROM contabil_contrato_exec\n"
                + "WHERE ID_EMPENHO = " + empenho + "\n"
                + "AND id_contrato = " + idcontrato;
        final EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            out = true;
        }
        return out;
    }

    /**
     * With a valid typed date, the empenhado balance is taken as of that date; otherwise the
     * overall balance is used. This is why changing the date reloads the balances.
     */
    private double getVlEmpenhada() {
        if (Util.isDate(txtData.getText(), Global.gAcesso.getSgbd())) {
            return Funcao.getSaldoEmpenhado(acesso.getEddyConexao(), id_regempenho, Util.parseBrStrToDate(txtData.getText()), Global.gAcesso.getSgbd());
        } else {
            return Funcao.getSaldoEmpenhado(acesso, id_regempenho);
        }
    }

    private double getVlSubEmpenho() {
        return Funcao.getSaldoSubempenhos(acesso, id_regempenho);
    }

    /**
     * Fills the unidade, despesa, projeto and recurso labels for a ficha of the current exercise
     * and órgão. A blank ficha, or one that matches nothing, clears those labels, the supplier
     * label and three menu balances. It does nothing while the constructor is still loading.
     */
    private void selecionarFicha(String ficha) {
        if (iniciando) {
            return;
        }
        boolean limpar = false;

        limpar = ficha == null || ficha.length() == 0;

        if (!limpar) {
            final String sql = "SELECT U.ID_UNIDADE || ' - ' || U.NOME AS UNIDADE, "
                    + "\nFU.ID_FUNCAO || '.' || SF.ID_FUNCAO||PR.ID_PROGRAMA, "
                    + "\nPJ.ID_PROJETO || ' - ' || PJ.NOME AS PROJETO, "
                    + "\nR.ID_RECURSO || ' - ' || R.NOME AS RECURSO, "
                    + "\nD.ID_DESPESA || ' - ' || D.NOME "
                    + "\nFROM CONTABIL_FICHA_DESPESA F"
                    + "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = F.ID_PROGRAMA AND PR.ID_EXERCICIO = F.ID_EXERCICIO AND PR.ID_REGFUNCAO = F.ID_REGFUNCAO"
                    + "\nINNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = F.ID_PROJETO AND PJ.ID_EXERCICIO = F.ID_EXERCICIO AND PJ.ID_ORGAO = F.ID_ORGAO"
                    + "\nINNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = F.ID_REGFUNCAO"
                    + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_RECURSO"
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA"
                    + "\nWHERE F.ID_FICHA = " + ficha + " AND F.ID_EXERCICIO = " + Global.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            final Vector matriz = acesso.getVector(sql);
            // Only the first joined row is used. If an inner join finds nothing on any of its
            // tables, the labels are cleared.
            if (matriz.size() != 0) {
                final Object[] lin = (Object[]) matriz.get(0);
                labUnidade.setText(Util.mascarar("##.##.##*", Util.extrairStr(lin[0])));
                // Despesa and projeto ids are laid out with the masks of their own classes, and
                // projeto is prefixed by the function, subfunction and program text from column 1.
                labDespesa.setText(Util.mascarar(Despesa.mascara + '*', Util.extrairStr(lin[4])));
                labProjeto.setText(Util.extrairStr(lin[1]) + "." + Util.mascarar(Projeto.mascara + '*', Util.extrairStr(lin[2])));
                labRecurso.setText(Util.extrairStr(lin[3]));
            } else {
                limpar = true;
            }
        }

        if (limpar) {
            labDespesa.setText("");
            labFornecedor.setText("");
            labUnidade.setText("");
            labProjeto.setText("");
            labRecurso.setText("");
            // Only empenhado, sub-empenhado and disponível are cleared here; liquidado and
            // pré-liquidado keep their text.
            menu.txtEmpenhada.setText("");
            menu.txtSubEmpenho.setText("");
            menu.txtDisponivel.setText("");
        }
    }

    private void preencherCombos() {
    }

    public void antesInserir() {
    }

    /**
     * Opens the retention dialog for chave_valor[0], the edited record's key. The early return
     * applies only when both the key array and id_regempenho are unset. labRetencao, the usual
     * caller, is hidden on insertion.
     */
    private void getRetencao() {
        if (chave_valor == null && id_regempenho == 0) {
            return;
        }
        final int id = Integer.parseInt(chave_valor[0]);

        final DlgRetencaoEmpenho dlg = new DlgRetencaoEmpenho(acesso, id, txtValor.getText(), true);
        dlg.setVisible(true);
    }

    /**
     * Writes the liquidation of the sub-empenho just saved or edited. It then updates the linked
     * pre-liquidation, registers the liquidation with Global.alterarLiquidacao and may generate
     * extra-budget empenhos for retentions. A zero key after the insert raises a RuntimeException.
     */
    private void liquidar() throws SQLException {
        int chave = 0;

        // Outside sqlserver, the liquidation key comes from GEN_LIQUIDACAO, and id_regempenho_novo
        // was already set by camposExtrasInserir or the constructor. On sqlserver the liquidation
        // key comes from the insert, and the sub-empenho key from chave_valor or
        // IdEmpenhoInserido.
        if (!acesso.getSgbd().equals("sqlserver")) {
            chave = Acesso.generator(acesso.getEddyConexao(), "GEN_LIQUIDACAO");
        } else {
            if (!isInsercao()) {
                id_regempenho_novo = Util.extrairInteiro(chave_valor[0]);
            } else {
                id_regempenho_novo = IdEmpenhoInserido;
            }
        }

        // Defaults when no pre-liquidation was linked: a fixed series text and document type 0.
        String serie = serieDocPreLiq != null ? serieDocPreLiq : "''";
        Integer tipDocPre = tipoDocPreLiqEscolhida != null ? tipoDocPreLiqEscolhida : 0;

        // Java writes a null Integer as the text null, so an unlinked liquidation gets SQL NULL in
        // ID_PRELIQUIDACAO.
        Integer idPreLiquidacao = idPreLiquidacaoEscolhida != 0 ? idPreLiquidacaoEscolhida : null;

        //se houver refEmpenhoAlmoxarifado
        String refAmlox = "0";
        // An empty reference becomes 0 in RF_EMPENHO_ALMOXARIFADO.
        if (txtRfEmpenhoAlmoxarifado.getText() != null && !txtRfEmpenhoAlmoxarifado.getText().equals("")) {
            refAmlox = String.valueOf(Util.extrairInteiro(txtRfEmpenhoAlmoxarifado.getText()));
        }

        // Values for the last five columns, in the order SERIE, TIPO_DOCUMENTO, ID_PRELIQUIDACAO,
        // DT_INCLUSAO (today) and RF_EMPENHO_ALMOXARIFADO.
        final String cond = Util.quotarStr(serie) + ", \n"
                + tipDocPre + ", \n"
                + idPreLiquidacao + ", \n"
                + Util.parseSqlDate(Util.hoje(), Global.gAcesso.getSgbd()) + ", \n"
                + refAmlox;

        // The column and value lists are built side by side. ID_LIQUIDACAO and DT_EMISSAO each
        // appear in both lists only under the same condition, so any added column needs its value
        // at the same position under the same test. ID_APLICACAO13 is written as NULL.
        String sql = "INSERT INTO CONTABIL_LIQUIDACAO (\n"
                + "ID_REGEMPENHO, \n"
                + "ANULACAO, \n"
                + "VALOR, \n"
                + "DATA, \n "
                + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_LIQUIDACAO, ")
                + "\nVENCIMENTO, \n"
                + "HISTORICO, \n"
                + "DOCUMENTO, \n"
                + "ID_PATRIMONIO, \n"
                + "ID_APLICACAO13, \n"
                + "OPERADOR, \n"
                + "IMPRESSO \n"
                + (txtEmissao.isVisible() ? ", DT_EMISSAO" : "")
                + ", \n"
                + "SERIE, \n"
                + "TIPO_DOCUMENTO, \n"
                + "ID_PRELIQUIDACAO, DT_INCLUSAO, RF_EMPENHO_ALMOXARIFADO)"
                + "VALUES (\n"
                + id_regempenho_novo + ", \n"
                + "'N', \n"
                + Util.parseSqlFloat(txtValor.getText()) + ", \n"
                + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()) + ", \n"
                + (acesso.getSgbd().equals("sqlserver") ? "" : chave + ", \n")
                + Util.parseSqlDate(txtVencimento.getText(), Global.gAcesso.getSgbd()) + ", \n"
                + Util.quotarStr(txtHistorico.getText()) + ", \n"
                + Util.quotarStr(txtDocumento.getText()) + ", \n"
                + Util.quotarStr(txtPatrimonio.getText()) + ", \n"
                + null + ", \n"
                + Util.quotarStr(Global.Usuario.login) + ",\n"
                + "'N'"
                + (txtEmissao.isVisible() ? ", \n" + Util.parseSqlDate(txtEmissao.getText(), Global.gAcesso.getSgbd()) : "")
                + ", \n"
                + cond + ")";
        System.out.println(sql);
        // The insert runs and commits on its own transaction, which is closed even when the insert
        // fails.
        final EddyConnection c = acesso.novaTransacao();
        try {
            // The value returned by the insert replaces chave, and the steps below use it as the
            // liquidation key.
            chave = (Integer) c.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
            c.commit();
        } finally {
            c.close();
        }

        // Pre-liquidation bookkeeping runs only for a sub-number above 0. It passes the new
        // liquidation key and the date stored from the chosen pre-liquidation.
        if (Util.extrairInteiro(txtSub.getText()) > 0) {
            Date data = Util.parseBrStrToDate(txtData.getText());

            Double valor = Util.parseBrStrToDouble(txtValor.getText());
            Funcao.atualizaPreliquidacao(acesso, idPreLiquidacaoEscolhida, id_regempenho_novo, data, dataPreliq, chave, "LS_");
        }
        // A zero key means the insert returned no usable key, which the else branch handles.
        if (chave != 0) {
            Global.alterarLiquidacao(acesso, chave, true);
            // Extra-budget empenhos are offered only when Funcao reports that retentions need them
            // and Global.emp_extra is off. The liquidation's saved history becomes their history.
            boolean fazer = Funcao.precisaGerarEmpenhoExtra(acesso.getEddyConexao(), id_regempenho_novo);
            if (fazer && !Global.emp_extra) {
                if (Util.confirmado("Gerar empenhos extra-orçamentarios para as reten\u00E7\u00F5es?")) {

                    sql = "select HISTORICO from CONTABIL_LIQUIDACAO where ID_LIQUIDACAO = " + chave;
                    String historicoExtra = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);
                    Funcao.gerarEmpenhoExtra(acesso.getEddyConexao(),
                            chave,
                            Global.exercicio,
                            txtData.getText(),
                            txtVencimento.getText(),
                            Global.Orgao.id,
                            Global.Usuario.login,
                            "O",
                            historicoExtra);
                }
            }
        } else {
            // The message includes the last error from acesso, and the exception stops the caller
            // after the dialog.
            final String erro = "Houve uma falha ao gerar a liquidação automática. Contacte o administrador.\n\nCausa: " + acesso.getUltimaMensagem();
            JOptionPane.showMessageDialog(this, erro, "Erro", JOptionPane.ERROR_MESSAGE);
            throw new RuntimeException(erro);
        }
    }

    @Override
    public void aposInserir() {
        // Only SQLException is caught here; the RuntimeException that liquidar throws on a zero
        // key passes through.
        try {
            liquidar();
        } catch (SQLException ex) {
            Logger.getLogger(SubEmpenhoOrcamentarioCad.class.getName()).log(Level.SEVERE, null, ex);
            Util.erro("Falha ao gerar a liquidação automática.", ex);
        }
    }

    @Override
    public void aposAlterar() {
        // Already liquidated: the liquidation rows of this sub-empenho, keyed on the stored
        // ID_REGEMPENHO, get the new value, document and due date.
        if (liquidado) {
            final String[] chave = getChaveValor();
            String sql = "UPDATE CONTABIL_LIQUIDACAO SET VALOR = " + Util.parseSqlFloat(txtValor.getText()) +
                         ",\nDOCUMENTO = " + Util.quotarStr(txtDocumento.getText()) +
                         ",\nVENCIMENTO = " + Util.parseSqlDate(txtVencimento.getText(), Global.gAcesso.getSgbd()) +
                         "\nWHERE ID_REGEMPENHO = " + chave[0];

            // A failed update is reported but does not stop the retention dialog.
            if (!acesso.executarSQLDireto(sql)) {
                Util.erro("Falha ao alterar liquidação.", acesso.getUltimaMensagem());
            }
            if (Global.imprimirRetencao) {
                getRetencao();
            }
        } else if (Util.confirmado("O sub-empenho não está liquidado! Deseja liquidá-lo agora?")) {
            // Not liquidated: creating the liquidation is optional, and an SQLException is only
            // logged.
            try {
                liquidar();
            } catch (SQLException ex) {
                Logger.getLogger(SubEmpenhoOrcamentarioCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public CampoValor[] camposExtrasInserir() {

        // The sub-number is generated again right before the insert and written to txtSub, whose
        // name NUMERO ties it to the column.
        txtSub.setValue(getNsubEmpenho(Integer.parseInt(txtNumero.getText())));
        // Fourteen column/value pairs for the insert. Example: on sqlserver slot 8 stays null
        // because no ID_REGEMPENHO is generated here.
        final CampoValor[] campos = new CampoValor[14];
        campos[0] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[2] = new CampoValor("SEO", "TIPO_DESPESA");
        // VL_ORIGINAL gets the value exactly as typed.
        campos[3] = new CampoValor(txtValor.getText(), "VL_ORIGINAL");
        campos[4] = new CampoValor(id_fornecedor, "ID_FORNECEDOR");
        campos[5] = new CampoValor(id_ficha, "ID_FICHA");
        campos[6] = new CampoValor(tipo_empenho, "TIPO_EMPENHO");
        // The sub-element id is copied from the parent row; get(0) expects the parent to exist.
        final String sql = "SELECT ID_SUBELEMENTO, ID_APLICACAO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + id_regempenho;
        final String id_sub = acesso.getMatrizPura(sql).get(0)[0].toString();
        campos[7] = new CampoValor(id_sub, "ID_SUBELEMENTO");
        // Outside sqlserver, the new key is drawn from GEN_ID_REGEMPENHO here and kept in
        // id_regempenho_novo, which liquidar and the almoxarifado update use afterwards.
        if (!acesso.getSgbd().equals("sqlserver")) {
            id_regempenho_novo = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_REGEMPENHO");
            campos[8] = new CampoValor(id_regempenho_novo + "", "ID_REGEMPENHO");
        }
        campos[9] = new CampoValor(Global.Competencia.getValue() + "", "COMP_CADASTRO");
        campos[10] = new CampoValor("N", "IMPRESSO");
        campos[11] = new CampoValor(id_modalidade, "ID_MODALIDADE");
        campos[12] = new CampoValor(id_compra, "ID_COMPRA");
        campos[13] = new CampoValor(id_processo, "ID_PROCESSO");
        return campos;
    }

    /**
     * Column/value pairs for each save: today's competence as COMP_ALTERACAO, the logged-in
     * operator, and the pre-liquidation id from txtPreLiquidacao.
     */
    public CampoValor[] camposExtrasSalvar() {
        final CampoValor[] campos = new CampoValor[3];
        campos[0] = new CampoValor(Funcao.getCompetenciaHoje(acesso) + "", "COMP_ALTERACAO");
        campos[1] = new CampoValor(Global.Usuario.login, "OPERADOR");
        campos[2] = new CampoValor(txtPreLiquidacao.getText(), "ID_PRELIQUIDACAO");

        return campos;
    }

    @Override
    public void fechar() {
        // The menu is closed before the form. The callback, when set, runs last, so the opener
        // sees the final state.
        menu.fechar();
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private boolean selecionarEmpenho(int id) {
        return selecionarEmpenho(id, true);
    }

    /**
     * Loads the parent empenho ('EMO', NUMERO 0) with this ID_EMPENHO into the shared fields, the
     * ficha labels and the menu balances, then shows the detalhamento. Returns false when no row
     * is found or anything throws. On insertion it also fills the date (when atualizarData is
     * true), the next sub-number and the history.
     */
    private boolean selecionarEmpenho(int id, boolean atualizarData) {
        txtDetalhamento.setText("");
        // The supplier comes from a LEFT JOIN and may be missing. The ficha comes from an INNER
        // JOIN, so an empenho whose ficha is not in CONTABIL_FICHA_DESPESA for the same exercise
        // and órgão reads as not found.
        final String sql = "SELECT F.NOME, E.ID_FICHA, E.VALOR, E.ID_FORNECEDOR, E.TIPO_EMPENHO, FD.ID_RECURSO, E.ID_REGEMPENHO, "
                + "E.DATA, FD.CONSORCIO, FD.CONVENIO, SE.ID_DESPESA, E.ID_MODALIDADE, FD.ID_APLICACAO, E.ID_CONVENIO, "
                + "E.ID_CONTRATO, E.ID_COMPRA, e.ID_PROCESSO, E.ADIANTAMENTO "
                + "FROM CONTABIL_EMPENHO E LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + " WHERE E.ID_EMPENHO = " + id + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.NUMERO = 0 AND E.TIPO_DESPESA = 'EMO'";
        final Vector matriz = acesso.getVector(sql);
        try {
            if (matriz.isEmpty()) {
                return false;
            }
            final Object[] lin = (Object[]) matriz.get(0);
            // A null supplier name throws here, and the catch returns false.
            labFornecedor.setText(lin[0].toString());

            // selecionarFicha runs before the ids below are set; it needs only the ficha text.
            selecionarFicha(Util.extrairStr(lin[1]));

            id_fornecedor = Util.extrairStr(lin[3]);
            id_ficha = Util.extrairStr(lin[1]);
            tipo_empenho = Util.extrairStr(lin[4]);
            // From here on, id_regempenho points at the parent, and every balance and date query
            // uses it.
            id_regempenho = Util.extrairInteiro(lin[6]);
            data_emp = Util.extrairDate(lin[7], acesso.getSgbd());

            isConsorcio = Util.extrairStr(lin[8]);
            isConvenio = Util.extrairStr(lin[9]);
            id_subelemento = Util.extrairStr(lin[10]);
            // Column 10 is the sub-element despesa id, and its first six characters are the
            // element. An id shorter than six characters throws, and the catch returns false.
            elemento = Util.extrairStr(lin[10]).substring(0, 6);
            id_modalidade = Util.extrairStr(lin[11]);
            id_aplicacao = Util.extrairStr(lin[12]);
            txtConvenio.setText(Util.extrairStr(lin[13]));
            txtContrato.setText(Util.extrairStr(lin[14]));
            id_compra = Util.extrairStr(lin[15]);
            id_processo = Util.extrairStr(lin[16]);
            adianta = Util.extrairStr(lin[17]);

            // Balances are read after id_regempenho is set, and getVlEmpenhada also depends on the
            // typed date.
            final double vlEmpenhada = getVlEmpenhada();
            final double vlSubEmpenho = getVlSubEmpenho();
            double vlLiquidado = getVlEmpLiquidado();

            final double vlPreLiquidado = getVlEmpPreLiquidado();

            if (isInsercao() && atualizarData) {
                txtData.setText(Util.parseSqlToBrDate(data_emp));
            }
            menu.txtEmpenhada.setText(Util.parseSqlToBrFloat(vlEmpenhada));
            menu.txtSubEmpenho.setText(Util.parseSqlToBrFloat(vlSubEmpenho));
            menu.txtLiquidado.setText(Util.parseSqlToBrFloat(vlLiquidado));

            //Seta Preliquidacao
            menu.txtPreLiquidado.setText(Util.parseSqlToBrFloat(vlPreLiquidado));
            // Disponível is empenhado minus sub-empenhado minus liquidado; pré-liquidado is shown
            // but not subtracted. Example: 1000 - 400 - 100 = 500.
            menu.txtDisponivel.setText(Util.parseSqlToBrFloat(vlEmpenhada - vlSubEmpenho - vlLiquidado));

            if (isInsercao()) {
                txtSub.setValue(getNsubEmpenho(id));
                txtHistorico.setText(getHistorico());
            }

            // Adiantamento empenhos are refused: the fields are cleared, but true is returned. As
            // a result, txtNumeroFocusLost shows no not-found message and goes on with its other
            // checks.
            if (adianta.equals("S")) {
                JOptionPane.showMessageDialog(null, "Este Empenho é de adiantamento, parâmetro não permite liquidação parcial.", "Atenção", JOptionPane.WARNING_MESSAGE);
                txtHistorico.setText("");
                txtNumero.setText("");
                txtSub.setText("0");
                selecionarFicha("");
                txtData.setText("");
                txtNumero.requestFocus();
                return true;
            }
            exibirDetalhamento();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Package-private setter called from outside the form. A paid sub-empenho gets both save
     * buttons disabled (isPago also shows an alert); an unpaid one only gets an information
     * message.
     */
    void setLiquidado(boolean liquidado) {
        this.liquidado = liquidado;
        if (liquidado) {
            if (isPago()) {
                btnIncluir.setEnabled(false);
                btnSalvar.setEnabled(false);
            } else {
                JOptionPane.showMessageDialog(this, "O sub-empenho selecionado está liquidado.", "Informação", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    private double getVlEmpLiquidado() {
        return Funcao.getSaldoLiquidado(acesso, id_regempenho);
    }

    /**
     * Looks for a pre-liquidation of this empenho with the same date and value. Without one, the
     * user chooses between continuing unlinked (habilitaCampos) or clearing the form. With one,
     * the due date, document, emission and series come from it, and document and emission are
     * locked.
     */
    public void verificaPreLiquidacao() {
        Date data = Util.parseBrStrToDate(txtData.getText());
        Double valor = Util.parseBrStrToDouble(txtValor.getText());
        Integer idEmpenho = Util.extrairInteiro(txtNumero.getText());
        final Object[] dadosPreLiq = Funcao.verificaExistenciaPreliquidacao(acesso,
                data,
                valor,
                idEmpenho,
                Global.exercicio,
                Global.Orgao.id, "subempenho");

        // A null result counts as no pre-liquidation.
        Integer idPreLiq = dadosPreLiq != null ? Util.extrairInteiro(dadosPreLiq[0]) : 0;
        if (idPreLiq == 0) {
            final String msg = "Não foi encontrada pré-liquidação para esse sub-empenho com o mesmo valor "
                    + "e na mesma data. É necessário incluí-la. Deseja continuar sem a vinculação com a pré-liquidação?";
            int opcao = -2;
            final String[] opcoes = {"Sim", "Não"};

            opcao = JOptionPane.showOptionDialog(null, msg, "Confirmação",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, opcoes, opcoes[0]);

            // Closing the dialog asks again, so only Sim or Não leave the loop.
            while (opcao == JOptionPane.CLOSED_OPTION) {
                opcao = JOptionPane.showOptionDialog(null, msg, "Confirmação",
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, opcoes, opcoes[0]);
            }
            //Se for igual a sim, permite continuar o cadastro
            if (opcao == JOptionPane.YES_OPTION) {
                habilitaCampos();
                //Caso contrário limpa os campos e volta o foco ao número do empenho
            } else {
                // Não empties the whole body and sends the user back to the number field.
                Util.limparCampos(pnlCorpo);
                txtNumero.setEditable(true);
                txtNumero.setFocusable(true);
                txtNumero.grabFocus();
                txtNumero.selectAll();
            }
        } else {
            //Seta Vencimento
            int prazo = Funcao.buscaPrazo(acesso, id_regempenho, Global.exercicio, Global.Orgao.id);

            //Se foi feita a pre-liquidacao
            String dataPre = idPreLiq == 0 ? txtData.getText() : String.valueOf(dadosPreLiq[1]);
            // Inside this branch idPreLiq is never 0, so dataPre is the pre-liquidation date
            // (column 1). The due date is the payment term from Funcao.buscaPrazo, applied to that
            // date by calculaPrazoVencimento.
            Date dataRef = Util.extrairDate(dataPre, "SQLSERVER");
            Date dataCalculada = Util.calculaPrazoVencimento(dataRef, prazo);
            // Day and month are zero-padded to two digits. Example: day 5 and month 3 become 05
            // and 03, joined with slashes before the year.
            String dia = Util.extrairStr(Util.getDia(dataCalculada));
            String mes = Util.extrairStr(Util.getMes(dataCalculada));
            mes = Util.extrairInteiro(mes) < 10 ? "0" + mes : mes;
            String ano = Util.extrairStr(Util.getAno(dataCalculada));
            String dataVencimento = (dia.length() == 1 ? "0" + dia : dia) + "/" + mes + "/" + ano;

            //Seta o numero do documento
            String doc = dadosPreLiq[2] != null ? String.valueOf(dadosPreLiq[2]) : "";

            //Seta Emissao Nota
            String dataEmissaoDocPre = dadosPreLiq[3] != null ? Funcao.getDataSqltoPadrao(String.valueOf(dadosPreLiq[3]).replace("'", "")) : "";

            //Setar serie do doc preliquidacao
            String serieDocPre = dadosPreLiq[4] != null ? String.valueOf(dadosPreLiq[4]) : "";
            Integer tipoDocPre;

            // Columns 5 to 7 are S/N flags tested in order, and the first 'S' wins: NF gives 1,
            // receipt gives 2, other gives 99, and none gives 0.
            String docTipoNF = dadosPreLiq[5] != null ? String.valueOf(dadosPreLiq[5]) : "";
            String docTipoRec = dadosPreLiq[6] != null ? String.valueOf(dadosPreLiq[6]) : "";
            String docTipoOutro = dadosPreLiq[7] != null ? String.valueOf(dadosPreLiq[7]) : "";
            tipoDocPre = docTipoNF.equals("S") ? 1 : docTipoRec.equals("S") ? 2 : docTipoOutro.equals("S") ? 99 : 0;

            // Stored for liquidar and atualizaPreliquidacao. Since idPreLiq is not 0 here, the
            // saved document type is tipoDocPre.
            idPreLiquidacaoEscolhida = idPreLiq;

            dataPreliq = dataPre;
            serieDocPreLiq = serieDocPre;
            tipoDocPreLiqEscolhida = idPreLiq == 0 ? 1 : tipoDocPre;

            // Due date, id, emission and document are shown from the pre-liquidation. Emission and
            // document are locked so they cannot diverge from it.
            txtVencimento.setText(Util.extrairStr(dataVencimento));
            txtPreLiquidacao.setText(Util.extrairStr(idPreLiq));
            txtEmissao.setText(dataEmissaoDocPre);
            txtEmissao.setEditable(false);
            txtDocumento.setText(doc);
            txtDocumento.setEditable(false);
        }

    }

    /**
     * Unlocks emission, document and due date for manual entry and puts the cursor on the
     * document.
     */
    private void habilitaCampos() {
        txtEmissao.setEditable(true);
        txtEmissao.setFocusable(true);
        txtDocumento.setEditable(true);
        txtDocumento.setFocusable(true);
        txtVencimento.setEditable(true);
        txtVencimento.setFocusable(true);
        txtDocumento.grabFocus();
        txtDocumento.selectAll();
    }

    /**
     * Sums the CONTABIL_PRELIQUIDACAO values recorded on the NUMERO 0 row of the same ID_EMPENHO
     * in this exercise, found through id_regempenho.
     */
    private double getVlEmpPreLiquidado() {
        final EddyConnection c = acesso.getEddyConexao();
        String sql = "";
        sql = "SELECT ID_REGEMPENHO\n"
                + " FROM CONTABIL_EMPENHO em \n"
                + " WHERE em.ID_EMPENHO = (SELECT ID_EMPENHO\n"
                + " FROM CONTABIL_EMPENHO e \n"
                + " WHERE e.ID_REGEMPENHO = " + id_regempenho + ")\n"
                + " AND em.NUMERO = 0\n"
                + " AND em.ID_EXERCICIO = " + Global.exercicio;
        int numRegEmp = acesso.getPrimeiroValorInt(c, sql);

        sql = "SELECT SUM(L.VALOR)\n"
                + " FROM CONTABIL_PRELIQUIDACAO L \n"
                + " WHERE L.ID_REGEMPENHO = " + numRegEmp;

        final Double vlPreLiquidado = acesso.getPrimeiroValorDbl(c, sql);

        return vlPreLiquidado;
    }

    public void exibirPnlInferior(boolean exibir) {
        pnlBaixo.setVisible(exibir);
    }

    /**
     * Shows the contrapartida account of the level-6 despesa that matches the parent's sub-element
     * in this exercise, or a hint to check the classification. The inner join on the 'resto'
     * contrapartida means a despesa lacking either account reads as not found.
     */
    private void exibirDetalhamento() {
        final EddyConnection c = acesso.novaTransacao();
        final String sql = "SELECT P.id_plano || ' - ' || P.nome AS contrapartida\n"
                + "FROM contabil_empenho E\n"
                + "INNER JOIN contabil_despesa D_ ON D_.id_regdespesa = E.id_subelemento\n"
                + "INNER JOIN contabil_despesa D ON D.id_despesa = D_.id_despesa AND D.id_exercicio = " + Global.exercicio + "\n"
                + "INNER JOIN contabil_plano_conta P ON P.id_regplano = D.id_contrapartida\n"
                + "INNER JOIN contabil_plano_conta PR ON PR.id_regplano = D.id_contrapartida_resto\n"
                + "WHERE E.id_regempenho = " + id_regempenho + "\n"
                + "and d.nivel = 6";

        try {
            final ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                txtDetalhamento.setText(rs.getString("contrapartida"));
            } else {
                txtDetalhamento.setText("Detalhamento não encontrado, verifique na classificação da despesa!");
            }
        } catch (Exception ex) {
            Util.erro("Falha ao verificar detalhamento!", ex);
        } finally {
            // The connection opened here is closed even after an error, and close failures are
            // ignored.
            try {
                c.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * A non-zero sum of payments on this sub-empenho's liquidations means paid and triggers an
     * alert. The query runs twice: once for the console print and once for the value.
     */
    private boolean isPago() {
        final String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE L.ID_REGEMPENHO = " + chave_valor[0];

        System.out.println(acesso.getMatrizPura(sql).get(0)[0]);
        final boolean pago = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]) != 0;
        if (pago) {
            Util.mensagemAlerta("Este sub-empenho possui pagamento! Modo somente leitura!");
        }
        return pago;
    }

    /**
     * Counts 'SOA' rows with this empenho and sub-number that also have a matching 'SEO' row. Any
     * count above 0 means annulled and shows an alert; a query error is printed and counts as not
     * annulled.
     */
    private boolean isAnulado() {
        final EddyConnection c = acesso.novaTransacao();
        boolean anulado = false;

        final String numEmp = String.valueOf(Util.extrairInteiro(txtNumero.getText()));
        final String numSub = String.valueOf(Util.extrairInteiro(txtSub.getText()));
        final String orgao = Global.Orgao.id;
        final int exercicio = Global.exercicio;

        // Number and sub-number are read from the fields, so the result depends on those fields
        // already being loaded.
        final String sql = "SELECT COUNT(*) FROM dbo.CONTABIL_EMPENHO C\n"
                + "INNER JOIN dbo.CONTABIL_EMPENHO E ON E.id_empenho = C.id_empenho AND E.NUMERO = C.numero AND E.tipo_despesa = 'SEO'\n"
                + "WHERE C.id_empenho = " + numEmp + " \n"
                + "AND C.ID_EXERCICIO = " + exercicio + "\n"
                + "AND C.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND C.numero = " + numSub + "\n"
                + "AND C.tipo_despesa = 'SOA'";

        try {
            final ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            final int qtde = rs.getInt(1);
            anulado = qtde != 0;
            rs.getStatement().close();
        } catch (SQLException ex) {
            System.err.println("Erro -- empenho.SubempenhoOrcamentarioCad.isAnulado() -- > " + ex);
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
            }
        }
        if (anulado) {
            Util.mensagemAlerta("Este sub-empenho possui anulação! Modo somente leitura!");
        }
        return anulado;
    }

    /**
     * True when an earlier-numbered sub-empenho of the same empenho (NUMERO from 1 up to the
     * current number minus 1) is dated after the typed date and has no annulment pair. Example: if
     * sub 1 is dated day 20 and the new sub 2 is dated day 10, it returns true and isDataValida
     * refuses the date.
     */
    private boolean temSubEmpDepois() {
        final EddyConnection c = acesso.novaTransacao();
        final String datainformada = Util.parseSqlDate(txtData.getText());
        final String orgao = Global.Orgao.id;
        final int exercicio = Global.exercicio;
        final String numEmp = String.valueOf(Util.extrairInteiro(txtNumero.getText()));
        final String numSub = String.valueOf(Util.extrairInteiro(txtSub.getText()));

        //Verifica se existem sub-empenhos anteriores não anulados com data posterior à informada
        String sql = "SELECT DATA \n"
                + "FROM CONTABIL_EMPENHO \n"
                + "WHERE ID_EMPENHO = " + numEmp + "\n"
                + "AND ID_EXERCICIO = " + exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND DATA > " + datainformada + " \n"
                + "AND (NUMERO >= 1 AND NUMERO < " + numSub + ")\n"
                + "AND ID_REGEMPENHO NOT IN (SELECT c.id_regempenho FROM CONTABIL_EMPENHO C\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = C.ID_EMPENHO AND E.NUMERO = C.NUMERO \n"
                + "AND E.ID_EXERCICIO = C.ID_EXERCICIO AND E.ID_ORGAO = C.ID_ORGAO AND C.TIPO_DESPESA = 'SEO' \n"
                + "AND E.TIPO_DESPESA = 'SOA'\n"
                + "WHERE C.ID_EMPENHO = " + numEmp + "\n"
                + "AND C.ID_EXERCICIO = " + exercicio + "\n"
                + "AND C.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND C.DATA > " + datainformada + "\n"
                + "UNION\n"
                + "SELECT c.id_regempenho FROM CONTABIL_EMPENHO C\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = C.ID_EMPENHO AND E.NUMERO = C.NUMERO \n"
                + "AND E.ID_EXERCICIO = C.ID_EXERCICIO AND E.ID_ORGAO = C.ID_ORGAO AND C.TIPO_DESPESA = 'SOA' \n"
                + "AND E.TIPO_DESPESA = 'SEO'\n"
                + "WHERE C.ID_EMPENHO = " + numEmp + "\n"
                + "AND C.ID_EXERCICIO = " + exercicio + "\n"
                + "AND C.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND C.DATA > " + datainformada + "\n"
                + ")";

        try {
            final ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // The first row is enough; the finally block still closes the connection on this early
            // return.
            if (rs.next()) {
                return true;
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            System.err.println("Erro -- empenho.SubempenhoOrcamentarioCad.temSubEmpDepois() -- > " + ex);
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
            }
        }

        return false;
    }

    /**
     * Normalizes the document number to NF followed by digits. NF, dashes, dots, commas and the
     * other listed symbols are stripped, then leading zeros are dropped. Example: NF-00.123
     * becomes 00123, then 123, and the field shows NF 123. Anything left that is not numeric is
     * refused and the field is reset to NF.
     */
    public void validaDocumento() {
        String numDoc = txtDocumento.getText();
        String sqlDoc = "";
        // Both tests hold only for an empty string; a text of spaces goes to the cleaning branch.
        if (numDoc.isEmpty() && numDoc.trim().equals("")) {
            Util.mensagemAlerta("Preencha o número do documento!");
            txtDocumento.setText("NF ");
            txtDocumento.grabFocus();
        } else {
            numDoc = numDoc.replace("NF", "").replace("-", "").replace(",", "").replace(".", "")
                    .replace("_", "").replace("@", "").replace("#", "").replace(";", "")
                    .replace("[", "").replace("]", "").replace("!", "").replace("?", "")
                    .replace("*", "").replace("(", "").replace(")", "").replace("+", "")
                    .replace("\\", "").replace("\\/", "").trim();

            if (Util.isNumeric(numDoc)) {
                // p counts leading zeros. Example: for 000, which is numeric, p becomes 3 and the
                // result is NF with nothing after it.
                int p = 0;
                for (char c : numDoc.toCharArray()) {
                    if (c == '0') {
                        p++;
                    } else {
                        break;
                    }
                }
                numDoc = numDoc.substring(p, numDoc.length());
                numDoc = "NF " + numDoc;
                txtDocumento.setText(numDoc);
            } else {
                Util.mensagemAlerta("O campo Documento deve conter apenas NF e números!");
                txtDocumento.setText("NF ");
                txtDocumento.grabFocus();
            }
        }
    }

    /**
     * True when the sub-element needs no pre-liquidation. That is the case when the group
     * character (index 1) is 1, the element ends in one of two listed codes, or sub-element
     * characters 6 and 7 are in a listed set. txtValorFocusLost then unlocks the fields instead of
     * searching.
     */
    private boolean despNTemPreliquidacao() {
        final String grupo = id_subelemento.toString().substring(1, 2);
        final String pto = id_subelemento.toString().substring(2, 4);
        final String elemento = this.elemento;
        final String sub = id_subelemento.toString().substring(6, 8);

        //Dispensa a pre-liquidacao para o grupo 1 e para os elementos e subelementos listados
        return (grupo.equals("1")
                || "47,48".contains(elemento.substring(4, 6))
                || "43,44,57,58,79".contains(sub));
    }

    /**
     * Finds contracts of this órgão whose id shares its first eight characters with the parent's
     * contract and takes the one that ends last. If that contract ended at or before now, it
     * stores a message in msgContratoVencido and returns true. No matching contract gives false.
     */
    public boolean verificaDataContrato() {
        //Verifica se o contrato do empenho já está vencido
        String sql = "SELECT first 1 C.DT_TERMINO, C.ID_CONTRATO, E.ID_EXERCICIO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_CONTRATO C ON substring(C.ID_CONTRATO from 1 for 8) = substring(E.ID_CONTRATO from 1 for 8) AND C.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE E.ID_REGEMPENHO  = " + id_regempenho + "\n"
                + "order by C.DT_TERMINO desc";

        final Vector qry = acesso.getVector(sql);
        if (qry.size() > 0) {
            if (Util.extrairDate(((Object[]) qry.get(0))[0], Global.gAcesso.getSgbd()).getTime() <= Util.agora()) {
                String contrato = Util.mascarar("####/####-#", Util.extrairStr(((Object[]) qry.get(0))[1]));
                msgContratoVencido = "Empenho " + txtNumero.getText() + "/" + Util.extrairStr(((Object[]) qry.get(0))[2]) + " de contrato " + contrato + " vencido em "
                        + Util.parseSqlToBrDate(Util.extrairDate(((Object[]) qry.get(0))[0], acesso.getSgbd())) + "\n Contate a divisão de compras.\n \n Deseja continuar?";
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the reference to both the liquidation and the empenho rows of id_regempenho_novo, as
     * SQL NULL when the field is empty. A failed update shows an error and throws, but the catch
     * below only prints it, so callers continue.
     */
    private void salvarRfEmpenhoAlmoxarifado() {
        String rfEmpenho = null;
        if (!txtRfEmpenhoAlmoxarifado.getText().equals("")) {
            rfEmpenho = String.valueOf(Util.extrairInteiro(txtRfEmpenhoAlmoxarifado.getText()));
        }
        try {
            String sql = "UPDATE CONTABIL_LIQUIDACAO SET RF_EMPENHO_ALMOXARIFADO = " + rfEmpenho
                    + " where ID_REGEMPENHO = " + id_regempenho_novo;
            if (!acesso.executarSQL(sql)) {
                Util.mensagemErro("Falha ao atualizar Referência Empenho no Almoxarifado!");
                throw new RuntimeException("Falha ao salvar Referência Empenho no Almoxarifado!");
            }

            sql = "UPDATE CONTABIL_EMPENHO SET RF_EMPENHO_ALMOXARIFADO = " + rfEmpenho
                    + " where ID_REGEMPENHO = " + id_regempenho_novo;
            if (!acesso.executarSQL(sql)) {
                Util.mensagemErro("Falha ao atualizar Referência Empenho no Almoxarifado!");
                throw new RuntimeException("Falha ao salvar Referência Empenho no Almoxarifado!");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reference stored on the given empenho row, or null when the row is missing.
     */
    private String getRfEmpenhoAlmoxarifado(int empenho) {
        String sql = "select RF_EMPENHO_ALMOXARIFADO \n"
                + "from CONTABIL_EMPENHO \n"
                + "WHERE ID_REGEMPENHO = " + empenho;
        final EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        } else {
            return null;
        }
    }

    /**
     * Lists the main fields for a final OK/Cancel check. Only Cancel returns false; closing the
     * dialog keeps true.
     */
    private boolean exibirTelaConferencia() {
        boolean confere = true;
        String dados = "";
        dados += "Os dados do SubEmpenho estão corretos?"
                + "\n\nEmpenho Nº: " + txtNumero.getText() + " - " + txtSub.getText()
                + "\nReferência Empenho no almoxarifado: " + txtRfEmpenhoAlmoxarifado.getText()
                + "\nData Empenho: " + txtData.getText()
                + "\nValor Empenho: " + txtValor.getText()
                + "\nContrato: " + txtContrato.getText()
                + "\nConvênio: " + txtConvenio.getText()
                + "\nDetalhamento: " + txtDetalhamento.getText()
                + "\nDocumento: " + txtDocumento.getText()
                + "\nPatrimônio: " + txtPatrimonio.getText()
                + "\nEmissão Nota: " + txtEmissao.getText()
                + "\nVencimento: " + txtVencimento.getText()
                + "\nPré-Liquidação: " + txtPreLiquidacao.getText()
                + "\nHistórico: " + txtHistorico.getText()
                + "\n\n\n";

        int op = JOptionPane.showConfirmDialog(null, dados, "Conferência dos dados do SubEmpenho.", JOptionPane.OK_CANCEL_OPTION);

        if (op == JOptionPane.CANCEL_OPTION) {
            confere = false;
        } else if (op == JOptionPane.OK_OPTION) {
            confere = true;
        }
        return confere;
    }

    /**
     * Stock check for the almoxarifado, based on the compra and sub-element of the given empenho.
     * Only a compra above 0 with one element code, whose sub-element account differs from one
     * listed plan code, is checked; everything else passes. For a checked compra, the stock
     * entries minus the compra's sub-empenhos and minus net liquidations of other compras
     * referencing this empenho must cover the typed value.
     */
    private boolean validaAlmoxarifado(int empenho) {
        boolean out = true;
        int idCompra = 0;
        int idExercicioof = Global.exercicio;
        int idSubElemento = 0;
        double valorEstMov = 0;
        double valorSubEmpOf = 0;
        double valorSubEmp = Util.parseBrStrToDouble(txtValor.getText());
        String subElemento = "";

        // Only the first 'EMO' row with the given number in this exercise and órgão is read. If
        // there is no row, idCompra stays 0 and the check passes.
        String sql = "select ce.id_compra, ce.id_exercicio, cd.id_despesa, ce.id_subelemento \n"
                + "from contabil_empenho ce \n"
                + "inner join contabil_despesa cd on cd.id_regdespesa=ce.id_subelemento \n"
                + "where ce.id_exercicio = " + Global.exercicio + " \n"
                + "and ce.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ce.id_empenho = " + empenho + " \n"
                + "and ce.tipo_despesa = 'EMO' \n";

        ResultSet rs = null;
        final EddyConnection c = acesso.novaTransacao();
        try {
            rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                idCompra = rs.getInt(1);
                idExercicioof = rs.getInt(2);
                subElemento = rs.getString(3);
                idSubElemento = rs.getInt(4);
            }
            if (idCompra > 0 && subElemento.substring(0, 6).equals("339030")) {
                String planoContaSubElem = getPlanoContaDesdob(idSubElemento);
                // Once the compra is in scope, the result starts false and turns true only when
                // the balance covers the value.
                if (!planoContaSubElem.equals("113110400")) {
                    out = false;
                    sql = "select coalesce(sum(i.vl_total),0)\n"
                            + "from estoque_movimento_item i \n"
                            + "inner join estoque_movimento e on e.id_movimento=i.id_movimento\n"
                            + "where e.entrada = 'S'\n"
                            + "and e.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and e.id_exercicioof = " + idExercicioof + "\n"
                            + "and e.id_compra = " + idCompra + "\n";

                    rs = c.createEddyStatement().executeQuery(sql);
                    if (rs.next()) {
                        // A sum read as integer 0 leaves the result false.
                        if (rs.getInt(1) == 0) {
                            out = false;
                        } else {
                            valorEstMov = rs.getDouble(1);
                            // Sub-empenho and annulment rows of the same compra in the compra's
                            // exercise, summed as stored.
                            sql = "select coalesce(sum(ce.valor),0) \n"
                                    + "from contabil_empenho ce \n"
                                    + "where ce.id_exercicio = " + idExercicioof + "\n"
                                    + "and ce.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "and ce.id_compra = " + idCompra + " \n"
                                    + "and ce.tipo_despesa in('SOA', 'SEO')\n";
                            rs = c.createEddyStatement().executeQuery(sql);
                            if (rs.next()) {
                                valorSubEmpOf = rs.getDouble(1);
                            }
                            // Liquidations of other compras whose almoxarifado reference is this
                            // empenho also use up the stock, net of the absolute value of their
                            // annulments.
                            sql = "select (valor_liq - valor_anul) as valor from ( \n"
                                    + "select coalesce(sum(cl.valor),0) as valor_liq, coalesce(sum(abs(anl.valor)),0) as valor_anul \n"
                                    + "from contabil_liquidacao cl \n"
                                    + "inner join contabil_empenho ce on ce.id_regempenho=cl.id_regempenho\n"
                                    + "left join contabil_liquidacao anl on anl.ID_ANULACAO=cl.id_liquidacao \n"
                                    + "where (cl.RF_EMPENHO_ALMOXARIFADO = " + empenho + ") \n"
                                    + "and ce.id_exercicio = " + idExercicioof + "\n"
                                    + "and ce.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "and ce.id_compra <> " + idCompra + "\n"
                                    + "and cl.anulacao = 'N' ) a \n";
                            rs = c.createEddyStatement().executeQuery(sql);
                            if (rs.next()) {
                                valorSubEmpOf += rs.getDouble(1);
                            }
                            // Example: stock 1000, sub-empenhos 600 and other liquidations 100
                            // leave 300, so a typed 250 passes and 350 fails. A balance of 0 or
                            // less fails without rounding.
                            if (valorEstMov - valorSubEmpOf > 0) {
                                double saldoAlmox = valorEstMov - valorSubEmpOf;
                                // The df output is made parseable by dropping dots and turning the
                                // comma into a dot, which matches a comma decimal separator.
                                saldoAlmox = Util.extrairDouble(df.format(saldoAlmox).replace(".", "").replace(",", "."));
                                if (saldoAlmox >= valorSubEmp) {
                                    out = true;
                                }
                            }
                        }
                    }
                }
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            // A query error is logged, and the method returns whatever out held at that point.
            Logger.getLogger(SubEmpenhoOrcamentarioCad.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
            }
        }
        return out;
    }

    /**
     * id_plano of the plan account linked to the despesa row, or empty text when there is none.
     */
    private String getPlanoContaDesdob(int idRegDespesa) {
        String out = "";
        String sql = "select pc.id_plano\n"
                + "from contabil_despesa cd \n"
                + "inner join contabil_plano_conta pc on pc.id_regplano=cd.id_regplano\n"
                + "where cd.id_regdespesa = " + idRegDespesa;
        ResultSet rs = null;
        try {
            rs = acesso.createEddyStatement().executeQuery(sql, true);
            if (rs.next()) {
                out = rs.getString(1);
            }
        } catch (SQLException ex) {
            Logger.getLogger(SubEmpenhoOrcamentarioCad.class.getName()).log(Level.SEVERE, null, ex);
        }

        return out;
    }

    /**
     * Accepts the typed reference only when an empenho with that number exists in the exercise and
     * órgão and at least one such row has the parent's supplier. Otherwise it alerts, clears the
     * field and returns false. An exception is printed, and the reference is accepted.
     */
    private boolean validaRfEmpenhoAlmoxarifado() {
        String sql = "select id_fornecedor from contabil_empenho where id_empenho = " + Util.extrairInteiro(txtRfEmpenhoAlmoxarifado.getText())
                + " and id_exercicio = " + Global.exercicio + " and id_orgao = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql, true);
            if (rs.next()) {
                boolean fornecedor_diferente = true;
                do {
                    if (Util.extrairStr(id_fornecedor).equals(rs.getString(1))) {
                        fornecedor_diferente = false;
                    }
                } while (rs.next());
                if (fornecedor_diferente) {
                    Util.mensagemAlerta("O empenho informado no campo Referência Empenho no Almoxarifado não é do mesmo fornecedor!");
                    txtRfEmpenhoAlmoxarifado.setText("");
                    return false;
                }
            } else {
                Util.mensagemAlerta("O empenho informado no campo Referência Empenho no Almoxarifado não existe!");
                txtRfEmpenhoAlmoxarifado.setText("");
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The names set below match CONTABIL_EMPENHO columns (ID_EMPENHO, DATA, VENCIMENTO, VALOR,
        // HISTORICO, NUMERO, DOCUMENTO, ID_CONTRATO, ID_CONVENIO, RF_EMPENHO_ALMOXARIFADO).
        // Patrimony, emission and pre-liquidation get empty names.
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtNumero = new EddyNumericField();
        txtData = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        txtVencimento = new EddyFormattedTextField();
        jLabel26 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel27 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtHistorico = new JTextArea();
        labSub = new JLabel();
        txtSub = new EddyNumericField();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        labFornecedor = new JLabel();
        labRecurso = new JLabel();
        labUnidade = new JLabel();
        labDespesa = new JLabel();
        labProjeto = new JLabel();
        txtDocumento = new JTextField();
        jLabel18 = new JLabel();
        txtPatrimonio = new JTextField();
        jLabel19 = new JLabel();
        jLabel35 = new JLabel();
        txtContrato = new EddyFormattedTextField();
        jLabel34 = new JLabel();
        txtConvenio = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();
        labRetencao = new EddyLinkLabel();
        btnSalvarRfAlmoxarifado = new JButton();
        txtEmissao = new EddyFormattedTextField();
        lblEmissao = new JLabel();
        txtDetalhamento = new JLabel();
        lblPreLiquidacao = new JLabel();
        txtPreLiquidacao = new JTextField();
        lblRfEmpenhoAlmoxarifado = new JLabel();
        txtRfEmpenhoAlmoxarifado = new EddyNumericField();
        pnlLateral = new JPanel();
        pnlSaldo = new JPanel();
        jPanel3 = new JPanel();
        pnlTitulo2 = new JPanel();
        jLabel3 = new JLabel();

        // Whenever the form gains focus, it passes focus to the number field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 0, 11));

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Empenho N°:");

        txtNumero.setDecimalFormat("");
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("ID_EMPENHO");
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

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setMask("##/##/####");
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

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setForeground(new Color(0, 51, 255));
        jLabel16.setText("Data Empenho:");

        jLabel17.setFont(new Font("Dialog", 0, 11));
        jLabel17.setText("Vencimento");

        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("VENCIMENTO");
        txtVencimento.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtVencimentoFocusGained(evt);
            }
        });
        txtVencimento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVencimentoKeyPressed(evt);
            }
        });

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setText("Valor Empenho:");

        txtValor.setFont(new Font("Dialog", 1, 12));
        txtValor.setName("VALOR");
        txtValor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtValorFocusLost(evt);
            }
        });
        txtValor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("Histórico:");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier", 0, 12));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setWrapStyleWord(true);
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

        labSub.setFont(new Font("Dialog", 1, 11));
        labSub.setText("-");

        // The sub-number is neither editable nor focusable; its value comes from getNsubEmpenho or
        // is set to 0 by code.
        txtSub.setEditable(false);
        txtSub.setDecimalFormat("");
        txtSub.setFocusable(false);
        txtSub.setIntegerOnly(true);
        txtSub.setName("NUMERO");
        txtSub.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtSubFocusLost(evt);
            }
        });
        txtSub.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtSubKeyReleased(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setText("Documento:");

        jPanel2.setBackground(new Color(255, 255, 255));

        labFornecedor.setFont(new Font("Dialog", 1, 14));
        labFornecedor.setText("Benefíciario");

        labRecurso.setFont(new Font("Dialog", 0, 11));
        labRecurso.setForeground(new Color(0, 102, 0));
        labRecurso.setText("Recurso");

        labUnidade.setFont(new Font("Dialog", 0, 11));
        labUnidade.setForeground(new Color(0, 0, 153));
        labUnidade.setText("Unidade");

        labDespesa.setFont(new Font("Dialog", 1, 11));
        labDespesa.setForeground(new Color(204, 0, 0));
        labDespesa.setText("Despesa");

        labProjeto.setFont(new Font("Dialog", 0, 11));
        labProjeto.setForeground(new Color(255, 153, 0));
        labProjeto.setText("Proj./Ativ./Op.:");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(2, 2, 2)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(labRecurso, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                    .add(labUnidade, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
                    .add(labDespesa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labFornecedor, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(labProjeto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(236, 236, 236)))
                .addContainerGap(173, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(labFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labDespesa)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labProjeto)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labUnidade)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labRecurso))
        );

        txtDocumento.setName("DOCUMENTO");
        txtDocumento.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtDocumentoFocusLost(evt);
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

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setText("Patrimônio:");

        txtPatrimonio.setName("");
        txtPatrimonio.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtPatrimonioFocusGained(evt);
            }
        });
        txtPatrimonio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPatrimonioKeyPressed(evt);
            }
        });

        jLabel19.setFont(new Font("Dialog", 0, 11));
        jLabel19.setText("Detalhamento:");

        jLabel35.setFont(new Font("Dialog", 0, 11));
        jLabel35.setText("Contrato:");

        txtContrato.setEditable(false);
        txtContrato.setFocusable(false);
        txtContrato.setFont(new Font("Dialog", 0, 11));
        // The contract mask allows eight digits after the dash; contratoExiste strips the mask
        // before the lookup.
        txtContrato.setMask("####/####-########");
        txtContrato.setName("ID_CONTRATO");
        txtContrato.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtContratoFocusGained(evt);
            }
        });
        txtContrato.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContratoKeyPressed(evt);
            }
        });

        jLabel34.setFont(new Font("Dialog", 0, 11));
        jLabel34.setText("Convênio:");

        txtConvenio.setEditable(false);
        txtConvenio.setFocusable(false);
        txtConvenio.setFont(new Font("Dialog", 0, 11));
        txtConvenio.setMask("####/####");
        txtConvenio.setName("ID_CONVENIO");
        txtConvenio.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtConvenioFocusGained(evt);
            }
        });
        txtConvenio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtConvenioKeyPressed(evt);
            }
        });

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 102, 0));
        btnIncluir.setFont(new Font("Dialog", 1, 11));
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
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
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        labRetencao.setBackground(new Color(255, 255, 255));
        labRetencao.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        labRetencao.setText("Visualizar Retenções");
        labRetencao.setFont(new Font("Dialog", 0, 11));
        labRetencao.setName("");
        labRetencao.setOpaque(false);
        labRetencao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labRetencaoMouseClicked(evt);
            }
        });

        btnSalvarRfAlmoxarifado.setBackground(new Color(204, 204, 204));
        btnSalvarRfAlmoxarifado.setFont(new Font("Dialog", 0, 11));
        btnSalvarRfAlmoxarifado.setMnemonic('F');
        btnSalvarRfAlmoxarifado.setText("Salvar Ref. Almoxarifado");
        btnSalvarRfAlmoxarifado.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarRfAlmoxarifadoActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(0, 0, 0)
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(labRetencao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnSalvarRfAlmoxarifado)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labRetencao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvarRfAlmoxarifado))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        txtEmissao.setFont(new Font("Dialog", 1, 11));
        txtEmissao.setMask("##/##/####");
        txtEmissao.setName("");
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

        lblEmissao.setFont(new Font("Dialog", 1, 11));
        lblEmissao.setText("Emissão Nota:");

        txtDetalhamento.setFont(new Font("Dialog", 0, 11));
        txtDetalhamento.setText("Detalhamento");

        lblPreLiquidacao.setFont(new Font("Dialog", 1, 11));
        lblPreLiquidacao.setText("Pré-Liquidação: ");

        // The pre-liquidation id is set only by code: inserirValoresCampos and
        // verificaPreLiquidacao.
        txtPreLiquidacao.setEditable(false);
        txtPreLiquidacao.setName("");

        lblRfEmpenhoAlmoxarifado.setFont(new Font("Dialog", 0, 11));
        lblRfEmpenhoAlmoxarifado.setText("Referência Empenho no Almoxarifado:");

        txtRfEmpenhoAlmoxarifado.setDecimalFormat("");
        txtRfEmpenhoAlmoxarifado.setDisabledTextColor(new Color(0, 0, 0));
        txtRfEmpenhoAlmoxarifado.setFont(new Font("Dialog", 1, 16));
        txtRfEmpenhoAlmoxarifado.setIntegerOnly(true);
        txtRfEmpenhoAlmoxarifado.setName("RF_EMPENHO_ALMOXARIFADO");
        txtRfEmpenhoAlmoxarifado.setOpaque(false);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel15)
                    .add(jLabel27)
                    .add(jLabel19)
                    .add(jLabel1)
                    .add(jLabel16)
                    .add(lblEmissao))
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtDocumento)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel18)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtPatrimonio))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtData, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel26)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jLabel35))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtEmissao, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel17)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(lblPreLiquidacao)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtContrato, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel34)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                                .add(13, 13, 13))
                            .add(txtPreLiquidacao)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(4, 4, 4)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtDetalhamento)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(labSub)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtSub, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)))
                        .add(76, 76, 76)
                        .add(lblRfEmpenhoAlmoxarifado)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtRfEmpenhoAlmoxarifado, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jScrollPane1)
                .add(10, 10, 10))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtRfEmpenhoAlmoxarifado, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .add(lblRfEmpenhoAlmoxarifado))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(labSub)
                        .add(txtSub, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel15)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel26)
                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel16)
                        .add(jLabel35)
                        .add(txtContrato, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel34)
                        .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .add(15, 15, 15)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel19)
                    .add(txtDetalhamento))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(jLabel18)
                    .add(txtPatrimonio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblPreLiquidacao)
                        .add(txtPreLiquidacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblEmissao)
                        .add(txtEmissao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel17)
                        .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .add(18, 18, 18)
                .add(jLabel27)
                .add(4, 4, 4)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(30, 30, 30)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.NORTH);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.CENTER);

        pnlLateral.setBackground(new Color(255, 255, 255));

        pnlSaldo.setBackground(new Color(255, 255, 255));
        pnlSaldo.setLayout(new BorderLayout());

        jPanel3.setBackground(new Color(204, 204, 204));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 2, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        jLabel3.setFont(new Font("Tahoma", 1, 11));
        jLabel3.setText("Saldos");

        GroupLayout pnlTitulo2Layout = new GroupLayout(pnlTitulo2);
        pnlTitulo2.setLayout(pnlTitulo2Layout);
        pnlTitulo2Layout.setHorizontalGroup(pnlTitulo2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTitulo2Layout.createSequentialGroup()
                .add(jLabel3, GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlTitulo2Layout.setVerticalGroup(pnlTitulo2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel3, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        GroupLayout pnlLateralLayout = new GroupLayout(pnlLateral);
        pnlLateral.setLayout(pnlLateralLayout);
        pnlLateralLayout.setHorizontalGroup(pnlLateralLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlLateralLayout.createSequentialGroup()
                .add(2, 2, 2)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlLateralLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(pnlTitulo2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(18, Short.MAX_VALUE))
        );
        pnlLateralLayout.setVerticalGroup(pnlLateralLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlLateralLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlLateralLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlLateralLayout.createSequentialGroup()
                        .add(pnlTitulo2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlSaldo, GroupLayout.DEFAULT_SIZE, 535, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Side panel containing pnlSaldo, where setMenuContainer puts the balance menu.
        add(pnlLateral, BorderLayout.EAST);
    }// </editor-fold>//GEN-END:initComponents
    /**
     * Opens the retention dialog. The link is shown only in edit mode.
     */
    private void labRetencaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labRetencaoMouseClicked
        getRetencao();
    }//GEN-LAST:event_labRetencaoMouseClicked
    /**
     * Last date for which balances were loaded; txtDataFocusLost compares against it.
     */
    private String ult_data = "";

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JButton btnSalvarRfAlmoxarifado;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel3;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel labAjuda1;
    private JLabel labDespesa;
    private JLabel labFornecedor;
    private JLabel labProjeto;
    private JLabel labRecurso;
    public EddyLinkLabel labRetencao;
    private JLabel labSub;
    private JLabel labUnidade;
    private JLabel lblEmissao;
    private JLabel lblPreLiquidacao;
    private JLabel lblRfEmpenhoAlmoxarifado;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlLateral;
    private JPanel pnlSaldo;
    private JPanel pnlTitulo2;
    public EddyFormattedTextField txtContrato;
    public EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData;
    private JLabel txtDetalhamento;
    private JTextField txtDocumento;
    private EddyFormattedTextField txtEmissao;
    private JTextArea txtHistorico;
    private EddyNumericField txtNumero;
    private JTextField txtPatrimonio;
    private JTextField txtPreLiquidacao;
    private EddyNumericField txtRfEmpenhoAlmoxarifado;
    private EddyNumericField txtSub;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;
    // End of variables declaration//GEN-END:variables

    private void txtDataFocusLost(FocusEvent evt) {// GEN-FIRST:event_txtDataFocusLost
        // Reloads the balances only when the date has changed, and passes false so the typed date
        // is not overwritten with the parent's date.
        if (!ult_data.equals(txtData.getText())) {
            selecionarEmpenho(Integer.parseInt(txtNumero.getText()), false);
            ult_data = txtData.getText();
        }
    }// GEN-LAST:event_txtDataFocusLost

    private void txtPatrimonioKeyPressed(KeyEvent evt) {// GEN-FIRST:event_txtPatrimonioKeyPressed
        // Enter moves to the next field here, as in the other key handlers that call proximoFoco.
        proximoFoco(evt.getKeyChar());
    }// GEN-LAST:event_txtPatrimonioKeyPressed

    private void txtHistoricoKeyPressed(KeyEvent evt) {// GEN-FIRST:event_txtHistoricoKeyPressed
        proximoFoco(evt.getKeyChar());
    }// GEN-LAST:event_txtHistoricoKeyPressed

    private void txtValorKeyPressed(KeyEvent evt) {// GEN-FIRST:event_txtValorKeyPressed
        proximoFoco(evt.getKeyChar());
    }// GEN-LAST:event_txtValorKeyPressed

    private void txtDocumentoKeyPressed(KeyEvent evt) {// GEN-FIRST:event_txtDocumentoKeyPressed
        proximoFoco(evt.getKeyChar());
    }// GEN-LAST:event_txtDocumentoKeyPressed

    private void txtVencimentoKeyPressed(KeyEvent evt) {// GEN-FIRST:event_txtVencimentoKeyPressed
        proximoFoco(evt.getKeyChar());
    }// GEN-LAST:event_txtVencimentoKeyPressed

    private void txtDataKeyPressed(KeyEvent evt) {// GEN-FIRST:event_txtDataKeyPressed
        proximoFoco(evt.getKeyChar());
    }// GEN-LAST:event_txtDataKeyPressed

    private void txtNumeroKeyPressed(KeyEvent evt) {// GEN-FIRST:event_txtNumeroKeyPressed
        proximoFoco(evt.getKeyChar());
    }// GEN-LAST:event_txtNumeroKeyPressed

    private void txtVencimentoFocusGained(FocusEvent evt) {// GEN-FIRST:event_txtVencimentoFocusGained
        txtVencimento.selectAll();
    }// GEN-LAST:event_txtVencimentoFocusGained

    private void txtDataFocusGained(FocusEvent evt) {// GEN-FIRST:event_txtDataFocusGained
        txtData.selectAll();
    }// GEN-LAST:event_txtDataFocusGained

    private void txtDocumentoKeyReleased(KeyEvent evt) {// GEN-FIRST:event_txtDocumentoKeyReleased
        // Caps the document text at 25 characters after each key.
        if (txtDocumento.getText().length() > 25) {
            txtDocumento.setText(txtDocumento.getText().substring(0, 25));
        }
    }// GEN-LAST:event_txtDocumentoKeyReleased

    private void formFocusGained(FocusEvent evt) {// GEN-FIRST:event_formFocusGained
        txtNumero.requestFocus();
    }// GEN-LAST:event_formFocusGained

    /**
     * Insertion only. An integer number selects the parent; the handler then rejects a missing or
     * already liquidated empenho and asks about an expired contract. If all checks pass, the
     * almoxarifado reference is copied from the parent. A rejected number clears number, sub, date
     * and ficha labels.
     */
    private void txtNumeroFocusLost(FocusEvent evt) {// GEN-FIRST:event_txtNumeroFocusLost
        boolean limpar = false;
        msgContratoVencido = "";
        if (isInsercao() && Util.isInteger(txtNumero.getText())) {
            if (!selecionarEmpenho(Integer.parseInt(txtNumero.getText()))) {
                JOptionPane.showMessageDialog(this, "Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limpar = true;
            } else if (Funcao.getSaldoLiquidado(acesso, id_regempenho) != 0) {
                Util.mensagemAlerta("Esse empenho está liquidado!");
                limpar = true;
            } else if (verificaDataContrato()) {
                if (!Util.confirmado(msgContratoVencido)) {
                    fechar();
                    return;
                }
            } else {
                txtRfEmpenhoAlmoxarifado.setText(getRfEmpenhoAlmoxarifado(id_regempenho));
            }
        }
        if (limpar) {
            txtNumero.requestFocus();
            txtNumero.setText("");
            txtSub.setText("0");
            txtData.setText("");
            selecionarFicha("");
        }
    }// GEN-LAST:event_txtNumeroFocusLost

    private void txtSubKeyReleased(KeyEvent evt) {// GEN-FIRST:event_txtSubKeyReleased
    }// GEN-LAST:event_txtSubKeyReleased

    private void txtSubFocusLost(FocusEvent evt) {// GEN-FIRST:event_txtSubFocusLost
    }// GEN-LAST:event_txtSubFocusLost

    private void txtHistoricoFocusGained(FocusEvent evt) {// GEN-FIRST:event_txtHistoricoFocusGained
        pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
        txtHistorico.selectAll();
    }// GEN-LAST:event_txtHistoricoFocusGained

    /**
     * Salvar & Novo. A typed reference must pass validaRfEmpenhoAlmoxarifado first. After aplicar
     * succeeds, the reference is written to the new rows and the form is reset for the next
     * record.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnIncluirActionPerformed
        if (!Util.extrairStr(txtRfEmpenhoAlmoxarifado).equals("")) {
            if (!validaRfEmpenhoAlmoxarifado()) {
                return;
            }
        }
        if (aplicar()) {
            salvarRfEmpenhoAlmoxarifado();
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }// GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }// GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Same as Salvar & Novo, but closes the form after the reset.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnSalvarActionPerformed
        if (!Util.extrairStr(txtRfEmpenhoAlmoxarifado).equals("")) {
            if (!validaRfEmpenhoAlmoxarifado()) {
                return;
            }
        }
        if (aplicar()) {
            salvarRfEmpenhoAlmoxarifado();
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }// GEN-LAST:event_btnSalvarActionPerformed

    private void txtDataKeyReleased(KeyEvent evt) {// GEN-FIRST:event_txtDataKeyReleased
        // Date shortcut: when only the day has been typed, the zero-padded competence month and
        // the exercise are appended. Example: typing 15 in competence month 3 gives 15, then 03,
        // then the exercise.
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
        }
    }// GEN-LAST:event_txtDataKeyReleased

    private void labAjuda1MouseClicked(MouseEvent evt) {// GEN-FIRST:event_labAjuda1MouseClicked
        // Opens this screen's help page in the browser.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Sub-Empenhos Orçamentários");
    }// GEN-LAST:event_labAjuda1MouseClicked

    private void txtValorFocusLost(FocusEvent evt) {// GEN-FIRST:event_txtValorFocusLost
        // Insertion only. Once number, date and value are filled, either the pre-liquidation
        // search runs or, for sub-elements that despNTemPreliquidacao exempts, the document fields
        // are unlocked. An untouched date field trims to /  /, which counts as empty.
        if (isInsercao()) {
            //Verifica se existe pré-liquidacao para esse empenho com o mesmo valor e data
            if (!txtNumero.getText().trim().isEmpty() && !txtData.getText().trim().equals("/  /")
                    && !txtValor.getText().trim().equals("")) {
                if (!despNTemPreliquidacao()) {
                    verificaPreLiquidacao();
                } else {
                    habilitaCampos();
                }
            } else {
                Util.mensagemAlerta("Preencha o número do empenho, a data e o valor para prosseguir!");
            }
        }
    }// GEN-LAST:event_txtValorFocusLost

    private void txtContratoKeyPressed(KeyEvent evt) {// GEN-FIRST:event_txtContratoKeyPressed
        proximoFoco(evt.getKeyChar());
    }// GEN-LAST:event_txtContratoKeyPressed

    private void txtConvenioKeyPressed(KeyEvent evt) {// GEN-FIRST:event_txtConvenioKeyPressed
        proximoFoco(evt.getKeyChar());
    }// GEN-LAST:event_txtConvenioKeyPressed

    private void txtEmissaoKeyPressed(KeyEvent evt) {// GEN-FIRST:event_txtEmissaoKeyPressed
        proximoFoco(evt.getKeyChar());
    }// GEN-LAST:event_txtEmissaoKeyPressed

    private void txtEmissaoFocusGained(FocusEvent evt) {// GEN-FIRST:event_txtEmissaoFocusGained
        txtEmissao.selectAll();
    }// GEN-LAST:event_txtEmissaoFocusGained

    private void txtContratoFocusGained(FocusEvent evt) {// GEN-FIRST:event_txtContratoFocusGained
        txtContrato.selectAll();
    }// GEN-LAST:event_txtContratoFocusGained

    private void txtConvenioFocusGained(FocusEvent evt) {// GEN-FIRST:event_txtConvenioFocusGained
        txtConvenio.selectAll();
    }// GEN-LAST:event_txtConvenioFocusGained

    private void txtPatrimonioFocusGained(FocusEvent evt) {// GEN-FIRST:event_txtPatrimonioFocusGained
        txtPatrimonio.selectAll();
    }// GEN-LAST:event_txtPatrimonioFocusGained

    private void txtDocumentoFocusLost(FocusEvent evt) {// GEN-FIRST:event_txtDocumentoFocusLost
    }// GEN-LAST:event_txtDocumentoFocusLost

    /**
     * Saves the reference alone, in edit mode: it is validated if typed, written to both rows, and
     * then the form closes. An empty field writes NULL.
     */
    private void btnSalvarRfAlmoxarifadoActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnSalvarRfAlmoxarifadoActionPerformed
        if (!Util.extrairStr(txtRfEmpenhoAlmoxarifado).equals("")) {
            if (!validaRfEmpenhoAlmoxarifado()) {
                return;
            }
        }
        salvarRfEmpenhoAlmoxarifado();
        fechar();
    }// GEN-LAST:event_btnSalvarRfAlmoxarifadoActionPerformed

}
