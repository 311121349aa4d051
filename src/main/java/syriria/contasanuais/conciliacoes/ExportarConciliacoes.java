/*
 * Builds the monthly bank reconciliation XML for the current organ and exercise and writes it as a
 * file into the chosen folder. exportar first loads the stored current-account XML of the same
 * month to learn which bank accounts had movement. It then fills the descriptor from the organ's
 * identifiers and, for each active non-cash account, gathers open adjustments and outstanding
 * cheques, takes balances from RptConciliacao and getSaldoExtrato, and decides whether that
 * account is exported. After a conference dialog, unflagged reconciliations are dropped and the
 * tree is serialized with the mapping set up by prepararXStream. The acesso and complemento fields
 * are shared across these steps, along with the inherited mes, caminho and log.
 */
package syriria.contasanuais.conciliacoes;

import syriria.ExportarSyririaAbstrato;
import syriria.FrmBalancetesExportados;
import syriria.cadastroscontabeis.DomicilioBancario;
import syriria.contasanuais.conciliacoes.xml.BloqueioOrdemJudicial_;
import syriria.contasanuais.conciliacoes.xml.Conciliacao_;
import syriria.contasanuais.conciliacoes.xml.ConciliacoesBancarias_;
import syriria.contasanuais.conciliacoes.xml.ContaCorrenteBancaria_;
import syriria.contasanuais.conciliacoes.xml.DescritorConciliacoes_;
import syriria.contasanuais.conciliacoes.xml.EventoAjuste_;
import syriria.contasanuais.conciliacoes.xml.ValoresCredBancoNaoContab_;
import syriria.contasanuais.conciliacoes.xml.ValoresCredContabNaoBanco_;
import syriria.contasanuais.conciliacoes.xml.ValoresDebBancoNaoContab_;
import syriria.contasanuais.conciliacoes.xml.ValoresDebContabNaoBanco_;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.DomicilioBancario_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import contabil.Global;
import contabil.TipoItemLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import relatorio.RptConciliacao;

/**
 * Export of monthly bank reconciliations: it offers no validation or report, works per month (the
 * inherited mes drives every query) and writes into a folder given by the inherited caminho.
 */
public class ExportarConciliacoes extends ExportarSyririaAbstrato {

    /**
     * Database access used for every query here and handed to RptConciliacao for the balances.
     */
    private Acesso acesso;
    /**
     * When true the descriptor's TipoDocumento and the description returned by getDescricao name
     * the complement document instead of the monthly one.
     */
    private boolean complemento;

    /**
     * Maps the Java field names of the reconciliation classes to prefixed cb:/gen: element names;
     * it must run on an XStream before toXML, otherwise plain field and class names would be
     * written.
     */
    public static void prepararXStream(XStream x) {
        // Fields of type Attribute become XML attributes instead of child elements, so the
        // namespace declarations sit on the root element.
        x.useAttributeFor("xmlns_cb", Attribute.class);
        x.useAttributeFor("xmlns_gen", Attribute.class);
        x.useAttributeFor("xmlns_xsi", Attribute.class);
        x.useAttributeFor("xsi_schemaLocation", Attribute.class);

        // Java field names cannot contain a colon, so the underscore field names are renamed here
        // to the real namespace attribute names.
        x.aliasAttribute("xmlns:cb", "xmlns_cb");
        x.aliasAttribute("xmlns:gen", "xmlns_gen");
        x.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        x.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        // Writes the Attribute values themselves as attribute text; without it the useAttributeFor
        // settings above would have no converter for that type.
        x.registerConverter(new AttributeConverter());

        x.aliasField("cb:Descritor", ConciliacoesBancarias_.class, "Descritor");
        x.aliasField("gen:AnoExercicio", DescritorConciliacoes_.class, "AnoExercicio");
        x.aliasField("gen:AnoReferencia", DescritorConciliacoes_.class, "AnoReferencia");
        x.aliasField("gen:TipoDocumento", DescritorConciliacoes_.class, "TipoDocumento");
        x.aliasField("gen:Entidade", DescritorConciliacoes_.class, "Entidade");
        x.aliasField("gen:Municipio", DescritorConciliacoes_.class, "Municipio");
        x.aliasField("gen:DataCriacaoXML", DescritorConciliacoes_.class, "DataCriacaoXML");
        x.aliasField("gen:MesExercicio", DescritorConciliacoes_.class, "MesExercicio");

        x.aliasField("gen:Banco", EventoAjuste_.class, "Banco");
        x.aliasField("gen:Agencia", EventoAjuste_.class, "Agencia");
        x.aliasField("gen:ContaCorrente", EventoAjuste_.class, "ContaCorrente");

        x.aliasField("cb:ContaCorrenteBancaria", Conciliacao_.class, "ContaCorrenteBancaria");
        // These fields are declared lowercase in Conciliacao_, so the alias must use the exact
        // lowercase names or the mapping has no effect.
        x.aliasField("cb:SaldoBanco", Conciliacao_.class, "saldoBanco");
        x.aliasField("cb:SaldoContabil", Conciliacao_.class, "saldoContabil");
        x.aliasField("cb:DomicilioBancario", Conciliacao_.class, "domicilioBancario");

        x.aliasField("gen:Banco", ContaCorrenteBancaria_.class, "Banco");
        x.aliasField("gen:Agencia", ContaCorrenteBancaria_.class, "Agencia");
        x.aliasField("gen:DVAgencia", ContaCorrenteBancaria_.class, "DVAgencia");
        x.aliasField("gen:ContaCorrente", ContaCorrenteBancaria_.class, "ContaCorrente");
        x.aliasField("gen:DVContaCorrente", ContaCorrenteBancaria_.class, "DVContaCorrente");

        // Each adjustment kind is its own class, so the element tag itself carries the kind that
        // exportar chose from tipo_ajuste 0 to 3.
        x.alias("cb:ValoresCredContabNaoBanco", ValoresCredContabNaoBanco_.class);
        x.alias("cb:ValoresDebContabNaoBanco", ValoresDebContabNaoBanco_.class);
        x.alias("cb:ValoresCredBancoNaoContab", ValoresCredBancoNaoContab_.class);
        x.alias("cb:ValoresDebBancoNaoContab", ValoresDebBancoNaoContab_.class);

        x.aliasField("cb:DeclaracaoNegativa", ConciliacoesBancarias_.class, "DeclaracaoNegativa");

        // The same four cb: names are applied to each event class; both "Data" and "data" map to
        // cb:Data, so whichever spelling a class declares ends up in the same element.
        for (Class c : new Class[]{EventoAjuste_.class, ValoresCredContabNaoBanco_.class, ValoresDebContabNaoBanco_.class, ValoresCredBancoNaoContab_.class, ValoresDebBancoNaoContab_.class}) {
            x.aliasField("cb:Historico", c, "Historico");
            x.aliasField("cb:Data", c, "Data");
            x.aliasField("cb:Data", c, "data");
            x.aliasField("cb:Valor", c, "Valor");
        }

        x.alias("cb:ConciliacoesBancarias", ConciliacoesBancarias_.class);

        // Implicit collections write each item of Entradas directly under its parent, with no
        // wrapping list element.
        x.addImplicitCollection(Conciliacao_.class, "Entradas");
        x.addImplicitCollection(ConciliacoesBancarias_.class, "Entradas");

        x.alias("cb:Conciliacao", Conciliacao_.class);
    }

