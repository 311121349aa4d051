/*
 * Builds a budget-transfer decree as a Jasper report and either shows it on screen or sends it to
 * the printer. The constructor stores the SQL filter, the decree id and the screen-or-print
 * choice, and opens a progress dialog. exibirRelatorio calls getRelatorio, fills
 * /rpt/decreto.jasper from the returned beans, then views or prints and finally disposes that
 * dialog. getRelatorio first loads the header data (decree number, date, total, row count, budget
 * law) and the signer into locals and fields. Then it turns each row of the main credit query into
 * one Tabela bean that carries both the fixed decree wording and one budget line.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Call order matters: construct, then exibirRelatorio, which calls getRelatorio itself. The
 * progress dialog opened by the constructor is disposed only at the end of exibirRelatorio.
 */
public class RptDecreto {

    /**
     * Database access used for every query. getQuery returns a plain JDBC ResultSet, and newQuery
     * returns an EddyDataSource.Query that is iterated with next().
     */
    private Acesso acesso;
    /**
     * Progress dialog shown from construction until exibirRelatorio finishes.
     */
    private DlgProgresso progress;    
    /**
     * Holds the main UNION query built in getRelatorio, so after a call it reflects the last
     * decree that was generated.
     */
    private String sql = "";
    /**
     * Appended verbatim right after "WHERE C.VALOR > 0 " and "WHERE C.VALOR < 0 " in the SQL, so
     * it must be empty or start with a connective such as AND to keep the statement valid.
     */
    private String whereDecreto = "";
    /**
     * Passed through Util.quotarStr and compared with LIKE against PD.ID_DECRETO, so any wildcard
     * characters it contains act as a pattern.
     */
    private String idDecreto = "";
    /**
     * Unboxed in exibirRelatorio, so a null value would throw there. True opens the viewer and
     * false prints directly.
     */
    private Boolean ver_tela = true;
    /**
     * Budget-law number read from NU_LEI, with its last four characters removed before it is
     * formatted into the title and Art. 1.
     */
    private String leiOrcamentaria = "";
    /**
     * Budget-law date read from DT_LEI and rendered with Util.parseSqlToBrDate in the title and
     * Art. 1.
     */
    private Date dtLeiOrcamentaria;
    /**
     * Signer name from ASSINATURA3. It stays "" when the signatures query returns no row, and is
     * upper-cased into the opening text and the signature line.
     */
    String assinatura = "";
    
    /**
     * Construtor
     * @param dlg Dialog Pai
     * @param a Acesso para o Banco de Dados
     * @param visualizar Exibir em tela?
     * @param where condicoes sql
     * @param idDecreto numero do decreto
     */
    public RptDecreto(final Dialog dlg, Acesso a, Boolean visualizar, String where, String idDecreto) {        
        acesso = a;        
        ver_tela = visualizar;
        whereDecreto = where;   
        this.idDecreto = idDecreto;
        // The dialog is created and made visible before any query runs. The direct update call
        // paints it at once, so the label shows while the following work runs on the same thread.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);        
        progress.setVisible(true);
        progress.update(progress.getGraphics());      
    }
    
