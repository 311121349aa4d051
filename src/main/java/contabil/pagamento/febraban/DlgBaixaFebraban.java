/*
 * Lets the user load one or more fixed-width bank return files, match each payment line to the
 * stored empenho and payment order data, and colour the rows by the problems found before anything
 * is posted. carregarArquivo reads each file line by line and hands empenho lines to
 * inserirEmpenho. Together they fill both tables, the row-indexed problem sets, the listaLancto
 * queue and the transfer id list with its date and value maps. eventoF7 then runs efetuarBaixa
 * over the queue and, only when that returns true, efetuarBaixaRecurso over the queued transfers;
 * the dialog closes only when both succeed. The two renderers installed by the constructor read
 * the problem sets by row index, so those sets must stay in step with the table rows.
 */
package contabil.pagamento.febraban;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource.Query;
import componente.HotkeyDialog;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;
import contabil.receita.RestituicaoReceitaMnu;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog built on HotkeyDialog; eventoF7 overrides that class's hook, and the on-screen Cancelar
 * and Efetuar baixa buttons call the same eventoF5 and eventoF7 methods.
 */
public class DlgBaixaFebraban extends HotkeyDialog {

    /**
     * Access object passed to the constructor and used for every lookup, insert, update and
     * transaction this dialog performs.
     */
    private Acesso acesso;

