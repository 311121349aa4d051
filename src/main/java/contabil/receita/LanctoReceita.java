/*
 * Lists the revenue postings of type REO for the current órgão, exercício and competência month in
 * a searchable grid, and handles insert, edit and delete for them. Insert and edit swap the grid
 * for an embedded LanctoReceitaCad panel, and that panel's callback restores and refills the grid.
 * Every change path first checks mesEncerrado, so in a closed month no form is opened and no
 * deletion is allowed. Deletion is split across two hooks that share the lancto field.
 * antesRemover reads the posting and its plan account, and aposRemover uses that snapshot to
 * reverse the ledger entry.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;
import java.util.Vector;

public class LanctoReceita extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;

    /**
     * The grid is filled once at construction, so the screen opens already showing the current
     * month's postings; the callback is kept only for aoFechar.
     */
    public LanctoReceita(Acesso acesso,Callback callback) {
        super(acesso, "RECEITAS ORÇAMENTÁRIAS");
        this.acesso = acesso;
        this.callback = callback;
        super.setExibirItensParcialmente(true);
        super.pnlMenuPrincipal.setVisible(false);
        preencherGrid();
    }

    protected String condicoesSqlGrid(){
        // Example: with exercicio 2014 and mes 3, only postings of exercício 2014 whose DATA falls
        // in month 3 appear. The órgão id is quoted, and the numeric values are concatenated as
        // they are.
        return "L.TIPO = 'REO' AND L.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND L.ID_EXERCICIO = "+Global.exercicio+" AND EXTRACT(MONTH FROM L.DATA) = "+Global.Competencia.mes;
    }

    /**
     * Does nothing when the month is closed, because mesEncerrado has already warned. Insertion
     * always passes a null key to LanctoReceitaCad, whatever chave holds, while alteration passes
     * the selected key.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if(!mesEncerrado()) {
            if(operacao == ModeloCadastro.TipoOperacao.insercao) chave = null;
            final LanctoReceitaCad cad = new LanctoReceitaCad(acesso,chave);

            // When the form finishes it is removed, the grid comes back and is reloaded, so
            // changes show without reopening the screen.
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    LanctoReceita.this.remove(cad);
                    LanctoReceita.this.exibirGrid(true);
                    preencherGrid();
                }
            });

            // The grid is hidden before the form is added, so only the form is visible while it is
            // open.
            exibirGrid(false);
            add(cad);
            cad.setVisible(true);
            cad.obterFocoPadrao();
        }
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao,null);
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();
        // Edits only when a row is selected; otherwise a message is shown and nothing opens.
        if(chave == null) Util.mensagemInformacao("Selecione um item!"); else
            cadastro(ModeloCadastro.TipoOperacao.alteracao,chave);
    }

    protected String getTabela() {
        return "CONTABIL_LANCTO_RECEITA";
    }

    protected String[] getGridColunas() {
        final String [] cols = {"Id.","Data","Ficha","Descrição","Histórico","Conta No.","Valor"};
        return cols;
    }

    protected String getGridSql() {
        // Nine columns for seven headers: the trailing L.TIPO and L.ID_LANCTO match the two key
        // fields of getChavePrimaria, in the same order. The account column joins the account name
        // and number with a space.
        return "SELECT L.ID_LANCTO, L.DATA, F.ID_FICHA, R.NOME AS NOME_RECEITA, L.HISTORICO AS HISTORICO, C.NOME||' '||C.NUMERO, L.VALOR, L.TIPO, L.ID_LANCTO \n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.ID_ORGAO = L.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO";
    }

    protected int[] getGridColunasTamanho() {
        final int [] tam = {80,100,80,350,350,350,100};
        return tam;
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        // Same order as getGridColunas, since getFiltrarNomes returns those headers; filtering on
        // the account column uses C.NOME only.
        final String[] campos = {"L.ID_LANCTO","L.DATA","F.ID_FICHA","R.NOME","L.HISTORICO","C.NOME","L.VALOR"};
        return campos;
    }

    protected int[] getFiltrarTipo() {
        // The java.sql.Types codes here must stay aligned with the filter fields.
        final int [] tipo = {Types.INTEGER, Types.DATE, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC};
        return tipo;
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        // This array has one entry per name returned by getOrdenarNomes, in the same order.
        final String [] campos = {"L.ID_LANCTO desc","L.DATA DESC","F.ID_FICHA","R.NOME","L.HISTORICO","C.NOME","L.VALOR"};
        return campos;
    }

    protected String[] getChavePrimaria() {
        return new String[]{"TIPO","ID_LANCTO"};
    }

    protected boolean remover(String[] chave) {
        // Returns false in a closed month, so deletion can go ahead only while the month is open.
        return !mesEncerrado();
    }

    /**
     * Snapshot of the posting being deleted, filled by antesRemover and read by aposRemover; null
     * means no reversal is attempted.
     */
    private Contabilizacao.LanctoEscriturar lancto;
    protected void antesRemover(String[] chave) {
        Vector v;
        // Before 2013 the plan account is found by code: '4' followed by the first eight
        // characters of the parent revenue's ID_RECEITA, so a parent code beginning 12345678 looks
        // up plan account 412345678. From 2013 on, the revenue's own ID_REGPLANO link is used
        // instead.
        if(Global.exercicio < 2013){
            String sql = "SELECT LR.DATA, LR.ID_FICHA, LR.VALOR, LR.ID_CONTA, P.ID_REGPLANO FROM CONTABIL_LANCTO_RECEITA LR\n" +
                    "LEFT JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA AND FR.ID_ORGAO = LR.ID_ORGAO AND FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(S.ID_RECEITA FROM 1 FOR 8)\n" +
                    "WHERE P.NIVEL = 6 AND LR.ID_LANCTO = "+chave[1]+" AND LR.TIPO = "+chave[0];

            lancto = new Contabilizacao.LanctoEscriturar();
            v = this.acesso.getMatrizPura(sql);

            // No match: a second query rebuilds just the computed code so the warning can name the
            // missing account. lancto is then cleared, so aposRemover skips the reversal.
            if(v.size() == 0){
                sql = "SELECT '4' || SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) FROM CONTABIL_LANCTO_RECEITA LR\n" +
                        "LEFT JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA AND FR.ID_ORGAO = LR.ID_ORGAO AND FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                        "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                        "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
                        "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                        "WHERE R.NIVEL = 6 AND LR.ID_LANCTO = "+chave[1]+" AND LR.TIPO = "+chave[0];
                System.out.println(sql);
                v = this.acesso.getMatrizPura(sql);
                Object[] l = (Object[]) v.get(0);

                Util.mensagemAlerta("Conta '" + l[0] + "' não existe no plano de contas.");
                lancto = null;
                return;
            }
        }else{
            String sql = "SELECT LR.DATA, LR.ID_FICHA, LR.VALOR, LR.ID_CONTA, P.ID_REGPLANO FROM CONTABIL_LANCTO_RECEITA LR\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA AND FR.ID_ORGAO = LR.ID_ORGAO AND FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
                "WHERE P.NIVEL = 6 AND LR.ID_LANCTO = "+chave[1]+" AND LR.TIPO = "+chave[0];

            lancto = new Contabilizacao.LanctoEscriturar();
            v = this.acesso.getMatrizPura(sql);

            if(v.isEmpty()) {
                Util.mensagemAlerta("Conta de receita não existe no plano de contas ou não foi feito relacionamento com sua sub-alinea.");
                lancto = null;
                return;
            }
        }
        // Only the first row is used; its columns are DATA, ID_FICHA, VALOR, ID_CONTA and
        // ID_REGPLANO, in that order.
        Object[] l = (Object[]) v.get(0);

        lancto.data = Util.parseSqlToBrDate(l[0]);
        lancto.id_ficha = Util.extrairInteiro(l[1]);
        lancto.valor = Util.extrairDouble(l[2]);
        lancto.tipo_evento = "REO";
        lancto.evento = "REO";
        // The key's second element is the posting id and must parse as an integer; the event type
        // and event are fixed to REO for this screen.
        lancto.id_lancto = Integer.parseInt(chave[1]);
        lancto.id_conta = Util.extrairInteiro(l[3]);
        lancto.id_regplano = Util.extrairInteiro(l[4]);
        lancto.id_orgao = Global.Orgao.id;
        lancto.id_exercicio = Global.exercicio;
    }

    protected void aposRemover(String[] chave) {
        if(lancto != null) {
            // The ledger reversal runs in its own transaction, separate from the row deletion.
            // That transaction is committed only when the reversal completes (a missing bank
            // movement still counts as complete), and close is skipped if commit fails.
            EddyConnection transacao = acesso.novaTransacao();
            boolean estornado = false;
            try {
                Contabilizacao.escriturarReceita_remover(transacao, lancto, Global.gAcesso.getSgbd());
                estornado = true;
            } catch (Contabilizacao.MovimentoBancarioNaoEncontradoException e) {
                estornado = true;
            } catch (Contabilizacao.ContabilizacaoException e) {

            } finally {
                try{
                    if (estornado) transacao.commit();
                    transacao.close();
                }catch(Exception e){
                    // A failure in commit or close is rethrown as an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    protected void aoFechar() {
        // The caller's callback is optional; a null one is skipped.
        if(callback != null) callback.acao();
    }

    /**
     * Shows the alert itself, so callers only branch on the result. It checks the current órgão,
     * exercício and competência month, the same values that filter the grid.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return true;
        } else
            return false;
    }
}
