/*
 * Builds a JasperReports report of restos a pagar for the current exercise, with one row per organ
 * and five-digit resource prefix found in the expense records of the selected organs.
 * exibirRelatorio first calls getRelatorio, which fills one Tabela bean per organ/resource pair
 * from many SQL sums: earlier inscriptions, cancellations, payments and liquidations. It then adds
 * header, signature and optional publication parameters, fills the compiled template, and either
 * shows it or prints it. Inscricao and InscricaoExercicio return their results only through the
 * shared fields total_processado and total_nao_processado, so the caller must read those fields
 * right after each call. One progress dialog, opened by the constructor, is reused by every loop
 * and closed at the end of exibirRelatorio.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the period and output settings given to the constructor and the optional publication
 * settings from the setters, then runs every query at once when exibirRelatorio is called.
 */
public class RptREO_AnexoVI_1 {

    /**
     * Database access used by every query in this class.
     */
    private Acesso acesso;
    /**
     * Progress dialog created and shown by the constructor; the outer loop and both inscription
     * loops each reset its range, so the bar always reflects the loop that is currently running.
     */
    private DlgProgresso progress;
    /**
     * True opens the on-screen viewer; false hides the progress dialog and sends the report
     * straight to the printer.
     */
    private Boolean ver_tela = true;
    private int bim1;
    /**
     * Last month of the period, from 1 to 12; each month cutoff in the SQL uses it, and the value
     * 12 also adds the current-year inscription columns.
     */
    private int bim2;
    /**
     * Must equal one of the six literal labels tested in exibirRelatorio, including the "º" sign,
     * or the report title stays empty.
     */
    private String bimestre;
    /**
     * Raw SQL text placed inside IN (...) of the organ filter, so it must already be a valid value
     * list for ID_ORGAO.
     */
    private String where;    
    /**
     * Set through setPublica; when true, exibirRelatorio adds the vlPublicacao parameter.
     */
    private boolean publica;
    private String vlPublicacao;
    /**
     * Output slot of Inscricao and InscricaoExercicio; each call resets it to zero and accumulates
     * the non-processed balance of the commitments it walks.
     */
    private double total_nao_processado = 0;
    /**
     * Output slot paired with total_nao_processado, holding the liquidated-but-unpaid part of the
     * same commitments.
     */
    private double total_processado = 0;

