/*
 * Writes a semicolon-separated SIOPS import file with one line per level-1 or level-2 expense code
 * of the exercise. Each line carries the committed, liquidated and paid totals, limited to the
 * resources that getLiquidadoResto finds. exportar must call getLiquidadoResto before its loop,
 * because that call fills filtroRecurso, which the three private sum methods paste into their SQL.
 * The progress dialog opened in the constructor advances once per written line. The output goes to
 * caminho under the name built by imprime.
 */
package txt.siops;

import syriria.ExportarSiopsAbstrato;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;

import javax.swing.JTextArea;

public class ExportarRestosPagarCancelados extends ExportarSiopsAbstrato {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Directory for the output file; imprime joins it to the file name with "/".
     */
    private String caminho;
    /**
     * Comma-separated resource list, empty until getLiquidadoResto fills it, then inserted as it
     * stands into the IN clauses of getEmpenhadoRecurso, getPago and getLiquidado.
     */
    private String filtroRecurso;

    public ExportarRestosPagarCancelados(JTextArea txtLog, Acesso acesso, String caminho, Component parent) {
        this.acesso = acesso;
        this.caminho = caminho;
        // parent must be a Dialog, or this cast throws ClassCastException; the dialog is shown and
        // painted at once with update so it appears before the export blocks the thread.
        progress = new DlgProgresso((Dialog) parent);
        progress.getLabel().setText("Exportando arquivo da Despesa de Restos a Pagar Cancelados - SIOPS... ");
        progress.setMinProgress(0);
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    @Override
    public void exportar() throws Exception {
        // Counts written lines from 1; the same number feeds the #L marker and the progress value.
        int linha = 1;
        try {
            // The file opens without append mode, so running twice on the same day replaces the
            // file of the first run, whose name depends only on exercise and date.
            FileOutputStream fos = new FileOutputStream(imprime(), false);
            PrintWriter p = new PrintWriter(fos);

            // Level-1 codes are cut to 2 characters and level-2 codes to 4, so a level-2 code
            // starting with 3390 yields "3390". The sum methods then use that shortened code as a
            // prefix over all deeper expense codes.
            String sql = ""
                    + "SELECT DISTINCT "
                    + "case D.NIVEL when 1 then substring(D.ID_DESPESA FROM 1 FOR 2) "
                    + "when 2 then substring(D.ID_DESPESA FROM 1 FOR 4) else d.id_despesa end AS ID_DESPESA, "
                    + "D.ID_REGDESPESA AS SEQ\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE NIVEL IN (1, 2) "
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "ORDER BY ID_DESPESA";
            EddyDataSource.Query qry = acesso.newQuery(sql);

            // Must run before the loop: the three sums below read filtroRecurso.
            getLiquidadoResto();
            
            while (qry.next()) {
                // Set on every row to the same total from getRowCount.
                progress.setMaxProgress(qry.getRowCount());

                // Paid is queried first. Committed and liquidated are queried only when paid is
                // above zero and are otherwise written as 0, which saves two queries per unpaid
                // code.
                double despesasPagas = getPago(qry.getString("ID_DESPESA"), filtroRecurso);

                double despesasEmpenhadas = 0;
                double despesasLiquidadas = 0;

                if (despesasPagas > 0) {
                    despesasEmpenhadas = getEmpenhadoRecurso(qry.getString("ID_DESPESA"), filtroRecurso);

                    despesasLiquidadas = getLiquidado(qry.getString("ID_DESPESA"), filtroRecurso);
                }

                p.print("21");
                p.print(";");
                // The mask has ten # slots, so the code is first brought to a width of ten
                // characters.
                p.print(Util.mascarar("#.#.##.##.##.##", Util.Texto.strZeroDireita(qry.getString("ID_DESPESA"), 10)));
                p.print(";");
                p.print(qry.getInt("SEQ"));
                p.print(";");
                // The decimal point of each total becomes a comma, and V0, V1 and V2 carry column
                // labels 9, 10 and 11.
                p.print("V0:[>R$" + Util.parseDoubleToXML(despesasEmpenhadas).replace(".", ",") + "<]:-[9](Despesas Empenhadas);");
                p.print("V1:[>R$" + Util.parseDoubleToXML(despesasLiquidadas).replace(".", ",") + "<]:-[10](Despesas Liquidadas);");
                p.print("V2:[>R$" + Util.parseDoubleToXML(despesasPagas).replace(".", ",") + "<]:-[11](Despesas Pagas);");

                // The line closes with its counter, e.g. the third line ends "#L3;#C3;".
                p.print("#L" + linha + ";#C3;\n");
                progress.setProgress(linha);
                linha++;
            }
            p.close();
        } catch (Exception e) {
            throw e;
        }

    }

    @Override
    public File imprime() {
        // The name holds only the exercise and today's date with its slashes removed, so each day
        // gets one file per exercise.
        String nomeArq = "EXP_21_DespesaCusteadasRestosPagarCancelados_" + Global.exercicio + "_" + Util.hoje().replace("/", "") + ".IMPT";
        return new File(caminho + "/" + nomeArq);
    }

    // monta em filtroRecurso a lista de recursos com restos a pagar cancelados na funcao 10
    private void getLiquidadoResto() {
        // Reset first so that a second call does not append to an earlier list.
        filtroRecurso = "";
        String where = "\nand ((PD.id_plano in ('632910000','632990000','632910100','632910200') or PC.id_plano in ('632910000','632990000','632910100','632910200') )\n";
        where += ")\n";

        // The negated sum is computed but only RECURSO is read. GROUP BY gives each resource once,
        // in ascending order. EMP.ID_EXERCICIO <= exercicio takes in commitments of earlier
        // exercises as well, and fu.id_funcao = 10 is tested on the parent function of the ficha's
        // function.
        String sql = "select SUM(V.VALOR) * -1, '9'+SUBSTRING(FD.ID_APLICACAO, 2, 3) AS RECURSO from contabil_variacao "
                + "  v\n"
                + "inner join contabil_evento e on v.id_ficha = e.id_ficha and v.id_exercicio = e.id_exercicio\n"
                + "inner join contabil_evento_item i on e.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on i.id_credito = pc.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_plano_conta pD on i.id_DEBITO = pD.id_regplano  and e.id_exercicio = pc.id_exercicio\n"
                + "inner join contabil_empenho emp on v.id_empenho = emp.id_empenho and v.ano = emp.id_exercicio and v.id_orgao = emp.id_orgao\n"
                + "inner join contabil_ficha_despesa fd on emp.id_ficha = fd.id_ficha and emp.id_exercicio = fd.id_exercicio and emp.id_orgao = fd.id_orgao\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                + "where EMP.ID_EXERCICIO <= " + Global.exercicio + " AND EMP.ID_ORGAO in (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "\nand fu.id_funcao = 10\n"
                + where
                + "\nGROUP BY '9'+SUBSTRING(FD.ID_APLICACAO, 2, 3) ORDER BY '9'+SUBSTRING(FD.ID_APLICACAO, 2, 3) ASC";
        ResultSet rs;
        try {
            rs = acesso.createEddyStatement().executeQuery(sql, false);
            while (rs.next()) {
                if (!filtroRecurso.isEmpty()) {
                    filtroRecurso += ", ";
                }
                filtroRecurso += rs.getString("RECURSO");
            }
        } catch (Exception ex) {
            // On failure the stack trace is printed and export goes on, with filtroRecurso keeping
            // whatever had been gathered, possibly nothing.
            ex.printStackTrace();
        }
    }

    /**
     * Sums committed value over the whole exercise, with no month limit, for commitments whose
     * expense code starts with id_despesa. Each such commitment must have a liquidation and a
     * payment whose first four ID_RECURSO characters are in id_recurso. id_recurso is inserted
     * unquoted, so it must already be a valid SQL list.
     */
    private double getEmpenhadoRecurso(String id_despesa, String id_recurso) {
        int tamanho_despesa = id_despesa.length();

        String sql = ""
                + "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "inner join contabil_ficha_despesa fd on "
                + "e.id_ficha = fd.id_ficha "
                + "and e.id_exercicio = fd.id_exercicio "
                + "and e.id_orgao = fd.id_orgao\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "inner join contabil_funcao su on fd.id_regfuncao = su.id_regfuncao\n"
                + "inner join contabil_funcao fu on su.id_parente = fu.id_regfuncao\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "\nAND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio
                + "\nAND EXISTS (SELECT 1 FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 4) IN (" + id_recurso + "))\n"
                + "AND EXTRACT(YEAR FROM (E.DATA)) = " + Global.exercicio + "\n"
                + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR " + tamanho_despesa + ") IN (" + Util.quotarStr(id_despesa) + ")\n";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums payments made in the exercise whose first four ID_RECURSO characters are in id_recurso
     * and whose commitment's expense code starts with id_despesa. Payments are joined directly,
     * while liquidations are made DISTINCT so they do not multiply payments. A ficha without a
     * CONTABIL_RECURSO row is excluded.
     */
    private double getPago(String id_despesa, String id_recurso) {
        int tamanho_despesa = id_despesa.length();

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN (SELECT DISTINCT ID_REGEMPENHO FROM CONTABIL_LIQUIDACAO) L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "\nAND P.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND P.ID_EXERCICIO = " + Global.exercicio
                + "\nAND SUBSTRING(P.ID_RECURSO FROM 1 FOR 4) IN (" + id_recurso + ")\n"
                + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR " + tamanho_despesa + ") IN (" + Util.quotarStr(id_despesa) + ")\n"
                + "AND EXTRACT(YEAR FROM (P.DATA)) = " + Global.exercicio + "\n";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums liquidations dated in the exercise for expense codes starting with id_despesa. A
     * commitment counts only if a payment in the listed resources exists; that payment test is an
     * EXISTS, so each liquidation counts once however many payments there are.
     */
    private double getLiquidado(String id_despesa, String id_recurso) {
        int tamanho_despesa = id_despesa.length();

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "\nAND E.ID_ORGAO IN (" + Util.quotarStr(Global.Orgao.id) + ")\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio
                + "\nAND EXISTS (SELECT 1 FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO AND SUBSTRING(P.ID_RECURSO FROM 1 FOR 4) IN (" + id_recurso + "))\n"
                + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR " + tamanho_despesa + ") IN (" + Util.quotarStr(id_despesa) + ")\n"
                + "AND EXTRACT(YEAR FROM (L.DATA)) = " + Global.exercicio + "\n";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    @Override
    public boolean usarBimetre() throws Exception {
        return false;
    }
}
