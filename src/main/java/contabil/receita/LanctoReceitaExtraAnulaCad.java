/*
 * Swing form that records or edits an annulment of an extra-budget revenue entry: a
 * CONTABIL_LANCTO_RECEITA row with TIPO 'REA' and a negative value, optionally linked to the
 * receipt it cancels. The constructor fills the sheet, bank and agreement combos, then either
 * clears the fields and proposes a date or loads the stored row. On save, salvar validates,
 * camposExtrasInserir and camposExtrasSalvar add the key and linkage columns, and aposInserir or
 * aposAlterar pass the amount to Contabilizacao for bookkeeping. The flags mudando_valor and
 * fornecedor_encontrado are shared by the key and focus handlers to keep code fields, combos and
 * the creditor panel in step.
 */
package contabil.receita;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Registration screen over CONTABIL_LANCTO_RECEITA keyed by TIPO and ID_LANCTO. chave_valor[0] is
 * the TIPO and chave_valor[1] the ID_LANCTO. Both are pasted into SQL text without added quotes,
 * so chave_valor[0] must already hold a quoted literal for the edit-mode queries to parse.
 */
public class LanctoReceitaExtraAnulaCad extends ModeloCadastro {

    private Acesso acesso;
    private String[] chave_valor;
    private Callback callback;
    /**
     * True only while a code field's keyReleased handler moves a combo selection. The combo action
     * handlers test it, so a selection made from a typed code does not write back into the code
     * field or rerun the creditor lookup on every keystroke.
     */
    private boolean mudando_valor = false;
    /**
     * Key of the entry being inserted. camposExtrasInserir fills it from the GEN_LANCTO_RECEITA
     * generator except on sqlserver, and each save path then overwrites it with the key returned
     * by aplicarComRetornoChave before aposInserir reads it. The starting value -1 means nothing
     * has been saved yet.
     */
    private int id_lancto = -1;
    /**
     * Set by both buscarFornecedor overloads and by txtCodFornecedorKeyReleased. salvar requires
     * it when the creditor panel is visible, and txtCodFornecedorFocusLost clears the creditor
     * fields when it is false.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Value shown when an existing row was loaded, parsed from txtValor in the constructor. salvar
     * reruns the bank balance check on an edit only when the typed value differs from it.
     */
    private double valorAnterior = 0;
    /**
     * Stored VALOR with its sign flipped, filled by antesAlterar and handed to
     * escriturarReceita_alterar. For example, a stored -80.00 becomes 80.00.
     */
    private double val_anterior;

    /**
     * Creates new form LanctoReceitaExtraAnulaCad
     */
    public LanctoReceitaExtraAnulaCad(Acesso acesso, String[] chave_valor) {
        // The base class receives the table name and its two key columns, and chave_valor selects
        // the row to edit.
        super(acesso, "CONTABIL_LANCTO_RECEITA", new String[]{"TIPO", "ID_LANCTO"}, chave_valor);
        initComponents();
        this.requestFocus();
        // Must run after initComponents, because every shortcut is registered on pnlCorpo, which
        // is created there.
        configurarAtalhos();
        this.acesso = acesso;
        this.chave_valor = chave_valor;

        this.setRoot(pnlCorpo);

        // The combos are filled before any selection is made, because selecionarReceita and the
        // loaded values can only match items that already exist.
        preencherCombos();

        if (this.isInsercao()) {
            Util.limparCampos(pnlCorpo);
            // Proposes the latest annulment date already recorded in the competence month.
            txtData.setText(getData());

        } else {
            inserirValoresCampos();
            // Runs after the stored values are placed, so the sheet can be matched on both
            // ID_EXTRA and TIPO_FICHA and the retention box can be set.
            selecionarReceita();
            // Called with a null event only to resolve the loaded creditor code into a name and
            // set fornecedor_encontrado. The handler never reads its event.
            txtCodFornecedorKeyReleased(null);
            // Captured after loading, so salvar can tell whether the user changed the amount.
            valorAnterior = Util.parseBrStrToDouble(txtValor.getText());
        }
        // Runs last because it reads txtCodReceita, txtCodConta and txtData1. On insertion those
        // fields were just cleared, so neither branch of it has anything to load.
        preencherComboReceita();
    }

