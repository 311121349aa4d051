/*
 * Lists and edits the installments of one billing record, identified by id_faturamento, reading
 * and writing CONTABIL_FATURAMENTO_PARCELA through the connection passed in. The constructor
 * builds the table, loads the stored installments and reads the sum of the billing's items into
 * vl_faturamento, which later serves as the divisor for each installment's proportion. The user
 * can generate a full set of equal installments from a count and a first due date, with dates
 * stepped monthly or by a fixed number of days. The user can also insert, alter, remove or cancel
 * single rows. A ModeloTeclas instance routes those row actions and switches the link labels
 * between browsing and editing, while linhaEdicao and linhaAntiga carry the row under edit and its
 * saved values between calls.
 */
package contabil.faturamento.obra;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Modal dialog, since the constructor passes true to HotkeyDialog; eventoF12 is overridden below
 * to dispose it, the same action as the button labelled F12 - Fechar.
 */
public class DlgParcela extends HotkeyDialog {

    /**
     * Key of the billing record; every query, delete and insert here filters by it or stamps new
     * rows with it.
     */
    private int id_faturamento;
    /**
     * Connection used for every read and write in the dialog; each query creates its own statement
     * and closes it in a finally block.
     */
    private EddyConnection transacao;
    /**
     * Taken by cast in the constructor, so tblParcela must already hold an EddyTableModel, which
     * initComponents sets.
     */
    private EddyTableModel mdlParcela;
    /**
     * Built in iniciarTabela; maps the insert, save, cancel, remove and alter actions to the
     * matching *Item methods and keeps the current StatusTabela.
     */
    private ModeloTeclas modeloTeclas;
    /**
     * Row being inserted or altered, null while browsing; inserirItem and alterarItem set it,
     * salvarItem and cancelarItem clear it, and podeSalvarItem and definirCamposEditaveisNaTabela
     * read it without a null check.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Values of linhaEdicao as they were when alterarItem started; desfazerEdicaoLinha writes them
     * back when an alteration is cancelled.
     */
    private EddyTableModel.Row linhaAntiga;
    private Acesso acesso;
    /**
     * Cell editors created in iniciarTabela for the due date (masked digits), value and medição
     * columns.
     */
    private EddyFormattedTextField edtVencimento;
    private EddyNumericField edtValor;
    private JTextField edtMedicao;
    /**
     * Sum of VALOR over the billing's items, read once in the constructor; gerarParcelas splits it
     * and salvarItem divides by it, and a billing with no items gives 0 because getDouble reads
     * SQL NULL as 0.
     */
    private double vl_faturamento;

