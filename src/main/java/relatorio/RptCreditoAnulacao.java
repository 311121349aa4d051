/*
 * Builds a Jasper listing of annulled additional credits, one row per expense ficha, and either
 * shows it or prints it. The constructor stores the row query, the titles and the credit-type
 * flag, and opens a progress dialog. exibirRelatorio first calls getRelatorio. getRelatorio runs
 * the query and, for each ficha, uses getAnulacao and getEspecial to get the summed negative and
 * positive credit values that decide whether the row is kept. The kept Tabela beans and header
 * values read from CONTABIL_ORGAO then fill credito_anulacao.jasper, and the dialog is disposed,
 * so exibirRelatorio must follow construction.
 */
package relatorio;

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

public class RptCreditoAnulacao {
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Row query run by getRelatorio; each row must supply ID_FICHA, ID_PROJETO, ID_DESPESA,
     * DESPESA, FUNCAO and RECURSO.
     */
    private String cmd = "";
    private Boolean ver_tela = true;
    private String subtitulo = "";
    private String titulo = "";
    /**
     * Compared with "2" through equals, so it must not be null. In getEspecial, "2" keeps only
     * fichas with TIPO_FICHA 'E' and any other value keeps the rest.
     */
    private String credito_adicional;

    public RptCreditoAnulacao(Acesso a, Boolean visualizar, String sql, String subtitulo, String titulo, String credito_adicional) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.subtitulo = subtitulo;
        this.credito_adicional = credito_adicional;
        // The dialog is shown before any query runs and only exibirRelatorio disposes it; update
        // with getGraphics paints it at once.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.titulo = titulo;
    }

    public synchronized void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If the organ row is missing or reading it fails, the exception is only printed and
            // the header values stay null, so the report still fills.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Without a stored coat of arms the icon holds no image, so the logo parameter is null.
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
        parametros.put("titulo", "DOCUMENTO: LISTAGEM DE CREDITOS ADICIONAIS ANULADOS - " + titulo);
        parametros.put("subtitulo", subtitulo);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("data", "DATA: " + Util.hoje());
        JasperPrint impressao = null;
        try {
            // The compiled report loads from the classpath. Passing false to JasperViewer keeps
            // closing the viewer from exiting the application, and passing false to printReport
            // prints without a print dialog.
            InputStream input = getClass().getResourceAsStream("/rpt/credito_anulacao.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        progress.dispose();
    }

    /**
     * Makes one Tabela per query row and keeps only the fichas that pass the annulment check; the
     * progress maximum is the row count.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        double total = 0;
        while (qry.next()) {
            progress.setProgress(i);
            Tabela tab = new Tabela();
            tab.setFicha(Util.formatar("000", qry.getInt("ID_FICHA")));
            tab.setProjeto(qry.getString("ID_PROJETO"));
            tab.setDecreto(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")));
            tab.setDespesa(qry.getString("DESPESA"));
            tab.setFuncao(qry.getString("FUNCAO"));
            tab.setRecurso(qry.getString("RECURSO"));

            // getAnulacao sums negative values, so the sign is flipped: entries of -300 and -200
            // give -500, and vl_anulado becomes 500.
            double vl_anulado = getAnulacao(qry.getInt("ID_FICHA"), Global.Orgao.id) * -1;
            tab.setVl_anulado(vl_anulado);
            // total counts every ficha read, including those dropped below, and is only printed to
            // the console.
            total += vl_anulado;

            // only list fichas whose annulled amount does not exceed the credited amount
            double vl_especial = getEspecial(qry.getInt("ID_FICHA"), Global.Orgao.id);
            // Both sums must be non-zero: 500 annulled against 800 credited is listed, 900 against
            // 800 is not, and a ficha with no positive credit is skipped.
            if (!(tab.getVl_anulado() == 0) && !(vl_especial == 0)) {
                if (vl_anulado <= vl_especial) {
                    lista.add(tab);
                }
            }

            i++;
        }
        System.out.println(Util.parseSqlToBrFloat(total));
        return lista;
    }

    /**
     * Sums VALOR over the entries below zero for one ficha, organ and current exercise; the join
     * needs a matching ficha row in the same organ and exercise. Each call runs one query, so
     * getRelatorio issues two per row.
     */
    public double getAnulacao(int idFicha, String idOrgao) {
        String where_sql = "";
        if (credito_adicional.equals("2")) {
            where_sql = "\nand fh.TIPO_FICHA = 'E'";
        } else {
            where_sql = "\nand fh.TIPO_FICHA <> 'E'";
        }
        String sql = "SELECT SUM(C.VALOR) "
                + " FROM CONTABIL_CREDITO C "
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO"
                + " WHERE C.VALOR < 0 AND C.ID_ORGAO = " + Util.quotarStr(idOrgao)
                + " AND C.ID_EXERCICIO = " + Global.exercicio
                + " AND C.ID_FICHA = " + idFicha;
        Vector qry = acesso.getVector(sql);
        // SUM without GROUP BY yields exactly one row, so index 0 exists; with no matches its
        // value is SQL NULL, and converting it is left to Util.extrairDouble.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Uses the same query shape as getAnulacao but sums positive values and appends where_sql to
     * filter by TIPO_FICHA.
     */
    public double getEspecial(int idFicha, String idOrgao) {
        String where_sql = "";
        if (credito_adicional.equals("2")) {
            where_sql = "\nand fh.TIPO_FICHA = 'E'";
        } else {
            where_sql = "\nand fh.TIPO_FICHA <> 'E'";
        }
        double vl_especial = 0;
        String sql = "SELECT SUM(C.VALOR)  FROM CONTABIL_CREDITO C  INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO WHERE C.VALOR > 0 AND C.ID_ORGAO = "
                + Util.quotarStr(idOrgao) + " AND C.ID_EXERCICIO = " + Global.exercicio + " AND C.ID_FICHA = " + idFicha + where_sql;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        vl_especial = Util.extrairDouble(lin[0]);
        return vl_especial;

    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so the report's field names
     * must match the property names such as vl_anulado.
     */
    public class Tabela {
        private String despesa;
        private String ficha;
        private String funcao;
        private String projeto;
        private String recurso;
        private String decreto;
        private String data;
        private double valor;
        private double vl_anulado;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getDecreto() {
            return decreto;
        }

        public void setDecreto(String decreto) {
            this.decreto = decreto;
        }

        public double getVl_anulado() {
            return vl_anulado;
        }

        public void setVl_anulado(double vl_anulado) {
            this.vl_anulado = vl_anulado;
        }
    }
}
