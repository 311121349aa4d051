/*
 * Builds a revenue trial balance whose rows come from a query supplied by the caller, and then
 * shows or prints it. The constructor stores that query, the period bounds, the reference month
 * and a revenue-type selector, and opens a progress dialog. exibirRelatorio then runs
 * getRelatorio, which calls somaReceita three times per row to get month, period and whole-year
 * totals. Header data for the global órgão is read on a separate transaction connection. Both
 * connections are closed and the dialog disposed in finally blocks, whether filling succeeds or
 * throws.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyConnection;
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
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteReceitaDiaria {

    private DlgProgresso progress;
    private Boolean visualizar = true;
    /**
     * Must return the columns CODIGO, ID_FICHA and RECEITA, which getRelatorio reads by name.
     */
    private String sql;
    /**
     * Period bounds are placed unquoted into a BETWEEN clause, so they must already be valid SQL
     * date literals.
     */
    private String data1;
    private String data2;
    private String titulo;
    /**
     * Month number used by the month-column filter in somaReceita.
     */
    private int referencia;
    /**
     * A value of 1 selects REO/ROA entries; any other value selects REE/REA.
     */
    private int tipo;
    private Acesso acesso;

    public RptBalanceteReceitaDiaria(Dialog dlg, Acesso acesso, boolean visualizar, String sql, String data1, String data2, int referencia, String titulo, int tipo) {
        this.visualizar = visualizar;
        this.sql = sql;
        this.acesso = acesso;
        this.referencia = referencia;
        this.data1 = data1;
        this.data2 = data2;
        this.titulo = titulo;
        this.tipo = tipo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() throws Exception {

        // This connection serves only the órgão header query; getRelatorio opens and closes its
        // own.
        EddyConnection trans = acesso.novaTransacao();
        try {
            String cidade = null;
            String secretaria = null;
            String setor = null;
            String estado = null;
            String orgao = null;
            List lista = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

            //obtem dados do orgao
            String sql_orgao = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = trans.createEddyStatement().executeQuery(sql_orgao);
            byte[] brasao_bytes = null;
            // A missing órgão row or a read error here propagates and aborts the report rather
            // than leaving blank header values.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            // Always passed; without brasão bytes the value is the empty icon's image.
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("usuario_data", usuario_data);
            parametros.put("titulo", titulo);
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("exercicio", String.valueOf(Global.exercicio));
            parametros.put("data", "DATA: " + Util.hoje());

            progress.getLabel().setText("Construindo relatório...");
            // Marks row loading as complete before filling, which reports no progress steps of its
            // own.
            progress.setProgress(progress.getMaxProgress());
            InputStream input = this.getClass().getResourceAsStream("/rpt/balancetereceitadiaria.jasper");
            // getResourceAsStream returns null when the template is not on the classpath, so this
            // fails with a clear message before the fill.
            if (input == null) {
                throw new Exception("Relatório não encontrado internamente.");
            }
            JasperPrint impressao = null;
            try {

                //prepara relatório
                if (visualizar == false) {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    JasperPrintManager.printReport(impressao, false);
                } else {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            if (progress != null) {
                progress.dispose();
            }
        }
    }

    public List getRelatorio() {
        List lista = new ArrayList();
        EddyConnection trans = acesso.novaTransacao();
        try {
            // Progress grows by one per row against a fixed maximum of 50, whatever the number of
            // rows.
            progress.setMaxProgress(50);
            ResultSet qry = trans.createEddyStatement().executeQuery(sql);
            progress.setProgress(0);
            while (qry.next()) {
                progress.setProgress(progress.getProgress() + 1);
                Tabela tab = new Tabela();
                tab.setCodigo(qry.getString("CODIGO"));
                tab.setFicha(qry.getString("ID_FICHA"));
                tab.setEspecificacao(qry.getString("RECEITA"));
                // Status 0 is the reference month, 2 the data1 to data2 period and 1 the whole
                // exercise; referencia 3 limits vlmes to month 3.
                tab.setVlmes(somaReceita(qry.getString("ID_FICHA"), 0, referencia));
                tab.setVlperiodo(somaReceita(qry.getString("ID_FICHA"), 2, referencia));
                tab.setVlano(somaReceita(qry.getString("ID_FICHA"), 1, referencia));
                lista.add(tab);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return lista;
    }

    /**
     * Sums entries of the selected types for one ficha in the global órgão and exercise, filtered
     * by status. An unknown status leaves the filter empty and sums the whole exercise, just like
     * status 1. The total is read from the single aggregate row returned by getVector.
     */
    public double somaReceita(String id, int status, int mes) {
        String condicao = "";
        if (status == 0) {
            condicao = " AND EXTRACT(MONTH FROM DATA) = " + mes;
        } else if (status == 1) {
            condicao = " ";
        } else if (status == 2) {
            condicao = " AND DATA between " + data1 + " and " + data2;
        }
        String tipo_receita;
        //tipo 1 = REO/ROA, demais = REE/REA
        if (tipo == 1) {
            tipo_receita = "TIPO IN ('REO', 'ROA')";
        } else {
            tipo_receita = "TIPO IN ('REE', 'REA')";
        }

        String sql_receita = "select sum(VALOR) from CONTABIL_LANCTO_RECEITA \n"
                + "where " + tipo_receita + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and ID_FICHA = " + id + condicao;
        Vector qry = acesso.getVector(sql_receita);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Bean for one report line, read by the template through its getters; ficha stays the String
     * read from ID_FICHA.
     */
    public class Tabela {

        private String codigo;
        private String ficha;
        private double vlmes;
        private double vlperiodo;
        private double vlano;
        private String especificacao;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getEspecificacao() {
            return especificacao;
        }

        public void setEspecificacao(String especificacao) {
            this.especificacao = especificacao;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public double getVlano() {
            return vlano;
        }

        public void setVlano(double vlano) {
            this.vlano = vlano;
        }

        public double getVlmes() {
            return vlmes;
        }

        public void setVlmes(double vlmes) {
            this.vlmes = vlmes;
        }

        public double getVlperiodo() {
            return vlperiodo;
        }

        public void setVlperiodo(double vlperiodo) {
            this.vlperiodo = vlperiodo;
        }
    }
}
