/*
 * Collects a bank account and an inclusive range of cheque numbers in a modal dialog. On OK it
 * creates resource transfers for the matching cheques: rows in CONTABIL_TRANSF_RECURSO plus their
 * CONTABIL_TRANSF_RECURSO_ITEM rows. After each transfer it opens a TransferenciaRecursoCad
 * editor. The OK button calls executarTransferencia, which warns when transfers already exist for
 * the range and then calls fazerTransfAutomatica. That method builds all its SQL by concatenation
 * from the two number fields, the selected account and the globals Global.Orgao.id and
 * Global.exercicio. Every query has two forms: on Firebird it compares the RESULT of DIGITSONLY
 * applied to NUMERO, and on other databases it compares NUMERO directly. Cheques flagged
 * VARIOS_POR_EMPENHO = 'S' are reached through their GRUPO_CHEQUE and valued from liquidations
 * less retentions, while other cheques are summed within the number range.
 */
package contabil.cheque;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.Util;

import contabil.Global;
import contabil.transf.TransferenciaRecursoCad;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog with no owner frame; all database work goes through the Acesso passed in, and apart
 * from that and its widgets it keeps no state between runs.
 */
public class DlgChequeTransfere extends JDialog {

    /**
     * Shared database access used by every query and insert here; its isFirebird() answer picks
     * the SQL dialect of each statement.
     */
    private Acesso acesso;

    public DlgChequeTransfere(Acesso acesso, String mensagem) {
        super((JFrame) null, true);
        this.acesso = acesso;
        // Widgets must exist before the message is set and the combo filled, since labMsg and
        // txtConta are created only in initComponents.
        initComponents();
        // Replaces the placeholder text that initComponents puts on the label.
        labMsg.setText(mensagem);
        // A null reference centres the dialog on the screen; pack has already sized it.
        this.setLocationRelativeTo(null);
        // Fills the account combo once; it is not reloaded while the dialog is open.
        preencherConta();
    }

