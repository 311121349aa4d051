/*
 * Produces the sub-empenho and payment control report for one empenho, keeping two running
 * balances. exibirRelatorio sums the empenho ('EMO') and annulment ('EOA') values and then sets
 * two starting balances. vl_saldo starts at empenho plus annulments and drops with each
 * sub-empenho row. vl_saldoPagto starts at the empenho value alone and drops with each payment
 * row. getRelatorio reads the caller's query, routes each row by its TIPO column to one balance,
 * and stores both current balances in every Tabela bean. The header, parameters, template choice,
 * and view or print step follow, so both balances must be set before getRelatorio runs.
 */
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptControleSubPagto {

    private final Acesso acesso;
    private final DlgProgresso progress;
    /**
     * Caller-supplied SQL that must return DATA, NUMERO, HISTORICO, DOCUMENTO, VALOR and TIPO;
     * both balances accumulate in the order its rows come back.
     */
    private String cmd = "";
    private Boolean ver_tela = true;
    private String subtitulo = "";
    private String codigo = "";
    private double vl_saldo = 0;
    /**
     * Payment balance; unlike vl_saldo it is not reduced by annulments.
     */
    private double vl_saldoPagto = 0;
    private double vl_empenho = 0;
    private double vl_anulado = 0;
    private final boolean somenteCabecalho;

    public RptControleSubPagto(Dialog dlg, Acesso a, Boolean visualizar, String cmdControle, String numeroEmpenho, String subtit, boolean somenteCabecalho) {
        acesso = a;
        ver_tela = visualizar;
        cmd = cmdControle;
        subtitulo = subtit;
        codigo = numeroEmpenho;
        this.somenteCabecalho = somenteCabecalho;
        // progress
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        String setor = null, estado = null, orgao = null;
        Map parametros = new HashMap();
        String sql = "";
        // Normalises the number, e.g. "0042" becomes "42", before it is placed in the SQL; a
        // non-numeric value throws NumberFormatException out of this method.
        codigo = String.valueOf(Integer.parseInt(codigo));

        //buscar valor do empenho
        sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO E "
                + "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "WHERE E.ID_EMPENHO = " + codigo + " AND E.TIPO_DESPESA = 'EMO' AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        System.out.println(sql);
        EddyDataSource.Query qry_emp = acesso.newQuery(sql);
        qry_emp.next();
        vl_empenho = qry_emp.getDouble(1);
        parametros.put("vl_empenho", Util.parseSqlToBrFloat(vl_empenho));

        //buscar valor do anulado
        sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E "
                + "JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "WHERE E.ID_EMPENHO = " + codigo + " AND E.TIPO_DESPESA = 'EOA'  AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        System.out.println(sql);
        qry_emp = acesso.newQuery(sql);
        qry_emp.next();
        vl_anulado = qry_emp.getDouble(1);
        // The annulment is displayed as a positive amount, while vl_anulado keeps its sign for the
        // balance below.
        parametros.put("vl_anulado", vl_anulado < 0 ? Util.parseSqlToBrFloat(vl_anulado * -1) : Util.parseSqlToBrFloat(vl_anulado));

        // Example: empenho 1000 and annulments -150 give vl_saldo 850, while vl_saldoPagto starts
        // at 1000.
        vl_saldo = vl_empenho + vl_anulado;
        vl_saldoPagto = vl_empenho;

        // Must run after both balances are set above, since getRelatorio mutates them from these
        // starting values.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);        

        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        ResultSet qry = this.acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked; only SQLException is caught here, and it is
            // only logged.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", "EMPENHO Nº: " + Util.formatar("0000", Integer.parseInt(codigo)));
        parametros.put("subtitulo", subtitulo);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("data", "DATA: " + Util.hoje());

        
        try {
            InputStream input;
            // Both templates take the same parameters and rows; only the layout file changes.
            if (somenteCabecalho) {
                input = this.getClass().getResourceAsStream("/rpt/controlesub.jasper");
            } else {
                input = this.getClass().getResourceAsStream("/rpt/controlesubpagto.jasper");
            }
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) // prévia
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false); // impressão direta
            }
        } catch (JRException e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        progress.dispose();
    }

    /**
     * Runs cmd through a plain statement on the connection. An SQLException is printed and the
     * beans built so far are returned. The progress maximum is fixed at 100 whatever the row
     * count, while i counts rows.
     */
    public List getRelatorio() {
        ResultSet qry;
        List lista = new ArrayList();
        Tabela tab;

        try {
            qry = acesso.getEddyConexao().createEddyStatement().executeQuery(cmd);
            progress.setMaxProgress(100);
            int i = 0;
            boolean algunSubEmpenho = false;
            while (qry.next()) {
                algunSubEmpenho = true;
                progress.setProgress(i);
                tab = new Tabela();
                tab.setData(Util.parseSqlToBrDate(qry.getString("DATA")));
                tab.setNumero(Util.formatar("000", qry.getInt("NUMERO")));
                // A negative VALOR replaces the history text for both row kinds.
                tab.setHistorico(getHistorico(qry.getString("HISTORICO"), qry.getDouble("VALOR")));
                tab.setDocumento(qry.getString("DOCUMENTO"));

                // TIPO "E" (in any case) is a sub-empenho row; any other value is a payment. Each
                // row fills either valor or valorpagto, leaving the other at 0. Example: starting
                // at 850/1000, an "E" row of 300 gives saldo 550 with saldopagto 1000. A following
                // payment row of 200 then gives saldopagto 800 with saldo still 550. A null TIPO
                // throws NullPointerException, which this method does not catch.
                if (qry.getString("TIPO").equalsIgnoreCase("E")) {
                    tab.setValor(qry.getDouble("VALOR"));
                    vl_saldo = vl_saldo - qry.getDouble("VALOR");
                    tab.setSaldo(vl_saldo);
                    tab.setSaldopagto(vl_saldoPagto);
                } else {
                    tab.setValorpagto(qry.getDouble("VALOR"));
                    vl_saldoPagto = vl_saldoPagto - qry.getDouble("VALOR");
                    tab.setSaldopagto(vl_saldoPagto);
                    tab.setSaldo(vl_saldo);
                }
                lista.add(tab);
                i++;
            }

            // With no rows, one placeholder line carries the untouched starting balances as both
            // value and balance on each side; the progress bar jumps to full.
            if (!algunSubEmpenho) {
                tab = new Tabela();
                tab.setData("");
                tab.setDocumento("");
                tab.setHistorico("Não há sub-empenho");
                tab.setNumero("");
                tab.setSaldo(vl_saldo);
                tab.setValor(vl_saldo);

                tab.setSaldopagto(vl_saldoPagto);
                tab.setValorpagto(vl_saldoPagto);

                lista.add(tab);
                progress.setProgress(progress.getMaxProgress());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return lista;
    }

    /**
     * Negative values mark an annulled entry, so its own history text is replaced by a fixed
     * message.
     */
    private String getHistorico(String historico, double valor) {
        if (valor < 0) {
            return "SUB-EMPENHO ANULADO NESTA DATA";
        }
        return historico;
    }

    /**
     * Row bean for JRBeanCollectionDataSource; its getters define the field names the templates
     * read, including valorpagto and saldopagto for the payment columns.
     */
    public class Tabela {

        private String numero;
        private String historico;
        private String data;
        private String documento;
        private double valor;
        private double saldo;
        private double valorpagto;
        private double saldopagto;        

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getHistorico() {
            return historico;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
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

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getValorpagto() {
            return valorpagto;
        }

        public void setValorpagto(double valorpagto) {
            this.valorpagto = valorpagto;
        }

        public double getSaldopagto() {
            return saldopagto;
        }

        public void setSaldopagto(double saldopagto) {
            this.saldopagto = saldopagto;
        }
        
        
    }
}
