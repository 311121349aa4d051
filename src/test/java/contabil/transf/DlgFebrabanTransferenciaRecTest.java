/*
 * Seeds an órgão, one bank, a CNPJ holder, two accounts of that bank under that holder, and one
 * resource transfer between the accounts. The transfer has one item with VALOR 100 and VL_RETENCAO
 * 100. It calls the dialog's private gerarArquivo for transfer 996611 while a Timer cancels the
 * folder chooser. It then asserts that no transfer of the órgão has EXPORTADO_FEBRABAN set to 'S'.
 * The Global exercise, órgão, access and properties point at the seeded data and the temp folder.
 */
package contabil.transf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Propriedades;

import contabil.Global;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testes.BaseDadosTeste;
import testes.Dialogos;
import testes.Telas;

/** Tesouraria > FEBRABAN de transferências de recurso: what the export marks as exported. */
class DlgFebrabanTransferenciaRecTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @TempDir
    Path pasta;

    @BeforeEach
    void preparar() throws Exception {
        // The cleanup also runs before seeding, so rows left by an interrupted run cannot break
        // the fixed-id inserts.
        limpar();
        Global.exercicio = 2086;
        Global.Orgao.id = "TR6";
        Global.gAcesso = acesso;
        Global.propriedades = new Propriedades(pasta.resolve("prop.txt").toString());
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CNPJ, ENDERECO, NUMERO, CIDADE, CEP, ESTADO, BAIRRO) "
                + "VALUES ('TR6', 'PREFEITURA TR6', '12.345.678/0001-90', 'RUA A', '10', 'CIDADE', '12345678', 'SP', 'CENTRO')");
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, COD_BANCO, NOME, COD_CONVENIO_FEBRABAN) VALUES (996611, '993', 'BANCO TRES', 1)");
        // The holder's CNPJ is stored as plain digits, while the órgão row stores it with
        // punctuation.
        executar("INSERT INTO CONTABIL_CONTA_CNPJ (ID_CONTA_CNPJ, ID_ORGAO, CNPJ, NOME) VALUES (996611, 'TR6', '12345678000190', 'FUNDO')");
        // Both accounts use bank 996611 and holder 996611, so the origin and destination share one
        // bank.
        for (int conta : new int[]{996611, 996612}) {
            executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, ID_CONTA_CNPJ, AGENCIA, DIGITO_AGENCIA, NUMERO, "
                    + "DIGITO_CONTA, ATIVO) VALUES (?, 'TR6', 996611, 996611, '123', '4', '5678', '9', 'S')", conta);
        }
        executar("INSERT INTO CONTABIL_TRANSF_RECURSO (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_DESTINO, "
                + "ID_CONTA_ORIGEM, ID_CONTA_DESTINO, DATA) VALUES (996611, 2086, 'TR6', 'TR6', 'TR6', 996611, 996612, DATE '2086-03-10')");
        // The item links to empenho 996611 and transfer 996611.
        executar("INSERT INTO CONTABIL_TRANSF_RECURSO_ITEM (ID_EXERCICIO, ID_ORGAO, ID_REGEMPENHO, ID_TRANSFERE, VALOR, VL_RETENCAO) "
                + "VALUES (2086, 'TR6', 996611, 996611, 100, 100)");
    }

    @AfterEach
    void limpar() throws Exception {
        // The deletes go from items to transfers, then accounts, holder, bank and órgão, so each
        // row is removed before the rows it references.
        executar("DELETE FROM CONTABIL_TRANSF_RECURSO_ITEM WHERE ID_ORGAO = 'TR6'");
        executar("DELETE FROM CONTABIL_TRANSF_RECURSO WHERE ID_ORGAO = 'TR6'");
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = 'TR6'");
        executar("DELETE FROM CONTABIL_CONTA_CNPJ WHERE ID_ORGAO = 'TR6'");
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = 996611");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = 'TR6'");
    }

    @Test
    void pastaCanceladaNaoMarcaTransferenciaComoExportada() throws Exception {
        DlgFebrabanTransferenciaRec dlg = new DlgFebrabanTransferenciaRec(null, acesso);
        // Only the first transfer field is set, and the end of the range keeps whatever the dialog
        // puts there.
        Field f = DlgFebrabanTransferenciaRec.class.getDeclaredField("txtOPIni");
        f.setAccessible(true);
        ((EddyNumericField) f.get(dlg)).setText("996611");
        // The Timer cancels the chooser 50 ms after it starts and keeps trying until it is stopped
        // in finally.
        Timer cancelar = new Timer(50, e -> cancelarEscolha());
        cancelar.start();
        try (Dialogos dialogos = new Dialogos()) {
            Method gerar = DlgFebrabanTransferenciaRec.class.getDeclaredMethod("gerarArquivo");
            gerar.setAccessible(true);
            gerar.invoke(dlg);
        } finally {
            cancelar.stop();
            dlg.dispose();
        }
        // A count of 0 means a cancelled folder choice left the transfer unmarked.
        assertEquals(0, acesso.getPrimeiroValorInt(acesso.getEddyConexao(),
                "SELECT COUNT(*) FROM CONTABIL_TRANSF_RECURSO WHERE ID_ORGAO = 'TR6' AND EXPORTADO_FEBRABAN = 'S'"));
    }

    /**
     * Cancels every file chooser found in a visible JDialog. Calling it when no chooser is open
     * does nothing.
     */
    private static void cancelarEscolha() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                for (JFileChooser fc : Telas.achar(w, JFileChooser.class)) {
                    fc.cancelSelection();
                }
            }
        }
    }
}