    /**
     * Gerar Relatorio em Jasper
     */
    public void exibirRelatorio() {
        // getRelatorio runs outside the try below, so anything it throws is not turned into the
        // error message box.
        List lista = getRelatorio();      
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        JasperPrint impressao = null;
        try {
            // The compiled report is loaded from the classpath root. fillReport receives no
            // parameter map, so every value the template prints must come from the Tabela getters.
            InputStream input = getClass().getResourceAsStream("/rpt/decreto.jasper");
            impressao = JasperFillManager.fillReport(input, null, ds);
            if (ver_tela) {
                // The false argument keeps the JVM running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing. printReport with false sends the
                // job to the default printer without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure in loading, filling, viewing or printing lands here. The user gets a
            // generic message and the exception text goes to standard output.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relat\u00f3rio!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached on both the success and the failure path, so the dialog opened in the
        // constructor is always released once the report step ends.
        progress.dispose();
    }

    /**
     * Returns one Tabela per row of the main query. Before the loop it reads the header values
     * once from sql1 and the signer once from sql2. Those values are copied into every bean, so
     * the Jasper template can print the decree text from any row. An empty main result gives an
     * empty list.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        double valorTotal = 0;
        int qtdeRegistros = 0;
        int dia = 0;
        int mes = 0;
        int ano = 0;
        int tipo = 0;
        String decreto = "";
        
        // TIPO 1: creditos (valores positivos); TIPO 2: origem dos recursos (valores negativos)
        sql
                = "SELECT 1 as TIPO, E.ID_UNIDADE, E.NOME AS UNIDADE, \n"
                + "CONCAT(F.ID_FUNCAO, '.', S.ID_FUNCAO, '.', PR.ID_PROGRAMA) AS ID_PROGRAMA, PR.NOME AS PROGRAMA, \n"
                + "D.ID_DESPESA, D.NOME AS DESPESA, L.DATA AS DATA_LEI, DE.ID_LEI, \n"
                + "P.ID_PROJETO, P.NOME AS PROJETO, SUM(C.VALOR) AS VALOR, C.CREDITO_ADICIONAL, C.ID_TIPOCRED, FH.ID_APLICACAO AS ID_APLICACAO, R.NOME AS APLICACAO, C.ID_FICHA \n"
                + "FROM CONTABIL_CREDITO C \n"
                + "INNER JOIN CONTABIL_DECRETO DE ON DE.ID_DECRETO = C.ID_DECRETO AND DE.ID_ORGAO = C.ID_ORGAO\t \n"
                + "AND DE.ID_EXERCICIO = C.ID_EXERCICIO AND DE.ID_TIPOCRED = C.ID_TIPOCRED AND DE.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND DE.ID_LEI = C.ID_LEI \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA \n"
                + "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_ORGAO = FH.ID_ORGAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO \n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO \n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\t \n"
                + "INNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO \n"
                + "INNER JOIN CONTABIL_LEI L ON DE.ID_LEI = L.ID_LEI \n"
                + "INNER JOIN CONTABIL_PUBLICA_DECRETO PD ON DE.ID_PLUBLICA_DESCRETO = PD.ID_PLUBLICA_DESCRETO \n"
                + "WHERE C.VALOR > 0 " + whereDecreto
                + " \n" + "AND PD.ID_DECRETO LIKE " + Util.quotarStr(idDecreto)
                + " AND C.ID_TIPOCRED = 99 \n"
                + "GROUP BY E.ID_UNIDADE, E.NOME, F.ID_FUNCAO, S.ID_FUNCAO, PR.ID_PROGRAMA, PR.NOME, D.ID_DESPESA, D.NOME, P.ID_PROJETO, \n"
                + "P.NOME, L.DATA, DE.ID_LEI, C.CREDITO_ADICIONAL, C.ID_TIPOCRED, FH.ID_APLICACAO, R.NOME, C.ID_FICHA \n"
                + "UNION \n"
                + "SELECT 2 as TIPO, E.ID_UNIDADE, E.NOME AS UNIDADE, \n"
                + "CONCAT(F.ID_FUNCAO, '.', S.ID_FUNCAO, '.', PR.ID_PROGRAMA) AS ID_PROGRAMA, PR.NOME AS PROGRAMA, \n"
                + "D.ID_DESPESA, D.NOME AS DESPESA, L.DATA AS DATA_LEI, DE.ID_LEI, \n"
                + "P.ID_PROJETO, P.NOME AS PROJETO, SUM(C.VALOR) AS VALOR, C.CREDITO_ADICIONAL, C.ID_TIPOCRED, FH.ID_APLICACAO AS ID_APLICACAO, R.NOME AS APLICACAO, C.ID_FICHA \n"
                + "FROM CONTABIL_CREDITO C \n"
                + "INNER JOIN CONTABIL_DECRETO DE ON DE.ID_DECRETO = C.ID_DECRETO AND DE.ID_ORGAO = C.ID_ORGAO\t \n"
                + "AND DE.ID_EXERCICIO = C.ID_EXERCICIO AND DE.ID_TIPOCRED = C.ID_TIPOCRED AND DE.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL AND DE.ID_LEI = C.ID_LEI \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA \n"
                + "INNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FH.ID_PROJETO AND P.ID_ORGAO = FH.ID_ORGAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_EXERCICIO = FH.ID_EXERCICIO AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO \n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO \n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\t \n"
                + "INNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE AND E.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE AND U.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO \n"
                + "INNER JOIN CONTABIL_LEI L ON DE.ID_LEI = L.ID_LEI \n"
                + "INNER JOIN CONTABIL_PUBLICA_DECRETO PD ON DE.ID_PLUBLICA_DESCRETO = PD.ID_PLUBLICA_DESCRETO \n"
                + "WHERE C.VALOR < 0 " + whereDecreto
                + " \n" + "AND PD.ID_DECRETO LIKE " + Util.quotarStr(idDecreto)
                + " AND C.ID_TIPOCRED = 99 \n"
                + "GROUP BY E.ID_UNIDADE, E.NOME, F.ID_FUNCAO, S.ID_FUNCAO, PR.ID_PROGRAMA, PR.NOME, D.ID_DESPESA, D.NOME, P.ID_PROJETO, \n"
                + "P.NOME, L.DATA, DE.ID_LEI, C.CREDITO_ADICIONAL, C.ID_TIPOCRED, FH.ID_APLICACAO, R.NOME, C.ID_FICHA \n"
                + "ORDER BY 1, 2, 5, 12, 7, 9";

        // Header query. It aggregates positive credits matching whereDecreto, giving the sum, the
        // number of joined rows, and the publication day, month and year per decree. It also joins
        // the signatures table for NU_LEI and DT_LEI. Only its first row is read.
        String sql1 = "SELECT \n"
                + "PD.ID_DECRETO, \n"
                + "SUM(C.VALOR) AS VALOR, \n"
                + "COUNT(*) AS QTDE, \n"
                + "DAY(PD.DATA) AS DIA, \n"
                + "MONTH(PD.DATA) AS MES, \n"
                + "YEAR(PD.DATA) AS ANO, \n"
                + "E.NU_LEI, \n"
                + "E.DT_LEI \n"
                + "FROM CONTABIL_CREDITO C (NOLOCK)\n"
                + "INNER JOIN CONTABIL_DECRETO DE \n"
                + "ON DE.ID_DECRETO = C.ID_DECRETO \n"
                + "\tAND DE.ID_ORGAO = C.ID_ORGAO \n"
                + "\t\tAND DE.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "\t\t\tAND DE.ID_TIPOCRED = C.ID_TIPOCRED \n"
                + "\t\t\t\tAND DE.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL \n"
                + "\t\t\t\t\tAND DE.ID_LEI = C.ID_LEI\n"
                + "INNER JOIN CONTABIL_LEI L (NOLOCK) \n"
                + "ON DE.ID_LEI = L.ID_LEI\n"
                + "INNER JOIN CONTABIL_PUBLICA_DECRETO PD (NOLOCK) \n"
                + "ON DE.ID_PLUBLICA_DESCRETO = PD.ID_PLUBLICA_DESCRETO\n"
                + "INNER JOIN CONTABIL_ASSINATURAS E (NOLOCK)\n"
                + "ON DE.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "AND DE.ID_ORGAO = E.ID_ORGAO \n"
                + "WHERE C.VALOR > 0 "
                + whereDecreto + "\n"
                + "GROUP BY PD.ID_DECRETO, \n"
                + "L.DATA,\t\n"
                + "E.ID_EXERCICIO, \n"
                + "DAY(PD.DATA), \n"
                + "MONTH(PD.DATA), \n"
                + "YEAR(PD.DATA), \n"
                + "E.NU_LEI, \n"
                + "E.DT_LEI";

        // Signer lookup keyed on Global.exercicio and the quoted Global.Orgao.id. Only the
        // ASSINATURA3 column of the first row is used.
        String sql2 = "SELECT\n ASSINATURA3\nFROM\nCONTABIL_ASSINATURAS (NOLOCK)\n"
                + "WHERE\n id_exercicio = " + Global.exercicio + "\n and id_orgao = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry1 = acesso.getQuery(sql1);
        
            // The result of next() is not checked; the columns below are read from whatever row
            // the cursor is on. If a SQLException occurs, it is printed and the locals keep their
            // defaults (0 and "").
            qry1.next();
            // descarta os quatro ultimos caracteres do numero do decreto
            decreto = qry1.getString("ID_DECRETO");
            // substring keeps all but the last four characters, so an eight-character value keeps
            // its first four. A value shorter than four characters throws
            // StringIndexOutOfBoundsException, which this SQLException catch does not handle.
            decreto = decreto.substring(0, decreto.length() - 4);
            valorTotal = qry1.getDouble("VALOR");
            // QTDE picks singular or plural wording for the articles below. For example, 1 gives
            // "Fica efetuada" and 3 gives "Ficam efetuadas" with "total".
            qtdeRegistros = qry1.getInt("QTDE");
            dia = qry1.getInt("DIA");
            mes = qry1.getInt("MES");
            ano = qry1.getInt("ANO");
            leiOrcamentaria = qry1.getString("NU_LEI");
            // Trimmed the same way as the decree number: the last four characters are dropped
            // before formatting.
            leiOrcamentaria = leiOrcamentaria.substring(0, leiOrcamentaria.length() - 4);
            dtLeiOrcamentaria = qry1.getDate("DT_LEI");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        try {
            ResultSet rs = acesso.getQuery(sql2);
        
            if (rs.next()) {
                assinatura = rs.getString("ASSINATURA3");
            }
            
        } catch (SQLException e) {
            e.printStackTrace();
        }
        

        // The rows come sorted by ORDER BY positions 1, 2, 5, 12, 7, 9, that is TIPO, ID_UNIDADE,
        // PROGRAMA, VALOR, DESPESA, ID_LEI. So every Art. 1 (TIPO 1) line comes before every Art.
        // 2 (TIPO 2) line.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The number format uses the default locale, so the decree and law numbers appear with
        // that locale's digit grouping.
        NumberFormat f = NumberFormat.getNumberInstance();

        String nomeMes = "";

        while (qry.next()) {

            Tabela tab = new Tabela();
            tipo = qry.getInt("TIPO");

            // mes comes from MONTH() as 1 to 12, so the byte cast does not lose information.
            nomeMes = Util.getNomeMes((byte) mes);
            // The header, title and opening text are the same for every row. They are set on each
            // bean so every row of the data source carries them.
            tab.setDecreto("DECRETO N\u00ba " + f.format(Util.extrairInteiro(decreto)) + ", DE " + dia + " DE " + nomeMes + " DE " + ano + ".");
            tab.setTitulo("Disp\u00f5e sobre altera\u00e7\u00f5es no Or\u00e7amento de "
                    + ano + ", atrav\u00e9s de transfer\u00eancias de recursos entre dota\u00e7\u00f5es de classifica\u00e7\u00f5es aprovadas na "
                    + "Lei n\u00ba.  " + f.format(Util.extrairInteiro(leiOrcamentaria))
                    + ", de " + Util.parseSqlToBrDate(dtLeiOrcamentaria) + " - Lei Or\u00e7ament\u00e1ria Anual, e d\u00e1 outras provid\u00eancias. ");

            // The opening text starts with a run of &nbsp entities before the upper-cased signer
            // name.
            tab.setTexto("&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp "
                    + assinatura.toUpperCase()
                    + ", Prefeito Municipal de Vila Serena, Estado de S\u00e3o Paulo, no exerc\u00edcio de suas atribui\u00e7\u00f5es legais,");
            String str1 = "", str2 = "", str3 = "", str4 = "";

            // TIPO is only ever 1 or 2 in the query. A row of type 1 fills Art. 1 and the single
            // paragraph, and a row of type 2 fills Art. 2 and Art. 3.
            if (tipo == 1) {
                tab.setNroArtigo("Art. 1\u00ba - ");

                // The decision uses the header count from sql1, not the number of main-query rows.
                // For that reason every Art. 1 bean gets the same wording.
                if (qtdeRegistros > 1) {
                    str1 = "Ficam efetuadas, ";
                    str2 = "as transfer\u00eancias de recursos or\u00e7ament\u00e1rios,";
                    str3 = "total";
                    str4 = "destinadas \u00e0s seguintes classifica\u00e7\u00f5es:";
                } else {
                    str1 = "Fica efetuada, ";
                    str2 = "a transfer\u00eancia de recurso or\u00e7ament\u00e1rio,";
                    str3 = "";
                    str4 = "destinada \u00e0 seguinte classifica\u00e7\u00e3o:";
                }

                // The total is written twice: once by Util.parseSqlToBrFloat, and once in words by
                // Extenso, lower-cased and put in parentheses. str3 adds "total" only in the
                // plural case.
                tab.setArtigo(str1 + "atrav\u00e9s da Secretaria Municipal de Finan\u00e7as, "
                        + str2 + " respeitada a Lei n\u00ba. "
                        + f.format(Util.extrairInteiro(leiOrcamentaria))
                        + ", de " + Util.parseSqlToBrDate(dtLeiOrcamentaria)
                        + " - Lei Or\u00e7ament\u00e1ria Anual, no valor " + str3 + " de "
                        + Util.parseSqlToBrFloat(valorTotal) + " ("
                        + (new Extenso(valorTotal).toString()).toLowerCase()
                        + "), " + str4);

                tab.setLblParagrafo("Par\u00e1grafo \u00danico - ");

                // Same count test as above, so the paragraph's grammatical number matches Art. 1.
                if (qtdeRegistros > 1) {
                    tab.setParagrafoUnico("As transfer\u00eancias referidas no caput n\u00e3o "
                            + "alteram as classifica\u00e7\u00f5es funcional-program\u00e1ticas, categorias e fontes de recursos "
                            + "aprovadas na Lei Or\u00e7ament\u00e1ria Anual. ");
                } else {
                    tab.setParagrafoUnico("A transfer\u00eancia referida no caput n\u00e3o "
                            + "altera a classifica\u00e7\u00e3o funcional-program\u00e1tica, categoria e fonte de recurso "
                            + "aprovada na Lei Or\u00e7ament\u00e1ria Anual. ");
                }
            } else if (tipo == 2) {
                tab.setNroArtigo("Art. 2\u00ba - ");

                if (qtdeRegistros > 1) {
                    tab.setArtigo("A origem dos recursos para cobertura das transfer\u00eancias referidas no "
                            + "artigo anterior prov\u00e9m das seguintes classifica\u00e7\u00f5es:");
                } else {
                    tab.setArtigo("A origem do recurso para cobertura da transfer\u00eancia referida no "
                            + "artigo anterior prov\u00e9m da seguinte classifica\u00e7\u00e3o:");
                }

                // On type-2 rows, the paragraph label and text fields carry Art. 3 and the
                // effective-date clause. This lets the same template slots serve both articles.
                tab.setLblParagrafo("Art. 3\u00ba - ");

                tab.setParagrafoUnico("Este Decreto entra em vigor na data de sua publica\u00e7\u00e3o, "
                        + "surtindo seus efeitos a partir de " + dia + " de " + (nomeMes.toLowerCase()) + " de " + ano + ".");
            }

            // The unit id is formatted with the ##.##.## mask and then joined with its name.
            tab.setUnidade(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")) + " " + qry.getString("UNIDADE"));
            // ID_PROGRAMA already joins function, subfunction and program with dots in SQL (for
            // example 10.301.0005), so only the name is added here.
            tab.setPrograma(qry.getString("ID_PROGRAMA") + " " + qry.getString("PROGRAMA"));
            tab.setProjeto(qry.getString("ID_PROJETO") + " " + qry.getString("PROJETO"));
            tab.setDespesa(qry.getString("ID_DESPESA") + " " + qry.getString("DESPESA"));
            tab.setAplicacao(qry.getString("ID_APLICACAO") + " " + qry.getString("APLICACAO"));
            // The budget-record number is kept bare, without a description.
            tab.setFicha(qry.getString("ID_FICHA"));
            // Type-2 sums are negative, and multiplying by -1 shows them as positive amounts. For
            // example, -1500.0 becomes 1500.0, while type-1 values pass through unchanged.
            tab.setValor(qry.getDouble("VALOR") < 0 ? qry.getDouble("VALOR") * -1 : qry.getDouble("VALOR"));

            // Art. 4, the closing date and the signer are identical on every bean, whatever the
            // type.
            tab.setNroArtigo2("Art. 4\u00ba - ");

            tab.setArtigo2("Revogam-se as disposi\u00e7\u00f5es em contr\u00e1rio.");
            // Reuses the publication day, month and year from sql1, with the month name in lower
            // case.
            tab.setData("Prefeitura Municipal de Vila Serena, " + dia + " de "
                    + nomeMes.toLowerCase() + " de " + ano + ".");

            tab.setPrefeito(assinatura.toUpperCase());

            lista.add(tab);
        }

        return lista;
    }

    /**
     * A JavaBean row for JRBeanCollectionDataSource, which reads each report field through the
     * matching getter. Renaming a getter therefore breaks the field of the same name in
     * decreto.jasper. getRelatorio fills decree-wide text (header, articles, date, signer) and one
     * budget line (unit, program, project, expense, application, record number, value).
     */
    public class Tabela {

        private String decreto;
        private String tipo;
        private String data;
        private String unidade;
        private String projeto;
        private String programa;
        private String despesa;
        private String aplicacao;
        private String recurso;
        private String texto;
        private String artigo;
        private String artigo2;
        private String ficha;
        private String assinatura;
        private String titulo;
        /**
         * Always stored as a positive amount, because getRelatorio negates the type-2 sums before
         * setting it.
         */
        private double valor;
        /**
         * Holds "Art. 1º - " on type-1 rows and "Art. 2º - " on type-2 rows, which tells the
         * template which article a line belongs to.
         */
        private String nroArtigo;
        private String nroArtigo2;
        /**
         * Holds "Parágrafo Único - " on type-1 rows and "Art. 3º - " on type-2 rows.
         * paragrafoUnico carries the matching text.
         */
        private String lblParagrafo;
        private String paragrafoUnico;
        /**
         * The signer name, already upper-cased by getRelatorio.
         */
        private String prefeito;

        public String getTipo() {
            return tipo;
        }

        public String getArtigo2() {
            return artigo2;
        }

        public void setArtigo2(String artigo2) {
            this.artigo2 = artigo2;
        }

        public void setTipo(String tipo) {
            this.tipo = tipo;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getAplicacao() {
            return aplicacao;
        }

        public void setAplicacao(String aplicacao) {
            this.aplicacao = aplicacao;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getTexto() {
            return texto;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }

        public String getArtigo() {
            return artigo;
        }

        public void setArtigo(String artigo) {
            this.artigo = artigo;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getDecreto() {
            return decreto;
        }

        public void setDecreto(String decreto) {
            this.decreto = decreto;
        }

        public String getAssinatura() {
            return assinatura;
        }

        public void setAssinatura(String assinatura) {
            this.assinatura = assinatura;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getPrograma() {
            return programa;
        }

        public void setPrograma(String programa) {
            this.programa = programa;
        }

        public String getNroArtigo() {
            return nroArtigo;
        }

        public void setNroArtigo(String nroArtigo) {
            this.nroArtigo = nroArtigo;
        }

        public String getNroArtigo2() {
            return nroArtigo2;
        }

        public void setNroArtigo2(String nroArtigo2) {
            this.nroArtigo2 = nroArtigo2;
        }

        public String getLblParagrafo() {
            return lblParagrafo;
        }

        public void setLblParagrafo(String lblParagrafo) {
            this.lblParagrafo = lblParagrafo;
        }

        public String getParagrafoUnico() {
            return paragrafoUnico;
        }

        public void setParagrafoUnico(String paragrafoUnico) {
            this.paragrafoUnico = paragrafoUnico;
        }

        public String getPrefeito() {
            return prefeito;
        }

        public void setPrefeito(String prefeito) {
            this.prefeito = prefeito;
        }
    }
}
