/*
 * Rebuilds the accounting journal (CONTABIL_DIARIO) and ledger (CONTABIL_RAZAO) of one organ and
 * exercise, either for a single month, for the whole year (mes -1) or for the closing months (mes
 * 13). recontabilizar first deletes the existing entries in that scope. It then replays each
 * source table in a fixed order: openings, forecasts, receipts, commitments, credits,
 * liquidations, payments, transfers, variations, bank movements, advances, agreements and
 * contracts. Most steps follow the same pattern: count the rows to size the progress bar, read the
 * rows, fill a Contabilizacao.LanctoEscriturar and hand it to a Contabilizacao posting routine. A
 * failing row is logged and sets the shared erros flag instead of stopping the run, and that flag,
 * together with cancelado, decides commit or rollback at the end. Progress and log output go
 * through an optional ProgressoInterface that every call site null-checks, and the id_recurso
 * field carries a value from getIdPlano into recontabilizarREO.
 */
package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.Parceiro;
import componente.Util;

import comum.Contabilizacao;
import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;

import java.awt.HeadlessException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * Implements the abstract core for one organ and exercise, both fixed at construction.
 * recontabilizar is the only entry point that does work. Every private recontabilizarXXX method is
 * one of its steps, and all of them post inside the same EddyConnection transaction that the
 * caller passes in.
 */
public class ContabilizacaoNucleo extends contabil.abstrato.ContabilizacaoNucleo {

    /**
     * These values scope almost every query. Some helpers (getId_regempenho, getIdPlano,
     * getCancelaVariacao, haBalanceteArmazenadoMes) read these fields directly, not the id_orgao
     * and id_exercicio parameters that the step methods receive. Those parameters get the same
     * values from recontabilizar.
     */
    private int id_exercicio;
    private String id_orgao;
    /**
     * When false, a failed row is not written to the log, and the final error dialog in
     * recontabilizar is not shown. In most steps erros is still set, so the run still reports
     * failure through its return value.
     */
    private boolean exibirErro;
    /**
     * Every row loop tests this flag after qry.next(), so a true value stops each step before its
     * next row. It also makes an interactive run roll back. In the code shown it is only assigned
     * in the constructor.
     */
    private boolean cancelado;
    /**
     * Marks an unattended run. It suppresses dialogs and confirmations, skips the commit and
     * rollback inside recontabilizar so the caller keeps control of the transaction, and disposes
     * the progress target in the final block.
     */
    private boolean silencioso;
    /**
     * Cleared at the start of every recontabilizar call and set by any row whose posting throws.
     * recontabilizar returns its negation, and in interactive runs it chooses between commit and
     * rollback.
     */
    private boolean erros;
    /**
     * May be null, for example in a headless run. Every use below goes through a null check or one
     * of the wrappers, so no step depends on a UI being present.
     */
    private ProgressoInterface progressoInterface;

    /**
     * Written as a side effect of getIdPlano with the receipt ficha's application code, and read
     * by recontabilizarREO right after that call. If the call order were swapped, a row would pick
     * up the resource left by the previous row.
     */
    private String id_recurso;

    /**
     * Returned and replaced only by the accessor pair at the end of the class; no posting code
     * here reads or appends to it.
     */
    private StringBuilder retornoAgendador;

    /**
     * Stores the settings unchanged. erros is not set here because recontabilizar clears it at the
     * start of each run anyway.
     */
    public ContabilizacaoNucleo(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.exibirErro = exibirErro;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.progressoInterface = progressoInterface;
    }

    /**
     * This wrapper and the ones below forward to the progress target only when one exists, so the
     * steps can report without their own null checks. The two addLogItem overloads differ only in
     * whether an item object and an id label are passed.
     */
    private void addLogItem (String titulo, String message, TipoItemLog tipoItemLog) {
        if (progressoInterface != null) {
            progressoInterface.addLogItem(titulo, message, tipoItemLog);
        }
    }

    private void setProgress (int progresso) {
        if (progressoInterface != null) {
            progressoInterface.setProgress(progresso);
        }
    }

    private void addLogItem (Object item, String descricao, String id, TipoItemLog tipoItemLog) {
        if (progressoInterface != null) {
            progressoInterface.addLogItem(item, descricao, id, tipoItemLog);
        }
    }

    /**
     * Maps to setAndamento on the target. It is the status line that recontabilizar updates before
     * each step.
     */
    private void setStatus (String status) {
        if (progressoInterface != null) {
            progressoInterface.setAndamento(status);
        }
    }

    private void showIfHided () {
        if (progressoInterface != null) {
            progressoInterface.showIfHided();
        }
    }

    /**
     * Called only from the final block of recontabilizar in silent runs, so a silent job releases
     * its progress target even when the run fails.
     */
    private void dispose () {
        if (progressoInterface != null) {
            progressoInterface.dispose();
        }
    }

