/*
 * Builds the annual balance XML (budget, financial, patrimonial and patrimonial-variation
 * statements) for the year before Global.exercicio, lets the user check the figures, then writes
 * the file to caminho. exportar fills a descriptor and picks the organs according to
 * tipoBalancete. For each entity it calls the four fill methods, and each of them runs aggregate
 * SQL through acesso over CONTABIL_RAZAO and related tables. A null organ is widened to a
 * subselect over all organs, which filtroOrgao passes through unquoted. The entries go to
 * DlgConferenciaBalanco, and then prepararXStream maps the objects to bal:/gen: names for the
 * ISO-8859-1 output.
 */
package syriria.contasanuais.balanco;

import syriria.ExportarSyririaAbstrato;
import syriria.TipoBalancete;
import syriria.contasanuais.balanco.xml.BalancoFinanceiro_;
import syriria.contasanuais.balanco.xml.BalancoOrcamentario_;
import syriria.contasanuais.balanco.xml.BalancoPatrimonial_;
import syriria.contasanuais.balanco.xml.BalancosEntidade_;
import syriria.contasanuais.balanco.xml.Balancos_;
import syriria.contasanuais.balanco.xml.DemVariacoesPatrimoniais_;
import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import relatorio.balancete.mcasp.RptBalancoFinanceiroMCASP_2018;

public class ExportarBalanco extends ExportarSyririaAbstrato {

    /**
     * Database access used by every query here, and also handed to the conference dialog and to
     * the financial report.
     */
    private Acesso acesso;
    /**
     * Chooses the TipoDocumento text and whether the export covers the current organ, each organ
     * separately, or all organs summed together; it also sets the word used by getDescricao.
     */
    private TipoBalancete tipoBalancete;

