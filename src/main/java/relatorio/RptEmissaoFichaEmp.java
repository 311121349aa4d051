/*
 * Produces the commitment record sheet (ficha de empenho) for one commitment number in one fiscal
 * year and either shows it in a JasperReports viewer or sends it straight to the printer. The
 * constructor normalises the number and year and opens a progress dialog. exibirRelatorio then
 * calls getRelatorio, which runs the caller's SQL and turns each row into a Tabela bean, filling
 * it through many lookup and sum queries. It then reads the organ's header data and builds the
 * movement list of Movimentacao beans through preenchimentoMovimentacao. Last, it fills the
 * compiled template with the beans as data source and the movements as the "subreport" parameter.
 * Every query is scoped by the fields acesso, exercicio and nEmpenho and by Global.Orgao.id.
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
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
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

/**
 * Each instance handles a single report run. The dialog created in the constructor is disposed in
 * the finally block of exibirRelatorio, and getRelatorio and the movement builder both depend on
 * the fields set in the constructor.
 */
public class RptEmissaoFichaEmp {
 
    /**
     * Created and shown in the constructor. getRelatorio gives it a maximum of 50 and advances it
     * once per row, exibirRelatorio moves it through fixed steps, and it is disposed once
     * exibirRelatorio finishes, whether it succeeds or fails.
     */
    private DlgProgresso progress;
    /**
     * Selects the output path in exibirRelatorio. True opens a JasperViewer window; false prints
     * with no print dialog.
     */
    private Boolean visualizar = true;
    /**
     * The caller's query for the main rows. It must return every column that getRelatorio reads by
     * name, such as ID_EMPENHO, ID_FICHA, TIPO_EMPENHO, DATA, VALOR, VENCIMENTO, ID_PROCESSO, the
     * unit, supplier, bank, contract and validity columns, and HISTORICO.
     */
    private String sql;
    /**
     * Holds the commitment number with leading zeros and spaces removed. It is concatenated
     * unquoted into the movement and sum queries, and getRelatorio parses it back to an int for
     * every row.
     */
    private String nEmpenho;
    private Acesso acesso;
    private String sql_dados1;
    /**
     * Holds the fiscal year as a normalised integer string. It is concatenated unquoted into
     * nearly every query, and getSubelemento also compares it numerically with 2013 to choose the
     * expense mask.
     */
    private String exercicio;
   
       /**
        * The constructor normalises both numbers before it builds the dialog. A non-numeric number
        * or year throws NumberFormatException, and in that case no dialog is created.
        */
       public RptEmissaoFichaEmp(Dialog dlg,Acesso acesso, boolean visualizar, String sql, String nEmpenho, String exercicio) {
       
        this.visualizar = visualizar;
        this.sql = sql;
        this.acesso = acesso;
        // Example: an input of " 0042 " is stored as "42", so the SQL receives a plain integer
        // literal.
        this.nEmpenho = inteiro(nEmpenho);
        this.exercicio = inteiro(exercicio);

        // The dialog is shown during construction, so it stays visible for the whole of the query
        // work that exibirRelatorio and getRelatorio do later.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);

        // Paints the dialog right away with its own Graphics, so the "Preparando relatório..."
        // label appears now rather than at some later repaint.
        progress.update(progress.getGraphics()); 
    }

    /**
     * Returns null for null and otherwise parses the trimmed text as an int and prints it back,
     * which drops leading zeros. Empty text, non-digits, or a value beyond the int range throws
     * NumberFormatException. If nEmpenho is null, getRelatorio will fail as soon as its query
     * returns a row, because it parses nEmpenho for each row.
     */
    private static String inteiro(String valor) {
        if (valor == null) {
            return null;
        }
        return String.valueOf(Integer.parseInt(valor.trim()));
    }
    

