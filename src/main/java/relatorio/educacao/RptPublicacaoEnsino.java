package relatorio.educacao;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptPublicacaoEnsino
{
   /**
    * Database handle used by every query; getQuery yields a ResultSet and getVector yields rows as
    * Object[].
    */
   private Acesso acesso;
   private DlgProgresso progress;
   private int trimestre;
   private String exercicio;
   private String orgao;
   /**
    * SQL date literals built in the constructor and spliced into the BETWEEN clause of every
    * helper query, so both ends of the period are inclusive.
    */
   private String data2_sql;
   private String data1_sql;
   /**
    * Raw date strings as the caller typed them, shown only in the titulo and periodo parameters.
    */
   private String data2;
   private String data1;
   /**
    * True opens JasperViewer; false hides the progress dialog and prints straight away.
    */
   private Boolean ver_tela=true;
   /**
    * When true, b1 sums only quadro 21 and b7 (deducted receipts) is computed and subtracted; when
    * false, b1 sums quadros 21 and 24 and b7 stays 0.
    */
   private boolean deduzir_rendimento = false;
   /**
    * When true, b5 = getQSE(1) (quadro 24 commitments) is computed and subtracted from the totals;
    * otherwise b5 is absent and counts as 0.
    */
   private boolean deduzir_qse = false;
   /**
    * Selects the publicacaoensino_1 template and adds b20 to the expense totals.
    */
   private boolean qseTransporte;
   
   // <editor-fold defaultstate="collapsed" desc="Construtor">
   public RptPublicacaoEnsino(Acesso acessoParam, Boolean visualizar, int _trimestre, String _exercicio, String _data1, String _data2, boolean deduzir, boolean qse, boolean _qseTransporte)
   {
      acesso = acessoParam;
      ver_tela = visualizar;
      trimestre = _trimestre;
      exercicio = _exercicio;
      // The text date is parsed with acesso's SGBD but formatted for Global.gAcesso's SGBD, so
      // both handles need the same database dialect for the literal to be valid.
      data1_sql = Util.parseSqlDate(Util.extrairDate(_data1, acesso.getSgbd()),Global.gAcesso.getSgbd());
      data2_sql = Util.parseSqlDate(Util.extrairDate(_data2, acesso.getSgbd()),Global.gAcesso.getSgbd());
      data1 = _data1;
      data2 = _data2;
      deduzir_rendimento = deduzir;
      deduzir_qse = qse;
      qseTransporte = _qseTransporte;
      
      // Created without an owner window; its maximum is set later, in getQuadro1.
      progress = new DlgProgresso( null );
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);

   
      progress.setVisible(true);
      // Paints the dialog now rather than waiting for a later repaint, so the label is visible
      // before the queries start.
      progress.update(progress.getGraphics());
   }
   // </editor-fold>
   
   // <editor-fold defaultstate="collapsed" desc="exibirRelatorio">
   public void exibirRelatorio()
   {
       InputStream gif_data = null;
       String cidade = null;
       String estado = null;
       String setor = null;
       String orgao = null;
       
       // Header row for the organ; the result of next() is not checked, so with no row the first
       // getString throws, the catch logs it, and orgao, cidade, estado and the crest bytes all
       // stay null.
       String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
       ResultSet qry = acesso.getQuery(sql);
       byte[] brasao_bytes = null;
       try
       {
           qry.next();
           orgao = qry.getString(1);
           cidade = qry.getString(3);
           estado = qry.getString(4);
           // Read last, so if only the image column fails the text fields are already set.
           brasao_bytes = qry.getBytes(2);
           
       }catch(Exception e)
       {
           System.out.println("Falha ao obter orgao. " + e);
       }
       
       
       // The icon gets an image, and "logo" is put in the map, only when crest bytes exist;
       // otherwise the template receives no logo key.
       ImageIcon brasao = new ImageIcon();
       if(brasao_bytes != null)
        brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
       
       // Footer text: user name, " - ", then the current date in Brazilian format.
       String usuario_data = Global.Usuario.nome + " - ";
       usuario_data += Util.parseSqlToBrDate(new java.util.Date());

       
       // Keys must match the parameter names declared in the .jasper templates; a key the template
       // does not declare is ignored by the fill.
       Map parametros = new HashMap();
       parametros.put("titulo", "PERIODO: " + data1 + " A " + data2);
       parametros.put("municipio", cidade);
       
       if(brasao_bytes != null)
            parametros.put("logo", brasao.getImage());

       parametros.put("orgao", orgao);
       parametros.put("cidade", cidade);
       parametros.put("empresa", Global.getRodape());
       parametros.put("usuario_data", usuario_data);
       parametros.put("estado", estado);
       // setor is never assigned in this method, so the template receives null for it.
       parametros.put("setor", setor);
       // Same period as titulo, joined with "À" instead of "A".
       parametros.put("periodo", data1 + " À " + data2);
       parametros.put("exercicio", String.valueOf(Global.exercicio));
       
       if(brasao_bytes != null)
        parametros.put("img", gif_data);
       
       // Signatures for the year and organ; if no row exists, getString throws SQLException, it is
       // logged, and the six name and cargo keys are simply missing from the map.
       sql = "SELECT ASSINATURA3, PRES_EDUCACAO, CONTADOR, CARGO_CONTADOR, CARGO_ASSINA3, CARGO_PRES_EDUCACAO   FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
       qry = acesso.getQuery(sql);
       try
       {
           qry.next();
           parametros.put("nomePrefeito", qry.getString(1));
           parametros.put("nomeSecretarioEducacao", qry.getString(2));
           parametros.put("nomeContador", qry.getString(3));
           parametros.put("cargoContador", qry.getString(4));
           parametros.put("cargoPrefeito", qry.getString(5));
           parametros.put("cargoSecretario", qry.getString(6));
       } 
       catch (SQLException ex)
       {
           Logger.getLogger(RptPublicacaoEnsino.class.getName()).log(Level.SEVERE, null, ex);
       }
       
       getQuadro1(parametros);
       JasperPrint impressao = null;
       
       // The data source is just the year's row, which lets the template's detail band print;
       // every figure reaches the report through parameters.
       sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
       qry = acesso.getQuery(sql);
       try{
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // qseTransporte picks the template variant, which matches getQuadro1 adding b20 only
            // in that mode.
            if(qseTransporte)
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/publicacaoensino_1.jasper"), parametros, jrRS);
            else
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/publicacaoensino.jasper"), parametros, jrRS);
            
            if(ver_tela){
            // The second argument false means closing the viewer does not exit the application.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);}
            else{
           progress.setVisible(false);
           // The second argument false prints without showing a print dialog.
           JasperPrintManager.printReport(impressao, false);}
       }catch(Exception e){
       // Any failure while loading, filling, showing or printing the report ends here: an error
       // dialog is shown and the exception is written to stdout.
       JOptionPane.showMessageDialog(null,"Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
       System.out.println("Falha ao gerar relatorio. " + e);}
       
       // Reached after both success and a caught failure, so the dialog closes either way.
       progress.dispose();
   }
   // </editor-fold>

   public void getQuadro1(Map param)
   {
       int i = 0;

       // Scale for the step counter i below.
       progress.setMaxProgress(20);
       
       //<editor-fold defaultstate="collapsed" desc="impostos">
       double valor = this.getArrecadada("'111202'");
       param.put("a0", valor);
       progress.setProgress(i++);
       valor = this.getArrecadada("'111208'");
       param.put("a1", valor);
       progress.setProgress(i++);
       valor = this.getArrecadada("'111305'");
       param.put("a2", valor);
       progress.setProgress(i++);
       valor = this.getArrecadada("'111204'");
       param.put("a3", valor);
       progress.setProgress(i++);
       valor = this.getArrecadada("'193111', '193112'");
       param.put("a4", valor);
       progress.setProgress(i++);
       valor = this.getArrecadada("'193113'");
       param.put("a5", valor);
       progress.setProgress(i++);
       // Same 6-character match as getArrecadada, but receipts from fichas flagged ENSINO 100 or 0
       // are left out.
       valor = this.getArrecadadaMulta("'191138', '191139', '191140', '191311', '191313', '191312'");
       param.put("a6", valor);
       progress.setProgress(i++);
       // getArrecada matches the first 8 characters of the parent revenue code, not 6.
       valor = this.getArrecada("'17210102'");
       param.put("a7", valor);
       progress.setProgress(i++);
       valor = this.getArrecada("'17210105'");
       param.put("a8", valor);
       progress.setProgress(i++);
       valor = this.getArrecada("'17213600'");
       param.put("a9", valor);
       progress.setProgress(i++);
       valor = this.getArrecada("'17220101'");
       param.put("a10", valor);
       progress.setProgress(i++);
       valor = this.getArrecada("'17220102'");
       param.put("a11", valor);
       progress.setProgress(i++);
       valor = this.getArrecada("'17220104'");
       param.put("a12", valor);
       progress.setProgress(i++);
       // Receipts whose ficha application starts with one of these 5-character codes; this value
       // is reused as the receipts part of the b17 denominator.
       double vl_recurso_recebido = this.getRecurso("'02261', '02262', '05261', '05262', '02260', '05260'");
       param.put("a16", vl_recurso_recebido);
       progress.setProgress(i++);
       // Reused in b8 (subtracted) and in the b17 denominator (added).
       double vl_rendimento = this.getRecurso("'02263', '05263'");
       param.put("a17", vl_rendimento);
       progress.setProgress(i++);
       // a13 and a14 split the receipts of ENSINO = 100 fichas: a13 is every code except those
       // starting '1325', and a14 is only the '1325' ones.
       param.put("a13", this.getReceitaQSE());
       progress.setProgress(i++);
       param.put("a14", this.getRendimentos());
       progress.setProgress(i++);
       //</editor-fold>
       
       //<editor-fold defaultstate="collapsed" desc="Despesas">
       
       double valor0 = this.getEmpenhada("12","122", "'21'");
       param.put("b0", valor0);//funcao, sub, recurso
       progress.setProgress(i++);
       double valor1 = 0;
       double valor20 = 0;
       
       // With deduzir_rendimento false, b1 also sums quadro 24, the same quadro that getQSE(1)
       // sums for b5, so with deduzir_qse also on those commitments are added in b1 and subtracted
       // again through b5.
       if(deduzir_rendimento)
       {   
            valor1 = this.getEmpenhada("12","361", "'21'");
            param.put("b1", valor1);
            
       }else
       {
           valor1 = this.getEmpenhada("12","361", "'21', '24'");
           param.put("b1", valor1);
       }
       
       // valor20 stays 0 when the flag is off, so adding it in valor_total and vl3 changes nothing
       // in that mode.
       if(qseTransporte)
       {
           valor20 = this.getEmpenhadaQSE("12","362", "'022200004'");
           param.put("b20", valor20);           
       }
       
       progress.setProgress(i++);
       double valor2 = this.getEmpenhada("12","365", "'22'");
       param.put("b2", valor2);
       progress.setProgress(i++);
       double valor3 = this.getEmpenhada("12","366", "'21'");
       param.put("b3", valor3);
       progress.setProgress(i++);
       double valor4 = this.getEmpenhada("12","367", "'22'");
       param.put("b4", valor4);
       progress.setProgress(i++);
       double valor5 = 0;
       // valor5 stays 0 when the flag is off, so the subtraction of (valor5+valor7) below removes
       // only b7.
       if(deduzir_qse)
       {
           valor5 = this.getQSE(1);
           param.put("b5", valor5);
       }
       progress.setProgress(i++);

       double valor7 = 0;
       // Receipts starting '1325' whose application prefix is in the list; subtracted from the
       // totals only in this mode.
       if(deduzir_rendimento)
       {
            valor7 = this.getDeducaoRendimento("'01211', '01221', '01231', '01241'");
            param.put("b7", valor7);
       }
       
       progress.setProgress(i++);
       // Commitments matched on characters 3–5 of the ficha application code; e.g. '02261' gives
       // '261', the same code family that getRecurso matches by its first five characters.
       double valor8 = this.getAplicacaoMinima("'261', '264'", 1);
       double valor9 = this.getAplicacaoMinima("'262', '263', '265'", 1);   
       
       // Example: valor8 1000, valor9 500, vl_rendimento 200 gives b8 = 1300.
       param.put("b8", valor8+valor9-vl_rendimento);
       
       progress.setProgress(i++);
       
       // Default 0, replaced only in the branch below where receipts fall short of the reducer.
       param.put("b9", new Double(0));

       progress.setProgress(i++);
       // Same filter as vl_recurso_recebido, so for the same data it holds the same value.
       double vl_recurso7 = this.getRecurso("'02261', '02262', '05261', '05262', '02260', '05260'");
       // getRedutor returns the negated sum of the receipts excluded elsewhere, so with those
       // receipts entered as negative amounts it is positive.
       double vl_redutor = this.getRedutor();
       
       // Same filters as valor8 and valor9, repeated here to build b14, b13, b18 and valor_total.
       double valor22_1 = this.getAplicacaoMinima("'261', '264'", 1);
       double valor24_1 = this.getAplicacaoMinima("'262', '263', '265'", 1);
       
       double valor19 = this.getRecurso("'02263', '05263'");
       
       param.put("b14", valor22_1);//aplicação mínima
       
       double valor_total = 0;
       // Plain double division: a zero denominator gives Infinity or NaN in the parameter instead
       // of an exception; e.g. 900 / (1200 + 300) * 100 = 60.
       param.put("b18", (valor22_1 / (vl_recurso7+valor19) ) * 100);
       param.put("b17", ( (valor8+valor9) /(vl_recurso_recebido+vl_rendimento) ) * 100);
       double valor29_1 = 0;
       param.put("b13", valor22_1);//aplicado em educação
       
       // Denominator of b16: taxes use a 6-character code prefix and the two transfer groups an
       // 8-character prefix, always excluding deducted receipts (95/97).
       double arrecada1 = getReceita("'111202', '111208', '111305', '111204', '193111', '193112', '193113', '191311', '191313', '191138', '191139', '191140'", 6);
       double arrecada2 = getReceita("'17210102', '17210105', '17213600'", 8);
       double arrecada3 = getReceita("'17220101', '17220102', '17220104'", 8);
       
       // Example: direct expenses 0 to 4 sum to 5000 with valor20 0, deductions (b5+b7) 300, and
       // 1000 + 500 - 200 = 1300 of application, giving 5000 - 300 + 1300 = 6000.
       valor_total = valor0+valor1+valor2+valor3+valor4+valor20 - (valor5+valor7)+(valor22_1+valor24_1-valor19);
       // When receipts (800) are below the reducer (1000), b9 becomes -200 and that shortfall is
       // added into b16, while b15 uses vl1 + vl2 instead of the application term.
       if(vl_recurso7 < vl_redutor){
           double vl1 = getAplicacaoMinima("'261', '264'", 1) + getAplicacaoMinima("'262', '263', '265'", 1) - getRecursoRendimento("'02263', '05263'");
           // This prefix list omits '02260' and '05260', which vl_recurso7 includes, so vl2 can
           // differ from b9.
           double vl2 = this.getRecurso("'02261', '02262', '05261', '05262'")-this.getRedutor();
           double vl3 = valor0+valor1+valor2+valor3+valor4+valor20-(valor5+valor7)+(vl1+vl2);
           param.put("b15", vl3);
           param.put("b9", vl_recurso7-vl_redutor);
           param.put("b16", ((valor_total+(vl_recurso7-vl_redutor)) / (arrecada1+arrecada2+arrecada3))*100);
       }else
       {
           // Here vl_recurso7 >= vl_redutor, so the net gain is zero or positive.
           double vl_ganholiquido = vl_recurso7-vl_redutor;//ganho liquido
           // Simplifies to valor22_1 + valor24_1 - valor19 - vl_redutor; e.g. 1500 - 100 - 1100 =
           // 300, clamped below at 0 on the next line.
           valor29_1 = (valor22_1+valor24_1) - (vl_recurso7+valor19)+(vl_recurso7-vl_redutor);
           
           valor29_1 = valor29_1 >= 0 ? valor29_1 : 0;
           // Together the two branches set b10 to the smaller of valor29_1 and the net gain and
           // set b15 to valor_total minus b10; e.g. valor29_1 300 and gain 100 give b10 = 100 and
           // b15 = valor_total - 100.
           if(valor29_1 < vl_ganholiquido)
           {
               if(valor29_1<=0){param.put("b15", valor_total); valor29_1=0; param.put("b16", (valor_total / (arrecada1+arrecada2+arrecada3))*100);}
               else{param.put("b15", valor_total-valor29_1); param.put("b16", ((valor_total-valor29_1) / (arrecada1+arrecada2+arrecada3))*100);}
               param.put("b10", valor29_1);
           }else
           {
               // Here valor29_1 is at least the non-negative gain, so valor29_1 <= 0 means both
               // are 0, and b15 is left as the full valor_total.
               if(valor29_1<=0){param.put("b15", valor_total); valor29_1=0; param.put("b16", (valor_total / (arrecada1+arrecada2+arrecada3))*100);}
               else{param.put("b15", valor_total-vl_ganholiquido); param.put("b16", ((valor_total-vl_ganholiquido) / (arrecada1+arrecada2+arrecada3))*100);}
               param.put("b10", vl_ganholiquido);//ganho liquido
           }
       }
       
       // Transfers from accounts whose resource starts '0111' into accounts whose resource starts
       // with one of the four listed codes.
       param.put("b19", this.getRepasse());
       
       progress.setProgress(i++);
       //</editor-fold>
   }
   
   /**
    * Revenue receipts (REO, ROA) matched on the first quant characters of the parent code S, where
    * D is the ficha's revenue code and A is its grandparent; entries whose grandparent starts '95'
    * or '97' are excluded.
    */
   public double getReceita(String id_receita, int quant)
   {
       String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"+
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                    "WHERE L.TIPO IN ('REO', 'ROA') \n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR " + quant + ") IN (" + id_receita+")\n" +
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
                    "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       Vector qry = acesso.getVector(sql);
       // A SUM with no GROUP BY returns one row even when nothing matches, so index 0 exists
       // whenever the query succeeds.
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * Same as getReceita with a fixed 6-character prefix.
    */
   private double getArrecadada(String id_receita)
   {
       String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                    "WHERE TIPO IN ('REO', 'ROA') \n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) IN (" + id_receita+")\n" +
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
                    "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * Under standard SQL, NOT IN also drops fichas whose ENSINO is NULL, because the comparison is
    * never true.
    */
   private double getArrecadadaMulta(String id_receita)
   {
       String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                    "WHERE TIPO IN ('REO', 'ROA') \n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 6) IN (" + id_receita+")\n" +
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
                    "AND FH.ENSINO NOT IN(100,0)\n"+//exceto especificamente do QSE
                    "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * Each account is joined on its own organ (origin or destination), while the transfer itself is
    * filtered by the current organ and the period.
    */
   private double getRepasse()
   {
       String sql = "SELECT SUM(T.VALOR) FROM CONTABIL_TRANSF_BANCARIA T\n" +
                    "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n" +
                    "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n" +
                    "WHERE SUBSTRING(O.ID_RECURSO FROM 1 FOR 4) = '0111'\n" +
                    "AND SUBSTRING(D.ID_RECURSO FROM 1 FOR 5) IN ('01210', '01220', '01230', '01240')\n" +
                    "AND T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND T.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND T.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * Same as getReceita with a fixed 8-character prefix.
    */
   private double getArrecada(String id_receita)
   {
       String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                    "WHERE TIPO IN ('REO', 'ROA') \n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND SUBSTRING(S.ID_RECEITA FROM 1 FOR 8) IN (" + id_receita+")\n" +
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
                    "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * Matches only the first 5 characters of the ficha application code; no revenue tables are
    * joined, so the 95/97 exclusion used by the revenue-code helpers does not apply here.
    */
   private double getRecurso(String id_recurso)
   {
       String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "WHERE L.TIPO IN ('REO', 'ROA') \n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + id_recurso + ")\n" +
                    "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * The inner join to CONTABIL_RECURSO drops fichas whose application code has no resource row;
    * the 95/97 test here is on the ficha's own code D, not on a grandparent.
    */
   private double getReceitaQSE()
   {
       String sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                    "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\n" +
                    "WHERE L.TIPO IN ('REO', 'ROA') \n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND FH.ENSINO = 100 AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) <> '1325'\n" +
                    "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
                    "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }   
   
   /**
    * Complement of getReceitaQSE over the same ENSINO = 100 fichas: only codes starting '1325'.
    */
   private double getRendimentos()
   {
       String sql = "SELECT SUM(L.VALOR)\n" +
                    "FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                    "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = FH.ID_APLICACAO\n" +
                    "WHERE L.TIPO IN ('REO', 'ROA') \n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND FH.ENSINO = 100 AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) = '1325'\n" +
                    "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97')\n" +
                    "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * Commitments (EMO, EOA) whose subfunction and parent function codes match exactly and whose
    * resource quadro is in the spliced list.
    */
   private double getEmpenhada(String funcao, String subfuncao, String recurso)
   {
       String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
                    "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                    "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND E.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND F.ID_FUNCAO = " + Util.quotarStr(funcao)+"\n" +
                    "AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao)+"\n" +
                    "AND R.QUADRO IN (" + recurso+")\n" +
                    "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * recurso goes after "=" unquoted, so the caller passes it already quoted, as getQuadro1 does.
    */
   private double getEmpenhadaQSE(String funcao, String subfuncao, String recurso)
   {
       String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
                    "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                    "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                    "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND E.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND F.ID_FUNCAO = " + Util.quotarStr(funcao)+"\n" +
                    "AND S.ID_FUNCAO = " + Util.quotarStr(subfuncao)+"\n" +
                    "AND R.ID_RECURSO = " + recurso+"\n" +
                    "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * tipo 1 sums quadro 24 commitments by commitment date; 2 and 3 sum liquidations or payments by
    * their own date and also accept SEO/SOA; any other tipo leaves sql empty.
    */
   private double getQSE(int tipo)
   {
       String sql= "";
       if(tipo == 1)
       {
           sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                        "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                        "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                        "AND E.ID_EXERCICIO = " + Global.exercicio+"\n" +
                        "AND R.QUADRO = 24\n" +
                        "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       }else if(tipo == 2)//liquidacao
       {
           sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                        "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                        "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                        "AND E.ID_EXERCICIO = " + Global.exercicio+"\n" +
                        "AND R.QUADRO = 24\n" +
                        "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       }else if(tipo == 3)//pagamento
       {
           sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                        "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                        "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                        "AND P.ID_EXERCICIO = " + Global.exercicio+"\n" +
                        "AND R.QUADRO = 24\n" +
                        "AND P.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       }
       
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * condicao is empty, so nothing is appended after the date range.
    */
   private double getDeducaoRendimento(String id_recurso)
   {
       String condicao = "";
       
       String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "WHERE L.TIPO IN ('REO', 'ROA') \n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + id_recurso+")\n" +
                    "AND SUBSTRING(D.ID_RECEITA FROM 1 FOR 4) = '1325'\n"+
                    "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql + condicao;
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * Public: the sum of the receipts whose grandparent code starts '95' or '97', exactly the set
    * the other revenue helpers exclude, returned with its sign flipped.
    */
   public double getRedutor()
   {
       String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"+
                    "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"+
                    "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"+
                    "WHERE L.TIPO IN ('REO', 'ROA') \n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('95', '97')\n" +
                    "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) * -1;//redutor = receitas deduzidas
   }
   
   
   /**
    * tipo 1 uses commitment date, 2 liquidation date, 3 payment date; any other tipo leaves sql
    * empty. getQuadro1 passes only 1.
    */
   private double getAplicacaoMinima(String recurso, int tipo)
   {
       String sql = "";
       if(tipo == 1)
       {
           sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
                        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                        "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n" +
                        "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                        "AND E.ID_EXERCICIO = " + Global.exercicio+"\n" +
                        "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + recurso+")\n" +
                        "AND E.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       }else if(tipo == 2)//liquidacao
       {
           sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                        "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                        "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                        "AND E.ID_EXERCICIO = " + Global.exercicio+"\n" +
                        "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + recurso+")\n" +
                        "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;;
       }else if(tipo == 3)//pagamento
       {
           sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"+
                        "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n" +
                        "AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                        "AND P.ID_EXERCICIO = " + Global.exercicio+"\n" +
                        "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) IN (" + recurso+")\n" +
                        "AND P.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
       }
       
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
   
   /**
    * Produces the same SQL as getRecurso, because condicao is empty; getQuadro1 uses it inside
    * vl1.
    */
   private double getRecursoRendimento(String id_recurso)
   {
       String condicao = "";
       String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                    "WHERE L.TIPO IN ('REO', 'ROA') \n" +
                    "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+"\n" +
                    "AND L.ID_EXERCICIO = " + Global.exercicio+"\n" +
                    "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + id_recurso + ")\n" +
                    "AND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql + condicao;
       
       Vector qry = acesso.getVector(sql);
       Object[] lin = (Object[])qry.get(0);
       return Util.extrairDouble(lin[0]) ;
   }
}
