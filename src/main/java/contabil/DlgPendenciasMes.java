/*
 * Shows a dialog that lists the stock locations' month requests for one exercise and lets the user
 * approve or reject the ones not yet released. The constructor builds the layout, stores the
 * access object and ids, then calls verificarPendencias. That method fills the table from
 * estoque_meses and records each row's month in mesesLista. Pressing Salvar runs salvar, which
 * walks the rows in table order, reads the Sim and Não check boxes, calls doSalvar for each
 * decided row and mails the requester; the dialog then closes. Approval also rewrites the
 * location's mes_fechado string, read through trazerEstoque. The checksim and checknao fields are
 * shared between loading and saving, and their values carry from row to row.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.email.EnviarEmail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.MessagingException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog with no owner window; every query and update goes through the Acesso object
 * given to the constructor.
 */
@SuppressWarnings("serial")
public class DlgPendenciasMes extends HotkeyDialog {

        
    /**
     * Must be assigned before verificarPendencias runs, since every query uses it.
     */
    private Acesso acesso;
    private String orgao;
    private int exercicio;
    private Boolean[] meses = new Boolean[12];
    private Boolean[] compararacao = new Boolean[12];
    /**
     * Month name for the result row being loaded; overwritten on each row and read only within
     * that iteration.
     */
    private String anteriores = "";
    /**
     * Month number of each loaded row, in table row order; salvar reads entry i for table row i,
     * so the list and the table rows must stay aligned.
     */
    private ArrayList<Integer> mesesLista = new ArrayList<Integer>();
    /**
     * Sim and Não states for the current row, set per result row while loading and read back from
     * the check box cells in salvar. In salvar a null cell leaves the previous value in place, and
     * after a save only the flag that caused it is reset.
     */
    private boolean checksim = false;
    private boolean checknao = false;

    /**
     * Components are built first, the fields assigned next, and only then is the table loaded,
     * because verificarPendencias needs acesso and exercicio. The dialog is centred on screen
     * before loading.
     */
    public DlgPendenciasMes(Acesso acesso, String id_orgao, int id_exercicio) {
        super(null, true);
        initComponents();
        this.acesso = acesso;
        orgao = id_orgao;
        exercicio = id_exercicio;
        this.setLocationRelativeTo(null);
        verificarPendencias();
    }

