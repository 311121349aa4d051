package contabil;

import componente.Acesso;

public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

    @Override
    public void atualizaGAcessoAgendador(Acesso acesso) {
        // Sets Global.gAcesso only when still null, so the first Acesso passed wins and later
        // calls never replace it.
        if (Global.gAcesso == null)
            Global.gAcesso = acesso;
    }

    /**
     * Callbacks a long-running accounting job uses to report progress and log entries.
     */
    public interface ProgressoInterface {
        void setMaximum(int maximum);
        int getValue();
        void setIndeterminate(boolean b);
        void addLogItem(String acao, String log, TipoItemLog tipoLog);
        void addLogItem(Object objeto, String acao, String log, TipoItemLog tipoLog);
        void setAndamento(String s);
        void showIfHided();
        void dispose();
        void setProgress(int i);
    }

}
