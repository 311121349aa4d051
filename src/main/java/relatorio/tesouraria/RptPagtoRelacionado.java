/*
 * Builds a Jasper report of payment entries and either shows it in a viewer or sends it to the
 * printer. The constructor stores the caller's SQL, titles and cutoff date and opens a progress
 * dialog; exibirRelatorio then calls getRelatorio, which runs that SQL, skips rows matched as
 * cancelled by a variation, recomputes the amount of EMR and SER rows from balance queries as of
 * dataVencimento, subtracts annulled liquidations and keeps rows with a positive amount.
 * exibirRelatorio adds the orgao header data and fills pagto_relacionado.jasper. The progress
 * dialog is shared state: shown in the constructor, advanced in getRelatorio and disposed at the
 * end of exibirRelatorio, so one report run per instance is the expected order.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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

public class RptPagtoRelacionado {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Query run by getRelatorio; its rows must expose DATA, VENCIMENTO, FORNECEDOR, ID_EMPENHO,
     * ID_RECURSO, ID_FICHA, ID_UNIDADE, DESPESA, ID_ORDEM, VALOR, TIPO_DESPESA, NUM_EMPENHO,
     * NUMERO, ID_EXERCICIO, ID_ORGAO and ID_REGEMPENHO.
     */
    private String cmd = "";
    private String subtitulo = "";
    private String titulo = "";
    private Boolean ver_tela = true;
    /**
     * Cutoff date for payments and variations; each balance helper receives it as a SQL literal
     * formatted for the current SGBD.
     */
    private Date dataVencimento;

    /**
     * Building the object already opens the progress window, before any query runs.
     */
    public RptPagtoRelacionado(Acesso acessoRelatorio, Boolean visualizar, String sql, String titulo, String subtitulo, Date dataVencimento) {

        acesso = acessoRelatorio;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.dataVencimento = dataVencimento;
        //INICIA O DLGPROGRESSO
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces the dialog to paint now, so the label is visible while the slow work that follows
        // runs.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        String setor = null;
        String estado = null;
        String orgao = null;

        // The rows are collected first; a SQLException inside getRelatorio arrives here as a
        // RuntimeException, which this method does not catch.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Only the first row is read: column 1 gives the orgao name, 4 the state and 2 the
        // coat-of-arms bytes.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // With no matching row the reads throw and are caught, leaving orgao and estado null
            // and no image bytes.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no bytes the icon holds no image, so the logo parameter is null.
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
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
        // Parameter names here must match those declared in the compiled report.
        parametros.put("ano", String.valueOf(Global.exercicio));

        JasperPrint impressao = null;
        try {
            // The layout is loaded from the classpath; any failure while loading, filling, viewing
            // or printing is reported in an error dialog and on the console.
            InputStream input = this.getClass().getResourceAsStream("/rpt/pagto_relacionado.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            //MOSTRAR RELATÓRIO NA TELA
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Passing false prints with no print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        // Reached after success or after a caught failure, so the dialog is closed in both cases.
        progress.dispose();
    }

    /**
     * Runs cmd on a new transaction and turns each kept row into a map whose keys are the report's
     * field names. The amount of each row goes through three steps: variation-cancelled rows are
     * skipped, EMR and SER rows get a recomputed amount, then annulled liquidations are applied.
     * Only maps with a positive amount are returned.
     */
    public List getRelatorio() {
        //INICIA O RELATÓRIO
        Map tab = null;
        List<Map> lst = new ArrayList(50);
        EddyConnection c = null;
        try {

            c = acesso.novaTransacao();

            Statement s = c.createEddyStatement();
            ResultSet rs = s.executeQuery(cmd);
            progress.setMaxProgress(rs.getRow());
            int i = 0;
            while (rs.next()) {
                progress.setProgress(i);

                //Verifica se o empenho foi anulado por uma variação
                if (verificaAnulacaoVariacao(rs.getInt("ID_EXERCICIO"), rs.getString("ID_ORGAO"), rs.getString("ID_EMPENHO"), rs.getDouble("VALOR") * -1)) {
                    continue;
                }

                tab = new HashMap(10);
                tab.put("data", rs.getDate("DATA"));
                tab.put("vencimento", rs.getDate("VENCIMENTO"));
                tab.put("fornecedor", rs.getString("FORNECEDOR"));
                tab.put("id_empenho", rs.getString("ID_EMPENHO"));
                tab.put("id_recurso", rs.getString("ID_RECURSO"));
                tab.put("id_ficha", rs.getInt("ID_FICHA"));
                tab.put("id_unidade", rs.getString("ID_UNIDADE"));
                tab.put("despesa", rs.getString("DESPESA"));
                tab.put("op", rs.getString("ID_ORDEM"));
                double valor = rs.getDouble("VALOR");
                // Only rest-to-pay rows are recomputed; rows of any other type keep the VALOR read
                // from the query.
                if (rs.getString("TIPO_DESPESA").equals("EMR") || rs.getString("TIPO_DESPESA").equals("SER")) {
                    //SE RESTO A PAGAR = 0 LOGO NÃO VAI APARECER NADA NO RELATÓRIO
                    if (getSaldoResto(rs.getInt("NUM_EMPENHO"), rs.getInt("ID_EXERCICIO"), Util.parseSqlDate(dataVencimento, Global.gAcesso.getSgbd())) == 0) {
                        valor = 0;

                    } else if (rs.getString("TIPO_DESPESA").equals("SER")) {
                        // For SER the amount is the row value minus what was paid on that sub
                        // number up to the cutoff, e.g. 500 - 200 = 300.
                        valor = rs.getDouble("VALOR") - getPagtoRestoSub(rs.getInt("NUM_EMPENHO"), rs.getInt("ID_EXERCICIO"), Util.parseSqlDate(dataVencimento, Global.gAcesso.getSgbd()), rs.getInt("NUMERO"));
                    } else {
                        // For EMR the amount is the remaining balance of the main entry: original
                        // value minus cancellations minus payments.
                        double vl_empenho = getPagto(rs.getInt("NUM_EMPENHO"), rs.getInt("ID_EXERCICIO"), Util.parseSqlDate(dataVencimento, Global.gAcesso.getSgbd()));
                        valor = vl_empenho;
                    }
                }

                double liquidacoesAnuladas = verificaLiquidacoesAnuladas(rs.getInt("ID_REGEMPENHO"));

                //Se houver liquidações anuladas o valor pago deve ser subtraido do valor que está sendo exibido
                valor = valor - liquidacoesAnuladas;

                tab.put("valor", valor);
                // Zero and negative amounts are left out of the report.
                if (valor > 0) {
                    lst.add(tab);
                }
            }
        } catch (SQLException ex) {
            // The SQLException is wrapped unchecked; the finally block still closes the
            // transaction connection.
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return lst;
    }

    /**
     * Remaining balance of a main EMR entry (NUMERO 0) as of data. Three separate queries each
     * read the first column of their first row. Example: value 1000, payments 400 and variations
     * summing -100 give vl_cancela 100 and a result of 1000 - 100 - 400 = 500.
     */
    private double getPagto(int id_empenho, int exercicio, String data) {
        String condicao = "";
        // data is concatenated as is, so it must already be a SQL date literal; payments flagged
        // PAGTO_RETENCAO = 'S' are left out.
        condicao = "\nAND p.DATA <= " + data + "\nAND (P.PAGTO_RETENCAO IS NULL OR P.PAGTO_RETENCAO = 'N') ";

        //PEGA VALOR TOTAL DO EMPENHO PRINCIPAL
        String sql = "SELECT e.VALOR FROM CONTABIL_EMPENHO e"
                + "\nWHERE e.TIPO_DESPESA = 'EMR' AND e.NUMERO = 0"
                + "\nAND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND e.ID_EMPENHO = " + id_empenho
                + "\nAND e.ID_EXERCICIO = " + exercicio;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        double vl_empenho = Util.extrairDouble(lin[0]);

        //PEGA VALOR, EMPENHOS E PAGAMENTOS DE RESTOS
        sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "where e.TIPO_DESPESA in ('EMR')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EMPENHO = " + id_empenho + "\n"
                + "and e.NUMERO = 0\n"
                + "and e.ID_EXERCICIO = " + exercicio + condicao;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_pago = Util.extrairDouble(lin[0]);

        //PEGA CANCELAMENTOS EM RP'S
        String where_sql = " and v.DATA <= " + data;
        // Variations are stored negative, so the sum is negated to give a positive cancelled
        // amount; only variations booked in the current exercise Global.exercicio count, for the
        // entry's own year in ANO.
        sql = "select sum(v.VALOR) * -1 \n"
                + "from CONTABIL_VARIACAO v\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO and e.ID_ORGAO = v.ID_ORGAO\n"
                + "where e.TIPO_DESPESA in ('EMR')\n"
                + "and v.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and v.ID_EMPENHO = " + id_empenho + "\n"
                + "and v.ANO = " + exercicio + "\n"
                + "and v.ID_EXERCICIO = " + Global.exercicio + where_sql;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_cancela = Util.extrairDouble(lin[0]);

        return vl_empenho - vl_cancela - vl_pago;
    }

    /**
     * Returns the sum paid up to data on SER and SRA entries of the given sub number, not a
     * balance; getRelatorio subtracts it from the row value.
     */
    private double getPagtoRestoSub(int id_empenho, int exercicio, String data, int numero) {
        String condicao = "";
        condicao = " and p.DATA <= " + data;

        //PEGA VALOR, EMPENHOS E PAGAMENTOS DE RESTOS
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "where e.TIPO_DESPESA in ('SER', 'SRA')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EMPENHO = " + id_empenho + "\n"
                + "and e.NUMERO = " + numero + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + condicao;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        double vl_empenho = Util.extrairDouble(lin[0]);

        return vl_empenho;
    }

    /**
     * Computes in a single query the rest-to-pay balance of an entry: main EMR value, minus
     * payments on EMR and SER entries of every sub number, minus negated variations, all as of
     * data. Unlike getPagto it does not filter out retention payments and it counts SER payments
     * too. Example: 1000 - 600 - 400 = 0, which makes getRelatorio zero the row.
     */
    private double getSaldoResto(int id_empenho, int exercicio, String data) {
        String condicao = "";
        condicao = " and p.DATA <= " + data;

        String sql = "SELECT COALESCE((select e.VALOR from CONTABIL_EMPENHO e\n"
                + "where e.TIPO_DESPESA = 'EMR' and e.NUMERO = 0\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EMPENHO = " + id_empenho + "\n"
                + "and e.ID_EXERCICIO = " + exercicio;
        // Each COALESCE turns a missing value or empty sum into 0, so a part with no rows does not
        // make the whole expression null.
        sql += "\n), 0)-COALESCE((select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "where e.TIPO_DESPESA in ('EMR', 'SER')\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EMPENHO = " + id_empenho + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + condicao;
        String where_sql = " and v.DATA <= " + data;
        sql += "\n), 0)-COALESCE((select sum(v.VALOR) * -1 \n"
                + "from CONTABIL_VARIACAO v\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO and e.ID_ORGAO = v.ID_ORGAO\n"
                + "where e.TIPO_DESPESA in ('EMR')\n"
                + "and v.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and v.ID_EMPENHO = " + id_empenho + "\n"
                + "and v.ANO = " + exercicio + "\n"
                + "and v.ID_EXERCICIO = " + Global.exercicio + where_sql;
        // The outer FROM yields one row per matching main EMR entry, each carrying the computed
        // expression.
        sql += "\n),0)from CONTABIL_EMPENHO e\n"
                + "where e.TIPO_DESPESA = 'EMR' and e.NUMERO = 0\n"
                + "and e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EMPENHO = " + id_empenho + "\n"
                + "and e.ID_EXERCICIO = " + exercicio;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        double saldoResto = Util.extrairDouble(lin[0]);
        return saldoResto;
    }

    /**
     * Reports whether a commitment is cancelled, by two checks: for numbers in slash form, an SRA
     * or ERA entry on the part before the slash with VALOR equal to valor; otherwise, or if that
     * finds nothing, a variation with that value posted to a year-dependent account group. SQL
     * errors are shown through Util.erro and give false.
     */
    public boolean verificaAnulacaoVariacao(int idExercicio, String idOrgao, String idEmpenho, double valor) {
        try {
            EddyConnection c = acesso.getEddyConexao();
            Statement s;
            ResultSet rs;

            String numero[] = null;
            String sql_sub;
            if (idEmpenho.contains("/")) {

                // For "123/2" the split gives numero[0] = "123", which both queries use as the
                // entry number.
                numero = idEmpenho.split("/");

            }
            if (idEmpenho.contains("/")) {
                // The inner joins keep only SRA or ERA entries whose same-number EMR or SER entry
                // has a ficha and a despesa; the fornecedor join is optional.
                sql_sub = "SELECT COUNT(*) FROM CONTABIL_EMPENHO A\n"
                        + "\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND "
                        + "E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND "
                        + "E.NUMERO = A.NUMERO AND (E.TIPO_DESPESA = 'EMR' OR E.TIPO_DESPESA = 'SER')\n"
                        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                        + "WHERE A.ID_ORGAO = " + Util.quotarStr(idOrgao)
                        + "\nAND A.ID_EXERCICIO = " + idExercicio
                        + "\nAND A.TIPO_DESPESA IN ('SRA','ERA')\n"
                        + "AND A.ID_EMPENHO = " + numero[0].trim()
                        + "\nAND A.VALOR = " + valor;
                s = c.createEddyStatement();
                rs = s.executeQuery(sql_sub);
                // When the slash form finds a matching entry, the commitment counts as cancelled
                // and the variation check below is not reached.
                try {
                    if (rs.next() && rs.getInt(1) > 0) {
                        return true;
                    }
                } finally {
                    s.close();
                }
            }

            if (numero != null) {
                idEmpenho = numero[0];
            }

            String sql = "SELECT COUNT(*) FROM CONTABIL_VARIACAO V \n"
                    + "LEFT JOIN CONTABIL_EVENTO E ON E.ID_FICHA = V.ID_FICHA AND E.ID_EXERCICIO = V.ID_EXERCICIO\n"
                    + "\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA C ON C.ID_REGPLANO = E.ID_REGPLANO\n"
                    + "WHERE V.ID_EMPENHO = " + idEmpenho
                    + "\nAND V.ANO = " + idExercicio
                    + "\nAND V.ID_ORGAO = " + Util.quotarStr(idOrgao)
                    + "\nAND V.VALOR = " + valor
                    + "\nAND ((SUBSTRING(C.ID_PLANO FROM 1 FOR 9) = '212160201' AND V.ID_EXERCICIO <= 2012)\n"
                    + "OR (SUBSTRING(C.ID_PLANO FROM 1 FOR 9) IN ('632910100') AND (V.ID_EXERCICIO > 2012 AND V.ID_EXERCICIO < 2017))\n"
                    + "OR (SUBSTRING(C.ID_PLANO FROM 1 FOR 9) IN ('632990000','632910000') AND (V.ID_EXERCICIO >= 2017)))";
            // Each statement is closed in a finally block, whether the method returns from inside
            // it or the read fails.
            s = c.createEddyStatement();
            rs = s.executeQuery(sql);
            try {
                if (rs.next()) {
                    return rs.getInt(1) > 0;
                } else {
                    return false;
                }
            } finally {
                s.close();
            }
        } catch (SQLException ex) {
            Util.erro("Erro", ex);
        }
        return false;
    }

    /**
     * Returns the sum of liquidations marked ANULACAO = 'S' for one registered entry, negated. SUM
     * over no rows gives a single NULL row, which getDouble reads as 0, so an entry with no
     * annulled liquidations yields 0. SQL errors are shown through Util.erro and also give 0.
     */
    public double verificaLiquidacoesAnuladas(int id_regEmpenho) {
        try {

            EddyConnection c = acesso.getEddyConexao();

            Statement s;
            ResultSet rs;

            String sql = "SELECT SUM(VALOR) AS VL_LIQUID_ANULADAS "
                    + "FROM CONTABIL_LIQUIDACAO L1 "
                    + "WHERE ID_REGEMPENHO = " + id_regEmpenho
                    + " AND ANULACAO = 'S'";
            s = c.createEddyStatement();

            rs = s.executeQuery(sql);

            try {
                if (rs.next()) {
                    return rs.getDouble("VL_LIQUID_ANULADAS") * (-1);
                } else {
                    return 0;
                }
            } finally {
                s.close();
            }

        } catch (SQLException ex) {
            Util.erro("Erro", ex);

        }
        return 0;
    }
}
