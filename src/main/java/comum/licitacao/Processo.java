/*
 * Browses the bidding processes of one body and exercise and edits them through a form shaped by
 * flags on the instance. terceiroSetor switches both the grid filter and the TERCEIRO_SETOR value
 * the form writes, so with it on only third-sector rows are listed and created.
 * proponenteObrigatorio and utilizarPregaoPresencial shape the form's combos. A new form is built
 * on each call to getCadastro, so any flag set before inserting or changing a row takes effect
 * there.
 */
package comum.licitacao;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

/** Bidding processes of the body in the exercise (LICITACAO_PROCESSO), with their modality and homologation. */
public class Processo extends BuscaPadrao {

    protected final String id_orgao;
    protected final int id_exercicio;
    private final boolean validarDtHomologa;
    private boolean utilizarPregaoPresencial = true;
    /** Partnerships with the third sector, each with its proponent, instead of biddings. */
    protected boolean terceiroSetor;
    protected boolean proponenteObrigatorio;

    public Processo(Acesso acesso, Callback callback, String login, String sistema, boolean administrador, String id_orgao, int id_exercicio,
            String tipo, boolean validarDtHomologa) {
        // Only this constructor fills the grid; the protected one does not, so flags set after it
        // are already in force at the first fill.
        this(acesso, callback, "Processos de licitação", id_orgao, id_exercicio, validarDtHomologa);
        preencherGrid();
    }

    protected Processo(Acesso acesso, Callback callback, String titulo, String id_orgao, int id_exercicio, boolean validarDtHomologa) {
        // ID_MODALIDADE is part of the key, so a row is identified by number, modality, exercise
        // and body together. The last three key columns are selected after the five shown ones.
        super(acesso, callback, titulo, "LICITACAO_PROCESSO", new String[]{"ID_PROCESSO", "ID_MODALIDADE", "ID_EXERCICIO", "ID_ORGAO"},
                "SELECT P.ID_PROCESSO, P.PROCESSO, M.NOME, P.DT_HOMOLOGACAO, P.DT_CANCELA, P.ID_MODALIDADE, P.ID_EXERCICIO, P.ID_ORGAO"
                + " FROM LICITACAO_PROCESSO P LEFT JOIN LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = P.ID_MODALIDADE",
                new String[]{"Número", "Processo", "Modalidade", "Homologação", "Cancelamento"},
                new String[]{"P.ID_PROCESSO", "P.PROCESSO", "M.NOME", "P.DT_HOMOLOGACAO", "P.DT_CANCELA"}, new int[]{90, 150, 250, 100, 100});
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.validarDtHomologa = validarDtHomologa;
    }

    @Override
    protected String condicoesSqlGrid() {
        // COALESCE counts a null TERCEIRO_SETOR as 'N', so such rows appear in the ordinary list
        // and never in the third-sector one.
        return "P.ID_EXERCICIO = " + id_exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + (terceiroSetor ? " AND P.TERCEIRO_SETOR = 'S'" : " AND COALESCE(P.TERCEIRO_SETOR, 'N') = 'N'");
    }

    /** With false the pregão presencial is not offered among the modalities. */
    public void setUtilizarPregaoPresencial(boolean utilizarPregaoPresencial) {
        this.utilizarPregaoPresencial = utilizarPregaoPresencial;
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        return new CadastroPadrao(acesso, "LICITACAO_PROCESSO", new String[]{"ID_PROCESSO", "ID_MODALIDADE", "ID_EXERCICIO", "ID_ORGAO"}, chave,
                "Dados do processo") {
            {
                fixo("ID_EXERCICIO", id_exercicio);
                fixo("ID_ORGAO", id_orgao);
                // The process number is required and is typed through the ####/#### mask.
                mascara("ID_PROCESSO", "Número", "####/####", true);
                // With pregão presencial off, modalities whose upper-cased name matches the
                // pattern are left out. The % in PREG%O matches the accented letter, or any text,
                // between PREG and O.
                combo("ID_MODALIDADE", "Modalidade", true, "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE"
                        + (utilizarPregaoPresencial ? "" : " WHERE UPPER(NOME) NOT LIKE '%PREG%O PRESENCIAL%'") + " ORDER BY ID_MODALIDADE");
                texto("PROCESSO", "Processo administrativo", false);
                // validarDtHomologa decides whether the homologation date is required when saving.
                data("DT_HOMOLOGACAO", "Homologação", validarDtHomologa);
                data("DT_CANCELA", "Cancelamento", false);
                combo("ENVIAR_SYRIRIA", "Enviar ao Audesp", false, new String[]{"Sim", "S"}, new String[]{"Não", "N"});
                // Written on every save, so the flag always matches the list in which the row was
                // created or changed.
                fixo("TERCEIRO_SETOR", terceiroSetor ? "S" : "N");
                if (terceiroSetor) {
                    // Shown only for third-sector rows. The combo lists the body's suppliers whose
                    // INATIVO is null or 'N', with id_orgao bound to the ? parameter, and is
                    // required only when proponenteObrigatorio is set.
                    combo("ID_PROPONENTE", "Proponente", proponenteObrigatorio, "SELECT ID_FORNECEDOR, NOME FROM FORNECEDOR WHERE ID_ORGAO = ?"
                            + " AND COALESCE(INATIVO, 'N') = 'N' ORDER BY NOME", id_orgao);
                }
                montar();
            }
        };
    }
}
