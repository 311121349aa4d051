/*
 * Swing form for recording an internal transfer of budget credit from one expense ficha to another
 * within the current organ and exercise. The ModeloCadastro base stores one CONTABIL_DECRETO row,
 * and this class adds two CONTABIL_CREDITO rows for the same amount: a negative one on the origin
 * ficha and a positive one on the destination. Choosing a date selects the matching published
 * decree. Choosing an origin refills the destination list with compatible fichas and shows the
 * origin's available balance. salvar gates saving with validation alerts. camposExtrasInserir must
 * run before aposInserir, because it sets numDecreto, which aposInserir uses to find the decree
 * row. In edit mode the two existing credit rows are loaded back, and their ids and amount are
 * kept in fields for aposAlterar and the balance check.
 */
package contabil;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.EddyStatement;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Edit form bound to CONTABIL_DECRETO with a six-column key; each record is one decree row plus a
 * pair of opposite-signed CONTABIL_CREDITO rows.
 */
public class TransferenciaInternaCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Key values of the record being edited, in the order of the key column array passed to super:
     * index 0 is ID_DECRETO, 3 ID_TIPOCRED, 4 CREDITO_ADICIONAL and 5 ID_LEI, as read by
     * inserirValoresCombos; camposExtrasInserir replaces it during insertion.
     */
    private String[] chave_valor;
    /**
     * Decree id chosen by camposExtrasInserir, either from the generator or from max plus one, and
     * read back by aposInserir to look up the inserted decree row.
     */
    private String numDecreto;
    private Callback callback;
    /**
     * ID_CREDITO of the negative (origin) credit row found by inserirValoresCombos; aposAlterar
     * updates that row by this id, and idCreditoDestino plays the same role for the positive row.
     */
    private int idCreditoOrigem;
    private int idCreditoDestino;
    /**
     * Amount already stored for the transfer being edited, zero for a new one; verificarSaldo adds
     * it back to the origin balance, so re-saving checks only the change. Example: balance 100,
     * stored 300, new value 350 gives 100 + 300 - 350 = 50, which passes.
     */
    private double vlAnterior;
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private EddyNumericField txtCodFichaDestino;
    private EddyNumericField txtCodFichaOrigem;
    private EddyFormattedTextField txtData;
    private JComboBox txtDecreto;
    private JComboBox txtFichaDestino;
    private JComboBox txtFichaOrigem;
    private JTextArea txtJustificativa;
    private EddyNumericField txtSaldoFicha;
    private EddyNumericField txtValor;
    /* fim componentes visuais */

    public TransferenciaInternaCad(Acesso acesso, String[] chave_valor) {
        // The order of this key column array fixes the meaning of each chave_valor index used
        // elsewhere in the class.
        super(acesso, "CONTABIL_DECRETO",
                new String[]{"ID_DECRETO", "ID_EXERCICIO", "ID_ORGAO", "ID_TIPOCRED", "CREDITO_ADICIONAL", "ID_LEI"},
                chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        // initComponents must come first, because setRoot and preencherCombos use the panel and
        // combos it creates.
        initComponents();
        setRoot(pnlCorpo);
        preencherCombos();
        // Edit mode: base fields are loaded first, then the credit rows, which need the origin
        // combo already filled by preencherCombos; the ficha and value fields are then locked, so
        // only the date, decree and justification stay editable.
        if (!isInsercao()) {
            inserirValoresCampos();
            inserirValoresCombos();
            txtCodFichaOrigem.setEditable(false);
            txtFichaOrigem.setEnabled(false);
            txtCodFichaDestino.setEditable(false);
            txtFichaDestino.setEnabled(false);
            txtValor.setEditable(false);
        }
        // When the working month is closed the date can no longer be changed; mesEncerrado also
        // shows the alert.
        if (mesEncerrado()) {
            txtData.setEnabled(false);
        }
    }

    /**
     * Asks Funcao whether the working month of the current organ and exercise is closed, and
     * alerts the user when it is.
     */
    private boolean mesEncerrado() {
        if (Funcao.mesEncerradoContabil(acesso.getEddyConexao(), Global.Orgao.id, Global.exercicio, Global.Competencia.mes)) {
            Util.mensagemAlerta("Mês encerrado!");
            return true;
        }
        return false;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean aplicar() {
        return super.aplicar();
    }

    /**
     * Prepares the form for another insertion after Salvar & Novo: clears the key and all fields,
     * zeroes vlAnterior so the balance check uses the full value, and re-enables the fields locked
     * in edit mode.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        vlAnterior = 0;
        txtCodFichaOrigem.setEditable(true);
        txtFichaOrigem.setEnabled(true);
        txtCodFichaDestino.setEditable(true);
        txtFichaDestino.setEnabled(true);
        txtValor.setEditable(true);
        txtData.requestFocus();
    }

    @Override
    public boolean salvar() {
        CampoValor origem = (CampoValor) txtFichaOrigem.getSelectedItem();
        CampoValor destino = (CampoValor) txtFichaDestino.getSelectedItem();
        // Both flags are queried before any check runs; a missing selection counts as false.
        boolean origemDisp = origem != null && fichaDisponibilidadeAnterior(Util.extrairStr(origem.getId()));
        boolean destinoDisp = destino != null && fichaDisponibilidadeAnterior(Util.extrairStr(destino.getId()));
        if (!Util.isDate(txtData.getText(), acesso.getSgbd())) {
            Util.mensagemAlerta("Digite uma Data válida!");
            return false;
        } else if (Util.getMes(txtData.getText(), acesso.getSgbd()) != Global.Competencia.mes) {
            Util.mensagemAlerta("O mês da transferência é diferente do mês de trabalho!");
            return false;
        } else if (txtValor.getText().isEmpty() || (Util.parseBrStrToDouble(txtValor.getText()) == 0)) {
            Util.mensagemAlerta("Digite um valor!");
            return false;
        } else if (txtFichaOrigem.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma ficha de origem!");
            return false;
        } else if (txtFichaDestino.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma ficha de destino!");
            return false;
        } else if (!verificarSaldo(vlAnterior)) {
            Util.mensagemAlerta("Ficha de origem sem saldo");
            return false;
        } else if (Util.getAno(Util.parseBrStrToDate(txtData.getText())) != Global.exercicio) {
            Util.mensagemAlerta("O exercício da transferência é diferente do exercício de trabalho!");
            return false;
        } else if (txtDecreto.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Verifique o decreto!");
            return false;
        } else if (origemDisp || destinoDisp) {
            if (!origemDisp || !destinoDisp) {
                String tipoFicha = origemDisp ? "Origem" : "Destino";
                Util.mensagemAlerta("Ficha de " + tipoFicha + " NÃO pode ser de Disponibilidade Anterior. Verifique.");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Only the origin and decree lists are filled up front; the destination list depends on the
     * origin and is filled by preencherFichasDestino.
     */
    private void preencherCombos() {
        preencherFichasOrigem();
        preencherDecreto();
    }

    /**
     * Supplies the six CONTABIL_DECRETO columns that are not on screen. ID_TIPOCRED 99,
     * CREDITO_ADICIONAL 1 and ID_LEI '0001' are the same constants aposInserir filters and inserts
     * with, so they must change together.
     */
    public CampoValor[] camposExtrasInserir() {

        CampoValor[] campos = new CampoValor[6];

        // Campos com valores Padrões, fora da tela.
        campos[0] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[1] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[2] = new CampoValor("99", "ID_TIPOCRED");
        campos[3] = new CampoValor("1", "CREDITO_ADICIONAL");
        campos[4] = new CampoValor("0001", "ID_LEI");

        int idDecreto = 0;
        // Outside SQL Server the id comes from the GEN_CONTABIL_DECRETO generator; on SQL Server
        // it is computed as the table's max plus one.
        if (!acesso.getSgbd().equals("sqlserver")) {
            idDecreto = Acesso.generator(acesso.getEddyConexao(), "GEN_CONTABIL_DECRETO");
            numDecreto = idDecreto + "";
            campos[5] = new CampoValor(idDecreto + "", "ID_DECRETO");
            chave_valor = new String[]{idDecreto + ""};
        } else {
            try {
                // coalesce makes an empty table yield 1 instead of null.
                String sqlMax = "select coalesce (max(ID_DECRETO), 0) + 1 as ID_DECRETO from contabil_decreto";
                ResultSet rsMax = acesso.getEddyConexao().createEddyStatement().executeQuery(sqlMax);
                if (rsMax.next()) {
                    numDecreto = rsMax.getString("ID_DECRETO");
                }
                campos[5] = new CampoValor(numDecreto + "", "ID_DECRETO");
                chave_valor = new String[]{idDecreto + ""};
            } catch (SQLException ex) {
                Logger.getLogger(TransferenciaInternaCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return campos;
    }

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Lists every expense ficha of the current organ and exercise. Each label starts with the
     * ficha number formatted with "000", followed by the masked expense code and name, and the
     * ficha id is the item value. The typing handlers search the combo with that same "000"
     * format.
     */
    private void preencherFichasOrigem() {
        String sql = "SELECT F.ID_FICHA, D.ID_DESPESA, D.NOME \n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND F.ID_EXERCICIO = " + Global.exercicio + " ORDER BY F.ID_FICHA";
        Vector matriz = acesso.getMatrizPura(sql);

        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            txtFichaOrigem.addItem(new CampoValor(Util.formatarDecimal("000", lin[0]) + " - "
                    + Util.mascarar("#.#.##.##", Util.extrairStr(lin[1])) + " " + lin[2], Util.extrairStr(lin[0])));
        }
        // Adding the first item to an empty JComboBox selects it, so the selection is cleared
        // afterwards to start with no origin.
        txtFichaOrigem.setSelectedIndex(-1);
    }

    @Override
    protected void aposAlterar() {
        EddyConnection c = acesso.novaTransacao();
        try {
            CampoValor origem = (CampoValor) txtFichaOrigem.getSelectedItem();
            String sql = "UPDATE CONTABIL_CREDITO SET \n"
                    + "ID_FICHA = " + origem.getId() + "\n"
                    + ",VALOR = " + (Util.parseBrStrToDouble(txtValor.getText()) * -1) + "\n"
                    + ",DATA = " + Util.parseSqlDate(txtData.getText(), acesso.getSgbd()) + "\n"
                    + "WHERE ID_CREDITO = " + idCreditoOrigem;
            System.out.println("SQL para alterar: " + sql);
            c.createEddyStatement().executeUpdate(sql);
            CampoValor destino = (CampoValor) txtFichaDestino.getSelectedItem();
            sql = "UPDATE CONTABIL_CREDITO SET \n"
                    + "ID_FICHA = " + destino.getId() + "\n"
                    + ",VALOR = " + Util.parseBrStrToDouble(txtValor.getText()) + "\n"
                    + ",DATA = " + Util.parseSqlDate(txtData.getText(), acesso.getSgbd()) + "\n"
                    + "WHERE ID_CREDITO = " + idCreditoDestino;
            System.out.println("SQL para alterar: " + sql);
            c.createEddyStatement().executeUpdate(sql);
            // Commits only after both updates ran; any exception rolls back, and the connection is
            // closed in every case.
            c.commit();
        } catch (Exception ex) {
            Util.erro("Falha ao salvar.", ex);
            try {
                c.rollback();
            } catch (Exception e) {
            }
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                Util.erro("Falha ao salvar.", ex);
            }
        }
    }

    @Override
    protected void aposInserir() {
        EddyConnection c = acesso.novaTransacao();
        try {
            int id_credito = acesso.gerarChave("CONTABIL_CREDITO", "ID_CREDITO", "");
            CampoValor origem = (CampoValor) txtFichaOrigem.getSelectedItem();
            String sql = "";
            Integer id_decreto_ = 0;
            // Looks the decree up by numDecreto plus the organ, exercise and fixed columns; if no
            // row matches, id_decreto_ stays 0.
            sql = "select ID_DECRETO as ID_DECRETO  from CONTABIL_DECRETO where ID_DECRETO = " + numDecreto
                    + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and ID_EXERCICIO = " + Global.exercicio
                    + " and ID_TIPOCRED = 99  and CREDITO_ADICIONAL = 1  and ID_LEI = '0001'";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                id_decreto_ = Integer.parseInt(qry.getString("ID_DECRETO"));
            }
            if (acesso.getSgbd().equals("sqlserver")) {
                sql = "INSERT INTO CONTABIL_CREDITO (ID_DECRETO,ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI) VALUES ("
                        + (id_decreto_) + ", " + Global.exercicio + ", "
                        + Util.quotarStr(Global.Orgao.id) + ", "
                        + origem.getId() + ", "
                        + (Util.parseBrStrToDouble(txtValor.getText()) * -1) + ", "
                        + Util.parseSqlDate(txtData.getText(), acesso.getSgbd()) + ", 99, 1, '0001')";
            } else {
                sql = "INSERT INTO CONTABIL_CREDITO (ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI) VALUES ("
                        + (id_decreto_) + ", " + Global.exercicio + ", "
                        + Util.quotarStr(Global.Orgao.id) + ", "
                        + origem.getId() + ", "
                        + (Util.parseBrStrToDouble(txtValor.getText()) * -1) + ", "
                        + Util.parseSqlDate(txtData.getText(), acesso.getSgbd()) + ", 99, 1, '0001')";
            }
            System.out.println("SQL para inserir Origem: " + sql);
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar.", acesso.getUltimaMensagem());
                c.rollback();
            }
            // A fresh key is generated for the destination row. Only the non-SQL Server insert
            // below lists ID_CREDITO explicitly; the SQL Server insert leaves that column out.
            id_credito = acesso.gerarChave("CONTABIL_CREDITO", "ID_CREDITO", "");
            CampoValor destino = (CampoValor) txtFichaDestino.getSelectedItem();
            if (acesso.getSgbd().equals("sqlserver")) {
                sql = "INSERT INTO CONTABIL_CREDITO (ID_DECRETO,ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI) VALUES ("
                        + (id_decreto_) + ", " + Global.exercicio + ", "
                        + Util.quotarStr(Global.Orgao.id) + ", "
                        + destino.getId() + ", "
                        + Util.parseBrStrToDouble(txtValor.getText()) + ", "
                        + Util.parseSqlDate(txtData.getText(), acesso.getSgbd()) + ", 99, 1, '0001')";
            } else {
                sql = "INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_DECRETO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, VALOR, DATA, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI) VALUES ("
                        + id_credito + ", " + (id_decreto_) + ", " + Global.exercicio + ", "
                        + Util.quotarStr(Global.Orgao.id) + ", "
                        + destino.getId() + ", "
                        + Util.parseBrStrToDouble(txtValor.getText()) + ", "
                        + Util.parseSqlDate(txtData.getText(), acesso.getSgbd()) + ", 99, 1, '0001')";
            }

            System.out.println("SQL para inserir Destino: " + sql);
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao salvar.", acesso.getUltimaMensagem());
                c.rollback();
            }
            c.commit();
        } catch (Exception ex) {
            Util.erro("Falha ao salvar.", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                Util.erro("Falha ao salvar.", ex);
            }
        }
    }

    /**
     * Rebuilds the destination list for the selected origin. The self-join keeps fichas sharing
     * unit, expense record, program, project, resource, exercise and organ with the origin but
     * having a different id, which is the rule printed in jLabel1. The destination code is cleared
     * each time. With no origin, only the destination selection is cleared.
     */
    private void preencherFichasDestino() {
        txtCodFichaDestino.setText("");
        if (txtFichaOrigem.getSelectedIndex() == -1) {
            txtFichaDestino.setSelectedIndex(-1);
        } else {
            CampoValor origem = (CampoValor) txtFichaOrigem.getSelectedItem();
            String sql = "SELECT FD.ID_FICHA, D.ID_DESPESA, D.NOME \n"
                    + "FROM CONTABIL_FICHA_DESPESA F\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_UNIDADE = F.ID_UNIDADE AND FD.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "\tAND FD.ID_PROGRAMA = F.ID_PROGRAMA AND FD.ID_PROJETO = F.ID_PROJETO AND FD.ID_RECURSO = F.ID_RECURSO\n"
                    + "    AND FD.ID_EXERCICIO = F.ID_EXERCICIO AND FD.ID_ORGAO = F.ID_ORGAO AND FD.ID_FICHA <> F.ID_FICHA\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND F.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND F.ID_FICHA = " + origem.getId() + "\n"
                    + "ORDER BY F.ID_FICHA";
            Vector matriz = acesso.getMatrizPura(sql);

            // Clearing first avoids mixing in fichas from a previous origin; because the list
            // starts empty, the first added item becomes selected.
            txtFichaDestino.removeAllItems();
            for (int i = 0; i < matriz.size(); i++) {
                Object[] lin = (Object[]) matriz.get(i);
                txtFichaDestino.addItem(new CampoValor(Util.formatarDecimal("000", lin[0]) + " - "
                        + Util.mascarar("#.#.##.##", Util.extrairStr(lin[1])) + " " + lin[2], Util.extrairStr(lin[0])));
            }
        }
    }

    /**
     * Edit mode: loads the transfer's credit rows for the key in chave_valor, taking the negative
     * row as the origin and the positive row as the destination. Each row's ficha code is written
     * to its code field and the typing handler is reused to select the combo item, with null as
     * the event.
     */
    private void inserirValoresCombos() {
        String sql = "SELECT ID_FICHA, ID_CREDITO\n"
                + "FROM CONTABIL_CREDITO\n"
                + "WHERE VALOR < 0 AND ID_DECRETO = " + chave_valor[0] + "\n"
                + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_TIPOCRED = " + chave_valor[3] + "\n"
                + "AND CREDITO_ADICIONAL = " + chave_valor[4] + "\n"
                + "AND ID_LEI = " + chave_valor[5];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            // The origin must be set before the destination, because txtCodFichaOrigemKeyReleased
            // clears the destination code field.
            txtCodFichaOrigem.setText(qry.getString(1));
            txtCodFichaOrigemKeyReleased(null);
            idCreditoOrigem = qry.getInt(2);
        }

        sql = "SELECT ID_FICHA, VALOR, ID_CREDITO\n"
                + "FROM CONTABIL_CREDITO\n"
                + "WHERE VALOR > 0 AND ID_DECRETO = " + chave_valor[0] + "\n"
                + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_TIPOCRED = " + chave_valor[3] + "\n"
                + "AND CREDITO_ADICIONAL = " + chave_valor[4] + "\n"
                + "AND ID_LEI = " + chave_valor[5];
        qry = acesso.newQuery(sql);
        if (qry.next()) {
            txtCodFichaDestino.setText(qry.getString(1));
            txtValor.setText(Util.parseSqlToBrFloat(qry.getDouble(2)));
            // The stored positive amount becomes the baseline that verificarSaldo adds back.
            vlAnterior = qry.getDouble(2);
            txtCodFichaDestinoKeyReleased(null);
            idCreditoDestino = qry.getInt(3);
        }
    }

    /**
     * Passes when the origin balance plus saldoAlteracao minus the typed value is not negative.
     * Example: balance 200, saldoAlteracao 0, value 250 gives -50, which fails.
     */
    private boolean verificarSaldo(double saldoAlteracao) {
        double saldoFicha = getSaldoFicha();
        return saldoFicha + saldoAlteracao - Util.parseBrStrToDouble(txtValor.getText()) >= 0;
    }

    // Any failure (including no origin selected) yields the balance computed so far.
    private double getSaldoFicha() {
        // Available balance of the selected origin ficha. The dotação is budgeted plus credits,
        // transferred credits, annulments and transferred annulments, minus reserves, plus special
        // credit; committed amounts and open RCMS amounts are then subtracted from it. Some
        // lookups use the new transaction, others acesso.
        EddyConnection trans = acesso.novaTransacao();
        double saldoFicha = 0;
        try {
            CampoValor origem = (CampoValor) txtFichaOrigem.getSelectedItem();
            int idFicha = Integer.parseInt(origem.getId());
            double vlOrcado = Funcao.getOrcada(trans, idFicha, Global.exercicio, Global.Orgao.id);
            double vlCredito = Funcao.getCredito(trans, Global.Orgao.id, Global.exercicio, idFicha);
            double vlCreditoTransf = Funcao.getCreditoTransf(trans, Global.Orgao.id, Global.exercicio, idFicha);
            double vlAnulacao = Funcao.getAnulacao(trans, Global.Orgao.id, Global.exercicio, idFicha);
            double vlAnulacaoTransf = Funcao.getAnulacaoTransf(trans, Global.Orgao.id, Global.exercicio, idFicha);
            // Cut-off date passed to getReserva: the first day of the year after the exercise,
            // quoted for SQL.
            String data = "'" + (Global.exercicio + 1) + "-01-01'";
            double vlReserva = Funcao.getReserva(acesso, Global.Orgao.id, Global.exercicio, idFicha, data, false);
            double vlEspecial = Funcao.getSaldoCreditoEspecial(trans, Global.Orgao.id, Global.exercicio, idFicha);
            double vlSaldoDotacao = vlOrcado + vlCredito + vlCreditoTransf + vlAnulacao + vlAnulacaoTransf - vlReserva + vlEspecial;
            double vlEmpenhado = Funcao.getVlEmpenhado(acesso, Global.Orgao.id, Global.exercicio, idFicha);
            double vlRcmsAberto = Funcao.getVlRcmsAberto(acesso, Global.Orgao.id, Global.exercicio, idFicha);
            saldoFicha = vlSaldoDotacao - vlEmpenhado - vlRcmsAberto;
        } catch (NumberFormatException ex) {
            Util.erro("Falha ao consultar saldo!", ex);
        } finally {
            try {
                trans.close();
            } catch (SQLException ex) {
                Util.erro("Falha ao consultar saldo!", ex);
            }
            return saldoFicha;
        }
    }

    /**
     * Builds the form. The date, justification and decree components carry column names (DATA,
     * OBSERVACAO, ID_PLUBLICA_DESCRETO), while the ficha and value fields get empty names; their
     * data is written to CONTABIL_CREDITO by aposInserir and aposAlterar.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel10 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtJustificativa = new JTextArea();
        jLabel2 = new JLabel();
        txtData = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtFichaOrigem = new JComboBox<>();
        txtCodFichaOrigem = new EddyNumericField();
        txtCodFichaDestino = new EddyNumericField();
        txtFichaDestino = new JComboBox<>();
        txtValor = new EddyNumericField();
        jLabel5 = new JLabel();
        jLabel1 = new JLabel();
        jLabel6 = new JLabel();
        txtSaldoFicha = new EddyNumericField();
        jLabel7 = new JLabel();
        txtDecreto = new JComboBox<>();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        // Whenever the form gains focus, focus moves on to the date field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));

        jLabel10.setFont(new Font("Dialog", 1, 11));
        jLabel10.setText("Justificativa:");

        txtJustificativa.setColumns(20);
        txtJustificativa.setFont(new Font("Monospaced", 0, 11));
        txtJustificativa.setRows(5);
        txtJustificativa.setName("OBSERVACAO");
        jScrollPane1.setViewportView(txtJustificativa);

        jLabel2.setFont(new Font("Dialog", 1, 11));
        jLabel2.setText("Data:");

        txtData.setFont(new Font("Dialog", 1, 11));
        // With this mask an untouched field reads "  /  /    ", the text buscaDecreto treats as
        // empty.
        txtData.setMask("##/##/####");
        txtData.setName("DATA");
        // Leaving the date field looks up the decree published in that month.
        txtData.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 1, 11));
        jLabel3.setText("Origem:");

        jLabel4.setFont(new Font("Dialog", 1, 11));
        jLabel4.setText("Destino:");

        txtFichaOrigem.setBackground(new Color(254, 254, 254));
        txtFichaOrigem.setForeground(new Color(204, 0, 51));
        txtFichaOrigem.setName("");
        // Each origin selection change refreshes the destination list and the displayed balance.
        txtFichaOrigem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtFichaOrigemActionPerformed(evt);
            }
        });

        txtCodFichaOrigem.setForeground(new Color(204, 0, 51));
        txtCodFichaOrigem.setDecimalFormat("");
        txtCodFichaOrigem.setFont(new Font("Dialog", 1, 12));
        txtCodFichaOrigem.setIntegerOnly(true);
        txtCodFichaOrigem.setName("");
        txtCodFichaOrigem.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFichaOrigemFocusLost(evt);
            }
        });
        txtCodFichaOrigem.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFichaOrigemKeyReleased(evt);
            }
        });

        txtCodFichaDestino.setForeground(new Color(204, 0, 51));
        txtCodFichaDestino.setDecimalFormat("");
        txtCodFichaDestino.setFont(new Font("Dialog", 1, 12));
        txtCodFichaDestino.setIntegerOnly(true);
        txtCodFichaDestino.setName("");
        txtCodFichaDestino.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFichaDestinoFocusLost(evt);
            }
        });
        txtCodFichaDestino.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFichaDestinoKeyReleased(evt);
            }
        });

        txtFichaDestino.setBackground(new Color(254, 254, 254));
        txtFichaDestino.setForeground(new Color(204, 0, 51));
        txtFichaDestino.setName("");
        txtFichaDestino.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtFichaDestinoActionPerformed(evt);
            }
        });

        txtValor.setForeground(new Color(255, 0, 0));
        txtValor.setFont(new Font("Dialog", 1, 14));
        txtValor.setName("");

        jLabel5.setFont(new Font("Dialog", 1, 11));
        jLabel5.setText("Valor:");

        jLabel1.setFont(new Font("Dialog", 0, 9));
        // Describes the same matching rule that preencherFichasDestino enforces in its join.
        jLabel1.setText("*Condições para realizar a transferência: Fichas de mesma Unidade, Natureza, Programa, Ação e Fonte de Recurso. ");

        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setText("Saldo da Ficha de Origem:");

        txtSaldoFicha.setEditable(false);
        txtSaldoFicha.setForeground(new Color(255, 0, 0));
        txtSaldoFicha.setFont(new Font("Dialog", 1, 14));
        txtSaldoFicha.setName("");

        jLabel7.setFont(new Font("Dialog", 1, 11));
        jLabel7.setText("Decreto:");

        txtDecreto.setBackground(new Color(254, 254, 254));
        txtDecreto.setFont(new Font("Dialog", 0, 11));
        txtDecreto.setForeground(new Color(204, 0, 51));
        // The decree combo is not user-editable; only buscaDecreto chooses it, from the date.
        txtDecreto.setEnabled(false);
        txtDecreto.setName("ID_PLUBLICA_DESCRETO");

        // Main body: date and decree on the first row, then origin, destination, value,
        // justification and the read-only origin balance with its rule note.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 531, Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel3)
                                .add(jLabel4))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(txtCodFichaOrigem, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtFichaOrigem, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(txtCodFichaDestino, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtFichaDestino, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(jLabel2)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtData, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.UNRELATED)
                                    .add(jLabel7)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtDecreto, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))
                                .add(jLabel10)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(jLabel5)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                                .add(jLabel1)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(jLabel6)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(txtSaldoFicha, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)))
                            .add(0, 0, Short.MAX_VALUE)))
                    .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel2)
                        .add(txtData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel7)
                        .add(txtDecreto, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel3)
                        .add(txtCodFichaOrigem, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(txtFichaOrigem, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel4)
                        .add(txtCodFichaDestino, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(txtFichaDestino, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel5)
                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(jLabel10)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel6)
                        .add(txtSaldoFicha, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jLabel1))
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(0, 153, 51));
        btnIncluir.setFont(new Font("Dialog", 1, 12));
        btnIncluir.setForeground(new Color(255, 255, 255));
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        // Button bar: Salvar & Novo, Salvar & Fechar and Cancelar, above a separator.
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
                    .addContainerGap(204, Short.MAX_VALUE))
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
                        .add(btnIncluir))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtData.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * Salvar & Novo: on success resets the form for another record; on failure shows an error only
     * when the base reports a message.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (aplicar()) {
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Salvar & Fechar: closes only after a successful save, which also runs the callback through
     * fechar.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Typing an origin code formats it with "000" so it matches the combo labels, then selects
     * that item; an empty code clears the selection. The destination code is cleared because
     * destinations depend on the origin.
     */
    private void txtCodFichaOrigemKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFichaOrigemKeyReleased
        txtCodFichaDestino.setText("");
        if (txtCodFichaOrigem.getText().length() != 0) {
            String val = Util.formatar("000", Integer.parseInt(txtCodFichaOrigem.getText()));
            Util.buscarItemCombo(val, txtFichaOrigem);
        } else {
            txtFichaOrigem.setSelectedIndex(-1);
        }
    }//GEN-LAST:event_txtCodFichaOrigemKeyReleased

    /**
     * On leaving the field, a code that matched no item is wiped; otherwise destinations and
     * balance are refreshed for the chosen origin.
     */
    private void txtCodFichaOrigemFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFichaOrigemFocusLost
        if (txtFichaOrigem.getSelectedIndex() == -1) {
            txtCodFichaOrigem.setText("");
        } else {
            preencherFichasDestino();
            txtSaldoFicha.setText(Util.parseSqlToBrFloat(getSaldoFicha()));
        }
    }//GEN-LAST:event_txtCodFichaOrigemFocusLost

    /**
     * A destination code that matched no item is wiped when the field loses focus.
     */
    private void txtCodFichaDestinoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFichaDestinoFocusLost
        if (txtFichaDestino.getSelectedIndex() == -1) {
            txtCodFichaDestino.setText("");
        }
    }//GEN-LAST:event_txtCodFichaDestinoFocusLost

    /**
     * Same lookup as for the origin, with the "000" format against the destination combo; an empty
     * code clears the selection.
     */
    private void txtCodFichaDestinoKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFichaDestinoKeyReleased
        if (txtCodFichaDestino.getText().length() != 0) {
            String val = Util.formatar("000", Integer.parseInt(txtCodFichaDestino.getText()));
            Util.buscarItemCombo(val, txtFichaDestino);
        } else {
            txtFichaDestino.setSelectedIndex(-1);
        }
    }//GEN-LAST:event_txtCodFichaDestinoKeyReleased

    private void txtFichaOrigemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFichaOrigemActionPerformed
        preencherFichasDestino();
        txtSaldoFicha.setText(Util.parseSqlToBrFloat(getSaldoFicha()));
    }//GEN-LAST:event_txtFichaOrigemActionPerformed

    private void txtDataFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDataFocusLost
        buscaDecreto();
    }//GEN-LAST:event_txtDataFocusLost

    private void txtFichaDestinoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFichaDestinoActionPerformed
    }//GEN-LAST:event_txtFichaDestinoActionPerformed

    /**
     * Selects the decree published in the date's month within the exercise year. Each returned row
     * is passed to setSelectedItem in turn, so with several rows the last one prevails and an
     * alert is shown. With no row an alert is shown and the selection is cleared. An untouched
     * masked date skips the query.
     */
    private void buscaDecreto() {
        EddyConnection c = acesso.novaTransacao();
        try {
            if (!txtData.getText().equals("  /  /    ")) {
                String sql = "SELECT ID_DECRETO, ID_PLUBLICA_DESCRETO\n"
                        + "FROM CONTABIL_PUBLICA_DECRETO d\n"
                        + "where extract(month from d.data) = " + Util.getMes(Util.parseBrStrToDate(txtData.getText())) + "\n"
                        + "and extract(year from d.data) = " + Global.exercicio;
                Statement s = c.createEddyStatement();
                ResultSet rs = s.executeQuery(sql);
                int count = 0;
                while (rs.next()) {
                    txtDecreto.setSelectedItem(new CampoValor(Util.mascarar("#####/####", rs.getString("ID_DECRETO")), rs.getString("ID_PLUBLICA_DESCRETO")));
                    count++;
                }
                if (count > 1) {
                    Util.mensagemAlerta("Foi encontrado mais de um decreto nesse mês, verifique!");
                } else if (count == 0) {
                    Util.mensagemAlerta("Não foi encontrato decreto nesse mês, verifique!");
                    txtDecreto.setSelectedIndex(-1);
                }
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar decreto!", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Fills the decree combo with every publication in the exercise year. The label is ID_DECRETO
     * masked with "#####/####", the value is the publication id, and nothing is selected at the
     * end.
     */
    private void preencherDecreto() {
        EddyConnection c = acesso.novaTransacao();
        try {
            String sql = "SELECT ID_DECRETO, ID_PLUBLICA_DESCRETO\n"
                    + "FROM CONTABIL_PUBLICA_DECRETO d\n"
                    + "where  extract(year from d.data) = " + Global.exercicio;
            EddyStatement s = c.createEddyStatement();
            ResultSet rs = s.executeQuery(sql);
            while (rs.next()) {
                txtDecreto.addItem(new CampoValor(Util.mascarar("#####/####", rs.getString("ID_DECRETO")), rs.getString("ID_PLUBLICA_DESCRETO")));
            }
            txtDecreto.setSelectedIndex(-1);
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar decreto!", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * True only when the ficha's DISPONIBILIDADE_ANTERIOR column equals "S"; a missing row, a null
     * column or an SQLException all yield false.
     */
    private boolean fichaDisponibilidadeAnterior(String idFicha) {
        boolean disponibilidadeAnterior = false;
        String sql = "SELECT DISPONIBILIDADE_ANTERIOR FROM CONTABIL_FICHA_DESPESA D WHERE D.ID_EXERCICIO = " + Global.exercicio + "\n"
                + " AND D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND D.ID_FICHA = " + idFicha;

        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            if (!rs.next()) {
                return disponibilidadeAnterior;
            }
            return rs.getString("DISPONIBILIDADE_ANTERIOR") == null ? false : rs.getString("DISPONIBILIDADE_ANTERIOR").equals("S");
        } catch (SQLException ex) {
            ex.printStackTrace();
            return disponibilidadeAnterior;
        }
    }
}
