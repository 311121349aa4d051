package contabil;
import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2015;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private String id_orgao;

    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    
    /**
     * Regenerates the opening-balance availability entries for one órgão and exercise from its
     * January 'ABE' diary entries, in three passes (kinds '1', '2' and '3'). Every entry is dated
     * 01/02 of the exercise and tagged "DIS". Each pass stops early once cancelado is set. A
     * failure on one entry is logged and flagged in erros, and the pass goes on with the next row.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // soma dos lançamentos de abertura com devedora no plano 5.3.2
            String sql = "select sum(d.VALOR)" +
                 "\nfrom CONTABIL_DIARIO D" +
                 "\nleft join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" +
                 "\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" +
                 "\nwhere D.ID_EXERCICIO = "+ id_exercicio +
                 "\nand D.ID_ORGAO = "+ Util.quotarStr(id_orgao) +
                 "\nand D.MES = 1 " +
                 "\nand D.TIPO = 'ABE'" +
                 "\nand pd.ID_PLANO like '532%'";


            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // SUM over no rows gives SQL NULL, and getDouble then returns 0. So with no 532%
            // entries the receipt values pass through unchanged.
            double vl_processado = qry.getDouble(1);
            setProgress(0);
            // The bar is switched to indeterminate before the passes start, so the per-row
            // increments below may not be shown as a fraction of a total.
            if(progressoInterface != null) progressoInterface.setIndeterminate(true);
            qry.getStatement().close();
            
            //processar recebimento
            sql = "select d.*" +
                "\nfrom CONTABIL_DIARIO D" +
                "\nleft join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" +
                "\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" +
                "\nwhere D.TIPO = 'ABE'" +
                "\nand D.MES = 1 and pc.ID_PLANO = '892210000'"+
                "\nand D.ID_ORGAO = "+ Util.quotarStr(id_orgao) +
                "\nand D.ID_EXERCICIO = "+ id_exercicio;

            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while(qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.tipo_evento = "DIS";
                lancto.evento = "DIS";
                lancto.data = "01/02/"+id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                // The whole 532% total is added to every receipt row. If more than one row matches
                // 892210000, that total is counted once per row. Example: rows 100 and 50 with
                // vl_processado 30 give 130 and 80.
                lancto.valor = qry.getDouble("VALOR") + vl_processado;
                // Unlike the other two passes, the exercise comes from the row rather than from
                // the parameter. The query filters on the same exercise, so the values match.
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                try{
                    Contabilizacao2015.processarDisponibilidade(transacao, lancto, '1', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // qry is still open here, so the logged VALOR is the raw column and not the
                    // adjusted lancto.valor.
                    if(exibirErro) addLogItem("Abertura Disponibilidade", e.getMessage(),"VALOR: " +qry.getString("VALOR"), TipoItemLog.Critico);
                    erros = true;
                    e.printStackTrace();
                }
                if( progressoInterface != null) setProgress(progressoInterface.getValue() + 1);               
            }
            qry.getStatement().close();


            //processar pagamentos e transferencias
            sql = "select d.*" +
                    "\nfrom CONTABIL_DIARIO D" +
                    "\nleft join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" +
                    "\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" +
                    "\nwhere D.MES = 1 and D.TIPO = 'ABE'" +
                    "\nand pc.ID_PLANO = '892110000'" +
                    "\nand D.ID_ORGAO = "+ Util.quotarStr(id_orgao) +
                    "\nand D.ID_EXERCICIO = "+ id_exercicio;
            
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while(qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.tipo_evento = "DIS";
                lancto.evento = "DIS";
                lancto.data = "01/02/"+id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                // desconta a soma dos lançamentos de abertura 5.3 da mesma aplicação
                double valor = getSomaDiario(transacao, qry.getString("ID_APLICACAO"));
                // Example: VALOR 500 with 120 of 53% entries on the same aplicação gives 380. The
                // result can go negative if the 53% total is larger than VALOR.
                lancto.valor = qry.getDouble("VALOR") - valor;
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                try{
                    Contabilizacao2015.processarDisponibilidade(transacao, lancto, '2', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if(exibirErro) addLogItem("Abertura Disponibilidade", e.getMessage(),"VALOR: " +qry.getString("VALOR"), TipoItemLog.Critico);
                    erros = true;
                    e.printStackTrace();
                }
                if( progressoInterface != null) setProgress(progressoInterface.getValue() + 1);               
            }
            qry.getStatement().close();


            //processar disponibilidades
            sql = "select d.*"+
            "\nfrom CONTABIL_DIARIO D" +
            "\nleft join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" +
            "\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" +
            "\nwhere D.MES = 1 and D.TIPO = 'ABE'" +
            "\nand pd.ID_PLANO like '531%'" +
            "\nand D.ID_ORGAO = "+ Util.quotarStr(id_orgao) +
            "\nand D.ID_EXERCICIO = "+ id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while(qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.tipo_evento = "DIS";
                lancto.evento = "DIS";
                lancto.data = "01/02/"+id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                // The plain 531% value is used here with no adjustment, unlike the first two
                // passes.
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                try{
                    Contabilizacao2015.processarDisponibilidade(transacao, lancto, '3', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if(exibirErro) addLogItem("Abertura Disponibilidade", e.getMessage(),"VALOR: " +qry.getString("VALOR"), TipoItemLog.Critico);
                    erros = true;
                    e.printStackTrace();
                }
                if( progressoInterface != null) setProgress(progressoInterface.getValue() + 1);               
            }
            qry.getStatement().close();
             
        } catch (Exception e){
            // Errors from queries, as opposed to per-entry processing errors, abort the whole run
            // and are wrapped unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums the January 'ABE' entries whose debit account starts with 53 for one aplicação. The 53%
     * prefix also covers the 531% and 532% entries. It returns 0 when there are none, because a
     * NULL sum is read as 0.
     */
    private double getSomaDiario(EddyConnection transacao, String id_aplicacao) {
       String sql= "select sum(d.VALOR)"+
             "\nfrom CONTABIL_DIARIO D"+
             "\nleft join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA"+
             "\nleft join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA"+
             "\nwhere D.MES = 1 and D.TIPO = 'ABE'"+
             "\nand pd.ID_PLANO like '53%'"+
             "\nand d.ID_APLICACAO = "+ Util.quotarStr(id_aplicacao) +
             "\nand D.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +
             "\nand D.ID_EXERCICIO = "+ id_exercicio;
     
       try{
            double valor = 0;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            valor = qry.getDouble(1);
            return valor;
       }catch(Exception exception){
            throw new RuntimeException(exception);
       }
    }

    /**
     * Looks up the empenho with NUMERO = 0 and returns {ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA,
     * ID_FORNECEDOR}. When nothing is found the array stays all zeros and only a message is
     * printed, so callers must treat 0 as "not found".
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        String where_sql = "";
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO"
                    + "\nWHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano
                    + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            // For a past year the 'EMR' query is tried first and falls back to 'EMO'. The probe
            // result is not closed, and the query then runs a second time with the chosen filter.
            if (ano < Global.exercicio) {
                // Quando o ano informado para busca é menor que o exercício, significa que o empenho está num regime especial
                // Resto a pagar
                where_sql ="\n and TIPO_DESPESA = 'EMR'";
                // Only whether a row exists matters here. The values are read again from the
                // second query.
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
                if (!qry.next()) {
                    // Não é resto, é despesa
                    where_sql = "\n and TIPO_DESPESA = 'EMO'";
                }
            } else {
                // Despesa
                where_sql = "\n and TIPO_DESPESA = 'EMO'";
            }

            int[] out = new int[4];
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
            if (qry.next()) {
                out[0] = qry.getInt(1);
                out[1] = qry.getInt(2);
                out[2] = qry.getInt(3);
                out[3] = qry.getInt(4);
            } else {
                System.out.println("Empenho não encontrado: " + id_empenho + "/" + ano);
            }
            return out;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Returns {ID_RECURSO, ID_APLICACAO} from the empenho's expense ficha, filtered by the given
     * tipo_despesa. Both entries stay null when no row matches.
     */
    private String[] getRecurso(EddyConnection transacao, int id_empenho, int ano, String tipo_despesa) {
        String sql = "SELECT fh.ID_RECURSO, fh.ID_APLICACAO "+
                    "\nFROM CONTABIL_EMPENHO e" +
                     "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO" +
                    "\nWHERE e.ID_EMPENHO = " + id_empenho +
                     "\nAND e.ID_EXERCICIO = " + ano+
                     "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)+
                     "\nAND e.NUMERO = 0" +
                     "\nAND e.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa);
        try {
            String[] out = new String[2];
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql, false);
            if (qry.next()) {
                out[0] = qry.getString(1);
                out[1] = qry.getString(2);
            }
            return out;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

    }

    /**
     * Resolves the bank account to its chart-of-accounts ID_REGPLANO for the current id_exercicio
     * field. Only the first mapped row is used, and a missing mapping throws.
     */
    private int getIdContaBancaria(EddyConnection transacao, int id_conta, String id_orgao) {
        try {
            String sql = "select pc.ID_REGPLANO, pc.ID_PLANO" +
                         "\nfrom contabil_conta c" +
                         "\ninner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + id_exercicio +
                         "\ninner join contabil_plano_conta pc on pc.id_regplano = cp.id_regplano" +
                         "\nwhere c.ID_CONTA = " + id_conta +
                         "\nand c.ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql,false);
            if (!qry.next()) { // conta não mapeada no plano de contas!
                throw new RuntimeException("Conta bancária ou plano de contas não encontrado. Conta: "+ id_conta);
            } else {
                int id_regplano = qry.getInt(1);
                return id_regplano;
            }
        } catch (SQLException  exception) {
            throw new RuntimeException(exception);
        } catch (RuntimeException ex) {
            // Wrapping again means even the "not found" message arrives nested inside a second
            // RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Maps an expense from a previous exercise onto the level-6 expense with the same ID_DESPESA
     * code in the current id_exercicio. It returns that entry's ID_REGDESPESA.
     */
    private int getId_ContaDespesaRestoAnterior(EddyConnection transacao, int id_regdespesa) {
        try {
            String sql = "select d.ID_REGDESPESA, d.ID_DESPESA " +
                             "\nfrom CONTABIL_DESPESA d" +
                             "\nwhere d.ID_REGDESPESA = " + id_regdespesa;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql,false);
            if (qry.next()) {                
                sql = "select d.ID_REGDESPESA, d.ID_DESPESA " +
                          "\nfrom CONTABIL_DESPESA d " +
                          "\nwhere d.NIVEL = 6 and d.ID_DESPESA = " + Util.quotarStr(qry.getString("ID_DESPESA")) +
                          " and d.ID_EXERCICIO = " + id_exercicio;
                qry = transacao.createEddyStatement().executeQuery(sql,false);
                if (qry.next()) {
                    int id_regplano = qry.getInt(1);
                    return id_regplano;
                } else { // inválido ou não encontrado
                    throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
                }
            } else { // inválido ou não encontrado
                throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
            }
        } catch (Exception exception) {
            // Any failure, including SQL errors and the two throws above, is reported with the
            // same "not found" message, and the original cause is dropped.
            throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
        }
    }

}