    /**
     * Builds the layout: a header at the top, a bottom bar with Limpar, Cancelar, Efetuar baixa
     * and Ajuda, and a body with the file list beside the payment grid above a colour legend. The
     * legend swatches use the same colours that the constructor's renderers apply to flagged rows.
     */
    private void initComponents() {

        Group = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnLimpar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnCancelar1 = new javax.swing.JButton();
        labAjuda3 = new componente.EddyLinkLabel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPagto = new javax.swing.JTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblArquivo = new javax.swing.JTable();
        lblInserir = new componente.EddyLinkLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();

        // Closing the window disposes it, the same as fechar(), so any loaded but unposted data is
        // dropped.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Baixa de OP - FEBRABAN");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setText("BAIXA DE ORDEM DE PAGAMENTO - FEBRABAN");

        jLabel2.setText("Entre com os arquivos a baixar");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/financial_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 555, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnLimpar.setBackground(new java.awt.Color(255, 255, 255));
        btnLimpar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnLimpar.setMnemonic('C');
        btnLimpar.setText("Limpar");
        btnLimpar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLimparActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar1.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar1.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar1.setMnemonic('C');
        btnCancelar1.setText("F7 -  Efetuar baixa");
        btnCancelar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelar1ActionPerformed(evt);
            }
        });

        labAjuda3.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda3.setText("Ajuda");
        labAjuda3.setName(""); // NOI18N
        labAjuda3.setOpaque(false);
        labAjuda3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda3MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnLimpar)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(310, 310, 310)
                        .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 228, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(labAjuda3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar1)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(16, 16, 16)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(32, 32, 32))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(btnCancelar1)
                        .add(btnCancelar)
                        .add(labAjuda3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(btnLimpar))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        tblPagto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Nine read-only columns. The row array built in inserirEmpenho and the column indexes
        // tested by the payment renderer (0, 4, 6 and 7) depend on this order, and columns 6 and 7
        // hold the Double amounts that the renderer reformats.
        tblPagto.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Empenho", "Ficha", "OP", "Banco OP", "Fornecedor", "Data", "Vl. emp", "Vl. pago", "Ocorrência"
            }
        ) {
            // Declared column classes. JTable would use them to pick default renderers, but the
            // constructor replaces the renderer on every column, so they mainly document what each
            // column holds.
            Class[] types = new Class [] {
                String.class, java.lang.Integer.class, String.class, String.class, String.class, String.class, Double.class, Double.class, String.class
            };
            // No cell is editable, so the grid only shows what was loaded and cannot change what
            // efetuarBaixa posts.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(tblPagto);
        // The width setup is guarded because a model with no columns leaves the column model
        // empty, and getColumn(0) would then fail.
        if (tblPagto.getColumnModel().getColumnCount() > 0) {
            tblPagto.getColumnModel().getColumn(0).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(1).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(2).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(3).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(4).setPreferredWidth(200);
            tblPagto.getColumnModel().getColumn(5).setPreferredWidth(120);
            tblPagto.getColumnModel().getColumn(6).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(7).setPreferredWidth(100);
            tblPagto.getColumnModel().getColumn(8).setPreferredWidth(100);
        }

        tblArquivo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // One-column list of loaded file names. A row's index here is the idxArq value that
        // carregarArquivo stores in arqInvalido, arqContaInvalida and mapIdRegIdxArq.
        tblArquivo.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Arquivo"
            }
        ) {
            Class[] types = new Class [] {
                String.class
            };
            boolean[] canEdit = new boolean [] {
                false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane2.setViewportView(tblArquivo);
        if (tblArquivo.getColumnModel().getColumnCount() > 0) {
            tblArquivo.getColumnModel().getColumn(0).setPreferredWidth(100);
        }

        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/clip.png"))); // NOI18N
        lblInserir.setText("Inserir arquivo(s)");
        lblInserir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        jPanel3.setOpaque(false);

        // Legend swatch in red, the colour the file renderer gives rows in arqInvalido and the
        // payment renderer gives rows in semSaldo.
        jLabel1.setBackground(new java.awt.Color(255, 0, 0));
        jLabel1.setOpaque(true);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Arquivo inválido ou conta sem saldo");

        // Olive swatch (153, 153, 0), the colour used for file rows in arqContaInvalida and
        // payment rows in problemaConta.
        jLabel4.setBackground(new java.awt.Color(153, 153, 0));
        jLabel4.setOpaque(true);

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Problema na conta do fornecedor");

        // Blue swatch matching payment rows in jaPago.
        jLabel7.setBackground(java.awt.Color.blue);
        jLabel7.setOpaque(true);

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel8.setText("Já foi pago");

        // This RGB equals Color.orange, which the payment renderer uses for rows in
        // inconsistenciaValor.
        jLabel9.setBackground(new java.awt.Color(255, 200, 0));
        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel9.setOpaque(true);

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel10.setText("Inconsistência no valor");

        // Black swatch matching payment rows in probleOcorrencia, which are drawn with white text.
        jLabel11.setBackground(new java.awt.Color(0, 0, 0));
        jLabel11.setOpaque(true);

        jLabel12.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel12.setText("Problem. (ver ocorrência)");

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel10)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel12)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel9, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel10, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel11, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jLabel12, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane1))
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(lblInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes above before the constructor positions it
        // relative to its parent.
        pack();
    }//GEN-END:initComponents

    /**
     * Cancelar closes through eventoF5 and writes nothing to the database.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Efetuar baixa runs the same posting routine as eventoF7.
     */
    private void btnCancelar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelar1ActionPerformed
        eventoF7();
    }//GEN-LAST:event_btnCancelar1ActionPerformed

    /**
     * Each selected file is passed to carregarArquivo in the order the chooser returns it,
     * appending to both tables. The fireTableDataChanged call after the block repaints the payment
     * grid even when the chooser is cancelled.
     */
    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        JFileChooser arquivo = new JFileChooser();
        arquivo.setMultiSelectionEnabled(true);
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            for (File f : arquivo.getSelectedFiles()) {
                carregarArquivo(f);
            }
        }
        ((DefaultTableModel) tblPagto.getModel()).fireTableDataChanged();
        }//GEN-LAST:event_lblInserirMouseClicked

    private void labAjuda3MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda3MouseClicked
        // Opens the help page through Util.abrirURL; nothing in the dialog's state changes.
        componente.Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Baixas de Ordens de Pagamento (FEBRABAN)");
    }//GEN-LAST:event_labAjuda3MouseClicked

    /**
     * Empties both tables together with the state that refers to their rows or feeds F7, so the
     * next load starts again at row index 0. The date and value maps keyed by empenho or transfer
     * id are not cleared; loading the same id again overwrites its entry.
     */
    private void btnLimparActionPerformed(ActionEvent evt) {
        ((DefaultTableModel) tblArquivo.getModel()).getDataVector().removeAllElements();
        ((DefaultTableModel) tblPagto.getModel()).getDataVector().removeAllElements();
        ((DefaultTableModel) tblArquivo.getModel()).fireTableDataChanged();
        ((DefaultTableModel) tblPagto.getModel()).fireTableDataChanged();
        // The problem sets hold table row indexes, which mean nothing once the rows are removed,
        // so they must be cleared together with the tables or new rows would inherit old colours.
        arqInvalido.clear();
        arqContaInvalida.clear();
        problemaConta.clear();
        jaPago.clear();
        semSaldo.clear();
        inconsistenciaValor.clear();
        probleOcorrencia.clear();
        listaLancto.clear();
        idTransferBaixar.clear();
    }//GEN-LAST:event_btnLimparActionPerformed
    // Variables declaration - do not modify
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnCancelar1;
    private javax.swing.JButton btnLimpar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    public componente.EddyLinkLabel labAjuda3;
    private javax.swing.JLabel labTitulo;
    public componente.EddyLinkLabel lblInserir;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblArquivo;
    private javax.swing.JTable tblPagto;
    /**
     * Parser for the 8-character payment date at indices 154 to 161 of a segment A line, pattern
     * day, month, four-digit year.
     */
    private SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
    private SimpleDateFormat hor = new SimpleDateFormat("hhmmss");
    /**
     * Row indexes in tblArquivo whose record-type-0 line has something other than '2' at index
     * 142; the file renderer paints these red.
     */
    private HashSet<Integer> arqInvalido = new HashSet<Integer>();
    /**
     * Row indexes in tblArquivo where a payment's order account differed from the account resolved
     * from the batch header. The file renderer checks this set before arqInvalido, so olive wins
     * over red.
     */
    private HashSet<Integer> arqContaInvalida = new HashSet<Integer>();
    /**
     * Row indexes in tblPagto that the payment renderer paints olive; it tests this set before
     * every other payment flag.
     */
    private HashSet<Integer> problemaConta = new HashSet<Integer>();
    /**
     * Rows in tblPagto whose empenho had a non-zero summed VL_LIQUIDO in CONTABIL_PAGAMENTO when
     * the file was loaded.
     */
    private HashSet<Integer> jaPago = new HashSet<Integer>();
    /**
     * Rows whose order account had less available balance than the returned amount at load time.
     */
    private HashSet<Integer> semSaldo = new HashSet<Integer>();
    /**
     * Rows where the order item value and the returned amount differ after both pass through
     * truncarValor with 2 places.
     */
    private HashSet<Integer> inconsistenciaValor = new HashSet<Integer>();
    /**
     * Rows whose raw occurrence text contains neither "BD" nor "00".
     */
    private HashSet<Integer> probleOcorrencia = new HashSet<Integer>();
    /**
     * Postings queued in file order. Each holds an empenho id, or for a refund entry the refund
     * id, plus the untrimmed occurrence text.
     */
    private ArrayList<Lancto> listaLancto = new ArrayList<Lancto>();
    /**
     * Empenho id to the tblArquivo row of the file it came from; a later file with the same id
     * replaces the entry.
     */
    private HashMap<Integer, Integer> mapIdRegIdxArq = new HashMap<Integer, Integer>();
    /**
     * Empenho or refund id to the payment date as a Brazilian-format string. efetuarBaixa uses it
     * both for the cash-day check and as the posting date.
     */
    private HashMap<Integer, String> mapIdRegDtBr = new HashMap<Integer, String>();
    /**
     * Transfer ids from segment A lines whose type digit is 1, in file order. Duplicates are kept,
     * so an id loaded twice is visited twice; the BAIXADO filter in efetuarBaixaRecurso finds
     * nothing on the second visit once the first has marked it.
     */
    private ArrayList<Integer> idTransferBaixar = new ArrayList<Integer>();
    /**
     * Transfer id to payment date string; when an id is loaded twice, the date from the later line
     * is kept.
     */
    private HashMap<Integer, String> mapIdTransfDtBr = new HashMap<Integer, String>();
    /**
     * Transfer id to the returned amount in currency units, meaning the raw digits divided by 100.
     */
    private HashMap<Integer, Double> mapIdTransfValor = new HashMap<Integer, Double>();

    /**
     * Closes without posting anything that was loaded.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * The && short-circuits, so transfers are posted only after efetuarBaixa returns true. When
     * either method returns false the dialog stays open with its tables and queues intact.
     * efetuarBaixaRecurso returns false only on an exception.
     */
    @Override
    protected void eventoF7() {
        if (efetuarBaixa()==true && efetuarBaixaRecurso()==true) {
            Util.mensagemInformacao("Baixa efetuada por sucesso!");
            fechar();
        }
    }

    /**
     * Adds the file name to tblArquivo first, so idxArq is that file's row even if parsing fails
     * later. Each line's record type is the digit at index 7: type 0 validates the file, type 1
     * with 'C' resolves the paying account, and type 3 segment A lines queue payments or
     * transfers. Other types are ignored. Any exception stops reading this file and is reported;
     * rows and queue entries already added stay in place.
     */
    private void carregarArquivo(File f) {
        DefaultTableModel mdlArq = (DefaultTableModel) tblArquivo.getModel();
        DefaultTableModel mdlPag = (DefaultTableModel) tblPagto.getModel();
        mdlArq.addRow(new Object[]{f.getName()});
        int idxArq = mdlArq.getRowCount() - 1;
        // The reader is assigned before the inner try begins, so the finally block always has a
        // reader to close.
        BufferedReader fr = null;
        try {
            fr = new BufferedReader(new FileReader(f));
            // One transaction connection serves every account lookup for this file. inserirEmpenho
            // opens its own connection for each call.
            EddyConnection c = acesso.novaTransacao();
            try {
                String linha = "";
                int rowNum = 0;
                // Carries the last resolved account from a batch header into the segment lines
                // that follow it. It stays null until a 'C' batch header sets it.
                Integer id_conta = null;
                while ((linha = fr.readLine()) != null) {
                    // A line shorter than 8 characters, or one with a non-digit at index 7, throws
                    // here and ends the reading of this file.
                    int tipoRegistro = Integer.parseInt(linha.substring(7, 8));
                    switch (tipoRegistro) {
                        //arquivo
                        case 0:
                            // Only '2' at index 142 is accepted. Any other value flags the file
                            // row, but the lines after it are still read and loaded.
                            String tipoArquivo = linha.substring(142, 143);
                            if (!tipoArquivo.equals("2")) {
                                arqInvalido.add(idxArq);
                            }
                            break;
                        //arquivo / lote
                        case 1:
                            // Only batch headers with 'C' at index 8 look up an account. Other
                            // headers leave id_conta at its value from an earlier batch, or null.
                            String tipoOperacao = linha.substring(8, 9);
                            if (tipoOperacao.equals("C")) {
                                // Agency (5 characters), its check digit, account number (12
                                // characters) and its check digit are sliced from fixed positions
                                // 52 to 70.
                                String agenciaEmp = linha.substring(52, 57);
                                String dvAgenciaEmp = linha.substring(57, 58);
                                String ccEmp = linha.substring(58, 70);
                                String dvCcEmp = linha.substring(70, 71);
                                String sql = "";
                                // When both check digits are numeric, the stored digits are cast
                                // to INTEGER with NULL read as 0, so a '0' in the file matches an
                                // empty column. Otherwise both digits are compared as trimmed
                                // text. Agency and account number are always compared as numbers,
                                // so leading zeros in the file do not matter.
                                if (Util.isInteger(dvCcEmp.trim()) && Util.isInteger(dvAgenciaEmp.trim())) {
                                    sql = "SELECT ID_CONTA \n"
                                            + "FROM CONTABIL_CONTA \n"
                                            + "WHERE cast(LTrim(RTrim(AGENCIA)) AS INTEGER) = " + Util.parseSqlInt(agenciaEmp) + "\n"
                                            + "AND COALESCE(cast(LTrim(RTrim(DIGITO_AGENCIA)) AS INTEGER), 0) = " + Util.parseSqlInt(dvAgenciaEmp.trim()) + "\n"
                                            + "AND cast(LTrim(RTrim(NUMERO)) AS BIGINT) = " + Util.parseSqlInt(ccEmp) + "\n"
                                            + "AND COALESCE(cast(LTrim(RTrim(DIGITO_CONTA)) AS INTEGER), 0) = " + Util.parseSqlInt(dvCcEmp.trim());
                                } else {
                                    sql = "SELECT ID_CONTA \n"
                                            + "FROM CONTABIL_CONTA \n"
                                            + "WHERE cast(LTrim(RTrim(AGENCIA)) AS INTEGER) = " + Util.parseSqlInt(agenciaEmp) + "\n"
                                            + "AND COALESCE(cast(LTrim(RTrim(DIGITO_AGENCIA)) AS VARCHAR), '0') = " + Util.quotarStr(dvAgenciaEmp.trim()) + "\n"
                                            + "AND cast(LTrim(RTrim(NUMERO)) AS BIGINT) = " + Util.parseSqlInt(ccEmp) + "\n"
                                            + "AND COALESCE(cast(LTrim(RTrim(DIGITO_CONTA)) AS VARCHAR) , 'O') = " + Util.quotarStr(dvCcEmp.trim());
                                }
                                // Takes the first ID_CONTA the query returns. inserirEmpenho
                                // compares this value with each following payment's order account.
                                id_conta = acesso.getPrimeiroValorInt(c, sql);
                            }
                            break;
                        //segmento / lote
                        case 3:
                            // Only segment A lines, identified by index 13, are used; other
                            // segment codes produce nothing.
                            String codSegmento = linha.substring(13, 14);
                            // The index the next payment row will get, because inserirEmpenho
                            // appends rows at the end.
                            int idxPagto = mdlPag.getRowCount();
                            if (codSegmento.equals("A")) {
                                // Reference field at indices 73 to 92. Characters 0 to 5 are
                                // compared with an order number or with the org prefix followed by
                                // 9999, character 6 selects transfer (1) or empenho (0), and
                                // characters 7 onward give the id.
                                String seuNumero = linha.substring(73, 93);
                                Date dtPagto = dt.parse(linha.substring(154, 162));
                                // A 15-digit amount with two implied decimals: "000000000012345"
                                // parses to 12345.0 and becomes 123.45.
                                double vlRetorno = Double.parseDouble(linha.substring(162, 177)) / 100;
                                // A type digit other than 0 or 1 leaves the line unused, with no
                                // row and no queue entry.
                                int tipoTransf = Integer.parseInt(seuNumero.substring(6, 7));
                                if (tipoTransf == 1) {
                                    // A transfer only queues its id and records its date and
                                    // amount for efetuarBaixaRecurso; it adds no table row and
                                    // gets no problem checks.
                                    int id_transfere = Integer.parseInt(seuNumero.substring(7));
                                    idTransferBaixar.add(id_transfere);
                                    mapIdTransfDtBr.put(id_transfere, componente.Util.parseSqlToBrDate(dtPagto));
                                    mapIdTransfValor.put(id_transfere, vlRetorno);
                                } else if (tipoTransf == 0) {
                                    int id_regempenho = Integer.parseInt(seuNumero.substring(7));
                                    // Occurrence text at indices 230 to 239. It is queued
                                    // untrimmed, and efetuarBaixa trims it before comparing.
                                    String ocorrencia = linha.substring(230, 240);
                                    // An id of 0 is handled as a whole order. Every item of the
                                    // order number in characters 0 to 5, for the current exercise
                                    // and org, becomes its own row and queue entry, each using
                                    // that item's VALOR instead of the line's amount.
                                    if (id_regempenho == 0) {
                                        String sql = "SELECT IO.ID_REGEMPENHO, IO.VALOR \n"
                                                + "FROM CONTABIL_ORDEM_ITEM IO \n"
                                                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO \n"
                                                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR \n"
                                                + "AND F.ID_ORGAO = E.ID_ORGAO \n"
                                                + "WHERE IO.ID_EXERCICIO = " + Global.exercicio + " \n"
                                                + "AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n"
                                                + "AND IO.ID_ORDEM = " + Integer.parseInt(seuNumero.substring(0, 6)) + " \n"
                                                + "AND IO.ID_EXERCICIO = " + Global.exercicio + " \n"
                                                + "AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n"
                                                + "ORDER BY IO.ID_REGEMPENHO";
                                        Query qry = acesso.newQuery(sql);
                                        while (qry.next()) {
                                            // Recomputed for each item because the previous
                                            // inserirEmpenho call may have appended a row.
                                            idxPagto = mdlPag.getRowCount();
                                            inserirEmpenho(ocorrencia, qry.getInt(1), id_conta, idxPagto, idxArq, qry.getDouble(2), dtPagto, mdlArq, mdlPag);
                                        }
                                    } else {
                                        // A reference that starts with the first two characters of
                                        // the org id followed by 9999 is queued as a refund entry.
                                        // It gets a date but no table row and no problem checks.
                                        if (seuNumero.substring(0, 6).equals(Global.Orgao.id.substring(0, 2) + "9999")) {
                                            listaLancto.add(new Lancto(id_regempenho, true, ocorrencia));
                                            mapIdRegDtBr.put(id_regempenho, componente.Util.parseSqlToBrDate(dtPagto));
                                        } else {
                                            // Any other non-zero id is a single empenho paid with
                                            // the line's own amount.
                                            inserirEmpenho(ocorrencia, id_regempenho, id_conta, idxPagto, idxArq, vlRetorno, dtPagto, mdlArq, mdlPag);
                                        }
                                    }
                                }
                            }

                            break;
                    }
                    rowNum++;
                }
            } finally {
                // Runs whether parsing finished or threw, before the outer catch reports the
                // error.
                fr.close();
                c.close();
            }
        } catch (Exception ex) {
            // The message names the file. Its row stays in tblArquivo along with everything loaded
            // before the failure.
            Util.erro("Falha ao carregar arquivo: " + f.getName(), ex);
        }
    }

    /**
     * Looks up the empenho with its order item on a non-retention order, appends one payment row,
     * sets that row's problem flags, and queues the entry with its file and date. If the lookup
     * returns no row nothing is added, so the caller's idxPagto goes unused and the line is
     * dropped without notice. SQL errors are logged, not shown.
     */
    private void inserirEmpenho(String ocorrencia, Integer id_regempenho, Integer id_conta, int idxPagto, int idxArq, double vlRetorno, Date dtPagto, DefaultTableModel mdlArq, DefaultTableModel mdlPag) {
        try {
            // Each call opens its own transaction connection and closes it in the finally block.
            EddyConnection c = acesso.novaTransacao();
            try {
            String sql = "";
            // The WHERE on OP.PAGAMENTO_RETENCAO discards rows with no matching order, so despite
            // the LEFT JOINs only empenhos with a non-retention order item return anything, and
            // only the first row is read. EMP joins ID_EMPENHO, "-NUMERO" when NUMERO is not 0,
            // then "/" and the exercise; for example 15 with NUMERO 2 gives "15-2/" followed by
            // the exercise.
            sql = "SELECT CONCAT (E.ID_EMPENHO , (CASE WHEN E.NUMERO = 0 THEN '' ELSE CONCAT('-' , E.NUMERO) END) , '/' , E.ID_EXERCICIO) AS EMP\n"
                    + ", E.ID_FICHA, F.NOME AS FORNECEDOR, I.VALOR,\n"
                    + "F.FEBRABAN AS FAV_COD_BANCO, F.BANCO_AGENCIA AS FAV_AGENCIA_COM_DV,\n"
                    + "    F.BANCO_CONTA AS FAV_CC_COM_DV, OP.ID_CONTA, OP.ID_ORDEM \n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_ORDEM_ITEM I ON I.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_ORDEM_PAGTO OP ON OP.ID_ORDEM = I.ID_ORDEM\n"
                    + "     AND OP.ID_EXERCICIO = I.ID_EXERCICIO AND OP.ID_ORGAO = I.ID_ORGAO\n"
                    + "WHERE E.ID_REGEMPENHO = " + id_regempenho + " \n"
                    + "AND OP.PAGAMENTO_RETENCAO = 'N' ";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                int id_conta_op = rs.getInt("ID_CONTA");
                // An account mismatch marks the whole file row, not the payment row, and repaints
                // only that file row.
                if (id_conta != id_conta_op) {
                    arqContaInvalida.add(idxArq);
                    mdlArq.fireTableRowsUpdated(idxArq, idxArq);
                }
                // Values follow the nine-column order of tblPagto. The order's account goes into
                // Banco OP, the stored item value into Vl. emp and the file's amount into Vl.
                // pago.
                mdlPag.addRow(new Object[]{
                    rs.getString("EMP"),
                    rs.getInt("ID_FICHA"),
                    rs.getString("id_ordem"),
                    id_conta_op,
                    rs.getString("FORNECEDOR"),
                    componente.Util.parseSqlToBrDate(dtPagto),
                    rs.getDouble("VALOR"),
                    vlRetorno,
                    ocorrencia.trim()
                });
                double vlOP = rs.getDouble("VALOR");
                // The available balance of the order's account is compared with the returned
                // amount after truncarValor with 2 places; a shortfall only flags the row here,
                // and efetuarBaixa checks again before posting.
                if (getVlContaDisponivel(id_conta_op) < componente.Util.truncarValor(vlRetorno, 2)) {
                    semSaldo.add(idxPagto);
                }
                // Both amounts pass through the same truncarValor call before the exact
                // comparison.
                if (componente.Util.truncarValor(vlOP, 2) != componente.Util.truncarValor(vlRetorno, 2)) {
                    inconsistenciaValor.add(idxPagto);
                }
                // This sum has no PAGAMENTO_RETENCAO filter, so any non-zero total flags the row.
                // efetuarBaixa repeats the check at posting time with a non-retention filter.
                sql = "SELECT SUM(VL_LIQUIDO) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + id_regempenho;
                double vlPago = acesso.getPrimeiroValorDbl(c, sql);
                if (vlPago != 0.0) {
                    jaPago.add(idxPagto);
                }
                // This is a contains test on the raw text, while efetuarBaixa needs the trimmed
                // text to equal "00" or "BD". For example, "BD00" is not flagged here, yet it
                // stops the posting run.
                if (ocorrencia.indexOf("BD") == -1 && ocorrencia.indexOf("00") == -1) {
                    probleOcorrencia.add(idxPagto);
                }
                // Queued whatever flags were set above; efetuarBaixa decides again whether the
                // entry is posted.
                listaLancto.add(new Lancto(id_regempenho, false, ocorrencia));
                mapIdRegIdxArq.put(id_regempenho, idxArq);
                // The date is keyed by empenho id, so a later line for the same empenho replaces
                // the posting date used for all its queue entries.
                mapIdRegDtBr.put(id_regempenho, componente.Util.parseSqlToBrDate(dtPagto));
            }
            } finally {
                c.close();
            }
        } catch (SQLException ex) {
            Logger.getLogger(DlgBaixaFebraban.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sums the liquidated value of the empenho and round-trips it through parseSqlToBrFloat and
     * parseBrStrToDouble, the same normalisation getVlContaDisponivel applies. Only isPago calls
     * it.
     */
    private double getVlLiquidado(int id_regempenho) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO \n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho;
        double vl_liq = Util.extrairDouble(acesso.getVector(sql).get(0)[0]);
        String trunc = Util.parseSqlToBrFloat(vl_liq);
        vl_liq = componente.Util.parseBrStrToDouble(trunc);
        return vl_liq;
    }

    /**
     * When installment payment is on and the org's state is SP, an empenho counts as paid once
     * non-retention payments reach its liquidated value. For example, liquidated 500 and paid 300
     * gives 200, so not paid. Otherwise any positive non-retention total counts as paid.
     */
    private boolean isPago(int id_regempenho) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO \n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho
                + " \nAND PAGAMENTO_RETENCAO = 'N' ";
        Vector v = acesso.getVector(sql);
        boolean out;
        if (Global.parcelarPagto && Global.Orgao.uf.equals("SP")) {
            double vl_processado = getVlLiquidado(id_regempenho);
            out = (vl_processado - Util.extrairDouble(((Object[]) v.get(0))[0]) <= 0);
        } else {
            out = Util.extrairDouble(((Object[]) v.get(0))[0]) > 0;
        }
        return out;
    }

    /**
     * Queued entries skipped in the current run because their empenho already had a payment; reset
     * at the start of each efetuarBaixa call.
     */
    private Integer contPagos = 0;

    /**
     * Walks listaLancto in order. An entry whose trimmed occurrence is not "00" or "BD", a missing
     * cash day, or an item short of balance stops the whole run with an alert and false. Refund
     * entries go to RestituicaoReceitaMnu.baixarSelecao. Empenho entries have each matching order
     * item inserted as a payment, booked through Contabilizacao, and their order marked BAIXADO.
     * Any exception is reported and returns false.
     */
    private boolean efetuarBaixa() {
        try {
            boolean out = true;
            contPagos = 0;
            for (Lancto lanctoItem : listaLancto) {
                int id_regempenho = lanctoItem.getId();
                String ocorrencia = lanctoItem.getOcorrencia();
                String sql = "";
                // The first entry whose trimmed occurrence is neither "00" nor "BD" ends the run
                // through the else branch at the bottom of the loop.
                if ("00".equals(ocorrencia.trim()) || "BD".equals(ocorrencia.trim())) {
                    sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = " + id_regempenho + " \n"
                            + "AND P.PAGAMENTO_RETENCAO = 'N' ";
                    // An empenho that already has a non-retention payment is skipped and counted,
                    // not posted again. A refund id is no empenho id, so refunds skip this check.
                    if (!lanctoItem.isRestituicao() && acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql) != 0.0) {
                        contPagos++;
                        continue;
                    }
                    // The date recorded at load time is checked against CONTABIL_CAIXA; a missing
                    // cash day stops the run at this entry.
                    String data_cx = mapIdRegDtBr.get(id_regempenho);
                    if (!existeCaixa(data_cx)) {
                        Util.mensagemAlerta("Não existe caixa aberto nesta data (" + data_cx + ")!");

                        return false;
                    }
                    // For a refund entry the id is passed to RestituicaoReceitaMnu.baixarSelecao.
                    // Refund entries stop there and are not run through the payment query below.
                    if (lanctoItem.isRestituicao()) {
                        RestituicaoReceitaMnu.baixarSelecao(id_regempenho, false, acesso, null);
                        continue;
                    }
                    // Items of the current exercise and org on non-retention orders; the next
                    // statement narrows them to the one empenho.
                    String grid_sql = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
                            + "IO.VL_RETENCAO, IO.VALOR, IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_ORDEM, IO.ID_RECURSO, O.ID_CONTA \n"
                            + "FROM CONTABIL_ORDEM_ITEM IO \n"
                            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO \n"
                            + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                            + "INNER JOIN CONTABIL_ORDEM_PAGTO O ON O.ID_ORDEM = IO.ID_ORDEM AND O.ID_EXERCICIO = IO.ID_EXERCICIO \n"
                            + "     AND O.ID_ORGAO = IO.ID_ORGAO \n"
                            + "WHERE IO.ID_EXERCICIO = " + Global.exercicio + " "
                            + "AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n"
                            + "AND O.PAGAMENTO_RETENCAO = 'N' \n";
                    String um_ou_todos = grid_sql;
                    // um registro
                    um_ou_todos += " AND IO.ID_REGEMPENHO = " + id_regempenho + "\n"
                            + "ORDER BY IO.ID_REGEMPENHO";

                    // Two identical queries: qrySaldo is used up by the balance pass and qry by
                    // the posting pass, so every item of this empenho is checked before any of
                    // them is posted.
                    Query qry = acesso.newQuery(um_ou_todos);
                    Query qrySaldo = acesso.newQuery(um_ou_todos);
                    int id_conta;
                    while (qrySaldo.next()) {
                        id_conta = qrySaldo.getInt("ID_CONTA");
                        // Each item is checked against its account's balance on its own, not
                        // summed across items or across entries, and the first shortfall aborts
                        // the run.
                        if (getVlContaDisponivel(id_conta) < qrySaldo.getDouble("VALOR")) {
                            out = false;
                            Util.mensagemAlerta("Existem registros sem saldo para realizar a baixa. \n"
                                    + "Favor providenciar os ajustes necessários antes de executar a baixa");
                            return out;
                        }
                    }                    
                    while (qry.next()) {
                        String id_recurso = qry.getString("ID_RECURSO");
                        int id_ordem = qry.getInt("ID_ORDEM");
                        int id_conta_ordem = qry.getInt("ID_CONTA");
                        // Every item is posted with the one date recorded for this empenho when
                        // the file was loaded.
                        String data = mapIdRegDtBr.get(id_regempenho);


                        // Checked again for each item. Once an earlier item of the same empenho
                        // has inserted a payment, the later items are skipped, including their
                        // BAIXADO update.
                        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = " + id_regempenho + " \n"
                                + "AND P.PAGAMENTO_RETENCAO = 'N' ";
                        if (acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql) != 0.0) {
                            continue;
                        }
                        Query qry_emp;
                        // EMO, SEO, EMR and SER read the budget ficha, and that query returns
                        // TRANSFERE as null. Every other type reads the extra ficha, whose
                        // TRANSFERE and ID_REGPLANO the booking uses below.
                        if (qry.getString("TIPO_DESPESA").equals("EMO") || qry.getString("TIPO_DESPESA").equals("SEO") || qry.getString("TIPO_DESPESA").equals("EMR") || qry.getString("TIPO_DESPESA").equals("SER")) {
                            sql = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA, FH.ID_APLICACAO, E.ADIANTAMENTO,  null AS TRANSFERE \n"
                                    + "FROM CONTABIL_EMPENHO E \n"
                                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                                    + "WHERE ID_REGEMPENHO = " + qry.getString("ID_REGEMPENHO");
                        } else {
                            sql = "SELECT E.ID_EMPENHO, F.NOME, E.ID_FICHA, E.ID_EXTRA, FE.TRANSFERE, FE.ID_REGPLANO \n"
                                    + "FROM CONTABIL_EMPENHO E \n"
                                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND \n\n"
                                    + "     FE.ID_EXERCICIO = E.ID_EXERCICIO AND FE.TIPO_FICHA = E.TIPO_FICHA \n"
                                    + "WHERE ID_REGEMPENHO = " + qry.getString("ID_REGEMPENHO");
                        }
                        qry_emp = acesso.newQuery(sql);
                        // Only the first row of the empenho lookup is read.
                        qry_emp.next();
                        int id_pagto = 0;
                        double vl_retencao = qry.getDouble("VL_RETENCAO") - qry.getDouble("VALOR");
                        // isPago applies the SP installment rule. The BAIXADO update below runs
                        // whether or not a payment is inserted here.
                        if (!isPago(qry.getInt("ID_REGEMPENHO"))) {
                            // VALOR and VL_LIQUIDO both take the item value, with no retention.
                            // The row is dated with the file date converted by brToJavaDate,
                            // posted to the order's account, and gets the latest non-annulled
                            // liquidation id from preencheLiquidacao.
                            sql = "INSERT INTO CONTABIL_PAGAMENTO (ANULACAO, ID_REGEMPENHO, ID_EXERCICIO,\n"
                                    + " ID_ORGAO, DATA, ID_CONTA, DOCUMENTO, HISTORICO, VALOR, VL_LIQUIDO, VL_RETENCAO,\n"
                                    + " ID_RECURSO, COMP_CADASTRO,PAGAMENTO_RETENCAO, ID_ANULACAO, ID_LIQUIDACAO)\n"
                                    + " VALUES ('N', " + qry.getString("ID_REGEMPENHO") + ", " + Global.exercicio + ", " + Util.quotarStr(qry.getString("ID_ORGAO")) + ", "
                                    + Util.quotarStr(componente.Util.brToJavaDate(data)) + ", "
                                    + id_conta_ordem + ", " + Util.quotarStr("OP " + Util.formatar("000", id_ordem)) + ", "
                                    + Util.quotarStr("PAGTO EMP." + qry_emp.getString("ID_EMPENHO") + " " + qry_emp.getString("NOME")) + ", "
                                    + qry.getDouble("VALOR") + ", "
                                    + qry.getDouble("VALOR") + ", 0.0, " + Util.quotarStr(id_recurso) + ", " + Global.Competencia.getValue()
                                    + ",  'N', NULL,"
                                    + preencheLiquidacao(qry.getInt("ID_REGEMPENHO"))
                                    + ")";
                            // The generated key becomes the booking's id_lancto, which ties the
                            // accounting entry to this payment row.
                            id_pagto = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql);

                            // A booking failure is shown but does not remove the inserted payment
                            // or stop the loop, and the order is still marked BAIXADO afterwards.
                            try {
                                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                                lancto.data = data;
                                lancto.id_exercicio = Global.exercicio;
                                lancto.id_lancto = id_pagto;
                                lancto.id_orgao = Global.Orgao.id;
                                // PGO for EMO and SEO, PGR for EMR and SER, PGE for EME and SEE.
                                // Any other type leaves tipo_evento, evento, id_ficha and
                                // id_regplano unset.
                                if (qry.getString("TIPO_DESPESA").equals("EMO") || qry.getString("TIPO_DESPESA").equals("SEO")) {
                                    lancto.tipo_evento = "PGO";
                                    lancto.evento = "PGO";
                                    lancto.id_ficha = qry_emp.getInt("ID_FICHA");
                                    lancto.id_regplano = getId_regplano(qry.getInt("ID_REGEMPENHO"));
                                } else if (qry.getString("TIPO_DESPESA").equals("EMR") || qry.getString("TIPO_DESPESA").equals("SER")) {
                                    lancto.tipo_evento = "PGR";
                                    lancto.evento = "PGR";
                                    lancto.id_ficha = qry_emp.getInt("ID_FICHA");
                                    lancto.id_regplano = getId_regplano(qry.getInt("ID_REGEMPENHO"));
                                } else if (qry.getString("TIPO_DESPESA").equals("EME") || qry.getString("TIPO_DESPESA").equals("SEE")) {
                                    lancto.tipo_evento = "PGE";
                                    lancto.evento = "PGE";
                                    lancto.id_ficha = qry_emp.getInt("ID_EXTRA");
                                    // For extra-budget expenses the plan account is the extra
                                    // ficha's, as in PagtoExtraCad.
                                    lancto.id_regplano = qry_emp.getInt("ID_REGPLANO");
                                }
                                lancto.valor = qry.getDouble("VALOR");
                                lancto.documento = "OP " + Util.formatar("000", id_ordem);
                                lancto.historico = "PAGTO EMP." + qry_emp.getString("ID_EMPENHO") + " " + qry_emp.getString("NOME");
                                lancto.historico_banco = "PAGTO EMP." + qry_emp.getString("ID_EMPENHO") + " " + qry_emp.getString("NOME");
                                lancto.id_conta = id_conta_ordem;
                                lancto.vl_retencao = 0.0;
                                // Holds the extra ficha's TRANSFERE value; it is null for budget
                                // types because their query selects null for it.
                                lancto.tag = qry_emp.getString("TRANSFERE");
                                Contabilizacao.escriturarPagto_inserir(acesso, lancto, Global.gAcesso.getSgbd());
                                // Runs only after the booking call returns without an exception;
                                // empenhos with no advance record are left unchanged.
                                atualizarAdiantamento(qry.getInt("ID_REGEMPENHO"), data, id_conta_ordem);
                            } catch (Exception e) {
                                e.printStackTrace();
                                componente.Util.erro("Falha ao gerar movimento bancário automático! Remova o lançamento e tente novamente.", e.getMessage());
                            }
                        }
                        // Marks the order itself, so an order with several empenhos is updated
                        // once for each item that reaches this point.
                        sql = "UPDATE CONTABIL_ORDEM_PAGTO SET BAIXADO = 'S' WHERE ID_ORDEM = " + id_ordem
                                + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                        if (!acesso.executarSQLDireto(sql)) {
                            // A failed update is reported, and the loop goes on to the next item.
                            componente.Util.erro("Falha ao atualizar ordem de pagamento como baixada ", acesso.getUltimaMensagem());
                        }
                    }
                } else {
                    Util.mensagemAlerta("Existem registros no arquivo que exigem ajustes do setor. \n"
                            + "Favor providenciar estes ajustes antes de executar a baixa");
                    return false;
                }
            }
            // When every queued entry was already paid and no transfer is queued, the run is
            // reported as having nothing to do and returns false. An empty list with no transfers
            // also takes this path, since 0 equals 0.
            if (listaLancto.size() == contPagos && idTransferBaixar.isEmpty()) {
                Util.mensagemAlerta("Todos os registros do arquivo estão pagos!");
                return false;
            }

            return true;
        } catch (Exception ex) {
            Util.erro("Falha ao efetuar baixa.", ex);
            return false;
        }
    }

    /**
     * The available balance is the first value from Funcao.getVlConta minus the second, normalised
     * through the Brazilian number-format round trip. For example, 1500.00 and 200.50 give
     * 1299.50.
     */
    private double getVlContaDisponivel(int id_conta) {
        double[] vl = Funcao.getVlConta(acesso, id_conta, Global.Orgao.id, Global.exercicio);
        double vl_conta = vl[0] - vl[1];
        String trunc = Util.parseSqlToBrFloat(vl_conta);
        vl_conta = componente.Util.parseBrStrToDouble(trunc);
        return vl_conta;
    }

    /**
     * Updates only the first advance found for the empenho in this org and exercise. The release
     * date is set to the payment date D, the due date to D+30 and the final date to D+60, and the
     * paying account's number, agency and bank code are copied in.
     */
    private void atualizarAdiantamento(int id_regempenho, String data, int id_conta) {
        String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_ORGAO, A.ID_REGEMPENHO \n"
                + "FROM CONTABIL_ADIANTAMENTO A \n"
                + "WHERE A.ID_REGEMPENHO = " + id_regempenho + " \n"
                + "AND A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n"
                + "AND A.ID_EXERCICIO = " + Global.exercicio;
        Vector v = acesso.getMatrizPura(sql);
        if (v.size() > 0) {
            // Both dates are derived through somarData, so month and year rollover are handled by
            // the calendar.
            Date dtVcto = somarData(componente.Util.parseBrStrToDate(data), 30);
            Date dtFinal = somarData(dtVcto, 30);
            Object[] linha = (Object[]) v.get(0);
            // Account and agency are stored as "number-digit" and "agency-digit" strings, built by
            // subqueries on the paying account in this org.
            sql = "UPDATE CONTABIL_ADIANTAMENTO SET DT_LIBERACAO=" + Util.parseSqlDate(data, Global.gAcesso.getSgbd()) + ", "
                    + "CONTA_NUMERO = (SELECT CONCAT(NUMERO,'-', DIGITO_CONTA) "
                    + "                                    FROM CONTABIL_CONTA "
                    + "                                    WHERE ID_CONTA = " + id_conta + " "
                    + "                                   AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "), "
                    + "AGENCIA = (SELECT CONCAT(AGENCIA,'-',DIGITO_AGENCIA) "
                    + "                      FROM CONTABIL_CONTA "
                    + "                      WHERE ID_CONTA = " + id_conta + " "
                    + "                     AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "), "
                    + "DT_VENCIMENTO = " + Util.parseSqlDate(dtVcto, Global.gAcesso.getSgbd()) + ", "
                    + "DT_FINAL = " + Util.parseSqlDate(dtFinal, Global.gAcesso.getSgbd()) + ", "
                    + "FEBRABAN = (SELECT CB.FEBRABAN "
                    + "                         FROM CONTABIL_BANCO CB "
                    + "                         INNER JOIN CONTABIL_CONTA CC ON CC.ID_BANCO = CB.ID_BANCO "
                    + "                         WHERE CC.ID_CONTA = " + id_conta + ""
                    + "                         AND CC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ") "
                    + "WHERE ID_ADIANTAMENTO = " + linha[0] + " "
                    + "AND ID_ORGAO = " + Util.quotarStr(linha[1]) + " "
                    + "AND ID_EXERCICIO = " + Global.exercicio;
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar dados no adiantamento", "Falha");
            }
        }
    }

    /**
     * For each queued transfer not yet BAIXADO in this org, inserts a bank transfer with the
     * file's amount, marks the resource transfer BAIXADO and books it through aposInserir. A
     * transfer with no cash day or dated outside the current exercise is skipped with an alert. It
     * returns false only when an exception escapes, so problems with single transfers never keep
     * the dialog open.
     */
    private boolean efetuarBaixaRecurso() {
        try {
            for (int id_transfere : idTransferBaixar) {
                // Date string recorded for this transfer when the file was loaded.
                String data = mapIdTransfDtBr.get(id_transfere);
                String sql = "SELECT T.ID_ORIGEM, T.ID_CONTA_ORIGEM, T.ID_DESTINO, T.ID_CONTA_DESTINO, T.ID_ORDEM, T.ID_TRANSFERE \n"
                        + "FROM CONTABIL_TRANSF_RECURSO T \n"
                        + "WHERE T.BAIXADO <> 'S' AND T.ID_TRANSFERE = " + id_transfere + " \n"
                        + "AND T.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " \n"
                        + "ORDER BY T.ID_TRANSFERE";
                Query qry = acesso.newQuery(sql);
                // No row means the transfer is already BAIXADO or belongs to another org, and it
                // is skipped without notice.
                if (qry.next()) {
                    // The key is generated before the checks below and is not in the INSERT column
                    // list; it reaches the booking only as aposInserir's id_lancto.
                    int chave = acesso.gerarChave("CONTABIL_TRANSF_BANCARIA", "ID_TRANSFERE", "");
                    Double valor = mapIdTransfValor.get(id_transfere);
                    if (!existeCaixa(data)) {
                        Util.mensagemAlerta("Não exite caixa aberto na data " + Util.parseSqlToBrDate(data) + ", para a transferência de recursos " + Util.Texto.strZero(id_transfere, 5));
                        continue;
                    } else if (Util.getAno(Util.extrairDate(data, acesso.getSgbd())) != Global.exercicio) {
                        Util.mensagemAlerta("Transferência de recursos " + Util.Texto.strZero(id_transfere, 5) + " não é do execício corrente!");
                        continue;
                    }
                    // The new bank transfer links back through ID_TRANSF_RECURSO, with
                    // TRANSF_RECURSO 'S', and uses the file amount rather than a stored value.
                    sql = "INSERT INTO CONTABIL_TRANSF_BANCARIA (DATA, ID_EXERCICIO, ID_ORGAO,\n"
                            + " ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO, ID_TIPO, DOCUMENTO, HISTORICO,\n"
                            + " VALOR, COMP_CADASTRO, DUODECIMO, TRANSF_RECURSO, ID_TRANSF_RECURSO)\n VALUES ("
                            + Util.quotarStr(componente.Util.brToJavaDate(data)) + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", "
                            + Util.quotarStr(qry.getString("ID_ORIGEM")) + ", " + Util.quotarStr(qry.getString("ID_CONTA_ORIGEM")) + ", "
                            + Util.quotarStr(qry.getString("ID_DESTINO")) + ", "
                            + Util.quotarStr(qry.getString("ID_CONTA_DESTINO"))
                            + ", 1, 'TRANSF.AUTOMATICA', 'TRANF. RECURSOS (ARQUIVO BANCO) ORDEM PAGTO " + qry.getString("ID_ORDEM") + "', "
                            + valor + "," + Global.Competencia.getValue() + ", 'OUTRAS', 'S', " + id_transfere + ")";
                    // An insert failure is reported and skips this transfer. An update failure is
                    // reported, and the bookkeeping in aposInserir still runs.
                    if (!acesso.executarSQLDireto(sql)) {
                        componente.Util.erro("Falha ao efetuar baixa do transferencia No. " + qry.getString("ID_TRANSFERE"), acesso.getUltimaMensagem());
                        continue;
                    }
                    sql = "UPDATE CONTABIL_TRANSF_RECURSO SET BAIXADO = 'S' WHERE ID_TRANSFERE = " + id_transfere
                            + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    if (!acesso.executarSQLDireto(sql)) {
                        componente.Util.erro("Falha ao atualizar transferencia como baixada ", acesso.getUltimaMensagem());
                    }
                    // Books the movement between the origin and destination accounts with the file
                    // amount and the key generated above.
                    aposInserir(qry.getInt("ID_CONTA_ORIGEM"), qry.getInt("ID_CONTA_DESTINO"), valor, chave, data);
                }
            }
            return true;
        } catch (Exception ex) {
            Util.erro("Falha ao efetuar baixa.", ex);
            return false;
        }
    }

    /**
     * One queued posting: an id, whether it is a refund entry, and the occurrence text from the
     * file line.
     */
    private class Lancto {

        private Integer id;
        private Boolean restituicao;
        private String ocorrencia;

        public Lancto(Integer id, Boolean restituicao, String ocorrencia) {
            this.id = id;
            this.restituicao = restituicao;
            this.ocorrencia = ocorrencia;
        }

        /**
         * Leaves restituicao and ocorrencia null while efetuarBaixa reads both, so every entry
         * added to listaLancto here uses the three-argument constructor.
         */
        public Lancto(Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        /**
         * Returns the boxed flag, which efetuarBaixa negates and so unboxes.
         */
        public Boolean isRestituicao() {
            return restituicao;
        }

        public void setRestituicao(Boolean restituicao) {
            this.restituicao = restituicao;
        }

        public String getOcorrencia() {
            return ocorrencia;
        }

        public void setOcorrencia(String ocorrencia) {
            this.ocorrencia = ocorrencia;
        }
    }

    /**
     * Builds a TRB transfer booking between two accounts of the same org and passes it to
     * Contabilizacao.escriturarTransferencia_inserir. The text for the history line names both
     * account ids. Any exception from the booking is shown to the user, and the caller then goes
     * on with the next transfer.
     */
    private void aposInserir(int id_conta_origem, int id_conta_destino, double valor, int id_lancto, String data) {
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.id_conta_origem = id_conta_origem;
        lancto.id_conta_destino = id_conta_destino;
        lancto.data = data;
        lancto.historico = "TRANSF.AUTOMATICA - Banco origem: " + id_conta_origem + " Banco destino: " + id_conta_destino;
        lancto.tipo_evento = "TRB";
        lancto.evento = "1";
        lancto.valor = valor;
        lancto.id_origem = Global.Orgao.id;
        lancto.id_destino = Global.Orgao.id;
        // Plan ids come from getId_regplano applied to each account id; a RuntimeException from it
        // reaches efetuarBaixaRecurso's catch.
        lancto.id_plano_destino = getId_regplano(lancto.id_conta_destino);
        lancto.id_plano_origem = getId_regplano(lancto.id_conta_origem);
        lancto.id_orgao = Global.Orgao.id;
        lancto.id_exercicio = Global.exercicio;
        lancto.id_lancto = id_lancto;
        lancto.documento = "TRANSF.AUTOMATICA";
        try {
            try {
                Contabilizacao.escriturarTransferencia_inserir(acesso, lancto, Global.gAcesso.getSgbd());
            } catch (Exception ex) {
                ex.printStackTrace();
                componente.Util.erro("Falha ao gerar movimento bancário da transferência! Remova o lançamento e tente novamente.", ex.getMessage());
            }
        } catch (Contabilizacao.ContabilizacaoException e) {
            e.printStackTrace();
            componente.Util.mensagemInformacao("Nao foi possível fazer os lançamentos no movimento bancário.\n\nMotivo: " + e.getMessage());
        }
    }

    /**
     * True when CONTABIL_CAIXA has a row for this date and org. The date string is converted by
     * parseSqlDate for the current database dialect.
     */
    private boolean existeCaixa(String data) {
        String sql = "SELECT DATA FROM CONTABIL_CAIXA \n"
                + "WHERE DATA = " + Util.parseSqlDate(data, Global.gAcesso.getSgbd()) + " \n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        Vector matriz = acesso.getVector(sql);
        if (matriz.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds days through the calendar, so month and year rollover are handled; for example, day 20
     * plus 30 lands in the following month.
     */
    private Date somarData(Date dt, int quant) {
        GregorianCalendar dt_pagto = new GregorianCalendar();
        dt_pagto.setTime(dt);
        dt_pagto.add(GregorianCalendar.DAY_OF_MONTH, quant);
        return dt_pagto.getTime();
    }

    /**
     * Returns the ID_DESPESA code of the empenho's subelement, or "0" when none matches. Query
     * errors are rethrown as RuntimeException for the callers' catch blocks to report.
     */
    private String getSubelemento(int id_regempenho) {
        String sql = "SELECT D.ID_DESPESA FROM CONTABIL_DESPESA D\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_SUBELEMENTO = D.ID_REGDESPESA\n"
                + "WHERE E.ID_REGEMPENHO = " + id_regempenho;
        try {
            Query qry = acesso.newQuery(sql);
            String out;
            if (qry.next()) {
                out = qry.getString(1);
            } else {
                out = "0";
            }
            return out;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Resolves the plan account for an empenho and returns -1 when no row matches. getSubelemento
     * runs in both branches, though only the pre-2013 query uses its result.
     */
    private int getId_regplano(int id_regempenho) {
        String id_subelemento = getSubelemento(id_regempenho);
        String sql;
        // Before exercise 2013, the plan row is found at level 6 by prefixing '3' to the first 8
        // characters of the despesa code. From 2013 on it is the despesa's own ID_REGPLANO.
        if (Global.exercicio < 2013) {
            sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n"
                    + "WHERE P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);
        } else {
            sql = "SELECT D.ID_REGPLANO FROM CONTABIL_EMPENHO E\n\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON d.ID_REGDESPESA = e.ID_SUBELEMENTO\n\n"
                    + "WHERE e.ID_REGEMPENHO = " + id_regempenho;
        }

        try {
            Query qry = acesso.newQuery(sql);
            int id_regplano;
            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                id_regplano = -1;
            }
            return id_regplano;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Modal dialog. acesso is stored before initComponents, and then one renderer is installed for
     * each table; both read the problem sets by row index.
     */
    public DlgBaixaFebraban(java.awt.Window parent, Acesso acesso) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // File rows: the account-mismatch colour takes precedence over the invalid-file
                // red. Other rows have the colours cleared, because one renderer instance is
                // reused for every cell.
                if (arqContaInvalida.contains(row)) {
                    comp.setBackground(new Color(153, 153, 0));
                } else if (arqInvalido.contains(row)) {
                    comp.setBackground(Color.red);
                    comp.setForeground(Color.white);
                } else {
                    if (!isSelected) {
                        comp.setBackground(null);
                    }
                    comp.setForeground(null);
                }
                return comp;
            }
        };
        // One renderer instance is set on every column of tblArquivo, so a flagged file row is
        // coloured across its full width.
        for (int i = 0 ; i < tblArquivo.getColumnCount() ; i++){
            tblArquivo.getColumnModel().getColumn(i).setCellRenderer(dtcr);
        }
        
        dtcr = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Columns 6 and 7 hold Double amounts, which are turned into Brazilian-format text
                // before the default rendering.
                if (column >= 6 && column <= 7) {
                    value = componente.Util.parseSqlToBrFloat(value);
                }
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Only the first matching flag colours a row, checked in this order: account
                // problem, already paid, no balance, value mismatch, occurrence problem. For
                // example, a row that is both paid and short of balance shows blue.
                if (problemaConta.contains(row)) {
                    comp.setBackground(new Color(153, 153, 0));
                } else if (jaPago.contains(row)) {
                    comp.setBackground(Color.blue);
                    comp.setForeground(Color.white);
                } else if (semSaldo.contains(row)) {
                    comp.setBackground(Color.red);
                    comp.setForeground(Color.white);
                } else if (inconsistenciaValor.contains(row)) {
                    comp.setBackground(Color.orange);
                } else if (probleOcorrencia.contains(row)) {
                    comp.setBackground(Color.black);
                    comp.setForeground(Color.white);
                } else {
                    // The isSelected guard keeps the selection highlight on unflagged rows. The
                    // foreground is always reset, so white text from a flagged row does not carry
                    // into the next cell this shared component paints.
                    if (!isSelected) {
                        comp.setBackground(null);
                    }
                    comp.setForeground(null);
                }
                // Alignment is set on the renderer, which is the returned component: empenho and
                // amounts right, supplier left, the rest centred.
                switch (column) {
                    case 0:
                    case 6:
                    case 7:
                        setHorizontalAlignment(RIGHT);
                        break;
                    case 4:
                        setHorizontalAlignment(LEFT);
                        break;
                    default:
                        setHorizontalAlignment(CENTER);
                }
                return comp;
            }
        };
        for (int i = 0 ; i < tblPagto.getColumnCount() ; i++){
            tblPagto.getColumnModel().getColumn(i).setCellRenderer(dtcr);
        }
        
        // Positioned last, after the layout has been packed and the renderers installed.
        setLocationRelativeTo(parent);
    }

    /**
     * Disposes the dialog; tables and queues go with it, and nothing is posted.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Returns the highest non-annulled liquidation id of the empenho, which the payment INSERT
     * uses as ID_LIQUIDACAO. It stays 0 when next() finds no row.
     */
    private Integer preencheLiquidacao(int id_regempenho) {
        int id_liquidacao = 0;        
        String sql = "SELECT MAX(id_liquidacao) FROM CONTABIL_LIQUIDACAO\n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho + "\n"
                + "AND ANULACAO = 'N'";
        Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            id_liquidacao = qry.getInt(1);
        }
        return id_liquidacao;        
    }
}
