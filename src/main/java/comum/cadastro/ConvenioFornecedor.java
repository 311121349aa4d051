package comum.cadastro;

import componente.Acesso;
import componente.Callback;

import java.util.Date;

/** Agreements the body grants to its suppliers, the third sector (CONTABIL_CONVENIO, TIPO_FORNECEDOR F). */
public class ConvenioFornecedor extends ConvenioCompleto {

    public ConvenioFornecedor(Acesso acesso, String id_orgao, Callback callback, int id_exercicio, String nomeUsuario, String rodape, String login,
            int competencia, String id_unidade, Date dataAtual) {
        super(acesso, id_orgao, callback, id_exercicio, nomeUsuario, rodape, login, competencia, id_unidade, dataAtual);
    }

    @Override
    protected String getTipoFornecedor() {
        // F limits both the grid and the form to agreements granted to suppliers.
        return "F";
    }
}
