/*
 * A modal dialog lets the user pick filters and then prints or previews a report of expense
 * records grouped by unit. The filters are one executing unit or all units, one top-level
 * function, a range of expense elements and an application code. Building the dialog fills the
 * unit and function combo boxes with CampoValor items, and each item keeps the raw id that later
 * goes into the filter. The buttons and the F5, F6 and F7 hotkeys lead to fechar or to ok. ok
 * builds one WHERE clause, counts the matching records with it, passes the full query and the
 * count to RptFichaUnidade, and then disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptFichaUnidade;

/**
 * Only the constructor that takes an Acesso builds the components and loads data; the (Frame,
 * boolean) constructor just calls super, so on its own it leaves every component field null.
 */
public class DlgImprimirFichaUnidade extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private JCheckBox ckAplicacao;
    private JCheckBox ckElemento;
    private JCheckBox ckFuncao;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdoTodasUnidades;
    private JRadioButton rdoUnidade;
    private JTextField txtAplicacao;
    private EddyNumericField txtElemento;
    private EddyNumericField txtElemento1;
    private JComboBox txtFuncao;
    private JComboBox txtUnidade;
    /**
     * Set by the Acesso constructor before any loading runs; preencherUnidade, preencherFuncao and
     * ok all reach the database through it.
     */
    private Acesso acesso;

    /**
     * Builds three areas: a title header (NORTH), the button bar (SOUTH) and the filter panel
     * (CENTER). It also wires each control's listener to the handler methods below. It must run
     * before the combo boxes are filled, because those fields are only created here.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        txtUnidade = new JComboBox<>();
        rdoUnidade = new JRadioButton();
        rdoTodasUnidades = new JRadioButton();
        ckFuncao = new JCheckBox();
        txtFuncao = new JComboBox<>();
        ckElemento = new JCheckBox();
        txtElemento = new EddyNumericField();
        txtElemento1 = new EddyNumericField();
        jLabel1 = new JLabel();
        ckAplicacao = new JCheckBox();
        txtAplicacao = new JTextField();

        // Closing the window frees the dialog, the same as Cancel does through fechar.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR FICHAS POR UNIDADE");
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo)
                        .add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 106, Short.MAX_VALUE).add(jLabel6).addContainerGap()).add(jSeparator1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel6, GroupLayout.PREFERRED_SIZE, 46, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setBackground(new Color(250, 250, 250));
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
        btnVisualizar.setBackground(new Color(250, 250, 250));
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
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(81, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(255, 255, 255));
        txtUnidade.setFont(new Font("Dialog", 0, 11));
        txtUnidade.setName("ID_UNIDADE");
        txtUnidade.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                txtUnidadeActionPerformed(evt);
            }
        });
        // Both radio buttons share one group, so exactly one stays selected. "Todas as unidades"
        // starts selected, and ok adds no unit condition unless the user switches.
        buttonGroup1.add(rdoUnidade);
        rdoUnidade.setFont(new Font("Dialog", 0, 11));
        rdoUnidade.setText("Somente a unidade executora:");
        rdoUnidade.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoUnidade.setOpaque(false);
        buttonGroup1.add(rdoTodasUnidades);
        rdoTodasUnidades.setFont(new Font("Dialog", 0, 11));
        rdoTodasUnidades.setSelected(true);
        rdoTodasUnidades.setText("Todas as unidades");
        rdoTodasUnidades.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoTodasUnidades.setOpaque(false);
        ckFuncao.setBackground(new Color(255, 255, 255));
        ckFuncao.setFont(new Font("Dialog", 0, 11));
        ckFuncao.setText("Somente a Função Selecionada");
        ckFuncao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckFuncao.setMargin(new Insets(0, 0, 0, 0));
        ckFuncao.setOpaque(false);
        txtFuncao.setFont(new Font("Dialog", 0, 11));
        ckElemento.setBackground(new Color(255, 255, 255));
        ckElemento.setFont(new Font("Dialog", 0, 11));
        ckElemento.setText("Somente o Elemento:");
        ckElemento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ckElemento.setMargin(new Insets(0, 0, 0, 0));
        ckElemento.setOpaque(false);
        txtElemento.setForeground(new Color(0, 0, 255));
        // Both element fields accept whole numbers only, with an empty decimal format. ok reads
        // their text as the lower and upper bounds of the element range.
        txtElemento.setDecimalFormat("");
        txtElemento.setFont(new Font("Dialog", 1, 11));
        txtElemento.setIntegerOnly(true);
        txtElemento.setName("");
        txtElemento1.setForeground(new Color(0, 0, 255));
        txtElemento1.setDecimalFormat("");
        txtElemento1.setFont(new Font("Dialog", 1, 11));
        txtElemento1.setIntegerOnly(true);
        txtElemento1.setName("");
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("à");
        ckAplicacao.setBackground(new Color(255, 255, 255));
        ckAplicacao.setFont(new Font("Dialog", 0, 11));
        ckAplicacao.setText("Aplicação:");
        ckAplicacao.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ckAplicacaoActionPerformed(evt);
            }
        });
        // Typing in the application field ticks its checkbox, so the value is used without a
        // separate click.
        txtAplicacao.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtAplicacaoKeyPressed(evt);
            }
        });
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The function and unit combos stretch with the dialog width (Short.MAX_VALUE), while the
        // element and application fields keep fixed widths of 39 and 75.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(17, 17, 17).add(txtFuncao, 0, 359, Short.MAX_VALUE)).add(ckFuncao).add(pnlCorpoLayout.createSequentialGroup().add(ckElemento).addPreferredGap(LayoutStyle.RELATED).add(txtElemento, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE).add(4, 4, 4).add(jLabel1).add(8, 8, 8).add(txtElemento1, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)))).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(22, 22, 22).add(txtUnidade, 0, 366, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(rdoUnidade)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(rdoTodasUnidades)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(ckAplicacao).addPreferredGap(LayoutStyle.RELATED).add(txtAplicacao, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(rdoTodasUnidades, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(16, 16, 16).add(rdoUnidade, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(txtUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(ckFuncao).addPreferredGap(LayoutStyle.RELATED).add(txtFuncao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(31, 31, 31).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(ckElemento).add(txtElemento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(txtElemento1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel1)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(ckAplicacao).add(txtAplicacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(36, Short.MAX_VALUE)));
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);
        // pack sizes the dialog from the layouts above; centralizar in the constructor runs after
        // this, so it centres a dialog whose size is already known.
        pack();
    }

    private void txtUnidadeActionPerformed(ActionEvent evt) {
    }

    /**
     * Preview path: ok receives visualizar = true, and the flag is passed on to the report.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: the same query building as preview, but with visualizar = false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void txtAplicacaoKeyPressed(KeyEvent evt) {
        ckAplicacao.setSelected(true);
    }

    /**
     * Ticking the application checkbox moves the cursor to its text field so the code can be typed
     * next.
     */
    private void ckAplicacaoActionPerformed(ActionEvent evt) {
        txtAplicacao.requestFocus();
    }

    /**
     * The F5, F6 and F7 hotkeys mirror the Cancel, Print and Preview buttons, matching their
     * labels.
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

    public DlgImprimirFichaUnidade(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters here. acesso must be set and the components created before the two fill
     * methods query and add items, and the dialog is centred only after initComponents has packed
     * it.
     */
    public DlgImprimirFichaUnidade(Acesso acesso) {
        this(null, true);
        this.acesso = acesso;
        initComponents();
        preencherUnidade();
        preencherFuncao();
        centralizar();
    }

    private void fechar() {
        dispose();
    }

    private void preencherUnidade() {
        // Lists only units of type 'E' in the current Global.exercicio and organ, ordered by id.
        // The exercise is concatenated as is, and the organ id goes through Util.quotarStr.
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY ID_UNIDADE ";
        EddyConnection trans = acesso.novaTransacao();
        try {
            ResultSet qry = trans.createEddyStatement().executeQuery(sql);
            while (qry.next()) {
                // The display text is the unit id formatted with the ##.##.## mask, then " - " and
                // the name. The unmasked id is stored as the item value, which ok later reads back
                // through getId.
                txtUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2), qry.getString(1)));
            }
        } catch (Exception e) {
            // On a query failure an error is reported and the combo keeps any items added so far.
            // The finally block still closes the transaction.
            Util.erro("Falha ao obter unidades. ", e);
        } finally {
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds one WHERE string that is shared by the report query and the count query, so both see
     * the same set of records.
     */
    private void ok(boolean visualizar) {
        // Every run is limited to the current organ and exercise. Each optional filter below is
        // appended with AND, so the filters combine: ticking function and element keeps only
        // records matching both.
        String where = "where FD.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and FD.ID_EXERCICIO = " + Global.exercicio;
        // Uses the selected unit item's stored id, not its display text, and compares it with the
        // record's unit.
        if (rdoUnidade.isSelected()) {
            where += " and FD.ID_UNIDADE = " + Util.quotarStr(((CampoValor) txtUnidade.getSelectedItem()).getId());
        }
        // F is joined as the parent of the record's subfunction SF. Matching F.ID_FUNCAO with a
        // level-0 function therefore keeps every record under any of its subfunctions.
        if (ckFuncao.isSelected()) {
            where += " and F.ID_FUNCAO= " + Util.quotarStr(((CampoValor) txtFuncao.getSelectedItem()).getId());
        }
        // Characters 5 and 6 of ID_DESPESA are compared with the two quoted bounds as strings.
        // Example: ID_DESPESA 33903000 gives "30", and with bounds 30 and 39 the check is "30"
        // between '30' and '39', which keeps the record.
        if (ckElemento.isSelected()) {
            where += " and substring(D.ID_DESPESA from 5 for 2) between " + Util.quotarStr(txtElemento.getText()) + " and "
                    + Util.quotarStr(txtElemento1.getText());
        }
        // The application code must match the typed text exactly.
        if (ckAplicacao.isSelected()) {
            where += " AND FD.ID_APLICACAO = " + Util.quotarStr(txtAplicacao.getText()) + " ";
        }
        // Orders rows by unit first, then by record number, so each unit's records come out
        // together.
        String orderby = "\norder by U.ID_UNIDADE, FD.ID_FICHA";
        // Reserved amount: the sum of active reservations (ATIVO = 'S') for the same record, organ
        // and exercise. coalesce turns "no rows" into 0.00 instead of null, which keeps the
        // arithmetic below from becoming null.
        String sql_reserva = "(select coalesce(sum(RD.VALOR), 0.00) from CONTABIL_RESERVA RD where RD.ID_FICHA = FD.ID_FICHA and RD.ID_ORGAO = FD.ID_ORGAO"
                + " and RD.ID_EXERCICIO = FD.ID_EXERCICIO and RD.ATIVO = 'S')";
        // Credit amount: the sum of every credit for the record in the same organ and exercise,
        // with no status filter, and 0.00 when there are none.
        String sql_credito = "(select coalesce(sum(CR.VALOR), 0.00) from CONTABIL_CREDITO CR where CR.ID_FICHA = FD.ID_FICHA and CR.ID_ORGAO = FD.ID_ORGAO"
                + " and CR.ID_EXERCICIO = FD.ID_EXERCICIO)";
        // Available allotment = budgeted value + credits − active reservations. Example: VL_ORCADA
        // 1000.00, credits 200.00 and reservations 150.00 give DOTACAO 1050.00.
        String sql_dotacao = "FD.VL_ORCADA + " + sql_credito + " - " + sql_reserva + " as DOTACAO";
        // The committed amount adds only commitments of types EMO and EOA for the record, with
        // 0.00 when none match.
        String sql_empenhada = "(select coalesce(sum(E.VALOR), 0.00) from CONTABIL_EMPENHO E"
                + " where E.ID_FICHA = FD.ID_FICHA and E.ID_ORGAO = FD.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO and E.TIPO_DESPESA in ('EMO', 'EOA')) as EMPENHADA";
        // The paid amount sums payments joined to their commitment through ID_REGEMPENHO, counting
        // commitment types EMO, SEO, EMR and SER. This set differs from the one used for
        // EMPENHADA.
        String sql_paga = "(select coalesce(sum(P.VALOR), 0.00) from CONTABIL_EMPENHO E inner join CONTABIL_PAGAMENTO P on P.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nwhere E.ID_FICHA = FD.ID_FICHA and E.ID_ORGAO = FD.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO"
                + " and E.TIPO_DESPESA in ('EMO', 'SEO', 'EMR', 'SER')) as PAGA";
        // Builds one row per record. CODIGO joins function, subfunction and program ids, then a
        // space and the project id. The aliases CODIGO, FICHA, ESPECIFICACAO, DOTACAO, EMPENHADA,
        // PAGA and UNIDADE, plus ID_APLICACAO, are the column names of the result handed to the
        // report. The join on U matches unit, exercise and organ, so a unit id is resolved within
        // the same year and organ.
        String sql = "select F.ID_FUNCAO || SF.ID_FUNCAO || FD.ID_PROGRAMA || ' ' || FD.ID_PROJETO as CODIGO, "
                + "\nFD.ID_FICHA as FICHA, \nD.ID_DESPESA || ' - ' || D.NOME as ESPECIFICACAO,"
                + "\n" + sql_dotacao
                + ", \n" + sql_empenhada
                + ", \n" + sql_paga
                + "\n, U.ID_UNIDADE || ' - ' || U.NOME as UNIDADE,FD.ID_APLICACAO"
                + "\nfrom CONTABIL_FICHA_DESPESA FD"
                + "\ninner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA"
                + "\ninner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO and U.ID_ORGAO = FD.ID_ORGAO\n";
        sql += (where + orderby);
        System.out.println(sql);
        // The count reuses the same where string but joins only FD, SF, F and D. Every column the
        // filters touch belongs to one of those aliases, so no join on U is needed.
        int qtde;
        // quantidade de fichas do filtro, repassada ao relatório
        String sql_ = "select count(*) from CONTABIL_FICHA_DESPESA FD"
                + "\ninner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" + where;
        // The count uses its own short transaction, which is closed in finally before the report
        // is created.
        EddyConnection trans = acesso.novaTransacao();
        try {
            ResultSet qry = trans.createEddyStatement().executeQuery(sql_);
            // If the count query fails, qtde falls back to 0 and the report still runs; the error
            // only goes to the stack trace, with no message to the user.
            qry.next();
            qtde = qry.getInt(1);
        } catch (Exception e) {
            qtde = 0;
            e.printStackTrace();
        } finally {
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // The report gets the access handle, the complete SQL, the preview flag and the record
        // count.
        RptFichaUnidade rpt = new RptFichaUnidade(acesso, sql, visualizar, qtde);
        try {
            rpt.exibirRelatorio();
        } catch (Exception e) {
            Util.erro("Falha ao preparar relatório.", e);
        } finally {
            // The dialog is disposed whether the report succeeded or failed, so new filters need
            // the dialog to be opened again.
            fechar();
        }
    }

    /**
     * Loads level-0 functions ordered by id, with no exercise or organ filter. getMatrizPura
     * returns a Vector whose rows are Object[] of id and name. Each item shows "id - name" and
     * keeps the id as its value for ok's function filter.
     */
    private void preencherFuncao() {
        String sql = "SELECT ID_FUNCAO, NOME FROM CONTABIL_FUNCAO WHERE NIVEL = 0 ORDER BY ID_FUNCAO";
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            txtFuncao.addItem(new CampoValor(Util.extrairStr(item[0]) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }
}
