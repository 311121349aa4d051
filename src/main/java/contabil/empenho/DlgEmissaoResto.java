/*
 * Builds and runs a report of 'EMR' commitments for the current organ, from filters the user picks
 * in this dialog. The constructor fixes the WHERE part and the visivel flag. montarRelatorio
 * rebuilds the SELECT text and the AND filters from the selected radio button on each call.
 * visualizar checks the inputs, joins sql + where + and, and hands the result to one of two report
 * classes. The F5/F6/F7 keys and the three buttons close the dialog first and then cancel, print
 * (ver false) or preview (ver true). With visivel true the dialog works on liquidated commitments,
 * and for the "only not printed" option it marks each reported commitment as printed afterwards.
 */
package contabil.empenho;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;

import relatorio.RptEmissaoResto;
import relatorio.RptEmissaoRestoLiquidado;

public class DlgEmissaoResto extends HotkeyDialog {

    /**
     * F5 does the same as the Cancel button: it only disposes the dialog and builds no report.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 does the same as the Print button. The text fields keep their values after dispose, so
     * visualizar(false) can still read them once the dialog is closed.
     */
    protected void eventoF6() {
        fechar();
        visualizar(false);
    }

    /**
     * F7 does the same as the Preview button, calling visualizar(true) after closing.
     */
    @Override
    protected void eventoF7() {
        fechar();
        visualizar(true);
    }
    /**
     * Fixed WHERE clause set once in the constructor. It begins with WHERE, so it must sit between
     * sql and the AND filters when the query text is joined.
     */
    private String where = "";
    /**
     * AND filters for the chosen radio button. They are cleared and rebuilt on every
     * montarRelatorio call, and each piece starts with AND and ends with a newline.
     */
    private String and = "";
    private String cond = "";
    /**
     * Database access object passed to both report classes and used for the IMPRESSO updates.
     */
    private Acesso acesso;
    /**
     * True selects liquidated mode: a different title, an INNER JOIN on liquidations,
     * RptEmissaoRestoLiquidado as the report, and the printed-flag updates after it runs.
     */
    private boolean visivel;
    /**
     * SELECT and JOIN text rebuilt by montarRelatorio on each report request.
     */
    String sql = "";

