/*
 * Holds one imported expense line: the ficha and subelement it is charged to, the supplier, the
 * amount, the due date and the bidding and contract references, plus flags for whether it is a
 * commitment (empenho) and whether it has a problem. Accessors are plain except where missing or
 * all-zero input is mapped to placeholder values, and getClone gives a field-by-field copy.
 */
package contabil.folha;

import java.util.Date;

class Despesa implements Cloneable{

	/**
	 * Key of the ficha; toString renders it, and a negative value renders as null.
	 */
	private int id_ficha;
	private String ficha;
	private String subelemento;
	private int id_subelemento;
        private int id_ficha_retencao;
	private Integer id_fornecedor;
	private String cpf_cnpj;
	private Character tipo_retencao;
	/**
	 * Amount of the line; the dialog counts it as a commitment when empenho is true and as a
	 * retention to deduct otherwise.
	 */
	private double vl;
	private int linha;
	private String fornecedor;
	private String despesa_subelemento;
	private boolean empenho;
	private Date vencimento;
	private String despesa_documento;
	/**
	 * Set to true by setFornecedor when no supplier name is given; only setProblema changes it
	 * otherwise.
	 */
	private boolean problema;
	private Integer modalidade;
	private String processo;
	private String licitacao;
	private String historico;
	private String contrato;
	private String tipoFicha;
	private String recurso;

        /**
         * Returns a Java null, not a string, for a negative id_ficha; otherwise the id in decimal,
         * e.g. 42 gives "42".
         */
        @Override
        public String toString() {
            if (getId_ficha() < 0)
                    return null;
            return Integer.toString(getId_ficha());
        }

        public Despesa() {
        }

        /**
         * Shallow copy through Object.clone: primitives are duplicated, while the Date and the
         * other object fields are shared with the original. If cloning fails, the error is printed
         * and the same instance is returned, so the caller then holds no separate copy.
         */
        public Despesa getClone() {
            try {
                return (Despesa) super.clone();
            } catch (Exception ex) {
                ex.printStackTrace();
                return this;
            }
        }
        
	int getId_ficha() {
		return id_ficha;
	}

	void setId_ficha(int id_ficha) {
		this.id_ficha = id_ficha;
	}

	String getFicha() {
		return ficha;
	}

	void setFicha(String ficha) {
		this.ficha = ficha;
	}

	String getSubelemento() {
		return subelemento;
	}

	void setSubelemento(String subelemento) {
		this.subelemento = subelemento;
	}

	int getId_subelemento() {
		return id_subelemento;
	}

	void setId_subelemento(int id_subelemento) {
		this.id_subelemento = id_subelemento;
	}

        int getId_ficha_retencao() {
            return id_ficha_retencao;
        }

        void setId_ficha_retencao(int id_ficha_retencao) {
            this.id_ficha_retencao = id_ficha_retencao;
        }

	Integer getId_fornecedor() {
		return id_fornecedor;
	}
	
	void setId_fornecedor(Integer id_fornecedor) {
		this.id_fornecedor = id_fornecedor;
	}
	
	Character getTipo_retencao() {
		return tipo_retencao;
	}
	
	void setTipo_retencao(Character tipo_retencao) {
		this.tipo_retencao = tipo_retencao;
	}
	
	double getVl() {
		return vl;
	}

	void setVl(double vl) {
		this.vl = vl;
	}

	boolean isProblema() {
		return problema;
	}

	void setProblema(boolean problema) {
		this.problema = problema;
	}

	int getLinha() {
		return linha;
	}

	void setLinha(int linha) {
		this.linha = linha;
	}

	String getFornecedor() {
		return fornecedor;
	}

	/**
	 * A null name is replaced by a fixed message and marks the line as a problem; a non-null name
	 * is stored as given and leaves problema unchanged.
	 */
	void setFornecedor(String fornecedor) {
		if (fornecedor == null) {
			this.fornecedor = "Fornecedor não encontrado";
			problema = true;
		} else {
			this.fornecedor = fornecedor;
		}
	}

	String getDespesa_subelemento() {
		return despesa_subelemento;
	}

	void setDespesa_subelemento(String despesa_subelemento) {
		this.despesa_subelemento = despesa_subelemento;
	}

	boolean isEmpenho() {
		return empenho;
	}

	void setEmpenho(boolean empenho) {
		this.empenho = empenho;
	}

	Date getVencimento() {
		return vencimento;
	}

	void setVencimento(Date vencimento) {
		this.vencimento = vencimento;
	}

	String getDespesa_documento() {
		return despesa_documento;
	}

	void setDespesa_documento(String despesa_documento) {
		this.despesa_documento = despesa_documento;
	}

	String getCpf_cnpj() {
		return cpf_cnpj;
	}

	void setCpf_cnpj(String cpf_cnpj) {
		this.cpf_cnpj = cpf_cnpj;
	}

    /**
     * An eight-zero number comes back as the four-letter text "null", not a Java null; any other
     * value is returned unchanged.
     */
    public String getLicitacao() {
        if (licitacao.equals("00000000"))
            return "null";
        return licitacao;
    }

    public void setLicitacao(String licitacao) {
        this.licitacao = licitacao;
    }

    public Integer getModalidade() {
        return modalidade;
    }

    public void setModalidade(Integer modalidade) {
        this.modalidade = modalidade;
    }

    /**
     * Spaces are trimmed only for the comparison, so " 00000000 " yields an empty string while
     * other values keep their spaces.
     */
    public String getProcesso() {
        if (processo.trim().equals("00000000"))
            return "";
        return processo;
    }

    public void setProcesso(String processo) {
        this.processo = processo;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String historico) {
        this.historico = historico;
    }

    public String getContrato() {
        return contrato;
    }

    public void setContrato(String contrato) {
        this.contrato = contrato;
    }

    public String getTipoFicha() {
        return tipoFicha;
    }

    public void setTipoFicha(String tipoFicha) {
        this.tipoFicha = tipoFicha;
    }

    public String getRecurso() {
        return recurso;
    }

    public void setRecurso(String recurso) {
        this.recurso = recurso;
    }
    
}
