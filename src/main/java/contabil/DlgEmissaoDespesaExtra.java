/*
 * Emission dialog for extra-budget expense records. The inherited form gathers selection and
 * ordering choices. imprimir(boolean) turns them into one SQL query over CONTABIL_EMPENHO, joined
 * to its extra ficha and supplier and, optionally, its convenio. It passes the query to a plain or
 * barcode report and then closes. The preview and print hooks differ only in the flag they pass.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import relatorio.RptEmissaoDespesaExtra;
import relatorio.RptEmissaoDespesaExtraCodBarra;

public class DlgEmissaoDespesaExtra extends ModeloEmissaoEmpenho {
/**
 * Kept only to pass on to the report classes.
 */
private Acesso acesso; 
    /**
     * Of the arguments, only acesso is stored. The query reads the organ, exercise and operator
     * login from Global instead of these parameters.
     */
    public DlgEmissaoDespesaExtra(Acesso acesso , String id_orgao, int id_exercicio, String usuario, String ropdape, boolean admin, String id_unidade) {
        super("DESPESA EXTRA ORÇAMENTARIA");
        this.acesso = acesso; 
        super.exibirCodBarra();
    }

    /**
     * The query is assembled from sql (SELECT and joins), where (fixed scope), cmd (optional AND
     * filters) and ord (sort).
     */
    protected void imprimir(boolean visualizar) {     
        String where = ""; 
              String cmd = "";
              String ord = "";
              String subtitulo = "";
              String sql = "";
              where = "WHERE FH.TIPO_FICHA = 'E' AND E.TIPO_DESPESA = 'EME' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + '\n';
              sql = "SELECT E.DATA, E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, F.NOME AS FORNECEDOR, FH.ID_EXTRA, FH.NOME AS ITEM, \n" +
"E.ID_CONVENIO, E.VENCIMENTO, E.HISTORICO, E.VALOR, E.ID_MODALIDADE, E.VL_ORIGINAL, E.TIPO_EMPENHO, E.ID_CONTRATO, \n"+
"F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, E.DOCUMENTO, FH.ID_RECURSO\n"+
", CC.TIPO, CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR\n"+
"FROM CONTABIL_EMPENHO E\n" +
"INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.TIPO_FICHA = E.TIPO_FICHA AND FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
"INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n\n"+
"LEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO\n";        
        // Only one of date range, number range or not-yet-printed applies, checked in that order.
        // With none chosen, every record in scope is listed.
        if (getEmissaoData()) {
            cmd += "AND E.DATA BETWEEN " + Util.quotarStr(Util.brToJavaDate(getData1())) + " AND " + Util.quotarStr(Util.brToJavaDate(getData2())) + '\n';
            subtitulo = "PERIODO " + getData1() + " A " + getData2();           
        } else if (getEmissaoNumero()) {
            cmd += "AND E.ID_EMPENHO BETWEEN " + Util.parseSqlInt(String.valueOf(getEmpenho1())) + " AND " + Util.parseSqlInt(String.valueOf(getEmpenho2())) + '\n';            
            subtitulo = "EMPENHO " + getEmpenho1() + " A " + getEmpenho2();
        } else if (getNaoImpresso()) {
            cmd += "AND E.IMPRESSO = 'N' \n";            
        } 
        
        // The operator filter combines with whichever selection above applied.
        if (getUsuario()) {
            cmd += "AND E.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + '\n';
        }
        if (getOrdemEmpenho()){
          ord = "ORDER BY E.ID_EMPENHO, E.NUMERO\n";   
        }else if (getOrdemFicha()){
          ord = "ORDER BY E.ID_EXTRA\n";   
        }else{
          ord = "ORDER BY E.DATA\n";   
        }
        System.out.println(sql + where + cmd + ord);
        // The barcode report replaces the chosen order with FH.ID_EXTRA. The console line above
        // shows the order as it was before this replacement.
        if (getCodBarra()){
        ord = "ORDER BY FH.ID_EXTRA\n";
        RptEmissaoDespesaExtraCodBarra rpt = new RptEmissaoDespesaExtraCodBarra(this,acesso, visualizar, sql + where + cmd + ord, "", subtitulo, "");
        rpt.exibirRelatorio();    
        }else{
        RptEmissaoDespesaExtra rpt = new RptEmissaoDespesaExtra(this,acesso, visualizar, sql + where + cmd + ord, "", subtitulo, "");
        rpt.exibirRelatorio();            
        }
                
        // The dialog closes after the report is handed off, for preview as well as printing.
        fechar();
    }

    @Override
    protected void visualizar() {
        imprimir(true);
    }

    @Override
    protected void imprimir() {
        imprimir(false);
    }
}
