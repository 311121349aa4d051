/*
 * Reads and writes a fixed-width, 240-column FEBRABAN-style payment file made of a file header,
 * lots and a file trailer. fromLines takes the header from the first line. It then walks the
 * middle lines, opening a LoteOrdemPagamento on each type-1 line and attaching A and B detail
 * segments to the most recent one. toString() rebuilds the header, appends each lot's own text and
 * closes with a trailer of counts. toString(boolean, Acesso) first draws a lot number from a
 * database sequence, then adds one detail record per invoice in faturas and a lot trailer carrying
 * their summed amount. Header fields are shared by parsing and by both writers, so fill them
 * through fromLines or the setters before rendering.
 */
package contabil.pagamento.febraban;

import componente.Acesso;
import componente.Util;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Holds one file's header fields plus its lots and invoices; the same instance is filled by
 * fromLines or by setters, then rendered by one of the toString variants.
 */
public class Arquivo {
    /**
     * Insertion-ordered set of integers with no duplicates, replaceable wholesale through setOps.
     */
    private LinkedHashSet<Integer> ops = new LinkedHashSet<>();
    private Integer codBancoCompensacao;
    private Integer loteServico;
    private Integer tipoRegistro;
    private Integer tipoInscricaoEmpresa;
    private final String tipoOperacaoFaturas = "C";

    /**
     * Lot number stamped on every invoice detail and on the invoice lot trailer in
     * toString(boolean, Acesso); it is also written into that variant's file-trailer lot-count
     * field. Defaults to 1.
     */
    private int loteServicoFaturas = 1;

    private Long numeroInscricaoEmpresa;
    private String codConvenioBanco;
    private Integer agenciaMantenedoraConta;
    private String dvAgencia;
    private Long contaCorrente;
    private String dvContaCorrente;
    private String dvAgenciaConta;
    private String nomeEmpresa;
    private String nomeBanco;
    private Integer codRemessaRetorno;
    /**
     * Date and time are kept as plain integers, so a time of 093015 parses to 93015 and is
     * zero-filled back to 093015 by the writers.
     */
    private Integer dataGeracaoArquivo;
    private Integer horaGeracaoArquivo;
    private Integer numeroSequencialArquivo;
    /**
     * Written when nothing has been parsed; fromLines replaces it with header indices 163-165.
     */
    private Integer versaoLayout = 84;
    /**
     * Not read by fromLines; only setDensidadeGravacaoArquivo gives it a value before it is
     * written to header indices 166-170.
     */
    private Integer densidadeGravacaoArquivo;
    private String usoReservadoEmpresa;
    /**
     * Lots in file order; fromLines appends to it and both writers render it in that order. There
     * is no setter, so callers add lots through getLotesOP.
     */
    private ArrayList<LoteOrdemPagamento> lotesOP = new ArrayList<>();
    /**
     * Rendered only by toString(boolean, Acesso), one detail record per element, numbered from 1.
     */
    private List<FaturasOpPagamento> faturas = new ArrayList<>();

    public Arquivo() {
    }

