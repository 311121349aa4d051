/*
 * Settles a revenue refund identified by a 44-character barcode, in a modal dialog. The F6 key,
 * the Confirm button or Enter in the code field all run the same steps. They check the code's
 * length, prefix and suffix, take the refund id from a fixed slice and confirm the refund exists
 * and is not yet settled. Then, for each item row, they insert a negative receita entry, post it
 * through Contabilizacao, flag the refund with BAIXA = 'S' and commit on the caller's connection.
 * Messages appear in a yellow label that a background thread hides after ten seconds.
 */
package contabil.receita;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Contabilizacao;

import contabil.Global;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

/**
 * F5 and F6 come as hooks from HotkeyDialog; the buttons and the Enter key in the field route to
 * the same two methods.
 */
public class DlgBaixaRestituicaoCodBarra extends HotkeyDialog {

    /**
     * Connection supplied by the caller. Every query, insert and update here runs on it, and
     * eventoF6 commits on it, so the caller's transaction state is shared.
     */
    private EddyConnection c;
    
    /**
     * Holds the latest hide timer, so a new message can stop the previous timer before that timer
     * hides the newer text.
     */
    private Thread esconder;
    /**
     * Clears the input first so the next code starts from an empty field, then shows msg and
     * restarts the ten-second hide timer.
     */
    private void notificarELimpar(String msg) {
        txtCod.setText("");
        lblInfo.setText(msg);
        lblInfo.setVisible(true);
        // Without stopping the older timer, it could wake up partway through the new message's ten
        // seconds and hide it early.
        if (esconder != null) esconder.stop();
        esconder = new Thread() {
            @Override
            public void run() {
                try {
                    // 10000 ms is ten seconds; the label stays visible only that long unless
                    // another message restarts the timer.
                    sleep(10000);
                    lblInfo.setVisible(false);
                    lblInfo.setText("");
                } catch (Exception e) {}
            }
        };
        esconder.start();
    }
    
    /** Creates new form DlgBaixaRestituicaoCodBarra */
    public DlgBaixaRestituicaoCodBarra(Window parent, EddyConnection transacao) {
        // The true argument makes the dialog modal, so the parent window is blocked until F5 or
        // the close button disposes it.
        super(parent, true);
        c = transacao;
        
        initComponents();
        setLocationRelativeTo(parent);
    }
    
    @Override
    protected void eventoF5() {
        // Closes without committing anything; each successful settlement was already committed
        // inside eventoF6.
        dispose();
    }
    
