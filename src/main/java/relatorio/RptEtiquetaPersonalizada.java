/*
 * Prints adiantamento labels from a JRXML template read as text, with the **espacamento** marker
 * replaced by the chosen horizontal spacing before the report is compiled at run time.
 * getRelatorio joins each adiantamento to its empenho, ficha, executing unit, parent unit and
 * supplier, filtered by the caller's where text. It turns each row into a Tabela of captioned
 * strings. Blank Tabela beans are put first so printing can start at a chosen label position on a
 * partly used sheet. The constructor shows the progress dialog, and exibirRelatorio disposes it
 * after opening the viewer.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptEtiquetaPersonalizada {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String where;
    private String orgao;
    private Boolean ver_tela = true;
    /**
     * Position of the first label to print; getRelatorio turns it into a count of leading blank
     * labels.
     */
    private int etiqueta = 1;
    /**
     * Value written in place of **espacamento** in the template text.
     */
    private int espacoHorizontal;

    public RptEtiquetaPersonalizada(Acesso acesso, Boolean visualizar, String where, int etiqueta, int espacoHorizontal) {

        this.acesso = acesso;
        this.ver_tela = visualizar;
        // Appended raw after the joins, so it must be empty or start with WHERE, and it can use
        // the aliases A, E, FH, EX, U and F.
        this.where = where;
        this.etiqueta = etiqueta;
        this.espacoHorizontal = espacoHorizontal;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    public void exibirRelatorio() throws IOException {
        String xml = Util.lerTxt("/rpt/etiquetaadiantamento.xml", getClass());
        xml = xml.replace("**espacamento**", espacoHorizontal + "");
        final String xml_ = xml;
        // Serves the edited template byte by byte. pos starts at -1 and is advanced before the
        // check, so the first call returns byte 0 and the call after the last byte returns -1. The
        // mask with 0xFF turns negative bytes into 128 to 255 so they are not taken as end of
        // stream. Each call encodes xml_ again with the platform default charset.
        InputStream dis = new InputStream() {
            private int pos = -1;

            public int read() throws IOException {
                pos++;
                byte[] bytes = xml_.getBytes();
                if (pos >= bytes.length) {
                    return -1;
                }
                return bytes[pos] & 0xFF;
            }
        };
        JasperReport jr = null;
        try {
            // On a compile error the message is shown through Util.erro, and jr is still null when
            // the fill step below runs.
            jr = JasperCompileManager.compileReport(dis);
        } catch (JRException ex) {
            Util.erro("Falha ao compilar relatório.", ex.getMessage());
        }
        // Filling uses the compiled jr with an empty parameter map. The viewer opens with
        // exitOnClose false, so closing it keeps the application running.
        try {
            Map parametros = new HashMap();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getRelatorio());
            JasperPrint jp = JasperFillManager.fillReport(jr, parametros, ds);
            JasperViewer viewer = new JasperViewer(jp, false);
            viewer.setVisible(true);
        } catch (JRException ex) {
            Util.erro("Falha ao gerar relatório.", ex.getMessage());
        }
        progress.dispose();
    }

    public List getRelatorio() {
        List lista = new ArrayList();
        // U is joined through EX.ID_PARENTE, so UNIDADE is the parent of the executing unit. All
        // joins are inner, so an adiantamento missing any linked row is left out.
        String sql = "SELECT A.ID_ADIANTAMENTO, F.NOME, A.DATA, A.DT_VENCIMENTO, A.DT_TERMINO, E.ID_EMPENHO, FH.ID_FICHA, A.CONTA_NUMERO, A.MOTIVO, A.VALOR, U.ID_UNIDADE, U.NOME AS UNIDADE, EX.ID_UNIDADE AS ID_EXECUTORA, EX.NOME AS EXECUTORA\n"
                     + "FROM CONTABIL_ADIANTAMENTO A\n"
                     + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                     + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                     + "INNER JOIN CONTABIL_UNIDADE EX ON EX.ID_UNIDADE = FH.ID_UNIDADE AND EX.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                     + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = EX.ID_PARENTE AND U.ID_EXERCICIO = EX.ID_EXERCICIO\n"
                     + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                     + where;
        
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        progress.setMaxProgress(qry.getRowCount());
        Tabela tab = null;
        // etiquetas em branco no início da folha, conforme a posição escolhida
        if (etiqueta == 3 || etiqueta == 4) {
            // Positions 1 and 2, and any value outside 1 to 10, add no blank; each further pair
            // adds one, which equals (etiqueta - 1) / 2 in integer division. For example, etiqueta
            // 7 gives three blanks, so the first adiantamento fills the fourth label.
            tab = new Tabela();
            lista.add(tab);
        } else if (etiqueta == 5 || etiqueta == 6) {
            tab = new Tabela();
            lista.add(tab);
            tab = new Tabela();
            lista.add(tab);
        } else if (etiqueta == 7 || etiqueta == 8) {
            tab = new Tabela();
            lista.add(tab);
            tab = new Tabela();
            lista.add(tab);
            tab = new Tabela();
            lista.add(tab);
        } else if (etiqueta == 9 || etiqueta == 10) {
            tab = new Tabela();
            lista.add(tab);
            tab = new Tabela();
            lista.add(tab);
            tab = new Tabela();
            lista.add(tab);
            tab = new Tabela();
            lista.add(tab);
        }
            
        boolean imprimir_primeira = true;
        int i = 0, x = 1;
        // Each value gets its caption prefix here, so the template prints the strings as they are.
        // VALOR is formatted from its text form through Util.parseSqlToBrFloat.
        while (qry.next()) {
            progress.setProgress(i);
            tab = new Tabela();
            tab.setProcesso("ADIANTAMENTO: " + Util.formatar("0000", qry.getInt("ID_ADIANTAMENTO")));
            tab.setResponsavel("RESPONSÁVEL: " + qry.getString("NOME"));
            tab.setEmpenho("EMPENHO: " + qry.getString("ID_EMPENHO"));
            tab.setUnidade("UNIDADE: " + qry.getString("ID_UNIDADE") + " " + qry.getString("UNIDADE"));
            tab.setExecutora("COORDENADORIA: " + qry.getString("ID_EXECUTORA") + " " + qry.getString("EXECUTORA"));
            tab.setFicha("FICHA: " + qry.getString("ID_FICHA"));
            tab.setConta_numero("CONTA: " + qry.getString("CONTA_NUMERO"));
            tab.setAssunto("ASSUNTO: " + qry.getString("MOTIVO"));
            tab.setDt_inicio("DT INÍCIO: " + Util.parseSqlToBrDate(qry.getString("DATA")));
            // An empty date text leaves the field as an empty string with no caption. The end date
            // is stored without a caption prefix even when it is present.
            if (qry.getString("DT_TERMINO").length() > 0) {
                tab.setDt_pagto(Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
            } else {
                tab.setDt_pagto("");
            }
            if (qry.getString("DT_VENCIMENTO").length() > 0) {
                tab.setDt_vencto("DT VENCTO: " + Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
            } else {
                tab.setDt_vencto("");
            }
            tab.setValor("VALOR: " + Util.parseSqlToBrFloat(qry.getString("VALOR")));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Bean for one label, read through its getters by JRBeanCollectionDataSource; in the blank
     * leading instances every field is null.
     */
    public class Tabela {

        private String processo;
        private String responsavel;
        private String empenho;
        private String ficha;
        private String unidade;
        private String executora;
        private String assunto;
        private String dt_vencto;
        private String dt_inicio;
        private String dt_pagto;
        private String conta_numero;  
        private String valor;

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getResponsavel() {
            return responsavel;
        }

        public void setResponsavel(String responsavel) {
            this.responsavel = responsavel;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getAssunto() {
            return assunto;
        }

        public void setAssunto(String assunto) {
            this.assunto = assunto;
        }

        public String getDt_vencto() {
            return dt_vencto;
        }

        public void setDt_vencto(String dt_vencto) {
            this.dt_vencto = dt_vencto;
        }

        public String getDt_inicio() {
            return dt_inicio;
        }

        public void setDt_inicio(String dt_inicio) {
            this.dt_inicio = dt_inicio;
        }

        public String getDt_pagto() {
            return dt_pagto;
        }

        public void setDt_pagto(String dt_pagto) {
            this.dt_pagto = dt_pagto;
        }

        public String getConta_numero() {
            return conta_numero;
        }

        public void setConta_numero(String conta_numero) {
            this.conta_numero = conta_numero;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }
        
    }
}