    /**
     * Looks up the plan account of the selected sheet and asks Funcao whether that account needs a
     * current-account holder. If no sheet row is found it returns false and the creditor panel is
     * hidden. A sheet must be selected, since the selected item's first id (ID_EXTRA) is parsed
     * directly, and both callers check for a selection first.
     */
    private boolean isFornecedorObrigatorio() {
        String id_plano = "";

        CampoValor cv = (CampoValor) txtReceita.getSelectedItem();
        int id_ficha = Integer.parseInt(cv.getMultId()[0]);

        String sql = "SELECT P.ID_PLANO FROM CONTABIL_FICHA_EXTRA FH "
                + "JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO "
                + "WHERE FH.ID_EXERCICIO = " + Global.exercicio + " "
                + "AND FH.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND FH.TIPO_FICHA = 'E' AND FH.ID_EXTRA = " + id_ficha;

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                id_plano = qry.getString(1);
            } else {
                return false;
            }
        } catch (Exception ex) {
            // Query failures are rethrown unchecked, so they propagate out of the focus or action
            // handler that called this.
            throw new RuntimeException(ex);
        }

        return Funcao.planoFichaExtraRequerContaCorrente(id_plano);
    }

    /**
     * Resolves a creditor code to its name. When the lookup yields null, it returns an empty
     * string and marks the creditor as not found, so the caller can assign the result directly.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    /**
     * Searches by typed name through a selection dialog of similar creditors. On a choice, element
     * 0 is the code and element 1 the name. A null result clears both fields.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Returns the most recent 'REA' date in the current competence month for this organ and year,
     * in Brazilian format. An aggregate without GROUP BY yields exactly one row even when no
     * annulment exists, so element 0 of the vector is always present.
     */
    public String getData() {
        String sql
                = "SELECT MAX(DATA) FROM CONTABIL_LANCTO_RECEITA\n"
                + "WHERE TIPO = 'REA' AND EXTRACT(MONTH FROM DATA) = " + Global.Competencia.mes + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                + "AND ID_EXERCICIO = " + Global.exercicio;

        Vector qry = acesso.getVector(sql);
        return Util.parseSqlToBrDate((((Object[]) qry.get(0))[0]));
    }

    /**
     * The callback fires after the base close, so the caller can refresh its list. Without a
     * callback, closing does nothing more.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the form for another entry after a save. It drops the key of the row just saved,
     * clears every input in pnlCorpo and restores the date, so consecutive annulments keep the
     * same day.
     */
    private void novoRegistro() {
        this.setChaveValor(null);
        String dt_movimento = txtData.getText();
        Util.limparCampos(this.pnlCorpo);
        txtData.setText(dt_movimento);
        txtData.requestFocus();
    }

    /**
     * Enter moves focus to the next component. The key char is compared with VK_ENTER, which works
     * because both are 10, the newline character.
     */
    private void proximoFoco(char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = ((Window) this.getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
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

        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        txtGuia = new EddyNumericField();
        jLabel17 = new JLabel();
        txtReceita = new JComboBox<>();
        jLabel18 = new JLabel();
        txtCodConta = new JTextField();
        txtConta = new JComboBox<>();
        jLabel19 = new JLabel();
        txtValor = new EddyNumericField();
        txtCodReceita = new JTextField();
        scrlHistorico = new JScrollPane();
        txtHistorico = new JTextArea();
        pnlFornecedor = new JPanel();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        jLabel30 = new JLabel();
        jLabel22 = new JLabel();
        jPanel2 = new JPanel();
        jLabel21 = new JLabel();
        chkRetencao = new JCheckBox();
        labAjuda1 = new EddyLinkLabel();
        btnCancelar = new JButton();
        btnSalvar = new JButton();
        btnIncluir = new JButton();
        jLabel20 = new JLabel();
        txtConvenio = new JComboBox<>();
        jLabel33 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel34 = new JLabel();
        txtReceitaAnulada = new JComboBox<>();

        // Whenever the form itself gains focus, the focus goes on to the date field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setOpaque(false);

        jLabel15.setFont(new Font("Dialog", 0, 11));
        jLabel15.setText("Data:");

        txtData.setForeground(new Color(255, 0, 0));
        txtData.setFont(new Font("Dialog", 1, 12));
        // Input mask for day/month/year. An empty field therefore reads "  /  /    ", and that
        // text is compared against elsewhere.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDataFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel16.setFont(new Font("Dialog", 0, 11));
        jLabel16.setText("N\u00ba da guia:");

        // Integer-only with no decimal pattern, so the guide number is read later by
        // Integer.parseInt in camposExtrasSalvar.
        txtGuia.setDecimalFormat("");
        txtGuia.setFont(new Font("Dialog", 0, 11));
        txtGuia.setIntegerOnly(true);
        txtGuia.setName("");
        txtGuia.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtGuiaKeyPressed(evt);
            }
        });

        jLabel17.setFont(new Font("Dialog", 1, 11));
        jLabel17.setText("Ficha N\u00b0:");

        txtReceita.setBackground(new Color(254, 254, 254));
        txtReceita.setFont(new Font("Dialog", 1, 11));
        txtReceita.setName("");
        txtReceita.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtReceitaActionPerformed(evt);
            }
        });
        txtReceita.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtReceitaKeyPressed(evt);
            }
        });

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setText("Banco/Caixa:");

        txtCodConta.setFont(new Font("Dialog", 0, 11));
        txtCodConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodContaKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
        });

        txtConta.setBackground(new Color(254, 254, 254));
        txtConta.setFont(new Font("Dialog", 0, 11));
        txtConta.setName("ID_CONTA");
        txtConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });
        txtConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContaKeyPressed(evt);
            }
        });

        jLabel19.setFont(new Font("Dialog", 0, 11));
        jLabel19.setText("Valor Anulado:");

        // Red, larger font, since the amount is the central value and must end up negative.
        txtValor.setForeground(new Color(255, 0, 0));
        txtValor.setFont(new Font("Dialog", 1, 14));
        txtValor.setName("VALOR");
        txtValor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtValorFocusLost(evt);
            }
        });
        txtValor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        txtCodReceita.setFont(new Font("Dialog", 1, 11));
        txtCodReceita.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodReceitaFocusLost(evt);
            }
        });
        txtCodReceita.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodReceitaKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtCodReceitaKeyReleased(evt);
            }
        });

        scrlHistorico.setName("");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier New", 0, 11));
        txtHistorico.setRows(5);
        txtHistorico.setName("HISTORICO");
        txtHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        scrlHistorico.setViewportView(txtHistorico);

        pnlFornecedor.setBackground(new Color(250, 250, 250));
        pnlFornecedor.setOpaque(false);

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        // Creditor code is integer-only, so txtCodFornecedorKeyReleased can parse it once
        // Util.isInteger accepts it.
        txtCodFornecedor.setName("ID_FORNECEDOR");
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodFornecedorKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        txtFornecedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFornecedorKeyPressed(evt);
            }
        });

        jLabel30.setFont(new Font("Dialog", 0, 11));
        jLabel30.setForeground(new Color(153, 0, 0));
        jLabel30.setText("Credor:");

        GroupLayout pnlFornecedorLayout = new GroupLayout(pnlFornecedor);
        pnlFornecedor.setLayout(pnlFornecedorLayout);
        pnlFornecedorLayout.setHorizontalGroup(
                pnlFornecedorLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlFornecedorLayout.createSequentialGroup()
                .add(jLabel30)
                .add(44, 44, 44)
                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 542, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        pnlFornecedorLayout.setVerticalGroup(
                pnlFornecedorLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlFornecedorLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlFornecedorLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(jLabel30, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                )
                );

        jLabel22.setFont(new Font("Dialog", 0, 11));
        jLabel22.setText("Hist\u00f3rico:");

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setMinimumSize(new Dimension(200, 0));
        jPanel2.setPreferredSize(new Dimension(4, 412));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 0, Short.MAX_VALUE)
                );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 413, Short.MAX_VALUE)
                );

        jLabel21.setFont(new Font("Dialog", 0, 11));
        // Explanatory text for the retention checkbox. The checkbox value is saved as RETENCAO 'S'
        // or 'N' by camposExtrasSalvar.
        jLabel21.setText("<html>* Caso esta anula\u00e7\u00e3o seja <strong>marcada</strong> como \"Proveniente de reten\u00e7\u00e3o\" <br/> ela n\u00e3o ser\u00e1 considerada no raz\u00e3o e di\u00e1rio.");

        chkRetencao.setBackground(new Color(254, 254, 254));
        chkRetencao.setFont(new Font("Dialog", 0, 11));
        chkRetencao.setText("Proveniente de reten\u00e7\u00e3o *");

        labAjuda1.setBackground(new Color(255, 255, 255));
        // Icon loaded from the classpath. If the resource is absent, getResource returns null and
        // the ImageIcon constructor fails while the form is being built.
        labAjuda1.setIcon(new ImageIcon(this.getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.setToolTipText("Salvar & Fechar - F6");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 102, 0));
        btnIncluir.setFont(new Font("Dialog", 1, 11));
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.setToolTipText("Salvar & Novo - F3");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });
        btnIncluir.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnIncluirKeyPressed(evt);
            }
        });

        jLabel20.setFont(new Font("Dialog", 0, 11));
        jLabel20.setText("Conv\u00eanio");

        txtConvenio.setBackground(new Color(254, 254, 254));
        txtConvenio.setFont(new Font("Dialog", 0, 11));
        txtConvenio.setName("ID_CONVENIO");
        txtConvenio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtConvenioKeyPressed(evt);
            }
        });

        jLabel33.setFont(new Font("Dialog", 0, 11));
        jLabel33.setText("Dt. Refer\u00eancia:");

        txtData1.setFont(new Font("Dialog", 1, 11));
        txtData1.setMask("##/##/####");
        txtData1.setName("DT_REFERENCIA");
        // Leaving the reference date field rebuilds the list of entries that can be annulled.
        txtData1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtData1FocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                txtData1FocusLost(evt);
            }
        });
        txtData1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtData1KeyReleased(evt);
            }
        });

        jLabel34.setFont(new Font("Dialog", 0, 11));
        jLabel34.setText("Receita anulada:");

        txtReceitaAnulada.setBackground(new Color(254, 254, 254));
        txtReceitaAnulada.setFont(new Font("Dialog", 1, 11));
        txtReceitaAnulada.setForeground(new Color(0, 0, 153));
        txtReceitaAnulada.setName("");
        txtReceitaAnulada.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtReceitaAnuladaActionPerformed(evt);
            }
        });
        txtReceitaAnulada.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtReceitaAnuladaFocusLost(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(22, 22, 22)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jLabel21, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(375, 375, 375))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel18)
                .add(jLabel17)
                .add(jLabel15))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(txtData, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel16)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtGuia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(txtCodReceita, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .add(GroupLayout.TRAILING, txtCodConta, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(txtReceita, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(txtConta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .add(GroupLayout.TRAILING, pnlFornecedor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, scrlHistorico)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel22)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel19, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                .add(jLabel20))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(txtValor, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(chkRetencao)
                .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(jLabel33)
                .add(12, 12, 12)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel34)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(txtReceitaAnulada, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)))))
                .add(0, 0, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.UNRELATED)))
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(7, 7, 7)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2, GroupLayout.DEFAULT_SIZE, 413, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel15)
                .add(txtData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel16)
                .add(txtGuia, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtCodReceita, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(txtReceita, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(jLabel17))
                .add(11, 11, 11)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel18)
                .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(txtConta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel19)
                .add(txtValor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(chkRetencao))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel20)
                .add(jLabel34, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .add(txtReceitaAnulada, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .add(txtData1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .add(jLabel33, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFornecedor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel22)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlHistorico, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnIncluir)
                .add(btnSalvar)
                .add(btnCancelar)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel21, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
                );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        add(pnlCentro, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Redirects form-level focus to the first input field.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtData.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void txtReceitaAnuladaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtReceitaAnuladaFocusLost

    }//GEN-LAST:event_txtReceitaAnuladaFocusLost

    private void txtReceitaAnuladaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtReceitaAnuladaActionPerformed

    }//GEN-LAST:event_txtReceitaAnuladaActionPerformed

    private void txtData1KeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyReleased

    }//GEN-LAST:event_txtData1KeyReleased

    private void txtData1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed

    }//GEN-LAST:event_txtData1KeyPressed

    /**
     * The reference date is one of the three filters of preencherComboReceita, so the list is
     * rebuilt when it changes.
     */
    private void txtData1FocusLost(FocusEvent evt) {//GEN-FIRST:event_txtData1FocusLost
        preencherComboReceita();
    }//GEN-LAST:event_txtData1FocusLost

    private void txtData1FocusGained(FocusEvent evt) {//GEN-FIRST:event_txtData1FocusGained

    }//GEN-LAST:event_txtData1FocusGained

    private void txtConvenioKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtConvenioKeyPressed
        this.proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtConvenioKeyPressed

    /**
     * Pressing Enter on the focused Salvar & Novo button does the same as clicking it. A returned
     * key of 0 means the save did not happen. The error dialog appears only when the base class
     * kept a message, because a failed validation has already shown its own warning.
     */
    private void btnIncluirKeyPressed(KeyEvent evt) {//GEN-FIRST:event_btnIncluirKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            id_lancto = aplicarComRetornoChave();
            if (id_lancto != 0) {
                this.aposInserir();
                novoRegistro();
            } else if (this.getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnIncluirKeyPressed

    /**
     * Saves, posts the bookkeeping through aposInserir, and clears the form for the next
     * annulment, keeping the date.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        id_lancto = aplicarComRetornoChave();
        if (id_lancto != 0) {
            this.aposInserir();
            novoRegistro();
        } else if (this.getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * Same save and posting sequence as Salvar & Novo, but closes the form afterwards, which also
     * fires the callback.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        id_lancto = aplicarComRetornoChave();
        if (id_lancto != 0) {
            this.aposInserir();
            fechar();
        } else if (this.getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", this.getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnSalvarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Opens the help page for annulments of extra-budget revenue through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Anula\u00e7\u00f5es"
                + " das Receitas Extra-Or\u00e7ament\u00e1rias");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void txtFornecedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtFornecedorKeyPressed
        this.proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtFornecedorKeyPressed

    /**
     * Runs a name search every time focus leaves the name field, so a typed partial name is
     * replaced by the chosen creditor or cleared.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        buscarFornecedor(txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    /**
     * Looks up the name on each keystroke. Text that is not an integer, including an empty field,
     * clears the name and marks the creditor as not found.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
            fornecedor_encontrado = false;
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    private void txtCodFornecedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyPressed
        this.proximoFoco(evt.getKeyChar());

    }//GEN-LAST:event_txtCodFornecedorKeyPressed

    /**
     * Leaving the code field with an unresolved code wipes both fields, so no stale code remains
     * to be saved.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    private void txtHistoricoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtHistoricoKeyPressed
        this.proximoFoco(evt.getKeyChar());

    }//GEN-LAST:event_txtHistoricoKeyPressed

    /**
     * Pads the typed code to three digits before searching, because sheet labels start with that
     * form. For example, "7" becomes "007" and finds the item labelled "007 - ...". mudando_valor
     * is raised so the resulting selection does not trigger txtReceitaActionPerformed's write-back
     * and creditor query.
     */
    private void txtCodReceitaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodReceitaKeyReleased
        mudando_valor = true;
        String val = txtCodReceita.getText();
        if (Util.isInteger(val)) {
            val = Util.formatar("000", Integer.parseInt(val));
            Util.buscarItemCombo(val, txtReceita);
        }
        mudando_valor = false;
    }//GEN-LAST:event_txtCodReceitaKeyReleased

    private void txtCodReceitaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodReceitaKeyPressed
        this.proximoFoco(evt.getKeyChar());

    }//GEN-LAST:event_txtCodReceitaKeyPressed

    /**
     * The creditor rule is evaluated once code entry ends, not on every keystroke, and only when a
     * sheet is selected.
     */
    private void txtCodReceitaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodReceitaFocusLost
        if (!mudando_valor && txtReceita.getSelectedItem() != null) {
            boolean exibirFornecedor = isFornecedorObrigatorio();
            pnlFornecedor.setVisible(exibirFornecedor);
        }
    }//GEN-LAST:event_txtCodReceitaFocusLost

    private void txtValorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtValorKeyPressed
        this.proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtValorKeyPressed

    /**
     * Forces the amount negative when focus leaves. For example, 150,00 becomes -150,00, while a
     * negative value stays as is. Zero is not changed, and salvar rejects it later.
     */
    private void txtValorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtValorFocusLost
        if (txtValor.getText().length() == 0) {
            return;
        }

        // verificar se usuário digitou o valor ja com sinal de menos.
        try {
            if (txtValor.getDoubleValue() > 0.0) {
                // Inverter sinal do valor
                txtValor.setValue(txtValor.getDoubleValue() * -1);
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

    }//GEN-LAST:event_txtValorFocusLost

    private void txtContaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtContaKeyPressed
        this.proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtContaKeyPressed

    /**
     * Copies the chosen account id into the code field, unless the choice came from typing in that
     * code field.
     */
    private void txtContaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtContaActionPerformed
        if (!mudando_valor && txtConta.getSelectedItem() != null) {
            CampoValor cv = (CampoValor) txtConta.getSelectedItem();
            txtCodConta.setText(cv.getId());
        }
    }//GEN-LAST:event_txtContaActionPerformed

    /**
     * Same three-digit padding as the sheet code. For example, "12" becomes "012", matching the
     * account labels built by preencherContas.
     */
    private void txtCodContaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyReleased
        mudando_valor = true;
        String val = txtCodConta.getText();
        if (Util.isInteger(val)) {
            val = Util.formatar("000", Integer.parseInt(val));
            Util.buscarItemCombo(val, txtConta);
        }
        mudando_valor = false;
    }//GEN-LAST:event_txtCodContaKeyReleased

    private void txtCodContaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyPressed
        this.proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodContaKeyPressed

    private void txtReceitaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtReceitaKeyPressed
        this.proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtReceitaKeyPressed

    /**
     * On a direct pick, writes the sheet's ID_EXTRA (unpadded) into the code field and shows the
     * creditor panel only when the sheet's plan account requires a creditor.
     */
    private void txtReceitaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtReceitaActionPerformed

        if (!mudando_valor && txtReceita.getSelectedItem() != null) {
            CampoValor cv = (CampoValor) txtReceita.getSelectedItem();
            txtCodReceita.setText(cv.getMultId()[0]);
            boolean exibirFornecedor = isFornecedorObrigatorio();
            pnlFornecedor.setVisible(exibirFornecedor);
        }

    }//GEN-LAST:event_txtReceitaActionPerformed

    private void txtGuiaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtGuiaKeyPressed
        this.proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtGuiaKeyPressed

    private void txtDataKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyReleased
        // Completar mês e ano da competência após digitar o dia
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            // Once only the day has been typed, appends the competence month padded to two digits
            // and the exercise year. For example, day "05" with competence month 3 becomes "05" +
            // "03" + the year, and the mask supplies the slashes.
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Byte.valueOf(Global.Competencia.mes)) + Global.exercicio);
        }
    }//GEN-LAST:event_txtDataKeyReleased

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
        this.proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDataKeyPressed

    /**
     * A guide number is proposed only for new entries, so editing never overwrites a stored
     * NUM_GUIA.
     */
    private void txtDataFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDataFocusLost
        if (isInsercao()) {
            obterNumeroGuia();
        }
    }//GEN-LAST:event_txtDataFocusLost

    private void txtDataFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDataFocusGained
        txtData.selectAll();
    }//GEN-LAST:event_txtDataFocusGained

    /**
     * Fills the guide number in one of two ways. When Global.somarBAR is set, it takes the organ's
     * highest NUM_GUIA for the year plus one (for example, 41 gives 42). Otherwise it uses the
     * ID_CAIXA of the cash day matching the entry date, and somar stays 0. An empty result leaves
     * the field unchanged.
     */
    private void obterNumeroGuia() {
        String sql = "";
        int somar = 0;
        if (Global.somarBAR) {
            sql = "select MAX(NUM_GUIA) from CONTABIL_LANCTO_RECEITA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and ID_EXERCICIO = " + Global.exercicio;
            somar = 1;

        } else {
            String data;
            // Stripping the slashes leaves nothing when no digit was typed, and then the first day
            // of the exercise year is used to look up the cash day.
            if (Util.desmascarar("/", txtData.getText()).length() == 0) {
                data = Util.parseSqlDate("01/01/" + Global.exercicio, Global.gAcesso.getSgbd());
            } else {
                data = Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
            }
            sql = "select ID_CAIXA from CONTABIL_CAIXA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and ID_EXERCICIO = " + Global.exercicio + " and DATA = " + data;
        }

        Vector qry = acesso.getVector(sql);

        if (qry.size() > 0) {
            int num = Util.extrairInteiro(((Object[]) qry.get(0))[0]) + somar;
            txtGuia.setText(String.valueOf(num));
        }
    }

    /**
     * Supplies the columns that only an insert needs: TIPO 'REA', the key, the exercise, the organ
     * and the competence of registration. On sqlserver no generator is called, so slot 1 stays
     * null and id_lancto keeps its previous value until the save returns a key.
     */
    protected CampoValor[] camposExtrasInserir() {
        CampoValor[] out = null;
        out = new CampoValor[5];
        out[0] = new CampoValor("REA", "TIPO");

        if (!acesso.getSgbd().equals("sqlserver")) {
            // Side effect: the generated key is also kept in id_lancto, the field aposInserir
            // reads.
            id_lancto = Acesso.generator(acesso.getEddyConexao(), "GEN_LANCTO_RECEITA");
            out[1] = new CampoValor(id_lancto + "", "ID_LANCTO");
        }

        out[2] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        out[3] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        out[4] = new CampoValor(Global.Competencia.obterCompetencia() + "", "COMP_CADASTRO");
        return out;
    }

    /**
     * Supplies seven columns written on every save. NUM_GUIA comes from the field, or from
     * gerarChave when the field is empty. ID_EXTRA and TIPO_FICHA come from the selected sheet's
     * two ids, and RETENCAO from the checkbox. The last three link the annulment to the receipt it
     * cancels, or are null when none is chosen.
     */
    protected CampoValor[] camposExtrasSalvar() {
        CampoValor[] out = null;
        out = new CampoValor[7];

        int chave;

        if (txtGuia.getText().length() == 0) {
            chave = acesso.gerarChave("CONTABIL_LANCTO_RECEITA", "NUM_GUIA", "");
        } else {
            chave = Integer.parseInt(txtGuia.getText());
        }

        out[0] = new CampoValor(chave + "", "NUM_GUIA");
        String[] tipo_ficha = ((CampoValor) txtReceita.getSelectedItem()).getMultId();
        out[1] = new CampoValor(tipo_ficha[0], "ID_EXTRA");
        out[2] = new CampoValor(tipo_ficha[1], "TIPO_FICHA");
        out[3] = new CampoValor(chkRetencao.isSelected() ? "S" : "N", "RETENCAO");

        CampoValor cv = (CampoValor) txtReceitaAnulada.getSelectedItem();
        // The blank first item, and no selection at all, both fall into the else branch that nulls
        // the link columns.
        if (cv != null && !cv.getCampo().equals("")) {
            // id do item: tipo do lançamento (3 caracteres) seguido do id do lançamento
            String anulacao = Util.extrairStr(cv.getId());
            // For example, an item id "REE57" splits into type "REE" and id 57. An empty id yields
            // a null type and id 0.
            String tipo_anulacao = anulacao.equals("") ? null : anulacao.substring(0, 3);
            int id_lancto_anulado = anulacao.equals("") ? 0 : Util.extrairInteiro(anulacao.substring(3, anulacao.length()));
            out[4] = new CampoValor(tipo_anulacao, "TIPO_LANCTO_ANULADO");
            out[5] = new CampoValor();
            out[5].setCampoValor("ID_LANCTO_ANULADO", String.valueOf(id_lancto_anulado));
            // Copies the ID_REGEMPENHO of the annulled entry, so the annulment carries the same
            // link. A missing row or a value of 0 is stored as null.
            String sql = "SELECT ID_REGEMPENHO FROM CONTABIL_LANCTO_RECEITA  WHERE ID_LANCTO = " + id_lancto_anulado + " AND TIPO = " + Util.quotarStr(tipo_anulacao);
            int id_regempenho = 0;
            Vector qry = acesso.getVector(sql);
            if (qry.size() > 0) {
                id_regempenho = Util.extrairInteiro(((Object[]) qry.get(0))[0]);
            }
            out[6] = new CampoValor((id_regempenho > 0 ? Util.extrairStr(Integer.valueOf(id_regempenho)) : null), "ID_REGEMPENHO");
        } else {
            // No annulled entry is chosen, so all three link columns are saved as null.
            out[4] = new CampoValor(null, "TIPO_LANCTO_ANULADO");
            out[5] = new CampoValor(null, "ID_LANCTO_ANULADO");
            out[6] = new CampoValor(null, "ID_REGEMPENHO");
        }

        return out;
    }

    /**
     * Two jobs. First, when the sheet code, the account code and the reference date are all
     * filled, it rebuilds txtReceitaAnulada with non-'REA' entries of that sheet and account dated
     * on the reference day, labelled "id - value", with type plus id as the item id, after a blank
     * first item. Second, when editing, it reselects the entry stored as annulled.
     */
    private void preencherComboReceita() {

        /* preencher txtReceitaAnulada */
        if (!txtCodReceita.getText().trim().equals("") && !txtCodConta.getText().trim().equals("") && !txtData1.getText().equals("  /  /    ")) {

            acesso.novaTransacao();

            txtReceitaAnulada.removeAllItems();
            txtReceitaAnulada.addItem(new CampoValor());

            Date data;
            try {
                data = Util.parseBrStrToDate(txtData1.getText());
            } catch (Exception e) {
                // An unparsable reference date warns and returns before the query, leaving only
                // the blank item in the list.
                JOptionPane.showMessageDialog(null, "Data de referência digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return;
            }

            String sql = "SELECT TIPO, ID_LANCTO, DATA, VALOR FROM CONTABIL_LANCTO_RECEITA"
                    + "\n WHERE TIPO <> 'REA'"
                    + "\n AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\n AND ID_EXTRA = " + Util.extrairInteiro(txtCodReceita.getText().trim())
                    + "\n AND DATA = " + Util.parseSqlDate(data)
                    + "\n AND ID_CONTA = " + Util.extrairInteiro(txtCodConta.getText().trim());

            try {
                EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());

                ResultSet rs = stm.executeQuery(sql);
                while (rs.next()) {
                    txtReceitaAnulada.addItem(new CampoValor(Util.extrairStr(Integer.valueOf(rs.getInt(2))) + " - " + Util.extrairStr(rs.getString(4)), Util.extrairStr(rs.getString(1)) + Util.extrairStr(Integer.valueOf(rs.getInt(2)))));
                }
                rs.getStatement().close();
            } catch (Exception ex) {
                Util.erro("Falha realizar consulta!", ex);
            } finally {
                // Runs even after a failed query, so no entry is ever preselected and the user
                // must choose one.
                txtReceitaAnulada.setSelectedIndex(-1);
            }
        }

        if (!this.isInsercao()) {
            /* preencher txtReceitaAnulada selecionada */
            String receitaAnulada = "";
            int i = 0;
            // Joins the annulment to its annulled row to rebuild the label "id - value" exactly as
            // the list items above are built.
            String sql = "select A.TIPO_LANCTO_ANULADO, A.ID_LANCTO_ANULADO, R.DATA, R.VALOR \n"
                    + " from CONTABIL_LANCTO_RECEITA A inner join CONTABIL_LANCTO_RECEITA R \n"
                    + " on R.TIPO = A.TIPO_LANCTO_ANULADO AND R.ID_LANCTO = A.ID_LANCTO_ANULADO\n"
                    + " where A.ID_LANCTO = " + chave_valor[1]
                    + "\n and A.TIPO = " + chave_valor[0] + "\n and A.ID_EXERCICIO = " + Global.exercicio;

            try {
                EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
                ResultSet rs = stm.executeQuery(sql);
                if (rs.next()) {
                    receitaAnulada = Util.extrairStr(rs.getString(1)) + Util.extrairStr(Integer.valueOf(rs.getInt(2)));
                    receitaAnulada = receitaAnulada.trim();

                    if (!receitaAnulada.equals("")) {
                        // JComboBox selects a new object only when an existing item equals it, so
                        // this item must be built the same way as the list items, or nothing gets
                        // selected.
                        txtReceitaAnulada.setSelectedItem(new CampoValor(Util.extrairStr(Integer.valueOf(rs.getInt(2))) + " - " + Util.extrairStr(rs.getString(4)), Util.extrairStr(rs.getString(1)) + Util.extrairStr(Integer.valueOf(rs.getInt(2)))));
                    }
                }
                rs.getStatement().close();
            } catch (Exception ex) {
                Util.erro("Falha realizar consulta!", ex);
            }
        }

    }

    /**
     * Accepts a reference date in any month up to the competence month of the competence year. For
     * example, with competence month 5, months 1 to 5 pass and month 6 is refused. A failure shows
     * a warning and returns false.
     */
    private boolean isDataReferenciaValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData1.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data de referência digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getMes(data) > Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data de referência deve ser obrigatoriamente menor ou igual a data do mês " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data de referência deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Checks that the bank account can absorb the change. The balance is deposits minus
     * withdrawals, minus the value already stored (0 on insert), plus the new negative value. With
     * deposits 1000, withdrawals 700, a stored -100 and a new -250: 1000-700+100-250 = 150, which
     * passes. A new -450 gives -50, which fails. The extra 0.005 before truncating to two decimals
     * lets -0.004 pass as 0.00.
     */
    private boolean saldoConta() {
        try {
            double vl_anterior;
            if (this.isInsercao()) {
                vl_anterior = 0.0;
            } else {
                String sql = "select VALOR from CONTABIL_LANCTO_RECEITA where ID_LANCTO = " + chave_valor[1]
                        + " and TIPO = " + chave_valor[0] + " and ID_EXERCICIO = " + Global.exercicio;
                vl_anterior = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);
            }
            String id_conta = ((CampoValor) txtConta.getSelectedItem()).getId();
            // The first pass counts only movements dated up to the entry date ('D' deposits, 'R'
            // withdrawals).
            String sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO where ID_CONTA = " + id_conta
                    + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ESPECIE = 'D'"
                    + " and DATA <= " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd())
                    + " and ID_EXERCICIO = " + Global.exercicio;
            double deposito = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);
            sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO where ID_CONTA = " + id_conta
                    + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ESPECIE = 'R'"
                    + " and DATA <= " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd())
                    + " and ID_EXERCICIO = " + Global.exercicio;
            double retirada = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);

            if (Util.truncarValor(deposito - retirada - vl_anterior + txtValor.getDoubleValue() + 0.005, 2) < 0.0) {
                Util.mensagemAlerta("Não há saldo em conta para a anulação!");
                return false;
            }

            // The second pass drops the date limit, so movements on later days are included and an
            // annulment cannot overdraw a balance that those later movements depend on.
            sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO where ID_CONTA = " + id_conta
                    + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ESPECIE = 'D'"
                    + " and ID_EXERCICIO = " + Global.exercicio;
            deposito = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);
            sql = "select sum(VALOR) from CONTABIL_MOVIMENTO_BANCO where ID_CONTA = " + id_conta
                    + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ESPECIE = 'R'"
                    + " and ID_EXERCICIO = " + Global.exercicio;
            retirada = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);

            if (Util.truncarValor(deposito - retirada - vl_anterior + txtValor.getDoubleValue() + 0.005, 2) < 0.0) {
                Util.mensagemAlerta("Não há saldo (datas posteriores) em conta para a anulação!");
                return false;
            }
            return true;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, which shows its own
     * message: entry date, cash day, sheet, account and amount, then history, creditor, balance
     * (edits with a changed value only), reference-date entry, required reference date and chosen
     * annulled entry. The amount branch is entered only when the value is neither positive nor
     * zero, so only negative amounts reach the remaining checks.
     */
    @Override
    protected boolean salvar() {
        boolean out = true;

        CampoValor cv = (CampoValor) txtReceitaAnulada.getSelectedItem();
        if (!isDataValida()) {
            out = false;

        } else if (!isCaixaAberto()) {
            // isCaixaAberto may open a cash day as a side effect, before the rest of the form is
            // validated.
            out = false;

        } else if (txtReceita.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma ficha de receita!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;

        } else if (txtConta.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um banco/caixa!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;

        } else if (!(Util.parseBrStrToDouble(txtValor.getText()) > 0) && !(Util.parseBrStrToDouble(txtValor.getText()) == 0)) {

            if (txtHistorico.getText().length() == 0) {
                JOptionPane.showMessageDialog(this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE);
                out = false;

            } else if (pnlFornecedor.isVisible() && !fornecedor_encontrado) {
                Util.mensagemAlerta("É necessário selecionar um fornecedor para a anulação!");
                out = false;

            } else if (!this.isInsercao() && (valorAnterior != Util.parseBrStrToDouble(txtValor.getText()))
                    && !saldoConta()) {
                // Only edits whose amount differs from the loaded one reach saldoConta. New
                // annulments skip the balance check here.
                out = false;

            } else if (!txtData1.getText().equals("  /  /    ") && !existeDtLancmento()) {
                // Checked only when a reference date was typed. It requires a 'REE' entry of the
                // same sheet on that exact date.
                Util.mensagemAlerta("Não existe data de Lançamento para esta Ficha. \nAltere a ficha ou a Data de Referência!");
                out = false;

            } else if (this.isReferenciaObrigatoria(Integer.parseInt(txtCodReceita.getText())) && txtData1.getText().equals("  /  /    ")) {
                // The sheet code is parsed here, so it must be numeric. Selecting a sheet fills it
                // with the sheet's ID_EXTRA.
                Util.mensagemAlerta("Preencher data de referência!");
                out = false;

            } else if (this.isReferenciaObrigatoria(Integer.parseInt(txtCodReceita.getText())) && !isDataReferenciaValida()) {
                out = false;

            } else if (!txtData1.getText().equals("  /  /    ") && (cv == null || cv.getCampo().equals(""))) {
                Util.mensagemAlerta("Preencher campo receita anulada!");
                out = false;
            }
        } else {
            // Reached for zero or positive amounts. Normally the focus-lost handler has already
            // made positive values negative, so zero is the usual cause.
            JOptionPane.showMessageDialog(this, "O valor deve ser menor que zero!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        return out;
    }

    /**
     * The reference date is required when the sheet is an 'E' sheet with ID_TITULO other than 1
     * whose plan account is not one of the two listed ID_PLANO values. A count above 0 means
     * required. Query failures show an error and count as not required.
     */
    private boolean isReferenciaObrigatoria(int idFicha) {

        String sql = "SELECT COUNT(*) FROM CONTABIL_FICHA_EXTRA F\n"
                + " INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = F.ID_REGPLANO \n"
                + " WHERE F.ID_TITULO <> 1 AND F.TIPO_FICHA = 'E' AND F.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND F.ID_EXERCICIO = " + Global.exercicio + "\n"
                + " AND P.ID_PLANO NOT IN ('218810401', '218810499')\n"
                + " AND F.ID_EXTRA = " + idFicha;
        try {
            EddyStatement stm = new EddyStatement(acesso.getEddyConexao(), acesso.getSgbd());
            ResultSet rs = stm.executeQuery(sql);
            if (rs.next()) {
                int cont = Util.extrairInteiro(rs.getInt(1));
                if (cont > 0) {
                    return true;
                }
            }
            rs.getStatement().close();
        } catch (Exception ex) {
            Util.erro("Falha ao verificar se data de referência é obrigatória!", ex);
        }
        return false;
    }

    /**
     * Scans every 'REE' entry of the sheet in the exercise and stops at the first whose date
     * compares equal to the reference date. Errors are only printed and the result stays false.
     */
    private boolean existeDtLancmento() {

        boolean existe = false;
        String dtRef = txtData1.getText();
        Date data = Util.parseBrStrToDate(dtRef);
        int idFicha = Integer.parseInt(txtCodReceita.getText());
        String sql = "select clr.data from contabil_lancto_receita clr\n"
                + "where clr.id_exercicio = " + Global.exercicio + "\n"
                + "and clr.id_extra = " + idFicha + "\n"
                + "and clr.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and clr.tipo = 'REE'";

        try {
            ResultSet qry = acesso.getEddyConexao().createStatement().executeQuery(sql);

            Date dataLr;
            while (qry.next()) {
                dataLr = qry.getDate(1);
                if (dataLr.compareTo(data) == 0) {
                    existe = true;
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }

        return existe;
    }

    /**
     * Sheets, accounts and agreements are loaded once, at construction.
     */
    private void preencherCombos() {
        preencherReceitas();
        preencherContas();
        preencherConvenios();
    }

    /**
     * The entry date must fall in the competence month and year exactly, which is stricter than
     * the reference date, which may be earlier. For example, with competence month 5, only a
     * month-5 date passes.
     */
    private boolean isDataValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getMes(data) != Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Requires a CONTABIL_CAIXA row for the entry date. When none exists, it offers to open one.
     * "Sim" is option 0, which equals OK_OPTION, so it creates the cash day and checks again
     * recursively. Declining returns false.
     */
    private boolean isCaixaAberto() {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA"
                + " WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());
        try {
            ResultSet qry = acesso.getQuery(sql);
            qry.next();
            int qtde = qry.getInt(1);
            qry.close();

            if (qtde == 0) {
                String[] opcoes = new String[]{"Sim", "Não"};
                if (JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?",
                        "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, opcoes, opcoes[0]) == JOptionPane.OK_OPTION) {
                    // If this call does not create the day, the recursive check asks again, and
                    // answering "Não" ends the loop.
                    Global.cadastrarCaixa(acesso, txtData.getText());
                    // Verificar novamente se o caixa foi aberto
                    return isCaixaAberto();
                }
                return false;
            }
        } catch (SQLException ex) {
            throw new RuntimeException("Falha ao verificar caixa. " + ex);
        }
        return true;
    }

    /**
     * Reads the stored VALOR before an update and keeps it with its sign flipped in val_anterior,
     * so aposAlterar can reverse the old bookkeeping. The row must exist, because the result of
     * next() is not checked before reading.
     */
    public void antesAlterar() {
        String sql = "SELECT VALOR FROM CONTABIL_LANCTO_RECEITA"
                + " WHERE TIPO = " + chave_valor[0]
                + " AND ID_LANCTO = " + chave_valor[1];
        try {
            ResultSet qry = acesso.getQuery(sql);
            qry.next();
            val_anterior = qry.getDouble(1) * -1;
            qry.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns the ID_REGPLANO of an 'E' sheet for this organ and year, or -1 when the sheet is not
     * found.
     */
    private int getId_regplano(int id_ficha) {
        String sql = "SELECT FR.ID_REGPLANO FROM CONTABIL_FICHA_EXTRA FR"
                + "\nWHERE FR.TIPO_FICHA = 'E' AND FR.ID_EXTRA = " + id_ficha
                + " AND FR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND FR.ID_EXERCICIO = " + Global.exercicio;
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            int id_regplano;
            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                id_regplano = -1;
            }
            return id_regplano;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds the bookkeeping record from the form after an update. The value is negated, so -250
     * becomes 250. The old amount goes in as val_anterior. If the linked bank movement is missing,
     * the user may create a new one, written through the base class's current transaction.
     */
    @Override
    public void aposAlterar() {
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

        CampoValor cv = (CampoValor) txtConta.getSelectedItem();
        lancto.id_conta = Integer.parseInt(cv.getId());
        lancto.data = txtData.getText();
        lancto.historico = txtHistorico.getText();

        cv = (CampoValor) txtReceita.getSelectedItem();

        lancto.id_ficha = Integer.parseInt((cv.getMultId())[0]);
        lancto.id_lancto = Integer.parseInt(chave_valor[1].toString());
        lancto.tipo_evento = "REA";
        lancto.evento = "REE";
        lancto.nguia = txtGuia.getText();

        lancto.valor = Util.parseBrStrToDouble(txtValor.getText()) * -1;
        lancto.id_exercicio = Global.exercicio;
        lancto.id_orgao = Global.Orgao.id;
        lancto.mes = Global.Competencia.mes;

        lancto.id_regplano = getId_regplano(lancto.id_ficha);

        try {
            Contabilizacao.escriturarReceita_alterar(acesso, lancto, val_anterior);
        } catch (Contabilizacao.MovimentoBancarioNaoEncontradoException ex) {
            if (Util.confirmado("O movimento bancário vinculado não foi encontrado. Deseja incluir um novo movimento?")) {
                Contabilizacao.escriturarReceita_inserir(getTransacao(), lancto, Global.gAcesso.getSgbd());
            }
        }
    }

    /**
     * Same record as aposAlterar, but for a new row. It takes the key from id_lancto, sets
     * previsao_especie to "N" and calls the insert form of the posting. Every save path in the
     * form calls it, including a save made while editing.
     */
    @Override
    public void aposInserir() {
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

        CampoValor cv = (CampoValor) txtConta.getSelectedItem();
        lancto.id_conta = Integer.parseInt(cv.getId());
        lancto.data = txtData.getText();
        lancto.historico = txtHistorico.getText();

        cv = (CampoValor) txtReceita.getSelectedItem();

        lancto.id_ficha = Integer.parseInt((cv.getMultId())[0]);
        lancto.id_lancto = id_lancto;
        lancto.tipo_evento = "REA";
        lancto.evento = "REE";
        lancto.previsao_especie = "N";
        lancto.nguia = txtGuia.getText();

        lancto.valor = Util.parseBrStrToDouble(txtValor.getText()) * -1;
        lancto.id_exercicio = Global.exercicio;
        lancto.id_orgao = Global.Orgao.id;
        lancto.mes = Global.Competencia.mes;

        lancto.id_regplano = getId_regplano(lancto.id_ficha);

        Contabilizacao.escriturarReceita_inserir(acesso, lancto);
    }

    /**
     * Lists 'E' sheets with ID_TITULO other than 1. Each label is the three-digit id plus the name
     * (for example "007 - name"), and the item carries two ids, ID_EXTRA and TIPO_FICHA, used by
     * the other methods.
     */
    private void preencherReceitas() {
        String sql = "SELECT F.ID_EXTRA, F.TIPO_FICHA, F.NOME FROM CONTABIL_FICHA_EXTRA F"
                + "\nWHERE F.ID_TITULO <> 1 AND  F.TIPO_FICHA = 'E' AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND F.ID_EXERCICIO = " + Global.exercicio;
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] lin = (Object[]) qry.get(i);
            String[] val = new String[2];
            val[0] = Util.extrairStr(lin[0]);
            val[1] = Util.extrairStr(lin[1]);

            txtReceita.addItem(new CampoValor(Util.formatar("000", lin[0]) + " - " + lin[2], val));
        }
    }

    /**
     * Reads ID_EXTRA, TIPO_FICHA and RETENCAO of the edited row, ticks the checkbox when RETENCAO
     * is 'S', and selects the sheet whose two ids both match. With no row, or no match, no sheet
     * stays selected.
     */
    private void selecionarReceita() {
        // recuperar id da ficha e tipo de ficha
        String sql = "SELECT ID_EXTRA, TIPO_FICHA, RETENCAO FROM CONTABIL_LANCTO_RECEITA WHERE TIPO = " + chave_valor[0] + " AND ID_LANCTO = " + chave_valor[1];
        String[] v1 = new String[2];

        Vector matriz = acesso.getMatrizPura(sql);
        if (matriz.isEmpty()) {
            txtReceita.setSelectedIndex(-1);
            return;
        }

        Object[] lin = (Object[]) matriz.get(0);
        v1[0] = lin[0].toString();
        v1[1] = lin[1].toString();
        String isRetencao = Util.extrairStr(lin[2]);

        chkRetencao.setSelected(isRetencao.equals("S"));

        txtReceita.setSelectedIndex(-1);
        for (int i = 0; i < txtReceita.getItemCount(); i++) {
            CampoValor cv = (CampoValor) txtReceita.getItemAt(i);
            String[] v2 = cv.getMultId();
            if (v2[0].equals(v1[0]) && v2[1].equals(v1[1])) {
                txtReceita.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Each account label is the three-digit id plus name and number, and the item id is the
     * unpadded ID_CONTA that txtContaActionPerformed copies into the code field.
     */
    private void preencherContas() {
        String sql = "SELECT ID_CONTA, NOME||' '||NUMERO FROM CONTABIL_CONTA"
                + " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector qry = acesso.getVector(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] lin = (Object[]) qry.get(i);
            txtConta.addItem(new CampoValor(Util.formatar("000", Integer.valueOf(Util.extrairInteiro(lin[0]))) + " - " + Util.extrairStr(lin[1]), Util.extrairStr(lin[0])));
        }
    }

    /**
     * A blank first item with a null field lets the agreement be left empty. The other items show
     * "id - purpose".
     */
    private void preencherConvenios() {
        String sql = "SELECT ID_CONVENIO, FINALIDADE FROM CONTABIL_CONVENIO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY ID_CONVENIO";
        Vector qry = acesso.getVector(sql);

        CampoValor cv = new CampoValor();
        cv.setCampo(null);
        cv.setValor("");
        txtConvenio.addItem(cv);

        for (int i = 0; i < qry.size(); i++) {
            Object[] lin = (Object[]) qry.get(i);
            txtConvenio.addItem(new CampoValor(Util.extrairStr(lin[0]) + " - " + Util.extrairStr(lin[1]), Util.extrairStr(lin[0])));
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkRetencao;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel30;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JPanel jPanel2;
    private EddyLinkLabel labAjuda1;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlFornecedor;
    private JScrollPane scrlHistorico;
    private JTextField txtCodConta;
    private EddyNumericField txtCodFornecedor;
    private JTextField txtCodReceita;
    private JComboBox txtConta;
    private JComboBox txtConvenio;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtData1;
    private JTextField txtFornecedor;
    private EddyNumericField txtGuia;
    private JTextArea txtHistorico;
    private JComboBox txtReceita;
    private JComboBox txtReceitaAnulada;
    private EddyNumericField txtValor;
    // End of variables declaration//GEN-END:variables

    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    /**
     * Each key is bound in all three input maps of pnlCorpo, so it fires whether the panel, one of
     * its children or any component in the window has focus. F3 saves and starts a new entry, F6
     * saves and closes, and F12 closes. F4, F5 and Enter map to actions with empty bodies.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);

        pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);

    }

    /**
     * Mirrors Salvar & Novo: save, post through aposInserir, then clear the form keeping the date.
     */
    private class EventoF3 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            id_lancto = aplicarComRetornoChave();
            if (id_lancto != 0) {
                aposInserir();
                novoRegistro();
            } else if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    private class EventoF4 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {

        }
    }

    private class EventoF5 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoENTER extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Saves and posts like Salvar & Fechar, clears the form through novoRegistro, then closes.
     */
    private class EventoF6 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            id_lancto = aplicarComRetornoChave();
            if (id_lancto != 0) {
                aposInserir();
                novoRegistro();
                fechar();
            } else if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    /**
     * Closes without saving, which also triggers the callback.
     */
    private class EventoF12 extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }
}