    /**
     * The first element must be the file header, and the last element is treated as the file
     * trailer and skipped. Each line must reach the widest index read (240 for lot headers and A
     * segments), otherwise substring throws StringIndexOutOfBoundsException. Non-numeric text in
     * an unguarded numeric column throws NumberFormatException and stops parsing, keeping the lots
     * already added.
     */
    public void fromLines(List<String> lines) {
        String line = "";
        String vlStr;

        // An empty list throws IndexOutOfBoundsException here, before any field is set.
        line = lines.get(0);

        // Ranges are 0-based and end-exclusive, so substring(0, 3) covers layout positions 1-3,
        // and each field width is end minus start.
        setCodBancoCompensacao(Integer.parseInt(line.substring(0, 3)));
        setLoteServico(Integer.parseInt(line.substring(3, 7)));
        setTipoRegistro(Integer.parseInt(line.substring(7, 8)));
        // Indices 8-16 are skipped on read, matching the nine blanks the writers place there.
        setTipoInscricaoEmpresa(Integer.parseInt(line.substring(17, 18)));
        setNumeroInscricaoEmpresa(Long.parseLong(line.substring(18, 32)));
        setCodConvenioBanco(line.substring(32, 52));
        setAgenciaMantenedoraConta(Integer.parseInt(line.substring(52, 57)));
        setDvAgencia(line.substring(57, 58));
        setContaCorrente(Long.parseLong(line.substring(58, 70)));
        setDvContaCorrente(line.substring(70, 71));
        setDvAgenciaConta(line.substring(71, 72));
        setNomeEmpresa(line.substring(72, 102));
        setNomeBanco(line.substring(102, 132));
        // Index 142 is not read, so codRemessaRetorno keeps whatever value it had.
        setDataGeracaoArquivo(Integer.parseInt(line.substring(143, 151)));
        setHoraGeracaoArquivo(Integer.parseInt(line.substring(151, 157)));
        setNumeroSequencialArquivo(Integer.parseInt(line.substring(157, 163)));
        setVersaoLayout(Integer.parseInt(line.substring(163, 166)));
        // Indices 166-190 are not read, so densidadeGravacaoArquivo is unchanged by parsing.
        setUsoReservadoEmpresa(line.substring(191, 211));

        // Current lot. It stays null until the first type-1 line, so a type-3 line before any lot
        // header makes lop.getSegmentos() throw NullPointerException.
        LoteOrdemPagamento lop = null;
        // Runs from just after the header to just before the last element; with 6 lines, i takes 1
        // to 4 and index 5 is ignored.
        for (int i = 1; i < (lines.size() - 1); i++) {
            line = lines.get(i);
            // The object's own tipoRegistro is reused for each line's type. After parsing,
            // getTipoRegistro therefore returns the type of the last line read rather than the
            // header's, and both header writers emit that value.
            this.tipoRegistro = Integer.parseInt(line.substring(7, 8));

            // Types other than 1 and 3, such as lot trailers, match no case and are skipped.
            switch (this.tipoRegistro) {
                case 1: // registro header de lote
                    // Each lot header opens a new lot, which collects every following detail line
                    // until the next lot header.
                    lop = new LoteOrdemPagamento();
                    this.getLotesOP().add(lop);

                    lop.setCodBancoCompensacao(Integer.parseInt(line.substring(0, 3)));
                    lop.setLoteServico(Integer.parseInt(line.substring(3, 7)));
                    lop.setTipoRegistro(this.tipoRegistro);
                    lop.setTipoOperacao(line.substring(8, 9));
                    lop.setTipoServico(Integer.parseInt(line.substring(9, 11)));
                    lop.setFormaLancamento(Integer.parseInt(line.substring(11, 13)));
                    lop.setVersaoLayout(Integer.parseInt(line.substring(13, 16)));
                    lop.setTipoInscricaoEmpresa(Integer.parseInt(line.substring(17, 18)));
                    lop.setNumeroInscricaoEmpresa(Long.parseLong(line.substring(18, 32)));
                    lop.setCodConvenioBanco(line.substring(32, 52));
                    lop.setAgenciaMantenedoraConta(Integer.parseInt(line.substring(52, 57)));
                    lop.setDvAgenciaMantenedoraConta(line.substring(57, 58));
                    lop.setContaCorrente(Long.parseLong(line.substring(58, 70)));
                    lop.setDvContaCorrente(line.substring(70, 71));
                    lop.setDvAgenciaConta(line.substring(71, 72));
                    lop.setNomeEmpresa(line.substring(72, 102));
                    lop.setMensagem(line.substring(102, 142));
                    lop.setNomeRua(line.substring(142, 172));
                    lop.setNumeroLocal(Integer.parseInt(line.substring(172, 177)));
                    lop.setComplemento(line.substring(177, 192));
                    lop.setCidade(line.substring(192, 212));
                    // A non-numeric CEP, such as five blanks, is caught, so setCep is not called
                    // and the lot keeps its previous cep.
                    try {
                        lop.setCep(Integer.parseInt(line.substring(212, 217)));
                    } catch (NumberFormatException ex) {

                    }
                    lop.setComplementoCep(line.substring(217, 220));
                    lop.setEstado(line.substring(220, 222));
                    // Indices 222-229 are not read.
                    lop.setCodOcorrenciasRetorno(line.substring(230, 240));
                    break;
                case 3: // registro detalhe
                    // The segment letter sits at index 13; lines with letters other than A or B
                    // are not stored.
                    String codSegmentoRegDetalhe = line.substring(13, 14);
                    if (codSegmentoRegDetalhe.equals("A")) {
                        SegmentoA sA = new SegmentoA();
                        // A and B segments go, in file order, into the same list, whose size
                        // toString() counts toward the record total.
                        lop.getSegmentos().add(sA);

                        sA.setCodBancoCompensacao(Integer.parseInt(line.substring(0, 3)));
                        sA.setLoteServico(Integer.parseInt(line.substring(3, 7)));
                        sA.setTipoRegistro(Integer.parseInt(line.substring(7, 8)));
                        sA.setNumeroSequencial(Integer.parseInt(line.substring(8, 13)));
                        sA.setCodSegmentoRegDetalhe(codSegmentoRegDetalhe);
                        sA.setTipoMovimento(Integer.parseInt(line.substring(14, 15)));
                        sA.setCodInstrucaoMovimento(Integer.parseInt(line.substring(15, 17)));
                        sA.setCodCamaraCentralizadora(Integer.parseInt(line.substring(17, 20)));
                        sA.setCodBancoFavorecido(Integer.parseInt(line.substring(20, 23)));
                        sA.setAgenciaMantenedoraContaFavorecido(Integer.parseInt(line.substring(23, 28)));
                        sA.setDvAgenciaMantenedoraContaFavorecido(line.substring(28, 29));
                        sA.setContaCorrente(Long.parseLong(line.substring(29, 41)));
                        sA.setDvContaCorrente(line.substring(41, 42));
                        sA.setDvAgenciaConta(line.substring(42, 43));
                        sA.setNomeFavorecido(line.substring(43, 73));
                        sA.setSeuNumero(line.substring(73, 93));
                        sA.setDataPagamento(Integer.parseInt(line.substring(93, 101)));
                        sA.setTipoMoeda(line.substring(101, 104));
                        // Indices 104-118 are not read here; the scheduled amount at 119-133 is
                        // read a few lines below.
                        sA.setNossoNumero(line.substring(134, 154));
                        sA.setDataRealPagamento(Integer.parseInt(line.substring(154, 162)));
                        // Amounts are 15 digits with two implied decimals: "000000000013345"
                        // parses to 13345.0, and dividing by 100 gives 133.45.
                        sA.setValorRealPagamento(Double.parseDouble(line.substring(162, 177)) / 100);
                        vlStr = line.substring(119, 134);
                        sA.setValorPagamento(Double.parseDouble(vlStr) / 100);
                        sA.setOutrasInformacoes(line.substring(177, 217));
                        sA.setCodFinalidadeDoc(line.substring(217, 219));
                        sA.setCodFinalidadeTed(line.substring(219, 224));
                        sA.setCodFinalidadeComplementar(line.substring(224, 226));
                        // A blank notice digit is tolerated: the parse failure skips
                        // setAvisoFavorecido. Indices 226-228 are not read.
                        try {
                            sA.setAvisoFavorecido(Integer.parseInt(line.substring(229, 230)));
                        } catch (NumberFormatException e) {

                        }
                        sA.setCodOcorrenciasRetorno(line.substring(230, 240));
                    } else if (codSegmentoRegDetalhe.equals("B")) {
                        SegmentoB sB = new SegmentoB();
                        lop.getSegmentos().add(sB);

                        sB.setCodBancoCompensacao(Integer.parseInt(line.substring(0, 3)));
                        sB.setLoteServico(Integer.parseInt(line.substring(3, 7)));
                        // Takes the type from the shared field, which is 3 on this branch.
                        sB.setTipoRegistro(this.tipoRegistro);
                        sB.setNumeroSequencial(Integer.parseInt(line.substring(8, 13)));
                        sB.setCodSegmentoRegDetalhe(codSegmentoRegDetalhe);
                        sB.setTipoInscricaoFav(Integer.parseInt(line.substring(17, 18)));
                        sB.setNumInscricaoFav(Long.parseLong(line.substring(18, 32)));
                        sB.setLogradouro(line.substring(32, 62));
                        // The street number, the CEP and the five amounts below are each guarded
                        // separately, so one blank field does not stop the rest of the segment
                        // from being read.
                        try {
                            sB.setNumero(Integer.parseInt(line.substring(62, 67)));
                        } catch (NumberFormatException firstE) {

                        }
                        sB.setComplemento(line.substring(67, 82));
                        sB.setBairro(line.substring(82, 97));
                        sB.setCidade(line.substring(97, 117));
                        try {
                            sB.setCep(Integer.parseInt(line.substring(117, 122)));
                        } catch (NumberFormatException firstE) {

                        }
                        sB.setComplementoCep(line.substring(122, 125));
                        sB.setEstado(line.substring(125, 127));
                        sB.setDataVencimentoNominal(line.substring(127, 135));
                        vlStr = line.substring(135, 150);
                        try {
                            // For example, blanks in the nominal value skip this setter, while
                            // abatimento, desconto, mora and multa are still parsed.
                            sB.setValorDocNominal(Double.parseDouble(vlStr) / 100);
                        } catch (NumberFormatException firstE) {

                        }
                        vlStr = line.substring(150, 165);
                        try {
                            sB.setValorAbatimento(Double.parseDouble(vlStr) / 100);
                        } catch (NumberFormatException firstE) {

                        }
                        vlStr = line.substring(165, 180);
                        try {
                            sB.setValorDesconto(Double.parseDouble(vlStr) / 100);
                        } catch (NumberFormatException firstE) {

                        }
                        vlStr = line.substring(180, 195);
                        try {
                            sB.setValorMora(Double.parseDouble(vlStr) / 100);
                        } catch (NumberFormatException firstE) {

                        }
                        vlStr = line.substring(195, 210);
                        try {
                            sB.setValorMulta(Double.parseDouble(vlStr) / 100);
                        } catch (NumberFormatException firstE) {

                        }
                        // Indices past 224 are not read for segment B.
                        sB.setCodDocFav(line.substring(210, 225));
                    }
                    break;
            }
        }
    }

