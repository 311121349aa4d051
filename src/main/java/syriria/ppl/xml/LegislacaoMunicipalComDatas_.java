/*
 * Law reference with number, publication date and effective date as text, and a type attribute
 * stored with a leading "0", so 5 or '5' becomes "05".
 */
package syriria.ppl.xml;

public class LegislacaoMunicipalComDatas_ {
    public String Numero;
    public String DataPublicacao;
    public String DataVigencia;
    private Attribute Tipo = new Attribute();

    public void setTipo(int tipo) {
        this.Tipo.setAtribute("0"+ tipo);
    }

    public void setTipo(char tipo) {
        this.Tipo.setAtribute("0"+ tipo);
    }

    public String getTipo(){
        return this.Tipo.getAttribute();
    }
}
