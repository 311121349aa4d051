package contabil.pagamento;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import contabil.Global;

import eddydata.modelo.ModeloCadastro;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class OrdemPagtoCad extends ModeloCadastro {

    private JButton btnIncluir;
    private JButton btnImportRelacao;
    private JButton btnSalvar;
    private JCheckBox chkBaixado;
    private JCheckBox chkBarra;
    private JCheckBox chkExportadoFebraban;
    private JCheckBox chkExportadoFebrabanFaturas;
    private JCheckBox chkExportadoObn;
    private JCheckBox chkFaturas;
    private JCheckBox chkPossuiRelPPAssist;
    private JCheckBox chkRetencao;
    private JCheckBox chkUnicoForne;
    private JPanel pnlCorpo;
    private EddyNumericField txtCod;
    private JComboBox txtConta;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtNumero;
    private JComboBox txtRecurso;

    enum StatusGrid {
        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }
    private Acesso acesso;
    private String[] chave_valor;
    private Callback callback;
    private boolean mudando_valor = false;
    private int id_ordem;
    private boolean somenteLeitura = false;
    private String id_regempenho;
    private boolean isAdianta = false;
    private int id_ano;
    private boolean isInsercao = false;
    private boolean temDiferenca = false;
    private boolean isInsercaoItem = false;
    private boolean incluirBarras = true;
    private boolean isbaixado = false;
    private String recursoEmpenho;
    private DlgBarra dlg = new DlgBarra(null, null, 0, null);
    private boolean possuiTrasnfBaixada = false;
    private boolean isTesoureiro = false;
    private boolean isSupervisor = false;
    private boolean isEddydata = false;
    private boolean temRetencao = false;
    private boolean limparGrid = false;
    private Integer id_regEmpenhoVerifica = 0;
    private String grid_sql;

    /**
     * Loads the stored status flags of the current order into the checkboxes, where "S" means
     * checked and anything else, including null, means unchecked. If no row matches, the
     * checkboxes are left unchanged and isbaixado stays false.
     */
    private void selecionarChecks() {
        String sql = "SELECT BAIXADO, EXPORTADO_FEBRABAN, EXPORTADO_OBN601, UNICO_FORNECEDOR, FATURAS, EXPORTADO_FEBRABAN_FATURAS, PAGAMENTO_RETENCAO\n"
                + "FROM CONTABIL_ORDEM_PAGTO\n"
                + "WHERE ID_ORDEM = " + chave_valor[0] + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND ID_EXERCICIO = " + Global.exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            isbaixado = Util.extrairStr(qry.getString(1)).equals("S");
            chkBaixado.setSelected(isbaixado);
            chkExportadoFebraban.setSelected(Util.extrairStr(qry.getString(2)).equals("S"));
            chkExportadoObn.setSelected(Util.extrairStr(qry.getString(3)).equals("S"));
            chkUnicoForne.setSelected(Util.extrairStr(qry.getString(4)).equals("S"));
            chkFaturas.setSelected(Util.extrairStr(qry.getString(5)).equals("S"));
            chkExportadoFebrabanFaturas.setSelected(Util.extrairStr(qry.getString(6)).equals("S"));
            chkRetencao.setSelected(Util.extrairStr(qry.getString(7)).equals("S"));
        }
    }

    /**
     * Returns true only when the profile row's name equals the requested profile and that profile
     * is TESOUREIRO or SUPERVISOR. Any other name, or a missing row, gives false.
     */
    private boolean getPerfil(int id, String perfil) {
        String sql = "SELECT NOME FROM USUARIO_PERFIL\n"
                + "WHERE ID_PERFIL = " + id;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (qry.getString(1).equals("TESOUREIRO") && "TESOUREIRO".equals(perfil)) {
                return true;
            } else if (qry.getString(1).equals("SUPERVISOR") && "SUPERVISOR".equals(perfil)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Disables include, save and import and marks the screen read-only. The transfer flag is only
     * ever raised here, never cleared, so passing false keeps any value found earlier.
     */
    public void setSomenteLeitura(Boolean transfBaixada, String msg) {
        JOptionPane.showMessageDialog(this, msg + " Modo somente-leitura.", "Informação", JOptionPane.INFORMATION_MESSAGE);
        btnIncluir.setEnabled(false);
        btnSalvar.setEnabled(false);
        btnImportRelacao.setEnabled(false);
        somenteLeitura = true;
        if (transfBaixada) {
            possuiTrasnfBaixada = transfBaixada;
        }
    }

    public OrdemPagtoCad(Acesso acesso, String[] chave_valor) {
        super(acesso, "CONTABIL_ORDEM_PAGTO", new String[]{"ID_ORDEM", "ID_EXERCICIO", "ID_ORGAO"}, chave_valor);
        grid_sql = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
                + "\n"
                + "IO.VL_RETENCAO, IO.VALOR, IO.ID_RECURSO, \n"
                + "COALESCE ((SELECT first 1 c.CONTA from FORNECEDOR_CONTA c where c.ID_FORNECEDOR = F.ID_FORNECEDOR and c.ID_ORGAO = f.ID_ORGAO\n"
                + "and c.ATIVO = 'S' and SUBSTRING(c.ID_RECURSO FROM 2 for 9) = SUBSTRING(IO.ID_RECURSO FROM 2 for 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA ),\n"
                + "IO.ID_RECURSO,IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_ORDEM\n"
                + "\n"
                + "FROM CONTABIL_ORDEM_ITEM IO\n"
                + "\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
                + "\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "\n"
                + "WHERE IO.ID_EXERCICIO = " + Global.exercicio + " AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        initComponents();

        preencherCombos();
        chkExportadoFebrabanFaturas.setVisible(false);
        iniciarTabela();

        isTesoureiro = getPerfil(Global.Usuario.perfil, "TESOUREIRO");
        // The supervisor flag is granted by the profile name or, independently, by a login of
        // "supervisor" in any letter case.
        isSupervisor = getPerfil(Global.Usuario.perfil, "SUPERVISOR") || Global.Usuario.login.equalsIgnoreCase("supervisor");
        isEddydata = Global.Usuario.login.equalsIgnoreCase("EDDYDATA");
        setRoot(pnlCorpo);
        // A new order starts cleared with today's date. The status and export checks stay hidden,
        // and relation import stays disabled until the order exists.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            txtData.setText(Util.hoje());
            isInsercao = true;
            chkBaixado.setVisible(false);
            chkExportadoFebraban.setVisible(false);
            chkExportadoObn.setVisible(false);
            btnImportRelacao.setEnabled(false);
            chkPossuiRelPPAssist.setVisible(false);
        } else {
            chkExportadoFebraban.setVisible(isSupervisor || isEddydata || isTesoureiro);
            chkExportadoObn.setVisible(isSupervisor || isEddydata || isTesoureiro);
            // An existing record is identified by the first key value, ID_ORDEM. It must parse as
            // an int, otherwise NumberFormatException is thrown before any field is filled.
            id_ordem = Integer.parseInt(chave_valor[0].toString());
            possuiTrasnfBaixada = possuiTransferenciaBaixada(id_ordem);
            txtNumero.setValue(id_ordem);
            inserirValoresCampos();
            alterarStatusGrid(StatusGrid.NAVEGACAO);
            preencherGridItem();
            selecionarChecks();
            calcularTotal();
            chkBaixado.setEnabled(false);
            chkRetencao.setEnabled(false);
            //se estiver baixado ou possuir transf. baixada nao pode alterar os checks
            chkExportadoFebraban.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            chkExportadoObn.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            chkBarra.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            txtData.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            txtCod.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            txtConta.setEnabled(!isbaixado && !possuiTrasnfBaixada);
            btnImportRelacao.setEnabled(true);
            chkPossuiRelPPAssist.setVisible(true);
            if (isSupervisor || isEddydata || isTesoureiro) {
                chkUnicoForne.setEnabled(true);
            } else {
                chkUnicoForne.setEnabled(false);
            }

            selecionarCheckPPAssist(id_ordem);
        }
    }

    public OrdemPagtoCad(Acesso acesso, String[] chave_valor, Callback callback) {
        this(acesso, chave_valor);
        // The grid query is rebuilt after the delegated constructor has already run, so any grid
        // filled during that constructor used the text assigned in the two-argument constructor.
        grid_sql = "SELECT E.TIPO_DESPESA, E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, F.NOME,\n"
                + "IO.VL_RETENCAO, IO.VALOR, IO.ID_RECURSO, \n"
                + "COALESCE ((SELECT first 1 c.CONTA from FORNECEDOR_CONTA c where c.ID_FORNECEDOR = F.ID_FORNECEDOR and c.ID_ORGAO = f.ID_ORGAO\n"
                + "AND c.ATIVO = 'S' and SUBSTRING(c.ID_RECURSO FROM 2 for 9) = SUBSTRING(IO.ID_RECURSO FROM 2 for 9) AND F.MULTIPLAS_CONTAS = 'S'), F.BANCO_CONTA ),\n"
                + "IO.ID_RECURSO,IO.ID_REGEMPENHO, IO.ID_EXERCICIO, IO.ID_ORGAO, IO.ID_ORDEM\n"
                + "FROM CONTABIL_ORDEM_ITEM IO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = IO.ID_REGEMPENHO\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE IO.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND IO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    boolean possuiTransferenciaBaixada(int id_ordem) {
        boolean out = false;
        String sql = "SELECT T.baixado FROM contabil_transf_recurso T\n"
                + "WHERE id_exercicio = " + Global.exercicio + " AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + " \n"
                + "AND id_ordem = " + id_ordem;
        // Only the first row returned is read. An order with no transfer row yields an empty
        // value, which is treated as not written off.
        out = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql)).equals("S");
        return out;
    }

    public boolean fazerTransfRetencao() {
        boolean out = false;
        String id_recurso_op = ((CampoValor) txtRecurso.getSelectedItem()).getId().substring(0, 5);
        String id_conta = ((CampoValor) txtConta.getSelectedItem()).getId();
        // Only the first five characters of the selected resource id are kept, so the check
        // compares characters 1 to 4 with "1110". For example, an id starting "01110" counts as
        // retention and skips the item scan entirely, returning false.
        if (!id_recurso_op.substring(1, 5).equals("1110")) {//se a op nao for de retenção, ver se algum item tem valor diferente da retenção
            String sql = "SELECT FH.ID_APLICACAO, I.VALOR, I.VL_RETENCAO\n"
                    + "FROM CONTABIL_ORDEM_ITEM I \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "WHERE I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND I.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND I.ID_ORDEM = " + id_ordem;
            Vector vct = acesso.getVector(sql);
            for (int i = 0; i < vct.size(); i++) {
                Object[] lin = (Object[]) vct.get(i);
                System.out.println(Util.extrairStr(lin[0]) + " = " + id_recurso_op);
                // Value and retention are both truncated to two decimals before the comparison, so
                // differences below one cent do not count as a difference. One matching item whose
                // resource is linked to the chosen account is enough to return true.
                if (Util.truncarValor(Util.extrairDouble(lin[1]), 2) != Util.truncarValor(Util.extrairDouble(lin[2]), 2)) {
                    if (verificarRecurso(id_conta, Util.extrairStr(lin[0]))) {
                        out = true;
                    }
                }
            }
        }
        return out;
    }

    /**
     * Counts links between the account and the resource. The account id goes into the SQL
     * unquoted, while the resource id is quoted.
     */
    private boolean verificarRecurso(String id_conta, String id_recurso) {
        String sql = "select count(*) \n"
                + "from CONTABIL_CONTA_RECURSO R \n"
                + "WHERE R.ID_CONTA = " + id_conta + "\n"
                + "and R.ID_RECURSO = " + Util.quotarStr(id_recurso);
        Vector vct = acesso.getVector(sql);
        // A count query always returns one row, so reading row 0 is expected to succeed.
        return Util.extrairInteiro(((Object[]) vct.get(0))[0]) > 0;
    }

    /**
     * Returns false only when the order is a retention payment and the global setting suppresses
     * the transfer screen.
     */
    private boolean abrirTelaRecurso() {
        boolean out = true;
        if (chkRetencao.isSelected() && Global.naoAbrirTransf) {
            out = false;
        }
        return out;
    }

    /**
     * Builds a comma-separated list of the distinct accounts funding the order's items, leaving
     * out resources whose first five characters are "01110". For example, accounts 3 and 7 give
     * "3,7", and no rows gives an empty string.
     */
    private String buscarContasOrigem() {
        String sql = "select distinct R.ID_CONTA\n"
                + "from CONTABIL_ORDEM_ITEM I \n"
                + "inner join CONTABIL_ORDEM_PAGTO O on O.ID_ORDEM = I.ID_ORDEM and O.ID_EXERCICIO = I.ID_EXERCICIO and O.ID_ORGAO = I.ID_ORGAO\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = I.ID_REGEMPENHO \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_ORGAO = E.ID_ORGAO and FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "inner join CONTABIL_CONTA_RECURSO R on R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "where I.ID_ORDEM = " + id_ordem + " AND I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and I.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(R.ID_RECURSO from 1 for 5) not in ('01110')";
        Vector vct = acesso.getVector(sql);
        String out = "";
        for (int i = 0; i < vct.size(); i++) {
            Object[] lin = (Object[]) vct.get(i);
            // The last element is appended without a trailing comma.
            if (i == vct.size() - 1) {
                out += Util.extrairStr(lin[0]);
            } else {
                out += Util.extrairStr(lin[0]) + ",";
            }

        }
        return out;
    }
}
