/*
 * A modal Swing dialog that gathers filter and ordering choices for a listing of bank accounts,
 * turns them into SQL text and hands that text to RptContaBancaria. The Acesso constructor builds
 * the widgets, stores the access object and then loads the resource combo from the database. The
 * buttons and the eventoF5, eventoF6 and eventoF7 methods all lead to either fechar or ok. ok
 * reads the two radio groups, the checkbox and the combo, builds the WHERE and ORDER BY parts,
 * runs the report and disposes the dialog.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.tesouraria.RptContaBancaria;

/**
 * The eventoF5, eventoF6 and eventoF7 overrides repeat the actions of the buttons whose labels
 * name those keys, so keyboard and mouse give the same results.
 */
public class DlgContaBancaria extends HotkeyDialog {

    /**
     * Holds the five ordering radios. rdFicha starts selected, and a ButtonGroup cannot be cleared
     * by clicking, so some ordering is always chosen.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    /**
     * Holds rdGeral and rdIndividual, which choose between all accounts and only the accounts of
     * one resource. rdGeral starts selected.
     */
    private ButtonGroup buttonGroup;
    private JCheckBox ckAtiva;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdBanco;
    private JRadioButton rdDescricao;
    private JRadioButton rdFicha;
    private JRadioButton rdGeral;
    private JRadioButton rdIndividual;
    private JRadioButton rdNumero;
    private JRadioButton rdRecurso;
    /**
     * Each item is a CampoValor whose id is the resource id as a string. The combo is read only
     * when rdIndividual is selected.
     */
    private JComboBox txtRecurso;
    /**
     * Assigned only by the Acesso constructor, after initComponents. It stays null if only the
     * frame constructor is used.
     */
    private Acesso acesso;
     /**
      * Lays the dialog out in three regions: a header panel at the north, the option body in the
      * center and the button bar at the south. Ends with pack so the window takes the preferred
      * sizes set here.
      */
     private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        rdGeral = new javax.swing.JRadioButton();
        rdIndividual = new javax.swing.JRadioButton();
        jSeparator5 = new javax.swing.JSeparator();
        txtRecurso = new javax.swing.JComboBox<>();
        rdFicha = new javax.swing.JRadioButton();
        rdBanco = new javax.swing.JRadioButton();
        rdDescricao = new javax.swing.JRadioButton();
        rdRecurso = new javax.swing.JRadioButton();
        rdNumero = new javax.swing.JRadioButton();
        ckAtiva = new javax.swing.JCheckBox();

