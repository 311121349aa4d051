/*
 * Runs one scheduled accounting job, chosen by keywords in the argument array. The four-argument
 * entry point stores the database access object and the configuration in fields. It goes on only
 * if some argument contains "processo". The two-argument method then scans the arguments in order
 * and runs the first job whose keyword matches, ignoring case, and returns that job's message. The
 * stored configuration is cast to the type the chosen job expects, and null is returned when no
 * keyword matches.
 */
package contabil;

import componente.Acesso;
import componente.Util;

import contabil.agendador.Consolidar;
import contabil.agendador.Contabilizar;
import contabil.agendador.ExportarSyririaIsolado;
import contabil.agendador.ExportarTransparencia;

import eddydata.agendador.ExecutarInterf;
import eddydata.agendador.processos.contabil.ExportarTransp;
import eddydata.agendador.processos.contabil.xml.Consolidacao;
import eddydata.agendador.processos.contabil.xml.Contabilizacao;

import java.util.Date;

public class AgendadorProcesso implements ExecutarInterf {
    private Acesso acesso;
    private Object config_xml;

    public void AgendadorProcesso() {
    }

    public String executarProcesso(ClassLoader classLoader, String[] args) {
        // The global exercise year is set to the current year before any job runs, so every job
        // sees it.
        Global.exercicio = Util.getAno(new Date());
        String mensagem = null;
        Integer id_processo = null;
        // Only the first matching argument counts, because each branch returns. For example,
        // {"processo", "contabilizar", "7"} matches at index 1.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg != null && arg.toLowerCase().contains("contabilizar")) {
                // O Id do processo deve ser o parâmetro seguinte ao nome do processo
                if (i + 1 >= args.length) {
                    System.out.println("Número de parâmetros inválido.");
                }
                try {
                    // The argument after the keyword is read as the process id. If it is absent,
                    // the array index exception is caught here, a message is printed, and the job
                    // still runs.
                    id_processo = new Integer(args[i + 1].trim());
                } catch (Exception ex) {
                    System.out.println("Parâmetro inválido.");
                }
                // The configuration must be a Contabilizacao, or the cast throws a
                // ClassCastException that this method does not catch.
                mensagem = new Contabilizar(acesso, (Contabilizacao) config_xml).executar();
                return mensagem;

            } else if (arg != null && arg.toLowerCase().indexOf("exportar-syriria-isolado") != -1) {
                // O Id do processo deve ser o parâmetro seguinte ao nome do processo
                try {
                    id_processo = new Integer(args[i + 1].trim());
                } catch (Exception ex) {
                    System.out.println("Parâmetro inválido.");
                }

                mensagem = new ExportarSyririaIsolado(acesso, classLoader).executar();

                return mensagem;

            } else if (arg != null && arg.toLowerCase().indexOf("consolidacao") != -1) {
                // O Id do processo deve ser o parâmetro seguinte ao nome do processo
                if (i + 1 >= args.length) {
                    System.out.println("Número de parâmetros inválido.");
                }
                try {
                    id_processo = new Integer(args[i + 1].trim());
                } catch (Exception ex) {
                    System.out.println("Parâmetro inválido.");
                }
                // Here the configuration must be a Consolidacao and, for the export below, an
                // ExportarTransp.
                mensagem = new Consolidar(acesso, (Consolidacao) config_xml, classLoader).executar();
                return mensagem;

            } else if (arg != null && i == 1 && arg.toLowerCase().indexOf("exportar-trasp") != -1) {
                // O Id do processo deve ser o parâmetro seguinte ao nome do processo
                try {
                    id_processo = new Integer(args[i + 1].trim());
                } catch (Exception ex) {
                    System.out.println("Parâmetro inválido.");
                }

                // The transparency export only matches when its keyword is the second argument (i
                // == 1), as in {"processo", "exportar-trasp", "3"}.
                mensagem = new ExportarTransparencia(acesso, classLoader, (ExportarTransp) config_xml).executar();
                return mensagem;
            }

        }
        return null;
    }

    /**
     * The fields set here are read by the two-argument method, so this overload must be the one
     * called first.
     */
    public String executarProcesso(ClassLoader classLoader, Acesso acesso, Object config, String[] args) {
        this.acesso = acesso;
        this.config_xml = config;

        for (String arg : args) {
            if (arg != null && arg.toLowerCase().indexOf("processo") != -1) {
                return executarProcesso(classLoader, args);
            }
        }
        return null;
    }

}
