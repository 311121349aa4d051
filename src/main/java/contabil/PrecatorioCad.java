/*
 * Edits one precatório row in CONTABIL_PRECATORIO for the logged organ and exercise; the key is
 * action number, precatório number and organ id. The constructor builds the Swing form.
 * iniciarCadastro then registers the key and internal columns with the ModeloCadastro base and
 * either starts an insert or loads an existing row. The buttons and the F3/F6 keys all go through
 * salvarRegistro, which runs permitirSalvar, builds the insert or update SQL from the named form
 * fields, and commits only when exactly one row changed. Focus and key listeners keep derived
 * values in step and make Enter move focus. Closing, by cancel or after a save, runs the optional
 * callback.
 */
package contabil;

import syriria.contasanuais.precatorios.xml.Precatorio_;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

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
import java.sql.Types;
import java.text.ParseException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The mode is held in operacao: insercao for a null key, alteracao for a given key, while consulta
 * is refused at save time. One transaction from the base class is shared by the lookup queries and
 * the save, and novoRegistro replaces it after Save & New.
 */
public class PrecatorioCad extends ModeloCadastro {

    /**
     * Run by fechar after the form closes, so after Cancel as well as after Save & Close; when
     * null nothing runs.
     */
    private Callback callback;
    /**
     * Database access used for the save, the uniqueness count and the paid-total sum.
     */
    private Acesso acesso;
    /**
     * Picks insert or update SQL in salvarRegistro; set from the key in iniciarCadastro and set
     * back to insercao by novoRegistro.
     */
    private TipoOperacao operacao;
    /**
     * Internal column with no visible field; holds the combo box index plus one, so values 1 to 6
     * stand for the six tipo options.
     */
    private CampoValor campoTipo_precatorio;
    /**
     * Internal ID_ORGAO value, written from the logged organ only in the insert branch; an update
     * keeps the value loaded with the row.
     */
    private CampoValor campoId_orgao;
    /**
     * Id found by the last code lookup, or null when the typed code matched no supplier;
     * txtCodFornecedorFocusLost clears both beneficiary fields while it is null.
     */
    private Integer id_fornecedor;
    private HashMap<String, Precatorio_> map;
    private boolean editar = true;
    /**
     * Key values as given to the constructor; null for a new record.
     */
    private String[] chavePrimaria;


