/*
 * Holds the LDO fiscal targets of type "METASFISCAIS": annual revenue and expense goals, primary
 * and nominal results, and floating or funded debt. Each value is stored as the text produced by
 * Util.parseDoubleToXML and read back with Double.parseDouble. The id is the constant
 * "metasfiscais", the order is 2, and the operation is always NENHUMASELECIONAR.
 */
package syriria.ppl.xml.ldo;

import syriria.CadastroSyriria;
import syriria.CadastroSyririaOrdenado;
import syriria.ppl.xml.Operacao;

import componente.Util;

public class MetasFiscais_ implements CadastroSyriria, CadastroSyririaOrdenado {

    public MetasFiscais_() {

    }

    @Override
    public String getTipoCadastroContabil() {
        return "METASFISCAIS";
    }

    @Override
    public String getId() {
        // The id is constant, so every instance shares the same key.
        return "metasfiscais";
    }

    @Override
    public Operacao getOperacao() {
        //operação fixa
        return new Operacao(Operacao.Tipo.NENHUMASELECIONAR);
    }

    @Override
    public void setOperacao(Operacao operacao) {
        //operação fixa, valor ignorado
    }

    @Override
    public String getDescricao() {
        return "Metas despesas anuais: " + MetasDespesasAnuais + " Metas receitas anuais: " + MetasReceitasAnuais + " Montante da dívida: "
                + (MontanteDaDividaFlutuante == null ? MontanteDaDividaFundada : MontanteDaDividaFlutuante) + " Resultado nominal: " + ResultadoNominal + " Resultado primário: " + ResultadoPrimario;
    }

    @Override
    public int getOrdem() {
        return 2;
    }

    public double getMetasReceitasAnuais() {
        // Reading before the matching setter has run throws, since Double.parseDouble(null) raises
        // NullPointerException.
        return Double.parseDouble(MetasReceitasAnuais);
    }

    public void setMetasReceitasAnuais(double MetasReceitasAnuais) {
        this.MetasReceitasAnuais = Util.parseDoubleToXML(MetasReceitasAnuais);
    }

    public double getMetasDespesasAnuais() {
        return Double.parseDouble(MetasDespesasAnuais);
    }

    public void setMetasDespesasAnuais(double MetasDespesasAnuais) {
        this.MetasDespesasAnuais = Util.parseDoubleToXML(MetasDespesasAnuais);
    }

    public double getResultadoPrimario() {
        return Double.parseDouble(ResultadoPrimario);
    }

    public void setResultadoPrimario(double ResultadoPrimario) {
        this.ResultadoPrimario = Util.parseDoubleToXML(ResultadoPrimario);
    }

    public double getResultadoNominal() {
        return Double.parseDouble(ResultadoNominal);
    }

    public void setResultadoNominal(double ResultadoNominal) {
        this.ResultadoNominal = Util.parseDoubleToXML(ResultadoNominal);
    }

    public Double getMontanteDaDividaFlutuante() {
        // The return type is boxed, but a null field still throws inside parseDouble instead of
        // returning null.
        return Double.parseDouble(MontanteDaDividaFlutuante);
    }

    public Double getMontanteDaDividaFundada() {
        return Double.parseDouble(MontanteDaDividaFundada);
    }

    public void setMontanteDaDividaFlutuante(Double MontanteDaDividaFlutuante) {
        this.MontanteDaDividaFlutuante = Util.parseDoubleToXML(MontanteDaDividaFlutuante);
    }

    public void setMontanteDaDividaFundada(Double MontanteDaDividaFundada) {
        this.MontanteDaDividaFundada = Util.parseDoubleToXML(MontanteDaDividaFundada);
    }

    private String MetasReceitasAnuais;
    private String MetasDespesasAnuais;
    private String ResultadoPrimario;
    private String ResultadoNominal;
    private String MontanteDaDividaFlutuante;
    private String MontanteDaDividaFundada;

}
