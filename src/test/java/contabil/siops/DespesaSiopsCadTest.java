package contabil.siops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.CampoValor;

import contabil.Global;

import java.lang.reflect.Field;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Cadastros > SIOPS > Despesas: editing a record. */
class DespesaSiopsCadTest {

    @AfterEach
    void limpar() throws Exception {
        // SIOPS rows are deleted before the órgãos they name.
        executar("DELETE FROM CONTABIL_DESPESA_SIOPS WHERE ID_ORGAO IN ('SS5001', 'SS5002')");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO IN ('SS5001', 'SS5002')");
    }

    /**
     * Reads a private field of DespesaSiopsCad by name, so renaming the field throws
     * NoSuchFieldException here.
     */
    private static Object campo(Object o, String nome) throws Exception {
        Field f = DespesaSiopsCad.class.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A code kept under two órgãos opens with the órgão and flags of the record chosen, not of the session's órgão. */
    @Test
    void codigoEmDoisOrgaosAbreComOrgaoEFlagsDoRegistro() throws Exception {
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('SS5001', 'PREFEITURA SS5')");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('SS5002', 'FUNDO SAUDE SS5')");
        String insert = "INSERT INTO CONTABIL_DESPESA_SIOPS (ID_DESPESA_SIOPS, ID_ORGAO, ID_EXERCICIO, NOME, CALCULAR_ORCADA) VALUES ('3390300000', ?, 2061, 'MATERIAL', ?)";
        // The same code is kept under both órgãos with opposite CALCULAR_ORCADA, so the checkbox
        // shows which record was loaded.
        executar(insert, "SS5001", "N");
        executar(insert, "SS5002", "S");
        // These globals are saved and restored in finally, so later tests see the values they had
        // before.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        String login = Global.Usuario.login;
        Global.exercicio = 2061;
        // The session órgão is SS5001, while the record opened below is SS5002.
        Global.Orgao.id = "SS5001";
        Global.Usuario.login = "SUPERVISOR";
        try (Dialogos d = new Dialogos()) {
            // The key is code, órgão, exercício.
            DespesaSiopsCad cad = new DespesaSiopsCad(BaseDadosTeste.acesso(), new String[]{"3390300000", "SS5002", "2061"});
            assertEquals("SS5002", ((CampoValor) ((JComboBox) campo(cad, "cbOrgao")).getSelectedItem()).getValor());
            // A checked box means SS5002's 'S' was loaded, not SS5001's 'N'.
            assertTrue(((JCheckBox) campo(cad, "chkOrcada")).isSelected());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.Usuario.login = login;
        }
    }
}
