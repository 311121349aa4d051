/*
 * Runs a Swing form, built on ModeloCadastro, that inserts or edits one explanatory note row in
 * contabil_nota_explicativa for the logged organ. A null key array from the caller puts the form
 * in insertion mode, and a key array puts it in alteration mode, where the row is first read into
 * objNota and then used to preselect every combo. The combos cascade in a fixed order: exercise,
 * then grouping, which filters the reports, then report, which filters the periods. Each reload is
 * driven by a combo listener and by the permite* methods, which enable a combo only in insertion
 * mode once its parent has a real selection. Saving validates, builds an INSERT or an UPDATE,
 * commits it on a statement from acesso, and then either resets the form for a new entry or closes
 * it and fires the callback.
 */
package lanlabex;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyStatement;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.registro.Model.RelatorioRegistradoModel;
import relatorio.registro.Service.RelatorioRegistradoService;
import relatorio.registro.Service.RelatorioRegistradoServiceImpl;

/**
 * Registration screen for one note; initComponents must build the widgets before iniciarCadastro
 * configures, loads and selects them.
 */
public class LanlaBexCad extends ModeloCadastro {

    /**
     * Optional hook run by fechar after the base class has closed the form, letting the caller
     * react, for example by refreshing its list; a null value is skipped.
     */
    private Callback callback;
    /**
     * Connection holder used for saving and for the report-service lookup, while the combo and
     * note loads go through the base class's getTransacao.
     */
    private Acesso acesso;
    /**
     * insercao when the constructor receives a null key, alteracao otherwise; novoRegistro
     * switches it back to insercao. Every mode check compares its toString text.
     */
    private TipoOperacao operacao;
    /**
     * Organ identifier that filters the exercise, grouping and report queries and is written into
     * id_orgao on insertion.
     */
    private String orgao;
    /**
     * Exercise year preselected in the exercise combo while in insertion mode.
     */
    private int exercicioLogado;
    private int idNota; // Não implementado
    /**
     * Logged user name; permiteAlterarNota and permiteAlterarAssinado unlock signed notes when it
     * contains ADMIN, SUPERVISOR or FORNECEDOR.
     */
    private String usuario;
    // Utilizado no carregamento.
    private ObjLanlaBex objNota; // Utilizado na recuperação dos
    // valores dos botões.
    // Componentes
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    /**
     * Holds CampoValor items whose getCampo is the grouping id; index 0 is an empty entry with id
     * -1.
     */
    private JComboBox cbxAgrupamento;
    /**
     * Holds Valor items whose value and label are both the exercise year; index 0 is the -1 entry.
     */
    private JComboBox cbxExercicio;
    /**
     * Holds Valor items keyed by period id; index 0 is the -1 entry, and it is only enabled in
     * insertion mode once a report is chosen.
     */
    private JComboBox cbxPeriodo;
    /**
     * Holds CampoValor items keyed by report id for the selected grouping; index 0 is the -1
     * entry.
     */
    private JComboBox cbxRelatorio;
    /**
     * Mirrors the assinado column, where S means checked and N means unchecked; its state decides
     * whether the note text is locked.
     */
    private JCheckBox ckxAssinado;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    /**
     * Red warning shown only while the note text is locked for the current user.
     */
    private JLabel lblBloqueio;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    /**
     * Read-only display of the note id in alteration mode; it stays blank on insertion.
     */
    private JTextField txtCodigo;
    /**
     * Free text of the note, saved to nota_explicativa.
     */
    private JTextPane txtLanlaBex;

    /**
     * Contrutor da classe.
     *
     * Instancia os valores enviados na classe chamadora <ul> <li><b>acesso</b>
     * - Objeto acesso para interação com o banco de dados</li>
     * <li><b>valorChavePrimaria</b> - Se a operação for de alteração, um vetor
     * da chave primária da tabela é informado, caso nulo é uma inserção</li>
     * <li><b>usuario</b> - O usuario logado no sistema deve ser informado para
     * checar as permissões de edição da nota.</li>
     * <li><b>orgao</b> - Identificador do orgão logado, para limitar o acesso
     * aos registros pertencentes ao orgão.</li>
     * <li><b>exercicioLogado</b> - Ano exercício corrente do orgão.</li> </ul>
     *
     *
     * @param acesso
     * @param valorChavePrimaria
     * @param usuario
     * @param orgao
     * @param exercicioLogado
     */
    public LanlaBexCad(Acesso acesso, String[] valorChavePrimaria, String usuario, String orgao, int exercicioLogado) {
        // The base class is given the same acesso before anything else, since getTransacao and the
        // cadastro setup below depend on it.
        super(acesso);
        this.acesso = acesso;
        this.orgao = orgao;
        this.usuario = usuario;
        this.exercicioLogado = exercicioLogado;
        // Must run before iniciarCadastro, which reads and fills the components this creates.
        initComponents();
        this.iniciarCadastro(valorChavePrimaria);
    }

