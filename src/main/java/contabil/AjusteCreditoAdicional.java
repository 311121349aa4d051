/*
 * Maintains the CONTABIL_AJUSTE_CREDITO rows of one órgão and exercício in an editable grid. A
 * second grid shows, for the chosen month, the balance of each fonte de recurso / grupo de despesa
 * pair. The constructor builds both tables and fills the combos before it lets the month combo's
 * listener run; choosing a month then reloads the adjustments whose contábil or referência month
 * matches, and the balances of that month. Editing moves through the StatusGrid states: inserir or
 * alterar opens one row (posicaoEdicao), salvar checks it against the recalculated balance and
 * writes an INSERT or UPDATE, and cancelar removes or restores it.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;
import comum.modelo.FrmPrincipal;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Extends HotkeyPanel, whose eventoF3 to eventoF12 hooks are overridden below to start the same
 * actions as the buttons.
 */
public class AjusteCreditoAdicional extends HotkeyPanel {
    /**
     * Columns come back in the same order as the nine model columns built in iniciarTabela: fonte,
     * grupo, tipo, mês contábil, mês referência, a zero saldo placeholder that preencherGrid
     * overwrites, decreto, valor and the adjustment id. preencherGrid appends its own WHERE and
     * ORDER BY.
     */
    private String grid_sql = "SELECT FONTE_RECURSO, GRUPO_DESPESA, TIPO, MES_CONTABIL, MES_REFERENCIA, 0 AS SALDO, ID_DECRETO, VALOR, ID_AJUSTE\n"
            + " FROM CONTABIL_AJUSTE_CREDITO";
    /**
     * Gives one row per fonte (the first two characters of ID_RECURSO), grupo (the second
     * character of ID_DESPESA) and month. Each amount column is a correlated subquery keyed on
     * those same two code slices and on the outer row's órgão, exercício and month. Decree credits
     * and annulments are split by the sign of VALOR and matched by the month of their date;
     * adjustments are matched on MES_REFERENCIA and split by TIPO. Callers must append a WHERE
     * clause and then orderBy, which carries the GROUP BY.
     */
    private String grid_sqlSaldo
            = "  SELECT SUBSTRING(FH.ID_RECURSO, 1, 2) AS RECURSO, SUBSTRING(D.ID_DESPESA, 2, 1) AS GRUPO_DESPESA, PD.MES AS MES, \n"
            + "  \n"
            + "  -- FIXAÇÃO INICIAL DA DESPESA - JANEIRO\n"
            + "  (\n"
            + "  	SELECT COALESCE(SUM(PD0.VALOR), 0)\n"
            + "  	FROM CONTABIL_PREVISAO_DESPESA PD0\n"
            + "  	INNER JOIN CONTABIL_FICHA_DESPESA FH0 ON PD0.ID_EXERCICIO = FH0.ID_EXERCICIO AND PD0.ID_ORGAO = FH0.ID_ORGAO AND PD0.ID_FICHA = FH0.ID_FICHA\n"
            + "  	INNER JOIN CONTABIL_DESPESA D0 ON D0.ID_REGDESPESA = FH0.ID_REGDESPESA\n"
            + "  	WHERE PD0.MES = PD.MES\n"
            + "  	AND PD0.ID_ORGAO = PD.ID_ORGAO\n"
            + "  	AND PD0.ID_EXERCICIO = PD.ID_EXERCICIO\n"
            + "  	AND PD0.TIPO_PREVISAO = 'FOD'\n"
            + "  	AND PD0.ESPECIE = 'I'\n"
            + "  	AND SUBSTRING(D0.ID_DESPESA, 2, 1) = SUBSTRING(D.ID_DESPESA, 2, 1)\n"
            + "  	AND SUBSTRING(FH0.ID_RECURSO, 1, 2) = SUBSTRING(FH.ID_RECURSO, 1, 2)\n"
            + "  ) AS FIX_INICIAL,\n"
            + "  \n"
            + "  -- CRÉDITOS DE DECRETOS\n"
            + "  (\n"
            + "  	SELECT COALESCE(SUM(C2.VALOR), 0)\n"
            + "  	FROM CONTABIL_CREDITO C2\n"
            + "  	INNER JOIN CONTABIL_FICHA_DESPESA FH2 ON C2.ID_EXERCICIO = FH2.ID_EXERCICIO AND C2.ID_ORGAO = FH2.ID_ORGAO AND C2.ID_FICHA = FH2.ID_FICHA\n"
            + "  	INNER JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = FH2.ID_REGDESPESA\n"
            + "  	WHERE C2.ID_ORGAO = PD.ID_ORGAO\n"
            + "  	AND C2.ID_EXERCICIO = PD.ID_EXERCICIO\n"
            + "  	AND MONTH(C2.DATA) = PD.MES\n"
            + "  	AND C2.VALOR > 0\n"
            + "  	AND SUBSTRING(D2.ID_DESPESA, 2, 1) = SUBSTRING(D.ID_DESPESA, 2, 1)\n"
            + "  	AND SUBSTRING(FH2.ID_RECURSO, 1, 2) = SUBSTRING(FH.ID_RECURSO, 1, 2)\n"
            + "  ) AS CREDITOS_DECRETO,\n"
            + "  \n"
            + "  -- ANULAÇÕES DE DECRETOS\n"
            + "  (\n"
            + "  	SELECT COALESCE(SUM(C1.VALOR), 0)\n"
            + "  	FROM CONTABIL_CREDITO C1\n"
            + "  	INNER JOIN CONTABIL_FICHA_DESPESA FH1 ON C1.ID_EXERCICIO = FH1.ID_EXERCICIO AND C1.ID_ORGAO = FH1.ID_ORGAO AND C1.ID_FICHA = FH1.ID_FICHA\n"
            + "  	INNER JOIN CONTABIL_DESPESA D1 ON D1.ID_REGDESPESA = FH1.ID_REGDESPESA\n"
            + "  	WHERE C1.ID_ORGAO = PD.ID_ORGAO\n"
            + "  	AND C1.ID_EXERCICIO = PD.ID_EXERCICIO\n"
            + "  	AND MONTH(C1.DATA) = PD.MES\n"
            + "  	AND C1.VALOR < 0\n"
            + "  	AND SUBSTRING(D1.ID_DESPESA, 2, 1) = SUBSTRING(D.ID_DESPESA, 2, 1)\n"
            + "  	AND SUBSTRING(FH1.ID_RECURSO, 1, 2) = SUBSTRING(FH.ID_RECURSO, 1, 2)\n"
            + "  ) AS ANULACAO_DECRETO,\n"
            + "  \n"
            + "  -- AJUSTES AUMENTO\n"
            + "  (\n"
            + "  	SELECT COALESCE(SUM(AC.VALOR), 0)\n"
            + "  	FROM CONTABIL_AJUSTE_CREDITO AC\n"
            + "  	WHERE AC.MES_REFERENCIA = PD.MES\n"
            + "  	AND AC.ID_ORGAO = PD.ID_ORGAO\n"
            + "  	AND AC.ID_EXERCICIO = PD.ID_EXERCICIO\n"
            + "  	AND AC.TIPO = 1 -- ADICIONAL\n"
            + "  	AND AC.GRUPO_DESPESA = SUBSTRING(D.ID_DESPESA, 2, 1)\n"
            + "  	AND AC.FONTE_RECURSO = SUBSTRING(FH.ID_RECURSO, 1, 2)\n"
            + "  ) AS AJUSTE_AUMENTO,\n"
            + "  \n"
            + "  -- AJUSTES REDUÇÃO\n"
            + "  (\n"
            + "  	SELECT COALESCE(SUM(AC.VALOR), 0)\n"
            + "  	FROM CONTABIL_AJUSTE_CREDITO AC\n"
            + "  	WHERE AC.MES_REFERENCIA = PD.MES\n"
            + "  	AND AC.ID_ORGAO = PD.ID_ORGAO\n"
            + "  	AND AC.ID_EXERCICIO = PD.ID_EXERCICIO\n"
            + "  	AND AC.TIPO = 0 -- REDUÇÃO\n"
            + "  	AND AC.GRUPO_DESPESA = SUBSTRING(D.ID_DESPESA, 2, 1)\n"
            + "  	AND AC.FONTE_RECURSO = SUBSTRING(FH.ID_RECURSO, 1, 2)\n"
            + "  ) AS AJUSTE_REDUCAO,\n"
            + "  \n"
            + "  0 AS SALDO, PD.ID_EXERCICIO, PD.ID_ORGAO\n"
            + "  \n"
            + "  FROM CONTABIL_PREVISAO_DESPESA PD\n"
            + "  INNER JOIN CONTABIL_FICHA_DESPESA FH ON PD.ID_EXERCICIO = FH.ID_EXERCICIO AND PD.ID_ORGAO = FH.ID_ORGAO AND PD.ID_FICHA = FH.ID_FICHA\n"
            + "  INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA";
    /**
     * Holds the GROUP BY as well as the ORDER BY, so it has to come after the caller's WHERE
     * clause. The grouping collapses the joined previsão rows to one row per exercício, órgão,
     * fonte, grupo and month, which is what the correlated subqueries refer to.
     */
    private String orderBy = "\n  GROUP BY PD.ID_EXERCICIO, PD.ID_ORGAO, SUBSTRING(FH.ID_RECURSO, 1, 2), SUBSTRING(D.ID_DESPESA, 2, 1), PD.MES\n"
            + "  ORDER BY PD.ID_EXERCICIO, PD.ID_ORGAO, SUBSTRING(FH.ID_RECURSO, 1, 2), SUBSTRING(D.ID_DESPESA, 2, 1)";
    /**
     * Key column name handed to ModeloAbstratoBusca.preencherGrid, which fills chaveValor with one
     * key array per loaded row.
     */
    private String[] chave = {"ID_AJUSTE"};
    /**
     * Month picked in txtMes and used by both grid queries; it is 0 until the constructor reads
     * the combo.
     */
    private int mes;
    private EddyTableModel eddyModel;
    /**
     * Row keys kept parallel to eddyModel's rows: remover deletes the entry at the same index as
     * the row, and salvar and alterar read it by posicaoEdicao.
     */
    private List<String[]> chaveValor = new Vector();
    private JTextField edtReferencia = new JTextField();
    private JComboBox comboFicha = new JComboBox();
    private EddyNumericField edtValor = new EddyNumericField();
    /**
     * Index of the row being inserted or changed, -1 before any edit; the editor listeners, salvar
     * and cancelar all act on this row rather than on the current selection.
     */
    private int posicaoEdicao = -1;
    /**
     * Current grid mode, set only through alterarStatusGrid, which switches the buttons at the
     * same time.
     */
    private StatusGrid statusGrid;
    /**
     * Copy of the row's cell data taken by alterar, so that cancelar can put the old values back.
     */
    private EddyTableModel.Row linhaAntiga;
    private String orgao;
    private int exercicio;
    private String usuario;
    /**
     * Six SQL-ready literals spliced, in order, into the INSERT as ID_DECRETO, ID_EXERCICIO,
     * ID_ORGAO, ID_TIPOCRED, CREDITO_ADICIONAL and ID_LEI; string concatenation writes a null
     * element as the SQL keyword null.
     */
    private String[] chaveCredito;
    int mesCredito;
    /**
     * Model of the balance grid inside scrlSaldos, built by carregarSaldos and filled by
     * preencherGridSaldos.
     */
    private EddyTableModel mdlSaldo;
    public Frame frmSaldo;
    private JTable tblSaldo;
    /**
     * These combos are the cell editors of the main table. comboMes and comboReferencia also serve
     * as lookups that turn a stored month number into the CampoValor item shown in the grid.
     */
    private final JComboBox comboRecurso = new JComboBox();
    private final JComboBox comboGrupo = new JComboBox();
    private final JComboBox comboTipo = new JComboBox();
    private final JComboBox comboMes = new JComboBox();
    private final JComboBox comboReferencia = new JComboBox();
    private Acesso acesso;
    private FrmPrincipal principal;

