/*
 * Lists extra-budgetary payments of the current órgão, exercício and month in a searchable grid,
 * keeping only non-annulment rows whose empenho has TIPO_DESPESA EME or SEE. Insert and edit swap
 * the grid and default menu for a PagtoExtraCad form, whose callback restores both and reloads the
 * grid. The delete label is hidden unless the login or profile is one of the listed exceptions,
 * and removal is refused anyway, since these records have to be annulled. Columns 2 and 3 are
 * reformatted with leading zeros by an inner filter.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Types;
import java.util.List;

import javax.swing.JOptionPane;

public class PagtoExtra extends ModeloAbstratoBusca {

    private final Callback callback;
    private final Acesso acesso;
    private Contabilizacao.LanctoEscriturar lancto;

    public PagtoExtra(Acesso acesso, Callback callback) {
        super(acesso, "PAGAMENTO EXTRA-ORÇAMENTARIO");
        this.acesso = acesso;
        this.callback = callback;

        // Prints the login and profile to standard output on every construction.
        System.out.println(Global.Usuario.login + "   " + Global.Usuario.perfil);

        // The login comparisons here are case-sensitive; the label stays visible if either the
        // login or the profile id matches one of the listed values.
        if ((!Global.Usuario.login.equals("SUPERVISOR")) && (!Global.Usuario.login.equals("ADMIN")) && (!Global.Usuario.login.equals("EDDYDATA")) && (Global.Usuario.perfil != 68) && (Global.Usuario.perfil != 78) && (Global.Usuario.perfil != -18)) {
            super.lblExcluir.setVisible(false);
        }

        super.addExternalFilter(new PagtoOrcamentarioExternalFilter());

        preencherGrid();
    }

    // override do método na classe abstrata, para filtrar apenas os
    // registros da competência (orgão, exercício e mes)
    protected String condicoesSqlGrid() {
        // Because E comes from a LEFT JOIN, a payment without an empenho has a null TIPO_DESPESA
        // and fails this test, so it is left out of the listing.
        return "P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND P.ID_EXERCICIO = " + Global.exercicio
                + " AND EXTRACT(MONTH FROM P.DATA) = " + Global.Competencia.mes + " AND (E.TIPO_DESPESA = 'EME' OR E.TIPO_DESPESA = 'SEE') AND P.ANULACAO = 'N' ";
    }

    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            JOptionPane.showMessageDialog(null, "Mês encerrado!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    protected void inserir() {
        if (mesEncerrado()) {
            return;
        }
        final PagtoExtraCad cad = new PagtoExtraCad(acesso, null);
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });
        cad.setMenuContainer(getMenu());
        exibirMenuPadrao(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected void alterar() {
        // Here a closed month stops both insert and edit before any form is built.
        if (mesEncerrado()) {
            return;
        }
        String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            // The form also receives the menu container, since the default menu is hidden while it
            // is open.
            final PagtoExtraCad cad = new PagtoExtraCad(acesso, chave);
            cad.setCallback(new Callback() {
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    preencherGrid();
                }
            });
            cad.setMenuContainer(getMenu());
            exibirMenuPadrao(false);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    protected String getTabela() {
        return "CONTABIL_PAGAMENTO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Id.", "Data", "Empenho", "N°", "Ficha", "Conta N°", "Documento", "Fornecedor", "Valor bruto"};
    }

    protected String getGridSql() {
        String sql_anulado = "(SELECT coalesce(SUM(A.VL_LIQUIDO), 0.00) FROM CONTABIL_PAGAMENTO A\n"
                + "WHERE P.ID_REGEMPENHO = A.ID_REGEMPENHO AND A.ANULACAO = 'S')";

        // Empenhos, suppliers and accounts are LEFT JOINed, so the select itself tolerates missing
        // links; the row set is narrowed only by condicoesSqlGrid.
        return "SELECT P.ID_PAGTO, P.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, C.NUMERO, P.DOCUMENTO, F.NOME, P.VALOR /*+ " + sql_anulado + "*/ FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO";
    }

    protected String[] getGridColunasExtras() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{80, 110, 100, 85, 90, 120, 100, 400, 150};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{"Id.", "Data", "Empenho", "N°", "Ficha", "Conta N°", "Documento", "Razão Social", "Valor"};
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"P.ID_PAGTO", "P.DATA", "E.ID_EMPENHO", "E.NUMERO", "E.ID_FICHA", "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.DATE, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC};
    }

    protected String[] getOrdenarNomes() {
        return new String[]{"Sequência de lançamento", "Data", "Empenho", "N°", "Ficha", "Conta N°", "Documento", "Fornecedor", "Valor"};
    }

    protected String[] getOrdenarCampos() {
        // The first entry sorts by newest payment id, and the empenho option orders by ID_EMPENHO
        // then NUMERO.
        return new String[]{"P.ID_PAGTO desc", "P.DATA desc ", "E.ID_EMPENHO, E.NUMERO", "E.NUMERO", "E.ID_FICHA", "C.NUMERO", "P.DOCUMENTO", "F.NOME", "P.VALOR"};
    }

    protected String[] getChavePrimaria() {
        // Only ID_PAGTO identifies a row, so a selected key has a single element.
        return new String[]{"ID_PAGTO"};
    }

    private class PagtoOrcamentarioExternalFilter extends EddyTableModel.ExternalFilter {

        public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
            switch (col) {
                //Formatação do empenho e do número com zeros à esquerda
                case 2:
                    // Pads the empenho to four digits, so 27 shows as "0027".
                    return Util.formatar("0000", Util.extrairInteiro(val));
                case 3:
                    // A number of "0" shows as "-"; other values are padded to three digits, so 5
                    // shows as "005".
                    if (val.equals("0")) {
                        return "-";
                    } else {
                        return Util.formatar("000", Util.extrairInteiro(val));
                    }
                default:
                    return val;
            }
        }
    }

    private boolean isAnulado(String[] chave) {
        // Counts annulment payments that share the given payment's empenho registration; COUNT
        // with no grouping always returns one row, so reading the first row is valid, and any
        // count above zero means annulled.
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_PAGAMENTO PA\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON PA.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE P.ID_PAGTO = " + chave[0]
                + " AND PA.ANULACAO = 'S'";
        List dados = acesso.getMatrizPura(sql);
        return Util.extrairInteiro(((Object[]) dados.get(0))[0]) != 0;
    }

    protected boolean remover(String[] chave) {
        // Always refuses and returns false, so the base class never deletes a payment; the message
        // tells the user to annul it.
        Util.mensagemAlerta("Não é permitida a exclusão desse registro! É necessário anulá-lo!");
        return false;
    }

    protected void antesRemover(String[] chave) {
    }

    protected void aoFechar() {
        // Hands control back to the caller only when a callback was supplied.
        if (this.callback != null) {
            this.callback.acao();
        }
    }
}
