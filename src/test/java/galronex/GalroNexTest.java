/*
 * Tests matrix generation end to end. It seeds an organ, a layout line, a plan account and its
 * mapping for 2021, stores two January XML exports, runs GalroNex into a temp folder and compares
 * the CSV lines of the account. A second test calls the private layout loader by reflection for
 * 2019. Both tests change Global.exercicio, and the first also changes Global.Orgao.id, restoring
 * them in finally.
 */
package galronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;

import contabil.Global;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syriria.FrmBalancetesExportados;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import testes.BaseDadosTeste;
import testes.Dialogos;

class GalroNexTest {

    /**
     * Fixed organ and account codes shared by the seeding, guardar and the expected CSV lines.
     */
    static final String ORGAO = "990721", CONTA = "199110100";

    /** The stored January balancete of an account becomes its four lines of the matrix (MSC) file. */
    @Test
    void matrizTrazOsQuatroValoresDaConta(@TempDir File dir) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Deleting before inserting clears rows a previous run left behind, since this test does
        // no cleanup afterwards.
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA WHERE ID_REGPLANO_SYRIRIA = 990721");
        executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 990721");
        executar("DELETE FROM CONTABIL_LAYOUT_MSC WHERE CONTA = ?", CONTA);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        // CODIGO_PO_DALLELIX 10131 is the value expected as the second field of each CSV line.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, CODIGO_PO_DALLELIX) VALUES (?, ?)", ORGAO, "10131");
        // In the expected line, 10131 is followed by PO, and F, the plan account's SUPERAVIT, is
        // followed by FP.
        executar("INSERT INTO CONTABIL_LAYOUT_MSC (CONTA, ID_EXERCICIO, TIPO1, TIPO2) VALUES (?, 2021, 'PO', 'FP')", CONTA);
        executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, SUPERAVIT) VALUES (990721, ?, 2021, 6, 'F')", CONTA);
        executar("INSERT INTO CONTABIL_PLANO_CONTA_DALLELIX_SYRIRIA (ID_PLANO_DALLELIX, ID_REGPLANO_SYRIRIA, ID_EXERCICIO) VALUES (?, 990721, 2021)", CONTA);

        // Dollar signs become "_-" and underscores stay single, so class names ending in an
        // underscore are written as they are; prepararXStream then sets XStream up for 2021.
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, null, 2021);
        // The current-account export is stored with no details added; only the account export
        // carries movements.
        guardar("SYRIRIA - CONTA CORRENTE ISOL", x.toXML(new DetalheMovimentoMensal_(2021, "A")));
        BalanceteContabilGeral_ b = new BalanceteContabilGeral_(2021, "A");
        MovimentoMensal_ m = new MovimentoMensal_();
        m.getCodigoContabil().setContaContabil(CONTA);
        // January figures: an opening 100 debit, plus a 50.5 debit, minus a 20 credit, gives a
        // closing 130.5 debit. Each one becomes a CSV line below.
        m.getMovimentoContabil().setSaldoInicial(100);
        m.getMovimentoContabil().setNatInicial("D");
        m.getMovimentoContabil().setMovimentoDebito(50.5);
        m.getMovimentoContabil().setMovimentoCredito(20);
        m.getMovimentoContabil().setSaldoFinal(130.5);
        m.getMovimentoContabil().setNatFinal("D");
        b.setMovimentoContabil(new ArrayList<>(Arrays.asList(m)));
        // A fresh XStream, set up by the other exporter, for the account XML.
        x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(x, null, 2021);
        guardar("SYRIRIA - CONTA CONTABIL ISOL", x.toXML(b));

        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2021;
        Global.Orgao.id = ORGAO;
        try (Dialogos d = new Dialogos()) {
            DlgGalroNex dlg = new DlgGalroNex(null, acesso);
            GalroNex msc = new GalroNex(Arrays.asList(ORGAO), 1, dir.getPath(), acesso, dlg, false);
            // The collected dialog messages become the failure text, so a failed generation shows
            // why.
            assertTrue(msc.gerarGalroNex(), d.mensagens().toString());
            dlg.dispose();
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
        // Generation must write exactly one file into the temp folder.
        File[] csv = dir.listFiles();
        assertEquals(1, csv.length);
        // Only lines of the test account are kept, so headers and other accounts in the file do
        // not matter.
        List<String> linhas = Files.readAllLines(csv[0].toPath()).stream().filter(l -> l.startsWith(CONTA + ";")).collect(Collectors.toList());
        String ic = CONTA + ";10131;PO;F;FP;;;;;;;;;;;";
        // The opening and closing lines keep their nature D, while the debit and credit movements
        // come out as D and C, each with its value as stored.
        assertEquals(Arrays.asList(ic + "100;beginning_balance;D", ic + "50.5;period_change;D", ic + "20;period_change;C",
                ic + "130.5;ending_balance;D"), linhas);
    }

    /** Before 2020 the layout query has no TIPO7 column; loading the layout must not read it. */
    @Test
    void layoutDe2019CarregaSemTipo7() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        executar("DELETE FROM CONTABIL_LAYOUT_MSC WHERE CONTA = ? AND ID_EXERCICIO = 2019", CONTA);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '990719'");
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, CODIGO_PO_DALLELIX) VALUES ('990719', '10131')");
        executar("INSERT INTO CONTABIL_LAYOUT_MSC (CONTA, ID_EXERCICIO, TIPO1) VALUES (?, 2019, 'PO')", CONTA);
        int exercicio = Global.exercicio;
        Global.exercicio = 2019;
        try (Dialogos d = new Dialogos()) {
            DlgGalroNex dlg = new DlgGalroNex(null, acesso);
            GalroNex msc = new GalroNex(Arrays.asList("990719"), 1, ".", acesso, dlg, false);
            // carregaMapContasContabil is private, so it is reached by reflection and made
            // accessible; one layout line is expected for organ 990719.
            Method m = GalroNex.class.getDeclaredMethod("carregaMapContasContabil", String.class);
            m.setAccessible(true);
            assertEquals(1, ((List<?>) m.invoke(msc, "990719")).size());
            dlg.dispose();
        } finally {
            Global.exercicio = exercicio;
            // This test removes its rows in finally, unlike the one above.
            executar("DELETE FROM CONTABIL_LAYOUT_MSC WHERE CONTA = ? AND ID_EXERCICIO = 2019", CONTA);
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '990719'");
        }
    }

    /**
     * Stores an XML export as a compressed, archived tribunal file of ORGAO for January 2021, in
     * the table the first test clears beforehand.
     */
    static void guardar(String descricao, String xml) throws Exception {
        executar("INSERT INTO CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, COMPACTADO, ARMAZENADO) "
                + "VALUES (?, ?, ?, ?, 2021, 1, 'S', 'S')", new Timestamp(System.currentTimeMillis()), descricao,
                FrmBalancetesExportados.compactar(xml.getBytes()), ORGAO);
    }
}
