/*
 * Exports the rows of a caller-supplied query to a plain text file, one line per row. The
 * constructor opens a progress dialog and remembers the target directory and file name.
 * exibirRelatorio runs the query in a new transaction, writes each row and finally disposes the
 * dialog.
 */
package relatorio;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

public class RptLanctoReceitaTxt {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd;
    private String arquivo;
    private String caminho;

    public RptLanctoReceitaTxt(Dialog dlg, Acesso acessoBd, String sql, String arquivo, String caminho) {
        acesso = acessoBd;
        cmd = sql;        
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.arquivo = arquivo;
        this.caminho = caminho;
    }

    public void exibirRelatorio() {
        try {
            File dir = new File(caminho);
            File arq = new File(dir, this.arquivo);
            // With append set to false, the FileWriter below truncates any existing file, so each
            // export replaces the previous contents.
            arq.createNewFile();

            FileWriter fileWriter = new FileWriter(arq, false);
            PrintWriter printWriter = new PrintWriter(fileWriter);

            EddyConnection trans = acesso.novaTransacao();
            try {
                // The query must return the columns DATA, ID_FICHA and VALOR. Each line is the
                // date as ddMMyyyy, then the ficha, then the value, joined by comma and space. For
                // ficha 12 and value 150.5 a line ends with ", 12, 150.5".
                ResultSet qry = trans.createEddyStatement().executeQuery(cmd);
                progress.setProgress(0);
                while (qry.next()) {
                    // No maximum is set, so the progress value simply counts the rows written.
                    progress.setProgress(progress.getProgress() + 1);                    
                    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                    printWriter.println(sdf.format(qry.getDate("DATA")) + ", " + qry.getString("ID_FICHA") + ", " + qry.getDouble("VALOR"));
                }                
            }catch(Exception e) {
                // The error is wrapped so that the outer catch reports it through Util.erro after
                // the finally block has closed the transaction.
                throw new RuntimeException(e);
            }finally {
                try {
                    trans.close();
                    Util.mensagemAlerta("Gerado com sucesso!");
                } catch (SQLException ex) {
                    Util.erro("Falha ao gerar TXT",ex);
                }
            }
            printWriter.flush();
            printWriter.close();

        } catch (Exception e) {
            Util.erro("Falha ao gerar TXT",e);
        }
        progress.dispose();
    }
}
