/*
 * Collects the options for the report titled VARIAÇÃO PATRIMONIAL in a modal dialog and turns them
 * into a single SQL query over CONTABIL_VARIACAO. When the dialog is built, the variation combo is
 * filled from CONTABIL_EVENTO rows of type VAR, filtered by exercise year and by the status the
 * two checkboxes pick. Toggling either checkbox refills the combo. The Imprimir and Visualizar
 * buttons, and their F6 and F7 hotkeys, both call ok with a preview flag. ok adds the Global.Orgao
 * id, the exercise, an optional single variation and a month or a date range to the WHERE clause,
 * hands the query to RptVariacao and then disposes the dialog. The Acesso field must be set before
 * the combo is filled, because each fill opens its own transaction through it.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import relatorio.RptVariacao;

/**
 * The dialog reacts to the F5, F6 and F7 hotkeys through the eventoF5, eventoF6 and eventoF7
 * overrides below, which match the labels on its three buttons.
 */
public class DlgVariacao extends HotkeyDialog {

    private ButtonGroup GroupConta;
    private ButtonGroup GroupOpcao;
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox chkEncerradas;
    private JCheckBox chkInativo;
    private JComboBox comboMes;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator7;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdGeral;
    private JRadioButton rdIndividual;
    private JRadioButton rdMensal;
    private JRadioButton rdPeriodo;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    private JComboBox txtEspecie;
    /**
     * Source of database transactions and of the SGBD used to format date literals. It stays null
     * until the Acesso constructor assigns it, so preencherEspecie and ok fail if they run before
     * that.
     */
    private Acesso acesso;

    /**
     * Builds the header (title and icon), the button bar and the options body. It must run before
     * any method that reads the controls, since every control field is null until here.
     */
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupTipo = new javax.swing.ButtonGroup();
        GroupOpcao = new javax.swing.ButtonGroup();
        GroupConta = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        comboMes = new javax.swing.JComboBox();
        rdMensal = new javax.swing.JRadioButton();
        rdPeriodo = new javax.swing.JRadioButton();
        jSeparator7 = new javax.swing.JSeparator();
        rdGeral = new javax.swing.JRadioButton();
        rdIndividual = new javax.swing.JRadioButton();
        txtEspecie = new javax.swing.JComboBox();
        chkInativo = new javax.swing.JCheckBox();
        chkEncerradas = new javax.swing.JCheckBox();

