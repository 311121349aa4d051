/*
 * Declares the contract for an exporter: imprime returns a File, usarBimetre answers a yes/no
 * question and exportar runs the export; the last two may throw.
 */
package syriria;

import java.io.File;

public abstract class ExportarSiopsAbstrato
{
    public ExportarSiopsAbstrato()
    {
        
    }
    
    public abstract File imprime();

    public abstract boolean usarBimetre() throws Exception;
    
    public abstract void exportar() throws Exception;
}