        // The window close box disposes the dialog, the same effect fechar has.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR CONTAS BANCÁRIAS");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath root, so the image must be packaged under /img.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 151, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(255, 255, 255));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(122, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
        );

        // Gives the three buttons one common width, so the longest label sets the width of all
        // three.
        jPanel4Layout.linkSize(new Component[] {btnCancelar, btnImprimir, btnVisualizar}, GroupLayout.HORIZONTAL);

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir))
                .addContainerGap())
        );

        // Also gives the three buttons one common height, the 25 pixels set on two of them.
        jPanel4Layout.linkSize(new Component[] {btnCancelar, btnImprimir, btnVisualizar}, GroupLayout.VERTICAL);

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        rdGeral.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdGeral);
        rdGeral.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Starting with rdGeral selected means buttonGroup always has a selection when ok reads
        // it.
        rdGeral.setSelected(true);
        rdGeral.setText("Todos as contas bancárias");
        rdGeral.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdIndividual.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdIndividual);
        rdIndividual.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdIndividual.setText("Somente as do recurso selecionado");
        rdIndividual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Choosing an item here does not switch the scope radio. The choice only matters once
        // rdIndividual is also selected.
        txtRecurso.setBackground(new java.awt.Color(255, 255, 255));
        txtRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        rdFicha.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdFicha);
        rdFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdFicha.setSelected(true);
        rdFicha.setText("Ordem de ficha");
        rdFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdBanco.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdBanco);
        rdBanco.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdBanco.setText("Ordem de banco");
        rdBanco.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdDescricao.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdDescricao);
        rdDescricao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdDescricao.setText("Odem de descrição da conta");
        rdDescricao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdRecurso.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdRecurso);
        rdRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdRecurso.setText("Ordem de recurso");
        rdRecurso.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdNumero.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdNumero);
        rdNumero.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdNumero.setText("Ordem de número da conta");
        rdNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckAtiva.setBackground(new java.awt.Color(255, 255, 255));
        ckAtiva.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Starts checked, so by default ok adds the filter on active accounts only.
        ckAtiva.setSelected(true);
        ckAtiva.setText("Somente as contas ativas");
        ckAtiva.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jSeparator5, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdGeral)
                            .add(rdIndividual)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(ckAtiva))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(rdBanco)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(rdFicha)
                                    .add(rdDescricao))
                                .add(37, 37, 37)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(GroupLayout.LEADING, rdNumero)
                                    .add(GroupLayout.LEADING, rdRecurso)))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 416, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdGeral)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdIndividual)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckAtiva)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdFicha)
                    .add(rdRecurso))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdDescricao)
                    .add(rdNumero))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdBanco)
                .addContainerGap(12, Short.MAX_VALUE))
        );

        // Gives the scope radios, the checkbox and the combo one shared height, keeping the upper
        // rows evenly spaced.
        pnlCorpoLayout.linkSize(new Component[] {ckAtiva, rdGeral, rdIndividual, txtRecurso}, GroupLayout.VERTICAL);

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Passes true as the visualizar flag, while the Imprimir path passes false. Both flags reach
     * RptContaBancaria unchanged.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    /**
     * F5 does what the "F5 - Cancelar" button does: it closes without running a report.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 matches the Imprimir button and passes false for visualizar.
     */
    protected void eventoF6() {
        ok(false);
    }

    @Override
    protected void eventoF7() {
        ok(true);
    }
    /**
     * Loads only the top-level resources (NIVEL = 0), sorted by id. Each row becomes a CampoValor
     * shown as "id - name" that carries the id alone. For example, a row (12, "Saude") shows "12 -
     * Saude" and has id "12". Items are appended, so a second call would list every resource
     * twice.
     */
    private void preencherRecurso () {
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = 0 ORDER BY ID_RECURSO";
        Vector qry = acesso.getMatrizPura(sql);
        Object[] item;
        for (int i = 0; i < qry.size(); i++) {
            // Each row is an Object[] in SELECT column order: index 0 is ID_RECURSO and index 1 is
            // NOME.
            item = (Object[]) qry.get(i);
            txtRecurso.addItem(new CampoValor(Util.extrairStr(item[0]) + " - " + Util.extrairStr(item[1]), Util.extrairStr(item[0])));
        }
    }

    /**
     * Only passes the parent and modality to HotkeyDialog. It creates no widgets and sets no
     * acesso. The Acesso constructor chains here with no parent and modal true.
     */
    public DlgContaBancaria(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }
     
     public DlgContaBancaria(Acesso acesso) {
        this(null, true);
        // initComponents must run first because it creates txtRecurso. acesso must be set before
        // preencherRecurso because the query runs through it.
        initComponents();
        this.acesso = acesso;
        preencherRecurso();
        // Adding the first item to an empty JComboBox selects it automatically. Resetting to -1
        // leaves no resource chosen, so individual mode needs an explicit pick.
        txtRecurso.setSelectedIndex(-1);
    }
     
     
    /**
     * Used by Cancelar, F5 and the end of ok. Disposing frees the window and ends a modal show.
     */
    private void fechar() {
        dispose();
    }
    /**
     * Builds the query as sql + where + cmd + ord. where ends with a newline and each filter in
     * cmd begins with AND, so the filters extend the base condition. Example: individual mode,
     * resource 3, active only, bank order gives "...WHERE C.CAIXA = 'N' AND C.ID_ORGAO = <quoted
     * id>", then "AND C.ID_RECURSO = 3", then "AND C.ATIVO = 'S'", then "ORDER BY B.NOME".
     */
    private void ok(Boolean visualizar) {
        // Every listing leaves out accounts marked CAIXA = 'S' or any other value but 'N', and
        // keeps only the current Global.Orgao id. Util.quotarStr quotes that id.
        String where = "WHERE C.CAIXA = 'N' AND C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\n";
        String cmd = "";
        String ord = "";
        String subtitulo = "";
        String sql = "";


        // The INNER JOIN drops accounts whose ID_BANCO has no row in CONTABIL_BANCO. The LEFT JOIN
        // keeps accounts with no matching resource, and R.NOME comes back null for them.
        sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO, C.TIPO_CONTA, C.DIGITO_CONTA\n"
                + "FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON  R.ID_RECURSO = C.ID_RECURSO\n";


        // The default subtitle. Only the individual branch below replaces it.
        subtitulo = "LISTAGEM GERAL DE CONTAS BANCÁRIA";


        // The scope is read from the group model, not from rdGeral, so rdGeral needs no branch of
        // its own.
        if (buttonGroup.isSelected(rdIndividual.getModel())) {
            if (txtRecurso.getSelectedIndex() == -1) {
                // In individual mode with no resource picked, ok returns before building a report,
                // and the dialog stays open for a new choice.
                return;
            }
            // The id is placed into the SQL unquoted, exactly as preencherRecurso read it from
            // ID_RECURSO.
            cmd += "AND C.ID_RECURSO = " + ((CampoValor) txtRecurso.getSelectedItem()).getId() + "\n";
            subtitulo = "LISTAGEM DE CONTAS BANCÁRIA - POR RECURSO";
        }


        if (ckAtiva.isSelected()) {
            // Applied in both scopes, so "all accounts" with the box checked still lists active
            // ones only.
            cmd += "AND C.ATIVO = 'S' \n";
        }

        // Exactly one branch matches, because GroupOrdem always has one of these five radios
        // selected. Ficha order sorts by C.ID_CONTA and recurso order by C.ID_RECURSO.
        if (GroupOrdem.isSelected(rdFicha.getModel())) {
            ord = "ORDER BY C.ID_CONTA";

        } else if (GroupOrdem.isSelected(rdDescricao.getModel())) {
            ord = "ORDER BY C.NOME";
        } else if (GroupOrdem.isSelected(rdBanco.getModel())) {
            ord = "ORDER BY B.NOME";
        } else if (GroupOrdem.isSelected(rdRecurso.getModel())) {
            ord = "ORDER BY C.ID_RECURSO";
        } else if (GroupOrdem.isSelected(rdNumero.getModel())) {
            ord = "ORDER BY C.NUMERO";
        }

        // Writes the complete SQL to standard output before the report runs.
        System.out.println(sql + where + cmd + ord);

        // The report receives the access object, the visualizar flag, the complete SQL and the
        // chosen subtitle. After exibirRelatorio returns, fechar disposes the dialog whichever
        // flag was passed.
        RptContaBancaria rpt = new RptContaBancaria(acesso, visualizar, sql + where + cmd + ord, subtitulo);
        rpt.exibirRelatorio();
        fechar();
    }


   }
