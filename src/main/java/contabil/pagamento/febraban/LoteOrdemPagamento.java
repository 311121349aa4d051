/*
 * Renders one payment-order batch as fixed-width text lines: a header line built from the fields
 * below, then each object in segmentos as its own text, then a trailer line. toString() emits the
 * whole batch in one call. toString(boolean) splits it into a header variant, for true, and a
 * segments-plus-trailer part, for false, so a caller needs both calls, true first, to get a
 * complete batch. Both trailers count the records and sum the payment values of the SegmentoA
 * entries. Callers fill the fields through the setters before rendering.
 */
package contabil.pagamento.febraban;

import componente.Util;

import java.util.ArrayList;

/**
 * Lote de ordens de pagamento.
 *
 */
public class LoteOrdemPagamento {

    /**
     * Each column comment gives the field's order in brackets, its first and last column, its
     * width, and its kind: fields marked N are written with strZero and fields marked X with
     * alinharEsquerda, at the width shown.
     */
    private Integer codBancoCompensacao;            // [1 ] 001-003 (3) N
    private Integer loteServico;                    // [2 ] 004-007 (4) N
    /**
     * The header writes this value in column 8, where the trailer always writes a fixed 5.
     */
    private Integer tipoRegistro = 1;               // [3 ] 008-008 (1) N
    private String  tipoOperacao = "C";             // [4 ] 009-009 (1) X
    private Integer tipoServico;                    // [5 ] 010-011 (2) N
    private Integer formaLancamento;                // [6 ] 012-013 (2) N
    /**
     * Only toString() writes this field; toString(true) writes a fixed "010" in the same three
     * columns.
     */
    private Integer versaoLayout = 43;              // [7 ] 014-016 (3) N
    // espaço
    private Integer tipoInscricaoEmpresa;           // [8 ] 018-018 (1) N
    private Long    numeroInscricaoEmpresa;         // [9 ] 019-032 (14) N
    /**
     * toString() throws IllegalArgumentException when this is null or blank; the faturas header
     * ignores it and writes a fixed value in its place.
     */
    private String  codConvenioBanco;               // [10] 033-052 (20) X
    private Integer agenciaMantenedoraConta;        // [11] 053-057 (5) N
    private String  dvAgenciaMantenedoraConta;      // [12] 058-058 (1) X
    private Long    contaCorrente;                  // [13] 059-070 (12) N
    private String  dvContaCorrente;                // [14] 071-071 (1) X
    private String  dvAgenciaConta;                 // [15] 072-072 (1) X
    private String  nomeEmpresa;                    // [16] 073-102 (30) X
    private String  mensagem;                       // [17] 103-142 (40) X
    private String  nomeRua;                        // [18] 143-172 (30) X
    /**
     * toString() writes this in its own five columns, but toString(true) appends it directly to
     * nomeRua inside one 35-column field.
     */
    private Integer numeroLocal;                    // [19] 173-177 (5) N
    private String  complemento;                    // [20] 178-192 (15) X
    private String  cidade;                         // [21] 193-212 (20) X
    private Integer cep;                            // [22] 213-217 (5) N
    private String  complementoCep;                 // [23] 218-220 (3) X
    /**
     * setEstado may replace the given text before it is stored here; see that method.
     */
    private String  estado;                         // [24] 221-222 (2) X
    // espaço 8
    // Ocorrências                                   // [25] 231-240 (10) X
    private String codOcorrenciasRetorno;
    /**
     * Raw list that can hold any object. Each element is rendered with its own toString, but only
     * SegmentoA elements add to the trailer totals; other objects still count toward the record
     * count.
     */
    private ArrayList segmentos = new ArrayList();
    /**
     * Número de aviso de débito.
     */
    private Integer numeroAvisoDebito;
    private Integer loteServicoFaturas;
    
