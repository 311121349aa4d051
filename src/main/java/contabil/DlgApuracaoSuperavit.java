/*
 * Builds a modal dialog that gathers options for an apuração de superávit report and hands them to
 * RptApuracaoSuperavit. The Acesso constructor builds the widgets, then fills a checkable organ
 * list from CONTABIL_ORGAO. The user picks either a month from comboMes or a date range, and can
 * set the variation and closing-entry checkboxes. The Imprimir and Visualizar buttons, or F6 and
 * F7, call ok. ok reads the checked organs through the shared model field, turns the choices into
 * SQL fragments over alias cd plus a period label, runs the report and disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptApuracaoSuperavit;

public class DlgApuracaoSuperavit extends HotkeyDialog {

    /**
     * List model of the organ JList, assigned only in preencherOrgao; ok walks it and casts each
     * element to CheckableItem, so it must be set before either button is used.
     */
    ListModel model;

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private JCheckBox cbEncerramento;
    private JCheckBox cbVariacao;
    private JComboBox comboMes;
    private ButtonGroup grpContas;
    private ButtonGroup grpEventos;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator3;
    private JTextArea jTextArea1;
    private JPanel pnlCorpo;
    private JRadioButton rdMes;
    private JRadioButton rdPeriodo;
    private JScrollPane srcOrgao;
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;

    /**
     * Lays out a header panel (NORTH), a right-aligned button bar (SOUTH) and the options body
     * (CENTER), then packs. Enabled states set here match rdMes being selected at start; the radio
     * handlers keep them in step afterwards.
     */
    private void initComponents() {
        grpContas = new ButtonGroup();
        grpEventos = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jLabel4 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        comboMes = new JComboBox<>();
        srcOrgao = new JScrollPane();
        txtData1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        rdMes = new JRadioButton();
        rdPeriodo = new JRadioButton();
        cbVariacao = new JCheckBox();
        cbEncerramento = new JCheckBox();

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        // Closing the window disposes it, the same outcome as fechar.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(249, 249, 244));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        jLabel4.setFont(new Font("Dialog", 1, 12));
        jLabel4.setText("Apuração de Superávit");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Both header labels stack on the left; the stretchable gap (preferred 249) pushes the
        // icon to the right edge as the dialog widens.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED, 249, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancelling only disposes; no report is built.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Buttons sit at the right in the order Imprimir, Visualizar, Cancelar, under a separator
        // that spans the full width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 534, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(9, 9, 9))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        comboMes.setBackground(new Color(254, 254, 254));
        comboMes.setFont(new Font("Dialog", 0, 11));
        // ok takes the month number as selected index + 1, so JANEIRO gives 1, DEZEMBRO 12,
        // "ENCERRAMENTO 13" 13 and "ENCERRAMENTO 14" 14; reordering or inserting items changes the
        // cd.mes filter.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[] {
            "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO", "ENCERRAMENTO 13", "ENCERRAMENTO 14"
        }));

        txtData1.setForeground(new Color(0, 0, 255));
        // Starts disabled because month mode is the initial choice; the radio handlers enable it
        // for period mode.
        txtData1.setEnabled(false);
        txtData1.setFont(new Font("Dialog", 0, 11));
        // ok slices the masked text at fixed positions (day 0-1, month 3-4, year 6-9), so the mask
        // layout must stay dd/mm/yyyy.
        txtData1.setMask("##/##/####");
        txtData1.setName("");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");
        jLabel3.setEnabled(false);

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setEnabled(false);
        txtData2.setFont(new Font("Dialog", 0, 11));
        txtData2.setMask("##/##/####");
        txtData2.setName("");

        rdMes.setBackground(new Color(255, 255, 255));
        // Both radios share buttonGroup1, so at most one is selected and ok runs exactly one of
        // its two period branches.
        buttonGroup1.add(rdMes);
        rdMes.setFont(new Font("Dialog", 0, 11));
        rdMes.setSelected(true);
        rdMes.setText("Mês:");
        rdMes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdMesActionPerformed(evt);
            }
        });

        rdPeriodo.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rdPeriodo);
        rdPeriodo.setFont(new Font("Dialog", 0, 11));
        rdPeriodo.setText("Período:");
        rdPeriodo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdPeriodoActionPerformed(evt);
            }
        });

        cbVariacao.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        // When checked, ok adds condicao_var, which drops variation rows except those dated on the
        // first of January.
        cbVariacao.setText("NÃO considerar variações (exceto realizadas com dia 01/01*)");

        cbEncerramento.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbEncerramento.setText("Considerar Lançamentos de Encerramento");
        // Only meaningful in period mode; ok reads it only in the rdPeriodo branch, and the radio
        // handlers enable or disable it.
        cbEncerramento.setEnabled(false);
        cbEncerramento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbEncerramentoActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(srcOrgao)
                    .add(cbVariacao)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(rdMes)
                                .add(18, 18, 18)
                                .add(comboMes, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(rdPeriodo)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(cbEncerramento)))
                .add(0, 10, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdMes)
                    .add(comboMes, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdPeriodo)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(cbEncerramento))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(srcOrgao, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(cbVariacao)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * true selects preview rather than printing; the flag is passed unchanged to
     * RptApuracaoSuperavit.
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
     * The branch depends on whether rdPeriodo is selected, not on which radio fired. After a click
     * on rdMes the group has already cleared rdPeriodo, so the else branch runs: date fields off,
     * month combo on, closing checkbox off and unchecked.
     */
    private void rdMesActionPerformed(ActionEvent evt) {
        if (rdPeriodo.isSelected()) {
            txtData1.setEnabled(true);
            txtData2.setEnabled(true);
            jLabel3.setEnabled(true);
            comboMes.setEnabled(false);
            rdMes.setSelected(false);
            cbEncerramento.setEnabled(true);
            
        } else {
            txtData1.setEnabled(false);
            txtData2.setEnabled(false);
            jLabel3.setEnabled(false);
            comboMes.setEnabled(true);
            rdPeriodo.setSelected(false);
            
            // Unchecking as well as disabling means a later switch to period mode starts with
            // closing entries excluded.
            cbEncerramento.setEnabled(false);
            cbEncerramento.setSelected(false);
            
            
       }
    }

    /**
     * Same body as rdMesActionPerformed; a click on rdPeriodo leaves it selected, so the first
     * branch enables the date range and the closing-entry checkbox.
     */
    private void rdPeriodoActionPerformed(ActionEvent evt) {
        if (rdPeriodo.isSelected()) {
            txtData1.setEnabled(true);
            txtData2.setEnabled(true);
            jLabel3.setEnabled(true);
            comboMes.setEnabled(false);
            rdMes.setSelected(false);
            cbEncerramento.setEnabled(true);
        } else {
            txtData1.setEnabled(false);
            txtData2.setEnabled(false);
            jLabel3.setEnabled(false);
            comboMes.setEnabled(true);
            rdPeriodo.setSelected(false);
            cbEncerramento.setEnabled(false);
            cbEncerramento.setSelected(false);
        }
    }

    /**
     * No action is needed on toggle; ok reads the checkbox state when the report is requested.
     */
    private void cbEncerramentoActionPerformed(ActionEvent evt) {
        
    }

    /**
     * Key hooks from HotkeyDialog mirror the buttons: F5 cancels, F6 prints, F7 previews, matching
     * the button labels.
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
     * Passed to the report as its title.
     */
    private String titulo = "Consistência de Apuração de Superávit";
    // variáveis
    Acesso acesso;
    int n_tent = 0;

    //montagem

    public DlgApuracaoSuperavit(Frame parent, boolean modal) {
        // Only sets parent and modality; it neither builds the widgets nor fills model, so ok
        // cannot work on a dialog made through this constructor alone.
        super(parent, modal);
    }

    public DlgApuracaoSuperavit(Acesso acesso) {
        // Order matters: initComponents creates srcOrgao, and acesso must be assigned before
        // preencherOrgao because it queries through acesso.
        this(null, true);
        initComponents();
        this.acesso = acesso;

        preencherOrgao();
    }

    //processamento
    private void fechar() {
        dispose();
    }

    /**
     * Validates the choices, builds the filter strings and period label, runs the report, and
     * closes the dialog only when every check passes. On any alert it returns early and leaves the
     * dialog open for correction.
     */
    private void ok(Boolean visualizar) {
        ArrayList<String> orgaoList = new ArrayList<>();

        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            CheckableItem item = (CheckableItem) model.getElementAt(i);
            if (item.isSelected()) {
                // Labels begin with the masked id, for example "02.01.00 NAME", so substring(0, 2)
                // is "02" and the entry becomes "020000". Organs that share their first two digits
                // therefore add the same value more than once.
                orgaoList.add(item.toString().substring(0, 2) + "0000");
            }
        }

        // With no organ checked the user is warned and nothing runs.
        if (orgaoList.isEmpty()) {
            Util.mensagemAlerta("Selecione um orgão!");
            return;
        }
        String where = "";
        String periodo = "";
        String tipo = "";
        String condicao_var = "";
        int mes = 0;
        
        
        if(cbVariacao.isSelected())
        {
            // SUBSTRING FROM 6 FOR 5 of a yyyy-mm-dd value is its mm-dd part. Rows of type VAR are
            // kept only when that part is '01-01'; all other types pass unchanged.
            condicao_var = " and ((cd.tipo <> 'VAR') OR "
                  + "((cd.tipo = 'VAR') and (substring(cd.DATA FROM 6 FOR 5) = '01-01'))) \n";
            
        }
        
        if (rdMes.isSelected()) {
            // mes stays 0 in period mode, and that value is what the report receives. In month
            // mode the label is the month name joined to Global.exercicio.
            mes = comboMes.getSelectedIndex() + 1;
            where += " and (cd.mes = " + (mes) + ") \n";
            periodo = comboMes.getSelectedItem().toString() + " - " + Global.exercicio;
            tipo = "MES";
        }
        if (rdPeriodo.isSelected()) {
            // Unmasking removes the literal slashes, so an empty result means the field was left
            // blank.
            if (Util.desmascarar(txtData1.getMask(), txtData1.getText()).trim().isEmpty() || Util.desmascarar(txtData2.getMask(), txtData2.getText()).trim().isEmpty()) {
                Util.mensagemAlerta("Data digitada inválida!");
                return;
            }
            // Characters 6 to 9 of the masked "dd/mm/yyyy" text are the year. Both dates must fall
            // in Global.exercicio, and the check above ensures neither field is blank. A partly
            // typed year is reported as an invalid date.
            try {
                if (Integer.valueOf(txtData1.getText().substring(6, 10)) != Global.exercicio || Integer.valueOf(txtData2.getText().substring(6, 10)) != Global.exercicio) {
                    Util.mensagemAlerta("Data digitada inválida... Data deve ser do ano corrente logado!");
                    return;
                }
            } catch (NumberFormatException e) {
                Util.mensagemAlerta("Data digitada inválida!");
                return;
            }
            
            // Reorders dd/mm/yyyy into yyyy-mm-dd text for the comparison against cd.data; the
            // year check above has already tied both dates to Global.exercicio.
            String data1 = (txtData1.getText().substring(6, 10) + "-" + txtData1.getText().substring(3, 5) + "-" + txtData1.getText().substring(0, 2));
            String data2 = (txtData2.getText().substring(6, 10) + "-" + txtData2.getText().substring(3, 5) + "-" + txtData2.getText().substring(0, 2));
            
            String mes2 = "";
            // Without closing entries the range is also capped by the end date's month. An end
            // month of "06" yields "cd.mes <= 06", which leaves out any month number above it,
            // such as 13 and 14 listed in comboMes. With the checkbox set, only the date range
            // applies.
            if (!cbEncerramento.isSelected())
            {
                mes2 = txtData2.getText().substring(3, 5);
            } 
            
            where += " and ((cd.data >= '" + data1
                    + "') and (cd.data <= '"
                    + data2
                    + "')) \n";
            
            if (!cbEncerramento.isSelected())
            {where += "and (cd.mes <= " + mes2 + ") \n"; }
            
            // Label shown by the report, built from the masked texts as typed.
            periodo = txtData1.getText() + " até " + txtData2.getText();
            
            tipo = "PERIODO";
        }
        // Every where fragment and condicao_var begins with "and", and both are passed separately
        // along with the organ list, label and tipo ("MES" or "PERIODO"). The dialog is disposed
        // once exibirRelatorio returns.
        RptApuracaoSuperavit rpt = new RptApuracaoSuperavit(acesso, visualizar, where, titulo, this, orgaoList, periodo, tipo, mes, condicao_var);
        rpt.exibirRelatorio();
        fechar();
    }

    private void preencherOrgao() {
        // Loads every organ in id order; list position follows this ordering.
        String sql = "SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The array is sized from the row count before iterating, and i advances once per row
        // read.
        Object[] orgao = new Object[qry.getRowCount()];
        int i = 0;

        while (qry.next()) {
            // Label is the id masked as ##.##.## followed by the name; createData and ok both rely
            // on the masked id forming the first eight characters.
            orgao[i] = new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2), qry.getString(1));
            i++;
        }

        // createData turns each entry into a CheckableItem through its toString, and pre-checks
        // the current organ.
        final JList lstOrgao = new JList(createData(orgao));
        lstOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        lstOrgao.setCellRenderer(new CheckListRenderer());
        // JList selection is separate from the check marks; the checked state lives in each
        // CheckableItem and is changed only by the mouse listener below.
        lstOrgao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstOrgao.setBorder(new EmptyBorder(0, 4, 0, 0));

        lstOrgao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex returns the nearest cell, so a click on empty space below the
                // rows toggles the last row.
                int index = lstOrgao.locationToIndex(e.getPoint());
                CheckableItem item = (CheckableItem) lstOrgao.getModel().getElementAt(index);
                item.setSelected(!item.isSelected()); // Toggle selected state
                // The item changes outside any model event, so the list is not notified;
                // repainting that cell's bounds makes the new check mark visible.
                Rectangle rect = lstOrgao.getCellBounds(index, index);
                lstOrgao.repaint(rect);
            }
        });

        // Kept so ok can read the check states after the list is built.
        model = lstOrgao.getModel();

        srcOrgao.setViewportView(lstOrgao);
    }

    /**
     * Wraps each entry's text in an unchecked CheckableItem, keeping the query order, and checks
     * the one matching Global.Orgao.id.
     */
    private CheckableItem[] createData(Object[] strs) {
        int n = strs.length;
        CheckableItem[] items = new CheckableItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new CheckableItem(strs[i].toString());
            // The first eight characters of the label are the masked id, for example "02.01.00".
            // That text is compared with Global.Orgao.id masked the same way, so the current
            // organ starts checked. A label shorter than eight characters would throw here.
            if (strs[i].toString().substring(0, 8).equals(Util.mascarar("##.##.##", Global.Orgao.id))) {
                items[i].setSelected(true);
            }
        }
        return items;
    }

    /**
     * Pairs a label with a checked flag. toString returns the label, which the renderer displays
     * and ok slices for the organ prefix.
     */
    class CheckableItem {

        private String str;
        private boolean isSelected;

        public CheckableItem(String str) {
            this.str = str;
            isSelected = false;
        }

        public void setSelected(boolean b) {
            isSelected = b;
        }

        public boolean isSelected() {
            return isSelected;
        }

        @Override
        public String toString() {
            return str;
        }
    }

    /**
     * A single JCheckBox is reused to paint every row. Each call resets enabled, checked, font and
     * text from the item, so nothing carries over between rows. The list's own isSelected and
     * hasFocus flags are ignored, so rows show only the check mark and no selection highlight.
     */
    class CheckListRenderer extends JCheckBox implements ListCellRenderer {

        public CheckListRenderer() {
            // Colours come once from the look-and-feel list keys and are not changed per row.
            setBackground(UIManager.getColor("List.textBackground"));
            setForeground(UIManager.getColor("List.textForeground"));
        }

        @Override
        public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean isSelected, boolean hasFocus) {
            setEnabled(list.isEnabled());
            setSelected(((CheckableItem) value).isSelected());
            setFont(list.getFont());
            setText(value.toString());
            return this;
        }
    }
}
