/*
 * Provides a Swing form that stores one revenue entry of type "REE" in CONTABIL_LANCTO_RECEITA,
 * either as a new row or as an edit of an existing one, and then posts the matching accounting
 * entries through Contabilizacao. The constructor fills the revenue-form ("ficha"), bank/cash and
 * agreement combos from the database and then calls iniciarCadastro. iniciarCadastro registers the
 * key and the hidden column fields with ModeloCadastro and chooses insertion or alteration mode.
 * salvarRegistro first runs permitirSalvar's checks: a date in the competence month, an open cash
 * register, the required selections, and a supplier when the ficha's plan demands one. It then
 * writes the row, calls aposSalvarRegistro to post the entries in the same transaction, and
 * commits or rolls back. The handlers share state through operacao, fornecedor_encontrado,
 * receitaFlag, id_lancto and vl_anterior.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * The form's components carry names that match CONTABIL_LANCTO_RECEITA columns ("DATA",
 * "NUM_GUIA", "VALOR", "HISTORICO", "ID_CONTA", "ID_CONVENIO"), and pnlCentro is handed to the
 * base class through addContainer. Columns with no visible component go through the CampoValor
 * fields declared below.
 */
public class LanctoReceitaExtraCad extends ModeloCadastro
{
    /**
     * Optional listener that fechar invokes after closing. It stays null unless setCallback is
     * called.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Current mode. insercao and alteracao choose which SQL salvarRegistro generates and which
     * posting routine aposSalvarRegistro calls. consulta makes salvarRegistro throw before writing
     * anything.
     */
    private TipoOperacao operacao;
    /**
     * Internal fields registered in iniciarCadastro whose values are set in code rather than read
     * from components. campoId_lancto is created only when the database is not "sqlserver", so
     * every use of it sits behind the same check.
     */
    private CampoValor campoTipo;
    private CampoValor campoId_lancto;
    private CampoValor campoId_orgao;
    private CampoValor campoId_exercicio;
    private CampoValor campoRetencao;
    private CampoValor campoComp_cadastro;
    private CampoValor campoComp_alteracao;
    private CampoValor campoId_fornecedor;
    /**
     * salvarRegistro is not involved here; the flag is raised only by txtCodReceitaFocusLost. It
     * lets txtReceitaActionPerformed skip rewriting the code field while the combo is being
     * selected from that field.
     */
    private boolean receitaFlag; // Indica quando a chamada de método é causada por código.
    /**
     * Default history text, placed in the history area for every new record, both at start-up and
     * after Salvar & Novo.
     */
    private static final String strHistoricoPadrao = "RECEITA DO DIA";

    /**
     * Switches the form to read-only. It hides the button bar and sets operacao so that
     * salvarRegistro refuses to save if it is reached anyway.
     */
    void somenteConsulta()
    {
        operacao = TipoOperacao.consulta;
        pnlBaixo.setVisible(false);
    }

