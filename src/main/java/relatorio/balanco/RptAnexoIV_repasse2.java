/*
 * Builds a payment report for agreements of TIPO 4 for one payment exercise and the current organ,
 * and shows it on screen or prints it. The constructor opens a progress dialog, and
 * exibirRelatorio runs the rest. getRelatorio comes first: it turns each payment row into a Tabela
 * bean. exibirRelatorio then gathers the organ header and signatures as parameters, fills the
 * "bal_anexoIV_2" template and disposes the dialog. Tabela's setters translate the agreement-kind
 * code and the application code into labels as values are stored.
 */
package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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

public class RptAnexoIV_repasse2 {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * When true, the filled report opens in a viewer window; when false, it is printed directly.
     */
    private Boolean ver_tela = true;
    /**
     * Defaults to the global exercise, and only the four-argument constructor replaces it; it
     * filters payments by P.ID_EXERCICIO and is passed to the template as "exercicio".
     */
    private int id_exercicio = Global.exercicio;

    public RptAnexoIV_repasse2(java.awt.Dialog dlg, Acesso a, Boolean visualizar, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        id_exercicio = exercicio;

        // The dialog becomes visible immediately, and getRelatorio later sets its maximum from the
        // row count; update(getGraphics()) forces an immediate paint.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public RptAnexoIV_repasse2(java.awt.Dialog dlg, Acesso a, Boolean visualizar) {
        acesso = a;
        ver_tela = visualizar;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs once per instance, since it ends by disposing the progress dialog owned by this object.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;


        // Loading rows first lets the progress bar move during the main query and mapping loop.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;

        // If the organ header read fails, it is only logged and the name, city and state
        // parameters go in as null.
        try {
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
        // The user name is joined by " - " to today's date as formatted by Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // Parameter keys must equal the names declared in the compiled template; "logo" is added
        // only when crest bytes were read.
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        
        // Only the first row is used, giving three signer names and positions for this exercise
        // and organ.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  " +
                             "FROM CONTABIL_ASSINATURAS "
                             + "WHERE ID_EXERCICIO = "+id_exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        JasperPrint impressao = null;
        try {
            // Unlike the other report class, this one loads the "_2" template from the classpath
            // and fills it from the bean list.
            InputStream input = getClass().getResourceAsStream("/rpt/bal_anexoIV_2.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing, and false means no print dialog
                // is shown, so the report goes to the default printer.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // The dialog is disposed whether the fill succeeded or a caught error was reported.
        progress.dispose();
    }

    /**
     * Maps each payment row, in query order, to a Tabela and reports progress per row.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        // Unlike the other report class, this query selects NUM_AUTORIZACAO, CC.FINALIDADE and
        // fh.ID_APLICACAO, filters on CC.TIPO = 4 and the payment exercise, and orders by supplier
        // name, application code and payment date.
        String sql = "select CC.ID_CONVENIO, F.NOME, F.ENDERECO, F.NUMERO, F.CIDADE, F.CEP, CC.VALOR, P.DATA, CC.NUM_AUTORIZACAO, \n"
                + "TRIM(CC.TIPO_CONVENIO) as TIPO_CONVENIO, P.VALOR, F.ATIVIDADE, CC.TIPO_FORNECEDOR, CC.TIPO, CC.OBJETO, CC.FINALIDADE, CC.ID_RECURSO,\n"
                + "F.CPF_CNPJ, fh.ID_APLICACAO\n"
                + "from CONTABIL_CONVENIO CC\n"
                + "join CONTABIL_CONVENIO_FICHA CF on CF.ID_CONVENIO = CC.ID_CONVENIO and CF.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                + "join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = CF.ID_FICHA and FH.ID_EXERCICIO = CF.ID_EXERCICIO and FH.ID_ORGAO = CF.ID_ORGAO\n"
                + "join CONTABIL_EMPENHO E on E.ID_FICHA = FH.ID_FICHA and E.ID_EXERCICIO = FH.ID_EXERCICIO and E.ID_ORGAO = FH.ID_ORGAO AND E.ID_CONVENIO = CC.ID_CONVENIO\n"
                + "join CONTABIL_PAGAMENTO P on P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                + "where CC.TIPO = 4 and P.ID_EXERCICIO = "+id_exercicio+" AND FH.ID_ORGAO ="+Util.quotarStr(Global.Orgao.id)+"\n"
                + "order by CC.TIPO, F.NOME, fh.ID_APLICACAO, P.DATA";
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        // With no rows, the maximum becomes -1 and the loop body never runs.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            RptAnexoIV_repasse2.Tabela tab = new RptAnexoIV_repasse2.Tabela();
            // Column 9 is the trimmed TIPO_CONVENIO, which setTipo translates; for example "5"
            // becomes "SUBVENÇÃO".
            tab.setTipo(Util.extrairStr(itm[9]).trim());
            tab.setContrato(Util.mascarar("####/####", Util.extrairStr(itm[0])));
            tab.setFornecedor(Util.extrairStr(itm[1]));
            tab.setCnpj(Util.extrairStr(itm[17]));
            // The address is street, a comma, then number, city and CEP separated by spaces, so
            // "Rua A", "10", "Campinas" and "13000000" give "Rua A,10 Campinas 13000000".
            tab.setEndereco(Util.extrairStr(itm[2]) + "," + Util.extrairStr(itm[3]) + " " + Util.extrairStr(itm[4]) + " " + Util.extrairStr(itm[5]));
            // Objetivo takes the agreement's FINALIDADE, column 15, not OBJETO.
            tab.setObjetivo(Util.extrairStr(itm[15]));
            tab.setVal1(Util.extrairDouble(itm[6]));
            tab.setData(Util.parseSqlToBrDate(itm[7]));
            // Vigencia here holds the raw NUM_AUTORIZACAO text, not a date.
            tab.setVigencia(Util.extrairStr(itm[8]));
            // Column 18 is the expense ficha's ID_APLICACAO, which setFonte labels by its first
            // two characters.
            tab.setFonte(Util.extrairStr(itm[18]));
            tab.setVal2(Util.extrairDouble(itm[10]));
            lista.add(tab);
        }
        return lista;
    }

     /**
      * A bean whose getters JRBeanCollectionDataSource reads by property name, so renaming a
      * property means renaming the matching template field; as an inner class, it needs an
      * enclosing report instance.
      */
     public class Tabela {

        private String contrato;
        private String fornecedor;
        private double val1;
        private double val2;
        private String cnpj;
        private String endereco;
        private String objetivo;
        private String fonte;
        private String data;
        private String vigencia;
        private String tipo;
        
        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }
        public String getContrato() {
            return contrato;
        }

        public void setContrato(String contrato) {
            this.contrato = contrato;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getFonte() {
            return fonte;
        }

        /**
         * The label comes from the first two characters, which the code requires to exist: "01"
         * gives MUNICIPAL, "02" and "03" give ESTADUAL, "05" gives FEDERAL, and any other prefix
         * falls back to MUNICIPAL. Each label keeps its prefix, so "0512" becomes "FEDERAL - 05"
         * and "07" becomes "MUNICIPAL - 07".
         */
        public void setFonte(String fonte) {
          
            if (fonte.substring(0, 2).equals("01")) {
                fonte = "MUNICIPAL" +" - "+ fonte.substring(0, 2);

            } else if (fonte.substring(0, 2).equals("02") || fonte.substring(0, 2).equals("03")) {
                fonte = "ESTADUAL"+" - "+ fonte.substring(0, 2);

            } else if (fonte.substring(0, 2).equals("05")) {
                fonte = "FEDERAL" +" - "+ fonte.substring(0, 2);

            } else{fonte = "MUNICIPAL" +" - "+ fonte.substring(0, 2);}
            this.fonte = fonte;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getObjetivo() {
            return objetivo;
        }

        public void setObjetivo(String objetivo) {
            this.objetivo = objetivo;
        }

        public double getVal1() {
            return val1;
        }

        public void setVal1(double val1) {
            this.val1 = val1;
        }

        public double getVal2() {
            return val2;
        }

        public void setVal2(double val2) {
            this.val2 = val2;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getVigencia() {
            return vigencia;
        }

        public void setVigencia(String vigencia) {
            this.vigencia = vigencia;
        }

        public String getTipo() {
            return tipo;
        }

        public void setTipo(String tipo) {
            // Codes "1" and "4" map to AUXÍLIO, "2" and "5" map to SUBVENÇÃO, and "3" and "6" map
            // to CONTRIBUIÇÃO; any other code is kept as given.
            if (tipo.equals("1") || tipo.equals("4")) {
                tipo = "AUXÍLIO";

            } else if (tipo.equals("2") || tipo.equals("5")) {
                tipo = "SUBVENÇÃO";

            } else if (tipo.equals("3") || tipo.equals("6")) {
                tipo = "CONTRIBUIÇÃO";

            }
            this.tipo = tipo;
        }

    }

}
