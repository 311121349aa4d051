/*
 * Checks that DlgImportarSubEmpenho.importar leaves no SEO sub-empenho of the seeded empenho when
 * it throws and its transaction is rolled back. preparar inserts a parent EMO row for empenho n.
 * The test builds a Despesa of two EmpenhoXml rows, puts it in the dialog's despesa field by
 * reflection, expects SQLException from importar, and counts what remains. limpar removes
 * retenções and liquidações under any ID_REGEMPENHO of empenho n before the empenho rows
 * themselves.
 */
package contabil.empenho.importar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import contabil.Global;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** An import that fails on one of its rows leaves none of its sub-empenhos behind. */
class DlgImportarSubEmpenhoTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * For a non-negative nanoTime, n lies in 100000..899999; -n is the parent's ID_REGEMPENHO.
     */
    private final int n = 100000 + (int) (System.nanoTime() % 800000);

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2024;
        Global.Orgao.id = "T5";
        Global.Usuario.login = "TESTE";
        Global.Competencia.ano = 2024;
        Global.Competencia.mes = 4;
        Global.gAcesso = acesso;
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, DATA, VALOR, VL_ORIGINAL)"
                + " VALUES (?, ?, 0, 'EMO', 2024, 'T5', ?, ?, ?, 1000, 1000)", -n, n, n, n, java.sql.Date.valueOf("2024-04-01"));
    }

    @AfterEach
    void limpar() throws Exception {
        // Dependent rows are deleted first, while their empenho rows still exist for the subquery
        // to find.
        executar("DELETE FROM CONTABIL_RETENCAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_ORGAO = 'T5')", n);
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO IN (SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_ORGAO = 'T5')", n);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_ORGAO = 'T5'", n);
    }

    /**
     * Builds one import row of 100 for empenho n. A null cei leaves the retenção list empty; any
     * other value adds one type E retenção of 10 on ficha n carrying that CEI.
     */
    private EmpenhoXml empenho(String cei) {
        EmpenhoXml e = new EmpenhoXml();
        e.setTipo_despesa("EMO");
        e.setId_empenho(n);
        e.setId_exercicio(2024);
        e.setValor(100);
        e.setData(java.sql.Date.valueOf("2024-04-10"));
        e.setVencimento(java.sql.Date.valueOf("2024-04-30"));
        e.setData_nota(java.sql.Date.valueOf("2024-04-10"));
        e.setDocumento("NF 1");
        e.setHistorico("FOLHA");
        List<Retencao> retencoes = new ArrayList<>();
        if (cei != null) {
            Retencao r = new Retencao();
            r.setTipo("E");
            r.setFicha(n);
            r.setValorRetencao(10);
            r.setData_vencimento(java.sql.Date.valueOf("2024-04-30"));
            r.setCei(cei);
            retencoes.add(r);
        }
        e.setRetencao(retencoes);
        return e;
    }

    @Test
    void falhaNumaLinhaNaoDeixaSubempenhos() throws Exception {
        DlgImportarSubEmpenho dlg = new DlgImportarSubEmpenho(acesso);
        Despesa despesa = new Despesa();
        // The second row's CEI does not fit the numeric column, so its retention is refused.
        despesa.setEmpenhoXml(new ArrayList<>(List.of(empenho(null), empenho("12.345.67890/12"))));
        // The rows reach the dialog through its despesa field, written here by reflection.
        Field f = DlgImportarSubEmpenho.class.getDeclaredField("despesa");
        f.setAccessible(true);
        f.set(dlg, despesa);
        // As the Importar button does: one transaction, rolled back when the import throws.
        EddyConnection c = acesso.novaTransacao();
        try {
            // Fails the test if importar returns normally, so the rollback below is reached only
            // after it threw.
            assertThrows(SQLException.class, () -> dlg.importar(c));
            c.rollback();
        } finally {
            c.close();
        }
        // Counts the SEO rows of empenho n left after the rollback. Zero means the first row's
        // sub-empenho went too, not only the failing one.
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT COUNT(*) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_ORGAO = 'T5' AND TIPO_DESPESA = 'SEO'")) {
            ps.setInt(1, n);
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }
}
