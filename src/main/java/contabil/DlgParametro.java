/*
 * Edits the accounting parameters of the current exercise and organ, all kept in one
 * CONTABIL_PARAMETRO row keyed by ID_EXERCICIO and ID_ORGAO. The constructor makes sure that row
 * exists, loads the checkboxes from Global, lets the inner Cadastro model fill its fields and
 * reads the three signature images. Ok runs the model's update SQL; only if it succeeds are the
 * flags copied back into Global, and then each signature and the optional transfer file is written
 * in its own committed update. A separate panel picks the organ's default user profile and writes
 * it at once, outside Ok and Cancelar.
 */
package contabil;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Runs as a modal dialog with hotkey hooks: eventoF5 closes without saving and eventoF6 saves and
 * closes, the same paths as the "F5 - Cancelar" and "F6 - Ok" buttons. Every checkbox flag has to
 * be kept in step in three places: selecionarChecks reads it from Global,
 * Cadastro.camposExtrasSalvar turns it into an S/N column value, and atualizarGlobal writes it
 * back to Global after a successful save.
 */
public class DlgParametro extends HotkeyDialog
{

    /**
     * Form model bound to the single CONTABIL_PARAMETRO row for the current exercise and organ.
     * Its SQL is what salvar executes. It is created in the constructor after initComponents,
     * because its own constructor adds a tab to jTabbedPane1, which is null until the components
     * exist.
     */
    private Cadastro cadastro;
    /**
     * Database access shared by every query and update in the dialog. Parameter and signature
     * writes commit through acesso.getEddyConexao(), while the default-profile change opens its
     * own transaction through acesso.novaTransacao().
     */
    private Acesso acesso;

