/*
 * Builds a restos a pagar report from the Jasper template bal_anexo12_2_Despesas.jasper and either
 * shows it or prints it, filling its parameters from SQL queries run through Acesso. A constructor
 * stores the month, the comma-separated organ list, the explanatory-note code and, optionally, the
 * exercise. exibirRelatorio then reads header data, signatures and organ names, and calls
 * preenchimento to compute the C, D, F and G cells for each expense group. It fills the report
 * through the inner OrcamentarioDataSource. preenchimento relies on getRestosAnteriores, getPago
 * and the two-argument getCancelado, each of which runs one summing query, and every IN clause
 * gets its organ list from listaOrgaos.
 */
package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 *
 * Balancete Anexo 12
 */
public class RptDemonsRestosPagarAnexoXII_2_MCASP_2018 {

    /**
     * Database access behind every query in the class; each constructor sets it.
     */
    private Acesso acesso;
    /**
     * Progress dialog created by each constructor. preenchimento raises its maximum and shows it
     * even when the constructor left it hidden, and exibirRelatorio disposes it after the fill
     * attempt.
     */
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    /**
     * Report month, 1 to 12, or 13 for the annual label. In preenchimento, 12 and 13 both pick the
     * year-end filters. mes is also the upper bound of the MONTH(...) tests, so 13 admits every
     * month.
     */
    private int mes;

    /**
     * Comma-separated organ ids, bare or wrapped in single quotes; listaOrgaos turns them into a
     * quoted list for each IN clause.
     */
    private String orgao;
    /**
     * True opens a JasperViewer window; false hides the progress dialog and sends the report
     * straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Exercise year used by the queries and by the exercicio parameter. The initializer takes
     * Global.exercicio before any constructor body runs, so only the constructors with an
     * exercicio argument replace it.
     */
    private int id_exercicio = Global.exercicio;
    private double total_receita_c;
    private double total_receita_d;
    private double total_receita_e;
    /**
     * Running sum of the C cells of rows 11 to 18, recomputed on each preenchimento call.
     */
    private double total_despesa_c;
    /**
     * Running sum of the D cells of the same rows, kept the same way as the C total.
     */
    private double total_despesa_d;
    private double total_despesa_e;
    /**
     * Explanatory-note code passed to Funcao.getLanlaBex to build the nota_explicativa parameter.
     */
    private String codigo;

    /**
     * @return the acesso
     */
    public Acesso getAcesso() {
        return acesso;
    }

