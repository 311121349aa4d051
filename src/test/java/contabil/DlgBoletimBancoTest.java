/*
 * Builds a separate órgão 993974 with one bank, one resource, one movement account numbered
 * 55501-7 and a single deposit of 1000 on 5 March 2074. It then opens DlgBoletimBanco with the
 * static exercise and órgão switched to these values and prints the conciliated bulletin. The
 * saved Global values are restored in finally.
 */
package contabil;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.botao;

import java.sql.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;

/** Relatório > Tesouraria > Boletim de bancos. */
class DlgBoletimBancoTest {

    /**
     * Keys chosen for this test's rows. Every órgão-wide delete below is limited to them.
     */
    private static final String ORGAO = "993974";
    private static final int EXERCICIO = 2074;

    /** The conciliated bulletin lists the account by its bank number (the report finds the accounts by C.NUMERO), with the month's deposit. */
    @Test
    void boletimConciliadoMostraAContaPeloNumero() throws Exception {
        // Clears the órgão's rows with the dependent tables first: movements, then accounts, then
        // the órgão. The bank and the resource are removed afterwards by their own keys.
        for (String tabela : new String[]{"CONTABIL_MOVIMENTO_BANCO", "CONTABIL_CONTA", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = '99398'");
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '99398000'");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO BOLETIM')", ORGAO);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES ('99398', 'BANCO BOLETIM')");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('99398000', 'TESOURO BOLETIM', 1)");
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, DIGITO_CONTA, ATIVO, CAIXA, TIPO_CONTA, ID_RECURSO) "
                + "VALUES (993974, ?, '99398', 'MOVIMENTO', '55501', '7', 'S', 'N', 'M', '99398000')", ORGAO);
        // ID_REGBANCO, ID_LANCTO and ID_CONTA all reuse 993974, which ties the deposit to the
        // account inserted above. The date is built from EXERCICIO, so changing that constant
        // moves the data with it.
        executar("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, TRANSF_ANTERIOR, DOCUMENTO, HISTORICO) "
                + "VALUES (993974, ?, ?, ?, 'MBA', 993974, 993974, 'D', 1000, 'N', 'DEP 1', 'DEPOSITO')", EXERCICIO, ORGAO, Date.valueOf(EXERCICIO + "-03-05"));
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            DlgBoletimBanco dlg = new DlgBoletimBanco(BaseDadosTeste.acesso(), "SP");
            // Selects index 2 of the first combo on the content pane. It then unticks every
            // checkbox, so the report runs with all optional checkboxes off.
            achar(dlg.getContentPane(), JComboBox.class).get(0).setSelectedIndex(2);
            achar(dlg.getContentPane(), JCheckBox.class).forEach(c -> c.setSelected(false));
            // The conciliated mode is found by its radio text. If the button is renamed, get()
            // throws NoSuchElementException.
            achar(dlg.getContentPane(), JRadioButton.class).stream().filter(r -> "Boletim conciliado".equals(r.getText())).findFirst().get().setSelected(true);
            botao(dlg, "F7 - Visualizar").doClick();
            String textos = RelatorioAberto.textos(RelatorioAberto.tomar());
            // With a single deposit of 1000 and no other movement, the row holds only 0,00 and
            // 1.000,00 figures. The account line is the bank name, account name, number and digit
            // joined by spaces.
            assertTrue(textos.contains("BANCO BOLETIM MOVIMENTO 55501 7") && textos.contains("|0,00|1.000,00|0,00|1.000,00|"), d.mensagens() + textos);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }
}
