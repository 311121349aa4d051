package syriria.validar;

import java.util.HashSet;

/*
	
  	É composto por 8 digitos conforme abaixo
 
	Item         |  == 	 123.45.678
	Grupo        |  == 	 1.2.3.45.678.0 (ex: 2)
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
public class ClassificacaoDespesaModalidade2022 extends HashSet<Integer> {	

    /**
     * Builds the accepted-code set for this table. It holds exactly the values of
     * ClassificacaoDespesaModalidade2020 and ClassificacaoDespesaModalidade2021, so a correction
     * for all three years has to be repeated in each class. Lookups must pass the full eight-digit
     * int: 33900000 matches, while the Long 33900000L or the string "33900000" do not.
     */
    public ClassificacaoDespesaModalidade2022(){
        add(31300000);// Transferências a Fundos
        add(31710000);// Execução Orçamentária    
        // Variants with fourth digit 3 to 6, such as 31730000 and 31950000, each need their own
        // entry. Lookup is exact, not by prefix.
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
        // 33350000 and 33360000 pass only because they are listed here. 33330000 and 33340000 are
        // not accepted.
        add(33350000);// Pensões (RPPS e militar)
        add(33360000);// Outros Benefícios Previdenciários do RPPS
        add(33400000);// Transferências de Municípios
        add(33410000);// Execução Orçamentária
        add(33420000);// Execução Orçamentária
        add(33450000);// Pensões (RPPS e militar)
        add(33460000);// Outros Benefícios Previdenciários do RPPS
        add(33500000);// Transferências a Consórcios Públicos Mediante Contrato de Rateio
        add(33600000);// Transferências de Instituição Privada Não Gerada 
        // 33670000 sits next to 33600000, whereas 45670000 in block 45 has no 45600000 entry.
        // Accepting a variant does not imply its parent.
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

        // Block 44 mirrors block 33 digit for digit under the 44 prefix. The entries are
        // independent, so editing one block leaves the other as it is.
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

        // Block 45 starts at 45300000. There is no 45200000 entry, so codes beginning 452 are
        // rejected.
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

        // Block 46 holds only variants under 467 and 469. 46700000 and 46800000 themselves are not
        // accepted, and neither is any code from 462 through 466.
        add(46710000);// Execução Orçamentária
        add(46730000);// Execução Orçamentária
        add(46740000);// Transferências a Fundos Mediante Operação Conjugada do CICC
        add(46900000);// Amortização/Refinanciamento da Dívida
        add(46910000);// Execução Orçamentária
        add(46950000);// Resgate de Títulos do Tesouro Nacional - Principal
        add(46960000);// Resgate de Títulos do Tesouro Nacional – Juros 					        
        // 99990000 is the single entry outside the 3x and 4x blocks. Every value here fits well
        // inside an int, whose limit is 2147483647.
        add(99990000);// Reservas
    }	

}
