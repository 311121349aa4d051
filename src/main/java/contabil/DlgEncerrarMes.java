/*
 * Shows a dialog where a user marks which of the twelve months of an exercise are closed for
 * accounting, and saves that set in one transaction. The constructor builds the widgets, then
 * preencherChecks makes sure a CONTABIL_PARAMETRO row exists and ticks each month box from
 * Funcao.mesEncerradoContabil. Unless the login is one of two privileged names, the Ok button,
 * every month box and the pending-items button are disabled, which also cuts off the F6 path. On
 * Ok or F6, atualizar turns the twelve boxes into a boolean array for
 * Funcao.encerramentoMensalContabil, and the dialog is then disposed.
 */
package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Keeps the database access and the orgao and exercicio keys for the dialog's lifetime; the twelve
 * check boxes are the only state that atualizar sends back.
 */
public class DlgEncerrarMes extends HotkeyDialog {

    /**
     * Used for the parameter-row check, the month reads, opening the save transaction and the
     * pending-items dialog.
     */
    private Acesso acesso;
    /**
     * Quoted into SQL text by preencherChecks; only that parameter-row check uses it, while the
     * month reads and the save use Global.Orgao.id.
     */
    private String orgao;
    /**
     * Concatenated into SQL as a bare number; like orgao it is used only for the parameter-row
     * check.
     */
    private int exercicio;

    /**
     * Order matters: initComponents must run first, because preencherChecks and the permission
     * block call methods on check boxes and buttons that are null until it creates them. The three
     * fields are set before preencherChecks, which reads them. setLocationRelativeTo comes last,
     * after pack has sized the dialog, so the centring uses the final size.
     */
    public DlgEncerrarMes(Acesso acesso, String id_orgao, int id_exercicio) {
        super(null, true);
        initComponents();
        this.acesso = acesso;
        orgao = id_orgao;
        exercicio = id_exercicio;
        preencherChecks();

        // The login test ignores case, so a lower-case supervisor login passes too. For any other
        // login the dialog is read-only: the boxes still show the stored months but cannot change.
        // Disabling jButton2 also blocks eventoF6, which checks that button's enabled state.
        if (!Global.Usuario.login.equalsIgnoreCase("SUPERVISOR") && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            jButton2.setEnabled(false);
            chk1.setEnabled(false);
            chk2.setEnabled(false);
            chk3.setEnabled(false);
            chk4.setEnabled(false);
            chk5.setEnabled(false);
            chk6.setEnabled(false);
            chk7.setEnabled(false);
            chk8.setEnabled(false);
            chk9.setEnabled(false);
            chk10.setEnabled(false);
            chk11.setEnabled(false);
            chk12.setEnabled(false);
            btnPendencias.setEnabled(false);
        }

        setLocationRelativeTo(null);
    }