        // Closing the window disposes it, the same end that fechar reaches from the Cancelar
        // button and F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("VARIAÇÃO PATRIMONIAL");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 206, Short.MAX_VALUE)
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
                        .add(labSubTitulo))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header goes NORTH, the button bar SOUTH and the options body CENTER of the content
        // pane's BorderLayout.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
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
                .addContainerGap(172, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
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

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // The mask fixes the day/month/year layout of the text that ok shows in the subtitle and
        // passes, slashes included, to Util.parseSqlDate.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        // The month names are in calendar order so that ok can turn the selected index into a
        // month number by adding one; reordering them would shift every monthly filter.
        comboMes.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        rdMensal.setBackground(new java.awt.Color(255, 255, 255));
        // rdMensal and rdPeriodo share one group, so exactly one date mode is active; Mensal
        // starts selected and ok branches on rdMensal.isSelected().
        GroupOpcao.add(rdMensal);
        rdMensal.setFont(new java.awt.Font("Dialog", 0, 11));
        rdMensal.setSelected(true);
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        GroupOpcao.add(rdPeriodo);
        rdPeriodo.setFont(new java.awt.Font("Dialog", 0, 11));
        rdPeriodo.setText("Período:");
        rdPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jSeparator7.setForeground(new java.awt.Color(204, 204, 204));

        rdGeral.setBackground(new java.awt.Color(255, 255, 255));
        // rdGeral and rdIndividual are exclusive. With rdGeral selected by default, ok adds no
        // single-variation filter unless the user switches to rdIndividual.
        GroupConta.add(rdGeral);
        rdGeral.setFont(new java.awt.Font("Dialog", 0, 11));
        rdGeral.setSelected(true);
        rdGeral.setText("Todas as variações");
        rdGeral.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdIndividual.setBackground(new java.awt.Color(255, 255, 255));
        GroupConta.add(rdIndividual);
        rdIndividual.setFont(new java.awt.Font("Dialog", 0, 11));
        rdIndividual.setText("Somente a variação selecionada");
        rdIndividual.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtEspecie.setBackground(new java.awt.Color(254, 254, 254));
        txtEspecie.setFont(new java.awt.Font("Dialog", 0, 11));

        chkInativo.setBackground(new java.awt.Color(255, 255, 255));
        chkInativo.setFont(new java.awt.Font("Dialog", 0, 11));
        chkInativo.setText("Apenas inativas");
        // Both status checkboxes route to handlers that keep them exclusive and reload the
        // variation list, so the combo always matches the current status filter.
        chkInativo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkInativoActionPerformed(evt);
            }
        });

        chkEncerradas.setBackground(new java.awt.Color(255, 255, 255));
        chkEncerradas.setFont(new java.awt.Font("Dialog", 0, 11));
        chkEncerradas.setText("Apenas Encerradas");
        chkEncerradas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkEncerradasActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
            .add(jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(rdMensal)
                                            .add(rdPeriodo))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 83, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 83, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                            .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 116, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                    .add(rdGeral))
                                .add(0, 0, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(rdIndividual)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(chkInativo)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(chkEncerradas))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(29, 29, 29)
                        .add(txtEspecie, 0, 450, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdGeral)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdIndividual)
                    .add(chkInativo)
                    .add(chkEncerradas))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtEspecie, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdMensal)
                    .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(rdPeriodo)
                    .add(jLabel3)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(11, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Visualizar passes true so the report is previewed; Imprimir passes false.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * Ticking Inativo clears Encerradas, because preencherEspecie applies only one status and
     * gives Inativo priority. The list is reloaded after either change, including unticking, which
     * falls back to active variations.
     */
    private void chkInativoActionPerformed(ActionEvent evt) {
        if (chkInativo.isSelected()) {
            chkEncerradas.setSelected(false);
        }
        preencherEspecie();
    }

    /**
     * Mirror of the Inativo handler: ticking Encerradas clears Inativo before the list is
     * reloaded.
     */
    private void chkEncerradasActionPerformed(ActionEvent evt) {
        if (chkEncerradas.isSelected()) {
            chkInativo.setSelected(false);
        }
        preencherEspecie();
    }

    /**
     * The hotkey overrides repeat the button actions: F5 closes, F6 prints, F7 previews.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Reloads the variation combo from CONTABIL_EVENTO rows with TIPO_EVENTO 'VAR' for the current
     * exercise and the chosen status. It clears any selection when it finishes, so ok falls back
     * to all variations until the user picks one again.
     */
    private void preencherEspecie() {
        // The exercise filter has two forms. With Global.exercicio 2015 it reads F.ID_EXERCICIO =
        // 2015, but any year below 2013, for example 2010, lists every event up to 2012.
        String where_sql = "F.ID_EXERCICIO = " + Global.exercicio;
        if (Global.exercicio < 2013) {
            where_sql = "F.ID_EXERCICIO <= 2012";
        }

        // Status codes: 'N' for inactive, 'E' for closed, and 'S' for active when neither box is
        // ticked. Inativo is tested first, so it wins if both are somehow set.
        if (chkInativo.isSelected()) {
            where_sql += " AND F.ATIVO = 'N' ";
        } else if (chkEncerradas.isSelected()) {
            where_sql += " AND F.ATIVO = 'E'";
        } else {
            where_sql += " AND F.ATIVO = 'S' ";
        }

        // ORDER BY 2 sorts the combo by event name, not by id.
        String sql = "SELECT F.ID_FICHA, F.NOME FROM CONTABIL_EVENTO F\n"
                + "WHERE F.TIPO_EVENTO = 'VAR' AND " + where_sql + " ORDER BY 2";
        // The items are cleared first so that repeated reloads from the checkbox handlers do not
        // pile duplicate entries into the combo.
        txtEspecie.removeAllItems();
        try {
            // Each reload opens a fresh transaction from acesso and closes its statement and
            // connection once the rows are read.
            EddyConnection c = this.acesso.novaTransacao();
            ResultSet qry = c.createEddyStatement().executeQuery(sql);
            while (qry.next()) {
                // Each item pairs a display text (the id formatted with the pattern "000", a
                // space, then the name) with the raw id string. ok casts the selected item back to
                // CampoValor and uses getId in its ID_FICHA filter.
                txtEspecie.addItem(new CampoValor(Util.formatar("000", qry.getInt(1)) + " " + qry.getString(2), qry.getString(1)));
            }
            qry.getStatement().close();
            c.close();
        } catch (Exception ex) {
            // Any failure, such as a query or connection error, is rethrown unchecked, so it
            // leaves this method and the constructor or checkbox handler that called it.
            throw new RuntimeException(ex);
        } finally {
            // In finally, so the combo is left with no selection on success and on failure alike;
            // index -1 is what ok reads as "no single variation".
            txtEspecie.setSelectedIndex(-1);
        }
    }
    /**
     * Counter field initialised to zero.
     */
    private int n_tent = 0;

    /**
     * Only sets the parent and modality; it neither builds the controls nor sets acesso, so the
     * Acesso constructor is the one that yields a usable dialog.
     */
    public DlgVariacao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

    }

    /**
     * Order matters: the controls must exist and acesso must be set before preencherEspecie reads
     * the checkboxes, fills txtEspecie and opens a transaction. The dialog has no parent frame and
     * is modal.
     */
    public DlgVariacao(Acesso acesso) {
        this(null, true);

        initComponents();
        this.acesso = acesso;

        preencherEspecie();
        txtEspecie.setSelectedIndex(-1);
    }

    /**
     * Disposes the dialog. It is called on cancel and after every report run.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the report query from the dialog state and runs RptVariacao; visualizar selects
     * preview (true) or print (false). The dialog is disposed once exibirRelatorio returns.
     */
    private void ok(Boolean visualizar) {
        // With Global.exercicio 2015 the clause is V.ID_EXERCICIO = 2015. A year below 2013, for
        // example 2010, becomes V.ID_EXERCICIO <= 2010, which takes in all earlier years as well.
        String where_sql = "\nAND V.ID_EXERCICIO = " + Global.exercicio ;
        if (Global.exercicio < 2013) {
            where_sql = "\nAND V.ID_EXERCICIO <= " + Global.exercicio ;
        }
        
        // WHERE is opened here with the organ id passed through Util.quotarStr, so every later
        // clause starts with AND.
        String where = "\nWHERE V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " " + where_sql;
        String cmd = "";
        String ord = "";
        String titulo = "";
        String subtitulo = "";
        String sql = "";
        String data1 = "";
        String data2 = "";
        String tipo = "";
        int mes = 1;
        boolean mensal;


        // Both conditions are needed: if rdIndividual is chosen but nothing is selected in the
        // combo, no ID_FICHA filter is added, tipo stays empty, and the report covers all
        // variations.
        if (txtEspecie.getSelectedIndex() >= 0) {
            if (GroupConta.isSelected(rdIndividual.getModel())) {
                where += " AND V.ID_FICHA = " + ((CampoValor) txtEspecie.getSelectedItem()).getId();
                tipo = txtEspecie.getSelectedItem().toString();
            }
        }

        // The joins are LEFT, so a variation with no matching plan account, level-7 revenue or
        // supplier of the same organ still appears, with nulls in those columns. DISTINCT drops
        // identical rows.
        sql = "SELECT DISTINCT V.DATA, V.ID_EXTRA, V.ID_FICHA, V.VALOR, V.ID_EMPENHO, V.HISTORICO, V.ID_REGPLANO, P.NOME AS NOME_CONTA,\n"
                + "CONCAT(V.ID_FORNECEDOR, ' ', F.NOME) AS FORNECEDOR, CONCAT(V.ID_RECEITA, ' ', R.NOME) AS RECEITA, V.ANO, V.ID_CONTRATO, V.ID_CONVENIO\n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = V.ID_REGPLANO\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_RECEITA = V.ID_RECEITA AND R.NIVEL = 7\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = V.ID_FORNECEDOR AND F.ID_ORGAO = V.ID_ORGAO";


        // Monthly mode: selecting MARÇO gives index 2, so mes is 3, the filter becomes
        // MONTH(V.DATA) = 3, and the subtitle reads REFERÊNCIA: MARÇO/ followed by the exercise
        // year and tipo.
        if (rdMensal.isSelected()) {
            subtitulo = "REFERÊNCIA: " + comboMes.getSelectedItem().toString() + "/" + Global.exercicio + "    " + tipo;
            mes = comboMes.getSelectedIndex() + 1;
            mensal = true;
            where += "\nAND MONTH(V.DATA) = " + mes;
        } else {
            // Period mode: the raw field texts go into the subtitle, and the range is BETWEEN two
            // literals that Util.parseSqlDate formats for the connection's SGBD. Both ends are
            // passed to BETWEEN, so both are included.
            subtitulo = "PERIODO DE " + txtData1.getText() + " A " + txtData2.getText() + "    " + tipo;
            data1 = Util.parseSqlDate(txtData1.getText(), acesso.getSgbd());
            data2 = Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
            mensal = false;
            where += "\nAND V.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText(), acesso.getSgbd()) + "\nAND " + Util.parseSqlDate(txtData2.getText(), acesso.getSgbd());
        }
        
        // Sorting by ID_FICHA and then date keeps each variation's entries together and in date
        // order.
        ord = "\nORDER BY V.ID_FICHA, V.DATA";
        System.out.println(sql + where + cmd + ord);
        // The final text is the SELECT with its joins, then the WHERE clauses, then cmd (still
        // empty here), then the ORDER BY.
        sql = sql + where + cmd + ord;
        RptVariacao rpt;
        // The report receives this dialog as its last argument, together with the query, the
        // subtitle and the preview flag.
        rpt = new RptVariacao(this.acesso, visualizar, sql, subtitulo, this);
        rpt.exibirRelatorio();
        // The dialog is disposed after the report call returns, so each report run needs a new
        // DlgVariacao.
        fechar();
    }
}
