/*
 * Runs a Swing dialog where the user picks filters for a listing of liquidations, and can also
 * emit GPS and GRD guides for the same selection. The constructor chooses the base WHERE clause
 * from the report type and the current organ. Each action button or F-key closes the dialog and
 * then calls visualizar. visualizar narrows the WHERE by exercise and has montarRelatorio build
 * the base SELECT and a trailing filter string that ends in ORDER BY. It then runs the listing
 * report, then the GPS report and then the GRD report, depending on the check boxes. The three
 * mutable string fields sql, where and and carry the query pieces between these steps, so the
 * order of calls matters.
 */
package contabil.liquidacao;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Dimension;

import relatorio.RptGPS;
import relatorio.RptGrd;
import relatorio.RptListaLiquidacao;

public final class DlgListaLiquidacao extends HotkeyDialog {
    /**
     * Trailing filter clauses plus the final ORDER BY. montarRelatorio empties and rebuilds it on
     * every call. Each clause starts with AND, so it is only valid after a WHERE, which where
     * supplies.
     */
    private String and = "";
    private Acesso acesso;
    /**
     * Base SELECT with its joins for the listing, rebuilt by montarRelatorio; it holds no WHERE of
     * its own.
     */
    String sql = "";
    /**
     * Holds the report type passed to the constructor; the constructor branches on the parameter
     * itself, not on this field.
     */
    private int relatorio;
    /**
     * When true, both the GPS and the GRD steps in visualizar are skipped, even when their check
     * boxes are ticked.
     */
    private boolean naoGerarGpsGdr = false;
    /**
     * Picks the exercise comparison in visualizar: true keeps only the current exercise, false
     * keeps only earlier exercises.
     */
    private boolean liquidacaoOrcamentaria = false;

    /**
     * Only passes parent and modality to HotkeyDialog and builds no components; the other
     * constructor calls this one first and then builds the form.
     */
    public DlgListaLiquidacao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Centers the dialog on the screen from the current dialog size. It must run after
     * initComponents has called pack, because before that the size is zero and the top-left corner
     * would land at the screen center. Example: on a 1366x768 screen a 400x300 dialog gets x =
     * (1366 - 400) / 2 = 483 and y = (768 - 300) / 2 = 234.
     */
    public void centralizar_form() {
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
    }

    /**
     * Creates a dialog with no parent that is not modal, builds and centers the form, and then
     * sets the base WHERE. Report type 1 selects one pair of expense types, and any other value
     * selects the other pair. Both variants also filter on the current organ and end with a
     * newline, so the clauses appended later start on a fresh line.
     */
    public DlgListaLiquidacao(Acesso acesso, int relatorio) {
        this(null, false);
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        this.relatorio = relatorio;
        if (relatorio == 1) {
            // Relação de liquidações orçamentarias
            where = "WHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
        } else {
            // Relação de liquidações extra orçamentárias
            where = "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
        }

        // Appends the logged-in user to the "not printed" option label, so the label names the
        // same login that montarRelatorio uses in its OPERADOR filter.
        rdNaoImpresso.setText(rdNaoImpresso.getText() + Global.Usuario.login);
    }

    /**
     * Disposes the dialog. Every action calls this before running reports; the Swing fields keep
     * their state after dispose, so visualizar can still read the selections.
     */
    public void fechar() {
        dispose();
    }

