package syriria.validar;

import java.util.HashSet;

/*
Classificacao de Despesa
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

public class ClassificacaoDespesaModalidade2011 extends HashSet<Integer> {

    /**
     * Builds the accepted-code set for this table. It is not a superset of
     * ClassificacaoDespesaModalidade2010: 31200000 and 31400000, among others, are absent here. A
     * code valid under one year's class can therefore fail under another. Each instance is its own
     * HashSet, so codes added to or removed from one object leave other instances and other years
     * unchanged.
     */
    public ClassificacaoDespesaModalidade2011() {
        add(31300000);// Transferências a Estados e ao Distrito Federal
        add(31710000);// Execucao orçamentária    
        add(31800000);// Aplicações Diretas de Recursos Oriundos de FundosIntegrantes dos Orçamentos Fiscal e da Seguridade Social Decorrentes de Operação Entre Órgãos ou Entidades Integran tes dos Orçamentos Fiscal e da Seguridade Social (Alínea “d”, § 1º d ao Art. 21 LRF)
        add(31900000);// Aplicações Diretas de Recursos Oriundos de FundosIntegrantes dos Orçamentos Fiscal e da Seguridade Social - Amortização/Refinanciamento da Dívida (Alínea “e”, § 1º do Art. 21 LRF)
        add(31910000);// AExecução Orçamentária
        add(32900000);// Aplicações Diretas de Recursos Oriundos de FundosIntegrantes dos Orçamentos Fiscal e da Seguridade Social - Aquisição de Bens e Serviços de Consumo (Alínea “f”, § 1º do Art. 21 LRF) 
        add(32910000);// Execução Orçamentária
        add(33200000);// Transferências de Pessoas Físicas
        // Fourth-digit variants such as 33220000 sit next to their parent 33200000. They must be
        // listed on their own, since lookup is exact rather than by prefix.
        add(33220000);// Execução Orçamentária
        add(33300000);// Transferências de Estados(Bloco I, II, III, IV, V e VI)
        add(33310000);// Execução Orçamentária
        // 33310000 and 33320000 are the only accepted variants under 33300000. A code such as
        // 33330000 is rejected.
        add(33320000);// Execução OrçamentáriaIII - Proventos dos Agentes Políticos
        add(33400000);// Transferências de Municípios(Bloco I, II, III, IV, V, VI e VII)
        add(33420000);// Execução Orçamentária
        add(33500000);// Execução Orçamentária Delegada a Consórcios Públicos
        add(33600000);// Transferências de Instituição Privada NãoGe rada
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
        add(44500000);// Execução Orçamentária Delegada a Consórcios Públicos
        add(44600000);// Transferências de Instituição Privada Não Gerada
        add(44700000);// Transferências de InstituiçõesMultigovernamentais Nacionais
        add(44710000);// Execução Orçamentária
        add(44720000);// Execução Orçamentária
        add(44800000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social Decorrentes de Operação Entre Órgãos ou En tidades Integrantes dos Orçamentos Fiscal e da Seguridade Social (Alínea “d”, § 1º do Art. 21 LRF)
        add(44900000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social - Aquisição de Bens e Serviços de Capital (Alínea “g”, § 1º do Art. 21 LRF)
        add(44910000);// Execução Orçamentária
        // Block 45 has no 45200000, 45600000 or 45700000 entry, yet 45710000 and 45720000 are
        // present. A variant can be accepted while its parent code is not.
        add(45300000);// Transferências de Estados(Bloco I, II, III, IV, V e VI)
        add(45320000);// Execução OrçamentáriaIII-Proventos dos Agentes Políticos
        add(45400000);// Transferências de Municípios(Bloco I, II, III, IV, V, VI e VII)
        add(45500000);// Execução Orçamentária Delegada a Consórcios Públicos
        add(45710000);// Execução Orçamentária
        add(45720000);// Execução Orçamentária
        add(45800000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social Decorrentes de Operação Entre Órgãos ou En tidades Integrantes dos Orçamentos Fiscal e da Seguridade Social (Alínea “d”, § 1º do Art. 21 LRF)
        add(45900000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social - Amortização/Refinanciamento da Dívida (Alínea “e”, § 1º do Art. 21 LRF)
        add(45910000);// Execução Orçamentária
        // Block 46 keeps only 46900000 and 46910000 in this table.
        add(46900000);// Aplicações Diretas de Recursos Oriundos de Fundos Integrantes dos Orçamentos Fiscal e da Seguridade Social - Amortização/Refinanciamento da Dívida (Alínea “e”, § 1º do Art. 21 LRF)
        add(46910000);// Execução Orçamentária
        // 99990000 is the one entry outside the 3x and 4x blocks. Like every value here, it fits
        // well inside an int, whose limit is 2147483647.
        add(99990000);// Reservas
    }	
}
