package contabil.pagamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Cadastro de Ordem de Pagamento.
 *
 */
public class OrdemPagtoCad extends ModeloCadastro {

    private Acesso acesso;
    private String id_regempenho;
    private boolean isbaixado = false;
    private boolean possuiTrasnfBaixada = false;
    private boolean temRetencao = false;
    private boolean limparGrid = false;
    private EddyTableModel eddyModel;
    private JTable tblItem;
    private final JComboBox edtCombo = new JComboBox();
    private final EddyFormattedTextField edtEmpenho = new EddyFormattedTextField();
    private int posicaoEdicao = -1;
    private StatusGrid statusGrid;
    private JCheckBox chkRetencao;
    private JComboBox txtConta;
    private EddyFormattedTextField txtData;
    private JComboBox txtRecurso;

    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    }

 /**
  * Shared by the empenho editor and the table, so both react to keys the same way.
  */
 private void teclaPrecionada(KeyEvent evt) {

        // Once the OP is settled or has a settled transfer, no key edits the grid.
        if (!isbaixado && !possuiTrasnfBaixada) {
            // Pressing down on the last row while only navigating appends a new item.
            if (evt.getKeyCode() == KeyEvent.VK_DOWN && eddyModel.getRowCount() == tblItem.getSelectedRow() + 1
                    && statusGrid == StatusGrid.NAVEGACAO) {
                inserirItem();
            } else if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
                    && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO)
                    && posicaoEdicao == tblItem.getSelectedRow()) {
                salvarItem();
            } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE && statusGrid != StatusGrid.NAVEGACAO) {
                cancelarItem();
            } else if (statusGrid == StatusGrid.NAVEGACAO && evt.getKeyCode() == KeyEvent.VK_DELETE && eddyModel.getRowCount() > 0){
                removerItem();
            } else if (statusGrid == StatusGrid.NAVEGACAO && eddyModel.getRowCount() > 0 && evt.getKeyCode() != KeyEvent.VK_TAB
                    && evt.getKeyCode() != KeyEvent.VK_UP && evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_ESCAPE
                    && evt.getKeyCode() != KeyEvent.VK_LEFT && evt.getKeyCode() != KeyEvent.VK_RIGHT) {
                alterarItem();
            } else if (evt.getKeyCode() == KeyEvent.VK_F9) {
            }
        }
    }

    private void selecionarEmpenho() {

        String id_empenho = Util.extrairStr(eddyModel.getRow(posicaoEdicao).getCell(2).getData());
        String numero = Util.extrairStr(eddyModel.getRow(posicaoEdicao).getCell(3).getData());

        // Both the id and the number are needed before searching; while either is empty, the row
        // keeps what it has and no alert is shown.
        if (id_empenho.length() == 0 || numero.length() == 0) {
            return;
        }

        int idAno = Util.extrairInteiro(eddyModel.getRow(posicaoEdicao).getCell(1).getData());
        String tipoDespesa = ((CampoValor) eddyModel.getRow(posicaoEdicao).getCell(0).getData()).getId();
        String[] dados = buscarEmpenho(id_empenho, numero, tipoDespesa, idAno);
        limparGrid = false;

        // An unselected account is treated like a failed lookup: the row is cleared, and the alert
        // below follows.
        if (dados != null && txtConta.getSelectedIndex() != -1) {

            // checa fundeb
            if (txtRecurso.getSelectedIndex() != -1 && empenhoIsFundeb(id_empenho, numero, idAno)) {
                Util.mensagemAlerta("Selecione um recurso diferente de 9 para empenhos do FUNDEB");
            } else {

                eddyModel.getRow(posicaoEdicao).getCell(4).setData(dados[1]);
                boolean retencaoEmpenho = false;
                if (chkRetencao.isSelected() == true) {
                    retencaoEmpenho = true;
                    Integer regEmp = Util.extrairInteiro(dados[7]);
                    this.temRetencao = (Funcao.getRetencaoPorDespesa(acesso, regEmp) > 0);
                    if (!temRetencao) {
                        Util.mensagemAlerta("O empenho informado não possui retenção!");
                        limparGrid = true;
                    }
                }

                // Column 5 shows dados[2] when the retention box is checked and dados[3]
                // otherwise, the same pair getVlLiquido works from.
                eddyModel.getRow(posicaoEdicao).getCell(5).setData(Util.parseSqlToBrFloat(dados[retencaoEmpenho ? 2 : 3]));

                // calcula o valor líquido da OP
                double vl_liquido = getVlLiquido(retencaoEmpenho, dados);
                eddyModel.getRow(posicaoEdicao).getCell(6).setData(Util.parseSqlToBrFloat(vl_liquido));

                // The due date is only compared for a payment without retention; with retention
                // the liquidation date in dados[6] is checked instead, using id_regempenho rather
                // than the row's dados[7].
                if (!Util.parseSqlToBrDate(dados[4]).equals(txtData.getText()) && !chkRetencao.isSelected()) {
                    Util.mensagemAlerta("O vencimento " + Util.parseSqlToBrDate(dados[4]) + " do empenho está diferente da data da OP.");
                } else if (chkRetencao.isSelected() && !dataOpIgualLiquidacao(Util.extrairInteiro(this.id_regempenho), dados[6], tipoDespesa)) {
                    Util.mensagemAlerta("A data da OP está diferente da data da Liquidação/Retenção: " + Util.parseSqlToBrDate(dados[6]));
                }

                eddyModel.getRow(posicaoEdicao).getCell(8).setData(dados[5]);

                // confere o recurso do pagamento com o do empenho
                conferirRecurso(id_regempenho, posicaoEdicao);

            }
        } else {
            limparGrid = true;

        }

        // limparGrid is set false before the lookup, so only a failed lookup, an unselected
        // account or a missing retention clears columns 2 to 8. The FUNDEB refusal leaves the row
        // untouched.
        if (limparGrid) {
            eddyModel.getRow(posicaoEdicao).getCell(8).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(7).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(6).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(5).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(4).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(3).setData("");
            eddyModel.getRow(posicaoEdicao).getCell(2).setData("");
        }

        // empenhos extra (EME) e subempenhos extra (SEE) só do exercício corrente
        String tipoEmpenho = ((CampoValor) eddyModel.getRow(posicaoEdicao).getCell(0).getData()).getId();
        // This runs even after the row was cleared, so an extra empenho from another year is reset
        // to the current exercise and column 1 is locked from then on.
        if ((tipoEmpenho.equals("EME") || tipoEmpenho.equals("SEE")) && idAno != Global.exercicio) {
            Util.mensagemAlerta("Permitido incluir empenho extra apenas do exercício corrente");
            eddyModel.getRow(posicaoEdicao).getCell(1).setData(Global.exercicio);
            eddyModel.getRow(posicaoEdicao).getCell(1).setEditable(false);
        }

        // Columns 2 to 8 are refreshed whether or not they changed, because any branch above may
        // have written them.
        eddyModel.fireTableCellUpdated(posicaoEdicao, 2);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 3);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 4);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 5);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 6);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 7);
        eddyModel.fireTableCellUpdated(posicaoEdicao, 8);

        if (txtConta.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma conta.");
        }

        return;

    }

    /**
     * Clears the same columns 2 to 8 that selecionarEmpenho clears, but fires no table update, so
     * callers must repaint.
     */
    public void limparGrid() {
        eddyModel.getRow(posicaoEdicao).getCell(8).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(7).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(6).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(5).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(4).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(3).setData("");
        eddyModel.getRow(posicaoEdicao).getCell(2).setData("");
    }

    private double getVlLiquido(boolean retencaoEmpenho, String[] dados) {

        boolean isSubAnulado = false;
        if ("EMR".equals(dados[8]) || "SER".equals(dados[8])) {
            isSubAnulado = true;
        }
        // With retention the net value is dados[2] as is; otherwise it is dados[3] minus dados[2],
        // e.g. 1000.00 and 150.00 give 850.00. The result depends only on retencaoEmpenho, never
        // on dados[8].
        double vl_liquido = retencaoEmpenho ? Util.extrairDouble(dados[2]) : Util.extrairDouble(dados[3]) - Util.extrairDouble(dados[2]);
        return vl_liquido;
    }

    private boolean empenhoIsFundeb(String id_emp, String numero, int id_exercicio) {

        String id_recurso_pagto = ((CampoValor) txtRecurso.getSelectedItem()).getId();

        String sql = "SELECT FH.ID_APLICACAO FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "WHERE E.ID_EMPENHO = " + Util.quotarStr(id_emp) + "\n"
                + "AND E.NUMERO = " + Util.quotarStr(numero) + "\n"
                + "AND E.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {

            String id_recurso_empenho = qry.getString(1);

            // substring(2) throws if ID_APLICACAO is shorter than two characters and fails on
            // null. Only when the application code from its third character starts with "26" and
            // the payment resource starts with "9" is the pair refused.
            if (id_recurso_empenho.substring(2).startsWith("26") && id_recurso_pagto.startsWith("9")) {
                return true;
            }
        }

        return false;

    }

    private void instalarListenersEditores() {

        DefaultCellEditor ed0 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                // Nothing is filled in until a type has been chosen.
                if (edtCombo.getSelectedIndex() == -1) {
                    return;
                }

                // When the year is empty or not positive, it defaults to the current exercise,
                // except for the third combo option, which leaves it blank.
                if (Util.extrairInteiro(eddyModel.getRow(posicaoEdicao).getCell(1).getData()) <= 0) {
                    if (edtCombo.getSelectedIndex() != 2) {
                        eddyModel.getRow(posicaoEdicao).getCell(1).setData(Global.exercicio);
                    } else {
                        eddyModel.getRow(posicaoEdicao).getCell(1).setData("");
                    }
                }
                eddyModel.fireTableCellUpdated(posicaoEdicao, 1);
                eddyModel.fireTableCellUpdated(posicaoEdicao, 2);
                eddyModel.fireTableCellUpdated(posicaoEdicao, 3);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }

        });
        edtCombo.registerKeyboardAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        DefaultCellEditor ed1 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });

        // Leaving either the id column or the number column reruns the lookup, so each may be
        // filled first.
        DefaultCellEditor ed2 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(2).getCellEditor();
        ed2.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
                selecionarEmpenho();
            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });

        DefaultCellEditor ed3 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(3).getCellEditor();
        ed3.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {
                selecionarEmpenho();
            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });
        // This takes the editor of column 3 again, so a second listener is added to it and not to
        // column 4.
        DefaultCellEditor ed4 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(3).getCellEditor();
        ed4.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });
        // From here the editor indexes trail the column indexes by one: ed5 is column 4 and ed6 is
        // column 5.
        DefaultCellEditor ed5 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(4).getCellEditor();
        ed5.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });

        DefaultCellEditor ed6 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(5).getCellEditor();
        ed6.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {

            }

            @Override
            public void editingCanceled(ChangeEvent e) {

            }
        });

        edtEmpenho.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                teclaPrecionada(evt);
            }
        });

        tblItem.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                teclaPrecionada(evt);
            }
        });
    }

    private void preencherCombosItem() {
    }

}
