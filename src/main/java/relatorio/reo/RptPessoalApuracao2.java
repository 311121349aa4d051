/*
 * Builds a twelve-month expense and revenue report for the current exercise and sends it to the
 * pessoal_publica2 Jasper template, either on screen or straight to the printer. exibirRelatorio
 * reads the organ header and signature names, then calls the row builders, which fill one shared
 * parameter map. Each row builder walks a rolling twelve-month window derived from a reference
 * month and stores one value per column under a key made of a row letter, the column index and,
 * for some rows, a code. Values come from liquidations of committed expenses, from revenue
 * postings or, on the Global.lancto_reo path, from the yearly evolution tables that hold one
 * column per month. The constructor must run first, because it stores the reference months and
 * organ list that every query uses and opens the progress dialog that exibirRelatorio closes.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the state for one report run: the reference months, the organ filter and the progress
 * dialog are set once by the constructor and read by every query method.
 */
public class RptPessoalApuracao2 {

    /**
     * Created and shown by the constructor, advanced by exibirRelatorio as each row builder
     * finishes, and disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    private String titulo = "";
    private String cmd = "";
    /**
     * Organ filter that is pasted as is into every "ID_ORGAO IN (...)" clause, so it must already
     * be valid SQL text for the inside of an IN list; nothing here quotes or checks it.
     */
    private String where = "";
    private String ano;
    /**
     * Month number as text; each row builder parses it with Integer.parseInt, so text that is not
     * a number throws NumberFormatException before any value is stored.
     */
    private String referencia;
    /**
     * Separate reference month used only by getCategoria, whose window starts one month later than
     * the one built from referencia.
     */
    private String referenciaRCL;
    /**
     * Boxed flag that exibirRelatorio unboxes to choose viewer or printer; a null value would
     * throw NullPointerException there.
     */
    private Boolean ver_tela = true;
    private boolean publica;
    private String vlPublicacao;
    /**
     * Month name used only to build the "titulo" parameter; the numeric month comes from
     * referencia instead.
     */
    String nomeMes;