    @Override
    public boolean suportaValidar() {
        return false;
    }

    @Override
    public boolean suportaRelatorio() {
        return false;
    }

    @Override
    public boolean suportaMes() {
        return true;
    }

    /**
     * Only stores the collaborators; nothing is read until exportar runs.
     */
    public ExportarConciliacoes(Acesso acesso, boolean complemento) {
        this.acesso = acesso;
        this.complemento = complemento;
    }

    /**
     * Reports failures in the main generation through Util.erro and returns without a file;
     * failures while loading the current-account XML are only logged and the export continues
     * without the movement check.
     */
    @Override
    public void exportar() {
        /*
         * Busca todas as informações de contas correntes para conseguir cruzar
         * os dados com a conciliação.
         */
        DetalheMovimentoMensal_ detalhe = null;
        try {
            // Only the first row returned is used; if there is none the user is alerted and the
            // method returns before anything is generated.
            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND MES_REFERENCIA = " + mes + "\n"
                    + "AND ARMAZENADO = 'S'\n"
                    + "AND DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";
            EddyConnection c = acesso.novaTransacao();
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            if (!rs.next()) {
                Util.mensagemAlerta("Não foi encontrado o xml do conta corrente do mês: " + mes);
                return;
            }

            String xml;
            // COMPACTADO = 'S' marks a compressed DOCUMENT, which is inflated first; the bytes are
            // turned into text with the platform default charset.
            if (Util.extrairStr(rs.getString(1)).equals("S")) {
                xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
            } else {
                xml = new String(rs.getBytes(2));
            }

            rs.getStatement().close();
            try {
                // First parse uses a replacer that keeps single underscores in names; if that
                // fails for any reason the XML is parsed again with XStream's default escaping. An
                // exception from this second attempt is not caught by the SQL/IO handler below.
                XStream xStr = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
                ExportarContasCorrentes.prepararXStream(xStr, null, Global.exercicio);
                detalhe = (DetalheMovimentoMensal_) xStr.fromXML(xml);
            } catch (Exception ex) {
                XStream xStr = new XStream();
                ExportarContasCorrentes.prepararXStream(xStr, null, Global.exercicio);
                detalhe = (DetalheMovimentoMensal_) xStr.fromXML(xml);
            }
        } catch (SQLException | IOException e) {
            // Only logged: detalhe stays null, so cc stays null and every account skips the
            // movement check further down.
            Logger.getLogger(ExportarConciliacoes.class.getName()).log(Level.WARNING, "Falha ao buscar conta corrente do mês: " + mes + "\n{0}", e.getMessage());
        }

        List<ContaCorrente> cc = null;
        if (detalhe != null) {
            cc = detalhe.getContasCorrentes();
        }

        // The creation timestamp is taken once here, before any account is processed.
        ConciliacoesBancarias_ conciliacoes = new ConciliacoesBancarias_(Global.exercicio);
        conciliacoes.getDescritor().DataCriacaoXML = Util.parseDateToXML(new java.util.Date());

        /**
         * *************************************
         * Gera nodo do descritor do XML
         */
        String sql = "SELECT ID_TRIBUNAL, ID_SIAFI \n"
                + "FROM CONTABIL_ORGAO \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        // The organ's first row supplies ID_TRIBUNAL as Entidade and ID_SIAFI as Municipio; with
        // no row get(0) throws before the main try, so the error is not routed through Util.erro.
        Vector v = acesso.getMatrizPura(sql);
        Object[] linha = (Object[]) v.get(0);

        log.setAndamento("Exportando conciliações...");
        conciliacoes.getDescritor().Entidade = Util.extrairInteiro(linha[0]);
        conciliacoes.getDescritor().Municipio = Util.extrairInteiro(linha[1]);
        conciliacoes.getDescritor().AnoExercicio = Global.exercicio;
        conciliacoes.getDescritor().MesExercicio = mes;
        conciliacoes.getDescritor().TipoDocumento = (complemento ? "Complemento de Conciliações Bancárias" : "Conciliações Bancárias Mensais");

        // Active bank accounts of the organ, excluding cash accounts (caixa = 'N'), joined to the
        // bank for its code and ordered by ID_CONTA; each row yields one Conciliacao_.
        sql = "SELECT DISTINCT c.ID_CONTA, c.agencia, c.digito_agencia, c.numero, c.digito_conta, b.cod_banco, c.caixa, c.ID_CONTA\n"
                + "FROM contabil_conta c\n"
                + "INNER JOIN contabil_banco b ON b.id_banco = c.id_banco\n"
                + "WHERE c.caixa = 'N' AND c.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND c.ATIVO = 'S'\n"
                + "ORDER BY c.ID_CONTA";

        // Covers generation, the dialog and the file writing; any exception from them, including
        // an unknown adjustment type, ends the export with Util.erro.
        try {
                /**
                 * *************************************
                 * Gera nodo de conciliações de cada conta bancária
                 */
                EddyConnection c = acesso.novaTransacao();

                try {
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    System.out.println("\n\n\n\n\n######## Arquivo xml ########");
                    System.out.println(">>> Inicio");
                    while (rs.next()) {

                        // The domicile is copied from the account row, and its codigo is the
                        // account id so the reconciliation can be traced back to contabil_conta.
                        Conciliacao_ conciliacao = new Conciliacao_();
                        conciliacao.getDomicilioBancario().setAgencia(rs.getString("agencia"));
                        conciliacao.getDomicilioBancario().setBanco(rs.getString("cod_banco"));
                        conciliacao.getDomicilioBancario().setContaCorrente(rs.getString("numero"));
                        conciliacao.getDomicilioBancario().setDVAgencia(rs.getString("digito_agencia"));
                        conciliacao.getDomicilioBancario().setDVContaCorrente(rs.getString("digito_conta"));
                        conciliacao.getDomicilioBancario().setCodigo(rs.getInt("ID_CONTA"));

                        int idConta = rs.getInt("ID_CONTA");
                        // SQL fragment for a cheque's date and history. COALESCE keeps the first
                        // non-null of three texts, tagged (1) to (3): supplier from the cheque's
                        // fornecedor, then the name and CPF stored on the cheque, then the
                        // supplier of the linked empenho. It is reused in the select list and in
                        // GROUP BY so both stay identical.
                        String campos = "\n"
                                + " ," +
                                "c.data\n" +
                                " ," +
                                "coalesce (\n" +
                                "    concat(\n" +
                                "        '(1)cheque n° ', c.numero, ', ' , " + " 'emitido em ' , " + "DAY (c.data),'/',MONTH (c.data),'/',YEAR (c.data),', fornecedor ', f.nome , ', cpf/cnpj ', f.cpf_cnpj " +
                                "," +
                                " ' - ', e.id_empenho)" +
                                "\n        " +
                                ",concat('(2)cheque n° ', c.numero, ', ' , " + " 'emitido em ' , " + "DAY (c.data) ," +
                                "'/',MONTH (c.data),'/',YEAR (c.data),', fornecedor ', c.nome , ', cpf/cnpj ', c.cpf , " +
                                "' - ', e.id_empenho)" +
                                "\n        " +
                                ",concat('(3)cheque n° ', c.numero, ', ' , " + " 'emitido em ' , " + "DAY (c.data) ,'/',MONTH (c.data),'/',YEAR (c.data),', fornecedor ', fff.nome , ', cpf/cnpj ', fff.cpf_cnpj , " +
                                "' - ', e.id_empenho)" +
                                "\n    )";

                        //buscar eventos
                        sql = "\n"
                                + "SELECT c.tipo_ajuste, c.data, c.historico, c.valor, c.id_conciliacao, c.dt_regularizacao FROM (\n"
                                + "  (SELECT c.tipo_ajuste, c.data, c.historico, c.valor, c.id_conciliacao, c.dt_regularizacao\n"
                                + "  FROM contabil_syriria_concil_ajuste c (NOLOCK)\n"
                                + "  WHERE id_exercicio = " + Global.exercicio + "\n"
                                + "      AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "      AND id_conta = " + idConta + "\n"
                                + "      AND MONTH(data) = " + mes + "\n"
                                + "      AND tipo_ajuste <> 4\n"
                                + "      AND (dt_regularizacao IS NULL "
                                + "OR (YEAR(dt_regularizacao) >= " + Global.exercicio + " "
                                + "AND MONTH(dt_regularizacao) > " + mes + ") "
                                + "OR YEAR(dt_regularizacao) > " + Global.exercicio + ")\n"
                                + ") UNION ALL ( \n"
                                + "  SELECT c.tipo_ajuste,c.data,c.historico,c.valor,c.id_conciliacao,c.dt_regularizacao\n"
                                + "  FROM contabil_syriria_concil_ajuste c (NOLOCK)\n"
                                + "  WHERE id_exercicio = " + Global.exercicio + "\n"
                                + "      AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "      AND id_conta = " + idConta + "\n"
                                + "      AND MONTH(data) < " + mes + "\n"
                                + "      AND tipo_ajuste <> 4\n"
                                + "      AND (dt_regularizacao IS NULL "
                                + "OR (YEAR(dt_regularizacao) >= " + Global.exercicio
                                + " AND MONTH(dt_regularizacao) > " + mes
                                + ") OR YEAR(dt_regularizacao) > " + Global.exercicio
                                + ")\n"
                                + ") UNION ALL (\n"
                                + "  SELECT c.tipo_ajuste,c.data,c.historico,c.valor,c.id_conciliacao,c.dt_regularizacao\n"
                                + "  FROM contabil_syriria_concil_ajuste c (NOLOCK)\n"
                                + "  WHERE id_exercicio <= " + (Global.exercicio - 1) + "\n"
                                + "      AND id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "      AND id_conta = " + idConta + "\n"
                                + "      AND MONTH(data) <= 12\n"
                                + "      AND tipo_ajuste <> 4\n"
                                + "      AND (dt_regularizacao IS NULL "
                                + "OR (YEAR(dt_regularizacao) >= " + Global.exercicio + " "
                                + "AND MONTH(dt_regularizacao) > " + mes + ") "
                                + "OR YEAR(dt_regularizacao) > " + Global.exercicio + ")\n"
                                + ") )as c GROUP BY c.tipo_ajuste, c.data, c.historico, c.valor, c.id_conciliacao, c.dt_regularizacao \n"
                                + "UNION ALL (\n   SELECT  '1' as tipo_ajuste" + campos + "\n      ,(c.valOR - c.vl_retencao) "
                                + ",c.id_cheque ,c.dt_regularizacao\n"
                                + "  FROM contabil_cheque c (NOLOCK)\n"
                                + "  LEFT JOIN fornecedor f (NOLOCK) ON f.id_fornecedor = c.id_fornecedor\n"
                                + "          AND f.id_orgao = c.id_orgao\n"
                                + "  LEFT JOIN contabil_empenho e (NOLOCK) ON e.id_regempenho = c.id_regempenho\n"
                                + "  LEFT JOIN fornecedor fff (NOLOCK) ON fff.id_fornecedor = e.id_fornecedor\n"
                                + "          AND fff.id_orgao = c.id_orgao\n"
                                + "  WHERE c.id_conta = " + idConta
                                + "\n          AND c.id_orgao = " + Util.quotarStr(Global.Orgao.id)
                                + "\n          AND YEAR(c.data) = " + Global.exercicio
                                + "\n          AND c.numero <> ' ' "
                                + "\n          AND c.data <= " + Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd()) + " "
                                + "\n          AND (c.dt_regularizacao IS NULL\n"
                                + "                      OR MONTH(c.dt_regularizacao) > " + mes + "\n"
                                + "                      OR YEAR(c.dt_regularizacao) > " + Global.exercicio + ")\n"
                                + "          AND (c.data_cancelamento IS NULL\n"
                                + "              OR (MONTH(c.data_cancelamento) > " + mes + "\n"
                                + "                  AND (YEAR(c.data_cancelamento) = " + Global.exercicio + "))\n"
                                + "                      OR (YEAR(c.data_cancelamento) > " + Global.exercicio + "))\n"
                                + "GROUP BY \n c.NUMERO" + campos + "\n  ,(c.valOR - c.vl_retencao),c.id_cheque,c.dt_regularizacao\n"
                                + ") UNION (\n  SELECT '1' as tipo_ajuste, r.data, concat('cheque n° ', i.documento, ', ',  'emitido em ', "
                                + "DAY(r.data),'/',MONTH(r.data),'/',YEAR (r.data),', fornecedor ', f.nome, ', cpf/cnpj ', f.cpf_cnpj)\n"
                                + " ,i.valor, i.id_item, i.dt_regularizacao\n"
                                + "  FROM contabil_restituicao_item i (NOLOCK)\n"
                                + "  INNER JOIN contabil_restituicao r (NOLOCK) ON r.id_restituicao = i.id_restituicao\n"
                                + "  LEFT JOIN fornecedor f (NOLOCK)ON f.id_fornecedor = i.id_fornecedor AND f.id_orgao = i.id_orgao\n"
                                + "  WHERE i.is_cheque = 's'\n"
                                + "    AND r.id_conta = " + idConta
                                + "\n    AND r.id_orgao = " + Util.quotarStr(Global.Orgao.id)
                                + "\n    AND r.id_exercicio = " + Global.exercicio
                                + "\nAND r.data <= " + Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd()) + " "
                                + "\nAND (i.dt_regularizacao IS NULL OR MONTH(i.dt_regularizacao) > " + mes
                                + " OR YEAR(i.dt_regularizacao) > " + Global.exercicio + ")"
                                + "\n                  AND (i.data_cancelamento IS NULL OR (MONTH(i.data_cancelamento) > " + mes + "\n"
                                + "                  AND (YEAR(i.data_cancelamento)) = " + Global.exercicio + ") OR (YEAR(i.data_cancelamento)) > " + Global.exercicio + ")\n"
                                + ") UNION (\n"
                                + "    SELECT '1' as tipo_ajuste, r.data, concat('cheque n° ', i.documento, ', ',  'emitido em ', "
                                + "DAY(r.data),'/',MONTH(r.data),'/',YEAR(r.data),', fornecedor ', f.nome, ', cpf/cnpj ', f.cpf_cnpj)\n"
                                + "        , i.valor, i.id_item, i.dt_regularizacao\n"
                                + "    FROM contabil_restituicao_item i (NOLOCK)\n"
                                + "    INNER JOIN contabil_restituicao r (NOLOCK) ON r.id_restituicao = i.id_restituicao\n"
                                + "    LEFT JOIN fornecedor f (NOLOCK) ON f.id_fornecedor = i.id_fornecedor AND f.id_orgao = i.id_orgao\n"
                                + "   WHERE r.id_conta = " + idConta + "\n"
                                + "      AND i.is_cheque = 's'\n"
                                + "      AND r.id_orgao =  " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "      AND r.id_exercicio <= " + (Global.exercicio - 1) + "\n"
                                + "AND r.data <= " + Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd()) + " \n"
                                + "AND (i.dt_regularizacao IS NULL "
                                + "OR ((MONTH(i.dt_regularizacao)) > " + mes + "\n"
                                + "AND (YEAR(i.dt_regularizacao)) = " + Global.exercicio + ") "
                                + "OR (YEAR(i.dt_regularizacao)) > " + Global.exercicio + ")\n"
                                + "AND (i.data_cancelamento IS NULL OR (MONTH(i.data_cancelamento) > " + mes
                                + " AND (YEAR(i.data_cancelamento)) = " + Global.exercicio + ") OR (YEAR(i.data_cancelamento)) > " + Global.exercicio + ")\n"
                                + ") UNION (\n"
                                + "    SELECT '1' as tipo_ajuste,c.data\n"
                                + "        ,coalesce(concat('(1)cheque n° ', c.numero, ', ', 'emitido em ', "
                                + "DAY (c.data),'/',MONTH (c.data),'/',YEAR (c.data),', fornecedor ', f.nome, ', cpf/cnpj ', f.cpf_cnpj, ' - ', e.id_empenho)\n"
                                + "            ,concat('(2)cheque n° ', c.numero, ', ', 'emitido em ', "
                                + "DAY (c.data),'/',MONTH (c.data),'/',YEAR (c.data),', fornecedor ', c.nome, ', cpf/cnpj ', c.cpf, ' - ', e.id_empenho)\n"
                                + "            ,concat('(3)cheque n° ', c.numero, ', ', 'emitido em ', "
                                + "DAY (c.data),'/',MONTH (c.data),'/',YEAR (c.data),', fornecedor ', fff.nome, ', cpf/cnpj ', fff.cpf_cnpj, ' - ', e.id_empenho))\n"
                                + "        ,(c.valOR  - c.vl_retencao),c.id_cheque,c.dt_regularizacao\n"
                                + "    FROM contabil_cheque c (NOLOCK)\n"
                                + "    LEFT JOIN fornecedor f (NOLOCK) ON f.id_fornecedor = c.id_fornecedor AND f.id_orgao = c.id_orgao\n"
                                + "    LEFT JOIN contabil_empenho e (NOLOCK) ON e.id_regempenho = c.id_regempenho\n"
                                + "    LEFT JOIN fornecedor fff (NOLOCK) ON fff.id_fornecedor = e.id_fornecedor AND fff.id_orgao = c.id_orgao\n"
                                + "    WHERE c.id_conta = " + idConta + "\n"
                                + "        AND c.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "        AND YEAR(c.data) <= " + Global.exercicio + "\n"
                                + "        AND c.numero <> ' '\n"
                                + "AND c.data <= " + Util.getUltimoDiaMes(mes, Global.exercicio, acesso.getSgbd()) + " \n"
                                + "        AND (c.dt_regularizacao IS NULL "
                                + " OR ((MONTH(c.dt_regularizacao)) > " + mes + " AND (YEAR(c.dt_regularizacao)) = " + Global.exercicio
                                + ") OR (YEAR(c.dt_regularizacao)) > " + Global.exercicio + ")\n"
                                + "        AND (c.data_cancelamento IS NULL OR (MONTH(c.data_cancelamento) > " + mes + " "
                                + "AND (YEAR(c.data_cancelamento) = " + Global.exercicio + ")) OR (YEAR(c.data_cancelamento) > " + Global.exercicio + "))\n"
                                + ")\n"
                                + "ORDER BY 1,2";

                        // Rows still open at month end: manual adjustments except type 4, from
                        // this month, earlier months and prior exercises, plus cheques (type '1',
                        // value net of retention) and cheque restitution items up to the month's
                        // last day that are neither regularized nor cancelled by then. For mes =
                        // 3, an item regularized in month 5 of the exercise is listed, one
                        // regularized in month 2 is not. Plain UNION collapses identical rows
                        // coming from the overlapping cheque blocks; results are ordered by type
                        // and then date.
                        ResultSet rsEventos = c.createEddyStatement().executeQuery(sql, false);

                        while (rsEventos.next()) {
                            EventoAjuste_ eventoAjuste = null;

                            // Any code outside 0 to 4 aborts the whole export, since the exception
                            // reaches the outer catch.
                            if (rsEventos.getInt("TIPO_AJUSTE") < 0 || rsEventos.getInt("TIPO_AJUSTE") > 4) {
                                throw new IllegalArgumentException("Tipo desconhecido: " + rsEventos.getInt("TIPO_AJUSTE"));
                            }

                            // Type selects the entry class: 0 credit in books not in bank, 1 debit
                            // in books not in bank, 2 credit in bank not in books, 3 debit in bank
                            // not in books, 4 judicial block.
                            if (rsEventos.getInt("TIPO_AJUSTE") == 0) {
                                eventoAjuste = new ValoresCredContabNaoBanco_();
                            } else if (rsEventos.getInt("TIPO_AJUSTE") == 1) {
                                eventoAjuste = new ValoresDebContabNaoBanco_();
                            } else if (rsEventos.getInt("TIPO_AJUSTE") == 2) {
                                eventoAjuste = new ValoresCredBancoNaoContab_();
                            } else if (rsEventos.getInt("TIPO_AJUSTE") == 3) {
                                eventoAjuste = new ValoresDebBancoNaoContab_();
                            } else if (rsEventos.getInt("TIPO_AJUSTE") == 4) {
                                eventoAjuste = new BloqueioOrdemJudicial_();
                            }

                            // The date is taken as text straight from the database; id_conciliacao
                            // holds the adjustment, cheque or restitution item id depending on
                            // which block produced the row.
                            eventoAjuste.setData(rsEventos.getString("DATA"));
                            eventoAjuste.setHistorico(rsEventos.getString("HISTORICO"));
                            eventoAjuste.setValor(rsEventos.getDouble("VALOR"));
                            eventoAjuste.id_conciliacao = rsEventos.getInt("ID_CONCILIACAO");
                            // Console trace of each entry as account;date;history;value;type.
                            System.out.println(idConta+";"+rsEventos.getDate("DATA") + ";" + rsEventos.getString("HISTORICO") + ";" + rsEventos.getDouble("VALOR") + ";" + rsEventos.getInt("TIPO_AJUSTE"));
                            conciliacao.getEntradas().add(eventoAjuste);

                        }

                        // Orders entries by getOrdem ascending; Collections.sort is stable, so
                        // entries with equal ordem keep the SQL order by type and date.
                        Collections.sort(conciliacao.getEntradas(), new Comparator<EventoAjuste_>() {
                            @Override
                            public int compare(EventoAjuste_ o1, EventoAjuste_ o2) {
                                return o1.getOrdem() - o2.getOrdem();
                            }
                        });

                        // The report is created per account for the selected month and provides
                        // the book balance and the bank balance used below.
                        RptConciliacao rpt = new RptConciliacao(acesso, Integer.valueOf(mes));

                        double saldoContabil = rpt.getSaldoConta(idConta), saldoBancario = rpt.getSaldoBancario(idConta);
                        conciliacao.setSaldoExtrato(getSaldoExtrato(idConta, mes));
                        // Both sides get 0.005 added and are truncated to two decimals, which
                        // rounds half up for positive values: 10.004 becomes 10.00 and 10.005
                        // becomes 10.01. Bank balance and statement are compared at cent
                        // precision, and a difference marks the reconciliation as inconsistent.
                        if (Util.truncarValor(saldoBancario + 0.005, 2) == Util.truncarValor(conciliacao.getSaldoExtrato() + 0.005, 2)) {
                            conciliacao.setSaldoInconsistente(false);
                            conciliacao.setExportar(true);
                        } else {
                            conciliacao.setSaldoInconsistente(true);
                            conciliacao.setExportar(false);
                        }
                        conciliacao.setSaldoBanco(saldoBancario);
                        conciliacao.setSaldoContabil(saldoContabil);

                        // An account with zero book balance, zero bank balance and no open entries
                        // is not exported; any other account is flagged for export here.
                        if (saldoContabil == 0 && saldoBancario == 0 && conciliacao.getEntradas().isEmpty()) {
                            conciliacao.setExportar(false);
                        } else {
                            conciliacao.setExportar(true);
                        }

                        // Conta com movimento no conta corrente do mês é sempre exportada
                        ContaCorrente contaCorrente;
                        // Looks in the month's current-account detail for a bank domicile under a
                        // book account starting with "11111" whose account number equals this one
                        // as an exact string; any credit or debit movement forces export. With no
                        // detail loaded the check is skipped.
                        if (cc != null) {
                            for (Iterator it = cc.iterator(); it.hasNext();) {
                                contaCorrente = (ContaCorrente) it.next();
                                if (contaCorrente instanceof DomicilioBancario_) {
                                    if (contaCorrente.getContaContabil().startsWith("11111")) {
                                        if (((DomicilioBancario_) contaCorrente).getNumeroContaCorrente().equals(conciliacao.getDomicilioBancario().getNumeroContaCorrente())) {
                                            if (contaCorrente.getMovimentoContabil().getMovimentoCreditoDbl() != 0 || contaCorrente.getMovimentoContabil().getMovimentoDebitoDbl() != 0) {
                                                conciliacao.setExportar(true);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Reconciliations with zero book balance are appended at the end; the
                        // others are inserted at the front, so they come out in reverse ID_CONTA
                        // order, e.g. accounts 5 then 7 end up as 7, 5.
                        if (saldoContabil == 0) {
                            // Conciliações com contabilidade zerada vão para o final do XML
                            conciliacoes.getEntradas().add(conciliacao);
                        } else {
                            conciliacoes.getEntradas().add(0, conciliacao);
                        }


                    }
                    System.out.println("\n\n\n\n");
                    System.out.println(">>> Fim");
                } finally {
                    c.close();
                }

                // With at least one reconciliation the conference dialog receives the list; with
                // none, a negative declaration is logged and set on the root instead.
                if (conciliacoes.getEntradas().size() > 0) {
                    log.setAndamento("Aguardando conferência...");
                    DlgConferenciaConciliacao dlg = new DlgConferenciaConciliacao(null, conciliacoes.getEntradas());
                    dlg.setVisible(true);
                } else {
                    log.addLogItem("Declaração negativa", "Sem registros para enviar. Declaração negativa gerada para envio.", TipoItemLog.Atencao);
                    conciliacoes.setDeclaracaoNegativa("Nenhum dado a declarar");
                }

                // Unflagged items are gathered first and removed afterwards, because removing from
                // the list while the for-each walks it would throw
                // ConcurrentModificationException.
                LinkedList<Conciliacao_> toRemove = new LinkedList<>();
                for (Conciliacao_ conc : conciliacoes.getEntradas()) {
                    if (!conc.isExportar()) {
                        toRemove.add(conc);
                    }
                }

                conciliacoes.getEntradas().removeAll(toRemove);

                log.setAndamento("Salvando XML...");
                // A fresh XStream with the default driver; prepararXStream must be applied before
                // toXML so the cb:/gen: names are used.
                XStream x = new XStream();
                prepararXStream(x);

                // The header declares ISO-8859-1 to match the encoding of the bytes written below;
                // the \x81 control character is stripped and any leftover entradas tags are
                // removed as plain text.
                String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + x.toXML(conciliacoes);
                xml = xml.replaceAll("\\x81", "");
                xml = xml.replace("<entradas>", "");
                xml = xml.replace("<entradas/>", "");
                xml = xml.replace("</entradas>", "");

                // Characters outside ISO-8859-1 cannot be encoded and are replaced by getBytes.
                byte[] xmlbytes = xml.getBytes("ISO-8859-1");
                xml = null;

                // The file name carries a timestamp down to the second, so runs at different
                // seconds produce separate files instead of overwriting one.
                SimpleDateFormat sd = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String nomeArquivo = "/conciliacao_" + sd.format(new java.util.Date());

                // The stream is closed in finally even when the write fails; the failure still
                // reaches Util.erro.
                FileOutputStream os = new FileOutputStream(caminho + "/" + nomeArquivo + ".xml");
                try {
                    os.write(xmlbytes);
                } finally {
                    os.close();
                }
        } catch (Exception ex) {
            Util.erro("Falha ao exportar conciliações.", ex);
        }
    }

    /**
     * *************************************
     * Transformar DomicilioBancario_ para Domicilio para satisfazer o equals
     * em HashSet
     */
    private HashSet<DomicilioBancario> getDomicilios() {
        // Reads every stored document whose description contains CONTA CORRENTE for the organ and
        // exercise, of all months, and collects the bank domiciles found in them into a set. Each
        // domicile is wrapped in Domicilio so that equal ones from different months collapse into
        // one entry.
        String sql = "SELECT COMPACTADO, DOCUMENTO \n"
                +
                "FROM CONTABIL_TRIBUNAL_ARQUIVO \n"
                +
                "WHERE DESCRICAO LIKE '%CONTA CORRENTE%' \n"
                +
                "AND ARMAZENADO = 'S' \n"
                +
                "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND ID_EXERCICIO = " + Global.exercicio;

        Vector<Object[]> v = acesso.getVector(sql);
        HashSet<DomicilioBancario> out = new HashSet<DomicilioBancario>();

        for (int i = 0; i < v.size(); i++) {
            byte[] data = (byte[]) v.get(i)[1];

            String xml;
            // Same COMPACTADO rule as in exportar; a decompression failure is rethrown unchecked,
            // ending the whole collection.
            if (Util.extrairStr(v.get(i)[0]).equals("S")) {
                try {
                    xml = new String(FrmBalancetesExportados.descompactar(data));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                xml = new String(data);
            }

            // Parsed with a default XStream only, without the replacer-based first attempt that
            // exportar makes.
            XStream xstream = new XStream();
            ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);
            DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
            for (ContaCorrente cc : balancete.getContasCorrentes()) {
                // Here the test is against the DomicilioBancario interface, while exportar tests
                // the concrete DomicilioBancario_ class.
                if (cc instanceof DomicilioBancario) {
                    out.add(new Domicilio((DomicilioBancario) cc));
                }
            }
        }

        return out;
    }

    /**
     * Value copy of a domicile, taken at construction; equals compares agency, account and bank as
     * numbers and the two check digits as text, ignoring fonteRecursos and codigoAplicacao.
     */
    private class Domicilio implements DomicilioBancario {

        private String agencia;
        private String contaCorrente;
        private String DVAgencia;
        private String DVContaCorrente;
        private String banco;
        private String fonteRecursos;
        private String codigoAplicacao;

        public Domicilio(DomicilioBancario d) {
            agencia = d.getAgencia();
            contaCorrente = d.getNumeroContaCorrente();
            DVAgencia = d.getDVAgencia();
            DVContaCorrente = d.getDVContaCorrente();
            banco = d.getBanco();
            fonteRecursos = d.getFonteRecursos();
            codigoAplicacao = d.getCodigoAplicacao();
        }

        @Override
        public String getAgencia() {
            return agencia;
        }

        @Override
        public String getNumeroContaCorrente() {
            return contaCorrente;
        }

        @Override
        public String getDVAgencia() {
            return DVAgencia;
        }

        @Override
        public String getDVContaCorrente() {
            return DVContaCorrente;
        }

        @Override
        public String getBanco() {
            return banco;
        }

        @Override
        public String getCodigoAplicacao() {
            return codigoAplicacao;
        }

        @Override
        public String getFonteRecursos() {
            return fonteRecursos;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Domicilio other = (Domicilio) obj;
            // Agency, account and bank are parsed before comparing, so "0123" and "123" count as
            // equal; the account number is parsed as Long so values beyond the int range still
            // compare. Two null values are equal.
            if (this.agencia == null ? other.agencia != null
                    : !new Integer(this.agencia).equals(new Integer(other.agencia))) {
                return false;
            }
            if (this.contaCorrente == null ? other.contaCorrente != null
                    : !new Long(this.contaCorrente).equals(new Long(other.contaCorrente))) {
                return false;
            }
            // Check digits are compared as exact text, so "0" and "00" differ.
            if (this.DVAgencia == null ? other.DVAgencia != null : !this.DVAgencia.equals(other.DVAgencia)) {
                return false;
            }
            if (this.DVContaCorrente == null ? other.DVContaCorrente != null
                    : !this.DVContaCorrente.equals(other.DVContaCorrente)) {
                return false;
            }
            if (this.banco == null ? other.banco != null : !new Integer(this.banco).equals(new Integer(other.banco))) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the same five fields, starting from 5 and multiplying by 13 at each step,
            // with 0 for a null field.
            int hash = 5;
            hash = 13 * hash + (this.agencia != null ? this.agencia.hashCode() : 0);
            hash = 13 * hash + (this.contaCorrente != null ? this.contaCorrente.hashCode() : 0);
            hash = 13 * hash + (this.DVAgencia != null ? this.DVAgencia.hashCode() : 0);
            hash = 13 * hash + (this.DVContaCorrente != null ? this.DVContaCorrente.hashCode() : 0);
            hash = 13 * hash + (this.banco != null ? this.banco.hashCode() : 0);
            return hash;
        }
    }

    @Override
    public String getDescricao() {
        // With complemento the text reads "Complemento de Conciliações Bancárias (ver. " followed
        // by the exercise and "A)"; otherwise the monthly title with the exercise alone.
        return (complemento ? "Complemento de Conciliações Bancárias (ver. " + Global.exercicio + "A)" : "Conciliações Bancárias Mensal" + " (ver. " + Global.exercicio + ")");
    }

    /**
     * The statement table keeps one row per account and exercise with a column per month, so mes 1
     * reads JANEIRO (index 0) and mes 12 reads DEZEMBRO (index 11). With no row the balance is
     * 0.0; a month outside 1 to 12 makes the index throw.
     */
    public double getSaldoExtrato(int idConta, int mes) {
        String sql = "SELECT E.JANEIRO,E.FEVEREIRO,E.MARCO,E.ABRIL,E.MAIO,E.JUNHO,E.JULHO,E.AGOSTO,E.SETEMBRO,\n"
                + "E.OUTUBRO,E.NOVEMBRO,E.DEZEMBRO\n"
                + "FROM CONTABIL_CONCIL_AJUSTE_EXTRATO E\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = E.ID_CONTA AND C.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "WHERE E.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.ID_CONTA = " + idConta;

        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);

        if (v.size() == 0) {
            return 0.0;
        }
        return Util.extrairDouble(((Object[]) v.get(0))[mes - 1]);
    }

    /**
     * The chosen path is a folder; exportar appends the generated file name to it.
     */
    @Override
    public boolean isCaminhoPasta() {
        return true;
    }

}