    public DlgParametro(Acesso acesso)
    {
        super(null, true);
        // Must come first: every component field used below, and jTabbedPane1 inside the Cadastro
        // constructor, is still null until initComponents has created it.
        initComponents();

        // Only the secretary signature panel gets these two settings. The contador and tesoureiro
        // panels keep whatever the EddyImagem component uses by default.
        pnlAssinaturaSecretario.setCentralizar(true);
        pnlAssinaturaSecretario.setEsticar(false);

        this.acesso = acesso;
        // Key column names and their values go in as two index-aligned arrays. Position 0 pairs
        // ID_EXERCICIO with the bare exercise number, and position 1 pairs ID_ORGAO with the organ
        // id passed through Util.quotarStr, matching how the WHERE clauses elsewhere in this class
        // write the same two keys.
        cadastro = new Cadastro(acesso, "CONTABIL_PARAMETRO", new String[]
        {
            "ID_EXERCICIO", "ID_ORGAO"
        }, new String[]
        {
            Global.exercicio + "", Util.quotarStr(Global.Orgao.id)
        });

        // Counts the rows with this exercise and organ. This works as an existence check for the
        // one row every later read and update in the dialog relies on.
        int qt = acesso.nItens("CONTABIL_PARAMETRO", "ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
        // When the dialog is opened for an exercise or organ that has no parameter row yet, an
        // empty one is created before anything tries to read or update it.
        if (qt == 0)
        {
            // Only the two key columns are given. Every other column takes the table's default, so
            // the checkboxes still show the values from Global rather than anything read from this
            // new row. Without the row, the signature and file UPDATEs further down would match
            // nothing and silently change no data.
            String sql = "INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO) VALUES (" + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
            acesso.executarSQL(sql);
        }

        // Roots the model at the "Parâmetros" tab only. The signature panels live on jPanel3 and
        // are read and saved by the dialog's own methods, not by the model.
        cadastro.setRoot(pnlCorpo);
        // Checkbox state comes from the Global flags loaded for the session, not from this row.
        // That is why the same flags are written back to Global by atualizarGlobal after a
        // successful save.
        selecionarChecks();
        // Fills the model's fields from the row. It runs after the row is guaranteed to exist and
        // after setRoot has told the model where its components are.
        cadastro.inserirValoresCampos();
        setLocationRelativeTo(null);
        
        // Reads the three signature blobs. This must follow the insert above, or a brand-new
        // exercise would find no row and leave the panels blank.
        exibirAssinatura();
        
        // The login is upper-cased before comparing, so any spelling of SUPORTEADMIN matches. For
        // everyone else the checkbox is only hidden: it still holds the value loaded from
        // Global.mostraTelaCorrecao. Index 39 of camposExtrasSalvar and atualizarGlobal therefore
        // save that unchanged value back, and a normal user's save keeps the current setting.
        if (Global.Usuario.login.toUpperCase().equals("SUPORTEADMIN")) {
            this.chkTelaCorrecao.setVisible(true);
        } else {
            this.chkTelaCorrecao.setVisible(false);
        }
        
        // Loads the profile combo last. It queries usuario_perfil by organ and system and does not
        // depend on the CONTABIL_PARAMETRO row.
        preencherPerfilUsuarioDefault();
    }
    
    /* Assinaturas */
    
    private void trocarAssinatura()
    {

        JFileChooser arquivo = new JFileChooser();

        // Only an approved choice goes on. Cancelling or closing the chooser leaves the panel and
        // its current bytes untouched.
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION)
        {

            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            try
            {
                File f = new File(cam);
                // A path that cannot be opened throws FileNotFoundException. The outer catch turns
                // it into the "Arquivo não encontrado!" message, and the panel is left as it was.
                FileInputStream arq = new FileInputStream(f);

                // The file is read in 4096-byte chunks into an array sized to the file length. The
                // cast to int limits this to files under 2 GB, far above any signature image.
                byte[] buffer = new byte[4096];
                byte[] bs = new byte[(int) f.length()];

                int bread;

                try
                {
                    int lastindex = 0;
                    // Each read returns up to 4096 bytes, and -1 at the end of the file. For a
                    // 10,000-byte file the reads return 4096, 4096 and 1808, lastindex goes 0,
                    // 4096, 8192, 10000, and the next read returns -1.
                    while ((bread = arq.read(buffer)) != -1)
                    {
                        // Copies only the bread bytes actually read, placed at lastindex, so a
                        // short final read does not copy stale buffer contents.
                        System.arraycopy(buffer, 0, bs, lastindex, bread);
                        lastindex += bread;
                    }

                } catch (IOException ex)
                {
                    JOptionPane.showMessageDialog(this, "Falha ao ler arquivo.", "Erro", JOptionPane.ERROR_MESSAGE);
                }

                if (bs != null)
                {

                    // The bytes are handed to the panel first and the icon is then taken back from
                    // it, so the size check below measures the image exactly as the panel decoded
                    // it.
                    pnlAssinaturaSecretario.setImageBytes(bs);
                    pnlAssinaturaSecretario.repaint();
                    ImageIcon icone = pnlAssinaturaSecretario.getImageIcon();
                    // Both dimensions must match exactly. A 164×36 image passes. A 200×36 or
                    // 164×40 image fails, gets the warning and is removed, so a wrongly sized
                    // image never stays in the panel to be saved on Ok.
                    if (icone.getIconHeight() != 36 || icone.getIconWidth() != 164)
                    {
                        Util.mensagemAlerta("A dimensão da imagem da assinatura deve ser 36x164!");
                        // Clearing sets the panel's bytes to null. If the user then presses Ok,
                        // the secretary signature column is written with no image, not with the
                        // previous one.
                        limparAssinatura();
                    }

                } else
                {
                    JOptionPane.showMessageDialog(this, "Falha ao carregar imagem.", "Erro", JOptionPane.ERROR_MESSAGE);
                }

                try
                {
                    // The stream is closed whether or not the read worked. A failure here is only
                    // printed to the console and does not affect the image already loaded.
                    arq.close();
                } catch (IOException ex)
                {
                    System.out.println("Falha ao fechar arquivo. " + ex);
                }
            } catch (FileNotFoundException ex)
            {
                JOptionPane.showMessageDialog(this, "Arquivo não encontrado!", "Erro", JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    /**
     * Removes the secretary image from the panel only. The database keeps the old signature until
     * Ok runs salvarAssinaturaSecretario, which then writes the panel's null bytes.
     */
    private void limparAssinatura()
    {
        pnlAssinaturaSecretario.setImageBytes(null);
        pnlAssinaturaSecretario.repaint();
    }

    /**
     * Same flow as trocarAssinatura, but for pnlAssinaturaContador. The result is stored by
     * salvarAssinaturaContador when Ok is pressed, and the same exact 164×36 rule applies.
     */
    private void trocarAssinaturaContador()
    {
        JFileChooser arquivo = new JFileChooser();
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION)
        {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            try
            {
                File f = new File(cam);
                FileInputStream arq = new FileInputStream(f);

                byte[] buffer = new byte[4096];
                byte[] bs = new byte[(int) f.length()];

                int bread;

                try
                {
                    // Same chunked copy as in trocarAssinatura. lastindex advances by the bytes of
                    // each read until read returns -1.
                    int lastindex = 0;
                    while ((bread = arq.read(buffer)) != -1)
                    {
                        System.arraycopy(buffer, 0, bs, lastindex, bread);
                        lastindex += bread;
                    }
                } catch (IOException ex)
                {
                    JOptionPane.showMessageDialog(this, "Falha ao ler arquivo.", "Erro", JOptionPane.ERROR_MESSAGE);
                }

                if (bs != null)
                {
                    pnlAssinaturaContador.setImageBytes(bs);
                    pnlAssinaturaContador.repaint();
                    ImageIcon icone = pnlAssinaturaContador.getImageIcon();
                    // A contador image that is not exactly 164 wide and 36 tall is rejected, and
                    // limparAssinaturaContador empties that panel.
                    if (icone.getIconHeight() != 36 || icone.getIconWidth() != 164)
                    {
                        Util.mensagemAlerta("A dimensão da imagem da assinatura deve ser 36x164!");
                        limparAssinaturaContador();
                    }
                } else
                {
                    JOptionPane.showMessageDialog(this, "Falha ao carregar imagem.", "Erro", JOptionPane.ERROR_MESSAGE);
                }

                try
                {
                    arq.close();
                } catch (IOException ex)
                {
                    System.out.println("Falha ao fechar arquivo. " + ex);
                }
            } catch (FileNotFoundException ex)
            {
                JOptionPane.showMessageDialog(this, "Arquivo não encontrado!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * Empties only the contador panel. The stored ASSINATURA_CONTADOR changes only when Ok saves
     * the panel's now-null bytes.
     */
    private void limparAssinaturaContador()
    {
        pnlAssinaturaContador.setImageBytes(null);
        pnlAssinaturaContador.repaint();
    }

    /**
     * Same flow as trocarAssinatura, for pnlAssinaturaTesoureiro. The result is saved by
     * salvarAssinaturaTesoureiro on Ok.
     */
    private void trocarAssinaturaTesoureiro()
    {
        JFileChooser arquivo = new JFileChooser();
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION)
        {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            try
            {
                File f = new File(cam);
                FileInputStream arq = new FileInputStream(f);

                byte[] buffer = new byte[4096];
                byte[] bs = new byte[(int) f.length()];

                int bread;

                try
                {
                    int lastindex = 0;
                    while ((bread = arq.read(buffer)) != -1)
                    {
                        System.arraycopy(buffer, 0, bs, lastindex, bread);
                        lastindex += bread;
                    }
                } catch (IOException ex)
                {
                    JOptionPane.showMessageDialog(this, "Falha ao ler arquivo.", "Erro", JOptionPane.ERROR_MESSAGE);
                }

                if (bs != null)
                {
                    pnlAssinaturaTesoureiro.setImageBytes(bs);
                    pnlAssinaturaTesoureiro.repaint();
                    ImageIcon icone = pnlAssinaturaTesoureiro.getImageIcon();
                    // The tesoureiro image must also be exactly 164×36. Any other size is reported
                    // and cleared, so only correctly sized images reach ASSINATURA_TESOUREIRO.
                    if (icone.getIconHeight() != 36 || icone.getIconWidth() != 164)
                    {
                        Util.mensagemAlerta("A dimensão da imagem da assinatura deve ser 36x164!");
                        limparAssinaturaTesoureiro();
                    }
                } else
                {
                    JOptionPane.showMessageDialog(this, "Falha ao carregar imagem.", "Erro", JOptionPane.ERROR_MESSAGE);
                }

                try
                {
                    arq.close();
                } catch (IOException ex)
                {
                    System.out.println("Falha ao fechar arquivo. " + ex);
                }
            } catch (FileNotFoundException ex)
            {
                JOptionPane.showMessageDialog(this, "Arquivo não encontrado!", "Erro", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * Empties only the tesoureiro panel. Its column is overwritten with the null bytes at the next
     * Ok.
     */
    private void limparAssinaturaTesoureiro()
    {
        pnlAssinaturaTesoureiro.setImageBytes(null);
        pnlAssinaturaTesoureiro.repaint();
    }
    
    /**
     * Copies each of the 44 Global flags into its checkbox. The same 44 checkboxes appear in
     * camposExtrasSalvar, as S/N columns, and in atualizarGlobal. Adding or removing a flag means
     * changing all three lists and the array size in camposExtrasSalvar together.
     */
    private void selecionarChecks() {
        chkImprimirOf.setSelected(Global.imprimirOf);
        chkLiquidarPagto.setSelected(Global.liquidarPagto);
        chkPagarSemSaldo.setSelected(Global.pagarSemSaldo);
        chkMenuEmpenho.setSelected(Global.menuEmpenho);
        chkUsarLimiteSuplementacao.setSelected(Global.usarLimiteSuplementacao);
        chkDadosUltimoEmpenho.setSelected(Global.repetirDadosUltimoEmpenho);
        chkValidarLicitacao.setSelected(Global.validarLicitacao);
        chkREO.setSelected(Global.lancto_reo);
        chkUsarFonteOrigem.setSelected(Global.usarOrigem);
        chkUsarMeta.setSelected(Global.usarMeta);
        chkParcelaPagto.setSelected(Global.parcelarPagto);
        chkImprimirRetencao.setSelected(Global.imprimirRetencao);
        // chkGuia is backed by Global.somarBAR and saved in column SOMAR_BAR. The names differ, so
        // search by checkbox when tracing this flag.
        chkGuia.setSelected(Global.somarBAR);
        chkImprimirEmpenhoSalvar.setSelected(Global.imprimirEmpenhoAoSalvar);
        chkCamposComplementaresFornecedor.setSelected(Global.camposComplementaresFornecedor);
        chkPreempenho.setSelected(Global.preempenho);
        chkAdiantamento.setSelected(Global.adiantamento);
        chkCodReceita.setSelected(Global.lancto_receita);
        chkEmpenhoExtra.setSelected(Global.emp_extra);
        chkImpedirAnularFichaSemSaldoCompra.setSelected(Global.impedirAnularFichaSemSaldoCompras);
        chkCotaMensal.setSelected(Global.cotaMensal);
        // chkMenu maps to Global.menuSetor and to column MENU, while chkMenuEmpenho above is a
        // different flag (MENU_EMPENHO).
        chkMenu.setSelected(Global.menuSetor);
        chkLicitacao.setSelected(Global.licitacao);
        chkRecurso_Empenho.setSelected(Global.recursoEmpenho);
        chkAlterar_Empenho.setSelected(Global.alterarEmpenho);
        chkPrazoPgto.setSelected(Global.prazoPgto);
        chkFornecedorC.setSelected(Global.fornecedorC);
        chkNumSub.setSelected(Global.numSubResto);
        chkAnularOF.setSelected(Global.anularOF);
        chkAlertaResto.setSelected(Global.alertarRestoPagar);
        chkEmissaoNota.setSelected(Global.emissaoNota);
        chkChecarEstoque.setSelected(Global.checarEstoque);
        chkNovoMenu.setSelected(Global.novoMenu);
        // chkRestos maps to Global.aberturaResto and column ABERTURA_RESTO.
        chkRestos.setSelected(Global.aberturaResto);
        chkDtHomologa.setSelected(Global.validarDtHomologa);
        chkDiretoriaRequisitante.setSelected(Global.validarDiretoriaRequisitante);
        chkSiops.setSelected(Global.modeloSiops);
        chkNaoApareceTransfOPRet.setSelected(Global.naoAbrirTransf);
        chkChecagemDataLiq.setSelected(Global.dataLiqOpRet);
        // Loaded even when the checkbox is hidden for non-admin users, so the value saved later
        // matches the one already in effect.
        chkTelaCorrecao.setSelected(Global.mostraTelaCorrecao);
        chkBloquearDtLiquidacaoAnteriorDtAnulacao.setSelected(Global.bloquearDataLiquidacao);
        chkGerarMSCAplicacao.setSelected(Global.gerarMSCAplicacao);
        chkConferirDadosCadastro.setSelected(Global.conferenciaDadosCadastro);
        chkValidarCodigoAplicacao.setSelected(Global.validarCodigoAplicacao);
    }

    /**
     * Writes the secretary panel's current bytes into ASSINATURA_SECRETARIO of this exercise's
     * row. The image goes as a bound parameter while the keys are written into the SQL text. The
     * statement is executed and closed before the connection commits, so this update is committed
     * on its own, separate from the model update and the other signatures.
     */
    private void salvarAssinaturaSecretario()
    {

        // Both keys are needed: the table holds one row per organ and exercise, and only the row
        // made or found in the constructor must change.
        String sql = "UPDATE CONTABIL_PARAMETRO SET ASSINATURA_SECRETARIO = ? WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
        byte[] bytes = pnlAssinaturaSecretario.getImageBytes();
        PreparedStatement pstm = acesso.prepareStatement(sql);
        try
        {
            // The bytes may be null after Limpar, in which case the column is set with no image.
            pstm.setBytes(1, bytes);
            pstm.execute();
            pstm.close();
            // Commits on the shared connection right away. If a later signature save fails, this
            // one stays committed.
            acesso.getEddyConexao().commit();
        } catch (SQLException ex)
        {

            // A failure is shown to the user and salvar goes on with the next save. It does not
            // stop the remaining signature and file updates.
            Util.erro("Falha ao salvar Assinatura Secretario", ex);
        }

    }

    /**
     * Bytes of the transfer file chosen through trocarArquivo, kept until Ok. Null means no file
     * was picked in this dialog, and salvarArquivo then leaves ARQUIVO_TRANSFERENCIA as it is.
     * Cancelling drops whatever was loaded.
     */
    private byte[] arquivoTransf = null;

    /**
     * Loads any chosen file, with no check on format or size, into arquivoTransf for salvarArquivo
     * to store on Ok.
     */
    private void trocarArquivo()
    {

        JFileChooser arquivo = new JFileChooser();

        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION)
        {

            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            try
            {
                File f = new File(cam);
                FileInputStream arq = new FileInputStream(f);

                byte[] buffer = new byte[4096];
                byte[] bs = new byte[(int) f.length()];

                int bread;

                try
                {
                    int lastindex = 0;
                    while ((bread = arq.read(buffer)) != -1)
                    {
                        System.arraycopy(buffer, 0, bs, lastindex, bread);
                        lastindex += bread;
                    }

                    // Set only after the whole file has been copied without an IOException. A read
                    // error leaves arquivoTransf at its previous value, null or an earlier file,
                    // instead of half a file.
                    arquivoTransf = bs;
                    // The success message only means the bytes are held in memory. They reach the
                    // database only if the user then presses Ok.
                    Util.mensagemInformacao("Arquivo carregado com sucesso!");

                } catch (IOException ex)
                {
                    JOptionPane.showMessageDialog(this, "Falha ao ler arquivo.", "Erro", JOptionPane.ERROR_MESSAGE);
                }

                try
                {
                    arq.close();
                } catch (IOException ex)
                {
                    System.out.println("Falha ao fechar arquivo. " + ex);
                }
            } catch (FileNotFoundException ex)
            {
                // Unlike the signature pickers, a missing file here goes through Util.erro with
                // the exception rather than a plain message box.
                Util.erro("Falha ao atualizar arquivo. ", ex);
            }

        }
    }

    /**
     * Same pattern as salvarAssinaturaSecretario, writing pnlAssinaturaContador's bytes to
     * ASSINATURA_CONTADOR and committing on its own.
     */
    private void salvarAssinaturaContador()
    {
        String sql = "UPDATE CONTABIL_PARAMETRO SET ASSINATURA_CONTADOR = ? WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
        byte[] bytes = pnlAssinaturaContador.getImageBytes();
        PreparedStatement pstm = acesso.prepareStatement(sql);
        try
        {
            pstm.setBytes(1, bytes);
            pstm.execute();
            pstm.close();
            acesso.getEddyConexao().commit();
        } catch (SQLException ex)
        {
            Util.erro("Falha ao salvar Assinatura Contador. ", ex);
        }
    }

    /**
     * Same pattern, for pnlAssinaturaTesoureiro and column ASSINATURA_TESOUREIRO. It runs after
     * the contador save and commits independently of it.
     */
    private void salvarAssinaturaTesoureiro()
    {
        String sql = "UPDATE CONTABIL_PARAMETRO SET ASSINATURA_TESOUREIRO = ? WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
        byte[] bytes = pnlAssinaturaTesoureiro.getImageBytes();
        PreparedStatement pstm = acesso.prepareStatement(sql);
        try
        {
            pstm.setBytes(1, bytes);
            pstm.execute();
            pstm.close();
            acesso.getEddyConexao().commit();
        } catch (SQLException ex)
        {
            Util.erro("Falha ao salvar Assinatura Tesoureiro. ", ex);
        }
    }

    /**
     * Stores the transfer file only when one was loaded in this dialog. Unlike the signatures, the
     * column is never written with null, so an existing file survives a save where none was
     * chosen.
     */
    private void salvarArquivo()
    {

        if (arquivoTransf != null)
        {
            String sql = "UPDATE CONTABIL_PARAMETRO SET ARQUIVO_TRANSFERENCIA = ? WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
            byte[] bytes = arquivoTransf;
            PreparedStatement pstm = acesso.prepareStatement(sql);
            try
            {
                pstm.setBytes(1, bytes);
                pstm.execute();
                pstm.close();
                acesso.getEddyConexao().commit();
            } catch (Exception ex)
            {
                Util.erro("Falha ao salvar arquivo. ", ex);
            }
        }
    }

    /**
     * Loads the three signature images from the current row into their panels. The column
     * positions 1, 2 and 3 follow the SELECT list order: secretary, contador, tesoureiro.
     */
    private void exibirAssinatura()
    {

        String sql = "SELECT ASSINATURA_SECRETARIO, ASSINATURA_CONTADOR, ASSINATURA_TESOUREIRO\n"
                + "FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio;

        ResultSet qry = acesso.getQuery(sql);
        try
        {
            // With no matching row the panels are left as they were. The constructor's insert
            // normally ensures the row exists by this point.
            if (qry.next())
            {
                byte[] bytes = qry.getBytes(1);
                pnlAssinaturaSecretario.setImageBytes(bytes);
                // Each panel is invalidated after its bytes change, so the layout picks up the new
                // image when the dialog is first shown.
                pnlAssinaturaSecretario.invalidate();
                bytes = qry.getBytes(2);
                pnlAssinaturaContador.setImageBytes(bytes);
                pnlAssinaturaContador.invalidate();
                bytes = qry.getBytes(3);
                pnlAssinaturaTesoureiro.setImageBytes(bytes);
                pnlAssinaturaTesoureiro.invalidate();
            }
            // Closing the statement that produced the result set also releases the result set,
            // under the JDBC contract.
            qry.getStatement().close();
        } catch (Exception e)
        {
            // Any failure, including a null result from getQuery, ends up in this one message, and
            // the panels keep whatever was set before the error.
            Util.erro("Falha ao atualizar arquivo. ", e);
        }
    }

    /**
     * Derives the authorised supplementation amount as the organ's total budgeted expense (sum of
     * VL_ORCADA over its CONTABIL_FICHA_DESPESA rows for the exercise) times the percentage typed
     * in txtLimite.
     */
    private void calcularLimiteSuplementacao()
    {
        String sql = "select sum(VL_ORCADA) from CONTABIL_FICHA_DESPESA where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " and ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // An aggregate without GROUP BY always returns exactly one row, so the result of next() is
        // not checked.
        qry.next();
        // The percentage is divided by 100 before multiplying. With a total of 2,500,000.00 and
        // txtLimite holding 10, the result is 2,500,000.00 × 0.10 = 250,000.00.
        double valor = qry.getDouble(1) * (Util.parseBrStrToDouble(txtLimite.getText()) / 100d);
        // txtLimiteValor is read-only, so this derived amount is the only way its value changes
        // while the dialog is open.
        txtLimiteValor.setValue(valor);
    }
    
    /**
     * Rebuilds the profile combo for the CONTABIL system of the current organ, putting the profile
     * flagged eh_default first and the others after it in name order.
     */
    private void preencherPerfilUsuarioDefault() {
        // Clears first, so the reload after alterarPerfilUsuarioDefault does not list every
        // profile twice.
        cbxPerfilUsuarioDefault.removeAllItems();
        
        List<CampoValor> perfisNaoSelecionados = new ArrayList<>();
        CampoValor cv = null;
        CampoValor selecionado = null;
        
        // The NOLOCK table hint reads usuario_perfil without waiting on locks held by other
        // sessions. ORDER BY nome fixes the order of the non-default entries.
        String sql = "SELECT\n" +
            "  id_perfil\n" +
            "  ,nome\n" +
            "  ,eh_default\n" +
            "FROM usuario_perfil (NOLOCK)\n" +
            "WHERE id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "  AND id_sistema = " + Util.quotarStr("CONTABIL") + "\n" +
            "ORDER BY nome"
        ;
        
        try {
            
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql, false);
            
            while (rs.next())
            {
                // The default row is kept aside and skipped from the list. If several rows are
                // flagged default, each one replaces the previous, so only the last one read is
                // shown and the earlier ones disappear from the combo.
                if(rs.getBoolean("eh_default")){
                    // The profile name is the first constructor argument and the numeric id,
                    // turned into a string, the second. alterarPerfilUsuarioDefault reads that id
                    // back through getCampo().
                    selecionado = new CampoValor(rs.getString("nome"), rs.getInt("id_perfil") + "");
                    continue;
                }

                cv = new CampoValor(rs.getString("nome"), rs.getInt("id_perfil") + "");
                perfisNaoSelecionados.add(cv);
            }
            
        } catch (SQLException e) {
            // A query failure is only printed. Whatever was gathered before the error is still
            // added to the combo below.
            e.printStackTrace();
        }
        // The default profile is added first. A JComboBox that starts empty selects its first
        // added item, so the current default appears selected.
        if(selecionado != null){
            cbxPerfilUsuarioDefault.addItem(selecionado);
        }
        // Then the other profiles follow in name order. With no profiles at all the combo stays
        // empty.
        if(perfisNaoSelecionados.size() > 0){
            for (CampoValor item : perfisNaoSelecionados) {
                cbxPerfilUsuarioDefault.addItem(item);
            }
        }
        
    }
    
    
    
    /**
     * Makes the selected profile the only default for this organ in the CONTABIL system. Two
     * updates run in one new transaction, and the combo is then reloaded. The change commits
     * immediately and is not affected by the dialog's Ok or Cancelar.
     */
    private void alterarPerfilUsuarioDefault() {
        // The combo only ever holds CampoValor entries put there by preencherPerfilUsuarioDefault,
        // which is what makes this cast hold.
        CampoValor selecionado = (CampoValor)cbxPerfilUsuarioDefault.getSelectedItem();
        
        // Flags the chosen profile by id alone. Ids are taken from rows already filtered by organ
        // and system.
        String sql = "UPDATE usuario_perfil \n" +
            "SET eh_default = 1\n" +
            "WHERE  id_perfil = " + selecionado.getCampo();
        
        // Clears the flag on every other profile of the same organ and system. Together with the
        // first update, this leaves exactly one default. For example, choosing id 7 sets 7 to 1
        // and all other CONTABIL profiles of the organ to 0.
        String sqlLimpa = "UPDATE usuario_perfil \n" +
            "SET eh_default = 0\n" +
            "WHERE  id_perfil <> " + selecionado.getCampo() + "\n" +
            "  AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "  AND id_sistema = " + Util.quotarStr("CONTABIL");
        
        // A separate transaction, so both updates commit or roll back together without touching
        // the shared connection used for the parameter saves.
        EddyConnection c = acesso.novaTransacao();
        
        try {
            c.createEddyStatement().executeUpdate(sql);
            c.createEddyStatement().executeUpdate(sqlLimpa);
            // One commit covers both updates. A failure on the second one rolls back the first as
            // well.
            c.commit();
        } catch (SQLException e) {
            try {
                c.rollback();
            } catch (SQLException ex) {
                // If the rollback itself fails, the original exception is printed here and again
                // below.
                e.printStackTrace();
            }
            e.printStackTrace();
        }
        
        // Reloads so the newly chosen default moves to the top of the list and is selected.
        preencherPerfilUsuarioDefault();
        
    }
    
    /**
     * Binds the dialog to the CONTABIL_PARAMETRO row through the base model. It supplies the
     * checkbox flags as S/N column values and declines to save by itself, since the dialog's
     * salvar runs the update SQL directly.
     */
    private class Cadastro extends ModeloCadastro
    {

        public Cadastro(Acesso acesso, String tabela, String[] chave, String[] chave_valor)
        {
            // Passes the table name and the aligned key name and value arrays built in the
            // dialog's constructor.
            super(acesso, tabela, chave, chave_valor);

            // Builds the e-mail settings panel for the current organ and adds it as a third tab,
            // after "Parâmetros" and "Assinaturas", which initComponents has already created.
            DlgParametroEmail panelEmai = new DlgParametroEmail(acesso, Global.Orgao.id);
            jTabbedPane1.add("Envio de e-mail (SMTP)", panelEmai);
            // The panel is added to the tab pane and then set hidden.
            panelEmai.setVisible(false);

        }

        /**
         * Delegates to the base model. salvar calls this to get the UPDATE it runs through
         * acesso.executarSQL.
         */
        @Override
        public String getSqlAlteracao()
        {
            return super.getSqlAlteracao();
        }

        /**
         * Maps each checkbox to its CONTABIL_PARAMETRO column as "S" when selected and "N"
         * otherwise. Each CampoValor takes the value first and the column name second. The array
         * order has no meaning beyond filling indexes 0 to 43.
         */
        protected CampoValor[] camposExtrasSalvar()
        {
            // The length must equal the number of flags assigned below. An index left unfilled
            // stays null, and one too many throws ArrayIndexOutOfBoundsException.
            CampoValor[] cv = new CampoValor[44];

            // Every entry follows this pattern: a checked box becomes "S" and an unchecked one
            // "N", so the columns only ever receive those two letters.
            String imprimirOf = (chkImprimirOf.isSelected() ? "S" : "N");
            cv[0] = new CampoValor(imprimirOf, "IMPRIMIR_OF");

            String liquidarPagto = (chkLiquidarPagto.isSelected() ? "S" : "N");
            cv[1] = new CampoValor(liquidarPagto, "LIQUIDAR_PAGAR_EMPENHO");

            String pagarSemSaldo = (chkPagarSemSaldo.isSelected() ? "S" : "N");
            cv[2] = new CampoValor(pagarSemSaldo, "PAGAR_SEM_SALDO");

            String menuEmpenho = (chkMenuEmpenho.isSelected() ? "S" : "N");
            cv[3] = new CampoValor(menuEmpenho, "MENU_EMPENHO");

            String usarLimiteSuplementacao = (chkUsarLimiteSuplementacao.isSelected() ? "S" : "N");
            // The limit flag is saved here, while the percentage itself travels in the txtLimite
            // field named LIMITE_SUPLEMENTACAO.
            cv[4] = new CampoValor(usarLimiteSuplementacao, "USAR_LIMITE_SUPLEMENTACAO");

            String repetirDadosUltimoEmpenho = (chkDadosUltimoEmpenho.isSelected() ? "S" : "N");
            cv[5] = new CampoValor(repetirDadosUltimoEmpenho, "DADOS_ULTIMO_EMPENHO");

            String validarLicitacao = (chkValidarLicitacao.isSelected() ? "S" : "N");
            cv[6] = new CampoValor(validarLicitacao, "VALIDAR_LICITACAO");

            String lancto_reo = (chkREO.isSelected() ? "S" : "N");
            cv[7] = new CampoValor(lancto_reo, "LANCAR_REO");

            String usarFonteOrigem = (chkUsarFonteOrigem.isSelected() ? "S" : "N");
            cv[8] = new CampoValor(usarFonteOrigem, "USAR_FONTE_ORIGEM");

            String usarMeta = (chkUsarMeta.isSelected() ? "S" : "N");
            cv[9] = new CampoValor(usarMeta, "USAR_META");

            String usarImprimirRetencao = (chkImprimirRetencao.isSelected() ? "S" : "N");
            cv[10] = new CampoValor(usarImprimirRetencao, "IMPRIMIR_RETENCAO");

            String usarParcelarPagto = (chkParcelaPagto.isSelected() ? "S" : "N");
            cv[11] = new CampoValor(usarParcelarPagto, "PARCELAR_PAGTO");

            String somarGuia = (chkGuia.isSelected() ? "S" : "N");
            // chkGuia's value is stored in SOMAR_BAR, the column behind Global.somarBAR.
            cv[12] = new CampoValor(somarGuia, "SOMAR_BAR");

            String imprimirEmpenhoSalvar = (chkImprimirEmpenhoSalvar.isSelected() ? "S" : "N");
            cv[13] = new CampoValor(imprimirEmpenhoSalvar, "IMPRIMIR_EMPENHO_SALVAR");

            String camposComplementaresFornecedor = (chkCamposComplementaresFornecedor.isSelected() ? "S" : "N");
            cv[14] = new CampoValor(camposComplementaresFornecedor, "CAMPOS_COMP_FORNECEDOR");

            String camposPreempenho = (chkPreempenho.isSelected() ? "S" : "N");
            cv[15] = new CampoValor(camposPreempenho, "PREEMPENHO");

            String camposAdianta = (chkAdiantamento.isSelected() ? "S" : "N");
            cv[16] = new CampoValor(camposAdianta, "ADIANTAMENTO");

            String camposCodReceita = (chkCodReceita.isSelected() ? "S" : "N");
            cv[17] = new CampoValor(camposCodReceita, "LANCTO_RECEITA");

            String camposEmpExtra = (chkEmpenhoExtra.isSelected() ? "S" : "N");
            cv[18] = new CampoValor(camposEmpExtra, "EMPEXTRA_AUTO");

            String impedirAnularFichaSemSaldoCompra = (chkImpedirAnularFichaSemSaldoCompra.isSelected() ? "S" : "N");
            cv[19] = new CampoValor(impedirAnularFichaSemSaldoCompra, "IMP_ANUL_FICHASSALDO_COMP");

            String cotaMensal = (chkCotaMensal.isSelected() ? "S" : "N");
            cv[20] = new CampoValor(cotaMensal, "COTA_MENSAL");

            String menuSetor = (chkMenu.isSelected() ? "S" : "N");
            // chkMenu saves to column MENU. In memory it is Global.menuSetor.
            cv[21] = new CampoValor(menuSetor, "MENU");

            String menuLicitacao = (chkLicitacao.isSelected() ? "S" : "N");
            cv[22] = new CampoValor(menuLicitacao, "LICITACAO");

            String menuRecursoEmpenho = (chkRecurso_Empenho.isSelected() ? "S" : "N");
            cv[23] = new CampoValor(menuRecursoEmpenho, "RECURSO_EMPENHO");

            String menuAlterarEmpenho = (chkAlterar_Empenho.isSelected() ? "S" : "N");
            cv[24] = new CampoValor(menuAlterarEmpenho, "ALTERAR_EMPENHO");

            String campoPrazoPgto = (chkPrazoPgto.isSelected() ? "S" : "N");
            cv[25] = new CampoValor(campoPrazoPgto, "PRAZO_PGTO");
            
            String num_subresto = (chkNumSub.isSelected() ? "S" : "N");
            // chkNumSub saves to NUM_SUBRESTO and is mirrored in Global.numSubResto.
            cv[26] = new CampoValor(num_subresto , "NUM_SUBRESTO");
            
            String fornecedorC = (chkFornecedorC.isSelected() ? "S" : "N");
            cv[27] = new CampoValor(fornecedorC, "FORNECEDOR_C");
            
            String anularOF = (chkAnularOF.isSelected() ? "S" : "N");
            cv[28] = new CampoValor(anularOF, "ANULAR_OF");
            
            String alertaResto = (chkAlertaResto.isSelected() ? "S" : "N");
            cv[29] = new CampoValor(alertaResto, "ALERTA_RESTO");
            
            String emissaonota = (chkEmissaoNota.isSelected() ? "S" : "N");
            cv[30] = new CampoValor(emissaonota, "EMISSAO_NOTA");
            
            String checarEstoque = (chkChecarEstoque.isSelected() ? "S" : "N");
            cv[31] = new CampoValor(checarEstoque, "CHECAR_ESTOQUE");

            String novoMenu = (chkNovoMenu.isSelected() ? "S" : "N");
            cv[32] = new CampoValor(novoMenu, "NOVO_MENU");
                    
            String restos = (chkRestos.isSelected() ? "S" : "N");
            // chkRestos saves to ABERTURA_RESTO and is mirrored in Global.aberturaResto.
            cv[33] = new CampoValor(restos, "ABERTURA_RESTO");
                    
            String dtHomologa = (chkDtHomologa.isSelected() ? "S" : "N");
            cv[34] = new CampoValor(dtHomologa, "VALIDAR_DT_HOMOLOGA");
                    
            String diretoriaRequisitante = (chkDiretoriaRequisitante.isSelected() ? "S" : "N"); 
            cv[35] = new CampoValor(diretoriaRequisitante, "DIRETORIA_REQUISITANTE");
                    
            String Siops = (chkSiops.isSelected() ? "S" : "N");
            cv[36] = new CampoValor(Siops, "SIOPS");
            
            String naoAbrirTransf = (chkNaoApareceTransfOPRet.isSelected() ? "S" : "N");
            // chkNaoApareceTransfOPRet saves to NAO_ABRIR_TRANSF and is mirrored in
            // Global.naoAbrirTransf.
            cv[37] = new CampoValor(naoAbrirTransf, "NAO_ABRIR_TRANSF");
            
            String dataLiqOp = (chkChecagemDataLiq.isSelected() ? "S" : "N");
            cv[38] = new CampoValor(dataLiqOp, "DATA_LIQ_OP_RET");
            
            String telaCorrecao = (chkTelaCorrecao.isSelected() ? "S" : "N");
            // Saved even when the checkbox is hidden for non-admin users. The value is then the
            // one loaded from Global, so it does not change.
            cv[39] = new CampoValor(telaCorrecao, "MOSTRAR_TELA_CORRECAO");
            
            String bloquearDataLiquidacao = (chkBloquearDtLiquidacaoAnteriorDtAnulacao.isSelected() ? "S" : "N");
            cv[40] = new CampoValor(bloquearDataLiquidacao, "BLOQUEAR_DATA_LIQUIDACAO");
            
            String gerarMSCAplicacao = (chkGerarMSCAplicacao.isSelected() ? "S" : "N");
            cv[41] = new CampoValor(gerarMSCAplicacao , "GERAR_MSC_APLICACAO");
            
            String ConferirDadosCadastro = (chkConferirDadosCadastro.isSelected() ? "S" : "N");
            cv[42] = new CampoValor(ConferirDadosCadastro , "CONFERIR_DADOS_CADASTRO");
            
            String ValidarCodAplicacao = (chkValidarCodigoAplicacao.isSelected() ? "S" : "N");
            // Index 43, the last slot of the 44-element array. A new flag needs the array size
            // raised to match.
            cv[43] = new CampoValor(ValidarCodAplicacao , "VALIDA_COD_APLICACAO");
            
            return cv;
        }

        /**
         * Returns true without touching the database. Writing is done by the dialog's salvar,
         * which runs getSqlAlteracao itself and then the signature and file updates.
         */
        @Override
        protected boolean salvar()
        {
            return true;
        }

    }

    /**
     * Closes without saving, the same as the "F5 - Cancelar" button. Loaded images and a picked
     * transfer file are dropped, but a default profile already written with its own Ok button
     * stays.
     */
    protected void eventoF5()
    {
        dispose();
    }

    /**
     * Saves in a fixed order: the parameter row through the model's UPDATE, then the secretary,
     * contador and tesoureiro signatures, then the transfer file. Each write commits separately.
     */
    private void salvar()
    {

        String sql = cadastro.getSqlAlteracao();
        // Global is refreshed only if the row update worked, so in-memory flags never claim values
        // the table did not receive.
        if(acesso.executarSQL(sql)){
            atualizarGlobal();
        } else {
            // On failure the checkboxes keep their edits but Global keeps the old values, and the
            // last error text from acesso is shown.
            Util.erro("Falha ao salvar configurações!", acesso.getUltimaMensagem());
        }
        // The signature and file saves still run when the parameter update failed. They are
        // separate statements against the same row.
        salvarAssinaturaSecretario();
        salvarAssinaturaContador();
        salvarAssinaturaTesoureiro();
        salvarArquivo();
    }

    /**
     * Copies the 44 checkbox states and three text values into Global right after a successful
     * save, so the rest of the session follows the new settings without reading the table again.
     * This is the reverse of selecionarChecks, plus the ICMS rate and the two return-file paths.
     */
    private void atualizarGlobal(){
        Global.imprimirOf = chkImprimirOf.isSelected();
        Global.liquidarPagto = chkLiquidarPagto.isSelected();
        Global.pagarSemSaldo = chkPagarSemSaldo.isSelected();
        Global.menuEmpenho = chkMenuEmpenho.isSelected();
        Global.usarLimiteSuplementacao = chkUsarLimiteSuplementacao.isSelected();
        Global.repetirDadosUltimoEmpenho = chkDadosUltimoEmpenho.isSelected();
        Global.validarLicitacao = chkValidarLicitacao.isSelected();
        Global.lancto_reo = chkREO.isSelected();
        Global.usarOrigem = chkUsarFonteOrigem.isSelected();
        Global.usarMeta = chkUsarMeta.isSelected();
        Global.imprimirRetencao = chkImprimirRetencao.isSelected();
        Global.parcelarPagto = chkParcelaPagto.isSelected();
        Global.somarBAR = chkGuia.isSelected();
        Global.imprimirEmpenhoAoSalvar = chkImprimirEmpenhoSalvar.isSelected();
        Global.camposComplementaresFornecedor = chkCamposComplementaresFornecedor.isSelected();
        // txtHabitante is the field bound to VL_ALIQUOTA_ICMS
        Global.vl_aliquota_icms = Util.parseBrStrToDouble(txtHabitante.getText()) / 100d;
        Global.preempenho = chkPreempenho.isSelected();
        Global.adiantamento = chkAdiantamento.isSelected();
        Global.lancto_receita = chkCodReceita.isSelected();
        Global.emp_extra = chkEmpenhoExtra.isSelected();
        Global.impedirAnularFichaSemSaldoCompras = chkImpedirAnularFichaSemSaldoCompra.isSelected();
        Global.cotaMensal = chkCotaMensal.isSelected();
        Global.menuSetor = chkMenu.isSelected();
        Global.licitacao = chkLicitacao.isSelected();
        Global.recursoEmpenho = chkRecurso_Empenho.isSelected();
        Global.alterarEmpenho = chkAlterar_Empenho.isSelected();
        Global.prazoPgto = chkPrazoPgto.isSelected();
        Global.fornecedorC = chkFornecedorC.isSelected();
        Global.numSubResto = chkNumSub.isSelected();
        Global.anularOF = chkAnularOF.isSelected();
        Global.alertarRestoPagar = chkAlertaResto.isSelected();
        Global.emissaoNota = chkEmissaoNota.isSelected();
        Global.checarEstoque = chkChecarEstoque.isSelected();
        Global.novoMenu = chkNovoMenu.isSelected();
        Global.aberturaResto = chkRestos.isSelected();
        Global.validarDtHomologa = chkDtHomologa.isSelected();
        Global.validarDiretoriaRequisitante = chkDiretoriaRequisitante.isSelected();
        Global.modeloSiops = chkSiops.isSelected();
        Global.naoAbrirTransf = chkNaoApareceTransfOPRet.isSelected();
        Global.dataLiqOpRet = chkChecagemDataLiq.isSelected();
        Global.mostraTelaCorrecao = chkTelaCorrecao.isSelected();
        Global.bloquearDataLiquidacao = chkBloquearDtLiquidacaoAnteriorDtAnulacao.isSelected();
        Global.gerarMSCAplicacao = chkGerarMSCAplicacao.isSelected();
        // The path text is copied as typed, with no check that the file exists.
        Global.arquivoRetorno = txtCaminho.getText();
        Global.arquivoRetornoTesouraria = txtCaminhoBB.getText();
        Global.conferenciaDadosCadastro = chkConferirDadosCadastro.isSelected();
        Global.validarCodigoAplicacao = chkValidarCodigoAplicacao.isSelected();
    }
    
    /**
     * Same as the "F6 - Ok" button: save everything, then close, whatever the save reported.
     */
    protected void eventoF6()
    {
        salvar();
        dispose();
    }

    /**
     * Builds the window: a header with title and icon, a bottom bar with the Ok and Cancelar
     * buttons, and a tab pane holding "Parâmetros" (pnlCorpo) and "Assinaturas" (jPanel3). Fields
     * given a name with setName here are the ones the form model fills and saves. Listeners
     * connect the links, focus events and buttons to the handler methods further down.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        groupCriptorgrafia = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jSeparator3 = new javax.swing.JSeparator();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        pnlLimiteSuplementacao = new javax.swing.JPanel();
        jLabel28 = new javax.swing.JLabel();
        jLabel29 = new javax.swing.JLabel();
        chkUsarLimiteSuplementacao = new javax.swing.JCheckBox();
        txtLimite = new componente.EddyNumericField();
        txtLimiteValor = new componente.EddyNumericField();
        jPanel6 = new javax.swing.JPanel();
        chkGuia = new javax.swing.JCheckBox();
        chkImprimirEmpenhoSalvar = new javax.swing.JCheckBox();
        chkParcelaPagto = new javax.swing.JCheckBox();
        chkLicitacao = new javax.swing.JCheckBox();
        chkRecurso_Empenho = new javax.swing.JCheckBox();
        chkAlterar_Empenho = new javax.swing.JCheckBox();
        chkNumSub = new javax.swing.JCheckBox();
        chkAnularOF = new javax.swing.JCheckBox();
        txtHabitante = new componente.EddyNumericField();
        eddyLinkLabel7 = new componente.EddyLinkLabel();
        txtAliquotaIcms = new componente.EddyNumericField();
        jLabel30 = new javax.swing.JLabel();
        jLabel31 = new javax.swing.JLabel();
        chkEmissaoNota = new javax.swing.JCheckBox();
        chkChecarEstoque = new javax.swing.JCheckBox();
        chkRestos = new javax.swing.JCheckBox();
        txtLimite1 = new componente.EddyNumericField();
        jLabel32 = new javax.swing.JLabel();
        jLabel33 = new javax.swing.JLabel();
        txtLimite2 = new componente.EddyNumericField();
        chkSiops = new javax.swing.JCheckBox();
        chkTelaCorrecao = new javax.swing.JCheckBox();
        chkBloquearDtLiquidacaoAnteriorDtAnulacao = new javax.swing.JCheckBox();
        jLabelCaminhoRetorno = new javax.swing.JLabel();
        txtCaminho = new javax.swing.JTextField();
        jLabelCaminhoRetorno1 = new javax.swing.JLabel();
        txtCaminhoBB = new javax.swing.JTextField();
        jPanel7 = new javax.swing.JPanel();
        chkValidarLicitacao = new javax.swing.JCheckBox();
        chkREO = new javax.swing.JCheckBox();
        chkDadosUltimoEmpenho = new javax.swing.JCheckBox();
        chkImprimirRetencao = new javax.swing.JCheckBox();
        chkUsarFonteOrigem = new javax.swing.JCheckBox();
        chkUsarMeta = new javax.swing.JCheckBox();
        chkFornecedorC = new javax.swing.JCheckBox();
        chkPrazoPgto = new javax.swing.JCheckBox();
        chkCamposComplementaresFornecedor = new javax.swing.JCheckBox();
        chkAdiantamento = new javax.swing.JCheckBox();
        chkEmpenhoExtra = new javax.swing.JCheckBox();
        chkCodReceita = new javax.swing.JCheckBox();
        chkPreempenho = new javax.swing.JCheckBox();
        chkImpedirAnularFichaSemSaldoCompra = new javax.swing.JCheckBox();
        chkCotaMensal = new javax.swing.JCheckBox();
        chkPagarSemSaldo = new javax.swing.JCheckBox();
        chkMenu = new javax.swing.JCheckBox();
        chkMenuEmpenho = new javax.swing.JCheckBox();
        chkImprimirOf = new javax.swing.JCheckBox();
        chkLiquidarPagto = new javax.swing.JCheckBox();
        chkAlertaResto = new javax.swing.JCheckBox();
        chkNovoMenu = new javax.swing.JCheckBox();
        chkDtHomologa = new javax.swing.JCheckBox();
        chkDiretoriaRequisitante = new javax.swing.JCheckBox();
        chkNaoApareceTransfOPRet = new javax.swing.JCheckBox();
        chkChecagemDataLiq = new javax.swing.JCheckBox();
        chkGerarMSCAplicacao = new javax.swing.JCheckBox();
        chkConferirDadosCadastro = new javax.swing.JCheckBox();
        chkValidarCodigoAplicacao = new javax.swing.JCheckBox();
        jPanel8 = new javax.swing.JPanel();
        eddyLinkLabel8 = new componente.EddyLinkLabel();
        cbxPerfilUsuarioDefault = new javax.swing.JComboBox<>();
        btnGravarPerfilDefault = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        pnlAssinaturaSecretario = new componente.EddyImagem();
        eddyLinkLabel2 = new componente.EddyLinkLabel();
        eddyLinkLabel1 = new componente.EddyLinkLabel();
        jLabel13 = new javax.swing.JLabel();
        pnlAssinaturaContador = new componente.EddyImagem();
        eddyLinkLabel3 = new componente.EddyLinkLabel();
        eddyLinkLabel4 = new componente.EddyLinkLabel();
        jLabel14 = new javax.swing.JLabel();
        pnlAssinaturaTesoureiro = new componente.EddyImagem();
        eddyLinkLabel5 = new componente.EddyLinkLabel();
        eddyLinkLabel6 = new componente.EddyLinkLabel();
        
        
        
        // Closing the window disposes it without saving, the same as Cancelar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Parâmetros da Contabilidade");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel1.setText("PARÂMETROS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Informe os parâmetros do sistema");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/pergaminho_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 912, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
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

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton2.setMnemonic('O');
        // The button labels name the F6 and F5 hotkeys, which eventoF6 and eventoF5 handle the
        // same way as these buttons.
        jButton2.setText("F6 - Ok");
        jButton2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton3.setMnemonic('C');
        jButton3.setText("F5 - Cancelar");
        jButton3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton3ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(375, 375, 375)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 583, Short.MAX_VALUE)
                .add(jButton2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jButton3)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(15, 15, 15)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(29, 29, 29))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButton3)
                    .add(jButton2))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        jPanel5.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        pnlLimiteSuplementacao.setBackground(new java.awt.Color(250, 250, 250));
        pnlLimiteSuplementacao.setBorder(javax.swing.BorderFactory.createTitledBorder("Limite de suplementação"));
        pnlLimiteSuplementacao.setOpaque(false);

        jLabel28.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel28.setText("Lim. suplementação (%):");

        jLabel29.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel29.setText("Valor autorizado:");

        chkUsarLimiteSuplementacao.setBackground(new java.awt.Color(250, 250, 250));
        chkUsarLimiteSuplementacao.setFont(new java.awt.Font("Dialog", 0, 11));
        chkUsarLimiteSuplementacao.setText("Usar limite de suplementação do exercício");
        chkUsarLimiteSuplementacao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtLimite.setFont(new java.awt.Font("Dialog", 0, 11));
        // Gets the column name LIMITE_SUPLEMENTACAO, the same naming used for the other fields the
        // model fills.
        txtLimite.setName("LIMITE_SUPLEMENTACAO");
        // Each time focus leaves the percentage field, calcularLimiteSuplementacao recalculates
        // the read-only amount from it.
        txtLimite.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                txtLimiteFocusLost(evt);
            }
        });

        // Not editable: its value only comes from calcularLimiteSuplementacao or from the row when
        // the model loads.
        txtLimiteValor.setEditable(false);
        txtLimiteValor.setFont(new java.awt.Font("Dialog", 0, 11));
        txtLimiteValor.setName("LIMITE_SUPLEMENTACAO_VALOR");

        org.jdesktop.layout.GroupLayout pnlLimiteSuplementacaoLayout = new org.jdesktop.layout.GroupLayout(pnlLimiteSuplementacao);
        pnlLimiteSuplementacao.setLayout(pnlLimiteSuplementacaoLayout);
        pnlLimiteSuplementacaoLayout.setHorizontalGroup(
            pnlLimiteSuplementacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlLimiteSuplementacaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlLimiteSuplementacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(chkUsarLimiteSuplementacao)
                    .add(pnlLimiteSuplementacaoLayout.createSequentialGroup()
                        .add(pnlLimiteSuplementacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel29)
                            .add(jLabel28))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlLimiteSuplementacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtLimite, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtLimiteValor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        pnlLimiteSuplementacaoLayout.setVerticalGroup(
            pnlLimiteSuplementacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlLimiteSuplementacaoLayout.createSequentialGroup()
                .add(9, 9, 9)
                .add(chkUsarLimiteSuplementacao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlLimiteSuplementacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel28)
                    .add(txtLimite, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlLimiteSuplementacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel29)
                    .add(txtLimiteValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel6.setBackground(new java.awt.Color(250, 250, 250));

        chkGuia.setBackground(new java.awt.Color(250, 250, 250));
        chkGuia.setFont(new java.awt.Font("Dialog", 0, 11));
        chkGuia.setText("Somar número da guia nos lanctos de receita");
        chkGuia.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkImprimirEmpenhoSalvar.setBackground(new java.awt.Color(250, 250, 250));
        chkImprimirEmpenhoSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        chkImprimirEmpenhoSalvar.setText("Imprimir empenho ao salvar");
        chkImprimirEmpenhoSalvar.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkParcelaPagto.setBackground(new java.awt.Color(250, 250, 250));
        chkParcelaPagto.setFont(new java.awt.Font("Dialog", 0, 11));
        chkParcelaPagto.setText("Fazer parcelamento nos pagamentos");
        chkParcelaPagto.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkLicitacao.setBackground(new java.awt.Color(250, 250, 250));
        chkLicitacao.setFont(new java.awt.Font("Dialog", 0, 11));
        chkLicitacao.setText("Validar licitações e modalides");
        chkLicitacao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkRecurso_Empenho.setBackground(new java.awt.Color(250, 250, 250));
        chkRecurso_Empenho.setFont(new java.awt.Font("Dialog", 0, 11));
        chkRecurso_Empenho.setText("Escolher fonte de aplicação nos empenhos");
        chkRecurso_Empenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkAlterar_Empenho.setBackground(new java.awt.Color(250, 250, 250));
        chkAlterar_Empenho.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAlterar_Empenho.setText("Não permitir alterar empenhos logo após salvar");
        chkAlterar_Empenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkNumSub.setBackground(new java.awt.Color(250, 250, 250));
        chkNumSub.setFont(new java.awt.Font("Dialog", 0, 11));
        chkNumSub.setText("Numeração de sub-empenho de restos sequencial");
        chkNumSub.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkNumSub.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkNumSubActionPerformed(evt);
            }
        });

        chkAnularOF.setBackground(new java.awt.Color(250, 250, 250));
        chkAnularOF.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAnularOF.setText("Ao anular empenhos anular itens da OF.");
        chkAnularOF.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkAnularOF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAnularOFActionPerformed(evt);
            }
        });

        // Shows whole numbers only. In the layout it sits on the same row as jLabel30, "Alíquota
        // do ICMS (%)", and atualizarGlobal divides it by 100.
        txtHabitante.setDecimalFormat("0");
        txtHabitante.setFont(new java.awt.Font("Dialog", 0, 11));
        txtHabitante.setName("VL_ALIQUOTA_ICMS");

        eddyLinkLabel7.setBackground(new java.awt.Color(250, 250, 250));
        eddyLinkLabel7.setText("Trocar arquivo - Transferência Recebida");
        eddyLinkLabel7.setOpaque(false);
        // Releasing the mouse on this link opens the file picker in trocarArquivo. The chosen file
        // is kept in memory until Ok.
        eddyLinkLabel7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                eddyLinkLabel7MouseReleased(evt);
            }
        });

        txtAliquotaIcms.setFont(new java.awt.Font("Dialog", 0, 11));
        // Accepts integers only and is saved under NUM_HABITANTE. The layout puts it beside
        // jLabel31, "Número de Habitantes".
        txtAliquotaIcms.setIntegerOnly(true);
        txtAliquotaIcms.setName("NUM_HABITANTE");

        jLabel30.setBackground(new java.awt.Color(250, 250, 250));
        jLabel30.setText("Alíquota do ICMS (%):");

        jLabel31.setBackground(new java.awt.Color(250, 250, 250));
        jLabel31.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel31.setText("Número de Habitantes:");

        chkEmissaoNota.setBackground(new java.awt.Color(250, 250, 250));
        chkEmissaoNota.setFont(new java.awt.Font("Dialog", 0, 11));
        chkEmissaoNota.setText("Mostrar data da emissão da nota na liquidação");
        chkEmissaoNota.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkEmissaoNota.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkEmissaoNotaActionPerformed(evt);
            }
        });

        chkChecarEstoque.setBackground(new java.awt.Color(250, 250, 250));
        chkChecarEstoque.setFont(new java.awt.Font("Dialog", 0, 11));
        chkChecarEstoque.setText("Ao fazer liquidação chegar se houve a entrada no almoxarifado");
        chkChecarEstoque.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkChecarEstoque.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkChecarEstoqueActionPerformed(evt);
            }
        });

        chkRestos.setBackground(new java.awt.Color(250, 250, 250));
        chkRestos.setFont(new java.awt.Font("Dialog", 0, 11));
        chkRestos.setText("Considerar restos a pagar na abertura do exercício");
        chkRestos.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkRestos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkRestosActionPerformed(evt);
            }
        });

        txtLimite1.setFont(new java.awt.Font("Dialog", 0, 11));
        // Bound by name to TETO_INSS, the INSS contribution ceiling shown next to jLabel32.
        txtLimite1.setName("TETO_INSS");
        txtLimite1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtLimite1FocusLost(evt);
            }
        });

        jLabel32.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel32.setText("Teto Contribuição INSS:");

        jLabel33.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel33.setText("Teto Máximo Retenção INSS:");

        txtLimite2.setFont(new java.awt.Font("Dialog", 0, 11));
        // Bound by name to TETO_MAXIMO_INSS, next to jLabel33.
        txtLimite2.setName("TETO_MAXIMO_INSS");
        txtLimite2.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtLimite2FocusLost(evt);
            }
        });

        chkSiops.setBackground(new java.awt.Color(250, 250, 250));
        chkSiops.setFont(new java.awt.Font("Dialog", 0, 11));
        chkSiops.setText("Informar obrigatoriamente SIOPS no empenho");
        chkSiops.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkTelaCorrecao.setBackground(new java.awt.Color(250, 250, 250));
        chkTelaCorrecao.setFont(new java.awt.Font("Dialog", 0, 11));
        chkTelaCorrecao.setText("Mostrar Tela de Correção");
        chkTelaCorrecao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkBloquearDtLiquidacaoAnteriorDtAnulacao.setBackground(new java.awt.Color(250, 250, 250));
        chkBloquearDtLiquidacaoAnteriorDtAnulacao.setFont(new java.awt.Font("Dialog", 0, 11));
        chkBloquearDtLiquidacaoAnteriorDtAnulacao.setText("Bloquear a inclusão de liquidação com data anterior a anulação da liquidação");
        chkBloquearDtLiquidacaoAnteriorDtAnulacao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabelCaminhoRetorno.setBackground(new java.awt.Color(250, 250, 250));
        jLabelCaminhoRetorno.setText("Caminho do arquivo de retorno:");

        txtCaminho.setFont(new java.awt.Font("Dialog", 1, 11));
        txtCaminho.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        // Lower-case name arquivo_retorno. After a successful save, atualizarGlobal also copies
        // its text into Global.arquivoRetorno.
        txtCaminho.setName("arquivo_retorno");

        jLabelCaminhoRetorno1.setBackground(new java.awt.Color(250, 250, 250));
        jLabelCaminhoRetorno1.setText("Arquivo de Ret. (Tesouraria BB)");

        txtCaminhoBB.setFont(new java.awt.Font("Dialog", 1, 11));
        txtCaminhoBB.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        // Lower-case name arquivo_retorno_tesouraria, copied into Global.arquivoRetornoTesouraria
        // after a successful save.
        txtCaminhoBB.setName("arquivo_retorno_tesouraria");

        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel6Layout.createSequentialGroup()
                        .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(chkImprimirEmpenhoSalvar)
                            .add(chkParcelaPagto)
                            .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, chkRecurso_Empenho, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, chkGuia))
                            .add(chkLicitacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 204, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(chkAlterar_Empenho)
                            .add(chkNumSub)
                            .add(chkAnularOF)
                            .add(chkEmissaoNota)
                            .add(chkChecarEstoque)
                            .add(chkRestos)
                            .add(eddyLinkLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel6Layout.createSequentialGroup()
                                    .add(jLabel30)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtHabitante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel6Layout.createSequentialGroup()
                                    .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(jLabel31)
                                        .add(jLabel33)
                                        .add(jLabel32))
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                        .add(txtAliquotaIcms, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(txtLimite1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(txtLimite2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                            .add(chkSiops)
                            .add(chkTelaCorrecao)
                            .add(chkBloquearDtLiquidacaoAnteriorDtAnulacao))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jPanel6Layout.createSequentialGroup()
                        .add(jLabelCaminhoRetorno)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtCaminho))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel6Layout.createSequentialGroup()
                        .add(jLabelCaminhoRetorno1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtCaminhoBB)))
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(chkSiops)
                .add(8, 8, 8)
                .add(chkGuia)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkImprimirEmpenhoSalvar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkParcelaPagto)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkLicitacao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkRecurso_Empenho)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkAlterar_Empenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkNumSub)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkAnularOF)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkEmissaoNota)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkChecarEstoque)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkRestos)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkBloquearDtLiquidacaoAnteriorDtAnulacao)
                .add(5, 5, 5)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel30)
                    .add(txtHabitante, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel31)
                    .add(txtAliquotaIcms, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel32)
                    .add(txtLimite1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel33)
                    .add(txtLimite2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(eddyLinkLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkTelaCorrecao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelCaminhoRetorno)
                    .add(txtCaminho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelCaminhoRetorno1)
                    .add(txtCaminhoBB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(34, Short.MAX_VALUE))
        );

        jPanel7.setBackground(new java.awt.Color(250, 250, 250));
        jPanel7.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

        chkValidarLicitacao.setBackground(new java.awt.Color(250, 250, 250));
        chkValidarLicitacao.setFont(new java.awt.Font("Dialog", 0, 11));
        chkValidarLicitacao.setText("Validar licitação ao empenhar");
        chkValidarLicitacao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkREO.setBackground(new java.awt.Color(250, 250, 250));
        chkREO.setFont(new java.awt.Font("Dialog", 0, 11));
        // The HTML wrapper lets this long label wrap. The layout gives it 392 pixels of width and
        // 32 of height, enough for two lines.
        chkREO.setText("<html>Ao preencher REO, usar as planilhas de lançamentos para exercícios anteriores<html>");
        chkREO.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkDadosUltimoEmpenho.setBackground(new java.awt.Color(250, 250, 250));
        chkDadosUltimoEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        chkDadosUltimoEmpenho.setText("Automatizar preenchimento do empenho se possível");
        chkDadosUltimoEmpenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkImprimirRetencao.setBackground(new java.awt.Color(250, 250, 250));
        chkImprimirRetencao.setFont(new java.awt.Font("Dialog", 0, 11));
        chkImprimirRetencao.setText("Imprimir Retenções nos empenhos");
        chkImprimirRetencao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkUsarFonteOrigem.setBackground(new java.awt.Color(250, 250, 250));
        chkUsarFonteOrigem.setFont(new java.awt.Font("Dialog", 0, 11));
        chkUsarFonteOrigem.setText("Usar fonte de origem nos pagamentos");
        chkUsarFonteOrigem.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkUsarMeta.setBackground(new java.awt.Color(250, 250, 250));
        chkUsarMeta.setFont(new java.awt.Font("Dialog", 0, 11));
        chkUsarMeta.setText("Obrigar Meta no empenho (SAGRES)");
        chkUsarMeta.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkFornecedorC.setBackground(new java.awt.Color(250, 250, 250));
        chkFornecedorC.setFont(new java.awt.Font("Dialog", 0, 11));
        chkFornecedorC.setText("Usar Fornecedor C");
        chkFornecedorC.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkPrazoPgto.setBackground(new java.awt.Color(250, 250, 250));
        chkPrazoPgto.setFont(new java.awt.Font("Dialog", 0, 11));
        chkPrazoPgto.setText("Usar prazo de pagamentos nos empenhos, requisições e OF's");
        chkPrazoPgto.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkCamposComplementaresFornecedor.setBackground(new java.awt.Color(250, 250, 250));
        chkCamposComplementaresFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        chkCamposComplementaresFornecedor.setText("Exigir campos complementares no cadastro de fornecedor");
        chkCamposComplementaresFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkAdiantamento.setBackground(new java.awt.Color(250, 250, 250));
        chkAdiantamento.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAdiantamento.setText("Fazer o controle de adiantamento ao efetuar pagamentos");
        chkAdiantamento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkEmpenhoExtra.setBackground(new java.awt.Color(250, 250, 250));
        chkEmpenhoExtra.setFont(new java.awt.Font("Dialog", 0, 11));
        chkEmpenhoExtra.setText("Não fazer empenho extra automatico em liquidações com retenções");
        chkEmpenhoExtra.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkCodReceita.setBackground(new java.awt.Color(250, 250, 250));
        chkCodReceita.setFont(new java.awt.Font("Dialog", 0, 11));
        chkCodReceita.setText("Efetuar lancto receita orçamentario pelo código da receita");
        chkCodReceita.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkPreempenho.setBackground(new java.awt.Color(250, 250, 250));
        chkPreempenho.setFont(new java.awt.Font("Dialog", 0, 11));
        chkPreempenho.setText("Imprimir pré-empenho ao emitir empenhos orçamentarios");
        chkPreempenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkImpedirAnularFichaSemSaldoCompra.setBackground(new java.awt.Color(250, 250, 250));
        chkImpedirAnularFichaSemSaldoCompra.setFont(new java.awt.Font("Dialog", 0, 11));
        // HTML text again so the label wraps. Its layout height of 28 pixels leaves room for the
        // second line.
        chkImpedirAnularFichaSemSaldoCompra.setText("<html>Impedir que seja anulado fichas que impliquem saldo negativo\nno sistema de Compras<html>");
        chkImpedirAnularFichaSemSaldoCompra.setActionCommand("Impedir que seja anulado fichas que impliquem saldo negativo\nno sistema de Compras");
        chkImpedirAnularFichaSemSaldoCompra.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkImpedirAnularFichaSemSaldoCompra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkImpedirAnularFichaSemSaldoCompraActionPerformed(evt);
            }
        });

        chkCotaMensal.setBackground(new java.awt.Color(250, 250, 250));
        chkCotaMensal.setFont(new java.awt.Font("Dialog", 0, 11));
        chkCotaMensal.setText("Usar cota mensal do Compras no empenho orçamentário");
        chkCotaMensal.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkPagarSemSaldo.setBackground(new java.awt.Color(250, 250, 250));
        chkPagarSemSaldo.setFont(new java.awt.Font("Dialog", 0, 11));
        chkPagarSemSaldo.setText("Habilitar pagamento sem saldo em conta");
        chkPagarSemSaldo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkMenu.setBackground(new java.awt.Color(250, 250, 250));
        chkMenu.setFont(new java.awt.Font("Dialog", 0, 11));
        chkMenu.setText("Usar Menu separado por setores");
        chkMenu.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkMenuEmpenho.setBackground(new java.awt.Color(250, 250, 250));
        chkMenuEmpenho.setFont(new java.awt.Font("Dialog", 0, 11));
        chkMenuEmpenho.setText("Exibir atalhos de cadastro no empenho");
        chkMenuEmpenho.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkImprimirOf.setBackground(new java.awt.Color(250, 250, 250));
        chkImprimirOf.setFont(new java.awt.Font("Dialog", 0, 11));
        chkImprimirOf.setText("Imprimir OF quando os itens não couberem no histórico do empenho.");
        chkImprimirOf.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkLiquidarPagto.setBackground(new java.awt.Color(250, 250, 250));
        chkLiquidarPagto.setFont(new java.awt.Font("Dialog", 0, 11));
        chkLiquidarPagto.setText("Exibir janela de liquidação e pagamento ao empenhar.");
        chkLiquidarPagto.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkAlertaResto.setBackground(new java.awt.Color(250, 250, 250));
        chkAlertaResto.setFont(new java.awt.Font("Dialog", 0, 11));
        chkAlertaResto.setText("Emitir alerta quando houver saldo de resto a pagar");
        chkAlertaResto.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkNovoMenu.setBackground(new java.awt.Color(250, 250, 250));
        chkNovoMenu.setFont(new java.awt.Font("Dialog", 0, 11));
        chkNovoMenu.setText("Usar novo padrão de menu");
        chkNovoMenu.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkDtHomologa.setBackground(new java.awt.Color(250, 250, 250));
        chkDtHomologa.setFont(new java.awt.Font("Dialog", 0, 11));
        chkDtHomologa.setText("Validar data de homologação da licitação, no contrato");
        chkDtHomologa.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkDiretoriaRequisitante.setBackground(new java.awt.Color(250, 250, 250));
        chkDiretoriaRequisitante.setFont(new java.awt.Font("Dialog", 0, 11));
        chkDiretoriaRequisitante.setText("Validar Diretoria Requisitante");
        chkDiretoriaRequisitante.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkNaoApareceTransfOPRet.setBackground(new java.awt.Color(250, 250, 250));
        chkNaoApareceTransfOPRet.setFont(new java.awt.Font("Dialog", 0, 11));
        chkNaoApareceTransfOPRet.setText("Não aparecer tela de transf de OP ao clicar em retenção");
        chkNaoApareceTransfOPRet.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkChecagemDataLiq.setBackground(new java.awt.Color(250, 250, 250));
        chkChecagemDataLiq.setFont(new java.awt.Font("Dialog", 0, 11));
        chkChecagemDataLiq.setText("Fazer checagem data da Liquidação na OP de Retenção");
        chkChecagemDataLiq.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkGerarMSCAplicacao.setBackground(new java.awt.Color(250, 250, 250));
        chkGerarMSCAplicacao.setFont(new java.awt.Font("Dialog", 0, 11));
        chkGerarMSCAplicacao.setText("Utilizar Fonte de Recurso do Cód. Aplicação - MSC");
        chkGerarMSCAplicacao.setActionCommand("");
        chkGerarMSCAplicacao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkGerarMSCAplicacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkGerarMSCAplicacaoActionPerformed(evt);
            }
        });

        chkConferirDadosCadastro.setBackground(new java.awt.Color(250, 250, 250));
        chkConferirDadosCadastro.setFont(new java.awt.Font("Dialog", 0, 11));
        // Wrapped as HTML within the 312-pixel width the layout gives it, and 34 pixels tall.
        chkConferirDadosCadastro.setText("<html>Fazer conferência ao cadastrar Subempenho,  liquidação orçamentaria e liquidação de restos</html>");
        chkConferirDadosCadastro.setActionCommand("");
        chkConferirDadosCadastro.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkConferirDadosCadastro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkConferirDadosCadastroActionPerformed(evt);
            }
        });

        chkValidarCodigoAplicacao.setBackground(new java.awt.Color(250, 250, 250));
        chkValidarCodigoAplicacao.setFont(new java.awt.Font("Dialog", 0, 11));
        chkValidarCodigoAplicacao.setText("Validar Código de Aplicação");
        chkValidarCodigoAplicacao.setActionCommand("");
        chkValidarCodigoAplicacao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout jPanel7Layout = new org.jdesktop.layout.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(chkImprimirOf)
                    .add(chkLiquidarPagto)
                    .add(chkPagarSemSaldo)
                    .add(chkMenuEmpenho)
                    .add(chkDadosUltimoEmpenho)
                    .add(chkValidarLicitacao)
                    .add(chkPrazoPgto)
                    .add(chkCotaMensal)
                    .add(chkMenu)
                    .add(chkUsarFonteOrigem)
                    .add(chkUsarMeta)
                    .add(chkImprimirRetencao)
                    .add(chkPreempenho)
                    .add(chkAdiantamento)
                    .add(chkCamposComplementaresFornecedor)
                    .add(chkREO, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 392, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkFornecedorC, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 375, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkCodReceita)
                    .add(chkAlertaResto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 375, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkNovoMenu)
                    .add(chkDtHomologa)
                    .add(chkDiretoriaRequisitante)
                    .add(chkNaoApareceTransfOPRet)
                    .add(chkChecagemDataLiq)
                    .add(chkGerarMSCAplicacao)
                    .add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, chkImpedirAnularFichaSemSaldoCompra, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, chkEmpenhoExtra, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(chkConferirDadosCadastro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 312, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkValidarCodigoAplicacao))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(chkImprimirOf, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkLiquidarPagto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkPagarSemSaldo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkMenuEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkDadosUltimoEmpenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkValidarLicitacao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkREO, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkUsarFonteOrigem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkUsarMeta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkImprimirRetencao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkCamposComplementaresFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkPreempenho, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(10, 10, 10)
                .add(chkAdiantamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkCodReceita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkEmpenhoExtra, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkImpedirAnularFichaSemSaldoCompra, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(chkCotaMensal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkMenu)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkPrazoPgto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkFornecedorC, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkAlertaResto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkNovoMenu)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkDtHomologa)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkDiretoriaRequisitante)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkNaoApareceTransfOPRet)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkChecagemDataLiq)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkGerarMSCAplicacao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkConferirDadosCadastro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 34, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(chkValidarCodigoAplicacao)
                .addContainerGap())
        );

        jPanel8.setBackground(new java.awt.Color(250, 250, 250));

        eddyLinkLabel8.setBackground(new java.awt.Color(250, 250, 250));
        eddyLinkLabel8.setText("Perfil default - criação de usuários");
        eddyLinkLabel8.setOpaque(false);

        // Of the listeners on the profile combo, only the separate Ok button beside it changes any
        // data.
        cbxPerfilUsuarioDefault.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                cbxPerfilUsuarioDefaultMouseReleased(evt);
            }
        });
        cbxPerfilUsuarioDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbxPerfilUsuarioDefaultActionPerformed(evt);
            }
        });
        cbxPerfilUsuarioDefault.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                cbxPerfilUsuarioDefaultPropertyChange(evt);
            }
        });

        btnGravarPerfilDefault.setText("Ok");
        // This button writes the default profile at once through alterarPerfilUsuarioDefault. It
        // does not wait for the dialog's own Ok and is not undone by Cancelar.
        btnGravarPerfilDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGravarPerfilDefaultActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel8Layout = new org.jdesktop.layout.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel8Layout.createSequentialGroup()
                        .add(cbxPerfilUsuarioDefault, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 275, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnGravarPerfilDefault))
                    .add(eddyLinkLabel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(eddyLinkLabel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cbxPerfilUsuarioDefault, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnGravarPerfilDefault, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(578, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 369, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlLimiteSuplementacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel8, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(pnlLimiteSuplementacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(jPanel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .add(0, 927, Short.MAX_VALUE))
        );

        // First tab. The form model is rooted here through cadastro.setRoot(pnlCorpo).
        jTabbedPane1.addTab("Parâmetros", pnlCorpo);

        jPanel3.setBackground(new java.awt.Color(250, 250, 250));

        jLabel12.setBackground(new java.awt.Color(250, 250, 250));
        jLabel12.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel12.setText("Assinatura do responsável (autorização do empenho):");

        pnlAssinaturaSecretario.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED, new java.awt.Color(122, 138, 153), new java.awt.Color(255, 255, 255)));

        eddyLinkLabel2.setBackground(new java.awt.Color(250, 250, 250));
        eddyLinkLabel2.setText("Limpar");
        eddyLinkLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        eddyLinkLabel2.setOpaque(false);
        // For the secretary signature, the clearing runs on mouse release. The contador and
        // tesoureiro "Limpar" links clear on mouseClicked instead.
        eddyLinkLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyLinkLabel2MouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                eddyLinkLabel2MouseReleased(evt);
            }
        });

        eddyLinkLabel1.setBackground(new java.awt.Color(250, 250, 250));
        eddyLinkLabel1.setText("Trocar");
        eddyLinkLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        eddyLinkLabel1.setOpaque(false);
        // Releasing the mouse on "Trocar" opens the secretary image picker in trocarAssinatura.
        eddyLinkLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                eddyLinkLabel1MouseReleased(evt);
            }
        });

        jLabel13.setBackground(new java.awt.Color(250, 250, 250));
        jLabel13.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel13.setText("Assinatura do Contador (Contabilização do empenho):");

        pnlAssinaturaContador.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED, new java.awt.Color(122, 138, 153), new java.awt.Color(255, 255, 255)));

        org.jdesktop.layout.GroupLayout pnlAssinaturaContadorLayout = new org.jdesktop.layout.GroupLayout(pnlAssinaturaContador);
        pnlAssinaturaContador.setLayout(pnlAssinaturaContadorLayout);
        // Fixes the signature panels' minimum area at 178 by 61 pixels, a little larger than the
        // required 164×36 image.
        pnlAssinaturaContadorLayout.setHorizontalGroup(
            pnlAssinaturaContadorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 178, Short.MAX_VALUE)
        );
        pnlAssinaturaContadorLayout.setVerticalGroup(
            pnlAssinaturaContadorLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 61, Short.MAX_VALUE)
        );

        eddyLinkLabel3.setBackground(new java.awt.Color(250, 250, 250));
        eddyLinkLabel3.setText("Trocar");
        eddyLinkLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        eddyLinkLabel3.setOpaque(false);
        // "Trocar" for the contador signature, through trocarAssinaturaContador on mouse release.
        eddyLinkLabel3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                eddyLinkLabel3MouseReleased(evt);
            }
        });

        eddyLinkLabel4.setBackground(new java.awt.Color(250, 250, 250));
        eddyLinkLabel4.setText("Limpar");
        eddyLinkLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        eddyLinkLabel4.setOpaque(false);
        // Here clearing runs on mouseClicked, which Swing fires only when press and release land
        // on the same spot. A drag-off does not clear.
        eddyLinkLabel4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyLinkLabel4MouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                eddyLinkLabel4MouseReleased(evt);
            }
        });

        jLabel14.setBackground(new java.awt.Color(250, 250, 250));
        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel14.setText("Assinatura do Tesoureiro (Autorização de Pagto do empenho):");

        pnlAssinaturaTesoureiro.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED, new java.awt.Color(122, 138, 153), new java.awt.Color(255, 255, 255)));

        org.jdesktop.layout.GroupLayout pnlAssinaturaTesoureiroLayout = new org.jdesktop.layout.GroupLayout(pnlAssinaturaTesoureiro);
        pnlAssinaturaTesoureiro.setLayout(pnlAssinaturaTesoureiroLayout);
        pnlAssinaturaTesoureiroLayout.setHorizontalGroup(
            pnlAssinaturaTesoureiroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 178, Short.MAX_VALUE)
        );
        pnlAssinaturaTesoureiroLayout.setVerticalGroup(
            pnlAssinaturaTesoureiroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 61, Short.MAX_VALUE)
        );

        eddyLinkLabel5.setBackground(new java.awt.Color(250, 250, 250));
        eddyLinkLabel5.setText("Trocar");
        eddyLinkLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        eddyLinkLabel5.setOpaque(false);
        // "Trocar" for the tesoureiro signature, through trocarAssinaturaTesoureiro.
        eddyLinkLabel5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                eddyLinkLabel5MouseReleased(evt);
            }
        });

        eddyLinkLabel6.setBackground(new java.awt.Color(250, 250, 250));
        eddyLinkLabel6.setText("Limpar");
        eddyLinkLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        eddyLinkLabel6.setOpaque(false);
        // As with the contador link, the tesoureiro panel clears on mouseClicked.
        eddyLinkLabel6.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyLinkLabel6MouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                eddyLinkLabel6MouseReleased(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(pnlAssinaturaSecretario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(eddyLinkLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(eddyLinkLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel12, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel13, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel14, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jPanel3Layout.createSequentialGroup()
                                        .add(pnlAssinaturaContador, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(eddyLinkLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                            .add(eddyLinkLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                    .add(jPanel3Layout.createSequentialGroup()
                                        .add(pnlAssinaturaTesoureiro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(eddyLinkLabel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                            .add(eddyLinkLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                                .add(69, 69, 69)))
                        .add(688, 688, 688))))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel12)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlAssinaturaSecretario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(eddyLinkLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(eddyLinkLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel13)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlAssinaturaContador, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(eddyLinkLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(eddyLinkLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel14)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlAssinaturaTesoureiro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(eddyLinkLabel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(eddyLinkLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(1409, Short.MAX_VALUE))
        );

        // Second tab. The Cadastro constructor later appends the e-mail tab after this one.
        jTabbedPane1.addTab("Assinaturas", jPanel3);

        jPanel5.add(jTabbedPane1, java.awt.BorderLayout.PAGE_START);

        getContentPane().add(jPanel5, java.awt.BorderLayout.CENTER);

        // Sets the window to 1152 by 915 pixels and centres it. The constructor centres it again
        // after the model has filled the fields.
        setSize(new java.awt.Dimension(1152, 915));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Recalculates the authorised amount whenever the percentage field loses focus, so it tracks
     * the last typed value.
     */
    private void txtLimiteFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtLimiteFocusLost
        calcularLimiteSuplementacao();
        
    }//GEN-LAST:event_txtLimiteFocusLost

    /**
     * The Ok button: save everything, then close. The dialog closes even when salvar reported a
     * failure.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        salvar();
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * The Cancelar button: close without saving anything.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        dispose();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void eddyLinkLabel2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel2MouseClicked
    }//GEN-LAST:event_eddyLinkLabel2MouseClicked

    /**
     * Clears the secretary image in the panel. The stored column changes only on Ok.
     */
    private void eddyLinkLabel2MouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel2MouseReleased
        limparAssinatura();
    }//GEN-LAST:event_eddyLinkLabel2MouseReleased

    /**
     * Opens the picker for the secretary signature.
     */
    private void eddyLinkLabel1MouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel1MouseReleased
        trocarAssinatura();
    }//GEN-LAST:event_eddyLinkLabel1MouseReleased

    /**
     * Opens the picker for the contador signature.
     */
    private void eddyLinkLabel3MouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel3MouseReleased
        trocarAssinaturaContador();
    }//GEN-LAST:event_eddyLinkLabel3MouseReleased

    /**
     * Clears the contador image in the panel until Ok saves the null bytes.
     */
    private void eddyLinkLabel4MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel4MouseClicked
        limparAssinaturaContador();
    }//GEN-LAST:event_eddyLinkLabel4MouseClicked

    private void eddyLinkLabel4MouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel4MouseReleased
    }//GEN-LAST:event_eddyLinkLabel4MouseReleased

    /**
     * Opens the picker for the tesoureiro signature.
     */
    private void eddyLinkLabel5MouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel5MouseReleased
        trocarAssinaturaTesoureiro();
    }//GEN-LAST:event_eddyLinkLabel5MouseReleased

    private void eddyLinkLabel6MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel6MouseClicked
        // Clears the tesoureiro image in the panel until Ok.
        limparAssinaturaTesoureiro();
    }//GEN-LAST:event_eddyLinkLabel6MouseClicked

