/*
 * Renders one lot of the remittance file as text. First comes a lot header built from this
 * object's fields, then the text of every element in segmentos in list order, then a lot trailer
 * with the record count and the summed payment value. Only SegmentoA elements add to the sum; any
 * other element is written but adds nothing to it. toString also stores the computed count and
 * sums in qtdRegistro, sumValor and sumValorOutrasMoedas, so those getters reflect the last
 * render. It throws IllegalArgumentException when the convênio code is null or blank, and that
 * exception propagates out of ArquivoCaixa.toString.
 */
package contabil.pagamento.CaixaEF;

import componente.Util;

import java.util.ArrayList;

public class LotesCaixa
{

    private Integer codBanco;
    private Integer loteServico;
    /**
     * The header record type defaults to 1. The trailer takes its type from codRegistro, not from
     * this field.
     */
    private Integer tipoRegistro = 1; // HEADER DE LOTE
    private String tipoOperacao;
    private Integer tipoServico;
    private Integer formaLancamento;
    /**
     * Defaults to 33 and is written as three digits (033) in the lot header.
     */
    private Integer versaoLayout = 33;
    private Integer tipoInscricaoEmpresa;
    private Long numeroInscricaoEmpresa;
    private String codConvenioBanco;

    private String tipoCompromisso;
    private String paramTransmissao;
    private Integer agenciaMantenedoraConta;
    private String dvAgenciaMantenedoraConta;
    private Long contaCorrente;
    private String dvContaCorrente;

    private String msgAvisoLote;
    private String logradouro;
    private Integer numeroLocal;
    private String complemento;
    private String cidade;
    private Integer cep;
    private String nomeEmpresa;
    private String complementoCep;
    private String estado;

    private String codCompromisso;

    /**
     * Record type written in the lot trailer. It has no default, so the caller sets it before
     * calling toString.
     */
    private Integer codRegistro;
    /**
     * This field and the two sums below are overwritten on each toString call. Values set
     * beforehand through their setters are replaced, never written as given.
     */
    private Integer qtdRegistro;
    private double sumValor;
    private double sumValorOutrasMoedas;

    /**
     * Raw list that may hold mixed element types. Each element's toString is appended as-is, so
     * each element supplies its own line and newline.
     */
    private ArrayList segmentos = new ArrayList();

    public LotesCaixa()
    {
    }