    /**
     * Stores the period and filter settings and shows the progress dialog immediately; update
     * paints the dialog at once, so its label is visible before the long queries start.
     */
    public RptREO_AnexoVI_1(Acesso acesso, Boolean visualizar, int bim, int bim1, int bim2, String bimestre, String condicao) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.bim1 = bim1;
        this.bim2 = bim2;
        this.bimestre = bimestre;
        this.where = condicao;
        this.progress = new DlgProgresso(null);        
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        this.progress.update(progress.getGraphics());
    }

    /**
     * Runs the whole report: builds the rows, reads the organ header and signatures, picks the
     * title from bimestre, fills the template, then views or prints it, and always disposes the
     * progress dialog at the end.
     */
    public synchronized void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null, estado = null, setor = null;
        String orgao = null;
        String nome_bim="";

        // Row building runs first, so all per-row queries finish while the progress dialog is
        // still on screen.
        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // Organ name, crest bytes, city and state of the logged-in organ, used in the report
        // header.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // If the organ row is missing or a read fails, the catch below only logs the error,
            // and orgao, cidade, estado and the crest stay null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // The image is set only when crest bytes exist, and logo is put in the map under the same
        // test, so the template receives no logo entry without a crest.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text made of the user name, a dash, and today's date in Brazilian format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        if (brasao_bytes != null) {
            parametros.put("logo", brasao.getImage());
        }
        parametros.put("orgao", orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio",String.valueOf(Global.exercicio));
        if (brasao_bytes != null) {
            parametros.put("img", gif_data);
        }
        // Maps the period label to the title line; for example "3º BIMESTRE" in exercise 2020
        // gives "PERÍODO: JANEIRO A JUNHO 2020/BIMESTRE MAIO-JUNHO". Any other label leaves
        // nome_bim empty.
        if(bimestre.equals("1º BIMESTRE")) {
          nome_bim="PERÍODO: JANEIRO A FEVEREIRO "+Global.exercicio+"/BIMESTRE JANEIRO-FEVEREIRO";
        }
        else if(bimestre.equals("2º BIMESTRE")) {
          nome_bim="PERÍODO: JANEIRO A ABRIL "+Global.exercicio+"/BIMESTRE MARÇO-ABRIL";
        }
        else if(bimestre.equals("3º BIMESTRE")) {
          nome_bim="PERÍODO: JANEIRO A JUNHO "+Global.exercicio+"/BIMESTRE MAIO-JUNHO";
        }
        else if(bimestre.equals("4º BIMESTRE")) {
          nome_bim="PERÍODO: JANEIRO A AGOSTO "+Global.exercicio+"/BIMESTRE JULHO-AGOSTO";
        }
        else if(bimestre.equals("5º BIMESTRE")) {
          nome_bim="PERÍODO: JANEIRO A OUTUBRO "+Global.exercicio+"/BIMESTRE SETEMBRO-OUTUBRO";
        }
        else if(bimestre.equals("6º BIMESTRE")) {
          nome_bim="PERÍODO: JANEIRO A DEZEMBRO "+Global.exercicio+"/BIMESTRE NOVEMBRO-DEZEMBRO";
        }
        parametros.put("titulo",nome_bim);
        // Signature names and roles for the current exercise and organ; only the first row
        // returned is read.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE " +
              "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = "+Global.exercicio+" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");

        // The map keys are the template's parameter names, so renaming a key breaks that field in
        // the layout.
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);

        JasperPrint impressao = null;

        try {
            InputStream input;
            // Only the publication case adds the cost line. For example, vlPublicacao "150,00"
            // gives "Publicação <organ name>. Custo: R$ 150,00 " followed by the text from
            // getDescricaoCusto, which runs one more query.
            if (publica) {
                parametros.put("vlPublicacao", "Publicação " +Global.Orgao.nome+". Custo: R$ "+vlPublicacao+" "+ getDescricaoCusto());
                input = this.getClass().getResourceAsStream("/rpt/anexoVI_publica2.jasper"); 
            }
            else{
                input = this.getClass().getResourceAsStream("/rpt/anexoVI_publica2.jasper");
            }
            // Fills the template with the parameters and with the Tabela beans from getRelatorio.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden first so it does not cover printing; printReport
                // with false prints without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Runs after success or failure, so the dialog is released on every path that reaches this
        // line.
        progress.dispose();
    }

    /**
     * Reads the PUBLICA_REO text for the current exercise and organ, appended after the cost in
     * the publication line; the SQL is echoed to the console.
     */
    public String getDescricaoCusto() {
        String descricao;
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        descricao = qry.getString("DESCRICAO");
        return descricao;
    }

    /**
     * Returns one Tabela per organ and resource prefix that has any non-zero amount. For each pair
     * it runs the inscription loops and about ten aggregate queries.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        // The row count of this count query sets the first progress range; the inscription loops
        // reset the range again for every row.
        String cmd = "SELECT COUNT(*) FROM CONTABIL_ORGAO O ";
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        qry.next();
        progress.setMaxProgress(qry.getRowCount());
        // ID_RECURSO keeps the first five characters of ID_APLICACAO and pads them with '0000';
        // for example "011100123" becomes "011100000". Rows are ordered by organ type, organ id
        // and resource, and DISTINCT collapses the many expense records of a pair into one row.
        cmd = "SELECT DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n"
                + "FROM CONTABIL_FICHA_DESPESA FH\n"
                + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                + "where o.ID_ORGAO IN (" + where + ") ORDER BY 2, 1, 4";
        qry = acesso.newQuery(cmd);
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            RptREO_AnexoVI_1.Tabela tab = new Tabela();
            tab.setEntidade(getTipo(qry.getString("TIPO_ORGAO")));
            tab.setOrgao(qry.getString("NOME"));
            // Label is the five-character prefix plus its decoded name; for example prefix "01110"
            // becomes "01110 TESOURO GERAL".
            tab.setRecurso(qry.getString("ID_RECURSO").substring(0,5) + " " + getNomeRecurso(qry.getString("ID_RECURSO")));            

            // Cutoff for earlier inscriptions; in exercise 2020 it is 2019, so Inscricao walks EMR
            // commitments of 2019 and earlier.
            int ano_anterior = Global.exercicio - 1;
            // Inscricao reports only through the shared total fields, so they are copied into the
            // bean on the next two lines, before InscricaoExercicio can overwrite them.
            Inscricao(qry.getString("ID_ORGAO"), ano_anterior, qry.getString("ID_RECURSO"));
            tab.setVlanterior1(total_processado);
            tab.setVlanterior2(total_nao_processado);
            // The liquidated column combines three queries: the balance left at the end of the
            // previous year, plus the net liquidated in this year up to bim2, minus the
            // cancellations from getCancelado203. For example, 300 + 120 - 20 gives 400.
            double valor_liquidado = getLiquidado(qry.getString("ID_ORGAO"), "'212160203', '212160201'", qry.getString("ID_RECURSO"));
            double valor_liquidado_inicial = getLiquidadoInicial(qry.getString("ID_ORGAO"), "'212160203', '212160201'", qry.getString("ID_RECURSO"));
            double valor_cancelado_203 = getCancelado203(qry.getString("ID_ORGAO"), qry.getString("ID_RECURSO"));
            tab.setVlliquidado(valor_liquidado_inicial + valor_liquidado - valor_cancelado_203);
            // true selects the processed cancellation accounts and false the non-processed ones.
            tab.setVlcancelado1(getCancelado(qry.getString("ID_ORGAO"), qry.getString("ID_RECURSO"), true));
            tab.setVlcancelado2(getCancelado(qry.getString("ID_ORGAO"), qry.getString("ID_RECURSO"), false));
            // The two payment columns split payments by whether the commitment had a liquidation
            // before the current year: processed when it did, non-processed when it did not.
            tab.setVlpagamento1(getPagamentoProcessado(qry.getString("ID_ORGAO"), "212160201", qry.getString("ID_RECURSO")));
            tab.setVlpagamento2(getPagamento(qry.getString("ID_ORGAO"), "212160203", qry.getString("ID_RECURSO")));

            // Sum of every column except vlprocessado1 and vlprocessado2, used only to decide
            // whether the row is kept.
            double total = tab.getVlanterior1() + tab.getVlanterior2() + tab.getVlcancelado1() + tab.getVlcancelado2() + tab.getVlpagamento1() + tab.getVlpagamento2() + tab.getVlliquidado();

            // No último bimestre também entram os restos inscritos no próprio exercício
            if (bim2 == 12) {
                InscricaoExercicio(qry.getString("ID_ORGAO"), Global.exercicio, qry.getString("ID_RECURSO"));
                tab.setVlprocessado1(total_processado);
                tab.setVlprocessado2(total_nao_processado);
            }

            // tot holds whatever the last inscription call left in the shared fields: current-year
            // totals when bim2 is 12, otherwise the previous-year totals again. The row is dropped
            // only when total + tot is exactly zero, for example when every query returned zero.
            double tot = total_processado + total_nao_processado;
            if (total + tot != 0) {
                lista.add(tab);
            }
            // Console trace of the resource prefix and tot in Brazilian number format for each
            // row.
            System.out.println(qry.getString("ID_RECURSO").substring(0,5) + "," + Util.parseSqlToBrFloat(tot));
            i++;
        }
        return lista;
    }

    // Acumula em total_processado / total_nao_processado os restos a pagar inscritos até o ano informado
    private void Inscricao(String id_orgao, int ano, String id_recurso) {
        // Resetting here gives each organ/resource pair its own sums instead of adding them to the
        // pair before.
        total_nao_processado = 0;
        total_processado = 0;
        // EMR commitments of the organ up to exercise ano with the same five-digit resource
        // prefix. Of the fourteen columns, only the commitment number (index 1), the value (index
        // 8) and the exercise (index 9) are read below.
        String sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME, D.ID_DESPESA, R.ID_RECURSO, R.NOME, FH.ID_UNIDADE, E.VALOR, E.ID_EXERCICIO, FU.ID_FUNCAO, FU.NOME, SF.ID_FUNCAO, SF.NOME\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND E.ID_EXERCICIO <= " + ano + "\n"
                + "and substring(FH.ID_APLICACAO from 1 for 5) = " + Util.quotarStr(id_recurso.substring(0,5)) + "\n"
                + "ORDER BY E.ID_EXERCICIO";
        Vector qry = acesso.getVector(sql);
        // Reuses the shared progress dialog, so the bar now runs over this commitment list.
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            // Each commitment is looked up by its own number and exercise, with ano as the cutoff
            // year for cancellations, liquidations and payments.
            double vl_cancelado = getCancela(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]), ano, id_orgao);
            double vl_processado = getProcessado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]), ano, id_orgao);
            double vl_pagamento = getPagto(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]), ano, id_orgao);
            // For example, value 1000, cancelled 100, liquidated 600 and paid 400 give a balance
            // of 1000 - 500 = 500. The processed part becomes 600 - 400 = 200, and the
            // non-processed part becomes 500 - 200 = 300, so the two parts add up to the balance.
            double vl_resto = Util.extrairDouble(itm[8]) - (vl_cancelado + vl_pagamento);
            double vl_naoprocessado = 0;
            vl_processado -= vl_pagamento;
            if (vl_resto != 0) {
                vl_naoprocessado = vl_resto - vl_processado;
            }
            // Adding 0.005 before truncarValor to two places means the test is made on the
            // two-decimal value rather than the raw double. Commitments whose balance comes out as
            // zero add nothing to either total.
            if (Util.truncarValor(vl_resto + 0.005, 2) != 0) {
                total_nao_processado += vl_naoprocessado;
                total_processado += vl_processado;
            }
        }
    }

    /**
     * Returns ID_PLANO from the last row of the grouped result, where each row pairs an account
     * with its latest liquidation date for the commitment up to ano_corrente. Returns an empty
     * string when there is no liquidation.
     */
    private String getUltimaLiquidacao(int id_empenho, int ano, int ano_corrente, String id_orgao) {
        String inner_sql;
        if (Global.exercicio < 2013) {
            inner_sql = "\nINNER JOIN CONTABIL_PLANO_CONTA p ON p.ID_REGPLANO = L.ID_APLICACAO ";
        } else {
            inner_sql = "\nINNER JOIN CONTABIL_PLANO_CONTA p ON p.ID_REGPLANO = L.ID_APLICACAO ";
        }
        String sql = "SELECT max(l.DATA), p.ID_PLANO \n"
                + "FROM CONTABIL_LIQUIDACAO L " + inner_sql + "\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano_corrente
                + " GROUP BY p.ID_PLANO";
        Vector v = acesso.getVector(sql);
        String conta = "";
        if (v.size() > 0) {
            conta = Util.extrairStr(((Object[]) v.get(v.size() - 1))[1]);
        }
        return conta;
    }

    /**
     * Sums the liquidations of one commitment, identified by number and exercise ano, of types
     * EMR, SER or SRA, whose liquidation year is at most ano_corrente. Only the first column of
     * the first row is read.
     */
    private double getProcessado(int id_empenho, int ano, int ano_corrente, String id_orgao) {
        String sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano_corrente;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * The WHERE clause starts with Global.condVariacao, so the rows counted depend on that global
     * condition. V.ANO ties a variation to the commitment's exercise, and V.ID_EXERCICIO is
     * limited to the cutoff. The sum is negated, so stored variations of -50 and -30 return 80.
     */
    private double getCancela(int id_empenho, int ano, int ano_corrente, String id_orgao) {
        String whereSql = Global.condVariacao;
        String sql = "SELECT SUM(V.VALOR) * -1 from CONTABIL_VARIACAO v\n"
                + "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE " + whereSql + "\n" 
                + "and v.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND V.ID_EXERCICIO <= " + ano_corrente + " AND V.ANO = " + ano;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Sums the payments of one commitment, identified by number and exercise ano, whose payment
     * exercise is at most ano_corrente.
     */
    private double getPagto(int id_empenho, int ano, int ano_corrente, String id_orgao) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO <= " + ano_corrente + "\n"
                + "AND E.ID_EMPENHO = " + id_empenho
                + " AND E.ID_EXERCICIO = " + ano;
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Returns the cancellations made in the current exercise up to month bim2 for the organ and
     * resource prefix. processed picks the processed or non-processed account set, and the sum is
     * negated.
     */
    public double getCancelado(String id_orgao, String id_recurso, boolean processado) {
        String condicao = "\nand extract(month from v.DATA) <= " + bim2;
        String sql;
        Vector qry;

        // The account filter depends on the exercise. Before 2013 only the ficha ids are used.
        // From 2013 to 2016 one account is added, and from 2017 on two accounts are added. For
        // example, exercise 2015 uses '632910100' or fichas 8 and 53.
        if (processado) {
            String where_sql;
            if (Global.exercicio < 2013) {
                where_sql = "V.ID_FICHA IN (8, 53)";
            } else {
                String conta = "";
                if (Global.exercicio >= 2017) {
                    conta = "'632990000','632910000'";
                } else {
                    conta = "'632910100'";                    
                }
                where_sql = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (8, 53))";
            }
            // All joins are inner, so variations without a matching extra ficha, commitment,
            // expense ficha, event or account are left out. Only extra fichas with ID_TITULO 1 and
            // EMR commitments count.
            sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V \n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA Fe ON Fe.ID_EXTRA = V.ID_EXTRA AND Fe.TIPO_FICHA = V.TIPO_FICHA AND Fe.ID_ORGAO = V.ID_ORGAO AND Fe.ID_EXERCICIO = V.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO AND e.ID_ORGAO = v.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                    + "WHERE " + where_sql + " AND Fe.ID_TITULO = 1 AND E.TIPO_DESPESA IN ('EMR')\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"                    
                    + "AND V.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND substring(fh.ID_APLICACAO from 1 for 5) = " + Util.quotarStr(id_recurso.substring(0,5))
                    + condicao;
            // An aggregate query returns one row, and its first column holds the negated sum.
            qry = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry.get(0);
            return  Util.extrairDouble(lin[0]);            
        } else {
            String where_sql;
            // Same exercise rule as the processed branch, with its own fichas 50 and 54 and its
            // own account codes.
            if (Global.exercicio < 2013) {
                where_sql = "V.ID_FICHA IN (50, 54)";
            } else {
                String conta = "";
                if (Global.exercicio >= 2017) {
                    conta = "'631910000', '631990000'";
                } else {
                    conta = "'631990000'";                    
                }
                where_sql = "(p.ID_PLANO IN (" + conta + ") or V.ID_FICHA IN (50, 54))";
            }
            // Same query as the processed branch except for the account and ficha filter in
            // where_sql.
            sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V \n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA Fe ON Fe.ID_EXTRA = V.ID_EXTRA AND Fe.TIPO_FICHA = V.TIPO_FICHA AND Fe.ID_ORGAO = V.ID_ORGAO AND Fe.ID_EXERCICIO = V.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO AND e.ID_ORGAO = v.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "inner join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                    + "WHERE " + where_sql + " AND Fe.ID_TITULO = 1 AND E.TIPO_DESPESA IN ('EMR')\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"                    
                    + "AND V.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND substring(fh.ID_APLICACAO from 1 for 5) = " + Util.quotarStr(id_recurso.substring(0,5))
                    + condicao;
            qry = acesso.getMatrizPura(sql);
            Object[] lin = (Object[]) qry.get(0);
            return (Util.extrairDouble(lin[0]));
        }
    }

    /**
     * Sums the current-year variations up to month bim2 on account '212160203' plus the account
     * codes chosen by exercise, for EMR commitments of the organ and resource prefix. The sum
     * keeps its stored sign, and getRelatorio subtracts it from the liquidated column.
     */
    public double getCancelado203(String id_orgao, String id_recurso) {
        String conta = "";
        if (Global.exercicio >= 2017) {
            conta = "'631910000', '631990000'";
        } else {
            conta = "'631990000'";
        }

        String condicao = "\nand extract(month from v.DATA) <= " + bim2;

        String sql = "SELECT SUM(V.VALOR) FROM CONTABIL_VARIACAO V \n"
                + "INNER JOIN CONTABIL_EVENTO EV ON EV.ID_FICHA = V.ID_FICHA AND EV.ID_EXERCICIO = V.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = EV.ID_REGPLANO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO AND e.ID_ORGAO = v.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "WHERE P.ID_PLANO in ('212160203', " + conta + ") and E.TIPO_DESPESA IN ('EMR')\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND V.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND substring(fh.ID_APLICACAO from 1 for 5) = " + Util.quotarStr(id_recurso.substring(0,5))
                + condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return (Util.extrairDouble(lin[0]));
    }

    /**
     * Sums the payments made in the current exercise up to month bim2 on earlier-exercise EMR or
     * SER commitments of the organ and resource prefix. A payment counts only when the subquery
     * finds at least one liquidation of the same commitment dated before the current year.
     */
    public double getPagamentoProcessado(String id_orgao, String conta, String id_aplicacao) {
        String condicao = "";
        condicao += "\nand extract(month from p.DATA) <= " + bim2 + "\n"
                + "and substring(fh.ID_APLICACAO from 1 for 5) = " + id_aplicacao.substring(0,5);

        String sql = "select sum(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                + "WHERE p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.TIPO_DESPESA IN ('EMR', 'SER') and p.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND e.ID_EXERCICIO < " + Global.exercicio + "\n"
                + "AND (SELECT count(EE.ID_EMPENHO)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n"
                + "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "AND EE.NUMERO = E.NUMERO\n"
                + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR', 'SER')\n"
                + "AND EE.ID_EXERCICIO < " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + Global.exercicio + ") > 0 " + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Zero is returned only when the query yields no row; otherwise the first column of the
        // aggregate row is read.
        if (!qry.next()) {
            return 0;
        } else {

            return qry.getDouble(1);
        }
    }

    /**
     * Same query as getPagamentoProcessado except that the subquery must count zero earlier
     * liquidations. Each matching payment therefore lands in exactly one of the two methods.
     */
    public double getPagamento(String id_orgao, String conta, String id_aplicacao) {
        String condicao = "";
        condicao += "\nand extract(month from p.DATA) <= " + bim2 + "\n"
                + "and substring(fh.ID_APLICACAO from 1 for 5) = " + id_aplicacao.substring(0,5);

        String sql = "select sum(P.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n"
                + "WHERE p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.TIPO_DESPESA IN ('EMR', 'SER') and p.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND e.ID_EXERCICIO < " + Global.exercicio + "\n"
                + "AND (SELECT count(EE.ID_EMPENHO)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n"
                + "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "AND EE.NUMERO = E.NUMERO\n"
                + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR', 'SER')\n"
                + "AND EE.ID_EXERCICIO < " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + Global.exercicio + ") = 0 " + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Balance left at the end of the previous year: per commitment record, the liquidations dated
     * up to the previous year minus the payments of exercises up to that year. Only
     * earlier-exercise commitments of the organ and resource prefix with no EMR liquidation before
     * the current year are counted. For example, 500 liquidated and 200 paid give 300.
     */
    private double getLiquidadoInicial(String id_orgao, String conta, String id_aplicacao) {

        String condicao = "";
        condicao += "\nand substring(fh.ID_APLICACAO from 1 for 5) = " + Util.quotarStr(id_aplicacao.substring(0,5));
        int ano_anterior = Global.exercicio - 1;
        // The month tests against 12 in this SQL hold for every date, so only the year limits
        // restrict the rows.
        String sql = "SELECT sum(a.VALOR)- sum((select coalesce(sum(pg.VALOR),0) \n"
                + "from CONTABIL_PAGAMENTO pg \n"
                + "where pg.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "AND EXTRACT(MONTH FROM pg.DATA) <= 12\n"
                + "AND pg.ID_EXERCICIO <= " + ano_anterior + "))\n"
                + "FROM (SELECT L2.ID_REGEMPENHO, SUM(L2.VALOR) AS VALOR, MAX(L2.DATA) AS DATA FROM CONTABIL_LIQUIDACAO L2\n"
                + "WHERE EXTRACT(YEAR FROM L2.DATA) <= " + ano_anterior + " GROUP BY L2.ID_REGEMPENHO) A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE EXTRACT(YEAR FROM A.DATA) <= " + ano_anterior + "\n"
                + "AND (SELECT count(EE.ID_EMPENHO)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n"
                + "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n"
                + "AND EE.ID_EXERCICIO < " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + Global.exercicio + ") = 0 \n"
                + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') \n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND EXTRACT(MONTH FROM A.DATA) <=  12 " + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) {
            return 0;
        } else {
            return qry.getDouble(1);
        }
    }

    /**
     * Current-year liquidations up to month bim2 minus current-year payments up to bim2, for the
     * same earlier-exercise commitments with no earlier EMR liquidation as getLiquidadoInicial.
     * For example, 1000 liquidated and 600 paid give 400.
     */
    private double getLiquidado(String id_orgao, String conta, String id_aplicacao) {

        String condicao = "";
        condicao += "\nand substring(fh.ID_APLICACAO from 1 for 5) = " + Util.quotarStr(id_aplicacao.substring(0,5));

        String sql = "SELECT sum(a.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE EXTRACT(YEAR FROM A.DATA) = " + Global.exercicio + "\n"
                + "AND (SELECT count(EE.ID_EMPENHO)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n"
                + "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n"
                + "AND EE.ID_EXERCICIO < " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + Global.exercicio + ") = 0 \n"
                + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') \n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND EXTRACT(MONTH FROM A.DATA) <= " + bim2 + condicao;
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double valor_liquidado = qry.getDouble(1);

        // Same commitment filters as the liquidation query above, applied to payments so both sums
        // cover the same commitments.
        sql = "SELECT sum(a.VALOR)\n"
                + "FROM CONTABIL_PAGAMENTO A\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE EXTRACT(YEAR FROM A.DATA) = " + Global.exercicio + "\n"
                + "AND E.ID_EXERCICIO < " + Global.exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') \n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND (SELECT count(EE.ID_EMPENHO)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n"
                + "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n"
                + "AND EE.ID_EXERCICIO < " + Global.exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + Global.exercicio + ") = 0 \n"
                + "AND EXTRACT(MONTH FROM A.DATA) <= " + bim2 + condicao;
        qry = acesso.newQuery(sql);
        qry.next();
        double valor_pago = qry.getDouble(1);
        // Net amount liquidated this year and still unpaid at the end of the period.
        double valor = valor_liquidado - valor_pago;
        return valor;
    }

    // Acumula em total_processado / total_nao_processado os restos a pagar inscritos no próprio ano informado
    private void InscricaoExercicio(String id_orgao, int ano, String id_recurso) {
        // These resets overwrite the previous-year totals, which is why getRelatorio copies those
        // into the bean before calling this method.
        total_nao_processado = 0;
        total_processado = 0;
        // Same query as Inscricao except that the exercise must equal ano instead of being at most
        // ano, so only commitments inscribed in that single year are walked.
        String sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME, D.ID_DESPESA, R.ID_RECURSO, R.NOME, FH.ID_UNIDADE, E.VALOR, E.ID_EXERCICIO, FU.ID_FUNCAO, FU.NOME, SF.ID_FUNCAO, SF.NOME\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = FH.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE E.TIPO_DESPESA = 'EMR' AND E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND E.ID_EXERCICIO = " + ano + "\n"
                + "and substring(FH.ID_APLICACAO from 1 for 5) = " + Util.quotarStr(id_recurso.substring(0,5)) + "\n"
                + "ORDER BY E.ID_EXERCICIO";
        Vector qry = acesso.getVector(sql);
        progress.setMaxProgress(qry.size() - 1);
        for (int i = 0; i < qry.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) qry.get(i);
            // Called with the current exercise as both the commitment year filter and the cutoff,
            // so only movements up to that year are netted out.
            double vl_cancelado = getCancela(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]), ano, id_orgao);
            double vl_processado = getProcessado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]), ano, id_orgao);
            double vl_pagamento = getPagto(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[9]), ano, id_orgao);
            double vl_resto = Util.extrairDouble(itm[8]) - (vl_cancelado + vl_pagamento);
            double vl_naoprocessado = 0;
            vl_processado -= vl_pagamento;
            if (vl_resto != 0) {
                vl_naoprocessado = vl_resto - vl_processado;
            }
            if (Util.truncarValor(vl_resto + 0.005, 2) != 0) {
                total_nao_processado += vl_naoprocessado;
                total_processado += vl_processado;
            }
        }
    }

    /**
     * Maps the organ type code to the power label: "C" is the legislative branch, "P" the
     * executive branch, and any other code the other entities. A null code throws
     * NullPointerException.
     */
    public String getTipo(String id) {
        if (id.equals("C")) {
            return "PODER LEGISLATIVO";
        } else if (id.equals("P")) {
            return "PODER EXECUTIVO";
        } else {
            return "ORGÃOS/ENTIDADES";
        }
    }

    /**
     * Builds the name from two parts of the code, which must have at least five characters: the
     * character at index 1 picks the source group and characters 2 to 4 pick the purpose. For
     * example "05260" becomes "TRANSF.FEDERAL EDUCAÇÃO-FUNDEB". An unmatched part adds nothing, so
     * an unknown group digit leaves a leading space.
     */
    public String getNomeRecurso(String id) {
        String out = "";
        if (id.substring(1,2).equals("1")) {
            out = "TESOURO";
        }
        else if (id.substring(1,2).equals("2")) {
            out = "TRANSF.ESTADUAL";
        }
        else if (id.substring(1,2).equals("3")) {
            out = "RECURSO PRÓPRIO FUNDOS";
        }
        else if (id.substring(1,2).equals("4")) {
            out = "ADMINISTRAÇÃO INDIRETA";
        }
        else if (id.substring(1,2).equals("5")) {
            out = "TRANSF.FEDERAL";
        }
        
        // The purpose text is appended after the group text.
        if (id.substring(2,5).equals("100")) {
            out = out + " GERAL Conv/Entid./Fundos";
        }
        else if (id.substring(2,5).equals("110")) {
            out = out + " GERAL";
        }
        else if (id.substring(2,5).equals("111") || id.substring(2,5).equals("121") || id.substring(2,5).equals("131")) {
            out = out + " REMUNERAÇÃO APLIC.FINANCEIRAS";
        }
        else if (id.substring(2,5).equals("120")) {
            out = out + " ALIENAÇÃO DE BENS";
        }
        else if (id.substring(2,5).equals("112")) {
            out = out + " TRANSF.FEDERAL";
        }
        else if (id.substring(2,5).equals("130")) {
            out = out + " CIDE Conv/Entid./Fundos";
        }
        else if (id.substring(2,5).equals("130")) {
            out = out + " CIDE Conv/Entid./Fundos";
        }
        else if (id.substring(2,5).equals("200")) {
            out = out + " EDUCAÇÃO";
        }
        else if (id.substring(2,5).equals("210")) {
            out = out + " EDUCAÇÃO INFATIL";
        }
        else if (id.substring(2,5).equals("211")) {
            out = out + " EDUCAÇÃO ";
        }
        else if (id.substring(2,5).equals("220")) {
            out = out + " EDUCAÇÃO FUNDAMENTAL";
        }
        else if (id.substring(2,5).equals("230")) {
            out = out + " ENSINO MÉDIO";
        }
        else if (id.substring(2,5).equals("240")) {
            out = out + " EDUCAÇÃO ESPECIAL";
        }
        else if (id.substring(2,5).equals("250")) {
            out = out + " EDUCAÇÃO-FUNDEF";
        }
        else if (id.substring(2,5).equals("251")) {
            out = out + " EDUCAÇÃO-FUNDEF MAGISTÉRIO";
        }
        else if (id.substring(2,5).equals("252")) {
            out = out + " EDUCAÇÃO-FUNDEF OUTROS";
        }
        else if (id.substring(2,5).equals("260")) {
            out = out + " EDUCAÇÃO-FUNDEB";
        }
        else if (id.substring(2,5).equals("261")) {
            out = out + " EDUCAÇÃO-FUNDEB MAGISTÉRIO";
        }
        else if (id.substring(2,5).equals("262")) {
            out = out + " EDUCAÇÃO-FUNDEB OUTROS";
        }
        else if (id.substring(2,5).equals("300")) {
            out = out + " SAÚDE";
        }
        else if (id.substring(2,5).equals("310")) {
            out = out + " SAÚDE - GERAL";
        }
        else if (id.substring(2,5).equals("320")) {
            out = out + " SAÚDE - TAXAS";
        }
        else if (id.substring(2,5).equals("340")) {
            out = out + " SAÚDE - OUTROS";
        }
        else if (id.substring(2,5).equals("400")) {
            out = out + " TRÂNSITO";
        }
        else if (id.substring(2,5).equals("410")) {
            out = out + " TRÂNSITO SINALIZAÇÃO";
        }
        else if (id.substring(2,5).equals("450")) {
            out = out + " TRÂNSITO FISCALIZAÇÃO";
        }
        else if (id.substring(2,5).equals("470")) {
            out = out + " TRÂNSITO FUNSET";
        }
        else if (id.substring(2,5).equals("500")) {
            out = out + " ASSISTÊNCIA SOCIAL";
        }
        else if (id.substring(2,5).equals("510")) {
            out = out + " ASSISTÊNCIA SOCIAL GERAL";
        }
        return out;
    }

    /**
     * Must be called before exibirRelatorio to take effect.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Text inserted as it is after "R$ " in the publication line; read only when publica is true.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

    /**
     * One report row. JRBeanCollectionDataSource reads its values through the getters by property
     * name, so renaming a getter changes which template field it feeds. The class is a non-static
     * inner class, so instances are created from inside the report object.
     */
    public class Tabela {
        private String entidade;
        private String orgao;
        private String recurso;
        /**
         * Processed balance of previous-year inscriptions from Inscricao; vlanterior2 holds the
         * non-processed part.
         */
        private double vlanterior1;
        private double vlanterior2;
        /**
         * Current-year inscription balances, set only when bim2 is 12; in other periods they keep
         * the default 0.0.
         */
        private double vlprocessado1;
        private double vlprocessado2;
        /**
         * Current-period cancellations: processed in vlcancelado1 and non-processed in
         * vlcancelado2, both returned positive by getCancelado.
         */
        private double vlcancelado1;
        private double vlcancelado2;
        /**
         * Current-period payments on commitments with an earlier liquidation; vlpagamento2 holds
         * those without one.
         */
        private double vlpagamento1;
        private double vlpagamento2;
        /**
         * Result of getLiquidadoInicial plus getLiquidado minus getCancelado203.
         */
        private double vlliquidado;

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }        
        
        public String getEntidade() {
            return entidade;
        }

        public void setEntidade(String entidade) {
            this.entidade = entidade;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public double getVlanterior1() {
            return vlanterior1;
        }

        public void setVlanterior1(double vlanterior1) {
            this.vlanterior1 = vlanterior1;
        }

        public double getVlanterior2() {
            return vlanterior2;
        }

        public void setVlanterior2(double vlanterior2) {
            this.vlanterior2 = vlanterior2;
        }

        public double getVlprocessado1() {
            return vlprocessado1;
        }

        public void setVlprocessado1(double vlprocessado1) {
            this.vlprocessado1 = vlprocessado1;
        }

        public double getVlprocessado2() {
            return vlprocessado2;
        }

        public void setVlprocessado2(double vlprocessado2) {
            this.vlprocessado2 = vlprocessado2;
        }

        public double getVlcancelado1() {
            return vlcancelado1;
        }

        public void setVlcancelado1(double vlcancelado1) {
            this.vlcancelado1 = vlcancelado1;
        }

        public double getVlcancelado2() {
            return vlcancelado2;
        }

        public void setVlcancelado2(double vlcancelado2) {
            this.vlcancelado2 = vlcancelado2;
        }

        public double getVlpagamento1() {
            return vlpagamento1;
        }

        public void setVlpagamento1(double vlpagamento1) {
            this.vlpagamento1 = vlpagamento1;
        }

        public double getVlpagamento2() {
            return vlpagamento2;
        }

        public void setVlpagamento2(double vlpagamento2) {
            this.vlpagamento2 = vlpagamento2;
        }

        public double getVlliquidado() {
            return vlliquidado;
        }

        public void setVlliquidado(double vlliquidado) {
            this.vlliquidado = vlliquidado;
        }
    }
}
