/*
 * Builds a Jasper report of advance-payment devolutions for the current organ and exercise in
 * Global, and either shows it or prints it. The constructor stores the caller's SQL, the copy mode
 * and the access object, and opens a progress dialog at once. exibirRelatorio then reads the organ
 * header data, fills the compiled report once per copy and closes the dialog. Each fill calls
 * getRelatorio, which reruns the stored SQL and turns every row into a Tabela bean, running
 * further lookups per row for commitment, payment, expense nature and devolution totals. All
 * lookups filter by Global.Orgao.id and Global.exercicio, so both must be set before a report is
 * made.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * An instance owns one progress dialog, which the constructor opens and a successful
 * exibirRelatorio disposes.
 */
public class RptEmissaoDevolucao{
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL that getRelatorio runs for the report rows. It must return every column getRelatorio
     * reads by name, such as ID_ADIANTAMENTO, NUMERO, ID_EMPENHO, VALOR, ID_FICHA and ID_RECURSO.
     */
    private String cmd     = "";
    /**
     * When true, the filled report opens in a viewer window; when false, it goes straight to the
     * printer.
     */
    private Boolean ver_tela = true;
    /**
     * Copy mode: 2 fills the report twice, labelled as first and second copy, and any other value
     * fills it once as the first copy.
     */
    private int via ;

