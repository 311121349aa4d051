/*
 * Builds the transfer lines of a cash-flow report for one exercise, month cutoff and set of
 * organs. getCalc runs paired SQL sums through acesso and writes each line into the caller's map
 * under keys c117..c121 and c25..c29 for the current exercise and d117..d121 and d25..d29 for the
 * previous one. It also adds each line into four running totals that callers read back through the
 * getters. Received-transfer lines net credit against debit sums from the CONTABIL_DIARIO journal,
 * while keys 25, 27 and 29 sum CONTABIL_PAGAMENTO payments instead. Construct the object with the
 * filters, call getCalc, then read the totals; getCalc adds to the totals and never resets them,
 * so a second call adds onto the first call's sums.
 */
package relatorio.balancete.mcasp.fluxocaixa;

import componente.Acesso;
import componente.EddyDataSource;

import java.util.Map;

public class MCASP_XVIII_B_2018 {

    /**
     * Source of every query; getCalc calls newQuery on it once per credit, debit or payment sum,
     * so it must be set before getCalc runs.
     */
    private Acesso acesso;
    /**
     * Used as is for current-exercise queries and as id_exercicio - 1 for previous-exercise
     * queries; comparing it with 2019 chooses between older and newer account and revenue code
     * filters.
     */
    private int id_exercicio;
    /**
     * Inclusive month cutoff, applied to d.mes in journal queries and to the month of P.DATA in
     * payment queries, for both exercises.
     */
    private int mes;
    /**
     * Pasted verbatim inside "in (...)" in every query, so it must already be a valid SQL value
     * list such as a single id or comma-separated ids.
     */
    private String orgao;

    //Totais
    private Double getTotalTransferenciasConcedidasAtual = 0.0;
    /**
     * Sum of the previous-exercise granted lines d25..d29, added to by getCalc.
     */
    private Double getTotalTransferenciasConcedidasAnterior = 0.0;
    /**
     * Sum of the current-exercise received lines c117..c121, added to by getCalc.
     */
    private Double getTotalTransferenciasRecebidasAtual = 0.0;
    /**
     * Sum of the previous-exercise received lines d117..d121, added to by getCalc.
     */
    private Double getTotalTransferenciasRecebidasAnterior = 0.0;  

    /**
     * Only stores the filters; no query runs until getCalc, and the totals start at 0.0.
     */
    public MCASP_XVIII_B_2018(Acesso acesso, int id_exercicio, int mes, String orgao) {
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.mes = mes;
        this.orgao = orgao;
    }

