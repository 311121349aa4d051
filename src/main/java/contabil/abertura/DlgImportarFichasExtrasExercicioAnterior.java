/*
 * Shows a modal dialog that lists the previous year's extra-budget fichas for the current organ,
 * excluding TIPO_FICHA 'O', each with a recomputed closing balance, and copies them into the
 * current year. When the window opens, preencherTabela loads the rows for Global.exercicio - 1.
 * Each balance is VL_ANTERIOR plus receipts, minus cancellations and payments, with the three
 * amounts taken from getReceita, getCancelado and getPagamento. Importar runs importar, which
 * works in one transaction: it optionally deletes the current year's fichas, then inserts a copy
 * of each listed ficha with the current year, the table balance as VL_ANTERIOR and a remapped
 * account, and commits. Remover deletes the current year's fichas and reloads the table; verifica
 * turns true after a successful import.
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
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class DlgImportarFichasExtrasExercicioAnterior extends JDialog {
    private Acesso acesso;
    private EddyTableModel mdlPrincipal;
    /**
     * Stays false until importar commits; isVerifica exposes it to the code that opened the
     * dialog.
     */
    private boolean verifica = false;
    private JButton jButton1;
    private JButton jButton2;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel labAjuda1;
    private JTable tblPrincipal;

    /**
     * Asks acesso.getVector for every exercise id below Global.exercicio, newest first.
     */
    private void preencherExercicios() {
        String sql = "SELECT ID_EXERCICIO \n"
                + "FROM EXERCICIO \n"
                + "WHERE ID_EXERCICIO < "+Global.exercicio+"\n"
                + "ORDER BY 1 DESC";
        acesso.getVector(sql);
    }

    /**
     * initComponents must run first, because it creates tblPrincipal and gives it the
     * EddyTableModel that is cast here. Columns are added only after mdlPrincipal is set. Rows are
     * loaded later, in formWindowOpened, not here.
     */
    public DlgImportarFichasExtrasExercicioAnterior(Acesso acesso, Frame parent) {
        super(parent, true);
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(parent);
        preencherExercicios();
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
    }

    /**
     * Column order fixes the indexes used elsewhere: setCellData 0 to 4 in preencherTabela,
     * getValueAt(i, 0) for the ficha id and getValueAt(i, 4) for the balance in importar.
     */
    private void inicializarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cód. ficha");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo ficha");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Plano de Conta");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        mdlPrincipal.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // Widths are matched to columns by position, so the array needs at least as many entries
        // as the five columns added above.
        int[] t = {30, 15, 130, 130, 45};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }
    
    /**
     * Returns the cancelled amount for one extra ficha in the given organ and year. For title 1 it
     * sums variations whose ficha is one of a fixed id set, or has an event debiting or crediting
     * an account in conta, and negates the sum. Any other title sums the variations with
     * TIPO_FICHA 'E'.
     */
    private double getCancelado(int idFicha, int id_titulo, String id_orgao, int id_exercicio) {
        // EXTRACT(MONTH) only yields 1 to 12, so the filter keeps every dated row of the year; a
        // row with null DATA fails the comparison and is left out.
        String condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
        String conta = "";
        EddyConnection transacao = acesso.getEddyConexao();
        // From 2017 on, the account list comes from Funcao.getListaContaCorrente; earlier years
        // use a fixed pair of codes. The list is pasted raw into IN (...), so it must be
        // comma-separated quoted codes, as the fallback is.
        if(id_exercicio >= 2017) {
            conta = Funcao.getListaContaCorrente(transacao, "17", id_exercicio);
        } else{
            conta = "'631990000', '632910100'";
        }
        String sql;
        if (id_titulo == 1) {
            // Only this branch negates the sum; the other branch returns it as stored. Both
            // results are subtracted from the balance in preencherTabela.
            sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V \n"
                    + "WHERE (V.ID_FICHA IN (8,50,53,54) or EXISTS (SELECT 1 FROM CONTABIL_EVENTO ev\n"
                    + "LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
                    + "WHERE ev.ID_FICHA = V.ID_FICHA AND (PD.id_plano in (" + conta + ") or  PC.id_plano in (" + conta + "))) )\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND V.ID_EXERCICIO = " + id_exercicio + condicao + "\n"
                    + "AND ID_EXTRA = " + idFicha;
        } else {
            sql = "SELECT SUM(VALOR) FROM CONTABIL_VARIACAO \n"
                    + "WHERE TIPO_FICHA = 'E'\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND ID_EXTRA = " + idFicha + condicao;
        }
        // An aggregate without GROUP BY always returns exactly one row, so get(0) exists. Its
        // value is SQL null when nothing matches, and that null goes to Util.extrairDouble as is.
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums receipt postings of types REE and REA booked to this extra ficha in the organ and year.
     * The result is added to the balance in preencherTabela.
     */
    public double getReceita(int idFicha, String id_orgao, int id_exercicio) {
        String condicao = "";
        condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA \n"
                + "WHERE TIPO IN ('REE', 'REA') AND TIPO_FICHA = 'E'\n"
                + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND ID_EXTRA = " + idFicha + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums payments on commitments tied to the ficha through E.ID_EXTRA, filtering organ and year
     * on the payment, not the commitment. Title 1 takes expense types EMR, SER, ERA and SRA with
     * no TIPO_FICHA filter. Other titles take EME, SEE, EEA and SEA, limited to TIPO_FICHA 'E'.
     */
    public double getPagamento(int idFicha, int titulo, String id_orgao, int id_exercicio) {
        String condicao = "";
        condicao = " AND EXTRACT(MONTH FROM P.DATA) <= 12";
        String sql;
        if (titulo == 1) {
            sql = "SELECT SUM(P.VALOR) \n"
                    + "FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "WHERE P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'ERA', 'SRA') \n"
                    + "AND E.ID_EXTRA = " + idFicha + condicao;
        } else {
            sql = "SELECT SUM(P.VALOR) \n"
                    + "FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "WHERE E.TIPO_FICHA = 'E' \n"
                    + "AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND E.TIPO_DESPESA IN ('EME', 'SEE', 'EEA', 'SEA') \n"
                    + "AND E.ID_EXTRA = " + idFicha + condicao;
        }
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    private void preencherTabela(int id_exercicio) {
        DlgProgresso dlg = new DlgProgresso(this, 0, 0);
        dlg.getLabel().setText("Carregando fichas extras...");
        dlg.setVisible(true);

        // Both F.NOME and P.NOME are selected, which is why columns 2 to 4 are read by position
        // below. F.VL_ANTERIOR is the opening balance, and F.ID_TITULO picks the query branch in
        // getCancelado and getPagamento.
        String sql = "SELECT F.ID_EXTRA, F.TIPO_FICHA, F.NOME, P.NOME, F.VL_ANTERIOR, F.ID_TITULO \n"
                + "\n"
                + "FROM CONTABIL_FICHA_EXTRA F\n"
                + "\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO\n"
                + "\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND F.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND TIPO_FICHA <> 'O'";
        EddyConnection c = null;
        try {
            // Only the main select uses this transaction; the three helpers query through acesso.
            // A source year with n fichas therefore costs 3n + 1 queries.
            c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            int i = 0;
            while (rs.next()) {
                i++;
                dlg.setProgress(i);
                EddyTableModel.Row r = mdlPrincipal.addRow();
                int id_extra = rs.getInt("ID_EXTRA");
                int id_titulo = rs.getInt("ID_TITULO");
                r.setCellData(0, id_extra);
                // Position 2 is F.TIPO_FICHA, 3 is F.NOME and 4 is the account name P.NOME.
                r.setCellData(1, rs.getString(2));
                r.setCellData(2, rs.getString(3));
                r.setCellData(3, rs.getString(4));
                double vl_cancelado = getCancelado(id_extra, id_titulo, Global.Orgao.id, id_exercicio);
                double vl_receita = getReceita(id_extra, Global.Orgao.id, id_exercicio);
                double vl_pago = getPagamento(id_extra, id_titulo, Global.Orgao.id, id_exercicio);
                // Example: VL_ANTERIOR 1000, receita 500, cancelado 100 and pago 600 give 1000 +
                // 500 - 700 = 800. With pago 1500 the balance is -100, and the row is painted red
                // with white text.
                double saldo = rs.getDouble("VL_ANTERIOR") + vl_receita - (vl_cancelado + vl_pago);
                if(saldo < 0) {
                    r.setRowBackground(Color.RED);
                    r.setRowForeground(Color.WHITE);
                }
                // The balance is stored as a formatted String; importar casts column 4 back to
                // String and parses it with parseBrStrToDouble, so this cell must stay a String.
                r.setCellData(4, Util.parseSqlToBrFloat(saldo));
            }
            // The model is notified once, after every row has been appended.
            mdlPrincipal.fireTableDataChanged();
            rs.getStatement().close();
        } catch (SQLException ex) {
            // The SQLException is rethrown unchecked; the finally block still closes the
            // connection and disposes the progress dialog.
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
            dlg.dispose();
        }
    }
     
    /**
     * Deletes every non-'O' ficha of the current organ for the given year on the caller's
     * connection. Committing or rolling back is left to the caller, so it can share a transaction
     * with the inserts in importar.
     */
    private void removerFichas(EddyConnection c, int id_exercicio) throws SQLException {
        String sql = "DELETE FROM CONTABIL_FICHA_EXTRA \n"
            + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "AND ID_EXERCICIO = " + id_exercicio + "\n"
            + "AND TIPO_FICHA <> 'O'";
        Statement s = c.createEddyStatement();
        s.executeUpdate(sql);
        s.close();
    }

     /**
      * Reports whether the current year already has non-'O' fichas for the organ. COUNT(*) always
      * yields one row, so the unchecked rs.next() lands on it.
      */
     private boolean possuiFichaExercicio(EddyConnection c) throws SQLException {
         String sql = "SELECT COUNT(*) \n"
             + "FROM CONTABIL_FICHA_EXTRA \n"
             + "WHERE ID_EXERCICIO = " + Global.exercicio + "\n"
             + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
             + "AND TIPO_FICHA <> 'O'";
         ResultSet rs = c.createEddyStatement().executeQuery(sql);
         rs.next();
         int qtde = rs.getInt(1);
         rs.getStatement().close();
         return qtde != 0;
     }

     /**
      * Copies every listed ficha from id_exercicio into Global.exercicio inside one transaction.
      * Any failure, including the user declining to overwrite, rolls everything back and is
      * rethrown as RuntimeException.
      */
     private void importar(int id_exercicio) {
         EddyConnection c = null;
         // The progress range is the table's row count, and setProgress receives the zero-based
         // row index.
         DlgProgresso dlg = new DlgProgresso(this, 0, mdlPrincipal.getRowCount());
         dlg.getLabel().setText("Importando fichas extras...");
         dlg.setVisible(true);
         // Select positions 2 to 11 (ID_EXTRA to ID_RECURSO) match insert placeholders 2 to 11
         // one-to-one. VL_ANTERIOR is not selected, so placeholder 12 is filled from the table and
         // the later columns are read by name.
         String sql_select = "SELECT ID_EXERCICIO, ID_EXTRA, ID_ORGAO, NOME, ID_TITULO, TIPO_FICHA, ID_RTCE, ID_DTCE, COMP_CADASTRO, "
                 + "ID_FORNECEDOR, ID_RECURSO, CREDOR_IMPRIMIR, INATIVO, ID_REGPLANO, "
                 + "TRANSFERE, ID_CONTRATO, RETENCAO_EXTRA\n"
                 + "FROM CONTABIL_FICHA_EXTRA \n"
                 + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                 + "AND ID_EXERCICIO = " + id_exercicio;
         // 18 placeholders; 12 is VL_ANTERIOR and 15 is the remapped ID_REGPLANO.
         String sql_insert = "INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_EXTRA, ID_ORGAO, NOME, ID_TITULO, "
                 + "TIPO_FICHA, ID_RTCE, ID_DTCE, COMP_CADASTRO, ID_FORNECEDOR, ID_RECURSO, VL_ANTERIOR, "
                 + "CREDOR_IMPRIMIR, INATIVO, ID_REGPLANO, "
                 + "TRANSFERE, ID_CONTRATO, RETENCAO_EXTRA) \n"
                 + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
         try {
             c = acesso.novaTransacao();
             // If the current year already has fichas, the user must agree to replace them.
             // Declining shows an alert and throws, which sends control to the catch, where the
             // transaction is rolled back.
             if (possuiFichaExercicio(c)) {
                 if (!Util.confirmado("Já existem fichas extras importadas referente ao exercicio " + Global.exercicio + "\n"
                         + "deseja atualiza-las?")) {
                     Util.mensagemAlerta("Já possui fichas extras importadas!\n"
                             + " Para adicionar ou atualizar novas fichas extras, \n"
                             + " terá que remover as fichas enteriormente importadas.");
                     throw new RuntimeException("Importação cancelada!");
                 }
                 // The deletion runs on the same uncommitted transaction, so a failed insert later
                 // also restores the deleted fichas.
                 removerFichas(c, Global.exercicio);
             }
             for (int i = 0; i < mdlPrincipal.getRowCount(); i++) {
                 dlg.setProgress(i);
                 // Re-reads the full source record, because the table holds only the five display
                 // columns.
                 ResultSet rs = c.createEddyStatement().executeQuery(sql_select + " AND ID_EXTRA = " + mdlPrincipal.getValueAt(i, 0) + " AND TIPO_FICHA <> 'O'");
                 rs.next();
                 PreparedStatement ps = c.prepareStatement(sql_insert);
                 // copia de ID_EXTRA até ID_RECURSO; o exercício é substituído pelo atual
                 for (int j = 2; j <= 11; j++) {
                     ps.setObject(j, rs.getObject(j));
                 }
                 // Placeholder 1 overrides the source year copied nowhere else, so every new row
                 // belongs to Global.exercicio.
                 ps.setInt(1, Global.exercicio);
                 // The new opening balance is the closing balance computed in preencherTabela, not
                 // the source record's own VL_ANTERIOR.
                 ps.setDouble(12, Util.parseBrStrToDouble((String) mdlPrincipal.getValueAt(i, 4)));
                 ps.setString(13, rs.getString("CREDOR_IMPRIMIR"));
                 ps.setString(14, rs.getString("INATIVO"));                 
                 // The source year's account record id is translated to the current year's; the
                 // result is 0 when no match exists.
                 ps.setInt(15, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
                 ps.setString(16, rs.getString("TRANSFERE"));
                 ps.setString(17, rs.getString("ID_CONTRATO"));
                 ps.setString(18, rs.getString("RETENCAO_EXTRA"));
                 ps.executeUpdate();
             }
             // Commits only after every row is inserted; the confirmation message and
             // setVerifica(true) follow only on success.
             c.commit();
             Util.mensagemInformacao("Importação concluída!");
             setVerifica(true);
         } catch (Exception ex) {
             try {
                 c.rollback();
             } catch (java.sql.SQLException ex2) {
                 ex2.printStackTrace();
             }
             throw new RuntimeException(ex);
         } finally {
             try {
                 c.close();
             } catch (java.sql.SQLException ex) {
                 ex.printStackTrace();
             }
             dlg.dispose();
         }
     }

     /**
      * Maps an account record id from an earlier year to a current-year record id. It reads the
      * old ID_PLANO code, then takes the first level-6 current-year account whose code starts with
      * it. Example: old code 1111101 matches a current code 111110101. With no ORDER BY, several
      * matches leave the choice to the database's row order. It returns 0, after an alert, when
      * the old record or a match is missing, and returns 0 silently when the old code is null or
      * empty.
      */
     private int getPlanoContaAtual(EddyConnection c, int id) throws SQLException {
         String id_plano_anterior = "";
         int id_plano_atual = 0;
         String sql = "SELECT ID_PLANO \n"
                 + "FROM CONTABIL_PLANO_CONTA \n"
                 + "WHERE ID_REGPLANO = " + id;
         ResultSet rs = c.createEddyStatement().executeQuery(sql);
         if (rs.next()) {
             id_plano_anterior = rs.getString(1);
         } else {
             Util.mensagemAlerta("PLANO DE CONTAS NÃO FOI ENCONTRADO " + id );
         }

         rs.getStatement().close();
         if (id_plano_anterior == null || id_plano_anterior.isEmpty()) {
             return 0;
         }
         sql = "SELECT ID_REGPLANO \n"
                 + "FROM CONTABIL_PLANO_CONTA \n"
                 + "WHERE NIVEL = 6 \n"
                 + "AND ID_EXERCICIO = " + Global.exercicio + " \n"
                 + "AND ID_PLANO LIKE " + Util.quotarStr(id_plano_anterior + "%");
         rs = c.createEddyStatement().executeQuery(sql);
         if (rs.next()) {
             id_plano_atual = rs.getInt(1);
         } else {
             Util.mensagemAlerta("PLANO DE CONTAS ATUAL NÃO FOI ENCONTRADO " + id_plano_anterior);
         }

         return id_plano_atual;
     }

    /**
     * True only after importar has committed in this dialog instance.
     */
    public boolean isVerifica() {
        return verifica;
    }

    public void setVerifica(boolean verifica) {
        this.verifica = verifica;
    }
     
    /**
     * Builds the table with an empty EddyTableModel, wires Importar, Remover and the help label to
     * their handlers, and hooks windowOpened to load the rows.
     */
    private void initComponents()
    {

        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Importação de fichas extras do exercício anterior");
        this.addWindowListener(new java.awt.event.WindowAdapter()
        {

            public void windowOpened(java.awt.event.WindowEvent evt)
            {
                DlgImportarFichasExtrasExercicioAnterior.this.formWindowOpened(evt);
            }
        }
        );
        this.jScrollPane1 = new javax.swing.JScrollPane();
        this.tblPrincipal = new javax.swing.JTable();
        this.jButton1 = new javax.swing.JButton();
        this.jButton2 = new javax.swing.JButton();
        this.labAjuda1 = new componente.EddyLinkLabel();
        this.tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        this.jScrollPane1.setViewportView(this.tblPrincipal);


        this.jButton1.setFont(new java.awt.Font("Dialog", 0, 11));
        this.jButton1.setText("Importar");
        this.jButton1.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                DlgImportarFichasExtrasExercicioAnterior.this.jButton1ActionPerformed(evt);
            }
        }
        );
        this.jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        this.jButton2.setText("Remover");
        this.jButton2.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                DlgImportarFichasExtrasExercicioAnterior.this.jButton2ActionPerformed(evt);
            }
        }
        );
        this.labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        this.labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        this.labAjuda1.setText("Ajuda");
        this.labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        this.labAjuda1.setName("");
        this.labAjuda1.setOpaque(false);
        this.labAjuda1.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                DlgImportarFichasExtrasExercicioAnterior.this.labAjuda1MouseClicked(evt);
            }
        }
        );
        // The table stretches with the dialog, both buttons stay 97 pixels wide, and a flexible
        // gap pushes the help label to the right edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 595, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jButton1)
                        .addComponent(jButton2)
                        .addComponent(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );
        pack();
    }
    
         /**
          * After confirmation, deletes the current year's fichas in its own transaction and
          * commits, then reloads the previous year's rows. An SQLException is rolled back and
          * shown as an error message instead of being rethrown.
          */
         private void jButton2ActionPerformed(ActionEvent evt) {
         if (Util.confirmado("Deseja remover as fichas extras do exercício de " + Global.exercicio + "?")) {
             EddyConnection c = null;
             try {
                 c = acesso.novaTransacao();
                 DlgProgresso dlg = new DlgProgresso(this, 0, 0);
                 dlg.getLabel().setText("Carregando fichas extras...");
                 dlg.setVisible(true);
                 removerFichas(c, Global.exercicio);
                 c.commit();
                 // preencherTabela appends to the model, so the old rows must be cleared first or
                 // every ficha would appear twice.
                 mdlPrincipal.clearRows();
                 dlg.dispose();

                 Util.mensagemAlerta("Fichas extra removidas com sucesso! Não esqueça de importar as fichas novamente.");
                 preencherTabela(Global.exercicio - 1);
             } catch (SQLException ex) {
                 try {
                     c.rollback();
                 } catch (java.sql.SQLException ex2) {
                     ex2.printStackTrace();
                 }
                 Util.mensagemErro(ex.getMessage());
             } finally {
                 try {
                     c.close();
                 } catch (java.sql.SQLException ex) {
                     ex.printStackTrace();
                 }
             }
         }
     }
      /**
       * The source year is always the one immediately before Global.exercicio.
       */
      private void jButton1ActionPerformed(ActionEvent evt) {
         importar(Global.exercicio - 1);
     }
     
     /**
      * Opens this screen's help page through Util.abrirURL.
      */
     private void labAjuda1MouseClicked(MouseEvent evt) {
         Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Importação de Fichas Extras dos Exercícios Anteriores");
     }
     
     /**
      * Rows are loaded once the dialog is shown, so the progress dialog opened in preencherTabela
      * has a visible owner.
      */
     private void formWindowOpened(WindowEvent evt) {
         preencherTabela(Global.exercicio - 1);
     }

}
