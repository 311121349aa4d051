/*
 * Asks for a period and a target file, runs one query over the expense fichas of the current organ
 * and exercise, and writes the result as CSV text. eventoF6 validates both dates, shows the save
 * chooser, and passes the parsed dates to gerarCsv. gerarCsv binds the eight parameters of SQL and
 * turns each row into one line. The whole text is built in memory before Util.criarArquivoTexto
 * writes it. The column order of SQL and the thirteen names of CABECALHO must stay aligned,
 * because gerarCsv reads the columns by position.
 */
package contabil;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Exports the expense fichas of the organ and exercise to a CSV file (separated by ';', values
 * with a decimal comma): the classification of each ficha, its budgeted value and what was
 * committed, liquidated and paid in the period, counted as the expense export screen counts them.
 */
public class ExportarDespesaCSV extends HotkeyDialog {

    /**
     * Each of the three subqueries takes its own start and end date, so parameters 1 to 6 are date
     * pairs in the order committed, liquidated, paid. Parameters 7 and 8 are the exercise and the
     * organ. Committed counts only the types EMO and EOA, while liquidated and paid also count SEO
     * and SOA. The unit table is joined twice: EX is the ficha's own unit and U its parent through
     * ID_PARENTE. In the same way SF is the program's subfunction and F its parent function. Left
     * joins keep a ficha even when part of its classification is missing.
     */
    private static final String SQL = "SELECT FH.ID_FICHA, U.ID_UNIDADE || ' ' || U.NOME, EX.ID_UNIDADE || ' ' || EX.NOME,\n"
            + "D.ID_DESPESA || ' ' || D.NOME, F.ID_FUNCAO || ' ' || F.NOME, F.ID_FUNCAO || SF.ID_FUNCAO || ' ' || SF.NOME,\n"
            + "P.ID_PROGRAMA || ' ' || P.NOME, PR.ID_PROJETO || ' ' || PR.NOME, FH.ID_APLICACAO, FH.VL_ORCADA,\n"
            + "(SELECT COALESCE(SUM(E.VALOR), 0) FROM CONTABIL_EMPENHO E WHERE E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO\n"
            + " AND E.ID_EXERCICIO = FH.ID_EXERCICIO AND E.TIPO_DESPESA IN ('EMO', 'EOA') AND E.DATA BETWEEN ? AND ?),\n"
            + "(SELECT COALESCE(SUM(L.VALOR), 0) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
            + " WHERE E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND L.DATA BETWEEN ? AND ?),\n"
            + "(SELECT COALESCE(SUM(PG.VALOR), 0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = PG.ID_REGEMPENHO\n"
            + " WHERE E.ID_FICHA = FH.ID_FICHA AND E.ID_ORGAO = FH.ID_ORGAO AND E.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND PG.DATA BETWEEN ? AND ?)\n"
            + "FROM CONTABIL_FICHA_DESPESA FH\n"
            + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
            + "LEFT JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_PROGRAMA P ON P.ID_PROGRAMA = FH.ID_PROGRAMA AND P.ID_REGFUNCAO = FH.ID_REGFUNCAO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "LEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
            + "LEFT JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
            + "LEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_ORGAO = FH.ID_ORGAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
            + "WHERE FH.ID_EXERCICIO = ? AND FH.ID_ORGAO = ?\n"
            + "ORDER BY FH.ID_FICHA";

    /**
     * These are thirteen names, one for each selected column. Columns 10 to 13 (Orçada to Paga)
     * are the numeric ones.
     */
    private static final String CABECALHO = "Ficha;Unidade Adm.;Unidade Exec.;Despesa;Função;Subfunção;Programa;Projeto/Atividade;"
            + "Aplicação;Orçada;Empenhada;Liquidada;Paga";

    private final Acesso acesso;
    private final EddyFormattedTextField txtData1 = new EddyFormattedTextField();
    private final EddyFormattedTextField txtData2 = new EddyFormattedTextField();

    public ExportarDespesaCSV(Frame parent, boolean modal, Acesso acesso) {
        super(parent, modal);
        this.acesso = acesso;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar despesa orçamentária (CSV)");
        for (EddyFormattedTextField f : new EddyFormattedTextField[]{txtData1, txtData2}) {
            f.setMask("##/##/####");
            f.setColumns(8);
        }
        // The default period runs from the first day of the exercise to today.
        txtData1.setText("01/01/" + Global.exercicio);
        txtData2.setText(Util.hoje());
        JPanel pnlCorpo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlCorpo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlCorpo.add(new JLabel("Período:"));
        pnlCorpo.add(txtData1);
        pnlCorpo.add(new JLabel("à"));
        pnlCorpo.add(txtData2);
        add(pnlCorpo, BorderLayout.CENTER);
        JButton btnExportar = new JButton("F6 - Exportar");
        btnExportar.addActionListener(e -> eventoF6());
        JButton btnFechar = new JButton("F12 - Fechar");
        btnFechar.addActionListener(e -> eventoF12());
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnExportar);
        pnlBotoes.add(btnFechar);
        add(pnlBotoes, BorderLayout.SOUTH);
        pack();
    }

    @Override
    protected void eventoF6() {
        if (!Util.isBrDate(txtData1.getText()) || !Util.isBrDate(txtData2.getText())) {
            Util.mensagemAlerta("Informe o período!");
            return;
        }
        JFileChooser fc = new JFileChooser();
        // The suggested file name carries the exercise year.
        fc.setSelectedFile(new File("despesa_" + Global.exercicio + ".csv"));
        // Cancelling the chooser returns without running the query.
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            // The query runs inside gerarCsv before the file is written, so a failing query leaves
            // no file written by this call.
            Util.criarArquivoTexto(fc.getSelectedFile().getAbsolutePath(),
                    gerarCsv(Util.parseBrStrToSqlDate(txtData1.getText()), Util.parseBrStrToSqlDate(txtData2.getText())));
            Util.mensagemInformacao("Arquivo gerado: " + fc.getSelectedFile().getAbsolutePath());
            // The dialog is disposed only after the file was written.
            dispose();
        } catch (Exception ex) {
            Util.erro("Falha ao exportar a despesa.", ex);
        }
    }

    /** The CSV text of the fichas, values of the period from inicio to fim. */
    private String gerarCsv(java.sql.Date inicio, java.sql.Date fim) throws Exception {
        // The header and every row end with CRLF.
        StringBuilder sb = new StringBuilder(CABECALHO).append("\r\n");
        try (PreparedStatement ps = acesso.prepareStatement(SQL)) {
            // The loop runs for i = 1, 3 and 5. It binds parameters 1 and 2, then 3 and 4, then 5
            // and 6, that is, the period of the committed, liquidated and paid subqueries in turn.
            for (int i = 1; i <= 6; i += 2) {
                ps.setDate(i, inicio);
                ps.setDate(i + 1, fim);
            }
            ps.setInt(7, Global.exercicio);
            ps.setString(8, Global.Orgao.id);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                for (int c = 1; c <= 13; c++) {
                    if (c > 1) {
                        sb.append(';');
                    }
                    // Columns 10 and up are numbers, formatted with the pattern "0.00". Text
                    // columns have each ';' turned into ',', so a name such as "Obras; reformas"
                    // becomes "Obras, reformas" and adds no extra field. The ficha number is read
                    // as text.
                    sb.append(c >= 10 ? Util.formatarDecimal("0.00", rs.getDouble(c)) : Util.extrairStr(rs.getString(c)).replace(';', ','));
                }
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }

    @Override
    protected void eventoF12() {
        dispose();
    }
}
