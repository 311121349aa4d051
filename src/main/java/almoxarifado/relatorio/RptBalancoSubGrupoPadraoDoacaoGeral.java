/*
 * Builds a monthly stock balance per sub-group and shows it or prints it through JasperReports.
 * The constructor stores the month, year and heading text, and it opens a progress dialog right
 * away. exibirRelatorio then reads the organ header, calls getRelatorio for the rows, fills
 * /rpt/balancogrupoaudesp.jasper and disposes the dialog, so the constructor must run first and
 * each instance serves one run. getRelatorio makes one Tabela per sub-group, from queries filtered
 * on the organ in Global.Orgao.id and on Global.exercicio. It combines an opening value, the
 * month's entries and exits, a closing value and the gap between the expected and the actual
 * closing.
 */
package almoxarifado.relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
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

public class RptBalancoSubGrupoPadraoDoacaoGeral {
  
  private Acesso acesso;
  private String cmd  = "";
  /**
   * Month label used only in the heading, as "BALANÇO DO MÊS DE " + titulo + "/" + ano; the
   * queries use mes instead.
   */
  private String titulo ="";
  /**
   * Expected from 1 to 12: getRelatorio has special branches for 1 (inventory) and 12 (rolling
   * into January of the next year).
   */
  private int mes = 0;
  /**
   * Kept as text and turned into an int with Util.extrairInteiro wherever arithmetic or EXTRACT
   * comparisons need it.
   */
  private String ano="";
  private String subtitulo = "";
  private DlgProgresso progress;
  /**
   * True opens a JasperViewer; false sends the filled report straight to the printer.
   */
  private boolean ver_tela = true;
  private boolean saldoMaiorZero;
  private double vl_total;
  private double vl_total_anterior;
  private double vl_total_entrada;
  private double vl_total_saida;

  /**
   * visualizar is a Boolean unboxed into ver_tela, so passing null throws NullPointerException
   * here.
   */
  public RptBalancoSubGrupoPadraoDoacaoGeral(Acesso a, Boolean visualizar, int mes, String ano, String titulo, Component parent){  
    acesso = a;
    this.ver_tela = visualizar;
    this.ano = ano;
    this.mes = mes;
    this.saldoMaiorZero = saldoMaiorZero;
    this.titulo = titulo;
    this.subtitulo = subtitulo;
       
    // *** progress
    if(parent instanceof Frame)
      progress = new DlgProgresso((Frame) parent);
    else if(parent instanceof Dialog)
      progress = new DlgProgresso((Dialog) parent, 0, 0);
    else
      progress = new DlgProgresso(null);
    
    // A Frame or Dialog parent becomes the dialog's owner; any other parent, null included, gives
    // an ownerless dialog. The dialog stays up until exibirRelatorio disposes it.
    progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");
    progress.setMinProgress(0);
    progress.setVisible(true);      
    // Paints the dialog at once instead of waiting for the event queue, so the warning is visible
    // while the caller runs the long queries on the same thread.
    progress.update(progress.getGraphics());        
  }

  public void exibirRelatorio() {
    
    // *** header
    String cidade   = null;
    String endereco = null;
    String setor    = null;
    String estado   = null;    
    String orgao    = null;
    String titulo_rel    = null;
    String estoque = null; 
    
    // Only the first row for Global.Orgao.id is read.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = acesso.getQuery(sql);    
    byte brasao_bytes[] = null;
    try {
      qry.next();
      orgao       = qry.getString(1);
      brasao_bytes= qry.getBytes(2);
      cidade      = qry.getString(3);
      estado      = qry.getString(4);
      endereco    = qry.getString(5);
      titulo_rel      = "BALANÇO DO MÊS DE " + titulo + "/" + ano;
    }
    catch (Exception e) {
      // On failure the header values stay null and the report is still filled with whatever was
      // read.
      System.out.println("Falha ao obter orgao. " + e);
    }       
    // With no stored brasao bytes the icon holds no image, so the brasao parameter is null.
    ImageIcon brasao = new ImageIcon();
    if( brasao_bytes != null){
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    }
    
    // Footer text: the user name, " - ", then the current date formatted by Util.parseSqlToBrDate.
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());
    
    estoque = "TODOS OS ESTOQUES";
    
    // *** Preenchendo a lista
    List lista = getRelatorio();
    