    /** Creates new form DlgParcela */
    public DlgParcela(java.awt.Frame parent, Acesso acesso, EddyConnection transacao, int id_faturamento) {
        super(parent, true);
        // Must run first: it creates tblParcela, whose model is cast a few lines below.
        initComponents();
        this.acesso = acesso;
        this.transacao = transacao;
        this.mdlParcela = (EddyTableModel) tblParcela.getModel();
        this.id_faturamento = id_faturamento;
        // Adds the four columns before preencherParcelas fills cells by index 0 to 3.
        iniciarTabela();
        centralizar();
        preencherParcelas();

        // The total is read after the installments load; any failure is rethrown unchecked, so
        // construction aborts instead of leaving the total unknown.
        try {
            String sql = "select sum(VALOR) from CONTABIL_FATURAMENTO_ITEM\n" +
                         "where ID_FATURAMENTO = " + id_faturamento;
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            try {
                // An aggregate without GROUP BY yields exactly one row, so the result of next() is
                // not checked.
                rs.next();
                this.vl_faturamento = rs.getDouble(1);
            } finally {
                // Closing the statement also closes its result set under JDBC.
                if (rs != null) rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Replaces the table contents with every stored installment of the billing, in the order the
     * database returns them; cells hold number, medição, due date as a day/month/year string and
     * value as a formatted string, which salvarItem and podeSalvarItem parse back.
     */
    private void preencherParcelas() {
        try {
            mdlParcela.clearRows(false);
            String sql = "select ID_PARCELA, VENCIMENTO, VALOR, MEDICAO from CONTABIL_FATURAMENTO_PARCELA " +
                         "where ID_FATURAMENTO = " + id_faturamento;
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            try {
                while (rs.next()) {
                    EddyTableModel.Row r = mdlParcela.addRow();
                    r.setCellData(0, rs.getInt("ID_PARCELA"));
                    r.setCellData(1, rs.getString("MEDICAO"));
                    r.setCellData(2, Util.parseSqlToBrDate(rs.getDate("VENCIMENTO")));
                    r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("VALOR")));
                }
            } finally {
                if (rs != null) rs.getStatement().close();
                // Firing in finally repaints the table even when the query fails partway, so the
                // cleared or partly filled model is what shows.
                mdlParcela.fireTableDataChanged();
            }
        } catch (Exception ex) {
            // Errors are reported here and not thrown, so callers such as removerItem and
            // gerarParcelas carry on after a failed reload.
            Util.erro("Falha ao preencher parcelas.", ex);
        }
    }

    /**
     * Deletes the selected installment after confirmation and renumbers those after it; every
     * normal path returns the current status unchanged, so removal never enters an edit mode, and
     * an exception yields null.
     */
    private StatusTabela removerItem() {
        if (tblParcela.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }

        try {
            String[] opcoes = {"Sim", "Não"};
            // Only the first option, Sim, equals YES_OPTION; choosing Não or closing the prompt
            // falls through and changes nothing.
            if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                                             "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {


                int posicaoEdicao = tblParcela.getSelectedRow();
                // Column 0 holds ID_PARCELA as loaded by preencherParcelas.
                int id_parcela = Util.extrairInteiro(mdlParcela.getCellAt(posicaoEdicao, 0).getData());
                // The count covers receipts of the whole billing, so a single linked receipt
                // blocks the removal of any of its installments.
                String sql = "select count(*) from CONTABIL_LANCTO_RECEITA where ID_FATURAMENTO = " + id_faturamento;
                ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
                try {
                    rs.next();
                    if (rs.getInt(1) != 0) {
                        Util.mensagemAlerta("Há recebimento no faturamento atual! Remova todas as receitas "
                                            + "vinculadas antes de prosseguir.");
                        return modeloTeclas.getStatusTabela();
                    }
                } finally {
                    // This finally also runs on the early return above, closing the statement in
                    // both paths.
                    rs.getStatement().close();
                }

                sql = "delete from CONTABIL_FATURAMENTO_PARCELA where ID_FATURAMENTO = " + id_faturamento +
                      " and ID_PARCELA = " + id_parcela;
                Statement s = transacao.createEddyStatement();
                try {
                    s.executeUpdate(sql);
                } finally {
                    if (s != null) s.close();
                }

                /**
                 * Ajustando o ID das parcelas restantes
                 */
                sql = "update CONTABIL_FATURAMENTO_PARCELA set ID_PARCELA = ID_PARCELA - 1 " +
                      "where ID_FATURAMENTO = " + id_faturamento + " and ID_PARCELA > " + id_parcela;
                // Shifts later numbers down by one: with installments 1 to 4, removing 2 deletes
                // it and turns 3 and 4 into 2 and 3, keeping numbers contiguous from 1 as
                // inserirItem assumes.
                s = transacao.createEddyStatement();
                try {
                    s.executeUpdate(sql);
                } finally {
                    if (s != null) s.close();
                }

                // Reload so the table shows the new numbering instead of the stale IDs.
                preencherParcelas();
            }
            return modeloTeclas.getStatusTabela();
        } catch (Exception ex) {
            Util.erro("Falha ao remover parcela.", ex);
            return null;
        }
    }

