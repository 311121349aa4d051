/*
 * Assembles a text file of fixed-width lines. A Header holds the list of Remessa detail records
 * and one Tail. Header.toString writes its own line, then each Remessa line in list order, then
 * the tail line, joined by newlines with none after the last. The widths passed for each of the
 * three line kinds add up to 350. Amounts go through SegmentoA.dec with two decimals, so they
 * appear as digit strings without a separator. Callers fill every record through setters and must
 * set the tail total and the detail sequence numbers themselves, since nothing here computes them.
 */
package contabil.pagamento.obn601;

import componente.Util;

import contabil.pagamento.febraban.SegmentoA;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class ArquivoRemessa {

    /**
     * Private constructor, so no ArquivoRemessa instance can be created outside this class; the
     * nested static classes hold all the state.
     */
    private ArquivoRemessa() {
    }

    /**
     * Root of the file: it owns the detail list and the tail, and its toString yields the whole
     * file text, not just the header line.
     */
    public static class Header {
        /**
         * The int fields below are exposed through Integer getters and setters; passing null to
         * those setters throws NullPointerException on unboxing.
         */
        private int dataCriacaoArquivo;
        private int horaCriacaoArquivo;
        private int numeroRemessa;
        private int numeroContratoCliente;
        private int op;
        private int numeroSequencialArquivo;
        private String nomeBanco;

        public ArrayList<Remessa> getRemessas() {
            return remessas;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show up in the output.
         */
        public void setRemessas(ArrayList<Remessa> remessas) {
            this.remessas = remessas;
        }

        /**
         * Starts empty, so a header with no detail records still produces its own line followed
         * directly by the tail line.
         */
        private ArrayList<Remessa> remessas = new ArrayList<>();

        public Tail getTail() {
            return tail;
        }

        public void setTail(Tail tail) {
            this.tail = tail;
        }

        /**
         * A fresh Tail has a zero total and a zero previous number until its setters run.
         */
        private Tail tail = new Tail();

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

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            // Leading 35-wide field built from an empty string; the tail line opens with 35 '9'
            // characters in the same positions.
            sb.append(Util.Texto.strZero("",35));
            sb.append(Util.Texto.strZero(dataCriacaoArquivo,8));
            sb.append(Util.Texto.strZero(horaCriacaoArquivo,4));
            sb.append(Util.Texto.strZero(numeroRemessa,5));
            sb.append(Util.Texto.strZero("10B104",6));
            sb.append(Util.Texto.strZero(numeroContratoCliente,9));
            sb.append(Util.Texto.alinharEsquerda("",276));
            // The header's sequence number is always 1; detail lines use whatever numSequencial
            // each Remessa was given.
            sb.append(Util.Texto.strZero(1,7));

            // A newline goes before each detail line and before the tail, never after, so the
            // result has no trailing newline.
            for (Remessa r : remessas) {
                sb.append("\n").append(r.toString());
            }

            sb.append("\n").append(tail.toString());

            return sb.toString();

        }

        public Integer getDataCriacaoArquivo() {
            return dataCriacaoArquivo;
        }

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

    }


    /**
     * One detail line, opening with the literal "2". String fields that were never set stay null
     * and are passed that way to the padding helpers.
     */
    public static class Remessa {

        private String numRE;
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

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("2");
            sb.append(Util.Texto.strZero("",5));
            sb.append(Util.Texto.strZero("",11));
            // numRE is the only field value among the opening slots; the zero-filled and blank
            // slots around it are constants.
            sb.append(Util.Texto.strZero(this.numRE,11));
            sb.append(Util.Texto.strZero("",11));
            sb.append(Util.Texto.strZero("",8));
            sb.append(Util.Texto.alinharEsquerda("",4));
            sb.append(Util.Texto.alinharEsquerda(codOperacao,2));
            sb.append(Util.Texto.alinharEsquerda(0,1));
            sb.append(Util.Texto.strZero(0,9));
            // vlLiquido is boxed into dec with two decimals; text "1500.5" gives "150050", which
            // is fitted into 17 positions.
            sb.append(Util.Texto.strZero(SegmentoA.dec(vlLiquido,2),17));
            sb.append(Util.Texto.strZero(codBancoFav,3));

            // Agency, agency digit, account and account digit are strings but go through strZero
            // at widths 4, 1, 9 and 1.
            sb.append(Util.Texto.strZero(codAgenciaFav,4));
            sb.append(Util.Texto.strZero(dvAgenciaFav,1));
            sb.append(Util.Texto.strZero(ccFav,9));
            sb.append(Util.Texto.strZero(dvCc,1));
            sb.append(Util.Texto.alinharEsquerda(nomeFav,45));
            sb.append(Util.Texto.alinharEsquerda(enderecoFav,65));
            sb.append(Util.Texto.alinharEsquerda(cidadeFav,45));
            sb.append(Util.Texto.alinharEsquerda(cepFav,8));
            sb.append(Util.Texto.alinharEsquerda(ufFav,2));
            sb.append(Util.Texto.alinharEsquerda(obsOb,40));
            // Constant one-character flag, followed by tipoFav and the 14-wide codFav.
            sb.append(Util.Texto.alinharEsquerda("1",1));
            sb.append(Util.Texto.alinharEsquerda(tipoFav,1));
            sb.append(Util.Texto.alinharEsquerda(codFav,14));
            sb.append(Util.Texto.alinharEsquerda("",5));
            sb.append(Util.Texto.alinharEsquerda("",10));
            sb.append(Util.Texto.alinharEsquerda("",3));
            sb.append(Util.Texto.alinharEsquerda("",4));
            sb.append(Util.Texto.alinharEsquerda("00",2));
            // The sequence number closes the line; the caller assigns it to each record.
            sb.append(Util.Texto.strZero(numSequencial,7));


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
            // Null, empty or whitespace-only input is stored as "X"; for example "  " becomes "X",
            // so this field is never left blank by this setter.
            if (dvAgenciaFav == null || dvAgenciaFav.trim().isEmpty()){
                this.dvAgenciaFav = "X";
            } else{
                this.dvAgenciaFav = dvAgenciaFav;
            }

        }

        public String getCcFav() {
            return ccFav;
        }

        public void setCcFav(String ccFav) {
            // Same rule for the account: a blank or null value is stored as "X".
            if (ccFav == null || ccFav.trim().isEmpty()){
                this.ccFav = "X";
            }else{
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
    }

    /**
     * Closing line: 35 '9' characters, 285 blanks, the total, then the previous file number.
     */
    public static class Tail {

        /**
         * Written as the file total; Header never sums its remessas' vlLiquido, so the caller must
         * set this to match them.
         */
        private double somaOb;
        private int nsaAnterior ;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            for (int i = 1 ; i <= 35 ; i++) {
                sb.append('9');
            }
            sb.append(Util.Texto.alinharEsquerda("",285));
            // Two implied decimals at width 17, the same encoding as the detail amounts.
            sb.append(Util.Texto.strZero(SegmentoA.dec(somaOb,2),17));
            // nsaAnterior at width 13 closes the line, giving 35 + 285 + 17 + 13 = 350 positions.
            sb.append(Util.Texto.strZero(nsaAnterior,13));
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
