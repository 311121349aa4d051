/*
 * Exports the advances (contabil_adiantamento) of one exercise as comma-separated text into a
 * Swing text area. The constructor only stores the header values. montaAdiantamento then runs four
 * queries in order: organ name, total value, count of positive rows, and detail rows. It writes
 * one header line and one line per detail row whose value is above zero, moving a progress dialog
 * forward per row.
 */
package txt.cronologico;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.util.Vector;

import javax.swing.JTextArea;

public class adiantamento {
    private String data;
    private String responsavel;
    private String contador;
    private Acesso acesso;
    /**
     * Parsed from the constructor's text argument and used as the filter in all three advance
     * queries.
     */
    private int exercicio;
    private DlgProgresso progress;
    
    /**
     * A non-numeric exercise throws NumberFormatException here, before acesso is assigned.
     */
    public adiantamento(Acesso acesso, String data, String responsavel, String contador, String exercicio) {
        this.data = data;
        this.responsavel = responsavel;
        this.contador = contador;
        this.exercicio = Integer.parseInt(exercicio);
        this.acesso = acesso;
    }
    
    public void montaAdiantamento(JTextArea txtArq) {
        // Clearing first makes each call replace earlier output instead of appending to it.
        txtArq.setText("");
        String nome_orgao = "";

        String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector qry = acesso.getMatrizPura(sql);

        // Takes the first column of the first row, so an organ id with no matching row leaves the
        // vector empty and get(0) throws.
        nome_orgao = Util.extrairStr( ((Object[])qry.get(0))[0] );

        sql = "select sum(a.valor)\n" +
              "from contabil_adiantamento a\n" +
              "left join contabil_empenho e on e.id_regempenho = a.id_regempenho\n" +
              "left join contabil_despesa d on d.id_regdespesa = e.id_subelemento\n" +
              "left join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n" +
              "where a.id_exercicio = " + this.exercicio;
        qry = acesso.getMatrizPura(sql);
        // This total sums every advance of the exercise, zero or negative values included, while
        // the count below and the detail lines cover only values above zero.
        double valor_total = Util.extrairDouble( ((Object[])qry.get(0))[0] );

        sql = "select count(a.valor)\n" +
              "from contabil_adiantamento a\n" +
              "left join contabil_empenho e on e.id_regempenho = a.id_regempenho\n" +
              "left join contabil_despesa d on d.id_regdespesa = e.id_subelemento\n" +
              "left join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n" +
              "where a.valor > 0 and a.id_exercicio = " + this.exercicio;
        qry = acesso.getMatrizPura(sql);
        int linha = Util.extrairInteiro( ((Object[])qry.get(0))[0] );
        
        sql = "select a.id_adiantamento, a.valor, e.id_empenho, d.id_despesa, f.cpf_cnpj, f.nome,\n" +
              "a.valor, a.data, a.dt_vencimento\n" +
              "from contabil_adiantamento a\n" +
              "left join contabil_empenho e on e.id_regempenho = a.id_regempenho\n" +
              "left join contabil_despesa d on d.id_regdespesa = e.id_subelemento\n" +
              "left join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n" +
              "where a.id_exercicio = " + this.exercicio + "\n" +
              "order by a.id_adiantamento";
        System.out.println(sql);
        qry = acesso.getMatrizPura(sql);


        progress = new DlgProgresso(null);
        progress.getLabel().setText("Aguarde exportando dados...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(qry.size());

        Object vt[] = null;
        // Header fields in order: organ, exercise, responsible, accountant, positive row count,
        // total, date, then the fixed tag SisAdi.
        txtArq.append(nome_orgao + "," + this.exercicio + "," + this.responsavel + "," + this.contador + "," + linha + "," + valor_total + "," + this.data + ",SisAdi\n");
        for (int i = 0; i < qry.size(); i++) {
            vt = (Object[])qry.get(i);
            progress.setProgress(i);
            if (Util.extrairDouble(vt[1]) > 0) {
                // The advance id is padded to four digits and joined with Global.exercicio, not
                // the exercise passed to the constructor; id 7 gives 0007/ followed by that value.
                String id_processo 	= Util.formatar("0000", Util.extrairInteiro(vt[0])) + "/" + Global.exercicio; 
                String id_empenho 	= Util.extrairStr(vt[2]);
                // Only the first six characters of the expense code are kept, so a shorter code
                // throws StringIndexOutOfBoundsException.
                String id_despesa 	= Util.extrairStr(vt[3]).substring(0, 6);
                String cpf_cnpj 	= Util.desmascarar("./-", Util.extrairStr(vt[4]));
                String razao_social	= Util.extrairStr(vt[5]);
                String valor 		= Util.extrairStr(vt[6]);
                // Dates become two-digit day/month with no year, e.g. 5 March gives 05/03.
                String data_pro 	= Util.formatar("00", Util.getDia(Util.extrairDate(vt[7], this.acesso.getSgbd())))  + "/" + Util.formatar("00", Util.getMes(Util.extrairDate(vt[7], this.acesso.getSgbd())));
                String vencto 		= Util.formatar("00", Util.getDia(Util.extrairDate(vt[8], this.acesso.getSgbd())))  + "/" + Util.formatar("00", Util.getMes(Util.extrairDate(vt[8], this.acesso.getSgbd())));
                txtArq.append(id_processo + "," + id_empenho + "," + id_despesa + "," + cpf_cnpj + "," + razao_social + "," + valor  + "," + data_pro + "," + vencto + "\n");
            }
        }

        // Reached only when the loop ends normally.
        progress.dispose();
    }
}
