/*
 * Builds year-to-date balance sheets by chaining monthly XML files so that any account present in
 * an earlier month but absent from a later one is carried forward with its closing balance. The
 * constructor sets up a whitelisted XStream, then scans a directory, reading each file in full to
 * index it by month, but only if its document type, exercise year and municipality match the given
 * ones. The instance accumulators re-read the indexed files from a start month up to mesFinal,
 * merging each month into the next; the static getAcumulado overloads do the same over arrays
 * already in memory. Both kinds share the static counters of carried accounts.
 */
package syriria.acerto;

import syriria.BalanceteSyriria;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import componente.Acesso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ArquivoAnteriorAcumulado {

    /**
     * Slot k holds the file for exercise month k+1, or null when no matching file was found;
     * filled once by gerarReferencia.
     */
    private File[] balCorrentes;
    private File[] balContabeis;
    private final XStream x;
    /**
     * Array size for both indexes, so exercise months 1 to 14 fit; a month outside that range
     * makes the slot lookup throw ArrayIndexOutOfBoundsException.
     */
    private final int numeroMes = 14;
    private String tipoBalancete = null;
    private final int siafi;
    private final int exercicio;
    private final int mesFinal;
    /**
     * Static, so shared by every instance: reset at the start of each accounting accumulation and
     * raised once per account carried into a later month.
     */
    private static int count_contabil;
    private static int count_corrente;
    private static Acesso acesso;

    public static Acesso getAcesso() {
        return acesso;
    }

    public static void setAcesso(Acesso acesso) {
        ArquivoAnteriorAcumulado.acesso = acesso;
    }

    public ArquivoAnteriorAcumulado(String diretorio, String tipoBalancete, int siafi, int exercicio, int mesFinal) {
        this.tipoBalancete = tipoBalancete;
        this.siafi = siafi;
        this.exercicio = exercicio;
        this.mesFinal = mesFinal;
        // The whitelist and the exporters' configuration must be in place before gerarReferencia
        // runs, because it deserializes every file through x.
        x = new XStream();
        configurarTiposPermitidos(x);
        ExportarContasContabeis.prepararXStream(x, null, 0);
        ExportarContasCorrentes.prepararXStream(x, null, 0);
        gerarReferencia(diretorio);
    }

    /**
     * NONE clears any earlier permissions, so it has to be added first. Every later call adds to
     * the whitelist. Only these basic types, collections, maps and classes under syriria may be
     * deserialized from the files.
     */
    private static void configurarTiposPermitidos(XStream xs) {
        xs.addPermission(NoTypePermission.NONE);
        xs.addPermission(NullPermission.NULL);
        xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xs.addPermission(ArrayTypePermission.ARRAYS);
        xs.allowTypes(new Class[]{String.class, BigDecimal.class, BigInteger.class, Date.class});
        xs.allowTypeHierarchy(Collection.class);
        xs.allowTypeHierarchy(Map.class);
        xs.allowTypesByWildcard(new String[]{"syriria.**"});
    }

    public DetalheMovimentoMensal_ getDetalheMovimentoMensalAcumulativo() {
        return getDetalheMovimentoMensalAcumulativo(1);
    }
    
    /**
     * mesInicial is 1-based; 0 or less makes the first slot lookup throw. Each call re-reads the
     * files, so repeated calls rebuild the result from scratch rather than reusing earlier
     * objects.
     */
    public DetalheMovimentoMensal_ getDetalheMovimentoMensalAcumulativo(int mesInicial) {
        count_corrente = 0;
        if (balCorrentes[mesInicial - 1] == null) {
            throw new IllegalArgumentException("Mês " + mesInicial + " do balancete de contas correntes não encontrado.");
        }
        DetalheMovimentoMensal_ mesAnterior = (DetalheMovimentoMensal_) getBalancete(balCorrentes[mesInicial - 1]);
        DetalheMovimentoMensal_ mes;
        // Index i is month i+1, so with mesInicial 1 and mesFinal 12 month 1 is loaded first and
        // months 2 to 12 are merged in turn. If mesFinal is not above mesInicial the loop is
        // skipped and the start month comes back unchanged; a mesFinal above 14 overruns the
        // array.
        for (int i = mesInicial; i < mesFinal; i++) {
            if (balCorrentes[i] == null) {
                throw new IllegalArgumentException("Mês " + (i + 1) + " do balancete de contas correntes não encontrado.");
            }
            mes = (DetalheMovimentoMensal_) getBalancete(balCorrentes[i]);
            if ((i + 1) == mesFinal) {
                System.out.println("Número contas correntes do último mês: " + mes.getContasCorrentes().size());
            }
            // After the merge the current month holds its own accounts plus the carried ones, and
            // becoming mesAnterior lets those accounts keep moving forward to later months.
            acumularBalCorrente(mes, mesAnterior);
            mesAnterior = mes;
            // Only the merged month stays referenced, so the earlier month's objects that were not
            // carried can be reclaimed before the next file is read.
            System.gc();
        }

        return mesAnterior;
    }

    public BalanceteContabilGeral_ getBalanceteContabilGeralAcumulativo() {
        return getBalanceteContabilGeralAcumulativo(1);
    }

    public BalanceteContabilGeral_ getBalanceteContabilGeralAcumulativo(int mesInicial) {
        count_contabil = 0;
        if (balContabeis[mesInicial - 1] == null) {
            throw new IllegalArgumentException("Mês " + mesInicial + " do balancete de contas contábeis não encontrado.");
        }
        BalanceteContabilGeral_ mesAnterior = (BalanceteContabilGeral_) getBalancete(balContabeis[mesInicial - 1]);
        BalanceteContabilGeral_ mes;
        for (int i = mesInicial; i < mesFinal; i++) {
            if (balContabeis[i] == null) {
                throw new IllegalArgumentException("Mês " + (i + 1) + " do balancete de contas contábeis não encontrado.");
            }
            mes = (BalanceteContabilGeral_) getBalancete(balContabeis[i]);
            if ((i + 1) == mesFinal) {
                System.out.println("Número contas contábeis do último mês: " + mes.getMovimentoContabil().size());
            }
            acumularBalContabil(mes, mesAnterior);
            mesAnterior = mes;
            System.gc();
        }

        return mesAnterior;
    }
    
     /**
      * Same chaining over a caller-supplied array indexed like balContabeis; the array's objects
      * are modified in place, and the slot for mesInicial is not null-checked, unlike in the
      * instance version.
      */
     public static BalanceteContabilGeral_ getAcumulado(BalanceteContabilGeral_[] balContabeis, int mesInicial, int mesFinal) {
        BalanceteContabilGeral_ mesAnterior = balContabeis[mesInicial - 1];
        BalanceteContabilGeral_ mes;
        for (int i = mesInicial; i < mesFinal; i++) {
            if (balContabeis[i] == null) {
                throw new IllegalArgumentException("Mês " + (i + 1) + " do balancete de contas correntes não encontrado.");
            }
            mes = balContabeis[i];
            if ((i + 1) == mesFinal) {
                System.out.println("Número contas correntes do último mês: " + mes.getMovimentoContabil().size());
            }
            ArquivoAnteriorAcumulado.acumularBalContabil(mes, mesAnterior);
            mesAnterior = mes;
            System.gc();
        }

        return mesAnterior;
    }
     
     /**
      * Counterpart for current accounts; as above, the array's elements are merged in place and
      * the returned object is the one at index mesFinal-1 when the loop runs.
      */
     public static DetalheMovimentoMensal_ getAcumulado(DetalheMovimentoMensal_[] balCorrentes, int mesInicial, int mesFinal) {
        DetalheMovimentoMensal_ mesAnterior = balCorrentes[mesInicial - 1];
        DetalheMovimentoMensal_ mes;
        for (int i = mesInicial; i < mesFinal; i++) {
            if (balCorrentes[i] == null) {
                throw new IllegalArgumentException("Mês " + (i + 1) + " do balancete de contas correntes.");
            }
            mes = balCorrentes[i];
            if ((i + 1) == mesFinal) {
                System.out.println("Número contas correntes do último mês: " + mes.getContasCorrentes().size());
            }
            ArquivoAnteriorAcumulado.acumularBalCorrente(mes, mesAnterior);
            mesAnterior = mes;
            System.gc();
        }

        return mesAnterior;
    }

    private static void acumularBalCorrente(DetalheMovimentoMensal_ mesAcumular, DetalheMovimentoMensal_ mesAnterior) {
       
        // preencher mapa com idCorrente
        Map<String, ContaCorrente> mapa = new HashMap(mesAcumular.getContasCorrentes().size());
        for(ContaCorrente cc : mesAcumular.getContasCorrentes()){
            mapa.put(cc.getIdCorrente(), cc);
        }
        
        // iterar sobre conteúdo do mes anterior
        ContaCorrente cc__;
        for (ContaCorrente cc : mesAnterior.getContasCorrentes()) {
            // Accounts that closed at zero are neither checked nor carried, so they disappear from
            // later months where they are not listed.
            if (cc.getMovimentoContabil().getSaldoFinalDbl() == 0d) continue;
            if (mapa.containsKey(cc.getIdCorrente())) {
                // Balances are compared as signed values, with "D" negative and any other nature
                // positive: a previous close of 100 "D" gives -100, and a later opening of 100 "C"
                // gives 100, so they differ.
                double vlfinal = cc.getMovimentoContabil().getSaldoFinalDbl() * (cc.getMovimentoContabil().getNatFinal().equals("D") ? -1 : 1);
                cc__ = mapa.get(cc.getIdCorrente());
                double vlinicial = cc__.getMovimentoContabil().getSaldoInicialDbl() * (cc__.getMovimentoContabil().getNatInicial().equals("D") ? -1 : 1);
                // The comparison uses exact double equality, and month 1 of the later file is
                // never checked.
                if (vlfinal != vlinicial && mesAcumular.getDescritor().getMesExercicio() > 1) {
                    throw new IllegalArgumentException("A conta corrente '" + cc.getContaContabil() + "' do mês " + mesAcumular.getDescritor().getMesExercicio() + " possui saldo inicial diferente do saldo final do mês anterior.");
                }
                continue;
            }
            // The previous month's own object is reused: its opening becomes its closing and both
            // movements are zeroed, so with the closing left as it was, opening equals closing.
            // For example, a close of 250 "C" is carried as opening 250 "C", movements 0, close
            // 250 "C".
            cc.getMovimentoContabil().setSaldoInicial(cc.getMovimentoContabil().getSaldoFinal());
            cc.getMovimentoContabil().setNatInicial(cc.getMovimentoContabil().getNatFinal());
            cc.getMovimentoContabil().setMovimentoCredito(0.0d);
            cc.getMovimentoContabil().setMovimentoDebito(0.0d);
            mesAcumular.getContasCorrentes().add(cc);
            count_corrente++;
        }
    }

    private static void acumularBalContabil(BalanceteContabilGeral_ mesAcumular, BalanceteContabilGeral_ mesAnterior) {
        
        // preencher mapa com codigo contabil
        Map<CodigoContabil_, MovimentoMensal_> mapa = new HashMap(mesAcumular.getMovimentoContabil().size());
        for(MovimentoMensal_ mm : mesAcumular.getMovimentoContabil()){
            mapa.put(mm.getCodigoContabil(), mm);
        }
        
        // iterar sobre conteúdo do mes anterior
        MovimentoMensal_ mm__;
        for (MovimentoMensal_ mm : mesAnterior.getMovimentoContabil()) {
            if (mm.getMovimentoContabil().getSaldoFinalDbl() == 0d) continue;
            // A code found in both months is only validated, never merged, so the later month's
            // own figures always win.
            if (mapa.containsKey(mm.getCodigoContabil())) {
                double vlfinal = mm.getMovimentoContabil().getSaldoFinalDbl() * (mm.getMovimentoContabil().getNatFinal().equals("D") ? -1 : 1);
                mm__ = mapa.get(mm.getCodigoContabil());
                double vlinicial = mm__.getMovimentoContabil().getSaldoInicialDbl() * (mm__.getMovimentoContabil().getNatInicial().equals("D") ? -1 : 1);
                // Same check as for current accounts, except that the listed account codes never
                // raise the mismatch error.
                if (vlfinal != vlinicial && mesAcumular.getDescritor().getMesExercicio() > 1
                        && !(mm.getCodigoContabil().getContaContabil().equals("531200000")
                        || mm.getCodigoContabil().getContaContabil().equals("531700000")
                        || mm.getCodigoContabil().getContaContabil().equals("532200000")
                        || mm.getCodigoContabil().getContaContabil().equals("532700000")
                        || mm.getCodigoContabil().getContaContabil().equals("521210200")
                        || mm.getCodigoContabil().getContaContabil().equals("522110100")
                        || mm.getCodigoContabil().getContaContabil().equals("522190101")
                        || mm.getCodigoContabil().getContaContabil().equals("522190201")
                        || mm.getCodigoContabil().getContaContabil().equals("522910100")
                        || mm.getCodigoContabil().getContaContabil().equals("522910200")
                        || mm.getCodigoContabil().getContaContabil().equals("521210000")
                        || mm.getCodigoContabil().getContaContabil().equals("522110000")
                        || mm.getCodigoContabil().getContaContabil().equals("522190301")
                        || mm.getCodigoContabil().getContaContabil().equals("522910300")
                        || mm.getCodigoContabil().getContaContabil().equals("622910100")
                        || mm.getCodigoContabil().getContaContabil().equals("622910200"))) {
                    throw new IllegalArgumentException("A conta contábil '" + mm.getCodigoContabil().getContaContabil() + "' do mês " + mesAcumular.getDescritor().getMesExercicio() + " possui saldo inicial diferente do saldo final do mês anterior.");
                }
                continue;
            } 
            // Carried exactly like a current account: the previous month's object is reset to zero
            // movement and appended to the later month's list.
            mm.getMovimentoContabil().setSaldoInicial(mm.getMovimentoContabil().getSaldoFinal());
            mm.getMovimentoContabil().setNatInicial(mm.getMovimentoContabil().getNatFinal());
            mm.getMovimentoContabil().setMovimentoCredito(0.0d);
            mm.getMovimentoContabil().setMovimentoDebito(0.0d);
            mesAcumular.getMovimentoContabil().add(mm);
            count_contabil++;
        }
    }

    private void gerarReferencia(String diretorio) {
        File dir = new File(diretorio);
        balCorrentes = new File[numeroMes];
        balContabeis = new File[numeroMes];
        // listFiles returns null when the path is not a directory or cannot be read, which is
        // reported as no files found.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IllegalArgumentException("Nenhum arquivo encontrado.");
        }
        BalanceteSyriria b;
        for (File f : files) {
            // Every entry is fully deserialized just to read its descriptor; a subdirectory or
            // unreadable file fails to open and is reported as invalid.
            b = getBalancete(f);
            if (b == null) {
                System.out.println("Arquivo inválido: " + f);
            } else {
                try {
                    // Only the first two dash-separated parts are compared, so
                    // "BALANCETE-ISOLADO-X" matches "BALANCETE-ISOLADO"; a type with no dash makes
                    // tSplit[1] throw.
                    String[] tSplit = b.getDescritor().TipoDocumento.split("-");
                    if (!(tSplit[0] + "-" + tSplit[1]).equals(tipoBalancete)) {
                        System.out.println("Arquivo inválido: " + f);
                        continue;
                    } else if (b.getDescritor().AnoExercicio != exercicio) {
                        System.out.println("Arquivo inválido: " + f);
                        continue;
                    } else if (b.getDescritor().Municipio != siafi) {
                        System.out.println("Arquivo inválido: " + f);
                        continue;
                    }
                    // A matching file that is neither of the two balance types is skipped without
                    // any message.
                    if (b instanceof DetalheMovimentoMensal_) {
                        DetalheMovimentoMensal_ cc = (DetalheMovimentoMensal_) b;
                        // Two matching files for the same month of the same type stop the scan
                        // with an error rather than letting one overwrite the other.
                        if (balCorrentes[cc.getDescritor().getMesExercicio() - 1] != null) {
                            throw new IllegalArgumentException("Há mais de um balancete de contas correntes no mês " + b.getDescritor().getMesExercicio() + ".");
                        }
                        balCorrentes[cc.getDescritor().getMesExercicio() - 1] = f;
                    } else if (b instanceof BalanceteContabilGeral_) {
                        BalanceteContabilGeral_ cc = (BalanceteContabilGeral_) b;
                        if (balContabeis[cc.getDescritor().getMesExercicio() - 1] != null) {
                            throw new IllegalArgumentException("Há mais de um balancete de contas contábeis no mês " + b.getDescritor().getMesExercicio() + ".");
                        }
                        balContabeis[cc.getDescritor().getMesExercicio() - 1] = f;
                    }
                } finally {
                    // Runs whether the file was indexed, skipped or rejected, since the whole
                    // parsed document is discarded either way.
                    System.gc();
                }
            }
        }
    }

    /**
     * Only IOException is turned into null. A root object that is not a BalanceteSyriria fails the
     * cast instead.
     */
    private BalanceteSyriria getBalancete(File f) {
        try (FileInputStream fis = new FileInputStream(f);) {
            // Only whitelisted types can be rebuilt here, so a file naming another class fails
            // with an XStream exception instead of returning null.
            return (BalanceteSyriria) x.fromXML(fis);
        } catch (IOException ex) {
            return null;
        }
    }
    
    public static void main(String [] args) {
      int mesInicial = 1;
      String caminho = "D:\\usuario\\Desktop\\ENTIDADE";
      // Indexes isolated balance files for exercise 2009, merging up to month 12.
      ArquivoAnteriorAcumulado a = new ArquivoAnteriorAcumulado(caminho, "BALANCETE-ISOLADO", 7095, 2009, 12); 
      ArquivoAnteriorAcumulado.setAcesso(getAcesso());
      // Each accumulator call re-reads the files and resets its counter, so the counts printed
      // below come from these first two calls.
      System.out.println("Número de contas contábeis: " + a.getBalanceteContabilGeralAcumulativo(mesInicial).getMovimentoContabil().size());
      System.out.println("Número de contas correntes: " + a.getDetalheMovimentoMensalAcumulativo(mesInicial).getContasCorrentes().size());
      System.out.println("Contábeis adicionados: " + count_contabil);
      System.out.println("Correntes adicionados: " + count_corrente);
      try {
          XStream x;
          FileOutputStream fos;
          // A fresh XStream configured only by the exporter is enough for writing; the read
          // whitelist is not needed for serialization.
          x = new XStream();
          ExportarContasContabeis.prepararXStream(x, null, 0);
          fos = new FileOutputStream(caminho + "\\cont_12_acum.xml");
          // Rebuilds the accumulated result again from the files instead of reusing the one
          // printed above.
          BalanceteContabilGeral_ bal = a.getBalanceteContabilGeralAcumulativo(mesInicial);
          x.toXML(bal, fos);
          fos.close();
          x = new XStream();
          ExportarContasCorrentes.prepararXStream(x, null, 0);
          // The output names use a Windows separator appended to the input directory, so results
          // land next to the monthly files.
          fos = new FileOutputStream(caminho + "\\corr_12_acum.xml");
          DetalheMovimentoMensal_ det = a.getDetalheMovimentoMensalAcumulativo(mesInicial);
          x.toXML(det, fos);
          fos.close();
      }catch(IOException e) {
          System.out.println(e.getMessage());
      }
    }
}
