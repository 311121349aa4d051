/*
 * Builds current-account entries for issued commitments from SYRIRIA_EMISSAO_EMPENHO and appends
 * them to a caller's list. The constructor fixes the set of 9-character account codes: they come
 * from Funcao for years after 2017 and from a quoted fixed list otherwise. It also builds the
 * SolucaoFornecedor that some log entries carry. exportar queries rows for the organs, exercise
 * and month, and for each row builds one EmissaoEmpenho_ for the debit account and one for the
 * credit account when that account is in the set. A row that fails a check is logged as critical
 * and skipped. Entries with the same getIdCorrente are merged by accumulating their movements.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.contascorrentes.xml.DespesaComLicitacao_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoDespesaExecutiva;
import syriria.validar.NumeroLicitacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances hold the connection, log and filters given at construction; exportar reads them but
 * never reassigns them.
 */
public class EmissaoEmpenho {

    private EddyConnection transacao;
    private int id_exercicio;
    /**
     * The string form of this set is placed directly after IN in the query built by exportar, so
     * it must render as a parenthesised SQL list.
     */
    private Conjunto orgaos;
    /**
     * Month being exported. It is bound in the query, and rows from an earlier month are treated
     * as opening balance rather than movement.
     */
    private int mes;    
    private LogInterface log;
    private boolean validar;
    private Solucao solucao;    
    /**
     * Account codes that select rows; in the fixed list each code is wrapped in single quotes,
     * which exportar strips before use.
     */
    private Conjunto contasContabeis;    
    /**
     * When true the query takes every month up to mes (MES <= ?), so earlier months feed the
     * opening balance; when false only mes itself is read.
     */
    private boolean calcularSaldoAnterior;
    /**
     * Passed unchanged to ClassificacaoDespesaExecutiva.isDespesaValida for each row.
     */
    private String subver;
    
