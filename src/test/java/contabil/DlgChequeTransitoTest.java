/*
 * Seeds órgão 993973 with two active movement accounts, each with a 300 payment movement and a
 * matching cheque dated 25 March 2073. It opens DlgChequeTransito without choosing an account and
 * checks that the report lists both cheques. The static exercise and órgão are switched for the
 * dialog and restored in finally.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import java.sql.Date;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Tesouraria > Cheques em trânsito. */
class DlgChequeTransitoTest {

    private static final String ORGAO = "993973";
    private static final int EXERCICIO = 2073;

    /** Opened and printed as it comes, the report covers every active account of the body ("Todas as contas"), not only the first. */
    @Test
    void abertoSemEscolhaListaOsChequesDeTodasAsContas() throws Exception {
        // Deletes by órgão, removing cheques and movements before the accounts and the órgão they
        // refer to.
        for (String tabela : new String[]{"CONTABIL_CHEQUE", "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_CONTA", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = '99397'");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO CHEQUES')", ORGAO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES ('99397', 'BANCO CHEQUES')");
        Date dia = Date.valueOf(EXERCICIO + "-03-25");
        // Runs two passes, for 993971 and 993972. The same id serves as account id, account
        // number, movement id and cheque id, and "C" + id (C993971, C993972) links the movement's
        // DOCUMENTO to the cheque's NUMERO.
        for (int conta = 993971; conta <= 993972; conta++) {
            executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, ATIVO, CAIXA) VALUES (?, ?, '99397', 'MOVIMENTO', ?, 'S', 'N')",
                    conta, ORGAO, String.valueOf(conta));
            executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, DATA, TIPO, ESPECIE, VALOR, DOCUMENTO, HISTORICO) "
                    + "VALUES (?, ?, ?, ?, ?, 'PGO', 'R', 300, ?, 'PAGTO')", conta, conta, ORGAO, EXERCICIO, dia, "C" + conta);
            executar("INSERT INTO CONTABIL_CHEQUE (ID_CHEQUE, ID_CONTA, ID_ORGAO, NUMERO, DATA, VALOR, VL_RETENCAO) VALUES (?, ?, ?, ?, ?, 300, 0)",
                    conta, conta, ORGAO, "C" + conta, dia);
        }
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            DlgChequeTransito dlg = new DlgChequeTransito(BaseDadosTeste.acesso());
            // Only the combo with exactly 12 entries is touched, and it is set to index 2. The
            // account selection is left as the dialog opens it.
            achar(dlg.getContentPane(), JComboBox.class).stream().filter(c -> c.getItemCount() == 12).findFirst().get().setSelectedIndex(2);
            botao(dlg, "F7 - Visualizar").doClick();
            // An empty message list shows that the dialog raised no warning or error before
            // producing the report.
            assertEquals(List.of(), d.mensagens());
            String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
            // Both documents must appear. Finding only C993971 would mean the report was limited
            // to the first account.
            assertTrue(textos.contains("DOCUMENTO:C993971 PAGTO") && textos.contains("DOCUMENTO:C993972 PAGTO"), textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
