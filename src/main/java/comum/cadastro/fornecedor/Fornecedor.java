/*
 * Lists the suppliers of one body and opens a FornecedorCad for the chosen row. The shorter
 * constructors chain to the full one: without them, extra fields are off and login is null.
 * validarPasep is the only mutable setting. getCadastro reads it each time it builds a form, so a
 * call to setValidarPasep affects forms opened after it.
 */
package comum.cadastro.fornecedor;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Suppliers (creditors) of the body (FORNECEDOR). */
public class Fornecedor extends BuscaPadrao {

    private final String id_orgao;
    private final int competencia;
    private final boolean camposComplementares;
    private final String login;
    /**
     * Not final, and starts false until setValidarPasep is called.
     */
    private boolean validarPasep;

    public Fornecedor(Callback callback, Acesso acesso, String id_orgao, int competencia, boolean camposComplementares, String login) {
        super(acesso, callback, "Credores/Fornecedores", "FORNECEDOR", new String[]{"ID_FORNECEDOR", "ID_ORGAO"},
                "SELECT ID_FORNECEDOR, NOME, CPF_CNPJ, CIDADE, ID_ORGAO FROM FORNECEDOR",
                new String[]{"Código", "Nome", "CPF/CNPJ", "Cidade"}, new String[]{"ID_FORNECEDOR", "NOME", "CPF_CNPJ", "CIDADE"},
                new int[]{80, 450, 140, 200});
        this.id_orgao = id_orgao;
        this.competencia = competencia;
        this.camposComplementares = camposComplementares;
        this.login = login;
        // Set before preencherGrid so the first fill already uses it.
        setExibirItensParcialmente(true);
        preencherGrid();
    }

    public Fornecedor(Callback callback, Acesso acesso, String id_orgao, int competencia, boolean camposComplementares) {
        this(callback, acesso, id_orgao, competencia, camposComplementares, null);
    }

    public Fornecedor(Callback callback, Acesso acesso, String id_orgao, int competencia) {
        this(callback, acesso, id_orgao, competencia, false, null);
    }

    /** Whether the forms check the PIS/PASEP number typed. */
    public void setValidarPasep(boolean validarPasep) {
        this.validarPasep = validarPasep;
    }

    @Override
    protected String condicoesSqlGrid() {
        // The only filter: suppliers are kept per body, with no exercise.
        return "ID_ORGAO = " + Util.quotarStr(id_orgao);
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        FornecedorCad cad = new FornecedorCad(acesso, chave, id_orgao, null, competencia, camposComplementares, login);
        // The current flag is copied into each new form; a form already open keeps the value it
        // got.
        cad.setValidarPasep(validarPasep);
        return cad;
    }
}