    @Override
    public String toString() {
        // 241 is one 240-column line plus its newline; the builder grows beyond that as segments
        // and the trailer are appended.
        StringBuilder sb = new StringBuilder(241);
        sb.append(Util.Texto.strZero(codBancoCompensacao, 3));
        sb.append(Util.Texto.strZero(loteServico, 4));
        sb.append(Util.Texto.strZero(tipoRegistro, 1));
        sb.append(Util.Texto.alinharEsquerda(tipoOperacao, 1));
        sb.append(Util.Texto.strZero(tipoServico, 2));
        sb.append(Util.Texto.strZero(formaLancamento, 2));
        sb.append(Util.Texto.strZero(versaoLayout, 3));
        // Column 17 is left blank.
        sb.append(Util.Texto.alinharEsquerda("", 1));
        sb.append(Util.Texto.strZero(tipoInscricaoEmpresa, 1));
        sb.append(Util.Texto.strZero(numeroInscricaoEmpresa, 14));
        // The check runs after the first columns are already in the builder, but the exception
        // discards the whole builder, so a failed call returns no partial text.
        if (codConvenioBanco == null
                || codConvenioBanco.trim().isEmpty()) {
            throw new IllegalArgumentException("Banco sem número de convênio.");
        }
        // Reached only with a non-blank convênio, so these 20 columns always hold real text in
        // toString().
        sb.append(Util.Texto.alinharEsquerda(codConvenioBanco, 20));
        sb.append(Util.Texto.strZero(agenciaMantenedoraConta, 5));

        sb.append(Util.Texto.alinharEsquerda(dvAgenciaMantenedoraConta, 1));

        sb.append(Util.Texto.strZero(contaCorrente, 12));
        sb.append(Util.Texto.alinharEsquerda(dvContaCorrente, 1));
        sb.append(Util.Texto.alinharEsquerda(dvAgenciaConta, 1));

        // A null or blank company name aborts rendering here, in both header variants.
        if (nomeEmpresa == null || nomeEmpresa.trim().isEmpty()) {
            throw new IllegalArgumentException("Sem nome da empresa.");
        }
        sb.append(Util.Texto.alinharEsquerda(nomeEmpresa, 30));
        sb.append(Util.Texto.alinharEsquerda(mensagem, 40));
        sb.append(Util.Texto.alinharEsquerda(nomeRua, 30));
        sb.append(Util.Texto.strZero(numeroLocal, 5));
        sb.append(Util.Texto.alinharEsquerda(complemento, 15));
        sb.append(Util.Texto.alinharEsquerda(cidade, 20));
        sb.append(Util.Texto.strZero(cep, 5));
        sb.append(Util.Texto.alinharEsquerda(complementoCep, 3));
        sb.append(Util.Texto.alinharEsquerda(estado, 2));
        // Eight blank columns, 223 to 230, fill the gap before the occurrence codes. The header
        // widths add up to 3+4+1+1+2+2+3+1+1+14+20+5+1+12+1+1+30+40+30+5+15+20+5+3+2+8+10 = 240.
        sb.append(Util.Texto.alinharEsquerda("", 8));

        sb.append(Util.Texto.alinharEsquerda(codOcorrenciasRetorno, 10));
        // The newline ends the header; segments follow right after it, with no separator added
        // here.
        sb.append('\n');
        double valorTotal = 0;
        double qtdeMoeda = 0;
        // Segments are appended in list order, so the list order is the order of the lines in the
        // batch.
        for (Object seg : segmentos) {
            sb.append(seg.toString());
            if (seg instanceof SegmentoA) {
                SegmentoA segmento = (SegmentoA) seg;
                valorTotal += segmento.getValorPagamento();
                qtdeMoeda += segmento.getQuantidadeMoeda();
            }
        }
        // Adding half a cent before truncating to two places rounds to the nearest cent, for
        // example 10.456 becomes 10.461 and then 10.46, where a plain truncation would give 10.45.
        valorTotal = Util.truncarValor(valorTotal + 0.005, 2);
        qtdeMoeda = Util.truncarValor(qtdeMoeda + 0.005, 2);
        // trailer do lote
        sb.append(Util.Texto.strZero(codBancoCompensacao, 3));
        sb.append(Util.Texto.strZero(loteServico, 4));
        // Record type 5 marks the trailer line.
        sb.append(Util.Texto.strZero(5, 1));
        // Columns 9 to 17 of the trailer are blank.
        sb.append(Util.Texto.alinharEsquerda("", 9));
        // The count covers the segments plus the header and this trailer; for example three
        // segments give 5.
        int qtdRegLote = segmentos.size() + 2;
        sb.append(Util.Texto.strZero(qtdRegLote, 6));
        // The rounded total is formatted by SegmentoA.dec with two decimals and then written into
        // 18 columns.
        sb.append(Util.Texto.strZero(SegmentoA.dec(valorTotal, 2), 18));
        // The next 18 columns always receive zero formatted with five decimals, whatever the
        // segments hold.
        sb.append(Util.Texto.strZero(SegmentoA.dec(0.0, 5), 18));
        // Six literal zeros here; toString(false) writes six blanks in the same place.
        sb.append("000000");
        // The trailer widths add up to 3+4+1+9+6+18+18+6+165+10 = 240, the same as the header.
        sb.append(Util.Texto.alinharEsquerda("", 165));
        sb.append(Util.Texto.alinharEsquerda(codOcorrenciasRetorno, 10));
        sb.append('\n');
        return sb.toString();
    }

