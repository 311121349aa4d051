/*
 * Builds an XLS workbook of the current organ's convênios and saves it to a path typed on the
 * panel. The F6 handler calls exportar, which writes a header row from CABECALHO and then one row
 * per result of SQL, filtered by Global.Orgao.id. It chooses each cell's kind from the JDBC column
 * type, and only then writes the file. F12 takes the panel off its parent and runs the callback.
 */
package contabil.consulta;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Exports the convênios of the organ to an XLS sheet, one row per convênio: its number, kind
 * (received or granted), party, object, dates, amounts and resource, with a header row.
 */
public class ExportarConvenio extends HotkeyPanel {

    /**
     * Eighteen columns, in the same order as CABECALHO; SQL column n lands under header n-1.
     */
    private static final String SQL = "SELECT C.ID_CONVENIO, C.TIPO_FORNECEDOR, C.CONVENENTE, C.CPF_CNPJ, C.OBJETO, C.FINALIDADE,\n"
            + "C.NUM_PROCESSO, C.DT_ASSINATURA, C.DT_VIGENCIA_INICIAL, C.DT_VIGENCIA_FINAL, C.DT_PRORROGA_FINAL, C.DT_QUITACAO,\n"
            + "C.VALOR, C.VALOR_CONTRA, C.VALOR_CONVENENTE, C.ID_RECURSO, C.ID_APLICACAO, C.ATIVO\n"
            + "FROM CONTABIL_CONVENIO C\n"
            + "WHERE C.ID_ORGAO = ?\n"
            + "ORDER BY C.ID_CONVENIO";

    /**
     * Header c labels cell c of each data row, so adding a SQL column needs a header at the same
     * position.
     */
    private static final String[] CABECALHO = {"Convênio", "Tipo", "Convenente", "CPF/CNPJ", "Objeto", "Finalidade", "Processo",
        "Assinatura", "Vigência inicial", "Vigência final", "Prorrogação", "Quitação", "Valor", "Contrapartida", "Valor convenente",
        "Recurso", "Aplicação", "Ativo"};

    private final Acesso acesso;
    private final Callback callback;
    private final JTextField txtCaminho = new JTextField("C:\\Convenios.xls", 40);

    public ExportarConvenio(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        JLabel lblTitulo = new JLabel("Exportar convênios (XLS)");
        lblTitulo.setFont(new Font("Dialog", 1, 14));
        lblTitulo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(lblTitulo, BorderLayout.NORTH);
        JPanel pnlCentro = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlCentro.setOpaque(false);
        pnlCentro.add(new JLabel("Caminho:"));
        pnlCentro.add(txtCaminho);
        JButton btnExportar = new JButton("F6 - Exportar");
        btnExportar.addActionListener(e -> eventoF6());
        JButton btnFechar = new JButton("F12 - Fechar");
        btnFechar.addActionListener(e -> eventoF12());
        pnlCentro.add(btnExportar);
        pnlCentro.add(btnFechar);
        add(pnlCentro, BorderLayout.CENTER);
    }

    /** Writes the sheet of the convênios of the organ into the file. */
    public void exportar(String caminho) throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet("Convênios");
        HSSFRow linha = sheet.createRow(0);
        for (int c = 0; c < CABECALHO.length; c++) {
            linha.createCell(c).setCellValue(CABECALHO[c]);
        }
        try (PreparedStatement ps = acesso.prepareStatement(SQL)) {
            ps.setString(1, Global.Orgao.id);
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            // Starts at 1 because row 0 is the header row; with no convênios the sheet has only
            // that row.
            int r = 1;
            while (rs.next()) {
                linha = sheet.createRow(r++);
                // JDBC columns count from 1 and cells from 0: VALOR, column 13, goes to cell 12
                // under Valor.
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    // NUMERIC and DECIMAL become numeric cells; getDouble gives 0 for SQL NULL, so
                    // a missing amount shows as 0. Integer or other numeric JDBC types fall to the
                    // text branch.
                    if (md.getColumnType(c) == Types.NUMERIC || md.getColumnType(c) == Types.DECIMAL) {
                        linha.createCell(c - 1).setCellValue(rs.getDouble(c));
                    } else if (md.getColumnType(c) == Types.DATE) {
                        // Dates become text cells holding what Util.parseSqlToBrDate returns, not
                        // spreadsheet dates.
                        linha.createCell(c - 1).setCellValue(Util.parseSqlToBrDate(rs.getDate(c)));
                    } else {
                        linha.createCell(c - 1).setCellValue(Util.extrairStr(rs.getString(c)));
                    }
                }
            }
        }
        // The file is opened only after every row is read, so a query error leaves any existing
        // file untouched.
        try (OutputStream out = new FileOutputStream(caminho)) {
            workbook.write(out);
        }
        workbook.close();
    }

    @Override
    protected void eventoF6() {
        try {
            exportar(txtCaminho.getText().trim());
            // Reports the same trimmed path that was used.
            Util.mensagemInformacao("Convênios exportados para " + txtCaminho.getText().trim());
        } catch (Exception ex) {
            Util.erro("Falha ao exportar os convênios.", ex);
        }
    }

    @Override
    protected void eventoF12() {
        if (getParent() != null) {
            getParent().remove(this);
        }
        // The callback is optional; null skips it.
        if (callback != null) {
            callback.acao();
        }
    }
}
