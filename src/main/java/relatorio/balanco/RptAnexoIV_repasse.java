/*
 * Builds a payment report for agreements with suppliers whose type is 'F', for one exercise and
 * the current organ, and either shows it on screen or prints it. The constructor opens a progress
 * dialog, and exibirRelatorio then drives the whole run. getRelatorio comes first: it loads one
 * row per payment and maps each row into a Tabela bean. exibirRelatorio then reads the organ
 * header and signatures into report parameters, fills the compiled Jasper template from the bean
 * list and finally disposes the dialog.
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

public class RptAnexoIV_repasse {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * True opens the JasperViewer window; false sends the filled report straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Starts as the global exercise, and only the four-argument constructor overrides it; both SQL
     * filters and the "exercicio" report parameter read this value.
     */
    private int id_exercicio = Global.exercicio;

    public RptAnexoIV_repasse(java.awt.Dialog dlg, Acesso a, Boolean visualizar) {
        acesso = a;
        ver_tela = visualizar;

        // The dialog is shown at construction so it is already visible while getRelatorio runs,
        // which sets its maximum from the row count; update(getGraphics()) paints it at once
        // instead of waiting for the event queue.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public RptAnexoIV_repasse(java.awt.Dialog dlg, Acesso a, Boolean visualizar, int exercicio) {
        acesso = a;
        ver_tela = visualizar;
        id_exercicio = exercicio;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report and is meant to be called once per instance, because it disposes the
     * progress dialog created by the constructor.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;
        
        // Rows are loaded before the header lookups, so the progress bar advances during the
        // heaviest query and loop.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;

        // If the organ lookup fails, it is only logged, and orgao, cidade and estado stay null, so
        // the report still fills with empty header fields.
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
        // Footer text is the user name, then " - ", then today's date as converted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        
        // Keys must match the parameter names declared in the compiled template, and "logo" is
        // supplied only when the organ row carried crest bytes.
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
        
        // Only the first signature row for this exercise and organ is read, giving up to three
        // signer names with their positions.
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
            // The compiled template comes from the classpath, and filling it reads the Tabela
            // beans through ds.
            InputStream input = getClass().getResourceAsStream("/rpt/bal_anexoIV.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // With the second argument false, closing the viewer window does not exit the
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing, and printReport with false prints to the
                // default printer without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // This runs after both success and a caught fill error, closing the dialog opened in the
        // constructor.
        progress.dispose();
    }

    /**
     * Returns one Tabela per payment row, in query order, and advances the progress bar once per
     * row.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        // The joins chain agreement to agreement ficha, expense ficha, commitment (which must
        // reference the same agreement), payment and supplier, so an agreement appears once per
        // payment; ordering by TIPO, exercise, agreement and payment date groups the rows by type.
        String sql = "select CC.ID_CONVENIO, F.NOME, F.ENDERECO, F.NUMERO, F.CIDADE, F.CEP, CC.VALOR, P.DATA, CC.DT_ASSINATURA, \n"
                + "TRIM(CC.TIPO_CONVENIO) as TIPO_CONVENIO, P.VALOR, F.ATIVIDADE, CC.TIPO_FORNECEDOR, CC.TIPO, CC.OBJETO, F.FINALIDADE, CC.ID_RECURSO, \n"
                + "F.CPF_CNPJ, CC.TIPO_LEGISLACAO\n"
                + "from CONTABIL_CONVENIO CC\n"
                + "join CONTABIL_CONVENIO_FICHA CF on CF.ID_CONVENIO = CC.ID_CONVENIO and CF.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                + "join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = CF.ID_FICHA and FH.ID_EXERCICIO = CF.ID_EXERCICIO and FH.ID_ORGAO = CF.ID_ORGAO\n"
                + "join CONTABIL_EMPENHO E on E.ID_FICHA = FH.ID_FICHA and E.ID_EXERCICIO = FH.ID_EXERCICIO and E.ID_ORGAO = FH.ID_ORGAO AND E.ID_CONVENIO = CC.ID_CONVENIO\n"
                + "join CONTABIL_PAGAMENTO P on P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "join FORNECEDOR F on F.ID_FORNECEDOR = E.ID_FORNECEDOR and F.ID_ORGAO = E.ID_ORGAO\n"
                + "where CC.TIPO_FORNECEDOR = 'F' and FH.ID_EXERCICIO = "+id_exercicio+" AND FH.ID_ORGAO ="+Util.quotarStr(Global.Orgao.id)+"\n"
                + "order by CC.TIPO, CC.ID_EXERCICIO, CC.ID_CONVENIO, P.DATA";
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        // An empty result sets the maximum to -1, and the loop then does not run.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            RptAnexoIV_repasse.Tabela tab = new RptAnexoIV_repasse.Tabela();
            
            // Column positions follow the select list; itm[17] is CPF_CNPJ, and itm[6] is the
            // agreement value while itm[10] is the payment value.
            tab.setContrato(Util.mascarar("####/####", Util.extrairStr(itm[0])));
            tab.setFornecedor(Util.extrairStr(itm[1]));
            tab.setCnpj(Util.extrairStr(itm[17]));
            // Address concatenation gives, for example, street "Rua A", number "10", city
            // "Campinas" and CEP "13000000" as "Rua A,10 Campinas 13000000".
            tab.setEndereco(Util.extrairStr(itm[2]) + "," + Util.extrairStr(itm[3]) + " " + Util.extrairStr(itm[4]) + " " + Util.extrairStr(itm[5]));
            tab.setVal1(Util.extrairDouble(itm[6]));
            tab.setData(Util.parseSqlToBrDate(itm[7]));
            // Vigencia holds the agreement signature date, CC.DT_ASSINATURA.
            tab.setVigencia(Util.parseSqlToBrDate(itm[8]));
            // Column 18 is CC.TIPO_LEGISLACAO, which setFonte turns into a government level.
            tab.setFonte(Util.extrairStr(itm[18]));
            tab.setVal2(Util.extrairDouble(itm[10]));
            // An empty TIPO skips the numeric parse; values 1, 2 and 3 set both the type label and
            // the object text, and any other value leaves tipo and objetivo null.
            if(Util.extrairStr(itm[13]).length() > 0 ){
                if(Util.extrairInteiro(itm[13]) == 1){
                    tab.setTipo("CONTRATOS");
                    tab.setObjetivo(Util.extrairStr(itm[14]));
                }else if(Util.extrairInteiro(itm[13]) == 2){
                    tab.setTipo("TERMO DE PARCERIA");
                    tab.setObjetivo(Util.extrairStr(itm[14]));
                }else if(Util.extrairInteiro(itm[13]) == 3){
                    tab.setTipo("CONVÊNIOS");
                    tab.setObjetivo(Util.extrairStr(itm[14]));
                }
            }
            lista.add(tab);
        }
        return lista;
    }

     /**
      * A bean read by JRBeanCollectionDataSource through its getters, so the property names must
      * match the field names in the template; it is an inner class, so it is created from an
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
         * Codes "1" and "4" map to FEDERAL, "2" and "5" map to ESTADUAL, and "3" and "6" map to
         * MUNICIPAL; any other code, for example "7", is stored unchanged.
         */
        public void setFonte(String fonte) {
          
            if (fonte.equals("1") || fonte.equals("4")) {
                fonte = "FEDERAL";

            } else if (fonte.equals("2") || fonte.equals("5")) {
                fonte = "ESTADUAL";

            } else if (fonte.equals("3") || fonte.equals("6")) {
                fonte = "MUNICIPAL";

            }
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
            this.tipo = tipo;
        }

    }

    
}
