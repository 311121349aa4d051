/*
 * Builds and shows or prints a monthly balance report of donation stock movements (TIPO 'D'), with
 * one row per SYRIRIA group of the current exercise. The constructor stores the month number, the
 * year and the month label, and opens a progress dialog at once. exibirRelatorio then reads the
 * organ header, calls getRelatorio for the rows, and fills the compiled report
 * /rpt/balancogrupoaudesp.jasper. It then opens a viewer or sends the report straight to the
 * printer, and disposes the dialog last. getRelatorio prices each group's previous balance, month
 * entries, month exits and closing value, and returns one Tabela per group. Global.exercicio,
 * Global.Orgao.id and Global.id_estoque scope every query, so they must be set before use.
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

/**
 * Each instance serves one report run: build it, then call exibirRelatorio, which is the only
 * place the progress dialog opened by the constructor is disposed.
 */
public class RptBalancoGrupoPadraoDoacaoGeral
{
    private Acesso acesso;
    private String cmd = "";
    private String titulo = "";    
    /**
     * Month number 1 to 12; it picks the January and December branches and builds the month/1/year
     * date strings used as limits.
     */
    private int mes = 0;
    private String ano = "";
    private String subtitulo = "";
    private DlgProgresso progress;
    /**
     * True opens a JasperViewer; false prints without a dialog.
     */
    private boolean ver_tela = true;
    private boolean saldoMaiorZero;
    private double vl_total;
    private double vl_total_anterior;
    private double vl_total_entrada;
    private double vl_total_saida;
    
    /**
     * Opens and paints the progress dialog before any query runs, so the user sees the warning
     * during the long work in exibirRelatorio. The titulo argument is the month label placed in
     * the report heading.
     */
    public RptBalancoGrupoPadraoDoacaoGeral(Acesso a, Boolean visualizar, int mes, String ano, String titulo, Component parent)
    { 
        this.acesso = a;
        this.ver_tela = visualizar;
        this.ano = ano;
        this.mes = mes;
        this.saldoMaiorZero = this.saldoMaiorZero;        
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        
        // The dialog gets the parent's Frame or Dialog as owner when there is one; any other
        // component, or null, gives an ownerless Frame dialog.
        if(parent instanceof Frame)
            progress = new DlgProgresso((Frame) parent);
        else if(parent instanceof Dialog)
        progress = new DlgProgresso((Dialog)parent, 0, 0);
       else
            progress = new DlgProgresso((Frame)null);
            
       progress.getLabel().setText("Atenção! Este relatório pode levar vários minutos para abrir...");
       progress.setMinProgress(0);
       progress.setVisible(true);
       // Forces an immediate repaint so the label shows even though the heavy work that follows
       // may keep the event thread busy.
       progress.update(progress.getGraphics());
    }

