/*
 * Produces a report of cash availability against short-term debt, with one row per level-one
 * resource group, and fills it into a compiled JasperReports template that is shown in a viewer.
 * The constructor opens a progress dialog and turns the two period dates into dd/MM/yyyy labels.
 * exibirRelatorio then calls getRelatorio, which runs one resource query and, for each resource, a
 * series of aggregate SQL queries whose sums become the fields of a Tabela bean. Every query is
 * scoped by the global organ id and exercise, and most also by the data1..data2 period, so the
 * constructor must run before any query method.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDisponibilidadeDividaCurtoPrazo {

    /**
     * Database access used by every query; each aggregate helper reads only the first row of its
     * result.
     */
    private final Acesso acesso;
    /**
     * Progress dialog created and shown by the constructor. getRelatorio sets its maximum and
     * advances it, and exibirRelatorio disposes it before filling the report.
     */
    private final DlgProgresso progress;
    /**
     * Chooses in exibirRelatorio between viewing on screen and printing directly. The constructor
     * sets it to true and nothing shown changes it, so the viewer path runs.
     */
    private Boolean ver_tela = true;
    /**
     * Period start, expected in yyyy-MM-dd form because the constructor cuts day, month and year
     * from fixed positions. It is passed to Util.parseSqlDate for the BETWEEN filters.
     */
    private String data1;
    /**
     * Period end in the same yyyy-MM-dd form. It is the BETWEEN upper bound and also the cutoff
     * for the cumulative queries: restos payments, extra-budget receipts, payments and
     * cancellations.
     */
    private String data2;
    /**
     * Display forms of data1 and data2; for example, "2023-04-30" becomes "30/04/2023".
     */
    private String data1br, data2br;
    /**
     * SQL list fragment spliced verbatim into IN (...) clauses. It is used for the organ name list
     * and for the unprocessed-expense query. getDividaExtra declares a local variable of the same
     * name that hides this field.
     */
    private final String where;

    private int bimestre;

    /**
     * Both date strings must be at least 10 characters long and laid out as yyyy-MM-dd; otherwise
     * substring throws StringIndexOutOfBoundsException. The dialog is shown here, so it appears
     * while the report data is still being gathered.
     */
    public RptDisponibilidadeDividaCurtoPrazo(Acesso acesso, String condicao, int bimestre, String data1, String data2) {
        this.acesso = acesso;
        this.ver_tela = true; 
        this.where = condicao;
        this.bimestre = bimestre;
        this.progress = new DlgProgresso(null);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints the dialog at once instead of waiting for a queued repaint, so the label is
        // visible before the long queries begin.
        this.progress.update(this.progress.getGraphics());
        
        this.data1 = data1;
        this.data2 = data2;

        // Characters 8-9 are the day, 5-6 the month and 0-3 the year; "2023-04-30" gives "30",
        // "04" and "2023".
        String dia1 = data1.substring(8, 10) ;
        String mes1 = data1.substring(5, 7) ;
        String ano1 = data1.substring(0, 4) ;

        data1br = dia1+"/"+mes1+"/"+ano1;
        
        String dia2 = data2.substring(8, 10) ;
        String mes2 = data2.substring(5, 7) ;
        String ano2 = data2.substring(0, 4) ;
        
        data2br = dia2+"/"+mes2+"/"+ano2;

    }

    /**
     * Gathers the rows first. It then puts the header data (organ data, crest image, user and
     * date, signatories, organ names) into a map whose keys must match the template's parameter
     * names, fills the template, and shows or prints it. A failure while reading header data is
     * printed, and the report still goes out with whatever values were read.
     */
    public void exibirRelatorio() {

        String setor = null, estado = null, orgao = null;

        // The row list is built while the progress dialog is still open, because getRelatorio
        // drives its progress bar.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql = ""
                + "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = this.acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // Only the first organ row is read. If no row exists, getString throws and the catch
            // leaves the values null.
            qry.next();
            
            // Following the SELECT column order, column 3 is CIDADE, column 4 is ESTADO and column
            // 2 holds the crest image bytes.
            orgao = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // The crest is decoded only when bytes were returned, and the "logo" parameter is put only
        // in that case, so the template gets no logo entry for an organ without a crest.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text made of the user name, a dash and the current date.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", "Disponibilidades e Dívidas de Curto Prazo ");
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("data", "DATA: " + Util.hoje());
        
        // Closing date of the previous exercise, used as the reference for annual net
        // availability; for example, exercise 2024 gives "31 / 12 / 2023".
        parametros.put("dataDisponibilidadeLiquidaAnual", "31 / 12 / "+ String.valueOf(Global.exercicio - 1));
        parametros.put("dataDisponibilidadeAte", "Periodo de " + data1br + " a " + data2br);


        // Signatories for the current exercise and organ; only the first row is used.
        sql = "SELECT "
                + "ASSINATURA1, CARGO_ASSINA1, "
                + "ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3, "
                + "CONTADOR, CARGO_CONTADOR, "
                + "CONTROLE, CARGO_CONTROLE   "
                + "FROM CONTABIL_ASSINATURAS "
                + "WHERE ID_EXERCICIO = " + Global.exercicio + " "
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet qry2 = this.acesso.getQuery(sql);

            // If no signature row exists, the getString calls below throw SQLException, the
            // signatory parameters stay unset, the stack trace is printed and the report
            // continues.
            qry2.next();

            qry2.getString("ASSINATURA1");
            qry2.getString("CARGO_ASSINA1");

            String assina2 = qry2.getString("ASSINATURA2");
            String cargo_assina2 = qry2.getString("CARGO_ASSINA2");

            String assina3 = qry2.getString("ASSINATURA3");
            String cargo_assina3 = qry2.getString("CARGO_ASSINA3");

            // Signature slot 3 fills the mayor parameters and slot 2 the finance secretary
            // parameters.
            parametros.put("nomePrefeito", assina3);
            parametros.put("cargoPrefeito", cargo_assina3);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("cargoSecretarioFinanca", cargo_assina2);
            parametros.put("nomeContador", qry2.getString("CONTADOR"));
            parametros.put("cargoContador", qry2.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", qry2.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry2.getString("CARGO_CONTROLE"));
            parametros.put("titulo", "Disponibilidades e Dívidas de Curto Prazo " );
            parametros.put("dataDisponibilidadeLiquidaAnual", "31 / 12 / "+ String.valueOf(Global.exercicio - 1));
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        // Lists every organ named in the where fragment, ordered by id, for the organ heading of
        // the report.
        String sql_orgao = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO IN (" + this.where + ") order by 1";
        qry = this.acesso.getQuery(sql_orgao);

        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                // Appends one line per organ: the id formatted with the ##.##.## pattern of
                // Util.mascarar, a dash, the name and a newline.
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }

        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        parametros.put("nome_orgao", nome_do_orgao);

        // The dialog is closed before filling so it does not stay on top of the viewer; the error
        // path disposes it again.
        this.progress.dispose();

        try {
            // The compiled template is loaded from the classpath; if the resource is missing,
            // getResourceAsStream returns null.
            InputStream input = getClass().getResourceAsStream("/rpt/disponibilidadeDividaCurtoPrazo.jasper");
            // JRBeanCollectionDataSource reads each Tabela through its getters, so the template's
            // field names correspond to the bean property names (recurso, valor1..valor6,
            // vlReservado, vlRcms, orgao).
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (this.ver_tela) {
                // The false argument keeps closing the viewer from exiting the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
              
            } else {
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (JRException e) {
            this.progress.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    /**
     * Lists the level-one resource groups and, for each one, sums availability and commitments
     * into a Tabela row. Every helper receives the five-character key built from the two code
     * columns. The helpers run one after another for each row, so the number of database round
     * trips grows with the number of resources.
     */
    private List getRelatorio() {
        List lista = new ArrayList();
        
            // Ordering by the label column first puts the "Recursos Próprios" rows before the
            // "Recursos Vinculados" rows; the two code parts then order rows within each label.
            String orderby = "\nORDER BY 3, 1, 2";
            // Both halves keep only level-one resources whose characters 6-9 are '0000'. The test
            // that the first character is not '9' removes the 9x codes from both IN lists. As a
            // result, the own group holds codes starting 01 or 06 and the linked group codes
            // starting 02, 03 or 05. UNION also drops duplicate rows.
            String sql ="SELECT distinct substring(R.ID_RECURSO , 1 , 2), substring(R.ID_RECURSO , 3 , 3), 'Recursos Próprios' as recurso\n"
            + "FROM CONTABIL_RECURSO R \n"
            + "WHERE substring(R.ID_RECURSO , 1 , 2) IN ('01', '06', '91', '96')\n"
            + "AND R.NIVEL = 1\n"
            + "AND SUBSTRING(R.ID_RECURSO, 1, 1) <> '9'\n"
            +"AND SUBSTRING(R.ID_RECURSO , 6 , 4) = '0000'\n"
            +"union\n"
            +"SELECT distinct substring(R.ID_RECURSO , 1 , 2), substring(R.ID_RECURSO , 3 , 3), \n"
            +"'Recursos Vinculados' as recurso \n"
            +"FROM CONTABIL_RECURSO R\n"
            +"WHERE substring(R.ID_RECURSO , 1 , 2) IN ('02', '03', '05', '92', '93', '95')\n"
            +"AND R.NIVEL = 1\n"
            +"AND SUBSTRING(R.ID_RECURSO, 1, 1) <> '9'\n"
            +"AND SUBSTRING(R.ID_RECURSO , 6 , 4) = '0000'";

            EddyDataSource.Query qry = acesso.newQuery(sql + orderby, false);

            // The row count becomes the progress maximum. Before each row is processed, progress
            // is set to that row's zero-based index.
            this.progress.setMaxProgress(qry.getRowCount());

            int i = 0;
            while (qry.next()) {
                progress.setProgress(i);
                Tabela tab = new Tabela();
                tab.setRecurso(qry.getString(3));
                
                // Joins the two-character group and the three-character code; for example, "01"
                // and "110" give "01110". This is the value every helper compares with
                // SUBSTRING(... FOR 5).
                String id_recurso = qry.getString(1) + qry.getString(2);
                
                double vl_anterior_ex_anterior = 0;
                double vl_deposito_ex_anterior = 0;
                double vl_retirada_ex_anterior = 0;
                double vl_saldo_banco_ex_anterior = 0;
                
                double vl_anterior = 0;
                double vl_deposito = 0;
                double vl_retirada = 0;
                double vl_saldo_banco = 0;

                // getAnterior has no date filter, while getDeposito and getRetirada are limited to
                // the period. All three cover only non-cash accounts of this resource.
                vl_anterior = getAnterior(id_recurso);
                                
                vl_deposito = getDeposito(id_recurso);
                
                vl_retirada = getRetirada(id_recurso);
                
                // saldo bancario: saldo anterior + depositos - retiradas no periodo
                vl_saldo_banco = vl_anterior + vl_deposito - vl_retirada;
           
                // Payments of the current exercise dated in the period. They are subtracted from
                // commitments below, so only the unpaid part counts as debt.
                double vl_pagamento = getPagamento(id_recurso);
        
                double vl_pagtoresto= getPagtoResto(id_recurso);
                                      
                double vl_liquidada = getLiquidada(id_recurso, Global.Orgao.id) - vl_pagamento;
                                     
                // Unpaid commitments of the period; for example, 700 committed and 400 paid give
                // 300.
                double vl_empenhada = getEmpenhada(id_recurso) - vl_pagamento;

                double vl_naoProcessada = getDespesaNaoProcessada(id_recurso);
                
                double vl_restosNaoProcessados = getRestosNaoProcessados(id_recurso);
            
                // Unpaid restos: earlier-exercise commitments, minus getCancelaResto's result (the
                // negated sum of their variations up to data2), minus their payments up to data2.
                // For example, 800 - 100 - 200 = 500.
                double vl_resto = getResto(id_recurso) - getCancelaResto(id_recurso) - vl_pagtoresto;

                // Extra-budget debt balance up to data2 for this resource key.
                double dividaExtra = getDividaExtra(id_recurso, vl_pagamento);
                
                tab.setValor2(vl_saldo_banco);
                
                // Available after debt: the bank balance minus unpaid commitments, unpaid restos
                // and extra-budget debt. For example, 1200 - (300 + 500 + 100) = 300. valor1
                // receives the same figure below.
                tab.setValor3(vl_saldo_banco - (vl_empenhada + vl_resto + dividaExtra));

                // Reserves and purchase requests are negated sums in SQL, so a positive reserve
                // comes back negative. Adding it therefore reduces valor4.
                double vl_reserva = getReserva(id_recurso);
                // The requisition value also comes back negated from SQL.
                double vl_rcms = getVlRcms(id_recurso);
                // For example, valor3 of 300 with a reserve of -50 and requisitions of -20 gives a
                // valor4 of 230.
                tab.setValor4(tab.getValor3() + vl_reserva + vl_rcms);
               
                tab.setValor1(tab.getValor3());
                
                // valor5 and valor6 carry the unliquidated period commitments and the prior-year
                // restos total; neither enters valor3.
                tab.setValor5(vl_naoProcessada);
                
                tab.setValor6(vl_restosNaoProcessados);

                tab.setVlReservado(vl_reserva);
                tab.setVlRcms(vl_rcms);

                lista.add(tab);
            
                i++;
            } 
        return lista;
    }

    /**
     * Maps a two-character group code to its display name and returns "-" for any other code. A
     * null id throws NullPointerException, as switch on a String does.
     */
    private String getNomeRecurso(String id) {
        switch (id) {
            case "01":
                return "TESOURO";
            case "02":
                return "TRANSFERÊNCIAS E CONVÊNIOS ESTADUAIS-VINCULADOS";
            case "03":
                return "RECURSOS PRÓPRIOS DE FUNDOS ESPECIAIS DE DESPESA-VINCULADOS";
            case "04":
                return "RECURSOS PRÓPRIOS DA ADMINISTRAÇÃO INDIRETA";
            case "05":
                return "TRANSFERÊNCIAS E CONVÊNIOS FEDERAIS-VINCULADOS";
            case "06":
                return "OUTRAS FONTES DE RECURSOS";
            case "07":
                return "OPERAÇÕES DE CRÉDITO";
            case "00":
                return "RECURSOS PROPRIOS";
        }
        return "-";
    }

    /**
     * Maps an application code to its display name. The keys are three-character codes plus "00",
     * and any other value returns "-".
     */
    private String getNomeAplicacao(String id) {
        switch (id) {
            case "100":
                return "GERAL - Convênios/entidades/fundos";
            case "110":
                return "GERAL";
            case "00":
                return "GERAL";
            case "111":
                return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
            case "130":
                return "CIDE-CONTRIBUIÇÃO DE INTERVENÇÃO NO DOMÍNIO ECONÔMICO";
            case "120":
                return "ALIENAÇÃO DE BENS";
            case "241":
                return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS - ESPECIAL";
            case "200":
                return "EDUCAÇÃO";
            case "210":
                return "EDUCAÇÃO INFANTIL";
            case "211":
                return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
            case "220":
                return "ENSINO FUNDAMENTAL";
            case "230":
                return "ENSINO MÉDIO";
            case "240":
                return "EDUCAÇÃO ESPECIAL";
            case "250":
                return "EDUCAÇÃO-FUNDEF";
            case "251":
                return "EDUCAÇÃO-FUNDEF-MAGISTÉRIO";
            case "260":
                return "EDUCAÇÃO-FUNDEB";
            case "261":
                return "EDUCAÇÃO-FUNDEB-MAGISTÉRIO";
            case "262":
                return "EDUCAÇÃO-FUNDEB-OUTROS\u00a0";
            case "263":
                return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
            case "264":
                return "EDUCAÇÃO-FUNDEB-OUTROS-Ano Anterior";
            case "265":
                return "EDUCAÇÃO-FUNDEB-MAGISTÉRIO-Ano Anterior";
            case "300":
                return "SAÚDE";
            case "311":
                return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
            case "320":
                return "SAÚDE ? TAXAS";
            case "330":
                return "SAÚDE ? SERVIÇOS";
            case "310":
                return "SAÚDE ? GERAL";
            case "400":
                return "TRÂNSITO";
            case "410":
                return "TRÂNSITO-SINALIZAÇÃO";
            case "411":
                return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
            case "420":
                return "TRÂNSITO-ENGENHARIA DE TRÂNSITO";
            case "430":
                return "TRÂNSITO-ENGENHARIA DE CAMPO";
            case "440":
                return "TRÂNSITO-POLICIAMENTO";
            case "450":
                return "TRÂNSITO-FISCALIZAÇÃO";
            case "460":
                return "TRÂNSITO-EDUCAÇÃO DE TRÂNSITO";
            case "470":
                return "TRÂNSITO-FUNSET";
            case "500":
                return "ASSISTÊNCIA SOCIAL";
            case "510":
                return "ASSISTÊNCIA SOCIAL-GERAL";
            case "511":
                return "REMUNERAÇÃO DE APLICAÇÕES FINANCEIRAS";
            case "600":
                return "REGIME PRÓPRIO DE PREVIDÊNCIA SOCIAL";
        }
        return "-";
    }

    /**
     * Sums EMO and EOA commitments dated in the period for the current organ and exercise whose
     * expense sheet application starts with the five-character key. The SQL is echoed to standard
     * output. A SUM without GROUP BY always yields exactly one row, so index 0 exists. When
     * nothing matches, that value is SQL NULL and its conversion is left to Util.extrairDouble.
     */
    public double getEmpenhada(String id) {
      
        String condicao = "";
        condicao = " AND E.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
        
        String sql = ""
        + "SELECT SUM(E.VALOR) \n"
        + "FROM CONTABIL_EMPENHO E \n"
        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
        + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
        + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
        + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + condicao;
        
        System.out.println(sql);
        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Sums active reservation items dated in the period for the key and returns the sum negated. A
     * reservation of 50 therefore yields -50, which getRelatorio adds to valor4.
     */
    public double getReserva(String id) {
        String sql =""+
        "SELECT SUM(R.VALOR) * -1\n"+
        "FROM CONTABIL_RESERVA2_ITEM R \n"+
        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = R.ID_FICHA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO\n"+
        "WHERE R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"+
        "AND R.ID_EXERCICIO = " + Global.exercicio + "\n"+
        "AND R.ATIVO = 'S' \n"+
        "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + "\n"+
        "AND R.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        System.out.println(sql);
        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums variations up to data2, from exercises up to the current one, on EMR commitments of
     * this key, and negates the sum. The shared Global.condVariacao fragment is spliced directly
     * after WHERE, so it must be a complete boolean expression.
     */
    public double getCancelaResto(String id) {
        
        String condicao = "";
        condicao = " AND V.DATA <= " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
        String whereSql = Global.condVariacao;
        
        String sql = ""+
        "SELECT SUM(V.VALOR) * -1  \n"+
        "FROM CONTABIL_VARIACAO V \n"+
        "left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"+
        "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"+
        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = V.ID_EMPENHO AND E.ID_EXERCICIO = V.ANO AND E.ID_ORGAO = V.ID_ORGAO \n"+
        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"+
        "WHERE  " + whereSql + " AND V.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) + "\n"+
        "AND V.ID_EXERCICIO <= "+Global.exercicio+"\n"+
        "AND E.TIPO_DESPESA = 'EMR' \n"+
        "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + condicao;
        System.out.println(sql);
        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums liquidations dated in the period for commitments of types EMO, EOA, SEO and SOA in the
     * given organ and the current exercise. When the organ's uf is "RO", the value compared is the
     * two-character group rather than the full five-character key.
     */
    private double getLiquidada(String id, String id_orgao) {
        
        String condicao = "\nAND L.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
        String condicao_and;
        
        if (Global.Orgao.uf.equals("RO")) {
            condicao_and = "\nand SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) =" + Util.quotarStr(id.substring(0, 2));
        } else {
            condicao_and = "\nand SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5));
        }
        
        String sql = "SELECT SUM(L.VALOR) "
        + "FROM CONTABIL_LIQUIDACAO L "
        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "
        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
        + "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
        + "AND E.ID_EXERCICIO = " + Global.exercicio + " "
        + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
        + condicao_and + condicao;
        
        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    // empenhos do periodo que ainda nao possuem liquidacao
    private double getDespesaNaoProcessada( String id_recurso) {
        
        // Sums EMO and EOA commitments dated in the period whose record id has no row in
        // CONTABIL_LIQUIDACAO. It covers every organ in the where fragment rather than only the
        // current organ. The same "RO" two-character rule as in getLiquidada applies.
        String condicao = "\nAND E.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
        String condicao_and;
        
        if (Global.Orgao.uf.equals("RO")) {
            condicao_and = "\nand SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) =" + Util.quotarStr(id_recurso.substring(0, 2));
        } else {
            condicao_and = "\nand SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id_recurso.substring(0, 5));
        }
                
        String sql = ""+
        "SELECT SUM(E.VALOR) \n"+
        "FROM CONTABIL_EMPENHO E \n"+
        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"+
        "WHERE E.ID_REGEMPENHO NOT IN(SELECT ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO)\n"+
        "AND E.ID_ORGAO IN ( "+where+")\n"+
        "AND E.ID_EXERCICIO = '" + Global.exercicio + " ' \n"+
        "AND E.TIPO_DESPESA IN ('EMO','EOA') "+ 
        condicao + condicao_and ;
        
        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums all EMR commitments of exercises before the current one for this key, with no date
     * limit.
     */
    public double getResto(String id) {
        
        String sql = "SELECT SUM(E.VALOR) "+ 
        "FROM CONTABIL_EMPENHO E "+ 
        "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "+  
        "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.TIPO_DESPESA = 'EMR' AND E.ID_EXERCICIO < " + Global.exercicio + " "+
        "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5));
        
        
        System.out.println(sql);
        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Builds the same query as getResto; getRelatorio places the result in valor6.
     */
    public double getRestosNaoProcessados(String id) {
        
        String sql = "SELECT SUM(E.VALOR) "
        + "FROM CONTABIL_EMPENHO E "
        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
        + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
        + " AND E.TIPO_DESPESA = 'EMR'"
        + " AND E.ID_EXERCICIO < " + Global.exercicio + " "
        + "AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5));

        System.out.println(sql);
        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Sums payments dated in the period on current-exercise commitment types for the key. The
     * three-argument overload below is the one used for extra-budget sheets.
     */
    public double getPagamento(String id) {
        String condicao = "";
        condicao = " AND P.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
       
        String sql = "SELECT SUM(P.VALOR) "
        + "FROM CONTABIL_PAGAMENTO P "
        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
        + "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio + " "
        + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')  AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + condicao;
        System.out.println(sql);
        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Extra-budget debt from type 'E' sheets whose resource id starts with this key. The plan account
     * prefix is 211 before exercise 2013 and 218 from 2013 on. For each sheet: opening value +
     * receipts − (cancellations + payments), all up to data2.
     */
    public double getDividaExtra(String id, double vl_pagamento) {
        
        // conta do plano usada para a divida extra-orcamentaria muda a partir de 2013
        String where;
        // This local where hides the field of the same name, so the organ-list fragment is not
        // used in this method.
        if (Global.exercicio < 2013) {
            where = "\nAND P.ID_PLANO LIKE '211%'";
        } else {
            where = "\nAND P.ID_PLANO LIKE '218%'";
        }

        // Returns one row per type 'E' sheet of the current exercise and organ. Column 0 is the
        // sheet id, column 1 its opening value and column 3 its title id, which selects the
        // payment and cancellation query variant.
        String sql = "SELECT FH.ID_EXTRA, FH.VL_ANTERIOR, FH.ID_ORGAO, FH.ID_TITULO\n"
        + "FROM CONTABIL_FICHA_EXTRA FH\n"
        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_RECURSO\n"
        + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n"
        + "WHERE FH.TIPO_FICHA = 'E' AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
        + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
        + "AND SUBSTRING(R.ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + where + "\nORDER BY FH.ID_ORGAO, FH.ID_EXTRA";
        
        double saldo = 0;
        System.out.println(sql);
        Vector qry = this.acesso.getVector(sql);
        
        // With no sheets the balance stays at 0.
        for (int i = 0; i < qry.size(); i++) {
            Object itm[] = (Object[]) qry.get(i);
            double vl_cancelado = getCancelado(Util.extrairStr(itm[0]), 1, Util.extrairInteiro(itm[3]));
            double vl_pago = getPagamento(Util.extrairStr(itm[0]), 0, Util.extrairInteiro(itm[3]));
           
            double vl_receita = getReceita(Util.extrairStr(itm[0]), 1);
            // Balance of one sheet, summed over all sheets; for example, opening 1000 + receipts
            // 300 - (cancelled 50 + paid 200) = 1050.
            saldo += Util.extrairDouble(itm[1]) + vl_receita - (vl_cancelado + vl_pago);
        }
        
        return saldo;
    }

    /**
     * Sums payments up to data2 in the current exercise on commitments tied to the given extra
     * sheet. Title 1 selects the restos types EMR, SER and SRA; any other title selects
     * extra-budget types with TIPO_FICHA 'E'. The sheet id is spliced without quotes, so it must
     * be numeric text.
     */
    public double getPagamento(String idFicha, int status, int titulo) {
        String condicao = "";
        condicao = " AND P.DATA <= " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        String sql;
        if (titulo == 1) {
            sql = "SELECT SUM(P.VALOR)"
            + " FROM CONTABIL_EMPENHO E"
            + " INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO"
            + " WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')"
            + " AND E.ID_EXTRA = " + idFicha + condicao;
        } else {
            sql = "SELECT SUM(P.VALOR)"
            + " FROM CONTABIL_EMPENHO E"
            + " INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO"
            + " WHERE E.TIPO_FICHA = 'E' AND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND P.ID_EXERCICIO = " + Global.exercicio + " AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA')"
            + " AND E.ID_EXTRA = " + idFicha + condicao;
        }
        System.out.println(sql);
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums receipts of types REE and REA on the extra sheet up to data2, in the current exercise
     * and organ.
     */
    public double getReceita(String idFicha, int status) {
        String condicao = "";
        condicao = " AND DATA <= " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        String sql = "SELECT SUM(VALOR) "
        + "FROM CONTABIL_LANCTO_RECEITA "
        + "WHERE TIPO IN ('REE', 'REA') AND TIPO_FICHA = 'E' "
        + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
        + "AND ID_EXERCICIO = " + Global.exercicio + " AND ID_EXTRA = " + idFicha + condicao;
        
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums variations on the extra sheet up to data2. For title 1, the query applies
     * Global.condVariacao and negates the sum. For any other title, it sums TIPO_FICHA 'E'
     * variations and returns the sum as stored.
     */
    public double getCancelado(String idFicha, int status, int id_titulo) {
        String whereSql = Global.condVariacao;
        
        String condicao = "";
        condicao = " AND DATA <= " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
        String sql;
        
        if (id_titulo == 1) {
            sql = "SELECT SUM(V.VALOR) * -1 \n"
            + "FROM CONTABIL_VARIACAO V \n"
            + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
            + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
            + "WHERE  "+whereSql+"\n"
            + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "AND V.ID_EXERCICIO = " + Global.exercicio + condicao + "\n"
            + "AND ID_EXTRA = " + idFicha;
        } else {
            sql = "SELECT SUM(VALOR) "
            + "FROM CONTABIL_VARIACAO "
            + "WHERE TIPO_FICHA = 'E'\n"
            + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
            + "AND ID_EXTRA = " + idFicha + condicao;
        }

        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments up to data2 on restos-type commitments (EMR, ERA, SER, SRA) from earlier
     * exercises for the key. There is no filter on the payment's own exercise, so payments made in
     * earlier years are included.
     */
    public double getPagtoResto(String id) {
  
        String condicao = "";
        condicao = " AND P.DATA <= " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
        
        String sql = "SELECT SUM(P.VALOR) "
        + "FROM CONTABIL_PAGAMENTO P "
        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO "
        + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO "
        + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO < " + Global.exercicio + " "
        + "AND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')  AND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + condicao;
        
        System.out.println(sql);
        
        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums deposits flagged TRANSF_ANTERIOR 'S' in the current exercise on non-cash accounts whose
     * resource starts with the key. No period filter applies.
     */
    private double getAnterior(String id) {
        String condicao = "";
        condicao = "AND M.ID_EXERCICIO = " + Global.exercicio;
        
        String sql = "SELECT SUM(M.VALOR) "
        + "FROM CONTABIL_MOVIMENTO_BANCO M "
        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
        + "WHERE  "
        + "M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
        + "AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'S' "
        + "AND C.CAIXA = 'N'  AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + " " + condicao;
        
        Vector qry = this.acesso.getVector(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums deposits (ESPECIE 'D') dated in the period on non-cash accounts for the key. Movements
     * flagged TRANSF_ANTERIOR 'S' are excluded, so this sum and getAnterior never count the same
     * movement.
     */
    private double getDeposito(String id) {
        String condicao = "";
        condicao = " AND M.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
        
        String sql = "SELECT SUM(M.VALOR) "
        + "FROM CONTABIL_MOVIMENTO_BANCO M "
        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO "
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
        + " AND C.CAIXA = 'N' "
        + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' "
        + " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + " " + condicao;
        
        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums withdrawals (ESPECIE 'R') with the same filters as getDeposito.
     */
    private double getRetirada(String id) {
        String condicao = "";
        condicao = " AND M.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());
        
        String sql = "SELECT SUM(M.VALOR) "
        + "FROM CONTABIL_MOVIMENTO_BANCO M "
        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
        + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO "
        + "WHERE  M.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
        + " AND C.CAIXA = 'N' "
        + "AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' "
        + " AND SUBSTRING(C.ID_RECURSO FROM 1 FOR 5) = " + Util.quotarStr(id.substring(0, 5)) + " " + condicao;
        
        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums winning supplier items of non-deleted requisitions dated in the period that have no
     * purchase id, and negates the sum. The correlated count tests BAIXA on the outer R, so the
     * count is zero, and the row is kept, when the requisition is not BAIXA 'S' or has no
     * non-deleted purchase. The WHERE tests on RFI and FH drop the rows the left joins leave
     * unmatched.
     */
    private double getVlRcms(String id) {
        String sql = "select SUM(RFI.VALOR) * -1 from RCMS R \n"
        + "left join RCMS_FORNECE_ITEM RFI on RFI.ID_RCMS = R.ID_RCMS and RFI.ID_EXERCICIO = R.ID_EXERCICIO and RFI.ID_ORGAO = R.ID_ORGAO\n"
        + "left join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = R.ID_FICHA and FH.ID_ORGAO = R.ID_ORGAO and FH.ID_EXERCICIO = R.ID_EXERCICIO\n"
        + "where RFI.VENCEDOR = 'S' \n"
        + "and RFI.ID_COMPRA is NULL\n"
        + "and R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
        + "and R.EXCLUIDA = 'N'\n"
        + "and (select count(*) from COMPRA C \n"
        + "inner join RCMS rr on rr.id_rcms = c.id_rcms and rr.id_orgao = c.id_orgao and c.id_exercicio = rr.id_exercicio\n"
        + "where C.ID_RCMS = R.ID_RCMS \n"
        + "and C.ID_EXERCICIO = R.ID_EXERCICIO \n"
        + "and C.ID_ORGAO = R.ID_ORGAO\n"
        + "and R.BAIXA = 'S'\n"
        + "and C.EXCLUIDA = 'N') = 0\n"
        + "and SUBSTRING(FH.ID_APLICACAO, 1, 5) IN (" + Util.quotarStr(id.substring(0, 5)) + ")\n"
        + "and R.DATA BETWEEN " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd());

        Vector qry = this.acesso.getMatrizPura(sql);
        Object lin[] = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Row bean read through its getters by JRBeanCollectionDataSource; getRelatorio fills every
     * property except orgao.
     */
    public class Tabela {

        /**
         * Group label, either "Recursos Próprios" or "Recursos Vinculados".
         */
        private String recurso;
        private String orgao;

        /**
         * Copy of valor3, set by getRelatorio.
         */
        private double valor1;
        /**
         * Bank balance: carried-over deposits plus period deposits minus period withdrawals.
         */
        private double valor2;
        /**
         * Bank balance minus unpaid commitments, unpaid restos and extra-budget debt.
         */
        private double valor3;
        /**
         * valor3 plus the negated reserve and requisition sums.
         */
        private double valor4;
        /**
         * Period commitments with no liquidation.
         */
        private double valor5;
        /**
         * Total restos commitments of earlier exercises.
         */
        private double valor6;
        /**
         * Negated reservation sum, also shown on its own; vlRcms holds the negated requisition sum
         * the same way.
         */
        private double vlReservado;
        private double vlRcms;

        public double getVlReservado() {
            return vlReservado;
        }

        public void setVlReservado(double vlReservado) {
            this.vlReservado = vlReservado;
        }

        public double getVlRcms() {
            return vlRcms;
        }

        public void setVlRcms(double vlRcms) {
            this.vlRcms = vlRcms;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public double getValor1() {
            return valor1;
        }

        public void setValor1(double valor1) {
            this.valor1 = valor1;
        }

        public double getValor2() {
            return valor2;
        }

        public void setValor2(double valor2) {
            this.valor2 = valor2;
        }

        public double getValor3() {
            return valor3;
        }
        
        
        public void setValor3(double valor3) {
            this.valor3 = valor3;
        }

        public double getValor4() {
            return valor4;
        }

        public void setValor4(double valor4) {
            this.valor4 = valor4;
        }

        public double getValor5() {
            return valor5;
        }

        public void setValor5(double valor5) {
            this.valor5 = valor5;
        }

        public double getValor6() {
            return valor6;
        }

        public void setValor6(double valor6) {
            this.valor6 = valor6;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }
    }
}
