/*
 * Swing panel that loads a fixed-width text file, shows its lines, and imports the lines starting
 * with 'B' as revenue entries inside one database transaction. Pressing Import starts a background
 * thread that opens the transaction and calls importar to parse, validate and insert each record.
 * The thread commits only when importar reports no problem and otherwise rolls back; after a
 * commit it recalculates the cash totals for the last record's date. importar keeps the current
 * record in instance fields such as tipo, id_ficha, valor, data and id_caixa, and the check
 * helpers and aposInserir read those fields, so each record's fields must be set before they run.
 * Each inserted entry is booked through Contabilizacao right after its insert, and every problem
 * is appended to the text area so the user sees all of them in one pass.
 */
package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.HotkeyPanel;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;
import comum.modelo.FrmPrincipal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyPanel so function keys can trigger actions; only F12 does anything here, and the
 * other handlers are empty.
 */
public class ImportarReceita extends HotkeyPanel {

    /**
     * Database access used for queries outside the import transaction (newQuery, generator,
     * getPrimeiroValorStr); it is also passed to Contabilizacao.
     */
    private Acesso acesso;
    /**
     * Main window that is told to show its default body when this panel closes; it may be null.
     */
    private FrmPrincipal principal;
    private boolean mudando_valor = false;
    /**
     * File chosen in abrirArquivo. importar refuses to run while it is null and rereads the file
     * from disk, so edits made in the text area do not change what is imported.
     */
    private File arquivo;
    /**
     * Holds the import thread while it runs; while it is non-null, further Import clicks do
     * nothing until run's finally clears it.
     */
    private Thread threadExportar;
    /**
     * Characters 13-16 of the current record. For 'E' records the checks use only characters 1-3
     * of it, and the 'R' and extra inserts do the same.
     */
    private String id_ficha;
    /**
     * Characters 17-19 of the current record, parsed with Integer.parseInt.
     */
    private int id_conta;

    @Override
    protected void eventoF3() {
    }

    @Override
    protected void eventoF4() {
    }

    @Override
    protected void eventoF5() {
    }

    @Override
    protected void eventoF7() {
    }

    @Override
    protected void eventoF8() {
    }

