/*
 * Builds current-account (ContaCorrente) records for commitments under accounting account
 * 895510000, along two independent paths. getEmpenhos queries the prior exercise's EME/EEA
 * commitment entries of the global organ and keeps those whose Funcao.getValor balance is
 * positive. It merges equal records in the shared listaEmp and returns them keyed by
 * current-account id, either as the inner EmissaoEmpenho__ objects or as EmissaoEmpenho_ copies.
 * exportarSYRIRIA reads month 0 rows of SYRIRIA_EMISSAO_EMPENHO for the organs and exercise given
 * through setOrgaos and setIdExercicio, and turns each row's debit and credit sides into separate
 * records. getMapaContabil sums those records into one monthly movement, and every query runs on
 * the EddyConnection held in transacao.
 */
package syriria.contascorrentes;

import syriria.cadastroscontabeis.CredorFornecedorDevedor;
import syriria.cadastroscontabeis.HistoricoEmpenho;
import syriria.cadastroscontabeis.xml.CNPJ_;
import syriria.cadastroscontabeis.xml.CPF_;
import syriria.cadastroscontabeis.xml.IdentificacaoEspecial_;
import syriria.cadastroscontabeis.xml.IdentificacaoInscricaoGenerica_;
import syriria.cadastroscontabeis.xml.Identificacao_;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import syriria.contascorrentes.xml.DespesaComLicitacao_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.ppl.xml.Numero_;
import syriria.validar.ClassificacaoDespesaExecutiva;
import syriria.validar.NumeroLicitacao;

