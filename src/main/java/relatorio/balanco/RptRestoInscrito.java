/*
 * Lists 'EMR' commitments of the current organ from every exercise up to the global one, with each
 * one's remaining balance split into processed and unprocessed parts, and shows or prints them
 * with one of two templates. The constructor opens a progress dialog that getRelatorio advances
 * and exibirRelatorio disposes. For each commitment, getRelatorio runs four more sum queries:
 * cancellations, second-group cancellations, liquidations and payments. All four are keyed by the
 * commitment number and its exercise year. The derived balances decide which rows survive. Every
 * query reads Global.Orgao.id and Global.exercicio when it runs, so changing them mid-report mixes
 * data.
 */
package relatorio.balanco;

import componente.Acesso;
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

public class RptRestoInscrito {

    private Acesso acesso;
    private DlgProgresso progress;
    private Boolean ver_tela = true;
    /**
     * Picks the synthetic or the detailed template. It is unboxed inside the try, so a null value
     * ends in the error dialog instead of a report.
     */
    private Boolean sintetico;

    public RptRestoInscrito(Acesso a, Boolean visualizar, Boolean sintetico) {
        acesso = a;
        ver_tela = visualizar;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately so it is visible before the queries block the thread.
        progress.update(progress.getGraphics());
        this.sintetico = sintetico;
    }

