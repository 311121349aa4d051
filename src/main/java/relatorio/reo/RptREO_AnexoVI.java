/*
 * Builds a report with one row per organ and per five-character aplicação prefix, then shows it in
 * a viewer window or sends it to the printer. The constructor stores the period and filter
 * settings and opens a progress dialog. exibirRelatorio first calls getRelatorio, which lists the
 * organ/resource pairs and fills each row from sums over CONTABIL_DIARIO postings. The account
 * codes it sums are chosen by exercicio. exibirRelatorio then adds header data for the current
 * organ, the signatures and a period title, and fills a Jasper template. Every sum helper filters
 * by exercicio, by the four aplicação characters after the first, by organ and by months up to
 * bim2; setPublica and setVlPublicacao must run before exibirRelatorio to take effect.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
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

public class RptREO_AnexoVI {

   private Acesso acesso;
   private DlgProgresso progress;
   /**
    * When true, the filled report opens in a viewer window. When false, it goes straight to the
    * default printer with no print dialog.
    */
   private Boolean ver_tela = true;
   /**
    * bim2 is the last month included in every cumulative sum (d.MES <= bim2). The value 12 also
    * turns on the month-13 columns in getRelatorio.
    */
   private int bim1, bim2, exercicio;
   /**
    * bimestre must match one of the six labels exactly to get a title; it also picks the template
    * in publish mode. where is pasted verbatim inside an SQL IN (...) list of organ ids, so it
    * must already be valid SQL list text.
    */
   private String bimestre, where;
   /**
    * Both are set through their setters. When publica is true, vlPublicacao is parsed as a
    * Brazilian-format number inside exibirRelatorio's try block, so a null value ends in the
    * generic failure dialog.
    */
   private boolean publica;
   private String vlPublicacao;
   private double total_nao_processado = 0;
   private double total_processado = 0;
   /**
    * Only has an effect for exercicio 2018 and organ "060000". There, fixed amounts replace the
    * queried vlanterior values for the resources listed in getRelatorio.
    */
   private boolean ajustarFeac;

   /**
    * The progress dialog is shown here, before any query runs, and update(getGraphics()) forces it
    * to paint at once. Its maximum is set later by getRelatorio, and exibirRelatorio disposes of
    * it.
    */
   public RptREO_AnexoVI(Acesso acesso, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao, boolean ajustarFeac, int exercicio) {
      this.acesso = acesso;
      this.ver_tela = visualizar;
      this.bim1 = bim1;
      this.bim2 = bim2;
      this.exercicio = exercicio;
      this.bimestre = bimestre;
      this.where = condicao;
      this.ajustarFeac = ajustarFeac;

      this.progress = new DlgProgresso(null);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      progress.update(progress.getGraphics());
   }

   /**
    * Synchronized, so one instance never fills two reports at once. Rows are built first, which
    * also drives the progress bar; then come the organ header, the title and the signature
    * parameters; then the template is filled and shown or printed.
    */
   @SuppressWarnings("unchecked")
   public synchronized void exibirRelatorio() {
      InputStream gif_data = null;

      String cidade = null, estado = null, setor = null, orgao = null, nome_bim = "";

      List lista = getRelatorio();

      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

      // The header always describes the organ in Global.Orgao, not the organs in the where filter.
      String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet qry = acesso.getQuery(sql);
      byte[] brasao_bytes = null;

      try {
         // The result of next() is not checked. With no row, the getString call throws and is
         // caught below, which leaves orgao, cidade, estado and brasao_bytes null.
         qry.next();
         orgao = qry.getString(1);
         cidade = qry.getString(3);
         estado = qry.getString(4);
         brasao_bytes = qry.getBytes(2);

      } catch (Exception e) {
         System.out.println("Falha ao obter orgao. " + e);
      }

      ImageIcon brasao = new ImageIcon();

      // The coat of arms is decoded from the stored bytes. The "logo" key is only added when bytes
      // exist, so the template receives no logo otherwise.
      if (brasao_bytes != null) {
         brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
      }

      // Footer text is the user name, " - ", and today's date in Brazilian format.
      String usuario_data = Global.Usuario.nome + " - ";

      usuario_data += Util.parseSqlToBrDate(new Date());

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
      parametros.put("exercicio", String.valueOf(exercicio));
      if (brasao_bytes != null) {
         parametros.put("img", gif_data);
      }

      // The title covers the months from January to the end of the chosen bimester, plus the
      // bimester's own months. For example, "3º BIMESTRE" with exercicio X gives "PERÍODO: JANEIRO
      // A JUNHO X/BIMESTRE MAIO-JUNHO". Any other label leaves the title empty.
      if (this.bimestre.equals("1º BIMESTRE")) {
         nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + exercicio + "/BIMESTRE JANEIRO-FEVEREIRO";
      } else if (this.bimestre.equals("2º BIMESTRE")) {
         nome_bim = "PERÍODO: JANEIRO A ABRIL " + exercicio + "/BIMESTRE MARÇO-ABRIL";
      } else if (this.bimestre.equals("3º BIMESTRE")) {
         nome_bim = "PERÍODO: JANEIRO A JUNHO " + exercicio + "/BIMESTRE MAIO-JUNHO";
      } else if (this.bimestre.equals("4º BIMESTRE")) {
         nome_bim = "PERÍODO: JANEIRO A AGOSTO " + exercicio + "/BIMESTRE JULHO-AGOSTO";
      } else if (this.bimestre.equals("5º BIMESTRE")) {
         nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + exercicio + "/BIMESTRE SETEMBRO-OUTUBRO";
      } else if (this.bimestre.equals("6º BIMESTRE")) {
         nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + exercicio + "/BIMESTRE NOVEMBRO-DEZEMBRO";
      }
      parametros.put("titulo", nome_bim);

      // Signatures come from the first row for this exercicio and the current organ. The next()
      // result is not checked before the reads.
      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE " + "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      EddyDataSource.Query qry_as = acesso.newQuery(sql);
      qry_as.next();

      String assinal = qry_as.getString("ASSINATURA1");
      String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
      String assina2 = qry_as.getString("ASSINATURA2");
      String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
      String assina3 = qry_as.getString("ASSINATURA3");
      String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
      String conInterno = qry_as.getString("CONTROLE");
      String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");

      // Signature columns 1 to 3 and the controle pair are renamed to the parameter names the
      // template reads.
      parametros.put("nomePrefeito", assinal);
      parametros.put("cargoPrefeito", cargo_assinal);
      parametros.put("nomeSecretarioFinanca", assina2);
      parametros.put("cargoSecretarioFinanca", cargo_assina2);
      parametros.put("nomeContador", assina3);
      parametros.put("cargoContador", cargo_assina3);
      parametros.put("nomeControleInterno", conInterno);
      parametros.put("cargoControleInterno", cargo_conInterno);

      JasperPrint impressao = null;

      try {
         InputStream input;
         // Publish mode adds a cost line and may switch templates. Any failure in here, including
         // parsing, lands in the catch below.
         if (publica) {
            {
               //Retira '.' porém mantém as casas decimais "," -> .
               String strAux = vlPublicacao;
               // For example, "1.234,56" becomes "1234.56" and then 1234.56, which is positive, so
               // the cost line is added. "0,00" becomes 0, which leaves the parameter as an empty
               // string.
               strAux = strAux.replace(".", "");
               strAux = strAux.replace(",", ".");
               if (Util.tentarExtrairDouble(strAux) > 0) {
                  // getDescricaoCusto runs a query only on this path, so its text is appended only
                  // when the cost is positive.
                  parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
               } else {
                  parametros.put("vlPublicacao", "");
               }
            }

            // In publish mode, "6º BIMESTRE" keeps anexoVI_publica2 and every other bimester
            // replaces it with anexoVI_publica2_2. Outside publish mode, anexoVI_publica2 is
            // always used.
            input = getClass().getResourceAsStream("/rpt/anexoVI_publica2.jasper");
            if (!this.bimestre.equals("6º BIMESTRE")) {
               input = getClass().getResourceAsStream("/rpt/anexoVI_publica2_2.jasper");
            }
         } else {
            input = getClass().getResourceAsStream("/rpt/anexoVI_publica2.jasper");
         }

         impressao = JasperFillManager.fillReport(input, parametros, ds);

         if (ver_tela) {
            // The second argument false stops the viewer from exiting the JVM when its window is
            // closed.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);

         } else {
            // The progress dialog is hidden before printing, because printing blocks until the job
            // is sent.
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
         }

      } catch (Exception e) {
         // Any failure from parsing through printing ends here, with an error dialog and a console
         // line.
         JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
         System.out.println("Falha ao gerar relatorio. " + e);
      }

      // Disposal runs on both the success and the failure path, so the dialog opened by the
      // constructor is closed.
      progress.dispose();
   }

   /**
    * Reads the PUBLICA_REO text from the same signatures row as exibirRelatorio, matched by
    * exercicio and current organ. The text is appended after the cost value in the publication
    * line.
    */
   public String getDescricaoCusto() {

      String sql = "SELECT PUBLICA_REO AS DESCRICAO" + " FROM CONTABIL_ASSINATURAS" + " WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      System.out.println(sql);
      EddyDataSource.Query qry;
      qry = acesso.newQuery(sql);
      qry.next();
      String descricao = qry.getString("DESCRICAO");

      return descricao;

   }

   /**
    * Returns one Tabela per organ and resource pair that has a non-zero amount, ordered by organ
    * type, organ id and resource. It returns null, after showing an error, when an expense record
    * with an empty aplicação is found.
    */
   public List getRelatorio() {
      List lista = new ArrayList();
      String cmd;
      //seta o progresso

      cmd = "SELECT count(1)\n"
              + "FROM CONTABIL_FICHA_DESPESA FH\n"
              + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
              + "where o.ID_ORGAO IN (" + where + ") and substring(fh.ID_APLICACAO from 1 for 1) <> '9'";
      EddyDataSource.Query qry = acesso.newQuery(cmd);
      qry.next();
      progress.setMaxProgress(qry.getInt(1));

      // Each pair's resource is the first five aplicação characters padded with '0000'. For
      // example, '011100123' becomes '011100000', which is the form the fixed resource checks
      // below compare against.
      cmd = "SELECT DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n"
              + "FROM CONTABIL_FICHA_DESPESA FH\n"
              + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
              + "where o.ID_ORGAO IN (" + where + ") and substring(fh.ID_APLICACAO from 1 for 1) <> '9'\n"
              + "ORDER BY 2, 1, 4";
      qry = acesso.newQuery(cmd);

      int i = 0;

      boolean fechar = false;

      while (qry.next()) {
         // An empty aplicação yields '0000', only four characters, which lands here. The lookup
         // then reports the first record of the exercicio with an empty or null aplicação,
         // searching across all organs.
         if (qry.getString("ID_RECURSO").toString().length() < 5) {
            String sql_ficha = "SELECT ID_FICHA, id_programa\n"
                    + "FROM contabil_ficha_despesa cfd\n"
                    + "WHERE id_exercicio = " + exercicio + "\n"
                    + "AND (id_aplicacao = '' or id_aplicacao is null)";

            EddyDataSource.Query qry_ficha = acesso.newQuery(sql_ficha);
            qry_ficha.next();
            progress.setVisible(false);
            Util.mensagemErro("Código de aplicação vázio em ficha: " + qry_ficha.getString("ID_FICHA"));
            return null;
         }
         Tabela tab = new Tabela();
         tab.setEntidade(getTipo(qry.getString("TIPO_ORGAO")));
         tab.setOrgao(qry.getString("NOME"));
         // The label is the five-character prefix plus the name from getNomeRecurso. For example,
         // '011100000' gives "01110 TESOURO GERAL".
         tab.setRecurso(qry.getString("ID_RECURSO").substring(0, 5) + " " + getNomeRecurso(qry.getString("ID_RECURSO")));

         double valorLiquido = 0;
         // Boxed zeros are used because somaPlanoConta returns a primitive, which is autoboxed
         // into these before being passed to the setters.
         Double cancelado1 = 0d;
         Double cancelado2 = 0d;

         // Three sets of account codes apply: one from 2018, one for 2013 to 2017, and one before
         // 2013. In the earliest set the pagamento columns are never set and stay 0.
         if (this.exercicio >= 2018) {

            if (qry.getString("ID_orgao").equals("060000")) {
               String id_recurso = qry.getString("ID_RECURSO");
            }

            // With ajustarFeac on, exercicio 2018 and organ "060000", resource '011100000' takes a
            // fixed vlanterior1 instead of the queried sum.
            if (this.ajustarFeac && qry.getString("ID_orgao").equals("060000") && qry.getString("ID_RECURSO").equals("011100000") && this.exercicio == 2018) {
               tab.setVlanterior1(126803.86);
            } else {
               tab.setVlanterior1(somaInscricaoLiquidacao("'896210100'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            }

            // Under the same conditions, only resources '011100000' and '041100000' get a fixed
            // vlanterior2. Every other resource of that organ keeps vlanterior2 at 0, because no
            // setter runs for it.
            if (this.ajustarFeac && qry.getString("ID_orgao").equals("060000") && this.exercicio == 2018) {

               if (qry.getString("ID_RECURSO").equals("011100000")) {
                  tab.setVlanterior2(594979.23);
               }

               if (qry.getString("ID_RECURSO").equals("041100000")) {
                  tab.setVlanterior2(20735.57);
               }
            } else if ((qry.getString("ID_orgao").equals("060000") && qry.getString("ID_RECURSO").equals("011100000"))) {
               tab.setVlanterior2(somaInscricaoLiquidacao("'896220100', '896220200', '896220500'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO"), true));
            } else {
               tab.setVlanterior2(somaInscricaoLiquidacao("'896220100', '896220200', '896220500'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            }

            // From 2021 the liquidado sum uses only the first of the two account codes used for
            // 2018 to 2020.
            if (this.exercicio >= 2021) {
               tab.setVlliquidado(somaLiquidacaoMenosAnulacao2018("'896220200'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            } else {
               tab.setVlliquidado(somaLiquidacaoMenosAnulacao2018("'896220200','896220300'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            }

            // Payments and cancellations are net balances: credits minus debits on the given
            // account, computed by somaPlanoConta.
            tab.setVlpagamento1(somaPlanoConta("'896210200'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            tab.setVlpagamento2(somaPlanoConta("'896220300'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));

            cancelado1 = somaPlanoConta("'896210300'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO"));
            cancelado2 = somaPlanoConta("'896220400'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO"));

         } else if (this.exercicio >= 2013 && this.exercicio < 2018) {
            tab.setVlanterior1(somaInscricaoLiquidacao("'891210100'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            tab.setVlanterior2(somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            tab.setVlliquidado(somaLiquidacaoMenosAnulacao("'891220200'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            tab.setVlpagamento1(somaPlanoConta("'891210200'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            tab.setVlpagamento2(somaPlanoConta("'891220300'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));

            cancelado1 = somaPlanoConta("'891210300'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO"));
            cancelado2 = somaPlanoConta("'891220400'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO"));
         } else {
            tab.setVlanterior1(somaInscricaoLiquidacao("'193130201'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            tab.setVlanterior2(somaInscricaoLiquidacao("'193130202', '93130206'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            tab.setVlliquidado(somaLiquidacaoMenosAnulacao("'193130206'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));

            cancelado1 = somaPlanoConta("'193130205'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO"));
            cancelado2 = somaPlanoConta("'193130204'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO"));
         }

         tab.setVlcancelado1(cancelado1);
         tab.setVlcancelado2(cancelado2);

         // The processado columns are filled only when the period ends in month 12, from month-13
         // debit postings. For any other period they stay 0.
         if (this.bim2 == 12) {
            if (this.exercicio >= 2013) {
               tab.setVlprocessado1(somaPlanoContaMes13("'532700000'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
               tab.setVlprocessado2(somaPlanoContaMes13("'531700000'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));

            } else {
               tab.setVlprocessado1(somaPlanoContaMes13("'295110100'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
               tab.setVlprocessado2(somaPlanoContaMes13("'295120100'", qry.getString("ID_RECURSO"), qry.getString("ID_ORGAO")));
            }
         }

         double total = tab.getVlanterior1() + tab.getVlanterior2() + tab.getVlcancelado1() + tab.getVlcancelado2() + tab.getVlpagamento1() + tab.getVlpagamento2()
                 + tab.getVlliquidado();
         double tot = total_processado + total_nao_processado;

         // A row is added only when at least one of its amounts renders as something other than
         // "0,00" in the Brazilian format, so amounts that round to zero cents count as zero. Each
         // amount, including both processado columns, is tested on its own.
         if (!Util.parseSqlToBrFloat(tab.getVlanterior1()).equals("0,00") || !Util.parseSqlToBrFloat(tab.getVlanterior2()).equals("0,00") || !Util.parseSqlToBrFloat(tab.getVlliquidado()).equals("0,00") || !Util.parseSqlToBrFloat(tab.getVlpagamento1()).equals("0,00")
                 || !Util.parseSqlToBrFloat(tab.getVlpagamento2()).equals("0,00") || !Util.parseSqlToBrFloat(tab.getVlcancelado1()).equals("0,00") || !Util.parseSqlToBrFloat(tab.getVlcancelado2()).equals("0,00")
                 || !Util.parseSqlToBrFloat(tab.getVlprocessado1()).equals("0,00") || !Util.parseSqlToBrFloat(tab.getVlprocessado2()).equals("0,00")) {
            lista.add(tab);
         }

         if (fechar) {
            this.progress.setVisible(false);
         }
         System.out.println(qry.getString("ID_RECURSO").substring(0, 5) + "," + Util.parseSqlToBrFloat(tot));
         // The bar is set to the number of pairs finished before this one, then the counter
         // advances.
         this.progress.setProgress(i);
         i++;
      }

      return lista;
   }

   /**
    * Sums opening ('ABE') postings whose credit account is in conta, a ready-made SQL list of
    * quoted codes. For recurso '011100000', the test compares substring(ID_APLICACAO from 2 for 4)
    * with '1110'.
    */
   private double somaInscricaoLiquidacao(String conta, String recurso, String orgao) {
      String sql = "select sum(d.VALOR) \n" + "from CONTABIL_DIARIO d \n" + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
              + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" + "where d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio + "\n" + "and d.MES <= "
              + bim2 + "\n" + "and pc.ID_PLANO in (" + conta + ")\n" + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
              + "and d.ID_ORGAO = " + Util.quotarStr(orgao);

      // The alert only warns; the query still runs with the given recurso.
      if (Util.quotarStr(recurso) == null || "'000000000'".equals(Util.quotarStr(recurso))) {
         Util.mensagemAlerta("Valor vázio em código de aplicação!");
      }

      Vector v = this.acesso.getVector(sql);

      double valor = Util.extrairDouble(((Object[]) v.get(0))[0]);

      return valor;
   }

   /**
    * Overload picked by passing the extra Boolean. It returns the same opening sum minus all
    * postings up to bim2 for this exercicio and organ that have a 5312 or 5313 credit account and
    * a despesa code starting with 3 or 4 whose characters 3 to 4 are not '91'. That subtracted
    * total is not filtered by recurso.
    */
   private double somaInscricaoLiquidacao(String conta, String recurso, String orgao, Boolean desconto) {
      String sql = "select sum(d.VALOR) \n" + "from CONTABIL_DIARIO d \n" + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
              + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" + "where d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio + "\n" + "and d.MES <= "
              + bim2 + "\n" + "and pc.ID_PLANO in (" + conta + ")\n" + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
              + "and d.ID_ORGAO = " + Util.quotarStr(orgao);

      if (Util.quotarStr(recurso) == null || "'000000000'".equals(Util.quotarStr(recurso))) {
         Util.mensagemAlerta("Valor vázio em código de aplicação!");
      }

      Vector v = this.acesso.getVector(sql);
      double valor = Util.extrairDouble(((Object[]) v.get(0))[0]);

      // The condition on de.ID_DESPESA in the WHERE clause drops postings without a matching
      // expense record, despite the left joins.
      String sqlD = "SELECT sum(d.VALOR) AS TOTAL\n"
              + "from CONTABIL_DIARIO d\n"
              + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
              + "left join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_ORGAO = d.ID_ORGAO and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA\n"
              + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA\n"
              + "where d.ID_EXERCICIO = " + this.exercicio + "\n"
              + "and d.ID_ORGAO  = " + Util.quotarStr(orgao) + "\n"
              + "AND SUBSTRING(de.ID_DESPESA FROM 1 FOR 1) IN ('3', '4')\n"
              + "AND SUBSTRING(de.ID_DESPESA FROM 3 FOR 2) <> '91'\n"
              + "and SUBSTRING(p.ID_PLANO , 1 , 4) IN ('5312' , '5313')\n"
              + "and d.MES <= " + this.bim2;

      Vector d = this.acesso.getVector(sqlD);
      double descontos = Util.extrairDouble(((Object[]) d.get(0))[0]);

      double total = valor - descontos;
      return total;

   }

   /**
    * Sums postings whose credit account is in conta, excluding types ABE, LOA and REA, for the
    * given resource and organ up to bim2.
    */
   private double somaLiquidacao(String conta, String recurso, String orgao) {
      String sql = "select sum(d.VALOR) \n" + "from CONTABIL_DIARIO d \n" + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
              + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" + "where d.ID_EXERCICIO = " + exercicio + "\n" + "and d.MES <= " + bim2 + "\n" + "and d.tipo not in ('ABE', 'LOA', 'REA')\n"
              + "and pc.ID_PLANO in (" + conta + ")\n" + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n" + "and d.ID_ORGAO = "
              + Util.quotarStr(orgao);

      System.out.println(sql);

      if (Util.quotarStr(recurso) == null || "'000000000'".equals(Util.quotarStr(recurso))) {
         Util.mensagemAlerta("Valor vázio em código de aplicação!");
      }

      Vector v = this.acesso.getVector(sql);

      double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

      return total_credito;
   }

   /**
    * Returns the credit-side sum minus the debit-side sum of conta, with no filter on posting
    * type. Each side is wrapped in coalesce, so an empty side counts as 0. For example, 800
    * credited and 50 debited give 750.
    */
   private double somaLiquidacaoMenosAnulacao2018(String conta, String recurso, String orgao) {
      String sql
              = "select (\n"
              + "\t(select\n"
              + "\t\tcoalesce(sum(d.VALOR),0)\n"
              + "\t\tfrom CONTABIL_DIARIO d\n"
              + "\t\tinner join CONTABIL_PLANO_CONTA pd\n"
              + "\t\t\ton pd.ID_REGPLANO = d.ID_DEVEDORA\n"
              + "\t\tinner join CONTABIL_PLANO_CONTA pc\n"
              + "\t\t\ton pc.ID_REGPLANO = d.ID_CREDORA\n"
              + "\t\twhere d.ID_EXERCICIO = " + exercicio + "\n"
              + "\t\tand d.MES <= " + bim2 + "\n"
              + "\t\tand pc.ID_PLANO in (" + conta + ")\n"
              + "\t\tand substring(d.ID_APLICACAO, 2, 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
              + "\t\tand d.ID_ORGAO = " + Util.quotarStr(orgao) + ")\n"
              + "\t- \n"
              + "\t(select\n"
              + "\t\tcoalesce(sum(d.VALOR),0)\n"
              + "\t\tfrom CONTABIL_DIARIO d\n"
              + "\t\tinner join CONTABIL_PLANO_CONTA pd\n"
              + "\t\t\ton pd.ID_REGPLANO = d.ID_DEVEDORA\n"
              + "\t\tinner join CONTABIL_PLANO_CONTA pc\n"
              + "\t\t\ton pc.ID_REGPLANO = d.ID_CREDORA\n"
              + "\t\twhere d.ID_EXERCICIO = " + exercicio + "\n"
              + "\t\tand d.MES <= " + bim2 + "\n"
              + "\t\tand pd.ID_PLANO in (" + conta + ")\n"
              + "\t\tand substring(d.ID_APLICACAO, 2, 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
              + "\t\tand d.ID_ORGAO = " + Util.quotarStr(orgao) + ")\n"
              + ")";

      System.out.println(sql);

      if (Util.quotarStr(recurso) == null || "'000000000'".equals(Util.quotarStr(recurso))) {
         Util.mensagemAlerta("Valor vázio em código de aplicação!");
      }

      Vector v = this.acesso.getVector(sql, false);

      double saldo = Util.extrairDouble(((Object[]) v.get(0))[0]);

      return saldo;
   }

   /**
    * Same subtraction as the 2018 variant, but the credit side excludes types ABE, LOA, REA, IPR,
    * VAR, PRA and PRN, and the debit side counts only LRA, LOA and REA.
    */
   private double somaLiquidacaoMenosAnulacao(String conta, String recurso, String orgao) {
      String sql
              = "select (\n"
              + "\t(select\n"
              + "\t\tcoalesce(sum(d.VALOR),0)\n"
              + "\t\tfrom CONTABIL_DIARIO d\n"
              + "\t\tinner join CONTABIL_PLANO_CONTA pd\n"
              + "\t\t\ton pd.ID_REGPLANO = d.ID_DEVEDORA\n"
              + "\t\tinner join CONTABIL_PLANO_CONTA pc\n"
              + "\t\t\ton pc.ID_REGPLANO = d.ID_CREDORA\n"
              + "\t\twhere d.ID_EXERCICIO = " + exercicio + "\n"
              + "\t\tand d.MES <= " + bim2 + "\n"
              + "\t\tand d.tipo not in ('ABE','LOA', 'REA', 'IPR', 'VAR', 'PRA', 'PRN')\n"
              + "\t\tand pc.ID_PLANO in (" + conta + ")\n"
              + "\t\tand substring(d.ID_APLICACAO, 2, 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
              + "\t\tand d.ID_ORGAO = " + Util.quotarStr(orgao) + ")\n"
              + "\t- \n"
              + "\t(select\n"
              + "\t\tcoalesce(sum(d.VALOR),0)\n"
              + "\t\tfrom CONTABIL_DIARIO d\n"
              + "\t\tinner join CONTABIL_PLANO_CONTA pd\n"
              + "\t\t\ton pd.ID_REGPLANO = d.ID_DEVEDORA\n"
              + "\t\tinner join CONTABIL_PLANO_CONTA pc\n"
              + "\t\t\ton pc.ID_REGPLANO = d.ID_CREDORA\n"
              + "\t\twhere d.ID_EXERCICIO = " + exercicio + "\n"
              + "\t\tand d.MES <= " + bim2 + "\n"
              + "\t\tand d.tipo in ('LRA','LOA', 'REA')\n"
              + "\t\tand pd.ID_PLANO in (" + conta + ")\n"
              + "\t\tand substring(d.ID_APLICACAO, 2, 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
              + "\t\tand d.ID_ORGAO = " + Util.quotarStr(orgao) + ")\n"
              + ")";

      System.out.println(sql);

      if (Util.quotarStr(recurso) == null || "'000000000'".equals(Util.quotarStr(recurso))) {
         Util.mensagemAlerta("Valor vázio em código de aplicação!");
      }

      Vector v = this.acesso.getVector(sql, false);

      double saldo = Util.extrairDouble(((Object[]) v.get(0))[0]);

      return saldo;
   }

   /**
    * Two queries give the credit total and the debit total of the same accounts and filters, and
    * the result is their difference. For example, 500 credited and 120 debited return 380.
    */
   private double somaPlanoConta(String conta, String recurso, String orgao) {
      String sql = "select sum(d.VALOR) \n" + "from CONTABIL_DIARIO d \n" + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
              + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" + "where d.ID_EXERCICIO = " + exercicio + "\n" + "and d.MES <= " + bim2 + "\n" + "and pc.ID_PLANO in ("
              + conta + ")\n" + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n" + "and d.ID_ORGAO = " + Util.quotarStr(orgao);

      if (Util.quotarStr(recurso) == null || "'000000000'".equals(Util.quotarStr(recurso))) {
         Util.mensagemAlerta("Valor vázio em código de aplicação!");
      }

      Vector v = this.acesso.getVector(sql);

      double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

      sql = "select sum(d.VALOR) \n" + "from CONTABIL_DIARIO d \n" + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
              + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" + "where d.ID_EXERCICIO = " + exercicio + "\n" + "and d.MES <= " + bim2 + "\n" + "and pd.ID_PLANO in ("
              + conta + ")\n" + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n" + "and d.ID_ORGAO = " + Util.quotarStr(orgao);

      v = this.acesso.getVector(sql);

      double total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

      return total_credito - total_debito;
   }

   /**
    * Counts only month 13 and only postings whose debit account is in conta, so opening-style
    * entries of earlier months never enter.
    */
   private double somaPlanoContaMes13(String conta, String recurso, String orgao) {
      String sql = "select sum(d.VALOR) \n" + "from CONTABIL_DIARIO d \n" + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
              + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" + "where d.ID_EXERCICIO = " + exercicio + "\n" + "and d.MES = 13" + "\n" + "and pd.ID_PLANO in (" + conta
              + ")\n" + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n" + "and d.ID_ORGAO = " + Util.quotarStr(orgao);

      if (Util.quotarStr(recurso) == null || "'000000000'".equals(Util.quotarStr(recurso))) {
         Util.mensagemAlerta("Valor vázio em código de aplicação!");
      }

      Vector v = this.acesso.getVector(sql);
      double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

      return total;
   }

   /**
    * "C" and "P" map to the two powers, and any other code maps to the generic entity label. A
    * null id throws, because equals is called on it.
    */
   public String getTipo(String id) {
      if (id.equals("C")) {
         return "PODER LEGISLATIVO";
      } else if (id.equals("P")) {
         return "PODER EXECUTIVO";
      } else {
         return "ORGÃOS/ENTIDADES";
      }
   }

   /**
    * The character at index 1 picks the source and characters 2 to 4 pick the purpose, so the id
    * needs at least five characters. For example, '022600000' gives "TRANSF.ESTADUAL
    * EDUCAÇÃO-FUNDEB". A code with no match leaves that part empty.
    */
   public String getNomeRecurso(String id) {
      String out = "";

      if (id.substring(1, 2).equals("1")) {
         out = "TESOURO";
      } else if (id.substring(1, 2).equals("2")) {
         out = "TRANSF.ESTADUAL";
      } else if (id.substring(1, 2).equals("3")) {
         out = "RECURSO PRÓPRIO FUNDOS";
      } else if (id.substring(1, 2).equals("4")) {
         out = "ADMINISTRAÇÃO INDIRETA";
      } else if (id.substring(1, 2).equals("5")) {
         out = "TRANSF.FEDERAL";
      }

      if (id.substring(2, 5).equals("100")) {
         out += " GERAL Conv/Entid./Fundos";
      } else if (id.substring(2, 5).equals("110")) {
         out += " GERAL";
      } else if (id.substring(2, 5).equals("111") || id.substring(2, 5).equals("121") || id.substring(2, 5).equals("131")) {
         out += " REMUNERAÇÃO APLIC.FINANCEIRAS";
      } else if (id.substring(2, 5).equals("120")) {
         out += " ALIENAÇÃO DE BENS";
      } else if (id.substring(2, 5).equals("112")) {
         out += " TRANSF.FEDERAL";
      } else if (id.substring(2, 5).equals("130")) {
         out += " CIDE Conv/Entid./Fundos";
      } else if (id.substring(2, 5).equals("130")) {
         out += " CIDE Conv/Entid./Fundos";
      } else if (id.substring(2, 5).equals("200")) {
         out += " EDUCAÇÃO";
      } else if (id.substring(2, 5).equals("210")) {
         out += " EDUCAÇÃO INFATIL";
      } else if (id.substring(2, 5).equals("211")) {
         out += " EDUCAÇÃO ";
      } else if (id.substring(2, 5).equals("220")) {
         out += " EDUCAÇÃO FUNDAMENTAL";
      } else if (id.substring(2, 5).equals("230")) {
         out += " ENSINO MÉDIO";
      } else if (id.substring(2, 5).equals("240")) {
         out += " EDUCAÇÃO ESPECIAL";
      } else if (id.substring(2, 5).equals("250")) {
         out += " EDUCAÇÃO-FUNDEF";
      } else if (id.substring(2, 5).equals("251")) {
         out += " EDUCAÇÃO-FUNDEF MAGISTÉRIO";
      } else if (id.substring(2, 5).equals("252")) {
         out += " EDUCAÇÃO-FUNDEF OUTROS";
      } else if (id.substring(2, 5).equals("260")) {
         out += " EDUCAÇÃO-FUNDEB";
      } else if (id.substring(2, 5).equals("261")) {
         out += " EDUCAÇÃO-FUNDEB MAGISTÉRIO";
      } else if (id.substring(2, 5).equals("262")) {
         out += " EDUCAÇÃO-FUNDEB OUTROS";
      } else if (id.substring(2, 5).equals("300")) {
         out += " SAÚDE";
      } else if (id.substring(2, 5).equals("310")) {
         out += " SAÚDE - GERAL";
      } else if (id.substring(2, 5).equals("320")) {
         out += " SAÚDE - TAXAS";
      } else if (id.substring(2, 5).equals("340")) {
         out += " SAÚDE - OUTROS";
      } else if (id.substring(2, 5).equals("400")) {
         out += " TRÂNSITO";
      } else if (id.substring(2, 5).equals("410")) {
         out += " TRÂNSITO SINALIZAÇÃO";
      } else if (id.substring(2, 5).equals("450")) {
         out += " TRÂNSITO FISCALIZAÇÃO";
      } else if (id.substring(2, 5).equals("470")) {
         out += " TRÂNSITO FUNSET";
      } else if (id.substring(2, 5).equals("500")) {
         out += " ASSISTÊNCIA SOCIAL";
      } else if (id.substring(2, 5).equals("510")) {
         out += " ASSISTÊNCIA SOCIAL GERAL";
      }

      return out;
   }

   /**
    * Must be called before exibirRelatorio; it chooses the publish templates and the cost line.
    */
   public void setPublica(boolean publica) {
      this.publica = publica;
   }

   /**
    * Expected in Brazilian format, with '.' for thousands and ',' for decimals, since
    * exibirRelatorio strips the dots and turns the comma into a point.
    */
   public void setVlPublicacao(String vlPublicacao) {
      this.vlPublicacao = vlPublicacao;
   }

   /**
    * Row bean read by JRBeanCollectionDataSource through its getters, so the template's field
    * names must match these property names. It is an inner class, so each instance belongs to the
    * report object that built it.
    */
   public class Tabela {

      private String entidade;
      private String orgao;
      private String recurso;
      /**
       * Amounts default to 0.0. Columns that getRelatorio does not set for a given year or period
       * stay 0 and count as zero in the row filter.
       */
      private double vlanterior1;
      private double vlanterior2;
      private double vlprocessado1;
      private double vlprocessado2;
      private double vlcancelado1;
      private double vlcancelado2;
      private double vlpagamento1;
      private double vlpagamento2;
      private double vlliquidado;

      public String getRecurso() {
         return recurso;
      }

      public void setRecurso(String recurso) {
         this.recurso = recurso;
      }

      public String getEntidade() {
         return entidade;
      }

      public void setEntidade(String entidade) {
         this.entidade = entidade;
      }

      public String getOrgao() {
         return orgao;
      }

      public void setOrgao(String orgao) {
         this.orgao = orgao;
      }

      public double getVlanterior1() {
         return vlanterior1;
      }

      public void setVlanterior1(double vlanterior1) {
         this.vlanterior1 = vlanterior1;
      }

      public double getVlanterior2() {
         return vlanterior2;
      }

      public void setVlanterior2(double vlanterior2) {
         this.vlanterior2 = vlanterior2;
      }

      public double getVlprocessado1() {
         return vlprocessado1;
      }

      public void setVlprocessado1(double vlprocessado1) {
         this.vlprocessado1 = vlprocessado1;
      }

      public double getVlprocessado2() {
         return vlprocessado2;
      }

      public void setVlprocessado2(double vlprocessado2) {
         this.vlprocessado2 = vlprocessado2;
      }

      public double getVlcancelado1() {
         return vlcancelado1;
      }

      public void setVlcancelado1(double vlcancelado1) {
         this.vlcancelado1 = vlcancelado1;
      }

      public double getVlcancelado2() {
         return vlcancelado2;
      }

      public void setVlcancelado2(double vlcancelado2) {
         this.vlcancelado2 = vlcancelado2;
      }

      public double getVlpagamento1() {
         return vlpagamento1;
      }

      public void setVlpagamento1(double vlpagamento1) {
         this.vlpagamento1 = vlpagamento1;
      }

      public double getVlpagamento2() {
         return vlpagamento2;
      }

      public void setVlpagamento2(double vlpagamento2) {
         this.vlpagamento2 = vlpagamento2;
      }

      public double getVlliquidado() {
         return vlliquidado;
      }

      public void setVlliquidado(double vlliquidado) {
         this.vlliquidado = vlliquidado;
      }
   }

}