    /**
     * Only hands parent and modality to HotkeyDialog. It builds no components and leaves acesso
     * and visivel at their defaults, unlike the other constructor.
     */
    public DlgEmissaoResto(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Sets a fixed 405 x 275 size, replacing the size from pack(), then centres the dialog. The
     * double difference is cast to int before halving, so a 1280-wide screen gives x = (int)(1280
     * - 405) / 2 = 875 / 2 = 437.
     */
    public void centralizar_form() {
        setSize(405, 275);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * initComponents must run first so that txtExercicio, labTitulo and rdSomNaoImpresso exist
     * before they are set here, and so that centralizar_form's setSize comes after pack().
     */
    public DlgEmissaoResto(Acesso acesso, boolean visivel) {
        initComponents();
        centralizar_form();
        this.acesso = acesso;
        this.visivel = visivel;
        // Pre-fills the by-number exercise with the year before Global.exercicio: if that holds N,
        // the field shows N - 1.
        int ano = Global.exercicio - 1;
        txtExercicio.setText(String.valueOf(ano));
        where = "WHERE E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + '\n';
        // The WHERE line just above limits every query to TIPO_DESPESA 'EMR' and the organ in
        // Global.Orgao.id. It is built only once, so the organ is fixed for the life of the
        // dialog. In liquidated mode the constructor also shows the "only not printed" option and
        // replaces the title.
        if (visivel) {
            rdSomNaoImpresso.setVisible(true);
            labTitulo.setText("EMISSÃO DE EMPENHO LIQUIDADO INTEGRALMENTE");
        }

    }

    /**
     * Disposes the dialog. Every button and key path calls this before any report is built.
     */
    public void fechar() {
        this.dispose();
    }

    /**
     * ver true previews and false prints. montarRelatorio runs before the checks, so sql and and
     * are rebuilt even when a check then fails. A failed check shows an alert and returns before
     * any report runs or any row is updated.
     */
    private void visualizar(boolean ver) {
        montarRelatorio();
        System.out.println(sql + where + and);
        // By-number mode needs the exercise and both bounds. txtEmpenho2 is checked here even
        // though montarRelatorio would put 0 in its place.
        if (rdNumero.isSelected()) {
            if (txtExercicio.getText().length() == 0) {
                Util.mensagemAlerta("Informe o exercício a ser impresso!");
                return;
            } else if ((txtEmpenho1.getText().length() == 0) || (txtEmpenho2.getText().length() == 0)) {
                Util.mensagemAlerta("Informe o empenho inicial e final!");
                return;
            }
        } else if (rdNaoImpresso.isSelected()) {
            if (txtAno.getText().length() == 0) {
                Util.mensagemAlerta("Informe o exercício a ser impresso!");
                return;
            }
        }

        // In liquidated mode the report receives the joined query and this dialog, and its
        // getListaEmpenho() then supplies the ids to mark.
        if (visivel) {
            RptEmissaoRestoLiquidado rpt = new RptEmissaoRestoLiquidado(acesso, ver, sql + where + and, this);
            rpt.exibirRelatorio();
            ResultSet rs;
            // Only under the "only not printed" filter, each id returned by the report gets
            // IMPRESSO = 'S', one statement per id. An exception on one id is reported through
            // Util.erro, and the loop carries on with the next id.
            if (rdSomNaoImpresso.isSelected()) {
                for (int i = 0; i < rpt.getListaEmpenho().size(); i++) {
                    try {
                        // This local sql shadows the field, so the query text the dialog holds
                        // stays unchanged.
                        String sql = "UPDATE CONTABIL_EMPENHO C SET C.IMPRESSO = 'S'" + "WHERE C.ID_REGEMPENHO = " + rpt.getListaEmpenho().get(i);
                        rs = acesso.createEddyStatement().executeQuery(sql);
                        // Closes the statement that executeQuery opened before the next id is
                        // processed.
                        rs.getStatement().close();
                    } catch (Exception e) {
                        Util.erro("Falha ao atualizar", e);
                    }
                }

            }
        } else {
            // Normal mode uses RptEmissaoResto with the same joined query and runs no follow-up
            // updates.
            RptEmissaoResto rpt = new RptEmissaoResto(acesso, ver, sql + where + and, this);
            rpt.exibirRelatorio();
        }
    }

    /**
     * Rebuilds sql and and from the current form state; where keeps the value the constructor gave
     * it. No check of the field contents happens here: they go into the SQL text as typed.
     */
    private void montarRelatorio() {
        and = "";

        // ER joins the same table back to the row of the same commitment with NUMERO = 0 in the
        // same exercise and organ, and supplies its subelement and its DATA as DT_EMPENHO.
        // VENCIMENTO falls back to the liquidation's due date when the commitment has none.
        // ID_APLICACAO takes E.ID_RECURSO unless that is null, then the ficha's ID_APLICACAO. U is
        // the parent unit of the executing unit EX. Alias L is used here but joined only below.
        sql = "SELECT E.DATA, E.ID_REGEMPENHO, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA, D.NOME AS DESPESA, \n"
                + "E.ID_CONVENIO, coalesce (E.VENCIMENTO, l.vencimento) as VENCIMENTO, case when e.ID_RECURSO is null then FH.ID_APLICACAO else E.ID_RECURSO end as ID_APLICACAO, E.HISTORICO, E.VALOR, E.ID_MODALIDADE, U.ID_UNIDADE, U.NOME AS UNIDADE,\n"
                + "EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA, FH.ID_PROGRAMA, FH.ID_PROJETO, ER.ID_SUBELEMENTO, E.VL_ORIGINAL, E.ID_LICITACAO, E.ID_PROCESSO, \n"
                + "E.TIPO_EMPENHO, F.ID_TIPO, F.CPF_CNPJ, F.ENDERECO, F.BAIRRO, F.CIDADE, F.FONE, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_BANCO, E.ID_COMPRA, E.ID_CONTRATO, E.ID_REGEMPENHO, FH.ID_REGFUNCAO, ER.DATA AS DT_EMPENHO, L.HISTORICO AS HISTORICO_LIQUIDACAO, L.DOCUMENTO\n"
                + ", CC.FORNECEDOR_C, CC.TIPO_FORNECEDOR\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_EMPENHO ER ON ER.ID_EMPENHO = E.ID_EMPENHO AND ER.NUMERO = 0 AND ER.TIPO_DESPESA = 'EMR' AND ER.ID_EXERCICIO = E.ID_EXERCICIO AND ER.ID_ORGAO = E.ID_ORGAO\n"
                + "\n"
                + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = E.ID_CONVENIO AND CC.ID_ORGAO = E.ID_ORGAO";

        // Appended after the other joins because the SELECT list already names columns of L. INNER
        // JOIN keeps only commitments with at least one liquidation; LEFT JOIN keeps all of them,
        // with null liquidation columns. Either way, a commitment with several liquidations yields
        // one row per liquidation.
        if (visivel) {
            sql += "\nINNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
        } else {
            sql += "\nLEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n";
        }

        // An empty upper bound becomes 0, giving E.ID_EMPENHO <= 0. visualizar rejects an empty
        // upper bound before any report runs, so this query is never used.
        String numero = (txtEmpenho2.getText().length() == 0) ? "0" : txtEmpenho2.getText();
        // Example: exercise N with bounds 5 and 12 gives "AND E.ID_EXERCICIO = N AND E.ID_EMPENHO
        // >= 5 AND E.ID_EMPENHO <= 12". Only one branch adds text, because the three radio buttons
        // share buttonGroup.
        if (rdNumero.isSelected()) {
            and += "AND E.ID_EXERCICIO = " + txtExercicio.getText() + " AND E.ID_EMPENHO >= " + txtEmpenho1.getText() + " AND E.ID_EMPENHO <= " + numero + '\n';
        } else if (rdNaoImpresso.isSelected()) {
            and += "AND E.ID_EXERCICIO = " + txtAno.getText() + '\n';
        } else if (rdSomNaoImpresso.isSelected()) {
            // Ignores both exercise fields, so every not-printed EMR commitment of the organ is
            // selected, whatever its exercise.
            and += "AND E.IMPRESSO = 'N' \n";
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // buttonGroup holds the three filter radio buttons so that only one is selected, which the
        // if/else chains in montarRelatorio and visualizar rely on.
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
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
        txtEmpenho1 = new componente.EddyNumericField();
        txtEmpenho2 = new componente.EddyNumericField();
        rdNumero = new javax.swing.JRadioButton();
        jLabel4 = new javax.swing.JLabel();
        rdNaoImpresso = new javax.swing.JRadioButton();
        txtExercicio = new componente.EddyNumericField();
        jLabel1 = new javax.swing.JLabel();
        txtAno = new componente.EddyNumericField();
        rdSomNaoImpresso = new javax.swing.JRadioButton();

        // Closing through the window frame disposes the dialog, the same as F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Gives the lower bound field the focus each time the dialog gains focus.
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        // The constructor replaces this title when visivel is true.
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("EMISSÃO DE EMPENHO RESTO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 116, Short.MAX_VALUE)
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

        // The header goes north, the button bar south and the filter panel in the centre.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button handler closes the dialog first, matching the F-key methods at the top of
        // the class.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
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

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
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
                .addContainerGap(82, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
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

        txtEmpenho1.setForeground(new java.awt.Color(0, 0, 255));
        txtEmpenho1.setDecimalFormat("");
        txtEmpenho1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The bound and exercise fields accept integers only, and their text is later placed
        // directly into the SQL.
        txtEmpenho1.setIntegerOnly(true);
        txtEmpenho1.setName(""); // NOI18N
        // Typing in the lower bound switches to by-number mode; the upper bound and exercise
        // fields have no such listener.
        txtEmpenho1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtEmpenho1KeyReleased(evt);
            }
        });

        txtEmpenho2.setForeground(new java.awt.Color(0, 0, 255));
        txtEmpenho2.setDecimalFormat("");
        txtEmpenho2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtEmpenho2.setIntegerOnly(true);
        txtEmpenho2.setName(""); // NOI18N

        rdNumero.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdNumero);
        rdNumero.setFont(new java.awt.Font("Dialog", 0, 11));
        // By-number is the default mode, so visualizar checks the exercise and both bounds unless
        // the user picks another option.
        rdNumero.setSelected(true);
        rdNumero.setText("Por número");
        rdNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("à");

        rdNaoImpresso.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdNaoImpresso);
        rdNaoImpresso.setFont(new java.awt.Font("Dialog", 0, 11));
        rdNaoImpresso.setText("Por Exercício:");
        rdNaoImpresso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtExercicio.setForeground(new java.awt.Color(0, 0, 255));
        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new java.awt.Font("Dialog", 1, 11));
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setName(""); // NOI18N

