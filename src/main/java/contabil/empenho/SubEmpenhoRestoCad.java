package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyStatement;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Despesa;
import comum.cadastro.Projeto;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Each instance edits one CONTABIL_EMPENHO row through the ModeloCadastro base, keyed by
 * ID_REGEMPENHO; insert mode builds a new 'SER' row under a parent chosen by number and year, edit
 * mode opens the row given in chave_valor.
 */
public class SubEmpenhoRestoCad extends ModeloCadastro {

    /**
     * Database access used by every query, insert and update in this form, and also handed to the
     * base-class constructor.
     */
    private final Acesso acesso;
    /**
     * Optional listener; fechar calls its acao after the menu and the form are closed, and skips
     * it when it is null.
     */
    private Callback callback;
    /**
     * Supplier, ficha and commitment type are copied from the parent by selecionarEmpenho and
     * written into the new row by camposExtrasInserir; id_fornecedor is also the supplier an
     * almoxarifado reference must share.
     */
    private String id_fornecedor = null;
    private String id_ficha = null;
    private String tipo_empenho = null;
    /**
     * Starts true so selecionarFicha returns at once while the form is still being built; the
     * constructor sets it false before any lookup that must fill the labels.
     */
    private boolean iniciando = true;
    private Container containerMenu;
    /**
     * Balance panel; selecionarEmpenho writes the empenhado, sub-empenhado, pre-liquidated and
     * available amounts into its text fields, and limparCampos blanks them.
     */
    private final SubEmpenhoOrcamentarioCadMnu menu;
    /**
     * Key of the row being inserted: on non-sqlserver databases camposExtrasInserir takes it from
     * the GEN_ID_REGEMPENHO generator, on sqlserver aposInserir asks Funcao.obterChaveEmpenho for
     * it. The liquidation INSERT, the pre-liquidation update and salvarRfEmpenhoAlmoxarifado use
     * it; zero means no new row has a key yet.
     */
    private int id_regempenho_novo;
    /**
     * Key of the parent EMR row, set by selecionarEmpenho; getHistorico, getFichaExtra,
     * getDataEmpenho, the balance reads and camposExtrasInserir all query by it, so each needs a
     * successful selecionarEmpenho first.
     */
    private int id_regempenho;
    /**
     * Parent's DATA, compared by isDataValida; it stays null until selecionarEmpenho succeeds.
     */
    private Date data_emp;
    /**
     * Parent's exercise, copied back into txtAno and used to number the new sub-empenho.
     */
    private int id_exercicio;
    /**
     * Parent's ID_COMPRA; zero leaves the ID_COMPRA slot of camposExtrasInserir empty.
     */
    private int id_compra;
    /**
     * Pre-liquidation chosen by verificaPreLiquidacao or by the lookup inside aposInserir; it is
     * the id handed to Funcao.atualizaPreliquidacao once the liquidation is written.
     */
    private Integer idPreLiquidacaoEscolhida;
    /**
     * Pre-liquidation date as returned by the lookup, passed on unchanged to
     * Funcao.atualizaPreliquidacao.
     */
    private String dataPreliq;
    private String serieDocPreLiq;
    /**
     * Document type taken from the pre-liquidation flags: 1 when the NF flag is 'S', 2 for the Rec
     * flag, 99 for the Outro flag, null when none is set. It goes straight into TIPO_DOCUMENTO,
     * where a null concatenates as the SQL literal null; novoRegistro resets it.
     */
    private Integer tipoDocPreLiqEscolhida;
    /**
     * Key values the form was opened with; inserirValoresCampos and salvarRfEmpenhoAlmoxarifado
     * read element 0 as the current row's ID_REGEMPENHO in edit mode.
     */
    private String[] chave_valor;
    /**
     * Prefixes of the parent's sub-element expense code set by selecionarEmpenho: elemento holds
     * the first six characters, which obrigarPatrimonio compares, and subElemento the first eight.
     */
    private String elemento, subElemento;

