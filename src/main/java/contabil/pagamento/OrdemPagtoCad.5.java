package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import comum.cadastro.fornecedor.FornecedorCad;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Color;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class OrdemPagtoCad extends ModeloCadastro {

    private Acesso acesso;
    private int id_ordem;

    /**
     * Indica se este formulário é consulta (somente leitura) ou não.
     */
    private boolean somenteLeitura = false;

    private String id_regempenho;
    private boolean isAdianta = false;
    private int id_ano;

    /**
     * SQL GERAL DO GRID (PREENCHEDORA DO GRID).
     */
    private String grid_sql;

    /**
     * CAMPOS CHAVE DO GRID (ARRAY DE STRINGS).
     */
    private String[] chaveItem = {"ID_REGEMPENHO", "ID_ORGAO", "ID_EXERCICIO",
        "ID_ORDEM"};

    /**
     * MODELO DO GRID DO ITEM (EDDY TABLE MODEL).
     */
    private EddyTableModel eddyModel;

    /**
     * OBJETO DO GRID ITEM (JTABLE).
     */
    private JTable tblItem;

    /**
     * VALORES DOS CAMPOS CHAVE DO GRID ITEM (VECTOR).
     */
    private Vector chaveValorItem = new Vector();

    /**
     * EDITORES DE CAMPOS DO GRID.
     */
    private final JComboBox edtCombo = new JComboBox();
    private final EddyFormattedTextField edtEmpenho = new EddyFormattedTextField();
    private final JTextField edtFornecedor = new JTextField();
    private final EddyNumericField edtRetencao = new EddyNumericField();
    private final EddyNumericField edtValor = new EddyNumericField();

    /* 
       Definindo as variaveis de controle para inserção de item
     */
    private int posicaoEdicao = -1;
    private StatusGrid statusGrid;
    private EddyTableModel.Row linhaAntiga;

    private EddyNumericField txtCod;
    enum StatusGrid {
        INSERCAO, ALTERACAO, NAVEGACAO
    }

    private String[] buscarEmpenho(String id, String numero, String tp, int id_exercicio) {
        int sub = 0;

        // out holds, in order: supplier id, name, retention, value, due date, bank account, date,
        // registration id and the expense type as given. The method returns null when the input is
        // invalid or no row is found.
        String[] out = new String[9];
        String sql = "";
        String tpa = "";
        String tipo_despesa = tp;

        try {
            // Only checks that the empenho number is numeric. The value used in the SQL is still
            // the original text.
            Integer.parseInt(id);
        } catch (NumberFormatException ex) {
            Util.mensagemAlerta("Digite um número válido para o empenho!");
            return null;
        }
        // Subempenho em branco equivale ao empenho principal
        if (numero == null || numero.equals("")) {
            numero = "0";
        }
        try {
            sub = Integer.parseInt(numero);
        } catch (NumberFormatException ex) {
            Util.mensagemAlerta("Digite um subempenho válido!");
            return null;
        }
        // A nonzero subempenho is stored under its own expense type: EMO becomes SEO, EME becomes
        // SEE and EMR becomes SER. The original type stays in tipo_despesa and is returned in
        // out[8].
        if (sub > 0 && tipo_despesa.equals("EMO")) {
            tp = "SEO";
        } else if (sub > 0 && tipo_despesa.equals("EME")) {
            tp = "SEE";
            tpa = "SEA";
        } else if (sub > 0 && tipo_despesa.equals("EMR")) {
            tp = "SER";
        } else if (sub == 0 && tipo_despesa.equals("EME")) {
            tpa = "EEA";
        }

        // EME reads its value from the empenho itself plus the rows of type tpa. The other types
        // read it from the liquidations: the sum of non-annulled liquidations plus the sum of
        // annulments. Only the newest row by due date is used.
        if (tipo_despesa.equals("EME")) {

            sql = "SELECT F.ID_FORNECEDOR, F.NOME,\n"
                    + "    (SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = E.ID_REGEMPENHO),\n"
                    + "    E.VALOR + COALESCE((\n"
                    + "    SELECT SUM(E2.VALOR) FROM CONTABIL_EMPENHO E2 WHERE E2.ID_EMPENHO = E.ID_EMPENHO AND \n"
                    + "    E2.NUMERO = E.NUMERO AND E2.ID_ORGAO = E.ID_ORGAO AND E2.ID_EXERCICIO = E.ID_EXERCICIO AND TIPO_DESPESA = " + Util.quotarStr(tpa)
                    + "    ), 0.00),\t\n"
                    + "\t E.ID_REGEMPENHO, E.ID_EXERCICIO, E.VENCIMENTO, E.ADIANTAMENTO,\n"
                    + "    (\tSELECT top 1 c.CONTA from FORNECEDOR_CONTA c \n"
                    + "\t\twhere c.ID_FORNECEDOR = F.ID_FORNECEDOR and c.ID_ORGAO = f.ID_ORGAO\n"
                    + "\t\tand c.ATIVO = 'S' and SUBSTRING(c.ID_RECURSO , 2 , 9) = SUBSTRING(E.ADIANTAMENTO , 2 , 9) AND F.MULTIPLAS_CONTAS = 'S'\n"
                    + "\t),\n"
                    + "    F.MULTIPLAS_CONTAS, \n"
                    + "    coalesce(fh.id_aplicacao, fe.ID_RECURSO) as ID_RECURSO, E.DT_RETENCAO\n"
                    + "FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "left join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "left join CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "and FE.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "     WHERE E.ID_EMPENHO = " + id + " AND E.NUMERO = " + numero + " "
                    + "    AND E.ID_EXERCICIO = " + id_exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " "
                    + "    AND E.TIPO_DESPESA = " + Util.quotarStr(tp) + "order by e.VENCIMENTO desc";

        } else {

            sql = "SELECT F.ID_FORNECEDOR, F.NOME, \n"
                    + "(SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R WHERE R.ID_REGEMPENHO = L.ID_REGEMPENHO),\n"
                    + "    (SELECT SUM(L2.VALOR) "
                    + "            FROM CONTABIL_LIQUIDACAO L2 "
                    + "            WHERE L2.ID_REGEMPENHO = L.ID_REGEMPENHO "
                    + "            AND L2.ANULACAO = 'N') +\n"
                    + "    (SELECT COALESCE(SUM(L2.VALOR), 0.00) "
                    + "            FROM CONTABIL_LIQUIDACAO L2 "
                    + "            WHERE L2.ID_REGEMPENHO = L.ID_REGEMPENHO "
                    + "            AND L2.ANULACAO = 'S'),\n"
                    + "E.ID_REGEMPENHO, E.ID_EXERCICIO, L.VENCIMENTO, E.ADIANTAMENTO, F.BANCO_CONTA, \n"
                    + "    (SELECT top 1 c.CONTA from FORNECEDOR_CONTA c "
                    + "            where c.ID_FORNECEDOR = F.ID_FORNECEDOR "
                    + "            and c.ID_ORGAO = f.ID_ORGAO \n"
                    + "         AND c.ATIVO = 'S' "
                    + "            and SUBSTRING(c.ID_RECURSO , 2 , 9) = SUBSTRING(coalesce(fh.id_aplicacao, fe.ID_RECURSO) , 2 , 9) "
                    + "            AND F.MULTIPLAS_CONTAS = 'S'), \n"
                    + "F.MULTIPLAS_CONTAS, \n"
                    + "COALESCE(fh.id_aplicacao, fe.ID_RECURSO) AS ID_RECURSO, L.DATA \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.TIPO_FICHA = E.TIPO_FICHA \n"
                    + "WHERE E.ID_EXERCICIO = " + id_exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND  E.ID_EMPENHO = " + id + " AND E.NUMERO = " + numero + "\n"
                    + "AND E.TIPO_DESPESA = " + Util.quotarStr(tp) + "\n"
                    + "AND (id_liquidacao not in (SELECT l2.id_anulacao \n"
                    + "\t\t             FROM contabil_liquidacao l2 \n"
                    + "\t\t             WHERE l2.anulacao = 'S' \n"
                    + "                                         AND l2.id_regempenho = l.id_regempenho) \n"
                    + "        or id_liquidacao in (SELECT l3.id_anulacao \n"
                    + "                                      FROM contabil_liquidacao l3 \n"
                    + "                                      WHERE l3.anulacao = 'S' \n"
                    + "                                      AND l3.id_regempenho = l.id_regempenho \n"
                    + "                                      AND L.valor + (SELECT COALESCE(sum(l4.valor),0.0) \n"
                    + "                                                              FROM contabil_liquidacao l4 \n"
                    + "                                                              WHERE l4.anulacao = 'S' \n"
                    + "                                                              AND l4.id_regempenho = l.id_regempenho \n"
                    + "                                                              AND l4.ID_ANULACAO = L.id_liquidacao) > 0) \n"
                    + "         )\n"
                    + "ORDER BY l.VENCIMENTO DESC";
        }
        System.out.println(sql);
        Vector tb = acesso.getMatrizPura(sql);
        // Cleared before every lookup, so a failed search never keeps the advance flag of an
        // earlier empenho.
        isAdianta = false;

        // Result columns for EME: 0 supplier id, 1 name, 2 retention sum, 3 value, 4 registration
        // id, 5 fiscal year, 6 due date, 7 advance flag, 8 account for multiple accounts, 9
        // multiple-accounts flag, 10 resource, 11 retention date. The other query adds BANCO_CONTA
        // at 8, which shifts the later columns by one.
        if (tb.size() > 0) {
            id_regempenho = Util.extrairStr(((Object[]) tb.get(0))[4]);
            isAdianta = (Util.extrairStr(((Object[]) tb.get(0))[7]).equals("S")) ? true : false;
            id_ano = Util.extrairInteiro(((Object[]) tb.get(0))[5]);
            out[0] = Util.extrairStr(((Object[]) tb.get(0))[0]);
            out[1] = Util.extrairStr(((Object[]) tb.get(0))[1]);
            out[2] = Util.extrairStr(((Object[]) tb.get(0))[2]);
            out[3] = Util.extrairStr(((Object[]) tb.get(0))[3]);
            out[4] = Util.extrairStr(((Object[]) tb.get(0))[6]);
            // Index 10 is the multiple-accounts flag only in the liquidation query. In that query
            // the account chosen by resource is at 9, and the supplier's single account is at 8.
            if (Util.extrairStr(((Object[]) tb.get(0))[10]).equals("S")) {
                if (!Util.extrairStr(((Object[]) tb.get(0))[9]).isEmpty()) {
                    out[5] = Util.extrairStr(((Object[]) tb.get(0))[9]);
                } else {
                    // If a supplier with multiple accounts has no active account for this
                    // resource, out[5] stays null. The supplier form then opens so an account can
                    // be linked, and the result is still returned.
                    Util.mensagemAlerta("Fornecedor " + out[1] + " está selecionado com múltiplas contas,\n"
                            + " porém não possui conta vinculada no cadastro de fornecedor(Outras contas) para o recurso deste empenho.");
                    this.alterarContaFornecedor(acesso, out[0]);
                }
            } else {
                out[5] = Util.extrairStr(((Object[]) tb.get(0))[8]);
            }
            // The EME query has no BANCO_CONTA column, so every later column sits one position
            // earlier; the date is at index 11 there and at index 12 in the liquidation query.
            int numCampo = (tipo_despesa.equals("EME")) ? 11 : 12;
            out[6] = Util.extrairStr(((Object[]) tb.get(0))[numCampo]);
            out[7] = id_regempenho;
            out[8] = tipo_despesa;

            // Only the main EMR empenho, with subempenho 0, has the amount from
            // verificaAnulacaoPorVariacao added to its value.
            if (tipo_despesa.equals("EMR") && numero.equals("0")) {
                BigDecimal valAnu = this.verificaAnulacaoPorVariacao(id, id_ano);
                if (!valAnu.equals(0)) {
                    BigDecimal val = new BigDecimal(out[3]);
                    val = val.add(valAnu);
                    out[3] = Util.extrairStr(val);
                }
            }
            return out;
        } else {
            JOptionPane.showMessageDialog(this, "Empenho não localizado ou não liquidado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return null;
        }
    }

    private void alterarContaFornecedor(Acesso acesso, String idFornecedor) {
        JDialog dlg = new JDialog();
        dlg.setModal(true);
        dlg.setTitle("Fornecedor");
        dlg.setSize(1024, 768);
        Dimension dimension = dlg.getToolkit().getScreenSize();
        // Centers the 1024x768 dialog. For example, on a 1920x1080 screen x = (1920-1024)/2 = 448
        // and y = (1080-768)/2 = 156.
        int x = (int) (dimension.getWidth() - dlg.getSize().getWidth());
        x /= 2;
        int y = (int) (dimension.getHeight() - dlg.getSize().getHeight());
        y /= 2;
        dlg.setLocation(x, y);
        // The form calls this callback when it is done. The callback closes the modal dialog, and
        // setVisible below returns only after that.
        Callback callback = new Callback() {
            @Override
            public void acao() {
                dlg.dispose();
            }
        };

        // The supplier is keyed by supplier id and organ id. The organ is always the current
        // global one.
        String ids[] = {idFornecedor, Global.Orgao.id};
        FornecedorCad pnl = new FornecedorCad(acesso, ids, Global.Orgao.id, Global.Competencia.getValue(), Global.Usuario.login);
        pnl.lblAlterar.setVisible(false);
        // Tab 7 is selected when the supplier form opens. The link between the form's tabs and
        // this index is not shown here.
        pnl.getJTabbedPane().setSelectedIndex(7);
        pnl.setCallback(callback);
        dlg.setContentPane(pnl);
        dlg.setVisible(true);
    }

    /**
     * Preencher o JTable com os itens da ordem de pagamento
     */
    public void preencherGridItem() {
        // grid_sql must end in a WHERE clause, because the item filter is added with AND.
        String sql = grid_sql + " AND IO.ID_ORDEM = " + this.id_ordem + " AND IO.ID_EXERCICIO = " + Global.exercicio
                + " AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " ORDER BY IO.ID_REGEMPENHO";
        // A new key vector is created on each fill, so the row indexes in chaveValorItem match the
        // rows of the model.
        chaveValorItem = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, eddyModel, sql, chaveItem, chaveValorItem);
        aposPreencherGrid();
    }

    /**
     * Aplicar as formatacoes e alterar valores padrões em todo o grid, logo
     * após o seu preenchimento.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            Object oldValue = eddyModel.getCellAt(i, 2).getData();
            // Shows the empenho number padded to six digits and the subempenho padded to three,
            // e.g. 42 becomes 000042 and 7 becomes 007.
            eddyModel.setValueAt(Util.formatar("000000", Util.extrairInteiro(oldValue)), i, 2);

            oldValue = eddyModel.getCellAt(i, 3).getData();
            eddyModel.setValueAt(Util.formatar("000", Util.extrairInteiro(oldValue)), i, 3);

            // Formatando valores numericos das colunas 5 e 6
            oldValue = eddyModel.getCellAt(i, 5).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 5);

            oldValue = eddyModel.getCellAt(i, 6).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 6);

            // Subempenho types are shown in the combo under their main type, reversing the mapping
            // used in buscarEmpenho.
            String tipo = ((String) eddyModel.getValueAt(i, 0));
            if (tipo.equals("SEO")) {
                tipo = "EMO";
            } else if (tipo.equals("SER")) {
                tipo = "EMR";
            } else if (tipo.equals("SEE")) {
                tipo = "EME";
            }
            CampoValor cv = new CampoValor(null, tipo);
            // The combo is used only to find the matching CampoValor instance by its id. That item
            // is then stored in column 0.
            edtCombo.setSelectedItem(cv);
            eddyModel.setValueAt(edtCombo.getSelectedItem(), i, 0);

            // Rows whose resource (column 7) is not linked to the account in txtCod are painted
            // olive.
            String sql = "SELECT COUNT(1)\n"
                    + "FROM CONTABIL_CONTA_RECURSO CR\n"
                    + "WHERE CR.ID_CONTA = " + Util.quotarStr(txtCod.getText()) + "\n"
                    + "AND CR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND CR.ID_RECURSO = " + Util.quotarStr(eddyModel.getCellAt(i, 7).getData());

            Vector vet = acesso.getMatrizPura(sql);

            if (Util.extrairInteiro(((Object[]) vet.get(0))[0]) == 0) {
                eddyModel.getRow(i).setRowBackground(new Color(153, 153, 0));
            } else {
                eddyModel.getRow(i).setRowBackground(null);
            }

            sql = "select F.MULTIPLAS_CONTAS, F.ID_FORNECEDOR\n"
                    + "from CONTABIL_EMPENHO E\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "where  E.ID_EMPENHO = " + Util.extrairInteiro(eddyModel.getCellAt(i, 2).getData()) + "\n"
                    + "and E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND E.TIPO_DESPESA = " + Util.quotarStr(((CampoValor) eddyModel.getCellAt(i, 0).getData()).getId()) + "\n"
                    + "AND E.ID_EXERCICIO = " + Util.extrairInteiro(eddyModel.getCellAt(i, 1).getData());

            vet = acesso.getMatrizPura(sql);

            // Rows with no matching empenho skip the supplier-account check.
            if (vet.isEmpty()) {
                continue;
            }
            int codFornecedor = Util.extrairInteiro(((Object[]) vet.get(0))[1]);
            if (Util.extrairStr(((Object[]) vet.get(0))[0]).equals("S")) {
                sql = "SELECT count(*)"
                        + "from FORNECEDOR_CONTA c "
                        + "where c.ID_FORNECEDOR = " + codFornecedor
                        + "and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "and c.ATIVO = 'S' "
                        + "and c.ID_RECURSO = " + Util.quotarStr(eddyModel.getCellAt(i, 7).getData());

                vet = acesso.getMatrizPura(sql);
                int count = Util.extrairInteiro(((Object[]) vet.get(0))[0]);

                // A supplier with multiple accounts must have exactly one active account for the
                // row's resource. With zero or more than one, the account cell (column 8) is
                // cleared and the user is warned.
                if (count == 0) {
                    Util.mensagemAlerta("Fornecedor " + codFornecedor + " está selecionado com múltiplas contas, \n"
                            + " porém não possui conta vinculada no cadastro de fornecdor(Outras contas) para o recurso deste empenho.");
                    eddyModel.setValueAt("", i, 8);

                } else if (count > 1) {
                    eddyModel.setValueAt("", i, 8);
                    Util.mensagemAlerta("Fornecedor " + codFornecedor
                            + " está selecionado com múltiplas contas, e possui mais de uma conta vinculada para um mesmo recurso (Outras contas)");

                }
            }
        }
        // Notificar a JTable das alteracoes
        eddyModel.fireTableDataChanged();
    }

    /**
     * Método que remove item/subitem da grade de itens
     */
    private void removerItem() {
        if (somenteLeitura) {
            return;
        }
        int idx = -1;
        //Codigo para ignorar a remoção de linha se estiver inserindo ou alterando
        if ((statusGrid != StatusGrid.INSERCAO) && (statusGrid != StatusGrid.ALTERACAO)) {
            String[] opcoes = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                    "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, opcoes, opcoes[0]) != JOptionPane.YES_OPTION) {
                return;
            }
            idx = tblItem.getSelectedRow();
            // The key vector and the model share row indexes. Both are removed at the same index
            // below to keep them in step.
            String[] chave = (String[]) chaveValorItem.get(idx);
            String sql = "DELETE FROM CONTABIL_ORDEM_ITEM"
                    + " WHERE ID_REGEMPENHO = " + chave[0]
                    + " AND ID_ORGAO = " + chave[1]
                    + " AND ID_EXERCICIO = " + chave[2]
                    + " AND ID_ORDEM = " + chave[3];

            System.out.println("SQL para remover item: " + sql);
            if (acesso.executarSQL(sql)) {
                chaveValorItem.remove(idx);
                eddyModel.removeRow(idx);
                eddyModel.fireTableDataChanged();
                alterarStatusGrid(StatusGrid.NAVEGACAO);
                calcularTotal();
            } else {
                Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
            }
            // The transfer items are removed by registration id alone, whatever the result of the
            // delete above.
            sql = "DELETE FROM CONTABIL_TRANSF_RECURSO_ITEM"
                    + " WHERE ID_REGEMPENHO = " + chave[0];

            System.out.println("SQL para remover item transf: " + sql);
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
            }
        }

    }

    /**
     * Método para alterar o item selecionado no grid
     */
    private void alterarItem() {
        if (somenteLeitura) {
            return;
        }
        if (tblItem.getSelectedRow() != -1) {
            // guardar copia da linha para um possivel cancelamento
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao = tblItem.getSelectedRow());
            linhaAntiga = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                linhaAntiga.setCellData(i, row.getCell(i).getData());
            }

            edtEmpenho.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 1)));
            edtFornecedor.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)));
            edtRetencao.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 4)));

            edtValor.setText(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));
            row.setRowEditable(true);
            definirCaposEditaveis(row);
            row.setRowForeground(CorTabela.CorAlteracao);
            // Notificar a JTable da alteracao
            eddyModel.fireTableRowsUpdated(tblItem.getSelectedRow(), tblItem.getSelectedRow());
            // Direcionar JTable para modo de edicao
            tblItem.setEditingRow(posicaoEdicao);
            // Alterar estado da tela
            alterarStatusGrid(StatusGrid.ALTERACAO);
            tblItem.requestFocus();

            // id_regempenho is set to the edited row's key so later work on this item uses its
            // registration.
            String[] chave = (String[]) chaveValorItem.get(posicaoEdicao);
            this.id_regempenho = chave[0];

        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Método para alterar o status atual da tabela principal. Isso é importante
     * pois em vários pontos do sistema são tomadas decisões sobre as ações
     * tomadas conforme o status da tabela.
     *
     * @param status Representa o status da tabela.
     */
    private void alterarStatusGrid(StatusGrid status) {
        // Other methods read statusGrid to decide what is allowed, so every state change goes
        // through this method.
        statusGrid = status;
        switch (statusGrid) {
            default:
                break;
        }
    }

    /**
     * Método que cancela as operações feitas no grid, restaurando a tabela
     * para seu estado inicial.
     */
    private void cancelarItem() {
        // Stops the cell editor first, so a pending edit is not written into a row that is about
        // to be removed or restored.
        tblItem.editCellAt(-1, -1); // Para encerrar o modo de edição do JTABLE
        if (statusGrid == StatusGrid.INSERCAO) {
            // In insertion mode, posicaoEdicao points to the new blank row, so cancelling removes
            // that row entirely.
            eddyModel.removeRow(posicaoEdicao);
            eddyModel.fireTableDataChanged();
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        } else if (statusGrid == StatusGrid.ALTERACAO) {
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
                row.setCellData(i, linhaAntiga.getCell(i).getData());
            }
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        }
        // An empty grid always starts a new insertion, so the table is never left without an
        // editable row.
        if (eddyModel.getRowCount() == 0) {
            inserirItem(true, false); // Tabela vazia: inicia a inserção de um novo item
        }
    }

}
