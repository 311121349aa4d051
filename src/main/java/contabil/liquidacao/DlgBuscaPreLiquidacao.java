package contabil.liquidacao;

import componente.EddyConnection;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * Search dialog for pre-liquidations that match one commitment and value. When exactly one match
 * exists, it hands it to the callback without ever showing itself.
 */
public class DlgBuscaPreLiquidacao extends HotkeyDialog {

    private Callback callback;
    private boolean ok = false;
    private EddyTableModel dadosMaterial = new EddyTableModel();
    protected String id_orgao;
    protected EddyConnection transacao;
    /**
     * Parallel to the table rows: index i holds the PreLiquidacao for row i, and btnOk relies on
     * that alignment.
     */
    private ArrayList chavesItens = new ArrayList(50);
    private double valor;
    private int id_exercicio;
    private int empenho;
    private int id_liquidacao;



    public class PreLiquidacao {
        public int id;
    }
    
    public static abstract class Callback {

        /**
         * Receives null when the dialog closes without Ok, or when Ok is pressed with no row
         * selected.
         */
        public abstract void acao(PreLiquidacao peLiquidacao);
    }


    private void fechar() {
        dispose();
    }

    private void iniciarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID");
        c.setAlign(JLabel.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        dadosMaterial.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(JLabel.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        dadosMaterial.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(java.sql.Types.VARCHAR);
        dadosMaterial.addColumn(c);
        tblPrincipal.setModel(dadosMaterial);
        int[] tamanhoColunas = {320, 320, 320};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Cleared when the automatic selection path has already answered or found nothing, so a later
     * setVisible(true) from the caller shows nothing.
     */
    private boolean exibir = true;

    public void setBusca(String busca) {
        buscar(true);
    }

    @Override
    public void setVisible(boolean b) {
        // Showing is suppressed once exibir is false; hiding is ignored entirely.
        if (b == true && exibir) {
            super.setVisible(true);
        }
    }

    public DlgBuscaPreLiquidacao(EddyConnection transacao,String id_orgao ,Callback callback, double valor,int id_exercicio,int empenho,int id_liquidacao) {
        this(null, transacao, id_orgao,callback,valor,id_exercicio,empenho,id_liquidacao);
    }

    public DlgBuscaPreLiquidacao(java.awt.Frame parent, EddyConnection transacao, String id_orgao, Callback callback,double valor,int id_exercicio,int empenho,int id_liquidacao) {
        super(parent, true);
        this.id_orgao = id_orgao;
        this.transacao = transacao;
        initComponents();
        setSize(600, 400);
        this.callback = callback;
        this.empenho = empenho;
        this.id_exercicio = id_exercicio;
        this.empenho = empenho;
        this.valor = valor;
        this.id_liquidacao = id_liquidacao;
        super.centralizar();
        iniciarTabela();
        // Runs the first search synchronously inside the constructor, so the callback may already
        // have fired before the constructor returns.
        buscar();
        pbProgresso.setVisible(false);
    }

    protected void aposLinhaSerInserida(EddyTableModel.Row linha, PreLiquidacao preLiquidacao) {
    }
    private Thread thread = null;

    private void buscar() {
        buscar(true);
    }

    /**
     * With selecionarPrimeiroEFechar true, the query runs on the calling thread and resolves a 0-
     * or 1-row result immediately. Otherwise it fills the table on a background thread.
     */
    private void buscar(final boolean selecionarPrimeiroEFechar) {
        int mes = Global.Competencia.mes;
        // Lists unliquidated pre-liquidations of this commitment with exactly this value. The
        // whole result is empty if id_liquidacao already has one, and it is limited to months
        // before the current competence month except in month 1.
        final String sql = "SELECT ID_PRELIQUIDACAO, DATA, VALOR FROM CONTABIL_PRELIQUIDACAO \n" +
        " WHERE ID_LIQUIDACAO IS NULL AND ID_REGEMPENHO = " + empenho +
        " AND VALOR = " + String.valueOf(valor) +
        "\n AND (SELECT COUNT(ID_PRELIQUIDACAO) FROM CONTABIL_PRELIQUIDACAO WHERE ID_LIQUIDACAO = "
        + id_liquidacao + ") < 1" + (mes == 1 ? "" : "\nAND EXTRACT(MONTH FROM DATA) < " + mes );

        // Only sets the old thread's flag (see interrupt below); that thread stops at its next row
        // check.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        final String sql_ = sql;
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;
        thread = new Thread() {
            private boolean interrompido = false;

            // Overridden to just set a flag. The loop below polls it between rows, and the JVM
            // thread is never actually interrupted.
            @Override
            public void interrupt() {
                this.interrompido = true;
            }

            public void run() {
                dadosMaterial.clearRows(true);
                chavesItens.clear();
                ResultSet qry = null;
                pbProgresso.setVisible(true);
                try {
                    qry = transacao.createEddyStatement().executeQuery(sql_);
                    int idx = 0;
                    while (!interrompido && qry.next()) {
                        // A second row means the automatic pick is impossible. The search restarts
                        // in the background, in list mode, and reloads every row.
                        if (selecionarPrimeiroEFechar_ && idx > 0) {
                            buscar(false);
                            return;
                        }
                        EddyTableModel.Row r = dadosMaterial.addRow(false);
                        r.setCellData(0, qry.getInt(1));
                        r.setCellData(1, Util.parseSqlToBrDate(qry.getDate(2)));
                        r.setCellData(2, Util.parseSqlToBrFloat(qry.getDouble(3)));
                        PreLiquidacao re = new PreLiquidacao();
                        re.id = qry.getInt(1);
                        chavesItens.add(re);
                        aposLinhaSerInserida(r, re);
                        // Both arguments read idx before the increment, so exactly one row is
                        // announced, and idx then moves to the next index.
                        dadosMaterial.fireTableRowsInserted(idx, idx++);
                    }
                    // Exactly one match: it is returned at once and the dialog closes without
                    // being shown.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        exibir = false;
                        ok = true;
                        callback.acao((PreLiquidacao) chavesItens.get(0));
                        fechar();
                    }
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() < 1) {
                        exibir = false;
                        fechar();
                    }
                    // A flagged thread leaves both the progress bar and the thread field alone,
                    // since they belong to its replacement.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                } catch (Exception e) {
                    // In the synchronous path, this propagates out of buscar and out of the
                    // constructor.
                    throw new RuntimeException(e);
                } finally {
                    try {
                        if (qry != null) {
                            // Closes the statement, not just the result set; it runs for every
                            // exit path, including the early return above.
                            qry.getStatement().close();
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        if (selecionarPrimeiroEFechar) {
            // run() instead of start() is what makes the first search synchronous.
            thread.run();
        } else {
            thread.start();
        }
    }

    protected void eventoF5() {
        // F5 acts exactly like the Ok button.
        btnOkActionPerformed(null);
    }

    protected javax.swing.JPanel pnlBaixo;
    protected javax.swing.JPanel pnlExtra;
    private javax.swing.JButton btnOk;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JLabel lblTexto;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JProgressBar pbProgresso;

    private javax.swing.JPanel pnlCentro;

    private javax.swing.JPanel pnlCorpo;

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        pnlBaixo = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        jPanel2 = new javax.swing.JPanel();
        lblTexto = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        pnlExtra = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }

            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        tblPrincipal.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(tblPrincipal);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setBackground(new java.awt.Color(250, 250, 250));
        btnOk.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnOk.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        pbProgresso.setIndeterminate(true);
        pbProgresso.setVisible(false);

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(btnOk)
                    .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        lblTexto.setText("Busca de pré-liquidações");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        pnlExtra.setOpaque(false);
        pnlExtra.setLayout(new java.awt.BorderLayout());

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lblTexto)
                    .add(pnlExtra, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlExtra, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)
                .add(2, 2, 2))
        );

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>

    private void formComponentShown(java.awt.event.ComponentEvent evt) {
    }

    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        // Closing without Ok reports a null selection. Ok sets ok first, so it never gets a
        // second, null call.
        if (callback != null && ok == false) {
            callback.acao(null);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void formWindowActivated(java.awt.event.WindowEvent evt) {
    }

    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {
        if (callback != null) {

            if (tblPrincipal.getSelectedRow() != -1) {
                // The selected view row is used as a list index directly, which holds only while
                // the table rows keep their insertion order.
                callback.acao((PreLiquidacao) chavesItens.get(tblPrincipal.getSelectedRow()));
            } else {
                callback.acao(null);
            }
        }
        // Set before fechar() so that the close handler does not also send null.
        ok = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        fechar();
    }
}
