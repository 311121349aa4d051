/*
 * Edits one CONTABIL_EMPENHO row of type 'EMR' (an empenho de resto) through a ModeloCadastro form
 * keyed by ID_REGEMPENHO, with the budget classification kept as a row of CONTABIL_FICHA_DESPESA.
 * The constructor fills the fixed combos. In edit mode it then loads the fields, refills the
 * combos that depend on the typed exercise, and selects the stored ficha, sub-element, extra ficha
 * and SIOPS item. Each code text field and its description combo mirror each other through paired
 * listeners, and the shared mudando_valor flag stops a combo from writing back into the field that
 * just moved it. For saving, salvar validates the form and the before-insert and before-alter
 * hooks call selecionarFicha to find or create the matching ficha. That ficha key, held in
 * id_ficha, is then written by camposExtrasSalvar and aposAlterar, and aposAlterar also copies the
 * shared data to the related ERA, SER and SRA rows.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Despesa;
import comum.cadastro.ProgramaCad;
import comum.cadastro.ProjetoCad;
import comum.cadastro.UnidadeExecutoraCad;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form bound to table CONTABIL_EMPENHO with ID_REGEMPENHO as its only key column. When an existing
 * row is opened, chave_valor carries that key's value; the superclass decides between insertion
 * and editing, which isInsercao reports.
 */
public class EmpenhoRestoCad extends ModeloCadastro{

    private Acesso acesso;
    /**
     * Key values handed in by the caller. Index 0 is the ID_REGEMPENHO that the edit-path queries
     * in mostrarFicha and selecionarExtra concatenate into their WHERE clauses, so those methods
     * assume it holds a valid key.
     */
    private String[] chave_valor;
    private Callback callback;
    /**
     * Set to true while a key handler pushes a typed code into a combo, and reset right after. The
     * combo's action handlers check it so that the selection they just received is not copied back
     * into the text field the user is typing in, which would overwrite half-typed input.
     */
    private boolean mudando_valor = false;    
    /**
     * Result of the last supplier lookup, whether by code or by name dialog.
     * txtCodFornecedorFocusLost reads it to clear both supplier fields when the typed code matched
     * no supplier.
     */
    private boolean fornecedor_encontrado = false;
    private Container containerMenu;
    private EmpenhoOrcamentarioCadMnu menu;
    /**
     * Exercise typed in txtAno, distinct from Global.exercicio (the session's exercise). The
     * programa, projeto, unidade and despesa queries filter by this value, so it must be refreshed
     * before preencherCombosVariaveis runs, as txtAnoFocusLost does.
     */
    private int ano;
    /**
     * Key of the CONTABIL_FICHA_DESPESA row that matches the chosen classification.
     * selecionarFicha fills it, and camposExtrasSalvar (column ID_FICHA) and aposAlterar read it,
     * so it is only meaningful after selecionarFicha has run for the current save.
     */
    private int id_ficha;
    
    
    public EmpenhoRestoCad(Acesso acesso, String[] chave_valor){
        // Table CONTABIL_EMPENHO, key column ID_REGEMPENHO and the caller's key values go to
        // ModeloCadastro before any component exists. initComponents must run next, because every
        // later step touches the Swing fields it creates.
        super(acesso, "CONTABIL_EMPENHO", new String[]{"ID_REGEMPENHO"}, chave_valor);
        initComponents();
        requestFocus();
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        setRoot(pnlCorpo);
        // The sub-element code mask depends on the session exercise. Before 2013 it has the
        // shorter pattern "#.#.##.##.##"; from 2013 on it gains the trailing "###" group, the same
        // value initComponents already set.
        if (Global.exercicio < 2013)
            txtCodSubelemento.setMask("#.#.##.##.##");
        else{
            txtCodSubelemento.setMask("#.#.##.##.##.###");
        }
        // The companion menu gets a back reference to this form. setMenuContainer only attaches it
        // to a container later, when a non-null container is supplied.
        menu = new EmpenhoOrcamentarioCadMnu(acesso);
        menu.setEmpenhoRestoCad(this);
        // Recurso, aplicação, modalidade, extra ficha and tipo lists do not depend on txtAno, so
        // they are filled once here and before either branch. Both branches below select from
        // them.
        preencherCombos();
        // New record: the fields are cleared and the modalidade combo is preset to the entry
        // matched by "09". The year-dependent combos stay empty until txtAno loses focus, because
        // only txtAnoFocusLost fills them in this path.
        if (isInsercao()){
            Util.limparCampos(pnlCorpo);
            Util.buscarItemCombo("09", txtModalidade);
            
        }else{
            // Edit path. The order matters. The stored values are loaded first, so txtAno holds
            // the row's exercise. ano is then taken from it, txtAnoFocusLost refills the
            // year-dependent combos, and only then does mostrarFicha select items from those
            // combos. Run earlier, mostrarFicha would find empty lists.
            inserirValoresCampos();
            ano = Util.extrairInteiro(txtAno.getText());
            // Called with a null event only to resolve the loaded supplier code into its name and
            // to set fornecedor_encontrado.
            txtCodFornecedorKeyReleased(null);
            // Reuses the focus-lost logic with a null event, so the exercise check and
            // preencherCombosVariaveis run for the loaded year.
            txtAnoFocusLost(null);
            mostrarFicha();
            selecionarChecks();
            // Visibility depends on the programa that mostrarFicha has just selected, so these
            // lines must follow it. Each mostrarSiops call that returns true also reloads the
            // SIOPS list.
            txtSiops.setVisible(mostrarSiops());
            lblSiops.setVisible(mostrarSiops());
            // Runs last because it selects a SIOPS item, and the SIOPS list is only filled by the
            // mostrarSiops calls above.
            selecionarExtra();
        }
    }
    
    /**
     * Reloads the SIOPS combo from CONTABIL_SIOPS for the session exercise. Each item shows
     * DESCRICAO and carries ID_SIOPS. The list is emptied first, so repeated calls never
     * accumulate duplicates.
     */
    private void preencherSiops(){
        // Keeps rows with nivel above zero plus the nivel-0 rows whose ID_PARENTE is -1. Other
        // nivel-0 rows are left out.
        String sql = "select ID_SIOPS, DESCRICAO from CONTABIL_SIOPS where (nivel > 0 or (nivel = 0 and ID_PARENTE = -1)) and ID_EXERCICIO =  " + Global.exercicio;
        Connection c = null;
        txtSiops.removeAllItems();
        try{
            c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            while(rs.next()){
                txtSiops.addItem(new CampoValor(rs.getString("DESCRICAO"), rs.getString("ID_SIOPS")));
            }
        }catch(SQLException e){
        }finally{
            // The transaction connection is closed in finally, so it is released whether or not
            // the query succeeded.
            try { c.close(); } catch (SQLException e) { }
        }
    }
    
    /**
     * Decides whether the SIOPS controls apply to the selected programa. With no programa selected
     * it returns false and leaves the list untouched. When it returns true it also refills the
     * SIOPS list as a side effect.
     */
    private boolean mostrarSiops(){
        boolean mostra = false;
        if (txtProgramaDescricao.getSelectedItem() == null)
            return false;
        String programa = txtProgramaDescricao.getSelectedItem().toString();
        // Programa labels are built in preencherPrograma as "function.subfunction.programa -
        // name". The test therefore looks at the first two characters of the top function code. A
        // label starting "10.301." passes; one starting "04.122." does not.
        if (programa.substring(0,2).equals("10")){
            mostra = true;
            preencherSiops();
        }
        return mostra;
    }
    
    /**
     * Adds the three tipo options, whose ids are "O", "E" and "G". It is only called from
     * preencherCombos and never clears the combo, so calling it twice would duplicate the items.
     */
    private void preencherTipo(){
        txtTipoEmpenho.addItem(new CampoValor("ORDINÁRIO", "O"));
        txtTipoEmpenho.addItem(new CampoValor("ESTIMATIVA", "E"));
        txtTipoEmpenho.addItem(new CampoValor("GLOBAL", "G"));
    }
    
    /**
     * Edit path only. It selects the stored extra ficha and then tries to select the stored SIOPS
     * entry by joining CONTABIL_EMPENHO to CONTABIL_SIOPS for the session exercise.
     */
    private void selecionarExtra(){
        String sql = "select ID_EXTRA from CONTABIL_EMPENHO where ID_REGEMPENHO = " + chave_valor[0];
        Vector<Object[]> v = acesso.getVector(sql);
        // No row for the key leaves the extra-ficha combo with no selection, which salvar later
        // rejects with its "ficha-extra" alert.
        if (v.size() == 0){
            txtExtra.setSelectedIndex(-1);
        }else{
            Integer id = (Integer) v.get(0)[0];
            // preencherExtra gives each item the id pair {ID_EXTRA, TIPO_FICHA}, and this searches
            // for {id, "E"}. An extra ficha therefore only gets selected when its TIPO_FICHA is
            // "E". With ID_EXTRA 7, the item with ids {"7", "E"} is chosen.
            Util.selecionarItemCombo(new String[]{id + "", "E"}, txtExtra);
            String sqlSiops = "select ce.id_siops as id_siops, cs.descricao as descricao  from contabil_empenho ce\n" +
                "inner join contabil_siops cs on cs.id_siops = ce.id_siops\n" +
                "where ce.ID_REGEMPENHO = " + chave_valor[0] + "\n" +
                "and cs.id_exercicio = " + Global.exercicio;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry = acesso.newQuery(sqlSiops);
            if (qry.next()){
                CampoValor cv = new CampoValor(qry.getString("DESCRICAO"), qry.getString("ID_SIOPS"));
                // Selection uses a freshly built CampoValor with the same description and id as
                // the stored SIOPS row. Whether a list entry is matched depends on how CampoValor
                // compares items.
                txtSiops.setSelectedItem(cv);
            }
        }
    }
    
