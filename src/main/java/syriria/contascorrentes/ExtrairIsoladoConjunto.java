package syriria.contascorrentes;

import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.ppl.xml.DescritorContabil_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ExtrairIsoladoConjunto {

    public static void main(String[] args) {
        try {
            // faz o extrair corrente e contabil para as entidades 1 e 2
            for (int i = 1; i < 3; i++) {
                extrairCorr("C:\\Users\\usuario\\Desktop\\ARQUIVOS\\7091_1_ano2013_conjunto_201403192050_corrente_encerramento_mes14.xml", i);
                extrairCont("C:\\Users\\usuario\\Desktop\\ARQUIVOS\\7091_1_ano2013_conjunto_201403192050_contabil_encerramento_mes14.xml", i);
            }

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Writes a copy of a conta corrente file that keeps only the accounts whose tribunal code
     * equals entidade. The source descriptor is reused with its entity and title changed.
     */
    private static void extrairCorr(String origem, int entidade) throws Exception {

        // ler arquivo original como conta corrente
        FileInputStream fis = new FileInputStream(origem);
        XStream x = new XStream();
        // The reader is set up with no month and year 0. The writer below is set up again with the
        // real month and year from the descriptor.
        ExportarContasCorrentes.prepararXStream(x, null, 0);
        DetalheMovimentoMensal_ corr = (DetalheMovimentoMensal_) x.fromXML(fis);

        // separar so as contas da entidade desejada
        ArrayList<ContaCorrente> corrs = new ArrayList<>();
        for (ContaCorrente cc : corr.getContasCorrentes()) {
            if (cc.getCodTribunalOrgao() == entidade) {
                corrs.add(cc);
            }
        }

        // guarda apenas o descritor
        DescritorContabil_ descritor = corr.getDescritor();
        // Only the descriptor is kept. Dropping the full parsed document lets it be collected
        // before the copy is built.
        corr = null;

        // edita a entidade e o titulo
        descritor.Entidade = entidade;
        // Months above 12 are closing periods and go into the title. For example, month 14 gives
        // "BALANCETE-ISOLADO-ENCERRAMENTO-14-CONTA-CORRENTE".
        if (descritor.getMesExercicio() <= 12) {
            descritor.TipoDocumento = "BALANCETE-ISOLADO-CONTA-CORRENTE";
        } else {
            descritor.TipoDocumento = "BALANCETE-ISOLADO-ENCERRAMENTO-" + descritor.getMesExercicio() + "-CONTA-CORRENTE";
        }

        // prepara novamente o xstream em forma writer
        x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasCorrentes.prepararXStream(x, descritor.getMesExercicio(), descritor.AnoExercicio);

        // cria novo arquivo de conta corrente com apenas uma entidade
        corr = new DetalheMovimentoMensal_(descritor.AnoExercicio, "A");
        corr.setDescritor(descritor);

        corr.setContasCorrentes(corrs);

        fis.close();

        // gerar o arquivo
        FileOutputStream fos = new FileOutputStream(origem.replace(".xml", "") + "_0" + entidade + "_isolado.xml");

        // The header declares ISO-8859-1, and getBytes below encodes in it.
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + x.toXML(corr);
        // Removes every U+0081 character from the serialized text before writing.
        xml = xml.replaceAll("\\x81", "");

        fos.write(xml.getBytes("ISO-8859-1"));

        fos.close();
    }

    /**
     * Same steps as extrairCorr, but for the contabil balance file. The filter uses the entity of
     * each movement's accounting code.
     */
    private static void extrairCont(String origem, int entidade) throws Exception {

        // ler arquivo original como conta contabil
        FileInputStream fis = new FileInputStream(origem);
        XStream x = new XStream();
        ExportarContasContabeis.prepararXStream(x, null, 0);
        BalanceteContabilGeral_ conta = (BalanceteContabilGeral_) x.fromXML(fis);

        // separar so as contas da entidade desejada
        ArrayList<MovimentoMensal_> contas = new ArrayList<>();
        for (MovimentoMensal_ cc : conta.getMovimentoContabil()) {
            if (cc.getCodigoContabil().getEntidadeCtb() == entidade) {
                contas.add(cc);
            }
        }

        // guarda apenas o descritor
        DescritorContabil_ descritor = conta.getDescritor();
        conta = null;

        // edita a entidade e o titulo
        descritor.Entidade = entidade;
        if (descritor.getMesExercicio() <= 12) {
            descritor.TipoDocumento = "BALANCETE-ISOLADO-CONTA-CONTABIL";
        } else {
            descritor.TipoDocumento = "BALANCETE-ISOLADO-ENCERRAMENTO-" + descritor.getMesExercicio() + "-CONTA-CONTABIL";
        }

        // prepara novamente o xstream em forma writer
        x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        ExportarContasContabeis.prepararXStream(x, descritor.getMesExercicio(), descritor.AnoExercicio);

        // cria novo arquivo de conta contabil com apenas uma entidade
        conta = new BalanceteContabilGeral_(descritor.AnoExercicio, "A");
        conta.setDescritor(descritor);

        conta.setMovimentoContabil(contas);

        fis.close();

        // gerar o arquivo
        FileOutputStream fos = new FileOutputStream(origem.replace(".xml", "") + "_0" + entidade + "_isolado.xml");

        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + x.toXML(conta);
        xml = xml.replaceAll("\\x81", "");

        fos.write(xml.getBytes("ISO-8859-1"));

        fos.close();
    }
}