    /**
     * Método para instancia dos valores recebidos para configuração do
     * cadastro.
     *
     *
     * @param valorChavePrimaria
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {

        // Configures the base class for the note table, with ID_NOTA as its single integer key
        // column.
        super.setTabela("contabil_nota_explicativa");
        super.getChavePrimaria().addCampo("ID_NOTA", Types.INTEGER, null);
        // Hands the received key array, which may be null, to the base class before the mode is
        // decided.
        super.setValor(valorChavePrimaria);

        super.addContainer(pnlCentro);

        // Must come before every operacao check below; the alteration branch also asks the base
        // class to fill its fields.
        setOperacao(valorChavePrimaria);

        // objNota has to be loaded before selecionarExercicio, carregaCheckBox,
        // selecionarAgrupamento and the other selection steps, because in alteration mode they all
        // read it.
        if (operacao.toString().equals("alteracao")) {
            carregaObjNota(valorChavePrimaria);
        }

        // The order matters: each combo is filled and then selected, and the checkbox is set
        // before permiteAlterarNota reads it.
        carregarTxtCodigo();
        carregaCbxExercicio();
        selecionarExercicio();
        carregaCheckBox();
        permiteSelecionarCombo(cbxExercicio);
        carregaCbxAgrupamento();
        selecionarAgrupamento();
        permiteSelecionarCombo(cbxAgrupamento);

        // Outside insertion the combo listeners never reload dependents, because
        // permiteSelecionarRelatorio and permiteSelecionarPeriodo return false. So the report
        // combo is filled here after the grouping is selected, and the period combo after the
        // report is selected.
        if (operacao.toString().equals("alteracao")) {
            carregaCbxRelatorio();
            selecionarRelatorio();
            carregaCbxPeriodo();
            selecionarPeriodo();
        }

        // Enable states are applied only after all selections are made, since they depend on the
        // selected indexes and on the checkbox.
        permiteSelecionarRelatorio();
        permiteSelecionarPeriodo();
        permiteAlterarNota();

        // Only reached in alteration mode, and relies on carregaObjNota having found the row.
        if (!operacao.toString().equals("insercao")) {
            txtLanlaBex.setText(objNota.getLanlaBex());
            permiteAlterarAssinado();
        }
    }

    /**
     * Método para carregar na interface o id secundario da tabela.
     */
    private void carregarTxtCodigo() {

        // objNota is null on insertion, so the code field keeps its empty text.
        if (objNota != null) {
            txtCodigo.setText(Util.extrairStr(objNota.getIdLanlaBex()));
        }
    }