    /**
     * Refills the extra-ficha combo with the active entries (INATIVO null, empty or 'N') of
     * CONTABIL_FICHA_EXTRA for the current órgão and session exercise, with ID_TITULO = 1, ordered
     * by ID_EXTRA.
     */
    private void preencherExtra(){
        txtExtra.removeAllItems();
        String sql = "SELECT FR.ID_EXTRA, FR.NOME, FR.TIPO_FICHA FROM CONTABIL_FICHA_EXTRA FR\n" +
                     "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_TITULO = 1 AND (INATIVO is null or INATIVO = '' or INATIVO = 'N') ORDER BY FR.ID_EXTRA" ;
        
        Vector v = acesso.getMatrizPura(sql);
        for (int i = 0; i < v.size(); i++){
            Object[] lin = (Object[]) v.get(i);
            // The label is the ID_EXTRA formatted with the "000" pattern, then " - " and the name.
            // The two ids {ID_EXTRA, TIPO_FICHA} let selecionarExtra match on both.
            // camposExtrasSalvar saves only the first as ID_EXTRA.
            CampoValor cv = new CampoValor(Util.formatar("000", lin[0]) + " - " + lin[1], new String[]{lin[0].toString(), lin[2].toString()});
            txtExtra.addItem(cv);           
        }
    }
    
