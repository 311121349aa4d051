/*
 * Builds a report of budgeted and realized revenue and expense totals per organ and shows it on
 * screen or sends it to the printer. The constructor stores the month range and the organ-id list,
 * opens a transaction and shows a progress dialog. exibirRelatorio loads header data (organ name,
 * coat of arms, signatures), then calls getRelatorio. getRelatorio runs one grouped query over the
 * selected organs and, for each row, calls the per-organ aggregate methods, each of which runs its
 * own SUM query. The rows then fill the /rpt/operacao_credito.jasper template. getRelatorio closes
 * the transaction at its end, so each instance is built for a single run.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptOperacaoCredito {
    private Acesso acesso;
    private DlgProgresso progress;
    private int trimestre;
    private String exercicio;
    private String orgao;
    private EddyConnection transacao;
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the printer
     * with no print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Lower month bound, used only when an aggregate method is called with bim set to true, in a
     * BETWEEN bim1 AND bim2 filter.
     */
    private int bim1;
    /**
     * Upper month bound. With bim false the aggregates sum every month up to and including this
     * one, so bim2 = 4 covers months 1 to 4.
     */
    private int bim2;
    private String pre = "";
    private String cam = "";
    private String aut = "";
    private String fun = "";

    /**
     * Spliced verbatim inside the IN (...) of the main query in getRelatorio, so it must already
     * be a valid, non-empty list of organ ids.
     */
    private String where = "";

    public RptOperacaoCredito(Dialog dlg, Acesso acesso, boolean visualizar, int bim, int bim1, int bim2, String condicao){
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.where = condicao;
        // This transaction serves only the main query in getRelatorio; the aggregate methods go
        // through acesso.newQuery instead.
        this.transacao = this.acesso.novaTransacao();
        this.progress = new DlgProgresso(dlg, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints the dialog right away so the label shows before the long queries start on the
        // same thread.
        this.progress.update(this.progress.getGraphics());
    }

    /**
     * Gathers header parameters, builds the data rows, then fills the template. A failure while
     * filling or printing shows an error dialog, and the progress dialog is disposed either way. A
     * RuntimeException from getRelatorio is not caught here and leaves the method before the fill.
     */
    public void exibirRelatorio(){
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String orgao = null;

        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;
        try {
            // If the organ has no row, the getString calls throw, the catch only logs, and orgao,
            // cidade, estado and the coat of arms stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            brasao_bytes = qry.getBytes(2);
        } catch (Exception e){
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without stored bytes the ImageIcon stays empty, so the "logo" parameter receives its
        // null image.
        if (brasao_bytes != null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // The footer text is the user name, a dash and today's date in Brazilian format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // setor is never assigned, so this parameter is always null.
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));


        // Signatures are looked up per exercise and organ. Slot 3 feeds the mayor parameters and
        // slot 2 the finance-secretary ones.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE " +
                "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry2 = acesso.getQuery(sql);
            // If no signature row exists, the next getString throws. Only a stack trace is
            // printed, and the signature parameters and the title below are never set.
            qry2.next();


            String assina1 = qry2.getString("ASSINATURA1");
            String cargo_assina1 = qry2.getString("CARGO_ASSINA1");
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

            // The title is set inside this try, so it is missing from the report whenever the
            // signature query fails.
            parametros.put("titulo", "DEMONSTRATIVO DAS RECEITAS DE OPERAÇÕES DE CRÉDITO E DESPESAS DE CAPITAL");

        }catch (Exception ex){
            ex.printStackTrace();
        }

        LinkedList<Map> data = getRelatorio();

        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;
        try {
            // The raw cast lets the LinkedList of maps serve as the collection behind the map data
            // source; each map becomes one report row.
            JRDataSource dataSource = new JRMapCollectionDataSource((java.util.Collection) data);

            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/operacao_credito.jasper"), parametros, dataSource);
            if (ver_tela){
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Only the print path hides the dialog early. In the viewer path it stays until
                // the dispose call below.
                this.progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e){
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        this.progress.dispose();
    }

    /**
     * Returns one map per organ/resource pair. The pairs come from budgeted revenue on accounts
     * whose code starts with '21' and resources whose code starts with '07', for the current
     * exercise and the organs in where, ordered by organ id and then resource id. Any SQL failure
     * is rethrown wrapped in a RuntimeException.
     */
    public LinkedList<Map> getRelatorio() {
        LinkedList<Map> data = new LinkedList<Map>();
        try {
            String sql = "select o.id_orgao, o.nome as nome_orgao, re.id_recurso, re.nome as nome_recurso, sum(fr.vl_orcada) as orcada\n"+
"from contabil_ficha_receita fr \n"+
"inner join contabil_receita r on r.id_regreceita = fr.id_regreceita\n"+
"inner join contabil_recurso re on re.id_recurso = fr.id_recurso\n"+
"inner join contabil_orgao o on o.id_orgao = fr.id_orgao\n"+
"where fr.id_exercicio = "+Global.exercicio+"\n"+
"and substring(r.id_receita from 1 for 2) = '21'\n"+
"and substring(fr.id_recurso from 1 for 2) = '07'\n"+
"and o.id_orgao in ("+where+")\n"+
"group by o.id_orgao, o.nome, re.id_recurso, re.nome\n"+
"order by 1, 3";
            
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            // With no matching rows a single placeholder row reading "NADA CONSTA" is returned, so
            // the template still has one record to print.
            if (!rs.next()) {
                HashMap fields = new HashMap();
                fields.put("orgao", "NADA CONSTA");
                fields.put("recurso", " ");
                data.add(fields);
            } else {
                do {
                    // The dialog was created with no known total, so it is simply incremented by
                    // one per row.
                    this.progress.setProgress(this.progress.getProgress() + 1);
                    HashMap fields = new HashMap();
                    fields.put("orgao" , rs.getString("id_orgao")+" "+rs.getString("nome_orgao"));
                    fields.put("recurso" , rs.getString("id_recurso")+" "+rs.getString("nome_recurso"));


                    // Every aggregate below receives only the organ id, never the resource. Two
                    // resources of the same organ therefore show identical valor2 to valor9, and
                    // only the budget part of valor1 differs. valor1 adds the resource's budget to
                    // the organ's updated forecast: a budget of 1000 plus 200 in excess entries
                    // gives 1200.
                    double valor1 = rs.getDouble("orcada") + this.getPrevisaoAtualizada(rs.getString("id_orgao"), false);
                    fields.put("valor1", valor1);
                    // Each value is stored under two keys (valorN and valor1N), so the template
                    // can read the same figure twice.
                    fields.put("valor11", valor1);

                    double valor2 = this.getReceita1(rs.getString("id_orgao"), false);
                    fields.put("valor12", valor2);
                    fields.put("valor2", valor2);

                    double valor3 = this.getReceita2(rs.getString("id_orgao"), false);
                    fields.put("valor13", valor3);
                    fields.put("valor3", valor3);

                    double valor4 = this.getExtra(rs.getString("id_orgao"), false);
                    fields.put("valor14", valor4);
                    fields.put("valor4", valor4);

                    // valor5 is the total of the three revenue columns: 100 + 50 + 25 gives 175.
                    fields.put("valor15", valor2+valor3+valor4);
                    fields.put("valor5", valor2+valor3+valor4);

                    double orcada = this.getOrcada(rs.getString("id_orgao"), false);
                    // valor6 is the organ's expense budget for codes starting with '4' plus its
                    // credit movements on those codes.
                    double valor6 = this.getMovimento(rs.getString("id_orgao"), false) + orcada;
                    fields.put("valor16", valor6);
                    fields.put("valor6", valor6);

                    double valor7 = this.getEmpenhado(rs.getString("id_orgao"), false);
                    fields.put("valor17", valor7);
                    fields.put("valor7", valor7);

                    double valor8 = this.getLiquidado(rs.getString("id_orgao"), false);
                    fields.put("valor18", valor8);
                    fields.put("valor8", valor8);

                    double valor9 = this.getPagamento(rs.getString("id_orgao"), false);
                    fields.put("valor19", valor9);
                    fields.put("valor9", valor9);


                    data.add(fields);
                } while (rs.next());
            }
            // Closing the transaction here means getRelatorio cannot be rerun on the same instance
            // with a working transaction.
            rs.getStatement().close();
            transacao.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return data;
    }

    /**
     * Sums CONTABIL_EXCESSO values for one organ in the current exercise, restricted to revenue
     * codes starting with '21' and resource codes starting with '07'. The month filter follows
     * bim: bim1 = 3, bim2 = 4 gives months 3 to 4 with bim true and months 1 to 4 with bim false.
     */
    public double getPrevisaoAtualizada(String id, boolean bim){
        String condicao = "";

        condicao = "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) = '21'\nand substring(fh.ID_RECURSO from 1 for 2) = '07'";
        if (bim){
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.bim2;
        }

        // The six chained INNER JOINs through ID_PARENTE only match accounts with at least six
        // ancestor levels, so entries on shallower accounts drop out of the sum.
        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_EXCESSO L\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                "WHERE FH.ID_EXERCICIO = " + Global.exercicio + condicao +
                "\nAND FH.ID_ORGAO = " + Util.quotarStr(id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // A SUM without GROUP BY yields one row even when nothing matches, so a no-match result is
        // whatever getDouble returns for SQL NULL, not this branch.
        if (!qry.next()){
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sums revenue entries of types REO and ROA for one organ on codes starting with '21' but not
     * with '211', with resource '07'. Together with getReceita2, this splits the '21' group into a
     * '211' part and the rest.
     */
    public double getReceita1(String id, boolean bim){
        String condicao = "";

        condicao = "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 2) = '21'\nand substring(fh.ID_RECURSO from 1 for 2) = '07'";
        if (bim){
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.bim2;
        }
        // This exclusion keeps this total apart from the '211' revenue that getReceita2 sums.
        condicao += "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 3) <> '211'";
                                         
       String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio + condicao +
                "\nAND FH.ID_ORGAO = " + Util.quotarStr(id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()){
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Same query shape as getReceita1, but only revenue codes starting with '211' and resource
     * '07', with entry types REO and ROA. Its result becomes valor3.
     */
    public double getReceita2(String id, boolean bim){
        String condicao = "";

        condicao = "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 3) = '211'\nand substring(fh.ID_RECURSO from 1 for 2) = '07'";
        if (bim){
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                "WHERE L.TIPO IN ('REO', 'ROA') AND FH.ID_EXERCICIO = " + Global.exercicio + condicao +
                "\nAND FH.ID_ORGAO = " + Util.quotarStr(id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()){
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sums entries on revenue codes starting with '211' and resource '07', but with entry types
     * REE and REA instead of REO and ROA. Its result becomes valor4 and the third part of valor5.
     */
    public double getExtra(String id, boolean bim){
        String condicao = "";

        condicao = "\nAND SUBSTRING(d.ID_RECEITA FROM 1 FOR 3) = '211'\nand substring(fh.ID_RECURSO from 1 for 2) = '07'";
        if (bim){
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + this.bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n" +
                "WHERE L.TIPO IN ('REE', 'REA') and FH.ID_EXERCICIO = " + Global.exercicio + condicao +
                "\nAND FH.ID_ORGAO = " + Util.quotarStr(id);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()){
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sums commitment values of types EMO and EOA for one organ and exercise, on expense codes
     * starting with '4'. It joins only the expense account itself, with no parent chain, and
     * filters months on the commitment date.
     */
    public double getEmpenhado(String id, boolean bim) {
        String condicao = "\nand substring(d.ID_DESPESA from 1 for 1) = '4'";

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM EM.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM EM.DATA) <= " + this.bim2;
        }

        String sql = "SELECT SUM(EM.VALOR) FROM CONTABIL_EMPENHO EM\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "WHERE EM.ID_EXERCICIO = " + Global.exercicio +
                "\nAND EM.ID_ORGAO = " + Util.quotarStr(id) +
                "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA') " + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()){
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sums settlement values on commitments of types EMO, EOA, SEO and SOA with expense codes
     * starting with '4'. The year is taken from the settlement date rather than from an exercise
     * column, and the organ comes from the commitment.
     */
    public double getLiquidado(String id, boolean bim){
        String condicao = "\nand substring(d.ID_DESPESA from 1 for 1) = '4'";

        if (bim){
            condicao += "\nAND EXTRACT(MONTH FROM l.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM l.DATA) <= " + this.bim2;
        }

        // The four parent joins require each expense account to sit at least four levels deep;
        // settlements on shallower accounts are left out.
        String sql = "SELECT SUM(L.VALOR)\n" +
                "FROM CONTABIL_LIQUIDACAO L \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "WHERE EXTRACT(YEAR FROM L.DATA) = "+Global.exercicio+
                "\nAND EM.ID_ORGAO = " + Util.quotarStr(id) +
                "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()){
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sums payments on commitments of the same four types and '4' expense codes. Exercise and
     * organ are checked on the payment row, and months on the payment date.
     */
    public double getPagamento(String id, boolean bim){
        String condicao = "\nand substring(d.ID_DESPESA from 1 for 1) = '4'";
        if (bim){
            condicao += "\nAND EXTRACT(MONTH FROM P.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM P.DATA) <= " + this.bim2;
        }

        String sql = "SELECT SUM(P.VALOR)\n" +
                "FROM CONTABIL_PAGAMENTO P \n" +
                "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EM.ID_FICHA AND FH.ID_ORGAO = EM.ID_ORGAO AND FH.ID_EXERCICIO = EM.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "WHERE P.ID_EXERCICIO = " + Global.exercicio +
                "\nAND P.ID_ORGAO = " + Util.quotarStr(id) +
                "\nAND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()){
            return 0;
        }

        return qry.getDouble(1);
    }

    /**
     * Sums credit movements on expense sheets of types O, S, E and X for one organ and exercise,
     * on '4' codes, with the usual month filter on the credit date. Added to getOrcada, this gives
     * valor6.
     */
    public double getMovimento(String id, boolean bim) {
        String condicao = "\nand substring(d.ID_DESPESA from 1 for 1) = '4'";
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM cr.DATA) BETWEEN " + this.bim1 + " AND " + this.bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM cr.DATA) <= " + this.bim2;
        }

        // verificar o campo TIPO DE FICHA
        String sql = "SELECT SUM(CR.VALOR) \n" +
                "FROM CONTABIL_CREDITO CR \n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "WHERE FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n" +
                "AND CR.ID_EXERCICIO = " + Global.exercicio +
                "\nAND CR.ID_ORGAO = " + Util.quotarStr(id) + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            return 0;
        }

        return qry.getDouble(1);
    }


    /**
     * Sums the budgeted amount of every expense sheet with a '4' code for the organ and exercise.
     * No month filter is applied, so bim1 and bim2 have no effect on this total.
     */
    public double getOrcada(String id, boolean bim){
        String condicao = "\nand substring(d.ID_DESPESA from 1 for 1) = '4'";

        // The same four-level parent chain as the expense queries applies here, so only sheets
        // whose accounts have four ancestors count toward the budget.
        String sql = "SELECT SUM(FH.VL_ORCADA) \n" +
                "FROM CONTABIL_FICHA_DESPESA FH \n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA M ON M.ID_REGDESPESA = E.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA G ON G.ID_REGDESPESA = M.ID_PARENTE\n" +
                "INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = G.ID_PARENTE\n" +
                "WHERE FH.ID_EXERCICIO = " + Global.exercicio +
                "\nAND FH.ID_ORGAO = " + Util.quotarStr(id) + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()){
            return 0;
        }

        return qry.getDouble(1);
    }

}
