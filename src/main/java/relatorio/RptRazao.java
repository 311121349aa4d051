/*
 * Builds its SQL late: montar turns the stored filters and flags into sql and valores just before
 * printing or CSV export, so setters called after construction still count. getFonte wraps the
 * rows to add a running SALDO that restarts at each account. With gerarCsv, exibirRelatorio runs
 * the same query itself and writes a semicolon-separated file instead of showing the report.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.awt.Dialog;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRResultSetDataSource;

/**
 * Razão: the journal entries (CONTABIL_DIARIO) of each account, N6 being the entry seen from its
 * account (debit or credit) and N5 the account's parent. where1 filters the accounts, where2 the
 * period and the entries. Analítico lists the entries with the account's running balance (debit
 * minus credit), otherwise one line of totals per account. acumulado takes the chosen account with
 * its sub-accounts; the process filter keeps the entries of its commitments. The rows can go to a
 * CSV file instead.
 */
public class RptRazao extends RptConsulta {

    /**
     * where1, where2 and convenio are SQL fragments inlined into the WHERE clause as given;
     * convenio starts empty, so it adds nothing when never set.
     */
    private String where1, where2, idProcesso, convenio = "";
    private boolean analitico, filtroProcesso, acumulado, contratoDigitado, convenioDigitado, historicoVariacao, gerarCsv;
    private String caminhoCsv, nomeArquivo;

    public RptRazao(Acesso acesso, Boolean visualizar, String where1, String where2, String idProcesso, String titulo, boolean analitico, Dialog dlg,
            boolean naoAgrupada, boolean filtroProcesso, String plano, boolean acumulado) {
        super(acesso, visualizar, null, "razao", "RAZÃO", titulo);
        this.where1 = where1;
        this.where2 = where2;
        this.idProcesso = idProcesso;
        this.analitico = analitico;
        this.filtroProcesso = filtroProcesso;
        this.acumulado = acumulado;
    }

    public void setContratoDigitado(boolean contratoDigitado) {
        this.contratoDigitado = contratoDigitado;
    }

    public void setConvenioDigitado(boolean convenioDigitado) {
        this.convenioDigitado = convenioDigitado;
    }

    public void setConvenio(String convenio) {
        this.convenio = convenio;
    }

    public void setHistoricoVariacao(boolean historicoVariacao) {
        this.historicoVariacao = historicoVariacao;
    }

