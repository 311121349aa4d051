/*
 * Builds a fixed-width text file of restitution payment orders from three record types: a header
 * line, one line per Remessa, and a trailer line. The caller fills a Header, adds Remessa objects
 * to the list returned by getRemessas and sets the totals on the Tail. Header.toString then
 * renders the header record, each remessa in list order and the tail, joined by newlines. By its
 * field widths every record is 350 positions long, each field being formatted through
 * Util.Texto.strZero or alinharEsquerda. No totals or sequence numbers are computed here; values
 * are written as they were set.
 */
package contabil.receita.obn;

import componente.Util;

import contabil.pagamento.febraban.SegmentoA;

import java.util.ArrayList;

public class ArquivoObnRestituicao {
	/**
	 * The outer class is never instantiated and only groups the three record types.
	 */
	private ArquivoObnRestituicao() {

	}

	/**
	 * Header record plus the list of remessas and the tail; its toString produces the whole file
	 * text, not only the header line.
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
		 * Starts empty and getRemessas returns this same list, so records added through it are
		 * output in insertion order; replacing it with null makes toString throw
		 * NullPointerException in its loop.
		 */
		private ArrayList<Remessa> remessas = new ArrayList<Remessa>();
		/**
		 * Created eagerly so an unset tail still renders, with its sum and previous NSA at zero.
		 */
		private Tail tail = new Tail();

		/**
		 * Header widths are 35 + 8 + 4 + 5 + 6 + 9 + 276 + 7 = 350 positions, the same total as
		 * the remessa and tail records.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(Util.Texto.strZero("", 35));
			sb.append(Util.Texto.strZero(dataCriacaoArquivo, 8));
			sb.append(Util.Texto.strZero(horaCriacaoArquivo, 4));
			sb.append(Util.Texto.strZero(numeroRemessa, 5));
			sb.append(Util.Texto.strZero("10E001", 6));
			sb.append(Util.Texto.strZero(numeroContratoCliente, 9));
			sb.append(Util.Texto.alinharEsquerda("", 276));
			// The fixed header sequence 1 sits in the same final 7 positions that each remessa
			// fills from numSequencial.
			sb.append(Util.Texto.strZero("0000001", 7));

			// Newlines go between records only; no newline follows the tail.
			for (Remessa r : remessas) {
				sb.append("\n").append(r.toString());
			}
			sb.append("\n").append(tail.toString());
			return sb.toString();
		}

		/**
		 * The Integer getters and setters box and unbox int fields, so passing null to a setter
		 * throws NullPointerException.
		 */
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

		public ArrayList<Remessa> getRemessas() {
			return remessas;
		}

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
	 * One detail record per payment order, rendered as a line starting with record type "2".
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

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// Widths 1+5+11+11+11+8+4+2+1+9+17+3+4+1+10+45+65+28+17+8+2+40+1+1+14+5+10+3+4+2+7 add
			// up to 350.
			sb.append("2");
			sb.append(Util.Texto.strZero(this.codigoDvUG, 5));
			sb.append(Util.Texto.strZero(this.codigoUG, 11));
			sb.append(Util.Texto.strZero(this.numRE, 11));
			sb.append(Util.Texto.strZero(this.codigoOb, 11));
			sb.append(Util.Texto.strZero(this.dtReferencia, 8));
			sb.append(Util.Texto.alinharEsquerda("", 4)); // espaço
			sb.append(Util.Texto.strZero(codOperacao, 2));
			// A one-position field and a nine-position field are written as zero whatever the
			// object's state.
			sb.append(Util.Texto.strZero(0, 1));
			sb.append(Util.Texto.strZero(0, 9));
			// The net value goes through SegmentoA.dec with 2 decimal places before filling a
			// 17-position strZero field; the tail formats somaOb the same way.
			sb.append(Util.Texto.strZero(SegmentoA.dec(vlLiquido, 2), 17));
			sb.append(Util.Texto.strZero(codBancoFav, 3));
			sb.append(Util.Texto.strZero(codAgenciaFav, 4));
			sb.append(Util.Texto.strZero(dvAgenciaFav, 1));
			// Account number and check digit are concatenated into one 10-position field. A null
			// dvCc adds nothing to the field.
			sb.append(Util.Texto.strZero(ccFav+(dvCc == null ? "" : dvCc), 10));
			sb.append(Util.Texto.alinharEsquerda(nomeFav, 45));
			sb.append(Util.Texto.alinharEsquerda(enderecoFav, 65));
			sb.append(Util.Texto.alinharEsquerda(cidadeFav, 28));
			sb.append(Util.Texto.alinharEsquerda(codigoGru, 17));
			sb.append(Util.Texto.alinharEsquerda(cepFav, 8));
			sb.append(Util.Texto.alinharEsquerda(ufFav, 2));
			sb.append(Util.Texto.alinharEsquerda(obsOb, 40));
			sb.append(Util.Texto.alinharEsquerda("1", 1));
			sb.append(Util.Texto.alinharEsquerda(tipoFav, 1));
			sb.append(Util.Texto.alinharEsquerda(codFav, 14));
			// codigoDvUG is written a second time, in the same 5-position form as the first field.
			sb.append(Util.Texto.strZero(this.codigoDvUG, 5));
			// Employer account and its digit share one 10-position field, as with the favored
			// account.
			sb.append(Util.Texto.strZero(ccEmp+dvEmp, 10));
			// codFinalidade, like tipoFav, is an int but is formatted with alinharEsquerda rather
			// than strZero.
			sb.append(Util.Texto.alinharEsquerda(codFinalidade, 3));
			sb.append(Util.Texto.alinharEsquerda("", 4));
			sb.append(Util.Texto.alinharEsquerda("00", 2));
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

		/**
		 * A null or blank digit is stored as "X", so the 1-position agency digit field is never
		 * built from null; for example setDvAgenciaFav(" ") stores "X".
		 */
		public void setDvAgenciaFav(String dvAgenciaFav) {
			if (dvAgenciaFav == null || dvAgenciaFav.trim().isEmpty()) {
				this.dvAgenciaFav = "X";
			} else {
				this.dvAgenciaFav = dvAgenciaFav;
			}
		}

		public String getCcFav() {
			return ccFav;
		}

		/**
		 * Same substitution for the account: after setCcFav("") with dvCc "7", toString formats
		 * "X7" in the 10-position account field.
		 */
		public void setCcFav(String ccFav) {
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

	}

	/**
	 * Trailer record: 35 nines, 285 blank positions, the order total in 17 positions and the
	 * previous NSA in 13, 350 positions in all.
	 */
	public static class Tail {
		/**
		 * Holds the value as the caller sets it; Header.toString does not sum the remessa values
		 * into it.
		 */
		private double somaOb;
		private int nsaAnterior;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// Writes 35 '9' characters, in the positions where the header writes its leading
			// 35-position field.
			for (int i = 1; i <= 35; i++) {
				sb.append('9');
			}
			sb.append(Util.Texto.alinharEsquerda("", 285));
			sb.append(Util.Texto.strZero(SegmentoA.dec(somaOb, 2), 17));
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