    /**
     * Key values follow the order registered in iniciarCadastro: action number, precatório number,
     * organ id. initComponents must run first, because iniciarCadastro registers pnlCentro and,
     * when editing, writes into its fields.
     */
    public PrecatorioCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.chavePrimaria = valorChavePrimaria;
        this.acesso = acesso;
        
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }            

    /**
     * Shared by the Enter handlers of several fields. On Enter the component that owns focus in
     * the top-level window passes focus to the next one, so Enter acts like Tab, and other keys do
     * nothing. The key char is compared with VK_ENTER, whose value equals the newline character.
     */
    private void proximoFoco(char tecla) {
        if (tecla == KeyEvent.VK_ENTER) {
            Component c = ((Window) getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }
    
    /**
     * F3 maps to Save & New, as that button's tooltip says; the visible-and-enabled check keeps
     * the key from acting while the button is hidden or disabled.
     */
    @Override
    protected void eventoF3() {
        if (btnSalvarNovo.isVisible() && btnSalvarNovo.isEnabled()) {
            btnSalvarNovoActionPerformed(null);
        }
    }

    /**
     * F5 closes through the same path as the Cancel button, callback included.
     */
    @Override
    protected void eventoF5() {
        if (btnCancelar.isVisible() && btnCancelar.isEnabled()) {
            btnCancelarActionPerformed(null);
        }
    }

    /**
     * F6 saves and closes, matching the Save & Close tooltip.
     */
    @Override
    protected void eventoF6() {
        if (btnSalvarFechar.isVisible() && btnSalvarFechar.isEnabled()) {
            btnSalvarFecharActionPerformed(null);
        }
    }

    /**
     * The three key columns are registered before setValor so the given values line up with them
     * by position, and the table is named before any SQL is generated.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        getChavePrimaria().addCampo("NUM_ACAO", Types.VARCHAR, null);
        getChavePrimaria().addCampo("NUM_PRECATORIO", Types.VARCHAR, null);
        getChavePrimaria().addCampo("ID_ORGAO", Types.VARCHAR, null);
          
        setTabela("CONTABIL_PRECATORIO");
        setValor(valorChavePrimaria);
        
        // TIPO_PRECATORIO and ID_ORGAO have no visible field, so they are added as internal
        // columns and filled by code: the type from the combo box at save time, the organ from
        // Global.Orgao on insert.
        campoTipo_precatorio = addCampoInterno("TIPO_PRECATORIO", Types.INTEGER, null);
        campoId_orgao = addCampoInterno("ID_ORGAO", Types.VARCHAR, null);
        // Fields in pnlCentro carry column names through setName in initComponents, such as
        // NUM_ACAO, DT_APRESENTACAO and VL_ORIGINAL. The panel is registered here so the base
        // class can fill and read those fields.
        addContainer(pnlCentro);
        // A null key means a new record, prefilled with the logged exercise; otherwise the row is
        // loaded into the fields.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            txtExercicio.setText(String.valueOf(Global.exercicio));
        } else {
            operacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
            // Converts the stored type, 1 to 6, back to a combo index of 0 to 5. For example, a
            // stored 4 selects the fourth option, the alimentício type.
            txtTipo.setSelectedIndex((Integer) campoTipo_precatorio.getValor() -1);
            // Must follow preencherCampos, because the sum query reads the loaded action number
            // from its field. The precatório number is quoted here since atualizarValorPago pastes
            // it into the SQL unchanged.
            atualizarValorPago(Util.quotarStr(txtNumPrecatorio.getText().trim()));            
            verificaNumAcao(txtNumAcao.getText().trim());
        }
    }

    /**
     * Closes without saving and without any rollback in this method; the callback still runs
     * through fechar.
     */
    private void cancelar() {
        fechar();
    }

    /**
     * inserirNovo picks what follows a committed save: true clears the form for another insert,
     * false closes it. Validation always runs first, and a failed check returns before any SQL is
     * built.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        
        // Runs after permitirSalvar, so the date has already passed isDate. The focus-lost warning
        // also accepts the previous exercise, but this check asks for confirmation whenever the
        // year differs from the logged exercise at all.
        int ano = Util.getAno(Util.parseBrStrToDate(txtDataApresentacao.getText()));
        if (ano != Global.exercicio) {
            if (!Util.confirmado("Ano " + ano + " é diferente do exercício logado.\nDeseja salvar?")) {
                return;
            }
        }
        
        int registrosAfetados = 0;
        boolean salvo = false;
        String sql;
        
        // The paid total comes from payments, not from typing. Its field loses its name while
        // atualizarContainers gathers the named fields and the SQL is built, and gets the name
        // back after the attempt, whether or not it worked.
        txtValorPago.setName(null);
        
        super.atualizarContainers();
        
        // Combo index to stored type: index 0 is saved as 1, index 5 as 6.
        campoTipo_precatorio.setValor(txtTipo.getSelectedIndex() + 1);
        
        try {
            switch (operacao) {
                case consulta:
                    throw new RuntimeException("Somente consulta.");
                // The key text is trimmed and written back before the SQL is built, so the stored
                // key matches the trimmed text that isUnico counted. The organ comes from the
                // logged session.
                case insercao:
                    txtNumAcao.setText(txtNumAcao.getText().trim());
                    txtNumPrecatorio.setText(txtNumPrecatorio.getText().trim());
                    campoId_orgao.setValor(Global.Orgao.id);
                    sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                // Builds the update from the key set in iniciarCadastro and the current field
                // values; the internal organ column keeps its loaded value.
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            
            // Zero rows counts as a failure and goes to the catch block, which rolls back and
            // shows the error.
            if (registrosAfetados == 0) {

                throw new Exception("O registro não foi salvo.");
            }
            // Exactly one affected row is the only outcome that commits and marks the save as
            // done, which is what lets the form reset or close below.
            if (registrosAfetados == 1) {

                getTransacao().commit();
                salvo = true;
            } else if (registrosAfetados > 1) {

                // More than one row is rolled back here, then again in the catch block, which also
                // reports it to the user.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // A failing rollback is only printed, so the original error still reaches the user
            // through Util.erro.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Util.erro("Falha ao salvar registro.", e);
        }
        // Restores the name so the paid field is again among the named fields for later refreshes
        // and for clearing by novoRegistro.
        txtValorPago.setName("VL_PAGO");
        super.atualizarContainers();
        // Save & New resets the form to insert mode for the logged exercise. Save & Close closes
        // the form and fires the callback. After a failed save the form stays as typed.
        if (!salvo) {
            return;
        }
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Prepares the next insert after a committed save. The key is cleared and the fields emptied,
     * the exercise is refilled, and a fresh transaction starts, since the previous one was
     * committed.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtExercicio.setText(String.valueOf(Global.exercicio));
        novaTransacao();
    }

    /**
     * The callback runs after the base close, so a listener sees the form already closed; reached
     * from Cancel, F5, F6 and Save & Close.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Returns true when no row in this organ has the same action and precatório numbers. When
     * editing with both numbers unchanged from the loaded key, the query is skipped, since the
     * only match would be this record. For example, editing key (A, P) and changing the precatório
     * to Q runs the count for (A, Q), and a count of 1 blocks the save.
     */
    private boolean isUnico() {
        
        if (operacao == TipoOperacao.alteracao) {
            if (Util.quotarStr(txtNumAcao.getText()).equals(getValor()[0])
                    && Util.quotarStr(txtNumPrecatorio.getText()).equals(getValor()[1])) {
                return true;
            }
        }
        // The count runs in the form's transaction and uses trimmed text, the same text the insert
        // branch writes.
        String sql = "select count(1) from CONTABIL_PRECATORIO "
                + "where NUM_ACAO = " + Util.quotarStr(txtNumAcao.getText().trim())
                + " and NUM_PRECATORIO = " + Util.quotarStr(txtNumPrecatorio.getText().trim())
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        return (acesso.getPrimeiroValorInt(getTransacao(), sql) == 0);
    }    

    /**
     * Validations run in a fixed order and stop at the first failure, showing one message.
     * criarMascara rewrites the action number as a side effect, so isUnico follows it and looks
     * for the number as it will be saved.
     */
    private boolean permitirSalvar() {
        if (this.txtNumAcao.getText().trim().length() == 0) {
            Util.mensagemAlerta("Digite um número de ação.");
            return false;
        } else if (this.txtNumPrecatorio.getText().trim().length() == 0) {
            Util.mensagemAlerta("Digite um número para o precatório.");
            return false;
        } else if (!Util.isDate(txtDataApresentacao.getText(), acesso.getSgbd())) {
            Util.mensagemAlerta("Digite uma data de apresentação válida.");
            return false;
        } else if (this.txtHistorico.getText().trim().length() == 0) {
            Util.mensagemAlerta("Digite um histórico.");
            return false;
        } else if (this.txtFornecedor.getText().trim().length() == 0) {
            Util.mensagemAlerta("Selecione um beneficiário.");
            return false;
        } else if(this.txtTipo.getSelectedItem() == null
                || this.txtTipo.getSelectedItem().toString().trim().length() == 0) {
            Util.mensagemAlerta("Selecione o tipo");
            return false;
        } else if (!criarMascara())
        {
            return false;
        } else if (!isUnico()) {
            Util.mensagemAlerta("O precatório digitado já existe.");
            return false;
    }
           
        
        
        // The balance check only runs when the paid total is non-zero. A record with nothing paid
        // skips it, and any current value is accepted.
        double vlPago = Util.extrairDouble(txtValorPago.getText());
        
        if(vlPago != 0) {
                   
            // confere o valor atual quando há valor pago
            double vlAtual = Util.parseBrStrToDouble(txtValorAnterior.getText());
            vlAtual += Util.parseBrStrToDouble(txtValorMonetarioAtual.getText());
            vlAtual -= Util.parseBrStrToDouble(txtValorCancelado.getText());
            // Expected current value = previous-year value + monetary update − cancelled − paid,
            // truncated to two decimals. Example: 1000.00 + 50.00 − 100.00 − 200.00 gives 750.00,
            // so a typed 760.00 fails.
            vlAtual = Util.truncarValor(vlAtual - vlPago, 2);

            if (Util.parseBrStrToDouble(txtValorAtual.getText()) != vlAtual) {

                Util.mensagemAlerta("O valor atual no exercício está inválido!");

                // Accepting writes the computed value into the field but still returns false, so
                // the user sees it and must save again.
                if (Util.confirmado("Deseja calcular o valor automaticamente?")) {

                    txtValorAtual.setText(Util.parseSqlToBrFloat(vlAtual));
                }

                return false;
            }

        }
        
        return true;
    }

    /**
     * Returns the callback given to setCallback; null if none was set.
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * Looks up the supplier name for a code in the logged organ. A hit stores the id and returns
     * the name. A miss sets id_fornecedor to null and returns an empty name, and leaving the code
     * field then wipes the code.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);

        if (saida != null) {
            this.id_fornecedor = id_fornecedor;
            return saida;
        } else {
            this.id_fornecedor = null;
            return "";
        }
    }

    /**
     * Searches suppliers by name through Funcao.buscarFornecedor; the lookup button passes an
     * empty name, and a result comes back as code then name. A result fills both fields, but the
     * id is copied only when Global.repetirDadosUltimoEmpenho is set, and a code that is not a
     * number leaves the id as it was. No result clears the id and the code but keeps the typed
     * name.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");

        if (fornecedor != null) {
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
            if (Global.repetirDadosUltimoEmpenho) {
                try {
                    id_fornecedor = Integer.parseInt(fornecedor[0]);
                } catch (NumberFormatException | NullPointerException e) {
                }
            }
        } else {
            id_fornecedor = null;
            txtCodFornecedor.setText("");
        }
    }

    /**
     * Set before the form closes to be told when it does; fechar calls it.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    /**
     * Monetary update = overdue value − original value, with an empty field taken as 0. Example:
     * overdue 1200.00 and original 1000.00 give 200.00, while an empty overdue with an original of
     * 1000.00 gives −1000.00. A ParseException is logged, and the field keeps its previous value.
     */
    private void preencherValorMonetarioAtual() {
        try {
            Double valorVencido = (!"".equals(txtValor2.getText())) ? 
                    txtValor2.getDoubleValue() : 0.00;
            Double valorOriginal = (!"".equals(txtValor.getText())) ? 
                    txtValor.getDoubleValue() : 0.00;
            Double saldo = valorVencido - valorOriginal;
            txtValorMonetarioAtual.setValue(saldo);
        } catch (ParseException ex) {
            Logger.getLogger(PrecatorioCad.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void verificaNumAcao(String numAcao){
    }

    /**
     * Sums the payment values of commitments tied to this precatório in the logged exercise and
     * organ, joining payments to commitments by ID_REGEMPENHO. numPrecatorio must arrive already
     * quoted; the action number is read and quoted here. Only iniciarCadastro calls this, so the
     * paid total is filled when editing an existing row.
     */
    private void atualizarValorPago(String numPrecatorio) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.NUM_PRECATORIO = " + numPrecatorio + "\n"
                + "AND E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.NUM_ACAO = " + Util.quotarStr(txtNumAcao.getText().trim());
        
        // The single summed value goes into the read-only paid field as text.
        txtValorPago.setText(acesso.getPrimeiroValorDbl(getTransacao(), sql).toString());
    }
    
    /**
     * From exercise 2019 on, the action number must be 20 characters long once '.', '-', ',' and
     * ';' are removed, and must pass Util.isNumeric. Example: "12345678901234567890" becomes
     * "1234567-89.0123.4.56.7890", and an already formatted number is stripped and rebuilt to the
     * same text. Before 2019 the text is kept as typed and the method returns true. On failure,
     * focus returns to the field with its text selected.
     */
    private boolean criarMascara() {
        if(Util.extrairInteiro(txtExercicio.getText())>=2019){
            String velhoValor = txtNumAcao.getText().replace(".", "").replace("-", "").replace(",", "").replace(";", "");
            if(velhoValor.length()!=20 || !Util.isNumeric(velhoValor)){
                Util.mensagemAlerta("O numero da ação deve ter obrigatóriamente 20 números!");
                txtNumAcao.grabFocus();
                txtNumAcao.selectAll();
                return false;
            }
            // formata no padrão 0000000-00.0000.0.00.0000
            String novoValor = velhoValor.substring(0, 7) + "-"
                    + velhoValor.substring(7, 9) + "."
                    + velhoValor.substring(9, 13) + "."
                    + velhoValor.substring(13, 14) + "."
                    + velhoValor.substring(14, 16) + "."
                    + velhoValor.substring(16, 20);
            txtNumAcao.setText(novoValor);
        }
        return true;
    }
    
    /**
     * Builds the form in three parts: a title bar at the top, the data fields in pnlCentro, which
     * is the panel registered with the base class, and the action buttons with a help link at the
     * bottom. Listeners attached here route to the handler methods further down.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel25 = new JLabel();
        txtNumAcao = new JTextField();
        jLabel26 = new JLabel();
        txtNumPrecatorio = new JTextField();
        jLabel27 = new JLabel();
        txtTipo = new JComboBox<>();
        jLabel15 = new JLabel();
        txtDataApresentacao = new EddyFormattedTextField();
        jLabel22 = new JLabel();
        scrlHistorico = new JScrollPane();
        txtHistorico = new JTextArea();
        jLabel16 = new JLabel();
        txtDataAjuizamento = new EddyFormattedTextField();
        jPanel1 = new JPanel();
        txtValorAtual = new EddyNumericField();
        jLabel34 = new JLabel();
        txtValorPago = new EddyNumericField();
        jLabel33 = new JLabel();
        txtValorCancelado = new EddyNumericField();
        jLabel32 = new JLabel();
        txtValorMonetarioAtual = new EddyNumericField();
        txtValor2 = new EddyNumericField();
        jLabel31 = new JLabel();
        jLabel30 = new JLabel();
        txtValorAnterior = new EddyNumericField();
        jLabel29 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel28 = new JLabel();
        txtExercicio = new EddyNumericField();
        jLabel36 = new JLabel();
        jLabel35 = new JLabel();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        jButton1 = new JButton();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        labAjuda1 = new EddyLinkLabel();

        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel8.setForeground(new Color(0, 102, 204));
        jLabel8.setText("Dados do Precatório");

        jSeparator6.setForeground(new Color(0, 102, 204));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(459, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel25.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel25.setText("Núm. ação:");

        txtNumAcao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Component names here equal the CONTABIL_PRECATORIO column names used elsewhere in this
        // class; NUM_ACAO and NUM_PRECATORIO are also key columns.
        txtNumAcao.setName("NUM_ACAO"); // NOI18N

        jLabel26.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel26.setText("Tipo:");

        txtNumPrecatorio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtNumPrecatorio.setName("NUM_PRECATORIO"); // NOI18N

        jLabel27.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel27.setText("Núm. precatório:");

        txtTipo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Option order is stored data: the saved TIPO_PRECATORIO is the index plus one, so
        // inserting or reordering options changes what existing rows mean.
        txtTipo.setModel(new DefaultComboBoxModel<>(new String[] { "Ordinário - Ações Iniciadas até 31.12.1999 (Art. 78, caput, ADCT, CF)", "Ordinário - Pendente em 05.10.1988 (Arts. 33 e 78, ADCT, CF)", "Ordinário - Demais Casos (art. 100, caput, e 1º, CF)", "Alimentício (art. 100, § 1º-A, CF)", "De Pequeno Valor (§ 3º, art. 100, CF)", "Decorrente de Desapropriação de Imóvel Residencial (§ 3º, art. 78, ADCT, CF)" }));

        jLabel15.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel15.setForeground(new Color(255, 0, 0));
        jLabel15.setText("Data de apresentação:");

        txtDataApresentacao.setForeground(new Color(255, 0, 0));
        txtDataApresentacao.setFont(new Font("Dialog", 1, 11)); // NOI18N
        // The mask fixes the day/month/year text that parseBrStrToDate and isDate read.
        txtDataApresentacao.setMask("##/##/####");
        txtDataApresentacao.setName("DT_APRESENTACAO"); // NOI18N
        // Focus gained selects the whole date for overtyping; focus lost warns about a year
        // outside the expected range.
        txtDataApresentacao.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDataApresentacaoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtDataApresentacaoFocusLost(evt);
            }
        });
        txtDataApresentacao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataApresentacaoKeyPressed(evt);
            }
        });

        jLabel22.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel22.setText("Histórico:");

        scrlHistorico.setName(""); // NOI18N

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Monospaced", 0, 11)); // NOI18N
        txtHistorico.setRows(5);
        txtHistorico.setName("HISTORICO"); // NOI18N
        txtHistorico.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }
        });
        txtHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        scrlHistorico.setViewportView(txtHistorico);

        jLabel16.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel16.setForeground(new Color(255, 0, 0));
        jLabel16.setText("Data de Ajuizamento:");

        txtDataAjuizamento.setForeground(new Color(255, 0, 0));
        txtDataAjuizamento.setFont(new Font("Dialog", 1, 11)); // NOI18N
        txtDataAjuizamento.setMask("##/##/####");
        txtDataAjuizamento.setName("DT_AJUIZAMENTO"); // NOI18N

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        txtValorAtual.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtValorAtual.setName("VL_ATUAL_EXERC"); // NOI18N

        jLabel34.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel34.setText("Valor Atual no Exercício:");

        // Read-only: the value is the payment sum loaded by atualizarValorPago.
        txtValorPago.setEditable(false);
        txtValorPago.setDecimalFormat("");
        txtValorPago.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtValorPago.setName("VL_PAGO"); // NOI18N

        jLabel33.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel33.setText("Valor Pago:");

        txtValorCancelado.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtValorCancelado.setName("VL_CANCELADO"); // NOI18N

        jLabel32.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel32.setText("Valor Cancelado: ");

        // Neither editable nor focusable: it only shows the result of
        // preencherValorMonetarioAtual, and Enter or Tab skip it.
        txtValorMonetarioAtual.setEditable(false);
        txtValorMonetarioAtual.setFocusable(false);
        txtValorMonetarioAtual.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtValorMonetarioAtual.setName("VL_ATUALIZACAO"); // NOI18N
        txtValorMonetarioAtual.setRequestFocusEnabled(false);

        txtValor2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtValor2.setName("VL_VENCIDO"); // NOI18N
        // Leaving the overdue field recomputes the monetary update.
        txtValor2.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtValor2FocusLost(evt);
            }
        });

        jLabel31.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel31.setText("Valor da Atualização Monetária:");

        jLabel30.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel30.setText("Valor Vencido:");

        txtValorAnterior.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtValorAnterior.setName("VL_ATUAL_ANT"); // NOI18N

        jLabel29.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel29.setText("Valor Atual no Exercício Anterior:");

        txtValor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtValor.setName("VL_ORIGINAL"); // NOI18N
        // Leaving the original value also copies it into the previous-year value before
        // recomputing the monetary update.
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

        jLabel28.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel28.setText("Valor Original:");

        // criarMascara reads this exercise to decide whether the 20-digit rule applies; new
        // records get the logged exercise.
        txtExercicio.setForeground(new Color(255, 0, 0));
        txtExercicio.setDecimalFormat("");
        txtExercicio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setName("ID_EXERCICIO"); // NOI18N

        jLabel36.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel36.setForeground(new Color(255, 0, 0));
        jLabel36.setText("Exercício/Referência:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtValorAtual, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel34)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel31)
                            .add(txtValorMonetarioAtual, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel28)
                            .add(txtValor, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                        .add(18, 18, 18)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtValorAnterior, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel29))
                                .add(22, 22, 22)
                                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtValor2, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel30)
                                    .add(jLabel33)
                                    .add(txtValorPago, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel36)
                                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)))
                            .add(txtValorCancelado, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel32))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel28)
                    .add(jLabel30)
                    .add(jLabel29))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(txtValor2, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(txtValorAnterior, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel31)
                    .add(jLabel32)
                    .add(jLabel33))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtValorMonetarioAtual, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(txtValorCancelado, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(txtValorPago, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel34)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtValorAtual, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel36)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel35.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel35.setText("Beneficiário:");

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        // Focus lost clears an unmatched code; key release looks up the name on every keystroke.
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

        txtFornecedor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtFornecedor.setName("BENEFICIARIO"); // NOI18N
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

        jButton1.setBackground(new Color(255, 255, 255));
        jButton1.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png"))); // NOI18N
        // The search button runs the name search with no filter text.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtTipo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(scrlHistorico)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, jLabel26)
                            .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtNumAcao, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabel25))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel27)
                                    .add(txtNumPrecatorio, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel16)
                                    .add(txtDataAjuizamento, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)))
                            .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel15)
                                    .add(txtDataApresentacao, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel35)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtFornecedor)))))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel22))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel25)
                            .add(jLabel27))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtNumAcao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(txtNumPrecatorio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel16)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDataAjuizamento, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel26)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jButton1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel15)
                            .add(jLabel35))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtDataApresentacao, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                            .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel22)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlHistorico, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setForeground(new Color(0, 102, 204));

        btnSalvarFechar.setBackground(new Color(250, 250, 250));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.setToolTipText("Salvar & Fechar - F6");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(250, 250, 250));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.setToolTipText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });
        // Enter on the focused Save & New button also saves, along with the click, the mnemonic
        // and F3.
        btnSalvarNovo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                btnSalvarNovoKeyPressed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        // A click opens the help page for this form.
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(236, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(512, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnSalvarNovo))
                .addContainerGap(13, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(17, Short.MAX_VALUE)))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Save & New: a successful save leaves the form open for the next insert.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        salvarRegistro (true);
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Save & Close: a successful save closes the form and runs the callback.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        salvarRegistro(false);
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Uses the key code rather than the key char that proximoFoco compares.
     */
    private void btnSalvarNovoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_btnSalvarNovoKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            salvarRegistro(true);
        }
    }//GEN-LAST:event_btnSalvarNovoKeyPressed

    private void txtDataApresentacaoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDataApresentacaoFocusGained
        this.txtDataApresentacao.selectAll();
    }//GEN-LAST:event_txtDataApresentacaoFocusGained

    /**
     * Only a warning: a year outside the logged exercise and the year before it shows an alert but
     * keeps the date. With exercise E, a date in E−1 passes here silently yet still asks for
     * confirmation in salvarRegistro.
     */
    private void txtDataApresentacaoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDataApresentacaoFocusLost
        int ano = Util.getAno(Util.parseBrStrToDate(txtDataApresentacao.getText()));
        if (ano != Global.exercicio && ano != Global.exercicio - 1) {
            Util.mensagemAlerta("A data de Apresentação pode não estar correta!");
        }
    }//GEN-LAST:event_txtDataApresentacaoFocusLost

    private void txtDataApresentacaoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataApresentacaoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtDataApresentacaoKeyPressed

    private void txtHistoricoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtHistoricoFocusGained
        this.txtHistorico.selectAll();
    }//GEN-LAST:event_txtHistoricoFocusGained

    private void txtHistoricoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtHistoricoKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtHistoricoKeyPressed

    private void txtValorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtValorKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtValorKeyPressed

    /**
     * A null id means the last code lookup found nothing, so leaving the code field wipes both
     * code and name.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        if (id_fornecedor == null) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    private void txtCodFornecedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCodFornecedorKeyPressed

    /**
     * Runs on every key release, so each digit typed triggers a name query; text that is not an
     * integer just empties the name.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    /**
     * Leaving the name field searches with the typed name, which may open the similar-suppliers
     * dialog.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost
        buscarFornecedor(this.txtFornecedor.getText());
    }//GEN-LAST:event_txtFornecedorFocusLost

    private void txtFornecedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtFornecedorKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtFornecedorKeyPressed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        buscarFornecedor("");
    }//GEN-LAST:event_jButton1ActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/"
        + "Contabilidade/Cadastro de Precatórios");
    }//GEN-LAST:event_labAjuda1MouseClicked

    /**
     * Overwrites the previous-year value with the original value every time this field loses
     * focus, so anything typed there earlier is replaced, then recomputes the monetary update.
     */
    private void txtValorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtValorFocusLost
        txtValorAnterior.setText(txtValor.getText());
        
        preencherValorMonetarioAtual();
    }//GEN-LAST:event_txtValorFocusLost

    /**
     * The overdue value is the minuend of the monetary update, so its changes are applied on
     * leaving the field.
     */
    private void txtValor2FocusLost(FocusEvent evt) {//GEN-FIRST:event_txtValor2FocusLost
        preencherValorMonetarioAtual();
    }//GEN-LAST:event_txtValor2FocusLost


    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JButton jButton1;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel22;
    private JLabel jLabel25;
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
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel labAjuda1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JScrollPane scrlHistorico;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtDataApresentacao;
    private EddyFormattedTextField txtDataAjuizamento;
    private EddyNumericField txtExercicio;
    private JTextField txtFornecedor;
    private JTextArea txtHistorico;
    private JTextField txtNumAcao;
    private JTextField txtNumPrecatorio;
    /**
     * Raw combo box; its selected index, not its text, is what gets saved.
     */
    private JComboBox txtTipo;
    /**
     * Original value, VL_ORIGINAL; with txtValor2, the overdue value VL_VENCIDO, it feeds the
     * monetary update.
     */
    private EddyNumericField txtValor;
    private EddyNumericField txtValor2;
    private EddyNumericField txtValorAnterior;
    private EddyNumericField txtValorAtual;
    private EddyNumericField txtValorCancelado;
    private EddyNumericField txtValorMonetarioAtual;
    /**
     * Paid total, whose name is cleared and restored around each save.
     */
    private EddyNumericField txtValorPago;
    // End of variables declaration//GEN-END:variables
}
