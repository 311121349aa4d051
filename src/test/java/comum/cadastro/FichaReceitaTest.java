/*
 * Builds a revenue ficha through the FichaReceita form, records a revenue entry on it and checks
 * the diary row that ContabilizacaoNucleo2022.recontabilizar writes. First it inserts a
 * three-level revenue tree, two plan accounts, an REO event with one debit/credit item and two
 * resources, under negative keys, exercise 1957 and orgao FRCTST, and points the static Global
 * fields at them. The form saves without the test's transaction, so limpar deletes every table
 * touched; the posting runs in a transaction that is rolled back.
 */
package comum.cadastro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;
import static testes.Telas.clicar;
import static testes.Telas.selecionar;

import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.EddyConnection;

import contabil.ContabilizacaoNucleo2022;
import contabil.Global;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** A revenue ficha made by Cadastro > Orçamento > Ficha de receita is posted by Refazer contabilização (REDUTOR written by the form). */
class FichaReceitaTest {

    private static final String ORGAO = "FRCTST";
    private static final int EX = 1957;
    private final Acesso acesso = BaseDadosTeste.acesso();
    /**
     * Negative base key between -2,000,000 and -2,999,999; id - 1 and id - 2 key the second and
     * third rows.
     */
    private final int id = -2000000 - (int) (System.nanoTime() % 1000000);

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO IN ('FRC00000', 'FRC110001')");
        executar("DELETE FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ?", EX);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", EX);
        executar("DELETE FROM CONTABIL_EVENTO WHERE ID_EXERCICIO = ?", EX);
        executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO = ?", id);
        executar("DELETE FROM CONTABIL_LANCTO_RECEITA WHERE ID_ORGAO = ?", ORGAO);
    }

    @Test
    void fichaFeitaPelaTelaELancadaNaRecontabilizacao() throws Exception {
        Global.gAcesso = acesso;
        Global.exercicio = EX;
        Global.Orgao.id = ORGAO;
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('FRC00000', 'TESOURO', 0)");
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('FRC110001', 'PROPRIOS', 2)");
        // i = 0 gives plan account 411210100 and revenue 11125000 at level 4 with no parent; i = 1
        // gives 411210101 and 11125001 at level 5 under the first.
        for (int i = 0; i < 2; i++) {
            executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, ?, 7, 'CONTA')", id - i, "41121010" + i, EX);
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_EXERCICIO, NIVEL, ID_PARENTE) VALUES (?, ?, ?, ?, ?)", id - i, "1112500" + i, EX, 4 + i,
                    i == 0 ? null : id);
        }
        // The level-6 IPTU revenue, child of id - 1 and linked to plan account id, is the one
        // chosen on the form.
        executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_EXERCICIO, NIVEL, ID_PARENTE, ID_REGPLANO, NOME) VALUES (?, '11125011', ?, 6, ?, ?, 'IPTU')",
                id - 2, EX, id - 1, id);
        executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ESTORNO) VALUES (?, 'REO', ?, ?, 'N')", id, EX, id);
        // The event debits account id - 1 and credits account id, which is what the diary row must
        // show.
        executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'REO', ?, ?)", id, id, id - 1, id);
        try (Dialogos dialogos = new Dialogos()) {
            FichaReceita tela = new FichaReceita(null, acesso, ORGAO, EX, "1", true, (byte) 3, "TESTE");
            clicar(tela.lblIncluir);
            CadastroPadrao cad = achar(tela, CadastroPadrao.class).get(0);
            campo(cad, "ID_FICHA").setText("1");
            // The revenue is picked by its key as text, the resource and aplicação by their codes.
            selecionar(cad, "ID_REGRECEITA", String.valueOf(id - 2));
            selecionar(cad, "ID_RECURSO", "FRC00000");
            selecionar(cad, "ID_APLICACAO", "FRC110001");
            cad.btnSalvar.doClick();
            // Saving must raise no dialog at all.
            assertEquals(List.of(), dialogos.mensagens());
        }
        // A revenue entry of 150 on ficha 1, the ficha the form created, dated 03-05 of the
        // exercise.
        executar("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, DATA, VALOR, ID_CONTA) VALUES ('REO', 1, ?, ?, 1, ?, 150, 1)",
                ORGAO, EX, Date.valueOf(EX + "-03-05"));
        EddyConnection c = acesso.novaTransacao();
        try {
            ContabilizacaoNucleo2022 nucleo = new ContabilizacaoNucleo2022(EX, ORGAO, true, false, true, null);
            nucleo.setAcesso(acesso);
            nucleo.setRetornoAgendador(new StringBuilder());
            assertTrue(nucleo.recontabilizar(c, 3));
            try (PreparedStatement ps = c.prepareStatement("SELECT ID_DEVEDORA, ID_CREDORA, VALOR, ID_APLICACAO FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?")) {
                ps.setString(1, ORGAO);
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next());
                // Only the first diary row of the orgao is checked: debit id - 1, credit id, the
                // value with two decimals, and the aplicação FRC110001 chosen on the form rather
                // than the resource FRC00000.
                assertEquals((id - 1) + "|" + id + "|150.00|FRC110001", rs.getInt(1) + "|" + rs.getInt(2) + "|" + rs.getString(3) + "|" + rs.getString(4));
            }
        } finally {
            // Rolling back discards the diary rows the posting wrote.
            c.rollback();
            c.close();
        }
    }
}
