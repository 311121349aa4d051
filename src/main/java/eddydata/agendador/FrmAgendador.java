/*
 * Builds a dialog whose combo picks one of four processes by index; that index also picks the
 * configuration card, the config object criarConfig fills from the fields, and the key passed to
 * the process. "Executar agora" runs it once. "Agendar" hands a snapshot of the config to a daemon
 * Timer, which repeats it every 24 hours from the next occurrence of the typed time. Each run
 * starts its own thread and loads the process class through a fresh child-first class loader. The
 * returned HTML, or the failure text, is appended to one shared report shown in the dialog.
 */
package eddydata.agendador;

import componente.Acesso;
import componente.Util;

import eddydata.agendador.processos.contabil.ExportarTransp;
import eddydata.agendador.processos.contabil.xml.Consolidacao;
import eddydata.agendador.processos.contabil.xml.Contabilizacao;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Agendador de processos: executa agora, ou todo dia no horário dado enquanto o sistema estiver
 * aberto, um processo do sistema (a classe que implementa ExecutarInterf) com a configuração
 * preenchida, e mostra o relatório de cada execução. Cada execução usa um carregador de classes
 * próprio para o código do sistema, de modo que as variáveis globais que o processo altera não
 * são as da sessão aberta.
 */
public class FrmAgendador extends JDialog {

    /**
     * Loaded by name on every run, both to find the code to load again and as the class that must
     * implement ExecutarInterf.
     */
    private static final String CLASSE_PROCESSOS = "contabil.AgendadorProcesso";
    /**
     * Index-aligned with CHAVES, with the cards of pnlConfig and with the cases of criarConfig;
     * the strings are also the CardLayout card names, so they must stay distinct.
     */
    private static final String[] PROCESSOS = {"Contabilização", "Consolidação", "Exportar transparência", "Exportar Syriria isolado"};
    /**
     * The key sent as the second process argument; for index 2 a run sends {"processo",
     * "exportar-trasp", "0"}.
     */
    private static final String[] CHAVES = {"contabilizar", "consolidacao", "exportar-trasp", "exportar-syriria-isolado"};

    /**
     * Passed unchanged to every run, including those the timer starts while the dialog is hidden.
     */
    private final Acesso acesso;
    private final JComboBox<String> cbxProcesso = new JComboBox<>(PROCESSOS);
    private final JPanel pnlConfig = new JPanel(new CardLayout());
    private final JTextField txtOrgaos = new JTextField();
    /**
     * Starts checked; the typed months are still read into the config whatever its state.
     */
    private final JCheckBox chkTodosMeses = new JCheckBox("Todos os meses", true);
    /**
     * Each comma-separated entry goes through Integer.valueOf, so a non-numeric entry makes
     * criarConfig throw NumberFormatException.
     */
    private final JTextField txtMeses = new JTextField();
    private final JTextField txtDominio = new JTextField();
    private final JTextField txtUsuario = new JTextField();
    private final JPasswordField txtSenha = new JPasswordField();
    /**
     * Split on line breaks by lista, with blank lines dropped, one path per remaining line.
     */
    private final JTextArea txtArquivos = new JTextArea(3, 30);
    private final JTextField txtOrgao = new JTextField();
    private final JTextField txtCaminho = new JTextField();
    private final JCheckBox chkAutenticar = new JCheckBox("Autenticar na pasta (domínio, usuário e senha acima)");
    /**
     * Read only by agendar, strictly as HH:mm.
     */
    private final JTextField txtHorario = new JTextField(5);
    private final JEditorPane txtRelatorio = new JEditorPane("text/html", "");
    /**
     * Accumulates every entry for the life of the dialog; only registrar touches it, under the
     * dialog's lock.
     */
    private final StringBuilder relatorio = new StringBuilder();
    /**
     * A daemon thread, so scheduled runs do not keep the JVM alive; one thread fires every
     * schedule, but each firing only starts a worker thread, so a long run does not delay the
     * others.
     */
    private final Timer timer = new Timer("agendador", true);

