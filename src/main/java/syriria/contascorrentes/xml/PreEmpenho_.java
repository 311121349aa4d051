package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.CodigoAplicacao;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoDespesa;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pre-commitment record carrying the full budget classification plus the process number and issue
 * date.
 */
public class PreEmpenho_ extends ContaCorrente implements CodigoAplicacao, Funcao{
    public class ProcessoInvalidoException extends Exception {}
    
    private Entidade_ EntidadeOrcamentaria = new Entidade_ ();
    
    private String Funcao;
    
    private String SubFuncao;
    
    private String Programa;
    
    private String Acao;
    
    private String ClassificacaoEconomicaDespesa;
    
    private String FonteRecursos;
    
    private String CodigoAplicacao;
    
    private String NumeroProcessoNoOrgao;
    
    private String DataEmissao;
    
    private String ContaContabil;

    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_ ();

    /**
     * Get the value of EntidadeOrcamentaria
     *
     * @return the value of EntidadeOrcamentaria
     */
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    /**
     * Set the value of EntidadeOrcamentaria
     *
     * @param EntidadeOrcamentaria new value of EntidadeOrcamentaria
     */
    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    /**
     * Get the value of Funcao
     *
     * @return the value of Funcao
     */
    @Override
    public String getFuncao() {
        return Funcao;
    }

    /**
     * Set the value of Funcao
     *
     * @param Funcao new value of Funcao
     */
    public void setFuncao(String Funcao) {
        this.Funcao = Funcao;
    }

    /**
     * Get the value of SubFuncao
     *
     * @return the value of SubFuncao
     */
    @Override
    public String getSubFuncao() {
        return SubFuncao;
    }

    /**
     * Set the value of SubFuncao
     *
     * @param SubFuncao new value of SubFuncao
     */
    public void setSubFuncao(String SubFuncao) {
        this.SubFuncao = SubFuncao;
    }

    /**
     * Get the value of Programa
     *
     * @return the value of Programa
     */
    public String getPrograma() {
        return Programa;
    }

    /**
     * Set the value of Programa
     *
     * @param Programa new value of Programa
     */
    public void setPrograma(String Programa) {
        this.Programa = Programa;
    }

    /**
     * Get the value of Acao
     *
     * @return the value of Acao
     */
    public String getAcao() {
        return Acao;
    }

    /**
     * Set the value of Acao
     *
     * @param Acao new value of Acao
     */
    public void setAcao(String Acao) {
        this.Acao = Acao;
    }

    /**
     * Get the value of ClassificacaoEconomicaDespesa
     *
     * @return the value of ClassificacaoEconomicaDespesa
     */
    public String getClassificacaoEconomicaDespesa() {
        return ClassificacaoEconomicaDespesa;
    }

    /**
     * Set the value of ClassificacaoEconomicaDespesa
     *
     * @param ClassificacaoEconomicaDespesa new value of
     * ClassificacaoEconomicaDespesa
     */
    public void setClassificacaoEconomicaDespesa(String ClassificacaoEconomicaDespesa,
            int id_exercicio, String subver) throws Exception {
        // The code is validated for the given year and sub-version before anything is stored; an
        // invalid code leaves the field unchanged and throws.
        if (ClassificacaoDespesa.isDespesaValida(ClassificacaoEconomicaDespesa, id_exercicio, subver)) {
            // Only the first 8 characters are kept, so a valid code needs at least 8 characters or
            // substring throws.
            this.ClassificacaoEconomicaDespesa = ClassificacaoEconomicaDespesa.substring(0, 8);
        } else {
            throw new Exception (
                "Código da despesa inválida para a codificação do Syriria: " + ClassificacaoEconomicaDespesa);
        }
    }

    /**
     * Get the value of FonteRecursos
     *
     * @return the value of FonteRecursos
     */
    @Override
    public String getFonteRecursos() {
        return FonteRecursos;
    }