    /**
     * Collects the header data, builds the rows and fills the report. Any failure while filling,
     * viewing or printing shows an error box and is printed to standard output; the progress
     * dialog is still disposed afterwards.
     */
    public void exibirRelatorio()
    {
    String cidade = null;
    String endereco = null;    
    String setor = null;
    String estado = null;
    String orgao = null;
    String titulo_rel = null;
    String estoque = null;
    // The organ row is keyed by Global.Orgao.id. Only one row is read, so the header comes from
    // the first match.
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO " +
                 "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = this.acesso.getQuery(sql);
    byte brasao_bytes[] = null;

    try
       {
        // If no row comes back or a read fails, the catch only prints the error. orgao, the crest,
        // the address fields and titulo_rel keep what was set before the failure, and the report
        // is still filled.
        qry.next(); 
        orgao = qry.getString(1);
        brasao_bytes = qry.getBytes(2);
        cidade = qry.getString(3);
        estado = qry.getString(4);
        endereco = qry.getString(5);
        // With titulo holding the month label, the heading reads like "BALANÇO DO MÊS DE " + label
        // + "/" + year; exibirRelatorio adds " - DOAÇÃO" when it passes this as a parameter.
        titulo_rel = "BALANÇO DO MÊS DE " + this.titulo + "/" + this.ano;
       } 
    catch(Exception e)
       {
           System.out.println("Falha ao obter orgao. " + e);
       }
    
    ImageIcon brasao = new ImageIcon();

    // Without crest bytes the icon stays empty, so the brasao parameter carries that icon's image
    // instead of a decoded one.
    if(brasao_bytes != null)
        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
    
    String usuario_data = Global.Usuario.nome + " - ";
    usuario_data += Util.parseSqlToBrDate(new Date());
    
    // This report always covers every stock; the per-material balance calls also pass
    // Global.id_estoque.
    estoque = "TODOS OS ESTOQUES";

    //Configura o datasource
    List lista = this.getRelatorio();
    // JRBeanCollectionDataSource reads each Tabela through its getters, so the bean property names
    // must match the field names declared in the compiled report.
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("brasao", brasao.getImage());
    parametros.put("empresa", Global.getRodape());
    parametros.put("usuario_data", usuario_data);
    parametros.put("exercicio", String.valueOf(Global.exercicio));
    parametros.put("titulo", titulo_rel + " - DOAÇÃO");
    parametros.put("estoque", estoque);
    
    JasperPrint impressao = null;
    
   try
      { 
       InputStream input = this.getClass().getResourceAsStream("/rpt/balancogrupoaudesp.jasper");
       impressao = JasperFillManager.fillReport(input, parametros, ds);
       
       if(this.ver_tela)
         {
          // The false argument keeps the application running when the viewer window is closed.
          JasperViewer viewer = new JasperViewer(impressao, false);
          viewer.setVisible(true);
         }
       else
        {
         // The dialog is hidden before printing because printReport with false sends the job to
         // the default printer with no print dialog.
         this.progress.setVisible(false);
         JasperPrintManager.printReport(impressao, false);
        }
      }
    catch(Exception e)
      {
        JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
        System.out.println("Falha ao gerar relatorio. " + e);
      } 
    this.progress.dispose();
   }
    
