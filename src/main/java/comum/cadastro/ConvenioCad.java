/*
 * Edits one agreement of a body. The package constructor either offers the type as a choice or
 * fixes it, while the public one always offers the choice. The competence goes to COMP_ALTERACAO
 * on every save, and to COMP_CADASTRO together with the exercise only on insert. After a save, the
 * optional callback gets the key as quoted literals.
 */
package comum.cadastro;

import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Util;

/**
 * Form of an agreement (convênio) of the body (CONTABIL_CONVENIO): received (C) or granted to a
 * supplier of the body, the third sector (F).
 */
public class ConvenioCad extends CadastroPadrao {

    /** Told the key (literals) of the agreement saved. */
    public interface Callback {

        void acao(String[] chaveNovoRegistro);
    }

    private final String id_orgao;
    private final Callback callbackNovoRegistro;

    public ConvenioCad(Acesso acesso, String[] chave, String id_orgao, Callback callback, int competencia, int id_exercicio) {
        // Passing null for tipoFornecedor makes the type a choice between received (C) and granted
        // to a supplier (F).
        this(acesso, chave, id_orgao, callback, competencia, id_exercicio, null);
    }

    /** tipoFornecedor F keeps the form to agreements with suppliers; null lets it be chosen. */
    ConvenioCad(Acesso acesso, String[] chave, String id_orgao, Callback callback, int competencia, int id_exercicio, String tipoFornecedor) {
        super(acesso, "CONTABIL_CONVENIO", new String[]{"ID_CONVENIO", "ID_ORGAO"}, chave, "Dados do convênio");
        this.id_orgao = id_orgao;
        this.callbackNovoRegistro = callback;
        fixo("ID_ORGAO", id_orgao);
        // Set on every save, so it records the competence of the latest change.
        fixo("COMP_ALTERACAO", competencia);
        // Set only on insert, so edits keep the original competence of registration and exercise.
        if (isInsercao()) {
            fixo("COMP_CADASTRO", competencia);
            fixo("ID_EXERCICIO", id_exercicio);
        }
        mascara("ID_CONVENIO", "Número", "####/####", true);
        if (tipoFornecedor == null) {
            combo("TIPO_FORNECEDOR", "Tipo", true, new String[]{"Recebido", "C"}, new String[]{"Concedido a fornecedor", "F"});
        } else {
            fixo("TIPO_FORNECEDOR", tipoFornecedor);
        }
        texto("CONVENENTE", "Convenente", true);
        texto("CPF_CNPJ", "CPF/CNPJ do convenente", false);
        texto("OBJETO", "Objeto", true);
        texto("FINALIDADE", "Finalidade", false);
        data("DT_ASSINATURA", "Assinatura", true);
        data("DT_VIGENCIA_INICIAL", "Início da vigência", true);
        data("DT_VIGENCIA_FINAL", "Fim da vigência", true);
        valor("VALOR", "Valor", true);
        valor("VALOR_CONTRA", "Contrapartida", false);
        // Sources are the NIVEL 0 rows. The application-code list below offers both fixed (level
        // 1) and variable (level 2) codes.
        combo("ID_RECURSO", "Fonte de recurso", false, "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = 0 ORDER BY ID_RECURSO");
        combo("ID_APLICACAO", "Código de aplicação", false, "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL IN (1, 2) ORDER BY ID_RECURSO");
        texto("NUM_PROCESSO", "Processo", false);
        marca("ATIVO", "Ativo");
        pagina("Prorrogação e quitação");
        data("DT_PRORROGA_INICIAL", "Prorrogação: início", false);
        data("DT_PRORROGA_FINAL", "Prorrogação: fim", false);
        data("DT_QUITACAO", "Quitação", false);
        texto("PRESTA_CONTA", "Prestação de contas", false);
        texto("OBSERVACAO", "Observação", false);
        montar();
    }

    @Override
    protected void aposSalvar() {
        if (callbackNovoRegistro != null) {
            // Each key part is quoted with Util.quotarStr, the same literal form the lists use in
            // their SQL conditions.
            callbackNovoRegistro.acao(new String[]{Util.quotarStr(valor("ID_CONVENIO")), Util.quotarStr(id_orgao)});
        }
    }
}
