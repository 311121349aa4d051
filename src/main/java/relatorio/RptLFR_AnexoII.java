/*
 * Builds a report of labelled values whose amounts come from formulas over revenue groups. The
 * constructor maps every revenue group name of the current organ and year, wrapped in underscores,
 * to its id. getRelatorio runs the caller's query and evaluates the expression in each row.
 * getValorExpressao swaps each wrapped group name for a parser variable holding getSaldoFicha's
 * total of revenue entries between data1 and data2. exibirRelatorio adds the organ's name, state
 * and emblem as parameters and fills the pasep Jasper report for viewing or printing.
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Classe que exibe os valores referentes a fase de arrecadacao da receita.
 *
 */
public class RptLFR_AnexoII
{

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private String tipo_sub = "";
    /**
     * true opens the filled report in a viewer; false prints it directly.
     */
    private Boolean ver_tela = true;
    /**
     * Inclusive date range (SQL BETWEEN) bounding the entries summed by getSaldoFicha, passed
     * through Util.parseSqlDate.
     */
    private String data1;
    private String data2;
    private int opcao = 0;
    /**
     * Holds the caller's row query until getRelatorio runs it; exibirRelatorio then reuses the
     * field for the organ query.
     */
    private String sql;
    /**
     * One parser is shared across all rows; getValorExpressao clears its variables before each
     * evaluation so values from an earlier row do not carry over.
     */
    private IMathParser parser = MathParserFactory.create();
    /**
     * Keys are group names wrapped in underscores exactly as they appear in the expressions, e.g.
     * "_TAXAS_"; values are group ids.
     */
    private HashMap<String, Integer> hashGrupos = new HashMap<String, Integer>();

    public RptLFR_AnexoII(Dialog dlg, Acesso acesso, Boolean visualizar, String titulo, String subtitulo, int opcao, String sql, String data1, String data2)
    {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.data1 = data1;
        this.data2 = data2;
        this.opcao = opcao;
        this.sql = sql;

        // The group map must be filled before any expression is evaluated, since getValorExpressao
        // substitutes only names found in it.
        preencherVariaveis();

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        tipo_sub = "SER";
    }

