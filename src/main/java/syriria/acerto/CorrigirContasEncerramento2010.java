/*
 * Rewrites four 2010 XML exports into "_corrigido" copies: month-13 and month-14 current-account
 * detail, and month-13 and month-14 ledger balances. For entities 0 to 12 it removes the month-13
 * movements of the accounts picked by isConta, and in month 14 it closes their balances to zero.
 * corrigir handles the files in a fixed order (month-13 current accounts, month-13 ledger,
 * month-14 current accounts, month-14 ledger) because each month-14 file takes its opening
 * balances from the corrected month-13 objects held in memory. Each change to a leaf ledger entry
 * is pushed up the parent chain found by getPai, so that summary entries stay consistent. The
 * static cache used by isContaDesdobramento is cleared at the start of every corrigir call.
 */
package syriria.acerto;

import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.MovimentoContabil_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has no instance fields; the only state shared between calls is the static cache declared further
 * down.
 */
public class CorrigirContasEncerramento2010 {

    /**
     * Prefix match against eight fixed account prefixes, so "191" covers every code beginning with
     * those digits. corrigir uses it to pick the accounts whose month-13 movements are dropped and
     * whose month-14 balances are closed.
     */
    private static boolean isConta(String conta) {
        boolean zerar =     conta.startsWith("191") || 
                            conta.startsWith("192") ||
                            conta.startsWith("19311") || 
                            conta.startsWith("1931301") ||
                            conta.startsWith("291") ||
                            conta.startsWith("292") ||
                            conta.startsWith("29311") ||
                            conta.startsWith("2931301");
        return zerar;
    }
    
    /**
     * Builds the output path in the input's folder from the file name up to its first dot plus
     * "_corrigido.xml". For example, "/dados/cc13.v2.xml" gives "/dados/cc13_corrigido.xml", so
     * the output name differs from the input name.
     */
    private static String getNovoNomeArquivo(String caminho) {
        File f = new File(caminho);
        String nf = f.getParentFile().getAbsolutePath() + "/" + f.getName().split("\\.")[0] + "_corrigido.xml";
        return new File(nf).getAbsolutePath();
    }
    
    /**
     * Only prints the path derived for a sample Windows file; no correction is run.
     */
    public static void main(String[] args) {
        System.out.println(getNovoNomeArquivo("C:\\Windows\\Teste.xml"));
    }
    
    /**
     * Takes the paths of the month-13 ledger, month-14 ledger, month-13 current-account and
     * month-14 current-account files, and writes a corrected copy next to each. A read or write
     * failure propagates as IOException and stops the remaining steps; outputs already written
     * stay on disk.
     */
    public void corrigir(String cont13, String cont14, String corr13, String corr14) throws FileNotFoundException, IOException {
        // Órgãos a corrigir
        HashSet<Integer> orgaosCorrigir;
        // Codes 0 through 12 are the only entities whose entries are changed; entries of other
        // codes are written back as read.
        orgaosCorrigir = new HashSet<>();
        orgaosCorrigir.add(0);
        orgaosCorrigir.add(1);
        orgaosCorrigir.add(2);
        orgaosCorrigir.add(3);
        orgaosCorrigir.add(4);
        orgaosCorrigir.add(5);
        orgaosCorrigir.add(6);
        orgaosCorrigir.add(7);
        orgaosCorrigir.add(8);
        orgaosCorrigir.add(9);
        orgaosCorrigir.add(10);
        orgaosCorrigir.add(11);
        orgaosCorrigir.add(12);
        
        // The cache is static and keyed by map, so results left from an earlier call are dropped
        // before this run builds its own maps.
        cache.clear();
        
        // Lê e reescreve contas correntes do mês 13
        
        FileInputStream fis = null;
        // A fresh XStream is prepared for each file because prepararXStream configures it for one
        // kind of file and one month.
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, 13, 2010);
        
        File fcorrIn = new File(corr13);
        File fcorrOut = new File(getNovoNomeArquivo(corr13));
        // The input stream is closed in finally even when parsing throws.
        fis = new FileInputStream(fcorrIn);
        DetalheMovimentoMensal_ balCorr;
        try {
            balCorr = (DetalheMovimentoMensal_) x.fromXML(fis);
        } finally {
            fis.close();
        }
        
