package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.transf.TransferenciaRecursoCad;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

public class OrdemPagtoCad extends ModeloCadastro {

    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    };
    private Acesso acesso;
    private int id_ordem;
    private EddyTableModel eddyModel;
    private JTable tblItem;
    private Vector chaveValorItem = new Vector<>();
    private final JComboBox edtCombo = new JComboBox<>();
    private final EddyFormattedTextField edtEmpenho = new EddyFormattedTextField();
    private int posicaoEdicao = -1;
    private StatusGrid statusGrid;
    private JCheckBox chkFaturas;
    private JCheckBox chkRetencao;
    private JPanel pnlCorpo;
    private EddyNumericField txtCod;
    private JComboBox txtConta;
    private EddyFormattedTextField txtData;
    private JComboBox txtRecurso;
    private EddyNumericField txtTotal;

    public void fazerTransfAutomatica() {
        // Only the first five characters of the selected resource id are kept; characters 2 to 5
        // of this prefix choose the branch below. A blank selection makes the cast or substring
        // fail before any insert.
        String id_recurso_op = ((CampoValor) txtRecurso.getSelectedItem()).getId().substring(0, 5);
        String id_conta_op = ((CampoValor) txtConta.getSelectedItem()).getId();
        String[] chave = {"ID_TRANSFERE", "ID_EXERCICIO", "ID_ORGAO"};
        String sql_empenho = "select I.ID_REGEMPENHO, I.ID_ORDEM, I.ID_EXERCICIO, I.ID_ORGAO, I.VL_RETENCAO, I.VALOR, I.TIPO_DESPESA, FH.ID_APLICACAO \n"
                + "from CONTABIL_ORDEM_ITEM I \n"
                + "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO AND R.ID_ORGAO = FH.ID_ORGAO \n"
                + "WHERE I.ID_ORDEM = " + id_ordem + " AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND I.ID_EXERCICIO = " + Global.exercicio;
        String sql = "select distinct R.ID_CONTA, O.ID_ORDEM, O.ID_EXERCICIO, O.ID_ORGAO, O.DATA\n"
                + "from CONTABIL_ORDEM_ITEM I \n"
                + "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO AND R.ID_ORGAO = FH.ID_ORGAO \n"
                + "where I.ID_ORDEM = " + id_ordem + " AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and I.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(R.ID_RECURSO from 1 for 5) not in ('01110')";
        // Characters 2 to 5 pick the mode. Any other resource makes one transfer per account whose
        // items are not fully retained. Resource "1110" makes one per account that differs from
        // the order's own account, and that account becomes the destination.
        if (!id_recurso_op.substring(1, 5).equals("1110")) {
            Vector vct = acesso.getVector(sql + "\nand I.VL_RETENCAO <> I.VALOR");
            for (int i = 0; i < vct.size(); i++) {
                Object[] lin = (Object[]) vct.get(i);
                if (!acesso.isSqlServer()) {
                    // Outside SQL Server the transfer key is generated before the insert so it can
                    // go into the column list. On SQL Server the column is left out and the key
                    // comes back from the auto-increment insert.
                    chave[0] = String.valueOf(acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", ""));
                }
                chave[1] = String.valueOf(Global.exercicio);
                chave[2] = Global.Orgao.id;
                // Row layout from the distinct query: lin[0] is the resource account (origin),
                // lin[1] the order, lin[2] the exercise, lin[3] the organ, lin[4] the order date.
                // The organ is written as origin, destination and owner of the transfer.
                String sql_insert = "insert into CONTABIL_TRANSF_RECURSO \n"
                        + "(" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_TRANSFERE,  ") + "ID_ORDEM, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                        + "values (" + (acesso.getSgbd().equals("sqlserver") ? "" : chave[0] + ", ")
                        + Util.extrairInteiro(lin[1]) + ","
                        + Util.parseSqlDate(lin[4], Global.gAcesso.getSgbd()) + ","
                        + Util.extrairInteiro(lin[2]) + ","
                        + Util.quotarStr(Util.extrairStr(lin[3])) + "," + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                        + Util.extrairInteiro(lin[0]) + "," + Util.quotarStr(Util.extrairStr(lin[3])) + ", null)";
                if (acesso.isSqlServer()) {
                    try {
                        // If this insert fails, chave[0] still holds the previous row's key, or
                        // the "ID_TRANSFERE" text on the first pass. The item inserts and the
                        // dialog below then use that value.
                        Integer ID_TRANSFERE = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql_insert);
                        chave[0] = ID_TRANSFERE + "";
                    } catch (SQLException ex) {
                        Util.erro("Falha ao salvar transferencia.", ex);
                    }
                } else if (!acesso.executarSQLDireto(sql_insert)) {
                    Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                }
                String id_con = Util.extrairStr(lin[0]);
                // id_con is joined in without quotes here, but the second branch quotes it. Both
                // go into the same comparison with R.ID_CONTA.
                Vector vct_emp = acesso.getVector(sql_empenho + "\nand R.ID_CONTA = " + id_con);
                for (int x = 0; x < vct_emp.size(); x++) {
                    Object[] lin_emp = (Object[]) vct_emp.get(x);
                    // Items whose retention and value are equal after truncating to two decimals
                    // are skipped. For example, 100.004 against 100.001 compares as 100.00 both
                    // times and is not transferred.
                    if ((Util.truncarValor(Util.extrairDouble(lin_emp[4]), 2)) != (Util.truncarValor(Util.extrairDouble(lin_emp[5]), 2))
                            && verificarRecurso(id_con, Util.extrairStr(lin_emp[7]))) {
                        // vl is retention minus value, so it is negative whenever the value is
                        // larger. With 30.00 retained on 100.00 it is -70.00. The same number goes
                        // into both VL_RETENCAO and VALOR.
                        double vl = Util.extrairDouble(lin_emp[4]) - Util.extrairDouble(lin_emp[5]);
                        String sql_insert_item = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n"
                                + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n"
                                + "values (" + Util.extrairInteiro(lin_emp[0]) + ","
                                + Util.quotarStr(Util.extrairStr(lin_emp[3])) + ","
                                + Util.extrairInteiro(lin_emp[2]) + "," + chave[0] + "," + vl + "," + vl + ")";
                        if (!acesso.executarSQLDireto(sql_insert_item)) {
                            Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                        }
                    }
                }
                // The dialog is modal, so each account's transfer form has to be closed before the
                // loop inserts the next one. The callback disposes it from inside the form.
                final JDialog dlgTransfere = new JDialog((Frame) getTopLevelAncestor(), true);
                Callback callbackFechar = new Callback() {
                    @Override
                    public void acao() {
                        dlgTransfere.dispose();
                    }
                };
                // chave is passed in the order transfer key, exercise, organ, which matches the
                // key names declared at the top. The form opens in insert mode on the record just
                // created.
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
            // The condition refers to o and r while the query aliases are O and R. Whether that
            // resolves depends on the database's identifier case rules.
            List vct = acesso.getVector(sql + "\nand o.ID_CONTA <> r.ID_CONTA");
            for (int i = 0; i < vct.size(); i++) {
                Object[] lin = (Object[]) vct.get(i);
                if (!acesso.isSqlServer()) {
                    chave[0] = String.valueOf(acesso.gerarChave("CONTABIL_TRANSF_RECURSO", "ID_TRANSFERE", ""));
                }
                chave[1] = String.valueOf(Global.exercicio);
                chave[2] = Global.Orgao.id;
                String sql_insert = "insert into CONTABIL_TRANSF_RECURSO \n"
                        + "(" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_TRANSFERE, ") + "\nID_ORDEM, DATA, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_CONTA_ORIGEM, ID_DESTINO, ID_CONTA_DESTINO) \n"
                        + "values (" + (acesso.getSgbd().equals("sqlserver") ? "" : chave[0] + ", ")
                        + Util.extrairInteiro(lin[1]) + ","
                        + Util.parseSqlDate(lin[4], Global.gAcesso.getSgbd()) + ","
                        + Util.extrairInteiro(lin[2]) + ","
                        + Util.quotarStr(Util.extrairStr(lin[3])) + "," + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                        + Util.extrairInteiro(lin[0]) + "," + Util.quotarStr(Util.extrairStr(lin[3])) + ","
                        + id_conta_op + ")";
                if (acesso.isSqlServer()) {
                    try {
                        Integer id_transferencia = (Integer) acesso.createEddyStatement().executeInsertGetValueAutoIncrement(sql_insert);
                        chave[0] = id_transferencia + "";
                    } catch (SQLException ex) {
                        Util.erro("Falha ao salvar transferencia.", ex);
                    }
                } else if (!acesso.executarSQLDireto(sql_insert)) {
                    Util.erro("Falha ao salvar transferencia.", acesso.getUltimaMensagem());
                }
                String id_con = Util.quotarStr(Util.extrairStr(lin[0]));
                List vct_emp = acesso.getVector(sql_empenho + "\nand R.ID_CONTA = " + id_con);
                for (int x = 0; x < vct_emp.size(); x++) {
                    Object[] lin_emp = (Object[]) vct_emp.get(x);
                    // Both item columns below take the full retention (lin_emp[4]). Unlike the
                    // first branch, items are not filtered by the retention/value difference here.
                    System.out.println(Util.extrairDouble(lin_emp[4]) + ", " + Util.extrairDouble(lin_emp[5]));
                    String sql_insert_item = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n"
                            + "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n"
                            + "values (" + Util.extrairInteiro(lin_emp[0]) + ","
                            + Util.quotarStr(Util.extrairStr(lin_emp[3])) + ","
                            + Util.extrairInteiro(lin_emp[2]) + "," + chave[0] + ","
                            + Util.extrairDouble(lin_emp[4]) + "," + Util.extrairDouble(lin_emp[4]) + ")";
                    if (!acesso.executarSQLDireto(sql_insert_item)) {
                        Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                    }
                }
                final JDialog dlgTransfere = new JDialog((Frame) getTopLevelAncestor(), true);
                Callback callbackFechar = new Callback() {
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

    private void novoRegistro() {
        // The automatic transfer runs before the fields are cleared, because it reads the selected
        // account and resource combos and id_ordem. Clearing first would lose them.
        if (fazerTransfRetencao()) {
            if ((isInsercao || (isInsercaoItem && statusGrid == statusGrid.NAVEGACAO)) && abrirTelaRecurso()) {
                fazerTransfAutomatica();
            }
        } else {
            // Without a retention transfer, the automatic transfer only runs for an item insertion
            // made while the grid is back in navigation and there was a difference. The flags are
            // reset at the end, so each save triggers it at most once.
            if (temDiferenca && (isInsercao || isInsercaoItem)) {
                if (isInsercaoItem && statusGrid == statusGrid.NAVEGACAO) {
                    if (abrirTelaRecurso()) {
                        fazerTransfAutomatica();

                    }
                }
            }
        }
        // The date is kept across the clear, so consecutive orders reuse the last date typed.
        String data = txtData.getText();
        Util.limparCampos(pnlCorpo);
        txtData.setEditable(true);
        txtData.setFocusable(true);
        txtData.setText(data);
        txtData.requestFocus();
        txtTotal.setText("");
        setChaveValor(null);
        eddyModel.clearRows(true);
        chaveValorItem.clear();
        posicaoEdicao = -1;
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        // Item insertion is reopened so that a new order always starts with an empty editable row.
        inserirItem(true);
        temDiferenca = false;
        isInsercaoItem = false;
    }
    private boolean isInsercao = false;
    private boolean temDiferenca = false;
    private boolean isInsercaoItem = false;
    private boolean temRetencao = false;

    private boolean isDataValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
            // Administrators skip the year and month checks, but the date still has to parse.
            if (Global.administrador) {
                return true;
            }
            if (Util.getAno(data) == Global.exercicio) {
                // Other users may only post in the system exercise and the current competence
                // month. A date in another month of the same year is rejected.
                if (Util.getMes(data) != Global.Competencia.mes) {
                    Util.mensagemAlerta("O mês da data deve ser o mesmo utilizado no sistema.");
                    return false;
                }
            } else {
                Util.mensagemAlerta("O ano da data deve ser o mesmo do exercício utilizado no sistema.");
                return false;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    private boolean isContaAtiva() {
        String id_conta = ((CampoValor) txtConta.getSelectedItem()).getId();
        String sql = "select ATIVO from CONTABIL_CONTA where ID_CONTA = " + id_conta + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Only an ATIVO value of exactly "S" counts as active. A missing account row gives an
        // empty string and is treated as inactive.
        return Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S");
    }

    @Override
    public boolean salvar() {
        // The checks run in a fixed order and stop at the first failure. isContaAtiva runs only
        // after the null-selection check, because it dereferences the selected item.
        if (!isDataValida()) {
            return false;
        }
        if (txtCod.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma ficha!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (txtConta.getSelectedItem() == null) {
            Util.mensagemAlerta("É necessário selecionar uma conta!");
            return false;
        }
        if (!isContaAtiva()) {
            Util.mensagemAlerta("A conta selecionada está INATIVA!");
            return false;
        }
        if (!verificarRetencao(chkRetencao.isSelected())) {
            Util.mensagemAlerta("OP de retenção, porém há empenhos com valores que não são de retenção.");
            return false;
        }
        return true;
    }

    /**
     * With retention on, every non-empty row must have a grid value equal to the retention stored
     * for its commitment. The first mismatch stops the loop and returns false.
     */
    private boolean verificarRetencao(boolean retencao) {
        if (!retencao) {
            return true;
        }
        boolean out = true;
        for (int i = 0; i < tblItem.getRowCount(); i++) {
            // A row counts as filled if any key cell or the value cell is set. The casts and
            // toString below still assume cells 0 and 6 are present.
            if (this.eddyModel.getRow(i).getCell(0).getData() != null || this.eddyModel.getRow(i).getCell(1).getData() != null
                    || this.eddyModel.getRow(i).getCell(2).getData() != null
                    || this.eddyModel.getRow(i).getCell(3).getData() != null || this.eddyModel.getRow(i).getCell(6).getData() != null) {
                String id_empenho = Util.extrairStr(this.eddyModel.getRow(i).getCell(2).getData());
                String numero = Util.extrairStr(this.eddyModel.getRow(i).getCell(3).getData());
                int idAno = Util.extrairInteiro(this.eddyModel.getRow(i).getCell(1).getData());
                String tipoDespesa = ((CampoValor) this.eddyModel.getRow(i).getCell(0).getData()).getId();

                String[] dados = buscarEmpenho(id_empenho, numero, tipoDespesa, idAno);
                Integer regEmp = Util.extrairInteiro(dados[7]);
                double vlRetencaoBanco = Funcao.getRetencaoPorDespesa(acesso, regEmp);
                // The retention is queried a second time just to set the flag. temRetencao ends up
                // holding the result for the last row checked.
                temRetencao = Funcao.getRetencaoPorDespesa(acesso, regEmp) > 0;
                double valorGrid = Util.parseBrStrToDouble(this.eddyModel.getRow(i).getCell(6).getData().toString());
                // This is an exact double comparison between the stored retention and the grid
                // value parsed from Brazilian number format.
                out = vlRetencaoBanco == valorGrid;
                if (!out) {
                    return out;
                }
            }
        }
        return out;
    }

    @Override
    public void aposInserir() {
        // An item still being edited is saved after the order is saved. An empty commitment field
        // discards it instead.
        if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
            if (edtEmpenho.getText().length() == 0) {
                cancelarItem();
            } else {
                salvarItem();
            }
        }
       if (chkFaturas.isSelected()) {
            // The invoice form is only opened when the invoices box is checked. It receives the
            // current order id.
            FrmPagamentoFaturas frmFaturas = new FrmPagamentoFaturas(acesso, Global.Orgao.id, chkFaturas.isSelected(), id_ordem);
            frmFaturas.requestFocus();
            frmFaturas.setSize(1000, 800);
            frmFaturas.centralizar();
            frmFaturas.setVisible(true);
        }
    }

    @Override
    public void aposAlterar() {
        if (statusGrid == StatusGrid.INSERCAO || statusGrid == StatusGrid.ALTERACAO) {
            if (edtEmpenho.getText().length() == 0) {
                cancelarItem();
            } else {
                salvarItem();
            }
        }
        if (chkFaturas.isSelected()) {
            FrmPagamentoFaturas frmFaturas = new FrmPagamentoFaturas(acesso, Global.Orgao.id, chkFaturas.isSelected(), id_ordem);
            frmFaturas.requestFocus();
            frmFaturas.setSize(1000, 800);
            frmFaturas.centralizar();
            frmFaturas.setVisible(true);
        }
    }

    private void preencherCombos() {
        preencherConta();
        preencherTipo();
        preencherRecurso();
    }

    private void preencherRecurso() {
        String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO ORDER BY ID_RECURSO";
        List matriz = acesso.getMatrizPura(sql);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            txtRecurso.addItem(new CampoValor(lin[0] + " - " + lin[1], lin[0].toString()));
        }
    }

    private void preencherTipo() {
        edtCombo.addItem(new CampoValor("ORÇAMENTÁRIO", "EMO"));
        edtCombo.addItem(new CampoValor("DESPESA EXTRA", "EME"));
        edtCombo.addItem(new CampoValor("RESTO PAGAR", "EMR"));
    }

    public void setTipoEmpenho(int indiceCombo) {
        // These setters write into the row at posicaoEdicao. They expect an item in edit mode; -1
        // means no row is being edited.
        eddyModel.setValueAt(edtCombo.getItemAt(indiceCombo), posicaoEdicao, 0);
    }

    public void setIdExercicio(int id_exercicio) {
        eddyModel.setValueAt(id_exercicio, posicaoEdicao, 1);
    }

    public void setIdEmpenho(int id_empenho) {
        eddyModel.setValueAt(id_empenho, posicaoEdicao, 2);
    }

    public void setIdSubEmpenho(int id_subempenho) {
        eddyModel.setValueAt(id_subempenho, posicaoEdicao, 3);
    }

    private void preencherConta() {
        String sql = "SELECT C.ID_CONTA, C.NOME, B.NOME, C.NUMERO FROM CONTABIL_CONTA C INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO "
                + " WHERE C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + (isInsercao() ? " AND C.ATIVO = 'S'" : "") + " ORDER BY C.ID_CONTA";
        Vector vct = acesso.getVector(sql);
        for (int i = 0; i < vct.size(); i++) {
            Object[] lin = (Object[]) vct.get(i);
            // The id is padded to three digits for display, for example 7 shows as "007". The raw
            // id is kept as the item value.
            txtConta.addItem(new CampoValor(Util.formatar("000", Util.extrairInteiro(lin[0])) + " - " + lin[2] + " " + lin[1] + " " + lin[3], lin[0].toString()));
        }
    }

    private int gerarChave() {
        if (!acesso.isSqlServer()) {
            // Outside SQL Server the next order number is generated within the current exercise
            // and organ.
            return acesso.gerarChave("CONTABIL_ORDEM_PAGTO", "ID_ORDEM", "ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
        } else {
            int id;
            // On SQL Server the 2016 exercise uses the unsuffixed sequence. Every other year uses
            // a sequence named with the year as a suffix.
            if (Global.exercicio == 2016) {
                id = Acesso.sequenciadorSqlServer(acesso.getEddyConexao(), "GEN_ORDEM_PAGTO");
            } else {
                id = Acesso.sequenciadorSqlServer(acesso.getEddyConexao(), "GEN_ORDEM_PAGTO_" + Global.exercicio);
            }

            return id;
        }
    }
}
