package contabil.pagamento;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Color;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import relatorio.tesouraria.RptOrdemPagto;

public class OrdemPagtoCad extends ModeloCadastro {

    private Acesso acesso;
    private String[] chave_valor;
    private int id_ordem;
    private boolean somenteLeitura = false;
    private String id_regempenho;
    private boolean isInsercao = false;
    private boolean isInsercaoItem = false;
    private String recursoEmpenho;

    private String[] chaveItem = {"ID_REGEMPENHO",
            "ID_ORGAO",
            "ID_EXERCICIO",
            "ID_ORDEM"};
    private EddyTableModel eddyModel;
    private JTable tblItem;
    private Vector chaveValorItem = new Vector();
    private int posicaoEdicao = -1;
    private StatusGrid statusGrid;
    private JCheckBox chkBanco;
    private JCheckBox chkPossuiRelPPAssist;
    private JCheckBox chkRetencao;
    private EddyNumericField txtCod;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtNumero;
    private EddyNumericField txtTotal;

    enum StatusGrid {
        INSERCAO, ALTERACAO, NAVEGACAO
    }

    private boolean isAdiantamento(Integer id_regempenho) {
        String sql = "select count(ID_ADIANTAMENTO) from CONTABIL_ADIANTAMENTO where ID_REGEMPENHO = " + id_regempenho;
        Vector v = acesso.getVector(sql);
        return Util.extrairDouble(((Object[]) v.get(0))[0]) > 0;
    }

    private int numeroTransferencia(String id_regempenho) {
        String sql = "select distinct R.ID_CONTA, O.ID_ORDEM, O.ID_EXERCICIO, O.ID_ORGAO, O.DATA\n" +
                "from CONTABIL_ORDEM_ITEM I \n" +
                "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n" +
                "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n" +
                "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n" +
                "where I.ID_REGEMPENHO = " + id_regempenho + " AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and I.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and substring(R.ID_RECURSO from 1 for 5) not in ('01110')";
        Vector v = acesso.getVector(sql);
        Integer id_conta = Util.extrairInteiro(((Object[]) v.get(0))[0]);
        Integer id_op =  Util.extrairInteiro(((Object[]) v.get(0))[1]);

        sql = "select T.ID_TRANSFERE \n" +
                "from CONTABIL_TRANSF_RECURSO T\n" +
                "where ID_ORDEM = " + id_op +"\n" +
                "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and ID_CONTA_ORIGEM = " + id_conta + "\n" +
                "and ID_EXERCICIO = " + Global.exercicio;
        v = acesso.getVector(sql);
        if(v.size() > 0) return Util.extrairInteiro(((Object[]) v.get(0))[0]);
        else return -1;
    }