   /**
    * Returns one Tabela per SYRIRIA group account (plan level 6) linked to the exercise. Each
    * group runs one query for its material list and one average-cost query per material, plus the
    * balance helper calls, so run time grows with groups times materials. Returns an empty list
    * when the exercise has no groups.
    */
   public List getRelatorio()
   {
    String data="";
    String data_ant="";
            
    //LISTA QUE ARMAZENARÁ OS DADOS
    List lista = new ArrayList();
    
    //SELECIONA OS GRUPOS (SYRIRIA) DO EXERCÍCIO
    String sql_syriria = " SELECT p.ID_PLANO AS ID_SYRIRIA, p.NOME, g.grupo_syriria as ID_GRUPOAUDESP "
                 + " FROM ESTOQUE_GRUPO_SYRIRIA g "
                 + " inner join contabil_plano_conta p on p.id_regplano = g.id_regplano and p.nivel = 6 and p.id_exercicio = " + Global.exercicio
                 + " where g.id_exercicio = " + Global.exercicio;
    
    EddyDataSource.Query qry1 = this.acesso.newQuery(sql_syriria);
    // The bar is first scaled to the group count. Each group then rescales it to the material
    // count of its own loops, so the bar shows progress inside the current stage rather than
    // overall.
    this.progress.setMaxProgress( qry1.getRowCount() );

    // An empty list still reaches the report, which then has no rows.
    if(qry1.getRowCount()==0)
       return lista;

    int i = 0, t = 0;
    
    //LISTA OS ITENS DOS GRUPOS OBTIDO ACIMA E ADICIONA ESSES ITENS NA LISTA QUE SERÁ GERADO O RELATÓRIO
    while(qry1.next() ) 
      {
        this.progress.setProgress(i++);       
        
        Tabela tab=new Tabela();
        // The raw plan id is formatted with the dotted pattern before display; the unformatted
        // ID_GRUPOAUDESP is what later queries filter on.
        tab.setId_syriria(Util.mascarar("#.#.#.#.#.##.##", qry1.getString("ID_SYRIRIA") ));
        tab.setNome(qry1.getString("NOME"));
        
        //CAPTURA O SALDO ANTERIOR AO MÊS SELECIONADO
        String data_limite = this.mes + "/" + "1" + "/" + this.ano;
                        
     //CONSULTA SQL QUE LISTA TODOS OS MATERIAS DE UM GRUPO
      String sql_anterior = " SELECT DISTINCT I.ID_MATERIAL "
                   + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                   + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                   + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                   + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                   + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                   + " WHERE "
                   + " GA.GRUPO_SYRIRIA = " + qry1.getString("ID_GRUPOAUDESP")
                   + " AND M.ENTRADA IN ('S', 'N') "
                   + " AND M.TIPO IN ('D') "
                   + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                   + " AND M.DATA < " + Util.quotarStr(data_limite);

        // The list holds each material of this group that had any donation entry or exit before
        // the month began.
        EddyDataSource.Query qry = this.acesso.newQuery(sql_anterior);
                
        double saldo_material_anterior = 0.0;
        double valor = 0.0;
        // These locals start at zero for every group and hide the same-named fields, so totals
        // never carry from one group to the next.
        double vl_total_anterior = 0;
        double vl_total = 0;
        
        this.progress.setProgress(0);
        t = 0;            
        this.progress.setMaxProgress( qry.getRowCount() );
        
        //ITERA A LISTA DE MATERIAIS
        while(qry.next())
        {
            this.progress.setProgress(t++);
                     
            if(this.mes == 1)
                data_ant = this.mes + "/" + "1" + "/" + this.ano;
            else
                data_ant = this.mes + "/" + "1" + "/" + this.ano;
                                    
            // The average cost is the total value over the total quantity of all entries ('S', any
            // type) before the limit date. For example, 10 units worth 50 plus 5 units worth 40
            // give 90 / 15 = 6. It falls back to 0 when the summed quantity is not positive.
            String sql_custo1 = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) "
                                 + " ELSE 0 END AS CUSTO_MEDIO "
                                 + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                                 + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                                 + " WHERE "
                                 + " I.ID_MATERIAL = " + Util.quotarStr(qry.getString("ID_MATERIAL"))
                                 + " AND M.ENTRADA = 'S' "
                                 + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                 + " AND M.DATA < " + Util.quotarStr(data_ant);
                
            EddyDataSource.Query qry_custo1 = this.acesso.newQuery(sql_custo1);
            qry_custo1.next();
     
            //CHAMA A FUNÇÃO getSaldoMaterialConsolidadoDoacao COM FLAG naoMostrarOutroEstoque COM TRUE
            saldo_material_anterior = Funcao.getSaldoMaterialConsolidadoDoacao(this.acesso, qry.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, this.mes, this.ano, true);

            // The previous value of a material is its donation balance for the selected month
            // times that average cost, summed across the group.
            valor = saldo_material_anterior * qry_custo1.getDouble("CUSTO_MEDIO");
            vl_total_anterior += valor; 
        }
       
        //CHAMA A FUNÇÃO getSaldoGrupoInventarioDoacao COM FLAG naoMostrarOutroEstoque COM TRUE
        double saldo_inventario = Funcao.getSaldoGrupoInventarioDoacao(this.acesso, qry1.getString( "ID_GRUPOAUDESP" ), Global.id_estoque, Global.exercicio, Global.Orgao.id, this.ano, true, "G");
        
        //VERIFICA QUAL O MES SELECINADO E CALCULA O DADO CORRESPONDENTE A SALDO ANTERIOR PARA O GRUPO
        double saldoAnterior = 0;
        // In January the inventory is moved from the entries into the previous balance. With
        // inventory 40, a prior total of 10 and month entries of 60, the previous balance becomes
        // 50 and the entries 20, so their sum stays 70.
        if (this.mes == 1)
              saldoAnterior = saldo_inventario + vl_total_anterior;
        else
              saldoAnterior = vl_total_anterior;
        
        // The report shows saldoAnterior; the plain vl_total_anterior copy below feeds no other
        // calculation.
        tab.setSaldo_anterior(saldoAnterior);
        double saldo_anterior = vl_total_anterior;

        //CONSULTA SQL QUE BUSCA ENTRADA DE TODOS OS MATERIAIS DE UM GRUPO NO MÊS SELECIONADO
        String sql_entrada = " SELECT SUM(EMI.VL_TOTAL) AS ENTRADA "
                            + " FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                            + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                            + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                            + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                            + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                            + " WHERE "
                            + " GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                            + " AND EMO.ENTRADA = 'S' "
                            + " AND EMO.TIPO = 'D' "
                            + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes
                            + " AND EXTRACT(YEAR FROM EMO.DATA) = " + this.ano;
        
        // Entries here are donation movements of the group dated inside the selected month and
        // year, matched by EXTRACT rather than by a date range.
        EddyDataSource.Query qry_entrada = this.acesso.newQuery(sql_entrada);
        qry_entrada.next();
        
        //CAPTURA A ENTRADA NO MÊS SELECIONADO
        double vlEntrada = 0;
        // Subtracting here pairs with the January addition above; changing one without the other
        // would count the inventory twice or lose it.
        if (this.mes == 1) //SE FOR JANEIRO, DESCONTA O INVENTÁRIO DA ENTRADA
           vlEntrada = qry_entrada.getDouble("ENTRADA") - saldo_inventario;
        else
           vlEntrada = qry_entrada.getDouble("ENTRADA");

        tab.setEntrada(vlEntrada);

        //CONSULTA SQL QUE BUSCA AS SAÍDAS DE TODOS OS MATERIAIS DE UM GRUPO NO MÊS SELECIONADO
        String sql_saida = " SELECT SUM(EMI.VL_TOTAL) AS SAIDA "
                            + " FROM ESTOQUE_MOVIMENTO_ITEM EMI "
                            + " INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO "
                            + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL "
                            + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO "
                            + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                            + " WHERE "
                            + " GA.GRUPO_SYRIRIA = " + qry1.getInt("ID_GRUPOAUDESP")
                            + " AND EMO.ENTRADA = 'N' "
                            + " AND EMO.TIPO = 'D' "
                            + " AND EMO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + " AND EXTRACT(MONTH FROM EMO.DATA) = " + this.mes
                            + " AND EXTRACT(YEAR FROM EMO.DATA) = " + this.ano;
        
        // Exits use the same month filter as entries but with ENTRADA 'N'.
        EddyDataSource.Query qry_saida = this.acesso.newQuery(sql_saida);
        qry_saida.next();

        double vlSaida = qry_saida.getDouble("SAIDA");
        tab.setSaida(vlSaida);
  
        //DATA LIMITE PARA SOMAR O SALDO DE TODOS OS ITENS ATÉ O FIM DO MÊS
        
        if (this.mes == 12) //CASO O MÊS ESCOLHIDO SEJA O ÚLTIMO DO ANO A DATA MUDA
        {
            // For December the closing limit rolls to the first day of the next year, "1/1/" +
            // (ano + 1). Other months use "(mes + 1)/1/" + ano, so mes 3 gives "4/1/" + ano.
            int ano_p = Util.extrairInteiro(this.ano) + 1;
            data = "1" + "/" + "1" + "/" + ano_p;
        }
        else{
            data = (this.mes + 1) + "/" + "1" + "/" + this.ano;
        }
            
        //CONSULTA SQL QUE LISTA TODOS OS MATERIAS DE UM GRUPO
        String sql3 = " SELECT DISTINCT I.ID_MATERIAL "
                     + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                     + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                     + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL "
                     + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO "
                     + " INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.GRUPO_SYRIRIA = G.GRUPO_SYRIRIA and ga.id_exercicio = " + Global.exercicio
                     + " WHERE "
                     + " GA.GRUPO_SYRIRIA = " + qry1.getString("ID_GRUPOAUDESP")
                     + " AND M.ENTRADA IN ('S', 'N') "
                     + " AND M.TIPO IN ('D') "
                     + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                     + " AND M.DATA < " + Util.quotarStr(data);
        
        // The material query is logged to standard output before it runs.
        System.out.println("SQL TODOS = " + sql3);
        // The closing pass lists the group's materials with donation movements before the first
        // day of the following month, which can include materials first moved during the selected
        // month.
        EddyDataSource.Query qry3 = this.acesso.newQuery(sql3);
                
        valor = 0;
        vl_total = 0;
        
        this.progress.setProgress(0);
        t = 0;            
        this.progress.setMaxProgress( qry3.getRowCount() );
        
        //ITERA A LISTA DE MATERIAIS
        while(qry3.next())
        {
            this.progress.setProgress(t++);
            
            // This is the same average-cost rule as the previous-balance pass, but cut at the
            // closing limit, so entries made during the month change the price.
            String sql_custo = " SELECT CASE WHEN SUM(I.QUANTIDADE) > 0 THEN (SUM(I.VL_TOTAL) / SUM(I.QUANTIDADE)) "
                                 + " ELSE 0 END AS CUSTO_MEDIO "
                                 + " FROM ESTOQUE_MOVIMENTO_ITEM I "
                                 + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO "
                                 + " WHERE "
                                 + " I.ID_MATERIAL = " + Util.quotarStr(qry3.getString("ID_MATERIAL"))
                                 + " AND M.ENTRADA = 'S' "
                                 + " AND M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                 + " AND M.DATA < " + Util.quotarStr(data);
                
            EddyDataSource.Query qry_custo = this.acesso.newQuery(sql_custo);
            qry_custo.next();
                        
        // December asks the consolidated helper for month 1 of the next year. Every other month
        // asks getSaldoMaterialTipoDoacao for mes + 1 of the same year, so the balance always
        // refers to the start of the following month.
        if( Util.extrairInteiro(this.mes) == 12)//SE FOR DEZEMBRO
         {  
          int mes_proximo = 1;
          int ano_proximo = Util.extrairInteiro(this.ano) + 1;       
          double saldo_material = 0;
          
          //CHAMA A FUNÇÃO getSaldoMaterialConsolidadoDoacao COM FLAG naoMostrarOutroEstoque COM TRUE
          saldo_material = Funcao.getSaldoMaterialConsolidadoDoacao(this.acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes_proximo, Util.extrairStr(ano_proximo), true);
          valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");
         }
        else
         {
          double saldo_material = 0;
          //CHAMA A FUNÇÃO getSaldoMaterialTipoDoacao COM FLAG naoMostrarOutroEstoque COM TRUE
          saldo_material = Funcao.getSaldoMaterialTipoDoacao(this.acesso, qry3.getString("ID_MATERIAL"), Global.id_estoque, Global.exercicio, Global.Orgao.id, mes + 1, ano, true);

          valor = saldo_material * qry_custo.getDouble("CUSTO_MEDIO");
         }
             // Each material adds its balance times its average cost to the group's closing value.
             vl_total += valor; 
        }             
            
        // The closing value is the group's priced balance at the start of the next month.
        tab.setValor(vl_total);  
        //CALCULA VARIAÇÃO
        tab.setVariacao(vl_total - (saldoAnterior + vlEntrada - qry_saida.getDouble("SAIDA")) );
                
        lista.add(tab);
      }
      
