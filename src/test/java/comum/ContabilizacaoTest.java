/*
 * Exercises the posting routines that turn a lançamento into diary and ledger rows through the
 * accounting events of its type. Each test gets its own plan accounts, events and items under a
 * random exercício and órgão, all written through one transaction. The rows are rolled back after
 * the test, except in the payment test, which must commit and so deletes its rows itself. Results
 * are read back as sums per account and month.
 */
package comum;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static testes.BaseDadosTeste.executar;

import componente.EddyConnection;
import comum.Contabilizacao.ContabilizacaoException;
import comum.Contabilizacao.LanctoEscriturar;
import comum.Contabilizacao.MovimentoBancarioNaoEncontradoException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;

/** Escrituração pelos eventos, numa transação desfeita ao fim de cada teste (órgão e exercício próprios). */
public class ContabilizacaoTest {

    private EddyConnection c;
    /**
     * A random exercício between 3000 and 3899 keeps these plan accounts and events apart from
     * real data.
     */
    private final int ex = 3000 + (int) (System.nanoTime() % 900);
    private final String orgao = "T" + (System.nanoTime() % 99999);
    /**
     * This is the key counter shared by accounts, events and items. Each insert takes the next
     * value, so keys never repeat within a test.
     */
    private int id = (int) (System.nanoTime() % 100000000) + 1000000000;
    private int banco, receita, controle, vpd;

    @BeforeEach
    void preparar() throws SQLException {
        // Every helper writes through this one transaction, which desfazer rolls back after each
        // test.
        c = BaseDadosTeste.acesso().novaTransacao();
        banco = conta("111110100");
        receita = conta("411100000");
        controle = conta("621200000");
        vpd = conta("331100000");
    }

    @AfterEach
    void desfazer() throws SQLException {
        c.rollback();
        c.close();
    }

