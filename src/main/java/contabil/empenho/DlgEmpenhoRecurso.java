/*
 * Collects filters for a listing of empenhos grouped by recurso, builds a single SQL statement
 * from them and passes it, with a title and subtitle, to RptEmpenhoRecurso. The tipo given to the
 * constructor chooses between two SELECTs. "EMO" lists the organ's empenhos of the current
 * Global.exercicio. Any other value lists EMR empenhos of earlier years, with a value net of
 * earlier payments and variations. The constructor must run initComponents before preencherRecurso
 * fills the txtRecurso combo. The supplier fields share the fornecedor_encontrado flag, which the
 * lookups set and the code field's focus-loss handler reads.
 */
package contabil.empenho;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.awt.Frame;
import java.util.Vector;

import relatorio.RptEmpenhoRecurso;

public class DlgEmpenhoRecurso extends HotkeyDialog {

    /**
     * Set by both buscarFornecedor overloads and read only by txtCodFornecedorFocusLost. It starts
     * false, so leaving the code field before any successful lookup blanks both supplier fields.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Chooses the "EM ABERTO" variant of the report title in ok and is passed on to the report.
     * The constructor unboxes its Boolean argument into this primitive, so a null argument throws
     * NullPointerException there.
     */
    private boolean aberto;
    private Acesso acesso;
    /**
     * tipo must be non-null because equals is called on it in the constructor and in ok. titulo is
     * overwritten on every ok run, so the constructor's value only ever reaches labTitulo.
     */
    private String tipo, anula, titulo;