    /**
     * INSERCAO and ALTERACAO enable the same buttons. salvar tells them apart to choose between
     * INSERT and UPDATE, and cancelar to choose between removing and restoring the row.
     */
    enum StatusGrid {
        INSERCAO, ALTERACAO, NAVEGACAO
    }
    /**
     * Stays false while the constructor fills txtMes, because adding the first item to an empty
     * JComboBox selects it and fires an action event; txtMesActionPerformed ignores events until
     * this turns true.
     */
    private boolean mudando_valor = false;
    /**
     * Run by fechar when the panel was opened without a FrmPrincipal.
     */
    private Callback callbackFechar;

    /**
     * Each function-key handler checks its button first, so the keys obey the same mode and
     * closed-month rules as the buttons.
     */
    @Override
    protected void eventoF3() {
        if (btnInserir.isEnabled()) {
            inserir();
        }
    }

    @Override
    protected void eventoF4() {
        if (btnAlterar.isEnabled()) {
            alterar();
        }
    }

    @Override
    protected void eventoF5() {
        if (btnExcluir.isEnabled()) {
            remover();
        }
    }

    @Override
    protected void eventoF7() {
        if (btnSalvar.isEnabled()) {
            salvar();
        }
    }

    @Override
    protected void eventoF8() {
        if (btnCancelar.isEnabled()) {
            cancelar();
        }
    }