    /**
     * Builds the whole layout and wires every listener to the handlers below. Component names set
     * here double as column names for the base class, so renaming a component's name changes what
     * is read or written.
     */
    @SuppressWarnings({"unchecked","deprecation"})
 // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
 private void initComponents() {

  pnlCentro = new javax.swing.JPanel();
  jLabel15 = new javax.swing.JLabel();
  txtData = new componente.EddyFormattedTextField();
  jLabel16 = new javax.swing.JLabel();
  txtGuia = new componente.EddyNumericField();
  jLabel17 = new javax.swing.JLabel();
  txtCodReceita = new javax.swing.JTextField();
  txtReceita = new javax.swing.JComboBox<Valor>();
  jLabel18 = new javax.swing.JLabel();
  txtCodConta = new javax.swing.JTextField();
  txtConta = new javax.swing.JComboBox<Valor>();
  jLabel19 = new javax.swing.JLabel();
  txtValor = new componente.EddyNumericField();
  jLabel22 = new javax.swing.JLabel();
  scrlHistorico = new javax.swing.JScrollPane();
  txtHistorico = new javax.swing.JTextArea();
  jLabel20 = new javax.swing.JLabel();
  txtConvenio = new javax.swing.JComboBox<Valor>();
  pnlFornecedor = new javax.swing.JPanel();
  jLabel30 = new javax.swing.JLabel();
  txtCodFornecedor = new componente.EddyNumericField();
  txtFornecedor = new javax.swing.JTextField();
  pnlBaixo = new javax.swing.JPanel();
  btnSalvarFechar = new javax.swing.JButton();
  btnCancelar = new javax.swing.JButton();
  btnSalvarNovo = new javax.swing.JButton();
  labAjuda1 = new componente.EddyLinkLabel();
  jPanel2 = new javax.swing.JPanel();
  chkRetencao = new javax.swing.JCheckBox();
  jLabel21 = new javax.swing.JLabel();

  setLayout(new java.awt.BorderLayout());

  pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

  jLabel15.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
  jLabel15.setForeground(new java.awt.Color(255, 0, 0));
  jLabel15.setText("Data:");

  txtData.setForeground(new java.awt.Color(255, 0, 0));
  txtData.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
  // The mask fixes the day/month/year text shape that txtDataKeyReleased, isDataValida and the SQL
  // date conversions all rely on.
  txtData.setMask("##/##/####");
      txtData.setName("DATA");
      txtData.addFocusListener(new java.awt.event.FocusAdapter() {
          public void focusGained(java.awt.event.FocusEvent evt) {
              txtDataFocusGained(evt);
          }
          public void focusLost(java.awt.event.FocusEvent evt) {
              txtDataFocusLost(evt);
          }
      });
      txtData.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(java.awt.event.KeyEvent evt) {
              txtDataKeyPressed(evt);
          }
          public void keyReleased(java.awt.event.KeyEvent evt) {
              txtDataKeyReleased(evt);
          }
      });

  jLabel16.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  jLabel16.setText("Nº da guia/BAR:");

  // The guide number is integer-only and is usually filled automatically by obterNumeroGuia when
  // the date changes or when saving a new record.
  txtGuia.setDecimalFormat("");
  txtGuia.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  txtGuia.setIntegerOnly(true);
      txtGuia.setName("NUM_GUIA");
      txtGuia.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(java.awt.event.KeyEvent evt) {
              txtGuiaKeyPressed(evt);
          }
      });

  jLabel17.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  jLabel17.setForeground(new java.awt.Color(51, 51, 255));
  jLabel17.setText("Ficha N°:");

  txtCodReceita.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  txtCodReceita.setForeground(new java.awt.Color(51, 51, 255));
      txtCodReceita.addFocusListener(new java.awt.event.FocusAdapter() {
          public void focusLost(java.awt.event.FocusEvent evt) {
              txtCodReceitaFocusLost(evt);
          }
      });
      txtCodReceita.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(java.awt.event.KeyEvent evt) {
              txtCodReceitaKeyPressed(evt);
          }
          public void keyReleased(java.awt.event.KeyEvent evt) {
              txtCodReceitaKeyReleased(evt);
          }
      });

  txtReceita.setBackground(new java.awt.Color(254, 254, 254));
  txtReceita.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  txtReceita.setForeground(new java.awt.Color(51, 51, 255));
  // The two names mirror the two-element key array that preencherReceitas stores in each item: the
  // ficha id, then the ficha type.
  txtReceita.setName("ID_EXTRA, TIPO_FICHA");
      txtReceita.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              txtReceitaActionPerformed(evt);
          }
      });
      txtReceita.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(java.awt.event.KeyEvent evt) {
              txtReceitaKeyPressed(evt);
          }
      });

  jLabel18.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  jLabel18.setText("Banco/Caixa:");

  txtCodConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
      txtCodConta.addFocusListener(new java.awt.event.FocusAdapter() {
          public void focusLost(java.awt.event.FocusEvent evt) {
              txtCodContaFocusLost(evt);
          }
      });
      txtCodConta.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(java.awt.event.KeyEvent evt) {
              txtCodContaKeyPressed(evt);
          }
          public void keyReleased(java.awt.event.KeyEvent evt) {
              txtCodContaKeyReleased(evt);
          }
      });

  txtConta.setBackground(new java.awt.Color(254, 254, 254));
  txtConta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  // Each item of this combo holds an Integer account id (see preencherContas), which is the value
  // stored under ID_CONTA.
  txtConta.setName("ID_CONTA");
      txtConta.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              txtContaActionPerformed(evt);
          }
      });
      txtConta.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(java.awt.event.KeyEvent evt) {
              txtContaKeyPressed(evt);
          }
      });

  jLabel19.setForeground(java.awt.Color.red);
  jLabel19.setText("Valor Receita:");

  txtValor.setForeground(new java.awt.Color(255, 0, 0));
  txtValor.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
  txtValor.setName("VALOR");
      txtValor.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(java.awt.event.KeyEvent evt) {
              txtValorKeyPressed(evt);
          }
      });

  jLabel22.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  jLabel22.setText("Histórico:");

  scrlHistorico.setName("");

  txtHistorico.setColumns(20);
  txtHistorico.setFont(new java.awt.Font("Courier New", 0, 11)); // NOI18N
  txtHistorico.setRows(5);
  txtHistorico.setName("HISTORICO");
      txtHistorico.addFocusListener(new java.awt.event.FocusAdapter() {
          public void focusGained(java.awt.event.FocusEvent evt) {
              txtHistoricoFocusGained(evt);
          }
      });
      txtHistorico.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(java.awt.event.KeyEvent evt) {
              txtHistoricoKeyPressed(evt);
          }
      });
      scrlHistorico.setViewportView(txtHistorico);

  jLabel20.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  jLabel20.setText("Convênio:");

  txtConvenio.setBackground(new java.awt.Color(254, 254, 254));
  txtConvenio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  // Agreement items hold the raw ID_CONVENIO value read from the database.
  txtConvenio.setName("ID_CONVENIO");
      txtConvenio.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(java.awt.event.KeyEvent evt) {
              txtConvenioKeyPressed(evt);
          }
      });

  pnlFornecedor.setBackground(new java.awt.Color(250, 250, 250));
  pnlFornecedor.setOpaque(false);

  jLabel30.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
  jLabel30.setText("Credor:");

  txtCodFornecedor.setDecimalFormat("");
  txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
  txtCodFornecedor.setIntegerOnly(true);
      // The supplier code field has an empty name, so it is not one of the column-named fields.
      // The supplier id reaches the row only through campoId_fornecedor in salvarRegistro.
      txtCodFornecedor.setName("");
      txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
          public void focusLost(java.awt.event.FocusEvent evt) {
              txtCodFornecedorFocusLost(evt);
          }
      });
      txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyReleased(java.awt.event.KeyEvent evt) {
              txtCodFornecedorKeyReleased(evt);
          }
      });

  txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
      txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
          public void focusLost(java.awt.event.FocusEvent evt) {
              txtFornecedorFocusLost(evt);
          }
      });

  // Supplier row: label, a 45-pixel code field and a stretching name field. The whole panel is
  // shown only when the selected ficha requires a supplier.
  org.jdesktop.layout.GroupLayout pnlFornecedorLayout = new org.jdesktop.layout.GroupLayout(pnlFornecedor);
  pnlFornecedor.setLayout(pnlFornecedorLayout);
  pnlFornecedorLayout.setHorizontalGroup(
   pnlFornecedorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
   .add(pnlFornecedorLayout.createSequentialGroup()
    .add(jLabel30)
    .add(28, 28, 28)
    .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 45, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(txtFornecedor))
  );
  pnlFornecedorLayout.setVerticalGroup(
   pnlFornecedorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
   .add(pnlFornecedorLayout.createSequentialGroup()
    .add(pnlFornecedorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
     .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
     .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
     .add(jLabel30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
    .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
  );

  // Button bar hidden by somenteConsulta. The three buttons also have mnemonics, and F3/F5/F6
  // shortcuts route to them through the eventoF methods.
  pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

  btnSalvarFechar.setBackground(new java.awt.Color(250, 250, 250));
  btnSalvarFechar.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
  btnSalvarFechar.setMnemonic('F');
  btnSalvarFechar.setText("Salvar & Fechar");
  btnSalvarFechar.setToolTipText("Salvar & Fechar - F6");
      btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              btnSalvarFecharActionPerformed(evt);
          }
      });

  btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
  btnCancelar.setFont(new java.awt.Font("SansSerif", 0, 11)); // NOI18N
  btnCancelar.setMnemonic('C');
  btnCancelar.setText("Cancelar");
  btnCancelar.setToolTipText("Cancelar - F5");
      btnCancelar.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              btnCancelarActionPerformed(evt);
          }
      });

  btnSalvarNovo.setBackground(new java.awt.Color(0, 102, 51));
  btnSalvarNovo.setFont(new java.awt.Font("SansSerif", 1, 11)); // NOI18N
  btnSalvarNovo.setForeground(new java.awt.Color(255, 255, 255));
  btnSalvarNovo.setMnemonic('O');
  btnSalvarNovo.setText("Salvar & Novo");
  btnSalvarNovo.setToolTipText("Salvar & Novo - F3");
      btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
              btnSalvarNovoActionPerformed(evt);
          }
      });
      // Pressing Enter while this button has focus saves and starts a new record, just as a click
      // does.
      btnSalvarNovo.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(java.awt.event.KeyEvent evt) {
              btnSalvarNovoKeyPressed(evt);
          }
      });

  labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
  labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
  labAjuda1.setText("Ajuda");
  labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
  labAjuda1.setName("");
  labAjuda1.setOpaque(false);
      labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mouseClicked(java.awt.event.MouseEvent evt) {
              labAjuda1MouseClicked(evt);
          }
      });

  org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
  pnlBaixo.setLayout(pnlBaixoLayout);
  pnlBaixoLayout.setHorizontalGroup(
   pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
   .add(pnlBaixoLayout.createSequentialGroup()
    .add(0, 0, 0)
    .add(btnSalvarNovo)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(btnSalvarFechar)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
    .addContainerGap())
  );
  pnlBaixoLayout.setVerticalGroup(
   pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
   .add(pnlBaixoLayout.createSequentialGroup()
    .add(8, 8, 8)
    .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
     .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
      .add(btnSalvarFechar)
      .add(btnCancelar)
      .add(btnSalvarNovo))
     .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
    .addContainerGap(13, Short.MAX_VALUE))
  );

  // Empty panel used only as a narrow right-hand strip (4 wide, at least 477 tall) in the central
  // layout.
  jPanel2.setBackground(new java.awt.Color(250, 249, 249));

  org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
  jPanel2.setLayout(jPanel2Layout);
  jPanel2Layout.setHorizontalGroup(
   jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
   .add(0, 4, Short.MAX_VALUE)
  );
  jPanel2Layout.setVerticalGroup(
   jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
   .add(0, 477, Short.MAX_VALUE)
  );

  // The checkbox has no column name. Its state is written as "S" or "N" through campoRetencao, and
  // on edit it is restored from selecionarReceita.
  chkRetencao.setBackground(new java.awt.Color(254, 254, 254));
  chkRetencao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  chkRetencao.setText("Proveniente de retenção *");

  jLabel21.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
  jLabel21.setText("<html>* Caso esta receita seja <strong>marcada</strong> como \"Proveniente de retenção\" <br/> ela não será considerada no razão e diário.");

  // Central layout: date and guide on one row, then ficha, account, agreement, value with the
  // retention checkbox, the supplier panel, history, buttons and the retention note, each row 28
  // pixels high where sized.
  org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
  pnlCentro.setLayout(pnlCentroLayout);
  pnlCentroLayout.setHorizontalGroup(
   pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
   .add(pnlCentroLayout.createSequentialGroup()
    .add(19, 19, 19)
    .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
     .add(scrlHistorico)
     .add(pnlCentroLayout.createSequentialGroup()
      .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
       .add(jLabel18)
       .add(jLabel17)
       .add(jLabel15)
       .add(jLabel20)
       .add(jLabel19))
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
       .add(pnlCentroLayout.createSequentialGroup()
        .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 125, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .add(18, 18, 18)
        .add(chkRetencao)
        .add(0, 0, Short.MAX_VALUE))
       .add(txtConvenio, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
       .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
        .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 92, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 349, Short.MAX_VALUE)
        .add(jLabel16)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(txtGuia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 99, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
       .add(pnlCentroLayout.createSequentialGroup()
        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
         .add(org.jdesktop.layout.GroupLayout.LEADING, txtCodConta)
         .add(org.jdesktop.layout.GroupLayout.LEADING, txtCodReceita, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE))
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(txtConta, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .add(txtReceita, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
     .add(pnlFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
     .add(pnlBaixo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
     .add(pnlCentroLayout.createSequentialGroup()
      .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
       .add(jLabel22)
       .add(jLabel21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
      .add(0, 0, Short.MAX_VALUE)))
    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
    .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    .addContainerGap())
  );
  pnlCentroLayout.setVerticalGroup(
   pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
   .add(pnlCentroLayout.createSequentialGroup()
    .addContainerGap()
    .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
     .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
     .add(pnlCentroLayout.createSequentialGroup()
      .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
       .add(txtGuia, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
       .add(jLabel16)
       .add(jLabel15)
       .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
       .add(txtCodReceita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
       .add(txtReceita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
       .add(jLabel17))
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
       .add(txtCodConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
       .add(txtConta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
       .add(jLabel18))
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
       .add(txtConvenio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
       .add(jLabel20))
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
       .add(jLabel19)
       .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
       .add(chkRetencao))
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(pnlFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 34, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
      .add(jLabel22)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(scrlHistorico, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 124, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(pnlBaixo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
      .add(jLabel21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
      .add(0, 0, Short.MAX_VALUE)))
    .addContainerGap())
  );

  add(pnlCentro, java.awt.BorderLayout.CENTER);
 }// </editor-fold>//GEN-END:initComponents

    /**
     * Selects the ficha whose id matches the typed code by scanning every combo item and comparing
     * the first key element as text. For example, typing 12 selects the item whose key is {12,
     * "E"}. The finally block clears receitaFlag even when the loop returns early.
     */
    private void txtCodReceitaFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtCodReceitaFocusLost
    {//GEN-HEADEREND:event_txtCodReceitaFocusLost
        try
        {
            // Raised so that the action event fired by setSelectedIndex does not copy the combo
            // value back into this field.
            receitaFlag = true;
            String vl = Util.parseSqlInt(txtCodReceita.getText());
            for (int i = 0; i < txtReceita.getItemCount(); i++)
            {
                Valor valor = txtReceita.getItemAt(i);
                Object[] vobj = (Object[]) valor.getValor();
                if (vobj[0].toString().equals(vl))
                {
                    txtReceita.setSelectedIndex(i);
                    // Clearing the flag lets isFornecedorObrigatorio overwrite the supplier fields
                    // with the ficha's default supplier.
                    fornecedor_encontrado = false;
                    boolean exibirFornecedor = isFornecedorObrigatorio();
                    pnlFornecedor.setVisible(exibirFornecedor);
                    return;
                }
            }
            // No match clears the selection, which permitirSalvar later rejects with a warning.
            txtReceita.setSelectedIndex(-1);
        }
        finally
        {
            receitaFlag = false;
        }
    }//GEN-LAST:event_txtCodReceitaFocusLost

    /**
     * Looks the supplier up by the typed name. The lookup either fills both code and name, or
     * clears both and marks the supplier as not found.
     */
    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtFornecedorFocusLost
    {//GEN-HEADEREND:event_txtFornecedorFocusLost
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * Looks up the name on every key release. The event is unused, so iniciarCadastro and
     * isFornecedorObrigatorio call this with null to refresh the name and fornecedor_encontrado
     * after setting the code.
     */
    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtCodFornecedorKeyReleased
    {//GEN-HEADEREND:event_txtCodFornecedorKeyReleased
        if (Util.isInteger(txtCodFornecedor.getText()))
        {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else
        {
            // Text that is not an integer (including empty) clears the name and marks the supplier
            // as missing.
            txtFornecedor.setText("");
            fornecedor_encontrado = false;
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    /**
     * A code whose last lookup failed is wiped on leaving the field, so the form never shows an
     * unmatched code.
     */
    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtCodFornecedorFocusLost
    {//GEN-HEADEREND:event_txtCodFornecedorFocusLost
        if (!fornecedor_encontrado)
        {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    /**
     * Enter moves focus to the next component; the same call is wired into each input field below.
     */
    private void txtContaKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtContaKeyPressed
    {//GEN-HEADEREND:event_txtContaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtContaKeyPressed

    private void txtCodContaKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtCodContaKeyPressed
    {//GEN-HEADEREND:event_txtCodContaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodContaKeyPressed

    private void txtReceitaKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtReceitaKeyPressed
    {//GEN-HEADEREND:event_txtReceitaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtReceitaKeyPressed

    private void txtCodReceitaKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtCodReceitaKeyPressed
    {//GEN-HEADEREND:event_txtCodReceitaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodReceitaKeyPressed

    private void txtHistoricoKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtHistoricoKeyPressed
    {//GEN-HEADEREND:event_txtHistoricoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtHistoricoKeyPressed

    private void txtValorKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtValorKeyPressed
    {//GEN-HEADEREND:event_txtValorKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtValorKeyPressed

    private void txtConvenioKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtConvenioKeyPressed
    {//GEN-HEADEREND:event_txtConvenioKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtConvenioKeyPressed

    private void txtGuiaKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtGuiaKeyPressed
    {//GEN-HEADEREND:event_txtGuiaKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtGuiaKeyPressed

    private void txtDataKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtDataKeyPressed
    {//GEN-HEADEREND:event_txtDataKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDataKeyPressed

    /**
     * Copies the selected ficha's id into the code field and shows or hides the supplier panel, as
     * long as the selection did not come from the code field.
     */
    private void txtReceitaActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_txtReceitaActionPerformed
    {//GEN-HEADEREND:event_txtReceitaActionPerformed
        if (!receitaFlag)
        {
            if (txtReceita.getSelectedItem() != null)
            {
                // The key's first element is the ficha id stored as an Integer by
                // preencherReceitas.
                txtCodReceita.setText(((Object[]) extrairValorItemSelecionadoCombo(txtReceita).getValor())[0].toString());
                boolean exibirFornecedor = isFornecedorObrigatorio();
                pnlFornecedor.setVisible(exibirFornecedor);
            } else
            {
                txtCodReceita.setText("");
            }
        }
    }//GEN-LAST:event_txtReceitaActionPerformed

    /**
     * Account items hold a plain Integer id, so its text goes straight into the code field;
     * clearing the combo clears the code.
     */
    private void txtContaActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_txtContaActionPerformed
    {//GEN-HEADEREND:event_txtContaActionPerformed
        if (txtConta.getSelectedItem() != null)
        {
            txtCodConta.setText(extrairValorItemSelecionadoCombo(txtConta).getValor().toString());
        } else
        {
            txtCodConta.setText("");
        }
    }//GEN-LAST:event_txtContaActionPerformed

    /**
     * No action on key release; lookup happens on focus loss instead.
     */
    private void txtCodContaKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtCodContaKeyReleased
    {//GEN-HEADEREND:event_txtCodContaKeyReleased
    }//GEN-LAST:event_txtCodContaKeyReleased

    /**
     * Only new records get an automatic guide number. When numbering comes from the cash register,
     * the number depends on the date just typed.
     */
    private void txtDataFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtDataFocusLost
    {//GEN-HEADEREND:event_txtDataFocusLost
        if (operacao == TipoOperacao.insercao)
        {
            obterNumeroGuia();
        }
    }//GEN-LAST:event_txtDataFocusLost

    /**
     * Selecting everything on focus lets typing replace the whole history, which starts out as the
     * default text.
     */
    private void txtHistoricoFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtHistoricoFocusGained
    {//GEN-HEADEREND:event_txtHistoricoFocusGained
        txtHistorico.selectAll();
    }//GEN-LAST:event_txtHistoricoFocusGained

    private void txtDataFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtDataFocusGained
    {//GEN-HEADEREND:event_txtDataFocusGained
        txtData.selectAll();
    }//GEN-LAST:event_txtDataFocusGained

    /**
     * No action on key release; matching happens on focus loss.
     */
    private void txtCodReceitaKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtCodReceitaKeyReleased
    {//GEN-HEADEREND:event_txtCodReceitaKeyReleased
    }//GEN-LAST:event_txtCodReceitaKeyReleased

    /**
     * When only the day has been typed, this completes the date with the competence month padded
     * to two digits and the exercise year. For example, month 3 becomes "03" and is appended after
     * the two day digits.
     */
    private void txtDataKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtDataKeyReleased
    {//GEN-HEADEREND:event_txtDataKeyReleased
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2)
        {
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio);
        }
    }//GEN-LAST:event_txtDataKeyReleased

    /**
     * Selects the account whose id matches the typed code, using the base class's combo helper.
     */
    private void txtCodContaFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtCodContaFocusLost
    {//GEN-HEADEREND:event_txtCodContaFocusLost
        selecionarItemCombo(txtConta, Util.parseSqlInt(txtCodConta.getText()));
    }//GEN-LAST:event_txtCodContaFocusLost

    /**
     * Opens this form's help page through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_labAjuda1MouseClicked
    {//GEN-HEADEREND:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Lan"
                + "\u00e7amentos de Receitas Extra-Orçamentárias");
    }//GEN-LAST:event_labAjuda1MouseClicked

    /**
     * Enter on the focused Salvar & Novo button saves and then clears the form for another entry.
     */
    private void btnSalvarNovoKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_btnSalvarNovoKeyPressed
    {//GEN-HEADEREND:event_btnSalvarNovoKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            salvarRegistro(true);
        }
    }//GEN-LAST:event_btnSalvarNovoKeyPressed

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnSalvarNovoActionPerformed
    {//GEN-HEADEREND:event_btnSalvarNovoActionPerformed
        salvarRegistro(true);
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    /**
     * Cancelling closes without saving, but the callback still runs through fechar.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Saves and closes; the form stays open if saving fails.
     */
    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnSalvarFecharActionPerformed
    {//GEN-HEADEREND:event_btnSalvarFecharActionPerformed
        salvarRegistro(false);
    }//GEN-LAST:event_btnSalvarFecharActionPerformed	
    /**
     * True only while the last supplier lookup matched. It decides whether ID_FORNECEDOR gets a
     * value and whether the required-supplier check passes.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Key of the current row. It is taken from the primary key on edit and from the auto-increment
     * value returned by the insert, and it is the id used for posting when the database is
     * "sqlserver".
     */
    private int id_lancto = 0;

    /**
     * Returns the supplier name for the id, or "" when Funcao.buscarNomeFornecedor gives null, and
     * records the outcome in fornecedor_encontrado.
     */
    private String buscarFornecedor(int id_fornecedor)
    {
        String saida = Funcao.buscarNomeFornecedor(getTransacao(), Global.Orgao.id, id_fornecedor);
        if (saida != null)
        {
            fornecedor_encontrado = true;
            return saida;
        } else
        {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Funcao.buscarFornecedor returns a code/name pair, or null when nothing is chosen. The pair
     * fills both fields; null clears them.
     */
    private void buscarFornecedor(String nome)
    {
        String[] fornecedor = Funcao.buscarFornecedor(getTransacao(), Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null)
        {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else
        {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Reacts only to the Enter character. The form's top-level ancestor must be a Window for the
     * cast to hold, and the focus owner receives transferFocus.
     */
    private void proximoFoco(char tecla)
    {
        if (tecla == '\n')
        {
            Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /**
     * Loads fichas of type 'E' for the current org and exercise, excluding ID_TITULO 1. Each item
     * shows the id padded to four digits and the name; for example, id 12 with name X shows "0012
     * - X". Each item's value is {id, type}.
     */
    private void preencherReceitas()
    {
        String sql = "SELECT F.ID_EXTRA, F.TIPO_FICHA, F.NOME FROM CONTABIL_FICHA_EXTRA F\n"
                + "WHERE F.ID_TITULO <> 1 AND F.TIPO_FICHA = 'E' AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND F.ID_EXERCICIO = " + Global.exercicio;
        try
        {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            while (qry.next())
            {
                Valor valor = new Valor();
                valor.setAlias(Util.formatarDecimal("0000", qry.getInt(1)) + " - " + qry.getString(3));
                Object[] chave = new Object[2];
                chave[0] = qry.getInt(1);
                chave[1] = qry.getString(2);
                valor.setValor(chave);
                txtReceita.addItem(valor);
            }
            qry.getStatement().close();
        } catch (Exception exception)
        {
            throw new RuntimeException(exception);
        } finally
        {
            // Runs in finally, so the combo starts with nothing selected even if loading failed
            // part-way.
            txtReceita.setSelectedIndex(-1);
        }
    }

    /**
     * Loads the org's agreements, showing "id purpose" and storing the raw id. The selection is
     * cleared only when loading succeeds.
     */
    private void preencherConvenio()
    {
        String mensagem = null;
        try
        {
            String sql = "SELECT ID_CONVENIO, FINALIDADE FROM CONTABIL_CONVENIO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = super.getTransacao().createEddyStatement().executeQuery(sql);
            while (qry.next())
            {
                Valor valor = new Valor();
                mensagem = qry.getString(1) + " " + qry.getString(2);
                valor.setAlias(mensagem);
                valor.setValor(qry.getObject(1));
                txtConvenio.addItem(valor);

            }
            qry.getStatement().close();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        txtConvenio.setSelectedIndex(-1);
    }

    /**
     * Loads active accounts in id order, showing the padded id followed by bank, account and
     * resource names. The inner joins leave out any account without a matching bank or resource
     * row. For example, id 7 shows "0007 - bank account resource".
     */
    private void preencherContas()
    {
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ATIVO = 'S'\n"
                + "ORDER BY ID_CONTA";
        try
        {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            while (qry.next())
            {
                Valor valor = new Valor();
                valor.setAlias(Util.formatarDecimal("0000", qry.getInt(1)) + " - " + qry.getString(4) + " " + qry.getString(2) + " " + qry.getString(3));
                valor.setValor(qry.getInt(1));
                txtConta.addItem(valor);
            }
            qry.getStatement().close();
        } catch (Exception exception)
        {
            throw new RuntimeException(exception);
        } finally
        {
            txtConta.setSelectedIndex(-1);
        }
    }

    /**
     * Fills the guide field in one of two ways. With Global.somarBAR set, it takes the highest
     * NUM_GUIA for the org and exercise plus 1; an empty table makes MAX null, getInt returns 0,
     * and the guide becomes 1. Otherwise it uses the ID_CAIXA of the cash register for the typed
     * date.
     */
    private void obterNumeroGuia()
    {
        String sql = "";
        int somar = 0;
        if (Global.somarBAR)
        {
            sql = "select MAX(NUM_GUIA) from CONTABIL_LANCTO_RECEITA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
            somar = 1;
        } else
        {
            String data;
            // A date field holding nothing but separators falls back to the first day of the
            // exercise year.
            if (Util.desmascarar("/", txtData.getText()).length() == 0)
            {
                data = Util.parseSqlDate("01/01/" + Global.exercicio, Global.gAcesso.getSgbd());
            } else
            {
                data = Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
            }
            sql = "select ID_CAIXA from CONTABIL_CAIXA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio + " and DATA = " + data;
        }
        try
        {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            // When no row comes back, the guide field keeps whatever it had.
            if (qry.next())
            {
                int num = qry.getInt(1) + somar;
                txtGuia.setText(String.valueOf(num));
            }
            qry.getStatement().close();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The date field is the first field of the form, so it receives the initial focus.
     */
    public void obterFocoPadrao()
    {
        txtData.requestFocus(true);
    }

    /**
     * Components must exist before the combos are filled, and the combos are filled before
     * iniciarCadastro, so their items are present when a stored record is loaded. The supplier
     * panel starts hidden until a ficha that requires one is chosen.
     */
    public LanctoReceitaExtraCad(Acesso acesso, String[] valorChavePrimaria)
    {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        pnlFornecedor.setVisible(false);
        preencherReceitas();
        preencherContas();
        preencherConvenio();
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * Sets up the base class: the key is TIPO plus ID_LANCTO, the table is
     * CONTABIL_LANCTO_RECEITA, and the hidden columns are registered. A null key starts a new
     * record; otherwise the stored row is loaded for editing.
     */
    private void iniciarCadastro(String[] valorChavePrimaria)
    {
        // Presets the date to the latest REE entry date in the competence month.
        txtData.setText(getData());
        super.getChavePrimaria().addCampo("TIPO", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("ID_LANCTO", Types.INTEGER, null);
        super.setTabela("CONTABIL_LANCTO_RECEITA");
        super.setValor(valorChavePrimaria);
        campoId_orgao = super.addCampoInterno("ID_ORGAO", Types.VARCHAR, null);
        campoId_exercicio = super.addCampoInterno("ID_EXERCICIO", Types.INTEGER, null);
        campoTipo = super.addCampoInterno("TIPO", Types.VARCHAR, null);
        // On "sqlserver" ID_LANCTO is left out of the internal fields. The insert there returns
        // the database-assigned value, and gerarId_lancto returns 0.
        if (!acesso.getSgbd().equals("sqlserver"))
        {
            campoId_lancto = super.addCampoInterno("ID_LANCTO", Types.INTEGER, null);
        }
        campoComp_cadastro = super.addCampoInterno("COMP_CADASTRO", Types.INTEGER, null);
        campoComp_alteracao = super.addCampoInterno("COMP_ALTERACAO", Types.INTEGER, null);
        campoId_fornecedor = super.addCampoInterno("ID_FORNECEDOR", Types.INTEGER, null);
        campoRetencao = super.addCampoInterno("RETENCAO", Types.VARCHAR, null);
        campoId_orgao.setValor(Global.Orgao.id);
        campoId_exercicio.setValor(Global.exercicio);
        // Every row written here has TIPO "REE", which also becomes the posting's tipo_evento.
        campoTipo.setValor("REE");
        super.addContainer(pnlCentro);
        if (valorChavePrimaria == null)
        {
            operacao = TipoOperacao.insercao;
            txtHistorico.setText(strHistoricoPadrao);
        } else
        {
            // Key order is TIPO, ID_LANCTO, so element 1 is the entry id.
            this.id_lancto = Integer.parseInt(valorChavePrimaria[1]);
            // VALOR is added only for the duration of preencherCampos so the stored amount can be
            // read into vl_anterior. It is then removed, leaving the value field as the source of
            // VALOR on save.
            CampoValor campoValor = super.addCampoInterno("VALOR", Types.NUMERIC, null);
            operacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
            vl_anterior = Double.parseDouble(campoValor.getValor().toString());
            super.removerCampoInterno(campoValor);
            // Restores the saved supplier code, and the simulated key release looks up its name
            // and sets fornecedor_encontrado.
            txtCodFornecedor.setText(Util.extrairStr(campoId_fornecedor.getValor()));
            txtCodFornecedorKeyReleased(null);
            String ret = selecionarReceita(valorChavePrimaria);
            // Retention is checked only for "S"; null or any other value leaves it unchecked.
            chkRetencao.setSelected(ret != null && ret.equals("S"));
        }
    }

    private void cancelar()
    {
        fechar();
    }

    /**
     * Returns 0 on "sqlserver", otherwise the next "LANCTO_RECEITA" generator value obtained
     * through a fresh transaction from acesso.
     */
    private int gerarId_lancto()
    {
        return acesso.getSgbd().equals("sqlserver") ? 0 : Acesso.generator(acesso.novaTransacao(), "LANCTO_RECEITA");
    }

    /**
     * Returns the ID_REGPLANO of the selected ficha, or -1 when no ficha row matches. A ficha must
     * be selected before this is called.
     */
    private int getId_regplano()
    {
        String id_ficha = ((Object[]) extrairValorItemSelecionadoCombo(txtReceita).getValor())[0].toString();
        String sql = "SELECT FR.ID_REGPLANO FROM CONTABIL_FICHA_EXTRA FR\n"
                + "WHERE FR.TIPO_FICHA = 'E' AND FR.ID_EXTRA = " + id_ficha + " AND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FR.ID_EXERCICIO = " + Global.exercicio;
        try
        {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            int id_regplano;
            if (qry.next())
            {
                id_regplano = qry.getInt(1);
            } else
            {
                id_regplano = -1;
            }
            qry.getStatement().close();
            return id_regplano;
        } catch (Exception exception)
        {
            throw new RuntimeException(exception);
        }
    }
    /**
     * The row's VALOR as loaded before editing; escriturarReceita_alterar receives it alongside
     * the new value. It is meaningful only in alteracao.
     */
    private double vl_anterior;

    /**
     * Builds the posting from the form and writes it in the current transaction, before
     * salvarRegistro commits. Any exception here therefore ends in a rollback of the row as well.
     */
    protected void aposSalvarRegistro() throws Exception
    {
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.id_conta = Integer.parseInt(extrairValorItemSelecionadoCombo(txtConta).getValor().toString());
        lancto.data = txtData.getText();
        lancto.historico = txtHistorico.getText();
        lancto.id_ficha = Integer.parseInt(((Object[]) extrairValorItemSelecionadoCombo(txtReceita).getValor())[0].toString());
        // The entry id comes from the generator-filled field, or from id_lancto on "sqlserver",
        // where it was returned by the insert or read from the key.
        if (!acesso.getSgbd().equals("sqlserver"))
        {
            lancto.id_lancto = Integer.parseInt(campoId_lancto.getValor().toString());
        } else
        {
            lancto.id_lancto = id_lancto;
        }
        lancto.tipo_evento = campoTipo.getValor().toString();
        lancto.evento = "REE";
        lancto.nguia = txtGuia.getText();
        lancto.valor = Util.parseBrStrToDouble(txtValor.getText());
        lancto.id_regplano = this.getId_regplano();
        lancto.id_exercicio = Global.exercicio;
        lancto.id_orgao = Global.Orgao.id;
        lancto.mes = Global.Competencia.mes;
        try
        {
            if (operacao == TipoOperacao.insercao)
            {
                Contabilizacao.escriturarReceita_inserir(getTransacao(), lancto, Global.gAcesso.getSgbd());
            } else
            {
                // The loop body ends in break on both paths, so the update is attempted once. A
                // missing bank movement becomes an optional fresh insertion.
                while (true)
                {
                    try
                    {
                        Contabilizacao.escriturarReceita_alterar(getTransacao(), lancto, vl_anterior, Global.gAcesso.getSgbd());
                        break;
                    } catch (Contabilizacao.MovimentoBancarioNaoEncontradoException ex)
                    {
                        // A new movement is offered only when an account is set and the user
                        // confirms; declining leaves the update without a bank movement.
                        if (lancto.id_conta != 0 && Util.confirmado("O movimento bancário vinculado não foi encontrado. Deseja incluir um novo movimento?"))
                        {
                            Contabilizacao.escriturarReceita_inserir(getTransacao(), lancto, Global.gAcesso.getSgbd());
                        }
                        break;
                    }
                }

            }
        } catch (Contabilizacao.ContabilizacaoException e)
        {
            // The posting error is printed and rethrown, so salvarRegistro rolls back and reports
            // it.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Validates, writes the row, posts the entries, then commits. On any failure it rolls back and
     * keeps the form open. On success it either clears the form for a new entry or closes it.
     */
    public void salvarRegistro(boolean inserirNovo)
    {
        if (!permitirSalvar())
        {
            return;
        }
        String sql = null;
        int registrosAfetados = 0;
        try
        {
            // The supplier id is written only when the last lookup matched; otherwise
            // ID_FORNECEDOR is set to null.
            if (fornecedor_encontrado)
            {
                campoId_fornecedor.setValor(Integer.parseInt(txtCodFornecedor.getText()));
            } else
            {
                campoId_fornecedor.setValor(null);
            }
            switch (operacao)
            {
                case consulta:
                    // Reached only after somenteConsulta; the catch below turns it into an error
                    // dialog.
                    throw new RuntimeException("Consulta somente.");
                case insercao:
                    if (!acesso.getSgbd().equals("sqlserver"))
                    {
                        // Outside "sqlserver" the id comes from the generator before the insert;
                        // on "sqlserver" the insert itself returns it.
                        campoId_lancto.setValor(gerarId_lancto());
                    }
                    // New rows record the competence in which they were created and leave
                    // COMP_ALTERACAO null.
                    campoComp_cadastro.setValor(Global.Competencia.getValue());
                    campoComp_alteracao.setValor(null);
                    campoRetencao.setValor(chkRetencao.isSelected() ? "S" : "N");
                    sql = super.gerarSqlInsercao();
                    // The value returned by the insert becomes id_lancto; 0 is read as nothing
                    // inserted. For example, a returned 0 gives registrosAfetados 0.
                    id_lancto = (Integer) getTransacao().createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                    registrosAfetados = (id_lancto == 0) ? 0 : 1;
                    break;
                case alteracao:
                    // Edits stamp the competence of the change and rewrite the retention flag from
                    // the checkbox.
                    campoComp_alteracao.setValor(Global.Competencia.getValue());
                    campoRetencao.setValor(chkRetencao.isSelected() ? "S" : "N");
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // Posting runs before the affected-row checks, so the entries and the row are
            // committed or rolled back together.
            aposSalvarRegistro();
            // An edit that touched no row is an error. An insertion reporting 0 is still committed
            // after its posting.
            if (registrosAfetados == 0)
            {
                if (operacao == TipoOperacao.alteracao)
                {
                    throw new Exception("O registro não foi salvo.");
                } else if (operacao == TipoOperacao.insercao)
                {
                    getTransacao().commit();
                }
            } else if (registrosAfetados == 1)
            {
                getTransacao().commit();
            } else if (registrosAfetados > 1)
            {
                // More than one row touched is rolled back and reported; the catch below rolls
                // back again and shows the message.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e)
        {
            try
            {
                // A failing rollback is only printed, so the original error is the one reported to
                // the user.
                getTransacao().rollback();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // Prints the SQL last generated, which is null if the failure happened before any SQL
            // was built.
            System.out.println(sql);
            Util.erro("Falha ao salvar registro.", e);
            // Returning here keeps the form and its values for correction.
            return;
        }
        // This runs only after a successful save, so the form is reset or closed once the
        // record was stored.
        if (inserirNovo)
        {
            novoRegistro();
        } else
        {
            fechar();
        }
    }

    /**
     * F3 reaches the same handler as clicking Salvar & Novo, with a null event.
     */
    protected void eventoF3()
    {
        if (btnSalvarNovo.isVisible() && btnSalvarNovo.isEnabled())
        {
            btnSalvarNovoActionPerformed(null);
        }
    }

    /**
     * F5 cancels through the same path as the Cancelar button.
     */
    protected void eventoF5()
    {
        if (btnCancelar.isVisible() && btnCancelar.isEnabled())
        {
            btnCancelarActionPerformed(null);
        }
    }

    /**
     * F6 saves and closes through the same path as the Salvar & Fechar button.
     */
    protected void eventoF6()
    {
        if (btnSalvarFechar.isVisible() && btnSalvarFechar.isEnabled())
        {
            btnSalvarFecharActionPerformed(null);
        }
    }

    /**
     * Returns the latest date of an REE entry in the competence month for the current org and
     * exercise, converted to the form's date text. Used to preset the date on start-up and after
     * Salvar & Novo.
     */
    private String getData()
    {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_LANCTO_RECEITA\n" + "WHERE TIPO = 'REE' AND EXTRACT(MONTH FROM DATA) = " + Global.Competencia.mes + "\n" + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;
        ResultSet qry = null;
        try
        {
            qry = getTransacao().createEddyStatement().executeQuery(sql);
            qry.next();
            return Util.parseSqlToBrDate(qry.getDate(1));
        } catch (Exception exception)
        {
            throw new RuntimeException(exception);
        } finally
        {
            try
            {
                qry.getStatement().close();
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Reads RETENCAO for the entry by TIPO and ID_LANCTO. It yields "N" when no row matches or
     * when the query fails; the failure is logged.
     */
    private String selecionarReceita(String[] chave)
    {
        String sql = "select RETENCAO from CONTABIL_LANCTO_RECEITA where TIPO = " + Util.quotarStr(campoTipo.getValor().toString()) + " AND ID_LANCTO = " + Integer.parseInt(chave[1]);
        String[] v1 = new String[2];
        try
        {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            if (qry.next())
            {
                return qry.getString(1);
            } else
            {
                return "N";
            }
        } catch (SQLException ex)
        {
            Logger.getLogger(LanctoReceitaExtraCad.class.getName()).log(Level.SEVERE, null, ex);
            return "N";
        }
    }

    /**
     * Resets the form for another insertion. The key is cleared, every field in pnlCentro is
     * emptied, and a new transaction is started after the previous one was committed. Date and
     * history are then preset again.
     */
    private void novoRegistro()
    {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        // The new transaction is opened before getData, so the date query runs on it.
        novaTransacao();
        txtData.setText(getData());
        txtData.requestFocus();
        txtHistorico.setText(strHistoricoPadrao);
        // Cleared so the next ficha choice fills its default supplier and the supplier check
        // starts fresh.
        fornecedor_encontrado = false;
    }

    /**
     * Fecha o cadastro e aciona o callback, se houver.
     */
    @Override
    public void fechar()
    {
        // The base class closes first; the callback then runs, if one was set.
        super.fechar();
        if (callback != null)
        {
            callback.acao();
        }
    }

    /**
     * Accepts the date only if it parses and falls in the competence month and year. The first
     * failing check shows its own warning and stops.
     */
    private boolean isDataValida()
    {
        Date data;
        try
        {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getMes(data) != Global.Competencia.mes)
        {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getAno(data) != Global.Competencia.ano)
        {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Counts cash registers for the typed date. With none, it offers to create one through
     * Global.cadastrarCaixa and checks again, so it asks once more if creation did not produce a
     * register. With one or more, the date is accepted.
     */
    private boolean isCaixaAberto()
    {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA"
                + " WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
        int qtde = 0;
        try
        {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            qry.next();
            qtde = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
        if (qtde == 0)
        {
            String[] opcoes =
            {
                "Sim", "Não"
            };
            int escolha = JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
            // The first option "Sim" is index 0, equal to YES_OPTION. "Não" gives 1 and closing
            // the dialog gives -1, both of which refuse the save.
            if (escolha == JOptionPane.YES_OPTION) // sim
            {
                Global.cadastrarCaixa(acesso, txtData.getText());
                // The recursive check either finds the new register and refreshes the guide, or
                // asks again.
                return isCaixaAberto();
            } else
            {
                return false;
            }
        } else
        {
            // With the register open, the guide number of a new record is refreshed just before
            // saving.
            if (operacao == TipoOperacao.insercao)
            {
                obterNumeroGuia();
            }
            return true;
        }
    }

    /**
     * Finds the plan of the selected ficha and returns what
     * Funcao.planoFichaExtraRequerContaCorrente says about it; a ficha with no joined plan row
     * returns false. A ficha must be selected before calling, which both callers check first.
     */
    private boolean isFornecedorObrigatorio()
    {
        String id_plano = "";
        // The key's first element was stored as an Integer by preencherReceitas, so the cast
        // holds.
        int id_ficha = (Integer) ((Object[]) extrairValorItemSelecionadoCombo(txtReceita).getValor())[0];
        String sql = "SELECT P.ID_PLANO, FH.ID_FORNECEDOR FROM CONTABIL_FICHA_EXTRA FH "
                + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ""
                + " AND FH.TIPO_FICHA = 'E' AND FH.ID_EXTRA = " + id_ficha;
        try
        {
            ResultSet qry = getTransacao().createEddyStatement().executeQuery(sql);
            if (qry.next())
            {
                id_plano = qry.getString(1);
                // When no supplier has been matched yet, the ficha's own supplier is copied in and
                // looked up, marking it found if it exists.
                if (!fornecedor_encontrado)
                {
                    txtCodFornecedor.setText(qry.getString(2));
                    txtCodFornecedorKeyReleased(null);
                }
            } else
            {
                return false;
            }
            qry.getStatement().close();
        } catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
        return Funcao.planoFichaExtraRequerContaCorrente(id_plano);
    }

    /**
     * Repeats until the supplier is authorized for the org. Each confirmation updates the supplier
     * record and checks again; declining warns and refuses the save. It is reached only when
     * fornecedor_encontrado is true, so the code field holds a looked-up integer.
     */
    private boolean isFornecedorAutorizado()
    {
        int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
        while (!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id))
        {
            if (Util.confirmado("O fornecedor " + " não foi autorizado! Deseja autorizá-lo agora?"))
            {
                Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id, Global.Competencia.getValue(), Global.Usuario.login);
            } else
            {
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes de salvar a receita!");
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so at most one warning
     * appears per attempt. The cash-register check may create a register and refresh the guide
     * number even when a later check fails. The supplier checks run last and need a selected
     * ficha, which the earlier checks guarantee.
     */
    private boolean permitirSalvar()
    {
        boolean out = true;
        if (!isDataValida())
        {
            out = false;
        } else if (!isCaixaAberto())
        {
            out = false;
        } else if (txtReceita.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma ficha de receita!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtConta.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um banco ou caixa!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtHistorico.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else
        {
            boolean fornecedorObrigatorio;
            // The requirement is computed once and reused by both branches. When required, a
            // missing supplier is reported first and authorization is checked only for a found
            // one.
            if ((fornecedorObrigatorio = isFornecedorObrigatorio()) && !fornecedor_encontrado)
            {
                Util.mensagemAlerta("É necessário selecionar um fornecedor para a receita extra!");
                out = false;
            } else if (fornecedorObrigatorio && !isFornecedorAutorizado())
            {
                out = false;
            }
        }
        return out;
    }

    /**
     * Returns the listener that fechar will call, or null.
     */
    public Callback getCallback()
    {
        return callback;
    }

    /**
     * Sets the listener run after every close, whether by saving or by cancelling.
     */
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

 // Variables declaration - do not modify//GEN-BEGIN:variables
 private javax.swing.JButton btnCancelar;
 private javax.swing.JButton btnSalvarFechar;
 private javax.swing.JButton btnSalvarNovo;
 private javax.swing.JCheckBox chkRetencao;
 private javax.swing.JLabel jLabel15;
 private javax.swing.JLabel jLabel16;
 private javax.swing.JLabel jLabel17;
 private javax.swing.JLabel jLabel18;
 private javax.swing.JLabel jLabel19;
 private javax.swing.JLabel jLabel20;
 private javax.swing.JLabel jLabel21;
 private javax.swing.JLabel jLabel22;
 private javax.swing.JLabel jLabel30;
 private javax.swing.JPanel jPanel2;
 public componente.EddyLinkLabel labAjuda1;
 private javax.swing.JPanel pnlBaixo;
 private javax.swing.JPanel pnlCentro;
 private javax.swing.JPanel pnlFornecedor;
 private javax.swing.JScrollPane scrlHistorico;
 private javax.swing.JTextField txtCodConta;
 private componente.EddyNumericField txtCodFornecedor;
 private javax.swing.JTextField txtCodReceita;
 /**
  * Combo items hold different value shapes: an Object array for fichas, an Integer for accounts,
  * and the raw column value for agreements.
  */
 private javax.swing.JComboBox<Valor> txtConta;
 private javax.swing.JComboBox<Valor> txtConvenio;
 private componente.EddyFormattedTextField txtData;
 private javax.swing.JTextField txtFornecedor;
 private componente.EddyNumericField txtGuia;
 private javax.swing.JTextArea txtHistorico;
 private javax.swing.JComboBox<Valor> txtReceita;
 private componente.EddyNumericField txtValor;
 // End of variables declaration//GEN-END:variables
}
