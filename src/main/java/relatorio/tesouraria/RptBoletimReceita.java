/*
 * Builds the daily revenue bulletin for the current organ and exercise on one date, then fills the
 * compiled report boletimreceita.jasper and either opens it in a viewer or sends it to the
 * printer. The constructor stores the connection, the output mode and the date, and opens a
 * progress dialog. exibirRelatorio first calls getRelatorio, which lists budget and extra-budget
 * revenue sheets with entries on that date. For each sheet it calls getReceita or getReceitaExtra
 * twice, once for the day total and once for the cumulative total. It then reads header, signature
 * and cash-register data and disposes the progress dialog that getRelatorio advanced.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBoletimReceita
{
    
    private Acesso acesso;
    private DlgProgresso progress;
    private boolean ver_tela = true;
    /**
     * Date as text in the form Util.extrairDate parses; every query here filters on it, by
     * equality for day values or by "up to and including" for cumulative values.
     */
    private String data = "";
    /**
     * Key passed to Funcao.getLanlaBex to fetch the explanatory note printed on the report.
     */
    private final String codigo = "TESOURARIA-BLTMRECEITA";
    
    public RptBoletimReceita(Acesso a, boolean visualizar, String data, JDialog pai)
    {
        acesso = a;
        ver_tela = visualizar;
        this.data = data;
        // The dialog starts with an empty range and is shown at once; getRelatorio later sets its
        // maximum from the number of detail rows.
        progress = new DlgProgresso(pai, 0, 0);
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
        // The detail rows are built before the header queries, so the progress bar moves while the
        // slowest part runs.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        java.sql.ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try
        {
            // If the organ row is absent or a column read fails, the exception is only logged, and
            // orgao, estado and the logo stay null or empty in the report.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        }
        catch(Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if(brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

        // Footer text in the form "user name - today's date".
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());


        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  " +
              "FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        // Only the first signature row for this exercise and organ is used; its three name and
        // role pairs fill the signature block.
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        // The cash register opened on the bulletin date supplies the title: its id is zero-padded
        // to four digits, so 12 becomes "0012". The title stays empty when no register exists for
        // that date.
        sql = "SELECT ID_CAIXA FROM CONTABIL_CAIXA WHERE DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd()) +
              " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_cx = acesso.newQuery(sql);
        String titulo = "";
        if(qry_cx.next())
        {
            titulo = Util.formatar("0000", qry_cx.getInt("ID_CAIXA"));
        }

        // These keys must match the parameter names declared in the compiled template; a key the
        // template does not declare has no effect on the output.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", "DATA: " + data);

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, Global.Orgao.id, Global.exercicio, codigo));




        JasperPrint impressao = null;
        try
        {
            // The template is loaded from the classpath.
            InputStream input = getClass().getResourceAsStream("/rpt/boletimreceita.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if(ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // In print mode the progress dialog is hidden before printReport, which is called
                // with false and so prints without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);

            }
        }
        catch(Exception e)
        {
            // Any failure while loading, filling, viewing or printing is shown to the user and
            // logged. The progress dialog is still disposed afterwards.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    public List getRelatorio()
    {
        List lista = new ArrayList();
                        
        // The first branch, tagged '1', groups entry types REO and ROA per budget sheet and
        // revenue code. The second branch, tagged '2', groups types REE and REA per extra-budget
        // sheet, matching on TIPO_FICHA and leaving the revenue code null. ORDER BY 1, 2 lists all
        // budget sheets before the extra-budget ones, each ordered by sheet id. A sheet appears
        // only if it has an entry on the bulletin date.
        String sql = "SELECT '1' AS TIPO, FH.ID_FICHA, D.ID_RECEITA, D.NOME, SUM(L.VALOR) AS ARRECADADA\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
            "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
            " AND L.DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd()) + "\n" +
            "GROUP BY FH.ID_FICHA, D.ID_RECEITA, D.NOME\n" +
            "UNION ALL\n" +
            "SELECT '2', FH.ID_EXTRA, NULL, FH.NOME, SUM(L.VALOR) AS ARRECADADA\n" +
            "FROM CONTABIL_LANCTO_RECEITA L\n" +
            "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = L.ID_EXTRA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.TIPO_FICHA = L.TIPO_FICHA\n" +
            "WHERE L.TIPO IN ('REE', 'REA') AND FH.ID_EXERCICIO = " + Global.exercicio + "\n" +
            "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
            " AND L.DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd()) + "\n" +
            "GROUP BY FH.ID_EXTRA, FH.NOME\n" +
            "ORDER BY 1, 2";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // i is passed before being incremented, so the bar ends at the row count minus one.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while(qry.next())
        {
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            
            tab.setFicha(qry.getInt("ID_FICHA"));
            tab.setNome(Util.mascarar("####.##.##", qry.getString("ID_RECEITA")) + " " + qry.getString("NOME"));
            
            double vl_acumulado = 0;
            double vl_dia = 0;
            double vlOrc = 0;
            // The TIPO tag chooses the source: '1' rows take day and cumulative values from budget
            // entries plus the budgeted amount, and other rows take them from extra-budget
            // entries.
            if(qry.getString("TIPO").equals("1"))
            {
                vl_dia = getReceita(qry.getInt("ID_FICHA"), 1);
                vl_acumulado = getReceita(qry.getInt("ID_FICHA"), 2);
                
                // The budgeted value is the sum of VL_ORCADA over the sheet rows for this organ,
                // exercise and sheet id.
                sql = "select sum(VL_ORCADA) from CONTABIL_FICHA_RECEITA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and ID_FICHA = " + tab.getFicha();
                EddyDataSource.Query qry2 = acesso.newQuery(sql);
                qry2.next();
                vlOrc = qry2.getDouble(1);
                
                tab.setOrcada(vlOrc);
            }
            else
            {
                vl_dia = getReceitaExtra(qry.getInt("ID_FICHA"), 1);
                vl_acumulado = getReceitaExtra(qry.getInt("ID_FICHA"), 2);
                
                // Extra-budget sheets have no budgeted value, and vlOrc stays 0, so their saldo
                // equals the cumulative value.
                tab.setOrcada(0);
            }
            
            tab.setAcumulado(vl_acumulado);
            tab.setDia(vl_dia);
            
            // Balance is collected minus budgeted; for example, 8000 collected against 10000
            // budgeted gives -2000.
            tab.setSaldo(vl_acumulado - vlOrc);
            
            lista.add(tab);            
        }
        return lista;
    }
    
    /**
     * With tipo 1 it sums REO and ROA entries of the sheet on the bulletin date only. With any
     * other tipo it sums every entry of the exercise dated up to and including that date. The
     * result is read from the first column of the single aggregate row.
     */
    public double getReceita(int id_ficha, int tipo)
    {
        String where = "";
        if(tipo == 1)
        {
            where = " AND DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd());
        }
        else
        {
            where = " AND DATA <= " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd());
        }
        
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE " +
                     "TIPO IN ('REO', 'ROA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_FICHA = " + id_ficha + where;
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Works like getReceita, but sums REE and REA entries whose TIPO_FICHA is 'E' and whose
     * ID_EXTRA matches the id, giving day or cumulative totals in the same way.
     */
    public double getReceitaExtra(int id_ficha, int tipo)
    {
        String where = "";
        if(tipo == 1)
        {
            where = " AND DATA = " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd());
        }
        else
        {
            where = " AND DATA <= " + Util.parseSqlDate(Util.extrairDate(data, acesso.getSgbd()), Global.gAcesso.getSgbd());
        }
        
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE " +
                     "TIPO_FICHA = 'E' AND TIPO IN ('REE', 'REA') AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_EXTRA = " + id_ficha + where;
        Vector qry = acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * One report line; JRBeanCollectionDataSource reads these getters by property name (ficha,
     * nome, orcada, dia, acumulado, saldo) to fill the template fields.
     */
    public class Tabela
    {
        private int ficha;
        private String nome;
        private double orcada;
        private double dia;
        private double acumulado;
        private double saldo;

        public int getFicha() { return ficha; }
        public void setFicha(int ficha) { this.ficha = ficha; }
        public String getNome() { return nome; }
        public void setNome(String nome) { this.nome = nome; }
        public double getOrcada() { return orcada; }
        public void setOrcada(double orcada) { this.orcada = orcada; }
        public double getDia() { return dia; }
        public void setDia(double dia) { this.dia = dia; }
        public double getAcumulado() { return acumulado; }
        public void setAcumulado(double acumulado) { this.acumulado = acumulado; }
        public double getSaldo() { return saldo; }
        public void setSaldo(double saldo) { this.saldo = saldo; }
        
    }
}
