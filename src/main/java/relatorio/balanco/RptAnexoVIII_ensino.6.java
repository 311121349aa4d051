package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.util.Vector;

/**
 * Report values for the education annex. Every query keeps the same SQL aliases: e empenho, l
 * liquidação, p pagamento, fh ficha, de despesa, su subfunction, fu its parent function. Caller
 * conditions passed as where_sql may refer to these aliases.
 */
public class RptAnexoVIII_ensino {
    
    
    /**
     * Pasted as-is inside IN (...), so it must already be a comma-separated list of organ ids, for
     * example "1, 2". An empty string produces "IN ()", which the database rejects.
     */
    private String orgao = "";
    private int exercicio;
    /**
     * Concatenated into the SQL with no quoting. It must already hold a complete date literal for
     * the database.
     */
    private String data1_sql = "";
    /**
     * When true, every period filter uses the range data1_sql..data2_sql and bimestre2 is ignored.
     */
    private boolean mensal = false;
    private String data2_sql = "";
    
    
    /**
     * Only 2, 4, 6, 8, 10 and 12 are recognised. Any other value leaves the period filter empty,
     * so the sums cover the whole exercicio. Each value means "January through that month", so 6
     * gives months 1 to 6.
     */
    private int bimestre2;
    
    
    private Acesso acesso;

    
    /**************************************************************************
     * DESPESA ESPECIFICA EMPENHADA
     **************************************************************************/
    private double getEmpenhadaDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                // Same result as "<= 2". Every branch is cumulative from January.
                condicao = " and extract(month from e.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA)  <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA)  <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA)  <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA) <= 12";
            }   
        }
        String sql;
        sql = "" +
        "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +
        "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n" +
        "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA in ('EMO', 'EOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        // An aggregate without GROUP BY always returns exactly one row, so index 0 exists even
        // when nothing matches. In that case the sum itself is SQL NULL.
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
    
    
    
    
    
    
    /**************************************************************************
     * LIQUIDACAO FUNDEB - FMDE, FNDE
     **************************************************************************/
    private double getLiquidadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from l.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from l.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from l.DATA)  <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from l.DATA)  <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from l.DATA)  <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from l.DATA)  <= 12";
            }
        }
        String sql;
        sql = "" +
        "select sum(l.VALOR) \n" +
        "from CONTABIL_LIQUIDACAO l\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
    
    
    /**************************************************************************
     * DESPESA ESPECIFICA LIQUIDADA
     **************************************************************************/
    private double getLiquidadaDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from e.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA)  <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA)  <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA)  <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA)  <= 12";
            }
        }
        String sql;
        sql = "" +
        "select sum(l.VALOR) \n" +
        "from CONTABIL_LIQUIDACAO l\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n" +
        "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }  
    
    
    /**************************************************************************
     * PAGAMENTO FUNDEB - FMDE, FNDE
     **************************************************************************/
    private double getPagaDespesasFundeb(String where_sql, boolean inicial, boolean anterior, boolean item21) {
        double resultado = 0;
        String condicao = "";
        
        // payments of the previous year's commitments; item21 limits them to the first quarter
        if(item21){
            condicao = " and extract(month from p.DATA) <= 3";
        } else {
            condicao = " and extract(month from p.DATA) <= 12";
        }
        
        String sql;
        sql = "" +
        "select sum(p.VALOR) \n" +
        "from CONTABIL_PAGAMENTO p\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + (exercicio - 1) + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
    
    
    /**************************************************************************
     * PREVISAO PROPRIOS
     **************************************************************************/
    @SuppressWarnings("empty-statement")
    private double getPrevisaoProprios(String condicao, boolean inicial) {
        String sql;
        sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n" +
        "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where fh.ID_ORGAO IN (" + orgao + ")\n" +
        "and fh.ID_EXERCICIO = " + exercicio +
        condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);
        
        // From here the parameter is reused for the credit period. Any caller text is discarded.
        if(mensal){
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }else{
           
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from cr.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from cr.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from cr.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from cr.DATA)  <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from cr.DATA)  <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from cr.DATA) <= 12";
            }
        }
        // inicial forces the full year of credits and overrides both mensal and bimestre2.
        if(inicial){
            condicao = " and extract(month from cr.DATA) <= 12";
        }
        // Here cr is CONTABIL_CREDITO, whereas in the budget query cr is unused. Date conditions
        // above assume this alias.
        sql = "select sum(cr.VALOR) \n" +
        "from CONTABIL_CREDITO cr\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where fh.ID_ORGAO IN (" + orgao + ")\n" +
        "and fh.ID_EXERCICIO = " + exercicio +
        condicao;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_movimento = Util.extrairDouble(lin[0]);
        // Prints the total to standard output on every call, formatted by Util.parseSqlToBrFloat.
        System.out.println( Util.parseSqlToBrFloat( vl_orcado + vl_movimento ));
        return vl_orcado + vl_movimento;
    }
    
    
    
    /**
     * Same as getPrevisaoProprios, except for the budget query. There, cr is CONTABIL_RECURSO via
     * an inner join, so fichas without a resource are excluded. The caller's condition may filter
     * on resource columns through cr. The credit query still uses cr for CONTABIL_CREDITO and
     * ignores that condition.
     */
    private double getPrevisaoFundeb(String condicao, boolean inicial) {
        String sql;
        sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n" +
        "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where fh.ID_ORGAO IN (" + orgao + ")\n" +
        "and fh.ID_EXERCICIO = " + exercicio +
        condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);
        
        if(mensal){
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }else{
           
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from cr.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from cr.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from cr.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from cr.DATA)  <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from cr.DATA)  <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from cr.DATA) <= 12";
            }
        }
        if(inicial){
            condicao = " and extract(month from cr.DATA) <= 12";
        }
        sql = "select sum(cr.VALOR) \n" +
        "from CONTABIL_CREDITO cr\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where fh.ID_ORGAO IN (" + orgao + ")\n" +
        "and fh.ID_EXERCICIO = " + exercicio +
        condicao;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_movimento = Util.extrairDouble(lin[0]);
        System.out.println( Util.parseSqlToBrFloat( vl_orcado + vl_movimento ));
        return vl_orcado + vl_movimento;
    }
    
    
    /**************************************************************************
     * DESPESA EMPENHADA PROPRIOS TRIMESTRE
     **************************************************************************/
    private double getEmpenhadaPropriosTrimestre(String where_sql, boolean trimestre) {
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from e.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }
        
        // Replaces the period filter entirely, including a mensal date range.
        if(trimestre){
            condicao = " and extract(month from e.DATA) <= 3";
        }
        String sql;
        sql = "" +
        "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +
        "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where e.TIPO_DESPESA in ('EMO', 'EOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
    
    
    
    
    /**************************************************************************
     * DESPESA EMPENHADA PROPRIOS
     **************************************************************************/
    private double getEmpenhadaProprios(String where_sql) {
        double resultado = 0;
        String condicao = "";
        String join = "";
        if ( mensal )
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from e.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }

        // join is never added to the SQL text. It only acts as a flag for the check below.
        if(exercicio == 2017){
            join = "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA";
        }
        // The despesa 33904712 exclusion applies only when both this report's exercicio and
        // Global.exercicio are 2017. Either one alone leaves the sum unchanged.
        if(Global.exercicio == 2017){
            if(join.trim().length() > 1)
                condicao = condicao + " AND DE.ID_DESPESA <> '33904712' ";
        }
         
        String sql;
        sql = "" +
        "select sum(e.VALOR) from CONTABIL_EMPENHO e\n" +
        "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where e.TIPO_DESPESA in ('EMO', 'EOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }


    /**************************************************************************
     * LIQUIDADA PROPRIOS
     **************************************************************************/
    private double getLiquidadaProprios(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from l.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from l.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from l.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from l.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from l.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from l.DATA) <= 12";
            }
            
        }
        String sql;
        sql = "" +
        "select sum(l.VALOR) \n" +
        "from CONTABIL_LIQUIDACAO l\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
        "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
        "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
        "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
        "and e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    
    
    
    /**
     * Builds only the organ, exercicio, period and where_sql conditions. The query text begins at
     * "and e.ID_ORGAO". The period filter uses l.DATA, and inicial forces the full year.
     */
    public double DespesasCusteadas(String where_sql, boolean inicial) {
        double resultado = 0;
        String condicao = "";
        if ( mensal )
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from l.DATA) between 1 AND 2";    
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from l.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from l.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from l.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from l.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from l.DATA) <= 12";
            }
        }
        // Overrides mensal and bimestre2 alike.
        if (inicial) condicao = " and extract(month from l.DATA) <= 12";
        String sql;
        sql = "" +
        "\nand e.ID_ORGAO IN (" + orgao + ")\n" +
        "and e.ID_EXERCICIO = " + exercicio + "\n" +
        condicao + 
        where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }
}
