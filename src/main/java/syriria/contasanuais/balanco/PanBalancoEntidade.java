/*
 * Shows the annual-account totals of four objects from the balanco.xml package as editable numeric
 * fields and copies the edited figures back into those same objects. The constructor builds the
 * widgets, keeps the four references, and loads each getter's value into its field.
 * atualizarBalanco later reads every field and calls the matching setter, so the caller's objects
 * change in place and nothing is returned. The fields are grouped into four titled sub-panels, one
 * per object, stacked vertically. Edits typed into the fields reach the objects only when
 * atualizarBalanco is called.
 */
package syriria.contasanuais.balanco;

import componente.EddyNumericField;

import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Between construction and a call to atualizarBalanco, the figures on screen may differ from the
 * objects. The panel never refreshes its fields from the objects after the constructor, so later
 * changes made elsewhere to those objects are not shown.
 */
public class PanBalancoEntidade extends javax.swing.JPanel {
    
    /**
     * The four objects passed to the constructor, kept by reference. atualizarBalanco mutates them
     * directly, which is how the edited values reach the caller.
     */
    private syriria.contasanuais.balanco.xml.BalancoFinanceiro_ balancoFinanceiro;
    private syriria.contasanuais.balanco.xml.BalancoOrcamentario_ balancoOrcamentario;
    private syriria.contasanuais.balanco.xml.BalancoPatrimonial_ balancoPatrimonial;
    private syriria.contasanuais.balanco.xml.DemVariacoesPatrimoniais_ demVariacoesPatrimoniais;
    
    /**
     * Every argument must be non-null. Each one is dereferenced by a getter call below, so a null
     * fails there with a NullPointerException. Because the groups load in order, an earlier
     * group's fields may already be filled when that happens.
     */
    public PanBalancoEntidade(syriria.contasanuais.balanco.xml.BalancoFinanceiro_ balancoFinanceiro_,
            syriria.contasanuais.balanco.xml.BalancoPatrimonial_ balancoPatrimonial_, 
            syriria.contasanuais.balanco.xml.BalancoOrcamentario_ balancoOrcamentario_, 
            syriria.contasanuais.balanco.xml.DemVariacoesPatrimoniais_ demVariacoesPatrimoniais_){
        // Must run before any setValue call below. Every txt field is created inside
        // initComponents and is null until then.
        initComponents();
        // The references are stored before any getter runs. This lets atualizarBalanco write into
        // these same objects later; no copy is made.
        this.balancoOrcamentario = balancoOrcamentario_;
        this.balancoFinanceiro = balancoFinanceiro_;
        this.balancoPatrimonial = balancoPatrimonial_;
        this.demVariacoesPatrimoniais = demVariacoesPatrimoniais_;
        
        // Budget-balance group. Each getter feeds exactly one field, and atualizarBalanco pairs
        // the same field with the matching setter. Adding a figure therefore means touching the
        // constructor, atualizarBalanco and initComponents together.
        txtDotacaoAt.setValue(balancoOrcamentario_.getDotacaoAtualizada());
        txtReceitaPrevistaAt.setValue(balancoOrcamentario_.getReceitaPrevistaAtualizada());
        txtTotalDespesaEmp.setValue(balancoOrcamentario_.getTotalDespesaEmpenhada());
        txtTotalReceitaArr.setValue(balancoOrcamentario_.getTotalReceitaArrecadada());
        
        // Financial-balance group of six fields. Here the current-year balance is loaded first,
        // while atualizarBalanco writes the previous-year balance first; the order does not
        // matter, since each field maps to its own property.
        txtSaldoExercicioAtual.setValue(balancoFinanceiro_.getSaldoExercAtual());
        txtTotalDespesaExt.setValue(balancoFinanceiro_.getTotalDespesaExtraOrcamentaria());
        txtTotalDespesaOrc.setValue(balancoFinanceiro_.getTotalDespesaOrcamentaria());
        txtTotalReceitaExt.setValue(balancoFinanceiro_.getTotalReceitaExtraOrcamentaria());
        txtTotalReceitaOrc.setValue(balancoFinanceiro_.getTotalReceitaOrcamentaria());
        txtSaldoAntExercicio.setValue(balancoFinanceiro_.getSaldoExercAnterior());
        
        // Patrimonial-balance group: two asset totals and two liability totals.
        txtTotalAtivoFinanceiro.setValue(balancoPatrimonial_.getTotalAtivoFinanceiro());
        txtTotalAtivoPermanente.setValue(balancoPatrimonial_.getTotalAtivoPermanente());
        txtTotalPassivoFinanceiro.setValue(balancoPatrimonial_.getTotalPassivoFinanceiro());
        txtTotalPassivoPermanente.setValue(balancoPatrimonial_.getTotalPassivoPermanente());
        
        // Patrimonial-variations group: the two variation totals and the economic result. Each is
        // loaded as its own stored value, not computed here from the other two.
        txtTotalVariacoesAtivas.setValue(demVariacoesPatrimoniais_.getTotalVariacoesAtivas());
        txtTotalVariacoesPassivas.setValue(demVariacoesPatrimoniais_.getTotalVariacoesPassivas());
        txtResultadoEconomico.setValue(demVariacoesPatrimoniais_.getResultadoEconomico());
    }
    
