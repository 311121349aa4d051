package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;

import componente.Acesso;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds static tables that map an account code read from the ledger to the code used in the
 * export, one table per year and stage. Keys and values are nine-digit strings compared as whole
 * strings. A get matches only the exact key, never a prefix or a parent code, and returns null for
 * any code not listed.
 */
public class ExportarContasCorrentes extends ExportarSyririaAbstrato {
    
    /**
     * Builds a new map on every call, so a caller may add or remove entries without affecting
     * later calls. This stage holds a single entry.
     */
    public static Map<String, String> getMapaContas2015Etapa3(Acesso a) {
        // Declared as HashMap but returned as Map; iteration order over the entries is not the
        // insertion order.
        HashMap<String, String> mapContas = new HashMap<>();
        
        mapContas.put("113810200", "113810400");

        return mapContas;
    }

    /**
     * Old code to new code for the first stage of the 2016 table. Several sources often share one
     * target, so the table cannot be inverted to find the original code.
     */
    public static Map<String, String> getMapaContas2016Etapa0(Acesso a) {
        Map<String, String> mapContas = new HashMap<>();

        mapContas.put("211110200", "211110100"); //FERIAS
        mapContas.put("211110201", "211110101"); // 2 ferias

        // 832320100 is also the target of 832520100 further down. One get returns one step only:
        // 832520100 gives 832320100, not 832120100.
        mapContas.put("832320100", "832120100"); // 6.1.2.1.1.00.00.00 Contratos de Rateio 
        // This key is put again on the next line, and the later put replaces it. The table ends up
        // mapping 211430500 to 211430501, not to itself.
        mapContas.put("211430500", "211430500"); // CONTRATOS DE RATEIO 211430500
        mapContas.put("211430500", "211430501"); // a pagar
        mapContas.put("211430400", "211430401"); // pre contratado
        mapContas.put("211431200", "211430502"); // a pagar

        mapContas.put("211420300", "211420102"); // 2.1.4.2.0.00.00.00 - desdobrar 629 (2.1.4.2.0.01.02.00) 
        // The five codes from here on all collapse into 111120000. Their balances land on one
        // target and can no longer be told apart by code.
        mapContas.put("111120601", "111120000"); // 1.1.1.2.0.00.00.00 ERRO ao desdobrar, criar de acordo com lei 4.320/64
        mapContas.put("111120602", "111120000"); // mesmo acima
        mapContas.put("111120603", "111120000"); // mesmo acima
        mapContas.put("111120604", "111120000"); // mesmo acima
        mapContas.put("111122001", "111120000"); // mesmo acima
        // Maps the code to itself. containsKey is true for it, yet a lookup leaves the code
        // unchanged.
        mapContas.put("211430101", "211430101"); // 2.1.4.3.0.01.01.00 - Definição de responsabilidade dos servidores pela guard (copiar o saldo relativo as contas)

        /*Contas do Ativo Financeiro*/
        mapContas.put("113110101", "113110111"); //Emprestimo Concedido Municipio 
        // Each source in this block moves to the code with a 1 inserted before its last digit. For
        // example, 113110102 becomes 113110112. The 2018 table maps the same pairs in the opposite
        // direction.
        mapContas.put("113110102", "113110112"); //Emprestimo Concedido Municipio 
        mapContas.put("113110103", "113110113"); //Emprestimo Concedido Municipio 
        mapContas.put("113110104", "113110114"); //Emprestimo Concedido Municipio 
        mapContas.put("113110105", "113110115"); //Emprestimo Concedido Municipio 
        mapContas.put("113110106", "113110116"); //Emprestimo Concedido Municipio 
        mapContas.put("113110108", "113110118"); //Emprestimo Concedido Municipio 

        /*contas do passivo financeiro*/
        mapContas.put("121140300", "121140301"); // Salvar Devolução Antecipada Transferencias do Municipio Empreg
        mapContas.put("211420200", "211429901"); // desdobrar PessoalEncargos a pagar para outra conta de fininito
        mapContas.put("211429900", "211429902"); // desdobrar SERVIÇOS A PAGAR PARA OUTRA CONTA DE FINITO
        mapContas.put("211431400", "211430702"); //O Ployucia contratadops Empenhada trocou a conta fornecedores Estrangeiros de lotacao
        mapContas.put("211439800", "211439802"); //Troca a conta 2.1.4.3.9.00.00.00 para 2.1.4.3.9.00.02.00 

        mapContas.put("212130301", "212139901"); //201.603.REL. E CIR. TRIB. ANT.
        mapContas.put("212130302", "212139902");

        mapContas.put("221440101", "221449900"); //400,( desdobramento das contas de fornecedores)
        mapContas.put("221450101", "221459900");

        // The pair runs opposite to its neighbours: the 99 ending moves to a 98 ending.
        mapContas.put("222110199", "222110198"); // 2.1.2.2.1.10.02.00 Depositos Eleitorais Contra (invertidos)
        mapContas.put("222110300", "222110302"); //2.1.2.2.1.10.03.00 DEPOSITOS DE DIVERSOS RESPONSABILIDADE
        mapContas.put("222130300", "222139902"); //2.1.2.2.1.30.03.00 DEPOSITOS DE DIVERSOS RESPONSABILIDADE
        mapContas.put("222140300", "222140302"); //2.1.2.2.1.40.03.00 DEPOSITOS DE DIVERSOS RESPONSABILIDADE
        mapContas.put("222150300", "222150302"); //2.1.2.2.1.50.03.00 DEPOSITOS DE DIVERSOS RESPONSABILIDADE

        mapContas.put("222210100", "222210102"); //2.1.2.2.2.10.02.00 (PREFEITO)
        mapContas.put("222210200", "222210202"); //2.1.2.2.2.10.02.00 (PREFEITO)
        mapContas.put("222210300", "222210302"); //2.1.2.2.2.10.02.00 (PREFEITO)

        /*contas de compensacações*/
        mapContas.put("832310100", "832110100"); // (8323101- RESTOS A PAGAR INSCRITOS EM EX ANTERIORES)
        // 832110200 is itself a key in the 2018 table, which sends it back to 832310200. A code
        // put through both tables returns to where it started.
        mapContas.put("832310200", "832110200"); // (8323102-RESTOS A PAGAR INSCRITOS EM EXERCICIOS ENCERRADOS.)

        mapContas.put("832420100", "832220100"); // (8324201-RESTOS A PAGAR PROCESS EM EX ANTERIORES)
        mapContas.put("832420200", "832220200"); // (8324202-RESTOS A PAGAR PROCESSADOS EM EXERCICIOS ENCERRADOS.)

        mapContas.put("832510100", "832310100"); //(8325101-INSCRICAO DE RESTOS A PAGAR NAO PROCESSADOS)
        mapContas.put("832510200", "832310200"); // (8325102-INSCRICAO DE RESTOS A PAGAR NAO PROCESSADOS)

        mapContas.put("832520100", "832320100"); // 8325201-INSCRICAO DE RESTOS A PAGAR (PROCESSADOS)
        mapContas.put("832520200", "832320200"); // 8325202-INSCRICAO DE RESTOS A PAGAR (PROCESSADOS)

        return mapContas;
    }
    
