/*
 * Fills /rpt/adiantapagamento.jasper from the rows of a caller-supplied SQL query and either opens
 * it in a viewer or prints it directly. Each row becomes a HashMap keyed by the report's field
 * names, and rows whose VALOR_EMPENHO is not above zero are left out. The progress dialog opened
 * by the constructor is advanced by getRelatorio and disposed at the end of exibirRelatorio.
 */
package relatorio.adiantamento;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAdiantaPagto {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private Boolean ver_tela = true;
    private String periodo = "";

    public RptAdiantaPagto(Acesso a, Boolean visualizar, String sql, String periodo,Dialog parent) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.periodo = periodo;
        progress = new DlgProgresso(parent, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the organ's name and crest are used here. An unchecked next on an empty result
            // ends in the catch, with both left null.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new java.util.Date());

        List lista = getRelatorio();
        // The bean data source also accepts Map elements and reads each report field by its map
        // key.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("periodo", periodo);
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/rpt/adiantapagamento.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // apanhar erro na geração do relatório
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    public List getRelatorio() {
        Map tab = null;
        // The capacity of 50 is only an initial size; the list grows as needed.
        List<Map> lst = new ArrayList<>(50);
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        // The maximum is the full row count, including rows later dropped by the VALOR_EMPENHO
        // check, so the bar counts rows read, not rows kept.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lst;
        }
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            i++;
            tab = new HashMap(10);
            tab.put("processo", qry.getInt("ID_ADIANTAMENTO"));
            tab.put("responsavel", qry.getString("RESPONSAVEL"));
            // ID_TIPO 1 gets the fourteen-digit CNPJ mask and 2 the eleven-digit CPF mask, both
            // under the key cpf. Any other type leaves the key out, so that report field is null.
            if (qry.getInt("ID_TIPO")==1)
                tab.put("cpf", Util.mascarar("##.###.###/####-##", qry.getString("CPF_CNPJ")));
            if (qry.getInt("ID_TIPO")==2)
                tab.put("cpf", Util.mascarar("###.###.###-##", qry.getString("CPF_CNPJ")));
            tab.put("empenho", Util.mascarar("00000",qry.getString("ID_EMPENHO")));
            tab.put("elemento", qry.getString("ID_FICHA"));
            tab.put("vl_total", qry.getDouble("VL_PAGO"));
            tab.put("dtinicial", Util.parseSqlToBrDate(qry.getString("DATA")));
            tab.put("banco",qry.getString("ID_CONTA"));
            // An empty DT_LIBERACAO gives an empty dtfinal. The column must come back as an empty
            // string, since a null would throw here.
            if (qry.getString("DT_LIBERACAO").equals(""))
            {tab.put("dtfinal", "");}
            else
            {tab.put("dtfinal", Util.parseSqlToBrDate(qry.getString("DT_LIBERACAO")));}
            // dtperiodo keeps the raw DATA text, unlike dtinicial, which holds the converted
            // display form.
            tab.put("dtperiodo",  qry.getString("DATA"));
            // The map is built for every row but kept only when VALOR_EMPENHO is above zero, so a
            // row with 0 is read and then discarded.
            if (qry.getDouble("VALOR_EMPENHO")>0)
                 lst.add(tab);
                   
        }
        return lst;
    }
}
