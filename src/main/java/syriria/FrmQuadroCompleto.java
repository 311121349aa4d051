/*
 * Swing window that writes two accumulated XML files for an organ other than the current one. At
 * construction, the combo is filled from the database with every other organ, each item keeping
 * its SIAFI id as value. When the export button is pressed, ArquivoAnteriorAcumulado reads data
 * from the chosen source folder for that SIAFI id, the exercise and the chosen month. XStream then
 * writes the accounting-balance file and the current-account file into the output folder. The two
 * "Navegar" buttons fill the folder fields, and F7 or the close button dispose of the window.
 */
package syriria;

import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;
import componente.HotkeyFrame;
import componente.JDirectoryChooser;
import componente.Util;

import contabil.Global;

import eddydata.sql.Valor;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.sql.ResultSet;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

public class FrmQuadroCompleto extends HotkeyFrame
{
    /**
     * Used at construction for the organ query and handed to ArquivoAnteriorAcumulado through its
     * static setter before each export.
     */
    private Acesso acesso;
    
    public FrmQuadroCompleto(Acesso acesso)
    {
        this.acesso = acesso;
        // Components must exist before the combo is filled below.
        initComponents();
        setLocationRelativeTo(null);
        
        try
        {
            // The connection is closed in the finally block even when the query fails; any failure
            // shows one error and leaves the combo with whatever items were added so far.
            EddyConnection c = acesso.novaTransacao();
            try
            {
                // Excludes the current organ and sorts by ID_ORGAO; the second column joins id and
                // name with " - " for display.
                String sql = "select ID_SIAFI, ID_ORGAO || ' - ' || NOME from CONTABIL_ORGAO where ID_ORGAO <> "+Util.quotarStr(Global.Orgao.id)+" order by ID_ORGAO";
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                while(rs.next())
                {
                    // Each item keeps the SIAFI id as value, read back in gerarQuadroCompleto, and
                    // the masked id-name text as alias.
                    Valor<Integer> valor = new Valor<Integer>();
                    valor.setValor(rs.getInt(1));
                    valor.setAlias(Util.mascarar("##.##.##*", rs.getString(2)));
                    jComboBox1.addItem(valor);
                }
            }
            finally
            {
                c.close();
            }
        }
        catch(Exception ex)
        {
            Util.erro("Falha ao obter órgãos.", ex);
        }        
    }

    /**
     * F6 does nothing here; the export button calls gerarQuadroCompleto directly.
     */
    protected void eventoF6() {
        
    }

    /**
     * Shared by the F7 key and the "F7 - Fechar" button.
     */
    protected void eventoF7() {
        dispose();
    }
    
    private void gerarQuadroCompleto()
    {
        // Reads the SIAFI id stored in the selected Valor; it is used both as the lookup key and
        // in the output file names.
        int siafi = (Integer)((Valor)jComboBox1.getSelectedItem()).getValor();
        // Reads from the source-folder text, with the selected SIAFI id, the current exercise and
        // the spinner month.
        ArquivoAnteriorAcumulado arquivoAnteriorAcumulado = new ArquivoAnteriorAcumulado(txtCaminho.getText(), "BALANCETE-ISOLADO", siafi, Global.exercicio, (Integer)txtMes.getValue());
        // The setter is static, so it sets the access for the class as a whole; it is called
        // before either accumulated getter runs.
        ArquivoAnteriorAcumulado.setAcesso(acesso);        
        try
        {                 
            // Example: month 3 gives "03", which is used in both file names.
            String messtr = Util.formatarDecimal("00", txtMes.getValue());
            
            // Conta contabil
            BalanceteContabilGeral_ balcont = arquivoAnteriorAcumulado.getBalanceteContabilGeralAcumulativo();
            // Configured with the month and year from the loaded balance's own descriptor, not
            // from the spinner.
            XStream x = new XStream();
            ExportarContasContabeis.prepararXStream(x, balcont.getDescritor().getMesExercicio(), balcont.getDescritor().AnoExercicio);
            // Example: save folder "/out", SIAFI 123, month 3 give
            // "/out/conta_contabil_123_quadrocompleto_mes03.xml".
            FileOutputStream fos = new FileOutputStream(txtCaminhoSalvar.getText()+"/conta_contabil_"+siafi+"_quadrocompleto_mes"+messtr+".xml");
            x.toXML(balcont, fos);
            fos.close();
            
            // Conta corrente
            x = new XStream();
            // A new XStream is created so that settings made for the first file do not carry over
            // to the second.
            DetalheMovimentoMensal_ balcorr = arquivoAnteriorAcumulado.getDetalheMovimentoMensalAcumulativo();            
            ExportarContasCorrentes.prepararXStream(x, balcorr.getDescritor().getMesExercicio(), balcorr.getDescritor().AnoExercicio);
            fos = new FileOutputStream(txtCaminhoSalvar.getText()+"/conta_corrente_"+siafi+"_quadrocompleto_mes"+messtr+".xml");
            x.toXML(balcorr, fos);
            fos.close();
            
            // Shown only after both files are written; a failure in any step goes to the catch,
            // and the first file may already exist by then.
            Util.mensagemInformacao("Quadro completo gerado com sucesso!");
        }
        catch(Exception ex)
        {
            Util.erro("Falha ao gerar quadro completo.", ex);
        }                
    }
    
