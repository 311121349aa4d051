/*
 * Builds a payment receipt report from a fixed-width text file. getRelatorio reads the file line
 * by line and slices each payment line at fixed column positions. It looks up the payment order
 * and the paying account in the database and collects one Tabela bean per payment. exibirRelatorio
 * feeds that list to the compiled comprovante_obn Jasper report and either opens it in a viewer or
 * prints it. The progress dialog opened by the constructor is disposed at the end of
 * exibirRelatorio, so it lives only until that first call finishes.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.File;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptImprimirComprovanteObn
{

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Chooses between the on-screen viewer (true) and direct printing (false); it starts true and
     * no code in this class changes it.
     */
    private Boolean ver_tela = true;
    /**
     * Path of the fixed-width text file that getRelatorio reads.
     */
    private String caminhoArquivo;

    public RptImprimirComprovanteObn(Acesso acesso, Dialog parent, File arquivo, String caminhoArquivo)
    {
        this.acesso = acesso;
        this.caminhoArquivo = caminhoArquivo;
        // The dialog opens before any file or database work starts; update paints it at once so it
        // is visible during that work.
        progress = new DlgProgresso(parent, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio()
    {
        // A read or parse failure inside getRelatorio is reported there and returns the beans
        // built before it, so the report may be filled with a partial or empty list.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        // The report receives a fixed bank name as its only parameter; every other field comes
        // from the beans.
        parametros.put("banco", "Banco do Brasil S.A.");

        JasperPrint impressao = null;
        try
        {
            InputStream input = getClass().getResourceAsStream("/rpt/comprovante_obn.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            }
            else
            {
                // In print mode the progress dialog is hidden before printing; printReport with
                // false prints without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            Util.erro("Falha ao gerar comprovante.", e);
        }
        // Runs after both success and a caught failure, so the dialog closes either way.
        progress.dispose();

    }

    public List getRelatorio()
    {
        List lista = new ArrayList();
        try
        {
            ArrayList<String> linhas = new ArrayList<String>();
            // Util.lerTxt fills linhas with the file's lines; the loop below works by index so it
            // can treat the first and last lines specially.
            Util.lerTxt(caminhoArquivo, linhas);

            String data = "";
            String hora = "";

            for (int i = 0; i < linhas.size(); i++)
            {

                // Skips the last line, blank lines and lines whose first 35 characters are all
                // nines. substring(0, 35) runs only after the blank check, so a non-blank line
                // shorter than 35 characters throws; the outer catch reports it, and that ends the
                // whole loop.
                if (i == linhas.size() - 1 || linhas.get(i).trim().isEmpty() || linhas.get(i).substring(0, 35).equals("99999999999999999999999999999999999"))
                {
                    continue;
                }

                Tabela tb = new Tabela();

                // a primeira linha e o cabecalho; as demais sao os pagamentos
                if (i == 0)
                {
                    // For the header line (index 0) only the date at columns 35–43 is masked, and
                    // no bean is added for it.
                    data = Util.mascarar("##/##/####", linhas.get(i).substring(35, 43));
                }
                else
                {
                    // Payment lines are read by fixed column ranges with an exclusive end index:
                    // date at 39–47, bank, branch and account at 80–98, name at 98–143. Each line
                    // must reach 319 characters for the later slices to succeed.
                    data = Util.mascarar("##/##/####", linhas.get(i).substring(39, 47));
                    tb.setData(data);
                    tb.setNome(linhas.get(i).substring(98, 143).trim());
                    tb.setBanco(linhas.get(i).substring(80, 83));
                    tb.setAgencia(linhas.get(i).substring(83, 88));
                    tb.setConta(linhas.get(i).substring(88, 98));
                    // Columns 33–39 hold the numeric id matched against ID_OB_OBN; parseInt drops
                    // leading zeros, so "000123" becomes 123, and a non-numeric field throws and
                    // stops the loop.
                    String idObObn = linhas.get(i).substring(33, 39);

                    String sql = "select ID_ORDEM \n"
                            + "from CONTABIL_ORDEM_ITEM I \n"
                            + "where i.ID_OB_OBN = " + Integer.parseInt(idObObn);
                    ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
                    // Only the first matching order is used; when none exists the order stays
                    // empty and the user is warned, but the payment still appears in the report.
                    if (rs.next())
                    {
                        tb.setOp(rs.getInt("ID_ORDEM") + "");
                    }
                    else
                    {
                        tb.setOp("");
                        Util.mensagemAlerta("Ordem de pagamento não encontrada!\n(ID_OB_OBN = " + idObObn + ")");
                    }

                    //conta de origem
                    sql = "select b.COD_BANCO, c.AGENCIA, c.DIGITO_AGENCIA, C.NUMERO, c.DIGITO_CONTA \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner JOIN CONTABIL_BANCO b on b.ID_BANCO = c.ID_BANCO \n"
                            + "where c.id_conta = " + Integer.parseInt(linhas.get(i).substring(12, 17));
                    // Columns 12–17 hold the id of the paying account. Its bank code fills the
                    // origin fields, together with the branch and account numbers, each joined to
                    // its check digit with " - ".
                    rs = acesso.createEddyStatement().executeQuery(sql);
                    if (rs.next())
                    {
                        tb.setBancoOrigem(rs.getString("COD_BANCO"));
                        tb.setAgenciaOrigem(rs.getString("AGENCIA") + " - " + rs.getString("DIGITO_AGENCIA"));
                        tb.setContaOrigem(rs.getString("NUMERO") + " - " + rs.getString("DIGITO_CONTA"));
                    }
                    else
                    {
                        tb.setBancoOrigem("");
                        tb.setAgenciaOrigem("");
                        tb.setContaOrigem("");
                        Util.mensagemAlerta("Banco não encontrado!\n( " + linhas.get(i).substring(12, 17) + ")");
                    }

                    //tipo pessoa
                    if (linhas.get(i).substring(304, 305).equals("2"))
                    {
                        // Column 304 holding "2" selects the CPF mask; any other value is treated
                        // as a company and gets the CNPJ mask, both over the 14 characters at
                        // 305–319.
                        tb.setTipoPessoa("Física");
                        tb.setCpfCnpj(Util.mascarar("###.###.###-##", linhas.get(i).substring(305, 319)));
                    }
                    else
                    {
                        tb.setTipoPessoa("Jurídica");
                        tb.setCpfCnpj(Util.mascarar("##.###.###/####-##", linhas.get(i).substring(305, 319)));
                    }
                    // The integer digits at 63–78 and the two cents digits at 78–80 are joined
                    // with a comma for Util.parseBrStrToDouble; e.g. "000000000012345" and "67"
                    // give "000000000012345,67".
                    tb.setValor(Util.parseBrStrToDouble(linhas.get(i).substring(63, 78) + "," + linhas.get(i).substring(78, 80)));

                    lista.add(tb);
                }
            }

        }
        catch (Exception ee)
        {
            // Any exception (file reading, a short line, number parsing or SQL) ends processing
            // here, and the returned list holds only the beans added before it.
            Util.erro("Falha ao gerar comprovante.", ee);
        }

        return lista;
    }

    /**
     * Bean with one property per report field; Jasper reads it through the getters, so a getter's
     * property name must match the field name in the report.
     */
    public class Tabela
    {

        private String data;
        private String nome;
        private String banco;
        private String agencia;
        private String conta;
        private String tipoPessoa;
        private String cpfCnpj;
        private double valor;
        /**
         * The three origin fields come from the database lookup of the paying account, while
         * banco, agencia and conta are copied unformatted from columns 80–98 of the line.
         */
        private String bancoOrigem;
        private String agenciaOrigem;
        private String contaOrigem;
        /**
         * Payment order id as text, or empty when no order matched.
         */
        private String op;

        public String getAgenciaOrigem()
        {
            return agenciaOrigem;
        }

        public void setAgenciaOrigem(String agenciaOrigem)
        {
            this.agenciaOrigem = agenciaOrigem;
        }

        public String getBancoOrigem()
        {
            return bancoOrigem;
        }

        public void setBancoOrigem(String bancoOrigem)
        {
            this.bancoOrigem = bancoOrigem;
        }

        public String getContaOrigem()
        {
            return contaOrigem;
        }

        public void setContaOrigem(String contaOrigem)
        {
            this.contaOrigem = contaOrigem;
        }

        public String getOp()
        {
            return op;
        }

        public void setOp(String op)
        {
            this.op = op;
        }

        public String getAgencia()
        {
            return agencia;
        }

        public void setAgencia(String agencia)
        {
            this.agencia = agencia;
        }

        public String getBanco()
        {
            return banco;
        }

        public void setBanco(String banco)
        {
            this.banco = banco;
        }

        public String getConta()
        {
            return conta;
        }

        public void setConta(String conta)
        {
            this.conta = conta;
        }

        public String getCpfCnpj()
        {
            return cpfCnpj;
        }

        public void setCpfCnpj(String cpfCnpj)
        {
            this.cpfCnpj = cpfCnpj;
        }

        public String getData()
        {
            return data;
        }

        public void setData(String data)
        {
            this.data = data;
        }

        public String getNome()
        {
            return nome;
        }

        public void setNome(String nome)
        {
            this.nome = nome;
        }

        public String getTipoPessoa()
        {
            return tipoPessoa;
        }

        public void setTipoPessoa(String tipoPessoa)
        {
            this.tipoPessoa = tipoPessoa;
        }

        public double getValor()
        {
            return valor;
        }

        public void setValor(double valor)
        {
            this.valor = valor;
        }
    }
}
