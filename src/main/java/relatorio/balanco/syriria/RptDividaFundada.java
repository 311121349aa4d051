/*
 * Lets the user pick a SYRIRIA XML file and prints the analytic funded-debt statement (Anexo XVII)
 * from it. imprimirDoArquivo runs the file choice, parsing and report on a background thread while
 * an indeterminate progress dialog is shown, and closing that dialog stops the thread. Only conta
 * corrente monthly detail documents are printed. A BalanceteContabilGeral_ document is passed over
 * without a message, and any other type gets an information message.
 */
package relatorio.balanco.syriria;

import syriria.BalanceteSyriria;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;

public class RptDividaFundada {

    /**
     * Folder of the last chosen file, kept per instance so the next chooser opens there. It is
     * empty until a file has been chosen.
     */
    private String ultimaPasta = "";

    public void imprimirDoArquivo(final Acesso acesso) {
        final DlgProgresso dlg = new DlgProgresso(null);
        dlg.setIndeterminado(true);
        dlg.getLabel().setText("Carregando XML...");

        final Thread thread = new Thread() {

            @Override
            public void run() {
                JFileChooser arquivo = new JFileChooser(ultimaPasta);
                // Cancelling the chooser ends the thread without ever showing the progress dialog.
                if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                    ultimaPasta = arquivo.getSelectedFile().getAbsoluteFile().getParent();
                    try {
                        dlg.setVisible(true);
                        File f = new File(arquivo.getSelectedFile().getAbsoluteFile().toString());
                        FileInputStream fis = null;
                        fis = new FileInputStream(f);

                        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                        // Both mapping sets are registered on one XStream, so either kind of
                        // document can be read from the chosen file.
                        ExportarContasContabeis.prepararXStream(x, null, 0);
                        ExportarContasCorrentes.prepararXStream(x, null, 0);
                        configurarPermissoes(x);
                        BalanceteSyriria balanceteLido = null;
                        try {
                            // A parse failure shows the error and leaves balanceteLido null. Null
                            // matches neither instanceof test below, so the unsupported-document
                            // message follows.
                            balanceteLido = (BalanceteSyriria) x.fromXML(fis);
                        } catch (Exception ex) {
                            dlg.dispose();
                            Util.erro("Falha ao carregar arquivo!", ex);
                        }

                        dlg.dispose();
                        final BalanceteSyriria balanceteSyriria = balanceteLido;
                        // A new transaction is opened for the report and closed in finally,
                        // whether emitting succeeds or not.
                        if (balanceteSyriria instanceof DetalheMovimentoMensal_) {
                            EddyConnection c = acesso.novaTransacao();
                            try {
                                DetalheMovimentoMensal_ b = (DetalheMovimentoMensal_) balanceteSyriria;
                                String subtitulo = "Anexo XVII";

                                RptDividaFundada_ rpt = new RptDividaFundada_(acesso, c, "DEMONSTRAÇÃO DA DIVIDA FUNDADA - ANALITICA", subtitulo, b);
                                try {
                                    // Checked exceptions from emitir are wrapped, so the outer
                                    // catch reports them as print failures.
                                    rpt.emitir(true);
                                } catch (Exception ex) {
                                    throw new RuntimeException(ex);
                                }
                            } catch (Exception ex) {
                                Util.erro("Falha ao imprimir relatório.", ex);
                            } finally {
                                try {
                                    c.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                System.gc();
                            }

                        } else if (!(balanceteSyriria instanceof BalanceteContabilGeral_)) {
                            Util.mensagemInformacao("Não há suporte para impressão para o documento selecionado!");
                        }
                    } catch (FileNotFoundException ex) {
                        dlg.dispose();
                        Util.erro("Arquivo não encontrado!", ex);
                    }
                }
            }
        };

        dlg.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the progress window stops the worker thread at whatever step it has
                // reached.
                thread.stop();
            }
        });

        thread.start();
    }

    /**
     * XStream's default whitelist plus types under syriria and its subpackages, applied after the
     * mappings are registered.
     */
    private static void configurarPermissoes(XStream x) {
        XStream.setupDefaultSecurity(x);
        x.allowTypesByWildcard(new String[]{"syriria.**"});
    }
}