    public RptEmissaoDevolucao(Acesso acessoSistema, Boolean visualizar, String sql, int via,Dialog dlg){
        this.acesso = acessoSistema;
        this.ver_tela = visualizar;
        this.cmd      = sql;
        this.via      = via;
        // The progress range starts at zero on both ends; getRelatorio sets the maximum to the row
        // count before each fill.
        this.progress = new DlgProgresso(dlg,0,0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints the dialog at once, so the label appears before the report work starts instead of
        // waiting for a later repaint.
        this.progress.update(this.progress.getGraphics());
    }
    

    /**
     * synchronized serializes concurrent calls on the same instance, since those calls share the
     * progress dialog and the stored SQL.
     */
    public synchronized void exibirRelatorio(){
        String cidade      = null;
        String secretaria  = null;
        String id_orgao    = null;
        String setor       = null;
        String estado      = null;
        String orgao       = null;

           String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ID_ORGAO"+
                        " FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = acesso.getQuery(sql);
            byte[] brasao_bytes = null;
            try{
                // The result of next() is not checked. With no organ row, the reads below throw
                // and the catch prints a message, leaving orgao, estado and the crest bytes null.
                qry.next();
                orgao     = qry.getString(1);
                id_orgao  = qry.getString(5);
                cidade    = qry.getString(3);
                estado    = qry.getString(4);
                brasao_bytes = qry.getBytes(2);
            }catch(Exception e) {System.out.println("Falha ao obter orgao. " + e); }

            ImageIcon brasao = new ImageIcon();
            // The crest image is built only when bytes are present; otherwise the empty ImageIcon
            // gives a null image for the logo parameter.
            if(brasao_bytes != null) brasao.setImage ( Toolkit.getDefaultToolkit().createImage(brasao_bytes) );
            // Footer text: the user name, then " - ", then today's date as formatted by
            // Util.parseSqlToBrDate.
            String usuario_data = Global.Usuario.nome + " - ";
                   usuario_data += Util.parseSqlToBrDate(new Date());

            String processo = "";
            // Every copy shares these parameters; processo is always empty and setor is always
            // null here.
            Map parametros = new HashMap();
            parametros.put("processo"     , processo);
            parametros.put("orgao"        , orgao);
            parametros.put("logo"         , brasao.getImage());
            parametros.put("empresa"      , Global.getRodape());
            parametros.put("usuario_data" , usuario_data);
            parametros.put("setor"        , setor);
            parametros.put("estado"       , estado);
            parametros.put("exercicio"    , String.valueOf(Global.exercicio) );
            JasperPrint impressao  = null;

            try{
                JRBeanCollectionDataSource ds = null;
                // Classpath resource of the compiled report. A fresh stream is opened for each
                // fill because a stream can be read only once.
                String caminho = "/rpt/processodevolucao.jasper";

                // Example: via = 2 runs the loop with i = 1 and i = 2, giving two separate viewer
                // windows or print jobs whose rows read 1ª VIA and 2ª VIA. via = 1 or 0 takes the
                // else branch and gives one copy labelled 1ª VIA.
                if(via == 2) {
                      for (int i = 1; i <= 2; i++) {
                        // Each pass reruns the report SQL and all per-row lookups, so the second
                        // copy reflects the data as it stands when that pass runs.
                        java.util.List lista = getRelatorio(i);
                        ds = new JRBeanCollectionDataSource(lista);
                        InputStream input = getClass().getResourceAsStream(caminho);
                        impressao = JasperFillManager.fillReport(input, parametros, ds);
                        if(ver_tela){
                            // Passing false for exit-on-close means closing the viewer does not
                            // end the application.
                            JasperViewer viewer = new JasperViewer(impressao,false);
                            viewer.setVisible(true);
                        } else{
                            // Passing false skips the print dialog, so the job goes to the default
                            // printer without asking.
                            JasperPrintManager.printReport(impressao, false);
                        }
                    }
                } else {
                    java.util.List lista = getRelatorio(1);
                    ds = new JRBeanCollectionDataSource(lista);
                    InputStream input = getClass().getResourceAsStream(caminho);
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    if(ver_tela){
                        JasperViewer viewer = new JasperViewer(impressao,false);
                        viewer.setVisible(true);
                    } else{
                        JasperPrintManager.printReport(impressao, false);
                    }
                }
                    // Reached only after every copy has been shown or printed; on failure the
                    // catch below shows an error message instead.
                    progress.dispose();

            }catch (Exception e){
                JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
    }
    
    /**
     * Reads every row of the stored SQL into a list of Tabela beans for one copy; numeroVia only
     * chooses the copy label. When a lookup for a row finds nothing, the row is still kept, with
     * those bean fields left blank or empty.
     */
    public java.util.List getRelatorio(int numeroVia) {
        String processo = "";
        Map parametros = new HashMap();
        parametros.put("processo"     , processo);

        java.util.List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);

        // Progress is set to the row index before the row is handled, so the bar shows how many
        // rows are already finished.
        progress.setMaxProgress( qry.getRowCount() );
        int i = 0;
        while(qry.next()){
            progress.setProgress(i);
            Tabela tab = new Tabela();

            tab.setProcesso(Util.formatar("0000",qry.getInt("ID_ADIANTAMENTO")));
            // A NUMERO of zero or less leaves the bean's numero null instead of formatting it.
            if(qry.getInt("NUMERO") >0 )tab.setNumero(Util.formatar("000",qry.getInt("NUMERO")));
            tab.setEmpenho(Util.formatar("0000",qry.getInt("ID_EMPENHO")));
            // getEmpenho returns null when the identifier is empty or no commitment matches. The
            // organ, unit, commitment date and sub-element fields then stay blank for that row.
            String nome[] = getEmpenho(qry.getString("ID_EMPENHO"),qry.getString("NUMERO"));
            if(nome != null){
                tab.setOrgao(nome[0]);
                tab.setUnidade(nome[1]);
                // nome[2] is the raw date string from the commitment query, converted here for
                // display.
                tab.setDt_empenho(Util.parseSqlToBrDate(nome[2]));
                tab.setSub_elemento(Util.extrairStr(nome[3]));
            }
            // Payment date for the same commitment and number, or an empty string when the
            // commitment id is empty or no payment exists.
            tab.setDt_pagamento(getPagamento(qry.getString("ID_EMPENHO"),qry.getString("NUMERO")));
            tab.setDt_vencimento(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")));
            tab.setDt_termino(Util.parseSqlToBrDate(qry.getDate("DT_TERMINO")));
            tab.setMotivo(qry.getString("MOTIVO"));
            tab.setAgencia(qry.getString("AGENCIA"));
            tab.setBanco(qry.getString("FEBRABAN"));
            tab.setN_conta(qry.getString("CONTA_NUMERO"));
            tab.setCpf(qry.getString("CPF_CNPJ"));
            tab.setNatureza(getNatureza(qry.getString("ID_FICHA")));
            tab.setResponsavel(qry.getString("FORNECEDOR"));
            tab.setValor(qry.getDouble("VALOR"));
            // Effective value is the advance minus its devolutions. For example, VALOR 1000.00
            // with devolutions of 300.00 and 150.00 gives 550.00.
            tab.setVl_efetivado(qry.getDouble("VALOR") - (getValorTotalDevolucao(qry.getInt("ID_ADIANTAMENTO"))));
            // This sum is read directly from the devolution table by advance, organ and exercise,
            // whereas getValorTotalDevolucao reaches the devolutions through a join with the
            // advance table.
            tab.setVl_devolucao(getSomaAnulacaoAdiantamento(qry.getInt("ID_ADIANTAMENTO")));
            // Resource label: ID_RECURSO passed through Util.mascarar with the pattern
            // ##.###.####, followed by " - " and the resource name.
            tab.setRecurso(Util.mascarar("##.###.####", qry.getString("ID_RECURSO")) + " - " + qry.getString("RECURSO"));
            if(numeroVia == 2){
                tab.setVia("2ª VIA");
            }
            else{
                tab.setVia("1ª VIA");
            }
            lista.add(tab);
            i++;
        }
     return lista;
    }
    
        /**
         * Sums the devolution values for one advance in the current organ and exercise, using a
         * plain JDBC ResultSet. A SUM over no rows returns SQL NULL, which getDouble reads as 0.0;
         * any failure is printed and also yields 0.
         */
        private double getSomaAnulacaoAdiantamento(int id_adiantamento) {
        String sql = "SELECT SUM(VALOR) AS \n"
                + " TOTAL FROM CONTABIL_ADIANTAMENTO_DEVOLUCAO \n"
                + " WHERE ID_ADIANTAMENTO = "+id_adiantamento+"\n"
                + " AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n"
                + " AND ID_EXERCICIO = "+ Global.exercicio;
        
        double valor = 0;
        
        try{
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if(rs.next()){  valor += rs.getDouble("TOTAL");              }
        } catch (Exception ex){  ex.printStackTrace();            }
        return valor;
    }
    
    /**
     * Looks up one commitment by id, number, exercise and organ and returns four display strings:
     * organ code and name, unit code and name, the raw commitment date, and sub-element code and
     * name. Returns null when id is empty or no row matches; only the first row is read.
     */
    private String[] getEmpenho(String id, String numero){
        String[] out = new String[4];
        
        // Checked before building the SQL, because an empty id would leave the WHERE condition on
        // E.ID_EMPENHO without a value.
        if(id.length() == 0) return null;
        
        String sql = "SELECT O.ID_ORGAO, O.NOME, U.ID_UNIDADE, U.NOME, E.DATA, D.ID_DESPESA, D.NOME" +
                    "\nFROM CONTABIL_EMPENHO E" +
                    "\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND E.ID_EXERCICIO = F.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO" +
                    "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO" +
                    "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = F.ID_ORGAO" +
                    "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO" +
                    "\nWHERE E.ID_EMPENHO = " + id + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.NUMERO = "+ numero;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()){
            out[0] = Util.mascarar("##.##.##", qry.getString(1)) + " " +qry.getString(2);
            out[1] = Util.mascarar("##.##.##", qry.getString(3)) + " " +qry.getString(4);
            out[2] = qry.getString(5);
            // The sub-element mask depends on the exercise year. An exercise of 2012 uses
            // "#.#.##.##.##", while 2013 and later use "#.#.##.##.##.###", which has three more
            // positions.
            if(Global.exercicio < 2013){
                out[3] = Util.mascarar("#.#.##.##.##",qry.getString(6)) + " " +qry.getString(7);
            }
            else{
            out[3] = Util.mascarar("#.#.##.##.##.###",qry.getString(6)) + " " +qry.getString(7);
            }
        }
        else return null;
        
    return out;
    }
    
    /**
     * Total of devolutions for an advance, joined through CONTABIL_ADIANTAMENTO so that only
     * devolutions whose advance row exists in the same exercise and organ are counted. Returns 0.0
     * when the query yields no row.
     */
    private Double getValorTotalDevolucao(int ID_ADIANTAMENTO){
        String sql = " SELECT  sum(DV.valor) as VLDEVOLUCAO  "+
                    "\nFROM CONTABIL_ADIANTAMENTO A"+
                    "\nINNER JOIN contabil_adiantamento_devolucao DV ON DV.id_adiantamento = A.id_adiantamento AND DV.id_exercicio = A.id_exercicio  "+
                    "\nAND DV.id_orgao = A.id_orgao "+
                    "\nwhere A.ID_ADIANTAMENTO = " + ID_ADIANTAMENTO + " AND A.ID_EXERCICIO = " + Global.exercicio + 
                    " AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);


        EddyDataSource.Query qry = acesso.newQuery(sql);

        return (qry.next() ? qry.getDouble(1) : 0.0D);
        
    }
    
    /**
     * Returns the payment date of the commitment matching id, number, exercise and organ, or an
     * empty string when id is empty or nothing matches. If there are several payments, the date
     * comes from whichever row the database returns first, since the query has no ordering.
     */
    private String getPagamento(String id, String numero){
        if(id.length() == 0) return "";
        
        String sql = "SELECT P.DATA" +
                    "\nFROM CONTABIL_PAGAMENTO P" +
                    "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO" +
                    "\nWHERE E.ID_EMPENHO = " + id + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.NUMERO = "+ numero;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if (qry.next()){ 
            return Util.parseSqlToBrDate(qry.getString(1));
        }
        else return "";
    }
    