    /**
     * Builds the file header, each lot's text and the file trailer. The header and the trailer are
     * each exactly 240 characters plus '\n', which is the reason for the capacity of 241.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(241);
        sb.append(Util.Texto.strZero(this.getCodBancoCompensacao(), 3));
        sb.append(Util.Texto.strZero(this.getLoteServico(), 4));
        sb.append(Util.Texto.strZero(this.getTipoRegistro(), 1));
        // Nine blanks fill indices 8-16, the same span fromLines skips.
        sb.append(Util.Texto.alinharEsquerda("", 9));
        sb.append(Util.Texto.strZero(this.getTipoInscricaoEmpresa(), 1));
        sb.append(Util.Texto.strZero(this.getNumeroInscricaoEmpresa(), 14));

        // A null or whitespace-only convenio aborts with IllegalArgumentException, so no text is
        // returned.
        if ((this.getCodConvenioBanco() == null) || this.getCodConvenioBanco().trim().isEmpty()) {
            throw new IllegalArgumentException("Banco sem número de convênio.");
        }

        sb.append(Util.Texto.alinharEsquerda(this.getCodConvenioBanco(), 20));
        sb.append(Util.Texto.strZero(this.getAgenciaMantenedoraConta(), 5));
        sb.append(Util.Texto.alinharEsquerda(this.getDvAgencia(), 1));
        sb.append(Util.Texto.strZero(this.getContaCorrente(), 12));
        sb.append(Util.Texto.alinharEsquerda(this.getDvContaCorrente(), 1));
        sb.append(Util.Texto.alinharEsquerda(this.getDvAgenciaConta(), 1));

        // The same rule applies to the company name: null or blank throws before anything is
        // returned.
        if ((this.getNomeEmpresa() == null) || this.getNomeEmpresa().trim().isEmpty()) {
            throw new IllegalArgumentException("Sem nome da empresa.");
        }

        sb.append(Util.Texto.alinharEsquerda(this.getNomeEmpresa(), 30));
        sb.append(Util.Texto.alinharEsquerda(this.getNomeBanco(), 30));
        sb.append(Util.Texto.alinharEsquerda("", 10));
        // Index 142 is written as the literal "1"; codRemessaRetorno is not consulted.
        sb.append(Util.Texto.alinharEsquerda("1", 1));
        sb.append(Util.Texto.strZero(this.getDataGeracaoArquivo(), 8));
        sb.append(Util.Texto.strZero(this.getHoraGeracaoArquivo(), 6));
        sb.append(Util.Texto.strZero(this.getNumeroSequencialArquivo(), 6));
        sb.append(Util.Texto.strZero(this.getVersaoLayout(), 3));
        sb.append(Util.Texto.strZero(this.getDensidadeGravacaoArquivo(), 5));
        sb.append(Util.Texto.alinharEsquerda("", 20));
        sb.append(Util.Texto.alinharEsquerda(this.getUsoReservadoEmpresa(), 20));
        sb.append(Util.Texto.alinharEsquerda("", 29));
        // Header widths 3+4+1+9+1+14+20+5+1+12+1+1+30+30+10+1+8+6+6+3+5+20+20+29 add up to 240
        // columns before the newline.
        sb.append('\n');

        // GERANDO OS LOTES DE PAGAMENTO ...
        int qtdLote = this.getLotesOP().size();
        // Starts at 2 for the file header and trailer; each lot adds its segments plus 2 for its
        // own header and trailer. Lots with 3 and 1 segments give 2 + 5 + 3 = 10.
        int qtdReg = 2;
        for (LoteOrdemPagamento loteOP : this.getLotesOP()) {
            qtdReg += loteOP.getSegmentos().size() + 2;
        }
        // Written as six zeros in the trailer.
        int qtdContasConci = 0;
        for (LoteOrdemPagamento lop : this.getLotesOP()) {
            sb.append(lop.toString());
        }

        StringBuilder sbTail = new StringBuilder(241);
        sbTail.append(Util.Texto.strZero(this.getCodBancoCompensacao(), 3));
        // The trailer uses lot 9999 and record type 9; its widths 3+4+1+9+6+6+6+205 total 240.
        sbTail.append(Util.Texto.strZero(Integer.valueOf(9999), 4));
        sbTail.append(Util.Texto.strZero(9, 1));
        sbTail.append(Util.Texto.alinharEsquerda("", 9));
        // Lot count is the size of lotesOP, computed before rendering.
        sbTail.append(Util.Texto.strZero(qtdLote, 6));
        sbTail.append(Util.Texto.strZero(qtdReg, 6));
        sbTail.append(Util.Texto.strZero(qtdContasConci, 6));
        sbTail.append(Util.Texto.alinharEsquerda("", 205));
        sbTail.append('\n');

        sb.append(sbTail);

        return sb.toString();
    }

    /**
     * Renders the same header, then each lot's toString(true) text, one detail record per invoice,
     * an invoice lot trailer and a file trailer. Every call consumes one sequence value from the
     * database and overwrites loteServico with it.
     */
    public String toString(boolean faturas, Acesso acesso) {
        // If the query fails, the stored lot number becomes 0, as getLoteFaturasBanco returns 0 on
        // any exception.
        setLoteServico(getLoteFaturasBanco(acesso));

        StringBuilder sb = new StringBuilder(241);
        sb.append(Util.Texto.strZero(this.getCodBancoCompensacao(), 3));
        // The header's lot field is written as 0000 regardless of the loteServico just fetched.
        sb.append(Util.Texto.strZero(0, 4));
        sb.append(Util.Texto.strZero(this.getTipoRegistro(), 1));
        // Blank runs of widths 1, 2, 2, 3 and 1 fill the same nine columns that toString() fills
        // with a single run.
        sb.append(Util.Texto.alinharEsquerda(" ", 1));
        sb.append(Util.Texto.alinharEsquerda(" ", 2));
        sb.append(Util.Texto.alinharEsquerda(" ", 2));
        sb.append(Util.Texto.alinharEsquerda(" ", 3));
        sb.append(Util.Texto.alinharEsquerda(" ", 1));
        sb.append(Util.Texto.strZero(this.getTipoInscricaoEmpresa(), 1));
        sb.append(Util.Texto.strZero(this.getNumeroInscricaoEmpresa(), 14));

        // Same convenio requirement as toString(): null or blank throws before anything is
        // returned.
        if ((this.getCodConvenioBanco() == null) || this.getCodConvenioBanco().trim().isEmpty()) {
            throw new IllegalArgumentException("Banco sem número de convênio.");
        }

        // The 20-column convenio field is filled from this literal rather than from
        // codConvenioBanco.
        sb.append(Util.Texto.alinharEsquerda(("000000000"), 20));
        sb.append(Util.Texto.strZero(this.getAgenciaMantenedoraConta(), 5));
        sb.append(Util.Texto.alinharEsquerda(this.getDvAgencia(), 1));
        sb.append(Util.Texto.strZero(this.getContaCorrente(), 12));
        sb.append(Util.Texto.alinharEsquerda(this.getDvContaCorrente(), 1));
        sb.append(Util.Texto.alinharEsquerda(this.getDvAgenciaConta(), 1));

        if ((this.getNomeEmpresa() == null) || this.getNomeEmpresa().trim().isEmpty()) {
            throw new IllegalArgumentException("Sem nome da empresa.");
        }

        sb.append(Util.Texto.alinharEsquerda(this.getNomeEmpresa(), 30));
        sb.append(Util.Texto.alinharEsquerda(this.getNomeBanco(), 30));
        sb.append(Util.Texto.alinharEsquerda("", 10));
        sb.append(Util.Texto.alinharEsquerda("1", 1));
        sb.append(Util.Texto.strZero(this.getDataGeracaoArquivo(), 8));
        sb.append(Util.Texto.strZero(this.getHoraGeracaoArquivo(), 6));
        sb.append(Util.Texto.strZero(this.getNumeroSequencialArquivo(), 6));
        sb.append(Util.Texto.strZero(this.getVersaoLayout(), 3));
        sb.append(Util.Texto.strZero(this.getDensidadeGravacaoArquivo(), 5));
        sb.append(Util.Texto.alinharEsquerda("", 20));
        sb.append(Util.Texto.alinharEsquerda(this.getUsoReservadoEmpresa(), 20));
        sb.append(Util.Texto.alinharEsquerda("", 29));
        sb.append('\n');

        // GERANDO OS LOTES DE PAGAMENTO ...
        int qtdLote = this.getLotesOP().size();
        int qtdReg = 2;

        for (LoteOrdemPagamento loteOP : this.getLotesOP()) {
            qtdReg += loteOP.getSegmentos().size() + 2;
        }

        String tail1 = "";

        int qtdContasConci = 0;
        for (LoteOrdemPagamento lop : this.getLotesOP()) {
            // Each lot contributes its toString(true) text to the output.
            sb.append(lop.toString(true));
            tail1 = lop.toString(false);
        }


        getFaturas().size();
        // Sequence number of each invoice record within the lot, starting at 1; after n invoices
        // it equals n + 1.
        int tmp = 1;
        String valorTotal = "0";
        // BigDecimal keeps the sum exact, so 0.10 plus 0.20 totals exactly 0.30 with no binary
        // rounding.
        BigDecimal valorTotalD = new BigDecimal(0);
        for (FaturasOpPagamento fat : getFaturas()) {
            sb.append(Util.Texto.strZero(this.getCodBancoCompensacao(), 3));//Código do Banco na Compensação
            sb.append(Util.Texto.strZero(this.getLoteServicoFaturas(), 4));//Lote de Serviço
            sb.append(Util.Texto.strZero("3", 1));//Tipo de Registro
            sb.append(Util.Texto.strZero(tmp, 5));//Número Sequencial de Registro no Lote
            sb.append("O000");
            sb.append(fat.toString());
            // Each invoice line is 17 fixed columns (3+4+1+5+4), then the invoice's own text, then
            // 118 blanks and a newline.
            sb.append(Util.Texto.alinharEsquerda("", 118)).append("\n");
            // getValor() must be a digit string with two implied decimals and at least two
            // characters. "13345" becomes "133.45", and "07" becomes ".07", which BigDecimal reads
            // as 0.07. A shorter string makes substring throw.
            BigDecimal valorReal = new BigDecimal(fat.getValor().substring(0, fat.getValor().length() - 2) + "." + fat.getValor().substring(fat.getValor().length() - 2, fat.getValor().length()));
            // Each invoice's amount and the running total are printed to standard output.
            System.out.println("Valor - " + valorReal);
            if (tmp > 0) {
                // Adding scale-2 values keeps scale 2, so 1.50 plus 2.00 prints as 3.50 and
                // becomes "350" once the point is dropped below.
                valorTotalD = valorTotalD.add(valorReal);
                System.out.println("Valor TOTAL REAL - " + valorTotalD);
                valorTotal = valorTotalD + "";
            } else {
                valorTotalD = valorTotalD.add(valorReal);
                valorTotal = valorTotalD + "";
            }
            // Dropping the point turns 133.45 into "13345", zero-filled to 18 positions in the
            // trailer. With no invoices, valorTotal stays "0".
            valorTotal = valorTotal.replace(".", "");
            System.out.println(valorTotalD + " double - real " + valorTotal);
            tmp++;
        }
        // With n invoices, tmp is n + 1, so this count is n + 2; for example, 3 invoices give 5.
        qtdLote = tmp + 1;
        StringBuilder sbTailLote = new StringBuilder(241);
        // Lot trailer with record type 5; widths 3+4+1+9+6+18+199 total 240, and the total amount
        // is zero-filled to 18 digits.
        sbTailLote.append(Util.Texto.strZero(this.getCodBancoCompensacao(), 3));
        sbTailLote.append(Util.Texto.strZero(this.getLoteServicoFaturas(), 4));
        sbTailLote.append(Util.Texto.strZero("5", 1));
        sbTailLote.append(Util.Texto.alinharEsquerda("", 9));
        sbTailLote.append(Util.Texto.strZero(qtdLote, 6));
        sbTailLote.append(Util.Texto.strZero(valorTotal, 18));
        sbTailLote.append(Util.Texto.alinharEsquerda("", 199));
        sbTailLote.append('\n');
        sb.append(sbTailLote);

        StringBuilder sbTail = new StringBuilder(241);
        sbTail.append(Util.Texto.strZero(this.getCodBancoCompensacao(), 3));
        sbTail.append(Util.Texto.strZero(Integer.valueOf(9999), 4));
        sbTail.append(Util.Texto.strZero(9, 1));
        sbTail.append(Util.Texto.alinharEsquerda("", 9));
        // The lot-count field carries loteServicoFaturas, which defaults to 1. The record count
        // adds 2 to qtdLote, so 3 invoices give 7.
        sbTail.append(Util.Texto.strZero(this.getLoteServicoFaturas(), 6));
        sbTail.append(Util.Texto.strZero(qtdLote + 2, 6));
        sbTail.append(Util.Texto.strZero("", 6));
        sbTail.append(Util.Texto.alinharEsquerda("", 205));
        // Unlike the header and the lot trailer, the file trailer is appended without a newline.
        sb.append(sbTail);

        return sb.toString();
    }

