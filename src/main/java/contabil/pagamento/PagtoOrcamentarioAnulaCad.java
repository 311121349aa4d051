/*
 * Swing form for recording, and for editing, the annulment of a payment made against an empenho,
 * stored as a CONTABIL_PAGAMENTO row with ANULACAO = 'S' and a negative VALOR. The user types the
 * empenho number, plus the year or sub-number when the expense type needs them. Focus and checkbox
 * handlers then query the empenho's open payments, liquidations and retentions, fill in the
 * suggested negative amount, and put the paid and liquidated totals on the side menu. salvar
 * validates before the base class writes the row, with extra columns from camposExtrasInserir or
 * camposExtrasSalvar. aposInserir and aposAlterar then post the accounting entries through
 * Contabilizacao, and may add an annulment liquidation or an advance refund. Most steps share
 * fields set by the last lookup, above all id_regempenho, subempenho and the retention filter
 * isPagRet, so a lookup must run before saving.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;
import contabil.empenho.DlgAnulaReceita;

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
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Registration form bound to table CONTABIL_PAGAMENTO with key column ID_PAGTO. Whether it inserts
 * or edits follows from the key values given to the base class. The hooks salvar, camposExtras*,
 * aposInserir and aposAlterar are overridden to validate the row and to post the payment
 * annulment.
 */
public class PagtoOrcamentarioAnulaCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Key values received at construction. Element 0 is the ID_PAGTO of the record being edited,
     * and it is concatenated straight into several queries, so those paths only work in edit mode.
     */
    private String[] chave_valor;
    private Callback callback;
    /**
     * Set while a typed account code drives the account combo, so that txtContaActionPerformed
     * does not write the combo's id back into the code field halfway through the change.
     */
    private boolean mudando_valor = false;
    /**
     * True until the constructor has loaded the form. While true, selecionarFicha does nothing and
     * selecionarEmpenho leaves the document field alone.
     */
    private boolean iniciando = true;
    private Container containerMenu;
    private PagtoOrcamentarioCadMnu menu;
    /**
     * Budget ficha id of the selected empenho, set by selecionarFicha and copied into the
     * accounting entry as id_ficha.
     */
    private int id_ficha;
    /**
     * Whether the typed number refers to a sub-empenho (a sub-type row with NUMERO > 0). It
     * decides which query variant preencheDataReferencia and aposAlterar use, and whether
     * aposInserir also inserts an annulment liquidation.
     */
    private boolean subempenho;
    /**
     * Internal key of the empenho row. Almost every total and lookup query filters by it. It is
     * set by getEmpenho, selecionarEmpenho, txtNumeroFocusLost and txtSubFocusLost, so its value
     * is whatever the most recent of these found.
     */
    private int id_regempenho;
    /**
     * Key of the annulment row. In edit mode it comes from chave_valor. On insert it comes from
     * the generator in camposExtrasInserir, or, for sqlserver, from the MAX query in aposInserir.
     */
    private int id_pagto;
    private String tipo_despesa;
    private String tipo_despesa_sub;
    /**
     * Negated net paid total of the empenho, computed by selecionarEmpenho. For example, a net
     * payment of 1000 gives -1000. aposInserir compares it with the annulled value to tell a full
     * annulment from a partial one.
     */
    private double valor = 0;
    /**
     * ADIANTAMENTO flag of the selected empenho. salvar calls equals on it, so selecionarEmpenho
     * must have found a row before saving.
     */
    private String adianta;
    private String id_subelemento;
    /**
     * Stored VALOR of the record opened for editing. It is negative, as every annulment is, and
     * aposAlterar uses it to judge whether the edited value is partial.
     */
    private double vl_anterior;
    /**
     * Liquidated total minus retentions, set by selecionarEmpenho. salvar compares it with the net
     * amount being annulled to detect a full annulment of an advance.
     */
    private double vl_liquido;
    private int id_conta;
    private int id_fornecedor;
    private String historico_banco;
    /**
     * When false, selecionarFicha keeps the resource combo as loaded instead of reselecting
     * id_recurso. The constructor clears it around preencherEmpenho so that the stored resource
     * survives.
     */
    private boolean alterarRecurso = true;
    private String id_recurso;
    /**
     * "S" or "N", written to column desconsiderar_adiantamento. It starts at "N", is loaded in
     * edit mode, and becomes "S" when the user confirms a full advance annulment as a payment
     * reversal.
     */
    private String desconsiderar_adiantamento = "N";
    /**
     * TIPO_DOCUMENTO of the payment being annulled, copied into the new row on insert.
     */
    private int tipo_documento;
    private String dtReferencia;
    /**
     * Snapshot of the retention checkbox taken by selecionarEmpenho. When true, aposInserir marks
     * the entry as partial (reforco "N") whatever the amounts are.
     */
    private boolean pagamentoRetencao;
    /**
     * ID_PAGTO of the original payment found by selecionarEmpenho, stored in the new row's
     * ID_ANULACAO column to link the annulment to it.
     */
    private String idPagAnulado;
    /**
     * SQL fragment that restricts PAGAMENTO_RETENCAO to 'S' or 'N' according to the retention
     * checkbox. Each query method rebuilds it before use, because the checkbox may have changed
     * since the last call.
     */
    private String isPagRet = "";
    /**
     * Holds the typed date across the field clearing in novoRegistro, so that the next record
     * starts with the same date.
     */
    private String dataUltimoReg = "";
    /**
     * Answer to the "also refund the advance?" question. salvar resets it on every save, and
     * aposInserir or aposAlterar read it to decide whether to call estornarAdiantamento.
     */
    private boolean estornar_adiantamento = false;
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkAdiantamento;
    private JCheckBox chkRetencao;
    private JComboBox comboDataReferencia;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel24;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel36;
    private JLabel jLabel38;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    private JLabel labAno;
    private JLabel labFicha;
    private JLabel labFornecedor;
    private JLabel labRecurso;
    private JLabel labSub;
    private JLabel labUnidade;
    private JLabel lblDataReferencia;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private EddyNumericField txtAno;
    private EddyFormattedTextField txtCodConta;
    private JComboBox txtConta;
    private EddyFormattedTextField txtData;
    private JTextField txtDocumento;
    private JTextArea txtHistorico;
    private EddyNumericField txtNumero;
    private JComboBox txtRecurso;
    private EddyNumericField txtRetencao;
    private EddyNumericField txtSub;
    private EddyNumericField txtValor;

    /**
     * Stores the reference date. camposExtrasInserir and camposExtrasSalvar overwrite it from the
     * combo before writing, so a value set here does not reach the row.
     */
    public void setDtReferencia(String dtReferencia) {
        this.dtReferencia = dtReferencia;
    }

    /**
     * Places the side menu into the given container. The menu shows the liquidated and paid
     * totals, and salvar and aposInserir read the paid total back from menu.txtPagto.
     */
    public void setMenuContainer(Container container) {
        containerMenu = container;
        if (container != null) {
            containerMenu.add(menu);
            menu.setVisible(true);
        }
    }

    /**
     * Uses expense type "EMO", which hides the year field and fixes the year to the current
     * exercise.
     */
    public PagtoOrcamentarioAnulaCad(Acesso acesso, String[] chave_valor) {
        this(acesso, chave_valor, "EMO");
    }

    /**
     * Order matters: the expense types are set before anything reads them, the components and the
     * menu exist before the combos are filled, and the menu exists before any lookup writes totals
     * into it. Only then is the record loaded.
     */
    public PagtoOrcamentarioAnulaCad(Acesso acesso, String[] chave_valor, String tipoDespesa) {
        super(acesso, "CONTABIL_PAGAMENTO", new String[]{"ID_PAGTO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        setTipoDespesa(tipoDespesa);

        initComponents();
        setRoot(pnlCorpo);

        // Created before any lookup, because selecionarFicha and selecionarEmpenho write into
        // menu.txtConta, txtLiquidado and txtPagto.
        menu = new PagtoOrcamentarioCadMnu();
        menu.esconderConta();
        preencherCombos();

        // Insert mode: the form is emptied and starts with sub-number 0 and the latest payment
        // date of the exercise. The sub field and the advance checkbox stay hidden until a lookup
        // shows them.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            txtSub.setText("0");
            txtData.setText(getUltimaData());
            // Cleared only after the fields are set, so handlers fired during setup cannot run
            // selecionarFicha.
            iniciando = false;
            
            txtSub.setVisible(false);
            labSub.setVisible(false);
            chkAdiantamento.setVisible(false);
        } else {
            // Edit mode: the base class loads the stored columns. The year is read first because
            // selecionarEmpenho filters by txtAno.
            inserirValoresCampos();
            preencherAno();
            alterarRecurso = false;
            preencherEmpenho();
            alterarRecurso = true;

            iniciando = false;
            // Only the SUPERVISOR and SUPORTE logins may change the resource of an existing
            // annulment.
            if (!Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("SUPORTE")) {
                txtRecurso.setEnabled(false);
            }
            // Number, sub-number and year identify the empenho and cannot change on an existing
            // annulment.
            txtNumero.setEditable(false);
            txtNumero.setFocusable(false);
            txtSub.setEditable(false);
            txtSub.setFocusable(false);
            txtAno.setEditable(false);
            txtAno.setFocusable(false);

            // Stored value of the record, negative, kept so aposAlterar can compare the edited
            // amount with the original.
            vl_anterior = Util.parseBrStrToDouble(txtValor.getText());
            id_pagto = Integer.parseInt(chave_valor[0]);

            // The checkbox must reflect the stored row before getEmpenho and selecionarEmpenho
            // run, because their retention filter depends on it.
            chkRetencao.setSelected(isPagtoRetencao(id_pagto));

            // Even with selecionarConta true, selecionarEmpenho only selects the account in insert
            // mode, so the stored account is kept here.
            getEmpenho();
            selecionarEmpenho(true);

            // Fills the reference date combo. It ends by calling getEmpenho again, which selects
            // the stored DATA_REFERENCIA among the new items.
            preencheDataReferencia(subempenho);
            exibirSubempenho(subempenho);

            // The "disregard as advance refund" checkbox only makes sense when the empenho has a
            // CONTABIL_ADIANTAMENTO row.
            if (isAdiantamento()) {
                chkAdiantamento.setVisible(true);
                chkAdiantamento.setSelected(desconsiderar_adiantamento.equals("S"));
            } else {
                chkAdiantamento.setVisible(false);
            }
            
            // This check uses the user's nome, while the resource rule above uses the login.
            if (!Global.Usuario.nome.equals("ADMINISTRADOR") && !Global.Usuario.nome.equals("SUPERVISOR") && !Global.Usuario.nome.equals("SUPORTE")) {
                comboDataReferencia.setEnabled(false);
            } else {
                comboDataReferencia.setEnabled(true);
            }
            
            // An existing annulment keeps its retention kind and document.
            chkRetencao.setEnabled(false);
            chkRetencao.setFocusable(false);
            comboDataReferencia.setEnabled(false);
            txtDocumento.setEditable(false);
            txtDocumento.setFocusable(false);
        }

        // For "EMO" the year is always the current exercise, so the year field is hidden and
        // filled in, and the resource is chosen by the lookup.
        if (tipo_despesa.equals("EMO")) {
            labAno.setVisible(false);
            txtAno.setVisible(false);
            txtRecurso.setEnabled(false);
            if (isInsercao()) {
                txtAno.setText(Global.exercicio + "");
            }
        }
        
        // The retention amount is only ever set by code, in selecionarEmpenho and
        // txtValorFocusLost.
        txtRetencao.setEditable(false);
        txtRetencao.setFocusable(false);
        
    }

    /**
     * Lists the dates of the empenho's positive payments of the current retention kind, newest
     * first, as reference date choices. It appends to the combo, so callers clear it first, as
     * preencherTela does. The retention filter is appended straight after the LEFT JOIN condition
     * and becomes part of that join.
     */
    public void preencheDataReferencia(boolean subempenho) {
        String sql = "";
        String isPagRet = "";
        // Local fragment with the same name as the field. The shared isPagRet is left untouched
        // here.
        if (chkRetencao.isSelected()) {
            isPagRet = "\n AND COALESCE(PAGAMENTO_RETENCAO, 'N') = 'S' ";
        } else {
            isPagRet = "\n AND COALESCE(PAGAMENTO_RETENCAO, 'N') = 'N' ";
        }

        // The sub-empenho variant also filters on E.NUMERO, the typed sub-number. The type test
        // pairs tipo_despesa with NUMERO = 0 and tipo_despesa_sub with NUMERO <> 0.
        if (subempenho) {
            sql = "SELECT P.DATA FROM CONTABIL_EMPENHO E "
                    + " LEFT JOIN CONTABIL_PAGAMENTO P ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                    + isPagRet
                    + " INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR          AND F.ID_ORGAO = E.ID_ORGAO "
                    + " WHERE E.ID_EMPENHO = " + txtNumero.getText() + " AND E.ID_EXERCICIO = " + txtAno.getText() + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.NUMERO = " + txtSub.getText()
                    + " AND (E.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa)
                    + "\nAND E.NUMERO = 0 OR E.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa_sub)
                    + "\nAND E.NUMERO <> 0)\nAND P.VALOR > 0\nORDER BY 1 DESC";
        } else {
            sql = "SELECT P.DATA FROM CONTABIL_EMPENHO E "
                    + " LEFT JOIN CONTABIL_PAGAMENTO P ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                    + isPagRet
                    + " INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR "
                    + "         AND F.ID_ORGAO = E.ID_ORGAO "
                    + "\nWHERE E.ID_EMPENHO = " + txtNumero.getText()
                    + " AND E.ID_EXERCICIO = " + txtAno.getText() + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND (E.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa)
                    + "\nAND E.NUMERO = 0 OR E.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa_sub)
                    + "\nAND E.NUMERO <> 0)\nAND P.VALOR > 0\nORDER BY 1 DESC";

        }
        // Each date is turned into the string form that getEmpenho and the camposExtras methods
        // later take apart again.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        int i = 1;
        while (qry.next()) {
            comboDataReferencia.addItem(Util.brToJavaDate(qry.getString(1)));
            i++;
        }
        // Runs after the combo is filled so that the stored reference date can be found among its
        // items.
        getEmpenho();
    }

    /**
     * Loads the number, sub-number, year, document and internal key of the empenho tied to the
     * payment, taking chave_valor[0] when present and id_pagto otherwise. It then selects the
     * combo item matching the stored DATA_REFERENCIA, after turning dashes into slashes so both
     * sides share one format. qry.get(0) throws when the payment has no row.
     */
    private void getEmpenho() {
        if (chave_valor != null || id_pagto > 0) {
            String sql = "SELECT E.ID_EMPENHO, E.NUMERO, E.ID_EXERCICIO, P.DOCUMENTO, P.DATA_REFERENCIA, E.ID_REGEMPENHO FROM CONTABIL_EMPENHO E "
                    + " LEFT JOIN CONTABIL_PAGAMENTO P ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
                    + "WHERE P.ID_PAGTO = " + (chave_valor == null ? id_pagto : chave_valor[0]);
            Vector qry = acesso.getMatrizPura(sql);
            txtNumero.setText(Util.extrairStr(((Object[]) qry.get(0))[0]));
            txtSub.setText(Util.extrairStr(((Object[]) qry.get(0))[1]));
            txtAno.setText(Util.extrairStr(((Object[]) qry.get(0))[2]));
            txtDocumento.setText(Util.extrairStr(((Object[]) qry.get(0))[3]));
            id_regempenho = Util.extrairInteiro(((Object[]) qry.get(0))[5]);
            if (comboDataReferencia != null) {
                for (int i = 0; i < comboDataReferencia.getItemCount(); i++) {
                    String campo = comboDataReferencia.getItemAt(i).toString().replace("-", "/");
                    if (campo.equals(Funcao.getDataSqltoPadrao(Util.extrairStr(((Object[]) qry.get(0))[4])))) {
                        comboDataReferencia.setSelectedIndex(i);
                    }
                }
            }
        }
    }

    /**
     * The sub-empenho expense type is derived from the main one by
     * Funcao.getTipoDespesaSubEmpenho, and both are used as an OR pair in the lookups.
     */
    private void setTipoDespesa(String tipoDespesa) {
        tipo_despesa = tipoDespesa;
        tipo_despesa_sub = Funcao.getTipoDespesaSubEmpenho(tipoDespesa);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Hides the button panel, leaving no way to save from this form.
     */
    public void somenteConsulta() {
        pnlBaixo.setVisible(false);
    }

    /**
     * Edit-mode load of the empenho number, sub-number and stored desconsiderar_adiantamento flag,
     * with a blank flag read as "N". It then runs the full lookup without selecting an account, so
     * the stored account stays selected. Fails on get(0) if the payment has no empenho.
     */
    private void preencherEmpenho() {
        String sql = "SELECT E.ID_EMPENHO, E.NUMERO, p.desconsiderar_adiantamento "
                + "\nFROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nWHERE ID_PAGTO = " + chave_valor[0];

        Vector v = acesso.getMatrizPura(sql);
        Object l[] = (Object[]) v.get(0);
        txtNumero.setText(Util.extrairStr(l[0]));
        txtSub.setText(Util.extrairStr(l[1]));
        desconsiderar_adiantamento = Util.extrairStr(l[2]).equals("") ? "N" : Util.extrairStr(l[2]);
        selecionarEmpenho(false);
    }

    /**
     * Reads the empenho year through the payment row. If there is no row it blanks the year, so
     * later lookups filtering on it return nothing.
     */
    private void preencherAno() {
        String sql = "SELECT E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO FROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nWHERE ID_PAGTO = " + chave_valor[0];

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            txtAno.setText(qry.getString(1));
        } else {
            txtAno.setText("");
        }

    }

    /**
     * Resets the form for the next annulment after "Salvar & Novo". Clearing the key values
     * switches the base class to insert mode. The date is saved before limparCampos erases it and
     * written back afterwards.
     */
    private void novoRegistro() {
        setChaveValor(null);
        dataUltimoReg = txtData.getText();
        Util.limparCampos(pnlCorpo);
        selecionarFicha("");
        exibirSubempenho(false);
        txtNumero.setEditable(true);
        txtNumero.setFocusable(true);
        txtSub.setEditable(true);
        txtSub.setFocusable(true);
        
        txtSub.setText("0");
        txtHistorico.setText("");
        
        txtData.setText(dataUltimoReg);
        if (tipo_despesa.equals("EMO")) {
            txtAno.setText(Global.exercicio + "");
        } else {
            txtAno.setEditable(true);
            txtAno.setFocusable(true);
        }
        // id_pagto is zeroed so the next entry's postings and lookups do not use the key of the
        // record just saved.
        txtValor.setValue(0L);
        id_pagto = 0;
        formFocusGained(null);
    }

    /**
     * Earliest date among the empenho's non-annulment payments of the current retention kind. The
     * rows are ordered ascending and the first is taken. With no such payment, get(0) throws. The
     * result is used as the lower bound for the annulment date and as dt_liquidacao of the
     * accounting entry.
     */
    private String getDataPagamento() {
        Boolean pagRet = chkRetencao.isSelected();
        String where = "";
        String sql = "SELECT DATA FROM CONTABIL_PAGAMENTO \nWHERE ANULACAO = 'N' \nAND ID_REGEMPENHO = " + id_regempenho;

        if (pagRet) {
            where = "\nAND PAGAMENTO_RETENCAO = 'S' ";
        } else {
            where = "\nAND (PAGAMENTO_RETENCAO IS NULL OR PAGAMENTO_RETENCAO = 'N') ";
        }

        sql += where + "\nORDER BY DATA";
        Vector v = acesso.getMatrizPura(sql);

        return Util.parseSqlToBrDate(((Object[]) v.get(0))[0]);
    }

    /**
     * Accepts the typed date only if it parses, is not before the earliest payment, and falls in
     * the current competence month and year. For example, with competence month 5 a date in month
     * 6 is rejected even if the year matches. Each failure shows its own warning.
     */
    private boolean isDataValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        String tmp = getDataPagamento();
        Date data_liquidacao = Util.parseBrStrToDate(tmp);
        if (data_liquidacao.getTime() > data.getTime()) {
            JOptionPane.showMessageDialog(null, "Data inferior a data do pagamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getMes(data) != Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente "
                    + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente "
                    + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * True when the empenho's advance has a termination date and the annulment date is after it.
     * When the formatted DT_TERMINO equals the fixed literal compared against, the advance counts
     * as not closed. An unparsable typed date gives false after a warning. Reads the first
     * CONTABIL_ADIANTAMENTO row, so get(0) throws if none exists.
     */
    private boolean isAdiantamentoEncerrado() {
        String sql = "select DT_TERMINO "
                + "\nfrom CONTABIL_ADIANTAMENTO "
                + "\nwhere ID_REGEMPENHO = " + id_regempenho;

        Vector v = acesso.getVector(sql);
        Date dt_termino = Util.extrairDate(((Object[]) v.get(0))[0], acesso.getSgbd());

        System.out.println(Util.parseSqlToBrDate(dt_termino));
        
        if (!Util.parseSqlToBrDate(dt_termino).equals("31/12/1969")) {
            Date data;
            try {
                data = Util.parseBrStrToDate(txtData.getText());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }

            if (data.getTime() > dt_termino.getTime()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Validation run before the base class writes the row. Returning false stops the save. The
     * else-if chain reports only the first failed rule. The retention-order check and the advance
     * refund question run after the chain, independently of it.
     */
    @Override
    public boolean salvar() {
        boolean out = true;
        double vl_pago = 0;
        double vl_pago_anulado = 0;
        double vl_retencao = 0;
        double total_retencao = 0;

        try {

            // The field holds a negative annulment, so this gives the positive amount. For
            // example, -150.00 becomes 150.00.
            vl_pago = (txtValor.getDoubleValue() * -1);
            // Positive sum of the annulments already recorded for this empenho and retention kind.
            vl_pago_anulado = getVlPagoAnulado();
            vl_retencao = (txtRetencao.getText().equals("") || txtRetencao.getDoubleValue() <= 0) ? 0 : Util.parseBrStrToDouble(txtRetencao.getText());
            total_retencao = somarRetencao();

            
            // Exact double comparison: when the liquid amount equals this annulment minus earlier
            // annulments and the empenho is an advance, the user is asked. The confirmation is
            // shown only when both earlier conditions hold. Answering yes flags the row to be
            // disregarded as an advance refund.
            if (vl_liquido == (vl_pago - vl_pago_anulado) && isAdiantamento() && Util.confirmado("Você esta anulando um adiantamento pelo valor total. \nCaso seja estorno de pagamento responda SIM !\nPara Devolução responda NÃO !")) {
                desconsiderar_adiantamento = "S";
                chkAdiantamento.setSelected(true);
            }
            
            if (txtNumero.getText().equals("")) {
                Util.mensagemAlerta("É necessário informar o n\u00b1 do empenho!");
                out = false;
            } else if (!isDataValida()) {
                out = false;
            } else if (!Util.isDate(txtData.getText(), Global.gAcesso.getSgbd())) {
                Util.mensagemAlerta("É necessário digitar uma data para o empenho!");
                out = false;
            } else if (!isCaixaAberto()) {
                out = false;
            } else if (txtRecurso.getSelectedIndex() == -1) {
                Util.mensagemAlerta("É necessário selecionar uma fonte de recurso!");
                out = false;
            } else if (isInsercao() && (Util.parseBrStrToDouble(txtValor.getText()) >= 0)) {
                Util.mensagemAlerta("O valor do pagamento deve ser menor que zero!");
                out = false;
            } else if (txtHistorico.getText().length() == 0) {
                Util.mensagemAlerta("É necessário digitar um histórico!");
                out = false;
            } else if (txtSub.getText().length() == 0) {
                Util.mensagemAlerta("Selecione um sub-empenho!");
                out = false;
            } else if (txtConta.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Selecione uma conta!");
                out = false;
            } 

            else if (isInsercao() && Util.parseBrStrToDouble(txtValor.getText()) * -1 > Util.parseBrStrToDouble(menu.txtPagto.getText())) {
                String valorAAnular = txtValor.getText().replace("-", "");
                String valorPago = menu.txtPagto.getText();
                Util.mensagemAlerta("O valor da anulação (R$ " + valorAAnular + ") não pode ser maior que o valor R$ " + valorPago + "!");
                txtValor.requestFocus();
                out = false;
            } else if (!isInsercao() && (Util.parseBrStrToDouble(txtValor.getText()) * -1) > (Util.parseBrStrToDouble(menu.txtPagto.getText()) + (getVlAnterior() * -1))) {
                Util.mensagemAlerta("O valor da anulação não pode ser maior que o valor do pagamento!");
                txtValor.requestFocus();
                out = false;
            } else if (Global.adiantamento && adianta.equals("S") && isAdiantamentoEncerrado()) {
                Util.mensagemAlerta("Atenção! Este empenho é um adiantamento e já se encontra encerrado.\nEntre em contato com o setor de adiantamento e verifique a data de término.");
                out = false;
            } else if (!txtRetencao.getText().equals("") && txtRetencao.getDoubleValue() > 0 && txtRetencao.getDoubleValue() > total_retencao) {
                Util.mensagemAlerta("Valor de anulação da retenção deve ser menor do que o valor total de " + Util.formatarDecimal("###,###.##", total_retencao));
                out = false;
            } else if (vl_retencao > vl_pago) {
                Util.mensagemAlerta("Valor de retenção não pode ser maior que o valor da anulação do pagamento");
                out = false;
            }

            // Outside the chain, so it can add a second message. A retention payment can only be
            // annulled once no regular payment of the empenho is left unannulled.
            if (isInsercao() && chkRetencao.isSelected() && temPagtoLiq()) {
                Util.mensagemAlerta("É necessário anular o pagamento do empenho antes de anular o pagamento da retenção!");
                out = false;
            } 

            // Reset on every save, so an answer from an earlier attempt is not reused by
            // aposInserir or aposAlterar.
            estornar_adiantamento = false;
            // The refund question is asked only when every check passed, so cancelled saves never
            // record a refund choice.
            if (out && Global.adiantamento && adianta.equals("S")) {
                String[] opcoes = {"Sim", "Não"};
                estornar_adiantamento = JOptionPane.showOptionDialog(this, "Deseja estornar o adiantamento também?", "Confirmação",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, opcoes, opcoes[0]) == 0;
            }
        
        } catch (ParseException ex) {
            ex.printStackTrace();
            out = false;
        }



        return out;
    }

    /**
     * True when the liquid amount is below the amount to annul.
     */
    private boolean comparaValorPagamento(double vlLiquido, double valorAnular) {
        return (vlLiquido < valorAnular);
    }

    /**
     * True when at least one CONTABIL_ADIANTAMENTO row points to the current empenho.
     */
    private boolean isAdiantamento() {
        String sql = "select count(ID_ADIANTAMENTO) "
                + "\nfrom CONTABIL_ADIANTAMENTO "
                + "\nwhere ID_REGEMPENHO = " + id_regempenho;

        Vector v = acesso.getMatrizPura(sql);

        return Util.extrairDouble((((Object[]) v.get(0))[0])) > 0;
    }

    /**
     * Records the annulled amount as a refund of the empenho's advance. The new id is the table's
     * MAX(ID_ADIANTAMENTO_DEV) + 1, so 41 gives 42, and it stays 0 if that query fails. Nothing is
     * written when the empenho has no advance row. A failed insert is reported but not thrown, so
     * the annulment itself stays saved.
     */
    private void estornarAdiantamento() {
        int id_adiantamento_dev = 0;
        String sql = "SELECT A.ID_ADIANTAMENTO "
                + "FROM CONTABIL_ADIANTAMENTO A "
                + "WHERE A.ID_REGEMPENHO = " + id_regempenho;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            // Positive refund amount taken from the negative field, so -200 gives 200.
            double valor_anulado = Util.parseBrStrToDouble(txtValor.getText()) * -1;

            String sql2 = "SELECT MAX(ID_ADIANTAMENTO_DEV) as MAX FROM CONTABIL_ADIANTAMENTO_DEVOLUCAO";

            try {

                ResultSet rs = acesso.createEddyStatement().executeQuery(sql2);

                if (rs.next()) {
                    id_adiantamento_dev = rs.getInt("MAX") + 1;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The refund uses the annulment date and history, the first advance row found, and the
            // current organ and exercise.
            sql = "INSERT INTO CONTABIL_ADIANTAMENTO_DEVOLUCAO "
                    + "\n(ID_ADIANTAMENTO_DEV, DATA, OBSERVACAO, VALOR, ID_ADIANTAMENTO, ID_ORGAO, ID_EXERCICIO) "
                    + "\nVALUES (" + id_adiantamento_dev + ", " + Util.parseSqlDate(txtData.getText()) + ", " + Util.quotarStr(txtHistorico.getText()) + ", " + valor_anulado + ", " + qry.getInt(1) + ","
                    + "'" + Global.Orgao.id + "', " + Global.exercicio + ")";

            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar dados no adiantamento", "Falha");
                System.out.println("Erro - " + acesso.getUltimaMensagem());
            }
        }
    }

    /**
     * Net paid total of the empenho for the current retention kind, summing regular payments and
     * negative annulments together. For example, 1000 paid and -300 annulled give 700. It also
     * rebuilds the shared isPagRet fragment.
     */
    private double getVlPago() {
        if (chkRetencao.isSelected()) {
            isPagRet = "\n AND COALESCE(PAGAMENTO_RETENCAO, 'N') = 'S' ";
        } else {
            isPagRet = "\n AND COALESCE(PAGAMENTO_RETENCAO, 'N') = 'N' ";
        }
        String sql = "SELECT SUM(VALOR) "
                + "\nFROM CONTABIL_PAGAMENTO "
                + "\nWHERE  ID_REGEMPENHO = " + id_regempenho + isPagRet;

        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
    }

    /**
     * Annulments are stored negative, so their sum is negated to a positive amount. For example,
     * rows of -300 and -200 give 500.
     */
    private double getVlPagoAnulado() {
        if (chkRetencao.isSelected()) {
            isPagRet = "\n AND COALESCE(PAGAMENTO_RETENCAO, 'N') = 'S' ";
        } else {
            isPagRet = "\n AND COALESCE(PAGAMENTO_RETENCAO, 'N') = 'N' ";
        }
        String sql = "SELECT SUM(VALOR) "
                + "\nFROM CONTABIL_PAGAMENTO "
                + "\nWHERE ANULACAO = 'S' "
                + "\nAND ID_REGEMPENHO = " + id_regempenho + isPagRet;

        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]) * -1;
    }

    /**
     * Sum of every CONTABIL_LIQUIDACAO row of the empenho, with no filter on the annulment flag.
     */
    private double getVlLiquidado() {
        String sql = "SELECT SUM(L.VALOR) "
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nWHERE L.ID_REGEMPENHO = " + id_regempenho;

        double vl_liquidado = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);

        return vl_liquidado;
    }

    /**
     * With a ficha id, fills the unit, expense and resource labels from the budget ficha of the
     * typed year and current organ, stores id_ficha, and may reselect the resource combo. With an
     * empty id, or one not found, it resets the labels to placeholders and clears the menu totals,
     * while id_ficha keeps its last value. Does nothing while the form is loading.
     */
    private void selecionarFicha(String ficha) {
        if (iniciando) {
            return;
        }

        boolean limpar = (ficha == null || ficha.length() == 0);

        if (!limpar) {
            String sql
                    = "SELECT U.ID_UNIDADE|| ' - ' ||U.NOME AS UNIDADE, \n"
                    + "FU.ID_FUNCAO || SF.ID_FUNCAO || PR.ID_PROGRAMA || ' . ' || F.ID_PROJETO, \n"
                    + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n"
                    + "D.ID_DESPESA, D.NOME, F.VL_ORCADA, F.ID_FICHA, F.ID_APLICACAO\n"
                    + "FROM CONTABIL_FICHA_DESPESA F\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = F.ID_PROGRAMA AND PR.ID_EXERCICIO = F.ID_EXERCICIO AND PR.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = F.ID_REGFUNCAO \n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE \n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_RECURSO\n"
                    + "WHERE F.ID_FICHA = " + ficha + " AND F.ID_EXERCICIO = " + txtAno.getText() + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            Vector matriz = acesso.getMatrizPura(sql);

            if (matriz.size() != 0) {
                Object[] lin = (Object[]) matriz.get(0);
                // The unit code is shown through the "##.##.##*" mask.
                labUnidade.setText(Util.mascarar("##.##.##*", lin[0].toString()));
                // The label reads expense code, a dot, the function/subfunction/program/project
                // code, then the expense name.
                labFicha.setText(lin[3].toString() + '.' + lin[1].toString() + ' ' + lin[4].toString());
                labRecurso.setText(lin[2].toString());
                id_ficha = Util.extrairInteiro(lin[6]);

                // Reselects the empenho's payment resource. This is skipped in edit mode so the
                // stored resource stays.
                if (alterarRecurso) {
                    Util.selecionarItemCombo(id_recurso, txtRecurso);
                }
            } else {
                limpar = true;
            }
        }

        if (limpar) {
            labFornecedor.setText("Beneficiário");
            labFicha.setText("Despesa");
            labUnidade.setText("Unidade");
            labRecurso.setText("Recurso");
            menu.txtConta.setText("");
            menu.txtLiquidado.setText("");
            menu.txtPagto.setText("");
        }
    }

    /**
     * Loads resources with NIVEL >= 1, showing "id - name" and keeping the id as the item value,
     * which aposInserir later cuts to build id_recurso.
     */
    private void preencherRecurso() {
        String sql = "SELECT ID_RECURSO, NOME \nFROM CONTABIL_RECURSO \nWHERE NIVEL >= 1 \nORDER BY ID_RECURSO";
        Vector matriz = acesso.getVector(sql);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            txtRecurso.addItem(new CampoValor(Util.extrairStr(lin[0]) + " - " + Util.extrairStr(lin[1]), Util.extrairStr(lin[0])));
        }
    }

    /**
     * Both combos must be filled before any record is loaded or selected into them.
     */
    private void preencherCombos() {
        preencherConta();
        preencherRecurso();
    }

    /**
     * Nothing runs before an insert. Validation is done in salvar.
     */
    public void antesInserir() {
    }

    /**
     * Id of the selected bank account. Assumes a selection exists, which salvar checks before the
     * base class saves.
     */
    private int getId_conta() {
        CampoValor cv = (CampoValor) txtConta.getSelectedItem();
        return Integer.parseInt(cv.getId());
    }

    /**
     * Finds the chart-of-accounts key for the accounting entry. Before exercise 2013 it builds the
     * plan code as '3' plus the first 8 characters of the expense code at level 6, so
     * "12345678901" becomes "312345678". From 2013 on it reads the sub-element's ID_REGPLANO
     * through the payment id_pagto. Returns -1 when nothing matches.
     */
    private int getId_regplano() {
        String sql;
        
        if (Global.exercicio < 2013) {
            sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "WHERE d.ID_EXERCICIO = " + Global.exercicio + " \n and P.NIVEL = 6  \n"
                    + "AND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);
        } else {
            sql = "SELECT D.ID_REGPLANO FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "WHERE ID_PAGTO = " + id_pagto;
        }

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);

            int id_regplano;
            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                id_regplano = -1;
            }
            return id_regplano;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

    }

    /**
     * Runs after the base class inserts the annulment row. It completes the id for sqlserver,
     * refunds the advance if asked, posts the payment annulment entry, warns about partial or full
     * annulment, and may add an annulment liquidation and open the retention receipt dialog. Any
     * exception is reported, and the inserted row stays in place.
     */
    @Override
    public void aposInserir() {
        try {
            // For sqlserver no id was generated in camposExtrasInserir, so the newest annulment id
            // of this empenho is read back.
            if (acesso.getSgbd().equals("sqlserver")) {
                String sql = "select max(ID_PAGTO) "
                        + "\nfrom CONTABIL_PAGAMENTO"
                        + "\nwhere ID_REGEMPENHO = " + id_regempenho + " and ANULACAO = 'S'";
                EddyDataSource.Query qry = acesso.newQuery(sql);
                qry.next();
                id_pagto = qry.getInt(1);
            }

            if (estornar_adiantamento) {
                estornarAdiantamento();
            }

            Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

            lancto.data = txtData.getText();
            lancto.id_exercicio = Global.exercicio;
            lancto.id_ficha = id_ficha;
            lancto.id_lancto = id_pagto;
            lancto.id_orgao = Global.Orgao.id;
            lancto.tipo_evento = "POA";
            lancto.evento = "PGO";

            double valor1 = (Util.parseBrStrToDouble(txtValor.getText()) * -1);
            double valor2 = Util.parseBrStrToDouble(menu.txtPagto.getText());

            // Partial annulments and retention payments are posted with reforco "N", full ones
            // with "S". For example, annulling 400 of 1000 paid gives "N", and annulling 1000
            // gives "S". The paid total is the one shown at selection time.
            if (valor1 < valor2 || pagamentoRetencao) {
                lancto.reforco = "N";
            } else {
                lancto.reforco = "S";
            }

            // Negative, as typed.
            lancto.valor = Util.parseBrStrToDouble(txtValor.getText());
            lancto.documento = txtDocumento.getText();
            lancto.historico = txtHistorico.getText();
            lancto.historico_banco = historico_banco;
            lancto.id_conta = getId_conta();
            lancto.vl_retencao = Util.parseBrStrToDouble(txtRetencao.getText());
            lancto.id_regplano = getId_regplano();
            lancto.id_regempenho = id_regempenho;
            lancto.id_aplicacao = ((CampoValor) txtRecurso.getSelectedItem()).getId();
            // The resource is the first two characters of the application id followed by "00000",
            // so "0210012" gives "0200000".
            lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "00000";
            lancto.id_fornecedor = id_fornecedor;
            lancto.id_orgao = Global.Orgao.id;
            lancto.id_exercicio = Global.exercicio;
            // The payment date passed on is the earliest non-annulment payment of the same
            // retention kind.
            lancto.dt_liquidacao = getDataPagamento();
            Contabilizacao.escriturarPagto_inserir(acesso, lancto, Global.gAcesso.getSgbd());

            if (lancto.reforco.equals("N")) {
                Util.mensagemAlerta("ATENÇÃO. A anulação a ser efetuada é menor que o valor pago por este empenho.\nO valor anulado será depositado no banco ou caixa indicado. Se houve anulação parcial\nde retenções informar os respectivos valores na tela a ser apresentada para essa finalidade,\ne os valores serão lançados automaticamente pelo sistema. Se o valor não tiver que ser pago\nnovamente, será necessária a anulação do saldo do empenho.");
            } else {
                Util.mensagemAlerta("ATENÇÃO. A anulação a ser efetuada é igual ao valor pago por este empenho. O valor \nanulado será depositado no banco ou caixa indicado. Se houver retenções, os valores das receitas\norçamentárias e extra serão lançados automaticamente pelo sistema. Se houver empenhos extras originados\ndessas retenções deveram ser anulados pelo usuário!");
            }

            int id_chave = 0;

            // For a sub-empenho whose annulment differs from the full paid total (compared at two
            // decimals), an annulment liquidation with the same negative value is also inserted.
            // For example, valor -1000 and an annulment of -400 insert a -400 liquidation, while
            // -1000 inserts none.
            if (subempenho && Util.truncarValor(valor, 2) != Util.truncarValor(lancto.valor, 2)) {

                // Non-sqlserver databases take the liquidation id from generator GEN_LIQUIDACAO.
                // For sqlserver the ID_LIQUIDACAO column is left out of the insert.
                if (!acesso.getSgbd().equals("sqlserver")) {
                    id_chave = Acesso.generator(acesso.novaTransacao(), "GEN_LIQUIDACAO");
                }

                String sql_liquidacao = "INSERT INTO CONTABIL_LIQUIDACAO"
                        + " (ID_REGEMPENHO, ANULACAO, VALOR, DATA, " + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_LIQUIDACAO, ")
                        + "VENCIMENTO, HISTORICO, DOCUMENTO, ID_PATRIMONIO, ID_APLICACAO, OPERADOR)"
                        + " VALUES (" + id_regempenho + ", 'S', " + lancto.valor + ", "
                        + Util.parseSqlDate(lancto.data, Global.gAcesso.getSgbd()) + ", " + (acesso.getSgbd().equals("sqlserver") ? "" : id_chave + ", ")
                        + "null, " + Util.quotarStr(lancto.historico) + ", " + Util.quotarStr(lancto.documento) + ", null, " + getAplicacaoLiquidacao() + ","
                        + Util.quotarStr(Global.Usuario.login) + ")";

                if (!acesso.executarSQL(sql_liquidacao)) {
                    Util.erro("Falha ao inserir liquidacao da anulação.", acesso.getUltimaMensagem());
                }
            }

            // Partial retention annulments of ordinary empenhos open a dialog to cancel the
            // matching receipts, and only once the new id is known.
            if (isAnulacaoParcialRetencao() && !subempenho) {
                if (id_pagto > 0) {
                    double vlRetencao = txtRetencao.getDoubleValue();
                    cancelarReceita(id_pagto, id_regempenho, vlRetencao);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente novamente.", e.getMessage());
        }

    }

    /**
     * Opens the receipt annulment dialog with the retention being annulled, the total retention
     * and the annulment date. Its window close button does nothing, so the dialog has to close
     * itself. Failures are shown, not thrown.
     */
    private void cancelarReceita(int id_pagto, int id_regempenho, double vlRetencao) {

        try {
            double totalRetencao = somarRetencao();
            DlgAnulaReceita dlg = new DlgAnulaReceita(acesso, id_pagto, id_regempenho, vlRetencao, totalRetencao, txtData.getText());
            dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            dlg.setVisible(true);
        } catch (Exception ex) {
            Util.erro("Falha ao preencher receitas", ex);
        }
    }

    /**
     * Application id of the first non-annulment liquidation, read from ID_APLICACAO before
     * exercise 2013 and from ID_APLICACAO13 after. Throws on get(0) when the empenho has no such
     * liquidation.
     */
    private int getAplicacaoLiquidacao() {
        String sql;

        if (Global.exercicio < 2013) {
            sql = "SELECT ID_APLICACAO FROM CONTABIL_LIQUIDACAO WHERE ANULACAO = 'N' AND ID_REGEMPENHO = " + id_regempenho;
        } else {
            sql = "SELECT ID_APLICACAO13 FROM CONTABIL_LIQUIDACAO WHERE ANULACAO = 'N' AND ID_REGEMPENHO = " + id_regempenho;
        }

        Vector vct = acesso.getVector(sql);

        return Util.extrairInteiro(((Object[]) vct.get(0))[0]);
    }

    /**
     * Current stored VALOR of the record being edited, which is negative. It needs chave_valor, so
     * it is only valid in edit mode.
     */
    private double getVlAnterior() {
        String sql = "select VALOR from CONTABIL_PAGAMENTO where ID_PAGTO = " + chave_valor[0];

        EddyDataSource.Query qry = acesso.newQuery(sql);

        qry.next();

        return qry.getDouble("VALOR");
    }

    /**
     * Nothing runs before an update. Validation is done in salvar.
     */
    public void antesAlterar() {

    }

    /**
     * True when a CONTABIL_CAIXA row exists for the exercise, organ and typed date. Otherwise the
     * user may open one: after Global.cadastrarCaixa the check repeats, so it asks again if no row
     * was created. Declining returns false.
     */
    private boolean isCaixaAberto() {
        String cond = "ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());

        int qtde = acesso.nItens("CONTABIL_CAIXA", cond);
        if (qtde == 0) {
            String[] opcoes = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?",
                    "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, opcoes, opcoes[0]) == 0) {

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
     * Runs after the base class updates the row. It writes DATA_REFERENCIA straight from the combo
     * and commits, then removes and reposts the accounting entry with the edited values, then
     * refunds the advance if asked. Failures are logged or shown and not thrown.
     */
    @Override
    public void aposAlterar() {
        String sqlSelect = "";
        // Builds a query for the first annulment payment of the empenho. The sub-empenho variant
        // matches the typed sub-number, the other matches NUMERO = 0. It is then passed through
        // parserFirebirdToSqlServer.
        if (subempenho) {
            sqlSelect = "select first 1 (p.id_pagto)\n"
                    + "from contabil_empenho e\n"
                    + "inner join contabil_pagamento p on e.id_regempenho = p.id_regempenho\n"
                    + "where e.id_empenho = " + txtNumero.getText() + "\n"
                    + "  and e.numero = " + txtSub.getText() + " "
                    + "and e.id_exercicio = " + txtAno.getText() + "\n"
                    + " and e.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + " and e.numero = " + txtSub.getText() + "\n"
                    + " and p.anulacao = 'S'";
        } else {
            sqlSelect = "select first 1 (p.id_pagto)\n"
                    + "from contabil_empenho e\n"
                    + "inner join contabil_pagamento p on e.id_regempenho = p.id_regempenho\n"
                    + "where e.id_empenho = " + txtNumero.getText() + "\n"
                    + " and e.id_exercicio = " + txtAno.getText() + "\n"
                    + " and e.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + " and e.numero = 0\n"
                    + " and p.anulacao = 'S'";
        }

        try {
            sqlSelect = "(" + acesso.parserFirebirdToSqlServer(sqlSelect) + ")";
            // The combo item goes through Util.brToJavaDate before being quoted into the update.
            String sql = "update contabil_pagamento set data_referencia = " + Util.quotarStr(Util.brToJavaDate(comboDataReferencia.getSelectedItem().toString()))
                    + "\n"
                    + "where id_pagto = " + chave_valor[0];

            acesso.executarUpdate(acesso.getEddyConexao(), sql);
            acesso.getEddyConexao().commit();

        } catch (Exception ex) {
            Logger.getLogger(PagtoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
        }


        try {
            Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

            lancto.data = txtData.getText();
            lancto.id_exercicio = Global.exercicio;
            lancto.id_ficha = id_ficha;
            lancto.id_lancto = id_pagto;
            lancto.id_orgao = Global.Orgao.id;
            lancto.tipo_evento = "POA";
            lancto.evento = "PGO";

            double valor1 = (Util.parseBrStrToDouble(txtValor.getText()) * -1);
            // On edit the limit is the record's original amount. For example, an original -500
            // edited to -300 gives 300 < 500, so reforco is "N".
            double valor2 = isInsercao() ? Util.parseBrStrToDouble(menu.txtPagto.getText()) : (vl_anterior * -1);

            if (valor1 < valor2) {
                lancto.reforco = "N";
            } else {
                lancto.reforco = "S";
            }

            lancto.valor = Util.parseBrStrToDouble(txtValor.getText());
            lancto.documento = txtDocumento.getText();
            lancto.historico = txtHistorico.getText();

            // In edit mode selecionarEmpenho does not set the bank history, so a default built
            // from the empenho number is used.
            if (historico_banco == null) {
                historico_banco = "ANULAÇÃO DE PAGTO EMP." + txtNumero.getText();
            }

            lancto.historico_banco = historico_banco;
            lancto.id_conta = getId_conta();
            lancto.vl_retencao = Util.parseBrStrToDouble(txtRetencao.getText());
            lancto.id_regplano = getId_regplano();
            lancto.id_regempenho = id_regempenho;
            lancto.id_aplicacao = ((CampoValor) txtRecurso.getSelectedItem()).getId();
            lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "00000";
            lancto.id_fornecedor = id_fornecedor;
            lancto.id_orgao = Global.Orgao.id;
            lancto.id_exercicio = Global.exercicio;

            // The old entries are removed before the new ones are posted, so an edit replaces the
            // posting instead of adding a second one.
            Contabilizacao.escriturarPagto_remover(acesso, lancto);

            Contabilizacao.escriturarPagto_inserir(acesso, lancto, Global.gAcesso.getSgbd());

            if (estornar_adiantamento) {
                estornarAdiantamento();
            }

        } catch (Exception e) {
            e.printStackTrace();

            Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente novamente.", e.getMessage());
        }

    }

    /**
     * Extra columns for the new row. Slot 1 (ID_PAGTO) stays null for sqlserver, and slot 12
     * (ID_LIQUIDACAO) stays null before exercise 2020 or when no liquidation exists. The generated
     * id is kept in id_pagto for aposInserir.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[13];

        campos[0] = new CampoValor(Global.Orgao.id, "ID_ORGAO");

        if (!acesso.getSgbd().equals("sqlserver")) {
            id_pagto = Acesso.generator(acesso.novaTransacao(), "GEN_PAGAMENTO");
            campos[1] = new CampoValor(id_pagto + "", "ID_PAGTO");
        }

        campos[2] = new CampoValor("S", "ANULACAO");
        campos[3] = new CampoValor(id_regempenho + "", "ID_REGEMPENHO");
        campos[4] = new CampoValor(Global.Competencia.getValue() + "", "COMP_CADASTRO");
        campos[5] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[6] = new CampoValor("" + tipo_documento, "TIPO_DOCUMENTO");

        // The converted item is cut by position, turning a "YYYY-MM-DD" string into "DD/MM/YYYY".
        // A combo with no selection throws here.
        dtReferencia = Util.brToJavaDate(comboDataReferencia.getSelectedItem().toString());

        dtReferencia = dtReferencia.substring(8, 10) + '/' + dtReferencia.substring(5, 7) + '/' + dtReferencia.substring(0, 4);

        campos[7] = new CampoValor(dtReferencia, "DATA_REFERENCIA");

        // VL_LIQUIDO is the negative annulment plus the positive retention. For example, -1000
        // with 150 retained gives -850.
        double vl_pago = (Util.parseBrStrToDouble(txtValor.getText()) + Util.parseBrStrToDouble(txtRetencao.getText()));

        campos[8] = new CampoValor(Util.parseSqlToBrFloat(vl_pago), "VL_LIQUIDO");

        campos[9] = new CampoValor(desconsiderar_adiantamento != null ? desconsiderar_adiantamento : "N", "desconsiderar_adiantamento");
        campos[10] = new CampoValor(idPagAnulado, "ID_ANULACAO");
        campos[11] = new CampoValor(chkRetencao.isSelected() ? "S" : "N", "PAGAMENTO_RETENCAO");

        // From exercise 2020 on, the row is linked to the empenho's highest non-annulment
        // liquidation, if one exists.
        if (Global.exercicio >= 2020) {
            int liquidacao = preencheLiquidacao();
            if(liquidacao != 0){
                campos[12] = new CampoValor(liquidacao + "", "ID_LIQUIDACAO");
            }
        }
        return campos;
    }

    /**
     * Extra columns for an update. In insert mode it returns null. VL_LIQUIDO and the reference
     * date follow the same rules as on insert, while the advance flag is taken from the checkbox.
     */
    public CampoValor[] camposExtrasSalvar() {
        if (!isInsercao()) {
            CampoValor[] campos = new CampoValor[6];
            campos[0] = new CampoValor(Funcao.getCompetenciaHoje(acesso) + "", "COMP_ALTERACAO");
            double vl_pago = getVlPago();
            double vl_retencao = Util.parseBrStrToDouble(txtRetencao.getText());
            double vl_pago_anulado = Util.parseBrStrToDouble(txtValor.getText());

            campos[1] = new CampoValor(Util.parseSqlToBrFloat(vl_pago_anulado + vl_retencao), "VL_LIQUIDO");
            campos[2] = new CampoValor(chkAdiantamento.isSelected() ? "S" : "N", "desconsiderar_adiantamento");
            dtReferencia = Util.brToJavaDate(comboDataReferencia.getSelectedItem().toString());
            dtReferencia = dtReferencia.substring(8, 10) + '/' + dtReferencia.substring(5, 7) + '/' + dtReferencia.substring(0, 4);

            campos[3] = new CampoValor(dtReferencia, "DATA_REFERENCIA");
            campos[4] = new CampoValor(chkRetencao.isSelected() ? "S" : "N", "PAGAMENTO_RETENCAO");
            campos[5] = new CampoValor(idPagAnulado, "ID_ANULACAO");

            return campos;
        } else {
            return null;
        }
    }

    /**
     * Closes the side menu and the form, then notifies the caller so it can refresh.
     */
    @Override
    public void fechar() {
        menu.fechar();
        super.fechar();

        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Total retained on the empenho in the current exercise and organ. It returns 0 when the query
     * yields no row.
     */
    private double somarRetencao() {

        String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R "
                + "\nWHERE R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND R.ID_EXERCICIO = " + Global.exercicio
                + "\nAND R.ID_REGEMPENHO = " + id_regempenho;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }

    }

    /**
     * Shows or hides the sub-number field and its label according to the flag alone.
     */
    private void exibirSubempenho(boolean exibir) {
        int numero;
        try {
            numero = new Integer(txtSub.getText());
        } catch (Exception ex) {
            numero = 0;
        }

        if (exibir) {
            txtSub.setVisible(true);
            labSub.setVisible(true);
        } else {
            txtSub.setVisible(false);
            labSub.setVisible(false);
        }
    }

    /**
     * True when the typed number and year have at least one sub-type row with NUMERO > 0 in the
     * current organ.
     */
    private boolean isSubEmpenho() {
        String cond = "ID_EMPENHO = " + txtNumero.getText() + " AND ID_EXERCICIO = " + txtAno.getText() + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND TIPO_DESPESA = '" + tipo_despesa_sub + "' AND NUMERO > 0";

        int n = acesso.nItens("CONTABIL_EMPENHO", cond);

        return (n != 0);
    }

    /**
     * Latest payment date of the exercise, used as the default for a new entry. When there is no
     * row it falls back to January 1st of the exercise.
     */
    private String getUltimaData() {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_PAGAMENTO\nWHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND ID_EXERCICIO = " + Global.exercicio;

        Vector v = acesso.getMatrizPura(sql);

        return (!v.isEmpty() ? Util.parseSqlToBrDate(((Object[]) v.get(0))[0]) : "01/01/" + Global.exercicio);
    }

    /**
     * Central lookup: finds the first open payment of the typed empenho for the current retention
     * kind, copies its keys into the shared fields, updates the labels, the menu totals and, on
     * insert, the suggested amounts. Returns false when no payment matches. Any exception is
     * rethrown unchecked.
     */
    private boolean selecionarEmpenho(boolean selecionarConta) {
        if (chkRetencao.isSelected()) {
            isPagRet = "\n AND COALESCE(PAGAMENTO_RETENCAO, 'N') = 'S' ";
        } else {
            isPagRet = "\n AND COALESCE(PAGAMENTO_RETENCAO, 'N') = 'N' ";
        }
        // Keeps payments that no annulment references, or ones that are referenced but still have
        // a positive remainder. For example, a 1000 payment with a -400 annulment leaves 600 and
        // is kept, while with a -1000 annulment it is left out.
        String naoPagAnulado = "\nAND (P.ID_PAGTO NOT IN (SELECT P1.ID_ANULACAO \n"
                + "\t                                               FROM CONTABIL_PAGAMENTO P1 \n"
                + "\t                                               WHERE P1.anulacao = 'S' \n"
                + "                                                  AND P1.ID_REGEMPENHO = P.ID_REGEMPENHO" + isPagRet + ")\n "
                + "or P.ID_PAGTO in (SELECT P2.id_anulacao \n"
                + "                       FROM CONTABIL_PAGAMENTO P2 \n"
                + "                       WHERE P2.anulacao = 'S' \n"
                + "                       AND P2.ID_REGEMPENHO = P.ID_REGEMPENHO " + isPagRet + "\n"
                +
                "                       AND P.valor + (SELECT COALESCE(sum(P4.valor),0.0) \n"
                + "                                            FROM CONTABIL_PAGAMENTO P4 \n"
                + "                                            WHERE P4.anulacao = 'S' \n"
                + "                                            AND P4.id_regempenho = P.id_regempenho \n"
                + "                                            AND P4.ID_ANULACAO = P.ID_PAGTO) > 0 " + isPagRet + "))";

        String sql = "SELECT DISTINCT F.NOME, E.ID_FICHA, NULL, E.ID_REGEMPENHO, P.ID_CONTA, P.VALOR, P.DOCUMENTO, D.ID_DESPESA, P.ID_RECURSO, E.ID_FORNECEDOR, E.ADIANTAMENTO, l.DOCUMENTO, e.VALOR as VL_EMPENHO, p.TIPO_DOCUMENTO, P.ID_PAGTO \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO AND P.ANULACAO = 'N' " + isPagRet
                + naoPagAnulado
                + "\nLEFT JOIN CONTABIL_LIQUIDACAO l ON l.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "WHERE E.ID_EMPENHO = " + txtNumero.getText()
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.NUMERO = " + txtSub.getText()
                + "\nAND (E.TIPO_DESPESA = '" + tipo_despesa + "' OR E.TIPO_DESPESA = '" + tipo_despesa_sub + "') \n"
                + "AND E.ID_EXERCICIO = " + txtAno.getText();

        System.out.println(sql);

        Vector matriz = acesso.getMatrizPura(sql);

        try {
            if (matriz.isEmpty()) {
                return false;
            } else {
                // Updates the sub-empenho flag and its field's visibility in one step, before the
                // row's values are read.
                exibirSubempenho(subempenho = isSubEmpenho());
                Object[] lin = (Object[]) matriz.get(0);
                id_regempenho = Util.extrairInteiro(lin[3]);
                id_conta = Util.extrairInteiro(lin[4]);
                id_recurso = Util.extrairStr(lin[8]);
                id_subelemento = Util.extrairStr(lin[7]);
                id_fornecedor = Util.extrairInteiro(lin[9]);
                adianta = Util.extrairStr(lin[10]);
                // The first matching payment becomes the one this annulment points to through
                // ID_ANULACAO.
                idPagAnulado = Util.extrairStr(lin[14]);

                if (isInsercao() && selecionarConta) {
                    Util.selecionarItemCombo(id_conta + "", txtConta);
                }
                labFornecedor.setText(lin[0].toString());
                selecionarFicha(lin[1].toString());

                // The document is taken from the payment only after loading, so the stored
                // document of an edited record is not replaced during construction.
                if (!iniciando) {
                    txtDocumento.setText(Util.extrairStr(lin[6]));
                }

                double vl_liquidado = getVlLiquidado();
                double vl_pago = getVlPago();
                getVlPagoAnulado();
                // Negated net paid total, kept for the sub-empenho comparison in aposInserir.
                valor = vl_pago * -1;
                tipo_documento = Util.extrairInteiro(lin[13]);
                double vl_retencao = somarRetencao();
                // Liquid amount is liquidated minus retained. For example, 1000 liquidated with
                // 150 retained gives 850.
                vl_liquido = (vl_liquidado - vl_retencao);

                if (isInsercao()) {
                    txtHistorico.setText("ANULAÇÃO " + Util.extrairStr(lin[0]));
                    historico_banco = "ANULAÇÃO DE PAGTO EMP." + txtNumero.getText() + " " + Util.extrairStr(lin[0]);

                    // The total is only suggested when the user has not typed a value yet.
                    if (txtValor.getText().length() == 0) {
                        txtValor.setValue(valor);
                    }

                    if ((txtRetencao.getText().equals("") || txtRetencao.getDoubleValue() == 0) && selecionarConta) {
                        txtRetencao.setValue(vl_retencao);
                    }

                }

                menu.txtLiquidado.setText(Util.parseSqlToBrFloat(vl_liquidado));
                menu.txtPagto.setText(Util.parseSqlToBrFloat(vl_pago));
                pagamentoRetencao = chkRetencao.isSelected();

                // On insert, when the empenho has retentions the checkbox is enabled and overrides
                // the suggestion. A regular annulment gets -(liquidated - retention) with
                // retention 0, and a retention annulment gets -retention with the retention field
                // positive. For example, 1000 liquidated and 150 retained give -850/0 or -150/150.
                if (isInsercao()) {
                    if (vl_retencao > 0) {
                        if (isInsercao()) {
                            chkRetencao.setEnabled(true);
                            chkRetencao.setFocusable(true);
                        }
                        if (!chkRetencao.isSelected()) {
                            txtValor.setValue(vl_liquido * -1);
                            txtRetencao.setValue(0.0);
                        } else {
                            txtValor.setValue(vl_retencao * -1);
                            txtRetencao.setValue(txtValor.getDoubleValue() * -1);
                        }
                    } else {
                        chkRetencao.setEnabled(false);
                        chkRetencao.setFocusable(false);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when the sub-number is filled and not zero. Non-digit text would throw, so this relies
     * on the integer-only field.
     */
    private boolean isAnulacaoDeSubempenho() {
        return ((!txtSub.getText().equals("")) ? Integer.parseInt(txtSub.getText()) != 0 : false);

    }

    /**
     * Moves focus to the next component on Enter. getKeyChar for Enter is '\n', whose code equals
     * VK_ENTER.
     */
    private void proximoFoco(char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Loads the organ's accounts that are active or are cash accounts, showing "id - bank name
     * number" and keeping the account id as the item value.
     */
    private void preencherConta() {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C "
                + "LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + " WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND (C.ATIVO = 'S' OR C.CAIXA = 'S') ORDER BY C.ID_CONTA";

        Vector vct = acesso.getVector(sql);

        for (int i = 0; i < vct.size(); i++) {
            Object[] lin = (Object[]) vct.get(i);
            txtConta.addItem(new CampoValor(lin[0] + " - " + lin[2] + " " + lin[1] + " " + lin[3], lin[0].toString()));
        }
    }

    /**
     * True only on insert when the annulment is below the paid total and the retention is positive
     * but below the total retained. For example, 400 of 1000 paid with 50 of 150 retained gives
     * true. A parse failure gives false.
     */
    private boolean isAnulacaoParcialRetencao() {
        try {
            double retencao = txtRetencao.getText().equals("") ? 0 : txtRetencao.getDoubleValue();
            double total_retencao = somarRetencao();
            double valor1 = (Util.parseBrStrToDouble(txtValor.getText()) * -1);
            double valor2 = Util.parseBrStrToDouble(menu.txtPagto.getText());
            if (valor1 < valor2 && isInsercao() && retencao > 0 && retencao < total_retencao) {
                return true;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Highest non-annulment liquidation id of the empenho, or 0 when the query returns no row.
     */
    private Integer preencheLiquidacao() {
        int id_liquidacao = 0;
        String sql = "SELECT MAX(id_liquidacao) FROM CONTABIL_LIQUIDACAO\n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                + "AND ANULACAO = 'N'";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            id_liquidacao = qry.getInt(1);
        }
        return id_liquidacao;
    }

    /**
     * Builds the components and wires each listener to its handler method. Fields named like table
     * columns (DATA, VALOR, HISTORICO, VL_RETENCAO, DOCUMENTO, ID_CONTA, ID_RECURSO) differ from
     * helper fields such as the number, sub-number and year, which get an empty name.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtNumero = new EddyNumericField();
        txtData = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        jLabel26 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel27 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtHistorico = new JTextArea();
        jLabel28 = new JLabel();
        txtRetencao = new EddyNumericField();
        labSub = new JLabel();
        txtSub = new EddyNumericField();
        jLabel38 = new JLabel();
        txtDocumento = new JTextField();
        jPanel1 = new JPanel();
        labFornecedor = new JLabel();
        labRecurso = new JLabel();
        labUnidade = new JLabel();
        labFicha = new JLabel();
        labAno = new JLabel();
        txtAno = new EddyNumericField();
        jLabel1 = new JLabel();
        txtConta = new JComboBox<>();
        txtCodConta = new EddyFormattedTextField();
        jLabel36 = new JLabel();
        jLabel24 = new JLabel();
        txtRecurso = new JComboBox<>();
        chkAdiantamento = new JCheckBox();
        lblDataReferencia = new JLabel();
        comboDataReferencia = new JComboBox<>();
        chkRetencao = new JCheckBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // When the form gains focus, formFocusGained sends it to the number or the year field,
        // depending on the expense type.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 0, 11));

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Empenho N\u00b0:");

        // Empty decimal format plus integer-only input makes the number, sub and year fields
        // accept whole numbers.
        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new Font("Dialog", 0, 11));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("");
        // Leaving the number field triggers the empenho check in txtNumeroFocusLost.
        txtNumero.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtNumeroKeyReleased(evt);
            }
        });

        txtData.setForeground(new Color(255, 0, 0));
        txtData.setFont(new Font("Dialog", 1, 11));
        // The mask fixes the date layout that txtDataKeyReleased relies on when it completes a
        // date from the day alone.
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
        jLabel16.setForeground(Color.red);
        jLabel16.setText("Data Pagto:");

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setText("Valor a Anular:");

        txtValor.setFont(new Font("Dialog", 1, 11));
        txtValor.setName("VALOR");
        // Leaving the value field makes a typed positive amount negative.
        txtValor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtValorFocusLost(evt);
            }
        });

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("Hist\u00f3rico:");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier", 0, 11));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        // The tab key serves as the focus accelerator of the history area.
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

        jLabel28.setFont(new Font("Dialog", 1, 11));
        jLabel28.setText("Reten\u00e7\u00e3o:");

        txtRetencao.setFont(new Font("Dialog", 1, 11));
        txtRetencao.setName("VL_RETENCAO");

        labSub.setText("-");

        txtSub.setDecimalFormat("");
        txtSub.setFont(new Font("Dialog", 0, 11));
        txtSub.setIntegerOnly(true);
        txtSub.setName("");
        // Leaving the sub-number field checks that the sub-empenho exists.
        txtSub.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtSubFocusLost(evt);
            }
        });
        txtSub.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSubKeyPressed(evt);
            }
        });

        jLabel38.setFont(new Font("Dialog", 0, 11));
        jLabel38.setText("Documento:");

        txtDocumento.setFont(new Font("Dialog", 0, 11));
        txtDocumento.setName("DOCUMENTO");
        // Leaving the document field rebuilds the history text on insert, and releasing a key
        // trims the document to 15 characters.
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

        jPanel1.setBackground(new Color(250, 250, 250));
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        labFornecedor.setFont(new Font("Dialog", 1, 11));
        labFornecedor.setText("Benefici\u00e1rio");

        labRecurso.setFont(new Font("Dialog", 0, 11));
        labRecurso.setForeground(new Color(0, 102, 0));
        labRecurso.setText("Recurso");

        labUnidade.setFont(new Font("Dialog", 0, 11));
        labUnidade.setForeground(new Color(0, 0, 153));
        labUnidade.setText("Unidade");

        labFicha.setFont(new Font("Dialog", 1, 11));
        labFicha.setForeground(new Color(204, 0, 51));
        labFicha.setText("Despesa");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(labRecurso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.TRAILING, labUnidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.TRAILING, labFicha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(labFornecedor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labFornecedor)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labFicha)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labUnidade)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labRecurso)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        labAno.setFont(new Font("Dialog", 1, 11));
        labAno.setText("Ano:");

        txtAno.setDecimalFormat("");
        txtAno.setFont(new Font("Dialog", 0, 11));
        txtAno.setIntegerOnly(true);
        txtAno.setName("");
        // Leaving the year field repeats the number check with the new year.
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

        jLabel1.setText(" ");

        txtConta.setBackground(new Color(254, 254, 254));
        txtConta.setFont(new Font("Dialog", 0, 11));
        txtConta.setName("ID_CONTA");
        // Choosing an account copies its id into the code field.
        txtConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });
        txtConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContaKeyPressed(evt);
            }
        });

        txtCodConta.setFont(new Font("Dialog", 0, 11));
        txtCodConta.setName("");
        txtCodConta.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodContaFocusGained(evt);
            }
        });
        txtCodConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodContaKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
        });

        jLabel36.setFont(new Font("Dialog", 0, 11));
        jLabel36.setText("Conta Banc\u00e1ria:");

        jLabel24.setFont(new Font("Dialog", 0, 11));
        jLabel24.setText("Fonte Recurso:");

        txtRecurso.setBackground(new Color(254, 254, 254));
        txtRecurso.setFont(new Font("Dialog", 0, 11));
        txtRecurso.setName("ID_RECURSO");
        txtRecurso.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtRecursoKeyPressed(evt);
            }
        });

        chkAdiantamento.setBackground(new Color(255, 255, 255));
        chkAdiantamento.setFont(new Font("Dialog", 0, 11));
        chkAdiantamento.setText("Desconsiderar como devolu\u00e7\u00e3o de adiantamento");

        lblDataReferencia.setFont(new Font("Dialog", 0, 11));
        lblDataReferencia.setText("Data de refer\u00eancia:");
        lblDataReferencia.setToolTipText("");

        comboDataReferencia.setBackground(new Color(255, 255, 251));
        comboDataReferencia.setFont(new Font("SansSerif", 0, 12));
        comboDataReferencia.setName("");

        chkRetencao.setBackground(new Color(255, 255, 255));
        chkRetencao.setFont(new Font("Dialog", 0, 11));
        chkRetencao.setText("Reten\u00e7\u00e3o");
        // A mouse click fires both this listener and the action listener below, so preencherTela
        // runs once for each.
        chkRetencao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                chkRetencaoMouseClicked(evt);
            }
        });
        chkRetencao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkRetencaoActionPerformed(evt);
            }
        });

        // Rows from top to bottom: year, number with sub and retention checkbox, date with
        // reference date, document, account, resource, value, retention, history, advance checkbox
        // and the empenho summary panel.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel24)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(txtRecurso, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(chkAdiantamento)
                                                .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(jLabel26)
                                                        .add(6, 6, 6)
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                                .add(txtValor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .add(txtRetencao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                                .add(jLabel28))
                                        .add(0, 0, Short.MAX_VALUE))
                                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jLabel38)
                                                .add(jLabel16)
                                                .add(jLabel15)
                                                .add(labAno)
                                                .add(jLabel36))
                                        .add(9, 9, 9)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                                        .add(1, 1, 1)
                                                        .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtConta, 0, 379, Short.MAX_VALUE))
                                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                                                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(labSub)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(txtSub, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(jLabel1, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(chkRetencao, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE))
                                                                .add(GroupLayout.LEADING, txtDocumento, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
                                                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                                                        .add(txtData, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(lblDataReferencia)
                                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                                        .add(comboDataReferencia, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE))
                                                                .add(GroupLayout.LEADING, txtAno, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
                                                        .add(0, 0, Short.MAX_VALUE))))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel27)
                                        .add(9, 9, 9)
                                        .add(jScrollPane1)))
                        .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(labAno)
                                .add(txtAno, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(labSub)
                                .add(txtSub, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel1)
                                .add(jLabel15)
                                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(chkRetencao))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(comboDataReferencia, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .add(lblDataReferencia))
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel16)
                                        .add(txtData, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel38)
                                .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel36)
                                .add(txtConta, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel24))
                        .add(13, 13, 13)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel26)
                                .add(txtValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel28)
                                .add(txtRetencao, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel27)
                                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkAdiantamento)
                        .add(8, 8, 8)
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(63, 63, 63))
        );

        // The body fills the centre, and the button bar sits at the bottom.
        add(pnlCorpo, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 102));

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

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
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

        // Button bar with "Salvar & Novo", "Salvar & Fechar" and "Cancelar" on the left and the
        // help link on the right.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 535, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnIncluir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSalvar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(206, Short.MAX_VALUE))
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                                .addContainerGap(477, Short.MAX_VALUE)
                                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnSalvar)
                                .add(btnCancelar)
                                .add(btnIncluir))
                        .addContainerGap(17, Short.MAX_VALUE))
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlBaixoLayout.createSequentialGroup()
                                .add(14, 14, 14)
                                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(18, Short.MAX_VALUE)))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    /**
     * Selects the account whose id matches the typed code, or clears the selection for an empty
     * code. The guard stops the combo's handler from rewriting the code mid-change, and the
     * handler is then called once to sync.
     */
    private void txtCodContaKeyReleased(KeyEvent evt) {
        mudando_valor = true;

        String val = txtCodConta.getText();
        if (val.length() == 0) {
            txtConta.setSelectedIndex(-1);
        } else {
            Util.selecionarItemCombo(val, txtConta);
        }

        mudando_valor = false;
        txtContaActionPerformed(null);
    }

    private void txtCodContaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodContaFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtCodConta.getBounds());
    }

    private void txtContaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Copies the selected account id into the code field unless the change came from typing in
     * that field.
     */
    private void txtContaActionPerformed(ActionEvent evt) {
        if (!mudando_valor && txtConta.getSelectedItem() != null) {
            String val = ((CampoValor) txtConta.getSelectedItem()).getId();
            txtCodConta.setText(val);
        }
    }

    /**
     * A positive amount is flipped to negative. With the retention checkbox on, the retention
     * takes the positive amount, so typing 250 gives -250 and retention 250. A negative retention
     * is reset to 0.
     */
    private void txtValorFocusLost(FocusEvent evt) {
        if (txtValor.getText().length() == 0) {
            return;
        }
        try {
            if (txtValor.getDoubleValue() > 0) {
                Double val = txtValor.getDoubleValue();
                txtValor.setValue(val * -1);
                if (chkRetencao.isSelected()) {
                    txtRetencao.setValue(val);
                }
            }
            if (!txtRetencao.getText().equals("") && (txtRetencao.getDoubleValue() < 0)) {
                txtRetencao.setValue(0L);
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    private void txtDataFocusGained(FocusEvent evt) {
        txtData.selectAll();
    }

    private void txtHistoricoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDocumentoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDataKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtSubKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtNumeroKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtAnoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Keeps the document to at most 15 characters.
     */
    private void txtDocumentoKeyReleased(KeyEvent evt) {
        if (txtDocumento.getText().length() > 15) {
            txtDocumento.setText(txtDocumento.getText().substring(0, 15));
        }
    }

    /**
     * Changing the year repeats the empenho check, which depends on number and year.
     */
    private void txtAnoFocusLost(FocusEvent evt) {
        txtNumeroFocusLost(null);
    }

    /**
     * While typing a new number, an empty sub-number is reset to 0 and the sub field hidden.
     */
    private void txtNumeroKeyReleased(KeyEvent evt) {
        if (subempenho && txtSub.getText().length() == 0) {
            exibirSubempenho(false);
            txtSub.setText("0");
        }
    }

    /**
     * Sends focus to the first editable key field: the number for "EMO", otherwise the year.
     */
    private void formFocusGained(FocusEvent evt) {
        if (tipo_despesa.equals("EMO")) {
            txtNumero.requestFocus();
        } else {
            txtAno.requestFocus();
        }
    }

    /**
     * Checks the typed empenho once number and year, or number and sub-number, are integers. A
     * sub-empenho shows an empty sub field, takes focus there and locks the value until the
     * sub-number is checked. Otherwise it checks the empenho with sub-number 0, clears the labels
     * while keeping the number and retention choice, and moves to the retention checkbox. An
     * unknown empenho clears the whole form.
     */
    private void txtNumeroFocusLost(FocusEvent evt) {
        Boolean limpar = false;

        if (tipo_despesa.equals("EMO")) {
            txtAno.setText(Global.exercicio + "");
        } else {
            txtAno.setEditable(true);
            txtAno.setFocusable(true);
        }

        if ((Util.isInteger(txtNumero.getText()) && Util.isInteger(txtAno.getText()))
                || (Util.isInteger(txtNumero.getText()) && !"".equals(txtSub.getText()) && Util.isInteger(txtSub.getText()))) {

            subempenho = isSubEmpenho();

            if (subempenho) {
                exibirSubempenho(true);
                txtSub.setText("");
                txtSub.requestFocus();
                comboDataReferencia.setVisible(true);
                lblDataReferencia.setVisible(true);
                txtValor.setText("");
                txtValor.setEditable(false);
                txtValor.setFocusable(false);
                txtRetencao.setText("");
            } else {
                txtValor.setEditable(true);
                txtValor.setFocusable(true);
                txtValor.setText("");
                txtRetencao.setText("");
                int exercicio = Util.extrairInteiro(txtAno.getText());
                String orgao = Global.Orgao.id;
                String emp = txtNumero.getText();
                int empenho = Util.extrairInteiro(txtNumero.getText());
                txtSub.setText("0");

                // existeEmpenho returns 0 when no matching empenho exists, and that is how a
                // missing empenho is detected here.
                id_regempenho = Funcao.existeEmpenho(acesso, orgao, exercicio, empenho, 0, tipo_despesa, tipo_despesa_sub);
                if (id_regempenho == 0) {
                    Util.mensagemAlerta("Empenho não existe!");
                    limpar = true;
                }
                Boolean ret = chkRetencao.isSelected();
                selecionarFicha("");
                exibirSubempenho(false);
                txtNumero.setText(emp);
                chkRetencao.setSelected(ret);
                txtSub.setText("0");
                chkRetencao.requestFocus();
            }
        }
        if (limpar) {
            Util.limparCampos(pnlCorpo);
            selecionarFicha("");
            exibirSubempenho(false);
            txtNumero.requestFocus();
        }
    }

    /**
     * Checks the typed sub-empenho and stores its key. An unknown one blanks the field and returns
     * focus to it. The value and retention are cleared and the value locked in both cases.
     */
    private void txtSubFocusLost(FocusEvent evt) {
        if (Util.isInteger(txtSub.getText())) {
            int exercicio = Util.extrairInteiro(txtAno.getText());
            String orgao = Global.Orgao.id;
            int empenho = Util.extrairInteiro(txtNumero.getText());
            int numero = Util.extrairInteiro(txtSub.getText());
            id_regempenho = Funcao.existeEmpenho(acesso, orgao, exercicio, empenho, numero, tipo_despesa, tipo_despesa_sub);
            if (id_regempenho == 0) {
                txtSub.setText("");
                txtSub.requestFocus();
                Util.mensagemAlerta("Sub-Empenho não existe!");
            }
        }
        txtValor.setText("");
        txtValor.setEditable(false);
        txtValor.setFocusable(false);
        txtRetencao.setText("");
    }

    private void txtHistoricoFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
        txtHistorico.selectAll();
    }

    /**
     * "Salvar & Novo": the base class runs salvar and the save, and on success the form is reset
     * for another entry. On failure the base class error, if any, is shown.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * "Salvar & Fechar": saves, resets and closes. On failure the base class error, if any, is
     * shown.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * When only the day has been typed, the rest of the date is filled in with the competence
     * month as two digits and the exercise. For example, day 15 with month 3 becomes 15, 03 and
     * the exercise year.
     */
    private void txtDataKeyReleased(KeyEvent evt) {
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
        }
    }

    /**
     * Opens the help page for this screen in the browser.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Anulações de Pagamentos Orçamentários");
    }

    /**
     * On insert the history is rebuilt from the document and the beneficiary label.
     */
    private void txtDocumentoFocusLost(FocusEvent evt) {
        if (isInsercao()) {
            txtHistorico.setText("ANULAÇÃO DOC. " + txtDocumento.getText() + " " + labFornecedor.getText());
        }
    }

    private void txtRecursoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Toggling the retention kind reruns the lookup, since the totals and the open payments depend
     * on it.
     */
    private void chkRetencaoMouseClicked(MouseEvent evt) {
        preencherTela();
    }

    private void chkRetencaoActionPerformed(ActionEvent evt) {
        preencherTela();
    }

    /**
     * Leaving the date reapplies the year rule and reruns the lookup.
     */
    private void txtDataFocusLost(FocusEvent evt) {

        if (tipo_despesa.equals("EMO")) {
            txtAno.setText(Global.exercicio + "");
        } else {
            txtAno.setEditable(true);
            txtAno.setFocusable(true);
        }

        preencherTela();
    }

    /**
     * Insert-mode refresh once a number is present. It clears the reference dates, refuses an
     * empenho whose net paid total is zero (1000 paid minus 1000 annulled counts as unpaid), and
     * otherwise reruns selecionarEmpenho and refills the dates. Refusal clears the form and the
     * retention checkbox. getVlPago uses the id_regempenho of the last lookup.
     */
    public void preencherTela() {
        boolean limpar = false;
        if (txtNumero.getText().length() > 0 && isInsercao()) {

            comboDataReferencia.removeAllItems();

            if (getVlPago() == 0.0) {
                Util.mensagemAlerta("Empenho não está pago!");
                limpar = true;
            } else if (selecionarEmpenho(true)) {
                preencheDataReferencia(subempenho);
            }
        }
        if (limpar) {
            Util.limparCampos(pnlCorpo);
            selecionarFicha("");
            exibirSubempenho(false);
            chkRetencao.setSelected(false);
            txtNumero.requestFocus();
        }
    }

    /**
     * True only when the stored PAGAMENTO_RETENCAO of the payment is 'S'. A missing row or null
     * counts as false.
     */
    private Boolean isPagtoRetencao(int id_pagto) {
        Boolean retorno = false;
        String sql = "SELECT P.PAGAMENTO_RETENCAO \nFROM CONTABIL_PAGAMENTO P \nWHERE ID_PAGTO = " + id_pagto;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            retorno = "S".equals(qry.getString("PAGAMENTO_RETENCAO"));
        }
        return retorno;
    }      

    /**
     * True when the empenho still has a regular, non-retention payment that no annulment
     * references. COALESCE turns "none" into 0, which yields false.
     */
    private boolean temPagtoLiq() {
        String where = "\nWHERE ID_REGEMPENHO = " + id_regempenho
                + "\nAND (PAGAMENTO_RETENCAO IS NULL OR (PAGAMENTO_RETENCAO IS NOT NULL AND PAGAMENTO_RETENCAO = 'N'))";

        String sql = "SELECT COALESCE(MAX(ID_PAGTO),0) AS PAGAMENTO FROM CONTABIL_PAGAMENTO " + where + "\nAND ANULACAO = 'N' "
                + "\nAND ID_PAGTO NOT IN (SELECT ID_ANULACAO FROM CONTABIL_PAGAMENTO " + where + "\n                                             AND ANULACAO = 'S' )";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            if (qry.getInt("PAGAMENTO") > 0) {
                return true;
            }
        }

        return false;
    }
}
