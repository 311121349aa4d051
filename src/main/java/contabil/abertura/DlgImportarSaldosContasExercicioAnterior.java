/*
 * Shows a modal dialog that carries bank-account balances from the previous exercise into the
 * current one for the organ in Global.Orgao. Choosing a year in the combo first checks whether
 * carry-over movements already exist for the current exercise. If none exist, it lists each
 * account of the organ whose balance from Funcao.getVlConta is nonzero. Pressing Importar writes
 * one movement per listed row into CONTABIL_MOVIMENTO_BANCO in a single transaction, then closes
 * the dialog. The table model is the state shared by these steps, and callers read isVerifica
 * after the dialog closes to learn whether the import committed.
 */
package contabil.abertura;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyLinkLabel;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

public class DlgImportarSaldosContasExercicioAnterior extends JDialog {

    /**
     * Database access supplied by the caller; the queries, the balance lookups and the
     * transactions in preencherTabela and importar all go through it.
     */
    private Acesso acesso;
    private EddyTableModel mdlPrincipal;
    /**
     * Set to true only after importar commits; the owner reads it through isVerifica once the
     * modal dialog returns.
     */
    private boolean verifica = false;
    private JButton jButton1;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel labAjuda1;
    private JTable tblPrincipal;
    private JComboBox txtExercicio;

    /**
     * Offers a blank entry plus the most recent exercise below Global.exercicio, so only the
     * immediately preceding year can be picked; with no earlier exercise the combo holds just the
     * blank.
     */
    private void preencherExercicios() {
        String sql = "select first 1 ID_EXERCICIO from EXERCICIO where ID_EXERCICIO < " + Global.exercicio + "\n"
                + "order by 1 desc";
        Vector<Object[]> v = acesso.getVector(sql);

        // Added first so the combo starts with nothing selected; a null selection makes both the
        // listener and the Importar button skip all database work.
        txtExercicio.addItem(null);
        for (Object[] obj : v) {
            txtExercicio.addItem(obj[0]);
        }
    }

