package syriria.contascontabeis;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.contascontabeis.xml.BalanceteContabilGeral_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;
import contabil.TipoItemLog;
import java.util.List;
import java.util.Map;
import contabil.Global;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import syriria.contascorrentes.ExportarContasCorrentes;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;
import syriria.acerto.AcertoContabil;
import syriria.contascorrentes.xml.IdentificadorReceitas_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoReceita;
import componente.EddyConnection;
import eddydata.sql.Conjunto;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import syriria.contascorrentes.AcertoConsignacoes2020;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Attribute;
import java.util.Date;
import syriria.acerto.AcertoCorrente;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.contascorrentes.AcertoConvenios2021;
import syriria.ppl.xml.AttributeConverter;
import syriria.ppl.xml.DescritorContabil_;
import relatorio.syriria.RptContaContabilSyriria;
import componente.EddyDataSource;

/**
 * Reads fields inherited from ExportarSyririaAbstrato that are not declared here: validar, mes,
 * log, transacao, caminho and relatorio. Most of the work is done in static methods, so the static
 * exportar can also be called without an instance.
 */
public class ExportarContasContabeis extends ExportarSyririaAbstrato {

    /**
     * Set only in adjustment (acerto) mode. It holds a clone of the same balance whose entries
     * were then given previous-period balances, either through consolidarBalancete with the
     * previous map or through one of the saldo-anterior fillers. Because it is static it outlives
     * the exporter, and it is read through getErrado.
     */
    private static BalanceteContabilGeral_ errado;
    /**
     * Set only in adjustment mode. It holds the balance as built from the ledger, with no
     * previous-period map applied to its own entries. When other balances are merged, it is merged
     * with them using a null previous map.
     */
    private static BalanceteContabilGeral_ certo;

    /**
     * @return the errado
     */
    public static BalanceteContabilGeral_ getErrado() {
        return errado;
    }

    /**
     * @param aErrado the errado to set
     */
    public static void setErrado(BalanceteContabilGeral_ aErrado) {
        errado = aErrado;
    }

    /**
     * @return the certo
     */
    public static BalanceteContabilGeral_ getCerto() {
        return certo;
    }

    /**
     * @param aCerto the certo to set
     */
    public static void setCerto(BalanceteContabilGeral_ aCerto) {
        certo = aCerto;
    }

    /**
     * Configured in the constructor with an XmlFriendlyReplacer that writes underscores in field
     * names as single underscores, so fields such as xmlns_aux keep their names until
     * prepararXStream aliases them.
     */
    private XStream xstream;
    /**
     * Decides which organs are walked and which TipoDocumento text the descriptor gets. It also
     * picks the label returned by getDescricao.
     */
    private TipoBalancete tipoBalancete;
    private Acesso acesso;
    /**
     * Filled from the dialog and set to null when the dialog is skipped. Null means no separate
     * balances are merged, and in consolidated or conjunto mode every organ in CONTABIL_ORGAO is
     * then read.
     */
    private BalanceteContabilGeral_[] balancetesAconsolidar;

