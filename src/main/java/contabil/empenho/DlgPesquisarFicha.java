/*
 * Shows a dialog for searching expense records (fichas) in the current organ and fiscal year, and
 * hands the one chosen to a caller-supplied Callback. The constructor loads the unit combo box and
 * sets up the six table columns. Changing the unit, or leaving the code field, clears the table
 * and calls preencherTabela. That method builds a SQL filter from both inputs and fills the table
 * and chavesItens in the same loop, so each row index matches its Ficha. Confirming with the
 * button or F6 sends the selected Ficha, or null, to the callback and disposes the dialog.
 */
package contabil.empenho;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import contabil.Global;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class DlgPesquisarFicha extends HotkeyDialog {

    /**
     * Receives the chosen Ficha from ok() and setBusca; ok() skips the call when this is null.
     */
    private Callback callback;
    /**
     * Used both for the unit list query (getVector) and for the transaction that runs the ficha
     * search.
     */
    private Acesso acesso;

    private EddyTableModel mdlPrincipal;

    /**
     * Holds one Ficha per table row, in row order, so the selected row index in ok() can be used
     * directly as an index here.
     */
    private ArrayList chavesItens = new ArrayList(50);

    /**
     * Fills the unit combo with units of type 'E' for the global exercise and organ, ordered by
     * id.
     */
    private void preencherUnidade() {
        String sql = "select ID_UNIDADE, NOME from CONTABIL_UNIDADE where " +
                     "ID_EXERCICIO = "+Global.exercicio+"\n" +
                     " and TIPO_UNIDADE = 'E' " +
                     "and ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+
                     " order by 1";
        Vector<Object[]> v = acesso.getVector(sql);
        // A leading null entry lets the user choose no unit, which leaves the unit filter out of
        // the search.
        txtUnidade.addItem(null);
        for (Object[] obj : v) {
            // Each entry shows the code through the ##.##.## mask plus the name, while its id
            // stays the raw code used later in the FH.ID_UNIDADE filter.
            txtUnidade.addItem(new CampoValor(
                Util.mascarar("##.##.##",Util.extrairStr(obj[0])) + " " +Util.extrairStr(obj[1]),
                Util.extrairStr(obj[0])));
        }
        
    }

    /**
     * Cleared by setBusca when exactly one ficha is found, so that setVisible(true) afterwards
     * does not show the dialog.
     */
    private boolean exibir = true;
    private JButton btnImportar;
    private JLabel jLabel1;
    private JLabel jLabel34;
    private JScrollPane jScrollPane1;
    private JTable tblPrincipal;
    public EddyFormattedTextField txtCodigo;
    private JComboBox txtUnidade;
    
    /**
     * Define as buscas iniciais do dialogo.
     */
    public void setBusca(String busca) {
        // The busca argument is not used; the search runs with whatever the unit and code fields
        // hold at this point.
        preencherTabela();
        // With exactly one result there is nothing to choose, so it goes to the callback at once;
        // this has to run before setVisible for the dialog to stay hidden.
        if (tblPrincipal.getRowCount() == 1) {
            exibir = false;
            callback.acao( (Ficha) chavesItens.get(0) );
        }
    }

    private String getBusca() {
        return "";
    }

    @Override
    public void setVisible(boolean b) {
        if (b && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * Creates new form DlgPesquisarFicha
     */
    public DlgPesquisarFicha(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        // Components must exist before preencherUnidade fills txtUnidade and before the table
        // model is read from tblPrincipal.
        initComponents();

        preencherUnidade();
        
        mdlPrincipal = (EddyTableModel) tblPrincipal.getModel();
        inicializarTabela();
        
        txtUnidade.requestFocus();

        // COLOCA NO CENTRO DA TELA E PROPRIEDADES
        setSize(685,380);
        
        // Centres the dialog: with a 1366-pixel-wide screen, x = (1366 - 685) / 2 = 340.
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    public class Ficha {
        public int id_num;
    }

    public static abstract class Callback {
        public abstract void acao(Ficha ficha);
    }

    /**
     * Adds the six columns in the same order as the cells preencherTabela writes (ficha, function,
     * sub-function, program, project, expense).
     */
    private void inicializarTabela() {
        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Função");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Sub-Função");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Programa");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Projeto");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Despesa");
        c.setAlign(SwingConstants.LEFT);
        mdlPrincipal.addColumn(c);

        
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One width per column, in column order; adding a column without a width here would run
        // the loop past the end of this array.
        int[] t = new int[]{5, 150, 105, 105, 105, 105};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblPrincipal.getColumn(tblPrincipal.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }

    /**
     * Turns the four parts of the ##.###.####.#### code into AND clauses, and needs the field text
     * to hold at least the 16 masked characters.
     */
    private String getCondicao() {
        String out = "";

        // For 01.122.0002.2001 the substrings give function 01, sub-function 122, program 0002 and
        // project 2001.
        String id_funcao    = Util.quotarStr(txtCodigo.getText().substring(0,2));
        String id_subfuncao = Util.quotarStr(txtCodigo.getText().substring(3,6));
        String id_programa  = Util.quotarStr(txtCodigo.getText().substring(7,11));
        String id_projeto   = Util.quotarStr(txtCodigo.getText().substring(12,16));
        
        // A part left blank shows up as quoted spaces of its own width and adds no clause, so any
        // mix of filled and empty parts is allowed.
        if(!id_funcao.trim().equals("'  '")){
            out= "\nAND F.ID_FUNCAO = " + id_funcao;;
        }
        if(!id_subfuncao.trim().equals("'   '")){
            out+="\nAND S.ID_FUNCAO = " + id_subfuncao;;
        }
        if(!id_programa.trim().equals("'    '")){
            out+="\nAND FH.ID_PROGRAMA = " + id_programa;
        }
        if(!id_projeto.trim().equals("'    '")){
            out+="\nAND P.ID_PROJETO = " + id_projeto ;
        }
        return out.length() > 0 ? out : "";
    }

    /**
     * Does not clear table rows itself; callers clear mdlPrincipal first, otherwise old rows would
     * stay while chavesItens starts again from empty and the two would no longer line up.
     */
    private void preencherTabela() {
        chavesItens.clear();
        
        String condicao = "";
        String id_unidade = "";

        // Code clauses are added only when something besides the mask dots was typed.
        if(Util.desmascarar(".", txtCodigo.getText()).trim().length() > 0)
            condicao += getCondicao();

        if (txtUnidade.getSelectedItem() != null) {
            id_unidade = ((CampoValor) txtUnidade.getSelectedItem()).getId();
        }

        // Empty when the blank combo entry is selected, so the search then covers every unit.
        if (id_unidade.length() > 0) {
            condicao += "\n AND FH.ID_UNIDADE = " + Util.quotarStr(id_unidade);
        }
          
        // The function table is joined twice: S is the sub-function linked from the ficha, and F
        // is its parent reached through ID_PARENTE.
        String sql = "select FH.ID_FICHA, "+
                     "F.ID_FUNCAO||' '||F.NOME AS FUNCAO, "+
                     "S.ID_FUNCAO||' '||S.NOME AS SUB_FUNCAO, "+
                     "PR.ID_PROGRAMA||' '||PR.NOME AS PROGRAMA, "+
                     "P.ID_PROJETO||' '||P.NOME AS PROJETO, "+
                     "D.ID_DESPESA, D.NOME "+
                     "from CONTABIL_FICHA_DESPESA FH\n"+
                     "inner join CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
                     "inner join CONTABIL_PROJETO P on P.ID_PROJETO = FH.ID_PROJETO AND P.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
                     "\nINNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FH.ID_PROGRAMA AND PR.ID_REGFUNCAO = FH.ID_REGFUNCAO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"+
                     "inner join CONTABIL_FUNCAO S on S.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"+
                     "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = S.ID_PARENTE\n"+
                     "where FH.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and "+
                     "FH.ID_EXERCICIO = " + Global.exercicio +
                     condicao +
                     "\nORDER BY FH.ID_FICHA";

        System.out.println(sql);
        EddyConnection c = null;
        try {
            c = acesso.novaTransacao();

            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                int id_ficha = rs.getInt("ID_FICHA");
                String id_despesa = rs.getString("ID_DESPESA");

                // Rows and Ficha keys are appended in the same pass, which keeps the row index to
                // Ficha mapping that ok() relies on.
                EddyTableModel.Row r = mdlPrincipal.addRow();
                r.setCellData(0, id_ficha);
                r.setCellData(1, rs.getString("FUNCAO"));
                r.setCellData(2, rs.getString("SUB_FUNCAO"));
                r.setCellData(3, rs.getString("PROGRAMA"));
                r.setCellData(4, rs.getString("PROJETO"));
                // The expense column joins the expense code and its name with a space.
                r.setCellData(5, id_despesa + " " + rs.getString("NOME"));

                Ficha f = new Ficha();
                f.id_num = rs.getInt("ID_FICHA");

                chavesItens.add(f);
            }
            mdlPrincipal.fireTableDataChanged();
            rs.getStatement().close();

        } catch (SQLException ex) {
            // SQL failures reach the Swing caller as unchecked exceptions; the finally block still
            // closes the transaction.
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the Ficha of the selected row, or null when nothing is selected, then closes the
     * dialog either way.
     */
    private void ok() {
        if (callback != null) {
            if (tblPrincipal.getSelectedRow() != -1) {
                callback.acao((Ficha) chavesItens.get(tblPrincipal.getSelectedRow()));
            } else {
                callback.acao(null);
            }
        }
        fechar();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Gives the F6 key, named on the confirm button's label, the same action as the button.
     */
    protected void eventoF6() {
        ok();
        fechar();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel1 = new JLabel();
        txtUnidade = new JComboBox<>();
        btnImportar = new JButton();
        jLabel34 = new JLabel();
        txtCodigo = new EddyFormattedTextField();

        // Closing the window disposes it without calling the callback.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Pesquisa de Fichas de Despesa");

        jScrollPane1.setFont(new Font("Dialog", 0, 11));

        tblPrincipal.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setText("Unidade:");

        txtUnidade.setFont(new Font("Dialog", 1, 11));
        txtUnidade.setForeground(new Color(204, 0, 51));
        txtUnidade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtUnidadeActionPerformed(evt);
            }
        });

        btnImportar.setBackground(new Color(250, 250, 250));
        btnImportar.setFont(new Font("Dialog", 0, 11));
        btnImportar.setText("Confirmar (F6)");
        btnImportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        jLabel34.setFont(new Font("Dialog", 0, 11));
        jLabel34.setText("Código:");

        txtCodigo.setFont(new Font("Dialog", 0, 11));
        // The 16-character mask sets the positions getCondicao slices by; changing it means
        // changing those substring bounds as well.
        txtCodigo.setMask("##.###.####.####");
        txtCodigo.setName("ID_CONVENIO"); // NOI18N
        txtCodigo.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodigoFocusLost(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 664, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtUnidade, 0, 437, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel34)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtCodigo, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnImportar))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel34)
                    .addComponent(jLabel1)
                    .addComponent(txtUnidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnImportar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtCodigoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodigoFocusLost
        // Clears the rows before preencherTabela so that table rows and chavesItens start from
        // empty together.
        mdlPrincipal.clearRows();
        preencherTabela();
    }//GEN-LAST:event_txtCodigoFocusLost

    private void btnImportarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImportarActionPerformed
        ok();
    }//GEN-LAST:event_btnImportarActionPerformed

    private void txtUnidadeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtUnidadeActionPerformed
        // Choosing the blank entry does not trigger a search, so the table keeps the rows from the
        // last search.
        if(txtUnidade.getSelectedItem() != null){
            String unidade = txtUnidade.getSelectedItem().toString();

            mdlPrincipal.clearRows();

            if(unidade.length() > 0){
                preencherTabela();
            }
        }
    }//GEN-LAST:event_txtUnidadeActionPerformed

}