    /**
     * Rebuilds the opening entries, with event and type ABE, dated the first day of the exercise
     * ("01/01/" + year), from CONTABIL_ABERTURA. Each row carries its own plan register and value.
     * The account, ficha, receipt or agreement that the entry refers to is resolved from whichever
     * of those columns the row fills.
     */
    private void recontabilizarABE (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            // Removes month 0 of the ledger and the ABE journal rows first, so that a rerun does
            // not post the openings twice. recontabilizar runs this step first among the opening
            // steps, so these deletes cannot remove postings that the later bank, extra and restos
            // opening steps make in the same run.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            Statement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            sql = "DELETE FROM CONTABIL_DIARIO A WHERE A.TIPO = 'ABE' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();

            // The count and the main query share where_, so the progress maximum covers the same
            // organ and exercise as the rows that are posted.
            String where_ = "WHERE A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            sql = "select count(*) from CONTABIL_ABERTURA A " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // The inner join to the plan provides ID_PLANO for error messages. The left joins add
            // the account's resource and the expense ficha's application without dropping rows
            // that have neither.
            sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO "
                    + "FROM CONTABIL_ABERTURA A INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO "
                    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO "
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO "
                    + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && ! cancelado) {
                // A fresh LanctoEscriturar per row keeps values set for one opening from leaking
                // into the next.
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = qry.getInt("ID_ABERTURA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.historico = " ";

                // An opening tied to a commitment number looks up the original commitment (EMO,
                // NUMERO 0) of that year. When no such commitment exists, all three values come
                // back 0. The ficha branch below can still overwrite id_ficha and
                // id_exercicio_ficha.
                if (qry.getInt("ID_EMPENHO") > 0) {
                    int [] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    lancto.id_regempenho = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_ficha = out[2];
                }

                // The first filled origin wins: bank account, then expense ficha, then receipt
                // code, then agreement, and otherwise the row's own resource and application. The
                // resource is the first two characters plus "0000", so "0110000" gives "010000",
                // while the application keeps the full code. The account and ficha branches expect
                // the joined code to be non-null.
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0,2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    lancto.id_recurso = qry.getString("APLICACAO_FICHA").substring(0,2) + "0000";
                    lancto.id_aplicacao = qry.getString("APLICACAO_FICHA");
                } else if (qry.getString("ID_RECEITA") != null) {
                    lancto.id_receita = qry.getString("ID_RECEITA");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO");                 
                } else if (qry.getString("ID_CONVENIO") != null) {
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                }
                
                // A failing row is logged with its plan code when exibirErro is on and marks
                // erros, but the loop keeps going, so the remaining openings are still posted.
                // Whether anything is kept is decided later by recontabilizar.
                try {
                    Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Abertura", e.getMessage(),"Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                // Progress moves once per row, whether or not the posting succeeded, so the bar
                // ends at the count read before the loop unless the run is cancelled.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Used only for December. It reads the non-GEN journal entries dated "01/01/" + year whose
     * credit account has plan code 295110100 or 295120100. It re-posts them as FRP entries dated
     * "31/12/" + year through processarFechamentoResto, passing 'P' for the first plan code and
     * 'N' for the second.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // The progress maximum comes only from the 295110100 rows. The second pass below
            // resets the value to 0 under that same maximum.
            String sql = "select count(*)\n" +
                "from CONTABIL_DIARIO D\n" +
                "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                "where D.DATA = '01/01/"+id_exercicio+"' and D.TIPO <> 'GEN'\n" +
                "and pc.ID_PLANO = '295110100'\n" +
                "and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
                "and D.ID_EXERCICIO = "+id_exercicio;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // d.* exposes every journal column by name for the copy below. The two plan joins
            // serve only to filter on the credit account's code.
            sql = "select d.*\n" +
                "from CONTABIL_DIARIO D\n" +
                "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                "where D.TIPO <> 'GEN'\n" +
                "and D.DATA = '01/01/" + id_exercicio + "' and pc.ID_PLANO = '295110100'\n" +
                "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "and D.ID_EXERCICIO = " + id_exercicio;


            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;

                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // The query keeps only rows of id_exercicio, so taking the exercise from the row
                // here gives the same value that the second pass takes from the parameter.
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");

                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");

                // Copies the original journal entry's references unchanged. Only the event, the
                // date and the 'P' flag differ from the source row.
                try {
                    Contabilizacao.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Fechamento", e.getMessage(),"Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();

            // Same selection as the first pass except for the credit plan code. Its rows are
            // posted with flag 'N'.
            sql = "select d.*\n" +
                "from CONTABIL_DIARIO D\n" +
                "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                "where D.DATA = '01/01/"+id_exercicio+"' and D.TIPO <> 'GEN'\n" +
                "and pc.ID_PLANO = '295120100'\n" +
                "and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
                "and D.ID_EXERCICIO = "+id_exercicio;


            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;

                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // Unlike the first pass, the exercise comes from the parameter. Both equal the
                // filter value, as noted above.
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_conta = qry.getInt("ID_CONTA");

                lancto.id_orgao_conta = id_orgao;
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_convenio = qry.getString("ID_CONVENIO");

                try {
                    Contabilizacao.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Fechamento", e.getMessage(),"Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds the original commitment (TIPO_DESPESA 'EMO', NUMERO 0) for a commitment number and
     * year in this object's organ. Returns {ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA}, with all
     * entries left at 0 when no row matches, so callers get zeros rather than an exception.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano) {
        String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA FROM CONTABIL_EMPENHO\n" +
                "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND TIPO_DESPESA = 'EMO' AND NUMERO = 0 AND ID_ORGAO = "+Util.quotarStr(id_orgao);
        try {
            // The array starts zero-filled by Java, which is the value every caller receives when
            // the commitment is missing.
            int out [] = new int[3];
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {                
                out[0] = qry.getInt(1);
                out[1] = qry.getInt(2);
                out[2] = qry.getInt(3);
            }
            return out;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Returns the plan register linked to a bank account for an organ and exercise, or -1 when the
     * account has no link. recontabilizarTRB calls it once per side of a transfer, each time in
     * that side's own organ.
     */
    private int getId_regconta(EddyConnection transacao, int id_conta, String id_orgao, int id_exercicio) {
        String sql = "SELECT C.ID_REGPLANO FROM CONTABIL_CONTA_PLANO C \n" +
            "WHERE C.ID_CONTA = " + id_conta + "\n" +
            "AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "AND C.ID_EXERCICIO = " + id_exercicio;
        
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            int id_regplano;
            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                id_regplano = -1;
            }
            return id_regplano;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Maps a receipt ficha to its level-6 plan account, whose code is '4' followed by a prefix of
     * a receipt code. The joins walk the hierarchy from FR to R (the ficha's receipt), then S (its
     * parent), then A (the grandparent). Under Parceiria.inSystem a redutor ficha uses nine
     * characters of R; other redutor fichas use eight characters of A; non-redutor fichas use
     * eight characters of R. Example: R "1112500100", non-redutor, gives "4" + "11125001" =
     * "411125001".
     */
    private int getIdPlano (EddyConnection transacao, int id_ficha, int id_exercicio, boolean redutor) {
        String join_receita = "";
        if (redutor) {
            if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                join_receita = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(R.ID_RECEITA FROM 1 FOR 9)\n";
            } else {
                join_receita = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(A.ID_RECEITA FROM 1 FOR 8)\n";
            }
        } else {
            join_receita = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '4' || SUBSTRING(R.ID_RECEITA FROM 1 FOR 8)\n";
        }

        String sql = "SELECT P.ID_REGPLANO, FR.ID_APLICACAO, A.ID_RECEITA, R.ID_RECEITA FROM CONTABIL_FICHA_RECEITA FR\n" +
                      "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                      "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = R.ID_PARENTE INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE " + join_receita +
                      "WHERE P.NIVEL = 6 AND FR.ID_FICHA = " + id_ficha + " AND FR.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND FR.ID_EXERCICIO = " + id_exercicio;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // The first matching row wins. Besides returning the plan register, it stores the
            // ficha's application in the id_recurso field, which recontabilizarREO reads right
            // after this call.
            if (qry.next()) {
                id_recurso = qry.getString(2);
                int saida = qry.getInt(1);
                qry.getStatement().close();
                return saida;
            } else {
                // When no plan matches, this branch builds the code it looked for, using the same
                // prefix length as the partnership rule, so the error message shows it. The
                // RuntimeException thrown here is caught and wrapped again by the outer catch, and
                // the calling row then fails in its own try.
                String tamanho;
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    tamanho = "9";
                } else {
                    tamanho = "8";
                }
                sql = "SELECT '4' || SUBSTRING(R.ID_RECEITA FROM 1 FOR " + tamanho + ") as CONTA FROM CONTABIL_FICHA_RECEITA FR\n" +
                      "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                      "WHERE FR.ID_FICHA = " + id_ficha + " AND FR.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND FR.ID_EXERCICIO = " + id_exercicio;
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                String plano = qry.getString(1);
                qry.getStatement().close();
                throw new RuntimeException("Plano de contas não encontrado: " + plano);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds budget receipts (types REO and ROA, event REO) from CONTABIL_LANCTO_RECEITA. For
     * each row it finds the plan account through getIdPlano, chooses which receipt code is posted,
     * and derives the resource from the ficha's application before calling escrituracao.
     */
    private void recontabilizarREO (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // An empty where gives just the type filter; otherwise the caller's condition is ANDed to
        // it. recontabilizar passes where_pi, which uses the L alias.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }

        try {
            String sql = "select count(*) from CONTABIL_LANCTO_RECEITA L " +
            "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = L.ID_FICHA and F.ID_ORGAO = L.ID_ORGAO and F.ID_EXERCICIO = L.ID_EXERCICIO\n"+
            "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA " + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // S is the ficha's receipt, A its parent and R the grandparent, returned as
            // ID_RUBRICA. CO supplies the contract's supplier, and REC supplies the agreement link
            // flag for the ficha's application.
            sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
                "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, S.ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, \n" +
                "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO \n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" +
                where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The ficha is joined in the receipt's own exercise, so the ficha exercise equals
                // the posting exercise.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                lancto.evento = "REO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                // The month is derived by parsing the date text formatted on the line above, so it
                // always matches the posted date.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                // With a contract, the supplier is the contract's supplier; without one, it is the
                // supplier recorded on the receipt itself.
                if (qry.getString("ID_CONTRATO") != null) {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                }
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                // Only an exact "S" counts as linked; a NULL or any other value gives false.
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");

                // A row whose grandparent receipt is missing gets a critical log entry here but is
                // not skipped; it still goes through the plan lookup below.
                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                } else {
                    if (qry.getString("ID_RUBRICA").substring(0, 1).equals("9")) {
                        System.out.println(qry.getString("ID_RECEITA"));
                    }
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                }
                lancto.id_receita = qry.getString("ID_RECEITA");

                try {
                    // The redutor flag is whether the code chosen above starts with "9".
                    // getIdPlano must run before the resource lines below because it sets the
                    // id_recurso field they read.
                    lancto.id_regplano = getIdPlano (transacao, qry.getInt("ID_FICHA"), id_exercicio, lancto.id_receita_contabilizar.substring(0, 1).equals("9"));
                    
                    // Because && binds tighter than ||, a row qualifies through a linked
                    // commitment alone, or through a historico of at least 17 characters beginning
                    // "RETENÇÃO EMP. No.". The ficha's application is kept only when it starts
                    // with "01100". Example: "011000001" gives application "011000001" and
                    // resource "01" + "000000". Any other code is replaced by the fixed pair in
                    // the else branch.
                    if (qry.getInt ("ID_REGEMPENHO") > 0 || qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() >= 17 && qry.getString("HISTORICO").substring(0, 17).equals("RETENÇÃO EMP. No.")) {
                        if (id_recurso.substring(0, 5).equals("01100")) {
                            lancto.id_aplicacao = id_recurso;
                            lancto.id_recurso = id_recurso.substring(0, 2) + "000000";
                        } else {
                            lancto.id_aplicacao = "011100000";
                            lancto.id_recurso = "010000000";
                        }
                    } else {
                        // The resource and application read from the query earlier are overwritten
                        // in every case; only the values derived from getIdPlano's id_recurso
                        // reach escrituracao.
                        lancto.id_aplicacao = id_recurso;
                        lancto.id_recurso = id_recurso.substring(0, 2) + "000000";
                    }
                    Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds extra-budget receipts (types REE and REA, event REE). id_ficha holds the extra
     * ficha number, and the plan comes from Funcao.getIdPlanoExtra for that ficha in this exercise
     * and organ.
     */
    private void recontabilizarREE (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA') AND " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')";
        }

        try {
            // Counts on the receipt table alone. The main query only adds a left join, so it
            // returns the same rows.
            String sql = "select count(*) from CONTABIL_LANCTO_RECEITA A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // The extra ficha is matched on number, exercise, organ and ficha type. A missing
            // ficha leaves ID_RECURSO NULL, and the code below handles that case.
            sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, A.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO \n"+
                "FROM CONTABIL_LANCTO_RECEITA A \n"+
                "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n" +
                where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                lancto.evento = "REE";
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_regplano = Funcao.getIdPlanoExtra (transacao, qry.getInt("ID_EXTRA"), id_exercicio, id_orgao);
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource is null-safe. A null ficha resource leaves both fields null;
                // otherwise "0110000" gives "01" + "000000".
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                try {
                    Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // The stack trace and the log entry depend on exibirErro here, but erros is
                    // set either way.
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Rethrows with a fixed message and the original exception's cause.
            throw new RuntimeException("Falha ao acessar banco de dados.", e.getCause());
        }
    }

    /**
     * Posts bank balances carried over from the previous year (TRANSF_ANTERIOR 'S', nonzero value)
     * as ABE openings dated "01/01/" + year. Each entry uses the bank account's plan register for
     * this exercise and the movement's id as its lancto id.
     */
    private void recontabilizarSaldoBanco (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            String where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String sql = "select count(*) from CONTABIL_MOVIMENTO_BANCO A " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // Leaves without touching the progress bar if the count query returns no row at all.
            if (! qry.next()) {
                return;
            }
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // The inner joins keep only movements whose account exists in the organ and has a plan
            // link for this exercise.
            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n" +
                    "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n" +
                    "INNER JOIN CONTABIL_CONTA_PLANO CP ON CP.ID_CONTA = M.ID_CONTA AND CP.ID_ORGAO = M.ID_ORGAO AND CP.ID_EXERCICIO = " + id_exercicio + "\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = CP.ID_REGPLANO " +
                    where_;

            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = qry.getInt("ID_REGBANCO");
                lancto.valor = qry.getDouble("VALOR");
                if (lancto.valor == -13.18) {
                    System.out.println("");
                }
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.historico = "ABERTURA SALDO BANCARIO";
                // The resource becomes "9", then the code's second character, then "0000". The
                // application becomes "9" plus everything after the first character. Example:
                // "0110000" gives resource "910000" and application "9110000".
                if (qry.getString("ID_RECURSO") != null) {
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
                } else {
                    // An account without a resource still posts, using the fixed fallback code,
                    // and adds a critical log entry naming the account.
                    lancto.id_recurso = "9111000";
                    lancto.id_aplicacao = "9111000";
                    addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                }
                try {
                    Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Bancario", e.getMessage(), "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Reports whether any bank account, in any organ, uses the given resource code; a count of
     * zero gives false.
     */
    private boolean verificaDisponibilidade (EddyConnection transacao, String id) {
        try {
            String sql = "select count(*) from CONTABIL_CONTA where ID_RECURSO = " + Util.quotarStr(id);
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            int registro = qry.getInt(1);
            qry.getStatement().close();
            return registro > 0;
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Posts the previous-year balances of extra fichas (TIPO_FICHA 'E', ID_TITULO other than 1,
     * nonzero VL_ANTERIOR) as ABE openings. id_lancto is -1 because the balance has no source
     * movement row.
     */
    private void recontabilizarSaldoExtra (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            String where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String sql = "select count(*) from CONTABIL_FICHA_EXTRA A " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (! qry.next()) {
                return;
            }
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A " +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " +
            where_;

            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = -1;
                lancto.historico = "ABERTURA SALDO EXTRA";

                // Plans whose code starts "112" are posted with the sign flipped, so a VL_ANTERIOR
                // of 1500.00 becomes -1500.00; other plans keep the stored sign. ID_PLANO comes
                // from an inner join, so it is present on every row.
                if (qry.getString("ID_PLANO").substring(0, 3).equals("112")) {
                    lancto.valor = qry.getDouble("VALOR") * -1;
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                try {
                    Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Extra-Orçamentario", e.getMessage(), "Ficha Extra: " + qry.getString("ID_EXTRA"), TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Sums the variations on fichas 8, 50, 53 and 54 for one commitment number and its year,
     * recorded in earlier exercises of this organ, and flips the sign. When nothing matches, SUM
     * yields NULL and getDouble returns 0. Example: variations totalling -200.00 return 200.00.
     */
    private double getCancelaVariacao (EddyConnection transacao, int id_empenho, int exercicio) {
        double out = 0;
        String sql = 
        "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V WHERE V.ID_FICHA IN (8,50,53,54) \n" +
        "AND V.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "AND V.ID_EXERCICIO < " + id_exercicio + "\n" +
        "AND V.ID_EMPENHO = " + id_empenho + "\n" +
        "AND V.ANO = " + exercicio;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when the liquidations recorded for the commitment register sum to more than zero. With
     * no liquidation the SUM is NULL, which getInt reads as 0, so the result is false.
     */
    private boolean getEstaLiquidado (EddyConnection transacao, int id_regempenho) {
        double out = 0;
        String sql =
        "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = " + id_regempenho; 
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
            return out > 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds the restos a pagar openings as ABE entries dated "01/01/" + year. The SQL yields
     * one row per earlier commitment register. Each row's remaining value is reduced by cancelled
     * variations and posted under one of three plan accounts chosen by row type and liquidation
     * plan.
     */
    private void recontabilizarSaldoResto (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            // The first branch (TIPO 'PR') takes EMR and SER liquidations dated before this
            // exercise minus payments from earlier exercises, with the liquidation's plan code.
            // The second branch (TIPO 'NP', plan NULL) covers EMR commitments with no earlier EMR
            // liquidation: the commitment value minus SER liquidations and earlier payments. UNION
            // drops identical rows across the branches.
            String sql =
            "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, \n" +
            "COALESCE( SUM(L.VALOR), 0.00) - COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
            "AND P.ID_EXERCICIO < "+id_exercicio+"), 0.00) AS VALOR, 'PR' AS TIPO, PC.ID_PLANO\n" +
            "FROM CONTABIL_LIQUIDACAO L\n" +
            "JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
            "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
            "WHERE E.TIPO_DESPESA IN ('EMR', 'SER') \n" +
            "AND E.ID_EXERCICIO < "+(id_exercicio)+" AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + "\n" +
            "AND O.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, PC.ID_PLANO\n" +
            "UNION\n" +
            "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO,\n" +
            "SUM(E.VALOR) - (COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
            "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
            "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO \n" +
            "AND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO < " + id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + ")), 0.00) +\n" +
            "COALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
            "AND P.ID_EXERCICIO < " + id_exercicio + "))), 0.00)), 'NP', NULL\n" +
            "FROM CONTABIL_EMPENHO E\n" +
            "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
            "JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.TIPO_DESPESA IN ('EMR')\n" +
            "AND E.ID_EXERCICIO < " + id_exercicio + "\n" +
            "AND (SELECT count(EE.ID_EMPENHO)\n" +
            "FROM CONTABIL_LIQUIDACAO L\n" +
            "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
            "WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n" +
            "AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n" +
            "AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n" +
            "AND EE.ID_EXERCICIO < " + id_exercicio + " AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + ") = 0\n" +
            "GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO";

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // The query is run once only to see whether it returns anything, and then again to
            // iterate. With no count available, the bar is switched to indeterminate, and the
            // final block switches it back.
            if (! qry.next()) {
                return;
            }
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            qry.getStatement().close();

            System.out.println(sql);
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);

            // The three plan registers are looked up once before the loop. They use
            // Global.exercicio, not the id_exercicio parameter.
            int regProcessado = Funcao.getIdPlanoConta(transacao, "212160201", Global.exercicio);
            int regNaoProcessado = Funcao.getIdPlanoConta(transacao, "212160202", Global.exercicio);
            int regNaoProcLiqui = Funcao.getIdPlanoConta(transacao, "212160203", Global.exercicio);

            while (qry.next() && !cancelado) {
                double vl_cancelado = 0;
                // Trace: with VALOR 1000.00 and variations summing to -200.00, vl_cancelado is
                // 200.00 and vl_resto is 800.00. With no variations, vl_resto equals VALOR.
                vl_cancelado = getCancelaVariacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"));

                double vl_resto = qry.getDouble("VALOR") - vl_cancelado;

                // RESTO LIQUIDADO NAO PAGO JA LIQUIDADO: TRANSFERE O VALOR INTEGRAL, SEM DESCONTAR AS VARIACOES
                if (qry.getString ("ID_PLANO") != null && qry.getString("ID_PLANO").equals("212160203") && getEstaLiquidado(transacao, qry.getInt("ID_REGEMPENHO"))) {
                    vl_resto = qry.getDouble("VALOR");
                }
                
                // Only a positive remainder is posted. Zero or negative rows are skipped silently
                // and do not advance the progress value.
                if (vl_resto > 0) {
                    Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

                    lancto.historico = "RESTOS";
                    lancto.tipo_evento = "ABE";
                    lancto.evento = "ABE";
                    lancto.data = "01/01/" + id_exercicio;

                    // TIPO is tested before ID_PLANO, so 'NP' rows, whose plan is NULL, never
                    // reach the equals call. A 'PR' row with 212160203 goes to regNaoProcLiqui,
                    // other 'PR' rows go to regProcessado, and 'NP' rows go to regNaoProcessado.
                    if (qry.getString("TIPO").equals("PR")) {
                        if (qry.getString("ID_PLANO").equals("212160203")) {
                            lancto.id_regplano = regNaoProcLiqui;
                        } else {
                            lancto.id_regplano = regProcessado;
                        }
                    } else {
                        lancto.id_regplano = regNaoProcessado;
                    }

                    try {
                        lancto.id_lancto = qry.getInt("ID_REGEMPENHO");
                        lancto.id_ficha = qry.getInt("ID_FICHA");
                        lancto.valor = vl_resto;
                        lancto.id_exercicio = id_exercicio;
                        lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                        lancto.id_orgao = id_orgao;
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                        lancto.id_despesa = qry.getString("ID_DESPESA");
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                        // The resource keeps the first two characters plus "0000", so "0110000"
                        // becomes "010000". documento carries the liquidation's plan code into the
                        // posting.
                        lancto.id_recurso = qry.getString("ID_APLICACAO").substring(0,2) + "0000";
                        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                        lancto.documento = qry.getString("ID_PLANO");

                        Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            addLogItem("Abertura de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        }
                        erros = true;
                    }

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
        }
    }

    /**
     * Rebuilds advance settlements (event ADU) dated at the advance's DT_TERMINO. It covers
     * advances whose term ends in this exercise and that have payments up to month mes. The amount
     * used is the total of non-annulled payments on the same commitment up to that month. Annulled
     * payments, when present, are passed separately to adiantamentoGasto.
     */
    private void recontabilizarADU (EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= "+mes+" ) > 0 AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n" + where;
        // The caller's where is appended after " AND ", so it must not be empty; recontabilizar
        // passes where_adi, which always holds the DT_TERMINO and organ terms. The month test is
        // "<= mes", so mes 3 counts payments from months 1 to 3.
        try {
            String sql = "select count(*) from CONTABIL_ADIANTAMENTO A join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // Both subqueries add up payments on every register of the same commitment number,
            // exercise and organ with types EMO, SEO, SOA or EOA. ANULACAO 'N' rows form
            // VL_UTILIZADO and 'S' rows form VL_DEVOLUCAO. COALESCE turns an empty sum into 0.
            sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n" +
                    "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
                    "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
                    "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
                    "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO AND EXTRACT(MONTH FROM PA.DATA) <= "+mes+") " +
                    "AS VL_UTILIZADO,\n" +
                    "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n" +
                    "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n" +
                    "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n" +
                    "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO AND EXTRACT(MONTH FROM PA.DATA) <= "+mes+") " +
                    "AS VL_DEVOLUCAO,\n" +
                    "E.ID_CONTRATO\n" +
                    "FROM CONTABIL_ADIANTAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" +
                    where;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");

                lancto.tipo_evento = "ADU";
                lancto.evento = "ADU";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.valor = qry.getDouble("VL_UTILIZADO");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // A HORA DE RECONTABILIZAR, DEVE USAR ENTAO O EXERCICIO DE FICHA = EXERCICIO DO MOVIMENTO, MESMO QUE SEJA DE EMPENHO
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Per the note above, the ficha exercise is set to the movement's exercise even
                // for commitments.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource is the application's first two characters plus "000000", for
                // example "0110000" gives "01000000". The application column is expected to be
                // non-null.
                lancto.id_recurso = lancto.id_aplicacao.substring(0,2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    // Without annulled payments the advance is posted by plain escrituracao.
                    // Otherwise adiantamentoGasto also receives the returned amount.
                    if (qry.getDouble("VL_DEVOLUCAO") == 0) {
                        Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        Contabilizacao.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
                    }
                    // Here progress advances only after a successful posting, so failed rows leave
                    // the bar short of the count.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {                        
                        addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds agreement settlements (tipo_evento QCO) from CONTABIL_CONVENIO_PREST for the
     * settlement dates selected by the caller. The agreement's TIPO_FORNECEDOR becomes the event,
     * and its first character selects the variant inside processarQuitacaoConvenio.
     */
    private void recontabilizarQCO (EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes_) {
        where = " WHERE  " + where;
        try {
            String sql = "select count(*) from CONTABIL_CONVENIO_PREST A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // The supplier is found by the agreement's CPF_CNPJ within this organ. It is a left
            // join, so an unmatched agreement keeps its row and reads supplier 0.
            sql = "SELECT P.ID_CONVENIO, F.ID_FORNECEDOR, A.DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO\n" +
                "FROM CONTABIL_CONVENIO_PREST A\n" +
                "INNER JOIN CONTABIL_CONVENIO P ON A.ID_CONVENIO = P.ID_CONVENIO AND A.ID_ORGAO = P.ID_ORGAO\n" +
                "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                // Blanks in the agreement code become zeros before it is parsed as the numeric
                // lancto id, so "  12" becomes "0012", which is 12. A code with other non-digit
                // characters would fail the parse and abort the step.
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
                lancto.tipo_evento = "QCO";
                lancto.evento = qry.getString(6);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The historico shows the agreement code through the "####/####" mask.
                lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");

                // The settlement's VL_PRESTACAO wins when positive; 300.00 gives 300.00, while 0
                // or NULL (read as 0) falls back to VALOR.
                if (qry.getDouble("VL_PRESTACAO") > 0) {
                    lancto.valor = qry.getDouble("VL_PRESTACAO");
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }

                try {
                    Contabilizacao.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {                        
                        addLogItem("Quitação de Convenios", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds contract events as variation postings (tipo_evento COT, event VAR) in three passes.
     * The first covers signings and amendments, the second reversals with the value negated, and
     * the third adjustments. Each pass has its own where clause and goes through
     * escriturarVariacao with the contract's variation ficha.
     */
    private void recontabilizarCOT (EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;
        try {
            // The progress maximum counts only the contracts that match the main where; the later
            // passes keep incrementing from that value.
            String sql = "select count(*) from CONTABIL_CONTRATO A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // The UNION ALL adds amendments (rows with ID_PARENTE) that use the parent contract's
            // variation ficha. where_aditivo requires that parent ficha to be set, while the first
            // half requires the contract's own.
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL\n" +
                "FROM CONTABIL_CONTRATO A\n" +
                "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                where + "\n" +
                "union all\n" +
                "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL\n" +
                "FROM CONTABIL_CONTRATO A\n" +
                "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n" +
                "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" +
                where_aditivo;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                // Every pass uses the contract's ID_SEQUENCIAL as lancto id, so a contract's
                // signing, reversal and adjustment entries share one id.
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.tipo_evento = "COT";
                lancto.evento = "VAR";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The contract code is shown through the "####/####-########" mask in the
                // historico.
                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");

                try {
                    Contabilizacao.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {                        
                        addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();

            // One row per reversal in CONTABIL_CONTRATO_ESTORNO, dated at DT_ESTORNO. The year and
            // month filters in where_estorno apply to that date, not to the contract's start.
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_ESTORNO, E.VL_ESTORNO, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_ESTORNO) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO\n" +
                "FROM CONTABIL_CONTRATO A\n" +
                "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" +

                where_estorno;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.tipo_evento = "COT";
                lancto.evento = "VAR";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // Reversals are posted with the sign flipped, so a VL_ESTORNO of 500.00 posts
                // -500.00 through the same variation routine used for signings.
                lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");

                try {
                    Contabilizacao.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {                        
                        addLogItem("Estorno de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();

            // One row per adjustment, dated at DT_REAJUSTE and posted with its stored sign.
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, E.DT_REAJUSTE, E.VL_REAJUSTE, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from E.DT_REAJUSTE) as ID_EXERCICIO, \n" +
                    "A.ID_SEQUENCIAL, E.OBSERVACAO\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" +
                    "AND E.ID_ORGAO = A.ID_ORGAO\n" +
                    where_reajuste;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.tipo_evento = "COT";
                lancto.evento = "VAR";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.valor = qry.getDouble("VL_REAJUSTE");
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");

                try {
                    Contabilizacao.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {                        
                        addLogItem("Reajuste de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when SYRIRIA ledger or account files are stored for this month. It also alerts the user,
     * except in silent runs, where it returns false.
     */
    private boolean haBalanceteArmazenadoMes (EddyConnection c, int mes) {
        try {
            String sql =
                "select count(*) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes +
                " and ID_ORGAO = " + Util.quotarStr(id_orgao) +
                " and ID_EXERCICIO = " + id_exercicio +
                " and ARMAZENADO = 'S' and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            try {
                if (rs.getInt(1) == 0) {
                    return false;
                }
                if (silencioso) {
                    return false;
                }
                try {
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                } catch (HeadlessException e) {}
                return true;
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * mes selects the scope: -1 is the whole exercise, 1 to 12 is that month, and 13 is the
     * closing, which runs only the encerramento postings. It returns false when refused, when the
     * month is not closed, when the user declines, or when any step fails. It returns true only
     * when no row failed.
     */
    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {
        // Outside the inSystem partnership, a month that already has a stored SYRIRIA trial balance
        // is refused unless the user is an administrator.
        if (! (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) && haBalanceteArmazenadoMes (transacao, mes) && ! Global.administrador) {
            return false;
        }
        // mes 13 skips this check. mes -1 goes through it, so Funcao.mesEncerradoContabil is asked
        // about -1. The warning is shown only in interactive runs, but the refusal applies in
        // both.
        if (mes <= 12 && ! Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {
            if (! silencioso) {
                try {
                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                } catch (HeadlessException e) {}
            }
            return false;
        }
        // The label is the lowercase month name for mes up to 12 and "encerramento" otherwise. It
        // is used in the status line and in both log entries.
        String mes_str = mes <= 12 ? Util.getNomeMes((byte)mes).toLowerCase() : "encerramento";
        if (! silencioso) {
            setStatus("Contabilizando " + mes_str);
            addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
        }
        // Reset here so that each call reports only its own failures, even when the same object
        // runs several months.
        erros = false;
        try {
            // Each clause suits one step's table alias. where_lrp filters only by organ because
            // restos come from earlier exercises. where_trb matches transfers where this organ is
            // the origin or the destination. The QCO and COT clauses filter by the year of their
            // own date columns.
            String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
            String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = "  + id_exercicio;
            String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio;
            String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM A.DT_PREST) = " + id_exercicio;
            String where_cot = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
            
            String where_aditivo = "C.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
            String where_estorno = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM E.DT_ESTORNO) = " + id_exercicio;
            String where_reajuste = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM E.DT_REAJUSTE) = " + id_exercicio;

            // mes -1 leaves every clause without a month term, so the whole exercise is rebuilt.
            // For mes 13, the ledger and journal clauses become MES >= 13, while the date-based
            // clauses test month 13, which no date has. Those clauses only feed the steps skipped
            // for mes 13.
            if (mes != -1) {
                where += " AND EXTRACT(MONTH FROM DATA) = " + mes;
                String mes_encerramento = mes == 13 ? " >= 13" : " = " + mes;
                where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES" + mes_encerramento;
                where_inner += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_ree += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pg += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pgr += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_lrp += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_trb += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pi += " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
                where_adi += " AND EXTRACT(MONTH FROM A.DT_TERMINO) = " + mes;
                where_qco += " AND EXTRACT(MONTH FROM A.DT_PREST) = " + mes;
                where_cot += " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes;
                
                where_aditivo += " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes;
                where_estorno += " AND EXTRACT(MONTH FROM E.DT_ESTORNO) = " + mes;
                where_reajuste += " AND EXTRACT(MONTH FROM E.DT_REAJUSTE) = " + mes;

            }
            // The routine is logged twice, once as a deletion before the old entries are removed
            // and once as an insertion before the replay, both labelled "anual" or "mês N".
            String mes___ = mes == -1 ? "anual" : "mês " + mes;
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao", id_orgao);
            setStatus("Removendo contabilização anterior...");
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            // One statement removes the journal rows and then the ledger rows in scope. Everything
            // runs inside the caller's transaction, so nothing is final until the commit below.
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
            Statement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            sql = "DELETE FROM CONTABIL_RAZAO" + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();

            // For mes -1 the whole journal of the exercise is cleared. For mes 1 or 12 the closing
            // months 13 and 14 are also removed from the journal.
            if (mes == -1) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            } else if (mes == 1 || mes == 12) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " and MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            }
            
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao", id_orgao);

            // mes -1 also enters this block. The opening steps run only for mes 1, so an annual
            // run replays movements without rebuilding openings.
            if (mes <= 12) {
                if (mes == 1) {
                    // When the opening is not closed, a silent run returns false and an
                    // interactive run asks the user. Either way, a refusal returns before any
                    // commit or rollback, and the deletions above remain pending in the caller's
                    // transaction. Confirming continues with the month's movements but skips the
                    // opening steps.
                    if (! Funcao.mesEncerradoContabil (transacao,id_orgao, id_exercicio, 1)) {
                        if (silencioso) {
                            return false;
                        }
                        if (! Util.confirmado("A abertura não esta encerrada e não pode ser recontabilizada! Deseja continuar?")) {
                            return false;
                        }
                    } else {
                        setStatus("Recontabilizando abertura do exercício...");
                        // ABE goes first because it deletes the month-0 ledger and ABE journal
                        // rows before the bank, extra and restos openings post theirs.
                        recontabilizarABE (transacao, where, id_orgao, id_exercicio);

                        setStatus("Recontabilizando transferência de saldo de bancos...");
                        recontabilizarSaldoBanco (transacao, where, id_orgao, id_exercicio);

                        setStatus("Recontabilizando transferência de saldo extras...");
                        recontabilizarSaldoExtra (transacao, where, id_orgao, id_exercicio);

                        setStatus("Recontabilizando transferência de restos a pagar...");
                        recontabilizarSaldoResto(transacao, where, id_orgao, id_exercicio);

                        setStatus("Recontabilizando Previsão de transferências Financeiras...");
                        recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);

                        setStatus("Recontabilizando Previsão inicial da receita...");
                        recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);

                        setStatus("Recontabilizando fixação inicial da despesa...");
                        recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);
                    }
                }

                // Months other than 1 replay only that month's forecast entries (inicial false).
                // Month 1 has already done so through the opening branch with inicial true.
                if (mes != 1) {
                    setStatus("Recontabilizando Alterações da fixação da receita no mês...");
                    recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);

                    setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
                    recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);

                    setStatus("Recontabilizando Previsão de Transferências Financeiras...");
                    recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);
                }
                // The movement steps run in a fixed order: receipts, commitments, credits,
                // liquidations, restos liquidations, payments, transfers, variations, bank
                // movements, advances, agreements and contracts. Each step resets the progress bar
                // for its own rows.
                setStatus("Recontabilizando receitas orçamentárias...");
                recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);

                setStatus("Recontabilizando receitas extra-orçamentárias...");
                recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);

                setStatus("Recontabilizando empenhos orçamentários...");
                recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);

                setStatus("Recontabilizando créditos adicionais...");
                recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);

                setStatus("Recontabilizando liquidações orçamentárias...");
                recontabilizarLEO(transacao, where_inner, id_orgao, id_exercicio);

                setStatus("Recontabilizando liquidações de resto a pagar...");
                recontabilizarLRP(transacao, where_lrp, id_orgao, id_exercicio);

                setStatus("Recontabilizando restos a pagar processados...");
                recontabilizarLRP_Processado(transacao, where_lrp, id_orgao, id_exercicio);

                setStatus("Recontabilizando pagamentos orçamentários...");
                recontabilizarPGO(transacao, where_pg, id_orgao, id_exercicio);

                setStatus("Recontabilizando pagamentos extra orçamentários...");
                recontabilizarPGE(transacao, where_pg, id_orgao, id_exercicio);

                setStatus("Recontabilizando pagamentos de resto a pagar...");
                recontabilizarPGR(transacao, where_pgr, id_orgao, id_exercicio);
                
                setStatus("Recontabilizando transferências financeiras...");
                recontabilizarTRB(transacao, where_trb, id_orgao, id_exercicio);

                setStatus("Recontabilizando variações patrimoniais...");
                recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio);

                setStatus("Recontabilizando movimento bancário...");
                recontabilizarMBA(transacao, id_orgao, id_exercicio, where_pgr);

                setStatus("Recontabilizando baixa de adiantamentos...");
                recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio, mes);

                setStatus("Recontabilizando quitação de convenios...");
                recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio, mes);
                
                setStatus("Recontabilizando assinatura de contratos...");
                recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, id_orgao, id_exercicio);

                // "Parado" is set only in interactive runs and is cleared right after, in every
                // run, together with the progress value.
                if (! silencioso) {
                    setStatus("Parado");
                }
                setStatus("");
                setProgress(0);
            }

            // December also carries forward the entries recorded on the first day of the exercise
            // for plan codes 295110100 and 295120100, via recontabilizarFechamentoResto.
            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            // recontabilizarEncerramento commits the transaction itself. For mes 13 the closing
            // entries, together with the deletions made above, are therefore committed before the
            // final commit-or-rollback decision, and a later rollback cannot undo them.
            if (mes == 13) {
                setStatus("Recontabilizando encerramento...");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
                recontabilizarEncerramento(transacao);
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
            }

            addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);

            // An interactive run commits only when no row failed and the run was not cancelled,
            // and rolls back otherwise. A silent run leaves the transaction for its caller to
            // settle.
            if (! silencioso) {
                showIfHided();
                if (! erros && ! cancelado) {
                    transacao.commit();
                } else {
                    transacao.rollback();
                }
            }
            return ! erros;
        } catch (Exception e) {
            e.printStackTrace();
            if (! silencioso) {
                try {
                    transacao.rollback();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (! silencioso && exibirErro) {
                showIfHided();
                try {
                    Util.erro("Falha durante a recontabilização.", e);
                    return false;
                } catch (HeadlessException e1) {
                    return false;
                }
            } else {
                e.printStackTrace();
                return false;
            }
        } finally {
            // Always clears the indeterminate state, and in silent runs disposes the progress
            // target, whatever path the method took.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            if (silencioso) {
                dispose();
            }
        }
    }

    /**
     * Rebuilds manual bank movements (TIPO 'MBA'). Only value, date, id, document and ESPECIE are
     * read; the rest of the posting is left to processarMovimentoAvulso with this exercise and
     * organ.
     */
    private void recontabilizarMBA (EddyConnection transacao, String id_orgao, int id_exercicio, String where) {
        // The caller's clause is appended after " AND ", so it must be non-empty; recontabilizar
        // passes where_pgr, filtering on the movement's organ, exercise and, for a month run, its
        // month.
        String where_ = "WHERE A.TIPO = 'MBA' AND " + where;
        try {
            String sql = "select count(*) from CONTABIL_MOVIMENTO_BANCO A " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_REGBANCO, A.ESPECIE, A.DATA, A.DOCUMENTO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A\n" + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.valor = qry.getDouble("VALOR");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.tipo_evento = "MBA";
                lancto.evento = "MBA";
                lancto.id_lancto = qry.getInt("ID_REGBANCO");
                lancto.documento = qry.getString("DOCUMENTO");
                // The movement's ESPECIE is handed over in previsao_especie for the posting
                // routine to use.
                lancto.previsao_especie = qry.getString("ESPECIE");

                try {
                    Contabilizacao.processarMovimentoAvulso(transacao, lancto, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Movimento bancário", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds additional credits from CONTABIL_CREDITO joined to their decree on decree, law,
     * credit type, exercise, organ and CREDITO_ADICIONAL, adding "VALOR > 0" in front of the
     * caller's where. The expense ficha's application gives the resource.
     */
    private void recontabilizarCRE (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE VALOR > 0 AND " + where;
        try {
            String sql = "SELECT COUNT(*) FROM CONTABIL_CREDITO A\n" +
                "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND A.ID_LEI = E.ID_LEI AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
                where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"+
                "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"+
                where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.tipo_evento = "CRE";
                lancto.evento = "CRE";
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_ocorrencia = qry.getInt("ID_TIPOCRED");
                // Credit type 2 with a negative value switches the event to CRA; every other row
                // posts as CRE.
                if (lancto.id_ocorrencia == 2 && lancto.valor < 0) {
                    lancto.tipo_evento = "CRA";
                    lancto.evento = "CRA";
                }
                lancto.id_credito = qry.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource is the application's first two characters plus "000000". The
                // credit's own id is also kept in id_credito_id for the posting routine.
                lancto.id_recurso = lancto.id_aplicacao.substring(0,2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
                try {
                    Contabilizacao.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // Here the stack trace and the log entry both depend on exibirErro, while
                    // erros is set regardless.
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Compares the month-0 ledger totals of plan accounts with SISTEMA 'F' against those with
     * SISTEMA 'P'. When they lean in opposite directions, it posts one IDS adjustment dated
     * "02/01/" + year between two fixed plan codes.
     */
    private void recontabilizarAjuste (EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(2);
            }
            // Both sums stay 0 when the query returns no row, and getDouble also reads a NULL sum
            // as 0, so an empty ledger leads to the no-adjustment branch.
            double vl_deb_f = 0;
            double vl_cre_f = 0;
            String sql = "SELECT SUM(R.VL_DEBITO) AS VL_DEBITO, SUM(R.VL_CREDITO) AS VL_CREDITO\n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.MES = 0 AND R.ID_EXERCICIO = " + id_exercicio + "\n" +
            "AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "AND P.SISTEMA = 'F'";
            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                vl_deb_f = qry.getDouble(1);
                vl_cre_f = qry.getDouble(2);
            }
            qry.getStatement().close();

            double vl_deb_p = 0;
            double vl_cre_p = 0;
            sql = "SELECT SUM(R.VL_DEBITO), SUM(R.VL_CREDITO)\n" +
            "FROM CONTABIL_RAZAO R\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO\n" +
            "WHERE R.MES = 0 AND R.ID_EXERCICIO = " + id_exercicio + "\n" +
            "AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "AND P.SISTEMA = 'P'";

            qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                vl_deb_p = qry.getDouble(1);
                vl_cre_p = qry.getDouble(2);
            }
            
            System.out.println(Util.parseSqlToBrFloat(vl_deb_p));
            System.out.println(Util.parseSqlToBrFloat(vl_cre_p));
            
            String debita = "";
            String credita = "";
            double valor = 0;
            
            Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
            lancto.data = "02/01/" + id_exercicio;
            lancto.id_exercicio = id_exercicio;
            lancto.id_orgao = id_orgao;
            lancto.tipo_evento = "IDS";
            lancto.evento = "IDS";
            // Example: F debit 1000 and credit 800, P debit 700 and credit 900. F leans debit and
            // P leans credit, so 522330703 is debited, 622330704 is credited, and the value is
            // 1000 - 800 = 200. The mirror case takes its value from the P totals instead.
            if (vl_deb_f > vl_cre_f && vl_cre_p > vl_deb_p) {
                debita = "522330703";
                credita = "622330704";
                valor = vl_deb_f - vl_cre_f;
            } else if (vl_cre_f > vl_deb_f && vl_deb_p > vl_cre_p) {
                debita = "522330704";
                credita = "622330703";
                valor = vl_deb_p - vl_cre_p;
            } else {
                // Equal totals, or both systems leaning the same way, post nothing.
                return;
            }
            lancto.valor = valor;
            try {
                Contabilizacao.escriturarAjuste (transacao, lancto, debita, credita, 1, Global.gAcesso.getSgbd());
            } catch (Exception e) {
                if (exibirErro) {
                    e.printStackTrace();
                    addLogItem("Ajuste patrimonial", e.getMessage(), TipoItemLog.Critico);
                }
                erros = true;
            }
            if (progressoInterface != null) {
                setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds the financial transfer forecasts from CONTABIL_PREVISAO_TRANSFERE. With inicial,
     * every month's ESPECIE 'I' rows are read. Without it, a month above 1 reads only that month's
     * 'I' rows, and mes 1 or lower keeps only the organ and exercise filter. Each row goes to
     * processarTransferencia dated on the first day of its month.
     */
    private void recontabilizarPrevisaoTransfere (EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

        if (inicial) {
            where_ += " AND P.ESPECIE = 'I'";
        } else {
            if (mes > 1) {
                where_ += " AND P.ESPECIE = 'I' AND P.MES = " + mes;
            } else {
                //Abertura... nada!
            }
        }

        try {

            String sql = "select count(*) from CONTABIL_PREVISAO_TRANSFERE P " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO FROM CONTABIL_PREVISAO_TRANSFERE P\n" + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                // A NULL ESPECIE counts as 'I'. The same character is passed to
                // processarTransferencia twice, and its trimmed text is kept in previsao_especie.
                char tipo = qry.getString(1) == null ? 'I' : qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                // The month number is concatenated without padding, so month 3 gives "01/3/"
                // followed by the year.
                lancto.data = "01/" + qry.getInt(3) + "/" + id_exercicio;
                // TIPO_TRANSFERE becomes both the event and its type, whatever its value.
                if (qry.getString(4).equals("PTC")) {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                } else {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                }
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.previsao_especie = qry.getString(1) == null ? "I" : qry.getString(1).trim();

                try {
                    Contabilizacao.processarTransferencia(transacao, lancto, tipo, 0.0, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds expense appropriations from CONTABIL_PREVISAO_DESPESA for the given month, skipping
     * zero values. The ficha's application gives the resource, and each row goes to
     * processarFixacaoDespesa.
     */
    private void recontabilizarFIX (EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

        where_ += " AND P.MES = " + mes;

        try {
            String sql = "select count(*) from CONTABIL_PREVISAO_DESPESA P " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,F.ID_FICHA, F.ID_APLICACAO, P.DATA FROM CONTABIL_PREVISAO_DESPESA P\n" +
                  "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;

            System.out.println(sql);
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                Date dt = qry.getDate("DATA");
                // A row without DATA is dated on the first day of its month, with the month
                // formatted by the "00" pattern. Otherwise its own date is used.
                if (dt == null) {
                    lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/" + id_exercicio;
                } else {
                    lancto.data = Util.parseSqlToBrDate(dt);
                }
                // ESPECIE 'I' rows keep their TIPO_PREVISAO as the event, and every other especie
                // posts as "PAD". ESPECIE is read without a null check, so each row needs one.
                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? qry.getString(4) : "PAD";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? qry.getString(4) : "PAD";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();

                try {
                    Contabilizacao.processarFixacaoDespesa(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Fixação da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds revenue forecasts from CONTABIL_PREVISAO_RECEITA for the given month, skipping zero
     * values, and posts each row through processarPrevisaoReceita, dated on the first day of its
     * month.
     */
    private void recontabilizarPrevisaoReceita (EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

        where_ += " AND P.MES = " + mes;

        try {
            String sql = "select count(*) from CONTABIL_PREVISAO_RECEITA P " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            // The receipt hierarchy is walked two levels up from the ficha's receipt, R to A to
            // RU, so the grandparent's code is passed as the rubric along with the receipt code.
            sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA FROM CONTABIL_PREVISAO_RECEITA P\n" +
                "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
                "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + where_;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/" + id_exercicio;
                // As with expenses, especie 'I' keeps TIPO_PREVISAO as the event, and other
                // especies post as "PAR".
                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? qry.getString(4) : "PAR";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? qry.getString(4) : "PAR";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.id_aplicacao = qry.getString(7);
                lancto.previsao_especie = qry.getString(1).trim();

                lancto.id_rubrica = qry.getString("ID_RUBRICA");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);

                try {
                    Contabilizacao.processarPrevisaoReceita(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Previsão da receita", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds budget commitments (TIPO_DESPESA 'EMO' or 'EOA', which is also the event) through
     * escriturarEmpenho. The inner join to the expense ficha supplies the application and drops
     * commitments whose ficha is missing.
     */
    private void recontabilizarEMO (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;
        try {
            String sql = "select count(*) from CONTABIL_EMPENHO A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO FROM CONTABIL_EMPENHO A\n"+
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" +
                where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // The value is always posted as positive, so -250.00 becomes 250.00. The
                // commitment type, not the sign, is what distinguishes the variants.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // A NULL or empty REFORCO or ADIANTAMENTO becomes "N", so the posting routine
                // always receives a flag.
                lancto.reforco = qry.getString(6) == null || qry.getString(6).equals("") ? "N" : qry.getString(6);
                lancto.adiantamento = qry.getString(9) == null || qry.getString(9).equals("") ? "N" : qry.getString(9);
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0,2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    Contabilizacao.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Orçamentário", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the level-6 plan register whose code is '3' followed by the first eight characters
     * of the expense sub-element code, or -1 when no such plan exists. Example: "339030010" gives
     * "333903001".
     */
    private int getId_regplano (EddyConnection transacao, String id_subelemento) {
        String inner = "";
        String where = "";

        inner = "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_PLANO = '3' || SUBSTRING(D.ID_DESPESA FROM 1 FOR 8)\n";
        where = "WHERE P.NIVEL = 6 AND D.ID_DESPESA = " + Util.quotarStr(id_subelemento);
        String sql = "SELECT P.ID_REGPLANO FROM CONTABIL_DESPESA D\n" +
        inner +
        where;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            int id_regplano;
            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                id_regplano = -1;
            }
            return id_regplano;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Rebuilds budget liquidations on commitments of type EMO, EOA, SEO or SOA. Annulled rows post
     * as LOA and the rest as LEO, both with event LEO. The plan comes from the sub-element through
     * getId_regplano.
     */
    private void recontabilizarLEO (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            String sql =
            "select count(*) from CONTABIL_LIQUIDACAO A\n" +
            "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, A.ID_APLICACAO,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO\n" +
                "FROM CONTABIL_LIQUIDACAO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" + where;
            
            qry.getStatement().close();
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                // ANULACAO is read with equals on the value, so each liquidation row needs a
                // non-null flag.
                if (qry.getString(6).equals("S")) {
                    lancto.tipo_evento = "LOA";
                } else {
                    lancto.tipo_evento = "LEO";
                }
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.evento = "LEO";
                lancto.vl_retencao = 0.0;
                lancto.id_regplano = getId_regplano (transacao, qry.getString("ID_DESPESA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_orgao = id_orgao;
                // CONSORCIO, CONVENIO and INCORPORAR are passed through Util.extrairStr before
                // being stored.
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Here the resource is the first two characters plus seven zeros, so "011000001"
                // gives "010000000".
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        erros = true;
                    }
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds budget payments on EMO, EOA, SEO and SOA commitments. Annulled payments post as POA
     * and the rest as PGO, both with event PGO. The plan comes from the sub-element, and the
     * liquidation's application comes from one liquidation of the same register.
     */
    private void recontabilizarPGO (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            String sql =
            "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // DISTINCT collapses duplicate payment rows. The "first 1" subquery takes one
            // liquidation application per register, with no ordering, so a register with several
            // liquidations provides just one of them.
            sql =
            "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, (select first 1 l.ID_APLICACAO from CONTABIL_LIQUIDACAO l where l.ID_REGEMPENHO = a.ID_REGEMPENHO) as ID_APLICACAO, A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR\n" +
            "FROM CONTABIL_PAGAMENTO A\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
            "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                if (qry.getString(6).equals("S")) {
                    lancto.tipo_evento = "POA";
                } else {
                    lancto.tipo_evento = "PGO";
                }
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_orgao = id_orgao;
                lancto.evento = "PGO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // The agreement's TIPO_FORNECEDOR travels in the convenio field; it is NULL for
                // payments without an agreement.
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = getId_regplano (transacao, qry.getString("ID_DESPESA"));
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                // The material flag is true only when the sub-element's MATERIAL reads "S" after
                // Util.extrairStr.
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                
                if (lancto.id_lancto == 2888351) {
                    System.out.println("teste de contrato bd exemplo");
                }
                
                // A NULL adiantamento is normalised to "N" before posting, as in
                // recontabilizarEMO.
                if (lancto.adiantamento == null) {
                    lancto.adiantamento = "N";
                }
                try {
                    Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        erros = true;
                    }
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int getIdLiquidado(EddyConnection transacao , int id_regempenho , int id_pagto) {
        int out = 0;

        String sql =
            "select max(L.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO L inner join CONTABIL_PAGAMENTO P on p.ID_REGEMPENHO = l.ID_REGEMPENHO" +
            "where L.ID_REGEMPENHO = " + id_regempenho +
            " and p.ID_PAGTO = " + id_pagto +
            " and L.ANULACAO = 'N' and CONTABIL_PAGAMENTO.VL_LIQUIDO = " +
            " (select sum(R.VALOR) from CONTABIL_RETENCAO R" +
            " where R.ID_LIQUIDACAO = L.ID_LIQUIDACAO or L.ID_LIQUIDACAO is null and L.ID_REGEMPENHO = CONTABIL_PAGAMENTO.ID_REGEMPENHO)";

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * Rebuilds extra-budget payments on extra fichas (TIPO_FICHA 'E') of types EME, EEA, SEE and
     * SEA, in date order. Annulled payments post as PEA and the rest as PGE, with event PGE, and
     * the plan comes from the extra ficha.
     */
    private void recontabilizarPGE (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
        try {
            String sql =
            "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n" +
            "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO,  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, FH.ID_CONTRATO, P.ID_PLANO FROM CONTABIL_PAGAMENTO A\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
            "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
            "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = FH.ID_REGPLANO\n" + where + " ORDER BY A.DATA";

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

                // Column 7 is A.ANULACAO in this select; 'S' marks an annulment.
                if (qry.getString(7).equals("S")) {
                    lancto.tipo_evento = "PEA";
                } else {
                    lancto.tipo_evento = "PGE";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;
                lancto.evento = "PGE";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                // The extra ficha's plan code is carried in id_despesa, since an extra payment has
                // no expense sub-element.
                lancto.id_despesa = qry.getString("ID_PLANO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_regplano = Funcao.getIdPlanoExtra(transacao, qry.getInt("ID_EXTRA"), id_exercicio, id_orgao);
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // The payment's own resource wins over the extra ficha's. Either way the resource
                // is the first two characters plus seven zeros and the application is the full
                // code.
                if (qry.getString("RECURSO_PAGTO") != null) {
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                }

                try {
                    Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds liquidations of restos a pagar: liquidations dated in this exercise on commitments
     * from earlier exercises (EMR, SER, SRA) whose ID_APLICACAO is not 2038. Annulled rows post as
     * LRA and the rest as LRP, with event LRP. Rows with ID_APLICACAO 2038 are left to
     * recontabilizarLRP_Processado.
     */
    private void recontabilizarLRP (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE A.ID_APLICACAO <> 2038 AND EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql =
            "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO A\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, A.ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO\n" +
                "FROM CONTABIL_LIQUIDACAO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" + where;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && ! cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                if (qry.getString(6).equals("S")) {
                    lancto.tipo_evento = "LRA";
                } else {
                    lancto.tipo_evento = "LRP";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.evento = "LRP";
                lancto.vl_retencao = 0.0;
                lancto.id_regplano = getId_regplano (transacao, qry.getString("ID_DESPESA"));
                lancto.id_exercicio = id_exercicio;
                // The ficha exercise is the commitment's original exercise from FH, not the
                // current one, since these commitments predate the exercise.
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Handles the liquidations excluded by recontabilizarLRP (ID_APLICACAO 2038) on earlier
     * commitments, posting them with event LRC under the plan register for code 212160201 in
     * Global.exercicio. Annulled rows get type LRA and the rest LRP.
     */
    private void recontabilizarLRP_Processado(EddyConnection transacao , String where , String id_orgao , int id_exercicio) {
        where = " WHERE A.ID_APLICACAO = 2038 AND EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            String sql =
                "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, A.ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_EMPENHO, E.ID_CONTRATO\n" +
                "FROM CONTABIL_LIQUIDACAO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" + where;

            qry = transacao.createEddyStatement().executeQuery(sql);
            // The query runs once to see whether any row exists, then again to iterate, with the
            // bar indeterminate in between. The final block resets it even after the early return.
            if (! qry.next()) {
                return;
            }
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            qry.getStatement().close();

            System.out.println(sql);
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.evento = "LRC";
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                // The plan register is looked up again for every row, with the same code and
                // exercise each time.
                lancto.id_regplano = Funcao.getIdPlanoConta(transacao, "212160201", Global.exercicio);

                try {
                    if (qry.getString(6).equals("S")) {
                        lancto.tipo_evento = "LRA";                        
                    } else {
                        lancto.tipo_evento = "LRP";
                    }
                    // The lancto id is the commitment register, not the liquidation id, so several
                    // liquidations of one commitment share it.
                    lancto.id_lancto = qry.getInt("ID_REGEMPENHO");
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.valor = qry.getDouble("VALOR");
                    lancto.id_exercicio = id_exercicio;
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                    lancto.id_orgao = id_orgao;
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = qry.getString("ID_DESPESA");

                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    lancto.id_contrato = qry.getString("ID_CONTRATO");

                    Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação de Restos a Pagar Processado", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);   
            }
        }
    }

    /**
     * Rebuilds bank transfers (tipo_evento TRB) where this organ is the origin or the destination.
     * The origin and destination accounts are resolved to plan registers in their own organs, and
     * each transfer is posted through escriturarTransferencia.
     */
    private void recontabilizarTRB (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            String sql =
            "SELECT COUNT(*) FROM CONTABIL_TRANSF_BANCARIA A\n" + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO FROM CONTABIL_TRANSF_BANCARIA A\n" +
                "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n" +
                "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n" + where;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                // The chained assignment stores the origin account both as the posting account and
                // as id_conta_origem.
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // Under Parceiria.inSystem, the stored type is first mapped by tipoTransferencia;
                // otherwise the raw ID_TIPO text is the event.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    lancto.evento = tipoTransferencia (qry.getString("ID_TIPO"));
                } else {
                    lancto.evento = qry.getString("ID_TIPO");
                }
                lancto.valor = qry.getDouble("VALOR");
                // The origin organ doubles as the account's organ and as id_origem, while id_orgao
                // stays the organ being rebuilt, which may be the destination.
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");

                // Each side is resolved in its own organ; an account without a plan link gives -1.
                lancto.id_plano_destino = getId_regconta (transacao, lancto.id_conta_destino, lancto.id_destino, id_exercicio);
                lancto.id_plano_origem = getId_regconta (transacao, lancto.id_conta_origem, lancto.id_origem, id_exercicio);

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                // ID_RECURSO_ORIGEM comes from CD, the destination account's join, despite its
                // alias. It is cut to two characters plus seven zeros for the resource.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                // Flag fields are reused to carry transfer attributes: DUODECIMO, defaulting to
                // 'NORMAL', goes in incorporar; DEPOSITO_DESCENDIAL goes in consorcio;
                // TRANSF_RECURSO, defaulting to "N", goes in reforco.
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";

                if (lancto.id_lancto == 101531) {
                    System.out.println(Util.parseSqlToBrFloat(lancto.valor));
                }
                try {
                    Contabilizacao.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Transferência Financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Folds the ten stored type codes into seven event codes: 0 and 9 give "1", 1 and 8 give "2",
     * 2 and 3 give "3", and 4 to 7 map to themselves. Any other number throws, and non-numeric
     * text fails in Integer.parseInt.
     */
    private String tipoTransferencia (String tipo) {
        String evento;
        switch (Integer.parseInt(tipo)) {
            case 0:
            case 9:
                evento = "1"; break;
            case 1:
            case 8:
                evento = "2"; break;
            case 2:
            case 3:
                evento = "3"; break;
            case 4:
                evento = "4"; break;
            case 5:
                evento = "5"; break;
            case 6:
                evento = "6"; break;
            case 7:
                evento = "7"; break;
            default:
                throw new RuntimeException ("Tipo de lançamento desconhecido.");
        }
        return evento;
    }

    /**
     * Posts month 13 and then month 14 through ContabilizacaoEncerramento, and commits the
     * transaction right away, in silent runs too.
     */
    private void recontabilizarEncerramento (EddyConnection transacao) throws SQLException {
        ContabilizacaoEncerramento.contabilizarMesTreze(transacao);
        ContabilizacaoEncerramento.contabilizarMesQuatorze(transacao);

        transacao.commit();
    }

    /**
     * Rebuilds payments of restos a pagar on EMR, SER and SRA commitments. Annulled rows post as
     * PRA and the rest as PGR, with event PGR. Each payment also reads one liquidation of its
     * commitment to supply the liquidation plan, date and rubric.
     */
    private void recontabilizarPGR (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql =
            "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = 
                "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n" +
                "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO, E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, D.MATERIAL, CO.TIPO_FORNECEDOR\n" +
                "FROM CONTABIL_PAGAMENTO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();

                // A separate query per payment fetches the commitment's liquidations with their
                // plan codes; only the first row returned is used below.
                String sql_l = "select L.ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n" +
                                "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = L.ID_APLICACAO\n" +
                                "where ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO");
                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

                if (qry.getString("ANULACAO").equals("S")) {
                    lancto.tipo_evento = "PRA";
                } else {
                    lancto.tipo_evento = "PGR";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;
                lancto.evento = "PGR";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = getId_regplano (transacao, qry.getString("ID_DESPESA"));
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

                if (qry.getInt("ID_pagto") == 2849279) {
                    System.out.println("");
                }
                
                // The liquidation's application is used as is, except in one case: plan code
                // 212160203, an exercise below 2012, and a liquidation from an earlier year. In
                // that case the register for code 212160201 in Global.exercicio is used instead.
                if (qry_l.next()) {
                    int ano_liquidacao = Util.getAno(qry_l.getDate("DATA"));

                    if (qry_l.getString("ID_PLANO").equals("212160203") && id_exercicio < 2012 && id_exercicio > ano_liquidacao) {
                        lancto.aplicacao_liquidacao = Funcao.getIdPlanoConta(transacao, "212160201", Global.exercicio);
                    } else {
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    }
                    // The liquidation's plan code is passed as the rubric, and its date is passed
                    // as text.
                    lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
                    lancto.id_rubrica = qry_l.getString("ID_PLANO");
                } else {
                    // A commitment without a liquidation is only printed. The liquidation fields
                    // stay unset and the payment is still posted.
                    System.out.println("EMPENHO NÃO LIQUIDADO: " + qry.getString("ID_REGEMPENHO"));
                }
                qry_l.getStatement().close();
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                try {
                    Contabilizacao.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Pagamento de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds patrimonial variations (event VAR) from CONTABIL_VARIACAO. The commitment, ficha
     * and resource come from the joined EMR commitment when it exists, or else from a lookup of
     * the original EMO commitment. Each row is posted through escriturarVariacao.
     */
    private void recontabilizarVAR (EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            String sql = "SELECT COUNT(*) FROM CONTABIL_VARIACAO A\n" + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            setProgress(0);

            // The commitment join targets the EMR row with NUMERO 0 for the variation's commitment
            // number and year. The supplier falls back from the variation to that commitment and
            // then to the extra ficha.
            sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, E.ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, A.ID_REGPLANO, coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR), FE.ID_FORNECEDOR) as ID_FORNECEDOR, A.ID_RECEITA, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_REGEMPENHO, FD.ID_APLICACAO, FD.ID_RECURSO, A.ID_RECURSO AS ID_APLICA_VAR, A.ID_CONVENIO, coalesce(A.ID_CONTRATO, E.ID_CONTRATO) as ID_CONTRATO \n" +
                "FROM CONTABIL_VARIACAO A\n" +
                "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.TIPO_DESPESA = 'EMR' and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA" + where;


            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && ! cancelado) {
                try {
                    Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                    lancto.id_exercicio = id_exercicio;
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_lancto = qry.getInt("ID_VARIACAO");
                    lancto.id_orgao = id_orgao;
                    lancto.tipo_evento = "VAR";
                    lancto.evento = "VAR";
                    // Posted as an absolute value, so -75.00 becomes 75.00.
                    lancto.valor = qry.getDouble("VALOR") > 0 ? qry.getDouble("VALOR") : qry.getDouble("VALOR") * -1;
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_receita = qry.getString("ID_RECEITA");
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    // The variation's own resource, when present, overrides the expense ficha's.
                    // It is cut to two characters plus seven zeros, while the ficha path keeps
                    // FD's stored resource.
                    if (qry.getString("ID_APLICA_VAR") != null) {
                        lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
                        lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0, 2) + "0000000";
                    } else {
                        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                        lancto.id_recurso = qry.getString("ID_RECURSO");
                    }

                    // A positive plan register is also passed as the liquidation application;
                    // otherwise that field keeps its default.
                    if (qry.getInt("ID_REGPLANO") > 0) {
                        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                    }
                    // Without a joined EMR register, the original EMO commitment is looked up,
                    // replacing the ficha and ficha exercise with its values. All three become 0
                    // when it does not exist either.
                    if (qry.getObject("ID_REGEMPENHO") != null) {
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    } else {
                        int [] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2]; 
                    }
                    Contabilizacao.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {   
                        e.printStackTrace();
                        // The log reads column 1, ID_VARIACAO, straight from the row because
                        // lancto is declared inside the try.
                        addLogItem("Variação Patrimonial", e.getMessage(), "Id.: " + qry.getInt(1), TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public StringBuilder getRetornoAgendador() {
        // Hands back the same builder last set, or null if none was set.
        return retornoAgendador;
    }

    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador) {
        this.retornoAgendador = retornoAgendador;
    }

    /**
     * Sets the global access object only when none exists yet, so the first caller's Acesso stays
     * in place for every later run.
     */
    @Override
    public void atualizaGAcessoAgendador(Acesso acesso) {
        if (Global.gAcesso == null) {
            Global.gAcesso = acesso;
        }
    }

    /**
     * The callbacks the rebuild drives on a progress window: bar maximum, value and indeterminate
     * mode, two log-entry forms, a status line, making the window visible, and releasing it.
     */
    public interface ProgressoInterface {

        public void setMaximum (int maximo);
        public int getValue ();
        public void setIndeterminate(boolean b);
        public void addLogItem(String titulo, String mensagem, TipoItemLog tipoItemLog);
        public void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog);
        public void setAndamento(String andamento);
        public void showIfHided();
        public void dispose();
        public void setProgress(int progresso);

    }
}
