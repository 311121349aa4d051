/*
 * Checks that the print order of the advance-return report follows the order options of
 * DlgAdiantaDevolucao. Before each test the globals point at a test órgão and exercise 2087. The
 * tables get one unit, resource, expense and ficha, plus three creditors, three commitments and
 * three advances numbered 71 to 73 with different due dates. Each print drives the dialog as a
 * user would: pick the process-number filter, fill the range, click the order options, press F7,
 * then read where each creditor name falls in the produced report's text.
 */
package relatorio.adiantamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyNumericField;

import contabil.Global;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractButton;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.RelatorioAberto;
import testes.Telas;

/** Relatório > Adiantamentos > Devolução: the order of impression that the user picks. */
class DlgAdiantaDevolucaoTest {

    private static final String ORGAO = "ADV38";
    private static final int EXERCICIO = 2087;
    /**
     * Negative register base: the commitments use REG, REG-1 and REG-2, and the expense uses REG
     * itself.
     */
    private static final int REG = -20870000;
    private final Acesso acesso = BaseDadosTeste.acesso();

    @BeforeEach
    void preparar() throws Exception {
        // Clearing first removes rows left by a run that stopped before its @AfterEach.
        limpar();
        Global.exercicio = EXERCICIO;
        Global.Orgao.id = ORGAO;
        Global.gAcesso = acesso;
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'PREFEITURA ADV38')", ORGAO);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME, TIPO_UNIDADE) VALUES ('873801', ?, ?, 'GABINETE', 'E')", EXERCICIO, ORGAO);
        executar("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES ('87380001', 'RECURSO ADV38')");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME) VALUES (?, '33903900', 'SERVICOS')", REG);
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_REGDESPESA, ID_UNIDADE, ID_APLICACAO) VALUES (1, ?, ?, ?, '873801', '87380001')",
                EXERCICIO, ORGAO, REG);
        // Process 71 of CARLOS falls due on 20/03, 72 of ANA on 30/03, 73 of BRUNO on 10/03.
        String[] nomes = {"CARLOS", "ANA", "BRUNO"};
        String[] vencimentos = {"2087-03-20", "2087-03-30", "2087-03-10"};
        // Row i gets creditor i+1, commitment number 11+i on register REG-i, and advance 71+i on
        // that commitment. So processes 71, 72 and 73 belong to CARLOS, ANA and BRUNO.
        for (int i = 0; i < 3; i++) {
            executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, ID_TIPO) VALUES (?, ?, ?, 2)", i + 1, ORGAO, nomes[i]);
            executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_FORNECEDOR, DATA, VALOR) "
                    + "VALUES (?, ?, ?, 'EMO', ?, ?, 1, ?, ?, 100)", REG - i, 11 + i, i + 1, EXERCICIO, ORGAO, i + 1, Date.valueOf("2087-03-01"));
            executar("INSERT INTO CONTABIL_ADIANTAMENTO (ID_ADIANTAMENTO, ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, SITUACAO, DATA, DT_VENCIMENTO, VALOR, VL_DEVOLUCAO) "
                    + "VALUES (?, ?, ?, ?, 'I', ?, ?, 100, 0)", 71 + i, EXERCICIO, ORGAO, REG - i, Date.valueOf("2087-03-01"), Date.valueOf(vencimentos[i]));
        }
    }

    @AfterEach
    void limpar() throws Exception {
        // Tables are cleared in an order where each one comes after the tables whose inserted rows
        // point at it, from the advances down to the órgão.
        for (String tabela : new String[]{"CONTABIL_ADIANTAMENTO", "CONTABIL_EMPENHO", "FORNECEDOR", "CONTABIL_FICHA_DESPESA", "CONTABIL_UNIDADE", "CONTABIL_ORGAO"}) {
            executar("DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", ORGAO);
        }
        executar("DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = '87380001'");
        executar("DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", REG);
    }

    /** Processo sorts by process, Vencimento by due date, and the last option clicked is the one that counts. */
    @Test
    void ordemDeImpressaoSegueAOpcaoEscolhida() throws Exception {
        assertEquals(List.of("CARLOS", "ANA", "BRUNO"), imprimir("Processo"));
        assertEquals(List.of("BRUNO", "CARLOS", "ANA"), imprimir("Vencimento"));
        // Clicking Vencimento and then Favorecido leaves favorecido order in effect, which here is
        // alphabetical: ANA, BRUNO, CARLOS.
        assertEquals(List.of("ANA", "BRUNO", "CARLOS"), imprimir("Vencimento", "Favorecido"));
    }

    /** Processes 71 to 73, the given order options clicked in turn, F7; the favorecidos in the order printed. */
    private List<String> imprimir(String... ordens) throws Exception {
        DlgAdiantaDevolucao dlg = new DlgAdiantaDevolucao(acesso);
        JasperPrint impressao;
        try (Dialogos dialogos = new Dialogos()) {
            // findFirst().get() throws if no button carries this exact label, so a renamed option
            // fails the test here.
            Telas.achar(dlg, AbstractButton.class).stream().filter(b -> "Número do processo:".equals(b.getText())).findFirst().get().doClick();
            campo(dlg, "txtProcesso1").setText("71");
            campo(dlg, "txtProcesso2").setText("73");
            for (String ordem : ordens) {
                // Options are clicked in the order given; a label with no matching button makes
                // get() throw.
                Telas.achar(dlg, AbstractButton.class).stream().filter(b -> ordem.equals(b.getText())).findFirst().get().doClick();
            }
            Telas.botao(dlg, "F7 - Visualizar").doClick();
            // The report is taken while the Dialogos scope is open, so any messages it captured
            // become the failure text when no report was produced.
            impressao = RelatorioAberto.tomar();
            assertNotNull(impressao, dialogos.mensagens().toString());
        } finally {
            dlg.dispose();
        }
        String textos = RelatorioAberto.textos(impressao);
        List<String> nomes = new ArrayList<>(List.of("CARLOS", "ANA", "BRUNO"));
        // Names are sorted by where "|NAME|" first occurs in the report text, which gives the
        // print order. A name that was never printed has index -1 and sorts first.
        nomes.sort(Comparator.comparingInt(n -> textos.indexOf("|" + n + "|")));
        return nomes;
    }

    /**
     * Reads a private field of the dialog by reflection; the cast fails if that field is not an
     * EddyNumericField.
     */
    private static EddyNumericField campo(DlgAdiantaDevolucao dlg, String nome) throws Exception {
        Field f = DlgAdiantaDevolucao.class.getDeclaredField(nome);
        f.setAccessible(true);
        return (EddyNumericField) f.get(dlg);
    }
}
