/*
 * Builds a Jasper report of financial availability per órgão, resource and aplicação up to month
 * bim2, then shows it in a viewer or sends it to the printer. The constructor opens a progress
 * dialog. exibirRelatorio calls getRelatorio, which first makes six calculation calls:
 * calcularDispFinanceiraExercicio twice, calcularRestos three times and empenhosLiquidadosPagar
 * once. Each call reads one SYRIRIA_ source, groups its rows into ContaCorrente entries by
 * getIdCorrente, and adds a balance into one of six shared maps keyed by órgão plus resource plus
 * aplicação. getRelatorio then walks the distinct resource and aplicação pairs per órgão and reads
 * every map for that key to derive the nine amounts of a Tabela row. exibirRelatorio adds header
 * and signature parameters and fills the template with those rows.
 */
package relatorio.reo;

import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.DespesaComLicitacao_;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoDespesaExecutiva;
import syriria.validar.NumeroLicitacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.sql.Conjunto;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report run. The six maps are only ever added to, never cleared, so
 * calling getRelatorio a second time on the same instance would add every balance on top of the
 * first run.
 */
public class RptDisponibilidadeFinanceira_2018 {

    /**
     * Source of every query. Each calculation method also opens its own transaction from it
     * through novaTransacao.
     */
    private final Acesso acesso;
    /**
     * Progress dialog opened in the constructor. getRelatorio advances it once per pair, and
     * exibirRelatorio disposes it before the template is filled.
     */
    private final DlgProgresso progress;
    /**
     * True opens the filled report in a JasperViewer window; false prints it straight away.
     */
    private Boolean ver_tela = true;
    private final int bim1;
    /**
     * Last month of the period. It caps MES in the availability, prior-restos and liquidated
     * queries, and decides which value slot a row's amount fills. At 12 it also switches the
     * report from liquidated-but-unpaid amounts to the year-end restos inscriptions.
     */
    private final int bim2;
    /**
     * Placed raw inside IN (...) in every query, so it must already be a comma-separated list of
     * SQL literals for the órgão ids.
     */
    private final String where;
    /**
     * Label shown in the title before the year; it plays no part in any sum.
     */
    private String bimestre = "";
    /**
     * Year of the report. calcularDispFinanceiraExercicio also reads exercicio - 1 for the prior
     * balances, while calcularRestos and empenhosLiquidadosPagar read this year in every mode.
     */
    private final int exercicio;
    /**
     * Current-year balance per órgão+resource+aplicação key, taken as credit total minus debit
     * total. It is filled by calcularDispFinanceiraExercicio(true, …) and becomes valor1.
     */
    Map<String, Double> dispFinanceiraExercicio = new HashMap<String, Double>();
    /**
     * Restos a pagar from earlier years per key, filled by calcularRestos(false, …); it becomes
     * valor4.
     */
    Map<String, Double> rpExercicioAnterior = new HashMap<String, Double>();
    /**
     * Same kind of balance as dispFinanceiraExercicio, but read from year exercicio - 1; it
     * becomes valor2.
     */
    Map<String, Double> dispFinanceiraExercicioAnt = new HashMap<String, Double>();
    /**
     * Liquidated amounts still to pay per key, as credit minus debit on the single account queried
     * in empenhosLiquidadosPagar. It is used as valor5 only when bim2 is not 12.
     */
    Map<String, Double> empLiquidadoPagar = new HashMap<String, Double>();
    /**
     * Accumulated debit of account 532700000 from the month-13 query of calcularRestos, shown as
     * valor9 when bim2 is 12.
     */
    Map<String, Double> rppExercicioAtual = new HashMap<String, Double>();
    /**
     * Accumulated debit of the other month-13 account, 531700000, from calcularRestos, shown as
     * valor7 when bim2 is 12.
     */
    Map<String, Double> rpnpExercicioAtual = new HashMap<String, Double>();

