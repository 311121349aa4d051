/*
 * Seeds convention 00012073 of órgão 997301 with two receita entries that are identical except for
 * ID_LANCTO. It prints DlgPrestacaoConvenio for March 2073 and counts how often their history
 * appears. Global.exercicio, Global.Orgao.id and Global.gAcesso are all swapped for the dialog and
 * restored in finally.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import componente.Acesso;
import componente.EddyFormattedTextField;

import java.sql.Date;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Prestação de contas de convênios. */
class DlgPrestacaoConvenioTest {

    /** Two receipts of a convention alike in date, history, ficha and amount are both listed. */
    @Test
    void listaAsDuasReceitasIguaisDoConvenio() throws Exception {
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = '997301'");
        executar("DELETE FROM CONTABIL_CONVENIO WHERE ID_ORGAO = '997301'");
        executar("INSERT INTO CONTABIL_CONVENIO (ID_CONVENIO, ID_ORGAO, ID_EXERCICIO, CONVENENTE, FINALIDADE, TIPO_FORNECEDOR, VALOR_CONVENENTE, VALOR_CONTRA) "
                + "VALUES ('00012073', '997301', 2073, 'ESTADO', 'MERENDA', 'C', 1000, 0)");
        // One statement serves both receipts; only the lançamento id differs, 997301 and 997302.
        // Date, history and value are equal, so rows merged on those columns would show up as one.
        String receita = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_CONVENIO, DATA, HISTORICO, VALOR) "
                + "VALUES ('REO', ?, '997301', 2073, '00012073', ?, 'REPASSE DA MERENDA', 250)";
        executar(receita, 997301, Date.valueOf("2073-03-10"));
        executar(receita, 997302, Date.valueOf("2073-03-10"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Acesso gAcesso = Global.gAcesso;
        Global.exercicio = 2073;
        Global.Orgao.id = "997301";
        // Global.gAcesso is pointed at the test database too. It was saved first so the finally
        // block can put it back.
        Global.gAcesso = BaseDadosTeste.acesso();
        try (Dialogos d = new Dialogos()) {
            DlgPrestacaoConvenio dlg = new DlgPrestacaoConvenio(BaseDadosTeste.acesso());
            List<EddyFormattedTextField> datas = achar(dlg, EddyFormattedTextField.class);
            // The first two formatted fields take the start and end of the period, and this range
            // covers both 10 March entries.
            datas.get(0).setText("01/03/2073");
            datas.get(1).setText("31/03/2073");
            botao(dlg, "F7 - Visualizar").doClick();
            JasperPrint impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, d.mensagens().toString());
            String textos = RelatorioAberto.textos(impressao);
            // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one
            // equals the number of matches even when a match ends the text. Two entries give 3
            // pieces.
            assertEquals(2, textos.split("\\|REPASSE DA MERENDA\\|", -1).length - 1, textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            Global.gAcesso = gAcesso;
        }
    }
}
