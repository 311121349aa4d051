/*
 * Reads a payroll XML file into a Cabecalho with XStream and either posts its expenses to the
 * database as purchase, commitment (empenho), liquidation and retention rows, or deletes the rows
 * an earlier import of that file created. All database work runs on one EddyConnection transaction
 * opened in the constructor and shared by every method until fechar closes it. An import commits
 * only if no expense leaves its budget slot (ficha) with a negative balance; otherwise the short
 * slots are listed and everything is rolled back. After a commit the file is rewritten with
 * importado "S" and the generated origin number, which remover reads back to find and delete the
 * rows, then clears both marks.
 */
package contabil.folha;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyListModel;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.folha.xml.Cabecalho;
import contabil.folha.xml.Retencao;

import eddydata.modelo.janela.DlgLista;
import eddydata.modelo.janela.DlgProgresso;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFileChooser;

import org.firebirdsql.jdbc.FBSQLException;

/**
 * Dialog whose buttons call importar, remover, selecionarDiretorio and fechar; the path in
 * txtCaminho is the only input the import and removal logic read from the form.
 */
public class DlgImportarFolhaXml extends componente.HotkeyDialog {

    /** Creates new form DlgImportarFolhaXml */
    public DlgImportarFolhaXml(Acesso acesso) {
        
        // Components are built first so that txtCaminho and chkImportar exist before any handler
        // can read them.
        initComponents();
        // The transaction stays open for the life of the dialog; commit and rollback end each unit
        // of work but do not close it, and only finalizarTransacao does.
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
        // The aliases must be registered before the first fromXML or toXML call, or the root
        // element FolhaPagamento would not map to Cabecalho.
        prepararXStream();
        fichasSemSaldo = new TreeMap<>();
        
    }

    /**
     * Maps XML element names to classes; "Empenho" elements become Despesa objects, so the same
     * class carries both the top-level expenses and the commitments nested inside a Retencao.
     */
    private void prepararXStream(){
        
        xstream.alias("FolhaPagamento", Cabecalho.class);
        xstream.alias("Retencao", Retencao.class);
        xstream.alias("Empenho", contabil.folha.xml.Despesa.class);
        
    }

