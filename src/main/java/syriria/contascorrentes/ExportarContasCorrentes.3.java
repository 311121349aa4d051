package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import syriria.contascorrentes.xml.AntecipacaoReceitaOrcamentaria_;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
import syriria.contascorrentes.xml.ArrecadacaoDiaria_;
import syriria.contascorrentes.xml.CancelamentoRP_;
import syriria.contascorrentes.xml.ConcessaoAdiantamentos_;
import syriria.contascorrentes.xml.ConcessaoConvenios_;
import syriria.contascorrentes.xml.ContrapartidaVariacoesPatrimoniais_;
import syriria.contascorrentes.xml.Contratos_;
import syriria.contascorrentes.xml.CredorFornecedor_;
import syriria.contascorrentes.xml.CronogramaDesembolsoMensal_;
import syriria.contascorrentes.xml.CronogramaTransferenciasFinanceiras_;
import syriria.contascorrentes.xml.CronogramaTransferenciasPrevidenciarias_;
import syriria.contascorrentes.xml.DespesaComLicitacao_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DevolucaoAdiantamentos_;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;
import syriria.contascorrentes.xml.DomicilioBancario_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.EmpenhoEmitido_;
import syriria.contascorrentes.xml.IdentificadorReceitas_;
import syriria.contascorrentes.xml.InscricaoRPNaoProcessado_;
import syriria.contascorrentes.xml.LiquidacaoEmpenho_;
import syriria.contascorrentes.xml.OrgaoConcessor_;
import syriria.contascorrentes.xml.OrgaoRecebedor_;
import syriria.contascorrentes.xml.PagamentoEmpenho_;
import syriria.contascorrentes.xml.PreEmpenho_;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;
import syriria.contascorrentes.xml.QuitacaoConvenios_;
import syriria.contascorrentes.xml.RecebimentoConvenios_;
import syriria.contascorrentes.xml.ReceitaArrecadar_;
import syriria.contascorrentes.xml.ReforcoEmpenho_;
import syriria.contascorrentes.xml.TransferenciaPrevidenciaria_;
import syriria.contascorrentes.xml.UtilizadoAdiantamentos_;
import syriria.contascorrentes.xml.VencimentoEmpenho_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;
import syriria.ppl.xml.DescritorContabil_;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.LegislacaoMunicipal_;
import syriria.ppl.xml.NumeroContrato_;
import syriria.ppl.xml.NumeroConvenio_;
import syriria.ppl.xml.Numero_;

import com.thoughtworks.xstream.XStream;
import java.util.List;
import java.util.Map;

/**
 * Exports the contas correntes block to SYRIRIA XML through XStream and tracks which códigos
 * contábeis have been written.
 */
public class ExportarContasCorrentes extends ExportarSyririaAbstrato {

    /**
     * Keys are the códigos contábeis already exported. Values are always null in this class, so
     * only the keys carry meaning.
     */
    private Map<CodigoContabil_, Object> mapContasExportadas;
    private List<ContaCorrente> contasCorrentes;
    
