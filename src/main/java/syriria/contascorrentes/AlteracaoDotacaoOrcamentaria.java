package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import syriria.ppl.xml.LegislacaoMunicipal_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All fields are set once in the constructor and only read afterwards. Both queries bind the same
 * two parameters in the same order: exercise first, then month.
 */
public class AlteracaoDotacaoOrcamentaria {

    /**
     * Connection used to prepare both queries; statements are created on it but the connection
     * itself is never closed here.
     */
    private EddyConnection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    /**
     * Month being exported; rows from earlier months are treated as opening balance in exportar.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * Chooses between "MES <=" and "MES =" in the export query, so earlier months are either
     * included as opening balance or left out.
     */
    private boolean calcularSaldoAnterior;
    private String sql_corpo;
    /**
     * Each element is a 9-character account prefix already wrapped in quotes, so it can be pasted
     * into an SQL IN list and compared with quoted keys in exportar.
     */
    private Conjunto contasContabeis;
    /**
     * Passed unchanged to setClassificacaoEconomicaDespesa for every entry built.
     */
    private String subver;

    
    /**
     * Does no I/O other than the register lookup for exercises after 2017, so building an instance
     * is enough to learn whether any accounts are linked.
     */
    public AlteracaoDotacaoOrcamentaria(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior, String subver) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
        this.subver = subver; 

        contasContabeis = new Conjunto();
        
        //De 2018 em diante as contas vêm do cadastro da conta corrente 8
        if(Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "8", id_exercicio);
            
            // Longer codes are cut to their first 9 characters because the queries compare only
            // substring(..., 1, 9). For example, "1234567890123" becomes "123456789" and is stored
            // quoted.
            for (String conta : contasContaCorrente) {
                if(conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                
                contasContabeis.addElemento(Util.quotarStr(conta));
            }
        } else {
            // Fixed account prefixes used for exercises up to 2017, already quoted for direct use
            // in the IN clause.
            contasContabeis.addElemento("'522120100'");
            contasContabeis.addElemento("'522120201'");
            contasContabeis.addElemento("'522120202'");
            contasContabeis.addElemento("'522120203'");
            contasContabeis.addElemento("'522120301'");
            contasContabeis.addElemento("'522120302'");
            contasContabeis.addElemento("'522120303'");
            contasContabeis.addElemento("'522130100'");
            contasContabeis.addElemento("'522130200'");
            contasContabeis.addElemento("'522130300'");
            contasContabeis.addElemento("'522130400'");
            contasContabeis.addElemento("'522130700'");
            contasContabeis.addElemento("'522190101'");
            contasContabeis.addElemento("'522190109'");
            contasContabeis.addElemento("'522190201'");
            contasContabeis.addElemento("'522190209'");
            contasContabeis.addElemento("'522190400'");
        }
        
