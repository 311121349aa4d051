/*
 * Mutable holder of seven values with one getter and setter each and no checks, so whatever is set
 * is returned unchanged.
 */
package contabil.consolidacao.xml;

public class PrevisaoReceita {

    private String tipoPrevisao;
    private String id_orgao;
    /**
     * The numeric fields use wrapper types, so each stays null until set; unboxing such a null,
     * for example assigning getMes() to an int, throws NullPointerException.
     */
    private Integer id_exercicio;
    private Integer id_ficha;
    private Integer mes;
    /**
     * valor is a Double, so amounts carry binary floating-point rounding rather than exact
     * decimals.
     */
    private Double valor;
    private String especie;

    public String getEspecie() {
        return especie;
    }

    public void setEspecie(String especie) {
        this.especie = especie;
    }

    public Integer getId_exercicio() {
        return id_exercicio;
    }

    public void setId_exercicio(Integer id_exercicio) {
        this.id_exercicio = id_exercicio;
    }

    public Integer getId_ficha() {
        return id_ficha;
    }

    public void setId_ficha(Integer id_ficha) {
        this.id_ficha = id_ficha;
    }

    public String getId_orgao() {
        return id_orgao;
    }

    public void setId_orgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    public Integer getMes() {
        return mes;
    }

    public void setMes(Integer mes) {
        this.mes = mes;
    }

    public String getTipoPrevisao() {
        return tipoPrevisao;
    }

    public void setTipoPrevisao(String tipoPrevisao) {
        this.tipoPrevisao = tipoPrevisao;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

}