    @Override
    protected void eventoF12() {
        // The hotkey follows the Close button's enabled state, so F12 and the button behave the
        // same.
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    public ImportarReceita(FrmPrincipal principal, Acesso acesso) {
        this.acesso = acesso;
        this.principal = principal;
        initComponents();
        // The progress bar stays hidden until an import starts.
        pbProgresso.setVisible(false);
    }

    /**
     * Lets the user pick a file and appends its lines to the text area. The area is not cleared
     * here, so opening a second file adds its lines after the first; importar clears the area
     * before logging.
     */
    private void abrirArquivo() {
        Object linha[] = new Object[4];
        JFileChooser fcArquivo = new JFileChooser();
        fcArquivo.setDialogType(JFileChooser.OPEN_DIALOG);
        fcArquivo.setDialogTitle("Abrir arquivo...");
        fcArquivo.setApproveButtonText("Abrir");
        if (fcArquivo.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            arquivo = fcArquivo.getSelectedFile();
            labArquivo.setText("Arquivo: " + fcArquivo.getSelectedFile().getName());
            BufferedReader entrada;
            try {
                entrada = new BufferedReader(new FileReader(arquivo));
                String conteudo = "";
                // Each line rebuilds the whole text with setText and adds back the newline that
                // readLine strips.
                while ((conteudo = entrada.readLine()) != null) {
                    txtArq.setText(txtArq.getText() + conteudo + '\n');
                }
                entrada.close();
            } catch (FileNotFoundException ex) {
                // Failures only show a dialog; arquivo stays set to the chosen file, so Import
                // will try to read it again.
                JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!", "Receita", JOptionPane.ERROR_MESSAGE);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!", "Receita", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    /**
     * The fields below hold the record importar is processing; aposInserir and the check helpers
     * read them instead of taking parameters.
     */
    private String valor = "";
    private String tipo = "";
    /**
     * Pre-filled from GEN_LANCTO_RECEITA when the database is not SQL Server, then overwritten by
     * the key the insert returns; a value of 0 after an insert means the row was not stored.
     */
    private int id_lancto = 0;
    private String data = "";
    private String historico = "";
    /**
     * Holds a SQL literal, either digits or the word null, because it is concatenated straight
     * into the insert; tp_imovel below works the same way.
     */
    private String id_form = "";
    private String tp_imovel = "";
    /**
     * ID_CAIXA of the cash register open for the record's date. It is written as NUM_GUIA and also
     * used to build the booking's guide number.
     */
    private int id_caixa;

    /**
     * Reads the file line by line and handles only lines starting with 'B'; all other lines are
     * skipped. It returns false if any record hits a problem, but keeps going so that every
     * problem is logged, and run then rolls back everything. A SQLException from a validator or an
     * insert stops the loop and reaches run's catch.
     */
    private boolean importar(EddyConnection c) throws SQLException {
        boolean out = true;
        String conteudo;
        String sql;
        ResultSet rs;

        if (arquivo == null) {
            JOptionPane.showMessageDialog(null, "Selecione um arquivo!", "Receita", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // Clears the file listing so the area shows only this import's messages.
        txtArq.setText("");

        try {
            BufferedReader entrada = new BufferedReader(new FileReader(arquivo));
            while ((conteudo = entrada.readLine()) != null) {
                if (!conteudo.isEmpty() && conteudo.charAt(0) == 'B') {
                    // Characters 5-12 become a slash-separated string for Util.brToJavaDate; for
                    // example, '12345678' gives '12/34/5678'.
                    data = conteudo.substring(5, 7) + "/" + conteudo.substring(7, 9) + "/" + conteudo.substring(9, 13);

                    // A record needs a cash register already open for its date and organ. Without
                    // one, the record is logged and nothing is inserted for it.
                    sql = "SELECT ID_CAIXA FROM CONTABIL_CAIXA WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND DATA = " + Util.quotarStr(Util.brToJavaDate(data));
                    rs = c.createEddyStatement().executeQuery(sql);
                    if (rs.next()) {
                        id_caixa = rs.getInt(1);

                        id_ficha = conteudo.substring(13, 17);
                        id_conta = Integer.parseInt(conteudo.substring(17, 20));
                        // Sixteen integer digits at positions 20-35 and two decimals at 36-37 form
                        // a decimal string; for example, '0000000000001234' and '56' give
                        // '0000000000001234.56'.
                        valor = conteudo.substring(20, 36) + "." + conteudo.substring(36, 38);
                        // Character 38 selects the branch below: 'O', 'X' or 'R', with any other
                        // value handled as an extra entry.
                        tipo = conteudo.substring(38, 39);
                        // The validators throw SQLException, which aborts the whole import. For
                        // 'E' records only characters 1-3 of the ficha are checked, matching the
                        // part used later.
                        validarDigitos(tipo.charAt(0) == 'E' ? id_ficha.substring(1, 4) : id_ficha);
                        validarNumero(valor);
                        // Defaults so that the insert writes SQL NULL when the optional tail of
                        // the line is absent.
                        id_form = "null";
                        tp_imovel = "null";

                        // tipo must already be set, because the three checks read it. Each check
                        // logs the problem and marks failure but does not skip the record, which
                        // is still inserted; the final false makes run roll it back.
                        if (isFichaAtiva(id_ficha, c)) {
                            txtArq.setText(txtArq.getText() + "-> FICHA INATIVA " + data + " " + id_ficha + " " + id_conta + " " + valor + " " + tipo + '\n');
                            out = false;
                        }
                        if (isRecursoAtivo(id_ficha, c)) {
                            txtArq.setText(txtArq.getText() + "-> RECURSO INATIVA " + data + " " + id_ficha + " " + id_conta + " " + valor + " " + tipo + '\n');
                            out = false;
                        }
                        // A record whose revenue two levels up starts with '9' is reported here;
                        // 'E' records are never reported.
                        if (isReceita9(id_ficha, c)) {
                            txtArq.setText(txtArq.getText() + "-> FICHA NÃO PODE RECEBER IMPORTAÇÃO VIA BAR " + data + " " + id_ficha + " " + id_conta + " " + valor + " " + tipo + '\n');
                            out = false;
                        }

                        // Characters from 39 onward are optional; tp_imovel is read from character
                        // 43 only when the line is longer than 43 characters.
                        if (conteudo.length() > 39) {
                            if (conteudo.length() > 43) {
                                tp_imovel = conteudo.substring(43, 44);
                                // Codes 1, 2 and 3 map to plan accounts of the current exercise
                                // through Funcao.getIdPlanoConta, and any other code leaves NULL.
                                // The value is written only by the 'O' insert, as ID_APLICACAO.
                                if (tp_imovel.equals("1")) {
                                    tp_imovel = String.valueOf(Funcao.getIdPlanoConta(acesso, "123210203", Global.exercicio));
                                } else if (tp_imovel.equals("2")) {
                                    tp_imovel = String.valueOf(Funcao.getIdPlanoConta(acesso, "123210202", Global.exercicio));
                                } else if (tp_imovel.equals("3")) {
                                    tp_imovel = String.valueOf(Funcao.getIdPlanoConta(acesso, "123219999", Global.exercicio));
                                } else {
                                    tp_imovel = "null";
                                }
                            }

                            int quant = 0;
                            // A line between 40 and 43 characters long yields a shorter supplier
                            // code. The check above only guarantees a length of at least 40.
                            id_form = conteudo.substring(39, Math.min(conteudo.length(), 44));
                            // A code of '00000' or blanks means no supplier. Otherwise the code
                            // must be numeric, or SQLException aborts the import, and it must
                            // exist in FORNECEDOR for this organ; if it does not, the record is
                            // logged and inserted with a NULL supplier.
                            if (!id_form.equals("00000") && !id_form.trim().equals("")) {
                                validarNumero(id_form);
                                quant = getFornecedor(id_form);
                                if (quant == 0) {
                                    txtArq.setText(txtArq.getText() + "-> Fornecedor não cadastrado -> " + id_form + '\n');
                                    id_form = "null";
                                    out = false;
                                }
                            } else {
                                id_form = "null";
                            }
                        }

                        // On SQL Server the key is left to the database, and every insert below
                        // omits the ID_LANCTO column.
                        if (!acesso.getSgbd().equals("sqlserver")) {
                            id_lancto = Acesso.generator(acesso.getEddyConexao(), "GEN_LANCTO_RECEITA");
                        }
                        // Default history text; the 'R' and extra branches replace it before their
                        // insert.
                        historico = "RECEITA DO DIA. AUT.";

                        //Existe convênio
                        String id_ = id_ficha;
                        // Same ficha rule as the checks: 'E' records look up the convênio by
                        // characters 1-3 of the ficha.
                        if (tipo.charAt(0) == 'E') {
                            id_ = id_ficha.substring(1, 4);
                        }
                        String sqlConvenio = "SELECT ID_CONVENIO\n"
                                + "FROM CONTABIL_FICHA_RECEITA F\n"
                                + "WHERE F.ID_FICHA = " + id_ + "\n"
                                + "AND F.ID_ORGAO = '" + Global.Orgao.id + "'\n"
                                + "AND F.ID_EXERCICIO = " + Global.exercicio;
                        String idConvenio = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sqlConvenio);
                        // When there is no convênio, the ID_CONVENIO column and its value are left
                        // out of the insert instead of being written as NULL.
                        if (idConvenio == null) {
                            idConvenio = "";
                        }

                        //RECEITA ORDINARIA
                        if (tipo.charAt(0) == 'O') {
                            // Ordinary revenue is inserted as 'REO', with the supplier and with
                            // tp_imovel as ID_APLICACAO.
                            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, "
                                    + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_LANCTO, ")
                                    + "ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA, COMP_CADASTRO, ID_FORNECEDOR, ID_APLICACAO "
                                    + (!idConvenio.trim().isEmpty() ? ",ID_CONVENIO" : "") + ") VALUES "
                                    + "('REO', " + (acesso.getSgbd().equals("sqlserver") ? "" : id_lancto + ", ") + Global.exercicio + ", "
                                    + Util.quotarStr(Global.Orgao.id) + ", "
                                    + id_conta + ", "
                                    + id_ficha + ", "
                                    + Util.quotarStr(Util.brToJavaDate(data)) + ", "
                                    + valor + ", "
                                    + Util.quotarStr(historico) + ", "
                                    + id_caixa + ", "
                                    + Global.Competencia.obterCompetencia() + ", "
                                    + id_form + ", "
                                    + tp_imovel
                                    + (!idConvenio.trim().isEmpty() ? ", " + Util.quotarStr(idConvenio) : "") + ")";
                            // The returned key replaces id_lancto, so aposInserir books the row
                            // that was just inserted.
                            id_lancto = (int) c.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                            if (id_lancto == 0) {
                                txtArq.setText(txtArq.getText() + "-> Registro não cadastrado " + data + " " + id_ficha + " " + id_conta + " " + valor + " " + tipo + '\n');
                                out = false;
                            } else {
                                // Escriturar lançamento
                                aposInserir(c);
                            }
                        } else if (tipo.charAt(0) == 'X') {
                            // Reducing entry: the amount is negated, so '0000000000001234.56'
                            // becomes '-1234.56', and inserted as 'REO' without ID_APLICACAO.
                            // valor keeps the negative value for aposInserir.
                            double vl_redutor = Double.parseDouble(valor) * -1;
                            valor = String.valueOf(vl_redutor);
                            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, "
                                    + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_LANCTO, ")
                                    + "ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA, COMP_CADASTRO, ID_FORNECEDOR "
                                    + (!idConvenio.trim().isEmpty() ? ",ID_CONVENIO" : "") + ") VALUES "
                                    + "('REO', " + (acesso.getSgbd().equals("sqlserver") ? "" : id_lancto + ", ") + Global.exercicio + ", "
                                    + Util.quotarStr(Global.Orgao.id) + ", "
                                    + id_conta + ", "
                                    + id_ficha + ", "
                                    + Util.quotarStr(Util.brToJavaDate(data)) + ", "
                                    + valor + ", "
                                    + Util.quotarStr(historico) + ", "
                                    + id_caixa + ", "
                                    + Global.Competencia.obterCompetencia() + ", "
                                    + id_form
                                    + (!idConvenio.trim().isEmpty() ? ", " + Util.quotarStr(idConvenio) : "") + ")";
                            id_lancto = (int) c.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                            if (id_lancto == 0) {
                                txtArq.setText(txtArq.getText() + "-> Registro não cadastrado " + data + " " + id_ficha + " " + id_conta + " " + valor + " " + tipo + '\n');
                                out = false;
                            } else {
                                // Escriturar lançamento
                                aposInserir(c);
                            }
                        } else if (tipo.charAt(0) == 'R') {
                            // 'R' records use their own history, have no supplier, and use
                            // characters 1-3 of the ficha as ID_FICHA.
                            historico = "RENDIMENTOS AUT.";
                            // Receita ordinária
                            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, "
                                    + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_LANCTO, ")
                                    + "ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA, VALOR, HISTORICO, NUM_GUIA, COMP_CADASTRO "
                                    + (!idConvenio.trim().isEmpty() ? ",ID_CONVENIO" : "") + ") VALUES "
                                    + "('REO', " + (acesso.getSgbd().equals("sqlserver") ? "" : id_lancto + ", ") + Global.exercicio + ", "
                                    + Util.quotarStr(Global.Orgao.id) + ", "
                                    + id_conta + ", "
                                    + id_ficha.substring(1, 4) + ", "
                                    + Util.quotarStr(Util.brToJavaDate(data)) + ", "
                                    + valor + ","
                                    + Util.quotarStr(historico) + ", "
                                    + id_caixa + ", "
                                    + Global.Competencia.obterCompetencia()
                                    + (!idConvenio.trim().isEmpty() ? ", " + Util.quotarStr(idConvenio) : "") + ")";
                            id_lancto = (int) c.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                            if (id_lancto == 0) {
                                txtArq.setText(txtArq.getText() + "-> Registro não cadastrado " + data + " " + id_ficha + " " + id_conta + " " + valor + " " + tipo + '\n');
                                out = false;
                            } else {
                                // Escriturar lançamento
                                aposInserir(c);
                            }
                        } else {
                            // Any other type, 'E' included, is inserted into ID_EXTRA as 'REE'
                            // with TIPO_FICHA 'E'.
                            historico = "RECEITA EXTRA DO DIA. AUT.";
                            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, "
                                    + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_LANCTO, ")
                                    + "ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_EXTRA, DATA, VALOR, HISTORICO, NUM_GUIA, COMP_CADASTRO, TIPO_FICHA, ID_FORNECEDOR "
                                    + (!idConvenio.trim().isEmpty() ? ",ID_CONVENIO" : "") + ") VALUES "
                                    + "('REE', " + (acesso.getSgbd().equals("sqlserver") ? "" : id_lancto + ", ") + Global.exercicio + ", "
                                    + Util.quotarStr(Global.Orgao.id) + ", "
                                    + id_conta + ", "
                                    + id_ficha.substring(1, 4) + ", "
                                    + Util.quotarStr(Util.brToJavaDate(data)) + ", "
                                    + valor + ","
                                    + Util.quotarStr(historico) + ", "
                                    + id_caixa + ", "
                                    + Global.Competencia.obterCompetencia() + ", 'E', "
                                    + id_form
                                    + (!idConvenio.trim().isEmpty() ? ", " + Util.quotarStr(idConvenio) : "") + ")";
                            id_lancto = (int) c.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                            if (id_lancto == 0) {
                                txtArq.setText(txtArq.getText() + "-> Registro não cadastrado " + data + " " + id_ficha + " " + id_conta + " " + valor + " " + tipo + '\n');
                                out = false;
                            } else {
                                // Escriturar lançamento
                                aposInserir(c);
                            }
                        }
                    } else {
                        // Only the date is logged, because the rest of the line has not been
                        // parsed yet.
                        txtArq.setText(txtArq.getText() + "-> Caixa não foi aberto " + data + '\n');
                        out = false;
                    }
                    // Closes the statement of the cash-register lookup, once for each 'B' line.
                    rs.getStatement().close();
                }
            }
            // When the file cannot be opened or read, a dialog is shown and the method returns
            // false, so any records inserted before the error are rolled back.
            entrada.close();
        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!.", "Receita", JOptionPane.ERROR_MESSAGE);
            out = false;
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!.", "Receita", JOptionPane.ERROR_MESSAGE);
            out = false;
        }
        return out;
    }

    /**
     * Accepts anything BigDecimal can parse after trimming, including signs and exponents, and
     * returns the input unchanged. The SQLException it throws reaches run, which rolls back.
     */
    private static String validarNumero(String s) throws SQLException {
        try {
            new BigDecimal(s.trim());
        } catch (NumberFormatException ex) {
            throw new SQLException("Valor numérico inválido no arquivo: " + s);
        }
        return s;
    }

    /**
     * Accepts only ASCII digits; an empty string passes.
     */
    private static String validarDigitos(String s) throws SQLException {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch < '0' || ch > '9') {
                throw new SQLException("Número inválido no arquivo: " + s);
            }
        }
        return s;
    }

    /**
     * Finds the plan account of an ordinary ficha, whose plan id is '4' followed by the first
     * eight characters of its revenue code; for example, '1234567890' gives '412345678'. Returns
     * -1 when nothing matches. It runs on acesso, outside the import transaction.
     */
    private int getIdPlano(String id_ficha) {
        String sql = "SELECT P.ID_REGPLANO FROM CONTABIL_FICHA_RECEITA FR\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(R.ID_RECEITA FROM 1 FOR 8)\n"
                + "WHERE FR.ID_FICHA = " + id_ficha
                + " AND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND FR.ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getInt(1);
        } else {
            return -1;
        }
    }

    /**
     * Reads ID_REGPLANO directly from the extra ficha of type 'E', or returns -1 when there is
     * none.
     */
    private int getIdPlanoExtra(String id_ficha) {
        String sql = "SELECT FE.ID_REGPLANO FROM CONTABIL_FICHA_EXTRA FE\n"
                + "WHERE FE.TIPO_FICHA = 'E' AND FE.ID_EXTRA = " + id_ficha
                + " AND FE.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND FE.ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getInt(1);
        } else {
            return -1;
        }
    }

    /**
     * Counts matching suppliers of this organ. COUNT returns one row, so the result of next() is
     * not checked.
     */
    private int getFornecedor(String id) {
        String sql = "select count(ID_FORNECEDOR) from FORNECEDOR F\n"
                + "where F.ID_FORNECEDOR = " + id + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getInt(1);
    }

    /**
     * Builds the booking record from the current fields and passes it, with the import connection,
     * to Contabilizacao.escriturarReceita_inserir. Failures are reported but not returned, so
     * importar's result does not change.
     */
    private void aposInserir(EddyConnection c) {
        try {
            Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

            lancto.id_conta = id_conta;
            lancto.data = data;
            lancto.id_orgao = Global.Orgao.id;
            lancto.id_exercicio = Global.exercicio;
            lancto.historico = historico;
            lancto.id_lancto = id_lancto;
            // 'O', 'R' and 'X' records are booked as REO using the whole four-character ficha; all
            // other types are booked as REE.
            if (tipo.charAt(0) == 'O' || tipo.charAt(0) == 'R' || tipo.charAt(0) == 'X') {
                lancto.tipo_evento = "REO";
                lancto.evento = "REO";
                lancto.id_ficha = Integer.parseInt(id_ficha);
                lancto.id_regplano = getIdPlano(id_ficha);
            } else {
                lancto.tipo_evento = "REE";
                lancto.evento = "REE";
                // The extra ficha here uses characters 1-3 (substring(1, 4)), the same as the
                // insert.
                lancto.id_ficha = Integer.parseInt(id_ficha.substring(1, 4));
                lancto.id_regplano = getIdPlanoExtra(id_ficha.substring(1, 4));
            }
            // The guide number is the cash register id, a hyphen and the exercise; for example,
            // caixa 15 gives '15-' followed by Global.exercicio.
            lancto.nguia = String.valueOf(id_caixa) + "-" + Global.exercicio;
            // valor is the decimal string built in importar, and it is negative for 'X' records.
            lancto.valor = Util.extrairDouble(valor);
            lancto.mes = Global.Competencia.mes;

            Contabilizacao.escriturarReceita_inserir(acesso, c, lancto);
            System.out.println("apos inserir escriturar receita");
        } catch (Contabilizacao.ContabilizacaoException ex) {
            // A booking failure leaves the entry inserted and only prints a message saying it must
            // be rebooked later.
            ex.printStackTrace();
            System.out.println("Nao foi possível contabilizar lançamento. Será necessário fazer a "
                    + "recontabilização (localizado no menu configurar) futuramente para a "
                    + "correção da contabilização.\n\nMotivo: " + ex.getMessage());
        } catch (Exception e) {
            // Any other failure shows an error dialog and also leaves the entry in place.
            Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente "
                    + "novamente.", e.getMessage());
        }
    }

