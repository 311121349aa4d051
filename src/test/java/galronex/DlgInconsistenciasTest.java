/*
 * Builds two inconsistencies by hand: a plan mapping that saving should insert, and a SUPERAVIT
 * one on CONTABIL_ORGAO. It opens the dialog with both, picks an option in the second combo box
 * and clicks Salvar twice. A single mapping row for 2057 afterwards shows that the second save did
 * not insert the mapping again.
 */
package galronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import galronex.classes.ChavePrimaria;
import galronex.classes.Inconsistencia;

import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Matriz de saldo contábil > Inconsistências: saving again after a failed panel does not repeat earlier inserts. */
class DlgInconsistenciasTest {

    private static final int ANO = 2057;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA WHERE ID_EXERCICIO = ?", ANO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", ANO);
    }

    @Test
    void segundoSalvarNaoDuplicaDePara() throws Exception {
        // The plan account the mapping names by its ID_PLANO, in the year the dialog will work on.
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO, SUPERAVIT) VALUES (990857, '111110199', 'CAIXA', 6, ?, 'F')", ANO);
        Inconsistencia dePara = new Inconsistencia();
        dePara.setTipo("PLANO_CONTA_DALLELIX_SYRIRIA");
        dePara.setTabela("CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA");
        dePara.getChaves().add(new ChavePrimaria("id_plano_syriria", "111110199"));
        dePara.getChaves().add(new ChavePrimaria("id_plano_dallelix", "111110100"));
        Inconsistencia falha = new Inconsistencia();
        falha.setTipo("SUPERAVIT");
        falha.setTabela("CONTABIL_ORGAO");
        falha.getChaves().add(new ChavePrimaria("ID_ORGAO", "'990857'"));
        int exercicio = Global.exercicio;
        // Set before the dialog is built and put back in finally, since Global.exercicio is shared
        // by every test.
        Global.exercicio = ANO;
        try (Dialogos d = new Dialogos()) {
            DlgInconsistencias dlg = new DlgInconsistencias(acesso, Arrays.asList(dePara, falha));
            // Gives the second combo box its first option so that panel has a choice to save.
            Telas.achar(dlg.getContentPane(), JComboBox.class).get(1).setSelectedIndex(0);
            Telas.botao(dlg.getContentPane(), "Salvar").doClick();
            // The repeated click whose effect the count below measures.
            Telas.botao(dlg.getContentPane(), "Salvar").doClick();
            dlg.dispose();
        } finally {
            Global.exercicio = exercicio;
        }
        assertEquals(1, acesso.getPrimeiroValorInt(acesso.getEddyConexao(),
                "SELECT COUNT(*) FROM CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA WHERE ID_EXERCICIO = " + ANO));
    }
}
