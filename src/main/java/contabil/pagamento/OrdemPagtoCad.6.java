package contabil.pagamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class OrdemPagtoCad extends ModeloCadastro {

    private Acesso acesso;//Conexão com banco de dados
    private String[] chave_valor;//chave primária da Ordem de Pagamento.
    private int id_ordem;//campo 1 chave primária da Ordem de Pagamento
    private boolean somenteLeitura = false;//se é apenas leitura.
    private String id_regempenho;//Empenho que sofrerá o pagamento
    private boolean isAdianta = false;//se é adiantamento
    private int id_ano;//chave primária da tabela de exercicio.
    private boolean isInsercao = false;//se é inserção
    private boolean temDiferenca = false;//se o item adicinado esta diferenta da ordem
    private boolean incluirBarras = true;//se inclui as barras

    private String recursoEmpenho;
    private DlgBarra dlg = new DlgBarra(null, null, 0, null);//tela de progresso
    private Integer id_regEmpenhoVerifica = 0;

    private EddyTableModel eddyModel;
    private JTable tblItem;
    private final JComboBox edtCombo = new JComboBox();
    private final EddyFormattedTextField edtEmpenho = new EddyFormattedTextField();
    private int posicaoEdicao = -1;

    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    };
    private StatusGrid statusGrid;
    private JCheckBox chkRetencao;
    private JCheckBox chkUnicoForne;
    private EddyNumericField txtCod;
    private JComboBox txtConta;
    private EddyFormattedTextField txtData;

    /*
     * antes de inserir um empenho na ordem de pagamento
     */
    public boolean permitirCadastroItem() {
        boolean out = true;
        //é inserção
        if (isInsercao()) {//se é uma inserção de Ordem nova

            if (!this.salvar()) {//salva a ordem
                return false;
            }

            String sql = getSqlInsercao();//monta o SQL de inserção
            System.out.println("SQL para inserir ordem:" + sql);
            try {

                if (acesso.isSqlServer()) {//se for Sql Server
                    acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_ORDEM_PAGTO ON", false);//seta para salvar
                }
                if (!acesso.executarSQL(sql)) {
                    Util.erro("Falha ao salvar Ordem.", acesso.getUltimaMensagem());
                    out = false;
                }
            } catch (Exception e) {
                Logger.getLogger(OrdemPagtoCad.class.getName()).log(Level.WARNING, null, e.getMessage());
            } finally {
                if (acesso.isSqlServer()) {
                    acesso.executarSQLDireto("SET IDENTITY_INSERT CONTABIL_ORDEM_PAGTO OFF", false);//deixa de pode salvar
                }
            }
            if (!out) {
                return out;
            }

            super.setChaveValor(new String[]{id_ordem + "", Global.exercicio + "", Util.quotarStr(Global.Orgao.id)});
            this.chave_valor = getChaveValor();
        } else {
            if (chkUnicoForne.isSelected()) {
                if (!tblItem.getValueAt(0, 4).toString().equals(tblItem.getValueAt(tblItem.getSelectedRow(), 4).toString())) {
                    Util.mensagemAlerta("Não é permitido adicionar empenho de outro fornedor!");
                    return false;
                }
            }

            if ("ORÇAMENTÁRIO".equals(tblItem.getValueAt(0, 0).toString()) && Util.extrairInteiro(tblItem.getValueAt(0, 1).toString()) != Global.exercicio) {
                Util.mensagemAlerta("Não é permitido adicionar empenho orçamentário de outro exercício!");
                return false;
            }

            if ("RESTO PAGAR".equals(tblItem.getValueAt(0, 0).toString()) && Util.extrairInteiro(tblItem.getValueAt(0, 1).toString()) == Global.exercicio) {
                Util.mensagemAlerta("Não é permitido adicionar empenho de resto no exercício atual!");
                return false;
            }
        }
        return true;
    }

    /*
     * Inserindo um item de empenho na ordem
     */
    private void inserirItem() {
        inserirItem(false);
    }

    /*
     * true para forçar inserção sem validar o item
     */
    private void inserirItem(boolean forcado) {
        inserirItem(forcado, true);
    }

    /*
     * true se deve incluir barrinha( progressbar)
     */
    private void inserirItem(boolean forcado, boolean incluirBarraSeNecessario) {
        if (somenteLeitura) {//caso seja apenas leitura
            return;
        }
        if (!forcado) {
            if (!permitirCadastroItem()) {
                return;
            }
        }

        if (statusGrid != StatusGrid.NAVEGACAO) {//se nao esta navengando
            cancelarItem();
        }

        EddyTableModel.Row row = eddyModel.addRow();

        edtEmpenho.setText("");//limpando o campo de empenho

        posicaoEdicao = eddyModel.getRowCount() - 1;

        eddyModel.fireTableRowsInserted(posicaoEdicao, posicaoEdicao);

        row.setRowEditable(true);
        definirCaposEditaveis(row);
        row.setRowForeground(CorTabela.CorInsercao);

        tblItem.setRowSelectionInterval(posicaoEdicao, posicaoEdicao);
        tblItem.setEditingRow(posicaoEdicao);

        alterarStatusGrid(StatusGrid.INSERCAO);//altera o grid
        edtCombo.requestFocus();
        tblItem.requestFocus();
        if (incluirBarras && incluirBarraSeNecessario) {
            dlg.setVisible(false);
            barra();//mostra a progres bar
        }
    }

    private boolean jaCadastrado(int id_regempenho) {
        String sql = "";
        id_regEmpenhoVerifica = id_regempenho;
        if (statusGrid == StatusGrid.ALTERACAO) {
            return false;
        }
        sql = "SELECT COUNT(I.ID_ORDEM)\n"
                + "FROM CONTABIL_ORDEM_ITEM I \n"
                + "WHERE I.ID_REGEMPENHO = " + id_regempenho;
        Vector v1 = (acesso.getMatrizPura(sql));
        if (Util.extrairInteiro(((Object[]) v1.get(0))[0]) > 0) {
            return true;
        }
        sql = "SELECT TIPO_DESPESA, NUMERO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO\n"
                + "FROM CONTABIL_EMPENHO \n"
                + "WHERE ID_REGEMPENHO = " + id_regempenho;
        Vector v = acesso.getMatrizPura(sql);
        String idTipoDesp = Util.extrairStr(((Object[]) v.get(0))[0]);
        int numEmp = Util.extrairInteiro(((Object[]) v.get(0))[1]);
        int idEmp = Util.extrairInteiro(((Object[]) v.get(0))[2]);
        int exercicioEmp = Util.extrairInteiro(((Object[]) v.get(0))[3]);
        String orgaoEmp = Util.extrairStr(((Object[]) v.get(0))[4]);

        if ("EMR".equals(idTipoDesp) || "SER".equals(idTipoDesp)) {
            sql = "SELECT COUNT(ID_LIQUIDACAO) FROM CONTABIL_LIQUIDACAO\n"
                    + "WHERE YEAR(DATA) = " + Global.exercicio + "\n"
                    + "AND ID_REGEMPENHO = " + id_regempenho + "\n"
                    + "AND ANULACAO = 'N'\n"
                    + "AND DATA NOT IN (SELECT DATA_REFERENCIA FROM CONTABIL_LIQUIDACAO\n"
                    + "WHERE ID_REGEMPENHO = " + id_regempenho + " AND ANULACAO = 'S')";
            v = acesso.getMatrizPura(sql);
            if (Util.extrairInteiro(((Object[]) v.get(0))[0]) <= 0) {
                String tpDesp = "EMR".equals(idTipoDesp) ? "EMO" : "SEO";
                int idRegEmp = 0;
                sql = "SELECT ID_REGEMPENHO\n"
                        + "FROM CONTABIL_EMPENHO\n"
                        + "WHERE ID_EXERCICIO = " + exercicioEmp + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(orgaoEmp) + "\n"
                        + "AND ID_EMPENHO = " + idEmp + "\n"
                        + "AND NUMERO = " + numEmp + "\n"
                        + "AND TIPO_DESPESA = " + Util.quotarStr(tpDesp);
                Vector vr = acesso.getMatrizPura(sql);
                if (vr.size() > 0) {
                    idRegEmp = Util.extrairInteiro(((Object[]) vr.get(0))[0]);
                    id_regempenho = idRegEmp;
                    id_regEmpenhoVerifica = id_regempenho;
                }
            }
        }

        sql = "SELECT COUNT(I.ID_ORDEM)"
                + "FROM CONTABIL_ORDEM_ITEM I WHERE I.ID_REGEMPENHO = " + id_regempenho;
        v = acesso.getMatrizPura(sql);
        boolean existe = Util.extrairInteiro(((Object[]) v.get(0))[0]) > 0;
        if (!existe && "EMO".equals(idTipoDesp)) {
            sql = "select coalesce(max(ce.id_regempenho),0) \n"
                    + "from contabil_empenho ce \n"
                    + "where ce.id_origem_extra = " + id_regempenho;
            v = acesso.getMatrizPura(sql);
            int idRegEmpenhoExtra = Util.extrairInteiro(((Object[]) v.get(0))[0]);
            if (idRegEmpenhoExtra > 0) {
                sql = "SELECT COUNT(I.ID_ORDEM)\n"
                        + "FROM CONTABIL_ORDEM_ITEM I \n"
                        + "inner join contabil_ordem_pagto p on p.id_ordem=i.id_ordem \n"
                        + "and p.id_exercicio=i.id_exercicio and p.id_orgao=i.id_orgao\n"
                        + "WHERE I.ID_REGEMPENHO = " + idRegEmpenhoExtra + "\n";
                v = acesso.getMatrizPura(sql);
                existe = Util.extrairInteiro(((Object[]) v.get(0))[0]) > 0;
            }
        }
        return existe;
    }

    private boolean possuiRetencao(int idRegempenho) {
        if (statusGrid == StatusGrid.ALTERACAO) {
            return false;
        }
        String sql = "select sum(r.valor) from contabil_retencao r where r.id_regempenho = " + idRegempenho;
        Vector v = acesso.getMatrizPura(sql);
        double valor_retido = Util.extrairDouble(((Object[]) v.get(0))[0]);

        sql = "select sum(p.valor) from contabil_pagamento p where p.anulacao = 'S' and p.pagamento_retencao = 'S' and p.id_regempenho = " + idRegempenho;
        v = acesso.getMatrizPura(sql);
        double valor_anulado = Util.extrairDouble(((Object[]) v.get(0))[0]);
        boolean contemRet = (valor_retido + valor_anulado) > 0;

        return contemRet;

    }

    private boolean verificarSaldoRetencao(int idRegempenho) {
        if (statusGrid == StatusGrid.ALTERACAO) {
            return false;
        }
        String sql = "select sum(p.valor) from contabil_pagamento p where p.anulacao = 'N' and p.pagamento_retencao = 'S' and p.id_regempenho = " + idRegempenho;
        Vector v = acesso.getMatrizPura(sql);
        double valor_retido = Util.extrairDouble(((Object[]) v.get(0))[0]);

        sql = "select sum(p.valor) from contabil_pagamento p where p.anulacao = 'S' and p.pagamento_retencao = 'S' and p.id_regempenho = " + idRegempenho;
        v = acesso.getMatrizPura(sql);
        double valor_anulado = Util.extrairDouble(((Object[]) v.get(0))[0]);
        boolean contemRet = (valor_retido + valor_anulado) > 0;

        return contemRet;

    }

    private boolean getRetencaoTipoO() {
        boolean out = false;
        String sql = "select count(cr.tipo_ficha) \n"
                + "from contabil_retencao cr \n"
                + "where cr.id_regempenho = " + id_regempenho + "\n"
                + "and cr.tipo_ficha = 'O'";
        Vector v = acesso.getMatrizPura(sql);
        out = Util.extrairDouble(((Object[]) v.get(0))[0]) > 0;
        return out;
    }

    /* responsável por validar data do empenho com data já informada na ordem 
     * 
     */
    private boolean validaData(int id_regempenho, int id_exercicio) {
        String sql = "SELECT DATA \n"
                + "FROM CONTABIL_EMPENHO \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + id_exercicio + " \n"
                + "AND ID_REGEMPENHO = " + id_regempenho;
        Vector v = acesso.getMatrizPura(sql);
        if (!v.isEmpty()) {
            return Util.extrairDate(((Object[]) v.get(0))[0], acesso.getSgbd()).getTime() > Util.extrairDate(txtData.getText()).getTime();
        } else {
            return false;
        }

    }

    /**
     * passar o id e a linha que quer conferir
     */
    private boolean conferirRecurso(String id, int lin) {
        boolean out = true;
        if (eddyModel.getValueAt(lin, 0) == null) {
            return out;
        }
        if (!(((CampoValor) eddyModel.getValueAt(lin, 0)).getId().equals("EMO") && ((CampoValor) eddyModel.getValueAt(lin, 0)).getId().equals("EMR") || id.length() != 0)) {
            return out;
        }

        String id_conta = ((CampoValor) txtConta.getSelectedItem()).getId();

        String sql = "SELECT COALESCE(SUBSTRING(FH.ID_APLICACAO, 2, 8), SUBSTRING(FE.ID_RECURSO, 2, 8), '010000000') AS ID_RECURSO, "
                + "e.valor, e.id_ficha, COALESCE(fh.id_aplicacao, fe.ID_RECURSO, '011100000') as ID_APLICACAO, e.tipo_despesa\n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND "
                + "FH.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA FE ON FE.ID_EXTRA = E.ID_EXTRA AND FE.ID_ORGAO = E.ID_ORGAO AND "
                + "FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.TIPO_FICHA = E.TIPO_FICHA\n"
                + "WHERE E.ID_REGEMPENHO = " + id;
        Vector qry = acesso.getVector(sql);

        String id_rec = "000000000";
        int id_ficha = 0;

        if (qry.size() > 0) {
            String tipoDespesa = Util.extrairStr(((Object[]) qry.get(0))[4]);
            if (tipoDespesa.equals("SER")) {
                tipoDespesa = "EMR";
            } else if (tipoDespesa.equals("SEO")) {
                tipoDespesa = "EMO";
            }
            Util.buscarItemCombo(tipoDespesa, edtCombo);
            id_rec = Util.extrairStr(((Object[]) qry.get(0))[0]);
            sql = "select count(C.ID_CONTA) \n"
                    + "from CONTABIL_CONTA_RECURSO C \n"
                    + "where C.ID_CONTA = " + id_conta + "\n"
                    + "and substring(C.ID_RECURSO from 2 for 8) = " + Util.quotarStr(id_rec) + "\n"
                    + "and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector vct = (acesso.getVector(sql));
            if (Util.extrairInteiro(((Object[]) vct.get(0))[0]) == 0) {
                eddyModel.fireTableRowsUpdated(lin, lin);
                temDiferenca = true;
            }

            double vl_empenho = Util.extrairDouble(((Object[]) qry.get(0))[1]);
            if ("EMR".equals(tipoDespesa) || "EMO".equals(tipoDespesa)) {
                vl_empenho = vl_empenho - getValorRetencao(id);
                if (chkRetencao.isSelected()) {
                    vl_empenho = getValorRetencao(id);
                }
            }
            BigDecimal vl_emp = new BigDecimal(vl_empenho).setScale(2, RoundingMode.HALF_EVEN);
            id_ficha = Util.extrairInteiro(((Object[]) qry.get(0))[2]);
            String id_apli = Util.extrairStr(((Object[]) qry.get(0))[3]);

            out = getSaldoRecurso(Util.extrairDouble(vl_emp), id_apli, id_ficha, tipoDespesa);

            sql = "SELECT COUNT(1)\n"
                    + "FROM CONTABIL_CONTA_RECURSO CR\n"
                    + "WHERE CR.ID_CONTA = " + Util.extrairInteiro(txtCod.getText()) + "\n"
                    + "AND CR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND CR.ID_RECURSO = " + Util.quotarStr(recursoEmpenho);
            Vector vet = acesso.getMatrizPura(sql);
            if (Util.extrairInteiro(((Object[]) vet.get(0))[0]) == 0) {
                eddyModel.getRow(lin).setRowBackground(new Color(153, 153, 0));
            } else {
                eddyModel.getRow(lin).setRowBackground(null);
            }
        }
        return out;
    }

    private boolean isFornecedorPenalizado(int id_fornecedor) {

        try {
            EddyConnection c = acesso.getEddyConexao();
            boolean out = false;
            String sql = "select P.MOTIVO, F.NOME, F.ID_FORNECEDOR from FORNECEDOR F\n"
                    + "inner join FORNECEDOR_PENALIDADE P on P.ID_FORNECEDOR = F.ID_FORNECEDOR and \tP.ID_ORGAO = P.ID_ORGAO\n"
                    + "where F.ID_FORNECEDOR = " + id_fornecedor + "\n"
                    + "and P.DT_VENCIMENTO >= " + Util.parseSqlDate(txtData.getText(), Global.gAcesso.getSgbd()) + "\n"
                    + "and F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and P.BLOQUEIO_PAGAMENTO = 'S'\n\n"
                    + "order by 3, 2"
                    + "";

            StringBuilder sb = new StringBuilder();
            Integer last = null;
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                int id = rs.getInt(3);
                String nome = rs.getString(2);
                String motivo = rs.getString(1);
                if (last == null || !last.equals(id)) {
                    sb.append("* ").append(id).append(" - ").append(nome).append(":\n");
                    last = id;
                }
                sb.append("    - ").append(motivo).append("\n");
            }

            if (sb.length() != 0) {
                out = true;
                Util.mensagemAlerta("O(s) fornecedor(es) abaixo está(ão) penalizado(s):\n" + "\n" + sb);
            }

            return out;

        } catch (SQLException ex) {
            Util.erro("Falha ao validar penalidades dos fornecedores.", ex);
            return false;
        }

    }

    private boolean podeSalvarItem() {
        boolean out = true;

        int id_regempenho;
        try {
            id_regempenho = Integer.parseInt(this.id_regempenho);
        } catch (NumberFormatException ex) {
            Util.mensagemAlerta("Selecione um empenho!");
            return false;
        }

        EddyTableModel.Row r = eddyModel.getRow(posicaoEdicao);

        if (txtConta.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar uma conta bancaria!");
            out = false;
        } else if (Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 0)).length() == 0) {
            Util.mensagemAlerta("É necessário selecionar uma espécie!");
            out = false;
        } else if (Util.extrairStr(r.getCell(4).getData()).equals("")) {
            Util.mensagemAlerta("É necessário digitar o número do empenho!");
            out = false;
        } else if (!jaCadastrado(id_regempenho) && possuiRetencao(id_regempenho) && !chkRetencao.isSelected()) {

            if (!getRetencaoTipoO()) {
                Util.mensagemAlerta("O empenho possui retenção, porém não foi incluso em ordem de pagamento de retenção");
                out = false;
            }

        } else if (jaCadastrado(id_regempenho)) {
            int[] dados = verTemOP(acesso, id_regEmpenhoVerifica);
            Integer num_ordem = dados[0];
            Integer numExercicio = dados[1];
            if (num_ordem != 0) {
                Util.mensagemAlerta("Este empenho já foi incluído em ordens de pagamento! Ordem No. " + num_ordem + " do exercicio " + numExercicio);

                out = false;

            }
            if (chkRetencao.isSelected() && Global.dataLiqOpRet) {
                if (!dataOpIgualLiquidacao(id_regempenho, Util.extrairStr(((CampoValor) eddyModel.getValueAt(posicaoEdicao, 0)).getId()))) {
                    Util.mensagemAlerta("O empenho está marcado para o pagamento apenas do valor retido. Data da OP está diferente da liquidação.");
                    out = false;
                }
            }
        } else if (validaData(id_regempenho, id_ano)) {
            Util.mensagemAlerta("Data do empenho superior a data da ordem de pagamento!");
            out = false;
        } else if (isAdianta && !isAdiantamento(id_regempenho)) {
            Util.mensagemAlerta("O empenho  está marcado como adiantamento e não consta no cadastro de adiantamentos!\n Clique em OK para continuar.");
            out = false;
        } else if (chkRetencao.isSelected() && Global.dataLiqOpRet) {
            if (!dataOpIgualLiquidacao(id_regempenho, Util.extrairStr(((CampoValor) eddyModel.getValueAt(posicaoEdicao, 0)).getId()))) {
                Util.mensagemAlerta("O empenho está marcado para o pagamento apenas do valor retido. Data da OP está diferente da liquidação.");
                out = false;
            }

        }
        try {
            Integer.parseInt(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)));
        } catch (NumberFormatException ex) {
            Util.mensagemAlerta("Selecione um empenho!");
            out = false;
        }

        if (out) {
            String sql = "select ID_FORNECEDOR"
                    + " from CONTABIL_EMPENHO"
                    + " where ID_REGEMPENHO = " + id_regempenho;
            int id_fornecedor = acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql);
            if (this.isFornecedorPenalizado(id_fornecedor)) {
                out = false;
            }
        }
        return out;
    }

}
