/*
 * Seeds a revenue ficha with ENSINO 25 and one REO entry of 1000 dated within month 3 for órgão
 * TA6. It sets the Global exercise, órgão, competência 2086/03, access and login. It then calls
 * the private calcularDescendio(5, 3, "EDUCAÇÃO") by reflection and reads txtValor. The expected
 * 250 is 1000 × 25 / 100.
 */
package contabil.transf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyNumericField;

import contabil.Global;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Autorização de transferência: the value proposed for an education transfer. */
class TransferenciaAutorizaCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        // Removing leftovers first keeps the fixed ids 996631 free for the inserts.
        limpar();
        Global.exercicio = 2086;
        Global.Orgao.id = "TA6";
        // The competência year and month match the entry's year and month.
        Global.Competencia.ano = 2086;
        Global.Competencia.mes = 3;
        Global.gAcesso = acesso;
        Global.Usuario.login = "TESTE";
        // The ficha has no revenue account, only the órgão, exercise and the 25 in ENSINO.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ENSINO) VALUES (996631, 2086, 'TA6', 25)");
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, DATA, VALOR) "
                + "VALUES ('REO', 996631, 996631, 2086, 'TA6', DATE '2086-03-05', 1000)");
    }

    @AfterEach
    void limpar() throws Exception {
        // The entry is deleted before the ficha it references.
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE TIPO = 'REO' AND ID_LANCTO = 996631");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = 'TA6'");
    }

    @Test
    void educacaoPropoeAReceitaDoDecendioVezesOPercentual() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            TransferenciaAutorizaCad cad = new TransferenciaAutorizaCad(acesso, null);
            Method calcular = TransferenciaAutorizaCad.class.getDeclaredMethod("calcularDescendio", int.class, int.class, String.class);
            calcular.setAccessible(true);
            calcular.invoke(cad, 5, 3, "EDUCAÇÃO");
            Field valor = TransferenciaAutorizaCad.class.getDeclaredField("txtValor");
            valor.setAccessible(true);
            // The proposed value is read back as a double and compared to 250 with a 0.001
            // tolerance.
            assertEquals(250.0, ((EddyNumericField) valor.get(cad)).getDoubleValue(), 0.001);
        }
    }
}
