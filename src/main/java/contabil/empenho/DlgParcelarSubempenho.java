/*
 * Opens a modal dialog owned by Global.principal that hosts a ParcelarSubempenhoPanel for a given
 * commitment record, value and date. The panel receives a callback that disposes this dialog, so
 * the panel closes its own window.
 */
package contabil.empenho;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;

import contabil.Global;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.WindowConstants;

public class DlgParcelarSubempenho extends HotkeyDialog
{

    private final ParcelarSubempenhoPanel pnlParcelar;
    private String dataVencimento = "";

    public DlgParcelarSubempenho(final Acesso acesso, final int id_regempenho, final double valor, final Date dataEmpenho)
    {
        super(Global.principal, true);
        initComponents();

        pnlParcelar = new ParcelarSubempenhoPanel(new Callback()
        {

            public void acao()
            {
                DlgParcelarSubempenho.this.dispose();
            }
        }, acesso, id_regempenho, valor, dataEmpenho);
        // Reads dataVencimento once, so the panel gets the value the field holds during
        // construction; a later setDataVencimento changes only this field.
        pnlParcelar.setVencto(getDataVencimento());
        this.add(pnlParcelar,BorderLayout.CENTER);
        // Fixes the window at 500x500, replacing the size computed by pack in initComponents,
        // before centring it.
        setSize(500, 500);
        centralizar();
    }

    private void initComponents()
    {

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Parcelar subempenho");
        pack();
    }

    public String getDataVencimento()
    {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento)
    {
        this.dataVencimento = dataVencimento;
    }
}
