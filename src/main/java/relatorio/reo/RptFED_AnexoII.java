/*
 * Builds a bimonthly report of budget execution by function and subfunction, split into a
 * non-intra group and an intra group, then fills it through JasperReports from a list of Tabela
 * beans. The constructor stores the month window and the organ filter and opens a progress dialog.
 * exibirRelatorio calls getRelatorio. That method reads the distinct function/subfunction rows and
 * runs a dozen aggregate queries per row through getOrcada, getMovimento, getEmpenhado and
 * getLiquidacao. The *Intra helpers fill group-wide totals on one row per group. All queries share
 * bim1, bim2, where and Global.exercicio, and setPublica and setVlPublicacao must be called before
 * exibirRelatorio to take effect.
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

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * An instance serves one run: exibirRelatorio disposes the progress dialog the constructor opened,
 * and the running totals below are never reset.
 */
public class RptFED_AnexoII {

    /**
     * Shown by the constructor, advanced once per row in getRelatorio, and disposed at the end of
     * exibirRelatorio on both the success and the failure path.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    /**
     * First and last month of the chosen bimester. Bimester-only sums use BETWEEN bim1 AND bim2,
     * and year-to-date sums use months up to bim2. With bim1 = 3 and bim2 = 4 the windows are
     * March–April and January–April.
     */
    private int bim1;
    private int bim2;
    /**
     * Compared by exact equality in exibirRelatorio to pick the title; any text other than the six
     * "Nº BIMESTRE" labels leaves the title empty.
     */
    private String bimestre;
    /**
     * Pasted verbatim inside "IN ( ... )" on the organ id in every query, so it must already be a
     * valid SQL list of ids.
     */
    private String where;
    /**
     * True opens the filled report in a viewer; false sends it straight to the default printer
     * with no print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Changed only through setPublica; when true, exibirRelatorio adds a publication line built
     * from the organ name and vlPublicacao.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Running sums of the subfunction columns over every row getRelatorio builds. As instance
     * fields they keep growing if getRelatorio runs again on the same object.
     */
    private double vl_orcada_total = 0;
    private double vl_atualiza_total = 0;
    private double vl_empenho_bim = 0;
    private double vl_empenho_total = 0;
    private double vl_liquida_bim = 0;
    private double vl_liquida_total = 0;
    private double vl_total = 0;
    private double vl_total_intra = 0;

