/*
 * Lists transfer authorizations, each with its origin and destination accounts shown as name plus
 * number, ordered by authorization id.
 */
package relatorio.tesouraria;

import componente.Acesso;

import relatorio.RptConsulta;

/** Autorização de transferência bancária: the authorizations of the caller's filter (where on CONTABIL_TRANSF_AUTORIZA t), one per block. */
public class RptAutorizacaoTransfere extends RptConsulta {

    public RptAutorizacaoTransfere(Acesso acesso, Boolean visualizar, String where, String subtitulo) {
        // where sits between the joins and ORDER BY, so it must begin with WHERE or be empty and
        // end in whitespace; the inner joins drop authorizations whose account is absent for the
        // given órgão.
        super(acesso, visualizar, "SELECT T.ID_TRANSFAUT, T.DATA, T.DOCUMENTO, O.NOME || ' ' || O.NUMERO AS ORIGEM, D.NOME || ' ' || D.NUMERO AS DESTINO,\n"
                + "T.HISTORICO, T.VALOR\n"
                + "FROM CONTABIL_TRANSF_AUTORIZA T\n"
                + "INNER JOIN CONTABIL_CONTA O ON O.ID_CONTA = T.ID_CONTA_ORIGEM AND O.ID_ORGAO = T.ID_ORIGEM\n"
                + "INNER JOIN CONTABIL_CONTA D ON D.ID_CONTA = T.ID_CONTA_DESTINO AND D.ID_ORGAO = T.ID_DESTINO\n"
                + where + "ORDER BY T.ID_TRANSFAUT", "autorizacaotransfere", "AUTORIZAÇÃO DE TRANSFERÊNCIA BANCÁRIA", subtitulo);
    }
}