    /**
     * Método para carregar o objeto objNota com os valores da tabela.
     *
     * Utilizado no processo de alteração.
     *
     * @param valorChavePrimaria
     */
    private void carregaObjNota(String[] valorChavePrimaria) {
        // Reads every editable column of the note whose id is the first element of the key array.
        String sql = "select id_agrupamento,\n"
                + " id_relatorio,\n"
                + " nota_explicativa,\n"
                + " id_exercicio,\n"
                + " id_orgao,\n"
                + " assinado,\n"
                + " id_periodo\n"
                + " from contabil_nota_explicativa (nolock)\n"
                + " where id_nota = " + valorChavePrimaria[0].toString();

        // Echoes the query to standard output, as every query in this class does.
        System.out.println(sql);

        try {
            // Runs on the base class transaction, not on a fresh statement from acesso.
            ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql, false);

            // Only the first row is read; if no row exists, objNota stays null.
            if (rs.next()) {
                objNota = new ObjLanlaBex();
                // The id comes from the key array rather than from the result set, which doesn't
                // select id_nota.
                objNota.setIdLanlaBex(Integer.parseInt(valorChavePrimaria[0]));
                objNota.setIdExercicio(rs.getInt("id_exercicio"));
                objNota.setIdOrgao(rs.getString("id_orgao"));
                objNota.setIdAgrupamento(rs.getInt("id_agrupamento"));
                objNota.setIdRelatorio(rs.getInt("id_relatorio"));
                objNota.setLanlaBex(rs.getString("nota_explicativa"));
                // The stored S or N text is turned into the checkbox flag.
                objNota.setAssinado(converterParaBoolean(rs.getString("assinado")));
                objNota.setIdPeriodo(rs.getInt("id_periodo"));
            }
            // Closes the statement that owns the result set once the values are copied.
            rs.getStatement().close();
        } catch (SQLException ex) {
            // A failed query is only printed, leaving objNota as it was, which is null on first
            // load.
            ex.printStackTrace();
        }
    }

    /**
     * Método para retornar true or false do check assinado.
     *
     * @param esseOuEne
     * @return
     */
    private boolean converterParaBoolean(String esseOuEne) {
        // Only the exact string S yields true. For example, S gives true, while N, s or any other
        // text gives false.
        boolean conversor = false;
        if (esseOuEne.equals("S")) {
            conversor = true;
        }
        return conversor;
    }

    /**
     * Método para verificar se a operação será de inserção ou alteração.
     *
     * @param valorChavePrimaria
     */
    private void setOperacao(String[] valorChavePrimaria) {
        // Operacao
        if (valorChavePrimaria == null) {
            // A null key means a new note; later checks read this value.
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            // Called only when editing an existing key.
            super.preencherCampos(true);
        }
    }

    /**
     * Método para fechar o cadastro.
     */
    private void cancelar() {
        // Closes without saving; fechar still fires the callback.
        fechar();
    }

    /**
     * Método para salvar o registro digitado na tela.
     *
     * @param inserirNovo
     */
    public void salvarRegistro(boolean inserirNovo) {
        // Stops here when validation has already warned the user, so nothing is written and the
        // form stays open.
        if (permitirSalvar() == false) {
            return;
        }

        String sql = "";

        // Reads each id from the combo items. On insertion, validation has already rejected the -1
        // entries (except an optional period); on update these values are read but only the text
        // and assinado are used.
        int idAgrupamento = Util.extrairInteiro(((CampoValor) cbxAgrupamento.getSelectedItem()).getCampo());
        int idRelatorio = Util.extrairInteiro(((CampoValor) cbxRelatorio.getSelectedItem()).getCampo());
        String nota = txtLanlaBex.getText();
        int idExercicio = Util.extrairInteiro(cbxExercicio.getSelectedItem());
        String assinado = converterCheckBoxParaSQL(ckxAssinado);
        // The period value is read through Valor. When the period is optional and left on the
        // empty entry, this is the -1 id that gets stored.
        int idPeriodo = Util.extrairInteiro(((Valor) cbxPeriodo.getSelectedItem()).getValor());

        // The INSERT does not supply id_nota. Text values go through Util.quotarStr, while numbers
        // are concatenated as they are; for example, grouping 3 and report 12 produce "(3, 12,
        // ...".
        if (operacao.toString().equals("insercao")) {
            
            sql = "insert into contabil_nota_explicativa "
                    + "\n(id_agrupamento, id_relatorio, nota_explicativa, id_exercicio, id_orgao, id_periodo, assinado)"
                    + "\nVALUES"
                    + "\n(" + idAgrupamento + ","
                    + " "   + idRelatorio 
                    + ", "  + Util.quotarStr(nota) 
                    + ", "  + idExercicio + ","
                    + " "   + Util.quotarStr(orgao) 
                    + ", "  + idPeriodo + ","
                    + " "   + Util.quotarStr(assinado) 
                    + ");";
        } else {
            // The UPDATE changes only the text and the signed flag of the note loaded into
            // objNota; grouping, report, exercise and period stay as stored.
            sql = "UPDATE contabil_nota_explicativa"
                    + "\nset nota_explicativa = " + Util.quotarStr(txtLanlaBex.getText())
                    + ", \nassinado = " + Util.quotarStr(assinado)
                    + "\nwhere id_nota = " + objNota.getIdLanlaBex();
        }

        System.out.println(sql);

        try {
            // Saves through a statement from acesso, then commits and closes its connection, apart
            // from the base class transaction used for loading.
            EddyStatement st = acesso.createEddyStatement();
            st.executeUpdate(sql, false);
            st.getConnection().commit();
            st.getConnection().close();
        } catch (SQLException ex) {
            // On failure the user sees the error and the method returns, so the form is neither
            // reset nor closed.
            Util.erro("Falha ao salvar registro.", ex);
            ex.printStackTrace();
            return;
        }

        // Salvar & Novo keeps the form open for another insertion; Salvar & Fechar closes it,
        // which also runs the callback.
        if (inserirNovo) {
            this.novoRegistro();
        } else {
            this.fechar();
        }
    }

    /**
     * Método para retornar uma String com o valor S ou N para inserir no banco
     * de dados.
     *
     * @param ckx
     * @return
     */
    private String converterCheckBoxParaSQL(JCheckBox ckx) {
        // Inverse of converterParaBoolean: a checked box gives S and an unchecked one gives N.
        String valor = "N";
        if (ckx.isSelected()) {
            valor = "S";
        }

        return valor;
    }

    /**
     * Método para recuperação do estado salvo do CheckBox
     */
    private void carregaCheckBox() {

        // New notes start unsigned; an edited note takes the flag read into objNota.
        boolean selecionar = false;

        if (operacao.toString().equals("alteracao")) {
            selecionar = objNota.isAssinado();
        }

        ckxAssinado.setSelected(selecionar);
    }

    /**
     * Método para comandar a inserção de um novo registro
     */
    private void novoRegistro() {
        // Puts the form back into insertion mode after a save, with the cleared key so the next
        // save inserts a new row.
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        // Clears the fields in the centre panel; the text pane is also cleared explicitly in the
        // next step.
        Util.limparCampos(pnlCentro);
        txtLanlaBex.setText("");
        // Reselects the logged exercise, since operacao is now insercao.
        this.selecionarExercicio();
        // Reapplies the insertion-mode enable rules so the combos and text become editable again.
        permiteSelecionarCombo(cbxExercicio);
        permiteSelecionarCombo(cbxAgrupamento);
        permiteSelecionarRelatorio();
        permiteSelecionarPeriodo();
        permiteAlterarNota();
        // Runs after the UI reset; later combo loads read through getTransacao.
        this.novaTransacao();
    }

    /**
     * Método para fechar o cadastro.
     */
    @Override
    public void fechar() {
        // The base class closes first, so the callback runs after the form is gone.
        super.fechar();

        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Método para verificar se o registro pode ser salvado.
     *
     * Os campos Exercício, Agrupamento, Relatório e Nota Explicativa devem ser
     * informados, ou gerará alerta ao usuario.
     *
     * @return
     */
    private boolean permitirSalvar() {
        // Only insertion is validated; updates are always allowed, because only the text and flag
        // change.
        boolean permite = false;

        if (operacao.toString().equals("insercao")) {
            // An index below 1 is either no selection (-1) or the empty entry at 0, and both count
            // as missing.
            if (cbxExercicio.getSelectedIndex() < 1) {
                Util.mensagemAlerta("O exerc\u00edcio deve ser informado!");
            } else if (cbxAgrupamento.getSelectedIndex() < 1) {
                Util.mensagemAlerta("O agrupamento ao qual o relat\u00f3rio pertence,\ndeve ser informado!");
            } else if (cbxRelatorio.getSelectedIndex() < 1) {
                Util.mensagemAlerta("O relat\u00f3rio que receber\u00e1 a nota explicativa deve "
                        + "ser informado!");
            } else if ((cbxPeriodo.getSelectedIndex() < 1) && (periodoEhObrigatorio())) {
                Util.mensagemAlerta("O periodo a que a nota ser\u00e1 aplicada deve "
                        + "ser informado.");
            } else if (txtLanlaBex.getText().trim().length() < 1) {
                Util.mensagemAlerta("Digite ou cole a nota explicativa para o"
                        + "\nrelat\u00f3rio " + cbxRelatorio.getSelectedItem() + "!");
            } else {
                permite = true;
            }
        } else {
            permite = true;
        }

        return permite;
    }

    /**
     * Método para carregar o combo de seleção do exercício
     */
    private void carregaCbxExercicio() {
        // Cleared first because novoRegistro and iniciarCadastro rely on index 0 being the empty
        // entry.
        cbxExercicio.removeAllItems();

        // Lists the organ's exercises whose contador is set, newest first, so the combo shows the
        // latest year at the top.
        String sql = "SELECT id_exercicio "
                + "\nFROM exercicio (nolock)"
                + "\nWHERE id_orgao =  " + Util.quotarStr(orgao)
                + "\nAND contador IS NOT NULL"
                + "\nORDER BY 1 DESC";

        System.out.println(sql);

        try {
            ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql, false);

            // The -1 entry at index 0 is what permitirSalvar treats as not chosen.
            cbxExercicio.addItem(new Valor("-1", ""));
            while (rs.next()) {
                cbxExercicio.addItem(new Valor(rs.getString("id_exercicio"), rs.getString("id_exercicio")));
            }

            rs.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Método para carregar o combo dos agrupamentos.
     */
    private void carregaCbxAgrupamento() {

        // Called only from iniciarCadastro; it doesn't clear the combo first. It lists the organ's
        // groupings alphabetically.
        String sql = "SELECT  \n"
                + "\tid_agrupamento,\n"
                + "\tdescricao\n"
                + "FROM contabil_relatorio_agrupamento (nolock)\n"
                + "WHERE id_orgao =  " + Util.quotarStr(orgao)
                + "\nORDER BY descricao";

        System.out.println(sql);

        try {
            ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql, false);
            // Empty label with id -1, kept at index 0 so that permiteSelecionarRelatorio and
            // permitirSalvar can treat index 0 as no choice.
            cbxAgrupamento.addItem(new CampoValor(("").toString(), "-1"));
            while (rs.next()) {
                // The description is shown, and id_agrupamento is the key that the rest of the
                // class reads back with getCampo.
                cbxAgrupamento.addItem(new CampoValor(rs.getString("descricao"), rs.getString("id_agrupamento")));
            }

            rs.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Método que recupera o valor da coluna do periodo na tabela de relatórios
     * para verificar se ele será ou não obrigatório.
     *
     * @return
     */
    private boolean periodoEhObrigatorio() {
        // Decides whether the period combo must be filled before an insertion is saved.
        boolean obrigatorio = false;
        int idRelatorio = Util.extrairInteiro(((CampoValor) cbxRelatorio.getSelectedItem()).getCampo());

        RelatorioRegistradoModel relatorioModel = null;
        // Looks up the selected report through the report service, using acesso.
        final RelatorioRegistradoService relatorioService = new RelatorioRegistradoServiceImpl(acesso);

        try {
            relatorioModel = relatorioService.buscarRelatorioPorId(idRelatorio);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A period type id above zero marks the report as period-based. For example, a type of 2
        // gives true, while 0 or a missing report gives false.
        if ((relatorioModel != null) && (relatorioModel.getIdPeriodoTipo() > 0)) {
            obrigatorio = true;
        }

        return obrigatorio;
    }

    /**
     * Método para carregar o combo de seleção do tipo de relatório.
     */
    private void carregaCbxRelatorio() {
        // Cleared first because this is reloaded each time a real grouping is chosen during
        // insertion.
        cbxRelatorio.removeAllItems();
        // The selected grouping id is concatenated unquoted, so the -1 entry would simply match no
        // reports.
        String idAgrupamento = ((CampoValor) cbxAgrupamento.getSelectedItem()).getCampo();

        String sql = "SELECT \n"
                + " id_relatorio,\n"
                + " titulo\n"
                + " FROM contabil_relatorio_registrado (nolock)\n"
                + " WHERE id_orgao =  " + Util.quotarStr(orgao)
                + "\n AND id_agrupamento =" + idAgrupamento + "\n"
                + " ORDER BY titulo";

        System.out.println(sql);

        try {
            ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql, false);

            // The empty entry at index 0 keeps the index-based checks in permiteSelecionarPeriodo
            // and permitirSalvar working.
            cbxRelatorio.addItem(new CampoValor(("").toString(), "-1"));
            while (rs.next()) {
                cbxRelatorio.addItem(new CampoValor(rs.getString("titulo"), rs.getString("id_relatorio")));
            }

            rs.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Método para selecionar no combo o exercício logado (inserção) ou o
     * exercício da nota (alteração).
     */
    private void selecionarExercicio() {
        // Insertion targets the logged exercise, while alteration shows the exercise stored on the
        // note.
        int idExercicio;
        if (operacao.toString().equals(TipoOperacao.insercao.toString())) {
            idExercicio = this.exercicioLogado;
        } else {
            idExercicio = objNota.getIdExercicio();
        }

        // Selection is cleared first, so if no item matches the combo is left with nothing
        // selected.
        cbxExercicio.setSelectedIndex(-1);
        for (int i = 0; i < cbxExercicio.getItemCount(); i++) {
            Valor v = (Valor) cbxExercicio.getItemAt(i);
            // Each item's value is parsed as an integer; the -1 entry never equals a real exercise
            // year, so only a real year can be selected.
            if (Integer.parseInt(v.getValor().toString()) == idExercicio) {
                cbxExercicio.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Método para localizar o registro se selecionado no combo dos
     * agrupamentos.
     */
    private void selecionarAgrupamento() {

        // Insertion leaves the grouping on whatever was added first, which is the empty entry.
        if (operacao.toString().equals("alteracao")) {
            cbxAgrupamento.setSelectedIndex(-1);
            // Selects the first item whose id equals the note's grouping; if none matches, the
            // index stays -1.
            for (int i = 0; i < cbxAgrupamento.getItemCount(); i++) {
                CampoValor v = (CampoValor) cbxAgrupamento.getItemAt(i);
                if (Integer.parseInt(v.getCampo().toString()) == objNota.getIdAgrupamento()) {
                    cbxAgrupamento.setSelectedIndex(i);
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Método para carregar o combo dos periodos.
     *
     * Na inserção, são carregados apenas os periodos do tipo do relatório que
     * ainda não possuem nota aplicada a ele.
     *
     */
    private void carregaCbxPeriodo() {
        // Cleared first because it is reloaded whenever a real report is chosen during insertion.
        cbxPeriodo.removeAllItems();

        String idRelatorio = ((CampoValor) cbxRelatorio.getSelectedItem()).getCampo();

        String sql;

        // On insertion, lists only the periods of the report's period type that don't already have
        // a note for this report in the selected exercise. Coalescing null to 0 keeps the NOT IN
        // list free of nulls when the report has no notes, so the outer query still returns rows.
        if (operacao.toString().equals("insercao")) {
            sql = "select\n"
                    + "\tcp.id_periodo\n"
                    + "\t,cp.descricao\n"
                    + "\t, cp.ordenar\n"
                    + "from contabil_periodo cp (nolock)\n"
                    + "inner join contabil_periodo_tipo cpt (nolock)\n"
                    + "\ton cp.id_periodo_tipo = cpt.id_periodo\n"
                    + "inner join contabil_relatorio_registrado crr (nolock)\n"
                    + "\ton cpt.id_periodo = crr.id_periodo_tipo\n"
                    + "where crr.id_relatorio = " + idRelatorio + "\n"
                    + "and cp.id_periodo not in"
                    + " (select coalesce(cne.id_periodo, 0)\n"
                    + "\tfrom contabil_relatorio_registrado r\n"
                    + "\tleft join contabil_nota_explicativa cne\n"
                    + "\ton r.id_relatorio = cne.id_relatorio and cne.id_exercicio = " + Util.extrairInteiro(cbxExercicio.getSelectedItem()) + "\n"
                    + "\twhere r.id_relatorio = " + idRelatorio + " )";
        } else {
            // In alteration mode all periods are listed in their ordenar order, so the stored
            // period can always be found; the combo stays disabled anyway.
            sql = "select\n"
                    + "\tcp.id_periodo\n"
                    + "\t,cp.descricao\n"
                    + "\t, cp.ordenar \n"
                    + "from contabil_periodo cp (nolock)\n"
                    + "order by cp.ordenar";
        }

        System.out.println(sql);

        try {
            ResultSet rs = getTransacao().createEddyStatement().executeQuery(sql, false);

            // The -1 entry at index 0 is the not-chosen state checked by permitirSalvar.
            cbxPeriodo.addItem(new Valor("-1", ""));
            while (rs.next()) {
                // The integer period id becomes the item value that selecionarPeriodo and
                // salvarRegistro parse back.
                cbxPeriodo.addItem(new Valor(rs.getInt("id_periodo"), rs.getString("descricao")));
            }

            rs.getStatement().close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Método para localizar o registro salvo no combo de periodos.
     */
    private void selecionarPeriodo() {

        // Same search as selecionarAgrupamento, matching on the note's period id; insertion leaves
        // the empty entry.
        if (operacao.toString().equals("alteracao")) {
            cbxPeriodo.setSelectedIndex(-1);
            for (int i = 0; i < cbxPeriodo.getItemCount(); i++) {
                Valor v = (Valor) cbxPeriodo.getItemAt(i);
                if (Integer.parseInt(v.getValor().toString()) == objNota.getIdPeriodo()) {
                    cbxPeriodo.setSelectedIndex(i);
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Método para localizar o registro salvo no combo de relatório.
     */
    private void selecionarRelatorio() {

        // Matches the note's report id against getCampo of each item; this must run after
        // carregaCbxRelatorio has loaded the note's grouping.
        if (operacao.toString().equals("alteracao")) {
            cbxRelatorio.setSelectedIndex(-1);
            for (int i = 0; i < cbxRelatorio.getItemCount(); i++) {
                CampoValor v = (CampoValor) cbxRelatorio.getItemAt(i);
                if (Integer.parseInt(v.getCampo()) == objNota.getIdRelatorio()) {
                    cbxRelatorio.setSelectedIndex(i);
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Método que permite ou não a edição dos combos exercicio e agrupamento.
     *
     * Os combos serão acessiveis se a operação for uma inserção de registro.
     *
     * @param cb
     * @return
     */
    private boolean permiteSelecionarCombo(JComboBox cb) {
        // Used for the exercise and grouping combos, which can only be changed while inserting;
        // the result is both applied and returned.
        boolean permite = false;

        if (operacao.toString().equals("insercao")) {
            permite = true;
        }

        cb.setEnabled(permite);

        return permite;
    }

    /**
     * Método que libera o acesso e edição para o combo relatorios.
     *
     * @return
     */
    private boolean permiteSelecionarRelatorio() {
        // Enabled only when inserting with a real grouping at index above 0. The returned flag
        // tells the grouping listener whether to reload the reports.
        boolean permite = false;

        if (operacao.toString().equals("insercao")) {
            if (cbxAgrupamento.getSelectedIndex() > 0) {
                permite = true;
            }
        }

        cbxRelatorio.setEnabled(permite);

        return permite;
    }

    /**
     * Método que libera o acesso e edição para o combo periodos.
     *
     * @return
     */
    private boolean permiteSelecionarPeriodo() {
        // Enabled only when inserting with a real report at index above 0. The returned flag tells
        // the report listener whether to reload the periods.
        boolean permite = false;

        if (operacao.toString().equals("insercao")) {
            if (cbxRelatorio.getSelectedIndex() > 0) {
                permite = true;
            }
        }

        cbxPeriodo.setEnabled(permite);

        return permite;
    }

    /**
     * Método para liberar o campo de edição da nota explicativa na inserção,
     * quando a nota não está assinada ou ao perfil Supervisor ou
     * Administrador.
     *
     */
    private void permiteAlterarNota() {
        // The text is editable on insertion, when the note is unsigned, or when the user name
        // contains one of three role substrings; otherwise it is locked and the warning is shown.
        boolean permite = false;
        boolean exibeMsg = true;

        // The label text is reset on every call; visibility alone decides whether the user sees
        // it.
        lblBloqueio.setText("Solicite o desbloqueio da Nota explicativa ao Supervisor ou Administrador!");

        if (operacao.toString().equals("insercao")) {
            permite = true;
            exibeMsg = false;
        } else if (ckxAssinado.isSelected() == false) {
            permite = true;
            exibeMsg = false;
        } else if ((usuario.contains("ADMIN")) || (usuario.contains("SUPERVISOR") || (usuario.contains("FORNECEDOR")))) {
            permite = true;
            exibeMsg = false;
        }

        // Editability and background colour move together, so a grey field means locked.
        txtLanlaBex.setEditable(permite);

        if (permite) {
            txtLanlaBex.setBackground(Color.white);
        } else {
            txtLanlaBex.setBackground(Color.lightGray);
        }

        // The warning is shown only on the locked path.
        lblBloqueio.setVisible(exibeMsg);
    }

    /**
     * Método para liberar o acesso ao campo assinado para o perfil Administrador 
     * ou Supervisor desativar a nota explicativa.
     */
    private void permiteAlterarAssinado() {
        // Called only in alteration mode. An unsigned note's flag can always be changed, but a
        // signed one can only be changed by users matching the same role substrings. Changing the
        // checkbox afterwards doesn't re-evaluate the text lock, as its action handler is empty;
        // the new state only takes effect on save.
        boolean permite = false;

        if (objNota.isAssinado()) {
            if ((usuario.contains("ADMIN")) || 
                    (usuario.contains("SUPERVISOR")) || 
                    (usuario.contains("FORNECEDOR"))) {
                permite = true;
            }
        } else {
            permite = true;
        }

        ckxAssinado.setEnabled(permite);
    }

    /**
     * Returns the hook that fechar runs after closing, or null if none was set.
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * Must be set before the form closes for the hook to run.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Método chamado pelo construtor para inicializar o formulário.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every widget, wires the listeners to the handler methods below, and lays out the
        // centre and bottom panels.
        pnlCentro = new JPanel();
        cbxAgrupamento = new JComboBox<>();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        cbxRelatorio = new JComboBox<>();
        cbxExercicio = new JComboBox<>();
        jLabel11 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtLanlaBex = new JTextPane();
        jLabel12 = new JLabel();
        txtCodigo = new JTextField();
        ckxAssinado = new JCheckBox();
        lblBloqueio = new JLabel();
        jLabel13 = new JLabel();
        cbxPeriodo = new JComboBox<>();
        jSeparator1 = new JSeparator();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // The form is transparent, with a preferred size of 1024 by 700 pixels.
        setOpaque(false);
        setPreferredSize(new Dimension(1024, 700));
        // The focus handler it calls does nothing.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));

        cbxAgrupamento.setBackground(new Color(250, 250, 255));
        cbxAgrupamento.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbxAgrupamento.setForeground(new Color(0, 0, 102));
        cbxAgrupamento.setToolTipText("Selecione o agrupamento");
        cbxAgrupamento.setName("");
        // Drives the grouping-to-report cascade through cbxAgrupamentoActionPerformed.
        cbxAgrupamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbxAgrupamentoActionPerformed(evt);
            }
        });

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel9.setText("Agrupamento:");

        jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel10.setText("Relat\u00f3rio:");

        cbxRelatorio.setBackground(new Color(250, 250, 255));
        cbxRelatorio.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbxRelatorio.setForeground(new Color(0, 0, 102));
        cbxRelatorio.setToolTipText("Selecione o relat\u00f3rio ao qual a nota ser\u00e1 aplicada");
        cbxRelatorio.setName("");
        // Drives the report-to-period cascade and the text lock through
        // cbxRelatorioActionPerformed.
        cbxRelatorio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbxRelatorioActionPerformed(evt);
            }
        });

        // The exercise combo has no listener, so during insertion the period list reflects the
        // exercise selected when the report was last chosen.
        cbxExercicio.setBackground(new Color(250, 250, 255));
        cbxExercicio.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbxExercicio.setForeground(new Color(0, 0, 102));
        cbxExercicio.setToolTipText("Selecione o exerc\u00edcio");
        cbxExercicio.setName("");

        jLabel11.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel11.setText("C\u00f3digo:");

        txtLanlaBex.setToolTipText("Digite ou cole o conteudo da nota explcativa.");
        txtLanlaBex.setName("");
        jScrollPane1.setViewportView(txtLanlaBex);

        jLabel12.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText("Exerc\u00edcio:");

        // The code is display-only; the id is never taken from this field when saving.
        txtCodigo.setEditable(false);
        txtCodigo.setHorizontalAlignment(SwingConstants.RIGHT);
        txtCodigo.setName("");

        ckxAssinado.setBackground(Color.white);
        ckxAssinado.setFont(new Font("Calibri", 0, 11));
        ckxAssinado.setText("Assinado");
        // The handler it calls is empty; the checkbox state is only read when saving.
        ckxAssinado.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckxAssinadoActionPerformed(evt);
            }
        });

        lblBloqueio.setForeground(new Color(255, 0, 51));
        lblBloqueio.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text that permiteAlterarNota replaces before the label is ever shown.
        lblBloqueio.setText("lblBloqueio");

        jLabel13.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel13.setText("Per\u00edodo:");

        cbxPeriodo.setBackground(new Color(250, 250, 255));
        cbxPeriodo.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbxPeriodo.setForeground(new Color(0, 0, 102));
        cbxPeriodo.setToolTipText("Selecione o per\u00edodo");
        cbxPeriodo.setName("");

        // Centre panel: code, checkbox and exercise on the first row, then grouping, report and
        // period, the warning, a separator, and the text area, which takes the remaining height.
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jScrollPane1)
                    .add(GroupLayout.LEADING, lblBloqueio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, jLabel13)
                            .add(GroupLayout.TRAILING, jLabel10)
                            .add(GroupLayout.TRAILING, jLabel9)
                            .add(GroupLayout.TRAILING, jLabel11))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(ckxAssinado)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel12)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cbxExercicio, 0, 243, Short.MAX_VALUE))
                            .add(cbxRelatorio, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(cbxAgrupamento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(cbxPeriodo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
            .add(jSeparator1)
        );
        // Gives the three right-aligned labels the same width so the combos line up.
        pnlCentroLayout.linkSize(new Component[] {jLabel10, jLabel11, jLabel9}, GroupLayout.HORIZONTAL);

        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cbxExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel12)
                    .add(ckxAssinado)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel11))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(cbxAgrupamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel10)
                    .add(cbxRelatorio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cbxPeriodo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(lblBloqueio)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Forces the same height on the controls of the first row and on the combos.
        pnlCentroLayout.linkSize(new Component[] {cbxAgrupamento, cbxExercicio, cbxPeriodo, cbxRelatorio, ckxAssinado, jLabel11, jLabel12, txtCodigo}, GroupLayout.VERTICAL);

        // The centre panel fills the BorderLayout centre, and the buttons panel goes to the south.
        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // Salvar & Fechar saves and then closes.
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        // Cancelar closes without saving.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        // Salvar & Novo saves and keeps the form open for another insertion.
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        // The help icon is loaded from the classpath.
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        // A click opens the help page.
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // Bottom panel: a separator, the three buttons on the left, and the help link on the
        // right.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(196, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(467, Short.MAX_VALUE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnSalvarNovo))
                .addContainerGap(14, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(15, Short.MAX_VALUE)))
        );

        // Added last, below the centre panel.
        add(pnlBaixo, BorderLayout.SOUTH);

        getAccessibleContext().setAccessibleName("");
        getAccessibleContext().setAccessibleDescription("");
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        // Passes true so a successful save resets the form through novoRegistro.
        salvarRegistro(true);
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Closes without saving, which still fires the callback.
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        // Passes false so a successful save closes the form.
        salvarRegistro(false);
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        // Opens the help page in the browser through Util.
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Comum/Cadastro de Modalidades");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void ckxAssinadoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckxAssinadoActionPerformed
    }//GEN-LAST:event_ckxAssinadoActionPerformed

    private void cbxRelatorioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbxRelatorioActionPerformed
        // Recomputes the text lock first. The periods are reloaded only when inserting with a real
        // report; clearing or selecting the empty entry just disables the period combo and leaves
        // its items.
        permiteAlterarNota();

        if (permiteSelecionarPeriodo()) {
            this.carregaCbxPeriodo();
        }
    }//GEN-LAST:event_cbxRelatorioActionPerformed

    private void cbxAgrupamentoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbxAgrupamentoActionPerformed
        // Reloading the reports fires this combo's sibling listener in turn, so the period combo
        // follows. Choosing the empty grouping only disables the report combo and leaves its
        // current items.
        if (permiteSelecionarRelatorio()) {
            this.carregaCbxRelatorio();
        }
    }//GEN-LAST:event_cbxAgrupamentoActionPerformed
}
