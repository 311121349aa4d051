/*
 * Builds a Jasper report of fiscal-limit figures for one organ and one reference month. It reads
 * organ and signature data, then computes revenue, debt, personnel and credit-operation figures
 * from receipt, liquidation and ledger tables. Those figures go into one shared parameter map, and
 * the filled report is shown, exported or printed. exibirRelatorio drives everything: it first
 * fixes condicao2 and possibly extends condicao, then calls getCorrenteLiquida, getDivida,
 * getDespesaPessoal and getOperacoes, which together write keys a0 to a5. Twelve-month figures
 * walk back from the reference month across two exercises, one calendar month per query, through
 * small helpers that each return a single SUM.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Every query setting lives in fields, so the helper methods share the same organ lists, year and
 * month without parameters. The constructor already opens the progress dialog that exibirRelatorio
 * disposes at its end.
 */
public class RptPessoalGestao1 {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Reference month, expected in 1 to 12. With 12 the rolling windows cover January to December
     * of exercicioRel; with any other value they start in the previous year.
     */
    private int mes;
    /**
     * Output choice, read only when ver_tela is false: 0 prints directly, 1 exports PDF, and any
     * other value exports HTML to fileName.
     */
    private int opcao;
    /**
     * When true the report opens in a viewer and opcao is ignored; the constructor overwrites this
     * default with the visualizar argument.
     */
    private Boolean ver_tela = true;
    /**
     * Comma-separated quoted organ ids placed inside SQL IN (...) clauses. The ledger and
     * credit-operation queries use it, and exibirRelatorio extends it with one more id when
     * incluirCamara is set.
     */
    private String condicao;
    private String titulo;
    private String quadrimestre;
    private boolean publica;
    private boolean incluirCamara = false;
    /**
     * Copy of condicao taken before that extension, used by every receipt and liquidation helper.
     * It stays null until exibirRelatorio assigns it, so those helpers depend on that assignment
     * having run.
     */
    String condicao2;
    private String vlPublicacao;
    private String fileName;
    /**
     * Caller-supplied value published as a0 for every organ except "020000", for which the
     * computed twelve-month total is published instead.
     */
    private double vl_rcl;
    /**
     * Starts from the global exercise, but the constructor always replaces it with exerRel.
     */
    private Integer exercicioRel = Global.exercicio;
    /**
     * Taken from the global organ when the instance is created; no setter changes it.
     */
    private String orgao = Global.Orgao.id;
    
    /**
     * Only stores the settings. The progress dialog is made visible and painted at once through
     * update, so it appears before the slow queries of exibirRelatorio begin.
     */
    public RptPessoalGestao1(Acesso a, Boolean visualizar, int mes, String condicao, String titulo, String quadrimestre, double vl_rcl, Integer exerRel)
    {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.vl_rcl = vl_rcl;
        this.condicao = condicao;
        this.titulo = titulo;
        this.quadrimestre = quadrimestre;
        this.exercicioRel = exerRel;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report in a fixed order: organ header, signatures, optional publication note,
     * the four calculation steps, then filling the template and routing the result by ver_tela and
     * opcao. Errors raised while filling or producing output are shown in a dialog, and the
     * progress dialog is disposed afterwards.
     */
    public void exibirRelatorio()
    {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String titulo_nome = null;
        
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(orgao);
        
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Expects one organ row for orgao. If the row is missing or a read fails, the message
            // goes to the console and the header values stay null.
            qry.next();
            titulo_nome = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The crest is decoded only when bytes were read; otherwise the logo key is never put, so
        // the template receives null for it.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
           brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        // Footer text is the user name, a dash, and the current date passed through
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());

        parametros.put("orgao", titulo_nome);
        parametros.put("titulo", estado);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The header line is "REFERÊNCIA: ", then the reference month formatted with the pattern
        // "00", a slash, and the report year.
        parametros.put("exercicio", "REFERÊNCIA: " + Util.formatar("00", mes) + "/"+ String.valueOf(exercicioRel));
        if (brasao_bytes != null)
            parametros.put("img", gif_data);

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicioRel
                + " AND ID_ORGAO = " + Util.quotarStr(orgao);
        
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Reads the first signature row for the report year and organ. The four names and their
        // posts are copied to the template keys unchanged.
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");
        
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);
        parametros.put("ano", String.valueOf(exercicioRel));
        // The template key quadrimestre is filled from the titulo constructor argument.
        parametros.put("quadrimestre", this.titulo);
        
        // Applies only to the publication layout. vlPublicacao is dereferenced here, so it must
        // have been set. It is read as a Brazilian-formatted number: "1.234,56" loses its dots to
        // become "1234,56", then the comma turns into a point, giving "1234.56". A value above
        // zero adds a note with the original text and getDescricaoCusto; any other value leaves
        // the note empty.
        if (publica) {
            String strAux = vlPublicacao;
            strAux = strAux.replace(".", "");
            strAux = strAux.replace(",", ".");
            if (Util.tentarExtrairDouble(strAux) > 0) {
                parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " +  vlPublicacao + " " +  getDescricaoCusto());
            } else {
                parametros.put("vlPublicacao", "");
            }
        }
        
        // condicao2 has to be assigned before the calculation steps because every receipt and
        // liquidation helper embeds it. With incluirCamara only condicao gains ",'010000'", so
        // "'020000'" becomes "'020000','010000'". Ledger balances and credit operations then cover
        // that extra organ, while revenue and personnel figures do not.
        if (incluirCamara)
        {
          condicao2 = condicao;
          condicao = condicao + ",'010000'";
        }
        else
          condicao2 = condicao;
        // Only the maximum of the progress bar changes between the steps.
        progress.setMaxProgress(8);
        // The order of the four steps does not affect the results. Each one reads only fields and
        // writes its own keys: a0; then a2 and a3; then a1; then a4 and a5.
        getCorrenteLiquida(parametros);

        progress.setMaxProgress(7);
        getDivida(parametros);

        progress.setMaxProgress(6);
        getDespesaPessoal(parametros);

        getOperacoes(parametros);

        // The report is driven by a result set holding the report year's EXERCICIO row, so it has
        // at most one detail row. Every computed figure reaches the template as a parameter.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicioRel;

        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // publica selects gestao_publica.jasper, otherwise percentual_pessoal.jasper is used.
            // Both templates receive the same parameter map.
            if (publica == true)
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/gestao_publica.jasper"), parametros, jrRS);
            else
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/percentual_pessoal.jasper"), parametros, jrRS);

