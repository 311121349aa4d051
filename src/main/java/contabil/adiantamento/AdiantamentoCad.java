/*
 * Registers and edits one advance (adiantamento) tied to an empenho, on top of ModeloCadastro,
 * which handles the CONTABIL_ADIANTAMENTO row keyed by ID_ADIANTAMENTO, ID_EXERCICIO and ID_ORGAO.
 * The constructor builds the Swing form and fills the combos, then either prepares an empty
 * insertion or loads the record, locking fields when the accounting month is closed. Typing an
 * empenho number runs selecionarEmpenho, which fills the beneficiary, the budget labels, the
 * value, the bank data and the default dates, and sets id_regempenho, which the save hooks and
 * checks read. Three further tabs edit adjustments, refunds and documents; each pairs an
 * EddyTableModel with a ModeloTeclas and writes straight to its own table. Opening one of those
 * tabs during insertion first writes the main record through permitirCadastroTabelas, so the
 * detail rows have a parent key in chave_valor.
 */
package contabil.adiantamento;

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

import contabil.Global;
import contabil.PlanoConta;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptAdiantamentoDocumento;

/**
 * Form state shared by the methods below: the key in chave_valor, the empenho found last
 * (id_regempenho, subempenho, isAdiantamento, fornecedor), the adjustment total vlAjuste and the
 * flags iniciando and insercaoAjuste. The superclass drives saving through aplicar, which calls
 * back into salvar, antesInserir, antesAlterar, aposAlterar and the camposExtras methods.
 */
public class AdiantamentoCad extends ModeloCadastro {
    /**
     * Connection helper behind every query, update and key generator in this class; the same
     * object is handed to the superclass.
     */
    private Acesso acesso;
    /**
     * Record key in the order given to the superclass: [0] ID_ADIANTAMENTO, [1] ID_EXERCICIO, [2]
     * ID_ORGAO. It is null for a new record until permitirCadastroTabelas fills it. Many SQL
     * strings below concatenate these values without quoting them, so each element must already be
     * a valid SQL literal.
     */
    private String[] chave_valor;
    /**
     * Optional hook that fechar runs after the form has closed, so the opener can react, for
     * example by refreshing its list; null means nothing is called.
     */
    private Callback callback;
    /**
     * Stays true while the constructor fills combos and fields. selecionarFicha returns at once
     * while it is set, and txtSituacaoActionPerformed stays silent, so the events fired by addItem
     * and by loading values neither overwrite the labels nor raise alerts.
     */
    private boolean iniciando = true;
    /**
     * Beneficiary name copied by the last successful selecionarEmpenho; labListagemMouseClicked
     * passes it to the documents report, so it is null until an empenho has been found.
     */
    private String fornecedor;

    /**
     * Attaches the side menu built in the constructor to the given container and makes it visible.
     * A null container only records the null and leaves the menu detached.
     */
    public void setMenuContainer(Container container) {
        containerMenu = container;
        if (container != null) {
            containerMenu.add(menu);
            menu.setVisible(true);
        }
    }

    /**
     * Builds the form either for a new record or for the record named by chave_valor. The order
     * matters: initComponents creates the fields, setRoot registers pnlCorpo, and the combos are
     * filled before any value is loaded so that stored values can match their items. iniciando is
     * cleared before preencherEmpenho so that selecionarFicha fills the labels. The three detail
     * tables are built in both modes but filled only when a key exists.
     */
    public AdiantamentoCad(Acesso acesso, String[] chave_valor) {
        // Table name and key columns for the superclass; the three elements of chave_valor must
        // follow this column order, since later SQL reads them by position.
        super(acesso, "CONTABIL_ADIANTAMENTO", new String[]{"ID_ADIANTAMENTO", "ID_EXERCICIO", "ID_ORGAO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        initComponents();
        setRoot(pnlCorpo);
        menu = new AdiantamentoCadMnu();
        preencherCombos();
        // A new record starts with sub-empenho 0 and ofício ADM. The sub-empenho field stays
        // hidden until txtNumeroFocusLost finds an empenho that has sub-empenhos.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            txtSub.setText("0");
            txtOficio.setText("ADM");

            iniciando = false;
            txtSub.setVisible(false);
            labSub.setVisible(false);
            // Only the logins SUPERVISOR and ADMSUPORTE may type the release date on a new record;
            // everyone else gets it from the payment order through selecionarEmpenho.
            if (!(Global.Usuario.login.equals("SUPERVISOR") || Global.Usuario.login.equals("ADMSUPORTE"))) {
                txtLiberacao.setEditable(false);
            }

        } else {
            // The process number shown is the first key element; inserirValoresCampos then loads
            // the remaining named fields from the stored row.
            txtProcesso.setText(chave_valor[0]);
            inserirValoresCampos();

            iniciando = false;

            // iniciando must already be false here, because preencherEmpenho calls
            // selecionarEmpenho, which fills the budget labels through selecionarFicha. The
            // empenho number, sub-number and process number identify the record, so they are
            // locked afterwards.
            preencherEmpenho();
            txtSub.setEditable(false);
            txtSub.setFocusable(false);
            txtNumero.setFocusable(false);
            txtNumero.setEditable(false);
            txtProcesso.setEditable(false);
            txtProcesso.setFocusable(false);
            // Keeps the termination date as loaded. isDataValida compares later edits against it
            // to see whether the record was closed in an accounting month that has since been
            // closed.
            dtTerminoOriginal = txtDataTermino.getText().trim();
            // The period tested for closing defaults to the current competence month and the
            // exercise. It is replaced by the month and year of the stored termination date when
            // there is one; for example, a stored 15/03 termination tests month 3.
            int mes = Global.Competencia.mes;
            int ano = Global.exercicio;
            // An empty date field still holds its mask text, so the text is unmasked and trimmed
            // before the test. Only a real date changes mes and ano.
            if ((dtTerminoOriginal.length() > 0) && (!Util.desmascarar(txtDataTermino.getMask(), dtTerminoOriginal).trim().isEmpty())) {
                mes = Util.getMes(Util.extrairDate(dtTerminoOriginal, acesso.getSgbd()));
                ano = Util.getAno(Util.extrairDate(dtTerminoOriginal, acesso.getSgbd()));
                if (Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, ano, mes)) {
                    Util.mensagemAlerta("Mês encerrado!");
                    txtDataInicio.setEditable(false);
                    txtNumero.setEditable(false);
                    txtSub.setEditable(false);
                    txtBanco.setEditable(false);
                    txtAgencia.setEditable(false);
                    txtConta.setEditable(false);
                }
            }
            // Second test using the final mes and ano, either competence or termination. When that
            // period is closed, every date, ofício, situação and bank field becomes read-only,
            // which covers and extends the partial lock above.
            if (Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, ano, mes)) {
                Util.mensagemAlerta("Mês encerrado!");
                txtOficio.setEditable(false);
                txtSituacao.setEditable(false);
                txtLiberacao.setEditable(false);
                txtDataInicio.setEditable(false);
                txtDataFinal.setEditable(false);
                txtDataPrestacao.setEditable(false);
                txtDataTermino.setEditable(false);
                txtVencto.setEditable(false);
                txtNumero.setEditable(false);
                txtSub.setEditable(false);
                txtBanco.setEditable(false);
                txtAgencia.setEditable(false);
                txtConta.setEditable(false);
            }


        }
        // Each detail table is always set up so the tabs work, but only filled when a key exists.
        // instalarListenersEditores must follow iniciarTblAjuste, because it casts and listens to
        // the column 0 editor installed there.
        iniciarTblAjuste();
        if (chave_valor != null) {
            preencherTblAjuste();
        }
        instalarListenersEditores();

        iniciarTblDevolucao();
        if (chave_valor != null) {
            preencherTblDevolucao();
        }