        // The plan-account join matches either the credit or the debit account of the diary row,
        // so a row whose two accounts both qualify appears twice. The month test is "<=" only when
        // mes is 1, and "=" otherwise. The órgãos and account sets are concatenated in their
        // string form, while the exercise and month are the two bind parameters.
        sql_corpo = "from CONTABIL_DIARIO D" +
                            "\nleft join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA" +
                            "\nleft join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = FD.ID_REGDESPESA" +
                            "\nleft join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = SE.ID_PARENTE" +
                            "\nleft join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO" +
                            "\nleft join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE" +
                            "\ninner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA" +
                            "\nleft join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO" +
                            "\nleft join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO" +
                            "\nleft join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = FD.ID_EXERCICIO" +
                            "\nleft join CONTABIL_CREDITO CR on CR.ID_CREDITO = D.ID_CREDITO" +
                            "\nleft join CONTABIL_DECRETO DC on DC.ID_DECRETO = CR.ID_DECRETO and DC.ID_EXERCICIO = CR.ID_EXERCICIO" +
                            " and DC.ID_ORGAO = CR.ID_ORGAO and DC.ID_TIPOCRED = CR.ID_TIPOCRED and DC.CREDITO_ADICIONAL = CR.CREDITO_ADICIONAL" +
                            " and DC.ID_LEI = CR.ID_LEI" +
                            "\nleft join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO AND D.TIPO = 'VAR'"+
                            "\nLEFT JOIN CONTABIL_PUBLICA_DECRETO PD ON PD.ID_PLUBLICA_DESCRETO = DC.ID_PLUBLICA_DESCRETO" +
                            "\nwhere D.TIPO <> 'GEN' and D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and substring(P.ID_PLANO, 1, 9) in " + contasContabeis + " and D.MES " + (mes == 1 ? "<=" : "=") + " ?";
    }

    /**
     * Reads every qualifying diary row and tries to turn it into an entry. A row with an invalid
     * expense classification or any other exception is logged as critical and makes the result
     * false, and the loop moves on. Returns true only when no row failed; an empty result also
     * yields true. Entries are appended to entradas only in validation mode.
     */
    private boolean todosValidos(List<ContaCorrente> entradas) throws SQLException {
        boolean todosValidos = true;

        // COALESCE prefers the credit/decree data and falls back to the variation row, so a diary
        // row sourced from either path fills the same columns. ID_APLICACAO keeps characters 3 to
        // 5 and appends characters 6 to 9 cast to an integer, which drops their leading zeros.
        String sql = "select distinct" +
                            "\nCOALESCE(PD.ID_DECRETO, DC.ID_DECRETO, V.ID_DECRETO)  AS ID_DECRETO," +
                            "\nCOALESCE(CR.VALOR, V.VALOR) AS VALOR," +
                            "\nCOALESCE(CR.ID_FICHA, V.ID_FICHA) AS ID_FICHA," +
                            "\nP.ID_REGPLANO," +
                            "\nP.ID_PLANO," +
                            "\nO.ID_TRIBUNAL," +
                            "\nCOALESCE(DC.ID_LEI, V.ID_LEI) AS ID_LEI," +
                            "\nCOALESCE((select TC.NOME from CONTABIL_TIPO_CREDITO TC where TC.ID_TIPOCRED = DC.ID_TIPOCRED), (select TC.NOME from CONTABIL_TIPO_CREDITO TC where TC.ID_TIPOCRED = V.ID_TIPOCRED)) as TIPO_CREDITO," +
                            "\nsubstring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\nsubstring(D.ID_APLICACAO from 3 for 3) || cast(substring(D.ID_APLICACAO from 6 for 4) as INTEGER) as ID_APLICACAO," +
                            "\nSF.ID_FUNCAO as SUBFUNCAO," +
                            "\nF.ID_FUNCAO as FUNCAO," +
                            "\nUE.ID_TRIBUNAL as UE," +
                            "\nUO.ID_TRIBUNAL as UO," +
                            "\nSE.ID_DESPESA,\nFD.ID_PROGRAMA,FD.ID_PROJETO,\nUE.ID_TRIBUNAL as UE,\nUO.ID_TRIBUNAL as UO,\nD.ID_ORGAO," +
                            "\nCOALESCE(DC.DATA, V.DT_REFERENCIA) AS DATA\n" + sql_corpo;

        System.out.println(sql);
        
        PreparedStatement ps = transacao.prepareStatement(sql);
        
        try {
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);

            ResultSet rs = ps.executeQuery();
            AlteracaoDotacaoOrcamentaria_ a = null;
            String id;

            while (rs.next()) {
                // id is a readable label reused in every log item for this row, so it is reset
                // before any step can fail.
                id = "";
                try {
                    if (rs.getString("ID_DECRETO") == null) {
                        // A null ID_DECRETO means neither the published decree, the decree nor the
                        // variation joined.
                        id = "Relacionamento quebrado";
                    } else {
                        String maskDecreto = "";
                        String decreto = rs.getString("ID_DECRETO");
                        // Same mask construction as numeroDecreto: one '#' per character beyond
                        // the last four. A 6-character decree gives "##" plus "/####".
                        for (int i = 0; i < decreto.length() - 4; i++) {
                            maskDecreto += "#";
                        }

                        id = "Decreto: " + Util.mascarar(maskDecreto + "/####", decreto) + " "
                                + "Lei: " + Util.mascarar("#####/####", rs.getString("ID_LEI")) + " "
                                + "Ocorrência: " + rs.getString("TIPO_CREDITO") + " "
                                + "Ficha: " + rs.getString("ID_FICHA") + " "
                                + "Valor: " + Util.parseSqlToBrFloat(rs.getDouble("VALOR"));
                    }

                    a = new AlteracaoDotacaoOrcamentaria_();

                    try { //Atribuir Classificação Econômica da despesa
                        String id_despesa = rs.getString("ID_DESPESA");
                        
                        // From 2020 on, any expense code whose first eight characters equal that
                        // fixed value is replaced by another fixed code before validation. A code
                        // shorter than eight characters throws here and is caught by the outer
                        // handler.
                        if(Global.exercicio >= 2020 && id_despesa.substring(0,8).equals("33503900")){
                            id_despesa = "33503999";
                        }
                        
                        a.setClassificacaoEconomicaDespesa(id_despesa,id_exercicio,subver);
                    } catch (AlteracaoDotacaoOrcamentaria_.ClassificacaoEconomicaDespesaInvalida ex) {
                        log.addLogItem("Alteração dotação orçamentária - Conta: " + rs.getString("ID_PLANO"), "Classificação da despesa inválida: " + rs.getString("ID_DESPESA"), id, TipoItemLog.Critico);
                        todosValidos = false;
                        // Skips the remaining setters, so no partial entry is added for this row.
                        continue;
                    }

                    LegislacaoMunicipal_ legislacaoMunicipal = new LegislacaoMunicipal_();
                    // A missing decree is logged but does not fail validation; the entry keeps
                    // going without a number.
                    if (rs.getString("ID_DECRETO") == null || rs.getString("ID_DECRETO").isEmpty()) {
                        log.addLogItem("Alteração dotação orçamentária", "Decreto inválido ficha: " + rs.getString("ID_FICHA"), "", TipoItemLog.Critico);
                    } else {
                        legislacaoMunicipal.setNumero(numeroDecreto(rs.getString("ID_DECRETO")));
                    }
                    legislacaoMunicipal.setTipo(6); //Decreto
                    a.setAto(legislacaoMunicipal);

                    // A null DATA throws at this point, which the generic handler below reports as
                    // "Recontabilize".
                    a.setDataPublicacaoAto(new Date(rs.getDate("DATA").getTime()));

                    a.setContaContabil(rs.getString("ID_PLANO"));

                    a.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    a.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    a.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));

                    // When omitirConta reports true for the account, the application code is
                    // deliberately left null instead of taken from the row.
                    if (DotacaoOrcamentaria.omitirConta(rs.getString("ID_PLANO"))) {
                        a.setCodigoAplicacao(null);
                    } else {
                        a.setCodigoAplicacao(rs.getString("ID_APLICACAO"));
                    }

                    a.setFonteRecursos(rs.getString("ID_RECURSO"));
                    a.setFuncao(rs.getString("FUNCAO"));
                    a.setSubFuncao(rs.getString("SUBFUNCAO"));
                    a.setAcao(rs.getString("ID_PROJETO"));
                    a.setPrograma(rs.getString("ID_PROGRAMA"));

                } catch (Exception ex) {
                    log.addLogItem("Alteração dotação orçamentária - Conta: " + rs.getString("ID_PLANO"), "Recontabilize", id, TipoItemLog.Critico);
                    ex.printStackTrace();
                    todosValidos = false;
                    continue;
                }

                // Outside validation mode entries built here are discarded; this pass then only
                // decides whether exportar may continue.
                if (validar) {
                    entradas.add(a);
                }
            }
        } finally {
            if (ps != null) {
                ps.close();
            }
        }

        return todosValidos;
    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        
        // The Conjunto is filled in the constructor, so an empty register for current account 8
        // lands in the else branch.
        if(contasContabeis != null && contasContabeis.size() > 0) {
            if (todosValidos(entradas) && !validar) {
                Map<String, ContaCorrente> alteracao = new HashMap<>();
                
                // Set of the quoted 9-character prefixes, used to decide per row whether the debit
                // side, the credit side or both belong to this current account.
                Set<String> contasset = new HashSet<>();
                for(int i = 0; i < contasContabeis.size(); i++) {
                    String s = contasContabeis.getElementoAt(i);
                    contasset.add(s);
                }

                // A row qualifies when either its debit or its credit account prefix is in the
                // set; the loop below then treats each side separately.
                String sql = "select NATUREZA_DEBITO,\nNATUREZA_CREDITO,\nID_REGPLANO_DEBITO,\nID_REGPLANO_CREDITO,\nID_PLANO_DEBITO,\nID_PLANO_CREDITO,\nID_TRIBUNAL,\nID_RECURSO,\nID_APLICACAO,\nSUBFUNCAO,\nFUNCAO,\nUE,\nUO,\nID_DESPESA,\nID_PROGRAMA,\nID_PROJETO,\nID_ORGAO,\nDATA,\nVALOR,\nMES,\nID_DECRETO\nfrom SYRIRIA_ALT_DOT_ORCAMENTARIA\n\nwhere ID_ORGAO in "+orgaos+" and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in "+ contasContabeis +"\nor substring(ID_PLANO_CREDITO, 1, 9) in "+ contasContabeis +")\nand MES "+ (calcularSaldoAnterior?"<=":"=")+" ?";
                System.out.println(sql);
                PreparedStatement ps = transacao.prepareStatement(sql);
                ps.setInt(1, id_exercicio);
                ps.setInt(2, mes);

                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    String id_debito = rs.getString("ID_PLANO_DEBITO");
                    String id_credito = rs.getString("ID_PLANO_CREDITO");

                    // The debit account is cut to 9 characters and quoted to match how contasset
                    // was filled. For example, "1234567890" is checked as "'123456789'".
                    if (contasset.contains(Util.quotarStr(id_debito != null && id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito))) {
                        AlteracaoDotacaoOrcamentaria_ c = new AlteracaoDotacaoOrcamentaria_();
                        
                        try{ //Atribuir Classificação Econômica da despesa
                            String id_despesa = rs.getString("ID_DESPESA");
                            
                            if(Global.exercicio >= 2020 && id_despesa.substring(0,8).equals("33503900")){
                                id_despesa = "33503999";
                            }
                            
                            c.setClassificacaoEconomicaDespesa(id_despesa,id_exercicio,subver);
                        }catch(AlteracaoDotacaoOrcamentaria_.ClassificacaoEconomicaDespesaInvalida ex){
                            throw new RuntimeException(ex);
                        }

                        LegislacaoMunicipal_ legislacaoMunicipal = new LegislacaoMunicipal_();
                        if (rs.getString("ID_DECRETO") == null || rs.getString("ID_DECRETO").isEmpty()) {
                            log.addLogItem("Alteração dotação orçamentária", "Decreto inválido: " + rs.getString("ID_DECRETO"), rs.getString("ID_PLANO_DEBITO"), TipoItemLog.Critico);
                        } else {
                            legislacaoMunicipal.setNumero(numeroDecreto(rs.getString("ID_DECRETO")));
                        }
                        legislacaoMunicipal.setTipo(6); //Decreto
                        c.setAto(legislacaoMunicipal);

                        c.setDataPublicacaoAto(new Date(rs.getDate("DATA").getTime()));

                        c.setContaContabil(id_debito);

                        c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                        c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                        c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));

                        // Rebuilds the application code: the first 3 characters plus the numeric
                        // remainder re-padded by strZero to width 4. This reverses the
                        // zero-dropping cast seen in the validation query.
                        String id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                        if (DotacaoOrcamentaria.omitirConta(id_debito)) {
                            c.setCodigoAplicacao(null);
                        } else {
                            c.setCodigoAplicacao(id_aplica);
                        }

                        c.setFonteRecursos(rs.getString("ID_RECURSO"));
                        c.setFuncao(rs.getString("FUNCAO"));
                        c.setSubFuncao(rs.getString("SUBFUNCAO"));
                        c.setAcao(rs.getString("ID_PROJETO"));
                        c.setPrograma(rs.getString("ID_PROGRAMA"));

                        double vl = rs.getDouble("VALOR");
                        double vl_inicial = 0;
                        
                        //Movimento de meses anteriores entra como saldo inicial
                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0;
                        }
                        
                        // The debit side passes its values in the second and fourth numeric
                        // positions; the credit side below uses the first and third. The flag is
                        // whether the debit nature is "C". The entry is kept only when
                        // fixarMovimentoContabil returns true.
                        if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                            // Entries with the same current-account id are merged. The first
                            // becomes the stored instance, and later ones only add their movement
                            // to it through acumular.
                            ContaCorrente cc = alteracao.get(c.getIdCorrente());
                            if (cc == null) {
                                alteracao.put(c.getIdCorrente(), c);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                            }
                        }
                    }

                    // Checked independently of the debit side, so a row whose two accounts both
                    // qualify contributes one debit and one credit entry.
                    if (contasset.contains(Util.quotarStr(id_credito != null && id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito))) {
                        AlteracaoDotacaoOrcamentaria_ c = new AlteracaoDotacaoOrcamentaria_();
                        
                        try{ //Atribuir Classificação Econômica da despesa
                            String id_despesa = rs.getString("ID_DESPESA");
                            
                            if(Global.exercicio >= 2020 && id_despesa.substring(0,8).equals("33503900")){
                                id_despesa = "33503999";
                            }
                            
                            c.setClassificacaoEconomicaDespesa(id_despesa,id_exercicio,subver);
                        }catch(AlteracaoDotacaoOrcamentaria_.ClassificacaoEconomicaDespesaInvalida ex){
                            throw new RuntimeException(ex);
                        }

                        LegislacaoMunicipal_ legislacaoMunicipal = new LegislacaoMunicipal_();
                        if (rs.getString("ID_DECRETO") == null || rs.getString("ID_DECRETO").isEmpty()) {
                            // The log context is the debit account even on this credit path.
                            log.addLogItem("Alteração dotação orçamentária", "Decreto inválido: " + rs.getString("ID_DECRETO"), rs.getString("ID_PLANO_DEBITO"), TipoItemLog.Critico);
                        } else {
                            legislacaoMunicipal.setNumero(numeroDecreto(rs.getString("ID_DECRETO")));
                        }
                        legislacaoMunicipal.setTipo(6); //Decreto
                        c.setAto(legislacaoMunicipal);

                        c.setDataPublicacaoAto(new Date(rs.getDate("DATA").getTime()));

                        c.setContaContabil(id_credito);

                        c.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                        c.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                        c.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));

                        String id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                        if (DotacaoOrcamentaria.omitirConta(id_credito)) {
                            c.setCodigoAplicacao(null);
                        } else {
                            c.setCodigoAplicacao(id_aplica);
                        }

                        c.setFonteRecursos(rs.getString("ID_RECURSO"));
                        c.setFuncao(rs.getString("FUNCAO"));
                        c.setSubFuncao(rs.getString("SUBFUNCAO"));
                        c.setAcao(rs.getString("ID_PROJETO"));
                        c.setPrograma(rs.getString("ID_PROGRAMA"));

                        double vl = rs.getDouble("VALOR");
                        double vl_inicial = 0;
                        
                        //Movimento de meses anteriores entra como saldo inicial
                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0;
                        }
                        
                        // Credit-side values go in the first and third positions, and the flag
                        // comes from NATUREZA_CREDITO.
                        if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                            ContaCorrente cc = alteracao.get(c.getIdCorrente());
                            if (cc == null) {
                                alteracao.put(c.getIdCorrente(), c);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                            }
                        }
                    }
                }
                // Closes the statement through its result set. This runs only after the loop ends
                // normally; a RuntimeException thrown above skips it.
                rs.getStatement().close();
                // One merged entry per current-account id is appended after all rows are read. In
                // map order, not row order.
                entradas.addAll(alteracao.values());
            }
        } else {
            // Reached when the account set is empty, for example when the register has nothing for
            // current account 8. No entries are added.
            log.addLogItem("Conta Corrente", "Conta corrente 8 - ALTERAÇÃO DA DOTAÇÃO ORÇAMENTÁRIA não possui contas vinculadas!", TipoItemLog.Atencao);
        }
    }

    /** The decree number masked as its digits, a slash and the 4-digit year (e.g. 12/2019, 12345/2019). */
    private static String numeroDecreto(String numero) {
        // One '#' for every character beyond the last four, so the final four always form the part
        // after the slash. For example, "12345" gives "#" plus "/####".
        String mask = "";
        for (int i = 0; i < numero.length() - 4; i++) {
            mask += "#";
        }
        return Util.mascarar(mask + "/####", numero);
    }
}