    /**
     * Opens a chooser in its default files-only mode and copies the chosen file's absolute path
     * into txtCaminho; cancelling leaves the current text unchanged.
     */
    private void selecionarDiretorio(){
        
        JFileChooser arquivo = new JFileChooser();
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION){

            String cam = arquivo.getSelectedFile().
                    getAbsoluteFile().toString();
            txtCaminho.setText(cam);

        }

    }

    /**
     * Refuses removal when a later commitment of the same type exists for the current órgão and
     * exercício. The highest number this import created (by ID_ORIGEM) is compared with the
     * highest overall: imported max 120 and overall max 125 gives false with an alert, while 120
     * and 120 passes. When the import left no rows of that type, the max reads as 0 and the check
     * passes. The extra-budget ('EME') check runs only when verificarExtra is true.
     */
    private boolean podeRemoverEmpenho(int idOrigem, boolean verificarExtra) throws SQLException {
        
        String origem = "FOLHA";
        String sqlEmpenho = "select max(ID_EMPENHO) from CONTABIL_EMPENHO where ID_ORIGEM = ? and TIPO_DESPESA = ? and ORIGEM = ?";
        PreparedStatement ps = transacao.prepareStatement(sqlEmpenho);
        ps.setInt(1, idOrigem);
        ps.setString(2, "EMO");
        ps.setString(3, origem);
        ResultSet rs = ps.executeQuery();
        // An aggregate max always returns exactly one row, so next() lands on it; a NULL max is
        // read by getInt as 0.
        rs.next();
        int id_empenho_maior_importado = rs.getInt(1);
        ps.close();
        
        String sql = "select max(ID_EMPENHO) from CONTABIL_EMPENHO where TIPO_DESPESA = 'EMO' and ID_ORGAO = ? and ID_EXERCICIO = ?";
        ps = transacao.prepareStatement(sql);
        ps.setString(1, Global.Orgao.id);
        ps.setInt(2, Global.exercicio);
        rs = ps.executeQuery();
        rs.next();
        int id_empenho_maior = rs.getInt(1);
        ps.close();
        
        if(id_empenho_maior_importado != 0 && id_empenho_maior > id_empenho_maior_importado){
            Util.mensagemAlerta("Há empenho orçamentário lançado após a importação. Remoção cancelada.");
            return false;
        }
        
        // Callers pass false when the file has no extra-budget expense list, so only the 'EMO'
        // check applies then.
        if(!verificarExtra)
            return true;
        
        ps = transacao.prepareStatement(sqlEmpenho);
        ps.setInt(1, idOrigem);
        ps.setString(2, "EME");
        ps.setString(3, origem);
        rs = ps.executeQuery();
        rs.next();
        id_empenho_maior_importado = rs.getInt(1);
        ps.close();
        
        sql = "select max(ID_EMPENHO) from CONTABIL_EMPENHO where TIPO_DESPESA = 'EME' and ID_ORGAO = ? and ID_EXERCICIO = ?";
        ps = transacao.prepareStatement(sql);
        ps.setString(1, Global.Orgao.id);
        ps.setInt(2, Global.exercicio);
        rs = ps.executeQuery();
        rs.next();
        id_empenho_maior = rs.getInt(1);
        ps.close();
        
        if(id_empenho_maior_importado != 0 && id_empenho_maior > id_empenho_maior_importado){
            Util.mensagemAlerta("Há empenho extra-orçamentário lançado após a importação. Remoção cancelada.");
            return false;
        }
        
        return true;
    }

    /**
     * Parses the file, asks for confirmation, validates the import marks, checks
     * podeRemoverEmpenho, deletes the rows of this origin in one transaction and then clears the
     * marks in the file. XML parse errors are not caught here and reach the button handler.
     */
    private void remover(){
        
        try{
            
            String caminho = txtCaminho.getText();
            
            FileInputStream input = null;
            try {
                input = new FileInputStream(caminho);
            } catch (FileNotFoundException ex) {
                Util.mensagemErro("Arquivo não encontrado.");
                return;
            }
            
            Cabecalho c = null;
            try {
               // The stream is closed in the finally block whether parsing succeeds or throws.
               c = (Cabecalho) xstream.fromXML(input);
            } finally {
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            // Confirmation is asked right after parsing, before the import marks are checked, so
            // the checks below can still stop the removal after a yes.
            if(! Util.confirmado("Tem certeza que deseja remover os lançamentos do arquivo apontado?"))
                return;

            // Only null or "N" count as not imported; any other value, including "S", lets removal
            // go on.
            if(c.getImportado() == null || c.getImportado().equals("N")){
                Util.mensagemErro("O arquivo apontado não foi importado.");
                return;
            }

            // The identifier is the ID_ORIGEM that marcarArquivoComoImportado wrote; without a
            // numeric one there is no key to find the rows by.
            if(c.getIdentificacao() == null || (! Util.isInteger(c.getIdentificacao()))){
                Util.mensagemErro("O arquivo apontado não possui identificador de importação. "+
                        "Lançamentos não podem ser removidos automaticamente.");
                return;
            }

            int idOrigem = Integer.parseInt(c.getIdentificacao());

            // The extra-budget check runs only when the file has an extra-budget expense list.
            if(! podeRemoverEmpenho(idOrigem, c.getDespesaExtraOrcamentaria() != null))
                return;
            
            // Deletion goes child first: retentions and liquidations find their rows through a
            // subquery on CONTABIL_EMPENHO, so the commitments must still exist when these two
            // statements run, or the subqueries would match nothing and those rows would stay.
            String sql = "delete from CONTABIL_RETENCAO R where R.ID_REGEMPENHO = (select E.ID_REGEMPENHO from CONTABIL_EMPENHO E where E.ID_REGEMPENHO = R.ID_REGEMPENHO and E.ORIGEM = 'FOLHA' and E.ID_ORIGEM = ?)";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, idOrigem);
            ps.executeUpdate();

            sql = "delete from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = (select E.ID_REGEMPENHO from CONTABIL_EMPENHO E where E.ID_REGEMPENHO = L.ID_REGEMPENHO and E.ORIGEM = 'FOLHA' and E.ID_ORIGEM = ?)";
            ps = transacao.prepareStatement(sql);
            ps.setInt(1, idOrigem);
            ps.executeUpdate();

            // No TIPO_DESPESA filter, so both the budget commitments and the extra-budget ones
            // that gerarEmpenhoExtra stamped with the same ID_ORIGEM are removed.
            sql = "delete from CONTABIL_EMPENHO where ORIGEM = 'FOLHA' and ID_ORIGEM = ?";
            ps = transacao.prepareStatement(sql);
            ps.setInt(1, idOrigem);
            ps.executeUpdate();
            
            Util.mensagemInformacao("Lançamentos removidos com sucesso!");
            
            // The commit happens before the file is rewritten; a failure while writing the file is
            // only printed, so the rows stay deleted while the file keeps its marks.
            transacao.commit();
            desmarcarArquivoComoImportado(c);
            
        } catch (SQLException ex){
            try {
                // Any SQL failure in the checks or deletes undoes every delete of this removal
                // before the error is shown.
                transacao.rollback();
            } catch (SQLException ex2){
                ex.printStackTrace();
            }
            Util.erro("Falha ao remover lançamentos.", ex);
        }

    }
    
    private void importar(){
        
        // Progress restarts at zero for each import because the progress dialog is a field reused
        // across runs.
        dlg.setProgress(0);
        
        String caminho = txtCaminho.getText();
        
        FileInputStream input = null;
        try {
            // A missing file ends the import before any database work starts.
            input = new FileInputStream(caminho);
        } catch (FileNotFoundException ex) {
            Util.mensagemErro("Arquivo não encontrado.");
            return;
        }

        Cabecalho c = null;
        try {
            // XStream builds the whole Cabecalho graph, including nested expense and retention
            // lists, from the aliases set in prepararXStream.
            c = (Cabecalho) xstream.fromXML(input); 
        } catch (Exception ex1){
            Util.erro("Falha ao carregar arquivo.", ex1);
        } finally {
            try {
                input.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
 
        try {
            
            // Trimmed, so an importado value with surrounding spaces still counts as already
            // imported and blocks a second import of the same file.
            if(c.getImportado() != null &&
                    c.getImportado().trim().equals("S")){
                Util.mensagemAlerta("Esse arquivo de folha de pagamento " +
                        "já foi importado!");
            } else {
                dlg.getLabel().setText("Importando folha de pagamento...");
                importarDespesas(c);
            }

        } catch (Exception ex) {
            // Any exception from importarDespesas, whether SQL, validation or a declined supplier
            // authorisation, is shown with its message and rolls back all rows written so far for
            // this file.
            try {
                Util.mensagemErro("Falha ao importar folha de pagamento.\n\n" +
                        "Causa: '" + ex.getMessage() + "'");
                ex.printStackTrace();
                transacao.rollback();
            } catch (SQLException ex1) {
                throw new RuntimeException(ex1);
            }

        }
        
    }

    private int gerarIdRegempenho() throws SQLException {
        // On SQL Server this returns 0 instead of drawing from the Firebird generator.
        return acesso.getSgbd().equals("sqlserver") ? 0 : Acesso.generatorFirebird(transacao, "GEN_ID_REGEMPENHO");
    }

    private int gerarIdLiquidacao() throws SQLException {

        int id_liquidacao = 0;
        // Same split as gerarIdRegempenho: 0 on SQL Server, otherwise the next value of the
        // GEN_LIQUIDACAO generator.
        if (acesso.getSgbd().equals("sqlserver")) {
            id_liquidacao = 0;
        } else {
            id_liquidacao = Acesso.generator(transacao, "GEN_LIQUIDACAO");
        }
        
        return id_liquidacao;
        
    }
    
    private int gerarIdEmpenho(String tipoDespesa) throws SQLException {
        
        // The next commitment number is max plus one per type, órgão and exercício, read inside
        // the open transaction so numbers taken earlier in the same import are seen. Example: EMO
        // max 41 gives 42; no rows gives coalesce 0 + 1 = 1.
        String sql = "select coalesce(max(ID_EMPENHO), 0) + 1 from CONTABIL_EMPENHO\n" +
                "where TIPO_DESPESA = ? and ID_ORGAO = ? and ID_EXERCICIO = ?";

        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setString(1, tipoDespesa);
        ps.setString(2, Global.Orgao.id);
        ps.setInt(3, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        try {
            return rs.getInt(1);
        } finally {
            // Closing through rs.getStatement() releases the statement after the value has been
            // read.
            rs.getStatement().close();
        }
    }

    private Object getIdSubelemento(String idDespesa) throws SQLException {

        // A null code yields null, which setObject writes as SQL NULL in ID_SUBELEMENTO.
        if(idDespesa == null)
            return null;

        // Only an active level-6 expense of the current exercício matches; a code that matches
        // none throws IllegalArgumentException, which aborts the whole import through importar's
        // catch.
        String sql = "select ID_REGDESPESA from CONTABIL_DESPESA where ID_EXERCICIO = " + Global.exercicio + " and ID_DESPESA = ? and NIVEL = 6 and ATIVO <> 'N' ";
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setString(1, idDespesa);
        ResultSet rs = ps.executeQuery();
        try {
            if(rs.next())
                return rs.getInt(1);
            else
                throw new IllegalArgumentException("Sub-elemento não encontrado: " + idDespesa);
        } finally {
            ps.close();
        }
        
    }
    
    public static int gerarIdOrigem(EddyConnection transacao, String origem) throws SQLException {
        
        // The origin number is max plus one over all rows with this ORIGEM, not scoped by órgão or
        // exercício. Example: highest FOLHA origin 7 gives 8; none gives 1.
        String sql = "select coalesce(max(ID_ORIGEM), 0) + 1 from CONTABIL_EMPENHO where ORIGEM = ?";
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setString(1, origem);
        ResultSet rs = ps.executeQuery();
        rs.next();
        try {
            return rs.getInt(1);
        } finally {
            ps.close();
        }
        
    }

    public static Integer getFornecedor(EddyConnection transacao, int id_extra) throws SQLException {

        // Looks up the supplier of an extra-budget slot of type 'E' in the current exercício and
        // órgão; the code reads the first row, so a matching slot row is expected to exist.
        String sql = "select ID_FORNECEDOR from CONTABIL_FICHA_EXTRA where ID_EXTRA = ? and ID_EXERCICIO = ? and ID_ORGAO = ? and TIPO_FICHA = 'E'";
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, id_extra);
        ps.setInt(2, Global.exercicio);
        ps.setString(3, Global.Orgao.id);
        ResultSet rs = ps.executeQuery();
        rs.next();

        // When the slot has no supplier, the answer comes from getContaExtra instead, which
        // resolves one through the slot's plan account and may return 0.
        if(rs.getObject(1) == null){
            System.out.println(id_extra);
            ps.close();
            return getContaExtra(transacao, id_extra);
        }
        
        try {
            return rs.getInt(1);
        } finally {
            ps.close();
        }

    }

    public static Integer getIRRF(EddyConnection transacao) throws SQLException {
        return getIRRF(transacao, 0);
    }

    public static Integer getIRRF(EddyConnection transacao, int tipo) throws SQLException {

        String cnpj = "";
        // tipo 0 and tipo 1 each select one fixed CNPJ; any other tipo leaves the empty string,
        // which matches a supplier only if one is stored with that value.
        if (tipo == 0) {
            cnpj = "02444258000102";
        } else if (tipo == 1) {
            cnpj = "29979036000140";
        }
        
        String sql = "select ID_FORNECEDOR from FORNECEDOR where CPF_CNPJ = ? and ID_ORGAO = ?";
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setString(1, cnpj);
        ps.setString(2, Global.Orgao.id);
        ResultSet rs = ps.executeQuery();

        try {
            
            // Returns the supplier id for that CNPJ in the current órgão, or 0 when none exists.
            if(rs.next())
                return rs.getInt(1);
            else
                return 0;
            
        } finally {
            ps.close();
        }

    }

    public static int getContaExtra(EddyConnection transacao, int id_extra) throws SQLException {

        // Joins the slot to its plan account so the account code in ID_PLANO can decide which
        // supplier to use.
        String sql = "select substring(p.ID_PLANO from 1 for 3), p.ID_PLANO \n" +
                "from CONTABIL_FICHA_EXTRA fh\n" +
                "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO\n" +
                "where fh.ID_EXTRA = ? and fh.ID_EXERCICIO = ? and fh.ID_ORGAO = ?";

        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setInt(1, id_extra);
        ps.setInt(2, Global.exercicio);
        ps.setString(3, Global.Orgao.id);
        ResultSet rs = ps.executeQuery();

        try {

            // A missing slot gives 0; two listed account codes resolve through getIRRF with tipo
            // 0, one through tipo 1, and any other account gives 0.
            if(! rs.next())
                 return 0;
            else if(rs.getString(2).equals("211130100") || rs.getString(2).equals("218810104"))
                return getIRRF(transacao, 0);
            else if(rs.getString(2).equals("218810102"))
                return getIRRF(transacao, 1);
            return 0;

        } finally {
            ps.close();
        }

    }

    private boolean isFornecedorAutorizado(int id_fornecedor){
        
        // Loops until the supplier is authorised or the user declines, so a failed authorisation
        // attempt asks again instead of passing.
        while(! Funcao.isFornecedorAutorizado(acesso, id_fornecedor, Global.Orgao.id)){
            
            // Declining returns false, which importarDespesas turns into an exception that rolls
            // back the whole import.
            if(! Util.confirmado("O fornecedor  não foi autorizado! Deseja autorizá-lo agora?")){
                Util.mensagemAlerta("O fornecedor deve estar autorizado antes de importar a folha!");
                return false;
            }
            
            // Authorises the supplier for the current órgão with the current competência and user,
            // then the loop checks again.
            Funcao.alterarCadastroFornecedor(acesso, id_fornecedor, Global.Orgao.id, Global.Competencia.getValue(), Global.Usuario.login);
            
        }
        
        return true;
        
    }
    
    /**
     * Records a budget slot whose balance went negative during the import; saldoNecessario holds
     * that negative balance and is negated when listed.
     */
    private class FichaSemSaldo {
        
        int ficha;
        double saldoNecessario;

        public FichaSemSaldo(int ficha, double saldoNecessario) {
            this.ficha = ficha;
            this.saldoNecessario = saldoNecessario;
        }
        
    }
    
    private void importarDespesas(Cabecalho c) throws SQLException {

        // One origin number per file; it is stamped on every commitment this import creates and
        // written back to the file after a successful commit.
        int idOrigem = gerarIdOrigem(transacao, "FOLHA");
        // The map is a field, so it is emptied here to keep slots from an earlier run out of this
        // one.
        fichasSemSaldo.clear();
        
        try {
        
            // Merges the budget expenses with the optional FGTS, INSS and municipal pension lists
            // in that order; only the budget list is not null-checked, so the file must contain
            // it.
            List<contabil.folha.xml.Despesa> despesas = new LinkedList<>();
            despesas.addAll(c.getDespesaOrcamentaria());
            if(c.getObrigacoesPatronaisFGTS() != null)
                despesas.addAll(c.getObrigacoesPatronaisFGTS());
            if(c.getObrigacoesPatronaisINSS() != null)
                despesas.addAll(c.getObrigacoesPatronaisINSS());
            if (c.getPrevidenciaMunicipal() != null) {
                despesas.addAll(c.getPrevidenciaMunicipal());
            }

            // Progress total is the number of merged expenses plus the extra-budget expenses: 10
            // and 3 give 13 steps.
            dlg.setMaxProgress(0);

            if(despesas != null)
                dlg.setMaxProgress(dlg.getMaxProgress() + despesas.size());

            if(c.getDespesaExtraOrcamentaria() != null) {
                dlg.setMaxProgress(dlg.getMaxProgress() + c.getDespesaExtraOrcamentaria().size());
            }

            dlg.setVisible(true);

            // The liquidation date latches on the first non-null value found and is used for every
            // liquidation from then on, so a later expense with a different date still gets the
            // first one.
            Date dataLiq = null;
            
            String sql_compra = "insert into COMPRA (ID_EXERCICIO, ID_ORGAO, ID_COMPRA, DATA, VENCIMENTO, TIPO_COMPRA, ID_FICHA, ID_SUBELEMENTO, ID_MODALIDADE, ID_FORNECEDOR, DOCUMENTO, EXCLUIDA, ID_LICITACAO, ID_PROCESSO, ID_CONTRATO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // ID_ITEMCOMPRA and its placeholder exist only outside SQL Server, so parameter 9 is
            // present only there.
            String sql_compra_item = "insert into COMPRA_ITEM ( QUANTIDADE, UNIDADE, DESCRICAO, VL_UNITARIO, VALOR, ID_COMPRA, ID_EXERCICIO, ID_ORGAO" +
                    (acesso.isSqlServer() ? "" : ", ID_ITEMCOMPRA") + 
                    ") values (?, ?, ?, ?, ?, ?, ?, ?" + (acesso.isSqlServer() ? "" : ", ?") + ")";
            
            for (contabil.folha.xml.Despesa d : despesas) {

                // Records flagged null are skipped and do not advance the progress bar.
                if(d.isNull())
                    continue;

                // A negative value aborts the import through the RuntimeException caught in
                // importar, which rolls back everything written so far.
                if (d.getValorEmpenho() < 0){
                    throw new RuntimeException("Valor do empenho negativo! " +
                            "Dados do empenho:\n" + d.toString());
                }

                if(dataLiq == null && d.getDataLiquidacao() != null)
                    dataLiq = d.getDataLiquidacao();
                
                EddyConnection conn = transacao;
                java.sql.Date data = new java.sql.Date(d.getData().getTime());
                java.sql.Date vencimento = null;
                // Any failure converting the payment forecast, such as a missing date, becomes an
                // SQLException carrying the record's text so the user can find it.
                try {
                    vencimento = new java.sql.Date(d.getPrevisaoPagamento().getTime());
                } catch (Exception ex) {
                    throw new SQLException("Dados do registro inválido. Corrija os dados e "
                            + "importe novamente. Dados do empenho:\n" + d.toString());
                }

                // Purchase number is max plus one per órgão and exercício, read inside the open
                // transaction.
                int idCompra = gerarIdCompra(conn);

                PreparedStatement ps = conn.prepareStatement(sql_compra);
                    ps.setInt(1, Global.exercicio);
                    ps.setString(2, Global.Orgao.id);
                    ps.setInt(3, idCompra);
                    ps.setDate(4, data);
                    ps.setDate(5, vencimento);
                    ps.setString(6, "O");
                    ps.setInt(7, d.getFichaDespesa());
                    // The subelement lookup can throw for an unknown code, stopping the import
                    // before this purchase row is inserted.
                    ps.setObject(8, getIdSubelemento(d.getCodigoDespesa()));
                    ps.setInt(9, d.getModalidade());
                    ps.setInt(10, d.getFornecedor());
                    // Documents longer than 25 characters are cut to their first 25: a
                    // 30-character document keeps characters 1 to 25. The same cut is repeated for
                    // the item, commitment and liquidation.
                    String doc = "";
                    if (d.getDocumento().length() > 25) {
                        doc = d.getDocumento().substring(0, 25);
                    } else {
                        doc = d.getDocumento();
                    }
                    ps.setString(11, doc);
                    ps.setString(12, "N");
                    ps.setString(13, null);
                    ps.setString(14, null);
                    ps.setString(15, null);
                    
                    ps.executeUpdate();
                ps.close();
                 
                ps = conn.prepareStatement(sql_compra_item);
                
                    // Parameter 9 is set only where the column was added to the insert; setting it
                    // on SQL Server would refer to a parameter that does not exist.
                    if (! acesso.isSqlServer()) {
                        ps.setInt(9, gerarIdItemcompra(conn));
                    }
                    // One unit priced at the committed value, so the item total equals the
                    // commitment value.
                    ps.setDouble(1, 1.0);
                    ps.setString(2, null);
                    doc = "";
                    if (d.getDocumento().length() > 25) {
                        doc = d.getDocumento().substring(0, 25);
                    } else {
                        doc = d.getDocumento();
                    }
                    ps.setString(3, doc);
                    ps.setDouble(4, d.getValorEmpenho());
                    ps.setDouble(5, d.getValorEmpenho());
                    ps.setInt(6, idCompra);
                    ps.setInt(7, Global.exercicio);
                    ps.setString(8, Global.Orgao.id);

                    ps.executeUpdate();
                ps.close();

                String sql = "insert into CONTABIL_EMPENHO ( ID_EMPENHO, TIPO_DESPESA, NUMERO, "
                           + "ID_EXERCICIO, ID_ORGAO, ID_MODALIDADE, ID_SUBELEMENTO, "
                           + "ID_FICHA, ID_FORNECEDOR, HISTORICO, VALOR, ORIGEM, VENCIMENTO, DATA, "
                           + "VL_ORIGINAL, COMP_CADASTRO, ID_APLICACAO, ID_ORIGEM, "
                           + "TIPO_EMPENHO, DOCUMENTO) "
                           + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                //verificar se fornecedor autorizado ou não.
                try {
                    // The supplier check runs after the purchase rows are inserted; a refusal
                    // becomes a RuntimeException, and importar's rollback removes those purchase
                    // rows as well.
                    if(! isFornecedorAutorizado(d.getFornecedor()))
                        throw new IllegalArgumentException("Fornecedor não autorizado. Importação cancelada!");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                ps = transacao.prepareStatement(sql);

                int idRegempenho = 0;
                // Numbered from the next EMO number; NUMERO is always 0 and VL_ORIGINAL repeats
                // VALOR.
                ps.setInt(1, gerarIdEmpenho("EMO"));
                ps.setString(2, "EMO");
                ps.setInt(3, 0);
                ps.setInt(4, Global.exercicio);
                ps.setString(5, Global.Orgao.id);
                ps.setInt(6, d.getModalidade());
                ps.setObject(7, getIdSubelemento(d.getCodigoDespesa()));
                ps.setInt(8, d.getFichaDespesa());
                ps.setInt(9, d.getFornecedor());
                ps.setString(10, d.getDescricao());
                double vlOriginal;
                ps.setDouble(11, vlOriginal = d.getValorEmpenho());
                ps.setString(12, "FOLHA");                
                data = new java.sql.Date(d.getData().getTime());
                ps.setDate(13, vencimento);
                ps.setDate(14, data);
                ps.setDouble(15, vlOriginal);
                ps.setInt(16, Global.Competencia.getValue());
                ps.setString(17, d.getAplicacao());
                ps.setInt(18, idOrigem);
                // Only the first character of the commitment type is stored.
                ps.setString(19, d.getTipoEmpenho().substring(0,1));
                doc = "";
                if (d.getDocumento().length() > 25) {
                    doc = d.getDocumento().substring(0, 25);
                } else {
                    doc = d.getDocumento();
                }
                ps.setString(20, doc);

                try {
                    System.out.println("teste");
                    
                    ps.executeUpdate();
                    // The new row's key is taken as the table's highest ID_REGEMPENHO right after
                    // the insert; it links the liquidation, the retentions and any extra
                    // commitments to this commitment.
                    idRegempenho = acesso.getPrimeiroValorInt(transacao, "SELECT MAX(ID_REGEMPENHO) FROM CONTABIL_EMPENHO");

                } catch(FBSQLException e){
                    e.printStackTrace();
                    // This Firebird error code is turned into the invalid-data message with the
                    // record's text; every other Firebird error is rethrown unchanged.
                    if(e.getErrorCode() == 335544466)
                        throw new SQLException("Dados do registro inválido. Corrija os dados e "
                                + "importe novamente. Dados do empenho:\n" + d.toString());
                    throw e;
                } finally {
                    ps.close();
                }
                
                
                // ANULACAO and IMPRESSO are always 'N' for liquidations created by the import.
                sql = "insert into CONTABIL_LIQUIDACAO ( ID_REGEMPENHO, ANULACAO, DATA, "
                    + "DOCUMENTO, HISTORICO, VALOR, VENCIMENTO, IMPRESSO, ID_APLICACAO13) "
                    + "values (?, ?, ?, ?, ?, ?, ?, ?, ?)";

                ps = transacao.prepareStatement(sql);

                int idLiquidacao = 0;
                ps.setInt(1, idRegempenho);
                ps.setString(2, "N");
                // Uses the latched dataLiq, not the current expense's own liquidation date.
                ps.setDate(3, new java.sql.Date(dataLiq.getTime()));
                String documento = "";
                if (d.getDocumento().length() > 25) {
                    documento = d.getDocumento().substring(0, 25);
                } else {
                    documento = d.getDocumento();
                }
                ps.setString(4, documento);
                ps.setString(5, d.getDescricao());
                ps.setDouble(6, d.getValorEmpenho());
                ps.setDate(7, vencimento);
                ps.setString(8, "N");

                String subelemento = d.getCodigoDespesa();
                int id_aplicacao;
                // ID_APLICACAO13 comes from plan account 211110106 when the expense code is
                // "31901160" and from 211110101 for every other code.
                if (subelemento.equals("31901160")) {
                    id_aplicacao = Funcao.getIdPlanoConta(transacao, "211110106", Global.exercicio);
                } else {
                    id_aplicacao = Funcao.getIdPlanoConta(transacao, "211110101", Global.exercicio);
                }

                ps.setInt(9, id_aplicacao);
                
                try {
                    // Exactly one row must be inserted; the liquidation id is then read as the
                    // highest one for this commitment, which is the row just added since the
                    // commitment itself is new.
                    if(ps.executeUpdate() != 1)
                        throw new SQLException("Registro não inserido.");
                        idLiquidacao = acesso.getPrimeiroValorInt(transacao, "SELECT MAX(ID_LIQUIDACAO) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + idRegempenho);
                    
                } 
                 finally {
                    ps.close();
                }

                // Budget receipts come first, then extra-budget ones; both lists are optional.
                List<Retencao> retencoes = new ArrayList<>();
                if (d.getReceitaOrcamentaria() != null) {
                    retencoes.addAll(d.getReceitaOrcamentaria());
                }
                if (d.getReceitaExtraOrcamentaria() != null) {
                    retencoes.addAll(d.getReceitaExtraOrcamentaria());
                }

                for (Retencao r : retencoes) {

                    // ID_RETENCAO and its placeholder are included only outside SQL Server, where
                    // parameter 8 takes a value from the GEN_CONTABIL_RETENCAO generator.
                    sql = "insert into CONTABIL_RETENCAO (ID_REGEMPENHO, "
                            + "ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, ID_LIQUIDACAO"
                            + (acesso.getSgbd().equals("sqlserver") ? "" : ", ID_RETENCAO")
                            + ") values (?, ?, ?, ?, ?, ?, ?" 
                            + (acesso.getSgbd().equals("sqlserver") ? "" : ", ?")
                            + ")";

                    ps = transacao.prepareStatement(sql);
                    ps.setInt(1, idRegempenho);
                    ps.setInt(2, Global.exercicio);
                    ps.setString(3, Global.Orgao.id);
                    ps.setInt(4, r.getFicha());
                    ps.setDouble(5, r.getValorEmpenho());
                    ps.setString(6, r.getTipo());
                    ps.setInt(7, idLiquidacao);
                    
                    if(! acesso.getSgbd().equals("sqlserver"))
                        ps.setInt(8, Acesso.generatorFirebird(transacao, "GEN_CONTABIL_RETENCAO"));
                    
                    try {
                        // Extra commitments are generated only after the retention row exists and
                        // only while the "Importar empenhos extras" box is ticked.
                        if(ps.executeUpdate() != 1)
                            throw new SQLException("Registro não inserido.");
                        else if(chkImportar.isSelected())
                            gerarEmpenhoExtra(r, idRegempenho, idOrigem);
                    } catch(FBSQLException e){
                        e.printStackTrace();
                        if(e.getErrorCode() == 335544466)
                            throw new SQLException("Dados do registro inválido. Corrija os dados e "
                                    + "importe novamente.\n\nDados do empenho:\n" + d.toString()+ "\n\nDados da retenção:\n" + r.toString());
                        // The duplicate-retention code and the invalid-data code get readable
                        // messages with both the expense and the retention text; any other
                        // Firebird error is wrapped in RuntimeException. Errors from
                        // gerarEmpenhoExtra already arrive as RuntimeException and pass through
                        // untouched.
                        if(e.getErrorCode() == 335544665)
                            throw new SQLException("Retenção duplicada. Corrija os dados e "
                                    + "importe novamente.\n\nDados do empenho:\n" + d.toString()+ "\n\nDados da retenção:\n" + r.toString());
                        else
                            throw new RuntimeException(e);
                    } finally {
                        ps.close();
                    }

                }
                
                // The slot balance is read after this expense's rows were inserted in the same
                // transaction, so it already counts this commitment.
                double vlOrcada[] = Funcao.getOrcadaDespesaContabil(transacao, 
                        Global.Orgao.id, 
                        Global.exercicio, 
                        d.getFichaDespesa(), 
                        Util.parseSqlDate(d.getData(), Global.gAcesso.getSgbd()));
                
                // Balance is the first returned value minus the second, kept to 2 places: 1000.00
                // and 1050.45 give -50.45, which is recorded and later listed as a needed balance
                // of 50.45.
                double saldo = Util.truncarValor(vlOrcada[0] - vlOrcada[1], 2);
                
                if(saldo < 0){
                    
                    // One entry per slot; when several expenses share a slot, the balance computed
                    // for the last of them is kept.
                    FichaSemSaldo f = fichasSemSaldo.get(d.getFichaDespesa());
                    
                    if(f == null){
                        f = new FichaSemSaldo(d.getFichaDespesa(), saldo);
                        fichasSemSaldo.put(d.getFichaDespesa(), f);
                    } else {
                        f.saldoNecessario = saldo;
                    }
                    
                }
                
                dlg.setProgress(dlg.getProgress() + 1);

            }

            // Any short slot shows the list and rolls back the whole file, so no purchase,
            // commitment, liquidation or retention of this file remains and the file is not
            // marked.
            if(fichasSemSaldo.size() != 0){
                
                EddyListModel mdl = new EddyListModel();
                for(FichaSemSaldo f : fichasSemSaldo.values()){
                    mdl.addElement("Ficha " + f.ficha + " - Saldo necessário: " + 
                            Util.parseSqlToBrFloat(f.saldoNecessario * -1));
                }
                
                // This local dialog shadows the progress dialog field only inside this block.
                DlgLista dlg = new DlgLista(Global.principal, true, mdl, null, "Fichas sem saldo");
                dlg.setVisible(true);
                
                transacao.rollback();
                
            } else {
                // The file is marked only after a successful commit, so a failed import can be
                // retried with the same file.
                transacao.commit();
                marcarArquivoComoImportado(c, idOrigem);
                Util.mensagemInformacao("Folha de pagamento importada com sucesso!");
            }
        } finally {
            // The progress dialog is disposed on every outcome, including exceptions on their way
            // to importar.
            dlg.dispose();
        }

    }

    private void marcarArquivoComoImportado(Cabecalho c, int idOrigem){
        
        // These two marks are what importar checks to refuse a second import and what remover
        // needs to find the rows.
        c.setImportado("S");
        c.setIdentificacao(idOrigem + "");
        
        try {
            // The whole Cabecalho is serialised again and overwrites the file at the current path;
            // a FileNotFoundException is only printed, leaving the rows committed and the file
            // unmarked.
            Util.criarArquivoTexto(txtCaminho.getText(), xstream.toXML(c));
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        
    }
    
    private void desmarcarArquivoComoImportado(Cabecalho c){
        
        // Clearing both marks lets importar accept the file again after a removal.
        c.setImportado(null);
        c.setIdentificacao(null);
        
        try {
            Util.criarArquivoTexto(txtCaminho.getText(), xstream.toXML(c));
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        
    }
    
    private void finalizarTransacao() {
        
        try {
            // Errors on close are ignored, so closing the dialog does not fail.
            transacao.close();
        } catch (SQLException ex) {
        }
        
    }

    private void fechar() {
        
        // The transaction is closed before the window is disposed; fechar is reached through the
        // cancel button.
        finalizarTransacao();
        dispose();
        
    }
    
    private void gerarEmpenhoExtra(Retencao r,
            int idRegempenho, int idOrigem) {

        // Extra-budget commitments are tied to the slot through ID_EXTRA with TIPO_FICHA 'E', to
        // the parent budget commitment through ID_ORIGEM_EXTRA, and to the import through ORIGEM
        // 'FOLHA' and ID_ORIGEM, which is how remover finds them.
        String sql = "insert into CONTABIL_EMPENHO (ID_EMPENHO, TIPO_DESPESA, NUMERO, "
                   + "ID_EXERCICIO, ID_ORGAO, ID_EXTRA, ID_FORNECEDOR, HISTORICO, "
                   + "VALOR, ORIGEM, VENCIMENTO, DATA, VL_ORIGINAL, COMP_CADASTRO, "
                   + "DOCUMENTO, ID_ORIGEM_EXTRA, ID_ORIGEM, TIPO_FICHA) "
                   + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'E')";

        try {

            List<contabil.folha.xml.Despesa> empenhos = new LinkedList<>();
            // A retention with no nested commitments, null or empty, creates nothing.
            if (r.getEmpenhos() != null && !r.getEmpenhos().isEmpty()) {

                empenhos.addAll(r.getEmpenhos());

                for (contabil.folha.xml.Despesa emp : empenhos) {

                    PreparedStatement ps = transacao.prepareStatement(sql);
                    ps.setInt(1, gerarIdEmpenho("EME"));
                    ps.setString(2, "EME");
                    ps.setInt(3, 0);
                    ps.setInt(4, Global.exercicio);
                    ps.setString(5, Global.Orgao.id);
                    ps.setInt(6, r.getFicha());
                    // A supplier of 0 in the nested record means it is taken from the slot through
                    // getFornecedor; a null or 0 result stops the import with an SQLException
                    // naming the slot.
                    if (emp.getFornecedor() == 0) {

                        Integer id_fornecedor = getFornecedor(transacao, r.getFicha());
                        if (id_fornecedor == null || id_fornecedor == 0) {
                            throw new SQLException("A ficha extra não possui fornecedor: " + r.getFicha());
                        }

                        ps.setInt(7, id_fornecedor);
                    } else {
                        ps.setInt(7, emp.getFornecedor());
                    }
                    ps.setString(8, emp.getDescricao());
                    ps.setDouble(9, emp.getValorEmpenho());
                    ps.setString(10, "FOLHA");
                    java.sql.Date vencimento = new java.sql.Date(emp.getPrevisaoPagamento().getTime());
                    ps.setDate(11, vencimento);
                    java.sql.Date data = new java.sql.Date(emp.getData().getTime());
                    ps.setDate(12, data);
                    ps.setDouble(13, emp.getValorEmpenho());
                    ps.setInt(14, Global.Competencia.getValue());
                    ps.setString(15, emp.getDocumento());
                    // Links the extra commitment to the budget commitment whose retention produced
                    // it.
                    ps.setInt(16, idRegempenho);
                    ps.setInt(17, idOrigem);
                    System.out.println(sql);
                    try {
                        if (ps.executeUpdate() != 1) {
                            throw new SQLException("Registro não inserido.");
                        }
                    } catch (FBSQLException e) {
                        e.printStackTrace();
                        // Maps the invalid-data Firebird code to a message with the retention's
                        // text; other Firebird errors are rethrown as they are.
                        if (e.getErrorCode() == 335544466) {
                            throw new SQLException("Dados do registro inválido. Corrija os dados e "
                                    + "importe novamente. Dados do empenho extra:\n" + r.toString());
                        }
                        throw e;
                    } finally {
                        ps.close();
                    }

                }

            }

        } catch (SQLException ex) {

            // Every SQLException is wrapped in RuntimeException, which passes through
            // importarDespesas and reaches importar's catch, where the whole import is rolled
            // back.
            System.out.println("Erro ~> " + ex.getMessage());
            throw new RuntimeException(ex);
        }

    }

    private int gerarIdCompra(EddyConnection c) throws SQLException {

        // Purchase number is max plus one per órgão and exercício: highest 300 gives 301, no
        // purchases gives 1.
        String sql = "select coalesce(max(ID_COMPRA), 0) + 1 from COMPRA\n"
                + "where ID_ORGAO = ? and ID_EXERCICIO = ?";

        PreparedStatement ps = c.prepareStatement(sql);
        ps.setString(1, Global.Orgao.id);
        ps.setInt(2, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();

        try {
            return rs.getInt(1);
        } finally {
            rs.getStatement().close();
        }

    }

    private int gerarIdItemcompra(EddyConnection c) throws SQLException {
        // Called only outside SQL Server, where COMPRA_ITEM carries the ID_ITEMCOMPRA column.
        return Acesso.generatorFirebird(c, "GEN_ID_ITEMCOMPRA");
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        buttonGroup = new javax.swing.ButtonGroup();
        GroupRpt = new javax.swing.ButtonGroup();
        GroupOpt = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnExportar = new javax.swing.JButton();
        btnExportar1 = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        txtCaminho = new javax.swing.JTextField();
        btnProcurar = new javax.swing.JButton();
        chkImportar = new javax.swing.JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importar");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("Importar Acme Folha de Pagamento");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Digite o caminho do arquivo da folha de pagamento");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/mail_48.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 229, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnExportar.setBackground(new java.awt.Color(204, 204, 204));
        btnExportar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnExportar.setMnemonic('O');
        btnExportar.setText("F6 - Importar");
        // The button labelled "F6 - Importar" runs importar.
        btnExportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportarActionPerformed(evt);
            }
        });

        btnExportar1.setBackground(new java.awt.Color(204, 204, 204));
        btnExportar1.setFont(new java.awt.Font("Dialog", 0, 11));
        btnExportar1.setMnemonic('O');
        btnExportar1.setText("Remover importação");
        // "Remover importação" runs remover through a handler that also catches exceptions not
        // handled inside it.
        btnExportar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportar1ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(147, 147, 147)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 75, Short.MAX_VALUE)
                .add(btnCancelar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(btnExportar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(btnExportar1)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(15, 15, 15)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(33, 33, 33))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnExportar1)
                    .add(btnExportar)
                    .add(btnCancelar))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Caminho a importar:");

        txtCaminho.setFont(new java.awt.Font("Dialog", 0, 11));

        btnProcurar.setBackground(new java.awt.Color(204, 204, 204));
        btnProcurar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnProcurar.setText("Navegar");
        btnProcurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        chkImportar.setBackground(new java.awt.Color(250, 250, 250));
        chkImportar.setFont(new java.awt.Font("Dialog", 1, 11));
        // Ticked by default, so extra-budget commitments are generated from retentions unless the
        // user unticks the box before importing.
        chkImportar.setSelected(true);
        chkImportar.setText("Importar empenhos extras");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 627, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(chkImportar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 311, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 308, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnProcurar)))
                        .add(11, 11, 11))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnProcurar))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkImportar)
                .addContainerGap(16, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnExportar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExportar1ActionPerformed
        // Catches anything remover lets through, such as XML parse errors, and shows its message;
        // SQL errors are already handled and rolled back inside remover.
        try {
            remover();
        } catch(Exception e){
            Util.mensagemErro("Falha ao remover lançamentos.\n\nDetalhes:\n" + e.getMessage());
        }
    }//GEN-LAST:event_btnExportar1ActionPerformed

    private void btnProcurarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        
        selecionarDiretorio();
        
    }//GEN-LAST:event_btnProcurarActionPerformed

    private void btnExportarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExportarActionPerformed
        
        importar();
        
    }//GEN-LAST:event_btnExportarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        
        fechar();
        
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Progress dialog owned by this dialog; importarDespesas disposes it at the end of each run
     * and shows it again on the next.
     */
    private DlgProgresso dlg = new DlgProgresso(this, 0, 0);

    /**
     * Shared by every query and update in the dialog, so all writes of one import or removal
     * commit or roll back together.
     */
    private EddyConnection transacao;

    /**
     * Configured once in the constructor and used both to read the file and to write it back with
     * the import marks.
     */
    private XStream xstream = new XStream();

    /**
     * Supplies the database type, the helper queries and the supplier authorisation calls.
     */
    private Acesso acesso;
    
    /**
     * Created in the constructor as a TreeMap keyed by slot number, so the short slots are listed
     * in ascending slot order.
     */
    private Map<Integer, FichaSemSaldo> fichasSemSaldo;
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupOpt;
    private javax.swing.ButtonGroup GroupRpt;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnExportar;
    private javax.swing.JButton btnExportar1;
    private javax.swing.JButton btnProcurar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox chkImportar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTextField txtCaminho;
    // End of variables declaration//GEN-END:variables
    
}
