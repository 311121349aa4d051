/*
 * Builds the "initial" set of planning-document XML files for the current organ. It runs the LDO
 * export, then PPA only in exercises 2014, 2018 and 2022, then LOA, pooling their entries. The
 * pooled entries go to the planning-registry and ODS exporters, which run last. All sub-exporters
 * are built with false flags and copy this object's log, report, transaction and validate
 * settings.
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

public class ExportarPecasPlanejamentoInicialGeral extends ExportarSyririaAbstrato
{
    private Acesso acesso;

    public ExportarPecasPlanejamentoInicialGeral(Acesso acesso)
    {
        this.acesso = acesso;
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
        // The month is not offered to the user, yet mes is still used in the file name and is
        // passed to most sub-exporters.
        return false;
    }

    @Override
    public void exportar() {
        // Descobrir cod_siafi
        String sql = "select ID_SIAFI, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        Vector<Object[]> v = acesso.getVector(sql);
        String id_siafi = v.get(0)[0].toString();
        int id_tribunal = Util.extrairInteiro(v.get(0)[1]);
        String nomeArquivo = "/"+id_siafi+"_"+id_tribunal+"_ano"+Global.exercicio+"_mes"+Util.formatarDecimal("00",mes);
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String data          = sdf.format(new Date());                
        
        // Filled in run order, LDO then, when run, PPA then LOA, so the order of entries depends
        // on the exercise.
        List entradas = new ArrayList();        
        
        // Ler do banco de dados
        ExportarLDO ldo = new ExportarLDO(acesso, false, false);
        // Each sub-exporter reads its settings from its own fields, so these are copied over
        // before exportar.
        ldo.log        = log;
        ldo.mes        = mes;
        ldo.relatorio  = relatorio;
        ldo.transacao  = transacao;
        ldo.validar    = validar;
        ldo.caminho    = caminho+nomeArquivo+"_ldo_"+data+"_inicial.xml";
        ldo.exportar();
        // The returned list is added directly, with no null check before addAll.
        entradas.addAll(ldo.getEntradas());
                                               
        // PPA is exported only in these three exercises, four years apart; for example 2018
        // includes it and 2019 skips it.
        if(Global.exercicio == 2014 || Global.exercicio == 2018 || Global.exercicio == 2022)
        {
            ExportarPPA ppa = new ExportarPPA(acesso, false, false);
            ppa.log        = log;
            ppa.mes        = mes;
            ppa.relatorio  = relatorio;
            ppa.transacao  = transacao;
            ppa.validar    = validar;
            ppa.caminho    = caminho+nomeArquivo+"_ppa_"+data+"_inicial.xml";
            ppa.exportar();
            entradas.addAll(ppa.getEntradas());
        }

        // Ler do banco de dados
        ExportarLOA loa = new ExportarLOA(acesso, false, false);
        loa.log        = log;
        loa.mes        = mes;
        loa.relatorio  = relatorio;
        loa.transacao  = transacao;
        loa.validar    = validar;
        loa.caminho    = caminho+nomeArquivo+"_loa_"+data+"_inicial.xml";
        loa.exportar();
        entradas.addAll(loa.getEntradas());
        
        // Built with the three-argument constructor, while the updated variant passes an extra
        // true.
        ExportarCadastrosPlanejamento cad = new ExportarCadastrosPlanejamento(acesso, entradas, Global.Orgao.id);
        cad.log        = log;
        // This exporter always gets month 0, whatever mes holds; the other sub-exporters get mes.
        cad.mes        = 0;
        cad.relatorio  = relatorio;
        cad.transacao  = transacao;
        cad.validar    = validar;
        cad.caminho    = caminho+nomeArquivo+"_cadastroplanejamento_"+data+"_inicial.xml";
        cad.exportar();

        // The false flag here is the counterpart of true in the updated variant.
        ExportarCadastrosODS ods = new ExportarCadastrosODS(acesso, entradas, Global.Orgao.id, false);
        ods.log        = log;
        ods.mes        = mes;
        ods.relatorio  = relatorio;
        ods.transacao  = transacao;
        ods.validar    = validar;
        ods.caminho    = caminho+nomeArquivo+"_cadastroplanejamentoinicialods_"+data+".xml";
        ods.exportar();        
    }

    @Override
    public boolean isCaminhoPasta() {
        return true;
    }

    @Override
    public String getDescricao() {
        return "Peças Planejamento - Inicial (ver. "+Global.exercicio+"A)";        
    }
}
