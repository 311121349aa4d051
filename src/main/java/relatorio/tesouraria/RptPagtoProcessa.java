/*
 * Builds a payment report for the current órgão and exercise with JasperReports and either shows
 * it in a viewer or sends it to the printer. The constructor stores the caller's SQL, titles and
 * date range, and opens a progress dialog. exibirRelatorio first calls getRelatorio, which turns
 * each row of that SQL into a Tabela bean, looks up its payment order and asks estaProcessado
 * whether the paid amount counts as processado. estaProcessado works that out from sums of
 * liquidations, cancellations and payments from earlier exercises. The header data for the órgão
 * is read next, one of three compiled templates is chosen by opcao and agrupado, and the template
 * is filled with the beans.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyConnection;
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

public class RptPagtoProcessa {

    /**
     * Database access used for the main query, the órgão header lookup and the per-row helper
     * queries; its EddyConnection is handed to the classification queries.
     */
    private Acesso acesso;
    /**
     * Opened in the constructor, advanced once per row in getRelatorio, and disposed at the end of
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Caller's SQL, read by position in getRelatorio: 0 date, 1 empenho id, 2 sub-empenho number,
     * 3 supplier, 4 account, 5 document, 7 id_regempenho, 8 to 11 despesa codes and names or 9 and
     * 10 recurso and exercise, 12 empenho year, 13 paid value, so its select list must keep that
     * order.
     */
    private String cmd = "";
    private String titulo = "";
    private String subtitulo = "";
    private String tipo = "";
    private String tipo_sub = "";
    /**
     * True opens a JasperViewer; false prints directly with no print dialog, because printReport
     * gets false for its dialog flag.
     */
    private Boolean ver_tela = true; // visualiza ou imprimi relatório
    /**
     * SQL date literals already converted for the database, concatenated as they are into the
     * BETWEEN clause of getPago.
     */
    private String data1;
    private String data2;
    /**
     * 0 selects the payment templates; any other value selects the economic category template, and
     * only 1 fills the despesa columns.
     */
    private int opcao;
    private boolean agrupado;

    /**
     * A null date defaults to the edge of the exercise year: for exercicio 2015, "01/01/2015" and
     * "31/12/2015", converted by Util.parseSqlDate for the current SGBD.
     */
    public RptPagtoProcessa(Dialog dlg, Acesso acesso, Boolean visualizar, String sql, String titulo, String subtitulo, String tipo, String data1, String data2, int opcao, boolean agrupado) {
        this.acesso = acesso;
        ver_tela = visualizar;
        this.cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.tipo = tipo;
        this.opcao = opcao;
        this.agrupado = agrupado;
        if (data1 == null) {
            this.data1 = Util.parseSqlDate("01/01/" + contabil.Global.exercicio, contabil.Global.gAcesso.getSgbd());
        } else {
            this.data1 = data1;
        }
        if (data2 == null) {
            this.data2 = Util.parseSqlDate("31/12/" + contabil.Global.exercicio, contabil.Global.gAcesso.getSgbd());
        } else {
            this.data2 = data2;
        }

        // progress bar
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label appears before the long-running queries block
        // the thread.
        progress.update(progress.getGraphics());
        tipo_sub = "SER";

    }

    /**
     * The row data is built first, while the progress dialog is showing, and the órgão header
     * query runs only after that.
     */
    public void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Expects one row for the current órgão. If it is missing or the read fails, the error is
        // only logged, the header fields stay null and the report is still generated.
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
        // With no brasão bytes, the empty icon's getImage returns null, so the "logo" parameter is
        // null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // The footer text is the user's name, a dash, and the current date in Brazilian format.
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
        parametros.put("exercicio", String.valueOf(contabil.Global.exercicio));
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);

        // gerar relatorio
        InputStream input;
        JasperPrint impressao = null;
        try {
            // With opcao 0, agrupado chooses between pagtoprocessaAgrupado and pagtoprocessa; any
            // other opcao uses pagtocateconomica.
            if (opcao == 0) {
                if (agrupado == true) {
                    input = getClass().getResourceAsStream("/rpt/pagtoprocessaAgrupado.jasper");
                } else {
                    input = getClass().getResourceAsStream("/rpt/pagtoprocessa.jasper");
                }
            } else {
                input = getClass().getResourceAsStream("/rpt/pagtocateconomica.jasper");
            }
            // A failure in loading, filling, viewing or printing is caught below, where it shows
            // an error dialog and is logged.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela == true) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden only on the print path; in the viewer path it stays visible until the
                // dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on both paths, including after a caught failure.
        progress.dispose();
    }

    /**
     * Returns one Tabela per row of cmd, in query order. The maximum is size - 1 so the last index
     * reaches it; an empty result sets -1 and the loop never runs. Every row triggers getOp plus
     * the queries behind estaProcessado, so the cost grows with the row count.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector qry = acesso.getVector(cmd);
        progress.setMaxProgress(qry.size() - 1);
        String tipo_emp;
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(itm[0]));

            // empenho com número de sub-empenho recebe o número como sufixo
            if (Util.extrairInteiro(itm[2]) > 0) {
                tab.setId_empenho(Util.formatar("0000", itm[1]) + "/" + Util.formatar("000", itm[2]));
                tipo_emp = tipo_sub;
            } else {
                tab.setId_empenho(Util.formatar("0000", itm[1]));
                tipo_emp = tipo;
            }
            tab.setFornecedor(Util.extrairStr(itm[3]));
            tab.setConta(Util.extrairStr(itm[4]));
            tab.setDocumento(Util.extrairStr(itm[5]));
            // Registro id of the empenho, used to find its payment order through one extra query
            // per row.
            int idRegEmp = Util.extrairInteiro(itm[7]);  // id_regempenho
            tab.setOp(getOp(idRegEmp));
            // The mask follows Global.exercicio, not the row's year: from 2013 it has an extra
            // three-digit group.
            if (opcao == 1) {    // Relatório Demonstrativo de Pagamentos por Categoria Econômica
                if (contabil.Global.exercicio < 2013) {
                    tab.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[8])) + " - " + Util.extrairStr(itm[9]));
                    tab.setDespesa_2(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[10])) + " - " + Util.extrairStr(itm[11]));
                } else {
                    tab.setDespesa(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(itm[8])) + " - " + Util.extrairStr(itm[9]));
                    tab.setDespesa_2(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(itm[10])) + " - " + Util.extrairStr(itm[11]));
                }
            } else {
                if (agrupado == true) {
                    tab.setIdRecurso(Util.extrairStr(itm[9]));
                    tab.setExercicio(Util.extrairInteiro(itm[10]));
                }
            }
            // The paid value goes into exactly one of valor (processado) or valor2 (não
            // processado); the other stays 0.
            double vl_pago = Util.extrairDouble(itm[13]); // vl_pago 
            
            //verificar se processado ou não processado            
            boolean processado = estaProcessado(acesso.getEddyConexao(), Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[12]), Util.extrairInteiro(itm[2]));  // id_empenho id_exercicio numero
            if (processado) {
                tab.setValor(vl_pago);
            } else {
                tab.setValor2(vl_pago);
            }
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Sums the payments of one registro for the current órgão and exercise that fall between data1
     * and data2.
     */
    public double getPago(int id_regempenho) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND P.ID_EXERCICIO = " + contabil.Global.exercicio
                + " AND P.ID_REGEMPENHO = " + id_regempenho
                + " AND P.DATA BETWEEN " + data1 + " AND " + data2;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]);
    }

    /**
     * Returns the first ordem id the database gives for the registro, or "" when none exists. With
     * no ORDER BY, which of several orders comes first is not fixed.
     */
    private String getOp(int id_regEmpenho) {
        String sql = "SELECT OI.ID_ORDEM\n"
                + "FROM CONTABIL_ORDEM_ITEM OI \n"
                + "WHERE  OI.ID_REGEMPENHO = " + id_regEmpenho;
        Vector v = acesso.getVector(sql);
        if (v.isEmpty()) {
            return "";
        }
        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }

    /**
     * Only an EMR empenho for the órgão and year is classified; otherwise the method logs and
     * returns false. Example: VALOR 1000, cancelado 100, canceladoNP 50, pagamento 200, processado
     * 600 give resto 1000-350=650, processado 600-300=300 and naoprocessado 650-300=350. Both are
     * positive, so the liquidation query below decides. With processado 650 instead, naoprocessado
     * is 0 and the result is true. If processado is not positive, the result is false.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
        try {
            String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR \n"
                    + "FROM CONTABIL_EMPENHO E \n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and e.ID_EXERCICIO = " + ano + "\n"
                    + "and e.ID_EMPENHO = " + id_empenho + "\n"
                    + "AND E.TIPO_DESPESA = 'EMR' ";
            // Each query's statement is closed right after its value is read, before the next
            // query runs on the same connection.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                double vl_cancelado = getCancelado(transacao, id_empenho, ano);
                double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
                double vl_processado = getProcessado(transacao, id_empenho, ano);
                double vl_pagamento = getPagamento(transacao, id_empenho, ano);
                double vl_resto = qry.getDouble("VALOR");
                qry.getStatement().close();
                vl_resto -= (vl_cancelado + vl_canceladoNP + vl_pagamento);
                double vl_naoprocessado = 0.00;
                vl_processado -= (vl_cancelado + vl_pagamento);
                // Rounding to cents keeps floating residues from making processado or
                // naoprocessado look positive.
                vl_processado = Math.round(vl_processado * 100) / 100.0;
                // When resto is exactly zero, naoprocessado stays 0.
                if (vl_resto != 0.00) {
                    vl_naoprocessado = Math.round((vl_resto - vl_processado) * 100) / 100.0;
                }

                // In the mixed case, the result is true only if this sub-empenho (numero, type
                // SER) has a liquidation dated before the current exercise year.
                if (vl_processado > 0.00 && vl_naoprocessado > 0.00) { // então tem parte processado e parte não processado
                    // se a liquidação de restos a pagar já aconteceu, então também está processado
                    sql = "SELECT count(*)\n"
                            + "from CONTABIL_LIQUIDACAO l\n"
                            + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                            + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                            + "AND e.NUMERO = " + numero + "\n"
                            + "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + contabil.Global.exercicio;
                    qry = transacao.createEddyStatement().executeQuery(sql);
                    qry.next();
                    int qtd = qry.getInt(1);
                    qry.getStatement().close();
                    if (qtd > 0) {
                        return true;
                    }
                    return false;
                } else if (vl_processado > 0.00 && vl_naoprocessado == 0.00) {
                    return true;
                } else {
                    return false;
                }
            } else {
                qry.getStatement().close();
                // A missing EMR empenho makes the payment count as não processado.
                System.out.println("Problema no empenhho: " + id_empenho + " exercicio: " + ano);

                return false;
            }
        } catch (Exception e) {
            // SQL failures become unchecked exceptions; getRelatorio does not catch them.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums liquidations of the empenho's EMR, SER and SRA registros dated before the current
     * exercise year. For empenho years before 2013, it also excludes liquidations whose aplicação
     * account is plan 212160203.
     */
    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0.00;
        String sql;
        if (ano < 2013) {
            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                    + "and p.ID_PLANO <> '212160203'\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND EXTRACT(YEAR FROM L.DATA) < " + contabil.Global.exercicio;
        } else {
            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND EXTRACT(YEAR FROM L.DATA) < " + contabil.Global.exercicio;
        }
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // SUM over no rows is SQL NULL, and getDouble returns 0 for it, so an empenho with no
            // liquidations gives 0.
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums variações for the empenho id and year from earlier exercises whose ficha is 8 or 53 or
     * whose event account is in the list chosen by Global.exercicio. From 2017 the list has two
     * accounts.
     */
    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0.00;
        String sql;
        String conta = "";

        if (contabil.Global.exercicio >= 2017) {
            conta = "'632990000','632910000'";
        } else {
            conta = "'632910100'";
        }

        // The sum is negated so it is subtracted as a positive amount in estaProcessado; no rows
        // give 0 through getDouble.
        sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN (" + conta + ") ) AND V.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + contabil.Global.exercicio + " AND V.ANO = " + ano;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same shape as getCancelado, with fichas 50 and 54 and its own account list, which has two
     * accounts from 2017.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0.00;
        String conta;
        String sql;

        if (contabil.Global.exercicio >= 2017) {
            conta = "'631910000', '631990000'";
        } else {
            conta = "'631990000'";
        }
        // The sum is negated like getCancelado's; no rows give 0 through getDouble.
        sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n"
                + "\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN (" + conta + ")) AND v.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + contabil.Global.exercicio + " AND V.ANO = " + ano;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums payments from exercises before the current one across all EMR, SER and SRA registros of
     * the empenho, so sub-empenho payments are included.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0.00;
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO < " + contabil.Global.exercicio + "\n"
                + "AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters, so property names must
     * match the template field names. As a non-static inner class, each instance is tied to the
     * enclosing report object.
     */
    public class Tabela {

        private String data;
        private String id_empenho;
        private String fornecedor;
        private String conta;
        private String documento;
        private String numero;
        private double valor;
        private double valor2;
        private String op;
        private String despesa;
        private String despesa_2;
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

        public String getDespesa_2() {
            return despesa_2;
        }

        public void setDespesa_2(String despesa_2) {
            this.despesa_2 = despesa_2;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getId_empenho() {
            return id_empenho;
        }

        public void setId_empenho(String id_empenho) {
            this.id_empenho = id_empenho;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }
    }
}
