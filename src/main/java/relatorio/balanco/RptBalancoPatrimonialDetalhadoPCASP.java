/*
 * Builds a detailed balance-sheet report for the chosen month and organs, then shows it in a
 * Jasper viewer or sends it straight to the printer. The constructor stores the month, the organ
 * list, the fiscal year and the display mode, and may open a progress dialog. exibirRelatorio
 * gathers header data and signatures into the report parameters and calls getRelatorio for the
 * rows. getRelatorio runs one account query per labelled filter from getMapa, and prices each
 * account it finds with getValorAtual and getValorAnterior. Each row becomes a Tabela bean, and
 * the compiled template reads those beans through their getters.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run; the constructor arguments fix every filter the SQL uses, so
 * build a new instance to change month, organs or year.
 */
public class RptBalancoPatrimonialDetalhadoPCASP {

    /**
     * Database access object; every query in the class goes through it.
     */
    private Acesso acesso;
    /**
     * Progress dialog, disposed at the end of exibirRelatorio, so an instance is not meant to run
     * the report twice.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Month limit for the ledger rows: 1 to 12 are calendar months and 13 prints as "ANUAL"; any
     * other value leaves the "mes" parameter unset but is still used in the SQL.
     */
    private int mes;

    /**
     * Concatenated as-is inside SQL "IN (...)" clauses, so it must already be a comma-separated
     * list of values the database accepts there.
     */
    private String orgao;

    /**
     * True opens the on-screen viewer; false prints at once to the default printer with no print
     * dialog.
     */
    private Boolean ver_tela = true;

    private double total_ativo = 0;
    private double total_passivo = 0;
    /**
     * Fiscal year used in every ledger and signature query; it keeps the global current year
     * unless the six-argument constructor overrides it.
     */
    private int id_exercicio = Global.exercicio; 

    /**
     * Creates the progress dialog without showing it, and leaves the viewer mode and the global
     * fiscal year in effect.
     */
    public RptBalancoPatrimonialDetalhadoPCASP(Acesso a, int mes, String orgao) {
        acesso = a;
        this.mes = mes;
       
        this.orgao = orgao;
        progress = new eddydata.modelo.janela.DlgProgresso(null);
    }

