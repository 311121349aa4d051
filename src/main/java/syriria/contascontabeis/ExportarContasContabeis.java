package syriria.contascontabeis;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;
import contabil.TipoItemLog;
import java.util.List;
import java.util.Map;

public class ExportarContasContabeis extends ExportarSyririaAbstrato {

    private static BalanceteContabilGeral_ errado;
    private static BalanceteContabilGeral_ certo;

    /**
     * @return the errado
     */
    public static BalanceteContabilGeral_ getErrado() {
        return errado;
    }

    /**
     * @param aErrado the errado to set
     */
    public static void setErrado(BalanceteContabilGeral_ aErrado) {
        errado = aErrado;
    }

    /**
     * @return the certo
     */
    public static BalanceteContabilGeral_ getCerto() {
        return certo;
    }

    /**
     * @param aCerto the certo to set
     */
    public static void setCerto(BalanceteContabilGeral_ aCerto) {
        certo = aCerto;
    }

    private XStream xstream;
    private TipoBalancete tipoBalancete;
    private Acesso acesso;
    private BalanceteContabilGeral_[] balancetesAconsolidar;

    /*
     * Verifica, para cada entidade, se os grupos de contas contábeis que devem ter saldos
     * finais iguais realmente os têm; registra no log os grupos divergentes.
     */
    private static void validarContasDeSaldosFinaisEquivalentes(LogInterface log, Map<CodigoContabil_, MovimentoMensal_> mapaContabil, List<Integer> entidades, int id_exercicio) {
        String[][] contas;
        // Only exercises up to 2012 have groups to check. Later years get an empty array, so
        // nothing is validated or logged.
        if (id_exercicio <= 2012) {
            contas = new String[][]{
                {"193290000", "293200000", "111000000"},
                {"191100000", "291100000"},
                {"192100000", "292100000"},
                {"193110100", "293110100", "192100000"},
                {"193110200", "293110200"},
                {"193110220", "612120000"},
                {"193110300", "293110300"},
                {"293110320", "512120000"},
                {"192410000", "292410000"},
                {"192410100", "193110104", "292130000"},
                {"300000000", "292130200"},
                {"293130100", "193130100"},
                {"195000000", "295100000"},
                {"193130200", "293130200"},
                {"193130204", "195910000"},
                {"193130205", "195920000"},};
        } else {
            contas = new String[0][];
        }
        for (int entidade : entidades) {
            for (int k = 0; k < contas.length; k++) {
                String[] contas_ = contas[k];
                double[] saldos = new double[contas_.length];
                for (int z = 0; z < contas_.length; z++) {
                    MovimentoMensal_ mm = mapaContabil.get(new CodigoContabil_(contas_[z], entidade));
                    // An account with no movement for this entity counts as a zero balance, so a
                    // group can still match when every account in it is missing.
                    saldos[z] = mm == null ? 0 : mm.getMovimentoContabil().getSaldoFinalDbl();
                }
                boolean saldoOk = true;
                // Comparing neighbours is enough because equality carries through the chain. The
                // loop stops at the first mismatch.
                for (int z = 1; z < saldos.length; z++) {
                    // Adding 0.005 and truncating to two places rounds to cents before comparing,
                    // so 10.004 gives 10.00 and 10.005 gives 10.01. Float noise below a cent is
                    // not reported.
                    double saldoAnterior = Util.truncarValor(saldos[z - 1] + 0.005, 2);
                    double saldoAtual = Util.truncarValor(saldos[z] + 0.005, 2);
                    if (saldoAnterior != saldoAtual) {
                        saldoOk = false;
                        break;
                    }
                }
                if (!saldoOk) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : contas_) {
                        sb.append(s).append(", ");
                    }
                    // Drops the trailing ", ". Every group has at least two codes, so the builder
                    // is never empty here.
                    sb.delete(sb.length() - 2, sb.length());
                    // One item is logged per divergent group per entity. It is critical when
                    // getId_exercicio() is 2011 or later, otherwise a warning.
                    log.addLogItem("Contas contábeis", "Os seguintes códigos contábeis trazem saldos finais diferentes entre si.", sb.toString(), getId_exercicio() >= 2011 ? TipoItemLog.Critico : TipoItemLog.Atencao);
                }
            }
        }
    }

}