    // *** passando a lista para a datasource
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    // *** transferindo parâmetros
    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("brasao", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    parametros.put("titulo", titulo_rel + " - DOAÇÃO");
    parametros.put("estoque", estoque);
    
    JasperPrint impressao = null;
    try {

      // Compiled template loaded from the classpath, so this resource path must ship with the
      // application.
      InputStream input = this.getClass().getResourceAsStream("/rpt/balancogrupoaudesp.jasper");
      impressao = JasperFillManager.fillReport(input, parametros, ds);

      if (ver_tela) {
        // The false argument keeps the application running when the viewer window is closed. The
        // progress dialog stays visible until the dispose below.
        JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
      }
      else {
        // Hidden before printing; printReport with false prints without opening a print dialog.
        progress.setVisible(false);
        JasperPrintManager.printReport(impressao, false);
      }
    }
    catch (Exception e) {
      // Any failure while filling, viewing or printing ends here, and the dispose below still
      // runs.
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
                                    "Erro", JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. " + e);
    }
    progress.dispose();
  }
  /**
   * Returns one Tabela per sub-group, with values that are sums of quantity times average unit
   * cost. The progress maximum is reset per inner loop, so the bar tracks the current sub-group's
   * materials, not the sub-groups.
   */
  public List getRelatorio() {
    String sql;
    String data_custo = "";
    String data_custo_ant = "";
    int ano_g = 0;
    int mes_g = 0;
    List lista = new ArrayList();
    
    // Only sub-groups with TIPO_GRUPO 'C'; ID_SUB_GRUPOAUDESP is the key that links them to
    // ESTOQUE_GRUPO in every later query.
    sql = " SELECT ID_SYRIRIA, NOME, ID_SUB_GRUPOAUDESP "
        + " FROM ESTOQUE_SUB_GRUPO_SYRIRIA "
        + " WHERE TIPO_GRUPO = 'C' ";
    EddyDataSource.Query qry1 = acesso.newQuery(sql);
    progress.setMaxProgress(qry1.getRowCount());
    // No sub-groups gives an empty list, and the report is filled with no rows.
    if (qry1.getRowCount() == 0) {
      return lista;
    }
    int i = 0;
    int t = 0;
    while (qry1.next()) {
      progress.setProgress(i);
      i++;
      Tabela tab = new Tabela();
      tab.setId_syriria(qry1.getString("ID_SYRIRIA"));
      tab.setNome(qry1.getString("NOME"));
      
      // First day of the month in month/day/year order: mes 3 gives "3/1/" + ano, and M.DATA <
      // data keeps only movements before that month.
      String data = mes + "/" + 1 +"/" + ano;
      
      // *** Saldo Anterior
      sql = " SELECT DISTINCT I.ID_MATERIAL "
           +" FROM ESTOQUE_MOVIMENTO_ITEM I "
           +" INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
           +" INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
           +" INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
           +" INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
           +" INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
           +" WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getString("ID_SUB_GRUPOAUDESP")
           + " AND M.ENTRADA IN ('S', 'N') "
           + " AND M.TIPO IN ('D') "
           + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)         
           +"  AND M.DATA < "     + Util.quotarStr(data);
      // Each distinct material of this sub-group with a TIPO 'D' movement, in or out, before the
      // month starts.
      EddyDataSource.Query qry_anterior = acesso.newQuery(sql);
      double saldo_material_anterior = 0;
      // Local accumulator, reset for each sub-group.
      double vl_total_anterior = 0;
      double valor_anterior = 0;
      progress.setProgress(0);
      t = 0;
      progress.setMaxProgress(qry_anterior.getRowCount());
      while (qry_anterior.next()) {
        progress.setProgress(t);
        t++;
         
        data_custo_ant = mes + "/" + 1 + "/" + ano;
        sql = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO "
             +" FROM ESTOQUE_MOVIMENTO_ITEM I "
             +" INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
             +" WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry_anterior.getString("ID_MATERIAL"))
             +" AND M.ENTRADA = 'S' "
             +" AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)         
             +" AND M.DATA < " + Util.quotarStr(data_custo_ant);
        // Average unit cost before the month, taken from ENTRADA 'S' movements of any TIPO: 10
        // units for 50 and 5 units for 40 give 90 / 15 = 6. It is 0 when the quantity sum is not
        // positive.
        EddyDataSource.Query qry_custo1 = acesso.newQuery(sql);
        // The aggregate query yields a single row, so one next() positions it.
        qry_custo1.next();
        saldo_material_anterior = Funcao.getSaldoMaterialConsolidadoDoacao(acesso, 
                                                             qry_anterior.getString("ID_MATERIAL"), 
                                                             Global.id_estoque,
                                                             Global.exercicio, 
                                                             Global.Orgao.id, 
                                                             mes, 
                                                             ano, 
                                                             true);
        // Quantity from Funcao times average cost: 20 units at cost 6 add 120 to the opening
        // value.
        valor_anterior = saldo_material_anterior * qry_custo1.getDouble("CUSTO_MEDIO");
        vl_total_anterior += valor_anterior;
                                                             
      }
      
      double saldo_inventario = 0;
      // Inventory value of the whole sub-group for the year, used only when mes is 1.
      saldo_inventario = Funcao.getSaldoGrupoInventarioDoacao(acesso,
              qry1.getString("ID_SUB_GRUPOAUDESP"),
              Global.id_estoque,
              Global.exercicio,
              Global.Orgao.id,
              ano,
              true,
              "S");
      double saldoAnterior = 0;

      // In January the inventory joins the opening value: inventory 500 plus prior movements 200
      // gives 700.
      if(mes == 1)
        saldoAnterior = saldo_inventario + vl_total_anterior;
      else
        saldoAnterior = vl_total_anterior;

      tab.setSaldo_anterior(saldoAnterior);
      
      // saldo_anterior is computed but not read afterwards; saldoAnterior is what goes into the report row.
      double saldo_anterior = vl_total_anterior;
    
      sql = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA " 
           +" FROM ESTOQUE_MOVIMENTO_ITEM EMI " 
           +" INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO " 
           +" INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL " 
           +" INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO " 
           +" INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP " 
           +" INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
           +" WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP") 
           +" AND EMO.ENTRADA = 'S' " 
           +" AND EMO.TIPO = 'D' "
           +" AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) 
           +" AND EXTRACT(MONTH FROM EMO.DATA) = " + mes 
           +" AND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(ano);
      // Sum of ENTRADA 'S', TIPO 'D' item values dated within mes and ano.
      EddyDataSource.Query qry_entrada = acesso.newQuery(sql);
        