    /**
     * Gera automaticamente as parcelas de acordo com o número de parcelas e
     * a data de vencimento fornecida pelo usuário.
     * @throws java.sql.SQLException
     */
    private void gerarParcelas() throws SQLException {
        // *** Primeiro verificar se já existem parcelas desse faturamento
        String sql = "select count(*) from CONTABIL_FATURAMENTO_PARCELA where ID_FATURAMENTO = " + id_faturamento;
        // The count runs before the inputs are checked; its value is read only once both checks
        // below pass.
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

        // Generation needs a typed count and a first due date that Util.isDate accepts for the
        // configured database.
        if (txtNumParcela.getText().length() == 0) {
            Util.mensagemAlerta("Digite o número de parcelas!");
            return;
        } else if (!Util.isDate(txtData.getText(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Digite o primeiro vencimento!");
            return;
        }


        int count;
        try {
            rs.next();
            count = rs.getInt(1);
        } finally {
            if (rs != null) rs.getStatement().close();
        }

        // Existing installments are replaced only with the user's consent; declining returns
        // before anything is deleted or inserted.
        if (count != 0) {
            if (Util.confirmado("As parcelas existentes serão sobreescritas! Deseja continuar?")) {
                sql = "delete from CONTABIL_FATURAMENTO_PARCELA where ID_FATURAMENTO = " + id_faturamento;
                Statement stmt = transacao.createEddyStatement();
                try {
                    stmt.executeUpdate(sql);
                } finally {
                    if (stmt != null) stmt.close();
                }
            } else {
                return;
            }
        }

        // txtNumParcela is integer-only, so the text parses as a whole number.
        int numParcela = Util.extrairInteiro(txtNumParcela.getText());

        // The progress bar spans 0 to numParcela and advances once per installment inserted.
        DlgProgresso dlg = new DlgProgresso(this, 0, numParcela);
        dlg.getLabel().setText("Gerando parcelas...");

        try {
            dlg.setVisible(true);
            // Each installment gets an equal, unrounded share: a total of 1000 over 3 gives
            // 333.333... each, and the proportion 333.333.../1000 is 1/3 for all of them.
            double vl_parcela = vl_faturamento / numParcela;
            double vl_proporcao = vl_parcela / vl_faturamento;
            java.util.Date vencimento = Util.parseBrStrToDate(txtData.getText());

            /**
             * Usado para definir qual será o dia do vencimento.
             * Para o caso do pagamento mensal, se tem um vencimento
             * para 01/04/2008, as próximas parcelas terão sempre o dia
             * igual a 01, porém, o mês será incrementado a cada parcela.
             */
            int dia_base = Util.getDia(vencimento);

            // One insert text, prepared anew for each installment and closed in its finally.
            sql = "insert into CONTABIL_FATURAMENTO_PARCELA (ID_PARCELA, ID_FATURAMENTO, VENCIMENTO, VALOR, VL_PROPORCAO) values (?, ?, ?, ?, ?)";
            for (int parcela = 1; parcela <= numParcela; parcela++) {
                dlg.setProgress(parcela);

                PreparedStatement ps = transacao.prepareStatement(sql);
                try {
                    // Numbers run from 1 to numParcela; installment 1 takes the typed date, and
                    // each later one takes the date proximoVencimento derives from the previous
                    // installment.
                    ps.setInt(1, parcela);
                    ps.setInt(2, id_faturamento);
                    ps.setDate(3, new java.sql.Date(vencimento.getTime()));
                    ps.setDouble(4, vl_parcela);
                    ps.setDouble(5, vl_proporcao);

                    ps.executeUpdate();

                    /**
                     * Determina o próximo vencimento
                     */
                    vencimento = proximoVencimento(dia_base, vencimento);
                } finally {
                    if (ps != null) ps.close();
                }
            }

            // Reload so the table shows the inserted rows; if an insert fails, the SQLException
            // skips this reload and reaches jButton1ActionPerformed.
            preencherParcelas();
        } finally {
            // Hiding the progress dialog in finally closes it on failure as well as on success.
            dlg.setVisible(false);
        }
    }

    /**
     * Returns the due date after dt. In day mode it adds txtDias to the day number and rebuilds
     * the date string; any day past the month's end is left for parseBrStrToDate to resolve. In
     * monthly mode it uses the fixed base day in the next month, with the year taken from dt and
     * advanced when the month passes December.
     */
    private java.util.Date proximoVencimento(int dia, java.util.Date dt) {
        // Only the monthly branch assigns v; the day branch returns directly.
        java.util.Date v = null;

        // The mode comes from the radio buttons, and rbMensal is selected by default.
        if (rbDia.isSelected()) {
            // The dia argument is ignored here; each step adds the spinner's days to the previous
            // date, so 25/01/2008 with 10 days builds the string 35/01/2008.
            int num_dia = Util.extrairInteiro(txtDias.getValue());
            String[] split = Util.parseSqlToBrDate(dt).split("/");
            int novo_dia = new Integer(split[0]).intValue() + num_dia;
            return Util.parseBrStrToDate(novo_dia + "/" + split[1] + "/" + split[2]);
        } else {
            // The month number plus one. A December date moves to January of the following year.
            String[] partes = Util.parseSqlToBrDate(dt).split("/");
            int proximoMes = new Integer(partes[1]).intValue() + 1;
            int proximoAno = new Integer(partes[2]).intValue();
            if (proximoMes > 12) {
                proximoMes = 1;
                proximoAno++;
            }
            String proximoMesAno = proximoMes + "/" + proximoAno;
            // Uses the base day, not dt's day: starting on 31/01/2008, February is clamped below
            // to 29/02/2008, and March returns to 31/03/2008 because dia is still 31.
            java.util.Date proximoVencimento = Util.parseBrStrToDate(dia + "/" + proximoMesAno);

            // A parsed date whose month differs from proximoMes marks a base day the target month
            // may lack, such as 31 in April; the date then falls back to that month's last day.
            if (Util.getMes(proximoVencimento) != proximoMes) {
                java.util.Date dtproximomes = Util.parseBrStrToDate("01/" + proximoMesAno);
                java.util.Calendar c = java.util.GregorianCalendar.getInstance();
                c.setTime(dtproximomes);
                // The calendar is set to the first of the target month, so getActualMaximum gives
                // that month's length: 29 for February 2008, 30 for April.
                int ultimoDiaMes = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                proximoVencimento = Util.parseBrStrToDate(ultimoDiaMes + "/" + proximoMesAno);
            }

            v = proximoVencimento;
        }

        return v;
    }

    /**
     * Starts an alteration of the selected row: saves its values for cancel, tints cells 0 to 2,
     * unlocks cells 1 to 3 and returns ALTERACAO; without a selection it warns and keeps the
     * current status.
     */
    private StatusTabela alterarItem() {
        if (tblParcela.getSelectedRow() != -1) {
            tblParcela.setEditingRow(tblParcela.getSelectedRow());
            linhaEdicao = mdlParcela.getRow(tblParcela.getEditingRow());
            // The saved row gets a copy of each cell's data, so later edits to linhaEdicao leave
            // the saved values in place for desfazerEdicaoLinha.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());

            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }

            // Only the first three cells are tinted here, while inserirItem tints all four and
            // cancelarItem clears all four.
            for (int i = 0; i < 3; i++) {
                linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
            }

            int i = mdlParcela.getRowIndex(linhaEdicao);
            mdlParcela.fireTableRowsUpdated(i, i);
            definirCamposEditaveisNaTabela();

            return StatusTabela.ALTERACAO;
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção",
                                          JOptionPane.WARNING_MESSAGE);
            return modeloTeclas.getStatusTabela();
        }
    }

