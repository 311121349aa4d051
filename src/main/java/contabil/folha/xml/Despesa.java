/*
 * Holds one expense entry with every scalar kept as text: dates in "dd MM yyyy" form, the value as
 * text written and read back through Util helpers, and the modality as decimal digits. Typed
 * getters parse that text on each call, and typed setters format into it, so reads and writes meet
 * only through the stored strings. The two receipt lists hold Retencao items, whose values
 * getVlLiquido subtracts from this entry's value. isNull and toString look only at the scalar
 * fields.
 */
package contabil.folha.xml;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Despesa {
    private String Data;
    private String TipoEmpenho;
    private String PrevisaoPagamento;
    private String Aplicacao;
    private Integer FichaDespesa;
    private String CodigoDespesa;
    private String Documento;
    private String Modalidade;
    private String DataLiquidacao;
    private Integer Fornecedor;
    private String FGTS;
    private String Descricao;
    private String ValorEmpenho;
    private List ReceitaOrcamentaria = new ArrayList();
    private List ReceitaExtraOrcamentaria = new ArrayList();

    /**
     * True only when all thirteen scalar fields are null. The receipt lists are not checked, so an
     * entry carrying only retentions still counts as null.
     */
    public boolean isNull() {
        return Data == null && TipoEmpenho == null && PrevisaoPagamento == null && Aplicacao == null && FichaDespesa == null && CodigoDespesa == null && Documento == null && Modalidade == null && DataLiquidacao == null && Fornecedor == null && FGTS == null && Descricao == null && ValorEmpenho == null;

    }

    /**
     * Subelemento and Modalidade go through getters with defaults, so when unset they print as an
     * empty string and 0 rather than null.
     */
    @Override
    public String toString() {
        // Calls the date getters for values that are set, so it throws when Data does not parse.
        // Unset values print as null.
        String saida = "Data: " + (Data == null ? null : Util.parseSqlToBrDate(getData())) + "\nVencimento: " + (PrevisaoPagamento == null ? null : Util.parseSqlToBrDate(getPrevisaoPagamento())) + "\nAplicação: " + getAplicacao() + "\nFicha: " + FichaDespesa + "\nSubelemento: " + getCodigoDespesa() + "\nDocumento: " + getDocumento() + "\nModalidade: " + getModalidade() + "\nCód. fornecedor: " + Fornecedor + "\nValor: " + ValorEmpenho + "\nData liquidação: " + Util.parseSqlToBrDate(getDataLiquidacao());
        return saida;
    }

    /**
     * Parses the stored text with the same pattern setData writes, and rethrows a ParseException
     * as an unchecked IllegalArgumentException.
     */
    public Date getData() {
        SimpleDateFormat sf = new SimpleDateFormat("dd MM yyyy");
        try {
            return sf.parse(Data);
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Formatting to day, month and year drops the time of day, so getData returns midnight of that
     * day, not the exact instant passed in.
     */
    public void setData(Date Data) {
        SimpleDateFormat sf = new SimpleDateFormat("dd MM yyyy");
        this.Data = sf.format(Data);
    }

    public Date getDataLiquidacao() {
        SimpleDateFormat sf = new SimpleDateFormat("dd MM yyyy");
        try {
            // An unset liquidation date gives null instead of failing, which lets toString call
            // this without a check of its own.
            if (DataLiquidacao == null) {
                return null;
            }
            return sf.parse(DataLiquidacao);
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public void setDataLiquidacao(Date Data) {
        SimpleDateFormat sf = new SimpleDateFormat("dd MM yyyy");
        DataLiquidacao = sf.format(Data);
    }

    public String getTipoEmpenho() {
        return TipoEmpenho;
    }

    public void setTipoEmpenho(String TipoEmpenho) {
        this.TipoEmpenho = TipoEmpenho;
    }

    /**
     * An empty string means no due date and yields null. A null field is not handled here, which
     * is why toString checks PrevisaoPagamento before calling this. Parse failures surface as
     * RuntimeException.
     */
    public Date getPrevisaoPagamento() {
        if (PrevisaoPagamento.length() == 0) {
            return null;
        }
        SimpleDateFormat sf = new SimpleDateFormat("dd MM yyyy");
        try {
            return sf.parse(PrevisaoPagamento);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Takes the text as is, unlike setData, so callers must pass "dd MM yyyy" text or an empty
     * string for getPrevisaoPagamento to read it.
     */
    public void setPrevisaoPagamento(String PrevisaoPagamento) {
        this.PrevisaoPagamento = PrevisaoPagamento;
    }

    public String getAplicacao() {
        return Aplicacao;
    }

    public void setAplicacao(String Aplicacao) {
        this.Aplicacao = Aplicacao;
    }

    /**
     * The stored Integer is unboxed, so FichaDespesa must be set before this is called; the same
     * holds for getFornecedor.
     */
    public int getFichaDespesa() {
        return FichaDespesa;
    }

    public void setFichaDespesa(int FichaDespesa) {
        this.FichaDespesa = FichaDespesa;
    }

    /**
     * An unset code yields an empty string rather than null.
     */
    public String getCodigoDespesa() {
        if (CodigoDespesa != null) {
            return Util.desmascarar(".", CodigoDespesa);
        } else {
            return "";
        }
    }

    public void setCodigoDespesa(String CodigoDespesa) {
        this.CodigoDespesa = CodigoDespesa;
    }

    public String getDocumento() {
        return Documento;
    }

    public void setDocumento(String Documento) {
        this.Documento = Documento;
    }

    /**
     * Parses the digits stored by setModalidade. An unset modality reads as 0, so 0 cannot be told
     * apart from no value.
     */
    public int getModalidade() {
        if (Modalidade != null) {
            return Integer.parseInt(Modalidade);
        }
        return 0;
    }

    public void setModalidade(int Modalidade) {
        this.Modalidade = Modalidade + "";
    }

    public int getFornecedor() {
        return Fornecedor;
    }

    public void setFornecedor(int Fornecedor) {
        this.Fornecedor = Fornecedor;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String Descricao) {
        this.Descricao = Descricao;
    }

    public double getValorEmpenho() {
        return Util.parseBrStrToDouble(ValorEmpenho);
    }

    public void setValorEmpenho(double ValorEmpenho) {
        this.ValorEmpenho = Util.parseSqlToBrFloat(ValorEmpenho);
    }

    public List getReceitaOrcamentaria() {
        return ReceitaOrcamentaria;
    }

    public void setReceitaOrcamentaria(List ReceitaOrcamentaria) {
        this.ReceitaOrcamentaria = ReceitaOrcamentaria;
    }

    public String getFGTS() {
        return FGTS;
    }

    public void setFGTS(String FGTS) {
        this.FGTS = FGTS;
    }

    public List getReceitaExtraOrcamentaria() {
        return ReceitaExtraOrcamentaria;
    }

    public void setReceitaExtraOrcamentaria(List ReceitaExtraOrcamentaria) {
        this.ReceitaExtraOrcamentaria = ReceitaExtraOrcamentaria;
    }

    /**
     * Starts from this entry's value and subtracts the value of every item in both receipt lists,
     * skipping a list set to null. For example, 1000 with retentions of 110 and 50 gives 840.
     * Items are read as Retencao, so any other element type fails with ClassCastException in the
     * loop.
     */
    public double getVlLiquido() {
        double saida = getValorEmpenho();
        List<Retencao> retencoes = new ArrayList<Retencao>();
        if (getReceitaExtraOrcamentaria() != null) {
            retencoes.addAll(getReceitaExtraOrcamentaria());
        }
        if (getReceitaOrcamentaria() != null) {
            retencoes.addAll(getReceitaOrcamentaria());
        }
        for (Retencao r : retencoes) {
            saida -= r.getValorEmpenho();
        }
        return saida;
    }
}
