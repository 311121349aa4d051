package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRetencaoIRRF {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL run by getRelatorio; its rows must expose ID_LIQ_PAGTO, ID_REGEMPENHO, DATA, NUMERO,
     * ID_EMPENHO, TIPO_DESPESA, ID_UNIDADE, CPF_CNPJ, PIS, NOME, ID_APLICACAO, FUNCIONAL and
     * VALOR.
     */
    private String cmd = "";
    private Boolean ver_tela = true;
    private String titulo = "";
    private String subtitulo = "";
    private String where_extra = "";
    /**
     * When equal to "CONTABIL_PAGAMENTO", the totals are read per payment id; any other value
     * makes them read per liquidation id.
     */
    private String tabela = "";
    private boolean imprimirIRRF;
    private boolean imprimirINSS;
    /**
     * True lists every row of cmd; false keeps only rows with a nonzero total or some matching
     * retention record.
     */
    private boolean todos;

    public RptRetencaoIRRF(Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, boolean mensal, String data1, String data2,
            int mes, String where_extra, boolean imprimirIRRF, boolean imprimirINSS, Dialog parent, boolean todos, String tabela) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.todos = todos;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.where_extra = where_extra;
        this.imprimirIRRF = imprimirIRRF;
        this.imprimirINSS = imprimirINSS;
        this.tabela = tabela;

        // Starts with min and max both 0; getRelatorio later sets the maximum from the result set.
        this.progress = new DlgProgresso(parent, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Forces a paint now, so the label shows before the long queries run on this same thread.
        this.progress.update(progress.getGraphics());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void exibirRelatorio() {
        // definindo a lista para a montagem do relatório
        String setor = null;
        String estado = null;
        String orgao = null;

        // The list is built before the header query, so the progress dialog stays up during all
        // per-row queries.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // buscando informações do relatório
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If no row exists, the getString call throws, the catch logs it, orgao and estado
            // stay null and the logo stays empty.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no image bytes the icon holds no image, so the "logo" parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        JasperPrint impressao = null;
        try {
            // A missing resource leaves input null, so fillReport fails and the error dialog below
            // is shown.
            InputStream input = getClass().getResourceAsStream("/rpt/retencaoirrf.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // False prints straight to the default printer without a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        // Reached after both the success path and the caught-failure path of the fill.
        progress.dispose();
    }

    /**
     * Walks cmd's rows in order, computing both totals per row with extra queries. A SQLException
     * ends the loop and returns the beans built so far.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        try {
            String where_IRRF;
            String where_INSS;
            ResultSet qry = acesso.createEddyStatement().executeQuery(cmd);
            progress.setMaxProgress(qry.getFetchSize());
            int i = 0;

            // Income-tax filter by exercise: before 2013 two plan ids, 2013 and 2014 the single id
            // '411210300', 2015 on two other ids; e.g. exercicio 2014 falls to the else branch.
            // All use TIPO_FICHA 'O'.
            if (Global.exercicio < 2013) {
                where_IRRF = "\nF.TIPO_FICHA = 'O' AND PC.ID_PLANO IN ('411120431', '411120434')";
            } else if (Global.exercicio >= 2015) {
                where_IRRF = "\nF.TIPO_FICHA = 'O' AND PC.ID_PLANO IN ('411210301', '411210302')";
            } else {
                where_IRRF = "\nF.TIPO_FICHA = 'O' AND PC.ID_PLANO = '411210300'";
            }

            // Second filter uses TIPO_FICHA 'E': two plan ids before 2013, one id from 2013 on.
            if (Global.exercicio < 2013) {
                where_INSS = "\nF.TIPO_FICHA = 'E' AND PC.ID_PLANO IN ('211110100', '211110200')";
            } else {
                where_INSS = "\nF.TIPO_FICHA = 'E' AND PC.ID_PLANO = '218810102'";
            }

            while (qry.next()) {
                progress.setProgress(i);
                String id_liq_pagto = qry.getString("ID_LIQ_PAGTO");

                // Both totals key on the same commitment id and liquidation/payment id, so each
                // row costs up to two queries each, plus one more for the document.
                double vl_irrf = getRetencaoIRRF(qry.getString("ID_REGEMPENHO"), id_liq_pagto, this.tabela, where_IRRF);
                double vl_inss = getRetencaoINSS(qry.getString("ID_REGEMPENHO"), id_liq_pagto, this.tabela, where_INSS);

                Tabela tab = new Tabela();
                tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
                // Padded by the "0000" and "000" patterns, ID_EMPENHO 12 with NUMERO 3 gives
                // "0012/003"; NUMERO 0 gives just "0012". TIPO_DESPESA is then appended after a
                // space.
                if (qry.getInt("NUMERO") > 0) {
                    tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")) + "/" + Util.formatar("000", qry.getInt("NUMERO")));
                } else {
                    tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")));
                }
                tab.setEmpenho(tab.getEmpenho() + " " + qry.getString("TIPO_DESPESA"));
                tab.setUnidade(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")));
                tab.setDocumento(getDocumento(qry.getString("ID_REGEMPENHO")));
                tab.setCnpj(qry.getString("CPF_CNPJ"));
                tab.setPis(qry.getString("PIS"));
                tab.setFornecedor(qry.getString("NOME"));
                tab.setAplicacao(qry.getString("ID_APLICACAO"));
                tab.setFuncional(qry.getString("FUNCIONAL"));
                tab.setVl_irrf(vl_irrf);
                tab.setVl_inss(vl_inss);
                tab.setVl_liquidacao(qry.getDouble("VALOR"));
                // possuiRetencao only runs when both totals are zero. In payment mode a non-latest
                // payment gets zero totals but still passes here, because the check ignores
                // payment and liquidation ids.
                if (todos) {
                    lista.add(tab);
                } else if (tab.getVl_inss() != 0 || tab.getVl_irrf() != 0 || possuiRetencao(qry.getString("ID_REGEMPENHO"), where_IRRF, where_INSS)) {
                    lista.add(tab);
                }
                i++;
            }
        } catch (SQLException ex) {
            Logger.getLogger(RptRetencaoIRRF.class.getName()).log(Level.SEVERE, null, ex);
        }
        return lista;
    }

    /**
     * Returns "" for an empty id; the id goes into the SQL unquoted, so it must be numeric text.
     * Only the first DOCUMENTO found is used.
     */
    private String getDocumento(String id) {
        if (id.length() == 0) {
            return "";
        }
        String sql = "SELECT DOCUMENTO FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getString("DOCUMENTO") : "";
    }

    /**
     * Sums retentions of the accounts in where_IRRF in one of three ways. A blank id_liq_pagto
     * sums every retention of the commitment. In payment mode the sum is returned only for the
     * commitment's highest payment id. Otherwise the sum covers retentions tied to that
     * liquidation or to no liquidation. An empty commitment id returns 0 without a query.
     */
    private double getRetencaoIRRF(String id, String id_liq_pagto, String tabela, String where_IRRF) {
        String sql = "";

        if (id.length() == 0) {
            return 0;
        }

        if (id_liq_pagto.trim().equals("")) {
            sql = "SELECT COALESCE(SUM(R.VALOR), 0.00) AS TOTAL\n"
                    + "FROM CONTABIL_RETENCAO R\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                    + "WHERE " + where_IRRF + "\n"
                    + "AND ID_REGEMPENHO = " + id;
        } else if (tabela.equals("CONTABIL_PAGAMENTO")) {
            // Payments 5 and 7 on one commitment: the row for 5 returns 0 and the row for 7
            // returns the whole sum, so the total is counted once per commitment.
            String max_id_pagto = getMaxIdPagto(id);
            if (!id_liq_pagto.equals(max_id_pagto)) {
                return 0;
            }
            // The join goes from the payment to retentions by commitment id only, so the sum is
            // commitment-wide, not per payment.
            sql = "SELECT COALESCE(SUM(R.VALOR), 0.00) AS TOTAL\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_RETENCAO R ON  R.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                    + "WHERE " + where_IRRF + "\n"
                    + "AND P.ID_PAGTO = " + id_liq_pagto;
        } else {
            sql = "SELECT COALESCE(SUM(R.VALOR), 0.00) AS TOTAL\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_RETENCAO R ON  R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                    + "WHERE " + where_IRRF + "\n"
                    + "AND (R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR (R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "AND R.ID_LIQUIDACAO IS NULL))\n"
                    + "AND L.ID_LIQUIDACAO = " + id_liq_pagto;
        }
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // No row gives 0.00; COALESCE also turns an empty sum into 0.00.
        return qry.next() ? qry.getDouble("TOTAL") : 0.00;

    }

    /**
     * Same three branches as getRetencaoIRRF but over where_INSS. The blank-id branch sums only
     * retentions whose liquidation id is at least the commitment's highest annulled liquidation
     * ('S'), or null. With annulled liquidation 10, retentions on 8 are skipped and those on 12
     * are kept; with none annulled, COALESCE compares the id to itself and all pass.
     */
    private double getRetencaoINSS(String id, String id_liq_pagto, String tabela, String where_INSS) {
        String sql = "";

        if (id.length() == 0) {
            return 0;
        }

        if (id_liq_pagto.trim().equals("")) {
            // Unlike the third branch, this SUM has no COALESCE, so it yields NULL when nothing
            // matches.
            sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                    + "FROM CONTABIL_RETENCAO R\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                    + "WHERE " + where_INSS + "\n"
                    + "AND ID_REGEMPENHO = " + id
                    + " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        } else if (tabela.equals("CONTABIL_PAGAMENTO")) {
            String max_id_pagto = getMaxIdPagto(id);
            if (!id_liq_pagto.equals(max_id_pagto)) {
                return 0;
            }
            // Also a bare SUM, NULL when no retention matches.
            sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                    + "FROM CONTABIL_PAGAMENTO P\n"
                    + "INNER JOIN CONTABIL_RETENCAO R ON  R.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                    + "WHERE " + where_INSS + "\n"
                    + "AND P.ID_PAGTO = " + id_liq_pagto;
        } else {
            sql = "SELECT COALESCE(SUM(R.VALOR), 0.00) AS TOTAL\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_RETENCAO R ON  R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                    + "WHERE " + where_INSS + "\n"
                    + "AND (R.ID_LIQUIDACAO = L.ID_LIQUIDACAO OR (R.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "AND R.ID_LIQUIDACAO IS NULL))\n"
                    + "AND L.ID_LIQUIDACAO = " + id_liq_pagto;
        }
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble("TOTAL") : 0.00;
    }

    /**
     * Gives the highest ID_PAGTO as text, or "" when no row is returned. The caller compares it
     * with String.equals, so both must have the same text form.
     */
    private String getMaxIdPagto(String idRegempenho) {
        String sql = "select max(ID_PAGTO) as ID_PAGTO from CONTABIL_PAGAMENTO where ID_REGEMPENHO = " + idRegempenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getString("ID_PAGTO") : "";
    }

    /**
     * True as soon as any retention of the commitment falls under either account filter, whatever
     * its value or liquidation.
     */
    private boolean possuiRetencao(String idRegempenho, String where_IRRF, String where_INSS) {
        String sql = "select R.ID_RETENCAO \n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_ORGAO = R.ID_ORGAO AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = F.ID_REGPLANO\n"
                + "WHERE ((" + where_IRRF + ") OR (" + where_INSS + "))\n"
                + "AND ID_REGEMPENHO = " + idRegempenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next();
    }

    /**
     * Bean fed to JRBeanCollectionDataSource; the report reads fields through these getters, so
     * renaming a property needs the same change in the compiled report. It is an inner class, so
     * each instance is created through an outer instance.
     */
    public class Tabela {

        /**
         * Holds the padded commitment number plus its expense type, as built in getRelatorio.
         */
        private String empenho;
        private String unidade;
        private String fornecedor;
        private String documento;
        private String pis;
        private String cnpj;
        private String data;
        private String aplicacao;
        private String funcional;
        /**
         * Left at 0.0 unless set, which is what the row filter tests against.
         */
        private double vl_inss;
        private double vl_irrf;
        /**
         * Copied from the VALOR column of cmd's row, not from the retention queries.
         */
        private double vl_liquidacao;

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getPis() {
            return pis;
        }

        public void setPis(String pis) {
            this.pis = pis;
        }

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public double getVl_inss() {
            return vl_inss;
        }

        public void setVl_inss(double vl_inss) {
            this.vl_inss = vl_inss;
        }

        public double getVl_irrf() {
            return vl_irrf;
        }

        public void setVl_irrf(double vl_irrf) {
            this.vl_irrf = vl_irrf;
        }

        public double getVl_liquidacao() {
            return vl_liquidacao;
        }

        public void setVl_liquidacao(double vl_liquidacao) {
            this.vl_liquidacao = vl_liquidacao;
        }

        public String getAplicacao() {
            return aplicacao;
        }

        public void setAplicacao(String aplicacao) {
            this.aplicacao = aplicacao;
        }

        public String getFuncional() {
            return funcional;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
        }
    }
}
