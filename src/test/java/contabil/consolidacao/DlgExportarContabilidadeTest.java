package contabil.consolidacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;

import componente.Acesso;

import contabil.Global;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;

/** Movimento > Exportar contabilidade: the month is closed only when the file was written. */
class DlgExportarContabilidadeTest {

    private static final String ORGAO = "C3TEST";
    private static final int EXERCICIO = 2083;
    private final Acesso acesso = BaseDadosTeste.acesso();
    private String orgao;
    private int exercicio;

    @BeforeEach
    void preparar() throws Exception {
        orgao = Global.Orgao.id;
        exercicio = Global.exercicio;
        limpar();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_SIAFI, ID_TRIBUNAL) VALUES (?, 'ORGAO DO TESTE', 123, 456)", ORGAO);
        executar("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, MES_FECHADO) VALUES (?, ?, 'NNNNNNNNNNNN')", EXERCICIO, ORGAO);
        Global.Orgao.id = ORGAO;
        Global.exercicio = EXERCICIO;
    }

    @AfterEach
    void limpar() throws Exception {
        Global.Orgao.id = orgao;
        Global.exercicio = exercicio;
        executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", ORGAO);
    }

    @Test
    void caminhoInvalidoNaoFechaOMes() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            DlgExportarContabilidade dlg = new DlgExportarContabilidade(acesso);
            for (JCheckBox ck : achar(dlg.getContentPane(), JCheckBox.class)) {
                ck.setSelected(false);
            }
            achar(dlg.getContentPane(), JComboBox.class).get(0).setSelectedIndex(2);
            achar(dlg.getContentPane(), JTextField.class).stream().filter(JTextField::isEditable).findFirst().get().setText("/inexistente/h2-exportar");
            dlg.eventoF6();
            assertEquals(List.of("Ao exportar, o(s) mês(es) serão fechados! Tem certeza que deseja continuar?", "Caminho digitado inválido!"), dialogos.mensagens());
            dlg.dispose();
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT MES_FECHADO FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?")) {
            ps.setString(1, ORGAO);
            ps.setInt(2, EXERCICIO);
            ResultSet rs = ps.executeQuery();
            rs.next();
            assertEquals("NNNNNNNNNNNN", rs.getString(1));
        }
    }
}