      qry_entrada.next();
      double vlEntrada = 0;
      // In January the inventory is taken back out of the entries: 800 - 500 = 300. Because the
      // opening value gained the same 500, the expected closing balance comes out the same.
      if (mes == 1)
        vlEntrada = qry_entrada.getDouble("ENTRADA") - saldo_inventario;
      else
        vlEntrada = qry_entrada.getDouble("ENTRADA");
        
      tab.setEntrada(vlEntrada);
       
      sql = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA" 
           +" FROM ESTOQUE_MOVIMENTO_ITEM EMI" 
           +" INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO" 
           +" INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL " 
           +" INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO " 
           +" INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP " 
           +" INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
           +" WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getInt("ID_SUB_GRUPOAUDESP")  
           +" AND EMO.ENTRADA = 'N' " 
           +" AND EMO.TIPO = 'D' "
           +" AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) 
           +" AND EXTRACT(MONTH FROM EMO.DATA) = " + mes 
           +" AND EXTRACT(YEAR FROM EMO.DATA) = " + Util.extrairInteiro(ano);
      
      // Same filter as the entries query, but with ENTRADA 'N'; SAIDA is read again further down
      // for the expected closing balance.
      EddyDataSource.Query qry_saida = acesso.newQuery(sql);
      qry_saida.next();
      tab.setSaida(qry_saida.getDouble("SAIDA"));
        
      // First day of the next month, so "before data_custo" covers the whole report month.
      // December rolls over to "1/1/" + (ano + 1).
      if (mes == 12) {
        int ano_p = Util.extrairInteiro(ano) + 1;
        data_custo = ("1/1/" + ano_p);
      }
      else
        data_custo = (mes + 1) + "/" + 1 + "/" + ano;
       
