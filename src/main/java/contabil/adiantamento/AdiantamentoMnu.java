/*
 * Side panel for the adiantamento screen. A combo box filters the shared Adiantamento grid by
 * situation, and a column of link labels opens print dialogs and a report. The owning screen
 * supplies an Acesso, an Adiantamento whose sqlCondExtra and preencherGrid the combo drives, and a
 * Callback that the individual-label and parecer links query at click time for the process number.
 * Construction builds the widgets, stores the collaborators, then selects "Somente os Ativos",
 * which runs the filter handler once so the grid starts limited to situation 'A'.
 */
package contabil.adiantamento;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import contabil.DlgEmissaoDevolucao;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.adiantamento.RptAdiantaParecer;

/**
 * Holds no selection of its own: the process number comes from Callback or id_processo, and the
 * filter state lives in the Adiantamento passed in.
 */
public class AdiantamentoMnu extends JPanel {
/**
 * Access context handed to every dialog and report this panel opens.
 */
private Acesso acesso;
/**
 * Process id passed to the adiantamento and devolução emission dialogs, unlike the label and
 * parecer links, which ask the callback instead.
 */
private int id_processo;
/**
 * Queried on each individual-label or parecer click, so the number is read at click time rather
 * than fixed when the panel is built.
 */
private Callback callback;
/**
 * Grid owner whose sqlCondExtra this panel rewrites and whose preencherGrid it calls whenever the
 * combo fires.
 */
private Adiantamento adiantamento;

/**
 * Implemented by the owning screen; acao returns the process number used by imprimirEtiqueta and
 * the parecer link.
 */
public static abstract class Callback {
   public abstract int acao();
}


   /**
    * Order matters: initComponents must run first so cbOpcao exists before it is selected below.
    */
   public AdiantamentoMnu(Acesso acesso, Callback callback, Adiantamento adianta) {
      initComponents();
      this.acesso = acesso;
      this.callback = callback;
      adiantamento = adianta;
      // The model starts on index 0, so moving to 1 fires the action listener: sqlCondExtra
      // becomes " and A.SITUACAO = 'A'" and preencherGrid(true) runs before the constructor
      // returns. Assigning adiantamento on the line above is what lets that handler reach a
      // non-null object.
      cbOpcao.setSelectedIndex(1);
   }

   /**
    * Called by the "Imprimir Etiquetas (Individ.)" link; asks the callback for the number on every
    * call and opens the label dialog for that single process.
    */
   private void imprimirEtiqueta(){
     int num_processo = callback.acao();
     DlgEtiquetaProcesso dlg = new DlgEtiquetaProcesso(acesso,num_processo);  
     dlg.setVisible(true);   
   }   

