/*
 * Compares two account-balance XML files and prints, as XML, each monthly movement whose closing
 * position differs between them. Both files are read with one XStream instance set up by
 * ExportarContasContabeis.prepararXStream, and each file's movements are indexed by account code
 * in a HashMap. The first loop walks the first file and looks up the second file's map; the second
 * loop does the reverse with the first file's map. An account missing from either side is
 * therefore reported from the side that has it. Any exception ends the run after printing its
 * stack trace.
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

class Teste2
{
    public static void main(String args[])
    {
        try
        {
            XStream x=new XStream();
            // The same configured instance reads both files and prints the movements, so the input
            // and the printed XML follow one configuration.
            ExportarContasContabeis.prepararXStream(x,null,0);

            FileInputStream fis=new FileInputStream("/home/usuario/Desktop/cliente/correcao/6841_1_ano2008_mes08_isolado_contabil_correto.xml");
            BalanceteContabilGeral_ balancete1=(BalanceteContabilGeral_) x.fromXML(fis);
            fis.close();

            // Presized to the movement count; a later movement with an equal account code replaces
            // an earlier one in the map, so only the last of them is found by lookups.
            Map<CodigoContabil_, MovimentoMensal_> mapa1=new HashMap<CodigoContabil_, MovimentoMensal_>(balancete1.getMovimentoContabil().size());
            for(MovimentoMensal_ movimento:balancete1.getMovimentoContabil())
                mapa1.put(movimento.getCodigoContabil(),movimento);

            fis=new FileInputStream("/home/usuario/Desktop/cliente/agosto/6841_1_ano2008_mes08_contabil_acerto.xml");
            BalanceteContabilGeral_ balancete2=(BalanceteContabilGeral_) x.fromXML(fis);
            fis.close();

            Map<CodigoContabil_, MovimentoMensal_> mapa2=new HashMap<CodigoContabil_, MovimentoMensal_>(balancete2.getMovimentoContabil().size());
            for(MovimentoMensal_ movimento:balancete2.getMovimentoContabil())
                mapa2.put(movimento.getCodigoContabil(),movimento);

            for(MovimentoMensal_ movimento:balancete1.getMovimentoContabil())
            {
                MovimentoMensal_ correspondente;
                correspondente=mapa2.get(movimento.getCodigoContabil());

                // The empty branches mean "report": a matched account prints when its closing
                // balance or closing nature differs, e.g. 100.00 D against 100.00 C, and an
                // unmatched account prints only when its closing balance is nonzero. Every other
                // movement reaches continue and is skipped.
                if ((correspondente!=null)
                &&(correspondente.getMovimentoContabil().getSaldoFinalDbl() != movimento.getMovimentoContabil().getSaldoFinalDbl()
                ||!correspondente.getMovimentoContabil().getNatFinal().equals(movimento.getMovimentoContabil().getNatFinal())))
                    ;
                else if((correspondente==null)
                &&(movimento.getMovimentoContabil().getSaldoFinalDbl()!=0.00))
                    ;
                else
                    continue;

                System.out.println("----------------------------------------------");
                System.out.println(x.toXML(movimento));
                System.out.println("----------------------------------------------");
            }

            // Separates the first file's differences from those found by walking the second file.
            System.out.println("!!!!!!!!!!!!bal2!!!!!!!!!!!!");

            for(MovimentoMensal_ movimento:balancete2.getMovimentoContabil())
            {
                MovimentoMensal_ correspondente;
                correspondente=mapa1.get(movimento.getCodigoContabil());

                if ((correspondente!=null)
                &&(correspondente.getMovimentoContabil().getSaldoFinalDbl() != movimento.getMovimentoContabil().getSaldoFinalDbl()
                ||!correspondente.getMovimentoContabil().getNatFinal().equals(movimento.getMovimentoContabil().getNatFinal())))
                    ;
                else if((correspondente==null)
                &&(movimento.getMovimentoContabil().getSaldoFinalDbl()!=0.00))
                    ;
                else
                    continue;

                System.out.println("----------------------------------------------");
                System.out.println(x.toXML(movimento));
                System.out.println("----------------------------------------------");
            }
        }
        catch(Exception ex)
        { ex.printStackTrace();}
    }
}