    /**
     * Asks the database for the next value of the OP_FATURAS_FEBRABAN_ARQ sequence through the
     * Acesso connection and returns column 1 as an int. An empty result raises an exception inside
     * the try. That exception, and any query failure, is caught, so the method returns 0 instead
     * of propagating it.
     */
    private Integer getLoteFaturasBanco(Acesso acesso) {

        int lote = 0;
        String sql = "SELECT NEXT VALUE FOR OP_FATURAS_FEBRABAN_ARQ";
        try {
            ResultSet qry = acesso.createEddyStatement().executeQuery(sql, false);
            if (!qry.next()) {
                throw new Exception("Ausencia do sequenciador - entre em contato com a Acme Sistemas!");
            }
            lote = qry.getInt(1);
        } catch (Exception e) {

        }
        // Holds 0 whenever the query failed or returned no row.
        return lote;
    }

    //-----------------------------------------------------------------------------------------|
    //----------------------- GETTER'S e SETTERS ----------------------------------------------|
    //-----------------------------------------------------------------------------------------|

    public Integer getCodBancoCompensacao() {
        return codBancoCompensacao;
    }

    public void setCodBancoCompensacao(Integer banco) {
        this.codBancoCompensacao = banco;
    }

    public Integer getLoteServico() {
        return loteServico;
    }

