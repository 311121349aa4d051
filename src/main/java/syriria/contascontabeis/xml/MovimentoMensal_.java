/*
 * Holds one account's monthly movement, pairing an account key with its amounts, plus static
 * helpers that fill in a movement and merge two movements of the same account. Balances are
 * computed with credit positive and debit negative, then stored as a magnitude with a C or D
 * nature. Equality and hashing depend only on the key, so movements for the same account and
 * entity compare equal whatever their amounts.
 */
package syriria.contascontabeis.xml;

import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.CodigoContabilDetalhado;

public class MovimentoMensal_ {
    
    private CodigoContabil_ CodigoContabil = new CodigoContabil_();
    private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
    
    public CodigoContabil_ getCodigoContabil() {
        return CodigoContabil;
    }

    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    
    @Override
    public boolean equals(Object obj) {
        if( obj instanceof MovimentoMensal_){
            MovimentoMensal_ m = (MovimentoMensal_)obj;
            return m.CodigoContabil.equals(CodigoContabil);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 67 * hash + (this.CodigoContabil != null ? this.CodigoContabil.hashCode() : 0);
        return hash;
    }
        
    
    /**
     * @return True se somente se a conta é válida e foi importada no Método.
     */
    public static boolean fixarMovimentoContabil(MovimentoMensal_ m, double vl_debito, double vl_credito, double saldo_inicial, 
            boolean naturezaInicialCredito, int id_tribunal, String id_plano, int id_exercicio, String subver){
        
        // If the account is not valid for this plan, year and sub-version, m is left unchanged and
        // false is returned.
        if( CodigoContabilDetalhado.isContaValida(id_plano, id_exercicio, subver) ){
            
            double vl_inicial = saldo_inicial * (naturezaInicialCredito?1:-1);

            // Example: initial 100 with debit nature gives -100; with credit 30 and debit 50 the
            // final is -120, stored as 120 with nature D.
            double saldo_final = vl_inicial+vl_credito-vl_debito;
            String natureza_inicial = naturezaInicialCredito?"C":"D";
            String natureza_final;

            // A zero final balance takes nature C.
            if(saldo_final < 0 ){
                saldo_final *= -1;
                natureza_final = "D";
            }
            else natureza_final = "C";

            m.getCodigoContabil().setContaContabil(id_plano);
            m.getCodigoContabil().setEntidadeCtb(id_tribunal);
            m.getMovimentoContabil().setMovimentoCredito(vl_credito);
            m.getMovimentoContabil().setMovimentoDebito(vl_debito);
            m.getMovimentoContabil().setSaldoFinal(saldo_final);
            // The initial balance is stored as passed, so callers give its magnitude and carry the
            // sign in naturezaInicialCredito.
            m.getMovimentoContabil().setSaldoInicial(saldo_inicial);
            m.getMovimentoContabil().setNatFinal(natureza_final);
            m.getMovimentoContabil().setNatInicial(natureza_inicial);
            
            return true;
        }
        
        return false;
    }
    
    
    /**
     * Acumula os movimentos encontrados sobre uma mesma conta contábil.
     */
    public static void acumular(MovimentoMensal_ m1, MovimentoMensal_ m2, int id_exercicio, String subver){
     
        // Reads NatInicial, so both movements must already have a nature set, as
        // fixarMovimentoContabil does; debits are summed as negatives.
        double saldo_inicial = m1.getMovimentoContabil().getSaldoInicialDbl()*( m1.getMovimentoContabil().getNatInicial().equals("C")?1:-1 );
        double vl_credito = m1.getMovimentoContabil().getMovimentoCreditoDbl();
        double vl_debito = m1.getMovimentoContabil().getMovimentoDebitoDbl()*-1;
  
        saldo_inicial += m2.getMovimentoContabil().getSaldoInicialDbl()*( m2.getMovimentoContabil().getNatInicial().equals("C")?1:-1 );
        vl_credito += m2.getMovimentoContabil().getMovimentoCreditoDbl();
        vl_debito += m2.getMovimentoContabil().getMovimentoDebitoDbl()*-1;
                                                            
        boolean credito;                                                    //Sempre inicia positivo pelo módulo.
        if(saldo_inicial < 0){ credito = false; saldo_inicial*=-1; }        //C e D mudam de lugar.
        else if(saldo_inicial > 0 ) credito = true;                         
        else credito = m1.getMovimentoContabil().getNatInicial().equals("C"); //Verifica se era C ou D, caso seja ZERO.
        
        // Writes the merged totals into m1 and leaves m2 untouched; the result is ignored, so for
        // an invalid account m1 keeps its old values. Example: 100 C plus 150 D gives -50, stored
        // as 50 D.
        fixarMovimentoContabil(m1, vl_debito*-1, vl_credito, saldo_inicial, credito, m1.getCodigoContabil().getEntidadeCtb(),
                m1.getCodigoContabil().getContaContabil(), id_exercicio, subver);
        
    }
    
    
    public MovimentoMensal_ clonar(){

        MovimentoMensal_ m = new MovimentoMensal_();
    
        // The clone's own key object is filled field by field, so it shares no key with this
        // movement.
        m.CodigoContabil.setContaContabil(this.CodigoContabil.getContaContabil());
        m.CodigoContabil.setEntidadeCtb(this.CodigoContabil.getEntidadeCtb());

        m.MovimentoContabil = MovimentoContabil.clonar();
        
        return m;
    }
    
    public void setCodigoContabil(CodigoContabil_ CodigoContabil) {
        this.CodigoContabil = CodigoContabil;
    }

    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }
    
}
