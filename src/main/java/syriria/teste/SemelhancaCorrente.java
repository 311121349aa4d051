/*
 * Reads a saved monthly movement XML file into a DetalheMovimentoMensal_ with XStream, after
 * ExportarContasCorrentes.prepararXStream has configured the XStream instance. It then builds one
 * reference DotacaoUtilizada_ from fixed values and compares its identifier with the identifier of
 * each DotacaoUtilizada_ in the loaded current accounts, using Util.checkStrings. The entry with
 * the highest score is kept and printed as XML, together with the score shown as a percentage.
 */
package syriria.teste;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;

import com.thoughtworks.xstream.XStream;

import componente.Util;

import java.io.File;
import java.io.FileInputStream;

public class SemelhancaCorrente
{
    public static void main(String[] args)
    {
        try {
            XStream x = new XStream();
            ExportarContasCorrentes.prepararXStream(x, null, 0);
            FileInputStream fis = new FileInputStream(new File("/home/usuario/Desktop/municipio/julho/6841_1_ano2008_mes07_isolado_200809021416_corrente.xml"));
            DetalheMovimentoMensal_ bal = (DetalheMovimentoMensal_) x.fromXML(fis);
            fis.close();
            DotacaoUtilizada_ d = new DotacaoUtilizada_();
            d.setAcao("2008");
            d.setClassificacaoDespesa("33909199", 2010, null);
            d.setCodigoAplicacao("10000");
            d.setContaContabil("292130100");
            d.getEntidadeOrcamentaria().setOrgao(1);
            d.getEntidadeOrcamentaria().setUE(14);
            d.getEntidadeOrcamentaria().setUO(4);
            d.setFonteRecursos("01");
            d.setFuncao("04");
            d.setPrograma("0003");
            d.setSubFuncao("122");
            // The reference string that every candidate's identifier is compared against, taken
            // after all the fields above are set.
            String base = d.getIdCorrente();
            double maior_relevancia = 0;
            DotacaoUtilizada_ maior_relevancia__ = null;
            for (ContaCorrente cc : bal.getContasCorrentes()) {
                if (cc instanceof DotacaoUtilizada_) {
                    DotacaoUtilizada_ du = (DotacaoUtilizada_)cc;
                    // The score is 1 plus the checkStrings result; the strict comparison below
                    // means that when scores tie, the first such entry in list order stays the
                    // winner.
                    double diff =  1 + Util.checkStrings(base, du.getIdCorrente());
                    if (diff > maior_relevancia) {
                        maior_relevancia = diff;
                        maior_relevancia__ = du;
                    }
                }
            }
            // The score is scaled by 100 for display; if the file held no DotacaoUtilizada_, this
            // prints 0 and the object printed below is still null.
            System.out.println("Maior relevância: " + Util.parseSqlToBrFloat(maior_relevancia * 100) + "%");
            System.out.println("");
            
            System.out.println(x.toXML(maior_relevancia__) + "\n\n-----------------------------------------------------");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