    // construtor com parametros
    public RptBalancoPatrimonialDetalhadoPCASP(Acesso a, boolean visualizar, int mes,
             String orgao, Dialog dlg) {

        // Unlike the first constructor, this one shows the progress dialog at once and repaints it
        // so the label appears before the slow queries begin.
        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
       
        this.orgao = orgao;
        progress = new eddydata.modelo.janela.DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
   /**
    * Same as the five-argument constructor, but the report uses the given fiscal year instead of
    * the global one; the "anterior" filters for past-year accounts then look at exercicio - 1.
    */
   public RptBalancoPatrimonialDetalhadoPCASP(Acesso a, boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio) {
    acesso = a;
    ver_tela = visualizar;
    this.mes = mes;
    this.id_exercicio = exercicio;
    this.orgao = orgao;

    // The dialog is shown and repainted here so it is visible while the report queries run on the
    // same thread.
    progress = new eddydata.modelo.janela.DlgProgresso(dlg, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());
}


    /**
     * Loads the header data, fills the report with the rows from getRelatorio, and either shows or
     * prints it; errors while filling or printing end in a message box, and the progress dialog is
     * disposed either way.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
      
        String cidade = null;

        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // The header organ is the logged-in organ from Global, not the orgao list the report rows
        // are filtered by.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // If the organ row is missing or unreadable, the error is only printed and the name, city,
        // state and crest stay null, and the report is still built.
        try {
            qry.next();
            nome_orgao = qry.getString(1);

            cidade = qry.getString(3);

            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The crest bytes become an AWT image only when present; the "logo" parameter is set only
        // in that case.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text is the user name, " - ", then today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";

        usuario_data += Util.parseSqlToBrDate(new java.util.Date());
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
           
        }
        
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa",Global.getRodape());

        parametros.put("usuario_data", usuario_data);

        parametros.put("estado", estado);

        parametros.put("setor", setor);

        parametros.put("exercicio", String.valueOf(id_exercicio));
        parametros.put("exercicio", String.valueOf(id_exercicio));

        // Turns the month number into the Portuguese title; for example mes = 3 sets "MARÇO", and
        // 13 sets "ANUAL".
        if (mes == 1) {
            parametros.put("mes", "JANEIRO");
        } else if (mes == 2) {
            parametros.put("mes", "FEVEREIRO");
        } else if (mes == 3) {
            parametros.put("mes", "MARÇO");
        } else if (mes == 4) {
            parametros.put("mes", "ABRIL");
        } else if (mes == 5) {
            parametros.put("mes", "MAIO");
        } else if (mes == 6) {
            parametros.put("mes", "JUNHO");
        } else if (mes == 7) {
            parametros.put("mes", "JULHO");
        } else if (mes == 8) {
            parametros.put("mes", "AGOSTO");
        } else if (mes == 9) {
            parametros.put("mes", "SETEMBRO");
        } else if (mes == 10) {
            parametros.put("mes", "OUTUBRO");
        } else if (mes == 11) {
            parametros.put("mes", "NOVEMBRO");
        } else if (mes == 12) {
            parametros.put("mes", "DEZEMBRO");
        } else if (mes == 13) {
            parametros.put("mes", "ANUAL");
        }


        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // Reads the three signature names and their job titles stored for the fiscal year and the
        // logged-in organ, and passes them to the report as assinatura1..3 and cargo_assina1..3.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, "
                + "ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");

        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");

        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);

        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);

        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
        // The "poder" title depends only on the logged-in organ id: an id starting with "01" gets
        // the legislative label, and any other id gets the other label.
        if (Global.Orgao.id.startsWith("01")) {
            parametros.put("poder", "LEGISLATIVO");
        } else {
            parametros.put("poder", "EXCECUTIVO");
        }

        // Builds one text line per organ in the filter list, ordered by id, with each id formatted
        // by the "##.##.##" mask, then " - " and the organ name.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + orgao + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {

                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        parametros.put("nome_orgao", nome_do_orgao);

        // Runs every account query and price lookup, which is most of the report's time; the list
        // keeps the order getRelatorio built it in.
        List lista = getRelatorio();

        // JRBeanCollectionDataSource reads each Tabela through its JavaBean getters, so the
        // template's field names must match descricao, conta, vl_atual and vl_anterior.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        JasperPrint impressao = null;

        try {
            // The compiled template is loaded from the classpath; if it is missing or fails to
            // fill, the catch below shows the error box and nothing is displayed.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_patrimonial_detalhado.jasper"), parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing so it does not sit over the
                // printer output; in viewer mode it stays until dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after both the success and the error paths, so the dialog never stays open.
        progress.dispose();

    }

    /**
     * Maps each report line label to a SQL fragment that selects accounts by the leading digits of
     * P.ID_PLANO. The map keeps insertion order, and that order becomes the order of the report
     * groups. Keys must be unique, so labels used in more than one section are told apart by a
     * trailing "." or space; removing that suffix would make the later put replace the earlier
     * line. Every fragment starts with "\nAND" because it is appended after the WHERE clause of
     * the base query in getRelatorio.
     */
    private Map<String, String> getMapa() {

        Map mapa = new LinkedHashMap();
        // <editor-fold defaultstate="collapsed" desc="ATIVO CIRCULANTE">

        mapa.put("Caixa e Equivalentes", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1111'");
        // Most lines match a fixed-length prefix; for example "'1121'" matches every account whose
        // first four digits are 1121, at any deeper level.
        mapa.put("Crédito Tributário a Receber", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1121'");
        mapa.put("Clientes", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1122'");
        mapa.put("Créditos de Transferências a Receber", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1123'");
        mapa.put("Empréstimos e Financiamentos Concecidos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1124'");
        mapa.put("Dívida Ativa Tributária", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1125'");
        mapa.put("Dívida Ativa não Tributária", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1126'");
        mapa.put("(-)Ajustes p/Perdas de Créd. a Curto Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1129'");
        mapa.put("Adiantamentos Concedidos a Pessoal e a Terceiros", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1131'");
        mapa.put("Tributos a Recuperar/Compensar", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1132'");
        // An IN list groups several sibling prefixes into one report line.
        mapa.put("Outros Créditos e Valores a Curto Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('1133', '1134', '1135', '1136', '1138')");
        mapa.put("(-) Ajuste para Perdas", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1139'");
        // A seven-digit prefix picks one sub-branch where the four-digit branch is split across
        // several report lines.
        mapa.put("Títulos e Valores Mobiliários", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1141101'");
        mapa.put("Ações", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141102'");
        mapa.put("Bônus", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141105'");
        mapa.put("Titulos e Valores  Mobiliários do RPPS", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1141109', '1141110', '1141111', '1141112', '1141114')");
        mapa.put("Outros Títulos e Valores", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) ='1141108'");
        mapa.put("(-) Ajuste para Perdas ", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) ='1149'");
        mapa.put("Estoques", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='115'");
        mapa.put("VPD Pagas Antecipadamente", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) ='119'");
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="ATIVO NÃO CIRCULANTE">

        mapa.put("Crédito Tributário a Receber.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211101', '1211201', '1211301', '1211401', '1211501')");
        mapa.put("Clientes.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211102', '1211202','1211302','1211402', '1211502')");
        mapa.put("Empréstimos e Financiamentos Concecidos.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211103', '1211203', '1211303', '1211403', '1211503')");
        mapa.put("Dívida Ativa Tributária.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211104', '1211204', '1211304', '1211404', '1211504')");
        mapa.put("Divida Ativa não Tributária.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211105', '1211205', '1211305', '1211405', '1211505')");
        mapa.put("(-) Ajustes p/Perdas de Créd.a Longo Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1211199','1211299','1211399','1211499','1211599')");
        mapa.put("Adiant. Conc.a Pessoal e a Terceiros.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212101'");

        mapa.put("Tributos a Recuperar/Compensar.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212102'");
        mapa.put("Outros Créditos e Valores a Curto Prazo.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1212103','1212104','1212105','1212106','1212107','1212198')");
        mapa.put("(-) Ajuste para Perdas.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1212199'");
        mapa.put("Títulos e Valores Mobiliários.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1213101')");
        mapa.put("Aplicação Temporária em Metais Preciosos.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1213102'");
        mapa.put("Aplicação e Segmento de Imóveis.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 9) in ('121310103')");

        mapa.put("(-) Ajuste para Perdas .", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1213199'");
        mapa.put("Estoques.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1214'");
        mapa.put("VPD Pagas Antecipadamente.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1219'");
        mapa.put("Participações Avaliadas pelo Método de Equivalência Patrimonial", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1221101', '1221201', '1221301', '1221401', '1221501')");
        mapa.put("Participações Avaliadas pelo Método de Custo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1221102', '1221202', '1221302', '1221402', '1221502')");
        mapa.put("(-) Redução ao Valor Recuperável", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('1229101', '1229201', '1229301', '1229401', '1229501')");
        mapa.put("Terrenos e Imóveis para Futuras Instalações", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222101'");

        mapa.put("Bens Imóveis não Destinados a Uso", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1222102'");
        mapa.put("(-) Depreciação Acumulada", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1228101'");
        mapa.put("(-) Redução ao Valor Recuperável ", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1229102'");
        mapa.put("Títulos e Valores Mobiliários .", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223101'");
        mapa.put("Aplicação em Segmento de Imóveis .", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1223102'");
        mapa.put("(-) Redução a Valor Recuperável .", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) = '1229103'");
        // The outer parentheses are needed so the OR does not escape the base query's year, month
        // and organ conditions.
        mapa.put("Demais Investimentos Permanentes .", "\nAND (substring(P.ID_PLANO FROM 1 FOR 4) in ('1227') or substring(P.ID_PLANO FROM 1 FOR 7) in ('1229104', '1229204', '1229304', '1229404', '1229504'))");

        mapa.put("Bens Móveis .", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1231'");
        mapa.put("Bens Imóveis .", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1232'");
        mapa.put("(-) Depreciação, Exaustão e Amortização Acumuladas .", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1238'");
        mapa.put("(-) Redução ao Valor Recuperável .", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1239'");
        mapa.put("Softwares.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1241'");

        mapa.put("Marcas, Direitos e Patentes Industriais.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1242'");
        mapa.put("Direito de Uso de Imóveis.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1243'");
        mapa.put("(-) Amortização Acumulada .", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1248'");
        mapa.put("(-) Redução ao Valor Recuperável.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '1249'");
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="PASSIVO CIRCULANTE">

        mapa.put("Pessoal a Pagar", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21111','21112','21113','21114','21115')");
        mapa.put("Benefícios Previdenciários a Pagar", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21121','21122','21123','21124','21125')");
        mapa.put("Benefícios Assistênciais  a Pagar", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21131'");
        mapa.put("Encargos Sociais  a Pagar", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) in ('21141','21142','21143','21144','21145')");
        mapa.put("Empréstimos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2121','2122')");
        mapa.put("Financiamentos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2123','2124')");
        mapa.put("Juros e Encargos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2125','2126')");
        mapa.put("(-) Encargos Financeiros a Apropriar", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2128','2129')");
        mapa.put("Fornecedores e Contas a Pagar a Curto Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '213'");
        mapa.put("Obrigações Fiscais a Curto Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '214'");
        mapa.put("Provisões a Curto Prazo", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '217'");

        mapa.put("Demais Obrigações a Curto Prazo", "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('218')");
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="PASSIVO NÃO CIRCULANTE">

        mapa.put("Pessoal a Pagar.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2211'");
        mapa.put("Benefícios Previdenciários a Pagar.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2212'");

        mapa.put("Benefícios Assistênciais  a Pagar.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '2213'");
        mapa.put("Encargos Sociais  a Pagar.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2214')");
        mapa.put("Empréstimos.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2221','2222')");
        mapa.put("Financiamentos.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2223','2224')");
        mapa.put("Juros e Encargos.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2225','2226')");
        mapa.put("(-) Encargos Financeiros a Apropriar.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) in ('2228','2229')");
        mapa.put("Fornecedores a Longo Prazo.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '223'");
        mapa.put("Obrigações Fiscais a Longo Prazo.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('224')");

        mapa.put("Provisões a Longo Prazo.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '227'");

        mapa.put("Demais Obrigações a Longo Prazo.", "\nand SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('228')");
        mapa.put("Resultado Diferido.", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '229'");
        mapa.put("Patrimônio Social e Capital Social", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('231')");
        mapa.put("Adiantamento p/ Futuro Aumento de Capital", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) in ('232')");
        mapa.put("Reservas de Capital", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '233'");
        mapa.put("Ajustes de Avaliação Patrimonial", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '234'");
        mapa.put("Reservas de Lucros", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '235'");
        mapa.put("Demais Reservas", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '236'");
        // These result lines split the same account branches by their seven-digit prefixes, and
        // getRelatorio gives these three labels their own period filters.
        mapa.put("Resultado do Exercício", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2371101', '2371104', '2371201', '2371204', '2371301', '2371304', '2371401', '2371404', '2371501', '2371504', "
                + "'2372101', '2372104', '2372106', '2372201', '2372204', '2372206', '2372301', '2372304', '2372306', '2372401', '2372404', '2372406', '2372501', '2372504', '2372506')");
        mapa.put("Resultado de Exercícios Anteriores", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2371102', '2371202', '2371302', '2371402', '2371502', "
                + "'2372102', '2372105', '2372202', '2372205', '2372302', '2372305', '2372402', '2372405', '2372502', '2372505')");
        mapa.put("Ajustes de Exercícios Anteriores", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 7) in ('2371103', '2371203', '2371303', '2371403', '2371503', "
                + "'2372103', '2372203', '2372303', '2372403', '2372503')");
        mapa.put("(-) Ações / Cotas em Tesouraria", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 3) = '239'");
        // These two lines pick all asset accounts by their SUPERAVIT flag instead of by prefix, so
        // the same account can also appear under its detailed line above.
        mapa.put("ATIVO FINANCEIRO", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11','12') AND P.SUPERAVIT = 'F'");
        mapa.put("ATIVO PERMANENTE", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('11','12') AND P.SUPERAVIT = 'P'");

        mapa.put("Garantias e Contragarantias Recebidas - Ativos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('71111')");
        mapa.put("Direitos Conveniados e Outros Instrumentos Congêneres - Ativos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7112')");
        mapa.put("Direitos Contratuais - Ativos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7113')");
        mapa.put("Outros Atos Potenciais do Ativo - Ativos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7119')");
        // Liability accounts flagged 'F', plus one fixed account id; the parentheses keep the OR
        // inside the base conditions.
        mapa.put("PASSIVO FINANCEIRO", "\nAND ((SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') AND P.SUPERAVIT = 'F') OR P.ID_PLANO IN ('631100000'))");
        mapa.put("PASSIVO PERMANENTE", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 2) IN ('21', '22') AND P.SUPERAVIT = 'P'");
        mapa.put("Garantias e Contragarantias Recebidas - Passivos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) IN ('71211')");
        mapa.put("Direitos Conv. e Outros Inst. Congêneres - Passivos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7122')");
        mapa.put("Obrigações Contratuais - Passivos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) IN ('7123')");

        mapa.put("Outros Atos Potenciais do Passivo - Passivos", "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 4) = '7129'");
         return mapa;

    }

    /**
     * @return Lista de Contas com valor Anterior e Atual
     */
    private List getRelatorio() {
        for (Map.Entry entry : getMapa().entrySet()) {
            System.out.println(entry.getKey().toString() + ":" + entry.getValue().toString());
        }

        // Rows are appended group by group in map order, and by account id within a group.
        List lista = new ArrayList();

        // Grouping by account id and name gives one row per account, however many ledger entries
        // it has in the period.
        String order = "\nGROUP BY P.ID_PLANO,P.NOME\nORDER BY P.ID_PLANO ";

        // Base query for the account list: only accounts with ledger rows for the fiscal year,
        // months up to mes and the listed organs appear, so an account with no movement in the
        // period gets no row even if it has an earlier balance.
        String sql = "SELECT P.ID_PLANO, P.NOME \n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "WHERE R.ID_EXERCICIO = " + this.id_exercicio + "\n"
                + "AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";
        for (Map.Entry entry : getMapa().entrySet()) {
            if (entry.getKey().equals("Direitos Conv. e Outros Inst. Congêneres")) {
                System.out.println(entry.hashCode());
                System.out.println("Direitos");
            }

            // PASSIVO PERMANENTE
            if (entry.getKey().equals("PASSIVO PERMANENTE")) {
                System.out.println(entry.hashCode());
                System.out.println("Passivo");
            }
            // Condição do atual
            String condicao_mes = "\nWHERE R.ID_EXERCICIO = " + this.id_exercicio + "\n"
                    + "AND R.MES <= " + mes + " AND R.ID_ORGAO IN (" + orgao + ")";

            // Condição do anterior
            String condicao_anterior = "\nWHERE R.ID_EXERCICIO = " + this.id_exercicio + "\n"
                    + "AND R.MES = 0 AND R.ID_ORGAO IN (" + orgao + ")";

            System.out.println(entry.getKey().toString());

          
            // The year's result line also takes the month after mes; with mes = 12 the filter
            // becomes MES <= 13.
            if (entry.getKey().equals("Resultado do Exercício")) {
                condicao_mes = "\nWHERE R.ID_EXERCICIO = " + this.id_exercicio + "\n"
                        + "AND R.MES <= " + (mes + 1) + " AND R.ID_ORGAO IN (" + orgao + ")"; 
            } else if (entry.getKey().equals("Resultado de Exercícios Anteriores")) {
                // For past results, the current value takes all months up to 14 of this year, and
                // the previous value takes the same range of the year before.
                condicao_mes = "\nWHERE R.ID_EXERCICIO = " + this.id_exercicio + "\n"
                        + "AND R.MES <= 14 AND R.ID_ORGAO IN (" + orgao + ")";
                condicao_anterior = "\nWHERE R.ID_EXERCICIO = " + (this.id_exercicio - 1) + "\n"
                        + "AND R.MES <= 14 AND R.ID_ORGAO IN (" + orgao + ")";

            } else if (entry.getKey().equals("Ajustes de Exercícios Anteriores")) {
                // o valor anterior vem de todo o exercício anterior
                condicao_anterior = "\nWHERE R.ID_EXERCICIO = " + (this.id_exercicio - 1) + "\n"
                        + "AND R.MES <= 14 AND R.ID_ORGAO IN (" + orgao + ")";
                        }
            

            // The label's prefix fragment is appended after the base WHERE and before GROUP BY, so
            // it narrows the account list without changing the period filters.
            String where_sql = entry.getValue().toString();
            String cmd_sql = sql + where_sql + order;
            EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

            // Each account found costs two more queries, one for each value column.
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setDescricao(entry.getKey().toString());
                // conta holds the id and name joined by " - "; the nome property of Tabela is not
                // filled here.
                tab.setConta(qry.getString("ID_PLANO") + " - " + qry.getString("NOME"));
                // The filters chosen above for this label are passed in whole; the value methods
                // only add the account id to them.
                tab.setVl_atual(getValorAtual(qry.getString("ID_PLANO"), condicao_mes));
                tab.setVl_anterior(getValorAnterior(qry.getString("ID_PLANO"), condicao_anterior));
                lista.add(tab);

            }

            System.out.println(lista.listIterator());
        }

        return lista;
    }

    /**
     * Sums the ledger for one account under the given filter. condicao must start with its own
     * WHERE because it is glued straight after the join; conta must be non-empty, since its first
     * digit picks the sign. Returns 0.0 when the query yields no row.
     */
    private double getValorAnterior(String conta, String condicao) {
        if (conta.equals("2371101")) {
            System.out.println("Pause");
        }
        // Accounts whose id starts with 2, 4, 6 or 8 use credit minus debit, and all others use
        // debit minus credit; with debits of 100 and credits of 30 an id starting with 1 gives 70,
        // and one starting with 2 gives -70.
        String select_ = "SELECT sum(R.VL_DEBITO - R.VL_CREDITO) AS TOTAL";
        if (conta.substring(0, 1).equals("2") || conta.substring(0, 1).equals("4")
                || conta.substring(0, 1).equals("6") || conta.substring(0, 1).equals("8")) {
            select_ = "SELECT sum(R.VL_CREDITO - R.VL_DEBITO) AS TOTAL";

        }
        String sql = select_ + "\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + condicao + "\n"
                + "AND P.ID_PLANO = " + Util.quotarStr(conta);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {

            return qry.getDouble("TOTAL");

        }
        return 0.0;
    }

    /**
     * Same pricing as getValorAnterior, called with the current-period filter; the two methods
     * must keep the same sign rule or the two columns of a row would disagree.
     */
    private double getValorAtual(String conta, String condicao) {
        if (conta.substring(0, 5).equals("71111")) {
            System.out.println("Pause");
        }
        // Debit minus credit by default; the check below flips it to credit minus debit for ids
        // starting with 2, 4, 6 or 8.
        String select_ = "SELECT sum(R.VL_DEBITO - R.VL_CREDITO) AS TOTAL";
        if (conta.substring(0, 1).equals("2") || conta.substring(0, 1).equals("4")
                || conta.substring(0, 1).equals("6") || conta.substring(0, 1).equals("8")) {
            select_ = "SELECT sum(R.VL_CREDITO - R.VL_DEBITO) AS TOTAL";

        }
        // The account id is quoted through Util.quotarStr and matched exactly, so only that
        // account's own ledger rows are summed, not those of its sub-accounts.
        String sql = select_ + "\n"
                + "FROM CONTABIL_RAZAO R\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" + condicao + "\n"
                + "AND P.ID_PLANO = " + Util.quotarStr(conta);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
                return qry.getDouble("TOTAL");
            
        }
        return 0.0;
    }

    /**
     * Bean for one report row: the group label from getMapa, the account text, and the current and
     * previous values read by the Jasper data source.
     */
    public class Tabela {

        /**
         * Map key of the group the row belongs to; the template can group rows by it.
         */
        private String descricao;
        private String conta;
        private String nome;
        /**
         * Cumulative value for the period, signed by the account's first digit.
         */
        private double vl_atual;
        /**
         * Value under the "anterior" filter: month 0 of the same year, or all of the previous year
         * for the past-result lines.
         */
        private double vl_anterior;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getVl_atual() {
            return vl_atual;
        }

        public void setVl_atual(double vl_atual) {
            this.vl_atual = vl_atual;
        }

        public double getVl_anterior() {
            return vl_anterior;
        }

        public void setVl_anterior(double vl_anterior) {
            this.vl_anterior = vl_anterior;
        }
    }

}
