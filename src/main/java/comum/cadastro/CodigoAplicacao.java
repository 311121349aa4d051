/*
 * Lists the application codes of level 2 and edits them in a form. On save, the form demands a
 * nine-digit code whose last four digits are not 0000. When validation is on, it also demands that
 * the fixed part, the first five digits followed by 0000, exists as a level-1 row. The competence
 * is written to COMP_CADASTRO only when a new code is inserted.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/**
 * Application codes of the body (CONTABIL_RECURSO, NIVEL 2): the fixed part of the audit body
 * (CodigoAplicacaoFixo, the code with its last four digits 0000) and a variable part of its own.
 */
public class CodigoAplicacao extends BuscaPadrao {

    static final String MASCARA = "##.###.####";
    private final int competencia;
    private final boolean validar;

    public CodigoAplicacao(Acesso acesso, Callback callback, String id_orgao, int id_exercicio, String portaria, int competencia,
            String login, boolean validarCodigoAplicacao) {
        super(acesso, callback, "Códigos de aplicação", "CONTABIL_RECURSO", new String[]{"ID_RECURSO"},
                "SELECT ID_RECURSO, NOME, COD_SIOPE, IS_ATIVO FROM CONTABIL_RECURSO",
                new String[]{"Código", "Nome", "Cód. SIOPE", "Ativo"}, new String[]{"ID_RECURSO", "NOME", "COD_SIOPE", "IS_ATIVO"},
                new int[]{110, 500, 90, 50});
        this.competencia = competencia;
        this.validar = validarCodigoAplicacao;
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return "NIVEL = 2";
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "CONTABIL_RECURSO", new String[]{"ID_RECURSO"}, chave, "Dados do código de aplicação") {
            {
                fixo("NIVEL", 2);
                // Only new rows get the competence of registration; an edit keeps the stored one.
                if (isInsercao()) {
                    fixo("COMP_CADASTRO", competencia);
                }
                mascara("ID_RECURSO", "Código", MASCARA, true);
                texto("NOME", "Nome", true);
                texto("COD_SIOPE", "Código SIOPE", false);
                marca("VINCULO_EDUCACAO", "Vinculado à educação");
                marca("IS_ATIVO", "Ativo");
                montar();
            }

            @Override
            protected boolean salvar() {
                // The checks below run only once super.salvar has returned true, and any false
                // from them becomes the form's result.
                if (!super.salvar()) {
                    return false;
                }
                String codigo = valor("ID_RECURSO");
                // The length test counts the digits of the mask ##.###.####, which is nine. A code
                // such as 123450000 is refused because its variable part is 0000, while 123450001
                // passes on.
                if (codigo.length() != 9 || codigo.endsWith("0000")) {
                    Util.mensagemAlerta("Informe o código completo, com a parte variável diferente de 0000.");
                    return false;
                }
                // For 123450001 the query looks for 123450000 at NIVEL 1; with validar false the
                // fixed part is not looked up at all.
                if (validar && consultar("SELECT 1 FROM CONTABIL_RECURSO WHERE NIVEL = 1 AND ID_RECURSO = ?", codigo.substring(0, 5) + "0000") == null) {
                    Util.mensagemAlerta("A parte fixa " + Util.mascarar(MASCARA, codigo.substring(0, 5) + "0000") + " não está cadastrada.");
                    return false;
                }
                return true;
            }
        };
    }
}