    public FrmAgendador(Frame owner, Acesso acesso) {
        super(owner, "Agendador de Processos", false);
        this.acesso = acesso;

        // The empty string leaves the checkbox without a caption, since formulario skips it.
        pnlConfig.add(formulario("Órgãos (separados por vírgula)", txtOrgaos, "", chkTodosMeses,
                "Meses (separados por vírgula; 13 = encerramento)", txtMeses), PROCESSOS[0]);
        pnlConfig.add(formulario("Arquivos (smb://..., um por linha)", new JScrollPane(txtArquivos)), PROCESSOS[1]);
        pnlConfig.add(formulario("Órgão", txtOrgao, "Pasta de destino (smb://...)", txtCaminho, "", chkAutenticar), PROCESSOS[2]);
        // Index 3 has no fields, and criarConfig returns null for it.
        pnlConfig.add(new JLabel("Este processo não tem configuração."), PROCESSOS[3]);
        // Shows the card whose name equals the selected item.
        cbxProcesso.addActionListener(e -> ((CardLayout) pnlConfig.getLayout()).show(pnlConfig, (String) cbxProcesso.getSelectedItem()));

        JPanel topo = new JPanel(new BorderLayout(5, 5));
        topo.add(formulario("Processo", cbxProcesso), BorderLayout.NORTH);
        topo.add(pnlConfig, BorderLayout.CENTER);
        // The network credentials sit outside the cards because the Consolidação config and the
        // Exportar transparência config both copy them.
        topo.add(formulario("Domínio da rede", txtDominio, "Usuário da rede", txtUsuario, "Senha da rede", txtSenha), BorderLayout.SOUTH);

        JButton btnExecutar = new JButton("Executar agora");
        // Builds the config from the fields at click time; a bad month entry throws on the event
        // thread before any run starts.
        btnExecutar.addActionListener(e -> executar(cbxProcesso.getSelectedIndex(), criarConfig(cbxProcesso.getSelectedIndex())));
        JButton btnAgendar = new JButton("Agendar");
        btnAgendar.addActionListener(e -> agendar());
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(new JLabel("Horário diário (HH:mm)"));
        botoes.add(txtHorario);
        botoes.add(btnAgendar);
        botoes.add(btnExecutar);

        txtRelatorio.setEditable(false);
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(topo, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(txtRelatorio), BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        setSize(640, 560);
        setLocationRelativeTo(owner);
    }

    /**
     * Lays out its arguments in one column: strings become labels, components are added as they
     * are, and empty strings are dropped so they can pad a pair that has no caption.
     */
    private static JPanel formulario(Object... pares) {
        JPanel p = new JPanel(new GridLayout(0, 1, 2, 2));
        for (Object o : pares) {
            if (!"".equals(o)) {
                p.add(o instanceof Component ? (Component) o : new JLabel((String) o));
            }
        }
        return p;
    }

    /**
     * Splits on the separator as a regex, trims each piece and drops blank ones; for example " 3,
     * ,12 " with "," gives [3, 12].
     */
    private static List<String> lista(String texto, String separador) {
        List<String> l = new ArrayList<>();
        for (String s : texto.split(separador)) {
            if (!s.trim().isEmpty()) {
                l.add(s.trim());
            }
        }
        return l;
    }

    /**
     * Takes a snapshot of the form in the config type of the chosen index; the object goes to the
     * process as is, and null means the process takes no configuration.
     */
    private Object criarConfig(int processo) {
        switch (processo) {
            case 0:
                Contabilizacao c = new Contabilizacao();
                c.setOrgaos(lista(txtOrgaos.getText(), ","));
                c.setTodosMeses(chkTodosMeses.isSelected());
                for (String m : lista(txtMeses.getText(), ",")) {
                    // Appends to the list of the Contabilizacao created just above, so the months
                    // come only from this call.
                    c.getMeses().add(Integer.valueOf(m));
                }
                return c;
            case 1:
                Consolidacao s = new Consolidacao();
                s.setDominio(txtDominio.getText());
                s.setUsuario(txtUsuario.getText());
                s.setSenha(new String(txtSenha.getPassword()));
                s.setArquivos(lista(txtArquivos.getText(), "\n"));
                return s;
            case 2:
                ExportarTransp t = new ExportarTransp();
                t.setOrgao(txtOrgao.getText().trim());
                t.setCaminho(txtCaminho.getText().trim());
                t.setAutenticar(chkAutenticar.isSelected());
                t.setDominio(txtDominio.getText());
                t.setUsuario(txtUsuario.getText());
                t.setSenha(new String(txtSenha.getPassword()));
                return t;
            default:
                return null;
        }
    }

    /**
     * The index and config are captured once, so later edits to the form do not change a job
     * already scheduled; each call adds one more schedule to the same timer.
     */
    private void agendar() {
        final int processo = cbxProcesso.getSelectedIndex();
        final Object config;
        Date horario;
        try {
            config = criarConfig(processo);
            SimpleDateFormat f = new SimpleDateFormat("HH:mm");
            // Non-lenient parsing rejects values such as 25:00 or 09:75 instead of rolling them
            // over.
            f.setLenient(false);
            Calendar h = Calendar.getInstance();
            // The parsed time falls on the epoch day; only its hour and minute are copied onto
            // today's date.
            h.setTime(f.parse(txtHorario.getText().trim()));
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, h.get(Calendar.HOUR_OF_DAY));
            c.set(Calendar.MINUTE, h.get(Calendar.MINUTE));
            c.set(Calendar.SECOND, 0);
            // Moves a time already past to tomorrow: at 14:00:20, typing 14:00 gives today at
            // 14:00:00, which is not after now, so the first run is tomorrow at 14:00.
            if (c.getTimeInMillis() <= System.currentTimeMillis()) {
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            horario = c.getTime();
        } catch (Exception ex) {
            // Any parse or config error, such as a month typed as text, lands here, and nothing is
            // scheduled.
            Util.mensagemAlerta("Informe um horário (HH:mm) e uma configuração válidos.");
            return;
        }
        // Repeats every 24 hours of elapsed time from the first run; at a fixed rate, runs missed
        // while the JVM was suspended fire back to back when it resumes.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                executar(processo, config);
            }
        }, horario, 24L * 60 * 60 * 1000);
        registrar("<b>" + PROCESSOS[processo] + "</b> agendado para todo dia às " + txtHorario.getText().trim() + ".");
    }

    /**
     * Logs the start on the caller's thread, then loads and runs the process on a new thread named
     * after the key, so neither the event thread nor the timer thread waits for the process.
     */
    private void executar(final int processo, final Object config) {
        registrar("<b>" + PROCESSOS[processo] + "</b> iniciado.");
        new Thread(() -> {
            String resultado;
            // Each run gets a new loader, which try-with-resources closes as soon as the process
            // returns or throws.
            try (URLClassLoader carregador = carregadorIsolado()) {
                // The cast holds because eddydata classes, ExecutarInterf included, are delegated
                // to the parent loader, so both sides see the same interface.
                ExecutarInterf exec = (ExecutarInterf) carregador.loadClass(CLASSE_PROCESSOS).getDeclaredConstructor().newInstance();
                // The process receives its own loader, the session's Acesso and the config
                // snapshot; the third argument is always "0".
                resultado = exec.executarProcesso(carregador, acesso, config, new String[]{"processo", CHAVES[processo], "0"});
            } catch (Exception ex) {
                // Any exception, from loading, construction, the cast or the process, becomes the
                // report entry instead of ending the thread.
                ex.printStackTrace();
                resultado = "Falha: " + ex;
            }
            // A null result, which the interface returns when no process was requested, is logged
            // as such.
            registrar(resultado == null ? "Nenhum processo executado." : resultado);
        }, "agendador-" + CHAVES[processo]).start();
    }

    /** Carrega o código do sistema de novo, menos componente e eddydata, que são os da sessão. */
    private static URLClassLoader carregadorIsolado() throws ClassNotFoundException, IOException {
        // Asks the session loader for the process class only to find where its code lives, the jar
        // or folder the new loader reads again.
        final ClassLoader pai = FrmAgendador.class.getClassLoader();
        URL local = pai.loadClass(CLASSE_PROCESSOS).getProtectionDomain().getCodeSource().getLocation();
        // The session loader stays the parent, so anything not found locally, and every shared
        // prefix, still resolves.
        return new URLClassLoader(new URL[]{local}, pai) {
            @Override
            protected synchronized Class<?> loadClass(String nome, boolean resolver) throws ClassNotFoundException {
                // Checks this loader's cache first, because defining the same class twice in one
                // loader throws LinkageError.
                Class<?> c = findLoadedClass(nome);
                // Child-first for every name except the JDK, componente and eddydata, which come
                // from the parent so their types, such as Acesso, ExecutarInterf and the config
                // beans, match the session's.
                if (c == null && !Arrays.asList("java.", "javax.", "componente.", "eddydata.").stream().anyMatch(nome::startsWith)) {
                    try {
                        c = findClass(nome);
                    } catch (ClassNotFoundException ex) {
                        // Classes absent from the reloaded location, such as those in other jars,
                        // fall through to the parent.
                        c = null;
                    }
                }
                return c != null ? c : super.loadClass(nome, resolver);
            }
        };
    }

    /**
     * Synchronized because the event thread, the timer thread and the worker threads all call it.
     */
    private synchronized void registrar(String html) {
        // Each entry is a paragraph with a dd/MM/yyyy HH:mm:ss timestamp line above the given
        // HTML.
        relatorio.append("<p><i>").append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())).append("</i><br>").append(html).append("</p>");
        // The whole report is rebuilt into a string under the lock, so the event thread receives a
        // fixed snapshot.
        final String texto = "<html><body>" + relatorio + "</body></html>";
        // Swing components are updated only on the event thread.
        SwingUtilities.invokeLater(() -> txtRelatorio.setText(texto));
    }

    @Override
    public void dispose() {
        // Stops future scheduled runs; worker threads already started keep running to the end.
        timer.cancel();
        super.dispose();
    }
}
