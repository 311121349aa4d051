package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.PreEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.Acesso;
import componente.EddyConnection;

import comum.Funcao;

import contabil.Global;

import eddydata.sql.Conjunto;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExportarContasCorrentes extends ExportarSyririaAbstrato
{

    private Map mapaAnterior;
    /**
     * Static, so every instance and both preparation methods share one value.
     */
    private static Integer id_exercicio;

    private static Map<String, ContaCorrente> prepararMapaAnterior2020Etapa0(
            Acesso acesso,
            Map<String, ContaCorrente> mapaAnterior,
            int mes, LogInterface log, Conjunto orgaos, String subver,
            EddyConnection transacao) throws SQLException, Exception {
        
        Map<String, String> mapContas = getMapaContas2020Etapa0(acesso);
        Map<String, ContaCorrente> novoMapa = new HashMap<>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            String novaConta = mapContas.get(cc.getContaContabil());
            // Entries in this account are dropped entirely and never reach the new map.
            if (cc.getContaContabil() != null && cc.getContaContabil().equals("895510000")) {
                continue;
            }
            if (cc instanceof EmissaoEmpenho_) {
                EmissaoEmpenho_ ee = (EmissaoEmpenho_) cc;
                ee.setTipoConvenio("00");
                if (ee.getClassificacaoDespesa().equals("33503900")) {
                    ee.setClassificacaoDespesa("33503999");
                }
            }
            // This runs after the 33503900 rewrite, so the lookup uses the rewritten code. The
            // 339032 collapse below runs after it and applies to whatever the lookup returned.
            if (cc instanceof EmissaoEmpenho_) {
                EmissaoEmpenho_ ee = (EmissaoEmpenho_) cc;
                // Characters 1 to 7 are passed, dropping the first digit, so the code must have at
                // least 8 characters. For example, "33503999" is looked up as "3503999". An empty
                // result keeps the current code.
                String idDespesaAux = Funcao.getIdDespesaAtualPelaAnterior(transacao, ee.getClassificacaoDespesa().substring(1, 8), id_exercicio);
                if (!idDespesaAux.isEmpty()) {
                    ee.setClassificacaoDespesa(idDespesaAux);
                }
            }
            if (cc instanceof EmissaoEmpenho_) {
                EmissaoEmpenho_ ee = (EmissaoEmpenho_) cc;
                if (ee.getClassificacaoDespesa().startsWith("339032")) {
                    ee.setClassificacaoDespesa("33903299");
                }
            }
            if (cc instanceof DotacaoOrcamentaria_) {
                DotacaoOrcamentaria_ dot = (DotacaoOrcamentaria_) cc;
                if (dot.getClassificacaoEconomicaDespesa().equals("33503900")) {
                    dot.setClassificacaoEconomicaDespesa("33503999", Global.exercicio, "A");
                }
            }
            if (cc instanceof AlteracaoDotacaoOrcamentaria_) {
                AlteracaoDotacaoOrcamentaria_ alt = (AlteracaoDotacaoOrcamentaria_) cc;
                if (alt.getClassificacaoEconomicaDespesa().equals("33503900")) {
                    alt.setClassificacaoEconomicaDespesa("33503999", Global.exercicio, "A");
                }
            }
            if (cc instanceof PreEmpenho_) {
                PreEmpenho_ pemp = (PreEmpenho_) cc;
                if (pemp.getClassificacaoEconomicaDespesa().equals("33503900")) {
                    pemp.setClassificacaoEconomicaDespesa("33503999", Global.exercicio, "A");
                }
            }
            if (cc instanceof DotacaoUtilizada_) {
                DotacaoUtilizada_ dut = (DotacaoUtilizada_) cc;
                if (dut.getClassificacaoDespesa().equals("33503900")) {
                    dut.setClassificacaoDespesa("33503999", Global.exercicio, "A");
                }
            }
            // Both branches key on getIdCorrente after any account rewrite. The first entry with
            // an id is kept and later ones only add their movements into it.
            if (novaConta != null) {
                cc.setContaContabil(novaConta);
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            } else {
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            }
        }
        AcertoConsignacoes2020 acerto = new AcertoConsignacoes2020(transacao);
        acerto.setAcesso(acesso);
        acerto.setIdExercicio(getId_exercicio());
        acerto.setOrgaos(Global.Orgao.id);
        Map<String, ContaCorrente> acertoMapa = acerto.exportarSYRIRIA();
        // Adjustment entries replace any merged entry with the same id; they are not accumulated.
        novoMapa.putAll(acertoMapa);
        return novoMapa;
    }

    private static Map<String, ContaCorrente> prepararMapaAnterior2021Etapa0(
            Acesso acesso,
            Map<String, ContaCorrente> mapaAnterior,
            int mes, LogInterface log, Conjunto orgaos, String subver,
            Connection transacao) throws SQLException, Exception {
        
        Map<String, String> mapContas = getMapaContas2021Etapa0(acesso);
        HashSet<String> contasCorrentesMortas = getContasCorrentesMortas2021();
        Set<String> ignorar = getContasIgnorarMapaAnterior2021();
        Map<String, ContaCorrente> novoMapa = new HashMap<>(mapaAnterior.size());
        for (ContaCorrente cc : mapaAnterior.values()) {
            String novaConta = mapContas.get(cc.getContaContabil());
            if (novaConta != null) {
                // The ignore list is checked against the mapped account here but against
                // getCodigoContabil's account for unmapped entries.
                if (ignorar.contains(novaConta)) {
                    continue;
                } else if (cc.getContaContabil() != null && contasCorrentesMortas.contains(cc.getContaContabil())) {
                    continue;
                }
                // This changes the entry held in mapaAnterior itself, not a copy.
                cc.setContaContabil(novaConta);
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            } else {
                if (ignorar.contains(cc.getCodigoContabil().getContaContabil())) {
                    continue;
                }
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    MovimentoContabil_.acumular(ccExistente.getMovimentoContabil(), cc.getMovimentoContabil());
                } else {
                    novoMapa.put(cc.getIdCorrente(), cc);
                }
            }
        }
        AcertoConvenios2021 acerto = new AcertoConvenios2021(transacao);
        acerto.setAcesso(acesso);
        acerto.setIdExercicio(getId_exercicio());
        acerto.setOrgaos(Global.Orgao.id);
        Map<String, ContaCorrente> mapaConvenios = acerto.exportarSYRIRIA();
        // Convênio entries override same-id entries built above.
        novoMapa.putAll(mapaConvenios);
        
        // This loop sees the entries after the first loop changed them, so mapped entries are
        // tested by their new account, not the one they had in mapaAnterior.
        for (ContaCorrente cc : mapaAnterior.values()) {
            if (cc.getContaContabil().equals("895620200")
                    || cc.getContaContabil().equals("895610200")
                    || cc.getContaContabil().equals("895620100")
                    || cc.getContaContabil().equals("895610100")) {
                ContaCorrente ccExistente = novoMapa.get(cc.getIdCorrente());
                if (ccExistente != null) {
                    // The two-argument remove deletes only if the map still holds this same
                    // object. A convênio entry or an earlier merged entry under the same id stays.
                    novoMapa.remove(cc.getIdCorrente(), cc);
                }
            }
        }
        return novoMapa;
    }
    
}
