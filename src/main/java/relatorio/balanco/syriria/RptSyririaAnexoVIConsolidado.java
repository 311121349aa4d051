/*
 * Builds a consolidated bimonthly report for all organs from stored monthly current-account XML
 * files, fills the Jasper template "/rpt/anexoVI_syriria.jasper" and either shows it or sends it
 * to the printer. The constructor stores the period choices and opens a progress dialog.
 * exibirRelatorio reads the header and signature data, then calls preencherOrgao and getRelatorio,
 * in that order. getRelatorio loads every organ's files up to month bim2 into lstCorrente, turns
 * each EmissaoEmpenho_ entry into one Tabela row, and sorts the rows. orgaos must be filled before
 * getRelatorio runs, because getRelatorio iterates it directly.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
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
 * Each instance serves one report run: the constructor makes the progress dialog visible, and
 * exibirRelatorio disposes it once filling and display or printing are over.
 */
public class RptSyririaAnexoVIConsolidado
{

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Holds the file being converted in getRelatorio's second loop; it is read only inside that
     * loop.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * One deserialized DetalheMovimentoMensal_ per stored file read, appended organ by organ in
     * the order the queries return the rows.
     */
    private ArrayList lstCorrente = new ArrayList();
    private int bim1;
    /**
     * getRelatorio uses this both as the highest MES_REFERENCIA loaded and as the minimum number
     * of stored files an organ must have.
     */
    private int bim2;
    /**
     * Must equal one of the six labels tested in exibirRelatorio, such as "3º BIMESTRE"; any other
     * text leaves the report title empty.
     */
    private String bimestre;
    /**
     * True opens the Jasper viewer; false prints straight away, since printReport is called with
     * false for the print dialog.
     */
    private boolean ver_tela = true;
    private String meses;
    /**
     * Null until preencherOrgao runs; getRelatorio would throw a NullPointerException if called
     * first.
     */
    private java.util.List<String> orgaos;

