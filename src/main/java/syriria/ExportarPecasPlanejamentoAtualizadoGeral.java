/*
 * Builds the "updated" set of planning-document XML files, and only for months 4, 8 or 12. It
 * reads the organ's SIAFI and tribunal ids to make a common file-name prefix, then runs the PPA,
 * LDO and LOA exporters in that order, each writing its own file into the chosen folder. The
 * entries each of them returns are pooled into one list. That list then feeds the
 * planning-registry and ODS exporters, which must run last. Every sub-exporter copies this
 * object's log, month, report, transaction and validate settings, so these must be set before
 * exportar is called.
 */
package syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ExportarPecasPlanejamentoAtualizadoGeral extends ExportarSyririaAbstrato
{
    private Acesso acesso;
    /**
     * Passed unchanged to the PPA, LDO and LOA exporters, and also chooses which description text
     * getDescricao returns.
     */
    private boolean declaracaoNegativa;

    public ExportarPecasPlanejamentoAtualizadoGeral(Acesso acesso, boolean declaracaoNegativa)
    {
        this.acesso              = acesso;
        this.declaracaoNegativa  = declaracaoNegativa;        
    }

    @Override
    public boolean suportaValidar() {
        return false;
    }

    @Override
    public boolean suportaRelatorio() {
        return false;
    }

    @Override
    public boolean suportaMes() {
        return true;
    }

    /**
     * Runs the five sub-exports one after another in the same thread; an exception in one stops
     * the rest, and files already written stay on disk.
     */
    @Override
    public void exportar() {
        // Any month other than 4, 8 or 12 shows an error and returns before any query or file is
        // made; for example, mes 6 is rejected.
        if(mes != 4 && mes != 8 && mes != 12)
        {
            Util.erro("O mês deve ser 4, 8 ou 12!", (String) null);
            return;
        }
                        
        // Descobrir cod_siafi
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);
        String id_siafi = v.get(0)[0].toString();
        int id_tribunal = Util.extrairInteiro(v.get(0)[1]);
        // Example: SIAFI 123, tribunal 45 and month 4 give "/123_45_ano<exercicio>_mes04"; the
        // "00" pattern pads the month to two digits.
        String nomeArquivo = "/"+id_siafi+"_"+id_tribunal+"_ano"+Global.exercicio+"_mes"+Util.formatarDecimal("00",mes);
        
        // One timestamp, to the minute, is taken before any export, so every file from one run
        // carries the same value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String data          = sdf.format(new Date());                
        
        // Collects entries from PPA, then LDO, then LOA, in that order, for the two registry
        // exporters below.
        List entradas = new ArrayList();        
        
        // Ler do banco de dados
        ExportarPPA ppa = new ExportarPPA(acesso, true, declaracaoNegativa);
        // The same six settings are copied onto each sub-exporter before its exportar call,
        // because the sub-exporters read them from their own fields.
        ppa.log        = log;
        ppa.mes        = mes;
        ppa.relatorio  = relatorio;
        ppa.transacao  = transacao;
        ppa.validar    = validar;
        ppa.caminho    = caminho+nomeArquivo+"_ppa_"+data+"_atualizado.xml";
        ppa.exportar();
        // When an exporter returns null, nothing is added and the run continues with the next
        // exporter.
        if(ppa.getEntradas() != null)
           entradas.addAll(ppa.getEntradas());
        
        // Ler do banco de dados
        ExportarLDO ldo = new ExportarLDO(acesso, true, declaracaoNegativa);
        ldo.log        = log;
        ldo.mes        = mes;
        ldo.relatorio  = relatorio;
        ldo.transacao  = transacao;
        ldo.validar    = validar;
        ldo.caminho    = caminho+nomeArquivo+"_ldo_"+data+"_atualizado.xml";
        ldo.exportar();
        if(ldo.getEntradas() != null)
		entradas.addAll(ldo.getEntradas());

        // Ler do banco de dados
        ExportarLOA loa = new ExportarLOA(acesso, true, declaracaoNegativa);
        loa.log        = log;
        loa.mes        = mes;
        loa.relatorio  = relatorio;
        loa.transacao  = transacao;
        loa.validar    = validar;
        loa.caminho    = caminho+nomeArquivo+"_loa_"+data+"_atualizada.xml";
        loa.exportar();
        if(loa.getEntradas() != null)
		entradas.addAll(loa.getEntradas());
                
        // Must come after the three exports above, since it is built with the pooled entries; an
        // entry missing from that list cannot appear in its output.
        ExportarCadastrosPlanejamento cad = new ExportarCadastrosPlanejamento(acesso, entradas, Global.Orgao.id, true);
        cad.log        = log;
        cad.mes        = mes;
        cad.relatorio  = relatorio;
        cad.transacao  = transacao;
        cad.validar    = validar;
        cad.caminho    = caminho+nomeArquivo+"_cadastroplanejamento_"+data+"_atualizado.xml";
        cad.exportar();

        ExportarCadastrosODS ods = new ExportarCadastrosODS(acesso, entradas, Global.Orgao.id, true);
        ods.log        = log;
        ods.mes        = mes;
        ods.relatorio  = relatorio;
        ods.transacao  = transacao;
        ods.validar    = validar;
        // Unlike the other four files, this name puts the "atualizado" marker before the
        // timestamp.
        ods.caminho    = caminho+nomeArquivo+"_cadastroplanejamentoatualizadoods_"+data+".xml";
        ods.exportar();        
    }

    @Override
    public boolean isCaminhoPasta() {
        return true;
    }

    @Override
    public String getDescricao() {
        // The description changes with the flag chosen at construction, so the two modes can be
        // told apart in a list of exports.
        if(declaracaoNegativa)
            return "Peças Planejamento - Atualizada - Declaração Negativa (ver. "+Global.exercicio+"A)";
        return "Peças Planejamento - Atualizada (ver. "+Global.exercicio+"A)";                
    }
}
