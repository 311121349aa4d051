package syriria.ppl.xml.cadastroplanejamento;

import syriria.CadastroSyriria;
import syriria.ppl.xml.AcaoGoverno_;
import syriria.ppl.xml.Operacao;

public class Acao_  implements CadastroSyriria {
	
    @Override
    public Operacao getOperacao() {
      // Always a fresh INCLUSAO operation, so every instance is sent as an inclusion whatever was
      // set before.
      return new Operacao(Operacao.Tipo.INCLUSAO);
    }

    @Override
    public void setOperacao(Operacao Operacao) {
      //Não faz nada
    }

    /**
     * Código interno do Tipo de Cadastro.
     * <br>
     * Utilizado para representar o tipo de cadastro em uma string, sem a necessidade de usar outro campo no objeto.
     *
     * @return "ACAO"
     */
    @Override
    public String getTipoCadastroContabil() {
      return "ACAO";
    }
    
    @Override
    public String getId() {
      // Throws NullPointerException if AcaoGoverno was set to null; the id is the action number as
      // text.
      return String.valueOf(this.AcaoGoverno.getNumeroAcao());
    }
    
    public AcaoGoverno_ AcaoGoverno= new AcaoGoverno_();
	
	/**
     * Nome da ação
     *
     * <br><br>
     * Ex::   Nome da ação exemplo
     */
	public String NomeAcao;
	
	/**
     * Tipo de indicador da ação.
     * <br>
     * • B – Indicador físico das ações orçamentário;<br> 
     * • F – Indicador físico das ações não orçamentárias;<br>  
     * • P - Indicador percentual das ações do PPA.<br>
     *
     * Ex::   "B" ou "F" ou "P"
     */
	
	public String IndicadorAcao;
	
	/**
	 * Unidade de medida da ação.
	 * <br>
	 * Ex::   BNDS
	 */
	public String UnidadeMedidaAcao;

    /**
     * Descrição do objeto para apresentação ao usuário.
     *
     * @return descrição da ação de governo seguida de indicador, nome e unidade de medida
     */
    @Override
    public String getDescricao() {
      // Null fields print as "null" rather than being skipped.
      return this.AcaoGoverno.getDescricao()+" Indicador: "+this.IndicadorAcao+ " Nome ação: "+ this.NomeAcao+ " Unidade Medida: "+this.UnidadeMedidaAcao;
    }
}