    public EmissaoEmpenho(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, Acesso acesso, boolean calcularSaldoAnterior, String subver) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.contasContabeis = new Conjunto();
        this.calcularSaldoAnterior = calcularSaldoAnterior;
        this.subver = subver;
        // The branch depends on the global Global.exercicio, not on the id_exercicio parameter,
        // although the lookup below uses the parameter.
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "9", id_exercicio);            
            for (String conta : contasContaCorrente) {
                // Codes longer than 9 characters are cut to 9 because the query and the membership
                // tests in exportar compare only the first 9 characters of each plan id.
                if(conta.length() > 9){
                    conta = conta.substring(0, 9);
                }
                this.contasContabeis.addElemento(conta);
            }          
        } else {
            // For 2017 and earlier a fixed list is used; the quotes around each code are removed
            // again in exportar.
            this.contasContabeis.addElemento("'522920101'");
            this.contasContabeis.addElemento("'531100000'");
            this.contasContabeis.addElemento("'531200000'");
            this.contasContabeis.addElemento("'531700000'");
            this.contasContabeis.addElemento("'532100000'");
            this.contasContabeis.addElemento("'532200000'");
            this.contasContabeis.addElemento("'532700000'");
            
            this.contasContabeis.addElemento("'853210000'");
            this.contasContabeis.addElemento("'853220000'");
            this.contasContabeis.addElemento("'853230000'");
            this.contasContabeis.addElemento("'853240000'");
            this.contasContabeis.addElemento("'853310000'");
            this.contasContabeis.addElemento("'853320000'");
            this.contasContabeis.addElemento("'853330000'");
            this.contasContabeis.addElemento("'853340000'");
            this.contasContabeis.addElemento("'853370000'");
            this.contasContabeis.addElemento("'853380000'");
            this.contasContabeis.addElemento("'853410000'");
            this.contasContabeis.addElemento("'853420000'");
            this.contasContabeis.addElemento("'853440000'");
            this.contasContabeis.addElemento("'853450000'");
            
            this.contasContabeis.addElemento("'891210100'");
            this.contasContabeis.addElemento("'891210200'");
            this.contasContabeis.addElemento("'891210300'");
            this.contasContabeis.addElemento("'891220100'");
            this.contasContabeis.addElemento("'891220200'");
            this.contasContabeis.addElemento("'891220300'");
            this.contasContabeis.addElemento("'891220400'");
            this.contasContabeis.addElemento("'891220500'");
        }        
        // Built from the final account set; exportar passes it to the log for
        // supplier-identification and commitment-type problems.
        solucao = new SolucaoFornecedor(acesso, "Emissão empenho", mes, orgaos, id_exercicio, this.contasContabeis);        
    }

    /**
     * Each row may yield up to two entries, one for its debit account and one for its credit
     * account, and entradas receives the merged entries once all rows are read. SQLException from
     * preparing or running the query propagates to the caller. Parsing errors also propagate,
     * because only the listed validation exceptions are caught.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // With no accounts nothing is queried and only an Atencao log item is written.
        if (contasContabeis != null && contasContabeis.size() > 0) {

            // The set strips quotes and drops duplicates, so a code present both quoted and
            // unquoted is used once; for example 531100000 written with quotes becomes the bare
            // 531100000.
            Set<String> contasset = new HashSet<>();
            for (int i = 0; i < contasContabeis.size(); i++) {
                String s = contasContabeis.getElementoAt(i);                
                contasset.add(s.replace("'", ""));
            }
            // Renders the set as an IN list such as ('531100000', '531200000'); the HashSet order
            // is not fixed, which changes only the text, not the rows matched.
            StringBuffer contas = new StringBuffer();
            for (String conta : contasset) {
                if (contas.length() == 0) {
                    contas.append("('").append(conta).append("'");
                } else {
                    contas.append(", '").append(conta).append("'");
                }
            }
            contas.append(")");

            // Keyed by getIdCorrente: the first entry for a key is stored as is, and later ones
            // are added into it.
            Map<String, ContaCorrente> emissao_empenho = new HashMap<>();
                        
            // Organs and accounts are concatenated into the text; only the exercise and month are
            // bound. A row qualifies if either its debit or its credit plan starts with a selected
            // code.
            String sql = "select\n"
                    + "NATUREZA_DEBITO,\n"
                    + "NATUREZA_CREDITO,\n"
                    + "ID_REGPLANO_DEBITO,\n"
                    + "ID_REGPLANO_CREDITO,\n"
                    + "ID_PLANO_DEBITO,\n"
                    + "ID_PLANO_CREDITO,\n"
                    + "ID_TRIBUNAL,\n"
                    + "ID_RECURSO,\n"
                    + "ID_APLICACAO,\n"
                    + "SUBFUNCAO,\n"
                    + "FUNCAO,\n"
                    + "UE,\n"
                    + "UO,\n"
                    + "ID_DESPESA,\n"
                    + "ID_REGSUBFUNC,\n"
                    + "ID_REGFUNCAO,\n"
                    + "ID_REGDESPESA,"
                    + "ID_PROGRAMA,\n"
                    + "ID_PROJETO,\n"
                    + "TIPO,\n"
                    + "ID_FORNECEDOR,\n"
                    + "ID_TIPO,\n"
                    + "ID_LICITACAO,\n"
                    + "ID_MODALIDADE,\n"
                    + "DATA,\n"
                    + "ID_REGEMPENHO,\n"
                    + "ID_EXERCICIO,\n"
                    + "ID_EXERCICIO_EMPENHO,\n"
                    + "TIPO_EMPENHO,\n"
                    + "CPF_CNPJ,\n"
                    + "ID_ORGAO,\n"
                    + "MES,\n"
                    + "VALOR,\n"
                    + "ID_EMPENHO,\n"
                    + "LTRIM(RTRIM(TIPO_CONVENIO)) as TIPO_CONVENIO,\n"
                    + "TIPO_CONTRATACAO, \n"
                    + "TIPO_EVENTO,\n"
                    + "ID_RECURSO2,\n"
                    + "ID_APLICACAO2\n"
                    + "from SYRIRIA_EMISSAO_EMPENHO\n"
                    + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in " + contas + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contas + ") and MES "
                    + (this.calcularSaldoAnterior ? "<=" : "=") + " ?"; //verifica se vai ser contemplado o saldo anterior
            // Prints the full query to standard output on every call.
            System.out.println(sql);
            PreparedStatement ps2 = transacao.prepareStatement(sql);
            // Binds the id_exercicio field, the exercise being exported.
            ps2.setInt(1, id_exercicio);
            // With calcularSaldoAnterior this month is an upper bound, otherwise an exact match.
            ps2.setInt(2, mes);
            
            ResultSet rs = ps2.executeQuery();

            // Both blocks below read the same row, so a row whose debit and credit plans are both
            // selected is built twice, once per side.
            while (rs.next()) {                
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");
                
                // The membership test uses the first 9 characters of ID_PLANO_DEBITO, as the
                // query does. Any continue inside this block moves to the
                // next row, so the credit block below is also skipped for that row.
                if (contasset.contains(id_debito != null && id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito)) {
                    EmissaoEmpenho_ e = new EmissaoEmpenho_();
                    String id_despesa = rs.getString("ID_DESPESA");
                    
                    // getInt returns 0 for both SQL NULL and zero, and either case falls back to
                    // the exported exercise. For example, a NULL year with id_exercicio 2023 gives
                    // 2023.
                    int idExercicioEmp = rs.getInt("ID_EXERCICIO_EMPENHO") == 0
                            ? id_exercicio : rs.getInt("ID_EXERCICIO_EMPENHO");
                    boolean passouDePara = false;
                    if (idExercicioEmp < 2020) { // verifica se é empenho anterior a 2020
                        // Looks up the current id from the seven characters after the first, so
                        // id_despesa needs at least 8 characters here. A non-empty result replaces
                        // the id and exempts it from the validity check below.
                        String idDespesaAux = Funcao.getIdDespesaAtualPelaAnterior(transacao, id_despesa.substring(1, 8), this.id_exercicio);
                        if (!idDespesaAux.isEmpty()) { // se o id existir na tabela, vamos enviar o id atual da despesa
                            id_despesa = idDespesaAux;
                            passouDePara = true;
                        }// Não sendo os novos IDs da tabela 339032XX, utilizamos o 33903299 (OUTROS DE NATUREZA ... ) 
                    }
                    // Runs after the lookup, so a mapped id that starts with 339032 is also
                    // replaced, and the replacement is likewise exempt from validation.
                    if (Global.exercicio >= 2020 && idExercicioEmp < 2020
                            && id_despesa.substring(0, 6).equals("339032")) {
                        id_despesa = "33903299";
                        passouDePara = true;
                    }
                    // Only ids that were not mapped are validated. The id is cut to its first 8
                    // characters for the log message, and the row is skipped.
                    if (!ClassificacaoDespesaExecutiva.isDespesaValida(id_despesa, idExercicioEmp, this.subver) && !passouDePara) {
                        id_despesa = id_despesa.substring(0, 8);
                        log.addLogItem("Emissão empenho - Conta: " + id_debito, "A despesa " + id_despesa + " não é válida para conta corrente. Os lançamentos vinculados foram ignorados.", TipoItemLog.Critico);
                        continue;
                    }                    
                    e.setClassificacaoDespesa(id_despesa);
                    e.setContaContabil(id_debito);
                    e.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    e.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    e.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    
                    // Normalises the application code. The part after the first three characters,
                    // if shorter than 7, is parsed as an integer and passed to Util.Texto.strZero
                    // with width 4. For example, "11012" yields "110" followed by strZero(12, 4).
                    // A non-numeric tail throws NumberFormatException out of exportar.
                    String id_aplica = "";
                    if (rs.getString("ID_APLICACAO") == null) {
                        log.addLogItem("Emissão empenho", "Conta: " + id_debito + ". Código da aplicação em branco, empenho: " + rs.getInt("ID_EMPENHO"), TipoItemLog.Critico);
                        continue;
                    } else {
                        if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO");
                        }
                    }
                    // This value may be replaced below when the PGE rule applies.
                    e.setCodigoAplicacao(id_aplica);                
                    e.setFonteRecursos(rs.getString("ID_RECURSO"));
                    e.setFuncao(rs.getString("FUNCAO"));
                    e.setSubFuncao(rs.getString("SUBFUNCAO"));
                    e.setAcao(rs.getString("ID_PROJETO"));
                    e.setPrograma(rs.getString("ID_PROGRAMA"));
                    // Uses the raw column, so a NULL year is sent as 0 even though the validity
                    // check used the fallback year.
                    e.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                    e.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    
                    // TIPO "A" maps to "1"; any other value maps to "0".
                    String regimeDespesa = rs.getString("TIPO").equals("A") ? "1" : "0";                    
                    e.setRegimeDespesa(regimeDespesa);                    
                    int id_modalidade = rs.getInt("ID_MODALIDADE");
                    String tipoEvento = rs.getString("TIPO_EVENTO");
                    String idAplicacao2 = rs.getString("ID_APLICACAO2");
                    String idRecurso2 = rs.getString("ID_RECURSO2");                    
                    // For a PGE event (case-insensitive) with both secondary codes non-empty, on
                    // one of the two named accounts, the secondary application and resource
                    // replace the primary ones. The account is compared as the full string, not
                    // the 9-character prefix.
                    if (tipoEvento.equalsIgnoreCase("PGE")
                            && (!idAplicacao2.isEmpty() && !idRecurso2.isEmpty())
                            && (id_debito.equals("895510000") || id_debito.equals("895520000"))) {
                        // The secondary application code is normalised by the same rule as the
                        // primary one.
                        if (idAplicacao2.substring(3).length() < 7) {
                            idAplicacao2 = idAplicacao2.substring(0, 3) + Util.Texto.strZero(Integer.parseInt(idAplicacao2.substring(3)), 4);
                        }
                        e.setCodigoAplicacao(idAplicacao2);
                        e.setFonteRecursos(idRecurso2);
                    }
                    e.setTipoContratacao(rs.getString("TIPO_CONTRATACAO"));                    
                    // Modalities 1, 2, 3, 4, 7, 8, 10 and 11 are recorded as with bidding,
                    // together with the bidding number; 5, 6 and 9 as without bidding. Any other
                    // code skips the row; a NULL modality reads as 0 and falls here.
                    switch (id_modalidade) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                        case 10:
                        case 11:
                            DespesaComLicitacao_ dl = new DespesaComLicitacao_();
                            dl.setCodigoComLicitacao(String.valueOf(id_modalidade));
                            try {
                                // The setter validates the number; a rejected number is logged
                                // with the commitment number and year, and the row is skipped.
                                dl.setNumeroLicitacao(rs.getString("ID_LICITACAO"));
                            } catch (NumeroLicitacao.NumeroLicitacaoInvalido ex) {
                                int ie = rs.getInt("ID_EMPENHO");
                                String id = "Empenho: " + ie + "/" + rs.getInt("ID_EXERCICIO_EMPENHO");
                                log.addLogItem("Emissão empenho - Conta: " + id_debito, "Número da licitação inválido.", id, TipoItemLog.Critico);
                                continue;
                            }                            
                            e.setCodigoComLicitacao(dl);
                            break;
                        case 5:
                        case 6:
                        case 9:                            
                            e.setDespesaSemLicitacao(String.valueOf(id_modalidade));
                            break;
                        default:
                            int ie = rs.getInt("ID_EMPENHO");
                            log.addLogItem("Emissão empenho", "Conta: " + id_debito + ". Código da modalidade desconhecido: " + id_modalidade, "Empenho: " + ie, TipoItemLog.Critico);
                            continue;
                    }
                    
                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    int tipo = rs.getInt("ID_TIPO");
                    boolean problemaId;
                    try {
                        // ID_TIPO picks the credor document: 1 CNPJ, 2 CPF, 3 special
                        // identification, anything else a generic registration that keeps the
                        // type. For example, a NULL ID_TIPO reads as 0 and becomes generic. The
                        // constructors check the document and signal an invalid one with the
                        // exceptions caught below.
                        switch (tipo) {
                            case 1:
                                e.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                break;
                            case 2:
                                e.getCredor().setCPF(new CPF_(cpf_cnpj));
                                break;
                            case 3:
                                e.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                                break;
                            default:
                                e.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                                break;
                        }
                        // Set only after the switch completes, so a caught exception leaves it
                        // true.
                        problemaId = false;
                    } catch (CPF_.CPFInvalidoException ex) {
                        problemaId = true;
                    } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                        problemaId = true;
                    } catch (CNPJ_.CNPJInvalidoException ex) {
                        problemaId = true;
                    }

                    // Read before the check only so the log message can name the supplier.
                    int id_fornecedor = rs.getInt("ID_FORNECEDOR");
                    if (problemaId) {
                        log.addLogItem(this.solucao, "Conta: " + id_debito + ". Há um problema com a identificação do fornecedor. As contas correntes referentes a esse ele foram ignoradas.", "Fornecedor cód.: " + id_fornecedor, TipoItemLog.Critico);
                        continue;
                    }                    
                    // The raw type is translated by Funcao; a null or empty result skips the row.
                    String tipo_empenho = Funcao.getTipoEmpenhoSyriria(rs.getString("TIPO_EMPENHO"));
                    
                    if (tipo_empenho == null || tipo_empenho.equals("")) {
                        int ie = rs.getInt("ID_EMPENHO");
                        log.addLogItem(this.solucao, "Conta: " + id_debito + ". O empenho " + ie + " está sem tipo. A conta corrente foi ignorada!", "Empenho: " + ie, TipoItemLog.Critico);
                        continue;
                    }
                    e.setTipoEmpenho(tipo_empenho);
                    // The agreement type is set only for global years from 2020 on.
                    if (Global.exercicio >= 2020) {
                        e.setTipoConvenio(rs.getString("TIPO_CONVENIO").trim());
                    }
                    // Copies the SQL date into a java.util.Date through its millisecond value.
                    e.setDataEmissao(new Date(rs.getDate("DATA").getTime())); // data do Movimento
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    // Rows from earlier months, possible only with calcularSaldoAnterior, go to
                    // the opening value and contribute no movement. For example, with mes 5, a row
                    // of month 3 worth 100 gives 100 and 0, while a row of month 5 worth 100 gives
                    // 0 and 100.
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }
                    
                    // On the debit side the values go in the second and fourth positions, with the
                    // nature flag taken from NATUREZA_DEBITO. The entry is kept only when the call
                    // returns true; otherwise it is dropped without a log item.
                    if (MovimentoContabil_.fixarMovimentoContabil(e.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        ContaCorrente cc = emissao_empenho.get(e.getIdCorrente());
                        if (cc == null) {
                            // The first entry for an id becomes the stored object, so later rows
                            // for the same id change its movement in place.
                            emissao_empenho.put(e.getIdCorrente(), e);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), e.getMovimentoContabil());
                        }
                    }
                }
                
                // Mirrors the debit block for the credit plan, but with the credit account in the
                // messages and in the PGE comparison.
                if (contasset.contains(id_credito != null && id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito)) {
                    EmissaoEmpenho_ e = new EmissaoEmpenho_();                    
                    String id_despesa = rs.getString("ID_DESPESA");                    
                    int idExercicioEmp = rs.getInt("ID_EXERCICIO_EMPENHO") == 0
                            ? this.id_exercicio : rs.getInt("ID_EXERCICIO_EMPENHO");
                    boolean passouDePara = false;                  
                    if (idExercicioEmp < 2020) { // verifica se é empenho anterior a 2020
                        // The same lookup as the debit side, again needing at least 8 characters
                        // in id_despesa.
                        String idDespesaAux = Funcao.getIdDespesaAtualPelaAnterior(transacao, id_despesa.substring(1, 8), this.id_exercicio);
                        if (!idDespesaAux.isEmpty()) { // se o id existir na tabela, vamos enviar o id atual da despesa
                            id_despesa = idDespesaAux;
                            passouDePara = true;
                        }// Não sendo os novos IDs da tabela 339032XX, utilizamos o 33903299 (OUTROS DE NATUREZA ... ) 
                    }
                    if (Global.exercicio >= 2020 && idExercicioEmp < 2020
                            && id_despesa.substring(0, 6).equals("339032")) {
                        id_despesa = "33903299";
                        passouDePara = true;
                    }
                    // As on the debit side, only ids that were not mapped are validated, and an
                    // invalid one skips the row.
                    if (!ClassificacaoDespesaExecutiva.isDespesaValida(id_despesa, idExercicioEmp, this.subver) && !passouDePara) {
                        if (id_despesa != null) {
                            id_despesa = id_despesa.substring(0, 8);
                        } 
                        log.addLogItem("Emissão empenho - Conta: " + id_credito, "A despesa " + id_despesa + " não é válida para conta corrente. Os lançamentos vinculados foram ignorados.", TipoItemLog.Critico);
                        continue;
                    }
                    
                    e.setClassificacaoDespesa(id_despesa);                    
                    e.setContaContabil(id_credito);
                    e.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    e.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    e.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    String id_aplica = "";
                    
                    if (rs.getString("ID_APLICACAO") == null) {
                        log.addLogItem("Emissão empenho", "Conta: " + id_credito + ". Código da aplicação em branco, empenho: " + rs.getInt("ID_EMPENHO"), TipoItemLog.Critico);
                        continue;
                    } else {
                        // The same application-code normalisation as on the debit side.
                        if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO");
                        }
                    }
                    e.setCodigoAplicacao(id_aplica);                    
                    e.setFonteRecursos(rs.getString("ID_RECURSO"));
                    e.setFuncao(rs.getString("FUNCAO"));
                    e.setSubFuncao(rs.getString("SUBFUNCAO"));
                    e.setAcao(rs.getString("ID_PROJETO"));
                    e.setPrograma(rs.getString("ID_PROGRAMA"));
                    e.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                    e.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    
                    String regimeDespesa = rs.getString("TIPO").equals("A") ? "1" : "0";
                    e.setRegimeDespesa(regimeDespesa);
                    int id_modalidade = rs.getInt("ID_MODALIDADE");
                    String tipoEvento = rs.getString("TIPO_EVENTO");
                    String idAplicacao2 = rs.getString("ID_APLICACAO2");
                    String idRecurso2 = rs.getString("ID_RECURSO2");
                    // On the credit side the PGE override is tested against the credit account.
                    if (tipoEvento.equalsIgnoreCase("PGE") 
                            && !idAplicacao2.isEmpty() && !idRecurso2.isEmpty()
                            && (id_credito.equals("895510000") || id_credito.equals("895520000"))) {
                        if (idAplicacao2.substring(3).length() < 7) {
                            idAplicacao2 = idAplicacao2.substring(0, 3) + Util.Texto.strZero(Integer.parseInt(idAplicacao2.substring(3)), 4);
                        }
                        e.setCodigoAplicacao(idAplicacao2);
                        e.setFonteRecursos(idRecurso2);
                    }
                    e.setTipoContratacao(rs.getString("TIPO_CONTRATACAO"));
                    
                    // On the credit side, the modalities are handled as on the debit side.
                    switch (id_modalidade) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                        case 10:
                        case 11:
                            DespesaComLicitacao_ dl = new DespesaComLicitacao_();
                            dl.setCodigoComLicitacao(String.valueOf(id_modalidade));
                            try {
                                dl.setNumeroLicitacao(rs.getString("ID_LICITACAO"));
                            } catch (NumeroLicitacao.NumeroLicitacaoInvalido ex) {
                                int ie = rs.getInt("ID_EMPENHO");
                                String id = "Empenho: " + ie + "/" + rs.getInt("ID_EXERCICIO_EMPENHO");
                                log.addLogItem("Emissão empenho - Conta: " + id_credito, "Número da licitação inválido.", id, TipoItemLog.Critico);
                                continue;
                            }
                            e.setCodigoComLicitacao(dl);
                            break;
                        case 5:
                        case 6:
                        case 9:
                            e.setDespesaSemLicitacao(String.valueOf(id_modalidade));
                            break;
                        default:
                            int ie = rs.getInt("ID_EMPENHO");
                            log.addLogItem("Emissão empenho", "Conta: " + id_credito + ". Código da modalidade desconhecido: " + id_modalidade, "Empenho: " + ie, TipoItemLog.Critico);
                            continue;
                    }
                    // The credor document is chosen by ID_TIPO exactly as on the debit side.
                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    int tipo = rs.getInt("ID_TIPO");
                    boolean problemaId;
                    try {
                        switch (tipo) {
                            case 1:
                                e.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                                break;
                            case 2:
                                e.getCredor().setCPF(new CPF_(cpf_cnpj));
                                break;
                            case 3:
                                e.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                                break;
                            default:
                                e.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                                break;
                        }
                        problemaId = false;
                    } catch (CPF_.CPFInvalidoException ex) {
                        problemaId = true;
                    } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                        problemaId = true;
                    } catch (CNPJ_.CNPJInvalidoException ex) {
                        problemaId = true;
                    }

                    int id_fornecedor = rs.getInt("ID_FORNECEDOR");
                    if (problemaId) {
                        log.addLogItem(this.solucao, "Conta: " + id_credito + ". Há um problema com a identificação do fornecedor. As contas correntes referentes a esse ele foram ignoradas.", "Fornecedor cód.: " + id_fornecedor, TipoItemLog.Critico);
                        continue;
                    }
                    // The raw type is translated by Funcao, and a null result skips the row.
                    String tipo_empenho = Funcao.getTipoEmpenhoSyriria(rs.getString("TIPO_EMPENHO"));                    
                    if (tipo_empenho == null) {
                        int ie = rs.getInt("ID_EMPENHO");
                        log.addLogItem(this.solucao, "Conta: " + id_credito + ". O empenho " + ie + " está sem tipo. A conta corrente foi ignorada!", "Empenho: " + ie, TipoItemLog.Critico);
                        continue;
                    }
                    e.setTipoEmpenho(tipo_empenho);
                    if (Global.exercicio >= 2020) {
                        e.setTipoConvenio(rs.getString("TIPO_CONVENIO").trim());
                    }
                    e.setDataEmissao(new Date(rs.getDate("DATA").getTime())); // data do Movimento
                    double vl = rs.getDouble("VALOR");                    
                    double vl_inicial;
                    
                    // The same opening-balance split as on the debit side.
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }
                    
                    // On the credit side the values go in the first and third positions, with the
                    // nature flag taken from NATUREZA_CREDITO.
                    if (MovimentoContabil_.fixarMovimentoContabil(e.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                        ContaCorrente cc = emissao_empenho.get(e.getIdCorrente());
                        if (cc == null) {
                            emissao_empenho.put(e.getIdCorrente(), e);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), e.getMovimentoContabil());
                        }
                    }
                }
            }
            // Appends the merged entries in HashMap order, which is not fixed; entradas must be
            // non-null.
            entradas.addAll(emissao_empenho.values());
            // Closes the prepared statement through the result set once all rows are read.
            rs.getStatement().close();
        } else {
            // Reached only when the constructor produced no account codes.
            log.addLogItem("Conta Corrente", "Conta corrente 9 - EMISSÃO DE EMPENHO não possui contas vinculadas!", TipoItemLog.Atencao);
        }
    }
}