    /**
     * Builds two shaded header bars, the filter combo and six link labels, wires each to its
     * handler, and stacks them top to bottom: filter header, combo, shortcuts header, then the
     * links.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        jPanel9 = new JPanel();
        jLabel6 = new JLabel();
        labListagem = new EddyLinkLabel();
        labImprimir2 = new EddyLinkLabel();
        labDevolucao = new EddyLinkLabel();
        jPanel11 = new JPanel();
        jLabel8 = new JLabel();
        labImprimir3 = new EddyLinkLabel();
        cbOpcao = new JComboBox<>();
        labImprimir4 = new EddyLinkLabel();
        labDevolucao1 = new EddyLinkLabel();

        jPanel9.setBackground(new Color(230, 225, 216));

        // Style 1 is Font.BOLD; the link labels below use 0, Font.PLAIN.
        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setText(" Atalhos");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(jLabel6)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // The icon is looked up on the classpath; if the image is absent, getResource returns null
        // and ImageIcon rejects it with an exception, so the panel cannot be built.
        labListagem.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png")));   // NOI18N
        labListagem.setText("Imprimir Adiantamento");
        labListagem.setFont(new Font("Dialog", 0, 11));
        labListagem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labListagemMouseClicked(evt);
            }
        });

        labImprimir2.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));   // NOI18N
        labImprimir2.setText("Imprimir Etiquetas (Individ.)");
        labImprimir2.setFont(new Font("Dialog", 0, 11));
        labImprimir2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labImprimir2MouseClicked(evt);
            }
        });

        labDevolucao.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png")));   // NOI18N
        labDevolucao.setText("Imprimir Devolução");
        labDevolucao.setFont(new Font("Dialog", 0, 11));
        labDevolucao.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labDevolucaoMouseClicked(evt);
            }
            // Delegates to labDevolucaoMouseEntered, whose body is empty, so hovering does nothing
            // here.
            @Override
            public void mouseEntered(MouseEvent evt) {
                labDevolucaoMouseEntered(evt);
            }
        });

        jPanel11.setBackground(new Color(230, 225, 216));

        jLabel8.setFont(new Font("Arial", 1, 11));
        jLabel8.setText(" Opções da Listagem");

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel11Layout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel8, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        labImprimir3.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));   // NOI18N
        labImprimir3.setText("Imprimir Etiquetas (Bloco)");
        labImprimir3.setFont(new Font("Dialog", 0, 11));
        labImprimir3.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labImprimir3MouseClicked(evt);
            }
        });

        cbOpcao.setBackground(new Color(250, 250, 250));
        cbOpcao.setFont(new Font("Dialog", 0, 11));
        // Item order defines the indices cbOpcaoActionPerformed tests: 0 all, 1 active, 2
        // inactive. Reordering these strings changes which filter each choice applies, and the
        // constructor's setSelectedIndex(1) relies on index 1 being the active filter.
        cbOpcao.setModel(new DefaultComboBoxModel<>(new String[] { "Todos", "Somente os Ativos", "Somente os Inativos" }));
        cbOpcao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbOpcaoActionPerformed(evt);
            }
        });

        labImprimir4.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));   // NOI18N
        labImprimir4.setText("Imprimir Etiquetas (Seleção)");
        labImprimir4.setFont(new Font("Dialog", 0, 11));
        labImprimir4.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labImprimir4MouseClicked(evt);
            }
        });

        labDevolucao1.setIcon(new ImageIcon(getClass().getResource("/img/listagem_16.png")));   // NOI18N
        labDevolucao1.setText("Imprimir Parecer");
        labDevolucao1.setFont(new Font("Dialog", 0, 11));
        labDevolucao1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labDevolucao1MouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // labImprimir4 and labDevolucao1 sit in their own non-resizable parallel group, so both
        // take the width of the wider one; the other four links keep their preferred widths.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(cbOpcao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(labDevolucao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(labImprimir2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(labImprimir3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(labImprimir4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labDevolucao1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The final container gap prefers 33 pixels and may grow, absorbing any extra height below
        // the last link.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cbOpcao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labListagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labDevolucao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labImprimir2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labImprimir3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labImprimir4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labDevolucao1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(33, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    /**
     * Opens the devolução emission dialog for id_processo, not for the callback's number.
     */
    private void labDevolucaoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labDevolucaoMouseClicked
     DlgEmissaoDevolucao dlg = new DlgEmissaoDevolucao(acesso,id_processo);
     dlg.setVisible(true);
    }//GEN-LAST:event_labDevolucaoMouseClicked

    /**
     * Individual label; the process number is fetched inside imprimirEtiqueta.
     */
    private void labImprimir2MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labImprimir2MouseClicked
       imprimirEtiqueta(); 
    }//GEN-LAST:event_labImprimir2MouseClicked

    /**
     * Opens the adiantamento emission dialog for id_processo.
     */
    private void labListagemMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labListagemMouseClicked
       DlgEmissaoAdiantamento dlg = new DlgEmissaoAdiantamento(acesso,id_processo);
       dlg.setVisible(true);
    }//GEN-LAST:event_labListagemMouseClicked

    /**
     * Block labels: only the access context is passed, no process number.
     */
    private void labImprimir3MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labImprimir3MouseClicked
     DlgEmissaoAdiantaEtiqueta dlg = new DlgEmissaoAdiantaEtiqueta(acesso);
     dlg.setVisible(true);
    }//GEN-LAST:event_labImprimir3MouseClicked

    /**
     * Maps the combo index to an extra SQL fragment on column SITUACAO of alias A, then reloads
     * the grid. Example: choosing index 2 sets " and A.SITUACAO = 'I'", and index 0 clears the
     * fragment to "". Any index outside 0..2, such as -1 when nothing is selected, leaves the
     * previous fragment unchanged but still reloads.
     */
    private void cbOpcaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbOpcaoActionPerformed
      if (cbOpcao.getSelectedIndex() == 0)
         adiantamento.sqlCondExtra = "";
      else
      if (cbOpcao.getSelectedIndex() == 1)
         adiantamento.sqlCondExtra = " and A.SITUACAO = 'A'";     
      else
      if (cbOpcao.getSelectedIndex() == 2)
         adiantamento.sqlCondExtra = " and A.SITUACAO = 'I'";     
      // Reload runs after each branch, so the grid always reflects the fragment just set.
      adiantamento.preencherGrid(true); 
    }//GEN-LAST:event_cbOpcaoActionPerformed

    /**
     * Selection labels: like the block option, only the access context is passed.
     */
    private void labImprimir4MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labImprimir4MouseClicked
      DlgEmissaoAdiantaEtiqueta2 dlg = new DlgEmissaoAdiantaEtiqueta2(acesso);
      dlg.setVisible(true);
    }//GEN-LAST:event_labImprimir4MouseClicked

    private void labDevolucaoMouseEntered(MouseEvent evt) {//GEN-FIRST:event_labDevolucaoMouseEntered
    }//GEN-LAST:event_labDevolucaoMouseEntered

    /**
     * Reads the process number from the callback at click time, converts it with Util.extrairStr
     * before handing it to the report, and shows the parecer report directly instead of opening a
     * dialog.
     */
    private void labDevolucao1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labDevolucao1MouseClicked
        int num_processo = callback.acao();
        RptAdiantaParecer rpt = new RptAdiantaParecer(acesso,true,"",Util.extrairStr(num_processo),null);
        rpt.exibirRelatorio();
    }//GEN-LAST:event_labDevolucao1MouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox cbOpcao;
    /**
     * Header label of the "Atalhos" bar; jLabel8 below heads the listing-options bar.
     */
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JPanel jPanel11;
    private JPanel jPanel9;
    private EddyLinkLabel labDevolucao;
    /**
     * labDevolucao1 is the "Imprimir Parecer" link, not a second devolução action.
     */
    private EddyLinkLabel labDevolucao1;
    /**
     * labImprimir2, labImprimir3 and labImprimir4 are the individual, block and selection label
     * links, in that order.
     */
    private EddyLinkLabel labImprimir2;
    private EddyLinkLabel labImprimir3;
    private EddyLinkLabel labImprimir4;
    private EddyLinkLabel labListagem;
    // End of variables declaration//GEN-END:variables

}
