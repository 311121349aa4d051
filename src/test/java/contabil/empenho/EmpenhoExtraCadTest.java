package contabil.empenho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;

import componente.Acesso;
import componente.CampoValor;

import contabil.Global;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** The extra-budgetary empenho: a new one is saved and then changed on the same form. */
class EmpenhoExtraCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private final int n = 100000 + (int) (System.nanoTime() % 800000);

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2024;
        Global.Competencia.ano = 2024;
        Global.Competencia.mes = 4;
        Global.Orgao.id = "T4";
        Global.gAcesso = acesso;
        Global.Usuario.login = "TESTE";
        executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_TITULO, NOME) VALUES (2024, 'T4', ?, 'E', 2, 'CONSIGNACOES TESTE')", n);
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, AUTORIZADO) VALUES (?, 'T4', 'FORNECEDOR TESTE', 'S')", n);
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_EXTRA = ? AND ID_ORGAO = 'T4'", n);
        executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_EXTRA = ? AND ID_ORGAO = 'T4'", n);
        executar("DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = 'T4'", n);
    }

    private void escolherFicha(EmpenhoExtraCad cad) {
        for (JComboBox combo : achar(cad, JComboBox.class)) {
            for (int i = 0; i < combo.getItemCount(); i++) {
                Object item = combo.getItemAt(i);
                if (item instanceof CampoValor && ((CampoValor) item).getMultId() != null
                        && String.valueOf(n).equals(((CampoValor) item).getMultId()[0])) {
                    combo.setSelectedIndex(i);
                    return;
                }
            }
        }
        throw new AssertionError("sem a ficha " + n);
    }

    @Test
    void alteracaoAposInserirGravaNoMesmoRegistro() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            EmpenhoExtraCad cad = new EmpenhoExtraCad(acesso, null);
            campo(cad, "DATA").setText("10/04/2024");
            campo(cad, "VENCIMENTO").setText("20/04/2024");
            escolherFicha(cad);
            campo(cad, "ID_FORNECEDOR").setText(String.valueOf(n));
            campo(cad, "VALOR").setText("500,00");
            campo(cad, "HISTORICO").setText("CONSIGNACAO DE ABRIL");
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro());
            campo(cad, "HISTORICO").setText("CONSIGNACAO DE ABRIL CORRIGIDA");
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro());
            cad.finalizarTransacao();
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT HISTORICO FROM CONTABIL_EMPENHO WHERE ID_EXTRA = ? AND ID_ORGAO = 'T4' AND TIPO_DESPESA = 'EME'")) {
            ps.setInt(1, n);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("CONSIGNACAO DE ABRIL CORRIGIDA", rs.getString(1));
        }
    }
}
