/*
 * Posts accounting entries as double entries: an entry point picks the event and amount, itens
 * reads the debit/credit pairs of that event, and for each pair partida writes one journal row
 * (processarDiario) and adds the amount to both accounts' monthly ledger rows (processarRazao).
 * Other methods keep the bank movement table and the daily cash summary; the receipt, payment and
 * transfer ones first undo earlier postings of the same lancto (estornar, removerMovimento) and
 * then write afresh. Methods taking an Acesso run in their own transaction through transacao,
 * while those taking an EddyConnection leave commit to the caller.
 */
package comum;

import componente.Acesso;
import componente.EddyConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Motor de escrituração: cada lançamento vira partidas dobradas no diário (CONTABIL_DIARIO) e no
 * razão (CONTABIL_RAZAO, saldo por conta e mês), com as contas dos itens do evento contábil
 * (CONTABIL_EVENTO / CONTABIL_EVENTO_ITEM). Os motores de 2013 em diante (Contabilizacao2013 ...
 * Contabilizacao2022) herdam daqui e acrescentam os membros de cada ano.
 */
public class Contabilizacao {

    /** O lançamento a escriturar, preenchido pelos chamadores. */
    public static class LanctoEscriturar {
        /**
         * Plain public fields with no checks; several int fields left at 0 reach the journal as
         * SQL NULL through set(), and strings go as given.
         */
        public String tipo_evento, evento, data, historico, historico_banco, documento, nguia;
        public String id_orgao, id_orgao_conta, id_origem, id_destino, id_orgao_recebedor, id_orgao_concessor;
        public String id_aplicacao, id_recurso, id_aplicacao2, id_recurso2, id_aplicacao3, id_recurso3, id_recurso_origem;
        public String id_contrato, id_convenio, id_receita, id_despesa, id_despesa_aux, id_rubrica, id_processo;
        public String id_receita_contabilizar, previsao_especie, data_referencia, dt_liquidacao;
        public String adiantamento, reforco, transfere, incorporar, consorcio, convenio, tipo, tag;
        public String tipoFicha, contratoCessao, conv_origem, conv_oritem;
        public int id_lancto, id_exercicio, id_exercicio_ficha, id_exercicio_emp, mes;
        public int id_regplano, id_ficha, id_ficha_variacao, id_fornecedor, id_fornecedor2, id_fornecedor_extra;
        public int id_regempenho, id_regdespesa, id_conta, id_conta_origem, id_conta_destino, id_plano_origem, id_plano_destino;
        public int id_detalhe, aplicacao_liquidacao, id_credito, id_credito_id, id_ocorrencia, finalidadeAdit;
        public int id_origem_extra, tipo_convenio;
        public double valor, vl_retencao, vl_alienacao, vl_original;
        public Date dt_previsao, dt_previsao2, dt_regularizacao;
        public boolean material, fichaReceitaRedutora, fichaRedutoraFundeb, vinculoConvenio, disponibilidadeAnterior;
        public boolean pagamento_retencao, pagto_retencao, contabilizouRPE;
    }

    /** Transferência de saldo bancário de abertura (conta, valor e movimento gerado). */
    public static class LanctoAbertura {
        public int conta, id_lancto;
        public double valor;
    }

    /**
     * Unchecked, so the lambdas and callers need no throws clause; SQL errors and bad dates in
     * this class are wrapped in it with the original exception kept as cause.
     */
    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(String mensagem) {
            super(mensagem);
        }

