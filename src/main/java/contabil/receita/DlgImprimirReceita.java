/*
 * Lets the user pick filters for listing revenue entries from CONTABIL_LANCTO_RECEITA, then builds
 * one SQL query from them and passes it to a report. The constructor stores two entry-type codes
 * (`receita`, `anula`) and a title, then fills the bank-account combo through
 * `preencherBancoConta`. `ok` builds the query from four strings in order: the SELECT and joins
 * (`sql`), the organ and exercise condition (`where`), the optional filter clauses (`cmd`), and
 * the grouping or ordering (`ord`). The result goes to `RptLanctoReceita`, or to
 * `RptBalanceteReceitaDiaria` when "group by ficha" is checked. The F5/F6/F7 keys and the three
 * buttons lead to the same `fechar`, `ok(false)` and `ok(true)` calls.
 */
package contabil.receita;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.text.ParseException;
import java.util.Vector;

import relatorio.RptLanctoReceita;
import relatorio.balancete.RptBalanceteReceitaDiaria;

/**
 * Hotkey dialog whose state is the Swing widgets plus `receita`, `anula`, `titulo` and `acesso`;
 * `ok` reads every filter widget at the moment it runs, so nothing is cached between reports.
 */
public class DlgImprimirReceita extends HotkeyDialog {

    /**
     * F5 disposes the dialog, like the Cancel button; F6 runs `ok(false)`, which prints without a
     * preview.
     */
    protected void eventoF5() {        fechar();    }
    protected void eventoF6() {        ok(false);    }
    /**
     * F7 runs `ok(true)`, which makes the report preview instead of printing directly.
     */
    @Override
    protected void eventoF7() {        ok(true);    }
    
    int n_tent = 0;
    
    /**
     * Only calls the HotkeyDialog constructor and builds no components; the four-argument
     * constructor chains here with a null parent and modal set to false.
     */
    public DlgImprimirReceita(java.awt.Frame parent, boolean modal) {
        super(parent, modal);        
    }
    
    /**
     * `receita` is the entry-type code that `ok` compares with "REO" to choose between the
     * budget-revenue and extra-budget joins. `anula` is the code for annulment entries. The order
     * matters: `initComponents` must run first because `labTitulo` and the combo are null until
     * then, and `acesso` must be set before `preencherBancoConta`, which queries through it.
     */
    public DlgImprimirReceita(Acesso acesso, String titulo, String receita, String anula) {
        this(null,false);
        initComponents();
        
        this.acesso = acesso;
        this.receita = receita;
        this.anula = anula;
        this.titulo = titulo;
        // The label keeps this starting title, but `ok` overwrites the `titulo` field whenever one
        // of the three type radios is selected, and one always is by default.
        labTitulo.setText(titulo);
        preencherBancoConta();
    }
    
    private void fechar() { 
        this.dispose();
    }
    