     return lista;
    }

  /**
   * One report row. Because it is an inner class, each instance belongs to a report object; the
   * report reads it only through the getters.
   */
  public class Tabela
   {
      /**
       * Holds the dotted, formatted plan id rather than the raw group number.
       */
      private String id_syriria;
      private String nome;
      /**
       * Already includes the inventory amount when the month is January.
       */
      private double saldo_anterior;
      /**
       * Net of the inventory amount when the month is January, so the value can be negative.
       */
      private double entrada;
      private double saida;
      private double valor;
      /**
       * Zero means the priced closing balance matches the previous balance plus entries minus
       * exits.
       */
      private double variacao;      

      public String getId_syriria() 
        {
         return id_syriria;
        }

      public void setId_syriria(String id_syriria)
        {
         this.id_syriria = id_syriria;
        }

       public String getNome()
        {
         return nome;
        }

       public void setNome(String nome)
        {
         this.nome = nome;
        }

        public double getSaldo_anterior() 
        {
         return saldo_anterior;
        }

       public void setSaldo_anterior(double saldo_anterior)
        {
         this.saldo_anterior = saldo_anterior;
        }

       public double getEntrada()
        {
         return entrada;
        }

       public void setEntrada(double entrada)
        {
         this.entrada = entrada;
        }

       public double getSaida()
        {
         return saida;
        }

       public void setSaida(double saida)
        {
         this.saida = saida;
        }

       public double getValor()
        {
         return valor;
        }

       public void setValor(double valor)
        {
         this.valor = valor;
        }

       public double getVariacao()
        {
         return variacao;
        }

       public void setVariacao(double variacao)
        {
         this.variacao = variacao;
        }
    }
}