        public ContabilizacaoException(String mensagem, Throwable causa) {
            super(mensagem, causa);
        }
    }

    /**
     * Thrown by the _alterar and _remover methods when the lancto has no bank movement to replace;
     * transacao rethrows ContabilizacaoException unchanged, so this subtype still reaches the
     * caller.
     */
    public static class MovimentoBancarioNaoEncontradoException extends ContabilizacaoException {
        public MovimentoBancarioNaoEncontradoException(String mensagem) {
            super(mensagem);
        }
    }

    // ------------------------------------------------------------------ núcleo

    /** dd/MM/yyyy (também d/M/yyyy, como as previsões de transferência a dão) ou yyyy-MM-dd -> data; outra forma é erro do lançamento. */
    static java.sql.Date data(String data) {
        // A null or malformed text fails inside the try (NullPointerException, index or parse
        // error) and is rethrown as ContabilizacaoException naming the text.
        try {
            String d = data.trim();
            // Anything after the first ten characters, such as a time part, is dropped:
            // "2023-03-15T10:00" gives 2023-03-15.
            if (d.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                return java.sql.Date.valueOf(d.substring(0, 10));
            }
            String[] p = d.split("[/ ]");
            // Splitting on slash or space: "15/03/2023 10:00" gives 15, 03, 2023, 10:00, and only
            // the first three parts build "2023-03-15"; fewer than three parts is an index error.
            return java.sql.Date.valueOf(p[2] + "-" + p[1] + "-" + p[0]);
        } catch (RuntimeException e) {
            throw new ContabilizacaoException("Data inválida no lançamento: " + data, e);
        }
    }

    static int mes(String data) {
        Calendar c = Calendar.getInstance();
        c.setTime(data(data));
        // Calendar numbers months from 0, so March comes back as 2 and is returned as 3.
        return c.get(Calendar.MONTH) + 1;
    }

    /** Abertura (ABE) vai ao razão no mês 0; o diário fica no mês da data. */
    static int mesRazao(String tipo, int mes) {
        return "ABE".equals(tipo) ? 0 : mes;
    }

    /**
     * Itens (débito, crédito) do evento: pela ficha (variações), pela conta do evento, ou o
     * primeiro evento do tipo quando nenhuma das duas é dada (no crédito adicional, CRE, antes o do
     * tipo de crédito e da ocorrência do lançamento). item > 0 fica só com esse item.
     * Cada par vem com o indicador de estorno do evento.
     */
    static List<int[]> itens(EddyConnection c, int exercicio, String tipo, int conta, int ficha, int item, LanctoEscriturar l) {
        // With ficha > 0 the WHERE filters by ficha only and tipo is not matched; otherwise by
        // TIPO_EVENTO, narrowed to the account when conta > 0. For CRE the ORDER BY puts first the
        // event whose ID_CREDITO and ID_OCORRENCIA equal the lancto's id_credito and
        // id_ocorrencia.
        String sql = "SELECT E.ID_EVENTO, I.ID_DEBITO, I.ID_CREDITO, E.ESTORNO FROM CONTABIL_EVENTO E\n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = ? "
                + (ficha > 0 ? "AND E.ID_FICHA = ? " : "AND E.TIPO_EVENTO = ? " + (conta > 0 ? "AND E.ID_REGPLANO = ? " : ""))
                + "ORDER BY " + ("CRE".equals(tipo) ? "CASE WHEN E.ID_CREDITO = ? AND E.ID_OCORRENCIA = ? THEN 0 ELSE 1 END, " : "")
                + "E.ID_EVENTO, I.ID_ITEM";
        List<int[]> out = new ArrayList<int[]>();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setInt(1, exercicio);
            if (ficha > 0) {
                ps.setInt(2, ficha);
            } else {
                ps.setString(2, tipo);
                if (conta > 0) {
                    ps.setInt(3, conta);
                }
            }
            if ("CRE".equals(tipo)) {
                // Placeholders already bound: two with a ficha or without an account, three with
                // an account, so the CRE pair starts at 3 or 4.
                int i = ficha > 0 || conta <= 0 ? 3 : 4;
                ps.setInt(i, l.id_credito);
                ps.setInt(i + 1, l.id_ocorrencia);
            }
            ResultSet rs = ps.executeQuery();
            int evento = 0, n = 0;
            // Rows come grouped by event; the loop stops at the first row of a second event, so
            // only the first event's items are kept.
            while (rs.next() && (evento == 0 || evento == rs.getInt(1))) {
                evento = rs.getInt(1);
                // With item 2 and three rows, n becomes 1, 2, 3 and only the second row is kept;
                // with item <= 0 the short circuit never increments n and every row is kept.
                if (item <= 0 || ++n == item) {
                    // Array layout: debit account, credit account, then 1 when the event's ESTORNO
                    // is 'S', else 0.
                    out.add(new int[]{rs.getInt(2), rs.getInt(3), "S".equals(rs.getString(4)) ? 1 : 0});
                }
            }
        } catch (SQLException e) {
            throw new ContabilizacaoException("Falha ao ler o evento " + tipo + ": " + e.getMessage(), e);
        }
        // Also empty when item exceeds the event's item count, e.g. item 2 on a one-item event.
        if (out.isEmpty()) {
            throw new ContabilizacaoException("Evento contábil não encontrado: " + tipo
                    + (ficha > 0 ? " ficha " + ficha : conta > 0 ? " conta " + conta : "")
                    + (item > 0 ? " item " + item : "") + " no exercício " + exercicio);
        }
        return out;
    }

    /**
     * Escritura o lançamento pelos itens do evento: uma partida por item, debitando ID_DEBITO e
     * creditando ID_CREDITO. Valor negativo é estorno: troca as contas, salvo em evento já de
     * estorno; inverter troca também.
     */
    static void escriturar(EddyConnection c, LanctoEscriturar l, String tipo, int conta, int ficha, int item,
            double valor, boolean inverter) {
        // tipo may be null only when a ficha picks the event, since the type query needs it.
        if (tipo == null && ficha <= 0) {
            throw new ContabilizacaoException("Lançamento " + l.id_lancto + " sem tipo de evento.");
        }
        // A month above 12, such as the 13 set by processarEncerramentoConvenio, is kept for
        // journal and ledger; otherwise the month comes from data and l.mes is ignored.
        int mes = l.mes > 12 ? l.mes : mes(l.data);
        for (int[] i : itens(c, l.id_exercicio, tipo, conta, ficha, item, l)) {
            // Trace: value -100 on a normal event gives trocar true, so the item's debit account
            // is credited and its credit account debited with 100; on an estorno event -100 keeps
            // the normal direction; inverter flips either result.
            boolean trocar = inverter ^ (valor < 0 && i[2] == 0);
            // Journal TIPO prefers l.tipo_evento over the looked-up tipo; estornar later finds
            // lines by that TIPO, so undoing must be called with the same value.
            partida(c, l, l.tipo_evento != null ? l.tipo_evento : tipo, trocar ? i[0] : i[1], trocar ? i[1] : i[0],
                    Math.abs(valor), mes);
        }
    }

    /** Uma partida: a linha do diário e o razão das duas contas. */
    static void partida(EddyConnection c, LanctoEscriturar l, String tipo, int credora, int devedora, double valor, int mes) {
        processarDiario(c, l.id_orgao, l.id_exercicio, l.id_lancto, tipo, credora, devedora, valor, l.data, l, mes, c.getSgbd());
        // The same amount goes to the credit side of credora and the debit side of devedora in the
        // ledger month, so each month's debits and credits stay equal.
        processarRazao(c, l.id_orgao, mesRazao(tipo, mes), l.id_exercicio, credora, true, valor);
        processarRazao(c, l.id_orgao, mesRazao(tipo, mes), l.id_exercicio, devedora, false, valor);
    }

    /** Id. da conta do plano (nível qualquer) pelo código, no exercício. */
    static int conta(EddyConnection c, String id_plano, int exercicio) {
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ? AND ID_EXERCICIO = ?")) {
            ps.setString(1, id_plano);
            ps.setInt(2, exercicio);
            ResultSet rs = ps.executeQuery();
            // If the code repeats in the exercise, whichever row the database returns first is
            // used; no row is an error rather than 0.
            if (rs.next()) {
                return rs.getInt(1);
            }
        } catch (SQLException e) {
            throw new ContabilizacaoException("Falha ao ler a conta " + id_plano + ": " + e.getMessage(), e);
        }
        throw new ContabilizacaoException("Conta contábil não encontrada: " + id_plano + " no exercício " + exercicio);
    }

    /** Partida direta entre contas dadas pelo código do plano. */
    static void partida(EddyConnection c, LanctoEscriturar l, String credora, String devedora, int mes) {
        int cr = conta(c, credora, l.id_exercicio), db = conta(c, devedora, l.id_exercicio);
        // A negative value swaps the roles and posts the absolute value: -50 credits the devedora
        // code's account and debits the credora code's with 50.
        if (l.valor < 0) {
            partida(c, l, l.tipo_evento, db, cr, -l.valor, mes);
        } else {
            partida(c, l, l.tipo_evento, cr, db, l.valor, mes);
        }
    }

    /** Desfaz o que o lançamento (tipo, id.) escriturou: tira do razão e apaga do diário. */
    static void estornar(EddyConnection c, String id_orgao, int exercicio, String tipo, int id_lancto) throws SQLException {
        // Ledger rows are only decremented, never removed; journal lines written under another
        // TIPO or lancto are not found and stay.
        try (PreparedStatement ps = c.prepareStatement("SELECT ID_DIARIO, MES, ID_CREDORA, ID_DEVEDORA, VALOR FROM CONTABIL_DIARIO "
                + "WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND TIPO = ? AND ID_LANCTO = ?");
             PreparedStatement del = c.prepareStatement("DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = ?")) {
            ps.setString(1, id_orgao);
            ps.setInt(2, exercicio);
            ps.setString(3, tipo);
            ps.setInt(4, id_lancto);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // mesRazao is applied to the stored month so an ABE line is reversed in ledger
                // month 0, as it was posted.
                int mes = mesRazao(tipo, rs.getInt(2));
                // Posting the negated value through processarRazao subtracts it from the same
                // credit and debit cells that partida added to.
                processarRazao(c, id_orgao, mes, exercicio, rs.getInt(3), true, -rs.getDouble(5));
                processarRazao(c, id_orgao, mes, exercicio, rs.getInt(4), false, -rs.getDouble(5));
                del.setInt(1, rs.getInt(1));
                del.executeUpdate();
            }
        }
    }

    private static void set(PreparedStatement ps, int i, int v) throws SQLException {
        // Zero stands for "not given" and becomes SQL NULL, so an id of 0 can't be stored through
        // this helper.
        if (v == 0) {
            ps.setNull(i, Types.INTEGER);
        } else {
            ps.setInt(i, v);
        }
    }

    // ------------------------------------------------------------------ diário e razão

    public static void processarDiario(EddyConnection transacao, String id_orgao, int id_exercicio, int id_lancto, String tipo,
            int id_credora, int id_devedora, double valor, String data, LanctoEscriturar lancto, String sgbd) {
        // Same as the next overload with the month taken from data; only the journal is written,
        // no ledger row.
        processarDiario(transacao, id_orgao, id_exercicio, id_lancto, tipo, id_credora, id_devedora, valor, data, lancto, mes(data), sgbd);
    }

    /** Grava uma linha do diário: debita id_devedora e credita id_credora, com o detalhe do lançamento. */
    public static void processarDiario(EddyConnection transacao, String id_orgao, int id_exercicio, int id_lancto, String tipo,
            int id_credora, int id_devedora, double valor, String data, LanctoEscriturar lancto, int mes, String sgbd) {
        // Without a lancto every detail column is empty: int ids are 0 and go NULL through set,
        // strings are null.
        LanctoEscriturar l = lancto != null ? lancto : new LanctoEscriturar();
        String sql = "INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO, MES, DATA, TIPO, ID_DEVEDORA, "
                + "ID_CREDORA, VALOR, HISTORICO, ID_FICHA, ID_EXERCICIO_FICHA, ID_APLICACAO, ID_RECURSO, ID_FORNECEDOR, "
                + "ID_REGEMPENHO, ID_CONTA, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, ID_CONTRATO, "
                + "ID_DESPESA, ID_RECEITA, DT_PREVISAO, PREVISAO_ESPECIE, ID_CREDITO) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = transacao.prepareStatement(sql)) {
            // Each journal row takes a fresh key from the GEN_DIARIO generator.
            ps.setInt(1, Acesso.generator(transacao, "GEN_DIARIO"));
            ps.setInt(2, id_lancto);
            ps.setString(3, id_orgao);
            ps.setInt(4, id_exercicio);
            // mes is stored as given and may differ from the month of DATA, e.g. 13 for closing
            // entries.
            ps.setInt(5, mes);
            ps.setDate(6, data(data));
            ps.setString(7, tipo);
            // The debit column takes id_devedora and the credit column id_credora, the reverse of
            // the parameter order.
            ps.setInt(8, id_devedora);
            ps.setInt(9, id_credora);
            ps.setDouble(10, valor);
            ps.setString(11, l.historico);
            set(ps, 12, l.id_ficha);
            set(ps, 13, l.id_exercicio_ficha);
            ps.setString(14, l.id_aplicacao);
            ps.setString(15, l.id_recurso);
            set(ps, 16, l.id_fornecedor);
            set(ps, 17, l.id_regempenho);
            set(ps, 18, l.id_conta);
            ps.setString(19, l.id_orgao_conta);
            set(ps, 20, l.id_conta_destino);
            // The destination organ is written only along with a destination account, so both are
            // NULL together when id_conta_destino is 0.
            ps.setString(21, l.id_conta_destino == 0 ? null : l.id_destino);
            ps.setString(22, l.id_convenio);
            ps.setString(23, l.id_contrato);
            ps.setString(24, l.id_despesa);
            ps.setString(25, l.id_receita);
            ps.setDate(26, l.dt_previsao == null ? null : new java.sql.Date(l.dt_previsao.getTime()));
            ps.setString(27, l.previsao_especie);
            set(ps, 28, l.id_credito);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new ContabilizacaoException("Falha ao gravar o diário (" + tipo + " " + id_lancto + "): " + e.getMessage(), e);
        }
    }

    /** Soma o valor ao débito (credito false) ou ao crédito da conta no mês do razão. */
    public static void processarRazao(EddyConnection transacao, String id_orgao, int mes, int id_exercicio, int id_regplano,
            boolean credito, double valor) {
        String coluna = credito ? "VL_CREDITO" : "VL_DEBITO";
        try (PreparedStatement up = transacao.prepareStatement("UPDATE CONTABIL_RAZAO SET " + coluna + " = COALESCE(" + coluna
                + ", 0) + ? WHERE ID_ORGAO = ? AND MES = ? AND ID_EXERCICIO = ? AND ID_REGPLANO = ?");
             PreparedStatement ins = transacao.prepareStatement("INSERT INTO CONTABIL_RAZAO (VL_DEBITO, VL_CREDITO, ID_ORGAO, "
                + "MES, ID_EXERCICIO, ID_REGPLANO) VALUES (?, ?, ?, ?, ?, ?)")) {
            // Upsert: first add to the existing row; if no row matched, insert one with the amount
            // on the chosen side and 0 on the other.
            up.setDouble(1, valor);
            ins.setDouble(1, credito ? 0 : valor);
            ins.setDouble(2, credito ? valor : 0);
            for (PreparedStatement ps : new PreparedStatement[]{up, ins}) {
                // up binds the value at 1 and its keys from 2; ins binds two values, so its keys
                // start at 3.
                int i = ps == up ? 2 : 3;
                ps.setString(i, id_orgao);
                ps.setInt(i + 1, mes);
                ps.setInt(i + 2, id_exercicio);
                ps.setInt(i + 3, id_regplano);
            }
            // Negative values from estornar take the same path and subtract; with no row yet, a
            // row holding the negative amount is created.
            if (up.executeUpdate() == 0) {
                ins.executeUpdate();
            }
        } catch (SQLException e) {
            throw new ContabilizacaoException("Falha ao gravar o razão da conta " + id_regplano + ": " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ escrituração pelo evento

    public static void escrituracao(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        // The event is chosen by type and the lancto's id_regplano, never by ficha, and every item
        // is posted with lancto.valor.
        escriturar(transacao, lancto, tipo(lancto), lancto.id_regplano, 0, 0, lancto.valor, false);
    }

    /** O evento do lançamento: tipo_evento, ou evento quando não há tipo. */
    static String tipo(LanctoEscriturar l) {
        return l.tipo_evento != null ? l.tipo_evento : l.evento;
    }

    /** O evento nomeado em evento (quitações, aberturas), ou tipo_evento quando evento não é um código de evento. */
    static String evento(LanctoEscriturar l) {
        // Any three-character evento wins; null or any other length falls back to tipo_evento.
        return l.evento != null && l.evento.length() == 3 ? l.evento : l.tipo_evento;
    }

    public static void escriturarCredito(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        // Same posting as escrituracao, with no rule of its own.
        escrituracao(transacao, lancto, aviso, sgbd);
    }

    public static void escriturarEmpenho(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        escrituracao(transacao, lancto, aviso, sgbd);
    }

    /** Variação patrimonial: o evento é o da ficha de variação (ou da ficha do lançamento). */
    public static void escriturarVariacao(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        // id_ficha_variacao wins over id_ficha; with a ficha the event is found by ficha alone,
        // and the code from evento() only names the journal rows when tipo_evento is null, or
        // orders CRE events.
        int ficha = lancto.id_ficha_variacao > 0 ? lancto.id_ficha_variacao : lancto.id_ficha;
        if (ficha <= 0) {
            throw new ContabilizacaoException("Variação " + lancto.id_lancto + " sem ficha de variação.");
        }
        escriturar(transacao, lancto, evento(lancto), 0, ficha, 0, lancto.valor, false);
    }

    /** Transferência bancária: debita a conta contábil do banco de destino e credita a de origem. */
    public static void escriturarTransferencia(EddyConnection transacao, LanctoEscriturar lancto, boolean aviso, String sgbd) {
        // Takes plan account ids straight from the lancto; no event lookup is made.
        if (lancto.id_plano_origem <= 0 || lancto.id_plano_destino <= 0) {
            throw new ContabilizacaoException("Transferência " + lancto.id_lancto + " sem conta contábil de origem ou destino.");
        }
        // A negative value swaps the sides: -200 credits id_plano_destino and debits
        // id_plano_origem with 200. The month always comes from data, whatever l.mes holds.
        boolean estorno = lancto.valor < 0;
        partida(transacao, lancto, lancto.tipo_evento, estorno ? lancto.id_plano_destino : lancto.id_plano_origem,
                estorno ? lancto.id_plano_origem : lancto.id_plano_destino, Math.abs(lancto.valor), mes(lancto.data));
    }

    /** Adiantamento utilizado: o gasto é o valor utilizado menos o devolvido. */
    public static void adiantamentoGasto(EddyConnection transacao, LanctoEscriturar lancto, double vl_devolucao, String sgbd) {
        // Used 1000 and returned 300 posts 700; a return above the use gives a negative amount,
        // which escriturar posts as a reversal.
        escriturar(transacao, lancto, tipo(lancto), lancto.id_regplano, 0, 0, lancto.valor - vl_devolucao, false);
    }

    /** O exercício e o órgão que o chamador dá, onde o lançamento não os traz (previsões, fixação, restos...). */
    static LanctoEscriturar de(LanctoEscriturar l, int id_exercicio, String id_orgao) {
        // Changes the caller's lancto in place and returns the same object; only an exercise of 0
        // and a null organ are filled.
        if (l.id_exercicio == 0) {
            l.id_exercicio = id_exercicio;
        }
        if (l.id_orgao == null) {
            l.id_orgao = id_orgao;
        }
        return l;
    }

    /** Fechamento de restos: 'P' (processados) escritura o 1º item do evento, 'N' o 2º. */
    public static void processarFechamentoResto(EddyConnection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio,
            String id_orgao, String sgbd) {
        // 'N' picks item 2; any other char, 'P' included, picks item 1.
        escriturar(transacao, de(lancto, id_exercicio, id_orgao), tipo(lancto), lancto.id_regplano, 0, tipo == 'N' ? 2 : 1, lancto.valor, false);
    }

    public static void processarQuitacaoConvenio(EddyConnection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio,
            String id_orgao, String sgbd) {
        // The event comes from evento(), so a three-character evento overrides tipo_evento.
        escriturar(transacao, de(lancto, id_exercicio, id_orgao), evento(lancto), lancto.id_regplano, 0, 0, lancto.valor, false);
    }

    /** Encerramento do convênio: a quitação, no mês 13, o do encerramento (que a recontabilização do mês 13 refaz). */
    public static void processarEncerramentoConvenio(EddyConnection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio,
            String id_orgao, String sgbd) {
        // Setting mes to 13 makes escriturar use it instead of the month of data; the change stays
        // on the caller's object.
        lancto.mes = 13;
        processarQuitacaoConvenio(transacao, lancto, tipo, id_exercicio, id_orgao, sgbd);
    }

    /** Previsões, fixação e transferências: escritura a diferença para o valor anterior. */
    static void previsao(EddyConnection transacao, LanctoEscriturar lancto, double vl_anterior) {
        // Only the difference is posted: previous 5000 and new 5600 posts 600; new 4800 posts
        // -200, which escriturar turns into a reversal of 200.
        escriturar(transacao, lancto, tipo(lancto), lancto.id_regplano, 0, 0, lancto.valor - vl_anterior, false);
    }

    public static void processarPrevisaoReceita(EddyConnection transacao, LanctoEscriturar lancto, char tipo, double vl_anterior,
            char especie, int id_exercicio, String id_orgao, String sgbd) {
        previsao(transacao, de(lancto, id_exercicio, id_orgao), vl_anterior);
    }

    public static void processarFixacaoDespesa(EddyConnection transacao, LanctoEscriturar lancto, char tipo, double vl_anterior,
            char especie, int id_exercicio, String id_orgao, String sgbd) {
        previsao(transacao, de(lancto, id_exercicio, id_orgao), vl_anterior);
    }

    public static void processarTransferencia(EddyConnection transacao, LanctoEscriturar lancto, char tipo, double vl_anterior,
            char especie, int id_exercicio, String id_orgao, String sgbd) {
        previsao(transacao, de(lancto, id_exercicio, id_orgao), vl_anterior);
    }

    /** Movimento bancário avulso: a retirada (espécie R) escritura o evento invertido. */
    public static void processarMovimentoAvulso(EddyConnection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao,
            String sgbd) {
        // previsao_especie doubles as the movement kind: "R" inverts the event, any other value or
        // null posts normally.
        escriturar(transacao, de(lancto, id_exercicio, id_orgao), tipo(lancto), lancto.id_regplano, 0, 0, lancto.valor, "R".equals(lancto.previsao_especie));
    }

    /** Ajuste entre as contas de código debita e credita, no mês do razão dado. */
    public static void escriturarAjuste(EddyConnection transacao, LanctoEscriturar lancto, String debita, String credita, int mes,
            String sgbd) {
        // Unlike partida, the journal keeps the month of data while the ledger takes mes as given,
        // without mesRazao, and a negative value is posted with its sign as is.
        int cr = conta(transacao, credita, lancto.id_exercicio), db = conta(transacao, debita, lancto.id_exercicio);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, cr, db,
                lancto.valor, lancto.data, lancto, mes(lancto.data), sgbd);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, cr, true, lancto.valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, db, false, lancto.valor);
    }

    /** Encerramento de restos pagos: credita a conta de código credora e debita a devedora, no mês dado. */
    public static void processarFechamentoPagtoResto(EddyConnection transacao, LanctoEscriturar lancto, int id_exercicio,
            String id_orgao, String credora, String devedora, int mes, String sgbd) {
        // mes reaches the journal as given and the ledger through mesRazao of tipo_evento.
        partida(transacao, de(lancto, id_exercicio, id_orgao), credora, devedora, mes);
    }

    // ------------------------------------------------------------------ cadastros: movimento bancário e caixa

    /** Executa a operação numa transação própria do acesso. */
    interface Operacao {
        /**
         * Lets callers pass lambdas that throw SQLException or other checked exceptions.
         */
        void executar(EddyConnection c) throws Exception;
    }

    static void transacao(Acesso acesso, Operacao op) {
        // Commits only when op finishes; on an exception it rolls back, ignoring a failing
        // rollback, and rethrows as ContabilizacaoException, keeping that type and its subtypes as
        // they are. The connection is closed in every case.
        EddyConnection c = acesso.novaTransacao();
        try {
            op.executar(c);
            c.commit();
        } catch (Exception e) {
            try {
                c.rollback();
            } catch (SQLException ignorada) {
            }
            throw e instanceof ContabilizacaoException ? (ContabilizacaoException) e
                    : new ContabilizacaoException(e.getMessage(), e);
        } finally {
            try {
                c.close();
            } catch (SQLException ignorada) {
            }
        }
    }

    /**
     * Grava o movimento bancário: entrada (D) ou saída (R) conforme o sinal, no valor absoluto. A
     * conta 0 é a do caixa ("0000 - CAIXA" na receita) e tem o seu movimento como as outras.
     */
    static void inserirMovimento(EddyConnection c, LanctoEscriturar l, int id_conta, double valor, boolean entrada,
            String documento, String historico) throws SQLException {
        // The key as MovimentoBancarioCad takes it: the greatest ID_REGBANCO plus 1.
        int id_regbanco;
        try (PreparedStatement ps = c.prepareStatement("SELECT MAX(ID_REGBANCO) FROM CONTABIL_MOVIMENTO_BANCO")) {
            ResultSet rs = ps.executeQuery();
            // An empty table gives MAX as NULL, which getInt reads as 0, so the first key is 1.
            id_regbanco = rs.next() ? rs.getInt(1) + 1 : 1;
        }
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_EXERCICIO, "
                + "ID_ORGAO, DATA, TIPO, ID_LANCTO, ID_CONTA, ESPECIE, VALOR, DOCUMENTO, HISTORICO, TRANSF_ANTERIOR) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'N')")) {
            ps.setInt(1, id_regbanco);
            ps.setInt(2, l.id_exercicio);
            ps.setString(3, l.id_orgao);
            ps.setDate(4, data(l.data));
            // TIPO and ID_LANCTO are the keys removerMovimento deletes by, so they must match the
            // lancto later passed to it.
            ps.setString(5, l.tipo_evento);
            ps.setInt(6, l.id_lancto);
            ps.setInt(7, id_conta);
            // Trace: entrada with 100 gives D, entrada with -100 gives R, saída with 100 gives R,
            // saída with -100 gives D.
            ps.setString(8, (valor < 0) != entrada ? "D" : "R");
            ps.setDouble(9, Math.abs(valor));
            ps.setString(10, documento);
            ps.setString(11, historico);
            ps.executeUpdate();
        }
    }

    /** Apaga os movimentos bancários do lançamento; false quando não havia nenhum. */
    static boolean removerMovimento(EddyConnection c, LanctoEscriturar l) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = ? "
                + "AND ID_EXERCICIO = ? AND TIPO = ? AND ID_LANCTO = ?")) {
            ps.setString(1, l.id_orgao);
            ps.setInt(2, l.id_exercicio);
            ps.setString(3, l.tipo_evento);
            ps.setInt(4, l.id_lancto);
            // Deletes every movement of the lancto, e.g. both sides of a transfer.
            return ps.executeUpdate() > 0;
        }
    }

    private static String documentoReceita(LanctoEscriturar l) {
        // A non-blank guide number wins: nguia " 42 " gives "G. 42"; a blank or null one falls
        // back to documento.
        return l.nguia == null || l.nguia.trim().isEmpty() ? l.documento : "G. " + l.nguia.trim();
    }

    /** Receita gravada: o movimento na conta bancária e a escrituração do evento (refeitos se já havia). */
    public static void escriturarReceita_inserir(EddyConnection transacao, LanctoEscriturar lancto, String sgbd) {
        try {
            // Undoing first lets the same lancto be posted again without doubling journal, ledger
            // or bank rows; for a new lancto both steps find nothing.
            estornar(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.tipo_evento, lancto.id_lancto);
            removerMovimento(transacao, lancto);
            // An annulment (ROA, REA) takes its value out of the account (R), whatever the sign it is handed with.
            boolean anulacao = "ROA".equals(lancto.tipo_evento) || "REA".equals(lancto.tipo_evento);
            // ROA with 100 or with -100 both become -100, which inserirMovimento writes as an R
            // movement of 100.
            inserirMovimento(transacao, lancto, lancto.id_conta, anulacao ? -Math.abs(lancto.valor) : lancto.valor, true,
                    documentoReceita(lancto), lancto.historico);
        } catch (SQLException e) {
            throw new ContabilizacaoException("Falha ao gravar o movimento da receita: " + e.getMessage(), e);
        }
        // The posting uses lancto.valor with its own sign, not the one set for the bank movement.
        escrituracao(transacao, lancto, false, sgbd);
    }

    public static void escriturarReceita_inserir(Acesso acesso, EddyConnection transacao, LanctoEscriturar lancto) {
        // Runs in the caller's transaction; commit and rollback are left to the caller.
        escriturarReceita_inserir(transacao, lancto, acesso.getSgbd());
    }

    public static void escriturarReceita_inserir(final Acesso acesso, final LanctoEscriturar lancto) {
        transacao(acesso, c -> escriturarReceita_inserir(c, lancto, acesso.getSgbd()));
    }

    /** Receita alterada: sem o movimento bancário vinculado, MovimentoBancarioNaoEncontradoException. */
    public static void escriturarReceita_alterar(EddyConnection transacao, LanctoEscriturar lancto, double vl_anterior, String sgbd) {
        try {
            // The movement is removed here so its absence can be detected; the insert that follows
            // then finds none and writes the new values in full, not the difference.
            if (!removerMovimento(transacao, lancto)) {
                throw new MovimentoBancarioNaoEncontradoException("Movimento bancário da receita " + lancto.id_lancto + " não encontrado.");
            }
        } catch (SQLException e) {
            throw new ContabilizacaoException("Falha ao alterar o movimento da receita: " + e.getMessage(), e);
        }
        escriturarReceita_inserir(transacao, lancto, sgbd);
    }

    public static void escriturarReceita_alterar(final Acesso acesso, final LanctoEscriturar lancto, final double vl_anterior) {
        transacao(acesso, c -> escriturarReceita_alterar(c, lancto, vl_anterior, acesso.getSgbd()));
    }

    /** Receita removida: desfaz a escrituração e apaga o movimento bancário. */
    public static void escriturarReceita_remover(EddyConnection transacao, LanctoEscriturar lancto, String sgbd) {
        boolean havia;
        try {
            // The journal undo comes before the check, so a missing movement still raises after
            // the undo; in the Acesso overload the rollback cancels it.
            estornar(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.tipo_evento, lancto.id_lancto);
            havia = removerMovimento(transacao, lancto);
        } catch (SQLException e) {
            throw new ContabilizacaoException("Falha ao remover a receita: " + e.getMessage(), e);
        }
        if (!havia) {
            throw new MovimentoBancarioNaoEncontradoException("Movimento bancário da receita " + lancto.id_lancto + " não encontrado.");
        }
    }

    public static void escriturarReceita_remover(final Acesso acesso, final LanctoEscriturar lancto) {
        transacao(acesso, c -> escriturarReceita_remover(c, lancto, acesso.getSgbd()));
    }

    /** Pagamento gravado: saída do valor líquido (menos retenções) da conta bancária e a escrituração. */
    public static void escriturarPagto_inserir(final Acesso acesso, final LanctoEscriturar lancto, final String sgbd) {
        transacao(acesso, c -> {
            estornar(c, lancto.id_orgao, lancto.id_exercicio, lancto.tipo_evento, lancto.id_lancto);
            removerMovimento(c, lancto);
            // Net value: 1000 with 150 retained moves and posts 850, and saída turns a positive
            // net into an R movement.
            inserirMovimento(c, lancto, lancto.id_conta, lancto.valor - lancto.vl_retencao, false, lancto.documento,
                    lancto.historico_banco != null ? lancto.historico_banco : lancto.historico);
            escriturar(c, lancto, tipo(lancto), lancto.id_regplano, 0, 0, lancto.valor - lancto.vl_retencao, false);
        });
    }

    public static void escriturarPagto_remover(Acesso acesso, final LanctoEscriturar lancto) {
        transacao(acesso, c -> {
            // No check that a movement existed, unlike the receipt removal.
            estornar(c, lancto.id_orgao, lancto.id_exercicio, lancto.tipo_evento, lancto.id_lancto);
            removerMovimento(c, lancto);
        });
    }

    /** Transferência gravada: saída da conta de origem, entrada na de destino e a escrituração. */
    public static void escriturarTransferencia_inserir(final Acesso acesso, final LanctoEscriturar lancto, final String sgbd) {
        transacao(acesso, c -> {
            // Removal happens here and not in transferir, so _alterar can test its result first.
            removerMovimento(c, lancto);
            transferir(c, lancto, sgbd);
        });
    }

    /** Transferência alterada: sem o movimento bancário vinculado, MovimentoBancarioNaoEncontradoException. */
    public static void escriturarTransferencia_alterar(final Acesso acesso, final LanctoEscriturar lancto, double vl_anterior,
            final String sgbd) {
        transacao(acesso, c -> {
            if (!removerMovimento(c, lancto)) {
                throw new MovimentoBancarioNaoEncontradoException("Movimento bancário da transferência " + lancto.id_lancto + " não encontrado.");
            }
            transferir(c, lancto, sgbd);
        });
    }

    private static void transferir(EddyConnection c, LanctoEscriturar lancto, String sgbd) throws SQLException {
        // Writes R on the origin and D on the destination for the same value (both flip for a
        // negative value), then posts through escriturarTransferencia.
        estornar(c, lancto.id_orgao, lancto.id_exercicio, lancto.tipo_evento, lancto.id_lancto);
        inserirMovimento(c, lancto, lancto.id_conta_origem, lancto.valor, false, lancto.documento, lancto.historico);
        inserirMovimento(c, lancto, lancto.id_conta_destino, lancto.valor, true, lancto.documento, lancto.historico);
        escriturarTransferencia(c, lancto, false, sgbd);
    }

    /**
     * Anulação de retenção do pagamento id_lancto: a retenção negativa na ficha da retenção
     * id_detalhe e, com receita, a anulação da receita (REA/ROA) com a saída da conta do pagamento.
     */
    public static void incluirRetencao(final Acesso acesso, final LanctoEscriturar lancto, final String sgbd, final boolean receita) {
        transacao(acesso, c -> {
            String tipo_ficha;
            int id_conta;
            // Two tables with no join condition: a row comes back only when both the retention and
            // the payment exist.
            try (PreparedStatement ps = c.prepareStatement("SELECT R.TIPO_FICHA, P.ID_CONTA FROM CONTABIL_RETENCAO R, "
                    + "CONTABIL_PAGAMENTO P WHERE R.ID_RETENCAO = ? AND P.ID_PAGTO = ?")) {
                ps.setInt(1, lancto.id_detalhe);
                ps.setInt(2, lancto.id_lancto);
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    throw new ContabilizacaoException("Retenção " + lancto.id_detalhe + " ou pagamento " + lancto.id_lancto + " não encontrado.");
                }
                tipo_ficha = rs.getString(1);
                id_conta = rs.getInt(2);
            }
            // Stored negative whatever sign is handed in: 80 and -80 both become -80.
            double valor = -Math.abs(lancto.valor);
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO CONTABIL_RETENCAO (ID_RETENCAO, ID_REGEMPENHO, ID_EXERCICIO, "
                    + "ID_ORGAO, ID_EXTRA, VALOR, TIPO_FICHA) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                ps.setInt(1, Acesso.generator(c, "GEN_CONTABIL_RETENCAO"));
                ps.setInt(2, lancto.id_regempenho);
                ps.setInt(3, lancto.id_exercicio);
                ps.setString(4, lancto.id_orgao);
                ps.setInt(5, lancto.id_ficha);
                ps.setDouble(6, valor);
                ps.setString(7, tipo_ficha);
                ps.executeUpdate();
            }
            // Without receita only the retention row is written, with no bank movement or journal
            // posting.
            if (!receita) {
                return;
            }
            LanctoEscriturar r = new LanctoEscriturar();
            // Ficha type "E" gives REA; any other value, null included, gives ROA.
            r.tipo_evento = "E".equals(tipo_ficha) ? "REA" : "ROA";
            r.id_lancto = Acesso.generator(c, "GEN_LANCTO_RECEITA");
            r.id_orgao = lancto.id_orgao;
            r.id_exercicio = lancto.id_exercicio;
            r.data = lancto.data;
            r.valor = valor;
            r.id_conta = id_conta;
            r.id_regempenho = lancto.id_regempenho;
            r.historico = "ANULAÇÃO DE RETENÇÃO - PAGTO " + lancto.id_lancto;
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, "
                    + "ID_ORGAO, ID_CONTA, DATA, VALOR, HISTORICO, ID_EXTRA, ID_FICHA, TIPO_FICHA, ID_REGEMPENHO) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                ps.setString(1, r.tipo_evento);
                ps.setInt(2, r.id_lancto);
                ps.setInt(3, r.id_exercicio);
                ps.setString(4, r.id_orgao);
                ps.setInt(5, id_conta);
                ps.setDate(6, data(r.data));
                ps.setDouble(7, valor);
                ps.setString(8, r.historico);
                set(ps, 9, "E".equals(tipo_ficha) ? lancto.id_ficha : 0);
                set(ps, 10, "E".equals(tipo_ficha) ? 0 : lancto.id_ficha);
                ps.setString(11, tipo_ficha);
                set(ps, 12, lancto.id_regempenho);
                ps.executeUpdate();
            }
            // entrada with a negative value gives an R movement of the retained amount on the
            // payment's account; no journal posting is made for it.
            inserirMovimento(c, r, id_conta, valor, true, null, r.historico);
        });
    }

    /** Colunas do caixa e os tipos de movimento que somam em cada uma. */
    private static final String[][] CAIXA = {
        {"VL_RECEITA", "REO"}, {"VL_ANULA_RECEITA", "ROA", "REA"}, {"VL_RECEITA_EXTRA", "REE"}, {"VL_PAGTO", "PGO", "PGR"},
        {"VL_ANULA_PAGTO", "POA", "PEA"}, {"VL_PAGTO_EXTRA", "PGE"}};

    /**
     * Recalcula no caixa do dia a coluna do tipo de movimento (somando os movimentos das contas
     * caixa; BLQ: bloqueios e desbloqueios bancários; REO e PGO, que MovimentoBancarioCad passa
     * pelo depósito e pela retirada, também os depósitos e retiradas avulsos (MBA) das contas
     * bancárias) e os saldos do caixa e do banco daquele dia em diante.
     */
    public static void atualizarCaixa(Acesso acesso, final String data, final String tipo, final String id_orgao,
            final int id_exercicio) {
        transacao(acesso, c -> {
            java.sql.Date dia = data(data);
            if ("BLQ".equals(tipo)) {
                // Non-cash accounts only: withdrawals (R) feed VL_BLOQUEIO, deposits (D)
                // VL_DESBLOQUEIO.
                somarCaixa(c, dia, id_orgao, id_exercicio, "VL_BLOQUEIO", "N", "R", "BLQ");
                somarCaixa(c, dia, id_orgao, id_exercicio, "VL_DESBLOQUEIO", "N", "D", "BLQ");
            }
            if ("REO".equals(tipo) || "PGO".equals(tipo)) {
                somarCaixa(c, dia, id_orgao, id_exercicio, "VL_DEPOSITO", "N", "D", "MBA");
                somarCaixa(c, dia, id_orgao, id_exercicio, "VL_RETIRADA", "N", "R", "MBA");
            }
            for (String[] coluna : CAIXA) {
                // Each column is recomputed from the whole day, so calling this twice gives the
                // same result.
                if (java.util.Arrays.asList(coluna).subList(1, coluna.length).contains(tipo)) {
                    somarCaixa(c, dia, id_orgao, id_exercicio, coluna[0], "S", null,
                            java.util.Arrays.copyOfRange(coluna, 1, coluna.length));
                }
            }
            double saldo = 0, banco = 0;
            boolean primeiro = true;
            // The bank balance moves the other way: a deposit leaves the cash and enters the bank (RptConciliacaoCaixa).
            try (PreparedStatement ps = c.prepareStatement("SELECT DATA, SALDO_ANTERIOR, COALESCE(VL_RECEITA, 0) + "
                    + "COALESCE(VL_RECEITA_EXTRA, 0) + COALESCE(VL_INTER_ATIVA, 0) + COALESCE(VL_RETIRADA, 0) + "
                    + "COALESCE(VL_ANULA_PAGTO, 0) + COALESCE(VL_DESBLOQUEIO, 0) - COALESCE(VL_ANULA_RECEITA, 0) - "
                    + "COALESCE(VL_PAGTO, 0) - COALESCE(VL_PAGTO_EXTRA, 0) - COALESCE(VL_INTER_PASSIVA, 0) - "
                    + "COALESCE(VL_DEPOSITO, 0) - COALESCE(VL_BLOQUEIO, 0), SALDO_ATUAL, SALDO_BANCO_ANTERIOR, SALDO_BANCO, "
                    + "COALESCE(VL_DEPOSITO, 0) - COALESCE(VL_RETIRADA, 0) FROM CONTABIL_CAIXA "
                    + "WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND DATA >= COALESCE((SELECT MAX(DATA) FROM CONTABIL_CAIXA "
                    + "WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND DATA < ?), ?) ORDER BY DATA");
                 PreparedStatement up = c.prepareStatement("UPDATE CONTABIL_CAIXA SET SALDO_ANTERIOR = ?, SALDO_ATUAL = ?, "
                    + "SALDO_BANCO_ANTERIOR = ?, SALDO_BANCO = ? WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND DATA = ?")) {
                ps.setString(1, id_orgao);
                ps.setInt(2, id_exercicio);
                ps.setString(3, id_orgao);
                ps.setInt(4, id_exercicio);
                ps.setDate(5, dia);
                ps.setDate(6, dia);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    // The day before keeps its balances, as CaixaCad carries them to a new day.
                    if (primeiro && rs.getDate(1).before(dia)) {
                        saldo = rs.getDouble(4);
                        banco = rs.getDouble(6);
                        primeiro = false;
                        continue;
                    }
                    // With no earlier day, the first row keeps its stored previous balances.
                    // Trace: earlier day 1000 cash and 500 bank, dia has net +200 and deposits 50,
                    // giving 1000→1200 and 500→550; the next day chains from 1200 and 550.
                    double anterior = primeiro ? rs.getDouble(2) : saldo;
                    double bancoAnterior = primeiro ? rs.getDouble(5) : banco;
                    saldo = anterior + rs.getDouble(3);
                    banco = bancoAnterior + rs.getDouble(7);
                    primeiro = false;
                    up.setDouble(1, anterior);
                    up.setDouble(2, saldo);
                    up.setDouble(3, bancoAnterior);
                    up.setDouble(4, banco);
                    up.setString(5, id_orgao);
                    up.setInt(6, id_exercicio);
                    up.setDate(7, rs.getDate(1));
                    up.executeUpdate();
                }
            }
        });
    }

    private static void somarCaixa(EddyConnection c, java.sql.Date dia, String id_orgao, int id_exercicio, String coluna,
            String caixa, String especie, String... tipos) throws SQLException {
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < tipos.length; i++) {
            // One placeholder per type, e.g. three types give "?, ?, ?".
            in.append(i == 0 ? "?" : ", ?");
        }
        try (PreparedStatement ps = c.prepareStatement("UPDATE CONTABIL_CAIXA SET " + coluna + " = (SELECT COALESCE(SUM(M.VALOR), 0) "
                + "FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = ? AND M.ID_EXERCICIO = ? AND M.DATA = ? AND CASE WHEN C.CAIXA = 'S' OR C.ID_CONTA = 0 THEN 'S' ELSE 'N' END = ? "
                + "AND M.TIPO IN (" + in + ")"
                + (especie != null ? " AND M.ESPECIE = ?" : "") + ") WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND DATA = ?")) {
            // Bind order follows the SQL: subquery keys, types, optional especie, then the outer
            // row keys.
            int i = 1;
            ps.setString(i++, id_orgao);
            ps.setInt(i++, id_exercicio);
            ps.setDate(i++, dia);
            ps.setString(i++, caixa);
            for (String t : tipos) {
                ps.setString(i++, t);
            }
            if (especie != null) {
                ps.setString(i++, especie);
            }
            ps.setString(i++, id_orgao);
            ps.setInt(i++, id_exercicio);
            ps.setDate(i, dia);
            // A day with no CONTABIL_CAIXA row is not updated; a day with no matching movement
            // gets 0, not NULL.
            ps.executeUpdate();
        }
    }
}