    /**
     * Overload keyed by budget record id. Returns that record's expense code, passed through
     * Util.mascarar with "#.#.##.##", followed by its name, or an empty string when id is empty or
     * no record matches.
     */
    private String getPagamento(String id){
        if(id.length() == 0) return "";
        
        String sql = "SELECT D.ID_DESPESA, D.NOME" +
                    "\nFROM CONTABIL_FICHA_DESPESA F" +
                    "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA" +
                    "\nWHERE F.ID_FICHA = " + id + " AND F.ID_EXERCICIO = " + Global.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if (qry.next()){ 
            return Util.mascarar("#.#.##.##", qry.getString(1)) + " " + qry.getString(2);
        }
        else return "";
    }
    
    /**
     * Expense nature for the row's budget record in the current exercise and organ. The code goes
     * through Util.mascarar with "#.#.##.##" and is followed by the name; an empty id or no match
     * gives an empty string.
     */
    private String getNatureza(String id){
        if(id.length() == 0) return "";
        
        String sql = "SELECT D.ID_DESPESA, D.NOME" +
                    "\nFROM CONTABIL_FICHA_DESPESA F" +
                    "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA" +
                    "\nWHERE F.ID_FICHA = " + id + " AND F.ID_EXERCICIO = " + Global.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if (qry.next()){ 
            return Util.mascarar("#.#.##.##", qry.getString(1)) + " " + qry.getString(2);
        }
        else return "";
    }
    
