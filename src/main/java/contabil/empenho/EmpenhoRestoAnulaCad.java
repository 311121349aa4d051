/*
 * Records the annulment of a "resto" sub-commitment as a new CONTABIL_EMPENHO row carrying a
 * negative value, and reverses the records that hang off the original commitment. The user types
 * the exercise, the commitment number and the sub-commitment number. Focus handlers look up the
 * original SER or EMR row, compute its open balance and fill the labels. salvar runs the
 * validation chain, and salvarRegistro inserts or updates through ModeloCadastro. After an insert,
 * aposInserir adds a negative liquidação, copies its retentions with negated values and annuls any
 * pre-liquidação. The methods share state: id_exercicio from the year field, id_regempenho and
 * subempenho from the lookup, and id_regempenho_ant, the original row captured just before
 * insertion.
 */
package contabil.empenho;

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
import comum.cadastro.Despesa;

import contabil.Global;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cadastro form bound to CONTABIL_EMPENHO and keyed by ID_REGEMPENHO. When editing, chave_valor[0]
 * is the annulment row's ID_REGEMPENHO, and exibirHistorico and salvar also read it directly in
 * their SQL.
 */
public class EmpenhoRestoAnulaCad extends ModeloCadastro {

    private final Acesso acesso;
    private final String[] chave_valor;
    private boolean _novoRegistro;
    private Callback callback;
    private final boolean mudando_valor = false;
    private boolean iniciando = true; //evita alguns eventos quando o form inicializa
    /**
     * ID_FICHA of the original commitment, copied unchanged into the new annulment row.
     */
    private int id_ficha;
    /**
     * True when the typed commitment has at least one SER row with NUMERO > 0, as set by
     * selecionarEmpenho; salvar refuses to save while it is false.
     */
    private boolean subempenho;
    /**
     * Starts as the original SER/EMR row found by selecionarEmpenho, or -1 when none matches.
     * After an insert, salvarRegistro replaces it with the key of the new annulment row.
     */
    private int id_regempenho;
    private int id_fornecedor;
    /**
     * Exercise year read from txtAno on focus loss; every lookup query filters by it, so it must
     * be set before the number fields are left.
     */
    private int id_exercicio = 0;
    /**
     * Key of the original commitment, saved by camposExtrasInserir before id_regempenho is
     * overwritten, and used by aposInserir and parcelarSubempenho to reach that commitment's
     * liquidações. novoRegistro resets it to 0.
     */
    private int id_regempenho_ant;
    private boolean _salvar = true;
    /**
     * Open balance last computed by selecionarEmpenho; txtNumeroFocusLost treats 0 as nothing left
     * to annul.
     */
    double vl = 0;
    double vl_anterior;
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel29;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    public EddyLinkLabel labAjuda2;
    private JLabel labFicha;
    private JLabel labFornecedor;
    private JLabel labRecurso;
    private JLabel labSub;
    private JLabel labUnidade;
    private JPanel pnlCorpo;
    private EddyNumericField txtAno;
    private EddyFormattedTextField txtData;
    private JTextArea txtHistorico;
    private EddyNumericField txtNumero;
    private EddyNumericField txtSaldo;
    private EddyNumericField txtSub;
    private EddyNumericField txtVl;

