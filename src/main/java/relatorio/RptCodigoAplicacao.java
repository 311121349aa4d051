/*
 * Builds a Jasper report that shows, for each application code, its value, its open carried-over
 * commitments (restos) and the free balance left, then opens it in a viewer or prints it. The
 * constructor stores the row query and shows a progress dialog. exibirRelatorio calls
 * getRelatorio, which runs the query and, for each row, totals the open restos through
 * getRestosAbertos and, when enabled, cancelled restos through getRestosCancelados. Both helpers
 * match expense records on the application code with its first character ignored. Header data then
 * comes from CONTABIL_ORGAO, and the list fills codigoAplicacao.jasper; any failure while building
 * rows closes the dialog and shows an error message instead.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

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

public class RptCodigoAplicacao {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * Row query run by getRelatorio; column 0 is the code shown, column 1 its value and column 4
     * the application id passed to the restos lookups.
     */
    private String cmd = "";
    private String subtitulo = "";
    private String titulo = "";
    private Boolean ver_tela = true;
    /**
     * Only sent to the template as a parameter; the SQL in this class uses Global.exercicio
     * instead.
     */
    private String exercicio;
    /**
     * Off by default; call the setter before exibirRelatorio to also subtract cancelled restos
     * from the free balance.
     */
    private Boolean considerarRestosCancelados = false;

    public RptCodigoAplicacao(Acesso a, Boolean visualizar, String sql, String subtitulo, String pExercicio) {
        acesso = a;
        ver_tela = visualizar;
        cmd = sql;
        this.subtitulo = subtitulo;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
        this.exercicio = pExercicio;
    }

    public void exibirRelatorio() {

        String setor = null;
        String estado = null;

        String orgao = null;

//               -------------- Obtendo os dados--------------//
        List lista;
        // Helper query failures arrive as RuntimeException; catching them here closes the dialog
        // and shows the message, and no report is filled.
        try {
            lista = getRelatorio();
        } catch (RuntimeException e) {
            progress.dispose();
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

//              ---------------Preparando o cabecalho-----------------------//
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, CNPJ, ENDERECO, CEP FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        // If the órgão row can't be read, the error is only printed, and orgao and estado stay
        // null in the header.
        ResultSet qry = acesso.getQuery(sql);

        byte[] brasao_bytes = null;

        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        // The sector parameter is always null here.
        parametros.put("setor", setor);
        parametros.put("subtitulo", subtitulo);
        // These later puts replace the earlier keys, so usuario_data reaches the template as
        // today's date followed by the user name.
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", Util.hoje() + " - " + Global.Usuario.nome);
        parametros.put("exercicio", exercicio);

        JasperPrint impressao = null;
        try {

            InputStream input = getClass().getResourceAsStream("/rpt/codigoAplicacao.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden before printing; it is disposed below in both paths.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e.getMessage());
        }
        progress.dispose();

    }

    public List getRelatorio() {

        List lista = new ArrayList();

        Vector qry = acesso.getMatrizPura(cmd);
        // Progress indexes run from 0 to size - 1, hence the maximum; an empty result sets it to
        // -1 and adds no rows.
        progress.setMaxProgress(qry.size() - 1);

        for (int i = 0; i < qry.size(); i++) {

            progress.setProgress(i);

            Object itm[] = (Object[]) qry.get(i);

            Map tab = new HashMap();

            double saldoResto = Util.extrairDouble(itm[2]);
            // Each row runs its own restos queries, plus several Funcao lookups per commitment, so
            // the run time grows with both rows and commitments.
            double vlRestoAberto = getRestosAbertos(Util.extrairStr(itm[4]));
            double restosCancelados = 0.00;
            if(considerarRestosCancelados) {
            	restosCancelados = getRestosCancelados(Util.extrairStr(itm[4]));
            	saldoResto += restosCancelados;
            }
            
            tab.put("codigoAplicacao", Util.extrairStr(itm[0]));
            tab.put("valor", Util.extrairDouble(itm[1]));
            tab.put("saldoResto", vlRestoAberto);
            // Example: value 1000, open restos 300 and cancelled 50 give 650; with open restos
            // 1200 the result is -200, which is stored as 0.
            double saldoLivre = Util.extrairDouble(itm[1]) - (vlRestoAberto + restosCancelados);
            
            tab.put("saldoLivre", saldoLivre < 0 ? 0.00 : saldoLivre);
            lista.add(tab);
        }

        return lista;
    }
    
    /**
     * Sums the CONTABIL_VARIACAO values of the current exercise and órgão for EMR commitments
     * numbered 0 whose event debits or credits one of the listed plan accounts, with id_extra
     * equal to 1. The id must have at least one character: for "81100000" the suffix "1100000"
     * (length 7) is compared with substring(fd.id_aplicacao, 2, 7), so the first character is
     * ignored on both sides.
     */
    private double getRestosCancelados(String idAplicacao) {
    	double valorCancelado = 0.0;
    	
    	String sql = "select sum(E.VALOR) as valor \n" + 
    			"from CONTABIL_VARIACAO E\n" + 
    			"inner join CONTABIL_EMPENHO EMR on EMR.ID_EMPENHO = E.ID_EMPENHO and EMR.ID_EXERCICIO = E.ANO and EMR.ID_ORGAO = E.ID_ORGAO \n" + 
    			"and EMR.TIPO_DESPESA = 'EMR' and EMR.NUMERO = 0\n" + 
    			"inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = EMR.ID_FICHA and FD.ID_ORGAO = EMR.ID_ORGAO and FD.ID_EXERCICIO = EMR.ID_EXERCICIO\n" + 
    			"INNER JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = e.ID_FICHA AND EV.ID_EXERCICIO = E.ID_EXERCICIO\n" + 
    			"INNER JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" + 
    			"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" + 
    			"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" + 
    			"where ((PD.id_plano in ('631910000', '631990000', '632910000', '632990000') or  PC.id_plano in ('631910000', '631990000', '632910000', '632990000'))\n" + 
    			"or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n" + 
    			"and substring (fd.id_aplicacao, 2, "+idAplicacao.substring(1).length()+") = "+Util.quotarStr(idAplicacao.substring(1))+"\n" + 
    			"and e.id_exercicio = "+Global.exercicio+"\n" + 
    			"and fd.id_orgao = "+Util.quotarStr(Global.Orgao.id)+"\n" + 
    			"and e.id_extra = 1 \n";
    	 
    	try {
             ResultSet rs =   acesso.getQuery(sql);
             // The aggregate returns a single row, and a SUM over no rows gives NULL, which
             // getDouble reads as 0.
             while(rs.next()) {
                 valorCancelado += rs.getDouble("valor");
                 
             }
         } catch (Exception ex) {
             ex.printStackTrace();
             // Rethrowing makes exibirRelatorio abort with a message rather than report a partial
             // total.
             throw new RuntimeException("Falha ao obter restos cancelados: " + ex.getMessage(), ex);
         }
    	
    	return valorCancelado;
    }

	public Boolean isConsiderarRestosCancelados() {
		return considerarRestosCancelados;
	}

	public void setConsiderarRestosCancelados(Boolean considerarRestosCancelados) {
		this.considerarRestosCancelados = considerarRestosCancelados;
	}

	/**
	 * Lists each EMR commitment of earlier exercises for the application code, with the same
	 * suffix match as the cancelled lookup. Each one's remainder as of the first day of the
	 * current exercise is its value less cancellations, cancellations marked NP, payments and
	 * retentions, and only remainders that round above zero are added up.
	 */
	private double getRestosAbertos(String idAplicacao) {
        double valorRestosPosicaoInicial = 0;
        String sql;
        // Em 2020, os restos inscritos em 2019 usam o valor original do empenho
        if (Global.exercicio == 2020){
            // For 2019 commitments the original amount is used, while older ones use VALOR;
            // grouping by commitment and exercise keeps the rows of the two UNION branches
            // distinct.
            sql = "SELECT E.ID_EMPENHO, E.ID_EXERCICIO, sum(E.VL_ORIGINAL) as VALOR\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                    "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n" +
                    "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                    "WHERE  E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  +
                    "AND E.TIPO_DESPESA in ('EMR') AND E.ID_EXERCICIO = 2019 \n" +
                    "and substring (fh.id_aplicacao, 2, "+idAplicacao.substring(1).length()+") = "+Util.quotarStr(idAplicacao.substring(1))+"\n" +
                    "group by e.id_empenho, e.id_exercicio\n" +
                    "UNION\n" +
                    "SELECT E.ID_EMPENHO, E.ID_EXERCICIO, sum(E.VALOR) as VALOR\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                    "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n" +
                    "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                    "WHERE  E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  +
                	"AND E.TIPO_DESPESA in ('EMR') AND E.ID_EXERCICIO < 2019\n" +
                    "and substring (fh.id_aplicacao, 2, "+idAplicacao.substring(1).length()+") = "+Util.quotarStr(idAplicacao.substring(1))+"\n" +
                    "group by e.id_empenho, e.id_exercicio";
            } else {
                // All other exercises take every EMR commitment from exercises before the current
                // one.
                sql = "SELECT E.ID_EMPENHO, E.ID_EXERCICIO, sum(E.VALOR) as VALOR\n" +
                        "FROM CONTABIL_EMPENHO E\n" +
                        "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                        "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                        "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FH.ID_REGFUNCAO\n" +
                        "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n" +
                        "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n" +
                        "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                        "WHERE  E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)  +
                        "AND E.TIPO_DESPESA in ('EMR') AND E.ID_EXERCICIO < " + Global.exercicio + "\n" +
                        "and substring (fh.id_aplicacao, 2, "+idAplicacao.substring(1).length()+") = "+Util.quotarStr(idAplicacao.substring(1))+"\n" +
                        "group by e.id_empenho, e.id_exercicio";
            }

        try {
            ResultSet rs =   acesso.getQuery(sql);
            while(rs.next()) {
                int idEmpenho = rs.getInt("ID_EMPENHO");
                int idExercicio = rs.getInt("ID_EXERCICIO");
                double valorEmp = rs.getDouble("VALOR");
                // First day of January of the current exercise, formatted for the database in use,
                // passed as the cut-off to every Funcao lookup.
                String primeiroDiaDoAno = Util.getPrimeiroDiaMes(1, Global.exercicio, acesso.getSgbd());
                double vl_cancelado = Funcao.getCancelado(acesso, idEmpenho, idExercicio, Global.exercicio, primeiroDiaDoAno, Global.Orgao.id);
                double vl_canceladoNP = Funcao.getCanceladoNP(acesso, idEmpenho, idExercicio, Global.exercicio, primeiroDiaDoAno, Global.Orgao.id);
                double vl_pagamento = Funcao.getPagamento(acesso, idEmpenho, idExercicio, Global.exercicio, primeiroDiaDoAno, Global.Orgao.id);
                double vl_retencao = 0.00;
                // Retentions count only for commitments from 2018 or earlier; the two listed 2013
                // commitment numbers skip the retention lookup.
                if(idExercicio <= 2018) {
                    if((idEmpenho != 18621 && idEmpenho != 13747) || idExercicio != 2013) {
                        vl_retencao = Funcao.getRetencaoPorDespesa(acesso, idEmpenho,
                                "'EMO', 'SEO', 'EOA', 'SOA'",
                                Global.Orgao.id, idExercicio, primeiroDiaDoAno);
                    }
                    // For application ids containing "22122002", the retained amount already paid
                    // is taken off the retention, which raises the remainder.
                    if(idAplicacao.contains("22122002")) {
                        vl_retencao -=  Funcao.getSaldoRetidoPago(acesso, idEmpenho,
                                "'EMO', 'SEO', 'EOA', 'SOA'",
                                Global.Orgao.id, idExercicio);
                    }
                }
                // Example: value 1000, cancelled 100, cancelled NP 0, paid 600 and retention 50
                // leave 250.
                double vl_resto = valorEmp - ( vl_cancelado + vl_canceladoNP+ vl_pagamento + vl_retencao);
                // Adding 0.005 before cutting to two decimals rounds at the cent, so 0.004 becomes
                // 0.00 and is skipped, while 0.005 becomes 0.01 and counts; negative remainders
                // never count.
                if(Util.truncarValor(vl_resto + 0.005, 2) > 0) {
                    valorRestosPosicaoInicial += vl_resto ;
                }

            }
        } catch (Exception ex) {
            // Query errors are printed and rethrown, so no partial sum is returned.
            ex.printStackTrace();
            throw new RuntimeException("Falha ao obter restos abertos: " + ex.getMessage(), ex);
        }
        return valorRestosPosicaoInicial;
    }
}
