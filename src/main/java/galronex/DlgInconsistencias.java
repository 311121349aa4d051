/*
 * Stacks one PanelInconsistencia per inconsistency in a scrolling column, in a non-modal dialog
 * with no owner frame. Salvar asks each panel for an INSERT (for the three De/Para tables) or an
 * UPDATE statement and runs it through acesso.executarSQLbd. sqlGravado keeps the last statement
 * run per panel, so saving again after a failure skips panels whose text is unchanged.
 */
package galronex;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import galronex.classes.Inconsistencia;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the inconsistencies that stopped the matrix, one PanelInconsistencia each, and saves what
 * the user filled in: the De/Para ones are inserted into their table, the others update the column
 * of their row.
 */
public class DlgInconsistencias extends HotkeyDialog {

    private final Acesso acesso;
    private final List<PanelInconsistencia> paineis = new ArrayList<>();
    /**
     * Last statement run successfully for each panel, compared in eventoF6 to avoid running the
     * same text twice.
     */
    private final Map<PanelInconsistencia, String> sqlGravado = new HashMap<>();

    public DlgInconsistencias(Acesso acesso, List<Inconsistencia> inconsistencias) {
        // A null owner with false modality, so the main window stays usable while this dialog is
        // open.
        super((java.awt.Frame) null, false);
        this.acesso = acesso;
        setTitle("Inconsistências da matriz de saldos contábeis");
        JPanel lista = new JPanel();
        lista.setLayout(new BoxLayout(lista, BoxLayout.Y_AXIS));
        for (Inconsistencia i : inconsistencias) {
            PanelInconsistencia p = new PanelInconsistencia(i, acesso);
            paineis.add(p);
            lista.add(p);
        }
        JButton btnSalvar = new JButton("Salvar");
        JButton btnFechar = new JButton("Fechar");
        btnSalvar.addActionListener((ActionEvent e) -> eventoF6());
        btnFechar.addActionListener((ActionEvent e) -> eventoF12());
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(btnSalvar);
        botoes.add(btnFechar);
        getContentPane().add(new JLabel(" Informe os dados que faltam e salve; depois gere a matriz novamente."), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(lista), BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        setSize(720, 520);
        centralizar();
    }

    /**
     * Only these three exact names get INSERT; any other table gets UPDATE.
     */
    private static boolean isDePara(String tabela) {
        return tabela.equals("CONTABIL_DESPESA_SYRIRIA_DALLELIX") || tabela.equals("CONTABIL_RECEITA_SYRIRIA_DALLELIX")
                || tabela.equals("CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA");
    }

    /** Saves every panel that was filled in. */
    @Override
    protected void eventoF6() {
        int gravados = 0;
        for (PanelInconsistencia p : paineis) {
            String sql = p.retornaSql(isDePara(p.getTabela()) ? "INSERT" : "UPDATE");
            // A null or empty statement means the panel wasn't filled in, so it is neither run nor
            // counted.
            if (sql != null && !sql.isEmpty()) {
                if (!sql.equals(sqlGravado.get(p))) {
                    // The first failure returns at once and keeps the dialog open; statements
                    // already run stay recorded.
                    if (!acesso.executarSQLbd(sql)) {
                        return;
                    }
                    sqlGravado.put(p, sql);
                }
                // Panels skipped because they were saved in an earlier attempt are still counted.
                gravados++;
            }
        }
        Util.mensagemInformacao(gravados + " registro(s) gravado(s).");
        dispose();
    }

    @Override
    protected void eventoF12() {
        dispose();
    }
}
