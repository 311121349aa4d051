package syriria.validar;

import java.util.HashSet;

/*
	Classificacao de Despesa
	2020, 2021
  	É composto por 8 digitos conforme abaixo
 
	Item         |  == 	 123.45.678
	Grupo        |  == 	 1.2.3.45.6.78.0 (ex: 2)
	Modalidade   |  == 	 1.2.34.5.6.7.8.0 (ex: 12)
	Elemento     |  == 	 1.2.34.5.6.7.8.0 (ex: 1234)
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

31900000 
33900000 
45900000 
46900000 
5[1-9]900000

70900000 
80900000
*/

public class ClassificacaoDespesaModalidade2020 extends HashSet<Integer> {	

    /**
     * Builds the accepted-code set for this table. ClassificacaoDespesaModalidade2021 and
     * ClassificacaoDespesaModalidade2022 hold exactly the same values, so a code added or removed
     * for all three years has to be changed in each class. Membership is the only rule and the
     * check is exact: 33900000 is accepted, but 33900001 or 3390 is not.
     */
    public ClassificacaoDespesaModalidade2020(){
        add(31300000);// Transferências a Fundos
        add(31710000);// Execução Orçamentária    
        // Most blocks here gain fourth-digit variants 3 to 6, for example 31730000, 31950000 and
        // 31960000. Each is a distinct entry and has to be listed explicitly.
        add(31730000);// Execução Orçamentária
        add(31740000);// Transferências a Fundos Mediante Operação Conjugada do CICC
        add(31800000);// Aplicações Diretas decorrentes de Operação Entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos
        add(31900000);// Contratação de Operação de Crédito
        add(31910000);// Execução Orçamentária 
        add(31950000);// Resgate de Títulos do Tesouro Nacional – Principal (QTRP)
        add(31960000);// Resgate de Títulos do Tesouro Nacional - Juros (QTRP)
        add(32710000); // Execucao Orçamentária
        add(32730000);// Execução Orçamentária
        add(32740000);// Transferências a Fundos Mediante Operação Conjugada do CICC
        add(32900000);// Contratação de Operação de Crédito
        add(32910000);// Execução Orçamentária
        add(32950000);// Resgate de Títulos do Tesouro Nacional – Principal (QTRP)
        add(32960000);// Resgate de Títulos do Tesouro Nacional - Juros (QTRP)
        add(33200000);// Transferências de Pessoas Físicas
        add(33220000);// Execução Orçamentária - Outros Benefícios de Assistência ao Servidor e ao Militar
        add(33300000);// Transferências de Estados
        add(33310000);// Execução Orçamentária
        add(33320000);// Execução Orçamentária - Proventos dos Agentes Políticos
        // 33350000 and 33360000 are accepted only through these explicit entries. 33330000 and
        // 33340000 remain rejected.
        add(33350000);// Pensões (RPPS e militar)
        add(33360000);// Outros Benefícios Previdenciários do RPPS
        add(33400000);// Transferências de Municípios
        add(33410000);// Execução Orçamentária
        add(33420000);// Execução Orçamentária
        add(33450000);// Pensões (RPPS e militar)
        add(33460000);// Outros Benefícios Previdenciários do RPPS
        add(33500000);// Transferências a Consórcios Públicos Mediante Contrato de Rateio
        add(33600000);// Transferências de Instituição Privada Não Gerada 
        // 33670000 is listed alongside 33600000. In block 45, however, 45670000 appears without
        // any 45600000 parent, so each code stands on its own.
        add(33670000);// Ressarcimento de Despesa de Pessoal Requisitado
        add(33700000);// Transferências de Instituições Multigovernamentais Nacionais
        add(33710000);// Execução Orçamentária
        add(33720000);// Execução Orçamentária
        add(33730000);// Execução Orçamentária
        add(33740000);// Transferências a Fundos Mediante Operação Conjugada do CICC
        add(33750000);// Transferências para o Enfrentamento da Covid-19
        add(33760000);// Transferências para o Enfrentamento da Covid-19
        add(33800000);// Aplicações Diretas decorrentes de Operação Entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos
        add(33900000);// Aquisição de Bens e Serviços de Consumo
        add(33910000);// Execução Orçamentária
        add(33920000);// Aquisição de Passivos Contingentes
        add(33930000);// Pagamento de Passivos Contingentes
        add(33940000);// Pagamento de Passivos Contingentes
        add(33950000);// Resgate de Títulos do Tesouro Nacional - Principal
        add(33960000);// Resgate de Títulos do Tesouro Nacional – Juros

        // Block 44 repeats block 33's list digit for digit, with 33 replaced by 44. The two blocks
        // are still separate entries, so a change to one leaves the other untouched.
        add(44200000);// Transferências de Pessoas Físicas
        add(44220000);// Execução Orçamentária - Outros Benefícios de Assistência ao Servidor e ao Militar
        add(44300000);// Transferências de Estados
        add(44310000);// Execução Orçamentária
        add(44320000);// Execução Orçamentária - Proventos dos Agentes Políticos
        add(44350000);// Pensões (RPPS e militar)
        add(44360000);// Outros Benefícios Previdenciários do RPPS
        add(44400000);// Transferências de Municípios
        add(44410000);// Execução Orçamentária
        add(44420000);// Execução Orçamentária
        add(44450000);// Pensões (RPPS e militar)
        add(44460000);// Outros Benefícios Previdenciários do RPPS
        add(44500000);// Transferências a Consórcios Públicos Mediante Contrato de Rateio
        add(44600000);// Transferências de Instituição Privada Não Gerada 
        add(44670000);// Ressarcimento de Despesa de Pessoal Requisitado
        add(44700000);// Transferências de Instituições Multigovernamentais Nacionais
        add(44710000);// Execução Orçamentária
        add(44720000);// Execução Orçamentária
        add(44730000);// Execução Orçamentária
        add(44740000);// Transferências a Fundos Mediante Operação Conjugada do CICC
        add(44750000);// Transferências para o Enfrentamento da Covid-19
        add(44760000);// Transferências para o Enfrentamento da Covid-19
        add(44800000);// Aplicações Diretas decorrentes de Operação Entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos
        add(44900000);// Aquisição de Bens e Serviços de Capital
        add(44910000);// Execução Orçamentária
        add(44920000);// Aquisição de Passivos Contingentes
        add(44930000);// Pagamento de Passivos Contingentes
        add(44940000);// Pagamento de Passivos Contingentes
        add(44950000);// Resgate de Títulos do Tesouro Nacional - Principal
        add(44960000);// Resgate de Títulos do Tesouro Nacional – Juros        				

        // Block 45 has no 45200000 entry. Codes starting with 452 fail here, even though 33200000
        // and 44200000 pass.
        add(45300000);// Transferências de Estados
        add(45310000);// Execução Orçamentária
        add(45320000);// Execução Orçamentária - Proventos dos Agentes Políticos
        add(45400000);// Transferências de Municípios
        add(45420000);// Execução Orçamentária
        add(45500000);// Transferências a Consórcios Públicos Mediante Contrato de Rateio
        add(45670000);// Ressarcimento de Despesa de Pessoal Requisitado
        add(45700000);// Transferências de Instituições Multigovernamentais Nacionais
        add(45710000);// Execução Orçamentária
        add(45720000);// Execução Orçamentária
        add(45730000);// Execução Orçamentária
        add(45740000);// Transferências a Fundos Mediante Operação Conjugada do CICC
        add(45800000);// Aplicações Diretas decorrentes de Operação Entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos
        add(45900000);// Aquisição de Bens e Serviços de Correção Monetária
        add(45910000);// Execução Orçamentária
        add(45920000);// Aquisição de Passivos Contingentes
        add(45950000);// Resgate de Títulos do Tesouro Nacional - Principal
        add(45960000);// Resgate de Títulos do Tesouro Nacional – Juros

        // Block 46 holds only variants under 467 and 469. 46700000 itself is not accepted, and
        // neither are 462 through 466 or 468.
        add(46710000);// Execução Orçamentária
        add(46730000);// Execução Orçamentária
        add(46740000);// Transferências a Fundos Mediante Operação Conjugada do CICC
        add(46900000);// Amortização/Refinanciamento da Dívida
        add(46910000);// Execução Orçamentária
        add(46950000);// Resgate de Títulos do Tesouro Nacional - Principal
        add(46960000);// Resgate de Títulos do Tesouro Nacional – Juros 					        
        // 99990000 is the single entry outside the 3x and 4x blocks. All values stay far below the
        // int limit of 2147483647.
        add(99990000);// Reservas
    }	

}