    /**
     * Prepares an XStream so that Balancos_ and its nested objects serialize under namespaced
     * element names. exportar calls it on a fresh instance before toXML. Being static, it can
     * prepare any other XStream the same way.
     */
    public static void prepararXStream(XStream xstream) {
        // Fields of type Attribute with these names are written as XML attributes instead of child
        // elements. The aliasAttribute calls below give them their colon-qualified names, and
        // AttributeConverter produces their text.
        xstream.useAttributeFor("xmlns_bal", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);
        xstream.aliasAttribute("xmlns:bal", "xmlns_bal");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");
        xstream.registerConverter(new AttributeConverter());

        xstream.aliasField("bal:Descritor", Balancos_.class, "Descritor");
//        descritor:
        xstream.aliasField("gen:AnoExercicio", DescritorContasAnuais_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", DescritorContasAnuais_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", DescritorContasAnuais_.class, "Entidade");
        xstream.aliasField("gen:Municipio", DescritorContasAnuais_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", DescritorContasAnuais_.class, "DataCriacaoXML");
        xstream.aliasField("gen:AnoReferencia", DescritorContasAnuais_.class, "AnoReferencia");

        xstream.alias("bal:Balancos", Balancos_.class);
        xstream.aliasField("bal:EntidadeCtb", BalancosEntidade_.class, "EntidadeCtb");
        // Implicit collections place each item of an Entradas list directly under its owner, with
        // no wrapping Entradas element; BalancosEntidade_ items take the alias registered on the
        // last line.
        xstream.addImplicitCollection(BalancosEntidade_.class, "Entradas");
        xstream.addImplicitCollection(Balancos_.class, "Entradas");
        xstream.aliasField("bal:BalancoOrcamentario", BalancosEntidade_.class, "BalancoOrcamentario");

        xstream.aliasField("bal:DotacaoAtualizada", BalancoOrcamentario_.class, "DotacaoAtualizada");
        xstream.aliasField("bal:ReceitaPrevistaAtualizada", BalancoOrcamentario_.class, "ReceitaPrevistaAtualizada");
        xstream.aliasField("bal:TotalReceitaArrecadada", BalancoOrcamentario_.class, "TotalReceitaArrecadada");
        xstream.aliasField("bal:TotalDespesaEmpenhada", BalancoOrcamentario_.class, "TotalDespesaEmpenhada");

        xstream.aliasField("bal:BalancoFinanceiro", BalancosEntidade_.class, "BalancoFinanceiro");

        xstream.aliasField("bal:SaldoExercAnterior", BalancoFinanceiro_.class, "SaldoExercAnterior");
        xstream.aliasField("bal:TotalReceitaOrcamentaria", BalancoFinanceiro_.class, "TotalReceitaOrcamentaria");
        xstream.aliasField("bal:TotalReceitaExtraOrcamentaria", BalancoFinanceiro_.class, "TotalReceitaExtraOrcamentaria");
        xstream.aliasField("bal:TotalDespesaOrcamentaria", BalancoFinanceiro_.class, "TotalDespesaOrcamentaria");
        xstream.aliasField("bal:TotalDespesaExtraOrcamentaria", BalancoFinanceiro_.class, "TotalDespesaExtraOrcamentaria");
        xstream.aliasField("bal:SaldoExercAtual", BalancoFinanceiro_.class, "SaldoExercAtual");

        xstream.aliasField("bal:BalancoPatrimonial", BalancosEntidade_.class, "BalancoPatrimonial");

        xstream.aliasField("bal:TotalAtivoFinanceiro", BalancoPatrimonial_.class, "TotalAtivoFinanceiro");
        xstream.aliasField("bal:TotalAtivoPermanente", BalancoPatrimonial_.class, "TotalAtivoPermanente");
        xstream.aliasField("bal:TotalPassivoFinanceiro", BalancoPatrimonial_.class, "TotalPassivoFinanceiro");
        xstream.aliasField("bal:TotalPassivoPermanente", BalancoPatrimonial_.class, "TotalPassivoPermanente");

        xstream.aliasField("bal:DemVariacoesPatrimoniais", BalancosEntidade_.class, "DemVariacoesPatrimoniais");

        xstream.aliasField("bal:TotalVariacoesAtivas", DemVariacoesPatrimoniais_.class, "TotalVariacoesAtivas");
        xstream.aliasField("bal:TotalVariacoesPassivas", DemVariacoesPatrimoniais_.class, "TotalVariacoesPassivas");
        xstream.aliasField("bal:ResultadoEconomico", DemVariacoesPatrimoniais_.class, "ResultadoEconomico");

        xstream.alias("bal:BalancosEntidade", BalancosEntidade_.class);

    }

    /**
     * Only stores the arguments; all database work happens in exportar.
     */
    public ExportarBalanco(Acesso acesso, TipoBalancete tipoBalancete) {

        this.acesso = acesso;
        this.tipoBalancete = tipoBalancete;

    }

    /**
     * These three flags tell the base class that this export offers no validation, no report and
     * no month choice.
     */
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
        return false;
    }

    @Override
    public void exportar() {

        // The descriptor belongs to the current exercise, but every figure below is read for
        // Global.exercicio - 1.
        Balancos_ balancos = new Balancos_(Global.exercicio);
        balancos.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());

        // Reads the tribunal and SIAFI codes of the logged organ. Vector.get(0) throws if there is
        // no such row, so the organ must exist in CONTABIL_ORGAO.
        String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector matriz = acesso.getMatrizPura(sql);
        Object[] linha = (Object[]) matriz.get(0);

        balancos.getDescritor().Entidade = Util.extrairInteiro(linha[0]);
        balancos.getDescritor().Municipio = Util.extrairInteiro(linha[1]);
        // Example: with Global.exercicio 2020, AnoReferencia is 2019, which matches id_exercicio
        // in the fill methods. AnoExercicio is the year of the machine clock.
        balancos.getDescritor().AnoReferencia = (Global.exercicio - 1);
        balancos.getDescritor().AnoExercicio = Util.getAno(new Date());

        // If tipoBalancete matches none of the three constants, TipoDocumento keeps whatever value
        // Balancos_ gives it.
        if (tipoBalancete == TipoBalancete.isolado) {
            
            balancos.getDescritor().TipoDocumento = "Dados de Balanços Isolados";
        
        } else if (tipoBalancete == TipoBalancete.conjunto) {
            
            balancos.getDescritor().TipoDocumento = "Dados de Balanços Conjuntos";

        } else if (tipoBalancete == TipoBalancete.consolidado) {
        	
            balancos.getDescritor().TipoDocumento = "Dados de Balanços Consolidados";
        }

