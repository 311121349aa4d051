/*
 * Reads the SMTP settings of one body and exercise once, in the constructor, and keeps them in
 * fields. getSessao turns those fields into JavaMail session properties on each call. sendHtmlMail
 * builds a UTF-8 HTML message on that session and hands it to Transport. If the settings cannot be
 * read, the failure is reported through Util.erro and the fields keep their defaults, so ativo
 * stays false and every later send fails with a MessagingException before any connection is made.
 */
package comum.email;

import componente.Acesso;
import componente.Util;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends e-mail through the SMTP server of the e-mail parameters of the body and exercise
 * (CONTABIL_PARAMETRO_EMAIL, kept by DlgParametroEmail): TIPO_CRIPTOGRAFIA 1 SSL, 2 TLS, 3 none.
 */
public class EnviarEmail {

    private String servidor;
    private String remetente;
    private int porta;
    private int criptografia;
    private boolean autenticar;
    private String usuario;
    private String senha;
    private boolean ativo;

    public EnviarEmail(Acesso acesso, String id_orgao, int id_exercicio) {
        try (PreparedStatement ps = acesso.getEddyConexao().prepareStatement("SELECT SERVIDOR_SMTP, EMAIL, PORTA, TIPO_CRIPTOGRAFIA,"
                + " REQUER_AUTENTICACAO, USUARIO, SENHA, ATIVO FROM CONTABIL_PARAMETRO_EMAIL WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?")) {
            ps.setString(1, id_orgao);
            ps.setInt(2, id_exercicio);
            ResultSet rs = ps.executeQuery();
            // Only the first matching row is read; with no row every field keeps its default
            // (null, 0 or false), which getSessao rejects.
            if (rs.next()) {
                servidor = rs.getString(1);
                remetente = rs.getString(2);
                // PORTA and TIPO_CRIPTOGRAFIA are read as text and turned into integers; a port of
                // 0 or less later leaves mail.smtp.port unset.
                porta = Util.extrairInteiro(Util.extrairStr(rs.getString(3)).trim());
                criptografia = Util.extrairInteiro(Util.extrairStr(rs.getString(4)).trim());
                // Only the value "S", after trimming, turns authentication or activation on; any
                // other value means off.
                autenticar = "S".equals(Util.extrairStr(rs.getString(5)).trim());
                usuario = rs.getString(6);
                senha = rs.getString(7);
                ativo = "S".equals(Util.extrairStr(rs.getString(8)).trim());
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler os parâmetros de e-mail.", ex);
        }
    }

    /** The session of the server of the parameters. */
    Session getSessao() throws MessagingException {
        // Checked on every call, so a send never starts without an active row that names a server.
        if (!ativo || servidor == null || servidor.trim().isEmpty()) {
            throw new MessagingException("O envio de e-mail não está configurado e ativo nos parâmetros de e-mail.");
        }
        Properties p = new Properties();
        p.put("mail.smtp.host", servidor.trim());
        // Without a positive port, JavaMail falls back to its own default port.
        if (porta > 0) {
            p.put("mail.smtp.port", String.valueOf(porta));
        }
        p.put("mail.smtp.auth", String.valueOf(autenticar));
        // Code 1 opens the connection over SSL from the start. Code 2 upgrades a plain connection
        // with STARTTLS and fails if the server does not offer it, since STARTTLS is marked
        // required. Any other code, 3 included, adds neither.
        if (criptografia == 1) {
            p.put("mail.smtp.ssl.enable", "true");
        } else if (criptografia == 2) {
            p.put("mail.smtp.starttls.enable", "true");
            p.put("mail.smtp.starttls.required", "true");
        }
        // Session.getInstance builds a new session on each call. The Authenticator is attached
        // only when authentication is on, and it returns the stored user and password whenever the
        // server asks for them.
        return autenticar ? Session.getInstance(p, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(usuario, senha);
            }
        }) : Session.getInstance(p);
    }

    /** Sends an HTML message to the addresses given (separated by commas). */
    public void sendHtmlMail(String mensagem, String assunto, String destinatario) throws MessagingException, UnsupportedEncodingException {
        MimeMessage msg = new MimeMessage(getSessao());
        msg.setFrom(new InternetAddress(remetente.trim()));
        // InternetAddress.parse splits the comma-separated list, so two addresses become two TO
        // recipients; a malformed address throws an AddressException, which is a
        // MessagingException.
        msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(destinatario));
        // Subject and body are both declared as UTF-8, so accented text is carried intact.
        msg.setSubject(assunto, "UTF-8");
        msg.setContent(mensagem, "text/html; charset=UTF-8");
        // Transport.send connects with the session's properties, sends the message and closes the
        // connection.
        Transport.send(msg);
    }
}
