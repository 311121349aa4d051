package contabil.liquidacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import contabil.DlgGPS;
import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.sql.ResultSet;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LiquidacaoCad extends ModeloCadastro {

    private Acesso acesso;
    private int id_regempenho;
    private int id_liquidacao;
    private String tipo_despesa;
    private String subelemento;
    private int tipo_pessoa;
    private int id_pre_liquidacao = 0;
    
    private void imprimirGps() {
        String where_inss;
        // From 2013 on, INSS retentions are kept in a different plan account. The same year
        // cut-off appears in atualizarIRRF and atualizarINSS, so change all three together.
        if (Global.exercicio < 2013) {
            where_inss = "where p.ID_PLANO in ('211110100', '211110200') ";
        } else {
            where_inss = "where p.ID_PLANO in ('218810102') ";
        }
        String sql = "select count(r.ID_RETENCAO) from CONTABIL_RETENCAO R"
                + "\ninner join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = R.ID_EXTRA and     "
                + " FE.ID_ORGAO = R.ID_ORGAO and FE.ID_EXERCICIO = R.ID_EXERCICIO and     FE.TIPO_FICHA = R.TIPO_FICHA"
                + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fe.ID_REGPLANO\n"
                + where_inss + "\nand R.ID_LIQUIDACAO = " + id_liquidacao;
        
        // The GPS is offered only when all of these hold: the subelement is not in the 3.1 group,
        // characters 4 to 5 of subelemento are not "36", at least one INSS retention is linked to
        // this liquidation, the supplier's tipo_pessoa is not 2, and a liquidation id exists.
        // substring(4, 6) needs subelemento to be at least 6 characters long. The database count
        // runs only when the first two checks pass.
        if (!txtSubelemento.getText().startsWith("3.1")
                && !subelemento.substring(4, 6).equals("36")
                && (acesso.getPrimeiroValorInt(acesso.getEddyConexao(), sql) != 0)
                && (tipo_pessoa != 2)
                && (id_liquidacao != 0)) {
            if (Util.confirmado("Deseja imprimir a GPS?")) {
                int ano = Global.exercicio;
                String where_sql;
                // Ordinary expenses search EMO/SEO entries in the current fiscal year. EMR uses
                // the year typed on the form instead.
                if (!tipo_despesa.equals("EMR")){
                    where_sql = " AND E.TIPO_DESPESA in ('EMO', 'SEO')";                    
                } else {
                    // Restos a pagar: usa o ano do empenho.
                    where_sql = " AND E.TIPO_DESPESA in ('EMR', 'SER')";
                    ano = Util.extrairInteiro(txtAno.getText());
                }
                
                
                DlgGPS dlg = new DlgGPS(acesso, where_sql, ano);
                dlg.txtCodEmpenho.setText(txtNumero.getText());
                dlg.rdEmpenho.setSelected(true);
                // The competence month is 1-based and the combo index is 0-based. For example,
                // month 3 selects index 2.
                dlg.comboMes.setSelectedIndex(Global.Competencia.mes - 1);
                dlg.buscarEmpenho(where_sql);
                dlg.setVisible(true);
            }
        }
    }

    private void atualizarVencimentoEmpenho() {
        // The due date and document typed on this form overwrite the values stored on the empenho.
        String sql = "update CONTABIL_EMPENHO set VENCIMENTO = " + Util.parseSqlDate(txtVencimento.getText(), Global.gAcesso.getSgbd())
                + ", DOCUMENTO = " + Util.quotarStr( txtDocumento.getText())
                + " where ID_REGEMPENHO = " + id_regempenho;
        // A failure is shown to the user but does not stop the other steps after the insert.
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao atualizar vencimento do empenho.",
                    acesso.getUltimaMensagem());
        }
    }

    private void atualizarIRRF() {
        String where_sql;
        if (Global.exercicio < 2013) {
            where_sql = "\nand P.ID_PLANO in ('411120434', '411120431')";
        } else {
            where_sql = "\nand P.ID_PLANO in ('411210300')"
                    + "\nAND FH.ID_RTCE = '10000013'";
        }
        String sql = "select F.IRRF, F.ID_FORNECEDOR "
                + "\nfrom CONTABIL_RETENCAO R"
                + "\njoin CONTABIL_EMPENHO E on E.ID_REGEMPENHO = R.ID_REGEMPENHO"
                + "\njoin CONTABIL_DESPESA D on D.id_regdespesa = E.id_subelemento"
                + "\njoin FORNECEDOR F on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao"
                + "\njoin CONTABIL_FICHA_EXTRA FH on FH.ID_EXTRA = R.ID_EXTRA and FH.ID_EXERCICIO = R.ID_EXERCICIO and FH.ID_ORGAO = R.ID_ORGAO and FH.TIPO_FICHA = R.TIPO_FICHA"
                + "\njoin CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FH.ID_REGPLANO"
                + "\nwhere R.ID_EXERCICIO = " + Global.exercicio
                + "\nand substring(d.id_despesa from 1 for 2) <> '31' "
                + where_sql
                 + "\nand R.ID_REGEMPENHO = " + id_regempenho;

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // Only the first matching retention row is read. The supplier flag is switched only
            // from 'N' to 'S'. Any other value, including 'S', is left as it is.
            if (qry.next()) {
                if (qry.getString(1).equals("N")){
                    String sql_update = "update FORNECEDOR set IRRF = 'S'  "
                            + "where ID_FORNECEDOR = " + qry.getString(2) + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    // A failed flag update is only logged, so the insert flow continues.
                    if (!acesso.executarSQL(sql_update)) {
                        System.out.println("Falha ao atualizar fornecedor IRRF: " + acesso.getUltimaMensagem());
                    }
                }
            }
        } catch (Exception exception) {
            // Query errors are rethrown unchecked and reach the caller of aposInserir, so the
            // later steps in that method do not run.
            throw new RuntimeException(exception);
        }

    }

     private void salvarManutencaoFrota() {
        // Every statement here runs on one new transaction. The finally block commits and closes
        // it on every path, including the early returns and after a caught exception, so any
        // inserts that already ran are kept.
        try {
            EddyConnection c = acesso.novaTransacao();
            try {
                String sql = "select r.PLACA_VEICULO \n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "inner join COMPRA c on c.ID_COMPRA = e.ID_COMPRA and c.ID_EXERCICIO = e.ID_EXERCICIO and c.ID_ORGAO = e.ID_ORGAO\n"
                        + "inner join RCMS r on r.ID_RCMS = c.ID_RCMS and r.ID_EXERCICIO = c.ID_EXERCICIO and r.ID_ORGAO = c.ID_ORGAO\n"
                        + "where e.ID_REGEMPENHO = " + this.id_regempenho;
                ResultSet rs = c.createEddyStatement().executeQuery(sql);
                String placa = "";
                if (rs.next()) {
                    placa = rs.getString("PLACA_VEICULO");
                }
                // A purchase with no vehicle plate creates no fleet maintenance record.
                if (placa.trim().equals("")) {
                    return;
                }
                // A trailing ';' means every semicolon in the plate is removed, not only the last
                // one. For example, "ABC1234;" becomes "ABC1234".
                if (placa.endsWith(";")) {
                    placa = placa.replaceAll(";", "");
                }
                // Vehicle, driver and mileage are copied from the most recent fuelling of that
                // plate, the one with the highest id. If the plate has never been fuelled, nothing
                // is inserted.
                sql = "select top 1 a.VEICULO, a.MOTORISTA, a.KM_ATUAL\n"
                        + "from FROTA_ABASTECIMENTO a\n"
                        + "inner join FROTA_VEICULO v on v.ID = a.VEICULO\n"
                        + "where v.PLACA = " + Util.quotarStr(placa) + "\n"
                        + "order by a.ID desc";
                rs = c.createEddyStatement().executeQuery(sql);
                int idManutencao = 0;
                if (rs.next()) {
                    // The key is generated before the header insert, and every item below reuses
                    // it as MANUTENCAO. The header insert itself does not name the ID column.
                    idManutencao = acesso.gerarChave("FROTA_MANUTENCAO", "ID", "");
                    // A zero id from getInt, which also covers SQL NULL, is written as the literal
                    // NULL rather than 0.
                    String veiculo = rs.getInt("VEICULO") == 0 ? "NULL" : Util.extrairStr(rs.getInt("VEICULO"));
                    String motorista = rs.getInt("MOTORISTA") == 0 ? "NULL" : Util.extrairStr(rs.getInt("MOTORISTA"));
                    int kmAtual = rs.getInt("KM_ATUAL");

                    sql = "INSERT INTO FROTA_MANUTENCAO (DATA_CADASTRO, VEICULO, MOTORISTA, KM_ATUAL) VALUES (current_timestamp, " + veiculo + ", " + motorista + ", " + kmAtual + ")";
                    c.createEddyStatement().executeUpdate(sql);
                } else {
                    return;
                }
                sql = "select i.QUANTIDADE, i.VL_UNITARIO, i.ID_MATERIAL\n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "inner join COMPRA c on c.ID_COMPRA = e.ID_COMPRA and c.ID_EXERCICIO = e.ID_EXERCICIO and c.ID_ORGAO = e.ID_ORGAO\n"
                        + "inner join COMPRA_ITEM i on i.ID_COMPRA = c.ID_COMPRA and i.ID_EXERCICIO = c.ID_EXERCICIO and i.ID_ORGAO = c.ID_ORGAO\n"
                        + "where e.ID_REGEMPENHO = " + this.id_regempenho;
                rs = c.createEddyStatement().executeQuery(sql);
                // Each purchase item becomes one maintenance item with the same quantity, unit
                // price and material.
                while (rs.next()) {
                    double quantidade = rs.getDouble("QUANTIDADE");
                    double valorUnitario = rs.getDouble("VL_UNITARIO");
                    String material = rs.getString("ID_MATERIAL");

                    sql = "INSERT INTO FROTA_MANUTENCAO_ITEM (QUANTIDADE, VL_UNITARIO, MATERIAL, MANUTENCAO) VALUES (" + quantidade + ", " + valorUnitario + ", " + Util.quotarStr(material) + ", " + idManutencao + ")";
                    c.createEddyStatement().executeUpdate(sql);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                c.commit();
                c.close();
            }
        }
        catch (Exception ex) {
        }
    }


    private void atualizarINSS() {
        String where_sql;
        if (Global.exercicio < 2013) {
            where_sql = "\nand P.ID_PLANO in ('211110200')";
        } else {
            where_sql = "\nand P.ID_PLANO in ('218810102')";
        }
        String sql = "select F.INSS, F.ID_FORNECEDOR "
                + "\nfrom CONTABIL_RETENCAO R"
                + "\njoin CONTABIL_EMPENHO E on E.ID_REGEMPENHO = R.ID_REGEMPENHO"
                + "\njoin CONTABIL_DESPESA D on D.id_regdespesa = E.id_subelemento"
                + "\njoin FORNECEDOR F on f.id_fornecedor = e.id_fornecedor and f.ID_ORGAO = e.ID_ORGAO"
                + "\njoin CONTABIL_FICHA_EXTRA FH on FH.ID_EXTRA = R.ID_EXTRA and FH.ID_EXERCICIO = R.ID_EXERCICIO and FH.ID_ORGAO = R.ID_ORGAO and FH.TIPO_FICHA = R.TIPO_FICHA"
                + "\njoin CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = FH.ID_REGPLANO"
                + "\nwhere R.ID_EXERCICIO = " + Global.exercicio
                + "\nand substring(d.id_despesa from 1 for 2) <> '31' "
                + where_sql
                + "\nand R.ID_REGEMPENHO = " + id_regempenho;

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                // This uses the same rule as atualizarIRRF: first row only, and only 'N' becomes
                // 'S'.
                if (qry.getString(1).equals("N")){
                    String sql_update = "update FORNECEDOR set INSS = 'S'  "
                            + "where ID_FORNECEDOR = " + qry.getString(2) + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    if (!acesso.executarSQL(sql_update)) {
                        System.out.println("Falha ao atualizar fornecedor INSS: " + acesso.getUltimaMensagem());
                    }
                }
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

    }

    private void atualizarPreLiquidacao() {
        // This marks the pre-liquidation with status 'LE_' and links it to this liquidation. When
        // id_pre_liquidacao is still 0, it targets ID_PRELIQUIDACAO = 0.
        String sql = "UPDATE CONTABIL_PRELIQUIDACAO "
                + "SET STATUS =  'LE_',"
                + "ID_LIQUIDACAO = " + id_liquidacao + "\n"
                + "WHERE ID_PRELIQUIDACAO = " + this.id_pre_liquidacao;
        if (!acesso.executarSQL(sql)) {
            System.out.println( "Falha ao atualizar pré liquidação " + acesso.getUltimaMensagem());
        }
    }

    private void atualizarIdLiquidacaoRetencao() {
        // This only claims retentions of the empenho that are still unlinked. Retentions already
        // tied to an earlier liquidation of the same empenho keep their id.
        String sql = "update CONTABIL_RETENCAO set ID_LIQUIDACAO = " + id_liquidacao
                + " where ID_REGEMPENHO = " + id_regempenho
                + " and ID_LIQUIDACAO is null" ;
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao atualizar relacionamento da retenção.",
                    acesso.getUltimaMensagem());
        }
    }

    public void antesInserir() {
    }

    @Override
    public void aposInserir() {
        // The order matters. Retentions get this liquidation's id before imprimirGps runs, because
        // its count filters on R.ID_LIQUIDACAO. The due date and IRRF/INSS flags are written
        // first, and the GPS prompt runs last, after every database change.
        atualizarVencimentoEmpenho();
        atualizarIdLiquidacaoRetencao();
        atualizarIRRF();
        atualizarINSS();
        salvarManutencaoFrota();
        imprimirGps();
    }


    /**
     * This string is built once when the form is created, so it keeps the organ id that
     * Global.Orgao held at that moment. Later callers append further conditions after the organ
     * filter.
     */
    private String gridRetencao_sql = "SELECT FR.ID_EXTRA, FR.NOME, "
            + "'' AS VAZIO, "
            + "R.VALOR, "
            + "R.VENCIMENTO, "
            + "R.COD_GPS, "
            + "fc.CEI, "
            + "R.ID_CONTRATO, "
            + "R.ID_EXERCICIO, "
            + "R.ID_ORGAO, "
            + "R.ID_REGEMPENHO, "
            + "R.TIPO_FICHA, \n"
            
            + "ID_RETENCAO from CONTABIL_RETENCAO R \n"
            + "inner join CONTABIL_FICHA_EXTRA FR ON FR.ID_EXTRA = R.ID_EXTRA "
            + "AND FR.ID_ORGAO = R.ID_ORGAO AND FR.ID_EXERCICIO = R.ID_EXERCICIO AND FR.TIPO_FICHA = R.TIPO_FICHA \n"
            + "left join FORNECEDOR_CEI fc on fc.ID_CEI = r.ID_CEI\n"
            + "where R.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    private String[] chaveRetencao = new String[]{"ID_RETENCAO"};
        private EddyTableModel mdlRetencao;
        private JTable tblRetencao;
        private Vector chaveValorRetencao = new Vector();
        private final EddyNumericField editorCodFicha = new EddyNumericField();
        private final JComboBox editorFicha = new JComboBox();
        private final EddyNumericField editorPercentual = new EddyNumericField();
        private final EddyNumericField editorValor = new EddyNumericField();
        private final EddyFormattedTextField editorVencto = new EddyFormattedTextField();
        private final EddyFormattedTextField editorContrato = new EddyFormattedTextField();
        private final JComboBox editorGPS = new JComboBox();
        private final JComboBox editorCEI = new JComboBox();
        /**
         * -1 is the starting value and holds no row position.
         */
        private int posicaoEdicao = -1;
        private StatusGrid statusGrid;
        private EddyTableModel.Row linhaAntiga;
        private JButton btnCancelar;
        public JButton btnIncluir;
        private JButton btnSalvarDocFiscal;
        private JButton btnSalvarFechar;
        private JComboBox cbNumMedicao;
        private JComboBox cbUFDocumentoFiscal;
        private JCheckBox chkEnviadoFaseIV;
        private JCheckBox chkIncorporar;
        private JCheckBox chkRecolhimento;
        private JLabel jLabel1;
        private JLabel jLabel16;
        private JLabel jLabel17;
        private JLabel jLabel18;
        private JLabel jLabel19;
        private JLabel jLabel2;
        private JLabel jLabel25;
        private JLabel jLabel26;
        private JLabel jLabel27;
        private JLabel jLabel28;
        private JLabel jLabel29;
        private JLabel jLabel3;
        private JLabel jLabel31;
        private JLabel jLabel39;
        private JLabel jLabel4;
        private JLabel jLabel40;
        private JLabel jLabel41;
        private JPanel jPanel1;
        private JPanel jPanel3;
        private JScrollPane jScrollPane1;
        private JSeparator jSeparator1;
        private JTabbedPane jTabbedPane1;
        public EddyLinkLabel labAjuda1;
        private JLabel labAno;
        private JLabel labNumero;
        public EddyLinkLabel lblAlterar;
        public EddyLinkLabel lblCancelar;
        private JLabel lblEmissao;
        public EddyLinkLabel lblInserir;
        private JLabel lblPatrimonio;
        private JLabel lblPreLiquidacao;
        public EddyLinkLabel lblRemover;
        private JLabel lblRfEmpenhoAlmoxarifado;
        public EddyLinkLabel lblSalvar;
        private JLabel lblSerie;
        private JLabel lblSubempenho;
        private JPanel pnlBaixo;
        private JPanel pnlCentro;
        private JPanel pnlCorpo;
        public JPanel pnlLateral;
        private JPanel pnlSaldo;
        private JPanel pnlSepara1;
        private JPanel pnlSepara2;
        private JPanel pnlTitulo2;
        private JScrollPane scrlRetencao;
        private JPanel tab2;
        private EddyNumericField txtAno;
        private EddyFormattedTextField txtData;
        private EddyFormattedTextField txtDataDocumentoFiscal;
        private JLabel txtDetalhamento;
        private JTextField txtDocumento;
        private JTextField txtDocumentoFiscal;
        private EddyFormattedTextField txtEmissao;
        private JLabel txtFicha;
        private JLabel txtFornecedor;
        private JTextArea txtHistorico;
        private JTextField txtModeloNF;
        private EddyNumericField txtNumero;
        private JTextField txtPatrimonio;
        private JTextField txtPreLiquidacao;
        private JLabel txtRecurso;
        private EddyNumericField txtRfEmpenhoAlmoxarifado;
        private EddyNumericField txtSaldo;
        private JTextField txtSerie;
        private JLabel txtSubelemento;
        private EddyNumericField txtSubempenho;
        private JComboBox txtTipoDocumento;
        private EddyNumericField txtValor;
        private EddyFormattedTextField txtVencimento;

    private boolean isPago() {
        // Payments are summed for the whole empenho of this liquidation, not only for the
        // liquidation itself. Any nonzero total counts as paid.
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE L.ID_LIQUIDACAO = " + id_liquidacao;        
        // The first column of the first row holds the SUM.
        return (Util.extrairDouble(((Object[]) acesso.getMatrizPura(sql).get(0))[0]) != 0.0);

    }

    private boolean isAnulado() {
        boolean saida = Funcao.possuiAnulacaoLiquidacao(acesso.getEddyConexao(), id_liquidacao);
        return saida;
    }
    /**
     * This states what the retention grid is doing: inserting a row, editing a row, or just
     * browsing.
     */
    enum StatusGrid {

        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }
}
