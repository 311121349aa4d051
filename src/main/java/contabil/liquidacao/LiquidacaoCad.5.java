package contabil.liquidacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class LiquidacaoCad extends ModeloCadastro {

    private Acesso acesso;
    private String subelemento;
    private boolean pode_testar = false;
    private HashMap<Integer, CEIGPSContainer> mapCEIGPS = new HashMap<Integer, CEIGPSContainer>();
    private int tipo_pessoa;

    private static class CEIGPSContainer {

        String gps, cei;
    }
    private EddyTableModel mdlRetencao;
    private JTable tblRetencao;
    private final EddyNumericField editorCodFicha = new EddyNumericField();
    private final JComboBox editorFicha = new JComboBox();
    private final EddyNumericField editorPercentual = new EddyNumericField();
    private final EddyNumericField editorValor = new EddyNumericField();
    private final EddyFormattedTextField editorVencto = new EddyFormattedTextField();
    private final EddyFormattedTextField editorContrato = new EddyFormattedTextField();
    private final JComboBox editorGPS = new JComboBox();
    private final JComboBox editorCEI = new JComboBox();
    private int posicaoEdicao = -1;

    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    }
    private StatusGrid statusGrid;
    private JScrollPane scrlRetencao;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtEmissao;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;

    private void iniciarTabelaRetencao() {

        alterarStatusGrid(StatusGrid.NAVEGACAO);

        tblRetencao = new JTable();
        tblRetencao.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblRetencao.setFont(new Font("Dialog", 0, 11));
        scrlRetencao.setViewportView(tblRetencao);

        mdlRetencao = new EddyTableModel();

        // Column 5 (GPS code) and column 6 (CEI) of a row are compared against the values cached
        // for that row in mapCEIGPS. A row with no entry in the map is never touched here, and any
        // exception is swallowed so that a model event cannot break editing.
        mdlRetencao.addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {

                try {

                    int row = e.getFirstRow();
                    int col = e.getColumn();

                    CEIGPSContainer cg = mapCEIGPS.get(row);

                    if (cg != null) {

                        String cei = Util.extrairStr(tblRetencao.getValueAt(row, 6));
                        String gps = Util.extrairStr(tblRetencao.getValueAt(row, 5));

                        switch (col) {

                            case 5:

                                if (!gps.equals(cg.gps)) {

                                    // A GPS code that differs from the cached one is cleared. The
                                    // setValueAt call fires a new event for column 5, which
                                    // re-enters this listener, but the cell is then null.
                                    // Util.extrairStr turns it into a value that again differs
                                    // from the cached one, so the recursion depends on the
                                    // repeated clear being a no-op.
                                    tblRetencao.setValueAt(null, row, 5);
                                }

                                break;

                            case 6:

                                if (!cei.equals(cg.cei)) {

                                    // Changing the CEI away from the cached value forces the GPS
                                    // code in column 5 to the fixed code "2682". This fires a
                                    // column-5 event, so the case above then runs for the same
                                    // row.
                                    tblRetencao.setValueAt("2682", row, 5);
                                }

                                break;
                        }

                    }

                } catch (Exception ex) {

                }
            }
        });

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.INTEGER);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição da retenção");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("%");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.DATE);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cód. GPS");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.INTEGER);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CEI");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRetencao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Contrato");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRetencao.addColumn(c);

        tblRetencao.setModel(mdlRetencao);

        // One width per column, in model order. The array must stay the same length as the number
        // of columns added above, or the loop throws ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = {45, 380, 45, 95, 70, 55, 100, 120};

        for (int i = 0; i < tblRetencao.getColumnModel().getColumnCount(); i++) {

            tblRetencao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRetencao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        editorCodFicha.setSelectAllOnFocus(false);
        editorPercentual.setSelectAllOnFocus(false);
        editorValor.setSelectAllOnFocus(false);

        editorCodFicha.setFont(tblRetencao.getFont());
        editorFicha.setFont(tblRetencao.getFont());
        editorPercentual.setFont(tblRetencao.getFont());
        editorValor.setFont(tblRetencao.getFont());
        editorVencto.setFont(tblRetencao.getFont());
        editorGPS.setFont(tblRetencao.getFont());
        editorCEI.setFont(tblRetencao.getFont());
        editorContrato.setFont(tblRetencao.getFont());

        // Editors are bound by column index, matching the order in which the columns were added to
        // the model: 0 ficha, 1 description, 2 %, 3 valor, 4 vencimento, 5 GPS, 6 CEI, 7 contrato.
        // Reordering the columns requires updating these indexes and every hard-coded column
        // number in the listeners.
        tblRetencao.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(editorCodFicha));
        tblRetencao.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editorFicha));
        tblRetencao.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(editorPercentual));
        tblRetencao.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(editorValor));
        tblRetencao.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(editorVencto));
        tblRetencao.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(editorGPS));
        tblRetencao.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(editorCEI));
        tblRetencao.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(editorContrato));

        editorVencto.setMask("##/##/####");
        editorContrato.setMask("####/####");

        // This must run after the editors are set on the columns, because it reads them back from
        // the column model and casts them to DefaultCellEditor.
        instalarListenersEditores();

        preencherCombosRetencao();

        editorCodFicha.setIntegerOnly(true);

        editorGPS.setEditable(true);

        tblRetencao.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {

                teclaPrecionada(e);
            }
        });

        // A new record starts with one empty retention row ready for input.
        if (isInsercao()) {

            inserirRetencao();
        }
    }

    private void instalarListenersEditores() {

        // When the ficha code has been typed, the matching description is selected in column 1.
        // The due date (column 4) and the GPS code (column 5) are then derived for that row.
        DefaultCellEditor ed0 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(0).getCellEditor();

        ed0.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

                String val = ed0.getCellEditorValue().toString();

                if (Util.isInteger(val)) {

                    String id_extra = val;
                    // The combo items are located by a three-digit, zero-padded code. For example,
                    // 7 becomes "007" before the search.
                    val = Util.formatar("000", Integer.parseInt(val));

                    Util.buscarItemCombo(val, editorFicha);

                    // If the code matches no combo item, the description cell is set to an empty
                    // string rather than keeping the previous text.
                    val = "";

                    if (editorFicha.getSelectedItem() != null) {

                        val = editorFicha.getSelectedItem().toString();

                        if (val == null) {

                            val = "";
                        }
                    }

                    mdlRetencao.getRow(posicaoEdicao).getCell(1).setData(val);
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 1);

                    String vencto = null;
                    // Characters 4 and 5 of subelemento select the expense element compared below.
                    // A subelemento shorter than 6 characters throws
                    // StringIndexOutOfBoundsException.
                    String elemento = subelemento.substring(4, 6);

                    //se for INSS
                    if (isFichaInss(Integer.parseInt(id_extra))) {

                        String dataLiquidacao = txtData.getText();
                        String dataNota = txtEmissao.getText();

                        if (Util.desmascarar("/", dataLiquidacao).trim().length() > 0) { //se possui data de liquidacao

                            int mes, ano;

                            // For these elements, when the company issues invoices and the person
                            // type is 1, the INSS due date is counted from the invoice issue date
                            // instead of the liquidation date.
                            if (Global.emissaoNota && tipo_pessoa == 1 && pode_testar && (elemento.equals("36") || elemento.equals("39") || elemento.equals("32"))) {

                                //data de vencimento = dia 20 do mes seguinte ao da emissao da nota
                                if (Util.desmascarar("/", dataNota).trim().length() == 0) {

                                    Util.mensagemAlerta("É necessário informar a data de emissão da nota.");

                                    // Without an issue date no due date can be computed, so the
                                    // retention row just started is removed and nothing else in
                                    // this handler runs.
                                    removerRetencao();

                                    return;

                                } else {

                                    mes = Util.getMes(dataNota, Global.gAcesso.getSgbd());
                                    // The year is always taken from the fiscal year, not from the
                                    // date typed. For example, an invoice month of 12 in fiscal
                                    // year 2023 gives 20/01/2024.
                                    ano = Global.exercicio;

                                    if (mes == 12) {

                                        ano++;
                                        mes = 1;

                                    } else {

                                        mes++;
                                    }
                                }

                            } else {

                                //data de vencimento = dia 20 do mes seguinte ao da data de liquidacao
                                mes = Util.getMes(dataLiquidacao, Global.gAcesso.getSgbd());
                                // The year comes from the fiscal year here as well. For example,
                                // liquidation month 05 in fiscal year 2023 gives 20/06/2023.
                                ano = Global.exercicio;

                                if (mes == 12) {

                                    ano++;
                                    mes = 1;

                                } else {

                                    mes++;
                                }
                            }

                            // Months are zero-padded to two digits, so month 1 gives "20/01/…". If
                            // the liquidation date is empty, vencto stays null and the due-date
                            // cell is cleared.
                            vencto = "20/" + Util.Texto.strZero(mes, 2) + "/" + ano;
                        }

                        try {

                            fillGps(mdlRetencao.getRow(posicaoEdicao), false);

                            mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);

                        } catch (SQLException ex) {

                            Util.erro("Falha ao preencher GPS.", ex);
                        }

                        // se nao é ficha de INSS, usa o vencimento informado no formulario
                    } else if (Util.desmascarar("/", txtVencimento.getText()).trim().length() > 0) {

                        vencto = txtVencimento.getText();
                    }

                    mdlRetencao.getRow(posicaoEdicao).getCell(4).setData(vencto);

                    // The GPS cell becomes editable whenever a numeric ficha code is entered,
                    // whether or not the ficha is INSS.
                    mdlRetencao.getRow(posicaoEdicao).getCell(5).setEditable(true);

                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 4);
                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed1 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(1).getCellEditor();

        // This listener runs when a ficha is picked from the description combo. It mirrors the
        // column-0 listener but works in the opposite direction: it writes the ficha code back
        // into column 0. It does nothing while the grid is only navigating.
        CellEditorListener cel = new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

                if (statusGrid != StatusGrid.NAVEGACAO) {

                    if (editorFicha.getSelectedItem() == null) {

                        // Clearing the combo clears the ficha code too. No update event is fired
                        // for this case.
                        mdlRetencao.getRow(posicaoEdicao).setCellData(0, null);

                    } else {

                        CampoValor cv = (CampoValor) editorFicha.getSelectedItem();

                        // The first element of the item's multi-id is treated as the ficha code.
                        mdlRetencao.getRow(posicaoEdicao).setCellData(0, cv.getMultId()[0]);
                        mdlRetencao.fireTableCellUpdated(posicaoEdicao, 0);

                        // The due date typed on the form is written first as a default. For an
                        // INSS ficha with a liquidation date, it is overwritten below.
                        mdlRetencao.getRow(posicaoEdicao).getCell(4).setData(txtVencimento.getText());
                        mdlRetencao.fireTableCellUpdated(posicaoEdicao, 4);

                        String vencto = null;
                        String elemento = subelemento.substring(4, 6);

                        if (isFichaInss(Util.extrairInteiro(cv.getMultId()[0]))) {

                            String dataLiquidacao = txtData.getText();
                            String dataNota = txtEmissao.getText();

                            if (Util.desmascarar("/", dataLiquidacao).trim().length() > 0) { //se possui data de liquidacao

                                int mes, ano;

                                if (Global.emissaoNota && tipo_pessoa == 1 && pode_testar && (elemento.equals("36") || elemento.equals("39") || elemento.equals("32"))) {

                                    //data de vencimento = dia 20 do mes seguinte ao da emissao da nota
                                    if (Util.desmascarar("/", dataNota).trim().length() == 0) {

                                        Util.mensagemAlerta("É necessário informar a data de emissão da nota.");

                                        removerRetencao();

                                        return;

                                    } else {

                                        mes = Util.getMes(dataNota, Global.gAcesso.getSgbd());
                                        ano = Global.exercicio;

                                        if (mes == 12) {

                                            ano++;
                                            mes = 1;

                                        } else {

                                            mes++;
                                        }
                                    }

                                } else {

                                    //data de vencimento = dia 20 do mes seguinte ao da data de liquidacao
                                    mes = Util.getMes(dataLiquidacao, Global.gAcesso.getSgbd());
                                    ano = Global.exercicio;

                                    if (mes == 12) {

                                        ano++;
                                        mes = 1;

                                    } else {

                                        mes++;
                                    }
                                }

                                vencto = "20/" + Util.Texto.strZero(mes, 2) + "/" + ano;

                                mdlRetencao.getRow(posicaoEdicao).getCell(4).setData(vencto);

                                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 4);
                            }

                            try {

                                fillGps(mdlRetencao.getRow(posicaoEdicao), false);

                                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);

                            } catch (SQLException ex) {

                                Util.erro("Falha ao preencher GPS.", ex);
                            }

                        } else {

                            // For fichas that are not INSS, the GPS code is left for the user to
                            // type. For INSS fichas, it is filled by fillGps.
                            mdlRetencao.getRow(posicaoEdicao).getCell(5).setEditable(true);

                            mdlRetencao.fireTableCellUpdated(posicaoEdicao, 5);
                        }
                    }
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        };

        ed1.addCellEditorListener(cel);

        DefaultCellEditor ed2 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(2).getCellEditor();

        ed2.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

                // Percent → amount, based on the liquidation value. For example, 11% of 1.000,00
                // gives 110,00.
                double perc = Util.parseBrStrToDouble(ed2.getCellEditorValue().toString());
                double val = Util.parseBrStrToDouble(txtValor.getText());

                double val_ret = ((val / 100d) * perc);

                mdlRetencao.setValueAt(Util.parseSqlToBrFloat(val_ret), posicaoEdicao, 3);
                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 3);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        DefaultCellEditor ed3 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(3).getCellEditor();

        ed3.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

                double val_ret = Util.parseBrStrToDouble(ed3.getCellEditorValue().toString());
                double val = Util.parseBrStrToDouble(txtValor.getText());

                // Amount → percent, the inverse of the column-2 calculation. For example, 110,00
                // of 1.000,00 gives 11. If the liquidation value is zero, the double division
                // produces Infinity or NaN rather than throwing an exception.
                double perc = ((val_ret * 100d) / val);

                mdlRetencao.getRow(posicaoEdicao).setCellData(2, Util.parseSqlToBrFloat(perc));

                mdlRetencao.fireTableCellUpdated(posicaoEdicao, 2);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });

        // The contract column is column 7, even though this editor's variable is named ed4.
        DefaultCellEditor ed4 = (DefaultCellEditor) tblRetencao.getColumnModel().getColumn(7).getCellEditor();

        ed4.addCellEditorListener(new CellEditorListener() {

            @Override
            public void editingStopped(ChangeEvent e) {

                // A contract number that is not found for the current organ is erased from the row
                // after a warning.
                if (!isContratoExiste()) {

                    Util.mensagemAlerta("Contrato não encontrado!");

                    mdlRetencao.getRow(posicaoEdicao).setCellData(7, "");

                    mdlRetencao.fireTableCellUpdated(posicaoEdicao, 7);
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    private boolean isContratoExiste() {

        try {

            // The mask characters are stripped, so the number is compared in its unmasked form
            // against ID_CONTRATO.
            String id_contrato = Util.desmascarar(editorContrato.getMask(), editorContrato.getText());

            String sql = "SELECT COUNT(ID_CONTRATO) \n"
                    + "FROM CONTABIL_CONTRATO \n"
                    + "WHERE ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            Integer qtd = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);

            // A null count or a zero count both mean the contract does not exist. On a query
            // failure, the error is reported and false is returned, so the contract is erased.
            if (qtd == null || qtd.intValue() <= 0) {

                return false;
            }

            return true;

        } catch (Exception ex) {

            Util.erro("Falha ao verificar contrato!", ex);
        }

        return false;
    }

    /**
     * Returns true only when the ficha belongs to the current organ and fiscal year and is linked
     * to a revenue whose ID_RECEITA starts with "23". On a query failure, it reports the error and
     * returns false.
     */
    private boolean fichaRequerContrato(String idFicha) {

        try {

            String sql = "select count(f.ID_FICHA)\n"
                    + "from CONTABIL_FICHA_RECEITA f\n"
                    + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                    + "where f.ID_FICHA = " + idFicha + "\n"
                    + "and f.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and f.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and r.ID_RECEITA like '23%'";

            Integer qtd = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);

            if (qtd == null || qtd.intValue() <= 0) {

                return false;
            }

            return true;

        } catch (Exception ex) {

            Util.erro("Falha ao verificar contrato!", ex);
        }

        return false;
    }

}
