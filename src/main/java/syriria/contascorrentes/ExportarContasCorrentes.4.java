package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.Util;
import contabil.TipoItemLog;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Exports the monthly current-account balance sheet. The previous month's current accounts can be
 * remapped to new account codes by the static helpers below; those helpers change the
 * ContaCorrente objects they are given in place and return them in a new map keyed by
 * getIdCorrente().
 */
public class ExportarContasCorrentes extends ExportarSyririaAbstrato {

    private TipoBalancete tipoBalancete;
    private Acesso acesso;
    private Map<CodigoContabil_, Object> mapContasExportadas;
    /**
     * Static, so it is shared by every instance and by the static helpers. It is unboxed in
     * exportar() when the dialog is shown, so it must be set before then.
     */
    private static Integer id_exercicio;
    /**
     * Keeps the previous-month map built during the last dialog run, so a later run without the
     * dialog reuses it instead of rebuilding it.
     */
    private Map mapaAnterior;
    private String subver;

    @Override
    public void exportar() {
        // Results from an earlier run must not leak into this one, which means the map must
        // already exist.
        mapContasExportadas.clear();
        try {
            Map<String, ContaCorrente> mapaContasCorrentesAnterior = null;
            DetalheMovimentoMensal_[] balancetesAconsolidar = null;
            boolean acerto = false;
            // When only validating, no previous map or balance sheets to consolidate are loaded,
            // and acerto stays false.
            if (!validar) {

                if (isExibirDlg()) {
                    DlgContaCorrente dlg = new DlgContaCorrente(null, mes, acesso, tipoBalancete);
                    dlg.setVisible(true);
                    // If the alert cannot be shown, the message goes to the console instead.
                    // Either way nothing is exported.
                    if (dlg.cancelar) {
                        String msg = "Exportação cancelada pelo usuário!";
                        try {
                            Util.mensagemAlerta(msg);
                            return;
                        } catch (Exception ex) {
                            System.out.println(msg);
                            return;
                        }
                    }
                    mapaContasCorrentesAnterior = dlg.mapaContasCorrentesAnterior;
                    // Contas correntes de contas contábeis extintas são retiradas do mapa anterior
                    HashSet<String> contasCorrentesMortas = id_exercicio == 2021
                            ? getContasCorrentesMortas2021()
                            : getContasCorrentesMortas2018();
                    // Ids are collected first and removed afterwards, because removing from the
                    // map while iterating its values() would throw
                    // ConcurrentModificationException.
                    HashSet<String> contasCorrentesMortasExluir = new HashSet<>();
                    if (mapaContasCorrentesAnterior != null) {
                        for (ContaCorrente cc : mapaContasCorrentesAnterior.values()) {
                            if (contasCorrentesMortas.contains(cc.getContaContabil())
                                    && mapaContasCorrentesAnterior.containsKey(cc.getIdCorrente())) {
                                contasCorrentesMortasExluir.add(cc.getIdCorrente());
                            }
                        }
                        for (String excluida : contasCorrentesMortasExluir) {
                            mapaContasCorrentesAnterior.remove(excluida);
                        }
                    }
                    mapaAnterior = mapaContasCorrentesAnterior;
                    acerto = dlg.ckAcerto.isSelected();
                    balancetesAconsolidar = dlg.balancetesAconsolidar;
                } else {
                    // Without the dialog, acerto is true, so neither salvar nor emitir runs below.
                    acerto = true;
                    balancetesAconsolidar = null;
                    mapaContasCorrentesAnterior = mapaAnterior;
                }

            }
            DetalheMovimentoMensal_ balancete = exportar(acesso, transacao, validar, mapaContasCorrentesAnterior, mes, tipoBalancete,
                    log, balancetesAconsolidar, acerto, mapContasExportadas, subver);
            setContasCorrentes(balancete.getContasCorrentes());
            gerarMapaContabil(balancete.getContasCorrentes());
            // The last argument is false when no previous map was given or when mes is 14.
            if (!validar && !acerto) {
                salvar(balancete, caminho, log, mapaContasCorrentesAnterior != null && mes != 14);
            }

            if (!validar && relatorio && !acerto) {
                emitir(acesso, transacao, balancete);
            }
        } catch (Exception ex) {
            try {
                Util.erro("Falha ao exportar.", ex);
            } catch (Exception ex2) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Casting to DotacaoUtilizada_ assumes that every entry under these three accounts is of that
     * type. The substring call assumes a classification of at least six characters.
     */
    public static Map<String, ContaCorrente> prepararMapaAnterior2010(Map<String, ContaCorrente> mapaAnterior, int mes) {
        Map<String, ContaCorrente> novoMapa = new HashMap<String, ContaCorrente>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            if (cc.getContaContabil().equals("295110000")
                    || cc.getContaContabil().equals("295120000")
                    || cc.getContaContabil().equals("193130201")) {
                DotacaoUtilizada_ d = (DotacaoUtilizada_) cc;
                if (d.getClassificacaoDespesa().substring(0, 6).equals("339013")) {
                    try {
                        d.setClassificacaoDespesa("33904718", id_exercicio, null);
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }
                // When the id is already present, this entry's movement is added into the stored
                // entry and this entry is dropped. With HashMap iteration order, which of the two
                // is kept is not fixed.
                ContaCorrente ccExistente = novoMapa.get(d.getIdCorrente());
                if (ccExistente == null) {
                    novoMapa.put(d.getIdCorrente(), d);
                } else {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), d.getMovimentoContabil());
                }
            } else {
                novoMapa.put(cc.getIdCorrente(), cc);
            }
        }
        mapaAnterior = novoMapa;
        // Ids are read after the rename, so the new map is keyed by the renamed accounts. A clash
        // here replaces the stored entry instead of accumulating it.
        novoMapa = new HashMap<String, ContaCorrente>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            if (cc.getContaContabil().equals("295110000")) {
                cc.setContaContabil("295110200");
                novoMapa.put(cc.getIdCorrente(), cc);
            } else if (cc.getContaContabil().equals("295120000")) {
                cc.setContaContabil("295120200");
                novoMapa.put(cc.getIdCorrente(), cc);
            } else {
                novoMapa.put(cc.getIdCorrente(), cc);
            }
        }
        // In January, accounts that should have closed in month 13 are forced to a zero final
        // balance by adding their remaining balance to the opposite side.
        if (mes == 1) {
            for (ContaCorrente cc : novoMapa.values()) {
                if (isContaDeveEncerrarMes13(cc.getCodigoContabil().getContaContabil())) {
                    // This is an exact comparison on doubles, so a residue such as 1e-12 still
                    // triggers the closing entry.
                    if (cc.getMovimentoContabil().getSaldoFinalDbl() != 0.0) {
                        // The balance is signed with credit as positive. For example, initial 100
                        // C, credit 30 and debit 50 give 80, so debit becomes 50 + 80 = 130. An
                        // initial 100 D with debit 20 gives -120, so 120 is added to credit.
                        double ini = cc.getMovimentoContabil().getSaldoInicialDbl() * (cc.getMovimentoContabil().getNatInicial().equals("C") ? 1 : -1);
                        double cred = cc.getMovimentoContabil().getMovimentoCreditoDbl();
                        double deb = (cc.getMovimentoContabil().getMovimentoDebitoDbl() * -1);
                        double saldo = ini + cred + deb;
                        if (saldo < 0) {
                            saldo = saldo * -1;
                            cc.getMovimentoContabil().setMovimentoCredito(saldo + cc.getMovimentoContabil().getMovimentoCreditoDbl());
                        } else {
                            cc.getMovimentoContabil().setMovimentoDebito(saldo + cc.getMovimentoContabil().getMovimentoDebitoDbl());
                        }
                        cc.getMovimentoContabil().setSaldoFinal(0.0);
                    }
                }
            }
        }
        return novoMapa;
    }

    /**
     * Rewrites classification 31903401 to 33903400 with the exercise fixed at 2011, and logs a
     * warning for each changed entry. Ids are read after the change.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2011(Map<String, ContaCorrente> mapaAnterior, int mes,
            LogInterface log) {
        Map<String, ContaCorrente> novoMapa = new HashMap<String, ContaCorrente>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            if (cc instanceof DotacaoUtilizada_) {
                DotacaoUtilizada_ du = (DotacaoUtilizada_) cc;
                if (du.getClassificacaoDespesa().equals("31903401")) {
                    try {
                        du.setClassificacaoDespesa("33903400", 2011, null);
                    } catch (Exception ex) {
                        // The checked exception from setClassificacaoDespesa is rethrown
                        // unchecked, which aborts the whole preparation.
                        throw new RuntimeException(ex);
                    }
                    log.addLogItem("Dotação utilizada",
                            "A classificação 31903401 foi alterada para 33903400. Se o documento for rejeitado, solicite o armazenamento manual.", cc.getContaCorrente(),
                            TipoItemLog.Atencao);
                }

            }
            novoMapa.put(cc.getIdCorrente(), cc);
        }
        return novoMapa;

    }

    /**
     * Maps old account codes to new ones. Some keys are put more than once, and the last put wins.
     * For example, 222440100 ends as 221410201, 222470501 as 221210101, 222470402 as 213110304,
     * 142118900 as 123210603, 142124600 as 123111000 and 199710200 as 811300201. Reordering these
     * lines changes the result.
     */
    public static Map<String, String> getMapaContas2013(Acesso acesso) {
        HashMap<String, String> mapContas = new HashMap<String, String>();
        mapContas.put("112490000", "113110199");
        mapContas.put("113180100", "115610100");
        mapContas.put("113180200", "115610200");
        mapContas.put("113180300", "115610300");
        mapContas.put("113180500", "115610400");
        mapContas.put("113180600", "115610500");
        mapContas.put("113180800", "115610800");
        mapContas.put("114110300", "119110000");
        mapContas.put("114110400", "119310000");
        mapContas.put("122110100", "121110301");
        mapContas.put("122110220", "121110400");
        mapContas.put("122310000", "121130501");
        mapContas.put("122490200", "121219807");
        mapContas.put("122510000", "121310103");
        mapContas.put("141110100", "122110101");
        mapContas.put("142110100", "123210202");
        mapContas.put("142110300", "123210203");
        mapContas.put("142110700", "123210402");
        mapContas.put("142119200", "123210700");
        mapContas.put("142119800", "123219904");
        mapContas.put("142119900", "123219999");
        mapContas.put("142120400", "123110101");
        mapContas.put("142120600", "123110102");
        mapContas.put("142120800", "123110103");
        mapContas.put("142121000", "123110104");
        mapContas.put("142121200", "123110301");
        mapContas.put("142121800", "123110402");
        mapContas.put("142122400", "123110105");
        mapContas.put("142122600", "123110403");
        mapContas.put("142123000", "123110107");
        mapContas.put("142123200", "123110108");
        mapContas.put("142123300", "123110405");
        mapContas.put("142123400", "123110199");
        mapContas.put("142123500", "123110201");
        mapContas.put("142123600", "123110302");
        mapContas.put("142123800", "123110109");
        mapContas.put("142123900", "123110121");
        mapContas.put("142124200", "123110303");
        mapContas.put("142124800", "123110501");
        mapContas.put("142125100", "123119999");
        mapContas.put("142125200", "123110503");
        mapContas.put("142125700", "123110112");
        mapContas.put("142129900", "123119999");
        // Several old codes share a target, for example 142125100, 142128700 and 142129900 all map
        // to 123119999. The caller merges such entries by id.
        mapContas.put("193290100", "892110000");
        mapContas.put("193290200", "892210000");
        mapContas.put("199110601", "894310000");
        mapContas.put("199610100", "894610100");
        mapContas.put("199620100", "894620100");
        mapContas.put("199620200", "894620200");
        mapContas.put("199710500", "811300501");
        mapContas.put("199710400", "811300401");
        mapContas.put("199720100", "812300101");
        mapContas.put("199720200", "812300201");
        mapContas.put("199720300", "812300301");
        mapContas.put("199720400", "812300401");
        mapContas.put("199729900", "812309901");
        mapContas.put("222440100", "221410101");
        mapContas.put("222440400", "221410300");
        mapContas.put("222440300", "221419800");
        mapContas.put("222470104", "221210102");
        mapContas.put("222470204", "221210103");
        mapContas.put("222420000", "221110100");
        mapContas.put("222470501", "221110202");
        mapContas.put("222470101", "221110203");
        mapContas.put("222470201", "221110205");
        mapContas.put("222470301", "221110206");
        mapContas.put("222470401", "221110206");
        mapContas.put("222470501", "221210101");
        mapContas.put("222470104", "221210102");
        mapContas.put("222470204", "221210103");
        mapContas.put("222470301", "221210104");
        mapContas.put("222470401", "221210104");
        mapContas.put("222470502", "223110301");
        mapContas.put("222470102", "223110302");
        mapContas.put("222470202", "223110303");
        mapContas.put("222470302", "223110304");
        mapContas.put("222470402", "223110304");
        mapContas.put("222440100", "221410101");
        mapContas.put("222440100", "221410201");
        mapContas.put("222440400", "221410300");
        mapContas.put("222440300", "221419800");
        mapContas.put("222210000", "222210100");
        mapContas.put("222220000", "222210200");
        mapContas.put("222190000", "222330300");
        mapContas.put("222440500", "228910300");
        mapContas.put("222470203", "228910403");
        mapContas.put("222410000", "223110200");
        mapContas.put("122240000", "121219805");
        mapContas.put("142118900", "123110106");
        mapContas.put("142122800", "123210603");
        mapContas.put("199710300", "811300301");
        mapContas.put("199720500", "812300501");
        mapContas.put("199710200", "812300201");
        mapContas.put("222470402", "213110304");
        mapContas.put("111120100", "111110200");
        mapContas.put("212160201", "213110200");
        mapContas.put("212160202", "218919903");
        mapContas.put("211499900", "218810499");
        mapContas.put("111139900", "111110409");
        mapContas.put("299700000", "711300100");
        mapContas.put("142120400", "123110101");
        mapContas.put("142120600", "123110102");
        mapContas.put("142120800", "123110103");
        mapContas.put("142121000", "123110104");
        mapContas.put("142124000", "123110105");
        mapContas.put("142128000", "123110106");
        mapContas.put("142123000", "123110107");
        mapContas.put("142123200", "123110108");
        mapContas.put("142123800", "123110109");
        mapContas.put("142124600", "123110110");
        mapContas.put("142125700", "123110112");
        mapContas.put("142123900", "123110121");
        mapContas.put("142123400", "123110199");
        mapContas.put("142123500", "123110201");
        mapContas.put("142121200", "123110301");
        mapContas.put("142123600", "123110302");
        mapContas.put("142124200", "123110303");
        mapContas.put("142121600", "123110401");
        mapContas.put("142121800", "123110402");
        mapContas.put("142121900", "123110403");
        mapContas.put("142122600", "123110404");
        mapContas.put("142123300", "123110405");
        mapContas.put("142124400", "123110406");
        mapContas.put("142124800", "123110501");
        mapContas.put("142125200", "123110503");
        mapContas.put("142122000", "123110505");
        mapContas.put("142129500", "123110702");
        mapContas.put("142129201", "123110801");
        mapContas.put("142124600", "123111000");
        mapContas.put("142129800", "123119908");
        mapContas.put("142128700", "123119999");
        mapContas.put("142129900", "123119999");
        mapContas.put("142125100", "123119999");
        mapContas.put("142110100", "123210202");
        mapContas.put("142110300", "123210203");
        mapContas.put("142110600", "123210216");
        mapContas.put("142110700", "123210402");
        mapContas.put("142119100", "123210601");
        mapContas.put("142115100", "123210602");
        mapContas.put("142118900", "123210603");
        mapContas.put("142119000", "123210604");
        mapContas.put("142119200", "123210700");
        mapContas.put("142116100", "123219903");
        mapContas.put("142119800", "123219904");
        mapContas.put("142119900", "123219999");
        mapContas.put("142900000", "123810100");
        mapContas.put("142390000", "124219900");
        mapContas.put("295120200", "531200000");
        mapContas.put("295120100", "531700000");
        mapContas.put("295110200", "532200000");
        mapContas.put("295110100", "532700000");
        mapContas.put("195920000", "632990000");
        mapContas.put("195200100", "632200000");
        mapContas.put("195110000", "632100000");
        mapContas.put("293130200", "791200000");
        mapContas.put("293200000", "792000000");
        mapContas.put("296010000", "794100000");
        mapContas.put("199570000", "811100501");
        mapContas.put("199710100", "811300101");
        mapContas.put("199710200", "811300201");
        mapContas.put("199710300", "811300301");
        mapContas.put("199710400", "811300401");
        mapContas.put("199710500", "811300501");
        mapContas.put("199990000", "811900100");
        mapContas.put("199720100", "812300101");
        mapContas.put("199720200", "812300201");
        mapContas.put("199720300", "812300301");
        mapContas.put("199720400", "812300401");
        mapContas.put("199720500", "812300501");
        mapContas.put("199722000", "812300601");
        mapContas.put("199723000", "812300701");
        mapContas.put("199729900", "812309901");
        mapContas.put("193290100", "892110000");
        mapContas.put("193290200", "892210000");
        mapContas.put("193130201", "891210100");
        mapContas.put("193130202", "891220100");
        mapContas.put("241100000", "231110000");
        mapContas.put("195120000", "631100000");
        return mapContas;
    }

    /**
     * Each account is looked up once, so a target that is also a key is not followed further.
     */
    private static Map<String, ContaCorrente> prepararMapaAnterior2013(Acesso a, Map<String, ContaCorrente> mapaAnterior, int mes,
            LogInterface log) {
        Map<String, String> mapContas = getMapaContas2013(a);
        Map<String, ContaCorrente> novoMapa = new HashMap<String, ContaCorrente>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            String novaConta = mapContas.get(cc.getContaContabil());
            if (novaConta != null) {
                cc.setContaContabil(novaConta);
                // Only renamed entries are merged into an existing entry with the same id. An
                // entry that is not renamed is stored with put.
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            } else {
                novoMapa.put(cc.getIdCorrente(), cc);
            }
        }
        return novoMapa;
    }

    /**
     * Many pairs are swaps, for example 112200000 ↔ 112100000 and 121110100 ↔ 121110200. The map
     * must therefore be applied with one lookup per account, never repeatedly, or swapped accounts
     * would return to their old codes.
     */
    public static Map<String, String> getMapaContas2014(Acesso acesso) {
        HashMap<String, String> mapContas = new HashMap<String, String>();
        mapContas.put("112200000", "112100000");
        mapContas.put("112210000", "112110000");
        mapContas.put("112220000", "112120000");
        mapContas.put("112230000", "112130000");
        mapContas.put("112240000", "112140000");
        mapContas.put("112250000", "112150000");
        mapContas.put("112100000", "112200000");
        mapContas.put("112110000", "112210000");
        mapContas.put("112110100", "112210100");
        mapContas.put("112110200", "112210200");
        mapContas.put("112110900", "112210900");
        mapContas.put("112119000", "112219000");
        mapContas.put("112120000", "112220000");
        mapContas.put("112120100", "112220100");
        mapContas.put("112120200", "112220200");
        mapContas.put("112120900", "112220900");
        mapContas.put("112129000", "112229000");
        mapContas.put("112500000", "112300000");
        mapContas.put("112530000", "112330000");
        mapContas.put("112540000", "112340000");
        mapContas.put("112550000", "112350000");
        mapContas.put("112600000", "112400000");
        mapContas.put("112610000", "112410000");
        mapContas.put("112610100", "112410100");
        mapContas.put("112610200", "112410200");
        mapContas.put("112610300", "112410300");
        mapContas.put("112610700", "112410700");
        mapContas.put("112610701", "112410701");
        mapContas.put("112610702", "112410702");
        mapContas.put("112630000", "112430000");
        mapContas.put("112630100", "112430100");
        mapContas.put("112630200", "112430200");
        mapContas.put("112630300", "112430300");
        mapContas.put("112640000", "112440000");
        mapContas.put("112650000", "112450000");
        mapContas.put("112300000", "112500000");
        mapContas.put("112310000", "112510000");
        mapContas.put("112310100", "112510100");
        mapContas.put("112310200", "112510200");
        mapContas.put("112320000", "112520000");
        mapContas.put("112320100", "112520100");
        mapContas.put("112320200", "112520200");
        mapContas.put("112330000", "112530000");
        mapContas.put("112330100", "112530100");
        mapContas.put("112330200", "112530200");
        mapContas.put("112340000", "112540000");
        mapContas.put("112350000", "112550000");
        mapContas.put("112400000", "112600000");
        mapContas.put("112410000", "112610000");
        mapContas.put("112420000", "112620000");
        mapContas.put("121110200", "121110100");
        mapContas.put("121110100", "121110200");
        mapContas.put("121110101", "121110201");
        mapContas.put("121110102", "121110202");
        mapContas.put("121110199", "121110299");
        mapContas.put("121110500", "121110300");
        mapContas.put("121110501", "121110301");
        mapContas.put("121110502", "121110302");
        mapContas.put("121110503", "121110303");
        mapContas.put("121110504", "121110304");
        mapContas.put("121110599", "121110399");
        mapContas.put("121110300", "121110400");
        mapContas.put("121110301", "121110401");
        mapContas.put("121110302", "121110402");
        mapContas.put("121110400", "121110500");
        mapContas.put("121130200", "121130100");
        mapContas.put("121130500", "121130300");
        mapContas.put("121130501", "121130301");
        mapContas.put("121130503", "121130303");
        mapContas.put("121130599", "121130399");
        mapContas.put("121130300", "121130400");
        mapContas.put("121130301", "121130401");
        mapContas.put("121140200", "121140100");
        mapContas.put("121140500", "121140300");
        mapContas.put("121140300", "121140400");
        mapContas.put("121150500", "121150300");
        mapContas.put("121150300", "121150400");
        mapContas.put("832400000", "832410000");
        mapContas.put("832500000", "832510000");
        return mapContas;
    }

    /**
     * Old-to-new account codes for the first 2015 step. Each key appears once and each target
     * differs.
     */
    public static Map<String, String> getMapaContas2015Etapa0(Acesso acesso) {
        HashMap<String, String> mapContas = new HashMap<String, String>();
        mapContas.put("113110104", "113110108");
        mapContas.put("113811200", "113812600");
        mapContas.put("223110200", "223110101");
        mapContas.put("218911000", "218910103");
        mapContas.put("113811400", "113819900");
        return mapContas;
    }
}
