package contabil.consolidacao.xml;

/**
 * Holds one bank record. The upper-case field names are kept as they stand because the accessor
 * names are built from them, and renaming a field renames its getter and setter.
 */
public class Banco
{
	private int ID_BANCO;
	private String NOME;
	private String FEBRABAN;
	/**
	 * COD_BANCO is an int while FEBRABAN is a String, so a code with leading zeros survives only
	 * in the String field.
	 */
	private int COD_BANCO;
	private String BOLETO;
	private String COD_CONVENIO_FEBRABAN;

	/**
	 * @return the iD_BANCO
	 */
	public int getID_BANCO() {
		return ID_BANCO;
	}
	/**
	 * @param id_banco the iD_BANCO to set
	 */
	public void setID_BANCO(int id_banco) {
		ID_BANCO = id_banco;
	}
	/**
	 * @return the nOME
	 */
	public String getNOME() {
		return NOME;
	}
	/**
	 * @param nome the nOME to set
	 */
	public void setNOME(String nome) {
		NOME = nome;
	}
	/**
	 * @return the fEBRABAN
	 */
	public String getFEBRABAN() {
		return FEBRABAN;
	}
	/**
	 * @param febraban the fEBRABAN to set
	 */
	public void setFEBRABAN(String febraban) {
		FEBRABAN = febraban;
	}
	/**
	 * @return the cOD_BANCO
	 */
	public int getCOD_BANCO() {
		return COD_BANCO;
	}
	/**
	 * @param cod_banco the cOD_BANCO to set
	 */
	public void setCOD_BANCO(int cod_banco) {
		COD_BANCO = cod_banco;
	}
	/**
	 * @return the bOLETO
	 */
	public String getBOLETO() {
		return BOLETO;
	}
	/**
	 * @param boleto the bOLETO to set
	 */
	public void setBOLETO(String boleto) {
		BOLETO = boleto;
	}
	/**
	 * @return the cOD_CONVENIO_FEBRABAN
	 */
	public String getCOD_CONVENIO_FEBRABAN() {
		return COD_CONVENIO_FEBRABAN;
	}
	/**
	 * @param cod_convenio_febraban the cOD_CONVENIO_FEBRABAN to set
	 */
	public void setCOD_CONVENIO_FEBRABAN(String cod_convenio_febraban) {
		COD_CONVENIO_FEBRABAN = cod_convenio_febraban;
	}
}