    /**
     * toString(boolean, Acesso) overwrites this with a freshly drawn sequence value on every call.
     */
    public void setLoteServico(Integer lote) {
        this.loteServico = lote;
    }

    public Integer getTipoRegistro() {
        return tipoRegistro;
    }

    public void setTipoRegistro(Integer registro) {
        this.tipoRegistro = registro;
    }

    public Integer getTipoInscricaoEmpresa() {
        return tipoInscricaoEmpresa;
    }

    public void setTipoInscricaoEmpresa(Integer tipoInscricaoEmpresa) {
        this.tipoInscricaoEmpresa = tipoInscricaoEmpresa;
    }

    public Long getNumeroInscricaoEmpresa() {
        return numeroInscricaoEmpresa;
    }

    public void setNumeroInscricaoEmpresa(Long numeroInscricaoEmpresa) {
        this.numeroInscricaoEmpresa = numeroInscricaoEmpresa;
    }

    public String getCodConvenioBanco() {
        return codConvenioBanco;
    }

    public void setCodConvenioBanco(String codConvenioBanco) {
        this.codConvenioBanco = codConvenioBanco;
    }

    public Integer getAgenciaMantenedoraConta() {
        return agenciaMantenedoraConta;
    }

    public void setAgenciaMantenedoraConta(Integer agenciaMantenedoraConta) {
        this.agenciaMantenedoraConta = agenciaMantenedoraConta;
    }

