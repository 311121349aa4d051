/*
 * A Swing panel that loads a fixed-width text file of debt entries and either inserts them as rows
 * of CONTABIL_VARIACAO or deletes rows that match them. The open button stores the chosen file in
 * arquivo and shows a preview; importar and estornoReceita each reopen that file and read it line
 * by line. A "00" header line fills shared fields (receita codes, date, history, fornecedor) that
 * every later detail line reuses, so each header must come before its detail lines. A detail line
 * yields up to three entries (principal, correção, multa), and failures are appended to the text
 * area. Importing runs on a worker thread that disables the buttons, while the reversal runs
 * directly in its button handler.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyPanel;
import componente.Util;

import comum.modelo.FrmPrincipal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Panel with function-key hooks inherited from HotkeyPanel; only F12 does anything here, and every
 * database write goes through the acesso object given to the constructor.
 */
public class ImportarDivida extends HotkeyPanel {

    /**
     * Database gateway used for the receita lookup, Firebird generator values, running the INSERT
     * and DELETE text, and reading the last error message after a failure.
     */
    private Acesso acesso;
    /**
     * Main window, asked to show its default body after this panel removes itself; fechar checks
     * it for null, so the panel can also work without one.
     */
    private FrmPrincipal principal;
    private boolean mudando_valor = false;
    /**
     * File chosen in abrirArquivo; it stays null until a file is picked, and both importar and
     * estornoReceita stop with a message while it is null.
     */
    private File arquivo;

