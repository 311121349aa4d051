package relatorio;

import componente.Acesso;
import componente.Util;

import contabil.Global;

import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Bank reconciliation of one account in a month as the bank sees it: the account's movements
 * (CONTABIL_MOVIMENTO_BANCO, 'D' deposits, 'R' withdrawals), where a cheque (a withdrawal whose
 * document is a cheque number of the account) counts for the bank only once compensated
 * (CONTABIL_COMPENSADO), plus the open adjustments of CONTABIL_SYRIRIA_CONCIL_AJUSTE. The bank
 * balance at the end of the period is anterior plus the Normal and SaldoConformeExtratoBancario
 * rows; the other types are the pending items.
 */
public class RptConciliacaoBancoCompensado {

    /** The order is the record code of the exports (ordinal + 1): 1 balance line, 2 to 5 pending items. */
    public enum TipoConciliacao {
        /**
         * The exports use ordinal + 1 as the record code, so reordering these constants or
         * inserting one changes the codes.
         */
        SaldoConformeExtratoBancario, EntradaNaoConsideradaPelaContabilidade, EntradaNaoConsideradaPeloBanco,
        SaidaNaoConsideradaPelaContabilidade, SaidaNaoConsideradaPeloBanco, Normal, SemMovimentacao
    }

    private Acesso acesso;
    private Date data1, data2;
    private boolean compensado;
    private int mes, id_conta, exercicio;
    private String id_orgao;

    /** data1/data2, when given, replace the month as the period; compensado adds back the cheques the bank has not compensated yet. */
    public RptConciliacaoBancoCompensado(Window parent, Acesso acesso, boolean visualizar, Date data1, Date data2, String titulo,
            boolean compensado, String subtitulo, String condicao, int mes, int id_conta, String id_orgao, int exercicio,
            String entidade, String rodape, String usuario) {
        this.acesso = acesso;
        this.data1 = data1;
        this.data2 = data2;
        this.compensado = compensado;
        this.mes = mes;
        this.id_conta = id_conta;
        this.id_orgao = id_orgao;
        this.exercicio = exercicio;
    }

    /** Balance of the account before the period (the órgão and exercise in use). */
    public static double getSaldoAnterior(Acesso acesso, int id_conta, int mes, Date data1, Date data2, boolean compensado) {
        // get(0) always exists because getRelatorio never returns an empty list. The whole report
        // is built only to read anterior.
        return new RptConciliacaoBancoCompensado(null, acesso, false, data1, data2, null, compensado, null, null, mes, id_conta,
                Global.Orgao.id, Global.exercicio, null, null, null).getRelatorio().get(0).getAnterior();
    }