        jLabel1.setBackground(new java.awt.Color(255, 255, 255));
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Exercício:");

        txtAno.setForeground(new java.awt.Color(0, 0, 255));
        txtAno.setDecimalFormat("");
        txtAno.setFont(new java.awt.Font("Dialog", 1, 11));
        txtAno.setIntegerOnly(true);
        txtAno.setName(""); // NOI18N
        txtAno.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtAnoKeyPressed(evt);
            }
        });

        rdSomNaoImpresso.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdSomNaoImpresso);
        rdSomNaoImpresso.setFont(new java.awt.Font("Dialog", 0, 11));
        // The constructor shows this option when visivel is true. montarRelatorio turns it into
        // IMPRESSO = 'N'.
        rdSomNaoImpresso.setText("Somente os não impressos");
        rdSomNaoImpresso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdNumero)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel1)
                        .add(4, 4, 4)
                        .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(rdNaoImpresso)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(rdSomNaoImpresso))
                .addContainerGap(64, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdNumero)
                    .add(txtEmpenho1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(jLabel1)
                    .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtEmpenho2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdNaoImpresso)
                    .add(txtAno, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(rdSomNaoImpresso)
                .addContainerGap(19, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack() sizes the dialog to its layout, but centralizar_form then sets a fixed size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Selects rdNumero only when it is not already selected.
     */
    private void txtEmpenho1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEmpenho1KeyReleased
        if (!rdNumero.isSelected()) {
            rdNumero.setSelected(true);
        }
    }//GEN-LAST:event_txtEmpenho1KeyReleased

    /**
     * Puts the cursor in the lower bound field each time the window gains focus.
     */
    private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowGainedFocus
        txtEmpenho1.requestFocus();
    }//GEN-LAST:event_formWindowGainedFocus

    /**
     * Preview button: the same steps as eventoF7.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        fechar();
        visualizar(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Cancel button: the same step as eventoF5.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Print button: the same steps as eventoF6.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        fechar();
        visualizar(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Any key pressed in txtAno selects by-exercise mode, so typing a year picks the matching
     * filter.
     */
    private void txtAnoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtAnoKeyPressed
        rdNaoImpresso.setSelected(true);
    }//GEN-LAST:event_txtAnoKeyPressed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdNaoImpresso;
    private javax.swing.JRadioButton rdNumero;
    private javax.swing.JRadioButton rdSomNaoImpresso;
    /**
     * txtAno is read only in by-exercise mode, and txtExercicio only in by-number mode.
     */
    private componente.EddyNumericField txtAno;
    private componente.EddyNumericField txtEmpenho1;
    private componente.EddyNumericField txtEmpenho2;
    private componente.EddyNumericField txtExercicio;
    // End of variables declaration//GEN-END:variables
}
