/*
 * Swing dialog that collects a date range and one of three filters (a licitação number with its
 * modality, a processo number or a contrato number) and hands them to RptEmpenhoLiquidacao to
 * print or preview liquidated empenhos. On construction it fills the dates with the whole of
 * Global.exercicio and loads the distinct licitação ids of 'EMO' empenhos for the current organ
 * and year. Choosing a licitação reloads the modality combo through preencherModalidade. The three
 * radio buttons share one ButtonGroup, and each handler enables only its own filter's inputs. The
 * buttons and the F5–F7 hotkeys route to fechar or ok, and ok validates the dates, builds the SQL
 * date fragment, filter id, numeric tipo and title, then runs the report.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.util.Vector;

import relatorio.RptEmpenhoLiquidacao;

/**
 * Extends HotkeyDialog, whose eventoF5, eventoF6 and eventoF7 hooks are implemented near the end
 * so the function keys do the same as the three buttons.
 */
public class DlgEmpenhoLiquidado extends HotkeyDialog {

    /**
     * Builds the widgets, centres the dialog, sets the default period and fills the licitação
     * combo, so the dialog is ready to use once it is constructed.
     */
    public DlgEmpenhoLiquidado(Acesso acesso) {
        super(null, false);
        // Must run first, because every later step writes into components that initComponents
        // creates.
        initComponents();
        setLocationRelativeTo(null);
        // acesso has to be set before preencherLicitacao. Adding the first item to the empty combo
        // selects it, which fires comboLicitacao's action listener and therefore
        // preencherModalidade, and that method also queries through acesso.
        this.acesso = acesso;
        // The default period is the first and last day of the exercise year, written to fit the
        // "##/##/####" mask set on both fields.
        txtData1.setText("01/01/" + Global.exercicio);
        txtData2.setText("31/12/" + Global.exercicio);
        preencherLicitacao();
    }
    
    /**
     * Only disposes the dialog. Nothing is saved, so Cancel and F5 just discard the selections.
     */
    private void fechar() {
        dispose();
    }
    
    /**
     * Fills comboLicitacao once per dialog. Each row becomes a CampoValor whose display text and
     * id are the same string.
     */
    private void preencherLicitacao() {
        // Keeps only 'EMO' empenhos of the current organ and year, and drops null, empty and
        // all-zero licitação ids of the listed lengths. Because '0' is excluded, no real entry can
        // collide with the "0" sentinel that preencherModalidade and ok use for "nothing
        // selected". DISTINCT with ORDER BY gives one sorted entry per licitação.
        String sql = "SELECT DISTINCT ID_LICITACAO FROM CONTABIL_EMPENHO "
                + "WHERE TIPO_DESPESA = 'EMO' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_LICITACAO IS NOT NULL AND ID_LICITACAO <> '' \n"
                + "AND ID_LICITACAO NOT IN ('0', '00', '000', '0000', '00000', '000000', '00000000')\n"
                + "ORDER BY ID_LICITACAO";
        // Each element of the returned Vector is cast to Object[] and read by position, so column
        // 0 here is ID_LICITACAO.
        Vector qry = acesso.getMatrizPura(sql);
        for(int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            // Util.extrairStr turns the raw column value into the string used both as the label
            // and as the id later passed to the report.
            comboLicitacao.addItem(new CampoValor(Util.extrairStr(item[0]), Util.extrairStr(item[0])));
        }
    }
    
