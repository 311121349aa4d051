/*
 * Produces a report listing expense fichas with their codes, taken from two parallel lists
 * supplied by the caller, and shows it in a viewer or prints it directly. The constructor stores
 * the lists and opens a progress dialog. exibirRelatorio reads the organ's name, state and crest,
 * and getRelatorio pairs the lists into Tabela beans. The result fills
 * /rpt/despesas_excluidas.jasper and the progress dialog is disposed. Apart from the organ lookup,
 * no database query runs.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;
import contabil.abertura.DlgAberturaContabilidade;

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

public class RptDespesasExcluidas {
    private final Acesso acesso;
    private final DlgProgresso progress;
    /**
     * Copied from the visualizar argument: true opens the viewer and false sends the report
     * straight to the printer.
     */
    private final Boolean imprimir;
    private final DlgAberturaContabilidade dlgAberturaContabilidade;
    /**
     * Parallel to codigo: entry i of each list forms one report line. codigo must have at least as
     * many entries as fichas, or codigo.get(i) throws.
     */
    private final List <Integer> fichas;
    private final List <String> codigo;
     
    public RptDespesasExcluidas(Acesso acesso, Boolean visualizar, Dialog dialog, DlgAberturaContabilidade dlgAberturaContabilidade, List <Integer> fichasDespesaElemento, List <String> codigoDespesaElemento) {
        this.acesso = acesso;
        this.imprimir = visualizar;
        this.dlgAberturaContabilidade = dlgAberturaContabilidade;
        this.fichas = fichasDespesaElemento;
        this.codigo = codigoDespesaElemento;
        
        progress = new DlgProgresso(dialog, 0,0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
      }
      
    public void exibirRelatorio(){
        String cidade = null;
        String secretaria = null;
        String setor = null;        
        String estado = null;    
        String orgao = null;

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try{
          // Only the first organ row is used. On failure, the header values stay null and the
          // report is still generated.
          qry.next();
          orgao = qry.getString(1);
          cidade = qry.getString(3);
          estado = qry.getString(4);        
          brasao_bytes = qry.getBytes(2);
        }catch(Exception e){
          System.out.println("Falha ao obter orgao. "+e);
        }
        ImageIcon brasao = new ImageIcon();
        // Without crest bytes, the logo parameter is null because the empty ImageIcon holds no
        // image.
        if(brasao_bytes!=null) brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        String usuario_data = Global.Usuario.nome+" - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao",orgao);    
        parametros.put("logo",brasao.getImage());
        parametros.put("empresa",Global.getRodape());
        parametros.put("usuario_data",usuario_data);
        parametros.put("secretaria",secretaria);
        parametros.put("setor",setor);        
        parametros.put("estado",estado);
        parametros.put("exercicio",String.valueOf(Global.exercicio));
        
        // Uses the lists given to the constructor.
        List lista = getRelatorio(fichas, codigo);
        
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        JasperPrint impressao = null;
        try{
          InputStream input = getClass().getResourceAsStream("/rpt/despesas_excluidas.jasper");
          impressao = JasperFillManager.fillReport(input, parametros, ds);

          if(imprimir){
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
          }else{
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
          }
        }catch(Exception e){
          // The exception message is shown to the user here, and the progress dialog is disposed
          // afterwards either way.
          JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: "+e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
          System.out.println("Falha ao gerar relatorio. "+e.getMessage());
        }

       progress.dispose();
    }
      
    public List getRelatorio(List <Integer>fichas, List <String> codigo){
        List lista = new ArrayList();
        Tabela tab = new Tabela();
        // The maximum is fichas.size() while setProgress reaches size-1. For example, with 4
        // fichas the maximum is 4 and the last index set is 3.
        progress.setMaxProgress(fichas.size());
        for(int i=0; i<fichas.size(); i++){
            progress.setProgress(i);
            // A new bean for each entry, so every list element is a distinct object.
            tab = new Tabela();
            tab.setFichasDespesa(fichas.get(i));
            tab.setCodigoDespesa(codigo.get(i));
            
            lista.add(tab);
        }
        return lista;
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource through its getters. Property names must match the
     * template's field names.
     */
    public class Tabela{
        private Integer fichasDespesa;
        private String codigoDespesa;
        
        public Integer getFichasDespesa() {
            return fichasDespesa;
        }

        public void setFichasDespesa(Integer fichasDespesa) {
            this.fichasDespesa = fichasDespesa;
        }

        public String getCodigoDespesa() {
            return codigoDespesa;
        }

        public void setCodigoDespesa(String codigoDespesa) {
            this.codigoDespesa = codigoDespesa;
        }
        
        
    }
}
