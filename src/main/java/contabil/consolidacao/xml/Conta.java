/*
 * A data holder for one account record whose fields are all Strings except id_conta, comp_cadastro
 * and comp_alteracao, which are ints. Besides the plain accessors, id_banco and id_caixa each have
 * an int setter that converts the number to text and delegates to the String setter, so both
 * routes end in the same field.
 */
package contabil.consolidacao.xml;

public class Conta {
	/**
	 * Unlike the other identifiers in this class, id_conta is an int, so it reads 0 until
	 * setId_conta is called.
	 */
	private int id_conta;
	private String id_banco;
	private String febraban;
	private String id_caixa;
	private String id_plano;
	private String id_recurso;
	private String nome;
	private String agencia;
	private String agencia_nome;
	private String numero;
	private String gerente;
	private String tipo_conta;
	private String caixa;
	private String ativo;
	private int comp_cadastro;
	private int comp_alteracao;

	public int getId_conta() {
		return id_conta;
	}

        public void setId_banco(int id_banco)
        {
            // String.valueOf turns the number into its decimal text, so 7 becomes "7". Because the
            // argument is now a String, the call resolves to the String overload. There is no
            // zero-padding, so 7 never becomes "007".
            setId_banco(String.valueOf(id_banco));
        }

        public void setFebraban(String febraban)
        {
            this.febraban=febraban;
        }

        public void setId_caixa(int id_caixa)
        {
            // Same conversion as setId_banco(int). id_caixa has only a String getter, so a value
            // set as an int comes back as text.
            setId_caixa(String.valueOf(id_caixa));
        }

	public String getId_plano() {
		return id_plano;
	}
        public String getFebraban()
        {
            return febraban;
        }

	public void setId_plano(String id_plano) {
		this.id_plano = id_plano;
	}

	public String getId_recurso() {
		return id_recurso;
	}

	public void setId_recurso(String id_recurso) {
		this.id_recurso = id_recurso;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getAgencia() {
		return agencia;
	}

	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}

	public String getAgencia_nome() {
		return agencia_nome;
	}

	public void setAgencia_nome(String agencia_nome) {
		this.agencia_nome = agencia_nome;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getGerente() {
		return gerente;
	}

	public void setGerente(String gerente) {
		this.gerente = gerente;
	}

	public String getTipo_conta() {
		return tipo_conta;
	}

	public void setTipo_conta(String tipo_conta) {
		this.tipo_conta = tipo_conta;
	}

	public String getCaixa() {
		return caixa;
	}

	public void setCaixa(String caixa) {
		this.caixa = caixa;
	}

	public String getAtivo() {
		return ativo;
	}

	public void setAtivo(String ativo) {
		this.ativo = ativo;
	}

	public int getComp_cadastro() {
		return comp_cadastro;
	}

	public void setComp_cadastro(int comp_cadastro) {
		this.comp_cadastro = comp_cadastro;
	}

	public int getComp_alteracao() {
		return comp_alteracao;
	}

	public void setComp_alteracao(int comp_alteracao) {
		this.comp_alteracao = comp_alteracao;
	}

	public void setId_banco(String id_banco) {
		this.id_banco = id_banco;
	}

	public void setId_caixa(String id_caixa) {
		this.id_caixa = id_caixa;
	}

	public void setId_conta(int id_conta) {
		this.id_conta = id_conta;
	}

	public String getId_banco() {
		return id_banco;
	}

	public String getId_caixa() {
		return id_caixa;
	}

}
