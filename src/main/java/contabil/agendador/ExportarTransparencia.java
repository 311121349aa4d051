/*
 * Produces the transparency reports for the organ named in the ExportarTransp configuration and
 * returns an HTML log of the run. salvarArquivos first overwrites the shared Global.exercicio with
 * the current year and Global.Orgao.id with the configured organ. It then looks up the last
 * CONTABIL_CAIXA date before today and passes it, as dd/MM/yyyy, to nine report classes, each
 * appending to the same StringBuilder. When no date can be found, no report runs and only the
 * failure text is returned.
 */
package contabil.agendador;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.agendador.processos.contabil.ExportarTransp;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import relatorio.transparencia.RptTransparenciaEE;
import relatorio.transparencia.RptTransparenciaEO;
import relatorio.transparencia.RptTransparenciaLO;
import relatorio.transparencia.RptTransparenciaLR;
import relatorio.transparencia.RptTransparenciaPE;
import relatorio.transparencia.RptTransparenciaPO;
import relatorio.transparencia.RptTransparenciaPR;
import relatorio.transparencia.RptTransparenciaRE;
import relatorio.transparencia.RptTransparenciaRO;

public class ExportarTransparencia {

    private Acesso acesso;
    private ClassLoader classLoader;
    /**
     * Supplies the organ id and is passed to every report.
     */
    private ExportarTransp config;

    public ExportarTransparencia(Acesso acesso, ClassLoader classLoader, ExportarTransp config) {
        this.classLoader = classLoader;
        this.acesso = acesso;
        this.config = config;
    }

    public String executar() {
        StringBuilder retorno = new StringBuilder();
        retorno.append("<b>Contabilidade versão ").append(Global.versao.getVersao()).append("</b><br>");

        salvarArquivos(retorno);

        return retorno.toString();
    }

    private void salvarArquivos(StringBuilder retorno) 
    {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy");
        // The year is always taken from the current date, so a run early in a year works on the
        // new year even if its cash entries are still empty.
        Global.exercicio = Integer.parseInt(sd.format(new Date()));
        Global.Orgao.id = config.getOrgao();
        
        String data = getData(retorno);

        // A null date, whether from a failed query or from no usable row, skips all nine reports.
        if (data != null)
        {
            RptTransparenciaRO rpt1 = new RptTransparenciaRO(acesso, retorno, config, data);
            rpt1.exibirRelatorio();
            RptTransparenciaEE rpt2 = new RptTransparenciaEE(acesso, retorno, config, data);
            rpt2.exibirRelatorio();
            
            RptTransparenciaEO rpt3 = new RptTransparenciaEO(acesso, retorno, config, data);
            rpt3.exibirRelatorio();
            RptTransparenciaLO rpt4 = new RptTransparenciaLO(acesso, retorno, config, data);
            rpt4.exibirRelatorio();
            RptTransparenciaLR rpt5 = new RptTransparenciaLR(acesso, retorno, config, data);
            rpt5.exibirRelatorio();
            
            RptTransparenciaPE rpt6 = new RptTransparenciaPE(acesso, retorno, config, data);
            rpt6.exibirRelatorio();
            RptTransparenciaPO rpt7 = new RptTransparenciaPO(acesso, retorno, config, data);
            rpt7.exibirRelatorio();
            RptTransparenciaPR rpt8 = new RptTransparenciaPR(acesso, retorno, config, data);
            rpt8.exibirRelatorio();
            RptTransparenciaRE rpt9 = new RptTransparenciaRE(acesso, retorno, config, data);
            rpt9.exibirRelatorio();
        }
    }
    /**
     * Uses max(data) over dates strictly before today, built with the database-specific literal
     * from Util.parseSqlDate. An aggregate with no matching rows still returns one row with a null
     * value, so rs.next() is true, and formatting that null throws inside the try. The catch then
     * reports the failure.
     */
    private String getData(StringBuilder retorno)
    {
    	try
    	{
    		SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");
    		String sql = 
    			"select max(data) as data\n"+
    			"from CONTABIL_CAIXA c\n"+
    			"where data < "+Util.parseSqlDate(new Date(),Global.gAcesso.getSgbd());
			ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
    		if(!rs.next())
    		{	return null;
    		}
    		return sd.format(rs.getDate("data"));
    	}
    	catch(Exception ex)
    	{	retorno.append("<br>Falha ao calcular última data <br>").append(ex.getMessage());
    		return null;
		}
    }
}