    /**
     * Runs the whole report in a fixed order: the main beans first, since getRelatorio sets the
     * dialog maximum; then the organ header; then the movement list; then the template fill. Any
     * exception is rethrown unchanged once the finally block has closed the transaction and
     * disposed the dialog.
     */
    public void exibirRelatorio() throws Exception {

        // The connection is opened here only so that it can be closed in the finally block. The
        // queries in this method go through acesso.newQuery and are not given this connection.
        Connection trans = acesso.novaTransacao();

        try {
            String cidade=null, estado=null, orgao=null, cnpj=null, endereco=null;
             // If any lookup fails, getRelatorio throws a RuntimeException wrapping the cause, and
             // that exception reaches the outer catch here and is rethrown.
             List lista = getRelatorio();
             // JRBeanCollectionDataSource reads bean properties through their getters, so the
             // field names in the template have to match the getter names of Tabela.
             JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

       
            // Reads the header data of the current organ (Global.Orgao.id). Only the first
            // returned row is used.
            String sql_orgao = "SELECT O.NOME, O.BRASAO, O.CIDADE, O.ESTADO, O.ENDERECO, O.CNPJ \n"
                    + "FROM CONTABIL_ORGAO O\n"
                    + "where O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
             System.out.println(sql_orgao);
            EddyDataSource.Query qry_orgao = acesso.newQuery(sql_orgao);
            byte brasao_bytes[] = null;
            // If the organ has no row, every header value stays null and the logo stays empty.
            // Java string concatenation then turns the title into "null null-null CNPJ: null".
            if (qry_orgao.next()) {
                orgao = qry_orgao.getString(1);
                cidade = qry_orgao.getString(3);
                estado = qry_orgao.getString(4);
                brasao_bytes = qry_orgao.getBytes(2);
                endereco = qry_orgao.getString(5);
                // Both a null and the text "null" give an empty CNPJ. Any other value is passed
                // through Util.mascarar with the 14-digit CNPJ pattern.
                cnpj = (qry_orgao.getString(6) == null || qry_orgao.getString(6).equals("null")) ? "" : Util.mascarar("##.###.###/####-##", qry_orgao.getString(6));
            }
            // A no-argument ImageIcon holds no image, so the "logo" parameter is null whenever the
            // organ row has no crest bytes.
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            // These keys must match the parameter names declared in the EmissaoFichaEmpenho
            // template. An unmatched key is simply not used by the fill.
            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
	    parametros.put("setor", cidade);
            parametros.put("estado", estado);
            parametros.put("exercicio", exercicio);

            // Built as "<endereco> <cidade>-<estado> CNPJ: <cnpj>", with the CNPJ already masked
            // or empty.
            parametros.put("titulo",endereco+" "+cidade+"-"+estado+" CNPJ: "+ cnpj);
            parametros.put("data", "Data "+Util.hoje());
   
    
       
     // The movements are collected into a plain List and passed as a parameter instead of as a
     // data source, so the template decides how to iterate over them.
     List listaMovimentacao = new ArrayList();
            preenchimentoMovimentacao(listaMovimentacao);
      
            
            // These fixed values replace the per-row count that getRelatorio left behind. Against
            // the maximum of 50 set there, the bar goes to 2, then 20, then full before the fill.
            progress.setProgress(2);

             
             
        
        parametros.put("subreport", listaMovimentacao);
          
            progress.setProgress(20);

            progress.getLabel().setText("Construindo relatório...");
            progress.setProgress(progress.getMaxProgress());
           
             // getResourceAsStream returns null when the compiled template is not on the
             // classpath. The explicit check turns that case into an exception with a message
             // instead of letting it fail inside the fill.
             InputStream input = getClass().getResourceAsStream("/rpt/EmissaoFichaEmpenho.jasper");
             if (input == null) {
                throw new Exception("Relatório não encontrado internamente.");
            }
            
            JasperPrint impressao = null;

            try {
                // Both branches fill the template in the same way. In the viewer branch, the false
                // passed to JasperViewer keeps the application running when the window closes. In
                // the print branch, the false passed to printReport skips the print dialog.
                if (visualizar) {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    progress.setProgress(67);
             
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
      
                throw e;
            }
   

        } catch (Exception e) {  
    
            
            // The exception is rethrown as it is. The finally block still closes the transaction
            // and disposes the dialog before it leaves the method.
            throw e;
        } finally {
            // A failure to close is reported to the user in a dialog and on the console, not
            // thrown, so it cannot hide an exception already on its way out. The dialog is
            // disposed in either case.
            try {
                trans.close();
            } catch (SQLException ex) {
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
            }
            if (progress != null) {
                progress.dispose();
            }
        }

    }

    /**
     * Runs the caller's query and builds one Tabela per row. Each row triggers several lookup
     * queries: due date, sub-element, program, project, resource, person type, bank and contract
     * addenda. The totals come from eight sum queries keyed on the nEmpenho field, not on the
     * row's own ID_EMPENHO, so every row gets the same totals. Any failure is wrapped in a
     * RuntimeException. The connection is closed in all cases. No rows gives an empty list.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Connection trans = acesso.novaTransacao();
         
        try {
            // The bar counts one step per row, starting from 0, against a maximum of 50.
            progress.setMaxProgress(50);
          
            EddyDataSource.Query qry = acesso.newQuery(sql);
           
          
          
            progress.setProgress(0);
        
            while (qry.next()) {
                   progress.setProgress(progress.getProgress() + 1);
                
                Tabela tab = new Tabela();
                
                // ID_EMPENHO is read as an int and formatted with the pattern "0000" before it is
                // stored as a string.
                tab.setId_empenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")));
                tab.setId_ficha(qry.getInt("ID_FICHA"));
                tab.setTipo_empenho(getTipoEmpenho(qry.getString("TIPO_EMPENHO")));
                tab.setData_emp(Util.parseSqlToBrDate(qry.getDate("DATA")));
                tab.setValor_empenho(qry.getDouble("VALOR"));
                
                // getVencimento returns the due date of the latest liquidation when the liquidated
                // total is positive. Otherwise it returns "", and in that case the commitment's
                // own VENCIMENTO column is used.
                String dt_vencto = getVencimento(qry.getString("ID_EMPENHO"));
                if (!dt_vencto.equals("")) {
                    // The branch above receives the date as a string from getVencimento, so this
                    // call passes a string. The else branch passes the Date column.
                    dt_vencto = Util.parseSqlToBrDate(dt_vencto);
                    tab.setVencimento(dt_vencto);
                } else {
                    tab.setVencimento(Util.parseSqlToBrDate(qry.getDate("VENCIMENTO")));
                }
                // The checks on ID_PROCESSO, NUM_FORNECEDOR, ID_TIPO and the validity-date columns
                // call methods directly on the result of qry.getString, so the query has to supply
                // those columns with a non-null value.
                if (qry.getString("ID_PROCESSO").length() != 0) {
                    tab.setId_processo(qry.getString("ID_PROCESSO"));
                } else {
                    tab.setId_processo("");
                }
                // Unit, executing unit and expense nature are each stored as the masked code, a
                // space and the name. For example, the unit is masked with "##.##.##" and then the
                // UNIDADE text is appended.
                tab.setUnidade(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")) + " " + qry.getString("UNIDADE"));
                tab.setExecutora(Util.mascarar("##.##.##", qry.getString("ID_EXECUTORA")) + " " + qry.getString("EXECUTORA"));
                tab.setNatureza(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")) + " " + qry.getString("DESPESA"));
                tab.setSubelemento(getSubelemento(qry.getString("ID_SUBELEMENTO")));
                tab.setFuncional(getFuncional(qry.getString("ID_PROGRAMA"), qry.getString("ID_REGFUNCAO")));
                tab.setProjeto(getProjeto(qry.getString("ID_PROJETO")));
                // The resource code is masked with "##.###.####" and followed by the name from
                // getAplicacao. If no name is found, string concatenation appends the text "null".
                tab.setRecurso(Util.mascarar("##.###.####", qry.getString("ID_APLICACAO")) + " " + getAplicacao(qry.getString("ID_APLICACAO")));
                tab.setRazaosocial(qry.getString("FORNECEDOR"));
                tab.setId_fornecedor(qry.getString("ID_FORNECEDOR"));
                // The document number is masked by supplier type: the 11-digit CPF pattern for
                // type "2" and the 14-digit CNPJ pattern for type "1". Any other type keeps the
                // raw value.
                if (qry.getString("ID_TIPO").equals("2")) {
                    tab.setCpf_cnpj(Util.mascarar("###.###.###-##", qry.getString("CPF_CNPJ")));
                } else if (qry.getString("ID_TIPO").equals("1")) {
                    tab.setCpf_cnpj(Util.mascarar("##.###.###/####-##", qry.getString("CPF_CNPJ")));
                } else {
                    tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));
                } 
                tab.setTipopessoa(getTipoPessoa(qry.getString("ID_TIPO")));
                // A non-empty street number is added after a comma, giving "ENDERECO, num". An
                // empty number leaves the address alone.
                String num = qry.getString("NUM_FORNECEDOR");
                if(!num.equals("")) 
                    tab.setEndereco(qry.getString("ENDERECO")+", "+num);
                else
                    tab.setEndereco(qry.getString("ENDERECO"));
                tab.setBairro(qry.getString("BAIRRO"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setTelefone(qry.getString("FONE"));
                // The bank is stored as its FEBRABAN code, a space and the name from getBanco.
                // When the code is not found, getBanco returns "", so only the code and a trailing
                // space remain.
                tab.setBanco(qry.getString("FEBRABAN")+" "+getBanco(qry.getString("FEBRABAN")));
                tab.setAgencia(qry.getString("BANCO_AGENCIA"));
                tab.setContacorrente(qry.getString("BANCO_CONTA"));
                // A value of "S" marks the account as confirmed with "|X|". Any other value, or
                // null, leaves the field empty.
                if (qry.getString("CONTA_CONFIRMADA") != null) {
                    tab.setContaConfirmada((qry.getString("CONTA_CONFIRMADA").equals("S") ? "|X|" : ""));
                } else {
                    tab.setContaConfirmada("");
                }
                 /*Dados para licitação*/
              tab.setId_compra((qry.getString("ID_COMPRA") == null || qry.getString("ID_COMPRA").equals("null")) ? "" : qry.getString("ID_COMPRA"));
              // This field and the ones around it treat both a null and the text "null" as missing
              // and store "". Identifier-style values are masked, for example licitação and
              // convênio numbers with "####/####".
              tab.setId_licitacao((qry.getString("ID_LICITACAO") == null || qry.getString("ID_LICITACAO").equals("null")) ? "" : Util.mascarar("####/####", qry.getString("ID_LICITACAO")));
              tab.setId_rcms((qry.getString("ID_RCMS") == null || qry.getString("ID_RCMS").equals("null")) ? "" : qry.getString("ID_RCMS"));
              tab.setModalidade((qry.getString("MODALIDADE_EMP") == null || qry.getString("MODALIDADE_EMP").equals("null")) ? "" : qry.getString("MODALIDADE_EMP"));
              
              tab.setId_convenio((qry.getString("ID_CONVENIO") == null || qry.getString("ID_CONVENIO").equals("null")) ? "" : Util.mascarar("####/####", qry.getString("ID_CONVENIO")));
              tab.setAplicacao_convenio((qry.getString("APLICACAO_CONVENIO") == null || qry.getString("APLICACAO_CONVENIO").equals("null")) ? "" : Util.mascarar("##.###.####", qry.getString("APLICACAO_CONVENIO")));
              
              // The start of validity uses DT_VIGENCIA_INICIAL when it is non-empty and otherwise
              // falls back to DT_PRORROGA_INICIAL. When both are empty it stores "". The end date
              // below follows the same rule with the _FINAL columns.
              if(!qry.getString("DT_VIGENCIA_INICIAL").equals("")){
                  tab.setDt_vigencia_inicial(Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL")));
              }else if(!qry.getString("DT_PRORROGA_INICIAL").equals("")){
                  tab.setDt_vigencia_inicial(Util.parseSqlToBrDate(qry.getDate("DT_PRORROGA_INICIAL")));
              }else{
                  tab.setDt_vigencia_inicial("");
              }
              if(!qry.getString("DT_VIGENCIA_FINAL").equals("")){
                  tab.setDt_vigencia_final(Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_FINAL")));
              }else if(!qry.getString("DT_PRORROGA_FINAL").equals("")){
                  tab.setDt_vigencia_final(Util.parseSqlToBrDate(qry.getDate("DT_PRORROGA_FINAL")));
              }else{
                  tab.setDt_vigencia_final("");
              }
              tab.setNum_processo((qry.getString("NUM_PROCESSO") == null || qry.getString("NUM_PROCESSO").equals("null")) ? "" : qry.getString("NUM_PROCESSO"));
              // The signature date is formatted and checked for null and for the text "null", with
              // "" as the fallback. The contract start and end dates below use the same rule.
              tab.setDt_assinatura( (Util.parseSqlToBrDate(qry.getDate("DT_ASSINATURA")) == null || Util.parseSqlToBrDate(qry.getDate("DT_ASSINATURA")).equals("null"))?"" : Util.parseSqlToBrDate(qry.getDate("DT_ASSINATURA")));
              
              /*Dados para contrato*/    
              tab.setId_contrato( (qry.getString("ID_CONTRATO") == null || qry.getString("ID_CONTRATO").equals("null")) ? "" : Util.mascarar("####/####", qry.getString("ID_CONTRATO")));
              tab.setValor_contrato((qry.getDouble("VALOR_CONTRATO") == 0) ? 0 : qry.getDouble("VALOR_CONTRATO"));
              tab.setDt_inicio_contrato( (Util.parseSqlToBrDate(qry.getDate("dt_inicio")) == null || Util.parseSqlToBrDate(qry.getDate("dt_inicio")).equals("null"))?"" : Util.parseSqlToBrDate(qry.getDate("dt_inicio")));
              tab.setDt_termino_contrato((Util.parseSqlToBrDate(qry.getDate("dt_termino")) == null || Util.parseSqlToBrDate(qry.getDate("dt_termino")).equals("null"))?"" : Util.parseSqlToBrDate(qry.getDate("dt_termino")));
              // ID_PARENTE is used as the parent contract id. getAditivosContrato returns a single
              // space when the id is empty or no addendum exists.
              tab.setAditivo_contrato(getAditivosContrato(qry.getString("ID_PARENTE")));
              tab.setHistorico(qry.getString("HISTORICO"));
              
          double resto = getRestoPagar(Integer.parseInt(nEmpenho)) - getPagtoResto(Integer.parseInt(nEmpenho)); 
          double cancelado_exercicio = getCancelamento(Integer.parseInt(nEmpenho));
          tab.setCancelado(cancelado_exercicio);
          // The totals come from separate sum queries on the same commitment number. Example: with
          // empenhado 1000, liquidada 700 and pagamento 400, saldo_pagar is 600 and
          // saldo_liquidado is 300.
          double empenhado = getEmpenhado(Integer.parseInt(nEmpenho));
          tab.setValor_empenhado(empenhado);
          double liquidada = getLiquidada(Integer.parseInt(nEmpenho));
          tab.setValor_liquidado(liquidada);
          double pagamento = getPagamento(Integer.parseInt(nEmpenho));
          tab.setPagamento(pagamento);
          getCancelaResto(Integer.parseInt(nEmpenho));
          double saldo_anterior = resto;
          double saldo = empenhado - pagamento;
          tab.setSaldo_pagar(saldo);
         
          double saldo_liquidado = liquidada - pagamento;
          tab.setSaldo_liquidado(saldo_liquidado);
              
                lista.add(tab);
            }
          
           

        } catch (Exception e) {
            // Every failure, including NumberFormatException from parsing nEmpenho, is wrapped
            // unchecked so that the method signature declares nothing. The finally block still
            // closes the connection.
            throw new RuntimeException(e);
        } finally {
            
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // When the query returns no rows, this is an empty list, and the template is filled with
        // an empty data source.
        return lista;

    }
    
/**
 * One line of the movement subreport: the history label, date, document, sub-commitment number,
 * signed value, and three label/value pairs. For payments the pairs hold the account name, number
 * and agency. For liquidations they hold the retention names and amounts. Other entries get
 * blanks. It is an inner class, so it is instantiated from the instance methods of the outer
 * class.
 */
public class Movimentacao {

        private String nome;
        private String data;
        private String historico;
        private String documento;    
        /**
         * The three label/value pairs are filled in step by the movement builder. nome_um goes
         * with dados_um, nome_dois with dados_dois, and nome_tres with dados_tres.
         */
        private String dados_um;
        private String nome_um;
        private String dados_dois;
        private String nome_dois;
        private String dados_tres;
        private String nome_tres;
        private String sub_emp;
        /**
         * This is the signed value exactly as the query returned it. A value of zero or less is
         * what produces the ANULADA labels.
         */
        private double valor;
        private double liquidada;
        private double paga;
        private double divida;

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getDados_um() {
            return dados_um;
        }

        public void setDados_um(String dados_um) {
            this.dados_um = dados_um;
        }

        public String getNome_um() {
            return nome_um;
        }

        public void setNome_um(String nome_um) {
            this.nome_um = nome_um;
        }

        public String getDados_dois() {
            return dados_dois;
        }

        public void setDados_dois(String dados_dois) {
            this.dados_dois = dados_dois;
        }

        public String getNome_dois() {
            return nome_dois;
        }

        public void setNome_dois(String nome_dois) {
            this.nome_dois = nome_dois;
        }

        public String getDados_tres() {
            return dados_tres;
        }

        public void setDados_tres(String dados_tres) {
            this.dados_tres = dados_tres;
        }

        public String getNome_tres() {
            return nome_tres;
        }

        public void setNome_tres(String nome_tres) {
            this.nome_tres = nome_tres;
        }

        public String getSub_emp() {
            return sub_emp;
        }

        public void setSub_emp(String sub_emp) {
            this.sub_emp = sub_emp;
        }

        public double getPaga() {
            return paga;
        }

        public void setPaga(double paga) {
            this.paga = paga;
        }

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

       

        public double getLiquidada() {
            return liquidada;
        }

        public void setLiquidada(double liquidada) {
            this.liquidada = liquidada;
        }

       

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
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

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

    }
  
/**
 * Pairs a retention's name with its amount, as filled by preenchimentoLiquidacao. The fields are
 * public and also have getters.
 */
public class Liquidacao {
        public String nome;
        public Double valor_liquidacao;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

    
        public Double getValor_liquidacao() {
            return valor_liquidacao;
        }

        public void setValor_liquidacao(Double valor_liquidacao) {
            this.valor_liquidacao = valor_liquidacao;
        }
    }  

 /**
  * Adds one Liquidacao per retention of the given commitment record (regEmpenho). The retention,
  * the commitment and the extra-budget record must all belong to the current exercicio, and the
  * commitment and extra-budget record must belong to the current organ. The matching query inside
  * preenchimentoMovimentacao differs: it only requires the retention and the extra-budget record
  * to share an exercise.
  */
 public void preenchimentoLiquidacao(List lista,String regEmpenho){
 
    
      String sql_liquidacao = "SELECT fe.nome, r.valor FROM CONTABIL_RETENCAO R\n"
                                    + "INNER JOIN CONTABIL_LIQUIDACAO L ON R.id_liquidacao = L.ID_LIQUIDACAO AND R.id_regempenho = L.ID_REGEMPENHO\n"
                                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                                    + "inner join contabil_Ficha_extra fe on r.id_extra = fe.id_extra and r.tipo_ficha = fe.tipo_ficha\n"
                                    + "WHERE L.id_regempenho =  " + Util.quotarStr(regEmpenho) + "  AND R.id_exercicio = "+exercicio+ "   AND E.ID_EXERCICIO = "+exercicio + " and fe.id_exercicio = "+exercicio+"\n"
                                    + "AND E.ID_ORGAO =   " + Util.quotarStr(Global.Orgao.id)+" and fe.id_orgao = "+Util.quotarStr(Global.Orgao.id);
                            System.out.println(sql_liquidacao);
      EddyDataSource.Query qry_liquidacao = acesso.newQuery(sql_liquidacao);                                 
      
      while (qry_liquidacao.next()) {
          Liquidacao liq = new Liquidacao();
          
          liq.setNome(qry_liquidacao.getString("nome")); 
          // The primitive double from getDouble is autoboxed into the Double field.
          liq.setValor_liquidacao(qry_liquidacao.getDouble("valor"));
         
          
          lista.add(liq);
      
      } 
     
    } 
 
  
    /*método que pega os dados para a subtabela fora do for */   
 public void preenchimentoMovimentacao(List lista){
     
      // Builds one UNION of four SELECTs, each tagged with an ORDEM value. ORDEM 1 is the
      // commitment rows for the two base type codes. ORDEM 2 is their liquidations, ORDEM 3 their
      // payments, and ORDEM 4 the variations on 'EMR' commitments. Branches 1, 2 and 4 take
      // account data from the commitment's payment with the lowest ID_CONTA, or leave it null when
      // there is no payment. Because UNION removes rows that are identical in every column, two
      // movements with the same date, number, account, value, document and record appear only
      // once.
      String sql_dadosMovimento = "SELECT '1' AS ORDEM, E.DATA, E.NUMERO as SUB_EMP, CON.NOME, CON.AGENCIA, CON.NUMERO, E.VALOR, F.ID_FORNECEDOR, E.DOCUMENTO, E.ID_REGEMPENHO\n" +
        "FROM CONTABIL_EMPENHO E \n" +
        "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO AND P.ID_CONTA = (SELECT MIN(P2.ID_CONTA) FROM CONTABIL_PAGAMENTO P2 WHERE P2.ID_REGEMPENHO = E.ID_REGEMPENHO)\n" +
        "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
        "LEFT JOIN CONTABIL_CONTA CON on CON.ID_CONTA = P.ID_CONTA AND CON.ID_ORGAO = E.ID_ORGAO\n" +
        "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
        "AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +" AND E.ID_EXERCICIO = "+exercicio +" \n" +
        "AND E.id_empenho = "+nEmpenho+" \n" ;
                    
      // Branch 2 adds one row per liquidation, with its own date, value and document, for a wider
      // set of type codes. The account columns still come from the lowest-ID payment.
      sql_dadosMovimento += "UNION \n" +
          "SELECT '2' AS ORDEM, L.DATA, E.NUMERO as SUB_EMP, CON.NOME, CON.AGENCIA, CON.NUMERO, L.VALOR, F.ID_FORNECEDOR, L.DOCUMENTO, L.ID_REGEMPENHO\n" +
          "FROM CONTABIL_EMPENHO E \n" +
          "left JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO AND P.ID_CONTA = (SELECT MIN(P2.ID_CONTA) FROM CONTABIL_PAGAMENTO P2 WHERE P2.ID_REGEMPENHO = E.ID_REGEMPENHO)\n" +
          "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n" +
          "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
          "left JOIN CONTABIL_CONTA CON on CON.ID_CONTA = P.ID_CONTA AND CON.ID_ORGAO = E.ID_ORGAO\n" +
          "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA')\n" +
          "AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +" AND E.ID_EXERCICIO = "+exercicio +" \n" +
          "AND E.id_empenho = "+nEmpenho+" \n" ;
                  
      // Branch 3 starts from the payments, so each row carries that payment's own account. The
      // inner join to CONTABIL_CONTA drops any payment whose account row is not found for the
      // organ.
      sql_dadosMovimento += "UNION \n" +
          "SELECT '3' AS ORDEM, P.DATA, E.NUMERO as SUB_EMP, CON.NOME, CON.AGENCIA, CON.NUMERO, P.VALOR, F.ID_FORNECEDOR, P.DOCUMENTO AS DOCUMENTO, P.ID_REGEMPENHO\n" +
          "FROM CONTABIL_PAGAMENTO P\n" +
          "INNER JOIN  CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
          "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
          "INNER JOIN CONTABIL_CONTA CON on CON.ID_CONTA = P.ID_CONTA AND CON.ID_ORGAO = E.ID_ORGAO \n" +
          "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'ERA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA')\n" +
          "AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +" AND E.ID_EXERCICIO = "+exercicio +" \n" +
          "AND E.id_empenho = "+nEmpenho+" \n" ;
                  
       // Branch 4 adds the variations and has no document. ID_REGEMPENHO comes from the
       // left-joined payment, so it is null when the commitment has no payment. The condition on
       // EV.ACERTO_SYRIRIA sits in WHERE, so a variation with no matching event, or with a null
       // flag, is also excluded, because a comparison with NULL is not true.
       sql_dadosMovimento += "\nUNION \n" +
          "SELECT '4' AS ORDEM, V.DATA, E.NUMERO as SUB_EMP, CON.NOME, CON.AGENCIA, CON.NUMERO, V.VALOR, F.ID_FORNECEDOR, NULL AS DOCUMENTO, P.ID_REGEMPENHO\n" +
          "FROM CONTABIL_VARIACAO V\n" +
          "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO \n" +
          "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n" +
          "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
          "LEFT JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO AND P.ID_CONTA = (SELECT MIN(P2.ID_CONTA) FROM CONTABIL_PAGAMENTO P2 WHERE P2.ID_REGEMPENHO = E.ID_REGEMPENHO)\n" +
          "LEFT JOIN CONTABIL_CONTA CON on CON.ID_CONTA = P.ID_CONTA AND CON.ID_ORGAO = E.ID_ORGAO \n" +
          "WHERE E.TIPO_DESPESA = 'EMR'\n" +
          "AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) +" AND E.ID_EXERCICIO = "+exercicio +" \n" +
          "AND E.id_empenho ="+nEmpenho+" \n"+
          "AND EV.ACERTO_SYRIRIA <> 'S'\n";
         
      // Sorts by date, then by ORDEM. On the same date the commitment comes before its
      // liquidation, the liquidation before the payment, and the payment before the variation.
      sql_dadosMovimento += "ORDER BY 2, 1";
     
      System.out.println(sql_dadosMovimento);
      EddyDataSource.Query qry_dadosMovimento = acesso.newQuery(sql_dadosMovimento);                                 
      
      // Each result row gets a label from getHistorico. The nested ifs then choose which fields to
      // fill, and each branch adds the entry to the list itself.
      while (qry_dadosMovimento.next()) {
          Movimentacao mov = new Movimentacao();

          mov.setData(Util.parseSqlToBrDate(qry_dadosMovimento.getDate("DATA")));
          mov.setDocumento(qry_dadosMovimento.getString("DOCUMENTO")); 
          mov.setSub_emp(qry_dadosMovimento.getString("SUB_EMP")); 
          // Example: ORDEM 3 with VALOR -50 gives "PAGAMENTO ANULADA". ORDEM 2 with VALOR 0 gives
          // "LIQUIDAÇÃO ANULADA", because zero counts as an annulment.
          String historico = getHistorico(qry_dadosMovimento.getInt("ORDEM"), qry_dadosMovimento.getDouble("VALOR"));
          
          // For payments and annulled payments, the pairs are labelled "Conta: ", "Número: " and
          // "Agência: " and hold the account columns from the row.
          if(historico.equalsIgnoreCase("PAGAMENTO")){
              mov.setHistorico("PAGAMENTO");
              mov.setNome_um("Conta: ");
              mov.setDados_um(qry_dadosMovimento.getString("NOME"));
              mov.setNome_dois("Número: ");
              mov.setDados_dois(qry_dadosMovimento.getString("NUMERO"));
              mov.setNome_tres("Agência: ");
              mov.setDados_tres(qry_dadosMovimento.getString("AGENCIA"));
              mov.setValor(qry_dadosMovimento.getDouble("VALOR"));
              
              lista.add(mov);
              
              
          } else { 
              if(historico.equalsIgnoreCase("PAGAMENTO ANULADA")){
                  mov.setHistorico("PAGAMENTO ANULADA");
                  mov.setNome_um("Conta: ");
                  mov.setDados_um(qry_dadosMovimento.getString("NOME"));
                  mov.setNome_dois("Número: ");
                  mov.setDados_dois(qry_dadosMovimento.getString("NUMERO"));
                  mov.setNome_tres("Agência: ");
                  mov.setDados_tres(qry_dadosMovimento.getString("AGENCIA"));
                  mov.setValor(qry_dadosMovimento.getDouble("VALOR"));
                  
                  lista.add(mov);
                  
              }else{
                    
                    // Every label other than a plain liquidation is handled here. The liquidation
                    // branch below can add more than one entry per row.
                    if(!historico.equalsIgnoreCase("LIQUIDAÇÃO")){
                          
                          if(historico.equalsIgnoreCase("EMPENHO/SUB")){
                              mov.setNome_um("");
                              mov.setDados_um(" ");
                              mov.setNome_dois(" ");
                              mov.setDados_dois(" ");
                              mov.setNome_tres(" ");
                              mov.setDados_tres(" ");
                              // Only the main commitment (ORDEM 1 with SUB_EMP "0") is labelled
                              // EMPENHO. Any other number is a SUBEMPENHO. In both cases a value
                              // of zero or less adds "ANULADA". Example: SUB_EMP "2" with VALOR
                              // -100 gives "SUBEMPENHO ANULADA".
                              if(qry_dadosMovimento.getString("ORDEM").equals("1") && qry_dadosMovimento.getString("SUB_EMP").equals("0")){
                                if (qry_dadosMovimento.getDouble("VALOR") > 0) {  
                                mov.setHistorico("EMPENHO");
                                mov.setValor(qry_dadosMovimento.getDouble("VALOR"));
                                } else {
                                  mov.setHistorico("EMPENHO ANULADA");
                                  mov.setValor(qry_dadosMovimento.getDouble("VALOR"));
                                }
                              } else {   
                                  if(qry_dadosMovimento.getDouble("VALOR") > 0){ 
                                      mov.setHistorico("SUBEMPENHO");
                                      mov.setValor(qry_dadosMovimento.getDouble("VALOR"));
                                  } else {
                                      mov.setHistorico("SUBEMPENHO ANULADA");
                                      mov.setValor(qry_dadosMovimento.getDouble("VALOR"));
                                  } 
                              }
                              lista.add(mov);
                            
                          } else {
                              // An annulled liquidation (ORDEM 2 with a value of zero or less)
                              // gets blank pairs and no retention lookup.
                              if(historico.equalsIgnoreCase("LIQUIDAÇÃO ANULADA")){
                              mov.setNome_um("");
                              mov.setDados_um(" ");
                              mov.setNome_dois(" ");
                              mov.setDados_dois(" ");
                              mov.setNome_tres(" ");
                              mov.setDados_tres(" ");
                              mov.setValor(qry_dadosMovimento.getDouble("VALOR"));
                              mov.setHistorico("LIQUIDAÇÃO ANULADA");
                              
                              lista.add(mov);
                              } else {
                                  // This fallback covers ORDEM 4, which gives "ANULAÇÃO POR
                                  // VARIAÇÃO", and any unmapped ORDEM, which gives "".
                                  mov.setHistorico(getHistorico(qry_dadosMovimento.getInt("ORDEM"), qry_dadosMovimento.getDouble("VALOR")));
                                  mov.setNome_um(" ");
                                  mov.setDados_um(" ");
                                  mov.setNome_dois(" ");
                                  mov.setDados_dois(" ");
                                  mov.setNome_tres(" ");
                                  mov.setDados_tres(" ");
                                  mov.setValor(qry_dadosMovimento.getDouble("VALOR"));
                                  
                                  lista.add(mov);
                              }
                          }
                    
                    } else {
                        /*pegar os dados da liquidação ================================================================*/
                        mov.setHistorico("LIQUIDAÇÃO");
                        // Defaults are set before the retention lookup so that the entry is
                        // complete even when there are no retentions or the record id is missing.
                        String regEmpenho = qry_dadosMovimento.getString("ID_REGEMPENHO");
                        mov.setNome_um(" ");
                        mov.setDados_um(" ");
                        mov.setNome_dois(" ");
                        mov.setDados_dois(" ");
                        mov.setNome_tres(" ");
                        mov.setDados_tres(" ");
                        mov.setValor(qry_dadosMovimento.getDouble("VALOR"));
                        // The retentions are packed into entries of up to three. Each extra entry
                        // repeats the liquidation's date, document and full value. Example with
                        // four retentions: the first entry holds retentions 1 to 3. The next pass
                        // of the loop puts retention 4 in nome_um and blanks the other pairs. With
                        // no retentions, the default entry is added once after the loop.
                        if(regEmpenho != null && !regEmpenho.equals("") ){
                            /*pegando os dados da tabela contabil retenção para pegar o nome da conta e o valor*/
                            String sql_liquidacao = "SELECT fe.nome, r.valor FROM CONTABIL_RETENCAO R\n"
                                    + "INNER JOIN CONTABIL_LIQUIDACAO L ON R.id_liquidacao = L.ID_LIQUIDACAO AND R.id_regempenho = L.ID_REGEMPENHO\n"
                                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                                    + "inner join contabil_Ficha_extra fe on r.id_extra = fe.id_extra and r.tipo_ficha = fe.tipo_ficha\n"
                                    + "WHERE L.id_regempenho =  " + Util.quotarStr(regEmpenho) + " AND E.ID_EXERCICIO = "+exercicio+ " AND E.ID_ORGAO =   " + Util.quotarStr(Global.Orgao.id)+" and fe.id_orgao = "+Util.quotarStr(Global.Orgao.id) + " and r.id_exercicio = fe.id_exercicio ";
                            // Matches retentions by record id, by organ for both the commitment
                            // and the extra-budget record, and by exercicio on the commitment
                            // only. The retention's exercise must equal the extra-budget record's.
                            System.out.println(sql_liquidacao);
                            EddyDataSource.Query qry_liquidacao = acesso.newQuery(sql_liquidacao);                                 
                            while (qry_liquidacao.next()) {
                                
                                mov.setValor(qry_dadosMovimento.getDouble("VALOR"));
                                mov.setHistorico("LIQUIDAÇÃO");
                                mov.setData(Util.parseSqlToBrDate(qry_dadosMovimento.getDate("DATA")));
                                mov.setDocumento(qry_dadosMovimento.getString("DOCUMENTO")); 
                                mov.setSub_emp(qry_dadosMovimento.getString("SUB_EMP")); 
                                mov.setNome_um(qry_liquidacao.getString("nome")); 
                                mov.setDados_um("Valor: "+Util.parseSqlToBrFloat(qry_liquidacao.getDouble("valor")));
                                 // These nested next() calls move the same cursor that the
                                 // enclosing while loop reads. The loop therefore resumes at the
                                 // fourth retention, and at the seventh after that.
                                 if(qry_liquidacao.next()){
                                    mov.setNome_dois(qry_liquidacao.getString("nome")); 
                                    mov.setDados_dois("Valor: "+Util.parseSqlToBrFloat(qry_liquidacao.getDouble("valor")));
                                    if(qry_liquidacao.next()){
                                       mov.setNome_tres(qry_liquidacao.getString("nome")); 
                                       mov.setDados_tres("Valor: "+Util.parseSqlToBrFloat(qry_liquidacao.getDouble("valor")));
                                       
                                       lista.add(mov);
                                       // A new instance is started so that the entry just added is
                                       // not changed afterwards. Its nome_um stays null until the
                                       // loop fills it again.
                                       mov = new Movimentacao();
                                    } else {
                                        mov.setNome_tres("");
                                        mov.setDados_tres("");
                                        
                                        lista.add(mov);
                                        mov = new Movimentacao();
                                    }
                                    
                                  } else {
                                      mov.setNome_dois("");
                                      mov.setDados_dois("");
                                      mov.setNome_tres("");
                                      mov.setDados_tres("");
                                      
                                      lista.add(mov);
                                      mov = new Movimentacao();
                                  }
                            }
                             // The loop always leaves a fresh, unfilled Movimentacao behind once
                             // it has run, so nome_um is null exactly when that leftover should be
                             // dropped. When the loop never ran, nome_um is still the default " ",
                             // and the entry is added.
                             if(mov.getNome_um() != null)
                                 lista.add(mov);
                        } else {
                              lista.add(mov);
                        }
                     
                        continue;
                    }
              }
                
                
          }

      }
    }
 /**
  * Maps ORDEM and the sign of the value to a history label. Values of zero or less count as
  * annulments. ORDEM 1 is returned as "EMPENHO/SUB" without checking the sign, because the caller
  * separates the main commitment from sub-commitments and handles the sign there. An unmapped
  * ORDEM returns "".
  */
 private String getHistorico(int id, double valor){
            switch(id){
                case 1:
                    return "EMPENHO/SUB";
 
                case 2:
                    if(valor > 0)
                        return "LIQUIDAÇÃO";
                    else
                        return "LIQUIDAÇÃO ANULADA";
                    
                case 3: 
                    if(valor > 0) 
                        return "PAGAMENTO";
                    else
                        return "PAGAMENTO ANULADA";
                    
                case 4:
                    return "ANULAÇÃO POR VARIAÇÃO";
            
                case 0:
                    if(valor > 0)
                            return "DIVIDA DE EXERCICIOS ANTERIORES";
                    else
                            return "CANCELAMENTO POR VARIACAO PATRIMONIAL";
                default:
                    return "";
            }
        }    
 
 /**
  * One main row of the report, read by JRBeanCollectionDataSource through its getters. The string
  * fields hold values already masked or formatted as dates for display. The double fields hold raw
  * amounts that the template formats.
  */
 public class Tabela {

        private String id_empenho;
        private int id_ficha;
        private String tipo_empenho;
        private String data_emp;
        private String vencimento;
        private String id_licitacao;
        private String id_processo;
        private String unidade;
        private String executora;
        private String natureza;
        private String subelemento;
        private String funcional;
        private String projeto;
        private String recurso;
        private String id_convenio;
        private String razaosocial;
        private String endereco;
        private String cpf_cnpj;
        private String cidade;
        private String banco;
        private String id_fornecedor;
        private String tipopessoa;
        private String telefone;
        private String bairro;
        private String contacorrente;
        private String contaConfirmada;
        private String placa_veiculo;
        private String historico;
        private String id_contrato;
        private String id_compra;
        private String id_aplicacao;
        private String agencia;
        private String id_rcms;
        private String dt_vigencia_inicial;
        private String dt_vigencia_final;
        private String dt_assinatura;
        private String num_processo;
        private String aplicacao_convenio;
        private double valor_contrato;
        private String dt_inicio_contrato;
        private String dt_termino_contrato;
        private double resto;
        private double cancelado;
        /**
         * valor_empenhado is the total from getEmpenhado for the commitment number. valor_empenho
         * below is the VALOR column of the row itself.
         */
        private double valor_empenhado;
        private double valor_liquidado;        
        private double pagamento;
        /**
         * saldo_liquidado is liquidated minus paid, and saldo_pagar is committed minus paid. Both
         * are computed in getRelatorio.
         */
        private double saldo_liquidado;
        private double saldo_pagar;
        private double valor_empenho;
        private String aditivo_contrato;
        private String modalidade;
        
         
        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public double getValor_empenho() {
            return valor_empenho;
        }

        public void setValor_empenho(double valor_empenho) {
            this.valor_empenho = valor_empenho;
        }

        public double getSaldo_liquidado() {
            return saldo_liquidado;
        }

        public void setSaldo_liquidado(double saldo_liquidado) {
            this.saldo_liquidado = saldo_liquidado;
        }

        public double getSaldo_pagar() {
            return saldo_pagar;
        }

        public void setSaldo_pagar(double saldo_pagar) {
            this.saldo_pagar = saldo_pagar;
        }

        public String getAditivo_contrato() {
            return aditivo_contrato;
        }

        public void setAditivo_contrato(String aditivo_contrato) {
            this.aditivo_contrato = aditivo_contrato;
        }

        public double getPagamento() {
            return pagamento;
        }

        public void setPagamento(double pagamento) {
            this.pagamento = pagamento;
        }

       
      
        public double getValor_liquidado() {
            return valor_liquidado;
        }

        public void setValor_liquidado(double valor_liquidado) {
            this.valor_liquidado = valor_liquidado;
        }

       
        public double getCancelado() {
            return cancelado;
        }

        public void setCancelado(double cancelado) {
            this.cancelado = cancelado;
        }

        public double getValor_empenhado() {
            return valor_empenhado;
        }

        public void setValor_empenhado(double valor_empenhado) {
            this.valor_empenhado = valor_empenhado;
        }

        public double getResto() {
            return resto;
        }

        

    
        public void setResto(double resto) {
            this.resto = resto;
        }

        public double getValor_contrato() {
            return valor_contrato;
        }

        public void setValor_contrato(double valor_contrato) {
            this.valor_contrato = valor_contrato;
        }

        public String getDt_inicio_contrato() {
            return dt_inicio_contrato;
        }

        public void setDt_inicio_contrato(String dt_inicio_contrato) {
            this.dt_inicio_contrato = dt_inicio_contrato;
        }

        public String getDt_termino_contrato() {
            return dt_termino_contrato;
        }

        public void setDt_termino_contrato(String dt_termino_contrato) {
            this.dt_termino_contrato = dt_termino_contrato;
        }
        
        public String getAplicacao_convenio() {
            return aplicacao_convenio;
        }

        public void setAplicacao_convenio(String aplicacao_convenio) {
            this.aplicacao_convenio = aplicacao_convenio;
        }

       

        public String getDt_vigencia_inicial() {
            return dt_vigencia_inicial;
        }

        public void setDt_vigencia_inicial(String dt_vigencia_inicial) {
            this.dt_vigencia_inicial = dt_vigencia_inicial;
        }

        public String getDt_vigencia_final() {
            return dt_vigencia_final;
        }

        public void setDt_vigencia_final(String dt_vigencia_final) {
            this.dt_vigencia_final = dt_vigencia_final;
        }

        public String getDt_assinatura() {
            return dt_assinatura;
        }

        public void setDt_assinatura(String dt_assinatura) {
            this.dt_assinatura = dt_assinatura;
        }

        public String getNum_processo() {
            return num_processo;
        }

        public void setNum_processo(String num_processo) {
            this.num_processo = num_processo;
        }
        
        
        
        
        public String getId_rcms() {
            return id_rcms;
        }

        public void setId_rcms(String id_rcms) {
            this.id_rcms = id_rcms;
        }
        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public void setId_empenho(String id_empenho) {
            this.id_empenho = id_empenho;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public void setTipo_empenho(String tipo_empenho) {
            this.tipo_empenho = tipo_empenho;
        }

        public void setData_emp(String data_emp) {
            this.data_emp = data_emp;
        }

        public void setVencimento(String vencimento) {
            this.vencimento = vencimento;
        }

        public void setId_licitacao(String id_licitacao) {
            this.id_licitacao = id_licitacao;
        }

        public void setId_processo(String id_processo) {
            this.id_processo = id_processo;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public void setNatureza(String natureza) {
            this.natureza = natureza;
        }

        public void setSubelemento(String subelemento) {
            this.subelemento = subelemento;
        }

        public void setFuncional(String funcional) {
            this.funcional = funcional;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public void setId_convenio(String id_convenio) {
            this.id_convenio = id_convenio;
        }

        public void setRazaosocial(String razaosocial) {
            this.razaosocial = razaosocial;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public void setId_fornecedor(String id_fornecedor) {
            this.id_fornecedor = id_fornecedor;
        }

        public void setTipopessoa(String tipopessoa) {
            this.tipopessoa = tipopessoa;
        }

        public void setTelefone(String telefone) {
            this.telefone = telefone;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public void setContacorrente(String contacorrente) {
            this.contacorrente = contacorrente;
        }

        public void setContaConfirmada(String contaConfirmada) {
            this.contaConfirmada = contaConfirmada;
        }

        public void setPlaca_veiculo(String placa_veiculo) {
            this.placa_veiculo = placa_veiculo;
        }

        public void setHistorico(String historico) {
            this.historico = historico;
        }

        public void setId_contrato(String id_contrato) {
            this.id_contrato = id_contrato;
        }

        public void setId_compra(String id_compra) {
            this.id_compra = id_compra;
        }

        public void setId_aplicacao(String id_aplicacao) {
            this.id_aplicacao = id_aplicacao;
        }

        public String getId_empenho() {
            return id_empenho;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public String getTipo_empenho() {
            return tipo_empenho;
        }

        public String getData_emp() {
            return data_emp;
        }

        public String getVencimento() {
            return vencimento;
        }

        public String getId_licitacao() {
            return id_licitacao;
        }

        public String getId_processo() {
            return id_processo;
        }

        public String getUnidade() {
            return unidade;
        }

        public String getExecutora() {
            return executora;
        }

        public String getNatureza() {
            return natureza;
        }

        public String getSubelemento() {
            return subelemento;
        }

        public String getFuncional() {
            return funcional;
        }

        public String getProjeto() {
            return projeto;
        }

        public String getRecurso() {
            return recurso;
        }

        public String getId_convenio() {
            return id_convenio;
        }

        public String getRazaosocial() {
            return razaosocial;
        }

        public String getEndereco() {
            return endereco;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public String getCidade() {
            return cidade;
        }

        public String getBanco() {
            return banco;
        }

        public String getId_fornecedor() {
            return id_fornecedor;
        }

        public String getTipopessoa() {
            return tipopessoa;
        }

        public String getTelefone() {
            return telefone;
        }

        public String getBairro() {
            return bairro;
        }

        public String getContacorrente() {
            return contacorrente;
        }

        public String getContaConfirmada() {
            return contaConfirmada;
        }

        public String getPlaca_veiculo() {
            return placa_veiculo;
        }

        public String getHistorico() {
            return historico;
        }

        public String getId_contrato() {
            return id_contrato;
        }

        public String getId_compra() {
            return id_compra;
        }

        public String getId_aplicacao() {
            return id_aplicacao;
        }
    }


  /**
   * Sums the variations of the 'EMR' commitments with this number in the current organ and negates
   * the result. Unlike getCancelamento, it does not restrict the variation to the current
   * exercicio. An aggregate with no GROUP BY always returns exactly one row, so reading row 0 is
   * valid even when nothing matches and the SUM is NULL.
   */
  public double getCancelaResto(int nEmpenho) {
        // Global.condVariacao is inserted at the start of the WHERE clause, so it must be a
        // complete boolean SQL expression.
        String whereSql = Global.condVariacao;

        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                  + "FROM CONTABIL_VARIACAO V \n"
                  + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n"
                  + "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                  + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                  + "WHERE "+whereSql+" and E.TIPO_DESPESA = 'EMR' \n"
                  + "AND V.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id) + "\n"
                  + "AND E.ID_EMPENHO = "+nEmpenho+"\n"
                  + "AND Ev.ACERTO_SYRIRIA <> 'S'";
                  
        Vector qry = acesso.getMatrizPura(sql);
         
        Object lin[] = (Object[]) qry.get(0);
       

            return Util.extrairDouble(lin[0]);


    }


  /**
   * Totals every payment on the commitment number for the current exercicio and organ, across the
   * listed type codes. These codes include sub-commitment types, so their payments are counted as
   * well.
   */
  public double getPagamento(int nEmpenho){
    
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                                 + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                                 + "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND E.ID_EXERCICIO = "+exercicio+" AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND E.ID_EMPENHO = "+nEmpenho;
        
        Vector qry = acesso.getMatrizPura(sql);


        Object lin[] = (Object[]) qry.get(0);
        
        
        return Util.extrairDouble(lin[0] );
  }

 /**
  * Totals the liquidations in the same way as getPagamento, over the same type codes, exercicio
  * and organ.
  */
 public double getLiquidada(int nEmpenho){
    
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_EMPENHO E "
                                 + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO "
                                 + "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND E.ID_EXERCICIO = "+exercicio+" AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND E.ID_EMPENHO = "+nEmpenho;
        
        
           System.out.println(sql);
        Vector qry = acesso.getMatrizPura(sql);


        Object lin[] = (Object[]) qry.get(0);
        
        
        return Util.extrairDouble(lin[0] );
  }  

  /**
   * Totals the commitment VALOR rows with only the two base type codes, so rows of the other type
   * codes are not counted in the amount committed.
   */
  public double getEmpenhado(int nEmpenho){
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E "
                                 + "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND E.ID_EXERCICIO = "+exercicio+" AND E.TIPO_DESPESA IN ('EMO', 'EOA') AND E.ID_EMPENHO = "+nEmpenho;
        
        Vector qry = acesso.getMatrizPura(sql);


        Object lin[] = (Object[]) qry.get(0);
        
        
        return Util.extrairDouble(lin[0] );
  }

  /**
   * Works like getCancelaResto with one extra condition: the variation's own exercise must equal
   * exercicio. The sum is negated, so cancelling variations stored as negatives come out positive.
   */
  public double getCancelamento(int nEmpenho){
        String whereSql = Global.condVariacao;

        String sql = "select sum(v.VALOR) * -1 \n"
                         +"from CONTABIL_VARIACAO v \n"
                         +"inner join CONTABIL_EMPENHO E on E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO\n"
                         +"left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                         +"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                         +"where "+whereSql+" and E.TIPO_DESPESA = 'EMR' \n"
                         +"and V.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
                         +"and V.ID_EXERCICIO = "+exercicio+"\n"
                         +"and E.ID_EMPENHO = "+nEmpenho+"\n"
                         +"AND Ev.ACERTO_SYRIRIA <> 'S'";
        
        Vector qry = acesso.getMatrizPura(sql);


        Object lin[] = (Object[]) qry.get(0);
        
        
        return Util.extrairDouble(lin[0] );
  }
  
  /*INICIO metodo para conta saldo resto */
  
  public double getRestoPagar(int nEmpenho) {
        
        // Sums the 'EMR' commitment rows of fiscal years before exercicio. getRelatorio subtracts
        // getPagtoResto from this figure. Example: 1000 carried over with 600 paid gives 400.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E "
                                 + "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND E.ID_EXERCICIO < "+exercicio+" AND E.TIPO_DESPESA = 'EMR' AND E.ID_EMPENHO = "+nEmpenho;
        
        Vector qry = acesso.getMatrizPura(sql);


        Object lin[] = (Object[]) qry.get(0);
        
        
        return Util.extrairDouble(lin[0] );
    }
   
   public double getPagtoResto(int nEmpenho) {
        
        // Sums payments on the carried-over type codes for the commitment number, with no
        // fiscal-year filter, so payments from every year are counted.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                                 + "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND E.ID_EMPENHO = "+nEmpenho;
        
        Vector qry = acesso.getMatrizPura(sql);


        Object lin[] = (Object[]) qry.get(0);
        
        
        return Util.extrairDouble(lin[0] );
    }
      
  /*FIM*/
    private String getTipoEmpenho(String id) {
        // Null gives "". The codes O, E and G give their labels, and any other code falls through
        // to null.
        if (id != null) {
            if (id.equals("O")) {
                return "ORDINÁRIO";
            } else if (id.equals("E")) {
                return "ESTIMATIVA";
            } else if (id.equals("G")) {
                return "GLOBAL";
            }
        } else {
            return "";
        }
        return null;
    }

    /**
     * First sums the liquidations of the commitment in the current year. Only when that sum is
     * positive does it read VENCIMENTO from the liquidation with the highest ID_LIQUIDACAO.
     * Example: liquidations of 500 and -500 sum to 0, so it returns "" and the caller uses the
     * commitment's own due date. The id is inserted unquoted.
     */
    private String getVencimento(String id) {
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = "+id+"\n"
                + "AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
                + "AND E.ID_EXERCICIO = "+exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The result of next() is not tested here because an aggregate query always returns one
        // row.
        qry.next();
        if (qry.getDouble(1) > 0) {
            sql = "SELECT LL.VENCIMENTO\n"
                    + "FROM CONTABIL_LIQUIDACAO LL\n"
                    + "WHERE LL.ID_LIQUIDACAO =\n"
                    + "( SELECT MAX(L.ID_LIQUIDACAO)\n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "WHERE E.ID_EMPENHO = "+id+"\n"
                    + "AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
                    + "AND E.ID_EXERCICIO = "+exercicio+")";
            qry = acesso.newQuery(sql);
            if (qry.next()) {
                return qry.getString("VENCIMENTO");
            }
            return "";
        }
        return "";
    }

    /**
     * Looks up the expense by its record id, inserted unquoted, and uses the first row only. Years
     * before 2013 use the five-group mask and later years the six-group mask. It returns null when
     * the id is empty or no row is found.
     */
    private String getSubelemento(String id) {
        if (id != null && (id.length() != 0)) {
            String sql = "SELECT ID_DESPESA, NOME FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + id;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                if(Integer.parseInt(exercicio) < 2013){
                    return Util.mascarar("#.#.##.##.##", qry.getString("ID_DESPESA")) + " " + qry.getString("NOME");
                
                }else{
                     return Util.mascarar("#.#.##.##.##.###", qry.getString("ID_DESPESA")) + " " + qry.getString("NOME");  
                }
                
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first matching project's code, masked with "#.####", followed by its name, or ""
     * when there is none. Other lookups return null in that case.
     */
    private String getProjeto(String id) {
        String sql = "SELECT ID_PROJETO, NOME FROM CONTABIL_PROJETO WHERE ID_PROJETO = " + Util.quotarStr(id) + " AND ID_EXERCICIO = "+exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            return Util.mascarar("#.####", qry.getString("ID_PROJETO")) + " " + qry.getString("NOME");
        }
        return "";
    }

    /**
     * Joins the program to its function S and to S's parent function F. The result is "F.S.P
     * name", for example the parent function code, the sub-function code, the program code and
     * then the program name. The function id is inserted unquoted, and an empty program id gives
     * null.
     */
    private String getFuncional(String id, String id_funcao) {
        if (id != null && (id.length() != 0)) {
            String sql = "SELECT F.ID_FUNCAO, S.ID_FUNCAO, P.ID_PROGRAMA, P.NOME \n"
                    + "FROM CONTABIL_PROGRAMA P\n"
                    + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                    + "WHERE P.ID_PROGRAMA = " + Util.quotarStr(id) + " AND P.ID_EXERCICIO = "+exercicio+" AND P.ID_REGFUNCAO = " + id_funcao;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                return qry.getString(1) + "." + qry.getString(2) + "." + qry.getString(3) + " " + qry.getString(4);
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the resource name for the code, or null when the code is empty or not found.
     * getRelatorio concatenates that null as text.
     */
    private String getAplicacao(String id) {
        if (id != null && (id.length() != 0)) {
            String sql = "SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = " + Util.quotarStr(id);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                return qry.getString("NOME");
            }
            return null;
        }
        return null;
    }

    /**
     * Reads NOME without checking the result of next(), so the type id has to exist in
     * FORNECEDOR_TIPO. The id is inserted unquoted.
     */
    private String getTipoPessoa(String id) {
        if (id != null && (id.length() != 0)) {
            String sql = "SELECT NOME FROM FORNECEDOR_TIPO WHERE ID_TIPO = " + id;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();
            return qry.getString("NOME");
        }
        return null;
    }
    
    /**
     * Returns the bank name for the FEBRABAN code, or "" when the code is empty or unknown. This
     * keeps the combined bank field free of a "null" suffix.
     */
    private String getBanco(String id) {
        if (id != null && (id.length() != 0)) {
            String sql = "SELECT NOME FROM CONTABIL_BANCO WHERE FEBRABAN = " + Util.quotarStr(id);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while(qry.next()) {
                return qry.getString("NOME");
            }
            return "";
        }
        return "";
    }
    /**
     * Lists the contracts whose parent is the given contract and that are referenced by at least
     * one commitment. DISTINCT collapses repeats caused by several commitments on the same
     * addendum. Each line is the parent id, start date, end date and value, separated by fixed
     * runs of spaces so the columns line up in the report's text field. Rows are ordered from the
     * latest end date down.
     */
    private String getAditivosContrato(String id) {
        
        if(id!= null && id.length() != 0){
          String  sql_adtivo = "select DISTINCT c2.id_parente, c2.valor, c2.dt_inicio, c2.dt_termino from contabil_contrato c1 \n" +
            "inner join contabil_contrato c2 on c1.id_contrato = c2.id_parente \n" +
            "inner join contabil_empenho E ON E.ID_CONTRATO = c2.ID_CONTRATO \n" +
            "WHERE c2.ID_PARENTE = "+Util.quotarStr(id)+"order by c2.dt_termino DESC";
         System.out.println(sql_adtivo);
         EddyDataSource.Query qry = acesso.newQuery(sql_adtivo);
         
         String linhaAdtivo = "";
         int i =0;
         while(qry.next()){
            linhaAdtivo += ""+qry.getString("id_parente")+
                           "                         "+Util.parseSqlToBrDate(qry.getDate("dt_inicio"))+
                           "                           "+Util.parseSqlToBrDate(qry.getDate("dt_termino"))+
                           "                         R$ "+Util.parseSqlToBrFloat(qry.getString("valor"))+" \n";
          
             // After the fifth line a notice is appended and the loop stops. Example: seven
             // addenda give five lines followed by "Aditivos do contrato omitidos!".
             i++;
             if(i == 5){
                 linhaAdtivo += "Aditivos do contrato omitidos!";
                 break;
             }
         }
      
       
         // A single space is returned when no addendum was found, so the field is never empty.
         if(!linhaAdtivo.equals("") && !linhaAdtivo.equals(null)){
             return linhaAdtivo;
         }else{
            return" "; 
         }
         
        }else{
              return" ";
        }
     }
       
    }