    @Override
    protected void eventoF6() {
        // Runs validation, lookup and posting in one try, so any exception, such as a non-numeric
        // id slice, ends at Util.erro and skips the commit.
        try {
            String cod = txtCod.getText().trim();
            // A blank field returns silently with no message, so an accidental Enter does nothing.
            if (cod.isEmpty()) return;
            // Validação
            if (cod.length() != 44) {
                // Any length other than exactly 44 characters is rejected before the slice below,
                // which needs at least 37 characters.
                notificarELimpar("Cód. barras inválido! (tamanho inválido)");
                return;
            }
            // The code must begin with "8170" and, checked next, end with "0099"; each failure has
            // its own message.
            if (!cod.startsWith("8170")) {
                notificarELimpar("Cód. barras inválido! (identificação inicial inválida)");
                return;
            }
            if (!cod.endsWith("0099")) {
                notificarELimpar("Cód. barras inválido! (identificação final inválida)");
                return;
            }
            // Characters at zero-based positions 27 to 36 form the id; for example, if they are
            // "0000001234", the id becomes 1234 because the numeric parse drops leading zeros.
            int id_restituicao = (int) Double.parseDouble(cod.substring(27, 37));
            // The id is an int by this point, so only digits reach the concatenated SQL text.
            String sql = "select BAIXA from CONTABIL_RESTITUICAO where ID_RESTITUICAO = " + id_restituicao;
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            try {
                if (rs.next()) {
                    // String.valueOf turns a null BAIXA into "null", so a null flag counts as not
                    // settled instead of throwing.
                    if (String.valueOf(rs.getString("BAIXA")).equals("S")) {
                        notificarELimpar("A restituição já foi baixada!");
                        return;
                    }
                } else {
                    // No matching row means the barcode points at an unknown refund; nothing is
                    // written.
                    notificarELimpar("Restituição não encontrada!");
                    return;
                }
            } finally {
                // Closes the lookup statement in a finally block, so it is released on the early
                // returns above as well.
                rs.getStatement().close();
            }
            
            // The join yields one row per refund item, and the loop below posts each item
            // separately.
            sql = "select R.ID_FICHA, R.DATA, R.ID_CONVENIO, R.ID_CONTRATO, RI.DOCUMENTO, RI.VALOR, RI.ID_FORNECEDOR, R.ID_CONTA, RI.DOCUMENTO from CONTABIL_RESTITUICAO R\n" +
                  "inner join CONTABIL_RESTITUICAO_ITEM RI on RI.ID_RESTITUICAO = R.ID_RESTITUICAO\n" +
                  "where R.ID_RESTITUICAO = " + id_restituicao;
            rs = c.createEddyStatement().executeQuery(sql);
            // A refund with no items skips the loop entirely: nothing is inserted, BAIXA stays
            // unchanged, no message is shown, and the commit still runs.
            while (rs.next()) {
                sql = "insert into CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, ID_FICHA, DATA," +
                                                     " VALOR, HISTORICO, ID_CONVENIO, ID_FORNECEDOR, ID_CONTRATO)" +
                                     " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                PreparedStatement ps = c.prepareStatement(sql);

                // firebird
                int id_lancto = 0; 
                // On any SGBD other than sqlserver, the entry id comes from the Firebird generator
                // and is bound to parameter 2. On sqlserver this block is skipped, and id_lancto
                // stays 0 when passed to the posting below.
                if (!Global.gAcesso.getSgbd().equals("sqlserver")) {
                    id_lancto = Acesso.generatorFirebird(c, "GEN_LANCTO_RECEITA");
                    ps.setInt(2, id_lancto);
                }
                String historico = "RESTITUIÇÃO DE RECEITA CÓD. " + id_restituicao;

                // Type "REO" here must match lancto.tipo_evento below, so the stored entry and its
                // posting agree.
                ps.setString(1, "REO");
                ps.setInt(3, Global.exercicio);
                ps.setString(4, Global.Orgao.id);
                ps.setInt(5, rs.getInt("ID_CONTA"));
                ps.setInt(6, rs.getInt("ID_FICHA"));
                ps.setDate(7, rs.getDate("DATA"));
                // The item value is negated so the entry reverses revenue; an item of 150.00 is
                // stored as -150.00, the same amount used at lancto.valor.
                ps.setDouble(8, rs.getDouble("VALOR") * -1D);
                ps.setString(9, historico);
                // Convenio and contrato are read as strings, so SQL nulls pass through as null;
                // getInt for the supplier turns a null into 0.
                ps.setString(10, rs.getString("ID_CONVENIO"));
                ps.setInt(11, rs.getInt("ID_FORNECEDOR"));
                ps.setString(12, rs.getString("ID_CONTRATO"));
                ps.executeUpdate();
                ps.close();

                // contabilizaçao eventos
                // preenche o lançamento a ser escriturado
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

                // Mirrors the fields of the row just inserted, so the posting uses the same organ,
                // year, account, ficha, date, history and negative value.
                lancto.id_orgao = Global.Orgao.id;
                lancto.id_exercicio = Global.exercicio;
                lancto.id_conta = rs.getInt("ID_CONTA");
                // The SQL date is converted by Util.parseSqlToBrDate because LanctoEscriturar.data
                // is a string.
                lancto.data = Util.parseSqlToBrDate( rs.getDate("DATA") );
                lancto.historico = historico;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = id_lancto;
                lancto.valor = rs.getDouble("VALOR") * -1D;
                lancto.tipo_evento = "REO";
                // The month comes from the global competence, not from the refund date.
                lancto.mes = Global.Competencia.mes;
                lancto.documento = rs.getString("DOCUMENTO");

                try {
                    // A ContabilizacaoException is only printed. The insert and the BAIXA update
                    // still go ahead and are committed with the rest.
                    Contabilizacao.escriturarReceita_inserir(c, lancto, Global.gAcesso.getSgbd());
                } catch (Contabilizacao.ContabilizacaoException e) {
                    e.printStackTrace();
                }
                
                // Runs once per item; repeating it is harmless because it always sets the same
                // flag on the same refund.
                sql = "update CONTABIL_RESTITUICAO set BAIXA = 'S' where ID_RESTITUICAO = " + id_restituicao;
                Statement s = c.createEddyStatement();
                s.executeUpdate(sql);
                s.close();
                
                // Each item overwrites the message and restarts the timer, so the user sees one
                // success notice for the refund.
                notificarELimpar("Restituição cód. " + id_restituicao + " baixada com sucesso!");
            }
            rs.getStatement().close();
            // Makes the inserts, postings and BAIXA flag permanent together; the rejection paths
            // above return before reaching this line.
            c.commit();
            
        } catch (Exception ex) {
            // Reports the failure with its exception; nothing in this method commits after an
            // error.
            Util.erro("Falha ao baixar restituição.", ex);
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Form-editor code that builds the components and GroupLayouts. The event hooks registered
        // here are the only links to the logic above.
        buttonGroup1 = new ButtonGroup();
        rdoCod = new JRadioButton();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        // Integer-only numeric field with an empty decimal format, so the code is typed as a plain
        // digit string for the length and slice checks.
        txtCod = new EddyNumericField();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jSeparator1 = new JSeparator();
        lblInfo = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Baixa de restituição");

        buttonGroup1.add(rdoCod);
        rdoCod.setFont(new java.awt.Font("Dialog", 0, 11));
        // The only option in its group, preselected; the dialog offers barcode entry alone.
        rdoCod.setSelected(true);
        rdoCod.setText("Código de barras:");

        jPanel4.setBackground(new java.awt.Color(255, 255, 255));

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        // The icon is loaded from the classpath resource /img/dinheiro_16.png.
        btnVisualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/dinheiro_16.png")));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Confirmar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSeparator3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                    .addContainerGap(164, Short.MAX_VALUE)
                    .addComponent(btnVisualizar)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(btnCancelar)
                    .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                    .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnVisualizar)
                        .addComponent(btnCancelar))
                    .addContainerGap())
        );

        txtCod.setDecimalFormat("");
        txtCod.setFont(new java.awt.Font("Dialog", 0, 11));
        txtCod.setIntegerOnly(true);
        txtCod.setName(""); // NOI18N
        // A key listener on the field lets Enter confirm, so input that ends with Enter settles
        // the refund without pressing F6.
        txtCod.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodKeyPressed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("BAIXA DE RESTITUIÇÃO POR CÓD. BARRAS");

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(labTitulo)
                    .addContainerGap(105, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(labTitulo)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap(41, Short.MAX_VALUE)
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        lblInfo.setBackground(new java.awt.Color(255, 255, 204));
        lblInfo.setText("Informação");
        lblInfo.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        lblInfo.setOpaque(true);
        // Starts hidden; notificarELimpar shows it and the timer thread hides it again.
        lblInfo.setVisible(false);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblInfo, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
                        .addComponent(rdoCod, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))
                    .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                    .addGap(16, 16, 16)
                    .addComponent(txtCod, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(lblInfo)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(rdoCod)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(txtCod, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 42, Short.MAX_VALUE)
                    .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the dialog to its layout before the constructor centres it on the parent.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // The Close button shares the F5 path, so both close the dialog the same way.
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed
    
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        // Despite its name, btnVisualizar is the Confirm button and runs the settlement.
        eventoF6();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void txtCodKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodKeyPressed
        // Compares the typed character with VK_ENTER, whose value 10 equals the newline character
        // that Enter produces.
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            eventoF6();
        }
    }//GEN-LAST:event_txtCodKeyPressed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lblInfo;
    private JRadioButton rdoCod;
    /**
     * Package-private, unlike the other components, so classes in contabil.receita can reach the
     * code field.
     */
    EddyNumericField txtCod;
    // End of variables declaration//GEN-END:variables
    
}
