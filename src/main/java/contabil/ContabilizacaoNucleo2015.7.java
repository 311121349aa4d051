package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2015;

import java.awt.HeadlessException;
import java.sql.ResultSet;

/**
 * Accounting core for the 2015 layout. It turns agreement rows (signature, amendment,
 * readjustment, reversal and status) into entries and checks whether an SYRIRIA balance sheet is
 * already stored for a month. cancelado is checked once per row, erros records that some row
 * failed, and exibirErro decides whether failures go to the log.
 */
public class ContabilizacaoNucleo2015 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Maps a contract type code to its signature event. Codes 2, 3 and 95 share "CAS". An unknown
     * code always sets erros, even when exibirErro suppresses the log item, and it leaves the
     * event unset.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2015.LanctoEscriturar lancto){
        switch (tipo){
            case 1: lancto.evento = "CAB";              lancto.tipo_evento = lancto.evento; break;
            case 2: case 3: case 95:
                lancto.evento = "CAS";                  lancto.tipo_evento = lancto.evento; break;
            case 4: lancto.evento = "CAA";              lancto.tipo_evento = lancto.evento; break;
            case 96: lancto.evento = "ACS";             lancto.tipo_evento = lancto.evento; break;
            case 97: lancto.evento = "CAP";             lancto.tipo_evento = lancto.evento; break;
            case 98: lancto.evento = "CAE";             lancto.tipo_evento = lancto.evento; break;
            case 99: lancto.evento = "CAO";             lancto.tipo_evento = lancto.evento; break;
            default:
                if (exibirErro) addLogItem("Evento não cadastrado. Contrato: "+idContrato, "Verifique com a acmesoft", "", TipoItemLog.Critico);
                erros = true;
                break;
        }
    }//------------------------------------------------------------------------

    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo, String where_estorno_conv, String where_reajuste_conv,
                                   String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        // Each branch has its own WHERE clause because the table aliases differ between branches.
        // Every filter string must be a valid, non-empty condition written for its own branch's
        // aliases, or the statement will not parse.
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;
        try {
            // The four SELECTs are joined with UNION ALL, so the result columns take the names of
            // the first branch. "DT_VIGENCIA_INICIAL" therefore also carries the amendment,
            // readjustment and reversal dates, and "VALOR" carries their amounts. Keep the column
            // order the same in every branch.
            String sql = "SELECT C.ID_CONVENIO, C.DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor, \n" +
                    "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, C.ORIGEM\n" +
                    "FROM CONTABIL_CONVENIO C\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" + where+
                    "\nunion all\n" +
                    "select a.ID_CONVENIO, a.DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n" +
                    "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n" +
                    "c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM\n" +
                    "from CONTABIL_CONVENIO_ADIT a\n" +
                    "left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" + where_aditivo+
                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM\n" +
                    "FROM CONTABIL_CONVENIO_REAJUSTE C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" + where_reajuste_conv+
                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM\n" +
                    "FROM CONTABIL_CONVENIO_ESTORNO C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" + where_estorno_conv;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface!=null) {
                // The progress maximum is the row count of this result set, so the bar reaches its
                // end only when every row is posted without error.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // A cancellation is noticed only between rows. The row being posted is always finished
            // before the loop stops.
            while (qry.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                lancto.id_orgao = id_orgao;
                // The exercise comes from the parameter, not from the ID_EXERCICIO column computed
                // in the query. The ficha exercise is kept equal to it.
                lancto.id_exercicio = id_exercicio;
                // Column 1 is ID_CONVENIO in every branch of the union. It is masked as a 4/4-8
                // digit agreement number.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########",qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");
                // Agreement types 4, 5, 6 and 91 choose their event by ORIGEM. "U" gives one event
                // and any other non-null value gives the other. A null ORIGEM only logs a critical
                // item, whatever exibirErro is set to.
                switch (qry.getInt("TIPO_CONVENIO")){
                    case 1: lancto.evento = "AAC"; lancto.tipo_evento = lancto.evento; break;
                    case 2: lancto.evento = "SAC"; lancto.tipo_evento = lancto.evento; break;
                    case 3: lancto.evento = "CAC"; lancto.tipo_evento = lancto.evento; break;
                    case 4:
                        if (qry.getString("ORIGEM")!=null){
                            if (qry.getString("ORIGEM").equals("U")){
                                lancto.evento = "AAU"; lancto.tipo_evento = lancto.evento; break;
                            } else {
                                lancto.evento = "ARE"; lancto.tipo_evento = lancto.evento; break;
                            }
                        } else {
                            addLogItem("Campo Origem Vazio"," Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    case 5:
                        if (qry.getString("ORIGEM")!=null){
                            if (qry.getString("ORIGEM").equals("U")){
                                lancto.evento = "SRU"; lancto.tipo_evento = lancto.evento; break;
                            } else {
                                lancto.evento = "AAE"; lancto.tipo_evento = lancto.evento; break;
                            }
                        } else {
                            addLogItem("Campo Origem Vazio"," Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    case 6:
                        if (qry.getString("ORIGEM")!=null){
                            if (qry.getString("ORIGEM").equals("U")){
                                lancto.evento = "CAU"; lancto.tipo_evento = lancto.evento; break;
                            } else {
                                lancto.evento = "SRE"; lancto.tipo_evento = lancto.evento; break;
                            }
                        } else {
                            addLogItem("Campo Origem Vazio"," Numero do Convenio",  Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    case 9: lancto.evento = "OCC"; lancto.tipo_evento = lancto.evento; break;
                    case 91:
                        if (qry.getString("ORIGEM")!=null){
                            if (qry.getString("ORIGEM").equals("U")){
                                lancto.evento = "OCR"; lancto.tipo_evento = lancto.evento; break;
                            } else {
                                lancto.evento = "ACE"; lancto.tipo_evento = lancto.evento; break;
                            }
                        } else {
                            addLogItem("Campo Origem Vazio"," Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                }
                // Posting failures are caught per row. The loop goes on with the next row and only
                // sets erros, so one bad agreement does not stop the batch.
                try {
                    Contabilizacao2015.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    } //-----------------------------------------------------------------------------//

    /**
     * Posts agreement status changes. TIPO is the status kind, and TIPO_CONVENIO decides between
     * the agreement family and the other family of events.
     */
    private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        try {
            String sql = "SELECT C.ID_CONVENIO, C.DT_VIGENCIA_INICIAL, C.VALOR,\n" +
                    "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, C.ORIGEM, s.tipo\n" +
                    "FROM contabil_convenio_status s\n" +
                    "inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface!=null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2015.LanctoEscriturar lancto = new Contabilizacao2015.LanctoEscriturar();
                lancto.id_lancto = rs.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DT_VIGENCIA_INICIAL"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", rs.getString(1));
                lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                lancto.id_convenio = rs.getString("ID_CONVENIO");
                lancto.valor = rs.getDouble("VALOR");
                // Status 0 maps each agreement type to its own event. Statuses 1 to 8 only split
                // agreement types 1, 2, 3 and 9 from all other types.
                switch (rs.getInt("TIPO")) {
                    case 0:
                        switch (rs.getInt("TIPO_CONVENIO")) {
                            case 1:
                                lancto.evento = "AMC"; lancto.tipo_evento = lancto.evento; break;
                            case 2:
                                lancto.evento = "SMC"; lancto.tipo_evento = lancto.evento; break;
                            case 3:
                                lancto.evento = "CMC"; lancto.tipo_evento = lancto.evento; break;
                            case 4:
                                // Here ORIGEM is read without a null check, unlike in
                                // recontabilizarCOA. A null value raises an exception that is not
                                // caught by the per-row handler.
                                if (rs.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "AUR"; lancto.tipo_evento = lancto.evento; break;
                                } else {
                                    lancto.evento = "AER"; lancto.tipo_evento = lancto.evento; break;
                                }
                            case 5:
                                if (rs.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "SUR"; lancto.tipo_evento = lancto.evento; break;
                                } else {
                                    lancto.evento = "SER"; lancto.tipo_evento = lancto.evento; break;
                                }
                            case 6:
                                if (rs.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "CUR"; lancto.tipo_evento = lancto.evento; break;
                                } else {
                                    lancto.evento = "CER"; lancto.tipo_evento = lancto.evento; break;
                                }
                            // Each branch of this inner switch ends in break, including both arms
                            // of the ORIGEM tests, so control never falls into the next case.
                            case 9: lancto.evento = "OMC"; lancto.tipo_evento = "OMC"; break;
                            case 91:
                                if (rs.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "OUR"; lancto.tipo_evento = lancto.evento; break;
                                } else {
                                    lancto.evento = "OER"; lancto.tipo_evento = lancto.evento; break;
                                }
                        }
                        break;
                    case 1:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                        } else {
                            // In this branch tipo_evento differs from evento ("OER" instead of
                            // "CRI"). In every other status branch the two values are equal.
                            lancto.evento = "CRI";
                            lancto.tipo_evento = "OER";
                        }
                        break;
                    case 2:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";
                        } else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";
                        }
                        break;
                    case 3:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";
                        } else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";
                        }
                        break;
                    case 4:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";
                        } else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";
                        }
                        break;
                    case 5:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCC";
                            lancto.tipo_evento = "CCC";
                        } else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";
                        }
                        break;
                    case 6:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";
                        } else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";
                        }
                        break;
                    case 7:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";
                        } else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";
                        }
                        break;
                    case 8:
                        if (rs.getInt("TIPO_CONVENIO") == 1 || rs.getInt("TIPO_CONVENIO") == 2 || rs.getInt("TIPO_CONVENIO") == 3 || rs.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";
                        } else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";
                        }
                        break;
                }
                // As in recontabilizarCOA, a failing row is logged when exibirErro is set, flagged
                // in erros, and skipped.
                try {
                    Contabilizacao2015.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }

            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    } //-----------------------------------------------------------------------------//

    /**
     * Returns true only when at least one of the four SYRIRIA account or current-account files is
     * stored for this month, organ and exercise, and the run is not silent. In silent mode the
     * result is always false, so callers go on without a prompt.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        try {
            String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = "+mes+" and ID_ORGAO = "+
                    Util.quotarStr(id_orgao)+ " and ID_EXERCICIO = "+id_exercicio+" " +
                    "and ARMAZENADO = 'S' and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            // count(1) always returns exactly one row, so the single next() call is enough.
            ResultSet rs = c.createEddyStatement().executeQuery(sql, false);
            rs.next();
            try {
                if (rs.getInt(1)==0) {
                    return false;
                } else if (silencioso) {
                    return false;
                }

                // HeadlessException is ignored so the check still returns true when no display is
                // available.
                try{
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                }catch (HeadlessException he){
                }
                return true;
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    } //-----------------------------------------------------------------------------//
}
