/*
 * Offers the consolidated balance-sheet export: it keeps the frame and access given at
 * construction, and exportar passes both to a dialog it shows, while all four capability checks
 * return false.
 */
package syriria.consolidar;

import syriria.ExportarSyririaAbstrato;

import java.awt.Frame;

/**
 * Exportar balancete para consolidar.
 * 
 */
public class ExportarBalanceteContabil extends ExportarSyririaAbstrato
{
    private componente.Acesso acesso;

    private Frame parent;

    /**
     * Only stores the arguments; nothing is opened until exportar runs.
     */
    public ExportarBalanceteContabil(java.awt.Frame parent, componente.Acesso acesso)
    {
        this.parent = parent;
        this.acesso = acesso;
    }

    @Override
    public boolean suportaValidar()
    {
        return false;
    }

    @Override
    public boolean suportaRelatorio()
    {
        return false;
    }

    @Override
    public boolean suportaMes()
    {
        return false;
    }

    @Override
    public boolean suportaArquivo()
    {
        return false;
    }

    @Override
    public void exportar()
    {
        // A new dialog is created on each call, with the stored frame as its parent.
        DlgBalanceteContabilConsolidado dlg = new DlgBalanceteContabilConsolidado(parent, acesso);
        dlg.setVisible(true);
    }

    @Override
    public String getDescricao()
    {
        return "Gerar balancete consolidado (XML balancete contábil)";
    }
}
