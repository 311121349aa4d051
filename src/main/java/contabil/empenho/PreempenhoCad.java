/*
 * Turns the purchase-order screen inherited from CompraCad into a pre-commitment (Pré-Empenho)
 * entry screen that keeps a matching CONTABIL_EMPENHO row of type 'EMO' in step with the saved
 * purchase. Inside the save transaction, aposSalvarRegistroAntesCommit reads the purchase total
 * and checks it against the ficha's budget balance. It then builds a history text from the
 * purchase items and either inserts a new commitment or, if the user confirms, updates the
 * existing one. The values it stores in the instance fields, chiefly id_regempenho and vl_empenho,
 * are read later by aposSalvarRegistroDepoisCommit. That method runs the optional follow-ups for a
 * new record: the retention dialog, the printed report, and automatic liquidation and payment.
 */
package contabil.empenho;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;
import comum.compra.CompraCad;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import relatorio.RptEmissaoEmpenho;

public class PreempenhoCad extends CompraCad {

    private Acesso acesso;
    private String data;
    private int id_ficha;
    private int id_regempenho;
    private double vl_empenho;
    private String id_aplicacao;
    private int id_fornecedor;
    private double vl_anterior;
    private String reforco;
    private String adiantamento;
    private boolean atualizar;

    /**
     * Turns a commitment register id into the purchase key the parent screen expects: ID_COMPRA,
     * the current exercício and the quoted órgão id. It returns null when no CONTABIL_EMPENHO row
     * has that id, and any SQLException is rethrown unchecked.
     */
    private static String[] getValorChavePrimaria(EddyConnection c, int id_regempenho) {
        String sql = "select ID_COMPRA from CONTABIL_EMPENHO where ID_REGEMPENHO = " + id_regempenho;

        try {
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            try {
                if (!rs.next()) return null;

                return new String[]{rs.getString(1), Global.exercicio + "", Util.quotarStr(Global.Orgao.id)};
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Opens an existing commitment: valorChavePrimaria[0] must parse as an integer (otherwise new
     * Integer throws NumberFormatException) and is mapped to its purchase key before the parent
     * constructor runs. The save-and-new button is hidden and the labels are renamed.
     */
    public PreempenhoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso, getValorChavePrimaria(acesso.getEddyConexao(), new Integer(valorChavePrimaria[0])), false, Global.Competencia.mes, Global.Orgao.id, Global.exercicio, null, false, Global.Usuario.login, false, false, Global.Competencia.mes, false, false, Global.id_estoque, "", false, 0.00d, false, Global.utilizarCondPgto, Global.modelo2OF, Global.prazoPgto, false);
        this.acesso = acesso;
        super.getBtnSalvarNovo().setVisible(false);
        super.setOfLabel("Pré-Empenho");
        super.getLblOF().setText("Pré-Empenho Nº:");
    }

    /**
     * Opens a new pre-commitment by passing a null key to the parent, with the same button and
     * label setup as the other constructor.
     */
    public PreempenhoCad(Acesso acesso) {
        super(acesso, null, false, Global.Competencia.mes, Global.Orgao.id, Global.exercicio, null, false, Global.Usuario.login, false, false, Global.Competencia.mes, false, false, Global.id_estoque, "", false, 0.00d, false, Global.utilizarCondPgto, Global.modelo2OF, Global.prazoPgto, false);
        this.acesso = acesso;
        super.getBtnSalvarNovo().setVisible(false);
        super.setOfLabel("Pré-Empenho");
        super.getLblOF().setText("Pré-Empenho Nº:");
    }

    @Override
    protected void aposSalvarRegistroAntesCommit() {
        try {
            // VL is the sum of the item values minus the discount plus IPI; for example, items of
            // 100 and 50 with a discount of 10 and IPI of 5 give 145. Because the item join is
            // INNER, a purchase with no items returns no row.
            String sql = "SELECT C.DATA, C.VENCIMENTO, C.ID_FICHA, C.ID_SUBELEMENTO, C.ID_PROCESSO, C.ID_FORNECEDOR, C.ID_LICITACAO, C.ID_META, SUM(COALESCE(I.VALOR, 0.00)) - COALESCE(C.VL_DESCONTO, 0.00) + COALESCE(C.VL_IPI, 0.00) AS VL, C.ID_COMPRA, C.ADIANTAMENTO, C.ID_CONVENIO, SE.NOME AS SUBELEMENTO, C.REFORCO, C.ID_CONTRATO,C.ID_EXERCICIO, C.ID_ORGAO, C.ID_MODALIDADE, C.TIPO_COMPRA, C.DOCUMENTO, FD.ID_APLICACAO FROM COMPRA C\n"
                    + "INNER JOIN COMPRA_ITEM I ON I.ID_COMPRA = C.ID_COMPRA AND I.ID_EXERCICIO = C.ID_EXERCICIO AND I.ID_ORGAO = C.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = C.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = C.ID_FICHA AND FD.ID_ORGAO = C.ID_ORGAO AND C.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                    + "WHERE C.ID_COMPRA = " + super.getId_compra() + " and C.ID_EXERCICIO = " + Global.exercicio + " and C.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "GROUP BY C.DATA, C.VENCIMENTO, C.ID_FICHA, C.ID_SUBELEMENTO, C.ID_PROCESSO, C.ID_FORNECEDOR, C.ID_LICITACAO, C.ID_META, C.ID_COMPRA, C.ADIANTAMENTO, C.ID_CONVENIO, SE.NOME, C.REFORCO, C.ID_CONTRATO, C.ID_EXERCICIO, C.ID_ORGAO, C.ID_MODALIDADE, C.VL_DESCONTO, C.VL_IPI, C.TIPO_COMPRA, C.DOCUMENTO, FD.ID_APLICACAO\n"
                    + "ORDER BY C.ID_COMPRA";

            ResultSet rs = super.getTransacao().createEddyStatement().executeQuery(sql);
            try {

                rs.next();
                String id_ficha = Util.parseSqlInt(rs.getObject("ID_FICHA"));
                // This local value shadows the field of the same name, which is only assigned
                // later.
                double vl_empenho = rs.getDouble("VL");
                String adiantamento = Util.parseSqlStr(rs.getObject("ADIANTAMENTO"));
                String id_convenio = Util.parseSqlStr(rs.getObject("ID_CONVENIO"));
                String id_exercicio = Util.parseSqlInt(rs.getObject("ID_EXERCICIO"));
                String id_orgao = Util.parseSqlStr(rs.getObject("ID_ORGAO"));
                String documento = Util.parseSqlStr(rs.getObject("DOCUMENTO"));
                id_aplicacao = rs.getString("ID_APLICACAO");

                // Verifica o saldo orçamentario na ficha
                double vlFicha[] = Funcao.getOrcadaDespesaContabil(super.getTransacao(), Global.Orgao.id, Global.exercicio, rs.getInt("ID_FICHA"), Util.parseSqlDate(rs.getDate("DATA"), Global.gAcesso.getSgbd()));

                // VALOR ORÇADO - (VALOR EMPENHADO + VALOR DA OF ATUAL)
                if (vlFicha[0] - (vlFicha[1] + vl_empenho) < 0.00d) {
                    Util.mensagemAlerta("Não há saldo na ficha para a OF " + super.getId_compra() + ". Operação cancelada!");
                    throw new IllegalArgumentException("Não há saldo na ficha para a OF " + super.getId_compra() + ".");
                }

                // Builds the history as "quantity description" pairs joined by "; ", with each
                // pair trimmed, for example "2,00 Paper; 1,00 Toner".
                sql = "SELECT QUANTIDADE, DESCRICAO FROM COMPRA_ITEM WHERE ID_COMPRA = " + rs.getString("ID_COMPRA") + " AND ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                StringBuffer historico = new StringBuffer();
                ResultSet rs_ = super.getTransacao().createEddyStatement().executeQuery(sql);
                try {

                    boolean primeiro = true;
                    while (rs_.next()) {
                        String val = Util.parseSqlToBrFloat(rs_.getDouble(1)) + " " + rs_.getString(2);
                        if (primeiro) {
                            historico.append(val.trim());
                            primeiro = false;
                        } else historico.append("; " + val.trim());
                    }
                } finally {
                    rs_.getStatement().close();
                }
                // Keeps the history to a bounded length: a 300-character text is cut to its first
                // 253 characters, and a text of 254 characters or fewer is left unchanged.
                if (historico.length() > 254) historico.delete(253, historico.length());

                String id_modalidade = Util.parseSqlInt(rs.getObject("ID_MODALIDADE"));

                // These fields keep the saved values for the after-commit step, which no longer
                // has this result set.
                this.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                this.id_ficha = rs.getInt("ID_FICHA");
                this.vl_empenho = vl_empenho;
                this.id_aplicacao = rs.getString("ID_APLICACAO");
                this.id_fornecedor = rs.getInt("ID_FORNECEDOR");

                if (super.getOperacao() == ModeloCadastro.TipoOperacao.insercao) {

                    int id_empenho;
                    int id_regempenho = 0;

                    // On databases other than SQL Server, the register id comes from the
                    // GEN_ID_REGEMPENHO generator and is written explicitly in the insert. On SQL
                    // Server the column is left out and the id is read back after the insert.
                    if (!acesso.getSgbd().equals("sqlserver")) {
                        id_regempenho = Acesso.generatorFirebird(acesso.getEddyConexao(), "GEN_ID_REGEMPENHO");
                        this.id_regempenho = id_regempenho;
                    }

                    // The commitment number comes from acesso.gerarChave, filtered to 'EMO' rows
                    // of the current órgão and exercício.
                    id_empenho = acesso.gerarChave("CONTABIL_EMPENHO", "ID_EMPENHO", "TIPO_DESPESA = 'EMO' AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO = " + Global.exercicio);

                    String vl_empenho_ = vl_empenho + "";

                    // NUMERO is written as 0, IMPRESSO as 'N', and both VALOR and VL_ORIGINAL
                    // receive the computed purchase total. TIPO_EMPENHO is copied from the
                    // purchase's TIPO_COMPRA.
                    sql = "INSERT INTO CONTABIL_EMPENHO (" + (acesso.getSgbd().equals("sqlserver") ? "" : "ID_REGEMPENHO, ") + "ID_EMPENHO, TIPO_DESPESA, DATA, VENCIMENTO, ID_FICHA, ID_SUBELEMENTO, ID_PROCESSO, ID_FORNECEDOR, ID_LICITACAO, ID_META, NUMERO, VALOR, VL_ORIGINAL, TIPO_EMPENHO, HISTORICO, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, COMP_CADASTRO, ADIANTAMENTO, ID_CONVENIO, IMPRESSO, REFORCO, ID_CONTRATO, ID_MODALIDADE, DOCUMENTO)"
                            + " VALUES (" + (acesso.getSgbd().equals("sqlserver") ? "" : id_regempenho + ", ") + id_empenho + ", 'EMO', " + Util.parseSqlDate(rs.getDate("DATA"), Global.gAcesso.getSgbd()) + ", " + Util.parseSqlDate(rs.getObject("VENCIMENTO"), Global.gAcesso.getSgbd()) + ", " + id_ficha + ", " + rs.getInt("ID_SUBELEMENTO") + ", " + Util.parseSqlStr(rs.getObject("ID_PROCESSO")) + ", " + rs.getInt("ID_FORNECEDOR") + ", " + Util.parseSqlStr(rs.getObject("ID_LICITACAO")) + ", " + Util.parseSqlInt(rs.getObject("ID_META")) + ", 0, " + vl_empenho_ + ", " + vl_empenho_ + ", " + Util.quotarStr(rs.getString("TIPO_COMPRA")) + ", " + Util.quotarStr(historico) + ", " + super.getId_compra() + ", " + id_exercicio + ", " + id_orgao + ", " + Global.Competencia.getValue() + ", " + adiantamento + ", " + id_convenio + ", 'N', " + Util.parseSqlStr(rs.getObject("REFORCO")) + ", " + Util.parseSqlStr(rs.getObject("ID_CONTRATO")) + ", " + id_modalidade + ", " + documento + ")";

                    Statement s = super.getTransacao().createEddyStatement();
                    try {
                        s.executeUpdate(sql);
                    } finally {
                        s.close();
                    }

                    if (acesso.getSgbd().equals("sqlserver")) {
                        // Recovers the new row's id as the highest ID_REGEMPENHO among 'EMO' rows
                        // for this purchase, órgão and exercício. If no row is found, the field
                        // keeps its previous value.
                        rs_ = super.getTransacao().createEddyStatement().executeQuery("select max(ID_REGEMPENHO) from CONTABIL_EMPENHO where TIPO_DESPESA = 'EMO' and ID_COMPRA = " + super.getId_compra() + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio);
                        try {
                            if (rs_.next()) this.id_regempenho = rs_.getInt(1);
                        } finally {
                            rs_.getStatement().close();
                        }
                    }

                } else if (super.getOperacao() == ModeloCadastro.TipoOperacao.alteracao) {

                    // When editing, the commitment is rewritten only if the user agrees. If the
                    // user declines, atualizar is set to false and CONTABIL_EMPENHO is not
                    // touched.
                    if (Util.confirmado("Deseja atualizar automaticamente os dados do empenho?")) {
                        
                        atualizar = true;

                        // Looks up the commitment linked to this purchase and uses the first row
                        // returned. It fails with "Empenho não encontrado." if there is none.
                        sql = "select ID_REGEMPENHO, ADIANTAMENTO, VALOR, REFORCO from CONTABIL_EMPENHO where ID_COMPRA = " + getId_compra() + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
                        
                        rs_ = super.getTransacao().createEddyStatement().executeQuery(sql);
                        try {
                            if (!rs_.next()) throw new IllegalArgumentException("Empenho não encontrado.");
                            id_regempenho = rs_.getInt(1);
                            this.adiantamento = rs_.getString(2);
                            this.vl_anterior = rs_.getDouble(3);
                            this.reforco = rs_.getString(4);
                        } finally {
                            rs_.getStatement().close();
                        }
                        
                        this.id_regempenho = id_regempenho;

                        // Overwrites the commitment's data, ficha, supplier, value, history and
                        // the other copied columns with the purchase's current values, matching on
                        // ID_REGEMPENHO.
                        sql = "update CONTABIL_EMPENHO set DATA = " + Util.parseSqlDate(rs.getDate("DATA"), Global.gAcesso.getSgbd()) + ", VENCIMENTO = " + Util.parseSqlDate(rs.getDate("VENCIMENTO"), Global.gAcesso.getSgbd()) + ", ID_FICHA = " + Util.parseSqlInt(rs.getObject("ID_FICHA")) + ", ID_SUBELEMENTO = " + Util.parseSqlInt(rs.getObject("ID_SUBELEMENTO")) + ", ID_PROCESSO = " + Util.parseSqlStr(rs.getString("ID_PROCESSO")) + ", ID_FORNECEDOR = " + id_fornecedor + ", ID_LICITACAO = " + Util.parseSqlStr(rs.getString("ID_LICITACAO")) + ", ID_META = " + Util.parseSqlInt(rs.getObject("ID_META")) + ", VALOR = " + vl_empenho + ", TIPO_EMPENHO = " + Util.quotarStr(rs.getString("TIPO_COMPRA")) + ", HISTORICO = " + Util.quotarStr(historico) + ", ADIANTAMENTO = " + adiantamento + ", ID_CONVENIO = " + id_convenio + ", REFORCO = " + Util.parseSqlStr(rs.getString("REFORCO")) + ", ID_CONTRATO = " + Util.parseSqlStr(rs.getString("ID_CONTRATO")) + ", ID_MODALIDADE = " + id_modalidade + ", DOCUMENTO = " + documento + " where ID_REGEMPENHO = " + id_regempenho;
                        
                        Statement s = super.getTransacao().createEddyStatement();
                        try {
                            s.executeUpdate(sql);
                        } finally {
                            s.close();
                        }
                        
                    }
                    else this.atualizar = false;
                }

            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected void aposSalvarRegistroDepoisCommit() {
        if (super.getOperacao() == ModeloCadastro.TipoOperacao.insercao) {

            if (Global.imprimirRetencao) {
                DlgRetencaoEmpenho dlg = new DlgRetencaoEmpenho(acesso, id_regempenho, Util.parseSqlToBrFloat(vl_empenho), false);
                dlg.setVisible(true);
            }

            if (Global.imprimirEmpenhoAoSalvar) {
                // Reuses the emission query from DlgEmissaoEmpenho, limited by a WHERE clause to
                // the newly created register.
                RptEmissaoEmpenho rpt = new RptEmissaoEmpenho(super.getTopLevelAncestor(), acesso, false, DlgEmissaoEmpenho.sql_emissao_empenho + "where ID_REGEMPENHO = " + id_regempenho, "", "", "");
                rpt.exibirRelatorio();
            }

            if (Global.liquidarPagto) {
                Global.novaLiquidacao(acesso, id_regempenho, "EMO");
                Global.novoPagamento(acesso, id_regempenho, "EMO");
            }

        } else if (super.getOperacao() == ModeloCadastro.TipoOperacao.alteracao && atualizar) {
        }

    }

}