    /**
     * Stores the parameters and shows the progress dialog at once, so it is already visible while
     * the long queries in getRelatorio run.
     */
    public RptDisponibilidadeFinanceira_2018(Acesso a, Boolean visualizar, String bimestre, int bim1, int bim2, String condicao, int exercicio) {
        super();
        this.acesso = a;
        this.ver_tela = visualizar;
        this.where = condicao;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.exercicio = exercicio;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately through its own Graphics, so the label appears before the
        // caller starts working.
        progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report. It computes the rows first, then gathers header, logo and signature
     * parameters, closes the progress dialog and fills the compiled template. Failures of the
     * header or signature queries are only printed, so the report is still produced with those
     * parameters missing.
     */
    public void exibirRelatorio() {
        // setor is passed to the template as null; nothing in this method assigns it.
        String setor = null;
        String estado = null;
        String orgao = null;
        // All the heavy computation happens here, before any header query, so the progress dialog
        // covers this step.
        List lista = getRelatorio();
        //Carregar relatorio ====================================================
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        //Carregar logo =========================================================
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Header data for the session órgão from Global. Column 3 is CIDADE and goes into the
        // orgao parameter, column 4 is ESTADO, and column 2 holds the logo bytes.
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        //Carregar Parametros ===================================================
        try {
            // next() is called once and its result is not checked. If reading the row fails, the
            // catch leaves orgao, estado and the logo bytes null.
            qry.next();
            orgao = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // Without logo bytes the icon stays empty, and the logo parameter receives its null image.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        //parâmetros Body do Relatório
        String usuario_data = Global.Usuario.nome + " - ";
        // Footer text is the user name, a dash and today's date as formatted by Util.
        usuario_data += Util.parseSqlToBrDate(new Date());
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // The wording is chosen by Global.exercicio, the session year, while the year printed in
        // it is this report's exercicio. This title survives only if the signature block below
        // fails before it sets its upper-case title.
        if (Global.exercicio >= 2021) {
            parametros.put("titulo", "Demonstrativo das Disponibilidades Financeiras " + bimestre + "/" + String.valueOf(exercicio));
        } else {
            parametros.put("titulo", "Demonstrativo das Disponibilidades Financeiras Orçamentárias " + bimestre + "/" + String.valueOf(exercicio));
        }

        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(exercicio));
        parametros.put("data", "DATA: " + Util.hoje());

        //Parâmetros de Assinatura
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE   FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            // Signature block for this year and órgão. ASSINATURA3 feeds
            // nomePrefeito/cargoPrefeito, ASSINATURA2 feeds
            // nomeSecretarioFinanca/cargoSecretarioFinanca, and the CONTADOR and CONTROLE columns
            // fill their own pairs.
            ResultSet qry2 = acesso.getQuery(sql);
            // Only the first row is used. With no row for this year the read fails, the catch
            // keeps the earlier title, and the signature parameters stay unset.
            qry2.next();
            qry2.getString("ASSINATURA1");
            qry2.getString("CARGO_ASSINA1");
            String assina2 = qry2.getString("ASSINATURA2");
            String cargo_assina2 = qry2.getString("CARGO_ASSINA2");
            String assina3 = qry2.getString("ASSINATURA3");
            String cargo_assina3 = qry2.getString("CARGO_ASSINA3");

            parametros.put("nomePrefeito", assina3);
            parametros.put("cargoPrefeito", cargo_assina3);
            parametros.put("nomeSecretarioFinanca", assina2);
            parametros.put("cargoSecretarioFinanca", cargo_assina2);
            parametros.put("nomeContador", qry2.getString("CONTADOR"));
            parametros.put("cargoContador", qry2.getString("CARGO_CONTADOR"));
            parametros.put("nomeControleInterno", qry2.getString("CONTROLE"));
            parametros.put("cargoControleInterno", qry2.getString("CARGO_CONTROLE"));
            
            // Overwrites the earlier title with an upper-case one that joins bimestre and year
            // with a dash instead of a slash.
            if (Global.exercicio >= 2021) {
                parametros.put("titulo", "DEMONSTRATIVO DAS DISPONIBILIDADES FINANCEIRAS " + bimestre + "-" + exercicio);
            } else {
                parametros.put("titulo", "DEMONSTRATIVO DAS DISPONIBILIDADES FINANCEIRAS ORÇAMENTÁRIAS " + bimestre + "-" + exercicio);
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // Closed before filling, so the dialog is gone while Jasper fills the report and while the
        // viewer or printer runs.
        progress.dispose();
        //Exibir Relatório ========================================== 
        try {
            // Compiled template loaded from the classpath. JRBeanCollectionDataSource reads its
            // fields from the Tabela getters, and its parameters come from the map.
            InputStream input = getClass().getResourceAsStream("/rpt/disponibilidadefinanceira_2018.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Passing false to JasperViewer keeps the application running when the viewer closes.
            // Passing false to printReport prints without showing a print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (JRException e) {
            // The dialog was already disposed above. The user sees an error box and the stack
            // trace goes to the console.
            progress.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    /**
     * Builds the report rows. The six calculation calls must come first, because the loop below
     * only reads the maps they fill. Their order among themselves does not matter, since each one
     * only adds into its maps.
     */
    private List getRelatorio() {
        List lista = new ArrayList();
        //Total de recurso do exercicio
        calcularDispFinanceiraExercicio(true, where);
        //Total de recurso de exercicio anterior
        calcularDispFinanceiraExercicio(false, where);
        //Inscrições RP Exercicio Anterior 
        //Inscrições RP Processados Não Processados Exercicio Anterior
        calcularRestos(false, where, false);
        //Empenhos liquidados a pagar
        empenhosLiquidadosPagar(where);
        //Inscrições Restos Exercicio Atual Processados e Não Processados
        calcularRestos(true, where, false);
        // The two month-13 calls differ only in the account they query. calcularRestos sends the
        // results to rppExercicioAtual or rpnpExercicioAtual by account code, not by the
        // processado flag.
        calcularRestos(true, where, true);

        // Lists every distinct pair of a two-character resource and an aplicação of up to nine
        // characters starting at the third, per órgão, from diary rows of this year or earlier.
        // The first half takes both parts from the CONTABIL_RECURSO row matched through
        // D.ID_APLICACAO; the second takes them from the diary's own ID_RECURSO and ID_APLICACAO.
        // UNION drops pairs found by both halves. ORDER BY 3, 1, 2 sorts by órgão, then resource,
        // then aplicação, which becomes the row order of the report.
        String sql
                = "\tSELECT * FROM\n"
                + "(\n"
                + "\tSELECT DISTINCT SUBSTRING(R.ID_RECURSO, 1, 2) AS ID_RECURSO,\n"
                + "\t\tSUBSTRING(R.ID_RECURSO, 3, 9) AS ID_APLICACAO, O.ID_ORGAO AS ID_ORGAO, O.NOME\n"
                + "\t\tFROM CONTABIL_DIARIO D\n"
                + "\t\tINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = D.ID_APLICACAO\n"
                + "\t\tINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = D.ID_ORGAO\n"
                + "\t\tWHERE D.ID_EXERCICIO <= " + exercicio + "\n"
                + "\t\tAND D.ID_ORGAO IN (" + where + ")\n"
                + "\t\tAND R.ID_RECURSO IS NOT NULL AND R.ID_RECURSO <> ''\n"
                + "\tUNION\n"
                + "\t\tSELECT DISTINCT SUBSTRING(D.ID_RECURSO, 1, 2) AS ID_RECURSO,\n"
                + "\t\tSUBSTRING(D.ID_APLICACAO, 3, 9) AS ID_APLICACAO, O.ID_ORGAO AS ID_ORGAO, O.NOME\n"
                + "\t\tFROM CONTABIL_DIARIO D\n"
                + "\t\tINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = D.ID_ORGAO\n"
                + "\t\tWHERE D.ID_EXERCICIO <= " + exercicio + "\n"
                + "\t\tAND D.ID_ORGAO IN (" + where + ")\n"
                + "\t\tAND D.ID_RECURSO IS NOT NULL AND D.ID_RECURSO <> '' AND D.ID_APLICACAO IS NOT NULL\n"
                + ") AS T\n"
                + "ORDER BY 3, 1, 2";   
     
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql, false);
            // The bar's maximum is the number of pairs, and each pair advances it by one.
            progress.setMaxProgress(qry.getRowCount());
            int i = 0;
            while (qry.next()) {
                progress.setProgress(i++);
                String orgao = "";
                String recurso = "";
                String aplicacao = "";
                double vlDispFinanc = 0.0;
                double vlDispFinancAnt = 0.0;
                double vlRestosPagarExercAnt = 0.0;
                double vlLiquidadoPagar = 0.0;
                double vlInscricaoResto = 0.0;
                double vlInscricaoRestoProcessado = 0.0;
                double disponibilidadeLiquida = 0.0;
                // The map key is the plain concatenation of these three strings. It matches the
                // calculation methods, which build fonteRecursos as órgão plus resource and append
                // codigoAplicacao. For example, órgão 7, resource 02 and aplicação 1100001 look up
                // 7021100001, so a balance is found only if both sides spell resource and
                // aplicação identically.
                orgao = qry.getString(3);
                recurso = qry.getString(1);
                aplicacao = qry.getString(2);

                // A new row per pair. It reaches the list only if at least one of its amounts
                // formats as non-zero.
                Tabela tab = new Tabela();
                // Each label joins a code with its name. getNomeAplicacao runs one query per pair,
                // looking up resource plus aplicação.
                tab.setOrgao(qry.getString(3) + " " + qry.getString(4));
                tab.setRecurso(qry.getString(1) + " " + getNomeRecurso(qry.getString(1)));
                tab.setAplicacao(qry.getString(2) + " " + getNomeAplicacao(qry.getString(1) + qry.getString(2)));
                
                vlDispFinanc = Util.extrairDouble(dispFinanceiraExercicio.get(orgao + recurso + aplicacao));
                vlDispFinancAnt = Util.extrairDouble(dispFinanceiraExercicioAnt.get(orgao + recurso + aplicacao));
                vlRestosPagarExercAnt = Util.extrairDouble(rpExercicioAnterior.get(orgao + recurso + aplicacao));

                // At bim2 12 the row shows the year-end restos inscriptions and sets the
                // liquidated column to zero. In other months it shows liquidated-but-unpaid
                // amounts and both inscription columns are zero.
                if (bim2 == 12) {
                    vlInscricaoResto = Util.extrairDouble(rpnpExercicioAtual.get(orgao + recurso + aplicacao));
                    vlInscricaoRestoProcessado = Util.extrairDouble(rppExercicioAtual.get(orgao + recurso + aplicacao));
                    vlLiquidadoPagar = 0.0;
                } else {
                    vlLiquidadoPagar = Util.extrairDouble(empLiquidadoPagar.get(orgao + recurso + aplicacao));
                    vlInscricaoResto = 0.0;
                    vlInscricaoRestoProcessado = 0.0;
                }
                
                // -0.0 compares equal to 0 in Java, so this assignment turns a negative zero into
                // a positive one before it reaches the row; any other value passes unchanged.
                if (vlDispFinanc == 0) {
                    vlDispFinanc = 0;
                }
                
                if (vlRestosPagarExercAnt == 0) {
                    vlRestosPagarExercAnt = 0;
                }
                
                tab.setValor1(vlDispFinanc);
                tab.setValor2(vlDispFinancAnt);
                // valor3 is total availability, current plus prior year: 1000.00 and 200.00 give
                // 1200.00.
                tab.setValor3(vlDispFinanc + vlDispFinancAnt);
                if (vlRestosPagarExercAnt == 0) {
                    vlRestosPagarExercAnt = 0;
                }
                tab.setValor4(vlRestosPagarExercAnt);
                if (vlLiquidadoPagar == 0) {
                    vlLiquidadoPagar = 0;
                }
                tab.setValor5(vlLiquidadoPagar);
                // Net availability is the total minus prior restos a pagar minus
                // liquidated-but-unpaid. Continuing the example, subtracting 300.00 and 100.00
                // gives 800.00. When bim2 is 12 the liquidated part is zero, so the result would
                // be 900.00.
                disponibilidadeLiquida = (vlDispFinanc + vlDispFinancAnt) - vlRestosPagarExercAnt - vlLiquidadoPagar;
                tab.setValor6(disponibilidadeLiquida);                  
                tab.setValor7(vlInscricaoResto);
                tab.setValor9(vlInscricaoRestoProcessado);
                // valor8 takes both year-end inscriptions off the net availability, for example
                // 900.00 - 150.00 - 50.00 = 700.00. Outside month 12 both inscriptions are zero,
                // so valor8 equals valor6.
                tab.setValor8(disponibilidadeLiquida - vlInscricaoResto - vlInscricaoRestoProcessado);
                
                // A row is dropped only when valor1 through valor9 all format to zero. A formatted
                // "-0,00" counts as zero, so tiny negative rounding leftovers do not show a row.
                if (((Util.parseSqlToBrFloat(tab.getValor1()).equals("0,00") || Util.parseSqlToBrFloat(tab.getValor1()).equals("-0,00"))
                        && (Util.parseSqlToBrFloat(tab.getValor2()).equals("0,00") || Util.parseSqlToBrFloat(tab.getValor2()).equals("-0,00"))
                        && (Util.parseSqlToBrFloat(tab.getValor3()).equals("0,00") || Util.parseSqlToBrFloat(tab.getValor3()).equals("-0,00"))
                        && (Util.parseSqlToBrFloat(tab.getValor4()).equals("0,00") || Util.parseSqlToBrFloat(tab.getValor4()).equals("-0,00"))
                        && (Util.parseSqlToBrFloat(tab.getValor5()).equals("0,00") || Util.parseSqlToBrFloat(tab.getValor5()).equals("-0,00"))
                        && (Util.parseSqlToBrFloat(tab.getValor6()).equals("0,00") || Util.parseSqlToBrFloat(tab.getValor6()).equals("-0,00"))
                        && (Util.parseSqlToBrFloat(tab.getValor7()).equals("0,00") || Util.parseSqlToBrFloat(tab.getValor7()).equals("-0,00"))
                        && (Util.parseSqlToBrFloat(tab.getValor8()).equals("0,00") || Util.parseSqlToBrFloat(tab.getValor8()).equals("-0,00"))
                        && (Util.parseSqlToBrFloat(tab.getValor9()).equals("0,00") || Util.parseSqlToBrFloat(tab.getValor9()).equals("-0,00")))) {
                    //Nada ira aparecer
                } else {                    
                    lista.add(tab);
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop, and the rows collected before it are still returned, so
            // the report can come out partial.
            e.printStackTrace();
        }
        return lista;
    }

    /**
     * Maps the two-character resource code to its label. Each 9x code is labelled as the exercício
     * anterior counterpart of its 0x code, and any code not listed gives "-".
     */
    private String getNomeRecurso(String id) {
        switch (id) {
            case "01":
                return "TESOURO";
            case "91":
                return "TESOURO - EXERCÍCIO ANTERIOR";
            case "02":
                return "TRANSFERÊNCIAS E CONVÊNIOS ESTADUAIS-VINCULADOS";
            case "92":
                return "TRANSFERÊNCIAS E CONVÊNIOS ESTADUAIS-VINCULADOS - EXERCÍCIO ANTERIOR";
            case "03":
                return "RECURSOS PRÓPRIOS DE FUNDOS ESPECIAIS DE DESPESA-VINCULADOS";
            case "93":
                return "RECURSOS PRÓPRIOS DE FUNDOS ESPECIAIS DE DESPESA-VINCULADOS - EXERC. ANT.";
            case "04":
                return "RECURSOS PRÓPRIOS DA ADMINISTRAÇÃO INDIRETA";
            case "94":
                return "RECURSOS PRÓPRIOS DA ADMINISTRAÇÃO INDIRETA - EXERCÍCIO ANTERIOR";
            case "05":
                return "TRANSFERÊNCIAS E CONVÊNIOS FEDERAIS-VINCULADOS";
            case "95":
                return "TRANSFERÊNCIAS E CONVÊNIOS FEDERAIS-VINCULADOS - EXERCÍCIO ANTERIOR";
            case "06":
                return "OUTRAS FONTES DE RECURSOS";
            case "96":
                return "OUTRAS FONTES DE RECURSOS - EXERCÍCIO ANTERIOR";
            case "07":
                return "OPERAÇÕES DE CRÉDITO";
            case "97":
                return "OPERAÇÕES DE CRÉDITO - EXERCÍCIO ANTERIOR";
            case "08":
                return "EMENDAS PARLAMENTARES INDIVIDUAIS";
            case "98":
                return "EMENDAS PARLAMENTARES INDIVIDUAIS - Exercícios Anteriores";
            case "00":
                return "RECURSOS PRÓPRIOS";
            case "90":
                return "RECURSOS PRÓPRIOS - EXERCÍCIO ANTERIOR";
            default:
                return "-";
        }
    }
    
    /**
     * Returns the NOME of a CONTABIL_RECURSO row whose id contains resource plus aplicação
     * anywhere, because LIKE has % on both sides. There is no ORDER BY, so among several matches
     * the first row is whichever the database returns first. No match or any error gives an empty
     * name.
     */
    private String getNomeAplicacao(String id) {
        try {
            String sql
                    = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO\n"
                    + "WHERE ID_RECURSO LIKE '%" + id + "%'";
            // getMatrizPura returns rows as Object arrays; element 1 of the first row is NOME.
            Vector qry = acesso.getMatrizPura(sql, false);
            if (qry == null || qry.size() <= 0) {
                return "";
            } else {
                Object[] lin = (Object[]) qry.get(0);
                return Util.extrairStr(lin[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        
    }

    //Calcular Orcamentos de Exercicio Atual e Exercicio Anterior
    public void calcularDispFinanceiraExercicio(boolean exercicioAtual, String orgaos) {
        // Sums the balance of a fixed set of accounts from SYRIRIA_DISP_FINAN up to month bim2,
        // per órgão, resource and aplicação. It reads this year when exercicioAtual is true,
        // otherwise exercicio - 1. Rows are grouped into DisponibilidadeFinanceira_ entries by
        // getIdCorrente, then each entry's credit minus debit total is added to
        // dispFinanceiraExercicio or dispFinanceiraExercicioAnt. Sums reach the maps only in the
        // final loop, so an exception while reading rows leaves them untouched for this call.
        try {
            String condicao = "";
            List<ContaCorrente> entradas = new ArrayList<ContaCorrente>();
            EddyConnection transacao = acesso.novaTransacao();
            /*SYRIRIA_DISP_FINAN*/
            Map<String, DisponibilidadeFinanceira_> disponibilidade_financeira = new HashMap<String, DisponibilidadeFinanceira_>();
            Conjunto contasContabeis = new Conjunto();
            int ano;

            // The account list depends on the year read: 2017 uses one code, while later years use
            // four codes for the current year and one for the prior year. For exercicio 2018 with
            // exercicioAtual false, ano is 2017 and the 2017 code is used.
            if (exercicioAtual) {
                ano = exercicio;
                if (exercicio == 2017) {
                    contasContabeis.addElemento(Util.quotarStr("892110000"));
                } else {
                    contasContabeis.addElemento(Util.quotarStr("821110100"));
                    contasContabeis.addElemento(Util.quotarStr("821120100"));
                    contasContabeis.addElemento(Util.quotarStr("821120200"));
                    contasContabeis.addElemento(Util.quotarStr("821130100"));
                }
            } else {
                ano = exercicio - 1;
                if ((exercicio - 1) == 2017) {
                    contasContabeis.addElemento(Util.quotarStr("892110000"));
                } else {
                    contasContabeis.addElemento(Util.quotarStr("821110200"));
                }
            }

            // The set holds the same quoted codes as the SQL IN list. The query keeps rows whose
            // first nine plan characters match, but the set is tested against the whole plan id,
            // so only a side whose full id equals a listed code is counted. A row with both sides
            // listed is counted twice, once per side.
            Set<String> contasset = new HashSet();
            for (int i = 0; i < contasContabeis.size(); i++) {
                String s = contasContabeis.getElementoAt(i);
                contasset.add(s);
            }
            // contasContabeis is written after IN through its string form. Months are capped at
            // bim2 and the year is ano, not necessarily exercicio.
            String sql
                        = "select\n"
                        + "ID_REGPLANO_DEBITO,\n"
                        + "ID_REGPLANO_CREDITO,\n"
                        + "ID_RECURSO,\n"
                        + "ID_APLICACAO,\n"
                        + "NATUREZA_DEBITO,\n"
                        + "NATUREZA_CREDITO,\n"
                        + "ID_TRIBUNAL,\n"
                        + "ID_PLANO_DEBITO,\n"
                        + "ID_PLANO_CREDITO,\n"
                        + "VALOR,\n"
                        + "MES,\n"
                        + "ID_CONTA_DEST,\n"
                        + "ID_RECURSO_DEST,\n"
                        + "ID_APLICACAO_DEST,\n"
                        + "ID_RECURSO2,\n"
                        + "ID_APLICACAO2,ID_RECURSO3, ID_APLICACAO3,\n"
                        + "TIPO, \n"
                        + "ID_ORGAO\n"
                        + "from SYRIRIA_DISP_FINAN\n"
                        + "where ID_ORGAO IN (" + orgaos + ")\n"
                        + "and ID_EXERCICIO = " + ano + "\n"
                        + "and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ")"
                        + condicao
                        + "\nAND MES <= " + bim2;
                System.out.println(sql);
                PreparedStatement ps = transacao.prepareStatement(sql);
                ResultSet rs = ps.executeQuery();

                while (rs.next()) {
                    String tipo = rs.getString("TIPO");
                    String orgao = rs.getString("ID_ORGAO");
                    String id_debito = rs.getString("ID_PLANO_DEBITO");
                    String id_credito = rs.getString("ID_PLANO_CREDITO");

                    // Debit side of a listed account. An ID_CONTA_DEST value makes the destination
                    // resource and aplicação replace the row's own before padding.
                    if (contasset.contains(Util.quotarStr(id_debito))) {
                        String id_recurso = rs.getString("ID_RECURSO").trim();
                        String id_aplicacao = rs.getString("ID_APLICACAO").trim();

                        if (rs.getString("ID_CONTA_DEST") != null) {
                            id_recurso = rs.getString("ID_RECURSO_DEST").trim();
                            id_aplicacao = rs.getString("ID_APLICACAO_DEST").trim();
                        }

                        DisponibilidadeFinanceira_ d = new DisponibilidadeFinanceira_();
                        String id_aplica = "";
                        // Normalises the aplicação so that a code written with fewer digits lands
                        // in the same entry. When the part after the first three characters is
                        // shorter than seven, it is parsed as an integer and rewritten with
                        // Util.Texto.strZero(…, 4); for example, 110001 becomes 110 followed by
                        // strZero of 1. Longer codes are kept as they are. A code shorter than
                        // three characters, or with a non-numeric tail, throws and ends the
                        // method.
                        if (id_aplicacao.substring(3).length() < 7) {
                            id_aplica = id_aplicacao.substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(id_aplicacao.substring(3))), 4);
                        } else {
                            id_aplica = id_aplicacao;
                        }
                        d.setEntidade(rs.getInt("ID_TRIBUNAL"));
                        String id_plano = id_debito;
                        d.setContaContabil(id_plano);
                        if (id_plano.equals("821130200")) {
                            d.setFonteRecursos(orgao + "01");
                            d.setCodigoAplicacao("1100000");
                        } else {
                            d.setFonteRecursos(orgao + id_recurso);
                            d.setCodigoAplicacao(id_aplica);
                        }
                        double vl = rs.getDouble("VALOR");
                        double vl_inicial = 0.0;

                        // Rows before month 12 put the amount into vl_inicial and zero vl, while
                        // month-12 rows keep it in vl. The balance computed later reads only the
                        // accumulated debit and credit totals of each movement.
                        if (rs.getInt("MES") < 12) {
                            vl_inicial = vl;
                            vl = 0.0;
                        }

                        // The blocks from here on may move the entry to the row's second or third
                        // resource and aplicação pair, chosen by plan code and TIPO. They run in
                        // order, so when several match, the last one decides.
                        if ((id_plano.equals("111110100") || id_plano.equals("821110100") || id_plano.equals("821130200") || id_plano.equals("621200000") || id_plano.equals("621100000"))
                                || (tipo.equals("IPO") || tipo.equals("IPE"))) {
                            if (rs.getString("ID_RECURSO2") != null && rs.getString("ID_APLICACAO2") != null) {
                                id_recurso = rs.getString("ID_RECURSO2").trim();
                                id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                                d.setFonteRecursos(orgao + id_recurso);
                                d.setCodigoAplicacao(id_aplicacao);
                            }
                        }

                        if ((id_plano.equals("821130200") || id_plano.equals("111110100") || (id_plano.equals("821140000") && tipo.equals("PGE")) || (id_plano.equals("821140000") && tipo.equals("ERO")))
                                || (id_plano.equals("821140000") && tipo.equals("EME")) || (id_plano.equals("821140000") && tipo.equals("COS"))) {
                            if (rs.getString("ID_RECURSO3") != null && rs.getString("ID_APLICACAO3") != null) {
                                id_recurso = rs.getString("ID_RECURSO3").trim();
                                id_aplicacao = rs.getString("ID_APLICACAO3").trim();
                                d.setFonteRecursos(orgao + id_recurso);
                                d.setCodigoAplicacao(id_aplicacao);
                            }
                        }

                        // VAR rows take the second pair when both the first and the second
                        // resource are present.
                        if (tipo.equals("VAR")) {
                            if (rs.getString("ID_RECURSO") != null && rs.getString("ID_RECURSO2") != null) {
                                id_recurso = rs.getString("ID_RECURSO2").trim();
                                id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                                d.setFonteRecursos(orgao + id_recurso);
                                d.setCodigoAplicacao(id_aplicacao);
                            }
                        }

                        if (id_plano.equals("111110100") && tipo.equals("REO")) {
                            id_recurso = rs.getString("ID_RECURSO2").trim();
                            id_aplicacao = rs.getString("ID_APLICACAO2").trim();

                            d.setFonteRecursos(orgao + id_recurso);
                            d.setCodigoAplicacao(id_aplicacao);
                        }

                        // The entry is kept only when fixarMovimentoContabil returns true; the
                        // last argument says whether the debit account's nature is C. When a
                        // getIdCorrente key is seen again, acumular adds this row's movement into
                        // the first entry, so each key holds one running total.
                        if (MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {

                            ContaCorrente cc = disponibilidade_financeira.get(d.getIdCorrente());
                            if (cc == null) {
                                disponibilidade_financeira.put(d.getIdCorrente(), d);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
                            }
                        }
                    }

                    // Credit side, built like the debit side but with the amount in the first and
                    // third value slots and NATUREZA_CREDITO as the nature. ID_CONTA_DEST does not
                    // redirect this side.
                    if (contasset.contains(Util.quotarStr(id_credito))) {
                        String id_recurso = rs.getString("ID_RECURSO");
                        String id_aplicacao = rs.getString("ID_APLICACAO");

                        DisponibilidadeFinanceira_ d = new DisponibilidadeFinanceira_();
                        String id_aplica = "";
                        if (id_aplicacao.substring(3).length() < 7) {
                            id_aplica = id_aplicacao.substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(id_aplicacao.substring(3))), 4);
                        } else {
                            id_aplica = id_aplicacao;
                        }
                        d.setEntidade(rs.getInt("ID_TRIBUNAL"));
                        String id_plano = id_credito;
                        d.setContaContabil(id_plano);
                        if (id_plano.equals("821130200")) {
                            d.setFonteRecursos(orgao + "01");
                            d.setCodigoAplicacao("1100000");
                        } else {
                            d.setFonteRecursos(orgao + id_recurso);
                            d.setCodigoAplicacao(id_aplica);
                        }
                        double vl = rs.getDouble("VALOR");
                        double vl_inicial = 0.0;

                        if (rs.getInt("MES") < 12) {
                            vl_inicial = vl;
                            vl = 0.0;
                        }

                        if ((id_plano.equals("111110100") || id_plano.equals("821110100") || id_plano.equals("821130200") || id_plano.equals("621200000") || id_plano.equals("621100000"))
                                || (tipo.equals("IPO") || tipo.equals("IPE"))) {
                            if (rs.getString("ID_RECURSO2") != null && rs.getString("ID_APLICACAO2") != null) {
                                id_recurso = rs.getString("ID_RECURSO2").trim();
                                id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                                d.setFonteRecursos(orgao + id_recurso);
                                d.setCodigoAplicacao(id_aplicacao);
                            }
                        }

                        if ((id_plano.equals("821130200") || id_plano.equals("111110100") || (id_plano.equals("821140000") && tipo.equals("PGE")) || (id_plano.equals("821140000") && tipo.equals("ERO")))
                                || (id_plano.equals("821140000") && tipo.equals("EME")) || (id_plano.equals("821140000") && tipo.equals("COS"))) {
                            if (rs.getString("ID_RECURSO3") != null && rs.getString("ID_APLICACAO3") != null) {
                                id_recurso = rs.getString("ID_RECURSO3").trim();
                                id_aplicacao = rs.getString("ID_APLICACAO3").trim();
                                d.setFonteRecursos(orgao + id_recurso);
                                d.setCodigoAplicacao(id_aplicacao);
                            }
                        }

                        if (tipo.equals("VAR") && (rs.getString("ID_RECURSO") != null && rs.getString("ID_RECURSO2") != null)) {
                            id_recurso = rs.getString("ID_RECURSO2").trim();
                            id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                            d.setFonteRecursos(orgao + id_recurso);
                            d.setCodigoAplicacao(id_aplicacao);
                        }

                        if (id_plano.equals("111110100") && (tipo.equals("REO") || tipo.equals("RES"))) {
                            id_recurso = rs.getString("ID_RECURSO2").trim();
                            id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                            d.setFonteRecursos(orgao + id_recurso);
                            d.setCodigoAplicacao(id_aplicacao);
                        }

                        if (MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), vl_inicial, 0.0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C"))) {

                            ContaCorrente cc = disponibilidade_financeira.get(d.getIdCorrente());
                            if (cc == null) {
                                disponibilidade_financeira.put(d.getIdCorrente(), d);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
                            }

                        }
                    }
                }

                /*DISPONIBILIDADE FINANCEIRA*/
                entradas.addAll(disponibilidade_financeira.values());
                // Entries are complete at this point; each adds its balance to the map for this
                // year or for the prior one.
                Set<String> chaves = disponibilidade_financeira.keySet();

                String recurso = "";
                String codAplicacao = "";
                String chaveAplicacao = "";

                String orgao = "";
                double debito = 0.0;
                double credito = 0.0;
                double saldoFinal = 0.0;

                // Several getIdCorrente keys can share one resource plus aplicação key, so each
                // balance is added to what the map already holds rather than replacing it.
                for (String chave : chaves) {
                    if (chave != null) {
                        recurso = disponibilidade_financeira.get(chave).getFonteRecursos();
                        codAplicacao = disponibilidade_financeira.get(chave).getCodigoAplicacao();
                        chaveAplicacao = recurso + codAplicacao;


                        debito = disponibilidade_financeira.get(chave).getMovimentoContabil().getMovimentoDebitoAcumulado();
                        credito = disponibilidade_financeira.get(chave).getMovimentoContabil().getMovimentoCreditoAcumulado();

                        // The balance is credit minus debit: debit 100.00 and credit 250.00 give
                        // 150.00.
                        saldoFinal = (debito - credito) * -1;

                        if (exercicioAtual) {                            
                            dispFinanceiraExercicio.put(chaveAplicacao, Util.extrairDouble(dispFinanceiraExercicio.get(chaveAplicacao)) + saldoFinal); 
                        } else {                            
                            dispFinanceiraExercicioAnt.put(chaveAplicacao, Util.extrairDouble(dispFinanceiraExercicioAnt.get(chaveAplicacao)) + saldoFinal);
                        }
                    }
                }
                rs.getStatement().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    /**
     * Sums restos a pagar from SYRIRIA_EMISSAO_EMPENHO, always for ID_EXERCICIO equal to
     * exercicio. With exercicioAtual true it reads month 13 for one account chosen by processado.
     * With false it reads months up to bim2 for four accounts, plus 531700000 and 532700000 when
     * bim2 is 12. Each row is validated into an EmissaoEmpenho_ and skipped if any check fails.
     * Valid rows are grouped by getIdCorrente, and their balance is added per resource and
     * aplicação key.
     */
    public void calcularRestos(boolean exercicioAtual, String orgaos, boolean processado) {
        try {
            String condicao = "";
            List<ContaCorrente> entradas = new ArrayList<ContaCorrente>();
            EddyConnection transacao = acesso.novaTransacao();
            /*SYRIRIA_EMISSAO_EMPENHOS*/
            Map<String, EmissaoEmpenho_> emissao_empenho = new HashMap<String, EmissaoEmpenho_>();
            Conjunto contasContabeis = new Conjunto();

            // mes is the tail of the MES condition: " = 13", or " <= " followed by bim2, which
            // gives " <= 6" when bim2 is 6.
            String mes;
            if (exercicioAtual) {
                mes = " = 13";
                if (processado) {
                    contasContabeis.addElemento(Util.quotarStr("531700000"));
                } else {
                    contasContabeis.addElemento(Util.quotarStr("532700000"));
                }
            } else {
                mes = " <= " + bim2;
                if (exercicio == 2017) {
                    contasContabeis.addElemento(Util.quotarStr("891210100"));
                    contasContabeis.addElemento(Util.quotarStr("891220100"));
                    contasContabeis.addElemento(Util.quotarStr("891220200"));
                    contasContabeis.addElemento(Util.quotarStr("891220500"));
                } else {
                    contasContabeis.addElemento(Util.quotarStr("896210100"));
                    contasContabeis.addElemento(Util.quotarStr("896220100"));
                    contasContabeis.addElemento(Util.quotarStr("896220200"));
                    contasContabeis.addElemento(Util.quotarStr("896220500"));
                }
                if (bim2 == 12) {
                    contasContabeis.addElemento(Util.quotarStr("531700000"));
                    contasContabeis.addElemento(Util.quotarStr("532700000"));
                }

            }

            // As in calcularDispFinanceiraExercicio, the set is checked against the full plan id
            // of each side, while the SQL compared only the first nine characters.
            Set<String> contasset = new HashSet();
            for (int i = 0; i < contasContabeis.size(); i++) {
                String s = contasContabeis.getElementoAt(i);
                contasset.add(s);
            }
            // Every column read by name below must appear in this list; both sides of a row are
            // read from the same record.
            String sql
                    = "select\n"
                    + "NATUREZA_DEBITO,\n"
                    + "NATUREZA_CREDITO,\n"
                    + "ID_REGPLANO_DEBITO,\n"
                    + "ID_REGPLANO_CREDITO,\n"
                    + "ID_PLANO_DEBITO,\n"
                    + "ID_PLANO_CREDITO,\n"
                    + "ID_TRIBUNAL,\n"
                    + "ID_RECURSO,\n"
                    + "ID_APLICACAO,\n"
                    + "SUBFUNCAO,\n"
                    + "FUNCAO,\n"
                    + "UE,\n"
                    + "UO,\n"
                    + "ID_DESPESA,\n"
                    + "ID_REGSUBFUNC,\n"
                    + "ID_REGFUNCAO,\n"
                    + "ID_REGDESPESA,"
                    + "ID_PROGRAMA,\n"
                    + "ID_PROJETO,\n"
                    + "TIPO,\n"
                    + "ID_FORNECEDOR,\n"
                    + "ID_TIPO,\n"
                    + "ID_LICITACAO,\n"
                    + "ID_MODALIDADE,\n"
                    + "DATA,\n"
                    + "ID_REGEMPENHO,\n"
                    + "ID_EXERCICIO,\n"
                    + "ID_EXERCICIO_EMPENHO,\n"
                    + "TIPO_EMPENHO,\n"
                    + "CPF_CNPJ,\n"
                    + "ID_ORGAO,\n"
                    + "MES,\n"
                    + "VALOR,\n"
                    + "ID_EMPENHO,\n"
                    + "ID_ORGAO\n"
                    + "from SYRIRIA_EMISSAO_EMPENHO\n"
                    + "where ID_ORGAO in (" + orgaos + ") and ID_EXERCICIO = " + exercicio + "\n"
                    + "and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") \n"
                    + "AND MES " + mes;
            
            System.out.println(sql);
            PreparedStatement ps2 = transacao.prepareStatement(sql);
            ResultSet rs = ps2.executeQuery();

            while (rs.next()) {
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");
                String orgao = rs.getString("ID_ORGAO");

                // Debit side. Each failed check below uses continue, which skips the rest of the
                // row, including its credit side.
                if (contasset.contains(Util.quotarStr(id_debito))) {
                    EmissaoEmpenho_ e = new EmissaoEmpenho_();
                    String id_despesa = rs.getString("ID_DESPESA");
                    // A row whose expense classification isDespesaValida rejects for this year is
                    // skipped.
                    if (!ClassificacaoDespesaExecutiva.isDespesaValida(id_despesa, exercicio, null)) {
                        if (id_despesa != null) {
                            id_despesa = id_despesa.substring(0, 8);
                        }
                        continue;
                    }
                    e.setClassificacaoDespesa(id_despesa);
                    e.setContaContabil(id_debito);
                    e.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    e.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    e.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    String id_aplica = "";

                    // Rows without an aplicação are skipped before the substring calls below.
                    if (rs.getString("ID_APLICACAO") == null) {
                        continue;
                    }
                    // A short aplicação suffix is re-padded, as on the credit side, so both sides
                    // build the same key.
                    if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                        id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3))), 4);
                    } else {
                        id_aplica = rs.getString("ID_APLICACAO");
                    }
                    e.setCodigoAplicacao(id_aplica);

                    e.setFonteRecursos(orgao + rs.getString("ID_RECURSO"));

                    e.setFuncao(rs.getString("FUNCAO"));
                    e.setSubFuncao(rs.getString("SUBFUNCAO"));
                    e.setAcao(rs.getString("ID_PROJETO"));
                    e.setPrograma(rs.getString("ID_PROGRAMA"));
                    e.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                    e.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

                    // TIPO A gives regime 1; any other value gives 0.
                    String regimeDespesa = (rs.getString("TIPO").equals("A") ? "1" : "0");
                    e.setRegimeDespesa(regimeDespesa);

                    boolean problemaId;
                    int id_modalidade = rs.getInt("ID_MODALIDADE");
                    // Modalidades 5, 6 and 9 are stored as expense without licitação. Modalidades
                    // 1 to 4, 7, 8, 10 and 11 need a licitação number that NumeroLicitacao
                    // accepts. An invalid number, or any other modalidade, skips the row.
                    switch (id_modalidade) {
                        case 9:
                        case 5:
                        case 6: {
                            e.setDespesaSemLicitacao(String.valueOf(id_modalidade));
                            break;
                        }

                        case 11:
                        case 10:
                        case 8:
                        case 7:
                        case 4:
                        case 3:
                        case 2:
                        case 1: {
                            DespesaComLicitacao_ dl = new DespesaComLicitacao_();
                            dl.setCodigoComLicitacao(String.valueOf(id_modalidade));
                            try {
                                dl.setNumeroLicitacao(rs.getString("ID_LICITACAO"));
                            } catch (NumeroLicitacao.NumeroLicitacaoInvalido ex) {
                                int ie = rs.getInt("ID_EMPENHO");
                                String id = "Empenho: " + ie + "/" + rs.getInt("ID_EXERCICIO_EMPENHO");
                                continue;
                            }
                            e.setCodigoComLicitacao(dl);
                            break;
                        }
                        default: {
                            rs.getInt("ID_EMPENHO");
                            continue;
                        }
                    }

                    // ID_TIPO picks the credor document: 1 is CNPJ, 2 is CPF, 3 is
                    // IdentificacaoEspecial_, and any other value gives a generic inscription that
                    // carries the type. An invalid CPF, CNPJ or special id skips the row.
                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    int tipo = rs.getInt("ID_TIPO");
                    try {
                        switch (tipo) {
                            case 1:
                                e.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                break;
                            case 2:
                                e.getCredor().setCPF(new CPF_(cpf_cnpj));
                                break;
                            case 3:
                                e.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                                break;
                            default:
                                e.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                        }
                        problemaId = false;
                    } catch (CPF_.CPFInvalidoException ex) {
                        problemaId = true;
                    } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                        problemaId = true;
                    } catch (CNPJ_.CNPJInvalidoException ex) {
                        problemaId = true;
                    }
                    rs.getInt("ID_FORNECEDOR");
                    if (problemaId) {
                        continue;
                    }
                    // Rows whose TIPO_EMPENHO becomes null or empty through
                    // Funcao.getTipoEmpenhoSyriria are skipped.
                    String tipo_empenho = Funcao.getTipoEmpenhoSyriria(rs.getString("TIPO_EMPENHO"));
                    if (tipo_empenho == null || tipo_empenho.equals("")) {
                        rs.getInt("ID_EMPENHO");
                        continue;
                    }
                    e.setTipoEmpenho(tipo_empenho);
                    e.setDataEmissao(new java.util.Date(rs.getDate("DATA").getTime()));
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial = 0.0;

                    // The split here uses bim2 rather than month 12: earlier months fill
                    // vl_inicial, while the month equal to bim2 or any later one keeps vl. With
                    // bim2 6, a month-4 row goes to vl_inicial and a month-6 row to vl. A month-13
                    // row with bim2 12 also stays in vl.
                    if (rs.getInt("MES") < bim2) {
                        vl_inicial = vl;
                        vl = 0.0;
                    }
                    // As in the availability method, the entry is kept only when
                    // fixarMovimentoContabil returns true, and repeated getIdCorrente keys
                    // accumulate into the first entry.
                    if (MovimentoContabil_.fixarMovimentoContabil(e.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        ContaCorrente cc = emissao_empenho.get(e.getIdCorrente());
                        if (cc == null) {
                            emissao_empenho.put(e.getIdCorrente(), e);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), e.getMovimentoContabil());
                        }
                    }
                }

                // Credit side, with the same checks as the debit side except two. Modalidades 10
                // and 11 fall into default and skip the row. Only a null TIPO_EMPENHO mapping
                // skips the row, not an empty one.
                if (contasset.contains(Util.quotarStr(id_credito))) {
                    EmissaoEmpenho_ e = new EmissaoEmpenho_();
                    String id_despesa = rs.getString("ID_DESPESA");
                    if (!ClassificacaoDespesaExecutiva.isDespesaValida(id_despesa, exercicio, null)) {
                        if (id_despesa != null) {
                            id_despesa = id_despesa.substring(0, 8);
                        }
                        continue;
                    }
                    e.setClassificacaoDespesa(id_despesa);

                    e.setContaContabil(id_credito);
                    e.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    e.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    e.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));

