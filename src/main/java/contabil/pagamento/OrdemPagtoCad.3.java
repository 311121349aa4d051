package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import java.awt.Font;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.jdesktop.swingx.JXTitledPanel;

public class OrdemPagtoCad extends ModeloCadastro 
{
    private Acesso acesso;
    private String[] chave_valor;
    private Callback callback;
    private int id_ordem;
    private String id_regempenho;
    private int id_ano;
    private boolean isInsercao = false;
    private String recursoEmpenho;
    private DlgBarra dlg = new DlgBarra(null, null, 0, null);

    /**
     * Retorna o saldo de uma conta bancaria em CONTABIL_MOVIMENTO_BANCO
     * 
     * @param id_conta
     * @return double
     */
    private double getSaldoConta(int id_conta) 
    {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO " + "WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio + " AND "
                + "ESPECIE = 'D' AND ID_CONTA = " + id_conta;
        double vl_deposito = Util.extrairDouble(((Object[]) (Object[]) acesso.getMatrizPura(sql).get(0))[0]);
        sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO " + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND ID_EXERCICIO = " + Global.exercicio + " AND " + "ESPECIE = 'R' AND ID_CONTA = " + id_conta;
        double vl_retirada = Util.extrairDouble(((Object[]) (Object[]) acesso.getMatrizPura(sql).get(0))[0]);
        return vl_deposito - vl_retirada;
    }

    /* Método que obtém o saldo do recurso para saber se pode ser utilizado ou não */
    private boolean getSaldoRecurso(double vl_pagto, String id_recurso_empenho, int id_ficha, String tp) 
    {
        boolean out = true;
        try 
        {
            if (eddyModel.getRow(posicaoEdicao).getCell(1).getData() != null && id_ficha > 0) 
            {
                String sql = "SELECT DISPONIBILIDADE_ANTERIOR FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = "
                        + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = "
                        + Integer.parseInt(eddyModel.getRow(posicaoEdicao).getCell(1).getData().toString().trim())
                        + " AND ID_FICHA= " + id_ficha;
                String disponibilidade_anterior = Util.extrairStr(((Object[]) (Object[]) acesso.getMatrizPura(sql)
                        .get(0))[0]);
                if (disponibilidade_anterior != null && disponibilidade_anterior.equals("S")) 
                {
                    eddyModel.getRow(posicaoEdicao).getCell(7).setData("9" + id_recurso_empenho.substring(1));
                    recursoEmpenho = id_recurso_empenho;
                }
                else 
                {
                    eddyModel.getRow(posicaoEdicao).getCell(7).setData(id_recurso_empenho);
                    recursoEmpenho = id_recurso_empenho;
                }
                if (tp.equals("EMO") || tp.equals("SEO")) 
                {
                    if (isRecursoFundeb(id_recurso_empenho)) 
                    {
                        eddyModel.getRow(posicaoEdicao).getCell(7).setData("0" + id_recurso_empenho.substring(1));
                    }
                }
                if (tp.equals("SEE") || tp.equals("EME") || isRecursoFundeb(id_recurso_empenho)) {
                    if (!tp.equals("SER") && !tp.equals("EMR")) {
                        eddyModel.getRow(posicaoEdicao).getCell(7).setData("0" + id_recurso_empenho.substring(1));
                    }
                }
            }
            else 
            {
                if (id_ficha > 0) 
                {
                    eddyModel.getRow(posicaoEdicao).getCell(7).setData("0" + id_recurso_empenho.substring(1));
                }
                else 
                {
                    eddyModel.getRow(posicaoEdicao).getCell(7).setData(id_recurso_empenho);
                }
            }
        }
        catch (RuntimeException e) {
            Util.erro("Falha ao obter saldo do recurso.", e);
            out = false;
        }
        return out;
    }

    private boolean isRecursoFundeb(String recurso) 
    {
        return recurso.substring(2, 5).equals("261") || recurso.substring(2, 5).equals("262")
                || recurso.substring(2, 5).equals("263") || recurso.substring(2, 5).equals("264")
                || recurso.substring(2, 5).equals("265") || recurso.substring(2, 5).equals("271")
                || recurso.substring(2, 5).equals("272") || recurso.substring(2, 5).equals("273")
                || recurso.substring(2, 5).equals("274") || recurso.substring(2, 5).equals("275")
                || recurso.substring(2, 5).equals("276") || recurso.substring(2, 5).equals("277");
    }