    public Acesso getAcesso() {
        return acesso;
    }

    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }

    public int getId_exercicio() {
        return id_exercicio;
    }

    public void setId_exercicio(int id_exercicio) {
        this.id_exercicio = id_exercicio;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public String getOrgao() {
        return orgao;
    }

    public void setOrgao(String orgao) {
        this.orgao = orgao;
    }

    /**
     * The total getters return whatever getCalc has added onto the stored value, so a value seeded
     * through a setter before the call is included in the result.
     */
    public Double getGetTotalTransferenciasConcedidasAtual() {
        return getTotalTransferenciasConcedidasAtual;
    }

    public void setGetTotalTransferenciasConcedidasAtual(Double getTotalTransferenciasConcedidasAtual) {
        this.getTotalTransferenciasConcedidasAtual = getTotalTransferenciasConcedidasAtual;
    }

    public Double getGetTotalTransferenciasConcedidasAnterior() {
        return getTotalTransferenciasConcedidasAnterior;
    }

    public void setGetTotalTransferenciasConcedidasAnterior(Double getTotalTransferenciasConcedidasAnterior) {
        this.getTotalTransferenciasConcedidasAnterior = getTotalTransferenciasConcedidasAnterior;
    }

    public Double getGetTotalTransferenciasRecebidasAtual() {
        return getTotalTransferenciasRecebidasAtual;
    }

    public void setGetTotalTransferenciasRecebidasAtual(Double getTotalTransferenciasRecebidasAtual) {
        this.getTotalTransferenciasRecebidasAtual = getTotalTransferenciasRecebidasAtual;
    }

    public Double getGetTotalTransferenciasRecebidasAnterior() {
        return getTotalTransferenciasRecebidasAnterior;
    }

    public void setGetTotalTransferenciasRecebidasAnterior(Double getTotalTransferenciasRecebidasAnterior) {
        this.getTotalTransferenciasRecebidasAnterior = getTotalTransferenciasRecebidasAnterior;
    }
    
    
    /**
     * Fills param with one numeric value per report key and adds the same values into the totals;
     * param must be a mutable map, since every key is written with put.
     */
    public void getCalc(Map param){  
                
            // Credit-side base query: sums journal VALOR where the joined plan account is the
            // entry's credit account, for the exercise, the organs and months up to mes; each line
            // appends its own filters after it.
            String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                                "from CONTABIL_DIARIO d\n" +
                                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
                                "where d.ID_EXERCICIO = "+id_exercicio+"\n" +
                                "and d.ID_ORGAO in ("+orgao+")\n" +
                                "and d.mes <= "+mes;
            
            // Debit-side twin of sql_credor: the join uses ID_DEVEDORA, so the same appended
            // filters give the debit sum subtracted from the credit sum.
            String sql_devedor ="SELECT sum(d.VALOR) AS TOTAL\n" +
                                "from CONTABIL_DIARIO d\n" +
                                "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
                                "where d.ID_EXERCICIO = "+id_exercicio+"\n" +
                                "and d.ID_ORGAO in ("+orgao+")\n" +
                                "and d.mes <= "+mes;
            
            // Previous-exercise credit query with the same month cutoff; for exercise 2019 and mes
            // 6 it sums exercise 2018, months 1 to 6.
            String sql_anterior_credor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                                         "from CONTABIL_DIARIO d\n" +
                                         "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n" +
                                         "where d.ID_EXERCICIO = "+(id_exercicio-1)+"\n" +
                                         "and d.ID_ORGAO in ("+orgao+")\n" +
                                         "and d.mes <= "+mes;
            
            // Previous-exercise debit query, paired with sql_anterior_credor exactly as
            // sql_devedor is paired with sql_credor.
            String sql_anterior_devedor = "SELECT sum(d.VALOR) AS TOTAL\n" +
                                          "from CONTABIL_DIARIO d\n" +
                                          "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n" +
                                          "where d.ID_EXERCICIO = "+(id_exercicio-1)+"\n" +
                                          "and d.ID_ORGAO in ("+orgao+")\n" +
                                          "and d.mes <= "+mes;
        
        //---------------------------------------------------------------------------------------------------------
                // Transferências recebidas: c117..c121 (exercício atual) / d117..d121 (exercício anterior)
                // Transferências concedidas: c25..c29 (exercício atual) / d25..d29 (exercício anterior)

        String where_sql;
        String cmd_sql;
        EddyDataSource.Query qry;
        
        // Both are set back to 0 before each line, so a line whose query yields no row contributes
        // 0 instead of the previous line's value.
        double valCredor = 0; //C
        double valDevedor = 0; //D
        
        //c117 = C-D
        //d117 = C-D
        valCredor = 0; //C
        valDevedor = 0; //D
        String where_tipo = ""; //c117 //d117
        String where_valor = "";//c117 //d117

        // c117 filter: plan account exactly 621200000 or starting 6213, and revenue codes starting
        // 171.
        where_tipo = "\nand (P.ID_PLANO = '621200000'\n" +
                        "or substring(P.ID_PLANO from 1 for 4) in ('6213'))";
        where_valor = "\nand substring(d.ID_RECEITA from 1 for 3) in ('171')";
        
        cmd_sql = sql_credor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        // A SUM query returns a single row; if next() yields none, the value keeps its 0 reset.
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        // Line value is credit minus debit; credits of 1500 and debits of 200 give 1300, which is
        // added to the current received total and stored as c117.
        getTotalTransferenciasRecebidasAtual += (valCredor - valDevedor); 
        
        param.put("c117", valCredor - valDevedor);

        // D
        valCredor = 0; //C
        valDevedor = 0; //D
        
        // a partir de 2019 mantém o filtro do exercício atual
        if(id_exercicio < 2019){
        			where_tipo = "\nand (P.ID_PLANO = '621200000'\n" +
								"or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))";
            where_valor = "\nand substring(d.ID_RECEITA from 1 for 4) in ('1721' ,'1761', '2421', '2471')";
        }
        
        cmd_sql = sql_anterior_credor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_anterior_devedor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        // Writes the previous-exercise net to standard output; nothing reads it back, and the
        // result does not depend on it.
        System.out.println("" + (valCredor - valDevedor +"\n"));
        
        getTotalTransferenciasRecebidasAnterior += (valCredor - valDevedor);
        
        // The same net stored under d117 is also added into the previous received total on the
        // line above, so the map and the total agree.
        param.put("d117", valCredor - valDevedor);
        
        // c118
        // d118
        
        valCredor = 0; //C
        valDevedor = 0; //D

        // c118 uses the same plan filter as c117 but revenue codes starting 172.
        where_tipo = "\nand (P.ID_PLANO = '621200000'\n" +
                        "or substring(P.ID_PLANO from 1 for 4) in ('6213'))";
        where_valor = "\nand substring(d.ID_RECEITA from 1 for 3) in ('172')";
        
        cmd_sql = sql_credor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        getTotalTransferenciasRecebidasAtual += (valCredor - valDevedor); 
        
        param.put("c118", valCredor - valDevedor);
        
         // D
        valCredor = 0; //C
        valDevedor = 0; //D

        // Older exercises get four-digit revenue codes ending in 2; from 2019 the c118 filters
        // just set above are reused.
        if(id_exercicio < 2019){
                where_tipo = "\nand (P.ID_PLANO = '621200000'\n" +
								"or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))";
                where_valor = "\nand substring(d.ID_RECEITA from 1 for 4) in ('1722' ,'1762', '2422', '2472')";
        }
        
        cmd_sql = sql_anterior_credor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_anterior_devedor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        System.out.println("" + (valCredor - valDevedor +"\n"));
        
        getTotalTransferenciasRecebidasAnterior += (valCredor - valDevedor);
        
        param.put("d118", valCredor - valDevedor);
        
               
        //c119 -- 
        //d119 --
        valCredor = 0; //C
        valDevedor = 0; //D

        where_tipo = "\nand (P.ID_PLANO = '621200000'\n" +
                        "or substring(P.ID_PLANO from 1 for 4) in ('6213'))";
        // c119 keeps the plan filter and moves to revenue codes starting 173.
        where_valor = "\nand substring(d.ID_RECEITA from 1 for 3) in ('173')";
        
        cmd_sql = sql_credor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        getTotalTransferenciasRecebidasAtual += (valCredor - valDevedor); 
        
        param.put("c119", valCredor - valDevedor);
        
         // D
        valCredor = 0; //C
        valDevedor = 0; //D

        // Same pattern as d118, with four-digit codes ending in 3; from 2019 d119 inherits the
        // c119 filters.
        if(id_exercicio < 2019){
                where_tipo = "\nand (P.ID_PLANO = '621200000'\n" +
								"or substring(P.ID_PLANO from 1 for 5) in ('62132' ,'62139'))";
                where_valor = "\nand substring(d.ID_RECEITA from 1 for 4) in ('1723' ,'1763', '2423', '2473')";
        }
        
        cmd_sql = sql_anterior_credor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_anterior_devedor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        System.out.println("" + (valCredor - valDevedor +"\n"));
        
        getTotalTransferenciasRecebidasAnterior += (valCredor - valDevedor);
        
        param.put("d119", valCredor - valDevedor);
        
        
        
        //c120 --
        //d120 --
        valCredor = 0; //C
        valDevedor = 0; //D
        
        // c120 filters only on the plan account through where_sql, with no revenue restriction:
        // from 2019 every 451 account except the two listed, and before that the 45112 prefix or
        // the 4512201 prefix.
        if(id_exercicio >= 2019){
				where_sql = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('451')\n" +
															 "and P.ID_PLANO NOT IN ('451320203', '451320204'))";
		} else {
				where_sql = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('45112')\n" +
								"OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('4512201'))";
        }
        
        // Appends where_sql only; where_tipo and where_valor keep their c119 values but are not
        // used by c120 or d120.
        cmd_sql = sql_credor+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        getTotalTransferenciasRecebidasAtual += (valCredor - valDevedor); 
        
        param.put("c120", valCredor - valDevedor);
        
        valCredor = 0; //C
        valDevedor = 0; //D
        
        // Both branches assign where_sql here, so d120 does not depend on the c120 filter; older
        // exercises use three fixed 4511201xx accounts.
        if(id_exercicio < 2019){
				where_sql = "\nand P.ID_PLANO in ('451120100', '451120200', '451120300')";
		} else{
				where_sql = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('451')\n" +
												 "and P.ID_PLANO NOT IN ('451320203', '451320204'))";		}

        cmd_sql = sql_anterior_credor+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_anterior_devedor+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        // Like c120, d120 is credit minus debit and goes into the previous received total.
        getTotalTransferenciasRecebidasAnterior += (valCredor - valDevedor); 
        
        param.put("d120", valCredor - valDevedor);

        //c121 -- 
        //d121 --
        valCredor = 0; //C
        valDevedor = 0; //D
        
        where_tipo = "\nand (P.ID_PLANO = '621200000'\n" +
					"or substring(P.ID_PLANO from 1 for 4) in ('6213'))";
        // c121 groups revenue codes starting 174 to 178 under the usual plan filter; the trailing
        // newline only ends the SQL text.
        where_valor = "\nand substring(d.ID_RECEITA from 1 for 3) in ('174', '175', '176', '177', '178')\n";
        
        cmd_sql = sql_credor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        getTotalTransferenciasRecebidasAtual += (valCredor - valDevedor); 
        
        param.put("c121", valCredor - valDevedor);
        
        valCredor = 0; //C 
        valDevedor = 0; //D

        // Both branches set new filters, so d121 does not rely on leftovers from c121; from 2019
        // the plan filter is any account starting 6212 or 6213 rather than exactly 621200000 or
        // starting 6213.
        if(id_exercicio < 2019){
                where_tipo = "\nand (P.ID_PLANO = '621200000'\n" +
									"or substring(P.ID_PLANO from 1 for 4) in ('6213'))";
                // The pre-2019 revenue set mixes three-digit and four-digit prefixes joined by OR
                // inside one parenthesis, so either match admits the row.
                where_valor = "\nand (substring(d.ID_RECEITA from 1 for 3) in ('173','174','175','177','243','244','245','246', '248')\n" +
                                "or substring(d.id_receita from 1 for 4) in ('1724', '1764', '1765', '2474', '2475'))";
        } else {
                where_tipo = "\nand (substring(P.ID_PLANO from 1 for 4) in ('6212','6213'))";
                where_valor = "\nand substring(d.ID_RECEITA from 1 for 3) in ('174', '175', '176', '177', '178')\n";
        }
        
        cmd_sql = sql_anterior_credor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_anterior_devedor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        System.out.println("" + (valCredor - valDevedor +"\n"));
        
        getTotalTransferenciasRecebidasAnterior += (valCredor - valDevedor);
        
        param.put("d121", valCredor - valDevedor);
        
        //************************************************************************************************************
       
        String sql_pagamentos = "SELECT SUM(P.VALOR) as TOTAL\n" +
                                "FROM CONTABIL_PAGAMENTO P\n" +
                                "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                                "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA \n" +
                                "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                                "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                                "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                                "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n" +
                                "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                                "WHERE E.ID_ORGAO in ("+orgao+")\n" +
                                "AND P.ID_EXERCICIO = "+id_exercicio;
        
        // Same payment query for id_exercicio - 1; every filter appended after it is shared with
        // the current-exercise query.
        String sql_pagamentos_anterior = "SELECT SUM(P.VALOR) as TOTAL\n" +
                                         "FROM CONTABIL_PAGAMENTO P\n" +
                                         "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                                         "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA \n" +
                                         "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                                         "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                                         "LEFT JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                                         "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n" +
                                         "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                                         "WHERE E.ID_ORGAO in ("+orgao+")\n" +
                                         "AND P.ID_EXERCICIO = "+(id_exercicio-1);
         
         // Holds the payment-based line values for c25, d25, c27, d27, c29 and d29, which are
         // plain sums with no credit and debit netting.
         double valor = 0;
         
         // c25 -- d25 --
        valCredor = 0.0; //C 
        valDevedor = 0.0; //D
        
        // Limits payments to the listed commitment types and to months 1..mes of the payment date;
        // the previous-exercise queries reuse this text.
        String where = "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA', 'EMO', 'EOA', 'SEO', 'SOA')\n" +
                        "AND EXTRACT(MONTH FROM P.DATA) <= "+mes;
        // Unquoted SQL identifiers ignore case, so d here is the CONTABIL_DESPESA alias D of the
        // payment query, not the journal alias; codes starting 332 or 442 form c25 and d25.
        String condicao = "\nAND substring(d.ID_despesa from 1 for 3) in ('332','442')";
        qry = acesso.newQuery(sql_pagamentos + where + condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        // The payment sum goes straight into the granted total and the map, so the two values
        // match.
        getTotalTransferenciasConcedidasAtual += valor;
        param.put("c25", valor);

        // D
        valor = 0.0;
        // Only the exercise changes; where and condicao are the c25 text, so d25 covers months
        // 1..mes of the previous year.
        qry = acesso.newQuery(sql_pagamentos_anterior + where+condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        getTotalTransferenciasConcedidasAnterior += valor;
        param.put("d25", valor);
        
        // c26 -- d26 --         
        valCredor = 0; //C
        valDevedor = 0; //D
        
        // c26 returns to the journal: three listed plan accounts, and expense 31300000 or codes
        // starting 333, 443 or 453, netted as credit minus debit.
        where_tipo = "\nand P.ID_PLANO in ('622130400' ,'896210200', '896220300')";
        where_valor = "\nand (d.id_despesa in ('31300000')\n" +
                        "or substring(d.ID_despesa from 1 for 3) in ('333','443', '453'))";
        
        cmd_sql = sql_credor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor + where_tipo + where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        getTotalTransferenciasConcedidasAtual += (valCredor - valDevedor); 
        
        param.put("c26", valCredor - valDevedor);

        valCredor = 0; //C
        valDevedor = 0; //D
        
        // Before 2019 the 896 accounts are swapped for 891 ones; from 2019 the c26 filters still
        // in where_tipo and where_valor are reused.
        if(id_exercicio < 2019){
                where_tipo = "\nand P.ID_PLANO in ('622130400' ,'891210200', '891220300')";
				where_valor = "\nand (d.id_despesa in ('31300000')\n" +
								"or substring(d.ID_despesa from 1 for 3) in ('333','443', '453'))";
        }

        cmd_sql = sql_anterior_credor + where_tipo+where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_anterior_devedor + where_tipo+where_valor;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        System.out.println("" + (valCredor - valDevedor +"\n"));
        
        getTotalTransferenciasConcedidasAnterior += (valCredor - valDevedor);
        
        param.put("d26", valCredor - valDevedor);
       
        // c27 -- d27 --
        valCredor = 0.0; //C 
        valDevedor = 0.0; //D
        
       // Only the expense codes change to 334, 444 or 454; the commitment-type and month filter in
       // where carries over from c25.
       condicao = "\nand substring(d.id_despesa from 1 for 3) in ('334', '444', '454')";
        qry = acesso.newQuery(sql_pagamentos + where+condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        getTotalTransferenciasConcedidasAtual += valor;
        param.put("c27", valor);

        // valor is not cleared here, so it starts this query holding c27's value.
        qry = acesso.newQuery(sql_pagamentos_anterior + where+condicao);
        if (qry.next()) {
            valor = qry.getDouble("TOTAL");
        }
        getTotalTransferenciasConcedidasAnterior += valor;
        param.put("d27", valor);
        
       // c28 -- d28 --
       valCredor = 0.0; //C 
       valDevedor = 0.0; //D
       
       // c28 filters the plan account only: any 351 account from 2019, otherwise the 35112 prefix
       // or the 3512201 prefix.
       if(id_exercicio >= 2019){
                    where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('351')";
        } else {
                    where_sql = "\nand (SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('35112')\n" +
            					"OR SUBSTRING(P.ID_PLANO FROM 1 FOR 7) IN ('3512201'))";
        }
        cmd_sql = sql_credor+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        cmd_sql = sql_devedor+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        // apenas o débito entra no total
        getTotalTransferenciasConcedidasAtual += valDevedor;
        
        // The map gets the same debit sum added to the total, so c28 equals the amount counted.
        param.put("c28", valDevedor);
        
        valCredor = 0; //C
        valDevedor = 0; //D
        
        // Before 2019 d28 uses three fixed 3511201xx accounts; from 2019 it uses the 351 prefix,
        // the same as c28.
        if(id_exercicio < 2019){
				where_sql = "\nand P.ID_PLANO in ('351120100', '351120200', '351120300')";
		} else {
				where_sql = "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('351')";
		}
		
        cmd_sql = sql_anterior_credor+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valCredor = qry.getDouble("TOTAL");
        }
        
        
        cmd_sql = sql_anterior_devedor+where_sql;
        qry = acesso.newQuery(cmd_sql);
        if (qry.next()) {
            valDevedor = qry.getDouble("TOTAL");
        }
        
        // As in c28, only the previous-exercise debit sum is added and stored under d28.
        getTotalTransferenciasConcedidasAnterior += valDevedor;
        
        param.put("d28", valDevedor);
                      
        
        // c29 -- d29 --
        valCredor = 0.0; //C 
       valDevedor = 0.0; //D
        
       where = "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA', 'EMO', 'EOA', 'SEO', 'SOA')\n" +
               "AND EXTRACT(MONTH FROM P.DATA) <= "+mes;
       // c29 takes the remaining expense code groups; where is given the same text as in c25, so
       // commitment types and the month cutoff are unchanged.
       condicao = "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 3) IN ('317', '318', '327', '335', '336','337','338','445','446','447','448', '455', '457','458','467')";
       qry = acesso.newQuery(sql_pagamentos + where+condicao);
       if (qry.next()) {
           valor = qry.getDouble("TOTAL");
       }
       getTotalTransferenciasConcedidasAtual += valor;
       param.put("c29", valor);

       // Previous-exercise run of the c29 filters; it ends getCalc, leaving all four totals
       // updated and every map key written.
       qry = acesso.newQuery(sql_pagamentos_anterior + where+condicao);
       if (qry.next()) {
           valor = qry.getDouble("TOTAL");
       }
       getTotalTransferenciasConcedidasAnterior += valor;
       param.put("d29", valor);
       
   }
}
