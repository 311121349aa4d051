package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptDemonsRestosPagarAnexoXII_1_MCASP_Diario {
    private Acesso acesso;
    private DlgProgresso progress;

    private String cmd = "";

    private String ano;
    private int mes;
    private String orgao;
    private Boolean ver_tela = true;
    private int id_exercicio = Global.exercicio;
    private double total_receita_c;
    private double total_receita_d;
    private double total_receita_e;
    private double total_despesa_c;
    private double total_despesa_d;
    private double total_despesa_e;

    private String codigo;

    // Metodo usado para emitir relatorio para o codigo
    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario(Acesso acesso, int mes, String orgao, String codigo) {
        this.acesso = acesso;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;

        progress = new DlgProgresso(null);
    }

    // Metodo usado para emitir relatorio para o codigo
    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.orgao = orgao;
        this.codigo = codigo;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }

    // Metodo usado para emitir relatorio para o codigo
    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario(Acesso acesso, boolean visualizar, int mes, String orgao, String codigo, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.mes = mes;
        this.id_exercicio = exercicio;
        this.orgao = orgao;
        this.codigo = codigo;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }

    public RptDemonsRestosPagarAnexoXII_1_MCASP_Diario(Acesso acesso, int mes, String condicao, String anexo, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = true;
        this.mes = mes;
        this.id_exercicio = exercicio;

        this.orgao = condicao;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        progress.setMaxProgress(34);
    }


    public class OrcamentarioDataSource implements JRDataSource {
        private List itens;
        private int i = -1;

        public OrcamentarioDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        public Object getFieldValue(JRField campo) throws JRException {
            if ("listar".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(itens);
            } else {
                return null;
            }
        }
    }

    public void exibirRelatorio() {
        InputStream gif_data = null;
        String cidade = null;
        String estado = null;
        String setor = null;
        String nome_orgao = null;
        byte[] brasao_bytes = null;

        // Exibir dados do orgao atual
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        try {
            qry.next();
            nome_orgao = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));


        // Obter nome do usuario que esta emitindo o relatorio
        String usuario_data = Global.Usuario.nome + " - ";

        // Nome e data que esta sendo emitindo o documento
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Colocar informacoes e objetos nos parametros
        Map parametros = new HashMap();
        if (brasao_bytes != null)
            parametros.put("logo", brasao.getImage());
        parametros.put("municipio", cidade);
        if (orgao.equals("010000"))
            parametros.put("poder", "Legislativo");
        else
            parametros.put("poder", "Executivo");

        parametros.put("orgao", nome_orgao);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        if (mes == 13)
            parametros.put("mes", "ANUAL");
        else
            parametros.put("mes",Util.getNomeMes((byte)this.mes));

        if (mes > 0)
            parametros.put("referencia", "MENSAL");
        else
            parametros.put("referencia", "ACUMULADO");
        if(brasao_bytes != null)
            parametros.put("img", gif_data);

        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3 "
                + " FROM CONTABIL_ASSINATURAS WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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

        // Exibir notas da conta
        parametros.put("nota_explicativa", Funcao.getLanlaBex(acesso, orgao, id_exercicio, codigo));

        // Exibir nome do orgao
        sql = "SELECT ID_ORGAO, NOME "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO IN ("+orgao+") order by 1";
        qry = acesso.getQuery(sql);
        String nome_do_orgao = "";
        try {
            while (qry.next()) {
                nome_do_orgao += Util.mascarar("##.##.##",qry.getString(1)) + " - "+qry.getString(2)+"\n";
            }
        } catch (SQLException e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        parametros.put("nome_orgao", nome_do_orgao);

        preenchimento1(parametros);

        // Exibir informacoes simples
        sql = "SELECT ID_EXERCICIO "
                + "FROM EXERCICIO WHERE ID_EXERCICIO = " + id_exercicio;

        qry = acesso.getQuery(sql);
        try {
            HashMap fields = new HashMap();
            ArrayList<HashMap> lst_1 = new ArrayList();
            while (qry.next()) {
                HashMap fields_1 = new HashMap();
                fields_1.put("exercicio", qry.getString(1));
                lst_1.add(fields_1);
            }
            fields.put("listar", lst_1);

            ArrayList<HashMap> lst = new ArrayList();
            lst.add(fields);

            // Definir fonte de dados
            OrcamentarioDataSource ds = new OrcamentarioDataSource(lst);

            // Preencher relatorio com os dados
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/bal_anexo12_1_Despesas.jasper"), parametros, ds);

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

}