    /**
     * @param acesso acesso a configurar
     */
    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }

    /**
     * @return the progress
     */
    public DlgProgresso getProgress() {
        return progress;
    }

    /**
     * @param progress progresso a configurar
     */
    public void setProgress(DlgProgresso progress) {
        this.progress = progress;
    }

    /**
     * @return the cmd
     */
    public String getCmd() {
        return cmd;
    }

    /**
     * @param cmd comando a configurar
     */
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * @return the ano
     */
    public String getAno() {
        return ano;
    }

    /**
     * @param ano ano a configurar
     */
    public void setAno(String ano) {
        this.ano = ano;
    }

    /**
     * @return the mes
     */
    public int getMes() {
        return mes;
    }

    /**
     * @param mes mes a configurar
     */
    public void setMes(int mes) {
        this.mes = mes;
    }

    /**
     * @return the orgao
     */
    public String getOrgao() {
        return orgao;
    }

    /**
     * @param orgao orgao a configurar
     */
    public void setOrgao(String orgao) {
        this.orgao = orgao;
    }

    /**
     * @return the ver_tela
     */
    public Boolean getVer_tela() {
        return ver_tela;
    }

    /**
     * @param ver_tela ver_tela a configurar
     */
    public void setVer_tela(Boolean ver_tela) {
        this.ver_tela = ver_tela;
    }

    /**
     * @return the exercicio
     */
    public int getId_exercicio() {
        return id_exercicio;
    }

    /**
     * @param exercicio exercicio a configurar
     */
    public void setId_exercicio(int exercicio) {
        this.id_exercicio = exercicio;
    }

    /**
     * @return the total_receita_c
     */
    public double getTotal_receita_c() {
        return total_receita_c;
    }

    /**
     * @param total_receita_c total_receita_c a configurar
     */
    public void setTotal_receita_c(double total_receita_c) {
        this.total_receita_c = total_receita_c;
    }

    /**
     * @return the total_receita_d
     */
    public double getTotal_receita_d() {
        return total_receita_d;
    }

    /**
     * @param total_receita_d total_receita_d a configurar
     */
    public void setTotal_receita_d(double total_receita_d) {
        this.total_receita_d = total_receita_d;
    }

    /**
     * @return the total_receita_e
     */
    public double getTotal_receita_e() {
        return total_receita_e;
    }

    /**
     * @param total_receita_e total_receita_e a configurar
     */
    public void setTotal_receita_e(double total_receita_e) {
        this.total_receita_e = total_receita_e;
    }

    /**
     * @return the total_despesa_c
     */
    public double getTotal_despesa_c() {
        return total_despesa_c;
    }

    /**
     * @param total_despesa_c total_despesa_c a configurar
     */
    public void setTotal_despesa_c(double total_despesa_c) {
        this.total_despesa_c = total_despesa_c;
    }

    /**
     * @return the total_despesa_d
     */
    public double getTotal_despesa_d() {
        return total_despesa_d;
    }

    /**
     * @param total_despesa_d total_despesa_d a configurar
     */
    public void setTotal_despesa_d(double total_despesa_d) {
        this.total_despesa_d = total_despesa_d;
    }

    /**
     * @return the total_despesa_e
     */
    public double getTotal_despesa_e() {
        return total_despesa_e;
    }

    /**
     * @param total_despesa_e total_despesa_e a configurar
     */
    public void setTotal_despesa_e(double total_despesa_e) {
        this.total_despesa_e = total_despesa_e;
    }

    /**
     * @return the codigo
     */
    public String getCodigo() {
        return codigo;
    }

    /**
     * @param codigo codigo a configurar
     */
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * @brief Construtor que não exibe a janela de progresso
     * @param acesso acesso ao banco de dados
     * @param mes mês do relatório
     * @param orgao lista de IDs dos órgãos
     * @param codigo código da nota explicativa
     */
    public RptDemonsRestosPagarAnexoXII_2_MCASP_2018(Acesso acesso, int mes, String orgao, String codigo) {
        this.acesso = acesso;

        this.mes = mes;

        this.orgao = orgao;

        this.codigo = codigo;
        // The dialog is created but not shown here. preenchimento still calls setVisible(true) on
        // it, so it appears while the cells are computed.
        progress = new DlgProgresso(null);
    }

    /**
     * Same as the four-argument constructor, but the given exercise replaces the Global.exercicio
     * default, so every query and the printed exercise use it.
     */
    public RptDemonsRestosPagarAnexoXII_2_MCASP_2018(Acesso acesso, int mes, String orgao, String codigo, int exercicio) {
        this.acesso = acesso;

        this.mes = mes;

        this.id_exercicio = exercicio;

        this.orgao = orgao;

        this.codigo = codigo;
        progress = new DlgProgresso(null);
    }

    /**
     * Construtor padrão
     *
     * @param acesso acesso ao banco de dados
     * @param visualizar true para ver a tela, false para imprimir
     * @param mes mês do relatório
     * @param orgao lista de IDs dos órgãos
     * @param codigo código da nota explicativa
     */
    public RptDemonsRestosPagarAnexoXII_2_MCASP_2018(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo) {
        this.acesso = acesso;

        this.ver_tela = visualizar;

        this.mes = mes;

        this.orgao = orgao;

        this.codigo = codigo;
        progress = new DlgProgresso(null);
        // The label is set and update(getGraphics()) forces an immediate paint, so the dialog
        // shows its text before the report work starts.
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        // This maximum lasts only until preenchimento starts, which sets it to 32.
        progress.setMaxProgress(34);

    }

    public RptDemonsRestosPagarAnexoXII_2_MCASP_2018(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo, int exercicio) {
        this.acesso = acesso;

        this.ver_tela = visualizar;

        this.mes = mes;

        this.id_exercicio = exercicio;

        this.orgao = orgao;

        this.codigo = codigo;
        // Unlike the other constructors, this dialog gets a new Frame as parent instead of null;
        // that Frame is never made visible here.
        Frame parent = new Frame();
        progress = new DlgProgresso(parent);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

        progress.setMaxProgress(34);

    }

    /**
     * Order matters: the header and signature parameters are gathered first, then preenchimento
     * adds the cells, and only then is the template filled. Only failures inside the final try are
     * caught and shown in an error dialog; earlier query failures propagate to the caller, apart
     * from the two header reads that only log.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        ResultSet qry;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        // Header data come from the session organ Global.Orgao.id, not from the orgao list. A
        // report over several organs therefore still shows a single name, city, state and brasão.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        qry = acesso.getQuery(sql);
        byte brasao_bytes[] = null;
        try {
            // If reading the row throws, the exception is only logged. nome_orgao, cidade, estado
            // and brasao_bytes then stay null, and the report continues with null header values
            // and no logo.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();

        // With no stored image the ImageIcon stays empty, and the logo parameter is left out of
        // the map below.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: user name, a dash, then the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        Map parametros = new HashMap();

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }

        parametros.put("municipio", cidade);

        // Only the organ "010000", bare or quoted, is labelled Legislativo. Any other value,
        // including a list of several organs, is labelled Executivo.
        if (orgao.equals("010000") || orgao.equals("'010000'")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // The exercicio parameter is id_exercicio as text, so a constructor-supplied exercise also
        // changes the printed year.
        parametros.put("exercicio", String.valueOf(id_exercicio));

        // Month 13 prints ANUAL. Any other value goes through Util.getNomeMes after being narrowed
        // to a byte.
        if (mes == 13) {
            parametros.put("mes", "ANUAL");
        } else {
            parametros.put("mes", Util.getNomeMes((byte) mes));
        }

        // Any positive month, 13 included, is labelled MENSAL; only zero or a negative month gives
        // ACUMULADO.
        if (mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // Organ 020000 reads its three signatures and roles from EXERCICIO, and every other organ
        // reads them from CONTABIL_ASSINATURAS. Both queries filter by the session organ and
        // id_exercicio.
        if (!Global.Orgao.id.equals("020000")) {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM CONTABIL_ASSINATURAS WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "AND ID_EXERCICIO = " + id_exercicio;
        } else {
            sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio + "\nAND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        }

        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first row is read. Its six signature and role columns map one to one onto the
        // report parameters set below.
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

        // The note is looked up with the orgao list, id_exercicio and codigo.
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo, true));

        // Builds one text line per organ of the list, ordered by id: the id formatted with the
        // ##.##.## mask, a dash and the organ name, each followed by a newline. If the query
        // fails, the text built so far is kept.
        sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + listaOrgaos(orgao) + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao = nome_do_orgao + Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        parametros.put("nome_orgao", nome_do_orgao);

        // Adds the C, D, F and G cells to parametros and refreshes total_despesa_c and
        // total_despesa_d. It must run before fillReport reads the map.
        preenchimento(parametros);
        
        // Each row found for id_exercicio becomes a map with key exercicio. Those maps go under
        // key listar of a single top-level map, which is the only record the data source yields.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+id_exercicio;
        qry = acesso.getQuery(sql);

        try {

            HashMap fields = new HashMap();

            ArrayList<HashMap> lst_1 = new ArrayList();
            while(qry.next()){
            HashMap fields_1 = new HashMap();
            fields_1.put("exercicio", qry.getString(1));
            
            lst_1.add(fields_1);
            }
            
            fields.put("listar", lst_1);
            
            ArrayList<HashMap> lst = new ArrayList();
            lst.add(fields);
            
            OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);

            // The compiled template is loaded from the classpath. A missing resource or a fill
            // error lands in the catch below.
            JasperPrint impressao
                    = JasperFillManager.fillReport(
                            getClass().getResourceAsStream("/rpt/bal_anexo12_2_Despesas.jasper"), parametros,ds);

            // Passing false to JasperViewer keeps the application running when the viewer window
            // is closed.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);

            } else {
                // The dialog is hidden before printing, and printReport with false prints without
                // opening a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {

            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Because it follows the catch, the dialog is disposed whether the fill succeeded or
        // failed.
        progress.dispose();
    }

    /**
     * Computes four cells for each of six expense prefixes, always in the order C, D, F, G, and
     * stores them in param as boxed Double values under keys such as C11 or G18. The C and D
     * values also feed total_despesa_c and total_despesa_d; F and G are only stored.
     */
    public void preenchimento(Map param) {
        // Replaces the maximum set by a constructor; the steps below move the bar from 21 to 31.
        progress.setMaxProgress(32);
        progress.setVisible(true);

        double valor = 0.0;
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + listaOrgaos(orgao) + ")\n"
                + "and d.tipo = 'ABE'";
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + listaOrgaos(orgao) + ")\n"
                + "and d.tipo = 'ABE'";
        /*
         * Colunas C e D: saldos de restos a pagar (getRestosAnteriores),
         * F: pagamentos, G: cancelamentos.
         * Linhas 11, 12, 13, 16, 17 e 18: despesas iniciadas em
         * 31, 32, 33, 44, 45 e 46.
         */

        String where_sql = "";

        // For months 12 and 13 the C filter adds MONTH(EE.DATA) <= 12. EE is the empenho alias
        // inside getRestosAnteriores, and the bound admits every month, so it only drops empenhos
        // whose date is null.
        if(mes == 12 || mes == 13){
            where_sql = "\nAND DE.ID_DESPESA LIKE '31%'\nAND MONTH(EE.DATA) <= 12";
        }else{
            where_sql = "\nAND DE.ID_DESPESA LIKE '31%'";
        }
               
        // Passing id_exercicio - 1 takes the second branch of getRestosAnteriores: empenhos from
        // before that year, net of cancellations and payments up to it. For id_exercicio 2018 this
        // covers empenhos of 2016 and earlier, with movements dated through 2017.
        valor = getRestosAnteriores(where_sql, id_exercicio - 1, orgao);
        param.put("C11", valor);
        // A plain assignment, not +=, so a total left over from an earlier call is replaced before
        // rows 12 to 18 add to it.
        total_despesa_c = valor;

        if(mes != 12 && mes != 13){
            where_sql = "\nAND DE.ID_DESPESA LIKE '31%'\nAND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        }else{
            where_sql = "\nand de.ID_DESPESA like '31%'\nAND EXTRACT(MONTH FROM E.DATA) <= 13";
        }
        
        // For D, months before 12 bound the empenho month by 12 and the year-end months by 13;
        // either bound admits any dated empenho.
        if(mes != 12 && mes != 13){
            where_sql = "\nAND DE.ID_DESPESA LIKE '31%'\nAND MONTH(EE.DATA) <= 12";
        }else{
            where_sql = "\nand de.ID_DESPESA like '31%'\nAND MONTH(EE.DATA) <= 13";
        }
        
        // Passing id_exercicio takes the first branch: the gross value of EMR empenhos from
        // exercise id_exercicio - 1, for example 2017 in a 2018 report, with nothing subtracted.
        valor = getRestosAnteriores(where_sql, id_exercicio , orgao);
        param.put("D11", valor);
        total_despesa_d = valor;

        progress.setProgress(21);

        // Payments count up to the report month; mes 5, for example, appends AND MONTH(P.DATA) <=
        // 5. Months 12 and 13 use 13, so every payment of the year counts.
        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '31%'\nAND MONTH(P.DATA) <= "+mes;
        }else{
            where_sql = "\nand de.ID_DESPESA like '31%'\nAND MONTH(P.DATA) <= 13";
        }
        
        // getPago sums payments dated in id_exercicio on EMR, SER, SRA and ERA empenhos of that
        // exercise or earlier. In its query, P is the payment alias and DE the expense alias.
        valor = getPago(where_sql,orgao);
        param.put("F11", valor);

        // The cancellation filter carries only the expense prefix; getCancelado adds the exercise
        // and the month bound from mes itself.
        where_sql = "\nand de.ID_DESPESA like '31%'";
        // This calls the two-argument getCancelado overload, which has a CONTABIL_DIARIO joined as
        // DE. The "de.ID_DESPESA" filter refers to that alias.
        valor = getCancelado(where_sql, mes);
        param.put("G11", valor);

        progress.setProgress(22);

        // From row 12 on, only the year-end months add an empenho-month bound to the C filter. The
        // same pattern repeats for prefixes 33, 44, 45 and 46.
        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '32%'";
        }else{
            where_sql = "\nand de.ID_DESPESA like '32%'\nAND MONTH(EE.DATA) <= 12";
        }
        
        valor = getRestosAnteriores(where_sql, id_exercicio - 1, orgao);
        param.put("C12", valor);
        total_despesa_c += valor;
        
        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '32%'\nAND MONTH(EE.DATA) <= 12";
        }else{
            where_sql = "\nand de.ID_DESPESA like '32%'\nAND MONTH(EE.DATA) <= 13";
        }
        
        valor = getRestosAnteriores(where_sql, id_exercicio , orgao);
        param.put("D12", valor);
        total_despesa_d += valor;

        progress.setProgress(23);

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '32%'\nAND MONTH(P.DATA) <= "+ mes;
        }else{
            where_sql = "\nand de.ID_DESPESA like '32%'\nAND MONTH(P.DATA) <= 13 ";
        }
        
        valor = getPago(where_sql,orgao);
        param.put("F12", valor);

        where_sql = "\nand de.ID_DESPESA like '32%'";
        
        // Cancellations come from variations in exercise id_exercicio dated up to month mes, so
        // mes 13 takes the whole year.
        valor = getCancelado(where_sql, mes);
        param.put("G12", valor);

        progress.setProgress(24);

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '33%'";
        }else{
            where_sql = "\nand de.ID_DESPESA like '33%'\nAND MONTH(EE.DATA) <= 12 ";
        }
        
        valor = getRestosAnteriores(where_sql, id_exercicio - 1, orgao);
        param.put("C13", valor);
        total_despesa_c += valor;

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '33%'\nAND MONTH(EE.DATA) <= 12";
        }else{
            where_sql = "\nand de.ID_DESPESA like '33%'\nAND MONTH(EE.DATA) <= 13";
        }
        valor = getRestosAnteriores(where_sql, id_exercicio , orgao);
        param.put("D13", valor);
        total_despesa_d += valor;

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '33%'\nAND MONTH(P.DATA) <= "+mes;
        }else{
            where_sql = "\nand de.ID_DESPESA like '33%'\nAND MONTH(P.DATA) <= 13 ";
        }
        
        valor = getPago(where_sql,orgao);
        param.put("F13", valor);

        where_sql = "\nand de.ID_DESPESA like '33%'";
        
        valor = getCancelado(where_sql, mes);
        param.put("G13", valor);

        progress.setProgress(25);

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '44%'";
        }else{
            // For prefixes 44, 45 and 46 the year-end C filter uses 13 instead of 12 as the month
            // bound; both admit every calendar month.
            where_sql = "\nand de.ID_DESPESA like '44%'\nAND MONTH(EE.DATA) <= 13 ";
        }
        
        valor = getRestosAnteriores(where_sql, id_exercicio - 1, orgao);
        param.put("C16", valor);
        total_despesa_c += valor;

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '44%'\nAND MONTH(EE.DATA) <= 12";
        }else{
            where_sql = "\nand de.ID_DESPESA like '44%'\nAND MONTH(EE.DATA) <= 13 ";
        }
        
        valor = getRestosAnteriores(where_sql, id_exercicio , orgao);
        param.put("D16", valor);
        total_despesa_d += valor;

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '44%'\nAND MONTH(P.DATA) <= "+mes;
        }else{
            where_sql = "\nand de.ID_DESPESA like '44%'\nAND MONTH(P.DATA) <= 13 ";
        }
        
        valor = getPago(where_sql,orgao);
        param.put("F16", valor);

        where_sql = "\nand de.ID_DESPESA like '44%'";
        
        valor = getCancelado(where_sql, mes);
        param.put("G16", valor);

        progress.setProgress(28);

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '45%'";
        }else{
            where_sql = "\nand de.ID_DESPESA like '45%'\nAND MONTH(EE.DATA) <= 13 ";
        }
        
        valor = getRestosAnteriores(where_sql, id_exercicio - 1, orgao);
        param.put("C17", valor);
        total_despesa_c += valor;

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '45%'\nAND MONTH(EE.DATA) <= 12";
        }else{
            where_sql = "\nand de.ID_DESPESA like '45%'\nAND MONTH(EE.DATA) <= 13";
        }
        
        valor = getRestosAnteriores(where_sql, id_exercicio , orgao);
        param.put("D17", valor);
        total_despesa_d += valor;

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '45%'\nAND MONTH(P.DATA) <= "+mes;
        }else{
            where_sql = "\nand de.ID_DESPESA like '45%'\nAND MONTH(P.DATA) <= 13 ";
        }
        
        valor = getPago(where_sql,orgao);
        param.put("F17", valor);

        where_sql = "\nand de.ID_DESPESA like '45%'";
        
        valor = getCancelado(where_sql, mes);
        param.put("G17", valor);

        progress.setProgress(30);

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '46%'";
        }else{
            where_sql = "\nand de.ID_DESPESA like '46%'\nAND MONTH(EE.DATA) <= 13 ";
        }

        valor = getRestosAnteriores(where_sql, id_exercicio - 1, orgao);
        param.put("C18", valor);
        total_despesa_c += valor;

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '46%'\nAND MONTH(EE.DATA) <= 12";
        }else{
            where_sql = "\nand de.ID_DESPESA like '46%'\nAND MONTH(EE.DATA) <= 13 ";
        }
        
        valor = getRestosAnteriores(where_sql, id_exercicio , orgao);
        param.put("D18", valor);
        total_despesa_d += valor;

        if(mes != 12 && mes != 13){
            where_sql = "\nand de.ID_DESPESA like '46%'\nAND MONTH(P.DATA) <= "+mes;
        }else{
            where_sql = "\nand de.ID_DESPESA like '46%'\nAND MONTH(P.DATA) <= 13 ";
        }
        
        valor = getPago(where_sql,orgao);
        param.put("F18", valor);

        where_sql = "\nand de.ID_DESPESA like '46%'";
        
        valor = getCancelado(where_sql, mes);
        param.put("G18", valor);

        // Leaves the bar at 31 of 32; exibirRelatorio disposes the dialog after filling the
        // report.
        progress.setProgress(31);
    }
    
 /**
  * Minimal JRDataSource over a list. next() walks the list by index, and getFieldValue answers
  * only the field listar. In exibirRelatorio the list holds one map, so the report sees exactly
  * one record.
  */
 public class OrcamentarioDataSource implements JRDataSource {

        private List itens;
        /**
         * Cursor index. It starts at -1 so that the first next() moves to index 0.
         */
        private int i = -1;

        public OrcamentarioDataSource(List arrayitens) {
            itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            // Returns false once the index passes the last element; with an empty list the first
            // call already returns false.
            return (i < itens.size());
        }

        public Object getFieldValue(JRField campo) throws JRException {
            // For listar it wraps the whole list given to the constructor in a new
            // JRBeanCollectionDataSource, not the current record's listar value. Every other field
            // name yields null.
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            }
            return null;
        }
    }
 
    /**
     * Sums variation values for the session organ Global.Orgao.id, not the orgao list, where V.ANO
     * equals ano and the variation exercise is at most ano. The query joins empenho, expense,
     * event and account tables and appends the caller's where text last, so that text must begin
     * with AND.
     */
    private double getCancelados(String where, int ano) {
        double valor = 0;

        String whereSql1 = "";

        if (Global.exercicio < 2013) {
            whereSql1 = "V.ID_FICHA IN (50, 54)";

        } else {
            String conta = "";
            if (Global.exercicio >= 2017) {
                conta = "'631910000', '631990000'";
            } else {
                conta = "'631990000'";
            }
            whereSql1 = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (50, 54, 8, 53))";

        }

        String sql = "select SUM(V.VALOR) from contabil_variacao v"
                + "\nleft join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA \n"
                + "and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join contabil_empenho em on em.id_empenho = v.id_empenho"
                + "\nand v.id_exercicio = em.id_exercicio"
                + "\nleft join contabil_despesa de on de.id_regdespesa = em.id_subelemento"
                + "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO"
                + "\nWHERE V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND V.ID_EXERCICIO <= " + ano
                + " AND V.ANO = " + ano + where;
        System.out.println(sql);
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Sums credit values of fichas of type O, S, E or X for id_exercicio and the orgao list,
     * joined to CONTABIL_DESPESA as D. where_sql is pasted between the organ list and the month
     * bound of 12, so it must begin with a separator and a full AND clause that may use D, FH or
     * CR.
     */
    public double getMovimento(String where_sql) {
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA \n"
                + "AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + listaOrgaos(orgao) + ")" + where_sql + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Same sum as getMovimento, but joined to CONTABIL_FUNCAO as sf instead of the expense table,
     * so where_sql can filter on sf columns but not on D.
     */
    public double getMovimento1(String where_sql) {
        String condicao = " AND EXTRACT(MONTH FROM CR.DATA) <= 12";

        String sql = "SELECT SUM(CR.VALOR) \n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA \n"
                + "AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO sf ON sf.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "WHERE fh.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND CR.ID_ORGAO IN (" + listaOrgaos(orgao) + ")" + where_sql + condicao;

        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums the value of EMR empenhos of exercises before id_exercicio for the orgao list. None of
     * the LEFT JOINs is filtered on, so they change the sum only if a join key matches more than
     * one row.
     */
    public double getEmpenhosRestos() {
        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.ID_ORGAO IN (" + listaOrgaos(orgao) + ")\n"
                + "AND E.TIPO_DESPESA in ('EMR')\n"
                + "AND E.ID_EXERCICIO <" + id_exercicio + "\n";

        // The first element of the returned Vector is cast to an Object array, and its first cell
        // holds the sum.
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns the negated sum of variation values for the orgao list, up to month mes and exercise
     * id_exercicio. The account-or-ficha filter is chosen from id_exercicio, not from
     * Global.exercicio.
     */
    private double getCancelado(String id_despesa) {
        String whereSql = "";

        // Before 2013 only fichas 8 and 53 match. From 2017 on, accounts 632910000 and 632990000
        // match as well, and for 2013 to 2016 accounts 632910100 and 632910200 do.
        if (id_exercicio < 2013) {
            whereSql = "V.ID_FICHA IN (8, 53)";

        } else {
            String conta = "";
            if (id_exercicio >= 2017) {
                conta = "'632910000', '632990000'";
            } else {
                conta = "'632910100', '632910200'";
            }
            whereSql = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 53))";

        }
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "\ninner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE " + whereSql
                + "\nWHERE V.ID_ORGAO IN (" + listaOrgaos(orgao) + ")"
                + "\n\nAND MONTH(V.DATA) <= " + mes
                + "\nAND V.ID_EXERCICIO <= " + id_exercicio + "\n";

        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Same query shape as getCancelado(String), but it matches fichas 50 and 54 and accounts
     * 631910000 and 631990000.
     */
    private double getCanceladoNP(int despesa) {
        String conta = "";
        String whereSql = "";

        // Before 2013 only the two fichas count; from 2013 on the account pair is the same for
        // every year.
        if (id_exercicio < 2013) {
            whereSql = "V.ID_FICHA IN (50, 54)";
        } else {
            conta = "'631910000', '631990000'";
            whereSql = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (50, 54))";
        }

        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "\ninner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE " + whereSql
                + "\nWHERE V.ID_ORGAO IN (" + listaOrgaos(orgao) + ")"
                + "\n\nAND MONTH(V.DATA) <= " + mes
                + "\nAND V.ID_EXERCICIO <= " + id_exercicio + "\n";

        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Works on EMR empenhos of the orgao argument's list, grouped into one inner row per empenho,
     * exercise and organ. Correlated subqueries give each row its value, negated cancellations of
     * both variation kinds, and payments dated up to idExercicio. Comparing idExercicio with the
     * id_exercicio field picks which outer sum and which exercise test are used.
     */
    public double getRestosAnteriores(String condicao, int idExercicio, String orgao) {
        String campos = "";
        String liquidado = "";
        String comparacao = "";

        // Lists all four account codes that getCancelado(String) chooses between in its year
        // branches, so this query needs no year switch.
        String whereProcessados = "(p.ID_PLANO IN ('632910000', '632990000', '632910100', '632910200') or V.ID_FICHA IN (8, 53))";
        // The non-processed list uses the same accounts and fichas as getCanceladoNP from 2013 on.
        String whereNaoProcessados = "(p.ID_PLANO IN ('631910000', '631990000') or V.ID_FICHA IN (50, 54))";

        if (idExercicio == id_exercicio) {
            // Empenhos de resto do exercício anterior, pelo valor empenhado
            campos = "SELECT COALESCE(SUM(VALOR_EMPENHO), 0) ";
            // The LIQUIDADO column ends with a comma so that PAGAMENTO can follow it. In the other
            // branch CANCELADONP already ends with a comma, so the column list stays valid either
            // way. The outer SELECT does not read LIQUIDADO.
            liquidado = "\n  -- LIQUIDADOS\n"
                    + "  (SELECT SUM(L.VALOR)\n"
                    + "  FROM CONTABIL_LIQUIDACAO L\n"
                    + "  INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "  WHERE E.ID_EMPENHO = EE.ID_EMPENHO\n"
                    + "  AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "  AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n"
                    + "  AND E.ID_ORGAO = EE.ID_ORGAO\n"
                    + "  AND YEAR(L.DATA) = " + (idExercicio - 1) + ") AS LIQUIDADO,\n  ";
            // Keeps only empenhos of the year before idExercicio, for example 2017 when
            // idExercicio is 2018.
            comparacao = " = " + (idExercicio - 1);
        } else {
            // Empenhos de resto de exercícios anteriores, descontando cancelados e pagos
            campos = "SELECT COALESCE(SUM(VALOR_EMPENHO), 0) - COALESCE(SUM(CANCELADO), 0) - COALESCE(SUM(CANCELADONP), 0) - COALESCE(SUM(PAGAMENTO), 0) ";
            liquidado = "";
            // Keeps empenhos of exercises strictly before idExercicio. COALESCE turns each
            // all-null column sum into zero before subtracting; for example, value 1000, CANCELADO
            // 100, CANCELADONP null and PAGAMENTO 300 give 1000 - 100 - 0 - 300 = 600.
            comparacao = " < " + idExercicio;
        }

        // condicao is pasted right after the exercise test, so it must start with a newline and
        // AND. It can refer to the EE, FH and DE aliases of the inner query.
        String sql = campos
                + "\n  FROM (\n"
                + "  SELECT EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO, SUM(EE.VALOR) AS VALOR_EMPENHO,\n"
                + "  \n"
                + "  -- CANCELADOS POR VARIAÇÃO - PROCESSADOS\n"
                + "  \n"
                + "  (SELECT SUM(V.VALOR) * -1\n"
                + "  FROM CONTABIL_VARIACAO V\n"
                + "  INNER JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.TIPO_EVENTO = 'VAR' AND E.ID_EXERCICIO = V.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                + "  WHERE " + whereProcessados + "\n"
                + "  AND V.ID_EMPENHO = EE.ID_EMPENHO\n"
                + "  AND V.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND YEAR(V.DATA) <= " + idExercicio + "\n"
                + "  AND V.ID_EXERCICIO <= " + idExercicio + " AND V.ANO = EE.ID_EXERCICIO) AS CANCELADO,\n"
                + "  \n"
                + "  -- CANCELADOS POR VARIAÇÃO - NÃO PROCESSADOS\n"
                + "  \n"
                + "  (SELECT SUM(V.VALOR) * -1\n"
                + "  FROM CONTABIL_VARIACAO V\n"
                + "  INNER JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.TIPO_EVENTO = 'VAR' AND E.ID_EXERCICIO = V.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                + "  WHERE " + whereNaoProcessados + "\n"
                + "  AND V.ID_EMPENHO = EE.ID_EMPENHO\n"
                + "  AND V.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND YEAR(V.DATA) <= " + idExercicio + "\n"
                + "  AND V.ID_EXERCICIO <= " + idExercicio + "\n"
                + "  AND V.ANO = EE.ID_EXERCICIO) AS CANCELADONP,\n"
                + "  " + liquidado + "\n"
                + "  -- PAGOS\n"
                + "  \n"
                + "  (SELECT SUM(P.VALOR)\n"
                + "  FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "  WHERE E.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND E.TIPO_DESPESA IN ('EMR','ERA', 'SER', 'SRA')\n"
                + "  AND E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  AND YEAR(P.DATA) <= " + idExercicio + ") AS PAGAMENTO\n"
                + "  \n"
                + "  -- EMPENHOS DE RESTO\n"
                + "  \n"
                + "  FROM CONTABIL_EMPENHO EE\n"
                + "  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EE.ID_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = EE.ID_SUBELEMENTO\n"
                + "  WHERE EE.ID_ORGAO IN (" + listaOrgaos(orgao) + ")\n"
                + "  AND EE.TIPO_DESPESA = 'EMR'\n"
                + "  AND ( EE.ID_EXERCICIO" + comparacao + ")\n  "
                + condicao + "\n"
                + "  \n"
                + "  GROUP BY EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO\n"
                + "  ) AS R";

        // The first element of the Vector is an Object array whose first cell holds the total,
        // converted by Util.extrairDouble.
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Over EMR empenhos of exercises up to idExercicio - 1, sums the liquidations dated in year
     * idExercicio and in months up to mes. For idExercicio 2018 and mes 6, this takes empenhos of
     * 2017 and earlier, liquidated January to June 2018. VALOR_EMPENHO is computed, but only
     * LIQUIDADO is summed outside.
     */
    private double getLiquidado(String condicao, int idExercicio, String orgao, int mes) {
        String sql = "SELECT SUM(R.LIQUIDADO) FROM (\n"
                + "  \n"
                + "  SELECT EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO, SUM(EE.VALOR) AS VALOR_EMPENHO,\n"
                + "  \n"
                + "  -- LIQUIDADOS\n"
                + "  \n"
                + "  (SELECT SUM(L.VALOR)\n"
                + "  FROM CONTABIL_LIQUIDACAO L\n"
                + "  INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "  WHERE E.ID_EMPENHO = EE.ID_EMPENHO\n"
                + "  AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n"
                + "  AND E.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND YEAR(L.DATA) = " + idExercicio + "\n"
                + "  AND MONTH(L.DATA) <= " + mes + ") AS LIQUIDADO\n"
                + "  \n"
                + "  -- EMPENHOS DE RESTO\n"
                + "  \n"
                + "  FROM CONTABIL_EMPENHO EE\n"
                + "  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EE.ID_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = EE.ID_SUBELEMENTO\n"
                + "  WHERE EE.ID_ORGAO IN (" + listaOrgaos(orgao) + ")\n"
                + "  AND EE.TIPO_DESPESA = 'EMR'\n"
                + "  AND ( EE.ID_EXERCICIO <= " + (idExercicio - 1) + ")\n  "
                + condicao + "\n"
                + "  \n"
                + "  GROUP BY EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO\n"
                + "  ) AS R";

        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Sums payments dated in year id_exercicio on EMR, SER, SRA and ERA empenhos of that exercise
     * or earlier, for the list built from the orgao argument. condicao is appended last and may
     * filter on E, P or DE.
     */
    private double getPago(String condicao, String orgao) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "WHERE E.ID_ORGAO in (" + listaOrgaos(orgao) + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA', 'ERA')\n"
                + "AND E.ID_EXERCICIO <= " + id_exercicio + "\n"
                + "AND YEAR(P.DATA) = " + id_exercicio + "\n"
                + condicao;

        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Negated sum of variation values in exercise id_exercicio up to month mes, for the orgao
     * field's list, on four cancellation accounts or fichas 50, 54, 8 and 53. The mes argument,
     * not the field, sets the month bound.
     */
    private double getCancelado(String condicao, int mes) {
        String whereSql = "WHERE (p.ID_PLANO IN ('631910000', '631990000', '632910000', '632990000') or V.ID_FICHA IN (50, 54, 8, 53))";
        // Each variation is joined to the diary entries whose id_lancto equals the variation id
        // and whose credit account is the event's account. A variation with no such entry is left
        // out, and one with several is counted once per entry.
        String sql = "SELECT SUM(V.VALOR) * -1\n"
                + "from CONTABIL_VARIACAO V \n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO \n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "INNER JOIN CONTABIL_DIARIO DE ON DE.id_lancto = V.id_variacao AND DE.id_credora = P.id_regplano\n"
                + whereSql
                + "AND V.ID_ORGAO IN (" + listaOrgaos(orgao) + ")\n"
                + "AND V.ID_EXERCICIO = " + id_exercicio + " AND MONTH (V.DATA) <= " + mes + "\n"
                + condicao;

        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Works empenho by empenho over EMR empenhos of exercises up to idExercicio - 1, summing
     * cancellation variations dated in year idExercicio up to month mes. It then totals those
     * per-empenho sums. Unlike the two-argument overload, it ties V.ANO to the empenho's exercise
     * and takes the organ list as a parameter.
     */
    private double getCancelado(String condicao, int idExercicio, String orgao, int mes) {
        String whereCanceladosVariacao = "(p.ID_PLANO IN ('631910000', '631990000', '632910000', '632990000') or V.ID_FICHA IN (50, 54, 8, 53))";
        // COALESCE inside the subquery makes an empenho without cancellations contribute zero
        // instead of null.
        String sql = "SELECT COALESCE(SUM(CANCELADONP), 0) FROM (\n"
                + "  \n"
                + "  SELECT EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO, COALESCE(SUM(EE.VALOR), 0) AS VALOR_EMPENHO,\n"
                + "  \n"
                + "  -- CANCELADOS POR VARIAÇÃO - NÃO PROCESSADOS\n"
                + "  \n"
                + "  (SELECT COALESCE(SUM(V.VALOR), 0) * -1\n"
                + "  FROM CONTABIL_VARIACAO V\n"
                + "  INNER JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.TIPO_EVENTO = 'VAR' AND E.ID_EXERCICIO = V.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                + "  WHERE " + whereCanceladosVariacao
                + "\n  AND V.ID_EMPENHO = EE.ID_EMPENHO\n"
                + "  AND V.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND YEAR(V.DATA) = " + idExercicio + "\n"
                + "  AND MONTH(V.DATA) <= " + mes + "\n"
                + "  AND V.ID_EXERCICIO <= " + idExercicio + "\n"
                + "  AND V.ANO = EE.ID_EXERCICIO) AS CANCELADONP\n"
                + "  \n"
                + "  -- EMPENHOS DE RESTO\n"
                + "  \n"
                + "  FROM CONTABIL_EMPENHO EE\n"
                + "  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EE.ID_FICHA AND FH.ID_ORGAO = EE.ID_ORGAO\n"
                + "  AND FH.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                + "  INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = EE.ID_SUBELEMENTO\n"
                + "  WHERE EE.ID_ORGAO IN (" + listaOrgaos(orgao) + ")\n"
                + "  AND EE.TIPO_DESPESA = 'EMR'\n"
                + "  AND ( EE.ID_EXERCICIO <= " + (idExercicio - 1) + ")\n  "
                + condicao + "\n"
                + "  \n"
                + "  GROUP BY EE.ID_EMPENHO, EE.ID_EXERCICIO, EE.ID_ORGAO\n"
                + "  ) AS R";

        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Sums the liquidations of one empenho, identified by number, exercise ano and organ, across
     * the four resto types, dated in any year up to exercicio.
     */
    private double getProcessado(int id_empenho, int ano, String orgao, int exercicio) {
        String sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_EMPENHO = " + id_empenho
                + "\nAND E.ID_EXERCICIO = " + ano
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(orgao)
                + "\nAND year(L.DATA) <= " + exercicio;

        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * @name getProcessadoAnoAnterior
     * @brief Retorna o total liquidado no ano anterior ao exercício
     * @param id_empenho ID do empenho
     * @param ano ano do empenho
     * @param orgao ID do orgão
     * @param exercicio exercício para busca.
     * @return valor liquidado no ano anterior ao exercício.
     */
    private double getProcessadoAnoAnterior(int id_empenho, int ano, String orgao, int exercicio) {
        // Differs from getProcessado only in the date test: it takes just the liquidations dated
        // in exercicio - 1, for example 2017 when exercicio is 2018.
        String sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_EMPENHO = " + id_empenho
                + "\nAND E.ID_EXERCICIO = " + ano
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(orgao)
                + "\nAND year(L.DATA) = " + (exercicio - 1);

        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Negated sum of cancellation variations for one empenho. Rows match on number and organ,
     * V.ANO equals the empenho year ano, and both date year and exercise are no later than
     * exercicio.
     */
    private double getCancelado(int id_empenho, int ano, String orgao, int exercicio) {
        String whereSql = "";

        // The pre-2013 test reads Global.exercicio, while the account pair below depends on the
        // empenho year ano. Years from 2017 on use 632910000 and 632990000; earlier years use
        // 632910100 and 632910200.
        if (Global.exercicio < 2013) {
            whereSql = "V.ID_FICHA IN (8, 53)";
        } else {
            String conta = "";
            if (ano >= 2017) {
                conta = "'632910000', '632990000'";
            } else {
                conta = "'632910100', '632910200'";
            }
            whereSql = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 53))";
        }

        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE " + whereSql
                + "\nAND V.ID_EMPENHO = " + id_empenho
                + "\nAND V.ID_ORGAO = " + Util.quotarStr(orgao)
                + "\nAND year(V.DATA) <= " + exercicio
                + "\nAND V.ID_EXERCICIO <= " + exercicio
                + " AND V.ANO = " + ano;

        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;

    }

    /**
     * Normalises a comma-separated organ list for an IN clause. Each item is trimmed, loses one
     * enclosing pair of single quotes, has inner quotes doubled and is requoted, and the items are
     * joined with a comma and a space. For example, the input '010000', 020000 becomes '010000',
     * '020000'.
     */
    private String listaOrgaos(String ids) {
        StringBuilder lista = new StringBuilder();
        for (String id : ids.split(",")) {
            String valor = id.trim();
            // The length check keeps a lone quote character from reaching substring(1, 0), which
            // would throw.
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
                valor = valor.substring(1, valor.length() - 1);
            }
            if (lista.length() > 0) {
                lista.append(", ");
            }
            // Doubling embedded quotes keeps each id inside its own SQL string literal; for
            // example, a'b becomes 'a''b'.
            lista.append('\'').append(valor.replace("'", "''")).append('\'');
        }
        return lista.toString();
    }

}