    /** The rows of the period, never empty: without any, one SemMovimentacao row carries the previous balance. */
    public List<Tabela> getRelatorio() {
        // Calendar months are 0-based while mes is 1-based. Without data1, the period starts on
        // day 1 of mes in exercicio.
        Date inicio = data1 != null ? data1 : new GregorianCalendar(exercicio, mes - 1, 1).getTime();
        Calendar c = new GregorianCalendar(exercicio, mes - 1, 1);
        // This gives the last day of the month. For example, mes 2 gives the 29th in a leap
        // exercise and the 28th otherwise.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date fim = data2 != null ? data2 : c.getTime();
        List<Tabela> lista = new ArrayList<Tabela>();
        double anterior = 0;
        String sql = "SELECT M.DATA, M.DOCUMENTO, M.HISTORICO, M.ESPECIE, M.VALOR,\n"
                + "(SELECT MIN(C.DATA) FROM CONTABIL_COMPENSADO C WHERE C.ID_CONTA = M.ID_CONTA AND C.CHEQUE = M.DOCUMENTO) AS COMPENSADO,\n"
                + "(SELECT COUNT(*) FROM CONTABIL_CHEQUE Q WHERE Q.ID_CONTA = M.ID_CONTA AND Q.NUMERO = M.DOCUMENTO) AS CHEQUE\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO M\n"
                + "WHERE M.ID_CONTA = ? AND M.ID_ORGAO = ? AND M.ID_EXERCICIO = ? AND M.DATA <= ?\n"
                + "ORDER BY M.DATA, M.ID_REGBANCO";
        // Every movement up to fim is read, including those before inicio, because anterior is
        // built from them.
        try (PreparedStatement ps = acesso.prepareStatement(sql)) {
            ps.setInt(1, id_conta);
            ps.setString(2, id_orgao);
            ps.setInt(3, exercicio);
            ps.setDate(4, new java.sql.Date(fim.getTime()));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Date data = rs.getDate("DATA");
                boolean retirada = "R".equals(rs.getString("ESPECIE"));
                double valor = rs.getDouble("VALOR");
                Date comp = rs.getDate("COMPENSADO");
                // Only withdrawals can count as cheques. A deposit whose document matches a cheque
                // number stays Normal.
                boolean cheque = retirada && rs.getInt("CHEQUE") > 0;
                // Movements before the period only build anterior. They get a row only in the
                // cheque case below.
                if (data.before(inicio)) {
                    anterior += retirada ? -valor : valor;
                    // A cheque the bank had not compensated before the period was still in its balance: compensated now or still in transit.
                    if (compensado && cheque && (comp == null || !comp.before(inicio))) {
                        anterior += valor;
                        // If the cheque is compensated by fim, it leaves the bank within the
                        // period and becomes a balance line. Otherwise it is still pending.
                        lista.add(new Tabela(comp != null && !comp.after(fim) ? TipoConciliacao.SaldoConformeExtratoBancario
                                : TipoConciliacao.SaidaNaoConsideradaPeloBanco, rs, 0, valor));
                    }
                } else {
                    // A cheque not compensated by fim is pending. Once it is compensated by fim,
                    // it counts as Normal.
                    TipoConciliacao tipo = cheque && (comp == null || comp.after(fim)) ? TipoConciliacao.SaidaNaoConsideradaPeloBanco : TipoConciliacao.Normal;
                    // Both amounts are positive: deposits go in deposito and withdrawals in
                    // retirada.
                    lista.add(new Tabela(tipo, rs, retirada ? 0 : valor, retirada ? valor : 0));
                }
            }
        } catch (SQLException e) {
            // getRelatorio declares no checked exceptions, so a database failure reaches callers
            // such as getSaldoAnterior as a RuntimeException.
            throw new RuntimeException(e);
        }
        // Adjustment types: 0 credited by the órgão, 1 debited by the órgão (not seen by the bank); 2 credited, 3 debited by the bank.
        sql = "SELECT DATA, ID_CONCILIACAO AS DOCUMENTO, HISTORICO, TIPO_AJUSTE, VALOR FROM CONTABIL_SYRIRIA_CONCIL_AJUSTE\n"
                + "WHERE ID_CONTA = ? AND ID_ORGAO = ? AND DATA <= ? AND (DT_REGULARIZACAO IS NULL OR DT_REGULARIZACAO > ?)\n"
                + "ORDER BY DATA";
        // Adjustments dated up to fim and still open at fim are read. No regularization date, or a
        // date after fim, counts as open. There is no filter on exercise here.
        try (PreparedStatement ps = acesso.prepareStatement(sql)) {
            ps.setInt(1, id_conta);
            ps.setString(2, id_orgao);
            ps.setDate(3, new java.sql.Date(fim.getTime()));
            ps.setDate(4, new java.sql.Date(fim.getTime()));
            ResultSet rs = ps.executeQuery();
            // TIPO_AJUSTE indexes this array. Even types go to deposito and odd types go to
            // retirada.
            TipoConciliacao[] tipos = {TipoConciliacao.EntradaNaoConsideradaPeloBanco, TipoConciliacao.SaidaNaoConsideradaPeloBanco,
                TipoConciliacao.EntradaNaoConsideradaPelaContabilidade, TipoConciliacao.SaidaNaoConsideradaPelaContabilidade};
            while (rs.next()) {
                int tipo = rs.getInt("TIPO_AJUSTE");
                // Types outside 0 to 3 are skipped, which also keeps the array index in range.
                if (tipo >= 0 && tipo <= 3) {
                    // For example, tipo 3 gives SaidaNaoConsideradaPelaContabilidade with VALOR as
                    // retirada and 0 as deposito.
                    lista.add(new Tabela(tipos[tipo], rs, tipo % 2 == 0 ? rs.getDouble("VALOR") : 0, tipo % 2 == 1 ? rs.getDouble("VALOR") : 0));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // This SemMovimentacao row keeps get(0) valid and gives the design a line that carries the
        // previous balance.
        if (lista.isEmpty()) {
            Tabela t = new Tabela();
            t.tipo = TipoConciliacao.SemMovimentacao;
            lista.add(t);
        }
        // anterior is final only after every movement has been read, so it is copied to each row
        // at the end.
        for (Tabela t : lista) {
            t.anterior = anterior;
        }
        return lista;
    }

    /** One line of the reconciliation: date (dd/MM/yyyy), document and history of its row. */
    public static class Tabela {

        private TipoConciliacao tipo;
        /**
         * These default to empty rather than null, so the SemMovimentacao row prints blanks.
         */
        private String data = "", documento = "", historico = "";
        private double deposito, retirada, anterior;

        /**
         * Used only for the SemMovimentacao row. The caller sets tipo, and the amounts stay 0.
         */
        Tabela() {
        }

        Tabela(TipoConciliacao tipo, ResultSet rs, double deposito, double retirada) throws SQLException {
            this.tipo = tipo;
            this.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
            // For adjustment rows, DOCUMENTO is ID_CONCILIACAO.
            this.documento = Util.extrairStr(rs.getString("DOCUMENTO")).trim();
            this.historico = Util.extrairStr(rs.getString("HISTORICO"));
            this.deposito = deposito;
            this.retirada = retirada;
        }

        public TipoConciliacao getTipo() {
            return tipo;
        }

        public String getData() {
            return data;
        }

        public String getDocumento() {
            return documento;
        }

        public String getHistorico() {
            return historico;
        }

        public double getDeposito() {
            return deposito;
        }

        public double getRetirada() {
            return retirada;
        }

        public double getAnterior() {
            return anterior;
        }
    }
}
