package syriria.validar;

import java.util.HashSet;

/*
Classificacao de Despesa Modalidade de Aplicação
  Até 2012
   É composto por 8 digitos conforme abaixo
 
	 Item         |  == 	 123.45.678
	 Grupo        |  == 	 1.2.3.45.678.0 (ex: 2)
	 Modalidade   |  == 	 1.2.34.5.6.7.8.0 (ex: 12)
	 Elemento     |  == 	 ?
	 SubElemento  |  == 	 ?
*/
/*
Modalidade Aplicacao

20 – Transferências à União
30 – Transferências a Estados e ao Distrito Federal
31 – Transferências a Estados
32 – Transferências a Municípios
40 – Transferências a Instituições Privadas sem Fins Lucrativos
41 – Transferências a Instituições Privadas com Fins Lucrativos
50 – Transferências ao Exterior
60 – Aplicações Diretas
70 – Aplicações Diretas Decorrentes de Operação Entre Órgãos
71 – Execução Orçamentária
80 – Remuneração de Cotas de Fundos Autárquicos
81– Remuneração de Cotas de Fundos Governamentais
90 – Aplicações Diretas Decorrentes de Operação Entre Órgãos
91 – Execução Orçamentária

63 Pessoal e Encargos Sociais
65 Juros e Encargos de Operações de Crédito Internas e Externas
67 Principal das Operações de Crédito Internas e Externas, Refinanciamento e Pré-Fi-
xação de Haveres Financeiros
*/

public class ClassificacaoDespesaModalidade2012 extends HashSet<Integer> {	

    /**
     * Builds the accepted-code set for this table. Its contents equal those of
     * ClassificacaoDespesaModalidade2011 plus 32710000, 44410000 and 44420000; every other value
     * is the same. A change meant for both years therefore has to be made in both classes. Each
     * instance is a separate HashSet, so editing one object does not affect another.
     */
    public ClassificacaoDespesaModalidade2012(){
        add(31300000);// Transferências a Estados e ao Distrito Federal
        add(31710000);// Execucao orçamentária    
        add(31800000);// Aplicações Diretas de Recursos Oriundos de FundosIntegrantes dos Orçamentos Fiscal e da Seguridade Social Decorrentes de Operação Entre Órgãos ou Entidades Integran tes dos Orçamentos Fiscal e da Seguridade Social (Alínea “d”, § 1º d ao Art. 21 LRF)
        add(31900000);// Aplicações Diretas de Recursos Oriundos de FundosIntegrantes dos Orçamentos Fiscal e da Seguridade Social - Amortização/Refinanciamento da Dívida (Alínea “e”, § 1º do Art. 21 LRF)
        add(31910000);// AExecução Orçamentária
        // 32710000 is accepted although 32700000 is not. Lookup is exact, so listing a variant
        // never brings its parent code in, nor the reverse.
        add(32710000);// Execução Orçamentária
        add(32900000);// Aplicações Diretas de Recursos Oriundos de FundosIntegrantes dos Orçamentos Fiscal e da Seguridade Social - Aquisição de Bens e Serviços de Consumo (Alínea “f”, § 1º do Art. 21 LRF) 
        add(32910000);// Execução Orçamentária
        add(33200000);// Transferências de Pessoas Físicas
        add(33220000);// Execução Orçamentária
        add(33300000);// Transferências de Estados(Bloco I, II, III, IV, V e VI)
        add(33310000);// Execução Orçamentária
        add(33320000);// Execução OrçamentáriaIII - Proventos dos Agentes Políticos
        // 33400000 carries only the 33420000 variant, so 33410000 is rejected here. Block 44, by
        // contrast, lists both 44410000 and 44420000.
        add(33400000);// Transferências de Municípios(Bloco I, II, III, IV, V, VI e VII)
        add(33420000);// Execução Orçamentária
        add(33500000);// Execução Orçamentária Delegada a Consórcios Públicos
        add(33600000);// Transferências de Instituição Privada Não Ge rada
        add(33700000);// Transferências de InstituiçõesMultigovernamentais Nacionais
        add(33710000);// Execução Orçamentária
        add(33720000);// Execução Orçamentária
        add(33800000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social Decorrentes de Operação Entre Órgãos ou En tidades Integrantes dos Orçamentos Fiscal e da Seguridade Social (Alínea “d”, § 1º do Art. 21 LRF)
        add(33900000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social - Aquisição de Bens e Serviços de Consumo (Alínea “f”, § 1º do Art. 21 LRF)
        add(33910000);// Execução Orçamentária
        add(44200000);// Transferências de Pessoas Físicas
        add(44300000);// Transferências de Estados(Bloco I, II, III, IV, V e VI)
        add(44310000);// Execução Orçamentária
        add(44320000);// Execução OrçamentáriaIII-Proventos dos Agentes Políticos
        add(44400000);// Transferências de Consórcios Públicos
        // The values are boxed Integers. A check with a Long or a String returns false, even when
        // it reads 44410000.
        add(44410000);// Execução Orçamentária
        add(44420000);// Execução Orçamentária
        add(44500000);// Execução Orçamentária Delegada a Consórcios Públicos
        add(44600000);// Transferências de Instituição Privada Não Gerada
        add(44700000);// Transferências de InstituiçõesMultigovernamentais Nacionais
        add(44710000);// Execução Orçamentária
        add(44720000);// Execução Orçamentária
        add(44800000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social Decorrentes de Operação Entre Órgãos ou En tidades Integrantes dos Orçamentos Fiscal e da Seguridade Social (Alínea “d”, § 1º do Art. 21 LRF)
        add(44900000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social - Aquisição de Bens e Serviços de Capital (Alínea “g”, § 1º do Art. 21 LRF)
        add(44910000);// Execução Orçamentária
        // Block 45 starts at 45300000, so there is no 45200000 entry and 452xxxxx codes fail.
        add(45300000);// Transferências de Estados(Bloco I, II, III, IV, V e VI)
        add(45320000);// Execução OrçamentáriaIII-Proventos dos Agentes Políticos
        add(45400000);// Transferências de Municípios(Bloco I, II, III, IV, V, VI e VII)
        add(45500000);// Execução Orçamentária Delegada a Consórcios Públicos
        add(45710000);// Execução Orçamentária
        add(45720000);// Execução Orçamentária
        add(45800000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social Decorrentes de Operação Entre Órgãos ou En tidades Integrantes dos Orçamentos Fiscal e da Seguridade Social (Alínea “d”, § 1º do Art. 21 LRF)
        add(45900000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social - Amortização/Refinanciamento da Dívida (Alínea “e”, § 1º do Art. 21 LRF)
        add(45910000);// Execução Orçamentária
        add(46900000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social - Amortização/Refinanciamento da Dívida (Alínea “e”, § 1º do Art. 21 LRF)
        add(46910000);// Execução Orçamentária
        // 99990000 stands apart from the 3x and 4x blocks. Adding a code that is already present
        // leaves the set as it was, and add returns false.
        add(99990000);// Reservas
    }	
}
