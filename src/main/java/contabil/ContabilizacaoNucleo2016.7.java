package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import java.sql.ResultSet;

/**
 * Posts the accounting entries for agreements (convenios) of one organ and exercise. Each method
 * reads its source rows in one query, builds one LanctoEscriturar per row and hands it to
 * Contabilizacao2016 inside the caller's transaction.
 */
public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {
    /**
     * When true, per-row posting failures are also added to the log. When false, they only set
     * erros and print a stack trace.
     */
    private boolean exibirErro;
    /**
     * Checked once per row, after res.next(), so a cancel stops before the next entry is built.
     * Entries already posted in the transaction stay posted.
     */
    private boolean cancelado;
    /**
     * Set whenever any single row fails to post. The loop itself keeps going.
     */
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * Each where argument is a bare condition without the WHERE keyword, one per UNION branch. The
     * branches use different aliases ("a" for aditivos, "C"/"CC" for reajuste and estorno), so one
     * filter cannot serve all four.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo, String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {

    where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;

		// All four branches must keep the same column count and order. Column labels come from the
		// first SELECT, so later code reads the aditamento date and the reajuste/estorno DATA
		// through the label DT_VIGENCIA_INICIAL. It also reads VL_TRANSF and the negated estorno
		// value as VALOR. Values per branch: the agreement posts VALOR minus valor_contra, an
		// aditivo posts VL_TRANSF (0 when null), a reajuste posts VALOR, and an estorno posts
		// VALOR times -1. For example, an estorno of 500 arrives here as -500.
		String sql =
			"SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, "
			+ "(C.VALOR - C.valor_contra) as valor, \n" +
			"extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO, \n" +
			"F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao \n" +
			"FROM CONTABIL_CONVENIO C \n" +
			"LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO \n" +
			where + "\n" +
			"union all \n" +
                        "select a.ID_CONVENIO, coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) as DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n" +
			"extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n" +
			"c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM, a.cod_finalidade, null as tipo_estorno, null as dt_contabilizacao \n" +
			"from CONTABIL_CONVENIO_ADIT a \n" +
			"left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n"+
			"LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO \n" +
			where_aditivo + "\n" +
                        "union all \n" +
                        "SELECT C.ID_CONVENIO, C.DATA, C.VALOR, \n" +
                        "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO, \n" +
                        "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, c.dt_contabilizacao \n" +
                        "FROM CONTABIL_CONVENIO_REAJUSTE C \n" +
                        "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao \n" +
                        "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao \n" +
                        where_reajuste_conv + "\n" +
                        "union all \n" +
                        "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1, \n" +
                        "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO, \n" +
                        "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, c.tipo_estorno, c.dt_contabilizacao \n" +
                        "FROM CONTABIL_CONVENIO_ESTORNO C \n" +
                        "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao \n" +
                        "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao \n" +
                        where_estorno_conv + "\n"
                        ;


        try {

            // The statement is created from the caller's connection and is closed only after the
            // loop completes. The count below is used only to size the progress bar.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet res = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(res));
            }

            // Both conditions are tested every time round: a cancel ends the loop without reading
            // further rows.
            while (res.next() && !cancelado) {

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                lancto.id_lancto = res.getInt("ID_CONVENIO");
                // dt_contabilizacao is null in the agreement and aditivo branches, so those rows
                // always use the second column. That column is already the accounting date when
                // present, otherwise the start or aditamento date.
                if((res.getDate("dt_contabilizacao") == null) || ("".equals(res.getDate("dt_contabilizacao").toString()))){
                 lancto.data = Util.parseSqlToBrDate(res.getDate("DT_VIGENCIA_INICIAL"));
                }
                else{
                  lancto.data = Util.parseSqlToBrDate(res.getDate("dt_contabilizacao"));
                }
                // Organ and exercise come from the parameters, not from the ID_EXERCICIO column of
                // the query, so every entry lands in the exercise being recalculated.
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Column 1 is ID_CONVENIO, formatted with the mask for the history text.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", res.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = res.getInt("ID_FORNECEDOR");
                lancto.id_convenio = res.getString("ID_CONVENIO");
                lancto.valor = res.getDouble("VALOR");


                // getInt returns 0 for SQL null, so only aditivo rows with a positive
                // cod_finalidade enter here. The other three branches select null.
                if (res.getInt("FinalidadeAdit") > 0) {

                    lancto.finalidadeAdit = res.getInt("FinalidadeAdit");
                    // Finalidade 1 is posted as a supressao event below with a positive amount.
                    // For example, VL_TRANSF -300 becomes 300.
                    if ((lancto.finalidadeAdit == 1) && (lancto.valor < 0)) {
                        lancto.valor = lancto.valor * -1;
                    }
                }

                // Each TIPO_CONVENIO picks its event code. Precedence is the same in every case:
                // supressao (finalidade 1) first, then estorno with tipo_estorno 2, then the
                // default or origin-based event. A type not listed leaves evento unset, and the
                // entry is still passed to escrituracaoCON.
                switch (res.getInt("TIPO_CONVENIO")) {

                    case 1:   {//Concedente

                        if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";

                        } else if (res.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "AAC";
                            lancto.tipo_evento = "AAC";

                        }
                        break;
                    }


                    case 2:   {//CONVENENTE

                        if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";

                        } else if (res.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "SAC";
                            lancto.tipo_evento = "SAC";
                        }

                        break;
                    }

                    case 3:   {//consorcio
                        if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                            lancto.historico = "Supressão de " + lancto.historico;

                        } else if (res.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "CAC";
                            lancto.tipo_evento = "CAC";

                        }
                        break;
                    }




                    case 4:   { //sendo Concedente
                        // Types 4, 5, 6 and 91 choose the event by ORIGEM ("U" or any other
                        // value). With ORIGEM null, only a critical log item is written. The entry
                        // still goes to escrituracaoCON with no event set.
                        if (res.getString("ORIGEM") != null) {
                            if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;

                            } else if (res.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (res.getString("ORIGEM").equals("U")) {
                                lancto.evento = "AAU";
                                lancto.tipo_evento = "AAU";
                            } else {
                                lancto.evento = "ARE";
                                lancto.tipo_evento = "ARE";

                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(res.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    }


                    case 5:   {//Concessionário
                        if (res.getString("ORIGEM") != null) {
                            if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;

                            } else if (res.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (res.getString("ORIGEM").equals("U")) {
                                lancto.evento = "SRU";
                                lancto.tipo_evento = "SRU";
                            } else {
                                lancto.evento = "AAE";
                                lancto.tipo_evento = "AAE";

                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(res.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    }


                    case 6:   {//Convenente

                        if (res.getString("ORIGEM") != null) {
                            if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;

                            } else if (res.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (res.getString("ORIGEM").equals("U")) {
                                lancto.evento = "CAU";
                                lancto.tipo_evento = "CAU";
                            } else {
                                lancto.evento = "SRE";
                                lancto.tipo_evento = "SRE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(res.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    }

                    
                    case 9:   {//Consórcio
                        if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                            lancto.evento = "SCC";
                            lancto.tipo_evento = "SCC";
                            lancto.historico = "Supressão de " + lancto.historico;

                        } else if (res.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ECV";
                            lancto.tipo_evento = "ECV";
                        } else {
                            lancto.evento = "OCC";
                            lancto.tipo_evento = "OCC";

                        }
                        break;
                    }

                    case 91:   {//Outros recebendo
                        if (res.getString("ORIGEM") != null) {
                            if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                                lancto.evento = "SCR";
                                lancto.tipo_evento = "SCR";
                                lancto.historico = "Supressão de " + lancto.historico;

                            } else if (res.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "EVR";
                                lancto.tipo_evento = "EVR";
                            } else if (res.getString("ORIGEM").equals("U")) {
                                lancto.evento = "OCR";
                                lancto.tipo_evento = "OCR";
                            } else {
                                lancto.evento = "ACE";
                                lancto.tipo_evento = "ACE";

                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(res.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    }

                }
                
                // The inner try isolates a single row. A failure here is recorded and the next row
                // is still processed, while progress advances only on success.
                try {
                    Contabilizacao2016.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                }

                catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }

            }

            res.getStatement().close();
        }

        catch (Exception e) {
           e.printStackTrace();
            throw new RuntimeException(e);
            
            
        }

    }

    /**
     * Posts one entry per row of contabil_convenio_status. The status row supplies the date and
     * value, and the agreement supplies the type and origin. where is a bare condition and gets
     * WHERE prepended here.
     */
    private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

    where = "\nwhere  " + where;

		String sql =
                        "SELECT C.ID_CONVENIO, s.data as data , s.VALOR, \n" +
			"extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO, \n" +
			"F.ID_FORNECEDOR, C.ORIGEM, s.tipo\n" +
			"FROM contabil_convenio_status s \n" +
			"inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n"+
			"LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao \n" +
			where ;


        try {

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet res = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(res));
            }

            while (res.next() && !cancelado) {

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                lancto.id_lancto = res.getInt("ID_CONVENIO");
                // Unlike recontabilizarCOA, there is no fallback date: the status row's own date
                // is always used.
                lancto.data = Util.parseSqlToBrDate(res.getDate("data"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", res.getString(1));
                lancto.id_fornecedor = res.getInt("ID_FORNECEDOR");
                lancto.id_convenio = res.getString("ID_CONVENIO");
                lancto.valor = res.getDouble("VALOR");

             

                 // The outer switch is the status TIPO (0 = balance information, 1 to 8 = the
                 // situations named in each case). The inner choice is the agreement type. A
                 // status outside 0 to 8 leaves evento unset and is still posted.
                 switch (res.getInt("TIPO")) {


                    case 0:   { //Informativo do saldo --------------

                        // For balance information, each agreement type has its own event. Types 4,
                        // 5, 6 and 91 also split by ORIGEM "U" versus any other value.
                        switch (res.getInt("TIPO_CONVENIO")) {

                            case 1: {
                                lancto.evento = "AMC";
                                lancto.tipo_evento = "AMC";
                                break;
                            }

                            case 2: {
                                lancto.evento = "SMC";
                                lancto.tipo_evento = "SMC";
                                break;
                            }

                            case 3: {

                                lancto.evento = "CMC";
                                lancto.tipo_evento = "CMC";
                                break;


                            }
                            case 4: { //sendo Concedente
                                // ORIGEM is compared directly here, with no null check as in
                                // recontabilizarCOA, so a null origin throws. The outer catch then
                                // aborts the run.
                                if (res.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "AUR";
                                    lancto.tipo_evento = "AUR";

                                } else {
                                    lancto.evento = "AER";
                                    lancto.tipo_evento = "AER";
                                }
                                break;
                            }

                            case 5: {//Concessionário

                                if (res.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "SUR";
                                    lancto.tipo_evento = "SUR";
                                } else {
                                    lancto.evento = "SER";
                                    lancto.tipo_evento = "SER";
                                }
                                break;
                            }


                            case 6: {//Convenente

                                if (res.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "CUR";
                                    lancto.tipo_evento = "CUR";
                                } else {
                                    lancto.evento = "CER";
                                    lancto.tipo_evento = "CER";
                                }
                                break;
                            }


                             case 9: {
                                lancto.evento = "OMC";
                                lancto.tipo_evento = "OMC";
                                break;
                            }

                            case 91: {
                                if (res.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "OUR";
                                    lancto.tipo_evento = "OUR";
                                } else {
                                    lancto.evento = "OER";
                                    lancto.tipo_evento = "OER";
                                }
                                break;
                            }

                        }

                        break;

                    }



                    case 1:   {//Adimplência/Inadimplência/Conclusão
                        // For statuses 1 to 8, agreement types 1, 2, 3 and 9 take the CC* event
                        // and every other type, 4, 5, 6, 91 or unknown, takes the CR* event.
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                        }
                        else {
                            // evento and tipo_evento are set to different codes here. Every other
                            // branch sets them equal.
                            lancto.evento = "CRI";
                            lancto.tipo_evento = "OER";
                        }
                        break;
                    }

                    case 2:   {//Término
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";


                        }
                        else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";


                        }
                        break;
                    }

                    case 3:   {//rescisao
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";


                        }
                        else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";


                        }
                        break;
                    }


                    case 4:   {//Extinção
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";


                        }
                        else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";


                        }
                        break;
                    }

                    case 5:   {//Comodato
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                                lancto.evento = "CCC";
                                lancto.tipo_evento = "CCC";


                        }
                        else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";


                        }
                        break;
                    }


                     case 6:   {//Anulação
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";


                        }
                        else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";


                        }
                        break;
                    }

                    case 7:   {//Revogação
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";


                        }
                        else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";


                        }
                        break;
                    }


                    case 8:   {//Rejeição de contas
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";


                        }
                        else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";


                        }
                        break;
                    }
                }


                
                // Same per-row isolation as in recontabilizarCOA: a failed status entry is logged
                // under the same label when exibirErro is set, erros is flagged, and processing
                // continues with the next row.
                try {
                    Contabilizacao2016.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            res.getStatement().close();
        }

        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

}