    /**
     * update(getGraphics()) paints the dialog at once, so it is drawn before the caller continues.
     * Its maximum is set later in getRelatorio, once the row count is known.
     */
    public RptFED_AnexoII(Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        this.progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Runs every data query first through getRelatorio, then loads the organ header and the
     * signatures, and fills /rpt/FED_anexoII.jasper with the beans and a parameter map. A failure
     * while filling, viewing or printing is reported in an error dialog rather than thrown.
     */
    public void exibirRelatorio() {
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Reads the current organ's row: column 1 name, 2 coat-of-arms bytes, 3 city, 4 state. If
        // reading throws, the message is printed and those locals stay null.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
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
        // With no bytes the icon holds no image, so the "logo" parameter gets null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // Each title starts in January because the year-to-date columns run from month 1 to bim2.
        // For example, "3º BIMESTRE" yields JANEIRO A JUNHO with the bimester MAIO-JUNHO.
        if (bimestre.equals("1º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A FEVEREIRO " + Global.exercicio + "/" + "BIMESTRE JANEIRO-FEVEREIRO";
        } else if (bimestre.equals("2º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A ABRIL " + Global.exercicio + "/" + "BIMESTRE MARÇO-ABRIL";
        } else if (bimestre.equals("3º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A JUNHO " + Global.exercicio + "/" + "BIMESTRE MAIO-JUNHO";
        } else if (bimestre.equals("4º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A AGOSTO " + Global.exercicio + "/" + "BIMESTRE JULHO-AGOSTO";
        } else if (bimestre.equals("5º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A OUTUBRO " + Global.exercicio + "/" + "BIMESTRE SETEMBRO-OUTUBRO";
        } else if (bimestre.equals("6º BIMESTRE")) {
            nome_bim = "PERÍODO: JANEIRO A DEZEMBRO " + Global.exercicio + "/" + "BIMESTRE NOVEMBRO-DEZEMBRO";
        }


        // The "orgao" parameter receives the city column, while the organ name appears only in the
        // publication line. secretaria and setor are passed as null.
        Map parametros = new HashMap();
        parametros.put("orgao", cidade);
        parametros.put("titulo", nome_bim);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        // Signature block for the current exercise and organ; only the first row returned is read.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTADOR, CARGO_CONTADOR, CONTROLE, CARGO_CONTROLE "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);

        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);

        // Present only when setPublica(true) was called beforehand. vlPublicacao is concatenated
        // as given, so an unset cost prints as "null".
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + orgao + ". Custo: R$ " + vlPublicacao + " § 3º do art. 86 da LOMF");
        }

        // Repeats the same people under a second set of keys: the third signature also becomes the
        // mayor entry and the second the finance-secretary entry. Accountant and internal-control
        // names come straight from the same row.
        parametros.put("nomePrefeito", assina3);
        parametros.put("cargoPrefeito", cargo_assina3);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", qry_as.getString("CONTADOR"));
        parametros.put("cargoContador", qry_as.getString("CARGO_CONTADOR"));
        parametros.put("nomeControleInterno", qry_as.getString("CONTROLE"));
        parametros.put("cargoControleInterno", qry_as.getString("CARGO_CONTROLE"));

        JasperPrint impressao = null;
        try {
            // Loaded from the classpath root, and the bean list built above is the report's only
            // row source.
            InputStream input = getClass().getResourceAsStream("/rpt/FED_anexoII.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The second argument false means closing the viewer window does not exit the
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing; in the viewer branch the dialog stays up until the
                // dispose below.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached after the catch as well, because the catch neither returns nor rethrows.
        progress.dispose();
    }

    /**
     * Returns one Tabela per distinct (function, subfunction, group) row, each filled by twelve
     * aggregate queries. The first row and the first row of the intra group add six more each.
     * With 40 rows that is 480 queries plus 12, all run one after another on the calling thread.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        // Column 6 is '91' when characters 3–4 of the expense code are "91" (for example
        // "3391390000"), else '90'. ORDER BY 6 therefore lists every non-intra row before every
        // intra row, each sorted by function and then subfunction code.
        String sql = "SELECT DISTINCT F.ID_FUNCAO||' '||F.NOME, F.ID_REGFUNCAO, F.ID_FUNCAO, F.ID_FUNCAO||'.'||S.ID_FUNCAO||' '||S.NOME, S.ID_REGFUNCAO,\n"
                + "CASE SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) WHEN '91' THEN '91' ELSE '90' END, F.ID_FUNCAO, S.ID_FUNCAO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE FH.ID_ORGAO IN (" + where + ") AND FH.ID_EXERCICIO = " + Global.exercicio
                + "\nORDER BY 6, F.ID_FUNCAO, S.ID_FUNCAO";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // setProgress receives i before it is incremented, so the bar goes from 0 to registro - 1.
        int registro = qry.getRowCount();
        progress.setMaxProgress(registro);

        // Group label and flag for the current row. isIntra is passed to every per-row query, so a
        // function with spending in both groups appears once in each, with separate sums.
        String nome_intra = "";
        int i = 0;
        int x = 0;
        while (qry.next()) {
            Tabela tab = new Tabela();

            progress.setProgress(i);

            boolean isIntra;
            if (qry.getString(6).equals("91")) {
                nome_intra = "DESPESA INTRA-ORÇAMENTARIA II";
                isIntra = true;
            } else {
                nome_intra = "DESPESA (EXETO INTRA-ORÇAMENTARIA) I";
                isIntra = false;
            }

            double vl_a1 = 0;
            double vl_b1 = 0;
            double vl_c1 = 0;
            double vl_d1 = 0;
            double vl_e1 = 0;
            double vl_f1 = 0;

            // x is a small state counter for the group totals in the soma fields. The first row
            // takes the non-intra branch below whatever its column 6, and x becomes 1. The next
            // row marked '91' takes this branch, and x becomes 2. From then on neither branch
            // runs, so soma fields stay 0 on every other row.
            if (x == 1 && qry.getString(6).equals("91")) {
                vl_a1 = getOrcadaIntra(true);
                vl_b1 = getMovimentoIntra(false, true);
                vl_d1 = getEmpenhadoIntra(false, true);
                vl_f1 = getLiquidacaoIntra(false, true);
                vl_c1 = getEmpenhadoIntra(true, true);
                vl_e1 = getLiquidacaoIntra(true, true);

                // Column layout of the totals: soma1 = initial allocation, soma2 = initial plus
                // credits, soma3 = bimester committed, soma4 = committed, soma5 = bimester
                // liquidated, soma6 = liquidated, soma7 = credits and soma9 = initial plus
                // credits minus liquidated.
                tab.setSoma1(vl_a1);
                tab.setSoma2(vl_b1 + vl_a1);
                tab.setSoma3(vl_c1);
                tab.setSoma4(vl_d1);
                tab.setSoma5(vl_e1);
                tab.setSoma6(vl_f1);
                tab.setSoma7(vl_b1);
                tab.setSoma9(vl_b1 + vl_a1 - vl_f1);

                double vl_a1_ = vl_a1;
                double vl_b1_a1_ = vl_b1 + vl_a1;
                double vl_c1_ = vl_c1;
                double vl_d1_ = vl_d1;
                double vl_e1_ = vl_e1;
                double vl_f1_ = vl_f1;
                double vl_b1_ = vl_b1;
                System.out.println(vl_a1_ + "  " + vl_b1_a1_ + "  "
                        + vl_c1_ + "  " + vl_d1_ + "  " + vl_e1_ + "  " + vl_f1_ + "    " + vl_b1_);
                x++;
            } else if (x == 0) {
                vl_a1 = getOrcadaIntra(false);
                vl_b1 = getMovimentoIntra(false, false);
                vl_d1 = getEmpenhadoIntra(false, false);
                vl_f1 = getLiquidacaoIntra(false, false);
                vl_c1 = getEmpenhadoIntra(true, false);
                vl_e1 = getLiquidacaoIntra(true, false);

                tab.setSoma1(vl_a1);
                tab.setSoma2(vl_b1 + vl_a1);
                tab.setSoma3(vl_c1);
                tab.setSoma4(vl_d1);
                tab.setSoma5(vl_e1);
                tab.setSoma6(vl_f1);
                tab.setSoma7(vl_b1);
                tab.setSoma9(vl_b1 + vl_a1 - vl_f1);

                x++;
            }

            // Function-level columns use column 2 with alias F. Every subfunction row of one
            // function therefore repeats identical function figures.
            tab.setFuncao(qry.getString(1));
            tab.setSubfuncao(qry.getString(4));
            tab.setIntra(nome_intra);

            // bim is false, so credits are the year-to-date sum up to bim2.
            double vl_mov = getMovimento(qry.getString(2), false, "F", isIntra);
            tab.setTotale(vl_mov);

            double vl_orcada = getOrcada(qry.getString(2), "F", isIntra);
            tab.setInicial(vl_orcada);

            // Updated allocation is initial plus credits: 1,000,000 initial and 150,000 credits
            // give 1,150,000.
            double vl_atualizada = vl_mov + vl_orcada;
            tab.setAtualizada(vl_atualizada);

            double vl_empenho1 = getEmpenhado(qry.getString(2), true, "F", isIntra);
            tab.setEmpenho1(vl_empenho1);

            double vl_empenho2 = getEmpenhado(qry.getString(2), false, "F", isIntra);
            tab.setEmpenho2(vl_empenho2);

            double vl_bimestre = getLiquidacao(qry.getString(2), true, "F", isIntra);
            tab.setLiquidada1(vl_bimestre);

            double vl_liquidada = getLiquidacao(qry.getString(2), false, "F", isIntra);
            tab.setLiquidada2(vl_liquidada);

            // The guard avoids dividing by zero or by a negative allocation. With 1,150,000
            // updated and 287,500 liquidated the percentage is 25.0; with 0 updated it is 0.
            if (vl_atualizada > 0) {
                tab.setPercentual((vl_liquidada / vl_atualizada) * 100);
            } else {
                tab.setPercentual(0);
            }
            tab.setSaldo(vl_atualizada - vl_liquidada);

            // Same six measures for the subfunction, using column 5 with alias S, and each one is
            // also added to the running totals.
            vl_orcada = getOrcada(qry.getString(5), "S", isIntra);
            tab.setDotacao(vl_orcada);
            vl_orcada_total += vl_orcada;

            double vl_movimento = getMovimento(qry.getString(5), false, "S", isIntra);
            tab.setTotal1e(vl_movimento);

            double vl_atualizar = vl_movimento + vl_orcada;
            tab.setDotacao_atual(vl_atualizar);
            vl_atualiza_total += vl_atualizar;

            vl_empenho1 = getEmpenhado(qry.getString(5), true, "S", isIntra);
            tab.setEmp1(vl_empenho1);
            vl_empenho_bim += vl_empenho1;

            vl_empenho2 = getEmpenhado(qry.getString(5), false, "S", isIntra);
            tab.setEmp2(vl_empenho2);
            vl_empenho_total += vl_empenho2;

            double vl_bim1 = getLiquidacao(qry.getString(5), true, "S", isIntra);
            tab.setLiquida1(vl_bim1);
            vl_liquida_bim += vl_bim1;

            double vl_liquida1 = getLiquidacao(qry.getString(5), false, "S", isIntra);
            tab.setLiquida2(vl_liquida1);
            vl_liquida_total += vl_liquida1;

            // Same guard and formula as the function-level percentage, applied to the subfunction
            // figures.
            if (vl_atualizar > 0) {
                tab.setPercentual1((vl_liquida1 / vl_atualizar) * 100);
            } else {
                tab.setPercentual1(0);
            }
            tab.setSaldo1(vl_atualizar - vl_liquida1);

            lista.add(tab);
            i++;
        }

        return lista;
    }

    /**
     * Sums committed value for one function or subfunction in the chosen group. The alias decides
     * the level: F is joined as the parent of S, so "F" with a function id adds all of its
     * subfunctions, while "S" with a subfunction id adds only that subfunction.
     */
    public double getEmpenhado(String id_regfuncao, boolean bim, String alias, boolean intra) {
        String condicao = "";
        String sql_intra = "";
        if (intra) {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        } else {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        // With bim true only the bimester months count; otherwise months 1 to bim2 count. The
        // exercise filter keeps both windows inside one year.
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;
        }

        // Only commitment types EMO and EOA are added here, whereas liquidations also admit SEO
        // and SOA.
        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + "\nE.ID_EXERCICIO = " + Global.exercicio
                + "\nAND E.ID_ORGAO IN (" + where + ")\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')" + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Falls back to 0 only when the query returns no row at all.
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums liquidated value for one function or subfunction. The month comes from the liquidation
     * date L.DATA, but the exercise and organ come from the commitment E joined to it.
     */
    public double getLiquidacao(String id_regfuncao, boolean bim, String alias, boolean intra) {
        String condicao = "";
        String sql_intra = "";
        if (intra) {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        } else {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + "\nE.ID_EXERCICIO = " + Global.exercicio + "\nAND E.ID_ORGAO IN (" + where
                + ")\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Year-to-date liquidated value for the whole group across every function, with no bimester
     * option; it joins only ficha and expense, not the function tables.
     */
    public double getTotalLiquidacao(boolean intra) {
        String condicao = "";
        String sql_intra = "";
        if (intra) {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        } else {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }

        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + "\nE.ID_EXERCICIO = " + Global.exercicio + "\nAND E.ID_ORGAO IN (" + where
                + ")\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums the initial allocation VL_ORCADA over fichas of type 'O'. It has no month filter
     * because the allocation is a yearly figure.
     */
    public double getOrcada(String id_regfuncao, String alias, boolean intra) {
        String condicao = "";
        String sql_intra = "";
        if (intra) {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        } else {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }

        condicao += "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums credits added to fichas of types O, S, E and X. The year comes from the credit row CR,
     * and the month from CR.DATA follows the same bim rule as getEmpenhado.
     */
    public double getMovimento(String id_regfuncao, boolean bim, String alias, boolean intra) {
        String condicao = "";
        String sql_intra = "";
        condicao += "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        if (intra) {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        } else {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }
        String sql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\nAND CR.ID_EXERCICIO = " + Global.exercicio + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Same sums as getEmpenhado without the function joins, which makes it a total for the whole
     * non-intra or intra group; getRelatorio uses it for the soma columns.
     */
    public double getEmpenhadoIntra(boolean bim, boolean intra) {
        String condicao = "";
        String sql_intra = "";
        if (intra) {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        } else {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + "\nE.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + where + ")\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')" + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Group-wide counterpart of getLiquidacao, with the same commitment types and the same use of
     * L.DATA for the month window.
     */
    public double getLiquidacaoIntra(boolean bim, boolean intra) {
        String condicao = "";
        String sql_intra = "";
        if (intra) {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        } else {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + "\nE.ID_EXERCICIO = " + Global.exercicio + "\nAND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')" + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Group-wide initial allocation; condicao stays empty, so only the group, ficha type, organs
     * and exercise filter the sum.
     */
    public double getOrcadaIntra(boolean intra) {
        String condicao = "";
        String sql_intra = "";
        if (intra) {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        } else {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }

        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + "\nFH.TIPO_FICHA IN ('O')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\nAND FH.ID_EXERCICIO = " + Global.exercicio + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Group-wide credits with the bim rule on CR.DATA; getRelatorio always calls it year-to-date.
     */
    public double getMovimentoIntra(boolean bim, boolean intra) {
        String condicao = "";
        String sql_intra = "";
        if (intra) {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) = '91' AND ";
        } else {
            sql_intra = "SUBSTRING(D.ID_DESPESA FROM 3 FOR 2) <> '91' AND ";
        }

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + "\nFH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\nAND FH.ID_ORGAO IN (" + where
                + ")\nAND CR.ID_EXERCICIO = " + Global.exercicio + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Must precede exibirRelatorio, which reads the flag when it builds the parameter map.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Inserted as text into the publication line, so any formatting must already be applied.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads values through the getters. Renaming a
     * getter changes the property name the report looks up.
     */
    public class Tabela {

        /**
         * Group label; since the accessors are getIntra and setIntra, the bean property is "intra"
         * despite the field's capital letter.
         */
        private String Intra;
        private String funcao;
        private String subfuncao;
        /**
         * Function-level columns: initial, updated, committed in the bimester and year-to-date,
         * liquidated in the bimester and year-to-date, balance, credits and percentage.
         */
        private double inicial;
        private double atualizada;
        private double empenho1;
        private double empenho2;
        private double liquidada1;
        private double liquidada2;
        private double saldo;
        private double totale;
        private double percentual;
        /**
         * Subfunction-level columns in the same order of measures, filled from the S-aliased
         * queries.
         */
        private double dotacao;
        private double dotacao_atual;
        private double emp1;
        private double emp2;
        private double liquida1;
        private double liquida2;
        private double saldo1;
        private double total1e;
        private double percentual1;
        /**
         * Group totals; set only on the two rows chosen by the x counter in getRelatorio and 0
         * elsewhere.
         */
        private double soma1;
        private double soma2;
        private double soma3;
        private double soma4;
        private double soma5;
        private double soma6;
        private double soma7;
        private double soma8;
        private double soma9;

        public Tabela() {
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public double getInicial() {
            return inicial;
        }

        public void setInicial(double inicial) {
            this.inicial = inicial;
        }

        public double getAtualizada() {
            return atualizada;
        }

        public void setAtualizada(double atualizada) {
            this.atualizada = atualizada;
        }

        public double getEmpenho1() {
            return empenho1;
        }

        public void setEmpenho1(double empenho1) {
            this.empenho1 = empenho1;
        }

        public double getEmpenho2() {
            return empenho2;
        }

        public void setEmpenho2(double empenho2) {
            this.empenho2 = empenho2;
        }

        public double getLiquidada1() {
            return liquidada1;
        }

        public void setLiquidada1(double liquidada1) {
            this.liquidada1 = liquidada1;
        }

        public double getLiquidada2() {
            return liquidada2;
        }

        public void setLiquidada2(double liquidada2) {
            this.liquidada2 = liquidada2;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getTotale() {
            return totale;
        }

        public void setTotale(double totale) {
            this.totale = totale;
        }

        public double getPercentual() {
            return percentual;
        }

        public void setPercentual(double percentual) {
            this.percentual = percentual;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public double getDotacao() {
            return dotacao;
        }

        public void setDotacao(double dotacao) {
            this.dotacao = dotacao;
        }

        public double getDotacao_atual() {
            return dotacao_atual;
        }

        public void setDotacao_atual(double dotacao_atual) {
            this.dotacao_atual = dotacao_atual;
        }

        public double getEmp1() {
            return emp1;
        }

        public void setEmp1(double emp1) {
            this.emp1 = emp1;
        }

        public double getEmp2() {
            return emp2;
        }

        public void setEmp2(double emp2) {
            this.emp2 = emp2;
        }

        public double getLiquida1() {
            return liquida1;
        }

        public void setLiquida1(double liquida1) {
            this.liquida1 = liquida1;
        }

        public double getLiquida2() {
            return liquida2;
        }

        public void setLiquida2(double liquida2) {
            this.liquida2 = liquida2;
        }

        public double getSaldo1() {
            return saldo1;
        }

        public void setSaldo1(double saldo1) {
            this.saldo1 = saldo1;
        }

        public double getTotal1e() {
            return total1e;
        }

        public void setTotal1e(double total1e) {
            this.total1e = total1e;
        }

        public double getPercentual1() {
            return percentual1;
        }

        public void setPercentual1(double percentual1) {
            this.percentual1 = percentual1;
        }

        public String getIntra() {
            return Intra;
        }

        public void setIntra(String Intra) {
            this.Intra = Intra;
        }

        public double getSoma1() {
            return soma1;
        }

        public void setSoma1(double soma1) {
            this.soma1 = soma1;
        }

        public double getSoma2() {
            return soma2;
        }

        public void setSoma2(double soma2) {
            this.soma2 = soma2;
        }

        public double getSoma3() {
            return soma3;
        }

        public void setSoma3(double soma3) {
            this.soma3 = soma3;
        }

        public double getSoma4() {
            return soma4;
        }

        public void setSoma4(double soma4) {
            this.soma4 = soma4;
        }

        public double getSoma5() {
            return soma5;
        }

        public void setSoma5(double soma5) {
            this.soma5 = soma5;
        }

        public double getSoma6() {
            return soma6;
        }

        public void setSoma6(double soma6) {
            this.soma6 = soma6;
        }

        public double getSoma7() {
            return soma7;
        }

        public void setSoma7(double soma7) {
            this.soma7 = soma7;
        }

        /**
         * getRelatorio never calls setSoma8, so this reads 0 on every row it builds.
         */
        public double getSoma8() {
            return soma8;
        }

        public void setSoma8(double soma8) {
            this.soma8 = soma8;
        }

        public double getSoma9() {
            return soma9;
        }

        public void setSoma9(double soma9) {
            this.soma9 = soma9;
        }
    }
}