    /**
     * Old code to new code for the first stage of the 2017 table. Most of the liability blocks
     * below are repeated entry for entry in the 2018 table, so a change to one does not carry over
     * to the other.
     */
    public static Map<String, String> getMapaContas2017Etapa0(Acesso a) {
        Map<String, String> mapContas = new HashMap<>();

        mapContas.put("112110501", "113610101");
        mapContas.put("112120501", "113620101");
        mapContas.put("112130501", "113630100");
        mapContas.put("112140501", "113640100");
        mapContas.put("112150501", "113650100");

        // PASSIVO CIRCULANTE
        // 2.1.1.1.0 Pessoal A Pagar 
        mapContas.put("211110406", "211110403");
        mapContas.put("211110306", "211110413");
        mapContas.put("211110402", "211110501");
        mapContas.put("211110401", "211110502");
        mapContas.put("211110404", "211110502");
        mapContas.put("211110405", "211110502");
        // 211110403 is both a key here and the target of 211110406 above. A single get on
        // 211110406 stops at 211110403 and does not continue to 211110503.
        mapContas.put("211110403", "211110503");
        mapContas.put("211110302", "211110511");
        mapContas.put("211110301", "211110512");
        mapContas.put("211110305", "211110512");
        mapContas.put("211110304", "211110512");
        mapContas.put("211110303", "211110513");

        // 2.1.2.1.0 Benefícios Previdenciários a Pagar 
        mapContas.put("211210406", "211210403");
        mapContas.put("211210306", "211210413");
        mapContas.put("211210402", "211210501");
        mapContas.put("211210401", "211210502");
        mapContas.put("211210404", "211210502");
        mapContas.put("211210405", "211210502");
        // Same rule as the personnel block: 211210403 is also the target of 211210406, and a
        // single get does not chain through it.
        mapContas.put("211210403", "211210503");
        mapContas.put("211210302", "211210511");
        mapContas.put("211210301", "211210512");
        mapContas.put("211210304", "211210512");
        mapContas.put("211210305", "211210512");
        mapContas.put("211210303", "211210513");

        // 2.1.3.1.0 Obrigações Trabalhistas A Pagar 
        mapContas.put("211310200", "211310100");

        // 2.1.5.0.0 Dívida Contratada A Pagar Conta Movimentação 
        mapContas.put("213110215", "213110502"); //(Operações de Crédito - Contrato 07 Quinzena de Fevereiro 2009)
        mapContas.put("213110205", "213110512");

        // 2.1.5.0.0 Dívida Contratada A Pagar Conta Movimentação  
        mapContas.put("213110212", "213110601"); //(Operações de Crédito - Contrato 10/2010 4ª Quinzena Dezembro de 2010)
        mapContas.put("213110211", "213110602"); //(Operações de Crédito - Contrato-13/2010 4º Trim/2010)
        // Three contract codes share the target 213110602, so their balances are summed under one
        // code.
        mapContas.put("213110213", "213110602"); //(Operações de Crédito - Contrat-13/2010 4º Trim/2010)
        mapContas.put("213110214", "213110602"); //(Operações de Crédito- Contrat-13/2010 4º Trim/2010)
        mapContas.put("213110202", "213110611");
        mapContas.put("213110201", "213110612");
        mapContas.put("213110203", "213110612");
        mapContas.put("213110204", "213110612");

        // 2.1.5.0.0 Dívida Contratada A Pagar Conta Movimentação  
        mapContas.put("213110412", "213110801"); //(Operações de Crédito - Contrato nº 20/2013 - 3ºt/2013)
        mapContas.put("213110411", "213110802"); // Operações de Crédito - Contrato nº 20/2013 - 3ºt/2013)
        mapContas.put("213110413", "213110802"); // Operações de Crédito - Contrato nº 20/2013 - 3ºt/2013)
        mapContas.put("213110414", "213110802"); // Operações de Crédito - Contrato nº 20/2013 - 3ºt/2013)
        mapContas.put("213110402", "213110811");
        mapContas.put("213110401", "213110812");
        mapContas.put("213110403", "213110812");
        mapContas.put("213110404", "213110812");

        // PASSIVO NÃO CIRCULANTE
        // 2.2.1.1.0 Obrigações Trabalhistas a Pagar a Longo Prazo 
        mapContas.put("221110204", "221110302");
        mapContas.put("221110201", "221110402");
        mapContas.put("221110203", "221110402");
        mapContas.put("221110205", "221110402");

        // 2.2.1.2.0 Previdência Social a Recolher a Longo Prazo 
        mapContas.put("221210104", "221210202");
        mapContas.put("221210102", "221210301");
        mapContas.put("221210101", "221210302");
        mapContas.put("221210103", "221210302");
        mapContas.put("221210105", "221210302");

        // 2.2.3.1.0 Empréstimos e Financiamentos a Pagar a Longo Prazo 
        mapContas.put("223110203", "223110402");
        mapContas.put("223110202", "223110501");
        mapContas.put("223110201", "223110502");
        mapContas.put("223110204", "223110502");

        // 2.2.3.3.0 Outros Empréstimos Financiamentos a Pagar a Longo Prazo 
        mapContas.put("223110303", "223110602");

        // 2.2.3.4.0 Parcelamento Longo Prazo REFIS ADESÃO, PAEX, REFIS METRICULA 
        mapContas.put("223110301", "223110701");
        mapContas.put("223110302", "223110702");
        mapContas.put("223110304", "223110702");

        // Resumo peendente
        // 851100000	Conta de Compensação - A Classificar
        mapContas.put("851100000", "811310802");

        //2.2.1.3.0 Previdência Social a Recolher
        mapContas.put("811310601", "811310803");
        // Twenty sources, 811310601 to 811310610 and 811310701 to 811310710, plus 851100000 just
        // above on a different target, all collapse here. Any 8113106xx or 8113107xx code not
        // listed returns null.
        mapContas.put("811310602", "811310803");
        mapContas.put("811310603", "811310803");
        mapContas.put("811310604", "811310803");
        mapContas.put("811310605", "811310803");
        mapContas.put("811310606", "811310803");
        mapContas.put("811310607", "811310803");
        mapContas.put("811310608", "811310803");
        mapContas.put("811310609", "811310803");
        mapContas.put("811310610", "811310803");

        mapContas.put("811310701", "811310803");
        mapContas.put("811310702", "811310803");
        mapContas.put("811310703", "811310803");
        mapContas.put("811310704", "811310803");
        mapContas.put("811310705", "811310803");
        mapContas.put("811310706", "811310803");
        
        mapContas.put("811310707", "811310803");
        mapContas.put("811310708", "811310803");
        mapContas.put("811310709", "811310803");
        mapContas.put("811310710", "811310803");

        // 2.1.5.0.0 Dívida Contratada a Pagar  
        mapContas.put("213110200", "213110600");
        
        // The parent code 213110200 placed just above matches only itself. Children such as
        // 213110215 are looked up by their own keys, never through this parent entry.
        return mapContas;
    }
    
