package contabil.folha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import contabil.Global;

import eddydata.modelo.janela.DlgLista;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Importação da folha (TXT): the retenções placed on the empenhos of the same import. */
class DlgImportarFolhaTxtTest {

    private static final String ORGAO = "FTX018";
    private static final int EXERCICIO = 2087;

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = -1801");
        executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", ORGAO);
    }

    /**
     * Empenhos of 1000,00 and 500,00 of this import take retenções of 800,00, 400,00 and 150,00:
     * the 150,00 no longer fits the 500,00 and goes back to the 1000,00, which has 200,00 left.
     */
    @Test
    void retencaoQueNaoCabeVoltaParaEmpenhoDaMesmaImportacao() throws Exception {
        assertEquals(List.of("-1803|950.0", "-1802|400.0"), reter(150));
    }

    /** The same with a last retenção of 200,00, which fills the 1000,00 exactly. */
    @Test
    void retencaoQueCompletaOEmpenhoCabeNele() throws Exception {
        assertEquals(List.of("-1803|1000.0", "-1802|400.0"), reter(200));
    }

    /** Retenções of 800,00, 400,00 and the given value; the sum retained on each empenho. */
    private List<String> reter(double ultima) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.Usuario.login = "TESTE";
        Global.gAcesso = acesso;
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO) VALUES (-1801, '218810199', ?)", EXERCICIO);
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_REGPLANO) VALUES (?, ?, 5, 'O', -1801)", EXERCICIO, ORGAO);
        DlgImportarFolhaTxt dlg = new DlgImportarFolhaTxt(acesso);
        // As importar does: the empenhos exist only inside the import's transaction.
        EddyConnection c = acesso.novaTransacao();
        try (Dialogos d = new Dialogos()) {
            Stack<Integer> empenhos = new Stack<>();
            for (int i = 0; i < 2; i++) {
                executar(c, "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, VALOR) VALUES (?, ?, 0, 'EMO', ?, ?, ?)",
                        -1802 - i, 1 + i, EXERCICIO, ORGAO, i == 0 ? 500 : 1000);
                empenhos.push(-1802 - i);
            }
            List<Despesa> retencoes = new ArrayList<>();
            for (double vl : new double[]{800, 400, ultima}) {
                Despesa r = new Despesa();
                r.setVl(vl);
                r.setId_ficha_retencao(5);
                r.setTipo_retencao('O');
                r.setTipoFicha("O");
                retencoes.add(r);
            }
            Method inserir = DlgImportarFolhaTxt.class.getDeclaredMethod("inserirRetencoes", EddyConnection.class, Integer.class,
                    List.class, Stack.class, int.class, boolean.class, boolean.class);
            inserir.setAccessible(true);
            assertEquals(true, inserir.invoke(dlg, c, null, retencoes, empenhos, 1, false, true));
            List<String> linhas = new ArrayList<>();
            try (PreparedStatement ps = c.prepareStatement("SELECT ID_REGEMPENHO, SUM(VALOR) FROM CONTABIL_RETENCAO WHERE ID_ORGAO = ? GROUP BY ID_REGEMPENHO ORDER BY ID_REGEMPENHO")) {
                ps.setString(1, ORGAO);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    linhas.add(rs.getInt(1) + "|" + rs.getDouble(2));
                }
            }
            return linhas;
        } finally {
            c.rollback();
            c.close();
            dlg.dispose();
        }
    }

    /**
     * A file with one empenho of 100,00 on a ficha with no budget: the fichas without balance are
     * listed and the import answers false, so the Importar button reports no success.
     */
    @Test
    void fichaSemSaldoNaoImporta() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.Usuario.login = "TESTE";
        Global.Competencia.ano = EXERCICIO;
        // The date asked for is answered with its default, 01/01 of the exercise.
        Global.Competencia.mes = 1;
        Global.gAcesso = acesso;
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, AUTORIZADO) VALUES (9, ?, 'S')", ORGAO);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO) VALUES (7, ?, ?)", EXERCICIO, ORGAO);
        Despesa d = new Despesa();
        d.setEmpenho(true);
        d.setVl(100);
        d.setId_ficha(7);
        d.setId_fornecedor(9);
        d.setId_subelemento(-1);
        d.setSubelemento("31901101");
        d.setDespesa_subelemento("31901101");
        d.setModalidade(1);
        d.setRecurso("1");
        d.setDespesa_documento("FOLHA");
        d.setLicitacao("00000000");
        d.setProcesso("00000000");
        d.setHistorico("FOLHA DE PAGAMENTO");
        DlgImportarFolhaTxt dlg = new DlgImportarFolhaTxt(acesso);
        Field despesas = DlgImportarFolhaTxt.class.getDeclaredField("despesas");
        despesas.setAccessible(true);
        despesas.set(dlg, new ArrayList<>(List.of(d)));
        EddyConnection c = acesso.novaTransacao();
        // The list of fichas without balance is closed as its OK button would.
        Timer ok = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DlgLista && w.isShowing()) {
                    w.dispose();
                }
            }
        });
        ok.start();
        try (Dialogos dialogos = new Dialogos()) {
            assertEquals(false, dlg.importar(c));
        } finally {
            ok.stop();
            c.rollback();
            c.close();
            dlg.dispose();
        }
    }
}