    private void initComponents() {

        jLabel1 = new JLabel();
        txtCaminho = new JTextField();
        jButton1 = new JButton();
        jButton2 = new JButton();
        txtCaminhoSalvar = new JTextField();
        txtMes = new JSpinner();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jButton3 = new JButton();
        jButton4 = new JButton();

        // Closing the window disposes of it instead of ending the application.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Gerar quadro completo");

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Caminho da pasta recipiente (balancetes contábeis e correntes):");

        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N

        jButton1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jButton1.setText("Navegar");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jButton2.setText("Navegar");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        txtCaminhoSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N

        txtMes.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Starts at 1 and allows 1 to 13 in steps of 1, so the spinner value is always an Integer
        // in that range.
        txtMes.setModel(new SpinnerNumberModel(1, 1, 13, 1));

        jLabel2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Mês:");

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Órgão:");

        jComboBox1.setFont(new Font("Dialog", 0, 11)); // NOI18N

        jButton3.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jButton3.setText("F6 - Exportar");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jButton4.setText("F7 - Fechar");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both path fields start at 342 pixels and stretch; the month spinner is fixed at 45 and
        // the combo starts at 205 and stretches; each "Navegar" button sits beside its field and
        // the two action buttons are right-aligned.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton3))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(txtCaminho, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1))
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtMes, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jComboBox1, 0, 205, Short.MAX_VALUE))
                            .addComponent(txtCaminhoSalvar, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2)))
                .addContainerGap())
        );
        // Rows are baseline-aligned from top to bottom: label, source path, output path, month and
        // organ, then the buttons after a gap of at least 55 that grows with the window.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(txtCaminho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(txtCaminhoSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(txtMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 55, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton3)
                    .addComponent(jButton4))
                .addContainerGap())
        );

        // Sizes the window to the preferred sizes set above.
        pack();
    }

    /**
     * Fills the source folder only when the user approves; cancelling leaves the field unchanged.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        JDirectoryChooser dlg = new JDirectoryChooser();
        dlg.setVisible(true);        
        if(dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION)
        {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);                                   
        }        
    }

    /**
     * Same as the source chooser, but fills the output-folder field.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        JDirectoryChooser dlg = new JDirectoryChooser();
        dlg.setVisible(true);        
        if(dlg.showOpenDialog(dlg) == JFileChooser.APPROVE_OPTION)
        {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminhoSalvar.setText(cam);                                   
        }                
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
        eventoF7();
    }

    /**
     * The "F6 - Exportar" button runs the export directly.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        gerarQuadroCompleto();
    }
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    /**
     * Raw type; it holds the Valor items added in the constructor.
     */
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JTextField txtCaminho;
    private JTextField txtCaminhoSalvar;
    /**
     * Named like a text field but it is a spinner, and its value is cast to Integer.
     */
    private JSpinner txtMes;

}
