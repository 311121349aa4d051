/*
 * Holds an action number and a type code derived from a project identifier, and renders both as
 * one description string.
 */
package syriria.ppl.xml;

public class AcaoGoverno_ {

    private int NumeroAcao;
    private String TipoAcao;

    public String getDescricao(){
        return "Número ação: "+NumeroAcao+" Tipo ação: "+TipoAcao;
    }

    public int getNumeroAcao() {
        return NumeroAcao;
    }

    public void setNumeroAcao(int NumeroAcao) {
        this.NumeroAcao = NumeroAcao;
    }

    public String getTipoAcao() {
        return TipoAcao;
    }

    /**
     * Only the first character of the identifier is read, so "5123" gives type "1" and "7000"
     * gives "3". An empty string makes charAt throw, and any leading character that is not a digit
     * raises a RuntimeException.
     */
    public void setTipoAcao(String id_projeto) {
        switch (id_projeto.charAt(0)){
            case '0': case '7': TipoAcao="3"; break;
            case '1': case '3': case '5': TipoAcao="1"; break;
            case '2': case '4': case '6': case '8': TipoAcao="2"; break;
            case '9': TipoAcao="4"; break;
            default: throw new RuntimeException("Tipo de ação desconhecida: "+ id_projeto);
        }
       
    }

}
