/*
 * Lists the payments that are not annulments (ANULACAO = 'N') whose commitment has expense type
 * EMR or SER, for the organ, fiscal year and competence month currently held in Global. The
 * inherited search screen builds its grid from getGridSql plus condicoesSqlGrid and reads the
 * header, width, filter and order arrays, each of which has nine entries in the order of the
 * SELECT list. Inserting or editing hides the grid and default menu, embeds a PagtoDespesaCad
 * form, and that form's callback removes it, restores both and reloads the grid. Deletion is
 * always refused, and closing the screen hands control back through the caller's callback.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PagtoResto extends ModeloAbstratoBusca {

    /**
     * Caller's hook, run by aoFechar when the screen closes; it may be null.
     */
    private Callback callback;

    private Acesso acesso;
    private Contabilizacao.LanctoEscriturar lancto;

    public PagtoResto(Acesso acesso, Callback callback) {

        super(acesso, "Pagamento de Resto");
        this.acesso = acesso;
        this.callback = callback;

        // The menu panel receives this screen so its options can work on the row selected here.
        JPanel mnu = new PagtoRestoMnu(acesso, this);
        super.addSubmenu(mnu);
        mnu.setVisible(true);

        //OCULTA A FUNÇÃO EXCLUIR PARA USUÁRIOS E PERFIS SEM PERMISSÃO
        System.out.println(Global.Usuario.login + "   " + Global.Usuario.perfil);
        // Delete stays visible only for one of the three listed logins or one of the three listed
        // profile ids; for example, another login with profile 68 keeps it, while another login
        // with a different profile loses it.
        if (!Global.Usuario.login.equals("SUPERVISOR") && !Global.Usuario.login.equals("ADMIN")
                && !Global.Usuario.login.equals("EDDYDATA")
                && Global.Usuario.perfil != 68
                && Global.Usuario.perfil != 78 && Global.Usuario.perfil != -18) {
            super.lblExcluir.setVisible(false);
        }

        // Column formatting is registered before the first grid fill below.
        super.addExternalFilter(new PagtoOrcamentarioExternalFilter());
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Organ id is quoted but year and month are concatenated as raw numbers; because E comes
        // from a LEFT JOIN, the E.TIPO_DESPESA test also drops payments that have no matching
        // commitment row.
        return "P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND P.ID_EXERCICIO = " + Global.exercicio
                + " AND EXTRACT(MONTH FROM P.DATA) = " + Global.Competencia.mes
                + " AND (E.TIPO_DESPESA = 'EMR' OR E.TIPO_DESPESA = 'SER') AND P.ANULACAO = 'N'";
    }

    /**
     * Shared guard for insert and edit: it warns and returns true when the competence month is
     * closed for accounting, so no form is opened.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    @Override
    protected void inserir() {

        if (mesEncerrado()) {
            return;
        }

        // A null key opens the form for a new payment; the "EMR" type is passed to the form.
        PagtoDespesaCad cad = new PagtoDespesaCad(acesso, null, "EMR");
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                // Undoes the swap made below, in reverse: removes the form, brings back the grid
                // and menu, then refills so any saved change appears.
                PagtoResto.this.remove(cad);
                PagtoResto.this.exibirGrid(true);
                PagtoResto.this.exibirMenuPadrao(true);
                PagtoResto.this.preencherGrid();
            }
        });

        cad.setMenuContainer(super.getMenu());
        super.exibirMenuPadrao(false);
        super.exibirGrid(false);
        super.add(cad);
        cad.setVisible(true);
        cad.requestFocus();

    }

    @Override
    protected void alterar() {

        if (mesEncerrado()) {
            return;
        }

        // Null means no row is selected; otherwise the array follows getChavePrimaria, so index 0
        // is ID_PAGTO.
        String[] chave = super.getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {

            PagtoDespesaCad cad = new PagtoDespesaCad(acesso, chave, "EMR");
            cad.setCallback(new Callback() {

                @Override
                public void acao() {
                    PagtoResto.this.remove(cad);
                    PagtoResto.this.exibirGrid(true);
                    PagtoResto.this.exibirMenuPadrao(true);
                    PagtoResto.this.preencherGrid();
                }
            });

            cad.setMenuContainer(super.getMenu());
            super.exibirMenuPadrao(false);
            super.exibirGrid(false);
            super.add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_PAGAMENTO";
    }

    @Override
    protected String[] getGridColunas() {
        // Headers must stay aligned with the nine SELECT columns, widths, filter fields and order
        // fields.
        return new String[]{"Id.","Data","Empenho","N°","Ficha","Conta N°","Documento","Fornecedor","Valor bruto"};
    }

    @Override
    protected String getGridSql() {

        // Correlated subquery summing VL_LIQUIDO of all annulment rows on the same commitment,
        // with coalesce giving 0.00 when there are none.
        String sql_anulado = "(SELECT coalesce(SUM(A.VL_LIQUIDO), 0.00) FROM CONTABIL_PAGAMENTO A\n"
                + "WHERE P.ID_REGEMPENHO = A.ID_REGEMPENHO AND A.ANULACAO = 'S')";

        //O VALOR ANULADO FICA DENTRO DE UM COMENTÁRIO SQL E NÃO ENTRA NO CÁLCULO
        return "SELECT P.ID_PAGTO, P.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, C.NUMERO, P.DOCUMENTO, F.NOME, P.VALOR /*+ "
                + sql_anulado + "*/ FROM CONTABIL_PAGAMENTO P"
                + '\n' + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + '\n' + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO"
                + '\n' + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Widths follow the header order, so the supplier name gets 400 and the gross value 250.
        return new int[]{80, 110, 100, 85, 90, 90, 100, 400, 250};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Filter expressions are the SQL columns behind each header, aliased as in getGridSql.
        return new String[]{"P.ID_PAGTO","P.DATA", "E.ID_EMPENHO", "E.NUMERO", "E.ID_FICHA", "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{4, 91, 4, 4, 4, 12, 12, 12, 2};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        // Ordering by "Empenho" sorts by commitment id and then by its number, while "N°" sorts by
        // number alone.
        return new String[]{"P.ID_PAGTO", "P.DATA", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "E.ID_FICHA", "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // Single-column key, which is why getChaveSelecao yields a one-element array holding the
        // payment id.
        return new String[]{"ID_PAGTO"};
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

    private class PagtoOrcamentarioExternalFilter extends EddyTableModel.ExternalFilter {

        @Override
        public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {

            // Column 2 is the commitment id, re-rendered as an integer through the pattern "0000";
            // column 3 shows "-" for the string "0", otherwise the integer through "000"; all
            // other columns pass through unchanged.
            if (col == 2) { //AJUSTE DO EMPENHO
                return Util.formatar("0000", Util.extrairInteiro(val));
            } else if (col == 3) { //AJUSTE DO NUMERO DO EMPENHO
                if (val.equals("0")) {
                    return "-";
                } else {
                    return Util.formatar("000", Util.extrairInteiro(val));
                }
            } else {
                return val;
            }
        }
    }

    @SuppressWarnings("unused")
    private boolean isAnulado(String[] chave) {
        // Counts annulment rows on the same commitment whose ID_PAGTO is greater than the given
        // payment's, so only later annulments count; the key is concatenated unquoted.
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_PAGAMENTO PA\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON PA.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE P.ID_PAGTO = " + chave[0] + " AND PA.ANULACAO = 'S' and PA.ID_PAGTO > " + chave[0];

        // Reads the count from the first column of the first row and turns any nonzero count into
        // true.
        return Util.extrairInteiro(acesso.getMatrizPura(sql).get(0)[0]) != 0;
    }

    @Override
    protected boolean remover(String[] chave) {
        // Every delete request is answered with an alert and false, so records can only be
        // annulled.
        Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
        return false;
    }

    @Override
    protected void antesRemover(String[] chave) {
    }

    @Override
    protected void aposRemover(String[] chave) {
    }

    private int getId_regplano(String id_subelemento) {
        // The plan account id is '3' followed by the first eight characters of the expense id,
        // restricted to level 6; the method returns the first row's ID_REGPLANO or -1 when none
        // matches, and query errors are rethrown unchecked.
        String sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                + "WHERE P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            int id_regplano;
            if (qry.next()) {
                id_regplano = qry.getInt(1);
                return id_regplano;
            } else {
                return -1;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