    /**
     * Set the value of FonteRecursos
     *
     * @param FonteRecursos new value of FonteRecursos
     */
    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }

    /**
     * Get the value of CodigoAplicacao
     *
     * @return the value of CodigoAplicacao
     */
    @Override
    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    /**
     * Set the value of CodigoAplicacao
     *
     * @param CodigoAplicacao new value of CodigoAplicacao
     */
    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }

    /**
     * Get the value of NumeroProcessoNoOrgao
     *
     * @return the value of NumeroProcessoNoOrgao
     */
    public String getNumeroProcessoNoOrgao() {
        return NumeroProcessoNoOrgao;
    }

    /**
     * Set the value of NumeroProcessoNoOrgao
     *
     * @param NumeroProcessoNoOrgao new value of NumeroProcessoNoOrgao
     */
    public void setNumeroProcessoNoOrgao(String NumeroProcessoNoOrgao) throws ProcessoInvalidoException {
        // Accepted form is "<alphanumeric>/<numeric>", e.g. "A12/2020"; extra "/" parts after the
        // second are ignored by the check but kept in the stored value.
        if (NumeroProcessoNoOrgao == null) {
            throw new ProcessoInvalidoException();
        }
        
        String[] str = NumeroProcessoNoOrgao.split("/");
        // A value with no "/" splits into one part and is rejected.
        if (str.length < 2) {
            throw new ProcessoInvalidoException();
        }
        
        if (!Util.isAlphanumeric(str[0]) || !Util.isNumeric(str[1])) {
            throw new ProcessoInvalidoException();
        }
        
        // Stored only after every check passes, so a rejected value never replaces the previous
        // one.
        this.NumeroProcessoNoOrgao = NumeroProcessoNoOrgao;
    }

    /**
     * Get the value of DataEmissao
     *
     * @return the value of DataEmissao
     */
    public Date getDataEmissao() {
        // Throws RuntimeException when DataEmissao is unset or not yyyy-MM-dd, which also breaks
        // getContasCorrentes.
        SimpleDateFormat f = new SimpleDateFormat ("yyyy-MM-dd");
        try {
            return f.parse (this.DataEmissao);
        } catch (ParseException ex) {
            throw new RuntimeException (ex);
        }
    }

    /**
     * Set the value of DataEmissao
     *
     * @param DataEmissao new value of DataEmissao
     */
    public void setDataEmissao(Date DataEmissao) {
        this.DataEmissao = Util.parseDateToXML(DataEmissao);
    }


    /**
     * Get the value of ContaContabil
     *
     * @return the value of ContaContabil
     */
    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    /**
     * Set the value of ContaContabil
     *
     * @param ContaContabil new value of ContaContabil
     */
    @Override
    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    /**
     * Get the value of MovimentoContabil
     *
     * @return the value of MovimentoContabil
     */
    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    /**
     * Set the value of MovimentoContabil
     *
     * @param MovimentoContabil new value of MovimentoContabil
     */
    @Override
    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    /**
     * Order matters and follows the classification fields, ending with the issue date in the form
     * given by parseSqlToBrDate.
     */
    @Override
    protected String[] getContasCorrentes() {
        return new String[] {this.EntidadeOrcamentaria.toString(), this.Funcao, this.SubFuncao, 
        this.Programa, this.Acao, this.ClassificacaoEconomicaDespesa, this.FonteRecursos, 
        this.CodigoAplicacao, this.NumeroProcessoNoOrgao, Util.parseSqlToBrDate(this.getDataEmissao())};
    }

    /**
     * CodigoAplicacao must have at least 3 characters followed by digits; otherwise substring or
     * Integer parsing throws.
     */
    @Override
    public String getIdCorrente() {
        // Leading zeros after the third character are dropped: "1100007" becomes "110" + 7 =
        // "1107".
        String codAplicacao = CodigoAplicacao.substring(0, 3) + new Integer (CodigoAplicacao.substring(3));
        // The fields are joined without separators in roughly alphabetical order of name, not in
        // the order used by getContasCorrentes.
        return Acao + ClassificacaoEconomicaDespesa + codAplicacao + ContaContabil + 
                EntidadeOrcamentaria.getId() + FonteRecursos + Funcao + NumeroProcessoNoOrgao + 
                Programa + SubFuncao;
    }

    @Override
    public int getOrdemExportacao() {
        return 26;
    }

    @Override
    public int getCodTribunalOrgao() {
        return this.EntidadeOrcamentaria.getOrgao();
    }
}
