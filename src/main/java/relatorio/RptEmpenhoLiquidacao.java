/*
 * Builds a Jasper report of commitment and liquidation rows that match an id pattern and a date
 * range, then either shows it or prints it. The constructor stores the filters and opens a
 * progress dialog, so the object must be built before exibirRelatorio is called. exibirRelatorio
 * first calls getRelatorio to build the Tabela beans. It then reads the organ header data, fills
 * /rpt/empenholiquidacao.jasper, and finally disposes the dialog. For each row of its main query,
 * getRelatorio calls getLiquidado and getAnulado, plus getRetido and getPago once per commitment.
 * The shared `where` fragment is pasted after BETWEEN in every query.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEmpenhoLiquidacao {

    private Acesso acesso;
    private DlgProgresso progress;
    private String id = "";//id do contrato, processo ou licitação
    private String titulo = "";//Usado para o título do relatório como no caso o "INSTRUMENTO"
    private String data1 = "";//Data inicial
    private String data2 = "";//Data final
    /**
     * Appended right after "BETWEEN" in each query, so it must hold both bounds already written as
     * SQL literals and joined by AND. data1 and data2 only feed the subtitle text.
     */
    private String where = "";//filtro de datas
    /**
     * True opens a viewer window; false prints straight away without showing the report.
     */
    private Boolean ver_tela = true;
    /**
     * Chooses which column the id pattern in getRelatorio is matched against.
     */
    private int tipo_psq = 0;//0=Instrumento, 1=Processo, 2=Contrato 

    /**
     * The dialog is shown and repainted at once through update(getGraphics()), so it appears
     * before the slow queries run on this same thread.
     */
    public RptEmpenhoLiquidacao(Dialog dlg, Acesso a, Boolean visualizar, String id, String where, String data1, String data2, int tipo_psq, String titulo) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.id = id;
        this.titulo = titulo;
        this.where = where;
        this.data1 = data1;
        this.data2 = data2;
        this.tipo_psq = tipo_psq;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public synchronized void exibirRelatorio() {
        // secretaria and setor are never assigned, so the report receives null for both. cidade is
        // read but never placed in the parameters.
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        // Building the list first lets the progress dialog track the row loop before the header
        // query and the fill.
        List lista = getRelatorio();

        // Cria a fonte de dados para o relatorio
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The return value of next() is not checked. If the organ has no row, getString
            // throws, the catch only logs it, and the header values stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // An empty icon is used when there are no image bytes, so the "logo" parameter can be null
        // instead of the code failing.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // Atribui o que vai sair nos campos do relatorio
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
        // data1 and data2 are printed verbatim, whatever format the caller passed.
        parametros.put("subtitulo", "PERÍODO DE " + data1 + " À " + data2);


        JasperPrint impressao = null;
        // Any exception from loading, filling, viewing or printing ends in the same error dialog
        // plus a console line.
        try {
            // Cria o jasper
            InputStream input = getClass().getResourceAsStream("/rpt/empenholiquidacao.jasper");

            // Gera o relatorio
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // Mostra o relatorio em nova janela
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // imprimir sem mostrar em nova janela
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // This runs after both success and failure, because the catch block does not return.
        progress.dispose();
    }

    /**
     * Returns one Tabela per distinct liquidation row of the main query. On an SQL error it
     * returns the rows collected so far.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        // escapa aspas simples para uso no LIKE
        String idPsq = id == null ? null : id.replace("'", "''");
        String sql_psq = "";
        // Substring match. For example, id "12" with tipo_psq 0 yields COALESCE(...) LIKE '%12%',
        // which also matches ids such as "112" or "120".
        if (tipo_psq == 0) {
            sql_psq = "COALESCE(E.ID_LICITACAO, EMO.ID_LICITACAO) LIKE '%" + idPsq + "%'"; //Instrumento
        } else if (tipo_psq == 1) {
            sql_psq = "E.ID_PROCESSO LIKE '%" + idPsq + "%'";//Processo
        } else if (tipo_psq == 2) {
            sql_psq = "E.ID_CONTRATO LIKE '%" + idPsq + "%'";//Contrato
        }
        
        // The EMO self-join looks for the row with NUMERO 0 and type 'EMO' under the same
        // ID_EMPENHO, and uses its ID_LICITACAO when the row's own is null. The P and M joins add
        // no selected columns, and the GROUP BY folds away the duplicates that several payments
        // would create. The date filter applies to E.DATA, while the helper sums filter on the
        // liquidation or payment date. The ordering decides which row of each commitment comes
        // first.
        String sql = "SELECT L.DATA, E.ID_EMPENHO, E.NUMERO, F.NOME AS FORNECEDOR, E.ID_FICHA, E.DOCUMENTO, L.VENCIMENTO, \n"
                + "E.ID_CONTRATO, E.ID_REGEMPENHO, E.TIPO_DESPESA, E.ID_EXERCICIO, L.ID_LIQUIDACAO,\n"
                + "COALESCE(E.ID_LICITACAO, EMO.ID_LICITACAO) AS ID_LICITACAO\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_PAGAMENTO P ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = E.ID_MODALIDADE\n"
                + "LEFT JOIN CONTABIL_EMPENHO EMO ON EMO.ID_ORGAO = E.ID_ORGAO AND EMO.ID_EXERCICIO = E.ID_EXERCICIO AND EMO.NUMERO = 0 \n"
                + "AND EMO.ID_EMPENHO = E.ID_EMPENHO AND EMO.TIPO_DESPESA = 'EMO'\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE " + sql_psq + "\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND E.DATA BETWEEN " + where + "\n"
                + "AND L.ANULACAO = 'N'\n"
                + "GROUP BY L.DATA, E.ID_EMPENHO, E.NUMERO, F.NOME, E.ID_FICHA, E.DOCUMENTO, L.VENCIMENTO, \n"
                + "E.ID_CONTRATO, E.ID_REGEMPENHO, E.TIPO_DESPESA, E.ID_EXERCICIO, L.ID_LIQUIDACAO, COALESCE(E.ID_LICITACAO, EMO.ID_LICITACAO)\n"
                + "ORDER BY E.ID_CONTRATO, E.ID_EMPENHO, E.NUMERO";
        try {
            ResultSet qry = acesso.createEddyStatement().executeQuery(sql);
            progress.setMaxProgress(qry.getFetchSize() - 1);
            int i = 0;
            // Holds "ID_EMPENHO-NUMERO" keys already given retention and payment totals.
            Set empenhosExibidos = new HashSet();
            while (qry.next()) {
                i++;
                progress.setProgress(i);
                Tabela tab = new Tabela();
                tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
                // Built from the padded id, "-", and the number, for example id 42 with number 1
                // ends in "-1".
                tab.setId_empenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")) + "-" + qry.getInt("NUMERO"));
                tab.setFornecedor(qry.getString("FORNECEDOR"));
                tab.setId_ficha(qry.getInt("ID_FICHA"));
                // A null document becomes an empty string.
                tab.setDocumento(qry.getString("DOCUMENTO") == null ? "" : qry.getString("DOCUMENTO"));
                tab.setVencimento(Util.parseSqlToBrDate(qry.getString("VENCIMENTO")));
                tab.setId_contrato(qry.getString("ID_CONTRATO"));

                //liquidado
                double liquidado = getLiquidado(qry.getInt("ID_EMPENHO"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"),
                        qry.getInt("ID_EXERCICIO"), qry.getInt("ID_LIQUIDACAO"));
                tab.setLiquidado(liquidado);

                //anulado
                double anulado = getAnulado(qry.getInt("ID_EMPENHO"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"),
                        qry.getInt("ID_EXERCICIO"), qry.getInt("ID_LIQUIDACAO"));
                tab.setAnulado(anulado);

                // Short-circuit order matters here. When liquidado plus anulado is 0, add is never
                // called, so a later row of the same commitment can still receive the totals.
                // Otherwise add returns false for a key already seen. Example: commitment 42-0
                // with liquidations 10 and 11, both nonzero. The row for 10 gets retido and pago,
                // and the row for 11 gets zeros, so the report totals count them once.
                if (liquidado + anulado == 0 || !empenhosExibidos.add(qry.getInt("ID_EMPENHO") + "-" + qry.getInt("NUMERO"))) {
                    tab.setRetido(0);
                    tab.setPago(0);
                } else {

                    //Retido
                    double retido = getRetido(qry.getInt("ID_EMPENHO"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), qry.getInt("ID_EXERCICIO"));
                    tab.setRetido(retido);
                    
                    //Pago
                    double pago = getPago(qry.getInt("ID_EMPENHO"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), qry.getInt("ID_EXERCICIO"));
                    tab.setPago(pago);

                }

                lista.add(tab);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * Sum of non-annulled liquidation values with exactly this id. Only types 'EMO' and 'SEO'
     * count, and the liquidation date must fall in the shared range. The first row of the result
     * vector carries the SUM.
     */
    public double getLiquidado(int idEmpenho, int numero, String tipoDespesa, int ano, int idLiquidacao) {
        String sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND L.DATA BETWEEN " + where + "\n"
                + " AND E.ID_EMPENHO = " + idEmpenho + "\n"
                + " AND E.NUMERO = " + numero + "\n"
                + " AND L.ID_LIQUIDACAO = " + idLiquidacao + "\n"
                + " AND L.ANULACAO = 'N'\n"
                + " AND E.TIPO_DESPESA IN ('EMO', 'SEO')\n"
                + " AND E.ID_EXERCICIO = " + ano;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Unlike getLiquidado, the type is not restricted and the id test is "greater than". Example:
     * annulments 12 and 15 under one commitment are both summed for liquidation 10, but only 15 is
     * summed for liquidation 13.
     */
    public double getAnulado(int idEmpenho, int numero, String tipoDespesa, int ano, int idLiquidacao) {
        String sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND L.DATA BETWEEN " + where + "\n"
                + " AND E.ID_EMPENHO = " + idEmpenho + "\n"
                + " AND E.NUMERO = " + numero + "\n"
                + " AND L.ID_LIQUIDACAO > " + idLiquidacao + "\n"
                + " AND L.ANULACAO = 'S'\n"
                + " AND E.ID_EXERCICIO = " + ano;
        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Commitment-wide retention total over the four listed types, with no date filter.
     */
    public double getRetido(int id, int numero, String tipo_despesa, int ano) {
        String sql = "SELECT SUM(R.VALOR) \n"
                + "FROM CONTABIL_RETENCAO R \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND E.ID_EMPENHO = " + id + "\n"
                + " AND E.NUMERO = " + numero + "\n"
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + " AND E.ID_EXERCICIO = " + ano;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Payments whose payment date lies in the shared range, limited to types 'EMO' and 'SEO'.
     */
    public double getPago(int id, int numero, String tipo_despesa, int ano) {
        String sql = "SELECT SUM(P.VALOR) \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND P.DATA BETWEEN " + where + "\n"
                + " AND E.ID_EMPENHO = " + id + "\n"
                + " AND E.NUMERO = " + numero + "\n"
                + " AND E.TIPO_DESPESA IN ('EMO', 'SEO')\n"
                + " AND E.ID_EXERCICIO = " + ano;

        Vector qry = acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so the report's field names
     * must match these property names, for example id_empenho. It is an inner class, so instances
     * need an enclosing report object, as in getRelatorio.
     */
    public class Tabela {

        private String data;
        private String vencimento;
        private String fornecedor;
        private String documento;
        private String id_empenho;
        private int id_ficha;
        private String id_contrato;
        private double liquidado;
        private double retido;
        private double anulado;
        private double pago;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getId_empenho() {
            return id_empenho;
        }

        public void setId_empenho(String id_empenho) {
            this.id_empenho = id_empenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public double getLiquidado() {
            return liquidado;
        }

        public void setLiquidado(double liquidado) {
            this.liquidado = liquidado;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getId_contrato() {
            return id_contrato;
        }

        public void setId_contrato(String id_contrato) {
            this.id_contrato = id_contrato;
        }

        public double getRetido() {
            return retido;
        }

        public void setRetido(double retido) {
            this.retido = retido;
        }

        public double getAnulado() {
            return anulado;
        }

        public void setAnulado(double anulado) {
            this.anulado = anulado;
        }

        public String getVencimento() {
            return vencimento;
        }

        public void setVencimento(String vencimento) {
            this.vencimento = vencimento;
        }

    }
}
