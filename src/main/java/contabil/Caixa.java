/*
 * Shows the CONTABIL_CAIXA rows of the current organ and fiscal year in a table, and lets the user
 * filter, sort, add, edit and delete them. The constructor builds the form, binds the function
 * keys, fills the filter and sort combos and loads the grid. Each load runs busca, which starts
 * from grid_sql, adds the fixed organ/year condition, an optional filter and an ORDER BY, and
 * hands the result to acesso.getMatriz. getMatriz formats the cells with FormatarValores and also
 * receives chave_primaria_valor, which remover and alterar read by selected row index as a
 * String[] of key values. Insert and edit hide the list and show a CaixaCad form whose callback
 * reloads the grid, and exibirPanel puts the list back.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CallbackMatriz;
import componente.Util;

import comum.modelo.FrmPrincipal;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class Caixa extends javax.swing.JPanel {

/// -------- configurações do panel --------- //

    private String tabela = "CONTABIL_CAIXA";

    /**
     * Header captions for the displayed columns, in the same order as the first six columns of
     * grid_sql; FormatarValores picks cells by these positions (0 = number, 5 = status), and
     * grid_colunas.length tells getMatriz how many columns to show.
     */
    private String[] grid_colunas = {"Número", "Data", "Deposito", "Retirada", "Saldo Banco", "Status"};
    /**
     * Base query with no WHERE, so busca can append the conditions. ID_EXERCICIO and ID_ORGAO come
     * after the six displayed columns, and with DATA they are the columns named in chave_primaria.
     */
    private String grid_sql = "SELECT ID_CAIXA, DATA, VL_DEPOSITO, VL_RETIRADA, SALDO_BANCO, FECHADO, ID_EXERCICIO, ID_ORGAO FROM CONTABIL_CAIXA";
    /**
     * Empty, so a length of 0 is passed to getMatriz and an empty array to Util.preencherGrid.
     */
    private String grid_colunas_extras[] = {};
    /**
     * Pixel widths, one per entry of grid_colunas and in the same order.
     */
    private int grid_colunas_tamanho[] = {90, 150, 120, 120, 120, 200};

    /**
     * Captions for the filter combo; entry i must match filtrar_campos[i], because busca maps the
     * selected combo index straight into filtrar_campos.
     */
    private String[] filtrar_nomes = {"Número", "Data"};
    /**
     * Columns the filter applies to, indexed by the txtFiltrar selection.
     */
    private String[] filtrar_campos = {"ID_CAIXA", "DATA"};
    /**
     * Optional forced java.sql.Types per filter index. Because it is empty, busca reads every
     * filter type from the result set metadata, and an entry of -99 would ask for the same lookup.
     */
    private int[] filtrar_tipo = {};

    /**
     * Sort captions; entry i pairs with ordenar_campos[i] through the txtOrdenar selected index.
     */
    private String[] ordenar_nomes = {"Número", "Data", "Status"};
    private String[] ordenar_campos = {"ID_CAIXA", "DATA", "FECHADO"};

    /**
     * Key columns used to build the DELETE in remover and passed to getMatriz. Position i here
     * pairs with position i of each String[] stored in chave_primaria_valor.
     */
    private String[] chave_primaria = {"ID_EXERCICIO", "ID_ORGAO", "DATA"};

    /**
     * Cell formatter called by getMatriz with the result set, the column index and the raw value;
     * the object it returns is what the grid shows.
     */
    private class FormatarValores implements CallbackMatriz {
         public Object Callback(ResultSet query, int col, Object val){
            Object out;

            // Null or empty values become a single space, so the charAt(0) check on column 5
            // always has a character to read.
            if(val == null || val.toString().length() == 0)
                val = new String(" ");
            out = val;

            // Column 0 (ID_CAIXA) is reduced to an integer and formatted with the pattern "000".
            if(col == 0) out = Util.formatar("000", Util.extrairInteiro(out));

            // Column 5 (FECHADO) maps a leading 'S' to "FECHADO" and a leading 'N' to "ABERTO".
            // Any other value, including the blank substituted for null, shows as "".
            if(col == 5)
                if(out.toString().charAt(0) == 'S')
                    out = "FECHADO";
                else if(out.toString().charAt(0) == 'N')
                    out = "ABERTO";
                else out = "";

            return out;
        }
    }

    /**
     * Fixed filter that every grid query carries: the organ id passed through Util.quotarStr, and
     * the fiscal year appended without quoting. Both come from the shared Global state when the
     * query is built.
     */
    private String condicoesSqlGrid(){
        return "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND " +
                "ID_EXERCICIO = " + Global.exercicio;
    }

