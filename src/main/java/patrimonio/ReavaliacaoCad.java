/*
 * Swing form for a revaluation of patrimonial goods. It creates one PATRIMONIO_REAVALIACAO header
 * and one PATRIMONIO_REAVALIACAO_ITEM for each good the tombamento query returns, each with a
 * computed revalued amount. The user can then adjust those amounts by editing grid rows, by plate
 * range on the Lote tab, or by importing an .xls sheet. Grid edits go through the form's
 * ModeloCadastro transaction and persist only when Salvar & Fechar commits; lot and import updates
 * are sent through acesso without that transaction. The field id_reavaliacao links the pieces: it
 * stays 0 until a revaluation is loaded or generated, and the grid, lot, import and closing code
 * all filter by it. Closing a revaluation copies each item's revalued amount onto its good, and
 * reopening it copies the previous amount back.
 */
package patrimonio;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaPatrimonio;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ReavaliacaoCad extends ModeloCadastro
{

  /**
   * Builds two tabs. Inventário holds the header fields (process, date, notes), the list filter
   * checkbox, the item table's scroll pane, the generate and import buttons with an import
   * progress bar, and the save/close row. Lote holds the revalued value, the plate range and its
   * update button. Each listener only forwards to a private handler method of this class.
   */
  private void initComponents() {
//GEN-BEGIN:initComponents

        srclPrincipal = new javax.swing.JTabbedPane();
        pnlCentro = new javax.swing.JPanel();
        scrlItem = new javax.swing.JScrollPane();
        btnAdicionar = new javax.swing.JButton();
        cbLista = new javax.swing.JCheckBox();
        pnCabeçalho = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        txtData = new componente.EddyFormattedTextField();
        scpObservacao = new javax.swing.JScrollPane();
        jtaObservacao = new javax.swing.JTextArea();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        txtProcesso = new javax.swing.JTextField();
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        btnCancelar = new javax.swing.JButton();
        cbEncerrado = new javax.swing.JCheckBox();
        btnCancelar1 = new javax.swing.JButton();
        jSeparator5 = new javax.swing.JSeparator();
        btnAdicionar2 = new javax.swing.JButton();
        pbProgressoImp = new javax.swing.JProgressBar();
        lbProgressoImp = new javax.swing.JLabel();
        pnLote = new javax.swing.JPanel();
        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        jLabel3 = new javax.swing.JLabel();
        txtPlacaInicial = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        txtPlacaFinal = new javax.swing.JTextField();
        jSeparator8 = new javax.swing.JSeparator();
        btnAdicionar1 = new javax.swing.JButton();
        txtValor = new componente.EddyNumericField();
        jLabel6 = new javax.swing.JLabel();
        pbProgresso = new javax.swing.JProgressBar();

        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

        srclPrincipal.setBackground(new java.awt.Color(255, 255, 255));

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        scrlItem.setBackground(new java.awt.Color(250, 250, 250));

        btnAdicionar.setBackground(new java.awt.Color(255, 255, 255));
        btnAdicionar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAdicionar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png")));
        btnAdicionar.setMnemonic('A');
        // The F9 in the caption only names the shortcut; the key itself reaches preencherItem
        // through eventoF9 and through teclaPrecionada on the table.
        btnAdicionar.setText("Inserir Reavaliação - F9");
        btnAdicionar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAdicionarActionPerformed(evt);
            }
        });

        cbLista.setBackground(new java.awt.Color(255, 255, 255));
        // Toggling this reloads the grid. Checked shows every item of the revaluation; unchecked
        // shows only items still at zero that are not rated code 5 (INSERVÍVEL).
        cbLista.setText("Listar todos Bens Patrimoniais");
        cbLista.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbListaActionPerformed(evt);
            }
        });

        pnCabeçalho.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel15.setText("Observações:");

        // Day/month/year mask; btnAdicionar and salvar check the text with Util.isDate against the
        // database type reported by acesso.getSgbd().
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
        });

        jtaObservacao.setColumns(20);
        jtaObservacao.setRows(5);
        jtaObservacao.setName("");
        // On focus gain the handler only scrolls the central panel to bring the notes area into
        // view.
        jtaObservacao.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jtaObservacaoFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                jtaObservacaoFocusLost(evt);
            }
        });
        jtaObservacao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jtaObservacaoKeyPressed(evt);
            }
        });

        scpObservacao.setViewportView(jtaObservacao);

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel10.setText("Processo:");

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabel11.setText("Data:");

        txtProcesso.setFont(new java.awt.Font("Dialog", 0, 11));
        txtProcesso.setName("PROCESSO");
        txtProcesso.setPreferredSize(new java.awt.Dimension(67, 21));
        // Enter in the process field moves focus to the next component via proximoFoco; the date,
        // notes and value fields are wired the same way.
        txtProcesso.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtProcessoKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnCabeçalhoLayout = new org.jdesktop.layout.GroupLayout(pnCabeçalho);
        pnCabeçalho.setLayout(pnCabeçalhoLayout);
        pnCabeçalhoLayout.setHorizontalGroup(
            pnCabeçalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnCabeçalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnCabeçalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnCabeçalhoLayout.createSequentialGroup()
                        .add(jLabel15)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(scpObservacao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE))
                    .add(pnCabeçalhoLayout.createSequentialGroup()
                        .add(18, 18, 18)
                        .add(jLabel10)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 264, Short.MAX_VALUE)
                        .add(jLabel11)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 77, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnCabeçalhoLayout.setVerticalGroup(
            pnCabeçalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnCabeçalhoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnCabeçalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtData, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnCabeçalhoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnCabeçalhoLayout.createSequentialGroup()
                        .add(jLabel15)
                        .add(34, 34, 34))
                    .add(pnCabeçalhoLayout.createSequentialGroup()
                        .add(scpObservacao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE)
                        .addContainerGap())))
        );

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel8.setText("Inventário para Reavalição de Bens Patrimoniais");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(281, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        cbEncerrado.setBackground(new java.awt.Color(255, 255, 255));
        cbEncerrado.setFont(new java.awt.Font("Tahoma", 1, 11));
        cbEncerrado.setForeground(new java.awt.Color(51, 0, 51));
        // Changing this box writes nothing by itself. encerraReavaliacao compares it with the
        // loaded encerrado flag after Salvar & Fechar commits, and closes or reopens the
        // revaluation accordingly.
        cbEncerrado.setText("Encerrar Reavaliação");

        btnCancelar1.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar1.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar1.setMnemonic('C');
        // Asks whether to save, then commits or rolls back the form's transaction before closing.
        btnCancelar1.setText("Salvar & Fechar");
        btnCancelar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelar1ActionPerformed(evt);
            }
        });

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnAdicionar2.setBackground(new java.awt.Color(255, 255, 255));
        btnAdicionar2.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAdicionar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/localizar_16.png")));
        btnAdicionar2.setMnemonic('A');
        btnAdicionar2.setText("Importar Arquivo - F10");
        // Starts importarXls, which refuses to run until a revaluation id is set.
        btnAdicionar2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAdicionar2ActionPerformed(evt);
            }
        });

        // Hidden by the constructor; importarXls shows it, together with lbProgressoImp, only
        // while a sheet is being processed.
        pbProgressoImp.setFocusable(false);

        lbProgressoImp.setFont(new java.awt.Font("Dialog", 0, 9));
        lbProgressoImp.setText("Aguarde!");

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(9, 9, 9)
                .add(btnCancelar1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 166, Short.MAX_VALUE)
                .add(cbEncerrado)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(scrlItem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
                            .add(cbLista)
                            .add(pnCabeçalho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(15, 15, 15)))
                .add(0, 0, 0))
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnAdicionar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnAdicionar2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pbProgressoImp, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(lbProgressoImp)
                .add(18, 18, 18))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlTopo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnCabeçalho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbLista, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(scrlItem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(btnAdicionar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(btnAdicionar2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(lbProgressoImp)
                        .add(pbProgressoImp, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(btnCancelar)
                    .add(cbEncerrado)
                    .add(btnCancelar1))
                .addContainerGap())
        );

        // First tab: header, item grid and the generate, import and save actions.
        srclPrincipal.addTab("Inventário", pnlCentro);

        pnLote.setBackground(new java.awt.Color(255, 255, 255));

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel9.setText("Inserção de valores reavaliados por Lote");

        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopo1Layout = new org.jdesktop.layout.GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addContainerGap(318, Short.MAX_VALUE))
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        jLabel3.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel3.setForeground(new java.awt.Color(0, 0, 102));
        jLabel3.setText("Placa Inicial:");

        txtPlacaInicial.setFont(new java.awt.Font("Tahoma", 1, 11));
        txtPlacaInicial.setForeground(new java.awt.Color(0, 0, 102));
        txtPlacaInicial.setName("");
        txtPlacaInicial.setPreferredSize(new java.awt.Dimension(128, 21));
        txtPlacaInicial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtPlacaInicialActionPerformed(evt);
            }
        });
        txtPlacaInicial.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPlacaInicialFocusLost(evt);
            }
        });
        txtPlacaInicial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPlacaInicialKeyPressed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel4.setForeground(new java.awt.Color(0, 0, 102));
        jLabel4.setText("Placa Final:");

        txtPlacaFinal.setFont(new java.awt.Font("Tahoma", 1, 11));
        txtPlacaFinal.setForeground(new java.awt.Color(0, 0, 102));
        txtPlacaFinal.setName("");
        txtPlacaFinal.setPreferredSize(new java.awt.Dimension(128, 21));
        txtPlacaFinal.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPlacaFinalFocusLost(evt);
            }
        });
        txtPlacaFinal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPlacaFinalKeyPressed(evt);
            }
        });

        jSeparator8.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator8.setForeground(new java.awt.Color(0, 102, 0));

        btnAdicionar1.setBackground(new java.awt.Color(255, 255, 255));
        btnAdicionar1.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAdicionar1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/save_new.png")));
        btnAdicionar1.setMnemonic('A');
        // Applies one revalued value to every still-zero item in the plate range typed below,
        // through gerarLote.
        btnAdicionar1.setText("Atualizar Inventário");
        btnAdicionar1.setIconTextGap(1);
        btnAdicionar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAdicionar1ActionPerformed(evt);
            }
        });

        // btnAdicionar1 reads this text with Util.parseBrStrToDouble, so the typed value is
        // treated as Brazilian-formatted.
        txtValor.setDecimalFormat("0.00");
        txtValor.setFont(new java.awt.Font("Dialog", 0, 11));
        txtValor.setName("");
        txtValor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtValorActionPerformed(evt);
            }
        });
        txtValor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel6.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel6.setForeground(new java.awt.Color(51, 0, 0));
        jLabel6.setText("Vl. Reavaliado:");

        // Shown only while gerarLote runs; its maximum is set from the number of matching items
        // plus one.
        pbProgresso.setFocusable(false);

        org.jdesktop.layout.GroupLayout pnLoteLayout = new org.jdesktop.layout.GroupLayout(pnLote);
        pnLote.setLayout(pnLoteLayout);
        pnLoteLayout.setHorizontalGroup(
            pnLoteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTopo1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
            .add(pnLoteLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnAdicionar1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)
                .addContainerGap())
            .add(jSeparator8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
            .add(pnLoteLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnLoteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel6)
                    .add(jLabel3)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnLoteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtValor, 0, 77, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtPlacaInicial, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtPlacaFinal, 0, 0, Short.MAX_VALUE))
                .addContainerGap(384, Short.MAX_VALUE))
        );
        pnLoteLayout.setVerticalGroup(
            pnLoteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnLoteLayout.createSequentialGroup()
                .add(pnlTopo1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnLoteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE, false)
                    .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(10, 10, 10)
                .add(pnLoteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtPlacaInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnLoteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtPlacaFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 257, Short.MAX_VALUE)
                .add(jSeparator8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnLoteLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(btnAdicionar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pbProgresso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Second tab: bulk assignment of a revalued value by plate range.
        srclPrincipal.addTab("Lote", pnLote);

        add(srclPrincipal, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    private boolean inicioItem = true;
    /**
     * Id of the revaluation being shown. It stays 0 until iniciarCadastro loads an existing key or
     * gerarReavaliacao creates one. The lot update, the import and the close/reopen step all
     * refuse to run or do nothing while it is 0.
     */
    private int id_reavaliacao = 0;
    /**
     * ENCERRADO as it was when the form opened ('S' gives true). encerraReavaliacao compares it
     * with cbEncerrado to decide between closing and reopening, and alterarItem uses it to block
     * edits.
     */
    private boolean encerrado = false;
    
    /**
     * Optional listener that fechar notifies after the form closes.
     */
    private Callback callback;

    /**
     * Kept here as well as in the superclass because every query and update in this form goes
     * through it.
     */
    private Acesso acesso;

    /**
     * insercao when the form was opened without a key, alteracao when an existing revaluation was
     * loaded. preencherItem only generates in insercao.
     */
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Enter moves focus on; every other key is ignored here.
     */
    private void txtProcessoKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtProcessoKeyPressed
    {//GEN-HEADEREND:event_txtProcessoKeyPressed
       proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtProcessoKeyPressed

    private void txtDataKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtDataKeyPressed
    {//GEN-HEADEREND:event_txtDataKeyPressed
       proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDataKeyPressed

    private void jtaObservacaoKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_jtaObservacaoKeyPressed
    {//GEN-HEADEREND:event_jtaObservacaoKeyPressed
       proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_jtaObservacaoKeyPressed

    private void jtaObservacaoFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_jtaObservacaoFocusLost
    {//GEN-HEADEREND:event_jtaObservacaoFocusLost
    }//GEN-LAST:event_jtaObservacaoFocusLost

    private void jtaObservacaoFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_jtaObservacaoFocusGained
    {//GEN-HEADEREND:event_jtaObservacaoFocusGained
      // Scroll requests for both the text area and its scroll pane, so the notes block is brought
      // into view when it gets focus.
      pnlCentro.scrollRectToVisible(jtaObservacao.getBounds());
      pnlCentro.scrollRectToVisible(scpObservacao.getBounds());
    }//GEN-LAST:event_jtaObservacaoFocusGained

    private void formFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_formFocusGained
    {//GEN-HEADEREND:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
      // Closes through cancelar without committing or rolling back here.
      cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnAdicionarActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnAdicionarActionPerformed
    {//GEN-HEADEREND:event_btnAdicionarActionPerformed
      // The irreversibility prompt comes first, and the field checks run only after the user
      // confirms.
      if(Util.confirmado("Atenção, esta operação é irreversível. Continuar assim mesmo?"))
      {
        // An empty process number or an invalid date only shows an alert, and nothing is
        // generated.
        if(txtProcesso.getText().equals(""))
        {
          Util.mensagemAlerta("Preencha o número do processo da Reavaliação!");
        }else
        if(!Util.isDate(txtData.getText(), acesso.getSgbd()))
        {
          Util.mensagemAlerta("Preencha a data de Reavaliação corretamente!");
        }else
        {
          preencherItem();
        }
      }
    }//GEN-LAST:event_btnAdicionarActionPerformed

  /**
   * Entry point for generating a new revaluation, reached from the F9 button, eventoF9 and the
   * table's F9 key. It runs only in insertion mode, and only when no other revaluation is still
   * open. gerarReavaliacao does the work; its SQLException is only printed to the console, so a
   * failure there shows no dialog from this method.
   */
  private void preencherItem()
  {
    if(operacao == ModeloCadastro.TipoOperacao.insercao)
    {
      // Counts revaluations with ENCERRADO = 'N'; any count above zero blocks generation, so at
      // most one open revaluation is created from this form.
      String sql = "SELECT COUNT(ID_REAVALIACAO) FROM PATRIMONIO_REAVALIACAO WHERE ENCERRADO = 'N' ";

      EddyDataSource.Query qry = acesso.newQuery(sql);
      if(qry.next())
      {
        if(qry.getInt(1) > 0)
        {
          Util.mensagemAlerta("Atenção já existe uma Reavaliação em aberto. Verifique!");
        }else
        {
          try
          {
            gerarReavaliacao();
          }catch(SQLException ex){System.out.println(ex.getMessage());}
        }
      }else
      {
        // If the count query returns no row at all, generation goes ahead as if none were open.
        try
        {
            gerarReavaliacao();
        }catch(SQLException ex){System.out.println(ex.getMessage());}
      }
    }else
    {
      // A form opened on an existing revaluation (alteracao) can never generate a new one.
      Util.mensagemAlerta("Somente é possível gerar reavaliação em modo de inserção!");
    }
  }

  /**
   * Rebuilds the grid filter from the checkbox state and reloads the rows.
   */
  private void cbListaActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbListaActionPerformed
  {//GEN-HEADEREND:event_cbListaActionPerformed
      if(cbLista.isSelected())
      {
        // A blank filter leaves only the id condition, so every item of the revaluation is listed.
        String where = " ";

        preencherGridItem(where);
      }
      else
      {
        // The leading AND matters because preencherGridItem appends this text directly after its
        // id condition. With id 7 the query ends "WHERE I.ID_REAVALIACAO = 7 AND I.VL_REAVALIACAO
        // = 0 AND T.CONSERVACAO <> '5'  ORDER BY I.PLACA".
        String where = " AND I.VL_REAVALIACAO = 0 AND T.CONSERVACAO <> '5' ";

        preencherGridItem(where);
      }
  }//GEN-LAST:event_cbListaActionPerformed

  /**
   * Salvar & Fechar. Yes commits the pending grid edits, then runs the close/reopen step, then
   * closes. No rolls back and closes without running encerraReavaliacao, so a change of
   * cbEncerrado is dropped.
   */
  private void btnCancelar1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelar1ActionPerformed
  {//GEN-HEADEREND:event_btnCancelar1ActionPerformed
      if(Util.confirmado("Deseja salvar alterações realizadas?"))
      {
           try
           {
             // The commit runs before encerraReavaliacao so the grid's VL_REAVALIACAO changes are
             // already stored when atualizaBens reads the items with a new query.
             getTransacao().commit();

             encerraReavaliacao();
             fechar();

           }catch(SQLException ex){ex.printStackTrace();Util.mensagemAlerta("Falha ao atualizar valor da reavaliado!");}
      }else
      {
        try
        {
          // Discards the VL_REAVALIACAO updates that salvarItem queued on the form's transaction.
          getTransacao().rollback();
          
          fechar();

        }catch(SQLException ex){ex.printStackTrace();Util.mensagemAlerta("Falha ao atualizar valor da reavaliado!");}
      }
  }//GEN-LAST:event_btnCancelar1ActionPerformed

  private void txtPlacaInicialActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_txtPlacaInicialActionPerformed
  {//GEN-HEADEREND:event_txtPlacaInicialActionPerformed
  }//GEN-LAST:event_txtPlacaInicialActionPerformed

  private void txtPlacaInicialFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtPlacaInicialFocusLost
  {//GEN-HEADEREND:event_txtPlacaInicialFocusLost
  }//GEN-LAST:event_txtPlacaInicialFocusLost

  private void txtPlacaInicialKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtPlacaInicialKeyPressed
  {//GEN-HEADEREND:event_txtPlacaInicialKeyPressed
  }//GEN-LAST:event_txtPlacaInicialKeyPressed

  private void txtPlacaFinalFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtPlacaFinalFocusLost
  {//GEN-HEADEREND:event_txtPlacaFinalFocusLost
  }//GEN-LAST:event_txtPlacaFinalFocusLost

  private void txtPlacaFinalKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtPlacaFinalKeyPressed
  {//GEN-HEADEREND:event_txtPlacaFinalKeyPressed
  }//GEN-LAST:event_txtPlacaFinalKeyPressed

  /**
   * Lot update. It requires, in this order: a loaded revaluation, both plate fields filled, a
   * start plate strictly below the end plate, and a value. Only after a confirmation prompt does
   * it hand the raw plate texts and the parsed value to gerarLote.
   */
  private void btnAdicionar1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnAdicionar1ActionPerformed
  {//GEN-HEADEREND:event_btnAdicionar1ActionPerformed
    int p_inicial = 0;
    int p_final = 0;

    // Plate numbers are parsed with Util.extrairInteiro only for the order check; gerarLote parses
    // the same texts again for its BETWEEN.
    p_inicial = Util.extrairInteiro(txtPlacaInicial.getText());
    p_final = Util.extrairInteiro(txtPlacaFinal.getText());

    if(id_reavaliacao > 0)
    {
        // Emptiness is tested on the raw text, not on the parsed numbers.
        if(txtPlacaInicial.getText().length() != 0 && txtPlacaFinal.getText().length() != 0)
        {
          // The test is strict, so a one-plate range such as 100 to 100 is refused even though the
          // later BETWEEN would include both ends.
          if(p_inicial < p_final)
          {
            if(txtValor.getText().length() != 0)
            {
              if(Util.confirmado("Atenção, esta operação é irreversível. Continuar assim mesmo?"))
              {
                // The confirmed value is parsed with Util.parseBrStrToDouble and applied unchanged
                // to every matching item.
                double vl_reav = Util.parseBrStrToDouble(txtValor.getText());

                gerarLote(txtPlacaInicial.getText(), txtPlacaFinal.getText(), vl_reav);
              }
            }else
            {
              Util.mensagemAlerta("Preencha o valor da reavaliação!");
            }
          }else
          {
            Util.mensagemAlerta("A placa inicial não pode ser maior ou igual à placa final!!");
          }
        }else
        {
          Util.mensagemAlerta("Selecione a placa inicial e final corretamente!");
        }
      }else
      {
        Util.mensagemAlerta("Insira uma reavaliação!");
      }
  }//GEN-LAST:event_btnAdicionar1ActionPerformed

  private void txtValorActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_txtValorActionPerformed
  {//GEN-HEADEREND:event_txtValorActionPerformed
  }//GEN-LAST:event_txtValorActionPerformed

  private void txtValorKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtValorKeyPressed
  {//GEN-HEADEREND:event_txtValorKeyPressed
      // Enter in the value field moves focus to the next component.
      proximoFoco(evt.getKeyChar());
  }//GEN-LAST:event_txtValorKeyPressed

  private void btnAdicionar2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnAdicionar2ActionPerformed
  {//GEN-HEADEREND:event_btnAdicionar2ActionPerformed
    // Import from a spreadsheet; all checks and the worker thread live in importarXls.
    importarXls();
  }//GEN-LAST:event_btnAdicionar2ActionPerformed


    private javax.swing.JButton btnAdicionar;
    private javax.swing.JButton btnAdicionar1;
    private javax.swing.JButton btnAdicionar2;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnCancelar1;
    private javax.swing.JCheckBox cbEncerrado;
    private javax.swing.JCheckBox cbLista;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JSeparator jSeparator8;
    private javax.swing.JTextArea jtaObservacao;
    private javax.swing.JLabel lbProgressoImp;
    private javax.swing.JProgressBar pbProgresso;
    private javax.swing.JProgressBar pbProgressoImp;
    private javax.swing.JPanel pnCabeçalho;
    private javax.swing.JPanel pnLote;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JPanel pnlTopo1;
    private javax.swing.JScrollPane scpObservacao;
    private javax.swing.JScrollPane scrlItem;
    private javax.swing.JTabbedPane srclPrincipal;
    private componente.EddyFormattedTextField txtData;
    private javax.swing.JTextField txtPlacaFinal;
    private javax.swing.JTextField txtPlacaInicial;
    private javax.swing.JTextField txtProcesso;
    private componente.EddyNumericField txtValor;

    /**
     * Switches the form to read-only after informing the user. From then on alterarItem,
     * inserirItem and salvarItem return early, so the grid cannot be edited or saved.
     */
    public void setSomenteLeitura(String msg)
    {
        JOptionPane.showMessageDialog(this, msg + " Modo somente-leitura.", "Informação", JOptionPane.INFORMATION_MESSAGE);

        this.somenteLeitura = true;
    }
    /**
     * Read-only flag set by setSomenteLeitura; false by default.
     */
    private boolean somenteLeitura = false;
    
    /**
     * Modal progress dialog shared by gerarReavaliacao and atualizaBens. Each creates a new one
     * and disposes it when done.
     */
    private DlgProgresso progress;
    /**
     * Opens the form on an existing revaluation when valorChavePrimaria holds its id, or for
     * creating one when it is null.
     */
    public ReavaliacaoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);

        this.acesso = acesso;
        
        // The order matters. initComponents creates scrlItem, which iniciarTabela fills with the
        // table. iniciarTabela creates dadosItem, which iniciarCadastro clears and loads for an
        // existing key.
        initComponents();
        iniciarTabela();
        iniciarCadastro(valorChavePrimaria);
        // The progress bars and their label start hidden; gerarLote and importarXls show them only
        // while they run.
        pbProgresso.setVisible(false);
        pbProgressoImp.setVisible(false);
        lbProgressoImp.setVisible(false);
    }

    /**
     * Binds the form to PATRIMONIO_REAVALIACAO with ID_REAVALIACAO as the integer key and chooses
     * the mode. With a null key the form is left empty for generation. Otherwise it loads the
     * ENCERRADO flag, the header fields and the grid, and ends in navigation mode.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        setTabela("PATRIMONIO_REAVALIACAO");
        
        getChavePrimaria().addCampo("ID_REAVALIACAO", Types.INTEGER, null);
        setValor(valorChavePrimaria);
        
        // Registers the central panel with ModeloCadastro.
        addContainer(pnlCentro);

        iniciarCases();

        if(valorChavePrimaria == null)
        {
          operacao = TipoOperacao.insercao;
        }
        else
        {
          // The key value is concatenated straight into the SQL, so it must be the numeric id
          // text.
          String sql = "SELECT ENCERRADO FROM PATRIMONIO_REAVALIACAO WHERE ID_REAVALIACAO = "+valorChavePrimaria[0];
          EddyDataSource.Query qry = acesso.newQuery(sql);

          if(qry.next())
          {
            // Only 'S' marks the revaluation as closed; any other value leaves both cbEncerrado
            // and encerrado false.
            if(qry.getString("ENCERRADO").equals("S"))
            {
              cbEncerrado.setSelected(true);
              encerrado = true;
            }
          }

          operacao = TipoOperacao.alteracao;
          // The string key becomes the int id that every later query filters by.
          id_reavaliacao = Util.extrairInteiro(valorChavePrimaria[0]);
          
          // Empties the table model before preencherCampos and preencherGridItem load the stored
          // header and items.
          dadosItem.clearRows(false);
          preencherCampos();
          
          // cbLista is still unchecked when the form opens, so the grid normally starts with only
          // zero-valued items that are not code 5.
          String where = " AND I.VL_REAVALIACAO = 0 AND T.CONSERVACAO <> '5'";
          if(cbLista.isSelected())
            where = "";
          
          preencherGridItem(where);
          // Leaves the grid in navigation mode so a key press on a row starts alterarItem.
          alterarStatusGrid(StatusGrid.NAVEGACAO);
          
        }
    }


    private KeyListener maiusculo = new KeyListener()
    {
        public void keyPressed(KeyEvent e) {}
        public void keyTyped(KeyEvent e) {}

        public void keyReleased(KeyEvent e)
        {
            JTextField source = (JTextField)e.getSource();
            String data = source.getText();
            source.setText("");
            source.validate();

            data = data.toUpperCase();
            source.setText(data);
            source.validate();
        }

    };
    
    private void iniciarCases() {
    }

    /**
     * Closes without touching the transaction; Salvar & Fechar is the path that commits or rolls
     * back.
     */
    private void cancelar() {
        fechar();
    }

    public void salvarRegistro(boolean inserirNovo)
    {
        
    }

    private void novoRegistro() {
        operacao = TipoOperacao.insercao;

        setValor(null);
        Util.limparCampos(this.pnlCentro);
        

        novaTransacao();
        txtProcesso.requestFocus();

    }

    /**
     * Runs the superclass close first, then notifies the callback if one was set, so the caller is
     * told after the form has closed.
     */
    @Override
    public void fechar() {
        super.fechar();
        
        if (callback != null)
            callback.acao();
    }
    
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Moves keyboard focus from the current focus owner to the next component when the key
     * character is Enter ('\n'). Other keys do nothing.
     */
    private void proximoFoco(char tecla)
    {
        if(tecla == '\n')
        {
          // The cast assumes this panel's top-level ancestor is a Window, which also provides the
          // focus owner.
          Component c = ((Window)getTopLevelAncestor()).getFocusOwner();
          c.transferFocus();
        }
    }

    /**
     * Loads the revaluation's items into the grid. The query is grid_sql plus the id condition,
     * the extra where text and an ordering by plate; the raw values are then turned into display
     * text by aposPreencherGrid. With id 7 and a blank filter the tail reads "WHERE
     * I.ID_REAVALIACAO = 7 ORDER BY I.PLACA".
     */
    private void preencherGridItem(String where)
    {
        String sql = grid_sql +
                    "WHERE I.ID_REAVALIACAO = "+id_reavaliacao+
                        where +
                    " ORDER BY I.PLACA";

        System.out.println("SQL para buscar itens: " + sql);

        // A new key vector is filled alongside the rows, so index n in chaveValorItem matches grid
        // row n; salvarItem depends on that pairing.
        chaveValorItem = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, dadosItem, sql, chaveItem, chaveValorItem);
        // Formatting must follow the load because it reads the raw database values from the cells
        // and overwrites them in place.
        aposPreencherGrid();
        // An empty result goes to inserirItem(), which passes forcado false and therefore returns
        // without adding a blank row. Otherwise the grid enters navigation mode.
        if (dadosItem.getRowCount() == 0)
        {
            inserirItem();
        }
        else
        {
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        }
    }

    /**
     * Turns each loaded row's raw values into display text in place. Dates become Brazilian
     * format, conservation codes become words, amounts become "R$ #,##0.00" text, and the material
     * id is masked as ###.####. It also colours rows: code 5 rows get one foreground colour, and
     * rows that are not code 5 with a zero revalued amount get red. alterarItem and salvarItem
     * later read these formatted strings back.
     */
    private void aposPreencherGrid()
    {
      for(int i = 0; i < dadosItem.getRowCount(); i++)
      {
        Object oldValue = dadosItem.getCellAt(i, 0).getData();
            Util.extrairInteiro(oldValue);

        oldValue = dadosItem.getCellAt(i, 1).getData();
            // Column 1 holds the incorporation date; it is assumed non-null here because its
            // toString is called directly.
            String data = Util.parseSqlToBrDate(oldValue.toString());
            dadosItem.setValueAt(data, i, 1);
            dadosItem.fireTableCellUpdated(i, 1);

            oldValue = dadosItem.getCellAt(i, 2).getData();    
            // Codes 1 to 4 become EXCELENTE, BOM, REGULAR and RUIM. Code 5 becomes INSERVÍVEL and
            // also changes the row colour; any other code is left as stored.
            String conservacao = Util.extrairStr(oldValue);            
            if(conservacao.equals("1"))
                dadosItem.setValueAt("EXCELENTE", i, 2);
            if(conservacao.equals("2"))                
                dadosItem.setValueAt("BOM", i, 2);
            if(conservacao.equals("3"))                
                dadosItem.setValueAt("REGULAR", i, 2);
            if(conservacao.equals("4"))
                dadosItem.setValueAt("RUIM", i, 2);
            if(conservacao.equals("5"))
            {
                dadosItem.setValueAt("INSERVÍVEL", i, 2);
                dadosItem.getRow(i).setRowForeground(new Color(153, 153, 0));
            }

            oldValue = dadosItem.getCellAt(i, 3).getData();            
            // Column 3 (current value) is parsed with Double.parseDouble on the raw text, so it
            // must hold a plain number at this point.
            dadosItem.setValueAt(Util.formatar("R$ #,##0.00", Double.parseDouble(oldValue.toString())), i, 3);
            dadosItem.fireTableCellUpdated(i, 3);

            String id_material = Util.extrairStr(dadosItem.getCellAt(i, 6).getData());
            // Column 6 gets the material-id mask; for example a seven-character id is shown as
            // three characters, a dot, then four characters.
            dadosItem.setValueAt(Util.mascarar("###.####", id_material), i, 6);
            dadosItem.fireTableCellUpdated(i, 6);

            // Column 9 (RCMS date) may be empty because gerarReavaliacao omits DATA_RCMS when no
            // quotation was found, so it is converted only when present.
            oldValue = dadosItem.getCellAt(i, 9).getData();
            String data_rcms = Util.extrairStr(oldValue);            
            if(!data_rcms.equals(""))
            {
              dadosItem.setValueAt(Util.parseSqlToBrDate(oldValue.toString()), i, 9);
              dadosItem.fireTableCellUpdated(i, 9);
            }

            // Columns 10 to 12 hold the three quotations, all formatted as currency.
            oldValue = dadosItem.getCellAt(i, 10).getData();            
            dadosItem.setValueAt(Util.formatar("R$ #,##0.00", Double.parseDouble(oldValue.toString())), i, 10);
            dadosItem.fireTableCellUpdated(i, 10);
            oldValue = dadosItem.getCellAt(i, 11).getData();            
            dadosItem.setValueAt(Util.formatar("R$ #,##0.00", Double.parseDouble(oldValue.toString())), i, 11);
            dadosItem.fireTableCellUpdated(i, 11);

            oldValue = dadosItem.getCellAt(i, 12).getData();            
            dadosItem.setValueAt(Util.formatar("R$ #,##0.00", Double.parseDouble(oldValue.toString())), i, 12);
            dadosItem.fireTableCellUpdated(i, 12);

            // Column 13 (stock-entry date) is optional for the same reason as the RCMS date.
            oldValue = dadosItem.getCellAt(i, 13).getData();
            String data_almox = Util.extrairStr(oldValue);
            if(!data_almox.equals(""))
            {
              dadosItem.setValueAt(Util.parseSqlToBrDate(oldValue.toString()), i, 13);
              dadosItem.fireTableCellUpdated(i, 13);
            }
            // Column 14 is formatted as currency too.
            oldValue = dadosItem.getCellAt(i, 14).getData();            
            dadosItem.setValueAt(Util.formatar("R$ #,##0.00", Double.parseDouble(oldValue.toString())), i, 14);
            dadosItem.fireTableCellUpdated(i, 14);

            // Column 16 is the revalued amount. After formatting, a zero amount reads "R$ 0,00",
            // which is the text alterarItem compares against.
            oldValue = dadosItem.getCellAt(i, 16).getData();            
            dadosItem.setValueAt(Util.formatar("R$ #,##0.00", Double.parseDouble(oldValue.toString())), i, 16);
            // The numeric test uses the raw value captured before the cell was overwritten with
            // its formatted text.
            double vl_r = Util.extrairDouble(oldValue);
            if(!conservacao.equals("5") && vl_r == 0.0 )
            {
              dadosItem.getRow(i).setRowForeground(new Color(249, 0, 0));
            }
            dadosItem.fireTableCellUpdated(i, 16);
      }
      // A full data-changed event follows the per-cell events so the table repaints the new row
      // colours as well.
      dadosItem.fireTableDataChanged();
    }

    /**
     * Builds a whole new revaluation. It inserts the header and commits it on its own. Then, for
     * each good in the tombamento query, it looks up the latest purchase-request quotations and
     * the latest stock entry for the good's material, picks the revalued amount, and inserts one
     * item row. A second commit stores the items, makes the new id current and reloads the full
     * grid. The header and item ids come from MAX + 1 unless the database is SQL Server.
     */
    private void gerarReavaliacao() throws SQLException
    {
      // The dialog is painted at once with update(getGraphics()) because the loop below runs on
      // the calling thread.
      progress = new DlgProgresso((java.awt.Frame) getTopLevelAncestor());
      progress.getLabel().setText("Gerando Inventário para Reavaliação...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      progress.update(progress.getGraphics());


      // Groups by plate (GROUP BY 2), so the number of result rows is the number of distinct
      // plates; that row count becomes the progress maximum.
      String sql_count = " SELECT DISTINCT COUNT(P.PLACA), P.PLACA FROM "
                       + "patrimonio_tombamento P "
                       + " INNER JOIN estoque_material M ON M.ID_MATERIAL = P.ID_MATERIAL "
                       + " INNER JOIN patrimonio_setor S ON S.ID_SETOR = P.ID_SETOR "
                       + " WHERE P.SITUACAO <> 'E' "
                       + " GROUP BY 2 ";

      EddyDataSource.Query qry_c = acesso.newQuery(sql_count);
      progress.setMaxProgress(qry_c.getRowCount()*1);

      String conservacao = "";
      double vl_reavaliado = 0.0;
      int id_reav = 0;
      int id_reav_item = 0;

      // The next header id is the current maximum plus one; for example, a maximum of 6 gives 7.
      String sql_max = " SELECT MAX(ID_REAVALIACAO) FROM PATRIMONIO_REAVALIACAO ";
      EddyDataSource.Query qry_max = acesso.newQuery(sql_max);
      if(qry_max.next())
      {
        id_reav = qry_max.getInt(1) + 1;
      }

      // The item counter starts at the current maximum and is incremented before each insert. With
      // a maximum of 120, the first new item gets 121.
      String sql_max_item = " SELECT MAX(ID_REAVALIACAO_ITEM) FROM PATRIMONIO_REAVALIACAO_ITEM ";
      EddyDataSource.Query qry_max_item = acesso.newQuery(sql_max_item);
      if(qry_max_item.next())
      {
        id_reav_item = qry_max_item.getInt(1);
      }

      // On SQL Server the id column and its value are left out, so the database assigns the key;
      // elsewhere id_reav is written explicitly.
      String insert_reavaliacao = " INSERT INTO PATRIMONIO_REAVALIACAO "
              + " (" + ((acesso.isSqlServer()) ? "" : "ID_REAVALIACAO, ") + "DATA, PROCESSO, OBS, USUARIO,  ENCERRADO)"
              + " VALUES (" + ((acesso.isSqlServer()) ? "" : id_reav + ", ") + Util.quotarStr(Util.brToJavaDate(txtData.getText())) + ", " + Util.quotarStr(txtProcesso.getText()) + ", "
              + Util.quotarStr(jtaObservacao.getText()) + ", " + Util.quotarStr(GlobalPatrimonio.Usuario.login) + ", 'N')";

      System.out.println(insert_reavaliacao + "/n");

      // Goes through the form's transaction and is committed right below, before any item is
      // inserted.
      acesso.executarUpdate(getTransacao(), insert_reavaliacao);

      try
      {
        // Because the header is committed first, a failure while inserting items leaves a header
        // behind. A failed commit is only reported, and the item loop still runs.
        getTransacao().commit();
      }catch(SQLException ex){ex.printStackTrace();Util.mensagemAlerta("Falha ao gerar cabeçalho do inventário!");}

      // Same goods as the count query, in plate order; each row drives one item insert.
      String sql = " SELECT DISTINCT P.PLACA, P.DT_CADASTRO, P.CONSERVACAO, P.ID_SETOR AS SETOR_S, P.VALOR_ATUAL,  "
                 + " P.ID_MATERIAL, M.NOME, S.ID_PARENTE AS SETOR_P, P.AQUISICAO, P.ID_EMPENHO, P.ID_TOMBAMENTO FROM "
                 + "patrimonio_tombamento P "
                 + " INNER JOIN estoque_material M ON M.ID_MATERIAL = P.ID_MATERIAL "
                 + " INNER JOIN patrimonio_setor S ON S.ID_SETOR = P.ID_SETOR "
                 + " WHERE P.SITUACAO <> 'E' "
                 + " ORDER BY P.PLACA ";

      EddyDataSource.Query qry = acesso.newQuery(sql);

      int i = 0;
      while(qry.next())
      {
        // Progress is set before the counter is incremented, so the bar shows the number of rows
        // already finished.
        progress.setProgress(i);
        i++;
        if(qry.getString("CONSERVACAO").equals("1"))
          conservacao = "EXCELENTE";
        if(qry.getString("CONSERVACAO").equals("2"))
          conservacao = "BOM";
        if(qry.getString("CONSERVACAO").equals("3"))
          conservacao = "REGULAR";
        if(qry.getString("CONSERVACAO").equals("4"))
          conservacao = "RUIM";
        if(qry.getString("CONSERVACAO").equals("5"))
          conservacao = "INSERVÍVEL";

        // Quotations for this material in the current Orgao, taken only from the requests on the
        // latest request date. VALOR is the supplier's item value divided by the item quantity,
        // and ORDER BY 3 sorts by that unit price, lowest first.
        String sql_rcms = " select R.ID_RCMS, RI.ID_MATERIAL, (RFI.VALOR / RI.quantidade) AS VALOR, R.DATA AS DATA_RCMS FROM "
                        + "RCMS R "
                        + " INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS AND RI.ID_ORGAO = R.ID_ORGAO AND RI.id_exercicio = R.ID_EXERCICIO "
                        + " INNER JOIN rcms_fornece_item RFI ON RFI.ID_REGRCMS = RI.ID_REGRCMS "
                        + " WHERE RI.id_material = "+Util.quotarStr(qry.getString("ID_MATERIAL"))
                        + " AND R.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)
                        + " AND R.DATA = (SELECT MAX(RR.DATA) FROM RCMS RR "
                        + " INNER JOIN RCMS_ITEM RRI ON RRI.ID_RCMS = RR.ID_RCMS AND RRI.ID_ORGAO = RR.ID_ORGAO AND RRI.id_exercicio = RR.ID_EXERCICIO "
                        + " WHERE RRI.id_material = "+Util.quotarStr(qry.getString("ID_MATERIAL"))
                        + " AND RR.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" )"
                        + " ORDER BY 3 ";

        double vl1 = 0.0, vl2 = 0.0, vl3 = 0.0;
        int rcms = 0;
        String data_rcms = "";
        EddyDataSource.Query qry_rcms = acesso.newQuery(sql_rcms);
        int count = qry_rcms.getRowCount();
        // A single quotation fills only vl1, the request number and its date.
        if(count == 1)
        {
          qry_rcms.next();
          rcms = qry_rcms.getInt("ID_RCMS");
          data_rcms = Util.parseSqlToBrDate(qry_rcms.getString("DATA_RCMS"));
          vl1 = qry_rcms.getDouble("VALOR");
        }else
        {
          // With several rows the loop advances the cursor inside its body so that up to three
          // positive unit prices land in vl1, vl2 and vl3, in ascending order. The request id and
          // date kept are from the row read at the top of the last pass.
          while(qry_rcms.next())
          {
            rcms = qry_rcms.getInt("ID_RCMS");
            data_rcms = Util.parseSqlToBrDate(qry_rcms.getString("DATA_RCMS"));
            if(qry_rcms.getDouble("VALOR") > 0)
            {
              vl1 = qry_rcms.getDouble("VALOR");
              qry_rcms.next();
            }
            if(qry_rcms.getDouble("VALOR") > 0)
            {
              vl2 = qry_rcms.getDouble("VALOR");
              qry_rcms.next();
            }
            if(qry_rcms.getDouble("VALOR") > 0)
              vl3 = qry_rcms.getDouble("VALOR");
          }
        }

        // Stock entries (ENTRADA = 'S') of this material in the current Orgao, restricted to the
        // latest entry date.
        String sql_almox = " select MO.DATA, MI.ID_MATERIAL, MI.VL_UNITARIO, MO.ID_FORNECEDOR FROM "
                         + "ESTOQUE_MOVIMENTO MO "
                         + " INNER JOIN ESTOQUE_MOVIMENTO_ITEM MI ON MI.ID_MOVIMENTO = MO.ID_MOVIMENTO "
                         + " WHERE MI.id_material = "+Util.quotarStr(qry.getString("ID_MATERIAL"))
                         + " AND MO.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)
                         + " AND MO.ENTRADA = 'S'"
                         + " AND MO.DATA = (SELECT MAX(MMO.DATA) FROM ESTOQUE_MOVIMENTO MMO "
                         + " INNER JOIN ESTOQUE_MOVIMENTO_ITEM MMI ON MMI.ID_MOVIMENTO = MMO.ID_MOVIMENTO "
                         + " WHERE MMO.ENTRADA = 'S' AND MMI.id_material = "+Util.quotarStr(qry.getString("ID_MATERIAL"))
                         + " AND MMO.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" )";

        // The revalued amount below is chosen in this order. Code 5 goods get 0. Otherwise the
        // current value is kept when the good was registered on or after a fixed cutoff date,
        // AQUISICAO is "1" and it has a positive empenho id; a missing registration date counts as
        // today. Failing that, the stock-entry unit value is used if positive, then the lowest
        // quotation vl1 if positive, else 0. Example: a code 3 good registered before the cutoff,
        // with a stock value of 150 and vl1 of 120, gets 150.
        double vl_almox = 0.0;
        String data_almox = "";
        int fornecedor = 0;
        EddyDataSource.Query qry_almox = acesso.newQuery(sql_almox);
        // Only the first returned row is read, so when several entries share the latest date,
        // whichever comes first supplies the date, supplier and unit value.
        if(qry_almox.next())
        {
          data_almox = Util.parseSqlToBrDate(qry_almox.getString("DATA"));
          fornecedor = qry_almox.getInt("ID_FORNECEDOR");
          // A zero or negative unit value leaves vl_almox at 0, so that source is skipped in the
          // choice of amount.
          if(qry_almox.getDouble("VL_UNITARIO") > 0)
            vl_almox = qry_almox.getDouble("VL_UNITARIO");
        }
        
        //Cálculo do Valor Reavaliado
        if(qry.getString("CONSERVACAO").equals("5"))
          vl_reavaliado = 0.00;
        
        else 
          if((qry.getDate("DT_CADASTRO") != null ? qry.getDate("DT_CADASTRO") : new Date()).getTime() >= Util.parseBrStrToDate("01/01/2010").getTime() && qry.getString("AQUISICAO").equals("1") && qry.getInt("ID_EMPENHO") > 0 && !qry.getString("ID_EMPENHO").equals("") )
             vl_reavaliado = qry.getDouble("VALOR_ATUAL");
               
                 else
                   if(vl_almox > 0)        
                      vl_reavaliado = vl_almox;
                   else 
                      if(vl1 > 0)
                         vl_reavaliado = vl1;
                      else                
                          vl_reavaliado = 0.00;                                        
        
        // Incremented even on SQL Server, where the value is not written.
        id_reav_item += 1;

        // The optional date columns are added in pairs: a column name and its value are either
        // both inserted or both left out. For example, with no stock entry both ins_dt_almox
        // strings stay empty and DATA_ALMOX is omitted from the insert.
        String ins_dt_rcms1 = "", ins_dt_rcms2 = "", ins_dt_almox1 = "", ins_dt_almox2 = "";
        if(!data_rcms.equals(""))
        {
          ins_dt_rcms1 = ", DATA_RCMS ";
          ins_dt_rcms2 = Util.quotarStr(Util.brToJavaDate(data_rcms)) + ", ";
        }
        if(!data_almox.equals(""))
        {
          ins_dt_almox1 = ", DATA_ALMOX ";
          ins_dt_almox2 = Util.quotarStr(Util.brToJavaDate(data_almox)) + ", ";
        }
        // VL_ANTERIOR stores the good's current value, and atualizaBens restores it when a closed
        // revaluation is reopened. VL_REAVALIACAO is the amount chosen above.
        String insert_reavaliacao_item = " INSERT INTO PATRIMONIO_REAVALIACAO_ITEM "
                + " (" + ((acesso.isSqlServer()) ? "" : "ID_REAVALIACAO_ITEM, ") + "ID_REAVALIACAO, ID_TOMBAMENTO, ID_MATERIAL, ID_FORNECEDOR, PLACA, "
                + " ID_RCMS " + ins_dt_rcms1 + " , RCMS_COTACAO1, RCMS_COTACAO2, RCMS_COTACAO3"+ins_dt_almox1+", ALMOX_VL_ENTRADA, VL_ANTERIOR, VL_REAVALIACAO, USUARIO )"
                + " VALUES ("+ ((acesso.isSqlServer()) ? "" : id_reav_item + ", ") + id_reav + ", " + qry.getInt("ID_TOMBAMENTO") + ", " + Util.quotarStr(qry.getString("ID_MATERIAL")) + ", "
                + fornecedor + ", " + qry.getInt("PLACA") + ", " + rcms + ", " + ins_dt_rcms2
                + vl1 + ", " + vl2 + ", " + vl3 + ", " + ins_dt_almox2
                + vl_almox + ", " + qry.getDouble("VALOR_ATUAL") + ", " + vl_reavaliado + ", "+Util.quotarStr(GlobalPatrimonio.Usuario.login)
                + ")";


        System.out.println(insert_reavaliacao_item);

        acesso.executarUpdate(getTransacao(), insert_reavaliacao_item);

        // On SQL Server the connection turns IDENTITY_INSERT off after each item; a failure there
        // is rethrown as a new SQLException, which ends generation before the final commit.
        if(acesso.isSqlServer())
        {
          try
          {
            acesso.getEddyConexao().createEddyStatement().execute("SET IDENTITY_INSERT PATRIMONIO_REAVALIACAO_ITEM OFF", false);
          }
          catch (SQLException ex)
          {
            throw new SQLException("Erro ao setar valor de IDENTITY_INSERT OFF na tabela de itens de reavaliação");
          }
        }
      }
      try
      {
        // The second commit stores all item rows together.
        getTransacao().commit();
        Util.mensagemAlerta("Inventário gerado com sucesso!");

        // Making the new id current is what enables the lot, import and close features for this
        // revaluation.
        this.id_reavaliacao = id_reav;
        // The checkbox and the blank filter both ask for every item, so the freshly generated grid
        // shows all goods.
        cbLista.setSelected(true);
        preencherGridItem("");


        progress.dispose();
      }catch(SQLException ex){ex.printStackTrace();Util.mensagemAlerta("Falha ao gerar inventário!");progress.dispose();}
    }

    /**
     * Loads the stored date, process and notes of the current revaluation into the header fields;
     * the date is converted to Brazilian format for the masked field.
     */
    private void preencherCampos()
    {
      String sql = "SELECT DATA, PROCESSO, OBS FROM PATRIMONIO_REAVALIACAO WHERE ID_REAVALIACAO = "+id_reavaliacao;
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if(qry.next())
      {
        txtData.setText(Util.parseSqlToBrDate(qry.getString("DATA")));
        txtProcesso.setText(qry.getString("PROCESSO"));

        jtaObservacao.setText(qry.getString("OBS"));
      }
    }

    /**
     * Runs after Salvar & Fechar has committed and acts only when a revaluation is loaded and
     * cbEncerrado differs from the flag read at load time. Checked and not yet closed: after
     * confirmation, copy each revalued amount onto its good and mark the revaluation 'S'.
     * Unchecked but closed at load: after confirmation, restore each previous amount and mark it
     * 'N'. The updates run through acesso.executarSQL without the form's transaction.
     */
    private void encerraReavaliacao()
    {
      String sql;

      if(id_reavaliacao > 0)
      {
        if(cbEncerrado.isSelected() && !encerrado)
        {
         if(Util.confirmado("Confirma encerramento da Reavaliação?"))
         {
           // The goods are updated before the flag, so a revaluation is marked closed only after
           // the copy loop has run through every item.
           atualizaBens(false);

           sql = "UPDATE PATRIMONIO_REAVALIACAO SET ENCERRADO = 'S' "
                 +" WHERE ID_REAVALIACAO = "+id_reavaliacao;
           System.out.println("UPDATE para encerrar reavaliacao: "+sql);
           acesso.executarSQL(sql);
         }
        }else
        {
          if(!cbEncerrado.isSelected() && encerrado)
          {
            if(Util.confirmado("Confirma estorno da Reavaliação?"))
            {
              // true selects VL_ANTERIOR, putting back the value each good had when the items were
              // generated.
              atualizaBens(true);

              sql = "UPDATE PATRIMONIO_REAVALIACAO SET ENCERRADO = 'N' "
                     +" WHERE ID_REAVALIACAO = "+id_reavaliacao;
              System.out.println("UPDATE para estornar reavaliacao: "+sql);
              acesso.executarSQL(sql);
            }
          }
        }
      }

    }
    
    /**
     * Writes one amount per item of the current revaluation onto its good: VL_ANTERIOR when
     * estorno is true, VL_REAVALIACAO otherwise. Failures are reported per plate and the loop
     * carries on, so some goods can end up updated and others not. Progress is shown in a new
     * modal dialog that is disposed at the end.
     */
    private void atualizaBens(boolean estorno)
    {
      progress = new DlgProgresso((java.awt.Frame) getTopLevelAncestor());
      progress.getLabel().setText("Atualizando valores dos Bens Patrimoniais...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      progress.update(progress.getGraphics());

      String sql = " SELECT PRI.ID_TOMBAMENTO, PRI.PLACA, PRI.VL_ANTERIOR, PRI.VL_REAVALIACAO FROM PATRIMONIO_REAVALIACAO PR "
                 + " INNER JOIN PATRIMONIO_REAVALIACAO_ITEM PRI ON PRI.ID_REAVALIACAO = PR.ID_REAVALIACAO "
                 + " WHERE PR.ID_REAVALIACAO = "+id_reavaliacao;

      EddyDataSource.Query qry = acesso.newQuery(sql);
      // One progress step per item row.
      progress.setMaxProgress(qry.getRowCount());

      int i = 0;
      while(qry.next())
      {
        progress.setProgress(i++);
        double valor = 0.0;
        if(estorno)
          valor = qry.getDouble("VL_ANTERIOR");
        else
          valor = qry.getDouble("VL_REAVALIACAO");

        // VALOR_ATUAL and VL_BASE_DEPRECIACAO always receive the same value, matched by
        // ID_TOMBAMENTO rather than by plate.
        String update = "UPDATE PATRIMONIO_TOMBAMENTO SET VALOR_ATUAL = "+valor+", "
                      + "VL_BASE_DEPRECIACAO = "+valor+" WHERE ID_TOMBAMENTO = "+qry.getInt("ID_TOMBAMENTO");

        if(!acesso.executarSQL(update))
        {
          Util.mensagemAlerta("Falha ao atualizar valor atual do Bem nº. "+qry.getString("PLACA"));
          System.out.println("Falha no update: "+update);
        }
      }

      progress.dispose();
    }
    
    
    
      /**
       * Runs the plate-range update on a new thread so the Lote tab keeps repainting its progress
       * bar. It selects the items of the current, still open revaluation whose plate lies in the
       * inclusive range and whose amount is still 0. Each of those gets the given amount through
       * executarSQLDireto, and the full grid is then reloaded. Items that already have an amount
       * are never overwritten here.
       */
      private void gerarLote(final String p_inicial, final String p_final, final double vl_reavaliado)
      {
        pbProgresso.setVisible(true);
        pbProgresso.setValue(0);
        new Thread()
        {
          public void run()
          {

            // BETWEEN includes both ends. The ENCERRADO = 'N' condition means a closed revaluation
            // yields no rows, so the user gets the "no goods" alert.
            String sql = " SELECT PRI.PLACA, PRI.VL_REAVALIACAO FROM PATRIMONIO_REAVALIACAO PR "
                       + " INNER JOIN PATRIMONIO_REAVALIACAO_ITEM PRI ON PRI.ID_REAVALIACAO = PR.ID_REAVALIACAO "
                       + " WHERE PRI.PLACA BETWEEN "+Util.extrairInteiro(p_inicial)+" AND "+Util.extrairInteiro(p_final)+" AND PR.ID_REAVALIACAO = "+id_reavaliacao
                       + " AND PRI.VL_REAVALIACAO = 0 AND PR.ENCERRADO = 'N' ";

            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The maximum is the row count plus one, leaving one last step for after the grid
            // reload. For example, 4 matching items give a maximum of 5: four steps in the loop
            // and one at the end.
            pbProgresso.setMaximum(qry.getRowCount() + 1);
            if(qry.next())
            {
              do
              {
                mudarProgresso(pbProgresso.getValue() + 1);

                // The update matches by plate and revaluation id, not by item id.
                String update = "UPDATE PATRIMONIO_REAVALIACAO_ITEM SET VL_REAVALIACAO = "+vl_reavaliado
                              + " WHERE PLACA = "+qry.getString(1)+" AND ID_REAVALIACAO = "+id_reavaliacao;

                System.out.println("SQL do update: "+update);                
                // A failed update shows an error for that plate and the loop continues with the
                // next one.
                if(!acesso.executarSQLDireto(update))
                {
                  Util.mensagemErro("Falha ao atualizar Bem Patrimonail de placa nº. "+qry.getString(1));
                }
              }while(qry.next());
              // Reloads with a blank filter and ticks cbLista so the newly valued items are
              // visible.
              preencherGridItem("");
              cbLista.setSelected(true);
              mudarProgresso(pbProgresso.getValue() + 1);

              Util.mensagemInformacao("Finalizado com sucesso!");

              pbProgresso.setVisible(false);
            }else
            {
              Util.mensagemAlerta("Não há bens a serem reavaliados no intervalo de placas selecionado. Verifique!!");
            }
          }
        }.start();
    }
      /**
       * Sets the lot progress value and forces an immediate paint through the component's own
       * Graphics, since the caller is the worker thread.
       */
      private void mudarProgresso(int progresso)
      {
            pbProgresso.setValue(progresso);
            pbProgresso.update(pbProgresso.getGraphics());
      }
      /**
       * Same as mudarProgresso, for the import progress bar.
       */
      private void mudarProgressoImp(int progresso)
      {
            pbProgressoImp.setValue(progresso);
            pbProgressoImp.update(pbProgressoImp.getGraphics());
      }
      /**
       * Maps a conservation word from the spreadsheet back to its stored code, ignoring case; for
       * example "bom" gives "2" and "Inservível" gives "5". Any other word gives an empty string.
       */
      private String getConservacao(String conservacao)
      {
          if(conservacao.equalsIgnoreCase("EXCELENTE"))
            return "1";
          if(conservacao.equalsIgnoreCase("BOM"))
            return "2";
          if(conservacao.equalsIgnoreCase("REGULAR"))
            return "3";
          if(conservacao.equalsIgnoreCase("RUIM"))
            return "4";
          if(conservacao.equalsIgnoreCase("INSERVÍVEL"))
            return "5";
          return "";
      }
    /**
     * Imports revalued amounts from the first sheet of an .xls workbook, read with Apache POI
     * HSSF. Column 0 is the plate, column 1 the value, and column 2 an optional conservation word.
     * It needs a loaded revaluation. After the file is chosen, the rest runs on a new thread,
     * including the confirmation prompt. Bad rows are collected and listed at the end instead of
     * stopping the import, and the grid is reloaded with all items.
     */
    private void importarXls()
    {
      final JFileChooser arquivo = new JFileChooser();

      if(id_reavaliacao > 0)
      {
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION )
         {
          pbProgressoImp.setVisible(true);
          lbProgressoImp.setVisible(true);
          pbProgressoImp.setValue(0);
          new Thread()
          {
            public void run()
            {
              // The chosen file is read on the worker thread, after the chooser has closed.
              String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
              try
              {
                File f=new File(cam);
                FileInputStream fis=new FileInputStream(f);
                HSSFWorkbook workbook=new HSSFWorkbook(fis);
                Vector v = new Vector();
                HSSFSheet sheet=workbook.getSheetAt(0);
                int placa = 0;
                int i = 0;
                // getPhysicalNumberOfRows counts only rows that exist in the file; the loop bound
                // below is built on that count.
                int num_total_linha = sheet.getPhysicalNumberOfRows();
                double valor = 0.0, valor_reavaliado = 0.0;
                String conservacao = "";
                // Plus one leaves a final step for after the grid reload.
                pbProgressoImp.setMaximum(num_total_linha + 1);

                // The confirmation is asked for after the workbook is opened, so a file that fails
                // to open is reported on the console before the user is asked anything.
                if(Util.confirmado("Atenção, esta operação é irreversível! Continuar assim mesmo?"))
                {
                  while(i <= num_total_linha)
                  {
                    mudarProgressoImp(pbProgressoImp.getValue() + 1);

                    posicaoEdicao = tblItem.getSelectedRow();

                    // The index is incremented before getRow, so sheet row 0 (a header line) is
                    // never read, and the first row processed is index 1.
                    i++;
                    try
                    {
                      // A missing row ends the import at once, so any rows after a gap in the
                      // sheet are not read.
                      HSSFRow row = sheet.getRow(i);
                      if(row != null)
                      {
                        // Plate (column 0) and value (column 1) are required. A row missing either
                        // throws a RuntimeException, which the catch below records as an
                        // unprocessed line.
                        if(sheet.getRow(i).getCell(0) != null && !sheet.getRow(i).getCell(0).toString().equals(""))
                        {
                          if(sheet.getRow(i).getCell(1) != null && !sheet.getRow(i).getCell(1).toString().equals(""))
                          {
                            conservacao = "";
                            // An empty or missing column 2 leaves the conservation blank, and
                            // salvarImportacao then leaves the good's conservation unchanged.
                            if(sheet.getRow(i).getCell(2) != null && !sheet.getRow(i).getCell(2).toString().equals(""))
                               conservacao = sheet.getRow(i).getCell(2).toString();
                            try
                            {
                              // A numeric cell is cast directly; a text cell makes
                              // getNumericCellValue throw, and the plate is then extracted from
                              // its text.
                              placa = (int)sheet.getRow(i).getCell(0).getNumericCellValue();
                            }
                            catch(Exception ex)
                            {
                              placa = Util.extrairInteiro(sheet.getRow(i).getCell(0).toString());
                            }
                            // Dots are turned into commas before the Brazilian-format parse; for
                            // example a cell reading "1234.5" is passed on as "1234,5".
                            valor = Util.parseBrStrToDouble(sheet.getRow(i).getCell(1).toString().replace(".", ","));

                            // 0.00005 is half a unit in the fourth decimal place, added before the
                            // value goes through truncarValor with 4 decimals.
                            valor_reavaliado = Util.truncarValor(valor + 0.00005, 4);
                            salvarImportacao(placa, valor_reavaliado, conservacao);
                            
                            System.out.println("Placa: " + placa + "  |  Valor Reavaliado: " + valor_reavaliado);
                          }
                          else
                          {
                            throw new java.lang.RuntimeException("Valor Reavaliado não preenchido!");
                          }
                        }
                        else
                        {
                          throw new java.lang.RuntimeException("Placa não preenchida!");
                        }
                      }else
                      {
                        break;
                      }
                    }
                    catch(Exception ex)
                    {
                      // The recorded line number is i + 1, the 1-based row number seen in a
                      // spreadsheet program; row index 1 is reported as "Linha 2".
                      System.out.println("Placa: " + placa + " - " + (sheet.getRow(i).getCell(0) != null ? sheet.getRow(i).getCell(0).toString() : ""));
                      v.add("\nLinha "+(i + 1)+" não processada: "+ex.getMessage());
                    }
                  }

                  // Reloads every item after the loop, whether or not some rows failed.
                  preencherGridItem("");
                  cbLista.setSelected(true);
                  mudarProgressoImp(pbProgressoImp.getValue() + 1);

                  // Joins the collected messages; a non-empty result turns the final message into
                  // an alert listing the skipped lines.
                  String erros = "";
                  for(int j = 0; j < v.size(); j++)
                    erros += v.get(j);
                  if(erros.length() > 0)
                    Util.mensagemAlerta("Importação finalizada com linhas não processadas:" + erros);
                  else
                    Util.mensagemInformacao("Importação finalizada!");

                  pbProgressoImp.setVisible(false);
                  lbProgressoImp.setVisible(false);
                }
                else
                {
                  // Declining the prompt only hides the progress widgets; nothing was written.
                  pbProgressoImp.setVisible(false);
                  lbProgressoImp.setVisible(false);
                }
              }
              catch (Exception ex)
              {
                // Any failure outside the row loop, such as an unreadable file, is only printed,
                // and the progress widgets stay visible.
                ex.printStackTrace();
              }
            }
          }.start();
        }
      }else
      {
        Util.mensagemAlerta("É necessário inserir uma reavaliação para poder importar arquivo externo!");
      }
    }
    /**
     * Writes one imported row. It sets the item's VL_REAVALIACAO and USUARIO, matched by plate
     * within the current revaluation. When a conservation word was given, it also updates
     * CONSERVACAO on PATRIMONIO_TOMBAMENTO for that plate, using the code from getConservacao.
     * Failures are only printed to the console.
     */
    private void salvarImportacao(int placa, double valor_r, String conservacao)
    {
      String update = " UPDATE PATRIMONIO_REAVALIACAO_ITEM "
                    + "SET VL_REAVALIACAO = "+valor_r+", USUARIO = "+Util.quotarStr(GlobalPatrimonio.Usuario.login)
                    + " WHERE PLACA = "+placa+" AND ID_REAVALIACAO = "+id_reavaliacao;

      if(!acesso.executarSQL(update))
      {
        System.out.println("Erro ao atualizar placa Nº. "+placa+"!");
        System.out.println("Update: "+update);
      }
      
      // Only a non-empty word from column 2 triggers the second update on the good itself.
      if(!conservacao.equals(""))
      {      
         update = " UPDATE PATRIMONIO_TOMBAMENTO \n" +
                      "SET CONSERVACAO = " + Util.quotarStr(getConservacao(conservacao)) + 
                      " WHERE PLACA = " + placa;
         if(!acesso.executarSQL(update))
         {
            System.out.println("Erro ao atualizar placa Nº. "+placa+"!");
            System.out.println("Update: "+update);

         }
      }
    }
    
    private class Carregar
    {
       public String val;
    }      
    private void pesquisarPatrimonio()
    {
        final Carregar mat = new Carregar();
        DlgBuscaPatrimonio.Callback callback = new DlgBuscaPatrimonio.Callback()
        {
            public void acao(DlgBuscaPatrimonio.Patrimonio patrimonio)
            {
                if (patrimonio != null)
                {
                    dadosItem.setValueAt(patrimonio.getPlaca(), posicaoEdicao, 0);
                    mat.val = patrimonio.getPlaca();
                    dadosItem.fireTableCellUpdated(posicaoEdicao, 0);
                
                    dadosItem.setValueAt(patrimonio.getNome(), posicaoEdicao, 1);
                    dadosItem.fireTableCellUpdated(posicaoEdicao, 1);

                    dadosItem.setValueAt(patrimonio.getNomeSetor(), posicaoEdicao, 2);
                    dadosItem.fireTableCellUpdated(posicaoEdicao, 2);

                    editarLinha(true);
                    dadosItem.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
                }
            }
        };
        
        DlgBuscaPatrimonio dlg = new DlgBuscaPatrimonio(acesso.getEddyConexao(), callback, Global.Orgao.id,  GlobalPatrimonio.id_estoque, 0);
        dlg.requestFocus();
        dlg.setVisible(true);

        String[] vl = buscarPatrimonio(mat.val);
        dadosItem.setValueAt(vl[1], posicaoEdicao, 1);
        dadosItem.fireTableCellUpdated(posicaoEdicao, 1);
        
        dadosItem.setValueAt(vl[2], posicaoEdicao, 2);
        dadosItem.fireTableCellUpdated(posicaoEdicao, 2);
    }
    /**
     * Grid query prefix. Its first 17 columns map in order to the 17 table columns built in
     * iniciarTabela, and aposPreencherGrid formats them by those indexes. The 18th,
     * ID_REAVALIACAO_ITEM, is named by chaveItem so preencherGrid can collect it as the row key.
     * It ends with a space because preencherGridItem appends its WHERE directly.
     */
    private String grid_sql = " SELECT I.PLACA, T.dt_cadastro, "
                           + " T.conservacao, T.valor_atual, T.id_setor AS SETOR_S, "
                           + " S.ID_PARENTE AS SETOR_P, I.ID_MATERIAL, "
                           + " M.NOME AS NOME_BEM, I.id_rcms, I.data_rcms, I.rcms_cotacao1, I.rcms_cotacao2, "
                           + " I.rcms_cotacao3, I.data_almox, I.almox_vl_entrada, I.id_fornecedor, I.vl_reavaliacao, I.id_reavaliacao_item "
                           + " FROM PATRIMONIO_REAVALIACAO_ITEM I "
                           + " INNER JOIN PATRIMONIO_TOMBAMENTO T ON T.id_tombamento = I.id_tombamento "
                           + " INNER JOIN PATRIMONIO_SETOR S ON S.ID_SETOR = T.id_setor "
                           + " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = I.ID_MATERIAL ";

    /**
     * Key column passed to ModeloAbstratoBusca.preencherGrid; its values are gathered into
     * chaveValorItem.
     */
    private String[] chaveItem = { "ID_REAVALIACAO_ITEM" };
	/**
	 * Table model shared by every grid method. Its rows hold formatted display strings once
	 * aposPreencherGrid has run.
	 */
	private EddyTableModel dadosItem;
	private JTable tblItem;
        /**
         * Row keys in grid order. salvarItem reads entry posicaoEdicao as a String[] whose first
         * element is the item id.
         */
        private Vector chaveValorItem = new Vector();

        /**
         * One editor field per grid column, installed as cell editors by iniciarTabela; date
         * columns get a day/month/year mask and amount columns the #,##0.00 format.
         */
        private final EddyFormattedTextField edtPlaca = new EddyFormattedTextField();
        private final EddyFormattedTextField edtDataCadastro = new EddyFormattedTextField();
        private final JTextField edtConservacao = new JTextField();
        private final EddyNumericField edtValorAtual = new EddyNumericField();
        private final EddyFormattedTextField edtSetorP = new EddyFormattedTextField();
        private final EddyFormattedTextField edtSetorS = new EddyFormattedTextField();
        private final EddyFormattedTextField edtIdMaterial = new EddyFormattedTextField();
        private final JTextField edtNomeMaterial = new JTextField();
        private final EddyFormattedTextField edtRcms = new EddyFormattedTextField();
        private final EddyFormattedTextField edtRcmsData = new EddyFormattedTextField();
        private final EddyNumericField edtRcmsCotacao1 = new EddyNumericField();
        private final EddyNumericField edtRcmsCotacao2 = new EddyNumericField();
        private final EddyNumericField edtRcmsCotacao3 = new EddyNumericField();
        private final EddyFormattedTextField edtAlmoxData = new EddyFormattedTextField();
        private final EddyNumericField edtAlmoxVlEntrada = new EddyNumericField();
        private final EddyFormattedTextField edtIdFornecedor = new EddyFormattedTextField();
        private final EddyNumericField edtValorReavaliado = new EddyNumericField();
        

    /**
     * Index of the row being edited or last selected for editing; -1 until a row is chosen.
     */
    private int posicaoEdicao = -1;

    /**
     * Current grid mode. teclaPrecionada, cancelarItem and salvarItem branch on it.
     */
    private StatusGrid statusGrid;
    /**
     * Snapshot of the row's cell data taken by alterarItem, so cancelarItem can restore it on
     * Escape.
     */
    private EddyTableModel.Row linhaAntiga;


    /**
     * NAVEGACAO: browsing; ALTERACAO: editing an existing row; INSERCAO: a blank row added by
     * inserirItem.
     */
    enum StatusGrid
    {
        INSERCAO, ALTERACAO, NAVEGACAO
    }

	/**
	 * Creates the table and its model, sets up the 17 columns and their editors, and installs the
	 * key listener. The column order here must match grid_sql, because rows are loaded by
	 * position.
	 */
	private void iniciarTabela()
	{
		// Sets navigation mode first, so statusGrid is not null when teclaPrecionada first
		// compares it.
		alterarStatusGrid(StatusGrid.NAVEGACAO);
		
        tblItem = new JTable();
        tblItem.setFont(new Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        // The model is set on the table only after all columns are added below.
        dadosItem = new EddyTableModel();

        //Inicializando os edits
        this.edtPlaca.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtDataCadastro.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtDataCadastro.setMask("##/##/####");
        this.edtConservacao.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtValorAtual.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtValorAtual.setDecimalFormat("#,##0.00");
        this.edtSetorP.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtSetorS.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtIdMaterial.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtNomeMaterial.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtRcms.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtRcmsData.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtRcmsData.setMask("##/##/####");
        this.edtRcmsCotacao1.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtRcmsCotacao1.setDecimalFormat("#,##0.00");
        this.edtRcmsCotacao2.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtRcmsCotacao2.setDecimalFormat("#,##0.00");
        this.edtRcmsCotacao3.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtRcmsCotacao3.setDecimalFormat("#,##0.00");
        this.edtAlmoxData.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtAlmoxData.setMask("##/##/####");
        this.edtIdFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtAlmoxVlEntrada.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtAlmoxVlEntrada.setDecimalFormat("#,##0.00");
        this.edtValorReavaliado.setFont(new java.awt.Font("Dialog", 0, 11));
        this.edtValorReavaliado.setDecimalFormat("#,##0.00");

        
        
        // Column indexes 0 to 16 follow the order of the grid query; aposPreencherGrid,
        // alterarItem and salvarItem address cells by these numbers.
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Placa");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.INTEGER);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data Incorporação");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.DATE);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Conservação");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Atual");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Setor Primário");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.INTEGER);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Setor Secundário");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.INTEGER);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Código Material");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.VARCHAR);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Rcms");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.INTEGER);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data Rcms");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.DATE);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cotação Vencedora");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cotação 2");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cotação 3");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data Almoxarifado");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.DATE);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Almoxarifado");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.INTEGER);
        dadosItem.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Reavaliado");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosItem.addColumn(c);

        tblItem.setModel(dadosItem);
        // One shared renderer; it draws the per-row colours that aposPreencherGrid, alterarItem
        // and inserirItem set.
        tblItem.setDefaultRenderer(Object.class, new EddyTableCellRenderer());
        // Holds one preferred width per column, 17 in all; the loop below indexes it by column
        // number, so it needs at least as many entries as the table has columns.
        int[] tamanhoColunas = {40, 50, 80, 40, 40, 40, 50, 100, 40, 50, 40, 40, 40, 50, 40, 40, 50};

		for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++)
		{
			tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
		}

        preencherCombosItem();

       
        // Each column gets its own editor component from the fields above.
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtPlaca));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtDataCadastro));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtConservacao));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValorAtual));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtSetorP));
        tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtSetorS));
        tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtIdMaterial));
        tblItem.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(edtNomeMaterial));
        tblItem.getColumnModel().getColumn(8).setCellEditor(new DefaultCellEditor(edtRcms));
        tblItem.getColumnModel().getColumn(9).setCellEditor(new DefaultCellEditor(edtRcmsData));
        tblItem.getColumnModel().getColumn(10).setCellEditor(new DefaultCellEditor(edtRcmsCotacao1));
        tblItem.getColumnModel().getColumn(11).setCellEditor(new DefaultCellEditor(edtRcmsCotacao2));
        tblItem.getColumnModel().getColumn(12).setCellEditor(new DefaultCellEditor(edtRcmsCotacao3));
        tblItem.getColumnModel().getColumn(13).setCellEditor(new DefaultCellEditor(edtAlmoxData));
        tblItem.getColumnModel().getColumn(14).setCellEditor(new DefaultCellEditor(edtIdFornecedor));
        tblItem.getColumnModel().getColumn(15).setCellEditor(new DefaultCellEditor(edtAlmoxVlEntrada));
        tblItem.getColumnModel().getColumn(16).setCellEditor(new DefaultCellEditor(edtValorReavaliado));

        // Must follow the editor setup, because it casts column 16's editor to DefaultCellEditor.
        instalarListenersEditores();
	}

    /**
     * F6 saves the row being edited.
     */
    protected void eventoF6()
    {
        salvarItem();
    }
    
    /**
     * F9 starts generation, with the same checks as the button.
     */
    protected void eventoF9()
    {
         preencherItem();
    }
      

    /**
     * Keyboard dispatcher for the table; the order of the tests decides the action. Down on the
     * last row while browsing does nothing. Up or Down while editing the selected row saves it.
     * Escape cancels any edit, and Delete while browsing is ignored. Any other non-navigation key
     * while browsing a non-empty grid starts editing. So the F9 and F5 branches are reached only
     * while editing or when the grid is empty.
     */
    private void teclaPrecionada(KeyEvent evt)
    {                
        if(evt.getKeyCode() == KeyEvent.VK_DOWN && dadosItem.getRowCount() == tblItem.getSelectedRow() + 1 && statusGrid == StatusGrid.NAVEGACAO)
        {
          // seta para baixo na última linha: nenhuma ação
        }else
        if((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP) && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) && posicaoEdicao == tblItem.getSelectedRow())
        {
          // Leaving the edited row with an arrow key stores its amount through salvarItem.
          salvarItem();
        }
        else
        if(evt.getKeyCode() == KeyEvent.VK_ESCAPE && statusGrid != StatusGrid.NAVEGACAO)
        {
            cancelarItem();
        }
        else
        if(statusGrid == StatusGrid.NAVEGACAO && evt.getKeyCode() == KeyEvent.VK_DELETE && dadosItem.getRowCount() > 0)
        {          
            // exclusão de itens não é permitida
        }
                else
                if(statusGrid == StatusGrid.NAVEGACAO && dadosItem.getRowCount() > 0 && 
                   evt.getKeyCode() != KeyEvent.VK_TAB && 
                   evt.getKeyCode() != KeyEvent.VK_UP && 
                   evt.getKeyCode() != KeyEvent.VK_DOWN&& 
                   evt.getKeyCode() != KeyEvent.VK_ESCAPE && 
                   evt.getKeyCode() != KeyEvent.VK_LEFT && 
                   evt.getKeyCode() != KeyEvent.VK_RIGHT)
                     alterarItem();
                else
                  if(evt.getKeyCode()==KeyEvent.VK_F9)
                  {
                    preencherItem();
                  }
                  else
                  if(evt.getKeyCode()==KeyEvent.VK_F5)
                  {
                    salvarItem();
                  }
    }

    private void calcularTotal()
    {
    }
    
    private String[] buscarPatrimonio(String id)
    {
        String[] out = new String[3];
        String sql = "SELECT T.PLACA, M.NOME, T.VALOR_ATUAL FROM PATRIMONIO_TOMBAMENTO T "+
                     " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = T.ID_MATERIAL "+
                     " WHERE T.PLACA = "+id+" AND T.SITUACAO = 'A'";

        Vector tb = acesso.getMatrizPura(sql);
        if(tb.size() > 0)
        {
            out[0] = Util.extrairStr(((Object[])tb.get(0))[0]);
            out[1] = Util.extrairStr(((Object[])tb.get(0))[1]);
            out[2] = Util.extrairStr(((Object[])tb.get(0))[2]);

            return out;
        }
        else
        {
            out[0] = "";
            out[1] = "";
            out[2] = "";

            return out;
        }
    }

    private void instalarListenersEditores()
    {
        DefaultCellEditor ed16 = (DefaultCellEditor) tblItem.getColumnModel().getColumn(16).getCellEditor();
        ed16.addCellEditorListener(new javax.swing.event.CellEditorListener()
        {
            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {}
        });

        // All table key handling goes through teclaPrecionada.
        tblItem.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                teclaPrecionada(evt);
            }
        });

    }
    
    private void preencherCombosItem()
    {
    }

    /**
     * Opens the selected row for editing the revalued amount. It does nothing in read-only mode,
     * and only alerts when the revaluation was closed at load time. It copies the row into
     * linhaAntiga for cancelarItem, then makes column 16 editable. Rows rated INSERVÍVEL are never
     * opened. A row whose amount already differs from "R$ 0,00" is opened only when
     * GlobalPatrimonio.administrador is set.
     */
    private void alterarItem()
    {
        if(somenteLeitura)
        {
            return;
        }
        // encerrado reflects the load state, so a revaluation unticked in this session still
        // blocks edits until Salvar & Fechar stores the reopening.
        if(encerrado)
        {
          if(cbEncerrado.isSelected())
          {
            Util.mensagemAlerta("Reavaliação encerrada!");
            return;
          }else
          {
            Util.mensagemAlerta("Para continuar, você deve salvar(Salvar & Fechar) o estorno da reavaliação!");
            return;
          }          
        }
        if(tblItem.getSelectedRow() != -1)
        {
            // The selected row becomes posicaoEdicao here, in the same expression that fetches it.
            EddyTableModel.Row row =
                            dadosItem.getRow(posicaoEdicao = tblItem.getSelectedRow());

            // Partindo do principio que EddyTableModel.Row é interno a EddyTableModel
            // ele tem acesso aos dados da variável de referência da tabela...
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());

            for (int i = 0; i < row.getCellCount(); i++)
			{
                linhaAntiga.setCellData(i, row.getCell(i).getData());
			}

            // Both tests compare display text produced by aposPreencherGrid, so the word
            // "INSERVÍVEL" and the formatted "R$ 0,00" must match exactly.
            String conserv = Util.extrairStr(dadosItem.getValueAt(posicaoEdicao, 2));
            String vl_reav = Util.extrairStr(dadosItem.getValueAt(posicaoEdicao, 16));
            
            if(!conserv.equals("INSERVÍVEL") && vl_reav.equals("R$ 0,00")){
            edtValorReavaliado.setText(Util.extrairStr(dadosItem.getValueAt(posicaoEdicao, 16)));            
            
            row.setRowBackground(Color.BLUE);
            row.setRowForeground(Color.BLACK);
            editarLinha(true);
            dadosItem.getCellAt(posicaoEdicao, 16).setEditable(true);
            dadosItem.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

            alterarStatusGrid(StatusGrid.ALTERACAO);
            
            tblItem.requestFocus();
            }else if(!conserv.equals("INSERVÍVEL") && !vl_reav.equals("R$ 0,00") && GlobalPatrimonio.administrador){
               edtValorReavaliado.setText(Util.extrairStr(dadosItem.getValueAt(posicaoEdicao, 16)));            
            
               row.setRowBackground(Color.BLUE);
               row.setRowForeground(Color.BLACK);
               editarLinha(true);
               dadosItem.getCellAt(posicaoEdicao, 16).setEditable(true);
               dadosItem.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            
            alterarStatusGrid(StatusGrid.ALTERACAO);
            
            tblItem.requestFocus();
            }
        }
    }
	
	/**
	 * Only records the mode; the other methods read statusGrid to decide what a key or a save
	 * does.
	 */
	private void alterarStatusGrid(StatusGrid statusGrid)
    {
        this.statusGrid = statusGrid;

        switch (statusGrid)
		{
        }
    }

    /**
     * Abandons the current edit. Outside ALTERACAO it removes the row at posicaoEdicao. In
     * ALTERACAO it writes the linhaAntiga values back and clears the row's editable state and
     * colours. It then returns to navigation, and forces a blank row when the grid is left empty.
     */
    private void cancelarItem()
    {
        // Editing an out-of-range cell makes the table drop any active cell editor before the row
        // is removed or restored.
        tblItem.editCellAt(-1, -1);

        if (statusGrid != StatusGrid.ALTERACAO)
		{
            dadosItem.removeRow(posicaoEdicao);
		}
		else
		{
            EddyTableModel.Row row = dadosItem.getRow(posicaoEdicao);

            // Restores every cell, not just the amount, from the snapshot taken by alterarItem.
            for (int i = 0; i < linhaAntiga.getCellCount(); i++)
			{
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }

            this.dadosItem.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
			dadosItem.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }

        alterarStatusGrid(StatusGrid.NAVEGACAO);
        
        if (dadosItem.getRowCount() == 0)
        {
            // true makes inserirItem actually add the row; inserirItem without an argument adds
            // none.
            inserirItem( true );
        }        
    }
    
    /**
     * A row can be saved only when its plate cell (column 0) holds non-blank text.
     */
    private boolean podeSalvarItem()
    {
        if (dadosItem.getValueAt(posicaoEdicao, 0) == null || dadosItem.getValueAt(posicaoEdicao, 0).toString().trim().length() == 0)
        {
            Util.mensagemAlerta("Selecione um Bem Patrimonial");
            return false;
        }

        return true;
    }
    
        /**
         * Override used by the ModeloCadastro save path; it only requires a valid header date and
         * writes nothing itself.
         */
        @Override
    public boolean salvar()
    {
      if (!Util.isDate(txtData.getText(), acesso.getSgbd()))
      {
        Util.mensagemAlerta("Data inválida!");
        return false;
      }      

      return true;
    }
     
    

    /**
     * In insertion mode it requires a valid date, then saves the current grid row and clears the
     * invisible fields before allowing the item. Outside insertion it always returns true.
     */
    public boolean permitirCadastroItem()
    {
        if (isInsercao())
        {
            if (salvar())
            {
               salvarItem();
               super.limparCamposInvisiveis();
                
                return true;
            }

            return false;
        }
        
        return true;
    }
     
    private void inserirItem()
    {
      inserirItem(false);
    }
    
    /**
     * Appends a blank row in insertion mode, selects it and puts it in edit mode. It does nothing
     * in read-only mode or when forcado is false. An edit already in progress is cancelled first,
     * so only one row is being edited at a time.
     */
    private void inserirItem(boolean forcado)
    {
        if (somenteLeitura)
        {
            return;
        }
        
        if (!forcado)
        {
            return;
        }
        
        if (statusGrid != StatusGrid.NAVEGACAO)
		{
            cancelarItem();
		}

        EddyTableModel.Row row = dadosItem.addRow();
        // The new row is always the last one, so its index is the row count minus one.
        posicaoEdicao = dadosItem.getRowCount() - 1;

        dadosItem.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);
        row.setRowBackground(Color.BLUE);
        row.setRowForeground(Color.BLACK);
        tblItem.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        editarLinha(true);
        tblItem.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);

        // Selects column 0 so the plate is the first cell the user edits.
        tblItem.setColumnSelectionInterval(0, 0);
    }
    
    private void editarLinha(boolean editar)
    {
        for (int i = 0; i > 15; i++)
        {
            dadosItem.getCellAt(posicaoEdicao, i).setEditable(editar);
        }
        
    }

    

    /**
     * Stores the edited amount and leaves edit mode. Any open cell editor is stopped first so its
     * text reaches the model. Only in ALTERACAO does it queue an UPDATE of VL_REAVALIACAO on the
     * form's transaction, keyed by the row's item id; that update persists only when Salvar &
     * Fechar commits. Other modes just reset the row.
     */
    private void salvarItem()
    {
       try {
         // stopCellEditing pushes the editor text into the model; when no editor is open
         // getCellEditor() returns null, and the exception is swallowed.
         tblItem.getCellEditor().stopCellEditing();
       } catch (Exception e) {}     

        if (!somenteLeitura)
        {
            if (podeSalvarItem())
            {                           
                // The cell holds display text, either typed by the user or "R$ …" from
                // aposPreencherGrid, and it is parsed with the Brazilian-format parser.
                double vl_reavaliado = Util.parseBrStrToDouble((String) dadosItem.getValueAt(posicaoEdicao, 16));

               String sql = "";

                if (statusGrid == StatusGrid.ALTERACAO)
                {
                    // The key entry has the same index as the grid row, as preencherGridItem
                    // loaded them together.
                    String[] chave =  (String[]) chaveValorItem.get(posicaoEdicao);

                    sql = "UPDATE PATRIMONIO_REAVALIACAO_ITEM SET VL_REAVALIACAO = " + vl_reavaliado +
                          " WHERE ID_REAVALIACAO_ITEM = " + chave[0];                        

                    System.out.println("SQL para alterar item: " + sql);
                    
                    acesso.executarUpdate(getTransacao(), sql);
                }

                // Runs after a successful check in every mode, so the row is reset even when no
                // SQL was sent.
                tiraEditor();
                return;
            }
        }
    }
    
    /**
     * Ends editing of row posicaoEdicao: it makes the row read-only, clears its colours so the
     * renderer's defaults apply, repaints it and returns the grid to navigation.
     */
    private void tiraEditor()
    {
        EddyTableModel.Row row =
                                dadosItem.getRow(posicaoEdicao);
                            row.setRowEditable(false);
                            row.setRowBackground(null);
                            row.setRowForeground(null);
                            
                            
                            dadosItem.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);

                            alterarStatusGrid(StatusGrid.NAVEGACAO);
    }

   

}
