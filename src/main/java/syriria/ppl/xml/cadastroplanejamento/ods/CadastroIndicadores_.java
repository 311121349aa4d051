/*
 * Groups the indicators of one program under the type "INDI", keyed by program number alone. Its
 * operation starts as INCLUSAONAOSELECIONAR and, unlike the fixed-operation entries, setOperacao
 * can replace it. The operation field is transient, so serializers that skip transient fields
 * leave it out.
 */
package syriria.ppl.xml.cadastroplanejamento.ods;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Operacao;

import java.util.ArrayList;
import java.util.List;

public class CadastroIndicadores_ implements CadastroSyriria {

    @Override
    public String getTipoCadastroContabil() {
        return "INDI";
    }

    @Override
    public String getId() {
        return getNumeroPrograma();
    }

    @Override
    public String getDescricao() {
        // Only the first indicator is described, and an empty Indicador list makes get(0) throw
        // IndexOutOfBoundsException.
        return "ID indicador: " + Indicador.get(0).getCodigoIndicador() + "; Programa: " + getNumeroPrograma() + "; "
                + "Indicador: " + Indicador.get(0).getNomeIndicador();
    }

    public String getNumeroPrograma() {
        return NumeroPrograma;
    }

    public void setNumeroPrograma(String NumeroPrograma) {
        this.NumeroPrograma = NumeroPrograma;
    }

    public List<Indicador_> getIndicador() {
        return Indicador;
    }

    public void setIndicador(List<Indicador_> Indicador) {
        this.Indicador = Indicador;
    }
    private String NumeroPrograma;
    private List<Indicador_> Indicador = new ArrayList<>();

    private transient Operacao operacao = new Operacao(Operacao.Tipo.INCLUSAONAOSELECIONAR);

    public Operacao getOperacao() {
        return operacao;
    }

    @Override
    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
    }
}