    /**
     * Rebuilds txtModalidade for the licitação currently selected in comboLicitacao. It is called
     * when that combo changes and when the licitação radio button is chosen again.
     */
    private void preencherModalidade() {
        CampoValor cv = (CampoValor) comboLicitacao.getSelectedItem();
        // "0" works as the "no selection" sentinel that skips the query below.
        String id = "0";
        // Sem licitação selecionada a lista de modalidades fica vazia
        if (cv != null) {
            id = cv.getId();
        }
        // The list is cleared before any query. With no licitação selected the combo therefore
        // stays empty, and ok then refuses to run in licitação mode.
        txtModalidade.removeAllItems();
        if (id != null) {
            // Skips the query for the sentinel. A null id from CampoValor is also caught by the
            // outer check.
            if (!id.equals("0")) {
                // Joins the modality table to the organ's 'EMO' empenhos of the year that carry
                // the selected licitação id. It returns each modality used by that licitação once,
                // ordered by modality id.
                String sql = "SELECT DISTINCT M.ID_MODALIDADE, M.NOME FROM LICITACAO_MODALIDADE M\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON M.ID_MODALIDADE = E.ID_MODALIDADE\n"
                        + "WHERE TIPO_DESPESA = 'EMO' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "AND ID_LICITACAO IS NOT NULL AND ID_LICITACAO <> '' \n"
                        + "AND ID_LICITACAO = " + Util.quotarStr(id) + "\n"
                        + "ORDER BY M.ID_MODALIDADE";
                Vector matriz = acesso.getMatrizPura(sql);
                for(int i = 0; i < matriz.size(); i++) {
                    Object[] lin = (Object[]) matriz.get(i);
                    // The label is the modality id formatted with the "00" pattern, then " - " and
                    // the name. The id is kept unformatted, because ok appends it directly to the
                    // SQL filter.
                    txtModalidade.addItem(new CampoValor(Util.formatar("00", lin[0]) + " - " + lin[1], Util.extrairStr(lin[0])));
                }
            }
        }
    }
    
    /**
     * visualizar is true for the Visualizar button and F7, and false for Imprimir and F6. It is
     * passed unchanged to the report together with the id, date fragment, raw dates, tipo and
     * title built here.
     */
    private void ok(Boolean visualizar) {
        CampoValor cv = (CampoValor) comboLicitacao.getSelectedItem();
        String id = "0";
        int tipo = 0;
        String titulo = "";
        String data1 = txtData1.getText();
        String data2 = txtData2.getText();
        // An empty field can read as "" or as the mask with blanks in every digit slot. Both forms
        // are rejected for either date, and nothing is built until both are filled.
        if (("".equals(data1)) || ("  /  /    ".equals(data1)) || ("".equals(data2)) || ("  /  /    ".equals(data2))) {
            Util.mensagemAlerta("Preencha a data inicial e data final");
        } else {
            // Util.parseSqlDate converts each date for the database reported by acesso.getSgbd(),
            // and the two results are joined with " AND ". Other filters are appended to this
            // fragment, not prepended.
            String where = Util.parseSqlDate(data1.toString(), acesso.getSgbd())
                    + " AND " + Util.parseSqlDate(data2.toString(), acesso.getSgbd());
            // Tipo de licitação
            titulo = "EMPENHOS LIQUIDADOS POR LICITA\u00c7\u00c3O - ";
            // Exactly one branch runs, because the ButtonGroup keeps a single radio button
            // selected and rdLicitacao starts selected. tipo ends up as 0 for licitação, 1 for
            // processo and 2 for contrato.
            if (rdLicitacao.isSelected()) {
                // getSelectedItem returns null when the modality list is empty, for example when
                // no licitação exists for the organ and year; the same holds for cv, so the report
                // is only run when both are selected.
                CampoValor cm = (CampoValor) txtModalidade.getSelectedItem();
                if (cm == null || cv == null) {
                    Util.mensagemAlerta("Selecione a licita\u00e7\u00e3o e a modalidade");
                    return;
                }
                where = where + " AND E.ID_MODALIDADE = " + cm.getId();
                id = cv.getId();
                tipo = 0;
                // For example, licitação "45" with a modality labelled "01 - X" produces the title
                // "EMPENHOS LIQUIDADOS POR LICITAÇÃO - 45 - MODALIDADE: 01 - X".
                titulo += id + " - MODALIDADE: " + cm.getCampo();
            } else if (rdProcesso.isSelected()) {
                // An empty processo field sends id "000" and leaves the title without a suffix.
                // Text "123" sends "123" and adds "PROCESSO - 123" to the title.
                if (txtProcesso.getText().length() == 0) {
                    id = "000";
                } else {
                    id = txtProcesso.getText();
                    titulo += "PROCESSO - " + id;
                }
                // tipo is set after the if/else, so both the empty and the filled case report as
                // processo.
                tipo = 1;
            } else if (rdContrato.isSelected()) {
                // Works like the processo branch: an empty field sends "000", and otherwise the
                // typed contrato number becomes both the id and the title suffix.
                if (txtContrato.getText().length() == 0) {
                    id = "000";
                } else {
                    id = txtContrato.getText();
                    titulo += "CONTRATO - " + id;
                }
                tipo = 2;
            }
            // For processo and contrato the date fragment carries no extra filter, so the id and
            // tipo are the only things that tell the report which filter to apply.
            RptEmpenhoLiquidacao rpt = new RptEmpenhoLiquidacao(
                    this, 
                    acesso, 
                    visualizar, 
                    id, 
                    where, 
                    data1, 
                    data2, 
                    tipo,
                    titulo);
            // Runs only after date validation passes and, in licitação mode, after both combos
            // have a selection. Every failed check returns earlier with an alert.
            rpt.exibirRelatorio();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Creates and lays out every widget. The dialog's border layout gets the title band in
        // NORTH, the button bar in SOUTH and the filter panel in CENTER.
        buttonGroup = new javax.swing.ButtonGroup();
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
        jLabel1 = new javax.swing.JLabel();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        comboLicitacao = new javax.swing.JComboBox();
        rdLicitacao = new javax.swing.JRadioButton();
        rdProcesso = new javax.swing.JRadioButton();
        txtProcesso = new javax.swing.JTextField();
        txtModalidade = new javax.swing.JComboBox();
        lblModalidade = new javax.swing.JLabel();
        rdContrato = new javax.swing.JRadioButton();
        txtContrato = new javax.swing.JTextField();

        // Closing the window disposes the dialog, the same as the Cancelar button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("EMPENHOS LIQUIDADOS");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Title band: both labels are stacked on the left, and a flexible gap pushes the printer
        // icon to the right edge.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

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

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Button bar: a stretchable leading gap right-aligns Imprimir, Visualizar and Cancelar, in
        // that order, under a full-width separator.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(63, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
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

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Per\u00edodo:");

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11));
        // This mask is what makes an empty date field read as blanks between slashes, the form
        // that ok checks for.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("\u00e0");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N

