/*
 * Models one program entry of type "PROG" with its number, type, classification, name, objective,
 * justification and indicator list. The text setters cut over-long values to fixed limits, and
 * getId combines type and number. The operation is always a new inclusion, so setOperacao has no
 * effect.
 */
package syriria.ppl.xml.cadastroplanejamento.ods;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Operacao;

import java.util.ArrayList;
import java.util.List;

public class Programa_ implements CadastroSyriria {

    public Programa_() {

    }

    @Override
    public String getTipoCadastroContabil() {
        return "PROG";
    }

    @Override
    public String getId() {
        // For example, type 1 and number "0010" give the id "1 0010", while an unset number yields
        // "1 null".
        return String.valueOf(this.getTipoPrograma()) + " " + this.getNumeroPrograma();
    }

    public String getNomePrograma() {
        return NomePrograma;
    }

    public void setNomePrograma(String NomePrograma) {
        // A name longer than 300 characters keeps only its first 300, so a 350-character name
        // loses its last 50. A null argument throws NullPointerException at length().
        if (NomePrograma.length() > 300) {
            this.NomePrograma = NomePrograma.substring(0, 300);
        } else {
            this.NomePrograma = NomePrograma;
        }
    }

    public String getObjetivoPrograma() {
        return ObjetivoPrograma;
    }

    public void setObjetivoPrograma(String ObjetivoPrograma) {
        // Applies the same 300-character cut as the name and also throws on null.
        if (ObjetivoPrograma.length() > 300) {
            this.ObjetivoPrograma = ObjetivoPrograma.substring(0, 300);
        } else {
            this.ObjetivoPrograma = ObjetivoPrograma;
        }
    }

    public String getJustificativaPrograma() {
        return JustificativaPrograma;
    }

    public void setJustificativaPrograma(String JustificativaPrograma) {
        // The justification allows up to 1000 characters, so 1200 characters are cut to the first
        // 1000.
        if (JustificativaPrograma.length() > 1000) {
            this.JustificativaPrograma = JustificativaPrograma.substring(0, 1000);
        } else {
            this.JustificativaPrograma = JustificativaPrograma;
        }
    }

    @Override
    public String getDescricao() {
        // Prints the stored, possibly shortened texts, and fields never set appear as null.
        return "Programa: " + getNumeroPrograma() + " Justificativa: " + JustificativaPrograma + " Nome: "
                + NomePrograma + " Objetivo: " + ObjetivoPrograma;
    }

    public String getNumeroPrograma() {
        return NumeroPrograma;
    }

    public void setNumeroPrograma(String NumeroPrograma) {
        this.NumeroPrograma = NumeroPrograma;
    }

    public int getTipoPrograma() {
        return TipoPrograma;
    }

    public void setTipoPrograma(int TipoPrograma) {
        this.TipoPrograma = TipoPrograma;
    }

    public List<Indicador_> getIndicador() {
        return Indicador;
    }

    public void setIndicador(List<Indicador_> Indicador) {
        this.Indicador = Indicador;
    }
    private String NumeroPrograma;
    /**
     * TipoPrograma and ClassificacaoPrograma are primitives, so they read 0 until set.
     */
    private int TipoPrograma;
    private int ClassificacaoPrograma;
    private String NomePrograma;
    private String ObjetivoPrograma;
    private String JustificativaPrograma;
    private List<Indicador_> Indicador = new ArrayList<>();

    public int getClassificacaoPrograma() {
        return ClassificacaoPrograma;
    }

    public void setClassificacaoPrograma(int ClassificacaoPrograma) {
        this.ClassificacaoPrograma = ClassificacaoPrograma;
    }

    @Override
    public Operacao getOperacao() {
        // Each call creates a new INCLUSAO object, so changes made to a returned Operacao are not
        // kept.
        return new Operacao(Operacao.Tipo.INCLUSAO);
    }

    @Override
    public void setOperacao(Operacao operacao) {
        //operação fixa, valor ignorado
    }
}
