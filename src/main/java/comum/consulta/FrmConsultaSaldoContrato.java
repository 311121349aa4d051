package comum.consulta;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Util;

import javax.swing.JFrame;

/**
 * Consultation of the balance of the contracts of the body: the value of each contract with its
 * amendments, what was committed on it up to the exercise, and what is left.
 */
public class FrmConsultaSaldoContrato extends JFrame {

    private int id_exercicio;
    private final BuscaPadrao pnl;

    public FrmConsultaSaldoContrato(Acesso acesso, final String id_orgao) {
        super("Saldo de contratos");
        pnl = new BuscaPadrao(acesso, this::dispose, "Saldo de contratos", "CONTABIL_CONTRATO", new String[]{"ID_CONTRATO", "ID_ORGAO"},
                null,
                new String[]{"Contrato", "Objeto", "Fornecedor", "Valor", "Empenhado", "Saldo"},
                new String[]{"ID_CONTRATO", "OBJETO", "NOME"}, new int[]{130, 300, 250, 110, 110, 110}) {
            @Override
            protected String getGridSql() {
                return "SELECT ID_CONTRATO, OBJETO, NOME, VALOR, EMPENHADO, VALOR - EMPENHADO, ID_ORGAO FROM (SELECT C.ID_CONTRATO, C.OBJETO, F.NOME,"
                        + " C.ID_ORGAO, C.ID_PARENTE, COALESCE(C.VALOR, 0) + COALESCE((SELECT SUM(A.VALOR) FROM CONTABIL_CONTRATO A"
                        + " WHERE A.ID_PARENTE = C.ID_CONTRATO AND A.ID_ORGAO = C.ID_ORGAO), 0) AS VALOR,"
                        + " COALESCE((SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E WHERE E.ID_CONTRATO = C.ID_CONTRATO AND E.ID_ORGAO = C.ID_ORGAO"
                        + " AND E.ID_EXERCICIO <= " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')), 0) AS EMPENHADO"
                        + " FROM CONTABIL_CONTRATO C LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO) X";
            }

            @Override
            protected String condicoesSqlGrid() {
                return "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_PARENTE IS NULL";
            }

            @Override
            protected CadastroPadrao getCadastro(String[] chave) {
                return null;
            }

            @Override
            protected void alterar() {
            }
        };
        pnl.setSomenteLeitura(true);
        pnl.lblAlterar.setVisible(false);
        setContentPane(pnl);
        setSize(1000, 600);
        setLocationRelativeTo(null);
    }

    /** The exercise up to which the commitments are counted; lists the contracts. */
    public void setIdExercicio(int id_exercicio) {
        this.id_exercicio = id_exercicio;
        pnl.preencherGrid();
    }
}
