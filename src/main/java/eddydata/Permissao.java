package eddydata;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A árvore de permissões de um sistema: um Item por menu ou opção, identificado pelo caminho dos
 * nomes dos componentes ("MOVIMENTO, EMPENHO, SUB_EMPENHO"), com as ações que um perfil pode
 * receber nele: 'S' (permitido), 'N' (negado) e as que o sistema acrescentar.
 */
public class Permissao {

    public static class Acao {

        private final char codigo;
        private final String descricao;
        private final Acao base;

        /**
         * base links an added action to the action it behaves like; it is null for 'S' and 'N'.
         */
        Acao(char codigo, String descricao, Acao base) {
            this.codigo = codigo;
            this.descricao = descricao;
            this.base = base;
        }

        public char getCodigo() {
            return codigo;
        }

        /** Uma ação acrescentada libera o componente como a ação em que se baseia. */
        public boolean isPermitida() {
            // Follows the base chain. Without a base, every code except 'N' permits, including one
            // added without a base.
            return base != null ? base.isPermitida() : codigo != 'N';
        }

        @Override
        public String toString() {
            return descricao;
        }
    }

    public static class Item {

        private final String nome;
        private final String caminho;
        /**
         * Keeps the actions in the order they were added, for listing. Adding an existing code
         * replaces its action.
         */
        private final Map<Character, Acao> acoes = new LinkedHashMap<>();
        /**
         * Filled by UsuarioPermissao with the components this item shows or hides.
         */
        final List<Component> componentes = new ArrayList<>();

        Item(String nome, String caminho) {
            this.nome = nome;
            this.caminho = caminho;
            // Every item starts with 'S' and 'N'; the system may add more codes after creation.
            addAcao('S', "Permitido", null);
            addAcao('N', "Negado", null);
        }

        public String getNome() {
            return nome;
        }

        public String getCaminho() {
            return caminho;
        }

        public void addAcao(char codigo, String descricao, Acao base) {
            acoes.put(codigo, new Acao(codigo, descricao, base));
        }

        public Acao getAcao(char codigo) {
            return acoes.get(codigo);
        }

        public Collection<Acao> getAcoes() {
            return acoes.values();
        }
    }

    private final Map<String, Item> itens = new LinkedHashMap<>();

    /** O item do caminho, criado na primeira vez. */
    Item criarItem(String nome, String caminho) {
        // A second call with the same path returns the first item and keeps its first name.
        return itens.computeIfAbsent(caminho, k -> new Item(nome, caminho));
    }

    public Item getItem(String caminho) {
        return itens.get(caminho);
    }

    public Collection<Item> getItens() {
        return itens.values();
    }
}