    /**
     * Builds and shows the reports; ver is true on the Visualizar path (F7) and false on the
     * Imprimir path (F6). The listing always runs, then the GPS report, then the GRD report. The
     * GRD step extends where after the GPS query has already copied it, so the GPS query never
     * gets the retention subquery. where is extended in place and never reset, so each call builds
     * on what earlier calls added to it.
     */
    private void visualizar(boolean ver) {
        // Example with Global.exercicio = 2014: when true this appends " and e.id_exercicio  =
        // 2014", and when false it appends "... < 2014", which keeps only liquidations of earlier
        // exercises.
        String sinal = liquidacaoOrcamentaria ? " = " : " < ";
        where += " and e.id_exercicio " + sinal + Global.exercicio ;
        // Must run before the report line, because it fills sql and and, which are concatenated
        // with where to form the full query.
        montarRelatorio();
        // Prints the full listing query to standard output.
        System.out.println(sql + where + and);
        // The listing query is sql + where + and, in that order: the SELECT and its joins, then
        // the WHERE with the type, organ and exercise filters, then the option filters with the
        // ORDER BY last.
        RptListaLiquidacao rpt = new RptListaLiquidacao(null, acesso, ver, sql + where + and);
        rpt.exibirRelatorio();

        // Extra clauses for the GPS query: they restrict retentions to expense-type extra records
        // whose plan account is in a list that depends on the exercise. The list has two codes
        // before 2013 and one code from 2013 on. The tail and is added at the end, so the GPS
        // query also ends with the listing's ORDER BY.
        String where_sql;
        if (Global.exercicio < 2013) {
            where_sql =
                "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('211110100', '211110200')\n" +   // Exercicios anteriores
                and;
        } else {
            where_sql =
                "\nand FE.TIPO_FICHA = 'E' AND P.ID_PLANO IN ('218810102')\n" +
                and;
        }

        // Emitir a guia GPS da liquidação
        if (chkGPS.isSelected() && !naoGerarGpsGdr) {
            // GPS query: each liquidation is joined to its commitment, expense, expense record,
            // supplier and retentions, and through the retention to the extra record and the plan
            // account. The CEI join is a LEFT JOIN, so rows without a CEI are kept. COD_GPS takes
            // the retention's code and falls back to the supplier's code when the retention's code
            // is null or 0. Only expenses whose ID_DESPESA starts with one of the five listed
            // six-character prefixes qualify. The ORDER BY that and brings in uses only the
            // aliases L, E and F, which this query also defines.
            String sql_gps = "select extract(month from l.DATA)||'/'||extract(year from l.DATA) as REFERENCIA,\n" +
                "extract(month from r.VENCIMENTO) as MES, extract(year from r.VENCIMENTO) as ANO,\n" +
                "E.ID_EMPENHO, E.NUMERO, FH.ID_UNIDADE, L.DOCUMENTO, F.PIS, F.CPF_CNPJ, F.NOME, f.CIDADE,  \n" +
                "L.VALOR, L.ID_REGEMPENHO, F.ID_ORGAO, F.ENDERECO, F.FONE, f.NUMERO, f.BAIRRO, f.CEP, fc.ID_CEI, fc.CEI, \n" +
                "r.VENCIMENTO, l.DOCUMENTO, case when r.COD_GPS is null or r.COD_GPS = 0 then f.COD_GPS else r.COD_GPS end as COD_GPS, " +
                "l.VALOR as VL_RETIDO\n" +
                "from CONTABIL_LIQUIDACAO L\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_RETENCAO R on R.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = R.ID_EXTRA AND FE.ID_ORGAO = R.ID_ORGAO AND FE.ID_EXERCICIO = R.ID_EXERCICIO AND FE.TIPO_FICHA = R.TIPO_FICHA\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FE.ID_REGPLANO\n" +
                "LEFT JOIN FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI \n" +
                where +
                "\nand substring(D.ID_DESPESA from 1 for 6) in ('339036', '339039', '449036', '449039', '449051') " +
                where_sql;

            // The GPS report gets a date range. Only the first date field decides which source is
            // used; the second field is parsed as typed.
            String data1;
            String data2;
            // If the first field, passed through Util.desmascarar with its "##/##/####" mask and
            // trimmed, is not empty, both fields are converted with Util.parseSqlDate for the
            // active database type.
            if (Util.desmascarar(txtData1.getMask(), txtData1.getText()).trim().length() > 0) {
                data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
                data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
            } else {
                // Enviar ano todo
                data1 = Global.exercicio + "-01-01";
                data2 = Global.exercicio + "-12-31";
            }
            
            // Receives the GPS query, the date range and where + and. The where passed here is
            // still the one without the GRD retention clause.
            RptGPS rpt1 = new RptGPS(null, acesso, ver,
                sql_gps, "", "", false, data1, data2, 0, where + and,
                true);
            rpt1.exibirRelatorio();
        }

        // Emitir a GRD da notas de liquidação
        if (chkGrd.isSelected() && !naoGerarGpsGdr) {
            where += "\nAND (SELECT COUNT(*) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = L.ID_REGEMPENHO) > 0\n";
            // Number of GRD copies: 2 by default, or 3 when the 3-copy option is selected.
            int grd = 2;
            if (rdGrd3.isSelected())
                grd = 3;

            // Unlike the listing, the GRD report gets where and and as separate arguments, not
            // joined together.
            RptGrd rptGRD = new RptGrd(null, acesso, ver, where,
                    and, "", grd);
            rptGRD.exibirRelatorio();
        }
    }