    /**
     * Writes every field back into the stored objects, group by group, in the order budget,
     * financial, patrimonial, variations. The method declares ParseException and handles nothing
     * itself. If any call throws partway through, the setters already run stay applied, so the
     * objects can be left partly updated. A caller that needs all-or-nothing must keep its own
     * copy before calling.
     */
    public void atualizarBalanco() throws ParseException{
        // Budget figures. Each setter receives the double read from the field shown under the
        // matching label.
        balancoOrcamentario.setDotacaoAtualizada(txtDotacaoAt.getDoubleValue());
        balancoOrcamentario.setReceitaPrevistaAtualizada(txtReceitaPrevistaAt.getDoubleValue());
        balancoOrcamentario.setTotalDespesaEmpenhada(txtTotalDespesaEmp.getDoubleValue());
        balancoOrcamentario.setTotalReceitaArrecadada(txtTotalReceitaArr.getDoubleValue());
        
        // Financial figures, six fields, including the previous and current year balances.
        balancoFinanceiro.setSaldoExercAnterior(txtSaldoAntExercicio.getDoubleValue());
        balancoFinanceiro.setSaldoExercAtual(txtSaldoExercicioAtual.getDoubleValue());
        balancoFinanceiro.setTotalDespesaExtraOrcamentaria(txtTotalDespesaExt.getDoubleValue());
        balancoFinanceiro.setTotalDespesaOrcamentaria(txtTotalDespesaOrc.getDoubleValue());
        balancoFinanceiro.setTotalReceitaExtraOrcamentaria(txtTotalReceitaExt.getDoubleValue());
        balancoFinanceiro.setTotalReceitaOrcamentaria(txtTotalReceitaOrc.getDoubleValue());
        
        // Patrimonial figures: financial and permanent totals for both assets and liabilities.
        balancoPatrimonial.setTotalAtivoFinanceiro(txtTotalAtivoFinanceiro.getDoubleValue());
        balancoPatrimonial.setTotalAtivoPermanente(txtTotalAtivoPermanente.getDoubleValue());
        balancoPatrimonial.setTotalPassivoFinanceiro(txtTotalPassivoFinanceiro.getDoubleValue());
        balancoPatrimonial.setTotalPassivoPermanente(txtTotalPassivoPermanente.getDoubleValue());
        
        // Variation figures. The economic result is written as typed and is not recomputed from
        // the two totals.
        demVariacoesPatrimoniais.setResultadoEconomico(txtResultadoEconomico.getDoubleValue());
        demVariacoesPatrimoniais.setTotalVariacoesAtivas(txtTotalVariacoesAtivas.getDoubleValue());
        demVariacoesPatrimoniais.setTotalVariacoesPassivas(txtTotalVariacoesPassivas.getDoubleValue());
    }

