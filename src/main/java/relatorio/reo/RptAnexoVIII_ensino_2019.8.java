package relatorio.reo;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.util.Map;
import java.util.Vector;

public class RptAnexoVIII_ensino_2019 {
    
    private final Acesso acesso;
    private String orgao = "";
    private final int exercicio;
    private final String data1;
    private final String data2;
    private final int bimestre2;
    
    private double concBancFundeb;
    private double valorRecFundeb;
    private double outrosValFundeb;
    
    private double concBancSal;
    private double valorRecSal;
    private double outrosValSal;
    
    /**
     * Shortcut for the general overload without a resource filter.
     */
    private double somaPlanoConta(String conta, String aplicacao, String orgao, int inicioAplicacao, int finalAplicacao, boolean variasAplicacoes,
            int ano, int mes) {
        
        return somaPlanoConta(conta, aplicacao, orgao, inicioAplicacao, finalAplicacao, variasAplicacoes, ano, mes, null);
    }
    
    private double somaPlanoConta(String conta, String aplicacao, String orgao, int inicioAplicacao, int finalAplicacao, boolean variasAplicacoes,
            int ano, int mes, String recurso) {
        
        // This substring is taken even when variasAplicacoes is true, so aplicacao must be at
        // least finalAplicacao characters long or a StringIndexOutOfBoundsException is thrown
        // first.
        String aplicacaoAux = Util.quotarStr(aplicacao.substring(inicioAplicacao, finalAplicacao));
        
        if(variasAplicacoes) {
            // With variasAplicacoes the caller passes a ready, already quoted, comma-separated
            // list for the IN clause, which replaces the single quoted slice.
            aplicacaoAux = aplicacao;
        }
        
        String recursoAux = "";
        if(recurso != null) {
            // recurso is inserted unquoted into the IN list, so the caller must pass it already
            // quoted; it filters on the first two characters of the application code.
            recursoAux = "\nand substring (d.id_aplicacao, 1, 2) in (" + recurso + ")";
        }
        
        // Credito
        String sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                     "\nwhere d.ID_EXERCICIO = " + ano + 
                     "\nand d.MES <= " + mes + 
                     "\nand pc.ID_PLANO in (" + conta + ")" + 
                     "\nand substring(d.ID_APLICACAO , " + inicioAplicacao + " , " + finalAplicacao + ") in  (" + aplicacaoAux + ")" + recursoAux +
                     "\nand d.ID_ORGAO in ( " + orgao + ")";
        Vector v = acesso.getVector(sql, false);
        double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        // Debito
        sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                     "\nwhere d.ID_EXERCICIO = " + ano + 
                     "\nand d.MES <= " + mes + 
                     "\nand pd.ID_PLANO in (" + conta + ")" +
                     "\nand substring(d.ID_APLICACAO , " + inicioAplicacao + " , " + finalAplicacao + ") in  (" + aplicacaoAux + ")" + recursoAux +
                     "\nand d.ID_ORGAO in ( " + orgao + ")";
        
        v = acesso.getVector(sql, false);
        double total_debito = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        // The result is credits minus debits for the accounts in conta; it is negative when debits
        // are larger. SUM over no rows is expected to come back as null, which extrairDouble turns
        // into the number used here.
        return total_credito - total_debito;
    }
    
    /**
     * Same credit-minus-debit balance as somaPlanoConta, limited to the report year and cumulative
     * up to month bimestre2. The expense-record, function and expense joins exist only so that the
     * caller's where fragment can refer to fh, su, fu, de and, with combo_siope, cr.
     */
    private double somaPlanoContaEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        
        String join_combo = ""; 
        