    /**
     * Refreshes the cash totals for the given date through Contabilizacao, once for REO and once
     * for REE. A failure for one type is printed and does not stop the other.
     */
    private void recalcularCaixa(String data) {
        String tipos[] = new String[]{"REO", "REE"};
        for (int j = 0; j < tipos.length; j++) {
            String tipo_ = tipos[j];

            try {
                Contabilizacao.atualizarCaixa(acesso, data, tipo_, Global.Orgao.id, Global.exercicio);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Detaches the panel from its container, then asks the main window for its default body.
     */
    private void fechar() {
        this.getParent().remove(this);
        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Opens the reversal dialog centered on this panel.
     */
    private void estornoReceita() {
        DlgEstornarReceita dlg = new DlgEstornarReceita(acesso);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    /**
     * Builds a center area holding the file label and a text area used as the log, and a bottom
     * bar with four buttons and the progress bar; each button's listener forwards to its handler.
     */
    private void initComponents() {

        pnlCentro = new JPanel();
        labArquivo = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtArq = new JTextArea();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        btnImportar = new JButton();
        btnAbrir = new JButton();
        btnEstornar = new JButton();
        pbProgresso = new JProgressBar();

        setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));

        labArquivo.setFont(new Font("Dialog", 1, 11));
        labArquivo.setForeground(new Color(0, 0, 255));
        labArquivo.setText("Arquivo:");

        txtArq.setColumns(20);
        txtArq.setRows(5);
        jScrollPane1.setViewportView(txtArq);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 615, Short.MAX_VALUE)
                    .add(labArquivo))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(labArquivo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnImportar.setBackground(new Color(204, 204, 204));
        btnImportar.setFont(new Font("Dialog", 0, 11));
        btnImportar.setMnemonic('I');
        btnImportar.setText("Importar");
        btnImportar.setMaximumSize(new Dimension(90, 25));
        btnImportar.setMinimumSize(new Dimension(90, 25));
        btnImportar.setPreferredSize(new Dimension(110, 25));
        btnImportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        btnAbrir.setBackground(new Color(204, 204, 204));
        btnAbrir.setFont(new Font("Dialog", 0, 11));
        btnAbrir.setText("Abrir arquivo");
        btnAbrir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAbrirActionPerformed(evt);
            }
        });

