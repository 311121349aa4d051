/*
 * Builds a conference report for one month that checks whether three sources agree for each of the
 * eight top-level account groups. The sources are the MSC movement list, the Syriria balance XML
 * stored in CONTABIL_TRIBUNAL_ARQUIVO, and balances rebuilt from CONTABIL_RAZAO by walking the
 * chart of accounts. exibirRelatorio drives the run: it gathers header and signature parameters,
 * then calls the MSC, Syriria, ledger and analysis steps in that order, and each step writes its
 * group totals into instance fields and into one shared Jasper parameter map. The analysis
 * compares the three sets of fields per group before the compiled report is filled and shown or
 * printed. The month is bim1 unless setPegarNoMes was called first, and the transaction opened by
 * the constructor is closed when exibirRelatorio ends, so each instance serves one run.
 */
package relatorio.msc;

import syriria.FrmBalancetesExportados;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptConferenciaMSC {
    private Acesso acesso;
    private Connection transacao;
    private DlgProgresso progress;
    /**
     * Month used by all three sources when pegarNoMes is -1; the value 13 is mapped to 14 for the
     * stored Syriria file and for the ledger queries.
     */
    private int bim1;
    private int bim2;
    private String bimestre = "";
    private boolean ver_tela = true;
    private double totExercicioAnt;
    private double totExercicioAtual;
    private double totExercicioAtual2;
    private double totExercicioAtual3;
    private String mesReferencia; //título do relatório
    private int exercicio;
    /**
     * Pasted verbatim into the ledger queries as the contents of "R.ID_ORGAO IN (...)", so it must
     * already be a valid SQL list of quoted organ ids separated by commas.
     */
    private String condicaoOrgao;
    private boolean isIsolado;
    private double totalGeral = 0.00;
    /**
     * -1 means no override; any other value replaces bim1 as the month for every source, and
     * exibirRelatorio only sends the report to the printer while this is still -1.
     */
    int pegarNoMes = -1;

    /**
     * Filled by carregarXML with the Syriria movements; it stays null if loading fails, and
     * getBalancoSyriria then sets no g#A parameter.
     */
    private List<MovimentoMensal_> contasContabeis;

    /**
     * Absolute MSC sums per group, keyed by the leading digit of the account code; a group with no
     * accounts stays 0.00 and is still compared in getAnalise.
     */
    private Double totalMSCGrupo1 = 0.00;
    private Double totalMSCGrupo2 = 0.00;
    private Double totalMSCGrupo3 = 0.00;
    private Double totalMSCGrupo4 = 0.00;
    private Double totalMSCGrupo5 = 0.00;
    private Double totalMSCGrupo6 = 0.00;
    private Double totalMSCGrupo7 = 0.00;
    private Double totalMSCGrupo8 = 0.00;

    /**
     * Final balances of the Syriria root accounts 100000000 to 800000000, kept with the sign they
     * have in the XML.
     */
    private Double totalAudepsGrupo1 = 0.00;
    private Double totalAudepsGrupo2 = 0.00;
    private Double totalAudepsGrupo3 = 0.00;
    private Double totalAudepsGrupo4 = 0.00;
    private Double totalAudepsGrupo5 = 0.00;
    private Double totalAudepsGrupo6 = 0.00;
    private Double totalAudepsGrupo7 = 0.00;
    private Double totalAudepsGrupo8 = 0.00;

    /**
     * Final balances of the same root accounts rebuilt from the ledger; exportarPlanoConta always
     * stores them as non-negative values.
     */
    private Double totalRazaoGrupo1 = 0.00;
    private Double totalRazaoGrupo2 = 0.00;
    private Double totalRazaoGrupo3 = 0.00;
    private Double totalRazaoGrupo4 = 0.00;
    private Double totalRazaoGrupo5 = 0.00;
    private Double totalRazaoGrupo6 = 0.00;
    private Double totalRazaoGrupo7 = 0.00;
    private Double totalRazaoGrupo8 = 0.00;

    private HashMap mapaExportados = new HashMap();


    /**
     * Opens the transaction that the ledger recursion reuses for every query; exibirRelatorio
     * closes it. The visualizar flag only decides whether the progress dialog is shown, and the
     * dialog is parented to dlg when one is given.
     */
    public  RptConferenciaMSC(Acesso a, Boolean visualizar ,int bim1, Dialog dlg, String mesReferencia, String condicaoOrgao){
        acesso = a;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.isIsolado = isIsolado;
        this.mesReferencia = mesReferencia;
        this.condicaoOrgao = condicaoOrgao;
        transacao = acesso.novaTransacao();

        if (dlg!=null)
            progress = new DlgProgresso(dlg,0,0);
        else
            progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        if(visualizar)
            progress.setVisible(true);
        // Paints the dialog right away so the label is visible before the long work that follows.
        progress.update(progress.getGraphics());
    }

    /**
     * Must run once per instance, because it closes the transaction at the end. The order of the
     * four balance steps matters: the MSC step loads the XML that the Syriria step reads, and the
     * analysis needs the totals from all three.
     */
    public void exibirRelatorio() {
        String secretaria=null, setor=null;
        String estado = null;
        String orgao = null;

        //PEGA O NOME E O BRASÃO DO ÓRGÃO
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // If the organ row is missing or the read fails, the error is only printed; the name and
        // state stay null and the crest stays empty.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try{
            // Assumes the organ exists; without a row, the getString calls below throw and fall
            // into the catch.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch(Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }
        // With no crest bytes, the icon holds no image, so the "logo" parameter receives null.
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());  //COLOCA NO RODAPÉ O NOME DO USUÁRIO QUE ESTAVA USANDO O RELATÓRIO E A DATA

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);  //COLOCA NO RELATÓRIO O NOME DO ÓRGÃO TBM
        parametros.put("titulo", mesReferencia);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned here, so the report receives null for both.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio",String.valueOf(Global.exercicio));

        //Assinaturas
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  " +
                "FROM EXERCICIO " +
                "WHERE ID_EXERCICIO = " + Global.exercicio;

        // Reads the signature names and roles of the current exercise; the code assumes that row
        // exists.
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();

        String assinal  = qry_as.getString("ASSINATURA1");
        String cargo_assinal  = qry_as.getString("CARGO_ASSINA1");
        String assina2  = qry_as.getString("ASSINATURA2");
        String cargo_assina2  = qry_as.getString("CARGO_ASSINA2");
        String assina3  = qry_as.getString("ASSINATURA3");
        String cargo_assina3  = qry_as.getString("CARGO_ASSINA3");
        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");

        // ASSINATURA1, 2 and 3 feed the mayor, finance secretary and accountant slots, and
        // CONTROLE feeds the internal control slot.
        parametros.put("nomePrefeito", assinal );
        parametros.put("cargoPrefeito", cargo_assinal );

        parametros.put("nomeSecretarioFinanca", assina2 );
        parametros.put("cargoSecretarioFinanca", cargo_assina2 );

        parametros.put("nomeContador", assina3 );
        parametros.put("cargoContador", cargo_assina3 );

        parametros.put("nomeControleInterno", conInterno );
        parametros.put("cargoControleInterno", cargo_conInterno );

        //Obter o balanco MSC
        getBalancoMSC(parametros);

        //Balanco syriria
        getBalancoSyriria(parametros);

        //Balancete razao
        getBalanceteRazao(parametros);

        //ANALISE FINAL
        getAnalise(parametros);

        System.out.println("total geral: "+getTotalGeral());

        // The report is filled from this single exercise row; every figure it prints arrives
        // through the parameters map.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;
        qry = acesso.getQuery(sql);

        JasperPrint impressao = null;

        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // Loads the compiled template from the classpath; a missing resource or a fill error
            // ends in the message dialog below, with nothing shown.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/conferenciaMSC.jasper"),parametros,jrRS);
            // The false argument keeps the application running when the viewer window is closed.
            if(ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            }
            else if(!ver_tela && pegarNoMes == -1 ) {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch(Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }

        // Runs whether or not the report succeeded; after this, the transaction is closed and the
        // ledger step cannot run again on this instance.
        progress.dispose();
        try {
            transacao.close();
        } catch (SQLException e) {
            System.out.println("Falha ao fechar transacao. "+e);
        }
    }

    /**
     * Sums the MSC lines per group and stores the absolute sums as g1 to g8. It then loads the
     * Syriria XML for the same month so that getBalancoSyriria can read it.
     */
    public void getBalancoMSC(Map param){

        MovimentoMSC mov;

        // A month set through setPegarNoMes overrides bim1 for the MSC file, the Syriria file and
        // the ledger.
        if(pegarNoMes != -1)
            mov = new MovimentoMSC(acesso, pegarNoMes);
        else
            mov = new MovimentoMSC(acesso, bim1);
        ArrayList<MovimentoMSC.Movimento> lista = null;

        // The movement fields come back as strings and are parsed below; a null value makes
        // Double.parseDouble throw a NullPointerException, and non-numeric text makes it throw a
        // NumberFormatException, which ends this step.
        lista = mov.getArquivoMSCNoMesConferencia(true);

        double valorGrupo1 = 0.00;
        double valorGrupo2 = 0.00;
        double valorGrupo3 = 0.00;
        double valorGrupo4 = 0.00;
        double valorGrupo5 = 0.00;
        double valorGrupo6 = 0.00;
        double valorGrupo7 = 0.00;
        double valorGrupo8 = 0.00;

        // Each line adds its opening balance, debit and credit as they stand. For example, account
        // 311100000 with 100.00, 50.00 and -20.00 adds 130.00 to group 3.
        for (int i = 0; i <lista.size() ; i++) {
            MovimentoMSC.Movimento obj = lista.get(i);

            // Groups 1 and 2 are tested as separate ifs, while groups 3 to 8 form one chain. The
            // prefixes exclude each other, so a line lands in at most one group, and codes
            // starting with 0, 9 or anything else are ignored.
            if(obj.getContaContabil().startsWith("1")){
                valorGrupo1 += Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito()) + Double.parseDouble(obj.getMovimentoCredito());
            }
            if(obj.getContaContabil().startsWith("2")){
                valorGrupo2 += Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito()) + Double.parseDouble(obj.getMovimentoCredito());
            }
            if(obj.getContaContabil().startsWith("3")){
                valorGrupo3 += Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito()) + Double.parseDouble(obj.getMovimentoCredito());
            }else if(obj.getContaContabil().startsWith("4")){
                valorGrupo4 += Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito()) + Double.parseDouble(obj.getMovimentoCredito());
            }else if(obj.getContaContabil().startsWith("5")){
                valorGrupo5 += Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito()) + Double.parseDouble(obj.getMovimentoCredito());
            }else if(obj.getContaContabil().startsWith("6")){
                valorGrupo6 += Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito()) + Double.parseDouble(obj.getMovimentoCredito());
            }else if(obj.getContaContabil().startsWith("7")){
                valorGrupo7 += Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito()) + Double.parseDouble(obj.getMovimentoCredito());
            }else if(obj.getContaContabil().startsWith("8")){
                valorGrupo8 += Double.parseDouble(obj.getSaldoInicial()) + Double.parseDouble(obj.getMovimentoDebito()) + Double.parseDouble(obj.getMovimentoCredito());
            }
        }

        // The MSC side is compared as a magnitude: a negative group sum is turned positive, e.g.
        // -1500.25 becomes 1500.25, so only the absolute totals are checked against the Syriria and
        // ledger values.
        if(valorGrupo1 < 0.00)
            totalMSCGrupo1 = valorGrupo1 * -1.00;
        else
            totalMSCGrupo1 = valorGrupo1;

        if(valorGrupo2 < 0.00)
            totalMSCGrupo2 = valorGrupo2 * -1.00;
        else
            totalMSCGrupo2 = valorGrupo2;

        if(valorGrupo3 < 0.00)
            totalMSCGrupo3 = valorGrupo3 * -1.00;
        else
            totalMSCGrupo3 = valorGrupo3;

        if(valorGrupo4 < 0.00)
            totalMSCGrupo4 = valorGrupo4 * -1.00;
        else
            totalMSCGrupo4 = valorGrupo4;

        if(valorGrupo5 < 0.00)
            totalMSCGrupo5 = valorGrupo5 * -1.00;
        else
            totalMSCGrupo5 = valorGrupo5;

        if(valorGrupo6 < 0.00)
            totalMSCGrupo6 = valorGrupo6 * -1.00;
        else
            totalMSCGrupo6 = valorGrupo6;

        if(valorGrupo7 < 0.00)
            totalMSCGrupo7 = valorGrupo7 * -1.00;
        else
            totalMSCGrupo7 = valorGrupo7;

        if(valorGrupo8 < 0.00)
            totalMSCGrupo8 = valorGrupo8 * -1.00;
        else
            totalMSCGrupo8 = valorGrupo8;


        // These Double values are the MSC column of the report; getAnalise later compares the same
        // fields.
        param.put("g1", totalMSCGrupo1);
        param.put("g2", totalMSCGrupo2);
        param.put("g3", totalMSCGrupo3);
        param.put("g4", totalMSCGrupo4);
        param.put("g5", totalMSCGrupo5);
        param.put("g6", totalMSCGrupo6);
        param.put("g7", totalMSCGrupo7);
        param.put("g8", totalMSCGrupo8);
        // carregarXML fills contasContabeis, and getBalancoSyriria iterates it. This call must
        // therefore run before the Syriria step, which is why exibirRelatorio calls the MSC step
        // first.
        carregarXML();
    }


    /**
     * Picks the stored Syriria balance file for the organ, exercise and month, decompresses it if
     * flagged, and turns it into objects with XStream. Any failure is reported through Util.erro
     * and leaves contasContabeis as it was.
     */
    public void carregarXML(){
        // The month follows the same override as the other sources; month 13 is looked up as 14.
        int mesReferencia = pegarNoMes != -1 ? pegarNoMes : bim1;
        if(mesReferencia==13)
            mesReferencia = 14;
        try {
            // Only the file with this exact description is read, so a month without that export
            // yields no row.
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = "+Global.exercicio + "\n"
                    + "and MES_REFERENCIA = "+mesReferencia + "\n"
                    + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL ISOL'";

            Connection c = null;
            try {
                c = acesso.novaTransacao();
                ResultSet rs = c.createStatement().executeQuery(sql);
                // With no matching row, the getString call below throws, and the outer catch
                // reports it.
                rs.next();
                String xml;

                // A COMPACTADO value of "S" marks zipped content; any other value, including null,
                // is read as plain bytes in the platform charset.
                if (Util.extrairStr(rs.getString(1)).equals("S"))
                    xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                else
                    xml = new String(rs.getBytes(2));

                rs.getStatement().close();

                BalanceteContabilGeral_ b;
                try {
                    // First tries a driver that reads "_-" in names as "_"; if that parse throws,
                    // the file is parsed again with the default driver.
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                    ExportarContasContabeis.prepararXStream(x, null, Global.exercicio);
                    b = (BalanceteContabilGeral_) x.fromXML(xml);
                } catch (Exception ex) {
                    XStream x = new XStream(new XppDriver());
                    ExportarContasContabeis.prepararXStream(x, null, Global.exercicio);
                    b = (BalanceteContabilGeral_) x.fromXML(xml);
                }

                // Replaces any earlier list, so a second call reflects only the latest file.
                contasContabeis = b.getMovimentoContabil();

            } finally {
                c.close();
                // Runs after the connection closes, once the possibly large XML string is no
                // longer referenced.
                System.gc();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao imprimir relatório.", ex);
        }
    }

    /**
     * Lê os saldos finais de cada grupo no balancete Syriria
     * carregado em contasContabeis.
     * @param param
     */
    public void getBalancoSyriria(Map param){
        HashMap<CodigoContabil_, MovimentoMensal_> map = new HashMap<CodigoContabil_, MovimentoMensal_>();
        // Without a loaded XML, no g#A parameter is set and every Syriria total stays 0.00 for the
        // analysis.
        if (contasContabeis == null)
            return;
        for (MovimentoMensal_ mm : contasContabeis)
            map.put(mm.getCodigoContabil(), mm);

        for (MovimentoMensal_ c : contasContabeis) {

            // Takes the final balance of each group root as the Syriria total for that group. A
            // group root missing from the XML leaves its g#A parameter unset and its total at 0.
            if(c.getCodigoContabil().getContaContabil().equals("100000000")){
                // The value is kept with its sign, unlike the MSC side. If a root code appears
                // twice, the later entry overwrites the earlier one.
                totalAudepsGrupo1 = Double.parseDouble(c.getMovimentoContabil().getSaldoFinal());
                param.put("g1A", totalAudepsGrupo1);
                continue;
            }
            else if(c.getCodigoContabil().getContaContabil().equals("200000000")){
                totalAudepsGrupo2 = Double.parseDouble(c.getMovimentoContabil().getSaldoFinal());
                param.put("g2A", totalAudepsGrupo2);
                continue;
            }
            else if(c.getCodigoContabil().getContaContabil().equals("300000000")){
                totalAudepsGrupo3 = Double.parseDouble(c.getMovimentoContabil().getSaldoFinal());
                param.put("g3A", totalAudepsGrupo3);
                continue;
            }
            else if(c.getCodigoContabil().getContaContabil().equals("400000000")){
                totalAudepsGrupo4 = Double.parseDouble(c.getMovimentoContabil().getSaldoFinal());
                param.put("g4A", totalAudepsGrupo4);
                continue;
            }
            else if(c.getCodigoContabil().getContaContabil().equals("500000000")){
                totalAudepsGrupo5 = Double.parseDouble(c.getMovimentoContabil().getSaldoFinal());
                param.put("g5A", totalAudepsGrupo5);
                continue;
            }
            else if(c.getCodigoContabil().getContaContabil().equals("600000000")){
                totalAudepsGrupo6 = Double.parseDouble(c.getMovimentoContabil().getSaldoFinal());
                param.put("g6A", totalAudepsGrupo6);
                continue;
            }
            else if(c.getCodigoContabil().getContaContabil().equals("700000000")){
                totalAudepsGrupo7 = Double.parseDouble(c.getMovimentoContabil().getSaldoFinal());
                param.put("g7A", totalAudepsGrupo7);
                continue;
            }
            else if(c.getCodigoContabil().getContaContabil().equals("800000000")){
                totalAudepsGrupo8 = Double.parseDouble(c.getMovimentoContabil().getSaldoFinal());
                param.put("g8A", totalAudepsGrupo8);
            }
        }
    }

    /**
     * Balancete Razao
     * @param param
     */
    private void getBalanceteRazao(Map param) {
        // Rebuilds balances from the ledger by walking every level-0 account tree for the fixed
        // organ list below, while exportarPlanoConta sets g1B to g8B along the way.
        try{
            int i = 0;
            // The count of level-0 accounts becomes the progress maximum, with one step per tree
            // walked below.
            String sql = "select count(*) from CONTABIL_PLANO_CONTA p where p.NIVEL = 0 \n"
                    + "and p.ID_EXERCICIO = "+Global.exercicio;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            progress.setMaxProgress(qry.getInt(1));

            // Only organ 020000 drives the loop; if it is absent, nothing is walked and no g#B
            // parameter is set. The ledger queries themselves filter by condicaoOrgao, not by this
            // id.
            sql = "select ID_ORGAO from CONTABIL_ORGAO WHERE ID_ORGAO IN ('020000')";

            qry = transacao.createStatement().executeQuery(sql);
            while(qry.next()) {
                // Level-0 accounts are visited in ID_PLANO order, and each starts its own
                // recursion at level 0.
                sql = "select p.ID_REGPLANO from CONTABIL_PLANO_CONTA p where p.NIVEL = 0 \n"
                        + "and p.ID_EXERCICIO = "+Global.exercicio + "\n" +
                        "order by p.ID_PLANO";

                ResultSet qry2 = transacao.createStatement().executeQuery(sql);
                while(qry2.next()) {
                    i++;
                    progress.setProgress(i);
                    progress.update(progress.getGraphics());

                    //A recursão começa pelas contas de nível 0
                    exportarRecursivo(qry2.getInt(1), 0, qry.getString(1), param);
                }
                qry2.getStatement().close();
            }
            qry.getStatement().close();

        }
        catch(Exception ex){
            // Errors are printed and shown to the user; any g#B parameters not yet set are missing
            // from the report and their group totals remain 0.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Falha ao obter saldos do razão!", "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the debit, credit and opening balance of one account plus its whole subtree for the
     * chosen month. It computes the account's own figures from the ledger, folds in each child's
     * result, and exports the account when it sits at level 6 or above and has any nonzero value.
     * The id_orgao argument is only passed down; the filter comes from condicaoOrgao.
     */
    private DadosBalancete exportarRecursivo(int id_regplano, int nivel, String id_orgao, Map param) throws SQLException {
        String condicao = "";
        String sql = "";
        double vl_debito = 0.00;
        double vl_credito = 0.00;
        double saldo_inicial = 0.00;
        boolean credito = false;
        int mesReferencia = pegarNoMes != -1 ? pegarNoMes : bim1;
        // Month 13 is stored as month 14, so this query reads that period's movement; any other
        // month is used as is.
        if(mesReferencia==13)
            condicao = "\nAND R.MES = 14";
        else
            condicao = "\nAND R.MES = "+mesReferencia;

        //Periodo
        sql = "select sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO \n"
                + "from CONTABIL_PLANO_CONTA P\n"
                + "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
                + "where R.ID_EXERCICIO = "+Global.exercicio+"\n"
                + "and R.ID_ORGAO IN ("+condicaoOrgao+") \n"
                + "and P.ID_REGPLANO = "+id_regplano+"\n"
                + "and p.ID_EXERCICIO = "+Global.exercicio
                +condicao;


        ResultSet qry = transacao.createStatement().executeQuery(sql);

        // SUM over no rows gives SQL NULL, which getDouble reads as 0, so an account without
        // postings counts as 0.00.
        if(qry.next()) {
            vl_debito += qry.getDouble("VL_DEBITO"); //pega o valor do debito
            vl_credito += qry.getDouble("VL_CREDITO"); //pega o valor do credito
        }
        //fecha o resultSet
        qry.getStatement().close();

        //AQUI É PARA VERIFICAR SE É CREDITO OU DEBITO: PELA NATUREZA DA CONTA OU, SE NÃO HOUVER, PELO SEU GRUPO
        sql =  "select p.NATUREZA, p.NIVEL, p.ID_PLANO, p.NOME, P.SUPERAVIT \n"
                +"from CONTABIL_PLANO_CONTA p \n"
                +"where p.ID_REGPLANO = "+id_regplano+"\n"
                +"and p.ID_EXERCICIO = "+Global.exercicio;
        qry = transacao.createStatement().executeQuery(sql);
        // Assumes the plan row exists for this exercise; otherwise the reads below throw and the
        // exception leaves the recursion.
        qry.next();

        String nat = Util.extrairStr(qry.getString("NATUREZA")).trim();
        String id_plano = qry.getString("ID_PLANO");
        String nome = qry.getString("NOME");
        String superavit = (qry.getString("SUPERAVIT")==null ? "" : qry.getString("SUPERAVIT"));

        qry.getStatement().close();

        if(nat.length() == 0) {
            // An account with id "0" and no nature returns zeros at once, so its children are
            // never visited.
            if(id_plano.equals("0"))
                return new DadosBalancete(0.0, 0.0, 0.0, id_plano, false);
            // Controle de disponibilidades orcamentarias
            else if(id_plano.substring(0, 2).equals("49"))
                credito = false;
            else
                credito = (id_plano.charAt(0) % 2) == 0;
        }
        else {
            // Only "C", in any case, means credit; "D" or any other value means debit.
            credito = nat.toUpperCase().equals("C");
        }

        //Condicao para calcular o saldo inicial
        if(mesReferencia==13)
            condicao = "\nAND R.MES < 14";
        else
            condicao = "\nand R.MES < "+mesReferencia;

        // The opening balance is everything posted in months before the chosen month, so months 13
        // and 14 both use MES < 14.
        sql = "select sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO from CONTABIL_PLANO_CONTA P\n"
                + "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
                + "where R.ID_EXERCICIO = "+Global.exercicio+"\n"
                + "and R.ID_ORGAO IN ("+condicaoOrgao+") \n"
                + "and P.ID_REGPLANO = "+id_regplano+"\n"
                + "and p.ID_EXERCICIO = "+Global.exercicio
                +condicao;

        qry = transacao.createStatement().executeQuery(sql);
        if(qry.next()) {
            // For example, a credit account with 300.00 of earlier debits and 1000.00 of earlier
            // credits opens at 700.00.
            if(credito) //quer dizer que ele é credito
                saldo_inicial = qry.getDouble(2) - qry.getDouble(1);
            else
                saldo_inicial = qry.getDouble(1) - qry.getDouble(2);
        }
        qry.getStatement().close();


        String sql_ = sql;

        //Soma os valores das contas filhas
        sql = "select p.ID_REGPLANO from CONTABIL_PLANO_CONTA p where p.ID_PARENTE = "+id_regplano+"\n"
                + "and p.ID_EXERCICIO = "+Global.exercicio+"\n"
                + "order by p.ID_PLANO desc /*and NIVEL = "+(nivel+1)+"*/";

        // Children are read in descending ID_PLANO order, but the sums do not depend on the order.
        qry = transacao.createStatement().executeQuery(sql);
        while(qry.next()) {
            // Child debits and credits are added as raw amounts. A child's opening balance is
            // added when its nature matches the parent's and subtracted otherwise, so a debit
            // child opening at 200.00 lowers a credit parent's opening by 200.00.
            DadosBalancete vls = exportarRecursivo(qry.getInt(1), nivel+1, id_orgao,param);
            vl_debito += vls.getVl_debito();
            vl_credito += vls.getVl_credito();
            if(credito == vls.isCredito())
                saldo_inicial += vls.getVl_anterior();
            else
                saldo_inicial -= vls.getVl_anterior();
        }
        qry.getStatement().close();

        // Accounts deeper than level 6, or with all three values at zero, are still summed into
        // their parent but are never exported.
        if ((nivel <=  6) && ((vl_debito != 0) || (vl_credito != 0) || (saldo_inicial != 0))) {
            // Requires id_plano to have at least seven characters. Under the 3339032 prefix, only
            // 333903200 itself is exported; its sub-accounts are only summed into it.
            boolean c3339032 = id_plano.substring(0, 7).equals("3339032");
            if ((c3339032  && id_plano.equals("333903200")) || (!c3339032))
                exportarPlanoConta(vl_debito,vl_credito,saldo_inicial,credito,id_regplano,id_plano,nome,superavit,param);
        }
        // Returns the subtree totals even for accounts that were not exported, so parents always
        // include them.
        return new DadosBalancete(vl_debito, vl_credito, saldo_inicial, id_plano, credito);
    }//fim metodo recursivo balancete razao

    //Valores devolvidos por cada conta na recursao do balancete razao
    private class DadosBalancete{
        private double vl_debito;
        private double vl_credito;
        /**
         * Opening balance in the account's own nature, signed; the caller adds or subtracts it
         * according to whether the natures match.
         */
        private double vl_anterior;
        private boolean credito;
        private String id_plano;

        public DadosBalancete(double vl_debito, double vl_credito, double vl_anterior, String id_plano, boolean credito){
            setVl_debito(vl_debito);
            setVl_credito(vl_credito);
            setVl_anterior(vl_anterior);
            setId_plano(id_plano);
            setCredito(credito);
        }

        public double getVl_debito() {
            return vl_debito;
        }

        public void setVl_debito(double vl_debito) {
            this.vl_debito = vl_debito;
        }

        public double getVl_credito() {
            return vl_credito;
        }

        public void setVl_credito(double vl_credito) {
            this.vl_credito = vl_credito;
        }

        public double getVl_anterior() {
            return vl_anterior;
        }

        public void setVl_anterior(double vl_anterior) {
            this.vl_anterior = vl_anterior;
        }

        public String getId_plano() {
            return id_plano;
        }

        public void setId_plano(String id_plano) {
            this.id_plano = id_plano;
        }

        public boolean isCredito() {
            return credito;
        }

        public void setCredito(boolean credito) {
            this.credito = credito;
        }

    }

    /**
     * Turns one account's totals into a movement with natures and a non-negative final balance.
     * Only the eight group roots feed the analysis; for every other account, the built object is
     * discarded.
     */
    public void exportarPlanoConta(double vl_debito,double vl_credito, double saldo_inicial, boolean naturezaInicial, int id_regplano,String id_plano, String nome, String superavit, Map param){

        boolean naturezaFinal = naturezaInicial; //pegando se o saldo final é devedor ou credor  (C) credor - (D) devedor

        MovimentoMensal_ m = new MovimentoMensal_();
        double saldo_final;


        // For example, a debit account with 100.00 debit, 400.00 credit and 200.00 opening gives
        // 100 - 400 + 200 = -100.00, which the step below flips to 100.00 credit.
        if(naturezaFinal) {
            saldo_final = vl_credito - vl_debito;
        }
        else {
            saldo_final = vl_debito - vl_credito;
        }
        saldo_final += saldo_inicial; //calculo que retorna o saldo final desse período

        if(saldo_final < 0) // se saldo final for menor que zero iremos trocar a natureza
        {
            naturezaFinal = !naturezaFinal; //muda para invertido
            saldo_final = saldo_final * (-1); //deixa com saldo positivo
        }

        //se o saldo inicial for menor que zero tera que trocar o valor
        if(saldo_inicial < 0)
        {
            saldo_inicial = saldo_inicial * (-1); //pega o valor sem sinal
            naturezaInicial = !naturezaInicial;   //inverte a natureza
        }

        // Natures are written as "C" for credit and "D" for debit, after the sign flips above.
        String natureza_inicial = (naturezaInicial ? "C" : "D");
        String natureza_final = (naturezaFinal ? "C" : "D");

        m.getCodigoContabil().setContaContabil(id_plano);
        m.getMovimentoContabil().setMovimentoCredito(vl_credito);
        m.getMovimentoContabil().setMovimentoDebito(vl_debito);
        m.getMovimentoContabil().setSaldoFinal(saldo_final);
        m.getMovimentoContabil().setSaldoInicial(saldo_inicial);
        m.getMovimentoContabil().setNatFinal(natureza_final);
        m.getMovimentoContabil().setNatInicial(natureza_inicial);

        // The total is parsed back from the string returned by getSaldoFinal, so it carries
        // whatever rounding that getter applies. A root account that was not exported leaves its
        // g#B parameter unset and its total at 0.00.
        if (id_plano.equals("100000000")) {
            totalRazaoGrupo1 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
            param.put("g1B", totalRazaoGrupo1);
        }

        if (id_plano.equals("200000000")) {
            totalRazaoGrupo2 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
            param.put("g2B", totalRazaoGrupo2);
        }

        if (id_plano.equals("300000000")) {
            totalRazaoGrupo3 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
            param.put("g3B", totalRazaoGrupo3);
        }

        if (id_plano.equals("400000000")) {
            totalRazaoGrupo4 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
            param.put("g4B", totalRazaoGrupo4);
        }

        if (id_plano.equals("500000000")) {
            totalRazaoGrupo5 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
            param.put("g5B", totalRazaoGrupo5);
        }

        if (id_plano.equals("600000000")) {
            totalRazaoGrupo6 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
            param.put("g6B", totalRazaoGrupo6);
        }

        if (id_plano.equals("700000000")) {
            totalRazaoGrupo7 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
            param.put("g7B", totalRazaoGrupo7);
        }

        if (id_plano.equals("800000000")) {
            totalRazaoGrupo8 = Double.parseDouble(m.getMovimentoContabil().getSaldoFinal());
            param.put("g8B", totalRazaoGrupo8);
        }
    }

    /**
     * Método que realiza as conferências necessárias para obter a
     * análise entre o MSC, Syriria e o Balancete Razão.
     */
    public void getAnalise(Map param){
        // Compares the three totals of a group as text in the default locale with exactly two
        // decimals, so values that round to the same cent match. For example, 1500.254 and
        // 1500.251 both format as 1500.25. The sign is part of the text, so a Syriria total of
        // -1500.25 does not match an MSC total of 1500.25.
        NumberFormat df1 = NumberFormat.getNumberInstance();
        df1.setMaximumFractionDigits(2);
        df1.setMinimumFractionDigits(2);

        // Análise conta geral 1
        if(df1.format(totalMSCGrupo1).equals(df1.format(totalAudepsGrupo1)) && df1.format(totalMSCGrupo1).equals(df1.format(totalRazaoGrupo1))) {
            // CONFERE needs all three sources equal; if any one source differs, the group is NÃO
            // CONFERE.
            param.put("c1", "CONFERE");
        } else {
            param.put("c1", "NÃO CONFERE");
        }

        // Análise conta geral 2
        if(df1.format(totalMSCGrupo2).equals(df1.format(totalAudepsGrupo2)) && df1.format(totalMSCGrupo2).equals(df1.format(totalRazaoGrupo2))) {
            param.put("c2", "CONFERE");
        } else {
            param.put("c2", "NÃO CONFERE");
        }

        // Análise conta geral 3
        if(df1.format(totalMSCGrupo3).equals(df1.format(totalAudepsGrupo3)) && df1.format(totalMSCGrupo3).equals(df1.format(totalRazaoGrupo3))) {
            param.put("c3", "CONFERE");
        } else {
            param.put("c3", "NÃO CONFERE");
        }

        // Análise conta geral 4
        if(df1.format(totalMSCGrupo4).equals(df1.format(totalAudepsGrupo4)) && df1.format(totalMSCGrupo4).equals(df1.format(totalRazaoGrupo4))) {
            param.put("c4", "CONFERE");
        } else {
            param.put("c4", "NÃO CONFERE");
        }

        // Análise conta geral 5
        if(df1.format(totalMSCGrupo5).equals(df1.format(totalAudepsGrupo5)) && df1.format(totalMSCGrupo5).equals(df1.format(totalRazaoGrupo5))) {
            param.put("c5", "CONFERE");
        } else {
            param.put("c5", "NÃO CONFERE");
        }

        // Análise conta geral 6
        if(df1.format(totalMSCGrupo6).equals(df1.format(totalAudepsGrupo6)) && df1.format(totalMSCGrupo6).equals(df1.format(totalRazaoGrupo6))) {
            param.put("c6", "CONFERE");
        } else {
            param.put("c6", "NÃO CONFERE");
        }

        // Análise conta geral 7
        if(df1.format(totalMSCGrupo7).equals(df1.format(totalAudepsGrupo7)) && df1.format(totalMSCGrupo7).equals(df1.format(totalRazaoGrupo7))) {
            param.put("c7", "CONFERE");
        } else {
            param.put("c7", "NÃO CONFERE");
        }

        // Análise conta geral 8
        if(df1.format(totalMSCGrupo8).equals(df1.format(totalAudepsGrupo8)) && df1.format(totalMSCGrupo8).equals(df1.format(totalRazaoGrupo8))) {
            param.put("c8", "CONFERE");
        } else {
            param.put("c8", "NÃO CONFERE");
        }
    }

    public double getTotExercicioAnt() {
        return totExercicioAnt;
    }

    public void setTotExercicioAnt(double totExercicioAnt) {
        this.totExercicioAnt = totExercicioAnt;
    }

    public double getTotExercicioAtual() {
        return totExercicioAtual;
    }

    public void setTotExercicioAtual(double totExercicioAtual) {
        this.totExercicioAtual = totExercicioAtual;
    }

    public double getTotExercicioAtual2() {
        return totExercicioAtual2;
    }

    public void setTotExercicioAtual2(double totExercicioAtual2) {
        this.totExercicioAtual2 = totExercicioAtual2;
    }

    public double getTotExercicioAtual3() {
        return totExercicioAtual3;
    }

    public void setTotExercicioAtual3(double totExercicioAtual3) {
        this.totExercicioAtual3 = totExercicioAtual3;
    }

    public double getTotalGeral() {
        return totalGeral;
    }

    /**
     * Must be called before exibirRelatorio to take effect; it changes the month of the MSC,
     * Syriria and ledger steps, and passing -1 restores bim1.
     */
    public void setPegarNoMes(int pegarNoMes) {
        this.pegarNoMes = pegarNoMes;
    }

    /**
     * Holds eight per-group doubles named like the Syriria parameters g1A to g8A, with plain
     * accessors and no logic.
     */
    public class Tabela{
        private double g1A;
        private double g2A;
        private double g3A;
        private double g4A;
        private double g5A;
        private double g6A;
        private double g7A;
        private double g8A;

        public double getG1A() {
            return g1A;
        }

        public void setG1A(double g1A) {
            this.g1A = g1A;
        }

        public double getG2A() {
            return g2A;
        }

        public void setG2A(double g2A) {
            this.g2A = g2A;
        }

        public double getG3A() {
            return g3A;
        }

        public void setG3A(double g3A) {
            this.g3A = g3A;
        }

        public double getG4A() {
            return g4A;
        }

        public void setG4A(double g4A) {
            this.g4A = g4A;
        }

        public double getG5A() {
            return g5A;
        }

        public void setG5A(double g5A) {
            this.g5A = g5A;
        }

        public double getG6A() {
            return g6A;
        }

        public void setG6A(double g6A) {
            this.g6A = g6A;
        }

        public double getG7A() {
            return g7A;
        }

        public void setG7A(double g7A) {
            this.g7A = g7A;
        }

        public double getG8A() {
            return g8A;
        }

        public void setG8A(double g8A) {
            this.g8A = g8A;
        }
    }
}