        // idTribunal lists the entities to export, and mapOrgao gives each entity's organ id. An
        // isolated export uses only the current organ; the other types read every tribunal/organ
        // pair.
        List<Integer> idTribunal = new ArrayList();
        Map<Integer, String> mapOrgao = new HashMap();
        if (tipoBalancete == TipoBalancete.isolado) {
            idTribunal.add(balancos.getDescritor().Entidade);
            mapOrgao.put(balancos.getDescritor().Entidade, Global.Orgao.id);
        } else {
            sql = "select distinct ID_TRIBUNAL, ID_ORGAO from CONTABIL_ORGAO";
            // When two rows share an ID_TRIBUNAL, the later organ replaces the earlier one in
            // mapOrgao, while idTribunal still gets one entry per row. Both loop passes for that
            // id therefore use the later organ.
            for (Object[] o : acesso.getVector(sql)) {
                int id_tribunal = Util.extrairInteiro(o[0]);
                idTribunal.add(id_tribunal);
                mapOrgao.put(id_tribunal, Util.extrairStr(o[1]));
            }
        }

        log.setAndamento("Exportando balanço...");

        try {

            // Isolated and joint exports produce one BalancosEntidade_ per tribunal id, filtered
            // to its own organ. The consolidated branch writes a single entry with EntidadeCtb 0
            // and a null organ, which the fill methods widen to all organs.
            if ((tipoBalancete == TipoBalancete.isolado) || (tipoBalancete == TipoBalancete.conjunto)) {
                for (int id_tribunal : idTribunal) {
                    String id_orgao = mapOrgao.get(id_tribunal);

                    BalancosEntidade_ balEnt = new BalancosEntidade_();
                    balEnt.setEntidadeCtb(id_tribunal);
                    // The four fill calls do not depend on each other; each one reads
                    // Global.exercicio and runs its own queries.
                    fillBalancoOrcamentario(balEnt.getBalancoOrcamentario(), id_orgao);
                    fillBalancoFinanceiro(balEnt.getBalancoFinanceiro(), id_orgao);
                    fillBalancoPatrimonial(balEnt.getBalancoPatrimonial(), id_orgao);
                    fillBalancoVariacao(balEnt.getDemVariacoesPatrimoniais(), id_orgao);

                    balancos.getEntradas().add(balEnt);
                }
            } else {
            	
            	BalancosEntidade_ balEnt = new BalancosEntidade_();
                balEnt.setEntidadeCtb(0);
                fillBalancoOrcamentario(balEnt.getBalancoOrcamentario(), null);
                fillBalancoFinanceiro(balEnt.getBalancoFinanceiro(), null);
                fillBalancoPatrimonial(balEnt.getBalancoPatrimonial(), null);
                fillBalancoVariacao(balEnt.getDemVariacoesPatrimoniais(), null);

                balancos.getEntradas().add(balEnt);
            	
            }
        } catch (Exception ex) {
            // The failure is reported but not rethrown. The conference dialog and the save still
            // run, using whatever entries were added before the error.
            Util.erro("Erro ao exportar.", ex);
        }

        // Copies the entries into an array because DlgConferenciaBalanco takes
        // BalancosEntidade_[]. The array holds the same objects, so any change made to them before
        // toXML appears in the file.
        BalancosEntidade_[] balancosEntidade = new BalancosEntidade_[balancos.getEntradas().size()];
        for (int i = 0; i < balancos.getEntradas().size(); i++) {
            balancosEntidade[i] = balancos.getEntradas().get(i);
        }

        log.setAndamento("Aguardando conferência...");
        DlgConferenciaBalanco dlgConferenciaBalanco = new DlgConferenciaBalanco(null, acesso, balancosEntidade);
        dlgConferenciaBalanco.setVisible(true);

        log.setAndamento("Salvando XML...");
        XStream x = new XStream();
        prepararXStream(x);