        iniciarTblDocumento();
        if (chave_valor != null) {
            preencherTblDocumento();
        }

    }

    /**
     * Only delegates to the superclass; the constructor calls it to copy the stored row into the
     * named fields.
     */
    @Override
    public void inserirValoresCampos() {
        super.inserirValoresCampos();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Reloads the empenho of an existing advance by joining its ID_REGEMPENHO, together with the
     * VPD account of the empenho's sub-element. It then lets selecionarEmpenho fill everything
     * else from the recovered number. The join is expected to return a row: with none, v.get(0)
     * throws.
     */
    private void preencherEmpenho() {
        String sql = "SELECT E.ID_EMPENHO, E.NUMERO, d.ID_VPDADIANTA \n"
                + "from CONTABIL_ADIANTAMENTO A\n"
                + "inner join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                + "\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "WHERE A.ID_ADIANTAMENTO = " + chave_valor[0] + " AND A.ID_EXERCICIO = " + chave_valor[1] + " AND A.ID_ORGAO = " + chave_valor[2];
        Vector v = acesso.getMatrizPura(sql);
        Object l[] = (Object[]) v.get(0);
        // Column 0 is the empenho number and column 1 its NUMERO, the sub-empenho number;
        // selecionarEmpenho later searches with exactly these two values.
        txtNumero.setText(Util.extrairStr(l[0]));
        txtSub.setText(Util.extrairStr(l[1]));
        String vpd = Util.extrairStr(l[2]);
        // Puts the sub-element's VPD account into the disabled txtDevedora combo, whose items
        // preencherConta loaded with plan-account ids as values.
        Util.selecionarItemCombo(vpd, txtDevedora);
        selecionarEmpenho();
    }

    /**
     * Resets the form after Salvar & Novo. Dropping the key makes the next save an insertion
     * again, the start date proposes the latest payment date, and the sub-empenho field is hidden
     * and unlocked with the default 0. formFocusGained(null) moves focus to the process number.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        selecionarFicha("");
        txtDataInicio.setText(getUltimaData());
        txtOficio.setText("ADM");
        txtSub.setVisible(false);
        labSub.setVisible(false);
        exibirSubempenho(false);
        txtNumero.setEditable(true);
        txtNumero.setFocusable(true);
        txtSub.setEditable(true);
        txtSub.setFocusable(true);
        txtSub.setText("0");
        txtMotivo.setText("");
        txtProcesso.setText("");
        formFocusGained(null);
    }
    /**
     * Null while inserting; in edit mode it holds the termination date text as it was loaded,
     * which may be only the empty mask.
     */
    private String dtTerminoOriginal;

    /**
     * Validates the dates before any save. Rejects an unreadable start or termination date, or a
     * termination before the start. On insertion it requires the competence month, and always the
     * competence year. It then blocks closed periods: the period of the new termination date
     * first, then that of the stored one. Only the two privileged logins may go past a closed
     * period.
     */
    private boolean isDataValida() {
        int mes = 0, ano = 0, mes1 = 0, ano1 = 0;
        Date data, dt_termino;
        try {
            data = Util.parseBrStrToDate(txtDataInicio.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data do adiantamento digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The literal is the text of an empty ##/##/#### field; only a field that is not empty
        // gets parsed and compared.
        if (!txtDataTermino.getText().equals("  /  /    ")) {
            try {
                dt_termino = Util.parseBrStrToDate(txtDataTermino.getText());
                System.out.println(dtTerminoOriginal);
                // The stored date is parsed with the database-format reader extrairDate, while the
                // typed one uses the dd/mm/yyyy parser. mes1 and ano1 hold the stored period and
                // mes and ano the new one. With no termination date typed, mes and ano stay 0 for
                // the closed-month test below.
                if ((dtTerminoOriginal != null) && (Util.desmascarar("/", dtTerminoOriginal).trim().length() > 0)) {
                    mes1 = Util.getMes(Util.extrairDate(dtTerminoOriginal, acesso.getSgbd()));
                    ano1 = Util.getAno(Util.extrairDate(dtTerminoOriginal, acesso.getSgbd()));
                    mes = Util.getMes(dt_termino);
                    ano = Util.getAno(dt_termino);
                } else {
                    mes = Util.getMes(dt_termino);
                    ano = Util.getAno(dt_termino);
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Data de término digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }

            // Compares milliseconds, so a termination on the same day as the start passes. A start
            // of 10/03 with a termination of 09/03 is rejected.
            if (dt_termino.getTime() < data.getTime()) {
                JOptionPane.showMessageDialog(null, "Data de término menor que a data do adiantamento! ", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        // The month rule applies only to new records, so older advances can still be edited in
        // later months; the year rule applies in both modes.
        if ((Util.getMes(data) != Global.Competencia.mes) && isInsercao()) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if ((Util.getAno(data) != Global.Competencia.ano)) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atençãoo", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // In a closed period the method returns the login test itself: SUPERVISOR or ADMSUPORTE
        // continue after the alert, and anyone else is stopped.
        if (Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, ano, mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return (Global.Usuario.login.equals("SUPERVISOR") || Global.Usuario.login.equals("ADMSUPORTE"));
        } else {
            // dtTerminoOriginal is set only in edit mode, so this second test, with the stored
            // period, runs only for existing records.
            if (dtTerminoOriginal != null) {
                if (Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, ano1, mes1)) {
                    Util.mensagemAlerta("Mês encerrado!");
                    return (Global.Usuario.login.equals("SUPERVISOR") || Global.Usuario.login.equals("ADMSUPORTE"));
                }
            }
        }
        return true;

    }

    /**
     * Tells whether the process number in txtProcesso may serve as ID_ADIANTAMENTO. After
     * permitirCadastroTabelas has already written the record (insercaoAjuste), it returns true.
     * Otherwise it counts rows with the same id, exercise and órgão, but only on insertion or when
     * an edit changed the number; an unchanged number on edit is accepted without a query.
     */
    public boolean unico() {
        boolean out = false;
        String val = txtProcesso.getText();
        if (insercaoAjuste) {
            return true;
        }
        boolean verificar;

        if (isInsercao()) {
            verificar = true;
        } else {
            if (!chave_valor[0].equals(val)) {
                verificar = true;
            } else {
                verificar = false;
            }
        }

        if (verificar) {
            int c = acesso.nItens("CONTABIL_ADIANTAMENTO", "ID_ADIANTAMENTO = " + Util.quotarStr(val) + " and ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
            out = c == 0;
        } else {
            out = true;
        }
        return out;
    }

    /**
     * Validation hook that the superclass calls before writing; permitirCadastroTabelas also calls
     * it. The checks run in order and the first failure shows its message and returns false.
     * existeEmpenho and isAdiantamento read id_regempenho, so an empenho must have been found by
     * selecionarEmpenho beforehand.
     */
    @Override
    public boolean salvar() {
        if (!isDataValida()) {
            return false;
        }
        if (txtNumero.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário informar o n± do empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (!unico()) {
            JOptionPane.showMessageDialog(this, "Número do adiantamento já existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (!Util.isDate(txtDataInicio.getText(), Global.gAcesso.getSgbd())) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma data para o empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (txtMotivo.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (txtSub.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "Selecione um sub-empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (existeEmpenho()) {
            JOptionPane.showMessageDialog(this, "Esse empenho já está cadastrado em outro adiantamento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (!isAdiantamento()) {
            JOptionPane.showMessageDialog(this, "Esse empenho não é de adiantamento, favor verificar!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Fills the four info labels from a ficha id. A null or empty id, or an id with no match,
     * restores the placeholder texts. The id is appended to the SQL unquoted, as a number. The
     * result columns are unit, functional code (function, sub-function, program, then project),
     * resource, despesa id and despesa name.
     */
    private void selecionarFicha(String ficha) {

        // Skips all lookups while the constructor is still loading, so the labels are filled once,
        // by the explicit preencherEmpenho call.
        if (iniciando) {
            return;
        }
        boolean limpar = (ficha == null) || (ficha.length() == 0);
        if (!limpar) {
            String sql = "SELECT U.ID_UNIDADE|| ' - ' ||U.NOME AS UNIDADE, \n"
                    + "FU.ID_FUNCAO || SF.ID_FUNCAO || PR.ID_PROGRAMA || ' . ' || F.ID_PROJETO, \n"
                    + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n"
                    + "D.ID_DESPESA, D.NOME, F.VL_ORCADA, F.ID_FICHA\n"
                    + "FROM CONTABIL_FICHA_DESPESA F\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = F.ID_PROGRAMA AND PR.ID_EXERCICIO = F.ID_EXERCICIO AND PR.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = F.ID_REGFUNCAO \n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE \n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_RECURSO\n"
                    + "WHERE F.ID_FICHA = " + ficha + " AND F.ID_EXERCICIO = " + Global.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector matriz = acesso.getMatrizPura(sql);

            if (!matriz.isEmpty()) {
                Object lin[] = (Object[]) matriz.get(0);
                // Only the first matching row is used; the unit text is formatted with the
                // ##.##.##* mask before display.
                labUnidade.setText(Util.mascarar("##.##.##*", lin[0].toString()));
                // Builds the expense line as despesa id, a dot, the functional code, a space and
                // the despesa name.
                labFicha.setText(lin[3].toString() + '.' + lin[1].toString() + ' ' + lin[4].toString());
                labRecurso.setText(lin[2].toString());
            } else {
                limpar = true;
            }
        }
        if (limpar) {
            // Clearing also resets the beneficiary label, although only selecionarEmpenho ever
            // sets it to a name.
            labFornecedor.setText("Beneficiário");
            labFicha.setText("Despesa");
            labUnidade.setText("Unidade");
            labRecurso.setText("Recurso");
        }
    }

    /**
     * Index 0 is NUMERARIAS and index 1 DIARIAS; selecionarEmpenho picks between them by index, so
     * the order of these two calls matters.
     */
    private void preencherOrigem() {
        comboMotivo.addItem(new CampoValor("NUMERARIAS", "N"));
        comboMotivo.addItem(new CampoValor("DIARIAS", "D"));
    }

    private void preencherParecer() {
        comboParecer.addItem(new CampoValor("FAVORÁVEL", "F"));
        comboParecer.addItem(new CampoValor("DESFAVORÁVEL", "D"));
    }

    /**
     * Index 0 is ATIVO and index 1 INATIVO; antesInserir, antesAlterar and
     * txtSituacaoActionPerformed all rely on index 1 meaning inactive.
     */
    private void preencherRecurso() {
        txtSituacao.addItem(new CampoValor("ATIVO", "A"));
        txtSituacao.addItem(new CampoValor("INATIVO", "I"));
    }

    /**
     * Runs before inserirValoresCampos in the constructor, so stored values for ID_MOTIVO,
     * SITUACAO, ID_REGPLANO and PARECER find matching items.
     */
    private void preencherCombos() {
        preencherOrigem();
        preencherRecurso();
        preencherConta();
        preencherParecer();

    }

    /**
     * Hook run before an insert. It refreshes the empenho data, then offers to set ADIANTAMENTO =
     * 'S' on the empenho when it is not flagged; the update runs at once, apart from the record's
     * own save. Situação is then forced from the prestação date: filled gives INATIVO and blank
     * gives ATIVO, whatever was chosen by hand.
     */
    public void antesInserir() {
        selecionarEmpenho();
        if (!isAdiantamento.equals("S")) {
            if (Util.confirmado("Este empenho não esta marcado como adiantamento, \no sistema irá marca-lo, por favor informe o responsável na contabilidade.\nConfirma?")) {
                String sql = "update CONTABIL_EMPENHO set ADIANTAMENTO = 'S' where ID_REGEMPENHO = " + id_regempenho;
                acesso.executarSQLDireto(sql);
            }
        }
        if (!txtDataPrestacao.getText().equals("  /  /    ")) {
            txtSituacao.setSelectedIndex(1);
        } else {
            txtSituacao.setSelectedIndex(0);
        }
    }

    /**
     * Applies the same rule before an update: a filled prestação date saves as INATIVO and a blank
     * one as ATIVO.
     */
    protected void antesAlterar() {
        if (!txtDataPrestacao.getText().equals("  /  /    ")) {
            txtSituacao.setSelectedIndex(1);
        } else {
            txtSituacao.setSelectedIndex(0);
        }

    }

    /**
     * Runs after an update. It re-reads the empenho and, when it is not flagged as an advance and
     * the user confirms, flags it on a fresh connection. A failure is only printed and does not
     * undo the saved record.
     */
    @Override
    protected void aposAlterar() {
        selecionarEmpenho();
        if (!isAdiantamento.equals("S")) {
            if (Util.confirmado("Este empenho não esta marcado como adiantamento, \no sistema irá marca-lo, por favor informe o responsável na contabilidade.\nConfirma?")) {
                String sqlAlteracao = "update CONTABIL_EMPENHO set ADIANTAMENTO = 'S' where ID_REGEMPENHO = " + id_regempenho;
                try {
                    acesso.executarUpdate(acesso.novaConexao(), sqlAlteracao);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Values the insert writes in addition to the named fields, each as a value then a column
     * name: the órgão, the id_regempenho from the last empenho lookup, the competence at
     * registration and the exercise.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[4];
        campos[0] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[1] = new CampoValor(id_regempenho + "", "ID_REGEMPENHO");
        campos[2] = new CampoValor(Global.Competencia.getValue() + "", "COMP_CADASTRO");
        campos[3] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        return campos;
    }

    /**
     * On every save, COMP_ALTERACAO receives today's competence as computed by
     * Funcao.getCompetenciaHoje.
     */
    public CampoValor[] camposExtrasSalvar() {
        CampoValor[] campos = new CampoValor[1];
        campos[0] = new CampoValor(Funcao.getCompetenciaHoje(acesso) + "", "COMP_ALTERACAO");
        return campos;
    }

    /**
     * Closes the menu first, then the form through the superclass, and only then runs the
     * callback, so the caller sees the form already closed.
     */
    @Override
    public void fechar() {
        menu.fechar();
        super.fechar();
        if (callback != null) {
            callback.acao();
        }

    }

    private void exibirSubempenho(boolean exibir) {
        if (exibir) {
            txtSub.setVisible(true);
            labSub.setVisible(true);
        } else {
            txtSub.setVisible(false);
            labSub.setVisible(false);
        }
    }
    /**
     * True when the typed empenho number has sub-empenhos. selecionarEmpenho sets it;
     * txtNumeroFocusLost uses it to ask for a sub-number, and txtNumeroKeyReleased uses it to hide
     * the field again.
     */
    private boolean subempenho;
    /**
     * Internal row id of the empenho found last; it stays 0 until a lookup succeeds. The insert,
     * existeEmpenho, isAdiantamento() and the flag updates all read it.
     */
    private int id_regempenho;
    /**
     * ADIANTAMENTO column of the empenho found last; 'S' means it is already flagged as an
     * advance.
     */
    private String isAdiantamento;

    /**
     * True when at least one SEO row with NUMERO above 0 exists for the typed empenho number in
     * this exercise and órgão.
     */
    private boolean isSubEmpenho() {
        String cond = "ID_EMPENHO = " + Util.quotarStr(txtNumero.getText()) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND TIPO_DESPESA = 'SEO' AND NUMERO > 0";
        int n = acesso.nItens("CONTABIL_EMPENHO", cond);
        return n != 0;
    }

    /**
     * Difference between the first two values returned by Funcao.getVlConta for the account in
     * this órgão and exercise.
     */
    private double getVlContaDisponivel(int id_conta) {
        double[] vl = Funcao.getVlConta(acesso, id_conta, Global.Orgao.id, Global.exercicio);
        return vl[0] - vl[1];
    }

    private Container containerMenu;
    private AdiantamentoCadMnu menu;

    /**
     * Proposes the start date for a new record: the latest payment date in this órgão and
     * exercise. The fallback 01/01/<exercise> covers only an empty result; an SQL MAX over no rows
     * still yields one row holding NULL, which goes to parseSqlToBrDate.
     */
    private String getUltimaData() {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_PAGAMENTO\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;

        Vector v = acesso.getMatrizPura(sql);
        return (v.size() != 0) ? Util.parseSqlToBrDate(((Object[]) v.get(0))[0]) : "01/01/" + Global.exercicio;
    }

    /**
     * Counts the paths empenho → purchase → RCMS with the RCMS flagged ADIANTAMENTO = 'S'. Inner
     * joins mean an empenho without a purchase counts 0, so salvar rejects it.
     */
    private boolean isAdiantamento() {
        String sql = "SELECT COUNT(1) \n"
                + "from CONTABIL_EMPENHO e \n"
                + "inner join COMPRA c on c.ID_COMPRA = e.ID_COMPRA and c.ID_EXERCICIO = e.ID_EXERCICIO and c.ID_ORGAO = e.ID_ORGAO \n"
                + "inner join RCMS r on r.ID_RCMS = c.ID_RCMS and r.ID_EXERCICIO = c.ID_EXERCICIO and r.ID_ORGAO = c.ID_ORGAO \n"
                + "where e.ID_REGEMPENHO = " + id_regempenho + "\n"
                + "and r.ADIANTAMENTO = 'S'";
        Vector v = acesso.getMatrizPura(sql);
        Object[] l = (Object[]) v.get(0);
        Integer count = (Integer) l[0];
        return count > 0;
    }

    /**
     * Next process number: the highest ID_ADIANTAMENTO of this órgão and exercise plus one; a
     * maximum of 41 proposes 42.
     */
    private int getUltimoProcesso() {
        String sql = "SELECT MAX(ID_ADIANTAMENTO) FROM CONTABIL_ADIANTAMENTO\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;
        Vector v = acesso.getVector(sql);
        return Util.extrairInteiro(((Object[]) v.get(0))[0]) + 1;
    }

    /**
     * Looks up the empenho by number and sub-number, type EMO or SEO, in this órgão and exercise.
     * On no match it returns false and changes nothing. On a match it refreshes the shared state
     * and the dependent fields, and takes the bank data and default dates from the first payment
     * order holding this empenho. Any exception on the way comes out wrapped in a
     * RuntimeException.
     */
    private boolean selecionarEmpenho() {
        String sql = "SELECT F.NOME, E.ID_FICHA, NULL, E.ID_REGEMPENHO, E.VALOR, F.BANCO_CONTA, E.DATA, E.HISTORICO, E.ADIANTAMENTO, CD.ID_DESPESA, CD2.ID_DESPESA \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_DESPESA CD ON CD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_DESPESA CD2 ON FD.ID_REGDESPESA = CD2.ID_REGDESPESA \n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                + "WHERE E.ID_EMPENHO = " + Util.quotarStr(txtNumero.getText()) + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.NUMERO = " + Util.quotarStr(txtSub.getText()) + " AND (E.TIPO_DESPESA = 'EMO' OR E.TIPO_DESPESA = 'SEO') AND E.ID_EXERCICIO = " + Global.exercicio;

        Vector matriz = acesso.getVector(sql);
        try {
            if (matriz.isEmpty()) {
                return false;
            } else {
                // Stores the sub-empenho test in the field and, in the same call, shows or hides
                // the sub-number input.
                exibirSubempenho(subempenho = isSubEmpenho());
                Object lin[] = (Object[]) matriz.get(0);
                id_regempenho = Util.extrairInteiro(lin[3]);
                labFornecedor.setText(lin[0].toString());
                this.fornecedor = lin[0].toString();
                selecionarFicha(lin[1].toString());
                isAdiantamento = Util.extrairStr(lin[8]);
                // The start date is always replaced by the empenho date, also when an existing
                // record is reopened through preencherEmpenho.
                txtDataInicio.setValue(Util.parseSqlToBrDate(lin[6]));
                // The value shown is the empenho value plus whatever totalEmpenhoAnulado returns
                // for the same number and sub-number; for example 1000,00 with a total of 0 stays
                // 1000,00.
                txtValor.setValue(Util.extrairDouble(lin[4]) + totalEmpenhoAnulado());
                // The empenho's history becomes the motive only when none was typed or loaded, so
                // a text already present is kept.
                if (txtMotivo.getText().isEmpty()) {
                    txtMotivo.setText(Util.extrairStr(lin[7]));
                }
                // Payment orders listing this empenho, with the account, agency and bank code of
                // the paying account; only the first row read is used.
                sql = "SELECT C.NUMERO, C.AGENCIA, B.FEBRABAN, O.DATA as DT_OP FROM CONTABIL_ORDEM_PAGTO O\n"
                        + "INNER JOIN CONTABIL_ORDEM_ITEM I ON I.ID_ORDEM = O.ID_ORDEM AND I.ID_ORGAO = O.ID_ORGAO AND I.ID_EXERCICIO = O.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                        + "WHERE I.ID_REGEMPENHO = " + id_regempenho;
                EddyDataSource.Query qry_op = acesso.newQuery(sql);
                if (qry_op.next()) {
                    txtConta.setText(qry_op.getString("NUMERO"));
                    txtBanco.setText(qry_op.getString("FEBRABAN"));
                    txtAgencia.setText(qry_op.getString("AGENCIA"));
                    //data de liberacao
                    if (txtLiberacao.getText().equals("  /  /    ")) {
                        txtLiberacao.setText(Util.parseSqlToBrDate(qry_op.getString("DT_OP")));
                    }
                    //data final 30 dias após a ordem de pagamento
                    if (txtDataFinal.getText().equals("  /  /    ") || txtDataFinal.getText().equals("30/01/1970")) {
                        String dt_final = somarData(Util.extrairDate(qry_op.getString("DT_OP"), Global.gAcesso.getSgbd()), 30);
                        txtDataFinal.setText(dt_final);
                        txtVencto.setText(dt_final);
                    }
                }

                // Column 10 is the despesa of the ficha; when it equals this literal code, DIARIAS
                // (index 1) is chosen, and NUMERARIAS (index 0) in every other case.
                if (Util.extrairStr(lin[10]).equals("33901400")) {
                    comboMotivo.setSelectedIndex(1);
                } else {
                    comboMotivo.setSelectedIndex(0);
                }
                return true;
            }
        } catch (Exception e) {
            throw new RuntimeException("Falha ao buscar empenho. " + e);
        }
    }

    /**
     * Lets the opener prefill the empenho number and propose the next process number. The empenho
     * itself is looked up only when txtNumero loses focus.
     */
    public void setEmpenho(String empenho) {
        txtNumero.setText(empenho);
        txtProcesso.setText(Util.extrairStr(getUltimoProcesso()));
    }

    /**
     * Adds quant days to dt with GregorianCalendar, which rolls into the next month or year as
     * needed: 25/12 plus 30 days gives 24/01. The result is formatted by
     * DateFormat.getDateInstance, so its exact text follows the JVM's default locale.
     */
    private String somarData(Date dt, int quant) {
        GregorianCalendar dt_pagto = new GregorianCalendar();
        dt_pagto.setTime(dt);
        dt_pagto.add(GregorianCalendar.DAY_OF_MONTH, quant); // adiciona dias a data escolhida
        Date d = dt_pagto.getTime(); // pega a data adicionada
        DateFormat df = DateFormat.getDateInstance();
        String s = df.format(d);
        System.out.println(" " + s);
        return s;
    }

    /**
     * Loads the VPD combo with the plan accounts of this exercise whose code starts with 3 and
     * whose NIVEL is 6, ordered by code. Each item shows the masked code and name and carries
     * ID_REGPLANO as its value. The combo is disabled, so only preencherEmpenho chooses its item.
     */
    private void preencherConta() {
        txtDevedora.removeAllItems();
        String sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA "
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " and (SUBSTRING(ID_PLANO FROM 1 FOR 1) = '3') "
                + "AND NIVEL = 6 "
                + "ORDER BY ID_PLANO";
        Vector v = acesso.getVector(sql);
        for (int i = 0; i < v.size(); i++) {
            Object tb[] = (Object[]) v.get(i);
            CampoValor cv = new CampoValor(Util.mascarar(PlanoConta.mascara, tb[0].toString()) + " - " + tb[1], tb[2].toString());
            txtDevedora.addItem(cv);
        }
    }

    /**
     * Sum of the adjustment empenho values, recomputed by preencherTblAjuste and added into the
     * effective value by preencherVlDevolucaoVlEfetivado.
     */
    private double vlAjuste;

    /**
     * Sums VALOR over the EOA and SOA rows with the same empenho number and sub-number;
     * selecionarEmpenho adds this sum to the empenho value.
     */
    private double totalEmpenhoAnulado() {
        String sql = "SELECT sum(E.VALOR) \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "WHERE E.ID_EMPENHO = " + Util.quotarStr(txtNumero.getText()) + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.NUMERO = " + Util.quotarStr(txtSub.getText()) + " AND (E.TIPO_DESPESA = 'EOA' OR E.TIPO_DESPESA = 'SOA') AND E.ID_EXERCICIO = " + Global.exercicio;

        Vector v = acesso.getVector(sql);
        Object tb[] = (Object[]) v.get(0);
        return Util.extrairDouble(tb[0]);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {
        jPanel2 = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        panelAdiantamento = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtNumero = new EddyNumericField();
        txtDataInicio = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        jLabel26 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel27 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtMotivo = new JTextArea();
        jLabel28 = new JLabel();
        txtVlDevolucao = new EddyNumericField();
        txtVlEfetivado = new EddyNumericField();
        jLabel29 = new JLabel();
        labSub = new JLabel();
        txtSub = new EddyNumericField();
        jLabel38 = new JLabel();
        txtOficio = new JTextField();
        comboMotivo = new JComboBox();
        jPanel1 = new JPanel();
        labFornecedor = new JLabel();
        labRecurso = new JLabel();
        labUnidade = new JLabel();
        labFicha = new JLabel();
        jLabel24 = new JLabel();
        txtSituacao = new JComboBox();
        labAno = new JLabel();
        txtProcesso = new EddyNumericField();
        txtVencto = new EddyFormattedTextField();
        jLabel17 = new JLabel();
        txtDataTermino = new EddyFormattedTextField();
        jLabel18 = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel30 = new JLabel();
        jLabel39 = new JLabel();
        txtConta = new JTextField();
        jLabel40 = new JLabel();
        txtBanco = new JTextField();
        jLabel41 = new JLabel();
        txtAgencia = new JTextField();
        jScrollPane2 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel19 = new JLabel();
        txtLiberacao = new EddyFormattedTextField();
        jLabel20 = new JLabel();
        txtDataPrestacao = new EddyFormattedTextField();
        txtDataFinal = new EddyFormattedTextField();
        jLabel21 = new JLabel();
        txtAjuste = new EddyNumericField();
        jLabel31 = new JLabel();
        jLabel42 = new JLabel();
        txtDevedora = new JComboBox();
        jLabel32 = new JLabel();
        comboParecer = new JComboBox();
        jLabel43 = new JLabel();
        panelComplementares = new JPanel();
        tbEmpenho = new JTable();
        scrlHistorico = new JScrollPane();
        tblAjuste = new JTable();
        lblInserirHist = new EddyLinkLabel();
        lblSalvarHist = new EddyLinkLabel();
        lblCancelarHist = new EddyLinkLabel();
        lblRemoverHist = new EddyLinkLabel();
        panelDevolucao = new JPanel();
        scrlHistorico1 = new JScrollPane();
        tblDevolucao = new JTable();
        lblInserirDev = new EddyLinkLabel();
        lblSalvarDev = new EddyLinkLabel();
        lblCancelarDev = new EddyLinkLabel();
        lblRemoverDev = new EddyLinkLabel();
        panelDocumento = new JPanel();
        scrlDocumento = new JScrollPane();
        tblDocumento = new JTable();
        lblInserirDoc = new EddyLinkLabel();
        lblSalvarDoc = new EddyLinkLabel();
        lblCancelarDoc = new EddyLinkLabel();
        lblRemoverDoc = new EddyLinkLabel();
        labListagem = new EddyLinkLabel();
        lblAlterarDoc = new EddyLinkLabel();
        pnlBaixo = new JPanel();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Whenever the form gains focus, formFocusGained sends the focus to the process-number
        // field.
        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(1024, 768));
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel2.setLayout(new BorderLayout());

        jTabbedPane1.setPreferredSize(new Dimension(800, 550));

        panelAdiantamento.setBackground(new Color(255, 255, 255));

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 0, 11)); // NOI18N

        jLabel15.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel15.setText("Empenho N°:");

        // Integer-only input. Leaving the field looks up the empenho, and releasing a key may hide
        // the sub-number again.
        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtNumero.setIntegerOnly(true);
        txtNumero.setName(""); // NOI18N
        txtNumero.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtNumeroKeyReleased(evt);
            }
        });

        txtDataInicio.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDataInicio.setMask("##/##/####");
        // Named fields such as DATA, VALOR and DT_TERMINO carry the column names of the advance
        // row; fields left with an empty name are filled by code here instead.
        txtDataInicio.setName("DATA");

        jLabel16.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel16.setText("Dt. Início:");

        jLabel26.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel26.setText("Valor Empenho:");

        // The empenho value is read-only because selecionarEmpenho computes it.
        txtValor.setEditable(false);
        txtValor.setFocusable(false);
        txtValor.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtValor.setName("VALOR");

        jLabel27.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel27.setText("Motivo:");

        txtMotivo.setColumns(20);
        txtMotivo.setFont(new Font("Courier", 0, 11)); // NOI18N
        txtMotivo.setLineWrap(true);
        txtMotivo.setRows(5);
        txtMotivo.setFocusAccelerator('\t');
        txtMotivo.setName("MOTIVO"); // NOI18N
        jScrollPane1.setViewportView(txtMotivo);

        jLabel28.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel28.setText("Vl. Devolução:");

        // Refund total and effective value are read-only; preencherVlDevolucaoVlEfetivado computes
        // both.
        txtVlDevolucao.setEditable(false);
        txtVlDevolucao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtVlDevolucao.setName("");

        txtVlEfetivado.setEditable(false);
        txtVlEfetivado.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtVlEfetivado.setName("");

        jLabel29.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel29.setText("Vl. Efetivado:");

        labSub.setText("-");

        txtSub.setDecimalFormat("");
        txtSub.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtSub.setIntegerOnly(true);
        txtSub.setName(""); // NOI18N
        // Leaving the sub-number field repeats the empenho lookup with the new sub-number.
        txtSub.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtSubFocusLost(evt);
            }
        });

        jLabel38.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel38.setText("Ofício Nº:");

        txtOficio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtOficio.setName("OFICIO"); // NOI18N
        // Each key release cuts the ofício text to 10 characters.
        txtOficio.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtOficioKeyReleased(evt);
            }
        });

        comboMotivo.setBackground(new Color(254, 254, 254));
        comboMotivo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        comboMotivo.setName("ID_MOTIVO"); // NOI18N

        jPanel1.setBackground(new Color(250, 250, 250));
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        labFornecedor.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labFornecedor.setText("Beneficiário");

        labRecurso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labRecurso.setForeground(new Color(0, 102, 0));
        labRecurso.setText("Recurso");

        labUnidade.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labUnidade.setForeground(new Color(0, 0, 153));
        labUnidade.setText("Unidade");

        labFicha.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labFicha.setForeground(new Color(204, 0, 51));
        labFicha.setText("Despesa");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, labUnidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, labFicha, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labRecurso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(labFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labFicha)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labUnidade)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labRecurso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        jLabel24.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel24.setText("Situação:");

        txtSituacao.setBackground(new Color(254, 254, 254));
        txtSituacao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtSituacao.setName("SITUACAO"); // NOI18N
        // Picking a situação may warn that INATIVO needs a prestação date; see
        // txtSituacaoActionPerformed.
        txtSituacao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtSituacaoActionPerformed(evt);
            }
        });

        labAno.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labAno.setText("Processo Nº :");

        txtProcesso.setForeground(new Color(204, 0, 0));
        txtProcesso.setDecimalFormat("");
        txtProcesso.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtProcesso.setIntegerOnly(true);
        // Holds the record's ID_ADIANTAMENTO. The save buttons clear this name before aplicar when
        // editing an existing record.
        txtProcesso.setName("id_adiantamento");
        txtProcesso.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtProcessoFocusLost(evt);
            }
        });

        txtVencto.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtVencto.setMask("##/##/####");
        txtVencto.setName("DT_VENCIMENTO");

        jLabel17.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel17.setText("Dt. Vencto:");

        txtDataTermino.setForeground(new Color(153, 0, 0));
        txtDataTermino.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDataTermino.setMask("##/##/####");
        txtDataTermino.setName("DT_TERMINO");

        jLabel18.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel18.setText("Dt. Término:");

        jLabel30.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel30.setText("Observação:");

        jLabel39.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel39.setText("Conta Nº:");

        txtConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtConta.setName("CONTA_NUMERO"); // NOI18N

        jLabel40.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel40.setText("Banco Nº:");

        txtBanco.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtBanco.setName("FEBRABAN"); // NOI18N

        jLabel41.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel41.setText("Agência:");

        txtAgencia.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtAgencia.setName("AGENCIA"); // NOI18N

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.setName("OBS");
        jScrollPane2.setViewportView(jTextArea1);

        jLabel19.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel19.setText("Dt. Liberação:");

        txtLiberacao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtLiberacao.setMask("##/##/####");
        txtLiberacao.setName("DT_LIBERACAO"); // NOI18N

        jLabel20.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel20.setText("Dt. Prestação:");

        txtDataPrestacao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDataPrestacao.setMask("##/##/####");
        txtDataPrestacao.setName("DT_PRESTACAO");
        txtDataPrestacao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                txtDataPrestacaoMouseClicked(evt);
            }
        });

        txtDataFinal.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setName("DT_FINAL");

        jLabel21.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel21.setText("Dt. Final:");

        // Read-only total of the adjustment empenhos, filled by preencherTblAjuste.
        txtAjuste.setEditable(false);
        txtAjuste.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtAjuste.setName("");

        jLabel31.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel31.setText("Valor Ajuste:");

        jLabel42.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel42.setText("Conta patrimonial (VPD):");

        txtDevedora.setBackground(new Color(254, 254, 254));
        txtDevedora.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Disabled, so the user cannot pick the VPD account; preencherEmpenho selects it.
        txtDevedora.setEnabled(false);
        txtDevedora.setName("ID_REGPLANO"); // NOI18N

        jLabel32.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel32.setText("Histórico");

        comboParecer.setBackground(new Color(254, 254, 254));
        comboParecer.setFont(new Font("Dialog", 0, 11)); // NOI18N
        comboParecer.setName("PARECER"); // NOI18N

        jLabel43.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel43.setText("Parecer");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator1)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel27)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jLabel26)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtValor, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE))
                            .add(GroupLayout.LEADING, jScrollPane1)
                            .add(GroupLayout.LEADING, jScrollPane2)
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel15)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                                        .add(4, 4, 4)
                                        .add(labSub)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtSub, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                                    .add(jLabel32)
                                    .add(comboMotivo, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(0, 0, Short.MAX_VALUE)
                                                .add(jLabel29))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(txtDevedora, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(jLabel42)
                                                        .add(0, 0, Short.MAX_VALUE)))
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(jLabel43)
                                                        .add(115, 115, 115)
                                                        .add(jLabel31))
                                                    .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(comboParecer, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(jLabel28)))))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(txtVlEfetivado, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                                            .add(txtVlDevolucao, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                                            .add(txtAjuste, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(0, 0, Short.MAX_VALUE)
                                        .add(jLabel40)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtBanco, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel39)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtConta, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel41)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtAgencia, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                                        .add(252, 252, 252))))
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                            .add(jLabel38)
                                            .add(labAno))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                            .add(txtOficio, GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE)
                                            .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(jLabel24)
                                            .add(txtSituacao, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                            .add(jLabel18)
                                            .add(jLabel16))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                            .add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                                            .add(GroupLayout.LEADING, txtDataTermino, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                                        .add(18, 18, 18)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(jLabel19)
                                            .add(jLabel17))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                            .add(txtLiberacao, GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
                                            .add(txtVencto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(jLabel20)
                                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                                .add(30, 30, 30)
                                                .add(jLabel21)))
                                        .add(4, 4, 4)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                            .add(txtDataFinal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(txtDataPrestacao, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)))
                                    .add(GroupLayout.LEADING, jLabel30))
                                .add(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(labAno)
                                    .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                .add(jLabel24))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel16)
                                .add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel19)
                                .add(txtLiberacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtSituacao)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtDataTermino, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel17)
                                .add(txtVencto, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                            .add(jLabel18)
                            .add(jLabel38)
                            .add(txtOficio)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel20)
                            .add(txtDataPrestacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel21)
                            .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                    .add(labSub)
                                    .add(txtSub, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel15))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(jLabel27)
                                    .add(jLabel42)))
                            .add(GroupLayout.TRAILING, jLabel43))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(comboMotivo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(txtDevedora, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(comboParecer, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel32))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtValor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel26)
                            .add(txtConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel41)
                            .add(txtAgencia, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel39)
                            .add(txtBanco, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel40))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtAjuste, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel31))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtVlDevolucao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel28))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtVlEfetivado, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel29))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel30)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 19, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        GroupLayout panelAdiantamentoLayout = new GroupLayout(panelAdiantamento);
        panelAdiantamento.setLayout(panelAdiantamentoLayout);
        panelAdiantamentoLayout.setHorizontalGroup(
            panelAdiantamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        panelAdiantamentoLayout.setVerticalGroup(
            panelAdiantamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Tab order: 0 main data, 1 adjustments, 2 refunds, 3 documents. The shown listeners of
        // tabs 1 to 3 send the user back to index 0 when the main record cannot be saved.
        jTabbedPane1.addTab("Dados do Adiantamento", panelAdiantamento);

        // Showing the adjustments tab first checks permitirCadastroTabelas, which may write the
        // main record.
        panelComplementares.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                panelComplementaresComponentShown(evt);
            }
        });

        tbEmpenho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        tbEmpenho.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlHistorico.setFont(new java.awt.Font("Dialog", 0, 11));
        tblAjuste.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlHistorico.setViewportView(tblAjuste);

        lblInserirHist.setBackground(new java.awt.Color(255, 255, 255));
        lblInserirHist.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserirHist.setToolTipText("Incluir");
        lblInserirHist.setFont(new java.awt.Font("Dialog", 0, 11));
        lblInserirHist.setName("");
        lblInserirHist.setOpaque(false);
        lblInserirHist.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirHistMouseClicked(evt);
            }
        });

        lblSalvarHist.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvarHist.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvarHist.setToolTipText("Salvar");
        lblSalvarHist.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSalvarHist.setName("");
        lblSalvarHist.setOpaque(false);
        lblSalvarHist.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarHistMouseClicked(evt);
            }
        });

        lblCancelarHist.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelarHist.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelarHist.setToolTipText("Cancelar");
        lblCancelarHist.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCancelarHist.setName("");
        lblCancelarHist.setOpaque(false);
        lblCancelarHist.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarHistMouseClicked(evt);
            }
        });

        lblRemoverHist.setBackground(new java.awt.Color(255, 255, 255));
        lblRemoverHist.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemoverHist.setToolTipText("Remover");
        lblRemoverHist.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRemoverHist.setName("");
        lblRemoverHist.setOpaque(false);
        lblRemoverHist.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverHistMouseClicked(evt);
            }
        });

        GroupLayout panelComplementaresLayout = new GroupLayout(panelComplementares);
        panelComplementares.setLayout(panelComplementaresLayout);
        panelComplementaresLayout.setHorizontalGroup(
            panelComplementaresLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelComplementaresLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelComplementaresLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, panelComplementaresLayout.createSequentialGroup()
                        .add(lblInserirHist, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvarHist, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelarHist, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemoverHist, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(scrlHistorico, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tbEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        panelComplementaresLayout.setVerticalGroup(
            panelComplementaresLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelComplementaresLayout.createSequentialGroup()
                .add(panelComplementaresLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelComplementaresLayout.createSequentialGroup()
                        .add(0, 464, Short.MAX_VALUE)
                        .add(tbEmpenho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(10, 10, 10))
                    .add(panelComplementaresLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(scrlHistorico, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)))
                .add(panelComplementaresLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblSalvarHist, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelarHist, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblRemoverHist, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblInserirHist, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jTabbedPane1.addTab("Dados Complementares", panelComplementares);

        panelDevolucao.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                panelDevolucaoComponentShown(evt);
            }
        });

        scrlHistorico1.setFont(new java.awt.Font("Dialog", 0, 11));
        tblDevolucao.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlHistorico1.setViewportView(tblDevolucao);

        lblInserirDev.setBackground(new java.awt.Color(255, 255, 255));
        lblInserirDev.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserirDev.setToolTipText("Incluir");
        lblInserirDev.setFont(new java.awt.Font("Dialog", 0, 11));
        lblInserirDev.setName("");
        lblInserirDev.setOpaque(false);
        lblInserirDev.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirDevMouseClicked(evt);
            }
        });

        lblSalvarDev.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvarDev.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvarDev.setToolTipText("Salvar");
        lblSalvarDev.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSalvarDev.setName("");
        lblSalvarDev.setOpaque(false);
        lblSalvarDev.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarDevMouseClicked(evt);
            }
        });

        lblCancelarDev.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelarDev.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelarDev.setToolTipText("Cancelar");
        lblCancelarDev.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCancelarDev.setName("");
        lblCancelarDev.setOpaque(false);
        lblCancelarDev.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarDevMouseClicked(evt);
            }
        });

        lblRemoverDev.setBackground(new java.awt.Color(255, 255, 255));
        lblRemoverDev.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemoverDev.setToolTipText("Remover");
        lblRemoverDev.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRemoverDev.setName("");
        lblRemoverDev.setOpaque(false);
        lblRemoverDev.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverDevMouseClicked(evt);
            }
        });

        GroupLayout panelDevolucaoLayout = new GroupLayout(panelDevolucao);
        panelDevolucao.setLayout(panelDevolucaoLayout);
        panelDevolucaoLayout.setHorizontalGroup(
            panelDevolucaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelDevolucaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDevolucaoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrlHistorico1, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                    .add(panelDevolucaoLayout.createSequentialGroup()
                        .add(lblInserirDev, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvarDev, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelarDev, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemoverDev, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        panelDevolucaoLayout.setVerticalGroup(
            panelDevolucaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelDevolucaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrlHistorico1, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelDevolucaoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblRemoverDev, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelarDev, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvarDev, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblInserirDev, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jTabbedPane1.addTab("Devolução", panelDevolucao);

        panelDocumento.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                panelDocumentoComponentShown(evt);
            }
        });

        scrlDocumento.setFont(new java.awt.Font("Dialog", 0, 11));
        tblDocumento.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlDocumento.setViewportView(tblDocumento);

        lblInserirDoc.setBackground(new java.awt.Color(255, 255, 255));
        lblInserirDoc.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserirDoc.setToolTipText("Incluir");
        lblInserirDoc.setFont(new java.awt.Font("Dialog", 0, 11));
        lblInserirDoc.setName("");
        lblInserirDoc.setOpaque(false);
        lblInserirDoc.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirDocMouseClicked(evt);
            }
        });

        lblSalvarDoc.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvarDoc.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvarDoc.setToolTipText("Salvar");
        lblSalvarDoc.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSalvarDoc.setName("");
        lblSalvarDoc.setOpaque(false);
        lblSalvarDoc.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarDocMouseClicked(evt);
            }
        });

        lblCancelarDoc.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelarDoc.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelarDoc.setToolTipText("Cancelar");
        lblCancelarDoc.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCancelarDoc.setName("");
        lblCancelarDoc.setOpaque(false);
        lblCancelarDoc.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarDocMouseClicked(evt);
            }
        });

        lblRemoverDoc.setBackground(new java.awt.Color(255, 255, 255));
        lblRemoverDoc.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemoverDoc.setToolTipText("Remover");
        lblRemoverDoc.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRemoverDoc.setName("");
        lblRemoverDoc.setOpaque(false);
        lblRemoverDoc.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverDocMouseClicked(evt);
            }
        });

        labListagem.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png"))); // NOI18N
        labListagem.setText("Imprimir Documentos");
        labListagem.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labListagem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labListagemMouseClicked(evt);
            }
        });

        lblAlterarDoc.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterarDoc.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterarDoc.setToolTipText("Alterar");
        lblAlterarDoc.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblAlterarDoc.setName("");
        lblAlterarDoc.setOpaque(false);
        lblAlterarDoc.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarDocMouseClicked(evt);
            }
        });

        GroupLayout panelDocumentoLayout = new GroupLayout(panelDocumento);
        panelDocumento.setLayout(panelDocumentoLayout);
        panelDocumentoLayout.setHorizontalGroup(
            panelDocumentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelDocumentoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelDocumentoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrlDocumento, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                    .add(panelDocumentoLayout.createSequentialGroup()
                        .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblInserirDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAlterarDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvarDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelarDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemoverDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        panelDocumentoLayout.setVerticalGroup(
            panelDocumentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelDocumentoLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrlDocumento, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelDocumentoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblRemoverDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelarDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvarDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblInserirDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterarDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jTabbedPane1.addTab("Documentos", panelDocumento);

        jPanel2.add(jTabbedPane1, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        // Salvar & Fechar saves and closes; Salvar & Novo saves and resets for another record.
        btnSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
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
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(615, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(869, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(20, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(21, Short.MAX_VALUE)))
        );

        jPanel2.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel2, BorderLayout.CENTER);
    }// </editor-fold>                

    /**
     * Keeps the ofício at 10 characters or fewer, including pasted text: ABCDEFGHIJKL becomes
     * ABCDEFGHIJ.
     */
    private void txtOficioKeyReleased(KeyEvent evt) {
        if (txtOficio.getText().length() > 10) {
            txtOficio.setText(txtOficio.getText().substring(0, 10));
        }
    }

    /**
     * Leaving the process number jumps straight to the prestação date.
     */
    private void txtProcessoFocusLost(FocusEvent evt) {
        txtDataPrestacao.requestFocus();
    }

    /**
     * If the current empenho has sub-empenhos but the sub-number was cleared, the field is hidden
     * and reset to 0, the value used for empenhos without sub-empenhos.
     */
    private void txtNumeroKeyReleased(KeyEvent evt) {
        if (subempenho && !(txtSub.getText().length() > 0)) {
            exibirSubempenho(false);
            txtSub.setText("0");
        }
    }

    private void formFocusGained(FocusEvent evt) {
        txtProcesso.requestFocus();
    }

    /**
     * Only integer text triggers a lookup. When nothing is found, the user is warned and the
     * number, sub-number, labels and motive are cleared. An empenho without sub-empenhos sends
     * focus on to the bank field; one with sub-empenhos shows an empty sub-number field so the
     * user must pick one.
     */
    private void txtNumeroFocusLost(FocusEvent evt) {
        boolean limpar = false;
        if (Util.isInteger(txtNumero.getText())) {
            if (!selecionarEmpenho()) {
                JOptionPane.showMessageDialog(this, "Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limpar = true;
            } else if (!subempenho) {
                txtBanco.requestFocus();
            } else {
                exibirSubempenho(true);
                txtSub.setText("");
                txtSub.requestFocus();
            }
        }
        if (limpar) {
            exibirSubempenho(false);
            txtNumero.setText("");
            txtSub.setText("0");
            selecionarFicha("");
            txtNumero.requestFocus();
            txtMotivo.setText("");
        }
    }

    /**
     * Repeats the lookup for the typed sub-number; when nothing is found, the field is emptied and
     * focus returns to it before the warning.
     */
    private void txtSubFocusLost(FocusEvent evt) {
        if (Util.isInteger(txtSub.getText())) {
            if (!selecionarEmpenho()) {
                txtSub.setText("");
                txtSub.requestFocus();
                JOptionPane.showMessageDialog(this, "Sub-Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * On SQL Server, IDENTITY_INSERT is switched on so the insert can write the typed
     * ID_ADIANTAMENTO, and switched off again afterwards whether or not the save succeeded. When
     * editing, the process field's name is cleared before aplicar. A successful save resets the
     * form for the next record; a failure shows the superclass's last error, if any.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {

        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT contabil_adiantamento ON", false);
        }
        if (!isInsercao()) {
            txtProcesso.setName("");
        }

        if (this.aplicar()) {
            this.novoRegistro();
        } else {
            if (this.getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
            }
        }
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT contabil_adiantamento OFF", false);
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same sequence as Salvar & Novo, except that a successful save also closes the form;
     * novoRegistro runs first, so the form is already reset when fechar runs.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT contabil_adiantamento ON", false);
        }
        if (!isInsercao()) {
            txtProcesso.setName("");
        }

        if (this.aplicar()) {
            this.novoRegistro();
            fechar();
        } else {
            if (this.getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
            }
        }
        if (acesso.isSqlServer()) {
            acesso.executarSQLDireto("SET IDENTITY_INSERT contabil_adiantamento OFF", false);
        }
    }

    /**
     * Opens the help page for this form in the browser.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Cadastro de Adiantamentos");
    }//GEN-LAST:event_labAjuda1MouseClicked

    /**
     * Warns when INATIVO is picked without a prestação date, because antesInserir and antesAlterar
     * would save ATIVO anyway. The iniciando guard keeps the combo-filling events quiet.
     */
    private void txtSituacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtSituacaoActionPerformed
        if (!iniciando && (txtSituacao.getSelectedIndex() == 1) && (Util.desmascarar(txtDataPrestacao.getMask(), txtDataPrestacao.getText()).trim().length() == 0)) {
            Util.mensagemAlerta("O sistema só salvará como inativo se a data de prestação estiver preenchida!");
        }
    }//GEN-LAST:event_txtSituacaoActionPerformed

    /**
     * The adjustment link labels only forward to modeloTeclasAjuste, whose overrides route
     * inserir, remover, cancelar and salvar to the *Ajuste methods below.
     */
    private void lblInserirHistMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirHistMouseClicked
        modeloTeclasAjuste.invocarInserir();
    }//GEN-LAST:event_lblInserirHistMouseClicked

    private void lblRemoverHistMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverHistMouseClicked
        modeloTeclasAjuste.invocarRemover();
    }//GEN-LAST:event_lblRemoverHistMouseClicked

    private void lblCancelarHistMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarHistMouseClicked
        modeloTeclasAjuste.invocarCancelar();
    }//GEN-LAST:event_lblCancelarHistMouseClicked

    private void lblSalvarHistMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarHistMouseClicked
        modeloTeclasAjuste.invocarSalvar();
    }//GEN-LAST:event_lblSalvarHistMouseClicked

    /**
     * Showing a detail tab while inserting first saves the main record; if that fails, the first
     * tab is selected again, so no detail row can be entered without a parent.
     */
    private void panelComplementaresComponentShown(ComponentEvent evt) {//GEN-FIRST:event_panelComplementaresComponentShown
        if (!permitirCadastroTabelas()) {
            jTabbedPane1.setSelectedIndex(0);
        }
    }//GEN-LAST:event_panelComplementaresComponentShown

    private void lblInserirDevMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirDevMouseClicked
        modeloTeclasDevolucao.invocarInserir();
    }//GEN-LAST:event_lblInserirDevMouseClicked

    private void lblSalvarDevMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarDevMouseClicked
        modeloTeclasDevolucao.invocarSalvar();
    }//GEN-LAST:event_lblSalvarDevMouseClicked

    private void lblCancelarDevMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarDevMouseClicked
        modeloTeclasDevolucao.invocarCancelar();
    }//GEN-LAST:event_lblCancelarDevMouseClicked

    private void lblRemoverDevMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverDevMouseClicked
        modeloTeclasDevolucao.invocarRemover();
    }//GEN-LAST:event_lblRemoverDevMouseClicked

    private void panelDevolucaoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_panelDevolucaoComponentShown
        if (!permitirCadastroTabelas()) {
            jTabbedPane1.setSelectedIndex(0);
        }
    }//GEN-LAST:event_panelDevolucaoComponentShown

    private void lblInserirDocMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirDocMouseClicked
        modeloTeclasDocumento.invocarInserir();
    }//GEN-LAST:event_lblInserirDocMouseClicked

    private void lblSalvarDocMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarDocMouseClicked
        modeloTeclasDocumento.invocarSalvar();
    }//GEN-LAST:event_lblSalvarDocMouseClicked

    private void lblCancelarDocMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarDocMouseClicked
        modeloTeclasDocumento.invocarCancelar();
    }//GEN-LAST:event_lblCancelarDocMouseClicked

    private void lblRemoverDocMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverDocMouseClicked
        modeloTeclasDocumento.invocarRemover();
    }//GEN-LAST:event_lblRemoverDocMouseClicked

    private void panelDocumentoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_panelDocumentoComponentShown
        if (!permitirCadastroTabelas()) {
            jTabbedPane1.setSelectedIndex(0);
        }
    }//GEN-LAST:event_panelDocumentoComponentShown

    /**
     * The report needs a stored record, so it opens only in edit mode, with the key id, the
     * beneficiary and the empenho number.
     */
    private void labListagemMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labListagemMouseClicked
        if (!(isInsercao())) {
            RptAdiantamentoDocumento rpt = new RptAdiantamentoDocumento(acesso, true, chave_valor[0], fornecedor, txtNumero.getText());
            rpt.exibirRelatorio();
        }
    }//GEN-LAST:event_labListagemMouseClicked

    /**
     * Clicking the prestação date explicitly requests focus for it.
     */
    private void txtDataPrestacaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_txtDataPrestacaoMouseClicked
        txtDataPrestacao.requestFocus();
    }//GEN-LAST:event_txtDataPrestacaoMouseClicked

    /**
     * The document table is the only detail table whose rows can be altered; see alterarDocumento.
     */
    private void lblAlterarDocMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarDocMouseClicked
        modeloTeclasDocumento.invocarAlterar();
    }//GEN-LAST:event_lblAlterarDocMouseClicked

    // <editor-fold defaultstate="collapsed" desc="Variables">
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JComboBox comboMotivo;
    private JComboBox comboParecer;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel24;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel40;
    private JLabel jLabel41;
    private JLabel jLabel42;
    private JLabel jLabel43;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JTabbedPane jTabbedPane1;
    private JTextArea jTextArea1;
    public EddyLinkLabel labAjuda1;
    private JLabel labAno;
    private JLabel labFicha;
    private JLabel labFornecedor;
    private EddyLinkLabel labListagem;
    private JLabel labRecurso;
    private JLabel labSub;
    private JLabel labUnidade;
    private EddyLinkLabel lblAlterarDoc;
    public EddyLinkLabel lblCancelarDev;
    public EddyLinkLabel lblCancelarDoc;
    public EddyLinkLabel lblCancelarHist;
    public EddyLinkLabel lblInserirDev;
    public EddyLinkLabel lblInserirDoc;
    public EddyLinkLabel lblInserirHist;
    public EddyLinkLabel lblRemoverDev;
    public EddyLinkLabel lblRemoverDoc;
    public EddyLinkLabel lblRemoverHist;
    public EddyLinkLabel lblSalvarDev;
    public EddyLinkLabel lblSalvarDoc;
    public EddyLinkLabel lblSalvarHist;
    private JPanel panelAdiantamento;
    private JPanel panelComplementares;
    private JPanel panelDevolucao;
    private JPanel panelDocumento;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JScrollPane scrlDocumento;
    private JScrollPane scrlHistorico;
    private JScrollPane scrlHistorico1;
    private JTable tbEmpenho;
    private JTable tblAjuste;
    private JTable tblDevolucao;
    private JTable tblDocumento;
    private JTextField txtAgencia;
    private EddyNumericField txtAjuste;
    private JTextField txtBanco;
    private JTextField txtConta;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicio;
    private EddyFormattedTextField txtDataPrestacao;
    private EddyFormattedTextField txtDataTermino;
    private JComboBox txtDevedora;
    private EddyFormattedTextField txtLiberacao;
    private JTextArea txtMotivo;
    private EddyNumericField txtNumero;
    private JTextField txtOficio;
    private EddyNumericField txtProcesso;
    private JComboBox txtSituacao;
    private EddyNumericField txtSub;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencto;
    private EddyNumericField txtVlDevolucao;
    private EddyNumericField txtVlEfetivado;
    // End of variables declaration                   
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="TblAjuste">
    // Data
    private final EddyFormattedTextField edtDataHist = new EddyFormattedTextField();
    // Ajuste
    private JTextField edtAjuste = new JTextField();
    //Operação
    private EddyTableModel mlAjuste;
    /**
     * Row being inserted in the adjustments table. inserirAjuste sets it; salvarAjuste,
     * cancelarAjuste and the column 0 editor listener all read it.
     */
    private EddyTableModel.Row linhaEdicaoAjuste;
    /**
     * Copy of a row before alteration; cancelarAjuste restores it when the status is ALTERACAO.
     */
    private EddyTableModel.Row linhaAntigaAjuste;
    /**
     * Key model of the adjustments table. alterar throws UnsupportedOperationException, so an
     * adjustment row can only be added or removed.
     */
    private ModeloTeclas modeloTeclasAjuste = new ModeloTeclas() {

        public StatusTabela cancelar() {
            return cancelarAjuste();
        }

        public StatusTabela inserir() {
            return inserirAjuste();
        }

        public StatusTabela remover() {
            return removerAjuste();
        }

        public StatusTabela alterar() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public StatusTabela salvar() {
            return salvarAjuste();
        }

        // Enables cancel and save while a row is being inserted or altered, and insert and remove
        // while navigating. A call with the status already set returns before super, so nothing
        // changes.
        @Override
        public void setStatusTabela(StatusTabela statusTabela) {
            // Caso o status de edição já esteja definido, nada ocorrerá.
            if (statusTabela == getStatusTabela()) {
                return;
            }


            switch (statusTabela) {
                case INSERCAO:
                case ALTERACAO:
                    lblInserirHist.setEnabled(false);
                    lblRemoverHist.setEnabled(false);
                    lblCancelarHist.setEnabled(true);
                    lblSalvarHist.setEnabled(true);
                    break;
                case NAVEGACAO:
                    lblInserirHist.setEnabled(true);
                    lblRemoverHist.setEnabled(true);
                    lblCancelarHist.setEnabled(false);
                    lblSalvarHist.setEnabled(false);
                    break;
            }

            super.setStatusTabela(statusTabela);
        }
    };

    /**
     * Stops any cell editing, then either drops the row being inserted or copies the saved cells
     * back into the altered row and repaints it. A table left with no rows gets one blank row
     * back.
     */
    private StatusTabela cancelarAjuste() {

        tblAjuste.editCellAt(-1, -1);
        int posEdicao = mlAjuste.getRowIndex(linhaEdicaoAjuste);

        if (modeloTeclasAjuste.getStatusTabela() != StatusTabela.ALTERACAO) {
            mlAjuste.removeRow(posEdicao);
        } else {
            EddyTableModel.Row row = mlAjuste.getRow(posEdicao);
            for (int i = 0; i < linhaAntigaAjuste.getCellCount(); i++) {
                row.setCellData(i, linhaAntigaAjuste.getCell(i).getData());
            }
            mlAjuste.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            mlAjuste.fireTableRowsUpdated(posEdicao, posEdicao);
        }


        if (mlAjuste.getRowCount() == 0) {
            mlAjuste.addRow();
        }

        return StatusTabela.NAVEGACAO;
    }

    /**
     * Appends an editable row in the insertion colour, selects it and marks it as the editing row,
     * so that typing goes into it.
     */
    private StatusTabela inserirAjuste() {

        linhaEdicaoAjuste = mlAjuste.addRow();
        int posEdicao = mlAjuste.getRowIndex(linhaEdicaoAjuste);
        mlAjuste.fireTableRowsInserted(posEdicao, posEdicao);
        linhaEdicaoAjuste.setRowEditable(true);
        linhaEdicaoAjuste.setRowForeground(CorTabela.CorInsercao);

        tblAjuste.setRowSelectionInterval(posEdicao, posEdicao);
        tblAjuste.setEditingRow(posEdicao);

        return StatusTabela.INSERCAO;
    }

    /**
     * Requires an empenho number in column 0 and resolves its EMO row id. It stores the link with
     * the process number from txtProcesso, then reloads the table and the totals. Every failure
     * returns INSERCAO, so the row stays open for correction.
     */
    private StatusTabela salvarAjuste() {

        if (linhaEdicaoAjuste.getCell(0).getData() == null) {
            Util.mensagemAlerta("Digite um empenho!");
            return StatusTabela.INSERCAO;
        } else if (linhaEdicaoAjuste.getCell(0).getData().toString().isEmpty()) {
            Util.mensagemAlerta("Digite um empenho!");
            return StatusTabela.INSERCAO;
        } else {

            String empenho = linhaEdicaoAjuste.getCell(0).getData().toString();

            String sql = "SELECT E.ID_REGEMPENHO\n"
                    + "FROM CONTABIL_EMPENHO  E\n"
                    + "WHERE E.ID_EMPENHO = " + Util.quotarStr(empenho) + "\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND E.TIPO_DESPESA = 'EMO'";

            int id_regempenhoAjuste = 0;
            try {
                EddyDataSource.Query rs = acesso.newQuery(sql);
                rs.next();
                id_regempenhoAjuste = rs.getInt(1);
            } catch (Exception ex) {
                Util.erro("Falha ao inserir empenho de ajuste", ex);
                return StatusTabela.INSERCAO;
            }
            // Commits a value still being typed. When no editor is active, getCellEditor returns
            // null and the resulting exception is ignored on purpose.
            try {
                tblAjuste.getCellEditor().stopCellEditing();
            } catch (Exception e) {
            }

            linhaEdicaoAjuste.setRowEditable(false);
            linhaEdicaoAjuste.setRowForeground(null);
            int posEdicao = mlAjuste.getRowIndex(linhaEdicaoAjuste);
            mlAjuste.fireTableRowsUpdated(posEdicao, posEdicao);

            sql = "INSERT INTO CONTABIL_ADIANTAMENTO_AJUSTE \n"
                + "(ID_REGEMPENHO, ID_ADIANTAMENTO, ID_ORGAO, ID_EXERCICIO) \n"
                + "VALUES ("+id_regempenhoAjuste+", "+Util.quotarStr(txtProcesso.getText())+", "+Util.quotarStr(Global.Orgao.id)+", "+Global.exercicio+")";

            // preencherTblAjuste recomputes vlAjuste before preencherVlDevolucaoVlEfetivado reads
            // it, so this order keeps the effective value current.
            acesso.executarSQLDireto(sql);
            preencherTblAjuste();
            preencherVlDevolucaoVlEfetivado();

            return StatusTabela.NAVEGACAO;
        }
    }

    /**
     * Needs a selected row and a Sim answer, Sim being option 0. It resolves the EMO row id from
     * the number in column 0 and deletes the link on a connection of its own, which it commits and
     * closes. A delete failure becomes a RuntimeException. The table is then reloaded from the
     * database.
     */
    private StatusTabela removerAjuste() {

        if (tblAjuste.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclasAjuste.getStatusTabela();
        }

        String opcoes[] = {"Sim", "Não"};
        if (JOptionPane.showOptionDialog(AdiantamentoCad.this, "Deseja remover o item selecionado?",
                "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {


            String empenho = tblAjuste.getValueAt(tblAjuste.getSelectedRow(), 0).toString();

            String sql = "SELECT E.ID_REGEMPENHO\n"
                    + "FROM CONTABIL_EMPENHO  E\n"
                    + "WHERE E.ID_EMPENHO = " + Util.quotarStr(empenho) + "\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND E.TIPO_DESPESA = 'EMO'";

            int id_regempenhoAjuste = 0;
            try {
                EddyDataSource.Query rs = acesso.newQuery(sql);
                rs.next();
                id_regempenhoAjuste = rs.getInt(1);
            } catch (Exception ex) {
                Util.erro("Falha ao deletar empenho de ajuste", ex);
            }

            EddyConnection c = acesso.getEddyConexao();
            sql = "DELETE FROM CONTABIL_ADIANTAMENTO_AJUSTE \n"
                + "WHERE ID_REGEMPENHO = "+id_regempenhoAjuste+"\n"
                + "AND ID_ADIANTAMENTO = "+Util.quotarStr(txtProcesso.getText())+"\n"
                + "AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
                + "AND ID_EXERCICIO = "+ Global.exercicio;
            try {
                Statement s = c.createEddyStatement();
                s.execute(sql);
                c.commit();
                c.close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }

            // Stops editing before the row is dropped from the model; preencherTblAjuste rebuilds
            // the whole table right after.
            tblAjuste.editCellAt(-1, -1);
            mlAjuste.removeRow(tblAjuste.getSelectedRow());

            preencherTblAjuste();
            return StatusTabela.NAVEGACAO;
        }

        return modeloTeclasAjuste.getStatusTabela();
    }

    /**
     * Builds the adjustments table with four VARCHAR columns: number, date, beneficiary and value.
     * tamanhoColunas must hold one width per column, because the loop reads it with the column
     * index and throws on a missing entry.
     */
    private void iniciarTblAjuste() {
        //Status inicial da tabela.
        modeloTeclasAjuste.setStatusTabela(StatusTabela.NAVEGACAO);

        edtDataHist.setMask("##/##/####");
        mlAjuste = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("N° Empenho");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mlAjuste.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mlAjuste.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Favorecido");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mlAjuste.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mlAjuste.addColumn(c);

        tblAjuste.setModel(mlAjuste);
        int[] tamanhoColunas = new int[]{50, 50, 200, 150};

        for (int i = 0; i < tblAjuste.getColumnModel().getColumnCount(); i++) {
            tblAjuste.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblAjuste.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        edtDataHist.setFont(tblAjuste.getFont());
        edtAjuste.setFont(tblAjuste.getFont());

        //Editores de célula.
        tblAjuste.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtAjuste));
        tblAjuste.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtDataHist));
        tblAjuste.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtAjuste));
        tblAjuste.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtAjuste));


        modeloTeclasAjuste.instalar(tblAjuste);
    }

    /**
     * Reloads the adjustment empenhos linked to the process number in txtProcesso and sums their
     * values into vlAjuste, which txtAjuste then shows; rows of 100,00 and 50,50 give 150,50. On a
     * query error the rows read so far stay and the partial sum is shown.
     */
    private void preencherTblAjuste() {
        vlAjuste = 0;
        mlAjuste.clearRows();
        try {
            String sql = "SELECT E.ID_EMPENHO, E.DATA, F.NOME, E.VALOR\n"
                + "FROM CONTABIL_ADIANTAMENTO_AJUSTE AA \n"
                + "INNER JOIN CONTABIL_ADIANTAMENTO A ON A.ID_ADIANTAMENTO = AA.ID_ADIANTAMENTO AND A.ID_EXERCICIO = AA.ID_EXERCICIO AND A.ID_ORGAO = AA.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = AA.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE A.ID_ADIANTAMENTO = "+ Util.quotarStr(txtProcesso.getText()) + "\n"
                + "AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND A.ID_EXERCICIO = " + Global.exercicio;

            EddyDataSource.Query rs = acesso.newQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mlAjuste.addRow(false);
                r.setCellData(1, Util.parseSqlToBrDate(rs.getString(2)));
                r.setCellData(0, rs.getString(1));
                r.setCellData(2, rs.getString(3));
                r.setCellData(3, Util.parseSqlToBrFloat(rs.getString(4)));

                vlAjuste = vlAjuste + rs.getDouble(4);
            }
            mlAjuste.fireTableDataChanged();
        } catch (Exception ex) {
            Util.erro("Falha ao preencher empenho de ajuste.", ex);
        }
        txtAjuste.setText(Util.parseSqlToBrFloat(vlAjuste));
    }

    /**
     * When editing of column 0 stops, checks the typed number. A blank number is ignored. A number
     * already linked to this process, or not found as EMO, clears the other cells with an alert; a
     * found one fills date, beneficiary and value. It writes into linhaEdicaoAjuste, so it applies
     * to the row opened by inserirAjuste. Cancelling an edit throws UnsupportedOperationException.
     */
    private void instalarListenersEditores() {
        DefaultCellEditor ed0 = (DefaultCellEditor) tblAjuste.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
                try {
                    String empenho = tblAjuste.getValueAt(tblAjuste.getSelectedRow(), 0).toString();
                    if( empenho.trim().isEmpty()){
                        return;
                    }
                    String sql = "SELECT *\n"
                            + "FROM CONTABIL_ADIANTAMENTO_AJUSTE AA\n"
                            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = AA.ID_REGEMPENHO\n"
                            + "WHERE E.ID_EMPENHO = " + Util.quotarStr(empenho) + "\n"
                            + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "AND E.TIPO_DESPESA = 'EMO'\n"
                            + "AND AA.ID_ADIANTAMENTO = "+ Util.quotarStr(txtProcesso.getText());
                    EddyDataSource.Query rs = acesso.newQuery(sql);
                    if (rs.next()) {
                        Util.mensagemAlerta("Esse empenho já foi inserido!");
                        linhaEdicaoAjuste.setCellData(1, "");
                        linhaEdicaoAjuste.setCellData(2, "");
                        linhaEdicaoAjuste.setCellData(3, "");
                        return;
                    }

                    sql = "SELECT E.ID_EMPENHO, E.DATA, F.NOME, E.VALOR\n"
                            + "FROM CONTABIL_EMPENHO  E \n"
                            + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                            + "WHERE E.ID_EMPENHO = " + Util.quotarStr(empenho) + "\n"
                            + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "AND E.TIPO_DESPESA = 'EMO'";
                    rs = acesso.newQuery(sql);
                    if (rs.next()) {
                        linhaEdicaoAjuste.setCellData(1, Util.parseSqlToBrDate(rs.getString(2)));
                        linhaEdicaoAjuste.setCellData(2, rs.getString(3));
                        linhaEdicaoAjuste.setCellData(3, Util.parseSqlToBrFloat(rs.getString(4)));
                    } else {
                        linhaEdicaoAjuste.setCellData(1, "");
                        linhaEdicaoAjuste.setCellData(2, "");
                        linhaEdicaoAjuste.setCellData(3, "");
                        Util.mensagemAlerta("Empenho não encontrado");
                    }
                    mlAjuste.fireTableDataChanged();
                } catch (Exception ex) {
                    Util.erro("Erro ao buscar empenho de ajuste", ex);
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        });

    }

    //</editor-fold>

    private boolean permitirCadastroTabelas() {
        // On insertion, runs the salvar checks and writes the main record at once with the
        // superclass's insert SQL, so the detail tables have a parent row. The key is then stored
        // both in the superclass and in chave_valor, with id and órgão quoted because later SQL
        // appends them raw. The process number is locked, and insercaoAjuste makes unico accept it
        // from now on. In edit mode it always returns true.
        if (isInsercao()) {
            if (salvar()) {
                String sql = getSqlInsercao();
                acesso.executarSQLDireto(sql, false);
                String id_contrato = txtProcesso.getText();
                setChaveValor(new String[]{Util.quotarStr(id_contrato), "" + Global.exercicio, Util.quotarStr(Global.Orgao.id)});
                chave_valor = new String[]{Util.quotarStr(id_contrato), ""+Global.exercicio, Util.quotarStr(Global.Orgao.id)};
                txtProcesso.setEditable(false);
                txtProcesso.setFocusable(false);
                insercaoAjuste = true;
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Set once permitirCadastroTabelas has written the record; unico then returns true without a
     * query.
     */
    private boolean insercaoAjuste = false;

    /**
     * On insertion only, true when another advance of this órgão and exercise already points at
     * the same EMO empenho id; salvar then refuses the save. A query failure shows an error and
     * returns false, which lets the save go on. In edit mode it always returns false.
     */
    private boolean existeEmpenho() {
        if (isInsercao()) {
            String sql = "SELECT *\n"
                    + "FROM CONTABIL_ADIANTAMENTO A \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "WHERE A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND A.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND A.ID_REGEMPENHO = " + id_regempenho + "\n"
                    + "AND E.TIPO_DESPESA = 'EMO' ";

            try {
                EddyDataSource.Query rs = acesso.newQuery(sql);
                if (!rs.next()) {
                    return false;
                }
                return true;
            } catch (Exception ex) {
                Util.erro("Falha ao verificar empenho", ex);
                return false;
            }
        }
        return false;
    }

    //----------------------------------TblDevolucao------------------------------------------------------

    private final EddyFormattedTextField edtDataDevolucao = new EddyFormattedTextField();
    // Devolucao
    private JTextField edtDevolucao = new JTextField();
    /**
     * Value editor for refunds, allowing decimals and showing the #,##0.00 pattern.
     */
    private EddyNumericField edtVlDevolucao = new EddyNumericField();
    //Operação
    private EddyTableModel mlDevolucao;
    /**
     * Row being inserted in the refunds table; inserirDevolucao sets it and salvarDevolucao reads
     * it.
     */
    private EddyTableModel.Row linhaEdicaoDevolucao;
    /**
     * Copy used by cancelarDevolucao when the status is ALTERACAO.
     */
    private EddyTableModel.Row linhaAntigaDevolucao;

    /**
     * Key model of the refunds table. alterar throws UnsupportedOperationException, so refunds can
     * only be added or removed.
     */
    private ModeloTeclas modeloTeclasDevolucao = new ModeloTeclas() {

        public StatusTabela cancelar() {
            return cancelarDevolucao();
        }

        public StatusTabela inserir() {
            return inserirDevolucao();
        }

        public StatusTabela remover() {
            return removerDevolucao();
        }

        public StatusTabela alterar() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public StatusTabela salvar() {
            return salvarDevolucao();
        }

        // Same toggling of the four refund links as for adjustments; repeating the current status
        // does nothing.
        @Override
        public void setStatusTabela(StatusTabela statusTabela) {
            // Caso o status de edição já esteja definido, nada ocorrerá.
            if (statusTabela == getStatusTabela()) {
                return;
            }


            switch (statusTabela) {
                case INSERCAO:
                case ALTERACAO:
                    lblInserirDev.setEnabled(false);
                    lblRemoverDev.setEnabled(false);
                    lblCancelarDev.setEnabled(true);
                    lblSalvarDev.setEnabled(true);
                    break;
                case NAVEGACAO:
                    lblInserirDev.setEnabled(true);
                    lblRemoverDev.setEnabled(true);
                    lblCancelarDev.setEnabled(false);
                    lblSalvarDev.setEnabled(false);
                    break;
            }

            super.setStatusTabela(statusTabela);
        }
    };

    /**
     * Drops the row being inserted or restores the saved cells of an altered row, and leaves at
     * least one row in the table.
     */
    private StatusTabela cancelarDevolucao() {

        tblDevolucao.editCellAt(-1, -1);
        int posEdicao = mlDevolucao.getRowIndex(linhaEdicaoDevolucao);

        if (modeloTeclasDevolucao.getStatusTabela() != StatusTabela.ALTERACAO) {
            mlDevolucao.removeRow(posEdicao);
        } else {
            EddyTableModel.Row row = mlDevolucao.getRow(posEdicao);
            for (int i = 0; i < linhaAntigaDevolucao.getCellCount(); i++) {
                row.setCellData(i, linhaAntigaDevolucao.getCell(i).getData());
            }
            mlDevolucao.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            mlDevolucao.fireTableRowsUpdated(posEdicao, posEdicao);
        }


        if (mlDevolucao.getRowCount() == 0) {
            mlDevolucao.addRow();
        }

        return StatusTabela.NAVEGACAO;
    }

    /**
     * The id column of the new row is locked because salvarDevolucao fills it with the generated
     * key.
     */
    private StatusTabela inserirDevolucao() {

        linhaEdicaoDevolucao = mlDevolucao.addRow();
        int posEdicao = mlDevolucao.getRowIndex(linhaEdicaoDevolucao);
        mlDevolucao.fireTableRowsInserted(posEdicao, posEdicao);
        linhaEdicaoDevolucao.setRowEditable(true);

        linhaEdicaoDevolucao.getCell(0).setEditable(false);


        linhaEdicaoDevolucao.setRowForeground(CorTabela.CorInsercao);

        tblDevolucao.setRowSelectionInterval(posEdicao, posEdicao);
        tblDevolucao.setEditingRow(posEdicao);

        return StatusTabela.INSERCAO;
    }

    /**
     * Commits the editor, then requires a valid date in column 1 and a non-empty observation and
     * value in columns 2 and 3. It takes a new key, inserts the refund for chave_valor[0], writes
     * the key into column 0, locks the row and refreshes the totals. Any failure returns INSERCAO
     * with the row still open.
     */
    private StatusTabela salvarDevolucao() {

        try {
            tblDevolucao.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        // extrairStr runs before the date check, so a null date cell fails the check instead of
        // throwing.
        if(!Util.isDate(Util.extrairStr(linhaEdicaoDevolucao.getCell(1).getData()), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Digite uma data válida!");
            return StatusTabela.INSERCAO;
        }

        // The null checks come before the toString calls below, so a cell that was never typed in
        // gets a message rather than an exception.
        if (linhaEdicaoDevolucao.getCell(2).getData() == null) {
                Util.mensagemAlerta("Digite uma observação!");
                return StatusTabela.INSERCAO;
        }
        if (linhaEdicaoDevolucao.getCell(3).getData() == null) {
                Util.mensagemAlerta("Digite um valor!");
                return StatusTabela.INSERCAO;
        }


        if (linhaEdicaoDevolucao.getCell(2).getData().toString().isEmpty()) {
            Util.mensagemAlerta("Digite uma observação!");
            return StatusTabela.INSERCAO;
        }
        if (linhaEdicaoDevolucao.getCell(3).getData().toString().isEmpty()){
            Util.mensagemAlerta("Digite um valor!");
            return StatusTabela.INSERCAO;
        }

        int id_adiantamento_dev;
        try {
            // The date is converted to an SQL literal for the current database, and the value is
            // parsed from the edited text.
            String data = Util.parseSqlDate(Util.parseBrStrToDate(linhaEdicaoDevolucao.getCell(1).getData().toString()), Global.gAcesso.getSgbd());
            String observacao = linhaEdicaoDevolucao.getCell(2).getData().toString();
            double valor = Util.parseBrStrToDouble(linhaEdicaoDevolucao.getCell(3).getData().toString());
            id_adiantamento_dev = 0;
            // The key comes from a Firebird generator unless the database is sqlserver; then
            // gerarChave computes it for the table's id column.
            if (!acesso.getSgbd().equals("sqlserver")) {
                id_adiantamento_dev = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_ADIANTAMENTO_DEV");
            } else {
                id_adiantamento_dev = acesso.gerarChave("CONTABIL_ADIANTAMENTO_DEVOLUCAO", "ID_ADIANTAMENTO_DEV", "");
            }

            String sql = "INSERT INTO CONTABIL_ADIANTAMENTO_DEVOLUCAO \n"
                    + "(ID_ADIANTAMENTO_DEV, DATA, OBSERVACAO, VALOR, ID_ADIANTAMENTO, ID_ORGAO, ID_EXERCICIO) \n"
                    + "VALUES (" + id_adiantamento_dev + ", " + data + ", " + Util.quotarStr(observacao) + ", "
                    + valor + ", " + chave_valor[0] + ",'" + Global.Orgao.id + "', " + Global.exercicio + ")";
            acesso.executarSQLDireto(sql);
        } catch (Exception ex) {
           Util.mensagemAlerta("Falha ao salvar devolucao. " + ex);
           return StatusTabela.INSERCAO;
        }

        // Shows the new key in column 0; removerDevolucao later deletes by this value.
        linhaEdicaoDevolucao.setCellData(0, String.valueOf(id_adiantamento_dev));
        linhaEdicaoDevolucao.setRowEditable(false);
        linhaEdicaoDevolucao.setRowForeground(null);
        int posEdicao = mlDevolucao.getRowIndex(linhaEdicaoDevolucao);
        mlDevolucao.fireTableRowsUpdated(posEdicao, posEdicao);

        preencherVlDevolucaoVlEfetivado();

        return StatusTabela.NAVEGACAO;
    }

    /**
     * Needs a selected row and a Sim answer. It deletes the refund by its id in column 0, then
     * reduces VL_DEVOLUCAO of the parent advance by the row's value: a stored 300,00 minus a
     * removed 120,00 writes 180,00. The selected row is read before removeRow, while it still
     * holds that value, and the table is then reloaded.
     */
    private StatusTabela removerDevolucao() {

        if (tblDevolucao.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclasDevolucao.getStatusTabela();
        }

        String opcoes[] = {"Sim", "Não"};
        if (JOptionPane.showOptionDialog(AdiantamentoCad.this, "Deseja remover o item selecionado?",
                "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {

            EddyConnection c = acesso.getEddyConexao();
            String id_adiantamento_dev = tblDevolucao.getValueAt(tblDevolucao.getSelectedRow(), 0).toString();
            String sql = "DELETE FROM CONTABIL_ADIANTAMENTO_DEVOLUCAO \n"
                    + "WHERE ID_ADIANTAMENTO_DEV = " + id_adiantamento_dev;
            try {
                Statement s = c.createEddyStatement();
                s.execute(sql);
                c.commit();
                c.close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            String sql_vl_devolucao = "select VL_DEVOLUCAO from CONTABIL_ADIANTAMENTO where ID_ADIANTAMENTO = " + chave_valor[0]
                    + " and ID_EXERCICIO = " + chave_valor[1] + " and ID_ORGAO = " + chave_valor[2];
            Double vlDevolucao = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql_vl_devolucao);

            Double vlDevolucaoTabela = Util.parseBrStrToDouble(tblDevolucao.getValueAt(tblDevolucao.getSelectedRow(), 3).toString());
            Double novoVlDev = vlDevolucao - vlDevolucaoTabela;

            String sql_insert_vl_devolucao = "update CONTABIL_ADIANTAMENTO set vl_devolucao = " + novoVlDev
                    + " where ID_ADIANTAMENTO =" + chave_valor[0]
                    + " and ID_EXERCICIO = " + chave_valor[1] + " and ID_ORGAO = " + chave_valor[2];
            acesso.executarSQLDireto(sql_insert_vl_devolucao);



            tblDevolucao.editCellAt(-1, -1);
            mlDevolucao.removeRow(tblDevolucao.getSelectedRow());

            preencherTblDevolucao();
            return StatusTabela.NAVEGACAO;
        }

        return modeloTeclasDevolucao.getStatusTabela();
    }

    /**
     * Builds the refunds table with four VARCHAR columns and one width each. Column 0 has no
     * editor set here, and inserirDevolucao locks it on new rows anyway.
     */
    private void iniciarTblDevolucao() {
        //Status inicial da tabela.
        modeloTeclasDevolucao.setStatusTabela(StatusTabela.NAVEGACAO);
        edtDataDevolucao.setMask("##/##/####");
        edtDataDevolucao.setFont(tblDevolucao.getFont());
        edtDevolucao.setFont(tblDevolucao.getFont());

        edtVlDevolucao.setIntegerOnly(false);
        edtVlDevolucao.setFont(tblDevolucao.getFont());
        edtVlDevolucao.setFormat(new DecimalFormat("#,##0.00"));

        mlDevolucao = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Id.");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mlDevolucao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mlDevolucao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Observação");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mlDevolucao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mlDevolucao.addColumn(c);

        tblDevolucao.setModel(mlDevolucao);
        int[] tamanhoColunas = new int[]{50, 50, 200, 150};

        for (int i = 0; i < tblDevolucao.getColumnModel().getColumnCount(); i++) {
            tblDevolucao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDevolucao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        //Editores de célula.

        tblDevolucao.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtDataDevolucao));
        tblDevolucao.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtDevolucao));
        tblDevolucao.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtVlDevolucao));

        modeloTeclasDevolucao.instalar(tblDevolucao);
    }

    /**
     * Reloads the refunds of chave_valor[0] in this órgão and exercise, then recomputes the refund
     * total and the effective value.
     */
    private void preencherTblDevolucao() {
        mlDevolucao.clearRows();
        try {
            String sql = "SELECT D.ID_ADIANTAMENTO_DEV, D.DATA, D.OBSERVACAO, D.VALOR\n"
                + "FROM CONTABIL_ADIANTAMENTO_DEVOLUCAO D\n"
                + "WHERE D.ID_ADIANTAMENTO = "+ chave_valor[0] +"\n"
                + "AND D.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n"
                + "AND D.ID_EXERCICIO ="+ Global.exercicio;

            EddyDataSource.Query rs = acesso.newQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mlDevolucao.addRow(false);
                r.setCellData(1, Util.parseSqlToBrDate(rs.getString(2)));
                r.setCellData(0, rs.getString(1));
                r.setCellData(2, rs.getString(3));
                r.setCellData(3, Util.parseSqlToBrFloat(rs.getString(4)));
            }
            mlDevolucao.fireTableDataChanged();
        } catch (Exception ex) {
            Util.erro("Falha ao preencher devolucao.", ex);
        }
        preencherVlDevolucaoVlEfetivado();
    }

    /**
     * Refund total: the sum of the stored refunds, or 0 when there are none, since SUM over no
     * rows gives NULL. Effective value: the shown empenho value plus vlAjuste minus the refunds,
     * so 1000,00 + 150,00 − 200,00 gives 950,00. vlAjuste must be current, which is why the
     * constructor fills adjustments before refunds.
     */
    private void preencherVlDevolucaoVlEfetivado() {
        String sql = "select sum(VALOR) from CONTABIL_ADIANTAMENTO_DEVOLUCAO where ID_ADIANTAMENTO = " + chave_valor[0]
                + " and ID_EXERCICIO = " + chave_valor[1] + " and ID_ORGAO = " + chave_valor[2];
        Double vlDevolucao = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);

        if (vlDevolucao == null) { vlDevolucao = 0.0;}

        txtVlDevolucao.setValue(vlDevolucao);
        try {
            txtVlEfetivado.setValue(Util.parseBrStrToDouble(txtValor.getText())+vlAjuste-vlDevolucao);
        } catch (Exception ex) {
            Util.erro("Falha ao preencher valor efetivado. Erro: ", ex);
        }
    }

    //-------------------------------TblDocumento--------------------------------------------
    private final EddyFormattedTextField edtDataDocumento = new EddyFormattedTextField();
    // Documento
    private JTextField edtDocumento = new JTextField();
    /**
     * CPF/CNPJ and company-name editors for columns 3 and 4 of the documents table.
     */
    private JTextField edtCpfCNPJ = new JTextField();
    private JTextField edtRSocial = new JTextField();
    /**
     * Value editor for documents, allowing decimals with the #,##0.00 pattern.
     */
    private EddyNumericField edtVlDocumento = new EddyNumericField();
    //Operação
    private EddyTableModel mlDocumento;
    /**
     * Row being inserted or altered. inserirDocumento and alterarDocumento set it; salvarDocumento
     * and cancelarDocumento read it.
     */
    private EddyTableModel.Row linhaEdicaoDocumento;
    /**
     * Cell-by-cell copy taken by alterarDocumento; cancelarDocumento restores it.
     */
    private EddyTableModel.Row linhaAntigaDocumento;

    /**
     * Key model of the documents table, the only one here that supports alterar.
     */
    private ModeloTeclas modeloTeclasDocumento = new ModeloTeclas() {

        public StatusTabela cancelar() {
            return cancelarDocumento();
        }

        public StatusTabela inserir() {
            return inserirDocumento();
        }

        public StatusTabela remover() {
            return removerDocumento();
        }

        public StatusTabela alterar() {
            return alterarDocumento();
        }

        public StatusTabela salvar() {
            return salvarDocumento();
        }

        // Same toggling of the document links; the alter link is not part of it.
        @Override
        public void setStatusTabela(StatusTabela statusTabela) {
            // Caso o status de edição já esteja definido, nada ocorrerá.
            if (statusTabela == getStatusTabela()) {
                return;
            }


            switch (statusTabela) {
                case INSERCAO:
                case ALTERACAO:
                    lblInserirDoc.setEnabled(false);
                    lblRemoverDoc.setEnabled(false);
                    lblCancelarDoc.setEnabled(true);
                    lblSalvarDoc.setEnabled(true);
                    break;
                case NAVEGACAO:
                    lblInserirDoc.setEnabled(true);
                    lblRemoverDoc.setEnabled(true);
                    lblCancelarDoc.setEnabled(false);
                    lblSalvarDoc.setEnabled(false);
                    break;
            }

            super.setStatusTabela(statusTabela);
        }
    };

    /**
     * Opens the selected row for editing. It first copies every cell into linhaAntigaDocumento so
     * that cancel can restore it, then colours and unlocks the row. Returning ALTERACAO makes
     * salvarDocumento issue an UPDATE instead of an INSERT. With no selection the status is left
     * as it was.
     */
    private StatusTabela alterarDocumento() {
        if (tblDocumento.getSelectedRow() != -1){
            tblDocumento.setEditingRow(tblDocumento.getSelectedRow());

            linhaEdicaoDocumento = mlDocumento.getRow(tblDocumento.getEditingRow());
            linhaAntigaDocumento = new EddyTableModel.Row(linhaEdicaoDocumento.getCellCount());
            for (int i = 0; i < linhaEdicaoDocumento.getCellCount(); i++) {
                linhaAntigaDocumento.setCellData(i, linhaEdicaoDocumento.getCell(i).getData());
            }
            linhaEdicaoDocumento.setRowForeground(CorTabela.CorAlteracao);

            int i = mlDocumento.getRowIndex(linhaEdicaoDocumento);
            linhaEdicaoDocumento.setRowEditable(true);
            mlDocumento.fireTableRowsUpdated(i, i);

            return StatusTabela.ALTERACAO;
        }
        Util.mensagemAlerta("Selecione um item!");
        return modeloTeclasDocumento.getStatusTabela();
    }

    /**
     * Builds the documents table with six VARCHAR columns: code, date, document, CPF/CNPJ, company
     * name and value. tamanhoColunas holds exactly six widths to match.
     */
    private void iniciarTblDocumento() {
        //Status inicial da tabela.
        modeloTeclasDocumento.setStatusTabela(StatusTabela.NAVEGACAO);
        edtDataDocumento.setMask("##/##/####");
        edtDataDocumento.setFont(tblDocumento.getFont());
        edtDocumento.setFont(tblDocumento.getFont());
        edtCpfCNPJ.setFont(tblDocumento.getFont());
        edtRSocial.setFont(tblDocumento.getFont());

        edtVlDocumento.setIntegerOnly(false);
        edtVlDocumento.setFont(tblDocumento.getFont());
        edtVlDocumento.setFormat(new DecimalFormat("#,##0.00"));

        mlDocumento = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cod. Documento");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mlDocumento.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mlDocumento.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Documento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mlDocumento.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CPF/CNPJ");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mlDocumento.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Razão Social");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mlDocumento.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mlDocumento.addColumn(c);

        tblDocumento.setModel(mlDocumento);
        int[] tamanhoColunas = new int[]{50, 150, 200, 100, 200, 150};

        for (int i = 0; i < tblDocumento.getColumnModel().getColumnCount(); i++) {
            tblDocumento.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDocumento.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }


        //Editores de célula.

        tblDocumento.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtDataDocumento));
        tblDocumento.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtDocumento));
        tblDocumento.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtCpfCNPJ));
        tblDocumento.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtRSocial));
        tblDocumento.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtVlDocumento));

        modeloTeclasDocumento.instalar(tblDocumento);
    }

    /**
     * During insertion the new row is removed; during alteration the copied cells are written back
     * and the row is locked again. The table never ends empty.
     */
    private StatusTabela cancelarDocumento() {

        tblDocumento.editCellAt(-1, -1);
        int posEdicao = mlDocumento.getRowIndex(linhaEdicaoDocumento);

        if (modeloTeclasDocumento.getStatusTabela() != StatusTabela.ALTERACAO) {
            mlDocumento.removeRow(posEdicao);
        } else {
            EddyTableModel.Row row = mlDocumento.getRow(posEdicao);
            for (int i = 0; i < linhaAntigaDocumento.getCellCount(); i++) {
                row.setCellData(i, linhaAntigaDocumento.getCell(i).getData());
            }
            mlDocumento.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            mlDocumento.fireTableRowsUpdated(posEdicao, posEdicao);
        }


        if (mlDocumento.getRowCount() == 0) {
            mlDocumento.addRow();
        }

        return StatusTabela.NAVEGACAO;
    }

    /**
     * The code column of a new document is locked because the key is generated when it is saved.
     */
    private StatusTabela inserirDocumento() {

        linhaEdicaoDocumento = mlDocumento.addRow();
        int posEdicao = mlDocumento.getRowIndex(linhaEdicaoDocumento);
        mlDocumento.fireTableRowsInserted(posEdicao, posEdicao);
        linhaEdicaoDocumento.setRowEditable(true);

        linhaEdicaoDocumento.getCell(0).setEditable(false);


        linhaEdicaoDocumento.setRowForeground(CorTabela.CorInsercao);

        tblDocumento.setRowSelectionInterval(posEdicao, posEdicao);
        tblDocumento.setEditingRow(posEdicao);

        mlDocumento.getRowIndex(linhaEdicaoDocumento);
        return StatusTabela.INSERCAO;
    }

    /**
     * Commits the editor and checks date, document, CPF/CNPJ, company name and value, each for
     * null and then for empty. INSERCAO inserts a new row and ALTERACAO updates the row whose code
     * is in column 0. On failure the returned status follows whether the main record is new, with
     * the message worded to match.
     */
    private StatusTabela salvarDocumento() {

        try {
            tblDocumento.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        if(!Util.isDate(Util.extrairStr(linhaEdicaoDocumento.getCell(1).getData().toString()), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Digite uma data válida!");
            return StatusTabela.INSERCAO;
        } else if (linhaEdicaoDocumento.getCell(2).getData() == null) {
            Util.mensagemAlerta("Digite um documento!");
            return StatusTabela.INSERCAO;
        } else if (linhaEdicaoDocumento.getCell(3).getData() == null) {
            Util.mensagemAlerta("Digite um CPF/CNPJ!");
            return StatusTabela.INSERCAO;
        } else if (linhaEdicaoDocumento.getCell(4).getData() == null) {
            Util.mensagemAlerta("Digite uma rasão social!");
            return StatusTabela.INSERCAO;
        } else if (linhaEdicaoDocumento.getCell(5).getData() == null) {
            Util.mensagemAlerta("Digite um valor!");
            return StatusTabela.INSERCAO;
        } else if (linhaEdicaoDocumento.getCell(2).getData().toString().isEmpty()) {
            Util.mensagemAlerta("Digite um documento!");
            return StatusTabela.INSERCAO;
        } else if (linhaEdicaoDocumento.getCell(3).getData().toString().isEmpty()){
            Util.mensagemAlerta("Digite um CPF/CNPJ!");
            return StatusTabela.INSERCAO;
        } else if (linhaEdicaoDocumento.getCell(4).getData().toString().isEmpty()){
            Util.mensagemAlerta("Digite uma rasão social!");
            return StatusTabela.INSERCAO;
        } else if (linhaEdicaoDocumento.getCell(5).getData().toString().isEmpty()){
            Util.mensagemAlerta("Digite um valor!");
            return StatusTabela.INSERCAO;
        }

        int id_adiantamento_doc;
        try {
            String data = Util.parseSqlDate(Util.parseBrStrToDate(linhaEdicaoDocumento.getCell(1).getData().toString()), Global.gAcesso.getSgbd());
            String documento = linhaEdicaoDocumento.getCell(2).getData().toString();
            String cpf_cnpj = linhaEdicaoDocumento.getCell(3).getData().toString();
            String razaoSocial = linhaEdicaoDocumento.getCell(4).getData().toString();
            double valor = Util.parseBrStrToDouble(linhaEdicaoDocumento.getCell(5).getData().toString());
            id_adiantamento_doc = 0;
            // On databases other than sqlserver the key comes from a Firebird generator; on
            // sqlserver no key is taken here.
            if (modeloTeclasDocumento.getStatusTabela() == StatusTabela.INSERCAO) {
                if (!acesso.getSgbd().equals("sqlserver")) {
                    id_adiantamento_doc = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_ADIANTAMENTO_DOC");
                }

                // On sqlserver both the ID_ADIANTAMENTO_DOC column and its value are left out of
                // the INSERT, so the column list and the values list stay aligned.
                String sql = "INSERT INTO CONTABIL_ADIANTAMENTO_DOC \n"
                        + "(ID_ADIANTAMENTO, " + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_ADIANTAMENTO_DOC,  ") + "DATA, DOCUMENTO, CPF_CNPJ, RAZAO_SOCIAL, VALOR, ID_ORGAO, ID_EXERCICIO) \n"
                        + "VALUES (" + chave_valor[0] + ", " + (acesso.getSgbd().equals("sqlserver")?"":id_adiantamento_doc+", ")+ data + ", " + Util.quotarStr(documento) + ", " + Util.quotarStr(cpf_cnpj) +" ,"+ Util.quotarStr(razaoSocial) + " ,"+valor +" ,'" + Global.Orgao.id + "', " + Global.exercicio + ")";
                acesso.executarSQLDireto(sql);
            } else {
                // Alteration takes the key from the code column and rewrites every field of that
                // document, restricted to the current advance.
                id_adiantamento_doc = Util.extrairInteiro(linhaEdicaoDocumento.getCell(0).getData().toString());
                String sql = "UPDATE CONTABIL_ADIANTAMENTO_DOC SET \n"
                        + "DATA = "+data+", \n"
                        + "DOCUMENTO = "+Util.quotarStr(documento)+", \n"
                        + "CPF_CNPJ = "+Util.quotarStr(cpf_cnpj)+", \n"
                        + "RAZAO_SOCIAL = "+ Util.quotarStr(razaoSocial) +", \n"
                        + "VALOR = "+ valor +", \n"
                        + "ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+", \n"
                        + "ID_EXERCICIO = "+Global.exercicio+"\n"
                        + "WHERE ID_ADIANTAMENTO = "+ chave_valor[0]+" AND ID_ADIANTAMENTO_DOC = "+id_adiantamento_doc;
                acesso.executarUpdate(acesso.getEddyConexao(), sql);
            }
        } catch (Exception ex) {
            if(isInsercao()){
                Util.mensagemAlerta("Falha ao salvar documento. " + ex);
                return StatusTabela.INSERCAO;
            }
            else {
                Util.mensagemAlerta("Falha ao alterar documento. " + ex);
                return StatusTabela.ALTERACAO;
            }

        }

        // Only the generated key is written back; on sqlserver the code cell keeps whatever it
        // held until preencherTblDocumento reloads the table.
        if(!acesso.getSgbd().equals("sqlserver")){
            linhaEdicaoDocumento.setCellData(0, String.valueOf(id_adiantamento_doc));
        }
        linhaEdicaoDocumento.setRowEditable(false);
        linhaEdicaoDocumento.setRowForeground(null);
        int posEdicao = mlDocumento.getRowIndex(linhaEdicaoDocumento);
        mlDocumento.fireTableRowsUpdated(posEdicao, posEdicao);



        return StatusTabela.NAVEGACAO;
    }

    /**
     * Needs a selected row and a Sim answer. It deletes the document by the code in column 0 on a
     * connection it commits and closes, then reloads the table. A delete failure becomes a
     * RuntimeException.
     */
    private StatusTabela removerDocumento() {

        if (tblDocumento.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclasDocumento.getStatusTabela();
        }

        String opcoes[] = {"Sim", "Não"};
        if (JOptionPane.showOptionDialog(AdiantamentoCad.this, "Deseja remover o item selecionado?",
                "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {

            EddyConnection c = acesso.getEddyConexao();
            String id_adiantamento_doc = tblDocumento.getValueAt(tblDocumento.getSelectedRow(), 0).toString();
            String sql = "DELETE FROM CONTABIL_ADIANTAMENTO_DOC\n"
                    + "WHERE ID_ADIANTAMENTO_DOC = " + id_adiantamento_doc;
            try {
                Statement s = c.createEddyStatement();
                s.execute(sql);
                c.commit();
                c.close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }


            tblDocumento.editCellAt(-1, -1);
            mlDocumento.removeRow(tblDocumento.getSelectedRow());

            preencherTblDocumento();
            return StatusTabela.NAVEGACAO;
        }

        return modeloTeclasDocumento.getStatusTabela();
    }

    /**
     * Reloads the documents of chave_valor[0] in this órgão and exercise, with the date and the
     * value converted for display.
     */
    private void preencherTblDocumento() {
        mlDocumento.clearRows();
        try {
            String sql = "SELECT D.ID_ADIANTAMENTO_DOC, D.DATA, D.DOCUMENTO,  D.CPF_CNPJ, D.RAZAO_SOCIAL, D.VALOR\n"
                + "FROM CONTABIL_ADIANTAMENTO_DOC D\n"
                + "WHERE D.ID_ADIANTAMENTO = "+ chave_valor[0] +"\n"
                + "AND D.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n"
                + "AND D.ID_EXERCICIO ="+ Global.exercicio;

            EddyDataSource.Query rs = acesso.newQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mlDocumento.addRow(false);
                r.setCellData(0, rs.getString(1));
                r.setCellData(1, Util.parseSqlToBrDate(rs.getString(2)));
                r.setCellData(2, rs.getString(3));
                r.setCellData(3, rs.getString(4));
                r.setCellData(4, rs.getString(5));
                r.setCellData(5, Util.parseSqlToBrFloat(rs.getString(6)));
            }
            mlDocumento.fireTableDataChanged();
        } catch (Exception ex) {
            Util.erro("Falha ao preencher devolucao.", ex);
        }
    }

}
