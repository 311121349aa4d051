/*
 * Builds the accounting-registry XML document for one órgão from the list of current accounts,
 * and, unless it is only validating, writes that document to the export file. Each step reads one
 * kind of entry from the database for the accounts of the órgão's tribunal: application codes,
 * bank domiciles, creditors, generic inscriptions, commitment histories, agreements with their
 * amendment terms, and contracts with theirs. Each step checks the fields, logs problems and
 * appends an entry to one shared list. Before these steps run, earlier stored exports are replayed
 * into a map by id, and getOperacao compares each new entry's XStream serialization with that map
 * to mark it as an inclusion, an alteration or not to export. exportar sets the shared fields
 * (xstream, id_tribunal, the map, problema) before the steps and clears the map after them, then
 * lets the operator review the list or filters it automatically, serializes it and writes the
 * bytes.
 */
package syriria.cadastroscontabeis;

import syriria.CadastroSyriria;
import syriria.DlgConferenciaCadastroSyriria;
import syriria.ExportarSyririaAbstrato;
import syriria.FrmBalancetesExportados;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.CadastrosContabeis_;
import syriria.cadastroscontabeis.xml.CodigoAplicacao_;
import syriria.cadastroscontabeis.xml.ContaCorrente_;
import syriria.cadastroscontabeis.xml.ContratoInicial_;
import syriria.cadastroscontabeis.xml.ConvenioInicial_;
import syriria.cadastroscontabeis.xml.CredorFornecedorDevedor_;
import syriria.cadastroscontabeis.xml.DomicilioBancario_;
import syriria.cadastroscontabeis.xml.Endereco_;
import syriria.cadastroscontabeis.xml.HistoricoEmpenho_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.cadastroscontabeis.xml.InscricaoGenerica_;
import syriria.cadastroscontabeis.xml.Telefone_;
import syriria.cadastroscontabeis.xml.TermosAditivosContrato_;
import syriria.cadastroscontabeis.xml.TermosAditivosConvenio_;
import syriria.contascontabeis.ExportarContasContabeis;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.DespesaComLicitacao_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;
import syriria.ppl.xml.Descritor_;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.LegislacaoMunicipalComDatas_;
import syriria.ppl.xml.NumeroContrato_;
import syriria.ppl.xml.NumeroConvenio_;
import syriria.ppl.xml.Numero_;
import syriria.ppl.xml.Operacao;
import syriria.validar.CodigoFonteRecursos;
import syriria.validar.NumeroLicitacao;

import com.thoughtworks.xstream.XStream;

import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Relies on the inherited transacao, log, validar and caminho members; one instance holds per-run
 * state in its fields, so a run must finish before the same object starts another.
 */
public class ExportarCadastrosContabeis extends ExportarSyririaAbstrato {

    /**
     * Created anew in each exportar call and configured by prepararXStream; it both decodes the
     * stored archives in gerarPosicaoAtual and serializes entries for comparison and for the final
     * file.
     */
    private XStream xstream;
    private Map<Integer, Object> mapaExportado = new LinkedHashMap<Integer, Object>();
    /**
     * Set to true by the per-kind steps whenever they reject an entry or report a blocking issue,
     * and reset to false at the start of each exportar run.
     */
    private boolean problema;
    private List<ContaCorrente> contasCorrentes;
    /**
     * Tribunal code of the órgão, read in exportar before any per-kind step; every step skips
     * current accounts whose getCodTribunalOrgao differs, and most queries filter O.ID_TRIBUNAL by
     * it.
     */
    private int id_tribunal;
    private String id_orgao;
    /**
     * Prefix for progress messages, "Validando " or "Exportando ", chosen from validar at the
     * start of exportar.
     */
    private String msgAndamento;
    /**
     * Latest stored version of every entry, keyed by entry id; it is filled only between the
     * gerarPosicaoAtual call and the end of the per-kind steps, and is null at other times.
     */
    private Map<String, CadastroSyriria> mapaPosicaoAtualCadastro;
    /**
     * When true the operator reviews the entries in a dialog; when false exportar drops unchanged
     * entries and normalizes the operations itself.
     */
    public boolean exibirDlg = true;
    /**
     * Passed to XStream only when non-null, so stored archives can be decoded with classes from
     * this loader.
     */
    public ClassLoader classLoader;