    /**
     * update(getGraphics()) paints the progress dialog at once, so it appears before the long
     * query and parsing work that follows on the same thread.
     */
    public RptSyririaAnexoVIConsolidado(Acesso acesso, boolean visualizar, int bim1, int bim2, String bimestre, String meses)
    {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.meses = meses;
        progress = new DlgProgresso(null);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio()
    {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";
        // Only the first row is read; it supplies the city, state and crest of the organ in
        // Global.Orgao.id.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE "
                + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;


        try
        {

            // If there is no row, the getters throw and the catch only logs the failure, so the
            // report is still built with a null city, a null state and no crest.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no crest bytes the icon stays empty, so the "logo" parameter receives a null image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        // The title covers January through the chosen bimester's last month; for example "3º
        // BIMESTRE" gives "PERÍODO: JANEIRO A JUNHO " plus the exercise, then "/BIMESTRE
        // MAIO-JUNHO".
        if(bimestre.equals("1º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio +"/BIMESTRE JANEIRO-FEVEREIRO";
        else if(bimestre.equals("2º BIMESTRE"))
            nome_bim  = "PERÍODO: JANEIRO A ABRIL " +  Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
        else if(bimestre.equals("3º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A JUNHO "  + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
        else if(bimestre.equals("4º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A AGOSTO "  + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";
        else if(bimestre.equals("5º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO "  + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        else if(bimestre.equals("6º BIMESTRE"))
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO "  + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        // The "orgao" parameter receives the city, not the organ name read above; secretaria and
        // setor are still null when they are put into the map.
        Map parametros = new HashMap();
        parametros.put("orgao", cidade);
        parametros.put("titulo",nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Signature names and roles for the current exercise and organ; only the values of the
        // first row are used.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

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
         parametros.put("periodo", "Bimestre");
        // preencherOrgao must run before getRelatorio, because getRelatorio walks the orgaos list
        // that it builds.
        preencherOrgao();
        java.util.List lista = getRelatorio();

        // The template reads each Tabela field through its getter, by property name, such as
        // vlanterior1 or recurso.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);

        

        JasperPrint impressao = null;
        try
        {
            // The compiled template is loaded from the classpath. Any failure while filling,
            // viewing or printing ends in the error dialog, and the method then goes on to dispose
            // the progress dialog.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoVI_syriria.jasper"), parametros, ds);
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // The dialog is hidden before printing; in the viewer branch it stays visible
                // until the dispose call below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
            
        }

        progress.dispose();

    }

    /**
     * Rebuilds the list on each call with every ID_ORGAO in the table, in ascending order, with no
     * filter on exercise.
     */
    private void preencherOrgao()
    {
        orgaos = new ArrayList<String>();
        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n"
                + "ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next())
        {
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    }

    

    /**
     * Works in two phases: it loads and deserializes each organ's files into lstCorrente, then
     * converts each EmissaoEmpenho_ entry into a Tabela row and sorts the rows for the template.
     */
    public java.util.List getRelatorio()
    {
        for (String org : orgaos)
        {
            try
            {
                // Selects each stored file of the organ for the exercise with a reference month up
                // to bim2, limited to the single description "SYRIRIA - CONTA CORRENTE ISOL".
                String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND MES_REFERENCIA <= " + bim2 + "\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";


                EddyConnection c = null;
                try
                {
                    // The connection from novaTransacao is closed in the finally block on every
                    // path: when the organ is read, when continue skips it, or when a read fails.
                    c = acesso.novaTransacao();

                    EddyDataSource.Query rs = acesso.newQuery(sql);
                    // Each organ must have at least bim2 stored monthly files (months 1..bim2). An
                    // organ that is short is skipped and the remaining organs are still read.
                    if (rs.getRowCount() < bim2)
                    {
                        Util.mensagemAlerta("Faltam arquivos corrente no Orgão " + org);
                        continue;
                    }
                    while (rs.next())
                    {

                        String xml;
                        // Both branches decode the bytes with new String(byte[]), which uses the
                        // platform default charset.
                        if (Util.extrairStr(rs.getString(1)).equals("S"))
                        {
                            //arquivo compactado
                            xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                        }
                        else //arquivo não compactado
                        {
                            xml = new String(rs.getBytes(2));
                        }

                        try
                        {
                            // In XStream, XmlFriendlyReplacer takes the dollar replacement first
                            // and the underscore replacement second, so "_" stays a single "_" and
                            // names such as DetalheMovimentoMensal_ match their element names
                            // unescaped.
                            XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer(
                                    "_-", "_")));

                            // A new XStream is built for each file, and this configuration is
                            // applied to it before fromXML parses anything.
                            ExportarContasCorrentes.prepararXStream(x, null, 0);

                            // If the root object is not a DetalheMovimentoMensal_, the cast
                            // throws; the catch below shows "Arquivo Invalido" and skips only that
                            // file.
                            lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));

                        }
                        catch (Exception ex)
                        {
                            Util.mensagemErro("Arquivo Invalido");
                        }
                    }
                }
                finally
                {
                    if (c != null)
                        c.close();
                    System.gc();
                }
            }
            catch (Exception ex)
            {
                // Any other failure for one organ is reported, and the loop goes on to the next
                // organ.
                Util.erro("Falha ao imprimir relatório.", ex);
            }
        }

        // Rows are not merged here. Each entry becomes its own row, only the value fields that
        // match its account are set, and the rest stay 0.0.
        java.util.List lista = new ArrayList();
        Tabela tab;
        for (int j = 0; j < lstCorrente.size(); j++)
        {
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(j);


            for (ContaCorrente mm : corrente.getContasCorrentes())
            {
                if (mm instanceof EmissaoEmpenho_)
                {
                    tab = new Tabela();
                    EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;

                    // Entity code 2 is labelled legislative; every other code is labelled
                    // executive.
                    tab.setCodEntidade(corrente.getDescritor().Entidade);
                    tab.setOrgao(getOrgao(corrente.getDescritor().Entidade));
                    tab.setEntidade(corrente.getDescritor().Entidade == 2 ? "PODER LEGISLATIVO" : "PODER EXECUTIVO");

                    String aplicacao = ee.getCodigoAplicacao();
                    // Application codes shorter than 6 characters keep their first three
                    // characters and get "0000" appended; for example "11001" becomes "1100000".
                    // Such a code needs at least three characters for substring to work.
                    if(ee.getCodigoAplicacao().length() < 6)
                        aplicacao = ee.getCodigoAplicacao().substring(0, 3) + "0000";

                    tab.setRecurso(ee.getFonteRecursos() + " " + Util.mascarar("###.#####", aplicacao));

                    //EXERCICIOS ANTERIORES
                    if(ee.getContaContabil().equals("891210100") && corrente.getDescritor().getMesExercicio() == 1)
                    {
                         // Opening balances are taken only from the month-1 file. A positive
                         // balance of debit nature is negated: natInicial "D" with 150.0 gives
                         // -150.0, while "C" with 150.0 gives 150.0.
                         if(ee.getMovimentoContabil().getNatInicial().equals("D")
                           && ee.getMovimentoContabil().getSaldoInicialDbl() > 0 )
                         {
                             tab.setVlanterior1(ee.getMovimentoContabil().getSaldoInicialDbl() * -1);
                         }
                         else
                             tab.setVlanterior1(ee.getMovimentoContabil().getSaldoInicialDbl());
                             
                    }
                    // The same sign rule applies to the three 891220x00 accounts, whose month-1
                    // opening balance goes into vlanterior2.
                    if((ee.getContaContabil().equals("891220100") || ee.getContaContabil().equals("891220200")
                            || ee.getContaContabil().equals("891220500")) && corrente.getDescritor().getMesExercicio() == 1)
                    {
                         if(ee.getMovimentoContabil().getNatInicial().equals("D")
                                 && ee.getMovimentoContabil().getSaldoInicialDbl() > 0)
                         {
                             tab.setVlanterior2(ee.getMovimentoContabil().getSaldoInicialDbl() * -1);
                         }
                         else
                             tab.setVlanterior2(ee.getMovimentoContabil().getSaldoInicialDbl());
                             
                    }

                    // From exercise 2021 on, only 891220200 counts as liquidated; earlier
                    // exercises also count 891220300. The value is credit minus debit, so credit
                    // 500 and debit 120 give 380.
                    if(Global.exercicio >= 2021)
                    {
                         if(ee.getContaContabil().equals("891220200"))
                         {
                             tab.setVlliquidado(ee.getMovimentoContabil().getMovimentoCreditoDbl() -
                                    ee.getMovimentoContabil().getMovimentoDebitoDbl());
                         }
                    }
                    else
                    {
                        if(ee.getContaContabil().equals("891220200") ||
                             ee.getContaContabil().equals("891220300"))
                        { //liquidado exercicio E exercicio anterior
                             tab.setVlliquidado(ee.getMovimentoContabil().getMovimentoCreditoDbl() -
                                    ee.getMovimentoContabil().getMovimentoDebitoDbl());
                        }
                    }

                     //pagamento
                    if(ee.getContaContabil().equals("891210200"))
                         tab.setVlpagamento1(ee.getMovimentoContabil().getMovimentoCreditoDbl() -
                                 ee.getMovimentoContabil().getMovimentoDebitoDbl());
                     else if(ee.getContaContabil().equals("891220300"))
                         tab.setVlpagamento2(ee.getMovimentoContabil().getMovimentoCreditoDbl() -
                                 ee.getMovimentoContabil().getMovimentoDebitoDbl());

                    //cancelamento
                    if(ee.getContaContabil().equals("891210300"))
                         tab.setVlcancelado1(ee.getMovimentoContabil().getMovimentoCreditoDbl() -
                                 ee.getMovimentoContabil().getMovimentoDebitoDbl());
                     else if(ee.getContaContabil().equals("891220400"))
                         tab.setVlcancelado2(ee.getMovimentoContabil().getMovimentoCreditoDbl() -
                                 ee.getMovimentoContabil().getMovimentoDebitoDbl());

                     //processado e liquidado inscrito em restos a pagar
                    if(corrente.getDescritor().getMesExercicio() == 13)
                    {
                        // Amounts registered as payables are read only from the month-13 file, and
                        // only from the debit movement.
                        if(ee.getContaContabil().equals("532700000"))
                            tab.setVlprocessado1(ee.getMovimentoContabil().getMovimentoDebitoDbl());
                        if(ee.getContaContabil().equals("531700000"))
                            tab.setVlprocessado2(ee.getMovimentoContabil().getMovimentoDebitoDbl());
                    }

                    // The row is added even when its account matches none of the tests, so it
                    // carries entity and recurso with every value at zero.
                    lista.add(tab);
                }
            }
        }

        // Rows are ordered by entity label first, so "PODER EXECUTIVO" comes before "PODER
        // LEGISLATIVO", then by ascending entity code, then by the recurso text.
        Collections.sort(lista, new Comparator<Tabela>() {
            public int compare(Tabela o1, Tabela o2) {
                int dif = o1.getEntidade().compareTo(o2.getEntidade());
                if(dif == 0)
                    dif = o1.getCodEntidade() - o2.getCodEntidade();
                if(dif == 0)
                    dif = o1.getRecurso().compareTo(o2.getRecurso());
                return dif;
            }
        });

        return lista;
    }

    /**
     * Looks up the organ by ID_TRIBUNAL and runs one query per generated row. It returns "" when
     * no row matches. Codes under 10 get "00" in front, so 5 gives "005 - " plus the name, while
     * 42 gives "42 - " plus the name.
     */
    private String getOrgao(int org)
    {
        String orgao = "";
        String sql = "SELECT NOME FROM CONTABIL_ORGAO \n"
                + "WHERE ID_TRIBUNAL = " + org;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            orgao = org + " - " + qry.getString("NOME");
            if (org < 10) {
                orgao = "00" + org + " - " + qry.getString("NOME");
            }
        }
        return orgao;
    }
    
    /**
     * One report line, read by the Jasper bean data source through its getters. The fields ending
     * in 1 come from the 89121xxxx accounts and from 532700000; those ending in 2 come from the
     * 89122xxxx accounts and from 531700000.
     */
    public class Tabela{
        
        private int codEntidade;
        private String entidade;
        private String orgao;
        private String recurso;
        /**
         * Opening balances: vlanterior1 comes from 891210100, and vlanterior2 comes from
         * 891220100, 891220200 or 891220500, with a positive debit-nature balance negated.
         */
        private double vlanterior1;
        private double vlanterior2;
        private double vlprocessado1;
        private double vlprocessado2;
        /**
         * Cancellations, as credit minus debit: vlcancelado1 comes from 891210300, and
         * vlcancelado2 comes from 891220400.
         */
        private double vlcancelado1;
        private double vlcancelado2;
        /**
         * Payments, as credit minus debit: vlpagamento1 comes from 891210200, and vlpagamento2
         * comes from 891220300.
         */
        private double vlpagamento1;
        private double vlpagamento2;
        private double vlliquidado;

         public int getCodEntidade()
        {
            return codEntidade;
        }

        public void setCodEntidade(int codEntidade)
        {
            this.codEntidade = codEntidade;
        }

        public String getRecurso()
        {
            return recurso;
        }

        public void setRecurso(String recurso)
        {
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

        public double getVlanterior1() {
            return vlanterior1;
        }

        public void setVlanterior1(double vlanterior1) {
            this.vlanterior1 = vlanterior1;
        }

        public double getVlanterior2() {
            return vlanterior2;
        }

        public void setVlanterior2(double vlanterior2) {
            this.vlanterior2 = vlanterior2;
        }

        public double getVlprocessado1() {
            return vlprocessado1;
        }

        public void setVlprocessado1(double vlprocessado1) {
            this.vlprocessado1 = vlprocessado1;
        }

        public double getVlprocessado2() {
            return vlprocessado2;
        }

        public void setVlprocessado2(double vlprocessado2) {
            this.vlprocessado2 = vlprocessado2;
        }

        public double getVlcancelado1() {
            return vlcancelado1;
        }

        public void setVlcancelado1(double vlcancelado1) {
            this.vlcancelado1 = vlcancelado1;
        }

        public double getVlcancelado2() {
            return vlcancelado2;
        }

        public void setVlcancelado2(double vlcancelado2) {
            this.vlcancelado2 = vlcancelado2;
        }

        public double getVlpagamento1() {
            return vlpagamento1;
        }

        public void setVlpagamento1(double vlpagamento1) {
            this.vlpagamento1 = vlpagamento1;
        }

        public double getVlpagamento2() {
            return vlpagamento2;
        }

        public void setVlpagamento2(double vlpagamento2) {
            this.vlpagamento2 = vlpagamento2;
        }

        public double getVlliquidado() {
            return vlliquidado;
        }

        public void setVlliquidado(double vlliquidado) {
            this.vlliquidado = vlliquidado;
        }    
    }
}