    /**
     * Builds the query text and opens one report; `visualizar` goes unchanged to the report
     * constructor. Each filter clause added to `cmd` begins with AND, so they can follow `where`
     * in any combination. It returns early with no report when the ficha range is inverted or
     * cannot be parsed.
     */
    private void ok(Boolean visualizar) {
        // F is the alias of the left-joined ficha table, either FICHA_RECEITA or FICHA_EXTRA.
        // Because this condition tests F columns, entries whose join found no ficha have null F
        // values and are dropped from every variant.
        String where = "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND F.ID_EXERCICIO = " + Global.exercicio + "\n";
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";
        // Stays 0 for the plain one-row-per-entry listing; each grouping branch below sets it to 1
        // so the report can tell the layouts apart.
        int tipo_rel = 0;
        
        // The "REO" branch reaches the revenue name through FICHA_RECEITA and CONTABIL_RECEITA.
        // Any other code joins FICHA_EXTRA, matching on TIPO_FICHA as well, and takes the name
        // from the extra ficha itself.
        if (receita.equals("REO")){
            if (chkAgrupar.isSelected()) {
                // Grouped by day: sums VALOR per date and ficha. CONTA is the literal '1' because
                // grouping merges entries from different accounts, but the report still expects a
                // CONTA column.
                sql = "SELECT L.DATA, L.ID_FICHA, R.NOME AS RECEITA, SUM(L.VALOR) AS VALOR, '1' AS CONTA\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";
            
            } else if (chkAgrupar1.isSelected()) {
                // Grouped by ficha: there is no DATA column, because the sum covers the whole
                // period, and R.ID_RECEITA is added as CODIGO for the daily balance report.
                sql = "SELECT F.ID_FICHA, R.NOME AS RECEITA, SUM(l.VALOR) AS VALOR, R.ID_RECEITA AS CODIGO\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";
            } else {
                // Plain listing: one row per entry. CONTA is the account name and number joined
                // with a space through the SQL `||` operator.
                sql = "SELECT L.DATA, L.ID_FICHA, R.NOME AS RECEITA, C.NOME||' '||C.NUMERO AS CONTA, L.VALOR\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";
            }
        } else {
            // In the extra-budget variants, L.ID_EXTRA is aliased to ID_FICHA so that both
            // branches give the report the same column names.
            if (chkAgrupar.isSelected()){
                sql = "SELECT L.DATA, L.ID_EXTRA AS ID_FICHA, F.NOME AS RECEITA, SUM(L.VALOR) AS VALOR, '1' AS CONTA\n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = L.ID_EXTRA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.TIPO_FICHA = L.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";
            }else if (chkAgrupar1.isSelected()){
                // This variant sums L.VALOR from the entries, and it takes the code from the plan
                // account through a left join.
                sql = "SELECT L.ID_EXTRA AS ID_FICHA, F.NOME AS RECEITA, SUM(L.VALOR) AS VALOR, P.ID_PLANO AS CODIGO\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = L.ID_EXTRA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.TIPO_FICHA = L.TIPO_FICHA\n"
                        + "LEFT JOIN CONTABIL_PLANO_CONTA P ON  P.ID_REGPLANO = F.ID_REGPLANO \n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";   
            } else{
                // Plain extra-budget listing: the same columns as the "REO" plain variant, with
                // the name taken from the extra ficha.
                sql = "SELECT L.DATA, L.ID_EXTRA AS ID_FICHA, F.NOME AS RECEITA, C.NOME||' '||C.NUMERO AS CONTA, L.VALOR\n"
                        + "FROM CONTABIL_LANCTO_RECEITA L\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = L.ID_EXTRA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO AND F.TIPO_FICHA = L.TIPO_FICHA\n"
                        + "INNER JOIN CONTABIL_CONTA C ON  C.ID_CONTA = L.ID_CONTA AND C.ID_ORGAO = L.ID_ORGAO\n";
            }
        }
        
        // The type radios choose which L.TIPO values are kept: both `receita` and `anula`, only
        // `receita`, or only `anula`. Under grouping by ficha no TIPO clause is added at all, so
        // both kinds are summed together; only the title still follows the radio.
        if (buttonGroup.isSelected(rdTodos.getModel())){
            if (!chkAgrupar1.isSelected()){
                cmd = "AND L.TIPO IN (" + Util.quotarStr(receita) + ", " + Util.quotarStr(anula) + ")" + '\n';
            }
            if (receita.equals("REO")) {
                titulo = "LISTAGEM GERAL DE RECEITA ORÇAMENTÁRIAS ";
            }else{
                titulo = "LISTAGEM GERAL DE RECEITA EXTRA ORÇAMENTÁRIAS ";
            }
        } else if (buttonGroup.isSelected(rdReceita.getModel())){
            if (!chkAgrupar1.isSelected()){
                cmd = "AND L.TIPO = " + Util.quotarStr(receita) + '\n';
            }
            if (receita.equals("REO")) {
                titulo = "LISTAGEM DE RECEITAS ORÇAMENTÁRIAS ";
            }else{
                titulo = "LISTAGEM DE RECEITAS EXTRA ORÇAMENTÁRIAS";
            }
        } else if (buttonGroup.isSelected(rdAnulada.getModel())){
            if (!chkAgrupar1.isSelected()){
                cmd = "AND L.TIPO = " + Util.quotarStr(anula) + '\n';
            }
            // This title choice tests `anula` against "ROA", where the other two radio branches
            // test `receita` against "REO".
            if (anula.equals("ROA")) {
                titulo = "LISTAGEM DE RECEITAS ORÇAMENTÁRIAS ANULADAS ";
            }else{
                titulo = "LISTAGEM DE RECEITAS EXTRA ORÇAMENTÁRIAS ANULADAS ";
            }
        }
        
        // The date range is added to SQL only outside ficha grouping; in that mode `ok` passes the
        // two dates to the daily balance report separately. `subtitulo` is assigned here with `=`
        // and extended with `+=` below, so the period text always comes first.
        if (ckPeriodo.isSelected() && !chkAgrupar1.isSelected()){
            cmd += "AND L.DATA BETWEEN " +  Util.quotarStr(Util.brToJavaDate(txtData1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtData2.getText())) + '\n';
            subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
        }
        // The ficha bounds are put into the SQL as the raw field text, and the fields only accept
        // integers. "REO" filters on F.ID_FICHA, the extra-budget branch on L.ID_EXTRA.
        if (ckFicha.isSelected()){
            try {
                // An inverted range such as 10 to 5 makes `ok` return without any message or
                // report; a ParseException below does the same after printing the stack trace.
                if (txtFicha1.getDoubleValue() > txtFicha2.getDoubleValue()) 
                    return;
                if (receita.equals("REO")) {
                    cmd += "AND F.ID_FICHA BETWEEN " + txtFicha1.getText() + " AND " + txtFicha2.getText() + '\n';
                } else {
                    cmd += "AND L.ID_EXTRA BETWEEN " + txtFicha1.getText() + " AND " + txtFicha2.getText() + '\n';
                }
                subtitulo += " FICHA " + txtFicha1.getText() + " A " + txtFicha2.getText();
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }
        }
        // The resource column is cast to integer so the BETWEEN compares numbers. "REO" uses
        // F.ID_APLICACAO and the extra-budget branch uses F.ID_RECURSO. Unlike the period, this
        // filter still applies when grouping by ficha.
        if (ckRecurso.isSelected()){
            if (receita.equals("REO")) {
                cmd += "and cast(F.ID_APLICACAO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and " + Util.parseSqlInt(txtRecurso2.getText()) + "\n";
                subtitulo += " RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
            }else{
                cmd += "and cast(F.ID_RECURSO as integer) between " + Util.parseSqlInt(txtRecurso1.getText()) + " and " + Util.parseSqlInt(txtRecurso2.getText()) + "\n";
                subtitulo += " RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
            }
        }
        // Expects a selected CampoValor in `txtConta`, as filled by `preencherBancoConta`; its
        // `getId` value is the account key compared with C.ID_CONTA.
        if (ckConta.isSelected()) {
            CampoValor objCV = (CampoValor) txtConta.getSelectedItem();
            // This clause starts with a newline rather than ending with one. Every `ord` string
            // also starts with "\n", so the GROUP BY or ORDER BY that follows still lands on its
            // own line.
            cmd += "\nAND C.ID_CONTA = " + objCV.getId();
        }
        
        // Each GROUP BY lists exactly the non-aggregated columns of the matching SELECT; for "REO"
        // by day that is L.DATA, L.ID_FICHA and R.NOME beside SUM and the literal CONTA. Keep the
        // two in step when editing either one. A grouping box takes precedence over the order
        // radios.
        if (chkAgrupar.isSelected()) {
            if (receita.equals("REO")){
                ord = "\nGROUP BY L.DATA, L.ID_FICHA, R.NOME ORDER BY L.DATA";
                tipo_rel = 1;
            }else{
                ord = "\nGROUP BY L.DATA, L.ID_EXTRA, F.NOME ORDER BY L.DATA";
                tipo_rel = 1;
            }
        } else if (chkAgrupar1.isSelected()){
            if (receita.equals("REO") ){
                ord = "\nGROUP BY F.ID_FICHA, R.NOME, R.ID_RECEITA ORDER BY F.ID_FICHA";
                tipo_rel = 1;
            }else{
                ord = "\nGROUP BY L.ID_EXTRA, F.NOME, P.ID_PLANO ORDER BY L.ID_EXTRA";
                tipo_rel = 1;
            }
            // Replaces the whole subtitle with the period text, so any ficha or resource text
            // added above is dropped for this report.
            subtitulo = "PERIODO " + txtData1.getText() + " A " + txtData2.getText();
        } else if (GroupOrdem.isSelected(rdData.getModel())) {
            ord = "\nORDER BY L.DATA\n";
        } else if (GroupOrdem.isSelected(rdFicha.getModel())) {
            if (receita.equals("REO")){
                ord = "\nORDER BY F.ID_FICHA\n";
            }else{
                // The extra-budget plain SELECT has no F.ID_FICHA, so ordering uses the extra
                // ficha key.
                ord = "\nORDER BY F.ID_EXTRA\n";
            }            
        } else if (GroupOrdem.isSelected(rdValor.getModel())) {
            ord = "\nORDER BY L.VALOR\n";
        } else{
            // Reached only when no order radio is selected; the default is date order, the same as
            // `rdData`.
            ord = "\nORDER BY L.DATA";
        }
        // Writes the full query to standard output before running it.
        System.out.println(sql + where + cmd + ord);
        // Every mode except grouping by ficha uses the entry listing report, which receives the
        // `tipo_rel` flag that distinguishes the plain layout from the by-day layout.
        if (!chkAgrupar1.isSelected()) {
            RptLanctoReceita rpt = new RptLanctoReceita(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo, tipo_rel);
            rpt.exibirRelatorio();
        } else{
            // Selects the ficha order radio in the dialog, so it matches the ORDER BY F.ID_FICHA
            // or L.ID_EXTRA already built.
            rdFicha.setSelected(true);
            // The dates and the `Util.getMes` values come from the raw field text, combined with
            // the database type reported by `Global.gAcesso`, not by the `acesso` field.
            String data1 = Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd());
            String data2 = Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd());
            int mes1 = Util.getMes(txtData1.getText(), Global.gAcesso.getSgbd());
            int mes2 = Util.getMes(txtData2.getText(), Global.gAcesso.getSgbd());
            // The daily balance report runs only when the two `Util.getMes` values are equal.
            // Otherwise an alert says the grouped-by-ficha report needs a period within a single
            // month, and nothing is shown.
            if (mes1 == mes2){
                RptBalanceteReceitaDiaria rpt = new RptBalanceteReceitaDiaria(this, acesso, visualizar, sql + where + cmd + ord, data1, data2, mes1, titulo + " " + subtitulo, tipo_rel);
                // Exceptions from this report are only printed; the dialog stays open and no
                // message is shown to the user.
                try {
                    rpt.exibirRelatorio();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else{
                Util.mensagemAlerta("Para impressão do relatório agrupado por ficha\n o período tem que estar dentro do mesmo mês");
            }
        }
    }

