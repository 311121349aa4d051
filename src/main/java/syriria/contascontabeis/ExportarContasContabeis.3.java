package syriria.contascontabeis;

import syriria.ExportarSyririaAbstrato;
import syriria.TipoBalancete;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.ExportarContasCorrentes;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;

import contabil.Global;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportarContasContabeis extends ExportarSyririaAbstrato {

    private XStream xstream;
    private TipoBalancete tipoBalancete;
    private Acesso acesso;
    private static boolean parar = false;
    private static Map<Character, Double> mapaSistemas = new HashMap<>();
    private static double total_debito;
    private static double total_credito;
    private static double diff_total_debito;
    private static double diff_total_credito;
    private ExportarContasCorrentes corrente;
    private static BalanceteContabilGeral_ errado;
    private static BalanceteContabilGeral_ certo;
    private boolean exibirDlg = true;
    private Map mapaAnterior;
    private String subver;
    private static Integer id_exercicio;
    private static String id_orgao;
    private static List<Integer> entidadesIgnorar;

    public static List<Integer> getEntidadesIgnorar() {
        return entidadesIgnorar;
    }

    public static void setEntidadesIgnorar(List<Integer> aEntidadesIgnorar) {
        entidadesIgnorar = aEntidadesIgnorar;
    }

    public static Integer getId_exercicio() {
        // With no year set, or after setting null, the global exercise year is used.
        return (id_exercicio == null) ? Global.exercicio : id_exercicio;
    }

    public static void setId_exercicio(Integer aId_exercicio) {
        id_exercicio = aId_exercicio;
    }

    public static String getId_orgao() {
        // With no organ set, or after setting null, the global organ id is used.
        return (id_orgao == null) ? Global.Orgao.id : id_orgao;
    }

    public static void setId_orgao(String aId_orgao) {
        id_orgao = aId_orgao;
    }

    public ExportarContasContabeis(TipoBalancete tipoBalancete, Acesso acesso, ExportarContasCorrentes corrente, String subver) {
        // The replacer writes "$" in names as "_-" and keeps "_" single, so classes and fields
        // ending in "_" are not emitted with doubled underscores.
        xstream = new XStream(new XppDriver((new XmlFriendlyReplacer("_-", "_"))));
        this.tipoBalancete = tipoBalancete;
        this.acesso = acesso;
        this.corrente = corrente;
        this.subver = subver;
    }

    /**
     * Copies the movements of accounts 295110000 and 295120000 to accounts
     * 295110200 and 295120200, keeping every original movement as well.
     */
    public static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2010(Map<CodigoContabil_, MovimentoMensal_> mapaAnterior) {
        // Sized to the input, though the added copies can grow it past that; an empty input yields
        // an empty map.
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());

        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            if (mm.getCodigoContabil().getContaContabil().equals("295110000")) {
                // The copy is renamed and stored under its new code; the original movement is
                // still added below.
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("295110200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("295120000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("295120200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            }
            // Keyed by the movement's own code rather than the input key; when two movements share
            // a code, the later put wins, so the result follows the input map's iteration order.
            novoMapa.put(mm.getCodigoContabil(), mm);
        }

        return novoMapa;
    }
}