    /**
     * Rebuilds sql and and from the current selections. GroupTipo allows at most one of date,
     * commitment and "not printed", so at most one of those filter branches adds text. The
     * commitment-kind filter is added after that, and the ORDER BY always comes last because the
     * callers use and as a query tail.
     */
    private void montarRelatorio() {
        // Reset here so that repeated calls do not pile up clauses from an earlier build.
        and = "";
        // Concatenating '' to E.ID_EMPENHO gives the report that column as a string.
        sql = "SELECT L.DATA, E.ID_EXERCICIO, E.ID_REGEMPENHO, E.ID_EMPENHO||'' as ID_EMPENHO, E.NUMERO, E.ID_FICHA, \n" +
            "F.NOME AS FORNECEDOR, E.HISTORICO, L.VALOR, F.NOME AS FORNECEDOR, L.DOCUMENTO, L.ID_LIQUIDACAO\n" +
            "FROM CONTABIL_LIQUIDACAO L\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
            "INNER JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";

        // The option labelled "Por data" filters on the liquidation date. BETWEEN includes both
        // ends, and both fields are parsed for the database type.
        if (rdNumero.isSelected()) {
            and += "AND L.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) +
                " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + '\n';
        }

        // A commitment range also pins the current exercise and types EMO/SEO. Both ends pass
        // through somenteDigitos before they go into the SQL, so a typed "1.234" becomes 1234.
        if (rdEmpenho.isSelected()) {
            and += "AND E.ID_EXERCICIO = " + Global.exercicio + " and E.TIPO_DESPESA in ('EMO', 'SEO') and E.ID_EMPENHO BETWEEN " + somenteDigitos(txtEmpenho1.getText()) +
                    " AND " + somenteDigitos(txtEmpenho2.getText()) + '\n';
        } else if (rdNaoImpresso.isSelected()) {
            and += "AND L.IMPRESSO = 'N'\n";
            and += "AND L.OPERADOR = " + Util.quotarStr(Global.Usuario.login) + '\n';
        }

        // The all-commitments option adds no type filter. The other two options keep only the
        // commitment codes or only the sub-commitment codes.
        if (rdEmp.isSelected()) {
            and += "\nand e.TIPO_DESPESA in ('EMO', 'EMR') ";
        } else if (rdEmpSub.isSelected()) {
            and += "\nand e.TIPO_DESPESA in ('SEO', 'SER') ";
        }

        // Lancto ordering sorts by liquidation id. Any other choice in GroupOrdem sorts by
        // supplier name, then commitment id and number.
        if (rdLancto.isSelected()) {
            and += " ORDER BY L.ID_LIQUIDACAO";
        } else {
            and += " ORDER BY F.NOME, E.ID_EMPENHO, E.NUMERO";
        }
    }

    /**
     * Removes every non-digit character and turns null into "". Example: "00.123-4" becomes
     * "001234".
     */
    private static String somenteDigitos(String texto) {
        return texto == null ? "" : texto.replaceAll("[^0-9]", "");
    }

