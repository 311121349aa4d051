/*
 * Builds a fixed-width text file as one string from three record kinds: a header line, one line
 * per Remessa and a closing Tail line. Callers fill each object through its setters, add the
 * Remessa objects to the header's list, then call Header.toString(). That call writes its own
 * record, then appends each Remessa's toString() and finally the Tail's, joining lines with a
 * single "\n" and adding none after the last. The width arguments of each record add up to 350, so
 * all three line kinds share one length as long as the Util.Texto helpers emit exactly the width
 * they are given.
 */
package contabil.pagamento.obn601.bb;

import componente.Util;

import contabil.pagamento.febraban.SegmentoA;

import java.util.ArrayList;

/**
 * Holds only the nested static record classes; the outer class has no state of its own.
 */
public class ArquivoRemessaObn601 {

    /**
     * The private constructor keeps the outer class from being instantiated, so only the nested
     * classes are used.
     */
    private ArquivoRemessaObn601() {
    }

    /**
     * Header record, which also owns the list of detail records and the trailer, so its toString()
     * yields the whole file.
     */
    public static class Header {

        private int dataCriacaoArquivo;
        private int horaCriacaoArquivo;
        private int numeroRemessa;
        private int numeroContratoCliente;
        private int op;
        private int numeroSequencialArquivo;
        private String nomeBanco;
        /**
         * Starts empty, so a header with no remessas still renders as a header line followed
         * directly by the trailer line.
         */
        private ArrayList<Remessa> remessas = new ArrayList<Remessa>();
        /**
         * Starts as a fresh Tail whose somaOb and nsaAnterior are zero until a caller sets them or
         * replaces the whole Tail through setTail.
         */
        private Tail tail = new Tail();

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            // The first 35 positions come from strZero of an empty string, while the trailer's
            // first 35 are literal '9' characters.
            sb.append(Util.Texto.strZero("", 35));
            sb.append(Util.Texto.strZero(dataCriacaoArquivo, 8));
            sb.append(Util.Texto.strZero(horaCriacaoArquivo, 4));
            sb.append(Util.Texto.strZero(numeroRemessa, 5));
            // A fixed literal written into a 6-position field, identical in every file produced.
            sb.append(Util.Texto.strZero("10B001", 6));
            sb.append(Util.Texto.strZero(numeroContratoCliente, 9));
            sb.append(Util.Texto.alinharEsquerda("", 276));
            // The last 7 positions of the header are always "0000001"; each Remessa fills the same
            // 7 positions with its own numSequencial.
            sb.append(Util.Texto.strZero("0000001", 7));

            for (Remessa r : remessas) {
                // Detail lines follow in list order, so the caller decides record order and
                // sequence numbers.
                sb.append("\n").append(r.toString());
            }

            // The trailer is appended even when the list is empty, and no newline follows it.
            sb.append("\n").append(tail.toString());

            return sb.toString();
        }

        public Integer getDataCriacaoArquivo() {
            return dataCriacaoArquivo;
        }

        /**
         * The parameter is an Integer but the field is an int, so passing null throws
         * NullPointerException on auto-unboxing; the other Integer setters behave the same way.
         */
        public void setDataCriacaoArquivo(Integer dataCriacaoArquivo) {
            this.dataCriacaoArquivo = dataCriacaoArquivo;
        }

        public Integer getHoraCriacaoArquivo() {
            return horaCriacaoArquivo;
        }

        public void setHoraCriacaoArquivo(Integer horaCriacaoArquivo) {
            this.horaCriacaoArquivo = horaCriacaoArquivo;
        }

        public Integer getNumeroRemessa() {
            return numeroRemessa;
        }

        public void setNumeroRemessa(Integer numeroRemessa) {
            this.numeroRemessa = numeroRemessa;
        }

        public Integer getNumeroContratoCliente() {
            return numeroContratoCliente;
        }

        public void setNumeroContratoCliente(Integer numeroContratoCliente) {
            this.numeroContratoCliente = numeroContratoCliente;
        }

        public ArrayList<Remessa> getRemessas() {
            return remessas;
        }

        /**
         * The list is stored as given, not copied; if null is set, the enhanced for loop in
         * toString() throws NullPointerException.
         */
        public void setRemessas(ArrayList<Remessa> remessas) {
            this.remessas = remessas;
        }

        public Tail getTail() {
            return tail;
        }

        public void setTail(Tail tail) {
            this.tail = tail;
        }

        public int getOp() {
            return op;
        }

        public void setOp(int op) {
            this.op = op;
        }

        public int getNumeroSequencialArquivo() {
            return numeroSequencialArquivo;
        }

        public String getNomeBanco() {
            return nomeBanco;
        }

        public void setNumeroSequencialArquivo(int numeroSequencialArquivo) {
            this.numeroSequencialArquivo = numeroSequencialArquivo;
        }