        // Codes of the current accounts in the corrected entities. A ledger entry whose four
        // values are all zero is still kept later if its code is in this set.
        HashSet<CodigoContabil_> corrGeradas = new HashSet<>();
        for (ContaCorrente cc : balCorr.getContasCorrentes()) {
            if (!orgaosCorrigir.contains(cc.getCodTribunalOrgao())) {
                continue;
            }
            corrGeradas.add(cc.getCodigoContabil());
            // The same code is also recorded with entity 0, so the matching entity-0 ledger entry
            // is kept as well.
            CodigoContabil_ codAgreg = cc.getCodigoContabil();
            codAgreg.setEntidadeCtb(0);
            corrGeradas.add(codAgreg);
            
            String conta = cc.getContaContabil();
            boolean naoZerar = isConta(conta);
            
            // For a matched account the month's debit and credit are dropped, and the final
            // balance and nature revert to the opening ones. For example, opening 800 C with debit
            // 100 becomes 800 C with no movement.
            if (naoZerar) {
                cc.getMovimentoContabil().setMovimentoCredito(0d);
                cc.getMovimentoContabil().setMovimentoDebito(0d);
                cc.getMovimentoContabil().setSaldoFinal( cc.getMovimentoContabil().getSaldoInicialDbl() );
                cc.getMovimentoContabil().setNatFinal( cc.getMovimentoContabil().getNatInicial() );
            }
        }
        
        // Indexed after the corrections, so the month-14 opening balances come from the corrected
        // month-13 closing values.
        HashMap<String, ContaCorrente> mapAnteriorCorr = new HashMap<>();
        for (ContaCorrente cc : balCorr.getContasCorrentes()) {
            mapAnteriorCorr.put(cc.getIdCorrente(), cc);
        }
        