    /**
     *
     * @param faturas {@code true} gera o cabeçalho do lote de faturas;
     *                {@code false} gera os segmentos e o trailer do lote.
     * @return o texto gerado
     */
    public String toString(boolean faturas) {
        // With true only the header line is built, and with false only the segment lines and the
        // trailer. Neither part contains the other, so one batch needs both calls, header first.
        StringBuilder sb = new StringBuilder(241);
        if (faturas) {
            sb.append(Util.Texto.strZero(codBancoCompensacao, 3));
            sb.append(Util.Texto.strZero(loteServico, 4));
            sb.append(Util.Texto.strZero(tipoRegistro, 1));
            sb.append(Util.Texto.alinharEsquerda(tipoOperacao, 1));
            sb.append(Util.Texto.strZero(tipoServico, 2));
            // Form and layout version are fixed here at "11" and "010"; the formaLancamento and
            // versaoLayout fields are ignored in this variant.
            sb.append(Util.Texto.strZero("11", 2));
            sb.append(Util.Texto.strZero("010", 3));
            sb.append(Util.Texto.alinharEsquerda("", 1));
            sb.append(Util.Texto.strZero(tipoInscricaoEmpresa, 1));
            sb.append(Util.Texto.strZero(numeroInscricaoEmpresa, 14));
            // Unlike toString(), no convênio check runs here, because these 20 columns always get
            // this fixed text whatever codConvenioBanco holds.
            sb.append(Util.Texto.alinharEsquerda("000000000", 20)); // código do convênio da empresa
            sb.append(Util.Texto.strZero(agenciaMantenedoraConta, 5));
            sb.append(Util.Texto.alinharEsquerda(dvAgenciaMantenedoraConta, 1));
            sb.append(Util.Texto.strZero(contaCorrente, 12));
            sb.append(Util.Texto.alinharEsquerda(dvContaCorrente, 1));
            sb.append(Util.Texto.alinharEsquerda(dvAgenciaConta, 1));
            if (nomeEmpresa == null || nomeEmpresa.trim().isEmpty()) {
                throw new IllegalArgumentException("Sem nome da empresa.");
            }
            sb.append(Util.Texto.alinharEsquerda(nomeEmpresa, 30));
            sb.append(Util.Texto.alinharEsquerda(mensagem, 40));
            // Java string concatenation joins street and number with no separator, for example
            // "Rua A" and 12 give "Rua A12"; a null on either side shows up as the text "null".
            // The 35 columns take the place of the 30 plus 5 used by toString().
            sb.append(Util.Texto.alinharEsquerda(nomeRua + numeroLocal, 35));
            sb.append(Util.Texto.alinharEsquerda(complemento, 15));
            sb.append(Util.Texto.alinharEsquerda(cidade, 20));
            sb.append(Util.Texto.strZero(cep, 5));
            sb.append(Util.Texto.alinharEsquerda(complementoCep, 3));
            sb.append(Util.Texto.alinharEsquerda(estado, 2));
            sb.append(Util.Texto.alinharEsquerda("", 8));
            sb.append(Util.Texto.alinharEsquerda(codOcorrenciasRetorno, 10));
            sb.append('\n');
        } else {
            // Same totals and rounding as the second half of toString(), so both variants produce
            // equal trailer counts and values for the same list.
            double valorTotal = 0;
            double qtdeMoeda = 0;
            for (Object seg : segmentos) {
                sb.append(seg.toString());
                if (seg instanceof SegmentoA) {
                    SegmentoA segmento = (SegmentoA) seg;
                    valorTotal += segmento.getValorPagamento();
                    qtdeMoeda += segmento.getQuantidadeMoeda();
                }
            }
            valorTotal = Util.truncarValor(valorTotal + 0.005, 2);
            qtdeMoeda = Util.truncarValor(qtdeMoeda + 0.005, 2);
            sb.append(Util.Texto.strZero(codBancoCompensacao, 3));

            sb.append(Util.Texto.strZero(loteServico, 4));
            sb.append(Util.Texto.strZero(5, 1));
            sb.append(Util.Texto.alinharEsquerda("", 9));
            // As in toString(), the count includes a header even though this call does not write
            // one; it assumes the caller also emitted toString(true).
            int qtdRegLote = segmentos.size() + 2;
            sb.append(Util.Texto.strZero(qtdRegLote, 6));
            sb.append(Util.Texto.strZero(SegmentoA.dec(valorTotal, 2), 18));
            sb.append(Util.Texto.strZero(SegmentoA.dec(0.0, 5), 18));
            // Six blanks where toString() writes six zeros; otherwise the trailer matches column
            // for column.
            sb.append(Util.Texto.alinharEsquerda("", 6));
            sb.append(Util.Texto.alinharEsquerda("", 165));
            sb.append(Util.Texto.alinharEsquerda(codOcorrenciasRetorno, 10));
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * @return the codBancoCompensacao
     */
    public Integer getCodBancoCompensacao() {
        return codBancoCompensacao;
    }

    /**
     * @param codBancoCompensacao the codBancoCompensacao to set
     */
    public void setCodBancoCompensacao(Integer codBancoCompensacao) {
        this.codBancoCompensacao = codBancoCompensacao;
    }

    /**
     * @return the loteServico
     */
    public Integer getLoteServico() {
        return loteServico;
    }

    /**
     * @param loteServico the loteServico to set
     */
    public void setLoteServico(Integer loteServico) {
        this.loteServico = loteServico;
    }

    /**
     * @return the tipoRegistro
     */
    public Integer getTipoRegistro() {
        return tipoRegistro;
    }

    /**
     * @param tipoRegistro the tipoRegistro to set
     */
    public void setTipoRegistro(Integer tipoRegistro) {
        this.tipoRegistro = tipoRegistro;
    }

    /**
     * @return the tipoOperacao
     */
    public String getTipoOperacao() {
        return tipoOperacao;
    }

    /**
     * @param tipoOperacao the tipoOperacao to set
     */
    public void setTipoOperacao(String tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    /**
     * @return the tipoServico
     */
    public Integer getTipoServico() {
        return tipoServico;
    }

    /**
     * @param tipoServico the tipoServico to set
     */
    public void setTipoServico(Integer tipoServico) {
        this.tipoServico = tipoServico;
    }

    /**
     * @return the formaLancamento
     */
    public Integer getFormaLancamento() {
        return formaLancamento;
    }

    /**
     * @param formaLancamento the formaLancamento to set
     */
    public void setFormaLancamento(Integer formaLancamento) {
        this.formaLancamento = formaLancamento;
    }

    /**
     * @return the versaoLayout
     */
    public Integer getVersaoLayout() {
        return versaoLayout;
    }

    /**
     * @param versaoLayout the versaoLayout to set
     */
    public void setVersaoLayout(Integer versaoLayout) {
        this.versaoLayout = versaoLayout;
    }

    /**
     * @return the tipoInscricaoEmpresa
     */
    public Integer getTipoInscricaoEmpresa() {
        return tipoInscricaoEmpresa;
    }

    /**
     * @param tipoInscricaoEmpresa the tipoInscricaoEmpresa to set
     */
    public void setTipoInscricaoEmpresa(Integer tipoInscricaoEmpresa) {
        this.tipoInscricaoEmpresa = tipoInscricaoEmpresa;
    }

    /**
     * @return the numeroInscricaoEmpresa
     */
    public Long getNumeroInscricaoEmpresa() {
        return numeroInscricaoEmpresa;
    }

    /**
     * @param numeroInscricaoEmpresa the numeroInscricaoEmpresa to set
     */
    public void setNumeroInscricaoEmpresa(Long numeroInscricaoEmpresa) {
        this.numeroInscricaoEmpresa = numeroInscricaoEmpresa;
    }

    /**
     * @return the codConvenioBanco
     */
    public String getCodConvenioBanco() {
        return codConvenioBanco;
    }

    /**
     * @param codConvenioNoBanco the codConvenioBanco to set
     */
    public void setCodConvenioBanco(String codConvenioNoBanco) {
        this.codConvenioBanco = codConvenioNoBanco;
    }

    /**
     * @return the agenciaMantenedoraConta
     */
    public Integer getAgenciaMantenedoraConta() {
        return agenciaMantenedoraConta;
    }

    /**
     * @param agenciaMantenedoraConta the agenciaMantenedoraConta to set
     */
    public void setAgenciaMantenedoraConta(Integer agenciaMantenedoraConta) {
        this.agenciaMantenedoraConta = agenciaMantenedoraConta;
    }

    /**
     * @return the dvAgenciaMantenedoraConta
     */
    public String getDvAgenciaMantenedoraConta() {
        return dvAgenciaMantenedoraConta;
    }

    /**
     * @param dvAgenciaMantenedoraConta the dvAgenciaMantenedoraConta to set
     */
    public void setDvAgenciaMantenedoraConta(String dvAgenciaMantenedoraConta) {
        this.dvAgenciaMantenedoraConta = dvAgenciaMantenedoraConta;
    }

    /**
     * @return the contaCorrente
     */
    public Long getContaCorrente() {
        return contaCorrente;
    }

    /**
     * @param contaCorrente the contaCorrente to set
     */
    public void setContaCorrente(Long contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    /**
     * @return the dvContaCorrente
     */
    public String getDvContaCorrente() {
        return dvContaCorrente;
    }

    /**
     * @param dvContaCorrente the dvContaCorrente to set
     */
    public void setDvContaCorrente(String dvContaCorrente) {
        this.dvContaCorrente = dvContaCorrente;
    }

    /**
     * @return the dvAgenciaConta
     */
    public String getDvAgenciaConta() {
        return dvAgenciaConta;
    }

    /**
     * @param dvAgenciaConta the dvAgenciaConta to set
     */
    public void setDvAgenciaConta(String dvAgenciaConta) {
        this.dvAgenciaConta = dvAgenciaConta;
    }

    /**
     * @return the nomeEmpresa
     */
    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    /**
     * @param nomeEmpresa the nomeEmpresa to set
     */
    public void setNomeEmpresa(String nomeEmpresa) {
        this.nomeEmpresa = nomeEmpresa;
    }

    /**
     * @return the mensagem
     */
    public String getMensagem() {
        return mensagem;
    }

    /**
     * @param mensagem the mensagem to set
     */
    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    /**
     * @return the nomeRua
     */
    public String getNomeRua() {
        return nomeRua;
    }

    /**
     * @param nomeRua the nomeRua to set
     */
    public void setNomeRua(String nomeRua) {
        this.nomeRua = nomeRua;
    }

    /**
     * @return the numeroLocal
     */
    public Integer getNumeroLocal() {
        return numeroLocal;
    }

    /**
     * @param numeroLocal the numeroLocal to set
     */
    public void setNumeroLocal(Integer numeroLocal) {
        this.numeroLocal = numeroLocal;
    }

    /**
     * @return the complemento
     */
    public String getComplemento() {
        return complemento;
    }

    /**
     * @param complemento the complemento to set
     */
    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    /**
     * @return the estado
     */
    public String getEstado() {
        return estado;
    }

    /**
     * @param estado the estado to set
     */
    public void setEstado(String estado) {
        // The first two characters are upper-cased and compared with "SÃ", so "São Paulo" or "são
        // paulo" are stored as "SP". Null, shorter input and anything else are stored unchanged.
        // toUpperCase uses the default locale.
        if (estado != null
                && estado.length() >= 2
                && estado.substring(0, 2).toUpperCase().equals("SÃ")) {
            this.estado = "SP";
        } else {
            this.estado = estado;
        }
    }

    /**
     * @return the codOcorrenciasRetorno
     */
    public String getCodOcorrenciasRetorno() {
        return codOcorrenciasRetorno;
    }

    /**
     * @param codOcorrenciasRetorno the codOcorrenciasRetorno to set
     */
    public void setCodOcorrenciasRetorno(String codOcorrenciasRetorno) {
        this.codOcorrenciasRetorno = codOcorrenciasRetorno;
    }

    /**
     * @return the cidade
     */
    public String getCidade() {
        return cidade;
    }

    /**
     * @param cidade the cidade to set
     */
    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    /**
     * @return the cep
     */
    public Integer getCep() {
        return cep;
    }

    /**
     * @param cep the cep to set
     */
    public void setCep(Integer cep) {
        this.cep = cep;
    }

    /**
     * @return the complementoCep
     */
    public String getComplementoCep() {
        return complementoCep;
    }

    /**
     * @param complementoCep the complementoCep to set
     */
    public void setComplementoCep(String complementoCep) {
        this.complementoCep = complementoCep;
    }

    /**
     * @return the numeroAvisoDebito
     */
    public Integer getNumeroAvisoDebito() {
        return numeroAvisoDebito;
    }

    /**
     * @param numeroAvisoDebito the numeroAvisoDebito to set
     */
    public void setNumeroAvisoDebito(Integer numeroAvisoDebito) {
        this.numeroAvisoDebito = numeroAvisoDebito;
    }

    /**
     * @return the segmentos
     */
    public ArrayList getSegmentos() {
        // Returns the list itself, not a copy, so elements added through it appear in the next
        // rendering.
        return segmentos;
    }

    /**
     * @param segmentos the segmentos to set
     */
    public void setSegmentos(ArrayList segmentos) {
        // Replaces the list that the render methods iterate. A null here makes both the segment
        // part of toString() and toString(false) throw NullPointerException when they loop over
        // it.
        this.segmentos = segmentos;
    }
    
    public Integer getLoteServicoFaturas() {
		return loteServicoFaturas;
	}

	public void setLoteServicoFaturas(Integer loteServicoFaturas) {
		this.loteServicoFaturas = loteServicoFaturas;
	}
}