    public synchronized void exibirRelatorio()
    {

        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;

        String orgao = null;

        // getRelatorio must run before the sql field is overwritten below, because it executes the
        // query the constructor stored there.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // The result of next() is not checked; when the organ row is missing, the first
            // getString throws, the message is printed, and orgao, estado and the emblem bytes
            // stay null.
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

        ImageIcon brasao = new ImageIcon();

        // Without stored emblem bytes the icon stays empty.
        if (brasao_bytes != null)
        {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user's name, a dash and the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // secretaria and setor are never assigned, so the report receives null for them.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        parametros.put("data", sdf.format(new Date()));

        JasperPrint impressao = null;
        try
        {
            InputStream input = getClass().getResourceAsStream("/rpt/pasep.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Disposed after both success and a caught failure.
        progress.dispose();
    }

    public List getRelatorio()
    {

        List lista = new ArrayList();

        Vector qry = acesso.getVector(sql);
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++)
        {
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);
            // Rows whose second column is null are left out; column 0 gives the label and column 1
            // the expression, which is both shown and evaluated.
            if (itm[1] != null)
            {
                Tabela tab = new Tabela();
                tab.setPasep(Util.extrairStr(itm[0]));
                tab.setExpressao(Util.extrairStr(itm[1]));
                tab.setValor(getValorExpressao(itm[1] + ""));
                lista.add(tab);
            }
        }

        return lista;
    }

    private double getValorExpressao(String expressaoAux)
    {
        parser.deleteAllVars();
        // Splitting on underscores puts each name enclosed by underscores at an odd index, e.g.
        // "_TAXAS_+_MULTAS_*2" gives ["", "TAXAS", "+", "MULTAS", "*2"].
        String aux[] = expressaoAux.split("_");
        String expressao = expressaoAux;
        for (int i = 0; i < aux.length; i++)
        {
            // Only odd indices are looked up; the example above yields VAR1 and VAR3 and the
            // expression "VAR1+VAR3*2". Names missing from the map stay in the expression as
            // written.
            if (i > 0 && i % 2 > 0)
            {
                try
                {
                    if (hashGrupos.get("_" + aux[i] + "_") != null)
                    {
                        String v = "VAR" + i;
                        parser.createVar(v, getSaldoFicha(hashGrupos.get("_" + aux[i] + "_")));
                        // replace swaps every occurrence at once, so a repeated name is bound to
                        // the first variable created for it, and later repeats find nothing left
                        // to replace.
                        expressao = expressao.replace("_" + aux[i] + "_", v);
                    }

                }
                catch (Exception e)
                {
                    // A failure while summing a group is printed, and that name is left unreplaced
                    // in the expression.
                    e.printStackTrace();
                }
            }
        }
        parser.setExpression(expressao);

        try
        {
            // If evaluation fails, for instance because an unreplaced name remains, the parser's
            // message is shown and the row gets 0.
            return parser.evaluate();
        }
        catch (Exception e)
        {
            Util.mensagemErro(e.getMessage());
        }
        return 0;
    }

    /**
     * For each revenue item in the group, cuts the item's code to its own nivel length and adds
     * all entries whose revenue code starts with that prefix, for the current organ and year,
     * dated between data1 and data2. E.g. an item with code "11125000" and nivel 4 counts entries
     * for every code starting with "1112".
     */
    private double getSaldoFicha(int id_grupo_receita)
    {
        double saldo = 0;
        String id_receita = "";
        int nivel = -1;

        String sql = " SELECT CR.ID_RECEITA, CR.NIVEL" +
                " FROM CONTABIL_RECEITA CR " +
                " INNER JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CR.ID_REGRECEITA=CGRI.ID_REGRECEITA " +
                " WHERE CGRI.ID_GRUPO_RECEITA= " + id_grupo_receita;

        Vector matriz = acesso.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++)
        {
            Object lin[] = (Object[]) matriz.get(i);
            id_receita = Util.extrairStr(lin[0]);
            // If nivel exceeds the code's length, substring throws and the exception reaches the
            // catch in getValorExpressao.
            nivel = Util.extrairInteiro(lin[1]);

            //Obtem valores nas contas relativas ao grupo de receita
            sql = " SELECT SUM(L.VALOR) " +
                    " FROM CONTABIL_LANCTO_RECEITA L " +
                    " LEFT JOIN CONTABIL_FICHA_RECEITA CFR on CFR.ID_FICHA = L.ID_FICHA" +
                    " AND CFR.ID_EXERCICIO = L.ID_EXERCICIO and CFR.ID_ORGAO = L.ID_ORGAO " +
                    " INNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = CFR.ID_REGRECEITA " +
                    " WHERE SUBSTRING(CR.ID_RECEITA from 1 for " + (nivel) + ") = '" + id_receita.substring(0, nivel) + "' " +
                    "AND L.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + " " +
                    "AND L.ID_EXERCICIO=" + Global.exercicio + " " +
                    "AND L.DATA BETWEEN " + Util.parseSqlDate(data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(data2, Global.gAcesso.getSgbd());

            Vector matriz1 = acesso.getMatrizPura(sql);
            // The SUM query yields a single row, so this adds one total per item.
            for (int j = 0; j < matriz1.size(); j++)
            {
                Object lin1[] = (Object[]) matriz1.get(j);
                saldo += Util.extrairDouble(lin1[0]);
            }
        }

        return saldo;
    }

    /**
     * Loads the groups of the current organ and year; the SQL wraps each name in underscores so
     * the keys match expression tokens directly. For a duplicate name, the id of the last row read
     * wins.
     */
    private void preencherVariaveis()
    {
        String sql = "SELECT '_'||CGR.NOME||'_', CGR.ID_GRUPO_RECEITA FROM CONTABIL_GRUPO_RECEITA CGR\n" +
                "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio +
                " ORDER BY 1";
        Vector matriz = acesso.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++)
        {
            Object lin[] = (Object[]) matriz.get(i);
            hashGrupos.put(Util.extrairStr(lin[0]), Util.extrairInteiro(lin[1]));
        }
    }

    /**
     * Bean read by the Jasper report through its getters: the row label, the raw expression and
     * its evaluated value.
     */
    public class Tabela
    {

        private String pasep;
        private String expressao;
        private double valor;

        public double getValor()
        {
            return valor;
        }

        public void setValor(double valor)
        {
            this.valor = valor;
        }

        public String getPasep()
        {
            return pasep;
        }

        public void setPasep(String pasep)
        {
            this.pasep = pasep;
        }

        public String getExpressao()
        {
            return expressao;
        }

        public void setExpressao(String expressao)
        {
            this.expressao = expressao;
        }
    }
}
