/*
 * Builds a report of commitment balances from a caller-supplied SQL query and either shows it in a
 * Jasper viewer or sends it straight to the printer. The constructor stores the query, cutoff date
 * and options and opens a progress dialog; exibirRelatorio then calls getRelatorio, loads the body
 * header from CONTABIL_ORGAO, fills a compiled template and disposes the dialog. getRelatorio
 * turns each query row into a Tabela bean, running separate SUM queries per commitment and year
 * for cancellations, liquidations and payments up to data_resto. Every query is filtered by
 * Global.Orgao.id and Global.exercicio, so both must be set before the report runs.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

public class RptRestoPosicao1 {

    /**
     * Shared by every query method, so the report runs on whatever connection the caller passes
     * in.
     */
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Row query run by getRelatorio; each row must have at least 13 columns, because indexes 10
     * and 12 are read for every row whatever the grouping flag.
     */
    private String cmd = "";
    private String titulo = "";
    /**
     * Concatenated as-is after "<=" in every SQL filter, so the caller must pass it already
     * formatted as a SQL date literal, quotes included.
     */
    private String data_resto = "";
    private Boolean ver_tela = true;
    /**
     * Picks the grouped template and fills the extra exercicio and idRecurso bean fields from
     * columns 10 and 11.
     */
    private Boolean agruparExercRec;

    public RptRestoPosicao1(Dialog dlg, Acesso acessoBanco, Boolean visualizar, String sql, String titulo, String data, Boolean agruparExercRec) {
        acesso = acessoBanco;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.data_resto = data;
        this.agruparExercRec = agruparExercRec;

        // The dialog is shown at once and painted with update(getGraphics()) so it appears before
        // the blocking query work starts; its maximum is set later, once the row count is known.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        // secretaria and setor are never assigned here, so the template receives null for those
        // parameters.
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        // Builds the rows before reading the header, so the progress dialog advances during the
        // slow per-row queries.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked; if no body row matches, the getString call
            // throws, the error is only logged and orgao, cidade and estado stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // An empty icon is passed when there is no crest, so the "logo" parameter holds whatever
        // image an empty ImageIcon returns.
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
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("titulo", titulo);

        JasperPrint impressao = null;

        try {
            InputStream input;
            // Both templates receive the same parameters and data source; only the grouped one
            // uses the exercicio and idRecurso fields.
            if(agruparExercRec) {
                input = getClass().getResourceAsStream("/rpt/restoposicao1_agrupado.jasper");
            } else {
                input = getClass().getResourceAsStream("/rpt/restoposicao1.jasper");
            }
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Printing runs with no print dialog (second argument false), so the progress
                // dialog is hidden first; in the viewer branch it stays up until dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // The logged SQL is the header query, not the row query, even when the failure came
            // from filling or printing.
            Util.erro(sql, e);
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00F3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after both success and failure, so the dialog never outlives the call.
        progress.dispose();
    }

    /**
     * Returns only rows whose balance survives the rounding test below; the caller wraps the list
     * in a JRBeanCollectionDataSource, so bean getter names must match the template fields.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getMatrizPura(cmd);
        // Progress is indexed from 0 to size-1, so the last row reaches the maximum exactly; for
        // an empty result the maximum is -1 and the loop does not run.
        progress.setMaxProgress(qry.size() - 1);

        double total = 0;

        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object itm[] = (Object[]) qry.get(i);

            Tabela tab = new Tabela();
            tab.setFuncao(Util.extrairStr(itm[0]));
            tab.setData(Util.parseSqlToBrDate(itm[1]));
            tab.setId_empenho(Util.extrairInteiro(itm[2]));
            tab.setId_ficha(Util.extrairInteiro(itm[3]));
            tab.setFornecedor(Util.extrairStr(itm[4]));
            tab.setDespesa(Util.extrairStr(itm[5]));
            tab.setId_recurso(Util.extrairStr(itm[6]));
            // The unit code is reformatted with the mask ##.##.## before it reaches the report.
            tab.setId_unidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
            tab.setEmpenho(Util.extrairDouble(itm[8]));
            if(agruparExercRec) {
                tab.setExercicio(Util.extrairInteiro(itm[10]));
                tab.setIdRecurso(Util.extrairStr(itm[11]));
            }

            // Each lookup uses the commitment id (column 2) and its year (column 10), so every row
            // costs four or five extra queries.
            double vl_cancelado = getCancelado(Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[10]));
            double vl_canceladoNP = getCanceladoNP(Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[10]));
            double vl_processado = getProcessado(Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[10]));
            double vl_pagamento = getPagamento(Util.extrairInteiro(itm[2]), Util.extrairInteiro(itm[10]));

            double vl_retencao = 0;
            // Withholdings from Funcao.getRetencaoPorDespesa are counted only for rows whose year
            // column equals 2018; every other year contributes zero here.
            if(Util.extrairInteiro(itm[10]) == 2018) {
                vl_retencao = Funcao.getRetencaoPorDespesa(acesso, Util.extrairInteiro(itm[2]), "'EMO', 'SEO', 'EOA', 'SOA'", Global.Orgao.id, Util.extrairInteiro(itm[10]), data_resto);
            }
            // Difference between column 8 and column 12, subtracted below alongside the other
            // deductions.
            double vl_retencao_ipc11 = Util.extrairDouble(itm[8]) - Util.extrairDouble(itm[12]);

            // Worked example: committed 1000, cancelled 100, cancelled NP 50, paid 300,
            // withholdings 0 and column 12 equal to 1000 give a balance of 1000 - 450 = 550.
            double vl_resto = Util.extrairDouble(itm[8])
                    - (vl_cancelado + vl_canceladoNP + vl_pagamento + vl_retencao + vl_retencao_ipc11);

            double vl_naoprocessado = 0;
            // Continuing the example, liquidated 600 becomes 600 - (100 + 300 + 0 + 0) = 200; the
            // NP cancellation is not subtracted from this part.
            vl_processado = vl_processado - (vl_cancelado + vl_pagamento + vl_retencao + vl_retencao_ipc11);
            // The remainder 550 - 200 = 350 goes to valor1; when the balance is exactly zero
            // valor1 stays 0 even if the processed part is not zero.
            if(vl_resto != 0) {
                vl_naoprocessado = vl_resto - vl_processado;
            }

            tab.setValor1(vl_naoprocessado);
            tab.setValor2(vl_processado);
            tab.setValor3(vl_resto);

            // With truncation to two places, a balance of 0.004 becomes 0.009, cuts to 0.00 and
            // the row is dropped, while 0.005 becomes 0.01 and is kept; negative balances are
            // always dropped.
            if (Util.truncarValor(vl_resto + 0.005, 2) > 0) {
                lista.add(tab);
            }
        }
        System.out.println(Util.parseSqlToBrFloat(total));
        return lista;
    }

    /**
     * Sums liquidations of the commitment in that year for the listed expense types, limited to
     * dates up to data_resto and years up to the current exercise; the caller then subtracts
     * cancellations and payments.
     */
    private double getProcessado(int id_empenho, int ano) {
        String sql = "SELECT SUM(L.VALOR) "
                + "\nFROM CONTABIL_LIQUIDACAO L "
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
                + "\nWHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')"
                + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND L.DATA <= " + data_resto
                + " AND YEAR (L.DATA) <= " + Global.exercicio;
        // Reads the single aggregate cell from the first row of the result.
        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Before exercise 2013 only fichas 8 and 53 count; from then on the plan accounts also count,
     * with the account pair chosen by the commitment year (2017 and later versus earlier).
     */
    private double getCancelado(int id_empenho, int ano) {
        String whereSql;
        if (Global.exercicio < 2013) {
            whereSql = "V.ID_FICHA IN (8, 53)";
        } else {
            String conta = "";
            if(ano >= 2017) {
                conta = "'632910000', '632990000'";
            } else {
                conta = "'632910100', '632910200'";
            }

            whereSql = "(p.ID_PLANO IN (" + conta + ")"
                        + " or V.ID_FICHA IN (8, 53))";
        }

        // SUM is multiplied by -1 so the variation totals come back with the sign the balance
        // formula subtracts; events are joined on ficha and exercise with type 'VAR' to reach the
        // plan account.
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA "
                        + "and e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE " + whereSql
                + " AND V.ID_EMPENHO = " + id_empenho + "\nAND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND V.DATA <= " + data_resto
                + "\nAND V.ID_EXERCICIO <= " + Global.exercicio + " AND V.ANO = " + ano;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Same query shape as getCancelado but with fichas 50 and 54 and a single account pair, used
     * for every year from 2013 on.
     */
    private double getCanceladoNP(int id_empenho, int ano) {
        String conta = "";
        String whereSql;
        if (Global.exercicio < 2013) {
            whereSql = "V.ID_FICHA IN (50, 54)";
        } else {
            conta = "'631910000', '631990000'";

            whereSql = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (50, 54))";
        }

        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA "
                        + "and e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE " + whereSql
                + " AND V.ID_EMPENHO = " + id_empenho + "\nAND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND V.DATA <= " + data_resto
                + " AND V.ID_EXERCICIO <= " + Global.exercicio + " AND V.ANO = " + ano;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Sums payments up to data_resto for the commitment in that year, limited to the same expense
     * types as getProcessado.
     */
    private double getPagamento(int id_empenho, int ano) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')"
                + "\nAND P.ID_EXERCICIO <= " + Global.exercicio
                + "\nAND P.DATA <= " + data_resto
                + " AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;
        Vector v = acesso.getVector(sql, false);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Sums payments joined to non-annulled liquidations whose application account is 212160201;
     * getPgtoNaoProcessado runs the same query with that account excluded.
     */
    private double getPgtoProcessado(int id_empenho, int ano) {
        String sql = "select sum(P.VALOR) "
                        + "\nfrom CONTABIL_EMPENHO E "
                        + "\ninner join CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                        + "\ninner join CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and l.anulacao = 'N'\n"
                        + "inner join CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n"
                        + "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nand e.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')"
                        + "\nand pc.ID_PLANO = '212160201'"
                        + "\nand p.ID_EXERCICIO <= " + Global.exercicio
                        + "\nand p.DATA <= " + data_resto
                        + " AND E.ID_EMPENHO = " + id_empenho
                        +"\nand e.ID_EXERCICIO = " + ano;

        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Mirror of getPgtoProcessado with the account test negated, so for the same commitment and
     * year the two queries cover disjoint liquidation accounts.
     */
    private double getPgtoNaoProcessado(int id_empenho, int ano) {
        String sql = "select sum(P.VALOR) "
                        + "\nfrom CONTABIL_EMPENHO E "
                        + "\ninner join CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                        + "\ninner join CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO and l.anulacao = 'N'\n"
                        + "inner join CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n"
                        + "where e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nand e.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')"
                        + "\nand pc.ID_PLANO <> '212160201'"
                        + "\nand p.ID_EXERCICIO <= " + Global.exercicio
                        + "\nand p.DATA <= " + data_resto
                        + " AND E.ID_EMPENHO = " + id_empenho
                        +"\nand e.ID_EXERCICIO = " + ano;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters; valor1 holds the non-processed
     * part, valor2 the processed part and valor3 the full balance computed in getRelatorio.
     */
    public class Tabela {

        private String funcao;
        private String data;
        private int id_empenho;
        private String fornecedor;
        private String despesa;
        private String id_recurso;
        private String id_unidade;
        private int id_ficha;
        private double valor1;
        private double valor2;
        private double valor3;
        private double empenho;
        /**
         * exercicio and idRecurso are filled only when agruparExercRec is set; otherwise they keep
         * 0 and null.
         */
        private int exercicio;
        private String idRecurso;

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getIdRecurso() {
            return idRecurso;
        }

        public void setIdRecurso(String idRecurso) {
            this.idRecurso = idRecurso;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getId_empenho() {
            return id_empenho;
        }

        public void setId_empenho(int id_empenho) {
            this.id_empenho = id_empenho;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getId_recurso() {
            return id_recurso;
        }

        public void setId_recurso(String id_recurso) {
            this.id_recurso = id_recurso;
        }

        public String getId_unidade() {
            return id_unidade;
        }

        public void setId_unidade(String id_unidade) {
            this.id_unidade = id_unidade;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }

        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getEmpenho() {
            return empenho;
        }

        public void setEmpenho(double empenho) {
            this.empenho = empenho;
        }
    }
}
