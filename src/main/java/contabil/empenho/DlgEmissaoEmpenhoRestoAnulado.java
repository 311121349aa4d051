/*
 * Builds and shows the report of cancellations of restos empenhos on top of ModeloEmissaoEmpenho,
 * and reads its date, number, supplier, user, not-printed and ordering options through inherited
 * getters. The constructor stores the context and fixes a WHERE for 'EMR' empenhos of earlier
 * exercícios whose variations fall in the current competence month and exercício and touch a
 * listed debit or credit account. montarRelatorio sets the SELECT over CONTABIL_VARIACAO, adds the
 * option filters to cmd and puts the ORDER BY in ord. visualizar and imprimir run it, join sql,
 * where, cmd and ord, pass the result to RptEmissaoEmpenhoRestoAnulado only when tipo_despesa is
 * "EOA", and then close the dialog.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.ModeloEmissaoEmpenho;

import relatorio.RptEmissaoEmpenhoRestoAnulado;

public class DlgEmissaoEmpenhoRestoAnulado extends ModeloEmissaoEmpenho {

    private Acesso acesso;
    private int id_exercicio;
    private int relatorio;
    private String id_orgao;
    private String usuario;
    private String rodape;
    private boolean admin;
    private String id_unidade;
    private String where = "";
    private String cmd = "";
    private String ord = "";
    private String subtitulo = "";
    private String sql = "";
    private String tipo_despesa = "";

    /**
     * The title goes to ModeloEmissaoEmpenho, and setLocationRelativeTo(null) centres the window
     * on screen. The WHERE built at the end uses Global.Orgao.id, Global.exercicio and
     * Global.Competencia.mes as they are at construction, not the id_orgao and id_exercicio
     * arguments.
     */
    public DlgEmissaoEmpenhoRestoAnulado(Acesso acesso, String id_orgao, int id_exercicio, String usuario, String ropdape, boolean admin, String id_unidade, String tipo_despesa) {

        super("CANCELAMENTO DE EMPENHO DE RESTOS");
        setLocationRelativeTo(null);

        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.usuario = usuario;
        this.admin = admin;
        this.id_unidade = id_unidade;
        this.tipo_despesa = tipo_despesa;
        
        this.setAcesso(acesso);

        String conta = "";
        
        EddyConnection transacao = acesso.getEddyConexao();
        
            
         // From 2017 on, the account list comes from Funcao.getListaContaCorrente with "17" and
         // the exercício over acesso's connection; before 2017 two fixed accounts are used. The
         // list is pasted unchanged into both IN (...) lists, so it must already be quoted,
         // comma-separated account codes, like the pre-2017 literal.
         if(id_exercicio >= 2017){
             
             conta = Funcao.getListaContaCorrente(transacao, "17", id_exercicio);
             
         }else{
             
             conta = "'631990000', '632910100'";
         }
        
        where = "WHERE E.TIPO_DESPESA = " + Util.quotarStr("EMR") + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO < " + Global.exercicio + "\n"
        + "AND((PD.id_plano in (" + conta + ") or  PC.id_plano in (" + conta + ") )\n"
        + "or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n"
        + "AND extract(month from V.DATA) = " + Global.Competencia.mes + " AND V.ID_EXERCICIO = " + Global.exercicio + "\n";
    }

    /**
     * Preview path: the report gets true as its second argument, while imprimir passes false. Any
     * tipo_despesa other than "EOA" builds no report, and the dialog closes either way.
     */
    @Override
    protected void visualizar() {
        montarRelatorio();
        System.out.println(sql + where + cmd + ord);
        if (tipo_despesa.equals("EOA")) {

            RptEmissaoEmpenhoRestoAnulado rpt = new RptEmissaoEmpenhoRestoAnulado(acesso, true, sql + where + cmd + ord, "CANCELAMENTO DE EMPENHO DE RESTO", subtitulo, tipo_despesa);
            rpt.exibirRelatorio();

        }

        fechar();
    }

    @Override
    protected void imprimir() {

        montarRelatorio();
        System.out.println(sql + where + cmd + ord);
        if (tipo_despesa.equals("EOA")) {

            RptEmissaoEmpenhoRestoAnulado rpt = new RptEmissaoEmpenhoRestoAnulado(acesso, false, sql + where + cmd + ord, "CANCELAMENTO DE EMPENHO DE RESTO", subtitulo, tipo_despesa);
            rpt.exibirRelatorio();

        }

        fechar();
    }

    /**
     * VL_ANULADO negates V.VALOR, so a variation stored as -250.00 shows as 250.00. E.ID_EXERCICIO
     * is matched to V.ANO, not to V.ID_EXERCICIO, which the WHERE ties to the current exercício,
     * so empenhos of earlier years pair with this year's variations. The event and plan-account
     * joins are LEFT JOINs, so PD and PC can be null, and the account test in where decides which
     * rows remain.
     */
    private void montarRelatorio() {

        sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
                + "E.ID_CONVENIO, E.VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO, \n"
                + "E.HISTORICO, E.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n"
                + "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, E.ID_SUBELEMENTO, E.VL_ORIGINAL, \n"
                + "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, E.ID_COMPRA, E.ID_CONTRATO, E.OPERADOR, E.ID_COMPRA, E.ID_PROCESSO, E.ID_FORNECEDOR, NULL AS APLICACAO, FH.ID_REGFUNCAO, V.VALOR * -1 AS VL_ANULADO, E.ID_REGEMPENHO, E.ID_EXERCICIO, V.HISTORICO AS HIST_VARIACAO\n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "INNER JOIN CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO and E.ID_EXERCICIO = V.ANO and E.TIPO_DESPESA = 'EMR' and E.ID_ORGAO = V.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_ORGAO = FH.ID_ORGAO AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                + "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n";
         
                
                
        // The dialog's dates go through Util.brToJavaDate and are quoted; BETWEEN includes both
        // end dates.
        if (getEmissaoData()) {
            cmd += "AND V.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + "\n";
        }

        // Both bounds are turned to strings and parsed as longs, so 10 and 20 give "AND
        // E.ID_EMPENHO BETWEEN 10 AND 20"; a non-numeric value throws NumberFormatException.
        if (getEmissaoNumero()) {
            cmd += "AND E.ID_EMPENHO BETWEEN " + Long.parseLong(String.valueOf(getEmpenho1()).trim()) + " AND " + Long.parseLong(String.valueOf(getEmpenho2()).trim()) + "\n";
        }
        
        
        // A null IMPRESSO counts as not printed.
        if(getNaoImpresso()){
            cmd += "AND (V.IMPRESSO = 'N' or V.IMPRESSO is null) \n";
        }

       
        
        if(getFornecedorChk()){
            cmd += "AND F.ID_FORNECEDOR = " + Util.quotarStr(getFornecedor()) + "\n";
        }
        
        if(getUsuario()){
            cmd += "AND V.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + "\n";
        }

        // Only the first chosen order among empenho, ficha and date applies; if none is chosen,
        // ord keeps its previous value, which is empty at first.
        if (getOrdemEmpenho()) {
            ord = "ORDER BY E.ID_EMPENHO, E.NUMERO\n";
        } else if (getOrdemFicha()) {
            ord = "ORDER BY E.ID_FICHA\n";
        } else if (getOrdemData()) {
            ord = "ORDER BY E.DATA\n";
        }

    }
}
