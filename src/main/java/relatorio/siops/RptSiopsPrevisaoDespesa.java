/*
 * Builds a SIOPS budget-execution expense report and hands it to JasperReports. The constructor
 * stores the period, the organ filter and the output mode, and opens a progress dialog.
 * exibirRelatorio then calls getRelatorio. That method runs one query listing expense fichas under
 * subfunctions whose parent function code is '10'. For each row it calls getOrcada, getMovimento,
 * getEmpenhado, getLiquidacao and getPagamento to fill a Tabela bean. These amount queries share
 * the organ list in where, the month bound bim2 and Global.exercicio. The beans, the organ header
 * data and the EXERCICIO signature names feed a compiled template, which is either shown in a
 * viewer or printed directly.
 */
package relatorio.siops;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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
 * One instance serves one report run: construct it, which shows the progress dialog, then call
 * exibirRelatorio, which disposes that dialog when it finishes.
 */
public class RptSiopsPrevisaoDespesa {

    /**
     * Opened in the constructor; getRelatorio sets its maximum to the main query's row count, and
     * exibirRelatorio disposes it.
     */
    private DlgProgresso progress;
    /**
     * Database access used by every query in this class.
     */
    private Acesso acesso;
    private String titulo = "";
    private String cmd = "";
    private String ano;
    private String mes;
    /**
     * Start month of the period; it is read only when an amount method receives bim true.
     */
    private int bim1;
    /**
     * End month; every amount query except getOrcada limits dates by it, either as an upper bound
     * or as the end of the bim1 range.
     */
    private int bim2;
    /**
     * Period label printed in the title; only the exact text "6º BIMESTRE" turns on the
     * ultimo_bimestre template flag.
     */
    private String bimestre;
    /**
     * Inserted verbatim inside SQL IN (...) clauses to restrict organs, so it must already be a
     * valid SQL value list.
     */
    private String where;
    /**
     * True shows the report in a viewer; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Maps the three-character fonte code, taken from characters 2 to 4 of FONTE_RECURSO_DALLELIX,
     * to the description printed after it.
     */
    private HashMap<String, String> mapFonteRecurso = new HashMap<>();

    /**
     * Opens the progress dialog right away, before any query runs, and fills the fonte map, so
     * exibirRelatorio can be called straight after construction.
     */
    public RptSiopsPrevisaoDespesa(Acesso a, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao, Dialog dlg) {
        acesso = a;
        ver_tela = visualizar;
        mes = mes;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        where = condicao;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label is drawn before the long-running queries begin.
        progress.update(progress.getGraphics());
        preencheMap();
    }