    /**
     * Defines the four columns, their renderers and editors, and the action model; the column
     * order fixes the indices 0 to 3 that every other method uses.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setColumn("Núm.");
        mdlParcela.addColumn(c);

        c = new EddyTableModel.Column();
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setColumn("Medição");
        mdlParcela.addColumn(c);

        c = new EddyTableModel.Column();
        c.setAlign(javax.swing.SwingConstants.LEFT);
        c.setColumn("Vencimento");
        mdlParcela.addColumn(c);

        c = new EddyTableModel.Column();
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setColumn("Valor");
        mdlParcela.addColumn(c);

        // One width per column; the loop indexes this array by column, so it needs as many entries
        // as the columns added above.
        int[] tamanhoColunas = {70, 200, 200, 200};
        for (int i = 0; i < tblParcela.getColumnModel().getColumnCount(); i++) {
            tblParcela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcela.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        edtValor = new EddyNumericField();
        edtValor.setDecimalFormat("#,##0.00");
        edtVencimento = new EddyFormattedTextField();
        edtVencimento.setMask("##/##/####");
        edtMedicao = new JTextField();
        // Text longer than 15 characters is cut back to its first 15 on each key release, so a
        // 16th typed character disappears.
        edtMedicao.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                if (edtMedicao.getText().length() > 15) {
                    edtMedicao.setText(edtMedicao.getText().substring(0, 15));
                }
            }
        });

        // Column 0 gets no editor and is never marked editable, so an installment's number can
        // only change through removerItem's renumbering.
        tblParcela.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtMedicao));
        tblParcela.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtVencimento));
        tblParcela.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValor));

        // Each action override delegates to the dialog's own method and returns the status that
        // method produces.
        modeloTeclas = new ModeloTeclas() {

            public StatusTabela inserir() {
                return inserirItem();
            }

            public StatusTabela salvar() {
                return salvarItem();
            }

            public StatusTabela cancelar() {
                return cancelarItem();
            }

            public StatusTabela remover() {
                return removerItem();
            }

            public StatusTabela alterar() {
                return alterarItem();
            }

            // Acts only when the status changes; the labels are switched first and the new status
            // is then stored by the superclass.
            public void setStatusTabela(StatusTabela statusTabela) {
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            // While inserting or altering, only Cancelar and Salvar stay
                            // clickable, so a second row cannot be opened for edit.
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        // Browsing re-enables Inserir, Alterar and Remover and disables Cancelar
                        // and Salvar; any other status leaves the labels as they are.
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                    }

                    super.setStatusTabela(statusTabela);
                }
            }
        };
        modeloTeclas.instalar(tblParcela);
    }

    /**
     * Depends on linhaAntiga from alterarItem; cancelarItem calls it only in the ALTERACAO branch.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * Writes linhaEdicao as an insert or update depending on the status, then locks the row and
     * returns NAVEGACAO; a failed validation keeps the status so the user stays in edit, and an
     * exception yields null.
     */
    private StatusTabela salvarItem() {
        try {
            // Commits a value still open in a cell editor into the model before the cells are
            // read; when no cell is being edited getCellEditor returns null and the exception is
            // ignored.
            tblParcela.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        try {
            if (!podeSalvarItem()) {
                return modeloTeclas.getStatusTabela();
            }

            // *** Pegando as informações para o comando UPDATE ou INSERT
            double valor = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(3).getData()));
            int id_parcela = Util.extrairInteiro(linhaEdicao.getCell(0).getData());
            String medicao = Util.extrairStr(linhaEdicao.getCell(1).getData());
            int idx_edicao = mdlParcela.getRowIndex(linhaEdicao);
            String sql = null;

            // Both statements take the same parameter order, since the insert's column list
            // matches the update's SET and WHERE placeholders, so one binding block below serves
            // either.
            if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
                sql = "insert into CONTABIL_FATURAMENTO_PARCELA (VENCIMENTO, VALOR, VL_PROPORCAO, MEDICAO, ID_PARCELA, ID_FATURAMENTO) values (?, ?, ?, ?, ?, ?)";
            } else if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                sql = "update CONTABIL_FATURAMENTO_PARCELA set VENCIMENTO = ?, VALOR = ?, VL_PROPORCAO = ?, MEDICAO = ? where ID_PARCELA = ? and ID_FATURAMENTO = ?";
            }

            PreparedStatement ps = transacao.prepareStatement(sql);
            try {
                // Proportion of the billing total loaded in the constructor: 250 against 1000
                // gives 0.25.
                double vl_proporcao = valor / vl_faturamento;
                java.sql.Date vencimento = new java.sql.Date(Util.parseBrStrToDate(Util.extrairStr(linhaEdicao.getCell(2).getData())).getTime());

                ps.setDate(1, vencimento);
                ps.setDouble(2, valor);
                ps.setDouble(3, vl_proporcao);
                ps.setString(4, medicao);
                ps.setInt(5, id_parcela);
                ps.setInt(6, id_faturamento);

                ps.executeUpdate();
            } finally {
                if (ps != null) ps.close();
            }

            // The index is taken before the write so the same row is unlocked and repainted
            // afterwards.
            EddyTableModel.Row row = mdlParcela.getRow(idx_edicao);
            row.setRowEditable(false);
            row.setRowForeground(null);
            mdlParcela.fireTableRowsUpdated(idx_edicao, idx_edicao);
            // Clearing the row makes a later cancel a no-op.
            linhaEdicao = null;

            return StatusTabela.NAVEGACAO;
        } catch (Exception ex) {
            Util.erro("Falha ao salvar parcela.", ex);
            return null;
        }
    }

    /**
     * Same action as the close button.
     */
    protected void eventoF12() {
        dispose();
    }

    /**
     * Abandons the current edit: a row being inserted is removed, an altered row gets its saved
     * values back; returns NAVEGACAO, or INSERCAO from inserirItem when no rows remain.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            // *** Sair do modo de edição
            tblParcela.editCellAt(-1, -1);

            // Any status other than ALTERACAO is handled as an insertion.
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                // *** Removendo a linha que está sendo inserida
                int idx = mdlParcela.getRowIndex(linhaEdicao);

                // Guard for a row that is no longer in the model, where getRowIndex gives -1.
                if (idx != -1) {
                    mdlParcela.removeRow(idx);
                }
            } else {
                // *** Retornar a data de vencimento do modo edição para o modo não-edição
                desfazerEdicaoLinha();
                mdlParcela.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);

                // All four cells are reset, which covers the three tinted by alterarItem as well.
                for (int i = 0; i < 4; i++) {
                    linhaEdicao.getCell(i).setForeground(null);
                }

                int idx_edicao = mdlParcela.getRowIndex(linhaEdicao);
                mdlParcela.fireTableRowsUpdated(idx_edicao, idx_edicao);

            }
            linhaEdicao = null;

            // Sem parcelas na tabela, volta direto ao modo de inserção
            if (mdlParcela.getRowCount() == 0) {
                return inserirItem();
            }
        }

        return StatusTabela.NAVEGACAO;
    }

    /**
     * Appends a blank row numbered by the row count, so with 3 rows the new one is 4; this matches
     * the next free ID only while numbers run contiguously from 1.
     */
    private StatusTabela inserirItem() {
        linhaEdicao = mdlParcela.addRow();
        linhaEdicao.getCell(0).setData(mdlParcela.getRowCount());
        int posicao = mdlParcela.getRowIndex(linhaEdicao);

        for (int i = 0; i < 4; i++) {
            linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
        }

        // Notify the view, then select the row and mark it as the editing row so it shows as the
        // current one.
        mdlParcela.fireTableRowsInserted(posicao, posicao);
        tblParcela.setRowSelectionInterval(posicao, posicao);
        tblParcela.setEditingRow(posicao);

        definirCamposEditaveisNaTabela();
        return StatusTabela.INSERCAO;
    }

    // <editor-fold defaultstate="collapsed" desc="Validadores">
    private boolean podeSalvarItem() throws SQLException {
        // Requires a valid due date and a positive value, and requires that the sum of all
        // installments, counting this one at its new value, stays within the billing's item total.
        if (!Util.isDate(linhaEdicao.getCell(2).getData(), Global.gAcesso.getSgbd())) {
            Util.mensagemAlerta("Digite um vencimento válido!");
            return false;
        } else if (!Util.isBrFloat(linhaEdicao.getCell(3).getData())) {
            Util.mensagemAlerta("Digite um valor para a parcela!");
            return false;
        }

        // The value cell passed isBrFloat above, so this parse receives a formatted number.
        double valor_parcela = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(3).getData()));

        if (valor_parcela <= 0) {
            Util.mensagemAlerta("O valor da parcela deve ser maior que zero!");
            return false;
        } else {
            // Excluding this row's number keeps an alteration from counting its old stored value;
            // an inserted row's number is not stored yet, so the sum covers all existing
            // installments, and no rows reads as 0.
            String sql = "select sum(VALOR) from CONTABIL_FATURAMENTO_PARCELA where ID_FATURAMENTO = " + id_faturamento +
                         " and ID_PARCELA <> " + linhaEdicao.getCell(0).getData();
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            double vl_parcelas;

            try {
                rs.next();
                vl_parcelas = rs.getDouble(1);
            } finally {
                if (rs != null) rs.getStatement().close();
            }

            vl_parcelas += valor_parcela;

            sql = "select sum(VALOR) from CONTABIL_FATURAMENTO_ITEM\n" +
                  "where ID_FATURAMENTO = " + id_faturamento;
            // The item total is read again here into a local that shadows the field, so this check
            // uses the current sum.
            rs = transacao.createEddyStatement().executeQuery(sql);
            double vl_faturamento;

            try {
                rs.next();
                vl_faturamento = rs.getDouble(1);
            } finally {
                if (rs != null) rs.getStatement().close();
            }

            double dif = vl_parcelas - vl_faturamento;
            // Allows 0.009 of rounding slack: with a total of 1000 and others at 750, a value of
            // 250.005 gives 0.005 and passes, while 251 gives 1 and is refused.
            if (dif > 0.009) {
                Util.mensagemAlerta("A soma dos valores das parcelas não deve ser maior que o valor da obra!");
                return false;
            }
        }
        return true;
    }
    // </editor-fold>

    private void definirCamposEditaveisNaTabela() {
        // Unlocks medição, due date and value of linhaEdicao; cell 0 stays locked, and the row
        // repaint below shows the change.
        linhaEdicao.getCell(1).setEditable(true);
        linhaEdicao.getCell(2).setEditable(true);
        linhaEdicao.getCell(3).setEditable(true);
        int posicaoEdicao = mdlParcela.getRowIndex(linhaEdicao);
        mdlParcela.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabel25 = new javax.swing.JLabel();
        txtNumParcela = new componente.EddyNumericField();
        jLabel26 = new javax.swing.JLabel();
        txtData = new componente.EddyFormattedTextField();
        jButton1 = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        rbMensal = new javax.swing.JRadioButton();
        rbDia = new javax.swing.JRadioButton();
        txtDias = new javax.swing.JSpinner();
        jLabel27 = new javax.swing.JLabel();
        jButton2 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblParcela = new javax.swing.JTable();
        lblInserir = new componente.EddyLinkLabel();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        lblCancelar = new componente.EddyLinkLabel();
        lblRemover = new componente.EddyLinkLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Parcelas");

        jLabel25.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel25.setText("Número de parcelas:");

        txtNumParcela.setDecimalFormat("");
        txtNumParcela.setFont(new java.awt.Font("Dialog", 0, 11));
        // Integer-only input, which gerarParcelas reads through extrairInteiro as the installment
        // count.
        txtNumParcela.setIntegerOnly(true);
        txtNumParcela.setName("ID_CLIENTE");
        txtNumParcela.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtNumParcelaFocusLost(evt);
            }
        });
        txtNumParcela.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNumParcelaKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtNumParcelaKeyReleased(evt);
            }
        });

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel26.setText("Primeiro vencimento:");

        txtData.setFont(new java.awt.Font("Dialog", 0, 11));
        // Same mask as the due-date cell editor; gerarParcelas validates it with Util.isDate.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        jButton1.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton1.setText("Gerar Parcelas");
        // Starts installment generation; SQL errors are reported by the handler.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Cálculo do vencimento", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        // The button group makes the monthly and day-count modes mutually exclusive for
        // proximoVencimento.
        buttonGroup1.add(rbMensal);
        rbMensal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Preselected, so due dates step monthly until Número de dias is chosen.
        rbMensal.setSelected(true);
        rbMensal.setText("Mensal");

        buttonGroup1.add(rbDia);
        rbDia.setFont(new java.awt.Font("Dialog", 0, 11));
        rbDia.setText("Número de dias:");

        // No model is set here, so the spinner uses JSpinner's default number model starting at 0.
        txtDias.setFont(new java.awt.Font("Dialog", 0, 11));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rbMensal)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 259, Short.MAX_VALUE)
                .addComponent(rbDia)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtDias, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(rbMensal)
                .addComponent(txtDias, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(rbDia))
        );

        jLabel27.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel27.setText("Parcelas:");

        jButton2.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton2.setText("F12 - Fechar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        tblParcela.setFont(new java.awt.Font("Dialog", 0, 11));
        // This model instance is the one the constructor casts into mdlParcela.
        tblParcela.setModel(new eddydata.modelo.tabela.EddyTableModel());
        jScrollPane1.setViewportView(tblParcela);

        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserir.setText("Inserir");
        lblInserir.setFont(new java.awt.Font("Dialog", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        // Each link label's click is handed to modeloTeclas rather than calling the *Item method
        // directly.
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        lblRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemover.setText("Remover");
        lblRemover.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel25)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtNumParcela, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel26)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtData, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 55, Short.MAX_VALUE)
                        .addComponent(jButton1))
                    .addComponent(jLabel27, GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 128, Short.MAX_VALUE)
                        .addComponent(jButton2)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel25)
                    .addComponent(txtNumParcela, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel26)
                    .addComponent(txtData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel27)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton2)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Sizes the dialog from the layout; the constructor then calls centralizar.
        pack();
    }// </editor-fold>//GEN-END:initComponents