    private void eddyLinkLabel6MouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel6MouseReleased
    }//GEN-LAST:event_eddyLinkLabel6MouseReleased

    private void chkNumSubActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkNumSubActionPerformed
    }//GEN-LAST:event_chkNumSubActionPerformed

    /**
     * Opens the picker for the transfer file, which salvarArquivo stores only on Ok.
     */
    private void eddyLinkLabel7MouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel7MouseReleased
        trocarArquivo();
    }//GEN-LAST:event_eddyLinkLabel7MouseReleased

    private void chkImpedirAnularFichaSemSaldoCompraActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkImpedirAnularFichaSemSaldoCompraActionPerformed
    }//GEN-LAST:event_chkImpedirAnularFichaSemSaldoCompraActionPerformed

    private void chkAnularOFActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkAnularOFActionPerformed
    }//GEN-LAST:event_chkAnularOFActionPerformed

    private void chkEmissaoNotaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkEmissaoNotaActionPerformed
    }//GEN-LAST:event_chkEmissaoNotaActionPerformed

    private void chkChecarEstoqueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkChecarEstoqueActionPerformed
    }//GEN-LAST:event_chkChecarEstoqueActionPerformed

    private void chkRestosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkRestosActionPerformed
    }//GEN-LAST:event_chkRestosActionPerformed

    private void txtLimite1FocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtLimite1FocusLost
    }//GEN-LAST:event_txtLimite1FocusLost

    private void txtLimite2FocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtLimite2FocusLost
    }//GEN-LAST:event_txtLimite2FocusLost

    private void cbxPerfilUsuarioDefaultActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbxPerfilUsuarioDefaultActionPerformed
    }//GEN-LAST:event_cbxPerfilUsuarioDefaultActionPerformed

    private void cbxPerfilUsuarioDefaultPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_cbxPerfilUsuarioDefaultPropertyChange
    }//GEN-LAST:event_cbxPerfilUsuarioDefaultPropertyChange

    private void cbxPerfilUsuarioDefaultMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cbxPerfilUsuarioDefaultMouseReleased
    }//GEN-LAST:event_cbxPerfilUsuarioDefaultMouseReleased

    private void btnGravarPerfilDefaultActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnGravarPerfilDefaultActionPerformed
        // Writes the chosen default profile at once and reloads the combo, then confirms with a
        // message box.
        alterarPerfilUsuarioDefault();
        JOptionPane.showMessageDialog(this, "Perfil default alterado com sucesso!", "Informação", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_btnGravarPerfilDefaultActionPerformed

    private void chkGerarMSCAplicacaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkGerarMSCAplicacaoActionPerformed
    }//GEN-LAST:event_chkGerarMSCAplicacaoActionPerformed

    private void chkConferirDadosCadastroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkConferirDadosCadastroActionPerformed
    }//GEN-LAST:event_chkConferirDadosCadastroActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnGravarPerfilDefault;
    /**
     * Holds only CampoValor entries, each with a profile name and its id as text, filled by
     * preencherPerfilUsuarioDefault.
     */
    private javax.swing.JComboBox cbxPerfilUsuarioDefault;
    private javax.swing.JCheckBox chkAdiantamento;
    private javax.swing.JCheckBox chkAlertaResto;
    private javax.swing.JCheckBox chkAlterar_Empenho;
    private javax.swing.JCheckBox chkAnularOF;
    private javax.swing.JCheckBox chkBloquearDtLiquidacaoAnteriorDtAnulacao;
    private javax.swing.JCheckBox chkCamposComplementaresFornecedor;
    private javax.swing.JCheckBox chkChecagemDataLiq;
    private javax.swing.JCheckBox chkChecarEstoque;
    private javax.swing.JCheckBox chkCodReceita;
    private javax.swing.JCheckBox chkConferirDadosCadastro;
    private javax.swing.JCheckBox chkCotaMensal;
    private javax.swing.JCheckBox chkDadosUltimoEmpenho;
    private javax.swing.JCheckBox chkDiretoriaRequisitante;
    private javax.swing.JCheckBox chkDtHomologa;
    private javax.swing.JCheckBox chkEmissaoNota;
    private javax.swing.JCheckBox chkEmpenhoExtra;
    private javax.swing.JCheckBox chkFornecedorC;
    private javax.swing.JCheckBox chkGerarMSCAplicacao;
    private javax.swing.JCheckBox chkGuia;
    private javax.swing.JCheckBox chkImpedirAnularFichaSemSaldoCompra;
    private javax.swing.JCheckBox chkImprimirEmpenhoSalvar;
    private javax.swing.JCheckBox chkImprimirOf;
    private javax.swing.JCheckBox chkImprimirRetencao;
    private javax.swing.JCheckBox chkLicitacao;
    private javax.swing.JCheckBox chkLiquidarPagto;
    private javax.swing.JCheckBox chkMenu;
    private javax.swing.JCheckBox chkMenuEmpenho;
    private javax.swing.JCheckBox chkNaoApareceTransfOPRet;
    private javax.swing.JCheckBox chkNovoMenu;
    private javax.swing.JCheckBox chkNumSub;
    private javax.swing.JCheckBox chkPagarSemSaldo;
    private javax.swing.JCheckBox chkParcelaPagto;
    private javax.swing.JCheckBox chkPrazoPgto;
    private javax.swing.JCheckBox chkPreempenho;
    private javax.swing.JCheckBox chkREO;
    private javax.swing.JCheckBox chkRecurso_Empenho;
    private javax.swing.JCheckBox chkRestos;
    private javax.swing.JCheckBox chkSiops;
    private javax.swing.JCheckBox chkTelaCorrecao;
    private javax.swing.JCheckBox chkUsarFonteOrigem;
    private javax.swing.JCheckBox chkUsarLimiteSuplementacao;
    private javax.swing.JCheckBox chkUsarMeta;
    private javax.swing.JCheckBox chkValidarCodigoAplicacao;
    private javax.swing.JCheckBox chkValidarLicitacao;
    private componente.EddyLinkLabel eddyLinkLabel1;
    private componente.EddyLinkLabel eddyLinkLabel2;
    private componente.EddyLinkLabel eddyLinkLabel3;
    private componente.EddyLinkLabel eddyLinkLabel4;
    private componente.EddyLinkLabel eddyLinkLabel5;
    private componente.EddyLinkLabel eddyLinkLabel6;
    private componente.EddyLinkLabel eddyLinkLabel7;
    private componente.EddyLinkLabel eddyLinkLabel8;
    private javax.swing.ButtonGroup groupCriptorgrafia;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JLabel jLabel33;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabelCaminhoRetorno;
    private javax.swing.JLabel jLabelCaminhoRetorno1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JTabbedPane jTabbedPane1;
    private componente.EddyImagem pnlAssinaturaContador;
    /**
     * Holds the secretary signature bytes, loaded by exibirAssinatura and saved to
     * ASSINATURA_SECRETARIO.
     */
    private componente.EddyImagem pnlAssinaturaSecretario;
    private componente.EddyImagem pnlAssinaturaTesoureiro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlLimiteSuplementacao;
    private componente.EddyNumericField txtAliquotaIcms;
    private javax.swing.JTextField txtCaminho;
    private javax.swing.JTextField txtCaminhoBB;
    /**
     * Whole-number field whose value, divided by 100, becomes Global.vl_aliquota_icms. For
     * example, 18 becomes 0.18.
     */
    private componente.EddyNumericField txtHabitante;
    /**
     * Percentage typed by the user, multiplied with the budget total to give txtLimiteValor.
     */
    private componente.EddyNumericField txtLimite;
    private componente.EddyNumericField txtLimite1;
    private componente.EddyNumericField txtLimite2;
    /**
     * Read-only result of calcularLimiteSuplementacao, bound by name to
     * LIMITE_SUPLEMENTACAO_VALOR.
     */
    private componente.EddyNumericField txtLimiteValor;
    // End of variables declaration//GEN-END:variables
}
