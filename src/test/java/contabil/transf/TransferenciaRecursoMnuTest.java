/*
 * Checks that printing the selected transfer picks only the row of the current órgão and exercício
 * when the same transfer id exists elsewhere. preparar sets the exercício to 2089 and the órgão to
 * TR7, then inserts a bank and, for TR7 and TR8 alike, the same CNPJ and account ids. It then
 * inserts transfer 996631 three times: for TR7 in 2089, for TR8 in 2089 and for TR7 in 2088. The
 * test clicks the menu's print label with a callback returning 996631, takes the report that
 * opened, and looks for each transfer's date in its text.
 */
package contabil.transf;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;

import contabil.Global;

import java.sql.Date;

import javax.swing.JLabel;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;
import testes.Telas;

/** Tesouraria > Transferência de recursos > Imp. Transf. Selecionada. */
class TransferenciaRecursoMnuTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        limpar();
        // The exercício and órgão the report must filter by: 2089 and TR7.
        Global.exercicio = 2089;
        Global.Orgao.id = "TR7";
        Global.gAcesso = acesso;
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, COD_BANCO, NOME) VALUES (996631, '994', 'BANCO QUATRO')");
        // Both órgãos get identical CNPJ and account ids, so only ID_ORGAO tells their rows apart.
        for (String orgao : new String[]{"TR7", "TR8"}) {
            executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", orgao, "PREFEITURA " + orgao);
            executar("INSERT INTO CONTABIL_CONTA_CNPJ (ID_CONTA_CNPJ, ID_ORGAO, CNPJ, NOME) VALUES (996631, ?, '12345678000190', 'FUNDO')", orgao);
            for (int conta : new int[]{996631, 996632}) {
                executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, ID_CONTA_CNPJ, AGENCIA, NUMERO, DIGITO_CONTA) "
                        + "VALUES (?, ?, 996631, 996631, '123', '5678', '9')", conta, orgao);
            }
        }
        // A signature row exists only for TR7 in 2089, the pair being printed.
        executar("INSERT INTO CONTABIL_ASSINATURAS (ID_EXERCICIO, ID_ORGAO) VALUES (2089, 'TR7')");
        // Transfer 996631 of TR7 in 2089 (the selected one), and the same number of TR8 in 2089 and of TR7 in 2088.
        transferencia("TR7", 2089, "2089-03-10");
        transferencia("TR8", 2089, "2089-04-20");
        transferencia("TR7", 2088, "2088-05-30");
    }

    /**
     * Inserts transfer 996631 inside one órgão, from account 996631 to 996632; the exercício and
     * date are given separately, so the 2088 row differs from the selected one in both.
     */
    private static void transferencia(String orgao, int exercicio, String data) throws Exception {
        executar("INSERT INTO CONTABIL_TRANSF_RECURSO (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_DESTINO, "
                + "ID_CONTA_ORIGEM, ID_CONTA_DESTINO, DATA) VALUES (996631, ?, ?, ?, ?, 996631, 996632, ?)", exercicio, orgao, orgao, orgao, Date.valueOf(data));
    }

    @AfterEach
    void limpar() throws Exception {
        // The bank has no ID_ORGAO in its insert, so it is removed by its own id after these
        // tables.
        for (String tabela : new String[]{"CONTABIL_TRANSF_RECURSO", "CONTABIL_ASSINATURAS", "CONTABIL_CONTA", "CONTABIL_CONTA_CNPJ", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO IN ('TR7', 'TR8')");
        }
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = 996631");
    }

    @Test
    void imprimeSoATransferenciaSelecionadaDoOrgaoEExercicio() throws Exception {
        // acao returns 996631, the id the menu gets as the selected transfer.
        TransferenciaRecursoMnu menu = new TransferenciaRecursoMnu(acesso, 1, new TransferenciaRecursoMnu.Callback() {
            public int acao() {
                return 996631;
            }
        });
        JasperPrint impressao;
        // Dialogos records the messages shown while it is open, so if no report opened the
        // assertion prints them instead.
        try (Dialogos dialogos = new Dialogos()) {
            Telas.clicar(Telas.achar(menu, JLabel.class).stream().filter(l -> "Imp. Transf. Selecionada".equals(l.getText())).findFirst().get());
            impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, dialogos.mensagens().toString());
        }
        // Dates show in the report's text between pipes as dd/MM/yyyy: 10/03/2089 is TR7's 2089
        // transfer, 20/04/2089 is TR8's and 30/05/2088 is TR7's of 2088.
        String textos = RelatorioAberto.textos(impressao);
        assertTrue(textos.contains("|10/03/2089|"), textos);
        assertFalse(textos.contains("|20/04/2089|"), textos);
        assertFalse(textos.contains("|30/05/2088|"), textos);
    }
}
