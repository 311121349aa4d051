/*
 * Builds a bimonthly Jasper report, split by government function and subfunction, from stored
 * current-account XML files. getRelatorio loads the archived documents for the current organ,
 * exercise and months, and decompresses each one that is flagged. It parses each into a
 * DetalheMovimentoMensal_ and turns qualifying Funcao accounts into sorted Tabela rows.
 * exibirRelatorio calls it, adds header, logo and signature parameters, fills the template, and
 * then shows or prints the result. The progress dialog opened by the constructor is advanced by
 * getRelatorio and disposed at the end of exibirRelatorio.
 */
package relatorio.balanco.syriria;

import syriria.FrmBalancetesExportados;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.Funcao;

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

public class RptSyririaAnexoII {

    private Acesso acesso;
    /**
     * Created visible by the constructor, hidden before direct printing, and disposed once
     * exibirRelatorio finishes, whether or not filling succeeded.
     */
    private DlgProgresso progress;
    private DetalheMovimentoMensal_ corrente;
    /**
     * Holds every file parsed by getRelatorio on this instance; entries are only ever added, never
     * removed.
     */
    private ArrayList lstCorrente = new ArrayList();
    private String orgao;
    private int bim1;
    /**
     * Expected number of stored files; getRelatorio stops when the query returns a different row
     * count.
     */
    private int bim2;
    /**
     * Must equal one of the six exact labels, including the ordinal sign, or the report title
     * stays empty.
     */
    private String bimestre;
    /**
     * True opens the viewer; false sends the report straight to the printer.
     */
    private boolean ver_tela = true;
    /**
     * Inserted verbatim into the SQL IN clause, so it must be a comma-separated list of month
     * numbers such as "1,2".
     */
    private String meses;

