/*
 * Shows the supplier rows given in a read-only table and keeps the selected row as a list when F6
 * is pressed. Dates and the value are converted to Brazilian form when the table is filled, so the
 * returned list holds those strings. F12, or closing the window, leaves the list empty. The caller
 * reads it with getFornecedor after the modal dialog returns.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Choice of the supplier of a convênio when its purchases have more than one: lists the rows
 * (supplier, contract, start and end dates, licitação, process, value) and gives back the chosen
 * one in that order, dates and value in Brazilian form; an empty list when none is chosen.
 */
public class DlgSelcFornecedor extends HotkeyDialog {

    private final JTable tblFornecedor;
    /**
     * Starts empty and is replaced only by a choice, so closing without choosing returns an empty
     * list.
     */
    private ArrayList fornecedor = new ArrayList();

    public DlgSelcFornecedor(Frame parent, Acesso acesso, Vector linhas) {
        super(parent, true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Selecione o fornecedor");
        DefaultTableModel mdl = new DefaultTableModel(new Object[]{"Fornecedor", "Contrato", "Início", "Término", "Licitação", "Processo", "Valor"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (Object o : linhas) {
            Object[] lin = (Object[]) o;
            // Each row must have at least seven columns in this order: supplier, contract, start,
            // end, licitação, process, value. Columns 2 and 3 become dates and column 6 a value,
            // all in Brazilian form.
            mdl.addRow(new Object[]{Util.extrairStr(lin[0]), Util.extrairStr(lin[1]), Util.parseSqlToBrDate(Util.extrairStr(lin[2])),
                Util.parseSqlToBrDate(Util.extrairStr(lin[3])), Util.extrairStr(lin[4]), Util.extrairStr(lin[5]), Util.parseSqlToBrFloat(Util.extrairStr(lin[6]))});
        }
        tblFornecedor = new JTable(mdl);
        tblFornecedor.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The first row starts selected, so F6 works without a click.
        if (mdl.getRowCount() > 0) {
            tblFornecedor.setRowSelectionInterval(0, 0);
        }
        add(new JLabel(" O convênio possui mais de um fornecedor. Selecione o da capa do processo:"), BorderLayout.NORTH);
        add(new JScrollPane(tblFornecedor), BorderLayout.CENTER);
        JButton btnOk = new JButton("F6 - Selecionar");
        btnOk.addActionListener(e -> eventoF6());
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnOk);
        add(pnlBotoes, BorderLayout.SOUTH);
        setSize(700, 300);
        centralizar();
    }

    @Override
    protected void eventoF6() {
        int i = tblFornecedor.getSelectedRow();
        if (i == -1) {
            Util.mensagemAlerta("Selecione um fornecedor!");
            return;
        }
        // A new list is built on each choice, so an earlier reference is left unchanged.
        fornecedor = new ArrayList();
        for (int c = 0; c < tblFornecedor.getColumnCount(); c++) {
            // Reads from the model, so the values are the formatted strings placed there, in
            // column order.
            fornecedor.add(tblFornecedor.getModel().getValueAt(i, c));
        }
        dispose();
    }

    @Override
    protected void eventoF12() {
        dispose();
    }

    /** The chosen row, or an empty list. */
    public ArrayList getFornecedor() {
        return fornecedor;
    }
}
