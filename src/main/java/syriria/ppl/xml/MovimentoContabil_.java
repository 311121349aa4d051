/*
 * Holds one account's balance movement as strings: opening balance and nature, credit and debit
 * movement, closing balance and nature, plus transient running totals of credit and debit.
 * fixarMovimentoContabil takes raw opening and period credit and debit amounts and computes
 * balances signed toward a nature. It flips the nature so stored balances are non-negative, then
 * records them through the double setters. acumular merges a second movement into the first by
 * combining the opening balances by nature, running the same calculation again, and carrying both
 * running totals.
 */
package syriria.ppl.xml;

import componente.Util;

public class MovimentoContabil_ {

    /**
     * A fresh instance reads as zero. The initial, credit and debit double getters also map null
     * to 0.0.
     */
    private String SaldoInicial = "0";
    private String NatInicial = "";
    private String MovimentoCredito = "0";
    private String MovimentoDebito = "0";
    private String SaldoFinal = "0";
    private String NatFinal = "";
    //valores acumulados antes de serem calculados os novos saldos.
    private transient double movimentoCreditoAcumulado = 0.0;
    private transient double movimentoDebitoAcumulado = 0.0;

    /**
     * Copies the six string fields only; the copy's running totals start at zero.
     */
    public MovimentoContabil_ clonar() {
        MovimentoContabil_ mc = new MovimentoContabil_();
        mc.setMovimentoCredito(this.getMovimentoCredito());
        mc.setMovimentoDebito(this.getMovimentoDebito());
        mc.setNatInicial(this.getNatInicial());
        mc.setNatFinal(this.getNatFinal());
        mc.setSaldoInicial(this.getSaldoInicial());
        mc.setSaldoFinal(this.getSaldoFinal());
        return mc;
    }
    public String getSaldoInicial() {
        return SaldoInicial;
    }
    public double getSaldoInicialDbl() {
        return SaldoInicial == null ? 0.0 : new Double(SaldoInicial).doubleValue();
    }
    public void setMovimentoCredito(String valor) {
        MovimentoCredito = valor;
    }
    public void setMovimentoDebito(String valor) {
        MovimentoDebito = valor;
    }
    public void setSaldoFinal(String valor) {
        SaldoFinal = valor;
    }
    public void setSaldoInicial(double SaldoInicial) {
        // Formats the value through Util.parseDoubleToXML, then replaces negative zero. The String
        // overloads store their text as given and skip this step.
        this.SaldoInicial = acertarValor(Util.parseDoubleToXML(SaldoInicial));
    }
    public String getNatInicial() {
        return NatInicial;
    }
    public void setNatInicial(String NatInicial) {
        this.NatInicial = NatInicial;
    }

    public String getMovimentoCredito() {
        return MovimentoCredito;
    }
    public double getMovimentoCreditoDbl() {
        return MovimentoCredito == null ? 0.0 : new Double(MovimentoCredito).doubleValue();
    }

    public void setMovimentoCredito(double MovimentoCredito) {
        this.MovimentoCredito = acertarValor(Util.parseDoubleToXML(MovimentoCredito));
    }
    public String getMovimentoDebito() {
        return MovimentoDebito;
    }
    public double getMovimentoDebitoDbl() {
        return MovimentoDebito == null ? 0.0 : new Double(MovimentoDebito).doubleValue();
    }

    public void setMovimentoDebito(double MovimentoDebito) {
        this.MovimentoDebito = acertarValor(Util.parseDoubleToXML(MovimentoDebito));
    }
    public String getSaldoFinal() {
        return SaldoFinal;
    }

    public void setSaldoInicial(String valor) {
        SaldoInicial = valor;
    }

    private String acertarValor(String val) {
        // Only the exact text "-0.00" is replaced; other negative values pass through unchanged.
        if (val.equals("-0.00")) {
            return "0.00";
        } else {
            return val;
        }
    }

    public void setSaldoFinal(double SaldoFinal) {
        this.SaldoFinal = acertarValor(Util.parseDoubleToXML(SaldoFinal));
    }
    public String getNatFinal() {
        return NatFinal;
    }
    public void setNatFinal(String NatFinal) {
        this.NatFinal = NatFinal;
    }

    @Deprecated
    public static boolean fixarMovimentoContabil(MovimentoContabil_ m, double vlCreditoInicial, double vlDebitoInicial, double vlCredito, double vlDebito, boolean natCredito, String id_conta) {
        // Ignores the account id and delegates to the six-argument version.
        return fixarMovimentoContabil(m, vlCreditoInicial, vlDebitoInicial, vlCredito, vlDebito, natCredito);
    }

