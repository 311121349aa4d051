/*
 * Lists each main contract of the body with its value plus the sum of its amendments, what EMO and
 * EOA commitments up to an exercise took from it, and the difference as balance. The grid stays
 * empty until setIdExercicio supplies the exercise and refills it. Imprimir sends the same
 * contracts, broken down by commitment, to RptSaldoContrato.
 */
package comum.consulta;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import relatorio.contrato.RptSaldoContrato;

/**
 * Consultation of the balance of the contracts of the body: the value of each contract with its
 * amendments, what was committed on it up to the exercise, and what is left.
 */
public class FrmConsultaSaldoContrato extends JFrame {

    /**
     * Zero until setIdExercicio is called; both getGridSql and imprimir embed it.
     */
    private int id_exercicio;
    private final BuscaPadrao pnl;

    public FrmConsultaSaldoContrato(Acesso acesso, final String id_orgao) {
        super("Saldo de contratos");
        // The base SQL is null because getGridSql supplies the query.
        pnl = new BuscaPadrao(acesso, this::dispose, "Saldo de contratos", "CONTABIL_CONTRATO", new String[]{"ID_CONTRATO", "ID_ORGAO"},
                null,
                new String[]{"Contrato", "Objeto", "Fornecedor", "Valor", "Empenhado", "Saldo"},
                new String[]{"ID_CONTRATO", "OBJETO", "NOME"}, new int[]{130, 300, 250, 110, 110, 110}) {
            @Override
            protected String getGridSql() {
                // The derived table X exposes VALOR, EMPENHADO and ID_PARENTE as plain columns for
                // the outer conditions. Amendments are the rows whose ID_PARENTE is the contract.
                // For a contract of 100,000 with 20,000 of amendments and 90,000 committed, the
                // balance is 30,000.
                return "SELECT ID_CONTRATO, OBJETO, NOME, VALOR, EMPENHADO, VALOR - EMPENHADO, ID_ORGAO FROM (SELECT C.ID_CONTRATO, C.OBJETO, F.NOME,"
                        + " C.ID_ORGAO, C.ID_PARENTE, COALESCE(C.VALOR, 0) + COALESCE((SELECT SUM(A.VALOR) FROM CONTABIL_CONTRATO A"
                        + " WHERE A.ID_PARENTE = C.ID_CONTRATO AND A.ID_ORGAO = C.ID_ORGAO), 0) AS VALOR,"
                        + " COALESCE((SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E WHERE E.ID_CONTRATO = C.ID_CONTRATO AND E.ID_ORGAO = C.ID_ORGAO"
                        + " AND E.ID_EXERCICIO <= " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')), 0) AS EMPENHADO"
                        + " FROM CONTABIL_CONTRATO C LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO) X";
            }

            @Override
            protected String condicoesSqlGrid() {
                // ID_PARENTE IS NULL keeps amendment rows out of the list, since their values are
                // already added to their parent.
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
        EddyLinkLabel lblImprimir = new EddyLinkLabel();
        lblImprimir.setText("Imprimir");
        // Matches the color of the panel's Sair label.
        lblImprimir.setForeground(pnl.lblSair.getForeground());
        lblImprimir.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                imprimir(acesso, id_orgao);
            }
        });
        JPanel mnuImprimir = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 4));
        mnuImprimir.setOpaque(false);
        mnuImprimir.add(lblImprimir);
        // Capping the size at the preferred size stops the menu from stretching in the submenu
        // area.
        mnuImprimir.setMaximumSize(mnuImprimir.getPreferredSize());
        pnl.addSubmenu(mnuImprimir);
        setContentPane(pnl);
        setSize(1000, 600);
        setLocationRelativeTo(null);
    }

    /**
     * The listed contracts on paper (RptSaldoContrato): the grid's figures commitment by
     * commitment, with the payments of each, under the grid's conditions.
     */
    private void imprimir(Acesso acesso, String id_orgao) {
        // The exercise and commitment-type filters sit in the LEFT JOIN's ON clause rather than in
        // WHERE. A contract with no matching commitment still prints, as one row with null
        // commitment fields. VL_PAGO is not coalesced, so it is null when no payment exists.
        String sql = "SELECT C.ID_CONTRATO, COALESCE(C.VALOR, 0) AS VL_CONTRATO, COALESCE((SELECT SUM(A.VALOR) FROM CONTABIL_CONTRATO A"
                + " WHERE A.ID_PARENTE = C.ID_CONTRATO AND A.ID_ORGAO = C.ID_ORGAO), 0) AS VL_ADITAMENTO, E.DATA,"
                + " E.ID_EMPENHO || '/' || E.ID_EXERCICIO AS NUM_EMPENHO, E.VALOR AS VL_EMPENHO,"
                + " (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE P.ID_REGEMPENHO = E.ID_REGEMPENHO) AS VL_PAGO"
                + " FROM CONTABIL_CONTRATO C LEFT JOIN CONTABIL_EMPENHO E ON E.ID_CONTRATO = C.ID_CONTRATO AND E.ID_ORGAO = C.ID_ORGAO"
                + " AND E.ID_EXERCICIO <= " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + " WHERE C.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND C.ID_PARENTE IS NULL ORDER BY C.ID_CONTRATO, E.DATA, E.ID_EMPENHO";
        // The subtitle names the exercise up to which commitments are counted.
        new RptSaldoContrato(acesso, sql, "até o exercício " + id_exercicio).emitir(true);
    }

    /** The exercise up to which the commitments are counted; lists the contracts. */
    public void setIdExercicio(int id_exercicio) {
        this.id_exercicio = id_exercicio;
        // Refills the grid with the new exercise.
        pnl.preencherGrid();
    }
}
