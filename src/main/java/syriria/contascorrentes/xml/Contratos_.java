/*
 * Holds one current-account entry for a contract, identified by entity, creditor and contract
 * number, along with the ledger account and its movement. The ContaCorrente overrides build the
 * value array and the concatenated key from those three parts. The supplier methods read from the
 * Credor identification. A standalone main reads a serialized monthly detail file with XStream,
 * keeps only the entries of this class and writes them back over the same path.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.ContratoInicial;
import syriria.cadastroscontabeis.CredorFornecedorDevedor;
import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.NumeroContrato_;

import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Contratos_ extends ContaCorrente implements ContratoInicial, CredorFornecedorDevedor {
	private int Entidade;
	
	/*
	Mantém no XML apenas as Contas Correntes de contratos, descartando as demais.
	*/
	public static void main(String args[]){
		// The whole run sits in one try block, so any failure in reading, casting or writing is
		// only printed.
		try {
			String cam = "C:\\users\\fulano\\Desktop\\balancete_jul.xml";  
			FileInputStream fis = new FileInputStream(cam);
			XStream x = new XStream();
			// The XStream instance is configured by ExportarContasCorrentes.prepararXStream before
			// fromXML, so the same setup serves both the read here and the write below.
			ExportarContasCorrentes.prepararXStream(x, null, 0);
			// The cast expects the file's root object to be a DetalheMovimentoMensal_; any other
			// root raises a ClassCastException that lands in the catch below.
			DetalheMovimentoMensal_ det = (DetalheMovimentoMensal_) x.fromXML(fis);
			fis.close();
			
			// A raw list that collects only the Contratos_ entries; every other ContaCorrente
			// subclass is dropped.
			ArrayList lst = new ArrayList();
			for(ContaCorrente cc : det.getContasCorrentes()){
				if(cc instanceof syriria.contascorrentes.xml.Contratos_){
					lst.add(cc);
				}
			}
			
			// Opening this stream truncates the path just read. That works only because the input
			// was fully parsed and closed first. The new root written is the ArrayList, not a
			// DetalheMovimentoMensal_.
			FileOutputStream fos = new FileOutputStream(cam);
			x.toXML(lst, fos);
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private Identificacao_ Credor = new Identificacao_();
	private NumeroContrato_ NumeroContrato = new NumeroContrato_();
	public int getEntidade() {
		return Entidade;
	}
	public void setEntidade(int Entidade) {
		this.Entidade = Entidade;
	}
	public Identificacao_ getCredor() {
		return Credor;
	}
	public void setCredor(Identificacao_ Credor) {
		this.Credor = Credor;
	}
	public NumeroContrato_ getNumeroContrato() {
		return NumeroContrato;
	}
	public void setNumeroContrato(NumeroContrato_ NumeroContrato) {
		this.NumeroContrato = NumeroContrato;
	}
	
	private String ContaContabil;
	private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
	
	
	public String getContaContabil() {
		return ContaContabil;
	}
	public void setContaContabil(String ContaContabil) {
		this.ContaContabil = ContaContabil;
	}
	public MovimentoContabil_ getMovimentoContabil() {
		return MovimentoContabil;
	}
	public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
		this.MovimentoContabil = MovimentoContabil;
	}
	

    @Override
    protected String[] getContasCorrentes() {
        // Three values in fixed order: entity number, then the toString text of the creditor and
        // of the contract number.
        return new String[]{ Entidade+"", Credor.toString(), NumeroContrato.toString()};
    }

    @Override
    public String getIdCorrente() {
        // Joins account, creditor id, entity and contract id with no separators; a null
        // ContaContabil contributes the text null.
        return ContaContabil+Credor.getId()+Entidade+NumeroContrato.getId();  
    }

    @Override
    public int getOrdemExportacao() {
        return 25;
    }

    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
    }

    /*getIdFornecedor definido em CredorFornecedor na interface devedora*/

    @Override
    public int getIdTipoFornecedor() {
        // Goes through getCredor, so both supplier methods follow whatever Identificacao_
        // setCredor last stored.
        return getCredor().getTipoFornecedor();
    }

    @Override
    public String getIdFornedor() {
        return getCredor().getIdSemTipo();
    }
	
}
