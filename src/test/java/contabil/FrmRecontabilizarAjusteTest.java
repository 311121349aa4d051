package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Ajuste Recontabilização: the 2015 event items on accounts that are not of level 6 get the accounts of the year's plan. */
class FrmRecontabilizarAjusteTest {

    /**
     * An exercise no real data uses, so cleaning by it touches only this test's rows.
     */
    private static final int EXERCICIO = 2915;

    /** The accounts' codes are not numbers, which screens that compare ID_PLANO with a number refuse: none stays behind. */
    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = 9915001");
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = 9915001");
        // 9915001 to 9915004 are the old accounts and 9915011 to 9915014 the new ones.
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO BETWEEN 9915001 AND 9915014");
        executar("DELETE FROM CONTABIL_PLANO_CONTA_ANTERIOR WHERE ID_EXERCICIO = ?", EXERCICIO);
    }

    @Test
    void cadaItemDoEventoRecebeAsContasMapeadasDoSeuProprioPar() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Also run first, so rows left by an interrupted run do not break the inserts.
        limpar();
        for (int i = 1; i <= 4; i++) {
            // the old account, of level 5, and the account of the year's plan that it maps to
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL) VALUES (?, ?, 2015, 5)", 9915000 + i, "T991500" + i);
            // This is the account of the year's plan, of level 6: for i = 1 the reg is 9915011 and
            // the code N9915001.
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL) VALUES (?, ?, ?, 6)", 9915010 + i, "N991500" + i, EXERCICIO);
            // Maps the old code T991500i to the new reg 9915010 + i, for example T9915001 to
            // 9915011.
            executar("INSERT INTO CONTABIL_PLANO_CONTA_ANTERIOR (ID_EXERCICIO, ID_PLANO, ID_REGPLANO) VALUES (?, ?, ?)", EXERCICIO, "T991500" + i, 9915010 + i);
        }
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO) VALUES (9915001, 'TAJ', 2015)");
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (9915001, 9915001, 'TAJ', 9915001, 9915002)");
        // The two items use distinct pairs, 1/2 and 3/4, so an item given another item's accounts
        // is caught.
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (9915002, 9915001, 'TAJ', 9915003, 9915004)");
        int exercicio = Global.exercicio;
        Global.exercicio = EXERCICIO;
        try (Dialogos d = new Dialogos()) {
            FrmRecontabilizarAjuste tela = new FrmRecontabilizarAjuste(acesso);
            Telas.achar(tela, JCheckBox.class).stream().filter(c -> c.getText().equals("Ajustar nível Eventos")).findFirst().get().setSelected(true);
            JButton ajustar = Telas.botao(tela, "F6 - Ajustar");
            ajustar.doClick();
            assertEquals(List.of("Atualizado com sucesso!"), d.aguardar(1, 30000));
            // the message is answered on the next turn; the run ends when the button is enabled again
            for (int i = 0; i < 250 && !ajustar.isEnabled(); i++) {
                Thread.sleep(20);
            }
            tela.dispose();
        } finally {
            Global.exercicio = exercicio;
        }
        List<String> itens = new ArrayList<>();
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT ID_DEBITO, ID_CREDITO FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = 9915001 ORDER BY ID_ITEM")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                itens.add(rs.getInt(1) + "/" + rs.getInt(2));
            }
        }
        // 9915001/9915002 became 9915011/9915012, and 9915003/9915004 became 9915013/9915014.
        assertEquals(List.of("9915011/9915012", "9915013/9915014"), itens);
    }
}