    /**
     * Registers on the given XStream the element and attribute names for the contas correntes XML.
     * The month selects the names: null registers every variant, 13 and above put a month suffix
     * on DetalheMovimentoMensal, 14 adds the _14 names, and other months use the plain ones. An
     * id_exercicio of 2020 or later adds the Contrapartida VP mappings. This must run before the
     * stream reads or writes.
     */
    public static void prepararXStream(XStream xstream, Integer mes, int id_exercicio) {
        // Regras de seleção do bloco contábil.
        // Condição Mês de referência.
        if (mes == null) {
            // With no month, both the plain and the _14 name are registered for each class, so XML
            // of any month can be read. When writing, XStream uses the last alias registered for a
            // class, so in this branch the _14 names win.
            xstream.alias("ArrecadacaoDiaria", ArrecadacaoDiaria_.class);               // Mes 1 ao 12
            xstream.alias("ArrecadacaoDiaria_14", ArrecadacaoDiaria_.class);            // Mes 14
            xstream.alias("EmissaoEmpenho", EmissaoEmpenho_.class);                     // Mes 1 ao 12
            xstream.alias("EmissaoEmpenho_14", EmissaoEmpenho_.class);                  // Mes 14
            xstream.alias("DetalheMovimentoMensal", DetalheMovimentoMensal_.class);     // Mes 1 ao 12
            xstream.alias("DetalheMovimentoMensal_13", DetalheMovimentoMensal_.class);  // Mes 13
            xstream.alias("DetalheMovimentoMensal_14", DetalheMovimentoMensal_.class);  // Mes 14
            xstream.aliasField("ContasCorrentes", DetalheMovimentoMensal_.class, "ContasCorrentes"); // Mes 1 ao 13
            xstream.aliasField("ContasCorrentes_14", DetalheMovimentoMensal_.class, "ContasCorrentes"); //Mes 14

            xstream.alias("DisponibilidadeFinanceira", DisponibilidadeFinanceira_.class); // Mes 1 ao 12
            xstream.alias("DisponibilidadeFinanceira_14", DisponibilidadeFinanceira_.class); // Mes 14

            xstream.alias("DomicilioBancario", DomicilioBancario_.class); // Mes 1 ao 12
            xstream.alias("DomicilioBancario_14", DomicilioBancario_.class); // Mes 14
            xstream.alias("CredorFornecedor", CredorFornecedor_.class);   // Mes 1 ao 12
            xstream.alias("CredorFornecedor_14", CredorFornecedor_.class);   // Mes 14
            
            xstream.alias("IdentificadorReceitas", IdentificadorReceitas_.class); // Mes 1 ao 12
            xstream.alias("IdentificadorReceitas_14", IdentificadorReceitas_.class); // Mes 14            
            xstream.alias("VencimentoEmpenho", VencimentoEmpenho_.class); // Mes 1 ao 12
            xstream.alias("VencimentoEmpenho_14", VencimentoEmpenho_.class); // Mes 14
            xstream.alias("InscricaoRPNaoProcessado", InscricaoRPNaoProcessado_.class); // Mes 1 ao 12
            xstream.alias("InscricaoRPNaoProcessado_14", InscricaoRPNaoProcessado_.class); // Mes 14
            xstream.alias("PagamentoEmpenho", PagamentoEmpenho_.class);  // Mes 1 ao 12
            xstream.alias("PagamentoEmpenho_14", PagamentoEmpenho_.class);  // Mes 14
            xstream.alias("CancelamentoRP", CancelamentoRP_.class);    // Mes 1 ao 12
            xstream.alias("CancelamentoRP_14", CancelamentoRP_.class);    // Mes 14
            xstream.alias("ConcessaoAdiantamentos", ConcessaoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("ConcessaoAdiantamentos_14", ConcessaoAdiantamentos_.class); // Mes 14
            xstream.alias("UtilizadoAdiantamentos", UtilizadoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("UtilizadoAdiantamentos_14", UtilizadoAdiantamentos_.class); // Mes 14
            xstream.alias("DevolucaoAdiantamentos", DevolucaoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("DevolucaoAdiantamentos_14", DevolucaoAdiantamentos_.class); // Mes 14
            xstream.alias("ConcessaoConvenios", ConcessaoConvenios_.class); // Mes 1 ao 12
            xstream.alias("ConcessaoConvenios_14", ConcessaoConvenios_.class); // Mes 14
            xstream.alias("RecebimentoConvenios", RecebimentoConvenios_.class); // Mes 1 ao 12
            xstream.alias("RecebimentoConvenios_14", RecebimentoConvenios_.class); // Mes 14
            xstream.alias("QuitacaoConvenios", QuitacaoConvenios_.class); // Mes 1 ao 12
            xstream.alias("QuitacaoConvenios_14", QuitacaoConvenios_.class); // Mes 14
            xstream.alias("Contratos", Contratos_.class); // Mes 1 ao 12
            xstream.alias("Contratos_14", Contratos_.class); // Mes 14
            xstream.alias("OrgaoRecebedor", OrgaoRecebedor_.class); // Mes 1 ao 12
            xstream.alias("OrgaoRecebedor_14", OrgaoRecebedor_.class); // Mes 14
            xstream.alias("TransferenciaPrevidenciaria", TransferenciaPrevidenciaria_.class); // Mes 1 ao 12
            xstream.alias("TransferenciaPrevidenciaria_14", TransferenciaPrevidenciaria_.class); // Mes 14
            xstream.alias("OrgaoConcessor", OrgaoConcessor_.class); // Mes 1 ao 12
            xstream.alias("OrgaoConcessor_14", OrgaoConcessor_.class); // Mes 14            
            xstream.alias("AntecipacaoReceitaOrcamentaria", AntecipacaoReceitaOrcamentaria_.class); // Mes 1 ao 12            
            xstream.alias("AntecipacaoReceitaOrcamentaria_14", AntecipacaoReceitaOrcamentaria_.class); // Mes 14            
            xstream.alias("DotacaoUtilizada", DotacaoUtilizada_.class); // Mes 1 ao 12
            xstream.alias("DotacaoUtilizada_14", DotacaoUtilizada_.class); // Mes 14
        } else if (mes >= 13) {
            xstream.alias("ArrecadacaoDiaria", ArrecadacaoDiaria_.class);

            xstream.alias("EmissaoEmpenho", EmissaoEmpenho_.class);

            // The month goes into the element name: mes 13 gives "DetalheMovimentoMensal_13" and
            // mes 14 gives "DetalheMovimentoMensal_14". The ContasCorrentes field keeps its
            // default name here; only month 14 renames it further below.
            xstream.alias("DetalheMovimentoMensal_" + mes, DetalheMovimentoMensal_.class);
            xstream.alias("DisponibilidadeFinanceira", DisponibilidadeFinanceira_.class);

            xstream.alias("DomicilioBancario", DomicilioBancario_.class);
            xstream.alias("CredorFornecedor", CredorFornecedor_.class);
            xstream.alias("IdentificadorReceitas", IdentificadorReceitas_.class);
            xstream.alias("VencimentoEmpenho", VencimentoEmpenho_.class);
            xstream.alias("InscricaoRPNaoProcessado", InscricaoRPNaoProcessado_.class);
            xstream.alias("PagamentoEmpenho", PagamentoEmpenho_.class);
            xstream.alias("CancelamentoRP", CancelamentoRP_.class);
            xstream.alias("ConcessaoAdiantamentos", ConcessaoAdiantamentos_.class);
            xstream.alias("UtilizadoAdiantamentos", UtilizadoAdiantamentos_.class);
            xstream.alias("DevolucaoAdiantamentos", DevolucaoAdiantamentos_.class);
            xstream.alias("ConcessaoConvenios", ConcessaoConvenios_.class);
            xstream.alias("RecebimentoConvenios", RecebimentoConvenios_.class);
            xstream.alias("QuitacaoConvenios", QuitacaoConvenios_.class);
            xstream.alias("Contratos", Contratos_.class);
            xstream.alias("OrgaoRecebedor", OrgaoRecebedor_.class);
            xstream.alias("TransferenciaPrevidenciaria", TransferenciaPrevidenciaria_.class);
            xstream.alias("OrgaoConcessor", OrgaoConcessor_.class);
            xstream.alias("AntecipacaoReceitaOrcamentaria", AntecipacaoReceitaOrcamentaria_.class);
            xstream.alias("DotacaoUtilizada", DotacaoUtilizada_.class);

        } else {
            xstream.alias("ArrecadacaoDiaria", ArrecadacaoDiaria_.class);               // Mes 1 ao 12
            xstream.alias("EmissaoEmpenho", EmissaoEmpenho_.class);                     // Mes 1 ao 12
            xstream.alias("DetalheMovimentoMensal", DetalheMovimentoMensal_.class);     // Mes 1 ao 12
            xstream.alias("DisponibilidadeFinanceira", DisponibilidadeFinanceira_.class); // Mes 1 ao 12
            xstream.alias("DomicilioBancario", DomicilioBancario_.class); // Mes 1 ao 12
            xstream.alias("CredorFornecedor", CredorFornecedor_.class);   // Mes 1 ao 12
            xstream.alias("IdentificadorReceitas", IdentificadorReceitas_.class); // Mes 1 ao 12
            xstream.alias("VencimentoEmpenho", VencimentoEmpenho_.class); // Mes 1 ao 12
            xstream.alias("InscricaoRPNaoProcessado", InscricaoRPNaoProcessado_.class); // Mes 1 ao 12
            xstream.alias("PagamentoEmpenho", PagamentoEmpenho_.class);  // Mes 1 ao 12
            xstream.alias("CancelamentoRP", CancelamentoRP_.class);    // Mes 1 ao 12
            xstream.alias("ConcessaoAdiantamentos", ConcessaoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("UtilizadoAdiantamentos", UtilizadoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("DevolucaoAdiantamentos", DevolucaoAdiantamentos_.class); // Mes 1 ao 12
            xstream.alias("ConcessaoConvenios", ConcessaoConvenios_.class); // Mes 1 ao 12
            xstream.alias("RecebimentoConvenios", RecebimentoConvenios_.class); // Mes 1 ao 12
            xstream.alias("QuitacaoConvenios", QuitacaoConvenios_.class); // Mes 1 ao 12
            xstream.alias("Contratos", Contratos_.class); // Mes 1 ao 12
            xstream.alias("OrgaoRecebedor", OrgaoRecebedor_.class); // Mes 1 ao 12
            xstream.alias("TransferenciaPrevidenciaria", TransferenciaPrevidenciaria_.class); // Mes 1 ao 12
            xstream.alias("OrgaoConcessor", OrgaoConcessor_.class); // Mes 1 ao 12
            xstream.alias("AntecipacaoReceitaOrcamentaria", AntecipacaoReceitaOrcamentaria_.class); // Mes 1 ao 12            
            xstream.alias("DotacaoUtilizada", DotacaoUtilizada_.class); // Mes 1 ao 12
        }
        
        // The null check must come first: comparing a null Integer with 14 unboxes it and throws
        // NullPointerException. These aliases are registered after the plain ones on purpose.
        // XStream writes a class under the last alias given to it, so month 14 output uses the _14
        // names while the plain names can still be read.
        if (mes != null && mes == 14) {
            xstream.alias("ArrecadacaoDiaria_14", ArrecadacaoDiaria_.class);            // Mes 14
            xstream.alias("EmissaoEmpenho_14", EmissaoEmpenho_.class);                  // Mes 14            
            xstream.aliasField("ContasCorrentes_14", DetalheMovimentoMensal_.class, "ContasCorrentes"); //Mes 14 
            xstream.alias("DisponibilidadeFinanceira_14", DisponibilidadeFinanceira_.class); // Mes 14
            xstream.alias("DomicilioBancario_14", DomicilioBancario_.class); // Mes 14
            xstream.alias("CredorFornecedor_14", CredorFornecedor_.class);   // Mes 14
            xstream.alias("IdentificadorReceitas_14", IdentificadorReceitas_.class); // Mes 14
            xstream.alias("VencimentoEmpenho_14", VencimentoEmpenho_.class); // Mes 14
            xstream.alias("InscricaoRPNaoProcessado_14", InscricaoRPNaoProcessado_.class); // Mes 14
            xstream.alias("PagamentoEmpenho_14", PagamentoEmpenho_.class);  // Mes 14            
            xstream.alias("CancelamentoRP_14", CancelamentoRP_.class);    // Mes 14
            xstream.alias("ConcessaoAdiantamentos_14", ConcessaoAdiantamentos_.class); // Mes 14
            xstream.alias("UtilizadoAdiantamentos_14", UtilizadoAdiantamentos_.class); // Mes 14
            xstream.alias("DevolucaoAdiantamentos_14", DevolucaoAdiantamentos_.class); // Mes 14
            xstream.alias("ConcessaoConvenios_14", ConcessaoConvenios_.class); // Mes 14
            xstream.alias("RecebimentoConvenios_14", RecebimentoConvenios_.class); // Mes 14
            xstream.alias("QuitacaoConvenios_14", QuitacaoConvenios_.class); // Mes 14
            xstream.alias("Contratos_14", Contratos_.class); // Mes 14
            xstream.alias("OrgaoRecebedor_14", OrgaoRecebedor_.class); // Mes 14
            xstream.alias("TransferenciaPrevidenciaria_14", TransferenciaPrevidenciaria_.class); // Mes 14
            xstream.alias("OrgaoConcessor_14", OrgaoConcessor_.class); // Mes 14            
            xstream.alias("AntecipacaoReceitaOrcamentaria_14", AntecipacaoReceitaOrcamentaria_.class); // Mes 14            
            xstream.alias("DotacaoUtilizada_14", DotacaoUtilizada_.class); // Mes 14
        }
        
        // These prefixed names are valid namespaced XML only when the document declares xmlns:gen
        // and xmlns:aux. The xmlns_gen and xmlns_aux attribute fields below are mapped to those
        // declarations.
        xstream.aliasField("gen:AnoExercicio", DescritorContabil_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", DescritorContabil_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", DescritorContabil_.class, "Entidade");
        xstream.aliasField("gen:Municipio", DescritorContabil_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", DescritorContabil_.class, "DataCriacaoXML");
        xstream.aliasField("gen:MesExercicio", DescritorContabil_.class, "MesExercicio");

        // Any field with one of these names whose type is Attribute is written as an XML attribute
        // of its element instead of as a child element.
        xstream.useAttributeFor("xmlns", Attribute.class);
        xstream.useAttributeFor("xmlns_aux", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);

        xstream.useAttributeFor("Modalidade", Attribute.class);
        xstream.useAttributeFor("Tipo", Attribute.class);

        // Java field names cannot contain a colon, so the xmlns_* and xsi_* fields get their
        // prefixed names here. Both steps are needed: useAttributeFor makes them attributes, and
        // aliasAttribute gives them their names.
        xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        xstream.aliasField("gen:CNPJ", Identificacao_.class, "CNPJ");
        xstream.aliasField("gen:CPF", Identificacao_.class, "CPF");
        xstream.aliasField("gen:IdentificacaoEspecial", Identificacao_.class, "IdentificacaoEspecial");
        xstream.aliasField("gen:InscricaoGenerica", Identificacao_.class, "InscricaoGenerica");
        
        // One element name can serve four classes because aliasField applies only to the given
        // class and field.
        xstream.aliasField("gen:Numero", CNPJ_.class, "Numero");
        xstream.aliasField("gen:Numero", CPF_.class, "Numero");
        xstream.aliasField("gen:Numero", IdentificacaoEspecial_.class, "Numero");
        xstream.aliasField("gen:Numero", IdentificacaoInscricaoGenerica_.class, "Numero");
        
        xstream.alias("ReceitaArrecadar", ReceitaArrecadar_.class);
        xstream.alias("DotacaoOrcamentaria", DotacaoOrcamentaria_.class);
        xstream.alias("PrevisaoReceitaOrcamentaria", PrevisaoReceitaOrcamentaria_.class);
        xstream.alias("AlteracaoDotacaoOrcamentaria", AlteracaoDotacaoOrcamentaria_.class);
        xstream.alias("ReforcoEmpenho", ReforcoEmpenho_.class);
        xstream.alias("AnulacaoEmpenho", AnulacaoEmpenho_.class);
        xstream.alias("CronogramaDesembolsoMensal", CronogramaDesembolsoMensal_.class);
        xstream.alias("PreEmpenho", PreEmpenho_.class);
        xstream.alias("EmpenhoEmitido", EmpenhoEmitido_.class);
        xstream.alias("LiquidacaoEmpenho", LiquidacaoEmpenho_.class);
        xstream.alias("CronogramaTransferenciasFinanceiras", CronogramaTransferenciasFinanceiras_.class);
        xstream.alias("CronogramaTransferenciasPrevidenciarias_", CronogramaTransferenciasPrevidenciarias_.class);
        // The Contrapartida VP mappings apply only to exercises from 2020 on. For earlier years
        // these classes and fields keep XStream's default names.
        if(id_exercicio >= 2020) {
            xstream.alias("ContrapartidaVariacoesPatrimoniais", ContrapartidaVariacoesPatrimoniais_.class); 
            xstream.aliasField("Contrapartida VP", ContrapartidaVariacoesPatrimoniais_.class, "Contrapartida_VP");
            xstream.aliasField("Contrapartida VP", OrgaoRecebedor_.class, "Contrapartida_VP");
            
        }
        xstream.aliasField("gen:Numero", Numero_.class, "Numero");
        xstream.aliasField("gen:Ano", Numero_.class, "Ano");
        xstream.aliasField("gen:Orgao", Entidade_.class, "Orgao");
        xstream.aliasField("gen:UO", Entidade_.class, "UO");
        xstream.aliasField("gen:UE", Entidade_.class, "UE");
        xstream.aliasField("gen:Ano", NumeroContrato_.class, "Ano");
        xstream.aliasField("gen:Numero", NumeroContrato_.class, "Numero");
        xstream.aliasField("gen:Ano", NumeroConvenio_.class, "Ano");
        xstream.aliasField("gen:Numero", NumeroConvenio_.class, "Numero");
        xstream.aliasField("aux:CodigoComLicitacao", DespesaComLicitacao_.class, "CodigoComLicitacao");
        xstream.aliasField("aux:NumeroLicitacao", DespesaComLicitacao_.class, "NumeroLicitacao");
        xstream.aliasField("aux:Numero", LegislacaoMunicipal_.class, "Numero");

        // XStream writes a field as an attribute only through a single-value converter for its
        // type. The Attribute fields marked above depend on this one.
        xstream.registerConverter(new AttributeConverter());        
    }
    
    /**
     * Verifica se o código contábil já foi exportado anteriormente.
     * @param cc Código contábil.
     * @return Verdadeiro se o código contábil já foi exportado.
     */      
    public boolean isCodigoContabilExportado(CodigoContabil_ cc) {
        // A match depends on CodigoContabil_.equals and hashCode. The aggregated keys built in
        // gerarMapaContabil are found only if those compare by contents rather than identity.
        return mapContasExportadas.containsKey(cc);
    }

    /**
     * Adds to mapContasExportadas the código contábil of every conta corrente, together with its
     * aggregated form. Entries are only added, never removed. A null list, or a ContaCorrente
     * whose código contábil is null, throws NullPointerException.
     */
    private void gerarMapaContabil(List<ContaCorrente> contasCorrentes) {
        for (ContaCorrente ccorrentes : contasCorrentes) {
            CodigoContabil_ cc = ccorrentes.getCodigoContabil();
            if (!this.mapContasExportadas.containsKey(cc)) {
                // The map serves as a set. Its values are always null, so presence must be tested
                // with containsKey, as isCodigoContabilExportado does, never with get.
                this.mapContasExportadas.put(cc, null);
            }
            
            // Each conta also marks its conta contábil with entidade 0, the aggregated form.
            // Example: a conta with entidade 5 adds (conta, 5) and (conta, 0); another with the
            // same conta contábil and entidade 7 adds only (conta, 7). If entidadeCtb is already 0
            // and CodigoContabil_ compares by content, both keys coincide and only one entry
            // remains.
            CodigoContabil_ cc_agreg = new CodigoContabil_();
            cc_agreg.setContaContabil(cc.getContaContabil());
            cc_agreg.setEntidadeCtb(0);
            if (!this.mapContasExportadas.containsKey(cc_agreg)) {
                this.mapContasExportadas.put(cc_agreg, null);
            }
        }
    }
    
}
