/*
 * Two checks around bank reconciliation. The first drives DlgConciliacao for one account: it saves
 * an adjustment with F6 and an extract balance for a month. It then reads the adjustment row from
 * CONTABIL_SYRIRIA_CONCIL_AJUSTE and the balance through ExportarConciliacoes.getSaldoExtrato. The
 * second builds a ConciliacoesBancarias_ in memory, writes it with an XStream set up by
 * ExportarConciliacoes.prepararXStream, and checks tags and layout. It then reads the XML back
 * with a second XStream that allows the package's types.
 */
package syriria.contasanuais.conciliacoes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testes.BaseDadosTeste.executar;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyConnection;

import contabil.Global;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import syriria.contasanuais.conciliacoes.xml.Conciliacao_;
import syriria.contasanuais.conciliacoes.xml.ConciliacoesBancarias_;
import syriria.contasanuais.conciliacoes.xml.ValoresDebContabNaoBanco_;
import testes.BaseDadosTeste;

class DlgConciliacaoTest {

    static final String ORGAO = "990731";
    /**
     * CONTA is used as ID_BANCO, ID_CONTA and the domicile code.
     */
    static final int CONTA = 990731;

    /** The dialog keeps the adjustments and the extract balance that the reconciliation export reads. */
    @Test
    void ajusteESaldoDoExtratoGravados() throws Exception {
        Acesso acesso = BaseDadosTeste.acesso();
        // Both adjustment tables are cleared before the account and bank they refer to.
        executar("DELETE FROM CONTABIL_SYRIRIA_CONCIL_AJUSTE WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONCIL_AJUSTE_EXTRATO WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO);
        executar("DELETE FROM CONTABIL_BANCO WHERE ID_BANCO = ?", CONTA);
        executar("INSERT INTO CONTABIL_BANCO (ID_BANCO, COD_BANCO) VALUES (?, '001')", CONTA);
        // The account is seeded as non-cash ('N') and active ('S').
        executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, CAIXA, ATIVO) VALUES (?, ?, ?, 'N', 'S')", CONTA, ORGAO, CONTA);
        int exercicio = Global.exercicio;
        String orgao = Global.Orgao.id;
        Global.exercicio = 2021;
        Global.Orgao.id = ORGAO;
        try {
            DlgConciliacao dlg = new DlgConciliacao(null, acesso, CONTA);
            // Type index 1 is stored as TIPO_AJUSTE 1, as asserted below.
            dlg.txtTipo.setSelectedIndex(1);
            dlg.txtData.setText("10/03/2021");
            dlg.txtHistorico.setText("Cheque 123 não compensado");
            // The value is typed in the Brazilian format, with a dot for thousands and a comma for
            // decimals, and is stored as 1234.56.
            dlg.txtValor.setText("1.234,56");
            // The adjustment row asserted below carries MES 3 and exercise 2021.
            dlg.eventoF6();
            // Index 2 is the month read back by getSaldoExtrato(CONTA, 3), so the combo lists
            // months from index 0.
            dlg.txtMes.setSelectedIndex(2);
            dlg.txtSaldoExtrato.setText("9.876,54");
            dlg.salvarSaldoExtrato();
            dlg.dispose();

            try (EddyConnection c = acesso.novaTransacao(); PreparedStatement ps = c.prepareStatement(
                    "SELECT TIPO_AJUSTE, MES, VALOR, ID_EXERCICIO FROM CONTABIL_SYRIRIA_CONCIL_AJUSTE WHERE ID_ORGAO = ? AND ID_CONTA = ?")) {
                ps.setString(1, ORGAO);
                ps.setInt(2, CONTA);
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertEquals(3, rs.getInt(2));
                assertEquals(1234.56, rs.getDouble(3), 0.001);
                assertEquals(2021, rs.getInt(4));
                // Exactly one adjustment row must exist for the account.
                assertFalse(rs.next());
            }
            assertEquals(9876.54, new ExportarConciliacoes(acesso, false).getSaldoExtrato(CONTA, 3), 0.001);
        } finally {
            Global.exercicio = exercicio;
            Global.Orgao.id = orgao;
        }
    }

    /** The reconciliation file, as the export's XStream writes it, and read back as the divergence check does. */
    @Test
    void arquivoDaConciliacao() {
        ConciliacoesBancarias_ cb = new ConciliacoesBancarias_(2021);
        // MesExercicio is a public field written as gen:MesExercicio.
        cb.getDescritor().MesExercicio = 3;
        Conciliacao_ c = new Conciliacao_();
        c.getDomicilioBancario().setBanco("001");
        c.getDomicilioBancario().setContaCorrente("12345");
        // The code and the exportar flag are set here, but the assertion below requires that
        // neither shows up in the XML.
        c.getDomicilioBancario().setCodigo(CONTA);
        c.setSaldoBanco(1500.5);
        c.setSaldoContabil(1300.5);
        c.setExportar(true);
        ValoresDebContabNaoBanco_ e = new ValoresDebContabNaoBanco_();
        e.setData("2021-03-10");
        e.setHistorico("Cheque 123");
        e.setValor(200);
        // The entry lists are written inline: no Entradas element appears, and each item sits
        // directly under its parent.
        c.getEntradas().add(e);
        cb.getEntradas().add(c);
        XStream x = new XStream();
        ExportarConciliacoes.prepararXStream(x);
        String xml = x.toXML(cb);

        assertTrue(xml.startsWith("<cb:ConciliacoesBancarias xmlns:cb="), xml);
        assertTrue(xml.contains("<gen:MesExercicio>3</gen:MesExercicio>"), xml);
        // The newlines and indentation follow XStream's pretty-printed output, so these checks
        // also pin the element order.
        assertTrue(xml.contains("<cb:DomicilioBancario>\n      <gen:Banco>001</gen:Banco>\n      <gen:ContaCorrente>12345</gen:ContaCorrente>"), xml);
        assertTrue(xml.contains("<cb:SaldoBanco>1500.5</cb:SaldoBanco>\n    <cb:SaldoContabil>1300.5</cb:SaldoContabil>"), xml);
        assertTrue(xml.contains("<cb:ValoresDebContabNaoBanco>\n      <cb:Data>2021-03-10</cb:Data>\n      <cb:Historico>Cheque 123</cb:Historico>\n"
                + "      <cb:Valor>200</cb:Valor>\n    </cb:ValoresDebContabNaoBanco>"), xml);
        // Searching for "ntradas" catches both "Entradas" and "entradas".
        assertFalse(xml.contains("ntradas") || xml.contains("codigo") || xml.contains("exportar"), xml);

        x = new XStream();
        // A fresh XStream must allow the syriria classes before fromXML will build them;
        // prepararXStream then applies the same mapping used for writing.
        x.allowTypesByWildcard(new String[]{"syriria.**"});
        ExportarConciliacoes.prepararXStream(x);
        Conciliacao_ lida = ((ConciliacoesBancarias_) x.fromXML(xml)).getEntradas().get(0);
        assertEquals(1300.5, lida.getSaldoContabil(), 0.001);
        // ContaCorrente was written through setContaCorrente and is read back through
        // getNumeroContaCorrente.
        assertEquals("12345", lida.getDomicilioBancario().getNumeroContaCorrente());
        assertEquals(1, lida.getEntradas().size());
    }
}
