/*
 * Checks, account by account, that each nonzero closing balance in the second file reappears as
 * the opening balance in the first file. Both files are read with an XStream instance prepared by
 * ExportarContasContabeis.prepararXStream, and the first file's movements are indexed by account
 * code. Accounts whose closing balance is zero are skipped, so they are never reported, even when
 * absent from the first file. Results are printed as text lines naming the entity and account, and
 * an exception prints its stack trace.
 */
package syriria.acerto;

import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

class Teste3
{
    public static void main(String args[])
    {
        try
        {
            XStream x=new XStream();
            ExportarContasContabeis.prepararXStream(x,null,0);

            FileInputStream fis=new FileInputStream("/home/usuario/Desktop/cliente/agosto_consolidado/6841_1_ano2008_mes08_contabil_acerto.xml");
            BalanceteContabilGeral_ balancete1=(BalanceteContabilGeral_) x.fromXML(fis);
            fis.close();

            Map<CodigoContabil_, MovimentoMensal_> mapa1=new HashMap<CodigoContabil_, MovimentoMensal_>(balancete1.getMovimentoContabil().size());
            for(MovimentoMensal_ movimento:balancete1.getMovimentoContabil())
                mapa1.put(movimento.getCodigoContabil(),movimento);


            fis=new FileInputStream("/home/usuario/Desktop/cliente/pm_armazenado/contabeisconsolidado_07_2008.xml");
            BalanceteContabilGeral_ balancete2=(BalanceteContabilGeral_) x.fromXML(fis);
            fis.close();

            Map<CodigoContabil_, MovimentoMensal_> mapa2=new HashMap<CodigoContabil_, MovimentoMensal_>(balancete2.getMovimentoContabil().size());
            for(MovimentoMensal_ movimento:balancete2.getMovimentoContabil())
                mapa2.put(movimento.getCodigoContabil(),movimento);


            for(MovimentoMensal_ movimento:balancete2.getMovimentoContabil())
            {
                if (movimento.getMovimentoContabil().getSaldoFinalDbl()!=0.00)
                {
                    // A missing account prints the not-found line. A present one prints the
                    // mismatch line when the closing value differs from the opening value, or when
                    // the final nature differs from the initial one, e.g. closing 50.00 C against
                    // opening 50.00 D.
                    MovimentoMensal_ movimentoAnterior=mapa1.get(movimento.getCodigoContabil());
                    if (movimentoAnterior==null)
                        System.out.println("Conta não encontrada: "+movimento.getCodigoContabil().getEntidadeCtb()+" "+movimento.getCodigoContabil().getContaContabil());
                    else if (movimento.getMovimentoContabil().getSaldoFinalDbl()!=movimentoAnterior.getMovimentoContabil().getSaldoInicialDbl() ||
                             !movimento.getMovimentoContabil().getNatFinal().equals(movimentoAnterior.getMovimentoContabil().getNatInicial()))
                            System.out.println("Saldos não conferem.: "+movimento.getCodigoContabil().getEntidadeCtb()+" "+movimento.getCodigoContabil().getContaContabil());
                }
            }
        }
        catch(Exception ex)
        { ex.printStackTrace();}
    }
}