    public CampoValor[] camposExtrasInserir() 
    {
        CampoValor[] campos = new CampoValor[4];
        id_ordem = gerarChave();
        campos[0] = new CampoValor(id_ordem + "", "ID_ORDEM");
        campos[1] = new CampoValor(Global.exercicio + "", "ID_EXERCICIO");
        campos[2] = new CampoValor(Global.Orgao.id, "ID_ORGAO");
        campos[3] = new CampoValor(Global.Usuario.login, "OPERADOR");
        setChaveValor(new String[] 
                {
                id_ordem + "", Global.exercicio + "", Util.quotarStr(Global.Orgao.id)
                });
        return campos;
    }

    public CampoValor[] camposExtrasSalvar() 
    {
        if (!isInsercao()) 
        {
            if (Integer.parseInt(super.getChaveValor()[0]) < 0) 
            {
                CampoValor[] campos = new CampoValor[7];
                id_ordem = gerarChave();
                campos[0] = new CampoValor(id_ordem + "", "ID_ORDEM");
                if (chkBaixado.isSelected()) 
                {
                    campos[1] = new CampoValor("S", "BAIXADO");
                }
                else 
                {
                    campos[1] = new CampoValor("N", "BAIXADO");
                }
                if (chkExportadoFebraban.isSelected()) 
                {
                    campos[2] = new CampoValor("S", "EXPORTADO_FEBRABAN");
                }
                else 
                {
                    campos[2] = new CampoValor("N", "EXPORTADO_FEBRABAN");
                }
                if (chkExportadoObn.isSelected()) 
                {
                    campos[3] = new CampoValor("S", "EXPORTADO_OBN601");
                }
                else 
                {
                    campos[3] = new CampoValor("N", "EXPORTADO_OBN601");
                }
                if (chkFaturas.isSelected()) 
                {
                    campos[4] = new CampoValor("S", "FATURAS");
                }
                else 
                {
                    campos[4] = new CampoValor("N", "FATURAS");
                }
                if (chkExportadoFebrabanFaturas.isSelected()) 
                {
                    campos[5] = new CampoValor("S", "EXPORTADO_FEBRABAN_FATURAS");
                }
                else 
                {
                    campos[5] = new CampoValor("N", "EXPORTADO_FEBRABAN_FATURAS");
                }
                if (chkRetencao.isSelected()) 
                {
                    campos[6] = new CampoValor("S", "PAGAMENTO_RETENCAO");
                }
                else 
                {
                    campos[6] = new CampoValor("N", "PAGAMENTO_RETENCAO");
                }
                return campos;
            }
            else 
            {
                CampoValor[] campos = new CampoValor[7];
                if (chkBaixado.isSelected()) 
                {
                    campos[0] = new CampoValor("S", "BAIXADO");
                }
                else 
                {
                    campos[0] = new CampoValor("N", "BAIXADO");
                }
                if (chkExportadoFebraban.isSelected()) 
                {
                    campos[1] = new CampoValor("S", "EXPORTADO_FEBRABAN");
                }
                else 
                {
                    campos[1] = new CampoValor("N", "EXPORTADO_FEBRABAN");
                }
                if (chkExportadoObn.isSelected()) 
                {
                    campos[2] = new CampoValor("S", "EXPORTADO_OBN601");
                }
                else 
                {
                    campos[2] = new CampoValor("N", "EXPORTADO_OBN601");
                }
                if (chkUnicoForne.isSelected()) 
                {
                    campos[3] = new CampoValor("S", "UNICO_FORNECEDOR");
                }
                else 
                {
                    campos[3] = new CampoValor("N", "UNICO_FORNECEDOR");
                }
                if (chkFaturas.isSelected()) 
                {
                    campos[4] = new CampoValor("S", "FATURAS");
                }
                else 
                {
                    campos[4] = new CampoValor("N", "FATURAS");
                }
                if (chkExportadoFebrabanFaturas.isSelected()) 
                {
                    campos[5] = new CampoValor("S", "EXPORTADO_FEBRABAN_FATURAS");
                }
                else 
                {
                    campos[5] = new CampoValor("N", "EXPORTADO_FEBRABAN_FATURAS");
                }
                if (chkRetencao.isSelected()) 
                {
                    campos[6] = new CampoValor("S", "PAGAMENTO_RETENCAO");
                }
                else 
                {
                    campos[6] = new CampoValor("N", "PAGAMENTO_RETENCAO");
                }
                return campos;
            }
        }
        else 
        {
            return null;
        }
    }

    /** Fechará o formulário e executará um callback caso exista. */
    @Override
    public void fechar() 
    {
        super.fechar();
        if (callback != null) 
        {
            callback.acao();
        }
    }

