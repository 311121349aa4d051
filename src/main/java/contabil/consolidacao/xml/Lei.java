/*
 * Plain data holder for a law with three text fields, each with a getter and setter; nothing is
 * checked or converted, so each value, null included, is kept as given.
 */
package contabil.consolidacao.xml;

/**
 * Law that authorizes the decrees of the consolidation file.
 */
public class Lei {

    private String id_lei;
    private String data;
    private String observacao;

    public String getId_lei() {
        return id_lei;
    }

    public void setId_lei(String id_lei) {
        this.id_lei = id_lei;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
