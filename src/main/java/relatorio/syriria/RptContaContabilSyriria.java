/*
 * Prints the accounts of one parsed SYRIRIA monthly balancete through a Jasper report. The
 * constructor keeps the movements with a nonzero opening balance, debit or credit and sorts them
 * by account code. The anonymous data source then walks that list, answering each field from the
 * current movement and fetching the account name from CONTABIL_PLANO_CONTA through the given
 * transaction for the balancete's exercise.
 */
package relatorio.syriria;

import componente.Acesso;
import componente.EddyConnection;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import relatorio.RptConsulta;

import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.MovimentoMensal_;

/**
 * Report of the SYRIRIA accounting accounts of one monthly file: one row per account with opening
 * balance or movement, in account order, named from the plan of the file's exercise.
 */
public class RptContaContabilSyriria extends ModeloAbstratoRelatorio {

    private Acesso acesso;
    private EddyConnection transacao;
    private String titulo, subtitulo;
    private List<MovimentoMensal_> contas = new ArrayList<MovimentoMensal_>();
    private int exercicio;

    public RptContaContabilSyriria(Acesso acesso, EddyConnection transacao, String titulo, String subtitulo, BalanceteContabilGeral_ balancete) {
        // The progress total is the size of the whole movement list, counted before the zero
        // accounts are dropped.
        super(balancete.getMovimentoContabil().size(), "/rpt/contacontabil_syriria.jasper");
        this.acesso = acesso;
        this.transacao = transacao;
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.exercicio = balancete.getDescritor().AnoExercicio;
        for (MovimentoMensal_ m : balancete.getMovimentoContabil()) {
            // An account is kept when any of the three values is nonzero, e.g. opening 0, debit 0,
            // credit 150 stays; the final balance is not tested.
            if (m.getMovimentoContabil().getSaldoInicialDbl() != 0 || m.getMovimentoContabil().getMovimentoDebitoDbl() != 0
                    || m.getMovimentoContabil().getMovimentoCreditoDbl() != 0) {
                contas.add(m);
            }
        }
        // Account codes are Strings compared in natural order, so "10" sorts before "2".
        contas.sort(Comparator.comparing((MovimentoMensal_ m) -> m.getCodigoContabil().getContaContabil()));
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        RptConsulta.cabecalho(acesso, parametros);
        parametros.put("titulo", titulo);
        parametros.put("subtitulo", subtitulo);
    }

    @Override
    protected JRDataSource obterFonteDados() {
        return new JRDataSource() {
            // pos starts at -1 so the first next() moves to row 0; getFieldValue reads
            // contas.get(pos) and so needs a preceding next() that returned true.
            int pos = -1;

            public boolean next() {
                // Progress advances on each call, including the last one, which returns false.
                incrementarProgresso();
                return ++pos < contas.size();
            }

            public Object getFieldValue(JRField campo) throws JRException {
                MovimentoMensal_ m = contas.get(pos);
                switch (campo.getName()) {
                    case "plano_conta":
                        // One name query runs each time this field is read.
                        return m.getCodigoContabil().getContaContabil() + " " + nome(m.getCodigoContabil().getContaContabil());
                    case "natureza_inicial":
                        return m.getMovimentoContabil().getNatInicial();
                    case "saldo_inicial":
                        return m.getMovimentoContabil().getSaldoInicialDbl();
                    case "debito":
                        return m.getMovimentoContabil().getMovimentoDebitoDbl();
                    case "credito":
                        return m.getMovimentoContabil().getMovimentoCreditoDbl();
                    case "saldo_final":
                        return m.getMovimentoContabil().getSaldoFinalDbl();
                    case "natureza_final":
                        return m.getMovimentoContabil().getNatFinal();
                    default:
                        return null;
                }
            }
        };
    }

    /**
     * Gives "Não cadastrado" when the plan has no row for the code in the exercise; an
     * SQLException becomes a JRException, which stops the report fill.
     */
    private String nome(String conta) throws JRException {
        try (PreparedStatement ps = transacao.prepareStatement("SELECT NOME FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ? AND ID_EXERCICIO = ?")) {
            ps.setString(1, conta);
            ps.setInt(2, exercicio);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : "Não cadastrado";
        } catch (SQLException e) {
            throw new JRException(e);
        }
    }
}
