/*
 * Builds a PASEP report with JasperReports. Each row of the caller's query carries a formula in
 * which underscore-wrapped tokens name revenue groups, and each token is replaced by that group's
 * revenue total for the period before the formula is evaluated. The constructor loads the group
 * names for the current organ and exercise into hashGrupos and opens a progress dialog that the
 * later steps advance and close. getRelatorio turns the rows into Tabela beans, exibirRelatorio
 * fills pasep.jasper from them through PasepDataSource and shows or prints it, and getValorGuia
 * sums the same computed values without building a report. The parser and the variaveis list are
 * scratch state, reset on every formula evaluation.
 */
package relatorio;

import com.bestcode.mathparser.IMathParser;
import com.bestcode.mathparser.MathParserFactory;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptPasep {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private String tipo_sub = "";
    private Boolean ver_tela = true;
    private String data1;
    private String data2;
    private int opcao = 0;
    private String sql;

    /**
     * One parser instance is reused for every formula, and its variables are cleared at the start
     * of each evaluation.
     */
    private IMathParser parser = MathParserFactory.create();
    /**
     * Maps each group name wrapped in underscores, e.g. _GRUPO1_, to its group id; the keys keep
     * the underscores so they match formula tokens directly.
     */
    private HashMap<String, Integer> hashGrupos = new HashMap<String, Integer>();

    public RptPasep(Dialog dlg, Acesso a, Boolean visualizar, String titulo,
            String subtitulo, int opcao, String sql, String data1, String data2) {
        acesso = a;
        this.ver_tela = visualizar;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.data1 = data1;
        this.data2 = data2;
        this.opcao = opcao;
        this.sql = sql;

        // Group names are loaded before any formula is evaluated; without them no token would be
        // replaced.
        preencherVariaveis();

        // The dialog stays open while rows are read, is advanced once per row in getRelatorio, and
        // is disposed only at the end of exibirRelatorio.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.tipo_sub = "SER";
    }

    public synchronized void exibirRelatorio() {
        String orgao = null;
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        // The rows are read while sql still holds the caller's query, because the next statement
        // reuses the field for the organ lookup, so these two steps cannot be swapped.
        List lista = getRelatorio();

        PasepDataSource ds = new PasepDataSource(lista);
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE " + "ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; if the lookup fails, the exception is printed, orgao,
            // cidade, estado and the crest stay null, and the report is still filled.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no crest bytes the icon has no image, so the logo parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);

        // secretaria and setor are never assigned, so these parameters are always null.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);

        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        parametros.put("SUBREPORT_DIRETORIO", "/src/rpt/");

        // data emissao
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        parametros.put("data", sdf.format(new Date()));

        JasperPrint impressao = null;
        try {

            // The compiled layout is loaded from the classpath, not from the file system.
            InputStream input = getClass().getResourceAsStream("/rpt/pasep.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The viewer's false flag keeps the application running when the window closes; when
            // printing, the progress dialog is hidden first and the report goes to the default
            // printer without a print dialog.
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

        // Runs after both success and failure, since the catch does not return.
        progress.dispose();

    }

    /**
     * Each row of sql is read as pasep, formula, a ficha number, a code masked as #.#.##.## and a
     * trailing value; rows with a null formula are skipped but still move the progress bar.
     */
    public List getRelatorio() {

        List lista = new ArrayList();
        Vector qry = acesso.getVector(sql);
        // Progress runs from 0 to size - 1, matching the loop index; with no rows the maximum
        // becomes -1.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            if (itm[1] != null) {
                Tabela tab = new Tabela();
                tab.setPasep(Util.extrairStr(itm[0]));
                tab.setExpressao(Util.extrairStr(itm[1]));
                // Evaluating the formula also refills variaveis with this row's group values,
                // which the loop below copies, so this call must come first.
                tab.setValor(getValorExpressao(itm[1] + ""));
                // A formatting failure is printed and leaves ficha null for this row only.
                try {
                    tab.setFicha(Util.formatarDecimal("000", itm[2]) + " - "
                            + Util.mascarar("#.#.##.##", Util.extrairStr(itm[3])) + " " + itm[4]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayList<VariaveisCalculo> vcList = new ArrayList<VariaveisCalculo>();
                for (Object o : variaveis) {
                    String[] s = (String[]) o;
                    VariaveisCalculo vc = new VariaveisCalculo();
                    // Each value is parsed back from the text stored by getValorExpressao.
                    vc.setValorVar(new Double(s[1]));
                    vc.setVariavel(s[0]);
                    vcList.add(vc);
                }
                tab.setPasep_VariaveisCalculo(vcList);
                lista.add(tab);

            }
        }
        return lista;
    }

    /**
     * The PASEP computed for the rows of sql (the report's columns), summed: the value of the DARF.
     */
    public double getValorGuia(String sql) {
        double valor = 0;
        Vector qry = acesso.getVector(sql);
        // Uses the same row layout and null-formula skip as getRelatorio; a formula that fails to
        // evaluate adds 0.
        for (int i = 0; i < qry.size(); i++) {
            Object[] itm = (Object[]) qry.get(i);
            if (itm[1] != null) {
                valor += getValorExpressao(itm[1] + "");
            }
        }
        return valor;
    }

    /**
     * Scratch list of {group name, value as text} pairs, cleared at each getValorExpressao call,
     * so it only reflects the most recent formula.
     */
    private Vector variaveis = new Vector();

    /**
     * Splitting on underscore puts each token name at an odd index: (_GRUPO1_ + _GRUPO2_) * 2
     * splits into "(", "GRUPO1", " + ", "GRUPO2", ") * 2", so GRUPO1 becomes VAR1 and GRUPO2
     * becomes VAR3, and the parser evaluates (VAR1 + VAR3) * 2.
     */
    private double getValorExpressao(String expressaoAux) {
        parser.deleteAllVars();
        variaveis.clear();

        String[] aux = expressaoAux.split("_");
        String expressao = expressaoAux;
        for (int i = 0; i < aux.length; i++) {
            if (i > 0 && ((i % 2) > 0)) {
                // Any exception from the balance lookup is printed and the token is left
                // unreplaced in the expression.
                try {
                    // posicoes impares sao nomes de grupo entre '_'
                    if (hashGrupos.get("_" + aux[i] + "_") != null) {
                        String v = "VAR" + i;

                        Double vlFicha = (getSaldoFicha(hashGrupos.get("_" + aux[i] + "_")));
                        String[] aux2 = { aux[i], vlFicha + "" };
                        variaveis.add(aux2);
                        parser.createVar(v, vlFicha);
                        expressao = expressao.replace("_" + aux[i] + "_", v);
                    }
                } catch (Exception e) {
                    // FALHA SE N ENCONTROU FICHA
                    e.printStackTrace();
                }

            }
        }
        parser.setExpression(expressao);
        try {
            // Evaluation errors are shown to the user and yield 0, so the row still appears, with
            // value 0.
            return parser.evaluate();
        } catch (Exception e) {
            Util.mensagemErro(e.getMessage());
            return 0;
        }
    }

    /**
     * Totals the revenue postings of types REO and ROA for the current organ and exercise between
     * data1 and data2, for every revenue code in the group. Each item matches by prefix: code
     * 11120200 with level 4 sums all revenue codes starting with 1112. Items are summed
     * independently, so overlapping prefixes count the same postings twice.
     */
    private double getSaldoFicha(int id_grupo_receita) {
        double saldo = 0;
        String id_receita = "";
        int nivel = -1;
        String sql_ = " " + "SELECT CR.ID_RECEITA, CGRI.NIVEL "
                + "FROM CONTABIL_RECEITA CR  INNER JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CR.ID_REGRECEITA=CGRI.ID_REGRECEITA  "
                + "WHERE CGRI.ID_GRUPO_RECEITA= " + (id_grupo_receita) + " " + "ORDER BY CR.ID_RECEITA";
        Vector matriz = acesso.getMatrizPura(sql_);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            id_receita = Util.extrairStr(lin[0]);
            nivel = Util.extrairInteiro(lin[1]);
            // substring(0, nivel) throws if the level is negative or longer than the code, which
            // ends the whole group lookup and reaches the catch in getValorExpressao.
            sql_ = " "
                    + "SELECT SUM(L.VALOR)  "
                    + "FROM CONTABIL_LANCTO_RECEITA L  "
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA CFR on CFR.ID_FICHA = L.ID_FICHA AND CFR.ID_EXERCICIO = L.ID_EXERCICIO and CFR.ID_ORGAO = L.ID_ORGAO  "
                    + "INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = CFR.ID_REGRECEITA  "
                    + "WHERE L.TIPO IN ('REO','ROA') AND " + "SUBSTRING(CR.ID_RECEITA from 1 for " + nivel
                    + ") = '" + id_receita.substring(0, nivel) + "' AND "
                    + "L.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + " AND " + "L.ID_EXERCICIO="
                    + Global.exercicio + " AND " + "L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd())
                    + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

            Vector matriz1 = acesso.getMatrizPura(sql_);
            for (int j = 0; j < matriz1.size(); j++) {
                Object[] lin1 = (Object[]) matriz1.get(j);
                saldo += Util.extrairDouble(lin1[0]);
            }
        }
        return saldo;
    }

    private void preencherVariaveis() {
        // Names are wrapped in underscores in SQL so the keys match formula tokens; a later row
        // with the same name overwrites the earlier id.
        String sql_ = "SELECT '_'||CGR.NOME||'_', CGR.ID_GRUPO_RECEITA FROM CONTABIL_GRUPO_RECEITA CGR\n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio
                + " ORDER BY 1";
        Vector matriz = acesso.getMatrizPura(sql_);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            hashGrupos.put(Util.extrairStr(lin[0]), Util.extrairInteiro(lin[1]));
        }
    }

    /**
     * One report row, read by PasepDataSource, holding the formula, its value, the ficha label and
     * the group values used.
     */
    public class Tabela {

        private String pasep;
        private String expressao;
        private String ficha;
        private double valor;
        /**
         * Holds the VariaveisCalculo items that feed the subreport.
         */
        private ArrayList pasep_VariaveisCalculo;

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getPasep() {
            return pasep;
        }

        public void setPasep(String pasep) {
            this.pasep = pasep;
        }

        public String getExpressao() {
            return expressao;
        }

        public void setExpressao(String expressao) {
            this.expressao = expressao;
        }

        public ArrayList getPasep_VariaveisCalculo() {
            return pasep_VariaveisCalculo;
        }

        public void setPasep_VariaveisCalculo(ArrayList pasep_VariaveisCalculo) {
            this.pasep_VariaveisCalculo = pasep_VariaveisCalculo;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

    }

    /**
     * Name and value of one group used in a row's formula, passed to the subreport as a bean.
     */
    public class VariaveisCalculo {

        private String variavel;
        private Double valorVar;

        public String getVariavel() {
            return variavel;
        }

        public void setVariavel(String variavel) {
            this.variavel = variavel;
        }

        public Double getValorVar() {
            return valorVar;
        }

        public void setValorVar(Double valorVar) {
            this.valorVar = valorVar;
        }

    }

    /**
     * The cursor starts before the first item and next advances it, so getFieldValue reads the
     * current Tabela and is valid only after next returned true.
     */
    public class PasepDataSource implements JRDataSource {

        private List itens;
        private int i = -1;

        public PasepDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        public Object getFieldValue(JRField campo) throws JRException {
            Tabela tab = (Tabela) itens.get(i);
            if ("pasep".equals(campo.getName())) {
                return tab.getPasep();
            } else if ("expressao".equals(campo.getName())) {
                return tab.getExpressao();
            } else if ("valor".equals(campo.getName())) {
                // The double is boxed to a Double for the field.
                return tab.getValor();
            } else if ("ficha".equals(campo.getName())) {
                return tab.getFicha();
            } else if ("pasep_VariaveisCalculo".equals(campo.getName())) {
                // A fresh bean data source on each call, so the subreport walks the row's
                // variables from the start.
                return new JRBeanCollectionDataSource(tab.getPasep_VariaveisCalculo());
            }
            // Unknown field names give null.
            return null;
        }
    }

}