        // XStream's toXML writes no XML declaration, so one is prepended here. It names ISO-8859-1
        // to match the bytes written below.
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + x.toXML(balancos);
        // Removes every U+0081 character from the text before it is encoded.
        xml = xml.replaceAll("\\x81", "");
        try {
            // Characters that ISO-8859-1 cannot represent become the charset's replacement byte
            // instead of raising an error. Setting xml to null afterwards drops the last reference
            // to the large string before the write.
            byte[] xmlbytes = xml.getBytes("ISO-8859-1");
            xml = null;
            FileOutputStream os = new FileOutputStream(caminho);
            try {
                os.write(xmlbytes);
            } finally {
                // Closing happens in finally, so it runs even when write fails. A failure to open
                // or write the file is reported by Util.erro and not rethrown.
                os.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao salvar.", ex);
        }
    }

    /**
     * Maps tipoBalancete to the lowercase word used by getDescricao; "desconhecido" is returned
     * only for a constant the switch does not name.
     */
    private String getTipoBal() {
        switch (tipoBalancete) {
            case conjunto:
                return "conjunto";
            case consolidado:
                return "consolidado";
            case isolado:
                return "isolado";
        }
        return "desconhecido";
    }

    @Override
    public String getDescricao() {
        // Example: a joint export with Global.exercicio 2020 is described as "Balanço conjunto
        // (ver. 2020A)".
        return "Balanço " + getTipoBal() + " (ver. " + Global.exercicio + "A)";
    }

    /**
     * Fills the variation statement from the previous year's ledger. Credits minus debits of plan
     * accounts starting with 4 give the active total, and debits minus credits of accounts
     * starting with 3 give the passive total. The economic result is the first minus the second.
     */
    private void fillBalancoVariacao(DemVariacoesPatrimoniais_ balV, String id_orgao) {
    	// A null organ becomes a subselect over all organs. filtroOrgao recognizes it by its
    	// leading text and leaves it unquoted, so the IN list expands to every organ. The other
    	// fill methods do the same.
    	if (id_orgao == null) {
    		id_orgao = "select ID_ORGAO from CONTABIL_ORGAO order by 1";
    	}
        int id_exercicio = Global.exercicio - 1;

        String sql = "select SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        // There is no WHERE, so these filters are joined with "and" onto the ON clause. For this
        // inner join they limit the summed rows just as a WHERE would. MES <= 13 takes months 0
        // through 13.
        String sql_where = sql + "\nand r.MES <= 13 and r.ID_EXERCICIO = " + id_exercicio
                + "\nand r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")"
                + "\nand p.ID_PLANO like '4%'";

        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        double total_ativo = 0;
        // If no row comes back, the total stays 0 and its setter is skipped, but
        // ResultadoEconomico is still set below.
        if (qry.next()) {
            total_ativo = qry.getDouble(1);
            balV.setTotalVariacoesAtivas(total_ativo);
        }
        
        sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql_where = sql + "\nand r.MES <= 13 and r.ID_EXERCICIO = " + id_exercicio
                + "\nand r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")"
                + "\nand p.ID_PLANO like '3%'";

        qry = acesso.newQuery(sql_where);
        double total_passivo = 0;
        if (qry.next()) {
            total_passivo = qry.getDouble(1);
            balV.setTotalVariacoesPassivas(total_passivo);
        }

        // Example: active 1500.00 and passive 1200.00 give a ResultadoEconomico of 300.00; a
        // negative value means passive exceeded active.
        balV.setResultadoEconomico(total_ativo - total_passivo);
    }

    /**
     * Assets are the debit-minus-credit balances of plan accounts starting with 11 or 12, with
     * SUPERAVIT 'F' rows going to TotalAtivoFinanceiro and 'P' rows to TotalAtivoPermanente.
     * Liabilities use credit minus debit over accounts starting with 21 or 22, split the same way.
     */
    private void fillBalancoPatrimonial(BalancoPatrimonial_ balP, String id_orgao) {
    	
    	if (id_orgao == null) {
    		id_orgao = "select ID_ORGAO from CONTABIL_ORGAO order by 1";
    	}
        int id_exercicio = Global.exercicio - 1;

        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        // This query and the next write the two-character prefix test differently (with or, and
        // with in), but both select the prefixes 11 and 12.
        String sql_where = sql + "\nand r.MES <= 13 and r.ID_EXERCICIO = " + id_exercicio
                + "\nand r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")" + 
                "\nand (SUBSTRING(p.ID_PLANO FROM 1 FOR 2) = '11' or SUBSTRING(p.ID_PLANO FROM 1 FOR 2) = '12')"
                + "\nand p.SUPERAVIT = 'F'";
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        if (qry.next()) {
            balP.setTotalAtivoFinanceiro(qry.getDouble(1));
        }
        
        sql_where = sql + "\nand r.MES <= 13 and r.ID_EXERCICIO = " + id_exercicio
                + "\nand r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")" + 
                "\nand SUBSTRING(p.ID_PLANO FROM 1 FOR 2) in ('11','12')"
                + "\nand p.SUPERAVIT = 'P'";
        qry = acesso.newQuery(sql_where);
        if (qry.next()) {
            balP.setTotalAtivoPermanente(qry.getDouble(1));
        }

        // From here the base query is credit minus debit, so a credit balance comes out positive.
        sql = "SELECT sum(R.VL_CREDITO) - sum(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";

        sql_where = sql + "\nand r.MES <= 13 and r.ID_EXERCICIO = " + id_exercicio
                + "\nand r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")"
                + "\nand P.ID_PLANO in ('631100000')";

        // valor1 is the balance of the single account 631100000; it is used only for the financial
        // liability below.
        qry = acesso.newQuery(sql_where);
        double valor1 = 0;
        if (qry.next()) {
            valor1 = qry.getDouble(1);
        }
        
        sql_where = sql + "\nand r.MES <= 13 and r.ID_EXERCICIO = " + id_exercicio
                + "\nand r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")"
                + "\nand substring(p.ID_PLANO FROM 1 FOR 2) in ('21', '22') "
                + "\nand p.SUPERAVIT = 'F'";
        qry = acesso.newQuery(sql_where);
        if (qry.next()) {
        	// The absolute value of valor1 is added to the 21/22 'F' balance. Example: 5000.00
        	// plus valor1 -300.00 gives 5300.00. If this query returns no row, valor1 is not used
        	// at all.
        	balP.setTotalPassivoFinanceiro(qry.getDouble(1) + (valor1 < 0 ? (valor1 * -1.00) : valor1));
        }

        sql_where = sql + "\nand r.MES <= 13 and r.ID_EXERCICIO = " + id_exercicio
                + "\nand r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")"
                + "\nand SUBSTRING(p.ID_PLANO FROM 1 FOR 2) in ('21', '22') "
        		+ "\nand P.SUPERAVIT = 'P'";
        qry = acesso.newQuery(sql_where);
        if (qry.next()) {
        	balP.setTotalPassivoPermanente(qry.getDouble(1));
        }
    }

    /**
     * Sets the two 1111-prefix balances (month 0, and months up to 13) and the credit-minus-debit
     * totals of the 62213, 6212 and 6213 prefixes. The extra-budget totals come from cells that
     * RptBalancoFinanceiroMCASP_2018 writes into a map.
     */
    private void fillBalancoFinanceiro(BalancoFinanceiro_ balF, String id_orgao) {
    	
    	if (id_orgao == null) {
    		id_orgao = "select ID_ORGAO from CONTABIL_ORGAO order by 1";
    	}
    	
        int id_exercicio = Global.exercicio - 1;

        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        // MES = 0 restricts this sum to month-0 rows; that value is stored as SaldoExercAnterior.
        // The next query sums months up to 13 of the same accounts for SaldoExercAtual.
        String sql_where = sql + "\nand r.MES = 0 and r.ID_EXERCICIO = " + id_exercicio
                + "\nand r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")" + "\nand p.ID_PLANO like '1111%'";
        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        if (qry.next()) {
            balF.setSaldoExercAnterior(qry.getDouble(1));
        }
        
        sql_where = sql + "\nand r.MES <= 13 and r.ID_EXERCICIO = " + id_exercicio
                + "\nand r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")"
                + "\nand (p.ID_PLANO like '1111%')";
        qry = acesso.newQuery(sql_where);
        if (qry.next()) {
            balF.setSaldoExercAtual(qry.getDouble(1));
        }
        
        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        // This query and the next are the same as the empenhada and arrecadada queries in
        // fillBalancoOrcamentario, so both statements carry equal values for them.
        sql_where = sql + "\nand r.MES <= 13 and r.ID_EXERCICIO = " + id_exercicio
                + "\nand r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")" + "\nand p.ID_PLANO like '62213%'";
        qry = acesso.newQuery(sql_where);
        if (qry.next()) {
            balF.setTotalDespesaOrcamentaria(qry.getDouble(1));
        }
        
        sql_where = sql + "\nand r.ID_EXERCICIO = " + id_exercicio
        		+ "\nand r.MES <= 13 and r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")"
                + "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')";
        qry = acesso.newQuery(sql_where);
        if (qry.next()) {
            balF.setTotalReceitaOrcamentaria(qry.getDouble(1));
        }

        // The report receives id_orgao after the null check, so it may get the all-organ subselect
        // instead of a single id. Its six methods are called in this order on one shared map, and
        // only that map is read afterwards.
        RptBalancoFinanceiroMCASP_2018 rpt = new RptBalancoFinanceiroMCASP_2018(acesso, 13, id_orgao, id_exercicio, "A14_MCASP");
        Map param = new HashMap();
        rpt.saldoDespesa(param);
        rpt.saldoDespesaDezembro(param);
        rpt.movimentoCredito(param);
        rpt.movimentoDebito(param);
        rpt.getResultadoExtra(param);
        rpt.saldoReceitaOrc(param);

        // Receipts add cells c29, c31, c33, c34 and d23, and payments add f29, f31, f33, f34 and
        // g23; each cell is converted by Util.extrairDouble.
        double totalReceitaExtra = Util.extrairDouble(param.get("c29")) + Util.extrairDouble(param.get("c31")) + Util.extrairDouble(param.get("c33")) + Util.extrairDouble(param.get("c34")) + Util.extrairDouble(param.get("d23"));
        double totalDespesaExtra = Util.extrairDouble(param.get("f29")) + Util.extrairDouble(param.get("f31")) + Util.extrairDouble(param.get("f33")) + Util.extrairDouble(param.get("f34")) + Util.extrairDouble(param.get("g23"));

        balF.setTotalReceitaExtraOrcamentaria(totalReceitaExtra);
        balF.setTotalDespesaExtraOrcamentaria(totalDespesaExtra);
    }

    /**
     * Takes the updated appropriation from getValorDotacaoAtualizada and the forecast revenue from
     * getOrcada plus getPrevisao. Committed expense and collected revenue come from the ledger's
     * credit-minus-debit sums.
     */
    private void fillBalancoOrcamentario(BalancoOrcamentario_ balO, String id_orgao) {
    	if (id_orgao == null) {
    		id_orgao = "select ID_ORGAO from CONTABIL_ORGAO order by 1";
    	}
        int id_exercicio = Global.exercicio - 1;
        String sql_where = "";
        String sql = "SELECT SUM(R.VL_DEBITO) - SUM(R.VL_CREDITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        
        double dotaAtual = getValorDotacaoAtualizada(id_exercicio, id_orgao);       
        balO.setDotacaoAtualizada(dotaAtual);     
        
        double vl_orcada = getOrcada(id_exercicio, id_orgao);
    	double vl_prevista = getPrevisao(id_exercicio, id_orgao);
        // Example: 800000.00 from getOrcada plus 50000.00 from getPrevisao gives
        // ReceitaPrevistaAtualizada 850000.00.
        balO.setReceitaPrevistaAtualizada(vl_orcada + vl_prevista);

        sql = "SELECT SUM(R.VL_CREDITO) - SUM(R.VL_DEBITO) AS TOTAL\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO";
        sql_where = sql + "\nand r.MES <= 13 and r.ID_EXERCICIO = " + id_exercicio
                + "\nand r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")" + "\nand p.ID_PLANO like '62213%'";

        EddyDataSource.Query qry = acesso.newQuery(sql_where);
        if (qry.next()) {
            balO.setTotalDespesaEmpenhada(qry.getDouble(1));
        }
        
        sql_where = sql + "\nand r.ID_EXERCICIO = " + id_exercicio
        		+ "\nand r.MES <= 13 and r.ID_ORGAO in (" + filtroOrgao(id_orgao) + ")"
                + "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')";
        qry = acesso.newQuery(sql_where);
        if (qry.next()) {
            balO.setTotalReceitaArrecadada(qry.getDouble(1));
        }
    }
    
    /**
     * Sums VL_ORCADA of the revenue records for the year. orgao goes into the IN list exactly as
     * passed, and only the first column of the first row is read.
     */
    public double getOrcada(int id_exercicio, String orgao) {
		String sql = "select sum(fh.VL_ORCADA) "
				+ "\nfrom CONTABIL_FICHA_RECEITA fh "
				+ "\ninner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"
				+ "\nwhere fh.ID_EXERCICIO = " + id_exercicio
				+ "\nAND fh.ID_ORGAO in (" + orgao + ")";
		Vector qry = acesso.getMatrizPura(sql);
		Object[] lin = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}
    
    /**
     * Lets one string carry either a single organ id or the all-organ subselect. The subselect,
     * recognized by its exact leading text, is returned unchanged; anything else is quoted by
     * Util.quotarStr. Changing the case or spacing of that text in the fill methods would make it
     * quoted as a literal.
     */
    private String filtroOrgao(String orgao) {
        return orgao.startsWith("select ID_ORGAO from CONTABIL_ORGAO") ? orgao : Util.quotarStr(orgao);
    }

    /**
     * Sums VALOR of the forecast rows with ESPECIE 'A', matching them to revenue records on ficha,
     * organ and year; the result is read like getOrcada's.
     */
    public double getPrevisao(int id_exercicio, String orgao) {
		String sql = "select sum(p.VALOR) "
				+ "\nfrom CONTABIL_PREVISAO_RECEITA p "
				+ "\ninner join CONTABIL_FICHA_RECEITA FH "
				+ "ON FH.ID_FICHA = p.ID_FICHA AND FH.ID_ORGAO = p.ID_ORGAO AND FH.ID_EXERCICIO = p.ID_EXERCICIO"
				+ "\ninner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"
				+ "\nwhere p.ESPECIE = 'A'"
				+ "\nAND fh.ID_EXERCICIO = " + id_exercicio
				+ "\nAND fh.ID_ORGAO in (" + orgao + ")";
		Vector qry = acesso.getMatrizPura(sql);
		Object[] lin = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}
    
    /**
     * Adds three groups through month 13, each combining a diary balance from getValorDiario with
     * credit movement from getMovimentoAtualizado. The groups are expense elements starting 31,
     * 32, 33, 44 or 45; function codes 999 and 997; and elements starting 46.
     */
    private double getValorDotacaoAtualizada(int exercicio, String orgao) {
    	
    	double out = 0.00;
    	String where = "";
    	
    	where = "AND substring(p.ID_PLANO FROM 1 FOR 5) IN ('52211')\n"
    			+ "and substring(de.ID_DESPESA FROM 1 FOR 2) in ('31','32','33','44','45')\n";    			
    	// Each where fragment must begin with "and", because it is appended after the month
    	// filter. It must also use the expense alias of its target method: de in getValorDiario, d
    	// in getMovimentoAtualizado.
    	double valor = getValorDiario(where, exercicio, orgao, 13);
    	where = "and substring(d.ID_DESPESA FROM 1 FOR 2) in ('31','32','33','44','45')\n";    			
    	valor += getMovimentoAtualizado(where, exercicio, orgao, 13);
    	
    	where = "and p.ID_PLANO like '52211%' \n"
    			+ "and sf.ID_FUNCAO in ('999','997')\n";       	
    	double valor_cont = getValorDiario(where, exercicio, orgao, 13);    	
    	where = "and sf.ID_FUNCAO in ('999','997')\n";    	    
    	valor_cont += getMovimentoAtualizado(where, exercicio, orgao, 13);
    	
    	where = "and p.ID_PLANO like '5221101%' \n"
				+ "and ((substring(de.ID_DESPESA FROM 1 FOR 6) IN ('469072', '469074', '469076', '469172' , '469174','469176')) \n"
				+ "OR ((substring(de.ID_DESPESA FROM 1 FOR 2) = '46') \n"
				+ "and (substring(de.ID_DESPESA FROM 1 FOR 6) not in ('469072','469074', '469076', '469172','469174', '469176'))))";    	
		// Together the two OR branches match any element starting with 46, since each listed
		// six-digit code also starts with 46.
		double valor_amort = getValorDiario(where, exercicio, orgao, 13);
		
		where = "and ((substring(d.ID_DESPESA FROM 1 FOR 6) IN ('469072', '469074', '469076', '469172' , '469174','469176')) \n"
				+ "OR ((substring(d.ID_DESPESA FROM 1 FOR 2) = '46') \n"
				+ "and (substring(d.ID_DESPESA FROM 1 FOR 6) not in ('469072','469074', '469076', '469172','469174', '469176'))))";
		valor_amort += getMovimentoAtualizado(where, exercicio, orgao, 13);

		out = valor + valor_cont + valor_amort;
    	
    	return out;		    	
	}
    
    /**
     * Returns the absolute difference between diary amounts credited and debited to plan accounts
     * that match where_sql, for the given year, organ and months up to mes.
     */
    private double getValorDiario(String where_sql, int exercicio, String orgao, int mes) {
		
    	double out = 0.00;    	
    	double valor_credito = 0.00;
    	double valor_debito = 0.00;
    	
    	String sql = "";
    	// COALESCE makes an empty match sum to 0 instead of NULL. The inner join to
    	// CONTABIL_FUNCAO drops entries that have no ficha, because the left-joined f.ID_REGFUNCAO
    	// is then null.
    	sql = "SELECT COALESCE(sum(d.VALOR),0) AS TOTAL\n"
    			+ "from CONTABIL_DIARIO d\n"
    			+ "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
    			+ "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA \n"
    			+ "  and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
    			+ "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
				+ "join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
    			+ "where d.ID_EXERCICIO = " + exercicio
    			+ "\nand d.ID_ORGAO in (" + filtroOrgao(orgao) + ")\n"
    			+ "and d.mes <= " + mes + "\n" + where_sql;
    	
    	EddyDataSource.Query qry = acesso.newQuery(sql);
    	if (qry.next()) {
    		valor_credito = qry.getDouble(1);
    	}
    	
    	// Same query, but the plan is joined on the debit side (ID_DEVEDORA) instead of
    	// ID_CREDORA.
    	sql = "SELECT COALESCE(sum(d.VALOR),0) AS TOTAL\n"
    			+ "from CONTABIL_DIARIO d\n"
    			+ "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
    			+ "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA \n"
    			+ "  and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
    			+ "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
				+ "join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO\n"
    			+ "where d.ID_EXERCICIO = " + exercicio
    			+ "\nand d.ID_ORGAO in (" + filtroOrgao(orgao) + ")\n"
    			+ "and d.mes <= " + mes + "\n" + where_sql;
    	
    	qry = acesso.newQuery(sql);
    	if (qry.next()) {
    		valor_debito = qry.getDouble(1);
    	}
    	// Example: 1200.00 credited and 200.00 debited give 1000.00, and the reverse also gives
    	// 1000.00, so the direction of the balance is not kept.
    	out = Math.abs(valor_credito - valor_debito);
    	
    	return out;
	}
    
  	/**
  	 * Sums the CONTABIL_CREDITO records of expense fichas with type O, S, E or X. where_sql refers
  	 * to the expense as D and to the function as sf, which is left-joined, so records with no
  	 * function stay unless where_sql filters on sf.
  	 */
  	private double getMovimentoAtualizado(String where_sql, int exercicio, String orgao, int mes) {
		
    	double out = 0.00;
    	   	
    	// EXTRACT takes the calendar month of CR.DATA, so with mes 13 every month of the year
    	// qualifies.
    	String sql = "SELECT SUM(CR.VALOR) \n"
    			+ "FROM CONTABIL_CREDITO CR \n"
    			+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA \n"
    			+ "  AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
    			+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
    			+ "LEFT JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
    			+ "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
    			+ "AND CR.ID_EXERCICIO = " + exercicio
    			+ "\nAND CR.ID_ORGAO IN (" + filtroOrgao(orgao) + ")\n"
    			+ "AND EXTRACT(MONTH FROM CR.DATA) <= " + mes + "\n" + where_sql;
    	
    	EddyDataSource.Query qry = acesso.newQuery(sql);
    	if (qry.next()) {
    		out = qry.getDouble(1);
    	}	    	
    	return out;		    	
	}
}