        if(combo_siope) {
            // This join is added only when the caller's where fragment uses cr.
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        
        // Credito
        String sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                     "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
                     "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
                     
                     join_combo +
                     
                     "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
                     "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
                     "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
                     "\nwhere d.ID_EXERCICIO = " + exercicio +
                     "\nand d.MES <= " + bimestre2 +
                     "\nand pc.ID_PLANO in (" + conta + ")" +
                     "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1,5)) +
                     "\nand d.ID_ORGAO in ( " + orgao + ")" +
                     where;
        
        Vector v = acesso.getVector(sql, false);
        double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        // Debito
        sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                     "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
                     "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
                     
                     join_combo + 
                     
                     "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
                     "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
                     "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
                     "\nwhere d.ID_EXERCICIO = " + exercicio +
                     "\nand d.MES <= " + bimestre2 +
                     "\nand pd.ID_PLANO in (" + conta + ")" +
                     "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1,5)) +
                     "\nand d.ID_ORGAO in ( " + orgao + ")" +
                     where;
        
        v = acesso.getVector(sql, false);
        double total_debito = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        return total_credito - total_debito;
    }

    /**
     * Debit side only of month 13, with no credit offset, so the result is the plain debit total
     * posted to that month.
     */
    private double somaPlanoContaMes13(String conta, String recurso, String orgao) {

        String sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +   
                     "\nwhere d.ID_EXERCICIO = " + exercicio + 
                     "\nand d.MES = 13" + 
                     "\nand pd.ID_PLANO in (" + conta + ")" +
                     "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1,5)) +
                     "\nand d.ID_ORGAO in ( " + orgao + ")";
        
        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        return total;
    }
    
    /**
     * Month 13 debit total filtered by the caller's where fragment. The joins follow the same rule
     * as in somaPlanoContaEspecifica.
     */
    private double somaPlanoContaMes13Especifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {

        String join_combo = ""; 
        
        if(combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        
        String sql = "select sum(d.VALOR) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                     "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
                     "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
                     
                     join_combo + 
                     
                     "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
                     "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
                     "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
                     "\nwhere d.ID_EXERCICIO = " + exercicio +
                     "\nand d.MES = 13" +
                     "\nand pd.ID_PLANO in (" + conta + ")" +
                     "\nand substring(d.ID_APLICACAO , 2 , 4) = " + Util.quotarStr(recurso.substring(1,5)) +
                     "\nand d.ID_ORGAO in ( " + orgao + ")" + 
                     where;

        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);

        return total;
    }

