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

*/

public class ClassificacaoDespesaModalidade2010 extends HashSet<Integer> {	

    /**
     * Fills a fresh set with every eight-digit expense code this table accepts. Nothing else is
     * ever added here, so membership is the whole rule: a code left out is rejected however close
     * it is to a listed one. Entries are boxed Integers, so a lookup must pass the full
     * zero-padded int. 33900000 matches, while 3390, the string "33900000" or the Long 33900000L
     * do not.
     */
    public ClassificacaoDespesaModalidade2010(){
        // Codes come in blocks by their first two digits (31, 32, 33, 44, 45, 46). Each block
        // lists the same run of third digits 2 to 9, so a gap in one block shows up against the
        // others.
        add(31200000);// Transferências de Receitas de Pessoas Jurídicas
        add(31300000);// Transferências a Fundos
        add(31400000);// Transferências a Consorcios Públicos Mediante Contrato de Rateio
        add(31500000);// Execução Orçamentária Delegada a Estados e ao Distrito Federal
        add(31600000);// Transferências a Outras Instituições Públicas
        add(31700000);// Transferências a Instituições Multigovernamentais
        // 31710000 differs from 31700000 only in the fourth digit. Both are needed because
        // contains() compares whole numbers, not prefixes.
        add(31710000);// Execucao orçamentária    
        add(31800000);// Aplicações Diretas decorrentes de Operação Entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos 
        add(31900000);// Contratação de Operação de Crédito
        add(31910000);// Execução Orçamentária

        add(32200000);// Transferências de Receitas de Pessoas Físicas
        add(32300000);// Transferências de Recursos de Estados para Municípios
        add(32400000);// Transferências a Consorcios Públicos Mediante Contrato de Rateio
        add(32500000);// Execução Orçamentária Delegada a Municípios
        add(32600000);// Transferências a Outras Instituições Públicas
        add(32700000);// Transferências a Instituições Multigovernamentais
        add(32710000);// Execucao Orçamentária
        add(32800000);// Aplicações Diretas decorrentes de Operação Entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos 
        add(32900000);// Contratação de Operação de Crédito
        add(32910000);// Execução Orçamentária

        add(33200000);// Transferências de Pessoas Físicas
        add(33300000);// Transferências de Estados
        add(33400000);// Transferências a Consórcios Públicos Mediante Contrato de Rateio
        add(33500000);// Execução Orçamentária Delegada a Consórcios Públicos
        add(33600000);// Transferências de Instituição Privada Não Gerada
        add(33700000);// Transferências de Instituições Multigovernamentais Nacionais
        add(33710000);// Execução Orçamentária            
        add(33800000);// Aplicações Diretas decorrentes de Operação Entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos
        add(33900000);// Aquisição de Bens e Serviços de Consumo
        add(33910000);// Execução Orçamentária

        // There are no 34 to 43 prefixes in this table, so any code starting with those digits
        // fails the check. Listing a code twice would be harmless, since the set keeps one copy
        // and add returns false.
        add(44200000);// Transferências de Pessoas Físicas
        add(44300000);// Transferências de Estados
        add(44400000);// Transferências a Consórcios Públicos Mediante Contrato de Rateio
        add(44500000);// Execução Orçamentária Delegada a Consórcios Públicos
        add(44600000);// Transferências de Instituição Privada Não Gerada
        add(44700000);// Transferências de Instituições Multigovernamentais Nacionais
        add(44710000);// Execução Orçamentária       
        add(44800000);// Aplicações Diretas decorrentes de Operação Entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos 
        add(44900000);// Aquisição de Bens e Serviços de Capital
        add(44910000);// Execução Orçamentária           

        add(45200000);// Transferências de Pessoas Físicas
        add(45300000);// Transferências de Estados
        add(45400000);// Transferências a Consórcios Públicos Mediante Contrato de Rateio
        add(45500000);// Execução Orçamentária Delegada a Consórcios Públicos
        add(45600000);// Transferências de Instituição Privada Não Gerada
        add(45700000);// Transferências de Instituições Multigovernamentais Nacionais
        add(45710000);// Execução Orçamentária            
        add(45800000);// Aplicações Diretas decorrentes de Operação Entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos 
        add(45900000);// Aquisição de Bens e Serviços de Correção Monetária
        add(45910000);// Execução Orçamentária

        add(46200000);// Transferências de Pessoas Físicas
        add(46300000);// Transferências de Estados
        add(46400000);// Transferências a Consórcios Públicos Mediante Contrato de Rateio
        add(46500000);// Execução Orçamentária Delegada a Consórcios Públicos
        add(46600000);// Transferências de Instituição Privada Não Gerada
        add(46700000);// Transferências de Instituições Multigovernamentais Nacionais
        add(46710000);// Execução Orçamentária
        add(46800000);// Aplicações Diretas decorrentes de Operação Entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos 
        add(46900000);// Amortização/Refinanciamento da Dívida
        add(46910000);// Execução Orçamentária
    }	
}
