package comum.cadastro;

import comum.modelo.CadastroPadrao;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Form of a code of the expense (CONTABIL_DESPESA) or revenue (CONTABIL_RECEITA) classification
 * of an exercise: its parent (ID_PARENTE) is the row of the level above whose code begins this
 * one.
 */
class ClassificacaoCad extends CadastroPadrao {

    private final String tabela;
    private final String campo;
    private final int id_exercicio;
    private final Integer nivel;

    /** tipo is DESPESA or RECEITA; nivel null lets the level be typed. */
    ClassificacaoCad(Acesso acesso, String tipo, String[] chave, int id_exercicio, String portaria, String mascara, Integer nivel, String titulo) {
        // For tipo DESPESA the table is CONTABIL_DESPESA, its key ID_REGDESPESA and its code
        // ID_DESPESA.
        super(acesso, "CONTABIL_" + tipo, new String[]{"ID_REG" + tipo}, chave, titulo);
        this.tabela = "CONTABIL_" + tipo;
        this.campo = "ID_" + tipo;
        this.id_exercicio = id_exercicio;
        this.nivel = nivel;
        fixo("ID_EXERCICIO", id_exercicio);
        // Set only on insertion, so editing keeps the row's stored ID_PORTARIA.
        if (isInsercao() && portaria != null) {
            fixo("ID_PORTARIA", portaria);
        }
        chaveGerada("ID_REG" + tipo);
        mascara(campo, "Código", mascara, true);
        texto("NOME", "Nome", true);
        if (nivel == null) {
            inteiro("NIVEL", "Nível", true);
        } else {
            fixo("NIVEL", nivel);
        }
        marca("ATIVO", "Ativo");
        texto("DISCRIMINACAO", "Discriminação", false);
        montar();
    }

    @Override
    protected CampoValor[] camposExtrasSalvar() {
        List<CampoValor> out = new ArrayList<>(Arrays.asList(super.camposExtrasSalvar()));
        int n = nivel != null ? nivel : Util.extrairInteiro(valor("NIVEL"));
        // campo.substring(3) takes "ID_" off, giving ID_REGDESPESA or ID_REGRECEITA. The parent is
        // the row one level up, in the same exercise, whose code the new code starts with, the
        // longest first. Example: code 3390 at level 3 takes 339 over 33 if both are at level 2.
        Object pai = consultar("SELECT FIRST 1 ID_REG" + campo.substring(3) + " FROM " + tabela
                + " WHERE ID_EXERCICIO = ? AND NIVEL = ? AND ? STARTING WITH " + campo + " ORDER BY CHAR_LENGTH(" + campo + ") DESC",
                id_exercicio, n - 1, valor(campo));
        // With no match, as at level 1, ID_PARENTE is saved as null.
        out.add(new CampoValor(pai == null ? null : pai.toString(), "ID_PARENTE"));
        return out.toArray(new CampoValor[0]);
    }
}
