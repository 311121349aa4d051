/*
 * Builds a revenue-versus-transfer report for the current organ and exercise, then either previews
 * it or sends it straight to the printer. The constructor stores the period and converts the
 * bounds to SQL literals; exibirRelatorio then loads the organ header and calls the summing
 * methods. Those methods sum revenue entries in three code groups into G3 and take the net journal
 * movement on plan account 895110200 as G4. G14 is G4 as a percent of G3, and 25 or more yields
 * "ATENDEU". Each query method reads the shared mensal, mes1 and data*_sql fields to build the
 * same period filter.
 */
package relatorio.educacao.syriria;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.io.InputStream;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptEstimativaRepasse {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * In quarterly mode only mes1 values 1, 4, 7 and 10 produce a date filter or a header label;
     * any other value leaves the filter empty, so the whole exercise is summed.
     */
    private int mes1, mes2;
    /**
     * Filled only when mensal is true and left null otherwise; every method reads these only
     * inside its mensal branch.
     */
    private String data2_sql, data1_sql;
    private String data2, data1;
    /**
     * True selects the explicit data1..data2 range; false selects a cumulative filter from January
     * up to the end of the quarter that starts at mes1.
     */
    private boolean mensal;
    /**
     * Chooses between the preview window and direct printing in exibirRelatorio.
     */
    private Boolean ver_tela = true;

    public RptEstimativaRepasse(java.awt.Dialog dlg, Acesso a, Boolean visualizar,
            int mes1, int mes2, boolean mensal, String data1, String data2) {

        acesso = a;
        ver_tela = visualizar;
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;

        // The input strings are parsed using the caller's connection dialect and then written as
        // literals for Global.gAcesso's dialect, so both connections are expected to point to the
        // same kind of database.
        if (mensal) {
            data1_sql = Util.parseSqlDate(Util.extrairDate(
                    data1, acesso.getSgbd()), Global.gAcesso.getSgbd());

            data2_sql = Util.parseSqlDate(Util.extrairDate(
                    data2, acesso.getSgbd()), Global.gAcesso.getSgbd());

        }

        // The unconverted strings are kept because the header prints them as "PERIODO: data1 A
        // data2".
        this.data1 = data1;
        this.data2 = data2;

        // The progress dialog is shown during construction, so it is already visible while
        // exibirRelatorio runs its queries; exibirRelatorio disposes it at the end.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label appears before the slow work blocks the event
        // thread.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        // obter cidade, estado etc
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;

        // preparar o cabeçalho do relatorio
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // Only the first row is read. If the query fails or returns no row, the exception is
        // printed and the name, city and state stay null, so the report is filled with null header
        // values.
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // imagem
        ImageIcon brasao = new javax.swing.ImageIcon();
        // Without stored image bytes the icon keeps no image, and the "logo" and "img" parameters
        // are never put.
        if (brasao_bytes != null) {
            brasao.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // nome do usuario + data/hora
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        // parametros
        Map parametros = new HashMap();

        // The "exercicio" header reads, for example, "3º TRIMESTRE - " followed by the exercise
        // when mes1 is 7; an unmatched mes1 leaves the parameter unset.
        if (mensal) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
        } else {
            if (mes1 == 1) {
                parametros.put("exercicio", "1º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 4) {
                parametros.put("exercicio", "2º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 7) {
                parametros.put("exercicio", "3º TRIMESTRE - " + Global.exercicio);
            } else if (mes1 == 10) {
                parametros.put("exercicio", "4º TRIMESTRE - " + Global.exercicio);
            }

        }

        parametros.put("municipio", nome_orgao);
        parametros.put("estado", estado);

        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }

        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);

        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        // obter os dados para as consolidacoes (g3)
        double vl_1 = getReceitasProprias();
        double vl_2 = getTransferenciasFederais();
        double vl_3 = getTransferenciasEstaduais();
        // 3
        double g3 = vl_1 + vl_2 + vl_3;
        // 4
        double g4 = getValorRepasses();
        // 14

        double g14 = 0;
        // This guard avoids division by zero; with no base revenue, G14 is 0 and the result
        // becomes "NÃO ATENDEU". Example: G4 = 260000 and G3 = 1000000 give 0.26 × 100 = 26.
        if (g3 != 0) {
            double g = g4 / g3;
            g14 = g * 100;
        } else {
            g14 = 0;
        }

        parametros.put("G3", g3);
        parametros.put("G4", g4);
        parametros.put("G14", g14);

        // The threshold is inclusive, so exactly 25.0 gives "ATENDEU".
        if (g14 >= 25) {
            parametros.put("resultado", "ATENDEU");
        } else {
            parametros.put("resultado", "NÃO ATENDEU");
        }

        // datasource
        qry = acesso.getQuery(sql);
        JasperPrint impressao = null;

        try {

            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // The compiled template is loaded from the classpath. If it is absent, filling throws,
            // and the catch shows the error dialog.
            impressao = JasperFillManager.fillReport(getClass().
                    getResourceAsStream("/rpt/estimativa_repasse.jasper"), parametros, jrRS);

            if (ver_tela) {
                // visualizar tela (preview)
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // imprimir direto na impressora
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
                    "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after both the preview and print paths, and also after a caught fill or print
        // failure.
        progress.dispose();

    }

    /**
     * where_sql is appended directly after the period condition, so it must begin with its own AND
     * or whitespace. The result is the sum of revenue entries whose revenue code has three
     * ancestor levels, because each inner join drops entries whose parent chain is shorter.
     */
    private double getReceita(String where_sql) {
        double resultado = 0.0;
        Object lin[] = null;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                // Months are taken inside a single exercise, so "<= 3" selects the same rows as
                // the "BETWEEN 1 AND 3" used by the other methods.
                condicao = " and extract(month from l.DATA) <= 3";
            } else if (mes1 == 4) {
                condicao = " and extract(month from l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " and extract(month from l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " and extract(month from l.DATA) <= 12";
            }

        }


        // The left join to the revenue card is followed by an inner join on its revenue, so
        // entries without a card are still excluded.
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha "
                + "and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n"
                + "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + condicao + where_sql;

        // An aggregate without GROUP BY returns exactly one row, so index 0 always exists, even
        // when no entry matches and the sum is SQL NULL.
        Vector qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Sums deposits (ESPECIE 'D') marked TRANSF_ANTERIOR = 'S' on bank accounts whose resource
     * code starts with '012'. No period filter is applied, only organ and exercise.
     */
    public double getSaldoInicial() {
        Object lin[] = null;

        String sql = "select sum(m.VALOR) \n"
                + "from CONTABIL_MOVIMENTO_BANCO m\n"
                + "inner join CONTABIL_CONTA c on c.ID_CONTA = m.ID_CONTA and c.ID_ORGAO = m.ID_ORGAO\n"
                + "where m.TRANSF_ANTERIOR = 'S' \n"
                + "and m.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and m.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and m.ESPECIE = 'D' and substring(c.ID_RECURSO from 1 for 3) = '012' ";

        Vector qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_deposito = Util.extrairDouble(lin[0]);

        return vl_deposito;
    }

    /**
     * Outflows are payments whose expense card applies a '012' resource, plus bank transfers
     * leaving accounts tied to a '012' resource. Both sums use the same period filter.
     */
    private double getSaida() {
        Object lin[] = null;
        double vl_resultado = 0;
        String condicao = "";

        if (mensal) {
            // The filter refers to alias p, which both queries below use, so the one condicao
            // string serves the payment and the transfer query.
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
            }

        }

        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA "
                + "AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and p.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(r.ID_RECURSO from 1 for 3) = '012' "
                + condicao;

        Vector qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_saida = Util.extrairDouble(lin[0]);

        // Transfers are matched on the origin account, so each transfer out of a '012' account
        // counts in full, whatever its destination.
        sql = "select sum(p.VALOR) from CONTABIL_TRANSF_BANCARIA p\n"
                + "inner join CONTABIL_CONTA c on c.ID_CONTA = p.ID_CONTA_ORIGEM and c.ID_ORGAO = p.ID_ORGAO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = c.ID_RECURSO\n"
                + "where p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and p.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(c.ID_RECURSO from 1 for 3) = '012' "
                + condicao;

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_transf = Util.extrairDouble(lin[0]);

        vl_resultado = vl_saida + vl_transf;

        return vl_resultado;
    }

    /**
     * Sums bank transfers into accounts whose resource starts with '012' and whose DUODECIMO field
     * is 'EDUCAÇÃO'. The match is on the destination account, mirroring the origin match in
     * getSaida.
     */
    private double getEntrada() {
        Object lin[] = null;
        double vl_resultado = 0;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }

        }

        double vl_entrada = 0.0;

        String sql = "select sum(l.VALOR) from CONTABIL_TRANSF_BANCARIA l\n"
                + "inner join CONTABIL_CONTA c on c.ID_CONTA = l.ID_CONTA_DESTINO and c.ID_ORGAO = l.ID_ORGAO\n"
                + "inner join CONTABIL_RECURSO R ON R.ID_RECURSO = c.ID_RECURSO\n"
                + "where l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and l.DUODECIMO = 'EDUCAÇÃO' \n"
                + "and substring(c.ID_RECURSO from 1 for 3) = '012' "
                + condicao;

        Vector qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_transf = Util.extrairDouble(lin[0]);

        // vl_entrada stays 0.0, so the returned value equals the transfer sum.
        vl_resultado = vl_entrada + vl_transf;

        return vl_resultado;
    }

    /**
     * Sums 'REO' and 'ROA' revenue entries whose revenue code starts with one of the listed
     * eight-digit prefixes. Entries on cards flagged REDUTOR_FUNDEB = 'S' (any non-null value
     * other than 'N') are excluded.
     */
    public double getReceitasProprias() {
        Object lin[] = null;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }

        }

        // The chain of five inner self-joins (t, s, a, r, f) keeps only revenues that have five
        // ancestor levels; the joined rows add no columns, they only filter.
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) in "
                + "('11130311' , '11130312' , '11130313', '11130314' , '11130315' ,"
                + " '11130316', '11130317' , '11130318' , '11130319' , '11130341' , '11130342' , '11130344' ,"
                + " '11130345' , '11130346' , '11130347' , '11130348' ,'11180111' , '11180112' , '11180113' ,"
                + " '11180114' , '11180115' , '11180116' , '11180117' ,  '11180118' , '11180119' ,"
                + " '11180233' , '11180231' , '11180232' , '11180234' , '11180235' , '11180236'"
                + " , '11180237' , '11180238' , '11180239' , '11180141' , '11180142', '11180143' "
                + ", '11180144' , '11180149' , '11180145' , '11180146' , '11180147' , '11180148') \n"
                + "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')"
                + condicao;

        // The full SQL is written to standard output on every call.
        System.out.println("--sql get receitas proprias \n" + sql);
        Vector qry = acesso.getVector(sql);

        lin = (Object[]) qry.get(0);
        double vl_ReceitasProprias = Util.extrairDouble(lin[0]);

        return vl_ReceitasProprias;
    }

    /**
     * Same structure as getReceitasProprias, but it matches six-character prefixes, so any code
     * starting with '171801' or '171806' is included regardless of its remaining digits.
     */
    public double getTransferenciasFederais() {
        Object lin[] = null;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }

        }

        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 6) in "
                + "('171801', '171806')\n"
                + "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')"
                + condicao;

        Vector qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_TransferenciasFederais = Util.extrairDouble(lin[0]);

        return vl_TransferenciasFederais;
    }

    /**
     * Same joins and filters as getReceitasProprias, with eight-character prefixes restricted to
     * the three listed codes.
     */
    public double getTransferenciasEstaduais() {
        Object lin[] = null;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
            }

        }

        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and l.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(d.ID_RECEITA from 1 for 8) in "
                + "('17280111','17280121','17280131')\n"
                + "AND (fh.REDUTOR_FUNDEB is null or fh.REDUTOR_FUNDEB = 'N')"
                + condicao;

        Vector qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        double vl_TransferenciasEstaduais = Util.extrairDouble(lin[0]);
        // Debug trace of the computed value to standard output.
        System.out.println("Value of double vl_TransferenciasEstaduais = Util.extrairDouble(lin[0]); = "+vl_TransferenciasEstaduais);
        return vl_TransferenciasEstaduais;
    }

    /**
     * Returns the net movement of plan account 895110200 in the journal: the amount credited to it
     * minus the amount debited to it in the period. Example: credits 500 and debits 120 return
     * 380; a negative result means debits exceeded credits.
     */
    public double getValorRepasses() {
        Object linC[] = null;
        Object linD[] = null;
        String condicao = "";

        if (mensal) {
            condicao = "\nAND d.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (mes1 == 1) {
                condicao = " AND EXTRACT(MONTH FROM d.DATA) BETWEEN 1 AND 3";
            } else if (mes1 == 4) {
                condicao = " AND EXTRACT(MONTH FROM d.DATA) <= 6";
            } else if (mes1 == 7) {
                condicao = " AND EXTRACT(MONTH FROM d.DATA) <= 9";
            } else if (mes1 == 10) {
                condicao = " AND EXTRACT(MONTH FROM d.DATA) <= 12";
            }

        }

        // Both joins are inner, so journal lines missing either the credit or the debit account
        // are left out of both sums.
        String sql_C = "select SUM(d.valor) from contabil_diario d\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = d.id_credora\n"
                + "inner join contabil_plano_conta pd on pd.id_regplano = d.id_devedora\n"
                + "where d.id_exercicio = " + Global.exercicio + "\n"
                + "and d.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and pc.id_plano IN  ('895110200')"
                + condicao;

        Vector qryC = acesso.getVector(sql_C);
        linC = (Object[]) qryC.get(0);
        double vl_Credito = Util.extrairDouble(linC[0]);
        
        
        // Identical to the credit query except that the account is matched on the debit side. A
        // line with 895110200 on both sides would appear in both sums and cancel out.
        String sql_D = "select SUM(d.valor) from contabil_diario d\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = d.id_credora\n"
                + "inner join contabil_plano_conta pd on pd.id_regplano = d.id_devedora\n"
                + "where d.id_exercicio = "+Global.exercicio+"\n"
                + "and d.id_orgao = "+Util.quotarStr(Global.Orgao.id)+"\n"
                + "and pd.id_plano IN  ('895110200')"
                + condicao;

        Vector qryD = acesso.getVector(sql_D);
        linD = (Object[]) qryD.get(0);
        double vl_Debito = Util.extrairDouble(linD[0]);

        // This difference becomes G4 in exibirRelatorio, the numerator of the G14 percentage.
        double valorRepasses = vl_Credito - vl_Debito;
        
        
        return valorRepasses;
    }

}