    public String getDvAgencia() {
        return dvAgencia;
    }

    public void setDvAgencia(String dvAgencia) {
        this.dvAgencia = dvAgencia;
    }

    public Long getContaCorrente() {
        return contaCorrente;
    }

    public void setContaCorrente(Long contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    public String getDvContaCorrente() {
        return dvContaCorrente;
    }

    public void setDvContaCorrente(String dvContaCorrente) {
        this.dvContaCorrente = dvContaCorrente;
    }

    public String getDvAgenciaConta() {
        return dvAgenciaConta;
    }

    public void setDvAgenciaConta(String dvAgenciaConta) {
        this.dvAgenciaConta = dvAgenciaConta;
    }

    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    public void setNomeEmpresa(String nomeEmpresa) {
        this.nomeEmpresa = nomeEmpresa;
    }

    public String getNomeBanco() {
        return nomeBanco;
    }

    public void setNomeBanco(String nomeBanco) {
        this.nomeBanco = nomeBanco;
    }

    public Integer getCodRemessaRetorno() {
        return codRemessaRetorno;
    }

    public void setCodRemessaRetorno(Integer codRemessaRetorno) {
        this.codRemessaRetorno = codRemessaRetorno;
    }

    public Integer getDataGeracaoArquivo() {
        return dataGeracaoArquivo;
    }

    public void setDataGeracaoArquivo(Integer dataGeracaoArquivo) {
        this.dataGeracaoArquivo = dataGeracaoArquivo;
    }

    public Integer getHoraGeracaoArquivo() {
        return horaGeracaoArquivo;
    }

    public void setHoraGeracaoArquivo(Integer horaGeracaoArquivo) {
        this.horaGeracaoArquivo = horaGeracaoArquivo;
    }

    public Integer getNumeroSequencialArquivo() {
        return numeroSequencialArquivo;
    }

    public void setNumeroSequencialArquivo(Integer numeroSequencialArquivo) {
        this.numeroSequencialArquivo = numeroSequencialArquivo;
    }

    public Integer getVersaoLayout() {
        return versaoLayout;
    }

    /**
     * Both writers zero-fill this value to 3 columns at indices 163-165.
     */
    public void setVersaoLayout(Integer versaoLayout) {
        this.versaoLayout = versaoLayout;
    }

    /**
     * Read by both writers for the 5-column field at indices 166-170.
     */
    public Integer getDensidadeGravacaoArquivo() {
        return densidadeGravacaoArquivo;
    }

    public void setDensidadeGravacaoArquivo(Integer densidadeGravacaoArquivo) {
        this.densidadeGravacaoArquivo = densidadeGravacaoArquivo;
    }

    public String getUsoReservadoEmpresa() {
        return usoReservadoEmpresa;
    }

    public void setUsoReservadoEmpresa(String usoReservadoEmpresa) {
        this.usoReservadoEmpresa = usoReservadoEmpresa;
    }

    /**
     * Returns the field itself, so lots added through it are the ones counted and rendered by both
     * writers.
     */
    public ArrayList<LoteOrdemPagamento> getLotesOP() {
        return this.lotesOP;
    }

    public LinkedHashSet<Integer> getOps() {
        return ops;
    }

    /**
     * Replaces the set entirely; later getOps calls return the instance passed in.
     */
    public void setOps(LinkedHashSet<Integer> ops) {
        this.ops = ops;
    }

    /**
     * Returns the live list that toString(boolean, Acesso) iterates at call time.
     */
    public List<FaturasOpPagamento> getFaturas() {
        return faturas;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it appear in the next
     * rendering.
     */
    public void setFaturas(List<FaturasOpPagamento> faturas) {
        this.faturas = faturas;
    }

    public String getTipoOperacaoFaturas() {
        return tipoOperacaoFaturas;
    }


    /**
     * Changing this between calls changes the lot number stamped on the next invoice file and the
     * lot count in its file trailer.
     */
    public int getLoteServicoFaturas() {

        return loteServicoFaturas;
    }

    public void setLoteServicoFaturas(int loteServicoFaturas) {
        this.loteServicoFaturas = loteServicoFaturas;
    }

}
