/*
 * Swing form for adding or editing a law in CONTABIL_LEI. It is built on the base register form
 * and checks the dates and the uniqueness of the number. It also writes extra exercise, organ and
 * generic-law columns, and keeps the law's link to the latest PPA law in PPA_LEIS_ATRELADAS. The
 * constructor builds the widgets, then either clears them for insertion or loads the record and
 * sets the lock state and both checkboxes from queries that read the number field. The
 * novoRegistro flag chooses between two paths: for a stored law, ticking the PPA box writes or
 * deletes the link at once, while for a new law the link is handled in aposInserir after the
 * insert.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyStatement;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class LeiCad extends ModeloCadastro {
    
    private Acesso acesso;
    /**
     * Key values of the record being edited; unico compares element 0 with the unmasked number, so
     * an edit that keeps the same number skips the duplicate query.
     */
    private String chave_valor[];
    /**
     * True for an insertion or after "Salvar & Novo"; while true, salvar also checks uniqueness,
     * and clicks on the PPA checkbox write nothing, which leaves the link work to aposInserir.
     */
    private boolean novoRegistro;
    /**
     * Called with no arguments from fechar, after the base close, whether the form was saved or
     * cancelled.
     */
    private componente.Callback callback;
    private boolean iniciando = true;
    
    /**
     * Receives the unmasked number of a newly inserted law; when one is set, aposInserir calls it
     * instead of doing any PPA link work.
     */
    public static abstract class Callback{
        public abstract void acao(String numero);
    }
    
    private Callback callbackNovoRegistro;
    /**
     * Optional; leaving it null keeps the PPA link handling in aposInserir.
     */
    public void setCallbackNovoRegistro(Callback novoCallback){
        callbackNovoRegistro = novoCallback;
    }
    
    
    
    public LeiCad(Acesso acesso, String[] chave_valor, String[] campos_chave) {
        // Binds the base form to table CONTABIL_LEI with the given key columns and values;
        // isInsercao below is answered by the base class from what it is given here.
        super(acesso, "CONTABIL_LEI", campos_chave, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        // The widgets must exist before setRoot receives pnlCorpo and before any query reads
        // txtNumero.
        initComponents();
        setRoot(pnlCorpo);
        
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            iniciando = false;
            novoRegistro = true;
        } else {
            // The record is loaded first because permitirAlterar, getIsLeiAtrelada and
            // getLeiGenerica all read the law number from txtNumero.
            inserirValoresCampos();
            iniciando = false;
            // A law with a decree in a closed accounting month can still be viewed, but both save
            // buttons are disabled.
            if (!permitirAlterar()) {
                btnSalvarFechar.setEnabled(false);
                btnIncluir.setEnabled(false);
            }
            // Each checkbox mirrors the stored state; setSelected fires no ActionEvent, so loading
            // does not run chAtrelaPPAActionPerformed or rewrite the link.
            if(getIsLeiAtrelada())
                chAtrelaPPA.setSelected (true);
            else
                 chAtrelaPPA.setSelected (false);
            
            if(getLeiGenerica())
                chkLeiGenerica.setSelected(true);
            else
                chkLeiGenerica.setSelected(false);
        }
    }
    
    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }
    
    /**
     * Prepares the form for another entry: drops the key with setChaveValor(null), clears every
     * field under pnlCorpo and returns the cursor to the number field, which is made editable
     * again.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        txtNumero.setEditable(true);
        txtNumero.setFocusable(true);
        txtNumero.requestFocus();
    }
    
    /**
     * Returns true when the number can be saved without clashing. For an insertion it always
     * queries. When editing with the number unchanged (chave_valor[0] equals val), it returns true
     * with no query. When editing to another number it queries; a count of 0 gives true, and 1 or
     * more gives false.
     */
    public boolean unico() {
        // Strips a literal copy of the mask set on txtNumero in initComponents, unlike the other
        // methods, which call getMask, so the two strings must change together.
        String val = Util.desmascarar("####/####", txtNumero.getText());
        boolean verificar;
        if (isInsercao()) {
            verificar = true;
        } else {
            if (chave_valor[0].equals(val)) {
                verificar = false;
            } else {
                verificar = true;
            }
        }
        boolean out;
        if (verificar) {
            int c = acesso.nItens("CONTABIL_LEI", "ID_LEI = " + Util.quotarStr(val));
            if (c == 0) {
                out = true;
            } else {
                out = false;
            }
        } else {
            out = true;
        }
        return out;
    }
    
    /**
     * Validation hook: checks the publication, emission and validity dates in that order and stops
     * at the first empty one with an alert. Only then, and only while novoRegistro is set, does it
     * check for a duplicate number. Any failure returns false.
     */
    @Override
    public boolean salvar() {
        boolean out = true;
        if (Util.desmascarar(txtData.getMask(), txtData.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Informe a Data de publicação da Lei!");
            out = false;
        } else if (Util.desmascarar(txtDataEmissao.getMask(), txtDataEmissao.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Informe a Data de emissão da Lei!");
            out = false;
        } else if (Util.desmascarar(txtDataVigencia.getMask(), txtDataVigencia.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("Informe a Data de vigência da Lei!");
            out = false;
        } else if (novoRegistro && !unico()) {
            Util.mensagemAlerta("Lei já esta cadastrada!");
            out = false;
        }
        
        return out;
    }
    
    /**
     * Extra columns for an insert: the current exercise year as text and the current organ id,
     * both taken from Global.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[2];
        campos[0] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        return campos;
    }
    
    /**
     * Stores the generic-law checkbox as "S" or "N"; getLeiGenerica reads the same column back and
     * treats only "S" as ticked.
     */
    public CampoValor[] camposExtrasSalvar() {
        CampoValor[] campos = new CampoValor[1];
        String leiGenerica = (chkLeiGenerica.isSelected()) ? "S" : "N";
        campos[0] = new CampoValor(leiGenerica, "LEI_GENERICA");
        
        return campos;
    }
    
    @Override
    public void fechar() {
        // The base close runs first and the callback after it; Cancelar goes through here too, so
        // the callback also fires without a save.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }
    
    /**
     * Runs after an insert. With callbackNovoRegistro set, only the callback runs. Otherwise, a
     * ticked box on a law not yet linked writes the link. Every other case goes to
     * alterarVinculoLeiPPA: for a linked law it asks about removal, and for an unlinked one it
     * calls atrelarLeiAoPPA, which writes nothing unless the box is ticked.
     */
    @Override
    protected void aposInserir() {
        if(callbackNovoRegistro!=null){
            callbackNovoRegistro.acao(Util.desmascarar(txtNumero.getMask(), txtNumero.getText()));
        }
        else
            if(!(getIsLeiAtrelada())&&(chAtrelaPPA.isSelected())){
                atrelarLeiAoPPA();
            }else{
                alterarVinculoLeiPPA();
            }
        
    }
    
    /**
     * Returns false when any decree of this law falls in an accounting month closed for the
     * current organ, showing an alert at the first one found; a failed query also returns false
     * after an error message.
     */
    private boolean permitirAlterar() {
        
        String sql = "select extract(month from d.DATA) as mes, extract(year from d.DATA) as ano\n"
                + "from contabil_decreto d \n"
                + "where d.ID_LEI = " + Util.quotarStr(Util.desmascarar(txtNumero.getMask(), txtNumero.getText()));
        
        // This connection is closed in the finally block on every path, including the early return
        // inside the loop.
        EddyConnection connection = acesso.getEddyConexao();
        
        try {
            
            ResultSet rs = connection.createEddyStatement().executeQuery(sql);
            
            // Decrees are checked in the order the query returns them, and the loop ends at the
            // first closed month.
            while (rs.next()) {
                // The month and year extracted by SQL from the decree date are passed as year,
                // then month.
                if (Funcao.mesEncerradoContabil(connection, Global.Orgao.id, rs.getInt("ano"), rs.getInt("mes"))) {
                    Util.mensagemAlerta("Essa lei possui decreto com mês encerrado!");
                    return false;
                }
            }
            return true;
        } catch (SQLException ex) {
            Util.erro("Falha verificar decreto!", ex);
            return false;
        } finally {
            try {
                connection.close();
            } catch (SQLException ex) {
                Util.erro("Falha verificar decreto!", ex);
            }
        }
        
    }
    
    /**
     * Links this law to the latest PPA law whose TIPO_LEI is 'PI', but only while chAtrelaPPA is
     * ticked. It first reads ID_LEI, NUM_LEI and ID_PPA of that PPA law on one connection. It then
     * inserts a row into PPA_LEIS_ATRELADAS with those values plus this law's number, organ and
     * exercise, on a second connection that is committed.
     */
    private void atrelarLeiAoPPA() {
        int regIdAtr = 0;
        int idLeiPPA = 0;
        int idPPA = 0;
        String leiPPA = "";
        String sql_PPA;
        String sql;
        EddyStatement st;
        EddyConnection c;
        ResultSet rs;
        
        if (chAtrelaPPA.isSelected()) {
            // TOP(1) with ORDER BY ID_LEI DESC picks the PI law with the highest ID_LEI; TOP and
            // NOLOCK are SQL Server syntax.
            sql_PPA = "SELECT TOP(1) P.ID_LEI, P.NUM_LEI, P.ID_PPA \n"
                    + "FROM PPA_LEI AS P (NOLOCK)\n"
                    + "WHERE P.TIPO_LEI LIKE 'PI' \n"
                    + "ORDER BY P.ID_LEI DESC;";
            System.out.println(sql_PPA);
            
            try {
                c = acesso.getEddyConexao();
                st = c.createEddyStatement();
                rs = st.executeQuery(sql_PPA, false);
                
                // TOP(1) limits the result to at most one row, so the loop reads that single row.
                while (rs.next()) {
                    idLeiPPA = rs.getInt("ID_LEI");
                    leiPPA = rs.getString("NUM_LEI");
                    idPPA = rs.getInt("ID_PPA");
                }
                c.close();
                
            } catch (SQLException ex) {
                Logger.getLogger(LeiCad.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            // For SQL Server both the ID_ATR column and its value are left out, which keeps the
            // column list and the value list aligned; on any other database ID_ATR receives
            // regIdAtr, which is 0 here.
            sql = "INSERT INTO PPA_LEIS_ATRELADAS ("
                    + ((acesso.getSgbd().equals("sqlserver")) ? "" : "\nID_ATR,")
                    + "\nID_LEI_PPA, "
                    + "\nNUM_LEI_PPA, "
                    + "\nID_PPA, "
                    + "\nNUM_LEI, "
                    + "\nID_ORGAO, "
                    + "\nID_EXERCICIO ) VALUES ("
                    + ((acesso.getSgbd().equals("sqlserver")) ? "" : "\n" + regIdAtr + "\n,")
                    + idLeiPPA + ", "
                    + "\n" + Util.quotarStr(leiPPA) + ", "
                    + "\n" + idPPA + ", "
                    + "\n" + Util.parseSqlInt(Util.desmascarar(txtNumero.getMask(), txtNumero.getText())) + ", "
                    + "\n" + Util.quotarStr(Global.Orgao.id) + ", "
                    + "\n" + Global.exercicio + ");";
            System.out.println("SQL DE INSERCAO EM PPA_LEIS_ATRELADAS\n" + sql);
            try {
                c = acesso.getEddyConexao();
                st = c.createEddyStatement();
                st.executeUpdate(sql, false);
                // The success message comes after the commit, so it appears only once the row is
                // stored.
                c.commit();
                Util.mensagemInformacao("Vínculo entre Lei e PPA vigente realizado com sucesso!");
                c.close();
                
                
            } catch (SQLException ex) {
                Logger.getLogger(LeiCad.class.getName()).log(Level.SEVERE, null, ex);
                Util.erro("Falha ao vincular Lei ao PPA!", ex);
                chAtrelaPPA.setSelected(false); //IMPORTANTE PARA MANTER O STATUS CORRETO DA TELA.
            }
        }
        
    }
    
    /**
     * True only when the join finds exactly one PPA_LEIS_ATRELADAS row for this number and the
     * current organ: a count of 0 gives false, 1 gives true, and 2 gives false. An empty number
     * returns false without querying, and any exception shows an error and returns false.
     */
    private boolean getIsLeiAtrelada() {
        if (Util.desmascarar(txtNumero.getMask(), txtNumero.getText()).trim().equals("")) {
            return false;
        }
        
        int count = 0;
        boolean out = false;
        
        try {
            // The number is placed in the SQL unquoted here, while unico and getLeiGenerica quote
            // it.
            String sql = "SELECT COUNT(C.ID_LEI) \n"
                    + "FROM CONTABIL_LEI AS C \n"
                    + "INNER JOIN PPA_LEIS_ATRELADAS AS P \n"
                    + "ON p.NUM_LEI = c.ID_LEI \n"
                    + "WHERE C.ID_LEI = " + Util.desmascarar(txtNumero.getMask(), txtNumero.getText()) //Número limpo.
                    + "\nAND P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = acesso.getQuery(sql);
            
            // COUNT yields a single row, so the loop only copies that one value.
            while (qry.next()) {
                count = qry.getInt(1);
            }
            
            if (count == 1) {
                out = true;
            } else {
                out = false;
            }
            
        } catch (Exception e) {
            Util.erro("Falha ao verificar Lei atrelada ao PPA. ", e);
        }
        
        return out;
    }
    
    /**
     * Toggles the link. For a linked law it asks for confirmation and deletes the row for this
     * number and organ, and on a failed delete the box is ticked again. For an unlinked law it
     * hands over to atrelarLeiAoPPA.
     */
    private void alterarVinculoLeiPPA() {
        String sql;
        EddyConnection c;
        EddyStatement stmt;
        
        if (this.getIsLeiAtrelada()) {
            String[] opcoes = {"Sim", "Não"};
            
            // Only "Sim", option 0, matches YES_OPTION; "Não" or closing the dialog keeps the link
            // and ticks the box again.
            if (JOptionPane.showOptionDialog(this, "Deseja remover o vínculo entre a Lei " + txtNumero.getText() + " e o PPA vigente?",
                    "Confirmação", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
                
                chAtrelaPPA.setSelected(true); //IMPORTANTE PARA MANTER O STATUS CORRETO DA TELA.
                return;
            }
            
            // Deletes by NUM_LEI and organ only, so every link row for this law in the organ goes,
            // whatever its PPA or exercise.
            sql = "DELETE FROM PPA_LEIS_ATRELADAS \n"
                    + "WHERE NUM_LEI = " + Util.desmascarar(txtNumero.getMask(), txtNumero.getText()) + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            
            System.out.println("SQL para remover Vínculo entre Lei e PPA: " + sql);
            
            try {
                c = acesso.getEddyConexao();
                stmt = c.createEddyStatement();
                stmt.executeUpdate(sql, false);
                c.commit();
                c.close();
                // Shown only after the commit and close have succeeded, since an exception skips
                // to the catch block.
                Util.mensagemInformacao("Vínculo entre Lei e PPA vigente removido com sucesso!");
            } catch (SQLException ex) {
                Util.erro("Falha ao remover vínculo entre Lei e PPA!", ex);
                chAtrelaPPA.setSelected(true); //IMPORTANTE PARA MANTER O STATUS CORRETO DA TELA.
            }
        } else {
            this.atrelarLeiAoPPA();
            System.out.println("\nATRELANDO LEI...");
        }
        
    }
    
    /**
     * Reads LEI_GENERICA for the current number. An empty number or a missing row gives false, and
     * only "S" gives true. A null column value makes equals throw a NullPointerException, which
     * the catch also turns into false.
     */
    private boolean getLeiGenerica() {
        String numLei = Util.desmascarar(txtNumero.getMask(), txtNumero.getText()).trim();
        
        if (numLei.isEmpty()) {
            return false;
        }
        
        try {
            String sql = "SELECT LEI_GENERICA FROM CONTABIL_LEI L WHERE L.ID_LEI = " + Util.quotarStr(numLei);
            ResultSet rs = acesso.getQuery(sql);
            
            if (!rs.next()) {
                return false;
            }
            
            return rs.getString("LEI_GENERICA").equals("S");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * Builds three regions in a BorderLayout: the title bar north, pnlCorpo with the fields inside
     * pnlCentro in the centre, and the button bar south.
     */
    private void initComponents() {

        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel25 = new JLabel();
        jLabel29 = new JLabel();
        txtNumero = new EddyFormattedTextField();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel26 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel27 = new JLabel();
        txtDataEmissao = new EddyFormattedTextField();
        txtDataVigencia = new EddyFormattedTextField();
        chAtrelaPPA = new JCheckBox();
        chkLeiGenerica = new JCheckBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Focus given to the form itself is passed on to the number field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel8.setText("Dados da Lei");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(996, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setFont(new Font("Dialog", 1, 11)); // NOI18N

        jLabel15.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel15.setText("Lei N°:");

        jLabel25.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel25.setText("Data emissão Lei:");

        jLabel29.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel29.setText("Observação");

        txtNumero.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The mask read back by getMask in most methods; unico keeps its own copy of this string.
        txtNumero.setMask("####/####");
        txtNumero.setName("ID_LEI");
        txtNumero.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtNumeroFocusGained(evt);
            }
        });

        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jTextArea1.setRows(5);
        jTextArea1.setName("OBSERVACAO");
        jScrollPane1.setViewportView(jTextArea1);

        jLabel26.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel26.setText("Data publicação Lei:");

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // salvar strips each date with the field's own mask to decide whether the date is empty,
        // so the masks here define what counts as blank.
        txtData.setMask("##/##/####");
        txtData.setName("DT_PUBLICACAO");

        jLabel27.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel27.setText("Data vigência Lei:");

        txtDataEmissao.setForeground(new Color(0, 51, 255));
        txtDataEmissao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDataEmissao.setMask("##/##/####");
        txtDataEmissao.setName("DATA");

        txtDataVigencia.setForeground(new Color(0, 51, 255));
        txtDataVigencia.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDataVigencia.setMask("##/##/####");
        txtDataVigencia.setName("DT_VIGENCIA");

        chAtrelaPPA.setBackground(new Color(250, 250, 250));
        chAtrelaPPA.setText("Atrelar Lei ao PPA vigente");
        chAtrelaPPA.setAutoscrolls(true);
        chAtrelaPPA.setMinimumSize(new Dimension(6, 21));
        // Clicks go to chAtrelaPPAActionPerformed, which writes to the database at once only for a
        // law that is already stored.
        chAtrelaPPA.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chAtrelaPPAActionPerformed(evt);
            }
        });

        chkLeiGenerica.setBackground(new Color(250, 250, 250));
        chkLeiGenerica.setText("Lei genérica");
        chkLeiGenerica.setAutoscrolls(true);
        chkLeiGenerica.setMinimumSize(new Dimension(6, 21));
        // The value reaches LEI_GENERICA through camposExtrasSalvar.
        chkLeiGenerica.setName("");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 1042, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel29)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel15)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel25)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDataEmissao, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                                .add(14, 14, 14)
                                .add(jLabel26)
                                .add(9, 9, 9)
                                .add(txtData, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                                .add(16, 16, 16)
                                .add(jLabel27)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDataVigencia, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(chAtrelaPPA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(chkLeiGenerica, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel25)
                        .add(txtDataEmissao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel15)
                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel26)
                        .add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel27)
                        .add(txtDataVigencia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(chAtrelaPPA, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(chkLeiGenerica, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .add(18, 18, 18)
                .add(jLabel29)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Placed NORTH in pnlCentro, so pnlCorpo keeps its preferred height instead of stretching.
        pnlCentro.add(pnlCorpo, BorderLayout.NORTH);

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 1066, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 672, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    /**
     * Moves focus into the number field whenever the form gains it.
     */
    private void formFocusGained(FocusEvent evt) {
        txtNumero.requestFocus();
    }

    /**
     * "Salvar & Novo": forces novoRegistro so salvar checks uniqueness, then on success clears the
     * form for the next law. On failure it shows the base form's last error, but only when one was
     * recorded.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        novoRegistro = true;
        if (aplicar()) {
            novoRegistro();
        } else if (this.getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * On success, clears the form, closes it, which also runs the close callback, and then resets
     * novoRegistro; on failure it shows the last recorded error, as btnIncluir does.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            novoRegistro();
            fechar();
            novoRegistro = false;
        } else if (this.getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
        }
    }

    /**
     * Opens the contabilidade help page for law registration in the browser.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Leis");
    }

    /**
     * Acts only for an already stored law: a linked law goes to the removal path and an unlinked
     * one to the link path, with getIsLeiAtrelada queried once or twice. For a new law the click
     * only changes the box, and aposInserir acts on it after the insert.
     */
    private void chAtrelaPPAActionPerformed(ActionEvent evt) {
        if (this.getIsLeiAtrelada() && !novoRegistro) {
            this.alterarVinculoLeiPPA();
        } else if (!this.getIsLeiAtrelada() && !novoRegistro) {
            this.atrelarLeiAoPPA();
        }
    }

    private void txtNumeroFocusGained(FocusEvent evt) {

    }

    public EddyLinkLabel labAjuda1;
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JCheckBox chAtrelaPPA;
    private JCheckBox chkLeiGenerica;
    private JLabel jLabel15;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel29;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JTextArea jTextArea1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    /**
     * Root panel passed to setRoot and cleared by Util.limparCampos for insertion and by
     * novoRegistro().
     */
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtDataEmissao;
    private EddyFormattedTextField txtDataVigencia;
    /**
     * The law number; its unmasked text is the key used by every query in this form.
     */
    private EddyFormattedTextField txtNumero;
}