    /* Método que recalcula o total da ordem onde modifica o valor total da ordem */
    public void calcularTotal() 
    {
        String sql = "SELECT COALESCE(SUM(I.VALOR),0.0)\n" + "FROM CONTABIL_ORDEM_ITEM I \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n" + "WHERE I.ID_ORDEM = "
                + id_ordem + "\n" + "AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " AND I.ID_EXERCICIO = " + Global.exercicio;
        Vector v = acesso.getMatrizPura(sql);
        txtTotal.setValue(Util.extrairDouble(((Object[]) (Object[]) v.get(0))[0]));
        if (Util.extrairDouble(((Object[]) (Object[]) v.get(0))[0]) == 0) 
        {
            inserirItem(true);
        }
    }

    @Override
    public void setChaveValor(String[] chave_valor) 
    {
        if (chave_valor != null) 
        {
            id_ordem = Integer.parseInt(chave_valor[0]);
        }
        else 
        {
            id_ordem = -1;
        }
        super.setChaveValor(chave_valor);
    }

    @Override
    public void inserirValoresCampos() 
    {
        eddyModel.clearRows(false);
        inserirItem(true);
        super.inserirValoresCampos();
    }

    /** Abre o DlgBarra quando a opção de barra está marcada e, no retorno, preenche o item em edição. */
    private void barra() 
    {
        if (chkBarra.isSelected()) 
        {
            dlg = new DlgBarra(acesso, this, posicaoEdicao, callback);
            dlg.setCallback(new Callback() 
            {
                @Override
                public void acao() 
                {
                    String[] dados = buscarEmpenho(
                            Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 2)),
                            Util.extrairStr(eddyModel.getValueAt(posicaoEdicao, 3)),
                            ((CampoValor) eddyModel.getValueAt(posicaoEdicao, 0)).getId(),
                            Util.extrairInteiro(eddyModel.getValueAt(posicaoEdicao, 1)));
                    if (dados != null) 
                    {
                        eddyModel.getRow(posicaoEdicao).getCell(4).setData(
                                Util.formatar("00000", Integer.valueOf(Integer.parseInt(dados[0]))) + " - " + dados[1]);
                        if (!Util.parseSqlToBrDate(dados[4]).equals(txtData.getText()) && !chkRetencao.isSelected()) 
                        {
                            Util.mensagemAlerta("O vencimento " + Util.parseSqlToBrDate(dados[4])
                                    + " do empenho está diferente da data da OP.");
                        }
                    }
                    else 
                    {
                        eddyModel.getRow(posicaoEdicao).getCell(4).setData("");
                        eddyModel.getRow(posicaoEdicao).getCell(3).setData("");
                        eddyModel.getRow(posicaoEdicao).getCell(2).setData("");
                        eddyModel.getRow(posicaoEdicao).getCell(1).setData("");
                    }
                    boolean retencaoEmpenho = false;
                    if (chkRetencao.isSelected()) 
                    {
                        retencaoEmpenho = true;
                    }
                    eddyModel.getRow(posicaoEdicao).getCell(5).setData(Util.parseSqlToBrFloat(dados[retencaoEmpenho ? 2
                                : 3]));
                    double vl_liquido = getVlLiquido(retencaoEmpenho, dados);
                    eddyModel.getRow(posicaoEdicao).getCell(6).setData(Util.parseSqlToBrFloat(vl_liquido));
                    eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
                    if (conferirRecurso(id_regempenho, posicaoEdicao) && permitirCadastroItem()) 
                    {
                        salvarItem();
                        inserirItem();
                    }
                }
            });
            dlg.setLocation(-10, 0);
            dlg.setVisible(true);
        }
    }

    private String[] chaveItem = new String[] {
        "ID_REGEMPENHO", "ID_ORGAO", "ID_EXERCICIO", "ID_ORDEM"
    };
    // Objetos para controle de tabelas
    private EddyTableModel eddyModel;
    private JTable tblItem;
    private Vector chaveValorItem = new Vector();
    // Editores de celula
    private final JComboBox edtCombo = new JComboBox();
    private final EddyFormattedTextField edtExercicio = new EddyFormattedTextField();
    private final EddyFormattedTextField edtEmpenho = new EddyFormattedTextField();
    private final EddyFormattedTextField edtNumero = new EddyFormattedTextField();
    private final JTextField edtFornecedor = new JTextField();
    private final EddyNumericField edtRetencao = new EddyNumericField();
    private final EddyNumericField edtValor = new EddyNumericField();
    private final EddyFormattedTextField edtRecurso = new EddyFormattedTextField();
    // Controle de status do grid
    private int posicaoEdicao = -1;
    private StatusGrid statusGrid;
    private EddyTableModel.Row linhaAntiga;
    private JButton btnCancelar;
    private JButton btnImportRelacao;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkBaixado;
    private JCheckBox chkBanco;
    private JCheckBox chkBarra;
    private JCheckBox chkExportadoFebraban;
    private JCheckBox chkExportadoFebrabanFaturas;
    private JCheckBox chkExportadoObn;
    private JCheckBox chkFaturas;
    private JCheckBox chkPossuiRelPPAssist;
    private JCheckBox chkRetencao;
    private JCheckBox chkUnicoForne;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel3;
    private JLabel jLabel31;
    private JLabel jLabel5;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JXTitledPanel jXTitledPanel1;
    public EddyLinkLabel labAjuda1;
    private JLabel labConta;
    private EddyLinkLabel labImprimir5;
    private JLabel labRecurso;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlGrid;
    private JPanel pnlMain;
    private JScrollPane scrlItem;
    private EddyNumericField txtCod;
    private JComboBox txtConta;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtNumero;
    private JComboBox txtRecurso;
    public EddyNumericField txtSaldo;
    private EddyNumericField txtTotal;

    /** Retorna a soma dos valores das retenções do empenho. */
    private double getValorRetencao(String id) {
        Double valor = 0.0;
        String sql = "select sum(r.valor) from contabil_retencao r where r.id_regempenho = " + id;
        Vector v = acesso.getMatrizPura(sql);
        valor = v.size() > 0 ? Util.extrairDouble(((Object[]) (Object[]) v.get(0))[0]) : valor;
        return valor;
    }

    /** Retorna se o exercício da retenção do empenho é igual a id_ano. */
    private Boolean isDtRetAnoAnt(String idRegEmp) {
        Boolean dtRetAnt = false;
        String sqlDtRet = "SELECT id_exercicio FROM contabil_retencao \n" + "WHERE id_regempenho = " + idRegEmp;
        EddyDataSource.Query qry = acesso.newQuery(sqlDtRet);
        if (qry.next()) {
            dtRetAnt = qry.getInt("id_exercicio") == id_ano;
        }
        return dtRetAnt;
    }

    /** Retorna o valor anulado por variação do empenho no exercício atual. */
    private BigDecimal verificaAnulacaoPorVariacao(String id, int anoEmpenho) {
        BigDecimal valAnu = new BigDecimal(0.0);
        String sql = "SELECT COALESCE(SUM(valor),0.0) as valor FROM contabil_variacao \n" + "WHERE id_exercicio = "
                + Global.exercicio + " AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + " \n"
                + "AND id_empenho = " + id + " AND ano = " + anoEmpenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            BigDecimal valor = new BigDecimal(qry.getString("valor"));
            valAnu = valor;
        }
        return valAnu;
    }

    /* Enumerador para status do grid */
    enum StatusGrid
    {
        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }

    //Método que inicializa a tabela e configurações do grid
    private void iniciarTabela() 
    {
        alterarStatusGrid(StatusGrid.NAVEGACAO);
        tblItem = new JTable();
        tblItem.setFont(new Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        eddyModel = new EddyTableModel();
        edtCombo.setFont(new Font("Dialog", 0, 11));
        edtExercicio.setFont(new Font("Dialog", 0, 11));
        edtEmpenho.setFont(new Font("Dialog", 0, 11));
        edtNumero.setFont(new Font("Dialog", 0, 11));
        edtFornecedor.setFont(new Font("Dialog", 1, 11));
        edtRetencao.setFont(new Font("Dialog", 0, 11));
        edtValor.setFont(new Font("Dialog", 0, 11));
        edtRecurso.setFont(new Font("Dialog", 0, 11));
        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Especie");
        c.setAlign(2);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Exercicio");
        c.setAlign(4);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(4);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Num.");
        c.setAlign(4);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(2);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor Empenho");
        c.setAlign(4);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor Liquido");
        c.setAlign(4);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Recurso");
        c.setAlign(2);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Conta");
        c.setAlign(2);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        int[] tamanhoColunas = 
            {
            140, 70, 70, 65, 500, 120, 120, 120, 120
            };
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) 
        {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new eddydata.modelo.tabela.EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        edtRetencao.setSelectAllOnFocus(false);
        edtValor.setSelectAllOnFocus(false);
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtCombo));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtExercicio));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtEmpenho));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtNumero));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtFornecedor));
        tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtRetencao));
        tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtValor));
        tblItem.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(edtRecurso));
        instalarListenersEditores();
        preencherCombosItem();
        edtRetencao.setDecimalFormat("#,##0.00");
        edtValor.setDecimalFormat("#,##0.00");
        if (isInsercao()) 
        {
            inserirItem(true);
        }
    }
}