import componente.Acesso;
import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AcertoConsignacoes2020 {

    /**
     * Filled only by getEmpenhos and never cleared in this class, so a second getEmpenhos call on
     * the same instance starts with the records of the first, and those records take part in
     * merging and in both returned maps.
     */
    private final List<EmissaoEmpenho__> listaEmp = new ArrayList<>();
    /**
     * Only reachable through getAcesso/setAcesso; the Acesso constructor takes the connection from
     * it but does not store it, so getAcesso returns null until setAcesso is called.
     */
    private Acesso acesso;
    private EddyConnection transacao;
    /**
     * Read only by exportarSYRIRIA, where it goes through Util.quotarStr into the SQL IN clause;
     * it must be set before that call or before getMapaContabil.
     */
    private String orgaos;
    /**
     * Read only by exportarSYRIRIA, as the bound exercise parameter and as the fallback year when
     * a row's ID_EXERCICIO_EMPENHO is 0; it stays 0 until setIdExercicio is called.
     */
    private int idExercicio;

    /**
     * Keeps only the connection of the given Acesso; the acesso field, orgaos and idExercicio all
     * stay at their defaults.
     */
    public AcertoConsignacoes2020(Acesso acesso) {
        this.transacao = acesso.getEddyConexao();
    }

    /**
     * Uses the given connection directly; acesso stays null until setAcesso is called.
     */
    public AcertoConsignacoes2020(EddyConnection transacao) {
        this.transacao = transacao;
    }

    /**
     * Collapses every entry from exportarSYRIRIA into one summary movement for account 895510000.
     * On any exception it only prints the stack trace and returns an empty or partial map.
     */
    public Map<CodigoContabil_, MovimentoMensal_> getMapaContabil() {

        Map<CodigoContabil_, MovimentoMensal_> mapaContabil = new HashMap<>();
        try {
            // This depends on orgaos and idExercicio being set first, because exportarSYRIRIA reads
            // both.
            Map<String, ContaCorrente> empenhosAbertos = this.exportarSYRIRIA();

            // Running totals over all current accounts, kept as doubles, so the sums carry
            // floating-point rounding.
            double valorInicial = 0;
            double valorFinal = 0;
            double valorCredito = 0;
            double valorDebito = 0;
            // Ends up as the organ code of whichever entry the HashMap yields last; with entries
            // from several organs, which code is used is not fixed, and with no entries it stays
            // 0.
            int codTribunal = 0;

            // Example: two entries with credits 100.0 and 50.5 give valorCredito 150.5; debits,
            // initial balances and final balances are summed the same way.
            for (Map.Entry e : empenhosAbertos.entrySet()) {
                ContaCorrente c = (ContaCorrente) e.getValue();
                codTribunal = c.getCodTribunalOrgao();
                valorCredito += c.getMovimentoContabil().getMovimentoCreditoDbl();
                valorDebito += c.getMovimentoContabil().getMovimentoDebitoDbl();
                valorFinal += c.getMovimentoContabil().getSaldoFinalDbl();
                valorInicial += c.getMovimentoContabil().getSaldoInicialDbl();
            }

            // The key combines the fixed account code with the single organ code, so the returned
            // map holds at most one entry.
            CodigoContabil_ co = new CodigoContabil_("895510000", codTribunal);

            MovimentoMensal_ mm = new MovimentoMensal_();

            mm.setCodigoContabil(co);

            // Each total is given to MovimentoContabil_ twice, once as a double and once as the
            // string from Util.extrairStr.
            mm.getMovimentoContabil().setSaldoFinal(valorFinal);
            mm.getMovimentoContabil().setSaldoFinal(Util.extrairStr(valorFinal));

            mm.getMovimentoContabil().setSaldoInicial(valorInicial);
            mm.getMovimentoContabil().setSaldoInicial(Util.extrairStr(valorInicial));

            mm.getMovimentoContabil().setMovimentoCredito(valorCredito);
            mm.getMovimentoContabil().setMovimentoCredito(Util.extrairStr(valorCredito));

            mm.getMovimentoContabil().setMovimentoDebito(valorDebito);
            mm.getMovimentoContabil().setMovimentoDebito(Util.extrairStr(valorDebito));

            // Both natures are fixed to C whatever the sign of the totals.
            mm.getMovimentoContabil().setNatFinal("C");
            mm.getMovimentoContabil().setNatInicial("C");
            mapaContabil.put(mm.getCodigoContabil(), mm);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mapaContabil;
    }

    /**
     * Selects commitment entries of exercise Global.exercicio - 1 for Global.Orgao.id up to month
     * mes; the orgaos and idExercicio fields play no part here. novoMapa picks the returned map:
     * true gives EmissaoEmpenho_ copies, false gives the inner EmissaoEmpenho__ objects. An
     * SQLException from the main query propagates to the caller.
     */
    public Map<String, ContaCorrente> getEmpenhos(int mes, boolean novoMapa) throws SQLException {
        int mesRef = mes;
        // Joins each EME/EEA entry to its originating commitment eo through ID_ORIGEM_EXTRA, then
        // to supplier, expense, function/subfunction tree, organ and units, keeping entries whose
        // plan account starts with one of two seven-character prefixes. The unit code is split
        // into 2-character organ, UO and UE pieces. ID_LICITACAO falls back to the licitation of
        // the EMO row with numero 0 for the same commitment. The organ id is quoted through
        // Util.quotarStr, while year and month are appended as numbers.
        String sql = ( "SELECT E.DATA, EO.ID_EMPENHO AS EMP_ORGIGEM, EO.ID_EXERCICIO AS ID_EXERCICIO_ORIGEM, E.ID_EMPENHO, E.NUMERO, E.ID_EXTRA, E.VALOR, E.HISTORICO, E.DOCUMENTO, fd.ID_PROGRAMA AS PROGRAMA, fd.ID_PROJETO AS ACAO, de.id_despesa AS DESPESA, substring(fd.ID_RECURSO from 1 for 2) AS RECURSO, fd.ID_APLICACAO as APLICACAO, \n" +
      "substring (fd.ID_UNIDADE FROM 1 FOR 2) AS orgao,substring (fd.ID_UNIDADE FROM 3 FOR 2) AS UO_, substring (fd.ID_UNIDADE FROM 5 FOR 2) AS UE_, \n" +
      "fu.ID_FUNCAO AS FUNCAO, su.ID_FUNCAO AS SUBFUNCAO, o.id_tribunal,  ue.id_tribunal as UE, uo.id_tribunal as UO, cc.tipo_convenio, eo.tipo_empenho, f.CPF_CNPJ, f.id_tipo, EO.ADIANTAMENTO, EO.ID_MODALIDADE, coalesce(EO.ID_LICITACAO, (select emo.id_licitacao from contabil_empenho emo where emo.id_empenho = eo.id_empenho \n" +
      "and emo.id_exercicio = eo.id_exercicio and emo.id_orgao = eo.id_orgao and emo.tipo_despesa = 'EMO' and emo.numero = 0)) as ID_LICITACAO , EO.ID_FICHA, de.id_contratacao\n" +
      "FROM CONTABIL_EMPENHO E\n" +
      "inner JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
      "INNER JOIN contabil_empenho eo ON eo.ID_REGEMPENHO = e.ID_ORIGEM_EXTRA AND eo.ID_EXERCICIO = e.ID_EXERCICIO AND eo.ID_ORGAO = e.ID_ORGAO \n" +
      "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n" +
      "inner JOIN CONTABIL_FICHA_DESPESA fd ON fd.ID_FICHA = eo.id_ficha  AND fd.ID_EXERCICIO = eo.id_exercicio AND fd.id_orgao = eo.id_orgao \n" +
      "inner JOIN contabil_despesa de ON de.ID_REGDESPESA = eo.ID_SUBELEMENTO\n" +
      "INNER JOIN contabil_funcao su ON su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n" +
      "INNER JOIN contabil_funcao fu ON fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
            "INNER JOIN contabil_orgao o on o.id_orgao = fd.id_orgao\n" +
            "INNER JOIN contabil_unidade ue on ue.id_unidade = fd.id_unidade AND ue.ID_EXERCICIO = fd.ID_EXERCICIO AND ue.ID_ORGAO = fd.ID_ORGAO\n" +
            "INNER JOIN contabil_unidade uo on ue.id_parente = uo.id_unidade AND uo.ID_EXERCICIO = fd.ID_EXERCICIO AND uo.ID_ORGAO = fd.ID_ORGAO\n" +
      "INNER JOIN contabil_plano_conta pc ON pc.ID_REGPLANO = fh.ID_REGPLANO AND pc.ID_EXERCICIO = fh.ID_EXERCICIO\n" +
      "LEFT JOIN contabil_convenio cc ON cc.id_convenio = eo.id_convenio and cc.id_orgao = eo.id_orgao \n" +
            "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "AND E.ID_EXERCICIO = "+(Global.exercicio -1) + "\n" +
      "AND E.TIPO_DESPESA IN ('EME', 'EEA')\n" +
      "AND substring (pc.id_plano FROM  1 for 7) IN ('2188101', '2188201')\n" +
      "AND extract(month from E.DATA) <= "+mesRef+"\n" + 
             "ORDER BY E.DATA");
        // Rows arrive ordered by entry date, so listaEmp receives them in date order before the
        // sort below.
        ResultSet qry = this.transacao.createStatement().executeQuery(sql);

        System.out.println(sql);
        
        
        
        while(qry.next()) {
            // The kept balance comes from Funcao.getValor for this row's ID_EMPENHO, the month
            // limit and the origin exercise; rows where it is zero or negative are skipped
            // entirely, and this value, not the row's VALOR, becomes the final balance.
            double valor = Funcao.getValor(transacao, qry.getInt("ID_EMPENHO"), mesRef,
                qry.getInt("ID_EXERCICIO_ORIGEM"), Global.Orgao.id);
            if (valor > 0) {
                System.out.println("Empenho - " + qry.getString("ID_EMPENHO") + " - Valor + " + qry.getDouble("VALOR"));
                EmissaoEmpenho__ ee = new EmissaoEmpenho__();
                Entidade_ e = new Entidade_();

                // The entity uses the tribunal codes of organ, UO and UE selected by the query.
                e.setOrgao(qry.getInt("id_tribunal"));
                e.setUO(qry.getInt("UO"));
                e.setUE(qry.getInt("UE"));

                ee.setEntidadeOrcamentaria(e);

                ee.setAcao(qry.getString("ACAO"));

                // Drops the first two characters of APLICACAO; a remainder shorter than 7
                // characters goes through Util.Texto.strZeroDireita with width 7, and a longer one
                // is kept as it is.
                String aplicacao = qry.getString("APLICACAO").substring(2);
                if (aplicacao.length() < 7) {
                    aplicacao = Util.Texto.strZeroDireita(aplicacao, 7);
                }
                ee.setCodigoAplicacao(aplicacao);
                // RECURSO is already cut to its first two characters by the query.
                ee.setFonteRecursos(qry.getString("RECURSO"));
                ee.setPrograma(qry.getString("PROGRAMA"));

//            SubFunção de Governo
                ee.setSubFuncao(qry.getString("SUBFUNCAO"));

//            Função de Governo
                ee.setFuncao(qry.getString("FUNCAO"));

//            Conta Contábil
                ee.setContaContabil("895510000");
                // The commitment number takes the originating commitment and its exercise, not the
                // entry's own, so entries of the same origin commitment and entity get the same
                // current-account id.
                ee.getNumeroEmpenho().setAno(qry.getInt("ID_EXERCICIO_ORIGEM"));
                ee.getNumeroEmpenho().setNumero(qry.getInt("EMP_ORGIGEM"));
                ee.setTipoConvenio(qry.getString("TIPO_CONVENIO"));
                // setClassificacaoDespesa keeps only the first 8 characters, so DESPESA must hold
                // at least 8 characters here.
                ee.setClassificacaoDespesa(qry.getString("DESPESA"));
                
                // Only the natures and the final balance are set; credit, debit and initial
                // balance are left as the new MovimentoContabil_ has them.
                MovimentoContabil_ mc = new MovimentoContabil_();
                mc.setNatFinal("C");
                mc.setNatInicial("C");
                mc.setSaldoFinal(valor);
                ee.setMovimentoContabil(mc);

                //Regime de Despesa ADIANTAMENTO SIM/NÃO
                String regimeDespesa = qry.getString("ADIANTAMENTO") == null ? "0"
                    : (qry.getString("ADIANTAMENTO").equals("S") ? "1" : "0");
                ee.setRegimeDespesa(regimeDespesa);

                int tipo = qry.getInt("ID_TIPO");
                String cpf_cnpj = qry.getString("CPF_CNPJ");

                try {

                    // ID_TIPO picks the credor identifier: 1 CNPJ, 2 CPF, 3 special
                    // identification, and any other value a generic inscription that also keeps
                    // the type. When a constructor throws, the exception is printed, the setter is
                    // not reached, and the record goes on without that identifier.
                    switch (tipo) {
                        case 1:
                            ee.getCredor().setCNPJ(new CNPJ_(cpf_cnpj));
                            break;
                        case 2:
                            ee.getCredor().setCPF(new CPF_(cpf_cnpj));
                            break;
                        case 3:
                            ee.getCredor().setIdentificacaoEspecial(new IdentificacaoEspecial_(cpf_cnpj));
                            break;
                        default:
                            ee.getCredor().setInscricaoGenerica(new IdentificacaoInscricaoGenerica_(tipo, cpf_cnpj));
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //TIPO EMPENHO
                String tipo_empenho = Funcao.getTipoEmpenhoSyriria(qry.getString("TIPO_EMPENHO"));
                ee.setTipoEmpenho(tipo_empenho);
                // DATA is read outside any local try, so a null date ends the method with a
                // NullPointerException; the value is stored as a string through setDataEmissao.
                ee.setDataEmissao(new Date(qry.getDate("DATA").getTime()));

                //LOGICA PARA SOMAR AS CONTAS DE MESMO CÓDIGO
                for (EmissaoEmpenho__ eee : listaEmp) {
                    if (ee.equals(eee)) {
                        this.listaEmp.remove(eee);
                        mc.setSaldoFinal(mc.getSaldoFinalDbl() + eee.getMovimentoContabil().getSaldoFinalDbl());
                        eee.setMovimentoContabil(mc);
                        break;

                    }
                }
                //Despesa com licitação
                int id_modalidade = qry.getInt("ID_MODALIDADE");
                // Modalities 1, 2, 3, 4, 7, 8 and 10 get a DespesaComLicitacao_ holding the code
                // and licitation number; 5, 6 and 9 are stored as the sem-licitação code.
                switch (id_modalidade) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                    case 10:
                        DespesaComLicitacao_ dl = new DespesaComLicitacao_();
                        dl.setCodigoComLicitacao(String.valueOf(id_modalidade));
                        // An invalid licitation number is only printed with the commitment and
                        // origin exercise; the DespesaComLicitacao_ is still attached, carrying
                        // its code.
                        try {
                            dl.setNumeroLicitacao(qry.getString("ID_LICITACAO"));
                        } catch (NumeroLicitacao.NumeroLicitacaoInvalido ex) {
                            int ie = qry.getInt("ID_EMPENHO");
                            String id = "Empenho: " + ie + "/" + qry.getInt("ID_EXERCICIO_ORIGEM");
                            System.out.println(ex.getMessage() + " Empenho - " + id);

                        }
                        ee.setCodigoComLicitacao(dl);
                        break;

                    case 5:
                    case 6:
                    case 9:
                        ee.setDespesaSemLicitacao(String.valueOf(id_modalidade));
                        break;
                    default:
                        // modalidade sem licitação conhecida: empenho não entra na lista
                        continue;
                }
                
                // Reached only for modalities in one of the two groups above; idFicha is filled
                // only on this path.
                ee.setIdFicha(qry.getInt("ID_FICHA"));
                this.listaEmp.add(ee);

            }
        }

        //ORDENAR A COLEÇÃO EMISSAO EMPENHO POR IDCORRENTE
        Collections.sort(listaEmp, new Comparator<EmissaoEmpenho__>() {
            @Override
            public int compare(EmissaoEmpenho__ o1, EmissaoEmpenho__ o2) {
                // Ids are Strings, so the order is lexicographic: an id ending in 10 sorts before
                // one ending in 9.
                return o1.getIdCorrente().compareTo(o2.getIdCorrente());
            }
        });

        // A later record with the same id overwrites an earlier one, so after the sort the last
        // record in order wins for each key.
        Map<String, ContaCorrente> mapaAuxiliar = new HashMap<>();
        Map<String, ContaCorrente> mapaNovoAuxiliar = new HashMap<>();
        for (EmissaoEmpenho__ emp : listaEmp) {
            mapaAuxiliar.put(emp.getIdCorrente(), emp);
        }
        // Copies each record field by field into an EmissaoEmpenho_; TipoConvenio, idFicha and
        // idContratacao are not passed on, so the copies lack them.
        for (EmissaoEmpenho__ emp : listaEmp) {
            EmissaoEmpenho_ e = new EmissaoEmpenho_();
            e.setAcao(emp.getAcao());
            e.setClassificacaoDespesa(emp.getClassificacaoDespesa());
            e.setCodigoAplicacao(emp.getCodigoAplicacao());
            e.setCodigoComLicitacao(emp.getCodigoComLicitacao());
            e.setContaContabil(emp.getContaContabil());
            e.setCredor(emp.getCredor());
            e.setDataEmissao(emp.getDataEmissao());
            e.setDespesaSemLicitacao(emp.getDespesaSemLicitacao());
            e.setEntidadeOrcamentaria(emp.getEntidadeOrcamentaria());
            e.setFonteRecursos(emp.getFonteRecursos());
            e.setFuncao(emp.getFuncao());
            e.setMovimentoContabil(emp.getMovimentoContabil());
            e.setNumeroEmpenho(emp.getNumeroEmpenho());
            e.setPrograma(emp.getPrograma());
            e.setRegimeDespesa(emp.getRegimeDespesa());
            e.setSubFuncao(emp.getSubFuncao());
            e.setTipoEmpenho(emp.getTipoEmpenho());

            mapaNovoAuxiliar.put(e.getIdCorrente(), e);
        }

        // Both maps are built on every call; only the one chosen by novoMapa is returned.
        return novoMapa ? mapaNovoAuxiliar : mapaAuxiliar;

    }

    /**
     * Mutable record for one commitment row of getEmpenhos. As a non-static inner class it needs
     * an enclosing AcertoConsignacoes2020 instance. getIdCorrente supplies the key used for
     * sorting and for the map keys in getEmpenhos, and getContasCorrentes lists its components in
     * a fixed order.
     */
    public class EmissaoEmpenho__ extends syriria.contascorrentes.ContaCorrente implements HistoricoEmpenho, CredorFornecedorDevedor {

        /**
         * Nested objects start non-null so callers can fill them through their getters, as
         * getEmpenhos does with getNumeroEmpenho and getCredor.
         */
        private Entidade_ EntidadeOrcamentaria = new Entidade_();
        private String Funcao;
        private String SubFuncao;
        private String Programa;
        private String Acao;
        private String ClassificacaoDespesa;
        private String FonteRecursos;
        private String CodigoAplicacao;
        private Numero_ NumeroEmpenho = new Numero_();
        private String TipoEmpenho;
        private String TipoConvenio;
        private Identificacao_ Credor = new Identificacao_();
        private String RegimeDespesa;
        private DespesaComLicitacao_ DespesaComLicitacao;
        private String DespesaSemLicitacao;
        /**
         * Kept as the string produced by Util.parseDateToXML, not as a Date; getDataEmissao and
         * getContasCorrentes convert it back.
         */
        private String DataEmissao;
        private String ContaContabil;
        private MovimentoContabil_ MovimentoContabil = new MovimentoContabil_();
        private int idFicha;
        private String idContratacao;

        @Override
        public Entidade_ getEntidadeOrcamentaria() {
            return EntidadeOrcamentaria;
        }

        public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
            this.EntidadeOrcamentaria = EntidadeOrcamentaria;
        }

        public String getFuncao() {
            return Funcao;
        }

        public void setFuncao(String Funcao) {
            this.Funcao = Funcao;
        }

        public String getSubFuncao() {
            return SubFuncao;
        }

        public void setSubFuncao(String SubFuncao) {
            this.SubFuncao = SubFuncao;
        }

        public String getPrograma() {
            return Programa;
        }

        public void setPrograma(String Programa) {
            this.Programa = Programa;
        }

        public String getAcao() {
            return Acao;
        }

        public void setAcao(String Acao) {
            this.Acao = Acao;
        }

        public String getClassificacaoDespesa() {
            return ClassificacaoDespesa;
        }

        public void setClassificacaoDespesa(String ClassificacaoDespesa) {
            // Truncates to 8 characters: a shorter value throws StringIndexOutOfBoundsException,
            // and null throws NullPointerException.
            this.ClassificacaoDespesa = ClassificacaoDespesa.substring(0, 8);
        }

        public String getFonteRecursos() {
            return FonteRecursos;
        }

        public void setFonteRecursos(String FonteRecursos) {
            this.FonteRecursos = FonteRecursos;
        }

        public String getCodigoAplicacao() {
            return CodigoAplicacao;
        }

        public void setCodigoAplicacao(String CodigoAplicacao) {
            this.CodigoAplicacao = CodigoAplicacao;
        }

        public String getTipoEmpenho() {
            return TipoEmpenho;
        }

        public void setTipoEmpenho(String TipoEmpenho) {
            this.TipoEmpenho = TipoEmpenho;
        }

        public Identificacao_ getCredor() {
            return Credor;
        }

        public void setCredor(Identificacao_ Credor) {
            this.Credor = Credor;
        }

        public String getRegimeDespesa() {
            return RegimeDespesa;
        }

        public void setRegimeDespesa(String RegimeDespesa) {
            this.RegimeDespesa = RegimeDespesa;
        }

        /**
         * Parses the stored string with the yyyy-MM-dd pattern on each call, so it relies on
         * parseDateToXML having written that form. A new SimpleDateFormat per call avoids sharing
         * a formatter that is not thread-safe, and a ParseException is rethrown unchecked.
         */
        public Date getDataEmissao() {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return f.parse(DataEmissao);
            } catch (ParseException ex) {
                throw new RuntimeException(ex);
            }

        }

        public void setDataEmissao(Date DataEmissao) {
            this.DataEmissao = Util.parseDateToXML(DataEmissao);
        }

        @Override
        public String getContaContabil() {
            return ContaContabil;
        }

        @Override
        public void setContaContabil(String ContaContabil) {
            this.ContaContabil = ContaContabil;
        }

        @Override
        public MovimentoContabil_ getMovimentoContabil() {
            return MovimentoContabil;
        }

        @Override
        public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
            this.MovimentoContabil = MovimentoContabil;
        }

        public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
            this.NumeroEmpenho = NumeroEmpenho;
        }

        @Override
        public Numero_ getNumeroEmpenho() {
            return NumeroEmpenho;
        }

        /**
         * A sem-licitação code takes precedence; otherwise the result is the licitation code
         * followed directly by the licitation number, e.g. code 3 gives "3" plus the number
         * string.
         */
        public String getLicitacaoDespesa() {
            if (DespesaSemLicitacao != null) {
                return this.DespesaSemLicitacao;
            } else {
                return this.DespesaComLicitacao.getCodigoComLicitacao() + DespesaComLicitacao.getNumeroLicitacao();
            }
        }

        /**
         * Components are listed in this fixed order; the last entry turns the stored date string
         * into text through Util.parseSqlToBrDate.
         */
        @Override
        protected String[] getContasCorrentes() {
            return new String[]{
                this.EntidadeOrcamentaria.toString(),
                this.Funcao,
                this.SubFuncao,
                this.Programa,
                this.Acao,
                this.ClassificacaoDespesa,
                this.FonteRecursos,
                this.CodigoAplicacao,
                this.NumeroEmpenho.toString(),
                this.TipoEmpenho,
                this.Credor.toString(),
                this.RegimeDespesa,
                this.getLicitacaoDespesa(),
                Util.parseSqlToBrDate(this.DataEmissao)
            };
        }

        public DespesaComLicitacao_ getCodigoComLicitacao() {
            return DespesaComLicitacao;
        }

        public void setCodigoComLicitacao(DespesaComLicitacao_ CodigoComLicitacao) {
            this.DespesaComLicitacao = CodigoComLicitacao;
        }

        public String getDespesaSemLicitacao() {
            return DespesaSemLicitacao;
        }

        public void setDespesaSemLicitacao(String DespesaSemLicitacao) {
            this.DespesaSemLicitacao = DespesaSemLicitacao;
        }

        @Override
        public String getIdCorrente() {
            // The key is the account code followed by the entity id and the commitment id; credor,
            // function, classification and date are not part of it, so records differing only
            // there share a key.
            return ContaContabil + EntidadeOrcamentaria.getId() + NumeroEmpenho.getId();
        }

        @Override
        public int getOrdemExportacao() {
            // A constant, so every instance reports the same export order.
            return 9;
        }

        @Override
        public int getCodTribunalOrgao() {
            return this.EntidadeOrcamentaria.getOrgao();
        }

        @Override
        public int getIdTipoFornecedor() {
            return this.getCredor().getTipoFornecedor();
        }

        @Override
        public String getIdFornedor() {
            return this.getCredor().getIdSemTipo();
        }

        public String getTipoConvenio() {
            return TipoConvenio;
        }

        public void setTipoConvenio(String TipoConvenio) {
            this.TipoConvenio = TipoConvenio;
        }

        public int getIdFicha() {
            return idFicha;
        }

        public void setIdFicha(int idFicha) {
            this.idFicha = idFicha;
        }

        public String getIdContratacao() {
            return idContratacao;
        }

        public void setIdContratacao(String idContratacao) {
            this.idContratacao = idContratacao;
        }
    }

    public Acesso getAcesso() {
        return acesso;
    }

    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }

    public EddyConnection getTransacao() {
        return transacao;
    }

    /**
     * Replaces the connection used by the next query of getEmpenhos or exportarSYRIRIA.
     */
    public void setTransacao(EddyConnection transacao) {
        this.transacao = transacao;
    }

    /**
     * Reads month 0 rows of SYRIRIA_EMISSAO_EMPENHO for account 895510000, for the organs in orgaos
     * and the exercise idExercicio. It returns one current account per id with the movements
     * summed. Any exception is printed, and the map built so far is returned.
     */
    public Map<String, ContaCorrente> exportarSYRIRIA() {
        // Keyed by getIdCorrente; the debit and credit sides of matching rows accumulate into the
        // same entry.
        Map<String, ContaCorrente> emissao_empenho = new HashMap<>();
        // Holds the one exported account; the debit and credit checks below both test against it,
        // so a row with that account on both sides yields two records.
        Set<String> contasset = new HashSet<>();
        contasset.add("895510000");

        try {
            // orgaos is placed into the IN list as text through Util.quotarStr, while the exercise
            // and month are bound as parameters; TIPO_CONVENIO is trimmed in the SQL.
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
                + "TIPO_CONTRATACAO\n"
                + "from SYRIRIA_EMISSAO_EMPENHO\n"
                + "where ID_ORGAO in ("
                + Util.quotarStr(orgaos)
                + ") and ID_EXERCICIO = ? and (ID_PLANO_DEBITO in ('895510000') or ID_PLANO_CREDITO in ('895510000')) and MES = ? ";
            System.out.println(sql);

            PreparedStatement ps2 = transacao.prepareStatement(sql);
            ps2.setInt(1, idExercicio);
            // Month is bound to 0, and rows with MES below 1 have VALOR moved into the initial
            // balance further down, so every row read here feeds only the initial balance.
            ps2.setInt(2, 0);

            ResultSet rs = ps2.executeQuery();

            while (rs.next()) {
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");
                // Debit side: builds an EmissaoEmpenho_ from the row, with the debit account as
                // its accounting account.
                if (contasset.contains(id_debito)) {
                    //CONSIGNAÇÕES OUTROS + SAIDAS

                    EmissaoEmpenho_ e = new EmissaoEmpenho_();
                    String id_despesa = rs.getString("ID_DESPESA");
                    // getInt returns 0 for SQL NULL as well, and that 0 falls back to idExercicio
                    // only for the validity check; the commitment number below still receives the
                    // raw value, possibly 0.
                    int idExercicioEmp = rs.getInt("ID_EXERCICIO_EMPENHO") == 0
                        ? idExercicio
                        : rs.getInt("ID_EXERCICIO_EMPENHO");
                    // When the full classification is not valid for that year with flag "A", it is
                    // cut to its first 8 characters.
                    if (!ClassificacaoDespesaExecutiva.isDespesaValida(id_despesa, idExercicioEmp, "A")) {
                        id_despesa = id_despesa.substring(0, 8);
                    }
                    e.setClassificacaoDespesa(id_despesa);

                    e.setContaContabil(id_debito);
                    e.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    e.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    e.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    String id_aplica = "";
                    
                    if (rs.getString("ID_APLICACAO") == null) {

                    }
                    // When the part after the first 3 characters is shorter than 7, the code is
                    // rebuilt as that 3-character prefix plus Util.Texto.strZero applied to the
                    // trimmed remainder parsed as an integer, width 4; e.g. a remainder " 25"
                    // becomes strZero(25, 4). A non-numeric remainder makes parseInt throw and
                    // ends the read through the outer catch.
                    if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                        id_aplica = rs.getString("ID_APLICACAO").substring(0, 3)
                            + Util.Texto.strZero(Integer.parseInt(
                                    rs.getString("ID_APLICACAO")
                                        .substring(3).trim()), 4);
                    } else {
                        id_aplica = rs.getString("ID_APLICACAO");
                    }

                    e.setCodigoAplicacao(id_aplica);
                    e.setFonteRecursos(rs.getString("ID_RECURSO"));
                    e.setFuncao(rs.getString("FUNCAO"));
                    e.setSubFuncao(rs.getString("SUBFUNCAO"));
                    e.setAcao(rs.getString("ID_PROJETO"));
                    e.setPrograma(rs.getString("ID_PROGRAMA"));
                    e.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                    e.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    // TIPO equal to A maps to regime 1, anything else to 0.
                    String regimeDespesa = rs.getString("TIPO").equals("A") ? "1" : "0";
                    e.setRegimeDespesa(regimeDespesa);

                    int id_modalidade = rs.getInt("ID_MODALIDADE");
                    // Same modality grouping as getEmpenhos, but an unknown modality keeps the
                    // row, with neither licitation field set.
                    switch (id_modalidade) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                        case 10:
                            DespesaComLicitacao_ dl = new DespesaComLicitacao_();
                            dl.setCodigoComLicitacao(String.valueOf(id_modalidade));
                            try {
                                // An invalid number only leaves the licitation number unset; the
                                // code is still attached.
                                dl.setNumeroLicitacao(rs.getString("ID_LICITACAO"));
                            } catch (NumeroLicitacao.NumeroLicitacaoInvalido ex) {

                                int ie = rs.getInt("ID_EMPENHO");
                                String s = "Empenho: " + ie + "/" + rs.getInt("ID_EXERCICIO_EMPENHO");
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
                            break;
                    }

                    String cpf_cnpj = rs.getString("CPF_CNPJ");
                    // Tipo de contratação is recorded on this path only, not in getEmpenhos.
                    e.setTipoContratacao(rs.getString("TIPO_CONTRATACAO"));
                    int tipo = rs.getInt("ID_TIPO");
                    boolean problemaId;
                    // Only the three listed validation exceptions are caught here; any other
                    // exception from these constructors reaches the outer catch and stops reading
                    // further rows.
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

                    int idFornecedor = rs.getInt("ID_FORNECEDOR");
                    String tipo_empenho = Funcao.getTipoEmpenhoSyriria(rs.getString("TIPO_EMPENHO"));

                    if (tipo_empenho != null && tipo_empenho.equals("")) {
                    }
                    e.setTipoEmpenho(tipo_empenho);
                    // Tipo de convênio is filled only when Global.exercicio is 2020 or later; this
                    // tests the global exercise, not idExercicio.
                    if (Global.exercicio >= 2020) {
                        e.setTipoConvenio(rs.getString("TIPO_CONVENIO"));
                    }
                    e.setDataEmissao(new Date(rs.getDate("DATA").getTime()));

                    // Example: VALOR 1200.00 with MES 0 gives vl_inicial 1200.00 and vl 0.
                    double vl = rs.getDouble("VALOR");

                    double vl_inicial = 0;
                    if (rs.getInt("MES") < 1) {
                        vl_inicial = vl;
                        vl = 0;
                    }

                    // The debit call passes 0, vl_inicial, 0, vl, while the credit call below
                    // passes vl_inicial, 0, vl, 0; the nature flag is true when NATUREZA_DEBITO is
                    // C. Only when fixarMovimentoContabil returns true is the record stored, or,
                    // if its id is already present, accumulated into the existing record.
                    if (MovimentoContabil_.fixarMovimentoContabil(e.getMovimentoContabil(), 0, vl_inicial, 0, vl,
                        (rs.getString("NATUREZA_DEBITO").equals("C") ? true : false))) {
                        ContaCorrente cc = emissao_empenho.get(e.getIdCorrente());
                        if (cc == null) {
                            emissao_empenho.put(e.getIdCorrente(), e);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), e.getMovimentoContabil());
                        }
                    }
                }
                // Credit side mirrors the debit side with ID_PLANO_CREDITO and NATUREZA_CREDITO;
                // it runs independently, so one row can feed both sides.
                if (contasset.contains(id_credito)) {
                    EmissaoEmpenho_ e = new EmissaoEmpenho_();
                    String id_despesa = rs.getString("ID_DESPESA");
                    int idExercicioEmp = rs.getInt("ID_EXERCICIO_EMPENHO") == 0
                        ? idExercicio
                        : rs.getInt("ID_EXERCICIO_EMPENHO");

                    if (!ClassificacaoDespesaExecutiva.isDespesaValida(id_despesa, idExercicioEmp, "A")) {
                        // Here a null classification is passed on unchanged instead of being
                        // truncated.
                        if (id_despesa != null) {
                            id_despesa = id_despesa.substring(0, 8);
                        }
                    }

                    e.setClassificacaoDespesa(id_despesa);

                    e.setContaContabil(id_credito);
                    e.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    e.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    e.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    String id_aplica = "";
                    if (rs.getString("ID_APLICACAO") == null) {

                    }

                    // On this side a failed aplicação conversion is caught locally and printed,
                    // leaving id_aplica empty instead of stopping the whole read.
                    try {
                        if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO").substring(0, 3)
                                + Util.Texto.strZero(Integer.parseInt(
                                        rs.getString("ID_APLICACAO")
                                            .substring(3).trim()), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO");
                        }
                    } catch (Exception ex) {
                        System.out.println("ERRO");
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
                    e.setTipoContratacao(rs.getString("TIPO_CONTRATACAO"));
                    switch (id_modalidade) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                        case 10:
                            DespesaComLicitacao_ dl = new DespesaComLicitacao_();
                            dl.setCodigoComLicitacao(String.valueOf(id_modalidade));
                            try {
                                dl.setNumeroLicitacao(rs.getString("ID_LICITACAO"));
                            } catch (NumeroLicitacao.NumeroLicitacaoInvalido ex) {
                            }
                            e.setCodigoComLicitacao(dl);
                            break;

                        case 5:
                        case 6:
                        case 9:
                            e.setDespesaSemLicitacao(String.valueOf(id_modalidade));
                            break;
                        default:
                            break;

                    }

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

                    int idFornecedor = rs.getInt("ID_FORNECEDOR");
                    String tipo_empenho = Funcao.getTipoEmpenhoSyriria(rs.getString("TIPO_EMPENHO"));
                    if (tipo_empenho == null) {
                        int ie = rs.getInt("ID_EMPENHO");
                    }
                    e.setTipoEmpenho(tipo_empenho);
                    if (Global.exercicio >= 2020) {
                        e.setTipoConvenio(rs.getString("TIPO_CONVENIO"));
                    }
                    e.setDataEmissao(new Date(rs.getDate("DATA").getTime()));

                    double vl = rs.getDouble("VALOR");

                    double vl_inicial = 0;
                    if (rs.getInt("MES") < 1) {
                        vl_inicial = vl;
                        vl = 0;
                    }

                    // The nature flag comes from NATUREZA_CREDITO; merging by id works as on the
                    // debit side.
                    if (MovimentoContabil_.fixarMovimentoContabil(e.getMovimentoContabil(), vl_inicial, 0, vl, 0,
                        (rs.getString("NATUREZA_CREDITO").equals("C") ? true : false))) {
                        ContaCorrente cc = emissao_empenho.get(e.getIdCorrente());
                        if (cc == null) {
                            emissao_empenho.put(e.getIdCorrente(), e);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), e.getMovimentoContabil());
                        }
                    }

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return emissao_empenho;
    }

    public String getOrgaos() {
        return orgaos;
    }

    /**
     * Must be set before exportarSYRIRIA or getMapaContabil; getEmpenhos does not read it.
     */
    public void setOrgaos(String orgaos) {
        this.orgaos = orgaos;
    }

    public int getIdExercicio() {
        return idExercicio;
    }

    /**
     * Must be set before exportarSYRIRIA; it is both the bound exercise and the fallback
     * commitment year there.
     */
    public void setIdExercicio(int idExercicio) {
        this.idExercicio = idExercicio;
    }

}