    /**
     * Reports whether any transfer is already linked to a cheque whose number lies in the typed
     * range, inclusive at both ends. The number range is the only filter, so transfers of any body
     * or account count. count(*) always yields one row, so reading row 0 needs no empty check: a
     * count of 2 gives true and 0 gives false.
     */
    private boolean existeTransferencia() {
        String sql = "";
        // On Firebird the stored NUMERO goes through the DIGITSONLY procedure and its RESULT is
        // compared with the bounds; otherwise NUMERO is compared as stored.
        if (acesso.isFirebird()) {
            sql = "select count(*) \n"
                    + "from CONTABIL_TRANSF_RECURSO R \n"
                    + "inner join CONTABIL_CHEQUE ch on ch.ID_CHEQUE = r.ID_CHEQUE\n"
                    + "where ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(txtNumero1.getText())
                    + "\n AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(txtNumero2.getText()) + ")";
        } else {
            sql = "select count(*) \n"
                    + "from CONTABIL_TRANSF_RECURSO R \n"
                    + "inner join CONTABIL_CHEQUE ch on ch.ID_CHEQUE = r.ID_CHEQUE\n"
                    + "where ch.NUMERO >= " + Util.parseSqlInt(txtNumero1.getText())
                    + "\n AND ch.NUMERO <= " + Util.parseSqlInt(txtNumero2.getText());
        }
        // Single row, single column: the count.
        Vector vct = acesso.getVector(sql);
        return Util.extrairInteiro(((Object[]) vct.get(0))[0]) > 0;
    }

    /**
     * Loads the active, non-cash accounts of the current body into txtConta, ordered by ID_CONTA.
     * Each item is a CampoValor: its text is the id, the bank's name, the account's name and the
     * account number, and its id is the ID_CONTA string that fazerTransfAutomatica parses back to
     * an int. Items are appended, so a second call would list every account twice.
     */
    private void preencherConta() {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C "
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + " WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND C.ATIVO = 'S' "
                + " AND C.CAIXA = 'N'\n"
                + "ORDER BY C.ID_CONTA";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            // Column 3 is the bank NOME and column 2 the account NOME, so for account 12 named
            // Movimento at bank B with number 555 the text reads '12 - B Movimento 555'.
            txtConta.addItem(new CampoValor(qry.getCurrentRow().getInt(1) + " - " + qry.getCurrentRow().getString(3) + " " + qry.getCurrentRow().getString(2) + " " + qry.getCurrentRow().getString(4), qry.getCurrentRow().getString(1)));
        }
    }

    /**
     * Asks for confirmation only when transfers already exist for the range. Declining returns
     * with nothing written; otherwise, and when none exist, the automatic transfer runs.
     */
    private void executarTransferencia() {
        if (existeTransferencia()) {
            if (!Util.confirmado("Existe Transferência de recurso dos cheques selecionados.\nDeseja Continuar?")) {
                return;
            }
        }
        fazerTransfAutomatica();
    }

    /**
     * Creates the transfers for the selected account and cheque range. It counts the cheques of
     * each kind in the range and refuses a range that mixes them. It then builds three queries:
     * sql_cheque groups cheques by supplier and resource, sql finds the resource-linked accounts,
     * and sql_empenho gives per-commitment amounts for the items. For each resulting row it
     * inserts a header and its items and opens a modal editor before moving on. Each statement
     * runs on its own, and a failure is reported and skips only that row.
     */
    public void fazerTransfAutomatica() {
        // With no selection getSelectedItem returns null and the cast and parse below would fail,
        // so the method stops here.
        if(txtConta.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma conta!");
            return;
        }
        
        // The CampoValor id holds ID_CONTA as text (see preencherConta); the parsed int goes
        // unquoted into every query below.
        int id_conta = Integer.parseInt(((CampoValor)txtConta.getSelectedItem()).getId());
        String sql_ = "";
        // Counts cheques of the current body and selected account in the range that belong to a
        // multi-commitment group, VARIOS_POR_EMPENHO = 'S'.
        if (acesso.isFirebird()) {
            sql_ = "select count(*) from CONTABIL_CHEQUE where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and\n((select RESULT from DIGITSONLY(NUMERO)) >= " + Util.parseSqlInt(txtNumero1.getText())
                    + "\nAND (select RESULT from DIGITSONLY(NUMERO)) <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                    + "AND VARIOS_POR_EMPENHO = 'S' and ID_CONTA = " + id_conta;
        } else {
            sql_ = "select count(*) from CONTABIL_CHEQUE where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and\n ( NUMERO >= " + Util.parseSqlInt(txtNumero1.getText())
                    + "\nAND NUMERO <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                    + "AND VARIOS_POR_EMPENHO = 'S' and ID_CONTA = " + id_conta;
        }
        // getPrimeiroValorInt reads the single count(*) value.
        int countVariosPorEmp = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql_);

        // Same count for ordinary cheques, flag 'N'; sql_ is reused for each statement.
        if (acesso.isFirebird()) {
            sql_ = "select count(*) from CONTABIL_CHEQUE where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and\n((select RESULT from DIGITSONLY(NUMERO)) >= " + Util.parseSqlInt(txtNumero1.getText())
                    + "\nAND (select RESULT from DIGITSONLY(NUMERO)) <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                    + "AND VARIOS_POR_EMPENHO = 'N' and ID_CONTA = " + id_conta;
        } else {
            sql_ = "select count(*) from CONTABIL_CHEQUE where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + " and\n ( NUMERO >= " + Util.parseSqlInt(txtNumero1.getText())
                    + "\nAND NUMERO <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                    + "AND VARIOS_POR_EMPENHO = 'N' and ID_CONTA = " + id_conta;
        }
        int countNorm = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql_);

        // The two kinds need different queries, so a range holding both is rejected. With 3
        // grouped cheques and 2 ordinary ones neither count is 0, so the alert shows and nothing
        // is written. Otherwise countVariosPorEmp alone picks every branch below, and when both
        // counts are 0 the ordinary path is taken.
        if (!(countVariosPorEmp == 0 || countNorm == 0)) {
            Util.mensagemAlerta("Há cheques 'múltiplos por empenho' e lançamentos simples no intervalo! Não é possível continuar.");
            return;
        }

        // Latest values copied into chave; id_exercicio and id_orgao are rewritten on every row.
        String id_transfere = null;
        String id_exercicio = null;
        String id_orgao = null;

        // Composite key handed to TransferenciaRecursoCad: [0] the new ID_TRANSFERE, [1] the
        // exercise, [2] the body. The same array instance is rewritten before each editor opens,
        // so every editor receives this one array holding the current transfer's key.
        String[] chave = {"ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"};

        // sql_ now becomes a subquery listing the distinct GRUPO_CHEQUE values of grouped cheques
        // in range. It is embedded in where and in sql_empenho, so it must be built before them.
        if (acesso.isFirebird()) {
            sql_ = "select distinct GRUPO_CHEQUE from CONTABIL_CHEQUE where ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id)
                    + " and\n((select RESULT from DIGITSONLY(NUMERO)) >= " + Util.parseSqlInt(txtNumero1.getText())
                    + "\nAND (select RESULT from DIGITSONLY(NUMERO)) <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                    + "AND VARIOS_POR_EMPENHO = 'S' and ID_CONTA = " + id_conta;
        } else {
            sql_ = "select distinct GRUPO_CHEQUE from CONTABIL_CHEQUE where ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id)
                    + " and\n( NUMERO >= " + Util.parseSqlInt(txtNumero1.getText())
                    + "\nAND NUMERO <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                    + "AND VARIOS_POR_EMPENHO = 'S' and ID_CONTA = " + id_conta;
        }

        // where begins with the WHERE keyword and every condition appended after it begins with
        // 'and', so each branch must set it. Ordinary cheques match by number range. Grouped
        // cheques match by group, which also takes in cheques of the same group whose numbers fall
        // outside the range.
        String where = "";
        if (acesso.isFirebird()) {
            if (countVariosPorEmp == 0) {
                where = "\nwhere ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(txtNumero1.getText()) + ""
                        + "\n AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(txtNumero2.getText()) + ")";
            } else {
                where = "\nwhere ch.GRUPO_CHEQUE in (" + sql_ + ")";
            }
        } else {
            if (countVariosPorEmp == 0) {
                where = "\nwhere ( ch.NUMERO >= " + Util.parseSqlInt(txtNumero1.getText())
                        + "\n AND ch.NUMERO <= " + Util.parseSqlInt(txtNumero2.getText()) + ")";
            } else {
                where = "\nwhere ch.GRUPO_CHEQUE in (" + sql_ + ")";
            }
        }

        // One row per supplier, body, account and resource, with columns [0] ID_FORNECEDOR, [1]
        // ID_ORGAO, [2] ID_CONTA, [3] ID_RECURSO, [4] summed VL_RETENCAO and [5] summed VALOR.
        // Commitments of earlier exercises are included through e.id_exercicio <=
        // Global.exercicio.
        String sql_cheque = "select e.ID_FORNECEDOR, ch.ID_ORGAO, ch.ID_CONTA, ch.ID_RECURSO, sum(ch.VL_RETENCAO), sum(ch.VALOR)\n"
                + "from CONTABIL_CHEQUE ch \n"
                + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = ch.ID_REGEMPENHO"
                + where + "\n"
                + "and ch.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.id_exercicio <= " + Global.exercicio + " and ch.ID_CONTA = " + id_conta + "\n"
                + "group by e.ID_FORNECEDOR, ch.ID_ORGAO, ch.ID_CONTA, ch.ID_RECURSO";
        
        // Feeds the item rows. Columns: [0] ID_REGEMPENHO, [1] and [2] null, [3] ID_ORGAO, [4]
        // value, [5] retention, [6] TIPO_DESPESA, [7] ID_APLICACAO, [8] ID_CONTA, [9] ID_RECURSO.
        // Its WHERE clause ends open so callers can append supplier and account filters.
        String sql_empenho;
        if (countVariosPorEmp == 0) {
            // For ordinary cheques VALOR is aggregated with SUM while the other columns are not,
            // so the query is complete only after a caller appends the number range and a GROUP BY
            // after its own filters.
            sql_empenho = "select ch.ID_REGEMPENHO, null, null, ch.ID_ORGAO, SUM(ch.VALOR), \n"
                    + "coalesce(CH.VL_RETENCAO, 0), e.TIPO_DESPESA, fh.ID_APLICACAO, ch.ID_CONTA, ch.ID_RECURSO \n"
                    + "from CONTABIL_CHEQUE ch \n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = ch.ID_REGEMPENHO \n"
                    + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                    + "inner join CONTABIL_CONTA_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "inner join CONTABIL_CONTA C ON R.ID_ORGAO = C.ID_ORGAO AND R.ID_CONTA = C.ID_CONTA\n"
                    + "where c.ativo = 'S' and ch.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ch.ID_CONTA = " + id_conta;
        } else {
            // Retained amount of one commitment: the CONTABIL_RETENCAO rows of the same
            // commitment, body and exercise whose liquidation is null or not earlier than the
            // latest annulled liquidation. When there is no annulled liquidation, the coalesce
            // falls back to the row's own ID_LIQUIDACAO, the test holds and all retentions count.
            // With annulled liquidations 4 and 7, retentions on liquidations 7 and 9 and those
            // with none are summed, and one on liquidation 5 is not.
            String vl_retido = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R "
                    + " WHERE R.ID_REGEMPENHO = e.ID_REGEMPENHO AND R.ID_ORGAO = e.ID_ORGAO AND R.ID_EXERCICIO = e.ID_EXERCICIO and"
                    + " (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";

            // Total liquidated for the commitment over all of its liquidation rows, since no
            // ANULACAO filter is applied here.
            String vl_liquidado = "select sum(L.VALOR) from CONTABIL_LIQUIDACAO L where\n"
                    + "L.ID_REGEMPENHO = e.ID_REGEMPENHO";

            // For grouped cheques each commitment appears once (distinct), with each null sum
            // taken as 0. VALOR is liquidated minus retained and VL_RETENCAO is retained:
            // liquidated 1000 and retained 150 give VALOR 850 and VL_RETENCAO 150. Cheques are
            // chosen by group, not by number.
            sql_empenho = "select distinct e.ID_REGEMPENHO, null, null, ch.ID_ORGAO, "
                    + "coalesce((" + vl_liquidado + "), 0) - coalesce((" + vl_retido + "), 0)"
                    + " as VALOR, coalesce((" + vl_retido + "), 0) as VL_RETENCAO, e.TIPO_DESPESA, fh.ID_APLICACAO, ch.ID_CONTA, ch.ID_RECURSO\n"
                    + "from CONTABIL_CHEQUE ch \n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = ch.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                    + "inner join CONTABIL_CONTA_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"
                    + "where ch.GRUPO_CHEQUE in (" + sql_ + ")\n"
                    + "and ch.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        }

        // Lists candidate header rows for resource-linked accounts: [0] r.ID_CONTA, [1] and [2]
        // null, [3] ID_ORGAO, [4] cheque DATA, [5] the commitment's resource, [6] the cheque
        // account's resource. Callers append a supplier filter on alias e, which every variant
        // defines. Resources whose first five characters are '01110' are left out.
        String sql;
        if (countVariosPorEmp != 0) {
            if (acesso.isFirebird()) {
                // For grouped cheques the self join on GRUPO_CHEQUE reaches the commitments of
                // every cheque sharing a group with a cheque in range.
                sql = "select distinct r.ID_CONTA, null, null, ch.ID_ORGAO, ch.DATA, R.ID_RECURSO as RECURSO_EMPENHO, C.ID_RECURSO as RECURSO_CONTA\n"
                        + "from CONTABIL_CHEQUE ch \n"
                        + "inner join CONTABIL_CHEQUE CH_ on CH_.GRUPO_CHEQUE = ch.GRUPO_CHEQUE\n"
                        + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = CH_.ID_REGEMPENHO\n"
                        + "inner join CONTABIL_FICHA_DESPESA fh on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                        + "inner join CONTABIL_CONTA C ON CH.ID_ORGAO = C.ID_ORGAO AND CH.ID_CONTA = C.ID_CONTA\n"
                        + "where ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(txtNumero1.getText()) + "\n AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                        + "and ch.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and substring(R.ID_RECURSO from 1 for 5) not in ( '01110') and ch.ID_CONTA = " + id_conta;
            } else {
                sql = "select distinct r.ID_CONTA, null, null, ch.ID_ORGAO, ch.DATA, R.ID_RECURSO as RECURSO_EMPENHO, C.ID_RECURSO as RECURSO_CONTA\n"
                        + "from CONTABIL_CHEQUE ch \n"
                        + "inner join CONTABIL_CHEQUE CH_ on CH_.GRUPO_CHEQUE = ch.GRUPO_CHEQUE\n"
                        + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = CH_.ID_REGEMPENHO\n"
                        + "inner join CONTABIL_FICHA_DESPESA fh on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                        + "inner join CONTABIL_CONTA C ON CH.ID_ORGAO = C.ID_ORGAO AND CH.ID_CONTA = C.ID_CONTA\n"
                        + "where (ch.NUMERO >= " + Util.parseSqlInt(txtNumero1.getText()) + "\n AND ch.NUMERO <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                        + "and ch.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and substring(R.ID_RECURSO from 1 for 5) not in ( '01110') \n"
                        + "and c.ativo = 'S'\n"
                        + "and ch.ID_CONTA = " + id_conta;
            }
        } else {
            if (acesso.isFirebird()) {
                // For ordinary cheques the second CONTABIL_CONTA join (CC) keeps only resource
                // links whose own account is active.
                sql = "select distinct r.ID_CONTA, null, null, ch.ID_ORGAO, ch.DATA, R.ID_RECURSO as RECURSO_EMPENHO, C.ID_RECURSO as RECURSO_CONTA\n"
                        + "from CONTABIL_CHEQUE ch \n"
                        + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = ch.ID_REGEMPENHO \n"
                        + "inner join CONTABIL_FICHA_DESPESA fh on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                        + "inner join CONTABIL_CONTA C ON CH.ID_ORGAO = C.ID_ORGAO AND CH.ID_CONTA = C.ID_CONTA\n"
                        + "inner join CONTABIL_CONTA CC ON R.ID_ORGAO = CC.ID_ORGAO AND R.ID_CONTA = CC.ID_CONTA\n"
                        + "where ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(txtNumero1.getText()) + "\n AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                        + "and ch.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and CC.ATIVO = 'S'\n"
                        + "and substring(R.ID_RECURSO from 1 for 5) not in ('01110') and ch.ID_CONTA = " + id_conta;

            } else {
                sql = "select distinct r.ID_CONTA, null, null, ch.ID_ORGAO, ch.DATA, R.ID_RECURSO as RECURSO_EMPENHO, C.ID_RECURSO as RECURSO_CONTA\n"
                        + "from CONTABIL_CHEQUE CH \n"
                        + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = ch.ID_REGEMPENHO \n"
                        + "inner join CONTABIL_FICHA_DESPESA fh on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                        + "inner join CONTABIL_CONTA C ON CH.ID_ORGAO = C.ID_ORGAO AND CH.ID_CONTA = C.ID_CONTA\n"
                        + "inner join CONTABIL_CONTA CC ON R.ID_ORGAO = CC.ID_ORGAO AND R.ID_CONTA = CC.ID_CONTA\n"
                        + "where ( ch.NUMERO >= " + Util.parseSqlInt(txtNumero1.getText()) + "\n AND ch.NUMERO <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                        + "and ch.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and CC.ATIVO = 'S'\n"
                        + "and substring(R.ID_RECURSO from 1 for 5) not in ('01110') and ch.ID_CONTA = " + id_conta;
            }


        }

        // Main pass: one iteration per supplier and resource row of sql_cheque. An empty result
        // means nothing matched the account and range, and only a message is shown.
        Vector vc = acesso.getVector(sql_cheque);
        Object[] lin_ch;
        if (vc.isEmpty()) {
            Util.mensagemInformacao("Não há registros no intervalo digitado!");
        } else {
            // Set per supplier in the first branch. It is true when the first linked row's
            // commitment resource differs from the account's resource, and that changes both the
            // rows selected and the item values written.
            boolean temDiferencaRecurso = false;
            for (int i = 0; i < vc.size(); i++) {
                lin_ch = (Object[]) vc.get(i);
                // Picks the branch from characters 1 to 4 of the row's resource: for 'ABCDE',
                // substring(1, 5) is 'BCDE'. The resource needs at least five characters or
                // substring throws. Rows whose characters are '1110' go to the else branch, which
                // handles links whose account differs from the cheque's account.
                if (!Util.extrairStr(lin_ch[3]).substring(1, 5).equals("1110")) {
                    // Filtro do fornecedor desta linha, sem acumular os das linhas anteriores
                    String sqlFornecedor;
                    temDiferencaRecurso = false;
                    // This probe only decides temDiferencaRecurso from its first row; the rows
                    // actually processed come from sqlFornecedor.
                    Vector vct1 = acesso.getVector(sql + "\nand e.ID_FORNECEDOR = " + Util.extrairStr(lin_ch[0]));
                    if (vct1.size() > 0) {
                        Object[] lin = (Object[]) vct1.get(0);
                        //Verificar se o cheque possui empenho pra outro recurso diferente do empenho inicial, se sim ele não usa "and ch.VL_RETENCAO > 0"
                        if (!Util.quotarStr(Util.extrairStr(lin[5])).equals(Util.quotarStr(Util.extrairStr(lin[6])))) {
                            sqlFornecedor = sql + "\nand e.ID_FORNECEDOR = " + Util.extrairStr(lin_ch[0]);
                            temDiferencaRecurso = true;
                        } else {
                            sqlFornecedor = sql + "\nand ch.VL_RETENCAO > 0 and e.ID_FORNECEDOR = " + Util.extrairStr(lin_ch[0]);
                        }
                    } else {
                        // With no linked row at all, the retention filter applies, as when the
                        // resources match.
                        sqlFornecedor = sql + "\nand ch.VL_RETENCAO > 0 and e.ID_FORNECEDOR = " + Util.extrairStr(lin_ch[0]);
                    }

                    // Each row of the chosen query creates one transfer header, its items and one
                    // editor dialog, in that order.
                    Vector vct = acesso.getVector(sqlFornecedor);
                    Object[] lin;
                    for (int x = 0; x < vct.size(); x++) {
                        lin = (Object[]) vct.get(x);

                        // Exercise and body come from the globals on each pass, so chave[1] and
                        // chave[2] hold the same values for every row.
                        id_exercicio = String.valueOf(Global.exercicio);
                        id_orgao = Global.Orgao.id;
                        chave[1] = id_exercicio;
                        chave[2] = id_orgao;

                        // Grava Transferência Recurso das Retenções
                        String sql_insert = "";
                        // On Firebird the key is generated first and written explicitly. Other
                        // databases assign it during the insert and return it.
                        if (acesso.isFirebird()) {
                            // Parte da Transf. Recurso
                            id_transfere = String.valueOf(acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", ""));
                            // chave[0] is set before the insert so the items and the editor use
                            // the generated key.
                            chave[0] = id_transfere;

                            // Header values: ID_CHEQUE from column [1] of sql, DATA from the
                            // cheque date, ID_ORIGEM and ID_DESTINO both from the body in [3],
                            // ID_CONTA_ORIGEM from the resource-linked account in [0], and
                            // ID_CONTA_DESTINO null.
                            sql_insert = "insert into CONTABIL_TRANSF_RECURSO \n"
                                    + "(ID_TRANSFERE, ID_CHEQUE, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                                    + "values ("
                                    + id_transfere + ", "
                                    + Util.extrairInteiro(lin[1]) + ","
                                    + Util.parseSqlDate(lin[4], Global.gAcesso.getSgbd()) + ","
                                    + Global.exercicio + ","
                                    + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                                    + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                                    + Util.extrairInteiro(lin[0]) + ","
                                    + Util.quotarStr(Util.extrairStr(lin[3]))
                                    + ", null)";

                            // A failed insert shows the last database message and continues with
                            // the next row, so no items or editor are created for it.
                            if (!acesso.executarSQLDireto(sql_insert)) {
                                Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                                continue;
                            }
                        } else {
                            sql_insert = "insert into CONTABIL_TRANSF_RECURSO \n"
                                    + "(ID_CHEQUE, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                                    + "values ("
                                    + Util.extrairInteiro(lin[1]) + ","
                                    + Util.parseSqlDate(lin[4], Global.gAcesso.getSgbd()) + ","
                                    + Global.exercicio + ","
                                    + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                                    + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                                    + Util.extrairInteiro(lin[0]) + ","
                                    + Util.quotarStr(Util.extrairStr(lin[3]))
                                    + ", null)";


                            try {
                                // If this insert throws, the row is skipped and no items are
                                // written for it.
                                Integer id_transfere_ = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql_insert);
                                // The returned auto-increment value becomes the key for the items
                                // and the editor of this row.
                                chave[0] = String.valueOf(id_transfere_);
                            } catch (SQLException ex) {
                                Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                                continue;
                            }
                        }

                        // Grava iten da Transferência de Recurso
                        String id_con = Util.extrairStr(lin[0]);
                        // Items are limited to this supplier and to commitments whose resource is
                        // linked to id_con, the account of the current header row.
                        Vector vct_emp;
                        // Grouped rows already come once per commitment, so only filters are
                        // appended. Ordinary rows also need the number range and a GROUP BY, which
                        // must follow every appended condition.
                        if (countVariosPorEmp != 0) {
                            vct_emp = acesso.getVector(sql_empenho + "\nand e.ID_FORNECEDOR = " + Util.extrairStr(lin_ch[0])
                                    + " and r.ID_CONTA = " + id_con);
                        } else if (acesso.isFirebird()) {
                            vct_emp = acesso.getVector(sql_empenho + "\nand e.ID_FORNECEDOR = " + Util.extrairStr(lin_ch[0])
                                    + " and r.ID_CONTA = " + id_con
                                    + "\nand((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(txtNumero1.getText())
                                    + "\n AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                                    + "GROUP BY CH.ID_REGEMPENHO,  ch.ID_ORGAO, ch.ID_REGEMPENHO,  e.TIPO_DESPESA, fh.ID_APLICACAO, ch.ID_CONTA, ch.ID_RECURSO ,CH.VL_RETENCAO");

                        } else {
                            vct_emp = acesso.getVector(sql_empenho + "\nand e.ID_FORNECEDOR = " + Util.extrairStr(lin_ch[0])
                                    + " and r.ID_CONTA = " + id_con
                                    + "\nand(ch.NUMERO >= " + Util.parseSqlInt(txtNumero1.getText())
                                    + "\n AND ch.NUMERO <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                                    + "GROUP BY CH.ID_REGEMPENHO,  ch.ID_ORGAO, ch.ID_REGEMPENHO,  e.TIPO_DESPESA, fh.ID_APLICACAO, ch.ID_CONTA, ch.ID_RECURSO ,CH.VL_RETENCAO");
                        }

                        // An item is written only when two tests pass. The commitment value,
                        // truncated to two decimals, must be above zero, so 0.004 becomes 0 and is
                        // skipped. Its resource (ID_APLICACAO, column [7]) must also be linked to
                        // id_con.
                        for (int y = 0; y < vct_emp.size(); y++) {
                            Object[] lin_emp = (Object[]) vct_emp.get(y);

                            if (Util.truncarValor(Util.extrairDouble(lin_emp[4]), 2) > 0) {  // VALOR
                                if (verificarRecurso(id_con, Util.extrairStr(lin_emp[7]))) {

                                    double valorRetencao = 0;
                                    double valor = 0;
                                    // When no resource difference was found for this supplier,
                                    // both columns take the retention amount, so only the retained
                                    // part is transferred. temDiferencaRecurso is reset for each
                                    // supplier.
                                    if (temDiferencaRecurso) {
                                        valorRetencao = Util.extrairDouble(lin_emp[5]);
                                        valor = Util.extrairDouble(lin_emp[4]);
                                    } else {
                                        valorRetencao = Util.extrairDouble(lin_emp[5]);
                                        valor = Util.extrairDouble(lin_emp[5]);
                                    }

                                    // With value 1000 and retention 150, the columns get
                                    // VL_RETENCAO 150 and VALOR 1000 when the resources differ,
                                    // and 150 and 150 otherwise. The doubles are concatenated in
                                    // Java's default format, e.g. 150.0.
                                    String sql_insert_item = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n"
                                            + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n"
                                            + "values ("
                                            + Util.extrairInteiro(lin_emp[0]) + ","
                                            + Util.quotarStr(Util.extrairStr(lin_emp[3])) + ","
                                            + Global.exercicio + ","
                                            + chave[0] + ","
                                            + valorRetencao + ","
                                            + valor + ")";

                                    // A failed item is reported and the loop moves on; the header
                                    // already inserted stays.
                                    if (!acesso.executarSQLDireto(sql_insert_item)) {
                                        Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                                    }
                                }
                            }
                        }

                        // Modal dialog owned by this one. setVisible(true) blocks until it closes,
                        // so each transfer is reviewed before the next row is processed.
                        final JDialog dlgTransfere = new JDialog(this, true);

                        // The editor calls this callback to close itself; disposing the hosting
                        // dialog releases the blocked setVisible call.
                        Callback  callbackFechar = new Callback() {
                            @Override
                            public void acao() {
                                dlgTransfere.dispose();
                            }
                        };

                        // The editor gets the comma-separated origin accounts from
                        // buscarContasOrigem and the shared chave, and is set to insertion mode
                        // before it is shown.
                        TransferenciaRecursoCad form = new TransferenciaRecursoCad(callbackFechar, acesso, buscarContasOrigem(), chave);
                        form.isInsercao = true;

                        dlgTransfere.setLayout(new BorderLayout());
                        dlgTransfere.setSize(700, 510);
                        dlgTransfere.setLocationRelativeTo(null);
                        dlgTransfere.add(form, BorderLayout.CENTER);
                        dlgTransfere.setTitle("Transferência de Recursos");
                        dlgTransfere.setVisible(true);
                    }
                } else {
                    // Only linked accounts other than the cheque's account are taken here, with no
                    // retention filter; temDiferencaRecurso is not consulted in this branch.
                    Vector vct = acesso.getVector(sql + "\nand ch.ID_CONTA <> r.ID_CONTA \n"
                            + "and e.ID_FORNECEDOR = " + Util.extrairStr(lin_ch[0]));
                    if (vct.size() > 0) {
                        for (int z = 0; z < vct.size(); z++) {
                            Object[] lin = (Object[]) vct.get(z);

                            id_exercicio = String.valueOf(Global.exercicio);
                            id_orgao = Global.Orgao.id;
                            chave[1] = id_exercicio;
                            chave[2] = id_orgao;

                            // Grava Transferência Recurso
                            String sql_insert = "";
                            if (acesso.isFirebird()) {
                                id_transfere = String.valueOf(acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", ""));
                                chave[0] = id_transfere;

                                // Same header as the first branch, except ID_CONTA_DESTINO, which
                                // here is the cheque's own account from sql_cheque column [2].
                                sql_insert = "insert into CONTABIL_TRANSF_RECURSO \n"
                                        + "(ID_TRANSFERE, ID_CHEQUE, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                                        + "values ("
                                        + id_transfere + ", "
                                        + Util.extrairInteiro(lin[1]) + ","
                                        + Util.parseSqlDate(lin[4], Global.gAcesso.getSgbd()) + ","
                                        + Global.exercicio + ","
                                        + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                                        + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                                        + Util.extrairInteiro(lin[0]) + ","
                                        + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                                        + Util.extrairStr(lin_ch[2]) + ")";


                                if (!acesso.executarSQLDireto(sql_insert)) {
                                    Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                                    continue;
                                }
                            } else {
                                sql_insert = "insert into CONTABIL_TRANSF_RECURSO \n"
                                        + "(ID_CHEQUE, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                                        + "values ("
                                        + Util.extrairInteiro(lin[1]) + ","
                                        + Util.parseSqlDate(lin[4], Global.gAcesso.getSgbd()) + ","
                                        + Global.exercicio + ","
                                        + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                                        + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                                        + Util.extrairInteiro(lin[0]) + ","
                                        + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                                        + Util.extrairStr(lin_ch[2]) + ")";

                                try {
                                    Integer id_transfere_ = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql_insert);
                                    chave[0] = String.valueOf(id_transfere_);
                                } catch (SQLException ex) {
                                    Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                                    continue;
                                }
                            }

                            // Grava iten da Transferência de Recurso
                            String id_con = Util.extrairStr(lin[0]);
                            String sql2;
                            // Same filtering rule as the first branch: ordinary rows add the range
                            // and the GROUP BY after the supplier and account conditions.
                            if (countVariosPorEmp == 0) {
                                if (acesso.isFirebird()) {
                                    sql2 = sql_empenho + "\nand e.ID_FORNECEDOR = " + Util.extrairStr(lin_ch[0])
                                            + " and r.ID_CONTA = " + id_con
                                            + "\nand ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(txtNumero1.getText())
                                            + "\n AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                                            + "GROUP BY CH.ID_REGEMPENHO,  ch.ID_ORGAO, ch.ID_REGEMPENHO,  e.TIPO_DESPESA, fh.ID_APLICACAO, ch.ID_CONTA, ch.ID_RECURSO ,CH.VL_RETENCAO";
                                } else {
                                    sql2 = sql_empenho + "\nand e.ID_FORNECEDOR = " + Util.extrairStr(lin_ch[0])
                                            + " and r.ID_CONTA = " + id_con
                                            + "\nand (ch.NUMERO >= " + Util.parseSqlInt(txtNumero1.getText())
                                            + "\n AND ch.NUMERO <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                                            + "GROUP BY CH.ID_REGEMPENHO,  ch.ID_ORGAO, ch.ID_REGEMPENHO,  e.TIPO_DESPESA, fh.ID_APLICACAO, ch.ID_CONTA, ch.ID_RECURSO ,CH.VL_RETENCAO";
                                }
                            } else {
                                sql2 = sql_empenho + "\nand e.ID_FORNECEDOR = " + Util.extrairStr(lin_ch[0])
                                        + " and r.ID_CONTA = " + id_con;
                            }

                            Vector vct_emp = acesso.getVector(sql2);
                            for (int x = 0; x < vct_emp.size(); x++) {
                                Object[] lin_emp = (Object[]) vct_emp.get(x);

                                // Both item columns get the gross amount, liquid plus retention:
                                // value 850 and retention 150 write 1000 to VL_RETENCAO and 1000
                                // to VALOR. This branch has no zero-value test and no
                                // verificarRecurso test.
                                double vl_liquido = Util.extrairDouble(lin_emp[4]);
                                double vl_retencao = Util.extrairDouble(lin_emp[5]);
                                double vl_bruto = vl_liquido + vl_retencao;

                                String sql_insert_item = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n"
                                        + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n"
                                        + "values ("
                                        + Util.extrairInteiro(lin_emp[0]) + ","
                                        + Util.quotarStr(Util.extrairStr(lin_emp[3])) + ","
                                        + Global.exercicio + ","
                                        + chave[0] + ","
                                        + vl_bruto + ","
                                        + vl_bruto + ")";

                                if (!acesso.executarSQLDireto(sql_insert_item)) {
                                    Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                                }
                            }

                            // As in the first branch, the modal editor blocks until closed before
                            // the next row is handled.
                            final JDialog dlgTransfere = new JDialog(this, true);

                            Callback  callbackFechar = new Callback() {
                                @Override
                                public void acao() {
                                    dlgTransfere.dispose();
                                }
                            };

                            TransferenciaRecursoCad form = new TransferenciaRecursoCad(callbackFechar, acesso, buscarContasOrigem(), chave);
                            form.isInsercao = true;

                            dlgTransfere.setLayout(new BorderLayout());
                            dlgTransfere.setSize(700, 510);
                            dlgTransfere.setLocationRelativeTo(null);
                            dlgTransfere.add(form, BorderLayout.CENTER);
                            dlgTransfere.setTitle("Transferência de Recursos");
                            dlgTransfere.setVisible(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * True when CONTABIL_CONTA_RECURSO links the resource to the account. id_conta goes into the
     * SQL unquoted and id_recurso quoted; count(*) always returns one row.
     */
    private boolean verificarRecurso(String id_conta, String id_recurso) {
        String sql = "select count(*) \n"
                + "from CONTABIL_CONTA_RECURSO R \n"
                + "WHERE R.ID_CONTA = " + id_conta + "\n"
                + "and R.ID_RECURSO = " + Util.quotarStr(id_recurso);
        Vector vct = acesso.getVector(sql);
        return Util.extrairInteiro(((Object[]) vct.get(0))[0]) > 0;
    }

    /**
     * Returns the distinct resource-linked accounts of commitments paid by cheques in the range,
     * joined with commas. Accounts 3, 5 and 9 give '3,5,9', one account gives '3', and none gives
     * an empty string. It filters by body and number only, not by the selected account, and leaves
     * out resources starting with either listed five-character prefix.
     */
    private String buscarContasOrigem() {
        String sql = "";
        if (acesso.isFirebird()) {
            sql = "select distinct R.ID_CONTA\n"
                    + "from CONTABIL_CHEQUE ch \n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = ch.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "where ((select RESULT from DIGITSONLY(ch.NUMERO)) >= " + Util.parseSqlInt(txtNumero1.getText()) + "\n AND (select RESULT from DIGITSONLY(ch.NUMERO)) <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                    + "and ch.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and substring(R.ID_RECURSO from 1 for 5) not in ('01510', '01110')";
        } else {
            sql = "select distinct R.ID_CONTA\n"
                    + "from CONTABIL_CHEQUE ch \n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = ch.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "where ( ch.NUMERO >= " + Util.parseSqlInt(txtNumero1.getText()) + "\n AND ch.NUMERO <= " + Util.parseSqlInt(txtNumero2.getText()) + ")\n"
                    + "and ch.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and substring(R.ID_RECURSO from 1 for 5) not in ('01510', '01110')";
        }
        Vector vct = acesso.getVector(sql);
        String out = "";
        for (int i = 0; i < vct.size(); i++) {
            Object[] lin = (Object[]) vct.get(i);
            // Only the last element is appended without a separator, which keeps a trailing comma
            // off the result.
            if (i == vct.size() - 1) {
                out += Util.extrairStr(lin[0]);
            } else {
                out += Util.extrairStr(lin[0]) + ",";
            }
        }
        return out;
    }

    /**
     * Creates the widgets and lays them out with GroupLayout: the message at the top, then the
     * account, first and last cheque rows, a separator, and the Cancel and OK buttons. Must run
     * before any field is read, as the constructor ensures.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel16 = new JLabel();
        labMsg = new JLabel();
        btnOK = new JButton();
        btnCancelar = new JButton();
        jSeparator1 = new JSeparator();
        jLabel17 = new JLabel();
        txtNumero1 = new EddyNumericField();
        txtNumero2 = new EddyNumericField();
        jLabel36 = new JLabel();
        txtConta = new JComboBox<>();

        // Closing the window disposes it without running a transfer.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Data");
        jLabel16.setFont(new Font("Dialog", 1, 11));
        jLabel16.setForeground(new Color(0, 51, 255));
        jLabel16.setText("Cheque Inicial:");

        labMsg.setFont(new Font("Dialog", 0, 11));
        labMsg.setText("Mensagem");

        btnOK.setBackground(new Color(204, 204, 204));
        btnOK.setFont(new Font("Dialog", 0, 12));
        btnOK.setMnemonic('O');
        btnOK.setText("Ok");
        // OK runs the whole transfer, then closes the dialog.
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('O');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jLabel17.setFont(new Font("Dialog", 1, 11));
        jLabel17.setForeground(new Color(0, 51, 255));
        jLabel17.setText("Cheque Final:");

        txtNumero1.setDecimalFormat("");
        txtNumero1.setFont(new Font("Dialog", 0, 11));
        // Both number fields accept integers only, with no decimal format, matching the integer
        // bounds passed through Util.parseSqlInt.
        txtNumero1.setIntegerOnly(true);
        txtNumero1.setName(""); // NOI18N

        txtNumero2.setDecimalFormat("");
        txtNumero2.setFont(new Font("Dialog", 0, 11));
        txtNumero2.setIntegerOnly(true);
        txtNumero2.setName(""); // NOI18N
        txtNumero2.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNumero2FocusLost(evt);
            }
        });
        txtNumero2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumero2KeyPressed(evt);
            }
        });

        jLabel36.setFont(new Font("Dialog", 1, 11));
        jLabel36.setText("Conta Bancária:");

        txtConta.setFont(new Font("Dialog", 0, 11));
        txtConta.setName("ID_CONTA"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(layout.createSequentialGroup()
                                                .add(labMsg, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
                                                .addContainerGap())
                                        .add(layout.createSequentialGroup()
                                                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(jLabel36)
                                                        .add(jLabel16)
                                                        .add(jLabel17))
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                                                                .add(GroupLayout.LEADING, txtNumero2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .add(GroupLayout.LEADING, txtNumero1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                        .add(txtConta, 0, 316, Short.MAX_VALUE))
                                                .addContainerGap())
                                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                                .add(btnCancelar)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(btnOK, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap())))
                        .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(labMsg)
                                .add(18, 18, 18)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel36)
                                        .add(txtConta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel16)
                                        .add(txtNumero1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtNumero2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel17))
                                .add(48, 48, 48)
                                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnOK)
                                        .add(btnCancelar))
                                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred sizes before the constructor centres it.
        pack();
    }//GEN-END:initComponents

    /**
     * The dialog is disposed after executarTransferencia returns, whatever the outcome: the user
     * declined, an alert stopped the run, or no rows matched. Because the editors are modal, that
     * return comes only after all of them have closed.
     */
    private void btnOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        executarTransferencia();
        dispose();
    }//GEN-LAST:event_btnOKActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Closes without touching the database.
        dispose();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void txtNumero2FocusLost(FocusEvent evt) {//GEN-FIRST:event_txtNumero2FocusLost

    }//GEN-LAST:event_txtNumero2FocusLost

    private void txtNumero2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumero2KeyPressed
    }//GEN-LAST:event_txtNumero2KeyPressed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnOK;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel36;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel labMsg;
    /**
     * Raw combo holding the CampoValor items of preencherConta, read through getSelectedItem.
     */
    private JComboBox txtConta;
    /**
     * Lower bound of the inclusive cheque-number range, read again each time a query is built.
     */
    private componente.EddyNumericField txtNumero1;
    /**
     * Upper bound of the range, read the same way as txtNumero1.
     */
    private componente.EddyNumericField txtNumero2;
    // End of variables declaration//GEN-END:variables

}
