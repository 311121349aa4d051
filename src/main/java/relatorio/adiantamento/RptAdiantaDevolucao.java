/*
 * Builds the advance-return report and either shows it on screen or prints it. The constructor
 * stores the caller's SQL and opens a progress dialog at once. exibirRelatorio then reads the
 * current organ's header data and calls getRelatorio to turn each row of that SQL into a Tabela
 * bean. It fills the compiled layout with those beans and a parameter map. For each row,
 * getRelatorio also asks getEmpenho and getPagamento for commitment and payment details, each a
 * separate query filtered by the global exercise and organ. The progress dialog is shared:
 * getRelatorio sets its range and position, and exibirRelatorio disposes of it at the end, so
 * exibirRelatorio is meant to run once per instance, after construction.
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
import java.util.Date;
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

public class RptAdiantaDevolucao {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * SQL supplied by the caller and run as-is by getRelatorio; its result must expose the columns
     * read there, such as ID_ADIANTAMENTO, NUMERO, ID_EMPENHO, VALOR, VL_DEVOLUCAO, DESPESA,
     * NOME_DESPESA, DT_VENCIMENTO and DT_TERMINO.
     */
    private String cmd = "";
    /**
     * True shows the filled report in a viewer; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    /**
     * Free text passed unchanged to the report as the periodo parameter.
     */
    private String periodo = "";
    private String cid = "";

    /**
     * The progress dialog opens here, before any query runs, and update paints it synchronously so
     * its label is visible while the calling thread is busy with the queries that follow.
     */
    public RptAdiantaDevolucao(Acesso acesso, Boolean visualizar, String sql, String periodo, Dialog parent) {
        this.acesso = acesso;
        ver_tela = visualizar;
        cmd = sql;
        this.periodo = periodo;
        progress = new DlgProgresso(parent, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        // Only the minimum is set here; getRelatorio sets the maximum once it knows the row count
        // of cmd.
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    /**
     * Failures while reading the header are only logged. If the organ row cannot be read, orgao,
     * estado and endereco stay null and the report is still filled without them.
     */
    public void exibirRelatorio() {
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO, NUMERO, CEP, CNPJ, BAIRRO "
                + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // When no organ row exists, reading the columns fails and the catch below logs it,
            // leaving the header values null.
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            // One-line address passed as the titulo parameter: street, then district (column 9)
            // before the number (column 6), then CEP with mask ##.###-### and CNPJ with mask
            // ##.###.###/####-##.
            endereco = qry.getString(5) + ", "
                    + qry.getString(9) + ", " + "nº " + qry.getString(6) + " - CEP: "
                    + Util.mascarar("##.###-###", qry.getString(7)) + " - CNPJ: "
                    + Util.mascarar("##.###.###/####-##", qry.getString(8));

            cid = cidade;
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no stored coat of arms the icon holds no image, so the logo parameter ends up null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text: the user's name, a dash and today's date in Brazilian format.
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        List lista;
        // If building the rows fails with a runtime error, the progress dialog is closed before
        // the error is rethrown, so it does not stay on screen.
        try {
            lista = getRelatorio();
        } catch (RuntimeException e) {
            progress.dispose();
            throw e;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.getRodape());
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("periodo", periodo);
        parametros.put("titulo", endereco);
        parametros.put("estado", estado);
        JasperPrint impressao = null;
        try {
            // The compiled layout is loaded from the classpath and reads each bean through the
            // getter names of Tabela.
            InputStream input = getClass().getResourceAsStream("/rpt/processodevolucao.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The progress dialog is hidden before printing, and passing false to printReport
                // prints without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure in filling, viewing or printing is shown to the user and logged, and the
            // progress dialog is still disposed of below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Runs cmd once and turns each row into a Tabela, moving the progress bar to the zero-based
     * row index. An empty result returns an empty list right after the bar's maximum is set to
     * zero. Each row also triggers two more lookups, through getEmpenho and getPagamento.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i);
            Tabela tab = new Tabela();
            // The advance id and, below, the commitment id both go through the pattern 0000.
            tab.setProcesso(Util.formatar("0000", qry.getInt("ID_ADIANTAMENTO")));
            // Only a positive number is formatted with pattern 000; otherwise numero stays null in
            // the bean.
            if (qry.getInt("NUMERO") > 0) {
                tab.setNumero(Util.formatar("000", qry.getInt("NUMERO")));
            }
            tab.setEmpenho(Util.formatar("0000", qry.getInt("ID_EMPENHO")));
            // getEmpenho returns null when ID_EMPENHO is empty or no commitment matches, and the
            // organ, unit and commitment date are then left unset for that row.
            String[] nome = getEmpenho(qry.getString("ID_EMPENHO"), qry.getString("NUMERO"));
            if (nome != null) {
                tab.setOrgao(nome[0]);
                tab.setUnidade(nome[1]);
                tab.setDt_empenho(Util.parseSqlToBrDate(nome[2]));
            }
            tab.setDt_pagamento(getPagamento(qry.getString("ID_EMPENHO"), qry.getString("NUMERO")));
            // Funding source as its code with mask ##.###.####, followed by its name.
            tab.setRecurso(Util.mascarar("##.###.####", qry.getString("ID_RECURSO")) + " - " + qry.getString("RECURSO"));
            tab.setResponsavel(qry.getString("FORNECEDOR"));
            tab.setValor(qry.getDouble("VALOR"));
            // Amount actually used is the advance minus what was returned, e.g. VALOR 1000.00 and
            // VL_DEVOLUCAO 250.00 give 750.00.
            tab.setVl_efetivado(qry.getDouble("VALOR") - qry.getDouble("VL_DEVOLUCAO"));
            tab.setVl_devolucao(qry.getDouble("VL_DEVOLUCAO"));
            tab.setBanco(qry.getString("FEBRABAN"));
            tab.setN_conta(qry.getString("CONTA_NUMERO"));
            tab.setAgencia(qry.getString("AGENCIA"));
            tab.setMotivo(qry.getString("MOTIVO"));
            tab.setCpf(qry.getString("CPF_CNPJ"));
            // Expense codes from exercise 2013 on carry three more digits, so the longer mask
            // applies to them.
            if (Global.exercicio < 2013) {
                tab.setSub_elemento(Util.mascarar("#.#.##.##.##", qry.getString("DESPESA")) + " - " + qry.getString("NOME_DESPESA"));
            } else {
                tab.setSub_elemento(Util.mascarar("#.#.##.##.##.###", qry.getString("DESPESA")) + " - " + qry.getString("NOME_DESPESA"));
            }
            // Empty dates are stored as empty strings instead of being parsed; the end date below
            // follows the same rule.
            if (!qry.getString("DT_VENCIMENTO").equals("")) {
                tab.setDt_vencimento(Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
            } else {
                tab.setDt_vencimento("");
            }
            if (!qry.getString("DT_TERMINO").equals("")) {
                tab.setDt_termino(Util.parseSqlToBrDate(qry.getString("DT_TERMINO")));
            } else {
                tab.setDt_termino("");
            }
            lista.add(tab);
            i++;
        }
        return lista;
    }

    /**
     * Takes the first matching row for the current exercise and organ. It returns the organ and
     * the unit, each as a ##.##.## masked code plus its name, and the commitment date as the raw
     * SQL string. id and numero are placed into the SQL without quotes, so they must be numeric
     * text.
     */
    private String[] getEmpenho(String id, String numero) {
        String[] out = new String[3];
        if (id.length() == 0) {
            return null;
        }
        String sql = "SELECT O.ID_ORGAO, O.NOME, U.ID_UNIDADE, U.NOME, E.DATA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND E.ID_EXERCICIO = F.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = F.ID_ORGAO\n"
                + "WHERE E.ID_EMPENHO = " + id + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.NUMERO = " + numero;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            out[0] = Util.mascarar("##.##.##", qry.getString(1)) + " " + qry.getString(2);
            out[1] = Util.mascarar("##.##.##", qry.getString(3)) + " " + qry.getString(4);
            out[2] = qry.getString(5);
            return out;
        }
        return null;
    }

    /**
     * Uses the same commitment filter as getEmpenho and returns the date of the first payment row
     * the join yields, in Brazilian format. It returns an empty string when id is empty or no
     * payment exists.
     */
    private String getPagamento(String id, String numero) {
        if (id.length() == 0) {
            return "";
        }
        String sql = "SELECT P.DATA\n"
                + "FROM CONTABIL_PAGAMENTO P\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "WHERE E.ID_EMPENHO = " + id + " AND E.ID_EXERCICIO = " + Global.exercicio + " AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + " AND E.NUMERO = " + numero;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? Util.parseSqlToBrDate(qry.getString(1)) : "";
    }

    private String getPagamento(String id) {
        if (id.length() == 0) {
            return "";
        }
        String sql = "SELECT D.ID_DESPESA, D.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE F.ID_FICHA = " + id + " AND F.ID_EXERCICIO = " + Global.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? Util.mascarar("#.#.##.##", qry.getString(1)) + " " + qry.getString(2) : "";
    }

    private String getNatureza(String id) {
        if (id.length() == 0) {
            return "";
        }
        String sql = "SELECT D.ID_DESPESA, D.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE F.ID_FICHA = " + id + " AND F.ID_EXERCICIO = " + Global.exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next() ? Util.mascarar("#.#.##.##", qry.getString(1)) + " " + qry.getString(2) : "";
    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads each field through its getter, so
     * renaming a getter breaks the matching report field. Text fields arrive already masked or
     * converted to Brazilian dates, while the three amounts stay doubles.
     */
    public class Tabela {

        private String processo, numero, empenho, orgao, unidade, recurso, responsavel, cpf, dt_empenho,
                dt_pagamento, motivo, banco, agencia, n_conta, sub_elemento, dt_termino, dt_vencimento, via;
        private double valor, vl_devolucao, vl_efetivado;

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
            this.empenho = empenho;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getResponsavel() {
            return responsavel;
        }

        public void setResponsavel(String responsavel) {
            this.responsavel = responsavel;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getDt_empenho() {
            return dt_empenho;
        }

        public void setDt_empenho(String dt_empenho) {
            this.dt_empenho = dt_empenho;
        }

        public String getDt_pagamento() {
            return dt_pagamento;
        }

        public void setDt_pagamento(String dt_pagamento) {
            this.dt_pagamento = dt_pagamento;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getVl_devolucao() {
            return vl_devolucao;
        }

        public void setVl_devolucao(double vl_devolucao) {
            this.vl_devolucao = vl_devolucao;
        }

        public double getVl_efetivado() {
            return vl_efetivado;
        }

        public void setVl_efetivado(double vl_efetivado) {
            this.vl_efetivado = vl_efetivado;
        }

        public String getVia() {
            return via;
        }

        public void setVia(String via) {
            this.via = via;
        }

        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getDt_termino() {
            return dt_termino;
        }

        public void setDt_termino(String dt_termino) {
            this.dt_termino = dt_termino;
        }

        public String getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(String dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }

        public String getN_conta() {
            return n_conta;
        }

        public void setN_conta(String n_conta) {
            this.n_conta = n_conta;
        }

        public String getSub_elemento() {
            return sub_elemento;
        }

        public void setSub_elemento(String sub_elemento) {
            this.sub_elemento = sub_elemento;
        }
    }
}