    /**
     * Sets the flag that visualizar checks before both the GPS step and the GRD step.
     */
    public void setNaoGerarGPS(boolean naoGerarGPS) {
        this.naoGerarGpsGdr = naoGerarGPS;
    }

    public boolean isLiquidacaoOrcamentaria() {
        return liquidacaoOrcamentaria;
    }

    /**
     * Must be set before an action fires, because visualizar reads it when it builds the exercise
     * comparison.
     */
    public void setLiquidacaoOrcamentaria(boolean liquidacaoOrcamentaria) {
        this.liquidacaoOrcamentaria = liquidacaoOrcamentaria;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Four separate radio groups: buttonGroup holds the GRD copy count, GroupOrdem the sort
        // order, GroupTipo the main filter and GroupEmpenho the commitment kind.
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupTipo = new javax.swing.ButtonGroup();
        GroupEmpenho = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        rdNumero = new javax.swing.JRadioButton();
        rdNaoImpresso = new javax.swing.JRadioButton();
        txtData1 = new componente.EddyFormattedTextField();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        rdGrd2 = new javax.swing.JRadioButton();
        rdGrd3 = new javax.swing.JRadioButton();
        jSeparator2 = new javax.swing.JSeparator();
        chkGrd = new javax.swing.JCheckBox();
        jSeparator4 = new javax.swing.JSeparator();
        rdLancto = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        chkGPS = new javax.swing.JCheckBox();
        txtEmpenho1 = new componente.EddyNumericField();
        rdEmpenho = new javax.swing.JRadioButton();
        jLabel3 = new javax.swing.JLabel();
        txtEmpenho2 = new componente.EddyNumericField();
        jSeparator5 = new javax.swing.JSeparator();
        rdEmpenhoTodos = new javax.swing.JRadioButton();
        rdEmp = new javax.swing.JRadioButton();
        rdEmpSub = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();

        // Closing with the window button only disposes the dialog; no report runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Gaining focus goes to formWindowGainedFocus, which has an empty body.
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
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

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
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
                .addContainerGap(69, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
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

        // The action bar goes at the bottom (SOUTH), the option panel in the center and the title
        // header at the top (NORTH).
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        rdNumero.setBackground(new java.awt.Color(255, 255, 255));
        // rdNumero, rdNaoImpresso and rdEmpenho share GroupTipo, which is why montarRelatorio can
        // treat them as exclusive.
        GroupTipo.add(rdNumero);
        rdNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        rdNumero.setText("Por data");
        rdNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdNaoImpresso.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(rdNaoImpresso);
        rdNaoImpresso.setFont(new java.awt.Font("Dialog", 0, 11));
        // Selected by default, so the listing starts out limited to the current user's unprinted
        // liquidations.
        rdNaoImpresso.setSelected(true);
        rdNaoImpresso.setText("Somente os não impressos e do usuário: ");
        rdNaoImpresso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setFont(new java.awt.Font("Dialog", 0, 11));
        // visualizar uses this mask when it checks whether a date was typed.
        txtData1.setMask("##/##/####");
        txtData1.setName("VENCIMENTO");
        // Any key press in a date field selects "Por data", so typed dates actually reach the
        // query.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        txtData2.setFont(new java.awt.Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("VENCIMENTO");
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText("à");

        rdGrd2.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdGrd2);
        rdGrd2.setFont(new java.awt.Font("Dialog", 0, 11));
        // Default copy count, matching the value 2 that visualizar starts from.
        rdGrd2.setSelected(true);
        rdGrd2.setText("Imprimir GRDs em 2 vias");
        rdGrd2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdGrd3.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdGrd3);
        rdGrd3.setFont(new java.awt.Font("Dialog", 0, 11));
        rdGrd3.setText("Imprimir GRDs em 3 vias");
        rdGrd3.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkGrd.setBackground(new java.awt.Color(255, 255, 255));
        chkGrd.setFont(new java.awt.Font("Dialog", 0, 11));
        // Ticked by default; when unticked, or when naoGerarGpsGdr is set, visualizar skips the
        // GRD step.
        chkGrd.setSelected(true);
        chkGrd.setText("Imprimir GRDs");