    /**
     * The progress dialog is shown and painted synchronously right away, so the label is visible
     * before the caller starts the blocking report work on the same thread.
     */
    public RptSyririaAnexoII(Acesso acessoDados, boolean visualizar, int bim1, int bim2, String bimestre, String meses ) {
        this.acesso = acessoDados;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.meses = meses;
        this.progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        // Only the first row is read; if it is missing or reading fails, the message is printed
        // and the header fields stay null, but the report is still generated.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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
        // With no stored coat of arms the icon stays empty, and its getImage() yields null as the
        // logo parameter.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        

        // The title always covers the cumulative period from January to the end of the selected
        // bimester; for example "3º BIMESTRE" gives JANEIRO A JUNHO plus BIMESTRE MAIO-JUNHO.
        if (this.bimestre.equals("1º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
        } else if (this.bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/BIMESTRE MARÇO-ABRIL";
        } else if (this.bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/BIMESTRE MAIO-JUNHO";
        } else if (this.bimestre.equals("4º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/BIMESTRE JULHO-AGOSTO";            
        } else if (this.bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
        } else if (this.bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
        }

        Map parametros = new HashMap();
        // The template's orgao parameter receives the city name, while secretaria and setor are
        // always null here.
        parametros.put("orgao", cidade);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // The first signature row for the exercise and organ supplies four name/role pairs under
        // the parameter names the template reads.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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
            // The compiled template is loaded from the classpath, and any failure during filling,
            // viewing or printing ends in the error dialog.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoII_syriria.jasper"), parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Passing false prints without showing a print dialog, which is why the progress
                // dialog is hidden first.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Returns the report rows, or null when the number of stored files differs from bim2; progress
     * updates happen on the calling thread.
     */
    public List getRelatorio() {

        try {
            // Selects the stored current-account documents for each requested month; COMPACTADO
            // 'S' marks compressed content in DOCUMENTO.
            String sql = "SELECT COMPACTADO, DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                    + "WHERE ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_EXERCICIO = "+ Global.exercicio + "\n"
                    + "AND MES_REFERENCIA IN (" + meses + ")\n"
                    + "AND ARMAZENADO = 'S'\n"
                    + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";

            EddyConnection c = null;
            try {
                c = acesso.novaTransacao();
                EddyDataSource.Query rs = acesso.newQuery(sql);
                // Example: with bim2 = 4 and meses "1,2,3,4", finding only three stored files
                // raises the alert and returns null, and the finally block still runs.
                if (rs.getRowCount() != bim2) {
                    Util.mensagemAlerta("Faltam arquivos corrente no Orgão ");
                    return null;
                }
                while (rs.next()) {
                    String xml;
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }
                    try {
                        // With an underscore replacement of "_", names such as
                        // DetalheMovimentoMensal_ keep their single trailing underscore, while "$"
                        // maps to "_-".
                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        lstCorrente.add(((DetalheMovimentoMensal_) x.fromXML(xml)));
                    } catch (Exception ex) {
                        // A document that fails to parse is reported and skipped, and the loop
                        // continues with the next row.
                        Util.mensagemErro("Arquivo Invalido");

                    }
                }
            } finally {
                c.close();
                System.gc();
            }

        } catch (Exception ex) {
            // Errors are reported, and row building still proceeds with whatever files were parsed
            // before the failure.
            Util.erro("Falha ao imprimir relatório.", ex);
        }

        List lista = new ArrayList();
        int i = 0;
        for (int j = 0; j < lstCorrente.size(); j++) {
            this.corrente = (DetalheMovimentoMensal_) lstCorrente.get(j);
            for (ContaCorrente mm : corrente.getContasCorrentes()) {
                // The maximum is reset to the current file's account count, while i keeps counting
                // across all files.
                progress.setMaxProgress(corrente.getContasCorrentes().size());
                progress.setProgress(i++);
                // Only accounts with a positive final or initial balance are considered; zero or
                // negative balances produce no row.
                if (mm.getMovimentoContabil().getSaldoFinalDbl() > 0.00 || mm.getMovimentoContabil().getSaldoInicialDbl() > 0.00) {
                    String conta = mm.getCodigoContabil().getContaContabil();
                        // Only function-classified accounts produce rows, one row per account,
                        // with no merging of equal function/subfunction pairs.
                        if (mm instanceof Funcao) {
                            Tabela tab = new Tabela();
                            double totalC7 = 0.00;
                            double totalD7 = 0.00;
                            double totalF7 = 0.00;
                            double totalH7 = 0.00;
                            Funcao du = (Funcao) (mm);
                            // Totals are picked by account code, and one code can fill two
                            // columns: 622130300 matches both the 62213 prefix and the exact test.
                            // For example, credit 500 and debit 100 sets both emp2 and liquida2 to
                            // 400, while 522110000 with debit 1000 and credit 200 gives a dotacao
                            // of 800.
                            if (conta.equals("522110000")) {
                                totalC7 = mm.getMovimentoContabil().getMovimentoDebitoDbl() - mm.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (conta.startsWith("52212") || conta.startsWith("52219")) {
                                totalD7 = mm.getMovimentoContabil().getMovimentoDebitoDbl() - mm.getMovimentoContabil().getMovimentoCreditoDbl();
                            }
                            if (conta.startsWith("62213")) {
                                totalF7 = mm.getMovimentoContabil().getMovimentoCreditoDbl() - mm.getMovimentoContabil().getMovimentoDebitoDbl();
                            }
                            if (conta.equals("622130300") || conta.equals("622130400")) {
                                totalH7 = mm.getMovimentoContabil().getMovimentoCreditoDbl() - mm.getMovimentoContabil().getMovimentoDebitoDbl();
                            }
                            tab.setFuncao(getFuncao(du.getFuncao(), 1));
                            // The subfunction label is prefixed with the function code, so sorting
                            // on it groups subfunctions under their function.
                            tab.setSubfuncao(du.getFuncao() + " " + getFuncao(du.getSubFuncao(), 2));
                            tab.setDotacao(totalC7);
                            tab.setTotal1e(totalD7);
                            tab.setEmp2(totalF7);
                            tab.setLiquida2(totalH7);
                            lista.add(tab);
                        }
                }
            }
        }
        // Rows are ordered by the function label first and then by the subfunction label.
        Collections.sort(lista, new Comparator<Tabela>() {
            public int compare(Tabela o1, Tabela o2) {
               int dif =  o1.getFuncao().compareTo(o2.getFuncao());
               if(dif == 0){
                  return o1.getSubfuncao().compareTo(o2.getSubfuncao());                   
               }else{
                   return dif;
               }
            }
        });
        return lista;
    }

    /**
     * tipo 1 looks up a code at any level, while tipo 2 also requires NIVEL = 1; any other tipo
     * leaves the SQL empty. Returns "ID NAME" or an empty string when no row matches.
     */
    public String getFuncao(String idFuncao, int tipo) {
        String sql = "";
        
        if (tipo == 1) {
            sql = "SELECT ID_FUNCAO ||' '|| NOME AS FUNCAO from CONTABIL_FUNCAO\n "
                    + "WHERE ID_FUNCAO = " + Util.quotarStr(idFuncao);
        } else if (tipo == 2) {
            sql = "SELECT ID_FUNCAO ||' '|| NOME AS FUNCAO from CONTABIL_FUNCAO\n "
                    + "WHERE ID_FUNCAO = " + Util.quotarStr(idFuncao)
                    + "\n AND NIVEL = 1";
        } 

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return  qry.next() ? qry.getString(1) : "";

    }

    //Classe criada para preencher o relatorio.
    public class Tabela {

        /**
         * Function label, such as "ID NAME", used as the primary sort key.
         */
        private String funcao;
        private String subfuncao;
        /**
         * Net debit of account 522110000, filled through setDotacao.
         */
        private double dotacao;
        /**
         * Never set in this class, so it stays 0.0 in every row.
         */
        private double dotacao_atual;
        /**
         * Net credit of accounts under prefix 62213.
         */
        private double emp2;
        /**
         * Net credit of accounts 622130300 and 622130400 only.
         */
        private double liquida2;
        /**
         * Net debit of accounts under prefixes 52212 or 52219.
         */
        private double total1e;

        public Tabela() {
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        /**
         * Getter names define the bean property names that the Jasper template reads through
         * JRBeanCollectionDataSource, so renaming one breaks the matching template field.
         */
        public double getDotacao_atual() {
            return dotacao_atual;
        }

        public void setDotacao_atual(double dotacao_atual) {
            this.dotacao_atual = dotacao_atual;
        }

        public double getEmp2() {
            return emp2;
        }

        public void setEmp2(double emp2) {
            this.emp2 = emp2;
        }

        public double getLiquida2() {
            return liquida2;
        }

        public void setLiquida2(double liquida2) {
            this.liquida2 = liquida2;
        }

        public double getTotal1e() {
            return total1e;
        }

        public void setTotal1e(double total1e) {
            this.total1e = total1e;
        }
    }
}