    /**
     * One report row. JRBeanCollectionDataSource reads values through getter names, so renaming a
     * getter changes the field name the compiled report must declare.
     */
    public class Tabela implements Cloneable{
        private String processo;
        private String numero;
        private String empenho;
        private String orgao;
        private String unidade;
        private String natureza;
        private String responsavel;
        private String cpf;
        private String dt_empenho;
        private String dt_pagamento;
        /**
         * Holds the copy label set by getRelatorio: "1ª VIA" or "2ª VIA".
         */
        private String via; 
        private String motivo;
        private String dt_vencimento;
        private String dt_termino;
        private String agencia;
        private String n_conta;
        private String banco;
        private String sub_elemento;
        /**
         * valor is the advance's VALOR column; getRelatorio derives vl_devolucao and vl_efetivado
         * from the two devolution lookups.
         */
        private double valor;
        private double vl_devolucao;
        private double vl_efetivado;
        private String documento;
        private String data;
        private String razao_social;
        private String cpf_cnpj;
        private String recurso;
        private double valor_adiantamento;
        private String beneficiario;
        private String cargo;

        /**
         * Shallow copy through Object.clone; every field is a String or a double, so copies share
         * no mutable state. The checked exception cannot occur because the class implements
         * Cloneable, and it is rewrapped as unchecked so callers need not handle it.
         */
        @Override
        public Object clone() {
          try {
             return super.clone();
          }catch(CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
          }
        }

        /**
         * Holds getEmpenho's fourth entry after Util.extrairStr, and stays null when the
         * commitment lookup found nothing.
         */
        public String getSub_elemento() {
            return sub_elemento;
        }

        public void setSub_elemento(String sub_elemento) {
            this.sub_elemento = sub_elemento;
        }

        
        
        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getN_conta() {
            return n_conta;
        }

        public void setN_conta(String n_conta) {
            this.n_conta = n_conta;
        }
        
        public String getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(String dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public String getDt_termino() {
            return dt_termino;
        }

        public void setDt_termino(String dt_termino) {
            this.dt_termino = dt_termino;
        }
        
        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getNatureza() {
            return natureza;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public String getResponsavel() {
            return responsavel;
        }

        public void setResponsavel(String responsavel) {
            this.responsavel = responsavel;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getDt_empenho() {
            return dt_empenho;
        }

        public void setDt_empenho(String dt_empenho) {
            this.dt_empenho = dt_empenho;
        }

        public String getDt_pagamento() {
            return dt_pagamento;
        }

        public void setDt_pagamento(String dt_pagamento) {
            this.dt_pagamento = dt_pagamento;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getVl_devolucao() {
            return vl_devolucao;
        }

        public void setVl_devolucao(double vl_devolucao) {
            this.vl_devolucao = vl_devolucao;
        }

        public double getVl_efetivado() {
            return vl_efetivado;
        }

        public void setVl_efetivado(double vl_efetivado) {
            this.vl_efetivado = vl_efetivado;
        }
        
        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }
        
        public String getVia() {
            return via;
        }

        public void setVia(String via) {
            this.via = via;
        }
        
        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getRazao_social() {
            return razao_social;
        }

        public void setRazao_social(String razao_social) {
            this.razao_social = razao_social;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }
 
        public String getBeneficiario() {
            return beneficiario;
        }

        public void setBeneficiario(String beneficiario) {
            this.beneficiario = beneficiario;
        }
        
        public String getCargo() {
            return cargo;
        }

        public void setCargo(String cargo) {
            this.cargo = cargo;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public double getValor_adiantamento() {
            return valor_adiantamento;
        }

        public void setValor_adiantamento(double valor_adiantamento) {
            this.valor_adiantamento = valor_adiantamento;
        }

        /**
         * Holds the masked resource code followed by " - " and the resource name, as built in
         * getRelatorio.
         */
        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }
        
    }
    
}