    @Override
    protected void eventoF12() {
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * Builds nothing: the tables, combos and buttons declared by initComponents stay null, so the
     * panel is usable only through the other constructors.
     */
    public AjusteCreditoAdicional() {
    }

    /**
     * Opens the panel for a specific credit. After the full setup, chaveCredito is replaced by the
     * caller's key, which salvar puts into every INSERT and inserir shows in the decreto column.
     */
    public AjusteCreditoAdicional(Callback callbackFechar, Acesso a, String orgao, int exercicio, String usuario,
            String[] chaveCredito, int mesCredito) {
        this(null, a, orgao, exercicio, usuario);
        this.callbackFechar = callbackFechar;
        this.chaveCredito = chaveCredito;
        // mudando_valor is already true here, so the combo's listener reloads both grids and
        // checks the closed month again for whatever month the combo ends up showing.
        txtMes.setSelectedItem(new CampoValor(Util.getNomeMes(Global.Competencia.mes), Util.extrairStr(Global.Competencia.mes)));
        this.mesCredito = mesCredito;
    }

    /**
     * Setup order matters. initComponents creates the tables and the recurso and grupo combos are
     * filled; iniciarTabela then installs the combos as editors and attaches their listeners.
     * carregarSaldos builds the balance model that preencherGridSaldos later fills, and the month
     * combos are loaded before mudando_valor opens the txtMes listener.
     */
    public AjusteCreditoAdicional(FrmPrincipal principal, Acesso a, String orgao, int exercicio, String usuario) {
        acesso = a;
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.usuario = usuario;
        this.principal = principal;
        initComponents();
        preencherRecurso();
        preencherGrupoDespesa();
        iniciarTabela();
        carregarSaldos();
        preencherCombos();
        mudando_valor = true;
        // mes still holds its default 0 here, so this first load selects adjustments whose
        // contábil or referência month is 0; the saldos grid stays empty until a month is chosen.
        preencherGrid();
        // Without a credit there is no decree: the array carries only the exercício and órgão, as
        // SQL literals. The callback constructor then replaces it with the credit key after this
        // constructor returns.
        chaveCredito = new String[]{null, String.valueOf(exercicio), Util.quotarStr(orgao), null, null, null};
        // With the combo on its blank first item, whose id is "0", mes becomes 0; an index of -1
        // also gives 0.
        mes = txtMes.getSelectedIndex() != -1 ? Integer.parseInt(((CampoValor) txtMes.getSelectedItem()).getId()) : 0;
    }

    private int getIdFicha() {
        int id_ficha = Util.extrairInteiro(eddyModel.getValueAt(tblPrincipal.getSelectedRow(), 0));
        return id_ficha;
    }

    private int getMes() {
        return txtMes.getSelectedIndex() + 1;
    }

    /**
     * Reloads the adjustment rows for mes, then turns each row's raw database values into display
     * values. chaveValor is rebuilt along with the rows, so the two stay aligned.
     */
    private void preencherGrid() {
        chaveValor.clear();
        String where = "\n WHERE ID_EXERCICIO = " + exercicio + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + " AND (MES_CONTABIL = " + mes + " OR MES_REFERENCIA = " + mes + ")";
        String sql = grid_sql + where + "\nORDER BY ID_AJUSTE";
        chaveValor = new Vector();
        // Fills eddyModel from the query and adds one key array per row to chaveValor, following
        // the column names in chave.
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chave, chaveValor);
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            // Turns the stored TIPO number into the same CampoValor items that comboTipo offers;
            // any other value is left as loaded.
            switch (Util.extrairInteiro(eddyModel.getRow(i).getCell(2).getData())) {
                case 0:
                    eddyModel.setValueAt(new CampoValor("ANULAÇÃO", "0"), i, 2);
                    break;
                case 1:
                    eddyModel.setValueAt(new CampoValor("ADICIONAL", "1"), i, 2);
                    break;
            }
            // Each month column is looked up by selecting its number in the editor combo and
            // copying the combo's selected item. After the loop, those combos therefore hold the
            // last row's months.
            CampoValor cv = new CampoValor(null, "" + eddyModel.getRow(i).getCell(3).getData());
            Util.selecionarItemCombo(cv.getId(), comboMes);
            eddyModel.setValueAt(comboMes.getSelectedItem(), i, 3);
            CampoValor cv1 = new CampoValor(null, "" + eddyModel.getRow(i).getCell(4).getData());
            Util.selecionarItemCombo(cv1.getId(), comboReferencia);
            eddyModel.setValueAt(comboReferencia.getSelectedItem(), i, 4);
            // Each row's saldo comes from its own query through getSaldoRecursoDespesa, so a month
            // with n adjustments costs n extra queries. The result is rounded half up to two
            // places before formatting, so 10.125 becomes 10.13.
            double valor = getSaldoRecursoDespesa(i);
            BigDecimal bdSaldo = new BigDecimal(valor);
            eddyModel.getRow(i).setCellData(5, Util.parseSqlToBrFloat(bdSaldo.setScale(2, BigDecimal.ROUND_HALF_UP)));
            eddyModel.fireTableCellUpdated(i, 5);
            // The stored VALOR is rewritten in the display number format that salvar later checks
            // with Util.isBrFloat and parses with parseBrStrToDouble.
            eddyModel.getRow(i).setCellData(7, Util.parseSqlToBrFloat(eddyModel.getRow(i).getCell(7).getData()));
        }
        eddyModel.fireTableDataChanged();
    }

    /**
     * Loads the balance grid for mes with one row per fonte / grupo, formats the five amount
     * columns and fills the Saldo column with their sum.
     */
    private void preencherGridSaldos() {
        List<String[]> chaveValorSaldo = new Vector();
        chaveValorSaldo.clear();
        String where = "\n  WHERE PD.MES = " + mes + "\n"
                + "  AND PD.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "  AND PD.ID_EXERCICIO = " + exercicio + "\n"
                + "  AND PD.TIPO_PREVISAO = 'FOD'\n"
                + "  AND PD.ESPECIE = 'I'";
        // Key columns passed to preencherGrid; chaveValorSaldo is local, so these keys are dropped
        // once the load ends.
        String[] chaveSaldo = {"RECURSO", "GRUPO_DESPESA", "MES"};
        String sqlSaldo = grid_sqlSaldo + where + orderBy;
        chaveValorSaldo = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, mdlSaldo, sqlSaldo, chaveSaldo, chaveValorSaldo);
        for (int i = 0; i < mdlSaldo.getRowCount(); i++) {
            // The sum is taken before the cells are reformatted, while they still hold the raw
            // query values. Annulments and reductions arrive as negative sums, so plain addition
            // gives the balance: 1000 initial + 200 credits - 50 annulled + 30 increase - 80
            // reduction = 1100.
            double saldo
                    = Util.extrairDouble(mdlSaldo.getCellAt(i, 3).getData())
                    + Util.extrairDouble(mdlSaldo.getCellAt(i, 4).getData())
                    + Util.extrairDouble(mdlSaldo.getCellAt(i, 5).getData())
                    + Util.extrairDouble(mdlSaldo.getCellAt(i, 6).getData())
                    + Util.extrairDouble(mdlSaldo.getCellAt(i, 7).getData());
            // Columns 3 to 7 are rewritten in display format, and column 8 gets the sum set to
            // scale 2, so 2.5 becomes 2.50 before formatting.
            mdlSaldo.setValueAt(Util.parseSqlToBrFloat(Util.extrairStr(mdlSaldo.getCellAt(i, 3).getData())), i, 3);
            mdlSaldo.setValueAt(Util.parseSqlToBrFloat(Util.extrairStr(mdlSaldo.getCellAt(i, 4).getData())), i, 4);
            mdlSaldo.setValueAt(Util.parseSqlToBrFloat(Util.extrairStr(mdlSaldo.getCellAt(i, 5).getData())), i, 5);
            mdlSaldo.setValueAt(Util.parseSqlToBrFloat(Util.extrairStr(mdlSaldo.getCellAt(i, 6).getData())), i, 6);
            mdlSaldo.setValueAt(Util.parseSqlToBrFloat(Util.extrairStr(mdlSaldo.getCellAt(i, 7).getData())), i, 7);
            BigDecimal bdSaldo = new BigDecimal(saldo);
            mdlSaldo.setValueAt(Util.parseSqlToBrFloat(bdSaldo.setScale(2, BigDecimal.ROUND_HALF_UP)), i, 8);
            // A negative balance paints the whole row red.
            if (saldo < 0) {
                mdlSaldo.getRow(i).setRowForeground(Color.red);
            }
        }
        mdlSaldo.fireTableDataChanged();
    }

    /**
     * Sets the mode together with the button set that matches it; the hotkey handlers read these
     * same enabled flags.
     */
    private void alterarStatusGrid(StatusGrid statusGrid) {
        this.statusGrid = statusGrid;
        switch (statusGrid) {
            case INSERCAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;
            case ALTERACAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;
            case NAVEGACAO:
                btnAlterar.setEnabled(true);
                btnInserir.setEnabled(true);
                btnSalvar.setEnabled(false);
                btnExcluir.setEnabled(true);
                btnCancelar.setEnabled(false);
                break;
        }
    }

    /**
     * Must run after initComponents, which installs the EddyTableModel taken here. Columns are
     * added in the order grid_sql returns them, because the rest of the class reads cells by
     * index: 0 fonte, 1 grupo, 2 tipo, 3 mês contábil, 4 mês referência, 5 saldo, 6 decreto, 7
     * valor, 8 id.
     */
    private void iniciarTabela() {
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        eddyModel = (EddyTableModel) tblPrincipal.getModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Fonte Recurso");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Grupo Despesa");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Mês Contábil");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Mês Referência");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo Fonte / Grupo");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Decreto");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Id");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        // One width per column; the Id column gets a preferred width of 0.
        int[] tamanhoColunas = {90, 90, 70, 90, 90, 100, 90, 90, 0};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Columns 0 to 4 are edited through the shared combos and Valor through edtValor.
        // instalarListenersEditores casts these editors back to DefaultCellEditor, so it has to
        // run after they are set.
        tblPrincipal.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboRecurso));
        tblPrincipal.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboGrupo));
        tblPrincipal.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(comboTipo));
        tblPrincipal.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(comboMes));
        tblPrincipal.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(comboReferencia));
        tblPrincipal.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(edtValor));
        comboRecurso.setFont(new java.awt.Font("Dialog", 0, 11));
        comboGrupo.setFont(new java.awt.Font("Dialog", 0, 11));
        comboTipo.setFont(new java.awt.Font("Dialog", 0, 11));
        comboMes.setFont(new java.awt.Font("Dialog", 0, 11));
        comboReferencia.setFont(new java.awt.Font("Dialog", 0, 11));
        edtValor.setFont(new java.awt.Font("Dialog", 0, 11));
        instalarListenersEditores();
    }

    /**
     * Index 0 in both combos is a blank item with id "0", so each month's index equals its number;
     * salvar rejects "0" as a missing month.
     */
    private void preencherMes() {
        comboMes.addItem(new CampoValor("", "0"));
        comboMes.addItem(new CampoValor("JANEIRO", "1"));
        comboMes.addItem(new CampoValor("FEVEREIRO", "2"));
        comboMes.addItem(new CampoValor("MARÇO", "3"));
        comboMes.addItem(new CampoValor("ABRIL", "4"));
        comboMes.addItem(new CampoValor("MAIO", "5"));
        comboMes.addItem(new CampoValor("JUNHO", "6"));
        comboMes.addItem(new CampoValor("JULHO", "7"));
        comboMes.addItem(new CampoValor("AGOSTO", "8"));
        comboMes.addItem(new CampoValor("SETEMBRO", "9"));
        comboMes.addItem(new CampoValor("OUTUBRO", "10"));
        comboMes.addItem(new CampoValor("NOVEMBRO", "11"));
        comboMes.addItem(new CampoValor("DEZEMBRO", "12"));

        comboReferencia.addItem(new CampoValor("", "0"));
        comboReferencia.addItem(new CampoValor("JANEIRO", "1"));
        comboReferencia.addItem(new CampoValor("FEVEREIRO", "2"));
        comboReferencia.addItem(new CampoValor("MARÇO", "3"));
        comboReferencia.addItem(new CampoValor("ABRIL", "4"));
        comboReferencia.addItem(new CampoValor("MAIO", "5"));
        comboReferencia.addItem(new CampoValor("JUNHO", "6"));
        comboReferencia.addItem(new CampoValor("JULHO", "7"));
        comboReferencia.addItem(new CampoValor("AGOSTO", "8"));
        comboReferencia.addItem(new CampoValor("SETEMBRO", "9"));
        comboReferencia.addItem(new CampoValor("OUTUBRO", "10"));
        comboReferencia.addItem(new CampoValor("NOVEMBRO", "11"));
        comboReferencia.addItem(new CampoValor("DEZEMBRO", "12"));
    }

    /**
     * Same list for the month filter; its blank first item loads month 0.
     */
    private void preencherMesLogado() {
        txtMes.addItem(new CampoValor("", "0"));
        txtMes.addItem(new CampoValor("JANEIRO", "1"));
        txtMes.addItem(new CampoValor("FEVEREIRO", "2"));
        txtMes.addItem(new CampoValor("MARÇO", "3"));
        txtMes.addItem(new CampoValor("ABRIL", "4"));
        txtMes.addItem(new CampoValor("MAIO", "5"));
        txtMes.addItem(new CampoValor("JUNHO", "6"));
        txtMes.addItem(new CampoValor("JULHO", "7"));
        txtMes.addItem(new CampoValor("AGOSTO", "8"));
        txtMes.addItem(new CampoValor("SETEMBRO", "9"));
        txtMes.addItem(new CampoValor("OUTUBRO", "10"));
        txtMes.addItem(new CampoValor("NOVEMBRO", "11"));
        txtMes.addItem(new CampoValor("DEZEMBRO", "12"));
    }

    /**
     * Builds the balance table inside scrlSaldos with nine columns, in the order in which the
     * saldo query returns its first nine values, the Saldo column included.
     */
    private void carregarSaldos() {
        tblSaldo = new JTable();
        tblSaldo.setFont(new java.awt.Font("Dialog", 1, 11));
        tblSaldo.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlSaldos.setViewportView(tblSaldo);
        scrlSaldos.createHorizontalScrollBar();

        mdlSaldo = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Fonte Recurso");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Grupo Despesa");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Mês");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Progr. Inicial");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Adições Decretos");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Reduções Decretos");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ajuste aumento");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ajuste redução");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlSaldo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlSaldo.addColumn(c);
        tblSaldo.setModel(mdlSaldo);

        // The first three columns take these widths and every amount column gets 110. The amount
        // columns share edtValor as their editor with the main table's Valor column.
        int[] tamanhoColunas = {90, 90, 40};
        for (int i = 0; i < tblSaldo.getColumnModel().getColumnCount(); i++) {
            tblSaldo.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            if (i <= 2) {
                tblSaldo.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            } else {
                tblSaldo.getColumnModel().getColumn(i).setPreferredWidth(110);
                tblSaldo.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(edtValor));
            }
        }
    }

    // Recalcula o saldo da fonte / grupo sempre que recurso, grupo, tipo ou mês de referência são editados
    private void instalarListenersEditores() {
        // The four listeners differ only in column and combo. Each acts only outside NAVEGACAO: it
        // clears the cell when its combo has no selection, and otherwise refreshes column 5 of the
        // row at posicaoEdicao.
        DefaultCellEditor ed0 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                // Editors also stop while the user is only browsing; this check keeps those stops
                // from touching posicaoEdicao, which is then -1 or points to an earlier edit.
                if (statusGrid != StatusGrid.NAVEGACAO) {
                    if (comboRecurso.getSelectedItem() == null) {
                        eddyModel.getRow(posicaoEdicao).setCellData(0, null);
                    } else {
                        double valor = getSaldoRecursoDespesa(posicaoEdicao);
                        BigDecimal bdSaldo = new BigDecimal(valor);
                        eddyModel.getRow(posicaoEdicao).setCellData(5, Util.parseSqlToBrFloat(bdSaldo.setScale(2, BigDecimal.ROUND_HALF_UP)));
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 5);
                    }

                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        DefaultCellEditor ed1 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                if (statusGrid != StatusGrid.NAVEGACAO) {
                    if (comboGrupo.getSelectedItem() == null) {
                        eddyModel.getRow(posicaoEdicao).setCellData(1, null);
                    } else {
                        double valor = getSaldoRecursoDespesa(posicaoEdicao);
                        BigDecimal bdSaldo = new BigDecimal(valor);
                        eddyModel.getRow(posicaoEdicao).setCellData(5, Util.parseSqlToBrFloat(bdSaldo.setScale(2, BigDecimal.ROUND_HALF_UP)));
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 5);
                    }

                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        DefaultCellEditor ed2 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(2).getCellEditor();
        ed2.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                if (statusGrid != StatusGrid.NAVEGACAO) {
                    if (comboTipo.getSelectedItem() == null) {
                        eddyModel.getRow(posicaoEdicao).setCellData(2, null);
                    } else {
                        double valor = getSaldoRecursoDespesa(posicaoEdicao);
                        BigDecimal bdSaldo = new BigDecimal(valor);
                        eddyModel.getRow(posicaoEdicao).setCellData(5, Util.parseSqlToBrFloat(bdSaldo.setScale(2, BigDecimal.ROUND_HALF_UP)));
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 5);
                    }

                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        // Column 3 gets no listener because definirCamposEditaveis locks the mês contábil cell,
        // and column 7 gets none because the amount does not enter the balance query.
        DefaultCellEditor ed4 = (DefaultCellEditor) tblPrincipal.getColumnModel().getColumn(4).getCellEditor();
        ed4.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                if (statusGrid != StatusGrid.NAVEGACAO) {
                    if (comboReferencia.getSelectedItem() == null) {
                        eddyModel.getRow(posicaoEdicao).setCellData(4, null);
                    } else {
                        double valor = getSaldoRecursoDespesa(posicaoEdicao);
                        BigDecimal bdSaldo = new BigDecimal(valor);
                        eddyModel.getRow(posicaoEdicao).setCellData(5, Util.parseSqlToBrFloat(bdSaldo.setScale(2, BigDecimal.ROUND_HALF_UP)));
                        eddyModel.fireTableCellUpdated(posicaoEdicao, 5);
                    }

                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    /**
     * Returns the balance of the row's fonte / grupo for its mês de referência. It returns 0 when
     * index is -1, when fonte or grupo is blank, when the referência month is "0", or when the
     * query fails. When an existing adjustment is being changed, its stored value is already
     * inside the AJUSTE sums, so the balance includes the amount being replaced.
     */
    private double getSaldoRecursoDespesa(int index) {
        double saldoRecurso = 0;
        if (index == -1) {
            return 0;
        }

        String recurso = Util.extrairStr(eddyModel.getValueAt(index, 0));
        String grupoDespesa = Util.extrairStr(eddyModel.getValueAt(index, 1));
        // The referência cell holds a CampoValor from comboReferencia, and only its id enters the
        // query; an empty cell counts as "0".
        String mesReferencia = eddyModel.getValueAt(index, 4) == null ? "0" : ((CampoValor) eddyModel.getValueAt(index, 4)).getId();
        if (recurso != null && !recurso.equals("")) {
            if (grupoDespesa != null && !grupoDespesa.equals("")) {
                if (mesReferencia != null && !mesReferencia.equals("0")) {
                    // Pins every grouping key to a single value, so the query yields at most one
                    // row, and only that row is read.
                    String whereSaldo = "\n  WHERE PD.MES = " + mesReferencia + "\n"
                            + "  AND PD.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                            + "  AND PD.ID_EXERCICIO = " + exercicio + "\n"
                            + "  AND PD.TIPO_PREVISAO = 'FOD'\n"
                            + "  AND PD.ESPECIE = 'I'\n"
                            + "  AND SUBSTRING(FH.ID_RECURSO, 1, 2) = " + Util.quotarStr(recurso) + "\n"
                            + "  AND SUBSTRING(D.ID_DESPESA, 2, 1) = " + Util.quotarStr(grupoDespesa);
                    String sqlSaldo = grid_sqlSaldo + whereSaldo + orderBy;
                    try {
                        ResultSet rs = acesso.createEddyStatement().executeQuery(sqlSaldo);
                        if (rs.next()) {
                            // Same sum as in preencherGridSaldos: negative annulments and
                            // reductions are added as they come, so 500 + 0 - 100 + 0 - 0 = 400.
                            saldoRecurso = rs.getDouble("FIX_INICIAL")
                                    + rs.getDouble("CREDITOS_DECRETO")
                                    + rs.getDouble("ANULACAO_DECRETO")
                                    + rs.getDouble("AJUSTE_AUMENTO")
                                    + rs.getDouble("AJUSTE_REDUCAO");
                        }
                        // Closes the statement that created the result set; this line is reached
                        // only when the query succeeded.
                        rs.getStatement().close();
                    } catch (Exception e) {
                        // On failure the error is shown and the method falls through to return 0.
                        Util.erro("Falha ao calcular saldo do grupo / despesa.", e);
                    }

                }
            }
        }
        return saldoRecurso;
    }

    /**
     * Detaches the panel, then hands control back: to the main frame's default body when a
     * FrmPrincipal was given, otherwise to callbackFechar. The callback constructor passes null as
     * principal, so it always takes the callback branch.
     */
    private void fechar() {
        getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        } else if (callbackFechar != null) {
            callbackFechar.acao();
        }
    }

    /**
     * Fills comboGrupo, after a blank item with id "0", with the distinct grupo codes (the second
     * character of ID_DESPESA) that have previsão rows for this órgão and exercício. This is the
     * same slice the balance query groups on.
     */
    private void preencherGrupoDespesa() {
        String sql = "SELECT DISTINCT(SUBSTRING(D.ID_DESPESA, 2, 1))\n"
                + " FROM CONTABIL_PREVISAO_DESPESA PD\n"
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON PD.ID_EXERCICIO = FH.ID_EXERCICIO AND PD.ID_ORGAO = FH.ID_ORGAO AND PD.ID_FICHA = FH.ID_FICHA\n"
                + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + " WHERE PD.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + " AND PD.ID_EXERCICIO = " + exercicio + "\n"
                + " AND PD.TIPO_PREVISAO = 'FOD'\n"
                + " AND PD.ESPECIE = 'I'\n"
                + " ORDER BY SUBSTRING(D.ID_DESPESA, 2, 1)";
        ArrayList matriz = new ArrayList();
        // getMatrizPura fills the list with one Object[] per result row; the single selected
        // column is element 0.
        acesso.getMatrizPura(sql, matriz);
        try {
            comboGrupo.addItem(new CampoValor("", "0"));
            for (int i = 0; i < matriz.size(); i++) {
                Object[] obj = (Object[]) matriz.get(i);
                String id = obj[0].toString();
                comboGrupo.addItem(new CampoValor(id, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter grupo de despesa. " + e);
        }
    }

    /**
     * Works like preencherGrupoDespesa, but for fonte codes, the first two characters of
     * ID_RECURSO.
     */
    private void preencherRecurso() {
        String sql = "SELECT DISTINCT(SUBSTRING(FH.ID_RECURSO, 1, 2))\n"
                + " FROM CONTABIL_PREVISAO_DESPESA PD\n"
                + " INNER JOIN CONTABIL_FICHA_DESPESA FH ON PD.ID_EXERCICIO = FH.ID_EXERCICIO AND PD.ID_ORGAO = FH.ID_ORGAO AND PD.ID_FICHA = FH.ID_FICHA\n"
                + " INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + " WHERE PD.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + " AND PD.ID_EXERCICIO = " + exercicio + "\n"
                + " AND PD.TIPO_PREVISAO = 'FOD'\n"
                + " AND PD.ESPECIE = 'I'\n"
                + " ORDER BY SUBSTRING(FH.ID_RECURSO, 1, 2)";
        ArrayList matriz = new ArrayList();
        acesso.getMatrizPura(sql, matriz);
        try {
            comboRecurso.addItem(new CampoValor("", "0"));
            for (int i = 0; i < matriz.size(); i++) {
                Object[] obj = (Object[]) matriz.get(i);
                String id = obj[0].toString();
                comboRecurso.addItem(new CampoValor(id, id));
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter recurso. " + e);
        }
    }

    /**
     * The ids match the TIPO values the queries use: "0" rows are stored negative and "1" rows
     * positive; the blank id "" is what salvar rejects as a missing tipo.
     */
    private void preencherTipo() {
        comboTipo.addItem(new CampoValor("", ""));
        comboTipo.addItem(new CampoValor("ANULAÇÃO", "0"));
        comboTipo.addItem(new CampoValor("ADICIONAL", "1"));
    }

    /**
     * Ends the active cell edit first (editCellAt stops the current editor before it rejects the
     * -1 position), so no editor stays open on a row that is then removed or restored.
     */
    private void cancelar() {
        tblPrincipal.editCellAt(-1, -1);
        // Any mode other than ALTERACAO is treated as an insertion, and the added row at
        // posicaoEdicao is dropped; in ALTERACAO the copy taken by alterar is written back cell by
        // cell.
        if (statusGrid != StatusGrid.ALTERACAO) {
            eddyModel.removeRow(posicaoEdicao);
        } else {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            eddyModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
        alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

    /**
     * Fills tipo, then the row month editors, then txtMes; the constructor turns mudando_valor on
     * only after this, so the items added to txtMes trigger no reload.
     */
    private void preencherCombos() {
        preencherTipo();
        preencherMes();
        preencherMesLogado();
    }

    /**
     * Opens the row for editing but locks mês contábil, saldo, decreto and id, leaving fonte,
     * grupo, tipo, mês de referência and valor editable; a negative posicaoEdicao does nothing.
     */
    void definirCamposEditaveis() {
        if (posicaoEdicao > -1) {
            eddyModel.getRow(posicaoEdicao).setRowEditable(true);
            eddyModel.getRow(posicaoEdicao).getCell(3).setEditable(false);
            eddyModel.getRow(posicaoEdicao).getCell(5).setEditable(false);
            eddyModel.getRow(posicaoEdicao).getCell(6).setEditable(false);
            eddyModel.getRow(posicaoEdicao).getCell(8).setEditable(false);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
    }

    /**
     * Commits the open edit, checks the row at posicaoEdicao and writes it, then goes back to
     * NAVEGACAO and reloads both grids. Each failed check shows a message and leaves the row in
     * edit mode.
     */
    private void salvar() {
        try {
            // getCellEditor returns null when no cell is being edited; the resulting exception is
            // swallowed, and saving goes on with the model's values.
            tblPrincipal.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        // The closed-month check uses the competência month, not the month selected in txtMes.
        if (Funcao.mesEncerradoContabil(acesso, orgao, exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }

        if (posicaoEdicao <= -1) {
            return;
        }

        // Column 7 must hold text in the display number format; preencherGrid converted the loaded
        // rows to it.
        if (!Util.isBrFloat(eddyModel.getValueAt(posicaoEdicao, 7))) {
            Util.mensagemAlerta("Digite um valor válido!");
            return;
        }
        String recurso = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 0));
        String grupoDespesa = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1));
        String tipo = eddyModel.getValueAt(posicaoEdicao, 2) == null ? "" : ((CampoValor) eddyModel.getValueAt(posicaoEdicao, 2)).getId();
        String mesContabil = eddyModel.getValueAt(posicaoEdicao, 3) == null ? "0" : ((CampoValor) eddyModel.getValueAt(posicaoEdicao, 3)).getId();
        String mesReferencia = eddyModel.getValueAt(posicaoEdicao, 4) == null ? "0" : ((CampoValor) eddyModel.getValueAt(posicaoEdicao, 4)).getId();
        // The saldo cell holds the value last computed for this row, by preencherGrid or by an
        // editor listener.
        double saldo = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));
        double valor = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 7)));
        // The sign is dropped here and set again from the tipo below, so users may type either
        // sign: -250 is stored as -250 for ANULAÇÃO and as 250 for ADICIONAL.
        if (valor < 0) {
            valor *= -1;
        }
        // Fields are checked in the order fonte, grupo, tipo, mês de referência, mês contábil, and
        // only the first missing one is reported.
        if (recurso != null && !recurso.equals("")) {
            if (grupoDespesa != null && !grupoDespesa.equals("")) {
                if (tipo != null && !tipo.equals("")) {
                    if (mesReferencia != null && !mesReferencia.equals("0")) {
                        if (mesContabil != null && !mesContabil.equals("0")) {
                            // Only annulments are limited by the balance: with a saldo of 100, an
                            // annulment of 120 is refused and one of 100 passes, while an
                            // adicional of any nonzero amount passes.
                            if (tipo.equals("0") && saldo < 0) {
                                Util.mensagemAlerta("Não é possível incluir anulação. Saldo do recurso / despesa é menor que zero!");
                                return;
                            } else if (tipo.equals("0") && valor > saldo) {
                                Util.mensagemAlerta("Valor a anular é maior que o saldo disponível do recurso / despesa!");
                                return;
                            } else if (valor == 0) {
                                Util.mensagemAlerta("Digite valor diferente de zero!");
                                return;
                            }
                            // Anulação é gravada negativa e adicional positivo
                            if (tipo.equals("0")) {
                                // valor is already non-negative here, so these branches set the
                                // final sign, negative for ANULAÇÃO and positive for ADICIONAL,
                                // which the balance query relies on when it sums the adjustments.
                                valor = valor < 0 ? valor : valor * -1;
                            } else if (tipo.equals("1")) {
                                valor = valor > 0 ? valor : valor * -1;
                            }

                            String sql = "";
                            // The INSERT takes the six credit literals from chaveCredito, a new
                            // Date() as DATA_INCLUSAO and the row's fields; tipo goes in unquoted
                            // as 0 or 1.
                            if (statusGrid == StatusGrid.INSERCAO) {
                                Date dataInclusao = new Date();
                                sql = "INSERT INTO CONTABIL_AJUSTE_CREDITO(ID_DECRETO, ID_EXERCICIO, ID_ORGAO,\n"
                                        + "ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI, DATA_INCLUSAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, MES_CONTABIL, MES_REFERENCIA, \n"
                                        + "VALOR, USUARIO) VALUES ("
                                        + chaveCredito[0] + ", " + chaveCredito[1] + ", " + chaveCredito[2] + ", "
                                        + chaveCredito[3] + ", " + chaveCredito[4] + ", " + chaveCredito[5] + ", "
                                        + Util.parseSqlDate(dataInclusao) + ", " + Util.quotarStr(recurso) + ", "
                                        + Util.quotarStr(grupoDespesa) + ", " + tipo + ", "
                                        + Util.extrairInteiro(mesContabil) + ", " + Util.extrairInteiro(mesReferencia) + ", "
                                        + valor + ", " + Util.quotarStr(usuario) + ")";
                                System.out.println("SQL para inserir ajuste: " + sql);
                            } else if (statusGrid == StatusGrid.ALTERACAO) {
                                // MES_CONTABIL is left out of the UPDATE, matching its locked
                                // cell. The row is found by the id in column 8 plus the global
                                // exercício and órgão.
                                int idAjuste = Util.extrairInteiro(eddyModel.getValueAt(posicaoEdicao, 8));
                                String[] idx = chaveValor.get(posicaoEdicao);
                                sql = "UPDATE CONTABIL_AJUSTE_CREDITO \n"
                                        + "SET FONTE_RECURSO = " + Util.quotarStr(recurso) + ", \n"
                                        + "GRUPO_DESPESA = " + Util.quotarStr(grupoDespesa) + ", \n"
                                        + "TIPO = " + tipo + ", \n"
                                        + "MES_REFERENCIA = " + Util.extrairInteiro(mesReferencia) + ", \n"
                                        + "VALOR = " + valor + ", \n"
                                        + "USUARIO = " + Util.quotarStr(usuario) + "\n"
                                        + "WHERE ID_AJUSTE = " + idAjuste + "\n"
                                        + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                                        + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                                // Writes back the same key array it has just read, so chaveValor
                                // is unchanged.
                                chaveValor.set(posicaoEdicao, idx);
                                System.out.println("SQL para alterar ajuste: " + sql);
                            }
                            // When the statement fails, the error is shown and the steps below
                            // still run, so the reload shows what the database holds.
                            if (!acesso.executarSQL(sql)) {
                                Util.erro("Falha ao salvar ajuste.", acesso.getUltimaMensagem());
                            }

                            // Locks and recolours the row before the reload; preencherGrid then
                            // replaces all rows, and preencherGridSaldos refreshes the balances
                            // for mes.
                            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
                            row.setRowEditable(false);
                            row.setRowForeground(null);
                            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
                            alterarStatusGrid(StatusGrid.NAVEGACAO);
                            preencherGrid();
                            preencherGridSaldos();
                        } else {
                            Util.mensagemAlerta("Preencha o mês contábil!");
                        }
                    } else {
                        Util.mensagemAlerta("Preencha o mês de referência!");
                    }
                } else {
                    Util.mensagemAlerta("Preencha o tipo!");
                }
            } else {
                Util.mensagemAlerta("Preencha o grupo de despesas!");
            }
        } else {
            Util.mensagemAlerta("Preencha a fonte de recursos!");
        }
    }

    /**
     * Adds an empty row above the selected one, or at the end when nothing is selected, and opens
     * it in INSERCAO. Any pending insert or change is cancelled first, so starting a second insert
     * does not leave the first row open.
     */
    private void inserir() {
        if (Funcao.mesEncerradoContabil(acesso, orgao, exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }
        if (statusGrid != StatusGrid.NAVEGACAO) {
            cancelar();
        }
        posicaoEdicao = tblPrincipal.getSelectedRow();
        EddyTableModel.Row row;
        if (posicaoEdicao == -1) {
            // With no selection the new row goes last, so its index is the old row count.
            posicaoEdicao = eddyModel.getRowCount();
            row = eddyModel.addRow();
        } else {
            row = eddyModel.addRow(posicaoEdicao);
        }
        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        edtReferencia.setText(Util.extrairStr(mes));
        row.setRowEditable(true);
        definirCamposEditaveis();
        row.setRowForeground(CorTabela.CorInsercao);
        tblPrincipal.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblPrincipal.setEditingRow(posicaoEdicao);
        // The mês contábil comes from the competência month rather than from txtMes, and its cell
        // is locked, so a new row is always booked in the competência month.
        CampoValor cv = new CampoValor(null, "" + (int) Global.Competencia.mes);
        Util.selecionarItemCombo(cv.getId(), comboMes);
        eddyModel.setValueAt(comboMes.getSelectedItem(), posicaoEdicao, 3);
        // The decreto column shows the credit key without its SQL quotes, blank without a credit.
        eddyModel.setValueAt(chaveCredito != null && chaveCredito[0] != null ? chaveCredito[0].replace("'", "") : "", posicaoEdicao, 6);
        alterarStatusGrid(StatusGrid.INSERCAO);
        comboTipo.requestFocus();
        tblPrincipal.requestFocus();
    }

    /**
     * Copies the selected row into linhaAntiga for cancelar, then opens it in ALTERACAO with the
     * same locked cells as an insertion.
     */
    private void alterar() {
        if (Funcao.mesEncerradoContabil(acesso, orgao, exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }
        if (tblPrincipal.getSelectedRow() != -1) {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblPrincipal.getSelectedRow());
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }
            String[] idx = chaveValor.get(posicaoEdicao);
            Util.selecionarItemCombo(eddyModel.getValueAt(posicaoEdicao, 0).toString(), comboFicha);
            Util.selecionarItemCombo(((CampoValor) eddyModel.getValueAt(posicaoEdicao, 3)).getId(), comboTipo);
            edtReferencia.setText(eddyModel.getValueAt(posicaoEdicao, 1).toString());
            edtValor.setText(eddyModel.getValueAt(posicaoEdicao, 3).toString());
            row.setRowEditable(true);
            definirCamposEditaveis();
            row.setRowForeground(CorTabela.CorAlteracao);
            tblPrincipal.setEditingRow(posicaoEdicao);
            alterarStatusGrid(StatusGrid.ALTERACAO);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            tblPrincipal.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Deletes the selected adjustment after a Sim/Não confirmation, where option index 0 is Sim.
     * The row and its chaveValor entry are removed only when the DELETE succeeds.
     */
    private void remover() {
        if (Funcao.mesEncerradoContabil(acesso, orgao, exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return;
        }
        if (tblPrincipal.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String[] opcoes = {"Sim", "Não"};
        int opcao = JOptionPane.showOptionDialog(this,
                "Deseja remover o item selecionado?",
                "Confirmação",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, opcoes, opcoes[0]);
        if (opcao == 0) {
            String[] idx = chaveValor.get(posicaoEdicao = tblPrincipal.getSelectedRow());
            // The id comes from column 8; the exercício and órgão come from Global rather than
            // from the fields this panel was opened with.
            int idAjuste = Util.extrairInteiro(eddyModel.getValueAt(posicaoEdicao, 8));
            String sql = "DELETE FROM CONTABIL_AJUSTE_CREDITO \n"
                    + "WHERE ID_AJUSTE = " + idAjuste + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            System.out.println("SQL para remover ajuste: " + sql);
            if (acesso.executarSQL(sql)) {
                // chaveValor and the model are trimmed at the same index so they stay aligned, and
                // the cell edit is ended before the row goes away.
                chaveValor.remove(posicaoEdicao);
                tblPrincipal.editCellAt(-1, -1);
                eddyModel.removeRow(posicaoEdicao);
            } else {
                Util.erro("Falha ao remover ajuste.", acesso.getUltimaMensagem());
            }
        }
    }

    /**
     * Same closed-month test as the other actions, but for any given month; txtMesActionPerformed
     * uses it with the selected month.
     */
    private boolean mesEncerrado(int mes) {
        if (Funcao.mesEncerradoContabil(acesso, orgao, exercicio, mes)) {
            return true;
        }
        return false;
    }

    /**
     * Lets other code build the same balance query: append a WHERE clause on PD and then
     * getOrderBy, as getSaldoRecursoDespesa does.
     */
    public String getGrid_sqlSaldo() {
        return grid_sqlSaldo;
    }

    /**
     * Returns the GROUP BY and ORDER BY tail that must follow the WHERE clause.
     */
    public String getOrderBy() {
        return orderBy;
    }

    /* This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds the form: a bottom bar with the close button, and a centre panel holding the
        // month combo, the five action buttons, the adjustments table in scrlPlano and the balance
        // table in scrlSaldos.
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        pnlCentro = new JPanel();
        txtMes = new JComboBox<>();
        scrlPlano = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel6 = new JLabel();
        jPanel1 = new JPanel();
        btnInserir = new JButton();
        btnAlterar = new JButton();
        btnExcluir = new JButton();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        scrlSaldos = new JScrollPane();

        setLayout(new BorderLayout());

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(204, 204, 204));
        jSeparator5.setForeground(new Color(204, 204, 204));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        // Both this button and F12 go through fechar.
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jSeparator5)
                        .addGroup(pnlBaixoLayout.createSequentialGroup()
                                .addContainerGap(658, Short.MAX_VALUE)
                                .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlBaixoLayout.createSequentialGroup()
                                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        txtMes.setBackground(new Color(254, 254, 254));
        txtMes.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtMes.setForeground(new Color(255, 0, 0));
        txtMes.setName("ID_PORTARIA"); // NOI18N
        // Selecting a month runs txtMesActionPerformed, which does nothing until the constructor
        // sets mudando_valor.
        txtMes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // This is the model that iniciarTabela fetches and fills with columns.
        tblPrincipal.setModel(new EddyTableModel());
        scrlPlano.setViewportView(tblPrincipal);

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel6.setText("Mês:");

        jPanel1.setBackground(new Color(255, 255, 255));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 753, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 28, Short.MAX_VALUE)
        );

        btnInserir.setBackground(new Color(204, 204, 204));
        btnInserir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnInserir.setMnemonic('I');
        btnInserir.setText("F3 - Inserir");
        btnInserir.setMaximumSize(new Dimension(90, 25));
        btnInserir.setMinimumSize(new Dimension(90, 25));
        btnInserir.setPreferredSize(new Dimension(110, 25));
        btnInserir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnInserirActionPerformed(evt);
            }
        });

        btnAlterar.setBackground(new Color(204, 204, 204));
        btnAlterar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnAlterar.setMnemonic('A');
        btnAlterar.setText("F4 - Alterar");
        btnAlterar.setMaximumSize(new Dimension(90, 25));
        btnAlterar.setMinimumSize(new Dimension(90, 25));
        btnAlterar.setPreferredSize(new Dimension(110, 25));
        btnAlterar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAlterarActionPerformed(evt);
            }
        });

        btnExcluir.setBackground(new Color(204, 204, 204));
        btnExcluir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnExcluir.setMnemonic('E');
        btnExcluir.setText("F5 - Excluir");
        btnExcluir.setMaximumSize(new Dimension(90, 25));
        btnExcluir.setMinimumSize(new Dimension(90, 25));
        btnExcluir.setPreferredSize(new Dimension(110, 25));
        btnExcluir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnExcluirActionPerformed(evt);
            }
        });

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnSalvar.setMnemonic('m');
        btnSalvar.setText("F7 - Salvar");
        // Salvar and Cancelar start disabled; the switch to NAVEGACAO in iniciarTabela sets the
        // same state.
        btnSalvar.setEnabled(false);
        btnSalvar.setMaximumSize(new Dimension(90, 25));
        btnSalvar.setMinimumSize(new Dimension(90, 25));
        btnSalvar.setPreferredSize(new Dimension(110, 25));
        btnSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        btnCancelar.setEnabled(false);
        btnCancelar.setMaximumSize(new Dimension(90, 25));
        btnCancelar.setMinimumSize(new Dimension(90, 25));
        btnCancelar.setPreferredSize(new Dimension(110, 25));
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlCentroLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(scrlPlano, GroupLayout.Alignment.TRAILING)
                                        .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(pnlCentroLayout.createSequentialGroup()
                                                .addComponent(jLabel6)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(txtMes, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 48, Short.MAX_VALUE)
                                                .addComponent(btnInserir, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnAlterar, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnExcluir, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(scrlSaldos, GroupLayout.Alignment.TRAILING))
                                .addContainerGap())
        );
        // The adjustments table gets a fixed height of 135 and the balance table 295, with the gap
        // between them stretching.
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlCentroLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(pnlCentroLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(txtMes, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel6)
                                        .addComponent(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnExcluir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scrlPlano, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(scrlSaldos, GroupLayout.PREFERRED_SIZE, 295, GroupLayout.PREFERRED_SIZE)
                                .addGap(26, 26, 26)
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Ignores events while the constructor is filling the combo, and events that leave no item
     * selected.
     */
    private void txtMesActionPerformed(ActionEvent evt) {
        if (mudando_valor && txtMes.getSelectedItem() != null) {
            mes = Util.extrairInteiro(((CampoValor) txtMes.getSelectedItem()).getId());
            // A pending insert or change is dropped before the reload, because preencherGrid
            // replaces the rows and posicaoEdicao would no longer point at the edited row.
            if (statusGrid != StatusGrid.NAVEGACAO) {
                cancelar();
            }
            preencherGrid();
            preencherGridSaldos();

            // Runs after cancelar, so in a closed month it overrides the NAVEGACAO button set;
            // Salvar and Cancelar are already off, which leaves Fechar as the only action button
            // enabled.
            if (mesEncerrado(mes)) {
                btnInserir.setEnabled(false);
                btnAlterar.setEnabled(false);
                btnExcluir.setEnabled(false);
            } else {
                btnInserir.setEnabled(true);
                btnAlterar.setEnabled(true);
                btnExcluir.setEnabled(true);
            }
        }
    }

    private void btnInserirActionPerformed(ActionEvent evt) {
        inserir();
    }

    private void btnAlterarActionPerformed(ActionEvent evt) {
        alterar();
    }

    private void btnExcluirActionPerformed(ActionEvent evt) {
        remover();
    }

    private void btnSalvarActionPerformed(ActionEvent evt) {
        salvar();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        cancelar();
    }

    // Variables declaration - do not modify
    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnExcluir;
    private JButton btnFechar;
    private JButton btnInserir;
    private JButton btnSalvar;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JScrollPane scrlPlano;
    private JScrollPane scrlSaldos;
    private JTable tblPrincipal;
    /**
     * Month filter; the id of its selected CampoValor becomes mes.
     */
    private JComboBox txtMes;
    // End of variables declaration
}
