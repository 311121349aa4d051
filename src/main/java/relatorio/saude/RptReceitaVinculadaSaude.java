/*
 * Builds a revenue report in which each row pairs a resource and its application code with a
 * revenue item, and shows it on screen or prints it through JasperReports. The constructor stores
 * the period (a date range when mensal is true, otherwise a quarter picked by mes1) and opens a
 * progress dialog at once. exibirRelatorio reads the organ's header data and, when publica is set,
 * a signature row, then calls getReport. getReport runs one UNION query and, for each row it
 * returns, calls getPrevisao twice and one of the two collection queries. Every helper builds its
 * period filter from the same shared fields. The filled report goes to one of two compiled
 * templates, and the progress dialog is disposed at the end.
 */
package relatorio.saude;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptReceitaVinculadaSaude {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * When mensal is false, mes1 picks the quarter (1, 4, 7 or 10) for labels and filters. When
     * mensal is true, mes2 is the last month counted by getPrevisao.
     */
    private int mes1, mes2;
    /**
     * data1_sql and data2_sql are set only in monthly mode and are read only in the mensal
     * branches of the collection queries. data1 and data2 are the raw strings shown in the header.
     */
    private String data2_sql, data1_sql, data2, data1;
    private boolean mensal;
    /**
     * When true, the filled report opens in a viewer. When false, it is sent to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * publica selects the alternate template and adds the signature parameters. vlPublica is
     * passed unchanged as vlPublicacao.
     */
    private boolean publica;
    private String vlPublica;

    public RptReceitaVinculadaSaude(Dialog dlg, Acesso acessoRecebido, Boolean visualizar, int mes1,
            int mes2, String data1, String data2, boolean mensal, boolean publica, String vlPublica) {
        acesso = acessoRecebido;
        ver_tela = visualizar;
        this.mes1 = mes1;
        this.mes2 = mes2;
        this.mensal = mensal;
        this.mes1 = mes1;
        this.mes2 = mes2;

        // The dates are parsed with the session's database type and formatted as SQL literals for
        // Global.gAcesso's database type, but only in monthly mode.
        if (mensal) {
            this.data1_sql = Util.parseSqlDate(Util.extrairDate(data1, acesso.getSgbd()), Global.gAcesso.getSgbd());
            this.data2_sql = Util.parseSqlDate(Util.extrairDate(data2, acesso.getSgbd()), Global.gAcesso.getSgbd());
        }

        this.data1 = data1;
        this.data2 = data2;
        this.publica = publica;
        this.vlPublica = vlPublica;

        // The dialog is shown and painted at once, before any query runs. Only exibirRelatorio
        // disposes it, so every instance is expected to be followed by that call.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Collects the header parameters, fills the report from getReport's rows and then displays or
     * prints it.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String nome_orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // The result of next() is not checked. If no organ row exists, the first getter
            // throws, the message is printed, and the name, city and state stay null, so the
            // report is still filled with null header values.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // The logo parameter is added only when the BRASAO column held bytes. Otherwise the
        // template receives no logo key.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        //Data e Usuário
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        // In monthly mode the header shows the date range. In quarterly mode it shows the
        // quarter's label; a mes1 other than 1, 4, 7 or 10 leaves "exercicio" unset.
        if (mensal) {
            parametros.put("exercicio", "PERIODO: " + data1 + " A " + data2);
            parametros.put("periodo", "PERIODO");
        } else {
            parametros.put("periodo", "TRIMESTRE");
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

        // The signature row is looked up by the current exercise and organ. Its seven columns map
        // in order to the prefeito, contador and education officer parameters.
        if (publica) {
            sql = "SELECT ASSINATURA3, CONTADOR, CARGO_CONTADOR, SEC_EDUCACAO, CARGO_SEC_EDUCACAO, PRES_EDUCACAO, CARGO_PRES_EDUCACAO  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "
                    + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            qry = acesso.getQuery(sql);
            try {
                // vlPublicacao is stored before any column is read, so it reaches the report even
                // when no signature row exists and the getters throw.
                qry.next();
                parametros.put("vlPublicacao", vlPublica);
                parametros.put("prefeito", qry.getString(1));
                parametros.put("contador", qry.getString(2));
                parametros.put("cargoContador", qry.getString(3));
                parametros.put("secretarioE", qry.getString(4));
                parametros.put("cargoSecretarioE", qry.getString(5));
                parametros.put("presidenteE", qry.getString(6));
                parametros.put("cargoPresidenteE", qry.getString(7));
            } catch (Exception e) {
                System.out.println("Falha ao obter assinaturas. " + e);
            }
        }

        // Its rows become the bean data source. Each row is a Map whose keys match the template's
        // fields.
        List mainLst = this.getReport(parametros);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(mainLst);
        JasperPrint impressao = null;

        try {
            InputStream input;
            // The publica flag picks which compiled template is loaded from the classpath. Both
            // templates receive the same parameter map and data source.
            if (publica) {
                input = this.getClass().getResourceAsStream("/rpt/receita_vinculada_saude_publica.jasper");
            } else {
                input = this.getClass().getResourceAsStream("/rpt/receita_vinculada_saude.jasper");
            }

            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // When printing, the progress dialog is hidden first. In both modes it is disposed
            // after the try block, even when filling fails.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!",
                    "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Returns one Map per query row, holding the labels, three amounts and running totals. The
     * param argument is not read here.
     */
    public List getReport(Map param) {
        int i = 0;
        Map tab = null;
        List lst = new ArrayList(50);

        // The progress bar advances by one per row, against a fixed maximum of 100.
        progress.setMaxProgress(100);

        // The first two SELECTs yield TIPO '1' and the third yields TIPO '2'. The first takes
        // applications starting "02" or "05" with revenue codes starting "160005" or one of the
        // listed 8-digit prefixes, and both of its resource joins use fh.ID_RECURSO, so its
        // ID_APLICACAO equals ID_RECURSO. The second takes applications whose characters 3 to 5
        // are "311" and whose first two are not "06" or "07". The third takes revenues 1325010300
        // and 1325010600. The result column names come from the first SELECT, and "order by 7, 1,
        // 3, 5" sorts by TIPO, resource, application and revenue.
        String sql = "select distinct r.ID_RECURSO, r.NOME as RECURSO, fh.ID_RECURSO as ID_APLICACAO, fr.NOME as NOME_APLICACAO, s.ID_RECEITA, s.NOME as RECEITA, '1' as TIPO\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and (substring(s.ID_RECEITA from 1 for 6) = '160005' or \n "
                + "substring(s.ID_RECEITA from 1 for 8) in ('11211700', '17213300', '17230100', '17610100', '17620100', '17630100',"
                + "'19113500', '24210100', '24220100', '24230100', '24710100', '24720100', '24730100'))\n"
                + "union\n"
                + "select distinct fh.ID_RECURSO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, s.ID_RECEITA, s.NOME as RECEITA, '1' as TIPO\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(fh.ID_APLICACAO from 1 for 2) not in ('06', '07')\n"
                + "and substring(fh.ID_APLICACAO from 3 for 3) = '311' \n"
                + "union\n"
                + "select distinct r.ID_RECURSO, r.NOME as RECURSO, fh.ID_RECURSO as ID_APLICACAO, fr.NOME as NOME_APLICACAO, s.ID_RECEITA, s.NOME as RECEITA, '2' as TIPO\n"
                + "from CONTABIL_FICHA_RECEITA fh\n"
                + "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO\n"
                + "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = d.ID_PARENTE\n"
                + "where fh.ID_EXERCICIO = " + Global.exercicio + " and fh.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')\n"
                + "and s.ID_RECEITA in ('1325010300', '1325010600')\n"
                + "order by 7, 1, 3, 5";

        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            double total1 = 0, total2 = 0, total3 = 0;
            while (rs.next()) {
                // A new map is made for each row, so the rows in the list share no state.
                tab = new HashMap(10);
                if (rs.getString("TIPO").equals("1")) {
                    tab.put("fundeb", "RECEITAS VINCULADAS");
                    tab.put("aplicacao", "");
                    // The revenue label uses the first 8 characters of ID_RECEITA and the resource
                    // label uses the first 2 of ID_RECURSO. The codes must be at least that long,
                    // or substring throws.
                    tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                    tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                    tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));

                    // When everything after the first two characters of ID_APLICACAO evaluates to
                    // 0 (for example "05000" gives "000"), the amounts are filtered by
                    // fh.ID_RECURSO (tipo 1). Otherwise they are filtered by fh.ID_APLICACAO (tipo
                    // 2). valor1 is the initial forecast, valor2 the whole forecast and valor3 the
                    // amount collected.
                    if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                        double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1);
                        total1 += valor1;
                        tab.put("valor1", valor1);

                        double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1);
                        total2 += valor2;
                        tab.put("valor2", valor2);

                        double valor3 = getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                        total3 += valor3;
                        tab.put("valor3", valor3);
                    } else {
                        double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2);
                        total1 += valor1;
                        tab.put("valor1", valor1);

                        double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2);
                        total2 += valor2;
                        tab.put("valor2", valor2);

                        double valor3 = getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                        total3 += valor3;
                        tab.put("valor3", valor3);
                    }
                } else if (rs.getString("TIPO").equals("2")) {
                    // This branch does the same lookups as TIPO '1' and changes only the group and
                    // application labels. The query produces no TIPO values other than '1' and
                    // '2'.
                    tab.put("fundeb", "APLICAÇÃO FINANCEIRA");
                    tab.put("aplicacao", "APLICAÇÃO FINANCEIRA");
                    tab.put("receita", rs.getString("ID_RECEITA").substring(0, 8) + " " + rs.getString("RECEITA"));
                    tab.put("recurso", rs.getString("ID_RECURSO").substring(0, 2) + " " + rs.getString("RECURSO"));
                    tab.put("titulo", rs.getString("ID_APLICACAO").substring(2) + " " + rs.getString("NOME_APLICACAO"));

                    if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                        double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), true, 1);
                        total1 += valor1;
                        tab.put("valor1", valor1);

                        double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"), false, 1);
                        total2 += valor2;
                        tab.put("valor2", valor2);

                        double valor3 = getArrecadada(rs.getString("ID_RECEITA"), rs.getString("ID_RECURSO"));
                        total3 += valor3;
                        tab.put("valor3", valor3);
                    } else {
                        double valor1 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), true, 2);
                        total1 += valor1;
                        tab.put("valor1", valor1);

                        double valor2 = getPrevisao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"), false, 2);
                        total2 += valor2;
                        tab.put("valor2", valor2);

                        double valor3 = getArrecadadaAplicacao(rs.getString("ID_RECEITA"), rs.getString("ID_APLICACAO"));
                        total3 += valor3;
                        tab.put("valor3", valor3);
                    }
                }
                // The totals are cumulative across rows in query order, so each row holds the sums
                // so far. For example, valor1 values of 10 and 20 give total1 values of 10 and
                // then 30, and the last row holds the grand totals.
                tab.put("total1", total1);
                tab.put("total2", total2);
                tab.put("total3", total3);

                progress.setProgress(i++);
                lst.add(tab);
            }
            // The statement is closed only on the success path. The transaction connection is
            // closed in the finally block on either path.
            rs.getStatement().close();
            return lst;
        } catch (SQLException ex) {
            // The SQLException is rethrown unchecked, so exibirRelatorio's own catch does not
            // cover failures here, because getReport is called outside its try block.
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sums the REO and ROA revenue entries of the resource, for a revenue that is matched through
     * its parent level as a quoted literal. Entries whose grandparent revenue code starts with
     * "95" or "97" are left out.
     */
    private double getArrecadada(String id_receita, String id_recurso) {
        String condicao = "";
        // Monthly mode uses the date range. Quarter 1 counts only months 1 to 3, while the later
        // quarters count from January, so mes1 = 7 gives months 1 to 9.
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes1 == 1) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
        } else if (mes1 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        } else if (mes1 == 7) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
        } else if (mes1 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_RECURSO = " + Util.quotarStr(id_recurso) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND S.ID_RECEITA IN (" + Util.quotarStr(id_receita) + ")\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97') " + condicao;
        // SUM returns a single row. When nothing matches, its value is SQL NULL, which is handed
        // to Util.extrairDouble.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Uses the same period filter and exclusions as getArrecadada, but matches fh.ID_APLICACAO
     * instead of fh.ID_RECURSO. id_receita is inserted into the IN list exactly as passed.
     */
    private double getArrecadadaAplicacao(String id_receita, String id_recurso) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (mes1 == 1) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 3";
        } else if (mes1 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        } else if (mes1 == 7) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 9";
        } else if (mes1 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "AND L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND S.ID_RECEITA IN (" + id_receita + ")\n"
                + "AND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) NOT IN ('95', '97') " + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums forecast amounts from CONTABIL_PREVISAO_RECEITA, with the same revenue-level joins and
     * exclusions as the collection queries.
     */
    private double getPrevisao(String id_receita, String id_recurso, boolean inicial, int tipo) {
        String condicao = "";
        // The filter here is on the month number in L.MES, not on a date. In monthly mode it
        // counts every month up to mes2 and ignores mes1, so mes1 = 3 with mes2 = 5 still includes
        // months 1 and 2.
        if (mensal) {
            condicao = " AND l.MES <= " + mes2;
        } else if (mes1 == 1) {
            condicao = " and L.MES BETWEEN 1 AND 3";
        } else if (mes1 == 4) {
            condicao = " and L.MES <= 6";
        } else if (mes1 == 7) {
            condicao = " and L.MES <= 9";
        } else if (mes1 == 10) {
            condicao = " and L.MES <= 12";
        }

        // With inicial set, only rows of ESPECIE 'I' are counted; getReport stores that sum as
        // valor1. Without it, every species is summed, which becomes valor2.
        if (inicial) {
            condicao += " and L.ESPECIE = 'I'";
        }

        String where_tipo = "";
        // tipo 1 filters on the record's resource, and any other value filters on its application
        // column.
        if (tipo == 1) {
            where_tipo = "fh.ID_RECURSO = " + Util.quotarStr(id_recurso);
        } else {
            where_tipo = "fh.ID_APLICACAO = " + Util.quotarStr(id_recurso);
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo + "\n"
                + "and L.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and L.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and S.ID_RECEITA IN (" + id_receita + ")\n"
                + "and substring(A.ID_RECEITA from 1 for 2) not in ('95', '97') " + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

}