    /** The name of the account whose code starts with valor (nivel digits) goes to the header. */
    public void setNomeConta(int nivel, String valor) {
        // Takes the first account, by lowest NIVEL and then code, whose first nivel characters
        // equal valor. With no match, conta keeps its earlier value; SQL errors are printed and
        // the header is left as it was.
        try (PreparedStatement ps = acesso.prepareStatement("SELECT FIRST 1 ID_PLANO, NOME FROM CONTABIL_PLANO_CONTA\n"
                + "WHERE ID_EXERCICIO = ? AND SUBSTRING(ID_PLANO FROM 1 FOR " + nivel + ") = ? ORDER BY NIVEL, ID_PLANO")) {
            ps.setInt(1, Global.exercicio);
            ps.setString(2, valor);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                parametros.put("conta", rs.getString(1) + " - " + rs.getString(2));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setGerarCsv(boolean gerarCsv) {
        this.gerarCsv = gerarCsv;
    }

    public void setCaminhoCsv(String caminhoCsv) {
        this.caminhoCsv = caminhoCsv;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    private void montar() {
        // With acumulado, every 'N6.ID_REGPLANO = n' in where1 becomes a prefix test on the chosen
        // account's code stripped of trailing zeros, so a code 112000000 matches every account
        // starting with 112.
        String contas = acumulado ? where1.replaceAll("N6\\.ID_REGPLANO = (\\d+)", "N6.ID_PLANO STARTING WITH (SELECT TRIM(TRAILING '0' FROM P.ID_PLANO)"
                + " FROM CONTABIL_PLANO_CONTA P WHERE P.ID_REGPLANO = $1)") : where1;
        // Uses the variation's history when the entry is a VAR that has one, otherwise the
        // journal's.
        String historico = historicoVariacao ? "COALESCE(V.HISTORICO, D.HISTORICO)" : "D.HISTORICO";
        // Both flags give 'CONTRATO: x CONVÊNIO: y'; neither gives an empty string.
        String complemento = (contratoDigitado ? "'CONTRATO: ' || COALESCE(D.ID_CONTRATO, '') || ' '" : "''")
                + (convenioDigitado ? " || 'CONVÊNIO: ' || COALESCE(D.ID_CONVENIO, '')" : "");
        // The join on debit or credit account gives each entry a debit row on its debit account
        // and a credit row on its credit account, with the other column zero.
        String from = "FROM (SELECT P.ID_REGPLANO, P.ID_PLANO, P.NOME, P.SISTEMA, P.ID_PARENTE, D.ID_ORGAO, D.ID_EXERCICIO, D.DATA, D.ID_LANCTO,\n"
                + "  " + historico + " AS HISTORICO, " + complemento + " AS COMPLEMENTO, D.ID_CONTRATO, D.ID_CONVENIO, D.ID_APLICACAO, D.ID_REGEMPENHO,\n"
                + "  CASE WHEN D.ID_DEVEDORA = P.ID_REGPLANO THEN D.VALOR ELSE 0 END AS DEBITO,\n"
                + "  CASE WHEN D.ID_CREDORA = P.ID_REGPLANO THEN D.VALOR ELSE 0 END AS CREDITO\n"
                + "  FROM CONTABIL_DIARIO D\n"
                + "  INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_DEVEDORA OR P.ID_REGPLANO = D.ID_CREDORA\n"
                + "  LEFT JOIN CONTABIL_VARIACAO V ON V.ID_VARIACAO = D.ID_LANCTO AND D.TIPO = 'VAR') N6\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA N5 ON N5.ID_REGPLANO = N6.ID_PARENTE\n"
                + "WHERE N6.ID_ORGAO = ?" + contas + where2 + convenio
                + (filtroProcesso ? "\nAND N6.ID_REGEMPENHO IN (SELECT E.ID_REGEMPENHO FROM CONTABIL_EMPENHO E WHERE E.ID_PROCESSO = ?)" : "") + "\n";
        // The synthetic form casts NULLs for date, entry and texts so both forms return the same
        // seven columns, one summed row per account.
        sql = analitico ? "SELECT N6.ID_PLANO || ' - ' || N6.NOME AS CONTA, N6.DATA, N6.ID_LANCTO, N6.HISTORICO, N6.COMPLEMENTO, N6.DEBITO, N6.CREDITO\n"
                + from + "ORDER BY N6.ID_PLANO, N6.DATA, N6.ID_LANCTO"
                : "SELECT N6.ID_PLANO || ' - ' || N6.NOME AS CONTA, CAST(NULL AS DATE) AS DATA, CAST(NULL AS INTEGER) AS ID_LANCTO,\n"
                + "CAST(NULL AS VARCHAR(10)) AS HISTORICO, CAST(NULL AS VARCHAR(10)) AS COMPLEMENTO, SUM(N6.DEBITO) AS DEBITO, SUM(N6.CREDITO) AS CREDITO\n"
                + from + "GROUP BY N6.ID_PLANO, N6.NOME ORDER BY N6.ID_PLANO";
        // Matches, in order, the órgão placeholder and the process placeholder that montar writes.
        valores = filtroProcesso ? new Object[]{Global.Orgao.id, idProcesso} : new Object[]{Global.Orgao.id};
    }

    /** Adds SALDO, the account's balance after each line. */
    @Override
    protected JRDataSource getFonte(final ResultSet rs) {
        return new JRResultSetDataSource(rs) {
            // Account of the previous row, used to spot where a new account begins.
            String conta;
            double saldo;

            @Override
            public boolean next() throws JRException {
                boolean ok = super.next();
                try {
                    if (ok) {
                        // ORDER BY N6.ID_PLANO keeps an account's rows together. Example: debit
                        // 100 then credit 30 on account A give 100 and 70; B's first row with
                        // debit 5 restarts at 5. A null CONTA also restarts.
                        saldo = (rs.getString("CONTA") != null && rs.getString("CONTA").equals(conta) ? saldo : 0) + rs.getDouble("DEBITO") - rs.getDouble("CREDITO");
                        conta = rs.getString("CONTA");
                    }
                } catch (SQLException e) {
                    throw new JRException(e);
                }
                return ok;
            }

            @Override
            public Object getFieldValue(JRField campo) throws JRException {
                // SALDO is no query column; it is the value computed in next.
                return campo.getName().equals("SALDO") ? saldo : super.getFieldValue(campo);
            }
        };
    }

    @Override
    public net.sf.jasperreports.engine.JasperPrint getImpressao() throws Exception {
        // Rebuilt on every call, so later setter changes apply.
        montar();
        return super.getImpressao();
    }

    @Override
    public void exibirRelatorio() {
        if (!gerarCsv) {
            super.exibirRelatorio();
            return;
        }
        montar();
        // The file is caminhoCsv/nomeArquivo.csv in ISO-8859-1, so both setters must be called
        // before export.
        try (PreparedStatement ps = acesso.prepareStatement(sql);
                PrintWriter csv = new PrintWriter(new java.io.File(caminhoCsv, nomeArquivo + ".csv"), "ISO-8859-1")) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ResultSet rs = ps.executeQuery();
            csv.println("CONTA;DATA;LANCAMENTO;HISTORICO;COMPLEMENTO;DEBITO;CREDITO");
            while (rs.next()) {
                // Semicolons in the history become commas so they cannot split the field.
                csv.println(rs.getString(1) + ";" + Util.parseSqlToBrDate(rs.getDate(2)) + ";" + Util.extrairStr(rs.getString(3)) + ";"
                        + Util.extrairStr(rs.getString(4)).replace(';', ',') + ";" + Util.extrairStr(rs.getString(5)) + ";"
                        + Util.parseSqlToBrFloat(rs.getDouble(6)) + ";" + Util.parseSqlToBrFloat(rs.getDouble(7)));
            }
            Util.mensagemInformacao("Arquivo gerado: " + new java.io.File(caminhoCsv, nomeArquivo + ".csv"));
        } catch (Exception e) {
            // Any failure, SQL or file, is shown together with its exception.
            Util.erro("Falha ao gerar o arquivo!", e);
        }
    }
}