private void txtNumParcelaFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtNumParcelaFocusLost
}//GEN-LAST:event_txtNumParcelaFocusLost

private void txtNumParcelaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumParcelaKeyPressed
}//GEN-LAST:event_txtNumParcelaKeyPressed

private void txtNumParcelaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNumParcelaKeyReleased
}//GEN-LAST:event_txtNumParcelaKeyReleased

private void txtDataKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
}//GEN-LAST:event_txtDataKeyPressed

private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
    // Handed to modeloTeclas, whose inserir override calls inserirItem.
    modeloTeclas.invocarInserir();
}//GEN-LAST:event_lblInserirMouseClicked

private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
    // Handed to modeloTeclas, whose alterar override calls alterarItem.
    modeloTeclas.invocarAlterar();
}//GEN-LAST:event_lblAlterarMouseClicked

private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
    // Handed to modeloTeclas, whose salvar override calls salvarItem.
    modeloTeclas.invocarSalvar();
}//GEN-LAST:event_lblSalvarMouseClicked

private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
    // Handed to modeloTeclas, whose cancelar override calls cancelarItem.
    modeloTeclas.invocarCancelar();
}//GEN-LAST:event_lblCancelarMouseClicked

private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
    // Handed to modeloTeclas, whose remover override calls removerItem.
    modeloTeclas.invocarRemover();
}//GEN-LAST:event_lblRemoverMouseClicked

private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
    // Same disposal as closing the window, which is set to DISPOSE_ON_CLOSE.
    dispose();
}//GEN-LAST:event_jButton2ActionPerformed

private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
    try {
        // gerarParcelas declares SQLException; it is reported here instead of reaching the event
        // thread.
        gerarParcelas();
    } catch (SQLException ex) {
        Util.erro("Falha ao gerar parcelas.", ex);
    }
}//GEN-LAST:event_jButton1ActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Public labels that setStatusTabela enables and disables as the mode changes.
     */
    public componente.EddyLinkLabel lblAlterar;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblInserir;
    public componente.EddyLinkLabel lblRemover;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JRadioButton rbDia;
    private javax.swing.JRadioButton rbMensal;
    private javax.swing.JTable tblParcela;
    private componente.EddyFormattedTextField txtData;
    /**
     * Days added per step when rbDia is selected, read through getValue in proximoVencimento.
     */
    private javax.swing.JSpinner txtDias;
    private componente.EddyNumericField txtNumParcela;
    // End of variables declaration//GEN-END:variables
}