    /*
     * Verifica, para cada entidade, se os grupos de contas contábeis que devem ter saldos
     * finais iguais realmente os têm; registra no log os grupos divergentes.
     */
    private static void validarContasDeSaldosFinaisEquivalentes(LogInterface log, Map<CodigoContabil_, MovimentoMensal_> mapaContabil, List<Integer> entidades, int id_exercicio) {
        // Each row lists account codes whose final balances must match one another for the same
        // entity. The table is filled only for exercises up to 2012; from 2013 the empty array
        // keeps the inner loops from running, so nothing is ever logged.
        String[][] contas;
        if (id_exercicio <= 2012) {
            contas = new String[][]{
                {"193290000", "293200000", "111000000"},
                {"191100000", "291100000"},
                {"192100000", "292100000"},
                {"193110100", "293110100", "192100000"},
                {"193110200", "293110200"},
                {"193110220", "612120000"},
                {"193110300", "293110300"},
                {"293110320", "512120000"},
                {"192410000", "292410000"},
                {"192410100", "193110104", "292130000"},
                {"300000000", "292130200"},
                {"293130100", "193130100"},
                {"195000000", "295100000"},
                {"193130200", "293130200"},
                {"193130204", "195910000"},
                {"193130205", "195920000"},};
        } else {
            contas = new String[0][];
        }
        // Every code of a group is looked up by code and entity, and an account with no entry
        // counts as a zero balance, so a group in which no account exists passes. Final balances
        // are compared without their nature, so a debit 100 and a credit 100 count as equal.
        for (int entidade : entidades) {
            for (int k = 0; k < contas.length; k++) {
                String[] contas_ = contas[k];
                double[] saldos = new double[contas_.length];
                for (int z = 0; z < contas_.length; z++) {
                    MovimentoMensal_ mm = mapaContabil.get(new CodigoContabil_(contas_[z], entidade));
                    saldos[z] = mm == null ? 0 : mm.getMovimentoContabil().getSaldoFinalDbl();
                }
                boolean saldoOk = true;
                // Comparing each balance with the one before it is enough, since the group passes
                // only when every neighbouring pair matches. If truncarValor cuts to two places,
                // adding 0.005 first rounds to the cent for positive amounts: 10.004 becomes 10.00
                // and 10.005 becomes 10.01, so 10.004 and 10.001 still match.
                for (int z = 1; z < saldos.length; z++) {
                    double saldoAnterior = Util.truncarValor(saldos[z - 1] + 0.005, 2);
                    double saldoAtual = Util.truncarValor(saldos[z] + 0.005, 2);
                    if (saldoAnterior != saldoAtual) {
                        saldoOk = false;
                        break;
                    }
                }
                if (!saldoOk) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : contas_) {
                        sb.append(s).append(", ");
                    }
                    // Every group has at least one code, so there is always a trailing ", " to
                    // remove before the list goes into the log.
                    sb.delete(sb.length() - 2, sb.length());
                    // The severity follows the class-level exercise from getId_exercicio, not the
                    // id_exercicio argument: critical from 2011 on, a warning before that.
                    log.addLogItem("Contas contábeis", "Os seguintes códigos contábeis trazem saldos finais diferentes entre si.", sb.toString(), getId_exercicio() >= 2011 ? TipoItemLog.Critico : TipoItemLog.Atencao);
                }
            }
        }
    }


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
            // Rule: the credit movement of 195110000 must equal the absolute net movements (debit
            // minus credit) of 195200100 and 195920000 added together, and a missing account
            // counts as zero. Example: a credit of 150, against 195200100 with debit 20 and credit
            // 120 (net 100) and 195920000 with net 50, gives 150 = 100 + 50, so nothing is logged.
            MovimentoMensal_ mm_195110000 = mapaContabil.get(new CodigoContabil_("195110000", entidade));
            MovimentoMensal_ mm_195200100 = mapaContabil.get(new CodigoContabil_("195200100", entidade));
            MovimentoMensal_ mm_195920000 = mapaContabil.get(new CodigoContabil_("195920000", entidade));

            double vl_195110000_credito = mm_195110000 != null ? mm_195110000.getMovimentoContabil().getMovimentoCreditoDbl() : 0;
            double vl_195200100_liq = mm_195200100 != null ? (mm_195200100.getMovimentoContabil().getMovimentoDebitoDbl() - mm_195200100.getMovimentoContabil().getMovimentoCreditoDbl()) : 0;
            vl_195200100_liq = vl_195200100_liq < 0 ? vl_195200100_liq * (-1.0) : vl_195200100_liq;

            double vl_195920000_liq = mm_195920000 != null ? (mm_195920000.getMovimentoContabil().getMovimentoDebitoDbl() - mm_195920000.getMovimentoContabil().getMovimentoCreditoDbl()) : 0;
            vl_195920000_liq = vl_195920000_liq < 0 ? vl_195920000_liq * (-1.0) : vl_195920000_liq;

            // The values are compared as raw doubles with no rounding, so sums that differ only by
            // floating-point noise are still logged as a warning.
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
            // Computed only when both accounts exist; if either is missing the difference stays
            // zero and nothing is logged. Example: 522100000 at 800 against 822110100 at 800 gives
            // 0, while 800 against 750 logs a critical item with a difference of 50.
            MovimentoMensal_ mm_522100000 = mapaContabil.get(new CodigoContabil_("522100000", entidade));
            MovimentoMensal_ mm_822110100 = mapaContabil.get(new CodigoContabil_("822110100", entidade));

            double saldoFinal = 0;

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
            // Rule: the final balance of 895510000 must equal the sum of the five 2188x0100
            // accounts. Example: 895510000 at 1000 against 218810100 at 600 and 218820100 at 400
            // gives a difference of 0.
            MovimentoMensal_ mm_218810100 = mapaContabil.get(new CodigoContabil_("218810100", entidade));
            MovimentoMensal_ mm_218820100 = mapaContabil.get(new CodigoContabil_("218820100", entidade));
            MovimentoMensal_ mm_218830100 = mapaContabil.get(new CodigoContabil_("218830100", entidade));
            MovimentoMensal_ mm_218840100 = mapaContabil.get(new CodigoContabil_("218840100", entidade));
            MovimentoMensal_ mm_218850100 = mapaContabil.get(new CodigoContabil_("218850100", entidade));
            MovimentoMensal_ mm_895510000 = mapaContabil.get(new CodigoContabil_("895510000", entidade));

            double saldoFinal = 0.00;

            // The computation is skipped only when 218810100, 218820100 and 895510000 are all
            // missing. 218830100 to 218850100 take no part in this test, and any account that is
            // missing counts as zero.
            if (!(mm_218810100 == null && mm_218820100 == null && mm_895510000 == null)) {
                double valor2188101 = mm_218810100 == null ? 0.00 : mm_218810100.getMovimentoContabil().getSaldoFinalDbl();
                double valor2188201 = mm_218820100 == null ? 0.00 : mm_218820100.getMovimentoContabil().getSaldoFinalDbl();
                double valor2188301 = mm_218830100 == null ? 0.00 : mm_218830100.getMovimentoContabil().getSaldoFinalDbl();
                double valor2188401 = mm_218840100 == null ? 0.00 : mm_218840100.getMovimentoContabil().getSaldoFinalDbl();
                double valor2188501 = mm_218850100 == null ? 0.00 : mm_218850100.getMovimentoContabil().getSaldoFinalDbl();
                double valor89551 = mm_895510000 == null ? 0.00 : mm_895510000.getMovimentoContabil().getSaldoFinalDbl();
                saldoFinal = valor89551 - (valor2188201 + valor2188101 + valor2188301 + valor2188401 + valor2188501);
            }

            // Logged only from exercise 2020 on, read from Global.exercicio, and only when the
            // difference rounded to the cent is not zero.
            if (Util.truncarValor(saldoFinal + 0.005, 2) != 0.00 && Global.exercicio >= 2020) {

                // In 2020, months 1 to 4 get a warning and later months a critical item; every
                // later exercise gets a critical item.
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
            // Same pattern as the 522100000 rule: 630000000 and 896200000 must both exist before
            // the difference is taken, and any raw non-zero difference is critical.
            MovimentoMensal_ mm_630000000 = mapaContabil.get(new CodigoContabil_("630000000", entidade));
            MovimentoMensal_ mm_896200000 = mapaContabil.get(new CodigoContabil_("896200000", entidade));

            double saldoFinal = 0;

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
            // Opening balances are signed by nature, credit positive and debit negative, before
            // 622130400 is compared with 896120000 plus 896190000. Example: 622130400 C 500
            // against 896120000 C 300 and 896190000 C 200 gives 500 - 500 = 0; if 896190000 were D
            // 200 the difference would be 400. The rule is skipped only when all three accounts
            // are missing.
            MovimentoMensal_ mm_896120000 = mapaContabil.get(new CodigoContabil_("896120000", entidade));
            MovimentoMensal_ mm_896190000 = mapaContabil.get(new CodigoContabil_("896190000", entidade));
            MovimentoMensal_ mm_622130400 = mapaContabil.get(new CodigoContabil_("622130400", entidade));

            double saldoFinal = 0.00;
            if (!(mm_896120000 == null && mm_896190000 == null && mm_622130400 == null)) {
                double valor_89612 = mm_896120000 == null ? 0.00 : (mm_896120000.getMovimentoContabil().getNatInicial().equals("C") ? mm_896120000.getMovimentoContabil().getSaldoInicialDbl() : mm_896120000.getMovimentoContabil().getSaldoInicialDbl() * -1);
                double valor_89619 = mm_896190000 == null ? 0.00 : (mm_896190000.getMovimentoContabil().getNatInicial().equals("C") ? mm_896190000.getMovimentoContabil().getSaldoInicialDbl() : mm_896190000.getMovimentoContabil().getSaldoInicialDbl() * -1);
                double valor_62213 = mm_622130400 == null ? 0.00 : (mm_622130400.getMovimentoContabil().getNatInicial().equals("C") ? mm_622130400.getMovimentoContabil().getSaldoInicialDbl() : mm_622130400.getMovimentoContabil().getSaldoInicialDbl() * -1);
                saldoFinal = valor_62213 - (valor_89612 + valor_89619);
            }

            if (Util.truncarValor(saldoFinal + 0.005, 2) != 0.00) {
                log.addLogItem("Contas contábeis",
                        "A diferença entre os saldos iniciais (Valores Absolutos) dos códigos contábeis (8.9.6.1.2.00.00 + 8.9.6.1.9.00.00) e 6.2.2.1.3.04.00 deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldoFinal)),
                        "Contas: (896120000 + 896190000) e 622130400",
                        TipoItemLog.Atencao);
            }

        }

        // Saldo Final da conta 622130400
        for (int entidade : entidades) {
            // Repeats the rule above with final balances and final natures instead of opening
            // ones, and is still logged as a warning.
            MovimentoMensal_ mm_896120000 = mapaContabil.get(new CodigoContabil_("896120000", entidade));
            MovimentoMensal_ mm_896190000 = mapaContabil.get(new CodigoContabil_("896190000", entidade));
            MovimentoMensal_ mm_622130400 = mapaContabil.get(new CodigoContabil_("622130400", entidade));

            double saldoFinal = 0.00;
            if (!(mm_896120000 == null && mm_896190000 == null && mm_622130400 == null)) {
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
            // Runs when at least one of the two accounts exists, the missing one counting as zero.
            // It logs only in month 13, the closing balance; other months compute the difference
            // without logging.
            MovimentoMensal_ mm_532700000 = mapaContabil.get(new CodigoContabil_("532700000", entidade));
            MovimentoMensal_ mm_622130300 = mapaContabil.get(new CodigoContabil_("622130300", entidade));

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
            // Month-13 rule: 531700000 must equal 622130100 plus 622130200. Example: 531700000 at
            // 900 against 600 and 300 passes; against 600 alone the difference is 300 and a
            // warning is logged.
            MovimentoMensal_ mm_531700000 = mapaContabil.get(new CodigoContabil_("531700000",
                    entidade));
            MovimentoMensal_ mm_622130100 = mapaContabil.get(new CodigoContabil_("622130100",
                    entidade));
            MovimentoMensal_ mm_622130200 = mapaContabil.get(new CodigoContabil_("622130200",
                    entidade));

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
            // Both 520000000 and 620000000 must exist, and any raw non-zero difference is
            // critical.
            MovimentoMensal_ mm_520000000 = mapaContabil.get(new CodigoContabil_("520000000", entidade));
            MovimentoMensal_ mm_620000000 = mapaContabil.get(new CodigoContabil_("620000000", entidade));

            double saldoFinal = 0;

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
            // Checks that the eight top-level classes balance. Classes 1, 3, 5 and 7 are negated
            // when their final nature is debit, while classes 2, 4, 6 and 8 are added unsigned.
            // Example: class 1 at D 1000 becomes -1000, and class 2 at 1000 brings the sum back to
            // 0.
            MovimentoMensal_ mm_100000000 = mapaContabil.get(new CodigoContabil_("100000000", entidade));
            MovimentoMensal_ mm_200000000 = mapaContabil.get(new CodigoContabil_("200000000", entidade));
            MovimentoMensal_ mm_300000000 = mapaContabil.get(new CodigoContabil_("300000000", entidade));
            MovimentoMensal_ mm_400000000 = mapaContabil.get(new CodigoContabil_("400000000", entidade));
            MovimentoMensal_ mm_500000000 = mapaContabil.get(new CodigoContabil_("500000000", entidade));
            MovimentoMensal_ mm_600000000 = mapaContabil.get(new CodigoContabil_("600000000", entidade));
            MovimentoMensal_ mm_700000000 = mapaContabil.get(new CodigoContabil_("700000000", entidade));
            MovimentoMensal_ mm_800000000 = mapaContabil.get(new CodigoContabil_("800000000", entidade));

            double valor_100000000 = mm_100000000 != null ? (mm_100000000.getMovimentoContabil().getNatFinal().equals("D") ? mm_100000000.getMovimentoContabil().getSaldoFinalDbl() * -1.0 : mm_100000000.getMovimentoContabil().getSaldoFinalDbl()) : 0.00;
            double valor_200000000 = mm_200000000 != null ? mm_200000000.getMovimentoContabil().getSaldoFinalDbl() : 0.00;
            double valor_300000000 = mm_300000000 != null ? (mm_300000000.getMovimentoContabil().getNatFinal().equals("D") ? mm_300000000.getMovimentoContabil().getSaldoFinalDbl() * -1.0 : mm_300000000.getMovimentoContabil().getSaldoFinalDbl()) : 0.00;
            double valor_400000000 = mm_400000000 != null ? mm_400000000.getMovimentoContabil().getSaldoFinalDbl() : 0.00;
            double valor_500000000 = mm_500000000 != null ? (mm_500000000.getMovimentoContabil().getNatFinal().equals("D") ? mm_500000000.getMovimentoContabil().getSaldoFinalDbl() * -1.0 : mm_500000000.getMovimentoContabil().getSaldoFinalDbl()) : 0.00;
            double valor_600000000 = mm_600000000 != null ? mm_600000000.getMovimentoContabil().getSaldoFinalDbl() : 0.00;
            double valor_700000000 = mm_700000000 != null ? (mm_700000000.getMovimentoContabil().getNatFinal().equals("D") ? mm_700000000.getMovimentoContabil().getSaldoFinalDbl() * -1.0 : mm_700000000.getMovimentoContabil().getSaldoFinalDbl()) : 0.00;
            double valor_800000000 = mm_800000000 != null ? mm_800000000.getMovimentoContabil().getSaldoFinalDbl() : 0.00;

            // Each value is rounded half-up to the cent as a BigDecimal before summing, so
            // floating-point noise in the individual balances does not leave a tiny non-zero
            // total.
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
            // Computed only when 622130300 and 622920103 both exist; a missing 622920104 or
            // 622920105 counts as zero. The code takes 622130300 - (622920103 - (622920105 +
            // 622920104)), for example 700 - (1000 - (200 + 100)) = 0. Here truncarValor gets the
            // raw difference, without the 0.005 offset used elsewhere.
            MovimentoMensal_ mm_622130300 = mapaContabil.get(new CodigoContabil_("622130300", entidade));
            MovimentoMensal_ mm_622920103 = mapaContabil.get(new CodigoContabil_("622920103", entidade));
            MovimentoMensal_ mm_622920104 = mapaContabil.get(new CodigoContabil_("622920104", entidade));
            MovimentoMensal_ mm_622920105 = mapaContabil.get(new CodigoContabil_("622920105", entidade));
            double valor_622920105 = mm_622920105 == null ? 0.00 : mm_622920105.getMovimentoContabil().getSaldoFinalDbl();
            double valor_622920104 = mm_622920104 == null ? 0.00 : mm_622920104.getMovimentoContabil().getSaldoFinalDbl();

            double saldoFinal = 0.0;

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
            // The difference is (622920103 - (622920105 + 622920104)) - (896110000 - 896120000 +
            // 896190000). It is computed only when 622130300, 896110000, 896120000 and 896190000
            // all exist; otherwise it stays zero. Example: 1000 - 300 = 700 on the left and 900 -
            // 400 + 200 = 700 on the right give 0.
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

            // This guard is looser, since 896190000 may be missing and then counts as zero. When
            // it fails, saldoFinal keeps the zero it started with, because the stricter guard
            // above failed as well.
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

        // Disponibilidade rule for each entity: 821110000 must match the financial assets set
        // against the financial liabilities and the committed amounts. 821110000, 622130100 and
        // 631100000 are signed credit positive and debit negative. contasUm and contasDois hold
        // the level-6 codes starting with 1 and with 2 whose SUPERAVIT attribute is F, each mapped
        // to its nature.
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
            if (mm_821110000 != null && mm_821110000.getMovimentoContabil().getNatFinal().equals("D")) {
                saldoDisponibilidade *= -1;
            }
            // Diagnostic output to standard out for every entity; it does not affect the check.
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

            // Assets: accounts of debit nature add their final balance and credit-natured accounts
            // subtract it, with a missing nature counting as debit. Accounts with no entry for
            // this entity are skipped.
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

            // Liabilities mirror the asset loop: credit-natured accounts add and debit-natured
            // accounts subtract, with a missing nature counting as credit.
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

            // Result = disponibilidade - assets + liabilities + 631100000, plus 622130100 outside
            // month 13. Example for month 13: 821110000 C 300 gives +300, and with assets of 1000,
            // liabilities of 500 and 631100000 C 200 the result is 300 - 1000 + 500 + 200 = 0.
            if (mes == 13) {
                saldo_Final = saldoDisponibilidade + ((saldoFinalFinanceiro1 * -1) + (saldoFinalFinanceiro2 + saldo631100000));

            } else {
                saldo_Final = saldoDisponibilidade + ((saldoFinalFinanceiro1 * -1) + (saldoFinalFinanceiro2 + (saldo622130100 + saldo631100000)));
            }

            if (Util.truncarValor(saldo_Final, 2) != 0.0) {
                // For exercises up to 2020, months 1 to 6 only get a warning; every other case is
                // critical.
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
            // All four accounts must exist for the difference to be computed. The comparison uses
            // the value after it is formatted with parseSqlToBrFloat and parsed back with
            // parseBrStrToDouble, which is the same text that appears in the message.
            MovimentoMensal_ mm_821130200 = mapaContabil.get(new CodigoContabil_("821130200", entidade));
            MovimentoMensal_ mm_821130300 = mapaContabil.get(new CodigoContabil_("821130300", entidade));
            MovimentoMensal_ mm_218810000 = mapaContabil.get(new CodigoContabil_("218810000", entidade));
            MovimentoMensal_ mm_218820000 = mapaContabil.get(new CodigoContabil_("218820000", entidade));
            double saldo_Final = 0.00;

            if (mm_821130200 != null && mm_821130300 != null && mm_218810000 != null && mm_218820000 != null) {

                saldo_Final = (mm_821130200.getMovimentoContabil().getSaldoFinalDbl() + mm_821130300.getMovimentoContabil().getSaldoFinalDbl())
                        - (mm_218810000.getMovimentoContabil().getSaldoFinalDbl() + mm_218820000.getMovimentoContabil().getSaldoFinalDbl());
            }

            if (Util.parseBrStrToDouble(Util.parseSqlToBrFloat(Util.extrairDouble(saldo_Final))) != 0.0) {
                log.addLogItem("Contas contábeis",
                        "A soma dos saldos finais dos códigos contábeis (821130200 + 821130300) e (218810000 + 218820000) deve ser igual a zero - Diferença " + Util.parseSqlToBrFloat(Util.extrairDouble(saldo_Final)),
                        "Contas: (821130200 + 821130300) e (218810000 + 218820000)",
                        TipoItemLog.Atencao);

            }

        }

        // (+) 821130200 + 821130300(-)-  218810000 - 218820000 - 218830000 - 218840000 - 218850000
        for (int entidade : entidades) {

            // A wider version of the previous rule that also subtracts 218830000, 218840000 and
            // 218850000. It runs when any of the seven accounts exists, with missing ones counting
            // as zero, so an entity that holds only some of them can still be flagged.
            MovimentoMensal_ mm_821130200 = mapaContabil.get(new CodigoContabil_("821130200", entidade));
            MovimentoMensal_ mm_821130300 = mapaContabil.get(new CodigoContabil_("821130300", entidade));
            MovimentoMensal_ mm_218810000 = mapaContabil.get(new CodigoContabil_("218810000", entidade));
            MovimentoMensal_ mm_218820000 = mapaContabil.get(new CodigoContabil_("218820000", entidade));
            MovimentoMensal_ mm_218830000 = mapaContabil.get(new CodigoContabil_("218830000", entidade));
            MovimentoMensal_ mm_218840000 = mapaContabil.get(new CodigoContabil_("218840000", entidade));
            MovimentoMensal_ mm_218850000 = mapaContabil.get(new CodigoContabil_("218850000", entidade));

            // Reuses the method-level saldoFinal declared before the disponibilidade rule.
            saldoFinal = 0.00;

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

                // For exercises up to 2020, months 1 to 7 only get a warning; otherwise the item
                // is critical.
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

            // Checks three rules for each entity, as the comments above describe. The severity
            // thresholds, month 8 and exercise 2020, match the previous rule.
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
                // An entity holding none of the ten accounts tested above is skipped. 622130300,
                // 622920104, 622920105 and 631500000 are not part of that test, so an entity
                // holding only those is skipped as well.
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
            // Rule A is the same expression as the earlier 622130300 rule, but here it runs
            // whenever the entity was not skipped, with missing accounts counting as zero.
            double saldoFinal_A = valor_622130300 - (valor_622920103 - (valor_622920105 + valor_622920104));
            double saldoFinal_C;
            // Outside month 13, rule C includes 622130100 and 622130200. Example for month 5:
            // 821120000 at 1000 against 631100000 at 400, 631200000 at 100, 622130100 at 300 and
            // 622130200 at 200 gives 0; in month 13 the same entity would show a difference of
            // 500.
            if (mes != 13) {
                saldoFinal_C = valor_821120000 - (valor_631100000 + valor_631200000 + valor_622130100 + valor_622130200);
                msgInfoC = "Contas: 821120000 e (631100000 + 631200000 + 622130100 + 622130200)";
            } else {
                saldoFinal_C = valor_821120000 - (valor_631100000 + valor_631200000);
                msgInfoC = "Contas: 821120000 e (631100000 + 631200000)";
            }

            double saldoFinal_D;
            // Outside month 13, rule D subtracts 631500000 inside the sum. Example for month 13:
            // 821130100 at 900 against 632100000 at 500 and 631300000 at 400 gives 0.
            if (mes != 13) {
                saldoFinal_D = valor_821130100 - (valor_632100000 + valor_631300000 - valor_631500000 + valor_622130300);
                msgInfoD = "Contas: 821130100 e (632100000 + 631300000 - 631500000 + 622130300)";
            } else {
                saldoFinal_D = valor_821130100 - (valor_632100000 + valor_631300000);
                msgInfoD = "Contas: 821130100 e (632100000 + 631300000)";
            }

            Util.parseSqlToBrFloat(valor_821130100);

            // Each of the three rules is tested on its own, so one entity can log up to three
            // items.
            if (Util.truncarValor(saldoFinal_A, 2) != 0.0) {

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

    /**
     * When set, exportarRecursivo returns null at once instead of walking its subtree.
     */
    private static boolean parar = false;
    /**
     * Cleared at the start of every run of the static exportar.
     */
    private static Map<Character, Double> mapaSistemas = new HashMap<>();
    /**
     * Reset by exportarNiveis and summed only for level-6 entries, the first time each one is
     * added; the totals are printed after the walk.
     */
    private static double total_debito, total_credito;
    /**
     * Reset by the instance exportar. exportarRecursivo adds to these the debit and credit of
     * non-level-6 accounts that have values but no exported child.
     */
    private static double diff_total_debito = 0;
    private static double diff_total_credito;
    /**
     * The current-account exporter. It decides whether a zero account is still output, and from
     * month 13 on its movements replace the ledger movements of the matching accounts.
     */
    private ExportarContasCorrentes corrente;
    /**
     * When false, exportar skips the dialog and runs in adjustment mode with the stored
     * mapaAnterior.
     */
    private boolean exibirDlg = true;


	/**
	 * Map<CodigoContabil_, MovimentoMensal_> do exercício anterior
	 */
	private Map mapaAnterior;
    /**
     * The schema sub-version, passed on to fixarMovimentoContabil, to acumular and to the revenue
     * check.
     */
    private String subver;
    /**
     * When null, getId_exercicio falls back to Global.exercicio. Code that reads the field
     * directly, such as the SQL filters and the comparisons with 2012, needs it to be set.
     */
    private static Integer id_exercicio;
    /**
     * When null, getId_orgao falls back to Global.Orgao.id, the organ whose entity and
     * municipality fill the descriptor.
     */
    private static String id_orgao;
    /**
     * Set in adjustment mode to the entities of the merged balances, or to null when nothing was
     * merged.
     */
    private static List<Integer> entidadesIgnorar;

    public static List<Integer> getEntidadesIgnorar() {
        return entidadesIgnorar;
    }

    public static void setEntidadesIgnorar(List<Integer> aEntidadesIgnorar) {
        entidadesIgnorar = aEntidadesIgnorar;
    }

    public static Integer getId_exercicio() {
        return (id_exercicio == null) ? Global.exercicio : id_exercicio;
    }

    public static void setId_exercicio(Integer aId_exercicio) {
        id_exercicio = aId_exercicio;
    }

    public static String getId_orgao() {
        return (id_orgao == null) ? Global.Orgao.id : id_orgao;
    }

    public static void setId_orgao(String aId_orgao) {
        id_orgao = aId_orgao;
    }

    /**
     * Keeps the collaborators for the instance exportar; no database access happens here.
     */
    public ExportarContasContabeis(TipoBalancete tipoBalancete, Acesso acesso, ExportarContasCorrentes corrente, String subver) {
        xstream = new XStream(new XppDriver((new XmlFriendlyReplacer("_-", "_"))));
        this.tipoBalancete = tipoBalancete;
        this.acesso = acesso;
        this.corrente = corrente;
        this.subver = subver;
    }

    /**
     * Copies the movements of accounts 295110000 and 295120000 to accounts
     * 295110200 and 295120200, keeping every original movement as well.
     */
    public static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2010(Map<CodigoContabil_, MovimentoMensal_> mapaAnterior) {
        // Builds a new map, so the caller's map keeps its keys. A 295110000 movement of entity 1
        // yields both (295110000, 1) and a clone stored under (295110200, 1).
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());

        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            if (mm.getCodigoContabil().getContaContabil().equals("295110000")) {
                // The clone is renamed before it is put, because HashMap reads a key's hash when
                // the key is stored and does not re-hash a key renamed afterwards. If the previous
                // map already holds the target code for the same entity, whichever of the two
                // entries is put last in iteration order stays.
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("295110200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("295120000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("295120200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            }
            novoMapa.put(mm.getCodigoContabil(), mm);
        }

        return novoMapa;
    }

    /*
     * Exporter for accounting accounts; the static helper below remaps previous-period movements so
     * that old and new account codes can both be looked up.
     */
    // Builds a new map from the previous-period movements: every movement is kept under its
    // own account code, and movements whose account code has a 2014 counterpart are also
    // added as a clone under that mapped code.
    public static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2014(Map<CodigoContabil_, MovimentoMensal_> mapaAnterior) {
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            // The chain stops at the first matching condition, so a code listed more than once
            // only ever uses its first target. The original entry is always put after the
            // branches, so a target code that is also an original code of the same entity ends up
            // with whichever of the two is put last.
            if (mm.getCodigoContabil().getContaContabil().equals("832500000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("832510000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("832400000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("832410000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("832400000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("832410000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("832300000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("832320000");
                novoMapa.put(MM.getCodigoContabil(), MM);

            } else if (mm.getCodigoContabil().getContaContabil().equals("121150500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121150300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121150500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121150300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121150300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121150400");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121140300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121140400");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121140500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121140300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121140200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121140100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130501")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130301");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130503")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130303");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130599")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130399");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130400");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130301")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130401");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130301")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130401");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130400");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130599")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130399");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130503")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130303");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130501")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130301");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110400")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110500");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110302")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110402");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110301")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110401");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110400");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110599")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110399");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110504")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110304");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110503")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110303");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110502")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110302");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110501")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110301");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110199")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110299");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110102")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110202");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110101")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110201");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112420000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112620000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112410000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112610000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112400000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112600000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112350000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112550000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112340000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112540000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112330200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112530200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112330100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112530100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112330000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112530000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112320200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112520200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112320100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112520100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112320000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112520000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112310200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112510200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112310100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112510100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112310000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112510000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112300000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112500000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112650000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112450000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112640000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112440000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112630300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112430300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112630200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112430200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112630100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112430100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112630000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112430000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610702")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410702");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610701")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410701");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610700")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410700");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112600000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112400000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112550000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112350000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112540000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112340000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112530000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112330000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112500000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112300000");
                novoMapa.put(MM.getCodigoContabil(), MM);

            } else if (mm.getCodigoContabil().getContaContabil().equals("112129000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112229000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112120900")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112220900");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112120200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112220200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112120100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112220100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112120000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112220000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112119000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112219000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112110900")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112210900");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112110200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112210200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112110100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112210100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112110000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112210000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112100000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112200000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112250000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112150000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112240000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112140000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112230000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112130000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112220000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112120000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112210000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112110000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112200000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112100000");
                novoMapa.put(MM.getCodigoContabil(), MM);

            }
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        return novoMapa;
    }

    /**
     * Returns the level-6 codes whose ID_PLANO starts with inicioConta and whose SUPERAVIT column
     * equals atributo in the given exercise, each mapped to its NATUREZA, which may be null. Any
     * error is printed and the map built so far is returned, so a failed query leaves the
     * disponibilidade check without asset or liability accounts.
     */
    private static HashMap<String, String> getContasCorrentesAtributo(String inicioConta, String atributo, Acesso acesso, int exercicio) {
        HashMap<String, String> contas = new HashMap<String, String>();
        String sql = "SELECT ID_PLANO, NATUREZA FROM CONTABIL_PLANO_CONTA WHERE NIVEL = 6 AND ID_PLANO LIKE " + Util.quotarStr(inicioConta + "%") + " AND SUPERAVIT = " + Util.quotarStr(atributo) + " AND ID_EXERCICIO = " + exercicio;
        try {
            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
            while (rs.next()) {
                contas.put(rs.getString("ID_PLANO"), rs.getString("NATUREZA"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return contas;
    }

    /**
     * Entry point for the export screen. Outside validation, the dialog supplies the
     * previous-period map, the balances to merge and the adjustment flag; with the dialog off, the
     * stored mapaAnterior is used in adjustment mode. Only a plain export, with neither validation
     * nor adjustment, writes the XML to caminho and may emit the report.
     */
    @Override
    public void exportar() {

        Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior = null;
        // The doubtful-account totals build up across calls to exportarRecursivo, so each run
        // resets them to zero here.
        diff_total_credito = 0;
        diff_total_debito = 0;
        boolean acerto = false;
        // In validation mode this block is skipped: the previous map stays null and adjustment
        // stays off, while balancetesAconsolidar keeps whatever it held before.
        if (!validar) {
            if (isExibirDlg()) {
                DlgContaContabil dlg = new DlgContaContabil(null, mes, acesso, tipoBalancete);
                dlg.setVisible(true);
                mapaContasContabeisAnterior = dlg.mapaContasContabeisAnterior;
                balancetesAconsolidar = dlg.balancetesAconsolidar;
                acerto = dlg.ckAcerto.isSelected();
                // Cancelling shows an alert and stops before any query runs; if the alert itself
                // fails, the message goes to standard out.
                if (dlg.cancelar) {
                    String msg = "Cancelado pelo usu\u00e1rio!";
                    try {
                        Util.mensagemAlerta(msg);
                    } catch (Exception ex) {
                        System.out.println(msg);
                    }
                    return;
                }
            } else {//sem dialogo: gera como acerto, usando o mapa anterior guardado
                acerto = true;
                balancetesAconsolidar = null;
                // The stored map is whatever setMapaAnterior left. In adjustment mode it only
                // feeds the errado copy, since the walk itself computes openings from the ledger.
                mapaContasContabeisAnterior = mapaAnterior;
            }
        }

        // Returns null if the static export failed; that error was already reported there.
        BalanceteContabilGeral_ b = exportar(acesso, transacao, validar, mapaContasContabeisAnterior, mes, tipoBalancete, log, balancetesAconsolidar, corrente, acerto, subver);
        prepararXStream(xstream, mes, id_exercicio);
        System.gc();
        // Adjustment runs keep their result in certo and errado instead of writing a file.
        if (!validar && !acerto) {
            try {
                // A missing output path reaches the caller as an unchecked exception.
                salvar(b, caminho, log);
            } catch (FileNotFoundException ex) {
                throw new RuntimeException(ex);
            }
            System.gc();
        }
        if (relatorio && !validar && !acerto) {
            emitir(acesso, transacao, b);
        }
    }

    //retorna o balancete gerado
    public static BalanceteContabilGeral_ exportar(Acesso acesso, EddyConnection transacao, boolean validar,
            Map<CodigoContabil_, MovimentoMensal_> mapaAnterior,
            int mes,
            TipoBalancete tipoBalancete,
            LogInterface log,
            BalanceteContabilGeral_[] balanceteAconsolidar,
            ExportarContasCorrentes corrente, String subver) {
        // Same as the full overload with adjustment mode off.
        return exportar(acesso, transacao, validar,
                mapaAnterior,
                mes,
                tipoBalancete,
                log,
                balanceteAconsolidar,
                corrente,
                false,
                subver);
    }

    /**
     * Rewrites the previous-period codes with the 2013 mapping. Entries that map to the same new
     * code and entity are merged with acumular. An unmapped code is kept only if its account had
     * ledger rows in month 12 of 2012; otherwise it is dropped. Example: old codes A and B of
     * entity 1 that both map to X give one X entry holding both.
     */
    private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2013(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior) {
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2013(acesso);
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
            if (novaConta != null) {
                // Renames the code object in place, so the caller's map is left holding renamed
                // keys; exportar replaces that map with the returned one.
                mm.getCodigoContabil().setContaContabil(novaConta);
                MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
                if (mm_ != null) {
                    MovimentoMensal_.acumular(mm_, mm, 2013, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            } else { //conta nao existe mais.
                String sql = "select count(*) from CONTABIL_RAZAO R\n"
                        + "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = R.ID_REGPLANO\n"
                        + " where P.ID_PLANO = " + Util.quotarStr(mm.getCodigoContabil().getContaContabil())
                        + " and P.ID_EXERCICIO = 2012 and R.MES = 12";
                // Count of ledger rows. Null or zero means the account had no movement in December
                // 2012, and its entry is dropped.
                Integer count = acesso.getPrimeiroValorInt(transacao, sql);
                if (count != null && count != 0) {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            }
        }
        return novoMapa;
    }

    /**
     * Renames codes like the 2013 step but keeps unmapped ones. It then reads the opening (TIPO
     * 'ABE') revenue-identifier rows of month 1 or earlier for 832310000 and 832320000 in the
     * given organs. These are added as IdentificadorReceitas_ entries, merged into any entry
     * already stored under the same key.
     */
    private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2014(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2014(acesso);
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
            if (novaConta != null) {
                mm.getCodigoContabil().setContaContabil(novaConta);
                MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
                if (mm_ != null) {
                    MovimentoMensal_.acumular(mm_, mm, 2014, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            } else { //conta nao existe mais.  
                novoMapa.put(mm.getCodigoContabil(), mm);
            }
        }

        // The two codes are stored quoted, so the Conjunto prints as an SQL IN list.
        Conjunto contasContabeis = new Conjunto();
        contasContabeis.addElemento("'832310000'");
        contasContabeis.addElemento("'832320000'");
        Set<String> contasset = new HashSet<String>();
        for (int i = 0; i < contasContabeis.size(); i++) {
            String s = contasContabeis.getElementoAt(i);
            contasset.add(s);
        }

        // With MES <= 1 in the query, a row whose MES is below 1 fills only vl_inicial and a row
        // of month 1 fills only vl. Example: a row with MES 0 and value 50 gives vl_inicial 50 and
        // vl 0.
        int mes = 1;
        String sql = "select\n"
                + "NATUREZA_DEBITO,\n"
                + "NATUREZA_CREDITO,\n"
                + "ID_REGPLANO_DEBITO,\n"
                + "ID_REGPLANO_CREDITO,\n"
                + "ID_PLANO_DEBITO,\n"
                + "ID_PLANO_CREDITO,\n"
                + "ID_TRIBUNAL,\n"
                + "ID_RECEITA,\n"
                + "VALOR,\n"
                + "MES,\n"
                + "ID_LANCTO,\n"
                + "TIPO\n"
                + "from SYRIRIA_IDENTIFICADOR_RECEITA\n"
                + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ?"
                + " and (ID_PLANO_DEBITO in " + contasContabeis + " or ID_PLANO_CREDITO in "
                + contasContabeis + ") and MES <= 1 and TIPO = 'ABE'";
        System.out.println(sql);
        PreparedStatement ps = transacao.prepareStatement(sql);
        // The exercise parameter comes from Global.exercicio, while the revenue check below uses
        // the class field.
        ps.setInt(1, Global.exercicio);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {//for each one.
            int mes_lancto = rs.getInt("MES");
            String subver_ = subver;
            // For 2012, revenues of months 1 to 4 are checked against sub-version A instead of the
            // current one.
            if (id_exercicio == 2012 && mes_lancto < 5) {
                subver_ = "A";
            }
            String id = "Tipo de lan\u00e7amento: " + rs.getString("TIPO") + " Id.: " + rs.getString("ID_LANCTO");

            String id_debito = rs.getString("ID_PLANO_DEBITO");//desconsidera o ID_REGPLANO_DEBITO
            String id_credito = rs.getString("ID_PLANO_CREDITO");//desconsidera o ID_REGPLANO_CREDITO

            // Debit side: a row whose revenue code is missing, shorter than 8 characters or not
            // valid for the exercise is logged as critical. The continue then skips the rest of
            // the row, including its credit side.
            if (contasset.contains(id_debito)) {
                String id_receita = rs.getString("ID_RECEITA");
                if (id_receita == null) {
                    log.addLogItem("Identificador de receita - Conta: " + id_debito, "Sem c\u00f3digo de receita no lan\u00e7amento.", id, TipoItemLog.Critico);
                    continue;
                } else if (id_receita.length() < 8 || !ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_)) {
                    log.addLogItem("Identificador de receita - Conta: " + id_debito, "Receita inv\u00e1lida.", id, TipoItemLog.Critico);
                    continue;
                } else {
                    //debito, ... inverte o valor..
                    IdentificadorReceitas_ c = new IdentificadorReceitas_();
                    c.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                    c.setContaContabil(id_debito);
                    int id_tribunal = rs.getInt("ID_TRIBUNAL");
                    c.setEntidade(id_tribunal);
                    //inicial e final
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl; //desconsidero o vl_final
                        vl = 0;
                    } else {
                        vl_inicial = 0; //nao pode haver se o mes < mes
                    }
                    // The debit side fills the second and fourth amounts and the credit side the
                    // first and third. The entry is added, or accumulated into an entry already
                    // stored under the same key, only when fixarMovimentoContabil returns true.
                    if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                            0,
                            vl_inicial, //inicial
                            0,
                            vl, //final
                            rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        //verificar se ja existe.
                        MovimentoMensal_ mm = novoMapa.get(c.getMovimentoMensal().getCodigoContabil());
                        if (mm == null) {
                            mm = c.getMovimentoMensal();
                            novoMapa.put(mm.getCodigoContabil(), mm);
                        } else {
                            MovimentoContabil_.acumular(mm.getMovimentoContabil(), c.getMovimentoContabil());
                        }
                    }
                }
            }
            // Credit side: invalid revenues are logged, but unlike the debit side there is no
            // continue; this is the last step of the row anyway.
            if (contasset.contains(id_credito)) {
                String id_receita = rs.getString("ID_RECEITA");
                if (id_receita == null) {
                    log.addLogItem("Identificador de receita - Conta: " + id_credito, "Sem c\u00f3digo de receita no lan\u00e7amento.", TipoItemLog.Critico);
                } else if (id_receita.length() < 8 || !ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_)) {
                    log.addLogItem("Identificador de receita - Conta: " + id_credito, "Receita inv\u00e1lida.", "Receita: " + id_receita, TipoItemLog.Critico);
                } else {//credito
                    IdentificadorReceitas_ c = new IdentificadorReceitas_();
                    c.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                    c.setContaContabil(id_credito);
                    int id_tribunal = rs.getInt("ID_TRIBUNAL");
                    c.setEntidade(id_tribunal);
                    //inicial e final
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl; //desconsidero o vl_final
                        vl = 0;
                    } else {
                        vl_inicial = 0; //nao pode haver se o mes < mes
                    }
                    if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                            vl_inicial,
                            0,
                            vl,
                            0,
                            rs.getString("NATUREZA_CREDITO").equals("C"))) {
                        MovimentoMensal_ mm = novoMapa.get(c.getMovimentoMensal().getCodigoContabil());
                        if (mm == null) {
                            mm = c.getMovimentoMensal();
                            novoMapa.put(mm.getCodigoContabil(), mm);
                        } else {
                            MovimentoContabil_.acumular(mm.getMovimentoContabil(), c.getMovimentoContabil());
                        }
                    }

                    // Outside isolated mode the credit amount is also recorded under entity 0; the
                    // debit side adds no entity-0 copy.
                    if (tipoBalancete != TipoBalancete.isolado) {
                        c = (IdentificadorReceitas_) c.clonar();
                        c.setEntidade(0); //marca como balancete consolidado.
                        if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                                vl_inicial,
                                0,
                                vl,
                                0,
                                rs.getString("NATUREZA_CREDITO").equals("C"))) {
                            MovimentoMensal_ mm = novoMapa.get(c.getMovimentoMensal().getCodigoContabil());
                            if (mm == null) {
                                mm = c.getMovimentoMensal();
                                novoMapa.put(mm.getCodigoContabil(), mm);
                            } else {
                                MovimentoContabil_.acumular(mm.getMovimentoContabil(), c.getMovimentoContabil());
                            }
                        }
                    }
                }
            }
        }
        return novoMapa;
    }


    /**
     * 2016 migration. It renames and merges the previous entries, pushes each renamed movement up
     * to the parent accounts missing from the map, and finally lets
     * AcertoContabil.reverSomadorRecursivo rework the parents created that way. Unmapped codes are
     * kept and merged by key as well.
     */
    private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2016Etapa0(Acesso acesso, 
	EddyConnection transacao, 
	Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, 
	Conjunto orgaos, 
	String subver, 
	LogInterface log, 
	TipoBalancete tipoBalancete) throws SQLException {
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2016Etapa0(acesso);
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());		
		ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<MovimentoMensal_>();
		
        // Every renamed entry is recorded in movimentoMensaisRever even when it was merged into an
        // earlier one, so its own amounts still reach the parents.
        for (MovimentoMensal_ mm : mapaAnterior.values()) {			
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
			    mm.getCodigoContabil().setContaContabil(novaConta);                
				movimentoMensaisRever.add(mm);
                MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
                if (mm_ != null) {
                    MovimentoMensal_.acumular(mm_, mm, 2016, "A");                    
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
			} else {
				MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
				if(mm_ != null){
					MovimentoMensal_.acumular(mm_, mm, 2016, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
        }
		
		//criando cópia
		ArrayList<MovimentoMensal_> entradas = new ArrayList<MovimentoMensal_>(novoMapa.values());
		// acumularSaldosRecursivo appends the parents it creates to entradas and records their
		// codes here.
		ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<CodigoContabil_>();
				
		//fazendo as somas dos recursivos		
		for(MovimentoMensal_ mm : movimentoMensaisRever){
			// Runs in the order the renamed entries were collected. Each call walks up to the root
			// and creates only the parents that are still missing.
			acumularSaldosRecursivo(acesso, 
				novoMapa, 
				mm.getCodigoContabil(),
				mm.getMovimentoContabil(),
				entradas,
				codigosContabeisRever);   
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		// The map is rebuilt from the list because the list holds every created parent and is what
		// reverSomadorRecursivo works on; map and list must agree before the next step.
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		
		//tornando negativos os movimentos mensais dos recursivos
		for(CodigoContabil_ cc : codigosContabeisRever){
			AcertoContabil.reverSomadorRecursivo(acesso, 2016, cc, entradas);
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		// Rebuilt again so the returned map reflects the list after the rework.
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		
        return novoMapa;
    }
	
	
	
	/**
	 * Same steps as the 2016 migration, using the 2017 mapping and 2017 as the accumulation year.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2017Etapa0(Acesso acesso, 
	EddyConnection transacao, 
	Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, 
	Conjunto orgaos, 
	String subver, 
	LogInterface log, 
	TipoBalancete tipoBalancete) throws SQLException {
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2017Etapa0(acesso);
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());		
		ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<MovimentoMensal_>();
		
        for (MovimentoMensal_ mm : mapaAnterior.values()) {			
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
			    mm.getCodigoContabil().setContaContabil(novaConta);
				movimentoMensaisRever.add(mm);
                MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
                if (mm_ != null) {
                    MovimentoMensal_.acumular(mm_, mm, 2017, "A");                    
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
			} else {
				MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
				if(mm_ != null){
					MovimentoMensal_.acumular(mm_, mm, 2017, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
        }
		
		//criando cópia
		ArrayList<MovimentoMensal_> entradas = new ArrayList<MovimentoMensal_>(novoMapa.values());
		ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<CodigoContabil_>();
				
		//fazendo as somas dos recursivos
		for(MovimentoMensal_ mm : movimentoMensaisRever){
			acumularSaldosRecursivo(acesso, 
				novoMapa,
				mm.getCodigoContabil(),
				mm.getMovimentoContabil(),
				entradas,
				codigosContabeisRever);   
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		
		//tornando negativos os movimentos mensais dos recursivos
		for(CodigoContabil_ cc : codigosContabeisRever){
			AcertoContabil.reverSomadorRecursivo(acesso, 2017, cc, entradas);
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		
        return novoMapa;
    }
	
	/**
	 * Same steps as the 2016 migration with the 2018 mapping, except that entries whose code is in
	 * the 2018 dead-account set are dropped before any renaming.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2018Etapa0(Acesso acesso, 
	Connection transacao, 
	Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, 
	Conjunto orgaos, 
	String subver, 
	LogInterface log, 
	TipoBalancete tipoBalancete) throws SQLException {
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2018Etapa0(acesso);
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());		
		ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<MovimentoMensal_>();
		
        for (MovimentoMensal_ mm : mapaAnterior.values()) {			
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			// The dead-account set is built again on every iteration. A code in it is dropped even
			// if the mapping has a target for it.
			if (getContasCorrentesMortas2018().contains(mm.getCodigoContabil().getContaContabil())) {
				//conta morta
			} else if (novaConta != null) {
			    mm.getCodigoContabil().setContaContabil(novaConta);
				movimentoMensaisRever.add(mm);
                MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
                if (mm_ != null) {
                    MovimentoMensal_.acumular(mm_, mm, 2018, "A");                    
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
			} else {
				MovimentoMensal_ mm_ = novoMapa.get(mm.getCodigoContabil());
				if(mm_ != null){
					MovimentoMensal_.acumular(mm_, mm, 2018, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}			
        }
		
		//criando cópia
		ArrayList<MovimentoMensal_> entradas = new ArrayList<MovimentoMensal_>(novoMapa.values());
		ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<CodigoContabil_>();
				
		//fazendo as somas dos recursivos
		for(MovimentoMensal_ mm : movimentoMensaisRever){
			acumularSaldosRecursivo(acesso, 
				novoMapa, 
				mm.getCodigoContabil(),
				mm.getMovimentoContabil(),
				entradas,
				codigosContabeisRever);   
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		
		//tornando negativos os movimentos mensais dos recursivos
		for(CodigoContabil_ cc : codigosContabeisRever){
			AcertoContabil.reverSomadorRecursivo(acesso, 2018, cc, entradas);
		}
		
		//regenerando o novoMapa
		novoMapa.clear();
		for(MovimentoMensal_ mm : entradas){
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
        return novoMapa;
    }

	/**
	 * Same steps as the 2016 migration with the 2019 mapping; accumulation uses the running
	 * Global.exercicio as its year.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2019Etapa0(Acesso acesso, Connection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
		Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2019Etapa0(acesso);
		Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
		ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<>();
		for (MovimentoMensal_ mm : mapaAnterior.values()) {
			String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
				mm.getCodigoContabil().setContaContabil(novaConta);
				movimentoMensaisRever.add(mm);
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			} else {
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
		}
		ArrayList<MovimentoMensal_> entradas = new ArrayList<>(novoMapa.values());
		ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<>();
		for (MovimentoMensal_ mm : movimentoMensaisRever) {
			acumularSaldosRecursivo(acesso, novoMapa, mm.getCodigoContabil(), mm.getMovimentoContabil(), entradas, codigosContabeisRever);
		}
		novoMapa.clear();
		for (MovimentoMensal_ mm : entradas) {
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		for (CodigoContabil_ cc : codigosContabeisRever) {
			AcertoContabil.reverSomadorRecursivo(acesso, Global.exercicio, cc, entradas);
		}
		novoMapa.clear();
		for (MovimentoMensal_ mm : entradas) {
			novoMapa.put(mm.getCodigoContabil(), mm);
		}
		return novoMapa;
	}

	/**
	 * Previous-period codes that the 2018 migration drops. A new set is returned on each call, so
	 * a caller can change it without affecting other callers.
	 */
	private static HashSet<String> getContasCorrentesMortas2018() {
		HashSet<String> contasCorrentesMortas = new HashSet<>();
		contasCorrentesMortas.add("218920500");
		contasCorrentesMortas.add("791000000");
		contasCorrentesMortas.add("792000000");
		contasCorrentesMortas.add("892100000");
		contasCorrentesMortas.add("892110000");
		contasCorrentesMortas.add("892200000");
		contasCorrentesMortas.add("892210000");
		contasCorrentesMortas.add("891000000");
		contasCorrentesMortas.add("891200000");
		contasCorrentesMortas.add("891210000");
		contasCorrentesMortas.add("891220000");
		contasCorrentesMortas.add("892000000");
		contasCorrentesMortas.add("894000000");
		contasCorrentesMortas.add("894100000");
		contasCorrentesMortas.add("894110000");
		contasCorrentesMortas.add("894200000");
		contasCorrentesMortas.add("894210000");
		contasCorrentesMortas.add("894220000");
		contasCorrentesMortas.add("894220100");
		contasCorrentesMortas.add("894220101");
		contasCorrentesMortas.add("894220102");
		contasCorrentesMortas.add("894220103");
		contasCorrentesMortas.add("894220300");
		contasCorrentesMortas.add("794100000");
		contasCorrentesMortas.add("794200000");
		contasCorrentesMortas.add("894700000");
		contasCorrentesMortas.add("894720000");
		contasCorrentesMortas.add("218929900");
		contasCorrentesMortas.add("812311900");
		return contasCorrentesMortas;
	}

	/**
	 * First of four 2015 stages. Each stage renames with its own mapping and merges entries that
	 * land on the same code and entity, with no parent propagation. exportar chains the stages, so
	 * a code renamed from A to B in stage 0 and from B to C in stage 1 ends at C.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2015Etapa0(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
		Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2015Etapa0(acesso);
		Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
		for (MovimentoMensal_ mm : mapaAnterior.values()) {
			String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
				mm.getCodigoContabil().setContaContabil(novaConta);
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			} else {
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
		}
		return novoMapa;
	}

	/**
	 * Second 2015 stage, working on the output of stage 0 with its own mapping.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2015Etapa1(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
		Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2015Etapa1(acesso);
		Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
		for (MovimentoMensal_ mm : mapaAnterior.values()) {
			String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
				mm.getCodigoContabil().setContaContabil(novaConta);
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			} else {
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
		}
		return novoMapa;
	}

	/**
	 * Third 2015 stage, working on the output of stage 1.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2015Etapa2(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
		Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2015Etapa2(acesso);
		Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
		for (MovimentoMensal_ mm : mapaAnterior.values()) {
			String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
				mm.getCodigoContabil().setContaContabil(novaConta);
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			} else {
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
		}
		return novoMapa;
	}

	/**
	 * Last 2015 stage, working on the output of stage 2.
	 */
	private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2015Etapa3(Acesso acesso, EddyConnection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos, String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
		Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2015Etapa3(acesso);
		Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
		for (MovimentoMensal_ mm : mapaAnterior.values()) {
			String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
			if (novaConta != null) {
				mm.getCodigoContabil().setContaContabil(novaConta);
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			} else {
				MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
				if (mm__ != null) {
					MovimentoMensal_.acumular(mm__, mm, 2015, "A");
				} else {
					novoMapa.put(mm.getCodigoContabil(), mm);
				}
			}
		}
		return novoMapa;
	}
    /**
     * Builds one balance in these steps: fill the descriptor and the organ list by balance type,
     * migrate the previous map in January of mapped exercises, walk the chart for each organ, then
     * apply previous balances or merge other balances. After that it fixes month 13 and 14
     * entries, runs the checks and, in adjustment mode, stores certo and errado. Any exception is
     * reported through Util.erro when the log allows it and gives a null result.
     */
    public static BalanceteContabilGeral_ exportar(Acesso acesso,EddyConnection transacao,boolean validar,Map<CodigoContabil_,MovimentoMensal_> mapaAnterior,int mes,TipoBalancete tipoBalancete,LogInterface log,
        BalanceteContabilGeral_[] balancetesAconsolidar,ExportarContasCorrentes corrente,boolean acerto,String subver){
        try {
            
            // The balance is created with the raw id_exercicio field, while the descriptor year
            // comes from getId_exercicio, which falls back to Global.exercicio.
            BalanceteContabilGeral_ balancete = new BalanceteContabilGeral_(id_exercicio,subver);
            balancete.getDescritor().AnoExercicio = getId_exercicio();
            balancete.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());
            // This list is set into the balance before it is filled, so every entry added later,
            // including created parents and carried-over accounts, ends up in the output.
            ArrayList<MovimentoMensal_> entradas = new ArrayList();
            balancete.setMovimentoContabil(entradas);
            Conjunto orgaos = new Conjunto();
            // Stays null until the switch picks a document type.
            String descritor = null;
            // Months 13 and above are closing balances. Their descriptor carries the month, and
            // the schema location is built from month, exercise and sub-version, with 2012 always
            // using sub-version A.
            switch(tipoBalancete){
                case conjunto:
                    if(mes >= 13){
                        String subverDescritor = subver;
                        if(id_exercicio==2012){
                           subverDescritor = "A";
                        }
                        descritor = "BALANCETE-CONJUNTO-ENCERRAMENTO-"+(mes)+"-CONTA-CONTABIL";
                        balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCONTABEIS_"+mes+"_"+getId_exercicio()+"_"+subverDescritor+".XSD");
                    
                    } else {
                       descritor = "BALANCETE-CONJUNTO-CONTA-CONTABIL";
                    }
                //segue para consolidado para buscar os órgãos
                case consolidado:
                   if(balancetesAconsolidar == null){//modo bruto, consolida todos os órgãos do banco
                           // In this mode every organ in CONTABIL_ORGAO is quoted into the IN list
                           // used by exportarNiveis and by the entity query.
                           String sql = "select ID_ORGAO from CONTABIL_ORGAO";
                           ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
                           while(rs.next()){
                                   orgaos.addElemento(Util.quotarStr(rs.getString(1)));
                           }
                           rs.getStatement().close();
                   } else{
                           // With balances to merge, only the current organ is walked here; the
                           // other organs' entries come in through consolidarBalancete.
                           orgaos.addElemento(Util.quotarStr(getId_orgao()));
                   }
                   // descritor is still null only when the switch entered at consolidado, since
                   // conjunto sets it before falling through.
                   if(descritor == null){
                       if(mes >= 13){
                           String subverDescritor = subver;
                           if(id_exercicio==2012){
                              subverDescritor = "A";
                           }
                           descritor = "BALANCETE-CONSOLIDADO-ENCERRAMENTO-"+(mes)+"-CONTA-CONTABIL";
                           balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCONTABEIS_"+mes+"_"+getId_exercicio()+"_"+subverDescritor+".XSD");

                       } else {
                           descritor = "BALANCETE-CONSOLIDADO-CONTA-CONTABIL";
                       }
                   }
                break;
                case isolado:
                  if(mes >= 13){
                       String subverDescritor = subver;
                       if(id_exercicio==2012){
                          subverDescritor = "A";
                       }
                       descritor = "BALANCETE-ISOLADO-ENCERRAMENTO-"+(mes)+"-CONTA-CONTABIL";
                       balancete.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCONTABEIS_"+mes+"_"+getId_exercicio()+"_"+subverDescritor+".XSD");

                   } else {
                       descritor = "BALANCETE-ISOLADO-CONTA-CONTABIL";
                   }
                   // Isolated mode walks only the current organ.
                   orgaos.addElemento(Util.quotarStr(getId_orgao()));
                break;
            }
            
            // The previous map is rewritten only in January, outside validation and when a map was
            // supplied. The exercise selects the migration, and 2015 applies its four stages in
            // order. Other exercises, later months and validation use the map as given.
            if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2010){
                mapaAnterior = prepararMapaAnterior2010(mapaAnterior);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2013){
                mapaAnterior = prepararMapaAnterior2013(acesso, transacao, mapaAnterior);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2014){
                mapaAnterior = prepararMapaAnterior2014(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2015){
                mapaAnterior = prepararMapaAnterior2015Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
                mapaAnterior = prepararMapaAnterior2015Etapa1(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
                mapaAnterior = prepararMapaAnterior2015Etapa2(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
                mapaAnterior = prepararMapaAnterior2015Etapa3(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2016){
                mapaAnterior = prepararMapaAnterior2016Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2017){
                mapaAnterior = prepararMapaAnterior2017Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2018){
                mapaAnterior = prepararMapaAnterior2018Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2019){
                mapaAnterior = prepararMapaAnterior2019Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2020){
                mapaAnterior = prepararMapaAnterior2020Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2021){
                mapaAnterior = prepararMapaAnterior2021Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }else if(!validar && mapaAnterior != null && mes==1 && getId_exercicio()==2022){
                mapaAnterior = prepararMapaAnterior2022Etapa0(acesso, transacao, mapaAnterior,orgaos,subver,log,tipoBalancete);
            }
            String str_progresso = validar ? "Validando conta: " : "Exportando conta: ";
            mapaSistemas.clear();
           
            // Reads the current organ's tribunal id and ID_SIAFI into Entidade and Municipio. The
            // first row is read without checking next(), so the organ must exist in
            // CONTABIL_ORGAO.
            String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(getId_orgao());
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            rs.getInt(1);
            balancete.getDescritor().Entidade = rs.getInt(1);
            balancete.getDescritor().Municipio = rs.getInt(2);
            balancete.getDescritor().setMesExercicio(mes);
            balancete.getDescritor().TipoDocumento = descritor;
            rs.getStatement().close();
            
            // In adjustment mode the previous map is withheld, so exportarRecursivo computes each
            // opening balance from the ledger months before this one.
            exportarNiveis(transacao,entradas,log, tipoBalancete, balancetesAconsolidar, orgaos, mes, acerto ? null : mapaAnterior,  corrente,str_progresso, subver);
            if(!acerto){//na exportação de acerto o saldo anterior não é importado aqui
               // Merging balances also fills the previous balances inside consolidarBalancete.
               // Otherwise January uses the January filler and other months use
               // preencherSaldoAnterior, both with no entities ignored.
               if(balancetesAconsolidar != null){
                   consolidarBalancete(transacao, mapaAnterior, entradas, balancetesAconsolidar,acesso, mes,corrente,subver);
               }else if(mapaAnterior != null && !validar){
                   if(mes==1){
                       preencherSaldoAnteriorJaneiro2018(transacao, mapaAnterior, entradas, null, corrente);
                   } else{
                       preencherSaldoAnterior(transacao, mapaAnterior, entradas, null, corrente);
                   }
               }
            }
            
            // The index is built after the previous balances were applied, so the month-13
            // adjustments and the checks can find carried-over accounts.
            Map<CodigoContabil_,MovimentoMensal_> mapaContabil = new HashMap(entradas.size());
            for(MovimentoMensal_ mm : entradas){
                mapaContabil.put(mm.getCodigoContabil(), mm);
            }
            // Closing months outside validation: accounts are first aligned with the
            // current-account movements, then the accounts that must close are zeroed.
            if(mes >= 13 && !validar){
                // corrente must be non-null here, because getContasCorrentes is called on it.
                if(corrente.getContasCorrentes() != null){
                    //acerta as contas contábeis pelos movimentos das contas correntes
                    Map<CodigoContabil_,MovimentoMensal_>mapaCorrente = new HashMap();
                    // Current accounts are grouped by accounting code so each code is adjusted
                    // only once; null entries are skipped. The first movement of a code is stored
                    // and later ones are accumulated into it.
                    for(ContaCorrente cc : corrente.getContasCorrentes()){
                        if(cc == null){
                            continue;
                        }
                        MovimentoMensal_ mm = mapaCorrente.get(cc.getCodigoContabil());
                        if(mm == null){//acumula por conta contábil para acertá-la uma única vez
                            mapaCorrente.put(cc.getCodigoContabil(), cc.getMovimentoMensal());
                        }else{
                            MovimentoMensal_.acumular(mm, cc.getMovimentoMensal(), id_exercicio, subver);
                        }
                    }
                    // The difference between the current-account and ledger movements is handed to
                    // acertarContaContabilRecursivo for the account and its ancestors. Example: a
                    // current-account credit of 120 against a ledger credit of 100 adds 20 of
                    // credit. Codes with no ledger entry are skipped.
                    for(MovimentoMensal_ movCorrente : mapaCorrente.values()){
                        CodigoContabil_ cod = movCorrente.getCodigoContabil();
                        MovimentoMensal_ mm = mapaContabil.get(cod);
                        if(mm == null){
                            continue;
                        }
                       
                        
                        acertarContaContabilRecursivo(acesso, movCorrente.getMovimentoContabil().getMovimentoCreditoDbl() - mm.getMovimentoContabil().getMovimentoCreditoDbl(), movCorrente.getMovimentoContabil().getMovimentoDebitoDbl() - mm.getMovimentoContabil().getMovimentoDebitoDbl(), cod, entradas, null, mapaContabil, mm.getMovimentoContabil().getNatFinal());
                    }
                }
                
                // When balances are merged, only the entries of this balance's own entity are
                // closed.
                for(MovimentoMensal_ mm :  entradas){
                    if(balancetesAconsolidar != null && mm.getCodigoContabil().getEntidadeCtb() != balancete.getDescritor().Entidade){
                       continue;
                    }
                    if(ExportarContasCorrentes.isContaDeveEncerrarMes13(mm.getCodigoContabil().getContaContabil())){//zera o saldo das contas que devem ser encerradas no mês 13
                        if(mm.getMovimentoContabil().getSaldoFinalDbl() != 0d){
                            // Signed balance = opening (credit positive) + credit - debit. A
                            // positive result is added to the debit movement and a negative one,
                            // by its size, to the credit movement. The amount is also passed to
                            // acertarContaContabilRecursivo starting at this code, and the final
                            // balance is then forced to zero. Example: opening C 100, credit 50
                            // and debit 30 give 120, which is added as debit.
                            double ini = mm.getMovimentoContabil().getSaldoInicialDbl() * (mm.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
                            double cred = mm.getMovimentoContabil().getMovimentoCreditoDbl();
                            double deb = mm.getMovimentoContabil().getMovimentoDebitoDbl() * -1d;
                            double saldo = ini + (cred) + (deb);
                            if(saldo < 0){
                                saldo = saldo * -1d;
                                mm.getMovimentoContabil().setMovimentoCredito(saldo + mm.getMovimentoContabil().getMovimentoCreditoDbl());
                                acertarContaContabilRecursivo(acesso, saldo, 0d, mm.clonar().getCodigoContabil(), entradas, null, mapaContabil,mm.getMovimentoContabil().getNatFinal());
                            }
                            else {
                                mm.getMovimentoContabil().setMovimentoDebito(saldo + mm.getMovimentoContabil().getMovimentoDebitoDbl());
                                acertarContaContabilRecursivo(acesso, 0d, saldo, mm.clonar().getCodigoContabil(), entradas, null, mapaContabil,mm.getMovimentoContabil().getNatFinal());
                            }
                            mm.getMovimentoContabil().setSaldoFinal(0d);
                        }
                    }
                }
                
            }
            if(mes==13){//balancete de encerramento: avisa as contas que ainda têm saldo
               for(MovimentoMensal_ mm : entradas){
                   if(ExportarContasCorrentes.isContaDeveEncerrarMes13(mm.getCodigoContabil().getContaContabil()) && mm.getMovimentoContabil().getSaldoFinalDbl() != 0){
                       log.addLogItem("Conta não encerrada", "A conta deve ser encerrada antes do mês 14.", "Conta: "+mm.getCodigoContabil().getContaContabil(),TipoItemLog.Atencao);
                   }
               }
            }
            else if(mes==14){//contas ignoradas no mês 14 mantêm o saldo inicial, sem movimento
                for(int i = 0;i < entradas.size();i++){
                    MovimentoMensal_ mm = entradas.get(i);
                    // With merged balances only the own entity's entries are reset; without
                    // merging, every flagged entry is reset.
                    if((balancetesAconsolidar == null || mm.getCodigoContabil().getEntidadeCtb() == balancete.getDescritor().Entidade) && AcertoContabil.ignorarContaMes14(mm.getCodigoContabil().getContaContabil())){
                        mm.getMovimentoContabil().setSaldoFinal(mm.getMovimentoContabil().getSaldoInicial());
                        mm.getMovimentoContabil().setNatFinal(mm.getMovimentoContabil().getNatInicial());
                        mm.getMovimentoContabil().setMovimentoCredito(0d);
                        mm.getMovimentoContabil().setMovimentoDebito(0d);
                    }
                }
                // The same list is set again, since its entries were changed in place.
                balancete.setMovimentoContabil(entradas);
            }else{
               if(getId_orgao().equals("020000") || getId_orgao().equals("010000")){//verifica se há lançamentos de previsão inicial
                   boolean encontrado = false;
                   for(MovimentoMensal_ mm : entradas){
                       // Only entities 1 and 2 are checked. A single non-zero balance in either
                       // forecast account, for either entity, is enough to avoid the warning.
                       if(mm.getCodigoContabil().getEntidadeCtb()>=1 && mm.getCodigoContabil().getEntidadeCtb()<=2 && (mm.getCodigoContabil().getContaContabil().equals("722110301") || mm.getCodigoContabil().getContaContabil().equals("822110201")) && (mm.getMovimentoContabil().getSaldoFinalDbl() != 0)){
                           encontrado = true;
                           break;
                       }
                   }
                   if(!encontrado){
                       log.addLogItem("Previsão inicial", "Verifique os lançamentos de previsão nas conta: 722110301 e 822110201.", TipoItemLog.Atencao);
                   }
               }
            }
            sql = "select distinct ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO in "+orgaos;//busca o ID_TRIBUNAL dos órgãos
             List<Object[]> entidadesobj = acesso.getVector(sql);
            // These entity ids drive every per-entity loop in the checks below.
            List<Integer> entidades = new ArrayList();
            for(int i = 0;i < entidadesobj.size();i++){
                entidades.add(Util.extrairInteiro(entidadesobj.get(i)[0]));
            }
            
            validarContasDeSaldosFinaisEquivalentes(log, mapaContabil,entidades,id_exercicio);
            
            // Both account lists are read for Global.exercicio, not for the class field.
            HashMap<String,String> contasUm = getContasCorrentesAtributo("1", "F", acesso, Global.exercicio);
            HashMap<String,String> contasDois = getContasCorrentesAtributo("2", "F", acesso, Global.exercicio);
            validarContasExtras(log, mapaContabil, entidades, contasUm, contasDois,mes);
            // Adjustment mode: certo keeps the balance without previous balances, and errado gets
            // a clone of it with previous balances applied. When balances are merged, errado is
            // consolidated with the previous map and certo without it, and the merged entities are
            // stored in entidadesIgnorar.
            if(acerto){
                setCerto(balancete);
                // The clone is taken before any previous balance is applied, so certo and errado
                // start from the same ledger entries.
                BalanceteContabilGeral_ err = balancete.clonar();
                if(balancetesAconsolidar != null){
                   consolidarBalancete(transacao, mapaAnterior, err.getMovimentoContabil(), balancetesAconsolidar,acesso, mes,corrente,subver);
                   consolidarBalancete(transacao, null, balancete.getMovimentoContabil(), balancetesAconsolidar,acesso, mes,corrente,subver);
                   List<Integer> entIgnorar = new ArrayList();
                   for(BalanceteContabilGeral_ bal : balancetesAconsolidar){
                       entIgnorar.add(bal.getDescritor().Entidade);
                   }
                   setEntidadesIgnorar(entIgnorar);
                   balancetesAconsolidar=null;
                }else {
                   if(mes==1){
                       preencherSaldoAnteriorJaneiro2018(transacao, mapaAnterior, err.getMovimentoContabil(), null, corrente);
                   } else{
                       preencherSaldoAnterior(transacao, mapaAnterior, err.getMovimentoContabil(), null, corrente);
                   }
                   // Without merged balances, no entities are ignored.
                   setEntidadesIgnorar(null);
                }
                setErrado(err);
            }
            mapaAnterior=null;
            mapaContabil=null;
            System.gc();
            return balancete;
        } catch (Exception e) {
            // Every failure ends here, including an account with no known nature in
            // acertarContaContabilRecursivo, and the method returns null.
            if(log.podeExibirErro()){
                try {
                    Util.erro("Falha ao exportar contas contábeis!", e);
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
       /**
        * True when both entries have the same signed opening and final balances (credit positive,
        * debit negative) and the same credit and debit movements, all compared as exact doubles.
        * Example: C 100 and D 100 differ, since one counts as 100 and the other as -100.
        */
       public static boolean valoresEquivalem(MovimentoMensal_ cc1, MovimentoMensal_ cc2){
        MovimentoContabil_ m2 = cc2.getMovimentoContabil();
        MovimentoContabil_ m1 = cc1.getMovimentoContabil();
        double ini1 = m1.getSaldoInicialDbl() * (m1.getNatInicial().equals("C") ? 1 : -1);
        double ini2 = m2.getSaldoInicialDbl() * (m2.getNatInicial().equals("C") ? 1 : -1);
        double fim1 = m1.getSaldoFinalDbl() * (m1.getNatFinal().equals("C") ? 1 : -1);
        double fim2 = m2.getSaldoFinalDbl() * (m2.getNatFinal().equals("C") ? 1 : -1);
        return (ini1 == ini2) && (m1.getMovimentoCreditoDbl() == m2.getMovimentoCreditoDbl()) 
               && (m1.getMovimentoDebitoDbl() == m2.getMovimentoDebitoDbl()) && fim1 == fim2;
    }
   
       /**
        * 2020 migration. Previous balances of 895510000 are dropped and replaced by the entries
        * AcertoConsignacoes2020 builds for the current organ, and putAll overwrites any key
        * already present. The rest follows the 2016 steps: renamed entries are pushed to missing
        * parents and the created parents are reworked.
        */
       private static Map<CodigoContabil_,MovimentoMensal_> prepararMapaAnterior2020Etapa0(Acesso acesso,EddyConnection transacao,Map<CodigoContabil_,MovimentoMensal_> mapaAnterior,Conjunto orgaos,String subver
            ,LogInterface log,TipoBalancete tipoBalancete) throws SQLException{
        Map<String,String> mapContas = ExportarContasCorrentes.getMapaContas2020Etapa0(acesso);
        Map<CodigoContabil_,MovimentoMensal_> novoMapa = new HashMap(mapaAnterior.size());
        ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList();
        for(MovimentoMensal_ mm : mapaAnterior.values()){
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
            if(mm.getCodigoContabil().getContaContabil().equals("895510000")){
                continue;//o saldo anterior desta conta não é importado; vem de AcertoConsignacoes2020
            }else if(novaConta != null){
                mm.getCodigoContabil().setContaContabil(novaConta);
                movimentoMensaisRever.add(mm);
                MovimentoMensal_ existente = novoMapa.get(mm.getCodigoContabil());
                if(existente != null){
                    MovimentoMensal_.acumular(existente, mm,Global.exercicio,"A");
                    continue;
                }
                novoMapa.put(mm.getCodigoContabil(), mm);
            }else{
                MovimentoMensal_ existente = novoMapa.get(mm.getCodigoContabil());
                if(existente != null){
                    MovimentoMensal_.acumular(existente, mm,Global.exercicio,"A");
                    continue;
                }    
                novoMapa.put(mm.getCodigoContabil(), mm);
            }
        }
        
        
        AcertoConsignacoes2020 acerto = new AcertoConsignacoes2020(transacao);
        acerto.setIdExercicio(ExportarContasContabeis.getId_exercicio());
        // The organ comes from Global.Orgao.id, not from the orgaos argument.
        acerto.setOrgaos(Global.Orgao.id);
        
        Map<CodigoContabil_,MovimentoMensal_> mp895510000 = acerto.getMapaContabil();
        novoMapa.putAll(mp895510000);
        ArrayList<MovimentoMensal_> entradas = new ArrayList(novoMapa.values());
        ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList();
        for(MovimentoMensal_ mm : movimentoMensaisRever){
            acumularSaldosRecursivo(acesso, novoMapa, mm.getCodigoContabil(), mm.getMovimentoContabil(), entradas, codigosContabeisRever);
        }
        novoMapa.clear();//refaz o mapa com as entradas atualizadas
        for(MovimentoMensal_ mm : entradas){
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        
        
        
        for(CodigoContabil_ cc : codigosContabeisRever){//revê os somadores das contas alteradas
            AcertoContabil.reverSomadorRecursivo(acesso, Global.exercicio, cc, entradas);
        }
        
        //refaz novamente o mapa
        novoMapa.clear();
        for(MovimentoMensal_ mm : entradas){
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        
        return novoMapa;
    }

    /**
     * 2021 migration. Codes in the ignore set are dropped, whether they match before or after
     * renaming. The 711210100 amounts are recorded and later subtracted from 795000000 and
     * 790000000. Convenio entries from AcertoConvenios2021 are merged over the map and 8956
     * entries are removed; renamed entries are then pushed to parents as in 2016.
     */
    private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2021Etapa0(Acesso acesso, Connection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos,
            String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
        double mc7956 = 0, md7956 = 0, sf7956 = 0, si7956 = 0;
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2021Etapa0(acesso);
        Set<String> ignorar = ExportarContasCorrentes.getContasIgnorarMapaAnterior2021();
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
        ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<>();
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
            if (novaConta != null) {
                if (ignorar.contains(novaConta)) {
                    continue;
                }
                mm.getCodigoContabil().setContaContabil(novaConta);
                movimentoMensaisRever.add(mm);
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
                // valores da conta 711210100 são descontados adiante das contas 795000000 e 790000000
                if (mm.getCodigoContabil().getContaContabil().equals("711210100")) {
                    // If several entities hold 711210100, the amounts of the last one iterated are
                    // the ones kept.
                    MovimentoContabil_ mc = mm.getMovimentoContabil();
                    mc7956 = mc.getMovimentoCreditoDbl();
                    md7956 = mc.getMovimentoDebitoDbl();
                    sf7956 = mc.getSaldoFinalDbl();
                    si7956 = mc.getSaldoInicialDbl();
                }
            } else {
                if (ignorar.contains(mm.getCodigoContabil().getContaContabil())) {
                    continue;
                }
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            }
        }
        // AcertoConvenios2021 receives the map built so far. Its result is merged with putAll,
        // replacing entries with the same key.
        AcertoConvenios2021 acerto = new AcertoConvenios2021(transacao, novoMapa);
        acerto.setIdExercicio(getId_exercicio());
        acerto.setOrgaos(Global.Orgao.id);
        Map<CodigoContabil_, MovimentoMensal_> mpconvenios = acerto.getMapaContabil();
        novoMapa.putAll(mpconvenios);
        // This second pass runs over the original previous entries, whose codes were already
        // renamed in place above. remove and replace with a value argument only act when the map
        // still holds that exact object under the key.
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            // Entries whose code starts with 8956 are taken out of the result when the map still
            // holds that same object. substring expects codes of at least four characters.
            if (mm.getCodigoContabil().getContaContabil().substring(0, 4).equals("8956")) {
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    novoMapa.remove(mm.getCodigoContabil(), mm);
                }
            }
            // Example: 795000000 with a credit of 1000 and a recorded 711210100 credit of 200 is
            // left with 800. The previous entry is changed in place and then swapped in for what
            // the map holds under that key.
            if (mm.getCodigoContabil().getContaContabil().equals("795000000") || mm.getCodigoContabil().getContaContabil().equals("790000000")) {
                MovimentoContabil_ mc = mm.getMovimentoContabil();
                mc.setMovimentoCredito(mc.getMovimentoCreditoDbl() - mc7956);
                mc.setMovimentoDebito(mc.getMovimentoDebitoDbl() - md7956);
                mc.setSaldoFinal(mc.getSaldoFinalDbl() - sf7956);
                mc.setSaldoInicial(mc.getSaldoInicialDbl() - si7956);
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    novoMapa.replace(mm.getCodigoContabil(), mm__, mm);
                }
            }
        }
        ArrayList<MovimentoMensal_> entradas = new ArrayList<>(novoMapa.values());
        ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<>();
        for (MovimentoMensal_ mm : movimentoMensaisRever) {
            acumularSaldosRecursivo(acesso, novoMapa, mm.getCodigoContabil(), mm.getMovimentoContabil(), entradas, codigosContabeisRever);
        }
        novoMapa.clear();
        for (MovimentoMensal_ mm : entradas) {
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        for (CodigoContabil_ cc : codigosContabeisRever) {
            AcertoContabil.reverSomadorRecursivo(acesso, Global.exercicio, cc, entradas);
        }
        novoMapa.clear();
        for (MovimentoMensal_ mm : entradas) {
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        return novoMapa;
    }

    /**
     * Codes whose parents are reworked in the 2022 migration even when they are not renamed.
     */
    private static HashSet<String> getContasCorrentesRever2022() {
        HashSet<String> contasCorrentesRever = new HashSet<>();
        contasCorrentesRever.add("218810100");
        return contasCorrentesRever;
    }

    /**
     * 2022 migration: like 2016, except that entries whose code is in getContasCorrentesRever2022
     * have their code objects added to the rework list first. The list holds the same object that
     * is renamed in place, so a mapped code is reworked under its new code.
     */
    private static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2022Etapa0(Acesso acesso, Connection transacao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, Conjunto orgaos,
            String subver, LogInterface log, TipoBalancete tipoBalancete) throws SQLException {
        Map<String, String> mapContas = ExportarContasCorrentes.getMapaContas2022Etapa0(acesso);
        ArrayList<CodigoContabil_> codigosContabeisRever = new ArrayList<>();
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<>(mapaAnterior.size());
        ArrayList<MovimentoMensal_> movimentoMensaisRever = new ArrayList<>();
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            String novaConta = mapContas.get(mm.getCodigoContabil().getContaContabil());
            if (getContasCorrentesRever2022().contains(mm.getCodigoContabil().getContaContabil())) {
                codigosContabeisRever.add(mm.getCodigoContabil());
            }
            if (novaConta != null) {
                mm.getCodigoContabil().setContaContabil(novaConta);
                movimentoMensaisRever.add(mm);
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            } else {
                MovimentoMensal_ mm__ = novoMapa.get(mm.getCodigoContabil());
                if (mm__ != null) {
                    MovimentoMensal_.acumular(mm__, mm, Global.exercicio, "A");
                } else {
                    novoMapa.put(mm.getCodigoContabil(), mm);
                }
            }
        }
        ArrayList<MovimentoMensal_> entradas = new ArrayList<>(novoMapa.values());

        for (MovimentoMensal_ mm : movimentoMensaisRever) {
            acumularSaldosRecursivo(acesso, novoMapa, mm.getCodigoContabil(), mm.getMovimentoContabil(), entradas, codigosContabeisRever);
        }
        novoMapa.clear();
        for (MovimentoMensal_ mm : entradas) {
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        for (CodigoContabil_ cc : codigosContabeisRever) {
            AcertoContabil.reverSomadorRecursivo(acesso, Global.exercicio, cc, entradas);
        }
        novoMapa.clear();
        for (MovimentoMensal_ mm : entradas) {
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        return novoMapa;
    }

    /**
     * Compares only the month's credit and debit movements, as exact doubles; balances and natures
     * are ignored.
     */
    public static boolean valoresEquivalemMes(MovimentoMensal_ cc1, MovimentoMensal_ cc2) {
        MovimentoContabil_ m2 = cc2.getMovimentoContabil();
        MovimentoContabil_ m1 = cc1.getMovimentoContabil();
        return (m1.getMovimentoCreditoDbl() == m2.getMovimentoCreditoDbl()
                && m1.getMovimentoDebitoDbl() == m2.getMovimentoDebitoDbl());
    }

    /**
     * Parent lookup through AcertoCorrente for the current exercise. A null result ends the
     * recursive walks that call it.
     */
    private static String getPrimeiroPai(Acesso acesso, String conta) {
        return AcertoCorrente.getPrimeiroPai(acesso, conta, getId_exercicio());
    }

    /**
     * Adds vl_credito and vl_debito to the entry for cc and to each of its ancestors, recomputing
     * each final balance. A missing entry is created with zero amounts and a nature taken from
     * natureza, else from the chart of accounts, else from the child's initial nature; if none is
     * found, an IllegalArgumentException stops the run. When both amounts are zero the method
     * returns at once.
     */
    private static void acertarContaContabilRecursivo(Acesso acesso, double vl_credito, double vl_debito, CodigoContabil_ cc, List<MovimentoMensal_> saida, String natureza,
            Map<CodigoContabil_, MovimentoMensal_> mapaContabil, String naturezaFilho) {
        if (vl_credito == 0 && vl_debito == 0) {
            return;
        }
        if (cc.getContaContabil() != null) {

            MovimentoMensal_ mm = mapaContabil.get(cc);
            String nat = null;
            if (mm == null) {
                System.out.println("Movimento contábil não encontrado e criado: " + cc.getContaContabil());
                mm = new MovimentoMensal_();
                CodigoContabil_ cc_novo = new CodigoContabil_();
                cc_novo.setContaContabil(cc.getContaContabil());
                cc_novo.setEntidadeCtb(cc.getEntidadeCtb());
                mm.setCodigoContabil(cc_novo);
                if (natureza == null) {
                    // Takes the first non-empty nature registered for the code in the class
                    // exercise.
                    String sql = "select first 1 NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio + " and ID_PLANO = " + Util.quotarStr(cc.getContaContabil()) + " and NATUREZA is not null and NATUREZA <> ''";
                    natureza = nat = acesso.getPrimeiroValorStr(acesso.getEddyConexao(), sql);
                    if (nat == null) {
                        if (naturezaFilho == null) {
                            throw new IllegalArgumentException("A conta '" + mm.getCodigoContabil().getContaContabil() + "' está sem natureza ou não cadastrada!");
                        } else {
                            nat = naturezaFilho;
                        }
                    }
                } else {
                    nat = natureza;
                }
                mm.getMovimentoContabil().setNatFinal(nat);
                mm.getMovimentoContabil().setNatInicial(nat);
                mm.getMovimentoContabil().setSaldoFinal(0.00);
                mm.getMovimentoContabil().setSaldoInicial(0.00);
                mm.getMovimentoContabil().setMovimentoCredito(0.00);
                mm.getMovimentoContabil().setMovimentoDebito(0.00);
                mapaContabil.put(cc, mm);
                saida.add(mm);
            }

            // Example: opening C 100 with no movements, plus a credit of 20, gives a final balance
            // of 120 C. Opening D 50 plus a debit of 30 gives -80, stored as D 80.
            double deb = vl_debito + mm.getMovimentoContabil().getMovimentoDebitoDbl();
            double cred = vl_credito + mm.getMovimentoContabil().getMovimentoCreditoDbl();

            mm.getMovimentoContabil().setMovimentoDebito(deb);
            mm.getMovimentoContabil().setMovimentoCredito(cred);

            double ini = mm.getMovimentoContabil().getSaldoInicialDbl() * (mm.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
            double fin = ini + cred - deb;
            // The final balance and nature are written only when the recomputed value differs from
            // the stored one.
            if (fin != mm.getMovimentoContabil().getSaldoFinalDbl()) {
                String natfin;
                if (fin < 0) {
                    natfin = "D";
                    fin *= -1;
                } else {
                    natfin = "C";
                }
                mm.getMovimentoContabil().setSaldoFinal(fin);
                mm.getMovimentoContabil().setNatFinal(natfin);
            }
            // propaga os mesmos valores para a conta pai
            cc = mm.clonar().getCodigoContabil();
            // cc was cloned from the entry, so renaming it does not touch the key object of the
            // stored entry. The parent then receives the same amounts.
            cc.setContaContabil(getPrimeiroPai(acesso, cc.getContaContabil()));
            // The parent gets the nature resolved for a newly created child, or null when the
            // child already existed, plus the child's initial nature as the last fallback.
            acertarContaContabilRecursivo(acesso, vl_credito, vl_debito, cc, saida, nat, mapaContabil, mm.getMovimentoContabil().getNatInicial());
        }
    }

    /**
     * Sets up XStream for this balance format. A null month registers all three root names, for
     * reading any stored file; months 13 and above use the month-suffixed root and other months
     * the plain one. Descriptor fields get the gen: prefix, the namespace fields become
     * attributes, and MovimentoContabil is an implicit collection, so each MovimentoMensal element
     * sits directly under the root.
     */
    public static void prepararXStream(XStream xstream, Integer mes, int id_exercicio) {
        // XStream refuses unknown types when reading: the stored files hold the syriria beans.
        xstream.allowTypesByWildcard(new String[]{"syriria.**"});
        if (mes == null) {
            xstream.alias("BalanceteContabilGeral", BalanceteContabilGeral_.class);
            xstream.alias("BalanceteContabilGeral_13", BalanceteContabilGeral_.class);
            xstream.alias("BalanceteContabilGeral_14", BalanceteContabilGeral_.class);
        } else if (mes >= 13) {
            xstream.alias("BalanceteContabilGeral_" + mes, BalanceteContabilGeral_.class);
        } else {
            xstream.alias("BalanceteContabilGeral", BalanceteContabilGeral_.class);
        }
        xstream.aliasField("gen:AnoExercicio", DescritorContabil_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", DescritorContabil_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", DescritorContabil_.class, "Entidade");
        xstream.aliasField("gen:Municipio", DescritorContabil_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", DescritorContabil_.class, "DataCriacaoXML");
        xstream.aliasField("gen:MesExercicio", DescritorContabil_.class, "MesExercicio");
        xstream.useAttributeFor("xmlns", Attribute.class);
        xstream.useAttributeFor("xmlns_aux", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);

        xstream.useAttributeFor("Modalidade", Attribute.class);
        xstream.useAttributeFor("Tipo", Attribute.class);
        xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        xstream.alias("MovimentoMensal", MovimentoMensal_.class);
        // The three identification types share the gen:Numero element name.
        xstream.aliasField("gen:Numero", CNPJ_.class, "Numero");
        xstream.aliasField("gen:Numero", CPF_.class, "Numero");
        xstream.aliasField("gen:Numero", IdentificacaoEspecial_.class, "Numero");

        xstream.addImplicitCollection(BalanceteContabilGeral_.class, "MovimentoContabil");

        xstream.registerConverter(new AttributeConverter());
    }

    /**
     * Merges other balances into entradas. Every entry is kept under its own entity and is also
     * summed into an entity-0 aggregate. Example: own (X, 1) credit 100 and merged (X, 2) credit
     * 50 give (X, 1) 100, (X, 2) 50 and (X, 0) 150. With a previous map, previous balances are
     * then applied, and carried-over accounts get an entity-0 copy if none exists yet.
     */
    public static void consolidarBalancete(EddyConnection conexao, Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, List<MovimentoMensal_> entradas, BalanceteContabilGeral_[] balancetesAconsolidar, Acesso acesso, int mes, ExportarContasCorrentes corrente, String subver) {
        int count = 0;
        for (BalanceteContabilGeral_ b : balancetesAconsolidar) {
            count += b.getMovimentoContabil().size();
        }
        count += entradas.size();
        Map<CodigoContabil_, MovimentoMensal_> mapaContabil = new HashMap<>(count, 1.0f);
        // Aggregates of the own entries are collected separately and added after the loop, since
        // adding to entradas while iterating over it would throw ConcurrentModificationException.
        List novasEntradas = new ArrayList(count);
        for (MovimentoMensal_ m : entradas) {
            mapaContabil.put(m.getCodigoContabil(), m);
            MovimentoMensal_ m_agreg = m.clonar();
            m_agreg.getCodigoContabil().setEntidadeCtb(0);
            mapaContabil.put(m_agreg.getCodigoContabil(), m_agreg);
            novasEntradas.add(m_agreg);
        }
        entradas.addAll(novasEntradas);
        novasEntradas = null;
        for (BalanceteContabilGeral_ b : balancetesAconsolidar) {
            for (MovimentoMensal_ mm : b.getMovimentoContabil()) {
                MovimentoMensal_ m_exportado = mapaContabil.get(mm.getCodigoContabil());
                if (m_exportado == null) {
                    entradas.add(mm);
                    mapaContabil.put(mm.getCodigoContabil(), mm);
                } else {
                    // When the same code and entity are already present, the merged amounts are
                    // accumulated into the existing entry.
                    MovimentoMensal_.acumular(m_exportado, mm, id_exercicio, subver);
                }
                // agregado com entidade 0
                MovimentoMensal_ m_agreg = mm.clonar();
                m_agreg.getCodigoContabil().setEntidadeCtb(0);
                m_exportado = mapaContabil.get(m_agreg.getCodigoContabil());
                if (m_exportado == null) {
                    entradas.add(m_agreg);
                    mapaContabil.put(m_agreg.getCodigoContabil(), m_agreg);
                } else {
                    MovimentoMensal_.acumular(m_exportado, m_agreg, getId_exercicio(), subver);
                }
            }
        }

        // The merged entities are collected as the set to ignore and handed to the fillers.
        if (mapaAnterior != null) {
            Set<Integer> entIgnorar = new HashSet<>();
            if (balancetesAconsolidar != null) {
                for (BalanceteContabilGeral_ bal : balancetesAconsolidar) {
                    entIgnorar.add(bal.getDescritor().Entidade);
                }
            }
            List<MovimentoMensal_> xtra;
            if (mes == 1) {
                xtra = preencherSaldoAnteriorJaneiro2018(conexao, mapaAnterior, entradas, mapaContabil, entIgnorar, corrente);
            } else {
                xtra = preencherSaldoAnterior(conexao, mapaAnterior, entradas, mapaContabil, entIgnorar, corrente);
            }
            // An aggregate is created only when entity 0 has no entry yet; an existing aggregate
            // is left as it is.
            for (MovimentoMensal_ mm : xtra) {
                MovimentoMensal_ m_agreg = mm.clonar();
                m_agreg.getCodigoContabil().setEntidadeCtb(0);
                MovimentoMensal_ m_exportado = mapaContabil.get(m_agreg.getCodigoContabil());
                if (m_exportado == null) {
                    entradas.add(m_agreg);
                    mapaContabil.put(m_agreg.getCodigoContabil(), m_agreg);
                }
            }
        }
    }

    /**
     * XML comment placed after the declaration, holding a fixed header text and the running
     * version from Global.versao.
     */
    public static String getEddydataComment() {
        return "<!--\nSistemas Exemplo Ltda\nContabilidade - ver. " + Global.versao.getVersao() + "\n-->\n";
    }

    /**
     * Uses its own XStream, set up from the balance's month and year, so it works without an
     * exporter instance. The XML declaration names ISO-8859-1, and the U+0081 character is
     * stripped before Util.criarArquivoTexto writes the text.
     */
    public static void salvar(BalanceteContabilGeral_ b, String caminho, LogInterface log) throws FileNotFoundException {
        String xml = null;
        XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        prepararXStream(x, b.getDescritor().getMesExercicio(), b.getDescritor().AnoExercicio);
        log.setAndamento("Gerando XML...");
        xml = x.toXML(b);

        xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + getEddydataComment() + xml;
        xml = xml.replaceAll("\\x81", "");
        log.setAndamento("Salvando XML...");
        Util.criarArquivoTexto(caminho, xml);
    }

    /**
     * The subtitle repeats TipoDocumento. Report errors are printed and not passed on.
     */
    public static void emitir(Acesso acesso, EddyConnection transacao, BalanceteContabilGeral_ b) {
        String subtitulo = ": " + b.getDescritor().TipoDocumento;
        RptContaContabilSyriria contabil = new RptContaContabilSyriria(acesso, transacao, "CONTAS CONTÁBEIS", subtitulo, b);
        try {
            contabil.emitir(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isExibirDlg() {
        return exibirDlg;
    }

    public void setExibirDlg(boolean exibirDlg) {
        this.exibirDlg = exibirDlg;
    }

    public Map getMapaAnterior() {
        return mapaAnterior;
    }

    public void setMapaAnterior(Map mapaAnterior) {
        this.mapaAnterior = mapaAnterior;
    }

    /**
     * Result of exportarRecursivo for one subtree: its summed debit and credit, the size of its
     * opening balance with credito giving the nature, its code, and whether an entry was produced
     * for this account.
     */
    private static class DadosBalancete {

        private double vl_debito;
        private double vl_credito;
        private double vl_anterior;
        private boolean credito;
        private String id_plano;
        private boolean exportou;

        public DadosBalancete(double vl_debito, double vl_credito, double vl_anterior, String id_plano, boolean credito, boolean exportou) {
            this.setVl_debito(vl_debito);
            this.setVl_credito(vl_credito);
            this.setVl_anterior(vl_anterior);
            this.setId_plano(id_plano);
            this.setCredito(credito);
            this.setExportou(exportou);
        }

        public double getVl_debito() {
            return vl_debito;
        }

        public void setVl_debito(double vl_debito) {
            this.vl_debito = vl_debito;
        }

        public double getVl_credito() {
            return vl_credito;
        }

        public void setVl_credito(double vl_credito) {
            this.vl_credito = vl_credito;
        }

        public double getVl_anterior() {
            return vl_anterior;
        }

        public void setVl_anterior(double vl_anterior) {
            this.vl_anterior = vl_anterior;
        }

        public String getId_plano() {
            return id_plano;
        }

        public void setId_plano(String id_plano) {
            this.id_plano = id_plano;
        }

        public boolean isCredito() {
            return credito;
        }

        public void setCredito(boolean credito) {
            this.credito = credito;
        }

        public boolean isExportou() {
            return exportou;
        }

        public void setExportou(boolean exportou) {
            this.exportou = exportou;
        }

    }

    /**
     *
     * @param mapaExportados quando dados contábeis forem zerados, ele é
     * utilizado para afirmar se a conta foi exportada ou não.
     * @return - DadosBalancete dados do balancete até nivel 6, ou se nivel = 6,
     * os dados referentes a tal nivel.
     * @throws SQLException
     */
    private static DadosBalancete exportarRecursivo(int id_regplano, List<MovimentoMensal_> entradas, int nivel, String id_orgao,
            int id_tribunal, LogInterface log, EddyConnection transacao,
            Map<CodigoContabil_, MovimentoMensal_> mapaAnterior, int mes,
            ExportarContasCorrentes corrente,
            String str_progresso,
            Map<String, MovimentoMensal_> mapaExportados, String subver) throws SQLException {

        // Visits one chart node and then its subtree, depth-first. Leaves, and 333903200, read
        // this month's ledger, and every node sums its children's debits and credits and, when
        // there is no previous map, their openings. A node of level 0 to 6 is output when it has
        // values, an exported child or a current-account entry.
        if (parar) {
            return null;
        }

        double vl_debito = 0.00,
                vl_credito = 0.00;
        double saldo_inicial = 0.00;
        boolean naturezaInicialCredito = false;

        // prepara o texto de filtro pela entidade
        String orgao = (id_orgao == null) ? ""
                : " and R.ID_ORGAO = " + Util.quotarStr(id_orgao);

        // The node row is read without checking next(), so id_regplano must exist.
        String sql = "select NATUREZA, NIVEL, ID_PLANO from CONTABIL_PLANO_CONTA "
                + "where ID_REGPLANO = " + id_regplano;
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        String nat = Util.extrairStr(qry.getString("NATUREZA")).trim();

        String id_plano = qry.getString("ID_PLANO");
        qry.getStatement().close();

        // Without a previous map, the opening balance starts from this node's own ledger rows
        // before the month, as debit minus credit; a negative result means a credit balance.
        // Example: debit 300 and credit 500 give -200, stored as 200 with naturezaInicialCredito
        // true.
        if (mapaAnterior == null) {
            // calcular o saldo inicial
            sql = "select SUM(R.VL_DEBITO), SUM(R.VL_CREDITO) from CONTABIL_PLANO_CONTA P\n"
                    + "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
                    + "where R.MES < " + mes + "\n"
                    + "and R.ID_EXERCICIO = " + getId_exercicio()
                    + orgao + "\n"
                    + "and P.ID_REGPLANO = " + id_regplano;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            // SUM over no rows is SQL NULL, and JDBC getDouble returns 0 for it, so an account
            // with no history opens at zero.
            saldo_inicial += qry.getDouble(1) - qry.getDouble(2);
            qry.getStatement().close();

            if (saldo_inicial < 0.0) {
                saldo_inicial *= -1;
                naturezaInicialCredito = true;
            } else {
                naturezaInicialCredito = false;
            }
        } else {
            saldo_inicial = 0.00;
        }

        // ver o nível seguinte
        sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_EXERCICIO = " + id_exercicio + " and ID_PARENTE = " + id_regplano;
        // Children are the chart rows of the class exercise whose ID_PARENTE is this node.
        qry = transacao.createEddyStatement().executeQuery(sql);

        int nFilhos = 0;
        boolean algumFilhoExportou = false;

        while (qry.next()) {
            nFilhos++;
            DadosBalancete vls = exportarRecursivo(qry.getInt(1), entradas, nivel + 1, id_orgao, id_tribunal,
                    log, transacao, mapaAnterior, mes, corrente, str_progresso, mapaExportados, subver);

            vl_debito += vls.getVl_debito();
            vl_credito += vls.getVl_credito();

            // Each child's opening is added when its nature matches and subtracted when it does
            // not, and the nature flips when the total goes negative. Example: a parent at 0 debit
            // with a child at 200 credit gives -200, so the parent becomes 200 credit.
            if (mapaAnterior == null) {
                if (naturezaInicialCredito != vls.isCredito()) {
                    saldo_inicial -= vls.getVl_anterior();
                } else {
                    saldo_inicial += vls.getVl_anterior();
                }

                if (saldo_inicial < 0.0) {
                    saldo_inicial *= -1;
                    naturezaInicialCredito ^= true;
                }
            }

            // assinala a exportação se pelo menos um dos filhos for exportado.
            algumFilhoExportou |= vls.isExportou();
        }
        qry.getStatement().close();
        boolean possuiFilhos = nFilhos != 0;

        // Only leaves read the month's ledger; 333903200 also adds its own ledger rows on top of
        // its children's amounts.
        if (possuiFilhos == false || id_plano.equals("333903200")) {
            sql = "select sum(R.VL_DEBITO) as VL_DEBITO, "
                    + "sum(R.VL_CREDITO) as VL_CREDITO from CONTABIL_PLANO_CONTA P\n"
                    + "inner join CONTABIL_RAZAO R on R.ID_REGPLANO = P.ID_REGPLANO\n"
                    + "where R.MES = " + mes + " "
                    + "and R.ID_EXERCICIO = " + getId_exercicio()
                    + orgao + " and P.ID_REGPLANO = " + id_regplano;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // Null sums read as 0, so a leaf with no movement this month contributes nothing.
            vl_debito += qry.getDouble("VL_DEBITO");
            vl_credito += qry.getDouble("VL_CREDITO");
            qry.getStatement().close();
        }

        // An account already exported as a current account is output even when all its values are
        // zero.
        boolean exportadoNoCorrente = corrente == null ? false : corrente.isCodigoContabilExportado(id_tribunal, id_plano);

        // A node is a candidate when a current account uses it, a child was exported or any of its
        // amounts is non-zero.
        boolean podeExportar = exportadoNoCorrente
                || algumFilhoExportou
                || vl_debito != 0.0
                || vl_credito != 0.0
                || saldo_inicial != 0.0;

        // análise
        if ((vl_debito != 0.0
                || vl_credito != 0.0
                || saldo_inicial != 0.0) && nivel != 6) {
            // Analysis only: a non-level-6 node with values but no exported child is printed and
            // counted in the doubtful totals, and the output is not affected.
            if (algumFilhoExportou == false) {
                System.out.println("Conta duvidosa: " + id_plano);
                diff_total_credito += vl_credito;
                diff_total_debito += vl_debito;
            }
        }

        boolean exportou;

        if (nivel <= 6 && podeExportar) {
            // Codes starting with 3339032 are never output except 333903200 itself. substring
            // needs codes of at least seven characters.
            boolean c3339032 = id_plano.substring(0, 7).equals("3339032");
            if (c3339032 && ((c3339032 && id_plano.equals("333903200")) == false)) {
                exportou = false;
            } else {
                // mapaExportados is cleared after each organ pass, so within a pass a repeated
                // code reuses its entry and is added to entradas only once.
                MovimentoMensal_ movimento = mapaExportados.get(id_plano);
                boolean jaExportado;

                if (movimento == null) {
                    movimento = new MovimentoMensal_();
                    jaExportado = false;
                } else {
                    jaExportado = true;
                }

                // The result decides whether the entry is kept; false logs the code as invalid for
                // the format.
                if (MovimentoMensal_.fixarMovimentoContabil(movimento, vl_debito, vl_credito, saldo_inicial, naturezaInicialCredito, id_tribunal, id_plano, id_exercicio, subver)) {
                    log.setAndamento(str_progresso + id_plano);
                    exportou = true;
                    mapaExportados.put(id_plano, movimento);

                    if (!jaExportado) {
                        // A level-6 account with no nature is logged as critical.
                        if (nat.length() == 0 && nivel == 6) {
                            naturezaInicialCredito = false;
                            log.addLogItem("Natureza", "Conta sem natureza: " + id_plano, TipoItemLog.Critico);
                        }

                        entradas.add(movimento);
                        if (nivel == 6) {
                            total_debito += vl_debito;
                            total_credito += vl_credito;
                        }
                    }
                } else {
                    log.addLogItem("Contas contábeis", "Conta inválida para o syriria: " + id_plano, TipoItemLog.Critico);
                    exportou = false;
                }
            }
        } else {
            exportou = false;
        }
        // The parent uses this result to sum amounts and openings and to set algumFilhoExportou.
        return new DadosBalancete(vl_debito, vl_credito, saldo_inicial, id_plano, naturezaInicialCredito, exportou);
    }

    /**
     * Convenience overload with no index map to update.
     */
    private static List<MovimentoMensal_> preencherSaldoAnterior(EddyConnection c,
            Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior,
            List<MovimentoMensal_> entradas,
            Set<Integer> entidadesIgnorar,
            ExportarContasCorrentes corrente) {
        return preencherSaldoAnterior(c, mapaContasContabeisAnterior,
                entradas,
                null,
                entidadesIgnorar,
                corrente);
    }

    private static List<MovimentoMensal_> preencherSaldoAnteriorJaneiro2018(
            EddyConnection c,
            Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior,
            List<MovimentoMensal_> entradas,
            Set<Integer> entidadesIgnorar,
            ExportarContasCorrentes corrente) {
        return preencherSaldoAnteriorJaneiro2018(c, mapaContasContabeisAnterior,
                entradas,
                null,
                entidadesIgnorar,
                corrente);
    }

    /**
     * January filler. An entry that also exists in the previous map is replaced in the list by a
     * clone, and its previous entry is removed so the second loop does not carry it again. The
     * second loop treats previous accounts absent this month the same way preencherSaldoAnterior
     * does.
     */
    private static List<MovimentoMensal_> preencherSaldoAnteriorJaneiro2018(
            EddyConnection c,
            Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior,
            List<MovimentoMensal_> entradas,
            Map<CodigoContabil_, MovimentoMensal_> mapaContabil,
            Set<Integer> entidadesIgnorar,
            ExportarContasCorrentes corrente) {

        List<MovimentoMensal_> saida = new ArrayList<>();

        for (int i = 0; i < entradas.size(); i++) {

            MovimentoMensal_ mm = entradas.get(i);

            MovimentoMensal_ mm_ant = mapaContasContabeisAnterior.get(mm.getCodigoContabil());

            if (mm_ant != null) {

                mm = mm.clonar();

                boolean credito_inicial = mm_ant.getMovimentoContabil().getNatFinal().equals("C");
                double saldo_inicial = mm_ant.getMovimentoContabil().getSaldoFinalDbl()
                        * (credito_inicial ? 1 : -1);

                double saldo_final = saldo_inicial
                        + (mm.getMovimentoContabil().getMovimentoCreditoDbl()
                        - mm.getMovimentoContabil().getMovimentoDebitoDbl());

                boolean credito_final = saldo_final >= 0.0;
                if (!credito_final) {
                    saldo_final *= -1;
                }

                // The previous map is consumed: matched entries are removed from the caller's map.
                mapaContasContabeisAnterior.remove(mm.getCodigoContabil());
                entradas.set(i, mm);
            } else {
                String natureza_inicial = null;

                try {
                    // buscar natureza no plano de contas
                    String sql = "select NATUREZA from CONTABIL_PLANO_CONTA \n"
                            + "where ID_EXERCICIO = "
                            + id_exercicio
                            + "\n"
                            + "and ID_PLANO = "
                            + Util.quotarStr(mm.getCodigoContabil().getContaContabil())
                            + "\n"
                            + "and NIVEL = 6";
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    if (rs.next()) {
                        natureza_inicial = rs.getString(1);
                    } else {
                        System.out.println("Conta não encontrada ao buscar natureza: "
                                + mm.getCodigoContabil()
                                .getContaContabil());
                    }

                    rs.getStatement().close();

                    if (natureza_inicial == null) {
                        natureza_inicial = mm.getMovimentoContabil()
                                .getNatInicial();
                    }
                } catch (Exception ex) {
                    natureza_inicial = mm.getMovimentoContabil()
                            .getNatInicial();
                    ex.printStackTrace();
                }

                double saldo_inicial = 0.0;
                double saldo_final = saldo_inicial
                        + (mm.getMovimentoContabil().getMovimentoCreditoDbl()
                        - mm.getMovimentoContabil().getMovimentoDebitoDbl());

                boolean credito_final = saldo_final >= 0.0;
                if (!credito_final) {
                    saldo_final *= -1;
                }
            }
        }

        // contas que estavam no anterior e não no atual. Produz um movimento
        // com movimentos zerados
        Map<String, Boolean> mapaTransferencia = new HashMap<>();
        // Previous accounts still left in the map are carried over: the opening becomes their
        // previous final balance and the movements are zeroed. The same object is then added to
        // entradas, to the returned list and to mapaContabil when one is given.
        for (MovimentoMensal_ mm : mapaContasContabeisAnterior.values()) {
            // Every carried code needs at least seven characters to take the group prefix.
            String strCodTransf = mm.getCodigoContabil().getContaContabil().substring(0, 7);
            boolean contaTransferencia = strCodTransf.equals("1931102") || strCodTransf.equals("2931103");

            boolean transferirSaldoNulo;

            // Transfer groups: once one account with a given prefix is carried, later accounts of
            // the same group are carried even with a zero final balance. Example: 193110201 with a
            // final of 50 is carried and marks the group, so a later 193110202 with a final of 0
            // and some movement is carried too. The order follows HashMap iteration.
            if (contaTransferencia) {
                Boolean b = mapaTransferencia.get(strCodTransf);
                if (b == null) {
                    transferirSaldoNulo = false;
                } else {
                    transferirSaldoNulo = b;
                }
            } else {
                transferirSaldoNulo = false;
            }

            MovimentoContabil_ mc = mm.getMovimentoContabil();

            boolean todosZero = mc.getSaldoInicialDbl() == 0
                    && mc.getSaldoFinalDbl() == 0
                    && mc.getMovimentoCreditoDbl() == 0
                    && mc.getMovimentoDebitoDbl() == 0;

            // Other accounts are carried when their final balance is non-zero, or when everything
            // is zero and the current-account exporter, if there is one, reports the code as
            // exported.
            if (mc.getSaldoFinalDbl() != 0.0 || transferirSaldoNulo || todosZero) {
                if (contaTransferencia) {
                    if (!mapaTransferencia.containsKey(strCodTransf)) {
                        mapaTransferencia.put(strCodTransf, true);
                    }
                } else if (todosZero) {
                    if (corrente != null) {
                        if (!corrente.isCodigoContabilExportado(mm.getCodigoContabil())) {
                            continue;
                        }
                    }
                }

                // Changes the previous-period object itself; it is not cloned before being added.
                mc.setSaldoInicial(mc.getSaldoFinal());
                mc.setNatInicial(mc.getNatFinal());
                mc.setMovimentoCredito(0.0);
                mc.setMovimentoDebito(0.0);

                entradas.add(mm);
                saida.add(mm);

                if (mapaContabil != null) {
                    mapaContabil.put(mm.getCodigoContabil(), mm);
                }
            }
        }
        return saida;
    }

    /**
     *
     * @return contas do mês anterior ausentes nas entradas, incluídas com
     * movimento zerado
     */
    private static List<MovimentoMensal_> preencherSaldoAnterior(
            EddyConnection c,
            Map<CodigoContabil_, MovimentoMensal_> mapaContasContabeisAnterior,
            List<MovimentoMensal_> entradas,
            Map<CodigoContabil_, MovimentoMensal_> mapaContabil,
            Set<Integer> entidadesIgnorar,
            ExportarContasCorrentes corrente) {

        List<MovimentoMensal_> saida = new ArrayList<>();

        for (int i = 0; i < entradas.size(); i++) {

            MovimentoMensal_ mm = entradas.get(i);

            MovimentoMensal_ mm_ant = mapaContasContabeisAnterior.get(mm.getCodigoContabil());

            // A matched account takes the previous final balance and nature as its opening, and
            // its final balance is the signed opening plus credit minus debit. Example: a previous
            // D 100 counts as -100, and with credit 30 and debit 10 the result is -80, stored as D
            // 80. A result of exactly zero is stored as credit.
            if (mm_ant != null) {

                // The clone replaces the list element, so the original object, which may also sit
                // in other lists or maps, keeps its values.
                mm = mm.clonar();

                boolean credito_inicial = mm_ant.getMovimentoContabil().getNatFinal().equals("C");
                double saldo_inicial = mm_ant.getMovimentoContabil().getSaldoFinalDbl()
                        * (credito_inicial ? 1 : -1);

                double saldo_final = saldo_inicial
                        + (mm.getMovimentoContabil().getMovimentoCreditoDbl()
                        - mm.getMovimentoContabil().getMovimentoDebitoDbl());

                boolean credito_final = saldo_final >= 0.0;
                if (!credito_final) {
                    saldo_final *= -1;
                }

                mm.getMovimentoContabil().setNatInicial(mm_ant.getMovimentoContabil().getNatFinal());
                mm.getMovimentoContabil().setSaldoInicial(mm_ant.getMovimentoContabil().getSaldoFinal());
                mm.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                mm.getMovimentoContabil().setSaldoFinal(saldo_final);

                // Removing the match leaves the carry loop below with only the previous accounts
                // that are absent this month.
                mapaContasContabeisAnterior.remove(mm.getCodigoContabil());

                entradas.set(i, mm);
            } else {
                // Accounts new this month open at zero with the nature of their level-6 chart row,
                // falling back to their own initial nature when the row is missing or the query
                // fails. Example: credit 0 and debit 40 give a final balance of D 40.
                String natureza_inicial = null;

                try {
                    // buscar natureza no plano de contas
                    String sql = "select NATUREZA from CONTABIL_PLANO_CONTA where ID_EXERCICIO = "
                            + id_exercicio
                            + " and ID_PLANO = "
                            + Util.quotarStr(mm.getCodigoContabil()
                                    .getContaContabil())
                            + " and NIVEL = 6";
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    if (rs.next()) {
                        natureza_inicial = rs.getString(1);
                    } else {
                        System.out.println("Conta não encontrada ao buscar natureza: "
                                + mm.getCodigoContabil()
                                .getContaContabil());
                    }

                    rs.getStatement().close();

                    if (natureza_inicial == null) {
                        natureza_inicial = mm.getMovimentoContabil()
                                .getNatInicial();
                    }
                } catch (Exception ex) {
                    natureza_inicial = mm.getMovimentoContabil()
                            .getNatInicial();
                    ex.printStackTrace();
                }

                double saldo_inicial = 0.0;
                double saldo_final = saldo_inicial
                        + (mm.getMovimentoContabil().getMovimentoCreditoDbl()
                        - mm.getMovimentoContabil().getMovimentoDebitoDbl());

                boolean credito_final = saldo_final >= 0.0;
                if (!credito_final) {
                    saldo_final *= -1;
                }

                mm.getMovimentoContabil().setNatInicial(natureza_inicial);
                mm.getMovimentoContabil().setSaldoInicial(0.0);
                mm.getMovimentoContabil().setNatFinal(credito_final ? "C" : "D");
                mm.getMovimentoContabil().setSaldoFinal(saldo_final);
            }
        }

        // contas que estavam no anterior e não no atual. Produz um movimento
        // com movimentos zerados
        Map<String, Boolean> mapaTransferencia = new HashMap<>();
        // Same carry rules as the January filler: transfer groups by prefix, non-zero finals
        // always carried, and all-zero accounts carried only when the current-account exporter
        // knows them.
        for (MovimentoMensal_ mm : mapaContasContabeisAnterior.values()) {
            String strCodTransf = mm.getCodigoContabil().getContaContabil().substring(0, 7);
            boolean contaTransferencia = strCodTransf.equals("1931102") || strCodTransf.equals("2931103");

            boolean transferirSaldoNulo;

            if (contaTransferencia) {
                Boolean b = mapaTransferencia.get(strCodTransf);
                if (b == null) {
                    transferirSaldoNulo = false;
                } else {
                    transferirSaldoNulo = b;
                }
            } else {
                transferirSaldoNulo = false;
            }

            MovimentoContabil_ mc = mm.getMovimentoContabil();

            boolean todosZero = mc.getSaldoInicialDbl() == 0
                    && mc.getSaldoFinalDbl() == 0
                    && mc.getMovimentoCreditoDbl() == 0
                    && mc.getMovimentoDebitoDbl() == 0;

            if (mc.getSaldoFinalDbl() != 0.0 || transferirSaldoNulo || todosZero) {
                if (contaTransferencia) {
                    if (!mapaTransferencia.containsKey(strCodTransf)) {
                        mapaTransferencia.put(strCodTransf, true);
                    }
                } else if (todosZero) {
                    if (corrente != null) {
                        if (!corrente.isCodigoContabilExportado(mm.getCodigoContabil())) {
                            continue;
                        }
                    }
                }

                mc.setSaldoInicial(mc.getSaldoFinal());
                mc.setNatInicial(mc.getNatFinal());
                mc.setMovimentoCredito(0.0);
                mc.setMovimentoDebito(0.0);

                entradas.add(mm);
                saida.add(mm);

                if (mapaContabil != null) {
                    mapaContabil.put(mm.getCodigoContabil(), mm);
                }
            }
        }
        return saida;
    }

    /**
     * Walks the chart for every organ in orgaos and appends entries to entradas. In consolidated
     * or conjunto mode without merged balances, a first pass walks the ledger of all organs
     * together with no organ filter and tribunal 0, which gives entity-0 totals. Each pass starts
     * from the level-0 roots in code order, and mapaExportados is cleared after each pass so every
     * organ gets its own entries.
     */
    private static void exportarNiveis(EddyConnection transacao,
            List<MovimentoMensal_> entradas,
            LogInterface log,
            TipoBalancete tipoBalancete,
            BalanceteContabilGeral_[] balanceteAconsolidar, Conjunto orgaos,
            int mes, Map mapaAnterior,
            ExportarContasCorrentes corrente,
            String str_progresso,
            String subver)
            throws SQLException {
        total_debito = 0;
        total_credito = 0;

        /**
         * Essa coleção serve para evitar que a mesma conta
         * seja exportada várias vezes.
         */
        Map<String, MovimentoMensal_> mapaExportados = new HashMap<>();

        if (tipoBalancete == TipoBalancete.consolidado
                || tipoBalancete == TipoBalancete.conjunto) {
            if (balanceteAconsolidar == null) { // exporta a contabilidade como um todo
                String sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA \n"
                        + "where ID_EXERCICIO = "
                        + id_exercicio
                        + "\n"
                        + "and NIVEL = 0\n\n"
                        + "order by ID_PLANO";
                ResultSet qry_plano_contas = transacao.createEddyStatement()
                        .executeQuery(sql);

                while (qry_plano_contas.next()) {
                    exportarRecursivo(qry_plano_contas.getInt(1), entradas,
                            0, // nivel
                            null, // id_orgao
                            0, // id_tribunal
                            log, transacao, mapaAnterior, mes, corrente, str_progresso,
                            mapaExportados, subver);
                }
                qry_plano_contas.getStatement().close();
                mapaExportados.clear();
            }
        }

        // qryPlano stays open while each organ's walk runs further statements on the same
        // connection.
        String sql = "select ID_ORGAO, ID_TRIBUNAL from CONTABIL_ORGAO where ID_ORGAO in " + orgaos;
        ResultSet qryPlano = transacao.createEddyStatement().executeQuery(sql);
        while (qryPlano.next()) {
            sql = "select ID_REGPLANO from CONTABIL_PLANO_CONTA where ID_EXERCICIO = "
                    + id_exercicio
                    + " and NIVEL = 0\n"
                    + "order by ID_PLANO";
            ResultSet qry_plano_contas = transacao.createEddyStatement().executeQuery(sql);
            while (qry_plano_contas.next()) {
                // recursivamente processar o balancete
                exportarRecursivo(qry_plano_contas.getInt(1), entradas,
                        0, // nivel
                        qryPlano.getString(1), qryPlano.getInt(2), log, transacao, mapaAnterior,
                        mes, corrente, str_progresso, mapaExportados, subver);
            }
            qry_plano_contas.getStatement().close();
            mapaExportados.clear();
        }
        System.out.println(" Total débito: " + Util.parseSqlToBrFloat(total_debito));
        System.out.println("Total crédito: " + Util.parseSqlToBrFloat(total_credito));
    }

    /**
     * This exporter offers validation, a report and a choice of month.
     */
    @Override
    public boolean suportaValidar() {
        return true;
    }

    @Override
    public boolean suportaRelatorio() {
        return true;
    }

    @Override
    public boolean suportaMes() {
        return true;
    }

    /**
     * Label for the export list, chosen by balance type.
     */
    @Override
    public String getDescricao() {
        String extra = null;
        switch (tipoBalancete) {
            case conjunto:
                extra = "conjunto (ver. 2012A)";
                break;
            case consolidado:
                extra = "consolidado (ver. 2012A)";
                break;
            case isolado:
                extra = "isolado (ver. 2012A)";
                break;
        }
        return "Contas contábeis " + extra;
    }

    /**
     * Recursivamente acumula os saldos dos códigos contábeis nas contas pais.
     */
    private static void acumularSaldosRecursivo(Acesso acesso, Map<CodigoContabil_, MovimentoMensal_> mapaPai, CodigoContabil_ cc, MovimentoContabil_ mc, List<MovimentoMensal_> saida, ArrayList<CodigoContabil_> codigosContabeisRever) {
        // A parent missing for the same entity is created with the child's initial nature, added
        // to saida and to codigosContabeisRever, and given the child's movement once. A parent
        // that already exists is left unchanged, but the walk continues above it until
        // getPrimeiroPai returns null. Example: X with credit 100, parent P missing, grandparent G
        // present and G's parent missing: P and G's parent are created holding 100, and G keeps
        // its values.
        String cod_pai = getPrimeiroPai(acesso, cc.getContaContabil());

        if (cod_pai != null) {
            CodigoContabil_ ccPai = new CodigoContabil_();

            ccPai.setContaContabil(cod_pai);
            ccPai.setEntidadeCtb(cc.getEntidadeCtb());

            MovimentoMensal_ mmPai = mapaPai.get(ccPai);

            if (mmPai == null) {
                mmPai = new MovimentoMensal_();
                mapaPai.put(ccPai, mmPai);

                mmPai.getMovimentoContabil().setNatInicial(mc.getNatInicial());

                mmPai.setCodigoContabil(ccPai);
                saida.add(mmPai);

                codigosContabeisRever.add(ccPai);

                MovimentoContabil_.acumular(mmPai.getMovimentoContabil(), mc);
            }
            acumularSaldosRecursivo(acesso, mapaPai, mmPai.getCodigoContabil(),
                    mc, saida, codigosContabeisRever);
        }
    }

    /**
     * Returns the code's level in the chart for Global.exercicio, or 0 when the code is empty or
     * not found, which is the same value a level-0 root has.
     */
    public static int getNivelConta(Acesso acesso, String conta) {
        int nivel = 0;
        if (!"".equals(conta)) {
            String sql = "select p.nivel from contabil_plano_conta  p"
                    + "\nwhere p.id_plano = " + Util.quotarStr(conta)
                    + "\nand p.id_exercicio = " + Global.exercicio;

            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {
                nivel = qry.getInt(1);
            }
        }
        return nivel;
    }
}