    /**
     * The constructor chooses between a blank insertion form and an edit form loaded from the
     * stored row. iniciando is cleared in both branches, and in the edit branch this happens
     * before selecionarEmpenho, so the labels can fill.
     */
    public EmpenhoRestoAnulaCad(Acesso acesso, String[] chave_valor) {
        super(acesso, "CONTABIL_EMPENHO", new String[]{"ID_REGEMPENHO"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        initComponents();
        setRoot(pnlCorpo);
        // New annulment: fields start blank, the sub number defaults to 0 and stays hidden until a
        // commitment with sub-commitments is chosen.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            txtSub.setText("0");
            txtData.setText(Util.hoje());
            iniciando = false;
            txtSub.setVisible(false);
            labSub.setVisible(false);
        } else {
            // txtVl normally has an empty name, so the base class does not bind it. The name is
            // set to VALOR only while inserirValoresCampos loads the row, then removed so that
            // camposExtrasSalvar alone writes VALOR.
            txtVl.setName("VALOR");
            inserirValoresCampos();
            // Copies the loaded exercise into id_exercicio before selecionarEmpenho builds its
            // queries.
            txtAnoFocusLost(null);
            txtVl.setName(null);
            // The stored VALOR was written as '-' plus the typed text, so dropping the first
            // character shows the positive amount again.
            txtVl.setText(txtVl.getText().substring(1));
            iniciando = false;
            // In edit mode the identifying fields are locked, so the annulment cannot be moved to
            // another commitment; novoRegistro unlocks them again.
            txtNumero.setEditable(false);
            txtSub.setEditable(false);
            txtNumero.setFocusable(false);
            txtSub.setFocusable(false);
            txtAno.setEditable(false);
            // Because isInsercao is false here, selecionarEmpenho refreshes only the balance, the
            // flags and the labels; it leaves the loaded amount and history as they are.
            selecionarEmpenho();
            exibirSubempenho(subempenho);
            // The history area has an empty name and is not loaded by inserirValoresCampos, so it
            // is read separately.
            exibirHistorico();
        }

    }

    /**
     * Reads the HISTORICO of the row being edited, using the key passed to the constructor. It
     * assumes the row exists, because qry.next() is not checked.
     */
    private void exibirHistorico() {
        String sql = "select HISTORICO from CONTABIL_EMPENHO where ID_REGEMPENHO = " + chave_valor[0];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        txtHistorico.setText(qry.getString(1));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the form for another insertion after a save. Clearing id_regempenho_ant makes
     * temPreLiquidacao look at id_regempenho again, and the fields locked by the edit-mode
     * constructor become editable.
     */
    private void novoRegistro() {
        setChaveValor(null);
        id_regempenho_ant = 0;
        Util.limparCampos(pnlCorpo);
        txtAno.requestFocus();
        txtAno.setEditable(true);
        txtNumero.setEditable(true);
        txtSub.setEditable(true);
        txtNumero.setFocusable(true);
        txtSub.setFocusable(true);
        txtSub.setText("0");
        txtVl.setEditable(true);
    }

    /**
     * Validates the annulment date against four rules, in this order: same month as the
     * competence, same year as the competence, not earlier than the original commitment's DATA,
     * and passing the pre-liquidação date check. The first rule that fails shows its own message
     * and returns false.
     */
    private boolean isDataValida() {
        try {
            String sql = "select DATA from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;
            List v = acesso.getMatrizPura(sql);
            // Reads the date of the original commitment. This needs id_regempenho to point at a
            // selected row; an empty result throws, which ends in the catch below.
            java.util.Date data_emp = Util.extrairDate(((Object[]) v.get(0))[0], acesso.getSgbd());
            java.util.Date data = Util.parseBrStrToDate(txtData.getText());
            // A date such as day 10 of month 4 fails here when Global.Competencia.mes is 5, even
            // if the year matches.
            if (Util.getMes(data) != Global.Competencia.mes) {
                JOptionPane.showMessageDialog(null, "O mês da data deve ser obrigatoriamente " + Util.getNomeMes(Global.Competencia.mes) + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            if (Util.getAno(data) != Global.Competencia.ano) {
                JOptionPane.showMessageDialog(null, "O ano da data deve ser obrigatoriamente " + Global.Competencia.ano + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            if (data.getTime() < data_emp.getTime()) {
                JOptionPane.showMessageDialog(this, "Data inferior ao do empenho\\sub-empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // When Funcao.verificaDataPreLiquidacao returns true, the date is rejected and focus
            // goes back to the date field.
            if (Funcao.verificaDataPreLiquidacao(acesso, id_regempenho, "'PP_'", txtData.getText())) {
                JOptionPane.showMessageDialog(this, "Data da anulação deve ser maior que a data da última pré-liquidação vinculada!", "Atenção", JOptionPane.WARNING_MESSAGE);
                txtData.grabFocus();
                return false;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Data inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Runs the save validations as one else-if chain: only the first matching rule sets the
     * result, and later rules are not evaluated. It returns true when no rule blocks the save.
     */
    @Override
    public boolean salvar() {
        boolean out = true;

        final double vlAAnular = Util.parseBrStrToDouble(txtVl.getText());
        double saldo = Util.parseBrStrToDouble(txtSaldo.getText());
        final String numEmp = txtNumero.getText();
        final String numSubEmp = txtSub.getText();

        // subempenho comes from the last lookup, so a commitment without SER rows of NUMERO > 0 is
        // refused before any other check.
        if (!subempenho) {
            Util.mensagemAlerta("O empenho selecionado não é um sub-empenho.");
            out = false;
        }

        else if (numEmp.length() == 0) {
            Util.mensagemAlerta("É necessário informar o número do empenho!");
            out = false;
        }

        else if (numSubEmp.length() == 0) {
            Util.mensagemAlerta("É necessário informar o número do sub-empenho!");
            out = false;
        }

        else if (!isDataValida()) {
            // isDataValida shows its own message, so no extra alert is given here.
            out = false;
        }

        else if (vlAAnular <= 0) {
            // Zero or a negative amount is refused; an empty field counts the same way, through
            // whatever parseBrStrToDouble returns for it.
            Util.mensagemAlerta("O valor da anulação não pode ser menor ou igual a zero!");
            out = false;
        }

        else if (vlAAnular > saldo) {
            // Amount above the displayed balance. On insert this is refused at once. When editing,
            // the balance shown already nets this annulment's own stored value, so that value is
            // added back before comparing.
            boolean retornaMsg = true;
              if (!this.isInsercao()) {
                String sql = "select VALOR from CONTABIL_EMPENHO where ID_REGEMPENHO = " + chave_valor[0];
                EddyDataSource.Query qry = acesso.newQuery(sql);
                qry.next();
                // VALOR is stored negative, so subtracting it raises the balance. For example,
                // with a balance of 500, a stored -100 and a typed 550, the balance becomes 600
                // and 600 < 550 is false, so the amount is accepted.
                saldo -= qry.getDouble(1);
                // The comparison is made against vlAAnular, the typed amount.
                retornaMsg = saldo < vlAAnular;
            }
            if (retornaMsg) {
                Util.mensagemAlerta("O valor da anulação não pode ser maior que o valor do empenho!");
                out = false;
            } else {
                // A pass in this arm ends the chain with true, so the checks for an annulled
                // sub-commitment, a zero sub number, a pre-liquidação and a paid commitment are
                // not run for it.
                out = true;
            }
        }

        else if (isSubJaAnulado()) {
            // An SRA row already exists for the same commitment, exercise, orgão and sub number.
            Util.mensagemAlerta("Sub-Empenho já foi anulado!");
            out = false;
        }

        else if (!isAnulacaoDeSubempenho()) {
            // A sub number of 0 would target the commitment itself, which this form does not
            // annul.
            Util.mensagemAlerta("É possível anular somente sub-empenhos de resto! Para anular o empenho de resto, utilize anulação por variação");
            out = false;
        }

        else if (temPreLiquidacao() && vlAAnular != (saldo = Util.parseBrStrToDouble(txtSaldo.getText()))) {
            // The balance is read again from the field. With a pre-liquidação present, only an
            // amount equal to the full balance may pass. For example, a balance of 300 allows
            // exactly 300 but not 299.99.
            Util.mensagemAlerta("Este empenho possui pré-liquidação vinculada e não pode ser anulado! \nAnule primeiro a pré-liquidação "
                    + "ou entre em contato com a contabilidade.");
            out = false;
        }

        else if (Funcao.empenhoPago(acesso.getEddyConexao(), id_regempenho))
        {
            // Funcao.empenhoPago is checked last, against the original commitment selected by the
            // lookup.
            Util.mensagemAlerta("Empenho pago!");
            out = false;
        }
        
        return out;
    }

    /**
     * Fills the unit, resource and expense labels for id_regempenho. It does nothing while the
     * constructor is still building the form, and clears the labels when id_regempenho is -1 or
     * the joins return no row.
     */
    private void selecionarDespesa() {
        if (iniciando) {
            return;
        }
        boolean limpar = id_regempenho == -1;
        if (!limpar) {
            // Reaches the budget sheet through the commitment's ficha, orgão and exercise. The
            // unit join also matches on the exercise, while the resource and expense joins use
            // only their ids.
            String sql = "SELECT U.ID_UNIDADE || ' - ' || U.NOME AS UNIDADE, \n"
                    + "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n"
                    + "D.ID_DESPESA || ' - ' || D.NOME AS DESPESA\n"
                    + "FROM CONTABIL_FICHA_DESPESA F\n"
                    + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_RECURSO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = F.ID_FICHA AND E.ID_ORGAO = F.ID_ORGAO AND E.ID_EXERCICIO = F.ID_EXERCICIO\n"
                    + "WHERE E.ID_REGEMPENHO = " + id_regempenho;
            List matriz = acesso.getMatrizPura(sql);
            if (!matriz.isEmpty()) {
                Object[] lin = (Object[]) matriz.get(0);
                // The unit text is masked with "##.##.##*"; the trailing '*' is passed to
                // Util.mascarar as part of the mask.
                labUnidade.setText(Util.mascarar("##.##.##*", lin[0].toString()));
                labRecurso.setText(lin[1].toString());
                // labFicha shows the expense column (the third select column), masked with
                // Despesa.mascara plus '*'.
                labFicha.setText(Util.mascarar(Despesa.mascara + '*', Util.extrairStr(lin[2])));                
            } else {
                limpar = true;
            }
        }
        if (limpar) {
            labUnidade.setText("");
            labRecurso.setText("");
            labFicha.setText("");
        }
    }

    /**
     * Builds the columns that the base insert adds beyond the bound fields. Most attributes are
     * copied from the original EMR/SER row with the same commitment number, exercise, orgão and
     * sub number, and null slots are left for optional values. It also saves id_regempenho into
     * id_regempenho_ant, and aposInserir needs that value afterwards.
     */
    public CampoValor[] camposExtrasInserir() {
        id_regempenho_ant = id_regempenho;
        // Outside SQL Server the new key comes from the GEN_ID_REGEMPENHO generator and is sent as
        // a column. On SQL Server the database assigns it, so that array has one slot less and
        // every later index shifts down by one.
        if (!acesso.getSgbd().equals("sqlserver")) {
            // fora do SQL Server a chave vem do generator
            CampoValor[] campos = new CampoValor[22];
            // From here on id_regempenho holds the new annulment's key, not the original
            // commitment's.
            id_regempenho = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_REGEMPENHO");
            campos[4] = new CampoValor(id_regempenho + "", "ID_REGEMPENHO");
            // Slot 0 stays null in both branches.
            campos[0] = null;
            campos[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
            // A non-zero sub number gives SRA, otherwise ERA. For example, "3" gives SRA; salvar
            // refuses "0", so a save that passes validation writes SRA.
            String tipo_anula = Integer.parseInt(txtSub.getText()) != 0 ? "SRA" : "ERA";
            campos[2] = new CampoValor(tipo_anula, "TIPO_DESPESA");
            // Both VL_ORIGINAL and VALOR are stored as '-' plus the typed text. getVlAnula and the
            // edit check in salvar rely on that negative sign.
            campos[3] = new CampoValor('-' + txtVl.getText(), "VL_ORIGINAL");
            campos[4] = new CampoValor(id_regempenho + "", "ID_REGEMPENHO");
            campos[5] = new CampoValor(id_ficha + "", "ID_FICHA");
            campos[6] = new CampoValor(id_fornecedor + "", "ID_FORNECEDOR");
            campos[7] = new CampoValor(Global.Competencia.getValue() + "", "COMP_CADASTRO");
            // Finds the original row again by its visible numbers rather than by id_regempenho.
            // Only EMR and SER types match, so earlier annulments are never used as the source.
            String sql = "SELECT ID_SUBELEMENTO, TIPO_EMPENHO, ID_LICITACAO, ID_PROCESSO, ID_COMPRA, ID_MODALIDADE, ID_CONTRATO, ID_CONVENIO, VENCIMENTO, ID_EXTRA, TIPO_FICHA, DOCUMENTO  FROM CONTABIL_EMPENHO E  "
                    + "WHERE E.ID_EMPENHO = " + valorInteiro(txtNumero) + " "
                    + "AND E.ID_EXERCICIO = " + id_exercicio + " "
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                    + "E.NUMERO = " + valorInteiro(txtSub) + " AND E.TIPO_DESPESA IN ('EMR', 'SER')";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The result of next() is not checked, so the getString calls below read whatever row
            // the query is positioned on.
            qry.next();
            campos[8] = new CampoValor(qry.getString("ID_SUBELEMENTO"), "ID_SUBELEMENTO");
            campos[9] = new CampoValor(qry.getString("TIPO_EMPENHO"), "TIPO_EMPENHO");
            campos[10] = new CampoValor(qry.getString("ID_LICITACAO"), "ID_LICITACAO");
            campos[11] = new CampoValor(qry.getString("ID_PROCESSO"), "ID_PROCESSO");
            campos[12] = new CampoValor(qry.getString("ID_COMPRA"), "ID_COMPRA");
            campos[13] = new CampoValor(Global.Usuario.login, "OPERADOR");
            campos[14] = new CampoValor("N", "IMPRESSO");
            campos[15] = new CampoValor(qry.getString("ID_MODALIDADE"), "ID_MODALIDADE");
            campos[16] = new CampoValor(qry.getString("ID_CONTRATO"), "ID_CONTRATO");
            // A null, blank or "0" convênio leaves its slot null instead of copying the value.
            if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("0") && !qry.getString("ID_CONVENIO").trim().equals("")) {
                campos[17] = new CampoValor(qry.getString("ID_CONVENIO"), "ID_CONVENIO");
            }
            campos[18] = new CampoValor(qry.getString("ID_EXTRA"), "ID_EXTRA");
            campos[19] = new CampoValor(qry.getString("TIPO_FICHA"), "TIPO_FICHA");
            campos[20] = new CampoValor(qry.getString("DOCUMENTO"), "DOCUMENTO");
            //VENCIMENTO
            if (qry.getDate("VENCIMENTO") != null) {
                // The date string from parseSqlToBrDate has its quote characters removed before it
                // is stored as the value.
                campos[21] = new CampoValor(Util.parseSqlToBrDate(qry.getDate("VENCIMENTO")).replaceAll("'", ""), "VENCIMENTO");
            }
            return campos;
        } else {
            // Same mapping as above, without ID_REGEMPENHO: ID_FICHA is at index 4 instead of 5,
            // and VENCIMENTO at 20 instead of 21.
            CampoValor[] campos = new CampoValor[21];
            campos[0] = null;
            campos[1] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
            String tipo_anula = Integer.parseInt(txtSub.getText()) != 0 ? "SRA" : "ERA";
            campos[2] = new CampoValor(tipo_anula, "TIPO_DESPESA");
            campos[3] = new CampoValor('-' + txtVl.getText(), "VL_ORIGINAL");
            campos[4] = new CampoValor(id_ficha + "", "ID_FICHA");
            campos[5] = new CampoValor(id_fornecedor + "", "ID_FORNECEDOR");
            campos[6] = new CampoValor(Global.Competencia.getValue() + "", "COMP_CADASTRO");
            String sql = "SELECT ID_SUBELEMENTO, TIPO_EMPENHO, ID_LICITACAO, ID_PROCESSO, ID_COMPRA, ID_MODALIDADE, ID_CONTRATO, ID_CONVENIO, VENCIMENTO, ID_EXTRA, TIPO_FICHA, DOCUMENTO  FROM CONTABIL_EMPENHO E  "
                    + "WHERE E.ID_EMPENHO = " + valorInteiro(txtNumero) + " "
                    + "AND E.ID_EXERCICIO = " + id_exercicio + " "
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                    + "E.NUMERO = " + valorInteiro(txtSub) + " AND E.TIPO_DESPESA IN ('EMR', 'SER')";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();
            campos[7] = new CampoValor(qry.getString("ID_SUBELEMENTO"), "ID_SUBELEMENTO");
            campos[8] = new CampoValor(qry.getString("TIPO_EMPENHO"), "TIPO_EMPENHO");
            campos[9] = new CampoValor(qry.getString("ID_LICITACAO"), "ID_LICITACAO");
            campos[10] = new CampoValor(qry.getString("ID_PROCESSO"), "ID_PROCESSO");
            campos[11] = new CampoValor(qry.getString("ID_COMPRA"), "ID_COMPRA");
            campos[12] = new CampoValor(Global.Usuario.login, "OPERADOR");
            campos[13] = new CampoValor("N", "IMPRESSO");
            campos[14] = new CampoValor(qry.getString("ID_MODALIDADE"), "ID_MODALIDADE");
            campos[15] = new CampoValor(qry.getString("ID_CONTRATO"), "ID_CONTRATO");
            if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("0") && !qry.getString("ID_CONVENIO").trim().equals("")) {
                campos[16] = new CampoValor(qry.getString("ID_CONVENIO"), "ID_CONVENIO");
            }
            campos[17] = new CampoValor(qry.getString("ID_EXTRA"), "ID_EXTRA");
            campos[18] = new CampoValor(qry.getString("TIPO_FICHA"), "TIPO_FICHA");
            campos[19] = new CampoValor(qry.getString("DOCUMENTO"), "DOCUMENTO");
            //VENCIMENTO
            if (qry.getDate("VENCIMENTO") != null) {
                campos[20] = new CampoValor(Util.parseSqlToBrDate(qry.getDate("VENCIMENTO")).replaceAll("'", ""), "VENCIMENTO");
            }
            return campos;
        }
    }

    /**
     * Columns written on every save. VALOR is the typed amount with a leading minus,
     * COMP_ALTERACAO is the current competence from Funcao, and HISTORICO comes from the text
     * area, which the base class does not bind.
     */
    public CampoValor[] camposExtrasSalvar() {
        CampoValor[] campos = new CampoValor[3];
        campos[0] = new CampoValor('-' + txtVl.getText(), "VALOR");
        campos[1] = new CampoValor(Funcao.getCompetenciaHoje(acesso) + "", "COMP_ALTERACAO");
        campos[2] = new CampoValor(txtHistorico.getText(), "HISTORICO");
        return campos;
    }

    /**
     * The callback runs only after super.fechar(), so the caller is notified once the form has
     * been closed.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Converts a number field through Util.parseSqlInt and then Integer.parseInt; text that
     * parseSqlInt leaves non-numeric throws NumberFormatException.
     */
    private int valorInteiro(EddyNumericField campo) {
        return Integer.parseInt(Util.parseSqlInt(campo.getText()));
    }

    /**
     * True when any SER row with NUMERO > 0 exists for the typed commitment in the current
     * exercise and orgão, that is, when it has been split into sub-commitments.
     */
    private boolean isEmpenhoSubempenhado() {
        String cond = "ID_EMPENHO = " + valorInteiro(txtNumero) + ' '
                + "AND ID_EXERCICIO = " + id_exercicio + ' '
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + ' '
                + "AND TIPO_DESPESA = 'SER' "
                + "AND NUMERO > 0";
        return acesso.nItens("CONTABIL_EMPENHO", cond) != 0;
    }

    /**
     * Counts SRA rows for the typed commitment and sub number; one or more means that
     * sub-commitment already has an annulment.
     */
    private boolean isSubJaAnulado() {
        String sql = "SELECT count(*)  FROM CONTABIL_EMPENHO E  "
                + "WHERE E.ID_EMPENHO = " + valorInteiro(txtNumero) + " "
                + "AND E.ID_EXERCICIO = " + id_exercicio + " "
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                + "E.NUMERO = " + valorInteiro(txtSub) + " AND E.TIPO_DESPESA IN ('SRA')";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getInt(1) > 0;
    }

    /**
     * Shows or hides the sub number field and its dash label together.
     */
    private void exibirSubempenho(boolean exibir) {
        if (exibir) {
            txtSub.setVisible(true);
            labSub.setVisible(true);
        } else {
            txtSub.setVisible(false);
            labSub.setVisible(false);
        }
    }

    /**
     * Sum of the SRA and ERA rows for this commitment and sub number. Rows written by this form
     * are negative, so adding this sum in selecionarEmpenho lowers the balance.
     */
    private double getVlAnula() {
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E  "
                + "WHERE E.ID_EMPENHO = " + valorInteiro(txtNumero) + " "
                + "AND E.ID_EXERCICIO = " + id_exercicio + " "
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                + "E.NUMERO = " + valorInteiro(txtSub) + " AND (E.TIPO_DESPESA = 'SRA' OR E.TIPO_DESPESA = 'ERA')";
        return Util.extrairDouble(acesso.getMatrizPura(sql).get(0)[0]);
    }

    /**
     * Parses txtSub directly, so empty or non-numeric text throws NumberFormatException.
     */
    private boolean isAnulacaoDeSubempenho() {
        return Integer.parseInt(txtSub.getText()) != 0;
    }

    /**
     * Used only when the sub number is 0. It returns the net amount moved into sub-commitments,
     * summing SER rows and their negative SRA annulments over every sub number. With a non-zero
     * sub number it returns 0.
     */
    private double getVlSubempenhado() {
        if (!isAnulacaoDeSubempenho()) {
            String sql = "select sum(E.VALOR) from CONTABIL_EMPENHO E  "
                    + "where E.ID_EMPENHO = " + valorInteiro(txtNumero) + " "
                    + "and E.ID_EXERCICIO = " + id_exercicio + " "
                    + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "and "
                    + "(E.TIPO_DESPESA = 'SER' OR E.TIPO_DESPESA = 'SRA')";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();
            return qry.getDouble(1);
        }
        return 0;
    }

    /**
     * Looks up the original SER or EMR row matching the typed exercise, commitment and sub number,
     * and loads its supplier, ficha and balance. It returns true when found. When nothing matches
     * it sets id_regempenho to -1, clears the labels and returns false. Any exception is rethrown
     * as a RuntimeException.
     */
    private boolean selecionarEmpenho() {
        String sql = "SELECT F.NOME, E.ID_FICHA, E.VALOR, E.HISTORICO, E.ID_REGEMPENHO, E.ID_FORNECEDOR FROM CONTABIL_EMPENHO E  "
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO "
                + "WHERE E.ID_EMPENHO = " + valorInteiro(txtNumero) + " "
                + "AND E.ID_EXERCICIO = " + id_exercicio + " "
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND "
                + "E.NUMERO = " + valorInteiro(txtSub) + " AND (E.TIPO_DESPESA = 'SER' OR E.TIPO_DESPESA = 'EMR')";
        Vector matriz = acesso.getMatrizPura(sql);
        try {
            if (!matriz.isEmpty()) {
                Object[] lin = (Object[]) matriz.get(0);
                // id_regempenho must be set before the paid-balance and pre-liquidação queries,
                // which take it as their key.
                id_regempenho = Util.extrairInteiro(lin[4]);
                id_fornecedor = Util.extrairInteiro(lin[5]);
                labFornecedor.setText(lin[0].toString());
                id_ficha = Util.extrairInteiro(lin[1]);

                Double vl_pago = Funcao.getSaldoEmpenhoPago(acesso.getEddyConexao(), id_regempenho);
                // Balance = VALOR + annulments - amount sub-committed - amount paid. For example,
                // 1000 + (-200) - 0 - 300 = 500 for a sub-commitment with one earlier annulment of
                // 200 and 300 paid.
                vl = Util.extrairDouble(lin[2]) + getVlAnula() - getVlSubempenhado() - vl_pago;
                // The amount is preset to the full balance only on insertion; when editing, the
                // stored amount is kept.
                if (isInsercao()) {
                    txtVl.setValue(vl);
                }

                txtSaldo.setValue(vl);

                if (isInsercao()) {
                    txtHistorico.setText(Util.extrairStr(lin[3]));
                }

                // The subempenho flag is reset on every lookup, and the sub field is shown or
                // hidden to match.
                exibirSubempenho(subempenho = isEmpenhoSubempenhado());

                // Without sub-commitments the sub number is forced to 0, which salvar later
                // refuses.
                if (!subempenho) {
                    txtSub.setText("0");
                }

                selecionarDespesa();
                return true;
            } else {
                // -1 is the value selecionarDespesa treats as "no commitment", so it clears the
                // labels.
                id_regempenho = -1;
                selecionarDespesa();
                return false;
            }
        } catch (Exception e) {
            throw new RuntimeException("Falha ao buscar empenho. " + e);
        }

    }

     /**
      * Runs after a successful insert and works on the original commitment through
      * id_regempenho_ant. When that commitment has liquidações totalling more than zero, it
      * inserts a negative liquidação that mirrors the latest non-annulment one and copies that
      * liquidação's retentions with negated values. Last, it annuls any pre-liquidação of the
      * original commitment.
      */
     @Override
    public void aposInserir()
    {
        // Only the first row is read, and only its pre-liquidação id and inclusion date are used
        // below.
        String sql = "SELECT d.ID_CONTRAPARTIDA, l.ID_DETALHE, l.VENCIMENTO, l.HISTORICO, l.ID_PRELIQUIDACAO, l.DT_INCLUSAO  \n"
                    + "from CONTABIL_LIQUIDACAO l \n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO \n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO \n"
                    + "where e.ID_REGEMPENHO = " + id_regempenho_ant;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next())
        {
            // Pre-liquidação ids of zero or below are written as 0.
            int id_pre = qry.getInt("ID_PRELIQUIDACAO") > 0 ? qry.getInt("ID_PRELIQUIDACAO") : 0;
            // An empty inclusion date is written as null instead of a SQL date.
            String dtIncPre = Util.extrairStr(qry.getString("DT_INCLUSAO") == null || qry.getString("DT_INCLUSAO").isEmpty() ? "null" : Util.parseSqlDate(qry.getString("DT_INCLUSAO").trim(), Global.gAcesso.getSgbd()));
            
            String nome_aplicacao;
            // Exercises before 2013 store the application in ID_APLICACAO, and later ones in
            // ID_APLICACAO13. The chosen column is aliased so the copy below reads it under one
            // name.
            if (Global.exercicio < 2013) {
                nome_aplicacao = "ID_APLICACAO";
            } else {
                nome_aplicacao = "ID_APLICACAO13";
            }
           
            // Adds up every liquidação of the original commitment, annulments included; the
            // reversal is made only when this net total is above zero.
            sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = " + id_regempenho_ant;

            qry = acesso.newQuery(sql);
            qry.next();

            double vl_liq = qry.getDouble(1);
            if (vl_liq > 0)
            {
                 // Picks the liquidação with the highest id among rows with ANULACAO = 'N'. Its
                 // fields are copied, and its id goes into ID_ANULACAO of the new row.
                 sql = "select ID_LIQUIDACAO, DOCUMENTO, HISTORICO, VALOR, VENCIMENTO, OPERADOR, IMPRESSO, ID_PATRIMONIO, INCORPORAR, "
                         + nome_aplicacao + " AS ID_APLICACAO, ID_DETALHE, VENCTO_RETENCAO, SERIE, CEI from CONTABIL_LIQUIDACAO\n"
                         + "where ID_LIQUIDACAO = (select max(ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO                                          where ANULACAO = 'N' and ID_REGEMPENHO = "+id_regempenho_ant +")";
                        
                EddyDataSource.Query qry_liq = acesso.newQuery(sql);
                qry_liq.next();

                int chave = 0;
                // The generator key is taken only outside SQL Server. On SQL Server chave is
                // filled from the auto-increment value after the insert.
                if(!acesso.getSgbd().equals("sqlserver"))
                    chave = Acesso.generator(acesso.novaTransacao(),"GEN_LIQUIDACAO");

                // The liquidação value is forced negative whatever the sign typed. For example,
                // "250,00" becomes -250.0.
                double vl_new_liq = Util.parseBrStrToDouble(txtVl.getText());
                
                if (vl_new_liq > 0)
                    vl_new_liq = -1 * vl_new_liq;

                // The new row belongs to the original commitment (id_regempenho_ant), has ANULACAO
                // 'S' and takes the annulment date. DT_EMISSAO is written as null, and ID_ANULACAO
                // links it to the liquidação it reverses.
                sql = "INSERT INTO CONTABIL_LIQUIDACAO " 
                        + "(" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_LIQUIDACAO, ") + "ID_REGEMPENHO, ANULACAO, DATA, "
                        + "DOCUMENTO, HISTORICO, VALOR, VENCIMENTO, OPERADOR, IMPRESSO, ID_PATRIMONIO, INCORPORAR, " + nome_aplicacao + ", ID_DETALHE, VENCTO_RETENCAO, DT_EMISSAO, SERIE, CEI, ID_PRELIQUIDACAO, DT_INCLUSAO, ID_ANULACAO) "
                        + "values (" + (acesso.getSgbd().equals("sqlserver") ? "" : chave + ", ") + id_regempenho_ant + ", 'S', " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()) + ", "
                        + Util.quotarStr(qry_liq.getObject("DOCUMENTO")) + ", "
                        + Util.quotarStr(qry_liq.getObject("HISTORICO")) + ", "
                        + vl_new_liq + ", "
                        + Util.parseSqlDate(qry_liq.getString("VENCIMENTO"), Global.gAcesso.getSgbd()) + ", "
                        + Util.quotarStr(Global.Usuario.login) + ", 'N', "
                        + Util.quotarStr(qry_liq.getObject("ID_PATRIMONIO")) + ", "
                        + Util.quotarStr(qry_liq.getObject("INCORPORAR")) + ", "
                        + qry_liq.getInt("ID_APLICACAO") + ", "
                        + qry_liq.getInt("ID_DETALHE") + ", "
                        + Util.parseSqlDate(qry_liq.getDate("VENCTO_RETENCAO"), Global.gAcesso.getSgbd()) + ", null, "
                        + Util.quotarStr(qry_liq.getObject("SERIE")) + ", "
                        + Util.quotarStr(qry_liq.getObject("CEI")) + ", "
                        +id_pre+ ", "
                        +dtIncPre+ ", " 
                        +  qry_liq.getInt("ID_LIQUIDACAO")+ ")";

                
                // On SQL Server the insert runs in its own transaction, and the generated key
                // becomes chave for the copied retentions.
                if(acesso.isSqlServer()) {
                   try {
                        EddyConnection c = acesso.novaTransacao();
                        chave = (Integer) c.createEddyStatement().executeInsertGetValueAutoIncrement(sql);
                        c.commit();
                    } catch (SQLException ex) {
                        Util.erro("Falha ao recriar liquidação. Termine o processo manualmente.", acesso.getUltimaMensagem());
                    }
                }
                else if (!acesso.executarSQL(sql)) {
                    // Outside SQL Server a failed insert stops the method here, so neither
                    // retentions nor the pre-liquidação are processed.
                    Util.erro("Falha ao recriar liquidação. Termine o processo manualmente.", acesso.getUltimaMensagem());
                    return;
                }


                // Retentions are taken from the copied liquidação, not from every liquidação of
                // the commitment.
                sql = "select ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, VALOR, \n"
                        + "TIPO_FICHA, VENCIMENTO, USUARIO, COD_GPS, ID_CONTRATO, ID_CEI\n"
                        + "from CONTABIL_RETENCAO\n"
                        + "where ID_LIQUIDACAO = " + qry_liq.getInt("ID_LIQUIDACAO");

                EddyDataSource.Query qry_retencao = acesso.newQuery(sql);
                // All copied retentions share one transaction: they are committed together after
                // the loop, or rolled back together on the first SQLException.
                EddyConnection c = acesso.novaTransacao();
                try {
                    while (qry_retencao.next()) {
                        int id_retencao=0;
                        if(!acesso.getSgbd().equals("sqlserver")) {
                                    // Outside SQL Server each retention gets its key from
                                    // GEN_CONTABIL_RETENCAO; on SQL Server the column is left out
                                    // of the insert.
                                    id_retencao=Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_CONTABIL_RETENCAO");
                        }
                        double valor_retencao = qry_retencao.getDouble("VALOR");
                        // Each retention is reversed by sign, so 40 becomes -40.
                        valor_retencao = valor_retencao * (-1);
                        
                         // The copied retention points at id_regempenho, which is now the new
                         // annulment row, and at chave, the new liquidação. The exercise and orgão
                         // are copied from the source retention.
                         sql = "insert into CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, \n"
                                + "ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA, VENCIMENTO, \n"
                                + "USUARIO, COD_GPS, ID_CONTRATO, ID_CEI, ID_LIQUIDACAO "
                                + (acesso.getSgbd().equals("sqlserver") ? "" : ", ID_RETENCAO") + ") \n"
                                + "values (" + id_regempenho + "\n"
                                + ", " + qry_retencao.getInt("ID_EXERCICIO") + "\n"
                                + ", " + Util.quotarStr(qry_retencao.getObject("ID_ORGAO")) + "\n"
                                + ", " + qry_retencao.getInt("ID_EXTRA") + "\n"
                                + ", " + valor_retencao + "\n"
                                + ", " + Util.parseSqlStr(qry_retencao.getString("TIPO_FICHA")) + "\n"
                                + ", " + Util.parseSqlDate(qry_retencao.getDate("VENCIMENTO"), Global.gAcesso.getSgbd()) + "\n"
                                + ", " + Util.parseSqlStr(qry_retencao.getString("USUARIO")) + "\n"
                                + ", " + (qry_retencao.getObject("COD_GPS") != null ? qry_retencao.getInt("COD_GPS") : "null") + "\n"
                                + ", " + (qry_retencao.getObject("ID_CONTRATO") != null ? Util.quotarStr(qry_retencao.getObject("ID_CONTRATO")) : "null") + "\n"
                                + ", " + qry_retencao.getInt("ID_CEI") + "\n"
                                + ", " + chave 
                                + (acesso.getSgbd().equals("sqlserver") ? "" : ", " + id_retencao) + ")";

                        c.createEddyStatement().executeUpdate(sql);

                    }
                    c.commit();
                } catch (SQLException ex) {
                    try {
                        // A failed rollback is only logged, and the retention error message is
                        // still shown afterwards.
                        c.rollback();
                    } catch (SQLException ex1) {
                        Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex1);
                    }
                    Util.erro("Falha ao recriar retenção. Termine o processo manualmente.", acesso.getUltimaMensagem());
                }
                finally {
                    try {
                        c.close();
                    } catch (SQLException ex) {
                        Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }

         // origem tells Funcao.anularPreLiquidacao whether a sub-commitment or a commitment is
         // being annulled.
         String origem = subempenho ? "subempenho" : "empenho";

        // id_regempenho_ant is non-zero here, so temPreLiquidacao checks the original commitment.
        if(temPreLiquidacao())
            Funcao.anularPreLiquidacao(acesso, id_regempenho_ant, Util.parseSqlDate(txtData.getText()), origem, Integer.parseInt(txtAno.getText()), Global.Orgao.id);
    }

    /**
     * Opens the installment dialog when the original commitment has a liquidação from an earlier
     * year. The parameter hides the field of the same name, and the liquidação query uses
     * id_regempenho_ant, not the parameter.
     */
    private void parcelarSubempenho(int id_regempenho)
    {
        
        java.util.Date dataLiquidacao = null;
        String sql = "SELECT l.DATA \n"
                    + "from CONTABIL_LIQUIDACAO l \n"
                    + "where l.ID_REGEMPENHO = " + id_regempenho_ant;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Only the first returned liquidação date is used.
        if (qry.next())
            dataLiquidacao = Util.extrairDate(qry.getString(1),acesso.getSgbd());

        if (dataLiquidacao != null)
        {
            // The dialog opens only when that date's year is before Global.exercicio; a liquidação
            // from the current exercise does not trigger it.
            if (Util.getAno(dataLiquidacao) < Global.exercicio)
            {
                double valor = Util.parseBrStrToDouble(txtVl.getText());
                // The dialog receives the typed amount and the annulment date, read from the form
                // before novoRegistro clears it.
                DlgParcelarSubempenho dlg = new DlgParcelarSubempenho(acesso,id_regempenho, valor, Util.extrairDate(txtData.getText()));
                dlg.setVisible(true);
            }
        }
    }

    /**
     * True when any pre-settlement exists for the original commitment. It uses id_regempenho while
     * id_regempenho_ant is still 0, that is, before an insert or after the form is reset. SQL errors are logged and count as
     * false.
     */
    private boolean temPreLiquidacao()
    {
        String sql = "SELECT * FROM CONTABIL_PRELIQUIDACAO \n"
                    + "WHERE ID_REGEMPENHO = " + (id_regempenho_ant == 0 ? id_regempenho : id_regempenho_ant);

        try
        {
            // The query runs on the shared connection from acesso.getEddyConexao(), not in a new
            // transaction.
            ResultSet rs = acesso.getEddyConexao().createEddyStatement().executeQuery(sql);
            if (rs.next())
            {
                return true;
            }
        } 
        catch (SQLException ex)
        {
            Logger.getLogger(EmpenhoOrcamentarioAnulaCad.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;
    }

    /**
     * Builds the Swing widgets, their listeners and the GroupLayout. Component names set here are
     * the column names the base class binds; txtVl, txtHistorico and txtSaldo get empty names, so
     * they are not bound.
     */
    private void initComponents() {

        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        txtNumero = new EddyNumericField();
        txtData = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        jLabel27 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtHistorico = new JTextArea();
        txtVl = new EddyNumericField();
        jLabel29 = new JLabel();
        labSub = new JLabel();
        txtSub = new EddyNumericField();
        txtSaldo = new EddyNumericField();
        jLabel26 = new JLabel();
        jPanel1 = new JPanel();
        labFornecedor = new JLabel();
        labRecurso = new JLabel();
        labUnidade = new JLabel();
        labFicha = new JLabel();
        jLabel17 = new JLabel();
        txtAno = new EddyNumericField();
        btnIncluir = new JButton();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        labAjuda2 = new EddyLinkLabel();

        setBackground(new Color(255, 255, 255));
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        pnlCorpo.setPreferredSize(new Dimension(800, 453));

        jLabel15.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel15.setText("Empenho N°:");

        txtNumero.setDecimalFormat("");
        txtNumero.setFont(new Font("Dialog", 0, 13)); // NOI18N
        txtNumero.setIntegerOnly(true);
        // Bound to ID_EMPENHO. Leaving this field runs the commitment lookup in
        // txtNumeroFocusLost.
        txtNumero.setName("ID_EMPENHO"); // NOI18N
        txtNumero.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtNumeroKeyReleased(evt);
            }
        });

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 0, 13)); // NOI18N
        txtData.setMask("##/##/####");
        // Bound to DATA. The key listener completes the month and year once the day is typed.
        txtData.setName("DATA"); // NOI18N
        txtData.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel16.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel16.setForeground(new Color(0, 51, 255));
        jLabel16.setText("Data anulação:");

        jLabel27.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel27.setText("Histórico:");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier", 0, 12)); // NOI18N
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setFocusAccelerator('\t');
        // The empty name keeps the history out of automatic binding; it is saved by
        // camposExtrasSalvar and loaded by exibirHistorico.
        txtHistorico.setName(""); // NOI18N
        txtHistorico.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }
        });
        jScrollPane1.setViewportView(txtHistorico);

        txtVl.setFont(new Font("Dialog", 1, 16)); // NOI18N
        // The empty name keeps the amount out of automatic binding, except during the
        // constructor's load.
        txtVl.setName(""); // NOI18N

        jLabel29.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel29.setText("Valor anulado:");

        labSub.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labSub.setText(" -");

        txtSub.setDecimalFormat("");
        txtSub.setFont(new Font("Dialog", 0, 13)); // NOI18N
        txtSub.setIntegerOnly(true);
        // Bound to NUMERO, which holds the sub-commitment number.
        txtSub.setName("NUMERO"); // NOI18N
        txtSub.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtSubFocusLost(evt);
            }
        });
        txtSub.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtSubKeyReleased(evt);
            }
        });

        // The balance is display-only and is filled by selecionarEmpenho.
        txtSaldo.setEditable(false);
        txtSaldo.setFocusable(false);
        txtSaldo.setFont(new Font("Dialog", 0, 13));
        txtSaldo.setName(""); // NOI18N
        txtSaldo.setOpaque(false);

        jLabel26.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel26.setText("Saldo empenho:");

        jPanel1.setBackground(new Color(255, 255, 255));
        // A null layout, so the four info labels keep the fixed bounds given below.
        jPanel1.setLayout(null);

        labFornecedor.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labFornecedor.setText("Benefíciario");
        jPanel1.add(labFornecedor);
        labFornecedor.setBounds(3, 3, 430, 15);

        labRecurso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labRecurso.setForeground(new Color(0, 102, 0));
        labRecurso.setText("Recurso");
        jPanel1.add(labRecurso);
        labRecurso.setBounds(3, 65, 500, 15);

        labUnidade.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labUnidade.setForeground(new Color(0, 0, 153));
        labUnidade.setText("Unidade");
        jPanel1.add(labUnidade);
        labUnidade.setBounds(3, 45, 480, 15);

        labFicha.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labFicha.setForeground(new Color(204, 0, 0));
        labFicha.setText("Despesa");
        jPanel1.add(labFicha);
        labFicha.setBounds(3, 25, 430, 15);

        jLabel17.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel17.setText("Exercício:");

        txtAno.setDecimalFormat("");
        txtAno.setFont(new Font("Dialog", 0, 13)); // NOI18N
        txtAno.setIntegerOnly(true);
        // Bound to ID_EXERCICIO. Its focus-lost handler sets id_exercicio for every lookup.
        txtAno.setName("ID_EXERCICIO"); // NOI18N
        txtAno.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtAnoFocusLost(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 153, 51));
        btnIncluir.setFont(new Font("Dialog", 1, 11)); // NOI18N
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        labAjuda2.setBackground(new Color(255, 255, 255));
        labAjuda2.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda2.setText("Ajuda");
        labAjuda2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda2.setName(""); // NOI18N
        labAjuda2.setOpaque(false);
        labAjuda2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda2MouseClicked(evt);
            }
        });
        // Generated GroupLayout with the fields on the left column, then the history, the info
        // panel and the button row.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(19, 19, 19)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel29)
                            .add(jLabel15)
                            .add(jLabel16)
                            .add(jLabel26)
                            .add(jLabel17))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtSaldo, GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)
                            .add(txtVl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(GroupLayout.LEADING, txtData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                            .add(GroupLayout.LEADING, txtAno, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                            .add(GroupLayout.LEADING, txtNumero, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE))
                                        .add(10, 10, 10)
                                        .add(labSub, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)))
                                .add(10, 10, 10)
                                .add(txtSub, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, 45, Short.MAX_VALUE))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel27)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 771, Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                    .add(btnIncluir)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(btnSalvar)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(labAjuda2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17)
                    .add(txtAno, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(txtSub, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(labSub, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .add(8, 8, 8)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel16)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel26)
                    .add(txtSaldo, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel29)
                    .add(txtVl, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel27)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(btnIncluir)
                    .add(labAjuda2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlCorpo, "Center");
    }

    /**
     * Keeps id_exercicio in step with the year field; the constructor also calls it with a null
     * event after loading a row.
     */
    private void txtAnoFocusLost(FocusEvent evt) {
        id_exercicio = Integer.parseInt(Util.parseSqlInt(txtAno.getText()));
    }

    /**
     * When the commitment had sub-commitments but the sub field is now empty, editing the
     * commitment number hides the sub field and resets it to 0.
     */
    private void txtNumeroKeyReleased(KeyEvent evt) {
        if (subempenho && txtSub.getText().length() == 0) {
            exibirSubempenho(false);
            txtSub.setText("0");
        }
    }

    /**
     * Whenever the form itself gains focus, focus goes to the exercise field, the first field of
     * the entry order.
     */
    private void formFocusGained(FocusEvent evt) {
        txtAno.requestFocus();
    }

    /**
     * Runs the lookup when the commitment field holds an integer, and reacts to the result. A
     * missing commitment clears the form. On insert, a paid commitment clears it only when no
     * balance is left. Otherwise, for a commitment with sub-commitments, the user is sent to
     * choose a sub number.
     */
    private void txtNumeroFocusLost(FocusEvent evt) {
        boolean limpar = false;
        if (Util.isInteger(txtNumero.getText())) {
            if (!selecionarEmpenho()) {
                JOptionPane.showMessageDialog(this, "Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limpar = true;
            } else if (isInsercao() && Funcao.empenhoPago(acesso.getEddyConexao(), id_regempenho)) {
                if (vl == 0) {
                    Util.mensagemAlerta("Empenho pago!");
                    limpar = true;
                }
            } else if (subempenho) {
                // The amount is cleared because the balance just computed used sub number 0; the
                // sub lookup recalculates it.
                exibirSubempenho(true);
                txtSub.setText("");
                txtSub.requestFocus();
                txtVl.setText("");
            }

            // Resetting id_regempenho to -1 before selecionarDespesa makes it clear the labels.
            if (limpar) {
                txtNumero.setText("");
                id_regempenho=-1;
                selecionarDespesa();
                txtSub.setText("0");
                txtAno.requestFocus();
                txtVl.setText("");
                txtSaldo.setText("");
                labFornecedor.setText("");
                txtHistorico.setText("");
                exibirSubempenho(false);
            }
        }
    }

    /**
     * Runs the lookup again for the typed sub number. An unknown number clears the field and keeps
     * focus there. Otherwise the amount is editable only when the sub number is 0; for a
     * sub-commitment it stays at the balance filled by selecionarEmpenho.
     */
    private void txtSubFocusLost(FocusEvent evt) {
        boolean limpar = false;
        if (Util.isInteger(txtSub.getText())) {
            if (!selecionarEmpenho()) {
                JOptionPane.showMessageDialog(this, "Sub-Empenho não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
                limpar = true;
            }
        }

        if (limpar) {
            txtSub.setText("");
            txtSub.requestFocus();
        } else {
            txtVl.setEditable(!isAnulacaoDeSubempenho());
        }
    }

    /**
     * No action on key release in the sub field.
     */
    private void txtSubKeyReleased(KeyEvent evt) {
    }

    /**
     * Scrolls the panel so the history area is visible when it receives focus.
     */
    private void txtHistoricoFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtHistorico.getBounds());
    }

    /**
     * "Salvar & Novo": salvarRegistro already resets the form after a successful save, so nothing
     * else is needed here.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        salvarRegistro();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * "Salvar & Fechar" closes only when the save succeeded, so a failed validation leaves the
     * data on screen.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (salvarRegistro()) {
            fechar();
        }
    }

    /**
     * Once only the day has been typed, the unmasked text has two characters. The month and year
     * are then appended: day "15" with competence month 3 becomes "15" + "03" + the exercise year.
     */
    private void txtDataKeyReleased(KeyEvent evt) {
        if (Util.desmascarar("  /  /    ", txtData.getText()).length() == 2) {
            txtData.setText(txtData.getText().substring(0, 2) + Util.formatar("00", Byte.valueOf(Global.Competencia.mes)) + Global.exercicio);
        }
    }

    /**
     * Opens the help page in the browser.
     */
    private void labAjuda2MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://help.example/helpwiki/index.php/Contabilidade/Anulações de Empenhos de Restos a Pagar");
    }

    /**
     * Saves through the base class and then runs the follow-up steps. It returns true only when
     * the insert produced a positive key or the update succeeded.
     */
    public Boolean salvarRegistro()
    {
        _novoRegistro = true;
        Boolean salvou = false;
        Integer idRegChave = 0;

        if(isInsercao())
        {
            // A key of 0 or below is treated as a failed insert, so none of the follow-up steps
            // run.
            idRegChave = super.inserirComRetornoChave();

            if(idRegChave > 0)
            {
                // The new key replaces id_regempenho before aposInserir, so the copied retentions
                // point at the annulment row.
                id_regempenho = idRegChave;
                // The order matters: aposInserir and parcelarSubempenho still read the typed
                // amount and date, which novoRegistro then clears.
                aposInserir();
                parcelarSubempenho(id_regempenho);
                novoRegistro();
                salvou = true;
                _salvar=false;
            }
        }
        else
        {
            // When editing, no liquidação or retention is reversed; only the installment dialog
            // check and the reset run.
            if (aplicar())
            {                
                parcelarSubempenho(id_regempenho);
                novoRegistro();
                salvou = true;
            }
            else if(getUltimaMsgErro()!=null)
            {
                // The error is shown only when the base class left a message; otherwise the
                // failure is silent and false is returned.
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }

        return salvou;
    }

}
