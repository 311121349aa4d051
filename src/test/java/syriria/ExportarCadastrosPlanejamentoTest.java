/*
 * Checks the planning cadastro export end to end. It seeds an órgão with tribunal code 41, a PPA
 * carrying law data, one program with a meta, an action on project 2.001 with an indicator, and
 * the project's name, then runs exportar for one program stub and one action stub with exercise
 * 2037. The test checks fragments of the written XML, indentation included, and that the same
 * bytes are stored compressed in CONTABIL_TRIBUNAL_ARQUIVO under 'CADASTROS PLANEJAMENTO'. Rows
 * are cleared only before the seeding, so they stay in the database after the run.
 */
package syriria;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyConnection;

import contabil.Global;
import contabil.TipoItemLog;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syriria.ppl.xml.AcaoCadastro;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.ProgramaCadastro;
import testes.BaseDadosTeste;

class ExportarCadastrosPlanejamentoTest {

    static final String ORGAO = "990741";
    static final int PPA = 990741;

    /** The programs and actions of the planning pieces, with the PPA law, as the pieces' run exports them. */
    @Test
    void cadastroDosProgramasEAcoes(@TempDir File dir) throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // All five tables carry ID_PPA, so one loop clears the PPA and its children.
        for (String t : new String[]{"PPA", "PPA_PROGRAMA", "PPA_META", "PPA_ACAO", "PPA_INDICADOR"}) {
            executar("DELETE FROM " + t + " WHERE ID_PPA = ?", PPA);
        }
        executar("DELETE FROM CONTABIL_PROJETO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
        // Tribunal code 41 is the value expected in gen:Entidade, and both stubs return it from
        // getOrgao.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, ID_TRIBUNAL, ID_SIAFI) VALUES (?, 41, 6441)", ORGAO);
        executar("INSERT INTO PPA (ID_PPA, ANO1, ANO2, ANO3, ANO4, NUMERO_LEGISLACAO, DATA_PUBLICACAO, DATA_VIGENCIA, TIPO_LEGISLACAO) "
                + "VALUES (?, 2034, 2035, 2036, 2037, '1234/2033', '2033-12-20', '2034-01-01', '1')", PPA);
        executar("INSERT INTO PPA_PROGRAMA (ID_PPA, ID_PROGRAMA, NOME) VALUES (?, '0010', 'Educação Básica')", PPA);
        // This meta supplies the ObjetivoPrograma and JustificativaPrograma text asserted below.
        executar("INSERT INTO PPA_META (ID_PPA, ID_PROGRAMA, ID_META, JUSTIFICA, OBJETIVO) VALUES (?, '0010', 'M990741', 'Atender a demanda', 'Ampliar vagas')", PPA);
        // The action ties meta M990741 to project '2.001' and, through ID_INDICADOR_PAI, to
        // indicator 990741, whose unit ALUNO is expected both in Indicador and in
        // UnidadeMedidaAcao.
        executar("INSERT INTO PPA_ACAO (ID_PPA, ID_META, ID_PROJETO, ID_ORGAO, ID_INDICADOR_PAI) VALUES (?, 'M990741', '2.001', ?, 990741)", PPA, ORGAO);
        executar("INSERT INTO PPA_INDICADOR (ID_INDICADOR, ID_PPA, ID_PROJETO, ID_ORGAO, NOME, UND_MEDIDA) VALUES (990741, ?, '2.001', ?, 'Alunos atendidos', 'ALUNO')", PPA, ORGAO);
        // The project row of exercise 2037 gives NomeAcao; its code '2.001' is asserted as
        // NumeroAcao 2001, the number the Acao stub returns.
        executar("INSERT INTO CONTABIL_PROJETO (ID_PROJETO, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('2.001', 2037, ?, 'Manutenção do ensino')", ORGAO);

        List<Object> pecas = Arrays.asList(new Programa(), new Acao());
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2037;
        Global.Orgao.id = ORGAO;
        File arquivo = new File(dir, "cadastro.xml");
        try (EddyConnection c = acesso.novaTransacao()) {
            ExportarCadastrosPlanejamento cad = new ExportarCadastrosPlanejamento(acesso, pecas, ORGAO);
            cad.log = new Log();
            cad.mes = 0;
            cad.transacao = c;
            cad.validar = false;
            cad.caminho = arquivo.getPath();
            cad.exportar();
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
        // The raw bytes are kept to compare with the stored, decompressed document below.
        byte[] bytes = Files.readAllBytes(arquivo.toPath());
        String xml = new String(bytes, "ISO-8859-1");
        // Several fragments include newlines and fixed indentation, so a change in element order
        // or pretty-printing breaks them even when the values are right.
        for (String s : new String[]{"<gen:Entidade>41</gen:Entidade>", "<gen:CicloOrcamento>8</gen:CicloOrcamento>",
            "<aux:Numero>1234/2033</aux:Numero>", "<NumeroPrograma>0010</NumeroPrograma>\n    <TipoPrograma>2</TipoPrograma>",
            "<NomePrograma>Educação Básica</NomePrograma>", "<ObjetivoPrograma>Ampliar vagas</ObjetivoPrograma>",
            "<JustificativaPrograma>Atender a demanda</JustificativaPrograma>",
            "<Indicador>\n      <CodigoIndicador>990741</CodigoIndicador>\n      <NomeIndicador>Alunos atendidos</NomeIndicador>\n      <UnidadeMedida>ALUNO</UnidadeMedida>",
            "<gen:NumeroAcao>2001</gen:NumeroAcao>\n      <gen:TipoAcao>2</gen:TipoAcao>", "<NomeAcao>Manutenção do ensino</NomeAcao>",
            "<UnidadeMedidaAcao>ALUNO</UnidadeMedidaAcao>"}) {
            assertTrue(xml.contains(s), s + "\n" + xml);
        }
        // The stored copy is read in a fresh transaction; decompressing it must give exactly the
        // bytes written to the file.
        try (EddyConnection c = acesso.novaTransacao(); PreparedStatement ps = c.prepareStatement(
                "SELECT DOCUMENTO FROM CONTABIL_TRIBUNAL_ARQUIVO WHERE ID_ORGAO = ? AND DESCRICAO = 'CADASTROS PLANEJAMENTO' AND COMPACTADO = 'S'")) {
            ps.setString(1, ORGAO);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertArrayEquals(bytes, FrmBalancetesExportados.descompactar(rs.getBytes(1)));
        }
    }

    static class Programa implements ProgramaCadastro {
        public String getCodigoPrograma() { return "0010"; }
        public int getOrgao() { return 41; }
    }

    static class Acao implements AcaoCadastro {
        public int getNumeroAcao() { return 2001; }
        public Entidade_ getEntidadeOrcamentaria() { return new Entidade_(); }
    }

    static class Log implements LogInterface {
        public void addLogItem(Object crivo, String mensagem, TipoItemLog tipo) { }
        public void addLogItem(Object crivo, String campo, String mensagem, TipoItemLog tipo) { }
        public void setAndamento(String andamento) { }
        /**
         * Unlike the ODS test's stub, this log reports that errors may be shown.
         */
        public boolean podeExibirErro() { return true; }
        public boolean haProblemaCritico() { return false; }
    }
}