    /**
     * Only hands the owner and modality to HotkeyDialog and builds no widgets, so every form field
     * stays null until initComponents runs.
     */
    public DlgEmpenhoRecurso(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Creates new form DlgEmpenhoRecurso
     */
    public DlgEmpenhoRecurso(Acesso acesso, String titulo, String tipo, String anula, Boolean aberto) {
        // Delegates with no owner frame and modal set to true, so the caller blocks until the
        // dialog is disposed.
        this(null, true); //Chama seu próprio constructor
        // Must come before every widget access below, because labTitulo, txtRecurso, chkExercicio
        // and chkInativo are created here.
        initComponents(); //Inicializa os componentes
        this.acesso = acesso;
        this.tipo = tipo;
        this.anula = anula;
        this.titulo = titulo;
        this.aberto = aberto;
        labTitulo.setText(titulo);
        // chkInativo is still unchecked at this point, so the combo is filled from the query with
        // no IS_ATIVO condition.
        preencherRecurso();
        // Adding the first item to an empty JComboBox selects it. Resetting the index to -1 leaves
        // nothing chosen, so picking "Somente o recurso selecionado" without a choice hits the
        // alert in ok.
        txtRecurso.setSelectedIndex(-1);
        // For EMO the base WHERE already pins ID_EXERCICIO to the current exercise. The exercise
        // filter is hidden, and since chkExercicio starts unchecked its branch in ok never adds a
        // clause.
        if (tipo.equals("EMO")) {
            chkExercicio.setVisible(false);
            txtExercicio.setVisible(false);
        }
    }

    /**
     * Closes the dialog
     */
    private void fechar() { //GEN-FIRST:event_closeDialog
        // Releases the dialog's native resources, the same thing the window close button does
        // under DISPOSE_ON_CLOSE.
        this.dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Builds the query from the selected filters and shows the report
     */
    private void ok(Boolean visualizar) { //GEN-FIRST:event_closeDialog
        String where;

        // The base WHERE ends in a newline, and every fragment appended to cmd starts with AND, so
        // sql + where + cmd + ord joins into valid text. For EMO rows must belong to the current
        // exercise. Otherwise ID_EXERCICIO must be strictly lower: with exercise N, only N-1 and
        // earlier qualify.
        if (tipo.equals("EMO")) {
            where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO = " + Global.exercicio + "\n";
        } else {
            where = "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND E.ID_EXERCICIO < " + Global.exercicio + "\n";
        }

        // cmd collects the optional AND clauses, ord the ordering, and subtitulo the
        // human-readable summary of the filters shown on the report.
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";

        if (this.tipo.equals("EMO")) {
            // Inner joins pull the ficha's application and unit, the despesa code, the recurso
            // name and the supplier name. An empenho lacking any of these matches is left out of
            // the listing.
            sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, E.VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
            // Limits the rows to orçamentário empenhos on top of the current-exercise condition in
            // where.
            cmd = "AND E.TIPO_DESPESA IN ('EMO')\n";
            // The title set here replaces the one given to the constructor and is the one sent to
            // the report.
            if (!aberto) {
                titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR RECURSO";
            } else {
                titulo = "LISTAGEM DE EMPENHOS ORÇAMENTARIOS - POR RECURSO EM ABERTO";
            }
        } else {
            // Global.condVariacao is inserted verbatim as the first condition of the variation
            // subquery's WHERE, so it must hold a complete SQL condition of its own.
            String whereSql = Global.condVariacao;
            // The computed VALOR is E.VALOR - (payments - (SUM(V.VALOR) * -1)). Payments sum
            // P.VALOR from earlier exercises over records of type EMR or SER that share the
            // empenho's number, organ and exercise. COALESCE turns each missing sum into 0.
            // Example: valor 1000, payments 300 and a variation sum of -100 negate to 100, giving
            // 1000 - (300 - 100) = 800.
            sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                    + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                    + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + Global.exercicio + "), 0.00) -\n"
                    + "COALESCE( (SELECT SUM(V.VALOR) * -1 \n"
                    + "     FROM CONTABIL_VARIACAO V \n"
                    + "     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                    + "     WHERE  " + whereSql + "\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND V.ID_EXERCICIO < " + Global.exercicio + "\n"
                    + "AND V.ID_EMPENHO = E.ID_EMPENHO\n"
                    + "AND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
            // The outer rows are limited to EMR, while the payment subquery above also counts SER
            // records for the same empenho.
            cmd = " and E.TIPO_DESPESA = 'EMR'\n";
            if (!aberto) {
                titulo = "LISTAGEM GERAL DE RESTOS A PAGAR - POR RECURSO";
            } else {
                titulo = "LISTAGEM GERAL DE RESTOS A PAGAR - POR RECURSO EM ABERTO";
            }
        }

        // The exercise text is appended unquoted, so the clause depends on the field holding a
        // number. An empty field stops the run with an alert instead of producing broken SQL.
        if (chkExercicio.isSelected()) {
            if (txtExercicio.getText().equals("")) {
                Util.mensagemAlerta("Informe o exercício");
                return;
            }
            cmd += "AND E.ID_EXERCICIO = " + txtExercicio.getText() + "\n";
        }
        // With "Somente o recurso selecionado" checked and nothing chosen in the combo, the method
        // alerts the user and returns.
        if (Group.isSelected(rdSelecao.getModel())) {
            if (txtRecurso.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Selecione um recurso!");
                return;
            }
            // Matches either the ficha's application or the recurso stored on the empenho itself,
            // and the parentheses keep the OR from escaping the AND chain. getId returns the
            // unmasked ID_RECURSO that preencherRecurso stored in each CampoValor.
            cmd += ("AND (FH.ID_APLICACAO = " + Util.quotarStr(((CampoValor) txtRecurso.getSelectedItem()).getId()) + "\n" + "OR E.ID_RECURSO = " + Util.quotarStr(((CampoValor) txtRecurso.getSelectedItem()).getId()) + ")" + "\n");
        }
        // Only the code field filters the query. The name in txtFornecedor is used only for the
        // subtitle.
        if (ckFornecedor.isSelected()) {
            if (txtCodFornecedor.getText().equals("")) {
                Util.mensagemAlerta("Selecione um fornecedor!");
                return;
            }
            cmd += ("AND E.ID_FORNECEDOR = " + txtCodFornecedor.getText() + "\n");
            subtitulo += ("FORNECEDOR: " + txtCodFornecedor.getText() + " - " + txtFornecedor.getText());
        }
        // ckPeriodo is created selected and disabled, so this branch runs on every call and both
        // dates must be filled in.
        if (ckPeriodo.isSelected()) {
            // valida periodo:
            if (txtData1.getText().equals("  /  /    ")) {
                Util.mensagemAlerta("Preencha o início do Período.");
                return;
            }
            if (txtData2.getText().equals("  /  /    ")) {
                Util.mensagemAlerta("Preencha o final do Período.");
                return;
            }
            // The date range enters the SQL only for EMO. For other types the dates reach the
            // report only through data1 and data2 below.
            if (tipo.equals("EMO")) {
                cmd += ("AND E.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), Global.gAcesso.getSgbd()) + " AND " + Util.parseSqlDate(txtData2.getText(), Global.gAcesso.getSgbd()) + "\n");
            }
            // This is an assignment rather than an append, so it replaces any supplier text set
            // just above. The ficha and recurso pieces that follow are appended to it.
            subtitulo = "PERÍODO " + txtData1.getText() + " À " + txtData2.getText();
        }
        if (ckFicha.isSelected()) {
            // The bounds go through Util.parseSqlInt, and unlike the period these fields are not
            // checked for emptiness before use.
            cmd += ("AND E.ID_FICHA BETWEEN " + Util.parseSqlInt(txtFicha1.getText()) +
                    " AND " + Util.parseSqlInt(txtFicha2.getText()) + "\n");

            subtitulo += "FICHA " + txtFicha1.getText() + " À " + txtFicha2.getText();
        }
        if (ckRecurso.isSelected()) {
            // Both recurso ids are cast to integer so the typed numeric bounds compare as numbers,
            // and the OR pair is parenthesised like the combo filter.
            cmd += "and (cast(R.ID_RECURSO as integer) between " + Util.parseSqlInt(this.txtRecurso1.getText()) + " and " + Util.parseSqlInt(this.txtRecurso2.getText()) + "\n"
                    + "or cast(E.ID_RECURSO as integer) between " + Util.parseSqlInt(this.txtRecurso1.getText()) + " and " + Util.parseSqlInt(this.txtRecurso2.getText()) + ")\n";

            subtitulo += " RECURSO " + txtRecurso1.getText() + " AO " + txtRecurso2.getText();
        }
        // Ordering by recurso first keeps each recurso's rows together in date order, which the
        // report receives as they come.
        ord = "\nORDER BY R.ID_RECURSO, E.DATA";
        // Writes the complete statement to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);

        // Both dates are converted from the Brazilian display form and passed to the report
        // whatever the tipo.
        String data1 = Util.brToJavaDate(txtData1.getText());
        String data2 = Util.brToJavaDate(txtData2.getText());

        // The dialog itself is the report's parent. visualizar is true for Visualizar/F7 and false
        // for Imprimir/F6, and rdDivididaRecurso tells the report whether the listing is split by
        // recurso.
        RptEmpenhoRecurso rpt = new RptEmpenhoRecurso(this, acesso, visualizar, sql + where + cmd + ord, titulo, subtitulo,
                tipo, this.aberto, data1, data2, rdDivididaRecurso.isSelected());

        rpt.exibirRelatorio();
        // The dialog is closed only once the report has been built. When validation returns
        // early, the dialog stays open with the entered filters.
        fechar();
    }//GEN-LAST:event_closeDialog

    /**
     * Looks up the name by supplier code within the current organ. It returns the name and sets
     * the flag on a hit, and returns "" and clears the flag on a miss.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);

        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        }

        fornecedor_encontrado = false;
        return "";
    }

    /**
     * Searches by name text through Funcao.buscarFornecedor, captioned "Fornecedores similares". A
     * result fills the code from element 0 and the name from element 1. No result clears both
     * fields, so blanking the name and leaving it also blanks the code.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");

        if (fornecedor != null) {
            fornecedor_encontrado = true;

            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
            return;
        }

        fornecedor_encontrado = false;
        txtCodFornecedor.setText("");
        txtFornecedor.setText("");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Group pairs rdTodos with rdSelecao, and buttonGroup1 pairs rdDivididaRecurso with
        // rdContinua, so within each pair exactly one can be selected.
        Group = new javax.swing.ButtonGroup();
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
        ckPeriodo = new javax.swing.JCheckBox();
        ckFicha = new javax.swing.JCheckBox();
        txtFicha1 = new componente.EddyNumericField();
        txtFicha2 = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        rdTodos = new javax.swing.JRadioButton();
        rdSelecao = new javax.swing.JRadioButton();
        jSeparator5 = new javax.swing.JSeparator();
        txtRecurso = new javax.swing.JComboBox<componente.CampoValor>();
        ckRecurso = new javax.swing.JCheckBox();
        txtRecurso1 = new componente.EddyNumericField();
        jLabel4 = new javax.swing.JLabel();
        txtRecurso2 = new componente.EddyNumericField();
        jPanel5 = new javax.swing.JPanel();
        rdDivididaRecurso = new javax.swing.JRadioButton();
        rdContinua = new javax.swing.JRadioButton();
        jSeparator6 = new javax.swing.JSeparator();
        txtCodFornecedor = new componente.EddyNumericField();
        txtFornecedor = new javax.swing.JTextField();
        ckFornecedor = new javax.swing.JCheckBox();
        chkExercicio = new javax.swing.JCheckBox();
        txtExercicio = new componente.EddyNumericField();
        chkInativo = new javax.swing.JCheckBox();

        // Closing the window only disposes the dialog, the same as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        // getResource returns null if the image is missing from the classpath, and ImageIcon then
        // fails with NullPointerException while the form is being built.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 136, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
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
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancel only disposes. No filter is applied and no report is created.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        // Sends the report to print by calling ok(false).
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
        // Opens the report for viewing by calling ok(true).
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
                .addContainerGap(139, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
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

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Selected and disabled together, so the user can neither turn the period off nor on, and
        // ok always validates and uses the dates.
        ckPeriodo.setSelected(true);
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckPeriodo.setEnabled(false);
        ckPeriodo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckPeriodoActionPerformed(evt);
            }
        });

        ckFicha.setBackground(new java.awt.Color(255, 255, 255));
        ckFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckFicha.setText("Ficha Nº:");
        ckFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtFicha1.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N

        txtFicha2.setForeground(new java.awt.Color(0, 0, 255));
        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFicha2.setIntegerOnly(true);

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("à");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The mask fixes the blank text at "  /  /    ", which ok compares against to detect an
        // empty date.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        rdTodos.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Default choice: unless rdSelecao is picked, ok adds no filter from the recurso combo.
        rdTodos.setSelected(true);
        rdTodos.setText("Todos os recursos");
        rdTodos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdSelecao.setBackground(new java.awt.Color(255, 255, 255));
        Group.add(rdSelecao);
        rdSelecao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdSelecao.setText("Somente o recurso selecionado");
        rdSelecao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckRecurso.setBackground(new java.awt.Color(255, 255, 255));
        ckRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckRecurso.setText("Recurso:");
        ckRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtRecurso1.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso1.setDecimalFormat("");
        txtRecurso1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtRecurso1.setIntegerOnly(true);
        txtRecurso1.setName(""); // NOI18N

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("ao");

        txtRecurso2.setForeground(new java.awt.Color(0, 0, 255));
        txtRecurso2.setDecimalFormat("");
        txtRecurso2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtRecurso2.setIntegerOnly(true);
        txtRecurso2.setName(""); // NOI18N

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Listagem", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N
        jPanel5.setOpaque(false);

        rdDivididaRecurso.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdDivididaRecurso);
        rdDivididaRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Default layout choice. Only its own selected state is passed to the report, and
        // rdContinua just makes it false.
        rdDivididaRecurso.setSelected(true);
        rdDivididaRecurso.setText("Dividida por recurso");
        rdDivididaRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdContinua.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdContinua);
        rdContinua.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdContinua.setText("Contínua");
        rdContinua.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(rdDivididaRecurso)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 226, Short.MAX_VALUE)
                .add(rdContinua)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdDivididaRecurso)
                    .add(rdContinua))
                .addContainerGap())
        );

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // On leaving the code field, a code that found no supplier is erased together with the
        // name.
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        // Runs a lookup on each released key, so the name follows the code as it is typed.
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        ckFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        ckFornecedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckFornecedor.setText("Por Fornecedor:");
        ckFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkExercicio.setBackground(new java.awt.Color(255, 255, 255));
        chkExercicio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkExercicio.setText("Exercicio:");
        chkExercicio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtExercicio.setForeground(new java.awt.Color(0, 0, 255));
        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setName(""); // NOI18N
        txtExercicio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtExercicioActionPerformed(evt);
            }
        });

        chkInativo.setBackground(new java.awt.Color(255, 255, 255));
        chkInativo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkInativo.setText("Mostrar recursos inativos");
        // Toggling the checkbox rebuilds the recurso list with or without the inactive-only
        // condition.
        chkInativo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkInativoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdTodos)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(17, 17, 17)
                                .add(txtRecurso, 0, 415, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdSelecao)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(chkInativo))))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(27, 27, 27)
                        .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(ckFornecedor))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(10, 10, 10)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(ckRecurso)
                                            .add(ckFicha)
                                            .add(ckPeriodo)))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(chkExercicio)))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                    .add(txtExercicio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtRecurso1, 0, 1, Short.MAX_VALUE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtFicha1, 0, 1, Short.MAX_VALUE)
                                    .add(txtData1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(jLabel1)
                                    .add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(jLabel3))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtData2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                                    .add(txtRecurso2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
                                    .add(txtFicha2, 0, 1, Short.MAX_VALUE))))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdTodos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdSelecao)
                    .add(chkInativo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckFornecedor)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(13, 13, 13)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckPeriodo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtFicha1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtFicha2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckFicha, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtRecurso2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtRecurso1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckRecurso))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkExercicio))
                .add(18, 18, 18)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(29, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set by the layouts above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Preview path: ok builds the query and closes the dialog only when validation passes.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Print path, the same as F6.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        // Only a failed or never-run lookup clears the fields. A code that found a supplier is
        // kept.
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText(""); //Coloca em branco
            txtFornecedor.setText("");
        }

    }//GEN-LAST:event_txtCodFornecedorFocusLost

    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        //Quando não tiver conteudo, limpe o campo
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        // Replaces both supplier fields with the search result or blanks them, and updates the
        // flag the code field relies on.
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    private void txtExercicioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtExercicioActionPerformed
    }//GEN-LAST:event_txtExercicioActionPerformed

    private void chkInativoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkInativoActionPerformed
        // After the combo is refilled, Swing selects the first new item. Unlike the constructor,
        // nothing is reset to -1 here.
        preencherRecurso();
    }//GEN-LAST:event_chkInativoActionPerformed

    private void ckPeriodoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckPeriodoActionPerformed
    }//GEN-LAST:event_ckPeriodoActionPerformed

    /**
     * Shares fechar with the Cancelar button labelled "F5 - Cancelar".
     */
    protected void eventoF5() { //GEN-FIRST:event_closeDialog
        fechar();
    }//GEN-LAST:event_closeDialog

    /**
     * F6 mirrors Imprimir: it sends the report to print, and ok closes the dialog.
     */
    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        // Mirrors Visualizar: opens the report for viewing, and ok closes the dialog once it is
        // built.
        ok(true);
    }//GEN-LAST:event_closeDialog

    
    /**
     * Fills the recurso combo from CONTABIL_RECURSO rows with NIVEL > 0. Unchecked, the query is
     * "WHERE  NIVEL > 0". Checked, it becomes "WHERE IS_ATIVO = 'N' AND" plus the same condition,
     * so only inactive recursos are listed.
     */
    private void preencherRecurso() {
        String where_sql = "";
        if (chkInativo.isSelected()) {
            where_sql = "IS_ATIVO = 'N' AND\n";
        }
        
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE " + where_sql + " NIVEL > 0 ORDER BY ID_RECURSO";
        // Each row comes back as an Object[] holding ID_RECURSO and NOME in that order, as the
        // cast below assumes.
        Vector qry = acesso.getMatrizPura(sql);
        Object item[];
        // The combo is cleared first, so each call replaces whatever it already holds.
        txtRecurso.removeAllItems();
        for (int i=0; i< qry.size(); i++) {
            item = (Object[])qry.get(i);
            // The displayed text is the id formatted with the "##.###.####" mask plus " - " and
            // the name. The value kept is the raw id, which ok puts into the SQL.
            txtRecurso.addItem(new CampoValor(Util.mascarar("##.###.####", Util.extrairStr(item[0])) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    /**
     * Holds rdDivididaRecurso and rdContinua, separate from Group so the layout choice does not
     * affect the recurso choice.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox chkExercicio;
    private javax.swing.JCheckBox chkInativo;
    private javax.swing.JCheckBox ckFicha;
    private javax.swing.JCheckBox ckFornecedor;
    /**
     * Read only in ok, and always selected because initComponents disables it in the selected
     * state.
     */
    private javax.swing.JCheckBox ckPeriodo;
    private javax.swing.JCheckBox ckRecurso;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdContinua;
    /**
     * Its selected state is the last argument of RptEmpenhoRecurso.
     */
    private javax.swing.JRadioButton rdDivididaRecurso;
    private javax.swing.JRadioButton rdSelecao;
    private javax.swing.JRadioButton rdTodos;
    private componente.EddyNumericField txtCodFornecedor;
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    private componente.EddyNumericField txtExercicio;
    private componente.EddyNumericField txtFicha1;
    private componente.EddyNumericField txtFicha2;
    private javax.swing.JTextField txtFornecedor;
    /**
     * Items are CampoValor pairs built by preencherRecurso; ok casts the selected item back to
     * CampoValor to read its id.
     */
    private javax.swing.JComboBox<CampoValor> txtRecurso;
    private componente.EddyNumericField txtRecurso1;
    private componente.EddyNumericField txtRecurso2;
    // End of variables declaration//GEN-END:variables

}
