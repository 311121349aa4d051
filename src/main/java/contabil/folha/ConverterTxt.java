/*
 * Turns a fixed-width payroll text file into a list of Despesa entries, looking up each entry's
 * budget ficha, sub-element, supplier and contract in the accounting database for the organ and
 * exercise held in Global. Type '1' header lines set the project, function, unit and department
 * that the type '2' lines after them inherit. Each type '2' line becomes either an empenho (budget
 * expense) or a retention, and it is marked as a problem when a lookup fails. When the static
 * gepZerada flag is on, retentions are then split and charged against the empenhos of supplier
 * 235, and each charge is recorded in the static empRet map. converter never clears empRet, so the
 * map stays shared across calls and callers.
 */
package contabil.folha;

import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ConverterTxt {

    /**
     * One candidate row from the ficha lookup, with its two S/N columns already turned into
     * booleans.
     */
    private static class Ficha {

        int id_ficha;
        boolean gasto_fixo;
        boolean isFolhaPagamento;
    }
    /**
     * Turns on the retention-splitting pass at the end of converter; it is static, so its instance
     * accessors change it for every caller.
     */
    private static boolean gepZerada = false;
    /**
     * Maps each retention, or each split piece of one, to the line number of the candidate empenho
     * it was charged to; entries from earlier runs stay until setEmpRet replaces the map.
     */
    static HashMap<Despesa, Integer> empRet = new HashMap<>();

    /**
     * Returns the ficha id, or -1 when no ficha matches, or -3 when several match and none is
     * flagged as payroll; the conversion lookup gets the unit with the first two characters of the
     * organ id in front.
     */
    private static int getId_ficha(EddyConnection c, String id_projeto, String id_funcao, String id_lotacao, String id_subfuncao,
            String id_despesa, String id_recurso) throws SQLException {
        // An active conversion row for this exercise replaces project, expense, unit and function;
        // the recurso is never converted.
        List<String> lista = getProjetoConvertidoBd(c, id_projeto, id_despesa, Global.Orgao.id.substring(0, 2) + id_lotacao, id_funcao + id_subfuncao);
        String idProjeto = id_projeto;
        String idDespesa = id_despesa;
        String idLotacao = id_lotacao;
        String idFuncao = id_funcao + id_subfuncao;
        String idAplicacao = id_recurso;
        if (lista.size() != 0) {
            idProjeto = lista.get(0);
            idDespesa = lista.get(1);
            // The destination unit carries the two-character organ prefix, so characters 2 to 6
            // keep only the four-character unit, which the query below prefixes again.
            idLotacao = lista.get(2).substring(2, 6);
            idFuncao = lista.get(3);
        }
        // The five-character function code is split: the first two characters match the parent
        // function and the last three the sub-function, so "04122" matches function "04" and
        // sub-function "122"; only the first six characters of the expense code are compared.
        String sql = "select ID_FICHA, GASTO_FIXO, IS_FOLHA_PAGAMENTO from CONTABIL_FICHA_DESPESA FD\n"
                + "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "where FD.ID_PROJETO = " + Util.quotarStr(idProjeto)
                + " and F.ID_FUNCAO = " + Util.quotarStr(idFuncao.substring(0, 2))
                + " and FD.ID_UNIDADE = " + Util.quotarStr(Global.Orgao.id.substring(0, 2) + idLotacao)
                + " and SF.ID_FUNCAO = " + Util.quotarStr(idFuncao.substring(2, 5))
                + " and FD.ID_APLICACAO = " + Util.quotarStr(idAplicacao)
                + " and substring(D.ID_DESPESA from 1 for 6) = " + Util.quotarStr(idDespesa)
                + " and FD.ID_EXERCICIO = " + Global.exercicio;

        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        List<Ficha> fichas = new LinkedList<>();
        while (rs.next()) {
            Ficha f = new Ficha();
            f.id_ficha = rs.getInt(1);
            f.gasto_fixo = Util.extrairStr(rs.getString(2)).equals("S");
            f.isFolhaPagamento = Util.extrairStr(rs.getString(3)).equals("S");
            fichas.add(f);
        }
        rs.getStatement().close();
        // A single match is taken whatever its flags; among several, the first one flagged as
        // payroll wins, otherwise -3.
        if (fichas.isEmpty()) {
            return -1;
        } else if (fichas.size() == 1) {
            return fichas.get(0).id_ficha;
        }
        for (Ficha f : fichas) {
            if (f.isFolhaPagamento) {
                return f.id_ficha;
            }
        }
        return -3;
    }

    /**
     * Returns the destination project, expense (first six characters), unit and function in that
     * order, which is the order getId_ficha reads by index; an empty list means no active
     * conversion or a query error, which is only printed.
     */
    private static List<String> getProjetoConvertidoBd(EddyConnection c, String idProjeto, String idDespesa, String idLotacao, String idFuncao) {
        List<String> dados = new ArrayList<>();
        String sql = "select projeto_destino,  substring(despesa_destino, 1 ,6) as despesa_destino, unidade_destino, funcao_destino from contabil_conversao_folha c\n"
                + "where c.PROJETO_ORIGEM = " + Util.quotarStr(idProjeto) + "\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and substring(DESPESA_ORIGEM, 1, 6) = " + Util.quotarStr(idDespesa) + "\n"
                + "and unidade_origem = " + Util.quotarStr(idLotacao) + "\n"
                + "and funcao_origem = " + Util.quotarStr(idFuncao) + "\n"
                + "and ativo = 'S'";
        try {
            final ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // Only the first matching row is used.
            if (rs.next()) {
                dados.add(rs.getString("projeto_destino"));
                dados.add(rs.getString("despesa_destino"));
                dados.add(rs.getString("unidade_destino"));
                dados.add(rs.getString("funcao_destino"));
            }
        } catch (SQLException ex) {
            System.out.println("Erro ->" + ex);
        }
        return dados;
    }

    /**
     * Parses the lines in order and returns one Despesa per kept type '2' line; an invalid due
     * date, or a year other than the exercise, cancels the whole import with an alert and returns
     * an empty list.
     */
    static List<Despesa> converter(EddyConnection c, List<String> linhas) throws SQLException {
        // Header values carried from the last type '1' line into the following type '2' lines; a
        // type '2' line before any header runs with these still null.
        String id_projeto = null;
        String funcao = null;
        String id_funcao = null;
        String id_subfuncao = null;
        String id_lotacao = null;
        String secretaria = null;
        String strFicha = null;
        // Kept across lines: -2 marks a retention, -1 and -3 are getId_ficha failure codes, and
        // any other value is a real ficha id.
        int id_ficha = -1;

        List<Despesa> saida = new ArrayList<>();
        int linha = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        for (String s : linhas) {
            linha++;
            // Blank lines still advance the counter, so Despesa.linha matches the position in the
            // file.
            if (s.trim().isEmpty()) {
                continue;
            }
            try {

                char op = s.charAt(0);
                if (op == '1') {
                    // Header layout: project at 1-5, function plus sub-function at 5-14, unit at
                    // 14-18 and the department name from 18 on.
                    id_projeto = s.substring(1, 5);
                    funcao = s.substring(5, 14);
                    id_funcao = funcao.substring(0, 2);
                    id_subfuncao = funcao.substring(2, 5);
                    id_lotacao = s.substring(14, 18);
                    secretaria = s.substring(18).trim();
                } else if (op == '2') {
                    Despesa d = new Despesa();

                    d.setLinha(linha);

                    // Expense code, or a retention code starting with E or O, at 1-12; recurso at
                    // 12-21.
                    String desp = s.substring(1, 12).trim();
                    String recurso = s.substring(12, 21).trim();

                    d.setRecurso(recurso);

                    String valor;
                    // Retention lines carry a 12-character value and expense lines a 15-character
                    // one, so every later field in a retention line starts three characters
                    // earlier.
                    try {
                        if (desp.charAt(0) == 'E' || desp.charAt(0) == 'O') {
                            valor = s.substring(22, 34);
                        } else {
                            valor = s.substring(22, 37);
                        }
                    } catch (StringIndexOutOfBoundsException ex) {
                        d.setProblema(true);
                        saida.add(d);
                        continue;
                    }
                    String cpf_cnpj;
                    String vencimento;
                    String documento;
                    String historico;
                    String modalidade;

                    // As an example of the shift, the due date is at 48-56 on a retention line and
                    // at 51-59 on an expense line; documento and historico start at the same
                    // offset and overlap, with historico running on to 164.
                    if (desp.charAt(0) == 'E' || desp.charAt(0) == 'O') {
                        cpf_cnpj = s.substring(34, 48);
                        vencimento = s.substring(48, 56);
                        documento = s.substring(56, 84).trim();
                        historico = s.substring(56, 164).trim();
                        modalidade = s.substring(161, 163);
                    } else {
                        cpf_cnpj = s.substring(37, 51);
                        vencimento = s.substring(51, 59);
                        documento = s.substring(59, 84).trim();
                        historico = s.substring(59, 164).trim();
                        modalidade = s.substring(164, 166);
                    }

                    // The ddMMyyyy due date is rebuilt as dd/MM/yyyy for the check that depends on
                    // the database type.
                    if (!Util.isDate(vencimento.subSequence(0, 2) + "/" + vencimento.substring(2, 4) + "/" + vencimento.substring(4), Global.gAcesso.getSgbd())) {
                        saida = new ArrayList<>();
                        Util.mensagemAlerta("Data Inválida encontrada na linha " + linha + ", importação cancelada. Data encontrada:" + vencimento);
                        return saida;
                    }

                    if (!vencimento.substring(4, 8).equals(Global.exercicio + "")) {
                        saida = new ArrayList<>();
                        Util.mensagemAlerta("Ano inválido na linha " + linha + ", importação cancelada. Ano encontrado:" + vencimento.substring(4, 8));
                        return saida;
                    }
                    // A zero modality is stored as null and flags the line; a non-numeric one
                    // throws, and the outer catch turns the whole line into a problem entry.
                    if (Integer.parseInt(modalidade) == 0) {
                        modalidade = null;
                        d.setProblema(true);
                    }
                    // Licitacao is at 166-174 on both line kinds; a line shorter than 174
                    // characters throws here and becomes a problem entry.
                    String licitacao = s.substring(166, 174);
                    String processo;

                    // Processo takes everything after 174 on lines of 175 to 184 characters and
                    // exactly 174-184 on longer lines, so a 180-character line gives a
                    // six-character processo.
                    if (s.length() >= 175 && s.length() <= 184) {
                        processo = s.substring(174);
                    } else if (s.length() >= 185) {
                        processo = s.substring(174, 184);
                    } else {
                        processo = null;
                    }

                    String contrato;
                    //Nas retenções extras o contrato vem da ficha extra.

                    if (desp.charAt(0) == 'E') {
                        // The extra ficha id is read from characters 6 to 9 of the line.
                        contrato = buscaIdContrato(c, s.substring(6, 9));
                    } else if (desp.charAt(0) == 'O') {
                        contrato = s.substring(181).trim();
                    } else {
                        // For expense lines the contract starts at 184; an all-zero value from 181
                        // or from 184 means no contract.
                        if (s.substring(181).trim().equals("00000000") || s.substring(184).trim().equals("00000000")) {
                            contrato = null;
                        } else {
                            contrato = s.substring(184).trim();
                        }
                    }
                    // A contract whose extracted numeric value is zero or negative is treated as
                    // absent.
                    if (contrato != null && Util.extrairDouble(contrato) <= 0) {
                        contrato = null;
                    }
                    //Se o contrato for preenchido e não encontrado, marca problema e mostra o nº do contrato para o usuário corrigir depois
                    if (contrato != null && !contrato.trim().isEmpty() && !contrato.equals("00000000")) {
                        String sql = "select count(1) from CONTABIL_CONTRATO where ID_CONTRATO = " + Util.quotarStr(contrato) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                        ResultSet rs = c.createEddyStatement().executeQuery(sql);
                        rs.next();
                        if (rs.getInt(1) == 0) {
                            d.setProblema(true);
                            // From here the contract field holds this message, so the list shows
                            // the masked number and not a contract id.
                            contrato = "Contrato não encontrado: " + Util.mascarar("####/####-########", contrato);
                        }
                        rs.getStatement().close();
                    }

                    Date dt_venc;
                    try {
                        // The date already passed Util.isDate above, so the due date is null only
                        // if this parse still fails.
                        dt_venc = sdf.parse(vencimento);
                    } catch (ParseException ex) {
                        dt_venc = null;
                    }

                    // Looks the supplier up by document number; each line with no match is flagged
                    // and shows its own alert.
                    Integer id_fornecedor = buscarFornecedor(c, cpf_cnpj);
                    if (id_fornecedor == null) {
                        d.setProblema(true);
                        Util.mensagemAlerta("Há fornecedores não encontrados ou com informações divergentes!");
                    }
                    d.setVl(Util.parseBrStrToDouble(valor.trim()));
                    d.setId_fornecedor(id_fornecedor);
                    d.setVencimento(dt_venc);

                    // Lines due more than 40 days from today ask the user. If the user chooses to
                    // omit the line, it is skipped and reading goes on with the next line.
                    if (Funcao.diferencaEntreDatas(new Date(), dt_venc) > 40) {
                        if (Util.confirmado("Data do vencimento maior de 40 dias. \n Linha: " + d.getLinha() + ". Deseja omitir este lançamento?")) {
                            continue;
                        }
                    }

                    d.setDespesa_documento(documento);
                    d.setHistorico(historico);
                    d.setModalidade(modalidade == null ? null : Integer.parseInt(modalidade));
                    d.setLicitacao(licitacao);
                    d.setProcesso(processo);
                    d.setContrato(contrato);
                    // The second lookup turns the id into "id - name" for display, or into the
                    // not-found text when the id is null.
                    d.setFornecedor(buscarFornecedor(c, d.getId_fornecedor()));
                    //Não coloca um lançamento com valor zero
                    if (d.getVl() == 0) {
                        // Zero-value lines are dropped only after the supplier lookups, so an
                        // unknown supplier on such a line still raises the alert.
                        continue;
                    }

                    if (desp.charAt(0) == 'E' || desp.charAt(0) == 'O') {
                        // For retentions the code is read again from 1-9: the first character is
                        // the type and the rest is the retention ficha number, so "E000123" gives
                        // type 'E' and ficha 123.
                        desp = s.substring(1, 9).trim();
                        d.setId_ficha_retencao(new Integer(desp.substring(1)));
                        d.setTipo_retencao(desp.charAt(0));
                        d.setSubelemento(d.getId_ficha_retencao() + (d.getTipo_retencao() == 'E' ? " - Retenção extra" : " - Retenção orçamentária"));
                        d.setFicha("Retenção");
                        // -2 makes the ficha checks below skip retentions, which already carry the
                        // "Retenção" label.
                        id_ficha = -2;
                    } else {
                        d.setEmpenho(true);

                        // Only the first six characters of the expense code select the ficha; the
                        // full code selects the sub-element below.
                        String despDesp = desp.substring(0, 6);
                        strFicha = "Despesa: " + despDesp + " Recurso: " + recurso + " Projeto: " + id_projeto + " Funcao: " + id_funcao + "." + id_subfuncao
                                + " Unidade: " + id_lotacao + " " + secretaria;

                        //Busca id_ficha
                        try {
                            id_ficha = getId_ficha(c, id_projeto, id_funcao, id_lotacao, id_subfuncao, despDesp, recurso);
                        } catch (StringIndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                            id_ficha = -1;
                        }

                        String sql;
                        // Sub-elements sit at level 5 of the expense tree before 2013 and at level
                        // 6 from 2013 on.
                        if (Global.exercicio < 2013) {
                            sql = "select ID_REGDESPESA, NOME, ID_DESPESA from CONTABIL_DESPESA where ID_EXERCICIO = " + Global.exercicio + " and ID_DESPESA = " + Util.quotarStr(desp) + " and NIVEL = 5";
                        } else {
                            sql = "select ID_REGDESPESA, NOME, ID_DESPESA from CONTABIL_DESPESA where ID_EXERCICIO = " + Global.exercicio + " and ID_DESPESA = " + Util.quotarStr(desp) + " and NIVEL = 6";
                        }
                        ResultSet rs_ = c.createEddyStatement().executeQuery(sql);
                        int id_subelemento;
                        if (rs_.next()) {
                            id_subelemento = rs_.getInt(1);
                            d.setDespesa_subelemento(rs_.getString(3));
                        } else {
                            id_subelemento = -1;
                            d.setProblema(true);
                        }
                        // The name column is read only when a row was found, because the
                        // conditional evaluates just one branch.
                        d.setSubelemento(id_subelemento == -1 ? "Sub-elemento não encontrado: " + desp : desp + " - " + rs_.getString(2));
                        if (id_subelemento == -1) {
                            System.out.println();
                        }
                        rs_.getStatement().close();
                        d.setId_subelemento(id_subelemento);
                    }
                    // -1 and -3 get a message that describes the coding searched for; a real id is
                    // checked against the current organ and exercise.
                    if (id_ficha == -1) {

                        d.setFicha("Ficha inexistente. " + strFicha);
                        d.setProblema(true);
                    } else if (id_ficha == -3) {
                        d.setFicha("Ficha com mesma codificação sem folha de pagamento selecionado. " + strFicha);
                        d.setProblema(true);
                    } else if (id_ficha != -2) {
                        String sql = "select D.ID_DESPESA, D.NOME from CONTABIL_FICHA_DESPESA FD\n"
                                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                                + "where FD.ID_FICHA = " + id_ficha
                                + " and FD.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                                + " and FD.ID_EXERCICIO = " + Global.exercicio;

                        ResultSet rs = c.createEddyStatement().executeQuery(sql);
                        // If the ficha belongs to another organ, no row is found and the line is
                        // marked as a problem.
                        if (rs.next()) {
                            try {
                                d.setFicha(rs.getString(1) + " - " + rs.getString(2) + " - " + strFicha);
                                rs.getStatement().close();
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            rs.getStatement().close();
                            d.setFicha("Ficha inexistente. " + strFicha);
                            d.setProblema(true);
                        }
                    }
                    d.setId_ficha(id_ficha);
                    // For retentions this is the shortened 1-9 code, for expenses the full code.
                    d.setTipoFicha(desp);
                    saida.add(d);
                }
            } catch (Exception ex) {
                // Any other failure on a line, such as a non-numeric document number, yields a
                // problem entry holding only the line number.
                ex.printStackTrace();
                Despesa d = new Despesa();
                d.setLinha(linha);
                d.setProblema(true);
                saida.add(d);
            }
        }

        //Divide as retenções de valor maior que o empenho entre os empenhos candidatos
        if (gepZerada) {
            // Empenhos are cloned, so the values used up below do not change the entries returned;
            // only empenhos of supplier 235 become candidates, while retentions stay the original
            // objects and may be lowered when split.
            List<Despesa> empenhos = new ArrayList<>();
            List<Despesa> empCandidatos = new ArrayList<>();
            List<Despesa> retencoes = new ArrayList<>();
            for (Despesa d : saida) {
                if (d.isEmpenho()) {
                    empenhos.add(d.getClone());
                    if (d.getId_fornecedor() == 235){
                        empCandidatos.add(d.getClone());
                    }
                } else {
                    retencoes.add(d);
                }
            }

            // Candidates are ordered from largest to smallest value and retentions from smallest
            // to largest.
            Collections.sort(empCandidatos, new Comparator<Despesa>() {
                @Override
                public int compare(Despesa o1, Despesa o2) {
                    if (o1.getVl() > o2.getVl()) {
                        return -1;
                    } else if (o1.getVl() < o2.getVl()) {
                        return 1;
                    }
                    return 0;
                }
            });
            Collections.sort(retencoes, new Comparator<Despesa>() {
                @Override
                public int compare(Despesa o1, Despesa o2) {
                    if (o2.getVl() > o1.getVl()) {
                        return -1;
                    } else if (o2.getVl() < o1.getVl()) {
                        return 1;
                    }
                    return 0;
                }
            });
            List<Despesa> resultado = new ArrayList<>();
            List<Despesa> resultadoRet = new ArrayList<>();
            boolean calculoFeito = false;
            List<Despesa> retencoesPendentes = new ArrayList<>();
            // Each retention is compared only with the first candidate, since both branches stop
            // the loop. One that fits is charged to it and lowers its remaining value, and a
            // larger one waits. With a candidate of 500 and retentions of 100 and 600, the 100 is
            // charged, the candidate drops to 400, and the 600 waits.
            for (Despesa d : retencoes) {
                boolean continuar = true;
                for (int i = 0; i < empCandidatos.size() && continuar; i++) {
                    if (d.getVl() > empCandidatos.get(i).getVl()) {
                        retencoesPendentes.add(d);
                        continuar = false;
                    } else {
                        empRet.put(d, empCandidatos.get(i).getLinha());
                        empCandidatos.get(i).setVl(empCandidatos.get(i).getVl() - d.getVl());
                        resultadoRet.add(d);
                        continuar = false;
                    }
                }
            }
            retencoes = new ArrayList();
            // Pending retentions are then handled largest first.
            Collections.sort(retencoesPendentes, new Comparator<Despesa>() {
                @Override
                public int compare(Despesa o1, Despesa o2) {
                    if (o1.getVl() > o2.getVl()) {
                        return -1;
                    } else if (o1.getVl() < o2.getVl()) {
                        return 1;
                    }
                    return 0;
                }
            });
            // A retention larger than the first candidate is split into a piece equal to that
            // candidate's remaining value, charged to it, and a remainder. The used-up candidate
            // is removed, so the remainder meets the next one. For example, 600 against 400
            // charges 400 and leaves 200 for the next candidate. Remainders alternate between
            // retencoes and retencoesPendentes until a pass leaves none.
            while (!calculoFeito) {
                for (Despesa d : retencoesPendentes) {
                    boolean continuar = true;
                    for (int i = 0; i < empCandidatos.size() && continuar; i++) {
                        if (d.getVl() > empCandidatos.get(i).getVl()) {
                            // dividirRetencao lowers d itself to the candidate's value, so the
                            // subtraction below brings the candidate to zero before it is removed.
                            List<Despesa> resultAux = dividirRetencao(d, empCandidatos.get(i).getVl());
                            Despesa retPendente = resultAux.get(resultAux.size() - 1);
                            retencoes.add(retPendente);
                            resultAux.remove(retPendente);
                            for (Despesa ra : resultAux) {
                                resultadoRet.add(ra);
                                empRet.put(ra, empCandidatos.get(i).getLinha());
                                empCandidatos.get(i).setVl(empCandidatos.get(i).getVl() - d.getVl());
                            }
                            empCandidatos.remove(empCandidatos.get(i));
                            continuar = false;
                        } else {
                            resultadoRet.add(d);
                            empRet.put(d, empCandidatos.get(i).getLinha());
                            empCandidatos.get(i).setVl(empCandidatos.get(i).getVl() - d.getVl());

                            continuar = false;
                        }
                    }
                }
                retencoesPendentes = new ArrayList<>();
                // retencoesPendentes was just emptied, so this ends the loop only when the first
                // pass left no remainders.
                if (retencoesPendentes.isEmpty() && retencoes.isEmpty()) {
                    calculoFeito = true;
                }
                for (Despesa d : retencoes) {
                    boolean continuar = true;
                    for (int i = 0; i < empCandidatos.size() && continuar; i++) {
                        if (d.getVl() > empCandidatos.get(i).getVl()) {
                            List<Despesa> resultAux = dividirRetencao(d, empCandidatos.get(i).getVl());
                            Despesa retPendente = resultAux.get(resultAux.size() - 1);
                            retencoesPendentes.add(retPendente);
                            resultAux.remove(retPendente);
                            for (Despesa ra : resultAux) {
                                resultadoRet.add(ra);
                                empRet.put(ra, empCandidatos.get(i).getLinha());
                                empCandidatos.get(i).setVl(empCandidatos.get(i).getVl() - d.getVl());
                            }
                            empCandidatos.remove(empCandidatos.get(i));
                            continuar = false;
                        } else {
                            resultadoRet.add(d);
                            empRet.put(d, empCandidatos.get(i).getLinha());
                            empCandidatos.get(i).setVl(empCandidatos.get(i).getVl() - d.getVl());
                            continuar = false;
                        }
                    }
                }
                retencoes = new ArrayList<>();
                // Ends the loop when this pass left no remainder; retencoes was just emptied.
                if (retencoesPendentes.isEmpty() && retencoes.isEmpty()) {
                    calculoFeito = true;
                }
            }
            // The result is the cloned empenhos plus every charged retention piece, ordered by
            // source line; split pieces keep the line number of the retention they came from.
            resultado.addAll(empenhos);
            resultado.addAll(resultadoRet);
            Collections.sort(resultado, new Comparator<Despesa>() {
                @Override
                public int compare(Despesa o1, Despesa o2) {
                    if (o2.getLinha() > o1.getLinha()) {
                        return -1;
                    } else if (o1.getLinha() > o2.getLinha()) {
                        return 1;
                    }
                    return 0;
                }
            });
            return resultado;
        }
        return saida;
    }

    /**
     * When the retention exceeds valorEmp, the original object is lowered to valorEmp and a clone
     * carries the remainder truncated to two decimals, so 150.00 at 100.00 gives the original at
     * 100.00 and a clone at 50.00. Otherwise the list holds only a clone at the full value. The
     * remainder is always the last element.
     */
    private static List<Despesa> dividirRetencao(Despesa retencao, double valorEmp) {
        List<Despesa> retencoes = new ArrayList<>();
        double valorRet = retencao.getVl();
        if (valorRet - valorEmp > 0) {
            Despesa retNova = new Despesa();
            retNova = retencao;
            retNova.setVl(valorEmp);
            retencoes.add(retNova);
            valorRet = Util.truncarValor((valorRet - valorEmp),2);
        }
        Despesa retNovaAux = retencao.getClone();
        retNovaAux.setVl(valorRet);
        retencoes.add(retNovaAux);
        return retencoes;
    }
    
    /**
     * Formats a supplier id of the current organ as "id - name"; a null id gives the not-found
     * text, and an id absent from the organ gives null.
     */
    private static String buscarFornecedor(EddyConnection c, Integer id_fornecedor) throws SQLException {
        if (id_fornecedor == null) {
            return "Fornecedor não encontrado";
        }
        String sql = "select NOME from FORNECEDOR where ID_FORNECEDOR = " + id_fornecedor + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = c.createEddyStatement().executeQuery(sql);
        String saida;
        if (rs.next()) {
            saida = id_fornecedor + " - " + rs.getString(1);
        } else {
            saida = null;
        }
        rs.getStatement().close();
        return saida;
    }

    /**
     * Finds an active supplier of the current organ whose CPF_CNPJ equals the given digits as a
     * number, so leading zeros do not matter. Failing that, the same number is tried as a supplier
     * id without the inactive filter. Non-numeric input throws NumberFormatException from the Long
     * parse.
     */
    private static Integer buscarFornecedor(EddyConnection c, String cpf_cnpj) throws SQLException {
        String sql = "select ID_FORNECEDOR from FORNECEDOR where cast(CPF_CNPJ as double precision) = " + new Long(cpf_cnpj) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND COALESCE(inativo, 'N') = 'N'";
        ResultSet rs = c.createEddyStatement().executeQuery(sql, false);
        try {
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                sql = "select ID_FORNECEDOR from FORNECEDOR where id_fornecedor = " + new Long(cpf_cnpj) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                rs = c.createEddyStatement().executeQuery(sql);
                if (rs.next()) {
                    return rs.getInt(1);
                } else {
                    return null;
                }
            }
        } finally {
            rs.getStatement().close();
        }
    }

    /**
     * Reads the contract tied to an extra ficha of type 'E' in the current organ and exercise; a
     * missing row, a "0" or a blank value gives null, and a query error is reported through
     * Util.erro and also gives null.
     */
    private static String buscaIdContrato(EddyConnection c, String idFicha) {
        String retorno = null;
        try {
            String sql = "select ID_CONTRATO\n"
                    + "from CONTABIL_FICHA_EXTRA where  \n"
                    + "TIPO_FICHA = 'E' and ID_EXTRA = " + Util.quotarStr(idFicha)
                    + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio;

            ResultSet qry = c.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                retorno = Util.extrairStr(qry.getString(1));
            }
        } catch (SQLException ex) {
            Util.erro("Erro ao buscar contrato: ", ex);
        }

        return retorno == null || retorno.equals("0") || retorno.trim().isEmpty() ? null : retorno;
    }

    public boolean isGepZerada() {
        return gepZerada;
    }

    /**
     * Writes the static flag, so it affects every instance and every later call of converter.
     */
    public void setGepZerada(boolean gepZerada) {
        this.gepZerada = gepZerada;
    }

    /**
     * Returns the shared map itself, so the caller's changes are seen by later conversions.
     */
    public static HashMap<Despesa, Integer> getEmpRet() {
        return empRet;
    }

    public static void setEmpRet(HashMap<Despesa, Integer> empRet) {
        ConverterTxt.empRet = empRet;
    }
}
