package syriria.contascontabeis;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the cross-account consistency checks run over the exercise balances, one pass per entity
 * for each rule.
 */
public class ExportarContasContabeis extends ExportarSyririaAbstrato {

    /**
     * Valida os códigos contábeis extras
     *
     * @param log (LogInterface): log.
     * @param mapaContabil Map(CodigoContabil_, MovimentoMensal_) : mapa com os
     * saldos de todo o exercício.
     * @param entidades (List<Integer>): organizaçãoes.
     * @param mes Int : mês
     */
    private static void validarContasExtras(LogInterface log, Map<CodigoContabil_, MovimentoMensal_> mapaContabil, List<Integer> entidades, HashMap<String, String> contasUm, HashMap<String, String> contasDois, int mes) {

        /**
         * 195110000 = deve ser igual a 195200100 + 195920000
         */
        for (int entidade : entidades) {
            // Each lookup builds a new key, so the map must match CodigoContabil_ by code and
            // entity value rather than by identity. An empty entidades list means nothing is
            // logged.
            MovimentoMensal_ mm_195110000 = mapaContabil.get(new CodigoContabil_("195110000", entidade));
            MovimentoMensal_ mm_195200100 = mapaContabil.get(new CodigoContabil_("195200100", entidade));
            MovimentoMensal_ mm_195920000 = mapaContabil.get(new CodigoContabil_("195920000", entidade));

            // 195110000 contributes its credit movement only. The other two contribute their net
            // movement (debit minus credit).
            double vl_195110000_credito = mm_195110000 != null ? mm_195110000.getMovimentoContabil().getMovimentoCreditoDbl() : 0;
            double vl_195200100_liq = mm_195200100 != null ? (mm_195200100.getMovimentoContabil().getMovimentoDebitoDbl() - mm_195200100.getMovimentoContabil().getMovimentoCreditoDbl()) : 0;
            // The sign of the net movement is dropped. For example, debit 100 and credit 300 give
            // -200, which becomes 200.
            vl_195200100_liq = vl_195200100_liq < 0 ? vl_195200100_liq * (-1.0) : vl_195200100_liq;

            double vl_195920000_liq = mm_195920000 != null ? (mm_195920000.getMovimentoContabil().getMovimentoDebitoDbl() - mm_195920000.getMovimentoContabil().getMovimentoCreditoDbl()) : 0;
            vl_195920000_liq = vl_195920000_liq < 0 ? vl_195920000_liq * (-1.0) : vl_195920000_liq;

            // The credit must equal the two absolute nets exactly, and any difference is logged as
            // a warning.
            if (!(vl_195110000_credito == (vl_195200100_liq + vl_195920000_liq))) {
                log.addLogItem("Contas contábeis",
                        "O movimento credor do código contábil 195110000 deve ser igual à soma dos saldos liquidos dos códigos contábeis 195200100 e 195920000",
                        "Entidade: " + entidade,
                        TipoItemLog.Atencao);
            }
        }

        /**
         * (+) 522100000 - 822110100 (-) = deve ser igual a zero (0).
         */
        for (int entidade : entidades) {
            MovimentoMensal_ mm_522100000 = mapaContabil.get(new CodigoContabil_("522100000", entidade));
            MovimentoMensal_ mm_822110100 = mapaContabil.get(new CodigoContabil_("822110100", entidade));

            double saldoFinal = 0;

            // The check needs both accounts. If either is absent, the difference stays zero and
            // nothing is logged.
            if (mm_522100000 != null && mm_822110100 != null) {
                saldoFinal = mm_522100000.getMovimentoContabil().getSaldoFinalDbl() - mm_822110100.getMovimentoContabil().getSaldoFinalDbl();
            }

            if (saldoFinal != 0) {
                log.addLogItem("Contas contábeis",
                        "A soma dos saldos finais dos códigos contábeis 522100000 e 822110100 deve ser igual a zero - Diferença " + Util.extrairDouble(saldoFinal),
                        "Contas: 522100000 e 822110100",
                        TipoItemLog.Critico);
            }

        }

        /**
         * (+) 218810100+ 218820100+ 218830100 + 218840100 + 218850100 (-)=
         * deve ser igual a zero (0). 895510000 (+)
         */
        for (int entidade : entidades) {
            MovimentoMensal_ mm_218810100 = mapaContabil.get(new CodigoContabil_("218810100", entidade));
            MovimentoMensal_ mm_218820100 = mapaContabil.get(new CodigoContabil_("218820100", entidade));
            MovimentoMensal_ mm_218830100 = mapaContabil.get(new CodigoContabil_("218830100", entidade));
            MovimentoMensal_ mm_218840100 = mapaContabil.get(new CodigoContabil_("218840100", entidade));
            MovimentoMensal_ mm_218850100 = mapaContabil.get(new CodigoContabil_("218850100", entidade));
            MovimentoMensal_ mm_895510000 = mapaContabil.get(new CodigoContabil_("895510000", entidade));

            double saldoFinal = 0.00;

            // Runs only when 218810100, 218820100 or 895510000 exists. If only 218830100,
            // 218840100 or 218850100 exist, the difference stays zero and nothing is logged.
            if (!(mm_218810100 == null && mm_218820100 == null && mm_895510000 == null)) {
                double valor2188101 = mm_218810100 == null ? 0.00 : mm_218810100.getMovimentoContabil().getSaldoFinalDbl();
                double valor2188201 = mm_218820100 == null ? 0.00 : mm_218820100.getMovimentoContabil().getSaldoFinalDbl();
                double valor2188301 = mm_218830100 == null ? 0.00 : mm_218830100.getMovimentoContabil().getSaldoFinalDbl();
                double valor2188401 = mm_218840100 == null ? 0.00 : mm_218840100.getMovimentoContabil().getSaldoFinalDbl();
                double valor2188501 = mm_218850100 == null ? 0.00 : mm_218850100.getMovimentoContabil().getSaldoFinalDbl();
                double valor89551 = mm_895510000 == null ? 0.00 : mm_895510000.getMovimentoContabil().getSaldoFinalDbl();
                // The sign is 895510000 minus the five 2188x0100 balances. Any absent account
                // counts as zero.
                saldoFinal = valor89551 - (valor2188201 + valor2188101 + valor2188301 + valor2188401 + valor2188501);
            }

            // Half a cent is added before cutting to two decimals, so small positive noise is
            // ignored. For example, 0.004 + 0.005 = 0.009 gives 0.00 and nothing is logged, while
            // 0.006 + 0.005 = 0.011 gives 0.01 and is logged. The check applies only from
            // exercicio 2020 onward.
            if (Util.truncarValor(saldoFinal + 0.005, 2) != 0.00 && Global.exercicio >= 2020) {

                // In exercicio 2020, months 1 to 4 are only a warning. Every other month and year
                // reaching here is critical.
                if ((Global.exercicio == 2020 && mes < 5)) {
                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis (218810100 + 218820100+ 218830100 + 218840100 + 218850100) e 8.9.5.5.1.00.00 deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                            "Contas: 218810100 + 218820100 + 218830100 + 218840100 + 218850100) e 895510000",
                            TipoItemLog.Atencao);
                } else {
                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis (218810100 + 218820100+ 218830100 + 218840100 + 218850100) e 8.9.5.5.1.00.00 deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                            "Contas: 218810100 + 218820100 + 218830100 + 218840100 + 218850100) e 895510000",
                            TipoItemLog.Critico);
                }
            }
        }

        /**
         * (+) 630000000 - 896200000 (-) = deve ser igual a zero (0).
         */
        for (int entidade : entidades) {
            MovimentoMensal_ mm_630000000 = mapaContabil.get(new CodigoContabil_("630000000", entidade));
            MovimentoMensal_ mm_896200000 = mapaContabil.get(new CodigoContabil_("896200000", entidade));

            double saldoFinal = 0;

            // This also needs both accounts. A missing one suppresses the check.
            if (mm_630000000 != null && mm_896200000 != null) {
                saldoFinal = mm_630000000.getMovimentoContabil().getSaldoFinalDbl() - mm_896200000.getMovimentoContabil().getSaldoFinalDbl();
            }

            if (saldoFinal != 0) {
                log.addLogItem("Contas contábeis",
                        "A soma dos saldos finais dos códigos contábeis 630000000 e 896200000 deve ser igual a zero - Diferença " + Util.extrairDouble(saldoFinal),
                        "Contas: 630000000 e 896200000",
                        TipoItemLog.Critico);
            }

        }

        // Saldo Inicial da conta 622130400
        for (int entidade : entidades) {
            MovimentoMensal_ mm_896120000 = mapaContabil.get(new CodigoContabil_("896120000", entidade));
            MovimentoMensal_ mm_896190000 = mapaContabil.get(new CodigoContabil_("896190000", entidade));
            MovimentoMensal_ mm_622130400 = mapaContabil.get(new CodigoContabil_("622130400", entidade));

            double saldoFinal = 0.00;
            if (!(mm_896120000 == null && mm_896190000 == null && mm_622130400 == null)) {
                // Balances are signed by their initial nature: "C" is positive and anything else
                // is negative. For example, 500 with nature "D" becomes -500. getNatInicial() must
                // not be null for a present record.
                double valor_89612 = mm_896120000 == null ? 0.00 : (mm_896120000.getMovimentoContabil().getNatInicial().equals("C") ? mm_896120000.getMovimentoContabil().getSaldoInicialDbl() : mm_896120000.getMovimentoContabil().getSaldoInicialDbl() * -1);
                double valor_89619 = mm_896190000 == null ? 0.00 : (mm_896190000.getMovimentoContabil().getNatInicial().equals("C") ? mm_896190000.getMovimentoContabil().getSaldoInicialDbl() : mm_896190000.getMovimentoContabil().getSaldoInicialDbl() * -1);
                double valor_62213 = mm_622130400 == null ? 0.00 : (mm_622130400.getMovimentoContabil().getNatInicial().equals("C") ? mm_622130400.getMovimentoContabil().getSaldoInicialDbl() : mm_622130400.getMovimentoContabil().getSaldoInicialDbl() * -1);
                // 622130400 must equal 896120000 + 896190000 after signing. For example, 622130400
                // = 800 C and 896120000 = 800 C, with 896190000 absent, gives 0.
                saldoFinal = valor_62213 - (valor_89612 + valor_89619);
            }

            // Zero difference is tested with the same half-cent offset. This check has no year or
            // month gate and is always a warning.
            if (Util.truncarValor(saldoFinal + 0.005, 2) != 0.00) {
                log.addLogItem("Contas contábeis",
                        "A diferença entre os saldos iniciais (Valores Absolutos) dos códigos contábeis (8.9.6.1.2.00.00 + 8.9.6.1.9.00.00) e 6.2.2.1.3.04.00 deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                        "Contas: (896120000 + 896190000) e 622130400",
                        TipoItemLog.Atencao);
            }

        }

        // Saldo Final da conta 622130400
        for (int entidade : entidades) {
            MovimentoMensal_ mm_896120000 = mapaContabil.get(new CodigoContabil_("896120000", entidade));
            MovimentoMensal_ mm_896190000 = mapaContabil.get(new CodigoContabil_("896190000", entidade));
            MovimentoMensal_ mm_622130400 = mapaContabil.get(new CodigoContabil_("622130400", entidade));

            double saldoFinal = 0.00;
            if (!(mm_896120000 == null && mm_896190000 == null && mm_622130400 == null)) {
                // This uses the same rule as the initial-balance check, but with final balances
                // and final nature.
                double valor_89612 = mm_896120000 == null ? 0.00 : (mm_896120000.getMovimentoContabil().getNatFinal().equals("C") ? mm_896120000.getMovimentoContabil().getSaldoFinalDbl() : mm_896120000.getMovimentoContabil().getSaldoFinalDbl() * -1);
                double valor_89619 = mm_896190000 == null ? 0.00 : (mm_896190000.getMovimentoContabil().getNatFinal().equals("C") ? mm_896190000.getMovimentoContabil().getSaldoFinalDbl() : mm_896190000.getMovimentoContabil().getSaldoFinalDbl() * -1);
                double valor_62213 = mm_622130400 == null ? 0.00 : (mm_622130400.getMovimentoContabil().getNatFinal().equals("C") ? mm_622130400.getMovimentoContabil().getSaldoFinalDbl() : mm_622130400.getMovimentoContabil().getSaldoFinalDbl() * -1);
                saldoFinal = valor_62213 - (valor_89612 + valor_89619);
            }

            if (Util.truncarValor(saldoFinal + 0.005, 2) != 0.00) {
                log.addLogItem("Contas contábeis",
                        "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis (8.9.6.1.2.00.00 + 8.9.6.1.9.00.00) e 6.2.2.1.3.04.00 deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                        "Contas: (896120000 + 896190000) e 622130400",
                        TipoItemLog.Atencao);
            }

        }

        /*
        *  532700000(Saldo em R$) - 622130300(Saldo em R$)
         */
        for (int entidade : entidades) {
            MovimentoMensal_ mm_532700000 = mapaContabil.get(new CodigoContabil_("532100000", entidade));
            MovimentoMensal_ mm_622130300 = mapaContabil.get(new CodigoContabil_("622130300", entidade));

            // Runs when either account exists, and an absent one counts as zero. It is logged only
            // in month 13.
            if (!(mm_532700000 == null && mm_622130300 == null)) {
                double valor_5327 = mm_532700000 == null ? 0.00 : mm_532700000.getMovimentoContabil().getSaldoFinalDbl();
                double valor_6221303 = mm_622130300 == null ? 0.00 : mm_622130300.getMovimentoContabil().getSaldoFinalDbl();
                double saldoFinal = valor_5327 - valor_6221303;

                if (saldoFinal != 0 && mes == 13) {
                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis que registram a execução da despesa orçamentária deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                            "Contas: 532700000 e 622130300",
                            TipoItemLog.Atencao);
                }

            }

        }

        /*
        *  531700000(Saldo em R$) - 622130100(Saldo em R$) 622130200(Saldo em R$)
         */
        for (int entidade : entidades) {
            MovimentoMensal_ mm_531700000 = mapaContabil.get(new CodigoContabil_("531700000",
                    entidade));
            MovimentoMensal_ mm_622130100 = mapaContabil.get(new CodigoContabil_("622130100",
                    entidade));
            MovimentoMensal_ mm_622130200 = mapaContabil.get(new CodigoContabil_("622130200",
                    entidade));

            // Runs when any of the three accounts exists, with absent ones as zero. It is logged
            // only in month 13.
            if (!(mm_531700000 == null && mm_622130100 == null && mm_622130200 == null)) {
                double valor_5317 = mm_531700000 == null ? 0.00 : mm_531700000.getMovimentoContabil().getSaldoFinalDbl();
                double valor_6221301 = mm_622130100 == null ? 0.00 : mm_622130100.getMovimentoContabil().getSaldoFinalDbl();
                double valor_6221302 = mm_622130200 == null ? 0.00 : mm_622130200.getMovimentoContabil().getSaldoFinalDbl();
                double saldoFinal = valor_5317 - (valor_6221301 + valor_6221302);

                if (saldoFinal != 0 && mes == 13) {

                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis que registram a execução da despesa orçamentária deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                            "Contas: 531700000 e (622130100 + 622130200)",
                            TipoItemLog.Atencao);
                }

            }

        }

        /*
        * (+) 520000000 - 620000000(-) = deve ser igual a zero (0).
         */
        for (int entidade : entidades) {
            MovimentoMensal_ mm_520000000 = mapaContabil.get(new CodigoContabil_("520000000", entidade));
            MovimentoMensal_ mm_620000000 = mapaContabil.get(new CodigoContabil_("620000000", entidade));

            double saldoFinal = 0;

            // This needs both 520000000 and 620000000. When it fails the message cites rule 47.4.3
            // and is critical.
            if (mm_520000000 != null && mm_620000000 != null) {
                saldoFinal = mm_520000000.getMovimentoContabil().getSaldoFinalDbl() - mm_620000000.getMovimentoContabil().getSaldoFinalDbl();
            }

            if (saldoFinal != 0) {
                log.addLogItem("Contas contábeis",
                        "A soma dos saldos finais dos códigos contábeis 520000000 e 620000000 deve ser igual a zero - Regra:  47.4.3 - Diferença " + Util.extrairDouble(saldoFinal),
                        "Contas: 520000000 e 620000000",
                        TipoItemLog.Critico);
            }
        }

        /*
        * (+) 100000000 -200000000(-) -300000000(-)-400000000(-)-500000000(-)-
        * 600000000(-)-700000000(-)-800000000(-) = deve ser igual a zero (0).
         */
        for (int entidade : entidades) {
            MovimentoMensal_ mm_100000000 = mapaContabil.get(new CodigoContabil_("100000000", entidade));
            MovimentoMensal_ mm_200000000 = mapaContabil.get(new CodigoContabil_("200000000", entidade));
            MovimentoMensal_ mm_300000000 = mapaContabil.get(new CodigoContabil_("300000000", entidade));
            MovimentoMensal_ mm_400000000 = mapaContabil.get(new CodigoContabil_("400000000", entidade));
            MovimentoMensal_ mm_500000000 = mapaContabil.get(new CodigoContabil_("500000000", entidade));
            MovimentoMensal_ mm_600000000 = mapaContabil.get(new CodigoContabil_("600000000", entidade));
            MovimentoMensal_ mm_700000000 = mapaContabil.get(new CodigoContabil_("700000000", entidade));
            MovimentoMensal_ mm_800000000 = mapaContabil.get(new CodigoContabil_("800000000", entidade));

            // Classes 1, 3, 5 and 7 are negated when their final nature is "D". Classes 2, 4, 6
            // and 8 are taken as stored, so the signs must cancel when the ledger balances. For
            // example, class 1 = 1000 D gives -1000, which a class 2 total of 1000 offsets.
            // getNatFinal() is dereferenced, so it must not be null when the record exists.
            double valor_100000000 = mm_100000000 != null ? (mm_100000000.getMovimentoContabil().getNatFinal().equals("D") ? mm_100000000.getMovimentoContabil().getSaldoFinalDbl() * -1.0 : mm_100000000.getMovimentoContabil().getSaldoFinalDbl()) : 0.00;
            double valor_200000000 = mm_200000000 != null ? mm_200000000.getMovimentoContabil().getSaldoFinalDbl() : 0.00;
            double valor_300000000 = mm_300000000 != null ? (mm_300000000.getMovimentoContabil().getNatFinal().equals("D") ? mm_300000000.getMovimentoContabil().getSaldoFinalDbl() * -1.0 : mm_300000000.getMovimentoContabil().getSaldoFinalDbl()) : 0.00;
            double valor_400000000 = mm_400000000 != null ? mm_400000000.getMovimentoContabil().getSaldoFinalDbl() : 0.00;
            double valor_500000000 = mm_500000000 != null ? (mm_500000000.getMovimentoContabil().getNatFinal().equals("D") ? mm_500000000.getMovimentoContabil().getSaldoFinalDbl() * -1.0 : mm_500000000.getMovimentoContabil().getSaldoFinalDbl()) : 0.00;
            double valor_600000000 = mm_600000000 != null ? mm_600000000.getMovimentoContabil().getSaldoFinalDbl() : 0.00;
            double valor_700000000 = mm_700000000 != null ? (mm_700000000.getMovimentoContabil().getNatFinal().equals("D") ? mm_700000000.getMovimentoContabil().getSaldoFinalDbl() * -1.0 : mm_700000000.getMovimentoContabil().getSaldoFinalDbl()) : 0.00;
            double valor_800000000 = mm_800000000 != null ? mm_800000000.getMovimentoContabil().getSaldoFinalDbl() : 0.00;

            // Each class total is rounded half-up to two decimals before it is added, so binary
            // noise such as 0.1 + 0.2 = 0.30000000000000004 cannot leave a non-zero total. The sum
            // of all eight classes must be exactly zero.
            BigDecimal saldoFinal = new BigDecimal(Util.extrairDouble(valor_100000000)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .add(new BigDecimal(Util.extrairDouble(valor_200000000)).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .add(new BigDecimal(Util.extrairDouble(valor_300000000)).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .add(new BigDecimal(Util.extrairDouble(valor_400000000)).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .add(new BigDecimal(Util.extrairDouble(valor_500000000)).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .add(new BigDecimal(Util.extrairDouble(valor_600000000)).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .add(new BigDecimal(Util.extrairDouble(valor_700000000)).setScale(2, BigDecimal.ROUND_HALF_UP))
                    .add(new BigDecimal(Util.extrairDouble(valor_800000000)).setScale(2, BigDecimal.ROUND_HALF_UP));

            if (saldoFinal.doubleValue() != 0) {
                log.addLogItem("Contas contábeis",
                        "A soma dos saldos finais dos códigos contábeis 100000000, 200000000, 300000000, 400000000, \n500000000, 600000000 e 700000000 deve ser igual a zero - Regra:  16 e 19 - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                        "Contas: 1,2,3,4,5,6,7 e 8",
                        TipoItemLog.Critico);
            }
        }

        /*
        * 622130300(Saldo em R$) = 622920103(Saldo em R$) + 622920105(Saldo em R$)-622920104(Saldo em R$)
         */
        for (int entidade : entidades) {
            MovimentoMensal_ mm_622130300 = mapaContabil.get(new CodigoContabil_("622130300", entidade));
            MovimentoMensal_ mm_622920103 = mapaContabil.get(new CodigoContabil_("622920103", entidade));
            MovimentoMensal_ mm_622920104 = mapaContabil.get(new CodigoContabil_("622920104", entidade));
            MovimentoMensal_ mm_622920105 = mapaContabil.get(new CodigoContabil_("622920105", entidade));
            double valor_622920105 = mm_622920105 == null ? 0.00 : mm_622920105.getMovimentoContabil().getSaldoFinalDbl();
            double valor_622920104 = mm_622920104 == null ? 0.00 : mm_622920104.getMovimentoContabil().getSaldoFinalDbl();

            double saldoFinal = 0.0;

            // Runs only when 622130300 and 622920103 both exist. 622920104 and 622920105 default
            // to zero when absent.
            if (mm_622130300 != null && mm_622920103 != null) {
                saldoFinal = mm_622130300.getMovimentoContabil().getSaldoFinalDbl() - (mm_622920103.getMovimentoContabil().getSaldoFinalDbl() - (valor_622920105 + valor_622920104));
            }

            if (Util.truncarValor(saldoFinal, 2) != 0.0) {
                log.addLogItem("Contas contábeis",
                        "A soma dos saldos finais dos códigos contábeis 622130300 e 622920103 + 622920105 - 622920104 deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                        "Contas: 622130300 e 622920103 + 622920105 - 622920104",
                        TipoItemLog.Atencao);
            }

        }

        /*
        * (+) 622130300(Saldo em R$)+ 622920105(Saldo em R$) - 622920104(Saldo em R$) - 622920103(Saldo em R$)(-)(+) 896110000(Saldo em R$) - 896120000(Saldo em R$) + 896190000(Saldo em R$) = deve ser igual a zero (0).
         */
        for (int entidade : entidades) {
            MovimentoMensal_ mm_622130300 = mapaContabil.get(new CodigoContabil_("622130300", entidade));
            MovimentoMensal_ mm_622920105 = mapaContabil.get(new CodigoContabil_("622920105", entidade));
            MovimentoMensal_ mm_622920104 = mapaContabil.get(new CodigoContabil_("622920104", entidade));
            MovimentoMensal_ mm_622920103 = mapaContabil.get(new CodigoContabil_("622920103", entidade));
            MovimentoMensal_ mm_896110000 = mapaContabil.get(new CodigoContabil_("896110000", entidade));
            MovimentoMensal_ mm_896120000 = mapaContabil.get(new CodigoContabil_("896120000", entidade));
            MovimentoMensal_ mm_896190000 = mapaContabil.get(new CodigoContabil_("896190000", entidade));
            double valor_622920105 = mm_622920105 == null ? 0.00 : mm_622920105.getMovimentoContabil().getSaldoFinalDbl();
            double valor_622920104 = mm_622920104 == null ? 0.00 : mm_622920104.getMovimentoContabil().getSaldoFinalDbl();
            double valor_622920103 = mm_622920103 == null ? 0.00 : mm_622920103.getMovimentoContabil().getSaldoFinalDbl();
            double valor_896190000 = mm_896190000 == null ? 0.00 : mm_896190000.getMovimentoContabil().getSaldoFinalDbl();
            double saldoFinal = 0;

            if (mm_622130300 != null && mm_896110000 != null && mm_896120000 != null && mm_896190000 != null) {
                saldoFinal = (valor_622920103 - (valor_622920105 + valor_622920104))
                        - (mm_896110000.getMovimentoContabil().getSaldoFinalDbl()
                        - mm_896120000.getMovimentoContabil().getSaldoFinalDbl() + valor_896190000);
            }

            if (Util.truncarValor(saldoFinal, 2) != 0.0) {
                log.addLogItem("Contas contábeis",
                        "A soma dos saldos finais dos códigos contábeis 622130300 + 622920105 - 622920104 e 896110000 - 896120000 - 896190000 deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                        "Contas: 622130300 + 622920105 - 622920104 e 896110000 - 896120000 + 896190000",
                        TipoItemLog.Atencao);
            }

            if (mm_622130300 != null && mm_896110000 != null && mm_896120000 != null) {
                saldoFinal = (valor_622920103 - (valor_622920105 + valor_622920104))
                        - (mm_896110000.getMovimentoContabil().getSaldoFinalDbl()
                        - mm_896120000.getMovimentoContabil().getSaldoFinalDbl() + valor_896190000);
            }

            if (Util.truncarValor(saldoFinal, 2) != 0.0) {
                log.addLogItem("Contas contábeis",
                        "A soma dos saldos finais dos códigos contábeis 622130300 - 622920105 - 622920104 e 896110000 - 896120000 + 896190000 deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                        "Contas: 622130300 - 622920105 - 622920104 e 896110000 - 896120000 + 896190000",
                        TipoItemLog.Atencao);
            }

        }

        // Validação da disponibilidade financeira (821110000)
        double saldoFinal = 0.00;

        for (int entidade : entidades) {
            MovimentoMensal_ mm_821110000 = mapaContabil.get(new CodigoContabil_("821110000", entidade));
            MovimentoMensal_ mm_622130100 = mapaContabil.get(new CodigoContabil_("622130100", entidade));

            MovimentoMensal_ mm_631100000 = mapaContabil.get(new CodigoContabil_("631100000", entidade));

            double saldo_Final = 0.00;
            double saldoFinalFinanceiro1 = 0.00;
            double saldoFinalFinanceiro2 = 0.00;

            // pegar saldo final da conta 821110000
            // Disponibilidade
            double saldoDisponibilidade = mm_821110000 == null ? 0.00 : mm_821110000.getMovimentoContabil().getSaldoFinalDbl();
            // 821110000, 622130100 and 631100000 are negated when their final nature is "D". An
            // absent account contributes zero.
            if (mm_821110000 != null && mm_821110000.getMovimentoContabil().getNatFinal().equals("D")) {
                saldoDisponibilidade *= -1;
            }
            System.out.println("Conta - 821110000 - Saldo - " + saldoDisponibilidade);
            // fim Disponibilidade

            // 622130100
            double saldo622130100 = mm_622130100 == null ? 0.00 : mm_622130100.getMovimentoContabil().getSaldoFinalDbl();
            if (mm_622130100 != null && mm_622130100.getMovimentoContabil().getNatFinal().equals("D")) {
                saldo622130100 *= -1;
            }
            System.out.println("Conta - 622130100 - Saldo - " + saldo622130100);

            // 631100000
            double saldo631100000 = mm_631100000 == null ? 0.00 : mm_631100000.getMovimentoContabil().getSaldoFinalDbl();
            if (mm_631100000 != null && mm_631100000.getMovimentoContabil().getNatFinal().equals("D")) {
                saldo631100000 *= -1;
            }
            System.out.println("Conta - 631100000 - Saldo - " + saldo631100000);

            // contasUm maps account code to nature, and a null nature defaults to "D". A "C"
            // account is negated before accumulating. Codes with no record for this entity are
            // skipped.
            Iterator it = contasUm.entrySet().iterator();

            //Cria-se um laço para iterar em cada par dentro do mapa
            while (it.hasNext()) {
                java.util.Map.Entry me = (java.util.Map.Entry) it.next();
                String conta = me.getKey().toString();

                MovimentoMensal_ mmAux = mapaContabil.get(new CodigoContabil_(conta, entidade));

                String natureza = me.getValue() != null ? me.getValue().toString() : "D";

                if (mmAux != null) {
                    if ("C".equals(natureza)) {
                        saldoFinalFinanceiro1 += (mmAux.getMovimentoContabil().getSaldoFinalDbl() * -1);
                        System.out.println("Conta - " + conta + " - Saldo - " + mmAux.getMovimentoContabil().getSaldoFinalDbl());
                    } else {
                        saldoFinalFinanceiro1 += mmAux.getMovimentoContabil().getSaldoFinalDbl();
                        System.out.println("Conta - " + conta + " - Saldo - " + mmAux.getMovimentoContabil().getSaldoFinalDbl());
                    }
                }
            }

            // contasDois defaults a null nature to "C", the opposite of contasUm. A "D" account is
            // negated here.
            Iterator it2 = contasDois.entrySet().iterator();

            //Cria-se um laço para iterar em cada par dentro do mapa
            while (it2.hasNext()) {
                java.util.Map.Entry me = (java.util.Map.Entry) it2.next();
                String conta = me.getKey().toString();

                MovimentoMensal_ mmAux = mapaContabil.get(new CodigoContabil_(conta, entidade));
                String natureza = me.getValue() != null ? me.getValue().toString() : "C";

                if (mmAux != null) {
                    if ("D".equals(natureza)) {
                        saldoFinalFinanceiro2 += (mmAux.getMovimentoContabil().getSaldoFinalDbl() * -1);
                        System.out.println("Conta - " + conta + " - Saldo - " + mmAux.getMovimentoContabil().getSaldoFinalDbl());
                    } else {
                        saldoFinalFinanceiro2 += mmAux.getMovimentoContabil().getSaldoFinalDbl();
                        System.out.println("Conta - " + conta + " - Saldo - " + mmAux.getMovimentoContabil().getSaldoFinalDbl());
                    }
                }
            }

            // Month 13 leaves 622130100 out of the confronto, and other months include it. For
            // example, a disponibilidade of 1000 C, financeiro1 of 1500, financeiro2 of 300 and
            // 631100000 of 200 give 1000 - 1500 + 300 + 200 = 0.
            if (mes == 13) {
                saldo_Final = saldoDisponibilidade + ((saldoFinalFinanceiro1 * -1) + (saldoFinalFinanceiro2 + saldo631100000));

            } else {
                saldo_Final = saldoDisponibilidade + ((saldoFinalFinanceiro1 * -1) + (saldoFinalFinanceiro2 + (saldo622130100 + saldo631100000)));
            }

            if (Util.truncarValor(saldo_Final, 2) != 0.0) {
                // Up to exercicio 2020, months 1 to 6 are only a warning. Later months and later
                // years are critical.
                if (mes < 7 && Global.exercicio <= 2020) {
                    log.addLogItem("Contas contábeis",
                            "O saldo final da conta 821110000 deve ser igual ao resultado do confronto entre os saldos finais dos Ativos e Passivos Financeiros, Crédito Empenhado a Liquidar e  RP não Processado a Liquidar - Diferença - " + Util.parseSqlToBrFloat(saldo_Final),
                            " Disponibilidade Fincanceira e saldo Financeiro",
                            TipoItemLog.Atencao);
                } else {

                    log.addLogItem("Contas contábeis",
                            "O saldo final da conta 821110000 deve ser igual ao resultado do confronto entre os saldos finais dos Ativos e Passivos Financeiros, Crédito Empenhado a Liquidar e  RP não Processado a Liquidar - Diferença - " + Util.parseSqlToBrFloat(saldo_Final),
                            " Disponibilidade Fincanceira e saldo Financeiro",
                            TipoItemLog.Critico);
                }
            }
        }
        // fim soma contas 821110000

        //+ 821130200 + 821130300 = deve ser igual a 218810000 + 218820000
        for (int entidade : entidades) {
            MovimentoMensal_ mm_821130200 = mapaContabil.get(new CodigoContabil_("821130200", entidade));
            MovimentoMensal_ mm_821130300 = mapaContabil.get(new CodigoContabil_("821130300", entidade));
            MovimentoMensal_ mm_218810000 = mapaContabil.get(new CodigoContabil_("218810000", entidade));
            MovimentoMensal_ mm_218820000 = mapaContabil.get(new CodigoContabil_("218820000", entidade));
            double saldo_Final = 0.00;

            // All four accounts must exist, otherwise the difference stays zero.
            if (mm_821130200 != null && mm_821130300 != null && mm_218810000 != null && mm_218820000 != null) {

                saldo_Final = (mm_821130200.getMovimentoContabil().getSaldoFinalDbl() + mm_821130300.getMovimentoContabil().getSaldoFinalDbl())
                        - (mm_218810000.getMovimentoContabil().getSaldoFinalDbl() + mm_218820000.getMovimentoContabil().getSaldoFinalDbl());
            }

            // The difference is compared after passing it through the same formatting used in the
            // message and parsing it back. Only a value that survives that round trip as non-zero
            // is logged.
            if (Util.parseBrStrToDouble(Util.parseSqlToBrFloat(Util.extrairDouble(saldo_Final))) != 0.0) {
                log.addLogItem("Contas contábeis",
                        "A soma dos saldos finais dos códigos contábeis (821130200 + 821130300) e (218810000 + 218820000) deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldo_Final)),
                        "Contas: (821130200 + 821130300) e (218810000 + 218820000)",
                        TipoItemLog.Atencao);

            }

        }

        // (+) 821130200 + 821130300(-)-  218810000 - 218820000 - 218830000 - 218840000 - 218850000
        for (int entidade : entidades) {

            MovimentoMensal_ mm_821130200 = mapaContabil.get(new CodigoContabil_("821130200", entidade));
            MovimentoMensal_ mm_821130300 = mapaContabil.get(new CodigoContabil_("821130300", entidade));
            MovimentoMensal_ mm_218810000 = mapaContabil.get(new CodigoContabil_("218810000", entidade));
            MovimentoMensal_ mm_218820000 = mapaContabil.get(new CodigoContabil_("218820000", entidade));
            MovimentoMensal_ mm_218830000 = mapaContabil.get(new CodigoContabil_("218830000", entidade));
            MovimentoMensal_ mm_218840000 = mapaContabil.get(new CodigoContabil_("218840000", entidade));
            MovimentoMensal_ mm_218850000 = mapaContabil.get(new CodigoContabil_("218850000", entidade));

            saldoFinal = 0.00;

            // Runs when any one of the seven accounts exists, and absent ones count as zero. The
            // difference is (821130200 + 821130300) minus the five 2188x0000 balances.
            if (!(mm_821130200 == null && mm_821130300 == null && mm_218810000 == null && mm_218820000 == null && mm_218830000 == null && mm_218840000 == null && mm_218850000 == null)) {
                double valor_8211302 = mm_821130200 == null ? 0.00 : mm_821130200.getMovimentoContabil().getSaldoFinalDbl();
                double valor_8211303 = mm_821130300 == null ? 0.00 : mm_821130300.getMovimentoContabil().getSaldoFinalDbl();
                double valor_21881 = mm_218810000 == null ? 0.00 : mm_218810000.getMovimentoContabil().getSaldoFinalDbl();
                double valor_21882 = mm_218820000 == null ? 0.00 : mm_218820000.getMovimentoContabil().getSaldoFinalDbl();
                double valor_21883 = mm_218830000 == null ? 0.00 : mm_218830000.getMovimentoContabil().getSaldoFinalDbl();
                double valor_21884 = mm_218840000 == null ? 0.00 : mm_218840000.getMovimentoContabil().getSaldoFinalDbl();
                double valor_21885 = mm_218850000 == null ? 0.00 : mm_218850000.getMovimentoContabil().getSaldoFinalDbl();

                saldoFinal = (valor_8211302 + valor_8211303)
                        - (valor_21881 + valor_21882 + valor_21883 + valor_21884 + valor_21885);
            }

            if (Util.parseBrStrToDouble(Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal))) != 0.0) {

                // Up to exercicio 2020, months 1 to 7 are only a warning. Later months and later
                // years are critical.
                if (mes < 8 && Global.exercicio <= 2020) {

                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis que registram a execução da despesa orçamentária deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                            "Contas: (821130200 + 821130300) e (218810000 + 218820000 + 218830000 + 218840000 + 218850000)",
                            TipoItemLog.Atencao);
                } else {

                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis que registram a execução da despesa orçamentária deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                            "Contas: (821130200 + 821130300) e (218810000 + 218820000 + 218830000 + 218840000 + 218850000)",
                            TipoItemLog.Critico);

                }
            }

        }

        //(+) 622130300 - (622920103 - (622920105 + 622920104)) = 0
        //(+) 821120000 - (631100000 + 631200000 + 622130100 + 622130200) = 0; no mês 13 sem 622130100 e 622130200
        //(+) 821130100 - (632100000 + 631300000 - 631500000 + 622130300) = 0; no mês 13 sem 631500000 e 622130300
        for (int entidade : entidades) {

            MovimentoMensal_ mm_622130200 = mapaContabil.get(new CodigoContabil_("622130200", entidade));
            MovimentoMensal_ mm_622130300 = mapaContabil.get(new CodigoContabil_("622130300", entidade));
            MovimentoMensal_ mm_622920103 = mapaContabil.get(new CodigoContabil_("622920103", entidade));
            MovimentoMensal_ mm_622920104 = mapaContabil.get(new CodigoContabil_("622920104", entidade));
            MovimentoMensal_ mm_622920105 = mapaContabil.get(new CodigoContabil_("622920105", entidade));
            MovimentoMensal_ mm_896110000 = mapaContabil.get(new CodigoContabil_("896110000", entidade));
            MovimentoMensal_ mm_821120000 = mapaContabil.get(new CodigoContabil_("821120000", entidade));
            MovimentoMensal_ mm_631100000 = mapaContabil.get(new CodigoContabil_("631100000", entidade));
            MovimentoMensal_ mm_631200000 = mapaContabil.get(new CodigoContabil_("631200000", entidade));
            MovimentoMensal_ mm_622130100 = mapaContabil.get(new CodigoContabil_("622130100", entidade));
            MovimentoMensal_ mm_821130100 = mapaContabil.get(new CodigoContabil_("821130100", entidade));
            MovimentoMensal_ mm_632100000 = mapaContabil.get(new CodigoContabil_("632100000", entidade));
            MovimentoMensal_ mm_631300000 = mapaContabil.get(new CodigoContabil_("631300000", entidade));
            MovimentoMensal_ mm_631500000 = mapaContabil.get(new CodigoContabil_("631500000", entidade));

            // Contas ref
            //  622130200            =>  622130200(Saldo em R$)
            //  622130300            =>  622130300(Saldo em R$)
            //622920103             =>  622920103(Saldo em R$)
            //622920104             =>  622920104(Saldo em R$)
            //622920105             =>  622920105(Saldo em R$)
            //896110000             =>  896110000(Saldo em R$)
            //821120000             =>  821120000(Saldo em R$)
            //631300000             =>  631300000(Saldo em R$)
            //622130100             =>  622130100(Saldo em R$)
            //821130100             =>  821130100(Saldo em R$)
            //632100000             =>  632100000(Saldo em R$)
            if (mm_622130200 == null && mm_622920103 == null && mm_896110000 == null && mm_821120000 == null && mm_631100000 == null && mm_631200000 == null && mm_622130100 == null && mm_821130100 == null && mm_632100000 == null && mm_631300000 == null) {
                // An entity is skipped only when all ten listed accounts are absent. 622130300,
                // 622920104, 622920105 and 631500000 are not in that list, so a record holding
                // only those still leads to a skip.
                continue;
            }

            double valor_622130300 = mm_622130300 == null ? 0.00 : mm_622130300.getMovimentoContabil().getSaldoFinalDbl();

            double valor_622130200 = mm_622130200 == null ? 0.00 : mm_622130200.getMovimentoContabil().getSaldoFinalDbl();
            double valor_622920103 = mm_622920103 == null ? 0.00 : mm_622920103.getMovimentoContabil().getSaldoFinalDbl();
            double valor_622920105 = mm_622920105 == null ? 0.00 : mm_622920105.getMovimentoContabil().getSaldoFinalDbl();
            double valor_622920104 = mm_622920104 == null ? 0.00 : mm_622920104.getMovimentoContabil().getSaldoFinalDbl();
            double valor_821120000 = mm_821120000 == null ? 0.00 : mm_821120000.getMovimentoContabil().getSaldoFinalDbl();
            double valor_631100000 = mm_631100000 == null ? 0.00 : mm_631100000.getMovimentoContabil().getSaldoFinalDbl();
            double valor_631200000 = mm_631200000 == null ? 0.00 : mm_631200000.getMovimentoContabil().getSaldoFinalDbl();
            double valor_622130100 = mm_622130100 == null ? 0.00 : mm_622130100.getMovimentoContabil().getSaldoFinalDbl();
            double valor_821130100 = mm_821130100 == null ? 0.00 : mm_821130100.getMovimentoContabil().getSaldoFinalDbl();
            double valor_632100000 = mm_632100000 == null ? 0.00 : mm_632100000.getMovimentoContabil().getSaldoFinalDbl();
            double valor_631300000 = mm_631300000 == null ? 0.00 : mm_631300000.getMovimentoContabil().getSaldoFinalDbl();
            double valor_631500000 = mm_631500000 == null ? 0.00 : mm_631500000.getMovimentoContabil().getSaldoFinalDbl();

            String msgInfoC = "";
            String msgInfoD = "";
            // Unlike the earlier 622130300 check, this one runs even if 622130300 or 622920103 is
            // missing, with the missing value taken as zero.
            double saldoFinal_A = valor_622130300 - (valor_622920103 - (valor_622920105 + valor_622920104));
            double saldoFinal_C;
            // Month 13 drops 622130100 and 622130200 from the 821120000 confronto.
            if (mes != 13) {
                saldoFinal_C = valor_821120000 - (valor_631100000 + valor_631200000 + valor_622130100 + valor_622130200);
                msgInfoC = "Contas: 821120000 e (631100000 + 631200000 + 622130100 + 622130200)";
            } else {
                saldoFinal_C = valor_821120000 - (valor_631100000 + valor_631200000);
                msgInfoC = "Contas: 821120000 e (631100000 + 631200000)";
            }

            double saldoFinal_D;
            // Month 13 drops 631500000 and 622130300 from the 821130100 confronto.
            if (mes != 13) {
                saldoFinal_D = valor_821130100 - (valor_632100000 + valor_631300000 - valor_631500000 + valor_622130300);
                msgInfoD = "Contas: 821130100 e (632100000 + 631300000 - 631500000 + 622130300)";
            } else {
                saldoFinal_D = valor_821130100 - (valor_632100000 + valor_631300000);
                msgInfoD = "Contas: 821130100 e (632100000 + 631300000)";
            }

            Util.parseSqlToBrFloat(valor_821130100);

            if (Util.truncarValor(saldoFinal_A, 2) != 0.0) {

                // A, C and D share the same severity rule: up to 2020 and before month 8 they
                // warn, otherwise they are critical.
                if (mes < 8 && Global.exercicio <= 2020) {
                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis que registram a execução da despesa orçamentária deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal_A)),
                            "Contas: 622130300 e 622920103 + 622920105 - 622920104",
                            TipoItemLog.Atencao);
                } else {
                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis que registram a execução da despesa orçamentária deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal_A)),
                            "Contas: 622130300 e 622920103 + 622920105 - 622920104",
                            TipoItemLog.Critico);
                }
            }

            if (Util.truncarValor(saldoFinal_C, 2) != 0.0) {

                if (mes < 8 && Global.exercicio <= 2020) {
                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis que registram a execução da despesa orçamentária deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal_C)),
                            msgInfoC,
                            TipoItemLog.Atencao);
                } else {
                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis que registram a execução da despesa orçamentária deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal_C)),
                            msgInfoC,
                            TipoItemLog.Critico);
                }
            }

            if (Util.truncarValor(saldoFinal_D, 2) != 0.0) {

                if (mes < 8 && Global.exercicio <= 2020) {
                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis que registram a execução da despesa orçamentária deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal_D)),
                            msgInfoD,
                            TipoItemLog.Atencao);
                } else {
                    log.addLogItem("Contas contábeis",
                            "A diferença entre os saldos finais (Valores Absolutos) dos códigos contábeis que registram a execução da despesa orçamentária deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal_D)),
                            msgInfoD,
                            TipoItemLog.Critico);
                }
            }

        }

    }
}