    private int conta(String plano) throws SQLException {
        executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL) VALUES (?, ?, ?, 6)", ++id, plano, ex);
        return id;
    }

    /**
     * The trailing accounts are read in pairs, and each pair becomes one event item as debit then
     * credit.
     */
    private void evento(String tipo, int conta, int ficha, String estorno, int... debitoCredito) throws SQLException {
        int evento = ++id;
        executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, ID_FICHA, ESTORNO) "
                + "VALUES (?, ?, ?, ?, ?, ?)", evento, tipo, ex, conta, ficha, estorno);
        for (int i = 0; i < debitoCredito.length; i += 2) {
            executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, ?, ?, ?)",
                    ++id, evento, tipo, debitoCredito[i], debitoCredito[i + 1]);
        }
    }

    /**
     * Only the first row is read, with each column returned as a double.
     */
    private double[] valores(String sql, Object... p) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < p.length; i++) {
                ps.setObject(i + 1, p[i]);
            }
            ResultSet rs = ps.executeQuery();
            rs.next();
            double[] v = new double[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < v.length; i++) {
                v[i] = rs.getDouble(i + 1);
            }
            return v;
        }
    }

    /** Débito e crédito da conta no razão, no mês. */
    private double[] razao(int conta, int mes) throws SQLException {
        return valores("SELECT COALESCE(SUM(VL_DEBITO), 0), COALESCE(SUM(VL_CREDITO), 0) FROM CONTABIL_RAZAO "
                + "WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_REGPLANO = ? AND MES = ?", orgao, ex, conta, mes);
    }

    /**
     * id_lancto is fixed at 77 so the checks can filter diary and movement rows by it. The event
     * code is set equal to the type.
     */
    private LanctoEscriturar lancto(String tipo, double valor, String data) {
        LanctoEscriturar l = new LanctoEscriturar();
        l.tipo_evento = tipo;
        l.evento = tipo;
        l.valor = valor;
        l.data = data;
        l.id_orgao = orgao;
        l.id_exercicio = ex;
        l.id_lancto = 77;
        return l;
    }

    @Test
    void receitaDoMotorAnualEscrituraCadaItemDoEventoDaConta() throws SQLException {
        evento("REO", receita, 0, "N", banco, receita, controle, vpd);
        LanctoEscriturar l = lancto("REO", 150.25, "10/03/" + ex);
        l.id_regplano = receita;
        l.id_ficha = 12;
        Contabilizacao2022.escriturarReceita2013(c, l, c.getSgbd(), false);

        // Two event items give two diary rows of 150.25 each, a total of 300.5. The date 10/03
        // puts them in month 3.
        assertArrayEquals(new double[]{2, 300.5, 3}, valores("SELECT COUNT(*), SUM(VALOR), MIN(MES) FROM CONTABIL_DIARIO "
                + "WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND TIPO = 'REO' AND ID_LANCTO = 77 AND ID_FICHA = 12", orgao, ex));
        assertArrayEquals(new double[]{150.25, 0}, razao(banco, 3));
        assertArrayEquals(new double[]{0, 150.25}, razao(receita, 3));
        assertArrayEquals(new double[]{150.25, 0}, razao(controle, 3));
        assertArrayEquals(new double[]{0, 150.25}, razao(vpd, 3));
    }

    @Test
    void aberturaVaiAoRazaoNoMesZeroEValorNegativoInverteAsContas() throws SQLException {
        evento("ABE", banco, 0, "N", banco, controle);
        // A negative value on a non-reversal event swaps the sides: banco is credited 40 and
        // controle debited 40.
        LanctoEscriturar l = lancto("ABE", -40, "01/01/" + ex);
        l.id_regplano = banco;
        Contabilizacao2019.escrituracaoABE2019(c, l, false, c.getSgbd());

        assertArrayEquals(new double[]{0, 40}, razao(banco, 0));
        assertArrayEquals(new double[]{40, 0}, razao(controle, 0));
        // The opening entry goes to the ledger in month 0, but the diary rows show month 1.
        assertArrayEquals(new double[]{1, 40}, valores("SELECT MIN(MES), SUM(VALOR) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? "
                + "AND TIPO = 'ABE' AND ID_DEVEDORA = ?", orgao, controle));
    }

    @Test
    void variacaoUsaOEventoDaFichaEEventoDeEstornoNaoInverte() throws SQLException {
        // The event is found through ficha 41 and is marked as a reversal ('S'). The −25 is
        // therefore posted without swapping: controle is debited 25 and vpd credited 25 in June.
        evento("VAR", vpd, 41, "S", controle, vpd);
        LanctoEscriturar l = lancto("COT", -25, "05/06/" + ex);
        l.evento = "VAR";
        l.id_ficha_variacao = 41;
        Contabilizacao2013.escriturarVariacao(c, l, false, c.getSgbd());

        assertArrayEquals(new double[]{25, 0}, razao(controle, 6));
        assertArrayEquals(new double[]{0, 25}, razao(vpd, 6));
    }

    @Test
    void eventoInexistenteOuItemAusenteGeraContabilizacaoException() throws SQLException {
        evento("FRP", controle, 0, "N", controle, vpd);
        LanctoEscriturar l = lancto("PGO", 10, "02/02/" + ex);
        l.id_regplano = vpd;
        // Only an FRP event exists, so a payment (PGO) fails.
        assertThrows(ContabilizacaoException.class, () -> Contabilizacao2016.escriturarPagamento(c, l, false, c.getSgbd()));
        LanctoEscriturar frp = lancto("FRP", 10, "31/12/" + ex);
        frp.id_regplano = controle;
        assertThrows(ContabilizacaoException.class, () -> Contabilizacao2014.processarFechamentoResto(c, frp, 'N', ex, orgao, c.getSgbd()));
        // The failed calls leave no diary rows for the órgão.
        assertEquals(0, valores("SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?", orgao)[0]);
    }

    @Test
    void receitaDoCadastroGravaMovimentoEscrituraERemoverDesfazTudo() throws SQLException {
        evento("REE", receita, 0, "N", banco, receita);
        LanctoEscriturar l = lancto("REE", 80, "15/07/" + ex);
        l.id_regplano = receita;
        l.id_conta = 5;
        l.nguia = "123";
        // Inserting the revenue also writes a deposit ('D') movement in account 5.
        Contabilizacao.escriturarReceita_inserir(c, l, c.getSgbd());
        assertArrayEquals(new double[]{1, 80}, valores("SELECT COUNT(*), SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = ? "
                + "AND TIPO = 'REE' AND ID_LANCTO = 77 AND ESPECIE = 'D' AND ID_CONTA = 5", orgao));
        assertArrayEquals(new double[]{80, 0}, razao(banco, 7));

        l.valor = 100;
        // Changing 80 to 100 leaves the bank debit at 100, so the old value is replaced rather
        // than added to.
        Contabilizacao.escriturarReceita_alterar(c, l, 80, c.getSgbd());
        assertArrayEquals(new double[]{100, 0}, razao(banco, 7));

        Contabilizacao.escriturarReceita_remover(c, l, c.getSgbd());
        assertArrayEquals(new double[]{0, 0}, razao(receita, 7));
        assertEquals(0, valores("SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ?", orgao)[0]);
        // Once the movement is removed, changing or removing it again throws because it can no
        // longer be found.
        assertThrows(MovimentoBancarioNaoEncontradoException.class, () -> Contabilizacao.escriturarReceita_alterar(c, l, 100, c.getSgbd()));
        assertThrows(MovimentoBancarioNaoEncontradoException.class, () -> Contabilizacao.escriturarReceita_remover(c, l, c.getSgbd()));
    }

    @Test
    void pagamentoGravadoDeNovoNaoDuplicaOMovimentoBancario() throws SQLException {
        evento("PGO", vpd, 0, "N", vpd, banco);
        // the payment is recorded in transactions of its own: the rows are deleted at the end
        c.commit();
        LanctoEscriturar l = lancto("PGO", 100, "20/08/" + ex);
        l.id_regplano = vpd;
        l.id_conta = 5;
        try {
            Contabilizacao.escriturarPagto_inserir(BaseDadosTeste.acesso(), l, c.getSgbd());
            Contabilizacao.escriturarPagto_inserir(BaseDadosTeste.acesso(), l, c.getSgbd());
            // A payment saved twice still leaves one withdrawal ('R') of 100, and banco is
            // credited 100, not 200.
            assertArrayEquals(new double[]{1, 100}, valores("SELECT COUNT(*), SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = ? "
                    + "AND TIPO = 'PGO' AND ID_LANCTO = 77 AND ESPECIE = 'R' AND ID_CONTA = 5", orgao));
            assertArrayEquals(new double[]{0, 100}, razao(banco, 8));
        } finally {
            for (String tabela : new String[]{"CONTABIL_MOVIMENTO_BANCO", "CONTABIL_DIARIO", "CONTABIL_RAZAO"}) {
                executar(c, "DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", orgao);
            }
            executar(c, "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO IN (SELECT ID_EVENTO FROM CONTABIL_EVENTO WHERE ID_EXERCICIO = ?)", ex);
            executar(c, "DELETE FROM CONTABIL_EVENTO WHERE ID_EXERCICIO = ?", ex);
            // Deleting by exercício also removes the plan accounts committed from preparar.
            executar(c, "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", ex);
            c.commit();
        }
    }

    @Test
    void encerramentoGravaADiariaNoMesDadoEORazaoDeCadaLado() throws SQLException {
        // The month is given as 13 instead of being taken from 31/12, which would give 12. Receita
        // ends up as the credit side and controle as the debit side.
        Contabilizacao.processarDiario(c, orgao, ex, -1, "E13", receita, controle, 60, "31/12/" + ex, null, 13, c.getSgbd());
        Contabilizacao.processarRazao(c, orgao, 13, ex, receita, true, 60);
        Contabilizacao.processarRazao(c, orgao, 13, ex, controle, false, 60);
        // Ledger postings add up, so controle's debit in month 13 becomes 60 + 15 = 75.
        Contabilizacao.processarRazao(c, orgao, 13, ex, controle, false, 15);

        assertArrayEquals(new double[]{13, 60}, valores("SELECT MES, VALOR FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? AND ID_CREDORA = ? "
                + "AND ID_DEVEDORA = ?", orgao, receita, controle));
        assertArrayEquals(new double[]{75, 0}, razao(controle, 13));
        assertArrayEquals(new double[]{0, 60}, razao(receita, 13));
    }
}
