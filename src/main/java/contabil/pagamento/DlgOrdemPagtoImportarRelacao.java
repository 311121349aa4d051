/*
 * Loads a ';'-separated beneficiary file into a table, then writes those rows to the database for
 * one payment order. carregar fills the table and shows the file's sum beside the order total.
 * importar refuses an empty table or a sum that differs from the total. If the check passes, it
 * deletes the order's old rows and inserts the new ones in a single transaction. F4 reads a file,
 * F6 imports and closes the dialog only on success, and F12 closes it.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Imports the list of the beneficiaries of an assistance program paid by a payment order
 * (CONTABIL_ORDEM_PAGTO_PROG_ASSIST), from which the FEBRABAN file of the order is made: a text
 * file with one beneficiary per line, fields separated by ';' in the order of COLUNAS. The
 * beneficiaries must add up to the total of the order; importing replaces the order's list.
 */
public class DlgOrdemPagtoImportarRelacao extends HotkeyDialog {

    /**
     * One order is shared by the file fields, the table columns and the INSERT column list.
     * VALOR's index 9 is hard-coded in valor and importar, and the order keys take parameters 12
     * to 14, so adding or moving a column means changing those numbers too.
     */
    private static final String[] COLUNAS = {"NUMSEQ", "NOME", "CPF", "BANCO", "AGENCIA", "DIGAGENCIA", "CONTA", "DIGCONTA", "TIPOCONTA", "VALOR", "TIPO"};

    private final Acesso acesso;
    private final int id_exercicio;
    private final String id_orgao;
    private final int id_ordem;
    /**
     * The order's total, which the imported list must match within half a cent.
     */
    private final double total;
    private final DefaultTableModel modelo = new DefaultTableModel(COLUNAS, 0);
    private final JLabel lblTotal = new JLabel();

    public DlgOrdemPagtoImportarRelacao(Acesso acesso, int id_exercicio, String id_orgao, int id_ordem, double total) {
        super(Global.principal, true);
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.id_ordem = id_ordem;
        this.total = total;
        setTitle("Importar relação do programa assistencial - OP " + id_ordem);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        add(new JLabel(" Arquivo: uma linha por beneficiário, separada por ';': " + String.join(";", COLUNAS)), BorderLayout.NORTH);
        add(new JScrollPane(new JTable(modelo)), BorderLayout.CENTER);
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(lblTotal);
        JButton btnAbrir = new JButton("F4 - Abrir arquivo");
        btnAbrir.addActionListener(e -> eventoF4());
        JButton btnImportar = new JButton("F6 - Importar");
        btnImportar.addActionListener(e -> eventoF6());
        JButton btnFechar = new JButton("F12 - Fechar");
        btnFechar.addActionListener(e -> eventoF12());
        pnlBotoes.add(btnAbrir);
        pnlBotoes.add(btnImportar);
        pnlBotoes.add(btnFechar);
        add(pnlBotoes, BorderLayout.SOUTH);
        setSize(900, 500);
        centralizar();
    }

    /** Reads the lines of the file into the table. */
    public void carregar(File arquivo) throws Exception {
        // The table is cleared first, so loading a second file replaces the rows instead of adding
        // to them.
        modelo.setRowCount(0);
        for (String linha : Files.readAllLines(arquivo.toPath(), StandardCharsets.ISO_8859_1)) {
            if (linha.trim().isEmpty()) {
                continue;
            }
            // A limit of -1 keeps trailing empty fields. A short line such as "1;ANA;123" gives
            // three fields, and the loop pads the remaining eight columns with "". Fields beyond
            // the eleventh are dropped.
            String[] campos = linha.split(";", -1);
            Object[] row = new Object[COLUNAS.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = i < campos.length ? campos[i].trim() : "";
            }
            modelo.addRow(row);
        }
        // The sum is taken after every row is in. A VALOR that is not a number makes valor throw,
        // and the exception reaches eventoF4 with the rows already in the table.
        lblTotal.setText("Relação: " + Util.parseSqlToBrFloat(soma()) + "  OP: " + Util.parseSqlToBrFloat(total) + "  ");
    }

    /**
     * Adding as BigDecimal avoids the rounding drift of repeated double additions. The result
     * becomes a double only once, for the comparison with total.
     */
    private double soma() {
        BigDecimal s = BigDecimal.ZERO;
        for (int i = 0; i < modelo.getRowCount(); i++) {
            s = s.add(valor(i));
        }
        return s.doubleValue();
    }

    private BigDecimal valor(int linha) {
        String v = Util.extrairStr(modelo.getValueAt(linha, 9));
        // A value containing a comma is treated as Brazilian format and goes through
        // Util.brToJavaFloat; any other value, such as "150.00", is parsed as it is.
        return new BigDecimal(v.contains(",") ? Util.brToJavaFloat(v) : v);
    }

    /** Replaces the list of the order by the lines read; false (after telling why) when it does not add up. */
    public boolean importar() throws SQLException {
        // The tolerance is half a cent. For example, a list adding up to 1000.00 passes against a
        // total of 1000.004 but fails against 1000.01.
        if (modelo.getRowCount() == 0 || Math.abs(soma() - total) > 0.005) {
            Util.mensagemAlerta("A soma da relação deve ser igual ao total da OP (" + Util.parseSqlToBrFloat(total) + ")!");
            return false;
        }
        // The delete and all the inserts share one connection, and commit is reached only after
        // every row is inserted; an exception on any row skips it.
        try (EddyConnection c = acesso.novaTransacao()) {
            try (PreparedStatement ps = c.prepareStatement("DELETE FROM CONTABIL_ORDEM_PAGTO_PROG_ASSIST WHERE ID_ORDEM = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?")) {
                ps.setInt(1, id_ordem);
                ps.setInt(2, id_exercicio);
                ps.setString(3, id_orgao);
                ps.executeUpdate();
            }
            // Fourteen placeholders: the eleven COLUNAS followed by ID_ORDEM, ID_EXERCICIO and
            // ID_ORGAO.
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO CONTABIL_ORDEM_PAGTO_PROG_ASSIST (" + String.join(", ", COLUNAS)
                    + ", ID_ORDEM, ID_EXERCICIO, ID_ORGAO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                for (int i = 0; i < modelo.getRowCount(); i++) {
                    for (int col = 0; col < COLUNAS.length; col++) {
                        // Only VALOR is bound as a number, parsed the same way the sum used. Every
                        // other column, NUMSEQ included, is bound as text.
                        if (col == 9) {
                            ps.setBigDecimal(col + 1, valor(i));
                        } else {
                            ps.setString(col + 1, Util.extrairStr(modelo.getValueAt(i, col)));
                        }
                    }
                    ps.setInt(12, id_ordem);
                    ps.setInt(13, id_exercicio);
                    ps.setString(14, id_orgao);
                    ps.executeUpdate();
                }
            }
            c.commit();
        }
        return true;
    }

    @Override
    protected void eventoF4() {
        JFileChooser fc = new JFileChooser();
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                carregar(fc.getSelectedFile());
            } catch (Exception ex) {
                Util.erro("Falha ao ler o arquivo.", ex);
            }
        }
    }

    @Override
    protected void eventoF6() {
        try {
            if (importar()) {
                Util.mensagemInformacao("Relação importada: " + modelo.getRowCount() + " beneficiário(s).");
                dispose();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao importar a relação.", ex);
        }
    }

    @Override
    protected void eventoF12() {
        dispose();
    }
}
