/*
 * Builds a fixed-width text export into a Swing text area of commitments whose liquidations mature
 * between two dates. montaAnexo01 reads the organ name and runs one query over commitment,
 * liquidation, expense, supplier, budget slot and resource tables, sorted by application resource.
 * It writes a type 1 header line, a type 2 group line whenever the resource differs from the
 * previous row's, and a type 3 line for each row with a positive liquidated value. The inner
 * tabela class is a separate six-column holder.
 */
package txt.cronologico;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;

public class cronologico {
    /**
     * Start and end of the period, bounding the maturity filter and the liquidated and paid sums
     * in the query.
     */
    private String data1;
    private String data2;
    private Acesso acesso;
    /**
     * Written right after the record type digit on every type 2 line.
     */
    private int semestre;

    private List lista1 = new ArrayList();
    private List lista2 = new ArrayList();
    private List resum1 = new ArrayList();
    private List resum2 = new ArrayList();
    
    private DlgProgresso progress;
    
    public cronologico(Acesso acesso, String data1, String data2, int semestre) {
        this.data1 = data1;
        this.data2 = data2;
        this.semestre = semestre;
        this.acesso = acesso;
    }

    public void montaAnexo01(JTextArea txtArq) {
        txtArq.setText("");
        String nome_orgao = "";

        String sql = "select NOME from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        Vector qry = acesso.getMatrizPura(sql);

        nome_orgao = Util.extrairStr( ((Object[])qry.get(0))[0] );

        // Column positions read below: 0 commitment id, 1 sub-commitment number, 3 maturity, 4
        // expense code, 5 and 6 resource id and name, 7 modality, 9 process, 10 and 11 supplier
        // name and CPF/CNPJ, 12 commitment date, 13 liquidated sum in the period, 14 payment date.
        // Since liquidations are inner-joined, a commitment yields one row per matching
        // liquidation.
        sql = "select e.id_empenho, e.numero,\n" +
              "e.tipo_despesa, l.vencimento, d.id_despesa, r.id_recurso, r.nome as recurso,\n" +
              "e.id_modalidade, fh.id_aplicacao,\n" +
              "(select ee.id_processo from contabil_empenho ee where tipo_despesa = 'EMO' and ee.numero = 0 and ee.id_empenho = e.id_empenho and ee.id_orgao = e.id_orgao and ee.id_exercicio = e.id_exercicio) as id_processo,\n" +
              "f.nome as fornecedor, f.cpf_cnpj, e.data,\n" +
              "(select sum(l.valor) from contabil_liquidacao l where l.id_regempenho = e.id_regempenho and l.vencimento between " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd()) + ") as vl_liquida,\n" +
              "(select p.data from contabil_pagamento p where p.id_regempenho = e.id_regempenho and p.anulacao = 'N') as dt_pagto,\n" +
              "(select sum(p.valor) from contabil_pagamento p where p.id_regempenho = e.id_regempenho and p.data between " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd()) + ") as vl_pagto, substring(r.id_recurso from 1 for 2),\n" +
              "(select ee.valor from contabil_empenho ee where ee.tipo_despesa = 'EMO' and ee.numero = 0 and ee.id_empenho = e.id_empenho and ee.id_orgao = e.id_orgao and ee.id_exercicio = e.id_exercicio) as vl_empenhado, substring(fh.id_recurso from 1 for 1)\n" +
              "from contabil_empenho e\n" +
              "inner join contabil_liquidacao l on l.id_regempenho = e.id_regempenho\n" +
              "inner join contabil_despesa d on d.id_regdespesa = e.id_subelemento\n" +
              "inner join fornecedor f on f.id_fornecedor = e.id_fornecedor and f.id_orgao = e.id_orgao\n" +
              "inner join contabil_ficha_despesa fh on fh.id_ficha = e.id_ficha and fh.id_orgao = e.id_orgao and fh.id_exercicio = e.id_exercicio\n" +
              "inner join contabil_recurso r on r.id_recurso = fh.id_aplicacao\n" +
              "where l.anulacao = 'N' and e.tipo_despesa in ('EMO', 'SEO', 'EMR', 'SER')\n" +
              "and (e.id_modalidade in (3,4) \n" +
              "or ((select ee.valor from contabil_empenho ee where ee.tipo_despesa = 'EMO' and ee.numero = 0 and ee.id_empenho = e.id_empenho and ee.id_orgao = e.id_orgao and ee.id_exercicio = e.id_exercicio) > 80000))\n" +
              "and e.id_orgao = "+ Util.quotarStr(Global.Orgao.id) +" and e.id_exercicio = "+ Global.exercicio +"\n" +
              "and substring(d.id_despesa from 1 for 2) in ('33', '44', '45')\n" +
              "and substring(d.id_despesa from 5 for 2) <> '47'\n" +
              "and l.vencimento between " + Util.parseSqlDate(this.data1, Global.gAcesso.getSgbd()) + " and " + Util.parseSqlDate(this.data2, Global.gAcesso.getSgbd()) + "\n" +
              "order by fh.id_aplicacao, l.vencimento";
        System.out.println(sql);
        qry = acesso.getMatrizPura(sql);

        tabela tab = null;

        // recurso_atual holds the previous row's resource and starts empty, so the first row
        // counts as a resource change unless its resource is empty.
        String recurso_atual 	= "";
        String recurso_prox 	= "";

        String despesa_atual	= "";
        String despesa_prox     = "";

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Aguarde exportando dados...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(qry.size());

        txtArq.append("10032400000" + Util.Texto.alinharEsquerda(nome_orgao, 60) + "\n");

        Object vt[]      = null;
        Object vt_prox[] = null;
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);

            // The previous row's values are read before vt is replaced on the next line.
            if (i > 0) {
                recurso_atual = Util.extrairStr( vt[5] );
                despesa_atual = Util.extrairStr( vt[4] ).substring(0,1);
            }
            vt = (Object[])qry.get(i);

            String vinculo = "";
            recurso_prox = Util.extrairStr( vt[5] );
            despesa_prox = Util.extrairStr( vt[4] ).substring(0,1);

            // Resources starting 01110 or 01500 give an unlinked group line naming only the
            // expense code's first digit plus 000, e.g. 33903900 gives 3000. Other resources print
            // id and name. A resource shorter than five characters makes substring throw.
            if ( !recurso_atual.equals(recurso_prox) && (Util.extrairStr(vt[5]).substring(0, 5).equals("01110") || Util.extrairStr(vt[5]).substring(0, 5).equals("01500"))) {
                vinculo = "NÃO VINCULADO" + Util.Texto.alinharEsquerda(Util.extrairStr(vt[4]).substring(0, 1) + "000", 29);
                txtArq.append("2" + this.semestre + Global.exercicio + vinculo +"\n");
            } else if ( !recurso_atual.equals(recurso_prox) ) {
                vinculo = "VINCULADO    " + Util.Texto.alinharEsquerda( Util.extrairStr(vt[5]) + "-" + Util.extrairStr(vt[6]), 29);
                txtArq.append("2" + this.semestre + Global.exercicio + vinculo + "\n");
            }

            String licitacao = "LICITACAO";
            // The query admits modality 5 or 6 only through its over-80000 branch, since the other
            // branch accepts just 3 and 4.
            if (Util.extrairInteiro(vt[7]) == 5 || Util.extrairInteiro(vt[7]) == 6){
                licitacao = "DESPESA";
            }

            String unica = "       ";
            String sub_empenho = "         ";
            // Number 0 marks the whole commitment, so unica gets 1 and the sub-commitment stays
            // blank. Otherwise commitment 12 number 3 gives 0012/003 and unica stays blank.
            if (Util.extrairInteiro(vt[1]) == 0) {
                unica ="1      ";
            } else {
                sub_empenho = Util.formatar("0000", Util.extrairInteiro(vt[0])) + "/" + Util.formatar("000", Util.extrairInteiro(vt[1]));
            }

            // Three characters either way, NÃO without a payment date or blanks with one, so later
            // fields keep their positions.
            String houve_pagto = "   ";
            if (Util.extrairStr(vt[14]).equals("")) {
                houve_pagto = "NÃO";
            }

            String dt_pagto = " ";
            if (!Util.extrairStr(vt[14]).equals("")){
                dt_pagto = Util.parseSqlToBrDate(Util.extrairStr(vt[14]));
            }

            String dt_vento = " ";
            if (!Util.extrairStr(vt[3]).equals("")){
                dt_vento = Util.parseSqlToBrDate(Util.extrairStr(vt[3]));
            }

            String id_processo = "0";
            if (!Util.extrairStr(vt[9]).equals("")){
                id_processo = Util.extrairStr(vt[9]);
            }

            // A zero or missing liquidated sum skips the row, though a type 2 group line may
            // already have been written for it.
            if (Util.extrairDouble(vt[13]) > 0) {
                // Field widths after the 3: type 9, process 30, supplier 60, CPF/CNPJ 14, fixed
                // OUTROS block, id as ten digits, commitment date 10, value right-aligned in 14,
                // maturity 10, payment date 10, paid flag 3, sub-commitment 9, unica 7, 30 blanks,
                // NAO in 25.
                txtArq.append("3" + Util.Texto.alinharEsquerda(licitacao, 9) +
                                    Util.Texto.alinharEsquerda(id_processo, 30) +
                                    Util.Texto.alinharEsquerda(Util.extrairStr(vt[10]), 60) +
                                    Util.Texto.alinharEsquerda(Util.extrairStr(vt[11]), 14) +
                                    "OUTROS      " + Util.formatar("0000000000", Util.extrairInteiro(vt[0])) +
                                    Util.Texto.alinharEsquerda(Util.parseSqlToBrDate(Util.extrairStr(vt[12])), 10) +
                                    Util.Texto.alinharDireita(Util.formatarDecimal("##0.00", Util.extrairDouble(vt[13])), 14) +
                                    Util.Texto.alinharEsquerda(dt_vento, 10) +
                                    Util.Texto.alinharEsquerda(dt_pagto, 10) +
                                    houve_pagto +
                                    Util.Texto.alinharEsquerda(sub_empenho, 9) +
                                    unica +
                                    Util.Texto.alinharEsquerda(" ", 30) +
                                    Util.Texto.alinharEsquerda("NAO", 25) + "\n");
            }
        }
        progress.dispose();
    }
    
    /**
     * Mutable holder of two text and four numeric columns, exposed only through plain getters and
     * setters.
     */
    public class tabela {
        private String col1;
        private double col2;
        private double col3;
        private String col4;
        private double col5;
        private double col6;

        public String getCol1() {
            return col1;
        }

        public void setCol1(String col1) {
            this.col1 = col1;
        }

        public double getCol2() {
            return col2;
        }

        public void setCol2(double col2) {
            this.col2 = col2;
        }

        public double getCol3() {
            return col3;
        }

        public void setCol3(double col3) {
            this.col3 = col3;
        }

        public String getCol4() {
            return col4;
        }

        public void setCol4(String col4) {
            this.col4 = col4;
        }

        public double getCol5() {
            return col5;
        }

        public void setCol5(double col5) {
            this.col5 = col5;
        }

        public double getCol6() {
            return col6;
        }

        public void setCol6(double col6) {
            this.col6 = col6;
        }
    }
}
