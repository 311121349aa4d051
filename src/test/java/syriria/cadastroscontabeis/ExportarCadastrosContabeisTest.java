/*
 * Checks that the accounting cadastro export for February runs after January's cadastro file has
 * been stored for the órgão, and writes a file containing CADASTROS-CONTABEIS. The test builds an
 * empty January CadastrosContabeis_ and serializes it with an XStream set up by prepararXStream.
 * It compresses the result with FrmBalancetesExportados.compactar and stores it as stored and
 * compressed for month 1. It then switches the global exercise and órgão and runs exportar for
 * month 2 inside a Dialogos scope, whose messages form the failure text. The finally restores the
 * globals and deletes the seeded rows.
 */
package syriria.cadastroscontabeis;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.EddyConnection;

import contabil.Global;
import contabil.TipoItemLog;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syriria.FrmBalancetesExportados;
import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CadastrosContabeis_;
import testes.BaseDadosTeste;
import testes.Dialogos;

/** The cadastro part of the monthly Syriria export after a month whose cadastro file is stored. */
class ExportarCadastrosContabeisTest {

    static final String ORGAO = "A4BTST";
    static final int EX = 2023;

    /** February reads January's stored cadastro (the registries already sent) and writes its own file. */
    @Test
    void mesSeguinteLeOCadastroArmazenado(@TempDir File dir) throws Exception {
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, ID_TRIBUNAL, ID_SIAFI) VALUES (?, 48, 4848)", ORGAO);
        XStream x = new XStream();
        // The stored January document goes through the same XStream setup the export class
        // provides, so it carries that class's mapping.
        ExportarCadastrosContabeis.prepararXStream(x);
        CadastrosContabeis_ janeiro = new CadastrosContabeis_(EX);
        // January holds an empty entry list, so no registries count as already sent.
        janeiro.setEntradas(new ArrayList<>());
        // The row is marked compressed and stored ('S', 'S') for MES_REFERENCIA 1, the month
        // before the one exported.
        executar("INSERT INTO CONTABIL_TRIBUNAL_ARQUIVO (HORARIO, DESCRICAO, DOCUMENTO, ID_ORGAO, ID_EXERCICIO, MES_REFERENCIA, COMPACTADO, ARMAZENADO) "
                + "VALUES (?, 'CADASTROS CONTÁBEIS', ?, ?, ?, 1, 'S', 'S')", new Timestamp(System.currentTimeMillis()),
                FrmBalancetesExportados.compactar(x.toXML(janeiro).getBytes()), ORGAO, EX);

        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = EX;
        Global.Orgao.id = ORGAO;
        File arquivo = new File(dir, "cadastro.xml");
        // Resources close in reverse order, so the transaction closes before the Dialogos scope.
        try (Dialogos d = new Dialogos(); EddyConnection c = BaseDadosTeste.acesso().novaTransacao()) {
            ExportarCadastrosContabeis cad = new ExportarCadastrosContabeis(true, new ArrayList<>(), ORGAO);
            cad.setLogInterface(new Log());
            cad.setMes(2);
            cad.setTransacao(c);
            cad.exibirDlg = false;
            cad.setCaminhoExportar(arquivo.getPath());
            cad.exportar();
            // On failure the message lists the dialogs shown during the export.
            assertTrue(arquivo.exists() && new String(Files.readAllBytes(arquivo.toPath()), "ISO-8859-1").contains("CADASTROS-CONTABEIS"), d.mensagens().toString());
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
            executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = ?", ORGAO);
            executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        }
    }

    static class Log implements LogInterface {
        public void addLogItem(Object crivo, String mensagem, TipoItemLog tipo) { }
        public void addLogItem(Object crivo, String campo, String mensagem, TipoItemLog tipo) { }
        public void setAndamento(String andamento) { }
        public boolean podeExibirErro() { return true; }
        public boolean haProblemaCritico() { return false; }
    }
}
