/*
 * Collects boletos for one bank and fills the compiled Jasper report with them, one record per
 * bean. addBoleto stamps each boleto with this bank, so boletos should be added through it before
 * getJasperPrint. getJasperPrint passes the bank's name and the Brazilian Portuguese locale as
 * report parameters.
 */
package eddydata.boleto;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Boletos de um banco, um por página do relatório /rpt/boleto_bancario.jasper.
 */
public class Relatorio {

    private final Banco banco;
    private final List<BoletoBean> boletos = new ArrayList<>();

    public Relatorio(Banco banco) {
        this.banco = banco;
    }

    public void addBoleto(BoletoBean boleto) {
        boleto.setBanco(banco);
        boletos.add(boleto);
    }

    public JasperPrint getJasperPrint() throws JRException {
        // A null bank fails here with a JRException rather than later inside the fill.
        if (banco == null) {
            throw new JRException("Banco sem emissão de boleto.");
        }
        InputStream rpt = getClass().getResourceAsStream("/rpt/boleto_bancario.jasper");
        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put("BANCO", banco.getNome());
        parametros.put(JRParameter.REPORT_LOCALE, new Locale("pt", "BR"));
        return JasperFillManager.fillReport(rpt, parametros, new JRBeanCollectionDataSource(boletos));
    }
}
