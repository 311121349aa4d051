/*
 * Copies the current organ's PASEP rows and revenue groups from one exercise into another,
 * replacing what the destination exercise already holds. The constructor fills the origin combo
 * with exercises that have CONTABIL_PASEP rows for Global.Orgao.id and the destination combo with
 * every exercise in EXERCICIO. The F7 key and the Importar button both run importar. importar
 * deletes the destination data, then copies each origin PASEP row. For each row,
 * buscaDadosDaFichaExercicioAnterior first loads the four id_* fields that importar uses to find
 * the matching destination ficha. Finally importar copies each revenue group and its items,
 * remapping revenues through getDeparaReceita.
 */
package contabil.pasep;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyStatement;
import componente.Util;

import contabil.Global;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The dialog is built with no parent frame, and the constructor flag decides whether it is modal.
 */
public class DlgImportarPasep extends componente.HotkeyDialog {

    /**
     * The hotkey hooks do what the two buttons' labels say: F5 closes without importing and F7
     * runs the same importar as the Importar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF7() {
        importar();
    }

    /**
     * Builds three areas with GroupLayout: the title header at NORTH, the button bar at SOUTH and
     * the body with the two exercise combos at CENTER. pack at the end sizes the window to the
     * preferred sizes set here, so it must stay last.
     */
    private void initComponents() {
        Group = new javax.swing.ButtonGroup();
        Group_liquida = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        txtExercicioOrigem = new javax.swing.JComboBox<>();
        txtExercicioDestino = new javax.swing.JComboBox<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("IMPORTAÇÃO DE PASEPs DE EXERCÍCIOS ANTERIORES");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para importação");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(labTitulo)
                .add(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap(12, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        jPanel4.setLayout(new java.awt.BorderLayout());

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        jPanel4.add(jSeparator3, java.awt.BorderLayout.PAGE_START);

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Importar");
        // Each button listener only forwards to its handler method, so the buttons and the F5/F7
        // hooks end up in the same fechar and importar.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 193, Short.MAX_VALUE)
                .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .add(6, 6, 6))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnVisualizar)
                .add(btnCancelar))
                ));

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Exercício Origem:");

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Exercício Destino:");

        txtExercicioOrigem.setBackground(new java.awt.Color(254, 254, 254));
        txtExercicioOrigem.setFont(new java.awt.Font("Dialog", 0, 11));
        txtExercicioOrigem.setForeground(new java.awt.Color(0, 0, 0));
        txtExercicioOrigem.setActionCommand("");
        txtExercicioOrigem.setName("ID_FICHA"); // NOI18N

        txtExercicioDestino.setBackground(new java.awt.Color(254, 254, 254));
        txtExercicioDestino.setFont(new java.awt.Font("Dialog", 0, 11));
        txtExercicioDestino.setForeground(new java.awt.Color(0, 0, 0));
        txtExercicioDestino.setActionCommand("");
        txtExercicioDestino.setName("ID_FICHA"); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Labels share one column and the two combos share the next, so both combos line up at the
        // same x and width. The trailing gap of up to 156 pixels absorbs extra width.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 403, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(txtExercicioOrigem, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(txtExercicioDestino, 0, 137, Short.MAX_VALUE))
                .addContainerGap(156, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel3)
                .add(txtExercicioOrigem, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel4)
                .add(txtExercicioDestino, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        importar();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private javax.swing.ButtonGroup Group;
    private javax.swing.ButtonGroup Group_liquida;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JComboBox txtExercicioDestino;
    private javax.swing.JComboBox txtExercicioOrigem;
    private Acesso acesso;

    /**
     * initComponents must run before the combos are filled, and centralizar runs after it because
     * it positions the window at the size pack gave it.
     */
    public DlgImportarPasep(componente.Acesso acesso, boolean modal) {
        // The null is cast to Frame to pick the Frame-owner constructor overload rather than the
        // Dialog one.
        super((java.awt.Frame) null, modal);
        this.acesso = acesso;

        initComponents();

        centralizar();

        try {
            // Offers as origin only exercises that already have PASEP rows for the current organ,
            // so an exercise with nothing to copy is never listed.
            String sql = "SELECT DISTINCT ID_EXERCICIO FROM CONTABIL_PASEP CP WHERE ID_ORGAO=" + Util.quotarStr(Global.Orgao.id);
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                txtExercicioOrigem.addItem(rs.getString(1));
            }
            // The statement is taken from the result set and closed first, because the result set
            // is the only handle kept on the statement created inline.
            rs.getStatement().close();
            rs.close();
            // The destination list is not filtered by organ: any exercise in EXERCICIO can receive
            // the copy.
            sql = "SELECT DISTINCT ID_EXERCICIO FROM EXERCICIO";
            rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                txtExercicioDestino.addItem(rs.getString(1));
            }
            rs.getStatement().close();
            rs.close();

            this.acesso = acesso;

            // Selects the last item returned by each query. If a combo is empty, getItemCount() -
            // 1 is -1, and setSelectedIndex(-1) leaves nothing selected, which importar then
            // rejects through its null check.
            txtExercicioOrigem.setSelectedIndex(txtExercicioOrigem.getItemCount() - 1);
            txtExercicioDestino.setSelectedIndex(txtExercicioDestino.getItemCount() - 1);
        } catch (SQLException ex) {
            Logger.getLogger(DlgImportarPasep.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private void fechar() {
        dispose();
    }

    /**
     * Clears the destination exercise of the current organ, then recreates its PASEP rows and
     * revenue groups from the origin. Everything runs in one new transaction and is committed
     * only at the end. On an SQLException nothing is committed and the dialog stays open.
     */
    private void importar() {

        // The confirmation comes before the checks, so the user is asked even when the selection
        // turns out to be invalid.
        if (!Util.confirmado("Atenção! Deseja continuar a importação?")) {
            return;
        }

        // A null selection happens when a combo had no items at load time.
        if (txtExercicioDestino.getSelectedItem() == null || txtExercicioOrigem.getSelectedItem() == null) {
            Util.mensagemErro("E necessário escolher os exercícios de Origem e Destino");
            return;
        }

        // Compares the string forms, so origin "2023" and destination "2023" are rejected before
        // anything is deleted.
        if (txtExercicioDestino.getSelectedItem().toString().equals(txtExercicioOrigem.getSelectedItem().toString())) {
            Util.mensagemErro("Os exercícios de origem e destino não podem ser iguais");
            return;
        }

        // c is the transaction connection for the deletes and inserts below, and the finally block
        // closes it on every path.
        EddyConnection c = acesso.novaTransacao();
        try {
            // The destination is cleared before copying, so running the import twice replaces the
            // data instead of duplicating it.
            String sql = "DELETE FROM CONTABIL_PASEP WHERE ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO=" + txtExercicioDestino.getSelectedItem();
            Statement s = c.createEddyStatement();
            s.executeUpdate(sql);
            s.close();

            // Items are deleted before their groups because this subquery finds them through the
            // destination's CONTABIL_GRUPO_RECEITA rows. If the groups went first, the subquery
            // would match nothing and the items would remain.
            sql = "DELETE FROM CONTABIL_GRUPO_RECEITA_ITENS WHERE  ID_GRUPO_RECEITA IN (SELECT ID_GRUPO_RECEITA FROM CONTABIL_GRUPO_RECEITA WHERE ID_EXERCICIO=" + txtExercicioDestino.getSelectedItem() + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + ")";
            s = c.createEddyStatement();
            s.executeUpdate(sql);
            s.close();

            sql = "DELETE FROM CONTABIL_GRUPO_RECEITA WHERE ID_EXERCICIO=" + txtExercicioDestino.getSelectedItem() + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id);
            s = c.createEddyStatement();
            s.executeUpdate(sql);
            s.close();

            // Reads the origin rows through the same connection c, after the destination rows were
            // deleted on it. Origin and destination differ, so these deletes do not touch the rows
            // read here.
            sql = "SELECT * FROM CONTABIL_PASEP WHERE ID_ORGAO=" + Util.quotarStr(Global.Orgao.id)
                    + " AND ID_EXERCICIO=" + txtExercicioOrigem.getSelectedItem();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                // BUSCA OS VALORES DOS PARAMETROS DAS FIXAS
                if (!buscaDadosDaFichaExercicioAnterior(rs.getInt("ID_FICHA"), rs.getInt("ID_EXERCICIO"), Util.quotarStr(rs.getString("ID_ORGAO")))) {
                    continue;
                }
                // Finds the destination-exercise ficha with the same aplicacao, despesa, programa
                // and projeto as the origin ficha. Only the first matching row is used.
                sql = "SELECT CFD.ID_FICHA FROM CONTABIL_FICHA_DESPESA CFD \n "
                        + "inner join contabil_despesa cd on cd.id_regdespesa = cfd.id_regdespesa \n "
                        + "WHERE  CFD.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id)
                        + " AND CFD.id_aplicacao = " + id_aplicacao
                        + " AND CD.id_despesa = " + id_despesa
                        + " AND CFD.id_programa = " + id_programa
                        + " AND CFD.id_projeto = " + id_projeto
                        + "\n AND CFD.ID_EXERCICIO = " + txtExercicioDestino.getSelectedItem();
                ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
                // idFicha stays null when no row matches. Then an alert names the origin ficha and
                // the PASEP row is skipped, so the import goes on without it.
                Integer idFicha = null;
                if (rs2.next()) {
                    idFicha = rs2.getInt(1);
                }
                rs2.getStatement().close();
                rs2.close();
                if (idFicha == null) {
                    Util.mensagemAlerta("Ficha " + rs.getInt("ID_FICHA") + " não equivalento no exercício " + txtExercicioDestino.getSelectedItem() + " !");
                    continue;
                }
                // On SQL Server, lets an explicit ID_PASEP be written into the identity column, since
                // the key is chosen here rather than by the table.
                if (acesso.getSgbd().equals("sqlserver")) {
                    c.createEddyStatement().executeUpdate("SET IDENTITY_INSERT CONTABIL_PASEP ON");
                }
                sql = "INSERT INTO CONTABIL_PASEP (ID_PASEP, NOME, EXPRESSAO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, COMPOE_GUIA) VALUES (?, ?, ?, ?, ?, ?, ?)";
                PreparedStatement ps = c.prepareStatement(sql);
                // Numbering starts at 2 because parameter 1, ID_PASEP, is set only after the key
                // is obtained below. The order is 2 NOME, 3 EXPRESSAO, 4 ID_ORGAO, 5 ID_EXERCICIO,
                // 6 ID_FICHA and 7 COMPOE_GUIA.
                int i = 2;
                ps.setString(i++, rs.getString("NOME"));
                ps.setString(i++, rs.getString("EXPRESSAO"));
                // ID_ORGAO comes from the origin row, which the WHERE clause above restricts to
                // Global.Orgao.id.
                ps.setString(i++, rs.getString("ID_ORGAO"));
                ps.setInt(i++, Integer.parseInt(txtExercicioDestino.getSelectedItem().toString()));
                // The origin ficha number is replaced by the destination ficha found above, while
                // NOME, EXPRESSAO and COMPOE_GUIA are copied unchanged.
                ps.setInt(i++, idFicha);
                ps.setInt(i++, rs.getInt("COMPOE_GUIA"));
                Integer id_pasep = null;
                // On SQL Server the next key is the current maximum plus one, read through
                // acesso.newQuery rather than c. For example, a maximum of 57 gives 58. Other
                // databases take the key from the GEN_PASEP generator on c.
                if (acesso.getSgbd().equals("sqlserver")) {
                    EddyDataSource.Query qry = acesso.newQuery("SELECT MAX(ID_PASEP) FROM CONTABIL_PASEP ");
                    try {
                        if (qry.next()) {
                            id_pasep = qry.getInt(1) + 1;
                        }
                    } catch (Exception e) {
                        System.out.println("Erro ao buscar proxima chave");
                    }
                } else {
                    id_pasep = Acesso.generator(c, "GEN_PASEP");
                }
                // The key is bound last, once it is known, filling the slot that the numbering
                // above left free.
                ps.setInt(1, id_pasep);
                ps.executeUpdate();
                ps.close();

            }
            // The PASEP rows are all copied before the revenue groups start. The two copies are
            // independent; they only share the transaction.
            rs.getStatement().close();
            rs.close();

            // Each origin revenue group of the current organ becomes a new destination group with
            // a fresh key, and its items are copied right after it.
            sql = "SELECT * FROM CONTABIL_GRUPO_RECEITA CGR WHERE ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO="
                    + txtExercicioOrigem.getSelectedItem().toString();
            rs = c.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                sql = "INSERT INTO CONTABIL_GRUPO_RECEITA (ID_GRUPO_RECEITA, ID_ORGAO, ID_EXERCICIO, NOME) VALUES (?, ?, ?, ?)";
                PreparedStatement ps = c.prepareStatement(sql);
                // Same deferred-key numbering as for PASEP: 2 ID_ORGAO (taken from Global.Orgao.id
                // here), 3 ID_EXERCICIO and 4 NOME, with 1 bound after the key is chosen.
                int i = 2;
                ps.setString(i++, Global.Orgao.id);
                ps.setInt(i++, Integer.parseInt(txtExercicioDestino.getSelectedItem().toString()));
                ps.setString(i++, rs.getString("NOME"));
                Integer idGrupoReceita = null;
                // Keys come the same way as for PASEP: MAX(ID_GRUPO_RECEITA) plus one on SQL
                // Server, otherwise the GEN_GRUPO_RECEITA generator.
                if (acesso.getSgbd().equals("sqlserver")) {
                    EddyDataSource.Query qry = acesso.newQuery("SELECT MAX(ID_GRUPO_RECEITA) FROM CONTABIL_GRUPO_RECEITA ");
                    try {
                        if (qry.next()) {
                            idGrupoReceita = qry.getInt(1) + 1;
                        }
                    } catch (Exception e) {
                        System.out.println("Erro ao buscar proxima chave");
                    }
                } else {
                    idGrupoReceita = Acesso.generator(c, "GEN_GRUPO_RECEITA");
                }
                ps.setInt(1, idGrupoReceita);
                ps.executeUpdate();
                ps.close();

                // Takes the items of the origin group and pairs each revenue with the register of
                // the same ID_RECEITA in the destination exercise.
                sql = "SELECT RR.ID_REGRECEITA, RR.ID_RECEITA, RI.NIVEL\n"
                        + "FROM CONTABIL_GRUPO_RECEITA_ITENS RI \n"
                        + "inner join CONTABIL_RECEITA R ON R.ID_REGRECEITA = RI.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_RECEITA RR ON RR.ID_RECEITA = R.ID_RECEITA AND RR.ID_EXERCICIO = " + txtExercicioDestino.getSelectedItem() + "\n"
                        + "WHERE RI.ID_GRUPO_RECEITA =" + rs.getInt("ID_GRUPO_RECEITA");
                // Because the join to RR is inner, an origin item whose revenue has no register in
                // the destination exercise returns no row, and that item is not copied.
                ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
                // Every copied item points at idGrupoReceita, the new destination group, not at
                // the origin group id read from rs.
                while (rs2.next()) {
                    sql = "INSERT INTO CONTABIL_GRUPO_RECEITA_ITENS (ID_GRUPO_RECEITA, ID_REGRECEITA, NIVEL) VALUES (?, ?, ?)";
                    ps = c.prepareStatement(sql);
                    ps.setInt(1, idGrupoReceita);
                    // The register found by the join is only a fallback. getDeparaReceita returns
                    // the mapped register from CONTABIL_RECEITA_ANTERIOR when one exists for this
                    // ID_RECEITA.
                    ps.setInt(2, getDeparaReceita(rs2.getString("ID_RECEITA"),rs2.getInt("ID_REGRECEITA")));
                    ps.setInt(3, rs2.getInt("NIVEL"));
                    ps.executeUpdate();
                    ps.close();
                }

            }
            rs.getStatement().close();
            rs.close();
            // The commit comes before the dialog is disposed and the success alert is shown, so
            // the message appears only after the data is stored.
            c.commit();
            fechar();
            Util.mensagemAlerta("Importado com sucesso!");
        } catch (SQLException ex) {
            Logger.getLogger(DlgImportarPasep.class.getName()).log(Level.SEVERE, null, ex);
            try {
                c.rollback();
            } catch (Exception e) {
                Logger.getLogger(DlgImportarPasep.class.getName()).log(Level.SEVERE, null, e);
            }
            Util.mensagemErro("Erro ao importar: " + ex.getMessage());
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
                Logger.getLogger(DlgImportarPasep.class.getName()).log(Level.SEVERE, null, e);
            }
        }

    }

    /**
     * State shared between methods: buscaDadosDaFichaExercicioAnterior writes these four fields
     * and importar reads them for the current PASEP row. They start empty, and a failed lookup
     * leaves the previous row's values in place, but importar skips that row anyway.
     */
    private String id_aplicacao = "";
    private String id_despesa = "";
    private String id_programa = "";
    private String id_projeto = "";

    /**
     * Looks up ID_REGRECEITA in CONTABIL_RECEITA_ANTERIOR for the given ID_RECEITA and the
     * destination exercise. A found row wins: for example, 904 is returned instead of the passed
     * 512. No row, or any exception (logged as a warning), returns regReceita. The query runs on
     * its own new transaction connection, which try-with-resources closes together with the
     * statement and result set.
     */
    private Integer getDeparaReceita(String receitaAnterior, Integer regReceita) {
        // receitaAnterior is spliced without quotes, so it must be text the database accepts as a
        // bare value in ID_RECEITA = ....
        String sql = "SELECT ID_REGRECEITA\n"
                + "FROM CONTABIL_RECEITA_ANTERIOR\n"
                + "WHERE ID_RECEITA = " + receitaAnterior + "\n"
                + "AND ID_EXERCICIO = " + txtExercicioDestino.getSelectedItem();
        try (EddyConnection c = acesso.novaTransacao();
                EddyStatement stm = c.createEddyStatement();
                ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                return rs.getInt(1);
            }
            return regReceita;
        } catch (Exception e) {
            Logger.getLogger(DlgImportarPasep.class.getName()).log(Level.WARNING, "Falha ao buscar de/para da receita!\n{0}", e.getMessage());
        }
        return regReceita;
    }

    /**
     * Fills the four id_* fields from the ficha of the given exercise and organ. orgao must arrive
     * already quoted, as the call in importar passes it. When no ficha is found, an alert is shown,
     * false is returned and the fields keep their current values.
     */
    private boolean buscaDadosDaFichaExercicioAnterior(int id_ficha, int exercicio, String orgao) {
        String sql = "SELECT CFD2.id_aplicacao,Cd.id_despesa, CFD2.id_programa, CFD2.id_projeto\n"
                + "    FROM CONTABIL_FICHA_DESPESA CFD2\n"
                + "    inner join contabil_despesa cd on cd.id_regdespesa = cfd2.id_regdespesa\n"
                + "    WHERE CFD2.ID_EXERCICIO = " + exercicio + "\n"
                + "    AND CFD2.ID_ORGAO = " + orgao + " AND  CFD2.ID_FICHA = " + id_ficha;
        // Reads through the shared connection from acesso, not the import transaction c. It reads
        // only the ficha and despesa tables, which importar does not write.
        EddyConnection c = acesso.getEddyConexao();
        ResultSet rs;
        boolean fichaEncontrada = false;
        try {
            rs = c.createEddyStatement().executeQuery(sql);
            // Only the first row is used. If several fichas match, the rest are ignored.
            if (rs.next()) {
                this.id_aplicacao = rs.getString("id_aplicacao");
                this.id_despesa = rs.getString("id_despesa");
                this.id_programa = rs.getString("id_programa");
                this.id_projeto = rs.getString("id_projeto");
                fichaEncontrada = true;
            } else {
                // orgao already carries its quotes here, so the alert shows the organ id quoted.
                Util.mensagemAlerta("Ficha " + id_ficha + " do exercicio " + exercicio + " e do orgão " + orgao + " não encontrada!");
            }
        } catch (SQLException e) {
            // A database error is only printed, so the method returns false and importar skips the
            // row just as if the ficha were missing.
            System.out.println("Erro -> " + e);
        }
        return fichaEncontrada;
    }
}