    public String toString()
    {
        // Initial capacity for one 240-character record plus a newline. It grows to hold the
        // segments and the trailer.
        StringBuilder i = new StringBuilder(241);

        i.append(Util.Texto.strZero(getCodBanco(), 3));// (1) Código do Banco
        i.append(Util.Texto.strZero(getLoteServico(), 4)); // (2) Lote de serviço
        i.append(Util.Texto.strZero(getTipoRegistro(), 1)); // (3) Tipo de Registro

        i.append(Util.Texto.alinharEsquerda(getTipoOperacao(), 1));  // (4)
        i.append(Util.Texto.strZero(getTipoServico(), 2)); // (5)
        i.append(Util.Texto.strZero(getFormaLancamento(), 2)); // (6)
        i.append(Util.Texto.strZero(getVersaoLayout(), 3));  // (7)

        i.append(Util.Texto.alinharEsquerda("", 1));  // (8)

        i.append(Util.Texto.strZero(getTipoInscricaoEmpresa(), 1));  // (9)
        i.append(Util.Texto.strZero(getNumeroInscricaoEmpresa(), 14));  // (10)

        // A null or blank code throws after the first header fields are built, so no partial lot
        // text escapes.
        if (getCodConvenioBanco() != null && !getCodConvenioBanco().trim().isEmpty())
        {
            i.append(Util.Texto.strZero(getCodConvenioBanco(), 6));  // (11) Código do Convênio no Banco

            i.append(Util.Texto.strZero(getTipoCompromisso(), 2));  // (11a) Tipo de Compromisso

            i.append(Util.Texto.strZero(getCodCompromisso(), 4)); // (11b) Código Compromisso

            i.append(Util.Texto.alinharEsquerda(getParamTransmissao(), 2));  // (12) Parametro para Transmissão

            i.append(Util.Texto.alinharEsquerda("", 6)); // (13)
            i.append(Util.Texto.strZero(getAgenciaMantenedoraConta(), 5));  // (14) agencia mantenedora
            i.append(Util.Texto.alinharEsquerda(getDvAgenciaMantenedoraConta(), 1));  // (15)
            i.append(Util.Texto.strZero(getContaCorrente(), 12)); // (16)
            i.append(Util.Texto.alinharEsquerda(getDvContaCorrente(), 1));  // (17)

            i.append(Util.Texto.alinharEsquerda("", 1)); // (18)

            i.append(Util.Texto.alinharEsquerda(getNomeEmpresa(), 30)); // (19)
            i.append(Util.Texto.alinharEsquerda(getMsgAvisoLote(), 40)); // (20) mensagem
            i.append(Util.Texto.alinharEsquerda(getLogradouro(), 30)); // (21)
            i.append(Util.Texto.strZero(getNumeroLocal(), 5));  // (22) número
            i.append(Util.Texto.alinharEsquerda(getComplemento(), 15)); // (23)
            i.append(Util.Texto.alinharEsquerda(getCidade(), 20)); // (24)
            // Only five digits of the postal code are written here. The following three characters
            // come from complementoCep and are written separately.
            i.append(Util.Texto.strZero(getCep(), 5)); // (23)
            i.append(Util.Texto.alinharEsquerda(getComplementoCep(), 3)); // (23)
            i.append(Util.Texto.alinharEsquerda(getEstado(), 2)); // (23)

            i.append(Util.Texto.alinharEsquerda("", 8)); // (25)
            i.append(Util.Texto.alinharEsquerda("", 10)); // (26)

            // The newline ends the lot header. Segment lines follow immediately after it.
            i.append('\n');
            // segmentos
            // calcular sum valor, outras moedas
            double valorTotal = 0.0;
            double qtdeMoeda = 0.0;
            for (Object obj : segmentos)
            {
                i.append(obj.toString());
                // Only SegmentoA elements contribute to the sums. Elements of any other type are
                // printed but add nothing to the lot value.
                if (obj instanceof SegmentoA)
                {
                    SegmentoA sa = (SegmentoA) obj;
                    valorTotal += sa.getValorPagamento();
                    qtdeMoeda += sa.getQuantidadeMoeda();
                }
            }
            // Adding 0.005 before truncating to two decimals rounds halves upward. For example,
            // 12.345 becomes 12.35 and 12.344 becomes 12.34.
            valorTotal = Util.truncarValor(valorTotal + 0.005, 2);
            qtdeMoeda = Util.truncarValor(qtdeMoeda + 0.005, 2);

            // trailler de lote
            StringBuilder tx = new StringBuilder(241);
            tx.append(Util.Texto.strZero(getCodBanco(), 3));// (1) Código do Banco
            tx.append(Util.Texto.strZero(getLoteServico(), 4));                                         // (2) Lote de serviço
            tx.append(Util.Texto.strZero(getCodRegistro(), 1));                                        // (3) Cod Registro

            tx.append(Util.Texto.alinharEsquerda("", 9));  // (4)

            // qtd reg = segmentos + header + trailer do lote
            setQtdRegistro(segmentos.size() + 2);
            tx.append(Util.Texto.strZero(getQtdRegistro(), 6));  // (5)

            // 18 de valor
            setSumValor(valorTotal);
            // The summed payment value is stored first and then written from the getter in the
            // 18-character field.
            tx.append(Util.Texto.strZero(getSumValor(), 18));  // (6)

            // The other-currency total is set to zero on every render, whatever the segments'
            // currency quantities add up to.
            setSumValorOutrasMoedas(0.00);
            tx.append(Util.Texto.strZero(getSumValorOutrasMoedas(), 18));  // (7) sempre zero 

            tx.append(Util.Texto.strZero(0, 6));                             // (8)


            // The 165 blanks plus the 10 below fill the rest of the 240-character trailer line
            // after the fixed fields.
            tx.append(Util.Texto.alinharEsquerda("", 165));
            tx.append(Util.Texto.alinharEsquerda("", 10));          // (9)
            tx.append('\n');
            i.append(tx);
        }
        else
        {
            throw new IllegalArgumentException("Banco sem número de convênio.");
        }
        return i.toString();
    }

    /**
     * Returns the live list, so callers add segments by changing it. setSegmentos replaces it
     * entirely.
     */
    public ArrayList getSegmentos() { return segmentos; }
    public void setSegmentos(ArrayList segmentos) { this.segmentos = segmentos; }