    /**
     * Revenue posted under REO/ROA records whose revenue code starts with id_receita (the first
     * tamanho characters). id_ficha is not used in the query.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha) {
       
        String condicao = "";

        switch (bimestre2) {
            case 2:
                // Bimestre 2 uses an explicit 1 to 2 range, while later bimestres use <= month.
                // Any bimestre2 outside 2, 4, ..., 12 leaves no month filter, so the whole year is
                // summed.
                condicao = " and month (l.DATA) between 1 AND 2";
                break;
            case 4: 
                condicao = " and month (l.DATA) <= 4";
                break;
            case 6: 
                condicao = " and month (l.DATA) <= 6";
                break;
            case 8: 
                condicao = " and month (l.DATA) <= 8";
                break;
            case 10:
                condicao = " and month (l.DATA) <= 10";
                break;
            case 12:
                condicao = " and month (l.DATA) <= 12";
                break;
            default:
                break;
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
                     "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
                     "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
                     "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
                     "\nAND FH.ID_ORGAO IN (" + orgao + ")" +
                     "\nAND FH.ID_EXERCICIO = " + exercicio +
                     "\nWHERE L.TIPO IN ('REO', 'ROA')" +
                     "\nAND SUBSTRING(CR.ID_RECEITA , 1 , " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")" + condicao;
        
        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        return total;
    }
    
    /**
     * Same as the other overload, but the expense record's application code is compared, from
     * inicio_aplicacao for tamanho_aplicacao characters, with id_aplicacao. id_aplicacao is
     * wrapped in quotes here, not passed through quotarStr.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_aplicacao, int tamanho_aplicacao, int inicio_aplicacao) {
       
        String condicao = "";

        switch (bimestre2) {
            case 2:
                condicao = " and month (l.DATA) between 1 AND 2";
                break;
            case 4: 
                condicao = " and month (l.DATA) <= 4";
                break;
            case 6: 
                condicao = " and month (l.DATA) <= 6";
                break;
            case 8: 
                condicao = " and month (l.DATA) <= 8";
                break;
            case 10:
                condicao = " and month (l.DATA) <= 10";
                break;
            case 12:
                condicao = " and month (l.DATA) <= 12";
                break;
            default:
                break;
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
                     "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
                     "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
                     "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
                     "\nAND FH.ID_ORGAO IN (" + orgao + ")" +
                     "\nAND FH.ID_EXERCICIO = " + exercicio +
                     "\nWHERE L.TIPO IN ('REO', 'ROA')" +
                     "\nAND SUBSTRING(CR.ID_RECEITA , 1 , " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")" + condicao + 
                     "\nAND SUBSTRING(FH.ID_APLICACAO , " + inicio_aplicacao + " , " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "')";
        
        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        return total;
    }
    
    /**
     * Revenue for the year before Global.exercicio, taken from the entry date. No exercise filter
     * is applied to the expense record, so records of every year whose entries fall in that year
     * count.
     */
    private double getReceitaFNDEAnterior(String id_receita, int tamanho, String id_aplicacao, int tamanho_aplicacao, int inicio_aplicacao) {
       
        String condicao = "" +
                     "\nAND year ( l.DATA) = " + (Global.exercicio - 1);

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
                     "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
                     "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
                     "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
                     "\nAND FH.ID_ORGAO IN (" + orgao + ")" +
                     "\nWHERE L.TIPO IN ('REO', 'ROA')" +
                     "\nAND SUBSTRING(CR.ID_RECEITA , 1 , " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")" + condicao + 
                     "\nAND SUBSTRING(FH.ID_APLICACAO , " + inicio_aplicacao + " , " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "')";
        
        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        
        return total;
    }

