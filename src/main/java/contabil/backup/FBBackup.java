package contabil.backup;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.firebirdsql.management.FBBackupManager;

/**
 * Backup of the database of the connection with gbak, run by the Firebird server through the
 * services API: the backup file is written by the server, in a folder of the server's machine
 * (by default beside the database, named after it and the moment of the backup). The messages of
 * gbak are shown as it works.
 */
public class FBBackup extends HotkeyDialog {

    private final Acesso acesso;
    private final JTextField txtArquivo = new JTextField(45);
    private final JTextArea txtLog = new JTextArea(15, 60);
    private final JButton btnIniciar = new JButton("F6 - Iniciar backup");

    public FBBackup(Frame parent, Acesso acesso) {
        super(parent, true);
        this.acesso = acesso;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Backup do banco de dados");
        txtArquivo.setText(arquivoPadrao(acesso.getCaminho(), new Date()));
        JPanel pnlArquivo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlArquivo.add(new JLabel("Arquivo de backup (no servidor):"));
        pnlArquivo.add(txtArquivo);
        add(pnlArquivo, BorderLayout.NORTH);
        txtLog.setEditable(false);
        add(new JScrollPane(txtLog), BorderLayout.CENTER);
        btnIniciar.addActionListener(e -> eventoF6());
        JButton btnFechar = new JButton("F12 - Fechar");
        btnFechar.addActionListener(e -> eventoF12());
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnIniciar);
        pnlBotoes.add(btnFechar);
        add(pnlBotoes, BorderLayout.SOUTH);
        pack();
        centralizar();
    }

    /** The database path with its extension changed to _yyyyMMdd_HHmmss.fbk. */
    static String arquivoPadrao(String banco, Date momento) {
        // Takes the last separator of either kind, so server paths of Windows and Unix both work.
        int barra = Math.max(banco.lastIndexOf('/'), banco.lastIndexOf('\\'));
        int ponto = banco.lastIndexOf('.');
        // A dot counts as the extension only after the last separator: /dados/banco.fdb becomes
        // /dados/banco_<stamp>.fbk, while /dados.v2/banco keeps its whole name before the stamp.
        String base = ponto > barra ? banco.substring(0, ponto) : banco;
        return base + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(momento) + ".fbk";
    }

    /**
     * Backs the database up into the file (a path on the server); the messages of gbak go to log
     * when it is not null.
     */
    public void fazerBackup(String arquivo, OutputStream log) throws SQLException {
        // The server runs gbak, so the backup path is resolved on the server's machine, not on
        // this one.
        FBBackupManager backup = new FBBackupManager();
        backup.setServerName(acesso.getServidor());
        backup.setPortNumber(acesso.getPorta());
        backup.setUser(acesso.getUsuario());
        backup.setPassword(acesso.getSenha());
        backup.setDatabase(acesso.getCaminho());
        backup.setBackupPath(arquivo);
        // Verbose output is asked for only when there is somewhere to send it.
        if (log != null) {
            backup.setVerbose(true);
            backup.setLogger(log);
        }
        backup.backupDatabase();
    }

    @Override
    protected void eventoF6() {
        final String arquivo = txtArquivo.getText().trim();
        // The enabled check keeps the F6 hotkey from starting a second backup while one is still
        // running.
        if (arquivo.isEmpty() || !btnIniciar.isEnabled()) {
            return;
        }
        btnIniciar.setEnabled(false);
        txtLog.setText("");
        // The backup thread writes to this stream, and each chunk is handed to the event thread,
        // because Swing components must only be changed there.
        OutputStream log = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                String texto = new String(b, off, len, StandardCharsets.UTF_8);
                SwingUtilities.invokeLater(() -> txtLog.append(texto));
            }
        };
        // The backup runs off the event thread, so the dialog keeps repainting and the log keeps
        // growing.
        new Thread(() -> {
            String fim;
            try {
                fazerBackup(arquivo, log);
                fim = "Backup concluído: " + arquivo;
            } catch (SQLException ex) {
                fim = "Falha no backup: " + ex.getMessage();
            }
            // fim is assigned in both try and catch, so it is not effectively final; the lambda
            // captures this copy instead.
            final String msg = fim;
            SwingUtilities.invokeLater(() -> {
                txtLog.append("\n" + msg + "\n");
                btnIniciar.setEnabled(true);
                Util.mensagemInformacao(msg);
            });
        }, "backup").start();
    }

    @Override
    protected void eventoF12() {
        dispose();
    }
}
