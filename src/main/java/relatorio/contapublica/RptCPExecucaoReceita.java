package relatorio.contapublica;

import componente.Acesso;

import java.util.GregorianCalendar;

import javax.swing.JDialog;

import relatorio.balanco.RptAnexoX;

/** Contas públicas: execução da receita of the chosen órgãos in months bim1 to bim2 of the exercise, exported to a PDF (opcao 1) or HTML file. */
public class RptCPExecucaoReceita extends RptAnexoX {

    public RptCPExecucaoReceita(JDialog dlg, Acesso acesso, Object arquivo, int opcao, int bim1, int bim2, String bimestre, int exercicio, String condicao,
            String orgaos) {
        // Day 0 of the next month is the last day of bim2: bim1 3 and bim2 4 give 1 March to 30
        // April.
        super(acesso, false, "EXECUÇÃO DA RECEITA - " + bimestre, condicao, exercicio, new GregorianCalendar(exercicio, bim1 - 1, 1).getTime(),
                new GregorianCalendar(exercicio, bim2, 0).getTime());
        this.arquivo = arquivo;
        this.opcao = opcao;
        parametros.put("nome_orgao", orgaos);
    }
}
