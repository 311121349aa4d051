/*
 * Imports a spreadsheet of budget expense subdivisions into the accounting tables from a Swing
 * window. The user picks or types the path of an XLS workbook, and after confirming, executar
 * reads the first sheet row by row. For each row it checks the codes, looks up their register IDs
 * in CONTABIL_DESPESA and CONTABIL_PLANO_CONTA, and then inserts a new level-6 CONTABIL_DESPESA
 * record or updates the one already there. Every write shares one transaction from
 * acesso.novaTransacao(), committed only after the last row and rolled back on any exception. The
 * log it builds is shown in the text area when the run ends.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Statement;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Window whose only state beyond its Swing widgets is the Acesso used to open the transaction and
 * run lookups.
 */
public class AtualizarDesdobramentoSubelementoXls
    extends JFrame
{
    /* Instância de acesso. */
    private Acesso acesso;
    /* Botões. */
    private JButton btnProcurar, jButton16, jButton17, jButton18;
    /* Caixas de texto. */
    private JTextField txtCaminho;
    /* Texto do log. */
    private JTextArea log;
    /* Rótulos. */
    private JLabel jLabel1, lblCaminho;
    /* Painéis de rolagem. */
    private JScrollPane jScrollPane1;

    /**
     * Builds the widgets first so that pack() has set the size before setLocationRelativeTo(null)
     * centres the window; acesso is used only later, by executar.
     */
    public AtualizarDesdobramentoSubelementoXls(Acesso acesso)
    {
        this.initComponents();
        this.setLocationRelativeTo(null);
        this.acesso = acesso;
    }
    
    /**
     * Runs the whole import in one transaction: it validates each row's four codes, resolves them
     * to register IDs, and then inserts or updates one desdobramento. Rows with bad or unknown
     * codes are only logged and skipped. A failed insert or update, or any other exception, stops
     * the run and rolls back every row already written.
     */
    private void executar()
    {
        DlgProgresso prog = new DlgProgresso(this);
        StringBuilder log = new StringBuilder();
        // One transaction for the whole sheet, so earlier rows are not saved if a later row's
        // statement fails.
        EddyConnection c = acesso.novaTransacao();
        // Declared outside the try so the finally block can close it; it stays null if the file
        // cannot be opened.
        FileInputStream fis = null;
        try
        {
            log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Processo iniciado").append("\n");
            log.append("-------------------------------------------------\n");
            
            try
            {
                // The path is taken from the text field as typed, so it need not come from the
                // file chooser or end in xls.
                File f = new File(txtCaminho.getText().trim());
                fis = new FileInputStream(f);
                /* Abre a planilha. */
                HSSFWorkbook workbook = new HSSFWorkbook(fis);
                // Only the first sheet is read; HSSF handles the older binary .xls format only.
                HSSFSheet sheet = workbook.getSheetAt(0);

                prog.getLabel().setText("Executando. Aguarde...");
                // getLastRowNum is the zero-based index of the last row, so a sheet with rows 0 to
                // 10 gives a maximum of 9.
                prog.setMaxProgress(sheet.getLastRowNum() - 1);
                prog.setVisible(true);
                HSSFRow row;
                String subelemento, desdobramento, contaContabil, contraPartida;
                String sql;
                
                int realRow;
                // Row 0 is processed like any other row, and the loop ends at the first row that
                // does not exist. Rows after a fully blank or missing row are never read.
                for (int i = 0; (row = sheet.getRow(i)) != null; i++)
                {
                    // One-based row number, matching the numbering the spreadsheet shows, used in
                    // every log message.
                    realRow = i + 1;
                    prog.setProgress(i);
                    // Column 2 (the name) is not checked here. It is read only on insert, where a
                    // missing cell is logged and the row is skipped.
                    if ((row.getCell(0) != null)
                        && (row.getCell(1) != null)
                        && (row.getCell(3) != null)
                        && (row.getCell(4) != null))
                    {
                        try
                        {
                            // The two expense codes are read as cell text, so they are expected as
                            // text cells carrying the masked code, optionally followed by a
                            // description.
                            subelemento = row.getCell(0).toString();
                            desdobramento = row.getCell(1).toString();
                            try
                            {
                                // A numeric cell is turned into a BigDecimal so that whole numbers
                                // print without a decimal part, e.g. 111110100.0 becomes
                                // "111110100". A text cell makes getNumericCellValue throw, and
                                // the cell's text is used instead.
                                contaContabil =
                                        new BigDecimal(row.getCell(3).getNumericCellValue()).toString();
                            }
                            catch (Exception ex)
                            {
                                contaContabil = row.getCell(3).toString();
                            }
                            try
                            {
                                // Same numeric-or-text reading as the account column.
                                contraPartida =
                                        new BigDecimal(row.getCell(4).getNumericCellValue()).toString();
                            }
                            catch (Exception ex)
                            {
                                contraPartida = row.getCell(4).toString();
                            }

                            // substring throws when the text is shorter than 12 characters, so a
                            // short cell lands in the catch and is logged as invalid instead of
                            // aborting the run.
                            try
                            {
                                /* Para os subelementos temos que retirar a descrição,
                                 * caso exista. */
                                subelemento = subelemento.substring(0, 12);
                                subelemento = Util.desmascarar(".", subelemento).trim();
                                /* Se subelemento possuir caracteres não numéricos uma
                                 * exceção será lançada. */
                                Long.parseLong(subelemento);
                                /* Se possuir menos ou mais que 8 dígitos, não é um
                                 * subelemento válido. */
                                if (subelemento.length() != 8)
                                {
                                    throw new IllegalArgumentException();
                                }
                            }
                            catch (Exception ex)
                            {
                                log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Sub-elemento inválido (linha ").append(realRow).append(")").append("\n");
                                continue;
                            }

                            // The first 16 characters, after Util.desmascarar and trim, must parse
                            // as a long and be exactly 11 characters long; anything else skips the
                            // row.
                            try
                            {
                                /* Para os desdobramentos temos que retirar a descrição,
                                 * caso exista. */
                                desdobramento = desdobramento.substring(0, 16);
                                desdobramento = Util.desmascarar(".", desdobramento).trim();
                                /* Se desdobramento possuir caracteres não numéricos uma
                                 * exceção será lançada. */
                                Long.parseLong(desdobramento);
                                /* Se possuir menos ou mais que 11 dígitos, não é um
                                 * desdobramento válido. */
                                if (desdobramento.length() != 11)
                                {
                                    throw new IllegalArgumentException();
                                }
                            }
                            catch (Exception ex)
                            {
                                log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Desdobramento inválido (linha ").append(realRow).append(")").append("\n");
                                continue;
                            }

                            // The first 9 characters must parse as a long and be exactly 9
                            // characters long after Util.desmascarar and trim. A numeric cell such
                            // as 111110100 passes as is.
                            try
                            {
                                /* Para a conta-contábil temos que retirar a descrição,
                                 * caso exista. */
                                contaContabil = contaContabil.substring(0, 9);
                                contaContabil = Util.desmascarar(".", contaContabil).trim();
                                /* Se conta-contábil possuir caracteres não numéricos uma
                                 * exceção será lançada. */
                                Long.parseLong(contaContabil);
                                /* Se possuir menos ou mais que 9 dígitos, não é uma
                                 * conta contábil válida. */
                                if (contaContabil.length() != 9)
                                {
                                    throw new IllegalArgumentException();
                                }
                            }
                            catch (Exception ex)
                            {
                                log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Conta-contábil inválida (linha ").append(realRow).append(")").append("\n");
                                continue;
                            }

                            // Unlike the other three codes, no substring is taken here, so the
                            // whole cell, after Util.desmascarar and trim, must be exactly 9
                            // characters long; a trailing description makes the row invalid.
                            try
                            {
                                contraPartida = Util.desmascarar(".", contraPartida).trim();
                                /* Se contra-partida possuir caracteres não numéricos uma
                                 * exceção será lançada. */
                                Long.parseLong(contraPartida);
                                /* Se possuir menos ou mais que 9 dígitos, não é uma
                                 * conta contábil válida. */
                                if (contraPartida.length() != 9)
                                {
                                    throw new IllegalArgumentException();
                                }
                            }
                            catch (Exception ex)
                            {
                                log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Contra-partida inválida (linha ").append(realRow).append(")").append("\n");
                                continue;
                            }

                            /* Obtém o ID REG DESPESA do sub-elemento. */
                            // primeira tentativa: testar se o subelemento está no nível 5
                            sql = "select D.ID_REGDESPESA "
                                    + "from CONTABIL_DESPESA D "
                                    + "where D.ID_DESPESA = " + Util.quotarStr(subelemento)
                                    + " and D.NIVEL = 5";
                            // Register ID of the sub-element, first searched at level 5; null
                            // means no level-5 record has that code.
                            Integer id_regdespesa_subelemento = acesso.getPrimeiroValorInt(c, sql);
                            Integer id_regdespesa_elemento;
                            // When not found at level 5, the same code is tried at level 4. In
                            // both branches the element ID is the ID_PARENTE of whichever record
                            // matched, so it is null when neither level has the code.
                            if (id_regdespesa_subelemento == null)
                            {
                                // segunda tentativa: testar se o subelemento está no nível 4
                                sql = "select D.ID_REGDESPESA "
                                        + "from CONTABIL_DESPESA D "
                                        + "where D.ID_DESPESA = " + Util.quotarStr(subelemento)
                                        + " and D.NIVEL = 4";
                                id_regdespesa_subelemento = acesso.getPrimeiroValorInt(c, sql);
                                // se estiver, então vamos salvar o id_regdespesa_elemento
                                sql = "select D.ID_PARENTE "
                                        + "from CONTABIL_DESPESA D "
                                        + "where D.ID_DESPESA = " + Util.quotarStr(subelemento)
                                        + " and D.NIVEL = 4";
                                id_regdespesa_elemento = acesso.getPrimeiroValorInt(c, sql);
                            }
                            else
                            {
                                // subelemento encontrado no nível 5: o elemento é o seu parente
                                sql = "select D.ID_PARENTE "
                                        + "from CONTABIL_DESPESA D "
                                        + "where D.ID_DESPESA = " + Util.quotarStr(subelemento)
                                        + " and D.NIVEL = 5";
                                id_regdespesa_elemento = acesso.getPrimeiroValorInt(c, sql);
                            }
                            
                            /* Obtém o ID REG DESPESA do desdobramento. */
                            sql = "select D.ID_REGDESPESA "
                                    + "from CONTABIL_DESPESA D "
                                    + "where D.ID_DESPESA = " + Util.quotarStr(desdobramento)
                                    + " and D.NIVEL = 6";
                            // Null here means the desdobramento does not exist yet and must be
                            // inserted; otherwise it is updated in place.
                            Integer id_regdespesa_desdobramento = acesso.getPrimeiroValorInt(c, sql);
                            
                            /* Obtém o ID REG PLANO DE CONTA da conta-contábil. */
                            sql = "select P.ID_REGPLANO "
                                    + "from CONTABIL_PLANO_CONTA P "
                                    + "where P.ID_PLANO = " + Util.quotarStr(contaContabil)
                                    + " and P.ID_EXERCICIO = " + Global.exercicio
                                    + " and P.NIVEL = 6";
                            // Both accounts are searched only at level 6 and only within the
                            // exercise year held in Global.exercicio.
                            Integer id_regplano_contaContabil = acesso.getPrimeiroValorInt(c, sql);
                            
                            /* Obtém o ID REG PLANO DE CONTA da contra-partida. */
                            sql = "select P.ID_REGPLANO "
                                    + "from CONTABIL_PLANO_CONTA P "
                                    + "where P.ID_PLANO = " + Util.quotarStr(contraPartida)
                                    + " and P.ID_EXERCICIO = " + Global.exercicio
                                    + " and P.NIVEL = 6";
                            // All four lookups run before any of them is checked, so a row with an
                            // unknown sub-element still costs four queries.
                            Integer id_regplano_contraPartida = acesso.getPrimeiroValorInt(c, sql);
                            
                            /* Valida os registros encontrados e insere ou atualiza o desdobramento: */
                            if (id_regdespesa_subelemento == null)
                            {
                                log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Sub-elemento não encontrado: ").append(subelemento)
                                        .append(" (linha ").append(realRow).append(")")
                                        .append("\n");
                                continue;
                            }
                            else if (id_regplano_contaContabil == null)
                            {
                                log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Plano de contas não encontrado: ").append(contaContabil)
                                        .append(" (linha ").append(realRow).append(")")
                                        .append("\n");
                                continue;
                            }
                            else if (id_regplano_contraPartida == null)
                            {
                                log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Plano de contas não encontrado: ").append(contraPartida)
                                        .append(" (linha ").append(realRow).append(")")
                                        .append("\n");
                                continue;
                            }
                            else if ((id_regdespesa_desdobramento == null) && (row.getCell(2) == null))
                            {
                                log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Dados incompletos (linha ").append(realRow).append(")").append("\n");
                                continue;
                            }
                            else if (id_regdespesa_desdobramento == null)
                            {
                                /* Relacionamentos:
                                 * PARENTE = elemento.
                                 * PARENTE_2 = sub-elemento. */
                                /* NOVO REGISTRO */
                                /* Se o desdobramento não foi encontrado vamos
                                 * inseri-lo usando os relacionamentos. */
                                int pk = acesso.getPrimeiroValorInt(c,
                                        "select coalesce(max(ID_REGDESPESA), 0) + 1 "
                                        + "from CONTABIL_DESPESA");
                                /* Contabil despesa VALORES:
                                 * ID_REGDESPESA, ID_DESPESA, ID_PARENTE, ID_PORTARIA,
                                 * NOME, NIVEL, ATIVO, ID_REGPLANO, ID_PARENTE_2,
                                 * ID_CONTRAPARTIDA. */
                                sql = "insert into CONTABIL_DESPESA ("
                                        + "ID_REGDESPESA, ID_DESPESA, ID_PARENTE, ID_PORTARIA, "
                                        + "NOME, NIVEL, ATIVO, ID_REGPLANO, ID_PARENTE_2, "
                                        + "ID_CONTRAPARTIDA) "
                                        + "values ("
                                        + Util.parseSqlInt(pk) + ", "
                                        + Util.parseSqlStr(desdobramento) + ", "
                                        + Util.parseSqlInt(id_regdespesa_elemento) + ", "
                                        + Util.parseSqlStr(Global.portaria) + ", "
                                        + Util.parseSqlStr(row.getCell(2).toString()) + ", "
                                        + Util.parseSqlInt(6) + ", "
                                        + Util.parseSqlStr("S") + ", "
                                        + Util.parseSqlInt(id_regplano_contaContabil) + ", "
                                        + Util.parseSqlInt(id_regdespesa_subelemento) + ", "
                                        + Util.parseSqlInt(id_regplano_contraPartida)
                                        + ")";
                                Statement s = c.createEddyStatement();
                                int upd;
                                // Exactly one row must be affected; any other count throws, which
                                // reaches the outer catch and rolls back the whole import.
                                if ((upd = s.executeUpdate(sql)) != 1)
                                {
                                    throw new RuntimeException(
                                            "Registros afetados: " + upd);
                                }
                                s.close();
                                
                                // Progress per row goes to standard output only, not to the
                                // on-screen log.
                                System.out.println("Registro da linha " + realRow + " inserido com sucesso!");
                            }
                            else
                            {
                                /* Se o desdobramento foi encontrado apenas vamos atualizá-lo. */
                                sql = "update CONTABIL_DESPESA set "
                                        + "ID_PARENTE = " + Util.parseSqlInt(id_regdespesa_elemento) + ",\n"
                                        + "ID_PARENTE_2 = " + Util.parseSqlInt(id_regdespesa_subelemento) + ",\n"
                                        + "ID_REGPLANO = " + Util.parseSqlInt(id_regplano_contaContabil) + ",\n"
                                        + "ID_CONTRAPARTIDA = " + Util.parseSqlInt(id_regplano_contraPartida) + "\n"
                                        + "WHERE ID_REGDESPESA = " + id_regdespesa_desdobramento;
                            
                                Statement s = c.createEddyStatement();
                                int upd;
                                // As with the insert, a count other than one aborts and rolls back
                                // everything.
                                if ((upd = s.executeUpdate(sql)) != 1)
                                {
                                    throw new RuntimeException(
                                            "Registros afetados: " + upd);
                                }
                                s.close();
                                
                                System.out.println("Registro da linha " + realRow + " atualizado com sucesso!");
                            }
                        }
                        catch (Exception ex)
                        {
                            // Rethrown unchanged so that any failure inside a row ends the loop
                            // and reaches the rollback below.
                            throw ex;
                        }
                    }
                    else
                    {
                        // Reached when column 0, 1, 3 or 4 is missing; the row is skipped and the
                        // run goes on.
                        log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Dados incompletos (linha ").append(realRow).append(")").append("\n");
                    }
                }
                // Commit happens only after every row has been processed, so the import is all or
                // nothing for the rows that were written.
                c.commit();
            }
            catch (Exception ex)
            {
                // The exception message goes into the log shown to the user; a failure during
                // rollback is ignored so the finally block still runs.
                log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - ERRO: ").append(ex.getMessage()).append("\n");
                ex.printStackTrace();
                
                try
                {
                    c.rollback();
                }
                catch (Exception ex2)
                {}
            }
        }
        finally
        {
            // Runs on success and on error, so the user always sees the log with its end marker.
            log.append("-------------------------------------------------\n");
            log.append(Util.parseSqlToBrTimestamp(new Date())).append(" - Processo finalizado").append("\n");
            // The local StringBuilder named log hides the text-area field, so this.log is needed
            // here; the text area's previous content is replaced, not appended to.
            this.log.setText(log.toString());
            
            try
            {
                // Errors while closing are swallowed so that the progress dialog is still
                // disposed.
                c.close();
                fis.close();
            }
            catch (Exception ex)
            {}
            
            prog.dispose();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        txtCaminho = new JTextField();
        lblCaminho = new JLabel();
        btnProcurar = new JButton();
        jButton18 = new JButton();
        jScrollPane1 = new JScrollPane();
        log = new JTextArea();

        // Closing the window disposes only this frame, not the application.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Atualizar desdobramento do Sub-elemento");
        setResizable(false);

        jLabel1.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        // The warning icon is loaded from the classpath resource /img/atencao_16.png, so that
        // image must be packaged with the classes.
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/atencao_16.png"))); // NOI18N
        // Warns that running the import overwrites existing desdobramentos, matching the update
        // path in executar.
        jLabel1.setText("ATENÇÃO!!! Informações digitadas manualmente poderão ser sobrescritas!");

        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N

        lblCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblCaminho.setText("Informe Caminho e Nome do arquivo:");

        btnProcurar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnProcurar.setText("Navegar");
        // Browse button: fills the path field through btnProcurarActionPerformed.
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        jButton18.setText("Executar atualização");
        // Run button: asks for confirmation before starting the import.
        jButton18.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton18ActionPerformed(evt);
            }
        });

        // The log area is read-only and only shows the text that executar writes at the end of a
        // run.
        jScrollPane1.setEnabled(false);

        log.setEditable(false);
        log.setColumns(20);
        log.setFont(new Font("Courier New", 0, 11)); // NOI18N
        log.setRows(5);
        jScrollPane1.setViewportView(log);

        // Vertical order is path label, path field with browse button, run button, log area, then
        // the warning label at the bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblCaminho)
                            .addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnProcurar))
                    .addComponent(jButton18, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblCaminho)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnProcurar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton18, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addContainerGap())
        );

        // Sizes the window to the layout; the constructor centres it afterwards.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lets the user pick the workbook and copies its absolute path into txtCaminho, unless the
     * name fails the extension check.
     */
    private void btnProcurarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnProcurarActionPerformed
    {//GEN-HEADEREND:event_btnProcurarActionPerformed
        JFileChooser arquivo = new JFileChooser();
        // A save dialog is used as a file picker; nothing is written to the chosen path.
        if (arquivo.showSaveDialog(arquivo) == JFileChooser.APPROVE_OPTION)
        {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            // The check is case-sensitive and looks only at the ending, so "dados.XLS" and
            // "dados.xlsx" are both rejected while "dados.xls" is accepted.
            if (!cam.endsWith("xls"))
            {
                Util.mensagemAlerta("O arquivo deve ser do tipo XLS (MS Excel 2003)!");
            }
            else
            {
                this.txtCaminho.setText(cam);
            }
        }
    }//GEN-LAST:event_btnProcurarActionPerformed

    /**
     * Starts the import only after the user confirms; executar is called directly from this
     * handler, on the thread delivering the button event.
     */
    private void jButton18ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton18ActionPerformed
    {//GEN-HEADEREND:event_jButton18ActionPerformed
        if (Util.confirmado("Tem certeza que deseja continuar?"))
        {
            this.executar();
        }
    }//GEN-LAST:event_jButton18ActionPerformed
}
