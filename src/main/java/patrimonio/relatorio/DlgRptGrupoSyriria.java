/*
 * Builds the SQL for a fixed-asset report grouped by SYRIRIA account and hands it to a report
 * class that shows or prints it. The dialog offers two modes in one ButtonGroup: an incorporation
 * period typed as two dates, or a depreciation month and year. ok() reads the form, checks the
 * dates when needed, and builds a main query and a write-off (SITUACAO 'B') query. It passes them
 * to RptGrupoSyriria, RptGrupoSyririaContabil or RptGrupoEstoque, calls exibirRelatorio and then
 * disposes the dialog. The buttons and the F5/F6 hooks all end in ok(true), ok(false) or fechar().
 * Every query also depends on the shared Global.exercicio, and several on Global.Orgao.id.
 */
package patrimonio.relatorio;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Modal report-options dialog. It overrides the eventoF5 and eventoF6 hooks of HotkeyDialog so the
 * function keys act like the Cancelar and Imprimir buttons.
 */
public class DlgRptGrupoSyriria extends HotkeyDialog {

    /**
     * Only calls super. It does not run initComponents, so every form field stays null, and ok()
     * or configurarAtalhos would fail on a dialog built only through this constructor.
     */
    public DlgRptGrupoSyriria(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Usable entry point: it builds the form, keeps the session access object, and sets the year
     * spinner to the current exercise from Global.
     */
    public DlgRptGrupoSyriria(Acesso acesso) {
        // Delegates to the two-argument constructor with no parent frame and modal set to true, so
        // showing the dialog blocks its caller until fechar() disposes it.
        this(null, true);
        // Must run before any field is touched, because initComponents creates every component
        // read below and in ok().
        initComponents();
        this.acesso = acesso;
        this.tipo = tipo;
        txtData1.requestFocus();
        // Replaces the spinner's built-in starting value of 2013 with Global.exercicio, so the
        // depreciation mode opens on the current exercise.
        spiExercicio.setValue(Global.exercicio);
    }

    /**
     * Disposes the dialog. It is the common exit for Cancelar, F5, window close handling and the
     * end of each report branch in ok().
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * visualizar is true for the Visualizar button (preview) and false for Imprimir and F6
     * (print). It is only forwarded to the report constructors. Each branch reads the form fields
     * at call time, so the values on screen when the button is pressed decide the queries.
     */
    private void ok(Boolean visualizar) {

        // The column name only feeds the join in the stock-group branch. Bens Móveis uses
        // GRUPO_SYRIRIA_PATRIMONIO and Bens Imóveis uses GRUPO_SYRIRIA.
        String campo_syriria = "GRUPO_SYRIRIA";
        // rbMovel is selected by default, so campo_syriria is GRUPO_SYRIRIA_PATRIMONIO unless Bens
        // Imóveis is chosen.
        if (rbMovel.isSelected()) {
            campo_syriria = campo_syriria + "_PATRIMONIO";
        }
        // cbIncorp and cbDepre share GroupTipo, so at most one of them is selected, and at most
        // one of the two report blocks runs per call.
        if (cbIncorp.isSelected()) {

            // Both dates are checked with Util.isDate, using the database type from acesso, before
            // any SQL is built. If either check fails, an alert is shown and ok() returns, so no
            // report opens and the dialog stays open for correction.
            if (!Util.isDate(txtData1.getText(), acesso.getSgbd()) || !Util.isDate(txtData2.getText(), acesso.getSgbd())) {
                Util.mensagemAlerta("Selecione correntamente a data inicial e final!");
                return;
            }

            // where ends with GROUP BY 1,2,3 ORDER BY 1, so it must be the last text appended
            // after sql. where_baixa carries no grouping and is appended to the same SELECT.
            String where = "";
            String where_baixa = "";
            // where_depre stays empty here. Only the stock-group branch fills it and passes it to
            // RptGrupoEstoque.
            String where_depre = "";

            where += (" WHERE T.SITUACAO in ('A', 'B') AND T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " and T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND GA.id_exercicio = " + Global.exercicio + " GROUP BY 1,2,3 ORDER BY 1");

            // Selects assets both incorporated and written off inside the typed period, for the
            // current órgão and exercise. It feeds the write-off query sql_baixa.
            where_baixa += (" WHERE T.SITUACAO = 'B' AND T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " AND T.DT_BAIXA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " AND T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND GA.id_exercicio = " + Global.exercicio);

            // The account is reached through ESTOQUE_GRUPO_SYRIRIA.desdobramento, then the expense
            // record, then the plan account. Each measure subtracts the assets written off within
            // the period from the period's totals. Example: 10 plates incorporated in the range, 2
            // of them 'B' with DT_BAIXA also in range, give QUANTIDADE 8. If the 10 sum
            // VALOR_ATUAL 5000 and those 2 hold 600, VALOR is 4400.
            String sql = " SELECT P.ID_REGPLANO as ID_GRUPO_SYRIRIA, p.ID_plano as ID_SYRIRIA, p.NOME, "
                    + " COUNT(T.PLACA) - SUM(CASE WHEN T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " AND T.SITUACAO = 'B' AND T.DT_BAIXA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " THEN 1 ELSE 0 END) AS QUANTIDADE, "
                    + " SUM(T.VALOR) - SUM(CASE WHEN T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " AND T.SITUACAO = 'B' AND T.DT_BAIXA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " THEN T.VALOR ELSE 0 END) AS VALOR_INICIAL, "
                    + "SUM(T.VALOR_ATUAL) - SUM(CASE WHEN T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " AND T.SITUACAO = 'B' AND T.DT_BAIXA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " THEN T.VALOR_ATUAL ELSE 0 END) AS VALOR, "
                    + "SUM(T.VALOR_DEPRECIADO) - SUM(CASE WHEN T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " AND T.SITUACAO = 'B' AND T.DT_BAIXA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + " THEN T.VALOR_DEPRECIADO ELSE 0 END) AS VALOR_DEPRECIADO "
                    + " FROM PATRIMONIO_TOMBAMENTO T "
                    + "\n INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = T.ID_MATERIAL"
                    + "\n INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO"
                    + "\n INNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.id_grupo = G.id_grupo "
                    + " INNER JOIN contabil_despesa DESP2 ON DESP2.id_regdespesa = GA.desdobramento"
                    + " INNER JOIN CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = DESP2.ID_REGPLANO";

            // Reuses the same aggregate SELECT with the write-off filter, so the report receives a
            // second query over the same joins.
            String sql_baixa = sql + where_baixa;
            // Writes the full main query to standard output before the report is built.
            System.out.println(sql + where);
            // Period text shown by the report, built from the raw dd/mm/yyyy field text rather
            // than the converted dates.
            String periodo = txtData1.getText() + " à " + txtData2.getText();
            // Default layout, used by the plain and Conciliação Contábil paths. The stock-group
            // branch replaces it.
            String tipo_rel = "/rpt/grupo_syriria.jasper";

            // cbContabil and cbGrupoEstoque share buttonGroup1 and start unselected, so the else
            // branch (plain report) is the default.
            if (cbContabil.isSelected()) {
                // The year comes from the end date only, and the months from each date. A range
                // from March to May gives mes_1 3 and mes_2 5, with ano set to the end date's
                // year.
                int ano = Util.getAno(Util.extrairDate(txtData2.getText()));
                int mes_1 = Util.getMes(Util.extrairDate(txtData1.getText()));
                int mes_2 = Util.getMes(Util.extrairDate(txtData2.getText()));
                // The contábil report receives the main and write-off queries plus year and month
                // bounds, and this dialog as its last argument.
                RptGrupoSyririaContabil rpt = new RptGrupoSyririaContabil(acesso, visualizar, sql + where, periodo, sql_baixa, ano, mes_1, mes_2, this);
                rpt.exibirRelatorio();
            } else if (cbGrupoEstoque.isSelected()) {
                // Built separately from where and where_baixa because this branch uses a different
                // SELECT, with per-asset rows and no GROUP BY.
                String where_grupo = "";
                String where_baixa_grupo = "";

                // Same period text as periodo, with a "REFERÊNCIA: " prefix, passed as its own
                // argument.
                String referencia = "REFERÊNCIA: " + txtData1.getText() + " à " + txtData2.getText();

                // Start and end years are both kept, so a range crossing a year boundary still
                // gives RptGrupoEstoque both ends. ano_f and mes_2 also drive where_depre.
                int ano_i = Util.getAno(Util.extrairDate(txtData1.getText()));
                int ano_f = Util.getAno(Util.extrairDate(txtData2.getText()));
                int mes_1 = Util.getMes(Util.extrairDate(txtData1.getText()));
                int mes_2 = Util.getMes(Util.extrairDate(txtData2.getText()));

                // The stock-group report uses its own layout. The other incorporation reports keep
                // grupo_syriria.jasper.
                tipo_rel = "/rpt/grupo_syriria_estoque.jasper";

                // Joins the SYRIRIA group through the column picked at line 40, limited to the
                // current exercise. Rows are per asset, not grouped, and are ordered by SYRIRIA
                // group and then stock group.
                String sql_grupo = " SELECT G.grupo_syriria AS ID_GRUPO_SYRIRIA, p.ID_plano AS ID_SYRIRIA, p.NOME, EG.ID_GRUPO AS COD_GRUPO, EG.NOME AS NOME_GRUPO, "
                        + "\nT.VALOR AS VALOR_INICIAL, T.VALOR_ATUAL AS VALOR, T.VALOR_DEPRECIADO AS VALOR_DEPRECIADO, T.ID_TOMBAMENTO "
                        + "\nFROM PATRIMONIO_TOMBAMENTO T "
                        + "\nINNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = T.ID_MATERIAL "
                        + "\nINNER JOIN ESTOQUE_GRUPO EG ON EG.ID_GRUPO = M.ID_GRUPO"
                        + "\nINNER JOIN ESTOQUE_GRUPO_SYRIRIA G ON G.GRUPO_SYRIRIA = EG." + campo_syriria + " AND G.ID_EXERCICIO = " + Global.exercicio + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = g.ID_REGPLANO ";
                // First part of the main filter: active or written-off assets incorporated in the
                // period. The exercise restriction sits in the join condition of sql_grupo, not
                // here.
                where_grupo += "\nWHERE T.SITUACAO in ('A', 'B') AND T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText()))
                        + "\nAND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));

                // Write-off filter for this branch: status 'B' with both incorporation and
                // write-off dates inside the period.
                where_baixa_grupo += "\nWHERE T.SITUACAO = 'B' "
                        + "\nAND T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText()))
                        + "\nAND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()))
                        + "\nAND T.DT_BAIXA BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText()))
                        + "\nAND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()));

                // Prints the main stock-group query as it stands here, before the write-off cutoff
                // and ORDER BY are appended.
                System.out.println(sql_grupo + where_grupo);
                // Captured now. Java strings are immutable, so the later appends to where_grupo do
                // not reach sql_baixa_g.
                String sql_baixa_g = sql_grupo + where_baixa_grupo;

                // Uses alias PD and matches depreciation months after the period's end. In SQL,
                // AND binds before OR, so this means (PD.ANO = ano_f AND PD.MES > mes_2) OR PD.ANO
                // > ano_f. With a period ending in May of year Y, June of Y onward and any month
                // of a later year match.
                where_depre += "\nWHERE T.SITUACAO in ('A', 'B') "
                        + "\nAND T.DT_CADASTRO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtData1.getText()))
                        + "\nAND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()))
                        + "\nAND (PD.ANO = " + ano_f
                        + "\nAND PD.MES > " + mes_2
                        + "\nOR PD.ANO > " + ano_f + ") ";

                // Keeps only assets still held at the period end: no write-off date, or one after
                // the end date. An asset written off inside the period drops out of the main list
                // and appears only in sql_baixa_g. The rows are then sorted by SYRIRIA group and
                // stock group code.
                where_grupo += "\nAND (T.DT_BAIXA >  " + Util.quotarStr(Util.brToJavaDate(txtData2.getText()))
                        + "\nOR T.DT_BAIXA IS NULL )"
                        + "\nORDER BY 1, 4";

                // The stock-group report receives the per-asset query, the write-off query, its
                // own layout, the year and month bounds, the depreciation filter and the reference
                // label.
                RptGrupoEstoque rpt = new RptGrupoEstoque(acesso, visualizar, sql_grupo + where_grupo, periodo, sql_baixa_g, tipo_rel, ano_i, ano_f, mes_1, mes_2, where_depre, referencia, this);
                rpt.exibirRelatorio();
            } else {
                // Plain incorporation report: aggregated query, write-off query and the default
                // grupo_syriria layout.
                RptGrupoSyriria rpt = new RptGrupoSyriria(acesso, visualizar, sql + where, periodo, sql_baixa, tipo_rel, this);
                rpt.exibirRelatorio();
            }

            // Runs after whichever report branch was taken, so the dialog is disposed once
            // exibirRelatorio returns.
            fechar();
        }

        // Depreciation mode. It ignores the date fields and Bens Móveis/Imóveis, and reads only
        // the month combo and the year spinner.
        if (cbDepre.isSelected()) {

            // The combo index is zero-based with JANEIRO first, so adding 1 gives the calendar
            // month: MARÇO at index 2 becomes 3.
            int mes = cbMes.getSelectedIndex() + 1;
            // Converts the spinner's Number value to int with Util.extrairInteiro.
            int ano = Util.extrairInteiro(spiExercicio.getValue());

            // These are local to this branch and independent of the incorporation block's
            // variables of the same names.
            String where = "";
            String where_baixa = "";

            where += (" WHERE T.SITUACAO in ('A', 'B') AND D.ANO = " + ano + " AND D.MES = " + mes + " AND D.QTDE_DEPRECIADA > 0 "
                    + " GROUP BY 1,2,3 ORDER BY 1");

            // Restricts to depreciation rows of the chosen month and year whose asset was written
            // off in that same month and year.
            where_baixa += (" WHERE T.SITUACAO = 'B' AND D.ANO = " + ano + " AND D.MES = " + mes + " AND D.QTDE_DEPRECIADA > 0 "
                    + " AND EXTRACT(MONTH FROM T.DT_BAIXA)= " + mes + " AND EXTRACT(YEAR FROM T.DT_BAIXA)= " + ano);

            // Aggregate SELECT over depreciation rows, joined to the account the same way as in
            // the incorporation query. Combined with where_baixa, it forms the write-off query for
            // this mode.
            String sql = " SELECT G.GRUPO_SYRIRIA AS ID_GRUPO_SYRIRIA, p.ID_plano AS ID_SYRIRIA, p.NOME, COUNT(T.PLACA) AS QUANTIDADE, "
                    + " SUM(T.VALOR) AS VALOR_INICIAL, SUM(D.VALOR_ANTERIOR) AS VALOR_ANTERIOR, SUM(D.VALOR_NOVO) AS VALOR, "
                    + " SUM(D.VALOR_DEPRECIADO) AS VALOR_DEPRECIADO "
                    + "FROM PATRIMONIO_TOMBAMENTO T "
                    + "\nINNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = T.ID_MATERIAL "
                    + "\nINNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO"
                    + "\nINNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.id_grupo = G.id_grupo"
                    + "\nINNER JOIN contabil_despesa DESP2 ON DESP2.id_regdespesa = GA.desdobramento"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = DESP2.id_regplano "
                    + "\nINNER JOIN PATRIMONIO_DEPRECIACAO D ON D.ID_TOMBAMENTO = T.ID_TOMBAMENTO";

            // The inner query yields one row per asset and depreciation entry for month mes of
            // ano. It keeps active assets, plus assets written off after that month: a later month
            // of ano, or any later year. Its incorporation test admits any earlier year, year ano
            // itself, or a month up to mes. ISNULL fills missing account fields with 0 or '-', and
            // missing depreciation values with VALOR_ATUAL or 0. The outer query groups by
            // account, orders by plan code, and counts distinct plates, so each asset counts once
            // per account.
            String sql2 = "SELECT ID_GRUPO_SYRIRIA, ID_SYRIRIA, NOME, COUNT(DISTINCT QUANTIDADE) AS QUANTIDADE, SUM(valor_inicial) AS VALOR_INICIAL, SUM(valor_anterior) AS VALOR_ANTERIOR, SUM(valor) AS VALOR, SUM(valor_depreciado) AS VALOR_DEPRECIADO FROM "
                    + "\n(SELECT"
                    + "\nISNULL(P.ID_REGPLANO,0) AS ID_GRUPO_SYRIRIA,"
                    + "\nISNULL(p.ID_plano,0) AS ID_SYRIRIA,"
                    + "\nISNULL(p.NOME,'-') AS NOME,"
                    + "\nt.placa AS QUANTIDADE,"
                    + "\nT.VALOR as valor_inicial,"
                    + "\nISNULL(D.valor_anterior, T.VALOR_ATUAL) as valor_anterior,"
                    + "\nISNULL(d.valor_novo, T.VALOR_ATUAL) AS VALOR,"
                    + "\nISNULL(d.valor_depreciado, 0) as valor_depreciado"
                    + "\nFROM PATRIMONIO_TOMBAMENTO T "
                    + "\nINNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = T.ID_MATERIAL "
                    + "\nINNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO"
                    + "\nINNER JOIN ESTOQUE_GRUPO_SYRIRIA GA ON GA.id_grupo = G.id_grupo"
                    + "\nINNER JOIN contabil_despesa DESP2 ON DESP2.id_regdespesa = GA.desdobramento"
                    + "\nINNER JOIN CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = DESP2.id_regplano "
                    + "INNER JOIN PATRIMONIO_SETOR PS ON (T.ID_SETOR = PS.ID_SETOR)"
                    + "\nINNER JOIN patrimonio_depreciacao D ON D.id_tombamento = T.id_tombamento"
                    + "\nWHERE T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n AND GA.id_exercicio = " + Global.exercicio
                    + " AND (T.SITUACAO IN('A') or ( T.SITUACAO = 'B' AND ((EXTRACT(MONTH FROM T.DT_BAIXA) > " + mes + " AND EXTRACT(YEAR FROM T.DT_BAIXA) = " + ano + ") OR EXTRACT(YEAR FROM T.DT_BAIXA) > " + ano + ")))"
                    + "\nAND ((EXTRACT(MONTH FROM T.dt_cadastro) <= " + mes + " OR EXTRACT(YEAR FROM T.dt_cadastro) = " + ano + ") OR EXTRACT(YEAR FROM T.dt_cadastro) < " + ano + ")"
                    + "\nand d.mes = " + mes + " and d.ano = " + ano
                    + ") t"
                    + "\nGROUP BY 1,2,3 "
                    + "\nORDER BY 2";
            // Write-off query for the depreciation report: the aggregate SELECT plus the
            // same-month write-off filter.
            String sql_baixa = sql + where_baixa;
            // Only the main depreciation query is printed, not the write-off one.
            System.out.println(sql2);
            // Shows the month as its number, not its name: choosing MARÇO gives "MÊS: 3".
            String periodo = "ANO: " + ano + "  MÊS: " + mes;
            // Depreciation layout, which reads the VALOR_ANTERIOR column that the incorporation
            // queries do not produce.
            String tipo_rel = "/rpt/grupo_syriria_depre.jasper";

            // The same report class as the plain incorporation path, with the depreciation query
            // and layout.
            RptGrupoSyriria rpt = new RptGrupoSyriria(acesso, visualizar, sql2, periodo, sql_baixa, tipo_rel, this);
            rpt.exibirRelatorio();

            // Closes the dialog after the depreciation report, as the incorporation branch does.
            fechar();
        }


    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Holds Bens Móveis and Bens Imóveis, so exactly one is selected and ok() can test rbMovel
        // alone.
        GroupOrdem = new javax.swing.ButtonGroup();
        // Holds the two mode check boxes, making them mutually exclusive like radio buttons.
        GroupTipo = new javax.swing.ButtonGroup();
        // Holds the two incorporation sub-options. Neither starts selected, so the plain report is
        // the default.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        // Start date of the incorporation period. ok() reads its text for validation, for the SQL
        // and for the period label.
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jSeparator2 = new javax.swing.JSeparator();
        rbMovel = new javax.swing.JRadioButton();
        rbImovel = new javax.swing.JRadioButton();
        jLabel7 = new javax.swing.JLabel();
        spiExercicio = new javax.swing.JSpinner();
        lbMes = new javax.swing.JLabel();
        cbMes = new javax.swing.JComboBox<>();
        jSeparator4 = new javax.swing.JSeparator();
        cbDepre = new javax.swing.JCheckBox();
        cbIncorp = new javax.swing.JCheckBox();
        cbContabil = new javax.swing.JCheckBox();
        cbGrupoEstoque = new javax.swing.JCheckBox();

        // Closing the window only disposes the dialog and runs no report.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(247, 247, 220));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 132, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 25, Short.MAX_VALUE)
                .add(jLabel6)
                .add(23, 23, 23))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel2)))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(247, 247, 220));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The dd/mm/yyyy-shaped mask gives the text that Util.isDate checks and Util.brToJavaDate
        // converts in ok().
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        rbMovel.setBackground(new java.awt.Color(247, 247, 220));
        GroupOrdem.add(rbMovel);
        // Default selection, which makes the stock-group join use the GRUPO_SYRIRIA_PATRIMONIO
        // column.
        rbMovel.setSelected(true);
        rbMovel.setText("Bens Móveis");

        rbImovel.setBackground(new java.awt.Color(247, 247, 220));
        GroupOrdem.add(rbImovel);
        rbImovel.setText("Bens Imóveis");

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel7.setText("Ano:");

        // Starts at 2013 with range 1850 to 2030 and step 1. The Acesso constructor then sets the
        // value to the current exercise.
        spiExercicio.setModel(new javax.swing.SpinnerNumberModel(2013, 1850, 2030, 1));

        lbMes.setFont(new java.awt.Font("Dialog", 0, 12));
        lbMes.setText("Mês:");

        // The month order must stay January to December, because ok() turns the selected index
        // into the month number by adding 1.
        cbMes.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        jSeparator4.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator4.setForeground(new java.awt.Color(183, 206, 228));

        cbDepre.setBackground(new java.awt.Color(247, 247, 220));
        GroupTipo.add(cbDepre);
        cbDepre.setText("Selecione o ano e mês da depreciação:");

        cbIncorp.setBackground(new java.awt.Color(247, 247, 220));
        GroupTipo.add(cbIncorp);
        // Incorporation mode is selected at start, so the dialog opens ready for a date-range
        // report.
        cbIncorp.setSelected(true);
        cbIncorp.setText("Selecione o período de data de Incorporação");

        cbContabil.setBackground(new java.awt.Color(247, 247, 220));
        buttonGroup1.add(cbContabil);
        cbContabil.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        cbContabil.setText("Conciliação Contábil");

        cbGrupoEstoque.setBackground(new java.awt.Color(247, 247, 220));
        buttonGroup1.add(cbGrupoEstoque);
        cbGrupoEstoque.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        cbGrupoEstoque.setText("Por Grupos de Estoque");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(jSeparator2)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rbMovel)
                        .add(18, 18, 18)
                        .add(rbImovel)
                        .add(0, 125, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(cbDepre)
                            .add(cbIncorp)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(cbContabil)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(cbGrupoEstoque))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(21, 21, 21)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel7)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(spiExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 56, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)
                                        .add(lbMes)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                        .add(cbMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 125, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 67, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator4)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbIncorp)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cbContabil)
                    .add(cbGrupoEstoque))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbDepre)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cbMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(spiExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(lbMes))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rbMovel)
                    .add(rbImovel))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the three panels laid out as BorderLayout
        // north, south and center.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Preview: ok(true) builds the chosen report with visualizar set to true.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Closes without building any query.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Print: same path as F6, ok(false).
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * F5 action for the pnlCorpo key binding. It closes the dialog, like eventoF5.
     */
    private class EventoF5 extends AbstractAction {

        public EventoF5() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * HotkeyDialog hook for F5. It closes the dialog, matching the "F5 - Cancelar" button label.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 action for the pnlCorpo key binding. It runs the print path.
     */
    private class EventoF6 extends AbstractAction {

        public EventoF6() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    /**
     * HotkeyDialog hook for F6. It prints directly, like the Imprimir button, with no preview.
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }

    private class EventoF3 extends AbstractAction {

        public EventoF3() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        public EventoF4() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF12 extends AbstractAction {

        public EventoF12() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    // Atribui o evento ENTER a todos os componentes oferecendo a função de próximo campo do ENTER, através do Container raiz
    // e uma verificação de qual componente está executando esse evento pelo focusOwner.getClass()
    private class EventoENTER extends AbstractAction {

        public EventoENTER() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // getFocusOwner returns the component in this dialog that holds keyboard focus.
            Component c = getFocusOwner();
            // An exact class test, not instanceof: on a plain JButton, ENTER does nothing here,
            // while any other component, including a JButton subclass, passes focus to the next
            // component.
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * One shared instance per key, created with the dialog and registered in pnlCorpo's ActionMap
     * by configurarAtalhos.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();
    private String tipo,
            anula, titulo;

    /**
     * Each key is mapped twice: the InputMap links the keystroke to a name, and the ActionMap
     * links that name to an action instance. Both names must match for the key to fire.
     */
    private void configurarAtalhos() {

        // WHEN_IN_FOCUSED_WINDOW makes the binding fire wherever focus is inside the dialog, not
        // only on pnlCorpo.
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        // ENTER moves focus to the next field through EventoENTER, except on plain buttons.
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);
    }
    private boolean grupo_encontrado = false;
    private boolean fornecedor_encontrado = false;
    /**
     * Session access set by the constructor. ok() reads its database type for date checks and
     * passes it to every report.
     */
    private Acesso acesso;
    private int n_tent = 0;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.ButtonGroup GroupTipo;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox cbContabil;
    private javax.swing.JCheckBox cbDepre;
    private javax.swing.JCheckBox cbGrupoEstoque;
    private javax.swing.JCheckBox cbIncorp;
    private javax.swing.JComboBox cbMes;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lbMes;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rbImovel;
    private javax.swing.JRadioButton rbMovel;
    private javax.swing.JSpinner spiExercicio;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    // End of variables declaration//GEN-END:variables
}