    /**
     * Loads the exercise's requests, newest id first, into the table and records each row's month
     * in mesesLista.
     */
    public void verificarPendencias() {
        // Columns 6 and 7 hold the check boxes. Column 5, headed Usuário, holds the requester's
        // email address, which salvar uses as the recipient.
        String[] colunasTabela = {"Id", "Almoxarifado", "Mês", "Justificativa", "Data do Pedido", "Usuário", "Sim", "Não", "Data Liberação"};
        // Returning Boolean.class for columns 6 and 7 makes JTable draw and edit them as check
        // boxes; the other columns keep DefaultTableModel's default class. DefaultTableModel
        // leaves all cells editable.
        DefaultTableModel modeloTabela = new DefaultTableModel(new Object[][]{}, colunasTabela) {
            public Class<?> getColumnClass(int col) {
                if(col == 6 || col == 7){
                    return Boolean.class;
                }else{
                    return super.getColumnClass(col);
                }                
            }

        };

        try {

            // The filter is by exercise only. The select order fixes the rs indexes used below: 1
            // location name, 2 request date, 3 email, 4 justification, 5 month, 6 release date, 7
            // aprovado, 8 id.
            String sql = "select e.nome,p.data_justificativa,u.email,p.justificativa_mes,"
                    + "p.mes,p.data_liberacao,p.aprovado,p.id from \n"
                    + "estoque_meses p inner join estoque e on e.id_estoque = p.id_estoque "
                    + "inner join usuario u on u.id_usuario = p.id_usuario "
                    + "where p.id_exercicio = " + exercicio + " "
                    + "order by p.id desc";

            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                // pegarMes gives null for a month outside 1 to 12, so that cell shows empty.
                anteriores = pegarMes(rs.getInt(5));
                mesesLista.add(rs.getInt(5));
                // aprovado '1' ticks Sim, '0' ticks Não, and any other value, null included,
                // leaves both unticked. Calling equals on the literal avoids a
                // NullPointerException when the column is null.
                if("1".equals(rs.getString(7))){
                    checksim = true;
                    checknao = false;
                }else if ("0".equals(rs.getString(7))){
                    checknao = true;
                    checksim = false;
                }else{
                    checksim = false;
                    checknao = false;
                }
                modeloTabela.addRow(new Object[]{(Integer) rs.getInt(8), rs.getString(1), anteriores, rs.getString(4),
                    Util.parseSqlToBrTimestamp(rs.getTimestamp(2)), rs.getString(3), checksim,checknao, Util.parseSqlToBrTimestamp(rs.getTimestamp(6))});

            }
            // The model is installed only after every row is read. An SQLException midway
            // therefore leaves the earlier empty table in place, while mesesLista may already hold
            // some months.
            tabelaPendencias.setModel(modeloTabela);
            // These are preferred widths only. They keep the id and check box columns narrow and
            // give the justification the most room.
            tabelaPendencias.getColumnModel().getColumn(0).setPreferredWidth(1);
            tabelaPendencias.getColumnModel().getColumn(1).setPreferredWidth(100);
            tabelaPendencias.getColumnModel().getColumn(2).setPreferredWidth(20);
            tabelaPendencias.getColumnModel().getColumn(3).setPreferredWidth(200);
            tabelaPendencias.getColumnModel().getColumn(4).setPreferredWidth(80);
            tabelaPendencias.getColumnModel().getColumn(5).setPreferredWidth(120);
            tabelaPendencias.getColumnModel().getColumn(6).setPreferredWidth(2);
            tabelaPendencias.getColumnModel().getColumn(7).setPreferredWidth(2);
            tabelaPendencias.getColumnModel().getColumn(8).setPreferredWidth(80);        
        } catch (SQLException ex) {
            Logger.getLogger(DlgPendenciasMes.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Maps 1 to "Janeiro" through 12 to "Dezembro", so 3 gives "Março"; any other value, such as 0
     * or 13, returns null.
     */
    public String pegarMes(int valor){
        String mes = "";
        switch (valor) {
            case 1:
                mes = "Janeiro";
                break;
            case 2:
                mes = "Fevereiro";
                break;
            case 3:
                mes = "Março";
                break;
            case 4:
                mes = "Abril";
                break;
            case 5:
                mes = "Maio";
                break;
            case 6:
                mes = "Junho";
                break;
            case 7:
                mes = "Julho";
                break;
            case 8:
                mes = "Agosto";
                break;
            case 9:
                mes = "Setembro";
                break;
            case 10:
                mes = "Outubro";
                break;
            case 11:
                mes = "Novembro";
                break;
            case 12:
                mes = "Dezembro";
                break;
            default:
                mes = null;
        }
        return mes;
    }
    
    /**
     * Sends the HTML message using the organ and exercise held in Global, not this dialog's
     * fields. The alert naming the recipient appears only after sendHtmlMail returns. Mail and
     * encoding errors are only logged, so that row gets no alert and the caller carries on.
     */
    public void enviarEmail(String message,String emailDestino) {
        try {
            EnviarEmail email = new EnviarEmail(acesso, Global.Orgao.id, Global.exercicio);
            email.sendHtmlMail(message, "Email de Aviso - Contabilix", emailDestino);
            Util.mensagemAlerta("Email enviado!\nDestinatário: " + emailDestino);
        } catch (MessagingException ex) {
            Logger.getLogger(DlgPendenciasMes.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(DlgPendenciasMes.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    /**
     * Walks every table row in order. A row with both boxes ticked gets a message and nothing is
     * saved for it; Sim approves and Não rejects. Each decided row gets its database update first
     * and then an email. Example: an unreleased row for month 3 with only Sim ticked calls
     * doSalvar(3, location name, true, id) and sends the acceptance text.
     */
    public void salvar(){
        int linhas = tabelaPendencias.getModel().getRowCount();
        for(int i=0;i<linhas;i++){
            // Only rows with no release date are processed, so requests already released are left
            // alone.
            if((tabelaPendencias.getValueAt(i, 8)==null)|| tabelaPendencias.getValueAt(i, 8)==""){
              if(tabelaPendencias.getValueAt(i, 6) != null){
                  // The cast unboxes the Boolean that the model stores for the check box columns.
                  checksim = (boolean)tabelaPendencias.getValueAt(i, 6);  
              }
              if(tabelaPendencias.getValueAt(i, 7) != null){
                checknao = (boolean)tabelaPendencias.getValueAt(i, 7);  
              }  
              
              // Neither flag is reset here, so both stay true into the next row unless that row's
              // cells overwrite them.
              if (checksim == true && checknao == true) {
                   Util.mensagemInformacao("Se os dois checks estiverem marcados a pendência não será salva!");
                   
              }else if(checksim==true){
                  // The month number comes from mesesLista because column 2 holds only the month
                  // name; column 1 is the location name and column 0 the request id.
                  doSalvar(mesesLista.get(i),tabelaPendencias.getValueAt(i, 1),true,tabelaPendencias.getValueAt(i, 0));
                  String mensagem = "<p><i>Esse e-mail foi gerado automaticamente. Por favor, não responda.</i></p>" + "<br><b>Aviso: </b>"
                                    + " A pendência de encerramento de mês sua no almoxarifado foi aceita!";
                  String email = String.valueOf(tabelaPendencias.getValueAt(i, 5));
                  enviarEmail(mensagem, email);
                  // Resetting only checksim keeps a true Não from an earlier row from being
                  // mistaken for this one's.
                  checksim = false;
                  
              }else if(checknao==true){
                   doSalvar(mesesLista.get(i),tabelaPendencias.getValueAt(i, 1),false,tabelaPendencias.getValueAt(i, 0));
                   String mensagem = "<p><i>Esse e-mail foi gerado automaticamente. Por favor, não responda.</i></p>" + "<br><b>Aviso: </b>"
                                    + " A pendência de encerramento de mês sua no almoxarifado foi rejeitada!";
                   String email = String.valueOf(tabelaPendencias.getValueAt(i, 5));
                   enviarEmail(mensagem, email);
                  checknao = false;
              }
   
            }
        }
    }

    /**
     * Finds the location's id by its name and returns its mes_fechado value for the dialog's
     * exercise. Only the first result row is read. On SQLException the error is logged and the
     * empty string is returned.
     */
    public String trazerEstoque(Object almoxarifado) {         
            String mesValores = "";
        try {
            String sql = "select mes_fechado from estoque_parametro where id_estoque= (select id_estoque from estoque where nome= " +Util.quotarStr(almoxarifado)+") and id_exercicio="+ Util.quotarStr(exercicio);
            ResultSet rs= acesso.getQuery(sql);
            rs.next();
            mesValores = rs.getString(1);
        } catch (SQLException ex) {
            Logger.getLogger(DlgPendenciasMes.class.getName()).log(Level.SEVERE, null, ex);
        }  
         return mesValores;   
    } 
     
    /**
     * Approval rewrites mes_fechado and then marks the request as approved; rejection only marks
     * the request. Both updates stamp data_liberacao with the database's GETDATE(). They match the
     * request by location name, exercise, month and id.
     */
    public void doSalvar(Integer mes,Object almoxarifado,Boolean condicao, Object id) {         
             if(condicao){
                // mes_fechado guarda uma marca por mês separada por ";"; aprovar reabre o mês ("N")
                Integer mesValor = mes - 1;
                // String.split drops trailing empty pieces, and the loop appends ";" after every
                // piece, so "A;B;C;" with month 2 becomes "A;N;C;". A month beyond the number of
                // pieces changes nothing. An empty string from trazerEstoque splits to one empty
                // piece and is written back as ";", or as "N;" for month 1.
                String [] mesesMudanca = trazerEstoque(almoxarifado).split(";");
                String mesesFinal = "";
                for(int i=0; i<mesesMudanca.length; i++){
                    if(i == mesValor){
                        mesesMudanca[i]="N";
                        mesesFinal = mesesFinal + mesesMudanca[i]+";";
                    }else{
                        mesesFinal = mesesFinal+ mesesMudanca[i]+";";
                     }                  
                  }    
                 // The rebuilt string is written to estoque_parametro before the request row is
                 // updated.
                 String sql = "update estoque_parametro set mes_fechado= "+Util.quotarStr(mesesFinal)+ " where id_estoque=(select id_estoque from estoque where nome= "+Util.quotarStr(almoxarifado)+") and id_exercicio= "+Util.quotarStr(exercicio);
                 acesso.executarSQL(sql);
                 String sql2 = "update estoque_meses set aprovado = '1' , data_liberacao = (select GETDATE()) where id_estoque = (select id_estoque from estoque where nome= " +Util.quotarStr(almoxarifado)+") and id_exercicio = "+exercicio+" and mes="+mes+" and id="+Util.quotarStr(id);
                 acesso.executarSQL(sql2);
                 // Echoes the approval update to standard output.
                 System.out.println(sql2);
            }else{
                 // Rejection leaves estoque_parametro unchanged.
                 String sql2 = "update estoque_meses set aprovado = '0' , data_liberacao = (select GETDATE()) where id_estoque = (select id_estoque from estoque where nome= " +Util.quotarStr(almoxarifado)+") and id_exercicio = "+exercicio+" and mes="+mes+" and id="+Util.quotarStr(id);
                 acesso.executarSQL(sql2);
            }      
    } 
    
    /**
     * Used by both buttons; releases the dialog without further checks.
     */
    private void fechar() {
        this.dispose();
    }


    /**
     * Puts a header panel in the north, the Cancelar and Salvar buttons in the south, and the
     * table with a notice in the centre, then packs the dialog. The table starts with an empty
     * model that verificarPendencias replaces.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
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
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        tabelaPendencias = new JTable();
        
        // Closing the window disposes it just as Cancelar does, with nothing saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Meses Pendentes\n");
        
        jPanel1.setBackground(new Color(255,255,255));
        jPanel1.setPreferredSize(new Dimension(128,65));
        
        jLabel1.setFont(new Font("Dialog",1,14)); // NOI18N
        jLabel1.setText("MESES ENCERRADOS ALMOXARIFADO");

        jLabel2.setFont(new Font("Dialog",0,12)); // NOI18N
        jLabel2.setText("Pendências a serem liberadas");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/checkbox_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 847, Short.MAX_VALUE)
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

        jPanel2.setPreferredSize(new Dimension(100,50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237,237,237));
        jPanel4.setOpaque(false);

        jButton2.setFont(new Font("Dialog",0,12)); // NOI18N
        jButton2.setMnemonic('O');
        jButton2.setText("Salvar");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238,238,238));
        jSeparator3.setForeground(new Color(183,206,228));

        btnCancelar3.setFont(new Font("Dialog",0,12)); // NOI18N
        btnCancelar3.setMnemonic('C');
        btnCancelar3.setText("Cancelar");
        btnCancelar3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelar3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 1181, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(1015, Short.MAX_VALUE)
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

        pnlCorpo.setBackground(new Color(250,250,250));

        jSeparator1.setBackground(new Color(239,243,231));
        jSeparator1.setForeground(new Color(183,206,228));

        jLabel3.setFont(new Font("SansSerif",1,11)); // NOI18N
        jLabel3.setText("Atenção:");

        jLabel4.setFont(new Font("SansSerif",0,11)); // NOI18N
        jLabel4.setText("<html>Somente o supervisor tem permissão para liberar  o  mês,<br/>\nqualquer modificação em meses que já foram encerrados<br/>\ne enviados ao TCE a responsabilidade será do usuário.</html>");

        tabelaPendencias.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(tabelaPendencias);
        // With column reordering off, view column indexes equal model indexes. No row sorter is
        // set, so view row i is model row i. salvar relies on both when it reads cells by fixed
        // numbers.
        tabelaPendencias.getTableHeader().setReorderingAllowed(false);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(22, 22, 22)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(jLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(882, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
                .add(18, 18, 18)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(19, 19, 19))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes without writing anything.
     */
    private void btnCancelar3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelar3ActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelar3ActionPerformed

    /**
     * Saves and then always closes, so the dialog also closes after the both-ticked warning.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        salvar();
        fechar();
    }//GEN-LAST:event_jButton2ActionPerformed

   
    private JButton btnCancelar3;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JPanel pnlCorpo;
    /**
     * Its model is replaced in verificarPendencias, and its fixed column positions are read in
     * salvar.
     */
    private JTable tabelaPendencias;
}