    /**
     * F3, F4, F5, F7 and F8 have empty bodies, so those keys do nothing on this panel.
     */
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
        // F12 obeys the close button's enabled state, so the key cannot close the panel in any
        // state where the button itself is disabled.
        if (btnFechar.isEnabled()) {
            fechar();
        }
    }

    /**
     * Finds ID_REGRECEITA for a receita code at NIVEL 6 in the current Global.exercicio and
     * returns 0 when no row matches, so 0 means "not a known receita". Any database error is
     * rethrown as a RuntimeException. Because importar catches only IOException types, such an
     * error ends the import partway through, and rows inserted before it remain.
     */
    private int getIdReceita(String id) {
        String sql = "SELECT ID_REGRECEITA FROM CONTABIL_RECEITA \n"
                + "WHERE ID_EXERCICIO = " + Global.exercicio
                + " and NIVEL = 6 AND ID_RECEITA = " + Util.quotarStr(id);

        try {
            ResultSet qry = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            int out;
            if (qry.next()) {
                out = qry.getInt(1);
            } else {
                out = 0;
            }
            // The query runs on an anonymous statement, so the statement is reached through the
            // result set to close it before returning.
            qry.getStatement().close();
            return out;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Turns a text field into an integer SQL literal, dropping spaces and leading zeros: " 007"
     * becomes "7". Empty, non-numeric or out-of-range text, and a null argument
     * (NullPointerException is a RuntimeException), all give null. Callers treat that null as a
     * failed entry and skip executing its SQL.
     */
    private static String inteiroSql(String valor) {
        try {
            return String.valueOf(Long.parseLong(valor.trim()));
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Turns a text field into a decimal SQL literal: "0000000012345.67" becomes "12345.67".
     * toPlainString keeps scientific notation out of the SQL, and unparseable text gives null,
     * just as in inteiroSql.
     */
    private static String decimalSql(String valor) {
        try {
            return new BigDecimal(valor.trim()).toPlainString();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Creates new form ImportarDivida */
    public ImportarDivida(FrmPrincipal principal, Acesso acesso) {

        this.acesso = acesso;
        this.principal = principal;

        // Every component field is still null until initComponents runs, so it has to come before
        // any use of pbProgresso.
        initComponents();

        // The progress bar is hidden while idle; the import thread shows it on start and hides it
        // again when it finishes.
        pbProgresso.setVisible(false);


    }

    /**
     * Shows a file chooser and, if the user confirms, stores the file in arquivo and copies its
     * contents into txtArq as a preview. The text is appended to whatever the area already holds;
     * importar and estornoReceita clear the area before writing their logs.
     */
    private void abrirArquivo() {
        Object[] linha = new Object[4];

        JFileChooser fcArquivo = new JFileChooser();

        fcArquivo.setDialogType(JFileChooser.OPEN_DIALOG);
        fcArquivo.setDialogTitle("Abrir arquivo...");
        fcArquivo.setApproveButtonText("Abrir");

        if (fcArquivo.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

            // The file is stored before it is read, so it stays selected even if reading then
            // fails with one of the error dialogs below.
            arquivo = fcArquivo.getSelectedFile();

            labArquivo.setText("Arquivo: " + fcArquivo.getSelectedFile().getName());

            BufferedReader entrada;
            try {
                entrada = new BufferedReader(new FileReader(arquivo));

                String conteudo = "";

                while ((conteudo = entrada.readLine()) != null) {

                    // readLine strips each line terminator, so '\n' is added back to keep the
                    // preview one record per line.
                    txtArq.setText(txtArq.getText() + conteudo + '\n');
                }

                entrada.close();
            } catch (FileNotFoundException ex) {
                JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!", "Receita", JOptionPane.ERROR_MESSAGE);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!", "Receita", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    /**
     * Parse state shared by importar and estornoReceita. The header fields keep their values
     * across detail lines until the next "00" line replaces them, and they also carry over from
     * one run to the next.
     */
    private String tipo = "";
    private String cod_contabil;
    private String cod_principal = "";
    private String cod_correcao = "";
    private String cod_multa = "";
    private String data = "";
    private String historico = "";
    private String fh_principal;
    private String fh_correcao;
    private String fh_multa;
    private String vl_principal;
    private String vl_correcao;
    private String vl_multa;
    /**
     * Holds the text put into the ID_FORNECEDOR slot: the SQL word "null", a numeric literal taken
     * from the contábil code, or Java null when that code is not numeric. Java null marks every
     * insert under that header as failed.
     */
    private String id_fornecedor;
    /**
     * Set from the receita id found for the header's contábil code, or to "null" when none is
     * found; the INSERT built below does not use it.
     */
    private String id_regplano;

    /**
     * Reads arquivo from the start and inserts one CONTABIL_VARIACAO row for each positive amount
     * on each detail line, using the last header's codes, date and history. Each failed entry is
     * logged and processing continues with the rest of the file. The closing message reports
     * whether any entry failed. It runs on the worker thread started by
     * btnImportarActionPerformed.
     */
    private void importar() {

        String conteudo = "";
        String sql = "";
        int id_lancto;
        // Becomes false on the first failed entry and is never reset, so a single failure anywhere
        // gives the "com problemas" message at the end.
        boolean out = true;

        if (arquivo == null) {
            JOptionPane.showMessageDialog(null, "Selecione um arquivo!", "Receita", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The preview is cleared so the area shows only this run's log.
        txtArq.setText("");

        BufferedReader entrada;
        try {
            // The file is opened again, so the import uses its current contents on disk rather
            // than the preview text.
            entrada = new BufferedReader(new FileReader(arquivo));

            while ((conteudo = entrada.readLine()) != null) {
                /*
                 Linha "00" (cabeçalho): código contábil [2,12), códigos da receita
                 principal [12,22), correção [22,32) e multa [32,42),
                 data ddMMaaaa [42,50) e histórico [50,87).
                 Demais linhas: ficha (3) e valor (13 inteiros + 2 decimais) da
                 principal [2,20), da correção [20,38) e da multa [38,56).
                 */
                tipo = conteudo.substring(0, 2);
                // A line shorter than two characters, including a blank line, makes substring
                // throw StringIndexOutOfBoundsException. That exception is not an IOException, so
                // it escapes the handlers below and ends the run.
                if (tipo.equals("00")) {
                    cod_contabil = conteudo.substring(2, 12);
                    // A code found as a level-6 receita is recorded as id_regplano, and
                    // ID_FORNECEDOR is left as SQL NULL. Otherwise the code is read as a
                    // fornecedor number: "0000001234" gives id_fornecedor "1234", and "ABC0000000"
                    // gives Java null.
                    int id = getIdReceita(cod_contabil);
                    id_fornecedor = "null";
                    id_regplano = "null";
                    if (id == 0) {
                        id_fornecedor = inteiroSql(cod_contabil);
                    } else {
                        id_regplano = Util.extrairStr(id);
                    }
                    cod_principal = conteudo.substring(12, 22);
                    cod_correcao = conteudo.substring(22, 32);
                    cod_multa = conteudo.substring(32, 42);
                    // The eight digits ddMMaaaa are rebuilt as "dd/MM/aaaa", the form passed to
                    // Util.brToJavaDate when the SQL is built.
                    data = conteudo.substring(42, 44) + "/" + conteudo.substring(44, 46)
                            + "/" + conteudo.substring(46, 50);
                    // A header must have at least 87 characters; a shorter one throws here, and
                    // the run ends as described above.
                    historico = conteudo.substring(50, 87);
                } else {
                    //todo : validar ficha e valores
                    fh_principal = conteudo.substring(2, 5);//int
                    vl_principal = conteudo.substring(5, 18) + "." + conteudo.substring(18, 20);//double

                    // An amount that is not above zero adds no row, so a detail line can produce
                    // anywhere from none to three rows.
                    if (Util.extrairDouble(vl_principal) > 0) {
                        String ficha = inteiroSql(fh_principal);
                        String valor = decimalSql(vl_principal);
                        id_lancto = 0;

                        // On any database other than sqlserver, ID_VARIACAO is taken from the
                        // GEN_ID_VARIACAO generator and listed in the INSERT. On sqlserver the
                        // column and its value are both left out, and id_lancto stays 0.
                        if (!acesso.getSgbd().equals("sqlserver")) {
                            id_lancto = acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_VARIACAO");
                        }
                        // ficha, valor and id_fornecedor go into the SQL unquoted, so they must
                        // already be valid literals; the other text passes through Util.quotarStr.
                        // Global.exercicio fills both ID_EXERCICIO and ANO, and the "null" word in
                        // id_fornecedor becomes SQL NULL.
                        sql = "INSERT INTO CONTABIL_VARIACAO ("
                                + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_VARIACAO, ")
                                + "ID_ORGAO, "
                                + "ID_EXERCICIO, "
                                + "DATA, "
                                + "ID_FICHA, "
                                + "HISTORICO, "
                                + "VALOR, "
                                + "ANO, "
                                + "ID_RECEITA, "
                                + "ID_FORNECEDOR) VALUES ("
                                + (acesso.getSgbd().equals("sqlserver") ? "" : id_lancto + ", ")
                                + Util.quotarStr(Global.Orgao.id) + ", "
                                + Global.exercicio + ", "
                                + Util.quotarStr(Util.brToJavaDate(data)) + ", "
                                + ficha + ", "
                                + Util.quotarStr(historico) + ", "
                                + valor + ", "
                                + Global.exercicio + ", "
                                + Util.quotarStr(cod_principal) + ", "
                                + id_fornecedor + ")";
                        // Because || short-circuits, executarSQL runs only when all three literals
                        // exist. The entry is logged as failed if a conversion failed or the
                        // database rejected it, and the loop goes on to the next part of the line.
                        if (ficha == null || valor == null || id_fornecedor == null || !acesso.executarSQL(sql)) {
                            txtArq.setText(txtArq.getText() + "-> Erro ao Inserir Divida : " + data + " " + fh_principal + " " + vl_principal + '\n');
                            out = false;
                            System.out.println(acesso.getUltimaMensagem());
                        }
                    }

                    // Correção occupies columns [20,38) with the same 3 + 13 + 2 layout as
                    // principal, and its row uses cod_correcao as ID_RECEITA.
                    fh_correcao = conteudo.substring(20, 23);//int
                    vl_correcao = conteudo.substring(23, 36) + "." + conteudo.substring(36, 38);//double

                    if (Util.extrairDouble(vl_correcao) > 0) {
                        String ficha = inteiroSql(fh_correcao);
                        String valor = decimalSql(vl_correcao);
                        id_lancto = 0;

                        if (!acesso.getSgbd().equals("sqlserver")) {
                            id_lancto = acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_VARIACAO");
                        }
                        sql = "INSERT INTO CONTABIL_VARIACAO ("
                                + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_VARIACAO, ")
                                + "ID_ORGAO, "
                                + "ID_EXERCICIO, "
                                + "DATA, "
                                + "ID_FICHA, "
                                + "HISTORICO, "
                                + "VALOR, "
                                + "ANO, "
                                + "ID_RECEITA, "
                                + "ID_FORNECEDOR) VALUES ("
                                + (acesso.getSgbd().equals("sqlserver") ? "" : id_lancto + ", ")
                                + Util.quotarStr(Global.Orgao.id) + ", "
                                + Global.exercicio + ", "
                                + Util.quotarStr(Util.brToJavaDate(data)) + ", "
                                + ficha + ", "
                                + Util.quotarStr(historico) + ", "
                                + valor + ", "
                                + Global.exercicio + ", "
                                + Util.quotarStr(cod_correcao) + ", "
                                + id_fornecedor + ")";

                        // Same failure rule as for principal: a missing literal or a rejected
                        // insert marks this entry as failed, and the run continues.
                        if (ficha == null || valor == null || id_fornecedor == null || !acesso.executarSQL(sql)) {
                            txtArq.setText(txtArq.getText() + "-> Erro ao Inserir Divida : " + data + " " + fh_correcao + " " + vl_correcao + '\n');
                            out = false;
                            System.out.println(acesso.getUltimaMensagem());
                        }
                    }

                    // Multa occupies columns [38,56), so a detail line must have at least 56
                    // characters; a shorter one throws, and the rest of the file is not processed.
                    fh_multa = conteudo.substring(38, 41);//int
                    vl_multa = conteudo.substring(41, 54) + "." + conteudo.substring(54, 56);//double

                    if (Util.extrairDouble(vl_multa) > 0) {
                        String ficha = inteiroSql(fh_multa);
                        String valor = decimalSql(vl_multa);
                        id_lancto = 0;

                        if (!acesso.getSgbd().equals("sqlserver")) {
                            id_lancto = acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_VARIACAO");
                        }
                        sql = "INSERT INTO CONTABIL_VARIACAO ("
                                + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_VARIACAO, ")
                                + "ID_ORGAO, "
                                + "ID_EXERCICIO, "
                                + "DATA, "
                                + "ID_FICHA, "
                                + "HISTORICO, "
                                + "VALOR, "
                                + "ANO, "
                                + "ID_RECEITA, "
                                + "ID_FORNECEDOR) VALUES ("
                                + (acesso.getSgbd().equals("sqlserver") ? "" : id_lancto + ", ")
                                + Util.quotarStr(Global.Orgao.id) + ", "
                                + Global.exercicio + ", "
                                + Util.quotarStr(Util.brToJavaDate(data)) + ", "
                                + ficha + ", "
                                + Util.quotarStr(historico) + ", "
                                + valor + ", "
                                + Global.exercicio + ", "
                                + Util.quotarStr(cod_multa) + ", "
                                + id_fornecedor + ")";
                        // Same failure rule as for principal, applied to the multa row.
                        if (ficha == null || valor == null || id_fornecedor == null || !acesso.executarSQL(sql)) {
                            txtArq.setText(txtArq.getText() + "-> Erro ao Inserir Divida :  " + data + " " + fh_multa + " " + vl_multa + '\n');
                            out = false;
                            System.out.println(acesso.getUltimaMensagem());
                        }
                    }

                }

            }

            // The summary line reflects every entry in the file, since out only ever moves from
            // true to false.
            if (out) {
                txtArq.setText(txtArq.getText() + "-> Importação efetuada com sucesso!" + '\n');
            } else {
                txtArq.setText(txtArq.getText() + "-> Importação efetuada com problemas!" + '\n');
            }


            entrada.close();

        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!.", "Dívida Ativa", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!.", "Dívida Ativa", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Import thread currently running, or null when idle; the button handler starts a new one only
     * while this is null.
     */
    private Thread threadExportar;

    /**
     * Removes the panel from its parent container, then asks the main window to show its default
     * body. The panel must still be inside a container when this runs.
     */
    private void fechar() {

        getParent().remove(this);


        if (principal != null) {
            principal.exibirCorpoPadrao();
        }
    }

    /**
     * Reverses an import. After confirmation, it reads the same file and deletes the
     * CONTABIL_VARIACAO rows matching each positive amount. A row matches on organ, exercicio,
     * date, ficha, history, value and receita code. ID_VARIACAO and fornecedor are not compared,
     * so every row matching those fields is deleted, including an entry imported twice.
     */
    private void estornoReceita() {

        String conteudo = "";
        String sql = "";
        boolean out = true;

        if (arquivo == null) {
            JOptionPane.showMessageDialog(null, "Selecione um arquivo para efetuar o estorno!", "Dívida Ativa", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Nothing is cleared or deleted unless the user confirms.
        if (!Util.confirmado("Confirma o estorno dos lançamentos?")) {
            return;
        }

        txtArq.setText("");

        BufferedReader entrada;
        try {
            entrada = new BufferedReader(new FileReader(arquivo));

            while ((conteudo = entrada.readLine()) != null) {
                // mesmo layout do arquivo de importação
                tipo = conteudo.substring(0, 2);

                // The header parse skips the getIdReceita lookup, because the delete conditions
                // never use fornecedor or regplano.
                if (tipo.equals("00")) {
                    cod_contabil = conteudo.substring(2, 12);
                    cod_principal = conteudo.substring(12, 22);
                    cod_correcao = conteudo.substring(22, 32);
                    cod_multa = conteudo.substring(32, 42);
                    data = conteudo.substring(42, 44) + "/" + conteudo.substring(44, 46)
                            + "/" + conteudo.substring(46, 50);
                    historico = conteudo.substring(50, 87);
                } else {
                    fh_principal = conteudo.substring(2, 5);//int
                    vl_principal = conteudo.substring(5, 18) + "." + conteudo.substring(18, 20);//double

                    if (Util.extrairDouble(vl_principal) > 0) {
                        String ficha = inteiroSql(fh_principal);
                        String valor = decimalSql(vl_principal);
                        // Each condition is on its own line, joined with "and". ficha and valor
                        // are unquoted literals, so the text can only run when both are non-null,
                        // which the check below ensures.
                        sql = "delete from CONTABIL_VARIACAO where \n"
                                + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                + "and DATA = " + Util.quotarStr(Util.brToJavaDate(data)) + "\n"
                                + "and ID_FICHA = " + ficha + "\n"
                                + "and HISTORICO = " + Util.quotarStr(historico) + "\n"
                                + "and VALOR = " + valor + "\n"
                                + "and ID_RECEITA = " + Util.quotarStr(cod_principal);
                        // The delete runs only when both literals exist; a missing literal or a
                        // failed delete marks the run as having problems, and processing
                        // continues.
                        if (ficha == null || valor == null || !acesso.executarSQL(sql)) {
                            txtArq.setText(txtArq.getText() + "-> Erro ao excluir Divida : " + data + " " + fh_principal + " " + vl_principal + '\n');
                            out = false;
                            System.out.println(acesso.getUltimaMensagem());
                        }

                    }

                    // Correção uses the same [20,38) layout as in importar, and its delete uses
                    // cod_correcao as the receita code.
                    fh_correcao = conteudo.substring(20, 23);//int
                    vl_correcao = conteudo.substring(23, 36) + "." + conteudo.substring(36, 38);//double

                    if (Util.extrairDouble(vl_correcao) > 0) {
                        String ficha = inteiroSql(fh_correcao);
                        String valor = decimalSql(vl_correcao);
                        sql = "delete from CONTABIL_VARIACAO where \n"
                                + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                + "and DATA = " + Util.quotarStr(Util.brToJavaDate(data)) + "\n"
                                + "and ID_FICHA = " + ficha + "\n"
                                + "and HISTORICO = " + Util.quotarStr(historico) + "\n"
                                + "and VALOR = " + valor + "\n"
                                + "and ID_RECEITA = " + Util.quotarStr(cod_correcao);

                        // Same failure rule as the principal delete.
                        if (ficha == null || valor == null || !acesso.executarSQL(sql)) {
                            txtArq.setText(txtArq.getText() + "-> Erro ao Inserir Divida : " + data + " " + fh_correcao + " " + vl_correcao + '\n');
                            out = false;
                            System.out.println(acesso.getUltimaMensagem());
                        }
                    }

                    // Multa uses the [38,56) layout, so a detail line must have at least 56
                    // characters here too.
                    fh_multa = conteudo.substring(38, 41);//int
                    vl_multa = conteudo.substring(41, 54) + "." + conteudo.substring(54, 56);//double

                    if (Util.extrairDouble(vl_multa) > 0) {
                        String ficha = inteiroSql(fh_multa);
                        String valor = decimalSql(vl_multa);
                        sql = "delete from CONTABIL_VARIACAO where \n"
                                + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                + "and DATA = " + Util.quotarStr(Util.brToJavaDate(data)) + "\n"
                                + "and ID_FICHA = " + ficha + "\n"
                                + "and HISTORICO = " + Util.quotarStr(historico) + "\n"
                                + "and VALOR = " + valor + "\n"
                                + "and ID_RECEITA = " + Util.quotarStr(cod_multa);
                        // Same failure rule as the principal delete.
                        if (ficha == null || valor == null || !acesso.executarSQL(sql)) {
                            txtArq.setText(txtArq.getText() + "-> Erro ao Inserir Divida :  " + data + " " + fh_multa + " " + vl_multa + '\n');
                            out = false;
                            System.out.println(acesso.getUltimaMensagem());
                        }
                    }
                }
            }

            // Reports the outcome of the whole file, following the same rule as importar.
            if (out) {
                txtArq.setText(txtArq.getText() + "-> Estorno efetuado com sucesso!" + '\n');
            } else {
                txtArq.setText(txtArq.getText() + "-> Estorno efetuada com problemas!" + '\n');
            }


            entrada.close();

        } catch (FileNotFoundException ex) {
            // FileNotFoundException is caught before its parent IOException, for the same reason
            // as in importar.
            JOptionPane.showMessageDialog(null, "Erro na abertura do arquivo!.", "Dívida Ativa", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Erro na leitura dos dados!.", "Dívida Ativa", JOptionPane.ERROR_MESSAGE);
        }

    }

    private void exibirPrevisao() {
    }
    // Variables declaration - do not modify
    private javax.swing.JButton btnAbrir;
    private javax.swing.JButton btnEstornar;
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnImportar;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JLabel labArquivo;
    /**
     * Indeterminate bar, shown only while the import thread is running.
     */
    private javax.swing.JProgressBar pbProgresso;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    /**
     * Shows the file preview after opening, and then the log of an import or reversal.
     */
    private javax.swing.JTextArea txtArq;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        labArquivo = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtArq = new javax.swing.JTextArea();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnFechar = new javax.swing.JButton();
        btnImportar = new javax.swing.JButton();
        btnAbrir = new javax.swing.JButton();
        btnEstornar = new javax.swing.JButton();
        pbProgresso = new javax.swing.JProgressBar();

        // BorderLayout arrangement: title strip at the top, file label and text area in the
        // centre, buttons and progress bar at the bottom.
        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel9.setForeground(new java.awt.Color(0, 102, 153));
        jLabel9.setText("Importar Dívida Ativa");

        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 102, 0));

        // GroupLayout from the org.jdesktop.layout package lets the separator and the gap after
        // the title stretch with the panel's width.
        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 626, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(503, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        labArquivo.setFont(new java.awt.Font("Dialog", 1, 11));
        labArquivo.setForeground(new java.awt.Color(0, 0, 255));
        labArquivo.setText("Arquivo:");

        txtArq.setColumns(20);
        txtArq.setRows(5);
        // The text area sits inside a scroll pane, so long logs and previews can be scrolled.
        jScrollPane1.setViewportView(txtArq);

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 606, Short.MAX_VALUE)
                    .add(labArquivo))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(labArquivo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnImportar.setBackground(new java.awt.Color(204, 204, 204));
        btnImportar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImportar.setMnemonic('I');
        btnImportar.setText("Importar");
        btnImportar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnImportar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnImportar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnImportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        btnAbrir.setBackground(new java.awt.Color(204, 204, 204));
        btnAbrir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAbrir.setText("Abrir arquivo");
        btnAbrir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAbrirActionPerformed(evt);
            }
        });

        btnEstornar.setBackground(new java.awt.Color(204, 204, 204));
        btnEstornar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnEstornar.setMnemonic('I');
        btnEstornar.setText("Estornar Importação");
        btnEstornar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnEstornar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnEstornar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnEstornar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEstornarActionPerformed(evt);
            }
        });

        // Indeterminate mode animates without any progress updates, which fits because importar
        // never reports a line count.
        pbProgresso.setIndeterminate(true);

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 626, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnAbrir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 116, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnImportar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnEstornar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pbProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(btnImportar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(btnAbrir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(btnEstornar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pbProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>

    /**
     * The reversal runs directly in the handler, on the event thread, so the panel does not
     * respond until it ends, and the buttons are not disabled.
     */
    private void btnEstornarActionPerformed(java.awt.event.ActionEvent evt) {
        estornoReceita();
    }

    private void btnAbrirActionPerformed(java.awt.event.ActionEvent evt) {
        abrirArquivo();
    }

    /**
     * Starts an import on a new thread only while no import is running, so a second click during a
     * run does nothing.
     */
    private void btnImportarActionPerformed(java.awt.event.ActionEvent evt) {

        if (threadExportar == null) {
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
                    // The finally block restores the buttons and clears threadExportar even if
                    // importar throws, so a failed run still lets the user try again.
                    try {
                        importar();
                    } finally {
                        pbProgresso.setVisible(false);
                        btnImportar.setEnabled(true);
                        btnAbrir.setEnabled(true);
                        btnEstornar.setEnabled(true);
                        setVisible(true);
                        // Clearing the field lets the next click create and start a fresh thread.
                        threadExportar = null;
                    }
                }

                @Override
                public void interrupt() {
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

    /**
     * Same effect as F12, without the enabled check, since a click on a disabled button does not
     * fire.
     */
    private void btnFecharActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }
}