    public Integer getCodBanco() { return codBanco; }
    public void setCodBanco(Integer codBanco) { this.codBanco = codBanco; }
    public Integer getLoteServico() { return loteServico; }
    public void setLoteServico(Integer loteServico) { this.loteServico = loteServico; }
    public Integer getTipoRegistro() { return tipoRegistro; }
    public void setTipoRegistro(Integer tipoRegistro) { this.tipoRegistro = tipoRegistro; }
    public String getTipoOperacao() { return tipoOperacao; }
    public void setTipoOperacao(String tipoOperacao) { this.tipoOperacao = tipoOperacao; }
    public Integer getTipoServico() { return tipoServico; }
    public void setTipoServico(Integer tipoServico) { this.tipoServico = tipoServico; }
    public Integer getFormaLancamento() { return formaLancamento; }
    public void setFormaLancamento(Integer formaLancamento) { this.formaLancamento = formaLancamento; }
    public Integer getVersaoLayout() { return versaoLayout; }
    public void setVersaoLayout(Integer versaoLayout) { this.versaoLayout = versaoLayout; }
    public Integer getTipoInscricaoEmpresa() { return tipoInscricaoEmpresa; }
    public void setTipoInscricaoEmpresa(Integer tipoInscricaoEmpresa) { this.tipoInscricaoEmpresa = tipoInscricaoEmpresa; }
    public Long getNumeroInscricaoEmpresa() { return numeroInscricaoEmpresa; }
    public void setNumeroInscricaoEmpresa(Long numeroInscricaoEmpresa) { this.numeroInscricaoEmpresa = numeroInscricaoEmpresa; }
    public String getCodConvenioBanco() { return codConvenioBanco; }
    public void setCodConvenioBanco(String codConvenioNoBanco) { this.codConvenioBanco = codConvenioNoBanco; }
    public Integer getAgenciaMantenedoraConta() { return agenciaMantenedoraConta; }
    public void setAgenciaMantenedoraConta(Integer agenciaMantenedoraConta) { this.agenciaMantenedoraConta = agenciaMantenedoraConta; }
    public String getDvAgenciaMantenedoraConta() { return dvAgenciaMantenedoraConta; }
    public void setDvAgenciaMantenedoraConta(String dvAgenciaMantenedoraConta) { this.dvAgenciaMantenedoraConta = dvAgenciaMantenedoraConta; }
    public Long getContaCorrente() { return contaCorrente; }
    public void setContaCorrente(Long contaCorrente) { this.contaCorrente = contaCorrente; }
    public String getDvContaCorrente() { return dvContaCorrente; }
    public void setDvContaCorrente(String dvContaCorrente) { this.dvContaCorrente = dvContaCorrente; }
    public String getNomeEmpresa() { return nomeEmpresa; }
    public void setNomeEmpresa(String nomeEmpresa) { this.nomeEmpresa = nomeEmpresa; }
    public Integer getNumeroLocal() { return numeroLocal; }
    public void setNumeroLocal(Integer numeroLocal) { this.numeroLocal = numeroLocal; }
    public String getComplemento() { return complemento; }
    public void setComplemento(String complemento) { this.complemento = complemento; }
    public String getEstado() { return estado; }

    /**
     * Any value whose first two characters uppercase to "SÃ" is stored as "SP". Null,
     * one-character or other values are stored unchanged.
     */
    public void setEstado(String estado)
    {
        if (estado != null && estado.length() >= 2 && estado.substring(0, 2).toUpperCase().equals("SÃ"))
        {
            this.estado = "SP";
        }
        else
        {
            this.estado = estado;
        }
    }

    public String getCidade() { return cidade; }
    public void setCidade(String cidade) { this.cidade = cidade; }
    public Integer getCep() { return cep; }
    public void setCep(Integer cep) { this.cep = cep; }
    public String getComplementoCep() { return complementoCep; }
    public void setComplementoCep(String complementoCep) { this.complementoCep = complementoCep; }
    public String getTipoCompromisso() { return tipoCompromisso; }
    public void setTipoCompromisso(String tipoCompromisso) { this.tipoCompromisso = tipoCompromisso; }
    public String getParamTransmissao() { return paramTransmissao; }
    public void setParamTransmissao(String paramTransmissao) { this.paramTransmissao = paramTransmissao; }
    public String getMsgAvisoLote() { return msgAvisoLote; }
    public void setMsgAvisoLote(String msgAvisoLote) { this.msgAvisoLote = msgAvisoLote; }
    public String getLogradouro() { return logradouro; }
    public void setLogradouro(String logradouro) { this.logradouro = logradouro; }
    public Integer getCodRegistro() { return codRegistro; }
    public void setCodRegistro(Integer codRegistro) { this.codRegistro = codRegistro; }
    public Integer getQtdRegistro() { return qtdRegistro; }
    public void setQtdRegistro(Integer qtdRegistro) { this.qtdRegistro = qtdRegistro; }
    public double getSumValor() { return sumValor; }
    public void setSumValor(double sumValor) { this.sumValor = sumValor; }
    public double getSumValorOutrasMoedas() { return sumValorOutrasMoedas; }
    public void setSumValorOutrasMoedas(double sumValorOutrasMoedas) { this.sumValorOutrasMoedas = sumValorOutrasMoedas; }

    public String getCodCompromisso() { return codCompromisso; }
    public void setCodCompromisso(String codCompromisso) { this.codCompromisso = codCompromisso; }
}
