/*
 * Shows the rows of one stored custom query in a read-only table. consultar reads the query text
 * by id and swaps each session placeholder for a JDBC parameter bound to the matching session
 * value. It then runs the query and rebuilds columns and rows from the result metadata. F5 repeats
 * this, and F6 prints the table with the query name as header and the organ footer.
 */
package contabil.consultapersonalizada;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Runs a custom query (CONSULTA_PERSONALIZADA) and shows its rows; the query may name the
 * session's values :EXERCICIO, :ORGAO, :MES and :USUARIO, passed to it as parameters. The rows
 * can be printed, with the footer of the organ.
 */
public class FrmExibirConsultaPersonalizada extends HotkeyDialog {

    /**
     * Case-insensitive, and \b stops at word ends: :mes matches, :MESES does not.
     */
    private static final Pattern PARAMETRO = Pattern.compile(":(EXERCICIO|ORGAO|MES|USUARIO)\\b", Pattern.CASE_INSENSITIVE);

    private final Acesso acesso;
    private final int id_consulta;
    private final int id_exercicio;
    private final String login;
    private final int mes;
    private final String rodape;
    private final String id_orgao;
    private final DefaultTableModel modelo = new DefaultTableModel() {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable tblConsulta = new JTable(modelo);

    public FrmExibirConsultaPersonalizada(Frame parent, Acesso acesso, int id_consulta, int id_exercicio, String id_aplicativo,
            String login, int mes, String rodape, String id_orgao) {
        super(parent, false);
        this.acesso = acesso;
        this.id_consulta = id_consulta;
        this.id_exercicio = id_exercicio;
        this.login = login;
        this.mes = mes;
        this.rodape = rodape;
        this.id_orgao = id_orgao;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // With auto-resize off, the 130-pixel widths set after each run hold and the table scrolls
        // sideways.
        tblConsulta.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add(new JScrollPane(tblConsulta), BorderLayout.CENTER);
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnAtualizar = new JButton("F5 - Atualizar");
        btnAtualizar.addActionListener(e -> eventoF5());
        JButton btnImprimir = new JButton("F6 - Imprimir");
        btnImprimir.addActionListener(e -> eventoF6());
        JButton btnFechar = new JButton("F12 - Fechar");
        btnFechar.addActionListener(e -> eventoF12());
        pnlBotoes.add(btnAtualizar);
        pnlBotoes.add(btnImprimir);
        pnlBotoes.add(btnFechar);
        add(pnlBotoes, BorderLayout.SOUTH);
        setSize(900, 550);
        setLocationRelativeTo(parent);
        consultar();
    }

    /** The name and the text of the query; null when there is no such query. */
    static String[] ler(Acesso acesso, int id_consulta) throws SQLException {
        try (PreparedStatement ps = acesso.prepareStatement("SELECT NOME, SQL_CONSULTA FROM CONSULTA_PERSONALIZADA WHERE ID_CONSULTA = ?")) {
            ps.setInt(1, id_consulta);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            Object sql = rs.getObject(2);
            // A CLOB is read whole, from position 1 (Clob positions are 1-based) up to its length;
            // other column types go through Util.extrairStr.
            return new String[]{rs.getString(1), sql instanceof Clob ? ((Clob) sql).getSubString(1, (int) ((Clob) sql).length()) : Util.extrairStr(rs.getString(2))};
        }
    }

    /** Runs the query again and shows its rows. */
    private void consultar() {
        try {
            String[] consulta = ler(acesso, id_consulta);
            // A missing query or blank text leaves the table as it was.
            if (consulta == null || consulta[1].trim().isEmpty()) {
                Util.mensagemAlerta("Consulta sem comando SQL!");
                return;
            }
            setTitle(consulta[0]);
            List<Object> valores = new ArrayList<>();
            Matcher m = PARAMETRO.matcher(consulta[1]);
            StringBuffer sql = new StringBuffer();
            // Each match becomes ? and its value is appended in order of appearance, so a repeated
            // name binds twice: ":EXERCICIO ... :orgao ... :EXERCICIO" gives three ? bound to
            // id_exercicio, id_orgao, id_exercicio.
            while (m.find()) {
                String p = m.group(1).toUpperCase();
                // Year and month are bound as Integer, organ and login as String; USUARIO is the
                // only name left for the last branch.
                valores.add(p.equals("EXERCICIO") ? (Object) id_exercicio : p.equals("MES") ? (Object) mes : p.equals("ORGAO") ? id_orgao : login);
                m.appendReplacement(sql, "?");
            }
            // Copies the text after the last placeholder; with no placeholders the SQL passes
            // through unchanged.
            m.appendTail(sql);
            try (PreparedStatement ps = acesso.prepareStatement(sql.toString())) {
                for (int i = 0; i < valores.size(); i++) {
                    ps.setObject(i + 1, valores.get(i));
                }
                ResultSet rs = ps.executeQuery();
                ResultSetMetaData md = rs.getMetaData();
                // Rows and columns are both cleared so a rerun with a different column set starts
                // empty.
                modelo.setRowCount(0);
                modelo.setColumnCount(0);
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    // The column label, so a SQL alias becomes the header.
                    modelo.addColumn(md.getColumnLabel(c));
                }
                while (rs.next()) {
                    Object[] linha = new Object[md.getColumnCount()];
                    for (int c = 1; c <= linha.length; c++) {
                        Object v = rs.getObject(c);
                        // NULL shows as an empty string; other values are formatted by
                        // Util.exibirValor from their SQL type.
                        linha[c - 1] = v == null ? "" : Util.exibirValor(md.getColumnType(c), v);
                    }
                    modelo.addRow(linha);
                }
            }
            // Set after every run, since rebuilding the model's columns recreates the table
            // columns with default widths.
            for (int c = 0; c < tblConsulta.getColumnCount(); c++) {
                tblConsulta.getColumnModel().getColumn(c).setPreferredWidth(130);
            }
        } catch (Exception ex) {
            Util.erro("Falha ao executar a consulta.", ex);
        }
    }

    @Override
    protected void eventoF5() {
        consultar();
    }

    @Override
    protected void eventoF6() {
        try {
            // MessageFormat treats a single quote as an escape, so quotes in the footer are
            // doubled to print literally; a null footer prints nothing.
            tblConsulta.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(getTitle()), new MessageFormat(rodape == null ? "" : rodape.replace("'", "''")));
        } catch (Exception ex) {
            Util.erro("Falha ao imprimir a consulta.", ex);
        }
    }

    @Override
    protected void eventoF12() {
        dispose();
    }
}
