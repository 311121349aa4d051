/*
 * Lists the revenue entries of type REA for the current exercise, órgão and competence month in
 * the inherited search grid, and opens LanctoReceitaExtraAnulaCad in place of that grid to add or
 * edit one. Editing and removal are refused while the month is closed for accounting. On removal,
 * antesRemover reads the entry's date, ficha, value, account and plan register into the lancto
 * field, and aposRemover passes that same object to Contabilizacao.escriturarReceita_remover, so
 * the field carries state from one hook to the next.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.CallbackMatriz;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;
import java.util.Vector;

import javax.swing.JOptionPane;

public class LanctoReceitaExtraAnula extends ModeloAbstratoBusca {
    private Callback callback;
    private Acesso acesso;

    /**
     * Filled by antesRemover and read by aposRemover; it stays null until the first removal and
     * holds only the entry most recently prepared.
     */
    private Contabilizacao.LanctoEscriturar lancto;

    public LanctoReceitaExtraAnula(Acesso acesso, Callback callback) {
        super(acesso, "Lançamento de Anulação de Receita Extra");

        this.acesso = acesso;
        this.callback = callback;

        super.pnlMenuPrincipal.setVisible(false);

        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        // All three filters come from Global, so the grid shows only REA rows of the current
        // exercise and órgão whose date falls in the competence month; with mes 3, a row dated in
        // March is listed and one dated in April is not.
        return "L.TIPO = 'REA' AND L.ID_EXERCICIO = " + Global.exercicio + " AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND EXTRACT(MONTH FROM L.DATA) = " + Global.Competencia.mes;
    }

    @Override
    protected void inserir() {
        // A null key opens the form empty for a new entry. When the form calls back, it is removed
        // and the grid, menu and rows are restored and refreshed, so a saved entry shows up at
        // once.
        final LanctoReceitaExtraAnulaCad cad = new LanctoReceitaExtraAnulaCad(acesso, null);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                exibirMenuPadrao(true);
                preencherGrid();
            }
        });

        exibirMenuPadrao(true);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    /**
     * Shows the warning itself and returns true when the month is closed; alterar and remover call
     * it, while inserir does not.
     */
    private boolean mesEncerrado() {
        if(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, Global.Competencia.mes)){
            JOptionPane.showMessageDialog(null, "Mês encerrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    @Override
    protected void alterar() {
        if(mesEncerrado())
            return;
        
        String[] chave = getChaveSelecao();
        // A null key means no grid row is selected, so only the warning appears and no form is
        // opened.
        if(chave == null)
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        else{
            final LanctoReceitaExtraAnulaCad cad = new LanctoReceitaExtraAnulaCad(acesso, chave);
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    remove(cad);
                    exibirGrid(true);
                    exibirMenuPadrao(true);
                    preencherGrid();
                }
            });

            exibirMenuPadrao(true);
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        }
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_LANCTO_RECEITA";
    }

    @Override
    protected String[] getGridColunas() {
        // These eight titles line up with the first eight SELECT columns of getGridSql. TIPO and
        // ID_LANCTO are selected after them and have no title of their own.
        return new String[] { "Data", "Ficha", "Descrição", "Histórico", "Conta No.", "Valor", "Convênio", "Id." };
    }

    @Override
    protected String getGridSql() {
        // TIPO and ID_LANCTO close the list to serve as the key named in getChavePrimaria. The
        // LEFT JOIN keeps entries without a matching extra ficha, whose description is then empty.
        // The INNER JOIN drops entries whose account is not found for the same órgão.
        return "SELECT L.DATA, L.ID_EXTRA, F.NOME, L.HISTORICO, C.NOME||' '||C.NUMERO, L.VALOR, L.ID_CONVENIO, L.ID_LANCTO, L.TIPO, L.ID_LANCTO "
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nLEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = L.ID_EXTRA AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.ID_ORGAO = L.ID_ORGAO AND F.TIPO_FICHA = L.TIPO_FICHA"
                + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[] { 100, 80, 350, 350, 350, 100, 80, 60 };
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Each field stands at the same index as its title, so the Conta No. title filters on
        // C.NOME alone, not on the account number.
        return new String[] { "L.DATA", "L.ID_EXTRA", "F.NOME", "L.HISTORICO", "C.NOME", "L.VALOR", "L.ID_CONVENIO",
                "l.ID_LANCTO" };
    }

    @Override
    protected int[] getFiltrarTipo() {
        // Types follow the same order as the fields, one per title.
        return new int[] { Types.DATE, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.INTEGER };
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[] { "TIPO", "ID_LANCTO" };
    }

    @Override
    protected CallbackMatriz getCallbackMatriz() {
        return null;
    }

    @Override
    protected boolean remover(String[] chave) {
        // Returns false when the competence month is closed.
        return !mesEncerrado();
    }

    @Override
    protected void antesRemover(String[] chave) {
        // keeps the entry so that its bookkeeping can be reversed after removal
        String sql = "SELECT L.DATA, L.ID_EXTRA, L.VALOR, L.ID_CONTA, FH.ID_REGPLANO "
                + "FROM CONTABIL_LANCTO_RECEITA L "
                + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = L.ID_EXTRA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.TIPO_FICHA = 'E'"
                + "WHERE L.ID_LANCTO = " + chave[1] + " AND L.TIPO = " + chave[0];
        this.lancto = new Contabilizacao.LanctoEscriturar();

        Vector v = acesso.getMatrizPura(sql);
        Object[] tb = (Object[]) v.get(0);

        this.lancto.data = Util.parseSqlToBrDate(tb[0]);
        this.lancto.id_ficha = Util.extrairInteiro(tb[1]);
        // The stored value is passed with its sign flipped, so 150.0 becomes -150.0. REA is the
        // event type and REE is the event.
        this.lancto.valor = Util.extrairDouble(tb[2]) * -1;
        this.lancto.tipo_evento = "REA";
        this.lancto.evento = "REE";
        this.lancto.id_lancto = Integer.parseInt(chave[1]);
        this.lancto.id_conta = Util.extrairInteiro(tb[3]);
        // Exercise, órgão and month come from Global, not from the row read above.
        this.lancto.id_exercicio = Global.exercicio;
        this.lancto.id_orgao = Global.Orgao.id;
        this.lancto.mes = Global.Competencia.mes;
        this.lancto.id_regplano = Util.extrairInteiro(tb[4]);
    }

    @Override
    protected void aposRemover(String[] chave) {
        // Relies on the lancto that antesRemover set for this removal.
        Contabilizacao.escriturarReceita_remover(acesso, this.lancto);
    }

    @Override
    protected void aoFechar() {
        // The owner is told only when a callback was given.
        if (callback != null)
            callback.acao();
    }
}
