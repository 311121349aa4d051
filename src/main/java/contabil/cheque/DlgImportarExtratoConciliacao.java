/*
 * Lets the user pick a bank statement file, choose one of two layouts, preview the parsed entries
 * in a table and then record the cheque entries in CONTABIL_COMPENSADO. The Import button drives
 * the flow: importar clears the table, parses the file with the ExtratoBancario subclass that
 * matches the layout combo, adds one row per entry and asks for confirmation. On confirmation,
 * importarConciliacoes writes every cheque entry inside one transaction, looking up the account id
 * and generating a key for each one. It commits only when all entries pass; a repeated cheque or
 * an unknown account rolls back the whole run. The organ and exercise stored with each row come
 * from Global.
 */
package contabil.cheque;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.cheque.extrato.perfil.ExtratoGerenciadorFinanceiro;
import contabil.cheque.extrato.perfil.ExtratoQuicken;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Modal dialog with no owner frame; it closes by disposing itself.
 */
public class DlgImportarExtratoConciliacao extends javax.swing.JDialog {
    
    /**
     * Model behind tblPrincipal, kept so that rows can be cleared and added without casting each
     * time.
     */
    private EddyTableModel mdl;
    /**
     * Source of the database transactions used for the import.
     */
    private Acesso acesso;

    /**
     * The order matters: initComponents creates tblPrincipal and its EddyTableModel, the model is
     * then read back into mdl, and iniciarTabela needs mdl to add the columns.
     */
    public DlgImportarExtratoConciliacao(Acesso acesso) {
        super((Frame)null, true);
        this.acesso=acesso;
        initComponents();
        mdl=(EddyTableModel)tblPrincipal.getModel();
        iniciarTabela();
    }

