/*
 * Edits one contract or amendment of a body and, on an extra page, the files kept for it. The
 * constructor builds the fields, then the file page, then calls montar, and only after that reads
 * the files, since that read takes the contract number from the form. The file buttons work
 * directly on CONTABIL_CONTRATO_ARQUIVO through getTransacao: each insert or delete is committed
 * at once and the list is reloaded. The table rows match idArquivos index for index. After a save,
 * the optional callback gets the contract number.
 */
package comum.cadastro;

import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Form of a contract or amendment (aditivo: ID_PARENTE the contract amended) of the body
 * (CONTABIL_CONTRATO), with the files of the contract (CONTABIL_CONTRATO_ARQUIVO).
 */
public class ContratoCad extends CadastroPadrao {

    /** Told the contract saved. */
    public interface Callback {

        void acao(String id_contrato);
    }

    /**
     * When non-null, getTransacao returns this connection instead of the inherited one, and every
     * file query here runs on it.
     */
    private final EddyConnection transacao;
    private final Callback callbackNovoRegistro;
    private final String id_orgao;
    private final EddyTableModel arquivos = new EddyTableModel();
    /**
     * Holds the ID_ARQUIVO of each table row at the same index; abrirArquivo and excluirArquivo
     * map the selected row through it.
     */
    private final List<Integer> idArquivos = new ArrayList<>();
    private final JTable tblArquivos = new JTable(arquivos);

    public ContratoCad(Acesso acesso, String[] chave, String id_orgao, EddyConnection transacao, Callback callback, boolean aditivo, String login,
            int id_exercicio, boolean validarDtHomologa, boolean somenteLeitura) {
        super(acesso, "CONTABIL_CONTRATO", new String[]{"ID_CONTRATO", "ID_ORGAO"}, chave, aditivo ? "Dados do aditivo" : "Dados do contrato");
        this.transacao = transacao;
        this.callbackNovoRegistro = callback;
        this.id_orgao = id_orgao;
        fixo("ID_ORGAO", id_orgao);
        // ID_SEQUENCIAL is generated only for a new row.
        if (isInsercao()) {
            chaveGerada("ID_SEQUENCIAL", "ID_ORGAO");
        }
        mascara("ID_CONTRATO", "Número", "####/####-########", true);
        // Required only for an amendment. Only contracts with no ID_PARENTE are offered, so an
        // amendment cannot be chosen as the contract amended.
        combo("ID_PARENTE", "Contrato aditado", aditivo, "SELECT ID_CONTRATO, OBJETO FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ? AND ID_PARENTE IS NULL"
                + " ORDER BY ID_CONTRATO", id_orgao);
        combo("ID_FORNECEDOR", "Fornecedor", true, "SELECT ID_FORNECEDOR, NOME FROM FORNECEDOR WHERE ID_ORGAO = ? ORDER BY NOME", id_orgao);
        texto("OBJETO", "Objeto", true);
        texto("FINALIDADE", "Finalidade", false);
        data("DT_INICIO", "Início", true);
        data("DT_TERMINO", "Término", true);
        data("DT_CONTABILIDADE", "Data na contabilidade", false);
        valor("VALOR", "Valor", true);
        valor("VALOR2", "Valor de material", false);
        valor("VALOR3", "Valor de serviço", false);
        valor("VALOR_CALCAO", "Caução", false);
        inteiro("ID_CONTRATACAO", "Tipo de contratação", false);
        combo("ID_MODALIDADE", "Modalidade", false, "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE ORDER BY ID_MODALIDADE");
        // The bidding process is required only when validarDtHomologa is set.
        combo("ID_LICITACAO", "Licitação", validarDtHomologa, "SELECT DISTINCT ID_PROCESSO, PROCESSO FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?"
                + " ORDER BY ID_PROCESSO", id_orgao);
        texto("ID_PROCESSO", "Processo", false);
        combo("ID_FICHA_VARIACAO", "Ficha de variação", false, "SELECT ID_FICHA, NOME FROM CONTABIL_FICHA_VARIACAO WHERE ID_EXERCICIO = ?"
                + " AND ID_ORGAO = ? ORDER BY ID_FICHA", id_exercicio, id_orgao);
        // Added as the last page, which exibirArquivos relies on when it selects the final tab.
        pagina("Arquivos", painelArquivos());
        montar();
        // Runs after montar because it reads ID_CONTRATO from the form's fields.
        lerArquivos();
        // Set last, once every field exists.
        setSomenteLeitura(somenteLeitura);
    }

    @Override
    public EddyConnection getTransacao() {
        return transacao != null ? transacao : super.getTransacao();
    }

    /** Shows the page of the files of the contract. */
    public void exibirArquivos() {
        getJTabbedPane().setSelectedIndex(getJTabbedPane().getTabCount() - 1);
    }

