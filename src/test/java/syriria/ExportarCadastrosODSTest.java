/*
 * Checks that the ODS export lists, inside each program's block, only the ODS metas linked to that
 * program. The test seeds an órgão, a PPA with two programs, one ODS with two metas and one
 * program-to-meta link per program. It then switches the global exercise and órgão that the
 * exporter reads, runs exportar inside a transaction, and restores the globals. Afterwards it
 * splits the written XML on the Programa tag and checks each block's metas. limpar runs before the
 * seeding, clearing rows left by an aborted run, and again in the finally.
 */
package syriria;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import contabil.Global;
import contabil.TipoItemLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syriria.ppl.xml.ProgramaCadastro;
import testes.BaseDadosTeste;

class ExportarCadastrosODSTest {

    /**
     * ORGAO is the string key of CONTABIL_ORGAO and PPA the integer key of PPA and its child
     * tables; the ODS row id '978801' uses the same digits, and PPA_META_ODS.ID_ODS refers to it
     * as an integer.
     */
    static final String ORGAO = "978801";
    static final int PPA = 978801;

    /** Two programs tied to one ODS through different metas: each program lists only its own meta. */
    @Test
    void cadaProgramaListaSoAsSuasMetas(@TempDir File dir) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Clearing first keeps leftovers of an earlier failed run from colliding with the inserts
        // below.
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, ID_TRIBUNAL, ID_SIAFI) VALUES (?, 88, 6488)", ORGAO);
        // The exporter supports cycles up to 2025 only, so the PPA spans 2022 to 2025.
        executar("INSERT INTO PPA (ID_PPA, ANO1, ANO2, ANO3, ANO4) VALUES (?, 2022, 2023, 2024, 2025)", PPA);
        executar("INSERT INTO PPA_PROGRAMA (ID_PPA, ID_PROGRAMA, NOME) VALUES (?, '0010', 'Educação')", PPA);
        executar("INSERT INTO PPA_PROGRAMA (ID_PPA, ID_PROGRAMA, NOME) VALUES (?, '0020', 'Saúde')", PPA);
        executar("INSERT INTO PPA_ODS (COD_ODS, ID) VALUES (4, '978801')");
        // Meta code 41 has row id '978811' and meta code 42 has '978812'; both hang off ODS row
        // '978801'.
        executar("INSERT INTO PPA_META_ODS (COD_META_ODS, ID, ID_ODS) VALUES (41, '978811', 978801)");
        executar("INSERT INTO PPA_META_ODS (COD_META_ODS, ID, ID_ODS) VALUES (42, '978812', 978801)");
        // Program 0010 links only to meta row '978811' (code 41) and 0020 only to '978812' (code
        // 42); this split is what the four assertions at the end check.
        executar("INSERT INTO PPA_PROGRAMA_ODS (ID_META, ID_PPA, ID_PROGRAMA) VALUES ('978811', ?, '0010')", PPA);
        executar("INSERT INTO PPA_PROGRAMA_ODS (ID_META, ID_PPA, ID_PROGRAMA) VALUES ('978812', ?, '0020')", PPA);

        // Only the program codes tie these stubs to the PPA_PROGRAMA rows seeded above.
        List<Object> programas = Arrays.asList(new Programa("0010"), new Programa("0020"));
        // Global.exercicio and Global.Orgao.id are static state shared by every test; they are
        // saved here and put back in the finally so later tests see the original values.
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2022;
        Global.Orgao.id = ORGAO;
        File arquivo = new File(dir, "ods.xml");
        try (EddyConnection c = acesso.novaTransacao()) {
            ExportarCadastrosODS ods = new ExportarCadastrosODS(acesso, programas, ORGAO);
            // The stub log drops every item and reports no critical problem.
            ods.log = new Log();
            ods.mes = 1;
            ods.transacao = c;
            ods.validar = false;
            ods.caminho = arquivo.getPath();
            ods.exportar();
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            // The PPA of 2022 to 2025 goes, so no other lookup of those years finds it.
            limpar();
        }
        String xml = new String(Files.readAllBytes(arquivo.toPath()), "ISO-8859-1");
        // Splitting on the opening tag gives the text before the first program plus one chunk per
        // program, each running to the next program's tag, so a chunk holds that program's metas.
        String[] blocos = xml.split("<Programa>");
        String p10 = null, p20 = null;
        for (String b : blocos) {
            // A chunk containing both codes would be taken as p10, because 0010 is tested first.
            if (b.contains("0010")) {
                p10 = b;
            } else if (b.contains("0020")) {
                p20 = b;
            }
        }
        // Fails with the whole XML as the message before the contains calls below could throw on a
        // null block.
        assertTrue(p10 != null && p20 != null, xml);
        assertTrue(p10.contains("<CodigoMeta>41</CodigoMeta>"), xml);
        assertFalse(p10.contains("<CodigoMeta>42</CodigoMeta>"), xml);
        assertTrue(p20.contains("<CodigoMeta>42</CodigoMeta>"), xml);
        assertFalse(p20.contains("<CodigoMeta>41</CodigoMeta>"), xml);
    }

    /**
     * Removes link rows before the programs, PPA, metas and ODS they point at, then any tribunal
     * file rows and the órgão itself.
     */
    private static void limpar() throws Exception {
        executar("DELETE FROM PPA_PROGRAMA_ODS WHERE ID_PPA = ?", PPA);
        executar("DELETE FROM PPA_PROGRAMA WHERE ID_PPA = ?", PPA);
        executar("DELETE FROM PPA WHERE ID_PPA = ?", PPA);
        executar("DELETE FROM PPA_META_ODS WHERE ID IN ('978811', '978812')");
        executar("DELETE FROM PPA_ODS WHERE ID = '978801'");
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    /**
     * getOrgao returns 88, the ID_TRIBUNAL seeded for the órgão.
     */
    static class Programa implements ProgramaCadastro {
        private final String codigo;

        Programa(String codigo) {
            this.codigo = codigo;
        }

        public String getCodigoPrograma() { return codigo; }
        public int getOrgao() { return 88; }
    }

    static class Log implements LogInterface {
        public void addLogItem(Object crivo, String mensagem, TipoItemLog tipo) { }
        public void addLogItem(Object crivo, String campo, String mensagem, TipoItemLog tipo) { }
        public void setAndamento(String andamento) { }
        public boolean podeExibirErro() { return false; }
        public boolean haProblemaCritico() { return false; }
    }
}
