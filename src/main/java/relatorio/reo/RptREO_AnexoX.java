/*
 * Builds a twelve-month expense report for a chosen reporting month. For each expense-element code
 * it sums liquidated amounts month by month and stores them as Jasper parameters, then adds the
 * organ's header data, crest and signatures, fills one of two compiled templates, and either shows
 * or prints the result. The constructor opens a progress dialog that exibirRelatorio advances and
 * then disposes. setPublica and setVlPublicacao only take effect if called before exibirRelatorio.
 * getTitulo and getDespesa walk the same month window, so column i of every row matches label a+i.
 */
package relatorio.reo;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptREO_AnexoX {

    private DlgProgresso progress;
    private Acesso acesso;
    private String titulo = "";
    private String cmd = "";
    /**
     * SQL fragment placed inside O.TIPO_ORGAO IN (...) by getSoma and getTotal, so it must be a
     * comma list of quoted values.
     */
    private String where = "";
    private String ano;
    /**
     * Reporting month as text, 1 to 12; Integer.parseInt throws NumberFormatException in getTitulo
     * if it is not numeric.
     */
    private String referencia;
    /**
     * True shows the report in a viewer; false sends it straight to the printer without a dialog.
     */
    private Boolean ver_tela = true;
    private String nome_bim = "";

    /**
     * Chooses the publication template and adds the vlPublicacao parameter built from the cost
     * value and description.
     */
    private boolean publica;
    private String vlPublicacao;

    /**
     * Stores the choices and shows the progress dialog at once; update with the dialog's own
     * graphics forces a paint before the queries start.
     */
    public RptREO_AnexoX(Acesso a, Boolean visualizar, String nome_bim, String mes, String condicao) {
        acesso = a;
        ver_tela = visualizar;
        referencia = mes;
        where = condicao;
        this.nome_bim = nome_bim;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {

        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row is read; if no organ matches, the exception is caught and
            // printed, leaving orgao, cidade, estado and the crest bytes null.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // imagem do brasao:
        ImageIcon brasao = new ImageIcon();
        // Without crest bytes the ImageIcon holds no image, so getImage puts null into the logo
        // parameter.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // parametros:
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));

        parametros.put("titulo", nome_bim + "/" + Global.exercicio);
        
        
        // Fills a0..a11 with month labels; each getDespesa call below fills one template row, such
        // as b0..b11 plus b13.
        getTitulo(parametros);
        progress.setMaxProgress(11);
        // Row b passes a bare 4-character group because getSoma quotes it itself; the other rows
        // pass already-quoted lists because getTotal drops them into IN (...) unchanged.
        getDespesa(parametros, "b", "3190");
        progress.setProgress(1);

        getDespesa(parametros, "c", "'319034'");
        progress.setProgress(2);

        getDespesa(parametros, "d", "'319013'");
        progress.setProgress(3);

        getDespesa(parametros, "e", "'319001'");
        progress.setProgress(4);

        getDespesa(parametros, "f", "'319003'");
        progress.setProgress(5);

        getDespesa(parametros, "g", "'319009'");
        progress.setProgress(6);

        getDespesa(parametros, "h", "'319091'");
        progress.setProgress(7);

        getDespesa(parametros, "i", "'33904712'");
        progress.setProgress(8);

        getDespesa(parametros, "j", "'31309415'");
        progress.setProgress(9);
        
        getDespesa(parametros, "k", "'31909416'");
        progress.setProgress(10);

        // Row l sums two elements at once through the comma list.
        getDespesa(parametros, "l", "'319092', '319091'");
        progress.setProgress(11);

        getDespesa(parametros, "n", "'319001'");
        progress.setProgress(12);

        getDespesa(parametros, "o", "'319003'");
        progress.setProgress(13);

        /* OBTEM OS DADOS DO RELATORIO */
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + Global.exercicio;

        qry = acesso.getQuery(sql);
        /**
         * OBTEM AS ASSINATURAS
         */
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE ";
        sql += "  FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        // Reads the first signature row for the exercise and organ; its eight columns become the
        // signature parameters.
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
        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);

        // Cost text combines the organ name, the entered value and the PUBLICA_REO description
        // from getDescricaoCusto.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + Global.Orgao.nome + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }

        JasperPrint impressao = null;
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            // publica picks the publication template, otherwise the standard one; both receive the
            // same parameters and data source.
            if (publica) {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/anexoX_publica.jasper"), parametros, jrRS);
            } else {
                impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/REO_anexoX.jasper"), parametros, jrRS);
            }
            //  se exibicao em tela, exibe o relatorio; caso contrario, manda imprimir.
            if (ver_tela) {

                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);

            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Returns the PUBLICA_REO text from the first signature row of the current exercise and organ.
     */
    public String getDescricaoCusto() {
        String sql = "SELECT PUBLICA_REO AS DESCRICAO FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + Global.exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");

        return descricao;
    }

    /**
     * Writes twelve mm/yyyy labels into a0..a11. Month 1 starts at January of the current
     * exercise; any other month m starts at m of the previous exercise. Example: referencia 4 and
     * exercicio X give a0 04/(X-1), a8 12/(X-1), a9 01/X and a11 03/X.
     */
    public void getTitulo(Map param) {
        //Pega o mes
        int mes = Integer.parseInt(referencia);
        int ano;
        /**
         * ****PEGA O ANO DE ACORDO COM O MES SELECIONADO***********
         */

        if (mes == 1) {
            ano = Global.exercicio;
        } else {
            ano = Global.exercicio - 1;
        }
        // After month 12 the counter resets to 0 and the year advances, so the following mes++
        // yields January of the next year.
        for (int i = 0; i <= 11; i++) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano);
            if (mes > 11) {
                ano = ano + 1;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Fills alias0..alias11 with the month sums for the same window as getTitulo, and alias13 with
     * their total. Alias b uses getSoma on a 4-character prefix of ID_DESPESA; c to h, l, n and o
     * use getTotal on 6 characters; i, j and k use 8 characters.
     */
    public void getDespesa(Map param, String alias, String elemento) {
        double valor = 0;
        double soma[] = new double[12];
        //Pega o mes
        int mes = Integer.parseInt(referencia);
        int ano;
        /**
         * ****PEGA O ANO DE ACORDO COM O MES SELECIONADO***********
         */
        if (mes == 1) {
            ano = Global.exercicio;
        } else {
            ano = Global.exercicio - 1;
        }
        double total = 0;
        double total_previsto = 0;
        double total_arrecada = 0;

        total = 0;
        for (int i = 0; i <= 11; i++) {
            if (alias.equals("b")) {
                valor = getSoma((elemento), mes, ano, 1, 4);
            } else if (alias.equals("c")) {
                valor = getTotal(elemento, mes, ano, 1, 6);
            } else if (alias.equals("d")) {
                valor = getTotal(elemento, mes, ano, 1, 6);
            } else if (alias.equals("e")) {
                valor = getTotal(elemento, mes, ano, 1, 6);
            } else if (alias.equals("f")) {
                valor = getTotal(elemento, mes, ano, 1, 6);
            } else if (alias.equals("g")) {
                valor = getTotal(elemento, mes, ano, 1, 6);
            } else if (alias.equals("h")) {
                valor = getTotal(elemento, mes, ano, 1, 6);
            } else if (alias.equals("i")) {
                valor = getTotal(elemento, mes, ano, 1, 8);
            } else if (alias.equals("j")) {
                valor = getTotal(elemento, mes, ano, 1, 8);
            } else if (alias.equals("k")) {
                valor = getTotal(elemento, mes, ano, 1, 8);
            } else if (alias.equals("l")) {
                valor = getTotal(elemento, mes, ano, 1, 6);
            } else if (alias.equals("n")) {
                valor = getTotal(elemento, mes, ano, 1, 6);
            } else if (alias.equals("o")) {
                valor = getTotal(elemento, mes, ano, 1, 6);
            }

            // Values are stored as Double through autoboxing, keyed by alias and month index.
            param.put(alias + i, valor);
            total += valor;

            if (mes > 11) {
                ano = ano + 1;
                mes = 0;
            }
            mes++;
            soma[i] += valor;
        }

        total_arrecada += total;
        // Key 13 holds the twelve-month total; index 12 is not written.
        param.put(alias + "13", total);
    }

    /**
     * Sums L.VALOR of liquidations whose expense ID starts with id over idx2 characters, in the
     * given month and exercise, for commitment types EMO, EOA, SEO and SOA and organ types in
     * where. The six elements shown on their own rows c to h are excluded, so the group row holds
     * only the remaining amounts.
     */
    public double getSoma(String id, int mes, int ano, int idx1, int idx2) {
        String condicao = "";
        // id is quoted here, so the caller passes it bare.
        condicao = "\nAND SUBSTRING(D.ID_DESPESA FROM " + idx1 + " FOR " + idx2 + ") = " + Util.quotarStr(id);
        // The year filter is the commitment's exercise E.ID_EXERCICIO, while the month comes from
        // the liquidation date.
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;
        condicao += "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) NOT IN ('319034', '319013', '319001', '319003', '319009', '319091')";

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_EXERCICIO = " + ano + condicao;
        sql += "\nAND O.TIPO_ORGAO IN (" + where + ")";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Returns 0.00 only when no row comes back; a SUM over no matching rows still yields one
        // row.
        if (qry.next()) {
            return qry.getDouble(1);
        }

        return 0.00;
    }

    /**
     * Same sum as getSoma, but it matches the prefix against a list with IN and applies no
     * exclusions; id must be a comma list of quoted codes, e.g. '319092', '319091'.
     */
    public double getTotal(String id, int mes, int ano, int idx1, int idx2) {
        String condicao = "";
        condicao = "\nAND SUBSTRING(D.ID_DESPESA FROM " + idx1 + " FOR " + idx2 + ") IN (" + (id) + ")";
        condicao += "\nAND EXTRACT(MONTH FROM L.DATA) = " + mes;

        String sql = "SELECT SUM(L.VALOR)\n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND E.ID_EXERCICIO = " + ano + condicao;
        sql += "\nAND O.TIPO_ORGAO IN (" + where + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getDouble(1);
        }
        return 0.00;
    }

    /**
     * Must be called before exibirRelatorio, which reads it to choose the template and build the
     * cost parameter.
     */
    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Inserted as text into the cost line only when publica is true.
     */
    public void setVlPublicacao(String vlPublicacao) {
        this.vlPublicacao = vlPublicacao;
    }

}