    /**
     * The first query only tests whether a CONTABIL_PARAMETRO row exists for this dialog's orgao
     * and exercicio; its MES_FECHADO value is never read. The month states below come from
     * separate lookups.
     */
    private void preencherChecks() {
        // orgao goes through Util.quotarStr, while exercicio, an int, is appended bare.
        String sql = "SELECT MES_FECHADO FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = " + Util.quotarStr(orgao) + " AND ID_EXERCICIO = " + exercicio;
        Vector v = acesso.getMatrizPura(sql);
        // An empty result means no row, and a row holding just the two keys is inserted. Only this
        // branch inserts, so opening the dialog again once the row exists adds nothing.
        if (v.isEmpty()) {
            sql = "INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO) VALUES (" + exercicio + ", " + Util.quotarStr(orgao) + ")";
            acesso.executarSQL(sql);
        }

        // Months 1 to 12 map to chk1 to chk12 in order. Each call asks about one month of
        // Global.Orgao.id and Global.exercicio, so every opening runs twelve lookups.
        chk1.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 1));
        chk2.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 2));
        chk3.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 3));
        chk4.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 4));
        chk5.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 5));
        chk6.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 6));
        chk7.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 7));
        chk8.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 8));
        chk9.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 9));
        chk10.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 10));
        chk11.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 11));
        chk12.setSelected(Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, 12));
    }

    /**
     * Overrides HotkeyDialog's eventoF6 and is also reached from the Ok button. The enabled check
     * makes both paths do nothing for users without permission. The dialog closes only when
     * atualizar returns true; if the December prompt is declined, it stays open with the boxes
     * unchanged.
     */
    @Override
    protected void eventoF6() {
        if (jButton2.isEnabled()) {
            if (atualizar()) {
                fechar();
            }
        }
    }

    /**
     * Sends the whole set of twelve boxes, not just the changes, so unticked months go out as
     * false. Returns false only when December is ticked and the user declines the prompt. SQL
     * errors leave as RuntimeException rather than as a return value.
     */
    private boolean atualizar() {
        // The prompt appears whenever December is ticked at save time, including when it was
        // already closed on load.
        if (chk12.isSelected()) {
            if (!Util.confirmado("Se o mês de dezembro for encerrado, todos os demais meses serão bloqueados. Deseja continuar?")) {
                return false;
            }
        }

        // One new transaction carries the whole save. Commit and close sit in finally, so they run
        // whether or not the save call throws.
        EddyConnection transacao = acesso.novaTransacao();
        try {
            // Index i holds month i+1. Ticking only January, February and March gives {true, true,
            // true, false, ..., false}: twelve entries, with index 11 for December.
            Funcao.encerramentoMensalContabil(transacao, new boolean[] {chk1.isSelected(), chk2.isSelected(),
                        chk3.isSelected(), chk4.isSelected(), chk5.isSelected(), chk6.isSelected(), chk7.isSelected(), chk8.isSelected(), chk9.isSelected(),
                        chk10.isSelected(), chk11.isSelected(), chk12.isSelected()}, Global.Orgao.id, Global.exercicio);
        } catch (SQLException ex) {
            // The checked SQLException is wrapped because atualizar declares none; the finally
            // block still runs before it propagates.
            throw new RuntimeException(ex);
        } finally {
            // A failure in commit or close also becomes a RuntimeException. Thrown from finally,
            // it replaces any exception already raised by the save call.
            try {
                transacao.commit();
                transacao.close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }

        return true;
    }

    /**
     * Single exit shared by Ok, F6 and Cancel. dispose matches the DISPOSE_ON_CLOSE setting used
     * when the title bar closes the dialog.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds three regions on the content pane: a white header at NORTH, the Cancel and Ok bar at
     * SOUTH and the month grid in CENTER. pack then sizes the dialog to their preferred sizes.
     * Only jButton2, btnCancelar3, chk12 and btnPendencias get listeners; the other boxes are
     * plain toggles that atualizar reads back.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jButton2 = new JButton();
        jSeparator3 = new JSeparator();
        btnCancelar3 = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        chk1 = new JCheckBox();
        chk2 = new JCheckBox();
        chk3 = new JCheckBox();
        chk4 = new JCheckBox();
        chk5 = new JCheckBox();
        chk6 = new JCheckBox();
        chk7 = new JCheckBox();
        chk8 = new JCheckBox();
        chk9 = new JCheckBox();
        chk10 = new JCheckBox();
        chk11 = new JCheckBox();
        chk12 = new JCheckBox();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        btnPendencias = new JButton();

        // Closing from the title bar disposes without saving, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Meses encerrados");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // Style 1 is Font.BOLD and 0 is Font.PLAIN, so the title is bold 14 over a plain 12
        // subtitle.
        jLabel1.setFont(new Font("Dialog", 1, 14)); // NOI18N
        jLabel1.setText("MESES ENCERRADOS");

        jLabel2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione os meses a serem encerrados");

        // getResource returns null if the image is not on the classpath, and the ImageIcon URL
        // constructor then throws NullPointerException.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/checkbox_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The two labels stack on the left and the icon sits on the right; the stretchable gap
        // between them takes any extra width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 25, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel6)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        // The bottom strip is a BorderLayout holder with the button panel in its CENTER, so the
        // buttons span the full width.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        // With opaque false, the grey background set just above is not painted; the strip shows
        // its parent's colour.
        jPanel4.setOpaque(false);

        jButton2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("F6 - Ok");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnCancelar3.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("F5 - Cancelar");
        btnCancelar3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelar3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading gap of at least 128 pixels pushes Cancel and then Ok to the right edge.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(128, Short.MAX_VALUE)
                .add(btnCancelar3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        // Every month box uses this style: a background equal to pnlCorpo's and an empty border,
        // so the boxes sit flush in the grid.
        chk1.setBackground(new Color(250, 250, 250));
        chk1.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk1.setText("Janeiro");
        chk1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chk2.setBackground(new Color(250, 250, 250));
        chk2.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk2.setText("Fevereiro");
        chk2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chk3.setBackground(new Color(250, 250, 250));
        chk3.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk3.setText("Março");
        chk3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chk4.setBackground(new Color(250, 250, 250));
        chk4.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk4.setText("Abril");
        chk4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chk5.setBackground(new Color(250, 250, 250));
        chk5.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk5.setText("Maio");
        chk5.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chk6.setBackground(new Color(250, 250, 250));
        chk6.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk6.setText("Junho");
        chk6.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chk7.setBackground(new Color(250, 250, 250));
        chk7.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk7.setText("Julho");
        chk7.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chk8.setBackground(new Color(250, 250, 250));
        chk8.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk8.setText("Agosto");
        chk8.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chk9.setBackground(new Color(250, 250, 250));
        chk9.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk9.setText("Setembro");
        chk9.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chk10.setBackground(new Color(250, 250, 250));
        chk10.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk10.setText("Outubro");
        chk10.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chk11.setBackground(new Color(250, 250, 250));
        chk11.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk11.setText("Novembro");
        chk11.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chk12.setBackground(new Color(250, 250, 250));
        chk12.setFont(new Font("Dialog", 0, 10)); // NOI18N
        chk12.setText("Dezembro");
        chk12.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // December is the only month box with a listener; chk12ActionPerformed cascades its click
        // to the earlier months.
        chk12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chk12ActionPerformed(evt);
            }
        });

        jLabel3.setFont(new Font("SansSerif", 1, 11)); // NOI18N
        jLabel3.setText("Atenção:");

        jLabel4.setFont(new Font("SansSerif", 0, 11)); // NOI18N
        // Shown to every user, including those whose controls are disabled.
        jLabel4.setText("<html>Somente o supervisor tem permissão para liberar  o  mês,<br/>\nqualquer modificação em meses que já foram encerrados<br/>\ne enviados ao TCE a responsabilidade será do usuário.</html>");

        btnPendencias.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnPendencias.setMnemonic('O');
        btnPendencias.setText("Pendências");
        btnPendencias.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPendenciasActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Two columns of six boxes, each 147 wide: January to June on the left, July to December
        // on the right. btnPendencias sits under December, and the warning labels sit on the left
        // below the grid.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(chk2, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(12, 12, 12)
                                .add(chk1, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(chk7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(chk8, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(chk3, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, 8, Short.MAX_VALUE)
                                .add(chk9, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(chk4, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(chk10, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(chk5, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(chk11, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(chk6, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(chk12, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                        .add(pnlCorpoLayout.createSequentialGroup()
                                            .add(btnPendencias, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(13, 13, 13))))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(10, 10, 10)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabel3)
                                        .add(jLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))))
                .addContainerGap())
        );
        // Rows are aligned on baseline, and row n pairs month n with month n+6, so Janeiro sits
        // beside Julho and Junho beside Dezembro.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(chk1)
                    .add(chk7))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(chk2)
                    .add(chk8))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(chk3)
                    .add(chk9))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(chk4)
                    .add(chk10))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(chk5)
                    .add(chk11))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(chk6)
                    .add(chk12))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel3)
                    .add(btnPendencias, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(36, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Discards the ticks by closing without calling atualizar; the only write this dialog may
     * already have made is the parameter row from preencherChecks.
     */
    private void btnCancelar3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelar3ActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelar3ActionPerformed

    /**
     * Delegates to eventoF6 rather than atualizar, so mouse and key go through the same enabled
     * check.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        eventoF6();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Fires on every click of December, whether ticking or unticking. It ticks January to November
     * but never clears them, so unticking December leaves them selected. A save after ticking
     * December therefore sends all eleven earlier months as true, unless the user unticks some
     * afterwards.
     */
    private void chk12ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chk12ActionPerformed
        chk1.setSelected(true);
        chk2.setSelected(true);
        chk3.setSelected(true);
        chk4.setSelected(true);
        chk5.setSelected(true);
        chk6.setSelected(true);
        chk7.setSelected(true);
        chk8.setSelected(true);
        chk9.setSelected(true);
        chk10.setSelected(true);
        chk11.setSelected(true);
    }//GEN-LAST:event_chk12ActionPerformed

    /**
     * Opens DlgPendenciasMes for Global.Orgao.id and Global.exercicio; only privileged logins
     * reach it, since the button is otherwise disabled. The month boxes are not refreshed after
     * that dialog returns.
     */
    private void btnPendenciasActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnPendenciasActionPerformed
        DlgPendenciasMes dlg = new DlgPendenciasMes(acesso, Global.Orgao.id, Global.exercicio);
        dlg.setVisible(true);
    }//GEN-LAST:event_btnPendenciasActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar3;
    /**
     * Disabled together with the month boxes for non-privileged logins.
     */
    private JButton btnPendencias;
    /**
     * chk1 to chk12 are January to December. atualizar and preencherChecks address them by number,
     * not in this alphabetical declaration order.
     */
    private JCheckBox chk1;
    private JCheckBox chk10;
    private JCheckBox chk11;
    private JCheckBox chk12;
    private JCheckBox chk2;
    private JCheckBox chk3;
    private JCheckBox chk4;
    private JCheckBox chk5;
    private JCheckBox chk6;
    private JCheckBox chk7;
    private JCheckBox chk8;
    private JCheckBox chk9;
    /**
     * The Ok button; its enabled state also serves as the permission flag that eventoF6 reads.
     */
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JPanel pnlCorpo;
    // End of variables declaration//GEN-END:variables
}
