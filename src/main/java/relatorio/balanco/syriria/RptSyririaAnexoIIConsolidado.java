/*
 * Builds a consolidated bimonthly report by function and subfunction across all organs in
 * CONTABIL_ORGAO, then shows it or prints it. The constructor opens a progress dialog, and
 * exibirRelatorio drives the run. First preencherOrgao loads the organ ids into orgaos. Then
 * getRelatorio reads each organ's stored monthly current-account XML files up to month bim2, turns
 * qualifying accounts into Tabela rows and sorts them. Finally header data, signatures and rows
 * fill a compiled Jasper report. getRelatorio needs orgaos filled first, and it appends to
 * lstCorrente, which nothing clears.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;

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

public class RptSyririaAnexoIIConsolidado  {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Set only inside getRelatorio's second loop, where it holds the parsed file whose accounts
     * are being turned into rows.
     */
    private DetalheMovimentoMensal_ corrente;
    /**
     * Holds the parsed files of all organs. The first loop of getRelatorio fills it and the second
     * loop reads it; because it is never cleared, a second call to getRelatorio adds the same
     * files again.
     */
    private ArrayList lstCorrente = new ArrayList();
    private int bim1;
    /**
     * Last month of the period. getRelatorio uses it both as the upper bound on MES_REFERENCIA and
     * as the exact number of files each organ must have stored.
     */
    private int bim2;
    /**
     * Must equal one of the six labels in exibirRelatorio exactly, including the "º" sign; any
     * other value leaves the report title empty.
     */
    private String bimestre;
    private boolean ver_tela = true;
    private String meses;
    private List<String> orgaos;

    public RptSyririaAnexoIIConsolidado(Acesso a, boolean ver_tela, int bim1, int bim2, String bimestre, String meses) {
        this.acesso = a;
        this.ver_tela = ver_tela;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.meses = meses;
        // The dialog has no parent and is shown during construction. The update call paints it at
        // once, so the message appears before the report work begins.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        // obtem dados do cadastro
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";
        // Must run before getRelatorio, which loops over orgaos and would fail on a null list.
        preencherOrgao();
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // obtem o orgao principal no config
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Only the first row is read. If the query fails or returns no row, the exception is
        // printed and orgao, cidade, estado and brasao_bytes stay null, but the report is still
        // generated.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without stored bytes the icon keeps no image, so the logo parameter is passed without
        // one.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - "; // nome usuario
        usuario_data = usuario_data + Util.parseSqlToBrDate(new java.util.Date());

        // Each period is cumulative from January. For example, "3º BIMESTRE" yields "PERÍODO:
        // JANEIRO A JUNHO " plus the exercise, followed by "/BIMESTRE MAIO-JUNHO".
        if (bimestre.equals("1º BIMESTRE")) {

            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";

        } else if (bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MARÇO-ABRIL";

        } else if (bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO-JUNHO";

        } else if (bimestre.equals("4º BIMESTRE")) {

            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";

        } else if (bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";

        } else if (bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";

        }

        Map parametros = new HashMap(); //cria e atribui objeto
        //adicionamos parâmetros que passará ao relatório
        parametros.put("orgao", cidade);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE "
                + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first signature row for the current exercise and organ is read into the
        // signature parameters.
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
            // The compiled report is loaded from /rpt on the classpath. Its fields are read from
            // the Tabela beans by property name.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoII_syriria.jasper"), parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing. Passing false to printReport
                // sends the job without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // Any failure while filling, viewing or printing ends in this generic dialog. The
            // progress dialog is disposed afterwards either way.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();

    }

    private void preencherOrgao() {
        // Replaced on each call. Ids are ordered ascending, which sets the order in which
        // getRelatorio reads the organs.
        orgaos = new ArrayList<String>();
        /**
         * Pega todos os ORGAOS cadastrados no sistema
         */
        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n"
                + "ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            orgaos.add(qry.getString("ID_ORGAO"));
        }
    }

    public List getRelatorio() {

        // The outer try is per organ. An exception for one organ is reported through Util.erro and
        // the loop moves on to the next one.
        for (String org : orgaos) {
            try {

                // Selects only stored files of this exercise with this exact description and a
                // month up to bim2. For example, bim2 = 6 must return six rows.
                String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND MES_REFERENCIA <= " + bim2 + "\n"
                        + "AND ARMAZENADO = 'S'\n"
                        + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";

                /**
                 * Busca os arquivos de conta corrente armazenados do orgao
                 */
                EddyConnection c = null;
                try {
                    c = acesso.novaTransacao();
                    EddyDataSource.Query rs = acesso.newQuery(sql);

                    // One stored file per month is expected, so the row count must equal bim2 (the
                    // last month of the period); an organ with a gap is skipped and the remaining
                    // organs are still read.
                    if (rs.getRowCount() != bim2) {
                        Util.mensagemAlerta("Faltam arquivos corrente no Orgão " + org);
                        // The continue still runs the finally block, so the connection is closed
                        // before the next organ.
                        continue;
                    } else {

                        while (rs.next()) {

                            String xml;
                            // A COMPACTADO flag of "S" means DOCUMENTO holds compressed bytes that
                            // must be decompressed first. Otherwise the bytes are turned into text
                            // directly with the platform default charset.
                            if (Util.extrairStr(rs.getString(1)).equals("S")) {
                                xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                            } else {
                                xml = new String(rs.getBytes(2));
                            }
                            try {
                                // A new XStream is built for each file. The replacer maps "_" to a
                                // single "_" instead of the default doubled form. prepararXStream
                                // must configure it before fromXML is called.
                                XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                                ExportarContasCorrentes.prepararXStream(x, null, 0);
                                lstCorrente.add((DetalheMovimentoMensal_) x.fromXML(xml));
                            } catch (Exception ex) {
                                // An unreadable file is reported and skipped, and the organ's
                                // remaining files are still parsed.
                                Util.mensagemErro("Arquivo Invalido");
                            }
                        }

                    }
                } finally {
                    c.close();
                    System.gc();
                }
            } catch (Exception ex) {
                Util.erro("Falha ao imprimir relatório.", ex);
            }

        }
        List lista = new ArrayList();

        int i = 0;

        // Rows are not summed here. The same account found in several monthly files produces one
        // row per file, and grouping is left to the report.
        for (int j = 0; j < lstCorrente.size(); j++) {
            corrente = (DetalheMovimentoMensal_) lstCorrente.get(j);

            for (ContaCorrente mm : corrente.getContasCorrentes()) {

                // Accounts whose initial and final balances are both zero or negative produce no
                // row.
                if (mm.getMovimentoContabil().getSaldoFinalDbl() > 0 || mm.getMovimentoContabil().getSaldoInicialDbl() > 0) {
                    Tabela tab = new Tabela();
                    double totalC7 = 0.00;
                    double totalD7 = 0.00;
                    double totalF7 = 0.00;
                    double totalH7 = 0.00;
                    String funcao = "";
                    String subfuncao = "";
                    if (mm instanceof DotacaoOrcamentaria_) {
                        DotacaoOrcamentaria_ dot = (DotacaoOrcamentaria_) mm;
                        funcao = getFuncao(dot.getFuncao(), 1);
                        // The label is the function code, a space, and then the lookup result for
                        // the subfunction. If that lookup finds no row, the label is just the code
                        // and a space.
                        subfuncao = (dot.getFuncao() + " " + getFuncao(dot.getSubFuncao(), 2));

                        // Example: a debit of 1000 and a credit of 200 give totalC7 = 800, stored
                        // as dotacao. 522110000 starts with neither 52212 nor 52219, so only this
                        // total is set.
                        if (dot.getContaContabil().equals("522110000")) {
                            totalC7 = (dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl());
                        }
                        // Prefix matching takes in every account under these two groups. The total
                        // is debit minus credit, so it can be negative.
                        if (dot.getContaContabil().startsWith("52212") || dot.getContaContabil().startsWith("52219")) {
                            totalD7 = (dot.getMovimentoContabil().getMovimentoDebitoDbl() - dot.getMovimentoContabil().getMovimentoCreditoDbl());
                        }

                    } else if (mm instanceof AlteracaoDotacaoOrcamentaria_) {
                        AlteracaoDotacaoOrcamentaria_ ado = (AlteracaoDotacaoOrcamentaria_) mm;
                        if (funcao.equals("") && subfuncao.equals("")) {
                            funcao = getFuncao(ado.getFuncao(), 1);
                            subfuncao = (ado.getFuncao() + " " + getFuncao(ado.getSubFuncao(), 2));
                        }
                        if (ado.getContaContabil().startsWith("52212") || ado.getContaContabil().startsWith("52219")) {
                            totalD7 = (ado.getMovimentoContabil().getMovimentoDebitoDbl() - ado.getMovimentoContabil().getMovimentoCreditoDbl());
                        }

                    } else if (mm instanceof DotacaoUtilizada_) {
                        DotacaoUtilizada_ du = (DotacaoUtilizada_) mm;
                        if (funcao.equals("") && subfuncao.equals("")) {
                            funcao = getFuncao(du.getFuncao(), 1);
                            subfuncao = (du.getFuncao() + " " + getFuncao(du.getSubFuncao(), 2));
                        }
                        // Example: account 622130300 with a credit of 500 and a debit of 100
                        // matches both tests. totalF7 and totalH7 both become 400, so emp2 and
                        // liquida2 are equal.
                        if (du.getContaContabil().startsWith("62213")) {
                            totalF7 = (du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl());
                        }

                        if (du.getContaContabil().equals("622130300") || du.getContaContabil().equals("622130400")) {
                            totalH7 = (du.getMovimentoContabil().getMovimentoCreditoDbl() - du.getMovimentoContabil().getMovimentoDebitoDbl());
                        }

                    }
                    // Maps the totals onto bean properties: totalC7 goes to dotacao, totalD7 to
                    // total1e, totalF7 to emp2 and totalH7 to liquida2.
                    tab.setDotacao(totalC7);
                    tab.setTotal1e(totalD7);
                    tab.setEmp2(totalF7);
                    tab.setLiquida2(totalH7);

                    // A row is kept only when both labels are non-empty and at least one total is
                    // non-zero. Rows with negative totals are kept.
                    if (!funcao.equals("") && !subfuncao.equals("")) {
                        if (!(totalC7 == 0 && totalD7 == 0 && totalF7 == 0 && totalH7 == 0)) {
                            tab.setFuncao(funcao);
                            tab.setSubfuncao(subfuncao);
                            lista.add(tab);
                        }
                    }
                }
            }
        }
        // Sorts by funcao and then by subfuncao, comparing strings. The labels begin with codes,
        // so "10 …" sorts before "4 …". Labels are never null here, because only rows with both
        // labels set were added.
        Collections.sort(lista, new Comparator<Tabela>() {
            @Override
            public int compare(Tabela o1, Tabela o2) {
                int dif = o1.getFuncao().compareTo(o2.getFuncao());
                if (dif == 0) {
                    return o1.getSubfuncao().compareTo(o2.getSubfuncao());
                } else {
                    return dif;
                }
            }

        });
        return lista;
    }

    /**
     * Returns the id, a space and the name, built in SQL, or "" when no row matches. Level 1
     * matches the id alone. Level 2 also requires NIVEL = 1.
     */
    public String getFuncao(String id_funcao, int nivel) {

        String sql = "";
        if (nivel == 1) {
            sql = "SELECT ID_FUNCAO ||' '|| NOME AS FUNCAO from CONTABIL_FUNCAO\n"
                    + " WHERE ID_FUNCAO = " + Util.quotarStr(id_funcao);
        } else if (nivel == 2) {
            sql = "SELECT ID_FUNCAO ||' '|| NOME AS FUNCAO from CONTABIL_FUNCAO\n"
                    + " WHERE ID_FUNCAO = " + Util.quotarStr(id_funcao) + "\n"
                    + " AND NIVEL = 1";
        }

        EddyDataSource.Query qry = acesso.newQuery(sql);

        return qry.next() ? qry.getString(1) : "";
    }

    /**
     * One report row. JRBeanCollectionDataSource reads it through its getters, so renaming a
     * property means changing the report fields too. It is an inner class, so each instance is
     * created within an outer report object.
     */
    public class Tabela {

        private String funcao;
        private String subfuncao;
        /**
         * Receives totalC7, the net debit of account 522110000 for the account that produced the
         * row.
         */
        private double dotacao;
        private double dotacao_atual;
        private double emp2;
        private double liquida2;
        private double total1e;

        /**
         * @return the funcao
         */
        public String getFuncao() {
            return funcao;
        }

        /**
         * @param funcao the funcao to set
         */
        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        /**
         * @return the subfuncao
         */
        public String getSubfuncao() {
            return subfuncao;
        }

        /**
         * @param subfuncao the subfuncao to set
         */
        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        /**
         * @return the dotacao
         */
        public double getDotacao() {
            return dotacao;
        }

        /**
         * @param dotacao the dotacao to set
         */
        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        /**
         * @return the dotacao_atual
         */
        public double getDotacao_atual() {
            return dotacao_atual;
        }

        /**
         * @param dotacao_atual the dotacao_atual to set
         */
        public void setDotacao_atual(double dotacao_atual) {
            this.dotacao_atual = dotacao_atual;
        }

        /**
         * @return the emp2
         */
        public double getEmp2() {
            return emp2;
        }

        /**
         * @param emp2 the emp2 to set
         */
        public void setEmp2(double emp2) {
            this.emp2 = emp2;
        }

        /**
         * @return the liquida2
         */
        public double getLiquida2() {
            return liquida2;
        }

        /**
         * @param liquida2 the liquida2 to set
         */
        public void setLiquida2(double liquida2) {
            this.liquida2 = liquida2;
        }

        /**
         * @return the total1e
         */
        public double getTotal1e() {
            return total1e;
        }

        /**
         * @param total1e the total1e to set
         */
        public void setTotal1e(double total1e) {
            this.total1e = total1e;
        }
    }

}
