package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;
import static testes.Telas.achar;
import static testes.Telas.campo;

import componente.Acesso;
import componente.EddyFormattedTextField;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** A supplementary credit's decree typed with a leading zero (00001/2026) is saved with its number. */
class CreditoCadTest {

    private final Acesso acesso = BaseDadosTeste.acesso();
    private final int n = 100000 + (int) (System.nanoTime() % 800000);
    private final String lei = String.valueOf(10000000 + n);

    @BeforeEach
    void preparar() throws Exception {
        Global.exercicio = 2026;
        Global.Orgao.id = "T3";
        Global.gAcesso = acesso;
        executar("INSERT INTO CONTABIL_TIPO_CREDITO (ID_TIPOCRED, NOME, ANULACAO) VALUES (?, 'ANULACAO DE DOTACOES', 'N')", n);
        executar("INSERT INTO CONTABIL_LEI (ID_LEI, DATA, ID_EXERCICIO, ID_ORGAO) VALUES (?, '2025-12-10', 2026, 'T3')", lei);
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_DECRETO WHERE ID_LEI = ? AND ID_ORGAO = 'T3'", lei);
        executar("DELETE FROM CONTABIL_LEI WHERE ID_LEI = ?", lei);
        executar("DELETE FROM CONTABIL_TIPO_CREDITO WHERE ID_TIPOCRED = ?", n);
    }

    @Test
    void decretoComZeroAEsquerdaSalvaComSeuNumero() throws Exception {
        try (Dialogos dialogos = new Dialogos()) {
            CreditoCad cad = new CreditoCad(acesso, null);
            campo(cad, "DATA").setText("15/01/2026");
            campo(cad, "DT_PUBLICACAO").setText("15/01/2026");
            Telas.selecionar(cad, "ID_TIPOCRED", String.valueOf(n));
            Telas.selecionar(cad, "ID_LEI", lei);
            achar(cad, JComboBox.class, "CREDITO_ADICIONAL").setSelectedIndex(0);
            EddyFormattedTextField decreto = (EddyFormattedTextField) campo(cad, "ID_DECRETO");
            decreto.setText("00001/2026");
            decreto.commitEdit(); // as leaving the field does (focus lost: COMMIT)
            campo(cad, "OBSERVACAO").setText("SUPLEMENTACAO DE MATERIAL DE CONSUMO");
            assertTrue(cad.aplicar(), cad.getUltimaMsgErro());
            assertEquals("0001/2026", decreto.getText());
            assertEquals(List.of(), dialogos.mensagens());
        }
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement(
                "SELECT ID_DECRETO, CREDITO_ADICIONAL, ID_TIPOCRED FROM CONTABIL_DECRETO WHERE ID_LEI = ? AND ID_ORGAO = 'T3' AND ID_EXERCICIO = 2026")) {
            ps.setString(1, lei);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("12026", rs.getString(1));
            assertEquals(1, rs.getInt(2));
            assertEquals(n, rs.getInt(3));
        }
    }
}
