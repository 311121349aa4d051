package relatorio;

import componente.Acesso;

import java.awt.Dialog;
import java.io.File;

/** Comprovantes of an OBN601 return file: the same receipt as RptImprimirComprovanteObn. */
public class RptImprimirComprovante extends RptImprimirComprovanteObn {

    public RptImprimirComprovante(Acesso acesso, Dialog parent, File arquivo, String caminhoArquivo) {
        // Adds nothing: the parent builds the receipt from the same arguments.
        super(acesso, parent, arquivo, caminhoArquivo);
    }
}