    private final String sql_empe;
    private final String sql_tipo;
    public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa) {
       
        String whereSql = Global.condVariacao;
                
        double vl_cancelado = 0;
        String sql = "";
        // The EMO branch counts only the original commitments (EMO and EOA) dated inside
        // data1..data2; any other sql_empe instead nets the EMR commitment total against
        // variations found up to data2.
        if (sql_empe.equals("'EMO'")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND "
               + "ID_ORGAO IN (" + orgao + ") AND ID_EXERCICIO = " + id_exercicio + " AND DATA BETWEEN " + data1 + " AND " + data2;
        } else {
            sql = "SELECT SUM(V.VALOR) \nFROM CONTABIL_VARIACAO V" +
                          "\nleft join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO" +
                          "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO" + 
                          "\nWHERE " + whereSql +
                          " AND V.ID_EMPENHO = " + id_empenho +
                          "\nAND V.ID_ORGAO IN (" + orgao + ")" + 
                          "\nAND V.DATA <= " + data2 + 
                          "\nAND V.ANO = " + id_exercicio;
            
            Vector v = acesso.getVector(sql, false);
            // The variation sum is negated and then subtracted below, so it is added to the EMR
            // total; for example EMR 1000 with variations summing to -200 gives 1000 + (-200) =
            // 800.
            vl_cancelado = Util.extrairDouble(((Object[])v.get(0))[0]) * -1;
                
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA = 'EMR' AND "
                + "ID_ORGAO IN (" + orgao + ") AND ID_EXERCICIO = " + id_exercicio;
        }
        
        Vector v = acesso.getVector(sql, false);
        
        // vl_cancelado stays 0 on the EMO path, so the EMO sum is returned unchanged.
        return Util.extrairDouble(((Object[])v.get(0))[0]) - vl_cancelado;
    }
    
    /**
     * With anulado only cancellation entries (ANULACAO = 'S') are summed; otherwise every
     * liquidation up to data2 is summed, cancellations included. tipo_despesa is not used; the
     * type filter comes from sql_tipo.
     */
    public double getLiquidado(int id_empenho, int id_exercicio, String tipo_despesa, boolean anulado) {
       
        String sql_anulado = "";
        if (anulado) {
            sql_anulado = "\nAND L.ANULACAO = 'S'";
        }
        
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO" +
                     "\nWHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + 
                     "\nAND E.ID_ORGAO IN (" + orgao + ")" + 
                     "\nAND E.ID_EXERCICIO = " + id_exercicio +
                     "\nAND L.DATA <= " + data2 + sql_anulado;
        
        Vector v = acesso.getVector(sql, false);
        
        return Util.extrairDouble(((Object[])v.get(0))[0]);
    }
        
    public double getPago(int id_empenho, int id_exercicio, String tipo_despesa) {
       
        // Only non-cancelled payments up to data2 are counted.
        String sql_anulado = " and P.ANULACAO = 'N'";
                
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E" +
                     "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" +
                     "\nWHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO IN (" + orgao + ")" +
                     "\nAND E.ID_EXERCICIO = " + id_exercicio +
                     " AND P.DATA <= " + data2 + sql_anulado;
        
        Vector v = acesso.getVector(sql, false);
        
        return Util.extrairDouble(((Object[])v.get(0))[0]);
    }

    /**
     * condicao is appended verbatim after the exercise filter and must start with "and". With
     * inicial, only records of kind 'I' are summed. The inner joins drop records that have no
     * resource, expense hierarchy of three levels, or function parent.
     */
    private double getPrevisaoDespesa(String condicao, boolean inicial) {
        
        String condicao_extra = "";
        if (inicial) {
            condicao += "\nand PD.ESPECIE = 'I'";
        }
        
        String sql = "select sum(PD.VALOR) from CONTABIL_PREVISAO_DESPESA PD\n" + 
            "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = PD.ID_FICHA \n" +
            "and FH.ID_ORGAO = PD.ID_ORGAO and FH.ID_EXERCICIO = PD.ID_EXERCICIO \n" + 
            "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" +
            "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n" + 
            "inner join CONTABIL_DESPESA S ON S .ID_REGDESPESA = DE.ID_PARENTE\n" + 
            "inner join CONTABIL_DESPESA A ON A.ID_REGDESPESA = S.ID_PARENTE\n" + 
            "INNER join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
            "INNER join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
            "where PD.ID_ORGAO in ( " + orgao + ")" +         
            "\nand PD.ID_EXERCICIO = " + exercicio + condicao;
        
        Vector qry = acesso.getVector(sql, false);
        Object[] lin = (Object[]) qry.get(0);
        
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * A missing key is passed through extrairDouble just like any stored value.
     */
    private double getCampo(Map param, String campo) {
        return Util.extrairDouble(param.get(campo));
    }
    
    
    public double getConcBancFundeb() {
        return concBancFundeb;
    }

    public void setConcBancFundeb(double concBancFundeb) {
        this.concBancFundeb = concBancFundeb;
    }

    public double getValorRecFundeb() {
        return valorRecFundeb;
    }

    public void setValorRecFundeb(double valorRecFundeb) {
        this.valorRecFundeb = valorRecFundeb;
    }

    public double getOutrosValFundeb() {
        return outrosValFundeb;
    }

    public void setOutrosValFundeb(double outrosValFundeb) {
        this.outrosValFundeb = outrosValFundeb;
    }

    public double getConcBancSal() {
        return concBancSal;
    }

    public void setConcBancSal(double concBancSal) {
        this.concBancSal = concBancSal;
    }

    public double getValorRecSal() {
        return valorRecSal;
    }

    public void setValorRecSal(double valorRecSal) {
        this.valorRecSal = valorRecSal;
    }

    public double getOutrosValSal() {
        return outrosValSal;
    }

    public void setOutrosValSal(double outrosValSal) {
        this.outrosValSal = outrosValSal;
    }

}