    /**
     * Cria uma instancia de RptPessoalApuracao2
     *
     *
     * @param dlg objeto Dialog pai
     * @param a objeto que dará acesso ao banco de dados
     * @param visualizar mostrar relatório em tela antes de enviar impressão
     */
    public RptPessoalApuracao2(Dialog dlg, Acesso a, Boolean visualizar, String mes, String condicao, String mesRCL, String nomeMes) {
        // mes and mesRCL are stored unparsed; parsing happens later, in each method that builds a
        // window.
        acesso = a;
        ver_tela = visualizar;
        referencia = mes;
        where = condicao;
        referenciaRCL = mesRCL;
        this.nomeMes = nomeMes;

        // The progress dialog opens as soon as the object is built, and update(getGraphics())
        // forces it to paint its label at once, before the slow queries in exibirRelatorio begin.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Mostra ou imprime o relatório
     *
     */
    public void exibirRelatorio() {

        String sql;
        ResultSet qry;
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";

        // Header data for the logged-in organ: name, coat-of-arms bytes, city and state, read by
        // column position below.
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        // Only the first row is read. Any failure is printed and swallowed, so the report still
        // runs, with the header values left null.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // obtem o brasao para o relatorio
        ImageIcon brasao = new ImageIcon();
        // With no image bytes the ImageIcon stays empty, so the "logo" parameter receives null and
        // not an image.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text made of the user's name, a dash and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        int ref = Integer.parseInt(referencia) - 1;

        // Raw map shared by every row builder; its keys must match the parameter names declared in
        // the Jasper template.
        Map parametros = new HashMap();
        parametros.put("orgao", cidade);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned in this method, so these two parameters are
        // always null.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", Global.exercicio + "");

        // Title shows the month name passed to the constructor together with the current exercise,
        // for example "Mês de referência: Abril/2020".
        parametros.put("titulo", "Mês de referência: " + nomeMes + "/" + String.valueOf(Global.exercicio));

        // Signature names and roles come from the row for the current exercise and organ.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE   FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        // The return value of next() is not checked, so only the first matching row is read.
        qry_as.next();

        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");

        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");

        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");




        // The three numbered signature slots and the internal-control slot go to the template
        // parameters for mayor, finance secretary, accountant and internal control, in that order.
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);

        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);

        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);

        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);


        // Maximum progress is 7; the lancto_reo path reports steps 1, 2, 3, 6 and 7, while the
        // other path stops at 5.
        progress.setMaxProgress(7);
        // Both paths write the same parameter keys; the AnosAnteriores variants differ only in
        // taking months that fall before the exercise year from the evolution tables. getCategoria
        // runs last on both paths.
        if (Global.lancto_reo) {
            getVenctosAnosAnteriores(parametros);
            progress.setProgress(1);
            getContratacaoTerceirizacaoAnosAnteriores(parametros);

            progress.setProgress(2);
            getAgentePoliticoAnosAnteriores(parametros);

            progress.setProgress(3);
            getEncargosAnosAnteriores(parametros);
            progress.setProgress(6);

            getCategoria(parametros);
            progress.setProgress(7);
        } else {
            getVenctos(parametros);
            progress.setProgress(1);
            getContratacaoTerceirizacao(parametros);
            progress.setProgress(2);
            getAgentePolitico(parametros);
            progress.setProgress(3);
            getEncargos(parametros);
            progress.setProgress(4);
            getCategoria(parametros);
            progress.setProgress(5);
        }

        // The data source is just the exercise row; every figure the template shows reaches it
        // through the parameter map.
        sql = "SELECT ID_EXERCICIO "
                + "FROM EXERCICIO "
                + "WHERE ID_EXERCICIO = " + Global.exercicio;

        qry = acesso.getQuery(sql);

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);


            // The compiled template is read from the classpath and filled with the parameter map
            // and the result set in one call; any exception, including one from a missing
            // template, ends in the catch below.
            JasperPrint impressao = JasperFillManager.fillReport(
                    this.getClass().getResourceAsStream("/rpt/pessoal_publica2.jasper"), parametros, jrRS);
            if (ver_tela) {
                // Passing false as the second argument means closing the viewer window does not
                // end the application.
                JasperViewer viewer = new JasperViewer(impressao, false);

                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing, and printReport with false sends
                // the job without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure while filling, viewing or printing only shows an error dialog and prints
            // the exception; no exception reaches the caller.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs on every path, because every exception above is caught, so the dialog opened by the
        // constructor is always released.
        progress.dispose();
    }

    public String getDescricaoCusto() {
        // Reads the PUBLICA_REO text of the signature row for the current exercise and organ,
        // prints the SQL, and returns the value from the first row.
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");
        return descricao;
    }

    /**
     * Fills the column labels "a0".."a11" and the "b<i>319011" row with liquidated amounts, one
     * per month. For example, with referencia 4 and exercise 2020 the window runs from April 2019
     * to March 2020; with referencia 1 it covers January to December 2020.
     */
    public void getVenctos(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_ = 0;
        // Any reference month after January starts the window in the previous year; January starts
        // it in the exercise year itself, so the window never reaches past December of the
        // exercise year.
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        // After month 12 the year goes up by one and mes is set to 0 and then incremented to 1.
        // After twelve steps mes is back at its starting value and ano_ has moved one year
        // forward.
        for (int i = 0; i <= 11; i++) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        // The label loop moved ano_ forward, so the year is derived again from the reference month
        // before the value loop walks the same twelve months.
        mes = Integer.parseInt(referencia);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }


        String campo = null;
        for (int i = 0; i <= 11; i++) {
            // Key "b" + i + "319011" places the amount for the i-th month of the window, for
            // example "b0319011" for the first one.
            valor = getTotalVenctos(mes, ano_);
            param.put("b" + i + "319011", valor);
            campo = "b" + i + "319011";
            System.out.println(campo);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
    }

    /**
     * Same labels and keys as getVenctos, but a month in a year before the exercise is read from
     * the expense evolution table and not from liquidations.
     */
    public void getVenctosAnosAnteriores(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_ = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        for (int i = 0; i <= 11; i++) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        for (int i = 0; i <= 11; i++) {
            // Example with exercise 2020 and referencia 4: April to December 2019 come from the
            // evolution table, and January to March 2020 come from getTotalVenctos.
            if (ano_ < Global.exercicio) {

                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319011'", 6);
            } else {
                valor = getTotalVenctos(mes, ano_);
            }

            param.put("b" + i + "319011", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
    }

    /**
     * Sums the twelve monthly columns of the expense evolution table for exercise ano, restricted
     * to expense codes whose first qtd characters are in the quoted list tipo. It then returns
     * only the column for mes, where 1 is January and 12 is December. qtd must match the length of
     * the codes in tipo, for example 6 for "'319011'" or 8 for "'31901160'".
     */
    private double getTotalVenctosAnosAnteriores(int mes, int ano, String tipo, int qtd) {
        String sql = "SELECT SUM(D.VL_JAN), SUM(D.VL_FEV), SUM(D.VL_MAR), SUM(D.VL_ABR), SUM(D.VL_MAI), SUM(D.VL_JUN), "
                + "SUM(D.VL_JUL), SUM(D.VL_AGO), SUM(D.VL_SET), SUM(D.VL_OUT), SUM(D.VL_NOV), SUM(D.VL_DEZ)"
                + "\nFROM CONTABIL_EVOLUCAO_DESPESA D"
                + "\nINNER JOIN CONTABIL_DESPESA L  ON L.ID_REGDESPESA = D.ID_REGDESPESA"
                + "\nWHERE D.ID_EXERCICIO = " + ano
                + "\nAND D.ID_ORGAO IN (" + where + ")"
                + "\nAND SUBSTRING( L.ID_DESPESA FROM 1 FOR " + qtd + ") in (" + tipo + ") ";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The aggregate query normally returns one row; this check turns an empty result into 0.
        if (!qry.next()) {
            return 0;
        }
        // as colunas 1 a 12 correspondem aos meses de janeiro a dezembro
        return qry.getDouble(mes);


    }

    /**
     * Total liquidated in month mes of year ano for the three six-character codes listed, counting
     * only commitments of type EMO, EOA, SEO or SOA for organs in the where filter.
     */
    private double getTotalVenctos(int mes, int ano) {
        // Subelement 31901160 is left out here; getAgentePolitico sums that subelement in the "e"
        // row.
        String where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in ('319011', '319511', '319611')"
                + "\nand substring(d.ID_DESPESA from 1 for 8) <> '31901160'";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        // A liquidation reaches its expense code through its commitment: l to e by ID_REGEMPENHO,
        // then e.ID_SUBELEMENTO to the expense record d.
        String sql = "select sum(l.VALOR)"
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                + "\nwhere extract(year from l.DATA) = " + ano
                + where_sql
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);

    }

    /**
     * Fills two rows: "c<i>319004" with the 319004 codes and "d<i>319034" with six 3390/3190
     * 34-element codes, over the same window as getVenctos.
     */
    public void getContratacaoTerceirizacao(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_ = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        for (int i = 0; i <= 11; i++) {

            // The quoted, comma-separated list goes straight into an SQL IN clause inside
            // getTotal1, which compares it with the first six characters of the expense code.
            valor = getTotal1("'319004', '319504', '319604'", mes, ano_);



            param.put("c" + i + "319004", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }

        // After twelve steps mes is back at the reference month, so only the starting year has to
        // be derived again for the second row.
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }


        for (int i = 0; i <= 11; i++) {
            valor = getTotal1("'339034', '339534', '339634', '319034', '319534', '319634'", mes, ano_);
            // In the December column, restos-a-pagar liquidations of element 33903400 made in
            // January of the following year are added. With referencia 4 and exercise 2020,
            // December 2019 gets January 2020 added and the note mentions 2020.
            if (mes == 12) {
                valor += getRestos("'33903400'", 1, ano_ + 1);
                // Each window contains one December, so the "observacoes" parameter is written
                // once and names the year whose January was added.
                String msg = "Obs: Não considera PASEP a a partir de 01/17. No mês de dezembro foi adicionado a liquidação de restos a pagar de janeiro de " + (ano_ + 1) + " referente a terceirização de mão de obra.";
                param.put("observacoes", msg);
            }

            param.put("d" + i + "319034", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
    }

    /**
     * lancto_reo variant of getContratacaoTerceirizacao: it writes the same "c" and "d" keys, but
     * months in years before the exercise come from the expense evolution table.
     */
    public void getContratacaoTerceirizacaoAnosAnteriores(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_ = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        for (int i = 0; i <= 11; i++) {
            // For the "c" row, prior-year months read code 339034 from the evolution table, while
            // exercise-year months sum liquidations of 339034 and 319034.
            if (ano_ < Global.exercicio) {

                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'339034'", 6);
            } else {
                valor = getTotal1("'339034', '319034'", mes, ano_);
            }

            param.put("c" + i + "319004", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }

        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }


        for (int i = 0; i <= 11; i++) {
            // For the "d" row, prior-year months read code 319034 from the evolution table, while
            // exercise-year months sum liquidations of 319004 and 319034.
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319034'", 6);
            } else {
                valor = getTotal1("'319004', '319034'", mes, ano_);
                // The January restos addition and the note are applied only when December falls in
                // the exercise year, which happens only when referencia is 1.
                if (mes == 12) {
                    valor += getRestos("'33903400'", 1, ano_ + 1);
                    String msg = "Obs: Não considera PASEP a a partir de 01/17. No mês de dezembro foi adicionado a liquidação de restos a pagar de janeiro de " + (ano_ + 1) + " referente a terceirização de mão de obra.";
                    param.put("observacoes", msg);
                }

            }

            param.put("d" + i + "319034", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
    }

    /**
     * Fills the "e<i>31901160" row with liquidations of subelement 31901160 and its 3195 and 3196
     * counterparts, matched on eight characters.
     */
    public void getAgentePolitico(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_ = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        for (int i = 0; i <= 11; i++) {

            valor = getTotalSubelem("'31901160', '31951160', '31961160'", mes, ano_);
            param.put("e" + i + "31901160", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

    }

    /**
     * lancto_reo variant: prior-year months come from the evolution table matched on eight
     * characters, and exercise-year months sum only subelement 31901160.
     */
    public void getAgentePoliticoAnosAnteriores(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_ = 0;
        if (mes > 1) {
            ano_ = Global.exercicio - 1;
        } else {
            ano_ = Global.exercicio;
        }

        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {

                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31901160'", 8);
            } else {
                valor = getTotalSubelem("'31901160'", mes, ano_);
            }
            param.put("e" + i + "31901160", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

    }

    /**
     * Same liquidation total as getTotal1, but it matches the first eight characters of the
     * expense code against id and applies no exclusion list.
     */
    private double getTotalSubelem(String id, int mes, int ano) {

        String where_sql = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in (" + id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)"
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                + "\nwhere extract(year from l.DATA) = " + ano
                + where_sql
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Fills rows "f<i>319009", "g<i>319001", "h<i>319005" and the unsuffixed rows i, j, l, k, m,
     * n, o and p, one loop per row. Every loop walks the same window; each starts from ano_atual,
     * and mes returns to the reference month at the end of every loop.
     */
    public void getEncargos(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_atual = 0;
        if (mes > 1) {
            ano_atual = Global.exercicio - 1;
        } else {
            ano_atual = Global.exercicio;
        }
        int ano_ = ano_atual;

        for (int i = 0; i <= 11; i++) {
            // For years before 2013 only the 3190 and 3191 codes are summed; from 2013 on, the
            // matching 3195 and 3196 codes are added.
            if (ano_ < 2013) {
                valor = getTotal1("'319007', '319013', '319107', '319113'", mes,
                        ano_);
            } else {
                valor = getTotal1("'319007', '319013', '319107', '319113', '319507', '319513', '319607', '319613'", mes,
                        ano_);
            }
            param.put("f" + i + "319009", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < 2013) {
                // Before 2013 this row also includes the 3390 codes 339001, 339003, 339005 and
                // 339009; from 2013 on it uses the 3190, 3195 and 3196 codes for 01, 03 and 05
                // instead.
                valor = getTotal1("'319001', '319003', '319005', '319009', '339009', '339001', '339003', '339005'", mes,
                        ano_);
            } else {
                valor = getTotal1("'319001', '319003', '319005', '319501', '319503', '319505', '319601', '319603', '319605'", mes,
                        ano_);
            }

            param.put("g" + i + "319001", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < 2013) {
                valor = getTotal1("'319008'", mes,
                        ano_);
            } else {
                valor = getTotal1("'319008', '319508', '319608'", mes,
                        ano_);
            }

            param.put("h" + i + "319005", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            // getTotalOutros picks its own code list from the year, so no year test is needed
            // here.
            valor = getTotalOutros(mes,
                    ano_);

            param.put("i" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < 2013) {
                valor = getTotal1("'319092'", mes,
                        ano_);

            } else {
                valor = getTotal1("'319092', '319592', '319692'", mes,
                        ano_);
            }

            param.put("j" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < 2013) {
                valor = getTotal1("'319091'", mes,
                        ano_);
            } else {
                valor = getTotal1("'319091', '319591', '319691'", mes,
                        ano_);
            }
            param.put("l" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < 2013) {
                valor = getTotal1("'319094'", mes,
                        ano_);
            } else {
                valor = getTotal1("'319094', '319594', '319694'", mes,
                        ano_);
            }

            param.put("k" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        // 31909415        
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
           
           
            // The m, n and o rows match subelements on eight characters through getTotalSubelem;
            // the other rows match elements on six characters.
            if (ano_ < 2013) {
                 valor = getTotalSubelem("'31909415'", mes,
                    ano_);
            } else {
                valor = getTotalSubelem("'31909415', '31959415', '31969415'", mes,
                        ano_);
            }
            
            param.put("m" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        //31909416 31901311        
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
           
            if (ano_ < 2013) {
                valor = getTotalSubelem("'31909416', '31901311'", mes,
                    ano_);
            } else {
                valor = getTotalSubelem("'31909416', '31901311', '31959416', '31951311', '31969416', '31961311'", mes,
                        ano_);
            }
            param.put("n" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
        // 31909291        
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
           
            if (ano_ < 2013) {
                valor = getTotalSubelem("'31909291'", mes,
                        ano_);
            } else {
                valor = getTotalSubelem("'31909291', '31959291', '31969291'", mes,
                        ano_);
            }
            // The "o" row combines subelement 31909291 (and its 3195 and 3196 variants from 2013)
            // with the whole six-character elements 319091 and 319092.
            valor += getTotal1("'319091','319092'", mes, ano_);
           
            
            
            
            param.put("o" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }

        //limite LRF

        ano_ = ano_atual;
        // The "p" row derives a capped value for each month from five totals, A to E; valor is
        // reset to 0 first, so a month whose totals do not pass the test below stays 0.
        for (int i = 0; i <= 11; i++) {
            valor = 0;

            // A is the sum of extra-budget receipts posted to plan account 211110300 in that
            // month.
            double valor_A = getTotalExtra("'211110300'", mes, ano_);

            // B is the liquidation total of subelements 31911340 to 31911352 and 31901353, matched
            // on eight characters.
            double valor_B = getTotalSubelem(" '31911340', "
                    + "'31911341', "
                    + "'31911342', "
                    + "'31911343', "
                    + "'31911344', "
                    + "'31911345', "
                    + "'31911346', "
                    + "'31911347', "
                    + "'31911348', "
                    + "'31911349', "
                    + "'31911350', "
                    + "'31911351', "
                    + "'31911352', "
                    + "'31901353'", mes, ano_);

            double valor_C = 0;
            // C is revenue from two-character prefixes 11 and 13 to 19, plus revenue from
            // categories 2 and 8, counting only organs whose FUNCAO is 'F'.
            valor_C = getTotalReceitaSCE("'11', '13', '14', '15', '16', '17', '18', '19'", mes, ano_);
            valor_C += getTotalReceitaCE("'2', '8'", mes, ano_);



            // D is revenue from the six-character codes 121099 and 721099 in those same organs.
            double valor_D = getTotalReceita("'121099', '721099'", mes, ano_);

            // E is the liquidated total of the eight listed six-character codes, with no
            // subelement exclusions.
            double valor_E = getTotalRPPS("'319001', '319003', '319005', '319009', '339001', '339003', '339005', '339009'", mes, ano_);

            // A takes part only in this test; the value itself is the smaller of E and B+C+D. For
            // example, B=100, C=50, D=0 and E=200 give 150, while E=120 gives 120.
            if (valor_A + valor_B + valor_C + valor_D > 0) {
                if (valor_E > (valor_B + valor_C + valor_D)) {
                    valor = valor_B + valor_C + valor_D;
                } else {
                    valor = valor_E;
                }

            }

            param.put("p" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }



    }

    /**
     * Fills the "b0".."b11" revenue row over a window that starts the month after referenciaRCL
     * and, on the lancto_reo path, also fills "b", "c", "d" and "e" keys suffixed with a
     * one-character category code from the revenue evolution table.
     */
    public void getCategoria(Map param) {
        // Budgeted revenue grouped by the first character of the top-level ancestor C, found
        // through six parent hops. It is filtered to category '1' and excludes U prefixes 95 and
        // 97, so it yields at most one row.
        String sql
                = "SELECT SUBSTRING(C.ID_RECEITA FROM 1 FOR 1), SUM(FH.VL_ORCADA)"
                + "\nFROM CONTABIL_FICHA_RECEITA FH"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE FH.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(C.ID_RECEITA FROM 1 FOR 1) = '1'"
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')"
                + "\nAND O.ID_ORGAO IN (" + where + ")"
                + "\nGROUP BY SUBSTRING(C.ID_RECEITA FROM 1 FOR 1)";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        double valor = 0;
        double vlfundeb = 0;
        double vlcompensado = 0;
        double vl_restituicao = 0;
        double[] soma = new double[12];
        // Starting year and month before any row is read. ano_corrente keeps this value when the
        // query returns no row, and the lancto_reo block below then uses it.
        int mes = Integer.parseInt(referenciaRCL);
        int ano_corrente = 0;
        if (mes <= 11) {
            ano_corrente = Global.exercicio - 1;
            mes++;

        } else {
            ano_corrente = Global.exercicio;
            mes = 0;
        }

        double total = 0;

        while (qry.next()) {
            // The window is rebuilt for each row. With referenciaRCL 4 and exercise 2020 it runs
            // from May 2019 to April 2020; with 12 it covers January to December 2020.
            mes = Integer.parseInt(referenciaRCL);
            if (mes <= 11) {
                ano_corrente = Global.exercicio - 1;
                mes++;
            } else {
                ano_corrente = Global.exercicio;
                mes = 1;
            }
            total = 0;
            for (int i = 0; i <= 11; i++) {
                //descobrir valor cheio
                valor = getArrecadada(qry.getString(1), mes, ano_corrente, "C", 1);
                vlfundeb = getReceitaFundeb(qry.getString(1), mes, 1, ano_corrente);
                vl_restituicao = getReceitaRestituicao(qry.getString(1), mes, 1, ano_corrente);



                // Key "b" + i has no code suffix, so it is separate from the "b<i>319011" keys
                // written by the expense rows.
                param.put("b" + i, valor + vl_restituicao + vlfundeb);

                total += valor + vl_restituicao + vlfundeb;

                if (mes > 11) {
                    ano_corrente++;
                    mes = 0;
                }
                mes++;
                soma[i] += valor;
            }


        }


        if (Global.lancto_reo) {

            // ano_anterior depends on where the window loop left ano_corrente: with referenciaRCL
            // 4 and exercise 2020 the loop ends in 2020, so the evolution year is 2019.
            int ano_anterior = ano_corrente - 1;

            // Column 1 is the first character of the U-level revenue code, columns 2 to 13 are the
            // January to December sums, and column 14 is VL_PREVISAO.
            sql = "SELECT SUBSTRING(u.ID_RECEITA FROM 1 FOR 1), sum(E.VL_JAN), sum(E.VL_FEV), sum(E.VL_MAR), sum(E.VL_ABR), sum(E.VL_MAI), sum(E.VL_JUN), sum(E.VL_JUL), sum(E.VL_AGO), sum(E.VL_SET), sum(E.VL_OUT), sum(E.VL_NOV), sum(E.VL_DEZ), sum(E.VL_PREVISAO)"
                    + "\nFROM CONTABIL_EVOLUCAO_RECEITA E"
                    + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = E.ID_REGRECEITA"
                    + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                    + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO"
                    + "\nWHERE E.ID_EXERCICIO = " + ano_anterior
                    + "\nAND O.ID_ORGAO IN (" + where + ")"
                    + "\ngroup by 1";

            System.out.println(sql);
            qry = acesso.newQuery(sql);
            while (qry.next()) {
                total = 0;
                // Month m sits in column m + 1. Starting at referenciaRCL + 1, capped at 12, the
                // loop stores months up to December and then breaks. For example, referenciaRCL 4
                // fills i = 0 to 7 with May to December; 11 or 12 fills only i = 0 with December.
                mes = Math.min(Integer.parseInt(referenciaRCL) + 1, 12);
                for (int i = 0; i <= 11; i++) {
                    // The same monthly value is written under four row letters for each category
                    // code returned.
                    param.put("b" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("e" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("c" + i + qry.getString(1), qry.getDouble(mes + 1));
                    param.put("d" + i + qry.getString(1), qry.getDouble(mes + 1));

                    total += qry.getDouble(mes + 1);

                    System.out.print("e" + i + qry.getString(1) + " ");
                    if (mes > 11) {

                        break;
                    }
                    mes++;

                    soma[i] += total;
                }
            }

        }

    }


    /**
     * Sum of revenue postings of type REO or ROA in month mes of exercise ano, where the first
     * quant characters of the ID_RECEITA of the revenue level named by alias equal id. The 92
     * group at level U is excluded.
     */
    public double getArrecadada(String id, int mes, int ano, String alias, int quant) {
        String condicao = "";

        // alias is pasted into the SQL and must name one of the joined revenue levels: D, S, A, R,
        // F, U or C.
        condicao = "\nAND SUBSTRING(" + alias + ".ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) <> '92'"
                + "\nAND O.ID_ORGAO IN (" + where + ")";                

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Same postings as getArrecadada but restricted to U prefix 92, matched on the D-level code;
     * getCategoria adds the result to the arrecadada value.
     */
    public double getReceitaRestituicao(String id, int mes, int quant, int ano) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '92'"
                + "\nAND O.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);

    }

    /**
     * Same postings, restricted to the FUNDEB group at level U, whose prefix depends on the year:
     * 95 before 2015 and 97 from 2015. For example, ano 2014 uses 95 and ano 2016 uses 97.
     */
    public double getReceitaFundeb(String id, int mes, int quant, int ano) {

        String condicao = "";
        double vl_fundeb = 0;
        double vl_transf = 0;

        String receita = "";
        if (ano < 2015){
            receita = "95";
        }else{
            receita = "97";
        }
        
        condicao = "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR " + quant + ") = " + Util.quotarStr(id);
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nINNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE"
                + "\nWHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + ano
                + condicao
                + "\nAND SUBSTRING(U.ID_RECEITA FROM 1 FOR 2) = '"+receita+"'"
                + "\nAND O.ID_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The first row is read without checking the result of next().
        qry.next();
        vl_fundeb = qry.getDouble(1);

        return vl_fundeb;
    }

    /**
     * lancto_reo variant of getEncargos: it writes the same keys, but each month in a year before
     * the exercise comes from the expense evolution table with an eight- or six-character code
     * list.
     */
    public void getEncargosAnosAnteriores(Map param) {
        double valor = 0;
        int mes = Integer.parseInt(referencia);
        int ano_atual = 0;
        if (mes > 1) {
            ano_atual = Global.exercicio - 1;
        } else {
            ano_atual = Global.exercicio;
        }
        int ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                // Prior-year months match on six characters here, and the list includes 319009 and
                // 319109; exercise-year months use getTotal1 without 319009.
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319007', '319009', '319013', '319107', '319109', '319113'", 6);
            } else {
                valor = getTotal1("'319007', '319013', '319107', '319109', '319113'", mes,
                        ano_);
            }

            param.put("f" + i + "319009", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319001', '319003', '339001', '339003'", 6);
            } else {
                valor = getTotal1("'319001', '319003', '339001', '339003'", mes,
                        ano_);
            }

            param.put("g" + i + "319001", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319005', '339005'", 6);
            } else {
                valor = getTotal1("'319005', '339005'", mes,
                        ano_);
            }

            param.put("h" + i + "319005", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                // For prior-year months the "i" row reads code 319000 from the evolution table;
                // exercise-year months use getTotalOutros and its year-based code list.
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319000'", 6);
            } else {
                valor = getTotalOutros(mes,
                        ano_);
            }

            param.put("i" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319092'", 6);
            } else {
                valor = getTotal1("'319092'", mes,
                        ano_);
            }

            param.put("j" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319091'", 6);
            } else {
                valor = getTotal1("'319091'", mes,
                        ano_);
            }

            param.put("l" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319094'", 6);
            } else {
                valor = getTotal1("'319094'", mes,
                        ano_);
            }

            param.put("k" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                // Eight-character codes need the prefix length 8 in getTotalVenctosAnosAnteriores,
                // so SUBSTRING compares the whole subelement code.
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909415'", 8);
            } else {
                valor = getTotalSubelem("'31909415'", mes,
                        ano_);
            }

            param.put("m" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909416', '31901311'", 8);
            } else {
                valor = getTotalSubelem("'31909416', '31901311'", mes,
                        ano_);
            }

            param.put("n" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }

        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909291'", 8);
            } else {
                // Exercise-year months of the "o" row add subelement 31909291 and element 319091.
                valor = getTotalSubelem("'31909291'", mes,
                        ano_);
                valor += getTotal1("'319091'", mes,
                        ano_);
            }

            param.put("o" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }

        // This loop steps through twelve months without writing any parameter; mes and ano_ end
        // where they started.
        ano_ = ano_atual;
        for (int i = 0; i <= 11; i++) {

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;

        }

        //limite LRF

        ano_ = ano_atual;
        // Prior-year months of the "p" row are set to 0; exercise-year months combine totals A to
        // E as below.
        for (int i = 0; i <= 11; i++) {
            if (ano_ < Global.exercicio) {
                valor = 0;
            } else {
                double valor_A = getTotalExtra("'211110300'", mes, ano_);

                double valor_B = getTotalSubelem(" '31911340', "
                        + "'31911341', "
                        + "'31911342', "
                        + "'31911343', "
                        + "'31911344', "
                        + "'31911345', "
                        + "'31911346', "
                        + "'31911347', "
                        + "'31911348', "
                        + "'31911349', "
                        + "'31911350', "
                        + "'31911351', "
                        + "'31911352', "
                        + "'31901353'", mes, ano_);

                double valor_C = 0;
                // D here covers the 1099 and 7099 codes for prefixes 11 to 19 and 71 to 79, and C
                // stays 0.
                double valor_D = getTotalReceita(""
                        + "'121099', "
                        + "'111099', "
                        + "'131099', "
                        + "'141099', "
                        + "'151099', "
                        + "'161099', "
                        + "'171099', "
                        + "'181099', "
                        + "'191099', "
                        + "'721099', "
                        + "'711099', "
                        + "'731099', "
                        + "'741099', "
                        + "'751099', "
                        + "'761099', "
                        + "'771099', "
                        + "'781099', "
                        + "'791099' ", mes, ano_);


                // E covers only the four 3190 codes 319001, 319003, 319005 and 319009.
                double valor_E = getTotalRPPS("'319001', "
                        + "'319003', "
                        + "'319005', "
                        + "'319009'", mes, ano_);

                // When A+B+C+D is positive, the larger of that sum and E is stored. For example,
                // A=10, B=20, D=5 and E=30 give 35, while E=50 gives 50.
                if (valor_A + valor_B + valor_C + valor_D > 0) {
                    if ((valor_A + valor_B + valor_C + valor_D) > valor_E) {
                        valor = valor_A + valor_B + valor_C + valor_D;
                    } else {
                        valor = valor_E;
                    }

                }
            }

            param.put("p" + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }



    }

    /**
     * Liquidated total for month mes of year ano, matching the first six characters of the expense
     * code against id. It counts only commitments of type EMO, EOA, SEO or SOA for organs in the
     * where filter.
     */
    private double getTotal1(String id, int mes, int ano) {
        // Three 319092 subelements are removed from every list passed in, even when the list does
        // not contain 319092.
        String where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")"
                + "\nand substring(d.ID_DESPESA from 1 for 8) not in ('31909202','31909206','31909212')";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)"
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                + "\nwhere extract(year from l.DATA) = " + ano
                + where_sql
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') and e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    private double getRestos(String id, int mes, int ano) {

        String where_sql = "\nand substring(d.ID_DESPESA from 1 for 8) in (" + id + ")";
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        // Restos-a-pagar liquidations: commitments of type EMR or SER, non-cancelled liquidations
        // (ANULACAO 'N'), with eight-character subelement codes. getContratacaoTerceirizacao calls
        // it with month 1 of the following year.
        String sql = "select sum(l.VALOR)"
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                + "\nwhere extract(year from l.DATA) = " + ano
                + where_sql
                + "\nand E.TIPO_DESPESA IN ('EMR', 'SER') and L.ANULACAO = 'N'"
                + "\nand e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);

    }

    /**
     * Like getTotal1 but without the 319092 exclusions, with an extra join to CONTABIL_ORGAO; it
     * gives the E term of the LRF rows.
     */
    private double getTotalRPPS(String id, int mes, int ano) {
        String where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";

        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)"
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO"
                + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                + "\nwhere extract(year from l.DATA) = " + ano
                + where_sql
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nand e.ID_ORGAO in (" + this.where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);

    }

    /**
     * Sum of extra-budget receipts (TIPO REE or REA) in month mes of year ano whose form points to
     * a plan account in id. The join to CONTABIL_FICHA_EXTRA must match all four key columns so
     * each posting finds its own form.
     */
    private double getTotalExtra(String id, int mes, int ano) {
        String where_sql = "";



        where_sql = "\nand p.ID_PLANO in (" + id + ")";


        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)"
                + "\nfrom CONTABIL_LANCTO_RECEITA l"
                + "\ninner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA and f.ID_EXERCICIO = l.ID_EXERCICIO and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO"
                + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO"
                + "\nwhere extract(year from l.DATA) = " + ano
                + where_sql
                + "\nand l.TIPO in ('REE', 'REA') and l.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);

    }

    /**
     * Sums the "other expenses" codes for month mes of year ano, choosing the code list by year in
     * three bands: before 2013, 2013 to 2016, and 2017 onward.
     */
    private double getTotalOutros(int mes, int ano) {
        String where_sql = "";

        // Before 2013 only the 3190 codes 16, 67 and 96 and the subelements 31200101 and 31200301
        // count; from 2017 on, the 3195 and 3196 variants are added.
        if (ano < 2013) {
            where_sql
                    = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')"
                    + "\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))";
        } else {
            if (ano >= 2017) {
                where_sql
                        = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096', '319516', '319567', '319596', '319616', '319667', '319696')"
                        + "\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))";
            } else {
                // Between 2013 and 2016, 33954712 and 33964712 always count, but 33904712 is added
                // only while Global.exercicio is below 2017. For example, exercise 2017 summing
                // months of 2016 leaves it out.
                String despesa_pasep = "";
                if (ano <= 2016 && Global.exercicio < 2017) {
                    despesa_pasep = "'33904712',";
                }

                where_sql
                        = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')"
                        + "\n or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301', "
                        + despesa_pasep + "'33954712', '33964712'))";

            }
        }
        where_sql += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select sum(l.VALOR)"
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO"
                + "\nwhere extract(year from l.DATA) = " + ano
                + where_sql
                + "\nand e.TIPO_DESPESA in ('EMO', 'EOA', 'SEO', 'SOA') "
                + "\nand e.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Revenue postings of type REO or ROA in month mes of exercise ano whose D-level code matches
     * id on six characters. Only organs in the where filter whose FUNCAO is 'F' are counted.
     */
    private double getTotalReceita(String id, int mes, int ano) {
        String condicao = "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nwhere l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
                + condicao
                + "\nand l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Same as getTotalReceita but matches the first two characters of the revenue code, for
     * example '11' or '17'.
     */
    private double getTotalReceitaSCE(String id, int mes, int ano) {
        String condicao = "\nand substring(d.ID_RECEITA from 1 for 2) IN (" + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nwhere l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
                + condicao
                + "\nand l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }

    /**
     * Same as getTotalReceita but matches only the first character of the revenue code, the
     * category, for example '2' or '8'.
     */
    private double getTotalReceitaCE(String id, int mes, int ano) {
        String condicao = "\nand substring(d.ID_RECEITA from 1 for 1) IN (" + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;

        String sql = "select SUM(L.VALOR)"
                + "\nFROM CONTABIL_LANCTO_RECEITA L"
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO"
                + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nwhere l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
                + condicao
                + "\nand l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        }
        return qry.getDouble(1);
    }
}
