/*
 * Seeds a revenue ficha for órgão TB6 with ENSINO 25 and one REO entry of 1000 dated in month 3.
 * It points the Global exercise, órgão, competência 2086/03, access and login at that data. The
 * private calcularDescendio(5, 3, "EDUCAÇÃO") is then called by reflection on the bank transfer
 * form. The value it leaves in txtValor must be 1000 × 25 / 100 = 250.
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

/** Movimento > Transferência bancária: the value proposed for an education transfer. */
class TransferenciaBancariaCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        // Cleaning first means a run that stopped halfway does not leave ids 996621 taken.
        limpar();
        Global.exercicio = 2086;
        Global.Orgao.id = "TB6";
        Global.Competencia.ano = 2086;
        Global.Competencia.mes = 3;
        Global.gAcesso = acesso;
        Global.Usuario.login = "TESTE";
        // Only the fields the calculation reads are filled: órgão, exercise and the 25 in ENSINO.
        executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ENSINO) VALUES (996621, 2086, 'TB6', 25)");
        // The one entry of 1000 falls on the fifth day of the competência month.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, DATA, VALOR) "
                + "VALUES ('REO', 996621, 996621, 2086, 'TB6', DATE '2086-03-05', 1000)");
    }

    @AfterEach
    void limpar() throws Exception {
        // The entry goes before the ficha because it refers to it by ID_FICHA.
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE TIPO = 'REO' AND ID_LANCTO = 996621");
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = 'TB6'");
    }

    @Test
    void educacaoPropoeAReceitaDoDecendioVezesOPercentual() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            TransferenciaBancariaCad cad = new TransferenciaBancariaCad(acesso, null);
            Method calcular = TransferenciaBancariaCad.class.getDeclaredMethod("calcularDescendio", int.class, int.class, String.class);
            calcular.setAccessible(true);
            calcular.invoke(cad, 5, 3, "EDUCAÇÃO");
            Field valor = TransferenciaBancariaCad.class.getDeclaredField("txtValor");
            valor.setAccessible(true);
            // txtValor holds the proposal, and the 0.001 tolerance absorbs floating-point error.
            assertEquals(250.0, ((EddyNumericField) valor.get(cad)).getDoubleValue(), 0.001);
        }
    }
}
