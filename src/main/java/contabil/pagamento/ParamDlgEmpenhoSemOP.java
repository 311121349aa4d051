/*
 * Holds one dialog's parameter set as a single mutable object: twelve yes/no options, an exercicio
 * value and four date bounds. Values are only stored and returned, never validated, parsed or
 * cross-checked, so the code that reads them decides what each combination means. Every field uses
 * a wrapper type, so any option left unset stays null.
 */
package contabil.pagamento;

public class ParamDlgEmpenhoSemOP {
	
	/**
	 * Leaves every field null, and callers then fill in only what they need through the setters.
	 * Reading an unset Boolean into a primitive boolean throws a NullPointerException on unboxing.
	 */
	public ParamDlgEmpenhoSemOP() {
		
	}
	
	
	/**
	 * Assigns all seventeen values in declaration order. With twelve Boolean parameters in a row,
	 * swapping two arguments still compiles, so each call site must follow this exact order.
	 */
	public ParamDlgEmpenhoSemOP(Boolean intervaloData, Boolean comSemRet,
			Boolean comRet, Boolean semRet, Boolean impTudo,
			Boolean impSomenteRet, Boolean impSomenteValLiq,
			Boolean tipDespTodos, Boolean tipDespEMO, Boolean tipDespEMR,
			Boolean tipDespEME, Boolean comOPNaoPago, Integer exercicio,
			String dataLiqDe, String dataLiqAte, String dataVencDe,
			String dataVencAte) {
		super();
		this.intervaloData = intervaloData;
		this.comSemRet = comSemRet;
		this.comRet = comRet;
		this.semRet = semRet;
		this.impTudo = impTudo;
		this.impSomenteRet = impSomenteRet;
		this.impSomenteValLiq = impSomenteValLiq;
		this.tipDespTodos = tipDespTodos;
		this.tipDespEMO = tipDespEMO;
		this.tipDespEMR = tipDespEMR;
		this.tipDespEME = tipDespEME;
		this.comOPNaoPago = comOPNaoPago;
		this.exercicio = exercicio;
		this.dataLiqDe = dataLiqDe;
		this.dataLiqAte = dataLiqAte;
		this.dataVencDe = dataVencDe;
		this.dataVencAte = dataVencAte;
	}

	/**
	 * The flags are Boolean rather than boolean, so null can stand for "not set". Nothing here
	 * checks how the flags combine with one another.
	 */
	private Boolean intervaloData;
	private Boolean comSemRet;
	private Boolean comRet;
	private Boolean semRet;
	private Boolean impTudo;
	private Boolean impSomenteRet;
	private Boolean impSomenteValLiq;
	private Boolean tipDespTodos;
	private Boolean tipDespEMO;
	private Boolean tipDespEMR;
	private Boolean tipDespEME;
	private Boolean comOPNaoPago;
	/**
	 * Stored as an Integer with no range check.
	 */
	private Integer exercicio;
	/**
	 * Date bounds are kept as raw strings. Their format, and whether each lower bound comes before
	 * its upper bound, are left to the code that uses them.
	 */
	private String dataLiqDe;
	private String dataLiqAte;
	private String dataVencDe;
	private String dataVencAte;
	
	/**
	 * Plain accessors follow: each getter returns the stored reference and each setter overwrites
	 * it without checks.
	 */
	public Boolean getIntervaloData() {
		return intervaloData;
	}
	public void setIntervaloData(Boolean intervaloData) {
		this.intervaloData = intervaloData;
	}
	public Boolean getComSemRet() {
		return comSemRet;
	}
	public void setComSemRet(Boolean comSemRet) {
		this.comSemRet = comSemRet;
	}
	public Boolean getComRet() {
		return comRet;
	}
	public void setComRet(Boolean comRet) {
		this.comRet = comRet;
	}
	public Boolean getSemRet() {
		return semRet;
	}
	public void setSemRet(Boolean semRet) {
		this.semRet = semRet;
	}
	public Boolean getImpTudo() {
		return impTudo;
	}
	public void setImpTudo(Boolean impTudo) {
		this.impTudo = impTudo;
	}
	public Boolean getImpSomenteRet() {
		return impSomenteRet;
	}
	public void setImpSomenteRet(Boolean impSomenteRet) {
		this.impSomenteRet = impSomenteRet;
	}
	public Boolean getImpSomenteValLiq() {
		return impSomenteValLiq;
	}
	public void setImpSomenteValLiq(Boolean impSomenteValLiq) {
		this.impSomenteValLiq = impSomenteValLiq;
	}
	public Boolean getTipDespTodos() {
		return tipDespTodos;
	}
	public void setTipDespTodos(Boolean tipDespTodos) {
		this.tipDespTodos = tipDespTodos;
	}
	public Boolean getTipDespEMO() {
		return tipDespEMO;
	}
	public void setTipDespEMO(Boolean tipDespEMO) {
		this.tipDespEMO = tipDespEMO;
	}
	public Boolean getTipDespEMR() {
		return tipDespEMR;
	}
	public void setTipDespEMR(Boolean tipDespEMR) {
		this.tipDespEMR = tipDespEMR;
	}
	public Boolean getTipDespEME() {
		return tipDespEME;
	}
	public void setTipDespEME(Boolean tipDespEME) {
		this.tipDespEME = tipDespEME;
	}
	public Boolean getComOPNaoPago() {
		return comOPNaoPago;
	}
	public void setComOPNaoPago(Boolean comOPNaoPago) {
		this.comOPNaoPago = comOPNaoPago;
	}
	public Integer getExercicio() {
		return exercicio;
	}
	public void setExercicio(Integer exercicio) {
		this.exercicio = exercicio;
	}
	public String getDataLiqDe() {
		return dataLiqDe;
	}
	public void setDataLiqDe(String dataLiqDe) {
		this.dataLiqDe = dataLiqDe;
	}
	public String getDataLiqAte() {
		return dataLiqAte;
	}
	public void setDataLiqAte(String dataLiqAte) {
		this.dataLiqAte = dataLiqAte;
	}
	public String getDataVencDe() {
		return dataVencDe;
	}
	public void setDataVencDe(String dataVencDe) {
		this.dataVencDe = dataVencDe;
	}
	public String getDataVencAte() {
		return dataVencAte;
	}
	public void setDataVencAte(String dataVencAte) {
		this.dataVencAte = dataVencAte;
	} 
}