    private void preencherModalidade(){
        // Loads every row of LICITACAO_MODALIDADE with no filter. Each label starts with the id
        // formatted as "00", which is the text the constructor's search for "09" runs against. The
        // id is the raw ID_MODALIDADE string.
        String sql = "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE";
        Vector matriz = acesso.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++){
            Object[] lin = (Object[]) matriz.get(i);
            txtModalidade.addItem(new CampoValor(Util.formatar("00", lin[0]) + " - " + lin[1], Util.extrairStr(lin[0])));
        }
    }       
    
    /**
     * Checks that the supplier typed in txtCodFornecedor is authorized for the current órgão. The
     * while loop keeps asking while the check fails. If the user accepts, the supplier
     * registration is changed for the órgão, current competence and logged user, and the check
     * runs again. Declining shows an alert and returns false, which makes salvar stop.
     */
    private boolean isFornecedorAutorizado(){ 
        int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
        while (!Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id)){
            if (!Util.confirmado("O fornecedor  não foi autorizado! Deseja autorizá-lo agora?")){
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes de salvar o empenho!");
                return false;
            }

            // After this call the loop re-runs Funcao.isFornecedorAutorizado. If the registration
            // change did not authorize the supplier, the question is asked again.
            Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id, Global.Competencia.getValue(), Global.Usuario.login);            
        }
        return true;
    }
    
    /**
     * Edit path only. It reads the stored ficha, exercise and QUITADO flag of the commitment,
     * loads that ficha's classification from CONTABIL_FICHA_DESPESA and selects every matching
     * combo. It indexes row 0 of each result, so both the commitment and its ficha must exist. The
     * combos must already be filled by txtAnoFocusLost.
     */
    private void mostrarFicha(){
        String sql = "SELECT ID_FICHA, ID_EXERCICIO, QUITADO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + chave_valor[0];
        Vector v = acesso.getMatrizPura(sql);  
        Object[] l = (Object[]) v.get(0);
        String num_ficha = Util.extrairStr(l[0]);
        String id_exercicio = Util.extrairStr(l[1]);
        String quitado = Util.extrairStr(l[2]);
        
        // A null QUITADO is treated as "N", so the box is only checked for a stored "S".
        if (quitado == null)
            quitado = "N";
        chkQuitado.setSelected(quitado.equals("S"));
        // The ficha is looked up by number, exercise and current órgão, because ID_FICHA numbering
        // is scoped to the órgão and exercise (see gerarChave in selecionarFicha).
        sql = "SELECT ID_UNIDADE, ID_REGDESPESA, ID_PROGRAMA, ID_REGFUNCAO, ID_PROJETO, ID_RECURSO, ID_APLICACAO FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " 
                + num_ficha + " AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        v = acesso.getMatrizPura(sql);
        l = (Object[]) v.get(0);
        Util.selecionarItemCombo(Util.extrairStr(l[0]), txtUnidadeDescricao);
        Util.selecionarItemCombo(Util.extrairStr(l[1]), txtElemento);
        // Programa items carry the pair {ID_PROGRAMA, ID_REGFUNCAO}, so both stored values are
        // needed to select the right one. The same programa number may appear under different
        // functions.
        Util.selecionarItemCombo(new String[]{Util.extrairStr(l[2]), Util.extrairStr(l[3])}, txtProgramaDescricao);
        Util.selecionarItemCombo(Util.extrairStr(l[4]), txtProjetoDescricao);
        Util.selecionarItemCombo(Util.extrairStr(l[5]), txtRecursoDescricao);
        Util.selecionarItemCombo(Util.extrairStr(l[6]), txtAplicacaoDescricao); 
        
        sql = "SELECT ID_SUBELEMENTO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + chave_valor[0];
        v = acesso.getMatrizPura(sql);
        l = (Object[]) v.get(0);
        Util.selecionarItemCombo(Util.extrairStr(l[0]), txtSubelemento);
    }
    
    /**
     * Lets the caller hide or show the bottom bar holding Salvar & Novo, Salvar & Fechar, Cancelar
     * and Ajuda.
     */
    public void exibirPnlInferior(boolean exibir){
        pnlBaixo.setVisible(exibir);
    }

    @Override
    public void fechar(){
        if (callback != null)
            callback.acao();
        super.fechar();
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    /**
     * Used after a successful Salvar & Novo. It only clears the panel and moves focus to the
     * number field. The combos keep their items.
     */
    private void novoRegistro(){
        Util.limparCampos(pnlCorpo);
        txtEmpenho.requestFocus();
    }

    /**
     * Opens the supplier search dialog titled "Fornecedores similares" with the given name as the
     * filter. A chosen supplier fills code and name and sets fornecedor_encontrado. A cancelled
     * search clears both fields and resets the flag. The search button calls it with an empty
     * name.
     */
    private void buscarFornecedor(String nome){
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares");
        if (fornecedor != null){
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        }else{
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
    /**
     * Resolves a supplier code to its name for the current órgão. An unknown code returns "" and
     * resets fornecedor_encontrado, which txtCodFornecedorFocusLost uses to clear the fields.
     */
    private String buscarFornecedor(int id_fornecedor){
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null){
            fornecedor_encontrado = true;
            return saida;
            
        }else{
            fornecedor_encontrado = false;
            return "";
            
        }
    }
    
    private void selecionarChecks(){
     
    }

    /**
     * Finds the CONTABIL_FICHA_DESPESA row that matches all eight classification values plus the
     * órgão and the typed exercise, and stores its key in id_ficha. When no row matches, a new
     * ficha is created with the next key. Every combo it reads must have a selection, since each
     * is cast and dereferenced without a null check.
     */
    private void selecionarFicha(){
        String id_unidade = Util.quotarStr(((CampoValor)txtUnidadeDescricao.getSelectedItem()).getId());
        String id_regdespesa = ((CampoValor)txtElemento.getSelectedItem()).getId();
        // Programa items hold two ids: index 0 is ID_PROGRAMA, quoted as text, and index 1 is
        // ID_REGFUNCAO, left unquoted as a number.
        String id_programa = Util.quotarStr(((CampoValor)txtProgramaDescricao.getSelectedItem()).getMultId()[0]);
        String id_regfuncao = ((CampoValor)txtProgramaDescricao.getSelectedItem()).getMultId()[1];
        String id_projeto = Util.quotarStr(((CampoValor)txtProjetoDescricao.getSelectedItem()).getId());
        String id_recurso = Util.quotarStr(((CampoValor)txtRecursoDescricao.getSelectedItem()).getId());
        String id_aplicacao = Util.quotarStr(((CampoValor)txtAplicacaoDescricao.getSelectedItem()).getId());
        String id_orgao = Util.quotarStr(Global.Orgao.id);
        // The exercise comes from txtAno, not Global.exercicio, so the ficha belongs to the year
        // of the commitment being recorded.
        String id_exercicio = txtAno.getText();

        String sql = "SELECT ID_FICHA FROM CONTABIL_FICHA_DESPESA WHERE ID_UNIDADE = " + id_unidade + " AND ID_REGDESPESA = " + id_regdespesa + " AND ID_PROGRAMA = " + id_programa + " AND "
            + "ID_PROJETO = " + id_projeto + " AND ID_RECURSO = " + id_recurso + " AND ID_APLICACAO = " + id_aplicacao + " AND ID_ORGAO = " + id_orgao + " AND "
            + "ID_EXERCICIO = " + id_exercicio + " AND ID_REGFUNCAO = " + id_regfuncao;

        Vector v = acesso.getMatrizPura(sql);
        // No matching ficha yet. A new one is created with tipo 'O', an orçado value of 0.00 and
        // CONVENIO and CONSORCIO set to 'N', so the commitment can point at a valid ficha.
        if (v.size() == 0){
            // The next ID_FICHA is generated within the scope of the same órgão and exercise,
            // matching how mostrarFicha looks fichas up.
            id_ficha = acesso.gerarChave("CONTABIL_FICHA_DESPESA", "ID_FICHA", "ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio);
            sql = "INSERT INTO CONTABIL_FICHA_DESPESA (ID_UNIDADE, ID_REGDESPESA, ID_PROGRAMA, ID_PROJETO, ID_RECURSO, ID_APLICACAO, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, VL_ORCADA, ID_FICHA, ID_REGFUNCAO, CONVENIO, CONSORCIO)"
                + " VALUES (" + id_unidade + ", " + id_regdespesa + ", " + id_programa + ", " + id_projeto + ", " + id_recurso + ", " + id_aplicacao + ", "
                + id_orgao + ", " + id_exercicio + ", 'O', 0.00, " + id_ficha + ", " + id_regfuncao + ", 'N', 'N')";
            // A failed insert shows the database message but does not stop the save, and id_ficha
            // keeps the generated number.
            if (!acesso.executarSQL(sql))
                Util.erro("Falha ao inserir ficha de despesa.", acesso.getUltimaMensagem());
        }else
            id_ficha = Util.extrairInteiro(((Object[])v.get(0))[0]);
    }

    /**
     * Hook called by the superclass before inserting. It resolves id_ficha so the ID_FICHA column
     * written by camposExtrasSalvar is current.
     */
    protected void antesInserir(){
        selecionarFicha();
    }
    
    @Override
    protected void aposInserir(){
    }

    /**
     * Same as antesInserir for updates. A changed classification may point the commitment at a
     * different or newly created ficha.
     */
    protected void antesAlterar(){
        selecionarFicha();
    }
    
    @Override
    protected void aposAlterar(){
        
        // No modalidade selected turns into the unquoted word null in the UPDATE, which stores SQL
        // NULL.
        String id_modalidade = txtModalidade.getSelectedItem() == null ? null : ((CampoValor)txtModalidade.getSelectedItem()).getId();
        // Convênio loses its "/" mask before quoting. A blank field becomes the literal null, so
        // the column is cleared instead of set to an empty string.
        String id_conv = Util.desmascarar("/", txtConvenio.getText()).trim().length() > 0 ? Util.quotarStr(Util.desmascarar("/", txtConvenio.getText())) : "null";
        // Same rule for contrato, using the field's own mask. Blank gives null; otherwise the
        // unmasked text is quoted.
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().length() == 0 ? "null" : Util.quotarStr(Util.desmascarar(txtContrato.getMask(), txtContrato.getText()));
        // These parses throw NumberFormatException if the fields are blank or not numeric. salvar
        // only checks that the supplier, number and year fields are non-empty.
        int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText().trim());
        int id_empenho = Integer.parseInt(txtEmpenho.getText().trim());
        int id_exercicio = Integer.parseInt(txtAno.getText().trim());
        String sql = "UPDATE CONTABIL_EMPENHO SET\n"+
            "ID_FORNECEDOR = " + id_fornecedor + "\n" +
            ",ID_FICHA = " + id_ficha + "\n" +
            ",ID_SUBELEMENTO = " + ((CampoValor)txtSubelemento.getSelectedItem()).getId() + "\n" +
            ", ID_MODALIDADE = " + id_modalidade +
                             "\n, ID_PROCESSO = " + Util.quotarStr(txtProcesso.getText()) +
                             "\n, ID_LICITACAO = " + Util.quotarStr(Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText())) +
                             "\n, ID_CONVENIO = " + id_conv +
                             "\n, ID_CONTRATO = " + id_contrato +
            "\nWHERE TIPO_DESPESA IN ('ERA', 'SER', 'SRA') AND ID_EMPENHO = " + id_empenho + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio;
        System.out.println(sql);
        
        // A failed update shows an error dialog and then throws a RuntimeException, so the
        // exception reaches whichever superclass code invoked this hook.
        if (!acesso.executarSQLDireto(sql) ){
            String erro = "Houve uma falha ao atualizar o(s) sub-empenho(s) ou anulação.";
            JOptionPane.showMessageDialog(this, erro, "Erro", JOptionPane.ERROR_MESSAGE);
            throw new RuntimeException(erro);
        }

    }

    /**
     * Columns added to every save that have no bound component: ID_FICHA from selecionarFicha,
     * ID_EXTRA from the first id of the selected extra item (null when none is selected), a fixed
     * TIPO_FICHA of "E" and QUITADO as "S" or "N" from the checkbox. Each CampoValor here holds
     * the value first and the column name second.
     */
    protected CampoValor[] camposExtrasSalvar(){
        String id_extra = txtExtra.getSelectedItem() == null ? null : ((CampoValor)txtExtra.getSelectedItem()).getMultId()[0];
        CampoValor[] cv = new CampoValor[4];
        cv[0] = new CampoValor(id_ficha + "", "ID_FICHA");
        cv[1] = new CampoValor(id_extra, "ID_EXTRA");
        // Always "E", matching the extra-ficha items that selecionarExtra can select.
        cv[2] = new CampoValor("E", "TIPO_FICHA");
        String quitado = chkQuitado.isSelected() ? "S" : "N";
        cv[3] = new CampoValor(quitado, "QUITADO");
                
        return cv;
    }

    /**
     * Columns set only when inserting. The array always has six slots, but slot 0 (ID_REGEMPENHO)
     * is only filled when the connection's SGBD is not "sqlserver"; otherwise it stays null.
     */
    protected CampoValor[] camposExtrasInserir(){
        CampoValor[] cv = new CampoValor[6];
        if (!acesso.getSgbd().equals("sqlserver")){
            // For those databases the key comes from the GEN_ID_REGEMPENHO generator before the
            // insert.
            int id_regempenho = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_REGEMPENHO");
            cv[0] = new CampoValor(String.valueOf(id_regempenho), "ID_REGEMPENHO");
        }
        // NUMERO 0 and TIPO_DESPESA "EMR" identify the main empenho de resto row. empenhoExiste
        // searches with exactly these two values.
        cv[1] = new CampoValor("0", "NUMERO");
        cv[2] = new CampoValor("EMR", "TIPO_DESPESA");
        cv[3] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        // VL_ORIGINAL is taken from the text of txtValor, which is also named VL_ORIGINAL.
        cv[4] = new CampoValor(txtValor.getText(), "VL_ORIGINAL");
        cv[5] = new CampoValor(Global.Competencia.getValue() + "", "COMP_CADASTRO");
        return cv;
    }

    /**
     * Only checked when inserting. It counts rows with the typed number and exercise, the current
     * órgão, NUMERO 0 and TIPO_DESPESA 'EMR'. Any count above zero means the number is taken. When
     * editing it always returns false, so the record being edited never conflicts with itself.
     */
    private boolean empenhoExiste(){
        if (isInsercao()){
            String sql = "SELECT COUNT(ID_EMPENHO) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + txtEmpenho.getText() + " AND NUMERO = 0 AND "
                + "ID_EXERCICIO = " + txtAno.getText() + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND TIPO_DESPESA = 'EMR'";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();
            return qry.getInt(1) != 0;
        }else
            return false;
    }

    @Override
    protected boolean salvar(){ 
        if (!isDataValida())
            return false;
        if (empenhoExiste()){
            Util.mensagemAlerta("O empenho já existe!");
            return false;
        }
        if (txtEmpenho.getText().length() == 0){
            Util.mensagemAlerta("Digite o numero do empenho de resto!");
            return false;
        }
        if (txtAno.getText().length() == 0){
            Util.mensagemAlerta("Digite um ano para o empenho de resto!");
            return false;
        }
        // The year of the date must equal the typed exercise. For example, date 15/03/2022 with
        // txtAno 2022 passes, while txtAno 2021 is rejected. Together with isDataValida this makes
        // the exercise earlier than the session exercise.
        if (Util.getAno(Util.parseBrStrToDate(txtData.getText())) != Integer.parseInt(txtAno.getText())){
            Util.mensagemAlerta("Ano da data não coincide com o ano do empenho de resto!");
            return false;
        }
        if (txtCodFornecedor.getText().length() == 0){
            Util.mensagemAlerta("Digite um fornecedor para o empenho de resto!");
            return false;
        }
        if (txtUnidadeDescricao.getSelectedIndex() == -1){
            Util.mensagemAlerta("Selecione uma unidade para o empenho de resto!");
            return false;
        }
        if (txtElemento.getSelectedIndex() == -1){
            Util.mensagemAlerta("Selecione uma despesa para o empenho de resto!");
            return false;
        }
        if (txtRecursoDescricao.getSelectedIndex() == -1){
            Util.mensagemAlerta("Selecione uma fonte de recurso para o empenho de resto!");
            return false;
        }
        if (txtAplicacaoDescricao.getSelectedIndex() == -1){
            Util.mensagemAlerta("Selecione uma aplicação para o empenho de resto!");
            return false;
        }
        if (txtSubelemento.getSelectedIndex() == -1 ) {
            Util.mensagemAlerta("Selecione um sub-elemento para o empenho de resto!");
            return false;
        }
        // The extra ficha is checked through getSelectedItem, not the index. camposExtrasSalvar
        // would otherwise write a null ID_EXTRA.
        if (txtExtra.getSelectedItem() == null){
            Util.mensagemAlerta("Selecione uma ficha-extra para o empenho de resto!");
            return false;
        }  
        // This may open several confirmation dialogs and change the supplier's registration before
        // the remaining checks run.
        if (!isFornecedorAutorizado()) return false;
        // Existence is only checked when the unmasked convênio text is not blank. A blank convênio
        // is allowed and is saved as NULL by aposAlterar.
        if (Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim().length() != 0  && !convenioExiste() ){
            JOptionPane.showMessageDialog(this, "Convênio digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().length() != 0 && !contratoExiste()){
            JOptionPane.showMessageDialog(this, "Contrato digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (txtModalidade.getSelectedIndex() == -1){
            Util.mensagemAlerta("Selecione a modalidade da licitação!");
            return false;
        }
        return true;
    }
    
    /**
     * Counts CONTABIL_CONVENIO rows with this unmasked id for the current órgão. Any non-zero
     * count means it exists.
     */
    private boolean convenioExiste(){
        String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
        return acesso.nItens("CONTABIL_CONVENIO", "ID_CONVENIO = " + Util.quotarStr(id) + " AND ID_ORGAO = " + Util.quotarStr( Global.Orgao.id)) != 0;
    }
    
    /**
     * Same test against CONTABIL_CONTRATO. Here the unmasked id is also trimmed before quoting.
     */
    private boolean contratoExiste(){
        String id = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        return acesso.nItens("CONTABIL_CONTRATO", "ID_CONTRATO = " + Util.quotarStr(id) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)) != 0;
    }
    
    /**
     * Refills the four lists that depend on ano. Programa, projeto and unidade are then left
     * unselected so that no stale selection from another year survives.
     */
    private void preencherCombosVariaveis(){
        preencherPrograma();
        preencherProjeto();
        preencherUnidade();
        preencherDespesas();
        // txtElemento keeps whatever selection the refill left it with; only the three combos
        // below are reset.
        txtProgramaDescricao.setSelectedIndex(-1);
        txtProjetoDescricao.setSelectedIndex(-1);
        txtUnidadeDescricao.setSelectedIndex(-1);
    }
    
    /**
     * Fills the lists that do not depend on the typed exercise. The constructor calls it once.
     */
    private void preencherCombos(){
        preencherRecursos();
        preencherAplicacoes();
        preencherModalidade();
        preencherExtra();
        preencherTipo();
    }

    /**
     * Loads the despesa elements for ano. When ano is before 2013, an extra OR clause also admits
     * rows of the session exercise. For example, ano 2012 in session 2015 adds "or (ID_EXERCICIO =
     * 2015)".
     */
    private void preencherDespesas(){
        String or = "";
        if (ano < 2013)
            or = " or (ID_EXERCICIO = " + Global.exercicio + ") ";
        String sql = "SELECT ID_REGDESPESA, ID_DESPESA, NOME FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = "+ano+ or +" and NIVEL = 4 AND ID_REGDESPESA > 0 ORDER BY ID_DESPESA";
        Vector matriz = acesso.getMatrizPura(sql);
        txtElemento.removeAllItems();
        try{
            for (int i = 0; i < matriz.size(); i++){
                Object[] item = (Object[]) matriz.get(i);
                // The label starts with ID_DESPESA masked as "#.#.##.##", the same mask txtDespesa
                // uses. txtDespesaKeyReleased searches the combo by that prefix. The item id is
                // ID_REGDESPESA.
                txtElemento.addItem(new CampoValor(Util.mascarar("#.#.##.##", item[1].toString()) + " - " + item[2].toString(), item[0].toString()));
            }
        }catch (Exception e){
            System.out.println("Falha ao obter despesas. " + e);
        }
    }

    /**
     * Loads the programas of ano. Each label is built from the parent function code, the
     * subfunction code and the programa number joined with dots, and each item carries
     * {ID_PROGRAMA, ID_REGFUNCAO}.
     */
    private void preencherPrograma(){
        // The two joins go from programa to its function row (S) and from there to S's parent (F).
        // A programa whose function has no parent row is left out.
        String sql = "SELECT F.ID_FUNCAO||'.'||S.ID_FUNCAO||'.'||P.ID_PROGRAMA, P.ID_PROGRAMA, P.ID_REGFUNCAO, P.NOME FROM CONTABIL_PROGRAMA P INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE WHERE P.ID_EXERCICIO = " + ano + " ORDER BY P.ID_PROGRAMA";
        Vector matriz = acesso.getMatrizPura(sql);
        txtProgramaDescricao.removeAllItems();
        try{
            for (int i = 0; i < matriz.size(); i++){
                Object[] item = (Object[]) matriz.get(i);
                // Two ids are kept because a programa is identified by both values.
                // selecionarFicha and mostrarFicha use both.
                String[] val = new String[2];
                val[0] = item[1].toString();
                val[1] = item[2].toString();
                txtProgramaDescricao.addItem(new CampoValor(item[0].toString() + " - " + item[3].toString(), val));
            }
        }catch (Exception e){
            System.out.println("Falha ao obter programas. " + e);
        }
    }

    /**
     * Fontes de recurso are the NIVEL 0 rows of CONTABIL_RECURSO, with no exercise filter.
     */
    private void preencherRecursos(){
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = 0 ORDER BY ID_RECURSO";
        Vector v = acesso.getMatrizPura(sql);
        txtRecursoDescricao.removeAllItems();
        for (int i = 0; i < v.size(); i++){
            Object[] l = (Object[]) v.get(i);
            txtRecursoDescricao.addItem(new CampoValor(Util.extrairStr(l[0]) + " - " + Util.extrairStr(l[1]), Util.extrairStr(l[0])));
        }
    }

    /**
     * Aplicações come from the same table, NIVEL 1 and 2, so the two combos never share an item.
     */
    private void preencherAplicacoes(){
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL IN (1, 2) ORDER BY ID_RECURSO";
        Vector v = acesso.getMatrizPura(sql);
        txtAplicacaoDescricao.removeAllItems();
        for (int i = 0; i < v.size(); i++){
            Object[] l = (Object[]) v.get(i);
            txtAplicacaoDescricao.addItem(new CampoValor(Util.extrairStr(l[0]) + " - " + Util.extrairStr(l[1]), Util.extrairStr(l[0])));
        }
    }

    /**
     * Rebuilds the sub-element list as the children of the selected despesa element. With no
     * element selected it only blanks the code field and leaves the list as it was.
     */
    private void preencherSubelemento(){
        if (txtElemento.getSelectedItem() == null){
            txtCodSubelemento.setText("");
        }else{
            String id_regdespesa = ((CampoValor)txtElemento.getSelectedItem()).getId();
            String sql;
            // The query is chosen by Global.exercicio, not ano. Before 2013 it takes active NIVEL
            // 5 children with no exercise filter; from 2013 on it takes active children of any
            // level in the typed exercise, ordered by ID_DESPESA.
            if (Global.exercicio < 2013)
                sql = "SELECT SE.ID_DESPESA || ' - ' || SE.NOME, SE.ID_REGDESPESA FROM CONTABIL_DESPESA D\n" +
                    "INNER JOIN CONTABIL_DESPESA SE ON SE.ID_PARENTE = D.ID_REGDESPESA AND SE.NIVEL = 5\n" +
                    "WHERE (SE.ATIVO = 'S' or se.ativo is null) AND D.ID_REGDESPESA = " + id_regdespesa;
            else
                sql = "SELECT de.ID_DESPESA || ' - ' || de.NOME, de.ID_REGDESPESA FROM CONTABIL_DESPESA D INNER JOIN CONTABIL_DESPESA de ON de.ID_PARENTE = d.ID_REGDESPESA WHERE de.ID_EXERCICIO = "
                        + txtAno.getText() + " and (de.ATIVO = 'S' or de.ativo is null) AND D.ID_REGDESPESA = " + id_regdespesa + " ORDER BY de.ID_DESPESA ";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            txtSubelemento.removeAllItems();
            // Labels are the "code - name" text masked with Despesa.mascara plus '*'.
            // txtSubelementoActionPerformed relies on the code occupying the first
            // Despesa.mascara.length() characters.
            while (qry.next())
                txtSubelemento.addItem(new CampoValor(Util.mascarar(Despesa.mascara + '*', qry.getString(1)), qry.getString(2)));
        }
    }

    /**
     * Loads the projetos of ano for the current órgão. Label and id both start with ID_PROJETO,
     * which txtProjetoKeyReleased searches for.
     */
    private void preencherProjeto(){
        String sql = "SELECT ID_PROJETO, NOME FROM CONTABIL_PROJETO WHERE ID_EXERCICIO = " + ano + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY ID_PROJETO";
        Vector v = acesso.getMatrizPura(sql);
        txtProjetoDescricao.removeAllItems();
        for (int i = 0; i < v.size(); i++){
            Object[] l = (Object[]) v.get(i);
            txtProjetoDescricao.addItem(new CampoValor(Util.extrairStr(l[0]) + " - " + Util.extrairStr(l[1]), Util.extrairStr(l[0])));
        }
    }

    /**
     * Only units with TIPO_UNIDADE 'E' in ano and the current órgão are listed. Each label starts
     * with the id masked as "##.##.##", matching how txtUnidadeKeyReleased formats the typed code.
     */
    private void preencherUnidade(){
        String sql = "SELECT ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE TIPO_UNIDADE = 'E' AND ID_EXERCICIO = " + ano + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY ID_UNIDADE";
        Vector v = acesso.getMatrizPura(sql);
        txtUnidadeDescricao.removeAllItems();
        for (int i = 0; i < v.size(); i++){
            Object[] l = (Object[]) v.get(i);
            txtUnidadeDescricao.addItem(new CampoValor(Util.mascarar("##.##.##", Util.extrairStr(l[0])) + " - " + Util.extrairStr(l[1]), Util.extrairStr(l[0])));
        }
    }
    /**
     * Writes the masked ID_DESPESA of the selected element into txtDespesa, using the same ano and
     * pre-2013 OR rule as preencherDespesas. If the query returns no row, the exception from
     * get(0) is caught and the field keeps its previous text.
     */
    private void preencherTextDespesa(){
        String or = "";
        if (ano < 2013)
            or = " or (ID_EXERCICIO = " + Global.exercicio + ") ";
        if (txtElemento.getSelectedItem() != null){
            CampoValor item = (CampoValor) txtElemento.getSelectedItem();
            String sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = " + ano + or + " and ID_REGDESPESA = " + item.getId() + " ORDER BY ID_DESPESA";
            try{
                Vector matriz = acesso.getMatrizPura(sql);
                Object[] itm = (Object[]) matriz.get(0);
                txtDespesa.setText(Util.mascarar("#.#.##.##", itm[0].toString()));
            }catch (Exception e){}
        }else
            txtDespesa.setText(null);
    }

    
    /**
     * Logins "SUPERVISOR" and "SUPORTE" keep the form editable and only see the message with a
     * reminder about liquidação and pagamento. Every other login gets the message with "Modo
     * somente-leitura." and loses both save buttons. A null message skips the dialog but still
     * applies the button rule.
     */
    public void setSomenteLeitura(String msg){
        if (Global.Usuario.login.equals("SUPERVISOR") || Global.Usuario.login.equals("SUPORTE")){
            if (msg != null)
                JOptionPane.showMessageDialog(this, msg + " Caso haja alguma alteração no empenho, altere tambem a liquidação e pagamento.", "Informação", JOptionPane.INFORMATION_MESSAGE);
        }else{
            if (msg != null)
                JOptionPane.showMessageDialog(this, msg + " Modo somente-leitura.", "Informação", JOptionPane.INFORMATION_MESSAGE);
            btnIncluir.setEnabled(false);
            btnSalvar.setEnabled(false);
        }
    }

    /**
     * Stores the container and, when it is not null, adds the menu to it and shows the menu. A
     * null container leaves the menu detached.
     */
    public void setMenuContainer(Container container){
        containerMenu = container;
        if (container != null){
            containerMenu.add(menu);
            menu.setVisible(true);
        }
    }
    
    /**
     * Builds every Swing component, wires each listener to its handler below and lays out the form
     * panel and the bottom button bar. It must run before any other method touches a component.
     */
    private void initComponents(){
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtAno = new EddyNumericField();
        jLabel16 = new JLabel();
        jLabel2 = new JLabel();
        txtUnidade = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtDespesa = new EddyFormattedTextField();
        txtUnidadeDescricao = new JComboBox<>();
        txtElemento = new JComboBox<>();
        lblPrograma = new JLabel();
        txtPrograma = new EddyFormattedTextField();
        txtProgramaDescricao = new JComboBox<>();
        jLabel1 = new JLabel();
        txtProjeto = new EddyFormattedTextField();
        txtProjetoDescricao = new JComboBox<>();
        jLabel4 = new JLabel();
        txtRecurso = new EddyFormattedTextField();
        txtRecursoDescricao = new JComboBox<>();
        jLabel7 = new JLabel();
        txtAplicacao = new EddyFormattedTextField();
        txtAplicacaoDescricao = new JComboBox<>();
        jLabel26 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel17 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel18 = new JLabel();
        txtVencimento = new EddyFormattedTextField();
        jLabel25 = new JLabel();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        jLabel27 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtHistorico = new JTextArea();
        jLabel19 = new JLabel();
        txtDocumento = new JTextField();
        jLabel28 = new JLabel();
        txtCodSubelemento = new EddyFormattedTextField();
        txtSubelemento = new JComboBox<>();
        txtEmpenho = new EddyNumericField();
        jLabel34 = new JLabel();
        txtConvenio = new EddyFormattedTextField();
        jButton1 = new JButton();
        jLabel35 = new JLabel();
        txtContrato = new EddyFormattedTextField();
        jLabel36 = new JLabel();
        txtLicitacao = new EddyFormattedTextField();
        txtModalidade = new JComboBox<>();
        jLabel37 = new JLabel();
        txtProcesso = new EddyFormattedTextField();
        jLabel20 = new JLabel();
        txtExtra = new JComboBox<>();
        chkQuitado = new JCheckBox();
        jLabel30 = new JLabel();
        txtTipoEmpenho = new JComboBox<>();
        jLabel21 = new JLabel();
        txtSiops = new JComboBox<>();
        lblSiops = new JLabel();
        jLabel29 = new JLabel();
        txtValor1 = new EddyNumericField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Focus on the form itself is passed to the empenho number field, as formFocusGained
        // shows.
        addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent evt){
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Número:");

        txtAno.setDecimalFormat("");
        txtAno.setFont(new Font("Dialog", 0, 11));
        txtAno.setIntegerOnly(true);
        // Components named after a CONTABIL_EMPENHO column (ID_EXERCICIO here) hold data of the
        // record. Helper fields such as txtUnidade or txtDespesa get an empty name.
        txtAno.setName("ID_EXERCICIO");
        // Leaving the year field checks that the exercise exists and refills the year-dependent
        // combos.
        txtAno.addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent evt){
                txtAnoFocusLost(evt);
            }
        });

        jLabel16.setFont(new Font("Dialog", 0, 11));
        jLabel16.setText("Exercício:");

        jLabel2.setFont(new Font("Dialog", 1, 11));
        jLabel2.setText("Unidade:");

        txtUnidade.setFont(new Font("Dialog", 0, 11));
        txtUnidade.setMask("##.##.##");
        txtUnidade.setName("");
        txtUnidade.setPreferredSize(new Dimension(0, 21));
        // Each code field has a key handler that looks up the combo while typing. Its focus-lost
        // handler offers to register a new unit when nothing matched.
        txtUnidade.addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent evt){
                txtUnidadeFocusLost(evt);
            }
        });
        txtUnidade.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent evt){
                txtUnidadeKeyReleased(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Despesa:");

        txtDespesa.setFont(new Font("Dialog", 1, 11));
        txtDespesa.setMask("#.#.##.##");
        txtDespesa.setName("");
        txtDespesa.setPreferredSize(new Dimension(0, 21));
        txtDespesa.addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent evt){
                txtDespesaFocusLost(evt);
            }
        });
        txtDespesa.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent evt){
                txtDespesaKeyReleased(evt);
            }
        });

        txtUnidadeDescricao.setBackground(new Color(255, 255, 251));
        txtUnidadeDescricao.setFont(new Font("Dialog", 0, 11));
        txtUnidadeDescricao.setName("");
        // Choosing a unit in the combo copies its id back to txtUnidade, unless mudando_valor
        // shows the change came from typing.
        txtUnidadeDescricao.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                txtUnidadeDescricaoActionPerformed(evt);
            }
        });

        txtElemento.setBackground(new Color(255, 255, 251));
        txtElemento.setFont(new Font("Dialog", 1, 11));
        txtElemento.setName("");
        // A new element selection refreshes the txtDespesa code and rebuilds the sub-element list.
        txtElemento.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                txtElementoActionPerformed(evt);
            }
        });

        lblPrograma.setFont(new Font("Dialog", 0, 11));
        lblPrograma.setText("Programa:");

        txtPrograma.setFont(new Font("Dialog", 0, 11));
        txtPrograma.setMask("####");
        txtPrograma.setName("");
        txtPrograma.setPreferredSize(new Dimension(0, 21));
        txtPrograma.addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent evt){
                txtProgramaFocusLost(evt);
            }
        });
        txtPrograma.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent evt){
                txtProgramaKeyReleased(evt);
            }
        });

        txtProgramaDescricao.setBackground(new Color(255, 255, 251));
        txtProgramaDescricao.setFont(new Font("Dialog", 0, 11));
        txtProgramaDescricao.setName("");
        txtProgramaDescricao.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                txtProgramaDescricaoActionPerformed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Ação:");

        txtProjeto.setFont(new Font("Dialog", 0, 11));
        txtProjeto.setMask("#.####");
        txtProjeto.setName("");
        txtProjeto.setPreferredSize(new Dimension(0, 21));
        txtProjeto.addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent evt){
                txtProjetoFocusLost(evt);
            }
        });
        txtProjeto.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent evt){
                txtProjetoKeyReleased(evt);
            }
        });

        txtProjetoDescricao.setBackground(new Color(255, 255, 251));
        txtProjetoDescricao.setFont(new Font("Dialog", 0, 11));
        txtProjetoDescricao.setName("");
        txtProjetoDescricao.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                txtProjetoDescricaoActionPerformed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Fonte Recurso:");

        txtRecurso.setFont(new Font("Dialog", 0, 11));
        txtRecurso.setName("");
        txtRecurso.setPreferredSize(new Dimension(0, 21));
        txtRecurso.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent evt){
                txtRecursoKeyReleased(evt);
            }
        });

        txtRecursoDescricao.setBackground(new Color(255, 255, 251));
        txtRecursoDescricao.setFont(new Font("Dialog", 0, 11));
        txtRecursoDescricao.setName("");
        txtRecursoDescricao.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                txtRecursoDescricaoActionPerformed(evt);
            }
        });

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Cód. aplicação:");

        txtAplicacao.setFont(new Font("Dialog", 0, 11));
        txtAplicacao.setName("");
        txtAplicacao.setPreferredSize(new Dimension(0, 21));
        txtAplicacao.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent evt){
                // The aplicação code field uses the handler txtAplicacaotxtRecurso1KeyReleased,
                // which mirrors the recurso handler against the aplicação combo.
                txtAplicacaotxtRecurso1KeyReleased(evt);
            }
        });

        txtAplicacaoDescricao.setBackground(new Color(255, 255, 251));
        txtAplicacaoDescricao.setFont(new Font("Dialog", 0, 11));
        txtAplicacaoDescricao.setName("");
        txtAplicacaoDescricao.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                txtAplicacaoDescricaoActionPerformed(evt);
            }
        });

        jLabel26.setFont(new Font("Dialog", 1, 11));
        jLabel26.setText("Valor Liquído:");

        txtValor.setForeground(new Color(255, 0, 0));
        txtValor.setFont(new Font("Dialog", 1, 14));
        // Named VL_ORIGINAL, the same column camposExtrasInserir fills from this field's text.
        txtValor.setName("VL_ORIGINAL");

        jLabel17.setFont(new Font("Dialog", 1, 11));
        jLabel17.setForeground(new Color(0, 51, 255));
        jLabel17.setText("Data Empenho:");

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 1, 11));
        txtData.setMask("##/##/####");
        // The date field is named DATA. salvar and isDataValida read it in the dd/MM/yyyy form its
        // mask gives.
        txtData.setName("DATA");
        txtData.addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent evt){
                txtDataFocusLost(evt);
            }
        });

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setText("Prev. pagto:");

        txtVencimento.setFont(new Font("Dialog", 0, 11));
        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("VENCIMENTO");

        jLabel25.setFont(new Font("Dialog", 1, 11));
        jLabel25.setText("Fornecedor:");

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        txtCodFornecedor.addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent evt){
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new KeyAdapter(){
            // The supplier name is resolved on every key release, so each keystroke runs a lookup,
            // for example for "1", "12" and then "123".
            public void keyReleased(KeyEvent evt){
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        txtFornecedor.addFocusListener(new FocusAdapter(){
            public void focusLost(FocusEvent evt){
                txtFornecedorFocusLost(evt);
            }
        });

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("Histórico:");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier", 0, 11));
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setWrapStyleWord(true);
        // setFocusAccelerator('\t') sets the tab character as this text area's focus accelerator
        // key.
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setName("HISTORICO");
        txtHistorico.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent evt){
                txtHistoricoFocusGained(evt);
            }
        });
        jScrollPane1.setViewportView(txtHistorico);

        jLabel19.setFont(new Font("Dialog", 0, 11));
        jLabel19.setText("Documento:");

        txtDocumento.setFont(new Font("Dialog", 1, 11));
        txtDocumento.setName("DOCUMENTO");

        jLabel28.setFont(new Font("Dialog", 0, 11));
        jLabel28.setText("Sub-elemento:");

        txtCodSubelemento.setFont(new Font("Dialog", 0, 11));
        // This default mask is replaced in the constructor when the session exercise is before
        // 2013.
        txtCodSubelemento.setMask("#.#.##.##.##.###");
        txtCodSubelemento.setName("");
        txtCodSubelemento.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent evt){
                txtCodSubelementoFocusGained(evt);
            }
        });
        txtCodSubelemento.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent evt){
                txtCodSubelementoKeyReleased(evt);
            }
        });

        txtSubelemento.setBackground(new Color(255, 255, 251));
        txtSubelemento.setFont(new Font("Dialog", 0, 11));
        // Named ID_SUBELEMENTO. aposAlterar also reads this combo's selected id for the related
        // rows.
        txtSubelemento.setName("ID_SUBELEMENTO");
        txtSubelemento.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                txtSubelementoActionPerformed(evt);
            }
        });

        txtEmpenho.setForeground(new Color(255, 0, 0));
        txtEmpenho.setDecimalFormat("");
        txtEmpenho.setFont(new Font("Dialog", 1, 11));
        txtEmpenho.setIntegerOnly(true);
        txtEmpenho.setName("ID_EMPENHO");

        jLabel34.setFont(new Font("Dialog", 0, 11));
        jLabel34.setText("Convênio:");

        txtConvenio.setFont(new Font("Dialog", 0, 11));
        txtConvenio.setMask("####/####");
        txtConvenio.setName("ID_CONVENIO");

        jButton1.setBackground(new Color(255, 255, 255));
        jButton1.setIcon(new ImageIcon(getClass().getResource("/img/localizar_16.png")));
        jButton1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                jButton1ActionPerformed(evt);
            }
        });

        jLabel35.setFont(new Font("Dialog", 0, 11));
        jLabel35.setText("Contrato:");

        txtContrato.setFont(new Font("Dialog", 0, 11));
        txtContrato.setMask("####/####-########");
        txtContrato.setName("ID_CONTRATO");

        jLabel36.setFont(new Font("Dialog", 0, 11));
        jLabel36.setText("Licitação:");

        txtLicitacao.setFont(new Font("Dialog", 0, 11));
        txtLicitacao.setMask("####/####");
        txtLicitacao.setName("ID_LICITACAO");

        txtModalidade.setBackground(new Color(254, 254, 254));
        txtModalidade.setFont(new Font("Dialog", 0, 11));
        txtModalidade.setToolTipText("Modalidade");
        txtModalidade.setName("ID_MODALIDADE");
        txtModalidade.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent evt){
                txtModalidadeFocusGained(evt);
            }
        });
        txtModalidade.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent evt){
                txtModalidadeKeyPressed(evt);
            }
        });

        jLabel37.setFont(new Font("Dialog", 0, 11));
        jLabel37.setText("Processo:");

        txtProcesso.setFont(new Font("Dialog", 0, 11));
        txtProcesso.setName("ID_PROCESSO");

        jLabel20.setFont(new Font("Dialog", 0, 11));
        jLabel20.setText("Fic.Extra:");

        txtExtra.setBackground(new Color(254, 254, 254));
        txtExtra.setFont(new Font("Dialog", 0, 11));
        txtExtra.setName("");
        txtExtra.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent evt){
                txtExtraFocusGained(evt);
            }
        });
        txtExtra.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent evt){
                txtExtraKeyPressed(evt);
            }
        });

        // The checkbox has no column name. Its state reaches the database only through the QUITADO
        // entry of camposExtrasSalvar, and mostrarFicha sets it when loading.
        chkQuitado.setBackground(new Color(255, 255, 255));
        chkQuitado.setText("Quitado");

        jLabel30.setFont(new Font("Dialog", 0, 11));
        jLabel30.setText("Tipo empenho:");

        txtTipoEmpenho.setBackground(new Color(254, 254, 254));
        txtTipoEmpenho.setFont(new Font("Dialog", 0, 12));
        txtTipoEmpenho.setName("TIPO_EMPENHO");
        txtTipoEmpenho.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent evt){
                txtTipoEmpenhoFocusGained(evt);
            }
        });
        txtTipoEmpenho.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent evt){
                txtTipoEmpenhoKeyPressed(evt);
            }
        });

        jLabel21.setFont(new Font("Dialog", 0, 11));
        jLabel21.setText("Modalidade:");

        txtSiops.setBackground(new Color(254, 254, 254));
        txtSiops.setFont(new Font("Dialog", 0, 12));
        // Named ID_SIOPS. Its items are only filled when mostrarSiops finds a matching programa.
        txtSiops.setName("ID_SIOPS");
        txtSiops.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                txtSiopsActionPerformed(evt);
            }
        });
        txtSiops.addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent evt){
                txtSiopsFocusGained(evt);
            }
        });
        txtSiops.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent evt){
                txtSiopsKeyPressed(evt);
            }
        });

        lblSiops.setFont(new Font("Dialog", 0, 11));
        lblSiops.setText("Modelo SIOPS");

        jLabel29.setFont(new Font("Dialog", 1, 11));
        jLabel29.setText("Valor Bruto:");
        jLabel29.setName("VALOR");

        txtValor1.setForeground(new Color(255, 0, 0));
        txtValor1.setFont(new Font("Dialog", 1, 14));
        // Both this field and the label above are named VALOR.
        txtValor1.setName("VALOR");

        // Horizontal layout of the form: rows of label, code field and description combo for the
        // classification, with supplier, dates, tipo, SIOPS and quitado above them and values,
        // contract data and history below.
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
                                    .add(jLabel17)
                                    .add(jLabel20)
                                    .add(jLabel25, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtExtra, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                            .add(txtData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(txtEmpenho, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(jLabel18)
                                            .add(jLabel16))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                            .add(txtVencimento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .add(txtAno, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jLabel30)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtTipoEmpenho, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED, 187, Short.MAX_VALUE)
                                                .add(chkQuitado))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(20, 20, 20)
                                                .add(lblSiops)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtSiops, 0, 415, Short.MAX_VALUE))))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtFornecedor)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jButton1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(lblPrograma)
                                    .add(jLabel4)
                                    .add(jLabel7)
                                    .add(jLabel28)
                                    .add(jLabel2)
                                    .add(jLabel3)
                                    .add(jLabel1))
                                .add(19, 19, 19)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(GroupLayout.LEADING, txtDespesa, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                                        .add(txtRecurso, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, txtAplicacao, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, txtProjeto, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, txtPrograma, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, txtCodSubelemento, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE))
                                    .add(txtUnidade, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtProgramaDescricao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtProjetoDescricao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtRecursoDescricao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtSubelemento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtAplicacaoDescricao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtUnidadeDescricao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(GroupLayout.TRAILING, txtElemento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                            .add(jScrollPane1)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel26)
                                    .add(jLabel19)
                                    .add(jLabel27)
                                    .add(jLabel29))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtValor1, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                                        .add(0, 0, Short.MAX_VALUE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                                    .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(jLabel36)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtLicitacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                    .add(pnlCorpoLayout.createSequentialGroup()
                                                        .add(jLabel35)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtContrato, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)))
                                                .add(4, 4, 4)
                                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(jLabel34)
                                                    .add(jLabel37)))
                                            .add(txtValor, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                                                .add(0, 0, Short.MAX_VALUE))
                                            .add(pnlCorpoLayout.createSequentialGroup()
                                                .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(jLabel21)
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(txtModalidade, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))))
                        .addContainerGap())
            );
        // Vertical order of the rows from top to bottom: number and year with SIOPS, tipo and
        // dates, supplier, extra ficha, unit, despesa, sub-element, programa, projeto, recurso,
        // aplicação, values, contract data and history. Fields are fixed at 28 pixels high.
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtSiops, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(lblSiops))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel15)
                                .add(txtEmpenho, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel16)
                                .add(txtAno, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel30)
                                .add(txtTipoEmpenho, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel18)
                                .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel17)
                                .add(chkQuitado)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jButton1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel25)
                                .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtExtra, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel20))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtUnidade, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(txtUnidadeDescricao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtDespesa, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(txtElemento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel3))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel28)
                            .add(txtCodSubelemento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(txtSubelemento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblPrograma)
                            .add(txtPrograma, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(txtProgramaDescricao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .add(8, 8, 8)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtProjeto, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(txtProjetoDescricao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel4)
                            .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(txtRecursoDescricao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel7)
                            .add(txtAplicacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(txtAplicacaoDescricao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtValor1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel29))
                        .add(12, 12, 12)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtValor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel26)
                            .add(jLabel35)
                            .add(txtContrato, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel34)
                            .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .add(7, 7, 7)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel19)
                            .add(txtDocumento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel36)
                            .add(txtModalidade, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(txtLicitacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel37)
                            .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel21))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel27)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
            );

        add(pnlCorpo, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setForeground(new Color(0, 102, 204));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 12));
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.setToolTipText("Salvar & Fechar - F6");
        // Salvar & Fechar saves and closes only when the save succeeds.
        btnSalvar.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                btnSalvarActionPerformed(evt);
            }
        });
        

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 12));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.setToolTipText("Salvar & Novo - F3");
        // Salvar & Novo saves and, on success, clears the form for the next record.
        btnIncluir.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evt){
                labAjuda1MouseClicked(evt);
            }
        });

        // Bottom bar layout: the three buttons on the left under a separator, with the Ajuda link
        // pushed to the right edge.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 879, Short.MAX_VALUE)
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnIncluir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSalvar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(506, Short.MAX_VALUE))
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                            .addContainerGap(816, Short.MAX_VALUE)
                            .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap()))
            );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(btnIncluir)
                            .add(btnSalvar)
                            .add(btnCancelar))
                        .addContainerGap(14, Short.MAX_VALUE))
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlBaixoLayout.createSequentialGroup()
                            .add(14, 14, 14)
                            .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(24, Short.MAX_VALUE)))
            );

        add(pnlBaixo, BorderLayout.SOUTH);

    }

    /**
     * The search button opens the supplier dialog with an empty name filter.
     */
    private void jButton1ActionPerformed(ActionEvent evt){
        buscarFornecedor("");
    }

    /**
     * Leaving the code field re-runs the element action handler so the sub-element list follows
     * whatever the key handler selected. During typing, mudando_valor blocked that refresh.
     */
    private void txtDespesaFocusLost(FocusEvent evt){
        txtElementoActionPerformed(null);
    }

    /**
     * Copies the code part of the chosen sub-element into txtCodSubelemento. It is skipped while
     * txtCodSubelementoKeyReleased is driving the selection.
     */
    private void txtSubelementoActionPerformed(ActionEvent evt){
        if (!mudando_valor){
            if (txtSubelemento.getSelectedItem() != null){
                // The label is Despesa.mascara-formatted code followed by " - name", so the first
                // mask-length characters are exactly the masked code.
                String sub = txtSubelemento.getSelectedItem().toString().substring(0, (Despesa.mascara).length());
                txtCodSubelemento.setText(sub);
            }else{
                txtSubelemento.setSelectedIndex(-1);
            }
        }
    }

    /**
     * Normalizes the typed code by unmasking and re-masking it with Despesa.mascara, then selects
     * the sub-element whose label matches. mudando_valor keeps txtSubelementoActionPerformed from
     * overwriting the field meanwhile.
     */
    private void txtCodSubelementoKeyReleased(KeyEvent evt){
        mudando_valor = true;
        String nome = Util.desmascarar(Despesa.mascara + ' ', txtCodSubelemento.getText());
        nome = Util.mascarar(Despesa.mascara, nome);
        Util.buscarItemCombo(nome, txtSubelemento);
        mudando_valor = false;
    }

    private void txtCodSubelementoFocusGained(FocusEvent evt){
    }

    /**
     * When the typed projeto matched no list item, offers to register it. The guard requires a
     * non-blank code and a numeric year. The callback reloads the projetos and selects the new
     * one.
     */
    private void txtProjetoFocusLost(FocusEvent evt){
        if (txtProjetoDescricao.getSelectedIndex() == -1){
            ProjetoCad.Callback callbackNovoRegistro = new ProjetoCad.Callback(){
                public void acao(String id_projeto){
                    preencherProjeto();
                    Util.selecionarItemCombo(id_projeto, txtProjetoDescricao);
                }
            };

            String id_projeto = Util.desmascarar(txtProjeto.getMask(), txtProjeto.getText()).trim();
            if (id_projeto.length() != 0 && Util.isInteger(txtAno.getText()))
                Funcao.cadastrarProjeto(acesso, Integer.parseInt(txtAno.getText()), Global.Orgao.id, callbackNovoRegistro, id_projeto, Global.Competencia.mes);
        }
    }

    /**
     * Same flow for programas. After the registration call, SIOPS visibility is recomputed, since
     * the selected programa may now start with "10".
     */
    private void txtProgramaFocusLost(FocusEvent evt){
        if (txtProgramaDescricao.getSelectedIndex() == -1){
            ProgramaCad.Callback callbackNovoRegistro = new ProgramaCad.Callback(){
                public void acao(String id_programa, int id_regfuncao){
                    preencherPrograma();
                    Util.selecionarItemCombo(new String[]{id_programa, id_regfuncao+""}, txtProgramaDescricao);
                }
            };

            String id_programa = Util.desmascarar(txtPrograma.getMask(), txtPrograma.getText()).trim();
            if (id_programa.length() != 0 && Util.isInteger(txtAno.getText())){
                Funcao.cadastrarPrograma(acesso, Integer.parseInt(txtAno.getText()), callbackNovoRegistro, id_programa);
                txtSiops.setVisible(mostrarSiops());
                lblSiops.setVisible(mostrarSiops());
            }
        }
    }

    /**
     * Same flow for executing units, registered for the typed year and current órgão. The callback
     * refreshes the unit list and selects the new unit.
     */
    private void txtUnidadeFocusLost(FocusEvent evt){
        if (txtUnidadeDescricao.getSelectedIndex() == -1){
            UnidadeExecutoraCad.Callback callbackNovoRegistro = new UnidadeExecutoraCad.Callback(){
                public void acao(String id_unidade){
                    preencherUnidade();
                    Util.selecionarItemCombo(id_unidade, txtUnidadeDescricao);
                }
            };

            String id_unidade = Util.desmascarar(txtUnidade.getMask(), txtUnidade.getText()).trim();
            if (id_unidade.length() != 0 && Util.isInteger(txtAno.getText()))
                Funcao.cadastrarUnidadeExecutora(acesso, Integer.parseInt(txtAno.getText()), Global.Orgao.id, callbackNovoRegistro, id_unidade);
        }
    }

    /**
     * If a year is typed but has no EXERCICIO row, asks whether to open it. Declining or a failed
     * insert clears txtAno. In every case ano is re-read and the year-dependent combos are
     * refilled, so a cleared year also resets them.
     */
    private void txtAnoFocusLost(FocusEvent evt){
        if (txtAno.getText().length() != 0 && acesso.nItens("EXERCICIO", "ID_EXERCICIO = " + txtAno.getText()) == 0){
            if (Util.confirmado("Exercício não está aberto! Abrir agora?")){
                // The new exercise row is inserted with an empty AUT_DESPESA.
                String sql = "INSERT INTO EXERCICIO (ID_EXERCICIO, AUT_DESPESA) VALUES (" + txtAno.getText() + ", '')";
                if (!acesso.executarSQL(sql)){
                    Util.erro("Falha ao inserir exercício", acesso.getUltimaMensagem());
                    txtAno.setText("");
                }
            }else
                txtAno.setText("");
        }
        ano = Util.extrairInteiro(txtAno.getText());
        preencherCombosVariaveis();
    }

    private void txtHistoricoFocusGained(FocusEvent evt){
        pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
    }

    /**
     * Leaving the name field runs the supplier search dialog with the typed text as filter,
     * replacing both code and name with the choice or clearing them.
     */
    private void txtFornecedorFocusLost(FocusEvent evt){
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * A numeric code is looked up and its name shown, or "" when unknown. Non-numeric text blanks
     * the name but leaves fornecedor_encontrado as it was.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt){
        if (Util.isInteger(txtCodFornecedor.getText()))
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        else{
            txtFornecedor.setText("");
        }
    }

    /**
     * An unresolved code is wiped when focus leaves, so salvar's empty-supplier check catches it.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt){
        if (!fornecedor_encontrado){
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    private void txtDataFocusLost(FocusEvent evt){
    }

    /**
     * Copies the chosen aplicação id into the code field. A cleared combo blanks the field even
     * during typing, because the null test comes before the mudando_valor test.
     */
    private void txtAplicacaoDescricaoActionPerformed(ActionEvent evt){
        if (txtAplicacaoDescricao.getSelectedItem() != null){
            if (!mudando_valor){
                CampoValor cv = (CampoValor)txtAplicacaoDescricao.getSelectedItem();
                txtAplicacao.setText(cv.getId());
            }
        }else
            txtAplicacao.setText(null);
    }

    /**
     * Selects the aplicação whose label matches the typed code, under mudando_valor so the action
     * handler does not rewrite the field.
     */
    private void txtAplicacaotxtRecurso1KeyReleased(KeyEvent evt){
        mudando_valor = true;
        String val = txtAplicacao.getText();
        Util.buscarItemCombo(val, txtAplicacaoDescricao);
        mudando_valor = false;
    }

    /**
     * Same pattern for fontes de recurso. The selected item's id goes into txtRecurso, and a null
     * selection blanks it.
     */
    private void txtRecursoDescricaoActionPerformed(ActionEvent evt){
        if (txtRecursoDescricao.getSelectedItem() != null){
            if (!mudando_valor){
                CampoValor cv = (CampoValor)txtRecursoDescricao.getSelectedItem();
                txtRecurso.setText(cv.getId());
            }
        }else
            txtRecurso.setText(null);
    }

    /**
     * Typed recurso code drives the combo selection under mudando_valor.
     */
    private void txtRecursoKeyReleased(KeyEvent evt){
        mudando_valor = true;
        String val = txtRecurso.getText();
        Util.buscarItemCombo(val, txtRecursoDescricao);
        mudando_valor = false;
    }

 
    /**
     * Unlike the recurso handler, the mudando_valor test here wraps the null case as well, so a
     * cleared combo during typing leaves txtProjeto untouched.
     */
    private void txtProjetoDescricaoActionPerformed(ActionEvent evt){
        if (!mudando_valor){
            if (txtProjetoDescricao.getSelectedItem() != null){
                CampoValor cv = (CampoValor)txtProjetoDescricao.getSelectedItem();
                txtProjeto.setText(cv.getId());
            }else
                txtProjeto.setText(null);
        }
    }

    private void txtProjetoKeyReleased(KeyEvent evt){
        mudando_valor = true;
        Util.buscarItemCombo(txtProjeto.getText(), txtProjetoDescricao);
        mudando_valor = false;
    }

    /**
     * The programa code field receives only the first id (ID_PROGRAMA), never ID_REGFUNCAO.
     */
    private void txtProgramaDescricaoActionPerformed(ActionEvent evt){
        if (!mudando_valor){
            if (txtProgramaDescricao.getSelectedItem() != null){
                CampoValor cv = (CampoValor)txtProgramaDescricao.getSelectedItem();
                txtPrograma.setText(cv.getMultId()[0]);
            }else
                txtPrograma.setText(null);
        }
    }

    /**
     * The typed programa text is searched in the combo through Util.buscarItemCombo with the extra
     * argument 7, under mudando_valor.
     */
    private void txtProgramaKeyReleased(KeyEvent evt){
        mudando_valor = true;
        Util.buscarItemCombo(7, txtPrograma.getText(), txtProgramaDescricao);
        mudando_valor = false;
    }

    /**
     * Runs only for real selections. Typing in txtDespesa sets mudando_valor, so the sub-element
     * list is rebuilt later, in txtDespesaFocusLost.
     */
    private void txtElementoActionPerformed(ActionEvent evt){
        if (!mudando_valor && txtElemento.getSelectedItem() != null){
            preencherTextDespesa();
            preencherSubelemento();
        }
    }

    /**
     * Copies the chosen unit id into txtUnidade, or blanks it when the combo is cleared, unless
     * the change came from typing.
     */
    private void txtUnidadeDescricaoActionPerformed(ActionEvent evt){
        if (!mudando_valor){
            if (txtUnidadeDescricao.getSelectedItem() != null){
                if (!mudando_valor){
                    CampoValor cv = (CampoValor)txtUnidadeDescricao.getSelectedItem();
                    txtUnidade.setText(cv.getId());
                }
            }else
                txtUnidade.setText(null);
        }
    }

    /**
     * Re-masks the typed despesa code with Despesa.mascara and selects the element whose label
     * starts with it.
     */
    private void txtDespesaKeyReleased(KeyEvent evt){
        mudando_valor = true;
        String nome = Util.desmascarar(Despesa.mascara + ' ', txtDespesa.getText());
        nome = Util.mascarar(Despesa.mascara, nome);
        Util.buscarItemCombo(nome, txtElemento);
        mudando_valor = false;
    }

    /**
     * Unmasks and re-masks the typed unit code with "##.##.##" before searching, so the search
     * text takes the same masked form as the labels built in preencherUnidade.
     */
    private void txtUnidadeKeyReleased(KeyEvent evt){
        mudando_valor = true;
        String nome = Util.desmascarar("##.##.##", txtUnidade.getText().trim());
        nome = Util.mascarar("##.##.##", nome);
        Util.buscarItemCombo(nome, txtUnidadeDescricao);
        mudando_valor = false;
    }

    /**
     * Sends focus from the form to the empenho number field.
     */
    private void formFocusGained(FocusEvent evt){
        txtEmpenho.requestFocus();
    }

    /**
     * aplicar is the superclass save. On success the form is cleared for a new record. On failure
     * the error dialog only appears when the superclass left a message; a validation failure in
     * salvar has already shown its own alert.
     */
    private void btnIncluirActionPerformed(ActionEvent evt){
        if (aplicar())
            novoRegistro();
        else if (getUltimaMsgErro() != null)
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
    }

    private void btnCancelarActionPerformed(ActionEvent evt){
        fechar();
    }

    /**
     * Same as Salvar & Novo, but a successful save closes the form, which also runs the caller's
     * callback through fechar.
     */
    private void btnSalvarActionPerformed(ActionEvent evt){
        if (aplicar())
            fechar();
        else if (getUltimaMsgErro() != null)
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
    }

    /**
     * Scrolls the panel so the focused combo is visible.
     */
    private void txtModalidadeFocusGained(FocusEvent evt){
        pnlCorpo.scrollRectToVisible(txtModalidade.getBounds());
    }

    private void txtModalidadeKeyPressed(KeyEvent evt){
        
    }

    private void txtExtraFocusGained(FocusEvent evt){
    }

    private void txtExtraKeyPressed(KeyEvent evt){
    }

    /**
     * Opens the help page for this screen.
     */
    private void labAjuda1MouseClicked(MouseEvent evt){
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Empenhos de Restos a Pagar");
    }

    private void txtTipoEmpenhoFocusGained(FocusEvent evt){
        pnlCorpo.scrollRectToVisible(txtTipoEmpenho.getBounds());
    }

    private void txtTipoEmpenhoKeyPressed(KeyEvent evt){
        
    }

    private void txtSiopsActionPerformed(ActionEvent evt){
        
    }

    private void txtSiopsFocusGained(FocusEvent evt){
        
    }

    private void txtSiopsKeyPressed(KeyEvent evt){
        
    }

    

    /**
     * Requires a valid date for the SGBD of the global connection, and a year strictly before the
     * session exercise. With session exercise 2024, a date of 10/05/2023 passes and 02/01/2024 is
     * rejected.
     */
    private boolean isDataValida(){
        if (!Util.isDate(txtData.getText(), Global.gAcesso.getSgbd())){
            Util.mensagemAlerta("Data inválida!");
            return false;
        }
        Date dt = Util.parseBrStrToDate(txtData.getText());
        if (Util.getAno(dt) >= Global.exercicio){
            Util.mensagemAlerta("O ano do empenho de resto deve ser menor que exercício atual.");
            return false;
        }
        return true;
    }
    
    // Variables declaration - do not modify
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkQuitado;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel4;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    private JLabel lblPrograma;
    private JLabel lblSiops;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    /**
     * Holds the exercise of the commitment. Its focus-lost handler keeps the field ano and the
     * year-dependent combos in step with it.
     */
    private EddyNumericField txtAno;
    private EddyFormattedTextField txtAplicacao;
    private JComboBox txtAplicacaoDescricao;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtCodSubelemento;
    public EddyFormattedTextField txtContrato;
    public EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtDespesa;
    private JTextField txtDocumento;
    private JComboBox txtElemento;
    private EddyNumericField txtEmpenho;
    /**
     * Items carry the id pair {ID_EXTRA, TIPO_FICHA} from preencherExtra, and selection is
     * mandatory for saving.
     */
    private JComboBox txtExtra;
    private JTextField txtFornecedor;
    private JTextArea txtHistorico;
    public EddyFormattedTextField txtLicitacao;
    private JComboBox txtModalidade;
    public EddyFormattedTextField txtProcesso;
    private EddyFormattedTextField txtPrograma;
    /**
     * Items carry {ID_PROGRAMA, ID_REGFUNCAO}. The label prefix decides SIOPS visibility.
     */
    private JComboBox txtProgramaDescricao;
    private EddyFormattedTextField txtProjeto;
    private JComboBox txtProjetoDescricao;
    private EddyFormattedTextField txtRecurso;
    private JComboBox txtRecursoDescricao;
    private JComboBox txtSiops;
    /**
     * Sub-elements of the selected element. It is rebuilt whenever the element changes through the
     * combo or when the despesa code field loses focus.
     */
    private JComboBox txtSubelemento;
    private JComboBox txtTipoEmpenho;
    private EddyFormattedTextField txtUnidade;
    private JComboBox txtUnidadeDescricao;
    private EddyNumericField txtValor;
    private EddyNumericField txtValor1;
    private EddyFormattedTextField txtVencimento;
    // End of variables declaration
    
}