    /**
     * Old code to new code for the first stage of the 2019 table.
     */
    public static Map<String, String> getMapaContas2019Etapa0(Acesso a) {  
        Map<String, String> mapContas = new HashMap<>();
        
        // 1 - ATIVO
        // 1.1 - ATIVO CIRCULANTE
        // 1.1.3.0.0 Créditos a Curto Prazo  M1.1.3.0.0(2019)
        
        //Bloco Observado
        mapContas.put("113110101", "113110111");
        // This block matches the 2016 "Ativo Financeiro" block except that 113110106 and 113110108
        // are absent here, and 113110199 to 113110198 is present.
        mapContas.put("113110102", "113110112");
        mapContas.put("113110103", "113110113");
        mapContas.put("113110104", "113110114");
        mapContas.put("113110105", "113110115");
        mapContas.put("113110199", "113110198"); // Bloco Observado
        
        // 1.1.3.0.0 Créditos a Curto Prazo M2.1.3.0.0
        mapContas.put("113410100", "113410199");
        mapContas.put("113410200", "113410299");
        //Bloco Obsservado
        mapContas.put("113630100", "113630111");
        // 113630100 and 113640100 are the targets of 112130501 and 112140501 in the 2017 and 2018
        // tables. Here they are keys that move on to a code ending in 111.
        mapContas.put("113640100", "113640111");
        mapContas.put("113650100", "113650111");
        
        // 1.1.4.0.0  Investimentos a Curto Prazo M1.1.4.0.0(2019)
        mapContas.put("114110100", "114110102"); 
        mapContas.put("114110200", "114110202"); 
        mapContas.put("114110300", "114110302"); 
        mapContas.put("114111500", "114111502"); 
        mapContas.put("114119900", "114119901"); 
        
        //1.2.1.0.0 Créditos a Longo Prazo 
        mapContas.put("121210402", "121210499"); 
        
        //1.2.2.0.0 Investimentos 
        mapContas.put("121220000", "121220100"); 
        
        //1.2.3.0.0 Imobilizado 
        mapContas.put("121230000", "121230100"); 
        
        //1.2.4.0.0 Intangível 
        mapContas.put("121240000", "121240100"); 
        // In these four entries the whole sub-group collapses to its first child. For example,
        // 121250000 becomes 121250100, and children such as 121250101 are not keys.
        mapContas.put("121250000", "121250100");
        
        // 2 PASSIVO
        // 2.1 PASSIVO CIRCULANTE
        // 2.1.1.1.0 Pessoal A Pagar M2.1.1.1.0 (2019)
        mapContas.put("211220000", "211220711"); // realcer itens de centralização de contas 212.201.CONTAS DE CENTRALIZAÇÃO ORÇAMENTÁRIA
        
        // 2.1.2.1.0 Benefícios Previdenciários a Pagar M2.1.2.1.0 (2019)
        mapContas.put("211230501", "211230511");
        
        // 2.1.2.2.0 Benefícios Assistenciais a Pagar M2.1.2.2.0 (2019)
        mapContas.put("211230502", "211230512");
        
        // 2.1.3.1.0 Obrigações Trabalhistas A Pagar M2.1.3.1.0 (2019)
        mapContas.put("211240501", "211240511");
        
        // 2.1.3.2.0 Benefícios a Pagar M2.1.3.2.0 (2019)
        mapContas.put("211250501", "211250511");
        
        // 2.1.4.3.0 Outros Serviços Terceiros a Pagar M2.1.4.3.0 (2019)
            // 2.1.4.3.0.05 Contrato de Gestão
                mapContas.put("211430105", "211430102");
            // 2.1.4.3.0.06 Contrato de Terceirização
                mapContas.put("211430106", "211430111");
            // multiplas unidades gestoras
                mapContas.put("211430102", "211430112");

        // 2.1.2.1.0 Benefícios Previdenciários a Pagar M1.2.1.1.0
        mapContas.put("212110109", "212110113");
        // The pairs in this and the following blocks end in 09 and move to 13 under the same
        // prefix. For example, 212110209 becomes 212110213.
        mapContas.put("212110209", "212110213");
        
        // 2.1.7.0.0 Variações Patrimoniais Diminutivas Pagas Antecipadamente M1.2.1.2.0
        mapContas.put("212120100", "212120111"); 
        mapContas.put("212120201", "212120211"); 
        
        // 2.1.2.1.0 Benefícios Previdenciários a Pagar M2.2.1.1.0
        mapContas.put("212130109", "212130113"); 
        mapContas.put("212130209", "212130213");
        
        //2.1.2.3.0 Precatórios Previdenciários a Pagar - Longo Prazo M2.2.1.2.0
        mapContas.put("212140109", "212140113"); 
        mapContas.put("212140209", "212140213"); 
        
        //2.1.3.2.0 Benefícios a Pagar M2.2.1.3.0
        mapContas.put("212150109", "212150113"); 
        mapContas.put("212150209", "212150213");
        
        //2.1.8.1.0 Variações Patrimoniais Diminutivas Pagas Antecipadamente M2.2.1.6.0
        mapContas.put("218110000", "218110200"); 
        
        // 2.1.8.8.1 Descontos de Encargos Sociais M1.2.2.1.0
        mapContas.put("218810101", "218810199");
        
        // 2.1.9.1.0 Valores Restituíveis M2.2.2.6.0 
        mapContas.put("218910103", "218910102");
        // Here each source moves one step down: 03 becomes 02, 13 becomes 12, and the same holds
        // for the 5xx and 9xx pairs.
        mapContas.put("218910113", "218910112");
        mapContas.put("218910502", "218910501");
        mapContas.put("218910512", "218910511");
        mapContas.put("218910902", "218910901");
        mapContas.put("218910912", "218910911");
        
        return mapContas;
    }
    
