package relatorio.balanco;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Builds the restos a pagar demonstrative (anexo XII) as a Jasper report and either shows it on
 * screen or sends it to the printer.
 */
public class RptDemonsRestosPagarAnexoXII_1 {

    /**
     * Feeds the main report a row for each element of the list, while the "listar" field hands a
     * subreport the whole list it was built with.
     */
    public class OrcamentarioDataSource implements JRDataSource {

        private List itens;
        /**
         * Starts before the first element so the first next() lands on index 0; an empty list
         * gives no rows.
         */
        private int i = -1;

        public OrcamentarioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            if (i < itens.size()) {
                return true;
            } else {
                return false;
            }
        }

        public Object getFieldValue(JRField campo) throws JRException {
            String field_name = campo.getName();

            if ("listar".equals(field_name)) {
                return new JRBeanCollectionDataSource(itens);
            }

            return null;
        }
    }

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String ano;
    private int mes;
    private String orgao;
    private Boolean ver_tela = true;
    /**
     * Constructors that take no exercise keep the global exercise as the default.
     */
    private int id_exercicio = Global.exercicio;
    
    private double total_receita_c;
    private double total_receita_d;
    private double total_receita_e;
    private double total_despesa_c;
    private double total_despesa_d;
    private double total_despesa_e;

    /**
     * Contrutor sem mostrar janela de progresso
     */
    public RptDemonsRestosPagarAnexoXII_1(Acesso conexao, int mes, String orgao) {
        this.acesso = conexao;
        this.mes = mes;
        this.orgao = orgao;

        // Never shown here, but exibirRelatorio still uses and disposes it, so it must not stay
        // null.
        progress = new DlgProgresso(null);
    }
    
    /**
     * Contrutor sem mostrar janela de progresso
     */
    public RptDemonsRestosPagarAnexoXII_1(Acesso conexao, int mes, String orgao, int exercicio) {
        this.acesso = conexao;
        this.mes = mes;
        this.orgao = orgao;
        this.id_exercicio = exercicio;

        progress = new DlgProgresso(null);
    }

    /**
     * Construtor mostrando a janela de progresso
     *
     * @param visualizar true para exibir na tela, false para imprimir
     */
    public RptDemonsRestosPagarAnexoXII_1(Acesso conexao, boolean visualizar, int mes, String orgao, Dialog dlg) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);

        // Paints the dialog at once so it shows before the slow queries run on the same thread.
        progress.update(progress.getGraphics());

        progress.setMaxProgress(34);
    }
    
    public RptDemonsRestosPagarAnexoXII_1(Acesso conexao, boolean visualizar, int mes, String orgao, Dialog dlg, int exercicio) {
        this.acesso = conexao;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.id_exercicio = exercicio;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);

        progress.update(progress.getGraphics());

        progress.setMaxProgress(34);
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        //obtendo a cidade para por no cabecalho
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO " +
                "FROM CONTABIL_ORGAO " +
                "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        try {
            // The result of next() is not checked; if no row comes back, the name, city, state and
            // crest stay null and the report is still filled.
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);

        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());


        Map parametros = new HashMap();

        parametros.put("municipio", cidade);

        if (brasao_bytes != null){
            parametros.put("logo", brasao.getImage());
        }

        // Only this exact code counts as Legislativo; orgao must not be null.
        if (orgao.equals("010000")) {
            parametros.put("poder", "Legislativo");
        } else {
            parametros.put("poder", "Executivo");
        }
        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());

        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        
        parametros.put("exercicio", String.valueOf(id_exercicio));

        parametros.put("exercicio", String.valueOf(id_exercicio));
        parametros.put("mes", "Anual");
        // Any month above zero is a monthly reference; zero or less is the accumulated one.
        if (this.mes > 0) {
            parametros.put("referencia", "MENSAL");
        } else {
            parametros.put("referencia", "ACUMULADO");
        }

        if (brasao_bytes != null){
            parametros.put("img", gif_data);
        }
        
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, "
            + "ASSINATURA2, CARGO_ASSINA2, "
            + "ASSINATURA3, CARGO_ASSINA3  "
            + "FROM CONTABIL_ASSINATURAS "
            + "WHERE ID_EXERCICIO = " + id_exercicio + " "
            + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
        EddyDataSource.Query qry_as = acesso.newQuery(sql);
        qry_as.next();   
        
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");
        
        
        parametros.put("assinatura1", assinal);
        parametros.put("cargo_assina1", cargo_assinal);
        parametros.put("assinatura2", assina2);
        parametros.put("cargo_assina2", cargo_assina2);
        parametros.put("assinatura3", assina3);
        parametros.put("cargo_assina3", cargo_assina3);


        sql = "SELECT ID_ORGAO, NOME " +
                "FROM CONTABIL_ORGAO " +
                "WHERE ID_ORGAO IN (" + listaOrgaos(orgao) + ") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()){
                nome_do_orgao += Util.mascarar("##.##.##", qry.getString(1)) + " - " + qry.getString(2) + "\n";
            }

        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        parametros.put("nome_orgao", nome_do_orgao);

        // Runs after every header parameter is in the map, so it sees them all.
        preenchimento1(parametros);

        //obtendo o exercicio
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + this.id_exercicio;
        qry = acesso.getQuery(sql);

        try {

            HashMap fields = new HashMap();

            ArrayList<HashMap> lst_1 = new ArrayList<HashMap>();
            while (qry.next()) {

                HashMap fields_1 = new HashMap();
                //Inserindo os campos na lista
                fields_1.put("exercicio",  qry.getString(1));

                lst_1.add(fields_1);
            }

            //Inserindo a arraylist de campos
            fields.put("listar", lst_1);

            // Holds exactly one map, so the main report gets a single row whose "listar" carries
            // the exercise rows.
            ArrayList<HashMap> lst = new ArrayList<HashMap>();
            lst.add(fields);

            //Carregando dados no relatorio jasper
            OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);

            JasperPrint impressao = JasperFillManager.fillReport(
                    getClass().getResourceAsStream("/rpt/bal_anexo12_1_Despesas.jasper"),
                    parametros, ds);

            if (ver_tela) {
                // false keeps the application running when the viewer window is closed.
                final JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden before printing so the progress dialog does not stay over the print job.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // Errors are reported and swallowed, so the dispose below runs both after success and
            // after failure.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Turns a comma-separated list of organ codes into a quoted, comma-separated list for an IN
     * clause. Items that already have single quotes lose them first and are quoted again by
     * Util.quotarStr, so "'010000', 020000" gives two items, each quoted once.
     */
    private static String listaOrgaos(String orgaos) {
        StringBuilder lista = new StringBuilder();
        for (String item : orgaos.split(",")) {
            String id = item.trim();
            // The length check keeps a lone quote character from being cut to nothing.
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1);
            }
            if (lista.length() > 0) {
                lista.append(", ");
            }
            lista.append(Util.quotarStr(id));
        }
        return lista.toString();
    }
}
