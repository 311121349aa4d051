/*
 * Builds and shows or prints a bimonthly report of unpaid commitments for each organ and resource,
 * filled from a compiled Jasper template on the classpath. The constructor stores the period
 * settings and opens a progress dialog at once. exibirRelatorio first calls getRelatorio, which
 * walks the distinct organ/resource pairs, advances that dialog and fills one Tabela bean per pair
 * with journal balances from somaDiario. It then reads the organ header and signature rows into
 * template parameters, fills the report and disposes the dialog. setPublica and setVlPublicacao
 * only take effect if called before exibirRelatorio.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptREO_AnexoVI_RP {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * When true the filled report opens in a viewer window; when false it goes straight to the
     * printer.
     */
    private Boolean ver_tela = true;
    private int bim1, bim2;
    int exercicio;
    private String bimestre;
    /**
     * Inserted verbatim inside an IN (...) list in getRelatorio, so it must already be a valid SQL
     * list of quoted organ ids.
     */
    private String where;
    /**
     * publica and vlPublicacao are read only while filling, where they add the publication footer
     * parameter.
     */
    private boolean publica;
    private String vlPublicacao;
    private double total_nao_processado = 0;
    private double total_processado = 0;

    /**
     * The dialog is shown before any query runs and stays open until exibirRelatorio disposes it.
     * The update(getGraphics()) call paints it right away, because the work that follows runs on
     * the same thread.
     */
    public RptREO_AnexoVI_RP(Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao, int exercicio) {
        acesso = a;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.exercicio = exercicio;
        this.bimestre = bimestre;
        this.where = condicao;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    /**
     * Order matters: the data list is built first, which drives the progress bar, and only then
     * are header, signature and template parameters assembled. Being synchronized, two calls on
     * one instance run one after the other, but the second would find the dialog already disposed.
     */
    public synchronized void exibirRelatorio() {

        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        String nome_bim = "";

        java.util.List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // obtem dados que constam no relatorio
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // The organ row supplies name, city, state and the raw image bytes of the coat of arms.
        ResultSet qry = acesso.getQuery(sql);
        byte brasao_bytes[] = null;
        try {
            // The result of next() is not checked: if no row exists the reads throw, the message
            // is printed and orgao, cidade, estado and the image bytes stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // obtem o brasao do orgao
        ImageIcon brasao = new ImageIcon();
        // The image is decoded only when bytes were read, so without them the template receives no
        // "logo" key at all.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // define parametros
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(exercicio));
        if (brasao_bytes != null) {

            parametros.put("img", gif_data);
        }

        // The label must match exactly, including the "º" sign; any other value leaves the title
        // empty. For "3º BIMESTRE" the title becomes "PERÍODO: JANEIRO A JUNHO " plus the exercise
        // and "/BIMESTRE MAIO-JUNHO", so the period always runs from January to the bimester's
        // last month.
        if (bimestre.equals("1º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + exercicio + "/BIMESTRE MARÇO-ABRIL";
        } else if (bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + exercicio + "/BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        }

        parametros.put("titulo", nome_bim);

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  "
                + " FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Signature names and roles for this exercise and organ are read from the first matching
        // row and passed to the template in four name/role pairs.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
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

        JasperPrint impressao = null;
        try {
            InputStream input;
            // With publica set, a footer is added that joins the organ name, the cost text and the
            // description from getDescricaoCusto. For example, a cost of "150,00" gives
            // "Publicação " plus the organ name, ". Custo: R$ 150,00 " and the description.
            if (publica) {
                parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + this.vlPublicacao + " " + getDescricaoCusto());
                input = getClass().getResourceAsStream("/rpt/anexoVI_RestosPagar.jasper");

            } else {
                input = getClass().getResourceAsStream("/rpt/anexoVI_RestosPagar.jasper");
            }
            // A missing template resource or any fill error ends in the catch below, which shows
            // an error dialog instead of a report.
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing; the false argument sends the
                // report to the default printer without a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after both success and failure of the fill, because those exceptions are caught
        // above.
        progress.dispose();
    }

    /**
     * Reads the PUBLICA_REO text of the exercise and current organ; it is only called when the
     * publication footer is being built.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();

        String descricao = qry.getString("DESCRICAO");

        return descricao;

    }

    /**
     * Produces one Tabela per distinct organ and five-character resource prefix. vl1 and vl2 are
     * the debit-minus-credit balances of accounts starting 5322 and 5327, vl3 is the 1111 balance
     * less both, vl4 is the 5317 balance and vl5 is always zero. Each pair costs eight journal
     * queries, two per somaDiario call.
     */
    public java.util.List getRelatorio() {
        java.util.List lista = new ArrayList();

        String cmd;

        cmd = "SELECT COUNT(*) FROM CONTABIL_ORGAO O ";
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        qry.next();

        // DISTINCT over the substring collapses every expense record sharing a resource prefix
        // into one report line. The inner join keeps only records whose application exists as a
        // resource, and prefixes starting with '9' are left out. Rows come out ordered by organ
        // type, organ id and resource.
        cmd = "SELECT DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5) as ID_RECURSO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "where o.ID_ORGAO IN (" + where + ") and substring(fh.ID_APLICACAO from 1 for 1) <> '9'\n"
                + "ORDER BY 2, 1, 4";

        qry = acesso.newQuery(cmd);

        Tabela tab;

        int i = 0;

        // The maximum is the row count, and i runs from 0 to count minus 1, so the bar stops one
        // step short of full.
        progress.setMaxProgress(qry.getRowCount());

        while (qry.next()) {

            progress.setProgress(i);

            tab = new Tabela();

            tab.setEntidade(getTipo(qry.getString("TIPO_ORGAO")));
            tab.setOrgao(qry.getString("NOME"));
            // The label is the prefix followed by its decoded name; "01110", for example, gives
            // "01110 TESOURO GERAL".
            tab.setRecurso(qry.getString("ID_RECURSO") + " " + getNomeRecurso(qry.getString("ID_RECURSO")));

            double vl_resto_processado_anterior = somaDiario("'5322'", qry.getString("ID_ORGAO"), qry.getString("ID_RECURSO"), "D");
            double vl_resto_processado_exercicio = somaDiario("'5327'", qry.getString("ID_ORGAO"), qry.getString("ID_RECURSO"), "D");
            tab.setVl1(vl_resto_processado_anterior);
            tab.setVl2(vl_resto_processado_exercicio);
            // Bank balance net of both balances above. Example: a 1111 balance of 1000 with vl1
            // 200 and vl2 300 gives vl3 500.
            double vl_saldo_banco = (somaDiario("'1111'", qry.getString("ID_ORGAO"), qry.getString("ID_RECURSO"), "D") - (vl_resto_processado_exercicio + vl_resto_processado_anterior));
            tab.setVl3(vl_saldo_banco);
            tab.setVl4(somaDiario("'5317'", qry.getString("ID_ORGAO"), qry.getString("ID_RECURSO"), "D"));
            tab.setVl5(0);
            lista.add(tab);

            i++;
        }

        return lista;
    }
    
    /**
     * Sums journal values of the exercise where the debit-side account, then the credit-side
     * account, has a four-digit plan prefix in conta, limited to one resource prefix and one
     * organ. conta is inserted raw into IN (...), so callers pass quoted codes such as "'5322'",
     * and several codes may be listed. Months up to 14 are included, so entries with month numbers
     * above 12 count too.
     */
    private double somaDiario(String conta, String orgao, String recurso, String natureza)
    {
        String sql_debito = "select sum(d.VALOR) \n" +
                            "from CONTABIL_DIARIO d \n" +
                            "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
                            "where d.ID_EXERCICIO = " + exercicio + "\n" +
                            "and d.MES <= 14 \n" +
                            "and substring(pd.ID_PLANO from 1 for 4) in (" + conta + ")\n" +
                            "and substring(d.ID_APLICACAO from 1 for 5) = " + Util.quotarStr(recurso) + "\n" +
                            "and d.ID_ORGAO = " + Util.quotarStr(orgao);
        Vector v = acesso.getVector(sql_debito);
        // The single aggregate value is taken from the first column of the first returned row.
        double total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        String sql_credito = "select sum(d.VALOR) \n" +
                            "from CONTABIL_DIARIO d \n" +
                            "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
                            "where d.ID_EXERCICIO = " + exercicio + "\n" +
                            "and d.MES <= 14\n" +
                            "and substring(pc.ID_PLANO from 1 for 4) in (" + conta + ")\n" +
                            "and substring(d.ID_APLICACAO from 1 for 5) = " + Util.quotarStr(recurso) + "\n" +
                            "and d.ID_ORGAO = " + Util.quotarStr(orgao);
        v = acesso.getVector(sql_credito);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        // Natureza picks the sign. Example: debits 800 and credits 300 give 500 for "D" and -500
        // for "C"; every caller here passes "D".
        if (natureza.equals("C")) {
            return (total_credito - total_debito);
        }
        return (total_debito - total_credito);
    }

    /**
     * "C" maps to the legislative branch, "P" to the executive and any other code to the generic
     * heading. A null id throws NullPointerException.
     */
    public String getTipo(String id) {
        String out;
        if (id.equals("C")) {
            out = "PODER LEGISLATIVO";
        } else if (id.equals("P")) {
            out = "PODER EXECUTIVO";
        } else {
            out = "ORGÃOS/ENTIDADES";
        }
        return out;
    }

    /**
     * The second character picks the source group and characters three to five pick the purpose.
     * The id needs at least five characters, or substring throws. An unmatched source leaves the
     * text starting with a space, and an unmatched purpose leaves only the source name.
     */
    public String getNomeRecurso(String id) {
        String out = "";

        if (id.substring(1, 2).equals("1")) {
            out = "TESOURO";
        } else if (id.substring(1, 2).equals("2")) {
            out = "TRANSF.ESTADUAL";
        } else if (id.substring(1, 2).equals("3")) {
            out = "RECURSO PRÓPRIO FUNDOS";
        } else if (id.substring(1, 2).equals("4")) {
            out = "ADMINISTRAÇÃO INDIRETA";
        } else if (id.substring(1, 2).equals("5")) {
            out = "TRANSF.FEDERAL";
        }

        if (id.substring(2, 5).equals("100")) {
            out += " GERAL Conv/Entid./Fundos";
        } else if (id.substring(2, 5).equals("110")) {
            out += " GERAL";
        } else if (id.substring(2, 5).equals("111") || id.substring(2, 5).equals("121") || id.substring(2, 5).equals("131")) {
            out += " REMUNERAÇÃO APLIC.FINANCEIRAS";
        } else if (id.substring(2, 5).equals("120")) {
            out += " ALIENAÇÃO DE BENS";
        } else if (id.substring(2, 5).equals("112")) {
            out += " TRANSF.FEDERAL";
        } else if (id.substring(2, 5).equals("130")) {
            out += " CIDE Conv/Entid./Fundos";
        } else if (id.substring(2, 5).equals("130")) {
            out += " CIDE Conv/Entid./Fundos";
        } else if (id.substring(2, 5).equals("200")) {
            out += " EDUCAÇÃO";
        } else if (id.substring(2, 5).equals("210")) {
            out += " EDUCAÇÃO INFATIL";
        } else if (id.substring(2, 5).equals("211")) {
            out += " EDUCAÇÃO ";
        } else if (id.substring(2, 5).equals("220")) {
            out += " EDUCAÇÃO FUNDAMENTAL";
        } else if (id.substring(2, 5).equals("230")) {
            out += " ENSINO MÉDIO";
        } else if (id.substring(2, 5).equals("240")) {
            out += " EDUCAÇÃO ESPECIAL";
        } else if (id.substring(2, 5).equals("250")) {
            out += " EDUCAÇÃO-FUNDEF";
        } else if (id.substring(2, 5).equals("251")) {
            out += " EDUCAÇÃO-FUNDEF MAGISTÉRIO";
        } else if (id.substring(2, 5).equals("252")) {
            out += " EDUCAÇÃO-FUNDEF OUTROS";
        } else if (id.substring(2, 5).equals("260")) {
            out += " EDUCAÇÃO-FUNDEB";
        } else if (id.substring(2, 5).equals("261")) {
            out += " EDUCAÇÃO-FUNDEB MAGISTÉRIO";
        } else if (id.substring(2, 5).equals("262")) {
            out += " EDUCAÇÃO-FUNDEB OUTROS";
        } else if (id.substring(2, 5).equals("300")) {
            out += " SAÚDE";
        } else if (id.substring(2, 5).equals("310")) {
            out += " SAÚDE - GERAL";
        } else if (id.substring(2, 5).equals("320")) {
            out += " SAÚDE - TAXAS";
        } else if (id.substring(2, 5).equals("340")) {
            out += " SAÚDE - OUTROS";
        } else if (id.substring(2, 5).equals("400")) {
            out += " TRÂNSITO";
        } else if (id.substring(2, 5).equals("410")) {
            out += " TRÂNSITO SINALIZAÇÃO";
        } else if (id.substring(2, 5).equals("450")) {
            out += " TRÂNSITO FISCALIZAÇÃO";
        } else if (id.substring(2, 5).equals("470")) {
            out += " TRÂNSITO FUNSET";
        } else if (id.substring(2, 5).equals("500")) {
            out += " ASSISTÊNCIA SOCIAL";
        } else if (id.substring(2, 5).equals("510")) {
            out += " ASSISTÊNCIA SOCIAL GERAL";
        }

        return out;
    }

    /**
     * Must be set before exibirRelatorio runs to change the footer.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Cost text copied into the footer as given, with no formatting.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Bean row for the Jasper data source, which reads the values through these getters. The
     * property names entidade, orgao, recurso and vl1 to vl5 must match the field names in the
     * template.
     */
    public class Tabela {

        private String entidade;
        private String orgao;
        private String recurso;
        /**
         * vl1 to vl5 hold the five money columns whose meaning getRelatorio assigns.
         */
        private double vl1;
        private double vl2;
        private double vl3;
        private double vl4;
        private double vl5;

        public Tabela() {

        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getEntidade() {
            return entidade;
        }

        public void setEntidade(String entidade) {
            this.entidade = entidade;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public double getVl1() {
            return vl1;
        }

        public void setVl1(double vl1) {
            this.vl1 = vl1;
        }

        public double getVl2() {
            return vl2;
        }

        public void setVl2(double vl2) {
            this.vl2 = vl2;
        }

        public double getVl3() {
            return vl3;
        }

        public void setVl3(double vl3) {
            this.vl3 = vl3;
        }

        public double getVl4() {
            return vl4;
        }

        public void setVl4(double vl4) {
            this.vl4 = vl4;
        }

        public double getVl5() {
            return vl5;
        }

        public void setVl5(double vl5) {
            this.vl5 = vl5;
        }
    }

}
