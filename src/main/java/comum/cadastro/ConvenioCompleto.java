/*
 * Lists the agreements of one body of the kind given by getTipoFornecedor, and opens each in a
 * ConvenioCad whose type is fixed to that kind. Here the kind is null, which lists every agreement
 * not typed F. A subclass that returns F lists only the agreements typed F.
 */
package comum.cadastro;

import comum.modelo.BuscaPadrao;
import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import java.util.Date;

/** Agreements (convênios) received by the body (CONTABIL_CONVENIO, TIPO_FORNECEDOR not F). */
public class ConvenioCompleto extends BuscaPadrao {

    /**
     * Protected so that subclasses can read the body.
     */
    protected final String id_orgao;
    private final int id_exercicio;
    private final int competencia;
    private byte mes;

    public ConvenioCompleto(Acesso acesso, String id_orgao, Callback callback, int id_exercicio, String nomeUsuario, String rodape, String login,
            int competencia, String id_unidade, Date dataAtual) {
        super(acesso, callback, "Convênios", "CONTABIL_CONVENIO", new String[]{"ID_CONVENIO", "ID_ORGAO"},
                "SELECT ID_CONVENIO, CONVENENTE, OBJETO, DT_VIGENCIA_INICIAL, DT_VIGENCIA_FINAL, VALOR, ID_ORGAO FROM CONTABIL_CONVENIO",
                new String[]{"Número", "Convenente", "Objeto", "Início", "Fim", "Valor"},
                new String[]{"ID_CONVENIO", "CONVENENTE", "OBJETO", "DT_VIGENCIA_INICIAL", "DT_VIGENCIA_FINAL", "VALOR"},
                new int[]{90, 250, 300, 90, 90, 100});
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.competencia = competencia;
        preencherGrid();
    }

    /** The month of the competence the agreements are kept in. */
    public void setMes(byte mes) {
        this.mes = mes;
    }

    /** The kind of agreements listed: F (granted to suppliers) or null (the others). */
    protected String getTipoFornecedor() {
        return null;
    }

    @Override
    protected String condicoesSqlGrid() {
        // COALESCE counts a row with no type as C, so it appears in the received list; with F, the
        // filter is an exact match on that value.
        return "ID_ORGAO = " + Util.quotarStr(id_orgao) + (getTipoFornecedor() == null ? " AND COALESCE(TIPO_FORNECEDOR, 'C') <> 'F'"
                : " AND TIPO_FORNECEDOR = " + Util.quotarStr(getTipoFornecedor()));
    }

    @Override
    protected CadastroPadrao getCadastro(String[] chave) {
        // A null kind becomes C, so the form never shows the type choice, and new agreements from
        // this list are saved as received.
        return new ConvenioCad(acesso, chave, id_orgao, null, competencia, id_exercicio, getTipoFornecedor() == null ? "C" : getTipoFornecedor());
    }
}