        jSeparator4.setOrientation(javax.swing.SwingConstants.VERTICAL);

        rdLancto.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdLancto);
        rdLancto.setFont(new java.awt.Font("Dialog", 0, 11));
        // Default order is by posting (liquidation id).
        rdLancto.setSelected(true);
        rdLancto.setText("Ordem de lançamento");

        // Needs no check of its own: montarRelatorio uses the alphabetical ORDER BY whenever
        // rdLancto is not selected.
        jRadioButton2.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(jRadioButton2);
        jRadioButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jRadioButton2.setText("Ordem alfabética");

        chkGPS.setBackground(new java.awt.Color(255, 255, 255));
        chkGPS.setFont(new java.awt.Font("Dialog", 0, 11));
        // Ticked by default; the GPS step runs only while this is ticked and naoGerarGpsGdr is
        // false.
        chkGPS.setSelected(true);
        chkGPS.setText("Imprimir GPS");

        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new java.awt.Font("Dialog", 1, 11));
        // Integer-only entry; montarRelatorio still strips non-digits before placing the value in
        // the SQL.
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName("ID_FORNECEDOR");
        // The focus and key handlers for both commitment fields have empty bodies. Unlike the date
        // fields, typing here does not select rdEmpenho.
        txtEmpenho1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtEmpenho1FocusLost(evt);
            }
        });
        txtEmpenho1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtEmpenho1KeyReleased(evt);
            }
        });

        rdEmpenho.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(rdEmpenho);
        rdEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        rdEmpenho.setText("Por empenho:");
        rdEmpenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel3.setText("à");

        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName("ID_FORNECEDOR");
        txtEmpenho2.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtEmpenho2FocusLost(evt);
            }
        });
        txtEmpenho2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtEmpenho2KeyReleased(evt);
            }
        });

        rdEmpenhoTodos.setBackground(new java.awt.Color(255, 255, 255));
        GroupEmpenho.add(rdEmpenhoTodos);
        rdEmpenhoTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        // Default commitment kind adds no TIPO_DESPESA filter in montarRelatorio.
        rdEmpenhoTodos.setSelected(true);
        rdEmpenhoTodos.setText("Empenhos e sub-empenhos");

        rdEmp.setBackground(new java.awt.Color(255, 255, 255));
        GroupEmpenho.add(rdEmp);
        rdEmp.setFont(new java.awt.Font("Dialog", 0, 11));
        rdEmp.setText("Somente empenhos");

        rdEmpSub.setBackground(new java.awt.Color(255, 255, 255));
        GroupEmpenho.add(rdEmpSub);
        rdEmpSub.setFont(new java.awt.Font("Dialog", 0, 11));
        rdEmpSub.setText("Somente sub-empenhos");

        // The option panel lays out three rows: the main filter with its date and commitment
        // ranges, then GRD options beside GPS and sort options, then the commitment kind.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdEmpSub)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(chkGrd)
                                    .add(rdGrd2)
                                    .add(rdGrd3))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(chkGPS)
                                    .add(rdLancto)
                                    .add(jRadioButton2)))
                            .add(rdNaoImpresso)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(rdNumero)
                                    .add(rdEmpenho))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtEmpenho1, 0, 1, Short.MAX_VALUE)
                                    .add(txtData1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel1)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel3)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtEmpenho2, 0, 1, Short.MAX_VALUE)))))
                        .add(48, 48, 48))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
                            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(rdEmp)
                                    .add(rdEmpenhoTodos))
                                .add(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdNaoImpresso)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdNumero)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(rdEmpenho)
                    .add(jLabel3)
                    .add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(9, 9, 9)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(chkGPS, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(rdLancto)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jRadioButton2))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(2, 2, 2)
                                .add(chkGrd, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(rdGrd2)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(rdGrd3)))
                        .add(12, 12, 12)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdEmpenhoTodos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdEmp)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdEmpSub)
                .add(25, 25, 25))
        );

        // The option panel fills the center of the content pane.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("LISTAGEM DE LIQUIDAÇÃO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The printer icon is loaded from the classpath resource under /img.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 99, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        // The title header with the icon goes to the top region.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        // pack gives the dialog its preferred size; centralizar_form depends on that size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Empty handler that the window focus listener calls.
     */
    private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowGainedFocus
    }//GEN-LAST:event_formWindowGainedFocus

    /**
     * Closes the dialog, then runs the reports with ver = true, the same path as F7.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        fechar();
        visualizar(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Only closes the dialog, like F5.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Closes the dialog, then runs the reports with ver = false, the same path as F6.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        fechar();
        visualizar(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Typing in the end date also switches the main filter to the date range.
     */
    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
        rdNumero.setSelected(true);
    }//GEN-LAST:event_txtData2KeyPressed

    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        rdNumero.setSelected(true);
    }//GEN-LAST:event_txtData1KeyPressed

    private void txtEmpenho1FocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtEmpenho1FocusLost
    }//GEN-LAST:event_txtEmpenho1FocusLost

    private void txtEmpenho1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEmpenho1KeyReleased
    }//GEN-LAST:event_txtEmpenho1KeyReleased

    private void txtEmpenho2FocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtEmpenho2FocusLost
    }//GEN-LAST:event_txtEmpenho2FocusLost

    private void txtEmpenho2KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEmpenho2KeyReleased
    }//GEN-LAST:event_txtEmpenho2KeyReleased
    /**
     * Base WHERE clause, set by the constructor from the report type and organ. visualizar appends
     * the exercise comparison to it, and the GRD step also appends the retention check.
     * montarRelatorio does not touch it.
     */
    private String where = "";

    /**
     * F5 matches the Cancelar button: it closes the dialog and runs no report.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 matches Imprimir: it closes the dialog and then calls visualizar(false).
     */
    protected void eventoF6() {
        fechar();
        visualizar(false);
    }

    /**
     * F7 matches Visualizar: it closes the dialog and then calls visualizar(true).
     */
    @Override
    protected void eventoF7() {
        fechar();
        visualizar(true);
    }

    // <editor-fold defaultstate="collapsed" desc="Variables declaration - do not modify//GEN-BEGIN:variables">
    private javax.swing.ButtonGroup GroupEmpenho;
    /**
     * Only rdLancto of this group is read; the other option is the fallback ordering.
     */
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.ButtonGroup GroupTipo;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    /**
     * Read in visualizar to decide whether the GPS report runs.
     */
    private javax.swing.JCheckBox chkGPS;
    /**
     * Read in visualizar to decide whether the GRD report runs.
     */
    private javax.swing.JCheckBox chkGrd;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdEmp;
    private javax.swing.JRadioButton rdEmpSub;
    /**
     * Selecting this adds the commitment id range and the exercise filter in montarRelatorio.
     */
    private javax.swing.JRadioButton rdEmpenho;
    private javax.swing.JRadioButton rdEmpenhoTodos;
    private javax.swing.JRadioButton rdGrd2;
    private javax.swing.JRadioButton rdGrd3;
    private javax.swing.JRadioButton rdLancto;
    /**
     * Its label gets the login appended in the constructor; selecting it adds the unprinted and
     * operator filters.
     */
    private javax.swing.JRadioButton rdNaoImpresso;
    private javax.swing.JRadioButton rdNumero;
    /**
     * Start date: it sets the BETWEEN lower bound in the listing and decides whether the GPS
     * report uses typed dates or the whole year.
     */
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    /**
     * Lower bound of the commitment range; only its digits are placed into the SQL.
     */
    private componente.EddyNumericField txtEmpenho1;
    private componente.EddyNumericField txtEmpenho2;
    // End of variables declaration//GEN-END:variables
}