    /**
     * Old code to new code for the first stage of the 2018 table. It is the largest table and has
     * many many-to-one groups. Entries that share a key overwrite one another, so the last put of
     * a key is the one kept.
     */
    public static Map<String, String> getMapaContas2018Etapa0(Acesso a) {  
        Map<String, String> mapContas = new HashMap<>();
        
        // 1.1.2.0.0 - CRÉDITOS A CURTO PRAZO M2.1.1.2.5
        mapContas.put("112110102", "112110199"); // Desdobrar a conta
        mapContas.put("112110103", "112110199"); // Desdobrar a conta
        mapContas.put("112110104", "112110199"); // Desdobrar a conta
        // The put of this key further down replaces this entry. After the method returns,
        // 112110501 maps to 113610101, not to 112110199.
        mapContas.put("112110501", "112110199"); // Desdobrar a conta
        
        // Keeps the same five pairs as the opening block of the 2017 table.
        mapContas.put("112110501", "113610101");
        mapContas.put("112120501", "113620101");
        mapContas.put("112130501", "113630100");
        mapContas.put("112140501", "113640100");
        mapContas.put("112150501", "113650100");
        
        // 2.1.1.1.0 Pessoal A Pagar M2.1.1.1.0
        mapContas.put("211110406", "211110403");
        // This block repeats the 2017 block for the same accounts. 211110403 is again both a
        // target here and a key below.
        mapContas.put("211110306", "211110413"); // Que tem saldo aparece com o codigo assim.  
        mapContas.put("211110402", "211110501");
        mapContas.put("211110401", "211110502"); 
        mapContas.put("211110404", "211110502"); 
        mapContas.put("211110405", "211110502");
        mapContas.put("211110403", "211110503");
        mapContas.put("211110302", "211110511"); 
        mapContas.put("211110301", "211110512"); 
        mapContas.put("211110305", "211110512");
        mapContas.put("211110304", "211110512");
        mapContas.put("211110303", "211110513");
        
        // 2.1.2.1.0 Benefícios Previdenciários a Pagar M2.1.2.1.0
        mapContas.put("211210406", "211210403");
        mapContas.put("211210306", "211210413"); // Que tem saldo aparece com o codigo assim.  
        mapContas.put("211210402", "211210501");
        mapContas.put("211210401", "211210502"); 
        mapContas.put("211210404", "211210502"); 
        mapContas.put("211210405", "211210502");
        mapContas.put("211210403", "211210503");
        mapContas.put("211210302", "211210511"); 
        mapContas.put("211210301", "211210512"); 
        mapContas.put("211210305", "211210512");
        mapContas.put("211210304", "211210512");
        mapContas.put("211210303", "211210513");
        
        // 2.1.3.1.0 Obrigações Trabalhistas A Pagar M2.1.3.1.0  
        mapContas.put("211310200", "211310100");
        
        // 2.1.5.0.0 Dívida Contratada a Pagar M2.1.5.0.0 
        mapContas.put("213110215", "213110502"); //(CEF OPERAÇÃO DE CRÉDITO - 07/2009 QUINZ. FEV 2009)
        mapContas.put("213110205", "213110512"); //(CEF OPERAÇÃO DE CRÉDITO - 07/2009 QUINZ. FEV 2009)
	
        // 2.1.5.0.0 Dívida Contratada a Pagar M2.1.5.0.0 
        mapContas.put("213110212", "213110601"); //(CEF OPERAÇÃO DE CRÉDITO - CONTRATO 10/2010 4ª QUINZENA DEZEMBRO DE 2010) 
        mapContas.put("213110211", "213110602"); //(CEF OPERAÇÃO DE CRÉDITO - CONTRATO 13/2010 4º TRIM/2010)
        mapContas.put("213110213", "213110602"); //(CEF OPERAÇÃO DE CRÉDITO - CONTRATO 13/2010 4º TRIM/2010")
        mapContas.put("213110214", "213110602"); //(CEF OPERAÇÃO DE CRÉDITO - CONTRATO 13/2010 4º TRIM/2010")
        mapContas.put("213110202", "213110611"); // (CEF OPERAÇÃO DE CRÉDITO )
        mapContas.put("213110201", "213110612"); //(CAIXA ECONOMICA)
        mapContas.put("213110203", "213110612");
        mapContas.put("213110204", "213110612");
	
        // 2.1.5.0.0 Dívida Contratada a Pagar M2.1.5.0.0 
        mapContas.put("213110412", "213110801"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110411", "213110802"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110413", "213110802"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110414", "213110802"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110402", "213110811"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110401", "213110812"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110403", "213110812"); // (BANESE- 20/2013 3ºT/2013)
        mapContas.put("213110404", "213110812"); // (BANESE- 20/2013 3ºT/2013)
        
        // 1.2.1.1.0 Obrigações Trabalhistas a Longo Prazo M1.2.1.1.0
        mapContas.put("221110204", "221110302"); // (SALARIOS, REMUNERAÇÕES E BENEFÍCIOS DO P.REGIME GERAL)
        mapContas.put("221110201", "221110402"); // (SALARIOS, REMUNERAÇÕES E BENEFÍCIOS DO P.REGIME GERAL)
        mapContas.put("221110203", "221110402"); // (SALARIOS, REMUNERAÇÕES E BENEFÍCIOS DO P.REGIME GERAL)
        mapContas.put("221110205", "221110402"); // (SALARIOS, REMUNERAÇÕES E BENEFÍCIOS DO P.REGIME GERAL)
        
        // 1.2.1.1.0 Obrigações Trabalhistas a Longo Prazo M1.2.1.2.0
        mapContas.put("221210104", "221210202"); // (DESCONTOS PRIMEVIDENCIARIOS A RECOLHER P/02-RECEITA  FEDERAL)
        mapContas.put("221210102", "221210301"); // (DESCONTOS PRIMEVIDENCIARIOS A RECOLHER P/02-RECEITA  FEDERAL)
        mapContas.put("221210101", "221210302"); // (DESCONTOS PRIMEVIDENCIARIOS A RECOLHER P/02-RECEITA  FEDERAL)
        mapContas.put("221210103", "221210302"); // (DESCONTOS PRIMEVIDENCIARIOS A RECOLHER P/02-RECEITA  FEDERAL)
        mapContas.put("221210105", "221210302"); // (DESCONTOS PRIMEVIDENCIARIOS A RECOLHER P/02-RECEITA  FEDERAL)
        
        // 2.2.3.1.0 Empréstimos e Financiamentos a Pagar a Longo Prazo M2.2.3.1.0
        mapContas.put("223110203", "223110402"); // (CEF IOC - CONTRATO 13/2010 ALCA)
        mapContas.put("223110202", "223110501"); // (IOC - CESSÃO)
        mapContas.put("223110201", "223110502"); // (CAIXA ECONOMICA FEDERAL - CONTRATO 13/2010)
        mapContas.put("223110204", "223110502"); // (CAIXA ECONOMICA FEDERAL - CONTRATO 13/2010)
        
        // 2.2.3.3.0 Outros Empréstimos Financiamentos a Pagar a Longo Prazo M2.2.3.3.0
        mapContas.put("223110303", "223110602"); // (BANESE IOC 20/2013 INFRAESTRUTURA)
        
        // 2.2.3.4.0 Parcelamento Longo Prazo M2.2.3.4.0
        mapContas.put("223110301", "223110701");
        mapContas.put("223110302", "223110702"); //(REFIS - PAES - DIVIDA POSTERGADA - PGMU)
        mapContas.put("223110304", "223110702"); // (PGMU - REFIS METRICULA)
        
        // 8.9.4.3.0 Anulação de Dotação - Crédito M8.9.4.3.0 
	mapContas.put("894220304", "895220302");
        
        // 8.9.1.0.0 Condição de Disponibilidade M8.9.5.0.0
	mapContas.put("894300000", "895300000");
	// In this group only the third digit changes from 4 to 5 and the rest is kept. For example,
	// 894310000 becomes 895310000.
	mapContas.put("894310000", "895310000");
	mapContas.put("894420100", "895420100");
        mapContas.put("894500000", "895500000");
	mapContas.put("894510000", "895510000");
        
        // 2.2.3.4.0 Parcelamento Longo Prazo M2.2.3.4.0 
        mapContas.put("894600000", "895600000");
	mapContas.put("894610000", "895610000");
	mapContas.put("894610100", "895610100");
        mapContas.put("894610200", "895610200");
	mapContas.put("894610300", "895610300");
	mapContas.put("894610400", "895610400");
	mapContas.put("894620000", "895620000");
	mapContas.put("894620100", "895620100");
	mapContas.put("894620200", "895620200");
	mapContas.put("894620300", "895620300");
	mapContas.put("894620400", "895620400");
        
        // 8.9.1.0.0 Condição de Disponibilidade M8.9.6.0.0
	mapContas.put("891110000", "896110000");
	// In this group the third digit changes from 1 to 6 and the rest is kept. For example,
	// 891120000 becomes 896120000.
	mapContas.put("891120000", "896120000");
	mapContas.put("891190000", "896190000");
	mapContas.put("891210100", "896210100");
	mapContas.put("891210200", "896210200");
	mapContas.put("891210300", "896210300");
	mapContas.put("891220100", "896220100");
	mapContas.put("891220200", "896220200");
	mapContas.put("891220300", "896220300");
	mapContas.put("891220400", "896220400");
	mapContas.put("891220500", "896220500");
        
        // 6.2.2.2.0 Garantias e Contragarantias Concedidas M6.2.2.2.0 
	mapContas.put("228920100", "228920200");
	
	// 2.2.1.9.0 Provisões a Longo Prazo M2.2.1.9.0
	mapContas.put("221430300", "228930200");
        
        // 7.9.4.3.0 Anulação de Dotação - Crédito M7.9.4.3.0
	mapContas.put("794800000", "791130000");
	
        // 7.9.1.0.0 Execução de Retenção de Arrecadação M7.9.1.0.0
	mapContas.put("794700000", "791290000");
        
        // 8.9.5.0.0 Condição de Disponibilidade M8.9.5.0.0 
        mapContas.put("794210000", "795210000");
	mapContas.put("794220000", "795220000");
        
        // 7.9.5.0.0 Condição de Disponibilidade M7.9.1.0.0
        mapContas.put("794300000", "795300000");
	mapContas.put("794400000", "795400000");
        
        // 7.9.5.0.0 Condição de Disponibilidade M7.9.0.0.0
        mapContas.put("794000000", "795000000");
        mapContas.put("794500000", "795500000");
	mapContas.put("794600000", "795600000");
        
        // 7.9.1.0.0 Execução de Retenção de Arrecadação M7.9.1.0.0
        mapContas.put("791110000", "796110000");
	mapContas.put("791190000", "796190000");
        mapContas.put("791200000", "796200000");
        
        // 8.9.1.0.0 Condição de Disponibilidade M8.9.1.0.0
	mapContas.put("894110100", "895110100");
        
        // 8.9.2.1.0 Credito Adicional a Aprovar por Lei M8.9.2.1.0
	mapContas.put("894210101", "895210101");
	
	// 8.9.2.2.0 Crédito Adicional a Aprovar por Decreto 
	mapContas.put("894210201", "895210201");
        
        // 2.1.1.2.0 Soldos e Salários a Pagar 
	mapContas.put("211110107", "211110111");
	
	// 2.1.5.21.0 Cauções de Empréstimos e Financiamentos a Curto Prazo M2.1.5.21.0
	mapContas.put("214310500", "214310600");
	mapContas.put("214320500", "214320600");
	mapContas.put("214350500", "214350600");
        
        // 8.9.2.2.0 Crédito Adicional a Aprovar por Decreto M8.9.2.2.0 (2018) 1 - Especial
	mapContas.put("894220104", "895220102");
	mapContas.put("894220204", "895220202");
        
        //_________________________________________________________
        // 1.2.1.1.0 CRÉDITOS A LONGO PRAZO
        mapContas.put("122117101", "121110603");
	// The four sources in each group of this section share one target. For example, 122117101 to
	// 122117104 all become 121110603.
	mapContas.put("122117102", "121110603");
	mapContas.put("122117103", "121110603");
	mapContas.put("122117104", "121110603");
	
	mapContas.put("122127101", "121120699");
	mapContas.put("122127102", "121120699");
	mapContas.put("122127103", "121120699");
	mapContas.put("122127104", "121120699");
	
	mapContas.put("122137101", "121130699");
	mapContas.put("122137102", "121130699");
	mapContas.put("122137103", "121130699");
	mapContas.put("122137104", "121130699");
	
	mapContas.put("122147101", "121140699");
	mapContas.put("122147102", "121140699");
	mapContas.put("122147103", "121140699");
	mapContas.put("122147104", "121140699");
	
	mapContas.put("122157101", "121150699");
	mapContas.put("122157102", "121150699");
	mapContas.put("122157103", "121150699");
	mapContas.put("122157104", "121150699");
        
        //____________________________________________________________
        // 2.1.2.9.0 Outros Benefícios Previdenciários a Pagar
        mapContas.put("211220511", "218920100");
	mapContas.put("211220512", "218920100");
        
        // 2.1.2.9.0 Outros Benefícios Previdenciários a Pagar
        mapContas.put("211221600", "218920100");
	
        // 2.1.2.9.0 Outros Benefícios Previdenciários a Pagar
        mapContas.put("211221700", "218920100");
        
        //___________________________________________________________
        // 2.1.4.1.0 Fornecedores Nacionais a Pagar
        mapContas.put("214120100", "218920100");
	// From here to the next separator every listed supplier code collapses into 218920100. Only
	// the codes written out are matched, and an unlisted sibling returns null.
	mapContas.put("214120200", "218920100");
	mapContas.put("214120300", "218920100");
	mapContas.put("214120400", "218920100");
	mapContas.put("214120500", "218920100");
	mapContas.put("214120600", "218920100");
	mapContas.put("214120700", "218920100");
	mapContas.put("214120800", "218920100");
	mapContas.put("214120900", "218920100");
	mapContas.put("214121000", "218920100");
	mapContas.put("214121100", "218920100");
	mapContas.put("214121200", "218920100");
	mapContas.put("214121300", "218920100");
	mapContas.put("214121900", "218920100");
        
        //___________________________________________________________
        // 2.1.4.2.0 Fornecedores No Exterior
        mapContas.put("214220101", "218920100");
	mapContas.put("214220102", "218920100");
	mapContas.put("214220200", "218920100");
	mapContas.put("214220300", "218920100");
	mapContas.put("214220400", "218920100");
	mapContas.put("214220500", "218920100");
	mapContas.put("214220600", "218920100");
	mapContas.put("214220700", "218920100");
	mapContas.put("214220800", "218920100");
	mapContas.put("214220900", "218920100");
	
        
        //___________________________________________________________
        // 2.1.3.1.0 Obrigações Trabalhistas A Pagar
        mapContas.put("218820100", "218920100");
	mapContas.put("218820200", "218920100");
	mapContas.put("218820300", "218920100");
	mapContas.put("218820400", "218920100");
        
        //___________________________________________________________
        // 2.1.9.1.0 Outros Valores a Repassar
        mapContas.put("218920501", "218920100");
	mapContas.put("218920502", "218920100");
        
        // 2.1.9.1.0 Outros Valores a Repassar
        mapContas.put("218920600", "218920100");
        
        // 2.1.9.1.0 Outros Valores a Repassar
        mapContas.put("218920700", "218920100");
        //___________________________________________________________
        // 2.1.9.9.0 Outros Valores a Pagar
        mapContas.put("218929901", "218920100");
	mapContas.put("218929902", "218920100");
        
        //___________________________________________________________
        
        // 2.1.1.2.0 Soldos e Salários a Pagar
        mapContas.put("211120000", "218920200");
        
        
        //___________________________________________________________
        // 2.1.2.1.0 Benefícios Previdenciários a Pagar
        mapContas.put("211220501", "218920200");
	mapContas.put("211220502", "218920200");
        
        // 2.1.2.1.0 Benefícios Previdenciários a Pagar
        mapContas.put("211220600", "218920200");
        mapContas.put("211220700", "218920200");
        
        //___________________________________________________________
        // 2.1.2.7.8 Ajuste p/ Perdas Realizáveis a Curtso Prazo
        mapContas.put("211227800", "218920200");
	// With the entry above, two adjustment codes join the collapse into 218920200.
	mapContas.put("211227900", "218920200");
        
        
        //___________________________________________________________
        // 2.1.4.1.2 Fornecedores Nacionais a Pagar
        mapContas.put("214122100", "218920200");
	mapContas.put("214122200", "218920200");
        mapContas.put("214122300", "218920200");
	mapContas.put("214122400", "218920200");
	mapContas.put("214122500", "218920200");
	mapContas.put("214122600", "218920200");
	mapContas.put("214122800", "218920200");
	mapContas.put("214122900", "218920200");
	mapContas.put("214123000", "218920200");
	mapContas.put("214123100", "218920200");
	mapContas.put("214123200", "218920200");
	mapContas.put("214123300", "218920200");
	mapContas.put("214129900", "218920200");
        
        
        //___________________________________________________________
        // 2.1.4.2.2 Fornecedores No Exterior
        mapContas.put("214220111", "218920200");
	mapContas.put("214220112", "218920200");
	mapContas.put("214221200", "218920200");
	mapContas.put("214221300", "218920200");
	mapContas.put("214221400", "218920200");
	mapContas.put("214221500", "218920200");
	mapContas.put("214221600", "218920200");
	mapContas.put("214221700", "218920200");
	mapContas.put("214221800", "218920200");
	mapContas.put("214229900", "218920200");
        
        
        //___________________________________________________________
        // 2.1.9.1.0 Outros Valores a Repassar
        mapContas.put("218920101", "218920200");
	mapContas.put("218920102", "218920200");
	// Maps the code to itself. It is also the shared target of this block, so a lookup on it
	// returns the same code.
	mapContas.put("218920200", "218920200");
	mapContas.put("218920301", "218920200");
	mapContas.put("218920302", "218920200");
        
        
        //___________________________________________________________
        // 2.2.2.1.0 Garantias e Contragarantias Recebidas
        mapContas.put("228910101", "228910200");
	mapContas.put("228910102", "228910200");
	mapContas.put("228910103", "228910200");
	mapContas.put("228910104", "228910200");
	mapContas.put("228910201", "228910200");
	mapContas.put("228910202", "228910200");
	// Fifteen guarantee codes, including 228910200 itself, which is not a key, collapse into
	// 228910200.
	mapContas.put("228910300", "228910200");
	mapContas.put("228910501", "228910200");
	mapContas.put("228910502", "228910200");
	mapContas.put("228919901", "228910200");
	mapContas.put("228919902", "228910200");
	mapContas.put("228919903", "228910200");
        mapContas.put("228919904", "228910200");
	mapContas.put("228919905", "228910200");
	mapContas.put("228919906", "228910200");
        
         //___________________________________________________________
        // 8.9.2.1.0 Crédito Adicional a Aprovar por Lei
        mapContas.put("894220101", "895220101");
	// Three sources per group collapse into one target. For example, 894220101 to 894220103 all
	// become 895220101.
	mapContas.put("894220102", "895220101");
	mapContas.put("894220103", "895220101");
        
        //___________________________________________________________
        // 8.9.2.2.0 Crédito Adicional a Aprovar por Decreto
        mapContas.put("894220201", "895220201");
	mapContas.put("894220202", "895220201");
	mapContas.put("894220203", "895220201");
        
        //___________________________________________________________
        // 8.9.2.3.0 Crédito Adicional a Aprovar por Remanejamento
        mapContas.put("894220301", "895220301");
	mapContas.put("894220302", "895220301");
	mapContas.put("894220303", "895220301");
        
        //___________________________________________________________
        // 8.2.1.1.0 Crédito Disponível
        mapContas.put("821110000", "821110200");
        
        //___________________________________________________________
        // 8.2.1.2.0 Restrições Contratuais
        mapContas.put("821120000", "821120100");
        
        //___________________________________________________________
        mapContas.put("211110106", "211110101"); 
        
        //___________________________________________________________
        // 1.1.3.9.0 Créditos a Curto Prazo
        mapContas.put("113110111", "113110101"); 
        // This block reverses the 2016 and 2019 mappings: 113110112 becomes 113110102 here, while
        // those tables send 113110102 to 113110112.
        mapContas.put("113110112", "113110102");
        mapContas.put("113110113", "113110103");
        mapContas.put("113110114", "113110104");
        mapContas.put("113110115", "113110105");
        //___________________________________________________________
        // 1.2.1.1.99 Outros Créditos a Longo Prazo 
        mapContas.put("121110299", "121110201"); 
        
        //___________________________________________________________
        // 8.3.2.0.0 Passivos Reais 
        mapContas.put("832100000", "832300000");
        
        //___________________________________________________________
        // 8.3.2.0.0 Passivos Reais 
        mapContas.put("832120000", "832320000");
        
        //___________________________________________________________
        // 8.3.1.0.0 Atos Potenciais Passivos 
        mapContas.put("832110000", "832310000");
        // The reverse of the compensation pairs in the 2016 table. That table sends 832310100 to
        // 832110100, and this one sends 832110100 back to 832310100.
        mapContas.put("832110100", "832310100");
        mapContas.put("832110200", "832310200");
        // The reverse of the first entry of the 2016 table, which maps 832320100 to 832120100.
        mapContas.put("832120100", "832320100");
        mapContas.put("832120200", "832320200");
        
        //___________________________________________________________
        // 1.2.3.2.0 Bens Imóveis
        mapContas.put("123210600", "123210600"); 
        
        //___________________________________________________________
        // 1.2.3.2.0 Bens Imóveis
        mapContas.put("123210602", "123210601"); 
        // Together with the line above, both sources collapse into 123210601. 123210600 is listed
        // separately and maps to itself.
        mapContas.put("123210603", "123210601");
        
        //___________________________________________________________
        // 7.1.2.3.1 (-) Amortização Acumulada de Softwares
        mapContas.put("712311000", "712310000"); 
        // 712311000 collapses to the group code 712310000, while 712311900 is renamed to a child
        // of that group.
        mapContas.put("712311900", "712310400");
        
        //___________________________________________________________
        // 8.1.2.3.1 Softwares 
        mapContas.put("812311000", "812310000");
        mapContas.put("812311901", "812310401"); 
        
        //___________________________________________________________
        
        return mapContas;
    }
    
}
