/*
 * Swing form that records the payment of an extra-budget commitment (CONTABIL_EMPENHO rows of type
 * EME or SEE) into CONTABIL_PAGAMENTO, either as a new entry or by editing an existing one
 * identified by ID_PAGTO. Typing a commitment number, and a sub-number when one exists, runs
 * selecionarEmpenho, which loads the beneficiary, the ficha, the value, the retention and the
 * history, and stores id_regempenho, id_fornecedor, historico_banco and transfere_disponibilidade
 * in fields. The hooks inherited from ModeloCadastro (salvar, camposExtrasInserir, antesInserir,
 * aposInserir, antesAlterar, aposAlterar) read those fields. After an insert the accounting entry
 * is posted through Contabilizacao with event PGE, and after an edit the matching bank movement
 * gets the new date and account. The flags mudando_valor and iniciando keep the combo and ficha
 * listeners from reacting while fields are being filled by code.
 */
package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao;
import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PagtoExtraCad extends ModeloCadastro{

    private Acesso acesso;
    /**
     * Key values handed to the base class; element 0 is the ID_PAGTO that the edit-mode queries
     * and updates paste into their SQL, and it is null when the form opens for insertion.
     */
    private String[] chave_valor;
    private Callback callback;
    /**
     * True while code is changing the account combo or loading stored values; in that state
     * txtContaActionPerformed leaves txtCodConta alone and only clears the balance shown in the
     * menu.
     */
    private boolean mudando_valor = false;
    private boolean iniciando = true; // Para evitar o trigger

    /**
     * Attaches the side menu panel to the given container and shows it; with a null container the
     * menu stays unattached, although its text fields are still written by the other methods.
     */
    public void setMenuContainer( Container container ){
      containerMenu = container;

      if (containerMenu!=null){
          containerMenu.add(menu);
          menu.setVisible(true);
      }
   }

    private Container containerMenu;

    /**
     * Side panel whose txtConta, txtLiquidado and txtPagto fields show the account balance, the
     * liquidated amount and the amount paid; txtContaActionPerformed, selecionarFicha and
     * selecionarEmpenho write to it.
     */
    private PagtoOrcamentarioCadMnu menu;

    /**
     * ID_EXTRA of the current ficha, set by selecionarFicha and read by getId_regplano and
     * aposInserir; clearing the ficha does not reset it.
     */
    private int id_ficha;
    /**
     * Set by selecionarEmpenho from isSubEmpenho; when true, txtNumeroFocusLost asks for a
     * sub-number before it checks whether the commitment is paid.
     */
    private boolean subempenho;
    /**
     * Register id of the selected commitment, filled by selecionarEmpenho; isPago, getVlPago,
     * isDataValida, somarRetencao and camposExtrasInserir all filter by it, so it must be current
     * before any of them run.
     */
    private int id_regempenho;
    /**
     * id_pagto is assigned by camposExtrasInserir from a generator (except on sqlserver), and
     * id_fornecedor comes from the commitment row; aposInserir passes both to the accounting
     * entry.
     */
    private int id_pagto, id_fornecedor;
    /**
     * Bank movement history, built only in insertion mode as "PAGTO DESP.EXTRA <number>
     * <beneficiary>" and handed to the accounting entry.
     */
    private String historico_banco;
    /**
     * Account code loaded in edit mode; atualizarBanco compares the current code against it to
     * decide whether the bank movement must be rewritten.
     */
    private int banco_anterior;

    /**
     * TRANSFERE column of the commitment's extra ficha, forwarded unchanged as the accounting
     * entry's tag.
     */
    private String transfere_disponibilidade;

    /**
     * Builds the form on table CONTABIL_PAGAMENTO keyed by ID_PAGTO; the state the base class
     * reports through isInsercao decides whether the fields start blank or are loaded from the
     * stored row.
     */
    public PagtoExtraCad(Acesso acesso, String[] chave_valor){
        super(acesso, "CONTABIL_PAGAMENTO", new String[]{"ID_PAGTO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        initComponents();
        setRoot(pnlCorpo);

        menu = new PagtoOrcamentarioCadMnu();

        // For one specific entity and any organ other than id 020000, the value, net and retention
        // fields are unlocked for typing; everywhere else they stay read-only and unfocusable as
        // initComponents sets them.
        if(Global.entidade.equals("PREFEITURA MUNICIPAL DE SÃO JOSÉ DO RIO PARDO") && !Global.Orgao.id.equals("020000")){
            txtValor.setEditable(true);
            txtLiquido.setEditable(true);
            txtValor.setFocusable(true);
            txtLiquido.setFocusable(true);
            txtRetencao.setEditable(true);
            txtRetencao.setFocusable(true);
        }

        // The combos are filled before either branch runs, because txtContaActionPerformed, which
        // the edit branch calls, reads the selected account item.
        preencherCombos();
        // A new entry starts with sub-number 0 and the sub field hidden, and its date defaults to
        // the latest payment date of the organ and exercise.
        if (isInsercao()){
            Util.limparCampos(pnlCorpo);
            txtSub.setText("0");
            txtData.setText(getUltimaData());
            iniciando = false;
            txtSub.setVisible(false);
            labSub.setVisible(false);

        } else{
            // Loading stored values moves the account combo, so mudando_valor is raised around it;
            // then txtContaActionPerformed runs once on purpose to copy the account id into
            // txtCodConta and to show the balance.
            mudando_valor = true;
            inserirValoresCampos();
            mudando_valor = false;
            txtContaActionPerformed(null);
            // iniciando must be false before preencherEmpenho, otherwise the selecionarFicha call
            // inside selecionarEmpenho would return at once and labFicha and id_ficha would stay
            // empty.
            iniciando = false;
            preencherEmpenho();
            // In edit mode the commitment number and sub-number are locked, so the payment stays
            // tied to the commitment it was saved against.
            txtNumero.setEditable(false);
            txtNumero.setFocusable(false);
            txtSub.setEditable(false);
            txtSub.setFocusable(false);
            // Recorded after the sync above, so it holds the stored account as shown in
            // txtCodConta; atualizarBanco compares against it.
            banco_anterior = Util.extrairInteiro(txtCodConta.getText());
        }

    }

    /**
     * Opens a new payment already tied to a commitment register: it delegates with a null key
     * (insertion) and then fills the number, the sub-number and the commitment date from
     * CONTABIL_EMPENHO.
     */
    public PagtoExtraCad(Acesso acesso, int id_regempenho, String tipo_despesa, Callback callback){
        this(acesso, null);

        setCallback(callback);

        // Column 1 (ID_EMPENHO) goes into the number field, column 2 (NUMERO) into the sub field
        // and column 4 (DATA) into the payment date; ID_EXERCICIO is selected but not read.
        String sql = "select ID_EMPENHO, NUMERO, ID_EXERCICIO, DATA from CONTABIL_EMPENHO where id_regempenho = " + id_regempenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()){
            txtNumero.setText(qry.getString(1));
            txtSub.setText(qry.getString(2));
            txtData.setText( Util.parseSqlToBrDate(qry.getDate(4)) );
            // Option 2 loads the commitment without the resource-balance prompt that only option 0
            // triggers; if no row matches, the fields keep their insertion defaults.
            selecionarEmpenho(2);
        }
    }

    /**
     * The callback's acao is run by fechar after the form and its menu close.
     */
    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public void somenteConsulta(){
        // Hiding the bottom panel removes the Salvar & Novo, Salvar & Fechar and Cancelar buttons,
        // leaving the form view-only.
        pnlBaixo.setVisible( false );
    }

    /**
     * Rewrites DOCUMENTO and ID_CONTA of the PGE bank movement whose ID_LANCTO is this payment,
     * but only if the code field is not empty and differs from banco_anterior; for example, a
     * stored account of 12 with 15 typed triggers the update, while 12 left unchanged does
     * nothing.
     */
    private void atualizarBanco() {
        if (txtCodConta.getText().length() > 0) {
            if (banco_anterior != Util.extrairInteiro(txtCodConta.getText())) {
                String sql = "update CONTABIL_MOVIMENTO_BANCO set DOCUMENTO = " + Util.quotarStr(txtDocumento.getText()) + ",ID_CONTA = " + Util.extrairInteiro(txtCodConta.getText())
                        + " where TIPO = 'PGE' and ID_LANCTO = " + chave_valor[0];
                // A failed update is reported to the user and not rethrown, so the payment edit
                // itself still counts as saved.
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao atualizar movimento de banco. Favor verificar o movimento bancário.", acesso.getUltimaMensagem());
                }
            }
        }
    }

    /**
     * Reloads the number and the sub-number of the commitment linked to the stored payment and
     * then selects it with option 2; it expects the join to return at least one row, because it
     * reads element 0 directly.
     */
    private void preencherEmpenho() {
        String sql = "SELECT E.ID_EMPENHO, E.NUMERO FROM CONTABIL_PAGAMENTO P\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "WHERE ID_PAGTO = " + chave_valor[0];
        Vector v = acesso.getMatrizPura(sql);
        Object[] l = (Object[]) v.get(0);
        txtNumero.setText(Util.extrairStr(l[0]));
        txtSub.setText(Util.extrairStr(l[1]));
        selecionarEmpenho(2);
    }

    /**
     * Resets the form for the next entry: the key is cleared, all fields are blanked, the ficha
     * labels and menu values are cleared, the number and sub fields are unlocked, the sub-number
     * goes back to 0 and the date goes back to the latest payment date.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        selecionarFicha("");
        exibirSubempenho(false);
        txtNumero.setEditable(true);
        txtNumero.setFocusable(true);
        txtSub.setEditable(true);
        txtSub.setFocusable(true);
        txtSub.setText("0");
        txtHistorico.setText("");
        txtNumero.requestFocus();
        txtData.setText(getUltimaData());
    }

    /**
     * A commitment counts as paid when the VALOR of its payments does not sum to zero; one payment
     * of 100 gives true, while two rows of 100 and -100 give false.
     */
    private boolean isPago(){
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + id_regempenho;
        Vector v = acesso.getMatrizPura( sql );
        return Util.extrairDouble( ((Object[])v.get(0))[0] ) != 0;
    }

    /**
     * Runs three checks in order, and the first failure shows its own warning and returns false:
     * the text must parse as a date, the date must not precede both the commitment date and its
     * due date, and its month and year must match the current competência.
     */
    private boolean isDataValida(){
       Date data;
       try{
           data = Util.parseBrStrToDate(txtData.getText());
       }catch(Exception e){
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
       }
       /**
        * Verifica data menor que data do empenho
        */
       String sql = "SELECT E.DATA, E.VENCIMENTO\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "WHERE  \n E.ID_REGEMPENHO = " + id_regempenho;
       // Any failure while reading the commitment row, such as no row or a null date, is caught
       // below and reported as the commitment not being found.
       Vector v = acesso.getMatrizPura( sql );

       try {

            Object[] l = (Object[]) v.get(0);
            Date data_empenho = Util.extrairDate(l[0], acesso.getSgbd());
            Date data_vencimento = Util.extrairDate(l[1], acesso.getSgbd());
            // The date is rejected only when it is earlier than both dates; with a commitment
            // dated the 10th, a due date of the 5th and a payment dated the 7th, the first test
            // passes but the second fails, so the payment is accepted.
            if (data_empenho.getTime() > data.getTime()) {
                if (data_vencimento.getTime() > data.getTime()) {
                    JOptionPane.showMessageDialog(null, "Data do pagamento inferior a data do "
                            + "empenho ou vencimento!\n" + "Digite outra data.", "Atenção", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        } catch (Exception ex) {
            Util.mensagemAlerta("Empenho não Encontrado!");
            return false;
        }

       /**
        * Verifica se mês é igual ao da competência
        */
       if (Util.getMes(data) != Global.Competencia.mes){
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
       }

       /**
        * Verifica se ano é igual ao da competência
        */
       if (Util.getAno(data) != Global.Competencia.ano){
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
       }

       return true;
    }

    @Override
    public boolean salvar() {
        // Validation runs as an else-if chain, so only the first failing rule shows a message; the
        // exercise-year check after the chain runs even when an earlier rule has already failed.
        boolean out = true;
        boolean isNumero = false;
        // A document whose first character is a digit is treated as a cheque number for the
        // inSystem check at the end of the chain.
        if( !txtDocumento.getText().equals("") && Util.isInteger( txtDocumento.getText().substring(0, 1) ) )
            isNumero = true;

        if(txtNumero.getText().equals("") ){
            JOptionPane.showMessageDialog( this, "É necessário informar o n± do empenho!", "Atenção", JOptionPane.WARNING_MESSAGE );
            out = false;
        }else if( txtDocumento.getText().length()==0 ){
            JOptionPane.showMessageDialog( this, "É necessário digitar o documento!", "Atenção", JOptionPane.WARNING_MESSAGE );
            out = false;
        } else if( txtRecurso.getSelectedIndex()==-1 ){
            JOptionPane.showMessageDialog( this, "É necessário selecionar uma fonte de recurso!", "Atenção", JOptionPane.WARNING_MESSAGE );
            out = false;
        }else if( !isDataValida() ){
            out = false;
        }else if(!Util.isDate( txtData.getText(), Global.gAcesso.getSgbd() )){
            JOptionPane.showMessageDialog( this, "É necessário digitar uma data para o empenho!", "Atenção", JOptionPane.WARNING_MESSAGE );
            out = false;
        }else if( !isCaixaAberto() ){
            out = false;
        }else if( txtConta.getSelectedIndex()==-1 ){
            JOptionPane.showMessageDialog( this, "É necessário selecionar uma conta bancária!", "Atenção", JOptionPane.WARNING_MESSAGE );
            out = false;
        }else if(isInsercao() && Util.parseBrStrToDouble( txtValor.getText() )<=0 ){
            JOptionPane.showMessageDialog( this, "O valor do pagamento deve ser maior que zero!", "Atenção", JOptionPane.WARNING_MESSAGE );
            out = false;
        }else if( txtHistorico.getText().length()==0 ){
            JOptionPane.showMessageDialog( this, "É necessário digitar um histórico!", "Atenção", JOptionPane.WARNING_MESSAGE );
            out = false;
        } else if( (isInsercao() && getVlContaDisponivel(Integer.parseInt(((CampoValor)txtConta.getSelectedItem()).getId()))<Util.parseBrStrToDouble( txtLiquido.getText() )) ){
            JOptionPane.showMessageDialog( this, "Não há saldo na conta para efetuar pagamento!", "Atenção", JOptionPane.WARNING_MESSAGE );
            out = Global.pagarSemSaldo;
        }else if( txtSub.getText().length() == 0 ){
            JOptionPane.showMessageDialog( this, "Selecione um sub-empenho!", "Atenção", JOptionPane.WARNING_MESSAGE );
            out = false;
        }else if( isNumero && Global.getParceiro().getParceiria()==Parceiro.Parceiria.inSystem && !Util.isInteger( txtDocumento.getText().trim() )  ){
            JOptionPane.showMessageDialog( this, "Todo documento começado com números é considerado um número de cheque \ne não pode conter lebras ou simbolos!", "Atenção", JOptionPane.WARNING_MESSAGE );
            out = false;
        }

        // The year of the typed date must equal the logged-in exercise, whatever the competência
        // checks above decided.
        if( Util.getAno( Util.extrairDate( txtData.getText()) ) != Global.exercicio){
            Util.mensagemAlerta("Pagamento deve ser no mesmo exercício que está logado.");
            out = false;
        }

        return out;
    }

    /**
     * Sums VL_LIQUIDO over all payments of the current commitment register; selecionarEmpenho
     * shows this total in the menu's paid field.
     */
    private double getVlPago(){
        String sql = "SELECT SUM(VL_LIQUIDO) FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO = " + id_regempenho;
        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
    }

    /**
     * Does nothing while the constructor is still running; for a ficha number it looks up the
     * type-E extra ficha of the current exercise and organ, and it clears the labels and the menu
     * values when the number is empty or no row matches.
     */
    private void selecionarFicha( String ficha ){
        if( iniciando )
            return;

        boolean limpar = ((ficha==null || ficha.length()==0));
        if( !limpar ){
            String sql = "SELECT F.NOME, T.NOME, F.ID_EXTRA\n"+
            "FROM CONTABIL_FICHA_EXTRA F\n"+
            "INNER JOIN CONTABIL_TITULO_EXTRA T ON T.ID_TITULO = F.ID_TITULO\n"+
            "WHERE F.TIPO_FICHA = 'E' AND F.ID_EXTRA = " + Util.extrairInteiro( ficha ) + " AND F.ID_EXERCICIO = " + Global.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
            Vector matriz = acesso.getMatrizPura( sql );
            if( !matriz.isEmpty() ){
                Object[] lin = (Object[])matriz.get(0);
                labFicha.setText( lin[0].toString() );
                // id_ficha is updated only here, on a match; the clearing path leaves the previous
                // value in place.
                id_ficha = Util.extrairInteiro( lin[2] );

            }else
                limpar = true;
        }

        if( limpar ){
            labFicha.setText( "" ); labFornecedor.setText( "" );
            menu.txtConta.setText("");
            menu.txtLiquidado.setText("");
            menu.txtPagto.setText("");
        }
    }

    /**
     * Lists only the organ's active accounts, ordered by id; each item shows "id - bank name,
     * account name, number" and keeps the account id as text for later parsing.
     */
    private void preencherConta() {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON " +
                "B.ID_BANCO = C.ID_BANCO  WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ATIVO = 'S' ORDER BY C.ID_CONTA";

        Vector matriz = acesso.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            txtConta.addItem(new CampoValor(lin[0] + " - " + lin[2] + " " + lin[1] + " " + lin[3], lin[0].toString()));
        }
    }

    private void preencherRecurso(){
        // Only resources with NIVEL at least 1 are offered; each combo item keeps ID_RECURSO as
        // its id, and selecionaRecurso matches on that id.
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL >= 1 ORDER BY ID_RECURSO";
        Vector matriz = acesso.getMatrizPura( sql );
        for( int i=0; i<matriz.size(); i++ ){
            Object[] lin = (Object[]) matriz.get(i);
            txtRecurso.addItem( new CampoValor( lin[0] + " - " + lin[1], lin[0].toString() ) );
        }
    }

    private void preencherCombos(){
        preencherConta();
        preencherRecurso();

    }


    /**
     * Re-runs the commitment lookup with option 1, so the ids stored in fields reflect the current
     * number and sub-number without the balance prompt; in insertion mode this also rewrites the
     * value, retention, net and history fields from the commitment.
     */
    public void antesInserir() {
        selecionarEmpenho(1);
    }

    /**
     * Returns the plan register of the current extra ficha for this organ and exercise, or -1 when
     * there is no row; database errors come back as a RuntimeException.
     */
    private int getId_regplano(){
        String sql = "SELECT FR.ID_REGPLANO FROM CONTABIL_FICHA_EXTRA FR\n" +
"WHERE FR.TIPO_FICHA = 'E' AND FR.ID_EXTRA = " + id_ficha +
" AND FR.ID_ORGAO = " + Util.quotarStr( Global.Orgao.id ) +
" AND FR.ID_EXERCICIO = " + Global.exercicio;
        int id_regplano;
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if( qry.next() )
                id_regplano = qry.getInt( 1 );
            else
                id_regplano = -1;
        } catch( Exception e ) {
            throw new RuntimeException( e );
        }
        return id_regplano;
    }

    @Override
    public void aposInserir() {
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.data = txtData.getText();
        lancto.id_exercicio = Global.exercicio;
        lancto.id_ficha = id_ficha;
        lancto.id_lancto = id_pagto;
        lancto.id_orgao = Global.Orgao.id;
        lancto.tipo_evento = "PGE";
        lancto.evento = "PGE";
        lancto.vl_retencao = Util.parseBrStrToDouble(txtRetencao.getText());
        lancto.valor = Util.parseBrStrToDouble(txtValor.getText());
        lancto.documento = txtDocumento.getText();
        lancto.historico = txtHistorico.getText();
        lancto.historico_banco = historico_banco;
        lancto.id_conta = Integer.parseInt(txtCodConta.getText());
        lancto.vl_retencao = Util.parseBrStrToDouble(txtRetencao.getText());
        lancto.id_regplano = getId_regplano();
        lancto.id_regempenho = id_regempenho;
        lancto.id_fornecedor = id_fornecedor;
        lancto.tag = transfere_disponibilidade;

        try {
            // The entry's id is replaced by the value getMaxId returns minus one; if that query
            // fails, the error is only printed and the id_pagto assigned above stays.
            lancto.id_lancto = Funcao.getMaxId(acesso.getEddyConexao(), "CONTABIL_PAGAMENTO", "ID_PAGTO") - 1;
        } catch (SQLException e) {
            System.out.println("Erro -> " + e);
        }

        // Posting errors are shown to the user and not rethrown, so the payment row stays inserted
        // even when its accounting or bank entries fail.
        try {
            Contabilizacao.escriturarPagto_inserir(acesso, lancto, Global.gAcesso.getSgbd());
            // The cash register is refreshed for the entry date with type REE only when the
            // retention is positive.
            if (lancto.vl_retencao>0) {
                Contabilizacao.atualizarCaixa(acesso, lancto.data, "REE", Global.Orgao.id, Global.exercicio);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.erro("Falha no processamento do movimento bancário.", e.getMessage());
        }
    }

    /**
     * Before an update, the commitment is reloaded through antesInserir and then the PGE bank
     * movement of this payment is moved to the typed date.
     */
    public void antesAlterar() {
        antesInserir();

        // The date change is applied to the bank movement that matches type PGE and ID_LANCTO, as
        // in atualizarBanco.
        String sql = "UPDATE CONTABIL_MOVIMENTO_BANCO M\n" +
"SET M.DATA = " + Util.parseSqlDate( txtData.getText(), Global.gAcesso.getSgbd() ) + "\n" +
"WHERE M.TIPO = 'PGE' AND M.ID_LANCTO = (SELECT P.ID_PAGTO FROM CONTABIL_PAGAMENTO P WHERE P.ID_PAGTO = " + chave_valor[0] + ")";
        // A failed date update is reported, but the edit goes on.
        if( !acesso.executarSQL( sql  ) )
            Util.erro( "Falha ao atualizar a data do movimento bancario", "Falha" );
    }

    /**
     * Counts cash registers for the typed date in this exercise and organ; with none, the user can
     * create one, and the method checks again by calling itself, so it keeps asking until a
     * register exists or the user says no.
     */
    private boolean isCaixaAberto() {
        String cond = "ID_EXERCICIO = " + Global.exercicio +
                " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                " AND DATA = " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd());

        int qtde = acesso.nItens( "CONTABIL_CAIXA", cond );
        if (qtde==0) {
            String[] opcoes = new String[]{"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Data referente a um caixa não existente. Deseja abrir um novo caixa?",
                    "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0])==JOptionPane.YES_OPTION) {
                Global.cadastrarCaixa(acesso, txtData.getText());
                return isCaixaAberto();
            } else {
                return false;
            }

        } else
            return true;
    }

    @Override
    public void aposAlterar() {
        atualizarBanco();
    }

    /**
     * Supplies the extra columns for the insert: exercise, organ, the ANULACAO flag "N", the
     * commitment register and the competência; this hook is also where id_pagto gets its value.
     */
    public CampoValor[] camposExtrasInserir() {
        CampoValor[] campos = new CampoValor[6];
        campos[0] = new CampoValor( Global.exercicio + "", "ID_EXERCICIO");
        campos[1] = new CampoValor( Global.Orgao.id, "ID_ORGAO" );
        // On sqlserver, slot 2 stays null and id_pagto is not set here; on any other database the
        // id comes from generator GEN_PAGAMENTO through a new transaction.
        if( !acesso.getSgbd().equals( "sqlserver" ) ){ // Geração do id do pagamento
            id_pagto = Acesso.generator(acesso.novaTransacao(), "GEN_PAGAMENTO");
            campos[2] = new CampoValor( id_pagto + "", "ID_PAGTO" );
        }
        campos[3] = new CampoValor( "N", "ANULACAO" );
        campos[4] = new CampoValor( id_regempenho + "", "ID_REGEMPENHO" );
        campos[5] = new CampoValor( Global.Competencia.getValue() + "", "COMP_CADASTRO" );
        return campos;
    }

    /**
     * Updates add no extra columns beyond the named fields.
     */
    public CampoValor[] camposExtrasSalvar() {
        return null;
    }

    @Override
    public void fechar(){
        menu.fechar();
        super.fechar();

        if (callback!=null)
            callback.acao();
    }

    /**
     * Sets the retention to the sum of the commitment's CONTABIL_RETENCAO values and the net to
     * the given value minus that sum; for example, 1000 with retentions of 100 and 50 gives a
     * retention of 150 and a net of 850.
     */
    private void somarRetencao( double valor ){
        String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R  WHERE R.ID_REGEMPENHO = " + id_regempenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()){
            double vl_retencao = qry.getDouble(1);

            txtRetencao.setValue( vl_retencao );
            double vlLiquido = valor - vl_retencao;
            txtLiquido.setValue( vlLiquido );
        } else {
            txtRetencao.setValue( 0L );
        }
    }

    private void exibirSubempenho( boolean exibir ){
        if( exibir ){
            txtSub.setVisible(true);
            labSub.setVisible(true);
        }else{
            txtSub.setVisible(false);
            labSub.setVisible(false);
        }
    }

    /**
     * Returns the latest payment date of the organ and exercise in dd/MM/yyyy form; only when the
     * query returns no rows does it fall back to January 1st of the exercise.
     */
    private String getUltimaData(){
        String sql = "SELECT MAX(DATA) FROM CONTABIL_PAGAMENTO\n" +
"WHERE ID_ORGAO = " + Util.quotarStr( Global.Orgao.id ) + " AND ID_EXERCICIO = " + Global.exercicio;
        Vector v = acesso.getMatrizPura(sql);
        return ( !v.isEmpty() ) ? Util.parseSqlToBrDate( ((Object[])v.get(0))[0] ) : "01/01/" + Global.exercicio;
    }

    /**
     * Checks the resource balance only when the partnership is not inSystem, and returns false
     * when the user declines to exceed the balance or when reading the balance fails.
     */
    private boolean getSaldoRecurso( double vl_pagto, String id_recurso_empenho, int id_ficha, String tp ){
        boolean out = true;
        try{

            if( Global.getParceiro().getParceiria()!=Parceiro.Parceiria.inSystem ){

                String id_recurso_pagto = id_recurso_empenho;
                double vl_saldo_recurso = 0;
                double vl_saldo_superavit = 0;
                // EMR and SER commitments query the resource balance with flag 0; every other type
                // uses flag 1; both add the ficha's superavit balance.
                if( tp.equals("EMR") || tp.equals( "SER" ) ){ // Restos a Pagar
                    // The group resource id is the commitment's resource with its first character
                    // replaced by "9"; for example "0321" becomes "9321".
                    vl_saldo_recurso = Funcao.saldoRecurso( acesso.novaTransacao(), "9" + id_recurso_empenho.substring( 1 ), Global.exercicio, Global.Orgao.id, 0 );
                    vl_saldo_superavit = Funcao.saldoSuperavit( acesso.novaTransacao(), id_ficha, Global.exercicio, Global.Orgao.id );
                }else{ // Despesa Vigente
                    vl_saldo_recurso = Funcao.saldoRecurso( acesso.novaTransacao(), "9" + id_recurso_empenho.substring( 1 ), Global.exercicio, Global.Orgao.id, 1 );
                    vl_saldo_superavit = Funcao.saldoSuperavit( acesso.novaTransacao(), id_ficha, Global.exercicio, Global.Orgao.id );
                }

                // When the group resource and the superavit together have a positive balance and
                // the commitment's own resource does not already start with 9, the group resource
                // is selected; otherwise its own resource is selected, or item 0 if it is not in
                // the combo.
                if( (vl_saldo_recurso+vl_saldo_superavit)>0 && !id_recurso_empenho.substring(0, 1).equals( "9" ) ){ // Se tiver saldo no recurso 9 do grupo
                    selecionaRecurso( "9" + id_recurso_empenho.substring( 1 ) );
                    id_recurso_pagto = "9" + id_recurso_empenho.substring( 1 );

                }else{ // Senão seleciona o próprio recurso
                    id_recurso_pagto = ((CampoValor)txtRecurso.getItemAt( selecionaRecurso(id_recurso_empenho) )).getId();
                }

                // Only a resource starting with 9 is checked: with a balance of 500, a superavit
                // of 0 and a payment of 700 the result is -200, so the user must confirm before
                // going on.
                if( id_recurso_pagto.substring( 0 , 1 ).equals( "9" ) ){ // Verifica saldo só se for recurso 9
                    double vl_saldo_atual = vl_saldo_recurso + vl_saldo_superavit - vl_pagto;
                    if( vl_saldo_atual<0 && !Util.confirmado( "O valor do pagamento ultrapassa o saldo disponível para o recurso " + id_recurso_pagto + " para efeturar o pagamento!\nPara verificar os saldos de recursos acesso o módulo de cadastro de códigos de aplicações\ne sendo necessário desdobre o empenho.\nDeseja Continuar?" ) )
                        out = false;
                }
            }
        } catch( RuntimeException e ){
            Util.erro( "Falha ao obter saldo do recurso.", e );
            out=false;
        }

        return out;
    }

    /**
     * Selects the combo item whose id equals the given resource and returns its index; if none
     * matches, the selection stays as it was and 0 is returned.
     */
    private int selecionaRecurso( String recurso ){
        for( int i=0; i<txtRecurso.getItemCount(); i++ ){
           if( ((CampoValor)txtRecurso.getItemAt( i )).getId().equals( recurso ) ){
                txtRecurso.setSelectedIndex( i );
               return i;
           }
        }
        return 0;
    }

    /**
     * True when this commitment number has at least one SEE row with a sub-number above zero in
     * the current exercise and organ.
     */
    private boolean isSubEmpenho(){
        String cond = "ID_EMPENHO = " + Util.extrairInteiro(txtNumero.getText()) + " AND ID_EXERCICIO = " + Global.exercicio +
                " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND TIPO_DESPESA = 'SEE' AND NUMERO > 0";
        int n = acesso.nItens("CONTABIL_EMPENHO", cond);
        return n!=0;
    }

    /**
     * Available balance of an account in the current exercise: the sum of its D (deposit)
     * movements minus the sum of its R (withdrawal) movements; for example, 10000 deposited and
     * 3500 withdrawn leave 6500.
     */
    private double getVlContaDisponivel(int id_conta) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'D' AND ID_CONTA = " + id_conta;
        double vl_deposito = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                    " AND ID_EXERCICIO = " + Global.exercicio + " AND ESPECIE = 'R' AND ID_CONTA = " + id_conta;
        double vl_retirada = Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
        return (vl_deposito - vl_retirada);
    }

    /**
     * Looks up the commitment by number and sub-number and loads it into the form; opcao 0 also
     * runs the resource-balance check, while 1 and 2 skip it. Returns false when no EME or SEE row
     * matches.
     */
    private boolean selecionarEmpenho( int opcao ){
        String sql = "SELECT F.NOME, E.ID_EXTRA, E.VALOR, E.ID_REGEMPENHO, E.ID_FORNECEDOR, " +
                "coalesce(fe.ID_RECURSO, fh.id_aplicacao, '011100000'), E.ID_FICHA, E.TIPO_DESPESA, fe.TRANSFERE \n" +
                "from CONTABIL_EMPENHO E \n" +
                "inner join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n" +
                "left join CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO " +
                    "AND FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.TIPO_FICHA = E.TIPO_FICHA\n" +
                "left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO " +
                    "AND FH.ID_EXERCICIO = E.ID_EXERCICIO " +

                " WHERE E.ID_EMPENHO = " + Util.extrairInteiro(txtNumero.getText()) + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                " AND E.NUMERO = " + Util.extrairInteiro(txtSub.getText()) + " AND E.TIPO_DESPESA IN ('EME', 'SEE')";
        Vector matriz = new Vector();

        acesso.getMatrizPura( sql, matriz );

        // Sums the cancellations (EEA and SEA) of the same number and sub-number; this runs before
        // the try block, so its errors are not wrapped below.
        sql = "select sum(VALOR) from CONTABIL_EMPENHO E\n"
        + " where E.ID_EMPENHO = " + Util.extrairInteiro(txtNumero.getText()) + " and E.ID_EXERCICIO = " + Global.exercicio + " and E.ID_ORGAO = " +
        Util.quotarStr( Global.Orgao.id ) + " and E.NUMERO = " + Util.extrairInteiro(txtSub.getText()) + " and E.TIPO_DESPESA in ('EEA', 'SEA')";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next(); double vl_anulacao = qry.getDouble(1);

        try {
            if( matriz.isEmpty() )
                return false;

            // The sub field is shown or hidden on every successful lookup, and the subempenho
            // field is updated at the same time.
            exibirSubempenho( subempenho = isSubEmpenho() );

            Object[] lin = (Object[])matriz.get(0);

            // The cancellation sum is added as it is to the commitment value: VALOR 1000 with a
            // sum of -200 gives a payment value of 800.
            double vl_pagto = Util.extrairDouble( lin[2] ) + vl_anulacao;
            id_regempenho = Util.extrairInteiro( lin[3] );
            id_fornecedor = Util.extrairInteiro( lin[4] );
            labFornecedor.setText( lin[0].toString() );

            String tipoDespesa = Util.extrairStr( lin[7] );
            transfere_disponibilidade = Util.extrairStr(lin[8]);
            // SER and SEO are mapped to EMR and EMO before the balance check, so that check sees
            // the base type.
            if(tipoDespesa.equals("SER"))
                tipoDespesa = "EMR";
            else if(tipoDespesa.equals("SEO"))
                tipoDespesa = "EMO";

            if( opcao==0 ){
                getSaldoRecurso( Util.extrairDouble( lin[2] ), Util.extrairStr( lin[5] ), Util.extrairInteiro( lin[6] ), tipoDespesa );
            }

            selecionarFicha( lin[1].toString() );

            double vl_pago = getVlPago();

            menu.txtPagto.setText( Util.parseSqlToBrFloat( vl_pago ) );

            // Only new entries get the value, retention and net recalculated and the histories
            // rebuilt; in edit mode the stored amounts and history are kept.
            if( isInsercao() ){
                txtValor.setValue( vl_pagto );
                somarRetencao( Util.extrairDouble( vl_pagto ) );
                txtHistorico.setText("PAGTO DOC. " + txtDocumento.getText() + " " + lin[0].toString());
                historico_banco = "PAGTO DESP.EXTRA " + txtNumero.getText() + " " + lin[0].toString();
            }

            return true;

        } catch( Exception e) {
            // Any failure while loading the row surfaces as an unchecked exception that carries
            // the original message.
            throw new RuntimeException("Falha ao buscar empenho. " + e);
        }
    }

    /**
     * On Enter, focus moves from the component that holds it to the next one; this assumes the
     * form sits inside a Window.
     */
    private void proximoFoco( char tecla ){
        if( tecla == '\n' ){
            Component c = ((Window)getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtNumero = new EddyNumericField();
        txtData = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        jLabel26 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel27 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtHistorico = new JTextArea();
        txtCodConta = new EddyFormattedTextField();
        jLabel36 = new JLabel();
        txtConta = new JComboBox<>();
        jLabel28 = new JLabel();
        txtRetencao = new EddyNumericField();
        txtLiquido = new EddyNumericField();
        jLabel29 = new JLabel();
        labSub = new JLabel();
        txtSub = new EddyNumericField();
        jLabel38 = new JLabel();
        txtDocumento = new JTextField();
        jPanel1 = new JPanel();
        labFornecedor = new JLabel();
        labFicha = new JLabel();
        jLabel24 = new JLabel();
        txtRecurso = new JComboBox<>();
        pnlBaixo = new JPanel();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // When the form gains focus, focus goes on to the commitment number field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 0, 11));

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Despesa N°:");

        // The number and sub-number fields accept integers only, with no decimal format; they have
        // empty names and carry no column name.
        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new Font("Dialog", 0, 13));
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("");
        txtNumero.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtNumeroKeyReleased(evt);
            }
        });

        txtData.setForeground(Color.red);
        txtData.setFont(new Font("Dialog", 1, 13));
        // Date mask dd/MM/yyyy; txtDataKeyReleased autocompletes it once the day is typed.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        txtData.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtDataFocusGained(evt);
            }
        });
        txtData.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setForeground(Color.red);
        jLabel16.setText("Data Pagto:");

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setText("Valor Pagto:");

        // Value, retention and net start read-only and unfocusable, because they are computed from
        // the commitment; the constructor may unlock them.
        txtValor.setEditable(false);
        txtValor.setFocusable(false);
        txtValor.setFont(new Font("Dialog", 1, 15));
        txtValor.setName("VALOR");

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("Histórico:");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier", 0, 11));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setName("HISTORICO");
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
        jScrollPane1.setViewportView(txtHistorico);

        txtCodConta.setFont(new Font("Dialog", 1, 13));
        txtCodConta.setName("");
        txtCodConta.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtCodContaFocusGained(evt);
            }
        });
        txtCodConta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodContaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodContaKeyReleased(evt);
            }
        });

        jLabel36.setFont(new Font("Dialog", 0, 11));
        jLabel36.setText("Conta Bancária:");

        txtConta.setBackground(new Color(254, 254, 254));
        txtConta.setFont(new Font("Dialog", 1, 13));
        // The combo's name is ID_CONTA, while txtCodConta has an empty name and serves as a typing
        // shortcut kept in sync with it.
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

        jLabel28.setFont(new Font("Dialog", 1, 11));
        jLabel28.setText("Retenção:");

        txtRetencao.setEditable(false);
        txtRetencao.setFocusable(false);
        txtRetencao.setFont(new Font("Dialog", 1, 15));
        txtRetencao.setName("VL_RETENCAO");

        txtLiquido.setEditable(false);
        txtLiquido.setForeground(new Color(255, 0, 0));
        txtLiquido.setFocusable(false);
        txtLiquido.setFont(new Font("Dialog", 1, 15));
        txtLiquido.setName("VL_LIQUIDO");

        jLabel29.setFont(new Font("Dialog", 1, 11));
        jLabel29.setText("Valor Liquido:");

        labSub.setText("-");

        txtSub.setDecimalFormat("");
        txtSub.setFont(new Font("Dialog", 0, 13));
        txtSub.setIntegerOnly(true);
        txtSub.setName("");
        txtSub.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtSubFocusLost(evt);
            }
        });
        txtSub.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSubKeyPressed(evt);
            }
        });

        jLabel38.setFont(new Font("Dialog", 0, 11));
        jLabel38.setText("Documento:");

        txtDocumento.setFont(new Font("Dialog", 0, 13));
        txtDocumento.setName("DOCUMENTO");
        txtDocumento.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtDocumentoFocusLost(evt);
            }
        });
        txtDocumento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDocumentoKeyPressed(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));

        labFornecedor.setFont(new Font("Dialog", 1, 14));
        labFornecedor.setText("Benefíciario");

        labFicha.setFont(new Font("Dialog", 1, 11));
        labFicha.setForeground(new Color(204, 0, 51));
        labFicha.setText("Despesa");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labFicha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(labFornecedor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labFornecedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labFicha)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel24.setFont(new Font("Dialog", 0, 11));
        jLabel24.setText("Fonte recurso:");

        txtRecurso.setBackground(new Color(254, 254, 254));
        txtRecurso.setFont(new Font("Dialog", 0, 13));
        txtRecurso.setName("ID_RECURSO");
        txtRecurso.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtRecursoKeyPressed(evt);
            }
        });

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 102, 0));
        btnIncluir.setFont(new Font("Dialog", 1, 11));
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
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
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(513, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(16, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(17, Short.MAX_VALUE)))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel15)
                            .add(jLabel24)
                            .add(jLabel36)
                            .add(jLabel16)
                            .add(jLabel26)
                            .add(jLabel38)
                            .add(jLabel27)
                            .add(jLabel29)
                            .add(jLabel28))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtRecurso, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtConta, 0, 437, Short.MAX_VALUE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(labSub)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtSub, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))
                                    .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 281, GroupLayout.PREFERRED_SIZE)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(GroupLayout.LEADING, txtLiquido, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, txtRetencao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, txtValor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .add(txtData, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE))
                                .add(0, 0, Short.MAX_VALUE))))
                    .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jScrollPane1))
                .add(28, 28, 28))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labSub)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(txtSub, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel15))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtConta, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(txtCodConta, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel36))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel24))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel38)
                    .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtRetencao, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel28))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtLiquido, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel29))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel27)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        add(pnlCorpo, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void txtDataFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtDataFocusGained
        // Selects the whole date on focus, so typing replaces it.
        txtData.selectAll();
    }//GEN-LAST:event_txtDataFocusGained

    private void txtHistoricoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtHistoricoKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtHistoricoKeyPressed

    private void txtDocumentoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDocumentoKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtDocumentoKeyPressed

    private void txtRecursoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtRecursoKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtRecursoKeyPressed

    private void txtContaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtContaKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtContaKeyPressed

    private void txtCodContaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyPressed
       proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtCodContaKeyPressed

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtDataKeyPressed

    private void txtSubKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtSubKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtSubKeyPressed

    private void txtNumeroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyPressed
        proximoFoco( evt.getKeyChar() );
    }//GEN-LAST:event_txtNumeroKeyPressed

    /**
     * If the sub field has been emptied while a sub-commitment was expected, it is hidden again
     * and reset to 0 on each key release in the number field.
     */
    private void txtNumeroKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtNumeroKeyReleased
        if( subempenho && txtSub.getText().length()==0 ){
            exibirSubempenho(false);
            txtSub.setText("0");
        }
    }//GEN-LAST:event_txtNumeroKeyReleased

    /**
     * Copies the selected account id into the code field and shows that account's available
     * balance in the menu; while mudando_valor is set or nothing is selected, it only clears the
     * menu balance.
     */
    private void txtContaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtContaActionPerformed

        if(!mudando_valor && txtConta.getSelectedItem()!=null){
            String val = ((CampoValor)txtConta.getSelectedItem()).getId();
            txtCodConta.setText( val );

            if(!iniciando)
                ;

            menu.txtConta.setText( Util.parseSqlToBrFloat( getVlContaDisponivel( Integer.parseInt( val ) ) ) );
        }else
            menu.txtConta.setText("");
    }//GEN-LAST:event_txtContaActionPerformed

    /**
     * Selects the combo item that matches the typed code, or clears the selection when the code is
     * empty; mudando_valor suppresses the combo's listener during the change, and the explicit
     * call afterwards syncs the code text and the balance.
     */
    private void txtCodContaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodContaKeyReleased

        mudando_valor = true;
        String val = txtCodConta.getText();
        if(val.length()==0 )
            txtConta.setSelectedIndex( -1 );
        else
            Util.selecionarItemCombo( val, txtConta );

        mudando_valor = false;
        txtContaActionPerformed( null );
    }//GEN-LAST:event_txtCodContaKeyReleased

    private void txtCodContaFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtCodContaFocusGained
      pnlCorpo.scrollRectToVisible( txtCodConta.getBounds() );
    }//GEN-LAST:event_txtCodContaFocusGained

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
      txtNumero.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Runs only for an integer number. An unknown commitment clears the form, a commitment with
     * sub-commitments asks for the sub-number, and otherwise an already paid commitment clears the
     * form; the paid check for sub-commitments happens in txtSubFocusLost.
     */
    private void txtNumeroFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtNumeroFocusLost

        boolean limpar = false;
        if( Util.isInteger( txtNumero.getText() )){
            if( !selecionarEmpenho(0) ){
                JOptionPane.showMessageDialog( this, "Despesa não existe!", "Atenção", JOptionPane.WARNING_MESSAGE );
                limpar = true;
            }else if( subempenho ){
                exibirSubempenho(true);
                txtSub.setText("");
                txtSub.requestFocus();
            }else if( isPago() ){
                JOptionPane.showMessageDialog( this, "Despesa extra está paga!", "Atenção", JOptionPane.WARNING_MESSAGE );
                limpar = true;
            }

            if( limpar ){
                exibirSubempenho(false);
                txtNumero.setText("");
                txtSub.setText("0");

                selecionarFicha("");
                txtNumero.requestFocus();
                txtHistorico.setText("");

                // Resetting also removes the value fields and the resource selection, so nothing
                // from the rejected commitment can be saved.
                txtValor.setText(""); txtLiquido.setText(""); txtRetencao.setText(""); txtRecurso.setSelectedIndex( -1 );
            }
        }
    }//GEN-LAST:event_txtNumeroFocusLost

    /**
     * With an integer sub-number, the lookup runs with the balance check; an unknown or already
     * paid sub-commitment blanks the sub field and returns focus to it.
     */
    private void txtSubFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtSubFocusLost

        boolean limpar = false;
        if( Util.isInteger(txtSub.getText()) ){

            if( !selecionarEmpenho(0) ){
                JOptionPane.showMessageDialog( this, "Sub-Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE );
                limpar = true;
            }else if( isPago() ){
                JOptionPane.showMessageDialog( this, "Sub-empenho extra está pago!", "Atenção", JOptionPane.WARNING_MESSAGE );
                limpar = true;
            }

            if( limpar ){
                txtSub.setText("");
                txtSub.requestFocus();
            }
        }

    }//GEN-LAST:event_txtSubFocusLost

    private void txtHistoricoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtHistoricoFocusGained
        pnlCorpo.scrollRectToVisible( txtHistorico.getBounds() );
    }//GEN-LAST:event_txtHistoricoFocusGained

    /**
     * aplicar saves through the base class; on success the form resets for another entry, and on
     * failure an error is shown only if the base class recorded a message.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if( aplicar() )
            novoRegistro();
        else if( getUltimaMsgErro()!=null )
            Util.erro( "Falha ao salvar.",  getUltimaMsgErro() );
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
       fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * After a successful save, the form is reset and then closed, which also closes the menu and
     * runs the callback.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        if( aplicar() ){
            novoRegistro();
            fechar();
        }else if( getUltimaMsgErro()!=null )
            Util.erro( "Falha ao salvar.",  getUltimaMsgErro() );
    }//GEN-LAST:event_btnSalvarActionPerformed

    /**
     * Once the unmasked text holds exactly two digits, the day, the competência month formatted
     * with "00" and the exercise year are appended, so the mask shows a full date.
     */
    private void txtDataKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyReleased
        if(Util.desmascarar("  /  /    ", txtData.getText() ).length()==2)
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Global.Competencia.mes) + Global.exercicio );
    }//GEN-LAST:event_txtDataKeyReleased

    private void txtDocumentoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDocumentoFocusLost
        // Each time the document field loses focus, the history is rebuilt from the document and
        // the beneficiary label, replacing any text typed into it.
        txtHistorico.setText("PAGTO DOC. " + txtDocumento.getText() + " " + labFornecedor.getText());
    }//GEN-LAST:event_txtDocumentoFocusLost

    private void btnIncluirKeyPressed(KeyEvent evt) {//GEN-FIRST:event_btnIncluirKeyPressed
       // Enter on the Salvar & Novo button behaves like clicking it.
       if( evt.getKeyCode() == KeyEvent.VK_ENTER ){
            if( aplicar() )
                novoRegistro();
            else if( getUltimaMsgErro()!=null )
                Util.erro( "Falha ao salvar.",  getUltimaMsgErro() );
       }
    }//GEN-LAST:event_btnIncluirKeyPressed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
     Util.abrirURL( "http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Pagamentos Extra Orçamentários" );
    }//GEN-LAST:event_labAjuda1MouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    public JButton btnIncluir;
    private JButton btnSalvar;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel24;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel36;
    private JLabel jLabel38;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel labAjuda1;
    private JLabel labFicha;
    private JLabel labFornecedor;
    private JLabel labSub;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private EddyFormattedTextField txtCodConta;
    /**
     * Holds CampoValor items whose id is the account id as text; salvar and
     * txtContaActionPerformed parse it as an integer.
     */
    private JComboBox txtConta;
    private EddyFormattedTextField txtData;
    private JTextField txtDocumento;
    private JTextArea txtHistorico;
    private EddyNumericField txtLiquido;
    private EddyNumericField txtNumero;
    /**
     * Holds CampoValor items whose id is ID_RECURSO; salvar refuses to save while nothing is
     * selected.
     */
    private JComboBox txtRecurso;
    private EddyNumericField txtRetencao;
    private EddyNumericField txtSub;
    private EddyNumericField txtValor;
    // End of variables declaration//GEN-END:variables

}
