/*
 * Builds a Swing panel with three combo boxes (organ, fiscal year, month) for a login screen and
 * ties them to a Login3. Combos stay empty until preencherCombos runs with an open connection.
 * That method loads fiscal years (newest first) and organs from the database, reads the year from
 * the server clock and adds the twelve month names. It then calls selecionarCombos, which restores
 * earlier choices from the login's Propriedades and pushes the selected organ id into the login.
 * salvarPropriedades writes the current choices back so the next fill can restore them.
 */
package contabil;

import componente.EddyConnection;
import componente.Propriedades;
import componente.Util;

import eddydata.modelo.Login3;
import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Painel de campos do corpo de Login contabil.
 * 
 * Possui os selects de orgão, mês e exercício.
 */
public class CorpoLogin extends JPanel {

    /**
     * Supplies the Propriedades used to restore and save the choices, and receives the organ id
     * whenever the organ selection is applied.
     */
    private Login3 login;

    /**
     * Year of the database server's current timestamp, set by preencherCombos. It keeps its
     * default 0 when the connection reports no SGBD name.
     */
    private int id_exercicio_servidor;

    private JLabel lblExercicio;

    private JLabel lblMes;

    private JLabel lblOrgao;

    private JComboBox txtExercicio;

    private JComboBox txtMes;

    private JComboBox txtOrgao;

    /**
     * initComponents only builds the widgets; nothing is selectable until preencherCombos is
     * called.
     */
    public CorpoLogin(Login3 login) {
        this.login = login;
        initComponents();
    }

    /**
     * Seleciona os combos com o últimos valores salvos em <i>Propriedades</i>.
     */
    private void selecionarCombos() {

        Propriedades p = login.getPropriedades();

        // The fiscal year is preselected from the server's year, not from the saved
        // "ultimo_exercicio" key. That key is written by salvarPropriedades but is not read here.
        ModeloCadastro.selecionarItemCombo(txtExercicio,
                Util.extrairStr(id_exercicio_servidor));
        ModeloCadastro.selecionarItemCombo(txtOrgao,
                Util.extrairStr(p.getProperty("ultimo_orgao")));

        int mes;
        try {
            // The month is saved 1-based (getMes adds one), so one is subtracted to get the combo
            // index. For example, a saved "3" gives index 2, the third entry added, getNomeMes(3).
            // A saved value must lie between 1 and 12, because setSelectedIndex rejects any other
            // index except -1.
            mes = Integer.parseInt(p.getProperty("ultimo_mes")) - 1;
        } catch (NumberFormatException ex) {
            // A missing key makes parseInt receive null, and a non-numeric text also fails to
            // parse. Both cases throw NumberFormatException and give -1, which leaves the month
            // combo with no selection.
            mes = -1;
        }

        txtMes.setSelectedIndex(mes);

        // Propagar mudanças.
        txtOrgaoActionPerformed(null);

    }

    /**
     * Preenche os selects de órgão e exercício com dados do banco.
     */
    public void preencherCombos(EddyConnection transacao) {

        // Clearing first lets this method be called again without duplicating entries.
        txtExercicio.removeAllItems();
        txtOrgao.removeAllItems();
        txtMes.removeAllItems();

        try {

            String sql = "select ID_EXERCICIO from EXERCICIO order by 1 desc";

            // Each year becomes a Valor whose alias is the text shown and whose int value is what
            // getExercicio returns. "order by 1 desc" puts the latest year first.
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(rs.getString(1));
                v.setValor(rs.getInt(1));
                txtExercicio.addItem(v);
            }

            // Closing the statement through its result set releases it before the next query on
            // the same connection.
            rs.getStatement().close();

            sql = "select ID_ORGAO, NOME from CONTABIL_ORGAO order by 1";

            rs = transacao.createEddyStatement().executeQuery(sql);

            while (rs.next()) {
                Valor v = new Valor();
                // The label joins the masked organ code and the organ name. The Valor keeps the
                // raw code string, which getOrgao returns and txtOrgaoActionPerformed casts to
                // String.
                v.setAlias(Util.mascarar("##.##.##", rs.getString(1)) + " - "
                        + rs.getString(2));
                v.setValor(rs.getString(1));
                txtOrgao.addItem(v);
            }

            rs.getStatement().close();

            // The server-date query depends on the dialect. For SQL Server it has no FROM clause;
            // otherwise it reads from RDB$DATABASE, the one-row system table of Firebird. When
            // getSgbd is null the server year is not read at all.
            if (transacao.getSgbd() != null) {

                if (transacao.getSgbd().equals("sqlserver")) {
                    sql = "select CURRENT_TIMESTAMP";
                } else {
                    sql = "select CURRENT_TIMESTAMP from RDB$DATABASE";
                }

                rs = transacao.createEddyStatement().executeQuery(sql);
                rs.next();

                // The year comes from the server clock rather than the client machine's clock.
                id_exercicio_servidor = Util.getAno(rs.getDate(1));

            }

        } catch (SQLException ex) {
            // A SQL failure is rethrown unchecked. The month combo then stays empty and no
            // selection is restored, because both steps come after this try block.
            throw new RuntimeException(ex);
        }

