/*
 * Creates plan account 934100000 of exercise 2084 under REG and switches the global órgão and
 * exercise to C4TEST and 2084. It adds one row to the dialog's table by hand and clicks Importar
 * twice. Both tables must then hold a single debit row of 100.00, so the second import of the same
 * data adds no rows. preparar saves the globals before calling limpar, and limpar, also the
 * @AfterEach method, puts them back and deletes the rows of both tables and the account.
 */
package contabil.consolidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Importar abertura do Syriria: each loaded row opens the exercise with its value, once however often it is imported. */
class DlgImportarSyririaTest {

    private static final String ORGAO = "C4TEST";
    private static final int EXERCICIO = 2084;
    private static final int REG = -20840001;
    private final Acesso acesso = BaseDadosTeste.acesso();
    private String orgao;
    private int exercicio;

    @BeforeEach
    void preparar() throws Exception {
        // limpar assigns these fields back to Global, so they are filled first; otherwise Global
        // would be set to null and 0.
        orgao = Global.Orgao.id;
        exercicio = Global.exercicio;
        limpar();
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NIVEL, NATUREZA, NOME, ID_EXERCICIO) VALUES (?, '934100000', 6, 'D', 'CONTA DO TESTE', ?)", REG, EXERCICIO);
        Global.Orgao.id = ORGAO;
        Global.exercicio = EXERCICIO;
    }

    @AfterEach
    void limpar() throws Exception {
        Global.Orgao.id = orgao;
        Global.exercicio = exercicio;
        executar("DELETE FROM CONTABIL_ABERTURA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ABERTURA_SYRIRIA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", REG);
    }

    @Test
    void aberturaLevaOValorDaLinhaUmaVezSo() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            DlgImportarSyriria dlg = new DlgImportarSyriria(acesso);
            // March chosen without reading a file: the rows below stand for the ones read.
            for (JComboBox<?> c : achar(dlg.getContentPane(), JComboBox.class)) {
                // The month combo is recognised by its 13 items and by item 3 naming month 3; its
                // action listeners are removed first so setSelectedIndex triggers none of them.
                if (c.getItemCount() == 13 && Util.getNomeMes(3).equals(c.getItemAt(3))) {
                    for (ActionListener l : c.getActionListeners()) {
                        c.removeActionListener(l);
                    }
                    c.setSelectedIndex(3);
                }
            }
            EddyTableModel mdl = (EddyTableModel) achar(dlg.getContentPane(), JTable.class).get(0).getModel();
            // Cells in order: plan code, an empty column 1, the name, the value "100,00" in
            // Brazilian format, and espécie D.
            EddyTableModel.Row r = mdl.addRow();
            r.setCellData(0, "934100000");
            r.setCellData(1, "");
            r.setCellData(2, "Conta do teste");
            r.setCellData(3, "100,00");
            r.setCellData(4, "D");
            botao(dlg, "Importar").doClick();
            // A second click on the same row; both clicks must report completion.
            botao(dlg, "Importar").doClick();
            assertEquals(List.of("Importação concluída!", "Importação concluída!"), dialogos.mensagens());
            dlg.dispose();
        }
        List<String> linhas = new ArrayList<>();
        // UNION ALL tags each row by source, S for CONTABIL_ABERTURA_SYRIRIA and A for the
        // abertura on REG, and keeps duplicates, so a doubled import would show as extra rows.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT 'S', ESPECIE, VALOR FROM CONTABIL_ABERTURA_SYRIRIA WHERE ID_ORGAO = ? UNION ALL SELECT 'A', ESPECIE, VALOR FROM CONTABIL_ABERTURA WHERE ID_ORGAO = ? AND ID_REGPLANO = ?")) {
            ps.setString(1, ORGAO);
            ps.setString(2, ORGAO);
            ps.setInt(3, REG);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                linhas.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getBigDecimal(3));
            }
        }
        // One row per table, both with espécie D and the row's 100.00.
        assertEquals(List.of("S|D|100.00", "A|D|100.00"), linhas);
    }
}