                    String id_aplica = "";

                    if (rs.getString("ID_APLICACAO") == null) {
                        continue;
                    }
                    if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                        id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3))), 4);
                    } else {
                        id_aplica = rs.getString("ID_APLICACAO");
                    }
                    e.setCodigoAplicacao(id_aplica);

                    e.setFonteRecursos(orgao + rs.getString("ID_RECURSO"));

                    e.setFuncao(rs.getString("FUNCAO"));
                    e.setSubFuncao(rs.getString("SUBFUNCAO"));
                    e.setAcao(rs.getString("ID_PROJETO"));
                    e.setPrograma(rs.getString("ID_PROGRAMA"));
                    e.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                    e.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    String regimeDespesa = (rs.getString("TIPO").equals("A") ? "1" : "0");
                    e.setRegimeDespesa(regimeDespesa);

                    boolean problemaId;
                    int id_modalidade = rs.getInt("ID_MODALIDADE");
                    switch (id_modalidade) {
                        case 5:
                        case 6:
                        case 9: {
                            e.setDespesaSemLicitacao(String.valueOf(id_modalidade));
                            break;
                        }

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 7:
                        case 8: {
                            DespesaComLicitacao_ dl = new DespesaComLicitacao_();
                            dl.setCodigoComLicitacao(String.valueOf(id_modalidade));
                            try {
                                dl.setNumeroLicitacao(rs.getString("ID_LICITACAO"));
                            } catch (NumeroLicitacao.NumeroLicitacaoInvalido ex) {
                                int ie = rs.getInt("ID_EMPENHO");
                                String id = "Empenho: " + ie + "/" + rs.getInt("ID_EXERCICIO");
                                continue;
                            }
                            e.setCodigoComLicitacao(dl);
                            break;
                        }
                        default: {
                            rs.getInt("ID_EMPENHO");
                            continue;
                        }
                    }

                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    int tipo = rs.getInt("ID_TIPO");
                    try {
                        switch (tipo) {
                            case 1:
                                e.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                break;
                            case 2:
                                e.getCredor().setCPF(new CPF_(cpf_cnpj));
                                break;
                            case 3:
                                e.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                                break;
                            default:
                                e.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                        }
                        problemaId = false;
                    } catch (CPF_.CPFInvalidoException ex) {
                        problemaId = true;
                    } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                        problemaId = true;
                    } catch (CNPJ_.CNPJInvalidoException ex) {
                        problemaId = true;
                    }
                    rs.getInt("ID_FORNECEDOR");
                    if (problemaId) {
                        continue;
                    }
                    String tipo_empenho = Funcao.getTipoEmpenhoSyriria(rs.getString("TIPO_EMPENHO"));
                    if (tipo_empenho == null) {
                        rs.getInt("ID_EMPENHO");
                        continue;
                    }

                    e.setTipoEmpenho(tipo_empenho);
                    e.setDataEmissao(new java.util.Date(rs.getDate("DATA").getTime()));
                    
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial = 0.0;

                    if (rs.getInt("MES") < bim2) {
                        vl_inicial = vl;
                        vl = 0.0;
                    }

                    // The amount goes into the first and third value slots, the credit-side
                    // counterparts of the debit call.
                    if (MovimentoContabil_.fixarMovimentoContabil(e.getMovimentoContabil(), vl_inicial, 0.0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                        ContaCorrente cc = emissao_empenho.get(e.getIdCorrente());
                        if (cc == null) {
                            emissao_empenho.put(e.getIdCorrente(), e);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), e.getMovimentoContabil());
                        }
                    }
                }
            }
            entradas.addAll(emissao_empenho.values());
            rs.getStatement().close();
            /*SYRIRIA EMISSAOEMPENHOS*/
            Set<String> chaves = emissao_empenho.keySet();
            String recurso = "";
            String codAplicacao = "";
            String chaveAplicacao = "";
            String orgao = "";
            double debito = 0.0;
            double credito = 0.0;
            double saldoFinal = 0.0;
            
            for (String chave : chaves) {
                if (chave != null) {

                    recurso = emissao_empenho.get(chave).getFonteRecursos();
                    codAplicacao = emissao_empenho.get(chave).getCodigoAplicacao();
                    chaveAplicacao = recurso + codAplicacao;
                    debito = emissao_empenho.get(chave).getMovimentoContabil().getMovimentoDebitoAcumulado();
                    credito = emissao_empenho.get(chave).getMovimentoContabil().getMovimentoCreditoAcumulado();
                    
                    // For the month-13 calls the balance is the accumulated debit alone. Account
                    // 532700000 goes to rppExercicioAtual, and the other account, 531700000, goes
                    // to rpnpExercicioAtual. Two entries on 532700000 with debits 80.00 and 20.00
                    // under one key leave 100.00 in rppExercicioAtual.
                    if (exercicioAtual) {
                        saldoFinal = debito;                       
                        if (emissao_empenho.get(chave).getContaContabil().equals("532700000")) {
                            rppExercicioAtual.put(chaveAplicacao, Util.extrairDouble(rppExercicioAtual.get(chaveAplicacao)) + saldoFinal);
                        } else {
                            rpnpExercicioAtual.put(chaveAplicacao, Util.extrairDouble(rpnpExercicioAtual.get(chaveAplicacao)) + saldoFinal);
                        }
                    } else {                        
                        // For earlier restos the balance is credit minus debit. At bim2 12 the two
                        // 53 accounts are subtracted while the others add. An entry on 896220100
                        // with credit 500.00 and debit 100.00 adds 400.00. A 531700000 entry with
                        // debit 300.00 has balance -300.00, which is subtracted and adds 300.00,
                        // leaving 700.00 under the key.
                        saldoFinal = (debito - credito) * -1;
                        if (emissao_empenho.get(chave).getContaContabil().equals("531700000") || emissao_empenho.get(chave).getContaContabil().equals("532700000")) {
                            if (bim2 == 12) {
                            rpExercicioAnterior.put(chaveAplicacao, Util.extrairDouble(rpExercicioAnterior.get(chaveAplicacao)) - saldoFinal);
                            } else {                                
                                rpExercicioAnterior.put(chaveAplicacao, Util.extrairDouble(rpExercicioAnterior.get(chaveAplicacao)) + saldoFinal);
                            }
                        } else {
                            rpExercicioAnterior.put(chaveAplicacao, Util.extrairDouble(rpExercicioAnterior.get(chaveAplicacao)) + saldoFinal);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception ends the method. Sums reach the maps only in the loop above, so a
            // failure while reading rows adds nothing for this call.
            e.printStackTrace();
        }
    }
    
    /**
     * Sums one account from SYRIRIA_DOTACAO_UTILIZADA for this year up to bim2 and adds each key's
     * credit minus debit balance to empLiquidadoPagar. Unlike the other two methods, each row runs
     * inside its own try, so a RuntimeException drops only that row. Failures outside the loop
     * still end the method.
     */
    public void empenhosLiquidadosPagar(String orgaos){
        try {
            List<ContaCorrente> entradas = new ArrayList<ContaCorrente>();
            EddyConnection transacao = acesso.novaTransacao();
            Map<String, DotacaoUtilizada_> dotacaoUtilizada = new HashMap<String, DotacaoUtilizada_>();
            Conjunto contasContabeis = new Conjunto();
            // The only account queried, so the set below holds a single quoted code.
            contasContabeis.addElemento(Util.quotarStr("622130300"));
           
            Set<String> contasset = new HashSet();
            for (int i = 0; i < contasContabeis.size(); i++) {
                String s = contasContabeis.getElementoAt(i);
                contasset.add(s);
            }
            String sql =
                        "select\n"
                        + "NATUREZA_DEBITO,\n"
                        + "NATUREZA_CREDITO,\n"
                        + "ID_PLANO_DEBITO,\n"
                        + "ID_PLANO_CREDITO,\n"
                        + "ID_TRIBUNAL,\n"
                        + "ID_RECURSO,\n"
                        + "ID_APLICACAO,\n"
                        + "SUBFUNCAO,\n"
                        + "FUNCAO,\n"
                        + "UE,\n"
                        + "UO,\n"
                        + "ID_DESPESA,\n"
                        + "ID_PROGRAMA,\n"
                        + "ID_ORGAO,\n"
                        + "ID_PROJETO,MES,\n"
                        + "VALOR,\n"
                        + "TIPO,\n"
                        + "ID_LANCTO,ID_RECURSO2,ID_APLICACAO2\n"
                        + "FROM SYRIRIA_DOTACAO_UTILIZADA\n"
                        + "where ID_ORGAO in (" + orgaos + ") and ID_EXERCICIO = " + exercicio + "\n"
                        + "and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ")\n"
                        + "AND MES <= " + bim2;
            System.out.println(sql);
            PreparedStatement ps = transacao.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                try {
                String orgao = rs.getString("ID_ORGAO");
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");

                // Debit side. As in calcularRestos, a continue here also skips the credit side of
                // the same row.
                if (contasset.contains(Util.quotarStr(id_debito))) {
                    DotacaoUtilizada_ d = new DotacaoUtilizada_();
                    try {
                        // setClassificacaoDespesa checks the expense code against this year; a
                        // rejected code is printed and the row skipped.
                        d.setClassificacaoDespesa(rs.getString("ID_DESPESA"), this.exercicio, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        continue;
                    }
                    // Rows without a FUNCAO, null or blank, are skipped.
                    if (rs.getString("FUNCAO") == null || rs.getString("FUNCAO").trim().equals("") ) {
                        continue;
                    }                   
                    d.setContaContabil(id_debito);
                    d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    String id_aplica = "";
                    // A missing aplicação, or the literal "0", skips the row. The credit side
                    // skips a null or blank aplicação instead.
                    if (rs.getString("ID_APLICACAO") == null || rs.getString("ID_APLICACAO").equals("0") ) {
                        continue;
                    }
                    if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                        id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3))), 4);
                    } else {
                        id_aplica = rs.getString("ID_APLICACAO");
                    }
                    d.setCodigoAplicacao(id_aplica);
                    d.setFonteRecursos(orgao + rs.getString("ID_RECURSO"));
                   
                    d.setFuncao(rs.getString("FUNCAO"));
                    d.setSubFuncao(rs.getString("SUBFUNCAO"));
                    d.setAcao(rs.getString("ID_PROJETO"));

                    String id_programa = rs.getString("ID_PROGRAMA");
                    // A program id that is not numeric throws, and the per-row catch skips the
                    // row. Ids outside 0..32766 also skip the row.
                    int prog = new Integer(id_programa).intValue();
                    if (prog < 0 || prog > 32766) {
                        continue;
                    } else {
                        d.setPrograma(id_programa);
                    }

                    double vl = rs.getDouble("VALOR");
                    double vl_inicial = 0.0;

                    // Months before bim2 fill vl_inicial and the month equal to bim2 fills vl, as
                    // in calcularRestos.
                    if (rs.getInt("MES") < bim2) {
                        vl_inicial = vl;
                        vl = 0.0;
                    }
                   
                    // PGE rows with a second resource and aplicação move the entry to that pair,
                    // padded the same way. The later blocks, chosen by plan code and TIPO, can
                    // move it again, and the last one that matches decides.
                    if (rs.getString("TIPO").equals("PGE") && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {
                        if (rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO2");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO2"));
                    }

                    if (id_debito.equals("895510000") && rs.getString("ID_APLICACAO") != null && rs.getString("ID_RECURSO") != null) {
                        if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO"));
                    }

                    if (rs.getString("TIPO").equals("PGE") && (id_debito.equals("895510000") || id_debito.equals("895520000")) && ( rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null)) {
                        if (rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO2");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO2"));
                    }

                    if (id_debito.equals("895520000") && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null && rs.getString("tipo").equals("PEA")) {
                        if (rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO2");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO2"));
                    }

                    if (rs.getString("TIPO").equals("RER") && id_debito.equals("895510000") && rs.getString("ID_APLICACAO") != null && rs.getString("ID_RECURSO") != null) {
                        if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO"));
                    }

                    if (rs.getString("TIPO").equals("E14") && (id_debito.equals("895520000") && ( rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null))) {
                        if (rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO2");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO2"));
                    }

                    // The debit amount goes into the second and fourth value slots. The entry is
                    // kept only when fixarMovimentoContabil returns true, and merged through
                    // acumular when its getIdCorrente key already exists.
                    if (MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {

                        ContaCorrente cc = dotacaoUtilizada.get(d.getIdCorrente());
                        if (cc == null) {
                            dotacaoUtilizada.put(d.getIdCorrente(), d);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
                        }
                    }
                }

                // Credit side, built like the debit side but with the amount in the first and
                // third slots and NATUREZA_CREDITO as the nature.
                if (contasset.contains(Util.quotarStr(id_credito))) {

                    DotacaoUtilizada_ d = new DotacaoUtilizada_();
                    try {
                        d.setClassificacaoDespesa(rs.getString("ID_DESPESA"), this.exercicio, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        continue;
                    }

                    if (rs.getString("FUNCAO") == null || rs.getString("FUNCAO").trim().equals("")
                    || rs.getString("ID_APLICACAO") == null || rs.getString("ID_APLICACAO").trim().equals("")) {
                        continue;
                    }
                    d.setContaContabil(id_credito);
                    d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    String id_aplica = "";
                    if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                        id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3))), 4);
                    } else {
                        id_aplica = rs.getString("ID_APLICACAO");
                    }
                    d.setCodigoAplicacao(id_aplica);
                    d.setFonteRecursos(orgao + rs.getString("ID_RECURSO"));

                    d.setFuncao(rs.getString("FUNCAO"));
                    d.setSubFuncao(rs.getString("SUBFUNCAO"));
                    d.setAcao(rs.getString("ID_PROJETO"));

                    String id_programa = rs.getString("ID_PROGRAMA");
                    int prog = new Integer(id_programa).intValue();
                    if (prog < 0 || prog > 32766) {
                        continue;
                    } else {
                        d.setPrograma(id_programa);
                    }

                    double vl = rs.getDouble("VALOR");
                    double vl_inicial = 0.0;

                    if (rs.getInt("MES") < bim2) {
                        vl_inicial = vl;
                        vl = 0.0;
                    }

                    if (rs.getString("TIPO").equals("PGE") && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {

                        if (rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO2");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO2"));
                    }
                    if (id_credito.equals("895510000") && rs.getString("ID_APLICACAO") != null && rs.getString("ID_RECURSO") != null) {

                        if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO"));
                    }

                    if (rs.getString("TIPO").equals("PGE") && (id_credito.equals("895510000") || id_credito.equals("895520000")) && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {

                        if (rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO2");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO2"));
                    }

                    if (id_debito.equals("895520000") && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null && rs.getString("tipo").equals("PEA")) {
                        if (rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO2");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO2"));
                    }

                    if (rs.getString("TIPO").equals("RER") && id_credito.equals("895510000") && rs.getString("ID_APLICACAO") != null && rs.getString("ID_RECURSO") != null) {

                        if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO"));
                    }

                    if (rs.getString("TIPO").equals("E14") && id_credito.equals("895520000") && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null) {
                        if (rs.getString("ID_APLICACAO2").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO2").substring(0, 3) + Util.Texto.strZero(Integer.valueOf(Integer.parseInt(rs.getString("ID_APLICACAO2").substring(3))), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO2");
                        }
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(orgao + rs.getString("ID_RECURSO2"));
                    }

                    if (MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), vl_inicial, 0.0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C"))) {

                        ContaCorrente cc = dotacaoUtilizada.get(d.getIdCorrente());
                        if (cc == null) {
                            dotacaoUtilizada.put(d.getIdCorrente(), d);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
                        }
                    }
                }
                } catch (RuntimeException ex) {
                    // The failed row is printed and dropped; entries built from earlier rows stay
                    // in the map.
                    ex.printStackTrace();
                }
            }
            rs.getStatement().close();
            entradas.addAll(dotacaoUtilizada.values());
            System.gc();

            Set<String> chaves = dotacaoUtilizada.keySet();

            String recurso = "";
            String codAplicacao = "";
            String chaveAplicacao = "";
            double debito = 0.0;
            double credito = 0.0;
            double saldoFinal = 0.0;
            
            for (String chave : chaves) {
                if (chave != null) {

                    recurso = dotacaoUtilizada.get(chave).getFonteRecursos();
                    codAplicacao = dotacaoUtilizada.get(chave).getCodigoAplicacao();
                    chaveAplicacao = recurso + codAplicacao;
                    debito = dotacaoUtilizada.get(chave).getMovimentoContabil().getMovimentoDebitoAcumulado();
                    credito = dotacaoUtilizada.get(chave).getMovimentoContabil().getMovimentoCreditoAcumulado();
                    // The balance is credit minus debit: credit 1000.00 and debit 400.00 leave
                    // 600.00 still to pay under the key.
                    saldoFinal = credito - debito;
                    // Added rather than replaced, because several getIdCorrente entries can share
                    // one resource plus aplicação key.
                    empLiquidadoPagar.put(chaveAplicacao, Util.extrairDouble(empLiquidadoPagar.get(chaveAplicacao)) + saldoFinal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * One report row, read by the template through its getters via JRBeanCollectionDataSource. The
     * text fields hold code-plus-name labels, and valor1 to valor9 hold the amounts computed in
     * getRelatorio.
     */
    public class Tabela {

        /**
         * Resource code followed by its getNomeRecurso label.
         */
        private String recurso;
        /**
         * Órgão id followed by its NOME.
         */
        private String orgao;
        /**
         * Aplicação code followed by the getNomeAplicacao name, which may be empty.
         */
        private String aplicacao;
        /**
         * Current-year balance from dispFinanceiraExercicio.
         */
        private double valor1;
        /**
         * Balance of exercicio - 1 from dispFinanceiraExercicioAnt.
         */
        private double valor2;
        /**
         * valor1 plus valor2.
         */
        private double valor3;
        /**
         * Restos a pagar from rpExercicioAnterior.
         */
        private double valor4;
        /**
         * Liquidated amount still to pay; zero when bim2 is 12.
         */
        private double valor5;
        /**
         * valor3 minus valor4 minus valor5.
         */
        private double valor6;
        /**
         * Amount from rpnpExercicioAtual, account 531700000; zero unless bim2 is 12.
         */
        private double valor7;
        /**
         * valor6 minus valor7 minus valor9.
         */
        private double valor8;
        /**
         * Amount from rppExercicioAtual, account 532700000; zero unless bim2 is 12. It is
         * subtracted in valor8 even though it is declared after it.
         */
        private double valor9;
       
        /**
         * Getter names must stay as they are, because the template's fields bind to these bean
         * properties by name.
         */
        public double getValor7() {
            return this.valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }
       
        public double getValor9() {
            return this.valor9;
        }
        public void setValor9(double valor9) {
            this.valor9 = valor9;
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
        
        public double getValor8() {
            return valor8;
        }

        public void setValor8(double valor8) {
            this.valor8 = valor8;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public String getAplicacao() {
            return aplicacao;
        }

        public void setAplicacao(String aplicacao) {
            this.aplicacao = aplicacao;
        }
    }
}