    /**
     * Rebuilds the current registry state by replaying every stored export in time order: a later
     * entry with the same id replaces the earlier one, and an exclusion removes it. For example,
     * an id included in the first file, altered in the second and excluded in the third ends up
     * absent. An exclusion for an id not yet in the map falls into the else branch and is stored
     * like any other entry. Stored copies get a null operation so getOperacao can compare them
     * with freshly built entries.
     */
    private Map<String, CadastroSyriria> gerarPosicaoAtual() {
        log.setAndamento("Gerando posição atual...");
        try {
            // Takes only archives of the current órgão marked ARMAZENADO = 'S', from this exercise
            // or earlier ones, oldest first, so the newest version of each entry is applied last.
            String sql = "select DOCUMENTO, COMPACTADO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where DESCRICAO like 'CADASTROS CONTÁBEIS' and ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id)
                    + " and ID_EXERCICIO <= " + Global.exercicio
                    + " and ARMAZENADO = 'S'\n"
                    + "order by HORARIO";
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            Map<String, CadastroSyriria> map = new HashMap<String, CadastroSyriria>();
            try {
                while (rs.next()) {
                    // Rows with no stored document are skipped.
                    if (rs.getBytes(1) != null) {
                        // When COMPACTADO is "S" the bytes are decompressed before decoding;
                        // otherwise the column is read directly as text.
                        String xml = Util.extrairStr(rs.getString(2)).equals("S")
                                ? new String(FrmBalancetesExportados.descompactar(rs.getBytes(1)))
                                : rs.getString(1);
                        // The cast expects the archive root to be the registry document, which the
                        // aliases set up by prepararXStream make decodable.
                        CadastrosContabeis_ cadastros = (CadastrosContabeis_) xstream.fromXML(xml);
                        for (CadastroSyriria cad : cadastros.getEntradas()) {
                            CadastroSyriria cad__ = map.get(cad.getId());
                            if (cad__ != null) {
                                if (cad.getOperacao().getOperacao() == Operacao.Tipo.EXCLUSAO) {
                                    map.remove(cad.getId());
                                } else {
                                    // The operation of each stored copy is cleared because
                                    // getOperacao also clears the operation of the new entry
                                    // before serializing both sides; otherwise an entry that did
                                    // not change would never compare equal.
                                    cad.setOperacao(new Operacao(null));
                                    map.put(cad.getId(), cad);
                                }
                            } else {
                                cad.setOperacao(new Operacao(null));
                                map.put(cad.getId(), cad);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                // A decompression failure becomes unchecked and reaches the catch-all in exportar,
                // which rolls back and reports.
                throw new RuntimeException(ex);
            } finally {
                // Closed in finally so the statement is released even if decoding throws partway
                // through the rows.
                rs.getStatement().close();
            }

            return map;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Decides the operation for a freshly built entry. In validation mode every entry counts as an
     * inclusion. Otherwise an id missing from the replayed state is an inclusion, and a known id
     * is compared as XML text with the stored copy: identical text means not to export, any
     * difference means alteration. For example, a creditor whose stored copy differs only in phone
     * number gets ALTERACAO. Outside validation the map must be set, so this may only be called
     * while exportar runs the per-kind steps. Only fields set before the call take part in the
     * comparison.
     */
    private Operacao.Tipo getOperacao(CadastroSyriria cad) {
        if (validar) {
            return Operacao.Tipo.INCLUSAO;
        }
        CadastroSyriria cad__ = mapaPosicaoAtualCadastro.get(cad.getId());
        if (cad__ == null) {
            return Operacao.Tipo.INCLUSAO;
        }
        Operacao op = cad.getOperacao();
        cad.setOperacao(new Operacao(null));
        String a = xstream.toXML(cad);
        String b = xstream.toXML(cad__);
        cad.setOperacao(op);
        // Plain string equality, so any field that serializes differently, including formatting of
        // numbers or dates, makes the entry an alteration.
        if (a.equals(b)) {
            return Operacao.Tipo.NAOEXPORTAR;
        } else {
            return Operacao.Tipo.ALTERACAO;
        }
    }

    /**
     * Emits one application-code entry per distinct pair of fixed code and variable part found in
     * CONTABIL_RECURSO, limited to the fixed codes listed below. For each pair it runs a second
     * query for the description, skips pairs whose variable part is zero, picks the FUNDEB or the
     * generic setters, rejects invalid codes and missing or short names, and then computes the
     * operation.
     */
    private void exportarCodigoAplicacao(List<CadastroSyriria> p) throws SQLException {

        // Collects quoted literal codes; the collection is concatenated into the IN clause of the
        // query below.
        Conjunto c = new Conjunto();
        c.addElemento("'100'");
         c.addElemento("'130'");
         c.addElemento("'131'");
         c.addElemento("'200'");
         c.addElemento("'210'");
         c.addElemento("'220'");
         c.addElemento("'230'");
         c.addElemento("'240'");
         c.addElemento("'260'");
         c.addElemento("'280'");
         c.addElemento("'300'");
         c.addElemento("'400'");
         c.addElemento("'500'");
         c.addElemento("'600'");
         c.addElemento("'212'");
         c.addElemento("'213'");
         c.addElemento("'301'");
         c.addElemento("'302'");
         c.addElemento("'303'");
         c.addElemento("'304'");
         c.addElemento("'305'");
         c.addElemento("'306'");
         c.addElemento("'307'");
         c.addElemento("'308'");
         c.addElemento("'309'");
         c.addElemento("'264'");
         c.addElemento("'265'");
         c.addElemento("'266'");
         c.addElemento("'267'");
         c.addElemento("'268'");
         c.addElemento("'269'");
         c.addElemento("'312'");
         c.addElemento("'282'");
         c.addElemento("'283'");
         c.addElemento("'284'");
         c.addElemento("'285'");
         c.addElemento("'233'");
         c.addElemento("'242'");
         c.addElemento("'243'");
         c.addElemento("'800'");
         c.addElemento("'900'");


        // Characters 3 to 5 of ID_RECURSO form the fixed code and characters 6 to 9 the variable
        // part; for an ID built as "01" + "300" + "0004" the row yields COD_APLICACAO "300" and
        // VARIAVEL "0004".
        String sql = "SELECT distinct substring(R.ID_RECURSO from 3 for 3) as COD_APLICACAO, "
                + " substring(R.ID_RECURSO from 6 for 4) AS VARIAVEL FROM CONTABIL_RECURSO R\n"
                + "WHERE NIVEL > 0 AND substring(R.ID_RECURSO from 3 for 3) IN " + c;
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        String id_recurso = null;
        while (rs.next()) {
            // The description comes from the first row matching both slices; several resource rows
            // may share the same pair.
            sql = "select NOME from CONTABIL_RECURSO R where substring(R.ID_RECURSO from 3 for 3) = "
                    + Util.quotarStr(rs.getString("COD_APLICACAO"))
                    + " and substring(R.ID_RECURSO from 6 for 4) = "
                    + Util.quotarStr(rs.getString("VARIAVEL"));
            ResultSet rs2 = transacao.createEddyStatement().executeQuery(sql);
            rs2.next();
            String nome = rs2.getString(1);
            Operacao operacao = new Operacao();
            // Pairs whose variable part reads as zero, such as "0000", are dropped before any
            // checks or logging.
            if(rs.getInt("VARIAVEL") == 0) continue;
            // Code and variable part joined, e.g. "300" + "0004" gives "3000004"; it is used only
            // in log messages.
            id_recurso = rs.getString(1) + rs.getString(2);
            CodigoAplicacao_ codigo = new CodigoAplicacao_();
            try {
                // aplicações 264 a 269 com variável FUNDEB
                if ((rs.getInt(1) == 264 || rs.getInt(1) == 265 || rs.getInt(1) == 266 || rs.getInt(1) == 267 || rs.getInt(1) == 268 || rs.getInt(1) == 269) &&
                   (rs.getInt(2) == 81 || rs.getInt(2) == 145 || ( rs.getInt(2) >= 2008 && rs.getInt(2) <= 2022)) 
                   ){
                    // The FUNDEB setters apply only when, besides the fixed code being one of
                    // those named above, the variable part is 81, 145 or between 2008 and 2022
                    // inclusive; a code of 265 with variable 0081 takes this branch, while 265
                    // with variable 0003 goes to the generic setters.
                    codigo.setCodigoAplicacaoFixoFUNDEB(rs.getInt(1));
                    codigo.setCodigoAplicacaoVariavelFUNDEB(rs.getString(2));
                }else{
                    codigo.setCodigoAplicacaoFixo(rs.getInt(1));
                    codigo.setCodigoAplicacaoVariavel(rs.getString(2));
                }
                
            } catch (CodigoAplicacao_.AplicacaoInvalidaException ex) {
                // An invalid code is logged as critical and skipped; the name checks below are not
                // reached for it.
                problema = true;
                log.addLogItem("Aplicação", "Aplicação inválida: " + id_recurso,
                        TipoItemLog.Critico);
                continue;
            }
            // Missing or short descriptions (under five characters) reject the entry after the
            // code itself was accepted.
            if (nome == null) {
                problema = true;
                log.addLogItem("Aplicação", "Aplicação sem descrição: " + id_recurso,
                        TipoItemLog.Critico);
                continue;
            }
            if (nome.length() < 5) {
                problema = true;
                log.addLogItem("Aplicação", "Descrição curta da aplicação: " + id_recurso,
                        TipoItemLog.Critico);
                continue;
            }
            codigo.setNomeCodigoAplicacao(nome);
            // The operation is computed only after the name is set, because the name is part of
            // the serialized text being compared.
            operacao.setOperacao(getOperacao(codigo));
            p.add(codigo);
            // Attached after the entry is added; the list holds the same object, so the operation
            // is still present when the list is reviewed or written.
            codigo.setOperacao(operacao);
        }

        // Only the outer statement is closed here; each description lookup opens its own statement
        // inside the loop.
        rs.getStatement().close();
    }

    /**
     * Emits one contract entry per distinct contract among the tribunal's current accounts that
     * implement ContratoInicial, reading dates, guarantee value, object, contracting type and
     * process from CONTABIL_CONTRATO. The contractor's identification comes from the same current
     * account seen as CredorFornecedorDevedor. When Global.exercicio exceeds 2013 it also sets the
     * contract value, the bidding data and collects amendment terms, which are appended after all
     * contracts. A contract found neither in the database nor in the stored state is logged as
     * critical; one found only in the stored state is passed over silently.
     */
    private void exportarContratoInicial(List<CadastroSyriria> p) throws SQLException {
        log.setAndamento(msgAndamento + "contrato(s) inicial(is)...");
        Map<String, Object> contratosExportados = new LinkedHashMap<String, Object>();
        Map<String, Object> aditivoExportados = new LinkedHashMap<String, Object>();
        // Amendment terms are gathered here and added to the output only after the loop, so they
        // follow every contract in the list.
        ArrayList<TermosAditivosContrato_> aditivos = new ArrayList<TermosAditivosContrato_>();
        // The base query has no filter; a WHERE clause for one contract is appended in each
        // iteration.
        String sql = "select ID_CONTRATACAO, ID_PROCESSO, OBJETO, VALOR_CALCAO, DT_INICIO, \n"
                + "DT_TERMINO, C.VALOR, C.ID_CONTRATO, C.ID_ORGAO, c.ID_MODALIDADE, c.ID_LICITACAO \n"
                + "from CONTABIL_CONTRATO C \n"
                + "inner join CONTABIL_ORGAO O on O.ID_ORGAO = C.ID_ORGAO";
        for (ContaCorrente cc : contasCorrentes) {
            if (cc == null) {
                continue;
            }
            if (cc.getCodTribunalOrgao() != id_tribunal) {
                continue;
            }
            if (!(cc instanceof ContratoInicial)) {
                continue;
            }
            ContratoInicial ci = (ContratoInicial) cc;
            // The cast requires every ContratoInicial current account to be a
            // CredorFornecedorDevedor too; otherwise a ClassCastException reaches the catch-all in
            // exportar.
            CredorFornecedorDevedor cfd = (CredorFornecedorDevedor) cc;
            String id = ci.getNumeroContrato().getId();
            String where = "";
            // The key compared with the trimmed ID_CONTRATO is the trimmed contract number passed
            // through strZero with width 4, followed by the year formatted with the pattern
            // "0000", within the current account's tribunal.
            try {
                where = " where LTRIM(RTRIM(ID_CONTRATO)) = "
                        + Util.quotarStr(Util.Texto.strZero(ci.getNumeroContrato().getNumero().trim(), 4)
                                + Util.formatarDecimal("0000", Integer.valueOf(ci.getNumeroContrato().getAno())))
                        + " and ID_TRIBUNAL = " + cc.getCodTribunalOrgao();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Several current accounts can point to the same contract; the first one wins and
            // later ones are skipped before any query.
            if (contratosExportados.containsKey(id)) {
                continue;
            }
            // The id is recorded before validation, so a contract rejected below is not retried
            // from another current account.
            contratosExportados.put(id, null);
            String sql_ = sql + where;
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql_);
            try {
                // Only the first matching row is used.
                if (rs.next()) {
                    Operacao operacao = new Operacao();
                    ContratoInicial_ contrato = new ContratoInicial_();
                    contrato.setNumero(ci.getNumeroContrato());
                    Date dt = rs.getDate("DT_INICIO");
                    contrato.setDataAssinatura(dt);
                    dt = rs.getDate("DT_TERMINO");
                    // A missing end date, or one earlier than the minimum date parsed below, is
                    // only logged as normal and the field is left unset; the contract is still
                    // exported.
                    if (dt == null) {
                        log.addLogItem("Contrato inicial",
                                "Contrato sem data de término.",
                                "Contrato: " + ci.getNumeroContrato() + ".",
                                TipoItemLog.Normal);
                    } else if (dt.getTime() < Util.parseBrStrToDate("01/01/1970").getTime()) {
                        log.addLogItem("Contrato inicial",
                                "Data de término inválida. Campo ignorado.",
                                "Contrato: " + ci.getNumeroContrato() + ".",
                                TipoItemLog.Normal);
                    } else {
                        contrato.setDataTermino(dt);
                    }
                    boolean problemaId = false;
                    try {
                        String numero = cfd.getIdFornedor();
                        // Supplier type 1 uses a CNPJ, 2 a CPF, 3 a special identification, and 4
                        // to 9 a generic inscription carrying the type code; any other type, and
                        // any number the constructors reject, marks the identification as a
                        // problem.
                        switch (cfd.getIdTipoFornecedor()) {
                            case 1: {
                                contrato.getIdentificacaoContratado().setCNPJ(new CNPJ_(numero));
                                break;
                            }
                            case 2: {
                                contrato.getIdentificacaoContratado().setCPF(new CPF_(numero));
                                break;
                            }
                            case 3: {
                                contrato.getIdentificacaoContratado().setIdentificacaoEspecial(new IdentificacaoEspecial_(numero));
                                break;
                            }
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9: {
                                contrato.getIdentificacaoContratado().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(cfd.getIdTipoFornecedor(), numero));
                                break;
                            }
                            default: {
                                problemaId = true;
                                break;
                            }
                        }
                    } catch (CPF_.CPFInvalidoException ex) {
                        problemaId = true;
                    } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                        problemaId = true;
                    } catch (CNPJ_.CNPJInvalidoException ex) {
                        problemaId = true;
                    }
                    // A bad contractor identification rejects the whole contract; the continue
                    // also skips the finally only after closing, since finally still runs.
                    if (problemaId) {
                        problema = true;
                        log.addLogItem("Contrato inicial", "Problema na identificação do fornecedor/devedor.",
                                "Contrato: " + ci.getNumeroContrato().getId(),
                                TipoItemLog.Critico);
                        continue;
                    }
                    contrato.setValorGarantia(rs.getDouble("VALOR_CALCAO"));
                    String obj = Util.extrairStr(rs.getString("OBJETO")).trim();
                    // An object shorter than five characters after trimming is logged as critical
                    // and the contract is skipped.
                    if (obj.length() < 5) {
                        log.addLogItem("Contrato inicial",
                                "Objeto do contrato muito curto.",
                                "Contrato: " + ci.getNumeroContrato() + ".",
                                TipoItemLog.Critico);
                        continue;
                    }
                    contrato.setObjeto(obj);

                    // The comparison sees the contract as built so far; contracting type, process,
                    // value, bidding data and any later field are set after this call and do not
                    // affect whether the contract counts as changed.
                    operacao.setOperacao(getOperacao(contrato));
                    int tipoContratacao = rs.getInt("ID_CONTRATACAO");
                    // Contracting types outside 1 to 12 are sent as 99; a stored 0 or 15 both
                    // become 99.
                    if (tipoContratacao < 1 || tipoContratacao > 12) {
                        tipoContratacao = 99;
                    }
                    contrato.setTipoContratacao(tipoContratacao);

                    String id_processo = rs.getString("ID_PROCESSO");
                    // The process number must be one to twenty letters or digits, a slash and four
                    // digits; "Q9/1234" is kept, while "Q-9/1234" is logged and left out without
                    // rejecting the contract.
                    if (id_processo == null || !Util.gramaticaConfere("[A-Za-z0-9]{1,20}/[0-9]{4}", id_processo)) {
                        log.addLogItem("Contrato inicial",
                                "Contrato com número de processo inválido.",
                                "Contrato: " + ci.getNumeroContrato() + ".",
                                TipoItemLog.Normal);
                    } else {
                        contrato.setNumeroProcessoNoOrgao(id_processo);
                    }
                    
                    if (Global.exercicio > 2013)
                    {
                        contrato.setValorContratoInicial(rs.getDouble("VALOR"));
                        
                        // Modalities 1, 2, 3, 4, 7 and 8 are sent as expenditure with bidding, 5,
                        // 6 and 9 as expenditure without bidding; any other value leaves both
                        // fields unset.
                        switch (rs.getInt("ID_MODALIDADE"))
                        {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 7:
                            case 8:
                                DespesaComLicitacao_ despesaComLicitacao = new DespesaComLicitacao_();
                                despesaComLicitacao.setCodigoComLicitacao((rs.getInt("ID_MODALIDADE") + ""));
                                
                                try
                                {
                                    // The setter rejects bidding numbers that fail its own check;
                                    // the contract is then dropped with a critical log.
                                    despesaComLicitacao.setNumeroLicitacao(rs.getString("ID_LICITACAO"));
                                }
                                catch (NumeroLicitacao.NumeroLicitacaoInvalido ex)
                                {
                                    problema = true;
                                    log.addLogItem("Contrato", "Número da licitação inválido! ", "Licitação: " + rs.getString("ID_LICITACAO"), TipoItemLog.Critico);
                                    // This continue leaves the switch and moves to the next
                                    // current account, so the contract is not added; the finally
                                    // below still closes its statement.
                                    continue;
                                }
                                
                                contrato.setDespesaComLicitacao(despesaComLicitacao);
                                break;
                            case 5:
                            case 6:
                            case 9:
                                contrato.setDespesaSemLicitacao(rs.getInt("ID_MODALIDADE") + "");
                                break;
                        }
                        
                        // Amendment terms are the rows of the same órgão whose ID_PARENTE equals
                        // this contract's ID_CONTRATO.
                        String sqlAditivo = "SELECT A.ID_CONTRATO as ID_ADITIVO, A.DT_INICIO, \n" +
                                            "A.DT_TERMINO, A.VALOR, A.FINALIDADE, A.VL_AJUSTE_QTD_ITEM, A.ID_ORGAO, \n" +
                                            "A.ID_CONTRATO \n" +
                                            "FROM CONTABIL_CONTRATO A\n" +
                                            "WHERE A.ID_ORGAO = " + Util.quotarStr(rs.getString("ID_ORGAO")) + "\n" +
                                            "AND A.ID_PARENTE = " + Util.quotarStr(rs.getString("ID_CONTRATO"));
                        
                        ResultSet rsAditivo = transacao.createEddyStatement().executeQuery(sqlAditivo);

                        try
                        {
                            while (rsAditivo.next())
                            {
                                TermosAditivosContrato_ contratoAditivo = new TermosAditivosContrato_();
                                // The term number is the trimmed ID of the amendment row, and its
                                // emission year comes from that row's start date.
                                contratoAditivo.setNumeroTermo(rsAditivo.getString("ID_ADITIVO").trim());
                                contratoAditivo.setAnoEmissao(Util.getAno(rsAditivo.getDate("DT_INICIO")));
                                // A separate number object copies the parent contract's number and
                                // year to link the term to its contract.
                                NumeroContrato_ numeroContratoAd = new NumeroContrato_();
                                numeroContratoAd.setAno(ci.getNumeroContrato().getAno());
                                numeroContratoAd.setNumero(ci.getNumeroContrato().getNumero());
                                contratoAditivo.setNumeroContrato(numeroContratoAd);
                                
                                // A finality shorter than five characters after trimming drops the
                                // term; the log detail shows the term id from its ninth character
                                // onward, which needs an id of at least eight characters.
                                if (rsAditivo.getString("FINALIDADE").trim().length() < 5)
                                {
                                    log.addLogItem("Contrato", "Finalidade do aditivo do contrato muito curta.",
                                             "Contrato: " + contrato.getNumero() +  " Aditivo: " +
                                             contratoAditivo.getId().substring(8, contratoAditivo.getId().length()), TipoItemLog.Critico);
                                    continue;
                                } else
                                {
                                    contratoAditivo.setDescricaoAlteracao(rsAditivo.getString("FINALIDADE"));
                                }
                                
                                contratoAditivo.setDataAssinatura(rsAditivo.getDate("DT_INICIO"));
                                contratoAditivo.setValorTermoAditivoContrato(rsAditivo.getDouble("VALOR"));
                                // Terms are always sent as inclusions by name; they do not pass
                                // through getOperacao.
                                contratoAditivo.setOperacaoCadastro(Operacao.Tipo.INCLUSAO.name());
                                
                                if(!aditivoExportados.containsKey(id))
                                {                                    
                                    aditivoExportados.put(rsAditivo.getString("ID_ADITIVO").trim(), null);                                    
                                    aditivos.add(contratoAditivo);
                                }
                                
                            }
                        }
                        finally
                        {
                            rsAditivo.getStatement().close();
                        }
                        
                    }
                    
                    // The operation is attached before the contract joins the list.
                    contrato.setOperacao(operacao);
                    p.add(contrato);                   
                } else {
                    // A contract missing from the database but present in the stored state is not
                    // reported.
                    if (!mapaPosicaoAtualCadastro.containsKey(id)) {
                        problema = true;
                        log.addLogItem("Contrato inicial",
                                "Contrato não encontrado.",
                                "Contrato: " + ci.getNumeroContrato() + ".",
                                TipoItemLog.Critico);
                    }
                }
            } finally {
                rs.getStatement().close();
            }
        }
        
        // Terms are added only after every contract has been handled, keeping all terms at the end
        // of the list.
        for (TermosAditivosContrato_ aditivo : aditivos) {
            p.add(aditivo);                   
        }
    }

    /**
     * Emits one bank-domicile entry per distinct bank account among the tribunal's
     * DomicilioBancario current accounts. For each account it finds the matching account row
     * through agency, bank code, account number and both check digits, then copies bank, agency
     * and account fields. Entries with a missing bank code, an empty agency name, an invalid
     * resource or application code, or values the setters reject are logged as critical and
     * skipped.
     */
    private void exportarDomicilioBancario(List<CadastroSyriria> p) throws SQLException {
        log.setAndamento(msgAndamento + "domicílio(s) bancário(s)...");
        Map<String, Object> domiciliosExportados = new LinkedHashMap<String, Object>();
        // The tribunal filter sits inside an SQL comment after WHERE, so the first condition
        // appended below follows WHERE directly; its own "AND" is likewise inside a comment.
        String sql = "SELECT C.COMP_CADASTRO, C.COMP_ALTERACAO, B.COD_BANCO, B.NOME AS BANCO, "
                + "C.AGENCIA, C.DIGITO_AGENCIA, C.AGENCIA_NOME, C.NUMERO AS CONTA_CORRENTE, "
                + "C.DIGITO_CONTA, C.TIPO_CONTA, C.NOME AS CONTA_NOME, SUBSTRING(C.ID_RECURSO FROM 1 FOR 2) AS COD_RECURSO, "
                + "SUBSTRING(C.ID_RECURSO FROM 3 FOR 3) || SUBSTRING(C.ID_RECURSO FROM 6 FOR 4) AS COD_APLICACAO, "
                + "B.ID_BANCO, C.ID_CONTA "
                + "FROM CONTABIL_CONTA C\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE " + "/*O.ID_TRIBUNAL = " + id_tribunal + "*/";
        for (ContaCorrente cc : contasCorrentes) {
            if (cc == null) {
                continue;
            }
            if (cc.getCodTribunalOrgao() != id_tribunal) {
                continue;
            }
            if (!(cc instanceof DomicilioBancario)) {
                continue;
            }

            DomicilioBancario d = (DomicilioBancario) cc;
            // The deduplication key concatenates agency, bank, account and both check digits; with
            // agency "123", bank 1, account "4567" and digits "8" and "9" it reads "1231456789",
            // and a null part appears as the text "null".
            String id = d.getAgencia() + "" + d.getBanco() + "" + d.getNumeroContaCorrente()
                    + "" + d.getDVAgencia() + "" + d.getDVContaCorrente();
            if (domiciliosExportados.containsKey(id)) {
                continue;
            }
            domiciliosExportados.put(id, null);
            StringBuffer where = new StringBuffer();
            // Agencies are compared as integers, so "0123" in the database matches "123" on the
            // current account; each null field on the current account instead matches a null or
            // empty column.
            if (d.getAgencia() != null) {
                where.append("\n/*AND */cast(C.AGENCIA as INTEGER) = cast(").append(Util.quotarStr(d.getAgencia())).append(" as INTEGER)");
            } else {
                where.append("\n/*AND */(C.AGENCIA IS NULL OR C.AGENCIA = '')");
            }
            if (d.getBanco() != null) {
                where.append("\nAND B.COD_BANCO = ").append(d.getBanco());
            } else {
                where.append("\nAND (B.COD_BANCO IS NULL OR B.COD_BANCO = '')");
            }
            if (d.getNumeroContaCorrente() != null) {
                where.append("\nAND C.NUMERO = ").append(Util.quotarStr(d.getNumeroContaCorrente()));
            } else {
                where.append("\nAND (C.NUMERO IS NULL OR C.NUMERO = '')");
            }
            if (d.getDVAgencia() != null) {
                where.append("\nAND C.DIGITO_AGENCIA = ").append(Util.quotarStr(d.getDVAgencia()));
            } else {
                where.append("\nAND (C.DIGITO_AGENCIA IS NULL OR C.DIGITO_AGENCIA = '')");
            }
            if (d.getDVContaCorrente() != null) {
                where.append("\nAND C.DIGITO_CONTA = ").append(Util.quotarStr(d.getDVContaCorrente()));
            } else {
                where.append("\nAND (C.DIGITO_CONTA IS NULL OR C.DIGITO_CONTA = '')");
            }
            String sql_ = sql + where;
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql_);
            try {
                if (rs.next()) {
                    Operacao operacao = new Operacao();
                    DomicilioBancario_ domicilio = new DomicilioBancario_();
                    String codBanco = rs.getString(3);
                    // A bank without a tribunal code is rejected before any domicile field is set.
                    if (codBanco == null) {
                        problema = true;
                        log.addLogItem("Banco", "Banco sem código do tribunal.",
                                "Banco cód.: " + rs.getString("ID_BANCO"),
                                TipoItemLog.Critico);
                        continue;
                    }
                    try {
                        // The bank code is formatted to three digits, so 1 becomes "001".
                        domicilio.setCodigoBanco(Util.formatarDecimal("000", rs.getInt(3)));
                        domicilio.setCodigoAgencia(rs.getString(5));
                        domicilio.setDVCodigoAgencia(rs.getString(6));
                        String nomeAgencia = rs.getString(7);
                        // An empty or missing agency name rejects the entry.
                        if (nomeAgencia == null || nomeAgencia.equals("")) {
                            problema = true;
                            log.addLogItem("Conta", "Conta sem nome de agência.",
                                    "Número da conta: "
                                    + d.getNumeroContaCorrente(), TipoItemLog.Critico);
                            continue;
                        }
                        domicilio.setNomeAgencia(nomeAgencia);
                        domicilio.setContaCorrente(rs.getString(8));
                        domicilio.setDVContaCorrente(rs.getString(9));
                        domicilio.setTipoContaCorrente(rs.getString(10));
                        domicilio.setNomeContaCorrente(rs.getString(11));
                        String recurso = rs.getString(12);
                        // Column 12 is the first two characters of the account's ID_RECURSO and
                        // must pass the resource-code check.
                        if(!CodigoFonteRecursos.isCodRecursoValido(recurso)){
                            problema = true;
                            log.addLogItem("Conta", "Recurso da conta inválido.",
                                    "Número da conta: "
                                    + d.getNumeroContaCorrente(), TipoItemLog.Critico);
                            continue;
                        }
                        domicilio.setCodigoFonteRecursos(recurso);
                        // Column 13 joins characters 3 to 5 and 6 to 9 of ID_RECURSO into a
                        // seven-character application code, which must pass the application-code
                        // check.
                        String aplicacao = rs.getString(13);
                        if(!syriria.validar.CodigoAplicacao.isCodAplicacaoValido(aplicacao)){
                            problema = true;
                            log.addLogItem("Conta",
                                    "Código de aplicação da conta inválida!"
                                    + " Conta ignorada.",
                                    "Número da conta: "
                                    + d.getNumeroContaCorrente(), TipoItemLog.Critico);
                            continue;
                        }
                        domicilio.setCodigoAplicacao(aplicacao); 
                    } catch (DomicilioBancario_.BancoInvalidoException ex) {
                        problema = true;
                        int id_banco = rs.getInt("ID_BANCO");
                        log.addLogItem("Banco",
                                "Problema no cadastro. " + ex.getMessage(),
                                "Banco cód.: " + id_banco, TipoItemLog.Critico);
                        continue;
                    } catch (DomicilioBancario_.ContaInvalidaException ex) {
                        problema = true;
                        log.addLogItem("Conta",
                                "Problema no cadastro da conta. " + ex.getMessage(),
                                "Número da conta: "
                                + d.getNumeroContaCorrente(), TipoItemLog.Critico);
                        continue;
                    }
                    // The operation is computed after every field is set, so all of them take part
                    // in the comparison.
                    operacao.setOperacao(getOperacao(domicilio));
                    p.add(domicilio);
                    domicilio.setOperacao(operacao);
                } else {
                    // For an unknown domicile the log shows its parts, e.g. "Banco: 1 Ag.: 123-8
                    // CC: 4567-9."; each check digit and its hyphen are left out when blank.
                    if (!mapaPosicaoAtualCadastro.containsKey(id)) {
                        problema = true;
                        String dom = "Banco: " + d.getBanco();
                        dom = dom + " Ag.: " + d.getAgencia();
                        if (d.getDVAgencia() != null && !d.getDVAgencia().trim().isEmpty()) {
                            dom = dom + "-" + d.getDVAgencia();
                        }
                        dom = dom + " CC: " + d.getNumeroContaCorrente();
                        if (d.getDVContaCorrente() != null && !d.getDVContaCorrente().trim().isEmpty()) {
                            dom = dom + "-" + d.getDVContaCorrente();
                        }
                        log.addLogItem("Domicílio bancário", "Domicílio não encontrado.",
                                dom + ".", TipoItemLog.Critico);
                    }
                }
            } finally {
                rs.getStatement().close();
            }
        }
    }

    /**
     * Emits one creditor entry per distinct identification among the tribunal's
     * CredorFornecedorDevedor current accounts of types 1 to 3, reading name, address and phone
     * from FORNECEDOR. Invalid identification or a short name rejects the creditor, while a bad
     * address part or phone only drops that block and logs a normal item. Entries are deduplicated
     * by identification id, and only after the supplier row is found.
     */
    private void exportarCredor(List<CadastroSyriria> p) throws SQLException {
        log.setAndamento(msgAndamento + "credore(s)...");
        // LOGRADOURO joins the street with ", " and the number; FORNECIMENTO is selected as a
        // constant NULL.
        String sql = "SELECT F.COMP_CADASTRO, F.COMP_ALTERACAO, F.ID_TIPO, F.CPF_CNPJ, F.NOME, \n"
                + "F.ENDERECO || concat(', ' || F.NUMERO, '') AS LOGRADOURO, F.BAIRRO, F.CIDADE, F.ESTADO, \n"
                + "F.CEP, F.FONE_DDD, F.FONE, F.CREDOR, NULL AS FORNECIMENTO, F.ID_BANCO, F.BANCO_AGENCIA, \n"
                + "F.BANCO_CONTA, F.ID_FORNECEDOR FROM FORNECEDOR F \n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = F.ID_ORGAO \n"
                + "WHERE O.ID_TRIBUNAL = " + id_tribunal;
        Map<String, Object> credorExportado = new LinkedHashMap<String, Object>();
        for (ContaCorrente cc : contasCorrentes) {
            if (cc == null) {
                continue;
            }
            if (cc.getCodTribunalOrgao() != id_tribunal) {
                continue;
            }
            if (!(cc instanceof CredorFornecedorDevedor)) {
                continue;
            }
            CredorFornecedorDevedor f = (CredorFornecedorDevedor) cc;
            // Types above 3 are generic inscriptions and are handled by exportarInscricaoGenerica.
            if (f.getIdTipoFornecedor() > 3) {
                continue;
            }
            String sql_ = sql + "\nAND F.CPF_CNPJ = " + Util.quotarStr(f.getIdFornedor())
                    + " and F.ID_TIPO = " + f.getIdTipoFornecedor();
            String idf = "CPF/CNPJ: " + f.getIdFornedor() + " Tipo pessoa: " + f.getIdTipoFornecedor();
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql_);
            try {
                // The entry is built before the row is read so its identification id is also
                // available in the not-found branch.
                CredorFornecedorDevedor_ credor = new CredorFornecedorDevedor_();
                int tipo_ = f.getIdTipoFornecedor();
                String cpf_cnpj = f.getIdFornedor();
                Operacao operacao = new Operacao();
                boolean problemaId = false;
                try {
                    switch (tipo_) {
                        case 1: {
                            // A CNPJ must pass both the constructor and Util.cnpjValido; failing
                            // the second check is logged with the number and skips the creditor
                            // before deduplication.
                            credor.getIdentificacao().setCNPJ(new CNPJ_(cpf_cnpj));
                            if (!Util.cnpjValido(cpf_cnpj)) {
                                problema = true;
                                log.addLogItem("Fornecedor", "CNPJ inválido: " + cpf_cnpj, idf, TipoItemLog.Critico);
                                continue;
                            }
                            break;
                        }
                        case 2: {
                            credor.getIdentificacao().setCPF(new CPF_(cpf_cnpj));
                            if (!Util.cpfValido(cpf_cnpj)) {
                                problema = true;
                                log.addLogItem("Fornecedor", "CPF inválido: " + cpf_cnpj, idf, TipoItemLog.Critico);
                                continue;
                            }
                            break;
                        }
                        case 3: {
                            credor.getIdentificacao().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                            break;
                        }
                        // Types above 3 were filtered out, so only types of 0 or below reach this
                        // branch.
                        default: {
                            problema = true;
                            log.addLogItem("Fornecedor", "Fornecedor com identificação desconhecida.", idf, TipoItemLog.Critico);
                            continue;
                        }
                    }
                } catch (CPF_.CPFInvalidoException ex) {
                    problemaId = true;
                } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                    problemaId = true;
                } catch (CNPJ_.CNPJInvalidoException ex) {
                    problemaId = true;
                }
                String id = null;
                id = credor.getIdentificacao().getId();
                if (rs.next()) {
                    // Deduplication happens only for creditors found in the database, so one
                    // current account found twice produces one entry.
                    if (credorExportado.containsKey(id)) {
                        continue;
                    }
                    credorExportado.put(id, null);
                    if (problemaId) {
                        problema = true;
                        log.addLogItem("Fornecedor",
                                "Problema na identificação do fornecedor.", idf,
                                TipoItemLog.Critico);
                        continue;
                    }

                    String nome = rs.getString(5);
                    // A null name, or one shorter than five characters, rejects the creditor.
                    if (nome == null || nome.length() < 5) {
                        problema = true;
                        log.addLogItem("Fornecedor", "O nome do fornecedor é muito curto.",
                                idf, TipoItemLog.Critico);
                        continue;
                    }
                    credor.setNome(nome);
                    // An empty street drops the whole address and sets problema, though it is
                    // logged at normal level.
                    if (rs.getString(6) == null || rs.getString(6).trim().isEmpty()) {
                        problema = true;
                        log.addLogItem("Fornecedor", "Fornecedor sem endereço.",
                                idf, TipoItemLog.Normal);
                        credor.setEndereco(null);
                    } else {
                        credor.getEndereco().setLogradouro(rs.getString(6));
                        String bairro = rs.getString(7);
                        credor.getEndereco().setBairro(bairro);
                        credor.getEndereco().setCidade(rs.getString(8));
                        String uf = rs.getString(9);
                        credor.getEndereco().setUF(uf);
                        // After masking, the CEP must read five digits, a hyphen and three digits,
                        // e.g. "12345-678"; otherwise the address is dropped.
                        String cep = Util.mascarar("#####-###", Util.extrairStr(rs.getString(10)));
                        if (!Util.gramaticaConfere("[0-9]{5}-[0-9]{3}", cep)) {
                            log.addLogItem("Fornecedor", "CEP digitado no fornecedor inválido."
                                    + " Fornecedor exportado sem endereço.", idf, TipoItemLog.Normal);
                            credor.setEndereco(null);
                        } else {
                            credor.getEndereco().setCEP(cep);
                        }
                        // Each remaining check may also drop the address, so the writes below
                        // first make sure it still exists.
                        if(bairro == null || bairro.length() < 3){
                            log.addLogItem("Fornecedor", "O bairro digitado no fornecedor é muito curto."
                                    + " Fornecedor exportado sem endereço.", idf, TipoItemLog.Normal);
                            credor.setEndereco(null);
                        }else{
                            if(credor.getEndereco() != null)
                            credor.getEndereco().setBairro(bairro);
                        }
                        if(uf == null || uf.length() == 0){
                            log.addLogItem("Fornecedor", "O fornecedor está sem UF."
                                    + " Fornecedor exportado sem endereço.", idf, TipoItemLog.Normal);
                                credor.setEndereco(null);
                        }else{
                            if(credor.getEndereco() != null){
                                // The UF must exactly match one of these 27 two-letter codes, case
                                // included; "sp" fails and drops the address with a critical log.
                                String[] Estados = {"AC","AL","AP","AM","BA","CE",
                                    "DF","ES","GO","MA","MT","MS","MG",
                                    "PA","PB","PR","PE","PI","RJ","RN",
                                    "RS","RO","RR","SC","SP","SE","TO"};
                                int status = 0;
                                for (String x : Estados){
                                    if(uf.equals(x)){status = 1;}
                                }
                                if(status == 1){
                                    credor.getEndereco().setUF(uf);
                                }else{
                                    log.addLogItem("Fornecedor", "O fornecedor está sem UF."
                                    + " Fornecedor exportado sem endereço.", idf, TipoItemLog.Critico);
                                    credor.setEndereco(null);
                                }                              
                            }                            
                        }                        
                    }
                    // The area code is re-read as an integer to drop leading zeros, so "011"
                    // becomes "11"; a non-numeric value is kept unchanged and then fails the check
                    // below.
                    String ddd = Util.extrairStr(rs.getString(11)).trim();
                    try {
                        ddd = new Integer(ddd).toString();
                    } catch (NumberFormatException e) {
                    }
                    // After punctuation and spaces are removed, the phone must be six to nine
                    // digits and the area code exactly two digits; otherwise the creditor is
                    // exported without a phone.
                    String telefone = Util.desmascarar(".;/'\"!-_ ", Util.extrairStr(rs.getString(12)));
                    if (telefone.length() == 0
                            || !Util.gramaticaConfere("[0-9]{2}", ddd)
                            || !Util.gramaticaConfere("[0-9]{6,9}", telefone))
                    {
                        log.addLogItem("Fornecedor", "Telefone digitado no fornecedor inválido. "
                                + "Fornecedor exportado sem telefone.", idf, TipoItemLog.Normal);
                        credor.setTelefone(null);
                    } else {
                        credor.getTelefone().setDDD(ddd);
                        credor.getTelefone().setNumero(telefone);
                    }
                    // Column 14 is the constant NULL from the query.
                    credor.setFornecimento(rs.getString(14));
                    // Bank accounts are left out of the creditor, so they take no part in the
                    // comparison or in the output.
                    credor.setContasCorrentes(null);
                    // The operation is computed after every field is final, so any change in name,
                    // address or phone makes the creditor an alteration.
                    Operacao.Tipo tipoop = getOperacao(credor);
                    operacao.setOperacao(tipoop);
                    p.add(credor);
                    credor.setOperacao(operacao);
                } else {
                    if (!mapaPosicaoAtualCadastro.containsKey(id)) {
                        problema = true;
                        log.addLogItem("Fornecedor", "Fornecedor não encontrado.", idf, TipoItemLog.Critico);
                    }
                }
            } finally {
                rs.getStatement().close();
            }
        }
    }

    /**
     * Emits one generic-inscription entry per distinct type and number among the tribunal's
     * CredorFornecedorDevedor current accounts of type 4 or above. The query is the same supplier
     * lookup as for creditors, but only the name is read, so an entry carries type, number and
     * name.
     */
    private void exportarInscricaoGenerica(List<CadastroSyriria> p) throws SQLException {
        log.setAndamento(msgAndamento + "inscrição(ões) genérica(s)...");
        String sql = "SELECT F.COMP_CADASTRO, F.COMP_ALTERACAO, F.ID_TIPO, F.CPF_CNPJ, F.NOME, F.ENDERECO || ', ' || F.NUMERO AS LOGRADOURO, F.BAIRRO, F.CIDADE, F.ESTADO, F.CEP, F.FONE_DDD, F.FONE, F.CREDOR, NULL AS FORNECIMENTO, F.ID_BANCO, F.BANCO_AGENCIA, F.BANCO_CONTA, F.ID_FORNECEDOR FROM FORNECEDOR F\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = F.ID_ORGAO\n"
                + "WHERE O.ID_TRIBUNAL = " + id_tribunal;
        Map<String, Object> credorExportado = new LinkedHashMap<String, Object>();
        for (ContaCorrente cc : contasCorrentes) {
            if (cc == null) {
                continue;
            }
            if (cc.getCodTribunalOrgao() != id_tribunal) {
                continue;
            }
            if (!(cc instanceof CredorFornecedorDevedor)) {
                continue;
            }
            CredorFornecedorDevedor f = (CredorFornecedorDevedor) cc;
            int tipo_ = f.getIdTipoFornecedor();
            if (tipo_ <= 3) {
                continue;
            }
            String sql_ = sql + "\nAND F.CPF_CNPJ = " + Util.quotarStr(f.getIdFornedor())
                    + " and F.ID_TIPO = " + f.getIdTipoFornecedor();
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql_);
            String idf = "CPF/CNPJ: " + f.getIdFornedor() + " Tipo pessoa: " + f.getIdTipoFornecedor();
            try {
                String cpf_cnpj = f.getIdFornedor();
                InscricaoGenerica_ inscricao = new InscricaoGenerica_();
                inscricao.getInscricaoGenerica().setTipo(tipo_);
                inscricao.getInscricaoGenerica().setNumero(cpf_cnpj);
                // The id comes from type and number and is ready before the query result is read,
                // so the not-found branch can check the stored state.
                String id = inscricao.getId();
                if (rs.next()) {
                    inscricao.setNome(rs.getString(5));
                    Operacao operacao = new Operacao();
                    if(credorExportado.containsKey(id))
                        continue;
                    credorExportado.put(id, null);
                    // Attaching the operation before getOperacao is harmless: getOperacao restores
                    // whatever operation it found, so the same object stays on the entry.
                    inscricao.setOperacao(operacao);
                    Operacao.Tipo tipoop = getOperacao(inscricao);
                    operacao.setOperacao(tipoop);
                    p.add(inscricao);
                    inscricao.setOperacao(operacao);
                } else {
                    if (!mapaPosicaoAtualCadastro.containsKey(id)) {
                        problema = true;
                        log.addLogItem("Fornecedor",
                                "Fornecedor de inscrição genérica não encontrado.", idf,
                                TipoItemLog.Critico);
                    }
                }
            } finally {
                 rs.getStatement().close();
            }
        }
    }