    /**
     * Abre a tela para inclusão ou alteração do sub-empenho
     */
    public SubEmpenhoRestoCad(Acesso acesso, String[] chave_valor) {
        // Binds the form to CONTABIL_EMPENHO with ID_REGEMPENHO as the single key column; whether
        // it inserts or edits is then judged by the base class's isInsercao.
        super(acesso, "CONTABIL_EMPENHO", new String[]{"ID_REGEMPENHO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;

        // Components must exist before setRoot and the menu wiring below reach pnlCorpo and its
        // fields.
        initComponents();
        setRoot(pnlCorpo);
        menu = new SubEmpenhoOrcamentarioCadMnu();
        // The menu's liquidated figure is hidden; this form fills only the empenhado,
        // sub-empenhado, pre-liquidated and available fields.
        menu.setLiquidadoVisivel(false);
        // Insert mode starts from a blank form; edit mode loads the stored row, locks it and then
        // looks up its parent.
        if (isInsercao()) {
            iniciando = false;
            novoRegistro(); // executar depois de iniciando = false
        } else { // alteração
            // Number and year identify the parent of an existing row, so they stay locked while
            // editing.
            txtNumero.setEditable(false);
            txtNumero.setFocusable(false);
            txtAno.setEditable(false);
            txtAno.setFocusable(false);
            // Loads the stored row first so txtNumero and txtAno hold the parent's number and year
            // before selecionarEmpenho parses them; a blank number would make Integer.parseInt
            // throw.
            inserirValoresCampos();
            // Option 2 locks date, value, history and patrimony; the value lock is lifted again
            // below for two specific logins, so this call has to stay before that check.
            editaCampos(2);
            // Cleared only now, so the selecionarEmpenho call below can reach selecionarFicha and
            // fill the ficha labels.
            iniciando = false;
            selecionarEmpenho(Integer.parseInt(txtNumero.getText()));
            // Only the two listed logins may change the value of an existing sub-empenho; for
            // every other login it stays read-only.
            if (Global.Usuario.login.equals("SUPERVISOR") || (Global.Usuario.login.equals("SUPORTE_SISTEMA"))) {
                txtValor.setEditable(true);
            } else {
                txtValor.setEditable(false);
            }
            txtPatrimonio.setEditable(false);
            txtPatrimonio.setFocusable(false);
            // A reference already loaded from the row is kept; only a blank field is filled, from
            // the liquidation row keyed by id_regempenho, which here holds the parent's key, and
            // no row leaves the text null.
            if (!Util.extrairStr(txtRfEmpenhoAlmoxarifado).equals("")) {
            } else {
                txtRfEmpenhoAlmoxarifado.setText(getRfEmpenhoAlmoxarifado());
            }

        }

    }

    /**
     * Returns the parent EMR row's HISTORICO for the organ, typed exercise and id_regempenho, or
     * an empty string when no row matches; txtNumeroFocusLost uses it to prefill the history of a
     * new sub-empenho.
     */
    private String getHistorico() {
        String sql = "SELECT HISTORICO FROM CONTABIL_EMPENHO\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND NUMERO = 0 AND ID_EXERCICIO = " + Util.extrairInteiro(txtAno.getText())
                + " AND TIPO_DESPESA = 'EMR' AND ID_REGEMPENHO = " + id_regempenho;
        List v = acesso.getMatrizPura(sql);
        return !v.isEmpty() ? Util.extrairStr(((Object[]) v.get(0))[0]) : "";
    }

    /**
     * True only when the parent EMR row exists and its ID_EXTRA is non-blank; salvar refuses to
     * save otherwise and sends the user to the restos module.
     */
    private boolean getFichaExtra() {
        String sql = "SELECT ID_EXTRA FROM CONTABIL_EMPENHO\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND NUMERO = 0 AND ID_EXERCICIO = " + Util.extrairInteiro(txtAno.getText())
                + " AND TIPO_DESPESA = 'EMR' AND ID_REGEMPENHO = " + id_regempenho;
        List v = acesso.getMatrizPura(sql);
        return !v.isEmpty() && Util.extrairStr(((Object[]) v.get(0))[0]).length() > 0;
    }

    /**
     * Joga o foco para o próximo componente
     */
    private void proximoFoco(char tecla) {
        // Only Enter moves focus, from the window's current focus owner to the next component in
        // traversal order; other keys pass through untouched.
        if (tecla == '\n') {
            Component c = ((Window) this.getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Aloca o menu ao seu respectivo container
     */
    public void setMenuContainer(Container container) {
        // Swing keeps one parent per component, so after both add calls the menu is shown inside
        // pnlSaldo; a null container skips both adds and leaves the menu unattached.
        containerMenu = container;
        if (container != null) {
            containerMenu.add(menu);
            pnlSaldo.add(menu);
            menu.setVisible(true);
        }

    }

    /**
     * Latest DATA among 'SER' rows for the organ in the current exercise, or null when the query
     * returns no row.
     */
    private Date getUltimaData() {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_EMPENHO\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " +
                Global.exercicio + " AND TIPO_DESPESA = 'SER'";
        List v = acesso.getMatrizPura(sql);
        return !v.isEmpty() ? Util.extrairDate(((Object[]) v.get(0))[0], acesso.getSgbd()) : null;
    }

    private Date getDataEmpenho() {
        // Reads the parent's DATA by key; get(0) throws when no row matches, so selecionarEmpenho
        // must have set id_regempenho to an existing row. salvar calls this before any of its
        // checks.
        String sql = "SELECT DATA FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + id_regempenho;
        return Util.extrairDate(acesso.getMatrizPura(sql).get(0)[0], acesso.getSgbd());
    }

    /**
     * Permite esconder o painel de comandos
     *
     * @param exibir
     */
    public void exibirPnlInferior(boolean exibir) {
        // Shows or hides the bottom panel that holds the Salvar & Novo, Salvar & Fechar and
        // Cancelar buttons and the help link.
        pnlBaixo.setVisible(exibir);
    }

    /**
     * Essa função verifica se existe saldo para ser sub-empenhado
     *
     * @return (boolean)
     */
    private boolean isEmpenhoComSaldo() {

        // Available balance is the parent's empenhado amount minus existing sub-empenhos minus the
        // typed value; the sum is formatted to a Brazilian string and parsed back before
        // subtracting. Example: empenhado 1000,00, sub-empenhos 700,00 and typed 300,00 gives 0
        // and passes; typed 300,01 gives -0,01 and fails.
        double vl_empenhada = Funcao.getSaldoEmpenhado(acesso, id_regempenho);
        double vl_subempenho = Funcao.getSaldoSubempenhos(acesso, id_regempenho);

        double vl = Util.parseBrStrToDouble(txtValor.getText());


        vl_subempenho = vl + vl_subempenho;

        double vl_disponivel = vl_empenhada - Util.parseBrStrToDouble(
                Util.parseSqlToBrFloat(vl_subempenho));

        // Zero counts as enough, so a sub-empenho may take exactly the remaining balance.
        return vl_disponivel >= 0;

    }

    /**
     * Registers the listener fechar runs after closing; a later call replaces the earlier one.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private int getNsubEmpenho(int id, int ano) {
        String where_sql;
        // With Global.numSubResto set, SEO rows join SER rows in the filter, so both kinds are
        // considered when numbering; otherwise only SER rows count.
        if (Global.numSubResto) {
            where_sql = "\nAND TIPO_DESPESA IN ('SEO', 'SER') ";
        } else {
            where_sql = "\nAND TIPO_DESPESA IN ('SER') ";

        }
        // The NUMERO value comes from acesso.gerarChave with the filter built here; year 0 drops
        // the ID_EXERCICIO condition so all exercises of that empenho id count, any other year
        // restricts it to that exercise.
        if (ano == 0) { // sem exercicio
            return acesso.gerarChave("CONTABIL_EMPENHO", "NUMERO", "\nID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                    "\nAND ID_EMPENHO = " + id + where_sql);
        } else {
            return acesso.gerarChave("CONTABIL_EMPENHO", "NUMERO", " ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " AND ID_EMPENHO = " + id + " AND ID_EXERCICIO = " + ano + where_sql);
        }
    }

    private void novoRegistro() {
        // Clears the key so the next save inserts, and drops a document type left by an earlier
        // pre-liquidation.
        setChaveValor(null);
        tipoDocPreLiqEscolhida = null;
        Util.limparCampos(pnlCorpo);
        // Defaults the date to today and the sub number to 0; the real sub number is shown by
        // selecionarEmpenho and recomputed in camposExtrasInserir.
        txtData.setText(Util.parseSqlToBrDate(new java.util.Date()));
        txtSub.setText("0");
        txtNumero.setEditable(true);
        txtNumero.setFocusable(true);
        txtAno.setEditable(true);
        txtAno.setFocusable(true);

        // For every organ id except the one literal, patrimony becomes enterable and the document
        // field is locked until editaCampos unlocks it after the pre-liquidation step.
        if (!Global.Orgao.id.equals("060000")) {
            txtPatrimonio.setEnabled(true);
            txtPatrimonio.setEditable(true);
            txtPatrimonio.setFocusable(true);
            txtDocumento.setEditable(false);
            txtDocumento.setFocusable(false);
        }

    }

    private boolean isDataValida() {
        Date data;
        try {
            // An unparsable date stops validation with a warning before any other check.
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        getUltimaData();
        Date data_empenho = getDataEmpenho();

        // Checks run in order and the first failure wins: the month must equal the competence
        // month, the year the competence year, then the date may not precede the parent's date
        // read from the database nor the data_emp kept by selecionarEmpenho. Example: competence
        // month 3 and a typed date in month 4 fails with the month message even if the year also
        // differs.
        if (Util.getMes(data) != Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (data_empenho.getTime() > data.getTime()) {
            JOptionPane.showMessageDialog(null, "Data inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;

        } else if (data.getTime() < data_emp.getTime()) {
            JOptionPane.showMessageDialog(null, "Data do sub-empenho inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unmasks the typed convênio and reports whether CONTABIL_CONVENIO holds at least one row with
     * that id for the current organ.
     */
    private boolean convenioExiste() {
        String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
        return acesso.nItens("CONTABIL_CONVENIO", "ID_CONVENIO = " + Util.quotarStr(id) +
                " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)) != 0;
    }

    /**
     * Same check for contracts against CONTABIL_CONTRATO; the unmasked id is trimmed first.
     */
    private boolean contratoExiste() {
        String id = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        return acesso.nItens("CONTABIL_CONTRATO", "ID_CONTRATO = " + Util.quotarStr(id) + " and ID_ORGAO = " +
                Util.quotarStr(Global.Orgao.id)) != 0;
    }

    @Override
    public boolean salvar() {
        // Validates the form and returns true only when every check passes; the parent date is
        // fetched up front, so without a selected parent this throws before any message appears.
        Date dataEmpenho = getDataEmpenho();
        if (txtNumero.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "É necessário informar o numero do empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (!isDataValida()) {
            return false;
        } else if (Util.parseBrStrToDouble(txtValor.getText()) <= 0) {
            JOptionPane.showMessageDialog(this, "O valor do sub-empenho deve ser maior que zero!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;

        } else if (!getFichaExtra()) {
            // A parent without ID_EXTRA is rejected here, before the document and history checks.
            JOptionPane.showMessageDialog(this, "Empenho de restos a pagar sem informção de ficha extra.\n Acesse o módulo de empenhos de restos para efetuar o acerto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (txtDocumento.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um documento para o sub-empenho de resto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (txtHistorico.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um histórico para o sub-empenho de resto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (txtAno.getText() == null || txtAno.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um ano para o sub-empenho de resto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (isInsercao() && !isEmpenhoComSaldo()) {
            // The balance check runs only when inserting; edits skip it.
            JOptionPane.showMessageDialog(this, "Saldo insuficiente para sub-empenhar!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;

        } else if (Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim().length() != 0 && !convenioExiste()) {
            // Convênio and contrato are optional: each is looked up only when its unmasked text is
            // non-blank.
            JOptionPane.showMessageDialog(this, "Convênio digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().length() != 0 && !contratoExiste()) {
            JOptionPane.showMessageDialog(this, "Contrato digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (Util.desmascarar(txtData.getMask(), txtData.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Digite uma data!");
            return false;
        } else if (Util.desmascarar(txtVencimento.getMask(), txtVencimento.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Digite o vencimento!");
            return false;
        } else if (Util.parseBrStrToDate(txtData.getText()).getTime() < dataEmpenho.getTime()) {
            // The sub-empenho date and then the due date are each rejected when earlier than the
            // parent's date; equal dates pass.
            Util.mensagemAlerta("Data do Sub-Emp inferior a data do empenho!");
            return false;
        } else if (dataEmpenho.getTime() > Util.parseBrStrToDate(txtVencimento.getText()).getTime()) {
            JOptionPane.showMessageDialog(null, "Vencimento inferior a data empenhada!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (Util.desmascarar(txtEmissao.getMask(), txtEmissao.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Digite uma data de emissão!");
            return false;
        } else if (obrigarPatrimonio() && txtPatrimonio.getText().trim().length() == 0) {
            // Patrimony is required only when obrigarPatrimonio matches the parent's element code.
            JOptionPane.showMessageDialog(this, "É necessário informar o patrimônio!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;


        } else {
            return true;
        }
    }

    /**
     * Fills the unit, expense, project and resource labels from the parent's ficha for the typed
     * exercise and current organ, joining the ficha to unit, program, project, function,
     * subfunction, resource and expense.
     */
    private void selecionarFicha(String ficha) {
        // Skipped during construction; see iniciando.
        if (iniciando) {
            return;
        }
        // A null or blank ficha, or one with no matching row, clears the labels and the balance
        // panel through limparCampos.
        boolean limpar = ficha == null || ficha.length() == 0;
        if (!limpar) {
            String sql = "SELECT U.ID_UNIDADE || ' - ' || U.NOME AS UNIDADE, \n"
                    + "FU.ID_FUNCAO || '.' || SF.ID_FUNCAO||PR.ID_PROGRAMA, \n"
                    + "PJ.ID_PROJETO || ' - ' || PJ.NOME AS PROJETO, \n"
                    + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n"
                    + "D.ID_DESPESA || ' - ' || D.NOME \n"
                    + "FROM CONTABIL_FICHA_DESPESA F\n"
                    + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = F.ID_PROGRAMA AND PR.ID_EXERCICIO = F.ID_EXERCICIO AND PR.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = F.ID_PROJETO AND PJ.ID_EXERCICIO = F.ID_EXERCICIO AND PJ.ID_ORGAO = F.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = F.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_APLICACAO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "WHERE F.ID_FICHA = " + ficha + " AND F.ID_EXERCICIO = " + Util.extrairInteiro(txtAno.getText())
                    + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            System.out.println(sql);

            List matriz = acesso.getMatrizPura(sql);
            if (!matriz.isEmpty()) {
                Object[] lin = (Object[]) matriz.get(0);
                // Columns by position: 0 unit, 1 function.subfunction plus program code, 2
                // project, 3 resource, 4 expense; the project label joins column 1, a dot, and the
                // masked project text.
                labUnidade.setText(Util.mascarar("##.##.##*", lin[0].toString()));
                labDespesa.setText(Util.mascarar(Despesa.mascara + '*', lin[4].toString()));
                labProjeto.setText(lin[1].toString() + "." + Util.mascarar(Projeto.mascara + '*', lin[2].toString()));
                labRecurso.setText(lin[3].toString());
            } else {
                limpar = true;
            }
        }

        if (limpar) {
            limparCampos();
        }
    }

    /**
     * Runs after the sub-empenho row is inserted and writes its CONTABIL_LIQUIDACAO row; a failed
     * liquidation insert is shown and rethrown. On sqlserver the keys are read from the database
     * around the insert, on other databases they come from generators.
     */
    @Override
    public void aposInserir() {
        // Liquidation key: drawn from GEN_LIQUIDACAO before the insert on non-sqlserver, read back
        // as max(ID_LIQUIDACAO) after it on sqlserver; it stays 0 if that read fails.
        int chave = 0;

        if (acesso.getSgbd().equals("sqlserver")) {


            try {
                // Only sub numbers above 0 look for a pre-liquidation here, and only when
                // verificaPreLiquidacao left none chosen.
                if (Util.extrairInteiro(txtSub.getText()) > 0) { //sub emp maior que 0, então pode verificar pre liq

                    if (txtPreLiquidacao.getText().equals("")) {//Caso não tenha encontrado na verificação de valor anterior

                        Date data = Util.parseBrStrToDate(txtData.getText());
                        Double valor = Util.parseBrStrToDouble(txtValor.getText());
                        Integer idEmpenho = Util.extrairInteiro(txtNumero.getText());
                        int anoEmp = Util.extrairInteiro(txtAno.getText());
                        // Lookup mode 'liquidacao'; a result counts only when it is non-null, its
                        // first element converts to a non-zero integer and that element is not the
                        // string 'SIM'.
                        Object dadosPreLiq[] = Funcao.verificaExistenciaPreliquidacao(acesso, data, valor, idEmpenho, anoEmp, Global.Orgao.id, "liquidacao");
                        if (dadosPreLiq != null && Util.extrairInteiro(dadosPreLiq[0]) != 0 && !dadosPreLiq[0].equals("SIM")) {
                            // The due date is the pre-liquidation date shifted by the commitment's
                            // prazo through Util.calculaPrazoVencimento, then written as
                            // dd/MM/yyyy with day and month padded to two digits; day 5 of month 3
                            // becomes '05/03/' followed by the four-digit year.
                            int prazo = Funcao.buscaPrazo(acesso, id_regempenho, Global.exercicio, Global.Orgao.id);
                            Integer idPreLiq = Util.extrairInteiro(dadosPreLiq[0]);

                            String dataPre = String.valueOf(dadosPreLiq[1]) != null ? String.valueOf(dadosPreLiq[1]) : "";
                            Date dataRef = Util.extrairDate(dataPre, "SQLSERVER");
                            Date dataCalculada = Util.calculaPrazoVencimento(dataRef, prazo);

                            String dia = Util.extrairStr(Util.getDia(dataCalculada));
                            dia = dia.length() == 1 ? "0" + dia : dia;
                            String mes = Util.extrairStr(Util.getMes(dataCalculada));
                            mes = mes.length() == 1 ? "0" + mes : mes;
                            String ano = Util.extrairStr(Util.getAno(dataCalculada));

                            String dataVencimento = dia + "/" + mes + "/" + ano;

                            String doc = String.valueOf(dadosPreLiq[2]) != null ? String.valueOf(dadosPreLiq[2]) : "";
                            String docEmissao = Util.parseSqlToBrDate(String.valueOf(dadosPreLiq[3]) != null ? String.valueOf(dadosPreLiq[3]) : "");
                            String docSerie = String.valueOf(dadosPreLiq[4]) != null ? String.valueOf(dadosPreLiq[4]) : "";

                            // Stores the chosen pre-liquidation and copies its document, emission
                            // date, series and due date into the fields the INSERT below reads.
                            idPreLiquidacaoEscolhida = idPreLiq;
                            dataPreliq = dataPre;
                            txtDocumento.setText(doc);
                            txtEmissao.setText(docEmissao);
                            txtSerie.setText(docSerie);
                            txtVencimento.setText(Util.extrairStr(dataVencimento));
                            txtPreLiquidacao.setText(Util.extrairStr(idPreLiquidacaoEscolhida));
                        }

                    }

                }

                // On sqlserver the new row's key is requested from Funcao.obterChaveEmpenho by
                // number, year, organ, type 'SER' and sub number, so txtSub must already hold the
                // final number.
                id_regempenho_novo = Funcao.obterChaveEmpenho(acesso.getEddyConexao(),
                        Util.extrairInteiro(txtNumero.getText()),
                        Util.extrairInteiro(txtAno.getText()), Global.Orgao.id, "SER",
                        Util.extrairInteiro(txtSub.getText()));

            } catch (SQLException ex) {
                // An SQLException here is only logged; id_regempenho_novo then keeps whatever
                // value it had.
                Logger.getLogger(SubEmpenhoRestoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            // Non-sqlserver path: the liquidation key is drawn from the GEN_LIQUIDACAO generator
            // on a new transaction and inserted explicitly; id_regempenho_novo was already set by
            // camposExtrasInserir.
            chave = Acesso.generator(acesso.novaTransacao(), "GEN_LIQUIDACAO");
        }
        // Plan-of-accounts id for the liquidation, chosen by getIdAplicacao from the exercise and
        // any earlier liquidations.
        int id_aplicacao = getIdAplicacao();

        // Column list and value list both omit ID_LIQUIDACAO on sqlserver and include it
        // otherwise, so the two conditional pieces must change together. ANULACAO is fixed to 'N',
        // and a null tipoDocPreLiqEscolhida concatenates as SQL null.
        String sql = "INSERT INTO CONTABIL_LIQUIDACAO (ID_REGEMPENHO, ANULACAO, VALOR, DATA, " + ((acesso.getSgbd().equals
                ("sqlserver")) ? "" : ("ID_LIQUIDACAO, ")) + "VENCIMENTO, HISTORICO, DOCUMENTO, SERIE, "
                + "DT_EMISSAO, TIPO_DOCUMENTO, ID_APLICACAO, ID_PRELIQUIDACAO,ID_PATRIMONIO) VALUES ("
                + id_regempenho_novo + ", 'N', " + Util.parseSqlFloat(txtValor.getText()) + ", "
                + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()) + ", " + ((acesso.getSgbd().equals
                        ("sqlserver")) ? "" : (chave + ", ")) + Util.parseSqlDate(txtVencimento.getText(),
                        Global.gAcesso.getSgbd()) + ", " + Util.quotarStr(txtHistorico.getText()) + ", "
                + Util.quotarStr(txtDocumento.getText()) + ", " + Util.quotarStr(txtSerie.getText()) + ", "
                + Util.parseSqlDate(txtEmissao.getText(), Global.gAcesso.getSgbd()) + ", " + tipoDocPreLiqEscolhida + ", "
                + id_aplicacao + ", " + Util.extrairInteiro(txtPreLiquidacao.getText()) + ", "
                + Util.quotarStr(txtPatrimonio.getText()) + ")";

        System.out.println(sql);
        if (acesso.executarSQL(sql)) {
            if (acesso.getSgbd().equals("sqlserver")) {
                try {
                    EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
                    // On sqlserver the new liquidation key is read back as the highest
                    // non-annulled ID_LIQUIDACAO under the new sub-empenho's key.
                    ResultSet rs = stm.executeQuery("select max(ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO where ANULACAO = 'N' and ID_REGEMPENHO = " + id_regempenho_novo);
                    rs.next();
                    chave = rs.getInt(1);
                } catch (SQLException ex) {
                    Logger.getLogger(SubEmpenhoRestoCad.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
            // Hands the liquidation key to Global.alterarLiquidacao with type 'EMR' before the
            // extra-budget and pre-liquidation steps.
            Global.alterarLiquidacao(acesso, chave, "EMR");
            // Extra-budget commitments for retentions are generated only when Funcao reports they
            // are needed, Global.emp_extra is off, and the user confirms the prompt.
            boolean fazer = Funcao.precisaGerarEmpenhoExtra(acesso.getEddyConexao(), id_regempenho_novo);

            if (fazer && !Global.emp_extra) {
                if (Util.confirmado("Gerar empenhos extra-orçamentarios para as retenções ?")) {
                    Funcao.gerarEmpenhoExtra(acesso.getEddyConexao(), chave, Global.exercicio, txtData.getText(), txtVencimento.getText(), Global.Orgao.id, Global.Usuario.login, "O",null);
                }
            }
            //Atualizar Pré-Liquidação
            if (Util.extrairInteiro(txtSub.getText()) > 0) {
                // Links the chosen pre-liquidation to the new sub-empenho and liquidation with
                // type 'LS_'; it needs a sub number above 0 and a non-blank pre-liquidation field.
                if (!txtPreLiquidacao.getText().equals("")) {

                    Date data = Util.parseBrStrToDate(txtData.getText());
                    Double valor = Util.parseBrStrToDouble(txtValor.getText());
                    Integer idEmpenho = id_regempenho_novo;
                    String dataPre = dataPreliq;
                    Integer idLiq = chave;

                    Funcao.atualizaPreliquidacao(acesso, idPreLiquidacaoEscolhida, idEmpenho, data, dataPre, idLiq, "LS_");

                }
            }
        } else {
            // The error is shown first, then rethrown as a RuntimeException so it leaves
            // aposInserir.
            String erro = "Houve uma falha ao gerar a liquidação automática. Contacte o administrador.";
            JOptionPane.showMessageDialog(this, erro, "Erro", JOptionPane.ERROR_MESSAGE);
            throw new RuntimeException(erro);
        }
    }

    /**
     * After an edit, rewrites value, document, plan-of-accounts id and due date on every
     * CONTABIL_LIQUIDACAO row under this row's key; a failed update throws with acesso's last
     * message.
     */
    @Override
    public void aposAlterar() {
        String[] chave = getChaveValor();
        String sql = "UPDATE CONTABIL_LIQUIDACAO SET \nVALOR = " + Util.parseSqlFloat(txtValor.getText())
                + ", \nDOCUMENTO = " + Util.quotarStr(txtDocumento.getText())
                + ", \nID_APLICACAO = " + getIdAplicacao()
                + ", \nVENCIMENTO = " + Util.parseSqlDate(txtVencimento.getText())
                + "\nWHERE ID_REGEMPENHO = " + chave[0];
        if (!acesso.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao excluir atulizar liquidacao. " + acesso.getUltimaMensagem());
        }
    }

    private int getIdAplicacao() {
        // Counts liquidations of the EMR parent with this number and exercise dated in a year
        // before the current exercise; zero and non-zero select different groups of account codes.
        String sql_ = "SELECT count(*) FROM CONTABIL_EMPENHO E\n"
                + "inner join CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "WHERE E.TIPO_DESPESA = 'EMR' AND E.ID_EXERCICIO = " + Util.extrairInteiro(txtAno.getText()) + "\n"
                + "and E.ID_EMPENHO = " + Util.extrairInteiro(txtNumero.getText()) + "\n"
                + "and extract(year from L.DATA) < " + Global.exercicio;
        // Within each group the code depends on the exercise: up to 2012, from 2013 to 2014, and
        // 2015 onward, where both groups pass the same code. Example: exercise 2014 with
        // earlier-year liquidations takes the middle branch of the second group.
        if (Util.extrairInteiro(acesso.getVector(sql_).get(0)[0]) == 0) {
            if (Global.exercicio <= 2012) {
                return Funcao.getIdPlanoConta(acesso, "212160203", Global.exercicio);
            } else if (Global.exercicio > 2012 && Global.exercicio <= 2014) {
                return Funcao.getIdPlanoConta(acesso, "218919903", Global.exercicio);
            } else {
                return Funcao.getIdPlanoConta(acesso, "213110101", Global.exercicio);
            }
        } else {
            if (Global.exercicio <= 2012) {
                return Funcao.getIdPlanoConta(acesso, "212160201", Global.exercicio);
            } else if (Global.exercicio > 2012 && Global.exercicio <= 2014) {
                return Funcao.getIdPlanoConta(acesso, "213110200", Global.exercicio);
            } else {
                return Funcao.getIdPlanoConta(acesso, "213110101", Global.exercicio);
            }
        }
    }

    public CampoValor[] camposExtrasInserir() {
        // Recomputes the sub number right before insertion, replacing the value shown by
        // selecionarEmpenho; both number and year must hold integers or parseInt throws.
        txtSub.setValue(getNsubEmpenho(Integer.parseInt(txtNumero.getText()), Integer.parseInt(txtAno.getText())));
        // Sixteen slots; slot 7 stays null on sqlserver and slot 15 when there is no compra.
        CampoValor[] campos = new CampoValor[16];
        campos[0] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        // The new row is typed 'SER' and its VL_ORIGINAL is the typed value text.
        campos[1] = new CampoValor("SER", "TIPO_DESPESA");
        campos[2] = new CampoValor(txtValor.getText(), "VL_ORIGINAL");
        campos[3] = new CampoValor(id_fornecedor, "ID_FORNECEDOR");
        campos[4] = new CampoValor(id_ficha, "ID_FICHA");
        campos[5] = new CampoValor(tipo_empenho, "TIPO_EMPENHO");

        // Subelement, modality, extra, ficha type and licitação are copied from the parent row;
        // get(0) throws if id_regempenho matches no row.
        String sql = "SELECT ID_SUBELEMENTO, ID_MODALIDADE, ID_EXTRA, TIPO_FICHA, ID_LICITACAO "
                + "FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + id_regempenho;
        String id_subelemento = (Util.extrairStr(acesso.getMatrizPura(sql).get(0)[0]));
        String id_modalidade = (Util.extrairStr(acesso.getMatrizPura(sql).get(0)[1]));
        String id_extra = (Util.extrairStr(acesso.getMatrizPura(sql).get(0)[2]));
        String id_tipoficha = (Util.extrairStr(acesso.getMatrizPura(sql).get(0)[3]));
        String id_licitacao = (Util.extrairStr(acesso.getMatrizPura(sql).get(0)[4]));

        if (!acesso.getSgbd().equals("sqlserver")) {
            // Non-sqlserver databases get the new key now from GEN_ID_REGEMPENHO, so aposInserir
            // can insert the liquidation under it.
            id_regempenho_novo = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_REGEMPENHO");
            campos[7] = new CampoValor(id_regempenho_novo + "", "ID_REGEMPENHO");
        }

        campos[6] = new CampoValor(id_subelemento, "ID_SUBELEMENTO");
        // Records the competence of registration; IMPRESSO and REFORCO both start as 'N'.
        campos[8] = new CampoValor(Global.Competencia.getValue() + "", "COMP_CADASTRO");
        campos[9] = new CampoValor("N", "IMPRESSO");
        campos[10] = new CampoValor("N", "REFORCO");
        campos[11] = new CampoValor(id_modalidade, "ID_MODALIDADE");
        campos[12] = new CampoValor(id_extra, "ID_EXTRA");
        campos[13] = new CampoValor(id_tipoficha, "TIPO_FICHA");
        campos[14] = new CampoValor(id_licitacao, "ID_LICITACAO");

        if (id_compra != 0) {
            campos[15] = new CampoValor(String.valueOf(id_compra), "ID_COMPRA");
        }

        return campos;
    }

    /**
     * Columns set on every save: COMP_ALTERACAO from Funcao.getCompetenciaHoje, the operator
     * login, and the pre-liquidation id as the field's text.
     */
    public CampoValor[] camposExtrasSalvar() {
        CampoValor[] campos = new CampoValor[3];
        campos[0] = new CampoValor(Funcao.getCompetenciaHoje(acesso) + "", "COMP_ALTERACAO");
        campos[1] = new CampoValor(Global.Usuario.login, "OPERADOR");
        campos[2] = new CampoValor(txtPreLiquidacao.getText(), "ID_PRELIQUIDACAO");

        return campos;
    }

    @Override
    public void fechar() {
        // Closes the balance menu before the form itself, then notifies the callback if one is
        // set.
        menu.fechar();
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    public void inserirValoresCampos() {
        // After the base class fills the fields, loads patrimony from the first liquidation row of
        // the current key and disables that field, then the pre-liquidation id from the row
        // itself; a missing row leaves each field as it was.
        super.inserirValoresCampos();
        String sqlPatrimonio = "SELECT ID_PATRIMONIO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = "
                + chave_valor[0];
        EddyDataSource.Query qr = acesso.newQuery(sqlPatrimonio);
        if (qr.next()) {
            txtPatrimonio.setText(qr.getString(1));
        }
        txtPatrimonio.setEnabled(false);
        String sqlPreLiquidacao = "SELECT ID_PRELIQUIDACAO FROM CONTABIL_EMPENHO \n"
                + "WHERE ID_REGEMPENHO = " + chave_valor[0];
        EddyDataSource.Query qry = acesso.newQuery(sqlPreLiquidacao);
        if (qry.next()) {
            txtPreLiquidacao.setText(qry.getString(1));
        }
    }

    private boolean selecionarEmpenho(int id) {
        // Finds the parent by organ, exercise from txtAno, empenho id, NUMERO 0, type 'EMR' and a
        // DATA year before the current exercise. The supplier and ficha joins are inner, so a
        // parent lacking either is not found; the sub-element join is a left join.
        String sql = "SELECT F.NOME, E.ID_FICHA, E.VALOR, E.ID_FORNECEDOR, E.TIPO_EMPENHO, "
                + "FD.ID_RECURSO, E.ID_REGEMPENHO, E.DATA, E.ID_EXERCICIO, E.ID_CONVENIO, E.ID_CONTRATO, E.ID_COMPRA, "
                + "FD.CONSORCIO, FD.CONVENIO, SE.ID_DESPESA, E.ID_MODALIDADE, FD.ID_APLICACAO, E.ID_PROCESSO \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO \n"
                + "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "WHERE E.ID_EMPENHO = " + id + "\n"
                + "AND E.ID_EXERCICIO = " + Util.extrairInteiro(txtAno.getText()) + "\n"
                + "AND YEAR(E.DATA) < " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.NUMERO = 0 \n"
                + "AND E.TIPO_DESPESA = 'EMR'";
        List matriz = acesso.getMatrizPura(sql);

        try {
            // No row returns false, which txtNumeroFocusLost reports as a missing empenho.
            if (matriz.isEmpty()) {
                return false;
            }
            Object[] lin = (Object[]) matriz.get(0);
            // Columns used by index: 0 supplier name, 1 ficha, 3 supplier id, 4 commitment type, 6
            // parent key, 7 date, 8 exercise, 9 convênio, 10 contrato, 11 compra, 14 sub-element
            // expense code.
            labFornecedor.setText(lin[0].toString());
            selecionarFicha(Util.extrairStr(lin[1]));
            id_fornecedor = Util.extrairStr(lin[3]);
            id_ficha = Util.extrairStr(lin[1]);
            tipo_empenho = Util.extrairStr(lin[4]);
            id_regempenho = Util.extrairInteiro(lin[6]);
            data_emp = Util.extrairDate(lin[7], acesso.getSgbd());
            id_exercicio = Util.extrairInteiro(lin[8]);
            txtConvenio.setText(Util.extrairStr(lin[9]));
            txtContrato.setText(Util.extrairStr(lin[10]));
            id_compra = Util.extrairInteiro(lin[11]);
            // Both substrings throw when the expense code is shorter than eight characters; the
            // catch below then returns false, keeping whatever was already set above.
            subElemento = Util.extrairStr(lin[14]).substring(0, 8);
            elemento = Util.extrairStr(lin[14]).substring(0, 6);
            if (isInsercao()) {
                txtData.setText(Util.parseSqlToBrDate(new java.util.Date()));
            }
            // The available figure in the menu is empenhado minus sub-empenhado, without
            // subtracting the pre-liquidated amount; 1000,00 and 400,00 show 600,00.
            double vlEmpenhada = Funcao.getSaldoEmpenhado(acesso, id_regempenho);
            double vlSubEmpenho = Funcao.getSaldoSubempenhos(acesso, id_regempenho);
            double vlPreLiquidado = getVlEmpPreLiquidado();
            txtAno.setText(id_exercicio + "");
            menu.txtEmpenhada.setText(Util.parseSqlToBrFloat(vlEmpenhada));
            menu.txtSubEmpenho.setText(Util.parseSqlToBrFloat(vlSubEmpenho));
            menu.txtPreLiquidado.setText(Util.parseSqlToBrFloat(vlPreLiquidado));
            menu.txtDisponivel.setText(Util.parseSqlToBrFloat(vlEmpenhada - vlSubEmpenho));


            if (isInsercao()) {
                // Insertion shows the next sub number for this parent and exercise;
                // camposExtrasInserir computes it again at save time.
                txtSub.setValue(getNsubEmpenho(id, id_exercicio));
            }

            return true;
        } catch (Exception e) {
            System.out.println("Falha ao buscar empenho. " + e);
            return false;
        }

    }

    /**
     * Shows an information message when the sub-empenho is liquidated; false does nothing.
     */
    void setLiquidado(boolean liquidado) {
        if (liquidado) {
            JOptionPane.showMessageDialog(this, "Atenção! O sub-empenho selecionado está liquidado.", "Informação",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Limpa todos os campos cadastrais
     */
    private void limparCampos() {
        // Clears only the descriptive labels and the balance panel; the input fields are left as
        // they are.
        labDespesa.setText("");
        labFornecedor.setText("");
        labUnidade.setText("");
        labProjeto.setText("");
        labRecurso.setText("");

        menu.txtEmpenhada.setText("");
        menu.txtSubEmpenho.setText("");
        menu.txtPreLiquidado.setText("");
        menu.txtDisponivel.setText("");
    }

    /**
     * Função para buscar pré-liquidação relacionada a esse sub-empenho.
     *
     */
    public void verificaPreLiquidacao() {

        // Parses date, value, number and year from the form; txtValorFocusLost calls this only
        // after checking those fields are filled.
        Date data = Util.parseBrStrToDate(txtData.getText());
        Double valor = Util.parseBrStrToDouble(txtValor.getText());
        Integer idEmpenho = Util.extrairInteiro(txtNumero.getText());
        Integer anoEmpenho = Util.extrairInteiro(txtAno.getText());

        // Lookup mode 'subempenho'; a null result or an id of 0 means no match.
        Object[] dadosPreLiq = Funcao.verificaExistenciaPreliquidacao(acesso, data, valor, idEmpenho, anoEmpenho,
                Global.Orgao.id, "subempenho");

        Integer idPreLiq = dadosPreLiq != null ? Util.extrairInteiro(dadosPreLiq[0]) : 0;


        // No match: the user picks Sim to continue without a pre-liquidation (option 0) or Não to
        // clear the form (option 1); closing the dialog asks again until one is chosen.
        if (idPreLiq == 0) {
            String msg = "Não foi encontrada pré-liquidação para esse sub-empenho com o mesmo valor e na mesma data."
                    + " É necessário incluí-la. Deseja continuar sem a vinculação com a pré-liquidação?";
            int opcao = -2; // Não escolhido
            String[] opcoes = {"Sim", "Não"};
            opcao = JOptionPane.showOptionDialog(null, msg, "Confirmação", JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, opcoes, opcoes[0]);
            while (opcao == JOptionPane.CLOSED_OPTION) {  // Usuario fechou a janela
                opcao = JOptionPane.showOptionDialog(null, msg, "Confirmação", JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, opcoes, opcoes[0]);

            }
            editaCampos(opcao);

        } else {
            // Match: option 3 is applied and the fields are filled from the pre-liquidation.
            editaCampos(3);

            // Due date is the pre-liquidation date plus the commitment's prazo, written dd/MM/yyyy
            // with day and month padded to two digits.
            int prazo = Funcao.buscaPrazo(acesso, id_regempenho, Global.exercicio, Global.Orgao.id);

            String dataPre = String.valueOf(dadosPreLiq[1]);

            Date dataRef = Util.extrairDate(dataPre, "SQLSERVER");
            Date dataCalculada = Util.calculaPrazoVencimento(dataRef, prazo);

            String dia = Util.extrairStr(Util.getDia(dataCalculada));
            String mes = Util.extrairStr(Util.getMes(dataCalculada));
            String ano = Util.extrairStr(Util.getAno(dataCalculada));

            String dataVencimento = (dia.length() == 1 ? "0" + dia : dia)
                    + "/" + (mes.length() == 1 ? "0" + mes : mes) + "/" + ano;

            String doc = dadosPreLiq[2] != null ? String.valueOf(dadosPreLiq[2]) : "";
            // The emission date has single quotes removed before Funcao.getDataSqltoPadrao
            // converts it; a null element gives an empty field.
            String dataEmissaoDocPre = dadosPreLiq[3] != null ? Funcao.getDataSqltoPadrao(String.valueOf(dadosPreLiq[3]).replace("'", "")) : "";
            String serieDocPre = dadosPreLiq[4] != null ? String.valueOf(dadosPreLiq[4]) : "";
            String docTipoNF = dadosPreLiq[5] != null ? String.valueOf(dadosPreLiq[5]) : "";
            String docTipoRec = dadosPreLiq[6] != null ? String.valueOf(dadosPreLiq[6]) : "";
            String docTipoOutro = dadosPreLiq[7] != null ? String.valueOf(dadosPreLiq[7]) : "";
            // Document type follows the first flag equal to 'S' in the order NF, Rec, Outro,
            // giving 1, 2 or 99; none gives null.
            Integer tipoDocPre = docTipoNF.equals("S") ? Integer.valueOf(1) : (docTipoRec.equals("S") ? Integer.valueOf(2)
                    : (docTipoOutro.equals("S") ? Integer.valueOf(99) : null));

            idPreLiquidacaoEscolhida = idPreLiq;
            dataPreliq = dataPre;
            serieDocPreLiq = serieDocPre;
            tipoDocPreLiqEscolhida = tipoDocPre;

            txtVencimento.setText(Util.extrairStr(dataVencimento));
            txtEmissao.setText(dataEmissaoDocPre);
            txtDocumento.setText(doc);
            txtSerie.setText(Util.extrairStr(serieDocPre));
            txtPreLiquidacao.setText(Util.extrairStr(idPreLiq));
        }
    }

    /**
     * Função para editar os campos em branco ou ativá-los conforme a situação
     * do usuário.
     *
     * @param opcao
     */
    public void editaCampos(int opcao) {

        // Option 0 clears the pre-liquidation link and document data and moves to the due date;
        // option 1 clears the whole form and returns to the number; option 2 locks date, value,
        // history and patrimony for edits.
        boolean edita = false;
        if (opcao == 0) { // Caso o usuário continue sem pré-liquidação

            edita = true;
            txtPreLiquidacao.setText("");

            txtVencimento.setText("");
            txtDocumento.setText("");
            txtEmissao.setText("");
            txtSerie.setText("");
            txtVencimento.grabFocus();
        } else if (opcao == 1) { // Caso o usuário queira cancelar

            txtNumero.requestFocus();
            txtNumero.setText("");
            txtSub.setText("0");
            txtAno.setText("");
            txtData.setText("");
            txtVencimento.setText("");
            txtContrato.setText("");
            txtConvenio.setText("");
            txtDocumento.setText("");
            txtEmissao.setText("");
            txtSerie.setText("");
            txtValor.setText("");
            txtHistorico.setText("");
            txtPreLiquidacao.setText("");
            limparCampos();
            txtNumero.grabFocus();

        } else if (opcao == 2) { // Alteração: bloqueia os campos

            txtData.setEditable(edita);
            txtData.setFocusable(edita);
            txtValor.setEditable(edita);
            txtValor.setFocusable(edita);
            txtHistorico.setEditable(edita);
            txtHistorico.setFocusable(edita);
            txtPatrimonio.setEditable(edita);
            txtPatrimonio.setFocusable(edita);
        }
        if (opcao == 3) {
            edita = true;
        }
        // Whatever the option, the document field ends up editable and focusable.
        txtDocumento.setEditable(true);
        txtDocumento.setFocusable(true);
    }

    /**
     * Método para retornar o valor pré-liquidado a partir do id_regempenho do
     * sub empenho ou da EMR
     *
     * @return (double)
     */
    private double getVlEmpPreLiquidado() {
        EddyConnection c = acesso.getEddyConexao();
        String sql = "";
        int anoEmpenho = Util.extrairInteiro(txtAno.getText());
        // Two steps: find the NUMERO 0 row sharing ID_EMPENHO with id_regempenho in the exercise
        // typed in txtAno, then sum CONTABIL_PRELIQUIDACAO.VALOR for that row's key.
        sql = "SELECT ID_REGEMPENHO\n"
                + " FROM CONTABIL_EMPENHO em \n"
                + " WHERE em.ID_EMPENHO = (SELECT ID_EMPENHO\n"
                + " FROM CONTABIL_EMPENHO e \n"
                + " WHERE e.ID_REGEMPENHO = "
                + id_regempenho + ")\n"
                + " AND em.NUMERO = 0\n"
                + " AND em.ID_EXERCICIO = " + anoEmpenho;
        int numRegEmp = acesso.getPrimeiroValorInt(c, sql);
        sql = "SELECT SUM(L.VALOR)\n"
                + " FROM CONTABIL_PRELIQUIDACAO L \n"
                + " WHERE L.ID_REGEMPENHO = " + numRegEmp;
        Double vlPreLiquidado = acesso.getPrimeiroValorDbl(c, sql);
        return vlPreLiquidado;
    }

    private boolean obrigarPatrimonio() {
        // Patrimony is required for exactly two element codes; elemento must already be set by
        // selecionarEmpenho.
        if (elemento.equals("449052") || elemento.equals("449152")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean despNTemPreliquidacao() {
        String grupo = subElemento.substring(1, 2);
        String modalidade = subElemento.substring(2, 4);
        String elemento = subElemento.substring(4, 6);
        String sub = subElemento.substring(6, 8);

        if (grupo.equals("1") || modalidade.equals("50") || "47,48".contains(elemento) || "43,44,57,58,79".contains(sub)) {
            return true;
        }

        return false;

    }

    private void salvarRfEmpenhoAlmoxarifado() {
        // A blank field leaves rfEmpenho null, which concatenates as SQL null and clears the
        // column; otherwise the text is reduced to its integer value.
        String rfEmpenho = null;
        if (!txtRfEmpenhoAlmoxarifado.getText().equals("")) {
            rfEmpenho = String.valueOf(Util.extrairInteiro(txtRfEmpenhoAlmoxarifado.getText()));
        }
        try {
            // Targets the sub-empenho just inserted when id_regempenho_novo is set, otherwise the
            // row the form was opened with.
            String chaveSalva = id_regempenho_novo != 0 ? String.valueOf(id_regempenho_novo) : chave_valor[0];
            String sql = "UPDATE CONTABIL_LIQUIDACAO SET RF_EMPENHO_ALMOXARIFADO = " + rfEmpenho + " where ID_REGEMPENHO = " + chaveSalva;
            // The same reference goes first to the liquidation row and then to the
            // CONTABIL_EMPENHO row under the same key; a failed update shows an error message, and
            // any exception in the block is printed.
            if (!acesso.executarSQL(sql)) {
                Util.mensagemErro("Falha ao atualizar Referência Empenho no Almoxarifado!");
                throw new RuntimeException("Falha ao salvar Referência Empenho no Almoxarifado!");
            }
            sql = "UPDATE CONTABIL_EMPENHO SET RF_EMPENHO_ALMOXARIFADO = " + rfEmpenho + " where ID_REGEMPENHO = " + chaveSalva;
            if (!acesso.executarSQL(sql)) {
                Util.mensagemErro("Falha ao atualizar Referência Empenho no Almoxarifado!");
                throw new RuntimeException("Falha ao salvar Referência Empenho no Almoxarifado!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns RF_EMPENHO_ALMOXARIFADO from the first liquidation row under id_regempenho, or null
     * when there is none.
     */
    private String getRfEmpenhoAlmoxarifado() {
        String sql = "select RF_EMPENHO_ALMOXARIFADO \n"
                + "from CONTABIL_LIQUIDACAO \n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    private boolean validaRfEmpenhoAlmoxarifado() {

        // Reads the supplier of every commitment row with the referenced number in the typed
        // exercise and current organ.
        String sql = "select id_fornecedor from contabil_empenho where id_empenho = "
                + Util.extrairInteiro(txtRfEmpenhoAlmoxarifado.getText())
                + " and id_exercicio = " + Util.extrairInteiro(txtAno.getText())
                + " and id_orgao = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql, true);
            // Valid when at least one row's supplier equals id_fornecedor; no matching supplier,
            // or no row at all, shows a warning, clears the field and returns false. A query
            // exception is printed and returns true, so saving goes on.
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
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }


        return true;
    }
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel19 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        txtNumero = new componente.EddyNumericField();
        txtData = new componente.EddyFormattedTextField();
        jLabel16 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        txtVencimento = new componente.EddyFormattedTextField();
        jLabel26 = new javax.swing.JLabel();
        txtValor = new componente.EddyNumericField();
        jLabel27 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtHistorico = new javax.swing.JTextArea();
        labSub = new javax.swing.JLabel();
        txtSub = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtDocumento = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        labFornecedor = new javax.swing.JLabel();
        labRecurso = new javax.swing.JLabel();
        labUnidade = new javax.swing.JLabel();
        labDespesa = new javax.swing.JLabel();
        labProjeto = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        txtAno = new componente.EddyNumericField();
        jLabel35 = new javax.swing.JLabel();
        txtContrato = new componente.EddyFormattedTextField();
        jLabel34 = new javax.swing.JLabel();
        txtConvenio = new componente.EddyFormattedTextField();
        pnlBaixo = new javax.swing.JPanel();
        btnIncluir = new javax.swing.JButton();
        btnSalvar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        labAjuda1 = new componente.EddyLinkLabel();
        lblPreLiquidacao = new javax.swing.JLabel();
        txtSerie = new javax.swing.JTextField();
        lblEmissao = new javax.swing.JLabel();
        txtEmissao = new componente.EddyFormattedTextField();
        txtPreLiquidacao = new javax.swing.JTextField();
        lblEmissao1 = new javax.swing.JLabel();
        txtPatrimonio = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        lblRfEmpenhoAlmoxarifado = new javax.swing.JLabel();
        txtRfEmpenhoAlmoxarifado = new componente.EddyNumericField();
        pnlLateral = new javax.swing.JPanel();
        pnlSaldo = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        pnlTitulo2 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();

        jLabel19.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel19.setText("Patrimônio:");

        setBackground(new java.awt.Color(255, 255, 255));
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        pnlCorpo.setFont(new java.awt.Font("Dialog", 0, 11));
        pnlCorpo.setPreferredSize(new java.awt.Dimension(800, 606));

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setText("Empenho N\u00b0:");

        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new java.awt.Font("Dialog", 1, 14));
        txtNumero.setIntegerOnly(true);
        // Component names equal column names used in this class's SQL, such as ID_EMPENHO, DATA,
        // VALOR and NUMERO; fields named with an empty string match no column.
        txtNumero.setName("ID_EMPENHO"); // NOI18N
        txtNumero.setOpaque(false);
        // Leaving the number triggers the parent lookup; Enter moves focus on.
        txtNumero.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        txtData.setForeground(new java.awt.Color(0, 51, 255));
        txtData.setFont(new java.awt.Font("Dialog", 1, 13));
        txtData.setMask("##/##/####");
        txtData.setName("DATA"); // NOI18N
        txtData.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtDataFocusGained(evt);
            }
        });
        txtData.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel16.setForeground(new java.awt.Color(0, 51, 255));
        jLabel16.setText("Data Sub-Emp:");

        jLabel17.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel17.setText("Vencimento:");

        txtVencimento.setFont(new java.awt.Font("Dialog", 1, 13));
        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("VENCIMENTO"); // NOI18N
        txtVencimento.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtVencimentoFocusGained(evt);
            }
        });
        txtVencimento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtVencimentoKeyPressed(evt);
            }
        });

        jLabel26.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel26.setForeground(java.awt.Color.red);
        jLabel26.setText("Valor:");

        txtValor.setForeground(java.awt.Color.red);
        txtValor.setFont(new java.awt.Font("Dialog", 1, 16));
        txtValor.setName("VALOR"); // NOI18N
        // Leaving the value triggers the pre-liquidation lookup when inserting.
        txtValor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtValorFocusLost(evt);
            }
        });
        txtValor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel27.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel27.setText("Histórico:");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new java.awt.Font("Courier", 0, 12));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setWrapStyleWord(true);
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setName("HISTORICO"); // NOI18N
        txtHistorico.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }
        });
        txtHistorico.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(txtHistorico);

        labSub.setFont(new java.awt.Font("Dialog", 1, 11));
        labSub.setText("-");

        // The sub number is display-only; getNsubEmpenho fills it.
        txtSub.setEditable(false);
        txtSub.setDecimalFormat("");
        txtSub.setFocusable(false);
        txtSub.setFont(new java.awt.Font("Dialog", 1, 14));
        txtSub.setIntegerOnly(true);
        txtSub.setName("NUMERO"); // NOI18N
        txtSub.setOpaque(false);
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

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel1.setText("Documento:");

        // The document starts read-only; editaCampos makes it editable.
        txtDocumento.setEditable(false);
        txtDocumento.setFont(new java.awt.Font("Dialog", 1, 13));
        txtDocumento.setName("DOCUMENTO"); // NOI18N
        txtDocumento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDocumentoKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtDocumentoKeyReleased(evt);
            }
        });

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));

        labFornecedor.setFont(new java.awt.Font("Dialog", 1, 14));
        labFornecedor.setText("Benefíciario");

        labRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        labRecurso.setForeground(new java.awt.Color(0, 102, 0));
        labRecurso.setText("Recurso");

        labUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
        labUnidade.setForeground(new java.awt.Color(0, 0, 153));
        labUnidade.setText("Unidade");

        labDespesa.setFont(new java.awt.Font("Dialog", 0, 11));
        labDespesa.setForeground(new java.awt.Color(204, 0, 0));
        labDespesa.setText("Despesa");

        labProjeto.setFont(new java.awt.Font("Dialog", 0, 11));
        labProjeto.setForeground(new java.awt.Color(255, 153, 0));
        labProjeto.setText("Proj./Ativ./Op.:");

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(labRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 500, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(labUnidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 500, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(labProjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 520, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(labDespesa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 523, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(labFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 886, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(3, 3, 3)
                .add(labFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labDespesa)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labProjeto)
                .add(4, 4, 4)
                .add(labUnidade)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labRecurso))
        );

        jLabel18.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel18.setText("Exercício:");

        txtAno.setDecimalFormat("");
        txtAno.setFont(new java.awt.Font("Dialog", 1, 13));
        txtAno.setIntegerOnly(true);
        txtAno.setName("ID_EXERCICIO"); // NOI18N
        txtAno.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtAnoFocusLost(evt);
            }
        });
        txtAno.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });

        jLabel35.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel35.setText("Contrato:");

        // Contrato and convênio are read-only here; selecionarEmpenho copies them from the parent
        // and salvar checks them when non-blank.
        txtContrato.setEditable(false);
        txtContrato.setFocusable(false);
        txtContrato.setFont(new java.awt.Font("Dialog", 1, 13));
        txtContrato.setMask("####/####-########");
        txtContrato.setName("ID_CONTRATO"); // NOI18N
        txtContrato.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtContratoKeyPressed(evt);
            }
        });

        jLabel34.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel34.setText("Convênio:");

        txtConvenio.setEditable(false);
        txtConvenio.setFocusable(false);
        txtConvenio.setFont(new java.awt.Font("Dialog", 1, 13));
        txtConvenio.setMask("####/####");
        txtConvenio.setName("ID_CONVENIO"); // NOI18N
        txtConvenio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtConvenioKeyPressed(evt);
            }
        });

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        btnIncluir.setBackground(new java.awt.Color(0, 153, 51));
        btnIncluir.setForeground(new java.awt.Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        lblPreLiquidacao.setFont(new java.awt.Font("Dialog", 1, 11));
        lblPreLiquidacao.setText("Pré-Liquidação: ");

        txtSerie.setName(""); // NOI18N

        lblEmissao.setFont(new java.awt.Font("Dialog", 1, 11));
        lblEmissao.setText("Emissão :");

        txtEmissao.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmissao.setMask("##/##/####");
        txtEmissao.setName(""); // NOI18N
        txtEmissao.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtEmissaoFocusGained(evt);
            }
        });
        txtEmissao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtEmissaoKeyPressed(evt);
            }
        });

        // The pre-liquidation id is filled only by code, never typed.
        txtPreLiquidacao.setEditable(false);
        txtPreLiquidacao.setName(""); // NOI18N

        lblEmissao1.setFont(new java.awt.Font("Dialog", 1, 11));
        lblEmissao1.setText("Serie: ");

        txtPatrimonio.setName(""); // NOI18N
        txtPatrimonio.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtPatrimonioFocusGained(evt);
            }
        });
        txtPatrimonio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPatrimonioKeyPressed(evt);
            }
        });

        jLabel20.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel20.setText("Patrimônio:");

        lblRfEmpenhoAlmoxarifado.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRfEmpenhoAlmoxarifado.setText("Referência Empenho no Almoxarifado:");

        txtRfEmpenhoAlmoxarifado.setDecimalFormat("");
        txtRfEmpenhoAlmoxarifado.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        txtRfEmpenhoAlmoxarifado.setFont(new java.awt.Font("Dialog", 1, 16));
        txtRfEmpenhoAlmoxarifado.setIntegerOnly(true);
        txtRfEmpenhoAlmoxarifado.setName("RF_EMPENHO_ALMOXARIFADO"); // NOI18N
        txtRfEmpenhoAlmoxarifado.setOpaque(false);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlBaixo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 886, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel27)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jLabel15)
                                    .add(jLabel1)
                                    .add(jLabel17)
                                    .add(jLabel16)
                                    .add(jLabel18))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                            .add(txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                            .add(txtDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 480, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(158, 158, 158)
                                                .add(lblPreLiquidacao)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                .add(txtPreLiquidacao))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                    .add(txtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                    .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                                .add(18, 18, 18)
                                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                    .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(jLabel26)
                                                        .add(18, 18, 18)
                                                        .add(txtValor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                    .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(jLabel35)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(txtContrato, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 108, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(jLabel34)))
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(txtConvenio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(lblEmissao)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                .add(txtEmissao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(18, 18, 18)
                                                .add(lblEmissao1)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(txtSerie, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(jLabel20)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(txtPatrimonio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 252, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(5, 5, 5)
                                        .add(labSub)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtSub, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 37, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                        .add(lblRfEmpenhoAlmoxarifado)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtRfEmpenhoAlmoxarifado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
                        .add(0, 52, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(19, 19, 19)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtRfEmpenhoAlmoxarifado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(lblRfEmpenhoAlmoxarifado))
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(labSub)
                        .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel15)
                        .add(txtSub, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(11, 11, 11)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel18)
                    .add(txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel26)
                            .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(1, 1, 1))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel16)
                            .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel17)
                    .add(txtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel35)
                    .add(txtContrato, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel34)
                    .add(txtConvenio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel20)
                        .add(txtPatrimonio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(15, 15, 15)
                        .add(jLabel1))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lblEmissao)
                            .add(txtEmissao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtSerie, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lblEmissao1))))
                .add(9, 9, 9)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblPreLiquidacao)
                    .add(txtPreLiquidacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel27)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlBaixo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.PAGE_START);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.CENTER);

        pnlLateral.setBackground(new java.awt.Color(255, 255, 255));

        pnlSaldo.setBackground(new java.awt.Color(255, 255, 255));
        pnlSaldo.setLayout(new java.awt.BorderLayout());

        jPanel3.setBackground(new java.awt.Color(204, 204, 204));

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 2, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabel3.setText("Saldos");

        org.jdesktop.layout.GroupLayout pnlTitulo2Layout = new org.jdesktop.layout.GroupLayout(pnlTitulo2);
        pnlTitulo2.setLayout(pnlTitulo2Layout);
        pnlTitulo2Layout.setHorizontalGroup(
            pnlTitulo2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTitulo2Layout.createSequentialGroup()
                .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlTitulo2Layout.setVerticalGroup(
            pnlTitulo2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        org.jdesktop.layout.GroupLayout pnlLateralLayout = new org.jdesktop.layout.GroupLayout(pnlLateral);
        pnlLateral.setLayout(pnlLateralLayout);
        pnlLateralLayout.setHorizontalGroup(
            pnlLateralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlLateralLayout.createSequentialGroup()
                .add(2, 2, 2)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlLateralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(pnlTitulo2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlSaldo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(18, Short.MAX_VALUE))
        );
        pnlLateralLayout.setVerticalGroup(
            pnlLateralLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlLateralLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlTitulo2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlSaldo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The side panel sits to the east; setMenuContainer later places the balance menu into its
        // pnlSaldo.
        add(pnlLateral, java.awt.BorderLayout.EAST);
    }// </editor-fold>//GEN-END:initComponents

    private void txtHistoricoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtHistoricoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtHistoricoKeyPressed

    private void txtValorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtValorKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtValorKeyPressed

    private void txtDocumentoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDocumentoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDocumentoKeyPressed

    private void txtVencimentoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtVencimentoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtVencimentoKeyPressed

    private void txtDataKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDataKeyPressed

    private void txtAnoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtAnoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtAnoKeyPressed

    private void txtNumeroKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtNumeroKeyPressed

    private void txtVencimentoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtVencimentoFocusGained
        txtVencimento.selectAll();
    }//GEN-LAST:event_txtVencimentoFocusGained

    private void txtDataFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDataFocusGained
        txtData.selectAll();
    }//GEN-LAST:event_txtDataFocusGained

    private void txtDocumentoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDocumentoKeyReleased
        // Caps the document at 25 characters on each key release; pasting 30 characters keeps the
        // first 25.
        if (txtDocumento.getText().length() > 25) {
            txtDocumento.setText(txtDocumento.getText().substring(0, 25));
        }

    }//GEN-LAST:event_txtDocumentoKeyReleased

    /**
     * Leaving the year reruns the parent lookup with the current number, so the two fields can be
     * filled in either order.
     */
    private void txtAnoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtAnoFocusLost
        // Não apagar, chama o evento "focusLost" do txtNumero
        txtNumeroFocusLost(null);
    }//GEN-LAST:event_txtAnoFocusLost

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        // Focus arriving on the form is handed straight to the empenho number.
        txtNumero.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void txtNumeroFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtNumeroFocusLost
        boolean limpar = false;
        // The lookup runs only when inserting, with an integer number and a non-blank year. A
        // missing parent or one with a non-zero liquidated balance clears number, sub, year,
        // labels and balance; a valid one prefills the history.
        if (isInsercao() && Util.isInteger(txtNumero.getText()) && txtAno.getText().length() != 0) {
            if (!selecionarEmpenho(Integer.parseInt(txtNumero.getText()))) {
                JOptionPane.showMessageDialog(this, "Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limpar = true;
            } else if (Funcao.getSaldoLiquidado(acesso, id_regempenho) != 0) {
                Util.mensagemAlerta("Esse empenho está liquidado!");
                limpar = true;
            } else {
                txtHistorico.setText(getHistorico());
            }
        }
        if (limpar) {
            txtNumero.requestFocus();
            txtNumero.setText("");
            txtSub.setText("0");
            txtAno.setText("");
            limparCampos();
        }
    }//GEN-LAST:event_txtNumeroFocusLost

    private void txtSubKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtSubKeyReleased
    }//GEN-LAST:event_txtSubKeyReleased

    private void txtSubFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtSubFocusLost
    }//GEN-LAST:event_txtSubFocusLost

    private void txtHistoricoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtHistoricoFocusGained
        // Scrolls the body so the history area is visible when it gains focus.
        pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
    }//GEN-LAST:event_txtHistoricoFocusGained

    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        // A non-blank almoxarifado reference must pass validaRfEmpenhoAlmoxarifado before the
        // base-class aplicar runs; after a successful save the reference is written, then the form
        // is reset for another entry.
        if ((!Util.extrairStr(txtRfEmpenhoAlmoxarifado).equals("") && !validaRfEmpenhoAlmoxarifado())) {
            return;
        }
        if (aplicar()) {
            salvarRfEmpenhoAlmoxarifado();
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            // A failed save reports the base class's last error message when it has one.
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * Cancelling goes through fechar, so the menu closes and the callback runs without saving.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        this.fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        // Same flow as Salvar & Novo, but the form closes after the reference is saved.
        if ((!Util.extrairStr(txtRfEmpenhoAlmoxarifado).equals("") && !validaRfEmpenhoAlmoxarifado())) {
            return;
        }
        if (aplicar()) {
            salvarRfEmpenhoAlmoxarifado();
            this.fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void txtDataKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDataKeyReleased
        // auto-preencher componentes
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            // When only two digits have been typed, the day is completed with the competence month
            // formatted as '00' and the exercise year; typing 15 with competence month 3 gives 15,
            // then 03, then the year.
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
        }
    }//GEN-LAST:event_txtDataKeyReleased

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        // Opens the help page for this screen at a fixed address.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Sub-Empenhos de Restos a Pagar");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void txtContratoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtContratoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtContratoKeyPressed

    private void txtConvenioKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtConvenioKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtConvenioKeyPressed

    private void txtValorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtValorFocusLost
        // Insertion only; an empty masked date trims to '/  /', so that literal means no date was
        // typed.
        if (this.isInsercao()) { // Somente para inserção
            if (txtNumero.getText().trim().isEmpty() || txtData.getText().trim().equals("/  /") || txtValor.getText().trim().equals("")) {
                Util.mensagemAlerta("Preencha o número do empenho, a data e o valor para prosseguir!");
            } else {
                verificaPreLiquidacao();
            }
        }
    }//GEN-LAST:event_txtValorFocusLost

    private void txtEmissaoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtEmissaoFocusGained
        txtVencimento.selectAll();
    }//GEN-LAST:event_txtEmissaoFocusGained

    private void txtEmissaoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEmissaoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtEmissaoKeyPressed

    private void txtPatrimonioFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtPatrimonioFocusGained
        // Selects the patrimony text on focus so typing replaces it.
        txtPatrimonio.selectAll();
}//GEN-LAST:event_txtPatrimonioFocusGained

    private void txtPatrimonioKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPatrimonioKeyPressed
        proximoFoco(evt.getKeyChar());
}//GEN-LAST:event_txtPatrimonioKeyPressed
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel34;
    private javax.swing.JLabel jLabel35;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    public componente.EddyLinkLabel labAjuda1;
    private javax.swing.JLabel labDespesa;
    private javax.swing.JLabel labFornecedor;
    private javax.swing.JLabel labProjeto;
    private javax.swing.JLabel labRecurso;
    private javax.swing.JLabel labSub;
    private javax.swing.JLabel labUnidade;
    private javax.swing.JLabel lblEmissao;
    private javax.swing.JLabel lblEmissao1;
    private javax.swing.JLabel lblPreLiquidacao;
    private javax.swing.JLabel lblRfEmpenhoAlmoxarifado;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlLateral;
    private javax.swing.JPanel pnlSaldo;
    private javax.swing.JPanel pnlTitulo2;
    private componente.EddyNumericField txtAno;
    public componente.EddyFormattedTextField txtContrato;
    public componente.EddyFormattedTextField txtConvenio;
    private componente.EddyFormattedTextField txtData;
    private javax.swing.JTextField txtDocumento;
    private componente.EddyFormattedTextField txtEmissao;
    private javax.swing.JTextArea txtHistorico;
    private componente.EddyNumericField txtNumero;
    private javax.swing.JTextField txtPatrimonio;
    private javax.swing.JTextField txtPreLiquidacao;
    private componente.EddyNumericField txtRfEmpenhoAlmoxarifado;
    private javax.swing.JTextField txtSerie;
    private componente.EddyNumericField txtSub;
    private componente.EddyNumericField txtValor;
    private componente.EddyFormattedTextField txtVencimento;
    // End of variables declaration//GEN-END:variables
}