        btnEstornar.setBackground(new Color(204, 204, 204));
        btnEstornar.setFont(new Font("Dialog", 0, 11));
        btnEstornar.setMnemonic('I');
        btnEstornar.setText("Estornar Importação");
        btnEstornar.setMaximumSize(new Dimension(90, 25));
        btnEstornar.setMinimumSize(new Dimension(90, 25));
        btnEstornar.setPreferredSize(new Dimension(110, 25));
        btnEstornar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnEstornarActionPerformed(evt);
            }
        });

        // Indeterminate, because the import reports no count of records done.
        pbProgresso.setIndeterminate(true);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnAbrir, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnImportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnEstornar, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pbProgresso, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnImportar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnAbrir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnEstornar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .add(pbProgresso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void btnEstornarActionPerformed(ActionEvent evt) {
        estornoReceita();
    }

    private void btnAbrirActionPerformed(ActionEvent evt) {
        abrirArquivo();
    }

    /**
     * A click while an import is running does nothing, because threadExportar is still set.
     */
    private void btnImportarActionPerformed(ActionEvent evt) {
        if (threadExportar == null) {
            // start is overridden so that the buttons are disabled and the progress bar is shown
            // on the clicking thread before the worker begins.
            threadExportar = new Thread() {
                @Override
                public void start() {
                    btnImportar.setEnabled(false);
                    btnAbrir.setEnabled(false);
                    btnEstornar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    super.start();
                }

                @Override
                public void run() {
                    // One transaction covers every insert and booking of the file; importar's
                    // result decides whether it is committed.
                    EddyConnection c = acesso.novaTransacao();

                    try {
                        if (importar(c)) {
                            c.commit();
                            // Runs after the commit, using data, which holds the date of the last
                            // 'B' line read.
                            recalcularCaixa(data);
                            txtArq.setText(txtArq.getText() + "-> Importação efetuada com sucesso!" + '\n');
                        } else {
                            c.rollback();
                            txtArq.setText(txtArq.getText() + "-> Importação não efetuada!" + '\n');
                        }
                    } catch (SQLException ex) {
                        // SQLExceptions, including those from the validators, roll back and are
                        // only logged; no message is added to the text area.
                        try {
                            c.rollback();
                        } catch (SQLException ex1) {
                            Logger.getLogger(ImportarReceita.class.getName()).log(Level.SEVERE, null, ex1);
                        }
                        Logger.getLogger(ImportarReceita.class.getName()).log(Level.SEVERE, null, ex);
                    } finally {
                        // Runs on every exit from run: it restores the buttons and clears
                        // threadExportar so Import works again.
                        pbProgresso.setVisible(false);
                        btnImportar.setEnabled(true);
                        btnAbrir.setEnabled(true);
                        btnEstornar.setEnabled(true);
                        setVisible(true);
                        threadExportar = null;
                    }
                }

                @Override
                public void interrupt() {
                    // Restores the buttons and clears threadExportar immediately, without waiting
                    // for run to finish.
                    super.interrupt();
                    threadExportar = null;

                    btnImportar.setEnabled(true);
                    btnAbrir.setEnabled(true);
                    btnEstornar.setEnabled(true);
                    pbProgresso.setVisible(false);
                }
            };

            threadExportar.start();
        }
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }
    private JButton btnAbrir;
    private JButton btnEstornar;
    private JButton btnFechar;
    private JButton btnImportar;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JLabel labArquivo;
    private JProgressBar pbProgresso;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JTextArea txtArq;

    // Retorna true quando a ficha não existe ou o recurso está inativo
    private boolean isRecursoAtivo(String idFicha, EddyConnection c) {
        // For 'E' records, characters 1-3 of the id_ficha field replace the argument.
        if (tipo.charAt(0) == 'E') {
            idFicha = id_ficha.substring(1, 4);
        }
        String sql = "SELECT R.IS_ATIVO \n"
                + "from CONTABIL_FICHA_RECEITA FR\n"
                + "INNER JOIN CONTABIL_RECURSO R ON FR.ID_APLICACAO = R.ID_RECURSO \n"
                + "where FR.ID_FICHA = " + idFicha + "\n"
                + "and FR.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        try {
            qry = c.createEddyStatement().executeQuery(sql);
            // A missing row or an IS_ATIVO of 'N' gives true; NULL or any other value gives false.
            // Query errors are rethrown as RuntimeException.
            if (!qry.next() || (qry.getString(1) != null && qry.getString(1).equals("N"))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Walks from the ficha's revenue up two parent levels and returns true when that ancestor's
     * code starts with '9'. 'E' records return false without a query, and so does a ficha without
     * such an ancestor.
     */
    private boolean isReceita9(String idFicha, EddyConnection c) {
        if (tipo.charAt(0) == 'E') {
            return false;
        }
        String sql = "select r_2.id_receita\n"
                + "from CONTABIL_FICHA_RECEITA f\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                + "inner join contabil_receita r_1 on r_1.ID_REGRECEITA = r.ID_PARENTE\n"
                + "inner join contabil_receita r_2 on r_2.ID_REGRECEITA = r_1.ID_PARENTE\n"
                + "where f.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and f.ID_FICHA = " + idFicha + "\n"
                + "and f.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = null;
        try {
            rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                if (rs.getString("id_receita").startsWith("9")) {
                    return true;
                }
            }

        } catch (SQLException ex) {
            // A query error shows a dialog and the method then returns false, so the record is not
            // reported.
            Util.erro("Falha ao verificar ficha!", ex);
        } finally {
            try {
                rs.getStatement().close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
        return false;
    }

    // Retorna true quando a ficha não existe ou está inativa
    private boolean isFichaAtiva(String idFicha, EddyConnection c) {
        // For 'E' records, characters 1-3 of the id_ficha field replace the argument.
        if (tipo.charAt(0) == 'E') {
            idFicha = id_ficha.substring(1, 4);
        }
        String sql = "SELECT FR.IS_ATIVO \n"
                + "from CONTABIL_FICHA_RECEITA FR\n"
                + "where FR.ID_FICHA = " + idFicha + "\n"
                + "and FR.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        try {
            qry = c.createEddyStatement().executeQuery(sql);
            // A NULL IS_ATIVO counts as active and gives false; only a missing row or 'N' gives
            // true.
            if (!qry.next() || (qry.getString(1) != null && qry.getString(1).equals("N"))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                qry.getStatement().close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
