package contabil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The 2017 posting engine. */
class ContabilizacaoNucleo2017Test {

    /** Deleting the revenue forecasts of March keeps the receipts, the other months and the other órgãos. */
    @Test
    void deletePrevisaoReceitaApagaSoAsPrevisoesDoMesEDoOrgao() throws Exception {
        String orgao = "Q" + (System.nanoTime() % 9999);
        int ex = 3000 + (int) (System.nanoTime() % 900);
        assertEquals("PAR 4|PIR 3 outro|REO 3|", ContabilizacaoNucleo2014Test.diarioAposDeletePrevisaoReceita(
                new ContabilizacaoNucleo2017(ex, orgao, false, false, true, null), orgao, ex));
    }
}
