package relatorio.balanco;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import java.util.Vector;

public class RptAnexoVIII_ensino {
    private Acesso acesso;
    private String orgao = "";
    private boolean publica = false;
    private String vlPublica;
    private String VlLDO;
    private int exercicio;
    private String data1;
    private String data2;
    private int bimestre2;
    private String sql_empe;
    private String sql_tipo;
    
    /**
     * Sums the opening entries (TIPO 'ABE') credited to the accounts in conta, up to month
     * bimestre2. Both conta and orgao are pasted into IN (...) as they are, so they must already
     * be comma-separated SQL literals.
     */
    private double somaInscricaoLiquidacao(String conta, String recurso, String orgao) {
        String sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "where d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and pc.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")";
	Vector v = acesso.getVector(sql);
        // An aggregate without GROUP BY always returns exactly one row, so get(0) is present. When
        // nothing matches, that row holds SQL NULL, which goes to extrairDouble.
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        return total;
    }
	
    /**
     * Same as somaInscricaoLiquidacao, but joins the expense record, function and sub-function so
     * that where can filter on fh, su, fu and de. When combo_siope is true, cr can be used as
     * well. These are left joins, so diary rows without a matching record still pass unless where
     * tests those columns. where is appended after the orgao clause and must begin with " and" or
     * be empty.
     */
    private double somaInscricaoLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql = "select sum(d.VALOR) \n" +
        	     "from CONTABIL_DIARIO d \n" +
        	     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
        	     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
        	     "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
        	     "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n" +
        	     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        	     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
        	     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
        	     "where d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio + "\n"+
        	     "and d.MES <= " + bimestre2 + "\n" +
        	     "and pc.ID_PLANO in (" + conta + ")\n" +
        	     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
        	     "and d.ID_ORGAO IN (" + orgao + ")" + where;  
        System.out.println("Inscricao Liquidacao :\n"+sql);
	Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        return total;
    }	

    /**
     * Counts only movements that are not opening entries (tipo <> 'ABE'), credited to conta up to
     * month bimestre2. Together with somaInscricaoLiquidacao this splits the credits into opening
     * and in-year parts.
     */
    private double somaLiquidacao(String conta, String recurso, String orgao) {
	String sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and d.tipo <> 'ABE' \n"+
		     "and pc.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")";			
	Vector v = acesso.getVector(sql);
	double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
	return total_credito;
    }	
	
    /**
     * The in-year counterpart of somaInscricaoLiquidacaoEspecifica. The same rules apply to where
     * and combo_siope.
     */
    private double somaLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
    	String join_combo = "";
    	if (combo_siope) {
    	    join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
    	String sql = "select sum(d.VALOR) \n" +
    		     "from CONTABIL_DIARIO d \n" +
    		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
    		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
    		     "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
    		     "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n" +
    		     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
    		     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
    		     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
    		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
    		     "and d.MES <= " + bimestre2 + "\n" +
    		     "and d.tipo <> 'ABE' \n" +
    		     "and pc.ID_PLANO in (" + conta + ")\n" +
    		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
    		     "and d.ID_ORGAO IN (" + orgao + ")" + where;			
    	System.out.println("Liquidacao Especifica:\n"+sql);
	Vector v = acesso.getVector(sql);
	double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
	return total_credito;
    }

	
    public String getVlPublica() {
        return vlPublica;
    }

    public void setVlPublica(String vlPublica) {
        this.vlPublica = vlPublica;
    }

    public String getVlLDO() {
        return VlLDO;
    }

    public void setVlLDO(String VlLDO) {
        this.VlLDO = VlLDO;
    }
    
    public boolean isPublica() {
        return publica;
    }
    
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Net balance of the accounts: credits (pc) minus debits (pd), both counted up to month
     * bimestre2 and across all entry types. For example, credits of 500 and debits of 120 return
     * 380. A NULL sum on either side is converted by extrairDouble before the subtraction.
     */
    private double somaPlanoConta(String conta, String recurso, String orgao) {
        String sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and pc.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")";
		
	Vector v = acesso.getVector(sql);
	double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
		
	// The second query differs from the first only in matching the debit side (pd) instead of the
	// credit side.
	sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and pd.ID_PLANO in (" + conta + ")\n" +				
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")";				
	v = acesso.getVector(sql);
	double total_debito = Util.extrairDouble(((Object[])v.get(0))[0]);		
	return total_credito - total_debito;
  }	

    /**
     * Filtered form of somaPlanoConta. The same where is applied to both the credit and the debit
     * query, so the two sides stay comparable.
     */
    private double somaPlanoContaEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql = "select sum(d.VALOR) \n" +
        	     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
		     "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n" +
		     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
		     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
		     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and pc.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")" + where;
        System.out.println("SQL Credito:\n"+sql);
	Vector v = acesso.getVector(sql);
	double total_credito = Util.extrairDouble(((Object[])v.get(0))[0]);
		
	// Must keep the same joins as the credit query, or a where that refers to fh, su, fu, de or cr
	// fails on this side only.
	sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
                     "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
                     "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n" +
                     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
                     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES <= " + bimestre2 + "\n" +
		     "and pd.ID_PLANO in (" + conta + ")\n" +				
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")" + where;	
	System.out.println("SQL Débito :\n"+sql);
	v = acesso.getVector(sql);
	double total_debito = Util.extrairDouble(((Object[])v.get(0))[0]);		
	return total_credito - total_debito;
    }
        
    /**
     * Reads only month 13 and only the debit side of conta, so it returns a gross debit total, not
     * a net balance.
     */
    private double somaPlanoContaMes13(String conta, String recurso, String orgao) {
	String sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
		     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
		     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES = 13\n" +
		     "and pd.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")";				
	Vector v = acesso.getVector(sql);
	double total = Util.extrairDouble(((Object[])v.get(0))[0]);		
	return total;
    }
       
    /**
     * Filtered month-13 debit total. The same where and combo_siope rules as the other specific
     * sums apply.
     */
    private double somaPlanoContaMes13Especifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
	String join_combo = "";
	if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
	String sql = "select sum(d.VALOR) \n" +
		     "from CONTABIL_DIARIO d \n" +
        	     "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
        	     "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
        	     "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
        	     "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo + "\n" +
        	     "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
        	     "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
        	     "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
		     "where d.ID_EXERCICIO = " + exercicio + "\n"+
		     "and d.MES = 13\n" +
		     "and pd.ID_PLANO in (" + conta + ")\n" +
		     "and substring(d.ID_APLICACAO from 2 for 4) = "+ Util.quotarStr(recurso.substring(1, 5)) +"\n" +
		     "and d.ID_ORGAO IN (" + orgao + ")" + where;
	Vector v = acesso.getVector(sql);
	double total = Util.extrairDouble(((Object[])v.get(0))[0]);		
	return total;
    }
       	    
    /**
     * Revenue entries of types 'REO' and 'ROA' whose revenue code starts with id_receita, looking
     * at its first tamanho characters. This is restricted to the organ in Global.Orgao and the
     * year exercicio.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha) {
        String condicao = "";
        // Bimestre 2 uses "between 1 and 2" and later bimestres use "<= n", so both always count
        // from January. Any bimestre2 outside 2, 4, 6, 8, 10 or 12 adds no month filter at all,
        // and the whole year is summed.
        if (bimestre2 == 2) {
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(month from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(month from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(month from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(month from l.DATA) <= 12";
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L \n" +
                     "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA \n" +
                     "AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n" +
                     "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                     "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                     "AND FH.ID_EXERCICIO = "+ exercicio +"\n" +
                     "WHERE L.TIPO IN ('REO', 'ROA')\n" +
                     "AND SUBSTRING(CR.ID_RECEITA FROM 1 FOR "+ tamanho +") IN (" + Util.quotarStr(id_receita) + ")"+ condicao;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])v.get(0))[0]);
        return total;
   }

    /**
     * data1 and data2 are pasted in without quoting, so they must already be SQL date literals.
     * sql_empe is compared including its quote characters, so only the exact text 'EMO' selects
     * the current-year branch. Any other value is treated as restos a pagar.
     */
    public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa) {
        String whereSql = Global.condVariacao;
        String sql = "";
        double vl_cancelado = 0;
        if (sql_empe.equals("'EMO'")) {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA BETWEEN "+ data1 +" AND "+ data2;
        } else {
            // restos a pagar: desconta as variacoes de cancelamento ate a data final
            sql = "SELECT SUM(V.VALOR) \n" +
                    "FROM CONTABIL_VARIACAO V\n" + 
                    "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                    "WHERE "+ whereSql +" AND V.ID_EMPENHO = " + id_empenho + "\n" +
                    "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                    "AND V.DATA <= "+ data2 + "\n" +
                    "AND V.ANO = "+ id_exercicio;
            Vector v = acesso.getVector(sql);
            // The cancellation sum is negated and then subtracted. For example, an EMR total of
            // 1000 with a variation sum of -200 gives vl_cancelado 200 and a result of 800. In the
            // 'EMO' branch vl_cancelado stays 0.
            vl_cancelado = Util.extrairDouble(((Object[])v.get(0))[0]) * -1;
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho + " AND TIPO_DESPESA = 'EMR' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio;
        }
        // This runs the query built in whichever branch was taken. In the else branch it is the
        // second query; the first one was already consumed above.
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[])v.get(0))[0]) - vl_cancelado;
    }
	
    /**
     * Liquidations up to data2 for the empenho types listed in sql_tipo, which must be a
     * ready-made comma list of quoted literals. With anulado set, only rows marked ANULACAO = 'S'
     * are summed, so the caller can get the annulled part on its own.
     */
    public double getLiquidado(int id_empenho, int id_exercicio, String tipo_despesa, boolean anulado) {
        String sql_anulado = "";
        if (anulado) sql_anulado = "\nAND L.ANULACAO = 'S'";
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                     "WHERE E.TIPO_DESPESA IN ("+ sql_tipo +") AND E.ID_EMPENHO = " + id_empenho + "\n" +
                     "AND E.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n" +
                     "AND E.ID_EXERCICIO = " + id_exercicio + "\n" +
                     "AND L.DATA <= "+ data2 + sql_anulado;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[])v.get(0))[0]);
    }

    public double getPago(int id_empenho, int id_exercicio, String tipo_despesa) {
        // Only payments not marked as annulled are counted.
        String sql_anulado = " and P.ANULACAO = 'N'";
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n" +
                     "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                     "WHERE E.TIPO_DESPESA IN ("+ sql_tipo +") AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n" +
                     "AND E.ID_EXERCICIO = " + id_exercicio+" AND P.DATA <= "+ data2 + sql_anulado;
        System.out.println(sql);
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }
    
    /**
     * Budgeted expense for the organs in orgao and the year exercicio. condicao is appended
     * directly, so it must start with a separator such as "\nand" or be empty.
     */
    private double getPrevisaoDespesa(String condicao, boolean inicial) {
	String condicao_extra = "";
	if (inicial) {
            // inicial restricts the sum to rows with ESPECIE 'I'. Without it, every species of
            // forecast is summed.
            condicao += "\nand PD.ESPECIE = 'I'";
        }
	// These are all inner joins, including two levels of expense parents and the function parent.
	// A ficha missing any link in that chain is left out of the sum, not counted as zero.
	String sql = "select sum(PD.VALOR) from CONTABIL_PREVISAO_DESPESA PD\n"+
		     "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = PD.ID_FICHA \n" + 
		     "and FH.ID_ORGAO = PD.ID_ORGAO and FH.ID_EXERCICIO = PD.ID_EXERCICIO \n" +
                     "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n" +
		     "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                     "inner join CONTABIL_DESPESA S ON S .ID_REGDESPESA = DE.ID_PARENTE\n" +
                     "inner join CONTABIL_DESPESA A ON A.ID_REGDESPESA = S.ID_PARENTE\n" +
                     "INNER join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" + 
                     "INNER join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" + 
                     "where PD.ID_ORGAO IN ("+ orgao +")\n"+
                     "and PD.ID_EXERCICIO = " + exercicio + condicao;
	Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[])qry.get(0);
        return Util.extrairDouble(lin[0]);
    }         
}