    public DlgImportarSaldosContasExercicioAnterior(Acesso acesso, java.awt.Frame parent) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(parent);
        // The combo is filled before mdlPrincipal is assigned; because the blank first item leaves
        // no selection, txtExercicioActionPerformed, which uses mdlPrincipal, is not fired during
        // this call.
        preencherExercicios();
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
    }

    /**
     * Defines the four columns whose indexes the rest of the class relies on: column 0 holds the
     * Integer account id and column 3 the balance as a formatted string, both read back in
     * importar.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Id. conta");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Banco");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Número");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // Preferred widths by column index; the loop reads t[i] for each column, so adding a
        // column needs a matching width here.
        int t[] = new int[]{30, 130, 130, 45};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }

    /**
     * Lists every account of the current organ, then drops those whose balance in id_exercicio is
     * zero, so the table keeps only accounts with something to carry over.
     */
    private void preencherTabela(int id_exercicio) {
        String sql = "select C.ID_CONTA, B.NOME, C.NUMERO from CONTABIL_CONTA C\n"
                + "inner join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                + "where C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "order by C.ID_CONTA";
        
        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            while(rs.next()) {
                EddyTableModel.Row r = mdlPrincipal.addRow();
                r.setCellData(0, rs.getInt(1));
                r.setCellData(1, rs.getString(2));
                r.setCellData(2, rs.getString(3));
                // One balance lookup per account; the first entry of the returned array minus the
                // second gives the balance.
                double vlconta[] = Funcao.getVlConta(acesso, rs.getInt(1), Global.Orgao.id, id_exercicio);

                double saldo = vlconta[0] - vlconta[1];
                // The row is added before the balance is known and removed again when it comes out
                // zero, e.g. 400.00 - 400.00.
                if (saldo == 0) {
                    mdlPrincipal.removeRow(r);
                } else {
                    // Stored as a Brazilian-format string, which importar parses back with
                    // parseBrStrToDouble.
                    r.setCellData(3, Util.parseSqlToBrFloat(saldo));
                }
                // Negative balances, e.g. 150.00 - 200.00 = -50.00, stay in the list but are
                // painted white on red.
                if (saldo < 0) {
                    r.setRowBackground(Color.RED);
                    r.setRowForeground(Color.WHITE);
                }
            }
            // Rows were changed through the model directly, so the table is told to refresh once
            // after the loop.
            mdlPrincipal.fireTableDataChanged();
            rs.getStatement().close();
        } catch(SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            // A failure while closing is only printed, so it cannot replace an exception already
            // thrown by the query.
            try {
                c.close();
            } catch(SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Counts movements of the current exercise and organ flagged TRANSF_ANTERIOR = 'S', the flag
     * importar writes, so a nonzero count means a carry-over was already recorded.
     */
    private boolean possuiSaldosContasExercicioAnterior(EddyConnection c, int id_exercicio) throws SQLException {
        String sql =
                "select count(*) from CONTABIL_MOVIMENTO_BANCO "
                + "where ID_EXERCICIO = " + Global.exercicio
                + " and TRANSF_ANTERIOR = 'S'"
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        // count(*) returns one row even when nothing matches, so next() is called without checking
        // its result.
        rs.next();
        int qtde = rs.getInt(1);
        rs.getStatement().close();
        return qtde != 0;
    }

    /**
     * Writes one bank movement per table row, dated January 1 of the current exercise, inside one
     * transaction committed only after the last insert.
     */
    private void importar(int id_exercicio) {
        Global.cadastrarCaixa(acesso, "01/01/" + Global.exercicio);
        EddyConnection c = null;
        // Progress runs from 0 to the row count and advances once per row in the loop below.
        DlgProgresso dlg = new DlgProgresso(this, 0, mdlPrincipal.getRowCount());
        dlg.getLabel().setText("Importando saldo de contas...");
        dlg.setVisible(true);

        // On SQL Server the ID_REGBANCO column and its thirteenth placeholder are left out;
        // otherwise the key comes from the GEN_MOVIMENTO_BANCO generator, so the statement text
        // and the parameter code below must use the same test.
        String sql_insert = "insert into CONTABIL_MOVIMENTO_BANCO (ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, "
                + "VALOR, DOCUMENTO, HISTORICO, TRANSF_ANTERIOR, COMP_CADASTRO" + (acesso.getSgbd().equals("sqlserver") ? "" : " , ID_REGBANCO ")
                + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + (acesso.getSgbd().equals("sqlserver") ? "" : ", ?") + ")";

        try {
            c = acesso.novaTransacao();

            for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
                dlg.setProgress(i);
                PreparedStatement ps = c.prepareStatement(sql_insert);

                int id_conta = (Integer) mdlPrincipal.getCellAt(i, 0).getData();
                // Column 3 holds the formatted string set in preencherTabela, so it is parsed back
                // into a number here.
                double vl = Util.parseBrStrToDouble((String) mdlPrincipal.getCellAt(i, 3).getData());
                int chave = 0;

                ps.setInt(1, Global.exercicio);
                ps.setString(2, Global.Orgao.id);
                // Parsing the fixed dd/MM/yyyy text gives midnight of January 1 of
                // Global.exercicio; the same Date feeds both the movement date and the competence
                // in parameter 12.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date dt;
                try {
                    dt = sdf.parse("01/01/" + Global.exercicio);
                } catch (ParseException ex) {
                    throw new RuntimeException(ex);
                }
                ps.setDate(3, new java.sql.Date(dt.getTime()));
                // TIPO TRS, ESPECIE D and TRANSF_ANTERIOR S mark the row as a carry-over; the last
                // flag is what possuiSaldosContasExercicioAnterior counts.
                ps.setString(4, "TRS");
                ps.setObject(5, null);
                ps.setInt(6, id_conta);
                ps.setString(7, "D");
                ps.setDouble(8, vl);
                ps.setString(9, null);
                // The history text records the source exercise chosen in the combo.
                ps.setString(10, "Transferência de saldo do exercício anterior (" + id_exercicio + ").");
                ps.setString(11, "S");
                ps.setInt(12, Global.Competencia.obterCompetencia(dt));

                if (!acesso.getSgbd().equals("sqlserver")) {
                    chave = Acesso.generator(c, "GEN_MOVIMENTO_BANCO");
                    ps.setInt(13, chave);
                }
                ps.executeUpdate();
            }

            // Commit happens once after every row is inserted, so a failure on any row leaves none
            // of them stored.
            c.commit();
            Util.mensagemInformacao("Importação concluída!");
            setVerifica(true);
        } catch(Exception ex) {
            try {
                c.rollback();
            } catch(SQLException ex2) {
                ex2.printStackTrace();
            }
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch(SQLException ex) {
                ex.printStackTrace();
            }
            // Both the progress dialog and this dialog are disposed after success and after
            // failure alike.
            dlg.dispose();
            dispose();
        }
    }

    public boolean isVerifica() {
        return verifica;
    }

    public void setVerifica(boolean verifica) {
        this.verifica = verifica;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel1 = new JLabel();
        txtExercicio = new JComboBox<>();
        jButton1 = new JButton();
        labAjuda1 = new EddyLinkLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importação de saldos de contas de exercícios anteriores");

        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        jLabel1.setText("Exercício:");

        txtExercicio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtExercicioActionPerformed(evt);
            }
        });

        jButton1.setFont(new Font("Dialog", 0, 11));
        jButton1.setText("Importar");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jScrollPane1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, 56, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // The combo holds Integer years or the blank null entry; null means no previous exercise
        // was chosen.
        Integer exercicio = (Integer) txtExercicio.getSelectedItem();
        if (exercicio != null) {
            importar(exercicio);
        } else {
            Util.mensagemAlerta("Não há nada para importar!");
        }
    }

    private void txtExercicioActionPerformed(ActionEvent evt) {
        Integer exercicio = (Integer) txtExercicio.getSelectedItem();
        // Rows are cleared first, so choosing the blank entry or a year that already has a
        // carry-over leaves the table empty.
        mdlPrincipal.clearRows();
        if (exercicio != null) {
            try {
                // Uses the shared connection from acesso rather than a new transaction; when a
                // carry-over already exists the list is not loaded, so the same balances are not
                // offered again.
                if (possuiSaldosContasExercicioAnterior(acesso.getEddyConexao(), exercicio)) {
                    Util.mensagemAlerta("Há saldos de contas no exercício atual!");
                } else {
                    preencherTabela(exercicio);
                }
            } catch(SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Opens the help page for this screen through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Importação de Saldos de Contas Bancarias de Exercícios Anteriores");
    }
}