    /**
     * metodo para salvar tanto a insercao quanto a alteracao de item.
     */
    private void salvarItem() {
        if(somenteLeitura) return;
        if (!conferirRecurso(id_regempenho, posicaoEdicao)) return;
        try {
            //parando edicao da cell para nao perder o valor digitado
            if (tblItem.getCellEditor() != null) {
                tblItem.getCellEditor().stopCellEditing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (permitirCadastroItem() && podeSalvarItem()) {
            String sql = null;
            double vl_empenho = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 5)));
            double valor = Util.parseBrStrToDouble(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 6)));
            String recurso = Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 7));
            if(recurso.trim().isEmpty()) recurso = null;
            String[] dados = buscarEmpenho(Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)), Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)),
                    ((CampoValor) eddyModel.getValueAt(posicaoEdicao, 0)).getId(), Util.extrairInteiro(eddyModel.getValueAt(posicaoEdicao, 1)));
            if (dados == null) return;//empenho nao achado.
            if((dados != null) && (Util.extrairDouble(dados[3]) != vl_empenho) && (!chkRetencao.isSelected())){
                Util.mensagemErro("Empenho "+Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2))+"/"+
                        Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3))+ " está com valor indevido!\n Favor entrar em contato com o RESPONSÁVEL pela TESOURARIA.");
                return;
            }
            if (statusGrid == StatusGrid.INSERCAO) {
                //inserindo
                sql = "INSERT INTO CONTABIL_ORDEM_ITEM (ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_ORDEM, VL_RETENCAO, VALOR, ID_RECURSO) VALUES (" +
                        id_regempenho + ", " + Util.quotarStr(Global.Orgao.id) + "," + Global.exercicio +
                        ", " + id_ordem +
                        ", " + vl_empenho + ", " +
                        valor + ", " + Util.parseSqlStr(recurso) + ")";
                System.out.println("SQL para inserir item ordem: " + sql);
                String[] chave = new String[chaveItem.length];
                chave[0] = id_regempenho + "";
                chave[1] = Global.Orgao.id;
                chave[2] = Global.exercicio + "";
                chave[3] = id_ordem + "";
                chaveValorItem.add(posicaoEdicao, chave);
                isInsercaoItem = true;
            } else if (statusGrid == StatusGrid.ALTERACAO) {
                String[] chave = (String[]) chaveValorItem.get(posicaoEdicao);
                sql = "UPDATE CONTABIL_ORDEM_ITEM SET ID_REGEMPENHO = " + id_regempenho +
                        ", VL_RETENCAO = " + vl_empenho +
                        ", VALOR = " + valor + ", ID_RECURSO = " + Util.parseSqlStr(recurso)
                        + " WHERE ID_REGEMPENHO = " + chave[0] +
                        " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                        " AND ID_EXERCICIO = " + Global.exercicio +
                        " AND ID_ORDEM = " + id_ordem;
                chave[0] = id_regempenho + "";
                chave[1] = Global.Orgao.id;
                chave[2] = Global.exercicio + "";
                chave[3] = id_ordem + "";
                chaveValorItem.set(posicaoEdicao, chave);
                System.out.println("SQL para alterar item: " + sql);
            }

            // inserir também item da transferencia caso o empenho ainda nao esteja na transferencia associada a OP
            if(!acesso.executarSQLDireto(sql)) Util.erro("Falha ao salvar item.",acesso.getUltimaMensagem());
            if(statusGrid == StatusGrid.INSERCAO && !isInsercao() && Funcao.possuiTransferenciaOP(acesso.novaTransacao(), id_ordem, Global.Orgao.id, Global.exercicio) &&
                    !Funcao.existeEmpenhoTransferenciaOP(acesso.novaTransacao(), id_ordem, Global.Orgao.id, Global.exercicio, Util.extrairInteiro(id_regempenho))){
                int num_transfere = numeroTransferencia(id_regempenho);
                if(num_transfere != -1) {
                    //inserir item da transferencia
                    String sql_insert_item = "insert into CONTABIL_TRANSF_RECURSO_ITEM \n" +
                            "(ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, ID_TRANSFERE, VL_RETENCAO, VALOR) \n" +
                            "values (" + id_regempenho + "," + Util.quotarStr(Global.Orgao.id) + "," + Util.extrairInteiro(Global.exercicio) +
                            "," + num_transfere + "," + vl_empenho + "," + vl_empenho + ")";
                    if (!acesso.executarSQLDireto(sql_insert_item))
                        Util.erro("Falha ao salvar item da transferencia.", acesso.getUltimaMensagem());
                }
            }

            calcularTotal();
            EddyTableModel.Row row = eddyModel.getRow(posicaoEdicao);
            row.setRowEditable(false);//impedir a edicao da linha.
            row.setRowForeground(null);//retirando a cor do texto.
            // Verificando se vinculo de fonte de recurso da conta com o selecionado no empenho
            sql = "SELECT COUNT(1)\n" +
                    "FROM CONTABIL_CONTA_RECURSO CR\n" +
                    "WHERE CR.ID_CONTA = " + txtCod.getText() +"\n" +
                    "AND CR.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND CR.ID_RECURSO = " + Util.quotarStr(recursoEmpenho);
            Vector vet = acesso.getMatrizPura(sql);
            if (Util.extrairInteiro(((Object[]) vet.get(0))[0]) == 0) {
                row.setRowBackground(new Color(153,153,0));
            } else {
                row.setRowBackground(null);//retirando a cor de fundo da linha.
            }
            //dispara manualmente o evento da tabela para repintar a linha.
            eddyModel.fireTableRowsUpdated(posicaoEdicao,posicaoEdicao);
            alterarStatusGrid(StatusGrid.NAVEGACAO);
        }
    }

    private void cancelar() {
        if (!isInsercao()) {
            String[] chaveValor = getChaveValor();
            String sql = "";
                if (txtNumero.getText().isEmpty()) {
                    sql = "DELETE from CONTABIL_ORDEM_ITEM\n" +
                            "WHERE id_ordem = " + chaveValor[0] + "\n" +
                            "AND id_exercicio  = " + chaveValor[1] + "\n" +
                            "AND id_orgao  = " + chaveValor[2];
                    acesso.executarSQL(sql);
                        sql = "DELETE FROM CONTABIL_ORDEM_PAGTO WHERE ID_ORDEM = " + chaveValor[0] +
                                " AND ID_EXERCICIO = " + chaveValor[1] +
                                " AND ID_ORGAO = " + chaveValor[2];
                        if (!acesso.executarSQL(sql)) {
                            Util.erro("Falha ao cancelar ordem de pagamento.", acesso.getUltimaMensagem());
                        } else {
                            acesso.executarSQLDireto("ALTER SEQUENCE GEN_ORDEM_PAGTO_" + Global.exercicio + " RESTART WITH " + Integer.parseInt(chaveValor[0]), false);
                        }
                }
        }
        fechar();
    }

    private void emitirOrdemPagto() {
        if(isInsercao()) {
            Util.mensagemAlerta("A ordem de pagamento não foi salva!");
        } else {
            if (chave_valor == null) {
                chave_valor = getChaveValor();
            }
            String sql = "SELECT O.DATA, C.NOME AS CONTA, C.NUMERO, C.AGENCIA AS AG, F.NOME AS FORNECEDOR, E.ID_EMPENHO, E.NUMERO AS SUB, E.ID_EXERCICIO, O.ID_ORDEM, F.CPF_CNPJ, \n" +
                    "COALESCE ((SELECT first 1 FC.AGENCIA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n" +
                    "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_AGENCIA ) AS AGENCIA,\n" +
                    "C.ID_CONTA, F.CIDADE, \n" +
                    "COALESCE ((SELECT first 1 FC.CONTA from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n" +
                    "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA ) AS CONTA_FORNECEDOR," +
                    "I.VALOR, I.VL_RETENCAO, \n" +
                    "COALESCE ((SELECT first 1 FC.BANCO from FORNECEDOR_CONTA FC where FC.ID_FORNECEDOR = F.ID_FORNECEDOR and FC.ID_ORGAO = f.ID_ORGAO\n" +
                    "and FC.ATIVO = 'S' and SUBSTRING(FC.ID_RECURSO FROM 2 FOR 9) = SUBSTRING(I.ID_RECURSO FROM 2 FOR 9) AND F.MULTIPLAS_CONTAS = 'S'), F.FEBRABAN ) AS FEBRABAN," +
                    "E.DOCUMENTO, B.NOME AS BANCO, O.DATA, O.OPERADOR, E.ID_REGEMPENHO, E.TIPO_DESPESA, C.DIGITO_CONTA, E.VENCIMENTO, I.ID_RECURSO, PAGAMENTO_RETENCAO\n" +
                    "FROM CONTABIL_ORDEM_PAGTO O" +
                    "\nINNER JOIN CONTABIL_ORDEM_ITEM I ON I.ID_ORDEM = O.ID_ORDEM AND I.ID_ORGAO = O.ID_ORGAO AND I.ID_EXERCICIO = O.ID_EXERCICIO" +
                    "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = O.ID_CONTA AND C.ID_ORGAO = O.ID_ORGAO" +
                    "\nINNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO" +
                    "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO" +
                    "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO" +
                    "\nWHERE O.ID_ORDEM = " + chave_valor[0] + " AND O.ID_EXERCICIO = " + chave_valor[1] + " AND O.ID_ORGAO = " + chave_valor[2] +
                    "\nORDER BY O.ID_ORDEM, F.NOME, E.ID_EMPENHO";
            System.out.println(sql);
            RptOrdemPagto rpt = new RptOrdemPagto(this,acesso,true,sql,"", "",chkBanco.isSelected());
            rpt.exibirRelatorio();
        }
    }


    private boolean dataOpIgualLiquidacao(int idRegempenho, String dtLiquidacao, String tipoDespesa) {
        boolean datasIguais = false;
        if(dtLiquidacao == null) {
            String sql = "SELECT DATA FROM CONTABIL_LIQUIDACAO L \n" +
                    "WHERE L.ID_REGEMPENHO = " + idRegempenho +"\n" +
                    "AND ANULACAO = 'N' \n" +
                    "AND (id_liquidacao not in (SELECT l2.id_anulacao \n" +
                    "\t\t        FROM contabil_liquidacao l2 \n" +
                    "\t\t        WHERE l2.anulacao = 'S' \n" +
                    "                                         AND l2.id_regempenho = l.id_regempenho) \n" +
                    "         or id_liquidacao in (SELECT l3.id_anulacao \n" +
                    "                                       FROM contabil_liquidacao l3 \n" +
                    "                                       WHERE l3.anulacao = 'S' \n" +
                    "                                       AND l3.id_regempenho = l.id_regempenho \n" +
                    "                                       AND L.valor + (SELECT COALESCE(sum(l4.valor),0.0) \n" +
                    "                                                              FROM contabil_liquidacao l4 \n" +
                    "                                                              WHERE l4.anulacao = 'S' \n" +
                    "                                                              AND l4.id_regempenho = l.id_regempenho \n" +
                    "                                                              AND l4.ID_ANULACAO = L.id_liquidacao) > 0) \n" +
                    "         )";
            if(tipoDespesa.equals("EME")) {
                sql = "SELECT DT_RETENCAO FROM CONTABIL_EMPENHO E WHERE E.ID_REGEMPENHO = " + idRegempenho;
            }
            EddyConnection c = acesso.getEddyConexao();
            String dataLiquidacao = acesso.getPrimeiroValorStr(c, sql);
            datasIguais = Util.parseSqlToBrDate(dataLiquidacao).equals(txtData.getText());
        } else {
            datasIguais = Util.parseSqlToBrDate(dtLiquidacao).equals(txtData.getText());
        }
        return datasIguais;
    }

    private boolean dataOpIgualLiquidacao(int idRegempenho, String tipoDespesa) {
        return dataOpIgualLiquidacao(idRegempenho,null,tipoDespesa);
    }

    private void definirCaposEditaveis(EddyTableModel.Row row) {
        row.getCell(4).setEditable(false);
        row.getCell(5).setEditable(false);
        row.getCell(6).setEditable(false);
        row.getCell(7).setEditable(false);
    }

    private boolean anuladoPorPagamento(int idRegempenho) {
        boolean anulado = false;
        String sql = "select sum(p.valor) as soma_valor from contabil_pagamento p \n" +
        "where p.id_regempenho = " + idRegempenho + " AND P.PAGAMENTO_RETENCAO = 'S' ";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            anulado = qry.getDouble("soma_valor") == 0;
        }
        return anulado;
    }

    private boolean importarRelacao() {
        boolean out = true;

        DlgOrdemPagtoImportarRelacao dlgImport = new DlgOrdemPagtoImportarRelacao(acesso, Global.exercicio, Global.Orgao.id, Util.extrairInteiro(txtNumero.getText().replace(".", "")), Util.extrairDouble(txtTotal.getText().replace(".", "").replace(",", ".")));
        dlgImport.setVisible(true);


        System.out.println("Importar Relação Arquivo P.P !");

        return out;
    }

    private void selecionarCheckPPAssist(int numOP) {
        String sql = "select count(*)\n" +
                "from contabil_ordem_pagto_prog_assist pp \n" +
                "where pp.id_ordem = " + numOP + " \n" +
                "and pp.id_exercicio = " + Global.exercicio + " \n" +
                "and pp.id_orgao = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (qry.getInt(1) > 0) {
                chkPossuiRelPPAssist.setSelected(true);
            } else {
                chkPossuiRelPPAssist.setSelected(false);
            }
        }
    }

}