    /**
     * Fills the account combo with the organ's accounts, ordered by ID_CONTA. The ATIVO list
     * always contains 'S' and gains 'N' and 'E' for each ticked checkbox; with both ticked it
     * reads `C.ATIVO IN ('S','N','E') AND`. It runs at construction and on each toggle of either
     * checkbox, so a toggle clears any account already chosen.
     */
    private void preencherBancoConta() {
        String where_sql = "C.ATIVO IN ('S'";
        if (chkInativo.isSelected()) {
            where_sql += ",'N'";
        }
        
        if (chkEncerrado.isSelected()) {
            where_sql += ",'E'";
        }
        // Closes the IN list and adds AND, so the organ condition that follows joins onto it.
        where_sql += ") AND \n";
        
        // The old items are removed before the query, so if the query returns no rows the combo is
        // left empty.
        txtConta.removeAllItems();
        String sql = "SELECT C.ID_CONTA, C.ID_CONTA || ' - Banco: ' || B.NOME  ||' ' ||C.NOME||' - Conta num.: ' || C.NUMERO FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + "WHERE " + where_sql + " C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY C.ID_CONTA";
        // Each row is an Object[] with the account id at index 0 and the display text built in SQL
        // at index 1.
        Vector qry = acesso.getMatrizPura(sql);

        for (int i = 0; i < qry.size(); ++i) {
            Object[] item = (Object[]) qry.get(i);
            // CampoValor takes the display text first and the id second; `ok` later reads the id
            // back through `getId`.
            txtConta.addItem(new CampoValor(Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Three button groups: `buttonGroup` holds the entry-type radios, `GroupOrdem` holds the
        // order radios, and `GroupTipo` holds the two grouping checkboxes, which makes "by day"
        // and "by ficha" mutually exclusive.
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupTipo = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        rdTodos = new javax.swing.JRadioButton();
        rdReceita = new javax.swing.JRadioButton();
        rdAnulada = new javax.swing.JRadioButton();
        rdData = new javax.swing.JRadioButton();
        rdFicha = new javax.swing.JRadioButton();
        rdValor = new javax.swing.JRadioButton();
        jSeparator4 = new javax.swing.JSeparator();
        chkAgrupar = new javax.swing.JCheckBox();
        jSeparator5 = new javax.swing.JSeparator();
        chkAgrupar1 = new javax.swing.JCheckBox();
        jPanel3 = new javax.swing.JPanel();
        txtData2 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtConta = new javax.swing.JComboBox<>();
        ckConta = new javax.swing.JCheckBox();
        chkInativo = new javax.swing.JCheckBox();
        ckRecurso = new javax.swing.JCheckBox();
        jLabel4 = new javax.swing.JLabel();
        ckPeriodo = new javax.swing.JCheckBox();
        txtRecurso1 = new componente.EddyNumericField();
        txtRecurso2 = new componente.EddyNumericField();
        txtData1 = new componente.EddyFormattedTextField();
        txtFicha1 = new componente.EddyNumericField();
        ckFicha = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        txtFicha2 = new componente.EddyNumericField();
        chkEncerrado = new javax.swing.JCheckBox();

        // Closing the window disposes it, the same effect as `fechar`.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // The dialog cannot be resized; its size comes from `pack` at the end of this method.
        setResizable(false);

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        // Header panel: the title label and the subtitle on the left, the icon on the right, and a
        // separator below them.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 168, Short.MAX_VALUE)
                .add(jLabel6))
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, 0, 56, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        // The button texts name the same F5, F6 and F7 keys that the `evento` methods handle.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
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
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button bar: Print, Preview and Cancel aligned to the right under a separator.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(131, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar)
                    .add(btnImprimir)
                    .add(btnCancelar))
                .add(15, 15, 15))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        rdTodos.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Selected by default, so without user changes `ok` keeps both entry types.
        rdTodos.setSelected(true);
        rdTodos.setText("Receitas e anulações");
        rdTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdReceita.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdReceita);
        rdReceita.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdReceita.setText("Somente receitas");
        rdReceita.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdAnulada.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdAnulada);
        rdAnulada.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdAnulada.setText("Somente receitas anuladas");
        rdAnulada.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdData.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdData);
        rdData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Default order is by date, so `ok` reaches the `rdData` branch unless the user changes
        // the order or groups.
        rdData.setSelected(true);
        rdData.setText("Ordem de data");
        rdData.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdFicha.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdFicha);
        rdFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdFicha.setText("Ordem de ficha");
        rdFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdValor.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdValor);
        rdValor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdValor.setText("Odem de Valor");
        rdValor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkAgrupar.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(chkAgrupar);
        chkAgrupar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAgrupar.setText("Agrupar por dia");
        chkAgrupar.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Checking "by day" also selects the date radio; this only keeps the dialog consistent,
        // since `ok` ignores the order radios when a grouping box is checked.
        chkAgrupar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAgruparActionPerformed(evt);
            }
        });

        chkAgrupar1.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipo.add(chkAgrupar1);
        chkAgrupar1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAgrupar1.setText("Agrupar por ficha receita");
        chkAgrupar1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Checking "by ficha" selects the ficha radio, which matches the ORDER BY used by that
        // grouping.
        chkAgrupar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAgrupar1ActionPerformed(evt);
            }
        });

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The masked text in dd/mm/yyyy form is what `ok` reads, both for the SQL dates and for
        // the subtitle.
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        ckConta.setBackground(new java.awt.Color(255, 255, 255));
        ckConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckConta.setText("Conta:");
        ckConta.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkInativo.setBackground(new java.awt.Color(255, 255, 255));
        chkInativo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkInativo.setText("Mostrar inativas");
        // Reloads the account list so inactive accounts appear or disappear.
        chkInativo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkInativoActionPerformed(evt);
            }
        });

        ckRecurso.setBackground(new java.awt.Color(255, 255, 255));
        ckRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("ao");

        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtRecurso1.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Integer-only input, because `ok` puts this text inside an integer BETWEEN through
        // `Util.parseSqlInt`.
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName(""); // NOI18N

        txtRecurso2.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName(""); // NOI18N

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Typing in the first date field ticks the period checkbox; the second date field has no
        // such listener.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Integer-only, because the field text is placed directly into the ficha BETWEEN clause,
        // while the range check uses `getDoubleValue`.
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N

        ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckFicha.setText("Ficha:");
        ckFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("à");

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); // NOI18N

        chkEncerrado.setBackground(new java.awt.Color(255, 255, 255));
        chkEncerrado.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkEncerrado.setText("Mostrar encerradas");
        // Reloads the account list so closed accounts appear or disappear.
        chkEncerrado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkEncerradoActionPerformed(evt);
            }
        });

        // Filter panel: period, ficha and resource ranges in aligned columns, then the account
        // checkbox with the two list toggles, and the account combo at full width.
        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtConta, 0, 454, Short.MAX_VALUE)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(ckPeriodo)
                                    .add(ckFicha)
                                    .add(ckRecurso))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtRecurso1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                    .add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jPanel3Layout.createSequentialGroup()
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel3))
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(jPanel3Layout.createSequentialGroup()
                                            .add(5, 5, 5)
                                            .add(jLabel4))
                                        .add(jPanel3Layout.createSequentialGroup()
                                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                            .add(jLabel1))))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtRecurso2, 0, 1, Short.MAX_VALUE)
                                    .add(txtFicha2, 0, 1, Short.MAX_VALUE)
                                    .add(txtData2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
                                .add(0, 0, Short.MAX_VALUE))
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(ckConta)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(chkInativo)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(chkEncerrado)))
                        .addContainerGap())))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckPeriodo)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(ckFicha)
                    .add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtRecurso1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckRecurso)
                    .add(txtRecurso2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckConta)
                    .add(chkInativo)
                    .add(chkEncerrado))
                .add(8, 8, 8)
                .add(txtConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Body panel, from top to bottom: type radios, separator, filter panel, separator, then
        // the order radios beside the grouping checkboxes.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator4)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdTodos)
                    .add(rdReceita)
                    .add(rdAnulada)
                    .add(rdValor)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(rdData)
                            .add(rdFicha))
                        .add(70, 70, 70)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(chkAgrupar1)
                            .add(chkAgrupar))))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jSeparator5))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(17, 17, 17)
                .add(rdTodos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdReceita)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdAnulada)
                .add(7, 7, 7)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 13, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdData)
                    .add(chkAgrupar))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdFicha)
                    .add(chkAgrupar1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdValor)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to its preferred layout; since resizing is off, this size stays fixed.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only moves the order radio; the GROUP BY for by-day is chosen in `ok` from the checkbox
     * itself.
     */
    private void chkAgruparActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkAgruparActionPerformed
        if (chkAgrupar.isSelected()) {
            rdData.setSelected(true);
        }
    }//GEN-LAST:event_chkAgruparActionPerformed

    /**
     * Any key released in the first date field turns the period filter on, so typing a start date
     * is enough to enable it.
     */
    private void txtData1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyReleased
        if (!ckPeriodo.isSelected()) {
            ckPeriodo.setSelected(true);
        }
    }//GEN-LAST:event_txtData1KeyReleased

    /**
     * Preview button: same path as F7.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Cancel button: same path as F5.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Print button: same path as F6.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Keeps the order radio on ficha, the same radio `ok` selects again before opening the daily
     * balance report.
     */
    private void chkAgrupar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkAgrupar1ActionPerformed
        if (chkAgrupar1.isSelected()) {
            rdFicha.setSelected(true);
        }
    }//GEN-LAST:event_chkAgrupar1ActionPerformed

    /**
     * Rebuilds the combo from the database with the new ATIVO filter.
     */
    private void chkInativoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkInativoActionPerformed
        preencherBancoConta();
    }//GEN-LAST:event_chkInativoActionPerformed

    /**
     * Rebuilds the combo from the database with the new ATIVO filter.
     */
    private void chkEncerradoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkEncerradoActionPerformed
        preencherBancoConta();
    }//GEN-LAST:event_chkEncerradoActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupOrdem;
    /**
     * Contains the two grouping checkboxes, so checking one unchecks the other.
     */
    private javax.swing.ButtonGroup GroupTipo;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    /**
     * Contains the three entry-type radios that `ok` reads to build the L.TIPO clause and the
     * title.
     */
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox chkAgrupar;
    private javax.swing.JCheckBox chkAgrupar1;
    private javax.swing.JCheckBox chkEncerrado;
    private javax.swing.JCheckBox chkInativo;
    private javax.swing.JCheckBox ckConta;
    private javax.swing.JCheckBox ckFicha;
    private javax.swing.JCheckBox ckPeriodo;
    private javax.swing.JCheckBox ckRecurso;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdAnulada;
    private javax.swing.JRadioButton rdData;
    private javax.swing.JRadioButton rdFicha;
    private javax.swing.JRadioButton rdReceita;
    private javax.swing.JRadioButton rdTodos;
    private javax.swing.JRadioButton rdValor;
    /**
     * Holds CampoValor items added by `preencherBancoConta`; `ok` casts the selected item back to
     * CampoValor.
     */
    private javax.swing.JComboBox txtConta;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private componente.EddyNumericField txtFicha1;
    private componente.EddyNumericField txtFicha2;
    private componente.EddyNumericField txtRecurso1;
    private componente.EddyNumericField txtRecurso2;
    // End of variables declaration//GEN-END:variables
    private String receita;
    /**
     * Entry-type code for annulments, used in the L.TIPO clauses and tested against "ROA" for the
     * annulled-only title.
     */
    private String anula;
    /**
     * Set by the constructor and replaced in `ok` according to the type radio; it is passed to
     * both reports as their title.
     */
    private String titulo;

    /**
     * Database access used for the account query and passed to both reports; it must be set before
     * `preencherBancoConta` runs.
     */
    Acesso acesso;
}
