/*
 * Edits one bank-movement row of CONTABIL_MOVIMENTO_BANCO, keyed by ID_REGBANCO, in a Swing form
 * built on ModeloCadastro. The constructor builds the layout and fills the species and account
 * combos. On an insert it then clears the fields and proposes a date; otherwise it loads the
 * existing row. Picking an account writes its code into the code box and shows a balance made of
 * summed deposits less summed withdrawals; typing a code selects the matching account, and the
 * mudando_valor flag keeps the two listeners from feeding each other. salvar checks the date
 * against the global competence, requires a caixa on that date (offering to open one), an account
 * and a history, and after an insert or update the caixa is updated through Contabilizacao.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Contabilizacao;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MovimentoBancarioCad extends ModeloCadastro {

    /**
     * Database access used by every query in this form and passed on to Global.cadastrarCaixa and
     * Contabilizacao.atualizarCaixa.
     */
    private Acesso acesso;
    /**
     * Key values as given at construction; antesAlterar reads element 0 as the ID_REGBANCO of the
     * row being edited.
     */
    private String[] chave_valor;
    /**
     * Set to true by Salvar & Novo and to false by Salvar & Fechar, each time before aplicar runs.
     */
    private boolean _novoRegistro;
    private Callback callback;
    /**
     * True only while txtCodContaKeyReleased selects an account, so txtContaActionPerformed does
     * not rewrite the code box and the balance during that selection.
     */
    private boolean mudando_valor = false;
    private boolean fornecedor_encontrado = false;
    /**
     * Stays true until the constructor has finished clearing or loading the fields.
     */
    private boolean iniciando = true;
    /**
     * Receives the key generated in camposExtrasInserir; it is -1 until an insert builds its extra
     * fields.
     */
    private int id_lancto = -1;
    private double val_anterior; //valor anterior do lancto
    
    /**
     * Replaces the title text that initComponents puts in the top panel.
     */
    public void setDescricao(String descricao){
        this.labTitulo.setText(descricao);
    }

    /**
     * The order matters: initComponents creates pnlCorpo before setRoot receives it, and both
     * combos are filled before the fields are cleared or loaded, so the combos already hold their
     * items at that point.
     */
    public MovimentoBancarioCad(Acesso acesso, String[] chave_valor) {
        // Passes the table name, the single key column and the key values to the base form.
        super(acesso, "CONTABIL_MOVIMENTO_BANCO", new String[]{"ID_REGBANCO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        initComponents();
        setRoot(pnlCorpo);
        preencherCombos();
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            // The proposed date is the latest movement date in the current competence month, as
            // getData returns it.
            txtData.setText(getData());
            this.iniciando = false;
        } else {
            inserirValoresCampos();
            this.iniciando = false;
        }
    }

    /**
     * The callback, when one is set, runs in fechar after the base form has closed, so the caller
     * can react to the form going away.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the same form for another insert. The date is proposed again by getData, whose
     * query now also sees the row that was just saved.
     */
    private void novoRegistro() {
        this.setChaveValor(null); //limpar chave, gerando novo registro
        Util.limparCampos(pnlCorpo);
        // The date field is made editable and focusable again before the cursor is placed in it.
        txtData.setEditable(true);
        txtData.setFocusable(true);
        txtData.setText(getData());
        txtData.requestFocus();
    }

    /**
     * Runs the checks in order and stops at the first one that fails; every failing check has
     * already shown its own message, so the caller only receives false. The history check looks
     * only at the length, so a history made only of spaces, length 1 or more, passes.
     */
    @Override
    public boolean salvar() {
        boolean out = true;
        if (!isDataValida()) {
            out = false;
        } else if (!isCaixaAberto()) {
            out = false;
        } else if (txtConta.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma conta de destino!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtHistorico.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        return out;
    }

    /**
     * Counts CONTABIL_CAIXA rows for the exercise, the organ and the typed date. When there are
     * none, the user is asked whether to open a caixa. On Sim, Global.cadastrarCaixa runs and the
     * method calls itself to count again, so the question comes back as long as no caixa exists
     * for that date. Não, or closing the dialog, returns false.
     */
    private boolean isCaixaAberto() {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + Global.exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND DATA = " + Util.parseSqlDate(txtData.getText(), acesso.getSgbd());
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // A COUNT query yields exactly one row, so next is called once without checking its
        // result.
        qry.next();
        int qtde = qry.getInt(1);
        if (qtde == 0) {
            String[] opcoes = {"Sim", "Não"};
            // showOptionDialog returns the index of the chosen option, so Sim gives 0, which
            // equals JOptionPane.OK_OPTION; closing the dialog gives CLOSED_OPTION, which fails
            // the comparison.
            if (JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?",
                    "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.OK_OPTION) {
                Global.cadastrarCaixa(acesso, txtData.getText());
                return isCaixaAberto();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Species first, then accounts; both combos must be filled before any field value is set.
     */
    private void preencherCombos() {
        preencherTipo();
        preencherConta();
    }

    /**
     * Lists only the active accounts of the global organ, in account-id order. The inner join on
     * CONTABIL_BANCO leaves out any account without a bank, while the left join keeps accounts
     * that have no recurso.
     */
    private void preencherConta() {
        String sql = "SELECT C.ID_CONTA, C.NOME, R.NOME, B.NOME FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ATIVO = 'S' ORDER BY C.ID_CONTA";
        Vector qry = acesso.getMatrizPura(sql);
        for (int i = 0; i < qry.size(); i++) {
            Object[] lin = (Object[]) qry.get(i);
            // The label is the account id passed through the 000 pattern, then the bank, account
            // and recurso names, and the item id is the raw account id. txtCodContaKeyReleased
            // passes typed codes through the same pattern before searching the combo.
            txtConta.addItem(new CampoValor(Util.formatar("000", lin[0]) + " - " + lin[3] + " " + lin[1] + " " + lin[2], lin[0].toString()));
        }

    }

    /**
     * Index 0 is the deposit, with id D, and index 1 the withdrawal, with id R. aposInserir maps
     * the caixa type from the index alone, and getContaDisponivel sums by these ESPECIE letters.
     */
    private void preencherTipo() {
        txtTipo.addItem(new CampoValor("DEPÓSITO", "D"));
        txtTipo.addItem(new CampoValor("RETIRADA", "R"));
    }

    /**
     * Returns the latest DATA among this organ's movements in the global competence month, with
     * the year limited through the exercise, converted from SQL form to the dd/mm/yyyy text that
     * the date mask expects.
     */
    public String getData() {
        String sql = "SELECT MAX(DATA) FROM CONTABIL_MOVIMENTO_BANCO\n"
                + "WHERE EXTRACT(MONTH FROM DATA) = " + Global.Competencia.mes + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;
        Vector qry = acesso.getMatrizPura(sql);
        return Util.parseSqlToBrDate(((Object[]) qry.get(0))[0]);
    }
    
    /**
     * The total of species 'D' rows less the total of species 'R' rows (stored positive) for this
     * account, organ and exercise.
     */
    private double getContaDisponivel(int id_conta){
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND ID_EXERCICIO = "+Global.exercicio+" AND ESPECIE = 'D' AND ID_CONTA = "+id_conta;
        double vl_deposito = (Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]));
        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+" AND ID_EXERCICIO = "+Global.exercicio+" AND ESPECIE = 'R' AND ID_CONTA = "+id_conta;
        double vl_retirada = (Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]));
        // For example, deposits summing to 1500.00 and withdrawals summing to 400.00 give an
        // available amount of 1100.00; this takes two separate queries each time.
        return vl_deposito - vl_retirada;
    }

    /**
     * Verifica se a data está correta, de acordo com a competência global
     *
     * @return verdadeiro se data válida
     */
    private boolean isDataValida() {
        Date data = null;
        // A text that cannot be parsed shows the invalid-date warning and returns false before any
        // month or year check runs.
        try {
            data = Util.parseBrStrToDate(this.txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // The month is checked before the year; for example, with competence month 3, a date in
        // month 4 fails here whatever its year. These warnings use a null parent instead of this
        // form.
        if (Util.getMes(data) != Global.Competencia.mes) {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Util.getAno(data) != Global.Competencia.ano) {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!",
                    "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }
    
    /**
     * Reads the stored VALOR of the row named by chave_valor[0] into val_anterior, so the amount
     * from before the edit is still known once the fields hold new values.
     */
    protected void antesAlterar(){
        String sql = "SELECT VALOR FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_REGBANCO = "+chave_valor[0];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        this.val_anterior = qry.getDouble(1);
    }

    protected void depoisAlterar() {
        
    }
    
    protected void antesInserir() {
    }

    /**
     * Returns extra columns for an insert; each CampoValor here holds the value first and the
     * column name second. One key is generated and written both to ID_REGBANCO and to ID_LANCTO,
     * and it is also kept in id_lancto. Slots 0 to 6 fill the seven-element array exactly.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[7];
        // Each call generates a new key, so a second call for the same insert would produce a
        // different id.
        int id = this.acesso.gerarChave("CONTABIL_MOVIMENTO_BANCO", "ID_REGBANCO", "");
        this.id_lancto = id;
        campos[0] = new CampoValor(String.valueOf(id), "ID_REGBANCO");
        campos[1] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[2] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[3] = new CampoValor("MBA", "TIPO");
        campos[4] = new CampoValor(String.valueOf(id), "ID_LANCTO");
        campos[5] = new CampoValor("N", "TRANSF_ANTERIOR");
        // The competence at the time of insert goes to COMP_CADASTRO; camposExtrasSalvar writes
        // the same kind of value to COMP_ALTERACAO.
        campos[6] = new CampoValor(Global.Competencia.obterCompetencia() + "", "COMP_CADASTRO");
        return campos;
    }

    /**
     * Sends only COMP_ALTERACAO; every other column comes from the named form components.
     */
    public CampoValor[] camposExtrasSalvar() {
        CampoValor[] campos = new CampoValor[1];
        campos[0] = new CampoValor(Global.Competencia.obterCompetencia() + "", "COMP_ALTERACAO");
        return campos;
    }

    /**
     * The base form closes first, and only then does the callback run; with no callback set, only
     * the close happens.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Clears only the document and date fields and leaves species, account, value and history as
     * they are.
     */
    private void limparFichaExtra() {
        this.txtDocumento.setText("");
        this.txtData.setText("");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the top title panel, the central pnlCorpo with the fields, and the bottom button
        // bar, all placed inside jPanel1. The components named DATA, DOCUMENTO, VALOR, ESPECIE,
        // HISTORICO and ID_CONTA carry the column names used in the SQL of this class, while
        // txtCodConta and txtSaldo get empty names.
        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        labTitulo = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel25 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel29 = new JLabel();
        txtDocumento = new EddyFormattedTextField();
        txtValor = new EddyNumericField();
        jLabel19 = new JLabel();
        txtTipo = new JComboBox<>();
        scrlHistorico = new JScrollPane();
        txtHistorico = new JTextArea();
        jLabel22 = new JLabel();
        jLabel2 = new JLabel();
        txtCodConta = new EddyFormattedTextField();
        txtConta = new JComboBox<>();
        txtSaldo = new EddyNumericField();
        jLabel20 = new JLabel();
        jSeparator1 = new JSeparator();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Whenever the form itself gains focus, focus is passed on to the date field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        labTitulo.setFont(new Font("Dialog", 1, 11));
        labTitulo.setForeground(new Color(0, 102, 0));
        labTitulo.setText("Movimento Bancário");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(labTitulo)
                .addContainerGap(417, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));

        jLabel15.setFont(new Font("Dialog", 0, 11));
        jLabel15.setText("Documento:");

        jLabel25.setFont(new Font("Dialog", 0, 11));
        jLabel25.setText("Data.:");

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 1, 11));
        // The dd/mm/yyyy mask gives the text that isDataValida parses with parseBrStrToDate and
        // that isCaixaAberto converts for SQL.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");

        jLabel29.setFont(new Font("Dialog", 0, 11));
        jLabel29.setText("Espécie:");

        txtDocumento.setFont(new Font("Dialog", 0, 11));
        txtDocumento.setName("DOCUMENTO");

        txtValor.setFont(new Font("Dialog", 1, 11));
        txtValor.setName("VALOR");

        jLabel19.setFont(new Font("Dialog", 1, 11));
        jLabel19.setText("Valor:");

        txtTipo.setBackground(new Color(254, 254, 254));
        txtTipo.setFont(new Font("Dialog", 1, 11));
        // The ESPECIE column takes its value from this combo, whose items carry D or R.
        txtTipo.setName("ESPECIE");
        txtTipo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtTipoActionPerformed(evt);
            }
        });

        scrlHistorico.setName("");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier New", 0, 11));
        txtHistorico.setRows(5);
        txtHistorico.setName("HISTORICO");
        scrlHistorico.setViewportView(txtHistorico);

        jLabel22.setFont(new Font("Dialog", 0, 11));
        jLabel22.setText("Histórico:");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setForeground(new Color(0, 70, 213));
        jLabel2.setText("Banco/Caixa:");

        txtCodConta.setForeground(new Color(0, 70, 213));
        txtCodConta.setFont(new Font("Dialog", 0, 11));
        txtCodConta.setName("");
        // Each key release in the code box tries to select the matching account in txtConta.
        txtCodConta.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
        });

        txtConta.setBackground(new Color(254, 254, 254));
        txtConta.setFont(new Font("Dialog", 0, 11));
        txtConta.setForeground(new Color(0, 70, 213));
        // Named after the ID_CONTA column; its items carry account ids, and salvar rejects the
        // form when nothing is selected.
        txtConta.setName("ID_CONTA");
        txtConta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtContaActionPerformed(evt);
            }
        });

        // Display only; txtContaActionPerformed fills it each time an account is picked.
        txtSaldo.setEditable(false);
        txtSaldo.setFocusable(false);
        txtSaldo.setName("");

        jLabel20.setFont(new Font("Dialog", 0, 11));
        jLabel20.setText("Saldo Conta:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(scrlHistorico, GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel22)
                        .addContainerGap(468, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel25)
                        .add(352, 352, 352))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel15)
                        .add(24, 24, 24)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                            .add(txtData, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                        .add(317, 317, 317))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel29)
                            .add(jLabel2)
                            .add(jLabel20)
                            .add(jLabel19))
                        .add(17, 17, 17)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtTipo, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, 318, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtConta, 0, 388, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, txtSaldo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, txtValor, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)))
                        .addContainerGap())))
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel29)
                    .add(txtTipo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel20)
                    .add(txtSaldo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, 24, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel19)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(28, 28, 28)
                .add(jLabel22)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlHistorico, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        // Salvar & Novo starts disabled.
        btnIncluir.setEnabled(false);
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 126, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every key release. Only text that is an integer is passed through the 000 pattern
     * and searched in the combo, so empty or non-numeric text leaves the current selection
     * unchanged. The flag is raised around the search so the combo's action listener skips its
     * update.
     */
    private void txtCodContaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyReleased
        this.mudando_valor = true;
        String val = txtCodConta.getText();
        if (Util.isInteger(val)) {
            val = Util.formatar("000", Integer.parseInt(val));
            Util.buscarItemCombo(val, txtConta);
        }
        this.mudando_valor = false;
    }//GEN-LAST:event_txtCodContaKeyReleased

    /**
     * Switching species clears the value field, so the value has to be entered again for the new
     * species.
     */
    private void txtTipoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtTipoActionPerformed
        this.txtValor.setText("");
    }//GEN-LAST:event_txtTipoActionPerformed

    /**
     * The update is skipped while the code box drives the selection, and also when no item is
     * selected, for example when the combo has no accounts.
     */
    private void txtContaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtContaActionPerformed
        if (!mudando_valor && txtConta.getSelectedItem() != null) {
            CampoValor cv = (CampoValor) txtConta.getSelectedItem();
            txtCodConta.setText(Util.formatar("000", Integer.parseInt(cv.getId())));
            // Each time an account is selected, the balance is queried again from the stored
            // deposits and withdrawals.
            txtSaldo.setText(Util.parseSqlToBrFloat(getContaDisponivel(Integer.parseInt(cv.getId()))));
        }
    }//GEN-LAST:event_txtContaActionPerformed

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        this.txtData.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * On success the form stays open and is reset for another insert. On failure an error is shown
     * only when the base form reports a last error message.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        this._novoRegistro = true;
        if (aplicar()) {
            novoRegistro(); //nova ficha
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * The fields are cleared before the form closes, and fechar then runs the callback, if one is
     * set.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        this._novoRegistro = false;
        if (aplicar()) {
            novoRegistro(); //Limpar campos
            fechar(); //fechar a tela
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Opens the help page for this form.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Movimentos Bancários");
    }//GEN-LAST:event_labAjuda1MouseClicked

    /**
     * Species index 0, the deposit, maps to the caixa type REO, and any other index maps to PGO.
     * The typed date, the organ and the exercise are passed on. Any exception is caught and shown
     * in an error dialog, not rethrown.
     */
    @Override
    protected void aposInserir() {
        try {
            String tipo = txtTipo.getSelectedIndex() == 0 ? "REO" : "PGO";
            Contabilizacao.atualizarCaixa(acesso, txtData.getText(), tipo, Global.Orgao.id, Global.exercicio);
        } catch (Exception ex) {
            Util.erro("Falha ao atualizar caixa.", ex.getMessage());
        }
    }

    /**
     * After an edit, the caixa is updated in the same way as after an insert.
     */
    @Override
    protected void aposAlterar() {
        aposInserir();
    }
    
   

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JLabel jLabel15;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel22;
    private JLabel jLabel25;
    private JLabel jLabel29;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    /**
     * Public, unlike the other components.
     */
    public EddyLinkLabel labAjuda1;
    private JLabel labTitulo;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private JScrollPane scrlHistorico;
    private EddyFormattedTextField txtCodConta;
    /**
     * Holds CampoValor items whose id is the account id, filled by preencherConta.
     */
    private JComboBox txtConta;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtDocumento;
    private JTextArea txtHistorico;
    /**
     * Public, unlike the other components, and it is not editable.
     */
    public EddyNumericField txtSaldo;
    /**
     * Holds the DEPÓSITO and RETIRADA items, in that order.
     */
    private JComboBox txtTipo;
    private EddyNumericField txtValor;
    // End of variables declaration//GEN-END:variables
}
