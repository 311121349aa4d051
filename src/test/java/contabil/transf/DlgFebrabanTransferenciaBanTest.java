/*
 * Seeds an órgão, two banks, three active accounts and two transfers of 100 out of account 996601.
 * One transfer goes to an account of the same bank and the other to an account of a different
 * bank. It then calls the dialog's private gerarArquivo by reflection for transfers 996601 to
 * 996602 and reads the CNAB240 file written to the temp folder. A Swing Timer answers the folder
 * chooser with that folder. The check groups the detail records by batch and expects each batch to
 * number its records from 00001.
 */
package contabil.transf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testes.BaseDadosTeste.executar;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Propriedades;

import contabil.Global;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

/** Tesouraria > FEBRABAN de transferências bancárias: the CNAB240 file written for the transfers. */
class DlgFebrabanTransferenciaBanTest {

    private final Acesso acesso = BaseDadosTeste.acesso();

    @TempDir
    Path pasta;

    @BeforeEach
    void preparar() throws Exception {
        limpar();
        Global.exercicio = 2086;
        Global.Orgao.id = "TF6";
        Global.gAcesso = acesso;
        // The properties are backed by a file inside the per-test temp folder.
        Global.propriedades = new Propriedades(pasta.resolve("prop.txt").toString());
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CNPJ, ENDERECO, NUMERO, CIDADE, CEP, ESTADO, BAIRRO) "
                + "VALUES ('TF6', 'PREFEITURA TF6', '12.345.678/0001-90', 'RUA A', '10', 'CIDADE', '12345678', 'SP', 'CENTRO')");
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, COD_BANCO, NOME, COD_CONVENIO_FEBRABAN) VALUES (996601, '991', 'BANCO UM', 1)");
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, COD_BANCO, NOME, COD_CONVENIO_FEBRABAN) VALUES (996602, '992', 'BANCO DOIS', 2)");
        // Each pair is {account id, bank id}: accounts 996601 and 996602 belong to bank 996601,
        // and account 996603 belongs to bank 996602.
        int[][] contas = {{996601, 996601}, {996602, 996601}, {996603, 996602}};
        for (int[] c : contas) {
            executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, AGENCIA, DIGITO_AGENCIA, NUMERO, DIGITO_CONTA, ATIVO) "
                    + "VALUES (?, 'TF6', ?, '123', '4', '5678', '9', 'S')", c[0], c[1]);
        }
        // the first goes to the same bank (forma 1), the second to another bank (forma 3): two batches
        for (int i = 1; i <= 2; i++) {
            // With i = 1, transfer 996601 goes to account 996602 at the origin's bank. With i = 2,
            // transfer 996602 goes to account 996603 at bank 996602.
            executar("INSERT INTO CONTABIL_TRANSF_BANCARIA (ID_TRANSFERE, ID_EXERCICIO, ID_ORGAO, ID_ORIGEM, ID_DESTINO, "
                    + "ID_CONTA_ORIGEM, ID_CONTA_DESTINO, DATA, VALOR) VALUES (?, 2086, 'TF6', 'TF6', 'TF6', 996601, ?, DATE '2086-03-10', 100)",
                    996600 + i, 996601 + i);
        }
    }

    @AfterEach
    void limpar() throws Exception {
        executar("DELETE FROM CONTABIL_TRANSF_BANCARIA WHERE ID_ORGAO = 'TF6'");
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = 'TF6'");
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO IN (996601, 996602)");
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = 'TF6'");
    }

    @Test
    void cadaLoteNumeraSeusSegmentosAPartirDe1() throws Exception {
        DlgFebrabanTransferenciaBan dlg = new DlgFebrabanTransferenciaBan(null, acesso);
        // The private range fields are set by reflection: txtOPIni gets 996601 and txtOPFim gets
        // 996602, which covers both transfers.
        for (String nome : new String[]{"txtOPIni", "txtOPFim"}) {
            Field f = DlgFebrabanTransferenciaBan.class.getDeclaredField(nome);
            f.setAccessible(true);
            ((EddyNumericField) f.get(dlg)).setText(nome.endsWith("Ini") ? "996601" : "996602");
        }
        // gerarArquivo blocks inside the modal chooser, so this repeating 50 ms Timer is what
        // selects the folder. It runs on the event thread and is stopped in finally.
        Timer escolher = new Timer(50, e -> escolherPasta(pasta.toFile()));
        escolher.start();
        try (Dialogos dialogos = new Dialogos()) {
            Method gerar = DlgFebrabanTransferenciaBan.class.getDeclaredMethod("gerarArquivo");
            gerar.setAccessible(true);
            gerar.invoke(dlg);
        } finally {
            escolher.stop();
            dlg.dispose();
        }
        List<Path> arquivos = new ArrayList<>();
        try (var s = Files.list(pasta)) {
            // Only a .txt file whose name contains "_TRB-" counts, and exactly one must exist.
            s.filter(p -> p.toString().endsWith(".txt") && p.getFileName().toString().contains("_TRB-")).forEach(arquivos::add);
        }
        assertEquals(1, arquivos.size());
        Map<String, List<String>> seqPorLote = new TreeMap<>();
        for (String linha : Files.readAllLines(arquivos.get(0), StandardCharsets.ISO_8859_1)) {
            // In CNAB240, columns 4 to 7 hold the batch number, column 8 holds the record type (3
            // for detail) and columns 9 to 13 hold the record's sequence within the batch. The
            // substring indices are those positions counted from zero.
            if (linha.length() > 13 && linha.charAt(7) == '3') {
                seqPorLote.computeIfAbsent(linha.substring(3, 7), k -> new ArrayList<>()).add(linha.substring(8, 13));
            }
        }
        // The TreeMap sorts the batches, so the string is stable. Each batch must hold two detail
        // records numbered 00001 and 00002, not a count that carries on from the first batch.
        assertEquals("{0001=[00001, 00002], 0002=[00001, 00002]}", seqPorLote.toString());
    }

    /**
     * Every visible JDialog is searched for file choosers, and each one found gets the folder and
     * is approved. If the chooser is not showing yet, nothing happens and the next tick tries
     * again.
     */
    private static void escolherPasta(File dir) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                for (JFileChooser fc : Telas.achar(w, JFileChooser.class)) {
                    fc.setSelectedFile(dir);
                    fc.approveSelection();
                }
            }
        }
    }
}
