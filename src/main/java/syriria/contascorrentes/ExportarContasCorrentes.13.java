package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;

import componente.Acesso;
import contabil.TipoItemLog;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExportarContasCorrentes extends ExportarSyririaAbstrato {


    /**
     * Mapa para trocar conta inválida por uma válida
     */
    public static Map<String, String> getMapaContas2020Etapa0(Acesso acesso) {

        Map<String, String> mapContas = new HashMap<>();
        mapContas.put("112330900", "112339900");
        mapContas.put("112610100", "112619900");
        mapContas.put("112620100", "112629900");
        mapContas.put("112630100", "112639900");
        mapContas.put("112640100", "112649900");
        mapContas.put("112650100", "112659900");
        mapContas.put("113510800", "113510802");
        mapContas.put("114210000", "114211100");
        mapContas.put("114310000", "114311100");
        mapContas.put("114910100", "114910111");
        mapContas.put("114910200", "114910211");
        mapContas.put("114910300", "114910311");
        mapContas.put("114910400", "114910411");
        mapContas.put("122310201", "122310299");
        mapContas.put("228210000", "228211100"); // De precatórios para baixa de simulação INSS

        return mapContas;
    }
    
    /**
     * Same contract as the 2020 map: fixed content, new map each call, acesso unused.
     */
    public static Map<String, String> getMapaContas2021Etapa0(Acesso acesso) {

        Map<String, String> mapContas = new HashMap<>();
        //De contas não mapeadas para divida ativa
        mapContas.put("114110911", "114110931");
        mapContas.put("114110912", "114110932");
        mapContas.put("114110913", "114110933");
        mapContas.put("114110914", "114110934");
        mapContas.put("114110915", "114110935");
        mapContas.put("114110916", "114110936");

        mapContas.put("228910100", "228919801");
        mapContas.put("228910200", "228919811");

        // Unlike the other entries, this one moves the balance into a different top-level group
        // (7xx).
        mapContas.put("795600000", "711210100"); //De remuneração para disponibilidade financeira (debito)

        return mapContas;
    }

    /**
     * Both accounts here are also keys in getMapaContas2021Etapa0, so each is both remapped and
     * marked dead for that year.
     */
    private static HashSet<String> getContasCorrentesMortas2021() {

        HashSet<String> contasCorrentesMortas = new HashSet<>();
        contasCorrentesMortas.add("228910100");
        contasCorrentesMortas.add("228910200");

        return contasCorrentesMortas;
    }

    /**
     * Returns a new set each call. It covers 811210102 to 811210112 and the same range under 812.
     */
    public static Set<String> getContasIgnorarMapaAnterior2021() {
        Set<String> ret = new HashSet<>();
        ret.add("811210102");
        ret.add("811210103");
        ret.add("811210104");
        ret.add("811210105");
        ret.add("811210106");
        ret.add("811210107");
        ret.add("811210108");
        ret.add("811210109");
        ret.add("811210110");
        ret.add("811210111");
        ret.add("811210112");
        ret.add("812210102");
        ret.add("812210103");
        ret.add("812210104");
        ret.add("812210105");
        ret.add("812210106");
        ret.add("812210107");
        ret.add("812210108");
        ret.add("812210109");
        ret.add("812210110");
        ret.add("812210111");
        ret.add("812210112");

        return ret;
    }
    
    /**
     * 218840000 is also remapped in getMapaContas2022Etapa0 to 218849900.
     */
    private static HashSet<String> getContasCorrentesMortas2022(){
        HashSet<String> contasCorrentesMortas = new HashSet<>();
        contasCorrentesMortas.add("218840000");
        return contasCorrentesMortas;
    }

    /**
     * Keys are unique; a repeated put would silently replace the earlier target.
     */
    public static Map<String, String> getMapaContas2022Etapa0(Acesso acesso) {        
        Map<String, String> mapContas = new HashMap<>();
        mapContas.put("112910700", "112910701"); //Créditos para financeiro 
        mapContas.put("113510100", "113510101"); //crédito para extrapCod
        mapContas.put("113510200", "113510201"); //debito para extrapCod
        mapContas.put("113510300", "113510301"); //debito para extrapCod
        mapContas.put("113819900", "113819901"); //debito para extrapCod
        // Five source accounts collapse into 111115000, so their balances end up merged and the
        // original account cannot be recovered from the target.
        mapContas.put("111115001", "111115000"); //para disponibilidade
        mapContas.put("111115002", "111115000");
        mapContas.put("111115003", "111115000");
        mapContas.put("111115004", "111115000");
        mapContas.put("111115099", "111115000");
        mapContas.put("218920100", "218929901"); //passivo de credito para debito na conta encerrada (1)
        mapContas.put("218920200", "218929911"); //passivo de credito para debito na conta encerrada (2)
        mapContas.put("218930100", "218939901"); //passivo de credito para credito na conta encerrada
        mapContas.put("218930200", "218939911"); //passivo de credito para credito na conta encerrada
        mapContas.put("218810102", "218830102"); //passivo diferido para debito na conta encerrada
        mapContas.put("218810104", "218830104"); //passivo diferido para debito na conta encerrada
        mapContas.put("218810106", "218830106"); //passivo diferido para debito na conta encerrada
        mapContas.put("218840000", "218849900"); //passivo diferido para debito na conta encerrada
        mapContas.put("218810108", "218850108"); //passivo diferido para credito na conta encerrada
        mapContas.put("218810109", "218840109"); //passivo diferido para credito na conta encerrada
        return mapContas;
    }

    /**
     * Logs a critical item for each entry whose final nature disagrees with the fixed list its
     * account is in. Accounts in neither list are not checked, and nothing stops the export here;
     * it only logs.
     */
    private static void validaSaldoFinal(LogInterface log, List<ContaCorrente> entradas, int id_exercicio) {

        HashSet<String> contasDebito = new HashSet<>(); //tipo de conta deve ser ativo
        contasDebito.add("193130201");
        contasDebito.add("193130202");
        contasDebito.add("193130203");
        contasDebito.add("193130204");
        contasDebito.add("193130205");
        contasDebito.add("193130206");
        contasDebito.add("193130207");
        contasDebito.add("195110000");
        contasDebito.add("195150000");
        contasDebito.add("195120000");
        contasDebito.add("195200100");
        contasDebito.add("195200200");
        contasDebito.add("195910000");
        contasDebito.add("195920000");

        //TIPO DE CONTA DE CRÉDITO - (PASSIVO)
        HashSet<String> contasCredito = new HashSet<>();
        contasCredito.add("295110100"); //FISCAL PREVIDENCIÁRIO
        contasCredito.add("295120100");
        contasCredito.add("295110200"); //FISCAL CONSIGNAÇÃO
        contasCredito.add("295120200");
        contasCredito.add("832120100"); //CONTRAPARTIDA REGULAMENTAÇÃO

        for (ContaCorrente cc : entradas) {
            // The debit and credit lists share no account, so one entry yields at most one
            // message. The comparison is case-sensitive: only "D" and "C" pass.
            if (contasDebito.contains(cc.getContaContabil()) && !cc.getMovimentoContabil().getNatFinal().equals("D")) {
                log.addLogItem("A natureza final da conta deve ser débito", cc.getContaContabil(), TipoItemLog.Critico);
            }
            if (contasCredito.contains(cc.getContaContabil()) && !cc.getMovimentoContabil().getNatFinal().equals("C")) {
                log.addLogItem("A natureza final da conta deve ser crédito", cc.getContaContabil(), TipoItemLog.Critico);
            }

        }
    }


}