        // Preencher mês.
        for (byte i = 1; i <= 12; i++)
            txtMes.addItem(Util.getNomeMes(i));

        // Restoring the selection must come after all three combos are filled, since it selects
        // among their items.
        selecionarCombos();

    }

    /**
     * Returns the value stored from ID_EXERCICIO for the selected item, or null when the combo is
     * empty.
     */
    public Object getExercicio() {
        if (txtExercicio.getSelectedItem() == null)
            return null;
        return ((Valor) txtExercicio.getSelectedItem()).getValor();
    }

    public Object getOrgao() {
        if (txtOrgao.getSelectedItem() == null)
            return null;
        return ((Valor) txtOrgao.getSelectedItem()).getValor();
    }

    /**
     * Converts the 0-based index to a 1-based month. With no selection the index -1 yields 0.
     */
    public int getMes() {
        return (txtMes.getSelectedIndex() + 1);
    }

    /**
     * Salva as informações deste Login em <i>Propriedades</i>.
     */
    public void salvarPropriedades() {

        Propriedades p = login.getPropriedades();

        // These keys are the ones selecionarCombos reads back, except "ultimo_exercicio", which is
        // only written.
        p.setProperty("ultimo_exercicio", Util.extrairStr(getExercicio()));
        p.setProperty("ultimo_orgao", Util.extrairStr(getOrgao()));
        p.setProperty("ultimo_mes", Util.extrairStr(getMes()));

        // A failure to save is only printed; the caller is not told and the chosen values are
        // simply not kept for the next fill.
        try {
            p.salvar();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stacks label/combo pairs vertically for organ, fiscal year and month, with each combo
     * stretched to the panel's full width.
     */
    @SuppressWarnings( { "unchecked", "serial" })
    private void initComponents() {

        lblOrgao = new JLabel();
        txtOrgao = new JComboBox();
        lblExercicio = new JLabel();
        txtExercicio = new JComboBox();
        lblMes = new JLabel();
        txtMes = new JComboBox();

        setOpaque(false);

        lblOrgao.setFont(new java.awt.Font("SansSerif", 0, 12));
        lblOrgao.setForeground(new java.awt.Color(68, 68, 68));
        lblOrgao.setText("Órgão:");

        txtOrgao.setBackground(new java.awt.Color(254, 254, 254));
        txtOrgao.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtOrgao.setPreferredSize(new java.awt.Dimension(29, 32));
        // Each organ change fires this listener, which keeps the login's organ id in step with the
        // combo.
        txtOrgao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtOrgaoActionPerformed(evt);
            }
        });

        lblExercicio.setFont(new java.awt.Font("SansSerif", 0, 12));
        lblExercicio.setForeground(new java.awt.Color(68, 68, 68));
        lblExercicio.setText("Exercício:");

        txtExercicio.setBackground(new java.awt.Color(254, 254, 254));
        txtExercicio.setFont(new java.awt.Font("SansSerif", 1, 12));
        // The fiscal-year combo alone uses red text.
        txtExercicio.setForeground(new java.awt.Color(204, 0, 0));
        txtExercicio.setPreferredSize(new java.awt.Dimension(29, 32));

        lblMes.setFont(new java.awt.Font("SansSerif", 0, 12));
        lblMes.setForeground(new java.awt.Color(68, 68, 68));
        lblMes.setText("Mês:");

        txtMes.setBackground(new java.awt.Color(254, 254, 254));
        txtMes.setFont(new java.awt.Font("SansSerif", 1, 11));
        txtMes.setPreferredSize(new java.awt.Dimension(29, 32));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout
                .setHorizontalGroup(layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                GroupLayout.TRAILING,
                                txtOrgao,
                                0,
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)
                        .add(
                                GroupLayout.TRAILING,
                                txtExercicio,
                                0,
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)
                        .add(
                                layout
                                        .createSequentialGroup()
                                        .add(
                                                layout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING)
                                                        .add(lblOrgao).add(
                                                                lblExercicio)
                                                        .add(lblMes)).add(0,
                                                224, Short.MAX_VALUE)).add(
                                txtMes,
                                0,
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE));
        layout
                .setVerticalGroup(layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(lblOrgao)
                                        .addPreferredGap(
                                                LayoutStyle.RELATED)
                                        .add(
                                                txtOrgao,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(
                                                LayoutStyle.RELATED)
                                        .add(lblExercicio)
                                        .addPreferredGap(
                                                LayoutStyle.RELATED)
                                        .add(
                                                txtExercicio,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(
                                                LayoutStyle.UNRELATED).add(
                                                lblMes).addPreferredGap(
                                                LayoutStyle.RELATED)
                                        .add(
                                                txtMes,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)));

    }

    /**
     * The event is ignored, which is why selecionarCombos can call this with null. With an empty
     * organ combo the login receives a null organ id.
     */
    private void txtOrgaoActionPerformed(java.awt.event.ActionEvent evt) {
        login.setId_orgao((String) getOrgao());
    }

}
