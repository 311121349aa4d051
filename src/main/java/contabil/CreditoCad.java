/*
 * Edits an additional-credit decree: the header row in CONTABIL_DECRETO, saved through the
 * inherited cadastro flow, and two grids of CONTABIL_CREDITO rows under it, positive credits and
 * negative annulments. Before a grid row is written, permitirCadastroCredito inserts a new header
 * and rebuilds chave_valor, whose quoted values later queries concatenate as they are. Each grid
 * runs a navigation/insertion/alteration state machine driven by keys and link labels; saving a
 * row checks dates, closed months, ficha flags and balances, writes SQL directly, then recomputes
 * the totals. A newly inserted credit opens a paired annulment row linked through ID_PARENTE, and
 * excess or surplus occurrences then open modal detail dialogs.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import comum.cadastro.FixacaoDespesaMensal;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * State is shared between the header and both grids: the decree key, the occurrence flags and each
 * grid's edit position all feed the SQL built by the save and remove methods, so they must stay
 * consistent whenever a row changes state.
 */
public class CreditoCad extends ModeloCadastro
{
    /**
     * Data-access handle used for every query and statement here, and passed on to each dialog
     * this screen opens.
     */
    private Acesso acesso;
    /**
     * Six key values in the order of the key columns given to the superclass: decree, exercise,
     * organ, credit type, credit kind, law. They are concatenated into SQL as they are, so the
     * decree and organ entries must already carry their quotes, as permitirCadastroCredito builds
     * them.
     */
    private String[] chave_valor;
    /**
     * Notified by fechar after the inherited close; it may stay null, in which case nothing is
     * called.
     */
    private Callback callback;
    /**
     * Scratch amount shared by alterarCredito, salvarCredito and salvarAnular; each save path
     * overwrites it with the change in value just before its balance check, so its value between
     * calls carries no meaning.
     */
    private double vl_anterior;
    /**
     * True only while the constructor runs, so the action events fired while txtOcorrencia is
     * filled and loaded do not reach the occurrence logic before the grids and flags exist.
     */
    private boolean iniciando;
    /**
     * Set together with superavitFinanceiro by definicirOcorrenciaExcessoArrecadacao from the name
     * of the chosen credit type. Either flag disables inserting annulments and makes a saved or
     * double-clicked credit open the excess dialogs.
     */
    private boolean excessoArrecadacao;
    private boolean superavitFinanceiro;
    /**
     * Decree date captured when a stored decree is loaded or on the first successful header save.
     * salvar checks month closure against this date rather than the text now typed, editarExcesso
     * takes its month from it, and novoRegistro clears it.
     */
    private Date dataInicial;
    /**
     * Normally true; permitirCadastroCredito sets it false around its call to salvar, so creating
     * the header while the first grid row is still unsaved does not trip the credit/annulment
     * pairing rule, and restores it on each exit.
     */
    private boolean validaDispAnterior = true;

    /**
     * Build order matters: widgets first, then setRoot, the combos and the tables, because the
     * mode-specific code below reads the combos and the grid models. A null chave_valor opens a
     * blank decree; otherwise the stored decree and its rows are loaded.
     */
    public CreditoCad(Acesso acesso, String[] chave_valor)
    {
        super(acesso, "CONTABIL_DECRETO",
                new String[]{"ID_DECRETO", "ID_EXERCICIO", "ID_ORGAO", "ID_TIPOCRED", "CREDITO_ADICIONAL", "ID_LEI"}, chave_valor);
        iniciando = true;
        this.acesso = acesso;
        this.chave_valor = chave_valor;//Atencao: chave_valor == null representa NOVO REGISTRO.
        initComponents();
        setRoot(pnlCorpo);
        preencherCombos();
        iniciarTabelas();

        // New decree: both grids start with one blank row in insertion state; the annulment row is
        // added first and the credit row second, so the credit table is the last to request focus.
        // The adjustment link stays off while no key exists.
        if (isInsercao())
        {
            Util.limparCampos(pnlCorpo);
            if (eddyModelAnular.getRowCount() == 0)
            {
                inserirAnular(false, false, null);
            }
            if (eddyModelCredito.getRowCount() == 0)
            {
                inserirCredito(false);
            }
            lblAjusteCredito.setEnabled(false);
        }
        else
        {
            // Existing decree: fields are filled from the stored row and the decree number is
            // locked, because it is part of the key.
            inserirValoresCampos();
            dataInicial = Util.parseBrStrToDate(txtData.getText());
            txtDecreto.setEditable(false);
            // Loads both grids, then locks the occurrence, whose id is part of the key that
            // calcularTotal and preencherGridCredito query by, before the totals and occurrence
            // flags are computed.
            preencherGridCredito();
            txtOcorrencia.setEnabled(false);
            calcularTotal();
            definicirOcorrenciaExcessoArrecadacao();
            //atualiza mascara para permitir decreto com mais de 8 casas
            String decreto = Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText()).trim();
            if (txtDecreto.getText() != null && !decreto.isEmpty() && txtDecreto.getText().length() > 8)
            {
                String maskTemp = "";
                for (int i = 0; i < decreto.length() - 4; i++)
                {
                    maskTemp += "#";
                }
                txtDecreto.setMask(maskTemp + "/####");
                txtDecreto.setText(decreto);
            }
            lblAjusteCredito.setEnabled(true);
        }