    /**
     * Builds all widgets and lays them out with GroupLayout. Sub-panel jPanel1 holds the budget
     * fields, jPanel2 the financial, jPanel3 the patrimonial, and jPanel4 the variations fields.
     * Every label is plain 11-point Dialog. Every numeric field also gets a red foreground and the
     * component name "VALOR". It is called only from the constructor and adds components to this
     * panel, so calling it again would add a second set.
     */
    private void initComponents() {

        // The creation order here, starting with jPanel2, is not the display order. The outer
        // vertical group at the end decides the order on screen.
        jPanel2 = new JPanel();
        jLabel30 = new JLabel();
        txtSaldoAntExercicio = new EddyNumericField();
        jLabel31 = new JLabel();
        txtTotalReceitaOrc = new EddyNumericField();
        jLabel32 = new JLabel();
        txtTotalReceitaExt = new EddyNumericField();
        jLabel33 = new JLabel();
        txtTotalDespesaOrc = new EddyNumericField();
        jLabel34 = new JLabel();
        txtTotalDespesaExt = new EddyNumericField();
        jLabel35 = new JLabel();
        txtSaldoExercicioAtual = new EddyNumericField();
        jPanel1 = new JPanel();
        jLabel26 = new JLabel();
        txtDotacaoAt = new EddyNumericField();
        jLabel27 = new JLabel();
        txtReceitaPrevistaAt = new EddyNumericField();
        jLabel28 = new JLabel();
        txtTotalDespesaEmp = new EddyNumericField();
        jLabel29 = new JLabel();
        txtTotalReceitaArr = new EddyNumericField();
        jPanel3 = new JPanel();
        jLabel36 = new JLabel();
        txtTotalAtivoFinanceiro = new EddyNumericField();
        jLabel37 = new JLabel();
        txtTotalAtivoPermanente = new EddyNumericField();
        jLabel38 = new JLabel();
        txtTotalPassivoFinanceiro = new EddyNumericField();
        jLabel39 = new JLabel();
        txtTotalPassivoPermanente = new EddyNumericField();
        jPanel4 = new JPanel();
        jLabel40 = new JLabel();
        txtTotalVariacoesAtivas = new EddyNumericField();
        jLabel41 = new JLabel();
        txtTotalVariacoesPassivas = new EddyNumericField();
        jLabel42 = new JLabel();
        txtResultadoEconomico = new EddyNumericField();

        // The titled border is the only on-screen caption for this group of six fields.
        jPanel2.setBorder(BorderFactory.createTitledBorder("Balanço Financeiro"));

        // Style 0 is Font.PLAIN, so this is plain Dialog at 11 points. The same font is repeated
        // for every label and field in the panel.
        jLabel30.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel30.setText("Saldo Exercício anterior:");

        // Every numeric field gets this same red colour and the same name "VALOR". The name is
        // shared by all seventeen fields, so a lookup by component name cannot tell them apart.
        txtSaldoAntExercicio.setForeground(new java.awt.Color(255, 0, 0));
        txtSaldoAntExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
        txtSaldoAntExercicio.setName("VALOR"); // NOI18N

        jLabel31.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel31.setText("Total Receita Orçamentária:");

        txtTotalReceitaOrc.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalReceitaOrc.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalReceitaOrc.setName("VALOR"); // NOI18N

        jLabel32.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel32.setText("Total Receita Extra:");

        txtTotalReceitaExt.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalReceitaExt.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalReceitaExt.setName("VALOR"); // NOI18N

        jLabel33.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel33.setText("Total Despesa Orçam.:");

        txtTotalDespesaOrc.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalDespesaOrc.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalDespesaOrc.setName("VALOR"); // NOI18N

        jLabel34.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel34.setText("Total Despesa Extra:");

        txtTotalDespesaExt.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalDespesaExt.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalDespesaExt.setName("VALOR"); // NOI18N

        jLabel35.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel35.setText("Saldo Exercício atual:");

        txtSaldoExercicioAtual.setForeground(new java.awt.Color(255, 0, 0));
        txtSaldoExercicioAtual.setFont(new java.awt.Font("Dialog", 0, 11));
        txtSaldoExercicioAtual.setName("VALOR"); // NOI18N

        // Two label-and-field columns in three rows. Left side: previous balance, extra revenue,
        // extra expense. Right side: budget revenue, budget expense, current balance.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The left labels are right-aligned against their fields. The left field column is a
        // non-resizable parallel group, so its stretchable fields all take the group's preferred
        // width. With txtSaldoAntExercicio preferring 118, that width is at least 118 pixels. The
        // gap before the right column is at least 30 and absorbs all extra width. The right-hand
        // fields are fixed at 118.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel30)
                    .addComponent(jLabel32)
                    .addComponent(jLabel34))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(txtTotalDespesaExt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(txtSaldoAntExercicio, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
                    .addComponent(txtTotalReceitaExt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 30, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(3, 3, 3)
                        .addComponent(jLabel31)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtTotalReceitaOrc, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel33)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtTotalDespesaOrc, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel35)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtSaldoExercicioAtual, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Each row aligns both labels and both fields on one text baseline. Row 1 pairs the two
        // balances' left side with budget revenue, row 2 extra revenue with budget expense, and
        // row 3 extra expense with the current balance. A trailing container gap takes any spare
        // height.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel30)
                    .addComponent(txtTotalReceitaOrc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtSaldoAntExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel31))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtTotalDespesaOrc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtTotalReceitaExt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel33)
                    .addComponent(jLabel32))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtTotalDespesaExt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtSaldoExercicioAtual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel35)
                    .addComponent(jLabel34))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Budget group: a 2x2 grid of label-and-field pairs.
        jPanel1.setBorder(BorderFactory.createTitledBorder("Balanço Orçamentário"));

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel26.setText("Dotação atualizada:");

        txtDotacaoAt.setForeground(new java.awt.Color(255, 0, 0));
        txtDotacaoAt.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDotacaoAt.setName("VALOR"); // NOI18N

        jLabel27.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel27.setText("Receita Prevista atualizada:");

        txtReceitaPrevistaAt.setForeground(new java.awt.Color(255, 0, 0));
        txtReceitaPrevistaAt.setFont(new java.awt.Font("Dialog", 0, 11));
        txtReceitaPrevistaAt.setName("VALOR"); // NOI18N

        jLabel28.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel28.setText("Total Despesa empenhada:");

        txtTotalDespesaEmp.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalDespesaEmp.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalDespesaEmp.setName("VALOR"); // NOI18N

        jLabel29.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel29.setText("Total Receita arrecadada:");

        txtTotalReceitaArr.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalReceitaArr.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalReceitaArr.setName("VALOR"); // NOI18N

        // Left column holds the updated appropriation and committed expense. Right column holds
        // the updated forecast revenue and collected revenue.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // txtDotacaoAt is fixed at 118 inside a non-resizable group, so txtTotalDespesaEmp, which
        // is stretchable, is widened to match it. The gap between the columns is at least 19 and
        // grows with the panel. The right labels align on their trailing edge, keeping the two
        // 118-wide fields flush.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel28)
                    .addComponent(jLabel26))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(txtDotacaoAt, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtTotalDespesaEmp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel27)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtReceitaPrevistaAt, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel29)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtTotalReceitaArr, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // jLabel29 is the only label given an explicit height, fixed at 16 pixels, while it still
        // shares the row baseline. Changing the font size of that label could clip it.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtReceitaPrevistaAt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtDotacaoAt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel26)
                    .addComponent(jLabel27))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel28)
                    .addComponent(txtTotalReceitaArr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtTotalDespesaEmp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel29, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Patrimonial group: a 2x2 grid, with financial totals on the left and permanent totals on
        // the right.
        jPanel3.setBorder(BorderFactory.createTitledBorder("Balanço Patrimonial"));

        jLabel36.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel36.setText("Total Ativo Financeiro:");

        txtTotalAtivoFinanceiro.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalAtivoFinanceiro.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalAtivoFinanceiro.setName("VALOR"); // NOI18N

        jLabel37.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel37.setText("Total Ativo Permanente:");

        txtTotalAtivoPermanente.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalAtivoPermanente.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalAtivoPermanente.setName("VALOR"); // NOI18N

        jLabel38.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel38.setText("Total Passivo Financeiro:");

        txtTotalPassivoFinanceiro.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalPassivoFinanceiro.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalPassivoFinanceiro.setName("VALOR"); // NOI18N

        jLabel39.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel39.setText("Total Passivo Permanente:");

        txtTotalPassivoPermanente.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalPassivoPermanente.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalPassivoPermanente.setName("VALOR"); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // This works like the budget grid. txtTotalAtivoFinanceiro fixes the left column at 118
        // and txtTotalPassivoFinanceiro stretches to match. The minimum gap between the columns is
        // 42.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel36)
                    .addComponent(jLabel38))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(txtTotalAtivoFinanceiro, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtTotalPassivoFinanceiro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 42, Short.MAX_VALUE)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel37)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtTotalAtivoPermanente, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel39)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtTotalPassivoPermanente, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Row 1 holds both asset totals and row 2 both liability totals, each row
        // baseline-aligned.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtTotalAtivoFinanceiro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtTotalAtivoPermanente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel36)
                    .addComponent(jLabel37))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtTotalPassivoPermanente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtTotalPassivoFinanceiro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel38)
                    .addComponent(jLabel39))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Variations group: two rows, with only the first row using the right-hand column.
        jPanel4.setBorder(BorderFactory.createTitledBorder("Demonstrativo das Variações Patrimoniais"));

        jLabel40.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel40.setText("Total Variações Ativas:");

        txtTotalVariacoesAtivas.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalVariacoesAtivas.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalVariacoesAtivas.setName("VALOR"); // NOI18N

        jLabel41.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel41.setText("Total Variações Passivas:");

        txtTotalVariacoesPassivas.setForeground(new java.awt.Color(255, 0, 0));
        txtTotalVariacoesPassivas.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTotalVariacoesPassivas.setName("VALOR"); // NOI18N

        jLabel42.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel42.setText("Resultado Econômico:");

        txtResultadoEconomico.setForeground(new java.awt.Color(255, 0, 0));
        txtResultadoEconomico.setFont(new java.awt.Font("Dialog", 0, 11));
        txtResultadoEconomico.setName("VALOR"); // NOI18N

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // txtTotalVariacoesAtivas prefers 117 in a non-resizable group, so txtResultadoEconomico
        // is sized to that same width. The right side is a single label and field, 118 wide, after
        // a gap of at least 51.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel40)
                    .addComponent(jLabel42))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(txtResultadoEconomico, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(txtTotalVariacoesAtivas, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 51, Short.MAX_VALUE)
                .addComponent(jLabel41)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtTotalVariacoesPassivas, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Row 1 holds both variation totals. Row 2 holds only the economic result, under the
        // active-variations field.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtTotalVariacoesPassivas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel41)
                    .addComponent(jLabel40)
                    .addComponent(txtTotalVariacoesAtivas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtResultadoEconomico, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel42))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The outer layout is set on this panel itself. The four sub-panels are placed only
        // through this layout and never added any other way.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Every sub-panel stretches to the full width between the container gaps. A wide window
        // therefore widens all four groups equally, and the extra space lands in their flexible
        // column gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertical order on screen: budget, financial, patrimonial, variations. Each group is held
        // at its preferred height, and the final container gap absorbs extra height, so a tall
        // window leaves empty space at the bottom instead of stretching the groups.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
 
    /**
     * Labels are used only inside initComponents. They carry fixed text and no values.
     */
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel30;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel40;
    private JLabel jLabel41;
    private JLabel jLabel42;
    /**
     * The four titled group containers, each with its own GroupLayout built in initComponents.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    /**
     * One field per value: each is read in the constructor from a getter and written back in
     * atualizarBalanco through the matching setter. Renaming or removing one requires updating all
     * three methods.
     */
    private EddyNumericField txtDotacaoAt;
    private EddyNumericField txtReceitaPrevistaAt;
    private EddyNumericField txtResultadoEconomico;
    private EddyNumericField txtSaldoAntExercicio;
    private EddyNumericField txtSaldoExercicioAtual;
    private EddyNumericField txtTotalAtivoFinanceiro;
    private EddyNumericField txtTotalAtivoPermanente;
    private EddyNumericField txtTotalDespesaEmp;
    private EddyNumericField txtTotalDespesaExt;
    private EddyNumericField txtTotalDespesaOrc;
    private EddyNumericField txtTotalPassivoFinanceiro;
    private EddyNumericField txtTotalPassivoPermanente;
    private EddyNumericField txtTotalReceitaArr;
    private EddyNumericField txtTotalReceitaExt;
    private EddyNumericField txtTotalReceitaOrc;
    private EddyNumericField txtTotalVariacoesAtivas;
    private EddyNumericField txtTotalVariacoesPassivas;
}