        // The XML declaration is written by hand before the XStream output, and it matches the
        // ISO-8859-1 encoding of the writer.
        PrintWriter bw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fcorrOut), "ISO-8859-1"));
        bw.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        try {
            bw.write( x.toXML(balCorr) );
        } finally {
            bw.close();
        }
        // Releases the month-13 detail before the ledger is loaded; mapAnteriorCorr still
        // references its accounts.
        balCorr = null;
        // Lê e reescreve contas contábeis do mês 13
        
        x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(x, 13, 2010);
        
        File fcontIn = new File(cont13);
        File fcontOut = new File(getNovoNomeArquivo(cont13));
        fis = new FileInputStream(fcontIn);
        
        BalanceteContabilGeral_ balCont;
        try {
            balCont = (BalanceteContabilGeral_) x.fromXML(fis);
        } finally {
            fis.close();
        }
        
        // Keyed by full code (entity and account). getPai uses it to find parent entries, and
        // isContaDesdobramento uses it to find summary accounts.
        HashMap<CodigoContabil_, MovimentoMensal_> mapContabil = new HashMap<>();
        for (MovimentoMensal_ mm : balCont.getMovimentoContabil()) {
            mapContabil.put(mm.getCodigoContabil(), mm);
        }
        
        {
            // Sums only leaf accounts, because summary accounts already include their children and
            // would be counted twice. The totals are printed for comparison with those after
            // correction.
            double movDeb = 0;
            double movCred = 0;
            for (MovimentoMensal_ mm : balCont.getMovimentoContabil()) {
                if (isContaDesdobramento(mm.getCodigoContabil().getContaContabil(), mapContabil)) {
                    movDeb += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    movCred += mm.getMovimentoContabil().getMovimentoCreditoDbl();
                }
            }
            System.out.println("\n\nMês 13 - ANTES\n==============");
            System.out.println( " Total débito: " + Util.parseSqlToBrFloat(movDeb));
            System.out.println("Total crédito: " + Util.parseSqlToBrFloat(movCred));
        }
        
        for (MovimentoMensal_ mm : balCont.getMovimentoContabil()) {
            if (!orgaosCorrigir.contains(mm.getCodigoContabil().getEntidadeCtb())) {
                continue;
            }
            boolean naoZerar = isConta(mm.getCodigoContabil().getContaContabil());
            if (naoZerar) {
                // Only leaf entries are zeroed directly. Their removed amounts are then subtracted
                // from each ancestor, so summary entries are reduced rather than zeroed.
                if (isContaDesdobramento(mm.getCodigoContabil().getContaContabil(), mapContabil)) {
                    // The amounts are captured before zeroing, because they are what the ancestors
                    // must lose.
                    double vlDebito = mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    double vlCredito = mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    
                    mm.getMovimentoContabil().setMovimentoCredito(0d);
                    mm.getMovimentoContabil().setMovimentoDebito(0d);
                    mm.getMovimentoContabil().setSaldoFinal(mm.getMovimentoContabil().getSaldoInicialDbl());
                    mm.getMovimentoContabil().setNatFinal(mm.getMovimentoContabil().getNatInicial());
                    
                    // ================================
                    // Correção recursiva da contabilidade
                    
                    CodigoContabil_ codPai = getPai(mm.getCodigoContabil(), mapContabil);
                    // getPai returns null for an entry with no existing ancestor; map.get(null)
                    // then yields null and the recursion does nothing.
                    reverSomadorRecursivo13(mapContabil, codPai, vlCredito, vlDebito);
                }
            }
        }
        
        // Taken after the parent corrections, so it supplies the corrected month-13 closing values
        // as month-14 ledger opening balances.
        HashMap<CodigoContabil_, MovimentoMensal_> mapAnteriorCont = new HashMap<>();
        for (MovimentoMensal_ mm : balCont.getMovimentoContabil()) {
            mapAnteriorCont.put(mm.getCodigoContabil(), mm);
        }
        // Drops entries left with all four values zero, unless their code appears among the
        // current-account codes of the corrected entities.
        ArrayList<MovimentoMensal_> entCont = new ArrayList<>(balCont.getMovimentoContabil().size());
        for (int i = 0; i < balCont.getMovimentoContabil().size(); i++) {
            MovimentoMensal_ mm = balCont.getMovimentoContabil().get(i);
            if (mm.getMovimentoContabil().getSaldoInicialDbl() != 0.0 || 
                mm.getMovimentoContabil().getMovimentoCreditoDbl() != 0.0 || 
                mm.getMovimentoContabil().getMovimentoDebitoDbl() != 0.0 ||
                mm.getMovimentoContabil().getSaldoFinalDbl() != 0.0) {
                entCont.add(mm);
            } else if (corrGeradas.contains(mm.getCodigoContabil())) {
                entCont.add(mm);
            }
        }
        
        {
            double movDeb = 0;
            double movCred = 0;
            for (MovimentoMensal_ mm : balCont.getMovimentoContabil()) {
                if (isContaDesdobramento(mm.getCodigoContabil().getContaContabil(), mapContabil)) {
                    movDeb += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    movCred += mm.getMovimentoContabil().getMovimentoCreditoDbl();                
                }
            }
            System.out.println("\n\nMês 13\n==============");
            System.out.println( " Total débito: " + Util.parseSqlToBrFloat(movDeb));
            System.out.println("Total crédito: " + Util.parseSqlToBrFloat(movCred));
        }
        
        mapContabil = null;
        // Called on the filtered list before that list replaces the full one in balCont.
        AcertoContabil.reconstruirEntidadeAgregadora(entCont, balCont.getDescritor().AnoExercicio, null);
        balCont.setMovimentoContabil(entCont);
        entCont = null;
        
        bw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fcontOut), "ISO-8859-1"));
        bw.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        try {
            bw.write( x.toXML(balCont) );
        } finally {
            bw.close();
        }
        balCont = null;
        System.gc();
        
        // Lê e reescreve contas correntes do mês 14
        
        x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, 14, 2010);
        
        fcorrIn = new File(corr14);
        fcorrOut = new File(getNovoNomeArquivo(corr14));
        fis = new FileInputStream(fcorrIn);
        try {
            balCorr = (DetalheMovimentoMensal_) x.fromXML(fis);
        } finally {
            fis.close();
        }
        
        // Must run before the closing loop below. It replaces month-14 openings with the corrected
        // month-13 closings and appends month-13 accounts that have no month-14 entry, so the
        // final balance being closed is the recomputed one.
        preencherSaldoAnteriorCorr(mapAnteriorCorr, balCorr.getContasCorrentes());
        // Rebuilt from month-14 accounts; the month-13 set guided only the month-13 ledger filter.
        corrGeradas = new HashSet<>();
        
        for (ContaCorrente cc : balCorr.getContasCorrentes()) {
            if (!orgaosCorrigir.contains(cc.getCodTribunalOrgao())) {
                continue;
            }
            corrGeradas.add(cc.getCodigoContabil());
            CodigoContabil_ codAgreg = cc.getCodigoContabil();
            codAgreg.setEntidadeCtb(0);
            corrGeradas.add(codAgreg);
            
            String conta = cc.getContaContabil();
            boolean zerar = isConta(conta);
            
            if (zerar) {
                // Signs the final balance (credit positive, debit negative) and posts the opposite
                // movement. A final of 500 D becomes -500 and adds 500 to credit; 300 C adds 300
                // to debit. Either way the final balance is then set to zero, while its nature is
                // left unchanged.
                double saldoFinal = cc.getMovimentoContabil().getSaldoFinalDbl() * (cc.getMovimentoContabil().getNatFinal().equals("C") ? 1 : -1);
                if (saldoFinal < 0) {
                    cc.getMovimentoContabil().setMovimentoCredito(cc.getMovimentoContabil().getMovimentoCreditoDbl() + (saldoFinal * -1));
                } else {
                    cc.getMovimentoContabil().setMovimentoDebito(cc.getMovimentoContabil().getMovimentoDebitoDbl() + (saldoFinal));
                }
                
                cc.getMovimentoContabil().setSaldoFinal(0d);
            }
        }
        
        // Entries whose account is not in the consolidated month-14 set are first nulled in place
        // and counted. This lets the second loop size the new list exactly while keeping the
        // original order.
        int removed = 0;
        Set<String> set = ExportarContasCorrentes.getContasMes14Consolidado(balCorr.getDescritor().AnoExercicio);
        for (int i = 0; i < balCorr.getContasCorrentes().size(); i++) {
            ContaCorrente cc = balCorr.getContasCorrentes().get(i);
            if (!set.contains(cc.getContaContabil())) {
                balCorr.getContasCorrentes().set(i, null);
                removed++;
            }
        }
        
        ArrayList<ContaCorrente> entCorr = new ArrayList<>(balCorr.getContasCorrentes().size() - removed);
        for (int i = 0; i < balCorr.getContasCorrentes().size(); i++) {
            ContaCorrente cc = balCorr.getContasCorrentes().get(i);
            if (cc != null) {
                entCorr.add(cc);
            }
        }
        
        // Sorted by getOrdemExportacao ascending, which also places the appended month-13 accounts
        // among the others.
        Collections.sort(entCorr, new Comparator() {
            public int compare(Object o1, Object o2) {
                ContaCorrente cc1 = (ContaCorrente) o1;
                ContaCorrente cc2 = (ContaCorrente) o2;
                return cc1.getOrdemExportacao() - cc2.getOrdemExportacao();
            }
        });
        
        balCorr.setContasCorrentes(entCorr);
        
        bw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fcorrOut), "ISO-8859-1"));
        bw.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        try {
            bw.write( x.toXML(balCorr) );
        } finally {
            bw.close();
        }
        balCorr = null;
        
        // Lê e reescreve contas contábeis do mês 14
        
        x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(x, 14, 2010);
        
        fcontIn = new File(cont14);
        fcontOut = new File(getNovoNomeArquivo(cont14));
        fis = new FileInputStream(fcontIn);
        
        try {
            balCont = (BalanceteContabilGeral_) x.fromXML(fis);
        } finally {
            fis.close();
        }
        
        // Same carry-over as for current accounts. The returned list is not needed here because
        // the carried entries are also appended to the list read from the file.
        preencherSaldoAnteriorCont(mapAnteriorCont, balCont.getMovimentoContabil());
        
        // Rebuilt after the carry-over, which replaced entries by clones and appended others;
        // getPai and isContaDesdobramento then work from this new map.
        mapContabil = new HashMap<>();
        for (MovimentoMensal_ mm : balCont.getMovimentoContabil()) {
            mapContabil.put(mm.getCodigoContabil(), mm);
        }
        
        for (MovimentoMensal_ mm : balCont.getMovimentoContabil()) {
            if (!orgaosCorrigir.contains(mm.getCodigoContabil().getEntidadeCtb())) {
                continue;
            }
            boolean zerar = isConta(mm.getCodigoContabil().getContaContabil());
            if (zerar) {
                if (isContaDesdobramento(mm.getCodigoContabil().getContaContabil(), mapContabil)) {
                    // Same closing as for current accounts, and the posted amount is also passed
                    // up so each ancestor receives the same movement. For example, a final of 200
                    // D adds 200 to credit on the leaf and on every ancestor.
                    double saldoFinal = mm.getMovimentoContabil().getSaldoFinalDbl() * (mm.getMovimentoContabil().getNatFinal().equals("C") ? 1 : -1);
                    
                    double vlDebito;
                    double vlCredito;
                    
                    if (saldoFinal < 0) {
                        vlCredito = saldoFinal * -1;
                        vlDebito = 0d;
                        mm.getMovimentoContabil().setMovimentoCredito(mm.getMovimentoContabil().getMovimentoCreditoDbl() + vlCredito);
                    } else {
                        vlDebito = saldoFinal;
                        vlCredito = 0d;
                        mm.getMovimentoContabil().setMovimentoDebito(mm.getMovimentoContabil().getMovimentoDebitoDbl() + vlDebito);
                    }
                    
                    mm.getMovimentoContabil().setSaldoFinal(0d);
                    
                    // ================================
                    // Correção recursiva da contabilidade

                    CodigoContabil_ codPai = getPai(mm.getCodigoContabil(), mapContabil);
                    reverSomadorRecursivo14(mapContabil, codPai, vlCredito, vlDebito);
                }
            }
        }
        
        // Same filter as in month 13, now using the month-14 current-account codes.
        entCont = new ArrayList<>(balCont.getMovimentoContabil().size());
        for (int i = 0; i < balCont.getMovimentoContabil().size(); i++) {
            MovimentoMensal_ mm = balCont.getMovimentoContabil().get(i);
            if (mm.getMovimentoContabil().getSaldoInicialDbl() != 0.0 || 
                mm.getMovimentoContabil().getMovimentoCreditoDbl() != 0.0 || 
                mm.getMovimentoContabil().getMovimentoDebitoDbl() != 0.0 ||
                mm.getMovimentoContabil().getSaldoFinalDbl() != 0.0) {
                entCont.add(mm);
            } else if (corrGeradas.contains(mm.getCodigoContabil())) {
                entCont.add(mm);
            }
        }
        
        {
            double movDeb = 0;
            double movCred = 0;
            for (MovimentoMensal_ mm : balCont.getMovimentoContabil()) {
                if (isContaDesdobramento(mm.getCodigoContabil().getContaContabil(), mapContabil)) {
                    movDeb += mm.getMovimentoContabil().getMovimentoDebitoDbl();
                    movCred += mm.getMovimentoContabil().getMovimentoCreditoDbl();                
                }
            }
            mapContabil = null;
            System.out.println("\n\nMês 14\n==============");
            System.out.println( " Total débito: " + Util.parseSqlToBrFloat(movDeb));
            System.out.println("Total crédito: " + Util.parseSqlToBrFloat(movCred));
        }
        
        // Here the list is set before reconstruction, the reverse of month 13. Both calls work on
        // the same list object.
        balCont.setMovimentoContabil(entCont);
        
        AcertoContabil.reconstruirEntidadeAgregadora(entCont, balCont.getDescritor().AnoExercicio, null);
        
        bw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fcontOut), "ISO-8859-1"));
        bw.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        try {
            bw.write( x.toXML(balCont) );
        } finally {
            bw.close();
        }
        
    }
    
    /**
     * Walks from cod up through its ancestors, taking the removed debit and credit off each one
     * and recomputing its final balance as signed opening plus credit minus debit. For example:
     * opening 1000 C, credit 300, debit 100, with the child losing credit 50 and debit 20, gives
     * credit 250, debit 80 and final 1000+250-80 = 1170 C. The walk stops at a code absent from
     * the map or one with no parent.
     */
    private static void reverSomadorRecursivo13(HashMap<CodigoContabil_, MovimentoMensal_> map, CodigoContabil_ cod, double vlCredito, double vlDebito) {
        MovimentoMensal_ mm = map.get(cod);
        if (mm != null) {
            
            mm.getMovimentoContabil().setMovimentoDebito(mm.getMovimentoContabil().getMovimentoDebitoDbl() - vlDebito);
            mm.getMovimentoContabil().setMovimentoCredito(mm.getMovimentoContabil().getMovimentoCreditoDbl() - vlCredito);

            double vlInicial = mm.getMovimentoContabil().getSaldoInicialDbl() * (mm.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
            double vlCred = mm.getMovimentoContabil().getMovimentoCreditoDbl();
            double vlDeb = mm.getMovimentoContabil().getMovimentoDebitoDbl() * -1;

            double vlFinal = vlInicial + vlCred + vlDeb;
            // A negative result is a debit balance, stored as its magnitude with nature D; a zero
            // result is stored as C.
            if (vlFinal < 0) {
                mm.getMovimentoContabil().setSaldoFinal(vlFinal * -1);
                mm.getMovimentoContabil().setNatFinal("D");
            } else {
                mm.getMovimentoContabil().setSaldoFinal(vlFinal);
                mm.getMovimentoContabil().setNatFinal("C");
            }
            
            CodigoContabil_ codPai = getPai(cod, map);
            if (codPai != null) {
                reverSomadorRecursivo13(map, codPai, vlCredito, vlDebito);
            }
        }
    }
    
    /**
     * Mirror of reverSomadorRecursivo13 for month 14: the closing movement posted on a leaf is
     * added to each ancestor and its final balance recomputed. For example, an ancestor with
     * opening 500 D and no movement that receives credit 200 ends at -500+200 = -300, so 300 D.
     */
    private static void reverSomadorRecursivo14(HashMap<CodigoContabil_, MovimentoMensal_> map, CodigoContabil_ cod, double vlCredito, double vlDebito) {
        MovimentoMensal_ mm = map.get(cod);
        if (mm != null) {
            
            mm.getMovimentoContabil().setMovimentoDebito(mm.getMovimentoContabil().getMovimentoDebitoDbl() + vlDebito);
            mm.getMovimentoContabil().setMovimentoCredito(mm.getMovimentoContabil().getMovimentoCreditoDbl() + vlCredito);

            double vlInicial = mm.getMovimentoContabil().getSaldoInicialDbl() * (mm.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
            double vlCred = mm.getMovimentoContabil().getMovimentoCreditoDbl();
            double vlDeb = mm.getMovimentoContabil().getMovimentoDebitoDbl() * -1;

            double vlFinal = vlInicial + vlCred + vlDeb;
            if (vlFinal < 0) {
                mm.getMovimentoContabil().setSaldoFinal(vlFinal * -1);
                mm.getMovimentoContabil().setNatFinal("D");
            } else {
                mm.getMovimentoContabil().setSaldoFinal(vlFinal);
                mm.getMovimentoContabil().setNatFinal("C");
            }
            
            CodigoContabil_ codPai = getPai(cod, map);
            if (codPai != null) {
                reverSomadorRecursivo14(map, codPai, vlCredito, vlDebito);
            }
        }
    }
    
    /**
     * For each ledger map, the set of account numbers acting as summary accounts. It is static, so
     * it outlives a call, which is why corrigir clears it first. HashMap keys compare maps by
     * their contents.
     */
    public static HashMap<HashMap<CodigoContabil_, MovimentoMensal_>, HashSet<String>> cache = new HashMap<>();
    // Contas que não geram acumulada
    public static boolean isContaDesdobramento(String conta, HashMap<CodigoContabil_, MovimentoMensal_> map) {
        // Returns true for a leaf account, meaning one that is not the parent of any entry in the
        // map. These four accounts count as leaves even when entries sit below them.
        if (conta.equals("142121000") ||
            conta.equals("142123000") ||
            conta.equals("411229000") ||
            conta.equals("332313000")) {
            return true;
        }
        
        // The summary set is built on the first call for a map and reused for every later call
        // with an equal map.
        HashSet<String> acumuladoras = cache.get(map);
        if (acumuladoras == null) {
            acumuladoras = new HashSet<String>();
            cache.put(map, acumuladoras);
            // Gerar "cache" de acumuladoras
            for (CodigoContabil_ cc : map.keySet()) {
                CodigoContabil_ codPai = getPai(cc, map);
                // An entry with no parent is skipped unless every digit after its first is zero.
                // Such a top-level code, like "300000000", is itself added as a summary account.
                if (codPai == null && (codPai != null || Long.parseLong(cc.getContaContabil().substring(1)) != 0)) {
                    continue;
                }
                if (codPai != null) {
                    // Skips an entry whose parent carries the same account number, so it does not
                    // mark itself as a summary.
                    if (codPai.getContaContabil().equals(cc.getContaContabil())) {
                        continue;
                    }
                    acumuladoras.add(codPai.getContaContabil());
                } else {
                    acumuladoras.add(cc.getContaContabil());
                }
            }
        }
        
        return !acumuladoras.contains(conta);
    }
    
    /**
     * Finds the nearest existing ancestor of cod within the same entity by zeroing nonzero digits
     * from right to left and looking up each shortened code. For "191110100" it tries "191110000",
     * "191100000", "191000000", "190000000", "100000000", then all zeros, and returns null when
     * none is found. The account must be all digits for Long.parseLong.
     */
    public static CodigoContabil_ getPai(CodigoContabil_ cod, HashMap<CodigoContabil_, MovimentoMensal_> map) {
        StringBuilder sb = new StringBuilder(cod.getContaContabil());
        // Zera os dígitos da direita para a esquerda até encontrar uma conta existente
        while (Long.parseLong(sb.toString()) != 0) {
            // One pass of this loop zeroes every nonzero digit, so the while condition fails after
            // it and null is returned.
            for (int i = sb.length() - 1; i >= 0; i--) {
                char c = sb.charAt(i);
                if (c != '0') {
                    // When the last digit is nonzero, the digit before it is zeroed in the same
                    // step, so the last two digits go together: "191110111" first tries
                    // "191110100".
                    if (i == sb.length() - 1) {
                        sb.setCharAt(i - 1, '0');
                    }
                    sb.setCharAt(i, '0');
                    CodigoContabil_ trY = new CodigoContabil_();
                    trY.setEntidadeCtb(cod.getEntidadeCtb());
                    trY.setContaContabil(sb.toString());
                    MovimentoMensal_ mm = map.get(trY);
                    if (mm != null) {
                        return mm.getCodigoContabil();
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * For each month-14 current account, looks up the month-13 account with the same id and takes
     * its signed closing balance plus credit minus debit. For example, previous 200 D with credit
     * 50 and debit 10 gives -200+40 = -160, so final 160 D. Matched ids are removed from the map,
     * so what remains at the end are month-13 accounts with no month-14 entry.
     */
    private static void preencherSaldoAnteriorCorr(Map<String,ContaCorrente> mapaContasCorrentesAnterior, List<ContaCorrente> entradas) {
        
        for (int i = 0; i < entradas.size(); i++) {
            
            final ContaCorrente cc = entradas.get(i);
            final ContaCorrente cc_ant = mapaContasCorrentesAnterior.get(cc.getIdCorrente());
            
            if (cc_ant != null) {
                final boolean credito_inicial = cc_ant.getMovimentoContabil().getNatFinal().equals("C");
                // The opening is stored below as the raw previous closing value and nature; the
                // sign is used only to compute the final balance.
                final double saldo_inicial = cc_ant.getMovimentoContabil().getSaldoFinalDbl() * (credito_inicial ? +1.0 : -1.0);
                double saldo_final = saldo_inicial + ( cc.getMovimentoContabil().getMovimentoCreditoDbl() -
                                                          cc.getMovimentoContabil().getMovimentoDebitoDbl() );
                boolean credito_final = saldo_final >= 0;
                
                if (!credito_final) {
                    saldo_final *= -1.0;
                }
                cc.getMovimentoContabil().setNatInicial(cc_ant.getMovimentoContabil().getNatFinal());
                cc.getMovimentoContabil().setSaldoInicial(cc_ant.getMovimentoContabil().getSaldoFinal());
                cc.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                cc.getMovimentoContabil().setSaldoFinal(saldo_final);
                cc_ant.setMovimentoContabil(cc.getMovimentoContabil());
                
                // The month-13 object stays in the list carrying the month-14 movement, so its
                // other fields take the place of those of the month-14 object.
                entradas.set(i, cc_ant);
                mapaContasCorrentesAnterior.remove(cc.getIdCorrente());
            } else {
                // With no month-13 account the opening balance is zero and the nature read from
                // the file is kept. The movement is swapped for the result of clonar before it is
                // changed.
                String natureza_inicial = cc.getMovimentoContabil().getNatInicial();
                double saldo_inicial = 0;
                double saldo_final = saldo_inicial + ( cc.getMovimentoContabil().getMovimentoCreditoDbl() -
                                                          cc.getMovimentoContabil().getMovimentoDebitoDbl() );
                boolean credito_final = saldo_final >= 0;
                
                if (!credito_final) {
                    saldo_final *= -1.0;
                }
                cc.setMovimentoContabil(cc.getMovimentoContabil().clonar());
                cc.getMovimentoContabil().setNatInicial(natureza_inicial);
                cc.getMovimentoContabil().setSaldoInicial(0);
                cc.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                cc.getMovimentoContabil().setSaldoFinal(saldo_final);
            }
            
        }

        // Leftover month-13 accounts are carried only when their closing balance is nonzero. Their
        // opening takes the closing, their movements are zeroed, and their final balance stays as
        // it was.
        for (ContaCorrente cc : mapaContasCorrentesAnterior.values()) {
            MovimentoContabil_ mc = cc.getMovimentoContabil();
            if (mc.getSaldoFinalDbl() != 0) {
                mc.setSaldoInicial( mc.getSaldoFinal() );
                mc.setNatInicial( mc.getNatFinal() );
                mc.setMovimentoCredito(0d);
                mc.setMovimentoDebito(0d);
                entradas.add(cc);
            }
        }
        
    }
    
    /**
     * Ledger counterpart of preencherSaldoAnteriorCorr. Matched month-14 entries are replaced in
     * the list by a changed result of clonar, and unmatched ones get a zero opening. It returns
     * only the leftover month-13 entries that it also appended to entradas.
     */
    private static List<MovimentoMensal_> preencherSaldoAnteriorCont(Map<CodigoContabil_,MovimentoMensal_> mapaContasContabeisAnterior, List<MovimentoMensal_> entradas) {

        final List<MovimentoMensal_> saida = new ArrayList<MovimentoMensal_>();
        
        for (int i = 0; i < entradas.size(); i++) {
        
            MovimentoMensal_ mm = entradas.get(i);
            MovimentoMensal_ mm_ant = mapaContasContabeisAnterior.get(mm.getCodigoContabil());
            
            if (mm_ant != null) {
                
                mm = mm.clonar();
                
                final boolean credito_inicial = mm_ant.getMovimentoContabil().getNatFinal().equals("C");
                final double saldo_inicial = mm_ant.getMovimentoContabil().getSaldoFinalDbl() * (credito_inicial ? +1.0 : -1.0);
                double saldo_final = saldo_inicial + ( mm.getMovimentoContabil().getMovimentoCreditoDbl() -
                                                          mm.getMovimentoContabil().getMovimentoDebitoDbl() );
                boolean credito_final = saldo_final >= 0;
                
                if (!credito_final) {
                    saldo_final *= -1.0;
                }
                mm.getMovimentoContabil().setNatInicial(mm_ant.getMovimentoContabil().getNatFinal());
                mm.getMovimentoContabil().setSaldoInicial(mm_ant.getMovimentoContabil().getSaldoFinal());
                mm.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                mm.getMovimentoContabil().setSaldoFinal(saldo_final);

                mapaContasContabeisAnterior.remove(mm.getCodigoContabil());
                
                entradas.set(i, mm);
                
            } else {
                
                String natureza_inicial = null;
                
                natureza_inicial = mm.getMovimentoContabil().getNatInicial();
                
                double saldo_inicial = 0;
                double saldo_final = saldo_inicial + ( mm.getMovimentoContabil().getMovimentoCreditoDbl() -
                                                          mm.getMovimentoContabil().getMovimentoDebitoDbl() );
                boolean credito_final = saldo_final >= 0;
                
                if (!credito_final) {
                    saldo_final *= -1.0;
                }
                mm.getMovimentoContabil().setNatInicial(natureza_inicial);
                mm.getMovimentoContabil().setSaldoInicial(0);
                mm.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                mm.getMovimentoContabil().setSaldoFinal(saldo_final);
                
            }
        
        }

        // For each seven-digit prefix of the two transfer groups, records that one leftover entry
        // with that prefix has already been carried.
        Map<String, Boolean> mapaTransferencia = new HashMap<String, Boolean>();
        
        for (MovimentoMensal_ mm : mapaContasContabeisAnterior.values()) {
            
            final String strCodTransf = mm.getCodigoContabil().getContaContabil().substring(0, 7);
            final boolean contaTransferencia = strCodTransf.equals("1931102") || strCodTransf.equals("2931103");
            boolean transferirSaldoNulo = false;
            
            if (contaTransferencia) {
                Boolean b = mapaTransferencia.get(strCodTransf);
                if (b == null) {
                    transferirSaldoNulo = false;
                } else {
                    transferirSaldoNulo = b;
                }
            }
            
            final MovimentoContabil_ mc = mm.getMovimentoContabil();
            final boolean todosZero = mc.getSaldoInicialDbl() == 0 &&
                                      mc.getSaldoFinalDbl() == 0 &&
                                      mc.getMovimentoCreditoDbl() == 0 &&
                                      mc.getMovimentoDebitoDbl() == 0;
            
            // A leftover entry is carried when its final balance is nonzero, when all four of its
            // values are zero, or when it is a transfer account whose prefix already had an entry
            // carried. For example, a first "1931102" entry with final 0 but nonzero movements is
            // dropped; once one with final 150 is carried, later entries of that prefix are
            // carried even with final 0. Which entry comes first depends on the map's iteration
            // order.
            if (mc.getSaldoFinalDbl() != 0 || transferirSaldoNulo || todosZero) {
                
                if (contaTransferencia) {
                    if (!mapaTransferencia.containsKey(strCodTransf)) {
                        mapaTransferencia.put(strCodTransf, Boolean.TRUE);
                    }
                }
                
                mc.setSaldoInicial(mc.getSaldoFinal());
                mc.setNatInicial(mc.getNatFinal());
                mc.setMovimentoCredito(0d);
                mc.setMovimentoDebito(0d);
                entradas.add(mm);
                saida.add(mm);
            }
            
        }
        
        return saida;
        
    }
        
}