        // Cleared only after every field is loaded, so from here on a change of occurrence by the
        // user is handled by txtOcorrenciaActionPerformed.
        iniciando = false;
        // Excess and surplus decrees start with all five annulment action links disabled;
        // alterarStatusGridAnular turns insert, alter and remove back on the next time the
        // annulment grid returns to navigation.
        if (excessoArrecadacao || superavitFinanceiro)
        {
            lblInserirAnular.setEnabled(false);
            lblAlterarAnular.setEnabled(false);
            lblSalvarAnular.setEnabled(false);
            lblCancelarAnular.setEnabled(false);
            lblRemoverAnular.setEnabled(false);
        }
    }

    /**
     * Sets the listener run by fechar; it must be given before the screen is closed to take
     * effect.
     */
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Normalizes the decree mask before the inherited save, so the decree number goes out in the
     * four- or five-digit form that validaDecreto chooses.
     */
    @Override
    public boolean aplicar()
    {
        validaDecreto();//valida mascara de decreto
        return super.aplicar();
    }

    /**
     * Reads the name of the selected credit type and sets the two occurrence flags by
     * case-insensitive comparison with two fixed names; any other name clears both. A type must be
     * selected and present in CONTABIL_TIPO_CREDITO, since the first result row is read without
     * checking.
     */
    private void definicirOcorrenciaExcessoArrecadacao()
    {
        CampoValor id_tipocred = (CampoValor) txtOcorrencia.getSelectedItem();
        String sql = "SELECT NOME FROM CONTABIL_TIPO_CREDITO WHERE ID_TIPOCRED = " + id_tipocred.getId();
        Vector v = acesso.getMatrizPura(sql);
        String nome = Util.extrairStr(((Object[]) v.get(0))[0]);
        excessoArrecadacao = nome.equalsIgnoreCase("Excesso de Arrecadação");
        superavitFinanceiro = nome.equalsIgnoreCase("Superávit Financeiro");
    }

    /**
     * Opens up to three modal dialogs one after another; each setVisible(true) blocks until that
     * dialog's callback disposes it. The excess detail needs a positive credit id, and both it and
     * the revenue forecast also depend on the organ id's first two characters and on the
     * occurrence text; the expense-fixing dialog opens on every call. lancto > 0 tells each panel
     * whether the credit grid has rows.
     */
    private void editarExcesso(int id_credito)
    {
        int lancto = eddyModelCredito.getRowCount();
        String ocorrencia = ((CampoValor) txtOcorrencia.getSelectedItem()).getCampo();

        if ((id_credito > 0)
                && (!Global.Orgao.id.substring(0, 2).equals("01"))
                && (!ocorrencia.equals("3")))
        {
            // Modal on the top-level frame, so the code after setVisible resumes only once the
            // panel's callback has disposed it.
            JDialog dlgExcesso = new JDialog((Frame) getTopLevelAncestor(), true);
            Callback callbackFechar = new Callback()
            {
                @Override
                public void acao()
                {
                    dlgExcesso.dispose();
                }
            };
            // Receives the closing callback, the credit id and whether the credit grid holds any
            // rows.
            ExcessoCad excesso = new ExcessoCad(callbackFechar, id_credito,
                    acesso, lancto > 0);
            dlgExcesso.setLayout(new BorderLayout());
            dlgExcesso.setSize(700, 510);
            dlgExcesso.setLocationRelativeTo(null);
            dlgExcesso.add(excesso, BorderLayout.CENTER);
            dlgExcesso.setTitle("Detalhamento do excesso de arrecadação");
            dlgExcesso.setVisible(true);
        }

        if (!Global.Orgao.id.substring(0, 2).equals("01") && !ocorrencia.equals("3"))
        {
            JDialog dlgPrevisaoReceita = new JDialog((Frame) getTopLevelAncestor(), true);
            Callback callbackFechar = new Callback()
            {
                @Override
                public void acao()
                {
                    dlgPrevisaoReceita.dispose();
                }
            };

            // Gets the current decree key and the month of dataInicial, which salvar or the
            // constructor has set by the time a credit exists.
            PrevisaoReceitaMensal previsaoReceita = new PrevisaoReceitaMensal(
                    callbackFechar,
                    acesso,
                    lancto > 0,
                    chave_valor,
                    Util.getMes(dataInicial));
            // The window close button is ignored; only the panel's own callback closes these
            // dialogs.
            dlgPrevisaoReceita.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            dlgPrevisaoReceita.setLayout(new BorderLayout());
            dlgPrevisaoReceita.setSize(750, 510);
            dlgPrevisaoReceita.setLocationRelativeTo(null);
            dlgPrevisaoReceita.add(previsaoReceita, BorderLayout.CENTER);
            dlgPrevisaoReceita.setTitle("Previsão inicial da receita");
            dlgPrevisaoReceita.setVisible(true);
        }

        // Shown on every call, whatever the organ, occurrence or credit id.
        JDialog dlgFixacaoDespesa = new JDialog((Frame) getTopLevelAncestor(), true);
        Callback callbackFechar = new Callback()
        {
            @Override
            public void acao()
            {
                dlgFixacaoDespesa.dispose();
            }
        };

        // Receives the session's administrator flag, organ, exercise, login and footer from
        // Global, plus the decree key and the decree month.
        FixacaoDespesaMensal fixacaoDespesa = new FixacaoDespesaMensal(
                callbackFechar
                , acesso
                , Global.administrador
                , Global.Orgao.id
                , Global.exercicio
                , Global.Usuario.login
                , Global.getRodape()
                , lancto > 0
                , chave_valor
                , Util.getMes(dataInicial));
        dlgFixacaoDespesa.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dlgFixacaoDespesa.setLayout(new BorderLayout());
        dlgFixacaoDespesa.setSize(750, 510);
        dlgFixacaoDespesa.setLocationRelativeTo(null);
        dlgFixacaoDespesa.add(fixacaoDespesa, BorderLayout.CENTER);
        dlgFixacaoDespesa.setTitle("Fixação orçamentária");
        dlgFixacaoDespesa.setVisible(true);
    }

    /*
     * Metodo personalizado para realizar uma limpar dos campos informados
     */
    private void novoRegistro()
    {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        txtOcorrencia.setEnabled(true);
        txtDecreto.setEditable(true);
        txtData.requestFocus();
        eddyModelAnular.clearRows();
        eddyModelCredito.clearRows();
        dataInicial = null;
    }

    /*
     * Metodo para verificar se já existe o registro do Decreto.
     */
    private boolean isExistente()
    {
        if (isInsercao() && txtOcorrencia.getSelectedIndex() != -1 && txtTipo.getSelectedIndex() != -1)
        {
            String id_tipocred = ((CampoValor) txtOcorrencia.getSelectedItem()).getId();
            String credito_adicional = ((CampoValor) txtTipo.getSelectedItem()).getId();
            String id_lei = ((CampoValor) txtLei.getSelectedItem()).getId();
            // The decree number is unmasked and quoted and the organ is quoted; the type, kind and
            // law ids go in bare as numbers.
            String sql = "select count(*) \n"
                    + "from CONTABIL_DECRETO \n"
                    + "where ID_DECRETO = "
                    + Util.quotarStr(Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText())) + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and ID_TIPOCRED = " + id_tipocred + "\n"
                    + "and CREDITO_ADICIONAL = " + credito_adicional + "\n"
                    + "and ID_LEI = " + id_lei;

            EddyDataSource.Query qry = acesso.newQuery(sql);
            // A count query without grouping yields exactly one row, so the cursor is read without
            // testing next().
            qry.next();
            if (qry.getInt(1) != 0)
            {
                return true;
            }
        }
        else
        {
            return false;
        }
        return false;
    }//fim isExistente()

    /*
     * Metodo ultilizado para salvar dados do cabeçalho/topo
     */
    @Override
    public boolean salvar()
    {
        if (isExistente())
        {
            Util.mensagemAlerta("Esse decreto já está cadastrado. Localize-o e abra em modo de edição.");
            return false;
        }

        if (!Util.isDate(txtData.getText(), Global.gAcesso.getSgbd()))
        {
            Util.mensagemAlerta("Digite uma Data válida!");
            return false;
        }

        if (!Util.isDate(txtPublicacao.getText(), Global.gAcesso.getSgbd()))
        {
            Util.mensagemAlerta("Digite uma Data de publicação válida!");
            return false;
        }

        if (txtOcorrencia.getSelectedIndex() == -1)
        {
            Util.mensagemAlerta("Selecione uma Ocorrência!");
            return false;
        }

        if (txtLei.getSelectedIndex() == -1)
        {
            Util.mensagemAlerta("Selecione uma Lei!");
            return false;
        }

        if (Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText()).trim().length() == 0)
        {
            Util.mensagemAlerta("Digite um Decreto!");
            return false;
        }

        if (txtJustificativa.getText().trim().length() == 0)
        {
            Util.mensagemAlerta("Digite uma justificativa!");
            return false;
        }

        // Needs at least five non-blank characters after trimming, so abcd fails while abcde
        // passes.
        if (txtJustificativa.getText().trim().length() < 5)
        {
            Util.mensagemAlerta("A justificativa é muito curta!");
            return false;
        }
        EddyConnection eddyConexao = acesso.getEddyConexao();
        Date date;
        // The first save remembers the typed date; later saves keep checking the month of that
        // first date even if the field is edited.
        if (dataInicial == null)
        {
            date = dataInicial = Util.parseBrStrToDate(txtData.getText());
        }
        else
        {
            date = dataInicial;
        }
        // A closed month for the decree blocks the whole header save, with an informational
        // message rather than an alert.
        if (Credito.mesEncerrado(eddyConexao, Util.getMes(date)))
        {
            Util.mensagemInformacao("O mês do decreto está encerrado! "
                    + "As alterações realizadas no cabeçalho do decreto não serão salvas!");
            return false;
        }

        // Skipped while permitirCadastroCredito is creating the header, because at that moment the
        // grids are still being filled.
        if (validaDispAnterior)
        {
            if (!validarDisponibilidadeAnterior())
            {
                return false;
            }
        }
        return true;
    }//fim salvar()

    /**
     * Valida a disponibilidade anterior das fichas de anulação em crédito do mesmo tipo e valor, vice versa.
     */
    public boolean validarDisponibilidadeAnterior()
    {
        boolean out = true;
        // With no occurrence selected the type is taken as 0, so the check runs.
        int id_tipo = txtOcorrencia.getSelectedIndex() == -1 ? 0 : Util.extrairInteiro(((CampoValor) txtOcorrencia.getSelectedItem()).getId());
        if (id_tipo != 3)
        {
            String msg = "";
            // Queries the database once per credit row and, for each flagged one, once per
            // annulment row, so the cost grows with the product of both row counts.
            for (int i = 0; i < eddyModelCredito.getRowCount(); i++)
            {
                String id_ficha = Util.extrairStr(eddyModelCredito.getCellAt(i, 0).getData());
                // The grid keeps values as display text; they go through the SQL-float conversion,
                // lose the quotes it adds, and become doubles for comparison.
                double valor = Util.extrairDouble(Util.parseSqlFloat(Util.extrairStr(eddyModelCredito.getCellAt(i, 3).getData())).replace("'", ""));
                if (fichaDisponibilidadeAnterior(id_ficha))
                {
                    int cont = 0;
                    for (int j = 0; j < eddyModelAnular.getRowCount(); j++)
                    {
                        String id_ficha_anl = Util.extrairStr(eddyModelAnular.getCellAt(j, 0).getData());
                        // Annulments are held negative, so the sign is flipped to compare with the
                        // positive credit amount: -500 becomes 500.
                        double valor_anl = Util.extrairDouble(Util.parseSqlFloat(Util.extrairStr(eddyModelAnular.getCellAt(j, 3).getData())).replace("'", "")) * -1d;
                        // A match needs a flagged ficha and exact double equality of the amounts;
                        // the ficha itself may differ from the credit's.
                        if (fichaDisponibilidadeAnterior(id_ficha_anl) && valor_anl == valor)
                        {
                            cont++;
                        }
                    }
                    // Zero matches and more than one match both fail; only a one-to-one pairing
                    // passes.
                    if (cont != 1)
                    {
                        out = false;
                        msg += "- A ficha: " + id_ficha + " usada em créditos é de Disponibilidade Anterior. "
                                + "\n NÃO foi encontrado uma anulação referente a ela com uma ficha do mesmo tipo. \n";
                    }
                }
            }
            // Mirror pass from the annulment side, catching flagged annulments with no matching
            // flagged credit.
            for (int i = 0; i < eddyModelAnular.getRowCount(); i++)
            {
                String id_ficha = Util.extrairStr(eddyModelAnular.getCellAt(i, 0).getData());
                double valor = Util.extrairDouble(Util.parseSqlFloat(Util.extrairStr(eddyModelAnular.getCellAt(i, 3).getData())).replace("'", "")) * -1d;
                if (fichaDisponibilidadeAnterior(id_ficha))
                {
                    int cont = 0;
                    for (int j = 0; j < eddyModelCredito.getRowCount(); j++)
                    {
                        String id_ficha_cred = Util.extrairStr(eddyModelCredito.getCellAt(j, 0).getData());
                        double valor_cred = Util.extrairDouble(Util.parseSqlFloat(Util.extrairStr(eddyModelCredito.getCellAt(j, 3).getData())).replace("'", ""));
                        if (fichaDisponibilidadeAnterior(id_ficha_cred) && valor_cred == valor)
                        {
                            cont++;
                        }
                    }
                    if (cont != 1)
                    {
                        out = false;
                        msg += "- A ficha: " + id_ficha + " usada em anulações é de Disponibilidade Anterior."
                                + "\n NÃO foi encontrado um crédito referente a ela com uma ficha do mesmo tipo.\n";
                    }
                }
            }

            if (!msg.equals(""))
            {
                Util.mensagemErro(msg);
            }
        }
        return out;
    }

    /*
     * Metodo usado para colocar mascara padrao em "txtDecreto"
     */
    private void validaDecreto()
    {
        String decreto = Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText()).trim();
        if (txtDecreto.getText().substring(0, 1).equals("0") || txtDecreto.getText().substring(0, 1).equals(" "))
        {
            txtDecreto.setMask("####/####");
            if (decreto.length() > 8)
            {
                txtDecreto.setText(decreto.substring(1));
            }
            else
            {
                txtDecreto.setText(decreto);
            }
        }
        else
        {
            txtDecreto.setMask("#####/####");
            txtDecreto.setText(decreto);
        }
    }

    /*
     * Metodo ultilizado para preencher os combos.
     */
    private void preencherCombos()
    {
        preencherTipoCredito();
        preencherLei();
        preencherFichaDespesa();
        preencherCredito();
    }//fim preencherCombos()

    /**
     * Supplies the organ and exercise from the session, tagged with the ID_ORGAO and ID_EXERCICIO
     * column names; these key columns have no field on the form.
     */
    public CampoValor[] camposExtrasInserir()
    {
        CampoValor[] campos = new CampoValor[2];
        campos[0] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[1] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        return campos;
    }//fim camposExtrasInserir()

    @Override
    public void fechar()
    {
        super.fechar();
        if (this.callback != null)
        {
            callback.acao();
        }
    }

    /**
     * Fixed credit kinds; the id of each entry, 1, 2 or 3, is what goes into CREDITO_ADICIONAL.
     */
    private void preencherCredito()
    {
        txtTipo.addItem(new CampoValor("SUPLEMENTAR", "1"));
        txtTipo.addItem(new CampoValor("ESPECIAL", "2"));
        txtTipo.addItem(new CampoValor("EXTRAORDINÁRIO", "3"));
    }

    /*
     * Metodo ultilizado para preencher o combo txtOcorrencia.
     * Tipo de Crédito
     */
    private void preencherTipoCredito()
    {
        String sql
                = "SELECT ID_TIPOCRED, NOME FROM CONTABIL_TIPO_CREDITO";
        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);
        for (int i = 0; i < v.size(); i++)
        {
            Object l[] = (Object[]) v.get(i);
            txtOcorrencia.addItem(new CampoValor(Util.formatar("00", l[0]) + " - " + l[1], l[0].toString()));
        }
    }

    /*
     * Metodo ultilizado para preencher o combo txtLei.
     * Lei
     */
    public void preencherLei()
    {
        String sql
                = "SELECT ID_LEI FROM CONTABIL_LEI ORDER BY 1 DESC";
        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);
        for (int i = 0; i < v.size(); i++)
        {
            Object l[] = (Object[]) v.get(i);
            txtLei.addItem(new CampoValor(Util.mascarar("####/####", l[0].toString()), l[0].toString()));
        }
    }

    /**
     * Fichas of the session's organ and exercise with their expense names; each label pads the
     * ficha to three digits, so 7 shows as 007. The same item object goes into both grid combos,
     * so they offer the same list.
     */
    private void preencherFichaDespesa()
    {
        String sql = "SELECT FD.ID_FICHA, D.NOME FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "WHERE FD.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND FD.ID_EXERCICIO = " + Global.exercicio;

        Vector v = acesso.getMatrizPura(sql);
        for (int i = 0; i < v.size(); i++)
        {
            Object l[] = (Object[]) v.get(i);
            CampoValor cv = new CampoValor(Util.formatar("000", Util.extrairInteiro(l[0])) + " - " + l[1], l[0].toString());
            comboFicha1.addItem(cv);
            comboFicha2.addItem(cv);
        }
    }

    /**
     * Recomputes the two totals from the database, not from the grids: positive values sum into
     * the credit total and negative values into the annulment total. Needs a non-null chave_valor
     * with quoted string parts, since each part is concatenated as it is.
     */
    private void calcularTotal()
    {
        String sql
                = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C\n"
                + "WHERE C.VALOR > 0 "
                + "AND C.ID_DECRETO = " + chave_valor[0] + " AND C.ID_EXERCICIO = " + chave_valor[1]
                + " AND C.ID_ORGAO = " + chave_valor[2] + " AND C.ID_TIPOCRED = " + chave_valor[3]
                + " AND C.CREDITO_ADICIONAL = " + chave_valor[4] + " AND C.ID_LEI = " + chave_valor[5];

        //Credito
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // An aggregate query answers with one row even when no credit matches; the zero branch
        // covers a query that returns no row at all.
        if (qry.next())
        {
            txtTotal1.setValue(qry.getDouble(1));
        }
        else
        {
            txtTotal1.setValue(0L);
        }

        sql
                = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C\n"
                + "WHERE C.VALOR < 0 "
                + "AND C.ID_DECRETO = " + chave_valor[0] + " AND C.ID_EXERCICIO = " + chave_valor[1]
                + " AND C.ID_ORGAO = " + chave_valor[2] + " AND C.ID_TIPOCRED = " + chave_valor[3]
                + " AND C.CREDITO_ADICIONAL = " + chave_valor[4] + " AND C.ID_LEI = " + chave_valor[5];

        //Anular...
        qry = acesso.newQuery(sql);
        if (qry.next())
        {
            txtTotal2.setValue(qry.getDouble(1));
        }
        else
        {
            txtTotal2.setValue(0L);
        }
    }

    /**
     * Edit state of a grid: NAVEGACAO means no row is being edited; INSERCAO and ALTERACAO mean
     * the row at the edit position is a new or a stored row.
     */
    enum StatusGrid
    {

        INSERCAO, ALTERACAO, NAVEGACAO
    }
    /**
     * One state per grid; btnSalvarFecharActionPerformed refuses to close while either is not
     * NAVEGACAO.
     */
    private StatusGrid statusGrid;
    private StatusGrid statusGridAnular;
    /**
     * Built in iniciarTabelas and placed in the scroll panes in place of the generated tblMain and
     * tblMain1.
     */
    private JTable tblCredito, tblAnular;
    /**
     * Model index of the row being edited in each grid, -1 before any edit. Editor listeners and
     * save, cancel and remove all work on this index rather than on the current selection, so it
     * must be set before editing starts.
     */
    private int posicaoEdicaoCredito = -1, posicaoEdicaoAnulacao = -1;
    /**
     * Copies of a row taken when alteration begins; cancel and remove write them back cell by
     * cell.
     */
    private EddyTableModel.Row linhaAntigaCredito, linhaAntigaDebito;
    /**
     * Key column for both grids; each row's key is a one-element array holding ID_CREDITO.
     */
    private String[] chaveCredito = new String[]
            {
                "ID_CREDITO"
            },
            chaveAnular = new String[]
            {
                "ID_CREDITO"
            };
    /**
     * Lists parallel to the grid rows: entry i is the key array of row i. Inserts add at the edit
     * position and loads rebuild the lists, so grid and list must change together.
     */
    private Vector chaveValorCredito = new Vector(), chaveValorAnular = new Vector();
    /**
     * Cell editors for the date and value columns of each grid, plus the read-only editors of the
     * credit ID and parent ID columns.
     */
    private final EddyNumericField edtValor1 = new EddyNumericField();
    private final EddyFormattedTextField edtData1 = new EddyFormattedTextField();
    private final EddyNumericField edtValor2 = new EddyNumericField();
    private final EddyFormattedTextField edtData2 = new EddyFormattedTextField();
    private final EddyNumericField edtParente = new EddyNumericField();
    private final EddyNumericField edtId = new EddyNumericField();

    private EddyTableModel eddyModelCredito, eddyModelAnular;

    /**
     * Per grid, a text field for typing the ficha number and a combo for picking it by name; the
     * editor listeners keep the two columns in step.
     */
    private final JTextField edtFicha1 = new JTextField();
    private final JComboBox comboFicha1 = new JComboBox();
    private final JTextField edtFicha2 = new JTextField();
    private final JComboBox comboFicha2 = new JComboBox();

    /**
     * Enables the credit action links for the given state: in navigation insert, alter and remove;
     * while inserting or altering only save and cancel.
     */
    private void alterarStatusGridCredito(StatusGrid statusGrid)
    {
        this.statusGrid = statusGrid;
        switch (statusGrid)
        {
            case NAVEGACAO:
                lblAlterarCredito.setEnabled(true);
                lblInserirCredito.setEnabled(true);
                lblCancelarCredito.setEnabled(false);
                lblRemoverCredito.setEnabled(true);
                lblSalvarCredito.setEnabled(false);
                break;
            case INSERCAO:
                lblAlterarCredito.setEnabled(false);
                lblInserirCredito.setEnabled(false);
                lblCancelarCredito.setEnabled(true);
                lblRemoverCredito.setEnabled(false);
                lblSalvarCredito.setEnabled(true);
                break;
            case ALTERACAO:
                lblAlterarCredito.setEnabled(false);
                lblInserirCredito.setEnabled(false);
                lblCancelarCredito.setEnabled(true);
                lblRemoverCredito.setEnabled(false);
                lblSalvarCredito.setEnabled(true);
                break;
        }
    }

    /**
     * Same link rules for the annulment grid. Returning to navigation also re-enables the value
     * and date editors, which inserirAnular locks for an automatically paired annulment.
     */
    private void alterarStatusGridAnular(StatusGrid statusGridAnular)
    {
        this.statusGridAnular = statusGridAnular;
        switch (statusGridAnular)
        {
            case NAVEGACAO:
                edtValor2.setEditable(true);
                edtData2.setEditable(true);
                lblAlterarAnular.setEnabled(true);
                lblInserirAnular.setEnabled(true);
                lblCancelarAnular.setEnabled(false);
                lblRemoverAnular.setEnabled(true);
                lblSalvarAnular.setEnabled(false);
                break;
            case INSERCAO:
                lblAlterarAnular.setEnabled(false);
                lblInserirAnular.setEnabled(false);
                lblCancelarAnular.setEnabled(true);
                lblRemoverAnular.setEnabled(false);
                lblSalvarAnular.setEnabled(true);
                break;
            case ALTERACAO:
                lblAlterarAnular.setEnabled(false);
                lblInserirAnular.setEnabled(false);
                lblCancelarAnular.setEnabled(true);
                lblRemoverAnular.setEnabled(false);
                lblSalvarAnular.setEnabled(true);
                break;
        }
    }

    /**
     * Loads both grids for the current decree key: rows with positive value become credits, rows
     * with negative value annulments, and the key lists are rebuilt. The SELECT column order sets
     * the grid columns: ficha, name, date, value, then the credit id in the credit grid and the
     * parent id in the annulment grid.
     */
    private void preencherGridCredito()
    {
        String sql = "SELECT C.ID_FICHA, D.NOME, C.DATA, C.VALOR, C.ID_CREDITO, C.ID_DECRETO, C.ID_EXERCICIO, C.ID_ORGAO\n"
                + "FROM CONTABIL_CREDITO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = C.ID_FICHA AND F.ID_ORGAO = C.ID_ORGAO AND F.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE C.VALOR > 0 "
                + "AND C.ID_DECRETO = " + chave_valor[0] + " AND C.ID_EXERCICIO = " + chave_valor[1]
                + " AND C.ID_ORGAO = " + chave_valor[2] + " AND C.ID_TIPOCRED = " + chave_valor[3]
                + " AND C.CREDITO_ADICIONAL = " + chave_valor[4] + " AND C.ID_LEI = " + chave_valor[5] + "\n"
                + "ORDER BY C.DATA, C.VALOR, C.ID_FICHA";
        chaveValorCredito = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModelCredito, sql, chaveCredito, chaveValorCredito);

        // Same query for negative values; within a date values sort descending, so -100 is listed
        // before -500.
        sql = "SELECT C.ID_FICHA, D.NOME, C.DATA, C.VALOR, C.ID_PARENTE, C.ID_CREDITO, C.ID_DECRETO, C.ID_EXERCICIO, C.ID_ORGAO \n"
                + "FROM CONTABIL_CREDITO C\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = C.ID_FICHA AND F.ID_ORGAO = C.ID_ORGAO AND F.ID_EXERCICIO = C.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE C.VALOR < 0 "
                + "AND C.ID_DECRETO = " + chave_valor[0] + " AND C.ID_EXERCICIO = " + chave_valor[1]
                + " AND C.ID_ORGAO = " + chave_valor[2] + " AND C.ID_TIPOCRED = " + chave_valor[3]
                + " AND C.CREDITO_ADICIONAL = " + chave_valor[4] + " AND C.ID_LEI = " + chave_valor[5] + "\n"
                + "ORDER BY C.DATA, C.VALOR desc, C.ID_FICHA";
        chaveValorAnular = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModelAnular, sql, chaveAnular, chaveValorAnular);

        aposPreencherGrid();
    }

    /**
     * Converts the loaded date and value cells from SQL form to display form, because the save and
     * alter paths parse these columns with the day/month/year and decimal-comma parsers.
     */
    private void aposPreencherGrid()
    {
        for (int i = 0; i < eddyModelCredito.getRowCount(); i++)
        {
            eddyModelCredito.setValueAt(Util.parseSqlToBrDate(eddyModelCredito.getCellAt(i, 2).getData()), i, 2);
            eddyModelCredito.setValueAt(Util.parseSqlToBrFloat(eddyModelCredito.getCellAt(i, 3).getData()), i, 3);
        }
        eddyModelCredito.fireTableDataChanged();

        for (int i = 0; i < eddyModelAnular.getRowCount(); i++)
        {
            eddyModelAnular.setValueAt(Util.parseSqlToBrDate(eddyModelAnular.getCellAt(i, 2).getData()), i, 2);
            eddyModelAnular.setValueAt(Util.parseSqlToBrFloat(eddyModelAnular.getCellAt(i, 3).getData()), i, 3);
        }
        eddyModelAnular.fireTableDataChanged();
    }

    /**
     * Creates both tables with five columns each (ficha, description, date, value, and ID or
     * parent ID), sets renderers and editors, and wires the keys and double-click. Both grids
     * start in navigation, and the editor listeners can only be attached once every editor is set.
     */
    private void iniciarTabelas()
    {
        alterarStatusGridCredito(StatusGrid.NAVEGACAO);
        alterarStatusGridAnular(StatusGrid.NAVEGACAO);

        edtData1.setMask("##/##/####");
        edtData2.setMask("##/##/####");
        tblCredito = new JTable();
        tblCredito.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblCredito.setFont(new Font("Dialog", 0, 11));

        tblCredito.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double-click on a credit row that is not the edited row opens the excess
                // dialogs for that row's credit id, only for excess or surplus occurrences.
                if ((superavitFinanceiro || excessoArrecadacao)
                        && e.getClickCount() == 2
                        && posicaoEdicaoCredito != tblCredito.getSelectedRow())//duplo clique
                {
                    // The key list is indexed by the selected row, so it must be parallel to the
                    // grid at this point.
                    String[] chave = (String[]) chaveValorCredito.get(tblCredito.getSelectedRow());
                    int id_credito = Integer.parseInt(chave[0]);
                    editarExcesso(id_credito);
                }
                else if ((superavitFinanceiro || excessoArrecadacao)
                        && e.getClickCount() == 2
                        && posicaoEdicaoCredito != tblCredito.getSelectedRow())//duplo clique
                {
                    editarExcesso(0);
                }
            }
        });

        scrlCredito.setViewportView(tblCredito);
        eddyModelCredito = new EddyTableModel();
        //col 00
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModelCredito.addColumn(c);
        //col 01
        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModelCredito.addColumn(c);
        //col 2
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DATE);
        eddyModelCredito.addColumn(c);
        //col 3
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModelCredito.addColumn(c);
        //col 4
        c = new EddyTableModel.Column();
        c.setColumn("ID");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModelCredito.addColumn(c);

        tblCredito.setModel(eddyModelCredito);

        // One width per column; the array needs as many entries as the model has columns.
        int[] tamanhoColunas = new int[]
                {
                    65, 400, 100, 120, 120
                };
        for (int i = 0; i < tblCredito.getColumnModel().getColumnCount(); i++)
        {
            tblCredito.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblCredito.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Column 0 is edited as free text and column 1 through the combo;
        // instalarListenersEditores ties the two together.
        tblCredito.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtFicha1));
        tblCredito.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboFicha1));
        tblCredito.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtData1));
        tblCredito.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValor1));
        tblCredito.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtId));
        edtFicha1.setFont(tblCredito.getFont());
        edtData1.setFont(tblCredito.getFont());
        comboFicha1.setFont(tblCredito.getFont());
        edtValor1.setFont(tblCredito.getFont());
        edtId.setFont(tblCredito.getFont());
        // The credit ID is produced by salvarCredito, not typed.
        edtId.setEditable(false);

        tblCredito.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                teclaPressionada(e);
            }
        });

        //tabela de anulações.
        tblAnular = new JTable();
        tblAnular.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblAnular.setFont(new Font("Dialog", 0, 11));
        scrlAnular.setViewportView(tblAnular);
        eddyModelAnular = new EddyTableModel();
        //col 00
        EddyTableModel.Column col = new EddyTableModel.Column();
        col.setColumn("Ficha");
        col.setAlign(SwingConstants.RIGHT);
        col.setDataType(Types.VARCHAR);
        eddyModelAnular.addColumn(col);
        //col 01
        col = new EddyTableModel.Column();
        col.setColumn("Descrição");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        eddyModelAnular.addColumn(col);
        //col 02
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DATE);
        eddyModelAnular.addColumn(c);
        //col 03
        col = new EddyTableModel.Column();
        col.setColumn("Valor");
        col.setAlign(SwingConstants.RIGHT);
        col.setDataType(Types.NUMERIC);
        eddyModelAnular.addColumn(col);
        //col 4
        col = new EddyTableModel.Column();
        col.setColumn("ID Parente");
        col.setAlign(SwingConstants.RIGHT);
        col.setDataType(Types.INTEGER);
        eddyModelAnular.addColumn(col);

        tblAnular.setModel(eddyModelAnular);
        int[] tamanhoCol = new int[]
                {
                    65, 400, 100, 120, 120
                };
        for (int i = 0; i < tblAnular.getColumnModel().getColumnCount(); i++)
        {
            tblAnular.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblAnular.getColumnModel().getColumn(i).setPreferredWidth(tamanhoCol[i]);
        }
        tblAnular.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtFicha2));
        tblAnular.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(comboFicha2));
        tblAnular.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtData2));
        tblAnular.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValor2));
        tblAnular.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtParente));
        edtFicha2.setFont(tblAnular.getFont());
        edtData2.setFont(tblAnular.getFont());
        comboFicha2.setFont(tblAnular.getFont());
        edtValor2.setFont(tblAnular.getFont());
        edtParente.setFont(tblAnular.getFont());
        // The parent ID comes from automatic pairing or from the database.
        edtParente.setEditable(false);
        // Must follow the setCellEditor calls, because the listeners cast each column's editor to
        // DefaultCellEditor.
        instalarListenersEditores();

        tblAnular.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                teclaPressionadaAnular(e);
            }
        });
    }//fim iniciarTabelas()

    /**
     * Keeps the ficha number and description columns in step in both grids and forces annulment
     * values negative. Every listener writes to the row at the stored edit position.
     */
    private void instalarListenersEditores()
    {
        //Edicao de Credito
        //Ficha Despesa
        final DefaultCellEditor ed0 = (DefaultCellEditor) tblCredito.getColumnModel().getColumn(0).getCellEditor();
        ed0.addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent e)
            {
                // Typing a ficha number selects the matching combo item and copies that item's
                // label into the description column; with no selection the description becomes
                // empty.
                String val = ed0.getCellEditorValue().toString();
                //Aqui devemos selecionar itens da combo Ficha de Despesa.
                Util.selecionarItemCombo(val, comboFicha1);
                val = "";
                if (comboFicha1.getSelectedItem() != null)
                {
                    val = comboFicha1.getSelectedItem().toString();
                    if (val == null)
                    {
                        val = "";
                    }
                }

                //Preencher a descricao do regdespesa.
                eddyModelCredito.getRow(posicaoEdicaoCredito).getCell(1).setData(val);
                eddyModelCredito.fireTableCellUpdated(posicaoEdicaoCredito, 1);
            }

            @Override
            public void editingCanceled(ChangeEvent e)
            {
            }
        });
        //Coluna de Fichas...
        final DefaultCellEditor ed1 = (DefaultCellEditor) tblCredito.getColumnModel().getColumn(1).getCellEditor();
        ed1.addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent e)
            {
                // Picking from the combo writes its ficha id back into column 0, but only while a
                // row is being inserted or altered; a null selection empties column 0.
                if (statusGrid != StatusGrid.NAVEGACAO)
                {
                    if (comboFicha1.getSelectedItem() == null)
                    {
                        eddyModelCredito.getRow(posicaoEdicaoCredito).setCellData(0, null);
                    }
                    else
                    {
                        CampoValor cv = (CampoValor) comboFicha1.getSelectedItem();
                        eddyModelCredito.getRow(posicaoEdicaoCredito).setCellData(0, cv.getId());
                        eddyModelCredito.fireTableCellUpdated(posicaoEdicaoCredito, 0);
                    }
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e)
            {
            }
        });

        //Coluna de valor do crédito... Coluna index 3
        final DefaultCellEditor ed2 = (DefaultCellEditor) tblCredito.getColumnModel().getColumn(3).getCellEditor();
        // The credit value listener does nothing; positivity is checked later in salvarCredito.
        ed2.addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent e)
            {
            }

            @Override
            public void editingCanceled(ChangeEvent e)
            {
            }
        });
        /*
         * Edicao de Anulacao
         *Ficha de anulacao. Coluna 0.
         */
        final DefaultCellEditor ed00 = (DefaultCellEditor) tblAnular.getColumnModel().getColumn(0).getCellEditor();
        // Same two column links as above, for the annulment grid and its own edit position.
        ed00.addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent e)
            {
                String val = ed00.getCellEditorValue().toString();
                //Aqui devemos selecionar itens da combo Ficha de Despesa.
                Util.selecionarItemCombo(val, comboFicha2);
                val = "";
                if (comboFicha2.getSelectedItem() != null)
                {
                    val = comboFicha2.getSelectedItem().toString();
                    if (val == null)
                    {
                        val = "";
                    }
                }

                //Preencher a descricao do regdespesa.
                eddyModelAnular.getRow(posicaoEdicaoAnulacao).getCell(1).setData(val);
                eddyModelAnular.fireTableCellUpdated(posicaoEdicaoAnulacao, 1);
            }

            @Override
            public void editingCanceled(ChangeEvent e)
            {
            }
        });
        //Coluna de Fichas...
        final DefaultCellEditor ed11 = (DefaultCellEditor) tblAnular.getColumnModel().getColumn(1).getCellEditor();
        ed11.addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent e)
            {
                if (statusGridAnular != StatusGrid.NAVEGACAO)
                {
                    if (comboFicha2.getSelectedItem() == null)
                    {
                        eddyModelAnular.getRow(posicaoEdicaoAnulacao).setCellData(0, null);
                    }
                    else
                    {
                        CampoValor cv = (CampoValor) comboFicha2.getSelectedItem();
                        eddyModelAnular.getRow(posicaoEdicaoAnulacao).setCellData(0, cv.getId());
                        eddyModelAnular.fireTableCellUpdated(posicaoEdicaoAnulacao, 0);
                    }
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e)
            {
            }
        });
        //Coluna de valor de anula  coluna 3
        final DefaultCellEditor ed22 = (DefaultCellEditor) tblAnular.getColumnModel().getColumn(3).getCellEditor();
        ed22.addCellEditorListener(new CellEditorListener()
        {
            @Override
            public void editingStopped(ChangeEvent e)
            {
                // A positive amount typed as annulment is stored negated in display form, so 250
                // becomes -250; zero and negative amounts stay as typed.
                double valor = (double) 0;
                valor = Util.parseBrStrToDouble((String) ed22.getCellEditorValue());
                if (valor > 0)
                {
                    eddyModelAnular.getRow(posicaoEdicaoAnulacao).setCellData(3, Util.parseSqlToBrFloat(valor * -1d));
                    eddyModelAnular.fireTableCellUpdated(posicaoEdicaoAnulacao, 3);
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e)
            {
            }
        });
        //Fim listeners Anulacao... 
    }

    /**
     * Keyboard control of the credit grid, tested in order: Down on the last row in navigation
     * inserts a row dated like the decree; Up or Down on the edited row saves it; Escape cancels;
     * Delete removes; any other non-navigation key on a row starts altering it, so typing a digit
     * on a selected row enters alteration.
     */
    private void teclaPressionada(KeyEvent evt)
    {
        // Selected row plus one equals the row count only on the last row, or on an empty grid
        // with no selection (-1 + 1 = 0), so Down on an empty grid also inserts.
        if ((evt.getKeyCode() == KeyEvent.VK_DOWN) && eddyModelCredito.getRowCount() == tblCredito.getSelectedRow() + 1
                && statusGrid == StatusGrid.NAVEGACAO)
        {
            inserirCredito(true);
        }
        else if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
                && (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO)
                && posicaoEdicaoCredito == tblCredito.getSelectedRow())
        {
            salvarCredito();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE
                && statusGrid != StatusGrid.NAVEGACAO)
        {
            cancelarCredito();
        }
        else if (statusGrid == StatusGrid.NAVEGACAO
                && (evt.getKeyCode() == KeyEvent.VK_DELETE)
                && eddyModelCredito.getRowCount() > 0)
        {
            removerCredito();
        }
        else if (statusGrid == StatusGrid.NAVEGACAO
                && eddyModelCredito.getRowCount() > 0
                && evt.getKeyCode() != KeyEvent.VK_TAB
                && evt.getKeyCode() != KeyEvent.VK_UP
                && evt.getKeyCode() != KeyEvent.VK_DOWN
                && evt.getKeyCode() != KeyEvent.VK_ESCAPE
                && evt.getKeyCode() != KeyEvent.VK_LEFT
                && evt.getKeyCode() != KeyEvent.VK_RIGHT)
        {
            alterarCredito();
        }
    }

    /**
     * Same key map applied to the annulment grid, its state and its edit position.
     */
    private void teclaPressionadaAnular(KeyEvent evt)
    {
        if ((evt.getKeyCode() == KeyEvent.VK_DOWN) && eddyModelAnular.getRowCount() == tblAnular.getSelectedRow() + 1
                && statusGridAnular == StatusGrid.NAVEGACAO)
        {
            inserirAnular(true, false, null);
        }
        else if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP)
                && (statusGridAnular == StatusGrid.INSERCAO || statusGridAnular == StatusGrid.ALTERACAO)
                && posicaoEdicaoAnulacao == tblAnular.getSelectedRow())
        {
            salvarAnular();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE
                && statusGridAnular != StatusGrid.NAVEGACAO)
        {
            cancelarAnular();
        }
        else if (statusGridAnular == StatusGrid.NAVEGACAO
                && (evt.getKeyCode() == KeyEvent.VK_DELETE)
                && eddyModelAnular.getRowCount() > 0)
        {
            removerAnular();
        }
        else if (statusGridAnular == StatusGrid.NAVEGACAO
                && eddyModelAnular.getRowCount() > 0
                && evt.getKeyCode() != KeyEvent.VK_TAB
                && evt.getKeyCode() != KeyEvent.VK_UP
                && evt.getKeyCode() != KeyEvent.VK_DOWN
                && evt.getKeyCode() != KeyEvent.VK_ESCAPE
                && evt.getKeyCode() != KeyEvent.VK_LEFT
                && evt.getKeyCode() != KeyEvent.VK_RIGHT)
        {
            alterarAnular();
        }
    }

    /*
     * Permitir cadastrar o crédito somente se os dados do cabeçalho estão preenchidos.
     */
    private boolean permitirCadastroCredito()
    {
        validaDispAnterior = false;
        if (isInsercao())
        {
            if (salvar())
            {
                validaDecreto();//valida mascara de decreto
                String sql = getSqlInsercao();
                System.out.println("SQL para inserir decreto: " + sql);
                if (!acesso.executarSQL(sql))
                {
                    Util.erro("Falha ao inserir decreto.", acesso.getUltimaMensagem());
                    validaDispAnterior = true;
                    return false;
                }

                aposInserir();
                // The decree number now belongs to a stored key and can no longer change.
                txtDecreto.setEditable(false);
                txtDecreto.setFocusable(false);
                //Novas chaves valor.
                String id_tipo = ((CampoValor) txtOcorrencia.getSelectedItem()).getId();
                String credito_adicional = ((CampoValor) txtTipo.getSelectedItem()).getId();
                String id_lei = ((CampoValor) txtLei.getSelectedItem()).getId();
                // Same order as the key columns; decree and organ are quoted here so they can be
                // concatenated into SQL, while exercise, type, kind and law stay bare.
                chave_valor = new String[]
                        {
                            Util.quotarStr(Util.desmascarar(txtDecreto.getMask(), txtDecreto.getText())),
                            Global.exercicio + "",
                            Util.quotarStr(Global.Orgao.id),
                            id_tipo,
                            credito_adicional,
                            id_lei
                        };
                // Hands the new key to the inherited model, replacing the null key that marked a
                // new record.
                setChaveValor(chave_valor);
                //pode incluir novos itens no grid de credito...
                validaDispAnterior = true;
                return true;
            }
            else
            {
                validaDispAnterior = true;
                return false;
            }
        }
        //caso nao seja necessario inserir eu retorno TRUE.
        validaDispAnterior = true;
        return true;
    }//fim permitirCadastroCredito()

    /**
     * True only when DISPONIBILIDADE_ANTERIOR is 'S' for the ficha in the session's organ and
     * exercise; a null or other value, a missing ficha or an SQL error all give false.
     */
    private boolean fichaDisponibilidadeAnterior(String idFicha)
    {
        boolean disponibilidadeAnterior = false;
        String sql = "SELECT DISPONIBILIDADE_ANTERIOR FROM CONTABIL_FICHA_DESPESA D WHERE D.ID_EXERCICIO = " + Global.exercicio + "\n"
                + " AND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND D.ID_FICHA = " + Util.extrairInteiro(idFicha);
        try
        {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (rs.next())
            {
                return rs.getString("DISPONIBILIDADE_ANTERIOR") == null ? false : rs.getString("DISPONIBILIDADE_ANTERIOR").equals("S");
            }
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
        return disponibilidadeAnterior;
    }

    private void inserirCredito()
    {
        inserirCredito(false);
    }

    /**
     * Appends a row at the end and makes it the edited row, cancelling any open credit edit first.
     * With porData the date is prefilled from the decree: as text for a stored decree, parsed to a
     * Date while inserting.
     */
    private void inserirCredito(boolean porData)
    {
        if (statusGrid != StatusGrid.NAVEGACAO)
        {
            cancelarCredito();
        }
        EddyTableModel.Row row = eddyModelCredito.addRow();
        if (porData)
        {
            if (!isInsercao())
            {
                row.setCellData(2, txtData.getText());
            }
            else
            {
                row.setCellData(2, Util.parseBrStrToDate(txtData.getText()));
            }
        }
        // The new row is last, so its index is count - 1; after two stored credits the edit
        // position becomes 2.
        posicaoEdicaoCredito = eddyModelCredito.getRowCount() - 1;
        eddyModelCredito.fireTableRowsInserted(posicaoEdicaoCredito, posicaoEdicaoCredito);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblCredito.setRowSelectionInterval(posicaoEdicaoCredito, posicaoEdicaoCredito);
        tblCredito.setEditingRow(posicaoEdicaoCredito);
        alterarStatusGridCredito(StatusGrid.INSERCAO);
        edtFicha1.requestFocus();
        tblCredito.requestFocus();
    }

    private void inserirAnular()
    {
        inserirAnular(false, false, null);
    }

    /**
     * Appends an annulment row and makes it the edited row, first cancelling an open annulment
     * edit. With addDados the array must hold date, negative value and parent credit id in that
     * order; the value and date editors are then locked until the grid returns to navigation, so
     * the pair keeps the credit's date and amount.
     */
    private void inserirAnular(boolean porData, boolean addDados, Object[] dados)
    {
        if (statusGridAnular != StatusGrid.NAVEGACAO && posicaoEdicaoAnulacao != -1)
        {
            cancelarAnular();
        }
        /**
         * Inserir dados na linha do grid de anulação.
         */
        EddyTableModel.Row row = eddyModelAnular.addRow();
        if (porData)
        {
            if (!isInsercao())
            {
                row.setCellData(2, txtData.getText());
            }
            else
            {
                row.setCellData(2, Util.parseBrStrToDate(txtData.getText()));
            }
        }

        if (addDados)
        {
            row.setCellData(2, dados[0]);
            row.setCellData(3, Util.parseSqlToBrFloat(dados[1]));
            row.setCellData(4, dados[2]);
            //bloquear campo valor. (Esse valore deve ser o mesmo da inclusao.)
            edtValor2.setEditable(false);
            edtData2.setEditable(false);
        }

        posicaoEdicaoAnulacao = eddyModelAnular.getRowCount() - 1;
        eddyModelAnular.fireTableRowsInserted(posicaoEdicaoAnulacao, posicaoEdicaoAnulacao);
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);
        tblAnular.setRowSelectionInterval(posicaoEdicaoAnulacao, posicaoEdicaoAnulacao);
        tblAnular.setEditingRow(posicaoEdicaoAnulacao);
        alterarStatusGridAnular(StatusGrid.INSERCAO);
        edtFicha2.requestFocus();
        tblAnular.requestFocus();
    }

    /**
     * For occurrence type 3 only, flags the ficha with DISPONIBILIDADE_ANTERIOR = 'S'; other types
     * leave the ficha as it is. Failures are reported but do not stop the caller.
     */
    private void atualizarDisponibilidadeFicha(String id_ficha, int exercicio, String id_orgao)
    {
        int id_tipo = Util.extrairInteiro(((CampoValor) txtOcorrencia.getSelectedItem()).getId());
        if (id_tipo == 3)
        {//se superávit financeiro
            String sql = "UPDATE CONTABIL_FICHA_DESPESA SET DISPONIBILIDADE_ANTERIOR = 'S' WHERE ID_FICHA = " + id_ficha + "\n"
                    + "AND ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            try
            {
                if (!acesso.executarSQL(sql))
                {
                    Util.mensagemAlerta("Erro ao atualizar disponibilidade anterior da ficha!");
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /*
     * Metodo para remover linha em edição no grid de crédito.
     */
    private void cancelarCredito()
    {
        tblCredito.editCellAt(-1, -1);
        if (statusGrid != StatusGrid.ALTERACAO)
        {
            eddyModelCredito.removeRow(posicaoEdicaoCredito);
        }
        else
        {
            EddyTableModel.Row row = eddyModelCredito.getRow(posicaoEdicaoCredito);
            for (int i = 0; i < linhaAntigaCredito.getCellCount(); i++)
            {
                row.setCellData(i, linhaAntigaCredito.getCell(i).getData());
            }
            eddyModelCredito.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModelCredito.fireTableRowsUpdated(posicaoEdicaoCredito, posicaoEdicaoCredito);
        }
        alterarStatusGridCredito(StatusGrid.NAVEGACAO);
    }//fim cancelarCredito()
    /*
     * Metodo para remover linha em edição no grid de anulação.
     */

    private void cancelarAnular()
    {
        if (posicaoEdicaoAnulacao != -1)
        {
            tblAnular.editCellAt(-1, -1);
            if (statusGridAnular != StatusGrid.ALTERACAO)
            {
                eddyModelAnular.removeRow(posicaoEdicaoAnulacao);
            }
            else
            {
                EddyTableModel.Row row = eddyModelAnular.getRow(posicaoEdicaoAnulacao);
                for (int i = 0; i < linhaAntigaDebito.getCellCount(); i++)
                {
                    row.setCellData(i, linhaAntigaDebito.getCell(i).getData());
                }
                eddyModelAnular.fireTableDataChanged();
                row.setRowEditable(false);
                row.setRowForeground(null);
                eddyModelAnular.fireTableRowsUpdated(posicaoEdicaoAnulacao, posicaoEdicaoAnulacao);
            }
        }
        alterarStatusGridAnular(StatusGrid.NAVEGACAO);
    }//fim cancelarAnular()

    /*
     * Metodo para salvar dados no grid de crédito
     * Inserir e Alterar
     */
    private void salvarCredito()
    {
        String dataSemFormat;
        try
        {
            // Commits whatever is being typed; the exception is ignored when no cell is in edit.
            tblCredito.editingStopped(null);
        }
        catch (Exception e)
        {
        }

        // No credit row can be written until the decree it points to exists.
        if (!permitirCadastroCredito())
        {
            return;
        }
        try
        {
            tblCredito.getCellEditor().stopCellEditing();
        }
        catch (Exception ex)
        {
        }
        //Validacoes...
        //Validando o codigo da ficha
        if (comboFicha1.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha!.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        //fim validacao da ficha...
        //Validando o valor informado
        if (Util.parseBrStrToDouble(Util.extrairStr(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 3))) <= 0)
        {
            JOptionPane.showMessageDialog(this, "O valor do crédito deve ser maior que zero.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        //fim validacao valor informado...
        //Validando a data do credito...
        if (!Util.isDate(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 2), Global.gAcesso.getSgbd()))
        {
            Util.mensagemAlerta("Digite uma data!");
            return;
        }
        // Both dates are parsed as day/month/year text; the credit's own month must not be closed.
        Date dt_credito = Util.parseBrStrToDate(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 2).toString());
        Date dt_decreto = Util.parseBrStrToDate(txtData.getText());
        if (Credito.mesEncerrado(acesso.getEddyConexao(), Util.getMes(dt_credito)))
        {
            Util.mensagemAlerta("O mês do crédito está encerrado!");
            return;
        }
        // A credit dated before the decree is refused; the same day passes.
        if (dt_decreto.getTime() > dt_credito.getTime())
        {
            Util.mensagemAlerta("A data do crédito não pode ser anterior a data do decreto!");
            return;
        }
        // A decree on the last day of one month and a credit on the first day of the next pass the
        // order test above but are refused here.
        if (Util.getMes(dt_decreto) != Util.getMes(dt_credito))
        {
            Util.mensagemAlerta("O mês do crédito é diferente do decreto!");
            return;
        }
        if (Util.getAno(dt_decreto) != Util.getAno(dt_credito))
        {
            Util.mensagemAlerta("O ano do crédito é diferente do decreto!");
            return;
        }
        String sql = null, sqlAnulacao = null;
        boolean update = false;
        //Fim validacao data do credito...
        //outros valores necessários para query
        String id_ficha = ((CampoValor) comboFicha1.getSelectedItem()).getId();
        double valor = Util.parseBrStrToDouble(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 3).toString());

        int id_tipo = Util.extrairInteiro(((CampoValor) txtOcorrencia.getSelectedItem()).getId());//tipocred
        // On a type-3 occurrence the credited ficha must already carry the prior-availability
        // flag.
        if (!fichaDisponibilidadeAnterior(id_ficha) && id_tipo == 3)
        {
            Util.mensagemAlerta("Ocorrência Superávit Financeiro, porém ficha não tem o flag de Disponibilidade Anterior marcado!");
            return;
        }
        // When the session uses a supplementation limit, fichas whose expense code does not start
        // with the two digits tested count against it. New total = organ's supplemented total +
        // value, minus the old value first while altering. Example: total 90.000, limit 100.000,
        // old 5.000, new 12.000 gives 97.000 and passes; new 16.000 gives 101.000 and is refused.
        if (Global.usarLimiteSuplementacao)
        {
            sql = "select substring(D.ID_DESPESA from 1 for 2) from CONTABIL_FICHA_DESPESA F\n"
                    + "left join CONTABIL_DESPESA D on D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "where F.ID_FICHA = " + id_ficha + " and F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and F.ID_EXERCICIO = " + Global.exercicio;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The ficha is taken to exist; the first row is read without testing next().
            qry.next();
            if (!qry.getString(1).equals("31"))
            {
                double totalSuplementado = Funcao.getSuplementadoTotalSemPessoal(acesso, Global.Orgao.id, Global.exercicio);
                if (statusGrid == StatusGrid.INSERCAO)
                {
                    totalSuplementado += valor;

                }
                else
                {
                    double vlAntigo = Util.parseBrStrToDouble(linhaAntigaCredito.getCell(3).getData().toString());
                    totalSuplementado -= vlAntigo;
                    totalSuplementado += valor;
                }

                if (totalSuplementado > Global.limiteSuplementacao)
                {
                    Util.mensagemAlerta("O total creditado excedeu o LIMITE DE SUPLEMENTAÇÃO!");
                    return;

                }
            }
        }

        // A key is generated on each pass and written to the ID column before the SQL runs; while
        // altering, the stored key replaces it further down.
        int id_credito = acesso.gerarChave("CONTABIL_CREDITO", "ID_CREDITO", "");
        //atualizando id na linha
        eddyModelCredito.setValueAt(id_credito, posicaoEdicaoCredito, 4);
        // data is the SQL literal used in statements; dataSemFormat keeps the displayed text for
        // the annulment balance check.
        String data = Util.parseSqlDate(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 2), Global.gAcesso.getSgbd());
        dataSemFormat = Util.extrairStr(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 2));
        // Rewrites the value cell in display form so later parses read a uniform format.
        eddyModelCredito.setValueAt(Util.parseSqlToBrFloat(valor), posicaoEdicaoCredito, 3);
        String id_tipocred = ((CampoValor) txtOcorrencia.getSelectedItem()).getId();
        String credito_adicional = ((CampoValor) txtTipo.getSelectedItem()).getId();
        String id_lei = ((CampoValor) txtLei.getSelectedItem()).getId();
        // Checks the header date against the competence and the ficha's active, fixed-spending and
        // special-origin flags; type 0 selects the credit wording.
        if (!podeSalvar(id_ficha, 0))
        {
            return;
        }

        // Insert path: the new row gets its key at its position in the key list, then a paired
        // annulment is opened.
        if (statusGrid == StatusGrid.INSERCAO)
        {
            if (!acesso.getSgbd().equals("sqlserver"))
            {
                sql = "INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA,"
                        + " ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI) "
                        + "VALUES ("
                        + id_credito + ", " + chave_valor[0] + ", " + Global.exercicio
                        + ", " + Util.quotarStr(Global.Orgao.id) + ", " + id_ficha + ", " + valor + ", " + data + ", " + id_tipocred
                        + ", " + credito_adicional + ", " + Util.quotarStr(id_lei) + ")";
            }
            else/*Por padrão o campo id_credito do sqlserver é auto increment */ {
                sql = "INSERT INTO CONTABIL_CREDITO (ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA,"
                        + " ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI) "
                        + "VALUES ("
                        + chave_valor[0] + ", " + Global.exercicio
                        + ", " + Util.quotarStr(Global.Orgao.id) + ", " + id_ficha + ", " + valor + ", " + data + ", " + id_tipocred
                        + ", " + credito_adicional + ", " + Util.quotarStr(id_lei) + ")";
            }
            System.out.println("SQL para inserir credito: " + sql);
            //O excesso ira utilizar o proprio id do credito como parametro. Nao ha chaves extras especificas...
            //Atualizando chaveValor...
            String[] chave = new String[chaveCredito.length];
            chave[0] = id_credito + "";
            chaveValorCredito.add(posicaoEdicaoCredito, chave);

            //Inserir anular automaticamente com parente o valor do credito.
            Object[] dados = new Object[]
            {
                eddyModelCredito.getValueAt(posicaoEdicaoCredito, 2),
                valor * -1d,
                id_credito//parente
            };
            //false = sem data, true = adicionar dados, dados = data, valor e parente.
            inserirAnular(false, true, dados);
            // A type-3 credit marks its ficha as prior availability.
            atualizarDisponibilidadeFicha(id_ficha, Global.exercicio, Global.Orgao.id);
        }
        else if (statusGrid == StatusGrid.ALTERACAO)
        {
            //Atualizando chaveValor...
            String[] chave = (String[]) chaveValorCredito.get(posicaoEdicaoCredito);//chave antiga.
            //Validar limite para edicao. 
            double vlRcmsAberto = Funcao.getVlRcmsAberto(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio, Util.extrairInteiro(id_ficha), null);
            // Any open RCMS value on the ficha blocks the change.
            if (vlRcmsAberto != 0d)
            {
                Util.mensagemAlerta("Saldo da ficha está sendo utilizado em RCMS em aberto e aguardando autorização.");
                return;
            }

            String sql_ = "select VALOR from CONTABIL_CREDITO where ID_CREDITO = " + chave[0];
            double vl_salvo = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql_);//valor salvo.
            // vl_anterior = saved - new. Example: saved 1.000, new 1.300 gives -300, and the check
            // below is called with 300, so the annulment's ficha must have 300 available for its
            // annulment to grow; lowering to 800 gives 200 and a check with -200, which only adds
            // balance.
            vl_anterior = (valor * -1d) + vl_salvo;
            //validar fichas de anulacao.
            String idFichaAnl = "";
            // The first annulment whose parent is this credit supplies the ficha to check; with
            // none found the check is skipped.
            String sqlAnl = "SELECT id_ficha \n"
                    + "from CONTABIL_CREDITO \n"
                    + "WHERE ID_PARENTE = " + chave[0];
            EddyDataSource.Query qryAnl = acesso.newQuery(sqlAnl);
            if (qryAnl.next())
            {
                if (qryAnl.getString(1) != null)
                {
                    idFichaAnl = qryAnl.getString(1);
                }
            }

            if (!idFichaAnl.trim().equals(""))
            {
                if (!fichaComSaldoNaAnulacao(dataSemFormat, vl_anterior * -1d, Util.extrairInteiro(idFichaAnl)))
                {
                    JOptionPane.showMessageDialog(this, "Saldo da ficha: " + idFichaAnl + " informado na anulação é insuficiente para anular!", "Atenção", JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

            // Checks the credited ficha when the date moves forward; see saldoAlteracaoCredito.
            boolean saldo = saldoAlteracaoCredito(Util.extrairInteiro(chave[0]), data, Util.extrairInteiro(id_ficha), valor);
            if (!saldo)
            {
                Util.mensagemAlerta("Não há saldo para alteração nesta data indicada.");
                return;
            }

            // The credit keeps its key; the linked annulment gets the negated value and the same
            // date but keeps its own ficha.
            sql = "UPDATE CONTABIL_CREDITO SET ID_FICHA = " + id_ficha + ", VALOR = " + valor + ", DATA = " + data
                    + " WHERE ID_CREDITO = " + chave[0];
            id_credito = Integer.parseInt(chave[0]);
            chaveValorCredito.set(posicaoEdicaoCredito, chave);
            System.out.println("SQL para alterar crédito: " + sql);
            sqlAnulacao = "UPDATE CONTABIL_CREDITO SET VALOR = " + (valor * -1d) + ", DATA = " + data + " WHERE ID_PARENTE = " + chave[0];
            System.out.println("SQL para alterar anulação: " + sqlAnulacao);
            update = true;
            atualizarDisponibilidadeFicha(id_ficha, Global.exercicio, Global.Orgao.id);
        }
        // A failed statement shows an error and the flow goes on, so totals are recomputed and the
        // row leaves edit.
        if (!acesso.executarSQL(sql))
        {
            Util.erro("Falha ao salvar crédito.", acesso.getUltimaMensagem());
        }
        //update
        if (update && !acesso.executarSQL(sqlAnulacao))
        {
            Util.erro("Falha ao salvar anulação.", acesso.getUltimaMensagem());
        }
        // Excess and surplus occurrences open the detail dialogs for the credit just written,
        // after its SQL has run.
        if (excessoArrecadacao || superavitFinanceiro)
            {
                editarExcesso(id_credito);
            }

        //atualizacao de total
        calcularTotal();
        EddyTableModel.Row row = eddyModelCredito.getRow(posicaoEdicaoCredito);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModelCredito.fireTableRowsUpdated(posicaoEdicaoCredito, posicaoEdicaoCredito);
        // After an alteration both grids are reloaded to show the updated annulment; an insert
        // keeps the row as edited in memory.
        if (statusGrid == StatusGrid.ALTERACAO)
        {
            preencherGridCredito();
        }
        alterarStatusGridCredito(StatusGrid.NAVEGACAO);
    }//fim salvarCredito()

    /**
     * Realizar validação de saldo no dia de alteração.
     */
    private boolean saldoAlteracaoCredito(int idCredito, String dataNaAlteracao, int idFicha, double valorCredito)
    {
        String sql = "select data from contabil_credito where id_credito = " + idCredito;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            //VERIFICAR A DATA DA ALTERAÇÃO COM DATA NA LINHA ANTIGA
            Date dataAnterior = Util.extrairDate(qry.getString("data"), acesso.getSgbd());
            // The SQL date literal carries quotes, removed before parsing.
            Date dataAteracao = Util.extrairDate(dataNaAlteracao.replace("'", ""), acesso.getSgbd());
            //SE DATA ALTERAÇÃO FOR MAIOR QUE A DATA NA LINHA ANTERIOR, EXECUTAR VALIDAÇÃO
            if (!dataAnterior.after(dataAteracao) && !dataAnterior.equals(dataAteracao))
            {
                double[] orcada = Funcao.getOrcadaDespesaContabil(acesso, Global.Orgao.id, Global.exercicio,
                        idFicha, Util.parseSqlDate(dataAteracao, Global.gAcesso.getSgbd()));
                // Adding 0.005 then truncating to two decimals absorbs floating residue: -0.004 +
                // 0.005 = 0.001 becomes 0.00 and passes, 10.004 becomes 10.00, while -0.02 stays
                // below zero and fails.
                double vl_disponivel = Util.truncarValor((orcada[0] - orcada[1] - valorCredito) + 0.005, 2);
                boolean saldo_data = vl_disponivel >= 0;
                orcada = Funcao.getOrcadaDespesaContabilReservaAnual(acesso, Global.Orgao.id, Global.exercicio, idFicha, false);
                vl_disponivel = Util.truncarValor((orcada[0] - orcada[1] - valorCredito) + 0.005, 2);
                boolean saldo_final = vl_disponivel >= 0;

                boolean saldo_compras;
                if (!Global.impedirAnularFichaSemSaldoCompras)
                {
                    saldo_compras = true;
                }
                else
                {
                    orcada = Funcao.getOrcadaDespesaCompra(acesso, Global.Orgao.id, Global.exercicio, idFicha, Util.parseSqlDate(dataAteracao, Global.gAcesso.getSgbd()));
                    double vlRcmsAberto = Funcao.getVlRcmsAberto(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio,
                            idFicha, Util.parseSqlDate(dataNaAlteracao.replace("'", ""), acesso.getSgbd()), false, null);
                    vl_disponivel = Util.truncarValor((orcada[0] - orcada[1] - valorCredito) + 0.005 - vlRcmsAberto, 2);
                    boolean saldo_data_compras = vl_disponivel >= 0;
                    saldo_compras = saldo_data_compras;
                }
                if (!saldo_data || !saldo_final || !saldo_compras)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Realizar validação de saldo para anulação.
     */
    private boolean fichaComSaldoNaAnulacao(String data, double vl_anterior, int id_ficha)
    {
        double[] orcada = Funcao.getOrcadaDespesaContabil(acesso, Global.Orgao.id, Global.exercicio,
                id_ficha, Util.parseSqlDate(data, Global.gAcesso.getSgbd()));
        double vl_disponivel = Util.truncarValor((orcada[0] - orcada[1] - vl_anterior) + 0.005, 2);
        boolean saldo_data = vl_disponivel >= 0;
        orcada = Funcao.getOrcadaDespesaContabilReservaAnual(acesso, Global.Orgao.id, Global.exercicio, id_ficha, false);
        vl_disponivel = Util.truncarValor((orcada[0] - orcada[1] - vl_anterior) + 0.005, 2);
        boolean saldo_final = vl_disponivel >= 0;

        boolean saldo_compras;
        if (!Global.impedirAnularFichaSemSaldoCompras)
        {
            saldo_compras = true;
        }
        else
        {
            // Purchase balance is checked twice, once at the date and once overall; both must
            // hold.
            orcada = Funcao.getOrcadaDespesaCompra(acesso, Global.Orgao.id, Global.exercicio, id_ficha, Util.parseSqlDate(data, Global.gAcesso.getSgbd()));
            vl_disponivel = Util.truncarValor((orcada[0] - orcada[1] - vl_anterior) + 0.005, 2);
            boolean saldo_data_compras = vl_disponivel >= 0;
            orcada = Funcao.getOrcadaDespesaCompra(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio, id_ficha);
            vl_disponivel = Util.truncarValor((orcada[0] - orcada[1] - vl_anterior) + 0.005, 2);
            boolean saldo_final_compras = vl_disponivel >= 0;

            saldo_compras = saldo_data_compras && saldo_final_compras;
        }
        return saldo_data && saldo_final && saldo_compras;
    }

    /**
     * Valida a data de um lançamento de crédito ou anulação. A data informada
     * obrigatoriamente tem que pertencer a competência, em caso contrário não
     * salva.
     */
    private boolean isDataValida()
    {
        Date data;
        try
        {
            data = Util.parseBrStrToDate(txtData.getText());
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);

            return false;
        }
        if (Util.getMes(data) != Global.Competencia.mes)
        {
            JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente "
                    + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);

            return false;
        }
        if (Util.getAno(data) != Global.Competencia.ano)
        {
            JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente "
                    + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);

            return false;
        }
        return true;
    }//fim verificar data do crédito

    /**
     * Antes de salvar realiza as devidas validações: ficha usada no crédito é
     * de gasto fixo? ou tem origem de crédito especial?
     */
    private boolean podeSalvar(String id_ficha, int tipo_credito)
    {
        String sql = "select GASTO_FIXO, TIPO_FICHA, IS_ATIVO from CONTABIL_FICHA_DESPESA "
                + "where ID_FICHA = " + id_ficha + " and ID_EXERCICIO = " + Global.exercicio + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();

        if (!isDataValida())
        {
            return false;
        }
        if (qry.getString("IS_ATIVO") != null)
        {
            if (qry.getString("IS_ATIVO").equals("N"))
            {
                Util.mensagemAlerta("Ficha Inativa!");
                return false;
            }
        }
        if (tipo_credito == 0)
        {//credito
            if (qry.getString(1).equals("S"))
            {
                return Util.confirmado("Ficha de despesa de gasto fixo. Deseja realmente creditar?");
            }
            else if (qry.getString(2).equals("E"))
            {
                return Util.confirmado("Ficha com origem de crédito especial. Deseja realmente creditar?");
            }
        }
        else
        {//anular
            if (qry.getString(1).equals("S"))
            {
                return Util.confirmado("Ficha de despesa de gasto fixo. Deseja realmente anular?");
            }
            else if (qry.getString(2).equals("E"))
            {
                return Util.confirmado("Ficha com origem de crédito especial. Deseja realmente anular?");
            }
        }
        return true;
    }

    /*
     * Metodo para salvar dados no grid de anulação.
     * Inserir e Alterar
     */
    private void salvarAnular()
    {

        try
        {
            tblAnular.editingStopped(null);
        }
        catch (Exception e)
        {
        }

        if (!permitirCadastroCredito())
        {
            return;
        }

        // The ficha is read from column 0 of the selected row; it must hold a number, or parseInt
        // throws.
        int id_ficha_selecionada = Integer.parseInt(Util.extrairStr(eddyModelAnular.getValueAt(tblAnular.getSelectedRow(), 0)));

        // Alteration: vl_anterior = new - saved. Example: saved -1.000, new -1.300 gives -300,
        // checked below as 300 withdrawn from the ficha. Insertion: vl_anterior is the new
        // negative value, so -400 is checked as 400.
        if (statusGridAnular == StatusGrid.ALTERACAO)
        {
            String sql = "select VALOR from CONTABIL_CREDITO where ID_CREDITO = " + ((String[]) chaveValorAnular.get(posicaoEdicaoAnulacao))[0];
            double vl_salvo = acesso.getPrimeiroValorDbl(acesso.getEddyConexao(), sql);//valor salvo.
            vl_anterior = Util.parseBrStrToDouble(Util.extrairStr(eddyModelAnular.getCellAt(posicaoEdicaoAnulacao, 3).getData())) - (vl_salvo);
        }
        else
        {
            vl_anterior = Util.parseBrStrToDouble(Util.extrairStr(eddyModelAnular.getCellAt(posicaoEdicaoAnulacao, 3).getData()));
        }

        try
        {
            tblAnular.getCellEditor().stopCellEditing();
        }
        catch (Exception ex)
        {
        }
        //Validacoes...
        //Validando o codigo da ficha
        if (comboFicha2.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "Selecione uma ficha!.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        //fim validacao da ficha...
        //Validando o valor informado
        if (Util.parseBrStrToDouble(Util.extrairStr(eddyModelAnular.getValueAt(posicaoEdicaoAnulacao, 3))) > 0)
        {
            JOptionPane.showMessageDialog(this, "O valor da anulação deve ser negativo.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        //fim validacao valor informado...

        //Validando a data da anulacao...
        if (!Util.isDate(eddyModelAnular.getValueAt(posicaoEdicaoAnulacao, 2), Global.gAcesso.getSgbd()))
        {
            Util.mensagemAlerta("Digite uma data!");
            return;
        }

        // The balance check runs before the date checks below.
        if (!fichaComSaldoNaAnulacao(eddyModelAnular.getValueAt(posicaoEdicaoAnulacao, 2).toString(), vl_anterior * -1d,
                id_ficha_selecionada))
        {
            JOptionPane.showMessageDialog(this, "Saldo da ficha insuficiente para anular!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }

        //comparando com a data do decreto...
        Date dt_anulacao = Util.parseBrStrToDate(eddyModelAnular.getValueAt(posicaoEdicaoAnulacao, 2).toString());
        Date dt_decreto = Util.parseBrStrToDate(txtData.getText());
        if (Credito.mesEncerrado(acesso.getEddyConexao(), Util.getMes(dt_anulacao)))
        {
            Util.mensagemAlerta("O mês da anulação está encerrado!");
            return;
        }

        // Date not before the decree and in the same year; unlike credits, the month may differ.
        if (dt_decreto.getTime() > dt_anulacao.getTime())
        {
            Util.mensagemAlerta("A data da anulação não pode ser anterior a data do decreto!");
            return;
        }

        if (Util.getAno(dt_decreto) != Util.getAno(dt_anulacao))
        {
            Util.mensagemAlerta("O ano da anulação é diferente do decreto!");
            return;
        }

        //Fim validacao data da anulacao...
        //outros valores necessários para query
        String sql = null, sqlCredito = null;
        boolean update = false;
        // Generated for the key list entry of an inserted row; the INSERT statement does not list
        // ID_CREDITO.
        int id_credito = acesso.gerarChave("CONTABIL_CREDITO", "ID_CREDITO", "");
        String id_ficha = ((CampoValor) comboFicha2.getSelectedItem()).getId();
        String data = Util.parseSqlDate(eddyModelAnular.getValueAt(posicaoEdicaoAnulacao, 2), Global.gAcesso.getSgbd());// data formatada já.
        String id_tipo = ((CampoValor) txtOcorrencia.getSelectedItem()).getId();
        String credito_adicional = ((CampoValor) txtTipo.getSelectedItem()).getId();
        String id_lei = ((CampoValor) txtLei.getSelectedItem()).getId();
        // Parent credit id from column 4; automatically paired rows carry the credit's id here.
        Integer idParente = Util.extrairInteiro(eddyModelAnular.getValueAt(posicaoEdicaoAnulacao, 4));//parente.
        int id_tipo_ = Util.extrairInteiro(((CampoValor) txtOcorrencia.getSelectedItem()).getId());
        if (!fichaDisponibilidadeAnterior(id_ficha)
                && id_tipo_ == 3)
        {
            Util.mensagemAlerta("Ocorrência Superávit Financeiro, porém ficha não tem o flag de Disponibilidade Anterior marcado!");
            return;
        }
        if (!podeSalvar(id_ficha, 1))
        {/*
             * Nesse caso foi enviado o  parametro 1 como tipo anulacao.
         */

            return;
        }

        // Stored in display form so later reads parse it the same way.
        double valor = Util.parseBrStrToDouble(eddyModelAnular.getValueAt(posicaoEdicaoAnulacao, 3).toString());
        eddyModelAnular.setValueAt(Util.parseSqlToBrFloat(valor), posicaoEdicaoAnulacao, 3);
        if (statusGridAnular == StatusGrid.INSERCAO)
        {

            sql = "INSERT INTO CONTABIL_CREDITO (ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA,"
                    + " ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI, ID_PARENTE) "
                    + "VALUES ("
                    + chave_valor[0] + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id)
                    + ", " + id_ficha + ", " + valor + ", "
                    + data + ", " + id_tipo
                    + ", " + credito_adicional + ", " + Util.quotarStr(id_lei) + ", " + idParente + ")";

            System.out.println("SQL para inserir anulacao: " + sql);
            //Atualizando chaveValor...
            String[] chave = new String[chaveAnular.length];
            chave[0] = id_credito + "";
            // Added at the edit position to keep the key list parallel to the grid.
            chaveValorAnular.add(posicaoEdicaoAnulacao, chave);
        }
        else if (statusGridAnular == StatusGrid.ALTERACAO)
        {
            //Atualizando chaveValor...
            String[] chave = (String[]) chaveValorAnular.get(posicaoEdicaoAnulacao);
            sql = "UPDATE CONTABIL_CREDITO SET ID_FICHA = " + id_ficha
                    + ", VALOR = " + valor + ", DATA = "
                    + data + " WHERE ID_CREDITO = " + chave[0];

            // A linked annulment carries its parent credit along: an annulment of -300 sets the
            // parent credit to 300 with the same date.
            if (idParente != null)
            {
                sqlCredito = "UPDATE CONTABIL_CREDITO SET VALOR = " + (valor * -1d) + ", DATA = " + data + " WHERE ID_CREDITO = " + idParente;
                update = true;
            }
            chaveValorAnular.set(posicaoEdicaoAnulacao, chave);
            System.out.println("SQL para alterar anulacao: " + sql);

        }

        if (!acesso.executarSQL(sql))
        {
            Util.erro("Falha ao salvar anulacao.", acesso.getUltimaMensagem());
        }

        //update
        if (update && !acesso.executarSQL(sqlCredito))
        {
            Util.erro("Falha ao salvar anulacao.", acesso.getUltimaMensagem());
        }
        //atualizacao de total
        calcularTotal();
        EddyTableModel.Row row = eddyModelAnular.getRow(posicaoEdicaoAnulacao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModelAnular.fireTableRowsUpdated(posicaoEdicaoAnulacao, posicaoEdicaoAnulacao);
        // Alteration reloads both grids so the parent credit shows its new value.
        if (statusGridAnular == StatusGrid.ALTERACAO)
        {
            preencherGridCredito();
        }
        alterarStatusGridAnular(StatusGrid.NAVEGACAO);
    }//Fim salvarAnular()

    /*
     * Metodo ultilizado para alterar dados selecionados no crédito
     */
    private void alterarCredito()
    {
        if (tblCredito.getSelectedRow() != -1)
        {
            EddyTableModel.Row row = eddyModelCredito.getRow(posicaoEdicaoCredito = tblCredito.getSelectedRow());
            Date dt_credito = Util.parseBrStrToDate(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 2).toString());
            if (Credito.mesEncerrado(acesso.getEddyConexao(), Util.getMes(dt_credito)))
            {
                Util.mensagemAlerta("O mês do crédito está encerrado!");
                return;
            }
            //copiando o que esta no grid para a linha
            linhaAntigaCredito = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++)
            {
                linhaAntigaCredito.setCellData(i, row.getCell(i).getData());
            }
            // aqui a chave sobre a alteração.
            String[] chave = (String[]) chaveValorCredito.get(posicaoEdicaoCredito);
            //preenchendo o combo com dados atuais.
            Util.selecionarItemCombo(Util.extrairStr(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 0)), comboFicha1);
            edtFicha1.setText(Util.extrairStr(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 0)));
            edtValor1.setText(Util.extrairStr(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 3)));//coluna valor.
            // vl_anterior takes the displayed value; salvarCredito overwrites it with its own
            // difference.
            vl_anterior = Util.parseBrStrToDouble(((String) eddyModelCredito.getValueAt(posicaoEdicaoCredito, 3)));//valor visual.
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblCredito.setEditingRow(posicaoEdicaoCredito);
            alterarStatusGridCredito(StatusGrid.ALTERACAO);
            //focar no grid
            tblCredito.requestFocus();
        }
        else
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }//Fim alterarCredito()

    /*
     * Metodo ultilizado para alterar dados selecioandos na anulação
     */
    private void alterarAnular()
    {
        if (tblAnular.getSelectedRow() != -1)
        {
            EddyTableModel.Row row = eddyModelAnular.getRow(posicaoEdicaoAnulacao = tblAnular.getSelectedRow());
            Date dt_anulacao = Util.parseBrStrToDate(eddyModelAnular.getValueAt(posicaoEdicaoAnulacao, 2).toString());
            if (Credito.mesEncerrado(acesso.getEddyConexao(), Util.getMes(dt_anulacao)))
            {
                Util.mensagemAlerta("O mês da anulação está encerrado!");
                return;
            }
            //copiando o que esta no grid para a linha
            linhaAntigaDebito = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++)
            {
                linhaAntigaDebito.setCellData(i, row.getCell(i).getData());
            }
            // aqui a chave sobre a alteração.
            String[] chave = (String[]) chaveValorAnular.get(posicaoEdicaoAnulacao);
            //preenchendo o combo com dados atuais.
            Util.selecionarItemCombo(Util.extrairStr(eddyModelAnular.getValueAt(posicaoEdicaoAnulacao, 0)), comboFicha2);
            edtFicha1.setText(Util.extrairStr(eddyModelAnular.getValueAt(posicaoEdicaoAnulacao, 0)));
            edtValor1.setText(Util.extrairStr(eddyModelAnular.getValueAt(posicaoEdicaoAnulacao, 3)));//coluna valor.
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            tblAnular.setEditingRow(posicaoEdicaoAnulacao);
            alterarStatusGridAnular(StatusGrid.ALTERACAO);
            //focar no grid
            tblAnular.requestFocus();
        }
        else
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }//fim alterarAnular()

    /*
     * Metodo ultilizado par remover dados selecionados no crédito
     */
    private void removerCredito()
    {
        if (tblCredito.getSelectedRow() == -1)
        {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }

        int id_ficha_selecionada = Integer.parseInt(Util.extrairStr(tblCredito.getValueAt(tblCredito.getSelectedRow(), 0)));
        //valida o status grid
        if (statusGrid != StatusGrid.INSERCAO
                && statusGrid != StatusGrid.ALTERACAO)
        {
            // The selected row becomes the edit position; the stored row's date, organ and
            // exercise come from the database, not the grid.
            String[] chave = (String[]) chaveValorCredito.get(posicaoEdicaoCredito = tblCredito.getSelectedRow());

            String sql = "select DATA, ID_ORGAO, ID_EXERCICIO, ID_FICHA from CONTABIL_CREDITO where ID_CREDITO = " + chave[0];
            int mes = Util.getMes(Util.extrairDate(acesso.getVector(sql).get(0)[0], acesso.getSgbd()));
            String orgao = Util.extrairStr(acesso.getVector(sql).get(0)[1]);
            int exercicio = Util.extrairInteiro(acesso.getVector(sql).get(0)[2]);

            if (Credito.mesEncerrado(acesso.getEddyConexao(), mes))
            {
                Util.mensagemAlerta("O mês do crédito está encerrado!");
                return;
            }

            String[] opcoes = new String[]
            {
                "Sim", "Não"
            };
            // Option 0 is Sim; choosing Não or closing the dialog returns without change.
            if (JOptionPane.showOptionDialog(
                    this,
                    "Deseja remover o item selecionado?",
                    "Confirmação",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opcoes,
                    opcoes[0]) != 0)
            {
                return;
            }

            double valor = Util.parseBrStrToDouble(eddyModelCredito.getValueAt(tblCredito.getSelectedRow(), 3).toString());
            String data = Util.parseSqlDate(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 2), Global.gAcesso.getSgbd());
            //validar limite para remocao.
            double vlRcmsAberto = Funcao.getVlRcmsAberto(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio, Util.extrairInteiro(id_ficha_selecionada), null);
            if (vlRcmsAberto != 0d)
            {
                Util.mensagemAlerta("Saldo da ficha está sendo utilizado em RCMS em aberto e aguardando autorização.");
                return;
            }
            // Removing the credit withdraws its full value from the ficha, so that value is what
            // must stay available.
            if (!fichaComSaldoNaAnulacao(eddyModelCredito.getValueAt(posicaoEdicaoCredito, 2).toString(), valor, id_ficha_selecionada))
            {
                Util.mensagemAlerta("Operação cancelada: a ficha ficaria sem saldo, caso o crédito fosse removido.");
                return;
            }

            // Decree and law are rebuilt from the displayed text by dropping the slash, so
            // 12345/6789 becomes 123456789.
            sql = "DELETE FROM CONTABIL_PREVISAO_DESPESA\n"
                    + "WHERE ID_FICHA = " + id_ficha_selecionada + "\n"
                    + "AND TIPO_PREVISAO = 'FOD'\n"
                    + "AND ID_DECRETO = " + txtDecreto.getText().replace("/", "") + "\n"
                    + "AND ID_LEI = " + txtLei.getSelectedItem().toString().replace("/", "") + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            System.out.println("SQL para remover previsão despesa: \n" + sql);
            if (!acesso.executarSQL(sql))
            {
                Util.erro("Falha ao remover previsão despesa.", acesso.getUltimaMensagem());
            }

            sql = "DELETE FROM CONTABIL_PREVISAO_RECEITA\n"
                    + "WHERE ID_FICHA = " + id_ficha_selecionada + "\n"
                    + "AND TIPO_PREVISAO = 'PIR'\n"
                    + "AND ID_DECRETO = " + txtDecreto.getText().replace("/", "") + "\n"
                    + "AND ID_LEI = " + txtLei.getSelectedItem().toString().replace("/", "") + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            System.out.println("SQL para remover previsão despesa: \n" + sql);
            if (!acesso.executarSQL(sql))
            {
                Util.erro("Falha ao remover previsão despesa.", acesso.getUltimaMensagem());
            }

            // Excess rows are matched by credit id plus the stored row's exercise and organ.
            sql = "DELETE FROM CONTABIL_EXCESSO WHERE ID_CREDITO = " + chave[0] + "\n"
                    + "AND ID_EXERCICIO = " + exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(orgao);
            System.out.println("SQL para remover excesso: " + sql);
            if (!acesso.executarSQL(sql))
            {
                Util.erro("Falha ao remover excesso.", acesso.getUltimaMensagem());
            }

            sql = "DELETE FROM CONTABIL_CREDITO WHERE ID_CREDITO = " + chave[0];
            System.out.println("SQL para remover credito: " + sql);
            // count(*) returns one row even when zero, so the delete of linked annulments is
            // always issued; with no children it removes nothing.
            String sqlAnulacao = "SELECT count(*) ID_FICHA FROM CONTABIL_CREDITO WHERE ID_PARENTE = " + chave[0];
            String delete = null;
            EddyDataSource.Query qry = acesso.newQuery(sqlAnulacao);
            if (qry.next())
            {
                delete = "DELETE FROM CONTABIL_CREDITO WHERE ID_PARENTE = " + chave[0];
            }

            // The credit goes first, then its linked annulments.
            if (!acesso.executarSQL(sql))
            {
                Util.erro("Falha ao remover credito.", acesso.getUltimaMensagem());
            }
            if (delete != null)
            {
                if (!acesso.executarSQL(delete))
                {
                    Util.erro("Falha ao remover anulação vinculada ao credito.", acesso.getUltimaMensagem());
                }
            }
            calcularTotal();
            tblCredito.editCellAt(-1, -1);
            // The state is navigation here, so the row is removed; the reload below resyncs both
            // grids and key lists.
            if (statusGrid != StatusGrid.ALTERACAO)
            {
                eddyModelCredito.removeRow(posicaoEdicaoCredito);
            }
            else
            {
                EddyTableModel.Row row = eddyModelCredito.getRow(posicaoEdicaoCredito);
                for (int i = 0; i < linhaAntigaCredito.getCellCount(); i++)
                {
                    row.setCellData(i, linhaAntigaCredito.getCell(i).getData());
                }
                eddyModelCredito.fireTableDataChanged();
                row.setRowEditable(false);
                row.setRowForeground(null);
                eddyModelCredito.fireTableRowsUpdated(posicaoEdicaoCredito, posicaoEdicaoCredito);
            }
            preencherGridCredito();
            alterarStatusGridCredito(StatusGrid.NAVEGACAO);
        }
    }//fim removerCredito()

    /*
     * Metodo ultilizado para remover dados selecionados na anulação. 
     */
    private void removerAnular()
    {
        if (tblAnular.getSelectedRow() == -1)
        {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }

        if (statusGridAnular != StatusGrid.INSERCAO
                && statusGridAnular != StatusGrid.ALTERACAO)
        {
            String[] chave = (String[]) chaveValorAnular.get(posicaoEdicaoAnulacao = tblAnular.getSelectedRow());
            // Date and parent come from the stored row; a closed month stops everything before
            // confirmation.
            String sql = "select DATA, ID_PARENTE from CONTABIL_CREDITO where ID_CREDITO = " + chave[0];
            int mes = Util.getMes(Util.extrairDate(acesso.getVector(sql).get(0)[0], acesso.getSgbd()));
            if (Credito.mesEncerrado(acesso.getEddyConexao(), mes))
            {
                Util.mensagemAlerta("O mês da anulação está encerrado!");
                return;
            }

            Integer idParente = Util.extrairInteiro(acesso.getVector(sql).get(0)[1]);
            String[] opcoes = new String[]
            {
                "Sim", "Não"
            };
            if (JOptionPane.showOptionDialog(
                    this,
                    "Deseja remover o item selecionado?",
                    "Confirmação",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opcoes,
                    opcoes[0]) != 0)
            {
                return;
            }

            sql = "DELETE FROM CONTABIL_CREDITO WHERE ID_CREDITO = " + chave[0];
            System.out.println("SQL para remover anulacao: " + sql);
            // The key is removed from the list only when the delete succeeded, keeping list and
            // stored rows in step.
            if (acesso.executarSQL(sql))
            {
                //Removendo chaveValor da remoção...
                chaveValorAnular.remove(posicaoEdicaoAnulacao);
                calcularTotal();
            }
            else
            {
                Util.erro("Falha ao remover anular.", acesso.getUltimaMensagem());
            }

            //remoção do parente...
            if (idParente != null)
            {
                sql = "DELETE FROM CONTABIL_CREDITO WHERE ID_CREDITO = " + idParente;
                System.out.println("SQL para remover anulacao: " + sql);
                if (acesso.executarSQL(sql))
                {
                    calcularTotal();
                }
                else
                {
                    Util.erro("Falha ao remover credito vinculado a anulação.", acesso.getUltimaMensagem());
                }
            }
            //atualiza o total.
            calcularTotal();
        }
        // Local cleanup, then a reload that rebuilds both grids from the database.
        tblAnular.editCellAt(-1, -1);
        if (statusGridAnular != StatusGrid.ALTERACAO)
        {
            eddyModelAnular.removeRow(posicaoEdicaoAnulacao);
        }
        else
        {
            EddyTableModel.Row row = eddyModelAnular.getRow(posicaoEdicaoAnulacao);
            for (int i = 0; i < linhaAntigaDebito.getCellCount(); i++)
            {
                row.setCellData(i, linhaAntigaDebito.getCell(i).getData());
            }
            eddyModelAnular.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModelAnular.fireTableRowsUpdated(posicaoEdicaoAnulacao, posicaoEdicaoAnulacao);
        }
        preencherGridCredito();
        alterarStatusGridAnular(StatusGrid.NAVEGACAO);
    }//fim removerAnular()

    /*
     * Metodo por conta do JFormBuilder...
     * 
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jPanel2 = new JPanel();
        jLabel2 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtOcorrencia = new JComboBox<>();
        jLabel4 = new JLabel();
        txtLei = new JComboBox<>();
        jLabel5 = new JLabel();
        txtTipo = new JComboBox<>();
        jLabel7 = new JLabel();
        txtDecreto = new EddyFormattedTextField();
        jLabel8 = new JLabel();
        txtPublicacao = new EddyFormattedTextField();
        jPanel4 = new JPanel();
        scrlAnular = new JScrollPane();
        tblMain1 = new JTable();
        jPanel5 = new JPanel();
        jLabel9 = new JLabel();
        lblInserirAnular = new EddyLinkLabel();
        lblAlterarAnular = new EddyLinkLabel();
        lblSalvarAnular = new EddyLinkLabel();
        lblCancelarAnular = new EddyLinkLabel();
        lblRemoverAnular = new EddyLinkLabel();
        lblAjusteCredito = new EddyLinkLabel();
        scrlCredito = new JScrollPane();
        tblMain = new JTable();
        txtTotal1 = new EddyNumericField();
        jLabel31 = new JLabel();
        jLabel10 = new JLabel();
        jPanel3 = new JPanel();
        jLabel6 = new JLabel();
        lblInserirCredito = new EddyLinkLabel();
        lblAlterarCredito = new EddyLinkLabel();
        lblSalvarCredito = new EddyLinkLabel();
        lblCancelarCredito = new EddyLinkLabel();
        lblRemoverCredito = new EddyLinkLabel();
        txtTotal2 = new EddyNumericField();
        jLabel32 = new JLabel();
        jScrollPane2 = new JScrollPane();
        txtJustificativa = new JTextArea();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setOpaque(false);

        jLabel2.setFont(new Font("Dialog", 1, 11));
        jLabel2.setText("Data:");

        txtData.setFont(new Font("Dialog", 1, 11));
        // Day/month/year mask; txtData is parsed with the Brazilian date parser throughout.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");

        jLabel3.setFont(new Font("Dialog", 1, 11));
        jLabel3.setText("Tipo crédito:");

        txtOcorrencia.setBackground(new Color(255, 255, 251));
        txtOcorrencia.setFont(new Font("Dialog", 1, 11));
        txtOcorrencia.setName("ID_TIPOCRED");
        // Routes occurrence changes to txtOcorrenciaActionPerformed, which ignores them while
        // iniciando is true.
        txtOcorrencia.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent evt)
            {
                txtOcorrenciaActionPerformed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 1, 11));
        jLabel4.setText("Lei:");

        txtLei.setBackground(new Color(255, 255, 251));
        txtLei.setFont(new Font("Dialog", 1, 11));
        txtLei.setName("ID_LEI");

        jLabel5.setFont(new Font("Dialog", 1, 11));
        jLabel5.setText("Decreto:");

        txtTipo.setBackground(new Color(255, 255, 251));
        txtTipo.setFont(new Font("Dialog", 1, 11));
        txtTipo.setName("CREDITO_ADICIONAL");

        jLabel7.setFont(new Font("Dialog", 1, 11));
        jLabel7.setText("Ocorrência:");

        txtDecreto.setFont(new Font("Dialog", 1, 11));
        // Default five-digit decree mask; validaDecreto and the constructor may replace it.
        txtDecreto.setMask("#####/####");
        txtDecreto.setName("ID_DECRETO");

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setText("Data de publicação:");

        txtPublicacao.setFont(new Font("Dialog", 1, 11));
        txtPublicacao.setMask("##/##/####");
        txtPublicacao.setName("DT_PUBLICACAO");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(5, 5, 5)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel2, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel3))
                        .add(49, 49, 49)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel2Layout.createSequentialGroup()
                                .add(txtData, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel5)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDecreto, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel4)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(txtLei, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(txtTipo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .add(jPanel2Layout.createSequentialGroup()
                    .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabel8, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel7))
                    .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel2Layout.createSequentialGroup()
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtPublicacao, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                            .add(0, 0, Short.MAX_VALUE))
                        .add(jPanel2Layout.createSequentialGroup()
                            .add(10, 10, 10)
                            .add(txtOcorrencia, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout
                .createSequentialGroup()
                .add(16, 16, 16)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(txtDecreto, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtLei, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .add(11, 11, 11)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(7, 7, 7)
                        .add(jLabel3))
                    .add(txtTipo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(18, 18, 18)
                        .add(jLabel7))
                    .add(jPanel2Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(txtOcorrencia, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(txtPublicacao, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel4.setBackground(new Color(255, 255, 255));

        tblMain1.setFont(new Font("Dialog", 0, 11));
        tblMain1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Placeholder; iniciarTabelas sets tblAnular as this pane's view.
        scrlAnular.setViewportView(tblMain1);

        jPanel5.setBackground(new Color(204, 204, 204));

        jLabel9.setBackground(new Color(204, 204, 204));
        jLabel9.setFont(new Font("Dialog", 1, 11));
        jLabel9.setForeground(new Color(153, 0, 0));
        jLabel9.setText("ANULAÇÕES");
        jLabel9.setOpaque(true);

        lblInserirAnular.setBackground(new Color(255, 255, 255));
        lblInserirAnular.setHorizontalAlignment(SwingConstants.CENTER);
        lblInserirAnular.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/incluir_16.png")));
        lblInserirAnular.setToolTipText("Incluir");
        lblInserirAnular.setName("");
        lblInserirAnular.setOpaque(false);
        lblInserirAnular.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
                lblInserirAnularMouseClicked(evt);
            }
        });

        lblAlterarAnular.setBackground(new Color(255, 255, 255));
        lblAlterarAnular.setHorizontalAlignment(SwingConstants.CENTER);
        lblAlterarAnular.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/alterar_16.png")));
        lblAlterarAnular.setToolTipText("Alterar");
        lblAlterarAnular.setName("");
        lblAlterarAnular.setOpaque(false);
        lblAlterarAnular.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
                lblAlterarAnularMouseClicked(evt);
            }
        });

        lblSalvarAnular.setBackground(new Color(255, 255, 255));
        lblSalvarAnular.setHorizontalAlignment(SwingConstants.CENTER);
        lblSalvarAnular.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/salvar_16.png")));
        lblSalvarAnular.setToolTipText("Salvar");
        lblSalvarAnular.setName("");
        lblSalvarAnular.setOpaque(false);
        lblSalvarAnular.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
                lblSalvarAnularMouseClicked(evt);
            }
        });

        lblCancelarAnular.setBackground(new Color(255, 255, 255));
        lblCancelarAnular.setHorizontalAlignment(SwingConstants.CENTER);
        lblCancelarAnular.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/cancelar_16.png")));
        lblCancelarAnular.setToolTipText("Cancelar");
        lblCancelarAnular.setName("");
        lblCancelarAnular.setOpaque(false);
        lblCancelarAnular.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
                lblCancelarAnularMouseClicked(evt);
            }
        });

        lblRemoverAnular.setBackground(new Color(255, 255, 255));
        lblRemoverAnular.setHorizontalAlignment(SwingConstants.CENTER);
        lblRemoverAnular.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/excluir_16.png")));
        lblRemoverAnular.setToolTipText("Remover");
        lblRemoverAnular.setName("");
        lblRemoverAnular.setOpaque(false);
        lblRemoverAnular.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
                lblRemoverAnularMouseClicked(evt);
            }
        });

        // Opens the adjustment dialog for this decree; the constructor enables it only for a
        // stored decree.
        lblAjusteCredito.setBackground(new Color(255, 255, 255));
        lblAjusteCredito.setHorizontalAlignment(SwingConstants.CENTER);
        lblAjusteCredito.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/save_new.png")));
        lblAjusteCredito.setToolTipText("Incluir");
        lblAjusteCredito.setName("");
        lblAjusteCredito.setOpaque(false);
        lblAjusteCredito.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
                lblAjusteCreditoMouseClicked(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(lblAjusteCredito, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblInserirAnular, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(lblAlterarAnular, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(lblSalvarAnular, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(lblCancelarAnular, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(lblRemoverAnular, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel9, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
            .add(lblInserirAnular, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
            .add(lblAlterarAnular, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
            .add(lblSalvarAnular, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
            .add(lblCancelarAnular, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
            .add(lblRemoverAnular, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
            .add(lblAjusteCredito, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
        );

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(scrlAnular, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlAnular, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE))
        );

        tblMain.setFont(new Font("Dialog", 0, 11));
        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Placeholder; iniciarTabelas sets tblCredito as this pane's view.
        scrlCredito.setViewportView(tblMain);

        // Read-only credit total set by calcularTotal; btnSalvarFecharActionPerformed compares its
        // text with 0,00.
        txtTotal1.setEditable(false);
        txtTotal1.setForeground(new Color(0, 0, 204));
        txtTotal1.setFocusable(false);
        txtTotal1.setFont(new Font("Dialog", 1, 12));
        txtTotal1.setName("");

        jLabel31.setFont(new Font("Dialog", 1, 11));
        jLabel31.setForeground(new Color(0, 0, 204));
        jLabel31.setText("Total:");

        jLabel10.setFont(new Font("Dialog", 1, 11));
        jLabel10.setText("Justificativa:");

        jPanel3.setBackground(new Color(204, 204, 204));

        jLabel6.setBackground(new Color(204, 204, 204));
        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setForeground(new Color(0, 51, 204));
        jLabel6.setText("CRÉDITOS");
        jLabel6.setOpaque(true);

        lblInserirCredito.setBackground(new Color(255, 255, 255));
        lblInserirCredito.setHorizontalAlignment(SwingConstants.CENTER);
        lblInserirCredito.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/incluir_16.png")));
        lblInserirCredito.setToolTipText("Incluir");
        lblInserirCredito.setName("");
        lblInserirCredito.setOpaque(false);
        lblInserirCredito.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
                lblInserirCreditoMouseClicked(evt);
            }
        });

        lblAlterarCredito.setBackground(new Color(255, 255, 255));
        lblAlterarCredito.setHorizontalAlignment(SwingConstants.CENTER);
        lblAlterarCredito.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/alterar_16.png")));
        lblAlterarCredito.setToolTipText("Alterar");
        lblAlterarCredito.setName("");
        lblAlterarCredito.setOpaque(false);
        lblAlterarCredito.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
                lblAlterarCreditoMouseClicked(evt);
            }
        });

        lblSalvarCredito.setBackground(new Color(255, 255, 255));
        lblSalvarCredito.setHorizontalAlignment(SwingConstants.CENTER);
        lblSalvarCredito.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/salvar_16.png")));
        lblSalvarCredito.setToolTipText("Salvar");
        lblSalvarCredito.setName("");
        lblSalvarCredito.setOpaque(false);
        lblSalvarCredito.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
                lblSalvarCreditoMouseClicked(evt);
            }
        });

        lblCancelarCredito.setBackground(new Color(255, 255, 255));
        lblCancelarCredito.setHorizontalAlignment(SwingConstants.CENTER);
        lblCancelarCredito.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/cancelar_16.png")));
        lblCancelarCredito.setToolTipText("Cancelar");
        lblCancelarCredito.setName("");
        lblCancelarCredito.setOpaque(false);
        lblCancelarCredito.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
                lblCancelarCreditoMouseClicked(evt);
            }
        });

        lblRemoverCredito.setBackground(new Color(255, 255, 255));
        lblRemoverCredito.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/excluir_16.png")));
        lblRemoverCredito.setToolTipText("Remover");
        lblRemoverCredito.setName("");
        lblRemoverCredito.setOpaque(false);
        lblRemoverCredito.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
                lblRemoverCreditoMouseClicked(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel6)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(lblInserirCredito, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(lblAlterarCredito, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(lblSalvarCredito, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(lblCancelarCredito, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(lblRemoverCredito, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
            .add(lblInserirCredito, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
            .add(lblAlterarCredito, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
            .add(lblSalvarCredito, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
            .add(lblCancelarCredito, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
            .add(lblRemoverCredito, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
        );

        // Read-only annulment total, shown in red and set by calcularTotal.
        txtTotal2.setEditable(false);
        txtTotal2.setForeground(new Color(204, 0, 0));
        txtTotal2.setFocusable(false);
        txtTotal2.setFont(new Font("Dialog", 1, 12));
        txtTotal2.setName("");

        jLabel32.setFont(new Font("Dialog", 1, 11));
        jLabel32.setForeground(new Color(204, 0, 0));
        jLabel32.setText("Total:");

        txtJustificativa.setColumns(20);
        txtJustificativa.setFont(new Font("Monospaced", 0, 11));
        txtJustificativa.setRows(5);
        // Named after the OBSERVACAO column; salvar requires at least five characters here.
        txtJustificativa.setName("OBSERVACAO");
        jScrollPane2.setViewportView(txtJustificativa);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(jLabel31)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(txtTotal1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.LEADING, scrlCredito, GroupLayout.DEFAULT_SIZE, 518, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(6, 6, 6)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel10)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jScrollPane2)))
                .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(0, 0, Short.MAX_VALUE)
                .add(jLabel32)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(txtTotal2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel10)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(scrlCredito, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                    .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtTotal2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel32)
                    .add(txtTotal1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel31))
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // Salvar & Fechar, Cancelar and Salvar & Novo each route to their own handler below.
        btnSalvarFechar.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent evt)
            {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 153, 51));
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent evt)
            {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(
        		this.getClass().getResource("/img/ajuda_16.png")));
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent evt)
            {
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
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 521, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(GroupLayout.TRAILING, jSeparator5)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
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
    }//GEN-END:initComponents

    /**
     * Each link-label handler forwards straight to the grid operation of the same name.
     */
    private void lblRemoverCreditoMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblRemoverCreditoMouseClicked
    {//GEN-HEADEREND:event_lblRemoverCreditoMouseClicked
        removerCredito();
    }//GEN-LAST:event_lblRemoverCreditoMouseClicked

    private void lblCancelarCreditoMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblCancelarCreditoMouseClicked
    {//GEN-HEADEREND:event_lblCancelarCreditoMouseClicked
        cancelarCredito();
    }//GEN-LAST:event_lblCancelarCreditoMouseClicked

    private void lblSalvarCreditoMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblSalvarCreditoMouseClicked
    {//GEN-HEADEREND:event_lblSalvarCreditoMouseClicked
        salvarCredito();
    }//GEN-LAST:event_lblSalvarCreditoMouseClicked

    private void lblAlterarCreditoMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblAlterarCreditoMouseClicked
    {//GEN-HEADEREND:event_lblAlterarCreditoMouseClicked
        alterarCredito();
    }//GEN-LAST:event_lblAlterarCreditoMouseClicked

    private void lblInserirCreditoMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblInserirCreditoMouseClicked
    {//GEN-HEADEREND:event_lblInserirCreditoMouseClicked
        inserirCredito();
    }//GEN-LAST:event_lblInserirCreditoMouseClicked

    /**
     * Saves the header through aplicar and, on success, clears the screen for another decree; on
     * failure shows the inherited error message when there is one.
     */
    private void btnIncluirActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnIncluirActionPerformed
    {//GEN-HEADEREND:event_btnIncluirActionPerformed
        if (aplicar())
        {
            novoRegistro();
        }
        else if (getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * Closes only when the pairing rule holds; rows already saved stay saved, since each grid save
     * writes at once.
     */
    private void btnCancelarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
        if (validarDisponibilidadeAnterior())
        {
            fechar();
        }
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Closes after a full save. Refused while either grid has an unsaved row or when both totals
     * read 0,00; after a successful aplicar it checks the month's forecast balances, which may
     * open the adjustment dialog before closing.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSalvarFecharActionPerformed
    {//GEN-HEADEREND:event_btnSalvarFecharActionPerformed
        //validacao do status grid para saber se tem itens em edicao...
        if (statusGrid != StatusGrid.NAVEGACAO)
        {
            Util.mensagemAlerta("Existem créditos sem salvar! ");
            return;
        }

        if (statusGridAnular != StatusGrid.NAVEGACAO)
        {
            Util.mensagemAlerta("Existem anulações sem salvar! ");
            return;
        }
        if (txtTotal1.getText().equals("0,00") && txtTotal2.getText().equals("0,00"))
        {
            Util.mensagemAlerta("Créditos e Anulações estão zerados!");
            return;
        }
        if (aplicar())
        {
            verificarSaldoRecursoDespesa();
            fechar();
        }
        else if (getUltimaMsgErro() != null)
        {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Runs the adjustment screen's balance query for the competence month, organ and exercise,
     * limited to 'FOD' forecasts of species 'I'. A row's balance is initial fixing + decree
     * credits + decree annulments; the first negative one opens the adjustment dialog. Example:
     * 1.000 + 200 + (-1.500) = -300 opens it.
     */
    private void verificarSaldoRecursoDespesa()
    {
        boolean saldoNegativo = false;
        AjusteCreditoAdicional ajusteCredito = new AjusteCreditoAdicional();
        String where = "\n  WHERE PD.MES = " + Global.Competencia.mes + ""
                + "\n  AND PD.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\n  AND PD.ID_EXERCICIO = " + Global.exercicio
                + "\n  AND PD.TIPO_PREVISAO = 'FOD'"
                + "\n  AND PD.ESPECIE = 'I'";

        String sqlSaldo = ajusteCredito.getGrid_sqlSaldo() + where + ajusteCredito.getOrderBy();
        EddyDataSource.Query qry = acesso.newQuery(sqlSaldo);
        while (qry.next())
        {
            double saldo = qry.getDouble("FIX_INICIAL")
                    + qry.getDouble("CREDITOS_DECRETO")
                    + qry.getDouble("ANULACAO_DECRETO");

            if (saldo < 0)
            {
                saldoNegativo = true;
                break;
            }
        }

        if (saldoNegativo)
        {
            ajusteCredito();
        }
    }

    private void labAjuda1MouseClicked(MouseEvent evt)//GEN-FIRST:event_labAjuda1MouseClicked
    {//GEN-HEADEREND:event_labAjuda1MouseClicked
        // Opens the help page for this screen.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Contabilidade/Cadastro de Crédito");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void lblRemoverAnularMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblRemoverAnularMouseClicked
    {//GEN-HEADEREND:event_lblRemoverAnularMouseClicked
        removerAnular();
    }//GEN-LAST:event_lblRemoverAnularMouseClicked

    private void lblCancelarAnularMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblCancelarAnularMouseClicked
    {//GEN-HEADEREND:event_lblCancelarAnularMouseClicked
        cancelarAnular();
    }//GEN-LAST:event_lblCancelarAnularMouseClicked

    private void lblSalvarAnularMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblSalvarAnularMouseClicked
    {//GEN-HEADEREND:event_lblSalvarAnularMouseClicked
        salvarAnular();
    }//GEN-LAST:event_lblSalvarAnularMouseClicked

    private void lblAlterarAnularMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblAlterarAnularMouseClicked
    {//GEN-HEADEREND:event_lblAlterarAnularMouseClicked
        alterarAnular();
    }//GEN-LAST:event_lblAlterarAnularMouseClicked

    private void lblInserirAnularMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblInserirAnularMouseClicked
    {//GEN-HEADEREND:event_lblInserirAnularMouseClicked
        inserirAnular();
    }//GEN-LAST:event_lblInserirAnularMouseClicked


    /**
     * Reacts to a user change of occurrence: recomputes the flags; for excess or surplus it
     * cancels an open annulment edit and disables annulment insertion, otherwise re-enables it.
     * Ignored during construction and with no selection.
     */
    private void txtOcorrenciaActionPerformed(ActionEvent evt)//GEN-FIRST:event_txtOcorrenciaActionPerformed
    {//GEN-HEADEREND:event_txtOcorrenciaActionPerformed
        if (!iniciando)
        {
            CampoValor id_tipocred = (CampoValor) txtOcorrencia.getSelectedItem();
            if (id_tipocred != null)
            {
                definicirOcorrenciaExcessoArrecadacao();
                if (excessoArrecadacao || superavitFinanceiro)
                {
                    if (statusGridAnular != StatusGrid.NAVEGACAO)
                    {
                        cancelarAnular();
                    }
                    lblInserirAnular.setEnabled(false);
                }
                else
                {
                    lblInserirAnular.setEnabled(true);
                }
            }
        }
    }//GEN-LAST:event_txtOcorrenciaActionPerformed

    private void lblAjusteCreditoMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblAjusteCreditoMouseClicked
    {//GEN-HEADEREND:event_lblAjusteCreditoMouseClicked
        ajusteCredito();
    }//GEN-LAST:event_lblAjusteCreditoMouseClicked


    /**
     * Opens the modal adjustment panel for the current decree key and the month of the date now in
     * txtData; the window close button is ignored, so only the panel's callback closes it.
     */
    private void ajusteCredito()
    {
        JDialog dlgAjusteCredito = new JDialog((Frame) getTopLevelAncestor(), true);
        Callback callbackFechar = new Callback()
        {
            @Override
            public void acao()
            {
                dlgAjusteCredito.dispose();
            }
        };

        // Parsed from the field text rather than dataInicial, so an edited date changes the month
        // passed.
        Date data = Util.parseBrStrToDate(txtData.getText());
        AjusteCreditoAdicional ajusteCredito = new AjusteCreditoAdicional(
                callbackFechar,
                acesso,
                Global.Orgao.id,
                Global.exercicio,
                Global.Usuario.login,
                chave_valor,
                Util.getMes(data));
        dlgAjusteCredito.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dlgAjusteCredito.setLayout(new BorderLayout());
        dlgAjusteCredito.setSize(950, 630);
        dlgAjusteCredito.setLocationRelativeTo(null);
        dlgAjusteCredito.add(ajusteCredito, BorderLayout.CENTER);
        dlgAjusteCredito.setTitle("Ajuste Crédito Adicional");
        dlgAjusteCredito.setVisible(true);
    }

//GEN-BEGIN:variables    
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel lblAjusteCredito;
    public EddyLinkLabel lblAlterarAnular;
    public EddyLinkLabel lblAlterarCredito;
    public EddyLinkLabel lblCancelarAnular;
    public EddyLinkLabel lblCancelarCredito;
    public EddyLinkLabel lblInserirAnular;
    public EddyLinkLabel lblInserirCredito;
    public EddyLinkLabel lblRemoverAnular;
    public EddyLinkLabel lblRemoverCredito;
    public EddyLinkLabel lblSalvarAnular;
    public EddyLinkLabel lblSalvarCredito;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JScrollPane scrlAnular;
    private JScrollPane scrlCredito;
    /**
     * Placeholder tables shown until iniciarTabelas replaces the scroll pane views.
     */
    private JTable tblMain;
    private JTable tblMain1;
    /**
     * Decree date; every date check against grid rows and the competence reads this field.
     */
    private EddyFormattedTextField txtData;
    /**
     * Decree number; its mask switches between four and five digits before the slash, or widens
     * for longer stored numbers.
     */
    private EddyFormattedTextField txtDecreto;
    private JTextArea txtJustificativa;
    public JComboBox txtLei;
    /**
     * Credit type; its id is ID_TIPOCRED in the key and drives the occurrence flags.
     */
    private JComboBox txtOcorrencia;
    private EddyFormattedTextField txtPublicacao;
    private JComboBox txtTipo;
    private EddyNumericField txtTotal1;
    private EddyNumericField txtTotal2;
    //GEN-END:variables
}//fim CreditoCad