    /**
     * Puts the chosen file's absolute path into txtCaminho; cancelling the chooser leaves the
     * field as it was.
     */
    private void selecionarArquivo() {
        JFileChooser arquivo=new JFileChooser();
        if(arquivo.showOpenDialog(arquivo)==JFileChooser.APPROVE_OPTION) {
            String cam=arquivo.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }

    /**
     * Index 0 and 1 match the two entries set on txtLayout in initComponents; any other index
     * returns null. The parser only receives the path here and reads the file later, when
     * getExtratos is called.
     */
    private ExtratoBancario getExtratoBancario() {
        switch(txtLayout.getSelectedIndex()) {
            case 0:
                return new ExtratoQuicken(txtCaminho.getText());
            case 1:
                return new ExtratoGerenciadorFinanceiro(txtCaminho.getText());
            default:
                return null;
        }
    }

    /**
     * Define as colunas da tabela
     */
    private void iniciarTabela() {
        EddyTableModel.Column c=new EddyTableModel.Column();
        c.setColumn("Agencia");
        c.setDataType(Types.VARCHAR);
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        mdl.addColumn(c);
        c=new EddyTableModel.Column();
        c.setColumn("Conta");
        c.setDataType(Types.VARCHAR);
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        mdl.addColumn(c);
        c=new EddyTableModel.Column();
        c.setColumn("Data");
        c.setDataType(Types.DATE);
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        mdl.addColumn(c);
        c=new EddyTableModel.Column();
        c.setColumn("Documento");
        c.setDataType(Types.VARCHAR);
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdl.addColumn(c);
        c=new EddyTableModel.Column();
        // Typed as text because importar stores the value already formatted by
        // Util.parseSqlToBrFloat.
        c.setColumn("Valor");
        c.setDataType(Types.VARCHAR);
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        mdl.addColumn(c);
        int[] tamanhoColunas={60, 100, 80, 110, 100};
        // The loop runs over the table's column count, and each column gets its own renderer and
        // preferred width.
        for(int i=0;i<tblPrincipal.getColumnModel().getColumnCount();i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Returns the ID_CONTA of the first row for the current organ whose agency and number match,
     * or -1 when none matches. The caller treats -1 as a reason to cancel.
     */
    private int getIdConta(EddyConnection transacao, String agencia, String conta) throws SQLException {
        String sql="select ID_CONTA from CONTABIL_CONTA where ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" and AGENCIA = "+Util.quotarStr(agencia)+" and NUMERO = "+Util.quotarStr(conta);
        ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
        int saida;
        if(rs.next()) {
            saida=rs.getInt(1);
        } else {
            saida=-1;
        }
        // The statement is closed through the result set because the method never holds a separate
        // reference to it.
        rs.getStatement().close();
        return saida;
    }

    /**
     * The next key is the highest ID_COMPENSADO plus one, or 1 when the table is empty. It runs on
     * the import transaction, so rows inserted earlier in the same run are counted: starting from
     * an empty table, two cheques get keys 1 and 2.
     */
    private int gerarChave(EddyConnection transacao) throws SQLException {
        String sql="select coalesce(max(ID_COMPENSADO), 0) + 1 from CONTABIL_COMPENSADO";
        ResultSet rs=transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        int saida=rs.getInt(1);
        rs.getStatement().close();
        return saida;
    }

    /**
     * All inserts share one transaction. Every return and exception path ends in rollback or
     * commit, and the finally block always closes the transaction, including after the early
     * returns.
     */
    private void importarConciliacoes(List<ExtratoBancario.Extrato> extratos) throws SQLException {
        EddyConnection transacao=acesso.novaTransacao();
        try {            
            String sql="insert into CONTABIL_COMPENSADO (ID_COMPENSADO, ID_ORGAO, ID_EXERCICIO, DATA, SITUACAO,"
                    + " VALOR, CHEQUE, ID_CONTA) values (?, ?, ?, ?, ?, ?, ?, ?)";
            String sql2="select count(*) from CONTABIL_COMPENSADO C\n"
                    + "where C.ID_ORGAO = ? and C.CHEQUE = ? and C.ID_EXERCICIO = ?";            
            // For example, with three parsed entries of which one is not a cheque, only two
            // duplicate checks and two inserts run.
            for(ExtratoBancario.Extrato e : extratos) {
                if(!e.cheque) {
                    continue;
                }
                // Cancela toda a importação se o cheque já existir no exercício
                PreparedStatement ps2=transacao.prepareStatement(sql2);
                ps2.setString(1, Global.Orgao.id);
                ps2.setString(2, e.documento);
                ps2.setInt(3, Global.exercicio);
                ResultSet rs=ps2.executeQuery();
                rs.next();
                // The rollback also discards cheques already inserted earlier in this loop, so a
                // single repeat leaves the table unchanged. The count is limited to the current
                // organ and exercise, so the same number in another exercise passes.
                if(rs.getInt(1)!=0) {
                    Util.mensagemAlerta("O cheque '"+e.documento+"' j\u00e1 foi importado anteriormente! Importa\u00e7\u00e3o cancelada.");
                    transacao.rollback();
                    return;
                }
                rs.getStatement().close();
                PreparedStatement ps=transacao.prepareStatement(sql);
                // A fresh key is generated right before each insert, so it sees the previous row
                // written in this transaction.
                ps.setInt(1, gerarChave(transacao));
                ps.setString(2, Global.Orgao.id);
                ps.setInt(3, Global.exercicio);
                // Converts the parsed java.util.Date to java.sql.Date so that it binds as a DATE
                // parameter.
                ps.setDate(4, new java.sql.Date(e.data.getTime()));                
                ps.setInt(5, 0);
                ps.setDouble(6, e.valor);
                ps.setString(7, e.documento);
                // The account is resolved separately for each entry, so one statement can hold
                // cheques from several accounts of the organ.
                int id_conta=getIdConta(transacao, e.agencia, e.conta);
                // An unknown account rolls back every row already inserted in this run, just like
                // a repeated cheque.
                if(id_conta==-1) {
                    Util.mensagemAlerta("Conta n\u00e3o encontrada! Importa\u00e7\u00e3o cancelada.");
                    transacao.rollback();
                    return;
                } else {
                    ps.setInt(8, id_conta);
                    ps.executeUpdate();
                    ps.close();
                }
            }
            // Reached only when every cheque entry passed both checks and was inserted.
            transacao.commit();
            Util.mensagemInformacao("Concilia\u00e7\u00f5es importadas com sucesso!");
        } catch(SQLException ex) {
            ex.printStackTrace();
            try {
                transacao.rollback();
            } catch(SQLException ex2) {
                // A failed rollback or close becomes a RuntimeException, which reaches the generic
                // catch in importar.
                throw new RuntimeException(ex2);
            }
        } finally {
            try {
                transacao.close();
            } catch(SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private void importar() {
        // Clears any earlier preview so that a second import does not add to the previous rows.
        mdl.clearRows(true);
        try {
            // Parsing happens here, and its errors fall into the catch below before anything is
            // written.
            List<ExtratoBancario.Extrato> extratos=getExtratoBancario().getExtratos();
            for(ExtratoBancario.Extrato e : extratos) {
                EddyTableModel.Row r=mdl.addRow();
                r.setCellData(0, e.agencia);
                r.setCellData(1, e.conta);
                r.setCellData(2, Util.parseSqlToBrDate(e.data));
                r.setCellData(3, e.documento);
                r.setCellData(4, Util.parseSqlToBrFloat(e.valor));
                // Entries that are not cheques are still shown, in gray, but importarConciliacoes
                // skips them.
                if(!e.cheque) {
                    r.setRowForeground(Color.GRAY);
                }
            }
            // The table is refreshed before the confirmation dialog so the user can review what
            // will be imported. Declining leaves the preview filled and writes nothing.
            mdl.fireTableDataChanged();
            if(Util.confirmado("Tem certeza de que deseja importar as concilia\u00e7\u00f5es?")) {
                importarConciliacoes(extratos);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            Util.mensagemAlerta("Falha ao importar extrato!");
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblAno = new javax.swing.JLabel();
        txtCaminho = new javax.swing.JTextField();
        btnProcurar = new javax.swing.JButton();
        txtLayout = new javax.swing.JComboBox<String>();
        lblAno1 = new javax.swing.JLabel();
        lblAno2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        btnImportar = new javax.swing.JButton();
        labAjuda1 = new componente.EddyLinkLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        lblAno.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblAno.setText("Informe o caminho do arquivo:");

        btnProcurar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        txtLayout.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Quicken", "Gerenciador financeiro" }));

        lblAno1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblAno1.setText("Conte\u00fado:");

        lblAno2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblAno2.setText("Layout:");

        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        jScrollPane1.setViewportView(tblPrincipal);

        btnImportar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImportar.setMnemonic('O');
        btnImportar.setText("Importar");
        btnImportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                    .addComponent(lblAno1, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(txtCaminho, javax.swing.GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnProcurar)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(lblAno)
                                .addGap(131, 131, 131)))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblAno2)
                            .addComponent(txtLayout, javax.swing.GroupLayout.PREFERRED_SIZE, 149, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnImportar, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblAno)
                    .addComponent(lblAno2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnProcurar)
                    .addComponent(txtLayout, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtCaminho, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblAno1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 226, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labAjuda1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnImportar, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnImportarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImportarActionPerformed
        importar();
    }//GEN-LAST:event_btnImportarActionPerformed

    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        selecionarArquivo();
    }//GEN-LAST:event_btnProcurarActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        // Opens the help page for this screen through Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Importa\u00E7\u00E3o de Extrato Banc\u00E1rio");
}//GEN-LAST:event_labAjuda1MouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnImportar;
    private javax.swing.JButton btnProcurar;
    private javax.swing.JScrollPane jScrollPane1;
    public componente.EddyLinkLabel labAjuda1;
    private javax.swing.JLabel lblAno;
    private javax.swing.JLabel lblAno1;
    private javax.swing.JLabel lblAno2;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JTextField txtCaminho;
    private javax.swing.JComboBox txtLayout;
    // End of variables declaration//GEN-END:variables
}
