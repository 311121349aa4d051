/*
 * Fills and shows a Jasper report from DALLELIX facts and their contexts. The constructor shows a
 * progress dialog at once. exibirRelatorio then has balancos turn the facts into seven row lists
 * passed as report parameters, and reads the current exercise from the EXERCICIO table into a
 * single-row data source. It then fills the compiled report, opens a viewer and disposes the
 * dialog. Facts with fixed ids go to fixed lists, while later ids are looked up in the contexts
 * list to learn their kind and function.
 */
package dallelix.xml;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Shows the DALLELIX DCA facts in a Jasper report. The facts are sorted into parameter lists by
 * their context id.
 */
public class RptDallelixDca {
    private Acesso acesso;
    private DlgProgresso progress;
    private List<DallelixCor> dallelixCors;
    /**
     * Searched by id for facts numbered above 13. Each such context needs a second segment, which
     * criarContext adds only when given a non-null funcao.
     */
    private List<Context> contexts;
    
     /**
      * The dialog becomes visible here and only exibirRelatorio disposes it, so every instance
      * should be followed by that call. Calling update with getGraphics paints the label right
      * away, before the work starts.
      */
     public RptDallelixDca(Acesso acesso, List<DallelixCor> dallelixCors, List<Context> contexts, Dialog dlg) {
        this.acesso = acesso;
        this.dallelixCors = dallelixCors;
        this.contexts = contexts;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    public void exibirRelatorio() {
        Map parametros = new HashMap();
        progress.setProgress(1);
        
        // The seven parameter lists are built before the query runs, so they do not depend on its
        // result.
        balancos(parametros);
        
        // Each returned row becomes a map with the key "exercicio". If no row matches, the inner
        // list is empty, but the report still gets its single outer row.
        String sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        ResultSet rs = acesso.getQuery(sql);        
        JasperPrint impressao = null;
        try {
            HashMap fields = new HashMap();
            ArrayList<HashMap> listaFields = new ArrayList<HashMap>();
            while (rs.next()) {
                HashMap fieldsItem = new HashMap();
                fieldsItem.put("exercicio", rs.getString(1));
                listaFields.add(fieldsItem);
            }
            fields.put("listar", listaFields);
            ArrayList<HashMap> lista = new ArrayList<HashMap>();
            // The outer list holds exactly one map, so the data source yields one row whose
            // "listar" field carries the exercise rows.
            lista.add(fields);
            
            DallelixDcaDataSource ds = new DallelixDcaDataSource(lista);
            // The report is loaded from the classpath. A missing resource or a fill failure ends
            // up in the catch below.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/dallelix_dca.jasper"), parametros, ds);
            
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
        } catch (Exception e) { 
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }
    
    private void balancos(Map parametros) {
        ArrayList<HashMap> balancoPatrimonial = new ArrayList<HashMap>();
        ArrayList<HashMap> variacaoPatrimonial = new ArrayList<HashMap>();
        ArrayList<HashMap> receitaOrcamentaria = new ArrayList<HashMap>();
        ArrayList<HashMap> despesaOrcamentaria = new ArrayList<HashMap>();
        ArrayList<HashMap> restos = new ArrayList<HashMap>();
        ArrayList<HashMap> despesaPorFuncao = new ArrayList<HashMap>();
        ArrayList<HashMap> restosPorFuncao = new ArrayList<HashMap>();
        
        for (DallelixCor dallelix : dallelixCors) {
            // Values with no digit are skipped before parsing, and values that parse to zero are
            // skipped after, so zero amounts never become rows.
            if (dallelix.getValue().matches(".*\\d.*")) {
                double valor = Util.extrairDouble(dallelix.getValue());

                if(valor != 0) {
                    String context = dallelix.getContextRef();
                    // Ids C0001 to C0007 and C0010 to C0013 map to fixed lists and columns. C0003
                    // and C0004 both feed receitaOrcamentaria but fill receita or deducao
                    // respectively. C0008 and C0009 match no branch and add no row.
                    if (context.equals("C0001")) {
                        HashMap fields = new HashMap();
                        fields.put("classificacao", dallelix.getDomain());
                        fields.put("valor", valor);
                        balancoPatrimonial.add(fields);
                    }
                    else if (context.equals("C0002")) {
                        HashMap fields = new HashMap();
                        fields.put("classificacao", dallelix.getDomain());
                        fields.put("valor", valor);
                        variacaoPatrimonial.add(fields);
                    }
                    else if (context.equals("C0003")) {
                        HashMap fields = new HashMap();
                        fields.put("classificacao", dallelix.getDomain());
                        fields.put("receita", valor);
                        receitaOrcamentaria.add(fields);
                    }
                    else if (context.equals("C0004")) {
                        HashMap fields = new HashMap();
                        fields.put("classificacao", dallelix.getDomain());
                        fields.put("deducao", valor);
                        receitaOrcamentaria.add(fields);
                    }
                    else if (context.equals("C0005")) {
                        HashMap fields = new HashMap();
                        fields.put("classificacao", dallelix.getDomain());
                        fields.put("empenhada", valor);
                        despesaOrcamentaria.add(fields);
                    }
                    else if (context.equals("C0006")) {
                        HashMap fields = new HashMap();
                        fields.put("classificacao", dallelix.getDomain());
                        fields.put("liquidada", valor);
                        despesaOrcamentaria.add(fields);
                    }
                    else if (context.equals("C0007")) {
                        HashMap fields = new HashMap();
                        fields.put("classificacao", dallelix.getDomain());
                        fields.put("paga", valor);
                        despesaOrcamentaria.add(fields);
                    }
                    else if (context.equals("C0010")) {
                        HashMap fields = new HashMap();
                        fields.put("classificacao", dallelix.getDomain());
                        fields.put("nao_processados_pagos", valor);
                        restos.add(fields);
                    }
                    else if (context.equals("C0011")) {
                        HashMap fields = new HashMap();
                        fields.put("classificacao", dallelix.getDomain());
                        fields.put("nao_processados_cancelados", valor);
                        restos.add(fields);
                    }
                    else if (context.equals("C0012")) {
                        HashMap fields = new HashMap();
                        fields.put("classificacao", dallelix.getDomain());
                        fields.put("processados_pagos", valor);
                        restos.add(fields);
                    }
                    else if (context.equals("C0013")) {
                        HashMap fields = new HashMap();
                        fields.put("classificacao", dallelix.getDomain());
                        fields.put("processados_cancelados", valor);
                        restos.add(fields);
                    }
                    else if (Util.extrairInteiro(context.substring(1)) > 13) {
                        for(Context c : contexts) {
                            if(c.getId().getAttribute().equals(context)) {
                                HashMap fields = new HashMap();
                                String tipo = c.getEntity().getSegment().get(0).getValue();
                                String classificacao = c.getEntity().getSegment().get(1).getValue();
                                // Strips the prefix and suffix so that "dallelix-dim:XMember"
                                // becomes "X".
                                classificacao = classificacao.replace("dallelix-dim:", "");
                                classificacao = classificacao.replace("Member", "");
                                fields.put("classificacao", classificacao);

                                // Each row holds classificacao and a single value column, so a
                                // function with several kinds gets several rows. A kind not listed
                                // below adds no row.
                                if (tipo.equals("dallelix-dim:DespesasEmpenhadasMember")) {
                                    fields.put("empenhada", valor);
                                    despesaPorFuncao.add(fields);
                                } else if (tipo.equals("dallelix-dim:DespesasLiquidadasMember")) {
                                    fields.put("liquidada", valor);
                                    despesaPorFuncao.add(fields);
                                } else if (tipo.equals("dallelix-dim:DespesasPagasMember")) {
                                    fields.put("paga", valor);
                                    despesaPorFuncao.add(fields);
                                } else if (tipo.equals("dallelix-dim:RestosAPagarNaoProcessadosPagosMember")) {
                                    fields.put("nao_processados_pagos", valor);
                                    restosPorFuncao.add(fields);
                                } else if (tipo.equals("dallelix-dim:RestosAPagarNaoProcessadosCanceladosMember")) {
                                    fields.put("nao_processados_cancelados", valor);
                                    restosPorFuncao.add(fields);
                                } else if (tipo.equals("dallelix-dim:RestosAPagarProcessadosPagosMember")) {
                                    fields.put("processados_pagos", valor);
                                    restosPorFuncao.add(fields);
                                } else if (tipo.equals("dallelix-dim:RestosAPagarProcessadosCanceladosMember")) {
                                    fields.put("processados_cancelados", valor);
                                    restosPorFuncao.add(fields);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Every list is passed even when empty, under fixed parameter names.
        parametros.put("balanco_patrimonial", balancoPatrimonial);
        parametros.put("variacao_patrimonial", variacaoPatrimonial);
        parametros.put("receita_orcamentaria", receitaOrcamentaria);
        parametros.put("despesa_orcamentaria", despesaOrcamentaria);
        parametros.put("restos", restos);
        parametros.put("despesa_por_funcao", despesaPorFuncao);
        parametros.put("restos_por_funcao", restosPorFuncao);
    }
    
    /**
     * Gives the report one row. Its "listar" field is a bean data source over that row's "listar" list.
     */
    public class DallelixDcaDataSource implements JRDataSource {
        private List itens;
        /**
         * Starts at -1 so that the first next() moves to row 0. getFieldValue should only be
         * called after next() has returned true.
         */
        private int i = -1;

        public DallelixDcaDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                // The current row's map must hold a List under "listar", or the cast fails. Any
                // other field name yields null.
                return new JRBeanCollectionDataSource((List) ((Map) this.itens.get(i)).get("listar"));
            }
            return null;
        }
    }
}