        public void setNomeBanco(String nomeBanco) {
            this.nomeBanco = nomeBanco;
        }
    }

    /**
     * Detail record for one payment; toString() emits a line that begins with the record type "2".
     */
    public static class Remessa {

        private String numRE;
        private String codigoDvUG;
        private String codigoUG;
        private String codigoGru;
        private String codigoOb;
        private String ccEmp;
        private String dvEmp;
        private String dtReferencia;
        private int codOperacao;
        private double vlLiquido;
        private int codBancoFav;
        private String codAgenciaFav;
        private String dvAgenciaFav;
        private String ccFav;
        private String dvCc;
        private String nomeFav;
        private String enderecoFav;
        private String cidadeFav;
        private String cepFav;
        private String ufFav;
        private int prioritario;
        private int tipoFav;
        private String codFav;
        private int numSequencial;
        private String obsOb;
        private int codFinalidade;
        private String ispb;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("2");
            // codigoDvUG is written here and again near the end of the line, both times in 5
            // positions.
            sb.append(Util.Texto.strZero(codigoDvUG, 5));
            sb.append(Util.Texto.strZero(codigoUG, 11));
            sb.append(Util.Texto.strZero(numRE, 11));
            sb.append(Util.Texto.strZero(codigoOb, 11));
            sb.append(Util.Texto.strZero(dtReferencia, 8));
            sb.append(Util.Texto.alinharEsquerda("", 4));
            sb.append(Util.Texto.strZero(codOperacao, 2));
            sb.append(Util.Texto.strZero(0, 1));
            sb.append(Util.Texto.strZero(0, 9));
            // The net value goes through SegmentoA.dec with precision 2 before it is placed in a
            // 17-position numeric field; the Tail writes its total the same way.
            sb.append(Util.Texto.strZero(SegmentoA.dec(vlLiquido, 2), 17));
            sb.append(Util.Texto.strZero(codBancoFav, 3));
            sb.append(Util.Texto.strZero(codAgenciaFav, 4));
            sb.append(Util.Texto.strZero(dvAgenciaFav, 1));
            // Account and check digit are concatenated before padding, so ccFav "12345" with dvCc
            // "6" becomes "123456" in the 10-position field; a null dvCc adds the text "null",
            // following Java string concatenation.
            sb.append(Util.Texto.strZero(ccFav+dvCc, 10));
            sb.append(Util.Texto.alinharEsquerda(nomeFav, 45));
            sb.append(Util.Texto.alinharEsquerda(enderecoFav, 57));
            sb.append(Util.Texto.alinharEsquerda(ispb, 8));
            sb.append(Util.Texto.alinharEsquerda(cidadeFav, 28));
            sb.append(Util.Texto.alinharEsquerda(codigoGru, 17));
            sb.append(Util.Texto.alinharEsquerda(cepFav, 8));
            sb.append(Util.Texto.alinharEsquerda(ufFav, 2));
            sb.append(Util.Texto.alinharEsquerda(obsOb, 40));
            sb.append(Util.Texto.alinharEsquerda("0", 1));
            // The int is passed to alinharEsquerda, and codFinalidade is handled the same way a
            // few fields later, unlike the other numbers, which go through strZero.
            sb.append(Util.Texto.alinharEsquerda(tipoFav, 1));
            sb.append(Util.Texto.alinharEsquerda(codFav, 14));
            sb.append(Util.Texto.strZero(codigoDvUG, 5));
            // Same concatenation rule as the favoured account: ccEmp followed by dvEmp in 10
            // positions.
            sb.append(Util.Texto.strZero(ccEmp + dvEmp, 10));
            sb.append(Util.Texto.alinharEsquerda(codFinalidade, 3));
            sb.append(Util.Texto.alinharEsquerda("", 4));
            sb.append(Util.Texto.alinharEsquerda("00", 2));
            // The per-record sequence number occupies the final 7 positions, in line with the
            // header's fixed "0000001".
            sb.append(Util.Texto.strZero(numSequencial, 7));

            return sb.toString();
        }

        public int getCodOperacao() {
            return codOperacao;
        }

        public void setCodOperacao(int codOperacao) {
            this.codOperacao = codOperacao;
        }

        public double getVlLiquido() {
            return vlLiquido;
        }

        public void setVlLiquido(double vlLiquido) {
            this.vlLiquido = vlLiquido;
        }

        public int getCodBancoFav() {
            return codBancoFav;
        }

        public void setCodBancoFav(int codBancoFav) {
            this.codBancoFav = codBancoFav;
        }

        public String getCodAgenciaFav() {
            return codAgenciaFav;
        }

        public void setCodAgenciaFav(String codAgenciaFav) {
            this.codAgenciaFav = codAgenciaFav;
        }

        public String getDvAgenciaFav() {
            return dvAgenciaFav;
        }

        public void setDvAgenciaFav(String dvAgenciaFav) {
            // A null or whitespace-only digit is replaced by "X"; a field never set through this
            // setter stays null.
            if (dvAgenciaFav == null || dvAgenciaFav.trim().isEmpty()) {
                this.dvAgenciaFav = "X";
            } else {
                this.dvAgenciaFav = dvAgenciaFav;
            }
        }

        public String getCcFav() {
            return ccFav;
        }

        public void setCcFav(String ccFav) {
            // A null or whitespace-only account becomes "X", so with dvCc "7" the account field
            // renders from "X7".
            if (ccFav == null || ccFav.trim().isEmpty()) {
                this.ccFav = "X";
            } else {
                this.ccFav = ccFav;
            }
        }

        public String getDvCc() {
            return dvCc;
        }

        public void setDvCc(String dvCc) {
            this.dvCc = dvCc;
        }

        public String getNomeFav() {
            return nomeFav;
        }

        public void setNomeFav(String nomeFav) {
            this.nomeFav = nomeFav;
        }

        public String getEnderecoFav() {
            return enderecoFav;
        }

        public void setEnderecoFav(String enderecoFav) {
            this.enderecoFav = enderecoFav;
        }

        public String getCidadeFav() {
            return cidadeFav;
        }

        public void setCidadeFav(String cidadeFav) {
            this.cidadeFav = cidadeFav;
        }

        public String getCepFav() {
            return cepFav;
        }

        public void setCepFav(String cepFav) {
            this.cepFav = cepFav;
        }

        public String getUfFav() {
            return ufFav;
        }

        public void setUfFav(String ufFav) {
            this.ufFav = ufFav;
        }

        public int getPrioritario() {
            return prioritario;
        }

        public void setPrioritario(int prioritario) {
            this.prioritario = prioritario;
        }

        public int getTipoFav() {
            return tipoFav;
        }

        public void setTipoFav(int tipoFav) {
            this.tipoFav = tipoFav;
        }

        public String getCodFav() {
            return codFav;
        }

        public void setCodFav(String codFav) {
            this.codFav = codFav;
        }

        public int getNumSequencial() {
            return numSequencial;
        }

        public void setNumSequencial(int numSequencial) {
            this.numSequencial = numSequencial;
        }

        public String getNumRE() {
            return numRE;
        }

        public void setNumRE(String numRE) {
            this.numRE = numRE;
        }

        public String getObsOb() {
            return obsOb;
        }

        public void setObsOb(String obsOb) {
            this.obsOb = obsOb;
        }

        public String getCodigoUG() {
            return codigoUG;
        }

        public void setCodigoUG(String codigoUG) {
            this.codigoUG = codigoUG;
        }

        public String getDtReferencia() {
            return dtReferencia;
        }

        public void setDtReferencia(String dtReferencia) {
            this.dtReferencia = dtReferencia;
        }

        public String getCodigoDvUG() {
            return codigoDvUG;
        }

        public void setCodigoDvUG(String codigoDvUG) {
            this.codigoDvUG = codigoDvUG;
        }

        public String getCcEmp() {
            return ccEmp;
        }

        public void setCcEmp(String ccEmp) {
            this.ccEmp = ccEmp;
        }

        public String getDvEmp() {
            return dvEmp;
        }

        public void setDvEmp(String dvEmp) {
            this.dvEmp = dvEmp;
        }

        public String getCodigoGru() {
            return codigoGru;
        }

        public void setCodigoGru(String codigoGru) {
            this.codigoGru = codigoGru;
        }

        public String getCodigoOb() {
            return codigoOb;
        }

        public void setCodigoOb(String codigoOb) {
            this.codigoOb = codigoOb;
        }

        public int getCodFinalidade() {
            return codFinalidade;
        }

        public void setCodFinalidade(int codFinalidade) {
            this.codFinalidade = codFinalidade;
        }

        public String getIspb() {
            return ispb;
        }

        public void setIspb(String ispb) {
            this.ispb = ispb;
        }

    }

    /**
     * Trailer record; it is written last, after every detail line.
     */
    public static class Tail {

        /**
         * The total is never computed from the remessas in this code, so the caller must set it to
         * match the detail values.
         */
        private double somaOb;
        private int nsaAnterior;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            // Fills the first 35 positions with the character '9'.
            for (int i = 1; i <= 35; i++) {
                sb.append('9');
            }

            sb.append(Util.Texto.alinharEsquerda("", 285));
            // The total goes through SegmentoA.dec with precision 2, exactly as each vlLiquido
            // does, and uses the same 17-position width.
            sb.append(Util.Texto.strZero(SegmentoA.dec(somaOb, 2), 17));
            // nsaAnterior fills the last 13 positions, ending the line at the same 350 width as
            // the header and the details.
            sb.append(Util.Texto.strZero(nsaAnterior, 13));

            return sb.toString();
        }

        public int getNsaAnterior() {
            return nsaAnterior;
        }

        public void setNsaAnterior(int nsaAnterior) {
            this.nsaAnterior = nsaAnterior;
        }

        public double getSomaOb() {
            return somaOb;
        }

        public void setSomaOb(double somaOb) {
            this.somaOb = somaOb;
        }
    }
}
