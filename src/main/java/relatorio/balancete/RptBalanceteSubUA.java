/*
 * Builds a Jasper balance report of budget execution grouped by two-character fund source prefix,
 * parent unit, expense and expense element, then shows it on screen or sends it to the printer.
 * getRelatorio runs one grouping query and, for each row, calls the per-value query methods to
 * fill a Tabela bean. Those methods share one transaction and the individual/where filter.
 * exibirRelatorio takes the bean list, adds header and signature parameters, fills the compiled
 * template and outputs it. The constructor opens the progress dialog and the transaction before
 * any query runs, and exibirRelatorio closes both at its end.
 */
package relatorio.balancete;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyStatement;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptBalanceteSubUA {

    /**
     * Source of the header and signature queries, the raw matrix returned by the grouping query,
     * and the transaction used by the per-value methods.
     */
    private Acesso acesso;
    /**
     * Shown by the constructor. getRelatorio sets its maximum and advances it once per grouped
     * row, and exibirRelatorio disposes it.
     */
    private DlgProgresso progress;
    private String cmd = "";
    /**
     * Month limit for the period filters. The monthly mode matches it exactly, and the cumulative
     * mode uses <=. For example, with mes = 3 the monthly values cover March only and the
     * cumulative values cover January to March.
     */
    private int mes;
    /**
     * Year as text, concatenated into the WHERE clauses. getExercicio and the mask choice in
     * getRelatorio use Global.exercicio instead.
     */
    private String exercicio;
    private String titulo;
    private String orgao;
    /**
     * Comma-separated list placed as-is inside IN (...) clauses. In individual mode the main query
     * reads it as parent unit ids. Otherwise the main query and every per-value query read it as
     * organ ids.
     */
    private String where;
    private Boolean ver_tela = true;
    /**
     * True filters the main query by the unit list in where and the per-value queries by the
     * current global organ alone. False uses where as the organ list everywhere.
     */
    private Boolean individual = false;
    /**
     * Opened once in the constructor and reused by every per-value query through fresh statements.
     * It is closed only at the end of exibirRelatorio.
     */
    private final EddyConnection transacao;

    /**
     * Leaves individual false. The dialog is made visible and painted at once through
     * update(getGraphics()), so its label appears while the calling thread keeps running the
     * queries.
     */
    public RptBalanceteSubUA(Dialog dlg, Acesso acessoSistema, Boolean visualizar, int mes, String exercicio, String titulo, String where) {
        acesso = acessoSistema;
        ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.where = where;
        this.transacao = acesso.novaTransacao();

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Same setup as the other constructor, but also stores the individual flag that selects how
     * the organ and unit filters are built.
     */
    public RptBalanceteSubUA(Dialog dlg, Acesso acessoSistema, Boolean visualizar, int mes, String exercicio, String titulo, String where, boolean individual) {
        acesso = acessoSistema;
        ver_tela = visualizar;
        this.mes = mes;
        this.exercicio = exercicio;
        this.titulo = titulo;
        this.where = where;
        this.individual = individual;
        this.transacao = acesso.novaTransacao();
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * The bean list is built first, so the progress dialog advances during the per-row queries.
     * Header data, signatures and template filling follow.
     */
    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null, orgao = null;
        List<Tabela> lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Reads the name, crest, city and state of the current global organ. Any failure is only
        // printed, so those parameters stay null and the crest stays absent.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;

        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The logo parameter is set only when crest bytes were read, so without them the template
        // gets no logo entry.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Text shown in the footer: the user name, " - ", then the current date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        // For example, titulo "MARÇO" and exercicio "2014" give "REFERÊNCIA: MARÇO/2014".
        parametros.put("subtitulo", "REFERÊNCIA: " + titulo + "/" + exercicio);
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        // This parameter comes from Global.exercicio, not from the exercicio field.
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        String assinal = "", assina3 = "";
        String cargo_assinal = "", cargo_assina3 = "";
        String assina2 = "";
        String cargo_assina2 = "";
        // Signatures for the global year and organ. This lookup is not inside a try, so any
        // exception from it leaves the method here.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();

        assinal = qry_as.getString("ASSINATURA1");
        cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        assina2 = qry_as.getString("ASSINATURA2");
        cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        assina3 = qry_as.getString("ASSINATURA3");
        cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        JasperPrint impressao = null;

        try {
            // The compiled template is loaded from the classpath. fillReport reads each Tabela
            // through its getters, and the list order is the order of the rows.
            InputStream input = getClass().getResourceAsStream("/rpt/balancetesubunidade.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The false argument to JasperViewer keeps the application running when the viewer
            // closes. When printing, the progress dialog is hidden first, and the false argument
            // to printReport skips the print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // The progress dialog and the transaction are released on both success and failure.
        progress.dispose();
        try {
            transacao.close();
        } catch (Exception e) {
            // A failure while closing is rethrown unchecked, so callers see it even though the
            // report was already produced.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each grouped row gets its six execution values from separate queries, so the query count
     * grows with the number of rows. Rows with all seven checked values at zero are dropped. The
     * list holds every per-source row first, followed by a CONSOLIDADO copy of each one.
     */
    public List<Tabela> getRelatorio() {
        List<Tabela> lista = new ArrayList<>();
        List<Tabela> listaConsolidado = new ArrayList<>();

        String orgaoTipo;
        // In individual mode the rows are limited to the listed parent units. Otherwise they are
        // limited to the listed organs.
        if (individual) {
            orgaoTipo = " AND UN.ID_UNIDADE IN (" + this.where + ")";
        } else {
            orgaoTipo = " AND F.ID_ORGAO IN (" + this.where + ")";
        }
        // D is the expense of each ficha, and EL is each child element of D. Units are rolled up
        // to their parent UN. The columns read below are: 0/1 element code and name, 2 element
        // record id, 3/4 parent unit id and name, 6/7 expense code and name, 8 source prefix, 9
        // source name. Because CR.NOME is also grouped, two sources with the same prefix but
        // different names give separate rows.
        String sql = "SELECT EL.ID_DESPESA, EL.NOME, EL.ID_REGDESPESA, UN.ID_UNIDADE, UN.NOME, SUM(F.VL_ORCADA), D.ID_DESPESA, D.NOME, "
                + "SUBSTRING(CR.ID_RECURSO, 1, 2), CR.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_DESPESA D ON F.ID_REGDESPESA = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA EL ON D.ID_REGDESPESA = EL.ID_PARENTE AND D.ID_EXERCICIO = EL.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_RECURSO CR ON CR.ID_RECURSO = F.ID_RECURSO\n"
                + "WHERE F.ID_EXERCICIO = " + exercicio
                + orgaoTipo
                + "\nGROUP BY "
                + "SUBSTRING(CR.ID_RECURSO, 1, 2), CR.NOME, "
                + "EL.ID_DESPESA, EL.NOME, EL.ID_REGDESPESA, UN.ID_UNIDADE, UN.NOME, D.ID_DESPESA, D.NOME\n"
                + "ORDER BY SUBSTRING(CR.ID_RECURSO, 1, 2), UN.ID_UNIDADE, D.ID_DESPESA, EL.ID_DESPESA";
        Vector qry = acesso.getMatrizPura(sql);
        // The maximum is size − 1, so the last index reaches it exactly. With no rows the maximum
        // is −1 and the loop does not run.
        progress.setMaxProgress(qry.size() - 1);
        // Keys made of the expense code plus the source prefix, for example "339030" + "01" gives
        // "33903001". Budget and credit are fetched only on the first row reaching a key and stay
        // 0 afterwards. The key holds no unit, so only the first unit reached for an expense and
        // source gets these values.
        List<String> orcados = new ArrayList<>();
        double vl_valor1, vl_valor2, vl_valor3, vl_valor4, vl_valor7, vl_valor8, vl_valor5, vl_valor6;
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            // Values 1/2, 3/4 and 5/6 are committed, liquidated and paid amounts. The first of
            // each pair is for month mes alone, and the second is cumulative up to mes. All use
            // the element record id, parent unit and source prefix.
            vl_valor1 = getEmpenhado(Util.extrairStr(itm[2]), true, Util.extrairStr(itm[3]), Util.extrairStr(itm[8]));
            vl_valor2 = getEmpenhado(Util.extrairStr(itm[2]), false, Util.extrairStr(itm[3]), Util.extrairStr(itm[8]));
            vl_valor3 = getLiquidado(Util.extrairStr(itm[2]), true, Util.extrairStr(itm[3]), Util.extrairStr(itm[8]));
            vl_valor4 = getLiquidado(Util.extrairStr(itm[2]), false, Util.extrairStr(itm[3]), Util.extrairStr(itm[8]));
            vl_valor5 = getPagamento(Util.extrairStr(itm[2]), true, Util.extrairStr(itm[3]), Util.extrairStr(itm[8]));
            vl_valor6 = getPagamento(Util.extrairStr(itm[2]), false, Util.extrairStr(itm[3]), Util.extrairStr(itm[8]));
            vl_valor7 = 0;
            vl_valor8 = 0;

            if (!orcados.contains(Util.extrairStr(itm[6]) + Util.extrairStr(itm[8]))) {
                vl_valor7 = getExercicio(Util.extrairStr(itm[6]), Util.extrairStr(itm[3]), Global.exercicio, Util.extrairStr(itm[8]));
                vl_valor8 = getCredito(Util.extrairStr(itm[6]), Util.extrairStr(itm[3]), Util.extrairStr(itm[8]));
                orcados.add(Util.extrairStr(itm[6]) + Util.extrairStr(itm[8]));
            }

            // The credit in vl_valor8 is not part of this test, so a row whose only nonzero value
            // is a credit is dropped.
            if (vl_valor1 == 0 && vl_valor2 == 0 && vl_valor3 == 0 && vl_valor4 == 0 && vl_valor5 == 0 && vl_valor6 == 0 && vl_valor7 == 0) {
                continue;
            }

            Tabela tab = new Tabela();
            // The unit id is formatted with the "##.##.##" mask and followed by the unit name.
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[3])) + " " + Util.extrairStr(itm[4]));
            tab.setFonte_recurso("Fonte de Recurso: " + Util.extrairStr(itm[8]) + " - " + Util.extrairStr(itm[9]));
            // Before 2013 the codes use the five-level mask. From 2013 on, a three-digit level is
            // appended.
            if (Global.exercicio < 2013) {
                tab.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[1]));
                tab.setElemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[6])) + " " + Util.extrairStr(itm[7]));
            } else {
                tab.setDespesa(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(itm[0])) + " " + Util.extrairStr(itm[1]));
                tab.setElemento(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(itm[6])) + " " + Util.extrairStr(itm[7]));
            }
            // Authorized amount: budget plus credits. For example, 1000 budgeted and 200 in
            // credits give 1200.
            tab.setValor0(vl_valor7 + vl_valor8);
            tab.setValor1(vl_valor1);
            tab.setValor2(vl_valor2);
            tab.setValor3(vl_valor3);
            tab.setValor4(vl_valor4);
            tab.setValor5(vl_valor5);
            tab.setValor6(vl_valor6);
            tab.setValor7(vl_valor7);
            // saldo1 is cumulative committed minus cumulative liquidated, and divida is cumulative
            // liquidated minus cumulative paid. For example, 500, 300 and 250 give 200 and 50.
            tab.setSaldo1(vl_valor2 - vl_valor4);
            tab.setDivida(vl_valor4 - vl_valor6);
            lista.add(tab);

            try {
                // The copy is shallow, which is enough because every field is a primitive or a
                // String. It is relabelled CONSOLIDADO and appended only after the loop, so every
                // per-source row comes before all consolidated rows. Tabela implements Cloneable,
                // so super.clone succeeds.
                Tabela tabConsolidado = tab.clone();
                tabConsolidado.setFonte_recurso("CONSOLIDADO");
                listaConsolidado.add(tabConsolidado);
            } catch (CloneNotSupportedException ex) {
                Logger.getLogger(RptBalanceteSubUA.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        lista.addAll(listaConsolidado);
        return lista;
    }

    /**
     * Sums credits on fichas of types O, S, E and X dated up to month mes, always cumulatively.
     * The filters are the organ filter, the parent unit and the first six characters of the
     * expense code. id_despesa needs at least six characters, or substring throws. A SUM over no
     * rows is SQL NULL, which getDouble returns as 0. An SQLException is logged and also yields 0.
     */
    public double getCredito(String id_despesa, String id_executora, String recurso) {
        String orgaoTipo;
        // Individual mode restricts to the quoted current organ. Otherwise the raw where list is
        // used as organ ids.
        if (this.individual) {
            orgaoTipo = Util.quotarStr(Global.Orgao.id);
        } else {
            orgaoTipo = this.where;
        }
        // The query uses the left-joined FH, D and UN columns in its WHERE clause, so credits with
        // no matching ficha, expense or unit drop out.
        String condicao = " AND EXTRACT(MONTH FROM C.DATA) <= " + mes;
        String sql = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C \n"
                + "left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = C.ID_FICHA AND FH.ID_ORGAO = C.ID_ORGAO AND FH.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "left JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "left JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO\n"
                + "where FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "and C.ID_EXERCICIO = " + exercicio + "\n"
                + "AND C.ID_ORGAO IN (" + orgaoTipo + ")\n"
                + "AND UN.ID_UNIDADE =  " + Util.quotarStr(id_executora) + "\n"
                + "AND substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(id_despesa.substring(0, 6)) + condicao;
        try (EddyStatement stm = transacao.createEddyStatement()) {
            try (ResultSet rs = stm.executeQuery(sql)) {
                if (rs.next()) {
                    return rs.getDouble(1);
                }
            }
        } catch (SQLException e) {
            Logger.getLogger(RptBalanceteSubUA.class.getName()).log(Level.WARNING, "Falha ao obter valor de crédito.\n{0}", e.getMessage());
        }
        return 0D;
    }

    /**
     * Sums the original budget (VL_ORCADA) of type O fichas for year ano, the organ filter, the
     * six-character expense code and the source prefix. It has no unit filter and no month filter,
     * so the amount covers the whole year across all units. NULL and errors give 0, as in
     * getCredito.
     */
    public double getExercicio(String id_despesa, String id_executora, int ano, String recurso) {
        String orgaoTipo;
        if (this.individual) {
            orgaoTipo = Util.quotarStr(Global.Orgao.id);
        } else {
            orgaoTipo = this.where;
        }
        String sql = "SELECT SUM(FH.VL_ORCADA)  FROM CONTABIL_FICHA_DESPESA FH \n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO\n"
                + "where FH.TIPO_FICHA IN ('O')\n"
                + "and FH.ID_EXERCICIO = " + ano + "\n"
                + "AND FH.ID_ORGAO IN (" + orgaoTipo + ")\n"
                + "AND substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(id_despesa.substring(0, 6)) + "\n"
                + "AND SUBSTRING(FH.ID_RECURSO, 1, 2) = " + Util.quotarStr(recurso);
        try (EddyStatement stm = transacao.createEddyStatement()) {
            try (ResultSet rs = stm.executeQuery(sql)) {
                if (rs.next()) {
                    return rs.getDouble(1);
                }
            }
        } catch (SQLException e) {
            Logger.getLogger(RptBalanceteSubUA.class.getName()).log(Level.WARNING, "Falha ao obter valor orçado.\n{0}", e.getMessage());
        }
        return 0D;
    }

    /**
     * Unlike getEmpenhado, this matches every sub-element whose parent is id_despesa and applies
     * no source filter. It returns the committed total for a whole expense in one parent unit.
     */
    public double getTotalEmpenhado(String id_despesa, boolean mensal, String id_executora) {
        String condicao;
        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        }

        String orgaoTipo;
        if (this.individual) {
            orgaoTipo = Util.quotarStr(Global.Orgao.id);
        } else {
            orgaoTipo = this.where;
        }

        // Only commitments of types EMO and EOA are counted. mensal selects the exact month or the
        // cumulative range up to mes.
        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO\n"
                + "WHERE E.ID_EXERCICIO = " + exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + orgaoTipo + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
                + "AND UN.ID_UNIDADE =  " + Util.quotarStr(id_executora) + "\n"
                + "AND D.ID_PARENTE = " + Util.quotarStr(id_despesa) + condicao;
        try (EddyStatement stm = transacao.createEddyStatement()) {
            try (ResultSet rs = stm.executeQuery(sql)) {
                if (rs.next()) {
                    return rs.getDouble(1);
                }
            }
        } catch (SQLException e) {
            Logger.getLogger(RptBalanceteSubUA.class.getName()).log(Level.WARNING, "Falha ao obter valor empenhado.\n{0}", e.getMessage());
        }
        return 0D;

    }

    /**
     * Sums commitments of types EMO and EOA for the year, organ filter, parent unit and source
     * prefix, restricted to the single sub-element whose record id is id_despesa. NULL and errors
     * give 0.
     */
    public double getEmpenhado(String id_despesa, boolean mensal, String id_executora, String recurso) {
        String condicao;
        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM E.DATA) <= " + mes;
        }

        String orgaoTipo;
        if (this.individual) {
            orgaoTipo = Util.quotarStr(Global.Orgao.id);
        } else {
            orgaoTipo = this.where;
        }
        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO\n"
                + "WHERE E.ID_EXERCICIO = " + exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + orgaoTipo + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA') \n"
                + "AND UN.ID_UNIDADE =  " + Util.quotarStr(id_executora) + "\n"
                + "AND SUBSTRING(F.ID_RECURSO, 1, 2) = " + Util.quotarStr(recurso) + "\n"
                + "AND D.ID_REGDESPESA = " + Util.quotarStr(id_despesa) + condicao;
        try (EddyStatement stm = transacao.createEddyStatement()) {
            try (ResultSet rs = stm.executeQuery(sql)) {
                if (rs.next()) {
                    return rs.getDouble(1);
                }
            }
        } catch (SQLException e) {
            Logger.getLogger(RptBalanceteSubUA.class.getName()).log(Level.WARNING, "Falha ao obter valor empenhado.\n{0}", e.getMessage());
        }
        return 0D;

    }

    /**
     * The year comes from the liquidation date, not from an exercise column, and types SEO and SOA
     * are counted alongside EMO and EOA. The unit, source and sub-element filters go through the
     * liquidated commitment.
     */
    public double getLiquidado(String id_despesa, boolean mensal, String id_executora, String recurso) {
        String condicao;
        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM L.DATA) <= " + mes;
        }
        String orgaoTipo;

        if (this.individual) {
            orgaoTipo = Util.quotarStr(Global.Orgao.id);
        } else {
            orgaoTipo = this.where;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON L.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = EM.ID_FICHA AND F.ID_ORGAO = EM.ID_ORGAO AND F.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO\n"
                + "WHERE EXTRACT(YEAR FROM L.DATA) = " + exercicio + "\n"
                + "AND EM.ID_ORGAO IN (" + orgaoTipo + ")\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND UN.ID_UNIDADE =  " + Util.quotarStr(id_executora) + "\n"
                + "AND SUBSTRING(F.ID_RECURSO, 1, 2) = " + Util.quotarStr(recurso) + "\n"
                + "AND D.ID_REGDESPESA = " + Util.quotarStr(id_despesa) + condicao;
        try (EddyStatement stm = transacao.createEddyStatement()) {
            try (ResultSet rs = stm.executeQuery(sql)) {
                if (rs.next()) {
                    return rs.getDouble(1);
                }
            }
        } catch (SQLException e) {
            Logger.getLogger(RptBalanceteSubUA.class.getName()).log(Level.WARNING, "Falha ao obter valor liquidado.\n{0}", e.getMessage());
        }
        return 0D;

    }

    /**
     * Payments are matched through their commitment. They are filtered by the payment's exercise,
     * the four commitment types, the parent unit, the source prefix and the sub-element record id.
     * mensal selects the exact month or the cumulative range up to mes.
     */
    public double getPagamento(String id_despesa, boolean mensal, String id_executora, String recurso) {
        String condicao;
        if (mensal) {
            condicao = " AND EXTRACT(MONTH FROM P.DATA) = " + mes;
        } else {
            condicao = " AND EXTRACT(MONTH FROM P.DATA) <= " + mes;
        }

        String orgaoTipo;
        if (this.individual) {
            orgaoTipo = Util.quotarStr(Global.Orgao.id);
        } else {
            orgaoTipo = this.where;
        }

        String sql = "SELECT SUM(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P \n"
                + "INNER JOIN CONTABIL_EMPENHO EM ON P.ID_REGEMPENHO = EM.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = EM.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = EM.ID_FICHA AND F.ID_ORGAO = EM.ID_ORGAO AND F.ID_EXERCICIO = EM.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_UNIDADE UN ON UN.ID_UNIDADE = U.ID_PARENTE AND UN.ID_EXERCICIO = U.ID_EXERCICIO\n"
                + "WHERE P.ID_EXERCICIO = " + exercicio + "\n"
                + "AND EM.ID_ORGAO IN (" + orgaoTipo + ")\n"
                + "AND EM.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') \n"
                + "AND UN.ID_UNIDADE =  " + Util.quotarStr(id_executora) + "\n"
                + "AND SUBSTRING(F.ID_RECURSO, 1, 2) = " + Util.quotarStr(recurso) + "\n"
                + "AND D.ID_REGDESPESA = " + Util.quotarStr(id_despesa) + condicao;
        try (EddyStatement stm = transacao.createEddyStatement()) {
            try (ResultSet rs = stm.executeQuery(sql)) {
                if (rs.next()) {
                    return rs.getDouble(1);
                }
            }
        } catch (SQLException e) {
            Logger.getLogger(RptBalanceteSubUA.class.getName()).log(Level.WARNING, "Falha ao obter valor de pagamento.\n{0}", e.getMessage());
        }
        return 0D;
    }

    /**
     * One report row, read by the template through its getters. As an inner class it needs an
     * enclosing instance, which getRelatorio provides. getRelatorio fills the four text fields,
     * valor0 to valor7, saldo1 and divida.
     */
    public class Tabela implements Cloneable {

        private int ficha;
        private String elemento;
        private String unidade;
        private String despesa;
        private String fonte_recurso;
        private double orcada;
        private double movimento;
        private double especial;
        private double recurso;
        /**
         * valor1/valor2, valor3/valor4 and valor5/valor6 pair the monthly and cumulative
         * committed, liquidated and paid amounts, in that order.
         */
        private double valor1;
        private double valor2;
        private double saldo;
        private double valor3;
        private double valor4;
        /**
         * Cumulative committed minus cumulative liquidated.
         */
        private double saldo1;
        private double valor5;
        private double valor6;
        /**
         * Cumulative liquidated minus cumulative paid.
         */
        private double divida;
        /**
         * valor0 is the budget plus credits, while valor7 holds the budget alone. Both are 0 on
         * rows after the first for the same expense and source.
         */
        private double valor0;
        private double valor7;

        public int getFicha() {
            return ficha;
        }

        public void setFicha(int ficha) {
            this.ficha = ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public double getOrcada() {
            return orcada;
        }

        public void setOrcada(double orcada) {
            this.orcada = orcada;
        }

        public double getMovimento() {
            return movimento;
        }

        public void setMovimento(double movimento) {
            this.movimento = movimento;
        }

        public double getEspecial() {
            return especial;
        }

        public void setEspecial(double especial) {
            this.especial = especial;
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

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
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

        public double getDivida() {
            return divida;
        }

        public void setDivida(double divida) {
            this.divida = divida;
        }

        public double getRecurso() {
            return recurso;
        }

        public void setRecurso(double recurso) {
            this.recurso = recurso;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getSaldo1() {
            return saldo1;
        }

        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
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

        public double getValor0() {
            return valor0;
        }

        public void setValor0(double valor0) {
            this.valor0 = valor0;
        }

        public double getValor7() {
            return valor7;
        }

        public void setValor7(double valor7) {
            this.valor7 = valor7;
        }

        public String getFonte_recurso() {
            return fonte_recurso;
        }

        public void setFonte_recurso(String fonte_recurso) {
            this.fonte_recurso = fonte_recurso;
        }

        /*
        * Método que realiza a clonagem de um objeto.
         */
        @Override
        public Tabela clone() throws CloneNotSupportedException {
            //clona o objeto
            return (Tabela) super.clone();
        }
    }
}
