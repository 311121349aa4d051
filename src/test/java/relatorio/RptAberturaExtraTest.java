/*
 * Seeds four nested plan accounts and one extra-budget ficha on the deepest account for 1913, then
 * builds the bean list of RptAberturaExtra. It fills the aberturaextra report from that list with
 * a title parameter and checks the printed texts. Globals are restored in finally, while the
 * seeded rows are cleared only before the run.
 */
package relatorio;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.RelatorioAberto.textos;

import componente.Acesso;

import contabil.Global;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

class RptAberturaExtraTest {

    @Test
    void fichaExtraEContasAcimaChegamAoRelatorioDeBeans() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_EXERCICIO = 1913 AND ID_ORGAO = '991301'");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO BETWEEN 991301 AND 991304");
        // Each row is key, parent key, plan code and name; the null parent makes 2 the top of the
        // chain 2, 21, 218, 218810101.
        String[][] contas = {{"991301", null, "2", "PASSIVO DO TESTE"}, {"991302", "991301", "21", "CIRCULANTE DO TESTE"},
            {"991303", "991302", "218", "CONSIGNACOES DO TESTE"}, {"991304", "991303", "218810101", "INSS DO TESTE"}};
        for (String[] c : contas) {
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PARENTE, ID_PLANO, NOME) VALUES (?, ?, ?, ?)",
                    Integer.valueOf(c[0]), c[1] == null ? null : Integer.valueOf(c[1]), c[2], c[3]);
        }
        // The ficha points only at the leaf account 991304, yet the report must still show the
        // accounts above it.
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_REGPLANO, VL_ANTERIOR) "
                + "VALUES (?, ?, ?, ?, ?, ?)", 1913, "991301", 12, "C", 991304, 250);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 1913;
        Global.Orgao.id = "991301";
        try {
            RptAberturaExtra rpt = new RptAberturaExtra(acesso, true);
            Map parametros = new HashMap();
            parametros.put("titulo", "ABERTURA DO EXERCICIO");
            // Filled straight from the bean collection with the compiled report taken from the
            // classpath.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/aberturaextra.jasper"),
                    parametros, new JRBeanCollectionDataSource(rpt.getRelatorio()));

            String textos = textos(impressao);
            // The leaf's code and name appear as separate texts, while each ancestor appears as
            // code plus name, for example 2 PASSIVO DO TESTE.
            assertTrue(textos.contains("|218810101|"), textos);
            assertTrue(textos.contains("|INSS DO TESTE|"), textos);
            assertTrue(textos.contains("|2 PASSIVO DO TESTE|"), textos);
            assertTrue(textos.contains("|21 CIRCULANTE DO TESTE|"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
