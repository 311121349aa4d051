/*
 * Collects one organ's accounting data for the current exercise into a Cabecalho object tree,
 * writes it as an XML file with XStream, and then marks months as closed. The user chooses all
 * months or a single month, a target directory, and which groups of data to include. exportar
 * turns those choices into a month value on the header (-1 for all months) and calls a chain of
 * exportar… methods. Each of those runs one query through the shared Acesso, updates the shared
 * DlgProgresso and appends model objects to a list on the header. Despesas are filled further with
 * liquidações, pagamentos, retenções, sub-empenhos and anulações, queried once per empenho. Only
 * after the file is written does atualizarCaixa work out which months to close and hand them to
 * Funcao.encerramentoMensalContabil.
 */
package contabil.consolidacao;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource.Query;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.consolidacao.xml.Abertura;
import contabil.consolidacao.xml.Adiantamento;
import contabil.consolidacao.xml.Banco;
import contabil.consolidacao.xml.Cabecalho;
import contabil.consolidacao.xml.Compra;
import contabil.consolidacao.xml.Conta;
import contabil.consolidacao.xml.Contrato;
import contabil.consolidacao.xml.Convenio;
import contabil.consolidacao.xml.Credito;
import contabil.consolidacao.xml.Decreto;
import contabil.consolidacao.xml.DesdobraSubAlinea;
import contabil.consolidacao.xml.DesdobraSubElemento;
import contabil.consolidacao.xml.Despesa;
import contabil.consolidacao.xml.Diario;
import contabil.consolidacao.xml.FichaDespesa;
import contabil.consolidacao.xml.FichaExtra;
import contabil.consolidacao.xml.FichaReceita;
import contabil.consolidacao.xml.Fornecedor;
import contabil.consolidacao.xml.LanctoReceita;
import contabil.consolidacao.xml.Lei;
import contabil.consolidacao.xml.Liquidacao;
import contabil.consolidacao.xml.MovimentoBancario;
import contabil.consolidacao.xml.Pagamento;
import contabil.consolidacao.xml.PrevisaoReceita;
import contabil.consolidacao.xml.Programa;
import contabil.consolidacao.xml.Projeto;
import contabil.consolidacao.xml.Razao;
import contabil.consolidacao.xml.RecursoSaldo;
import contabil.consolidacao.xml.Reserva;
import contabil.consolidacao.xml.Retencao;
import contabil.consolidacao.xml.TituloExtra;
import contabil.consolidacao.xml.TransferenciaBancaria;
import contabil.consolidacao.xml.Variacao;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgExportarContabilidade extends HotkeyDialog {

    /**
     * Makes rdAnual and rdMensal mutually exclusive, so exactly one period choice is active when
     * exportar reads them.
     */
    private ButtonGroup GroupOpt;
    private JButton btnCancelar;
    private JButton btnExportar;
    private JButton btnProcurar;
    /**
     * Only read inside the normal-export branch of exportar, where it adds banks, sub-element and
     * sub-alínea registers to the file.
     */
    private JCheckBox chkBancoSubElemSubAlinea;
    private JCheckBox chkOrcamento;
    private JCheckBox chkRazao;
    private JCheckBox chkTudo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * When selected, exportar sets the header month to -1. Every month filter below treats -1 as
     * "no month restriction".
     */
    private JRadioButton rdAnual;
    private JRadioButton rdMensal;
    /**
     * Free-typed or chosen directory. exportar appends '/' and the generated file name to this
     * text without checking it first.
     */
    private JTextField txtCaminho;
    /**
     * Filled in the constructor with the twelve month names in calendar order, so selected index
     * 0..11 maps to month 1..12.
     */
    private JComboBox txtMes;

    @SuppressWarnings("unchecked")
    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        GroupOpt = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnExportar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        rdAnual = new JRadioButton();
        rdMensal = new JRadioButton();
        txtMes = new JComboBox();
        jLabel1 = new JLabel();
        txtCaminho = new JTextField();
        btnProcurar = new JButton();
        chkOrcamento = new JCheckBox();
        chkRazao = new JCheckBox();
        chkTudo = new JCheckBox();
        chkBancoSubElemSubAlinea = new JCheckBox();

        // Closing the window disposes it, which is the same effect as fechar, so no export runs on
        // close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Exportar");

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("Exportar contabilidade");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a exportação");

        jLabel6.setIcon(new ImageIcon(
            getClass().getResource("/img/mail_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(labTitulo)
            .add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 188, Short.MAX_VALUE)
            .add(jLabel6).addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
            .add(labTitulo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel2)).add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        // Alt+C is the keyboard mnemonic. The F5 in the label corresponds to the eventoF5 override
        // below, which also calls fechar.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        btnExportar.setBackground(new Color(204, 204, 204));
        btnExportar.setFont(new Font("Dialog", 0, 12));
        // Alt+O is the keyboard mnemonic. The F6 in the label corresponds to the eventoF6
        // override, which also calls exportar.
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Exportar");
        btnExportar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExportarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
            .addContainerGap(225, Short.MAX_VALUE)
            .add(btnExportar)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(btnCancelar).addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
            .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
            .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .add(btnExportar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        rdAnual.setBackground(new Color(254, 254, 254));
        GroupOpt.add(rdAnual);
        rdAnual.setFont(new Font("Dialog", 0, 11));
        // The default period is every month, so an untouched dialog exports with month -1 and, in
        // atualizarCaixa, closes every month up to the latest diário entry.
        rdAnual.setSelected(true);
        rdAnual.setText("Todos os meses");
        rdAnual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdAnual.setOpaque(false);

        rdMensal.setBackground(new Color(254, 254, 254));
        GroupOpt.add(rdMensal);
        rdMensal.setFont(new Font("Dialog", 0, 11));
        rdMensal.setText("Mensal:");
        rdMensal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMensal.setOpaque(false);
        // The handler is empty; the period is read only when exportar runs. Choosing a month in
        // txtMes is what switches this button on, through the listener added in the constructor.
        rdMensal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdMensalActionPerformed(evt);
            }
        });

        txtMes.setFont(new Font("Dialog", 0, 11));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Diretório a exportar:");

        txtCaminho.setFont(new Font("Dialog", 0, 11));

        btnProcurar.setBackground(new Color(204, 204, 204));
        btnProcurar.setFont(new Font("Dialog", 0, 11));
        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        chkOrcamento.setBackground(new Color(254, 254, 254));
        chkOrcamento.setFont(new Font("Dialog", 0, 11));
        chkOrcamento.setText("Exportar somente o orçamento");
        chkOrcamento.setOpaque(false);
        // The three option listeners keep orçamento-only apart from the other two: this one clears
        // normal export and razão, and the other two clear orçamento-only.
        chkOrcamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkOrcamentoActionPerformed(evt);
            }
        });

        chkRazao.setBackground(new Color(254, 254, 254));
        chkRazao.setFont(new Font("Dialog", 0, 11));
        chkRazao.setSelected(true);
        chkRazao.setText("Exportar o razão e diário");
        chkRazao.setOpaque(false);
        chkRazao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkRazaoActionPerformed(evt);
            }
        });

        chkTudo.setBackground(new Color(254, 254, 254));
        chkTudo.setFont(new Font("Dialog", 0, 11));
        chkTudo.setSelected(true);
        chkTudo.setText("Exportação normal");
        chkTudo.setOpaque(false);
        chkTudo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkTudoActionPerformed(evt);
            }
        });

        chkBancoSubElemSubAlinea.setBackground(new Color(254, 254, 254));
        chkBancoSubElemSubAlinea.setFont(new Font("Dialog", 0, 11));
        // Selected by default, so a normal export includes the three register groups unless the
        // user unticks this box.
        chkBancoSubElemSubAlinea.setSelected(true);
        chkBancoSubElemSubAlinea.setText("Exportar Cadastros Bancos/SubElementos/SubAlínea");
        chkBancoSubElemSubAlinea.setOpaque(false);
        chkBancoSubElemSubAlinea.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkBancoSubElemSubAlineaActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(btnProcurar))
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(chkBancoSubElemSubAlinea)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(rdMensal)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtMes, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
            .add(rdAnual)
            .add(jLabel1)
            .add(chkOrcamento)
            .add(chkRazao)
            .add(chkTudo)).add(0, 0, Short.MAX_VALUE))).addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
            .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(rdAnual)
            .add(14, 14, 14)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(rdMensal)
            .add(txtMes, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel1)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(btnProcurar)
            .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(chkTudo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(chkRazao)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(chkOrcamento)
            .addPreferredGap(LayoutStyle.UNRELATED)
            .add(chkBancoSubElemSubAlinea).addContainerGap(14, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the window from the layouts' preferred sizes. The constructor centres the dialog
        // only after this, so centring uses the packed size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        // Delegates to selecionarDiretorio, which only overwrites txtCaminho when the user
        // confirms a directory.
        selecionarDiretorio();
    }//GEN-LAST:event_btnProcurarActionPerformed

    /**
     * Intentionally does nothing; see the txtMes listener in the constructor for the behaviour
     * tied to the Mensal choice.
     */
    private void rdMensalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdMensalActionPerformed
    }//GEN-LAST:event_rdMensalActionPerformed

    private void btnExportarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnExportarActionPerformed
        exportar();
    }//GEN-LAST:event_btnExportarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Runs on every click, whether the box is being checked or unchecked. This ensures
     * orçamento-only is never left on alongside normal export.
     */
    private void chkTudoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkTudoActionPerformed
        chkOrcamento.setSelected(false); 
    }//GEN-LAST:event_chkTudoActionPerformed

    /**
     * Clears both other options so that, if this box ends up checked, exportar takes its
     * orçamento-only branch, which writes just the receita and despesa fichas.
     */
    private void chkOrcamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkOrcamentoActionPerformed
        chkTudo.setSelected(false); 
        chkRazao.setSelected(false); 
    }//GEN-LAST:event_chkOrcamentoActionPerformed

    /**
     * Same rule as chkTudo: touching razão/diário always turns orçamento-only off.
     */
    private void chkRazaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkRazaoActionPerformed
        chkOrcamento.setSelected(false); 
    }//GEN-LAST:event_chkRazaoActionPerformed

    private void chkBancoSubElemSubAlineaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkBancoSubElemSubAlineaActionPerformed
    }//GEN-LAST:event_chkBancoSubElemSubAlineaActionPerformed
    /**
     * A single progress dialog is created with this dialog as its owner and reused by every export
     * step. Each step replaces the label text and counts rows with setProgress; only some steps
     * call setMaxProgress, so the others count against whatever maximum the previous step left.
     */
    private DlgProgresso dlg = new DlgProgresso(this, 0, 0);
    /**
     * The database access handed to the constructor. It serves every query, the organ lookup for
     * the file name, and the month-closing calls in atualizarCaixa.
     */
    private Acesso acesso;

    @Override
    protected void eventoF5() {
        // F5 behaves like the Cancelar button.
        fechar();
    }

    @Override
    protected void eventoF6() {
        // F6 behaves like the Exportar button, including its confirmation prompt.
        exportar();
    }

    private void selecionarDiretorio() {
        
        // The chooser is only used when showOpenDialog returns APPROVE_OPTION, so a cancelled
        // dialog leaves the typed path as it was.
        JDirectoryChooser dlg= new JDirectoryChooser();
        dlg.setVisible(true);
        if(dlg.showOpenDialog(dlg)==JDirectoryChooser.APPROVE_OPTION){
            // Stores the absolute path of the chosen directory. exportar later joins it with '/'
            // and the file name.
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
        
        
    }

    /**
     * Creates new form DlgExportarContabilidade
     */
    public DlgExportarContabilidade(Acesso acesso) {
        // Modal with no owner frame, so showing the dialog blocks the caller until fechar or the
        // window close disposes it.
        super((Frame) null, true);
        // initComponents must run before centralizar, because the size being centred comes from
        // pack at the end of initComponents.
        initComponents();
        centralizar();
        this.acesso = acesso;
        // Adds month names 1 through 12 in order, matching the getSelectedIndex() + 1 conversion
        // in exportar. For example, the third entry gives month 3.
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i));
        }
        // Registered only after the items are added, so filling the combo does not switch the
        // period to Mensal. Afterwards, any month the user picks selects rdMensal automatically.
        txtMes.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                rdMensal.setSelected(true);
            }
        });

    }

    private void fechar() {
        // Releases the dialog. Nothing exported is kept between openings, since each export builds
        // a new header.
        this.dispose();
    }

    private void exportar() {
        // The confirmation matters because the export ends by marking months as closed in
        // atualizarCaixa once the file has been written.
        if (Util.confirmado("Ao exportar, o(s) mês(es) serão fechados! Tem certeza que deseja continuar?")) {
            // Every step below runs inside this try, so a failing query, a missing organ row or a
            // serialisation error is reported through Util.erro instead of escaping the event
            // handler.
            try {
                dlg.setVisible(true);
                // A new XStream per run. prepararXStream must register the aliases before toXML,
                // otherwise the element names would not be the short names listed there.
                XStream xstream = new XStream();
                // The header is the single root object of the XML. Every exportar… method appends
                // to one of its lists, so the whole export is held in memory until it is
                // serialised.
                Cabecalho cabecalho = new Cabecalho();
                cabecalho.setId_exercicio(Global.exercicio);
                cabecalho.setId_orgao(Global.Orgao.id);
                // rdAnual gives -1. Mensal uses the combo position plus one; for example, the
                // fifth month name, at index 4, gives 5. The same value goes to the header and to
                // atualizarCaixa.
                int mes = rdAnual.isSelected() ? -1 : txtMes.getSelectedIndex() + 1;
                cabecalho.setMes(mes);
                prepararXStream(xstream);

                // Three exclusive cases. Normal export (orçamento-only off, normal on) sends the
                // registers and movements, with razão/diário only if their box is ticked.
                // Orçamento-only sends just the two kinds of fichas. With both off and razão
                // ticked, only razão and diário are sent. If none of these hold, the header goes
                // out with only exercise, organ and month, and the months are still closed
                // afterwards.
                if (chkOrcamento.isSelected() == false && chkTudo.isSelected() == true) {
                    // The optional register group goes first, inside the normal branch only;
                    // orçamento-only and razão-only never include it.
                    if (chkBancoSubElemSubAlinea.isSelected()) {
                        exportarBancos(cabecalho);
                        exportarDesdobraSubElemento(cabecalho);
                        exportarDesdobraSubAlinea(cabecalho);
                    }

                    exportarContas(cabecalho);                                      // Cadastro
                    exportarFornecedores(cabecalho);                                // Cadastro
                    exportarFichasReceita(cabecalho);                               // Fichas
                    exportarFichaDespesa(cabecalho);                                // Fichas
                    exportarFichaExtra(cabecalho);                                  // Fichas
                    exportarLanctoReceita(cabecalho);                               // Receita
                    exportarConvenio(cabecalho);                                    // Cadastro
                    exportarAdiantamento(cabecalho);                                // Despesa
                    exportarContrato(cabecalho);                                    // Despesa
                    exportarCompra(cabecalho);                                      // Despesa
                    exportarDespesas(cabecalho);                                    // Despesa
                    exportarReservasDotacao(cabecalho);                             // Despesa
                    exportarCreditosAdicionais(cabecalho);                          // Despesa
                    exportarMovimentosBancarios(cabecalho);                         // Financeiro
                    exportarTransferenciasBancarias(cabecalho);                     // Financeiro
                    exportarAbertura(cabecalho);                                    // Abertura
                    exportarVariacao(cabecalho);                                    // Variação
                    exportarPrevisaoReceita(cabecalho);                             // Previsão
                    exportarPrevisaoDespesa(cabecalho);                             // Previsão
                    exportarRecursoSaldo(cabecalho);                                // Saldo dos Recursos
                    // Razão and diário are the last steps of a normal export and are skipped when
                    // their box is unticked.
                    if (chkRazao.isSelected() == true) {
                        exportarRazao(cabecalho);                                   // Lançamento
                        exportarDiario(cabecalho);                                  // Diário
                    }
                } else if (chkOrcamento.isSelected() == true) {
                    // In orçamento-only mode the two ficha queries are the same ones the normal
                    // export uses, so the file carries the whole exercise's fichas whatever month
                    // is chosen.
                    exportarFichasReceita(cabecalho);                               // Previsão
                    exportarFichaDespesa(cabecalho);                                // Previsão
                } else if (chkOrcamento.isSelected() == false && chkTudo.isSelected() == false && chkRazao.isSelected() == true) {
                    // Razão-only mode. Both queries still apply the cumulative month filter when a
                    // month is chosen.
                    exportarRazao(cabecalho);                                       // Lançamento
                    exportarDiario(cabecalho);                                      // Diário
                }

                // Resets the progress display for the serialisation step. Runtime.gc only requests
                // a collection before the full XML string is built in memory from the header.
                dlg.getLabel().setText("Gerando XML...");
                dlg.setProgress(0);
                Runtime.getRuntime().gc();
                String xml = xstream.toXML(cabecalho);

                // Reads the organ's two codes to name the file. v.get(0) needs one row for the
                // organ; with none, the exception goes to the outer catch and nothing is written
                // or closed.
                String sql = "select ID_SIAFI, ID_TRIBUNAL \n"
                        + "from CONTABIL_ORGAO \n"
                        + "where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());
                Vector<Object[]> v = acesso.getVector(sql);
                // The MMyyyy pattern uses the current clock, not the exported month. For organ
                // codes 123 and 45 the name is "123_45_" followed by the two-digit month and
                // four-digit year of the moment of export, then ".xml".
                SimpleDateFormat sdf = new SimpleDateFormat("MMyyyy");
                String fileName = v.get(0)[0] + "_" + v.get(0)[1] + "_" + sdf.format(new Date()) + ".xml";

                try {

                    // Months are closed only after the file is written. When the path is rejected
                    // with FileNotFoundException, atualizarCaixa is skipped and the user sees the
                    // invalid-path alert instead.
                    Util.criarArquivoTexto(txtCaminho.getText() + '/' + fileName, xml);
                    atualizarCaixa(mes);
                    Util.mensagemInformacao("Exportação finalizada!");
                } catch (FileNotFoundException ex) {
                    Util.mensagemAlerta("Caminho digitado inválido!");
                } finally {
                    // Hides the progress dialog whether the write succeeded, hit an invalid path,
                    // or failed in atualizarCaixa; in the last case the error then reaches the
                    // outer catch.
                    dlg.setVisible(false);
                }

            } catch (Exception e) {
                // Also receives failures raised while closing months or showing the final message,
                // since these run in the inner try without their own catch.
                Util.erro("Falha ao exportar.", e);
            }
        }
    }

    /**
     * Builds twelve flags, index 0 for January, and passes them to
     * Funcao.encerramentoMensalContabil for this organ and exercise.
     */
    private void atualizarCaixa(int mes) {
        boolean[] encerrar = new boolean[12];
        // For an all-months export, the months to close are 1 through the month of the latest
        // diário date. For example, if the last entry is in month 7, flags 0 to 6 are set and 7 to
        // 11 stay false; existing closures are not consulted on this path.
        if (mes == -1) {

            String sql = "select extract(month from max(DATA)) \n"
                    + "from CONTABIL_DIARIO \n"
                    + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio;
            Query qry = acesso.newQuery(sql);
            qry.next();
            // qry.getInt(1) is the highest month found. The loop sets that many flags from January
            // on, so a value of 0 sets none.
            for (int i = 0; i < qry.getInt(1); i++) {
                encerrar[i] = true;
            }

        } else {
            // For a single-month export, each month's current closed state is read first, so
            // months already closed stay closed. Then the exported month is added. For example,
            // with months 1 and 2 closed and month 4 exported, flags 0, 1 and 3 are set.
            int idxmes = mes - 1;
            for (int i = 1; i <= 12; i++) {
                encerrar[i - 1] = Funcao.mesEncerradoContabil(acesso, Global.Orgao.id, Global.exercicio, i);
            }
            encerrar[idxmes] = true;
        }
        Funcao.encerramentoMensalContabil(acesso, encerrar, Global.Orgao.id, Global.exercicio);

    }

    /**
     * Exports every row of CONTABIL_BANCO, with no organ, exercise or month filter, in ID_BANCO
     * order. No maximum is set, so progress counts against the previous step's value.
     */
    private void exportarBancos(Cabecalho cabecalho) {
        String sql = "SELECT ID_BANCO, NOME, FEBRABAN, COD_BANCO, BOLETO, COD_CONVENIO_FEBRABAN \n"
                + "FROM CONTABIL_BANCO cb \n"
                + "ORDER BY ID_BANCO";

        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando Bancos...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Banco b = new Banco();
            b.setID_BANCO(qry.getInt("ID_BANCO"));
            b.setNOME(qry.getString("NOME"));
            b.setFEBRABAN(qry.getString("FEBRABAN"));
            b.setCOD_BANCO(qry.getInt("COD_BANCO"));
            b.setBOLETO(qry.getString("BOLETO"));
            b.setCOD_CONVENIO_FEBRABAN(qry.getString("COD_CONVENIO_FEBRABAN"));
            cabecalho.getBancos().add(b);
        }
    }

    /**
     * Sends the level-6 rows of CONTABIL_DESPESA for the current exercise, ordered by code. The
     * query has no organ condition, and the month choice does not apply.
     */
    private void exportarDesdobraSubElemento(Cabecalho cabecalho) {
        String sql = "SELECT ID_REGDESPESA, ID_DESPESA, ID_PARENTE, ID_PORTARIA, NOME, NIVEL, DISCRIMINACAO, ATIVO, MATERIAL, \n"
                + "ID_REGPLANO, ID_PARENTE_2, ID_CONTRAPARTIDA, ID_VPDADIANTA, ID_FINALIDADE, ID_EXERCICIO, ID_REGDESPESA14, \n"
                + "ID_CONTRAPARTIDA_RESTO, ID_DESPESA_SIOPE \n"
                + "FROM CONTABIL_DESPESA cd \n"
                + "WHERE cd.ID_EXERCICIO = " + Global.exercicio + " \n"
                + "AND cd.NIVEL = 6\n"
                + "ORDER BY ID_DESPESA";

        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando Desdobramentos do sub-elemento...");
        while (qry.next()) {
            dlg.setProgress(++i);
            DesdobraSubElemento se = new DesdobraSubElemento();
            se.setID_REGDESPESA(qry.getInt("ID_REGDESPESA"));
            se.setID_DESPESA(qry.getString("ID_DESPESA"));
            se.setID_PARENTE(qry.getInt("ID_PARENTE"));
            se.setID_PORTARIA(qry.getString("ID_PORTARIA"));
            se.setNOME(qry.getString("NOME"));
            se.setNIVEL(qry.getString("NIVEL"));
            se.setDISCRIMINACAO(qry.getString("DISCRIMINACAO"));
            se.setATIVO(qry.getString("ATIVO"));
            se.setMATERIAL(qry.getString("MATERIAL"));
            se.setID_REGPLANO(qry.getInt("ID_REGPLANO"));
            se.setID_PARENTE_2(qry.getInt("ID_PARENTE_2"));
            se.setID_CONTRAPARTIDA(qry.getInt("ID_CONTRAPARTIDA"));
            se.setID_VPDADIANTA(qry.getInt("ID_VPDADIANTA"));
            se.setID_FINALIDADE(qry.getInt("ID_FINALIDADE"));
            se.setID_EXERCICIO(qry.getInt("ID_EXERCICIO"));
            se.setID_REGDESPESA14(qry.getInt("ID_REGDESPESA14"));
            se.setID_CONTRAPARTIDA_RESTO(qry.getInt("ID_CONTRAPARTIDA_RESTO"));
            se.setID_DESPESA_SIOPE(qry.getString("ID_DESPESA_SIOPE"));
            cabecalho.getDesdobraSubElementos().add(se);
        }
    }

    /**
     * The receita counterpart of exportarDesdobraSubElemento: the level-6 rows of CONTABIL_RECEITA
     * for the current exercise, in ID_RECEITA order, with no organ or month filter.
     */
    private void exportarDesdobraSubAlinea(Cabecalho cabecalho) {
        String sql = "SELECT ID_REGRECEITA, ID_RECEITA, ID_PARENTE, ID_PORTARIA, NOME, NIVEL, DISCRIMINACAO, ATIVO, \n"
                + "ID_REGPLANO, COMPETENCIA, ID_EXERCICIO, ID_REGRECEITA14, DEDUCAO, ID_RECEITA_SIOPE \n"
                + "FROM CONTABIL_RECEITA cr \n"
                + "WHERE cr.ID_EXERCICIO = " + Global.exercicio + " \n"
                + "AND cr.NIVEL = 6\n"
                + "ORDER BY cr.ID_RECEITA";

        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando Desdobramentos da sub-Alinea...");
        while (qry.next()) {
            dlg.setProgress(++i);
            DesdobraSubAlinea sa = new DesdobraSubAlinea();
            sa.setID_REGRECEITA(qry.getInt("ID_REGRECEITA"));
            sa.setID_RECEITA(qry.getString("ID_RECEITA"));
            sa.setID_PARENTE(qry.getInt("ID_PARENTE"));
            sa.setID_PORTARIA(qry.getString("ID_PORTARIA"));
            sa.setNOME(qry.getString("NOME"));
            sa.setNIVEL(qry.getString("NIVEL"));
            sa.setDISCRIMINACAO(qry.getString("DISCRIMINACAO"));
            sa.setATIVO(qry.getString("ATIVO"));
            sa.setID_REGPLANO(qry.getInt("ID_REGPLANO"));
            sa.setCOMPETENCIA(qry.getString("COMPETENCIA"));
            sa.setID_EXERCICIO(qry.getInt("ID_EXERCICIO"));
            sa.setID_REGRECEITA14(qry.getInt("ID_REGRECEITA14"));
            sa.setDEDUCAO(qry.getString("DEDUCAO"));
            sa.setID_RECEITA_SIOPE(qry.getString("ID_RECEITA_SIOPE"));
            cabecalho.getDesdobraSubAlineas().add(sa);
        }
    }

    /**
     * Exports every supplier of the current organ, whatever month is chosen.
     */
    private void exportarFornecedores(Cabecalho cabecalho) {
        String sql = "select ID_FORNECEDOR, ID_BANCO, ID_TIPO, CPF_CNPJ, NOME, ENDERECO, NUMERO, BAIRRO, CEP, CIDADE, ESTADO, FONE_DDD, FONE, TIPO_CREDOR, TIPO_FORNECE, BANCO_AGENCIA, BANCO_CONTA, E_MAIL, COMP_CADASTRO, COMP_ALTERACAO, CREDOR, SALARIO, RETENCAO, FAX, INS_MUNICIPAL, INS_ESTADUAL, CONTATO, URL, FANTASIA, PIS, FEBRABAN, INSS, IRRF, AUTORIZADO \n"
                + "from FORNECEDOR \n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "/* and AUTORIZADO = 'S' */";
        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando fornecedores...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Fornecedor f = new Fornecedor();
            f.setId_fornecedor(qry.getInt("ID_FORNECEDOR"));
            f.setId_banco(qry.getString("ID_BANCO"));
            f.setId_tipo(qry.getString("ID_TIPO"));
            f.setCpf_cnpj(qry.getString("CPF_CNPJ"));
            f.setNome(qry.getString("NOME"));
            f.setEndereco(qry.getString("ENDERECO"));
            f.setNumero(qry.getString("NUMERO"));
            f.setBairro(qry.getString("BAIRRO"));
            f.setCep(qry.getString("CEP"));
            f.setCidade(qry.getString("CIDADE"));
            f.setEstado(qry.getString("ESTADO"));
            f.setFone_ddd(qry.getString("FONE_DDD"));
            f.setFone(qry.getString("FONE"));
            f.setTipo_credor(qry.getString("TIPO_CREDOR"));
            f.setTipo_fornece(qry.getString("TIPO_FORNECE"));
            f.setBanco_agencia(qry.getString("BANCO_AGENCIA"));
            f.setBanco_conta(qry.getString("BANCO_CONTA"));
            f.setE_mail(qry.getString("E_MAIL"));
            f.setComp_cadastro(qry.getInt("COMP_CADASTRO"));
            f.setComp_alteracao(qry.getString("COMP_ALTERACAO"));
            f.setCredor(qry.getString("CREDOR"));
            // SALARIO is read as a double and turned into text by concatenation. For example, a
            // stored 1500 is written as "1500.0".
            f.setSalario(qry.getDouble("SALARIO") + "");
            f.setRetencao(qry.getString("RETENCAO"));
            f.setFax(qry.getString("FAX"));
            f.setIns_municipal(qry.getString("INS_MUNICIPAL"));
            f.setIns_estadual(qry.getString("INS_ESTADUAL"));
            f.setContato(qry.getString("CONTATO"));
            f.setUrl(qry.getString("URL"));
            f.setFantasia(qry.getString("FANTASIA"));
            f.setPis(qry.getString("PIS"));
            f.setFebraban(qry.getString("FEBRABAN"));
            f.setInss(qry.getString("INSS"));
            f.setIrrf(qry.getString("IRRF"));
            f.setAutorizado(qry.getString("AUTORIZADO"));
            cabecalho.getFornecedores().add(f);
        }
    }

    /**
     * Public and static, so the alias table can be applied to any XStream instance. Each alias
     * replaces the fully qualified class name with a short element name, and the header class
     * becomes the root element "contabilidade".
     */
    public static void prepararXStream(XStream xstream) {
        xstream.alias("adiantamento", Adiantamento.class);
        xstream.alias("previsao_receita", PrevisaoReceita.class);
        xstream.alias("despesa", Despesa.class);
        xstream.alias("pagamento", Pagamento.class);
        xstream.alias("liquidacao", Liquidacao.class);
        xstream.alias("retencao", Retencao.class);
        xstream.alias("contabilidade", Cabecalho.class);
        xstream.alias("ficha_receita", FichaReceita.class);
        xstream.alias("ficha_despesa", FichaDespesa.class);
        xstream.alias("projeto", Projeto.class);
        xstream.alias("programa", Programa.class);
        xstream.alias("ficha_extra", FichaExtra.class);
        xstream.alias("lancto_receita", LanctoReceita.class);
        xstream.alias("reserva", Reserva.class);
        xstream.alias("decreto", Decreto.class);
        xstream.alias("lei", Lei.class);
        xstream.alias("credito", Credito.class);
        xstream.alias("conta", Conta.class);
        xstream.alias("titulo_extra", TituloExtra.class);
        xstream.alias("fornecedor", Fornecedor.class);
        xstream.alias("movimento_bancario", MovimentoBancario.class);
        xstream.alias("transferencia_bancaria", TransferenciaBancaria.class);
        xstream.alias("abertura", Abertura.class);
        xstream.alias("razao", Razao.class);
        xstream.alias("diario", Diario.class);
        xstream.alias("convenio", Convenio.class);
        xstream.alias("variacao", Variacao.class);
        xstream.alias("compra", Compra.class);
        xstream.alias("contrato", Contrato.class);
        xstream.alias("recurso_saldo", RecursoSaldo.class);
        xstream.alias("banco", Banco.class);
        xstream.alias("desdobra_sub_elemento", DesdobraSubElemento.class);
        xstream.alias("desdobra_sub_alinea", DesdobraSubAlinea.class);
    }

    /**
     * Exports empenhos of the current organ: types EME and EMO of the current exercise, plus EMR
     * of the current or any earlier exercise. Each row is turned into a Despesa with its nested
     * movements.
     */
    private void exportarDespesas(Cabecalho cabecalho) {
        dlg.getLabel().setText("Exportando despesas...");

        // distinct collapses the repeated rows that the one-to-many joins produce. The joins are
        // there only so the month filter can look at dates of related movements.
        String sql = "select distinct E.ID_EMPENHO, E.NUMERO, E.TIPO_DESPESA, E.VL_ORIGINAL, E.VALOR, E.ID_MODALIDADE, SEL.ID_DESPESA as SUBELEMENTO, E.ID_FICHA, "
                + "E.ID_FORNECEDOR, E.ID_META, E.ID_OBRA, E.ID_CONTRATO, E.ID_LICITACAO, E.ID_PROCESSO, E.TIPO_EMPENHO, E.DATA, E.VENCIMENTO, E.HISTORICO, "
                + "E.DOCUMENTO, E.ID_EXTRA, E.TIPO_FICHA, E.ID_CONVENIO, E.ID_APLICACAO, E.ID_REGEMPENHO, E.ID_COMPRA, E.REFORCO, E.ID_EXERCICIO,E.ADIANTAMENTO, "
                + "E.ID_APLICA, E.ORIGEM, E.ID_ORIGEM \n"
                + "from CONTABIL_EMPENHO E\n"
                + "left join CONTABIL_DESPESA SEL on SEL.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "left join CONTABIL_LIQUIDACAO L on L.ID_REGEMPENHO = E.ID_REGEMPENHO -- liquidacoes\n"
                + "left join CONTABIL_PAGAMENTO P on P.ID_REGEMPENHO = E.ID_REGEMPENHO -- pagamentos\n"
                + "left join CONTABIL_EMPENHO SE on SE.ID_EMPENHO = E.ID_EMPENHO  -- sub-empenhos\n"
                + "and SE.ID_ORGAO = E.ID_ORGAO and SE.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "and SE.TIPO_DESPESA = 'SE' || substring(E.TIPO_DESPESA from 3 for 1)\n"
                + "left join CONTABIL_EMPENHO SA on SA.ID_EMPENHO = E.ID_EMPENHO  -- anulacoes de sub-empenhos\n"
                + "and SA.ID_ORGAO = E.ID_ORGAO and SA.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "and SA.TIPO_DESPESA = 'S' || substring(E.TIPO_DESPESA from 3 for 1) || 'A'\n"
                + "left join CONTABIL_EMPENHO EA on EA.ID_EMPENHO = E.ID_EMPENHO  -- anulacoes de empenhos\n"
                + "and EA.ID_ORGAO = E.ID_ORGAO and EA.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "and EA.TIPO_DESPESA = 'E' || substring(E.TIPO_DESPESA from 3 for 1) || 'A'\n"
                + "and EA.NUMERO = E.NUMERO\n"
                + "left join CONTABIL_PAGAMENTO PSE on PSE.ID_REGEMPENHO = SE.ID_REGEMPENHO\n\n"
                + "where E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and ((E.TIPO_DESPESA in ('EME', 'EMO') and E.ID_EXERCICIO = " + Global.exercicio + ") or (E.TIPO_DESPESA = 'EMR' and E.ID_EXERCICIO <= " + Global.exercicio + "))";

                // In Mensal mode an empenho is kept if it, or any of its liquidações, pagamentos,
                // sub-empenhos, sub-empenho annulments and payments, or empenho annulments, has a
                // date in the chosen month. For example, an empenho from February with a payment
                // in May is exported when May is chosen. The child queries are not month-filtered,
                // so its full history goes with it.
                if (rdMensal.isSelected()) {
                    sql += "\nand (extract(month from E.DATA) = " + cabecalho.getMes()
                            + " or extract(month from L.DATA) = " + cabecalho.getMes() + " or extract(month from P.DATA) = " + cabecalho.getMes()
                            + " or extract(month from SE.DATA) = " + cabecalho.getMes() + " or extract(month from SA.DATA) = " + cabecalho.getMes()
                            + " or extract(month from PSE.DATA) = " + cabecalho.getMes() + " or extract(month from EA.DATA) = " + cabecalho.getMes() + ")";
                }
                System.out.println("SQL 2"+sql);
        Query qry = acesso.newQuery(sql);
        List despesas = cabecalho.getDespesas(); // lista do cabeçalho; cada despesa adicionada aqui vai para o XML
        // getRowCount counts the distinct empenhos, so progress reaches the maximum when the last
        // one is processed.
        dlg.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            dlg.setProgress(++i);
            Despesa despesa = new Despesa();
            despesa.setId_empenho(qry.getString("ID_EMPENHO"));
            despesa.setNumero(qry.getString("NUMERO"));
            despesa.setTipo_despesa(qry.getString("TIPO_DESPESA"));
            despesa.setVl_original(qry.getDouble("VL_ORIGINAL"));
            despesa.setValor(qry.getDouble("VALOR"));
            despesa.setId_meta(qry.getString("ID_META"));
            despesa.setId_obra(qry.getString("ID_OBRA"));
            despesa.setId_contrato((String) qry.getObject("ID_CONTRATO"));
            despesa.setId_licitacao(qry.getString("ID_LICITACAO"));
            despesa.setId_processo(qry.getString("ID_PROCESSO"));
            despesa.setTipo_empenho(qry.getString("TIPO_EMPENHO"));
            despesa.setData(qry.getObject("DATA").toString());
            despesa.setId_subelemento(qry.getString("SUBELEMENTO"));
            // The reference to the payment date is kept only when the column has a value; a
            // missing due date is written as null.
            Object vencimento = qry.getObject("VENCIMENTO");                       // trata quando não há vencimento
            if (vencimento != null) {
                despesa.setVencimento(vencimento.toString());
            } else {
                despesa.setVencimento(null);
            }
            despesa.setHistorico(qry.getString("HISTORICO"));
            despesa.setDocumento(qry.getString("DOCUMENTO"));
            despesa.setId_extra(qry.getString("ID_EXTRA"));
            despesa.setId_ficha(qry.getString("ID_FICHA"));
            despesa.setId_modalidade(qry.getString("ID_MODALIDADE"));
            despesa.setTipo_ficha(qry.getString("TIPO_FICHA"));
            despesa.setId_convenio(qry.getString("ID_CONVENIO"));
            despesa.setId_aplicacao(qry.getString("ID_APLICACAO"));
            despesa.setId_compra(qry.getString("ID_COMPRA"));
            despesa.setReforco(qry.getString("REFORCO"));
            despesa.setId_fornecedor(qry.getString("ID_FORNECEDOR"));
            despesa.setId_exercicio(qry.getInt("ID_EXERCICIO"));
            despesa.setAdiantamento(qry.getString("ADIANTAMENTO"));
            despesa.setId_aplica(qry.getString("ID_APLICA"));
            despesa.setOrigem(qry.getString("ORIGEM"));
            despesa.setId_origem(qry.getString("ID_ORIGEM"));
            // ID_REGEMPENHO is the record key the liquidação, pagamento and retenção queries use.
            // Sub-empenhos and anulações are found instead by exercise, empenho number and derived
            // type.
            int id_regempenho = qry.getInt("ID_REGEMPENHO");
            // AS liquidações, pagamentos das despesas e retenções
            exportarDespesas_inserirLiquidacoes(despesa.getLiquidacoes(), id_regempenho);
            exportarDespesas_inserirPagamentos(despesa.getPagamentos(), id_regempenho);
            exportarDespesas_inserirRetencoes(despesa.getRetencoes(), id_regempenho);
            // These two run after the Despesa fields are set, because they read its type, exercise
            // and empenho id to build their queries.
            exportarDespesas_inserirSubempenho(despesa.getSubempenhos(), despesa);
            exportarDespesas_inserirAnulacoes(despesa.getAnulacoes(), despesa);
            despesas.add(despesa); // coloca a despesa, já preenchida, na lista de despesas do cabeçalho.
        }
    }

    private void exportarDespesas_inserirSubempenho(ArrayList subempenhos, Despesa despesa) {
            // Derives the sub-empenho type from the parent's type. Rows are limited to that type,
            // the parent's exercise and empenho id, and NUMERO above zero, ordered by NUMERO.
            String tipo_despesa = Funcao.getTipoDespesaSubEmpenho(despesa.getTipo_despesa());
            String sql = "select E.ID_EMPENHO, E.NUMERO, E.TIPO_DESPESA, E.VL_ORIGINAL, E.VALOR, E.ID_MODALIDADE, SE.ID_DESPESA as SUBELEMENTO, E.ID_FICHA, E.ID_FORNECEDOR, E.ID_META, E.ID_OBRA, E.ID_CONTRATO, E.ID_LICITACAO, E.ID_PROCESSO, E.TIPO_EMPENHO, E.DATA, E.VENCIMENTO, E.HISTORICO, E.DOCUMENTO, E.ID_EXTRA, E.TIPO_FICHA, E.ID_CONVENIO, E.ID_APLICACAO, E.ID_REGEMPENHO, E.ID_EXERCICIO, E.ADIANTAMENTO, E.ID_APLICA, E.ORIGEM, E.ID_ORIGEM \n"
            + "from CONTABIL_EMPENHO E\n"
            + "left join CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            + "where E.ID_EXERCICIO = " + despesa.getId_exercicio() + "\n"
            + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and E.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa) + "\n"
            + "and E.NUMERO > 0 \n"
            + "and E.ID_EMPENHO = " + despesa.getId_empenho();

            sql += "\norder by NUMERO";
            Query qry = acesso.newQuery(sql);
            
            while (qry.next()) {
            Despesa subempenho = new Despesa();
            subempenho.setId_empenho(qry.getString("ID_EMPENHO"));
            subempenho.setNumero(qry.getString("NUMERO"));
            // Stored from the derived type; the where clause guarantees the row's own TIPO_DESPESA
            // is equal to it.
            subempenho.setTipo_despesa(tipo_despesa);
            subempenho.setVl_original(qry.getDouble("VL_ORIGINAL"));
            subempenho.setValor(qry.getDouble("VALOR"));
            subempenho.setId_meta(qry.getString("ID_META"));
            subempenho.setId_obra(qry.getString("ID_OBRA"));
            subempenho.setId_contrato((String) qry.getObject("ID_CONTRATO"));
            subempenho.setId_licitacao(qry.getString("ID_LICITACAO"));
            subempenho.setId_processo(qry.getString("ID_PROCESSO"));
            subempenho.setTipo_empenho(qry.getString("TIPO_EMPENHO"));
            subempenho.setData(qry.getObject("DATA").toString());
            subempenho.setId_subelemento(qry.getString("SUBELEMENTO"));
            Object vencimento = qry.getObject("VENCIMENTO");                       // trata quando não há vencimento
            if (vencimento != null) {
                subempenho.setVencimento(vencimento.toString());
            } else {
                subempenho.setVencimento(null);
            }
            subempenho.setHistorico(qry.getString("HISTORICO"));
            subempenho.setDocumento(qry.getString("DOCUMENTO"));
            subempenho.setId_extra(qry.getString("ID_EXTRA"));
            subempenho.setId_ficha(qry.getString("ID_FICHA"));
            subempenho.setId_modalidade(qry.getString("ID_MODALIDADE"));
            subempenho.setTipo_ficha(qry.getString("TIPO_FICHA"));
            subempenho.setId_convenio(qry.getString("ID_CONVENIO"));
            subempenho.setId_fornecedor(qry.getString("ID_FORNECEDOR"));
            subempenho.setId_aplicacao(qry.getString("ID_APLICACAO"));
            subempenho.setId_exercicio(qry.getInt("ID_EXERCICIO"));
            subempenho.setAdiantamento(qry.getString("ADIANTAMENTO"));
            subempenho.setId_aplica(qry.getString("ID_APLICA"));
            subempenho.setOrigem(qry.getString("ORIGEM"));
            subempenho.setId_origem(qry.getString("ID_ORIGEM"));

            // Each sub-empenho gets its own liquidações, pagamentos and retenções through its own
            // record key, costing three more queries per sub-empenho; sub-empenhos of a
            // sub-empenho are not searched.
            exportarDespesas_inserirLiquidacoes(subempenho.getLiquidacoes(), qry.getInt("ID_REGEMPENHO"));
            exportarDespesas_inserirPagamentos(subempenho.getPagamentos(), qry.getInt("ID_REGEMPENHO"));
            exportarDespesas_inserirRetencoes(subempenho.getRetencoes(), qry.getInt("ID_REGEMPENHO"));
            despesa.getSubempenhos().add(subempenho);
        }
    }

    private void exportarDespesas_inserirAnulacoes(ArrayList anulacoes, Despesa despesa) {
        // The annulment types come from Funcao.getTipoDespesaAnula, applied to both the
        // sub-empenho type and the empenho's own type. If these return X and Y, the clause becomes
        // IN ('X', 'Y'), so both kinds of annulment of this empenho number are collected.
        String tSub = Funcao.getTipoDespesaSubEmpenho(despesa.getTipo_despesa());
        String tipo_despesa = "('" + Funcao.getTipoDespesaAnula(tSub) + "', '" + Funcao.getTipoDespesaAnula(despesa.getTipo_despesa()) + "')";

        String sql = "select E.ID_EMPENHO, E.NUMERO, E.TIPO_DESPESA, E.VL_ORIGINAL, E.VALOR, E.ID_MODALIDADE, SE.ID_DESPESA as SUBELEMENTO, E.ID_FICHA, E.ID_FORNECEDOR, E.ID_META, E.ID_OBRA, E.ID_CONTRATO, E.ID_LICITACAO, E.ID_PROCESSO, E.TIPO_EMPENHO, E.DATA, E.VENCIMENTO, E.HISTORICO, E.DOCUMENTO, E.ID_EXTRA, E.TIPO_FICHA, E.ID_CONVENIO, E.ID_APLICACAO, E.ID_REGEMPENHO, E.ID_EXERCICIO, E.COMP_CADASTRO, E.COMP_ALTERACAO, E.IMPRESSO, E.ADIANTAMENTO, E.ID_APLICA, E.ORIGEM, E.ID_ORIGEM \n"
                + "from CONTABIL_EMPENHO E\n"
                + "left join CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "where E.ID_EXERCICIO = " + despesa.getId_exercicio() + "\n"
                + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and E.TIPO_DESPESA IN " + tipo_despesa + "\n"
                + "and E.ID_EMPENHO = " + despesa.getId_empenho();

        Query qry = acesso.newQuery(sql);

        // Annulments are stored as Despesa objects without liquidações, pagamentos or retenções.
        while (qry.next()) {
            Despesa anulacao = new Despesa();
            anulacao.setId_empenho(qry.getString("ID_EMPENHO"));
            anulacao.setNumero(qry.getString("NUMERO"));
            anulacao.setTipo_despesa(qry.getString("TIPO_DESPESA"));
            anulacao.setVl_original(qry.getDouble("VL_ORIGINAL"));
            anulacao.setValor(qry.getDouble("VALOR"));
            anulacao.setId_meta(qry.getString("ID_META"));
            anulacao.setId_obra(qry.getString("ID_OBRA"));
            anulacao.setId_contrato((String) qry.getObject("ID_CONTRATO"));
            anulacao.setId_licitacao(qry.getString("ID_LICITACAO"));
            anulacao.setId_processo(qry.getString("ID_PROCESSO"));
            anulacao.setTipo_empenho(qry.getString("TIPO_EMPENHO"));
            anulacao.setData(qry.getObject("DATA").toString());
            anulacao.setId_subelemento(qry.getString("SUBELEMENTO"));
            Object vencimento = qry.getObject("VENCIMENTO");                       // trata quando não há vencimento
            if (vencimento != null) {
                anulacao.setVencimento(vencimento.toString());
            } else {
                anulacao.setVencimento(null);
            }
            anulacao.setHistorico(qry.getString("HISTORICO"));
            anulacao.setDocumento(qry.getString("DOCUMENTO"));
            anulacao.setId_extra(qry.getString("ID_EXTRA"));
            anulacao.setId_ficha(qry.getString("ID_FICHA"));
            anulacao.setId_modalidade(qry.getString("ID_MODALIDADE"));
            anulacao.setTipo_ficha(qry.getString("TIPO_FICHA"));
            anulacao.setId_convenio(qry.getString("ID_CONVENIO"));
            anulacao.setId_fornecedor(qry.getString("ID_FORNECEDOR"));
            anulacao.setId_exercicio(qry.getInt("ID_EXERCICIO"));
            anulacao.setAdiantamento(qry.getString("ADIANTAMENTO"));
            anulacao.setId_aplica(qry.getString("ID_APLICA"));
            anulacao.setOrigem(qry.getString("ORIGEM"));
            anulacao.setId_origem(qry.getString("ID_ORIGEM"));

            anulacoes.add(anulacao);
        }
    }

    /**
     * All payments of one empenho record are added in whatever order the database returns, with no
     * month filter, so a monthly export carries the record's full payment history.
     */
    private void exportarDespesas_inserirPagamentos(ArrayList pagamentos, int id_regempenho) {
        String sql = "select ANULACAO, DATA, ID_CONTA, ID_ORIGEM, DOCUMENTO, HISTORICO, VALOR, VL_LIQUIDO, VL_RETENCAO, ID_RECURSO \n"
                + "from CONTABIL_PAGAMENTO \n"
                + "where ID_REGEMPENHO = " + id_regempenho;

        Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            Pagamento pagamento = new Pagamento();
            pagamento.setAnulacao(qry.getString("ANULACAO"));
            pagamento.setData(qry.getString("DATA"));
            pagamento.setId_conta(qry.getInt("ID_CONTA"));
            pagamento.setId_origem(qry.getString("ID_ORIGEM"));
            pagamento.setDocumento(qry.getString("DOCUMENTO"));
            pagamento.setHistorico(qry.getString("HISTORICO"));
            pagamento.setValor(qry.getDouble("VALOR"));
            pagamento.setVl_liquido(qry.getDouble("VL_LIQUIDO"));
            pagamento.setVl_retencao(qry.getDouble("VL_RETENCAO"));
            pagamento.setId_recurso(qry.getString("ID_RECURSO"));

            pagamentos.add(pagamento);
        }
    }

    private void exportarDespesas_inserirLiquidacoes(ArrayList liquidacoes, int id_regempenho) {
        String sql;
        // The rule depends on the current exercise, not the empenho's, so a remaining EMR from an
        // earlier year follows the current year's rule. Before 2013, the plan code comes from the
        // liquidação's own ID_APLICACAO through an inner join, so liquidações without a matching
        // plan account are left out.
        if (Global.exercicio < 2013) {
            sql = "select l.ANULACAO, l.DATA, l.DOCUMENTO, l.HISTORICO, l.VALOR, l.VENCIMENTO, l.ID_PATRIMONIO, l.INCORPORAR, P.ID_PLANO as ID_APLICACAO, l.ID_DETALHE \n"
                    + "from CONTABIL_LIQUIDACAO l\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
                    + "where l.ID_REGEMPENHO = " + id_regempenho;
        } else {
            // From 2013 on, the plan code is the counterpart account of the empenho's sub-element.
            // The left join keeps liquidações whose sub-element has no counterpart, giving them a
            // null ID_APLICACAO. The inner joins drop liquidações whose empenho has no sub-element
            // row.
            sql = "select l.ANULACAO, l.DATA, l.DOCUMENTO, l.HISTORICO, l.VALOR, l.VENCIMENTO, l.ID_PATRIMONIO, l.INCORPORAR, P.ID_PLANO as ID_APLICACAO, l.ID_DETALHE \n"
                    + "from CONTABIL_LIQUIDACAO l \n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                    + "where l.ID_REGEMPENHO = " + id_regempenho;
        }
        System.out.println("SQL 1" + sql);
        Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            Liquidacao liq = new Liquidacao();
            liq.setAnulacao(qry.getString("ANULACAO"));
            liq.setData(qry.getString("DATA"));
            liq.setDocumento(qry.getString("DOCUMENTO"));
            liq.setHistorico(qry.getString("HISTORICO"));
            liq.setValor(qry.getDouble("VALOR"));
            liq.setVencimento(qry.getString("VENCIMENTO"));
            liq.setId_patrimonio(qry.getString("ID_PATRIMONIO"));
            liq.setIncorporar(qry.getString("INCORPORAR"));
            liq.setId_aplicacao(qry.getString("ID_APLICACAO"));
            liq.setId_detalhe(qry.getString("ID_DETALHE"));

            liquidacoes.add(liq);
        }
    }

    /**
     * Each retention of the empenho record becomes a Retencao with its extra ficha, ficha type and
     * value.
     */
    private void exportarDespesas_inserirRetencoes(ArrayList retencoes, int id_regempenho) {
        String sql = "select ID_EXTRA, TIPO_FICHA, VALOR \n"
                + "from CONTABIL_RETENCAO \n"
                + "where ID_REGEMPENHO = " + id_regempenho;

        Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            Retencao ret = new Retencao();
            ret.setId_extra(qry.getInt("ID_EXTRA"));
            ret.setTipo_ficha(qry.getString("TIPO_FICHA"));
            ret.setValor(qry.getDouble("VALOR"));
            retencoes.add(ret);
        }
    }

    /**
     * Exports every receita ficha of the header's exercise and organ, joined to CONTABIL_RECEITA
     * for the receita code. The inner join leaves out fichas without a receita register. It is
     * used by both normal and orçamento-only export.
     */
    private void exportarFichasReceita(Cabecalho cabecalho) {
        String sql = "select FR.ID_FICHA, FR.TIPO_FICHA, FR.ID_RECURSO as RECURSO, FR.ID_APLICACAO as APLICACAO, REC.ID_RECEITA, FR.VL_ORCADA, FR.ENSINO, FR.SAUDE \n"
                + "from CONTABIL_FICHA_RECEITA FR\n"
                + "inner join CONTABIL_RECEITA REC on REC.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "where FR.ID_EXERCICIO = " + cabecalho.getId_exercicio() + "\n"
                + "and FR.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());
        Query qry = acesso.newQuery(sql);
        dlg.setMaxProgress(qry.getRowCount());
        int i = 0;
        dlg.getLabel().setText("Exportando fichas de receita...");
        while (qry.next()) {
            dlg.setProgress(++i);
            FichaReceita ficha = new FichaReceita();
            ficha.setId_ficha(qry.getInt("ID_FICHA"));
            ficha.setTipo_ficha(qry.getString("TIPO_FICHA"));
            ficha.setId_recurso(qry.getString("RECURSO"));
            ficha.setId_aplicacao(qry.getString("APLICACAO"));
            ficha.setId_receita(qry.getString("ID_RECEITA"));
            ficha.setVl_orcada(qry.getDouble("VL_ORCADA"));
            ficha.setEnsino(qry.getDouble("ENSINO"));
            ficha.setSaude(qry.getDouble("SAUDE"));
            cabecalho.getFichas_receita().add(ficha);
        }
    }

    /**
     * Left joins keep extra fichas that have no plan account or no título; each row gets its own
     * TituloExtra object, built from the joined title.
     */
    private void exportarFichaExtra(Cabecalho cabecalho) {
        String sql = "select FE.TIPO_FICHA, FE.ID_EXTRA, FE.ID_TITULO, T.NOME AS TITULO, P.ID_PLANO, FE.NOME, FE.VL_ANTERIOR, FE.ID_EXERCICIO, FE.ID_FORNECEDOR \n"
                + "from CONTABIL_FICHA_EXTRA FE\n"
                + "left join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FE.ID_REGPLANO\n"
                + "left join CONTABIL_TITULO_EXTRA T on T.ID_TITULO = FE.ID_TITULO\n"
                + "where FE.ID_EXERCICIO = " + cabecalho.getId_exercicio() + "\n"
                + "and FE.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());
        Query qry = acesso.newQuery(sql);
        dlg.setMaxProgress(qry.getRowCount());
        int i = 0;
        dlg.getLabel().setText("Exportando fichas extras...");
        while (qry.next()) {
            dlg.setProgress(++i);
            FichaExtra ficha = new FichaExtra();
            ficha.setTipo_ficha(qry.getString("TIPO_FICHA"));
            ficha.setId_extra(qry.getInt("ID_EXTRA"));
            TituloExtra titulo = new TituloExtra();
            titulo.setId_titulo(qry.getString("ID_TITULO"));
            titulo.setNome(qry.getString("TITULO"));
            ficha.setTitulo(titulo);
            ficha.setId_exercicio(qry.getInt("ID_EXERCICIO"));
            ficha.setId_fornecedor(qry.getString("ID_FORNECEDOR"));
            String id_plano = qry.getString("ID_PLANO");
            // An empty plan code is written as "0", so the element always has a value.
            if (id_plano.length() == 0) {
                id_plano = "0";
            }
            ficha.setId_plano(id_plano);
            ficha.setNome(qry.getString("NOME"));
            ficha.setVl_anterior(qry.getDouble("VL_ANTERIOR"));
            cabecalho.getFichas_extra().add(ficha);
        }
    }

    /**
     * The inner joins require programa, função, despesa, projeto and unidade rows, so fichas
     * missing any of these are not exported. Programa and Projeto are built anew for every row
     * rather than shared between fichas.
     */
    private void exportarFichaDespesa(Cabecalho cabecalho) {
        String sql = "select FD.ID_FICHA, PR.ID_PROGRAMA, F.ID_FUNCAO, PR.NOME as PROGRAMA, FD.ID_UNIDADE, FD.ID_RECURSO, D.ID_DESPESA, FD.ID_PROJETO, PJ.NOME as PROJETO, FD.ID_APLICACAO, FD.VL_ORCADA, FD.TIPO_FICHA, FD.CONVENIO, FD.CONSORCIO, FD.CONTROLAR_COTA, FD.ID_EXERCICIO, FD.VL_COTA, FD.ENSINO, FD.SAUDE, U.NOME as NOME_UNIDADE \n"
                + "from CONTABIL_FICHA_DESPESA FD\n"
                + "inner join CONTABIL_PROGRAMA PR on PR.ID_PROGRAMA = FD.ID_PROGRAMA and PR.ID_REGFUNCAO = FD.ID_REGFUNCAO and FD.ID_EXERCICIO = PR.ID_EXERCICIO\n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "inner join CONTABIL_PROJETO PJ on PJ.ID_PROJETO = FD.ID_PROJETO and PJ.ID_EXERCICIO = FD.ID_EXERCICIO and PJ.ID_ORGAO = FD.ID_ORGAO\n"
                + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "where FD.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + " and FD.ID_EXERCICIO = " + cabecalho.getId_exercicio();
        Query qry = acesso.newQuery(sql);
        dlg.setMaxProgress(qry.getRowCount());
        int i = 0;
        dlg.getLabel().setText("Exportando fichas de despesa...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Programa programa = new Programa();
            Projeto projeto = new Projeto();
            FichaDespesa ficha = new FichaDespesa();
            ficha.setId_ficha(qry.getInt("ID_FICHA"));
            programa.setId_funcao(qry.getString("ID_FUNCAO"));
            programa.setId_programa(qry.getString("ID_PROGRAMA"));
            programa.setNome(qry.getString("PROGRAMA"));
            ficha.setPrograma(programa);
            ficha.setId_unidade(qry.getString("ID_UNIDADE"));
            ficha.setId_unidade(qry.getString("ID_UNIDADE"));
            ficha.setUnidade_nome(qry.getString("NOME_UNIDADE"));
            ficha.setId_despesa(qry.getString("ID_DESPESA"));
            projeto.setId_projeto(qry.getString("ID_PROJETO"));
            projeto.setNome(qry.getString("PROJETO"));
            ficha.setProjeto(projeto);
            ficha.setId_recurso(qry.getString("ID_RECURSO"));
            ficha.setId_aplicacao(qry.getString("ID_APLICACAO"));
            ficha.setVl_orcada(qry.getDouble("VL_ORCADA"));
            ficha.setTipo_ficha(qry.getString("TIPO_FICHA"));
            ficha.setConvenio(qry.getString("CONVENIO"));
            ficha.setConsorcio(qry.getString("CONSORCIO"));
            ficha.setControlarCota(qry.getString("CONTROLAR_COTA"));
            ficha.setVl_cota(qry.getDouble("VL_COTA"));
            ficha.setEnsino(qry.getDouble("ENSINO"));
            ficha.setSaude(qry.getDouble("SAUDE"));
            ficha.setId_exercicio(qry.getInt("ID_EXERCICIO"));
            cabecalho.getFichas_despesa().add(ficha);
        }
    }

    /**
     * Exports receipts of the organ and exercise, limited to the chosen month in Mensal mode. The
     * left join to CONTABIL_EMPENHO adds the linked empenho's id, number and type.
     */
    private void exportarLanctoReceita(Cabecalho cabecalho) {
        String sql = "select LE.TIPO, LE.ID_CONTA, LE.ID_FICHA, LE.DATA, LE.VALOR, LE.HISTORICO, LE.CREDOR, LE.NUM_GUIA, LE.COMP_CADASTRO, LE.COMP_ALTERACAO, LE.ID_CONVENIO, LE.ID_EXTRA, LE.TIPO_FICHA, E.ID_EMPENHO, E.NUMERO, E.TIPO_DESPESA, LE.ID_FORNECEDOR\n"
                + "from CONTABIL_LANCTO_RECEITA LE\n"
                + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = LE.ID_REGEMPENHO\n\n"
                + "where LE.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao())
                + "\nand LE.ID_EXERCICIO = " + cabecalho.getId_exercicio();
        // Checks the radio button directly. Other methods test cabecalho.getMes() != -1 instead;
        // both mean Mensal, since the month is -1 only for rdAnual.
        if (rdMensal.isSelected()) {
            sql += " AND EXTRACT(MONTH FROM LE.DATA) = " + cabecalho.getMes();
        }
        Query qry = acesso.newQuery(sql);

        dlg.setMaxProgress(qry.getRowCount());
        int i = 0;
        dlg.getLabel().setText("Exportando receitas...");
        while (qry.next()) {
            dlg.setProgress(++i);
            LanctoReceita lancto = new LanctoReceita();
            lancto.setTipo(qry.getString("TIPO"));
            lancto.setId_conta(qry.getString("ID_CONTA"));
            lancto.setId_ficha(qry.getString("ID_FICHA"));
            lancto.setData(qry.getString("DATA"));
            lancto.setValor(qry.getDouble("VALOR"));
            lancto.setHistorico(qry.getString("HISTORICO"));
            lancto.setCredor(qry.getString("CREDOR"));
            lancto.setNum_guia(qry.getString("NUM_GUIA"));
            lancto.setComp_cadastro(qry.getInt("COMP_CADASTRO"));
            lancto.setComp_alteracao(qry.getInt("COMP_ALTERACAO"));
            lancto.setId_convenio(qry.getString("ID_CONVENIO"));
            lancto.setId_extra(qry.getString("ID_EXTRA"));
            lancto.setTipo_ficha(qry.getString("TIPO_FICHA"));
            lancto.setId_fornecedor(qry.getString("ID_FORNECEDOR"));

            // Every receipt gets a Despesa object. For receipts without a linked empenho its three
            // fields are read from the empty joined columns.
            Despesa despesa = new Despesa();
            despesa.setId_empenho(qry.getString("ID_EMPENHO"));
            despesa.setNumero(qry.getString("NUMERO"));
            despesa.setTipo_despesa(qry.getString("TIPO_DESPESA"));
            lancto.setDespesa(despesa);

            cabecalho.getLanctos_receita().add(lancto);
        }
    }

    /**
     * Every convênio of the organ is exported, without an exercise or month filter; TRIM removes
     * padding from the agreement type.
     */
    private void exportarConvenio(Cabecalho cabecalho) {
        String sql = "select ID_CONVENIO, ID_CONTA, ID_APLICACAO, TRIM(TIPO_CONVENIO) as TIPO_CONVENIO, FINALIDADE, CONVENENTE, NUM_PROCESSO, DT_CONVENENTE, DT_VIGENCIA_INICIAL, DT_VIGENCIA_FINAL, DT_PRORROGA_INICIAL, DT_PRORROGA_FINAL, VALOR, NUM_AUTORIZACAO, VALOR_CONTRA, TIPO_LEGISLACAO, DT_ASSINATURA, ID_TIPO_FORNECEDOR, CPF_CNPJ, VALOR_CONVENENTE, OBSERVACAO, TRANSITA, PRESTA_CONTA, ID_RECURSO, ID_RECURSO_CONTRA, CONTROLE_ARQUIVO, CLASSIFICACAO_ORCAMENTARIA, COMP_CADASTRO, COMP_ALTERACAO,TIPO_FORNECEDOR \n"
                + "from CONTABIL_CONVENIO \n"
                + "where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());

        Query qry = acesso.newQuery(sql);
        dlg.setMaxProgress(qry.getRowCount());
        int i = 0;
        dlg.getLabel().setText("Exportando convênios...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Convenio c = new Convenio();
            c.setId_convenio(qry.getString("ID_CONVENIO"));
            c.setId_conta(qry.getString("ID_CONTA"));
            c.setId_aplicacao(qry.getString("ID_APLICACAO"));
            c.setTipo_convenio(qry.getString("TIPO_CONVENIO"));
            c.setFinalidade(qry.getString("FINALIDADE"));
            c.setConvenente(qry.getString("CONVENENTE"));
            c.setNum_processo(qry.getString("NUM_PROCESSO"));
            c.setDt_convenente(qry.getDate("DT_CONVENENTE"));
            c.setDt_vigencia_inicial(qry.getDate("DT_VIGENCIA_INICIAL"));
            c.setDt_vigencia_final(qry.getDate("DT_VIGENCIA_FINAL"));
            c.setDt_prorroga_inicial(qry.getDate("DT_PRORROGA_INICIAL"));
            c.setDt_prorroga_final(qry.getDate("DT_PRORROGA_FINAL"));
            c.setValor(qry.getDouble("VALOR"));
            c.setNum_autorizacao(qry.getString("NUM_AUTORIZACAO"));
            c.setValor_contra(qry.getDouble("VALOR_CONTRA"));
            c.setTipo_legislacao(qry.getString("TIPO_LEGISLACAO"));
            c.setDt_assinatura(qry.getDate("DT_ASSINATURA"));
            c.setId_tipo_fornecedor(qry.getString("ID_TIPO_FORNECEDOR"));
            c.setCpf_cnpj(qry.getString("CPF_CNPJ"));
            c.setValor_convenente(qry.getDouble("VALOR_CONVENENTE"));
            c.setObservacao(qry.getString("OBSERVACAO"));
            c.setTransita(qry.getString("TRANSITA"));
            c.setPresta_conta(qry.getString("PRESTA_CONTA"));
            c.setId_recurso(qry.getString("ID_RECURSO"));
            c.setId_recurso_contra(qry.getString("ID_RECURSO_CONTRA"));
            c.setControle_arquivo(qry.getString("CONTROLE_ARQUIVO"));
            c.setClassificacao_orcamentaria(qry.getString("CLASSIFICACAO_ORCAMENTARIA"));
            c.setComp_cadastro(qry.getString("COMP_CADASTRO"));
            c.setComp_alteracao(qry.getString("COMP_ALTERACAO"));
            c.setTipo_fornecedor(qry.getString("TIPO_FORNECEDOR"));
            cabecalho.getConvenios().add(c);
        }
    }

    /**
     * Exports advances of the current exercise and organ. The inner join supplies the empenho
     * number and leaves out advances whose empenho record is missing; in Mensal mode only advances
     * dated in the chosen month are kept.
     */
    private void exportarAdiantamento(Cabecalho cabecalho) {
        String sql = "select a.ID_ADIANTAMENTO, a.ID_FORNECEDOR, a.ID_ORGAO, a.DATA, a.DT_TERMINO, a.DT_VENCIMENTO,  \n"
                + "e.ID_EMPENHO, a.SITUACAO, a.OFICIO, a.ID_MOTIVO, a.MOTIVO, a.VALOR, a.VL_COMPLEMENTO,  \n"
                + "a.VL_DEVOLUCAO, a.OBS, a.ID_EXERCICIO, a.CONTA_NUMERO, \n"
                + "a.AGENCIA, a.FEBRABAN, a.DT_LIBERACAO, a.DT_PRESTACAO, a.DT_FINAL \n"
                + "from CONTABIL_ADIANTAMENTO a\n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                + "where a.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        if (rdMensal.isSelected()) {
            sql += " AND EXTRACT(MONTH FROM a.DATA) = " + cabecalho.getMes();
        }
        Query qry = acesso.newQuery(sql);

        dlg.setMaxProgress(qry.getRowCount());
        int i = 0;
        dlg.getLabel().setText("Exportando adiantamentos...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Adiantamento c = new Adiantamento();
            c.setId_adiantamento(qry.getInt("ID_ADIANTAMENTO"));
            c.setId_fornecedor(qry.getInt("ID_FORNECEDOR"));
            c.setId_orgao(qry.getString("ID_ORGAO"));
            c.setData(qry.getString("DATA"));
            c.setDt_termino(qry.getString("DT_TERMINO"));
            c.setDt_vencimento(qry.getString("DT_VENCIMENTO"));
            c.setId_empenho(qry.getInt("ID_EMPENHO"));
            c.setSituacao(qry.getString("SITUACAO"));
            c.setOficio(qry.getString("OFICIO"));
            c.setId_motivo(qry.getString("ID_MOTIVO"));
            c.setMotivo(qry.getString("MOTIVO"));
            c.setValor(qry.getDouble("VALOR"));
            c.setVl_complemento(qry.getDouble("VL_COMPLEMENTO"));
            c.setVl_devolucao(qry.getDouble("VL_DEVOLUCAO"));
            c.setObs(qry.getString("OBS"));
            c.setId_exercicio(qry.getInt("ID_EXERCICIO"));
            c.setConta_numero(qry.getString("CONTA_NUMERO"));
            c.setAgencia(qry.getString("AGENCIA"));
            c.setDt_liberacao(qry.getString("DT_LIBERACAO"));
            c.setDt_prestacao(qry.getString("DT_PRESTACAO"));
            c.setDt_final(qry.getString("DT_FINAL"));
            cabecalho.getAdiantamentos().add(c);
        }
    }

    /**
     * Exports every account of the organ. The plan link is joined only for the current exercise,
     * so each account carries this year's plan code, or none if it has no link for the year.
     */
    private void exportarContas(Cabecalho cabecalho) {
        String sql = "select C.ID_CONTA, C.ID_BANCO, C.ID_CAIXA, P.ID_PLANO, C.ID_RECURSO, C.NOME, \n"
                + "C.AGENCIA, C.AGENCIA_NOME, C.NUMERO, C.GERENTE, C.TIPO_CONTA, C.CAIXA, C.ATIVO, \n"
                + "C.COMP_CADASTRO, C.COMP_ALTERACAO, C.CAIXA \n"
                + "from CONTABIL_CONTA C \n"
                + "left join CONTABIL_CONTA_PLANO CP ON CP.ID_CONTA = C.ID_CONTA AND CP.ID_ORGAO = C.ID_ORGAO AND CP.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "left join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = CP.ID_REGPLANO\n\n"
                + "where C.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());

        Query qry = acesso.newQuery(sql);
        dlg.setMaxProgress(qry.getRowCount());
        int i = 0;
        dlg.getLabel().setText("Exportando contas bancárias...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Conta c = new Conta();
            c.setId_conta(qry.getInt("ID_CONTA"));
            c.setId_banco(qry.getString("ID_BANCO"));
            c.setId_caixa(qry.getString("ID_CAIXA"));
            c.setId_plano(qry.getString("ID_PLANO"));
            c.setNome(qry.getString("NOME"));
            c.setAgencia(qry.getString("AGENCIA"));
            c.setAgencia_nome(qry.getString("AGENCIA_NOME"));
            c.setNumero(qry.getString("NUMERO"));
            c.setGerente(qry.getString("GERENTE"));
            c.setTipo_conta(qry.getString("TIPO_CONTA"));
            c.setCaixa(qry.getString("CAIXA"));
            c.setAtivo(qry.getString("ATIVO"));
            c.setId_recurso(qry.getString("ID_RECURSO"));
            c.setComp_cadastro(qry.getInt("COMP_CADASTRO"));
            c.setComp_alteracao(qry.getInt("COMP_ALTERACAO"));
            cabecalho.getContas().add(c);
        }
    }

    /**
     * Exports all reservations of the exercise and organ, without a month filter.
     */
    private void exportarReservasDotacao(Cabecalho cabecalho) {
        String sql = "select VALOR, ID_FICHA, OBSERVACAO, ATIVO, DATA \n"
                + "from CONTABIL_RESERVA \n"
                + "where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + "\n"
                + "and ID_EXERCICIO = " + cabecalho.getId_exercicio();

        Query qry = acesso.newQuery(sql);
        dlg.setMaxProgress(qry.getRowCount());
        int i = 0;
        dlg.getLabel().setText("Exportando reservas de dotação...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Reserva r = new Reserva();
            r.setValor(qry.getDouble("VALOR"));
            r.setId_ficha(qry.getInt("ID_FICHA"));
            r.setObservacao(qry.getString("OBSERVACAO"));
            r.setAtivo(qry.getString("ATIVO"));
            r.setData(qry.getString("DATA"));
            cabecalho.getReservas().add(r);
        }
    }

    /**
     * Exports supplementary credits grouped under their decree. Rows are ordered by decree, so
     * those of one decree arrive together; the query also requires a matching decree and law.
     */
    private void exportarCreditosAdicionais(Cabecalho cabecalho) {
        String sql = "select D.ID_DECRETO, D.DATA, D.OBSERVACAO, L.ID_LEI, L.DATA AS DT_LEI, L.OBSERVACAO AS OBS_LEI, C.VALOR as VL_CRED, C.ID_FICHA as FICHA_CRED, C.DATA as DT_CRED, D.ID_TIPOCRED, C.CREDITO_ADICIONAL from CONTABIL_CREDITO C\n"
                + "inner join CONTABIL_DECRETO D on D.ID_DECRETO = C.ID_DECRETO and D.ID_EXERCICIO = C.ID_EXERCICIO and C.ID_ORGAO = D.ID_ORGAO and D.ID_LEI = C.ID_LEI and D.ID_TIPOCRED = C.ID_TIPOCRED and D.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL\n"
                + "inner join CONTABIL_LEI L on L.ID_LEI = D.ID_LEI\n"
                + "where C.ID_EXERCICIO = " + cabecalho.getId_exercicio() + "\n"
                + "and C.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + "\n"
                + "order by D.ID_DECRETO";

        Query qry = acesso.newQuery(sql);
        String ult_decreto = null;
        Decreto d = null;
        dlg.setMaxProgress(qry.getRowCount());
        int i = 0;
        dlg.getLabel().setText("Exportando créditos...");
        while (qry.next()) {
            dlg.setProgress(++i);
            String dec = qry.getString("ID_DECRETO");
            // Opens a new Decreto when the first row arrives or when the decree id changes. For
            // example, rows for D1, D1, D2 give two Decretos, the first with two Créditos. Law,
            // date and type are taken from the first row of each group. Without the ORDER BY, one
            // decree could be split into several entries.
            if (d == null || !ult_decreto.equals(dec)) {
                d = new Decreto();
                Lei l = new Lei();
                l.setId_lei(qry.getString("ID_LEI"));
                l.setData(qry.getString("DT_LEI"));
                l.setObservacao(qry.getString("OBS_LEI"));
                d.setLei(l);
                d.setDecreto(dec);
                d.setObservacao(qry.getString("OBSERVACAO"));
                d.setData(qry.getString("DATA"));
                d.setId_tipocred(qry.getInt("ID_TIPOCRED"));
                d.setCredito_adicional(qry.getInt("CREDITO_ADICIONAL"));
                ult_decreto = dec;
                cabecalho.getDecretos().add(d);
            }
            Credito c = new Credito();
            c.setData(qry.getString("DT_CRED"));
            c.setValor(qry.getDouble("VL_CRED"));
            c.setId_ficha(qry.getInt("FICHA_CRED"));
            d.getCreditos().add(c);
        }
    }

    /**
     * Exports bank movements of the exercise and organ, limited to the chosen month in Mensal
     * mode.
     */
    private void exportarMovimentosBancarios(Cabecalho cabecalho) {
        String sql = "select DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, DOCUMENTO, HISTORICO, TRANSF_ANTERIOR, COMP_CADASTRO, COMP_ALTERACAO \n"
                + "from CONTABIL_MOVIMENTO_BANCO \n"
                + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        if (cabecalho.getMes() != -1) {
            sql += " and extract(month from DATA) = " + cabecalho.getMes();
        }

        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando movimentos bancários...");
        while (qry.next()) {
            dlg.setProgress(++i);
            MovimentoBancario m = new MovimentoBancario();
            m.setData(qry.getString("DATA"));
            m.setTipo(qry.getString("TIPO"));
            m.setId_lancto(qry.getString("ID_LANCTO"));
            m.setId_conta(qry.getString("ID_CONTA"));
            m.setEspecie(qry.getString("ESPECIE"));
            m.setValor(qry.getDouble("VALOR"));
            m.setDocumento(qry.getString("DOCUMENTO"));
            m.setHistorico(qry.getString("HISTORICO"));
            m.setTransf_anterior(qry.getString("TRANSF_ANTERIOR"));
            m.setComp_cadastro(qry.getInt("COMP_CADASTRO"));
            m.setComp_alteracao(qry.getInt("COMP_ALTERACAO"));
            cabecalho.getMovimentos_bancarios().add(m);
        }
    }

    /**
     * Same period rule as the bank movements: all months when the header month is -1, otherwise
     * only transfers dated in that month.
     */
    private void exportarTransferenciasBancarias(Cabecalho cabecalho) {
        String sql = "select DATA, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO, ID_TIPO, DOCUMENTO, HISTORICO, VALOR \n"
                + "from CONTABIL_TRANSF_BANCARIA \n"
                + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        if (cabecalho.getMes() != -1) {
            sql += " and extract(month from DATA) = " + cabecalho.getMes();
        }

        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando transferências bancárias...");
        while (qry.next()) {
            dlg.setProgress(++i);
            TransferenciaBancaria t = new TransferenciaBancaria();
            t.setData(qry.getString("DATA"));
            t.setId_origem(qry.getString("ID_ORIGEM"));
            t.setId_conta_origem(qry.getInt("ID_CONTA_ORIGEM"));
            t.setId_destino(qry.getString("ID_DESTINO"));
            t.setId_conta_detino(qry.getInt("ID_CONTA_DESTINO"));
            t.setId_tipo(qry.getString("ID_TIPO"));
            t.setDocumento(qry.getString("DOCUMENTO"));
            t.setHistorico(qry.getString("HISTORICO"));
            t.setValor(qry.getDouble("VALOR"));
            cabecalho.getTransferencias_bancarias().add(t);
        }
    }

    /**
     * Exports the exercise's opening entries for the organ, whatever month is chosen. The inner
     * join supplies the plan code and drops entries without a plan account.
     */
    private void exportarAbertura(Cabecalho cabecalho) {
        String sql = "select A.TIPO_ABERTURA, A.ESPECIE, P.ID_PLANO, A.VALOR, A.ID_FICHA, A.ID_CONTA, A.ID_FORNECEDOR, A.ID_RECURSO, A.ID_APLICACAO, A.ID_RECEITA, A.ID_DESPESA, A.ID_EXERCICIO_FICHA, A.ID_CONTRATO \n"
                + "from CONTABIL_ABERTURA A\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = A.ID_REGPLANO\n\n"
                + "where A.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and A.ID_EXERCICIO = " + Global.exercicio;

        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando abertura...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Abertura a = new Abertura();
            a.setTipo_abertura(qry.getString("TIPO_ABERTURA"));
            a.setEspecie(qry.getString("ESPECIE"));
            a.setId_plano(qry.getString("ID_PLANO"));
            a.setValor(qry.getDouble("VALOR"));
            a.setId_ficha(qry.getString("ID_FICHA"));
            a.setId_conta(qry.getString("ID_CONTA"));
            a.setId_fornecedor(qry.getString("ID_FORNECEDOR"));
            a.setId_recurso(qry.getString("ID_RECURSO"));
            a.setId_aplicacao(qry.getString("ID_APLICACAO"));
            a.setId_receita(qry.getString("ID_RECEITA"));
            a.setId_despesa(qry.getString("ID_DESPESA"));
            a.setId_exercicio_ficha(qry.getString("ID_EXERCICIO_FICHA"));
            a.setId_contrato((String) qry.getObject("ID_CONTRATO"));
            cabecalho.getAbertura().add(a);
        }
    }

    private void exportarRazao(Cabecalho cabecalho) {
        // The razão filter is cumulative: choosing month 4 keeps rows with MES 1 to 4, so the
        // receiving side gets balances up to the exported month. An all-months export has no month
        // condition.
        String where_mes = "";
        if (cabecalho.getMes() != -1) {
            where_mes = "\nand R.MES <= " + cabecalho.getMes();
        }

          String sql = "select P.ID_PLANO, R.VL_DEBITO, R.VL_CREDITO, R.MES \n"
                + "from CONTABIL_RAZAO R\n"
                + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                + "where r.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and r.ID_EXERCICIO = " + Global.exercicio + where_mes;

        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando razão...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Razao r = new Razao();
            r.setId_plano(qry.getString("ID_PLANO"));
            r.setVl_debito(qry.getDouble("VL_DEBITO"));
            r.setVl_credito(qry.getDouble("VL_CREDITO"));
            r.setMes(qry.getInt("MES"));
            cabecalho.getRazao().add(r);
        }
    }

    private void exportarDiario(Cabecalho cabecalho) {
        // Also cumulative, like the razão: a monthly export includes every diário entry up to and
        // including the chosen month.
        String where_mes = "";
        if (cabecalho.getMes() != -1) {
            where_mes = " and D.MES <= " + cabecalho.getMes();
        }

        // The inner joins turn the credit and debit register ids into plan codes, so entries
        // without both plan accounts are not exported. The left join adds the empenho number when
        // the entry references one.
        String sql = "select D.ID_LANCTO, D.TIPO, D.DATA, D.VALOR, D.HISTORICO, P1.ID_PLANO AS ID_CREDORA, P2.ID_PLANO AS ID_DEVEDORA, D.ID_RECURSO, D.ID_APLICACAO, D.ID_CONTA, D.ID_FORNECEDOR, D.ID_FICHA, E.ID_EMPENHO, D.MES, d.ID_CONTA_DEST, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST, d.ID_CONVENIO, d.DT_PREVISAO, d.ID_CONTRATO, d.ID_DESPESA, d.ID_RECEITA, d.ID_EXERCICIO_FICHA, d.PREVISAO_ESPECIE, d.ID_CREDITO\n"
                + "from CONTABIL_DIARIO D\n"
                + "inner join CONTABIL_PLANO_CONTA P1 ON P1.ID_REGPLANO = D.ID_CREDORA\n"
                + "inner join CONTABIL_PLANO_CONTA P2 ON P2.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                + "where D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and D.ID_EXERCICIO = " + Global.exercicio + where_mes;

        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando diário...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Diario d = new Diario();
            d.setId_lancto(qry.getString("ID_LANCTO"));
            d.setTipo(qry.getString("TIPO"));
            d.setData(qry.getString("DATA"));
            d.setValor(qry.getDouble("VALOR"));
            d.setHistorico(qry.getString("HISTORICO"));
            d.setId_credora(qry.getString("ID_CREDORA"));
            d.setId_devedora(qry.getString("ID_DEVEDORA"));
            d.setId_recurso(qry.getString("ID_RECURSO"));
            d.setId_aplicacao(qry.getString("ID_APLICACAO"));
            d.setId_conta(qry.getString("ID_CONTA"));
            d.setId_fornecedor(qry.getString("ID_FORNECEDOR"));
            d.setId_ficha(qry.getString("ID_FICHA"));
            d.setId_empenho(qry.getString("ID_EMPENHO"));
            d.setMes(qry.getString("MES"));
            d.setId_conta_dest(qry.getString("ID_CONTA_DEST"));
            d.setId_orgao_conta(qry.getString("ID_ORGAO_CONTA"));
            d.setId_orgao_conta_dest(qry.getString("ID_ORGAO_CONTA_DEST"));
            d.setId_convenio(qry.getString("ID_CONVENIO"));
            d.setDt_previsao(qry.getString("DT_PREVISAO"));
            d.setId_contrato(qry.getString("ID_CONTRATO"));
            d.setId_despesa(qry.getString("ID_DESPESA"));
            d.setId_receita(qry.getString("ID_RECEITA"));
            d.setId_exercicio_ficha(qry.getString("ID_EXERCICIO_FICHA"));
            d.setPrevisao_especie(qry.getString("PREVISAO_ESPECIE"));
            d.setId_credito(qry.getString("ID_CREDITO"));
            cabecalho.getDiario().add(d);
        }
    }

    private void exportarVariacao(Cabecalho cabecalho) {
        // Exports variations of the organ and exercise for the chosen period. The inner joins
        // through CONTABIL_EVENTO leave out variations whose ficha has no event for that exercise
        // or no plan account.
        String sql = "select V.DATA, V.ID_EMPENHO, V.HISTORICO, \n"
                + "V.VALOR, V.ID_EXTRA, V.TIPO_FICHA, v.ANO, v.ID_REGPLANO, v.ID_FICHA, \n"
                + "v.ID_FORNECEDOR, v.ID_CONTRATO, v.ID_RECEITA, p.ID_PLANO \n"
                + "from CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "where V.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + "\n"
                + "and V.ID_EXERCICIO = " + cabecalho.getId_exercicio();
        if (cabecalho.getMes() != -1) {
            sql += " and extract(month from V.DATA) = " + cabecalho.getMes();
        }

        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando variações...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Variacao v = new Variacao();
            // Values are read by position, so the setters depend on the column order of the select
            // above; reordering or adding columns there changes what each field receives.
            v.setData(qry.getDate(1));
            v.setId_empenho(qry.getString(2));
            v.setHistorico(qry.getString(3));
            v.setValor(qry.getDouble(4));
            v.setId_extra(qry.getString(5));
            v.setTipo_ficha(qry.getString(6));
            v.setAno(qry.getString(7));
            v.setId_regplano(qry.getString(13));
            v.setId_ficha(qry.getString(9));
            v.setId_fornecedor(qry.getString(10));
            v.setId_contrato((String) qry.getObject(11));
            v.setId_receita(qry.getString(12));
            cabecalho.getVariacoes().add(v);
        }
    }

    /**
     * Exports revenue forecasts of the organ and exercise. A monthly export keeps only the chosen
     * MES (no accumulation) and reads the columns by position in select order.
     */
    private void exportarPrevisaoReceita(Cabecalho cabecalho) {
        String sql = "select p.TIPO_PREVISAO, p.ID_ORGAO, p.ID_EXERCICIO, p.VALOR, p.ID_FICHA, p.MES, p.ESPECIE \n"
                + "from CONTABIL_PREVISAO_RECEITA p\n"
                + "where p.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + "\n"
                + "and p.ID_EXERCICIO = " + cabecalho.getId_exercicio();
        if (cabecalho.getMes() != -1) {
            sql += "\nand p.MES = " + cabecalho.getMes();
        }
        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando previsão de receita...");
        while (qry.next()) {
            dlg.setProgress(++i);
            PrevisaoReceita p = new PrevisaoReceita();
            p.setTipoPrevisao(qry.getString(1));
            p.setId_orgao(qry.getString(2));
            p.setId_exercicio(qry.getInt(3));
            p.setValor(qry.getDouble(4));
            p.setId_ficha(qry.getInt(5));
            p.setMes(qry.getInt(6));
            p.setEspecie(qry.getString(7));
            cabecalho.getPrevisao_receita().add(p);
        }

    }

    /**
     * Exports the expenditure forecasts. The rows are mapped exactly like the revenue forecasts,
     * with the same column order and object type, but are stored in the header's despesa forecast
     * list.
     */
    private void exportarPrevisaoDespesa(Cabecalho cabecalho) {
        String sql = "select p.TIPO_PREVISAO, p.ID_ORGAO, p.ID_EXERCICIO, p.VALOR, p.ID_FICHA, p.MES, p.ESPECIE \n"
                + "from CONTABIL_PREVISAO_DESPESA p\n"
                + "where p.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + "\n"
                + "and p.ID_EXERCICIO = " + cabecalho.getId_exercicio();

        if (cabecalho.getMes() != -1) {
            sql += " and p.MES = " + cabecalho.getMes();
        }
        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando previsão de despesa...");
        while (qry.next()) {
            dlg.setProgress(++i);
            PrevisaoReceita p = new PrevisaoReceita();
            p.setTipoPrevisao(qry.getString(1));
            p.setId_orgao(qry.getString(2));
            p.setId_exercicio(qry.getInt(3));
            p.setValor(qry.getDouble(4));
            p.setId_ficha(qry.getInt(5));
            p.setMes(qry.getInt(6));
            p.setEspecie(qry.getString(7));
            cabecalho.getPrevisao_despesa().add(p);
        }

    }

    /**
     * Exports the resource balances of the organ and exercise, which have no month column to
     * filter.
     */
    private void exportarRecursoSaldo(Cabecalho cabecalho) {
        String sql = "select rs.ID_RECURSOSALDO, rs.ID_ORGAO, rs.ID_EXERCICIO, rs.VALOR, rs.ID_RECURSO\n"
                + "from CONTABIL_RECURSO_SALDO rs\n"
                + "where rs.ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + "\n"
                + "and rs.ID_EXERCICIO = " + cabecalho.getId_exercicio();

        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando saldo de recursos...");
        while (qry.next()) {
            dlg.setProgress(++i);
            RecursoSaldo p = new RecursoSaldo();
            p.setId_recursosaldo(qry.getString(1));
            p.setId_orgao(qry.getString(2));
            p.setId_exercicio(qry.getInt(3));
            p.setValor(qry.getDouble(4));
            p.setId_recurso(qry.getString(5));
            cabecalho.getRecurso_saldo().add(p);
        }

    }

    /**
     * Exports purchases of the exercise and organ, with positive ids only, and limited to the
     * chosen month when there is one. Each row is mapped field by field from the select-all
     * result.
     */
    private void exportarCompra(Cabecalho cabecalho) {
        dlg.getLabel().setText("Exportando compras...");
        String sql = "select * from COMPRA \n"
                + "where ID_EXERCICIO = " + cabecalho.getId_exercicio() + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao()) + "\n"
                + "and ID_COMPRA > 0";
        if (cabecalho.getMes() != -1) {
            sql += "\nand extract(month from DATA) = " + cabecalho.getMes();
        }
        Query qry = acesso.newQuery(sql);

        int i = 0;
        dlg.setMaxProgress(qry.getRowCount());
        while (qry.next()) {
            dlg.setProgress(++i);
            Compra c = new Compra();
            c.setId_compra(qry.getInt("ID_COMPRA"));
            c.setId_rcms(qry.getString("ID_RCMS"));
            c.setId_meta(qry.getString("ID_META"));
            // Converts the date through Util.extrairDate, using the database type reported by
            // acesso.getSgbd().
            c.setData(Util.extrairDate(qry.getDate("DATA"), acesso.getSgbd()));
            c.setVencimento(qry.getDate("VENCIMENTO"));
            c.setTipo_compra(qry.getString("TIPO_COMPRA"));
            c.setId_ficha(qry.getString("ID_FICHA"));

            // An extra query per purchase turns the sub-element register id into its despesa code.
            // If no row matches, the sub-element is left unset.
            sql = "select ID_DESPESA from CONTABIL_DESPESA where ID_REGDESPESA = " + Util.parseSqlInt(qry.getString("ID_SUBELEMENTO"));
            Query qry__ = acesso.newQuery(sql);
            if (qry__.next()) {
                c.setId_subelemento(qry__.getString("ID_DESPESA"));
            }

            c.setId_modalidade(qry.getString("ID_MODALIDADE"));
            c.setId_licitacao(qry.getString("ID_LICITACAO"));
            c.setId_processo(qry.getString("ID_PROCESSO"));
            c.setId_fornecedor(qry.getString("ID_FORNECEDOR"));
            c.setVl_desconto(qry.getDouble("VL_DESCONTO"));
            c.setId_convenio(qry.getString("ID_CONVENIO"));
            c.setExcluida(qry.getString("EXCLUIDA"));
            c.setId_contrato((String) qry.getObject("ID_CONTRATO"));
            c.setReforco(qry.getString("REFORCO"));
            c.setVl_ipi(qry.getDouble("VL_IPI"));
            c.setDocumento(qry.getString("DOCUMENTO"));
            c.setAdiantamento(qry.getString("ADIANTAMENTO"));
            cabecalho.getCompras().add(c);
        }
    }

    /**
     * Exports every contract of the organ, regardless of exercise or month.
     */
    private void exportarContrato(Cabecalho cabecalho) {
        String sql = "select * from CONTABIL_CONTRATO \n"
                + "where ID_ORGAO = " + Util.quotarStr(cabecalho.getId_orgao());

        Query qry = acesso.newQuery(sql);
        int i = 0;
        dlg.getLabel().setText("Exportando contratos...");
        while (qry.next()) {
            dlg.setProgress(++i);
            Contrato c = new Contrato();
            c.setId_contrato(qry.getString("ID_CONTRATO"));
            c.setId_parente(qry.getString("ID_PARENTE"));
            c.setAno(qry.getString("ANO"));
            c.setId_contratacao(qry.getString("ID_CONTRATACAO"));
            c.setId_identifica(qry.getString("ID_IDENTIFICA"));
            c.setId_fornecedor(qry.getString("ID_FORNECEDOR"));
            c.setId_processo(qry.getString("ID_PROCESSO"));
            c.setObjeto(qry.getString("OBJETO"));
            c.setValor(qry.getDouble("VALOR"));
            // Start and end dates are read as text, converted from the SQL layout to the standard
            // one by Funcao.getDataSqltoPadrao, and then parsed by Util.extrairDate.
            c.setDt_inicio(Util.extrairDate(Funcao.getDataSqltoPadrao(qry.getString("DT_INICIO"))));
            c.setDt_termino(Util.extrairDate(Funcao.getDataSqltoPadrao(qry.getString("DT_TERMINO"))));
            c.setValor_calcao(qry.getDouble("VALOR_CALCAO"));
            c.setId_orgao(qry.getString("ID_ORGAO"));
            c.setTipo(qry.getString("TIPO"));
            cabecalho.getContratos().add(c);
        }
    }
}