        comboLicitacao.setFont(new java.awt.Font("Dialog", 0, 11));
        // Every selection change in this combo refreshes the modality list, including the
        // automatic selection of the first item during preencherLicitacao.
        comboLicitacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboLicitacaoActionPerformed(evt);
            }
        });

        rdLicitacao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdLicitacao);
        rdLicitacao.setFont(new java.awt.Font("Dialog", 0, 11));
        // Licitação mode is the initial filter, which matches the processo and contrato fields
        // starting disabled below.
        rdLicitacao.setSelected(true);
        rdLicitacao.setText("Por n\u00famero da licita\u00e7\u00e3o");
        rdLicitacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdLicitacaoActionPerformed(evt);
            }
        });

        rdProcesso.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdProcesso);
        rdProcesso.setFont(new java.awt.Font("Dialog", 0, 11));
        rdProcesso.setText("Por n\u00famero do processo");
        rdProcesso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdProcessoActionPerformed(evt);
            }
        });

        txtProcesso.setFont(new java.awt.Font("Dialog", 0, 11));
        // Enabled only while rdProcesso is selected, through rdProcessoActionPerformed.
        txtProcesso.setEnabled(false);

        txtModalidade.setFont(new java.awt.Font("Dialog", 0, 11));
        // The listener is wired but its handler is empty, so choosing a modality only changes the
        // combo's selection, which ok reads later.
        txtModalidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtModalidadeActionPerformed(evt);
            }
        });

        lblModalidade.setFont(new java.awt.Font("Dialog", 0, 11));
        lblModalidade.setText("Modalidade");

        rdContrato.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdContrato);
        rdContrato.setFont(new java.awt.Font("Dialog", 0, 11));
        rdContrato.setText("Por contrato");
        rdContrato.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdContratoActionPerformed(evt);
            }
        });

        txtContrato.setFont(new java.awt.Font("Dialog", 0, 11));
        txtContrato.setEnabled(false);

        // Filter panel: the period row at the top, then each radio button followed by its inputs.
        // The inputs are indented 12 pixels under their radio button.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtModalidade, 0, 344, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(lblModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 116, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(comboLicitacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 171, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(13, 173, Short.MAX_VALUE))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel3)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(rdLicitacao)
                            .add(rdProcesso)
                            .add(rdContrato)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(12, 12, 12)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(txtProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 129, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(txtContrato, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 129, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtData1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdLicitacao)
                .add(9, 9, 9)
                .add(comboLicitacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblModalidade)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdProcesso)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdContrato)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtContrato, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(41, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to the layouts' preferred sizes. The constructor's
        // setLocationRelativeTo runs after this, so centring uses the packed size.
        pack();
    }// </editor-fold>                        

    /**
     * Preview path: the same checks and report as printing, with visualizar set to true.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {                                              
        ok(true);
    }                                             

    /**
     * Same as F5 through eventoF5.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {                                              
        fechar();
    }                                             

    /**
     * Print path: calls ok with visualizar false, the same as F6.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {                                            
        ok(false);
    }                                           

    /**
     * No action. The modality is read only when ok runs.
     */
    private void txtModalidadeActionPerformed(java.awt.event.ActionEvent evt) {                                              
    }                                             

    /**
     * Switches to processo mode: the licitação and modality inputs and the contrato field are
     * disabled, and only txtProcesso accepts input.
     */
    private void rdProcessoActionPerformed(java.awt.event.ActionEvent evt) {                                           
        if (rdProcesso.isSelected()) {
            lblModalidade.setEnabled(false);
            txtModalidade.setEnabled(false);
            comboLicitacao.setEnabled(false);
            txtProcesso.setEnabled(true);
            txtContrato.setEnabled(false);
        }
    }                                          

    /**
     * Delegates to preencherModalidade so the modality list always matches the licitação shown.
     */
    private void comboLicitacaoActionPerformed(java.awt.event.ActionEvent evt) {                                               
        preencherModalidade();
    }                                              

    /**
     * Switches to contrato mode: only txtContrato stays enabled. Any text left in txtProcesso is
     * kept but ignored by ok.
     */
    private void rdContratoActionPerformed(java.awt.event.ActionEvent evt) {                                           
        if (rdContrato.isSelected()) {
            lblModalidade.setEnabled(false);
            txtModalidade.setEnabled(false);
            comboLicitacao.setEnabled(false);
            txtProcesso.setEnabled(false);
            txtContrato.setEnabled(true);
        }
    }                                          

    /**
     * Restores licitação mode: it re-enables the licitação and modality inputs and disables both
     * text fields.
     */
    private void rdLicitacaoActionPerformed(java.awt.event.ActionEvent evt) {                                            
        if (rdLicitacao.isSelected()) {
            comboLicitacao.setEnabled(true);
            lblModalidade.setEnabled(true);
            txtModalidade.setEnabled(true);
            txtProcesso.setEnabled(false);
            txtContrato.setEnabled(false);
            // Reloads the modalities for the licitação currently in the combo, so the list is
            // fresh after leaving another mode.
            preencherModalidade();
        }
    }                                           

    /**
     * HotkeyDialog hook for F5, matching the "F5 - Cancelar" button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * HotkeyDialog hook for F6, matching "F6 - Imprimir".
     */
    protected void eventoF6() {
        ok(false);
    }

    /**
     * HotkeyDialog hook for F7, matching "F7 - Visualizar".
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }
    
    // Variables declaration - do not modify                     
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    /**
     * Holds the licitação ids loaded once in the constructor. Its selection is what
     * preencherModalidade and ok read.
     */
    private javax.swing.JComboBox comboLicitacao;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblModalidade;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdContrato;
    private javax.swing.JRadioButton rdLicitacao;
    private javax.swing.JRadioButton rdProcesso;
    private javax.swing.JTextField txtContrato;
    /**
     * Start of the period. Together with txtData2 it is passed to the report both raw and as the
     * parsed SQL fragment.
     */
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    /**
     * A JComboBox despite its prefix. It holds the modality entries for the selected licitação and
     * is emptied whenever no licitação is selected.
     */
    private javax.swing.JComboBox txtModalidade;
    /**
     * Free text sent as the report id in processo mode. The value is not validated beyond being
     * non-empty.
     */
    private javax.swing.JTextField txtProcesso;
    // End of variables declaration       
    private Acesso acesso;
}