      // *** Saldo final: materiais movimentados até o fim do mês informado
      String sql3 = " SELECT DISTINCT I.ID_MATERIAL "
                  + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                  + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                  + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                  + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                  + " INNER JOIN ESTOQUE_SUB_GRUPO_SYRIRIA SGA ON SGA.ID_SUB_GRUPOAUDESP = G.ID_SUB_GRUPOAUDESP "
                  + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                  + " WHERE  SGA.ID_SUB_GRUPOAUDESP = " + qry1.getString("ID_SUB_GRUPOAUDESP")
                  + " AND M.ENTRADA IN ('S', 'N') "
                  + " AND M.TIPO IN ('D') "
                  + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)                 
                  + " AND M.DATA < " + Util.quotarStr(data_custo);
      System.out.println("SQL TODOS = " + sql3);
      // Materials moved before the next month begins, so this includes materials first moved
      // during the report month.
      EddyDataSource.Query qry3 = acesso.newQuery(sql3);
      // Closing value for this sub-group; local, reset each time.
      double vl_total = 0;
      progress.setProgress(0);
      t = 0;
      progress.setMaxProgress(qry3.getRowCount());
      while (qry3.next()) {
        progress.setProgress(t);
        t++;
        double saldo_material;
        double valor;
           
        sql = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) ELSE 0 END AS CUSTO_MEDIO "
             +" FROM ESTOQUE_MOVIMENTO_ITEM I "
             +" INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
             +" WHERE  I.ID_MATERIAL = " + Util.quotarStr(qry3.getString("ID_MATERIAL"))
             +" AND M.ENTRADA = 'S' "
             +" AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)         
             +" AND M.DATA < " + Util.quotarStr(data_custo);
        // Average unit cost up to the end of the report month, computed the same way as the
        // opening cost query.
        EddyDataSource.Query qry_custo = acesso.newQuery(sql);
        qry_custo.next();
          
        // For December the quantity comes from the consolidated function at January of ano + 1.
        // Other months call getSaldoMaterialTipoDoacao with mes + 1. Both use the balance at the
        // start of the following month.
        if(Util.extrairInteiro(mes) == 12){
          int mes_proximo = 1;
          int ano_proximo = (Util.extrairInteiro(ano) + 1);
          saldo_material = 0;
          saldo_material = Funcao.getSaldoMaterialConsolidadoDoacao(acesso, 
                  qry3.getString("ID_MATERIAL"), 
                  Global.id_estoque,
                  Global.exercicio, 
                  Global.Orgao.id, 
                  mes_proximo,
                  Util.extrairStr(ano_proximo), 
                  true);
          valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");
        } else {
          saldo_material = 0;
          saldo_material = Funcao.getSaldoMaterialTipoDoacao(acesso,
                  qry3.getString("ID_MATERIAL"),
                  Global.id_estoque,
                  Global.exercicio,
                  Global.Orgao.id,
                  mes + 1,
                  ano,
                  true);
          valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");
        }
          
        // Quantity times closing average cost, summed over every material of the sub-group.
        vl_total += valor;
      }
      
      tab.setValor(vl_total);
      
      // Closing balance expected from the movements: opening (saldoAnterior) + entries (vlEntrada) - exits. With
      // saldoAnterior=1000, vlEntrada=300 and exits 200, saldoFinal is 1100; a closing value (vl_total) of 1150 gives a
      // variation of 50.
      double saldoFinal = saldoAnterior + vlEntrada - qry_saida.getDouble("SAIDA");
      tab.setVariacao(vl_total - saldoFinal);

      // Rows keep the order in which the sub-group query returned them.
      lista.add(tab);
    }
    return lista;
  }
  /**
   * Report row bean: JRBeanCollectionDataSource reads its values through these getters, so the
   * template's field names must match the property names.
   */
  public class Tabela {
    private String id_syriria;
    private String nome;
    private double saldo_anterior;
    private double entrada;
    private double saida;
    private double valor;
    private double variacao;

    public String getId_syriria() {
      return id_syriria;
    }

    public void setId_syriria(String id_syriria) {
      this.id_syriria = id_syriria;
    }

    public String getNome() {
      return nome;
    }

    public void setNome(String nome) {
      this.nome = nome;
    }

    public double getSaldo_anterior() {
      return saldo_anterior;
    }

    public void setSaldo_anterior(double saldo_anterior) {
      this.saldo_anterior = saldo_anterior;
    }

    public double getEntrada() {
      return entrada;
    }

    public void setEntrada(double entrada) {
      this.entrada = entrada;
    }

    public double getSaida() {
      return saida;
    }

    public void setSaida(double saida) {
      this.saida = saida;
    }

    public double getValor() {
      return valor;
    }

    public void setValor(double valor) {
      this.valor = valor;
    }

    public double getVariacao() {
      return variacao;
    }

    public void setVariacao(double variacao) {
      this.variacao = variacao;
    }

  }
}
