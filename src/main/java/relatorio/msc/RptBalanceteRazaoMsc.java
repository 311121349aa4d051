/*
 * Builds a trial-balance report for a month or a date range from MSC movement records rolled up
 * along the chart of accounts, then fills a Jasper report and shows or prints it. Each constructor
 * loads the month's movements into listaMSC and opens a progress dialog. exibirRelatorio loads the
 * code and name mappings, then runs exportarNiveis, which walks each root account of the chart
 * once per selected organ through exportarRecursivo. That walk sums movements per account and per
 * financial/permanent group, adds the children's totals to their parents, and pushes report rows
 * onto pilha. pilha is then drained into lista, which becomes the report's data source together
 * with the organ header and the signature block.
 */
package relatorio.msc;

import syriria.contascontabeis.xml.MovimentoMensal_;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteRazaoMsc {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private int mes;
    private String exercicio;
    private String titulo;
    private String orgao;
    private String where;
    private Date data_inicial;
    private Date data_final;
    private Boolean periodo = false;
    private Boolean ver_tela = true;
    private Connection transacao;
    /**
     * Keys are the account code followed by its group letter or value, shared across the whole
     * run. A key already present stops that account and group from being summed from listaMSC
     * again and from being exported again.
     */
    private HashMap mapaExportados = new HashMap();
    /**
     * Report rows in final print order, filled only by draining pilha after each root account.
     */
    private java.util.List lista = new ArrayList();
    /**
     * Collects rows during one root's recursion; children are pushed before their parent so that
     * popping gives parent-first order.
     */
    private Stack pilha = new Stack();
    /**
     * Maps the chart's own account code to the MSC code. It is loaded in exibirRelatorio and must
     * be filled before exportarRecursivo runs.
     */
    private HashMap<String, String> mapDePara = new HashMap<>();
    private HashMap<String, String> mapNomeContaDallelix = new HashMap<>();
    /**
     * Movement records for the month; loaded in the constructors and scanned in full for every
     * visited account.
     */
    private ArrayList<MovimentoMSC.Movimento> listaMSC = null;
    
    private boolean isolado = true;
    
    /**
     * SQL fragment appended to every plan query to limit accounts to the current exercise; set at
     * the start of exportarNiveis.
     */
    private String  wh_exercicio = "";

    /**
     * Monthly variant: periodo stays false, so the subtitle shows the reference title and
     * exercise; movements are loaded before the progress dialog opens.
     */
    public RptBalanceteRazaoMsc(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where,boolean isolado) {

        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.where = where;
        transacao = acesso.novaTransacao();
        this.isolado = isolado;
        
        getListaMovMSC();

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Date-range variant; data1 and data2 are parsed as Brazilian-format dates only when periodo
     * is true, and in that case they feed only the subtitle.
     */
    public RptBalanceteRazaoMsc(Dialog dlg, Acesso a, Boolean visualizar, int mes, String exercicio, String titulo, String where, String data1, String data2, boolean periodo,boolean isolado) {

        acesso = a;
        ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.where = where;
        this.transacao = acesso.novaTransacao();
        this.periodo = periodo;
        this.isolado = isolado;

        if (this.periodo) {
            this.data_inicial = Util.parseBrStrToDate(data1);
            this.data_final = Util.parseBrStrToDate(data2);

        }
        
        getListaMovMSC();

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Drives the whole report: the mappings must be loaded before exportarNiveis because the
     * recursion reads them. A SQL failure while collecting rows shows an error, closes the dialog
     * and returns without a report.
     */
    public void exibirRelatorio() {
        
        DeParaMSC depara = new DeParaMSC();
        this.mapDePara = depara.getMapContaDePara2019();
        this.mapNomeContaDallelix = depara.getMapNomeContaDallelix();

        InputStream gif_data = null;

        String cidade = null;
        String estado = null;
        String setor = null;

        String nome_orgao = null;

        try {
            exportarNiveis();
        } catch (SQLException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            progress.dispose();
            return;
        } finally {
            // The transaction is closed whether collection succeeded or failed; the later header
            // queries go through acesso.newQuery instead.
            try {
                transacao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        byte[] brasao_bytes = null;

        // If the organ query fails, the error is only printed and name, city, state and crest stay
        // null, so the report is still filled without them.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }


        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        String subtitulo = "";

        // A date range gives "PERIODO: start à end"; otherwise the subtitle is the reference title
        // over the exercise, for example "REFERÊNCIA: MARÇO/2020".
        if (periodo) {
            subtitulo = "PERIODO: " + Util.parseSqlToBrDate(data_inicial) + " à " + Util.parseSqlToBrDate(data_final);
        } else {
            subtitulo = "REFERÊNCIA: " + titulo + "/" + exercicio;
        }

        parametros.put("subtitulo", subtitulo);
        // The title parameter receives the same text as the subtitle.
        parametros.put("titulo", subtitulo);
        parametros.put("municipio", cidade);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }

        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", contabil.Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(contabil.Global.exercicio));

        // Reads the three signer names and roles of the current exercise for the report footer.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + contabil.Global.exercicio;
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

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        try {
            // The compiled layout is loaded from the classpath, and lista's Tabela beans are read
            // through their getters.
            InputStream input = this.getClass().getResourceAsStream("/rpt/balanceterazao.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            // Preview opens a viewer that does not end the application when closed; otherwise the
            // dialog is hidden and the report goes straight to the default printer with no print
            // dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    /**
     * For each organ id in the where list, visits every root (level 0) account in ascending code
     * order, recursing from level 0, and moves that root's rows from pilha to lista.
     */
    private void exportarNiveis() throws SQLException {
        
        // Exercises up to 2012 share one plan, so any exercise up to 2012 matches; later years
        // match exactly.
        if (contabil.Global.exercicio <= 2012) wh_exercicio = "\nand p.ID_EXERCICIO <= 2012 ";
        else wh_exercicio = "\nand p.ID_EXERCICIO = " + contabil.Global.exercicio;

        int i = 0;

        String sql = "select count(*) from CONTABIL_PLANO_CONTA p where p.NIVEL = 0 " + wh_exercicio;
        java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
        qry.next();

        // The progress maximum is the number of root accounts, and each visited root advances it
        // by one.
        progress.setMaxProgress(qry.getInt(1));

        // where is inserted into the IN clause as given, so the caller must pass a comma-separated
        // list of organ ids.
        sql = "select ID_ORGAO from CONTABIL_ORGAO WHERE ID_ORGAO IN (" + where + ")";
        qry = transacao.createStatement().executeQuery(sql);

        while (qry.next()) {
            sql = "select p.ID_REGPLANO, p.ID_PLANO from CONTABIL_PLANO_CONTA p where p.NIVEL = 0 " + wh_exercicio + "\norder by p.ID_PLANO";
            java.sql.ResultSet qry2 = transacao.createStatement().executeQuery(sql);

            while (qry2.next()) {
                i++;
                progress.setProgress(i);
                progress.update(progress.getGraphics());
                exportarRecursivo(qry2.getInt(1), 0, qry.getString(1), qry2.getString(2));

                // Popping reverses push order: a root R with children A and B yields R, A and A's
                // subtree, then B and its subtree.
                while (!pilha.isEmpty()) {
                    lista.add(pilha.pop());
                }
            }

            qry2.getStatement().close();
        }

        qry.getStatement().close();
    }

    /**
     * isolado is passed on to choose which movement file of month mes is loaded.
     */
    private void getListaMovMSC() {

        MovimentoMSC mov = new MovimentoMSC(acesso, mes);
        listaMSC = mov.getArquivoMSCNoMes(isolado);
    }

    /**
     * Returns the totals of one account including all descendants, and pushes this account's rows
     * when it qualifies. Movements matching the mapped code are split in two groups: the first
     * financial/permanent value seen fills the first group, and any other value fills the second.
     * For example, FP "1" debit 10 and FP "2" debit 5 give first group F with debit 10 and second
     * group P with debit 5. Only the first group absorbs child totals and is returned upward.
     */
    private DadosBalancete exportarRecursivo(int id_regplano, int nivel, String id_orgao, String idPlanoSyriria) throws SQLException {

        String sql = "";

        double vl_debito = 0;
        double vl_credito = 0;
        double saldo_inicial = 0;

        double vl_debito2 = 0;
        double vl_credito2 = 0;
        double saldo_inicial2 = 0;

        boolean credito = false;

        String idPlanoMSC = mapDePara.get(idPlanoSyriria);
        // Movements are matched by the MSC code when a mapping exists, otherwise by the chart's
        // own code.
        String idPlano = idPlanoMSC != null ? idPlanoMSC : idPlanoSyriria;

        String superavit = "";
        String superavit2 = "";

        if (idPlano.trim().equals("112110105")) {
            System.out.print("");
        }

        for (int i = 0; i < listaMSC.size(); i++) {//SOMATORIA DA CONTA/FONTE

            boolean segue = false;
            MovimentoMSC.Movimento obj = listaMSC.get(i);

            String sp = "";

            // Values "1" and "2" become F and P so the check matches the keys written to
            // mapaExportados; other values are used as they stand.
            switch (obj.getValorFP().trim()) {
                case "1":
                    sp = "F";
                    break;
                case "2":
                    sp = "P";
                    break;
                default:
                    sp = obj.getValorFP().trim();
                    break;
            }

            if (mapaExportados.containsKey(idPlano + sp) == false) {
                segue = true;
            }

            if (obj.getContaContabil().equals(idPlano) && segue && (superavit.trim().equals("") || superavit.trim().equals(obj.getValorFP().trim()))) {

                superavit = obj.getValorFP().trim();
                vl_debito += Double.parseDouble(obj.getMovimentoDebito());
                vl_credito += Double.parseDouble(obj.getMovimentoCredito());
                saldo_inicial += Double.parseDouble(obj.getSaldoInicial());

            } else if (obj.getContaContabil().equals(idPlano) && segue) {
                superavit2 = obj.getValorFP().trim();
                vl_debito2 += Double.parseDouble(obj.getMovimentoDebito());
                vl_credito2 += Double.parseDouble(obj.getMovimentoCredito());
                saldo_inicial2 += Double.parseDouble(obj.getSaldoInicial());
            }
        }

        sql = "select p.NATUREZA, p.NIVEL, p.ID_PLANO, p.NOME, P.SUPERAVIT "
                + "\nfrom CONTABIL_PLANO_CONTA p where p.ID_REGPLANO = " + id_regplano
                + wh_exercicio;

        java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
        qry.next();

        String nat = Util.extrairStr(qry.getString("NATUREZA")).trim();
        String nome = qry.getString("NOME");

        // With no movement matched, the group comes from the plan's SUPERAVIT column unchanged; a
        // matched value "1" becomes F and any other value becomes P.
        if (superavit.equals("")) {
            superavit = qry.getString("SUPERAVIT") == null ? "" : qry.getString("SUPERAVIT");
        } else {
            if (superavit.equals("1")) {
                superavit = "F";
            } else {
                superavit = "P";
            }
        }

        if (!superavit2.equals("")) {
            if (superavit2.equals("1")) {
                superavit2 = "F";
            } else {
                superavit2 = "P";
            }
        }

        qry.getStatement().close();

        // Without a stated nature, code "0" returns zero totals as debit. Codes starting with "49"
        // are debit; otherwise the character code of the first digit decides, so '2' (50) is
        // credit and '1' (49) is debit. The id must have at least two characters when it is not
        // "0".
        if (nat.length() == 0) {//SE NÃO INDICAR NATUREZA, SERÁ DETERMINADO PELO CÓDIGO DA CONTA

            if (idPlano.equals("0")) {
                return new DadosBalancete(0, 0, 0, idPlano, false);
            } else if (idPlano.substring(0, 2).equals("49")) {
                credito = false;
            } else {
                credito = (idPlano.charAt(0) % 2) == 0;
            }
        } else {
            credito = nat.toUpperCase().equals("C");
        }

        // Children are read in descending code order so their rows sit below this account's row on
        // pilha and pop out ascending.
        sql = "select p.ID_REGPLANO, p.ID_PLANO from CONTABIL_PLANO_CONTA p where p.ID_PARENTE = " + id_regplano + wh_exercicio + " order by p.ID_PLANO desc /*and NIVEL = " + (nivel + 1) + "*/";

        qry = transacao.createStatement().executeQuery(sql);

        boolean exportar;

        // The first visit claims the key for both groups at once, so a later visit with the same
        // group exports nothing but still returns totals to its parent.
        if (mapaExportados.containsKey(idPlano + superavit.trim()) == false) {
            exportar = true;
            mapaExportados.put(idPlano + superavit.trim(), superavit.trim());

            if (superavit2.trim().equals("") == false) {
                mapaExportados.put(idPlano + superavit2.trim(), superavit2.trim());
            }

        } else {
            exportar = false;
        }

        while (qry.next()) {
            DadosBalancete vls = exportarRecursivo(qry.getInt(1), nivel + 1, id_orgao, qry.getString(2));

            // A child with the same chart code as this account is not added, so the same amounts
            // are not counted twice.
            if (vls.getId_plano().equals(idPlanoSyriria) == false) {//NÃO SOMA FILHO COM O MESMO CÓDIGO DA CONTA
                vl_debito += vls.getVl_debito();
                vl_credito += vls.getVl_credito();

                // A child of opposite nature reduces the opening balance: with a debit parent, a
                // credit child's opening balance of 100 subtracts 100.
                if (credito != vls.isCredito()) {//TRANSFORMA SALDO INICIAL EM ATIVO OU PASSIVO
                    saldo_inicial -= vls.getVl_anterior();
                } else {
                    saldo_inicial += vls.getVl_anterior();
                }
            }
        }

        qry.getStatement().close();

        // Rows are written only down to level 6 and only when some amount is nonzero; deeper
        // levels still roll their totals up to their parents.
        if (exportar && nivel <= 6 && (vl_debito != 0 || vl_credito != 0 || saldo_inicial != 0)) {

            // Within codes starting with 3339032 only 333903200 itself is exported, and its
            // children are already summed into it. This check needs codes of at least seven
            // characters.
            boolean c3339032 = idPlano.substring(0, 7).equals("3339032");

            if ((c3339032 && idPlano.equals("333903200")) || c3339032 == false) {

                exportarPlanoConta(vl_debito, vl_credito, saldo_inicial, credito, id_regplano, idPlanoSyriria, nome, superavit);

                if (superavit2.trim().equals("") == false) {

                    exportarPlanoConta(vl_debito2, vl_credito2, saldo_inicial2, credito, id_regplano, idPlanoSyriria, nome, superavit2);
                }
            }

        }

        return new DadosBalancete(vl_debito, vl_credito, saldo_inicial, idPlanoSyriria, credito);
    }

    /**
     * Value carrier returned up the recursion: the summed debit, credit and opening balance, the
     * chart code, and the nature used for sign handling by the parent.
     */
    private class DadosBalancete {

        private double vl_debito;
        private double vl_credito;
        private double vl_anterior;
        private boolean credito;
        private String id_plano;

        public DadosBalancete(double vl_debito, double vl_credito, double vl_anterior, String id_plano, boolean credito) {
            super();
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
     * Builds one row under the chart's own code and name without a group letter, using the same
     * balance rule as the overload below, and pushes it onto pilha.
     */
    public void exportarPlanoConta(double vl_debito, double vl_credito, double saldo_inicial, boolean naturezaInicial,
            int id_regplano, String id_plano, String nome) {

        boolean naturezaFinal = naturezaInicial;

        MovimentoMensal_ m = new MovimentoMensal_();
        double saldo_final;

        if (naturezaFinal) {
            saldo_final = vl_credito - vl_debito;
        } else {
            saldo_final = vl_debito - vl_credito;
        }

        saldo_final += saldo_inicial;

        if (saldo_final < 0) {
            naturezaFinal = !naturezaFinal;
            saldo_final *= -1;
        }

        if (saldo_inicial < 0) {
            saldo_inicial *= -1;
            naturezaInicial = !naturezaInicial;
        }

        String natureza_inicial = naturezaInicial ? "C" : "D";
        String natureza_final = naturezaFinal ? "C" : "D";

        m.getCodigoContabil().setContaContabil(id_plano);
        m.getMovimentoContabil().setMovimentoCredito(vl_credito);
        m.getMovimentoContabil().setMovimentoDebito(vl_debito);
        m.getMovimentoContabil().setSaldoFinal(saldo_final);
        m.getMovimentoContabil().setSaldoInicial(saldo_inicial);
        m.getMovimentoContabil().setNatFinal(natureza_final);
        m.getMovimentoContabil().setNatInicial(natureza_inicial);

        Tabela tab = new Tabela();
        tab.setCodigo(Util.mascarar("###.##.##.##", id_plano));
        tab.setNome(nome);
        tab.setSaldoinicial(Util.extrairDouble(m.getMovimentoContabil().getSaldoInicial()));
        tab.setDebito(Util.extrairDouble(m.getMovimentoContabil().getMovimentoDebito()));
        tab.setCredito(Util.extrairDouble(m.getMovimentoContabil().getMovimentoCredito()));
        tab.setSaldofinal(Util.extrairDouble(m.getMovimentoContabil().getSaldoFinal()));
        tab.setNatureza(Util.extrairStr(m.getMovimentoContabil().getNatFinal()));

        pilha.push(tab);
    }

    /**
     * Computes the closing balance from the stated nature and pushes a row with the mapped code
     * and name. For a debit account with opening 100, debit 30 and credit 200, the result is 30 -
     * 200 + 100 = -70, so the closing nature flips to C with balance 70.
     */
    public void exportarPlanoConta(double vl_debito, double vl_credito, double saldo_inicial, boolean naturezaInicial,
            int id_regplano, String id_plano, String nome, String superavit) {

        boolean naturezaFinal = naturezaInicial;

        MovimentoMensal_ m = new MovimentoMensal_();
        double saldo_final;

        // Credit accounts close at credit minus debit, debit accounts at debit minus credit, each
        // plus the signed opening balance.
        if (naturezaFinal) {
            saldo_final = vl_credito - vl_debito;
        } else {
            saldo_final = vl_debito - vl_credito;
        }

        saldo_final += saldo_inicial;

        if (saldo_final < 0) {
            naturezaFinal = !naturezaFinal;
            saldo_final *= -1;
        }

        // A negative opening balance is shown as positive with the opposite nature; only the
        // closing nature reaches the row.
        if (saldo_inicial < 0) {
            saldo_inicial *= -1;
            naturezaInicial = !naturezaInicial;
        }

        String natureza_inicial = naturezaInicial ? "C" : "D";
        String natureza_final = naturezaFinal ? "C" : "D";

        m.getCodigoContabil().setContaContabil(id_plano);
        m.getMovimentoContabil().setMovimentoCredito(vl_credito);
        m.getMovimentoContabil().setMovimentoDebito(vl_debito);
        m.getMovimentoContabil().setSaldoFinal(saldo_final);
        m.getMovimentoContabil().setSaldoInicial(saldo_inicial);
        m.getMovimentoContabil().setNatFinal(natureza_final);
        m.getMovimentoContabil().setNatInicial(natureza_inicial);

        if (id_plano.trim().equals("112110105")) {
            System.out.print("");
        }

        Tabela tab = new Tabela();

        // The chart code passed in is mapped to the MSC code, and that code selects the display
        // name. Either one falls back to the chart value when no mapping exists.
        String idPlano = mapDePara.get(id_plano);
        String nomePlano = null;
        
        if (idPlano != null)
            nomePlano = mapNomeContaDallelix.get(idPlano);

        // The code is formatted with the mask ###.##.##.## for display.
        tab.setCodigo(Util.mascarar("###.##.##.##", idPlano != null ? idPlano : id_plano));
        tab.setNome(nomePlano != null ? nomePlano : nome);
        tab.setSaldoinicial(Util.extrairDouble(m.getMovimentoContabil().getSaldoInicial()));
        tab.setDebito(Util.extrairDouble(m.getMovimentoContabil().getMovimentoDebito()));
        tab.setCredito(Util.extrairDouble(m.getMovimentoContabil().getMovimentoCredito()));
        tab.setSaldofinal(Util.extrairDouble(m.getMovimentoContabil().getSaldoFinal()));
        tab.setNatureza(Util.extrairStr(m.getMovimentoContabil().getNatFinal()));
        tab.setSuperavit(Util.extrairStr(superavit));

        pilha.push(tab);
    }

    /**
     * Bean for one report row; the bean collection data source reads it through its getters, so
     * renaming a getter changes the field the report sees.
     */
    public class Tabela {

        private String codigo;
        private String nome;
        private double saldoinicial;
        private double debito;
        private double credito;
        private double saldofinal;
        /**
         * The closing nature, C or D.
         */
        private String natureza;
        /**
         * Group letter of the row, such as F or P, or the plan's own value when no movement
         * matched.
         */
        private String superavit;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getSaldoinicial() {
            return saldoinicial;
        }

        public void setSaldoinicial(double saldoinicial) {
            this.saldoinicial = saldoinicial;
        }

        public double getDebito() {
            return debito;
        }

        public void setDebito(double debito) {
            this.debito = debito;
        }

        public double getCredito() {
            return credito;
        }

        public void setCredito(double credito) {
            this.credito = credito;
        }

        public double getSaldofinal() {
            return saldofinal;
        }

        public void setSaldofinal(double saldofinal) {
            this.saldofinal = saldofinal;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getSuperavit() {
            return superavit;
        }

        public void setSuperavit(String superavit) {
            this.superavit = superavit;
        }
        
    }

}
