/*
 * Asks through a dialog for a current-accounts XML file exported earlier, loads it with XStream
 * and passes its accounts to the register exporter of the cadastroscontabeis package for the
 * current organ. That exporter receives this one's transaction, output path, log and validation
 * flag before it runs. If no file is chosen, only a warning is shown; any failure while loading or
 * exporting is reported as a single error.
 */
package syriria;

import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import componente.Util;

import contabil.Global;

import java.io.FileInputStream;

public class ExportarCadastrosContabeis extends ExportarSyririaAbstrato
{

    public ExportarCadastrosContabeis() { super(); }

    @Override
    public boolean suportaValidar() { return true; }

    @Override
    public boolean suportaRelatorio() { return false; }

    @Override
    public boolean suportaMes() { return false; }

    @Override
    public void exportar()
    {
        DlgExportarCadastrosContabeis dlg = new DlgExportarCadastrosContabeis(null,true);

        dlg.setVisible(true);
        // A null path means no file was chosen, which leads to the warning below.
        String cam = dlg.getCaminho();

        if(cam == null)
            Util.mensagemAlerta("É necessário selecionar um arquivo de contas correntes!");
        else
        {
            try
            {
                XStream xstream = new XStream();
                // XStream security is enabled and only types under the syriria package may be
                // deserialized from the chosen file.
                XStream.setupDefaultSecurity(xstream);
                xstream.allowTypesByWildcard(new String[] { "syriria.**" });
                // The reader is configured for the current year before the file is parsed.
                ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
                log.setAndamento("Carregando contas correntes...");
                FileInputStream fis = new FileInputStream(cam);
                // The root object must be a DetalheMovimentoMensal_; any other type fails the cast
                // and is handled by the catch.
                DetalheMovimentoMensal_ dmm = (DetalheMovimentoMensal_)
                        xstream.fromXML(fis);
                
                syriria.cadastroscontabeis.ExportarCadastrosContabeis cadastros
                        = new syriria.cadastroscontabeis.ExportarCadastrosContabeis(
                        true, dmm.getContasCorrentes(), Global.Orgao.id);
                
                cadastros.setTransacao(this.getTransacao());
                cadastros.setCaminhoExportar(this.caminho);
                cadastros.setLogInterface(this.log);
                cadastros.setValidar( this.validar );
                cadastros.exportar();
            }
            catch(Exception ex)
            {
                // Loading, parsing and export errors all end here with the same message.
                Util.erro("Falha ao exportar cadastros contábeis. Verifique se o arquivo de contas correntes é válido!", ex);
            }
        }
    }

    @Override
    public String getDescricao() { 
        return "Cadastros contábeis (ver. " + Global.exercicio + "A)"; 
    }

}
