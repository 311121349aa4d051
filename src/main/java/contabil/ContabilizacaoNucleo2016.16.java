package contabil;

import componente.Acesso;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {

    /** Sets the shared access reference used by the scheduler, if none is set yet. */
    @Override
    public void atualizaGAcessoAgendador(Acesso aAcesso) {
        // The first caller wins: a non-null Global.gAcesso is never replaced, so later calls with
        // another Acesso are ignored.
        if (Global.gAcesso == null) {
            Global.gAcesso = aAcesso;
        }
    }


    /**
     * Callback surface a long-running contabilization uses to report progress and log items to its
     * display.
     */
    public interface ProgressoInterface {

        void setMaximum(int maximumSelect);

        int getValue();

        void setIndeterminate(boolean b);

        void addLogItem (String aTexto, String aEnderecoArquivo, TipoItemLog aTipoItemLog);

        void addLogItem (Object anObject, String aTexto, String aEnderecoArquivo, TipoItemLog aTipoItemLog);

        void setAndamento(String andamento);

        void showIfHided();

        void dispose();


        void setProgress(int anInt);
    }
}