    public void exibirRelatorio() {

        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // A failed organ lookup is only logged; orgao and estado stay null and the image stays
            // empty.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        // Unlike the header fields, "logo" is always set; without image bytes it holds the empty
        // icon's image, which is null.
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        JasperPrint impressao = null;
        try {
            InputStream input;
            if (sintetico) {
                input = this.getClass().getResourceAsStream("/rpt/restoinscritoSintetico.jasper");
            } else {
                input = this.getClass().getResourceAsStream("/rpt/restoinscrito.jasper");
            }
            impressao = JasperFillManager.fillReport(input, parametros, ds);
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

        progress.dispose();
    }

    public List getRelatorio() {

        List lista = new ArrayList();
        // Columns used below: itm[0] date, itm[1] commitment number, itm[3] supplier name, itm[4]
        // expense code, itm[5] and itm[6] resource, itm[7] unit, itm[8] value, itm[9] exercise,
        // and itm[10] to itm[13] function and subfunction. Ordering by exercise, resource,
        // function and subfunction matches the template's grouping.
        String sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME, D.ID_DESPESA, R.ID_RECURSO, R.NOME, FH.ID_UNIDADE, E.VALOR, E.ID_EXERCICIO, FU.ID_FUNCAO, FU.NOME, SF.ID_FUNCAO, SF.NOME\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.ID_EXERCICIO <= " + Global.exercicio + "\n"
                + "ORDER BY E.ID_EXERCICIO, FH.ID_APLICACAO, FU.ID_FUNCAO, SF.ID_FUNCAO, E.ID_EMPENHO";
        Vector qry = acesso.getVector(sql);
        // With no rows the maximum becomes -1 and the loop does not run, leaving an empty list.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(itm[0]));
            // The label prefix is stored in the bean, so the template receives "EXERCÍCIO: " plus
            // the year as one string.
            tab.setExercicio("EXERCÍCIO: " + Util.extrairStr(itm[9]));
            tab.setId_empenho(Util.extrairInteiro(itm[1]));
            tab.setFornecedor(Util.extrairStr(itm[3]));
            tab.setDespesa(Util.extrairStr(itm[4]));
            tab.setId_recurso(Util.extrairStr(itm[5]) + " " + Util.extrairStr(itm[6]));
            tab.setFuncao(Util.extrairStr(itm[10]) + " " + Util.extrairStr(itm[11]));
            tab.setSubfuncao(Util.extrairStr(itm[12]) + " " + Util.extrairStr(itm[13]));
            tab.setId_unidade(Util.mascarar("##.##.##", Util.extrairStr(itm[7])));
            // Each commitment costs four extra queries, so N rows run 4N + 1 queries in total.
            double vl_cancelado = getCancelado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]));
            double vl_canceladoNP = getCanceladoNP(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]));
            double vl_processado = getProcessado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]));
            double vl_pagamento = getPagamento(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]));
            // Worked example: value 1000, cancelled 50, cancelledNP 100 and paid 400 give a
            // balance of 1000 - 550 = 450.
            double vl_resto = Util.extrairDouble(itm[8]) - (vl_cancelado + vl_canceladoNP + vl_pagamento);
            double vl_naoprocessado = 0.0;
            // Continuing the example: liquidated 600 becomes 600 - (50 + 400) = 150 processed.
            // cancelledNP is not subtracted here, because it only lowers the unprocessed part.
            vl_processado = vl_processado - (vl_cancelado + (vl_pagamento));
            if (vl_resto != 0.0) {
                // Continuing the example: unprocessed = 450 - 150 = 300, so valor1 + valor2 equals
                // valor3. With a zero balance the unprocessed part stays 0 while the processed
                // part keeps its computed value.
                vl_naoprocessado = vl_resto - vl_processado;
            }
            tab.setValor1(vl_naoprocessado);
            tab.setValor2(vl_processado);
            tab.setValor3(vl_resto);
            // The balance is shifted by 0.005 before the two-decimal call, so 0.004 becomes 0.009
            // and the row is dropped, while 0.006 becomes 0.011 and the row is kept.
            if (Util.truncarValor(vl_resto + 0.005, 2) != 0.0) {
                lista.add(tab);
            }
        }
        return lista;
    }

    //obtem o valor liquidado de uma ficha de empenho
    private double getProcessado(int id_empenho, int ano) {
        // Only liquidations dated in a year up to the global exercise count, so liquidations
        // recorded after the reported exercise are excluded. The 'SER' and 'SRA' types are matched
        // on the same number and year as the 'EMR' row.
        String sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) <= " + Global.exercicio;
        Vector v = acesso.getVector(sql);
        // The aggregate returns one row, and its only cell is converted with Util.extrairDouble.
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    //obtem o valor cancelado de uma ficha de empenho
    private double getCancelado(int id_empenho, int ano) {

        String whereSql2;
        // Before 2013 the filter uses ficha ids only. From 2013 on it also accepts rows whose
        // event posts to the listed plan accounts, and the account list changes again from 2017.
        if (Global.exercicio < 2013) {
            whereSql2 = "V.ID_FICHA IN (8, 53)";
        } else {
            String conta = "";
            if (Global.exercicio >= 2017) {
                conta = "'632910000', '632990000'";
            } else {
                conta = "'632910100'";
            }
            whereSql2 = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 53))";
        }

        // The left joins keep variations that have no event or account, so they can still match on
        // ficha id. The negated sum flips the stored sign.
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO \n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE " + whereSql2
                + " AND V.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND V.ID_EXERCICIO <= " + Global.exercicio + " AND V.ANO = " + ano;
        Vector v = acesso.getVector(sql);

        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    //obtem o valor cancelado de uma ficha de empenho
    private double getCanceladoNP(int id_empenho, int ano) {
        String whereSql1;
        // Same structure as getCancelado, with its own ficha ids and accounts. Its result reduces
        // only the balance, not the processed value.
        if (Global.exercicio < 2013) {
            whereSql1 = "V.ID_FICHA IN (50, 54)";
        } else {
            String conta = "";
            if (Global.exercicio >= 2017) {
                conta = "'631910000', '631990000'";
            } else {
                conta = "'631990000'";
            }
            whereSql1 = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (50, 54))";
        }

        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO \n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE " + whereSql1 + "  AND V.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND V.ID_EXERCICIO <= " + Global.exercicio + " AND V.ANO = " + ano;
        Vector v = acesso.getVector(sql);

        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    //obtem o valor pagamento de uma ficha de empenho
    private double getPagamento(int id_empenho, int ano) {
        // Counts payments whose exercise is up to the global one, over 'EMR', 'SER' and 'SRA'
        // commitments sharing this number and year.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO <= " + Global.exercicio + "\n"
                + "AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;
        Vector v = acesso.getVector(sql);

        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Bean rows for JRBeanCollectionDataSource. The getter names must match both templates'
     * fields, and exercicio already carries its label prefix.
     */
    public class Tabela {

        private String data;
        private int id_empenho;
        private String exercicio;
        private String fornecedor;
        private String despesa;
        private String id_recurso;
        private String id_unidade;
        /**
         * valor1 holds the unprocessed part, valor2 the processed part and valor3 the remaining
         * balance, as set in getRelatorio.
         */
        private double valor1;
        private double valor2;
        private double valor3;
        private String funcao;
        private String subfuncao;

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

        public String getExercicio() {
            return exercicio;
        }

        public void setExercicio(String exercicio) {
            this.exercicio = exercicio;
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
    }
}
