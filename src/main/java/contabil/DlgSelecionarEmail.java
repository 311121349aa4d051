/*
 * Sends a test message through the e-mail settings of the current organ and exercise to an address
 * the user types, as a modal dialog. F6 checks the address, builds an EnviarEmail from the access,
 * organ id and exercise, and sends; F12 only hides the dialog. On success the user is told and the
 * dialog hides. Any failure is reported and the dialog stays open with the address, for another
 * try.
 */
package contabil;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.email.EnviarEmail;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Test of the e-mail parameters: sends a message, through the server saved for the organ and
 * exercise, to the address the user types, and tells whether it went.
 */
public class DlgSelecionarEmail extends HotkeyDialog {

    private final Acesso acesso;
    private final JTextField txtDestinatario = new JTextField(30);

    public DlgSelecionarEmail(Window parent, Acesso acesso) {
        super(parent, true);
        this.acesso = acesso;
        // Hiding instead of disposing keeps the instance and the typed address, so the same dialog
        // can be shown again.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle("Testar envio de e-mail");
        JPanel pnlCorpo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlCorpo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlCorpo.add(new JLabel("Enviar para:"));
        pnlCorpo.add(txtDestinatario);
        add(pnlCorpo, BorderLayout.CENTER);
        JButton btnEnviar = new JButton("F6 - Enviar");
        btnEnviar.addActionListener(e -> eventoF6());
        JButton btnFechar = new JButton("F12 - Fechar");
        btnFechar.addActionListener(e -> eventoF12());
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnEnviar);
        pnlBotoes.add(btnFechar);
        add(pnlBotoes, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    @Override
    protected void eventoF6() {
        // A blank or whitespace-only address stops here, before any sender is built; the same
        // trimmed text is then used as the recipient.
        if (txtDestinatario.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe o e-mail de destino!");
            return;
        }
        try {
            // Any exception, whether thrown while building the sender or while sending, falls into
            // the catch below.
            new EnviarEmail(acesso, Global.Orgao.id, Global.exercicio).sendHtmlMail(
                    "Mensagem de teste do envio de e-mail da Contabilidade (" + Global.Orgao.nome + ").",
                    "Teste de envio de e-mail", txtDestinatario.getText().trim());
            Util.mensagemInformacao("E-mail enviado com sucesso!");
            // The dialog is hidden only after a send that threw nothing.
            setVisible(false);
        } catch (Exception ex) {
            Util.erro("Falha ao enviar o e-mail.", ex);
        }
    }

    @Override
    protected void eventoF12() {
        setVisible(false);
    }
}
