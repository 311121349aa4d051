package contabil;

import componente.Acesso;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    /*
     * Interface usada para atualizar a tela
     * de andamento da contabilização
     */
    public interface ProgressoInterface {
        void setMaximum(int value);
        int getValue();

        void setIndeterminate(boolean b);

        /**
         * Two overloads: this one logs an error for a registration, the other also carries the SQL
         * involved.
         */
        void addLogItem(String itemErro, String cadastro, TipoItemLog critical);
        void addLogItem(Object cadastro, String sql, String itemErro, TipoItemLog critical);

        void setAndamento(String string);

        void showIfHided();

        void dispose();

        void setProgress(int value);
    }

    @Override
    public void atualizaGAcessoAgendador(Acesso acesso) {
        // Only the first call sets Global.gAcesso; once it is non-null, later calls leave it
        // unchanged and the passed acesso is ignored.
        if (Global.gAcesso == null) {
            Global.gAcesso = acesso;
        }
    }
}
