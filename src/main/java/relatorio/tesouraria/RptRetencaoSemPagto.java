/*
 * Builds a Jasper report of empenho registrations whose retentions, or in EME mode whose net
 * liquidation and retention parts, are still unpaid, and either shows it on screen or prints it.
 * The constructor stores the caller's SQL and opens a progress dialog. exibirRelatorio calls
 * getRelatorio, which runs that SQL and keeps a row only after the checks chained through
 * empExtraRet, verificaSeTemRetencao, retencaoEntraNoRelatorio and pgAnulado pass; each of those
 * opens and closes its own connection. The kept rows become maps that feed a
 * JRBeanCollectionDataSource, and the progress dialog is disposed when exibirRelatorio ends, so it
 * lives for one run.
 */
package relatorio.tesouraria;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptRetencaoSemPagto
{
  private Acesso acesso;
  private DlgProgresso progress;
  /**
   * SQL run as is by getRelatorio; its rows must carry id_regempenho, id_empenho, numero,
   * tipo_despesa, dataToda, vencimento and vlRetencaoTotal, plus id_origem_extra and valor when
   * isEME is true.
   */
  private String cmd = "";
  private String subtitulo = "";
  private String titulo = "";
  /**
   * True opens a JasperViewer window; false sends the report straight to the printer.
   */
  private Boolean ver_tela = true;
  private Date dataVencimento;
  /**
   * Selects both the .jasper layout in exibirRelatorio and the way getRelatorio turns query rows
   * into report lines.
   */
  private boolean isEME;

  /**
   * The progress dialog is shown and painted at once through update(getGraphics()), so it is
   * visible before any query starts.
   */
  public RptRetencaoSemPagto(Acesso a, Boolean visualizar, String sql, String titulo, String subtitulo, boolean isEME )
  {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");

        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.isEME = isEME;
  }

  /**
   * Rows are collected first, so the progress bar moves while the checks run; the organ header,
   * the parameters and the rendering come after.
   */
  public void exibirRelatorio() {
        String setor = null;

        String estado = null;
        String orgao = null;

        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Only the first row is read; if none comes back or a read fails, orgao and estado stay
        // null and the report is still filled without them.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);

            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println(
                    "Falha ao obter orgao. " + e);
        }

        // With no brasão bytes the icon stays empty, so the logo parameter receives the icon's
        // null image.
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("titulo", this.titulo);
        parametros.put("subtitulo", this.subtitulo);
        parametros.put("empresa", Global.getRodape());
        // This put replaces the usuario_data value set above, so the report receives today's date
        // followed by the user name; the second empresa put stores the same footer again.
        parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
        parametros.put("ano", String.valueOf(Global.exercicio));

        JasperPrint impressao = null;

        try {
            InputStream input;
            if(isEME)
                input = getClass().getResourceAsStream("/rpt/RetencaoSemPagto-EME.jasper");
            else
                input = getClass().getResourceAsStream("/rpt/RetencaoSemPagto.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The viewer is built with exit-on-close false, so closing its window leaves the
            // application running.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printReport, which is called with false so no print
                // dialog appears.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure, including a null stream from a missing layout resource, ends here; the
            // progress dialog is still disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println(
                    "Falha ao gerar relatorio. " + e.getMessage());
        }

        progress.dispose();
    }


  /**
   * Returns one map per report line; the query's row count sets the progress maximum, and each row
   * advances the bar by one whether or not it yields a line.
   */
  public List getRelatorio() {
        Map tab = null;
        List<Map> lst = new ArrayList<Map>();

        int interador = 0; 

        EddyConnection c = null;

        // This transaction connection is closed after the loop; a close failure is only logged.
        c = acesso.novaTransacao();

        EddyDataSource.Query qry = acesso.newQuery(cmd);

        int i = qry.getRowCount();
        progress.setMaxProgress(i);
        int progresso =0;

        while (qry.next()) {

            progresso++;
            progress.setProgress(progresso);

            // empExtraRet returns "", "L", "R" or "LR"; an empty result skips the row, and "LR"
            // gives two lines. For example, with valor 1000 and vlRetencaoTotal 150, "LR" yields a
            // "Liq." line of 850 and then a "Ret." line of 150.
            if(isEME){

                int lTipo = 1;
                double valor = 0.0;

                String resultado = empExtraRet(qry.getInt("id_regempenho"), qry.getInt("id_origem_extra"));

                if(!resultado.isEmpty()){

                    if(resultado.equals("LR")){
                        lTipo = 2;
                    }

                    for(int p=0; p<lTipo; p++){

                        interador ++;
                        System.out.println("EME: "
                            + "\nReg_Empenho: "+qry.getInt("id_regempenho")+" Interador: "+interador + "\n");

                        tab = new HashMap(10);

                        tab.put("id_empenho",   qry.getString("id_empenho"));
                        tab.put("numero",       qry.getString("numero"));

                        tab.put("tipo_despesa", descricaoDespesa(qry.getString("tipo_despesa")));

                        tab.put("data",         Funcao.getDataSqltoPadrao(qry.getString("dataToda")));
                        tab.put("vencimento",   Funcao.getDataSqltoPadrao(qry.getString("vencimento")));

                        if(resultado.equals("LR")){

                            if(p == 0){
                                tab.put("tipo",     "Liq.");
                                valor = (qry.getDouble("valor")- qry.getDouble("vlRetencaoTotal"));
                                tab.put("valor",    valor);
                            }else{
                                tab.put("tipo",     "Ret.");
                                tab.put("valor",    qry.getDouble("vlRetencaoTotal"));
                            }

                        }else if(resultado.equals("L")){
                            tab.put("tipo",     "Liq.");
                            valor = (qry.getDouble("valor")- qry.getDouble("vlRetencaoTotal"));
                            tab.put("valor",    valor);
                        }else{
                            tab.put("tipo",     "Ret.");
                            tab.put("valor",    qry.getDouble("vlRetencaoTotal"));
                        }

                        lst.add(tab);
                    }
                }
            }else{

                // VERIFICAR SE ESSE REGEMP TEM RETENCAO
                if(verificaSeTemRetencao(qry.getInt("id_regempenho"))){

                    interador ++;
                    System.out.println("Reg_Empenho: "+qry.getInt("id_regempenho")+" Interador: "+interador + "\n");

                    tab = new HashMap(10);

                    tab.put("id_empenho",   qry.getString("id_empenho"));
                    tab.put("numero",       qry.getString("numero"));

                    tab.put("tipo_despesa", descricaoDespesa(qry.getString("tipo_despesa")));

                    tab.put("data",         Funcao.getDataSqltoPadrao(qry.getString("dataToda")));
                    tab.put("vencimento",   Funcao.getDataSqltoPadrao(qry.getString("vencimento")));
                    tab.put("valor",        qry.getDouble("vlRetencaoTotal"));

                    lst.add(tab);
                }
            }
        }

        try {
            c.close();
        } catch (SQLException ex) {
            Logger.getLogger(RptRetencaoSemPagto.class.getName()).log(Level.SEVERE, null, ex);
        }
        return lst;
  }

  /**
   * Returns true only when this organ has a retention row for the registration, the summed
   * retention values for it are above zero, and retencaoEntraNoRelatorio accepts it with the
   * retention payment type "S". On a SQL error Util.erro reports it and the result stays false.
   */
  public boolean verificaSeTemRetencao(int idRegEmpenho){

    boolean resposta = false;
    EddyConnection c = null;

    try {
        c = acesso.getEddyConexao();

        // The inner SUM is filtered only by id_regempenho, not by organ, so all retention rows of
        // that registration count toward the positive total.
        String sql = "SELECT * FROM contabil_retencao r \n "+
                        "where r.id_orgao ="+Util.quotarStr(Global.Orgao.id)+"\n "+
                        "and r.id_regempenho = "+idRegEmpenho+"\n "+
                        "AND (SELECT COALESCE(SUM(VALOR), 0) " +
                                    "FROM contabil_retencao " +
                                    "WHERE id_regempenho = r.id_regempenho) > 0";

        Statement s = c.createEddyStatement( );
        ResultSet rs = s.executeQuery(sql);

        if (rs.next()){
            //TEM RETENCAO
            resposta = retencaoEntraNoRelatorio(idRegEmpenho, "S");
        }else{
            resposta = false;
        }
    } catch (SQLException ex) {
        Util.erro("Erro", ex);
    } finally {
        try {
                c.close();
        } catch (SQLException ex) {
                Logger.getLogger(RptRetencaoSemPagto.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    return resposta;
  }

  /**
   * Decides inclusion from the payment orders of this registration whose PAGAMENTO_RETENCAO
   * matches tipo ("S" for retention, "N" for liquidation). Without a matching order the
   * registration is still waiting for one and is included.
   */
  public boolean retencaoEntraNoRelatorio(int idRegEmpenho, String tipo){

    boolean entra = false;
    EddyConnection c = null;

    String resposta = "";
    
    try {
        c = acesso.getEddyConexao();

        String sql = "SELECT o.baixado FROM contabil_ordem_item i \n "+
                        "INNER JOIN contabil_ordem_pagto o ON i.id_ordem = o.id_ordem and i.id_exercicio = o.id_exercicio and i.id_orgao = o.id_orgao\n "+
                        "WHERE i.id_orgao ="+Util.quotarStr(Global.Orgao.id)+"\n "+
                        "and i.id_regempenho = "+idRegEmpenho+"\n "+
                        "and o.PAGAMENTO_RETENCAO in ('"+tipo+"')";

        Statement s = c.createEddyStatement( );
        ResultSet rs = s.executeQuery(sql);

        // Only the first matching order is examined. When it is settled ("S"), the line is
        // included only if pgAnulado finds every payment of this type annulled; any other baixado
        // value leaves it out.
        if (rs.next()){

            resposta = rs.getString("baixado");
            
            if(resposta.equals("S")){
              if(this.pgAnulado(idRegEmpenho, tipo)){
                entra = true;
              }
            }
        }else{
            //ESTA NA AGUARDE ORDEM, ENTAO ENTRA O REGISTRO
            entra = true;
        }
    } catch (SQLException ex) {
        Util.erro("Erro", ex);
    } finally {
        try {
                c.close();
        } catch (SQLException ex) {
                Logger.getLogger(RptRetencaoSemPagto.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    return entra;
  }

  /**
   * Starts at true, so a registration with no payments, or a SQL error, counts as annulled. It
   * turns false when a non-annulment payment of type tipo exists that is either never referenced
   * by an annulment or still has a positive balance after its annulments.
   */
  boolean pgAnulado(int idRegEmpenho, String tipo){
    
    boolean anulado = true;

    EddyConnection c = null;

    try {
        c = acesso.getEddyConexao();

        // procura pagamento do registro que nao esteja totalmente anulado
        String sql = "select * from contabil_pagamento p\n"+
                     "where id_orgao ="+Util.quotarStr(Global.Orgao.id)+"and PAGAMENTO_RETENCAO = '"+tipo+"'\n"+
                     "and p.anulacao = 'N'\n"+
                     "AND (p.id_pagto not in (SELECT p2.ID_ANULACAO \n" +
                     "\t\t             FROM contabil_pagamento p2 \n" +
                     "\t\t             WHERE p2.anulacao = 'S' \n" +
                     "                                         AND p2.id_regempenho = p.id_regempenho) \n" +
                     "        or p.id_pagto in (SELECT p3.ID_ANULACAO\n" +
                     "                                      FROM contabil_pagamento p3 \n" +
                     "                                      WHERE p3.anulacao = 'S' \n" +
                     "                                      AND p3.id_regempenho = p.id_regempenho \n" +
                     "                                      AND p.valor + (SELECT COALESCE(sum(p4.valor),0.0) \n" +
                     "                                                              FROM contabil_pagamento p4 \n" +
                     "                                                              WHERE p4.anulacao = 'S' \n" +
                     "                                                              AND p4.id_regempenho = p.id_regempenho \n" +
                     "                                                              AND p4.ID_ANULACAO = p.id_pagto) > 0) \n )\n"+
                     "and p.id_regempenho = "+idRegEmpenho;

        Statement s = c.createEddyStatement( );
        ResultSet rs = s.executeQuery(sql);

        if (rs.next()){
            anulado = false;
        }else{
            anulado = true;
        }
    } catch (SQLException ex) {
        Util.erro("Erro", ex);
    } finally {
        try {
            c.close();
        } catch (SQLException ex) {
                Logger.getLogger(RptRetencaoSemPagto.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    return anulado;
  }

  /**
   * For registrations with an extra origin (idExtra > 0), the liquidation check with type "N" runs
   * first and the retention check second, so the result is built in the order "L", "R" or "LR".
   * With no extra origin only "R" or "" can come back.
   */
  private String empExtraRet(int idRegEmpenho, int idExtra){

        String resposta = "";

        if(idExtra>0){
            if(this.retencaoEntraNoRelatorio(idRegEmpenho, "N")){
                resposta+= "L";
            }
            if(this.verificaSeTemRetencao(idRegEmpenho)){
                resposta+= "R";
            }
        }else{
            if(this.verificaSeTemRetencao(idRegEmpenho)){
                resposta+="R";
            }
        }

        return resposta;
  }

  /**
   * Maps six expense type codes to their printed descriptions; any other code is returned
   * unchanged.
   */
  String descricaoDespesa(String tipo){
        String resposta;

        switch (tipo) {
            case "EMO":
                resposta = "EMPENHO ORÇAMENTÁRIO";
                break;
                
            case "SEO":
                resposta = "SUB-EMPENHO ORÇAMENTÁRIO";
                break;
                
            case "EMR":
                resposta = "EMPENHO DE RESTO";
                break;
                
            case "SER":
                resposta = "SUB-EMPENHO DE RESTO";
                break;
                
            case "EME":
                resposta = "EMPENHO EXTRA";
                break;
                
            case "SEE":
                resposta = "SUB-EMPENHO EXTRA";
                break;
                
            default:
                resposta = tipo;
                break;
        }
        return resposta;
    }
}