    private JPanel painelArquivos() {
        // The two columns are added in the order lerArquivos fills them: cell 0 holds the
        // description and cell 1 the modification date.
        for (String c : new String[]{"Descrição", "Modificado em"}) {
            EddyTableModel.Column col = new EddyTableModel.Column();
            col.setColumn(c);
            arquivos.addColumn(col);
        }
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JScrollPane(tblArquivos), BorderLayout.CENTER);
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton incluir = new JButton("Incluir arquivo");
        JButton abrir = new JButton("Abrir");
        JButton excluir = new JButton("Excluir arquivo");
        incluir.addActionListener(e -> incluirArquivo());
        abrir.addActionListener(e -> abrirArquivo());
        excluir.addActionListener(e -> excluirArquivo());
        botoes.add(incluir);
        botoes.add(abrir);
        botoes.add(excluir);
        p.add(botoes, BorderLayout.SOUTH);
        return p;
    }

    private void lerArquivos() {
        // Both lists are emptied together so that each row stays aligned with its id.
        arquivos.clearRows(false);
        idArquivos.clear();
        try (PreparedStatement ps = getTransacao().prepareStatement("SELECT ID_ARQUIVO, DESCRICAO, ULTIMA_MODIFICACAO FROM CONTABIL_CONTRATO_ARQUIVO"
                + " WHERE ID_CONTRATO = ? ORDER BY ID_ARQUIVO")) {
            ps.setString(1, valor("ID_CONTRATO"));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                idArquivos.add(rs.getInt(1));
                EddyTableModel.Row r = arquivos.addRow(false);
                r.setCellData(0, rs.getString(2));
                r.setCellData(1, Util.parseSqlToBrDate(rs.getTimestamp(3)));
            }
        } catch (SQLException ex) {
            // On failure, the rows read so far stay, and the table is still refreshed below.
            Util.erro("Falha ao ler os arquivos do contrato.", ex);
        }
        arquivos.fireTableDataChanged();
    }

    private void incluirArquivo() {
        // Files are stored under the contract number, so none can be added before a number is
        // typed.
        if (valor("ID_CONTRATO").isEmpty()) {
            Util.mensagemAlerta("Informe o número do contrato.");
            return;
        }
        JFileChooser fc = new JFileChooser();
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // ID_ARQUIVO is one more than the greatest in the whole table, not per contract, so the
        // first file ever stored gets 1.
        try (PreparedStatement ps = getTransacao().prepareStatement("INSERT INTO CONTABIL_CONTRATO_ARQUIVO (ID_ARQUIVO, ID_CONTRATO, ARQUIVO,"
                + " ULTIMA_MODIFICACAO, DESCRICAO) VALUES ((SELECT COALESCE(MAX(ID_ARQUIVO), 0) + 1 FROM CONTABIL_CONTRATO_ARQUIVO), ?, ?, ?, ?)")) {
            ps.setString(1, valor("ID_CONTRATO"));
            // The whole file is read into memory and stored as bytes; the file's name becomes the
            // description.
            ps.setBytes(2, Files.readAllBytes(fc.getSelectedFile().toPath()));
            ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            ps.setString(4, fc.getSelectedFile().getName());
            ps.executeUpdate();
            // Committed at once on the same connection, separately from saving the form.
            getTransacao().commit();
        } catch (Exception ex) {
            Util.erro("Falha ao incluir o arquivo.", ex);
        }
        // The list is reloaded whether or not the insert succeeded.
        lerArquivos();
    }

    private void abrirArquivo() {
        int i = tblArquivos.getSelectedRow();
        if (i == -1) {
            return;
        }
        try (PreparedStatement ps = getTransacao().prepareStatement("SELECT ARQUIVO, DESCRICAO FROM CONTABIL_CONTRATO_ARQUIVO WHERE ID_ARQUIVO = ?")) {
            ps.setInt(1, idArquivos.get(i));
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                String nome = Util.extrairStr(rs.getString(2));
                // The temporary file's extension is taken from the description after its last dot,
                // so termo.pdf gives .pdf; a name without a dot is written as .rtf.
                File f = File.createTempFile("contrato", nome.contains(".") ? nome.substring(nome.lastIndexOf('.')) : ".rtf");
                Files.write(f.toPath(), rs.getBytes(1));
                // Desktop opens the temporary file with the program the system links to that
                // extension.
                Desktop.getDesktop().open(f);
            }
        } catch (Exception ex) {
            Util.erro("Falha ao abrir o arquivo.", ex);
        }
    }

    private void excluirArquivo() {
        int i = tblArquivos.getSelectedRow();
        // Nothing is deleted without a selected row and a confirmation.
        if (i == -1 || !Util.confirmado("Excluir o arquivo selecionado?")) {
            return;
        }
        try (PreparedStatement ps = getTransacao().prepareStatement("DELETE FROM CONTABIL_CONTRATO_ARQUIVO WHERE ID_ARQUIVO = ?")) {
            ps.setInt(1, idArquivos.get(i));
            ps.executeUpdate();
            getTransacao().commit();
        } catch (SQLException ex) {
            Util.erro("Falha ao excluir o arquivo.", ex);
        }
        lerArquivos();
    }

    @Override
    protected void aposSalvar() {
        // Passes the contract number as typed, not quoted, unlike the callback of ConvenioCad.
        if (callbackNovoRegistro != null) {
            callbackNovoRegistro.acao(valor("ID_CONTRATO"));
        }
    }
}
