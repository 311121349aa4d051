/*
 * Plain bean for one supplier row of the consolidation file. Each field has a getter and setter
 * whose name keeps the field's underscores, such as getId_fornecedor and setE_mail. No accessor
 * checks or converts its value.
 */
package contabil.consolidacao.xml;

/**
 * Supplier (FORNECEDOR row) in the consolidation file.
 */
public class Fornecedor {

    /**
     * This field and comp_cadastro are int, so they read 0 until set. Every other field is a
     * String and reads null until set.
     */
    private int id_fornecedor;
    private String id_banco;
    private String id_tipo;
    private String cpf_cnpj;
    private String nome;
    private String endereco;
    private String numero;
    private String bairro;
    private String cep;
    private String cidade;
    private String estado;
    private String fone_ddd;
    private String fone;
    private String tipo_credor;
    private String tipo_fornece;
    private String banco_agencia;
    private String banco_conta;
    private String e_mail;
    /**
     * An int, unlike comp_alteracao, which is kept as a String.
     */
    private int comp_cadastro;
    private String comp_alteracao;
    private String credor;
    private String salario;
    private String retencao;
    private String fax;
    private String ins_municipal;
    private String ins_estadual;
    private String contato;
    private String url;
    private String fantasia;
    private String pis;
    private String febraban;
    private String inss;
    private String irrf;
    private String autorizado;

    /**
     * Returns 0 for a supplier whose id was never set.
     */
    public int getId_fornecedor() {
        return id_fornecedor;
    }

    public void setId_fornecedor(int id_fornecedor) {
        this.id_fornecedor = id_fornecedor;
    }

    public String getId_banco() {
        return id_banco;
    }

    public void setId_banco(String id_banco) {
        this.id_banco = id_banco;
    }

    public String getId_tipo() {
        return id_tipo;
    }

    public void setId_tipo(String id_tipo) {
        this.id_tipo = id_tipo;
    }

    public String getCpf_cnpj() {
        return cpf_cnpj;
    }

    public void setCpf_cnpj(String cpf_cnpj) {
        this.cpf_cnpj = cpf_cnpj;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getFone_ddd() {
        return fone_ddd;
    }

    public void setFone_ddd(String fone_ddd) {
        this.fone_ddd = fone_ddd;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getTipo_credor() {
        return tipo_credor;
    }

    public void setTipo_credor(String tipo_credor) {
        this.tipo_credor = tipo_credor;
    }

    public String getTipo_fornece() {
        return tipo_fornece;
    }

    public void setTipo_fornece(String tipo_fornece) {
        this.tipo_fornece = tipo_fornece;
    }

    public String getBanco_agencia() {
        return banco_agencia;
    }

    public void setBanco_agencia(String banco_agencia) {
        this.banco_agencia = banco_agencia;
    }

    public String getBanco_conta() {
        return banco_conta;
    }

    public void setBanco_conta(String banco_conta) {
        this.banco_conta = banco_conta;
    }

    public String getE_mail() {
        return e_mail;
    }

    public void setE_mail(String e_mail) {
        this.e_mail = e_mail;
    }

    /**
     * Returns 0 when the value was never set.
     */
    public int getComp_cadastro() {
        return comp_cadastro;
    }

    public void setComp_cadastro(int comp_cadastro) {
        this.comp_cadastro = comp_cadastro;
    }

    /**
     * Returns the text as stored, with no parsing.
     */
    public String getComp_alteracao() {
        return comp_alteracao;
    }

    public void setComp_alteracao(String comp_alteracao) {
        this.comp_alteracao = comp_alteracao;
    }

    public String getCredor() {
        return credor;
    }

    public void setCredor(String credor) {
        this.credor = credor;
    }

    public String getSalario() {
        return salario;
    }

    public void setSalario(String salario) {
        this.salario = salario;
    }

    public String getRetencao() {
        return retencao;
    }

    public void setRetencao(String retencao) {
        this.retencao = retencao;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getIns_municipal() {
        return ins_municipal;
    }

    public void setIns_municipal(String ins_municipal) {
        this.ins_municipal = ins_municipal;
    }

    public String getIns_estadual() {
        return ins_estadual;
    }

    public void setIns_estadual(String ins_estadual) {
        this.ins_estadual = ins_estadual;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFantasia() {
        return fantasia;
    }

    public void setFantasia(String fantasia) {
        this.fantasia = fantasia;
    }

    public String getPis() {
        return pis;
    }

    public void setPis(String pis) {
        this.pis = pis;
    }

    public String getFebraban() {
        return febraban;
    }

    public void setFebraban(String febraban) {
        this.febraban = febraban;
    }

    public String getInss() {
        return inss;
    }

    public void setInss(String inss) {
        this.inss = inss;
    }

    public String getIrrf() {
        return irrf;
    }

    public void setIrrf(String irrf) {
        this.irrf = irrf;
    }

    /**
     * The last accessor pair; like the rest, it stores and returns the value unchanged.
     */
    public String getAutorizado() {
        return autorizado;
    }

    public void setAutorizado(String autorizado) {
        this.autorizado = autorizado;
    }
}