    /**
     * Emits one commitment-history entry per distinct commitment among the tribunal's
     * HistoricoEmpenho current accounts, limited to expenditure types EMO and EMR. It reads the
     * commitment's exercise and number, a contract number derived from ID_CONTRATO, the history
     * text, budget and executing unit codes, and the process number when it is well formed.
     */
    public void exportarHistoricoEmpenho(List<CadastroSyriria> p) throws SQLException {
        log.setAndamento(msgAndamento + "histórico(s) de empenho...");
        Map<String, Object> empenhosExportados = new LinkedHashMap<String, Object>();
        // Left joins keep a commitment whose budget record or units are missing; its unit codes
        // are then SQL NULL, which getInt returns as 0.
        String sql = "SELECT E.COMP_CADASTRO, E.COMP_ALTERACAO, E.ID_EMPENHO, E.ID_CONTRATO, E.HISTORICO, UO.ID_TRIBUNAL AS ORCAMENTARIA, UE.ID_TRIBUNAL AS EXECUTORA, E.ID_PROCESSO, E.ID_EXERCICIO FROM CONTABIL_EMPENHO E\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_FICHA = E.ID_FICHA\n"
                + "LEFT JOIN CONTABIL_UNIDADE UE ON UE.ID_UNIDADE = FD.ID_UNIDADE AND UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_UNIDADE UO ON UO.ID_UNIDADE = UE.ID_PARENTE AND UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n"
                + "WHERE O.ID_TRIBUNAL = " + id_tribunal
                + " AND E.TIPO_DESPESA in ('EMO', 'EMR')";
        for (ContaCorrente cc : contasCorrentes) {
            // A new operation is made in every iteration, before the current account is even
            // checked.
            Operacao operacao = new Operacao();
            if (cc == null) {
                continue;
            }
            if (cc.getCodTribunalOrgao() != id_tribunal) {
                continue;
            }
            if (!(cc instanceof HistoricoEmpenho)) {
                continue;
            }
            HistoricoEmpenho h = (HistoricoEmpenho) cc;
            String id = h.getNumeroEmpenho().getId();
            if (empenhosExportados.containsKey(id)) {
                continue;
            }
            empenhosExportados.put(id, null);
            // The commitment is looked up by the exercise and number taken from the current
            // account.
            String sql_ = sql + " AND E.ID_EXERCICIO = " + h.getNumeroEmpenho().getAno() + " AND E.ID_EMPENHO = " + h.getNumeroEmpenho().getNumero();
            
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql_);
            String ide = "Empenho: " +  h.getNumeroEmpenho().toString();
            try {
                if (rs.next()) {
                    HistoricoEmpenho_ historico = new HistoricoEmpenho_();
                    historico.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO"));
                    historico.getNumeroEmpenho().setNumero(rs.getInt(3));
                    // The contract year is always the current exercise. The contract number is
                    // ID_CONTRATO with spaces and slashes removed, read as a number; "12/3456"
                    // becomes 123456.
                    historico.getNumeroContrato().setAno(Global.exercicio);
                    historico.getNumeroContrato().setNumero((int) Util.tentarExtrairDouble(
                            Util.desmascarar(" /\\", Util.extrairStr(rs.getString(4)))));
                    historico.setHistorico(rs.getString(5));

                    // Column 6 is the tribunal code of the parent unit and column 7 that of the
                    // unit on the budget record.
                    historico.setUnidadeOrcamentaria(rs.getInt(6));
                    historico.setUnidadeExecutora(rs.getInt(7));
                    // The process number goes in only in the form that contracts and convênios
                    // check ("ABC123/2014"); otherwise it is left out, as before.
                    String numProcesso = rs.getString(8);
                    historico.setNumeroProcessoNoOrgao(Util.gramaticaConfere("[A-Za-z0-9]{1,20}/[0-9]{4}", numProcesso) ? numProcesso : null);

                    // Computed after every field is set, so all of them take part in the
                    // comparison.
                    operacao.setOperacao(getOperacao(historico));

                    p.add(historico);
                    historico.setOperacao(operacao);
                } else {
                    if (!mapaPosicaoAtualCadastro.containsKey(id)) {
                        problema = true;
                        // The log category asks the operator to check the exercise opening.
                        log.addLogItem("Histórico de empenho - verifica abertura do exercício", "Empenho não encontrado.", ide, TipoItemLog.Critico);
                    }
                }
            } finally {
                rs.getStatement().close();
            }
        }
    }

    /**
     * Emits one agreement entry per distinct agreement among the tribunal's ConvenioInicial
     * current accounts, reading number, type, grantor, resource, application code, beneficiary,
     * legislation, process, dates and object from CONTABIL_CONVENIO. When Global.exercicio exceeds
     * 2013 it also sets the value and collects amendment terms from CONTABIL_CONVENIO_ADIT. Those
     * terms are appended to the list later than everything else this step adds.
     */
    private void exportarConvenioInicial(List<CadastroSyriria> p) throws SQLException {
        Map<String, Object> conveniosExportados = new LinkedHashMap<String, Object>();
        Map<String, Object> aditivoExportados = new LinkedHashMap<String, Object>();
        ArrayList<TermosAditivosConvenio_> aditivos = new ArrayList<TermosAditivosConvenio_>();
        // This count is used only for the progress message; the loop below runs per current
        // account.
        String sql = "SELECT COUNT(*) FROM CONTABIL_CONVENIO C\nWHERE C.ID_ORGAO = " + Util.quotarStr(id_orgao);
        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        rs.next();
        log.setAndamento(msgAndamento + rs.getInt(1) + " convênio(s) inicial(is)...");
        rs.getStatement().close();
        // Column 6 is the first two characters of ID_APLICACAO, and column 7 is characters 3 to 5
        // of it followed by "000".
        sql = "SELECT C.COMP_CADASTRO, C.COMP_ALTERACAO,  LTRIM(RTRIM(C.ID_CONVENIO)), C.TIPO_CONVENIO as TIPO_CONVENIO, \n"
                + "C.CONVENENTE, SUBSTRING(C.ID_APLICACAO,1,2), CONCAT(SUBSTRING(C.ID_APLICACAO \n"
                + ", 3 ,3),  '000') AS COD_APLICACAO, C.ID_TIPO_FORNECEDOR, C.CPF_CNPJ, \n"
                + "C.TIPO_LEGISLACAO, C.NUM_PROCESSO, C.DT_CONVENENTE, C.FINALIDADE, \n"
                + "C.DT_VIGENCIA_FINAL, C.NUM_AUTORIZACAO, C.VALOR \n"
                + "FROM CONTABIL_CONVENIO C\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE O.ID_TRIBUNAL = " + id_tribunal;
        Date dt_assinatura_minima = Util.parseBrStrToDate("01/01/1970");
        for (ContaCorrente cc : contasCorrentes) {
            if (cc == null) {
                continue;
            }
            if (cc.getCodTribunalOrgao() != id_tribunal) {
                continue;
            }
            if (!(cc instanceof ConvenioInicial)) {
                continue;
            }
            ConvenioInicial c = (ConvenioInicial) cc;
            String id = c.getNumeroConvenio().getId();
            if (conveniosExportados.containsKey(id)) {
                continue;
            }
            conveniosExportados.put(id, null);
            // The lookup key is the number text followed by the year, so number "0005" with year
            // 1234 gives "00051234".
            String id_convenio = c.getNumeroConvenio().getNumero() + c.getNumeroConvenio().getAno();
            String sql_ = sql + " and C.ID_CONVENIO = " + Util.quotarStr(id_convenio);
            rs = transacao.createEddyStatement().executeQuery(sql_);
            String idc = "Convênio: " + c.getNumeroConvenio().getId();
            try {
                if (rs.next()) {
                    Operacao operacao = new Operacao();
                    ConvenioInicial_ convenio = new ConvenioInicial_();
                    // The key is replaced by the trimmed database value and split into a
                    // four-character number and a four-digit year, e.g. "00051234" gives number
                    // "0005" and year 1234; a shorter id or a non-numeric year is logged as
                    // critical and skipped.
                    id_convenio = rs.getString(3);
                    try {
                        convenio.getNumero().setNumero(id_convenio.substring(0, 4));
                        convenio.getNumero().setAno(new Integer(id_convenio.substring(4, 8)));
                    } catch (Exception ex) {
                        problema = true;
                        log.addLogItem("Convênio", "Código do convênio inválido.",
                                idc, TipoItemLog.Critico);
                        continue;
                    }
                    // Type 91 is sent as "9"; any other type is sent as its trimmed text.
                    if(rs.getInt(4) == 91)
                        convenio.setTipoConvenio("9");
                    else
                        convenio.setTipoConvenio(rs.getString(4).trim());
                    convenio.setOrgaoConcedente(rs.getString(5));
                    convenio.setFonteRecursos(rs.getString(6));
                    convenio.setCodigoAplicacao(rs.getString(7));
                    int tipo_ = rs.getInt(8);
                    String numero = rs.getString(9);
                    boolean erroFornecedor = false;
                    try {
                        // Type 1 uses a CNPJ, 2 a CPF, and every other type a special
                        // identification; any rejected number drops the agreement.
                        switch (tipo_) {
                            case 1: {
                                convenio.getIdentificacaoFavorecido().setCNPJ(new CNPJ_(numero));
                                break;
                            }
                            case 2: {
                                convenio.getIdentificacaoFavorecido().setCPF(new CPF_(numero));
                                break;
                            }
                            default: {
                                convenio.getIdentificacaoFavorecido().setIdentificacaoEspecial(
                                        new IdentificacaoEspecial_(numero));
                                break;
                            }
                        }
                    } catch (IdentificacaoEspecial_.IdentificacaoEspecialInvalidaException ex) {
                        erroFornecedor = true;
                    } catch (CPF_.CPFInvalidoException ex) {
                        erroFornecedor = true;
                    } catch (CNPJ_.CNPJInvalidoException ex) {
                        erroFornecedor = true;
                    }
                    if (erroFornecedor) {
                        problema = true;
                        log.addLogItem("Convênio", "Convênio sem favorecido.", idc, TipoItemLog.Critico);
                        continue;
                    }
                    // The legislation number comes from NUM_AUTORIZACAO and its type from
                    // TIPO_LEGISLACAO; a type that is not numeric stays 0.
                    String legislacao = rs.getString(15);
                    int tipo = 0;
                    try {
                        tipo = new Integer(rs.getString(10));
                    } catch (NumberFormatException e) {
                    }

                    // Legislation is kept only when its number matches the process pattern and its
                    // type is 1 to 6; otherwise the agreement is exported without it.
                    boolean tipoValido = tipo >= 1 && tipo <= 6;
                    if (!Util.gramaticaConfere("[A-Za-z0-9]{1,20}/[0-9]{4}", legislacao) || !tipoValido) {
                        log.addLogItem("Convênio",
                                "Legislação do convênio inválida. Convênio exportado "
                                + "sem legislação!", idc, TipoItemLog.Normal);
                        convenio.setLegislacao(null);
                    } else {
                        convenio.getLegislacao().setTipo(tipo);
                        convenio.getLegislacao().Numero = legislacao;
                        // Both legislation dates are sent empty.
                        convenio.getLegislacao().DataPublicacao = null;
                        convenio.getLegislacao().DataVigencia = null;
                    }
                    String numProcesso = rs.getString(11);
                    // A null process is accepted as absent; a non-null one must match the pattern
                    // or it is dropped with a normal log.
                    if (numProcesso != null && !Util.gramaticaConfere("[A-Za-z0-9]{1,20}/[0-9]{4}", numProcesso)) {
                        log.addLogItem("Convênio",
                                "Número de processo do convênio inválido. Convênio exportado "
                                + "sem número de processo!", idc, TipoItemLog.Normal);
                        convenio.setNumeroProcessoNoOrgao(null);
                    } else {
                        convenio.setNumeroProcessoNoOrgao(numProcesso);
                    }

                    // The signing date is read through the helper for the database in use and must
                    // not be earlier than the minimum date parsed before the loop; otherwise the
                    // agreement is rejected.
                    Date dt_assinatura = Util.extrairDate(rs.getObject(12), Global.gAcesso.getSgbd());    
                    if (dt_assinatura.getTime() < dt_assinatura_minima.getTime()) {
                        problema = true;
                        log.addLogItem("Convênio",
                                "A data de convenente do convênio inválida. Convênio exportado "
                                + "sem número de processo!", idc, TipoItemLog.Critico);
                        continue;
                    }
                    convenio.setDataAssinatura(Util.parseDateToXML(dt_assinatura));
                    convenio.setDataTermino(Util.parseDateToXML(
                            Util.extrairDate(rs.getObject(14), Global.gAcesso.getSgbd())));
                    convenio.setObjeto(rs.getString(13));
                    // Value and amendment terms are added after this call, so they do not affect
                    // whether the agreement counts as changed.
                    Operacao.Tipo tipoOp = getOperacao(convenio);
                    operacao.setOperacao(tipoOp);
                    if (Global.exercicio > 2013)
                    {
                        convenio.setValorConvenioInicial(rs.getDouble("VALOR"));
                        
                        // Terms are rows of the same órgão keyed by the trimmed agreement id read
                        // back from the database.
                        String sqlAditivo = "select ID_ADITAMENTO, DT_ADITAMENTO, DT_PRAZO_INICIAL, DT_PRAZO_FINAL, \n" +
                                            "VL_TRANSF + VL_CONTRAPARTIDA as VL_TOTAL, EMAIL_ENVIADO \n"+
                                            "from CONTABIL_CONVENIO_ADIT where \n"+
                                            "ID_CONVENIO = " + Util.quotarStr(id_convenio) + "\n" + 
                                            "and ID_ORGAO = " + Util.quotarStr(id_orgao);


                        ResultSet rsAditivo = transacao.createEddyStatement().executeQuery(sqlAditivo);

                        try
                        {
                            while (rsAditivo.next())
                            {
                                TermosAditivosConvenio_ convenioAditivo = new TermosAditivosConvenio_();
                                // The term number is the agreement id followed by the amendment
                                // id, and its emission year is that of the agreement's signing
                                // date.
                                convenioAditivo.setNumeroTermo(id_convenio + rsAditivo.getString("ID_ADITAMENTO"));
                                convenioAditivo.setAnoEmissao(Util.getAno(dt_assinatura));
                                NumeroConvenio_ numeroConvenioAd = new NumeroConvenio_();
                                numeroConvenioAd.setAno(convenio.getNumero().getAno());
                                numeroConvenioAd.setNumero(convenio.getNumero().getNumero());
                                convenioAditivo.setNumeroConvenio(numeroConvenioAd);
                                convenioAditivo.setDescricaoAlteracao(rs.getString("FINALIDADE"));
                                
                                // A term without an initial date is dropped with a critical log;
                                // the log detail shows the term id from its ninth character
                                // onward.
                                if (rsAditivo.getString("DT_PRAZO_INICIAL") == null)
                                {
                                    log.addLogItem("Convênio", "Data do aditamento de convênio inválida.",
                                             "Convênio: " + convenio.getNumero() + " Aditivo: " +
                                             convenioAditivo.getId().substring(8, convenioAditivo.getId().length()), TipoItemLog.Critico);
                                    continue;
                                }
                                
                                convenioAditivo.setDataAssinatura(rsAditivo.getString("DT_PRAZO_INICIAL"));
                                // The total is computed in SQL; if either part is NULL the sum is
                                // NULL, which getDouble returns as 0.
                                convenioAditivo.setValorTermoAditivoConvenio(rsAditivo.getDouble("VL_TOTAL"));                                
                                // Terms are always sent as inclusions by name, without
                                // getOperacao.
                                convenioAditivo.setOperacaoCadastro(Operacao.Tipo.INCLUSAO.name());
                                
                                if(!aditivoExportados.containsKey(id))
                                {                                    
                                    aditivoExportados.put(id_convenio + rsAditivo.getString("ID_ADITAMENTO"), null);
                                    aditivos.add(convenioAditivo);
                                }
                                
                            }
                        }
                        finally
                        {
                            rsAditivo.getStatement().close();
                        }                        
                    }                    
                    
                    p.add(convenio);
                    convenio.setOperacao(operacao);
                } else {
                    // An agreement missing from the database but present in the stored state is
                    // not reported.
                    if (!mapaPosicaoAtualCadastro.containsKey(id)) {
                        problema = true;
                        log.addLogItem("Convênio", "Convênio não encontrado.", idc,
                                TipoItemLog.Critico);
                    }
                }
            } finally {
                rs.getStatement().close();
            }
        }
        
    }

    /**
     * Only stores the inputs; the tribunal, serializer and stored state are all set when exportar
     * runs.
     */
    public ExportarCadastrosContabeis(List<ContaCorrente> contasCorrentes, String id_orgao) {
        this.contasCorrentes = contasCorrentes;
        this.id_orgao = id_orgao;
    }

    /**
     * The inclusion flag is ignored; this form behaves like the two-argument constructor.
     */
    @Deprecated
    public ExportarCadastrosContabeis(boolean inclusao, List<ContaCorrente> contasCorrentes, String id_orgao) {
        this(contasCorrentes, id_orgao);
    }

    /**
     * Runs a whole export or validation. It configures a new serializer, fills the descriptor from
     * the órgão row, replays the stored state, then runs the per-kind steps in a fixed order that
     * is also the order of the entries in the output. It then lets the operator review the list or
     * filters it automatically, serializes it and, unless validating, writes it to caminho. A null
     * current-account list makes it return at once. Any exception rolls back the transaction and
     * is shown when the log allows.
     */
    @Override
    public void exportar() {
        if (contasCorrentes == null) {
            return;
        }
        msgAndamento = validar ? "Validando " : "Exportando ";
        try {
            problema = false;
            // A fresh serializer is configured before gerarPosicaoAtual decodes stored archives
            // with it.
            xstream = new XStream();
            if (classLoader != null) {
                xstream.setClassLoader(classLoader);
            }
            prepararXStream(xstream);
            CadastrosContabeis_ cadastros = new CadastrosContabeis_(Global.exercicio);
            cadastros.getDescritor().AnoExercicio = Global.exercicio;
            cadastros.getDescritor().DataCriacaoXML = Util.parseDateToXML(new Date());
            String sql = "SELECT ID_TRIBUNAL, ID_SIAFI FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                    + Util.quotarStr(id_orgao);
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            // The órgão row must exist; without it the getInt calls throw and the catch below
            // handles the failure.
            rs.next();
            cadastros.getDescritor().Entidade = rs.getInt(1);
            // Set before any per-kind step, since they all filter by it.
            id_tribunal = cadastros.getDescritor().Entidade;
            cadastros.getDescritor().Municipio = rs.getInt(2);
            cadastros.getDescritor().TipoDocumento = "CADASTROS-CONTABEIS";
            rs.getStatement().close();
            List<CadastroSyriria> entradas = new ArrayList<CadastroSyriria>();
            // Must run before the per-kind steps because getOperacao reads this map.
            mapaPosicaoAtualCadastro = gerarPosicaoAtual();
            // The call order fixes the order of entries in the output: application codes,
            // domiciles, creditors, inscriptions, histories, agreements, contracts, then contract
            // terms. Agreement terms are never added to this list by the agreement step.
            exportarCodigoAplicacao(entradas);
            exportarDomicilioBancario(entradas);
            exportarCredor(entradas);
            exportarInscricaoGenerica(entradas);
            exportarHistoricoEmpenho(entradas);
            exportarConvenioInicial(entradas);
            exportarContratoInicial(entradas);
            // From here on, getOperacao would fail with a NullPointerException outside validation
            // mode.
            mapaPosicaoAtualCadastro = null;
            log.setAndamento("Aguardando conferência...");
            if (exibirDlg) {
                // The list as the dialog leaves it is what gets serialized below.
                DlgConferenciaCadastroSyriria dlg = new DlgConferenciaCadastroSyriria(null, entradas);
                dlg.setTitle(dlg.getTitle() + " - Órgão: "
                        + Util.mascarar("##.##.##", id_orgao));
                dlg.setVisible(true);
            } else {
                // Automatic path: unchanged entries are dropped, the two "no operation" markers
                // become a null operation, and each kept entry gets a new operation object.
                ArrayList entradas__ = new ArrayList(100);
                for (CadastroSyriria cad : entradas) {
                    if (cad.getOperacao().getOperacao() != Operacao.Tipo.NAOEXPORTAR) {
                        Operacao.Tipo op = cad.getOperacao().getOperacao();
                        if (op == Operacao.Tipo.NENHUMANAOSELECIONAR
                                || op == Operacao.Tipo.NENHUMASELECIONAR) {
                            op = null;
                        }
                        cad.setOperacao(new Operacao(op));
                        entradas__.add(cad);
                    }
                }
                entradas = entradas__;
            }
            // In the dialog path the list is passed through unfiltered.
            cadastros.setEntradas(entradas);

            String xml = null;
            try {
                log.setAndamento("\nSalvando XML...");
                xml = xstream.toXML(cadastros);
                // Every occurrence of the character matched by this regex is removed from the text
                // before the header is prepended.
                xml = xml.replaceAll("\\x81", "");
                // The declaration names ISO-8859-1 to match the encoding used when the bytes are
                // written, followed by the comment shared with the accounts export.
                xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
                        + ExportarContasContabeis.getEddydataComment() + xml;
            } catch (Exception e) {
                try {
                    Util.erro("Falha ao gerar XML.", e);
                } catch (Exception e__) {
                    e.printStackTrace();
                }
            }
            // Validation builds, checks and reviews the entries but writes no file.
            if (!validar) {
                try {
                    FileOutputStream fos = new FileOutputStream(caminho);
                    // String.getBytes replaces characters that ISO-8859-1 cannot represent with
                    // "?".
                    byte[] xmlbytes = xml.getBytes("ISO-8859-1");


                    // descarta os bytes 0x80 e 0x90 do arquivo gerado
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(xmlbytes.length);
                    // Each discarded byte is logged as a signed hexadecimal value, so 0x80 appears
                    // as "-80" and 0x90 as "-70".
                    for ( int i = 0 ; i < xmlbytes.length ; i++ ) {
                        if ( xmlbytes[i] != (byte) 0x80 && xmlbytes[i] != (byte) 0x90 )
                            baos.write( xmlbytes[i] );
                        else
                            Logger.getLogger(ExportarCadastrosContabeis.class.getName())
                                    .log(Level.INFO, "Caractere inválido: {0}",
                                    Integer.toString(xmlbytes[i], 16));
                    }
                    xmlbytes = baos.toByteArray();
                    
                    
                    try {
                        // The stream is closed even if writing fails; an IOException other than a
                        // missing file reaches the outer catch and triggers the rollback.
                        fos.write(xmlbytes);
                    } finally {
                        fos.close();
                    }
                } catch (FileNotFoundException ex) {
                    try {
                        Util.erro("Falha ao salvar XML.", ex);
                    } catch (Exception e__) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            try {
                // Errors during rollback are ignored so the original failure is the one reported.
                transacao.rollback();
            } catch (SQLException e) {
            }
            if (log.podeExibirErro()) {
                try {
                    Util.erro("Falha ao exportar cadastros contábeis.", ex);
                } catch (Exception ex__) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Configures a serializer so that reading stored archives and writing new ones use the same
     * element names: class aliases for each entry type, prefixed "gen:" and "aux:" field names,
     * namespace fields written as attributes, and a converter for attribute values. The same
     * XStream must be configured this way before any fromXML or toXML call in this class.
     */
    public static void prepararXStream(XStream xstream) {
        // XStream refuses unknown types when reading: the stored files hold the syriria beans.
        xstream.allowTypesByWildcard(new String[]{"syriria.**"});
        xstream.alias("CadastrosContabeis", CadastrosContabeis_.class);
        xstream.alias("CodigoAplicacao", CodigoAplicacao_.class);
        xstream.alias("DomicilioBancario", DomicilioBancario_.class);
        xstream.alias("CredorFornecedorDevedor", CredorFornecedorDevedor_.class);
        xstream.alias("InscricaoGenerica", InscricaoGenerica_.class);
        xstream.alias("HistoricoEmpenho", HistoricoEmpenho_.class);
        xstream.alias("ConvenioInicial", ConvenioInicial_.class);
        xstream.alias("TermosAditivosConvenio", TermosAditivosConvenio_.class);
        xstream.alias("ContratoInicial", ContratoInicial_.class);
        xstream.alias("TermosAditivosContrato", TermosAditivosContrato_.class);
        xstream.aliasField("aux:CodigoComLicitacao", DespesaComLicitacao_.class, "CodigoComLicitacao");
        xstream.aliasField("aux:NumeroLicitacao", DespesaComLicitacao_.class, "NumeroLicitacao");
        // The creditor's ContasCorrentes list is written as repeated elements directly under the
        // creditor, with no wrapper element.
        xstream.addImplicitCollection(CredorFornecedorDevedor_.class, "ContasCorrentes");
        xstream.alias("ContaCorrente", ContaCorrente_.class);
        xstream.aliasField("gen:Banco", ContaCorrente_.class, "Banco");
        xstream.aliasField("gen:Agencia", ContaCorrente_.class, "Agencia");
        xstream.aliasField("gen:DVAgencia", ContaCorrente_.class, "DVAgencia");
        xstream.aliasField("gen:ContaCorrente", ContaCorrente_.class, "ContaCorrente");
        xstream.aliasField("gen:DVContaCorrente", ContaCorrente_.class, "DVContaCorrente");
        xstream.aliasField("gen:Logradouro", Endereco_.class, "Logradouro");
        xstream.aliasField("gen:Bairro", Endereco_.class, "Bairro");
        xstream.aliasField("gen:Cidade", Endereco_.class, "Cidade");
        xstream.aliasField("gen:UF", Endereco_.class, "UF");
        xstream.aliasField("gen:CEP", Endereco_.class, "CEP");
        xstream.aliasField("gen:Numero", NumeroContrato_.class, "Numero");
        xstream.aliasField("gen:Ano", NumeroContrato_.class, "Ano");
        xstream.alias("Descritor", Descritor_.class);
        xstream.aliasField("gen:AnoExercicio", Descritor_.class, "AnoExercicio");
        xstream.aliasField("gen:TipoDocumento", Descritor_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", Descritor_.class, "Entidade");
        xstream.aliasField("gen:Municipio", Descritor_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", Descritor_.class, "DataCriacaoXML");
        xstream.alias("Legislacao", LegislacaoMunicipalComDatas_.class);
        xstream.aliasField("aux:Numero", LegislacaoMunicipalComDatas_.class, "Numero");
        xstream.aliasField("gen:DataPublicacao", LegislacaoMunicipalComDatas_.class, "DataPublicacao");
        xstream.aliasField("gen:DataVigencia", LegislacaoMunicipalComDatas_.class, "DataVigencia");
        xstream.alias("EntidadeResponsavel", Entidade_.class);
        xstream.aliasField("gen:Orgao", Entidade_.class, "Orgao");
        xstream.aliasField("gen:UO", Entidade_.class, "UO");
        xstream.aliasField("gen:UE", Entidade_.class, "UE");
        xstream.aliasField("gen:Numero", IdentificacaoInscricaoGenerica_.class, "Numero");

        xstream.aliasField("gen:DDD", Telefone_.class, "DDD");
        xstream.aliasField("gen:Numero", Telefone_.class, "Numero");
        xstream.aliasField("gen:Numero", Numero_.class, "Numero");
        xstream.aliasField("gen:Ano", Numero_.class, "Ano");
        
        xstream.aliasField("gen:CNPJ", Identificacao_.class, "CNPJ");
        xstream.aliasField("gen:CPF", Identificacao_.class, "CPF");
        xstream.aliasField("gen:IdentificacaoEspecial", Identificacao_.class, "IdentificacaoEspecial");
        xstream.aliasField("gen:InscricaoGenerica", Identificacao_.class, "InscricaoGenerica");
        
        xstream.aliasField("gen:Numero", IdentificacaoEspecial_.class, "Numero");
        xstream.aliasField("gen:Numero", CNPJ_.class, "Numero");
        xstream.aliasField("gen:Numero", CPF_.class, "Numero");
        xstream.aliasField("gen:Numero", IdentificacaoInscricaoGenerica_.class, "Numero");
        xstream.aliasField("gen:Numero", Numero_.class, "Numero");
        xstream.aliasField("gen:Ano", Numero_.class, "Ano");

        xstream.aliasField("gen:Numero", NumeroConvenio_.class, "Numero");
        xstream.aliasField("gen:Ano", NumeroConvenio_.class, "Ano");
        
        // Namespace and schema fields of type Attribute become XML attributes; the aliases below
        // give them their colon-separated names, such as xmlns:gen.
        xstream.useAttributeFor("xmlns", Attribute.class);
        xstream.useAttributeFor("xmlns_aux", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);

        xstream.useAttributeFor("Modalidade", Attribute.class);
        xstream.aliasAttribute("xmlns:aux", "xmlns_aux");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");
        xstream.useAttributeFor("Tipo", Attribute.class);
        // Handles conversion of every Attribute value written as an attribute above.
        xstream.registerConverter(new AttributeConverter());
    }

    @Override
    public boolean suportaValidar() {
        // Lets callers run in validation mode, where every operation is an inclusion and no file
        // is written.
        return true;
    }

    @Override
    public boolean suportaRelatorio() {
        return false;
    }

    @Override
    public String getDescricao() {
        return "Cadastros contábeis (ver. 2014A)";
    }

    @Override
    public boolean suportaMes() {
        return true;
    }
}