    // Prepara o movimento contábil com os valores fornecidos no parâmetro para ser enviado ao Syriria.
    /**
     * @param m
     * @param vlCreditoInicial
     * @param vlDebitoInicial
     * @param vlCredito
     * @param vlDebito
     * @param natCredito        -- true se a natureza for credora
     * @return true se existe movimento na conta.
     */
    public static boolean fixarMovimentoContabil(MovimentoContabil_ m, double vlCreditoInicial, double vlDebitoInicial, double vlCredito, double vlDebito, boolean natCredito) {

        // The running totals add both the opening and the period amounts and are never reset here,
        // so repeated calls on one instance keep raising them.
        m.movimentoCreditoAcumulado += vlCreditoInicial + vlCredito;
        m.movimentoDebitoAcumulado += vlDebitoInicial + vlDebito;

            m.setMovimentoCredito(vlCredito);
            m.setMovimentoDebito(vlDebito);
            m.setNatInicial(natCredito ? "C" : "D");
        // Balances are signed toward the given nature. With natCredito true, opening credit 100
        // and debit 30 give 70, and period credit 20 and debit 50 then give 70 + (20 - 50) = 40.
        double saldoInicial = natCredito ? (vlCreditoInicial - vlDebitoInicial):  (vlDebitoInicial - vlCreditoInicial);
        double saldoFinal = (natCredito ? (vlCredito - vlDebito) : ( vlDebito - vlCredito)) + saldoInicial;

        //fixando saldo inicial com o valor positivo e trocando natureza caso seja necessário
        if (saldoInicial < 0.0) {
             saldoInicial *= -1.0;
             saldoFinal *= -1.0;
             natCredito = !natCredito;
            m.setNatInicial(natCredito ? "C" : "D");
        }
        m.setSaldoInicial(saldoInicial);
        // A negative closing balance is stored as positive under the nature opposite the possibly
        // flipped opening one, so nature C with closing -15 stores 15 and D.
        if (saldoFinal < 0.0) {
            saldoFinal *= -1.0;
            m.setNatFinal(natCredito ? "D" : "C");
        } else {
            m.setNatFinal(natCredito ? "C" : "D");
        }

        m.setSaldoFinal(saldoFinal);

        // Returns true when any amount is nonzero, checked after the flips have made the balances
        // positive.
        return saldoFinal != 0.0 || saldoInicial != 0.0 || vlCredito != 0.0 || vlDebito != 0.0;
    }

    public double getSaldoFinalDbl() {
        // Parses the stored text without mapping null, so SaldoFinal must be non-null here.
        return new Double(SaldoFinal);
    }

    public double getMovimentoCreditoAcumulado() {
        return movimentoCreditoAcumulado;
    }

    public double getMovimentoDebitoAcumulado() {
        return movimentoDebitoAcumulado;
    }


    /**
     * Pairs a nullable credit flag with a previous balance and exposes them through getters only.
     */
    public static class SaldoAnterior{
        private Boolean credito; //true for credito, false for debito, null nao determinado.
        //saldo anterior em negativo é uma quantidade de debito.
        private double saldo_anterior = 0.0;

        public Boolean getCredito() {
            return credito;
        }

        public double getSaldo_anterior() {
            return saldo_anterior;
        }

    }


    public static boolean acumular(MovimentoContabil_ m1, MovimentoContabil_ m2) {
        // The starting nature comes from m1, and any nature other than "C" counts as debit.
        boolean credito = m1.getNatInicial().equals("C");
        //acumular movimentos
        double vl_credito = m1.getMovimentoCreditoDbl() + m2.getMovimentoCreditoDbl();
        double vl_debito = m1.getMovimentoDebitoDbl() + m2.getMovimentoDebitoDbl();
        double inicial_credito = 0;
        double inicial_debito = 0;
        // With the same nature the opening balances add; otherwise m2's is subtracted from m1's.
        // So m1 C 100 and m2 D 30 give 70 credit, while m1 C 20 and m2 D 50 give -30, which flips
        // to 30 debit.
        if (m1.getNatInicial().equals(m2.getNatInicial())) {
            inicial_credito = m1.getSaldoInicialDbl() + m2.getSaldoInicialDbl();

        } else {
            inicial_credito = m1.getSaldoInicialDbl() - m2.getSaldoInicialDbl();
        }

        if (inicial_credito < 0) {
            credito = !credito;
            inicial_credito *= -1.0;
        }
        // The merged opening balance goes in as credit or as debit to match the final nature, so
        // fixarMovimentoContabil sees it with a positive sign.
        if (!credito) {
            inicial_debito = inicial_credito;
            inicial_credito = 0;
        }
        // Saves m1's running totals because fixarMovimentoContabil adds the merged amounts to
        // them. Restoring them and adding m2's totals afterwards avoids counting those amounts
        // twice.
        double debAcum = m1.getMovimentoDebitoAcumulado();
        double credAcum = m1.getMovimentoCreditoAcumulado();
        boolean out = MovimentoContabil_.fixarMovimentoContabil(m1, inicial_credito, inicial_debito, vl_credito, vl_debito, credito);
        m1.movimentoDebitoAcumulado = debAcum+m2.getMovimentoDebitoAcumulado();
        m1.movimentoCreditoAcumulado = credAcum+m2.getMovimentoCreditoAcumulado();
        return out;
    }
}