            if (ver_tela) {
                // The viewer is created with exit-on-close false, so closing it leaves the
                // application running.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else if (opcao != 0){
                JRExporter exportador = null;
                // 1 selects PDF and every other non-zero value selects HTML. The HTML-specific
                // parameters are set on either exporter. fileName must have been given through
                // setFileName.
                if (opcao == 1){
                    exportador = new JRPdfExporter();
                }else{
                    exportador = new JRHtmlExporter();
                }
                exportador.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
                exportador.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, fileName);
                exportador.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN,Boolean.FALSE);
                exportador.setParameter(JRHtmlExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
                exportador.exportReport();
            }else{
                // With opcao 0 the progress dialog is hidden first, and the report goes to the
                // printer without a print dialog.
                progress.setVisible(false);
                //PARA IMPRESSÃO DIRETA
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after success or after a caught failure, so the dialog opened by the constructor
        // goes away in both cases.
        progress.dispose();
    }    
    /**
     * Returns the PUBLICA_REO text of the signature row for the report year and organ;
     * exibirRelatorio appends it to the publication cost note. The SQL is echoed to the console.
     */
    public String getDescricaoCusto(){
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE "
                + "ID_EXERCICIO = " + exercicioRel + " AND ID_ORGAO = " + Util.quotarStr(this.orgao);
        
        System.out.println(sql);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");
                
        return descricao;
    }
    /**
     * Computes a twelve-month revenue total for a0. It starts from the organ's gross revenue, adds
     * the deduction sums, then subtracts the compensation and contribution reducers. Each part is
     * summed month by month over the window ending at mes. The computed total is published only
     * for organ "020000"; every other organ gets vl_rcl.
     */
    public void getCorrenteLiquida(Map param)
    {
        double total_arrecada = 0;
        EddyDataSource.Query qry;
        double valor = 0;
        // This initial window setup is reassigned inside each loop below before any use.
        int referencia = this.mes;
        int anoRef;
        if (referencia == 12)
            referencia = 0;
        if(referencia > 1)
           anoRef = this.exercicioRel - 1;
        else
           anoRef = this.exercicioRel;
        double total = 0.0;
        double vl_trans ;
        // The joins climb six parent levels from the budget line's revenue D, with C as the top
        // ancestor and U the level below it. The query keeps C prefix '1', drops U prefixes '95'
        // and '97', and groups on C's first character, so it returns at most one row. That row's
        // prefix feeds the monthly loop and its summed VL_ORCADA is never read. Unlike the later
        // blocks it filters on the single orgao, not on condicao2.
        String sql = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)\n" +
      "FROM CONTABIL_FICHA_RECEITA FH\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
      "WHERE FH.ID_EXERCICIO = " + this.exercicioRel + "\n" +
      "AND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'\n" +
      "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
      "AND FH.ID_ORGAO = " + Util.quotarStr(this.orgao) + "\n" +
      "GROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

        qry = acesso.newQuery(sql);


        total = 0.0;
        // One pass per group row; with no budget line under '1', gross revenue stays zero.
        while (qry.next()) {
            // soma os doze meses encerrados no mês de referência
            referencia = this.mes + 1;
            if (referencia > 12)
              referencia = 1;
            if(referencia > 1)
              anoRef = this.exercicioRel - 1;
            else
              anoRef = this.exercicioRel;
                total = 0.0;
                // Runs twelve calendar months, and after month 12 the year advances and the
                // counter restarts at 1. For mes 4 of 2020 the calls cover months 5 to 12 of 2019,
                // then 1 to 4 of 2020. For mes 12 they cover 1 to 12 of 2020.
                for (int i = 0; i <= 11; i++) {
                    valor = getArrecadada(qry.getString(1), referencia, anoRef, "C",1);
                    total += valor;
                    if (referencia > 11)
                    {
                       anoRef++;
                       referencia = 0;
                    }
                    System.out.println("Valor: " + referencia + " => " + Util.parseSqlToBrFloat(valor));
                    referencia++;
                }
                System.out.println("Total Receita Bruta: " + Util.parseSqlToBrFloat(total));
                total_arrecada += total;
            }

        //Deduções da receita corrente
        sql = "SELECT SUBSTRING(U.ID_RECEITA FROM 1 FOR 2), SUM(FH.VL_ORCADA)\n" +
      "FROM CONTABIL_FICHA_RECEITA FH\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
      "WHERE FH.ID_EXERCICIO = " + this.exercicioRel + "\n" +
      "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) IN ('95', '97') \n" +
      "AND fh.ID_ORGAO IN (" + condicao2 + ")\n" +
      "GROUP BY SUBSTRING(U.ID_RECEITA FROM 1 FOR 2)";
        // The query above groups deduction lines by U prefix '95' or '97' across the organs in
        // condicao2, giving up to two rows. Each row's prefix is summed month by month through
        // getArrecadadaDeducao.
        qry = acesso.newQuery(sql);
        valor = 0.0;
        // Replaced inside the loop, which rebuilds the same window for every row.
        referencia = this.mes;
        if (referencia == 12)
            referencia = 0;
        if(referencia > 1)
           anoRef = this.exercicioRel - 1;
        else
           anoRef = this.exercicioRel;
        while (qry.next()) {
                 
            referencia = this.mes + 1;
            if (referencia > 12)
              referencia = 1;
            if(referencia > 1)
              anoRef = this.exercicioRel - 1;
            else
              anoRef = this.exercicioRel;

                total = 0;
                double total1 = 0;
                for (int i = 0; i <= 11; i++) 
                {
                    valor = getArrecadadaDeducao(qry.getString(1), referencia, anoRef, "U", 2);
                    vl_trans = 0;
                    // vl_trans does not depend on the row's prefix. From 2018 it is the negated
                    // sum of D's eight-character code, earlier the negated sum of A's
                    // six-character code, both taken through getArrecadada for the same month.
                    if (this.exercicioRel >= 2018)
                          vl_trans = getArrecadada("17580111", referencia, anoRef, "D", 8) * -1;
                   else
                          vl_trans = getArrecadada("172401", referencia, anoRef, "A", 6) * -1;
                    total += valor;
                    total1 += vl_trans;
                   
                    if (referencia > 11)
                    {
                       anoRef++;
                       referencia = 0;
                    }
                    referencia++;
                }
                System.out.println(Util.parseSqlToBrFloat(total1));
                // Adds whichever of the two twelve-month sums is larger. Example: total -500 with
                // total1 -300 adds -300; total 0 with total1 -300 adds 0.
                if (total > total1)
                   total_arrecada += total;
                else
                   total_arrecada += total1;
            }
        //REDUTOR DAS COMPENSACOES PREVIDENCIARIAS
        String and_despesa = "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 6) = '192210'";
        String substring = " SUBSTRING(A.ID_RECEITA FROM 1 FOR 6)";
        // From 2018 the filter and the grouping switch from A's first six characters to D's first
        // eight. Because a single code is fixed, the query yields at most one group.
        if (this.exercicioRel >= 2018)
        {
          and_despesa = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) in ('19900311')";
          substring = " SUBSTRING(D.ID_RECEITA FROM 1 FOR 8)";
        }
        // The result only gates the subtraction. The loop below runs once per returned group and
        // ignores the summed value, so the reducer applies only when such a budget line exists in
        // an organ whose FUNCAO is 'F'.
        sql = "SELECT SUM(FH.VL_ORCADA)\n" +
      "FROM CONTABIL_FICHA_RECEITA FH\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
      "WHERE FH.ID_EXERCICIO = " + this.exercicioRel + and_despesa + "\n" +
      "AND fh.ID_ORGAO IN (" + condicao2 + ") and O.FUNCAO = 'F'\n" +
      "GROUP BY " + substring;

        qry = acesso.newQuery(sql);
        valor = 0.0;
        referencia = this.mes;
        if (referencia == 12)
            referencia = 0;
        if(referencia > 1)
           anoRef = this.exercicioRel - 1;
        else
           anoRef = this.exercicioRel;
        while (qry.next()) {
            referencia = this.mes + 1;
 
            if (referencia > 12)
              referencia = 1;
            if(referencia > 1)
              anoRef = this.exercicioRel - 1;
            else
              anoRef = this.exercicioRel;

                total = 0.0;
                for (int i = 0; i <= 11; i++) {
                    // Each month adds getSomaCompensacao over the same window as the gross
                    // revenue, and the twelve-month result is subtracted.
                    valor = getSomaCompensacao(referencia, anoRef);
                    total += valor;
                    if (referencia > 11)
                    {
                       anoRef++;
                       referencia = 0;
                    }
                    referencia++;
                    System.out.println("redutor: " + i + " => " + Util.parseSqlToBrFloat(total));
                }
                System.out.println(Util.parseSqlToBrFloat(total));
                total_arrecada -= total;
            }
        //REDUTOR DAS CONTRIBUICOES PREVIDENCIARIAS
        and_despesa = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')";
        // The contribution codes are matched on S's first eight characters, and from 2018 a
        // different list of three is used. getSomaContribuicao applies the same two lists.
        if (this.exercicioRel >= 2018)
          and_despesa = "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12100421', '12100431', '12100441')";
        
        // Grouping by A's first four characters lets the listed codes yield more than one row.
        // Each row subtracts the full twelve-month getSomaContribuicao total, which spans all
        // listed codes.
        sql = "SELECT SUM(FH.VL_ORCADA)\n" +
      "FROM CONTABIL_FICHA_RECEITA FH\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
      "WHERE FH.ID_EXERCICIO = " + this.exercicioRel + and_despesa + "\n" +
      "AND fh.ID_ORGAO IN (" + condicao2 + ") and O.FUNCAO = 'F'\n" +
      "GROUP BY SUBSTRING(A.ID_RECEITA FROM 1 FOR 4)";
        
        qry = acesso.newQuery(sql);
        valor = 0.0;
        referencia = this.mes;
        if (referencia == 12)
            referencia = 0;
        if(referencia > 1)
           anoRef = this.exercicioRel - 1;
        else
           anoRef = this.exercicioRel;
        while (qry.next()) {
            referencia = this.mes + 1;
            if (referencia > 12)
              referencia = 1;
            if(referencia > 1)
              anoRef = this.exercicioRel - 1;
            else
              anoRef = this.exercicioRel;
                total = 0.0;
                for (int i = 0; i <= 11; i++) {
                    valor = getSomaContribuicao(referencia, anoRef);
                    total += valor;
                    if (referencia > 11)
                    {
                      anoRef++;
                      referencia = 0;
                    }
                    referencia++;
                    System.out.println("redutor: " + i + " => " + Util.parseSqlToBrFloat(total));
                }
                total_arrecada -= total;
            }
        System.out.println(Util.parseSqlToBrFloat(total));
        // For organ "020000" the computed total is published; any other organ receives vl_rcl
        // unchanged, although the total was still computed.
        if (this.orgao.equals("020000"))
           param.put("a0", total_arrecada);
        else
           param.put("a0", vl_rcl); 
        System.out.println(total_arrecada);
    }

    /**
     * Sums one month of receipt entries of types REO and ROA for the contribution codes in
     * exercise ano. It covers organs of condicao2 whose FUNCAO is 'F' and leaves U prefixes '95'
     * and '97' out. The code list follows exercicioRel, not ano, so months that fall in the
     * previous year still use the report year's list.
     */
    private double getSomaContribuicao(int mes, int ano) {

        String where_sql = "";
        where_sql =  "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12102907', '12102909', '12102911')";
        if (this.exercicioRel >= 2018)
          where_sql =  "\nAND SUBSTRING(s.ID_RECEITA FROM 1 FOR 8) in ('12100421', '12100431', '12100441')";
       
        where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n" +
      "FROM CONTABIL_LANCTO_RECEITA L\n" +
      "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
      "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + where_sql + "\n" +
      "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
      "AND L.ID_ORGAO IN (" + condicao2 + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // An aggregate without GROUP BY yields one row, so the else branch only covers an empty
        // cursor.
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Works like getSomaContribuicao for the compensation codes: before 2018 it matches S's first
     * six characters, from 2018 D's first eight. The choice again follows exercicioRel rather than
     * ano.
     */
    private double getSomaCompensacao(int mes, int ano) {

        String where_sql = "";
          where_sql =  "\nAND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) = '192210' ";
        if (this.exercicioRel >= 2018)
          where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) in ('19900311')";
        where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n" +
      "FROM CONTABIL_LANCTO_RECEITA L\n" +
      "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
      "WHERE L.TIPO IN ('REO', 'ROA') and O.FUNCAO = 'F' and FH.ID_EXERCICIO = " + ano + where_sql + "\n" +
      "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
      "AND L.ID_ORGAO IN (" + condicao2 + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sums one month of receipt entries in exercise ano whose prefix, at the given alias and
     * length, equals id. Entries under U prefix '92' are excluded, and only organs in condicao2
     * count. For years before 2008 the prefix is compared with '97' whatever id is passed, so a
     * '95' row then receives the '97' sum.
     */
    public double getArrecadadaDeducao(String id, int mes, int ano, String alias, int quant) {

        String where_sql = "";
        if (ano < 2008)
        {
           where_sql = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + "'97'";
        }
        else
        {
           where_sql = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant +") = " + Util.quotarStr(id);
        }
        where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n" +
      "FROM CONTABIL_LANCTO_RECEITA L\n" +
      "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
      "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where_sql + "\n" +
      "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n" +
      "AND L.ID_ORGAO IN (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {

                return qry.getDouble(1);
        } else {
            return 0;
        }
    }
    
    /**
     * Produces a2, consolidated debt net of deductions, and a3, from ledger balances at the end of
     * mes. Each group adds total_Anterior (opening month 0) to total_Bimestre_Atual (months 1 to
     * mes), giving the month-end balance. Codes match as prefixes of the stated length: '212' with
     * length 3 takes every account starting with 212, and the nine-character contasMenosG14
     * entries then remove specific accounts from it.
     */
    private void getDivida(Map param) {

        double totalG12 = 0;

        /*****************Dívida Pública Consolidada*************************/
        //DIVIDA MOBILIARIA REFINANCIADA
        String contasG13 = "'2221101', '2221301','2221401','2221501'";
        String contas2G13 = "'222210100'";

        double totalG13Anterior = total_Anterior(contasG13, 7, "C") +
                                  total_Anterior(contas2G13, 9, "C");
        double totalG13Atual = total_Bimestre_Atual(contasG13, 7, "C") +
                               total_Bimestre_Atual(contas2G13, 9, "C");

        //CONTRATOS INTERNOS INCLUINDO REFINANCIAMENTO DA DIVIDA
        String contasG14 = "'212'";
        String contasMenosG14 = "'212110205','212130205', '212140205', '212150205'";
        String contas2G14 = "'221410100','221410200','221410300','221430101','221440101','221450101',"+
                            "'222110200','222130200','222140200','222150200',"+
                            "'222210200','222300000','222400000','222500000','222600000','222800000',"+
                            "'222900000','224110200','224130200','224210100',"+
                            "'224240100','224210100','224310100','224350100'";

        // The opening part is taken with the first contas2G14 list and the current part with the
        // list assigned next, so the order of these statements matters. A code repeated inside an
        // IN list, such as '224210100', still matches an account only once.
        double totalG14Anterior = total_Anterior(contasG14, 3, "C") -
                                  total_Anterior(contasMenosG14, 9, "C") +
                                  total_Anterior(contas2G14, 9, "C");

        contas2G14 = "'221410100','221410200','221410300','221430101','221430200','222110200','222130200','222140200','222150200',"+
                     "'222210200','222300000','222400000','222500000','222600000','222800000',"+
                     "'222900000','224110200','224130200','224210100','224240100','224310100','224350100'";
        double totalG14Atual = total_Bimestre_Atual(contasG14, 3, "C")-
                               total_Bimestre_Atual(contasMenosG14, 9, "C")+
                               total_Bimestre_Atual(contas2G14, 9, "C");

        //PRECATORIOS
        String contasG15 = "'211110303','211110403','211210303','211210403','211230303','211230403','211240303','211240403','211250303','211250403','213110203','213110213','213110403','213110413'";

        double totalG15Anterior = total_Anterior(contasG15, 9, "C");
        double totalG15Atual = total_Bimestre_Atual(contasG15, 9, "C");


        //OUTRAS OBRIGAÇÕES
        String contasG16 = "'221110100',"+
                           "'221110201',"+
                           "'221110204',"+
                           "'221110205',"+
                           "'221210101',"+
                           "'221210104',"+
                           "'221210105',"+
                           "'221300000',"+
                           "'221419900',"+
                           "'221439900',"+
                           "'221449900',"+
                           "'221459900',"+
                           "'223110100',"+
                           "'223110203',"+
                           "'223110204',"+
                           "'223110303',"+
                           "'223110304',"+
                           "'223200000',"+
                           "'224110100',"+
                           "'224119900',"+
                           "'224130100',"+
                           "'224139900',"+
                           "'224140000',"+
                           "'224150000',"+
                           "'224219900',"+
                           "'224229900',"+
                           "'224249900',"+
                           "'224319900',"+
                           "'224359900',"+
                           "'228100000',"+
                           "'228200000',"+
                           "'228300000',"+
                           "'228400000',"+
                           "'228810100',"+
                           "'228910100',"+
                           "'228910200',"+
                           "'228910401',"+
                           "'228910404',"+
                           "'228910500',"+
                           "'228919904',"+
                           "'228919905',"+
                           "'228919906'";
        
        double totalG16Anterior = total_Anterior(contasG16, 9, "C");
        String contasMenosG16 = "'224229900'";
        // '224229900' is also in contasG16, so subtracting it here leaves that account only in the
        // opening part.
        double totalG16Atual = total_Bimestre_Atual(contasG16, 9, "C") - total_Bimestre_Atual(contasMenosG16, 9, "C");


        totalG12 = (totalG13Atual + totalG13Anterior);//DIVIDA MOBILIARIA REFINANCIADA
        totalG12 += totalG14Atual + totalG14Anterior;//DIVIDA CONTRATUAL REFINANCIADA
        totalG12 += totalG15Atual + totalG15Anterior;//DIVIDA PRECATORIOS
        totalG12 += totalG16Atual + totalG16Anterior;//OUTRAS DIVIDAS

        /*****************Deduções*************************/
        double totalG17, totalG21;
        //DEPOSITOS VINCULADOS EM GARANTIA, JUNTO A ESFERA DE GOVERNO DO DEVEDOR, VINCULADOS A DIVIDA CONSOLIDADA
        String contasG18 = "'111'";
        String contasMenosG18 = "'11112'";
        // Accounts starting with 111 except those starting with 11112, taken with debit nature.
        double totalG18Anterior = total_Anterior(contasG18, 3, "D") - total_Anterior(contasMenosG18, 5, "D");
        double totalG18Atual = total_Bimestre_Atual(contasG18, 3, "D") - total_Bimestre_Atual(contasMenosG18, 5, "D");

        String contasG19 = "'11221','11223','11224','11225','11231','11233','11234','11241','11243','11244','11245','11321','11331','11341','11381','11383','11384','11385','11391','11391','11393','11394','11395'";
        String contas2G19 = "'1129102','1129103','1129302','1129303','1129402','1129403','1129502','1129503'";
        double totalG19Anterior = total_Anterior(contasG19, 5, "D") + total_Anterior(contas2G19, 7, "D");
        String contasMaisG19 = "'114'";
        // '114' enters only the current part, not the opening balance. '11391' appears twice in
        // contasG19 but is matched once.
        double totalG19Atual= total_Bimestre_Atual(contasG19, 5, "D") + total_Bimestre_Atual(contas2G19, 7, "D") + total_Bimestre_Atual(contasMaisG19, 3, "D");

        //CREDITOS GARANTIDORES
        String contasG20 = "'631300000','632100000'";
        String contasMenosG20 = "'211110303','211210303','211230303','211240303','211250303','213110203','213110403','212110101','212110102','212110109','212110201','212110205','212110209','212110301','212130101','212130102','212130109','212130201','212130205','212130209','212130301','212140101','212140102','212140109','212140201','212140205','212140209','212140301','212150101','212150102','212150109','212150201','212150205','212150209','212150301','212210101','212210201','212310101','212310102','212310103','212310109','212310200','212330101','212330102','212330103','212330109','212330200','212340101','212340102','212340103','212340109','212340200','212350101','212410101','212410102'";
        double totalG20Anterior = total_Anterior(contasG20, 9, "C") -
                                  total_Anterior(contasMenosG20, 9, "C");
        // Before the current part, contasMenosG20 is redefined with '212139901' in place of
        // '212130301'; the opening part used the first version.
        contasMenosG20 = "'211110303','211210303','211230303','211240303','211250303','213110203','213110403','212110101','212110102','212110109','212110201','212110205','212110209','212110301','212130101','212130102','212130109','212130201','212130205','212130209','212139901','212140101','212140102','212140109','212140201','212140205','212140209','212140301','212150101','212150102','212150109','212150201','212150205','212150209','212150301','212210101','212210201','212310101','212310102','212310103','212310109','212310200','212330101','212330102','212330103','212330109','212330200','212340101','212340102','212340103','212340109','212340200','212350101','212410101','212410102'";
        double totalG20Atual = total_Bimestre_Atual(contasG20, 9, "C") -
                               total_Bimestre_Atual(contasMenosG20, 9, "C");

        totalG17 = totalG18Atual + totalG18Anterior;//DEPÓSITOS VINCULADOS EM GARANTIA, JUNTO A ESFERA DE GOVERNO DO DEVEDOR
        totalG17+= totalG19Atual + totalG19Anterior;//ATIVOS VINCULADOS A DIVIDA CONSOLIDADA
        // G20 is subtracted from the deductions and so raises totalG21. Example: G12 1000, G18
        // plus G19 300 and G20 50 give G17 250 and a2 750.
        totalG17-= totalG20Atual + totalG20Anterior;//CREDITOS GARANTIDORES

        totalG21 = totalG12 - totalG17;

        param.put("a2", totalG21);

        // a3 is the month-end debit balance of accounts starting with '19957'.
        double vl_garantia = total_Anterior("'19957'", 5, "D");
        double vl_garantia_atual = total_Bimestre_Atual("'19957'", 5, "D");
        param.put("a3", vl_garantia + vl_garantia_atual);
    }

    /**
     * Returns one month's receipt amount in exercise ano for code prefix id at the given alias and
     * length, over organs of condicao2. The first query takes entries outside U prefixes '95',
     * '97' and '92'. The second adds entries under U prefix '92'.
     */
    private double getArrecadada(String id, int mes, int ano, String alias, int quant) {
        EddyDataSource.Query qry;

        String where_sql = "";
        where_sql =  "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant +") = " + Util.quotarStr(id);
        where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        String sql = "SELECT SUM(L.VALOR)\n" +
      "FROM CONTABIL_LANCTO_RECEITA L\n" +
      "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
      "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where_sql + "\n" +
      "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
      "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'\n" +
      "and L.ID_ORGAO in (" + condicao2 + ")";
        qry = acesso.newQuery(sql);
        double valor = 0.0;
        if (!qry.next())
            valor = 0.0;
        else
            valor = qry.getDouble(1);
        
        // The second query always matches on D with the same length, whatever alias the caller
        // passed.
        where_sql =  "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant +") = " + Util.quotarStr(id);
        where_sql += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        sql = "SELECT SUM(L.VALOR)\n" +
      "FROM CONTABIL_LANCTO_RECEITA L\n" +
      "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
      "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
      "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano + where_sql + "\n" +
      "AND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'\n" +
      "and fh.ID_ORGAO in (" + condicao2 + ")";
        qry = acesso.newQuery(sql);
        if (!qry.next())
            return 0;
        else
           valor += qry.getDouble(1);
        return valor;
    }
    
  /**
   * Puts a4, the credit-operation receipts from January to mes of the report year, and a5, one
   * ledger movement for month mes. Both use condicao, so they include the extra organ when
   * incluirCamara is set.
   */
  private void getOperacoes(Map param) {
    EddyDataSource.Query qry;

    //OPERAÇÕES DE CRÉDITOS INTERNAS
    String where_sql = "";
    double total = 0;
    // Receipts with codes starting '211', and then '212', count only with application prefix '07';
    // the two sums are added.
    where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '211' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
    String  sql = "SELECT SUM(L.VALOR)\n" +
     "FROM CONTABIL_LANCTO_RECEITA L\n" +
     "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
     "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
     "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
     "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + this.exercicioRel + where_sql + "\n" +
     "AND EXTRACT(MONTH FROM L.DATA) <= " + mes + "\n" +
     "and l.ID_ORGAO in (" + condicao + ")";
   qry = acesso.newQuery(sql);
   if(qry.next())
      total = qry.getDouble(1);
    where_sql = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 3) = '212' and substring(fh.ID_APLICACAO from 1 for 2) = '07'";
    sql = "SELECT SUM(L.VALOR)\n" +
     "FROM CONTABIL_LANCTO_RECEITA L\n" +
     "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
     "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
     "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
     "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + this.exercicioRel + where_sql + "\n" +
     "AND EXTRACT(MONTH FROM L.DATA) <= " + mes + "\n" +
     "and l.ID_ORGAO in (" + condicao + ")";
   qry = acesso.newQuery(sql);
   // a4 is written only here, after the second query has returned its row.
   if(qry.next())
   {
      total += qry.getDouble(1);
      param.put("a4", total);
    }
    // a5 is credit minus debit for accounts starting with '21161' in month mes alone, not
    // cumulative.
    where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR 5) = '21161' ";
    where_sql = where_sql + "\nAND R.MES = " + this.mes;
    sql = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)" +
        "\nFROM CONTABIL_RAZAO R" +
        "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
        "\nWHERE R.ID_EXERCICIO = " + this.exercicioRel + where_sql + "\n" +
        "and r.ID_ORGAO in (" + condicao + ")";
    qry = acesso.newQuery(sql);
    if (qry.next()) {
        param.put("a5", qry.getDouble(1));
    }
}
  
  /**
   * Sums months 1 to mes of the report exercise for accounts whose first quant characters appear
   * in id, a comma-separated quoted list. natureza "D" gives debit minus credit; anything else
   * gives credit minus debit. Each call opens a new transaction statement and closes it after
   * reading. On SQLException the trace is printed and 0.0 is returned.
   */
  private double total_Bimestre_Atual(String id, int quant, String natureza) {
        ResultSet qry = null;
        String where_sql = "";
        String select = "";
        double vl_inicial;
        double out = 0.0;
        where_sql = "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant +") IN (" + id + ")";
        where_sql = where_sql + "\nAND R.MES BETWEEN 1 AND " + this.mes;

        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            String sql = select +
                    "\nFROM CONTABIL_RAZAO R" +
                    "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                    "\nWHERE r.ID_ORGAO in (" + this.condicao + ")" +
                    "\nAND R.ID_EXERCICIO = " + this.exercicioRel + "\n" + where_sql;
            qry = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
            // SUM without GROUP BY yields one row, and JDBC getDouble turns a SQL NULL into 0, so
            // no matching account gives 0.
            qry.next();
            vl_inicial = qry.getDouble(1);
            qry.getStatement().close();
            out = vl_inicial;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return out;
    }

    /**
     * Same as total_Bimestre_Atual but restricted to MES 0, the exercise's opening entries; the
     * two added together give the balance at the end of mes.
     */
    private double total_Anterior(String id, int quant, String natureza) {
        ResultSet qry = null;
        String select = "";
        double vl_inicial;
        double out = 0.0;
        if (natureza.equals("D")) {
            select = "SELECT SUM(R.VL_DEBITO - R.VL_CREDITO)";
        } else {
            select = "SELECT SUM(R.VL_CREDITO - R.VL_DEBITO)";
        }

        try {
            String sql = select +
                    "\nFROM CONTABIL_RAZAO R" +
                    "\nJOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO" +
                    "\nWHERE r.ID_ORGAO in (" + this.condicao + ")" +
                    "\nAND R.MES = 0 AND R.ID_EXERCICIO = " + this.exercicioRel +
                    "\nAND SUBSTRING(P.ID_PLANO FROM 1 FOR " + quant + ") IN (" + id + ")";
            qry = acesso.novaTransacao().createEddyStatement().executeQuery(sql);
            qry.next();
            vl_inicial = qry.getDouble(1);
            qry.getStatement().close();
            out = vl_inicial;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return out;
    }
 
  /**
   * Builds a1, the twelve-month personnel expense net of reducers. Three blocks add monthly
   * liquidation totals for element lists and two blocks subtract reducers. Each block rebuilds the
   * same window ending at mes; for mes 4 of 2020 that is months 5 to 12 of 2019, then 1 to 4 of
   * 2020.
   */
  public void getDespesaPessoal(Map param) {
        double total_arrecada = 0;
        double valor, valor1, valor2 = 0;
        double total = 0;

        // With mes 12 the window starts in January of the report year. Otherwise it starts the
        // month after mes, one year back, which matches the wrap used in getCorrenteLiquida.
        int referencia = this.mes;
        if (referencia == 12)
            referencia = 1;
        else
            referencia = this.mes + 1;

        int anoRef;
        if(referencia > 1)
           anoRef = this.exercicioRel - 1;
        else
           anoRef = this.exercicioRel;
        String cc1 = "'319007', '319013', '319107', '319113', '319507', '319513', '319607', '319613', '319001', '319003', '319005', '319501', '319503', '319505', '319601', '319603', '319605','319008', '319508', '319608','319092', '319592', '319692','319091', '319591', '319691','319094', '319594', '319694'";
        double total_valor = 0;
        double total_valor1 = 0;
        double total_valor2 = 0;
        // Each month adds the six-digit elements of cc1, getTotalVenctos and getTotalOutros. The
        // three partial totals are also kept apart for the console output.
        for (int i = 0; i <= 11; i++) {
            valor = getTotal1(cc1, referencia, anoRef);
            valor1 = getTotalVenctos(referencia, anoRef);
            valor2 = getTotalOutros(referencia, anoRef);
            total += valor1 + valor2 + valor;
            
            total_valor += valor;
            total_valor1 += valor1;
            total_valor2 += valor2;
            if (referencia > 11)
            {
               anoRef++;
               referencia = 0;
            }
            System.out.println("valor" + referencia + " =>" + Util.parseSqlToBrFloat(valor1));
            referencia++;
        }
        System.out.println("Total: valor " + Util.parseSqlToBrFloat(total_valor));
        System.out.println("Total: valor1 " + Util.parseSqlToBrFloat(total_valor1));
        System.out.println("Total: valor2 " + Util.parseSqlToBrFloat(total_valor2));
        System.out.println("Total: varios " + Util.parseSqlToBrFloat(total));
        total_arrecada += total;
        System.out.println(Util.parseSqlToBrFloat(total));

        valor = 0;
        valor1 = 0;
        valor2 = 0;
        total = 0;
        referencia = this.mes;
        if (referencia == 12)
            referencia = 1;
        else
            referencia = this.mes + 1;
        if(referencia > 1)
           anoRef = this.exercicioRel - 1;
        else
           anoRef = this.exercicioRel;
        String cc1_2012 = "'319004', '339034', '319034'";
        cc1 = "'319004', '319504', '319604', '339034', '339534', '339634', '319034', '319534', '319634'";
        for (int i = 0; i <= 11; i++) {
            // The list follows each month's own year: months before 2013 use three codes, later
            // months nine. For exercicioRel 2013 and mes 4, months 5 to 12 of 2012 use the short
            // list and months 1 to 4 of 2013 the long one.
            if(anoRef < 2013)
              valor = getTotal1(cc1_2012, referencia, anoRef);
            else
              valor = getTotal1(cc1, referencia, anoRef);
            total += valor;
            if (referencia > 11)
            {
               anoRef++;
               referencia = 0;
            }
            referencia++;

        }
        System.out.println("Total: '3319004', '339034', '319034' " + Util.parseSqlToBrFloat(total));
        total_arrecada += total;
        System.out.println(Util.parseSqlToBrFloat(total));

        valor = 0;
        valor1 = 0;
        valor2 = 0;
        total = 0;
        referencia = this.mes;
        if (referencia == 12)
            referencia = 1;
        else
            referencia = this.mes + 1;
        if(referencia > 1)
           anoRef = this.exercicioRel - 1;
        else
           anoRef = this.exercicioRel;
        // getTotalVenctos leaves '31901160' out of '319011', and this block adds it separately, so
        // it is counted once.
        cc1 = "'31901160', '31951160', '31961160'";
        for (int i = 0; i <= 11; i++) {
            valor = getTotalSubelem(cc1, referencia, anoRef);
            total += valor;
            if (referencia > 11)
            {
               anoRef++;
               referencia = 0;
            }
            referencia++;

        }
        System.out.println("Total: 31901160 " + Util.parseSqlToBrFloat(total));
        total_arrecada += total;
        System.out.println("SUB TOTAL (I) " + Util.parseSqlToBrFloat(total_arrecada));

        //REDUTORES 31909415...
        valor = 0;
        valor1 = 0;
        valor2 = 0;
        total = 0;
        referencia = this.mes;
        if (referencia == 12)
            referencia = 1;
        else
            referencia = this.mes + 1;
        if(referencia > 1)
           anoRef = this.exercicioRel - 1;
        else
           anoRef = this.exercicioRel;
        cc1 = "'31909415', '31959415', '31969415', '31909416', '31901311', '31959416', '31951311', '31969416', '31961311', '31909291', '31959291', '31969291'";
        for (int i = 0; i <= 11; i++) {
            valor = getTotalSubelem(cc1, referencia, anoRef);
            // The six-digit element '319091' was added in the first block through cc1; subtracting
            // it here over the same months makes it net to zero.
            valor += getTotal1("'319091'", referencia, anoRef);
            System.out.println("i => " + Util.parseSqlToBrFloat(valor));
            total += valor;
            if (referencia > 11)
            {
               anoRef++;
               referencia = 0;
            }
            referencia++;
        }
        System.out.println("Total: 31909415 16... " + Util.parseSqlToBrFloat(total));
        total_arrecada -= total;
        System.out.println(Util.parseSqlToBrFloat(total));

        valor = 0;
        valor1 = 0;
        valor2 = 0;
        total = 0;
        double valor3 = 0;
        double valor4 = 0;
        referencia = this.mes;
        if (referencia == 12)
            referencia = 1;
        else
            referencia = this.mes + 1;
        if(referencia > 1)
           anoRef = this.exercicioRel - 1;
        else
           anoRef = this.exercicioRel;
        double valor_A, valor_B, valor_C, valor_D, valor_E;
        for (int i = 0; i <= 11; i++) {

            // A covers extra-budget entries on one plan account, B subelements, C receipts by
            // prefix, D two six-character receipt codes, and E liquidations through getTotalRPPS.
            valor_A = getTotalExtra("'211110300'", referencia, anoRef);
            valor_B = getTotalSubelem(" '31911340', '31911341', '31911342', '31911343', '31911344', '31911345', '31911346', '31911347', '31911348', '31911349', '31911350', '31911351', '31911352', '31901353'", referencia, anoRef);
            valor_C = 0;
            // C combines two-character receipt prefixes with the one-character prefixes '2' and
            // '8'.
            valor_C = getTotalReceitaSCE("'11', '13', '14', '15', '16', '17', '18', '19'", referencia, anoRef);
            valor_C += getTotalReceitaCE("'2', '8'", referencia, anoRef);
            valor_D = getTotalReceita("'121099', '721099'", referencia, anoRef);
            // E uses the list matching the month's own year, switching at 2013.
            if(anoRef < 2013)
               valor_E = getTotalRPPS("'319001', '319003', '319005', '319009', '339001', '339003', '339005', '339009'",
                                      referencia, anoRef);
             else
               valor_E = getTotalRPPS("'319001', '319003', '319005', '319501', '319503', '319505', '319601', '319603', '319605'",
                                      referencia, anoRef);
            // A only gates the month: when A+B+C+D is positive, the month adds the smaller of E
            // and B+C+D. Example: B 100, C 50, D 0 and E 120 adds 120; with E 200 it adds 150.
            // When all four are zero nothing is added, even if E is positive.
            if (valor_A + valor_B + valor_C + valor_D > 0) {
                if (valor_E > valor_B + valor_C + valor_D) {
                    System.out.println("valor => " + Util.parseSqlToBrFloat(valor_B + valor_C + valor_D));
                    total += valor_B + valor_C + valor_D;
                } else {
                    System.out.println("valor => " + Util.parseSqlToBrFloat(valor_E));
                    total += valor_E;
                }
            }
            if (referencia > 11)
            {
               anoRef++;
               referencia = 0;
            }
            referencia++;
        }

        System.out.println("Total: redutores " + Util.parseSqlToBrFloat(total));
        total_arrecada -= total;
        System.out.println(Util.parseSqlToBrFloat(total));
        // The personnel total is published only here, after both reducer blocks have been
        // subtracted.
        param.put("a1", total_arrecada);
    }

    /**
     * Sums one month's liquidations of calendar year ano for six-digit expense elements in id,
     * with commitment types EMO, EOA, SEO and SOA, in organs of condicao2. The year comes from the
     * liquidation date, not an exercise column. The organ join drops commitments whose organ has
     * no CONTABIL_ORGAO row.
     */
    private double getTotalRPPS(String id, int mes, int ano) {

        String where_sql = "";
        where_sql =  "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n" +
  			"from CONTABIL_LIQUIDACAO l\n" +
			"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
			"inner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO\n" +
			"inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
			"where extract(year from l.DATA) = " + ano + where_sql + "\n" +
			"and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n" +
			"and e.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sums one month's budget receipts (REO, ROA) of exercise ano whose D code starts with a
     * two-character prefix in id. Only organs of condicao2 whose FUNCAO is 'F' count.
     */
    private double getTotalReceitaSCE(String id, int mes, int ano) {

        String where_sql = "\nand substring(d.ID_RECEITA from 1 for 2) IN (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select SUM(L.VALOR)\n" +
      "FROM CONTABIL_LANCTO_RECEITA L\n" +
      "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + where_sql + "\n" +
      "and l.ID_ORGAO in (" + condicao2 + ") AND o.FUNCAO = 'F' ";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Same as getTotalReceitaSCE but with one-character prefixes.
     */
    private double getTotalReceitaCE(String id, int mes, int ano) {

        String where_sql = "\nand substring(d.ID_RECEITA from 1 for 1) IN (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select SUM(L.VALOR)\n" +
      "FROM CONTABIL_LANCTO_RECEITA L\n" +
      "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + where_sql + "\n" +
      "and l.ID_ORGAO in (" + condicao2 + ") AND o.FUNCAO = 'F' ";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Sums one month's extra-budget entries of types REE and REA on plan accounts whose full code
     * appears in id. The calendar year comes from the entry date.
     */
    private double getTotalExtra(String id, int mes, int ano) {
        String where_sql = "";
        where_sql =  "\nand p.ID_PLANO in (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n" +
      "from CONTABIL_LANCTO_RECEITA l\n" +
      "inner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA and f.ID_EXERCICIO = l.ID_EXERCICIO and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO\n" +
      "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO\n" +
      "where extract(year from l.DATA) = " + ano + where_sql + "\n" +
      "and l.TIPO in ('REE', 'REA') and l.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Monthly liquidation total for six-digit elements; the first, second and fourth blocks of
     * getDespesaPessoal call it.
     */
    private double getTotal1(String id, int mes, int ano) {
        String where_sql = "";
        where_sql =  "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n" +
        "from CONTABIL_LIQUIDACAO l\n" +
        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
        "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
        "where extract(year from l.DATA) = " + ano + where_sql + "\n" +
        "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {

            return 0;
        }
    }

    /**
     * Same as getTotal1 but matched on eight-character codes.
     */
    private double getTotalSubelem(String id, int mes, int ano) {

        String where_sql = "";
        where_sql =  "\nand substring(d.ID_DESPESA from 1 for 8) in (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n" +
  			"from CONTABIL_LIQUIDACAO l\n" +
			"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
			"inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
			"where extract(year from l.DATA) = " + ano + where_sql + "\n" +
			"and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    /**
     * Takes element '319011' without subelement '31901160', which getDespesaPessoal adds in its
     * own block.
     */
    private double getTotalVenctos(int mes, int ano) {

        String where_sql = "";
         where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) = '319011'"+
                     "\nand substring(d.ID_DESPESA from 1 for 8) <> '31901160'";
        where_sql+= "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n" +
			"from CONTABIL_LIQUIDACAO l\n" +
			"inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
			"inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
			"where extract(year from l.DATA) = " + ano + where_sql + "\n" +
			"and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

     /**
      * Receipts whose six-character prefix is in id, in exercise ano, for organs of condicao2
      * whose FUNCAO is 'F'.
      */
     public double getTotalReceita(String id, int mes, int ano) {

        String where_sql = "";
        where_sql = "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select SUM(L.VALOR)\n" +
      "FROM CONTABIL_LANCTO_RECEITA L\n" +
      "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
      "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n" +
      "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
      "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano + where_sql + "\n" +
      "and l.ID_ORGAO in (" + condicao2 + ") AND o.FUNCAO = 'F' ";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0;
        }
    }

    private double getTotalOutros(int mes, int ano) {

        String where_sql = "";
        // The filter depends on the month's year ano. Before 2013 it takes three six-digit
        // elements or two eight-digit codes. From 2017 it takes nine elements or the same two
        // codes, excluding three eight-digit codes. From 2013 to 2016 it takes three elements or
        // the two codes, plus three more codes only while exercicioRel is before 2017. In each
        // branch the OR is parenthesized, so the later conditions apply to the whole match.
        if (ano < 2013)
         where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN (" +
        		    "'319016', '319067', '319096')" +
                    "\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))";
         else
         if (ano >= 2017)
         where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN (" +
        		    "'319016', '319067', '319096', " +
        		    "'319516', '319567', '319596', " +
                    "'319616', '319667', '319696')" +
                    "\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))"+
                    "\nand substring(d.ID_DESPESA from 1 for 8) NOT IN ('33904712', '33954712', '33964712')";
         else
           if (ano >= 2013 && ano < 2017)
           {
         	String despesa_pasep = "";
         	// ano <= 2016 always holds inside this branch, so only exercicioRel decides. For
         	// exercicioRel 2017 and mes 4, months 5 to 12 of 2016 omit the extra codes, and months
         	// 1 to 4 of 2017 take the 2017 branch.
         	if (ano <=2016 && this.exercicioRel < 2017)
         	  despesa_pasep = "'33904712','33954712', '33964712',";
                 where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN (" +
        		  "'319016', '319067', '319096')" +
        		  "\n or substring(d.ID_DESPESA from 1 for 8) IN (" +
         	   	                   despesa_pasep + "'31200101', '31200301'))";
           }
        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n" +
      "from CONTABIL_LIQUIDACAO l\n" +
      "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
      "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
      "where extract(year from l.DATA) = " + ano + where_sql + "\n" +
      "and e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') \n" +
      "and e.ID_ORGAO in (" + condicao2 + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        } else {
            return 0.0;
        }
    }
    
    /**
     * Selects the publication template and enables the vlPublicacao note; read by exibirRelatorio.
     */
    public void setPublica(boolean publica){
        this.publica = publica;
    }
    
    /**
     * Expected in Brazilian format such as "1.234,56" and required when publica is true.
     */
    public void setVlPublicacao(String vlPublicacao){
        this.vlPublicacao = vlPublicacao;
    }
    
    public void setOpcao(int opcao){
        this.opcao=opcao;
    }
    
    /**
     * Output path for PDF or HTML export, used only when ver_tela is false and opcao is not 0.
     */
    public void setFileName(String fileName){
        this.fileName= fileName;
    }
    
    /**
     * Read by the next exibirRelatorio, which then appends one more organ id to condicao.
     */
    public void setIncluirCamara(boolean incluirCamara){
        this.incluirCamara= incluirCamara;
    }
}