/// --------- final de configurações do panel --------- //

    /** Crie o formulário novo */
    public Caixa(FrmPrincipal principal, Acesso conexao) {
        // initComponents must run first, because preencherCombosBox and preencherGrid below use
        // txtFiltrar, txtOrdenar and tblPrincipal.
        initComponents();
        configurarAtalhos();

        // acesso is assigned here, before its first use at the getQuery call below.
        acesso = conexao;
        this.principal = principal;
        if(conexao == null) System.out.println("Sem conexao com o banco de dados.");

        prepararCondicoesSql(grid_sql);
        qry = acesso.getQuery(grid_sql);

        // Combos are filled before the first load. The first item added becomes the selection, so
        // the initial query filters on "Número" and sorts by ID_CAIXA. Adding items to txtOrdenar
        // fires its action listener, which iniciando still suppresses at this point.
        preencherCombosBox();
        preencherGrid();

        // From here on, a change in the sort combo reloads the grid.
        iniciando = false;
    }

    /**
     * True only while the constructor runs; txtOrdenarActionPerformed checks it so that filling
     * the combo does not start extra searches.
     */
    private boolean iniciando = true;
    private Acesso acesso;
    /**
     * Last result set fetched; busca and preencherGrid replace it, and Util.alinharColunas reads
     * it.
     */
    private ResultSet qry;
    private FrmPrincipal principal;

    /**
     * One String[] of key values per grid row, in row order. preencherGrid rebuilds it on every
     * load, and remover and alterar index it by the selected table row, so it must always describe
     * the rows currently shown.
     */
    private Vector chave_primaria_valor;

    /** Este método é chamado dentro do construtor para inicializar o formulário. */
    private void initComponents() {//GEN-BEGIN:initComponents

        // Builds two areas: the left search column (jPanel1 > pnlMenu > jXTitledPanel1 with the
        // sort, filter and search controls) and the central pnlPrincipal, which holds pnlCentro
        // with the table and the icon bar.
        jPanel1 = new javax.swing.JPanel();
        pnlMenu = new javax.swing.JPanel();
        jXTitledPanel1 = new org.jdesktop.swingx.JXTitledPanel();
        jLabel2 = new javax.swing.JLabel();
        txtFiltrar = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        txtBuscar = new javax.swing.JTextField();
        jButton2 = new javax.swing.JButton();
        eddyLinkLabel2 = new componente.EddyLinkLabel();
        jLabel4 = new javax.swing.JLabel();
        txtOrdenar = new javax.swing.JComboBox();
        jPanel8 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        pnlPrincipal = new javax.swing.JPanel();
        pnlCentro = new org.jdesktop.swingx.JXTitledPanel();
        jPanel3 = new javax.swing.JPanel();
        labIncluir = new javax.swing.JLabel();
        labAlterar = new javax.swing.JLabel();
        labExcluir = new javax.swing.JLabel();
        labSair = new javax.swing.JLabel();
        labAjuda1 = new componente.EddyLinkLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setMaximumSize(new java.awt.Dimension(156, 32767));
        jPanel1.setMinimumSize(new java.awt.Dimension(156, 10));
        jPanel1.setPreferredSize(new java.awt.Dimension(161, 150));
        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlMenu.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255), 3));
        pnlMenu.setOpaque(false);
        pnlMenu.setPreferredSize(new java.awt.Dimension(94, 100));
        pnlMenu.setLayout(new java.awt.BorderLayout());

        jXTitledPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jXTitledPanel1.setTitle("Opções");
        jXTitledPanel1.setTitleDarkBackground(new java.awt.Color(0, 102, 0));
        jXTitledPanel1.setTitleLightBackground(new java.awt.Color(51, 255, 51));
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Filtrar por:");

        txtFiltrar.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Busca:");

        txtBuscar.setFont(new java.awt.Font("Dialog", 0, 11));
        txtBuscar.setPreferredSize(new java.awt.Dimension(69, 21));

        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('B');
        jButton2.setText("Buscar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        eddyLinkLabel2.setText("F6 - Imprimir");
        // The print link is shown disabled, and the F6 action bound in configurarAtalhos is empty.
        eddyLinkLabel2.setEnabled(false);
        eddyLinkLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Ordenar por:");

        txtOrdenar.setFont(new java.awt.Font("Dialog", 0, 11));
        // Choosing another sort column reruns the search, except while the constructor is still
        // running.
        txtOrdenar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtOrdenarActionPerformed(evt);
            }
        });

        jPanel8.setBackground(new java.awt.Color(230, 225, 216));
        jLabel5.setFont(new java.awt.Font("Arial", 1, 11));
        jLabel5.setText(" Pesquisar");

        org.jdesktop.layout.GroupLayout jPanel8Layout = new org.jdesktop.layout.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(jLabel5)
                .addContainerGap(94, Short.MAX_VALUE))
        );

        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        org.jdesktop.layout.GroupLayout jXTitledPanel1Layout = new org.jdesktop.layout.GroupLayout(jXTitledPanel1.getContentContainer());
        jXTitledPanel1.getContentContainer().setLayout(jXTitledPanel1Layout);
        jXTitledPanel1Layout.setHorizontalGroup(
            jXTitledPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jXTitledPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                    .add(eddyLinkLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                    .add(txtOrdenar, 0, 131, Short.MAX_VALUE))
                .add(10, 10, 10))
            .add(jPanel8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .addContainerGap(84, Short.MAX_VALUE))
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(txtFiltrar, 0, 129, Short.MAX_VALUE)
                .addContainerGap())
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addContainerGap())
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(txtBuscar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap(71, Short.MAX_VALUE)
                .add(jButton2)
                .addContainerGap())
        );
        jXTitledPanel1Layout.setVerticalGroup(
            jXTitledPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(eddyLinkLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel4)
                .add(2, 2, 2)
                .add(txtOrdenar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(17, 17, 17)
                .add(jPanel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtFiltrar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton2)
                .addContainerGap(241, Short.MAX_VALUE))
        );

        // The titled options panel fills the menu panel, which fills the fixed-width west column.
        pnlMenu.add(jXTitledPanel1, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlMenu, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.WEST);

        pnlPrincipal.setBackground(new java.awt.Color(255, 255, 255));
        pnlPrincipal.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255), 3));
        pnlPrincipal.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        pnlCentro.setFont(new java.awt.Font("Dialog", 0, 11));
        pnlCentro.setTitle("Caixa");
        pnlCentro.setTitleDarkBackground(new java.awt.Color(51, 153, 0));
        pnlCentro.setTitleFont(new java.awt.Font("Dialog", 1, 11));
        pnlCentro.setTitleLightBackground(new java.awt.Color(51, 153, 0));
        pnlCentro.getContentContainer().setLayout(new java.awt.BorderLayout());

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setPreferredSize(new java.awt.Dimension(100, 35));
        labIncluir.setBackground(new java.awt.Color(255, 255, 255));
        labIncluir.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Icons are loaded from the classpath under /img; each of these resources must be present
        // when the form is built.
        labIncluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_24.png")));
        labIncluir.setToolTipText("Incluir - F3");
        // Clicking the label runs the action, and entering or leaving it toggles a highlight
        // border through Util.flipBorder.
        labIncluir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labIncluirMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                labIncluirMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                labIncluirMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // The press handler is wired to an empty method, so only the click inserts.
                labIncluirMousePressed(evt);
            }
        });

        labAlterar.setBackground(new java.awt.Color(255, 255, 255));
        labAlterar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_24.png")));
        labAlterar.setToolTipText("Alterar - F4");
        labAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAlterarMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                labAlterarMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                labAlterarMouseExited(evt);
            }
        });

        labExcluir.setBackground(new java.awt.Color(255, 255, 255));
        labExcluir.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labExcluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_24.png")));
        labExcluir.setToolTipText("Excluir - F5");
        labExcluir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labExcluirMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                labExcluirMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                labExcluirMouseExited(evt);
            }
        });

        labSair.setBackground(new java.awt.Color(255, 255, 255));
        labSair.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labSair.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/fechar_24.png")));
        labSair.setToolTipText("Fechar - F12");
        labSair.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labSairMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                labSairMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                labSairMouseExited(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(labIncluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labExcluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labSair, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 413, Short.MAX_VALUE)
                .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE, false)
                        .add(labSair, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 35, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(labExcluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 35, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(labAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 35, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(labIncluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 35, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The icon bar sits at the bottom of pnlCentro, with the scrolling table in the center.
        pnlCentro.getContentContainer().add(jPanel3, java.awt.BorderLayout.SOUTH);

        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(212, 208, 200)));
        jScrollPane1.setFont(new java.awt.Font("Dialog", 0, 10));
        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 10));
        // Placeholder four-column model; the first preencherGrid clears it and refills it with
        // grid_colunas and the query rows.
        tblPrincipal.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(tblPrincipal);

        pnlCentro.getContentContainer().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        // pnlPrincipal sits in this panel's CENTER; inserir and alterar later add their form to
        // the same region.
        pnlPrincipal.add(pnlCentro, java.awt.BorderLayout.CENTER);

        add(pnlPrincipal, java.awt.BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents

    /** Ações para os eventos gerados **/

    private void txtOrdenarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtOrdenarActionPerformed
        // Skipped during construction (see iniciando); afterwards a new sort column reloads the
        // grid with the current filter text.
        if(!iniciando) buscar();
    }//GEN-LAST:event_txtOrdenarActionPerformed

    private void labSairMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labSairMouseExited
        // Removes the hover border; the matching Entered handler adds it with true.
        Util.flipBorder((JComponent) evt.getSource(), false);
    }//GEN-LAST:event_labSairMouseExited

    private void labSairMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labSairMouseEntered
        Util.flipBorder((JComponent) evt.getSource(), true);
    }//GEN-LAST:event_labSairMouseEntered

    private void labSairMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labSairMouseClicked
        // The label click and F12 both end in fechar.
        fechar();
    }//GEN-LAST:event_labSairMouseClicked

    private void labExcluirMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labExcluirMouseExited
        Util.flipBorder((JComponent) evt.getSource(), false);
    }//GEN-LAST:event_labExcluirMouseExited

    private void labExcluirMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labExcluirMouseEntered
        Util.flipBorder((JComponent) evt.getSource(), true);
    }//GEN-LAST:event_labExcluirMouseEntered

    private void labExcluirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labExcluirMouseClicked
        // The label click and F5 share remover, with its selection check and confirmation.
        remover();
    }//GEN-LAST:event_labExcluirMouseClicked

    private void labAlterarMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAlterarMouseExited
        Util.flipBorder((JComponent) evt.getSource(), false);
    }//GEN-LAST:event_labAlterarMouseExited

    private void labAlterarMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAlterarMouseEntered
        Util.flipBorder((JComponent) evt.getSource(), true);
    }//GEN-LAST:event_labAlterarMouseEntered

    private void labAlterarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAlterarMouseClicked
        // The label click and F4 share alterar.
        alterar();
    }//GEN-LAST:event_labAlterarMouseClicked

    /**
     * Empty handler.
     */
    private void labIncluirMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labIncluirMousePressed

}//GEN-LAST:event_labIncluirMousePressed

    private void labIncluirMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labIncluirMouseExited
        Util.flipBorder((JComponent) evt.getSource(), false);
    }//GEN-LAST:event_labIncluirMouseExited

    private void labIncluirMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labIncluirMouseEntered
        Util.flipBorder((JComponent) evt.getSource(), true);

    }//GEN-LAST:event_labIncluirMouseEntered

    private void labIncluirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labIncluirMouseClicked
        // The label click and F3 share inserir.
        inserir();
}//GEN-LAST:event_labIncluirMouseClicked

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // The Buscar button applies the current filter text, filter column and sort column.
        buscar();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        // Opens the help page for this listing through Util.abrirURL.
        Util.abrirURL("http://www2.ajuda-sistema.example/helpwiki/index.php/Contabilidade/Listagem de Caixa");
    }//GEN-LAST:event_labAjuda1MouseClicked


    /**
     * All the query-building logic lives in busca, which preencherGrid calls, so a search is
     * simply a full reload.
     */
    private void buscar(){
        preencherGrid();
    }

    /** Ações para os atalhos configurados **/
    private class EventoF3 extends AbstractAction {
        /**
         * Each Evento class wraps one panel method, so a key press and an icon click follow the
         * same path.
         */
        public void actionPerformed(ActionEvent e) { inserir(); }
    }

    private class EventoF4 extends AbstractAction {
        public void actionPerformed(ActionEvent e) { alterar(); }
    }

    private class EventoF5 extends AbstractAction {
        public void actionPerformed(ActionEvent e) { remover(); }
    }

    private class EventoF6 extends AbstractAction {
        /**
         * F6 is bound but does nothing, which matches the disabled print link.
         */
        public void actionPerformed(ActionEvent e) {}
    }

    private class EventoF12 extends AbstractAction {
        public void actionPerformed(ActionEvent e) { fechar(); }
    }

 private class EventoENTER extends AbstractAction {
        /**
         * ENTER is mapped to this empty action.
         */
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Field initializers run before the constructor body, so these instances already exist when
     * the constructor calls configurarAtalhos.
     */
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Each key goes into all three input maps of this panel under a name that getActionMap
     * resolves to one action. The WHEN_IN_FOCUSED_WINDOW entry makes it fire while any component
     * in the panel's window has focus, not only the panel itself.
     */
    private void configurarAtalhos(){
        getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getActionMap().put("F3", evF3);

        getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        getActionMap().put("F4", evF4);

        getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getActionMap().put("F5", evF5);

        getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        getActionMap().put("F6", evF6);

        getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        getActionMap().put("F12", evF12);

       getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        getActionMap().put("ENTER", evENTER);
    }

    /** Métodos úteis **/
    private void remover(){
        // A selected row is required; without one the key lookup below has no index.
        if(tblPrincipal.getSelectedRow() == -1){
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String[] opcoes = {"Sim", "Não"};
        // showOptionDialog returns the index of the chosen option (0 = "Sim", 1 = "Não") or -1
        // when the dialog is closed.
        int opcao = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

        // Only an explicit "Sim" goes on to delete.
        if(opcao != 0) return;

        String val = "";
        // The table row index is used directly as the index into chave_primaria_valor, which
        // assumes row i of the table is element i of the vector.
        String[] chave = (String[])chave_primaria_valor.get(tblPrincipal.getSelectedRow());

        // Joins the key columns into a WHERE clause. For key values {a, b, c} the result is
        // "ID_EXERCICIO = a AND ID_ORGAO = b AND DATA = c". Values are appended exactly as stored
        // in chave, so any quoting has to be part of those strings already.
        for(int i = 0;i < chave_primaria.length; i++){
            if(val == "") val = chave_primaria[i] + " = " + chave[i];
            else val += " AND " + chave_primaria[i] + " = " + chave[i];
        }
        val = "DELETE FROM " + tabela + " WHERE " + val;
        System.out.println("SQL da exclusao: " + Util.quotarStr(val));

        // A failed statement leaves the grid untouched. A successful one reloads it, which also
        // rebuilds chave_primaria_valor so it matches the remaining rows.
        if(!acesso.executarSQL(val))
            JOptionPane.showMessageDialog(this, "Falha ao remover item. Verifique se há dependências.", "Erro", JOptionPane.ERROR_MESSAGE);
        else preencherGrid();
    }

    /**
     * Returns sql + " WHERE " + the fixed conditions, or sql unchanged when there are none. busca
     * passes "" and gets back " WHERE ID_ORGAO = ... AND ID_EXERCICIO = ...", ready to append to
     * grid_sql.
     */
    private String prepararCondicoesSql(String sql){
        String condicoes = condicoesSqlGrid();
        if(condicoes.length()>0) condicoes = sql + " WHERE " + condicoes;
        else condicoes = sql;
        return condicoes;
    }

    private void inserir(){
        // CaixaCad gets this panel, a callback that reloads the grid, the connection and the
        // fiscal year, and no key, unlike the call in alterar.
        CaixaCad pan = new CaixaCad(this, new Callback(){
            public void acao(){
                preencherGrid();
            }
        }, acesso, Global.exercicio);


        // add(pan) with no constraint goes to BorderLayout.CENTER, the region pnlPrincipal
        // occupies, so the list is hidden and the form takes its place.
        pnlPrincipal.setVisible(false);
        add(pan);
        pan.setVisible(true);
        pan.requestFocus();

    }

    private void alterar(){
        if(tblPrincipal.getSelectedRow() == -1){
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

         // The key of the selected row is handed to CaixaCad, which is the only difference from
         // inserir apart from the selection check above.
         String[] chave = (String[]) chave_primaria_valor.get(tblPrincipal.getSelectedRow());
        CaixaCad pan = new CaixaCad(this, new Callback() {

            public void acao() {
                preencherGrid();
            }
        }, acesso, chave, Global.exercicio);
        // Swaps the list for the form in the same way as inserir.
        pnlPrincipal.setVisible(false);
        add(pan);
        pan.setVisible(true);
        pan.requestFocus();
  }


    /**
     * Both loops are bounded by the *_campos arrays but read the *_nomes arrays, so each pair must
     * have the same length.
     */
    private void preencherCombosBox(){
        int i;
        for(i = 0;i < filtrar_campos.length; i++)
            txtFiltrar.addItem(filtrar_nomes[i]);
        for(i = 0;i < ordenar_campos.length; i++)
            txtOrdenar.addItem(ordenar_nomes[i]);
    }

    private void preencherGrid(){
        // busca supplies the SQL, and on a query-building error it returns "".
        qry = acesso.getQuery(busca());
        // A fresh vector on every load keeps the stored keys in step with the new rows.
        chave_primaria_valor = new Vector();
        Vector dados = acesso.getMatriz(qry, grid_colunas.length, new FormatarValores(), grid_colunas_extras.length, chave_primaria, chave_primaria_valor);

        // Clears and refills the table, then reapplies the widths and the alignment, which is
        // based on column types from qry.
        Util.limparGrid(tblPrincipal);
        Util.preencherGrid(tblPrincipal, grid_colunas, grid_colunas_extras, dados);
        Util.ajustarTamanhoColunas(grid_colunas_tamanho, tblPrincipal);
        Util.alinharColunas(tblPrincipal, grid_colunas.length, qry);
    }

    private String busca(){
        // The raw search text; an empty string adds no filter.
        Object valor = txtBuscar.getText();
        String out = grid_sql;
        // Runs the base query only to read column metadata for the filter type lookup below.
        qry = acesso.getQuery(grid_sql);

        // With the current condicoesSqlGrid this is never empty, so a filter is always joined with
        // " AND ".
        String condicoes_primarias = prepararCondicoesSql("");
        out += condicoes_primarias;

        try{
            int idx;
            if((idx = txtFiltrar.getSelectedIndex())!=-1){
                String cSelecionado = filtrar_campos[txtFiltrar.getSelectedIndex()];
                int tipo = -1;
                // An entry in filtrar_tipo overrides the type unless it is -99. Otherwise the
                // column type is read from the metadata of qry, and findColumn throws if
                // cSelecionado is not in grid_sql.
                if(filtrar_tipo.length > idx && filtrar_tipo[idx] != -99)
                    tipo = filtrar_tipo[idx];
                else tipo = qry.getMetaData().getColumnType( qry.findColumn(cSelecionado) );

                if(!valor.equals("")){
                    if(condicoes_primarias.length() == 0) out += " WHERE "; else out += " AND ";
                    String fim = "", condicao;
                    // Text columns get a prefix match: typing "12" produces LIKE on "12%". Other
                    // types get an equality test on the value as typed. Util.formatarValor formats
                    // the value for the type and the database dialect returned by
                    // acesso.getSgbd().
                    if(tipo == Types.VARCHAR || tipo == Types.CHAR){ condicao = " LIKE ";  fim="%"; }
                    else condicao = " = ";
                    // Example: filter "Número", text "5", sort "Data", with a numeric ID_CAIXA,
                    // gives grid_sql + " WHERE ID_ORGAO = ... AND ID_EXERCICIO = ... AND ID_CAIXA
                    // = " + the formatted 5 + " ORDER BY DATA".
                    out += cSelecionado+condicao+Util.formatarValor(tipo, valor+fim, acesso.getSgbd());
                }
            }

            // ORDER BY uses the column matching the selected sort caption.
            if(txtOrdenar.getSelectedIndex()!=-1)
                out += " ORDER BY " + ordenar_campos[txtOrdenar.getSelectedIndex()];

            System.out.println("SQL da busca: '"+out+"'");
            return out;
        }catch(Exception e){
            // Any exception here, for example from the metadata lookup, is reported in a dialog
            // and ends the search with an empty string.
            JOptionPane.showMessageDialog(this, "Erro ao gerar busca. Mensagem: '"+e+"'.", "Erro", JOptionPane.ERROR_MESSAGE);
            return "";
        }
    }

    /**
     * Undoes the swap done by inserir and alterar. Because their forms were added to CENTER,
     * pnlCentro and pnlPrincipal are re-added so the layout places the list again, and setVisible
     * alone would not be enough.
     */
    public void exibirPanel() {
        pnlCentro.getContentContainer().add(jScrollPane1, java.awt.BorderLayout.CENTER);
        this.pnlPrincipal.add(pnlCentro, java.awt.BorderLayout.CENTER);
        this.add(pnlPrincipal, java.awt.BorderLayout.CENTER);
        this.pnlPrincipal.setVisible(true);
        
    }

    /**
     * Removes this whole panel from its container, then asks FrmPrincipal, when one was given, to
     * show its default body.
     */
    private void fechar(){
        this.getParent().remove(this);
       if(principal!=null) principal.exibirCorpoPadrao();
    }

// Declaração de variáveis - não modifique
    private componente.EddyLinkLabel eddyLinkLabel2;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JScrollPane jScrollPane1;
    private org.jdesktop.swingx.JXTitledPanel jXTitledPanel1;
    /**
     * The only public component field.
     */
    public componente.EddyLinkLabel labAjuda1;
    private javax.swing.JLabel labAlterar;
    private javax.swing.JLabel labExcluir;
    private javax.swing.JLabel labIncluir;
    private javax.swing.JLabel labSair;
    private org.jdesktop.swingx.JXTitledPanel pnlCentro;
    private javax.swing.JPanel pnlMenu;
    private javax.swing.JPanel pnlPrincipal;
    /**
     * Row i of this table pairs with element i of chave_primaria_valor after each preencherGrid.
     */
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JTextField txtBuscar;
    /**
     * The selected index of this combo indexes filtrar_campos and filtrar_tipo in busca.
     */
    private javax.swing.JComboBox txtFiltrar;
    /**
     * The selected index of this combo indexes ordenar_campos, and changing it reloads the grid.
     */
    private javax.swing.JComboBox txtOrdenar;
// Fim da declaração de variáveis
}