    /**
     * Filled once per instance. A code missing from this table makes getRelatorio print the word
     * null after the code, because Java string concatenation renders a null description that way.
     */
    private void preencheMap() {
        mapFonteRecurso.put("001", "Recursos Ordinários");
        mapFonteRecurso.put("090", "Outros Recursos Não Vinculados");
        mapFonteRecurso.put("111", "Receitas de Impostos e de Transferência de Impostos - Educação");
        mapFonteRecurso.put("112", "Transferências do FUNDEB 60%");
        mapFonteRecurso.put("113", "Transferências do FUNDEB 40%");
        mapFonteRecurso.put("114", "Transferências do FUNDEB 60% ? Complementação da União");
        mapFonteRecurso.put("115", "Transferências do FUNDEB 40% ? Complementação da União");
        mapFonteRecurso.put("120", "Transferência do Salário-Educação");
        mapFonteRecurso.put("121", "Transferências de Recursos do FNDE Referentes ao Programa Dinheiro Direto na Escola (PDDE)");
        mapFonteRecurso.put("122", "Transferências de Recursos do FNDE Referentes ao Programa Nacional de Alimentação Escolar (PNAE)");
        mapFonteRecurso.put("123", "Transferências de Recursos do FNDE Referentes ao Programa Nacional de Apoio ao Transporte Escolar (PNATE)");
        mapFonteRecurso.put("124", "Outras Transferências de Recursos do FNDE");
        mapFonteRecurso.put("125", "Transferências de Convênios - Educação");
        mapFonteRecurso.put("130", "Operações de Crédito Vinculadas à Educação");
        mapFonteRecurso.put("140", "Royalties do Petróleo destinados à Educação");
        mapFonteRecurso.put("190", "Outros Recursos Destinados à Educação");
        mapFonteRecurso.put("211", "Receitas de Impostos e de Transferência de Impostos - Saúde");
        mapFonteRecurso.put("212", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal");
        mapFonteRecurso.put("213", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Estadual");
        // Entries 214 and 215 are never looked up by getRelatorio, because its query relabels
        // those codes as 212 before the map is read.
        mapFonteRecurso.put("214", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal");
        mapFonteRecurso.put("215", "Transferências Fundo a Fundo de Recursos do SUS provenientes do Governo Federal");
        mapFonteRecurso.put("220", "Transferências de Convênios destinadas à Saúde");
        mapFonteRecurso.put("230", "Operações de Crédito vinculadas à Saúde");
        mapFonteRecurso.put("240", "Royalties do Petróleo destinados à Saúde");
        mapFonteRecurso.put("290", "Outros Recursos Destinados à Saúde");
        mapFonteRecurso.put("311", "Transferência de Recursos do Fundo Nacional de Assistência Social - FNAS");
        mapFonteRecurso.put("312", "Transferências de Convênios - Assistência Social");
        mapFonteRecurso.put("390", "Outros Recursos Destinados à Assistência Social");
        mapFonteRecurso.put("410", "Recursos destinados ao RPPS - Plano Previdenciário");
        mapFonteRecurso.put("420", "Recursos destinados ao RPPS - Plano Financeiro");
        mapFonteRecurso.put("450", "Recursos destinados ao RGPS");
        mapFonteRecurso.put("910", "Recursos próprios dos consórcios");
        mapFonteRecurso.put("920", "Recursos de Operações de Crédito");
        mapFonteRecurso.put("940", "Outras vinculações de transferências");
        mapFonteRecurso.put("950", "Outras vinculações de taxas e contribuições");
        mapFonteRecurso.put("970", "Recursos extraorçamentários");
        mapFonteRecurso.put("980", "Recursos não classificados ? a classificar");
        mapFonteRecurso.put("990", "Outras Destinações Vinculadas de Recursos");

    }

    
    /**
     * Runs getRelatorio first, so the progress dialog tracks the slow per-row queries. It then
     * gathers the header and signature parameters and fills the template.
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
        // Reads the current organ's name, coat of arms and location using Global.Orgao.id,
        // independently of the organ list held in where.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read. If it is missing or any read throws, the message is
            // printed, orgao, cidade and estado stay null, and the report is still produced.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);

            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // When no image bytes came back, the icon keeps no image, so the logo parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user name, a dash, and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        nome_bim = "PERÍODO: " + bimestre;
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
        
                // Signature names and roles come from the EXERCICIO row of the current exercicio
                // and are passed to the template under role-specific keys.
                sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, "
                + "ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;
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
               
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);
        // Template flag that is true only when bimestre equals "6º BIMESTRE" exactly, including
        // case and the ordinal sign.
        parametros.put("ultimo_bimestre", bimestre.equals("6º BIMESTRE"));
        JasperPrint impressao = null;
        try {
            // The compiled template is loaded from the classpath; a missing resource or a fill
            // error ends in the error dialog below.
            InputStream input = getClass().getResourceAsStream("/rpt/SIOPSprevisao_execucao_despesa.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing; printReport with false prints without
                // showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after success or failure and closes the dialog the constructor opened; the
        // viewer window stays open on its own.
        progress.dispose();
    }

    /**
     * Builds one Tabela per query row and fills it with dotação and execution amounts. The ORDER
     * BY (recurso, subfunction id, expense code, raw fonte) keeps rows of one group next to each
     * other. The repeat check below depends on that order, because it only compares each row with
     * the last row that computed dotação.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        // Column 1 is the raw fonte code and column 2 the same code with 214 and 215 relabelled as
        // 212. Columns 3 and 4 are the subfunction label and id, and 5 and 6 the ficha's expense
        // label and first eight characters. Columns 7 and 8 are the same pair for the parent of
        // the commitment's subelement. The right join keeps fichas that have no commitment, whose
        // columns 7 and 8 come back null. DISTINCT collapses the many commitments that share a
        // subelement parent.
        String sql = "SELECT DISTINCT substring(fh.FONTE_RECURSO_DALLELIX FROM 2 FOR 3)AS fonte_recurso,"
                + "CASE substring(fh.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) WHEN '214' THEN '212'\n"
                + "WHEN '215' THEN '212' ELSE substring(fh.FONTE_RECURSO_DALLELIX FROM 2 FOR 3) END AS recurso, S.ID_FUNCAO||' '||S.NOME, S.ID_REGFUNCAO, \n"
                + "substring(de.ID_DESPESA FROM 1 FOR 8) || ' ' || de.NOME, substring(de.ID_DESPESA FROM 1 FOR 8),\n"
                + "substring(dp.ID_DESPESA FROM 1 FOR 8) || ' ' || dp.NOME, substring(dp.ID_DESPESA FROM 1 FOR 8)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "right JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "left JOIN CONTABIL_DESPESA DP ON DP.ID_REGDESPESA = D.ID_PARENTE_2\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE FH.ID_ORGAO IN (" + where + ") AND FH.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND F.ID_FUNCAO = '10'\n"
                + "ORDER BY 2, 4, 6, 1";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is the raw row count, which includes rows skipped later.
        int registro = qry.getRowCount();
        progress.setMaxProgress(registro);
        int i = 0;
        String despesa = "";
        String sub_funcao = "";
        String fonte_recurso = "";
        while (qry.next()) {           
            // Rows whose raw fonte code is 560 are dropped before a bean is created.
            if ("560".equals(qry.getString(1))) { 
                continue;
            }
            Tabela tab = new Tabela();
            // i counts only rows that pass the 560 check, because skipped rows never reach the
            // increment at the end of the loop.
            progress.setProgress(i);
            // A 212 recurso, which also covers raw 214 and 215, takes the first branch. Every
            // other non-empty code except raw 930 takes the second.
            if (qry.getString(2) != null && !qry.getString(2).isEmpty()) {
                // fontes 214 e 215 vêm agrupadas como 212 na coluna 2
                if("212".equalsIgnoreCase(qry.getString(2))) {
                    // The label always reads 212 with the 212 description, while the amount
                    // queries below still pass the raw code from column 1. So a row with raw fonte
                    // 214 shows "212 ..." but sums only amounts coded 214.
                    tab.setFonte_recurso("212 " + mapFonteRecurso.get(qry.getString(2)));                    
                    tab.setSub_funcao(qry.getString(3));
                    tab.setDescricao_despesa(qry.getString(5));
                    tab.setDescricao_subelemento(qry.getString(7));

                    // Dotação is filled only on the first row of a run with the same expense code,
                    // subfunction and raw fonte. Later rows get zero because getOrcada and
                    // getMovimento ignore the subelement and would return the same totals again.
                    // Example: two rows for one expense, subfunction and fonte 214 that differ
                    // only in subelement give dotação on the first row and 0 on the second.
                    if (despesa.equals(qry.getString(6)) && sub_funcao.equals(qry.getString(3)) && fonte_recurso.equals(qry.getString(1))) {
                        tab.setDotacao_inicial(0D);
                        tab.setDotacao_atualizada(0D);
                    } else {
                        double vl_orcada = getOrcada(qry.getString(4), "S", qry.getString(6), qry.getString(1));//fonte
                        tab.setDotacao_inicial(vl_orcada);
                        double vl_movi = getMovimento(qry.getString(4), false, "S", qry.getString(6), qry.getString(1));//fonte
                        // Updated dotação is the original budget plus credit movements through
                        // month bim2; for example, 1000.00 budgeted plus 250.00 in credits gives
                        // 1250.00.
                        double vl_atualizar = vl_movi + vl_orcada;
                        tab.setDotacao_atualizada(vl_atualizar);
                        // These three remember the group just computed; they start as empty
                        // strings, so the first row always computes dotação.
                        despesa = qry.getString(6);
                        sub_funcao = qry.getString(3);
                        fonte_recurso = qry.getString(1);
                    }
                    // Execution amounts are computed on every row, per subelement parent from
                    // column 8. They are cumulative through month bim2 because bim is passed as
                    // false.
                    double vl_empenho = getEmpenhado(qry.getString(4), false, "S", qry.getString(6), qry.getString(1), qry.getString(8));
                    tab.setDesp_empenhada(vl_empenho);
                    double vl_liquida2 = getLiquidacao(qry.getString(4), false, "S", qry.getString(6), qry.getString(1), qry.getString(8));
                    tab.setDesp_liquidada(vl_liquida2);
                    double vl_pagamento = getPagamento(qry.getString(4), false, "S", qry.getString(6), qry.getString(1), qry.getString(8));
                    tab.setDesp_paga(vl_pagamento);
                    
                    lista.add(tab);
                
                } else if (!"930".equalsIgnoreCase(qry.getString(1))) {
                    // In this branch column 2 equals column 1, so the label is the code followed
                    // by its map description.
                    tab.setFonte_recurso(qry.getString(2) + " " + mapFonteRecurso.get(qry.getString(2)));
                    tab.setSub_funcao(qry.getString(3));
                    tab.setDescricao_despesa(qry.getString(5));
                    tab.setDescricao_subelemento(qry.getString(7));

                    // Same repeat check as the 212 branch, but the remembered fonte here is the
                    // full label. Since the label is built from the code, equal labels mean equal
                    // codes. A value remembered by the 212 branch is a bare code and never equals
                    // a label, so switching branches always recomputes.
                    if (despesa.equals(qry.getString(6)) && sub_funcao.equals(qry.getString(3)) && fonte_recurso.equals(tab.getFonte_recurso())) {
                        tab.setDotacao_inicial(0D);
                        tab.setDotacao_atualizada(0D);
                    } else {
                        double vl_orcada = getOrcada(qry.getString(4), "S", qry.getString(6), qry.getString(1));//fonte
                        tab.setDotacao_inicial(vl_orcada);
                        double vl_movi = getMovimento(qry.getString(4), false, "S", qry.getString(6), qry.getString(1));//fonte
                        double vl_atualizar = vl_movi + vl_orcada;
                        tab.setDotacao_atualizada(vl_atualizar);
                        despesa = qry.getString(6);
                        sub_funcao = qry.getString(3);
                        fonte_recurso = tab.getFonte_recurso();
                    }
                    double vl_empenho = getEmpenhado(qry.getString(4), false, "S", qry.getString(6), qry.getString(1), qry.getString(8));
                    tab.setDesp_empenhada(vl_empenho);
                    double vl_liquida2 = getLiquidacao(qry.getString(4), false, "S", qry.getString(6), qry.getString(1), qry.getString(8));
                    tab.setDesp_liquidada(vl_liquida2);
                    double vl_pagamento = getPagamento(qry.getString(4), false, "S", qry.getString(6), qry.getString(1), qry.getString(8));
                    tab.setDesp_paga(vl_pagamento);
                    
                    lista.add(tab);
                }
            } else {
                tab.setFonte_recurso("SEM FONTE DE RECURSO PREENCHIDO");
            }
            i++;
        }
        return lista;
    }

    /**
     * Sums commitment values of types EMO and EOA for one subfunction, ficha expense code, fonte
     * and subelement parent. With bim true, commitment months are limited to bim1 through bim2;
     * with false, every month up to bim2 counts. alias names the table whose ID_REGFUNCAO is
     * matched; getRelatorio passes S, the subfunction.
     */
    public double getEmpenhado(String id_regfuncao, boolean bim, String alias, String despesa, String fonte_recurso, String subelemento) {
        String condicao = "";
        String sql_intra = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM E.DATA) <= " + bim2;
        }

        // The inner joins drop commitments whose ficha, subfunction, subelement or subelement
        // parent cannot be resolved, so the left join on the ficha acts as an inner join. A null
        // or empty fonte restricts to fichas with no fonte code rather than removing the filter.
        String sql = "SELECT SUM(E.VALOR)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DP ON DP.ID_REGDESPESA = D.ID_PARENTE_2\n"
                + "WHERE " + sql_intra + "\n"
                + "E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + condicao
                + "\nAND SUBSTRING(DP.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(subelemento)
                + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(despesa)
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");

        // No result row yields 0.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Uses the same filters as getEmpenhado, but sums liquidation values by the liquidation's own
     * month and also accepts commitment types SEO and SOA.
     */
    public double getLiquidacao(String id_regfuncao, boolean bim, String alias, String despesa, String fonte_recurso, String subelemento) {
        String condicao = "";
        String sql_intra = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        // Each liquidation is tied to its commitment through ID_REGEMPENHO, and the ficha, expense
        // and fonte filters all apply to that commitment's ficha.
        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DP ON DP.ID_REGDESPESA = D.ID_PARENTE_2\n"
                + "WHERE " + sql_intra + "\n"
                + "E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + condicao
                + "\nAND SUBSTRING(DP.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(subelemento)
                + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(despesa)
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Mirrors getLiquidacao over CONTABIL_PAGAMENTO; here L names the payment table, so the month
     * filter uses the payment date.
     */
    public double getPagamento(String id_regfuncao, boolean bim, String alias, String despesa, String fonte_recurso, String subelemento) {
        String condicao = "";
        String sql_intra = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM L.DATA) <= " + bim2;
        }

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO L\n"
                + "left JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DP ON DP.ID_REGDESPESA = D.ID_PARENTE_2\n"
                + "WHERE " + sql_intra + "\n"
                + "E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO IN (" + where + ")\n"
                + "AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + condicao
                + "\nAND SUBSTRING(DP.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(subelemento)
                + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(despesa)
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums the original budget VL_ORCADA of type-O fichas for one subfunction, expense code and
     * fonte. It has no date limit, so the value is the same for every period.
     */
    public double getOrcada(String id_regfuncao, String alias, String despesa, String fonte_recurso) {
        String condicao = "";
        String sql_intra = "";

        condicao = "\nAND " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        // The expense code is matched on the ficha's own expense (alias D here), whereas the
        // execution queries also match a subelement parent.
        String sql = "SELECT SUM(FH.VL_ORCADA)\n"
                + "FROM CONTABIL_FICHA_DESPESA FH  \n"
                + "left JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND FH.ID_EXERCICIO = " + Global.exercicio
                + condicao
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(despesa)
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Sums credit movements on fichas of types O, S, E and X for one subfunction, expense code and
     * fonte; getRelatorio adds the result to getOrcada to get updated dotação.
     */
    public double getMovimento(String id_regfuncao, boolean bim, String alias, String despesa, String fonte_recurso) {
        String condicao = "";
        String sql_intra = "";

        condicao = "\nand " + alias + ".ID_REGFUNCAO = " + Util.quotarStr(id_regfuncao);

        // With bim false, as getRelatorio passes, credits dated in any month up to bim2 count.
        if (bim) {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) BETWEEN " + bim1 + " AND " + bim2;
        } else {
            condicao += "\nAND EXTRACT(MONTH FROM CR.DATA) <= " + bim2;
        }

        // The exercicio filter applies to the credit row, while the organ filter applies to its
        // ficha.
        String sql = "SELECT SUM(CR.VALOR)\n"
                + "FROM CONTABIL_CREDITO CR \n"
                + "left JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = CR.ID_FICHA AND FH.ID_ORGAO = CR.ID_ORGAO AND FH.ID_EXERCICIO = CR.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE\n"
                + "WHERE " + sql_intra + " FH.TIPO_FICHA IN ('O', 'S', 'E', 'X')\n"
                + "AND FH.ID_ORGAO IN (" + where + ")\n"
                + "AND CR.ID_EXERCICIO = " + Global.exercicio
                + condicao
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) = " + Util.quotarStr(despesa)
                + (fonte_recurso != null && !fonte_recurso.isEmpty() ? "\nAND SUBSTRING(FH.FONTE_RECURSO_DALLELIX, 2, 3) = " + Util.quotarStr(fonte_recurso) : "\nAND FH.FONTE_RECURSO_DALLELIX is null ");

        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? qry.getDouble(1) : 0;
    }

    /**
     * Report row bean that JRBeanCollectionDataSource reads through its getters, so renaming a
     * property means renaming the matching field in the template. Amount fields are Double
     * wrappers and stay null until getRelatorio sets them.
     */
    public class Tabela {

        /**
         * The code followed by its description, for example "212 " plus the 212 map entry.
         */
        private String fonte_recurso;
        private String sub_funcao;
        private String descricao_despesa;
        private String descricao_subelemento;
        /**
         * Set to zero on rows that repeat the previous group's expense, subfunction and fonte.
         */
        private Double dotacao_inicial;
        private Double dotacao_atualizada;
        private Double desp_empenhada;
        private Double desp_liquidada;
        private Double desp_paga;

        public String getDescricao_subelemento() {
            return descricao_subelemento;
        }

        public void setDescricao_subelemento(String descricao_subelemento) {
            this.descricao_subelemento = descricao_subelemento;
        }
        
        
        public String getFonte_recurso() {
            return fonte_recurso;
        }

        public void setFonte_recurso(String fonte_recurso) {
            this.fonte_recurso = fonte_recurso;
        }

        public String getSub_funcao() {
            return sub_funcao;
        }

        public void setSub_funcao(String sub_funcao) {
            this.sub_funcao = sub_funcao;
        }

        public String getDescricao_despesa() {
            return descricao_despesa;
        }

        public void setDescricao_despesa(String descricao_despesa) {
            this.descricao_despesa = descricao_despesa;
        }

        public Double getDotacao_inicial() {
            return dotacao_inicial;
        }

        public void setDotacao_inicial(Double dotacao_inicial) {
            this.dotacao_inicial = dotacao_inicial;
        }

        public Double getDotacao_atualizada() {
            return dotacao_atualizada;
        }

        public void setDotacao_atualizada(Double dotacao_atualizada) {
            this.dotacao_atualizada = dotacao_atualizada;
        }

        public Double getDesp_empenhada() {
            return desp_empenhada;
        }

        public void setDesp_empenhada(Double desp_empenhada) {
            this.desp_empenhada = desp_empenhada;
        }

        public Double getDesp_liquidada() {
            return desp_liquidada;
        }

        public void setDesp_liquidada(Double desp_liquidada) {
            this.desp_liquidada = desp_liquidada;
        }

        public Double getDesp_paga() {
            return desp_paga;
        }

        public void setDesp_paga(Double desp_paga) {
            this.desp_paga = desp_paga;
        }
    }

}
